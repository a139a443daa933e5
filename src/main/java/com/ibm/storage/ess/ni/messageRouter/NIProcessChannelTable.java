package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <PRE>
 * NIProcessChannelTable
 * 
 * This is a table of all local system processes concurrently communicating 
 * via the MessageRouter for a single node or ESS server. This represents
 * a many-to-one relationship. Many processes can map to the same ESS server, but
 * typically each process will only map to one ESS server. 
 * 
 * Each time a process creates a message router channel, an entry is added to
 * the process channel table which maps the channel number to the channel.
 * In this way multiple processes can be programmed independently yet
 * communicate concurrently with other processes on the same local system.
 *
 * </PRE>
 *
 */
public class NIProcessChannelTable {
    /**
     * Logger object
     */
    protected static final Logger logger = NILoggerFactory.getLogger(
            NIMessageRouterThread.class);
    /**
     * Singleton static instance of the NIProcessChannelTable
     */
    private static NIProcessChannelTable processChannelTable = null;
    /**
     * Map of channel numbers to channels
     */
    private Map processTable = null;

    private NIProcessChannelTable() {
        // Synchronized, so that single puts, gets and removes from different processes' threads do
        // not corrupt the map.
        processTable = Collections.synchronizedMap(new HashMap());
    }
    /**
     * Get a reference to the only instantiation of this class.
     * @return the process channel table
     */
    protected static synchronized NIProcessChannelTable getProcessChannelTable()
    {
        if(processChannelTable == null) {
            processChannelTable = new NIProcessChannelTable();
        }
        
        return processChannelTable;
    }
    /**
     * 
     * @param channelNbr
     * @param channel
     * @throws NIMessageRouterException if the channel number is duplicate
     */
    public void add(int channelNbr, NIMessageRouterChannel channel) 
                throws NIMessageRouterException {
        // A channel number can be registered only once. A second add with the same number throws
        // and leaves the first channel in place.
        Integer channelObj = new Integer(channelNbr);
        if (contains(channelObj)) {
            throw new NIMessageRouterException("MR Exception:  Duplicate channel ID" + channelNbr);
        }
        
        processTable.put(channelObj, channel);
        logger.debug_general("Process channel " + channelNbr + " added to the Process Channel table.");
    }
    /**
     * 
     * @param channelNbr
     * @return an entry from the process channel table
     */
    public NIMessageRouterChannel get(int channelNbr) {
        Integer channel = new Integer(channelNbr);
        NIMessageRouterChannel mrc = null;
        
        // An unknown channel number returns null. The log line lists the channels that are
        // present, to help trace the failed lookup.
        if (processTable.containsKey(channel) == false) {
            logger.debug_general("Process channel table does not contain channnel " + channelNbr +
                    ". Table contains channels " + toString());
            return null;
        }
        
        mrc = (NIMessageRouterChannel)processTable.get(channel);
        return mrc;
    }
    /**
     * 
     * @param channelNbr
     * @return the processTable entry removed
     */
    public NIMessageRouterChannel remove(int channelNbr) {
        // This is logged even when the number is not present, in which case remove returns null.
        logger.debug_general("Process channel " + channelNbr + " removed from the Process Channel table.");
        return (NIMessageRouterChannel)processTable.remove(new Integer(channelNbr));
    }
    /**
     * 
     * @return the number of entries in the process channel table
     */
    public int size() {
        return processTable.size();
    }
    /**
     * 
     * @return an iterator to the channels in the process channel table
     */
    public Iterator iterator() {
        // The iterator reflects the live table, not a copy.
        return processTable.values().iterator();
    }

    public String toString() {
        return processTable.keySet().toString();
    }
    /**
     * 
     * @param channel
     * @return true or false
     */
    private boolean contains(Integer channel) {
        return processTable.containsKey(channel);
    }
}
