/*
 * Single-method callback interface that is handed the NIHeartbeatThread involved in a connection
 * problem.
 */
package com.ibm.storage.ess.ni.communication.extensions.client;

public interface NIHeartbeatMonitor 
{
  public void handleConnectionProblem(NIHeartbeatThread hb);
}
