package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class provides the definition and implementation of the
 * <b>Management facility</b> functional commands for the configuration or management 
 * of network address to IP address translation tables used to apply communication routing 
 * models for distributed (HMC API) message communication between HMC1 and the ESS Cluster
 * nodes. This facility provides the foundation for the application of distributed message
 * traversal along both local and wide area network and administration boundaries. 
 *
 */ 

public class NIMessageRouterConfigurationInterface extends NIMessageRouter {

	// Constant declarations:
	private static final int MAX_RETRIES = 2000;

    private static NIMessageRouter singleton = null;
    
    protected NIMessageRouterConfigurationInterface() {
        super();
    }
    
	//-----------------------------------------------------------------------------------------
	// Get routing table entry
	//-----------------------------------------------------------------------------------------
	/**
	 * This method returns the node data of the named ESS Server Node, or null if the node
	 * is not in the routing table.   
	 */	
    synchronized public NIMessageRouterEssNodeData getEssNode(String essServerName) { 
       
    	// Stays null both when the name is absent from the routing table and when building the
    	// node data throws IOException, which is only logged. Callers cannot tell the two cases
    	// apart.
    	NIMessageRouterEssNodeData essNodeData = null;
                
        NIRoutingTableEntry routingTableEntry = NIRoutingTable.getRoutingTable().get(essServerName);
        if (routingTableEntry != null) {
            try {
            	essNodeData = new NIMessageRouterEssNodeData(
            			routingTableEntry.getEssServerName(),  
            			routingTableEntry.getPrimaryIP(),
            			routingTableEntry.getSecondaryIP(),
            			routingTableEntry.getPrimaryPort(),
            			routingTableEntry.getSecondaryPort(),
            			routingTableEntry.getDomainGroupID());
            } catch(IOException ioe) {
                logger.throwable(ioe);
            }            
        }
        return essNodeData;
    }
       
	//-----------------------------------------------------------------------------------------
	// Add routing node
	//-----------------------------------------------------------------------------------------
	/**
	 * This method populates a routing table on a single ESS Server Node.   
	 */	
    synchronized public NIMessageRouterReturnStatus addEssNode(NIMessageRouterEssNodeData essNodeData) {
        NIRoutingTableEntry routingTableEntry = null; 
                
        // Status 9 is the value every check in this class treats as success; the negative codes
        // set below are failures.
        NIMessageRouterReturnStatus status = new NIMessageRouterReturnStatus(9);        
        // On HMC2 only the two HMC entries are handled locally. Any other node is sent to HMC1 as
        // message type 14 and nothing changes here, so the returned status reflects only that
        // send.
        if (NIMessageRouterMetaData.getEssServerName().compareTo("HMC2") == 0
        		&& !(essNodeData.getEssServerName().compareTo("HMC1") == 0)
        		&& !(essNodeData.getEssServerName().compareTo("HMC2") == 0)) {
        	status = forwardMessageToHMC1(essNodeData, 14);
        } else {
        	// The server is marked online before the entry is added and the changes are saved and
        	// propagated.
        	NIMessageRouterMetaData.setEssServerStateOnline();
        	// addNode replaces any entry with the same server name, so adding a known node updates
        	// it.
        	routingTableEntry = addNode(essNodeData);
        	if (routingTableEntry == null) {
                status = new NIMessageRouterReturnStatus(-20);
        	} else {
        		// If the added entry describes this very server, its data also becomes this
        		// server's own metadata.
        		if (NIMessageRouterMetaData.isNodeThisServer(routingTableEntry)) {
        			NIMessageRouterMetaData.updateMetaData(routingTableEntry);
        		}
        		// Save routing information
        		status = saveChanges(2);
        	}
        }
        return status;
    }

	
	//-----------------------------------------------------------------------------------------
	// Add management peer node
	//-----------------------------------------------------------------------------------------
	/**
	 * This method adds the management peer to the routing table, provided the peer can be reached.   
	 */	
    synchronized public NIMessageRouterReturnStatus addManagementPeerNode(NIMessageRouterEssNodeData essNodeData) {
        NIRoutingTableEntry routingTableEntry = null; 
                
        NIMessageRouterReturnStatus status = new NIMessageRouterReturnStatus(9);
        // The peer must be in the routing table before the connectivity test, because
        // isNodeConnected looks the node up by name and reports -6 for unknown names.
        routingTableEntry = addNode(essNodeData);
        if (routingTableEntry == null) {
            status = new NIMessageRouterReturnStatus(-20);
        } else {
        	// Test to see if we can communicate with the peer
            status = isNodeConnected(essNodeData);
            // An unreachable peer is taken out of both tables again and -12 is returned. Nothing
            // is written to disk in that case.
            if (status.getStatus() != 9) {
               	status = new NIMessageRouterReturnStatus(-12);
               	// Remove peer from routing table
               	NIRoutingTable.getRoutingTable().remove(essNodeData.getEssServerName());
               	NIDomainGroupTable.getDomainGroupTable().remove(essNodeData.getDomainGroupID(), essNodeData.getEssServerName());;
            } else {
            	// A failed save is reported as -12, but the peer stays in the table and the server
            	// is still marked online.
            	status = saveChanges(7);
            	if (status.getStatus() != 9) {
                   	status = new NIMessageRouterReturnStatus(-12);
            	}
            	NIMessageRouterMetaData.setEssServerStateOnline();
            } 
       	}
        return status;
    }

