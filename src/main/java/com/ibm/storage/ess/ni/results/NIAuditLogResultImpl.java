/*
 * Result of an audit-log request that adds a key string and a port number to the base success flag
 * and code; the constructor stores both as given and the getters return them.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.auditLog.NIAuditLogResult;

/**
 * This class is an implementation of {@link NIAuditLogResult}.
 */
public class NIAuditLogResultImpl extends NIResultImpl implements NIAuditLogResult {

  private static final long serialVersionUID = 1L;

  private String key;
  private int port;

  public NIAuditLogResultImpl(boolean successful, long code, String key, int port) {
    super(successful, code);
    this.key = key;
    this.port = port;
  }

  public String getKey() {
    return key;
  }

  public int getPort() {
    return port;
  }

  /**
   * Only the port is added to the base text; the key is left out.
   */
  public String toString() {
    return super.toString() + "; Port: " + port;
  }
}
