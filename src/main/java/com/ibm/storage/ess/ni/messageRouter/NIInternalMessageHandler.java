/*
 * Dispatches incoming router messages by their numeric message type: whole routing-table
 * replacements, single-entry status marks, peer checks, table resets, ESS node additions and
 * removals, and ping replies, with any other type written to the input stream of process channel
 * 666 for clients. processMessage is the synchronized entry point on the singleton, so one message
 * is handled at a time per instance. Most handlers change the shared NIRoutingTable and
 * NIDomainGroupTable singletons and persist through NIRoutingTableFile. A new routing table is
 * verified first, which can itself clear or reinitialise tables, and only then merged, with the
 * static noHMC flag linking the two steps.
 */
package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.util.NICircularBufferOverflowException;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * NIInternalMessageHandler receives and processes MR Messages.
 * 
 */
public class NIInternalMessageHandler {
  private static final Logger logger = NILoggerFactory.getLogger(NIInternalMessageHandler.class);
  /**
   * Reset to false at the start of each new routing table and set true only by
   * verifyNewRoutingTable when this server is HMC2 and the received table has no HMC1 entry;
   * updateHmcRoutingTable reads it to skip clearing the domain group table.
   */
  private static boolean noHMC = false;
  private static NIMessage msg = null;

  private static NIInternalMessageHandler msgHandler = null;

  private NIInternalMessageHandler() {
  }

  // Method used to retrieve the message handler
  public static synchronized NIInternalMessageHandler getInternalMessageHandler() {
    // Creation happens once because the method is synchronized, so concurrent first callers
    // receive the same instance.
    if (msgHandler == null) {
      msgHandler = new NIInternalMessageHandler();
    }
    return msgHandler;
  }

  // Dispatches an incoming message by its message type
  public synchronized void processMessage(NIMessage message) {
    try {
      if ((NIAgentProperties.getAgentType() == 2) || (NIAgentProperties.getAgentType() == 3)) {
        heartbeat(message);
      }
      // The cast assumes the payload is an NIMessageRouterMessage; if it is not, the
      // ClassCastException is only logged by the outer catch, so the message is dropped rather
      // than passed to clients.
      final int messageType = ((NIMessageRouterMessage) message.getMessage()).getMessageType();

      if (messageType == 2) {
        // Types 2 and 7 both replace the routing table; 7 passes true, which during verification
        // also accepts an HMC2 entry as a match when this server is HMC1.
        newRoutingTable(message, false);
      } else if (messageType == 7) {
        newRoutingTable(message, true);
      } else if (messageType == 9) {
        checkPeerMsg(message);
      } else if (messageType == 11) {
        reinitializetables();
      } else if (messageType == 14) {
        // Types 14 and 13 share one handler, which removes the listed nodes for 13 and adds them
        // otherwise.
        cecConfiguration(message, messageType);
      } else if (messageType == 13) {
        cecConfiguration(message, messageType);
      } else if (messageType == 12) {
        removePeer();
      } else if (messageType == 5) {
        // Type 5 gets an immediate type 6 reply to its sender and changes no state.
        returnMessage(message.getMessageHeader(), new NIMessageRouterMessage(6));
      } else if ((messageType == 3) || (messageType == 4)) {
        updateRoutingTableEntry(message);
      } else {
        // must be a message for a client so place it on the client input stream.
        try {
          // getChannel is not null-checked here, so a missing channel ends in an exception logged
          // by the outer catch; open is called before every write.
          final NIMessageRouterInputStream iStream = getChannel().getNIMessageRouterInputStream();
          iStream.open();
          iStream.writeObject(message.getMessage());
        } catch (final NICircularBufferOverflowException bo) {
          NIInternalMessageHandler.logger.throwable(bo);
          // Only this one message is dropped on overflow; the sender address is logged so the loss
          // can be traced.
          NIInternalMessageHandler.logger.warning("Buffer overflow.  Dropped Incoming message from::  " + message.getMessageHeader().getSourceAddress().toString());
        }
      }
    } catch (final Exception e) {
      NIInternalMessageHandler.logger.throwable(e);
    }

    // release the reference
    message = null;
  }