	//-----------------------------------------------------------------------------------------
	// Remove routing node
	//-----------------------------------------------------------------------------------------
	/**
	 * This method removes an ESS node from the Message Router routing table from all the ESS nodes
	 *    
	 * 1) If this node is HMC2 and the node to remove is not an HMC, the remove is forwarded to HMC1 for processing  
	 * 2) Otherwise the node entry is removed from the local route table and the node is told to remove itself 
	 */	
    synchronized public NIMessageRouterReturnStatus removeEssNode(NIMessageRouterEssNodeData essNodeData) {
        NIMessageRouterReturnStatus status = null;
	
		//
		//  Check for special logic required when processing request on
		//   the secondary HMC.
		//
	    if (NIMessageRouterMetaData.getEssServerName().compareTo("HMC2") == 0
	 		  && !(essNodeData.getEssServerName().compareTo("HMC1") == 0)
			  && !(essNodeData.getEssServerName().compareTo("HMC2") == 0)) {
			// This is the same HMC2 rule as in addEssNode, with message type 13 for removal.
			status = forwardMessageToHMC1(essNodeData, 13);
	    } else {	// This node has the HMC1 or HMC2 role in setting up or servicing an ESS node.
	        NIRoutingTable routingTable = NIRoutingTable.getRoutingTable();
	        NIDomainGroupTable aNIDomainGroupTable = NIDomainGroupTable.getDomainGroupTable();
	        NIRoutingTableEntry routingTableEntry = routingTable.get(essNodeData.getEssServerName());
	        // Set status
	        NIMessageRouterMetaData.setEssServerStateOnline();
	        // The node is told to remove itself (message 11) before its local entry goes. A null
	        // entry, or this server's own entry, yields 9 without any message.
	        status = removeNode(routingTableEntry);
	        // Check for ESS server name
	        if (routingTableEntry != null
	        	&& routingTableEntry.getEssServerName().compareTo("HMC1") == 0
	     		&& NIMessageRouterMetaData.getEssServerName().compareTo("HMC2") == 0) {
	        	// When HMC2 removes HMC1, the peer removal message 12 is sent as well, and its
	        	// result replaces the status from removeNode.
	        	status = removePeer(routingTableEntry);
	       	}
	        if (routingTableEntry != null) {
				// For an unknown name nothing local changes, yet the later save and propagation in
				// the else branch still run.
				routingTable.remove(routingTableEntry.getKey());
		        NIDomainGroupTable.getDomainGroupTable().remove(routingTableEntry.getDomainGroupID(), routingTableEntry.getEssServerName());
		        logger.debug_general("Remove IP");
		        logger.debug_general(routingTableEntry.toString());
			}
	        
	        // Delete all local information
	        if (routingTableEntry != null
	        	&& NIMessageRouterMetaData.isNodeThisServer(routingTableEntry)) {
	        	// When removing this server itself, HMC2 tells its HMC1 peer to drop it, and any
	        	// other node notifies every node in the table. Both happen before the tables are
	        	// cleared, because propagation walks the routing table.
	        	if (routingTableEntry.getEssServerName().compareTo("HMC2") == 0) {
	        		NIRoutingTableEntry peerEntry = routingTable.get("HMC1");
	        		if (peerEntry != null) {
	        			status = removePeer(peerEntry);
	        		}
	        	} else {
		        	// Notify the other nodes
		        	propagateChanges(true, 11);
	        	}

        		// Ensure node state is unknown now
	        	NIMessageRouterMetaData.setEssServerName(null);
	        	
	        	// Delete the routing table on this node
	        	NIRoutingTable.getRoutingTable().clear();
	        	// Server name, both tables and the routing file are all reset, so this node holds
	        	// no routing state afterwards.
	        	NIDomainGroupTable.getDomainGroupTable().clear();
	        	
		        // Save routing information
	        	NIRoutingTableFile routingTableFile = new NIRoutingTableFile(NIMessageRouterMetaData.getFileNamePath());	                	
	        	routingTableFile.reinitializeRoutingInformation();
	        	
			} else {
				// When HMC2 loses HMC1, both HMC entries are dropped and the routing file is
				// reinitialized. The remaining ESS entries and their domain groups are then put
				// back. Example: with HMC1 already removed above, {HMC2, A, B} ends as {A, B},
				// which saveChanges then writes.
				if (routingTableEntry != null
		        	&& routingTableEntry.getEssServerName().compareTo("HMC1") == 0
		     		&& NIMessageRouterMetaData.getEssServerName().compareTo("HMC2") == 0)  {	           

		 			routingTable.remove("HMC1");
		 			routingTable.remove("HMC2");
		 			// This snapshot is keyed by entry key. It is needed because the table is
		 			// cleared before the entries are restored.
		 			Map primaryMap = Collections.synchronizedMap(new HashMap());
		 			
		 			// Keep a copy of the remaining entries
		 	        for (Iterator iterator = routingTable.iterator();
		 				 iterator.hasNext();) {
		 	            NIRoutingTableEntry entry = (NIRoutingTableEntry)iterator.next();
		 	            primaryMap.put(entry.getKey(), entry);
		 	     	}

			        // Save routing information
		        	NIRoutingTable.getRoutingTable().clear();
		        	aNIDomainGroupTable.clear();
		        	NIRoutingTableFile routingTableFile = new NIRoutingTableFile(NIMessageRouterMetaData.getFileNamePath());	                	
		        	routingTableFile.reinitializeRoutingInformation();
		        	
		 			// Restore the remaining entries
		 			Collection primaryEntryList = primaryMap.values();
		 			// Domain group membership is rebuilt from the restored entries, not kept from
		 			// before the clear.
		 			for (Iterator primaryIterator = primaryEntryList.iterator();
		 				 primaryIterator.hasNext();) {
		 				NIRoutingTableEntry routingEntry = (NIRoutingTableEntry)primaryIterator.next();
		 				routingTable.add(routingEntry);
		                aNIDomainGroupTable.add(routingEntry.getDomainGroupID(), routingEntry.getEssServerName());
		     		}
				}
			    // Save routing information
				saveChanges(2);
				// Remove from the connection table
				if (routingTableEntry != null) {
					// Removing from the connection monitor also closes the open connection to that
					// node.
					NIMessageRouterConnectionMonitor.getConnectionMonitor().remove(routingTableEntry.getEssServerName());
				}
	        }
	    }

        // On the non-self path this is the status of the remote removal steps; the result of
        // saveChanges is not part of it.
        return status;
    }

