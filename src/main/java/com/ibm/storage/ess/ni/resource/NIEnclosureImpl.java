/*
 * Holds one enclosure's location, rack number and eCLevel as a resource, identified either by an
 * NIEnclosureID or by an NIFRUID from which the enclosure ID is taken. The setters for location,
 * rack number and eCLevel each pass their own method name to the inherited addChangedMethod before
 * storing the value, while setID does not. getID and toString both prefer the FRU ID when one is
 * present, so an instance built from an NIFRUID reports that ID rather than the derived enclosure
 * ID.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIEnclosure;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

public class NIEnclosureImpl extends NIResourceImpl implements NIEnclosure {

    private static final long serialVersionUID = 1L;
    protected NIEnclosureID id;
    protected NIFRUID fid;
    protected String location;
    protected int rackNumber;
    protected String eCLevel;

    /**
     * Create a new NIEnclosureImpl object.
     */
    public NIEnclosureImpl(NIEnclosureID id, String location, int rackNumber, String ecLevel) {
        this.id = id;
        this.fid = null;
        this.location = location;
        this.rackNumber = rackNumber;
        this.eCLevel = ecLevel;
    }

    /**
     * Stores the NIFRUID in fid and derives id from it through getEnclosureID, so a null argument
     * throws NullPointerException right after fid is set and before the remaining fields are
     * assigned.
     */
    public NIEnclosureImpl(NIFRUID id, String location, int rackNumber, String ecLevel) {
        this.fid = id;
        this.id = id.getEnclosureID();
        this.location = location;
        this.rackNumber = rackNumber;
        this.eCLevel = ecLevel;
    }

    public NIEnclosureImpl() {
    }

    /**
     * Returns fid whenever it is non-null; only instances built from an NIEnclosureID, or with the
     * no-argument constructor, fall back to id, which in the latter case is null until setID is
     * called.
     */
    public NIResourceID getID() {
        if (fid != null) {
            return fid;
        }
        return id;
    }

    public String getLocation() {
        return location;
    }

    /**
     * @return Returns the rackNumber.
     */
    public int getRackNumber() {
        return rackNumber;
    }

    /**
     * @return Returns the eCLevel.
     */
    public String getECLevel() {
        return eCLevel;
    }

    /**
     * Replaces only id and leaves fid alone, so on an instance built from an NIFRUID getID keeps
     * returning fid; an argument that is not an NIEnclosureID raises ClassCastException.
     */
    public void setID(NIResourceID id) {
        this.id = (NIEnclosureID) id;
    }

    /**
     * @param location The location to set.
     */
    public void setLocation(String location) {
        // new Exception().getStackTrace()[0] is this setter's own frame, so the name passed is
        // "setLocation"; the same pattern in the other setters yields each setter's own name.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.location = location;
    }

    /**
     * @param rackNumber The rackNumber to set.
     */
    public void setRackNumber(int rackNumber) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.rackNumber = rackNumber;
    }

    /**
     * @param leve The eCLevel to set.
     */
    public void setECLevel(String leve) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.eCLevel = leve;
    }

    /**
     * Provide a string representation of this enclosure.
     * 
     * @return string representation.
     */
    public String toString() {

        final StringBuffer sb = new StringBuffer("NIEnclosure: [");

        if (fid != null) {
            sb.append("id = " + fid + ", ");
        } else {
            sb.append("id = " + id + ", ");
        }
        sb.append("location = " + location + ", ");
        sb.append("rackNumber = " + rackNumber + ", ");

        sb.append("eCLevel = " + eCLevel + "]");

        return sb.toString();
    }
}
