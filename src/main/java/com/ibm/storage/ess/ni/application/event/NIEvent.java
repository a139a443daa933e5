package com.ibm.storage.ess.ni.application.event;

import java.util.Calendar;
import java.util.Date;

/**
 * <code>NIEvent</code> is the public view of every event the NI server
 * delivers to its clients.
 */
public interface NIEvent {

    /**
     * Obtains the date the event occured.
     * 
     * @return The date the event occured
     */
    public Date getDate();

    /**
     * Obtains the time the event occured.
     * 
     * @return The time the event occured, as a <code>Calendar</code>
     */
    public Calendar getTime();
}
