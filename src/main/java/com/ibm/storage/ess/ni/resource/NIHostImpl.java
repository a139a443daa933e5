package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIHost;

/**
 * Base of the host resources. Each kind of host supplies its own identifier through getID.
 */
public abstract class NIHostImpl extends NIResourceImpl implements NIHost
{
    private static final long serialVersionUID = 1L;

    public NIHostImpl()
    {
        super();
    }
}
