package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIRearOpPanelFRU;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * NI representation of the rear operator panel FRU.
 */
public class NIRearOpPanelFRUImpl extends NIFRUImpl implements NIRearOpPanelFRU {
	private static final long serialVersionUID = 1L;
	/**
	 * The ID of the enclosure to which F/RU belongs.
	 */
	protected NIEnclosureID enclosureId;
	/**
	 * Enclosure number.
	 */
	protected int enclosureNumber;
	/**
	 * The logical name assigned to the fru by the NI.
	 */
	protected String logicalName;
	/**
	 * Engineered change level for the F/RU.
	 */
	protected String ecLevel;
	/**
	 * Class object of the NIRearOpPanelFRU interface. It is loaded on the first construction and
	 * reused afterwards.
	 */
	static Class nirearOpPanelFRUClass;
	
	/**
	 * Constructs the NIRearOpPanelFRU element.
	 * 
	 * @param fruId
	 *            The ID of the F/RU.
	 * @param location
	 *            A string which specifies the physical location of the F/RU.
	 * @param rackNumber
	 *            The number of the rack that contains the F/RU.
	 * @param state
	 *            The state of the rear operator panel F/RU.
	 * @param enclosureId
	 *            The ID of the enclosure to which the F/RU belongs.
	 * @param enclosureNumber
	 *            Enclosure number.
	 * @param logicalName
	 *            The logical name assigned to the fru by the NI.
	 * @param partNumber
	 *            The part number of the F/RU.
	 * @param ecLevel
	 *            The engineered change level for the F/RU.
	 * @param serialNumber
	 *            The serial number of the F/RU.
	 */
	public NIRearOpPanelFRUImpl(NIFRUID fruId, String location,
			int rackNumber, int state, NIEnclosureID enclosureId, int enclosureNumber,
			String logicalName, String partNumber, String ecLevel, String serialNumber) {
		// The part and serial numbers are stored on fruId rather than on this object, and the
		// getters read them back through id. A FRU decoded from an event has no ID and keeps
		// neither.
		super(fruId, location, rackNumber, state);
		this.enclosureId = enclosureId;
		this.enclosureNumber = enclosureNumber;
		this.logicalName = logicalName;
		if (fruId != null) fruId.setPartNumber(partNumber);
		this.ecLevel = ecLevel;
		if (fruId != null) fruId.setSerialNumber(serialNumber);
		Class clazz;
		// Only the first construction pays for Class.forName; later ones take the cached value.
		if (nirearOpPanelFRUClass == null) {
			clazz = loadClass("com.ibm.storage.ess.ni.application.resource.NIRearOpPanelFRU");
			nirearOpPanelFRUClass = clazz;
		} else {
			clazz = nirearOpPanelFRUClass;
		}
		// Tags the ID with the interface type, not with this implementation class.
		if (fruId != null) fruId.setType(clazz);
	}
	
	/**
	 * Returns the Enclosure ID where the F/RU belongs to.
	 * 
	 * @return the Enclosure ID where the F/RU belongs to.
	 */
	public NIEnclosureID getEnclosureId() {
		return enclosureId;
	}

	/**
	 * Returns the Enclosure number.
	 * 
	 * @return the Enclosure number.
	 */
	public int getEnclosureNumber() {
		return enclosureNumber;
	}

	/**
	 * Returns the logical name assigned to the F/RU by the NI.
	 * 
	 * @return the logical name assigned to the F/RU by the NI.
	 */
	public String getLogicalName() {
		return logicalName;
	}

	/**
	 * Returns the part number of the F/RU.
	 * 
	 * @return the part number of the F/RU.
	 */
	public String getPartNumber() {
		// Read through id, where the constructor stored it via fruId.
		return id.getPartNumber();
	}

	/**
	 * Returns the engineered change level for the F/RU.
	 * 
	 * @return the engineered change level for the F/RU.
	 */
	public String getECLevel() {
		return ecLevel;
	}

	/**
	 * Returns the serial number of the F/RU.
	 * 
	 * @return the serial number of the F/RU.
	 */
	public String getSerialNumber() {
		return id.getSerialNumber();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("NIRearOpPanelFRU: [");
		sb.append("id = " + id + ", ");
		sb.append("rackNumber = " + rackNumber + ", ");
		sb.append("state = " + super.state + ", ");
		sb.append("enclosureId = " + enclosureId + ", ");
		sb.append("enclosureNumber = " + enclosureNumber + ", ");
		sb.append("logicalName = " + logicalName + ", ");
		sb.append("ecLevel = " + ecLevel + ", ");
		return sb.toString();
	}
	
	/**
	 * Turns ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the original
	 * as its cause, so the constructor needs no throws clause.
	 */
	static Class loadClass(String className) {
		Class ret_class;
		try {
			ret_class = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
		return ret_class;
	}
}
