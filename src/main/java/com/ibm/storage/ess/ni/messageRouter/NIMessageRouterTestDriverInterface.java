package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

public class NIMessageRouterTestDriverInterface {
    /**
     * Private so that the class is only used through its static accessors.
     */
    private NIMessageRouterTestDriverInterface() {
    }
/*
 * Static methods that will let a test driver gain access to the MR classes that are normally
 * instantiated by the MR internally via a readFile method. This will allow the test driver to
 * build its own in memory data structures for processing by the MR itself.
 */
    public static NIMessageRouterChannel getNIMessageRouterChannelInstance(int channel) {
        // Builds a channel directly, bypassing the file-driven setup, so a test driver can
        // assemble its own tables.
        return new NIMessageRouterChannel(channel);
    }
    
    public static NIRoutingTable getRoutingTable() {
        return NIRoutingTable.getRoutingTable();
    }

    public static NIDomainGroupTable getDomainGroupTable() {
        return NIDomainGroupTable.getDomainGroupTable();
    }
    
    public static NIProcessChannelTable getProcessChannelTable() {
        return NIProcessChannelTable.getProcessChannelTable();
    }
    
    public static NIMessageState getMessageState(int state, int substate) {
        return new NIMessageState(state, substate);
    }
    
    public static NIMessageTable getMessageTable() {
        return NIMessageTable.getMessageTable();
    }
    
    public static NIMessageHeader getMessageHeader(NIMessageRouterAddress sourceAddress, NIMessageRouterAddress destinationAddress) {
        return new NIMessageHeader(sourceAddress, destinationAddress);
    }
/*
 * The port range needs to be modified before these are internally used, so here we allow
 * test drivers to do so. Only the test driver uses these.
 */
    public static void setBasePortValue(int newValue) {
        NILocalPortManager.setBasePortValue(newValue);
    }
        
    public static int getBasePortValue() {
        return NILocalPortManager.getBasePortValue();
    }
/*
 * Need to be able to get the message type, too.
 */
    public static int getMessageType(NIMessageRouterMessage message) {
        return message.getMessageType();
    }
/*
 * And need to be able to create a message if the message is to be processed by
 * a remote MR channel.
 */
    public static NIMessageRouterMessage newMRmsg(int messageType) {
        return new NIMessageRouterMessage(messageType);
    }

}
