/*
 * Splits one bulk event record into fixed-length event records and routes each copy-services
 * record to a sub-event kept per event type. setData reads a big-endian header (first record
 * offset at 0, record length at 2, record count at 8) and walks the records, handing each complete
 * one to extractEvent. extractEvent builds or reuses the sub-event for that record's type and
 * passes it the whole array plus the record's offset. eventList lives across setData calls, so
 * getSubEvents returns every sub-event built so far.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.common.NIEventFactory;
import com.ibm.storage.ess.ni.eventManager.common.NIEventFactoryBuilder;
import com.ibm.storage.ess.ni.eventManager.common.NIEventType;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.util.Hashtable;

/**
 * The Class NICopyServicesBulkEventHolder.
 */
public class NICopyServicesBulkEventHolder extends NIEventImpl {

    /** The logger. */
    private static final Logger logger = NILoggerFactory
            .getLogger(com.ibm.storage.ess.ni.event.extensions.NICopyServicesBulkEventHolder.class);

    /** The hash table to store sub-events. */
    private Hashtable eventList = new Hashtable();

    /** The event length. */
    private int eventLen;

    /**
     * Sets the data.
     * 
     * @param data
     *            the new data
     * 
     * @see com.ibm.storage.ess.ni.event.NIEventImpl#setData(byte[])
     */
    public void setData(final byte[] data) {
        NIByteArray byteArray = new NIByteArray(data);
        byteArray.setBigEndian(true);
        short bulkEvtRecordOffset = byteArray.extractShort(0x0000);
        short totalNumberEvents = byteArray.extractShort(0x0008);
        eventLen = (int) byteArray.extractShort(0x0002);
        // Despite its name this is a byte end bound: the declared end, capped at the array length.
        // Example: offset 16, length 32, count 3 gives 112; with 100 bytes the bound is 100, so
        // records at 16 and 48 are read and the one at 80 is logged as incomplete.
        int maxNumEvents = Math.min(eventLen * totalNumberEvents
                + bulkEvtRecordOffset, data.length);
        int offset_current = bulkEvtRecordOffset;
        for (int i = 0; i < totalNumberEvents; i++) {
            if (offset_current + this.eventLen <= maxNumEvents) {
                extractEvent(offset_current, byteArray);
            } else {
                logger.error("Incomplete data received for event " + i);
            }
            // The offset advances even for a skipped record, so later records keep their
            // positions.
            offset_current = offset_current + this.eventLen;
        }
    }

    /**
     * Extracts one event record and passes it to the sub-event of its type,
     * creating that sub-event on first use.
     */
    private void extractEvent(final int offset_current, final NIByteArray byteArray) {
        int eventFlag = byteArray.extractByte(offset_current + 0x04) & 0xff;
        // The event code sits 8 bytes into the record; its copy-services type, as a decimal
        // string, keys eventList.
        int eventCode = byteArray.extractInt(offset_current + 0x08);
        NIEventImpl event = null;
        if ((NICopyServicesEventImpl.isCopyServeicesEvent(eventCode)) == true) {
            try {
                NIEventFactory es = NIEventFactoryBuilder.create();
                String type = Integer.toString(NICopyServicesEventImpl.getESSNICSEventType(eventCode));
                NIEventType evType = new NIEventType(type);
                // Records of the same type all feed one sub-event instance.
                if (this.eventList.containsKey(type)) {
                    event = (NIEventImpl) eventList.get(type);
                } else {
                    event = es.createNIEventImplInstance(evType);
                    eventList.put(type, event);
                }
                // A non-bulk sub-event has already been stored, so getSubEvents still returns it
                // even though it gets no data.
                if (event instanceof NICopyServicesBulkEvent) {
                    ((NICopyServicesBulkEvent) event)
                            .setData(offset_current, byteArray
                                    .getByteArray());
                } else {
                    logger.error("Received non-bulk event "
                            + eventCode);
                }
            } catch (Exception e) {
                // Any failure is logged for this record only; setData goes on with the next
                // record.
                logger.throwable(e);
                logger.error("Error creating the event " + eventCode);
            }
        }
    }

    /**
     * Holds one sub-event per type seen, in Hashtable order; with none, the array is empty.
     */
    public NIEventImpl[] getSubEvents() {
        NIEventImpl[] eventArray = new NIEventImpl[eventList.size()];
        return (NIEventImpl[]) eventList.values().toArray(eventArray); 
    }
}
