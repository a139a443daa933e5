/*
 * Listens on a multicast group for broadcasts from other nodes and merges each one into the shared
 * routing and domain group tables. run owns one multicast socket bound to a single local
 * interface. A 16-second receive timeout gives it a regular chance to check whether that
 * interface's address changed and, if so, rebuild the socket. Each received datagram is parsed as
 * a broadcast message, filtered by storage plex name, and either added as a new routing entry or
 * merged into the existing one. shutdown stops the loop by closing the socket from another thread.
 */
package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NIMessageRouterDiscoveryThread extends Thread {

	private static final Logger logger = NILoggerFactory.getLogger(NIMessageRouterDiscoveryThread.class);
	
	private NIMessageRouterThread router;
	private InetAddress group;
	private int port;
	private MulticastSocket s;
	private InetAddress ip;
	/**
	 * Selects which of the node's two interface addresses checkIP compares against, and is passed
	 * on to routing entry updates.
	 */
	private boolean primaryIP = false;
	
	
	public NIMessageRouterDiscoveryThread(InetAddress serverIP, int broadcastPort, boolean primaryInterface)
			throws UnknownHostException {
		super("NIMessageRouterDiscoveryThread - " + broadcastPort);

		group = NIMessageRouterMetaData.getBroadcastInetAddress();
		port = broadcastPort;
		ip=serverIP;
		primaryIP = primaryInterface;
		logger.trace("Name: " + getName() + "Thread" + group.toString() + port);		
	}//end constructor

	public void run() {
		try {
			boolean startNewRead = true;
			setupMulticastSocket();
			

			while (true) {

				// Datagrams longer than 1024 bytes are truncated to fit this buffer.
				byte[] buffer = new byte[1024];
				DatagramPacket recv = new DatagramPacket(buffer, buffer.length);
				try {
					s.receive(recv);
				} catch (SocketTimeoutException e) {
					checkIP();
					// A timeout leaves recv empty, so this flag skips processing for this pass
					// only and is set back to true on the next pass.
					startNewRead=false;
				}
				if (startNewRead) {
					if (!processMessage(recv.getData())) {
						logger
								.trace("["
										+ getName()
										+ "] Can not read broadcast message  "
										+ recv.getAddress().toString());
					}
				} else {
					startNewRead=true;
				}
				buffer = null;
				recv = null;
			}// end of while
		} catch (SocketException soEx) {
			logger
					.debug_general("["
							+ getName()
							+ "] Socket Exception  "
							+ soEx.getMessage()
							+ "  Thread is terminating");
		} catch (IOException e) {
			logger
					.debug_general("["
							+ getName()
							+ "] IO Exception  "
							+ e.getMessage()
							+ "  Thread is terminating");
		}

		
	}

	private void setupMulticastSocket() throws IOException {
		s = new MulticastSocket(port);
		s.setInterface(ip);
		s.joinGroup(group);
		// Without this timeout receive would block indefinitely and checkIP would never run.
		s.setSoTimeout(16000);
		
		
	}
	
	private void checkIP() throws IOException {
		InetAddress checkIP = primaryIP ? NIMessageRouterMetaData.getPrimaryInetAddress() : NIMessageRouterMetaData.getSecondaryInetAddress();
		logger.trace("["+getName()+"] Checking for new IP "+checkIP.getHostAddress());	
		// Compares against the address the metadata reports now, so a primary interface that moves
		// to a new address gets its socket rebuilt on that address at the next timeout.
		if (!ip.equals(checkIP)) {
			try {
					// A failure to leave the group is only logged, so the socket is still rebuilt.
					s.leaveGroup(group);
			} catch (IOException e) {
					logger.warning("Leaving broadcast group encountered problem: "+e.getMessage());
			}
			
			ip=checkIP;
			s.close();
			setupMulticastSocket();
			logger.warning("["+getName()+"] changing interface to "+checkIP);	
		}
	}

	public void shutdown() {
		// Interrupting alone does not unblock a socket receive; closing the socket is what ends
		// run.
		this.interrupt();
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
				logger.throwable(e);
			}
		}
	}// end method

	private boolean processMessage(byte[] data) {
		NIBroadcastMessage broadMessage = null;
		NIRoutingTableEntry routingEntry = null;
		boolean retBool = true;
		NIRoutingTableEntry old = null;
		boolean ipChanged = false;

		try {
			broadMessage = new NIBroadcastMessage(data);

			if (!isValidStoragePlex(broadMessage.getStoragePlexName())) {
				retBool = false;
				logger.trace("[" + getName() + "] Node was not added : "
						+ broadMessage.getServerName() + " StoragePlex: "
						+ broadMessage.getStoragePlexName());
			} else {
				routingEntry = new NIRoutingTableEntry(broadMessage);
				// Entries are matched by key: a key not yet present is added to both the routing
				// table and the domain group table, while a known key is updated in place.
				old = NIRoutingTable.getRoutingTable().get(routingEntry.getKey());
				if (old == null) {
					logger.debug_general(routingEntry.toString());
					NIRoutingTable.getRoutingTable().add(routingEntry);
					NIDomainGroupTable.getDomainGroupTable().add(routingEntry.getDomainGroupID(),broadMessage.getServerName());
				} else {
					// Any change of primary or secondary address drops the existing connection for
					// that key from the connection monitor, after the entry itself has been
					// updated.
					ipChanged = (!routingEntry.getPrimaryIP().equals(old.getPrimaryIP()) ||
							!routingEntry.getSecondaryIP().equals(old.getSecondaryIP()));
					if (ipChanged) {	
						logger.warning("Entry changed IPs, updating connection table. new = ["+
							routingEntry.getPrimaryIP().getHostAddress()+", "+
							routingEntry.getSecondaryIP().getHostAddress()+
							"] old = ["+
							old.getPrimaryIP().getHostAddress()+", "+
							old.getSecondaryIP().getHostAddress()+"]");
					}
					old.update(routingEntry,isPrimaryIP());
					if (ipChanged) {
						NIMessageRouterConnectionMonitor.getConnectionMonitor().remove(old.getKey());
						logger.warning("Removing old connection for "+old.getKey());
					}
				}
			}
		} catch (UnknownHostException e) {
			logger.throwable(e);
			logger
					.warning("Can not create InetAddress from string in NIBroadcastMessage.");
			retBool = false;
		} catch (Exception e) {
			logger.throwable(e);
			retBool = false;
		}
		return retBool;
	}

	private boolean isValidStoragePlex(String broadcastStoragePlex) {
		boolean retBool = false;
		// An empty local plex name or "*" accepts broadcasts from any plex; otherwise the names
		// must match exactly, so local "A" accepts "A" but rejects "B".
		if (NIMessageRouterMetaData.getStoragePlexName().length() == 0) {
			retBool = true;
		} else if (NIMessageRouterMetaData.getStoragePlexName().equals(broadcastStoragePlex)) {
			retBool = true;
		} else if (NIMessageRouterMetaData.getStoragePlexName().equals("*")) {
			retBool = true;
		}
		return retBool;
	}
	
	private boolean isPrimaryIP() {
		return primaryIP;
	}

}
