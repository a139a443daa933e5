/*
 * Connection message variant built from a token alone.
 */
package com.ibm.storage.ess.ni.communication.extensions.common;

public class NIEventConnectionCommunication extends NIConnectionCommunication 
{
	private static final int serialVersionUID=1;

	public NIEventConnectionCommunication(NIClientConnectionToken connectionToken) 
	{
		// Passes null authentication info, so getAuthenticationInfo returns null for these
		// objects.
		super(connectionToken, null);
	}

}
