package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIPSFFRU;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * The implementation of the NIPSFFRU resource interface.
 */
@SuppressWarnings("rawtypes")
public class NIPSFFRUImpl extends NIFRUImpl implements NIPSFFRU {
	/**
	 * The svuid 
	 */
	private static final long serialVersionUID = 1L;
	protected NIEnclosureID enclosureID;
	protected String enclosureNumber;
	protected int modulesInstalled;
	protected String flashFirmwareLevel;
	protected String ecLevel;
	/**
	 * Class object for NIPSFFRU, loaded on the first construction and reused by every later
	 * instance.
	 */
	static Class niPSFFRUClass;
	
	/**
	 * Constructor 
	 * @param id the id
	 * @param name the name
	 * @param rackNumber the rackNumber
	 * @param state the state
	 * @param enclosureID the enclosureID
	 * @param enclosureNumber the enclosureNumber
	 * @param modulesInstalled the modulesInstalled
	 * @param flashFirmwareLevel the flashFirmwareLevel
	 * @param ecLevel the ecLevel
	 */
	public NIPSFFRUImpl(NIFRUID id, String name, int rackNumber, int state, NIEnclosureID enclosureID, String enclosureNumber, int modulesInstalled,
			String flashFirmwareLevel, String ecLevel) {
		super(id, name, rackNumber, state);
		this.enclosureID = enclosureID;
		this.enclosureNumber = enclosureNumber;
		this.modulesInstalled = modulesInstalled;
		this.flashFirmwareLevel = flashFirmwareLevel;
		this.ecLevel = ecLevel;
		// Tags the ID, if any, with the NIPSFFRU interface type after all fields are set.
		if (id != null) id.setType((niPSFFRUClass == null) ? (niPSFFRUClass = classForName("com.ibm.storage.ess.ni.application.resource.NIPSFFRU"))
				: niPSFFRUClass);
	}

	/**
	 * This method returns the enclosure ID.
	 * 
	 * @return The enclosure ID.
	 */
	public NIEnclosureID getEnclosureID() {
		return enclosureID;
	}
	
	/**
	 * This method returns the enclosure number.
	 * 
	 * @return The enclosure number.
	 */
	public String getEnclosureNumber() {
		return enclosureNumber;
	}

	/**
	 * This method returns the software level of the flash memory.
	 * 
	 * @return The software level.
	 */
	public String getFlashFirmwareLevel() {
		return flashFirmwareLevel;
	}

	/**
	 * This method returns the number of modules installed.
	 * 
	 * @return The number of modules.
	 */
	public int getModulesInstalled() {
		return modulesInstalled;
	}

	/**
	 * This method sets the enclosure ID.
	 * 
	 * @param enclosureID The enclosure ID to set.
	 */
	public void setEnclosureID(NIEnclosureID enclosureID) {
		// Records the name of this setter, taken from frame 0 of the stack trace, before the field
		// is assigned. Renaming the method changes the recorded name.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.enclosureID = enclosureID;
	}

	/**
	 * This method sets the enclosure number.
	 * 
	 * @param enclosureNumber The enclosure number to set.
	 */
	public void setEnclosureNumber(String enclosureNumber) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.enclosureNumber = enclosureNumber;
	}

	/**
	 * This method sets the software level of the flash memory.
	 * 
	 * @param flashFirmwareLevel The software level to set.
	 */
	public void setFlashFirmwareLevel(String flashFirmwareLevel) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.flashFirmwareLevel = flashFirmwareLevel;
	}

	/**
	 * This method sets the number of modules installed.
	 * 
	 * @param modulesInstalled The number of modules to set.
	 */
	public void setModulesInstalled(int modulesInstalled) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.modulesInstalled = modulesInstalled;
	}
	
	/**
	 * This method returns the ECLevel.
	 * 
	 */
	public String getECLevel() {
		// Only the constructor in this class sets ecLevel. There is no setter for it.
		return ecLevel;
	}

	/**
	 * This method outputs a string with the properties of this object.
	 * 
	 * @return The String "NIPSFFRU: [id = xxx, rackNumber = xxx, state = xxx, enclosureID = xxx, enclosureNumber = xxx, modulesInstalled = xxx, flashFirmwareLevel = xxx, ecLevel = xxx]".
	 */
	public String toString() {
		// The enclosure ID is printed through its own toString, and null fields print as null.
		StringBuffer buff = new StringBuffer("NIPSFFRU: [");
		buff.append("id = " + id + ", ");
		buff.append("rackNumber = " + rackNumber + ", ");
		buff.append("state = " + state + ", ");
		buff.append("enclosureID = " + enclosureID + ", ");
		buff.append("enclosureNumber = " + enclosureNumber + ", ");
		buff.append("modulesInstalled = " + modulesInstalled + ", ");
		buff.append("flashFirmwareLevel = " + flashFirmwareLevel + ", ");
		buff.append("ecLevel = " + ecLevel + "]");
		return buff.toString();
	}

	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an Error so the constructor need not
			// declare it. The original exception stays attached as the cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
