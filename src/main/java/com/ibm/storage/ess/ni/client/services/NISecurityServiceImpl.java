/*
 * Implements NISecurityService as a client-side service in which every account, group,
 * login-policy, LDAP and audit-log operation refuses the request by throwing
 * NIUnsupportedException with the message that it is unsupported for this ESS model. The
 * communication client passed to the constructor is kept in a field, but no method contacts a
 * server, reads state or inspects its arguments. The outcome of any call is therefore the same
 * whatever the argument values or call order. Callers must treat NIUnsupportedException as the
 * normal result; the other declared exceptions come only from the interface signatures.
 */
package com.ibm.storage.ess.ni.client.services;

import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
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
import com.ibm.storage.ess.ni.communication.client.NICommunicationClient;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.security.common.NILDAPConfiguration;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.io.File;

/**
 * Implementation of the NISecurityService interface, to provide the
 * current (just stubs) implementation of the NISecurityService.
 */

public class NISecurityServiceImpl implements NISecurityService
{

    /**
     * Communication client supplied at construction; it is assigned once and no method of this
     * class reassigns it.
     */
    private NICommunicationClient transport;

    /**
     * Constructor for this class.
     */

    public NISecurityServiceImpl(NICommunicationClient transport)
    {
        // Construction does no communication, so it succeeds whatever client is passed, including
        // null.
        this.transport = transport;
    }

    /**
     * Rejects the request before reading the account, so a null or incomplete NIUserAccount gets
     * the same NIUnsupportedException as a valid one, and no account is created.
     */
    public NISecurityResult addUserAccount(NIUserAccount userAccount) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * The name is not checked, so deleting a nonexistent, empty or null account name fails the
     * same way as deleting a real one.
     */
    public NISecurityResult deleteUserAccount(String accountName) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    public NISecurityResult modifyUserAccountName(String currentName, String newName) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * The password is not read, stored or sent; the call ends in NIUnsupportedException for any
     * name and password, including null or empty ones.
     */
    public NISecurityResult modifyUserAccountPassword(String accountName, String password) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * Lock and unlock fail identically, so an account's lock state cannot be changed through this
     * service.
     */
    public NISecurityResult lockUserAccount(String accountName) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    public NISecurityResult unlockUserAccount(String accountName) throws NIUnavailableServerException, 
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * Membership changes are rejected without checking that the group or the account exists, so
     * argument order mistakes go unnoticed here.
     */
    public NISecurityResult assignUserAccount(String groupName, String accountName) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    public NISecurityResult unassignUserAccount(String groupName, String accountName) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * Customer-to-group assignment and its reverse both throw, so no pairing of customer and group
     * is ever recorded.
     */
    public NISecurityResult assignCustomerUserGroup(String customerName, String groupName) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    public NISecurityResult unassignCustomerUserGroup(String customerName, String groupName) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * No range check is made on the count: 0, a negative number or Integer.MAX_VALUE all produce
     * the same NIUnsupportedException.
     */
    public NISecurityResult setMaxFailedLogins(int logins) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * The expiry period is not validated either; for example, days of -1 and days of 90 fail
     * identically.
     */
    public NISecurityResult setDaysToExpire(int days) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * Both true and false are rejected, so the repository setting cannot be switched from this
     * client.
     */
    public NISecurityResult setRepositoryUsed(boolean repositoryName) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * The LDAP configuration object is not examined, so a null config fails in the same way as a
     * complete one.
     */
    public NISecurityResult setLDAPconfig(NILDAPConfiguration config) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * Queries throw rather than returning an empty result, so callers get no result object and
     * must handle NIUnsupportedException instead of checking for an empty list.
     */
    public NIUserAccountsQueryResult queryUserAccounts() throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
        throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    public NIUserAccountQueryResult queryUserAccount(String accountName) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    public NIUserGroupsQueryResult queryUserGroups() throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * The group name is not looked up, so an unknown name is reported as unsupported rather than
     * as not found.
     */
    public NIUserGroupQueryResult queryUserGroup(String name) throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    public NIGroupsInUserAccountQueryResult queryGroupsInUserAccount(String userAccount) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * Both membership queries, by account and by group, fail before any lookup.
     */
    public NIUserAccountsInGroupQueryResult queryUserAccountsInGroup(String group) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * Policy queries likewise return no default value such as 0 or -1; the only outcome is the
     * exception.
     */
    public NIMaxFailedLoginsQueryResult queryMaxFailedLogins() throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    public NIDaysToExpireQueryResult queryDaysToExpire() throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    public NIRepositoryUsedQueryResult queryRepositoryUsed() throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
    
    /**
     * Reading the LDAP configuration fails just as writing it does, so no configuration round trip
     * is possible through this class.
     */
    public NILDAPConfigQueryResult queryLDAPconfig() throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException
    {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * The file argument is not opened, created or written, so no partial or empty audit log file
     * is left on disk when this call fails.
     */
    public NIAuditLogResult exportAuditLogFile(String name, File file) throws NIUnavailableServerException, 
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException
    {
        throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
}