  // finalize method disabled
  public void finalize() {

  }

  /**
   * Sends message back to the source of the header, addressed by that source's process channel ID
   * and ESS server name. A null channel or output stream ends the attempt with an error log and
   * nothing sent; exceptions are logged and not rethrown.
   */
  private static void returnMessage(final NIMessageHeader messageHeader, final NIMessageRouterMessage message) {

    try {
      final NIMessageRouterChannel niMessageRouterChannel = NIInternalMessageHandler.getChannel();
      if (niMessageRouterChannel == null) {
        NIInternalMessageHandler.logger.error("getChannel() returned null channel. Trying to recreate.");
      } else {

        // Get the output stream of the MR channel
        final NIMessageRouterOutputStream oStream = niMessageRouterChannel.getNIMessageRouterOutputStream();
        if (oStream == null) {
          NIInternalMessageHandler.logger.error("Can not get outputStream");
        } else {

          final NIMessageRouterAddress destAddress = new NIMessageRouterAddress(messageHeader.getSourceAddress().getProcessChannelID(), messageHeader.getSourceAddress()
              .getEssServerName());
          // send the reply back to the source of the original message
          final NIMessageRouterReturnStatus status = oStream.send(destAddress, message.getMessageType(), message);
          // Any status other than 9 is treated as a failed send and only logged; there is no
          // retry.
          if (status.getStatus() != 9) {
            NIInternalMessageHandler.logger.error("MR Server:  " + NIMessageRouterMetaData.getEssServerName() + "  can not return message: " + message.getMessageType() + "  Status: "
                + status.getStatus() + "  Destination:  " + destAddress.toString());
          }
        }
      }
    } catch (final Exception e) {
      NIInternalMessageHandler.logger.throwable(e);
    }
  }

  /**
   * Runs verification, then on success merges, writes the file and replies with type 3 carrying
   * the original destination address; on rejection every received entry is logged and no reply is
   * sent. The returned flag is not used by processMessage.
   */
  private boolean newRoutingTable(final NIMessage message, final boolean lastLiveList) {
    boolean good = false;
    NIInternalMessageHandler.noHMC = false;
    final Map routeTable = ((NIMessageRouterMessage) message.getMessage()).getTableEntries();
    NIInternalMessageHandler.logger.debug_general("New Routing Table Received  " + NIMessageRouterMetaData.getEssServerName());
    // Verification has side effects even when it rejects: for an HMC-domain server it empties both
    // tables, and since no merge follows they stay empty.
    if (!verifyNewRoutingTable(routeTable, lastLiveList)) {
      NIInternalMessageHandler.logger.error("Received bad routing information.  Unable to recognize current node in table.  No updates performed");
      for (final Iterator iter = routeTable.values().iterator(); iter.hasNext();) {
        final NIRoutingTableEntry entry = (NIRoutingTableEntry) iter.next();
        NIInternalMessageHandler.logger.error("Rejected entry:   " + entry.toString());
      }
    } else {

      updateRoutingTable(routeTable); // update the routing table
      NIInternalMessageHandler.returnMessage(message.getMessageHeader(), new NIMessageRouterMessage(3, message.getMessageHeader()
          .getDestinationAddress()));
      good = true;
    }
    return good;
  }

  /**
   * Looks up the entry of the sending server by its ESS server name; type 3 calls nodeUpdated and
   * type 4 calls updateNeeded on it.
   */
  private void updateRoutingTableEntry(final NIMessage message) {
    final NIMessageHeader header = message.getMessageHeader();
    final int messageType = ((NIMessageRouterMessage) message.getMessage()).getMessageType();
    final NIRoutingTableEntry rNode = NIRoutingTable.getRoutingTable().get(header.getSourceAddress().getEssServerName());
    if (messageType == 3) {
      rNode.nodeUpdated();
    } else if (messageType == 4) {
      rNode.updateNeeded();
    }
    // Adding the modified entry back stores it under its key in the routing table.
    NIRoutingTable.getRoutingTable().add(rNode);
  }

