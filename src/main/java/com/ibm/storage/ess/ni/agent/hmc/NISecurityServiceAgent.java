/*
 * Implements the security service by checking each request against the security database and
 * passing every change to a shared synchronizer, which returns the result. The constructor reads
 * the stored security entry once and caches whether the local repository is in use. Most account
 * and policy methods run only when that flag is true and throw an unsupported exception otherwise;
 * customer-group assignment runs only when it is false. Reads go straight to the database helper.
 * Writes fetch the current record, change it in place, and send it with an operation code (1 add,
 * 2 modify, 3 delete) and a target code (1 account, 2 group, 3 security entry). Failed checks
 * return a failed result with a fixed error code and never reach the synchronizer.
 */
package com.ibm.storage.ess.ni.agent.hmc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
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
import com.ibm.storage.ess.ni.auditLog.NIAuditLogExportServer;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.resource.NIUserGroupImpl;
import com.ibm.storage.ess.ni.results.NIAuditLogResultImpl;
import com.ibm.storage.ess.ni.results.NIDaysToExpireQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIGroupsInUserAccountQueryResultImpl;
import com.ibm.storage.ess.ni.results.NILDAPConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIMaxFailedLoginsQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIRepositoryUsedQueryResultImpl;
import com.ibm.storage.ess.ni.results.NISecurityResultImpl;
import com.ibm.storage.ess.ni.results.NIUserAccountQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIUserAccountsInGroupQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIUserAccountsQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIUserGroupQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIUserGroupsQueryResultImpl;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseHelper;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseManager;
import com.ibm.storage.ess.ni.security.NISecuritySynchronizer;
import com.ibm.storage.ess.ni.security.common.NILDAPConfiguration;
import com.ibm.storage.ess.ni.security.common.NIPasswordRules;
import com.ibm.storage.ess.ni.security.common.NISecurityTableEntry;
import com.ibm.storage.ess.ni.security.common.NISynchronizationData;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.io.File;
import java.util.Vector;

/**
 * Each instance keeps the synchronizer and database helper it was built with. The repository flag
 * is set only in the constructor and no method here assigns it again, so the gating stays fixed
 * for the life of the instance.
 */
