package com.ibm.storage.ess.ni.messageRouter;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The ESS server names that are members of one domain group. Entries of the
 * NIDomainGroupTable.
 */
public class NIDomainGroup
{
    private Vector members = new Vector();

    /**
     * Adds an ESS server name to the group.
     */
    public void add(String essServerName)
    {
        members.add(essServerName);
    }

    /**
     * @return true if the ESS server name is a member of the group
     */
    public boolean contains(String essServerName)
    {
        return members.contains(essServerName);
    }

    /**
     * Removes an ESS server name from the group.
     */
    public void remove(String essServerName)
    {
        members.remove(essServerName);
    }

    /**
     * @return the number of members
     */
    public int size()
    {
        return members.size();
    }

    /**
     * @return an enumeration of the member ESS server names (Strings)
     */
    public Enumeration enumeration()
    {
        return ((Vector) members.clone()).elements();
    }
}