  private static NIMessageRouterChannel getChannel() {
    // Both replies and client-bound messages use the channel registered under ID 666.
    return NIProcessChannelTable.getProcessChannelTable().get(666);
  }

  private void updateRoutingTable(final Map routeTable) {

    // The merge depends on this server's domain group: an HMC server takes every received entry,
    // any other server takes the HMC1 and HMC2 entries plus updates to entries it already knows.
    if (NIMessageRouterMetaData.getGroupDomainID().compareTo("HMC") == 0) {
      updateHmcRoutingTable(routeTable);
    } else {
      updateCecRoutingTable(routeTable);
    }
    final NIRoutingTableFile rtf = new NIRoutingTableFile(NIMessageRouterMetaData.getFileNamePath());
    rtf.writeRoutingTableFile(null);

  }

  /**
   * Replies with type 10 and a map holding the factory's peer under its key, or an empty map when
   * there is no peer; the server is marked online before the reply is sent.
   */
  private void checkPeerMsg(final NIMessage message) {
    // collect peer information
    final Map myEntry = Collections.synchronizedMap(new HashMap());
    final NIRoutingTableEntry peer = NIMessageRouterFactory.getInstanceOf().getPeer();
    if (peer != null) {
      myEntry.put(peer.getKey(), peer);
    }
    NIMessageRouterMetaData.setEssServerStateOnline();
    NIInternalMessageHandler.returnMessage(message.getMessageHeader(), new NIMessageRouterMessage(10, myEntry));
  }

  /**
   * For example, a received table with HMC1, a known entry A and an unknown entry B adds HMC1,
   * removes any existing HMC2, replaces A and ignores B. HMC entries present are added to the
   * routing and domain group tables and removed from the connection monitor.
   */
  private void updateCecRoutingTable(final Map routeTable) {

    // Modify the Routing table and domain group tables
    // Update the communication monitor

    final NIRoutingTableEntry hmc1Node = (NIRoutingTableEntry) routeTable.get("HMC1");
    final NIRoutingTableEntry hmc2Node = (NIRoutingTableEntry) routeTable.get("HMC2");

    if (hmc1Node != null) {
      // hmc1Node has been updated. Add replace existing values

      NIMessageRouterConnectionMonitor.getConnectionMonitor().remove("HMC1");
      NIRoutingTable.getRoutingTable().add(hmc1Node);
      NIDomainGroupTable.getDomainGroupTable().add(hmc1Node.getDomainGroupID(), hmc1Node.getEssServerName());

      NIInternalMessageHandler.logger.debug_general("Updated HMC1:   " + hmc1Node.toString());
      // Removing it from the received map keeps the loop below from adding HMC1 again now that it
      // is in the routing table; this changes the map carried by the message.
      routeTable.remove("HMC1");
    } else {
      // If hmc1 does not exist clear it from the routing tables
      if (NIRoutingTable.getRoutingTable().get("HMC1") != null) {
        NIRoutingTable.getRoutingTable().remove("HMC1");
        // Removing the last server from the HMC domain group also drops that group from the domain
        // group table.
        NIDomainGroupTable.getDomainGroupTable().remove("HMC", "HMC1");
        NIInternalMessageHandler.logger.debug_general("Removed HMC1");
      }
    }
    if (hmc2Node != null) {

      NIRoutingTable.getRoutingTable().add(hmc2Node);
      NIDomainGroupTable.getDomainGroupTable().add(hmc2Node.getDomainGroupID(), hmc2Node.getEssServerName());

      NIMessageRouterConnectionMonitor.getConnectionMonitor().remove("HMC2");
      NIInternalMessageHandler.logger.debug_general("Updated HMC2:   " + hmc2Node.toString());
      routeTable.remove("HMC2");
    } else {
      // If HMC2 does not exist clear it from the routing tables
      if (NIRoutingTable.getRoutingTable().get("HMC2") != null) {
        NIRoutingTable.getRoutingTable().remove("HMC2");
        NIDomainGroupTable.getDomainGroupTable().remove("HMC", "HMC2");
        NIInternalMessageHandler.logger.debug_general("Removed HMC2");
      }
    }

    // Update the remaining entries that are already in the routing table
    for (final Iterator iter = routeTable.values().iterator(); iter.hasNext();) {
      final NIRoutingTableEntry entry = (NIRoutingTableEntry) iter.next();

      // Only keys already in the routing table are replaced; new non-HMC entries are ignored on a
      // CEC.
      if (NIRoutingTable.getRoutingTable().contains(entry.getKey())) {
        NIRoutingTable.getRoutingTable().add(entry);
        NIInternalMessageHandler.logger.debug_general("Updated entry:   " + entry.toString());
      }
    }
  }

