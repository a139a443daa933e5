package com.ibm.storage.ess.ni.messageRouter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Table of the states of messages waiting for an answer, keyed by message ID.
 */
public class NIMessageTable
{
    private static NIMessageTable messageTable = null;

    private Map table = Collections.synchronizedMap(new HashMap());

    private NIMessageTable()
    {
    }

    protected static synchronized NIMessageTable getMessageTable()
    {
        if (messageTable == null)
        {
            messageTable = new NIMessageTable();
        }
        return messageTable;
    }

    public void add(NIMessageState state)
    {
        table.put(new Integer(state.getMessageID()), state);
    }

}
