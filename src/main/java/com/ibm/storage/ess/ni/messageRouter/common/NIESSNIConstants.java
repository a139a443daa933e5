/*
 * Collects the shared numeric and string constants used by the OLC and message router classes:
 * small process-channel numbers, server and domain names, port numbers, an outbound port base and
 * count, and event channel IDs. As interface fields they are implicitly public static final
 * compile-time constants, so classes that use them keep their own inlined copies until those
 * classes are recompiled.
 */
package com.ibm.storage.ess.ni.messageRouter.common;

/**
 * 
 * This interface can be used to declare public static final constants for use in various servers,
 * as opposed to a server-specific class of constants.
 *
 * @ibm-api 
 */

public interface NIESSNIConstants
{
  public static final int CHANNEL_LPAR = 1;
  public static final int CHANNEL_ESSNI_SERVER_MANAGER = 2;
  public static final int CHANNEL_OLC =                        3;
  public static final int CHANNEL_ESSNI_SERVER_RECEIVER = 4;
  
  /**
   * NIOlc pairs this name with COMMAND_AGENT_HMC_PROCESS_CHANNEL_ID to form the command agent's
   * local NIMessageRouterAddress.
   */
  public static final String  HMC_DOMAIN_NAME     = "HMC";
  public static final String  HMC2_SERVER_NAME    = "HMC2";
  public static final String  HMC1_SERVER_NAME    = "HMC1";
  public static final String  MN1_SERVER_NAME     = "MN1";
  public static final String  MN0_SERVER_NAME     = "MN0";
  public static final String  MN_DOMAIN_NAME      = "MN";
  public static final int CHANNEL_COMMAND_AGENT_MONITOR = 5;
  public static final int CHANNEL_ESSNI_SECURITY_AGENT = 6;
  public static final int CHANNEL_ESSNI_RESYNC_OBJECT = 7;
  public static final int SET_PEER_CHANNEL_ID = 8;
  /**
   * Has the same value as CHANNEL_ESSNI_SERVER_MANAGER, and NIOlc uses it both for the command
   * agent's address and for the router channel it opens.
   */
  public static final int COMMAND_AGENT_HMC_PROCESS_CHANNEL_ID  = 2;
  public static final int CHANNEL_MESSAGE_ROUTER_ID = 666;
  public static final int ESS_SERVER_PORT1 = 1720;
  public static final int ESS_SERVER_PORT2 = 1732;
  public static final int ESS_BROADCAST_PORT1 = 1730;
  public static final int ESS_BROADCAST_PORT2 = 1731;
  public static final int ESS_BROADCAST_PORT3 = 1721;

  public static final int MAX_OUTBOUND_PORTS = 35;
  public static final int BASE_OUTBOUND_PORT_VALUE = 1760;

  public static final int EVENT_AGENT_CHANNEL_ID =  1711;
  public static final int EVENT_MANAGER_CHANNEL_ID  =  1710;
 
  public static final int OLC_EVENTS_CHANNEL_ID = 1510 ;
}
