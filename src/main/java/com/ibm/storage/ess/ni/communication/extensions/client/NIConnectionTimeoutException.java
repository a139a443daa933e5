/*
 * Checked exception with no state of its own; both constructors pass straight to Exception, so the
 * only data it carries is the optional detail message.
 */
package com.ibm.storage.ess.ni.communication.extensions.client;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class NIConnectionTimeoutException extends Exception 
{
	private static final Logger logger = NILoggerFactory.getLogger(NIConnectionTimeoutException.class);
  private static final long serialVersionUID = 0x01;

  public NIConnectionTimeoutException()
  {
    super();
  }

  /**
   * The message is kept by Exception and comes back from getMessage.
   */
  public NIConnectionTimeoutException(String message)
  {
    super(message);
  }
}
