package com.ibm.storage.ess.ni.eventManager.server;

import java.util.Vector;

/**
 * The connection tokens of the clients an event is sent to.
 */
public class NIClientList extends Vector {

    private static final long serialVersionUID = 1L;

    public NIClientList() {
        super();
    }
}
