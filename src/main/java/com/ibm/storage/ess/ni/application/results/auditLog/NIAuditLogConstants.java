package com.ibm.storage.ess.ni.application.results.auditLog;

/**
 * The constants of the audit log. The audit log table and the security service
 * implement this interface so that its constants can be named unqualified; the
 * entry IDs themselves are kept in NIAuditLogTable.
 */
public interface NIAuditLogConstants
{
}
