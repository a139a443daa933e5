/*
 * Server-side contract for connection tokens and client registration: issue a new token or check
 * an old one, both able to throw NIUnavailableServerException, register a connecting client with
 * its token and handler, and mark a client connection complete.
 */
package com.ibm.storage.ess.ni.communication.extensions.common;

import com.ibm.storage.ess.ni.communication.extensions.NIHandler;
import com.ibm.storage.ess.ni.communication.extensions.server.NIClientConnection;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;

public interface NIConnectionManager 
{
	public NIClientConnectionToken getNewToken()
		throws NIUnavailableServerException;

	public NIClientConnectionToken testOldToken(NIClientConnectionToken connectionToken)
		throws NIUnavailableServerException;

	public void addConnectingClient(
		NIClientConnection connection,
    	NIClientConnectionToken connectionToken, 
		NIHandler handler);

	public void completeClientConnection(
		NIClientConnection clientConnection);
}
