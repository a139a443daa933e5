/*
 * Holds what is known about one server: its name, a primary and a secondary address and port, a
 * domain group ID, and transient per-side timestamps, online states and a needs-update flag.
 * Entries come from broadcast or node-data messages, and merge combines a fresh entry with the
 * stored one. getConnection builds a socket connection, alternating between the primary and
 * secondary sides through getIP. getIP flips the usePrimaryIP flag that getEssServerPort reads, so
 * the port handed back always belongs to the address just chosen.
 */
package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;

public class NIRoutingTableEntry implements Serializable {

  public static final int MAX_IPS = 2;

  private static final long serialVersionUID = 1;
  private static final int ESS_SERVER_ONLINE = 0;
  private static final int ESS_SERVER_OFFLINE = 1;

  private String essServerName;
  private InetAddress primaryIP;
  private InetAddress secondaryIP;
  private String domainGroupID;
  private Integer essServerPort;
  private Integer secondaryPort;

  /**
   * Transient fields skip their initializers on deserialization and arrive as null, false or 0.
   * isNodeUpdated copes with the null flag, and a state of 0 reads as online.
   */
  private transient Boolean needsUpdate = new Boolean(true);
  private transient boolean usePrimaryIP = true;
  /**
   * Milliseconds since the epoch, one timestamp for each side.
   */
  private transient long timeStamp = new Date().getTime();
  private transient long secondaryTimeStamp = new Date().getTime();
  private transient int essServerState = ESS_SERVER_ONLINE;
  private transient int essSecondaryServerState = ESS_SERVER_ONLINE;

  private static final Logger logger = NILoggerFactory.getLogger(NIRoutingTableEntry.class);

  public NIRoutingTableEntry(String essServerName,
                             InetAddress primaryIP,
                             InetAddress secondaryIP,
                             int essServerPort,
                             String domainGroupID) {
    this.essServerName = essServerName;
    this.primaryIP = primaryIP;
    this.secondaryIP = secondaryIP;
    this.domainGroupID = domainGroupID;
    this.essServerPort = new Integer(essServerPort);
    // With no separate secondary port given, both ports are equal, which makes getConnection
    // always use the primary address.
    this.secondaryPort = this.essServerPort;

    updateTimeStamp();
    setEssOnline();
    updateNeeded();
  }

  public NIRoutingTableEntry(String essServerName,
                             InetAddress primaryIP,
                             InetAddress secondaryIP,
                             int essServerPort,
                             int secondaryPort,
                             String domainGroupID) {
    // The five-argument constructor sets secondaryPort to the primary port. This one fills it in and refreshes
    // the secondary timestamp and state.
    this(essServerName, primaryIP, secondaryIP, essServerPort, domainGroupID);
    this.secondaryIP = secondaryIP;
    this.secondaryPort = new Integer(secondaryPort);
    updateSecondaryTimeStamp();
    setSecondaryEssOnline();
    updateNeeded();
  }

  public NIRoutingTableEntry(NIBroadcastMessage message) {
    this(message.getServerName(),
         message.getIPAddress1(),
         message.getIPAddress2(),
         message.getPortNumber(),
         message.getSecondaryPortNumber(),
         message.getDomainGroupID());
  }

  public NIRoutingTableEntry(NIMessageRouterEssNodeData message) {
    this(message.getEssServerName(),
         message.getPrimaryIP(),
         message.getSecondaryIP(),
         message.getEssServerPort(),
         message.getSecondaryEssServerPort(),
         message.getDomainGroupID());
  }

  /**
   * Private constructor that creates a new NIRoutingTableEntry combining information
   * from two previous entries. Takes the server states from the existing
   * entry.
   *
   */

  private NIRoutingTableEntry(NIRoutingTableEntry incomingEntry, NIRoutingTableEntry existingEntry, boolean isPrimary) {
    essServerName = incomingEntry.getEssServerName();
    primaryIP = incomingEntry.getPrimaryIP();
    secondaryIP = incomingEntry.getSecondaryIP();
    domainGroupID = incomingEntry.getDomainGroupID();
    essServerPort = new Integer(incomingEntry.getPrimaryPort());
    secondaryPort = new Integer(incomingEntry.getSecondaryPort());
    // The needs-update flag and both online states come from the stored entry. Name, addresses,
    // group and ports come from the incoming one, and usePrimaryIP starts again at true.
    needsUpdate = existingEntry.needsUpdate;

    // Only the timestamp of the side that delivered the data is refreshed; the other side keeps
    // the stored time.
    if (isPrimary) {
      updateTimeStamp();
      secondaryTimeStamp = existingEntry.secondaryTimeStamp;
    } else {
      updateSecondaryTimeStamp();
      timeStamp = existingEntry.timeStamp;
    }

    essServerState = existingEntry.essServerState;
    essSecondaryServerState = existingEntry.essSecondaryServerState;
  }

  public String getKey() {
    return getEssServerName();
  }

  /**
   * Based upon if the data came from the primary
   * or secondary connections, will update the
   * appropirate information in this entry.
   *
   */

  public NIRoutingTableEntry merge(NIRoutingTableEntry entry,
                                   boolean fromPrimarySocket) {
    return new NIRoutingTableEntry(entry, this, fromPrimarySocket);
  }

