/*
 * Unavailable-server exception subtype with a fixed message, so handlers catching
 * NIUnavailableServerException also catch it.
 */
package com.ibm.storage.ess.ni.communication.extensions.common;

import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;

public class NITokenUnavailableException extends NIUnavailableServerException 
{
	private static final int serialVersionUID=1;

	public NITokenUnavailableException() 
	{
		super("Token is already in use on the server");
	}

}
