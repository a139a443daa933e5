package com.ibm.storage.ess.ni.event;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * <code>NIEventImpl</code> is the base implementation of <code>NIEvent</code>
 */
public class NIEventImpl implements NIEvent, NICommunication, Serializable {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = NILoggerFactory.getLogger(NIEventImpl.class);

    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

    /**
     * Event date.
     * 
     * @serial Event date.
     */
    protected Date date;

    /**
     * Event calendar time
     * 
     * @serial Event calendar time
     */
    protected Calendar calendar = Calendar.getInstance();

    /**
     * <code>NIEventImpl</code> constructor
     */
    public NIEventImpl() {
        // Takes the time from the calendar created at field initialization, so date and calendar
        // hold the same instant.
        this.date = this.calendar.getTime();
    }

    /**
     * Constructs an <code>NIEventImpl</code> with a date.
     * 
     * @param date The date the event occured
     */
    public NIEventImpl(Date date) {
        // The same Date object is stored, not a copy. A null date makes Calendar.setTime throw, so
        // the calendar is always set.
        this.date = date;
        this.calendar.setTime(date);
    }

    /**
     * Obtains the date the event occured, as a <code>Date</code> object.
     * 
     * @return The date the event occured, as a <code>Date</code> object.
     */
    public Date getDate() {
        return this.date;
    }

    /**
     * Obtains the date the event occured, as a <code>Calendar</code> object.
     * 
     * @return The date the event occured, as a <code>Calendar</code> object.
     */
    public Calendar getTime() {
        return this.calendar;
    }

    /**
     * Returns a string representing the event.
     * 
     * @return A string representing the event
     */
    public String toString() {
        String name = getClass().getName();
        StringBuffer s = new StringBuffer();
        // Keeps only the simple class name: "a.b.FooEvent" becomes "FooEvent". A name without a
        // package gives lastIndexOf of -1, so the whole name is kept.
        s.append("Event: ").append(name.substring(name.lastIndexOf('.') + 1));
        if (this.date != null) {
            synchronized (dateFormatter) {
                s.append(" Date: ").append(dateFormatter.format(this.date));
            }
        }

        return s.toString();
    }

    /**
     * The listener type for the event.
     * 
     * @return The listener types for the event: only <code>NIEventListener</code>.
     */
    public Class[] getListenerTypes() {
        // Built once and then shared by all events. Being static, it is not part of the serialized
        // form.
        if (listenerTypes == null) {
            listenerTypes = new Class[] { NIEventListener.class };
        }

        return listenerTypes;
    }

    /**
     * Sets the data for the event. Does nothing here.
     * 
     * @param data The event data
     */
    public void setData(byte[] data) {
        return;
    }

    /**
     * Obtains the SNMP traps for the event.
     * 
     * @return The SNMP traps for the event.
     */
    public Vector getSnmpTraps() {
        return null;
    }

    /**
     * Obtains the sub-events associated with this event.
     * 
     * @return The sub-events associated with this event, or null if none.
     */
    public NIEventImpl[] getSubEvents() {
        return null;
    }

    private static volatile Class[] listenerTypes = null;

    /**
     * @return this event.
     */
    public NIEvent convertTo2107() {
        // The base event needs no conversion and returns itself. Subclasses may override this.
        return this;
    }

}
