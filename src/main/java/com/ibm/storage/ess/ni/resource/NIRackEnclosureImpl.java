package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIRackEnclosure;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * The rack enclosure interface provides the means for an application to
 * retrieve information about a rack component. The rack is an enclosure in its
 * own right.
 */
public class NIRackEnclosureImpl extends NIEnclosureImpl implements
		NIRackEnclosure {
	private static final long serialVersionUID = 1L;
	protected int rackID;
	/**
	 * The constructor does not set this, so it stays 0 until setBatteryStatus is called.
	 */
	protected int batteryStatus;

	public NIRackEnclosureImpl(NIEnclosureID id, String location,
			int rackNumber, String eCLevel, int rackID) {
		super(id, location, rackNumber, eCLevel);
		this.rackID = rackID;
	}

	/**
	 * Leaves rackID and batteryStatus at 0 and the inherited fields at their defaults.
	 */
	public NIRackEnclosureImpl() {
	}

	/**
	 * Returns the inherited id field, typed as the general resource ID.
	 */
	public NIResourceID getID() {
		return id;
	}

	public int getRackID() {
		return rackID;
	}

	public int getBatteryStatus() {
		return batteryStatus;
	}

	/**
	 * Sets the value of the RackID attribute in this element.
	 * 
	 * @param rackID
	 *            The new value of the RackID attribute in this element.
	 */
	public void setRackID(int rackID) {
		// Records "setRackID" as the changed method, as the other setters do.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.rackID = rackID;
	}

	/**
	 * sets the value of the BatteryStatus attribute in this element
	 * 
	 * @param batteryStatus
	 */
	public void setBatteryStatus(int batteryStatus) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.batteryStatus = batteryStatus;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("NIRackEnclosure: [");
		sb.append("id = " + id + ", ");
		sb.append("location = " + location + ", ");
		sb.append("rackNumber = " + rackNumber + ", ");
		sb.append("eCLevel = " + eCLevel + ", ");
		sb.append("rackID = " + rackID + ", ");
		sb.append("batteryStatus = " + batteryStatus + "]");
		return sb.toString();
	}
}
