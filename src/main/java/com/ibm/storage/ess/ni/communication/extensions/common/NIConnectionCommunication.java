/*
 * Carries one client connection message: its token, its authentication info, a protocol version
 * code, and any exception recorded while handling it. handleException stores a failure and narrows
 * anything that is not an unavailable-server or authentication failure into a fresh
 * NIUnavailableServerException. checkException later rethrows the stored exception with its
 * specific type. The failure only surfaces if handleException runs before checkException; with
 * nothing recorded, checkException returns normally.
 */
package com.ibm.storage.ess.ni.communication.extensions.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.extensions.NILowLevelCommunication;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

public class NIConnectionCommunication implements NILowLevelCommunication
{
	private static final Logger logger = NILoggerFactory.getLogger(NIConnectionCommunication.class);

    private static final long serialVersionUID = 2;

	/**
	 * Null until handleException records a failure; it is protected, so subclasses can set it too.
	 */
	protected Exception exception = null;
	protected NIClientConnectionToken connectionToken;
    private NIAuthenticationInfo securityInfo;
    
    public final static int VERSION_ORIGINAL = 0;
    public final static int VERSION_ACKS = 1;
    public final static int VERSION_ZIP_CLIENT = 2;
    public final static int VERSION_ZIP_SERVER = 3;
    public final static int VERSION_EVT_HB_CLIENT = 4;
    public final static int VERSION_EVT_HB_SERVER = 5;
    public final static int VERSION_RESP_ACK_CLIENT = 6;
    public final static int VERSION_RESP_ACK_SERVER = 7;
    public final static int LATEST_CLIENT_VERSION = VERSION_RESP_ACK_CLIENT;
   
   private int versionCode = VERSION_ORIGINAL;
	/**
	 * Create a communication proxy to get information between the client and
	 * the server.
	 * 
	 * @param connectionToken unique token for the connection.
	 * @param securityInfo username/password information for authenticating the client.
	 */
	public NIConnectionCommunication(
		NIClientConnectionToken connectionToken, NIAuthenticationInfo securityInfo)
	{
        logger.debug_general("creation", "NIConnectionCommunication", "<init>", null);
		this.connectionToken = connectionToken;
        this.securityInfo = securityInfo;
        // Overrides the field initializer, so a new object reports version 6 rather than 0 until
        // setVersionCode changes it.
        this.versionCode = LATEST_CLIENT_VERSION;
	}

	public void handleException(Exception e)
	{
		if (e instanceof NIUnavailableServerException)
		{
			this.exception = e;
		}
		else if (e instanceof NIAuthenticationFailureException)
		{
			this.exception = e;
		}
		else
		{
			// Only unexpected types are logged here; the two known types are stored silently and
			// reach the caller through checkException.
			logger.throwable(e);
			// The original exception is replaced, so checkException can report it only as a plain
			// unavailable-server failure.
			this.exception = new NIUnavailableServerException();
		}
	}

  	public void checkException()
    throws NIUnavailableServerException, NIAuthenticationFailureException
  	{
		// The stored exception is not cleared, so every later call rethrows the same object.
		// Because handleException stores only the two checked types, the last branch applies only
		// to a value put into the protected field some other way.
		if (this.exception != null)
    	{
			if (this.exception instanceof NIAuthenticationFailureException)
      		throw (NIAuthenticationFailureException)this.exception;
			else if (this.exception instanceof NIUnavailableServerException)
      		throw (NIUnavailableServerException)this.exception;
			else
      		throw new NIUnavailableServerException("unexpected exception");
    	}
  	}

	/**
	 * Identification to link the NI server to the client
	 * @return unique connection identifier.
	 */
	public NIClientConnectionToken getClientConnectionToken()
  	{
		return connectionToken;
	}
  
	public void setClientConnectionToken(NIClientConnectionToken token) 
	{
		connectionToken = token;
  	}

    /**
     * @return the authenticationInfo
     */
    public NIAuthenticationInfo getAuthenticationInfo()
    {
        return this.securityInfo;
    }

    public int getVersionCode() {
    	return this.versionCode;
    }
    
    public void setVersionCode(int code) {
    	this.versionCode = code;
    }
    
}
