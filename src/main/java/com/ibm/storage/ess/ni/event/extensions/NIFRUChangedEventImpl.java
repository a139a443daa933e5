package com.ibm.storage.ess.ni.event.extensions;

/**
 * Event raised when a field replaceable unit was changed. One class serves every
 * kind of unit; listeners are told through <code>NIFRUEventListener</code>.
 */
public class NIFRUChangedEventImpl extends NIFRUEventImpl {

    private static final long serialVersionUID = 1L;

    public NIFRUChangedEventImpl() {
        super();
    }
}
