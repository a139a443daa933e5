package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIProcessorComplexEnclosure;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
 * The processor complex enclosure interface provides the means for an
 * application to retrieve information about a processor complex component. The
 * processor complex is an enclosure in its own right.
 */
public class NIProcessorComplexEnclosureImpl extends NIEnclosureImpl implements
		NIProcessorComplexEnclosure {
	private static final long serialVersionUID = 1L;
	/**
	 * The feature code specifies the processor complex feature.
	 */
	protected String featureCode;
	/**
	 * The processor firmware level.
	 */
	protected String firmwareLevel;
	/**
	 * The ID number of the processor complex.
	 */
	protected int processorComplexID;
	/**
	 * The number of processors in the processor complex.
	 */
	protected int numProcessors;
	/**
	 * The physical memory of the processor complex.
	 */
	protected int memory;
	/**
	 * IDs of the interfaces of this complex. The array is stored as given, not copied, so the
	 * constructor, getter and setter all share the caller's array.
	 */
	protected int[] interfaceIDs;
	/**
	 * This attribute contains the state of the processor complex enclosure.
	 */
	protected int enclosureState;
	/**
	 * Stays null unless it is passed to the longer constructor or set later; toString then prints
	 * "enclosureNumber = null".
	 */
	protected String enclosureNumber;

	/**
	 * Leaves enclosureNumber null. The longer constructor delegates here and fills it in
	 * afterwards.
	 */
	public NIProcessorComplexEnclosureImpl(NIEnclosureID id, String location,
			int rackNumber, String eCLevel, String featureCode,
			String firmwareLevel, int processorComplexID, int numProcessors,
			int memory, int[] interfaceIDs, int enclosureState) {
		super(id, location, rackNumber, eCLevel);
		this.featureCode = featureCode;
		this.firmwareLevel = firmwareLevel;
		this.processorComplexID = processorComplexID;
		this.numProcessors = numProcessors;
		this.memory = memory;
		this.interfaceIDs = interfaceIDs;
		this.enclosureState = enclosureState;
		this.enclosureNumber = null;
	}
	
	public NIProcessorComplexEnclosureImpl(NIEnclosureID id, String location,
			int rackNumber, String eCLevel, String featureCode,
			String firmwareLevel, int processorComplexID, int numProcessors,
			int memory, int[] interfaceIDs, int enclosureState,
			String enclosureNumber) {
		// A this(...) call must be the first statement, so enclosureNumber can only replace the
		// null after this call returns.
		this(id, location, rackNumber, eCLevel, featureCode, firmwareLevel,
				processorComplexID, numProcessors, memory, interfaceIDs,
				enclosureState);
		this.enclosureNumber = enclosureNumber;
	}

	/**
	 * Leaves every field at its Java default: null strings and array, and zero for the numbers.
	 */
	public NIProcessorComplexEnclosureImpl() {
	}

	public String getFeatureCode() {
		return featureCode;
	}

	public String getFirmwareLevel() {
		return firmwareLevel;
	}

	public int getProcessorComplexID() {
		return processorComplexID;
	}

	public int getNumProcessors() {
		return numProcessors;
	}

	public int getMemory() {
		return memory;
	}

	public int[] getInterfaceIDs() {
		return interfaceIDs;
	}

	public int getEnclosureState() {
		return enclosureState;
	}
	
	public String getEnclosureNumber() {
		return enclosureNumber;
	}

	/**
	 * Sets the value of the FeatureCode attribute in this element.
	 * 
	 * @param featureCode
	 *            The new value of the FeatureCode attribute in this element.
	 */
	public void setFeatureCode(String featureCode) {
		// Records this setter's own name, "setFeatureCode", as changed. Element 0 of a new
		// exception's stack trace is the frame that created it, so renaming a setter changes the
		// name recorded. Every setter below follows the same pattern.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.featureCode = featureCode;
	}

	/**
	 * Sets the value of the FirmwareLevel attribute in this element.
	 * 
	 * @param firmwareLevel
	 *            The new value of the FirmwareLevel attribute in this element.
	 */
	public void setFirmwareLevel(String firmwareLevel) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.firmwareLevel = firmwareLevel;
	}

	/**
	 * Sets the value of the ID attribute in this element.
	 * 
	 * @param processorComplexID
	 *            The new value of the ID attribute in this element.
	 */
	public void setProcessorComplexID(int processorComplexID) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.processorComplexID = processorComplexID;
	}

	/**
	 * Sets the value of the NumProcessors attribute in this element.
	 * 
	 * @param numProcessors
	 *            The new value of the NumProcessors attribute in this element.
	 */
	public void setNumProcessors(int numProcessors) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.numProcessors = numProcessors;
	}

	/**
	 * Sets the value of the Memory attribute in this element.
	 * 
	 * @param memory
	 *            The new value of the Memory attribute in this element.
	 */
	public void setMemory(int memory) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.memory = memory;
	}

	/**
	 * Sets the values of the InterfaceID attribute in this element.
	 * 
	 * @param interfaceIDs
	 *            The new values of the InterfaceID attribute in this element.
	 */
	public void setInterfaceIDs(int[] interfaceIDs) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.interfaceIDs = interfaceIDs;
	}

	/**
	 * Sets the value of the EnclosureState attribute in this element.
	 * 
	 * @param enclosureState
	 *            The new value of the EnclosureState attribute in this element.
	 */
	public void setEnclosureState(int enclosureState) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.enclosureState = enclosureState;
	}
	
	/**
	 * sets the value of the EnclosureNumber attribute in this element
	 * 
	 * @param enclosureNumber
	 */
	public void setEnclosureNumber(String enclosureNumber) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.enclosureNumber = enclosureNumber;
	}

	public String toString() {
		// Stays null when interfaceIDs is null, so the output reads "interfaceIDs = null" rather
		// than "[]".
		String interfaceIDsString = null;
		if (interfaceIDs != null) {
			String tmpString = "[";
			// Stops one before the last element so no separator trails it. For example, {3, 7}
			// gives "[3, 7]".
			for (int i = 0; i < interfaceIDs.length - 1; i++)
				tmpString += interfaceIDs[i] + ", ";
			// Guards the empty array, where index length - 1 would be -1 and throw. An empty array
			// prints as "[]".
			if (interfaceIDs.length != 0)
				tmpString += interfaceIDs[interfaceIDs.length - 1];
			tmpString += "]";
			interfaceIDsString = tmpString;
		}
		StringBuffer sb = new StringBuffer(
				"NIProcessorComplexEnclosure: [");
		sb.append("id = " + id + ", ");
		sb.append("location = " + location + ", ");
		sb.append("rackNumber = " + rackNumber + ", ");
		sb.append("eCLevel = " + eCLevel + ", ");
		sb.append("featureCode = " + featureCode + ", ");
		sb.append("firmwareLevel = " + firmwareLevel + ", ");
		sb.append("processorComplexID = " + processorComplexID + ", ");
		sb.append("numProcessors = " + numProcessors + ", ");
		sb.append("memory = " + memory + ", ");
		sb.append("interfaceIDs = " + interfaceIDsString + ", ");
		sb.append("enclosureState = " + enclosureState + ", ");
		sb.append("enclosureNumber = " + enclosureNumber + "]");
		return sb.toString();
	}
}
