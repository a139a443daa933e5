package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIFiconHost;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.identifiers.NIFiconHostID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * This class is utilized for representing a specific ficon host, as well as the volume group assigned to the ficon host.
 * 
 */
public class NIFiconHostImpl extends NIHostImpl implements NIFiconHost
{
    /**
     * The fields below are the state that getID, toString and the setters of this class use.
     */
    private static final long serialVersionUID = 1L;
    protected NIFiconHostID id;                         //Ficon host identifier
    protected String userHostDescription;               //User assigned host description
    protected String userHostName;                      //User assigned host name
    protected NIVolumeGroup volGroup;                   //volume group
	protected long wwnn;                                //wwnn
    /**
     * Stays null until setPortMask is called, and toString then prints "portMask = null".
     */
    protected NIPortMask portMask = null;               //Port Mask 
    /**
     * The constructor for the NIFiconHostImpl sets all data members to the given values.
     * 
     * @param hostID            NIFiconHostID of this ficon host
     * @param wwnn              World Wide Node Name
     * @param volGroup          @see NIVolumeGroup
     * @param userHostName      User specified name
     * @param userHostDescription User specified description of host.
     * 
     * @see com.ibm.storage.ess.ni.identifiers.NIFiconHostID
     * 
     */  
	public NIFiconHostImpl(NIFiconHostID hostID, long wwnn, NIVolumeGroup volGroup, String userHostName, String userHostDescription)
    {
        // The constructor assigns fields directly, so none of these initial values is recorded
        // through addChangedMethod.
        this.id = hostID;
        this.wwnn = wwnn;
        this.volGroup = volGroup;
        this.userHostName = userHostName;
        this.userHostDescription = userHostDescription;
    }

    /**
     * Returns the unique resource identifier assigned to this NIResource.
     * 
     * @return NIResourceID - The ID representing this resource in the Storage
     *         Image.
     * 
     */
    public NIResourceID getID()
    {
        return this.id;
    }

    /**
     * Returns a user provided value that describes this host in more detail.
     * 
     * @return A user provided value that describes this host in more detail.
     */
    public String getUserHostDescription()
    {
        return this.userHostDescription;
    }

    /**
     * A user provided name that identifies the host in a more user-friendly fashion.
     * 
     * @return The user provided name of this host.
     */
    public String getUserHostName()
    {
        return this.userHostName;
    }

    /**
     * The volume group assigned to this host.
     * 
     * @return VolumeGroup - The volume group assigned to this host.
     */
    public NIVolumeGroup getVolGroup()
    {
        return this.volGroup;
    }
    
	/**
     * The wwnn for this host.
     * 
     * @return wwnn world wide node name
     */
    public long getWwnn()
    {
        return wwnn;
    }

    /**
     * 
     * @param id NIResourceID that uniquely identifies this resource within the storage server.
     * 
     * @see com.ibm.storage.ess.ni.identifiers.NIResourceID
     * 
     */
    public void setID(NIResourceID id)
    {
        // Throws ClassCastException when the given ID is not an NIFiconHostID. This setter records
        // no change.
        this.id = (NIFiconHostID)id;
    }

    /**
     * 
     * @param userHostDescription The description of the host.
     */
    public void setUserHostDescription(String userHostDescription)
    {
	    	// Frame 0 of a fresh stack trace is this method, so "setUserHostDescription" is
	    	// recorded as changed.
	    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

    	this.userHostDescription = userHostDescription;
    }

    /**
     * A user provided name that identifies the host in a more user-friendly fashion.
     * 
     * @param userHostName The user provided name of this host.
     */
    public void setUserHostName(String userHostName)
    {
	    	// Records "setUserHostName" as changed before the value is stored.
	    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

    	this.userHostName = userHostName;
    }

    /**
     * The volume group assigned to this host.
     * 
     * @param volGroup The volume group assigned to this host.
     */
    public void setVolGroup(NIVolumeGroup volGroup)
    {
	    	// Records "setVolGroup" as changed. The group object is stored as given.
	    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

    	this.volGroup = volGroup;
    }

    /**
     * The wwnn for this host.
     * 
     * @param wwnn world wide node name.
     */
    public void setWwnn(long wwnn)
    {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

    	this.wwnn = wwnn;
    }
    
	/** @return The port mask of this host, or null if none is set. */
	public NIPortMask getPortMask() {
		return portMask;
	}

	/** @param newValue The port mask of this host. */
	public void setPortMask(NIPortMask newValue) {
		// Records "setPortMask" as changed. Passing null clears the mask.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

		portMask = newValue;
	}

    /**
     * The toString() method will return a formatted string that contains all
     * of the data members.
     * 
     * @return Format string that contains all of the data members.
     */
    public String toString()
    {
        // The host ID is not part of this text.
        StringBuffer buffer = new StringBuffer();
        buffer.append("NIFiconHost: [");
        
        buffer.append("userHostDescription = " + userHostDescription + ", ");
        buffer.append("userHostName = " + userHostName + ", ");
        buffer.append("volGroup = " + volGroup + ", ");
		buffer.append("portMask = " + portMask + ", ");
		buffer.append("wwnn = " + wwnn + "]");
        
        return buffer.toString();
    }
}
