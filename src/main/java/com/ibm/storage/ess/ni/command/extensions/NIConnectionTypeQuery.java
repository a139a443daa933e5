package com.ibm.storage.ess.ni.command.extensions;

/*
 * This class implements the query command to return the connection type that the commandAgent is set up
 * to service.  The result of the query is a simple integer.
 */

public class NIConnectionTypeQuery extends NIConnectionCommand
{
    private static final long serialVersionUID = 1L;

    /**
     * Holds -1 until setConnectionType stores the type the agent services.
     */
    private int connectionType = -1;
    
    public NIConnectionTypeQuery()
    {       
        super();
    }

    public int getConnectionType()
    {
        return connectionType;
    }

    public void setConnectionType(int connectionType)
    {
        this.connectionType = connectionType;
    }
}
