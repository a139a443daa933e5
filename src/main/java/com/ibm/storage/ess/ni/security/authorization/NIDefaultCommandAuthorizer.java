/*
 * Gives an NICommandAuthorizer whose answer never depends on the command or on the user's
 * authentication and authorization information.
 */
package com.ibm.storage.ess.ni.security.authorization;

import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.security.NICommandAuthorizer;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.security.common.NIAuthorizationInfo;

/**
 * Command authorizer with no checking: every command is allowed.
 */
public class NIDefaultCommandAuthorizer implements NICommandAuthorizer {

	public boolean isAuthorized(NICommand command, NIAuthenticationInfo authInfo, NIAuthorizationInfo authzInfo) {
		// No argument is read, so null arguments are accepted and every call returns the same
		// result.
		return true;
	}
}
