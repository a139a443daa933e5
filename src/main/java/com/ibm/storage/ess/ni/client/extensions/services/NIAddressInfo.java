package com.ibm.storage.ess.ni.client.extensions.services;

import java.io.Serializable;

/**
 * Tells a copy services command which of its parameters decides the node it applies to:
 * elementNumber is the index of that parameter (-1: the leader node only, -2: every node), list
 * tells whether the parameter is an array, and target whether the target (true) or the source
 * (false) of a resource pair counts.
 */
public class NIAddressInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int elementNumber;

    public boolean list;

    public boolean target;

    public NIAddressInfo(int elementNumber, boolean list, boolean target)
    {
        this.elementNumber = elementNumber;
        this.list = list;
        this.target = target;
    }
}
