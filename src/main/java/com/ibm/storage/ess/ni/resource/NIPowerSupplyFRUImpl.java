package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIPowerSupplyFRU;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * The implementation of the NIPowerSupplyFRU resource interface.
 */
@SuppressWarnings("rawtypes")
public class NIPowerSupplyFRUImpl extends NIFRUImpl implements NIPowerSupplyFRU {

	/**
	 * the svuid 
	 */
	private static final long serialVersionUID = 1L;
	protected int rackID;
	protected int requestedState;
	/**
	 * Class object for NIPowerSupplyFRU, loaded on the first construction and reused by every
	 * later instance.
	 */
	static Class niPowerSupplyFRUClass;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            the NIFRUID of the power supply FRU.
	 * @param name
	 *            the name of the power supply FRU.
	 * @param rackNumber
	 *            the rackNumber of the power supply FRU.
	 * @param state
	 *            the state of the power supply FRU.
	 * @param rackID
	 *            the rackID
	 * @param requestedState
	 *            the requestedState
	 */
	public NIPowerSupplyFRUImpl(NIFRUID id, String name, int rackNumber, int state, int rackID, int requestedState) {
		super(id, name, rackNumber, state);
		this.rackID = rackID;
		this.requestedState = requestedState;
		// Tags the ID with the NIPowerSupplyFRU interface type. id must be non-null here or a
		// NullPointerException is thrown.
		id.setType((niPowerSupplyFRUClass == null) ? (niPowerSupplyFRUClass = 
				classForName("com.ibm.storage.ess.ni.application.resource.NIPowerSupplyFRU")) : niPowerSupplyFRUClass);
	}
	
	/**
	 * Constructor
	 */
	public NIPowerSupplyFRUImpl(){
		super();
		// id here comes from the parent's no-arg constructor and must be non-null, since setType
		// is called on it directly.
		id.setType((niPowerSupplyFRUClass == null) ? (niPowerSupplyFRUClass =
				classForName("com.ibm.storage.ess.ni.application.resource.NIPowerSupplyFRU")) : niPowerSupplyFRUClass);
	}
	
	/**
	 * This method returns the rack ID.
	 * 
	 * @return rackID The rack ID.
	 */
	public int getRackID() {
		return rackID;
	}

	/**
	 * This method returns the requested state.
	 * 
	 * @return The requested state.
	 */
	public int getRequestedState() {
		return requestedState;
	}

	/**
	 * This method sets the rack ID.
	 * 
	 * @param rackID
	 *            The rack ID to set.
	 */
	public void setRackID(int rackID) {
		// Records the name of this setter, taken from frame 0 of the stack trace, before the field
		// is assigned. Renaming the method changes the recorded name.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.rackID = rackID;
	}

	/**
	 * This method sets the requested state.
	 * 
	 * @param requestedState
	 *            The requested state to set.
	 */
	public void setRequestedState(int requestedState) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.requestedState = requestedState;
	}

	/**
	 * Outputs a string with the properties of this object.
	 * 
	 * @return The String "NIPowerSupplyFRU: [id = xxx, rackNumber = xxx, state = xxx, rackID = xxx, requestedState = xxx]".
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer("NIPowerSupplyFRU: [");
		buff.append("id = " + id + ", ");
		buff.append("rackNumber = " + rackNumber + ", ");
		buff.append("state = " + state + ", ");
		buff.append("rackID = " + rackID + ", ");
		buff.append("requestedState = " + requestedState + "]");
		return buff.toString();
	}

	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an Error so the constructors need not
			// declare it. The original exception stays attached as the cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
