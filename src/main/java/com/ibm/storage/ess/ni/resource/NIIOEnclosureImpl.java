package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIIOEnclosure;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
 * This class represents the physical configuration,
 * configuration state, and resource attributes as well as the associated
 * methods for administering the NIIOEnclosure management resource.
 */
public class NIIOEnclosureImpl extends NIEnclosureImpl implements
		NIIOEnclosure {

	private static final long serialVersionUID = 1L;

	protected int enclNumber;
	protected int processorComplexID;
	protected int[] interfaceIDs;
	protected int enclState;
	protected int numberOfEnclosureSlots;

	/**
	 * Constructor.
	 */
	public NIIOEnclosureImpl(NIEnclosureID id, String location,
			 int rackNumber, String eCLevel, int enclNumber, 
			int processorComplexID, int[] interfaceIDs, 
			int numberOfEnclosureSlots, int enclState) {
		super(id, location, rackNumber, eCLevel);
		this.enclNumber = enclNumber;
		this.processorComplexID = processorComplexID;
		// The caller's array is stored as is, not copied, so later changes to that array show up
		// here and through getInterfaceIDs.
		this.interfaceIDs = interfaceIDs;
		this.numberOfEnclosureSlots = numberOfEnclosureSlots;
		this.enclState = enclState;
	}

    /**
     * Creates an instance of an NIIOEnclosureImpl.
     */
    public NIIOEnclosureImpl() {
    	// Leaves every field at its default (0 or null), so toString prints interfaceIDs as null
    	// until the array is set.
    	super();
    }
	
	/**
	 * Gets enclNumber.
	 * 
	 * @return Returns enclNumber of type int
	 */
	public int getEnclosureNumber() {		
		return enclNumber;
	}
	
	/**
	 * Gets processorComplexID.
	 * 
	 * @return Returns processorComplexID of type int
	 */
	public int getProcessorComplexID() {
		return processorComplexID;
	}
	
	/**
	 * Gets interfaceIDs.
	 * 
	 * @return Returns  interfaceIDs of type int[]
	 */
	public int[] getInterfaceIDs() {
		return interfaceIDs;
	}	

	/*
	 * Sets enclNumber.
	 * 
	 * @param enclNumber 
	 * the value to set for enclNumber.
	 */
	public void setEnclosureNumber(int enclNumber) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		// The name recorded is taken from the top frame of a fresh stack trace, i.e.
		// "setEnclosureNumber"; renaming this setter changes what addChangedMethod receives.
		this.enclNumber = enclNumber;
	}
	
	/*
	 * Sets processorComplexID.
	 * 
	 * @param processorComplexID 
	 * the value to set for processorComplexID.
	 */
	public void setProcessorComplexID(int processorComplexID) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.processorComplexID = processorComplexID;
	}
	
	/*
	 * Sets interfaceIDs.
	 * 
	 * @param interfaceIDs 
	 * the value to set for interfaceIDs.
	 */
	public void setInterfaceIDs(int[] interfaceIDs) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		// Stores the given array by reference, the same as the constructor, and records
		// "setInterfaceIDs" as changed.
		this.interfaceIDs = interfaceIDs;
	}
	
	/**
	 * Gets numberOfEnclosureSlots.
	 * 
	 * @return Returns numberOfEnclosureSlots of type int
	 */
	public int getNumberOfEnclosureSlots() {
		return numberOfEnclosureSlots;
	}
	
	/**
	 * Gets enclState.
	 * 
	 * @return Returns enclState of type int
	 */
	public int getEnclosureState() {
		return enclState;
	}
	
	/**
	 * Sets enclState.
	 * 
	 * @param enclState
	 *            the value to set for enclState of type int
	 */
	public void setEnclosureState(int enclState) {
		// keep track of the changed field
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.enclState = enclState;
	}	
	
    /**
     * Returns the String representation of this object.
     * 
     * @return String representation.
     */
    public String toString() {
    	
		// Stays null when interfaceIDs is null, so the output then reads "interfaceIDs = null".
		String interfaceIDsString = null;
    	
    	if(interfaceIDs != null) {    		
    		String rval = "[";
    		
    		// Every element except the last gets a trailing ", " so the list does not end with a
    		// separator; {3, 7} becomes "[3, 7]".
    		for(int i=0; i < (interfaceIDs.length - 1); i++)
    			rval = rval + interfaceIDs[i] + ", ";
    		
    		// Guards the empty array, where the last index would be -1; an empty array prints as
    		// "[]".
    		if(interfaceIDs.length != 0)
    			rval = rval + interfaceIDs[interfaceIDs.length - 1];
    		
    		interfaceIDsString = rval + "]";    		
    	}   	   	    	
    	
        StringBuffer buffer = new StringBuffer("NIIOEnclosure: [");
        buffer.append("id = " + id + ", ");
        buffer.append("location = " + location + ", ");                                                                                                                
        buffer.append("rackNumber = " + rackNumber + ", ");
        buffer.append("eCLevel = " + eCLevel + ", ");
        buffer.append("enclNumber = " + enclNumber + ", ");
        buffer.append("processorComplexID = " + processorComplexID + ", ");
        buffer.append("interfaceIDs = " + interfaceIDsString + ", ");
        buffer.append("numberOfEnclosureSlots = " + numberOfEnclosureSlots + ",");
        buffer.append("enclState = " + enclState + "]");
        return buffer.toString();
    }		

}
