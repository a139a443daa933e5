/*
 * Keeps one open connection per remote node and writes messages through it. A message to a node is
 * sent through the connection already held in the shared connection table for that node's name. If
 * none is held, the routing entry is asked for a connection, which is then stored for reuse. A
 * failed write drops the connection. When this server is named HMC1, the current routing table may
 * be written ahead of the message. The single monitor is created lazily and wraps the single
 * connection table.
 */
package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

/**
 * This class keeps the open connections to the remote nodes and writes
 * messages to the nodes through them.
 *
 */ 

public class NIMessageRouterConnectionMonitor {
    
    private static NIMessageRouterConnectionMonitor monitor = null;

   	private static final Logger logger = NILoggerFactory.getLogger(NIRoutingTableEntry.class);

    private NIMessageRouterConnectionTable connectionTable = null;
    
    private NIMessageRouterConnectionMonitor() {
        connectionTable = NIMessageRouterConnectionTable.getConnectionTable();
    }
    
    /**
     * The lazy check and creation run under the class lock, so concurrent first callers share one
     * instance.
     */
    protected static synchronized NIMessageRouterConnectionMonitor getConnectionMonitor() {
        if(monitor==null) {
            monitor = new NIMessageRouterConnectionMonitor();
        }
        
        return monitor;
    }

    /**
     * Returns -12 when no connection exists or can be obtained for the entry. Otherwise it returns
     * the result of writing the message.
     */
    protected NIMessageRouterReturnStatus writeMessage(NIRoutingTableEntry routingEntry, NIMessage msg) {
    	NIMessageRouterReturnStatus status = new NIMessageRouterReturnStatus(-20);

    	NIMessageRouterConnection entryConnection = null;
    	// The lookup, the lazy add and the write all run under the monitor's lock. Two threads
    	// therefore cannot each create and store a connection for the same node.
    	synchronized(this) {
    		entryConnection = connectionTable.get(routingEntry.getKey());
	        if(entryConnection==null) {
            	// No connection for socket, check out the entry
	        	entryConnection = routingEntry.getConnection();
    			if (entryConnection != null) {
	            	add(entryConnection);
    			} else {
    				status = new NIMessageRouterReturnStatus(-12);
	       		}
        	} 
	        if (entryConnection != null) {
	            // Ensure the IP addresses are correct
        		// Don't do this check for discovery as it slows message input
        		if (!NIMessageRouterMetaData.isDiscoveryMode()) {
		            // In discovery mode no routing update is sent, and status stays -20.
		            status = sendUpdate(routingEntry, entryConnection, msg); 
        		}
	            // sendUpdate, as shown, returns only -20 or -19. So whenever a connection exists,
	            // this branch is always taken and the message itself is written.
	            if (status.getStatus() != 9) {
	        		status = entryConnection.writeMessage(msg);
	        		if (status.getStatus()!=9) {
	        			// Remove connection from table
	        			remove(entryConnection.getKey());
	        		}
		        }
    		}
        }
        return status;
    }
    
    
    private void add(NIMessageRouterConnection connection) {
        this.connectionTable.add(connection);
    }
    
    
	private NIMessageRouterReturnStatus sendUpdate(NIRoutingTableEntry routingEntry, NIMessageRouterConnection entryConnection, NIMessage msg) {
		NIMessageRouterReturnStatus status = new NIMessageRouterReturnStatus(-20);
		// The update is sent only from HMC1 while its state is known, and only when the target is
		// not yet marked updated or the message is type 10.
		if (NIMessageRouterMetaData.getEssServerName().compareTo("HMC1") == 0
			&& (!NIMessageRouterMetaData.isEssServerStateUnknown()
			&& (!routingEntry.isNodeUpdated()
			|| msg.getMessageHeader().getMessageType()==10))) {
				
			// Ensure that the IP addresses are correct
			int msgType = -1;
			// For example, a target named HMC2 gets the table as type 7, and any other node gets
			// type 2.
			if (routingEntry.getEssServerName().compareTo("HMC2") == 0) {
				msgType = 7;
			} else {
				msgType = 2;
			}

    		// Resend the routing table information to the node
    		try {
				NIMessageRouterAddress fromAddress = new NIMessageRouterAddress(
						666, NIMessageRouterMetaData.getEssServerName());
				NIMessageRouterAddress toAddress = new NIMessageRouterAddress(
						666, routingEntry.getEssServerName());
				NIMessageHeader msgHeader = new NIMessageHeader(fromAddress, toAddress, msgType, 0);
				NIMessage msgToNode = new NIMessage(msgHeader, new NIMessageRouterMessage(msgType, NIRoutingTable.getRoutingTable().getTableMap()));

				// Send the routing table
				entryConnection.writeMessage(msgToNode);
			} catch (Exception e) {
				logger.throwable(e);
				logger.error("Unable to propagate routing changes to remote node  "
						+ routingEntry.getEssServerName());
				status = new NIMessageRouterReturnStatus(-19);
			}
    	}
		return status;
	}

	
	protected synchronized void replace(NIMessageRouterConnection connection) throws NIMessageRouterException {
        NIMessageRouterConnection oldConnection = this.connectionTable.get(connection.getKey());
        if(oldConnection!=null) {
            // The old connection is closed, but add then overwrites its table slot by key instead
            // of removing it first.
            oldConnection.close();
        }
        
        add(connection);
    }
    
    protected synchronized NIMessageRouterConnection remove(String essServerName) {
        NIMessageRouterConnection deleteConnection = this.connectionTable.get(essServerName);
        // Remove from table
        if (deleteConnection != null) {
        	deleteConnection = this.connectionTable.remove(essServerName);
        }
        return deleteConnection;
    }   
       
    /**
     * Removes the connection when the caller names the primary and the connection is primary, or
     * whenever the connection is not primary. If the connection is found but kept, it is still
     * returned, so a non-null result does not prove removal.
     */
    protected synchronized NIMessageRouterConnection remove(String essServerName, boolean isPrimaryConnection) {
        NIMessageRouterConnection deleteConnection = this.connectionTable.get(essServerName);
        // Remove from table
        if (deleteConnection != null) {
	        if (isPrimaryConnection && deleteConnection.isUsingPrimaryConnection()) {
	        	deleteConnection = this.connectionTable.remove(essServerName);
	        } else if (!deleteConnection.isUsingPrimaryConnection()){
	        	deleteConnection = this.connectionTable.remove(essServerName);
	        } 
        }
        return deleteConnection;
    }   
       
}