	//-----------------------------------------------------------------------------------------
	// Test to see if a node in the routing table is active i.e. connected
	//-----------------------------------------------------------------------------------------
	/**
	 * This method returns the response received after test the node for connectivity with the MR.   
	 */	
	synchronized public NIMessageRouterReturnStatus isNodeConnected(NIMessageRouterEssNodeData essNodeData) {
        // -6 stays the result for a name not in the routing table. The input stream is reset
        // first, so a type 6 reply left over from an earlier test cannot be read as this node's
        // answer.
        NIMessageRouterReturnStatus status = new NIMessageRouterReturnStatus(-6);

		// Clear up input stream
		getChannel().getNIMessageRouterInputStream().reset();

        
        NIRoutingTableEntry routingTableEntry = NIRoutingTable.getRoutingTable().get(essNodeData.getEssServerName());
        if (routingTableEntry != null
        	&& !NIMessageRouterMetaData.isNodeThisServer(routingTableEntry)) {
	        try {
				// Set addresses
	    		NIMessageRouterAddress toAddress = new NIMessageRouterAddress(666, essNodeData.getEssServerName());
				NIMessageRouterMessage msg = new NIMessageRouterMessage(5);
	
				getChannel().getNIMessageRouterOutputStream().send(toAddress, 5, msg);
			
				// This blocks the synchronized method for up to about 100 ms + 2000 x 250 ms =
				// 500.1 s when no message arrives.
				status = getIsNodeConnectedResponse();
	
	        } catch (Exception e) {
				logger.throwable(e);
				logger.warning("Unable to testEssNode" + essNodeData.getEssServerName());
	        }
        } else if (routingTableEntry != null 
        	&& NIMessageRouterMetaData.isNodeThisServer(routingTableEntry)) {
        	// This server counts as connected without sending anything.
        	status = new NIMessageRouterReturnStatus(9);        	
        }
		// Mark the routing table entry as needing an update
		if (status.getStatus() != 9
			&& routingTableEntry != null) {
			routingTableEntry.updateNeeded();
			NIRoutingTable.getRoutingTable().add(routingTableEntry);
		}
		return status;
	}		

	
	//-----------------------------------------------------------------------------------------
	// Check the management peer
	//-----------------------------------------------------------------------------------------
	/**
	 * This method tests whether the peer is reachable. If the peer does not answer, the
	 * routing information on this node is reinitialized.
	 */

