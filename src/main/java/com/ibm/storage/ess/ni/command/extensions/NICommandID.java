package com.ibm.storage.ess.ni.command.extensions;

import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;

import java.io.Serializable;

/*
 * The class contains the ID of a command. It is composed by the handle of the NI client which sent it and a command identifier
 */

public class NICommandID implements Serializable, Comparable
{
	private static final long serialVersionUID = 1L;

	private NIClientConnectionToken clientID = null;

    /**
     * Stays -1 until setCommandID is called.
     */
    private int commandID = -1;

    /**
     * Constructor for this class.
     *
     */

    public NICommandID()
    {
        super();
    }

    public NIClientConnectionToken getClientID()
    {
        return clientID;
    }

    public int getCommandID()
    {
        return commandID;
    }

    public void setClientID(NIClientConnectionToken clientID)
    {
        this.clientID = clientID;
    }

    public void setCommandID(int commandID)
    {
        this.commandID = commandID;
    }

    public boolean equals(Object obj)
    {
        // A null clientID matches only another null clientID; the command numbers must match as
        // well.
        return this == obj || (obj instanceof NICommandID) && commandID == ((NICommandID)obj).commandID &&
            (clientID == null ? clientID == ((NICommandID)obj).clientID :  clientID.equals(((NICommandID)obj).clientID));
    }

    public int hashCode()
    {
        return 31 * (clientID == null ? 0 : clientID.hashCode()) + commandID;
    }

    public String toString() 
    {
        // The command number is printed in hex, so 255 appears as "ff"; a null client prints as
        // "null".
        return new StringBuffer().append(clientID).append(":").append(Integer.toHexString(commandID)).toString();
    }

    public int compareTo(Object obj) 
    {
        int result;

        NICommandID target = (NICommandID)obj;
        // IDs of the same client (equal tokens, also when deserialized apart) are ordered by
        // command number, others by token value; Integer.compare does not overflow.
        if (clientID == null ? target.clientID == null : clientID.equals(target.clientID))
            result = Integer.compare(commandID, target.commandID);
        else
            result = (clientID == null) ? -1 : (target.clientID == null) ? 1 :
                Integer.compare(clientID.toInteger(), target.clientID.toInteger());
        
        return result;
   }
}
