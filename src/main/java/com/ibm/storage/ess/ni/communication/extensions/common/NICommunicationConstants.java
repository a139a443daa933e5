/*
 * Shared numeric constants for the communication layer: a port number, timeouts and delays in
 * milliseconds (210000 is the 3.5 minutes noted beside it), a connection limit, a retry count and
 * three connection-state codes.
 */
package com.ibm.storage.ess.ni.communication.extensions.common;

public interface NICommunicationConstants
{
  /**
   * Interface fields are implicitly public, static and final, so this is a constant like the
   * others even without the static keyword.
   */
  public final int SECURE_COMMAND_PORT = 1750;
  public final static int CONNECTION_TIMEOUT_PERIOD = 210000;   //3.5 minutes
  public final static int ACK_TIMEOUT_PERIOD = 25000;
  public final static int HB_TIMEOUT_PERIOD = 10000;
  public final static int YE_OLDE_HB_TIMEOUT_PERIOD = 60000;

  public final static int MAX_CONNECTIONS = 256;
	 
  public final static int CONNECTION_SERVER_RESTART_DELAY = 10000;
  public final static int DEFAULT_COMMAND_TIMEOUT = 900000;
  public final static int DEFAULT_NUM_RETRIES = 5;
  
  public final static int HEARTBEAT_TIME = 10000; //milliseconds
  public final static int YE_OLDE_HEARTBEAT_TIME = 60000; //milliseconds

  /**
   * The three state codes are plain ints 0, 1 and 2 and must stay distinct.
   */
  public final static int DISCONNECTED = 0;
  public final static int CONNECTED = 1;
  public final static int CONNECTING = 2;
}