	synchronized protected void checkPeer() {
		// Test to see if HMC1 is alive
		NIRoutingTableEntry primaryEntry = getPeer();
		// Without a peer entry nothing is checked and the state is left as it was.
		if (primaryEntry != null) {
			// The state stays unknown on every path except a type 10 reply, including when the
			// send fails or throws.
			NIMessageRouterMetaData.setEssServerStateUnknown();
			// Test to see if the MR is running on HMC1
			getChannel().getNIMessageRouterInputStream().reset();
       		try {
				// Set addresses
	    		NIMessageRouterAddress toAddress = new NIMessageRouterAddress(666, primaryEntry.getEssServerName());
				NIMessageRouterMessage msg = new NIMessageRouterMessage(9);
		
				NIMessageRouterReturnStatus remoteReturnStatus = 
				    getChannel().getNIMessageRouterOutputStream().send(toAddress, 9, msg);
				if (remoteReturnStatus.getStatus() == 9) {
					remoteReturnStatus = getCheckPeerResponse();
					// If no type 10 reply arrives within the wait (about 100 ms + 2000 x 500 ms =
					// 1000.1 s), this node forgets its name and wipes its tables and routing file.
					// A failed send does not.
					if (remoteReturnStatus.getStatus() != 9) {
						NIMessageRouterMetaData.setEssServerStateUnknown();
						
						NIMessageRouterMetaData.setEssServerName(null);
						
			        	NIRoutingTable.getRoutingTable().clear();
			        	NIDomainGroupTable.getDomainGroupTable().clear();
			        	
				        // Save routing information
			        	NIRoutingTableFile routingTableFile = new NIRoutingTableFile(NIMessageRouterMetaData.getFileNamePath());	                	
			        	routingTableFile.reinitializeRoutingInformation();
						
					} else {
						// Set the state
						NIMessageRouterMetaData.setEssServerStateOnline();
					}
				} else {
					NIMessageRouterMetaData.setEssServerStateUnknown();
				}

	        } catch (Exception e) {
				logger.throwable(e);
				logger.warning("Unable to check peer" + primaryEntry.getEssServerName());
	        }
		} 
	}

