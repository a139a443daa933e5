package com.ibm.storage.ess.ni.application.event;

/**
 * <code>NIEventListener</code> is implemented by clients that want to be told
 * of events. A listener receives the events whose listener types include one
 * of the <code>NIEventListener</code> sub-interfaces its class implements.
 */
public interface NIEventListener {

    /**
     * Called once for every event delivered to this listener.
     * 
     * @param event The event
     */
    public void process(NIEvent event);
}