  private boolean verifySerialNumbers(final Map routeTable) {
    NIRoutingTableEntry tmpEntry = null;
    boolean verified = true;
    for (final Iterator iter = routeTable.values().iterator(); iter.hasNext();) {
      final NIRoutingTableEntry entry = (NIRoutingTableEntry) iter.next();
      tmpEntry = NIRoutingTable.getRoutingTable().get(entry.getKey());
      if (tmpEntry != null) {
        if (tmpEntry.getEssServerName().compareTo(entry.getEssServerName()) != 0) {
          verified = false;
          NIInternalMessageHandler.logger.error("Mismatched ESS Server Names for entry " + entry);
        }

      }
    }
    return verified;
  }

  /**
   * For an HMC-domain server verifyNewRoutingTable has already emptied both tables, so afterwards
   * they hold exactly the received entries.
   */
  private void updateHmcRoutingTable(final Map routeTable) {

    // Only clear the domain group table when an HMC is present
    if (NIInternalMessageHandler.noHMC == false) {
      NIDomainGroupTable.getDomainGroupTable().clear(); // clear all domain group entries
    }

    for (final Iterator iter = routeTable.values().iterator(); iter.hasNext();) {
      final NIRoutingTableEntry entry = (NIRoutingTableEntry) iter.next();

      NIRoutingTable.getRoutingTable().add(entry);
      NIDomainGroupTable.getDomainGroupTable().add(entry.getDomainGroupID(), entry.getEssServerName());
      NIInternalMessageHandler.logger.debug_general("Updated entry:   " + entry.toString());
    }
  }