	//-----------------------------------------------------------------------------------------
	// Publish routing Table Entry Changes within MR
	//-----------------------------------------------------------------------------------------
	/**
	 * This method propagates the routing table changes to the nodes in the routing table
	 * 
	 * @param force 
	 *   true - resynchronise all known nodes 
	 *   false - only nodes not yet updated
	 * 
	 */

	synchronized protected NIMessageRouterReturnStatus propagateChanges(boolean force, int messageType) {
        NIMessageRouterReturnStatus status = new NIMessageRouterReturnStatus(9);
        NIRoutingTableEntry calledRoutingEntry = null;
        int messageCount = 0;
        // A non-forced call does nothing while the server state is unknown, and still returns 9.
        if (!force) {
			if (NIMessageRouterMetaData.isEssServerStateUnknown()) {
				return status;
			} 
		}
		
        // A copy is walked: the table may change while a node is waited for, and a failing next()
        // would otherwise repeat for ever.
        for (Iterator iterator = new java.util.ArrayList(NIRoutingTable.getRoutingTable().getTableMap().values()).iterator(); iterator.hasNext(); messageCount++) {
	        // Each node is handled in its own try, so one failing node does not stop propagation
	        // to the rest.
	        try {
	        	// Reset buffers
				getChannel().getNIMessageRouterInputStream().reset();
	        	
                // Forced calls reach every remote node; otherwise only entries not marked updated
                // are reached. This server's own entry is only marked updated.
                calledRoutingEntry = (NIRoutingTableEntry)iterator.next();
    			// Don't update nodes that have recently been updated
				if (force || !calledRoutingEntry.isNodeUpdated()) {
					// Ensure node is not this node
					if (!NIMessageRouterMetaData.isNodeThisServer(calledRoutingEntry)) {
					    if (force) {
					    	calledRoutingEntry.updateNeeded();
					    }
						 NIMessageRouterReturnStatus remoteReturnStatus = 
							 getChannel().getNIMessageRouterOutputStream().send(new NIMessageRouterAddress(666, calledRoutingEntry.getEssServerName()), 5, new NIMessageRouterMessage(5));

						 if (remoteReturnStatus.getStatus() == 9) {
		        			// status is overwritten per node. The result is that of the last node
		        			// whose send succeeded, or 9 when no node was reached.
		        			status = getIsNodeConnectedResponse();
		        			if (status.getStatus() != 9 && calledRoutingEntry != null) {
		        				calledRoutingEntry.updateNeeded();
		        				NIRoutingTable.getRoutingTable().add(calledRoutingEntry);
		        			}
		        		} else {
							logger.error("Unable to propagate changes to remote node  " + calledRoutingEntry.getEssServerName());		        		  
						}

					} else {
						calledRoutingEntry.nodeUpdated();
					}
		        }		         
	        } catch (Exception e) {
				logger.throwable(e);
				logger.error("Unable to propagate changes to remote node  " + calledRoutingEntry.getEssServerName());
				
		    }
	    }
       
        return status;
    }


    
	//-----------------------------------------------------------------------------------------
	// Persistently store a copy of the routing Table Entry
	//-----------------------------------------------------------------------------------------
	/**
	 * This method persistently stores the routing table and propagates the changes throughout 
	 * the MR network
	 */
	synchronized protected NIMessageRouterReturnStatus saveChanges(int messageType) {
        NIMessageRouterReturnStatus status = null;
        
        // flush the routing table to disk
        NIRoutingTableFile routingTable = new NIRoutingTableFile(NIMessageRouterMetaData.getFileNamePath());          
		// The file is written before propagation, so the disk copy is current even if no node can
		// be reached.
		routingTable.writeRoutingTableFile(null);
       
		// Propagate changes on this node
		status = propagateChanges(true, messageType);
		return status;		
	}
    
//---------------------------------------------------------------------------------
// Internal Subroutines
//---------------------------------------------------------------------------------

