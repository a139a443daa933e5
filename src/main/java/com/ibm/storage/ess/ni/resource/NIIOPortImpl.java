package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIIOPort;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIRequestedPortState;

/**
 * This abstract class represents the physical configuration,
 * configuration state, and resource attributes common to all NIIOPort
 * resources.
 */
public abstract class NIIOPortImpl extends NIResourceImpl implements NIIOPort {

	private static final long serialVersionUID = 1L;

	protected NIIOPortID id;

	protected String location;

	protected int interfaceId;

	protected int portType;

	protected int portSpeed;

	protected int state;

	protected int portMaskBitIndex;

	protected NIRequestedPortState requestedState;

	/**
	 * Constructor.
	 */
	public NIIOPortImpl(NIIOPortID id, String location, int portType,
			int portSpeed, int state, NIRequestedPortState requestedState,
			int portMaskBitIndex) {

		this.id = id;
		this.location = location;
		this.portType = portType;
		this.portSpeed = portSpeed;
		this.state = state;
		this.requestedState = requestedState;
		this.portMaskBitIndex = portMaskBitIndex;
		// This form has no interface id argument, so it is fixed at 0 here.
		this.interfaceId = 0;
	}

	/**
	 * Constructor.
	 */
	public NIIOPortImpl(NIIOPortID id, String location, int portType,
			int portSpeed, int state, int portMaskBitIndex, int interfaceId) {

		this.id = id;
		this.location = location;
		this.portType = portType;
		this.portSpeed = portSpeed;
		this.state = state;
		this.portMaskBitIndex = portMaskBitIndex;
		// This form takes no requested state, so requestedState keeps its default of null until
		// setRequestedPortState is called.
		this.interfaceId = interfaceId;
	}

    /**
     * Creates an instance of an NIIOPortImpl.
     */
    public NIIOPortImpl() {
    	super();
    }		

	/**
	 * Gets resource ID for the object.
	 * 
	 * @return Returns resourse ID of type NIResourceID
	 */
	public NIResourceID getID() {
		// The stored NIIOPortID is returned as its NIResourceID supertype.
		return id;
	}

	/**
	 * Gets location.
	 * 
	 * @return Returns location of type String
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Gets interfaceId.
	 * 
	 * @return Returns interfaceId of type int
	 */
	public int getInterfaceId() {
		return interfaceId;
	}

	/**
	 * Gets portType.
	 * 
	 * @return Returns portType of type int
	 */
	public int getPortType() {
		return portType;
	}

	/**
	 * Gets portSpeed.
	 * 
	 * @return Returns portSpeed of type int
	 */
	public int getPortSpeed() {
		return portSpeed;
	}

	/**
	 * Gets state.
	 * 
	 * @return Returns state of type int
	 */
	public int getState() {
		return state;
	}

	/**
	 * Gets requestedState.
	 * 
	 * @return Returns requestedState of type NIRequestedPortState
	 */
	public NIRequestedPortState getRequestedState() {
		return requestedState;
	}

	/**
	 * Gets portMaskBitIndex.
	 * 
	 * @return Returns portMaskBitIndex of type int
	 */
	public int getPortMaskBitIndex() {
		return portMaskBitIndex;
	}

	/**
	 * Sets requestedState.
	 * 
	 * @param requestedState
	 *            the value to set for requestedState of type NIRequestedPortState
	 */
	public void setRequestedPortState(NIRequestedPortState requestedState) {
		// None of the setters in this class pass anything to addChangedMethod.
		this.requestedState = requestedState;
	}

	/*
	 * Sets id.
	 * 
	 * @param id the value to set for id. 
	 */
	public void setID(NIResourceID id) {
		// Throws ClassCastException unless id is an NIIOPortID, because the field is typed more
		// narrowly than the parameter.
		this.id = (NIIOPortID) id;
	}

	/*
	 * Sets location.
	 * 
	 * @param location the value to set for location. 
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/*
	 * Sets portType.
	 * 
	 * @param portType the value to set for portType. 
	 */
	public void setPortType(int portType) {
		this.portType = portType;
	}

	/*
	 * Sets portSpeed.
	 * 
	 * @param portSpeed the value to set for portSpeed. 
	 */
	public void setPortSpeed(int portSpeed) {
		this.portSpeed = portSpeed;
	}

	/*
	 * Sets state.
	 * 
	 * @param state the value to set for state. 
	 */
	public void setState(int state) {
		this.state = state;
	}

	/*
	 * Sets portMaskBitIndex.
	 * 
	 * @param portMaskBitIndex the value to set for portMaskBitIndex. 
	 */
	public void setPortMaskBitIndex(int portMaskBitIndex) {
		this.portMaskBitIndex = portMaskBitIndex;
	}

    /**
     * Returns the String representation of this object.
     * 
     * @return String representation.
     */
    public String toString() {
        // The text has no type prefix or closing bracket and ends with ", ".
        StringBuffer buffer = new StringBuffer();
        buffer.append("id = " + id + ", ");
        buffer.append("location = " + location + ", ");
        buffer.append("interfaceId = " + interfaceId + ", ");        
        buffer.append("portType = " + portType + ", ");
        buffer.append("portSpeed = " + portSpeed + ", ");
        buffer.append("state = " + state + ", ");
        buffer.append("portMaskBitIndex = " + portMaskBitIndex + ", ");
        buffer.append("requestedState = " + requestedState + ", ");
        return buffer.toString();
    }		
    
    /**
     * Each concrete port type supplies its own XML form.
     */
    public abstract String toXml();  
}
