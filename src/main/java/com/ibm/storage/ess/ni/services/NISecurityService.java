/*
 * Declares the security operations a server offers its clients: actions that change user accounts,
 * group assignments, login policy, repository use and LDAP settings, each returning an
 * NISecurityResult, and queries that each return a result type of their own. Every method declares
 * the same four checked exceptions, so a caller handles unavailable, server, unsupported and
 * unauthorized failures the same way for each call. Because the interface extends
 * NIAuditLogConstants, any constants declared there are inherited by this type and by its
 * implementers.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.results.auditLog.NIAuditLogConstants;
import com.ibm.storage.ess.ni.application.results.auditLog.NIAuditLogResult;
import com.ibm.storage.ess.ni.application.results.security.NIDaysToExpireQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NIGroupsInUserAccountQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NILDAPConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NIMaxFailedLoginsQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NIRepositoryUsedQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserAccountQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserAccountsInGroupQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserAccountsQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserGroupQueryResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserGroupsQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.security.common.NILDAPConfiguration;

import java.io.File;

/**
 * Security service API implemented by a server to provide security settings and display functionality to clients.
 * 
 */
public interface NISecurityService extends NIAuditLogConstants
{
	// ACTIONS
	public NISecurityResult addUserAccount(NIUserAccount userAccount) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	/**
	 * Removes an account identified only by its name, whereas the matching add takes a whole
	 * NIUserAccount.
	 */
	public NISecurityResult deleteUserAccount(String userName) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	/**
	 * Renames an account: userName selects the existing account and newName is the name it is
	 * given.
	 */
	public NISecurityResult modifyUserAccountName(String userName, String newName) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	/**
	 * Sets the password of the account named by userName; the new password is passed in as a
	 * String.
	 */
	public NISecurityResult modifyUserAccountPassword(String userName, String newPassword) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException;

	/**
	 * Locks the named account; unlockUserAccount takes the same single name argument to reverse
	 * it.
	 */
	public NISecurityResult lockUserAccount(String userName) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	public NISecurityResult unlockUserAccount(String userName) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	/**
	 * Adds a user to a group; the user name comes first and the group name second, the same order
	 * used by unassignUserAccount and by both customer-group methods.
	 */
	public NISecurityResult assignUserAccount(String userName, String groupName) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	public NISecurityResult unassignUserAccount(String userName, String groupName) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	/**
	 * Takes the same user and group arguments as assignUserAccount but is a separate operation
	 * with its own result, so callers must choose between the two explicitly.
	 */
	public NISecurityResult assignCustomerUserGroup(String userName, String groupName) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException;

	public NISecurityResult unassignCustomerUserGroup(String userName, String groupName) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException;

	/**
	 * Sets the failed-login limit; the interface puts no range on count, so the accepted values
	 * are decided by the implementation and read back through queryMaxFailedLogins.
	 */
	public NISecurityResult setMaxFailedLogins(int count) throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException;

	/**
	 * Sets the password expiry period in days; as with setMaxFailedLogins, any limit on count
	 * belongs to the implementation, and queryDaysToExpire reads it back.
	 */
	public NISecurityResult setDaysToExpire(int count) throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException;

	/**
	 * A single boolean switches repository use on or off; queryRepositoryUsed returns the current
	 * setting.
	 */
	public NISecurityResult setRepositoryUsed(boolean value) throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException;

	/**
	 * Replaces the LDAP settings with a whole NILDAPConfiguration rather than one field at a time;
	 * queryLDAPconfig returns them.
	 */
	public NISecurityResult setLDAPconfig(NILDAPConfiguration config) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	// QUERIES
	public NIUserAccountsQueryResult queryUserAccounts() throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException;

	/**
	 * Looks up one account by name, while queryUserAccounts takes no argument and returns all
	 * accounts.
	 */
	public NIUserAccountQueryResult queryUserAccount(String userName) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	public NIUserGroupsQueryResult queryUserGroups() throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException;

	/**
	 * Looks up one group by name, while queryUserGroups returns all groups.
	 */
	public NIUserGroupQueryResult queryUserGroup(String groupName) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;

	/**
	 * Membership can be read from either side: this method lists the groups of one user, and
	 * queryUserAccountsInGroup lists the users of one group.
	 */
	public NIGroupsInUserAccountQueryResult queryGroupsInUserAccount(String userName) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException;

	public NIUserAccountsInGroupQueryResult queryUserAccountsInGroup(String groupName) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException;

	/**
	 * Each policy setter above has a matching argument-free query, which lets a client read a
	 * value back after setting it.
	 */
	public NIMaxFailedLoginsQueryResult queryMaxFailedLogins() throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException;

	public NIDaysToExpireQueryResult queryDaysToExpire() throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException;

	public NIRepositoryUsedQueryResult queryRepositoryUsed() throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException;

	public NILDAPConfigQueryResult queryLDAPconfig() throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException;

	/**
	 * Exports the audit log to a file whose kind is chosen by the fileType string, written under
	 * the given directory; the result comes back as an NIAuditLogResult instead of an
	 * NISecurityResult.
	 */
	public NIAuditLogResult exportAuditLogFile(String fileType, File directoryPath) throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException;
}
