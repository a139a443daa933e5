package com.ibm.storage.ess.ni.security.authentication;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.security.NIClientAuthenticator;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseHelper;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseManager;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.security.common.NISecurityTableEntry;

import java.util.Date;

/**
 * This class is the SecurityRepository client authenticator. It checks the
 * user name and password against the accounts of the security repository,
 * counts failed logins towards the lock-out and marks passwords older than
 * the configured number of days as expired. An expired password still logs
 * in; the authorization then only allows the password change.
 */
public class NISecureClientAuthenticator implements NIClientAuthenticator {

	private static final Logger logger = NILoggerFactory.getLogger(NISecureClientAuthenticator.class);

	/** unknown user name or wrong password */
	public static final int INVALID_USER_OR_PASSWORD = 1;
	/** the account is locked after too many failed logins */
	public static final int ACCOUNT_LOCKED = 3;
	/** the security repository could not be read */
	public static final int REPOSITORY_UNAVAILABLE = 4;

	private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

	public int isAuthenticated(NIAuthenticationInfo authInfo) {
		NISecurityDatabaseHelper dbHelper = NISecurityDatabaseManager.getDatabaseHelper();
		if (dbHelper == null) {
			logger.error("Security repository not available, so the client cannot be authenticated");
			return REPOSITORY_UNAVAILABLE;
		}
		if (authInfo == null || authInfo.getUsername() == null) {
			return INVALID_USER_OR_PASSWORD;
		}
		String name = authInfo.getUsername();
		synchronized (dbHelper) {
			NIUserAccountImpl account = (NIUserAccountImpl) dbHelper.getUserAccount(name);
			if (account == null) {
				logger.debug_general("Login refused, no account: " + name);
				return INVALID_USER_OR_PASSWORD;
			}
			if (account.isAccountLocked()) {
				logger.debug_general("Login refused, account locked: " + name);
				return ACCOUNT_LOCKED;
			}
			NISecurityTableEntry settings = dbHelper.getSecurityEntry();
			int result;
			if (account.getPassword() == null || !account.getPassword().equals(authInfo.getPassword())) {
				int failed = account.getNumFailedLogins() + 1;
				account.setNumFailedLogins(failed);
				// A maximum of 0 or less turns the lock-out off.
				if (settings != null && settings.getMaxFailedLogins() > 0
						&& failed >= settings.getMaxFailedLogins()) {
					logger.warning("Account " + name + " locked after " + failed + " failed logins");
					account.setAccountLocked(true);
				}
				result = INVALID_USER_OR_PASSWORD;
			} else {
				account.setNumFailedLogins(0);
				account.setLastAuthenticatedDate(new Date());
				// A number of days of 0 or less means passwords never expire.
				if (settings != null && settings.getDaysToExpire() > 0 && !account.isPasswordExpired()
						&& System.currentTimeMillis() - account.getPasswordChangedDate().getTime()
							> settings.getDaysToExpire() * MILLIS_PER_DAY) {
					logger.debug_general("Password of " + name + " expired");
					account.setPasswordExpired();
				}
				result = AUTHENTICATED;
			}
			int rc = dbHelper.updateUserAccount(name, account);
			if (rc != 0) {
				logger.error("Failed to update account " + name + ": " + Integer.toHexString(rc));
			}
			return result;
		}
	}
}
