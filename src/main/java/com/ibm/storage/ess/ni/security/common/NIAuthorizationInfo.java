package com.ibm.storage.ess.ni.security.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseHelper;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Object that contains user authorization information: the service methods
 * the user's groups allow, read from the security repository when the object
 * is built. A user whose password has expired is allowed only to change it.
 */
public class NIAuthorizationInfo {

	private static final Logger logger = NILoggerFactory.getLogger(NIAuthorizationInfo.class);

	private String[] allowedMethods = new String[0];
	private boolean passwordExpired = false;
	private boolean newAccount = false;

	/**
	 * Reads the authorization of the named user from the security repository.
	 * @param username The name of the user
	 */
	public NIAuthorizationInfo(String username) {
		NISecurityDatabaseHelper dbHelper = NISecurityDatabaseManager.getDatabaseHelper();
		NIUserAccount account = (dbHelper == null) ? null : dbHelper.getUserAccount(username);
		if (account == null) {
			logger.error("No account found for user " + username + ", so no methods are allowed");
			return;
		}
		passwordExpired = account.isPasswordExpired();
		newAccount = account.isNewAccount();
		if (passwordExpired) {
			// Only the password change is allowed until the password is changed.
			allowedMethods = NISecurityDefault.getPasswordChangeMethods();
			return;
		}
		Set methods = new LinkedHashSet();
		String[] groups = account.getUserGroups();
		for (int i = 0; groups != null && i < groups.length; i++) {
			NIUserGroup group = dbHelper.getUserGroup(groups[i]);
			if (group != null && group.getAllowedMethods() != null) {
				String[] groupMethods = group.getAllowedMethods();
				for (int j = 0; j < groupMethods.length; j++) {
					methods.add(groupMethods[j]);
				}
			}
		}
		allowedMethods = (String[]) methods.toArray(new String[methods.size()]);
	}

	/**
	 * Returns the allowed service methods, each in the form of
	 * <code>java.lang.reflect.Method.toString()</code>.
	 */
	public String[] getAllowedMethods() {
		return allowedMethods;
	}

	/**
	 * Returns true if the user's password has expired.
	 */
	public boolean isPasswordExpired() {
		return passwordExpired;
	}

	/**
	 * Returns true if the user's account is new and its first password must be changed.
	 */
	public boolean isNewAccount() {
		return newAccount;
	}
}