	private NIMessageRouterChannel getChannel() {
        // Every address built in this class uses the same 666 value as this channel lookup.
        return NIProcessChannelTable.getProcessChannelTable().get(666);
	}

    /**
     * Waits up to about 100 ms + 2000 x 250 ms = 500.1 s for a first message, then consumes
     * messages until a type 6 arrives. Other types are discarded with a 1 s pause each. If the
     * stream empties first, -6 is returned.
     */
    private NIMessageRouterReturnStatus getIsNodeConnectedResponse() throws Exception{

		NIMessageRouterReturnStatus status = new NIMessageRouterReturnStatus(-6);

		// Wait for at least one message
		int messageCount = 0;
		NIMessageRouterInputStream is = getChannel().getNIMessageRouterInputStream();
		Thread.sleep(100);
		while (messageCount < MAX_RETRIES
				&& is.availableMessages() <= 0) {
			messageCount++;
			Thread.sleep(250);
		}
	
		// Read messages from the input buffer
		while (is.availableMessages() > 0 
				&& status.getStatus() != 9) {
				
			NIMessageRouterMessage newMsg = null;
			newMsg = (NIMessageRouterMessage)is.readObject();
			int msgType = newMsg.getMessageType();
			if (msgType == 6) {
				status = new NIMessageRouterReturnStatus(9);
			} else {
				// Wait for message to be filled
				Thread.sleep(1000);
			}
		}
		return status;
    }

    /**
     * Same as getIsNodeConnectedResponse, but it waits for type 10 and polls every 500 ms, for up
     * to about 1000.1 s.
     */
    private NIMessageRouterReturnStatus getCheckPeerResponse() throws Exception{

		NIMessageRouterReturnStatus status = new NIMessageRouterReturnStatus(-6);

		// Wait for at least one message
		int messageCount = 0;
		NIMessageRouterInputStream is = getChannel().getNIMessageRouterInputStream();
		Thread.sleep(100);
		while (messageCount < MAX_RETRIES
				&& is.availableMessages() <= 0) {
			messageCount++;
			Thread.sleep(500);
		}
	
		// Read messages from the input buffer
		while (is.availableMessages() > 0 
				&& status.getStatus() != 9) {
				
			NIMessageRouterMessage newMsg = null;
			newMsg = (NIMessageRouterMessage)is.readObject();
			int msgType = newMsg.getMessageType();
			if  (msgType == 10) {
				// Found message
				status = new NIMessageRouterReturnStatus(9);
			} else {
				// Wait for message to be filled
				Thread.sleep(1000);
			}
		}
		return status;
    }

    private NIRoutingTableEntry addNode(NIMessageRouterEssNodeData nodeData) {
        
        NIRoutingTable routingTable = NIRoutingTable.getRoutingTable();
        NIDomainGroupTable aNIDomainGroupTable = NIDomainGroupTable.getDomainGroupTable();
        
        NIRoutingTableEntry routingEntry = null;
        
        // Check to see if already in table
        NIRoutingTableEntry testEntry = routingTable.get(nodeData.getEssServerName());
        // An existing entry with the same name is replaced by a new one built from nodeData, so no
        // field of the old entry is carried over.
        if (testEntry == null) {
			// Insert into the table
            routingEntry = new NIRoutingTableEntry(nodeData);
        } else {
        	// Replace the existing entry
        	routingTable.remove(testEntry.getKey());
            routingEntry = new NIRoutingTableEntry(nodeData);
    	    logger.debug_general("Add IP");
    	    logger.debug_general(routingEntry.toString());
    	}
    	
	    routingTable.add(routingEntry);
        aNIDomainGroupTable.add(routingEntry.getDomainGroupID(), routingEntry.getEssServerName());
    	
    	return routingEntry;
    }
    
