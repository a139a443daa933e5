/*
 * Checked exception holding only an optional detail message; both constructors pass straight
 * through to Exception.
 */
package com.ibm.storage.ess.ni.communication.extensions.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class NIClientUnavailableException extends Exception
{
	private static final Logger logger = NILoggerFactory.getLogger(NIClientUnavailableException.class);
  	private static final long serialVersionUID=1;

  	/**
  	 * m becomes the value that getMessage returns.
  	 */
  	public NIClientUnavailableException(String m)
  	{
    	super(m);
  	}

  	public NIClientUnavailableException()
  	{
    	super();
  	}
}
