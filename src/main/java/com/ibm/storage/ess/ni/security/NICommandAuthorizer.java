package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.security.common.NIAuthorizationInfo;

/**
 * Decides whether a user may execute a command.
 */
public interface NICommandAuthorizer {

	/**
	 * Determine if the user should be allowed to execute the specified command
	 * @param command <code>NICommand</code> to be executed
	 * @param authInfo <code>NIAuthenticationInfo</code> of the user
	 * @param authzInfo <code>NIAuthorizationInfo</code> of the user
	 * @return true if the user is allowed to execute the command
	 */
	public boolean isAuthorized(NICommand command, NIAuthenticationInfo authInfo, NIAuthorizationInfo authzInfo);
}