    /**
     * A null entry or this server's own entry returns 9 without sending. Otherwise a failed send
     * gives -12 and an exception gives -20. The local tables are not touched here.
     */
    private NIMessageRouterReturnStatus removeNode(NIRoutingTableEntry routingTableEntry) {   	
       	// Delete entry from other nodes
    	NIMessageRouterReturnStatus removeStatus = new NIMessageRouterReturnStatus(9);
        
        // Clear up input stream
        getChannel().getNIMessageRouterInputStream().reset();

        if (routingTableEntry != null
                && !NIMessageRouterMetaData.isNodeThisServer(routingTableEntry)) {
			try {
			// Tell the node to remove itself
				 NIMessageRouterReturnStatus remoteReturnStatus = 
				    getChannel().getNIMessageRouterOutputStream().send(new NIMessageRouterAddress(666, routingTableEntry.getEssServerName()), 11, new NIMessageRouterMessage(11));
				
				 if (remoteReturnStatus.getStatus() == 9) {
					removeStatus = new NIMessageRouterReturnStatus(9);
				} else {
					removeStatus = new NIMessageRouterReturnStatus(-12);
				}
			} catch (Exception e) {
                removeStatus = new NIMessageRouterReturnStatus(-20);
				logger.throwable(e);
				logger.warning("Unable to remove node" + routingTableEntry.getEssServerName());
			}
	    }
	 
        return removeStatus;
    }

    /**
     * Unlike removeNode, this does not skip this server's own entry; only null is skipped.
     */
    private NIMessageRouterReturnStatus removePeer(NIRoutingTableEntry routingTableEntry) {   	
       	// Delete entry from other nodes
		NIMessageRouterReturnStatus removeStatus = new NIMessageRouterReturnStatus(9);

		 // Clear up input stream
        getChannel().getNIMessageRouterInputStream().reset();
		if (routingTableEntry != null) {
			try {
			// Tell the peer to remove itself
				 NIMessageRouterReturnStatus remoteReturnStatus = 
				    getChannel().getNIMessageRouterOutputStream().send(new NIMessageRouterAddress(666, routingTableEntry.getEssServerName()), 12, new NIMessageRouterMessage(12));
				
				 if (remoteReturnStatus.getStatus()==9) {
					removeStatus = new NIMessageRouterReturnStatus(9);
				} else {
					removeStatus = new NIMessageRouterReturnStatus(-12);
				}
			} catch (Exception e) {
                removeStatus = new NIMessageRouterReturnStatus(-20);
				logger.throwable(e);
				logger.warning("Unable to remove peer" + routingTableEntry.getEssServerName());
			}
	    }
	 
        return removeStatus;
    }

	/**
	 * The node data goes as a one-entry map keyed by the entry key. No reply is awaited, so 9
	 * means only that the send to HMC1 succeeded.
	 */
	private NIMessageRouterReturnStatus forwardMessageToHMC1(NIMessageRouterEssNodeData essNodeData, int msgType) {
		NIMessageRouterReturnStatus status = new NIMessageRouterReturnStatus(9);
        Map primaryMap = Collections.synchronizedMap(new HashMap());
		
        NIRoutingTableEntry routingEntry = new NIRoutingTableEntry(essNodeData);
        primaryMap.put(routingEntry.getKey(), routingEntry);
        
        getChannel().getNIMessageRouterInputStream().reset();
        try {
			NIMessageRouterMessage msg = new NIMessageRouterMessage(msgType, primaryMap);
			
			NIMessageRouterReturnStatus remoteReturnStatus = 
			    getChannel().getNIMessageRouterOutputStream().send(new NIMessageRouterAddress(666, "HMC1"), msgType, msg);
									    
			if (remoteReturnStatus.getStatus()==9) {
		    	status = new NIMessageRouterReturnStatus(9);
			} else {
				status = new NIMessageRouterReturnStatus(-12);
			}
	    } catch (Exception e) {
	        status = new NIMessageRouterReturnStatus(-20);
			logger.throwable(e);
			logger.warning("Unable to forward to HMC1");
		}
		return status;
	}
    
}
