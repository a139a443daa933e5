package com.ibm.storage.ess.ni.security.authentication;

import com.ibm.storage.ess.ni.security.NIClientAuthenticator;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

/**
 * Client authenticator with no checking: every client is accepted.
 */
public class NIDefaultClientAuthenticator implements NIClientAuthenticator {

	public int isAuthenticated(NIAuthenticationInfo authInfo) {
		return AUTHENTICATED;
	}
}