  /**
   * Unlike merge, this changes the entry in place, touching only the two addresses and one
   * timestamp. Name, ports and states stay as they are.
   */
  public void update(NIRoutingTableEntry entry, boolean fromPrimarySocket) {
    if (!primaryIP.equals(entry.getPrimaryIP())) {
      primaryIP = entry.getPrimaryIP();
    }
    if (!secondaryIP.equals(entry.secondaryIP)) {
      secondaryIP = entry.getSecondaryIP();
    }

    if (fromPrimarySocket) updateTimeStamp();
    else updateSecondaryTimeStamp();
  }

  public String getEssServerName() {
    return essServerName;
  }

  /**
   * Each call flips usePrimaryIP, whether or not an address is returned. Starting from true, the
   * first call gives the primary address and the second gives the secondary. A side that is
   * offline yields null for its turn.
   */
  public InetAddress getIP() {
    InetAddress socketIP = null;

    if (usePrimaryIP) {
      usePrimaryIP = false;
      if (isEssOnline()) socketIP = getPrimaryIP();
    } else {
      usePrimaryIP = true;
      if (isSecondaryEssOnline()) socketIP = getSecondaryIP();
    }

    return socketIP;
  }

  public InetAddress getPrimaryIP() {
    return primaryIP;
  }

  public InetAddress getSecondaryIP() {
    return secondaryIP;
  }

  public String getDomainGroupID() {
    return domainGroupID;
  }

  public int getEssServerPort() {
    // After getIP has handed out the primary address the flag is false, so this returns
    // essServerPort. After the secondary it is true and returns secondaryPort.
    if (usePrimaryIP) {
      return secondaryPort.intValue();
    } else {
      return essServerPort.intValue();
    }
  }

  public int getSecondaryPort() {
    return secondaryPort.intValue();
  }

  public int getPrimaryPort() {
    return essServerPort.intValue();
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public long getSecondaryTimeStamp() {
    return secondaryTimeStamp;
  }

  // Records the time this ESS server was last updated.
  protected void updateTimeStamp() {
    timeStamp = new Date().getTime();
  }

  protected void updateSecondaryTimeStamp() {
    secondaryTimeStamp = new Date().getTime();
  }

  protected void setEssOffline() {
    essServerState = ESS_SERVER_OFFLINE;
  }

  protected void setSecondaryEssOffline() {
    essSecondaryServerState = ESS_SERVER_OFFLINE;
  }

  protected void setEssOnline() {
    essServerState = ESS_SERVER_ONLINE;
  }

  protected void setSecondaryEssOnline() {
    essSecondaryServerState = ESS_SERVER_ONLINE;
  }

  public boolean isEssOnline() {
    if (essServerState == ESS_SERVER_ONLINE) return true;
    else return false;
  }

  public boolean isSecondaryEssOnline() {
    if (essSecondaryServerState == ESS_SERVER_ONLINE) return true;
    else return false;
  }

  protected void updateNeeded() {
    needsUpdate = new Boolean(true);
  }

  protected void nodeUpdated() {
    needsUpdate = new Boolean(false);
  }

  public boolean isNodeUpdated() {
    // Null only after deserialization; it is then treated as needing an update.
    if (needsUpdate == null) {
      updateNeeded();
    }
    return !needsUpdate.booleanValue();
  }

  public String toString() {
    StringBuffer sBuf = new StringBuffer();

    sBuf.append("Routing Table Entry = ");
    sBuf.append("\n");
    sBuf.append("  ESS Server Name = ");
    sBuf.append(getEssServerName());
    sBuf.append("\n");
    sBuf.append("  ESS Server Ports = ");
    sBuf.append(getPrimaryPort());
    sBuf.append("  +  ");
    sBuf.append(getSecondaryPort());
    sBuf.append("\n");
    sBuf.append("  ESS Server Primary IP = ");
    sBuf.append(getPrimaryIP().toString());
    sBuf.append("\n");
    sBuf.append("  ESS Server Secondary IP = ");
    sBuf.append(getSecondaryIP().toString());
    sBuf.append("\n");
    sBuf.append("  ESS Server Domain Group = ");
    sBuf.append(getDomainGroupID());
    sBuf.append("\n");

    return sBuf.toString();
  }

  protected NIMessageRouterConnection getConnection() {
    NIMessageRouterSocketConnection connection = null;

    // Different ports mean two distinct endpoints, so sides alternate and the connection may be
    // null if the chosen side is offline. !usePrimaryIP is true exactly when the primary was just
    // picked.
    if (getPrimaryPort() != getSecondaryPort()) {
      InetAddress ip = getIP();

      if (ip != null) {
        connection = new NIMessageRouterSocketConnection(getKey(), ip, getEssServerPort(), !usePrimaryIP);
      }
    } else {
      // Equal ports use only the primary address and port, with no alternation or online check.
      connection = new NIMessageRouterSocketConnection(getKey(), getPrimaryIP(), getPrimaryPort(), true);
    }

    // Marks the entry as needing an update on every call, including when no connection was built.
    updateNeeded();
    return connection;
  }
}
