package com.ibm.storage.ess.ni.event;

import java.util.Date;

/**
 * <code>NIEventLostEventImpl</code> stands in for events that were dropped,
 * for example when an event queue was full or the event agent lost step with
 * the storage image. It reaches every <code>NIEventListener</code>.
 */
public class NIEventLostEventImpl extends NIEventImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Why the events were lost; 0 when not known.
     * 
     * @serial Why the events were lost
     */
    private short reason = 0;

    /**
     * Constructs an <code>NIEventLostEventImpl</code> dated now.
     */
    public NIEventLostEventImpl() {
        super();
    }

    /**
     * Constructs an <code>NIEventLostEventImpl</code>.
     * 
     * @param date The date the events were lost
     * @param reason Why the events were lost
     */
    public NIEventLostEventImpl(Date date, short reason) {
        super(date);
        this.reason = reason;
    }

    /**
     * @return Why the events were lost
     */
    public short getReason() {
        return this.reason;
    }

    public String toString() {
        return super.toString() + " Reason: " + this.reason;
    }
}
