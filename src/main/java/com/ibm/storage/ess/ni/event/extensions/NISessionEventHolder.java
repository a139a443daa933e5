package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Holds the session event the storage image reports and hands it on as its
 * only sub-event. The int at 32 tells the kind: 2 gives an
 * <code>NISessionMemberEventImpl</code> (the volume bitmap follows the state),
 * any other value an <code>NISessionStateEventImpl</code>.
 */
public class NISessionEventHolder extends NIEventImpl {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = NILoggerFactory.getLogger(NISessionEventHolder.class);

    /** Offset of the session part of the data, as in NISessionEventImpl. */
    private static final int OFFSET = 28;

    /** Kind value of a session member event. */
    private static final int MEMBER_EVENT = 2;

    /** The event built from the data, null before setData. */
    private NIEventImpl event = null;

    public NISessionEventHolder() {
        super();
    }

    public void setData(byte[] data) {
        NIByteArray bytes = new NIByteArray(data);
        bytes.setBigEndian(true);
        NISessionEventImpl sessionEvent;
        if (bytes.extractInt(OFFSET + 4) == MEMBER_EVENT) {
            sessionEvent = new NISessionMemberEventImpl();
        } else {
            sessionEvent = new NISessionStateEventImpl();
        }
        sessionEvent.setData(data);
        logger.debug_detailed("session event: " + sessionEvent);
        event = sessionEvent;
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