public class NISecurityServiceAgent
    implements NISecurityService
{
    /**
     * Receives every write as an NISynchronizationData request. Its performRequest return value is
     * cast to NISecurityResult by each caller, so it must hand back that type for the write
     * methods to work.
     */
    private NISecuritySynchronizer syncObject;
    /**
     * Supplies all reads (accounts, groups and the security entry). Records fetched from it are
     * changed in place before being sent as modify requests.
     */
    private NISecurityDatabaseHelper databaseHelper = null;
    /**
     * True means the local repository is in use. It decides whether each gated method proceeds or
     * throws NIUnsupportedException.
     */
    private boolean localRepositoryUsed;
    /**
     * Shared by all instances. Here it is used only when the constructor cannot read the security
     * entry.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NISecurityServiceAgent.class);

    //*********************************************************************
    //
    // Constructor.
    //
    //*********************************************************************
    public NISecurityServiceAgent(NISecuritySynchronizer sync)
    {
        // The synchronizer is stored before the database is read, so the object is usable for
        // writes even when the security entry is missing.
        syncObject = sync;
        databaseHelper = NISecurityDatabaseManager.getDatabaseHelper();
        // The security entry is read only here to decide the repository mode. Later changes to the
        // stored entry do not reach localRepositoryUsed.
        NISecurityTableEntry security = databaseHelper.getSecurityEntry();
        if (security != null)
        {
            localRepositoryUsed = security.getRepositoryUsed();
        }
        else
        {
            // With no stored entry the agent falls back to local mode, so the local-only methods
            // stay available, and the failure is logged.
            localRepositoryUsed = true;
            logger.error("Unable to obtain security settings in order to determine which repository to use");
        }
    }

    //*********************************************************************
    //
    // NISecurityService Implementation
    //
    //*********************************************************************

    /**
     * Add a user account. The password added in the NIUserAccount is not
     * encrypted when it is passed into this parameter.
     *
     * @param userAccount - user account to add
     * @return NISecurityResult
     */
    public NISecurityResult addUserAccount(NIUserAccount userAccount) throws NIUnsupportedException
    {
        // Adding accounts works only with the local repository; in external mode the method throws
        // instead of returning a failed result.
        if (localRepositoryUsed)
        {
            NISecurityResult result = null;
            String newUserAccountName = null;

            // The assignment inside the condition captures the name for later use. A null account
            // and an account with a null name both give the same failure code that
            // modifyUserAccountName returns for a null new name.
            if ((userAccount == null) || ((newUserAccountName = userAccount.getName()) ==
                                          null))
            {
                result = new NISecurityResultImpl(false,
                    -1099689716);
            }
            else
            {
                // The cast requires the caller to pass an NIUserAccountImpl; the password it holds
                // is still plain text at this point.
                String passwordText = ((NIUserAccountImpl) userAccount).
                    getPassword();

                // The format rules receive the account name as well as the password, so a password
                // can be rejected for how it relates to the name.
                if (NIPasswordRules.isPasswordFormatValid(passwordText,
                    newUserAccountName))
                {
                    // Group names the database does not know are silently dropped. If none are
                    // known, the new account is built with a null group list rather than an empty
                    // one.
                    String[] userAccountUserGroups =
                        verifyUserGroups(userAccount.getUserGroups());

                    // A fresh account object is built from only the name, password and filtered
                    // groups, so any other fields set on the caller's object are not forwarded.
                    NIUserAccountImpl newUserAccount = new
                        NIUserAccountImpl(newUserAccountName,
                                          passwordText,
                                          userAccountUserGroups);

                    // The old-name argument is null because an added account has no earlier key to
                    // look up.
                    NISynchronizationData syncData = new
                        NISynchronizationData(
                            1, // add
                            1, // user account
                            newUserAccount, null);

                    result = (NISecurityResult) syncObject.performRequest(
                        syncData);
                }
                else
                {
                    // A password that fails the format rules gives the same code that
                    // modifyUserAccountPassword returns for a malformed password.
                    result = new NISecurityResultImpl(false,
                        -1099689725);
                }
            }

            return result;

        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }

    }

    /**
     * Keeps, in input order, only the names the database helper finds as groups. It returns an
     * array sized exactly to the survivors, or null when none survive, never an empty array.
     * Example: {"admin","bogus","op"} with only admin and op defined gives helperIndex 2 and
     * returns {"admin","op"}. Duplicate names that exist are kept twice. An empty input array
     * returns null.
     */
    private String[] verifyUserGroups(String[] userGroupStrings)
    {
        // Sized to the input because at most every name can survive.
        String[] userGroupsHelper = new String[userGroupStrings.length];
        int helperIndex = 0;
        boolean areUserGroupsValid = false;
        String[] userAccountUserGroups = null;

        for (int i = 0; i < userGroupStrings.length; i++)
        {
            NIUserGroup checkGroup = databaseHelper.getUserGroup(
                userGroupStrings[i]);

            if (checkGroup != null)
            {
                // helperIndex counts survivors and also points at the next free slot, which keeps
                // the kept names packed at the front.
                userGroupsHelper[helperIndex++] = userGroupStrings[i];
                areUserGroupsValid = true;
            }
        }

        // The flag is true exactly when at least one name matched, which is also when helperIndex
        // is above zero.
        if (areUserGroupsValid == true)
        {
            userAccountUserGroups = new String[helperIndex];

            // Copying only the first helperIndex entries trims the unused null slots left by
            // rejected names.
            for (int i = 0; i < helperIndex; i++)
            {
                userAccountUserGroups[i] = userGroupsHelper[i];
            }
        }
        else
        {
            userAccountUserGroups = null;
        }

        return userAccountUserGroups;
    }

    /**
     * Delete a user account.
     *
     * @param name - user account name to delete
     * @return NISecurityResult
     */
    public NISecurityResult deleteUserAccount(String name) throws NIUnsupportedException
    {
        // No existence check is made here. The raw name, possibly null, is the payload, so an
        // unknown account is left to the synchronizer to report.
        if (localRepositoryUsed)
        {
            NISynchronizationData syncData = new NISynchronizationData(
                3, // delete
                1, // user account
                name, null);

            NISecurityResult result = (NISecurityResult) syncObject.performRequest(
                syncData);
            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Rename a user account.
     *
     * @param oldName - account name to be renamed
     * @param newName - new account name
     * @return NISecurityResult
     */
    public NISecurityResult modifyUserAccountName(String oldName, String newName)
        throws NIUnsupportedException
    {
        if (localRepositoryUsed)
        {
            NISecurityResult result = null;
            // The stored account is fetched so that its password, groups and lock state go along
            // unchanged with the new name.
            NIUserAccountImpl tmpUserAccount = (NIUserAccountImpl)
                databaseHelper.getUserAccount(oldName);

            if (tmpUserAccount != null)
            {
                // A null new name is rejected before the fetched account is modified.
                if (newName != null)
                {
                    tmpUserAccount.setName(newName);
                    // The old name goes along as the key so the synchronizer can find the stored
                    // record that is being renamed.
                    NISynchronizationData syncData = new NISynchronizationData(
                        2, // modify
                        1, // user account
                        tmpUserAccount, oldName);

                    result = (NISecurityResult) syncObject.performRequest(
                        syncData);
                }
                else
                {
                    result = new NISecurityResultImpl(false,
                        -1099689716);
                }
            }
            else
            {
                // An unknown account gives this code. The same code is used by every method here
                // that looks up an account by name.
                result = new NISecurityResultImpl(false,
                    -1099689600);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Change password for the specified account. The password passed into this
     * parameter is not encrypted.
     *
     * @param name - user account
     * @param password - new password
     * @return NISecurityResult
     */
    public NISecurityResult modifyUserAccountPassword(String name,
        String password)
        throws NIUnsupportedException
    {
        if (localRepositoryUsed)
        {
            NISecurityResult result = null;
            NIUserAccountImpl tmpUserAccount = (NIUserAccountImpl)
                                               databaseHelper.
                getUserAccount(name);

            if (tmpUserAccount != null)
            {
                // Whether the password is new is worked out before the format check, so the
                // failure branch can tell the two causes apart.
                boolean isNewPassword = tmpUserAccount.isPasswordNew(password);

                // Both conditions must hold; the password is written into the fetched account only
                // after they pass.
                if (NIPasswordRules.isPasswordFormatValid(password, name) &&
                    isNewPassword)
                {
                    tmpUserAccount.setPassword(password);

                    NISynchronizationData syncData = new NISynchronizationData(
                        2, // modify
                        1, // user account
                        tmpUserAccount, name);

                    result = (NISecurityResult) syncObject.performRequest(
                        syncData);
                }
                else
                {
                    // A reused password is reported first. A password that is both reused and
                    // malformed returns -1099689724, not the format code.
                    if (!isNewPassword)
                    {
                        result = new NISecurityResultImpl(false,
                            -1099689724);
                    }
                    else
                    {
                        result = new NISecurityResultImpl(false,
                            -1099689725);
                    }
                }
            }
            else
            {
                result = new NISecurityResultImpl(false,
                    -1099689600);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Manually lock a user account.
     *
     * @param name - user account to lock.
     * @return NISecurityResult
     */
    public NISecurityResult lockUserAccount(String name)
        throws NIUnsupportedException
    {
        if (localRepositoryUsed)
        {
            NISecurityResult result = null;
            NIUserAccountImpl tmpUserAccount = (NIUserAccountImpl)
                databaseHelper.getUserAccount(name);

            if (tmpUserAccount != null)
            {
                // Only the lock flag changes; the locked state is stored only through the modify
                // request that follows.
                tmpUserAccount.setAccountLocked(true);
                NISynchronizationData syncData = new NISynchronizationData(
                    2, // modify
                    1, // user account
                    tmpUserAccount, name);

                result = (NISecurityResult) syncObject.performRequest(
                    syncData);
            }
            else
            {
                result = new NISecurityResultImpl(false,
                    -1099689600);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Unlock a user account.
     *
     * @param name - user account to unlock.
     * @return NISecurityResult
     */
    public NISecurityResult unlockUserAccount(String name)
        throws NIUnsupportedException
    {
        if (localRepositoryUsed)
        {
            NISecurityResult result = null;
            NIUserAccountImpl tmpUserAccount = (NIUserAccountImpl)
                databaseHelper.getUserAccount(name);

            if (tmpUserAccount != null)
            {
                tmpUserAccount.setAccountLocked(false);
                // Unlocking also sets the failed-login count back to 0, so the account starts with
                // a fresh count.
                tmpUserAccount.setNumFailedLogins(0);
                NISynchronizationData syncData = new NISynchronizationData(
                    2, // modify
                    1, // user account
                    tmpUserAccount, name);
                result = (NISecurityResult) syncObject.performRequest(
                    syncData);
            }
            else
            {
                result = new NISecurityResultImpl(false,
                    -1099689600);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Add a user group to a user account.
     *
     * @param name - user account name.
     * @param group - user group name.
     * @return NISecurityResult
     */
    public NISecurityResult assignUserAccount(String name, String group) throws NIUnsupportedException
    {
        if (localRepositoryUsed)
        {
            NISecurityResult result = null;
            NIUserAccountImpl tmpUserAccount = (NIUserAccountImpl)
                databaseHelper.getUserAccount(name);

            if (tmpUserAccount != null)
            {
                // The single group name goes through verifyUserGroups. A null result means the
                // group is not defined in the database.
                String[] userGroups = verifyUserGroups(new String[] {group});

                if ((userGroups != null) && (userGroups.length > 0))
                {
                    // When addUserGroup returns false, no request is sent and a success result
                    // with code 0 is returned.
                    if (tmpUserAccount.addUserGroup(group))
                    {
                        NISynchronizationData syncData = new NISynchronizationData(
                            2, // modify
                            1, // user account
                            tmpUserAccount, name);

                        result = (NISecurityResult) syncObject.performRequest(
                            syncData);
                    }
                    else
                    {
                        result = new NISecurityResultImpl(true, 0);
                    }
                }
                else
                {
                    // An undefined group gives the same code that queryUserGroup returns for a
                    // missing group.
                    result = new NISecurityResultImpl(false,
                        -1099689599);
                }
            }
            else
            {
                result = new NISecurityResultImpl(false,
                    -1099689600);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Remove a user group from a user account.
     *
     * @param name - user account name.
     * @param group - user group name.
     * @return NISecurityResult
     */
    public NISecurityResult unassignUserAccount(String name, String group) throws NIUnsupportedException
    {
        if (localRepositoryUsed)
        {
            NISecurityResult result = null;
            NIUserAccountImpl tmpUserAccount = (NIUserAccountImpl)
                databaseHelper.getUserAccount(name);

            if (tmpUserAccount != null)
            {
                // The group must still be defined in the database for a removal to proceed, even
                // though it is only being taken off the account.
                String[] userGroups = verifyUserGroups(new String[] {group});

                if ( (userGroups != null) && (userGroups.length > 0) )
                {
                    // When removeUserGroup returns false, nothing is synchronized and the call
                    // still reports success with code 0.
                    if (tmpUserAccount.removeUserGroup(group))
                    {
                        NISynchronizationData syncData = new NISynchronizationData(
                            2, // modify
                            1, // user account
                            tmpUserAccount, name);
                        result = (NISecurityResult) syncObject.performRequest(
                            syncData);
                    }
                    else
                    {
                        result = new NISecurityResultImpl(true, 0);
                    }
                }
                else
                {
                    result = new NISecurityResultImpl(false,
                        -1099689599);
                }
            }
            else
            {
                result = new NISecurityResultImpl(false,
                    -1099689600);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Add a customer user group to an ESSNI user group
     *
     * @param customerUserGroupName - customer user group name.
     * @param name - ESSNI user group name.
     * @return NISecurityResult
     */
    public NISecurityResult assignCustomerUserGroup(String customerUserGroupName, 
                                                    String name) throws NIUnsupportedException
    {
        NISecurityResult result = null;
        // Gated the other way round from the account methods: this runs only in
        // external-repository mode and throws when the local repository is in use.
        if (! localRepositoryUsed)
        {
            // The cast assumes the helper returns NIUserGroupImpl, which exposes the
            // customer-group mutators.
            NIUserGroupImpl tmpUserGroup = (NIUserGroupImpl)databaseHelper.getUserGroup(name);
            if (tmpUserGroup != null)
            {
                // The customer group name is not checked here. It is added to the fetched group
                // and stored through the modify request below.
                tmpUserGroup.addCustomerUserGroup(customerUserGroupName);
                // The old-name argument is null because the group keeps its name and only its
                // customer-group list changes.
                NISynchronizationData syncData = new NISynchronizationData(
                        2, // modify
                        2, // user group
                        tmpUserGroup, null);
                result = (NISecurityResult)syncObject.performRequest(syncData);
            }
            else
            {
                result = new NISecurityResultImpl(false,
                        -1099689599);
            }
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use the Local ESSNI Security repository");
        }
        return result;
    }

    /**
     * Remove a customer user group from an ESSNI user group
     *
     * @param customerUserGroupName - customer user group name.
     * @param name - ESSNI user group name.
     * @return NISecurityResult
     */
    public NISecurityResult unassignCustomerUserGroup(String customerUserGroupName, 
                                                      String name) throws NIUnsupportedException
    {
        NISecurityResult result = null;
        if (! localRepositoryUsed)
        {
            // Same lookup and gate as assignCustomerUserGroup; an undefined group gives the same
            // missing-group code.
            NIUserGroupImpl tmpUserGroup = (NIUserGroupImpl)databaseHelper.getUserGroup(name);
            if (tmpUserGroup != null)
            {
                tmpUserGroup.removeCustomerUserGroup(customerUserGroupName);
                NISynchronizationData syncData = new NISynchronizationData(
                        2, // modify
                        2, // user group
                        tmpUserGroup, null);
                result = (NISecurityResult)syncObject.performRequest(syncData);
            }
            else
            {
                result = new NISecurityResultImpl(false,
                        -1099689599);
            }
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use the Local ESSNI Security repository");
        }
        return result;
    }

    /**
     * Set the maximum failed logins for all accounts.
     *
     * @param inNumFailedLogins
     * @return NISecurityResult
     */
    public NISecurityResult setMaxFailedLogins(int inNumFailedLogins) throws NIUnsupportedException, 
                                                                            NIServerException
    {
        // The entry is read before the repository check, so the database is touched even when the
        // call ends up throwing.
        NISecurityTableEntry securityEntry = databaseHelper.getSecurityEntry();

        if (localRepositoryUsed)
        {
            // Accepts 0 through 9 inclusive. For example, 10 or -1 throws
            // NIParameterInvalidServerException carrying 2 and the boxed value, rather than
            // returning a failed result.
            if ((inNumFailedLogins < 0) ||
                (inNumFailedLogins > 9))
            {
                throw new NIParameterInvalidServerException(
                    2,
                    new Integer(inNumFailedLogins),
                    "The allowable range for the maximum failed logins is 0 through 9");
            }

            NISecurityResult result = null;
            if (securityEntry != null)
            {
                // The limit is changed on the fetched entry and stored through a modify request
                // whose target is the security entry.
                securityEntry.setMaxFailedLogins(inNumFailedLogins);
                NISynchronizationData syncData = new NISynchronizationData(
                    2, // modify
                    3, // security entry
                    securityEntry, null);

                result = (NISecurityResult) syncObject.performRequest(
                    syncData);
            }
            else
            {
                // A missing security entry gives this code. Every method here that needs the
                // security entry and cannot read it uses the same code.
                result = new NISecurityResultImpl(false,
                    -1099689592);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Set the days to expire for all accounts.
     *
     * @param inDaysToExpire
     * @return NISecurityResult
     */
    public NISecurityResult setDaysToExpire(int inDaysToExpire) throws NIUnsupportedException, NIServerException
    {
        NISecurityTableEntry securityEntry = databaseHelper.getSecurityEntry();

        if (localRepositoryUsed)
        {
            // Accepts 0 through 9999 inclusive. For example, 10000 throws the parameter-invalid
            // exception with 2 and the value.
            if ((inDaysToExpire < 0) ||
                (inDaysToExpire > 9999))
            {
                throw new NIParameterInvalidServerException(
                    2,
                    new Integer(inDaysToExpire),
                    "The allowable range for the days to expire is 0 through 9999");
            }

            NISecurityResult result = null;
            if (securityEntry != null)
            {
                securityEntry.setDaysToExpire(inDaysToExpire);
                NISynchronizationData syncData = new NISynchronizationData(
                    2, // modify
                    3, // security entry
                    securityEntry, null);
                result = (NISecurityResult) syncObject.performRequest(
                    syncData);
            }
            else
            {
                result = new NISecurityResultImpl(false,
                    -1099689592);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Set the repository used - local or external.
     *
     * @param inRepositoryUsed
     *          True (use the local ESSNI repository) or
     *          False (use an external LDAP repository, not supported).
     * @return NISecurityResult
     */
    public NISecurityResult setRepositoryUsed(boolean inRepositoryUsed)
        throws NIUnsupportedException
    {
        // The entry is read before the argument check, so it is fetched even when false is passed
        // and the call throws.
        NISecurityTableEntry securityEntry = databaseHelper.  getSecurityEntry();

        // Only true (local) is accepted; false throws NIUnsupportedException before the entry is
        // changed.
        if(inRepositoryUsed)
        {
            NISecurityResult result = null;

            // Success is assumed up front, so when the stored value already matches, success is
            // returned without sending a request.
            result = new NISecurityResultImpl(true, 0);

            if (securityEntry != null)
            {
                // A request is sent only when the stored flag differs. This updates the stored
                // entry but not this object's cached localRepositoryUsed.
                if( securityEntry.getRepositoryUsed() != inRepositoryUsed )
                {
                    securityEntry.setRepositoryUsed( inRepositoryUsed );
                    NISynchronizationData syncData = new NISynchronizationData(
                        2, // modify
                        3, // security entry
                        securityEntry, null );
                    result = (NISecurityResult) syncObject.performRequest(syncData);
                }
            }
            else
            {
                result = new NISecurityResultImpl(false,
                    -1099689592);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("LDAP is not supported on this level of code");
        }
    }

    /**
     * Not gated by repository mode: the LDAP configuration is stored in the security entry
     * whichever repository is active.
     */
    public NISecurityResult setLDAPconfig(NILDAPConfiguration config)
    {
        NISecurityResult result = null;
        NISecurityTableEntry securityEntry = databaseHelper.
            getSecurityEntry();
        if(securityEntry != null)
        {
            securityEntry.setLDAPConfig(config);
            NISynchronizationData syncData = new NISynchronizationData(
                2, // modify
                3, // security entry
                securityEntry, 
                null );
            result = (NISecurityResult) syncObject.performRequest(syncData);
        }
        else
        {
            result = new NISecurityResultImpl( false, 
                -1099689592 );
        }
        return result;
        
    }
       

    /**
     * Query all user account names.
     *
     * @return NIUserAccountsQueryResult
     */
    public NIUserAccountsQueryResult queryUserAccounts() throws NIUnsupportedException
    {
        if (localRepositoryUsed)
        {
            // The Vector from the helper is passed straight into the result without being copied.
            Vector userAccountNames = databaseHelper.getAllUserAccountNames();

            NIUserAccountsQueryResultImpl result = new
                NIUserAccountsQueryResultImpl(true,
                                              0,
                                              userAccountNames);
            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Query for the specified account.
     *
     * @param name - name of account to return.
     * @return NIUserAccountQueryResult
     */
    public NIUserAccountQueryResult queryUserAccount(String name) throws NIUnsupportedException
    {
        // The lookup happens before the repository check, so it runs even in external mode, where
        // the method then throws.
        NIUserAccount account = databaseHelper.getUserAccount(name);

        if (localRepositoryUsed)
        {
            NIUserAccountQueryResultImpl result = null;

            if (account != null)
            {
                result = new NIUserAccountQueryResultImpl(true,
                    0, account);
            }
            else
            {
                result = new NIUserAccountQueryResultImpl(false,
                    -1099689600, null);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Query all user group names.
     *
     * @return NIUserGroupsQueryResult
     */
    public NIUserGroupsQueryResult queryUserGroups()
    {
        // Not gated: group names are returned in both repository modes, since customer-group
        // assignment also relies on the stored groups.
        Vector userGroupNames = databaseHelper.getAllUserGroupNames();
        NIUserGroupsQueryResultImpl result = new NIUserGroupsQueryResultImpl(
            true, 0, userGroupNames);
        return result;
    }

    /**
     * Query for a specified user group.
     *
     * @param name - group name to return.
     * @return NIUserGroupQueryResult
     */
    public NIUserGroupQueryResult queryUserGroup(String name)
    {
        NIUserGroup userGroup = databaseHelper.getUserGroup(name);
        NIUserGroupQueryResultImpl result = null;

        if (userGroup != null)
        {

            result = new NIUserGroupQueryResultImpl(true, 0, userGroup);
        }
        else
        {
            // A missing group gives a failed result with a null group; this method never throws
            // for an unknown name.
            result = new NIUserGroupQueryResultImpl(false, -1099689599, null);
        }

        return result;
    }

    /**
     * Query for user groups in a specified user account.
     *
     * @param name - account name.
     * @return NIGroupsInUserAccountQueryResult
     */
    public NIGroupsInUserAccountQueryResult queryGroupsInUserAccount(String name)
        throws NIUnsupportedException
    {
        // The unsupported message here differs from the one used by the other gated methods, but
        // the gating condition is the same.
        if (localRepositoryUsed)
        {

            NIGroupsInUserAccountQueryResultImpl result = null;
            Vector userGroupNames = null;
            NIUserAccount account = databaseHelper.getUserAccount(name);
            if (account != null)
            {
                // The group array is copied into a new Vector of the same size. An account with no
                // groups gives an empty Vector and a success result.
                String[] groups = account.getUserGroups();
                userGroupNames = new Vector(groups.length);

                for (int i = 0; i < groups.length; i++)
                {
                    userGroupNames.add(groups[i]);
                }

                result = new NIGroupsInUserAccountQueryResultImpl(
                    true, 0, userGroupNames);

            }
            else
            {
                result = new NIGroupsInUserAccountQueryResultImpl(
                    false, -1099689600, null);
            }
            return result;
        }
        else
        {
            throw new NIUnsupportedException("LDAP is not supported on this level of code");
        }
    }

    /**
     * Query for user accounts with specified user group.
     *
     * @param name - group name.
     * @return NIUserAccountsInGroupQueryResult
     */
    public NIUserAccountsInGroupQueryResult queryUserAccountsInGroup(String name)
        throws NIUnsupportedException
    {
        NIUserAccountsInGroupQueryResultImpl result = null;
        // The group is looked up first so that an unknown group (failed result) can be told apart
        // from a known group with no members (success with an empty Vector).
        NIUserGroup userGroup = databaseHelper.getUserGroup(name);

        if (localRepositoryUsed)
        {

            if (userGroup != null)
            {
                Vector userAccountNames = null;
                Vector allUserAccounts = databaseHelper.getAllUserAccounts();
                userAccountNames = new Vector(allUserAccounts.size());

                // Accounts are scanned from last to first, so names come out in reverse helper
                // order. Example: accounts a, b, c all in the group give [c, b, a].
                for (int i = allUserAccounts.size() - 1; i >= 0; i--)
                {
                    boolean foundInGroup = false;
                    String[] userGroups = ( (NIUserAccount) allUserAccounts.
                                        elementAt(i)).getUserGroups();

                    // The inner loop stops at the first match, so an account that lists the group
                    // twice is still added only once.
                    for (int j = 0; (foundInGroup == false) && (j < userGroups.length);
                                 j++)
                    {
                        // Matching uses String.equals, so it is exact and case-sensitive against
                        // the requested name.
                        foundInGroup = userGroups[j].equals(name);

                        if (foundInGroup)
                        {
                            userAccountNames.add( ( (NIUserAccount)
                                allUserAccounts.elementAt(i)).getName());
                        }
                    }
                }

                result = new NIUserAccountsInGroupQueryResultImpl(
                    true, 0, userAccountNames);
            }
            else
            {
                result = new NIUserAccountsInGroupQueryResultImpl(
                    false, -1099689599, null);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Query for the maximum failed logins.
     *
     * @return NIMaxFailedLoginsQueryResult
     */
    public NIMaxFailedLoginsQueryResult queryMaxFailedLogins()
        throws NIUnsupportedException
    {
        // The entry is read before the gate, so the database is queried even when the method
        // throws.
        NISecurityTableEntry security = databaseHelper.getSecurityEntry();
        NIMaxFailedLoginsQueryResultImpl result = null;

        if (localRepositoryUsed)
        {
            if (security != null)
            {
                result = new NIMaxFailedLoginsQueryResultImpl(
                    true, 0,
                    security.getMaxFailedLogins());
            }
            else
            {
                // On a missing entry the result carries 0 as the value together with the failure
                // flag, so callers must check the flag rather than the number.
                result = new NIMaxFailedLoginsQueryResultImpl(
                    false, -1099689592, 0);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Query for the days to expire.
     *
     * @return NIDaysToExpireQueryResult
     */
    public NIDaysToExpireQueryResult queryDaysToExpire()
        throws NIUnsupportedException
    {
        NISecurityTableEntry security = databaseHelper.getSecurityEntry();
        NIDaysToExpireQueryResultImpl result = null;

        if (localRepositoryUsed)
        {
            if (security != null)
            {
                result = new NIDaysToExpireQueryResultImpl(
                    true, 0, security.getDaysToExpire());
            }
            else
            {
                // As in queryMaxFailedLogins, 0 comes with the failure flag and is not a real
                // setting.
                result = new NIDaysToExpireQueryResultImpl(
                    false, -1099689592, 0);
            }

            return result;
        }
        else
        {
            throw new NIUnsupportedException("Not supported when ESSNI Security is configured to use LDAP");
        }
    }

    /**
     * Query the repository being used.
     * @return NIRepositoryUsedQueryResult
     */
    public NIRepositoryUsedQueryResult queryRepositoryUsed()
    {
        NIRepositoryUsedQueryResultImpl result = null;

        // Reports the flag cached at construction, not the value now in the stored security entry,
        // and always reports success.
        result = new NIRepositoryUsedQueryResultImpl(
            true, 0, localRepositoryUsed);

        return result;
    }

    /**
     * Not gated by repository mode; it fails only when the security entry cannot be read.
     */
    public NILDAPConfigQueryResult queryLDAPconfig()
    {
        NILDAPConfigQueryResult result = null;
        NISecurityTableEntry securityEntry = databaseHelper.getSecurityEntry();
        if(securityEntry != null)
        {
            result = new NILDAPConfigQueryResultImpl(
                true, 0, securityEntry.getLDAPConfig());
        }
        else
        {
            result = new NILDAPConfigQueryResultImpl(
                false, -1099689592, null);
        }
        return result;
    }

    public NIAuditLogResult exportAuditLogFile(String username, File file)
        throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
        NIAuditLogResult result = null;
        // The export server is a shared singleton; the key and port it gives back are returned to
        // the caller in the result.
        NIAuditLogExportServer server = NIAuditLogExportServer.getInstance();
        String key = server.generateKey();
        int port = server.getPort();
        // When generateKey returns the KEY_ERROR marker, the result is failed with code 2 but
        // still carries that marker and the port.
        if(key == "KEY_ERROR")
        {
           result = new NIAuditLogResultImpl( false, 
                              2L, 
                              key, 
                              port );           
        }
        else
        {
            // Success carries code 0 together with the generated key and the server's port.
            result = new NIAuditLogResultImpl( true, 0L, key, port );
            
        }
        return result;
    }
}
