package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NINVCFRU;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIStorageServerID;

/**
 * This class represents the physical configuration,
 * configuration state, and resource attributes as well as the associated
 * methods for administering the NINVCFRU management resource.
 */
public class NINVCFRUImpl extends NIFRUImpl implements NINVCFRU {

	private static final long serialVersionUID = 1L;

	protected NIStorageServerID serverID;
	protected int powerState;

	/**
	 * Constructor.
	 */
	public NINVCFRUImpl(NIFRUID id, String location, int rackNumber, int state, 
								NIStorageServerID serverID, int powerState) {
		// The id must not be null, because it is retagged with the NINVCFRU type below; that
		// changes the caller's identifier object itself.
		super(id, location, rackNumber, state);
		this.serverID = serverID;
		this.powerState = powerState;
		// set type for NIFRUID
		id.setType(NINVCFRU.class);
	}

    /**
     * Creates an instance of an NINVCFRUImpl.
     */
    public NINVCFRUImpl() {
    	// Unlike the full constructor, this form does not set the NINVCFRU type on any id.
    	super();
    }		
	
	/**
	 * Gets serverID.
	 * 
	 * @return Returns serverID of type NIStorageServerID
	 */
	public NIStorageServerID getServerID() {
		return serverID;
	}
	
	/**
	 * Gets powerState.
	 * 
	 * @return Returns powerState of type int
	 */
	public int getPowerState() {
		return powerState;
	}
	
	/*
	 * Sets serverID.
	 * 
	 * @param serverID 
	 * the value to set for serverID.
	 */
	public void setServerID(NIStorageServerID serverID) {
		// Records "setServerID", taken from the current stack frame, as the changed method before
		// the new value is stored.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.serverID = serverID;
	}	
	
	/*
	 * Sets powerState.
	 * 
	 * @param powerState 
	 * the value to set for powerState.
	 */
	public void setPowerState(int powerState) {
		// Records "setPowerState" as changed, the same way as setServerID.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.powerState = powerState;
	}		
		
    /**
     * Returns the String representation of this object.
     * 
     * @return String representation.
     */
    public String toString() {
        // Location is not part of this text, even though the constructor accepts it.
        StringBuffer buffer = new StringBuffer("NINVCFRU: [");
        buffer.append("id = " + id + ", ");
        buffer.append("rackNumber = " + rackNumber + ", ");
        buffer.append("state = " + state + ", ");                                                                                                                
        buffer.append("serverID = " + serverID + ", ");
        buffer.append("powerState = " + powerState + "]");
        return buffer.toString();
    }		

}
