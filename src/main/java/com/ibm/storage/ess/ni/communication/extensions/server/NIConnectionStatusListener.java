package com.ibm.storage.ess.ni.communication.extensions.server;

import com.ibm.storage.ess.ni.communication.extensions.common.NIClientInterface;

/**
 * Receives connect and disconnect notices for the clients of this API instance. Each call gets the
 * object for that connection.
 */
public interface NIConnectionStatusListener {
  
  /**
   * This method is called when a client connects to this API instance.
   * 
   * @param client object for the specific connection
   */
  public void clientConnected(NIClientInterface client);
  
  /**
   * This method is called when a connected client disconnects from this API instance.
   * 
   * @param client object for the specific connection
   */
  public void clientDisconnected(NIClientInterface client);
  
}
