package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Holds the async PPRC event the storage image reports and hands it on as
 * its only sub-event. The SNMP event type (the int at 32) chooses the class:
 * 215 gives an <code>NIAsyncPPRCFatalEventImpl</code>, 216 (which carries the
 * subordinate sequence number) an <code>NIAsyncPPRCSubordinateTermFailEventImpl</code>,
 * 217 an <code>NIAsyncPPRCFlashCopyFailedEventImpl</code>, any other type an
 * <code>NIAsyncPPRCEventImpl</code>.
 */
public class NIAsyncPPRCEventHolder extends NIEventImpl {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = NILoggerFactory.getLogger(NIAsyncPPRCEventHolder.class);

    /** Offset of the async PPRC part of the data, as in NIAsyncPPRCEventImpl. */
    private static final int OFFSET = 28;

    /** The event built from the data, null before setData. */
    private NIEventImpl event = null;

    public NIAsyncPPRCEventHolder() {
        super();
    }

    public void setData(byte[] data) {
        NIByteArray bytes = new NIByteArray(data);
        bytes.setBigEndian(true);
        int asyncEvent = bytes.extractInt(OFFSET + 4);
        NIAsyncPPRCEventImpl asyncPPRCEvent;
        switch (asyncEvent) {
        case 215:
            asyncPPRCEvent = new NIAsyncPPRCFatalEventImpl();
            break;
        case 216:
            asyncPPRCEvent = new NIAsyncPPRCSubordinateTermFailEventImpl();
            break;
        case 217:
            asyncPPRCEvent = new NIAsyncPPRCFlashCopyFailedEventImpl();
            break;
        default:
            asyncPPRCEvent = new NIAsyncPPRCEventImpl();
            break;
        }
        asyncPPRCEvent.setData(data);
        logger.debug_detailed("async PPRC event " + asyncEvent + ": " + asyncPPRCEvent);
        event = asyncPPRCEvent;
    }

    /**
     * @return The event built from the data, or an empty array before setData
     */
    public NIEventImpl[] getSubEvents() {
        if (event == null) {
            return new NIEventImpl[0];
        }
        return new NIEventImpl[] { event };
    }
}
