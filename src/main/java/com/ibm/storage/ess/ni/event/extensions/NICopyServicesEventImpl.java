package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.event.NIEventImpl;

import java.util.Date;

/**
 * Base class of the copy services events (PPRC path, PPRC pair, FlashCopy,
 * async PPRC and session events).
 * <p>
 * The records of a bulk copy services event carry an event code at offset
 * 0x08. The codes of the copy services events that can be filled from a
 * bulk record are the IDs those events have in the event factory: 144, 145
 * and 146 (PPRC pair created, changed, deleted) and 160, 161 and 162
 * (FlashCopy created, deleted, completed).
 */
public class NICopyServicesEventImpl extends NIEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Event codes of the copy services events a bulk record can hold.
     */
    private static final int[] BULK_EVENT_CODES = { 144, 145, 146, 160, 161, 162 };

    public NICopyServicesEventImpl() {
        super();
    }

    public NICopyServicesEventImpl(Date date) {
        super(date);
    }

    /**
     * Tells whether a bulk record with this event code holds a copy services
     * event.
     * 
     * @param eventCode The event code of the record
     * @return true for the codes of the bulk-capable copy services events
     */
    public static boolean isCopyServeicesEvent(int eventCode) {
        return getESSNICSEventType(eventCode) != -1;
    }

    /**
     * Obtains the event factory ID of the event a bulk record holds.
     * 
     * @param eventCode The event code of the record
     * @return The event factory ID, or -1 if the code is not a copy services
     *         event code
     */
    public static int getESSNICSEventType(int eventCode) {
        for (int i = 0; i < BULK_EVENT_CODES.length; i++) {
            if (BULK_EVENT_CODES[i] == eventCode) {
                return BULK_EVENT_CODES[i];
            }
        }
        return -1;
    }
}
