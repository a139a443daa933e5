package com.ibm.storage.ess.ni.security.authorization;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.NICommandAuthorizer;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.security.common.NIAuthorizationInfo;
import com.ibm.storage.ess.ni.security.common.NISecurityUtil;
import com.ibm.storage.ess.ni.services.NISecurityService;

/**
 * This class is the SecurityRepository command authorizer.
 */
public class NISecureCommandAuthorizer implements NICommandAuthorizer {

	private static final Logger logger = NILoggerFactory.getLogger(NISecureCommandAuthorizer.class);

	/**
	 * Determine if the user should be allowed to execute the specified command
	 * @param command <code>NICommand</code> to be executed
	 * @param authInfo <code>NIAuthenticationInfo</code> of the user requesting permission to execute the command
	 * @param authzInfo <code>NIAuthorizationInfo</code> of the user requesting permission to execute the command
	 * @return true if the user is allowed to execute the command
	 */
	public boolean isAuthorized(NICommand command, NIAuthenticationInfo authInfo, NIAuthorizationInfo authzInfo) {
		boolean isAuthorized = false;
		String[] allowedMethods = authzInfo.getAllowedMethods();

		String commandMethodName = command.getMethodName();
		String commandServiceName = command.getServiceName();

		// Stops at the first allowed entry whose parsed method name and service name both equal
		// the command's. An empty allowed list leaves the result false.
		for (int i = 0; (!isAuthorized) && (i < allowedMethods.length); i++) {
			String method = allowedMethods[i];
			String methodName = NISecurityUtil.parseMethodName(method);
			String serviceName = NISecurityUtil.parseServiceName(method);
			// check methodName and serviceName
			if ((methodName.equals(commandMethodName)) && (serviceName.equals(commandServiceName)))
				isAuthorized = true;
		}
		// The following NISecurityService operations may only be executed on the requesting user's own account,
		// unless the requesting user has admin rights.
		if (isAuthorized && (commandServiceName.equals(NISecurityService.class.getName())) &&
		    ((commandMethodName.equals("modifyUserAccountPassword")) ||
		     (commandMethodName.equals("queryUserAccount")) ||
		     (commandMethodName.equals("queryGroupsInUserAccount")))) {
			// Reached only when the command already matched, so this block can narrow the result
			// but never grant access. The first parameter is taken as the target user name. With
			// null or no parameters the admin check decides.
			String userRequestingOperation = authInfo.getUsername();
			Object[] parameters = command.getParameters();
			String userOperatingOn = "";
			if ((parameters != null) && (parameters.length > 0))
				userOperatingOn = (String) parameters[0];
			// An operation on another user's account stays allowed only if the requester holds
			// admin rights.
			if (!userRequestingOperation.equals(userOperatingOn)) {
				// allow user with admin rights to still be able to execute this operation
				isAuthorized = isAdminAccount(allowedMethods);
			}
		}
		if (isAuthorized == false) {
			logger.debug_general("User name: " + authInfo.getUsername() +
			                     " not authorized to execute the command where the Service used by the command is: " + commandServiceName +
			                     " and the method name is " + commandMethodName);
		}
		return isAuthorized;
	}

	/**
	 * Check if user is a ess administrator account.
	 * @param allowedMethods The methods the user is allowed to execute
	 * @return boolean true if admin account; false otherwise
	 */
	private boolean isAdminAccount(String[] allowedMethods) {
		// Admin rights mean holding addUserAccount under any service. Only the method name part of
		// each entry is compared.
		boolean isAdminAccount = false;
		String checkAdminMethod = "addUserAccount";

		for (int j = 0; (!isAdminAccount) && (j < allowedMethods.length); j++) {
			String method0 = allowedMethods[j];
			String methodName0 = NISecurityUtil.parseMethodName(method0);
			if (methodName0.equals(checkAdminMethod))
				isAdminAccount = true;
		}
		return isAdminAccount;
	}

}
