package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.event.NIEventImpl;

/**
 * Event raised when the storage plex settings changed. It carries no data of
 * its own: listeners read the new settings from the server.
 */
public class NIStoragePlexChangedEventImpl extends NIEventImpl {

    private static final long serialVersionUID = 1L;

    public NIStoragePlexChangedEventImpl() {
        super();
    }
}
