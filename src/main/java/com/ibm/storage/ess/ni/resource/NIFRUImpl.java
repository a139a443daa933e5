package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIFRU;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * This class presents DS8000 FRU resource in general
 */
public class NIFRUImpl extends NIResourceImpl implements NIFRU
{
    //this variable defines the serial version UID of the class
    private static final long serialVersionUID = 1L;

    //fields

    /**
     * This field defines the ID of the FRU
     */
    protected NIFRUID id;

    /**
     * This field indicates the rack in which the FRU is located
     */
    protected int rackNumber;

    /**
     * This field indicates the state of the FRU
     */
    protected int state;

    //constructors

    /**
     * This function initiates all the private fields of this FRU entity
     * @param id
     * @param location
     * @param rackNumber
     * @param state
     */
    public NIFRUImpl( NIFRUID id, String location, int rackNumber, int state )
    {
        // The location is kept on the NIFRUID object rather than in this one. Any other holder of
        // the same ID object sees it, and setLocation changes it for all of them. FRUs decoded
        // from events carry no ID, and then the location is not kept.
        this.id = id;
        if (id != null)
            id.setLocationCode(location);
        this.rackNumber = rackNumber;
        this.state = state;
    }

    /**
     * This constructor is a no-args constructor
     */
    public NIFRUImpl()
    {
        // drop through
    }


    //methods

    /* (non-Javadoc)
     * @see com.ibm.storage.ess.ni.application.resource.NIResource#getID()
     */
    public NIResourceID getID()
    {
        return id;
    }

    /**
     * This function returns the location code of the FRU
     * @return location
     */
    public String getLocation()
    {
        // This reads through the ID, so it throws NullPointerException on an instance whose ID was
        // never set.
        return id.getLocationCode();
    }

    /**
     * This function returns the rack number in which the FRU is located
     * @return rackNumber
     */
    public int getRackNumber()
    {
        return rackNumber;
    }

    /**
     * This function returns the state of the FRU
     * @return state
     */
    public int getFRUState()
    {
        return state;
    }

    /* (non-Javadoc)
     * @see com.ibm.storage.ess.ni.application.resource.NIResource#setID(com.ibm.storage.ess.ni.identifiers.NIResourceID)
     */
    public void setID(NIResourceID id)
    {
        // Any NIResourceID that is not an NIFRUID throws ClassCastException. A null is accepted
        // and clears the ID.
        this.id = (NIFRUID)id;
    }

    /**
     * This function sets the location code of the FRU
     * @param location
     */
    public void setLocation(String location)
    {
        // The change is recorded before the location is written, even though the value lives on
        // the ID object.
        addChangedMethod(
            new Exception().getStackTrace()[0].getMethodName());
        id.setLocationCode(location);
    }

    /**
     * This function sets the rack number in which the FRU is located
     * @param rackNumber
     */
    public void setRackNumber(int rackNumber)
    {
        addChangedMethod(
            new Exception().getStackTrace()[0].getMethodName());
        this.rackNumber = rackNumber;
    }

    /**
     * This function sets the state of the FRU
     * @param state
     */
    public void setFRUState(int state)
    {
        addChangedMethod(
            new Exception().getStackTrace()[0].getMethodName());
        this.state = state;
    }



    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer("NIFRU: [");

        stringBuffer.append("id = ").append(this.id).append(", ");

        stringBuffer.append("rackNumber = ").append(this.rackNumber).append(", ");

        stringBuffer.append("state = ").append(this.state).append("]");

        return stringBuffer.toString();
    }

}
