package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.event.NIEventImpl;

/**
 * Base class of the events the initial configuration service raises inside
 * the server (domain elements added, modified or removed, peer set or
 * deleted). They are built from objects, not from storage image data.
 */
public class NIInitialConfigurationEventImpl extends NIEventImpl {

    private static final long serialVersionUID = 1L;

    public NIInitialConfigurationEventImpl() {
        super();
    }
}
