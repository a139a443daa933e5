/*
 * Collects outbound messages for one process channel and delivers them either to a channel's input
 * stream on this server or to a remote server through the connection monitor. Two paths exist:
 * writeObject queues objects in a circular buffer that a later send(destination),
 * send(destination, type) or sendWait drains under one header, while the send overloads taking a
 * message object skip the buffer and deliver just that object. A destination counts as local by
 * its server name. Remote delivery retries once when backup interfaces are active and may then try
 * another server of the same domain group. Most outcomes come back as NIMessageRouterReturnStatus
 * codes.
 */
package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.util.NICircularBufferOverflowException;
import com.ibm.storage.ess.ni.util.NICircularObjectBuffer;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public class NIMessageRouterOutputStream {
    private static final Logger logger = NILoggerFactory.getLogger((NIMessageRouterOutputStream.routingTableEntryClass == null) ? (NIMessageRouterOutputStream.routingTableEntryClass = classForName("com.ibm.storage.ess.ni.messageRouter.NIRoutingTableEntry")) : (NIMessageRouterOutputStream.routingTableEntryClass));
    
    private boolean sendToAlternate = false;
    /**
     * Holds objects queued by writeObject until a buffered send drains it; every buffered send
     * path clears it afterwards, so each send starts a fresh batch.
     */
    private NICircularObjectBuffer outputStream;
    /**
     * Stamped as the source channel of every header built here, paired with this server's name
     * from NIMessageRouterMetaData.
     */
    private int processChannelID;
    
    protected NIMessageRouterOutputStream(final int size, final int processChannelID) {
        this.processChannelID = processChannelID;
        this.outputStream = new NICircularObjectBuffer(size, false);
    }
    
    /**
     * Direct send of a single object, bypassing the buffer; a null destination gives
     * MR_INVALID_DESTINATION (-5), and any exception, such as the ClassCastException from the
     * Serializable cast on the remote path, is logged and reported as MR_ERROR (-20).
     */
    public NIMessageRouterReturnStatus send(final NIMessageRouterAddress destination, final Object message) throws IOException {
        NIMessageRouterReturnStatus returnStatus = null;
        try {
            if (destination == null) {
                returnStatus = new NIMessageRouterReturnStatus(-5);
            }
            else {
                returnStatus = this.sendImplementation(destination, 0, 0, message);
            }
        }
        catch (final Exception e) {
            logger.throwable(e);
            returnStatus = new NIMessageRouterReturnStatus(-20);
        }
        return returnStatus;
    }
    
    /**
     * A null message gives MR_NO_MESSAGE_TO_SEND (-4) and nothing is queued; IllegalStateException
     * or InterruptedException from the buffer give MR_ERROR (-20), while
     * NICircularBufferOverflowException is left to the caller.
     */
    public synchronized NIMessageRouterReturnStatus writeObject(final Object message) throws NICircularBufferOverflowException {
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(9);
        if (message == null) {
            returnStatus = new NIMessageRouterReturnStatus(-4);
        }
        else {
            try {
                this.outputStream.write(message);
                returnStatus = new NIMessageRouterReturnStatus(9);
            }
            catch (IllegalStateException | InterruptedException ex) {
                returnStatus = new NIMessageRouterReturnStatus(-20);
            }
        }
        return returnStatus;
    }
    
    /**
     * Buffered send with message type 0 and ID 0; must follow one or more writeObject calls,
     * otherwise the empty buffer yields MR_NO_MESSAGE_TO_SEND (-4).
     */
    public synchronized NIMessageRouterReturnStatus send(final NIMessageRouterAddress destination) throws IOException {
        NIMessageRouterReturnStatus returnStatus = null;
        try {
            if (destination == null) {
                returnStatus = new NIMessageRouterReturnStatus(-5);
            }
            else {
                returnStatus = this.sendImplementation(destination, 0, 0);
            }
        }
        catch (final Exception e) {
            logger.throwable(e);
            returnStatus = new NIMessageRouterReturnStatus(-20);
        }
        return returnStatus;
    }
    
    /**
     * Buffered send with a caller-chosen type; exceptions are not caught here, and a null
     * destination still comes back as -5 from sendImplementation.
     */
    public synchronized NIMessageRouterReturnStatus send(final NIMessageRouterAddress destination, final int messageType) throws IOException {
        return this.sendImplementation(destination, messageType, 0);
    }
    
    /**
     * Direct send of one object with a caller-chosen type and message ID 0.
     */
    public NIMessageRouterReturnStatus send(final NIMessageRouterAddress destination, final int messageType, final Object message) throws IOException {
        return this.sendImplementation(destination, messageType, 0, message);
    }
    
    private synchronized NIMessageRouterReturnStatus sendImplementation(final NIMessageRouterAddress destination, final int messageType, final int messageID) {
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(9);
        final NIMessageRouterAddress source = new NIMessageRouterAddress(this.getProcessChannelID(), NIMessageRouterMetaData.getEssServerName());
        // The buffer's read limit is taken before draining and serves as the expected object count
        // that the drain loops check against.
        final int messageSize = this.outputStream.readLimit();
        if (destination == null) {
            returnStatus = new NIMessageRouterReturnStatus(-5);
        }
        else {
            if (messageSize > 0) {
                // The buffer is closed before draining; the drain loops below stop at the first
                // null read.
                this.outputStream.close();
                final NIMessageHeader header = new NIMessageHeader(source, destination, messageType, messageID);
                // The payload starts empty; the remote drain fills it in per object, and the local
                // path uses only the header.
                final NIMessage message = new NIMessage(header, (Serializable)(Object)null);
                if (this.isLocalDestination(destination)) {
                    returnStatus = this.sendToLocalNode(header, messageSize);
                }
                else {
                    returnStatus = this.sendToRemoteNode(destination, message, messageSize);
                }
            }
            else {
                returnStatus = new NIMessageRouterReturnStatus(-4);
            }
        }
        return returnStatus;
    }
    
    /**
     * Same routing as the buffered form but delivers just the given object, so the buffer is
     * neither read, closed nor cleared.
     */
    private NIMessageRouterReturnStatus sendImplementation(final NIMessageRouterAddress destination, final int messageType, final int messageID, final Object message) {
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(9);
        final NIMessageRouterAddress source = new NIMessageRouterAddress(this.getProcessChannelID(), NIMessageRouterMetaData.getEssServerName());
        if (destination == null) {
            returnStatus = new NIMessageRouterReturnStatus(-5);
        }
        else {
            final NIMessageHeader header = new NIMessageHeader(source, destination, messageType, messageID);
            final NIMessage oMessage = new NIMessage(header, (Serializable)(Object)null);
            if (this.isLocalDestination(destination)) {
                returnStatus = this.sendToLocalNode(header, message);
            }
            else {
                returnStatus = this.sendToRemoteNode(destination, oMessage, message);
            }
        }
        return returnStatus;
    }
    
    /**
     * Registers a new NIMessageState for this channel in the message table before sending, so the
     * outgoing header carries that state's message ID instead of 0.
     */
    protected synchronized NIMessageRouterReturnStatus sendWait(final NIMessageRouterAddress destination) {
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(9);
        final NIMessageState state = new NIMessageState(this.getProcessChannelID());
        NIMessageTable.getMessageTable().add(state);
        returnStatus = this.sendImplementation(destination, 0, state.getMessageID());
        return returnStatus;
    }
    
    /**
     * Reads the next object directly from the buffer, the same call the drain loops use.
     */
    protected synchronized Object readObject() throws Exception {
        final Object message = this.outputStream.read();
        return message;
    }
    
    protected int getProcessChannelID() {
        return this.processChannelID;
    }
    
    /**
     * Empty body: the buffer is closed and cleared only by the send paths.
     */
    protected synchronized void close() throws IOException {
    }
    
    /**
     * Sends each buffered object as its own remote message, reusing one NIMessage and replacing
     * its payload; only the status of the last send is kept unless the count check overrides it.
     * Example: readLimit 3 but two objects read before null leaves count 1, so
     * MR_INVALID_NUMBER_OF_OUTBOUND_MESSAGES (-7) is returned.
     */
    private NIMessageRouterReturnStatus sendToRemoteNode(final NIMessageRouterAddress destination, final NIMessage message, final int messageSize) {
        int count = messageSize;
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(9);
        try {
            Serializable object = (Serializable)this.outputStream.read();
            while (object != null) {
                message.setMessage(object);
                returnStatus = this.sendRemoteMessage(destination, message);
                --count;
                object = (Serializable)this.outputStream.read();
            }
            if (count != 0) {
                returnStatus = new NIMessageRouterReturnStatus(-7);
            }
        }
        catch (InterruptedException e) {
            logger.throwable(e);
            returnStatus = new NIMessageRouterReturnStatus(-17);
        }
        catch (NIMessageRouterException ee) {
            logger.error("NIMR Exception  " + ee.getMRErrorMessage() + "  " + destination);
            logger.throwable(ee);
            returnStatus = new NIMessageRouterReturnStatus(ee.getMRErrorValue());
        }
        finally {
            // Clearing in finally empties the buffer even when a send failed or was interrupted
            // partway.
            this.outputStream.clear();
        }
        return returnStatus;
    }
    
    private NIMessageRouterReturnStatus sendToRemoteNode(final NIMessageRouterAddress destination, final NIMessage message, final Object messageData) {
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(9);
        try {
            // The cast fails with ClassCastException for non-Serializable data, which is not
            // caught here.
            message.setMessage((Serializable)messageData);
            returnStatus = this.sendRemoteMessage(destination, message);
        }
        catch (NIMessageRouterException ee) {
            logger.error("NIMR Exception  " + ee.getMRErrorMessage() + "  " + destination);
            logger.throwable(ee);
            returnStatus = new NIMessageRouterReturnStatus(ee.getMRErrorValue());
        }
        return returnStatus;
    }
    
    /**
     * Looks up the destination server's routing entry and writes through the connection monitor.
     * On failure it retries once only when backup network interfaces are active, and if that also
     * fails it tries an alternate node; without backup interfaces the first failure status is
     * returned.
     */
    private NIMessageRouterReturnStatus sendRemoteMessage(final NIMessageRouterAddress destination, final NIMessage message) throws NIMessageRouterException {
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(-6);
        final NIRoutingTableEntry entry = NIRoutingTable.getRoutingTable().get(destination.getEssServerName());
        if (entry == null) {
            throw new NIMessageRouterException(-3);
        }
        returnStatus = NIMessageRouterConnectionMonitor.getConnectionMonitor().writeMessage(entry, message);
        if (returnStatus.getStatus() != 9) {
            logger.warning("Failed to send remote message to " + destination);
            if (NIMessageRouterMetaData.areBackupNetworkInterfacesActive()) {
                returnStatus = NIMessageRouterConnectionMonitor.getConnectionMonitor().writeMessage(entry, message);
                if (returnStatus.getStatus() != 9) {
                    logger.warning("Second attempt failed to send remote message to " + destination);
                    returnStatus = this.sendToAlternateNode(destination, message, entry);
                }
            }
        }
        return returnStatus;
    }
    
    /**
     * Only destinations accepted by isDestinationNonLocalHMC get an alternate attempt; all others
     * keep MR_ERROR (-20), and a group with no usable member gives MR_ESS_SERVER_UNAVAILABLE (-6).
     */
    private NIMessageRouterReturnStatus sendToAlternateNode(final NIMessageRouterAddress destination, final NIMessage message, final NIRoutingTableEntry entry) {
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(-20);
        if (this.isDestinationNonLocalHMC(destination)) {
            logger.warning("Sending message to alternate node");
            final NIRoutingTableEntry alternateEntry = this.getAlternateRoutingTableEntry(entry);
            if (alternateEntry == null) {
                returnStatus = new NIMessageRouterReturnStatus(-6);
            }
            else {
                returnStatus = NIMessageRouterConnectionMonitor.getConnectionMonitor().writeMessage(alternateEntry, message);
            }
        }
        return returnStatus;
    }
    
    /**
     * Returns the first routing entry in the same domain group whose server name differs from this
     * server's and from the given entry's. Returns null when the group is unknown or no member qualifies.
     */
    private NIRoutingTableEntry getAlternateRoutingTableEntry(final NIRoutingTableEntry entry) {
        final NIDomainGroup group = NIDomainGroupTable.getDomainGroupTable().get(entry.getDomainGroupID());
        if (group == null) {
            return null;
        }
        final Enumeration elements = group.enumeration();
        while (elements.hasMoreElements()) {
            final NIRoutingTableEntry alternateEntry = NIRoutingTable.getRoutingTable().get((String)elements.nextElement());
            // compareTo returning 0 means the names are equal, so the entry is rejected when it
            // names this server or the server that just failed.
            if (alternateEntry.getEssServerName().compareTo(NIMessageRouterMetaData.getEssServerName()) != 0 && alternateEntry.getEssServerName().compareTo(entry.getEssServerName()) != 0) {
                return alternateEntry;
            }
        }
        return null;
    }
    
    /**
     * Copies every buffered object into the destination channel's input stream, looked up by the
     * destination's process channel ID. Example: readLimit 3 with three objects read and the
     * fourth read returning null brings count from 3 to 0, so the status stays MR_SUCCESS (9).
     */
    private NIMessageRouterReturnStatus sendToLocalNode(final NIMessageHeader header, final int messageSize) {
        int count = messageSize;
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(9);
        try {
            final NIMessageRouterChannel channel = NIProcessChannelTable.getProcessChannelTable().get(header.getDestinationAddress().getProcessChannelID());
            // No registered channel for that ID gives MR_UNKNOWN_DESTINATION (-3).
            if (channel == null) {
                returnStatus = new NIMessageRouterReturnStatus(-3);
            }
            else {
                final NIMessageRouterInputStream inputStream = channel.getNIMessageRouterInputStream();
                // The input stream is opened before each delivery, so delivery does not depend on
                // the receiver having opened it.
                inputStream.open();
                Object message = this.outputStream.read();
                while (message != null) {
                    inputStream.writeObject(message);
                    message = this.outputStream.read();
                    --count;
                }
                if (count != 0) {
                    returnStatus = new NIMessageRouterReturnStatus(-7);
                }
            }
        }
        catch (NICircularBufferOverflowException e) {
            logger.throwable(e);
            returnStatus = new NIMessageRouterReturnStatus(-20);
        }
        catch (InterruptedException e2) {
            logger.throwable(e2);
            returnStatus = new NIMessageRouterReturnStatus(-17);
        }
        // Runs after either catch as well as on success, so queued objects never carry over into
        // the next send.
        this.outputStream.clear();
        return returnStatus;
    }
    
    /**
     * Delivers one object into the destination channel's input stream without touching this
     * stream's buffer.
     */
    private NIMessageRouterReturnStatus sendToLocalNode(final NIMessageHeader header, final Object messageData) {
        NIMessageRouterReturnStatus returnStatus = new NIMessageRouterReturnStatus(9);
        try {
            final NIMessageRouterChannel channel = NIProcessChannelTable.getProcessChannelTable().get(header.getDestinationAddress().getProcessChannelID());
            if (channel == null) {
                returnStatus = new NIMessageRouterReturnStatus(-3);
            }
            else {
                final NIMessageRouterInputStream inputStream = channel.getNIMessageRouterInputStream();
                inputStream.open();
                inputStream.writeObject(messageData);
            }
        }
        catch (NICircularBufferOverflowException e) {
            logger.throwable(e);
            returnStatus = new NIMessageRouterReturnStatus(-20);
        }
        catch (InterruptedException e2) {
            logger.throwable(e2);
            returnStatus = new NIMessageRouterReturnStatus(-17);
        }
        return returnStatus;
    }
    
    /**
     * A destination is local when it has no server name, when its name equals this server's, or
     * when both this server's domain group and the destination name are "HMC".
     */
    private boolean isLocalDestination(final NIMessageRouterAddress destination) {
        boolean isLocal = false;
        if (destination.getEssServerName().length() == 0) {
            isLocal = true;
        }
        else if (destination.getEssServerName().compareTo(NIMessageRouterMetaData.getEssServerName()) == 0) {
            isLocal = true;
        }
        else if (NIMessageRouterMetaData.getGroupDomainID().compareTo("HMC") == 0 && destination.getEssServerName().compareTo("HMC") == 0) {
            isLocal = true;
        }
        return isLocal;
    }
    
    /**
     * True only for a non-local destination while this server's group is not "HMC", and then when
     * the destination name is "HMC" or its routing entry has a domain group other than "HMC"; a
     * destination without a routing entry gives false.
     */
    private boolean isDestinationNonLocalHMC(final NIMessageRouterAddress destination) {
        boolean isHMC = false;
        if (!this.isLocalDestination(destination) && NIMessageRouterMetaData.getGroupDomainID().compareTo("HMC") != 0) {
            if (destination.getEssServerName().compareTo("HMC") == 0) {
                isHMC = true;
            }
            else {
                final NIRoutingTableEntry entry = NIRoutingTable.getRoutingTable().get(destination.getEssServerName());
                if (entry != null && entry.getDomainGroupID().compareTo("HMC") != 0) {
                    isHMC = true;
                }
            }
        }
        return isHMC;
    }
    
    static Class routingTableEntryClass;
    
    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError keeping the cause, so it
     * can run inside the static logger initializer.
     */
    static Class classForName(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
