package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

/**
 * Decides whether a client's user name and password are accepted.
 */
public interface NIClientAuthenticator {

	/**
	 * Code returned when the client is authenticated.
	 */
	public static final int AUTHENTICATED = 7;

	/**
	 * Authenticates a client.
	 * @param authInfo the user name and password of the client
	 * @return AUTHENTICATED (7) if the client is accepted, otherwise the
	 * reason code of the failure
	 */
	public int isAuthenticated(NIAuthenticationInfo authInfo);
}