  /**
   * Returns true when an entry matches this server (or, for a peer update, HMC2 while this server
   * is HMC1), each match updating the metadata. For a non-HMC server the pair of this server's IP
   * and a same-group IP must also pass checkDomainIP, else the table is rejected.
   */
  private boolean verifyNewRoutingTable(final Map routeTable, final boolean isPeerUpdate) {
    // verify that the routing table contains the information
    // this ESS server requires
    boolean good = false;
    boolean hmc1 = false;
    InetAddress myIP = null;
    InetAddress domainGroupIP = null;

    for (final Iterator iter = routeTable.values().iterator(); iter.hasNext();) {
      final NIRoutingTableEntry entry = (NIRoutingTableEntry) iter.next();
      if (entry.getEssServerName().compareTo("HMC1") == 0) {
        hmc1 = true;
      }
      if ((NIMessageRouterMetaData.isNodeThisServer(entry)) || ((isPeerUpdate) && (entry.getEssServerName().compareTo("HMC2") == 0) && (NIMessageRouterMetaData.getEssServerName().compareTo("HMC1") == 0))) {
        NIMessageRouterMetaData.updateMetaData(entry);
        good = true;
      }
      if (!(NIMessageRouterMetaData.getGroupDomainID().compareTo("HMC") == 0)) {
        if (NIMessageRouterMetaData.isNodeThisServer(entry)) {
          myIP = entry.getIP();
        } else {
          if (entry.getDomainGroupID().compareTo(NIMessageRouterMetaData.getGroupDomainID()) == 0) {
            // When several entries share this server's domain group, the last one iterated wins,
            // so the map's iteration order decides which IP is checked.
            domainGroupIP = entry.getIP();
          }
        }
      }
    }

    if (!(NIMessageRouterMetaData.getGroupDomainID().compareTo("HMC") == 0)) {
      final NIRoutingTableFile rtFile = new NIRoutingTableFile(NIMessageRouterMetaData.getFileNamePath());
      // Either IP is still null here if no matching entry was found; it is passed on as is.
      if (!rtFile.checkDomainIP(myIP, domainGroupIP)) {
        good = false;
      }
    }

    // When this server is HMC2 and no HMC1 entry arrived, HMC2 is dropped from the received map,
    // tables and routing information are reinitialised, the server goes online and noHMC is set;
    // this runs whether or not verification succeeded.
    if ((hmc1 == false) && ((NIMessageRouterMetaData.getEssServerName().compareTo("HMC2") == 0))) {
      routeTable.remove("HMC2");
      reinitializetables();
      NIMessageRouterMetaData.setEssServerStateOnline();
      NIInternalMessageHandler.noHMC = true;
    } else {
      if (NIMessageRouterMetaData.getGroupDomainID().compareTo("HMC") == 0) {
        NIRoutingTable.getRoutingTable().clear();
        NIDomainGroupTable.getDomainGroupTable().clear();
      }
    }
    return good;
  }

  /**
   * In-memory tables are cleared before the routing table file reinitialises the stored routing
   * information.
   */
  private void reinitializetables() {
    NIRoutingTable.getRoutingTable().clear();
    NIDomainGroupTable.getDomainGroupTable().clear();
    final NIRoutingTableFile rtf = new NIRoutingTableFile(NIMessageRouterMetaData.getFileNamePath());
    rtf.reinitializeRoutingInformation();
  }

  /**
   * Drops HMC2 from the routing table and the HMC domain group, then persists through the factory
   * with saveChanges(0).
   */
  private void removePeer() {
    NIRoutingTable.getRoutingTable().remove("HMC2");
    NIDomainGroupTable.getDomainGroupTable().remove("HMC", "HMC2");
    NIInternalMessageHandler.logger.debug_general("Removed HMC2");
    final NIMessageRouterConfigurationInterface aFactoryInstance = (NIMessageRouterConfigurationInterface) NIMessageRouterFactory.getInstanceOf();
    aFactoryInstance.saveChanges(0);
  }

  // message type 13 removes the listed ESS nodes, any other type adds them
  private void cecConfiguration(final NIMessage message, final int msgType) {
    // The catch is outside the loop, so an exception on one entry skips all remaining entries;
    // each entry is copied into an NIMessageRouterEssNodeData with its name, both IPs, both ports
    // and domain group.
    try {
      final Map cecMap = ((NIMessageRouterMessage) message.getMessage()).getTableEntries();
      for (final Iterator iter = cecMap.values().iterator(); iter.hasNext();) {
        final NIRoutingTableEntry cecEntry = (NIRoutingTableEntry) iter.next();
        final NIMessageRouterEssNodeData cec = new NIMessageRouterEssNodeData(cecEntry.getEssServerName(), cecEntry.getPrimaryIP(), cecEntry.getSecondaryIP(), cecEntry.getPrimaryPort(),
            cecEntry.getSecondaryPort(), cecEntry.getDomainGroupID());
        if (msgType == 13) {
          ((NIMessageRouterConfigurationInterface) NIMessageRouterFactory.getInstanceOf()).removeEssNode(cec);
        } else {
          ((NIMessageRouterConfigurationInterface) NIMessageRouterFactory.getInstanceOf()).addEssNode(cec);
        }
      }
    } catch (final Exception ex) {
      NIInternalMessageHandler.logger.throwable(ex);
    }
  }

  private void heartbeat(final NIMessage message) {

  }

}
