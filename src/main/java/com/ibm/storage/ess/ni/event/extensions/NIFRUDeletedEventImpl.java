package com.ibm.storage.ess.ni.event.extensions;

/**
 * Event raised when a field replaceable unit was deleted. One class serves every
 * kind of unit; listeners are told through <code>NIFRUEventListener</code>.
 */
public class NIFRUDeletedEventImpl extends NIFRUEventImpl {

    private static final long serialVersionUID = 1L;

    public NIFRUDeletedEventImpl() {
        super();
    }
}
