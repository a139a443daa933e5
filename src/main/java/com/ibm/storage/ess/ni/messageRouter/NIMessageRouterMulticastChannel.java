/*
 * Builds a router channel whose own ID comes from a class-wide counter, and keeps the ID of the
 * source channel separately for later lookup.
 */
package com.ibm.storage.ess.ni.messageRouter;

public class NIMessageRouterMulticastChannel extends NIMessageRouterChannel 
{

    private int multicastChannelID = 0;
    
    /**
     * Shared by every instance: the first channel created gets ID 1, the next 2, and so on.
     */
    private static int lastChannelID = 0;

    public NIMessageRouterMulticastChannel(int sourceChannelID, String hostname)
    {
           super (createChannelID());
           // The source ID is kept apart from the channel's own ID, which the superclass receives.
           setMulticastChannelID(sourceChannelID);
    }





    /**
     * @return Returns the multicastChannelID.
     */
    protected int getMulticastChannelID()
    {
        return multicastChannelID;
    }

    /**
     * @param multicastChannelID The multicastChannelID to set.
     */
    private void setMulticastChannelID(int multicastChannelID)
    {
        this.multicastChannelID = multicastChannelID;
    }

    private static int createChannelID() {
        lastChannelID++;
        
        return lastChannelID;
        
    }
}
