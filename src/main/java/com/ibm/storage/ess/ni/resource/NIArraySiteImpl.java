/*
 * Holds one array site's attributes: its own identifier, the identifier of its array, disk serial
 * numbers and a set of numeric and text disk properties. It renders them as a bracketed debug
 * string or as a single XML ArraySite element. Values arrive through one of two constructors or
 * through the setters. Each setter except setID reports its own method name to the superclass's
 * addChangedMethod before it stores the new value. The XML form is built by reflection over the
 * declared fields, so adding or removing a field changes the emitted attributes without any edit
 * to toXml.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.lang.reflect.Field;

public class NIArraySiteImpl extends NIResourceImpl implements NIArraySite {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed identifier; setID casts into it, and toXml writes it as a number attribute rather than
	 * through its toString.
	 */
	protected NIArraySiteID id;
	protected NIArrayID arrayID;
	/**
	 * Kept by reference as passed in; toXml skips array fields, so these serials appear only in
	 * toString.
	 */
	protected String[] diskSerialNumbers;
	protected int deviceAdapterPair;
	protected int diskCapacity;
	protected int diskRPM;
	protected String diskInterfaceType;
	protected long diskInterfaceRate;
	protected int requiredSpares;
	protected int arraySiteStatus;
	protected int arrayPosition;
	/**
	 * Only the twelve-argument constructor sets this and there is no setter, so objects built any
	 * other way keep 0.
	 */
	protected int dualLoop;

	public NIArraySiteImpl(NIArraySiteID id, NIArrayID arrayID,
			String[] diskSerialNumbers, int deviceAdapterPair, int diskCapacity, int diskRPM,
			String diskInterfaceType, long diskInterfaceRate, int requiredSpares,
			int arraySiteStatus, int arrayPosition) {
		super();
		this.id = id;
		this.arrayID = arrayID;
		this.diskSerialNumbers = diskSerialNumbers;
		this.deviceAdapterPair = deviceAdapterPair;
		this.diskCapacity = diskCapacity;
		this.diskRPM = diskRPM;
		this.diskInterfaceType = diskInterfaceType;
		this.diskInterfaceRate = diskInterfaceRate;
		this.requiredSpares = requiredSpares;
		this.arraySiteStatus = arraySiteStatus;
		this.arrayPosition = arrayPosition;
	}
	
	public NIArraySiteImpl(NIArraySiteID id, NIArrayID arrayID,
			String[] diskSerialNumbers, int deviceAdapterPair, int diskCapacity, int diskRPM,
			String diskInterfaceType, long diskInterfaceRate, int requiredSpares,
			int arraySiteStatus, int arrayPosition, int dualLoop) {
		// Delegates the eleven shared values to the shorter constructor, leaving dualLoop as the
		// only extra step.
		this(id, arrayID, diskSerialNumbers, deviceAdapterPair, diskCapacity, diskRPM,
				diskInterfaceType, diskInterfaceRate, requiredSpares,
			arraySiteStatus, arrayPosition);
		this.dualLoop = dualLoop;
	}
	
	/**
	 * Leaves every field at its default: null references and zero numbers.
	 */
	public NIArraySiteImpl() {
		
	}

	public void setID(NIResourceID id) {
		// A resource ID of any other type fails here with ClassCastException; unlike the other
		// setters, this one reports no change.
		this.id = (NIArraySiteID) id;
	}
	
	public void setArrayID(NIArrayID arrayID)
	{
		// getStackTrace()[0] is the frame that created the exception, which is this setter, so the
		// name recorded is "setArrayID"; each setter below records its own name the same way.
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.arrayID = arrayID;
	}
	
	public void setDiskSerialNumbers(String[] diskSerialNumbers)
	{
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.diskSerialNumbers = diskSerialNumbers;
	}
	
	public void setDeviceAdapterPair(int deviceAdapterPair)
	{
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.deviceAdapterPair = deviceAdapterPair;
	}
	
	public void setDiskCapacity(int diskCapacity)
	{
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.diskCapacity = diskCapacity;
	}
	
	public void setDiskRPM(int diskRPM)
	{
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.diskRPM = diskRPM;
	}
	
	public void setDiskInterfaceType(String diskInterfaceType)
	{
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.diskInterfaceType = diskInterfaceType;
	}
	
	public void setDiskInterfaceRate(long diskInterfaceRate)
	{
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.diskInterfaceRate = diskInterfaceRate;
	}
	
	public void setRequiredSpares(int requiredSpares)
	{
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.requiredSpares = requiredSpares;
	}
	
	public void setArraySiteStatus(int arraySiteStatus)
	{
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.arraySiteStatus = arraySiteStatus;
	}
	
	public void setArrayPosition(int arrayPosition)
	{
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.arrayPosition = arrayPosition;
	}

	public NIResourceID getID() {
		return this.id;
	}

	public NIArrayID getArrayID() {
		return this.arrayID;
	}

	public String[] getDiskSerialNumbers() {
		// Returns the stored array itself, so a caller that changes its elements alters this
		// object without going through a setter.
		return this.diskSerialNumbers;
	}

	public int getDeviceAdapterPair() {
		return this.deviceAdapterPair;
	}

	public int getDiskCapacity() {
		return this.diskCapacity;
	}

	public int getDiskRPM() {
		return this.diskRPM;
	}

	public String getDiskInterfaceType() {
		return this.diskInterfaceType;
	}

	public long getDiskInterfaceRate() {
		return this.diskInterfaceRate;
	}

	public int getRequiredSpares() {
		return this.requiredSpares;
	}

	public int getArraySiteStatus() {
		return this.arraySiteStatus;
	}

	public int getArrayPosition() {
		return this.arrayPosition;
	}

	public String toString() {
		// With serials A1 and B2 this builds "{ A1 B2 }"; a null or empty array gives "{ }".
		StringBuffer dsn = new StringBuffer("{ ");
		if (this.diskSerialNumbers != null) 
		{
			for (int i=0; i<this.diskSerialNumbers.length; i++) {
				dsn.append(this.diskSerialNumbers[i] + " ");
			}
		}
		dsn.append("}");
		
		StringBuffer buf = new StringBuffer("NIArraySite: [");
		buf.append("id = " + this.id + ", ");
		buf.append("arrayID = " + this.arrayID + ", ");
		buf.append("diskSerialNumbers = " + dsn + ", ");
		buf.append("deviceAdapterPair = " + this.deviceAdapterPair + ", ");
		buf.append("diskCapacity = " + this.diskCapacity + ", ");
		buf.append("diskRPM = " + this.diskRPM + ", ");
		buf.append("diskInterfaceType = " + this.diskInterfaceType + ", ");
		buf.append("diskInterfaceRate = " + this.diskInterfaceRate + ", ");
		buf.append("requiredSpares = " + this.requiredSpares + ", ");
		buf.append("arraySiteStatus = " + this.arraySiteStatus + ", ");
		buf.append("arrayPosition = " + this.arrayPosition + ", ");
		buf.append("dualLoop = " + this.dualLoop + "]");
		return buf.toString();
	}
	
	public String toXml() {
		// getDeclaredFields covers only fields declared by the runtime class, not inherited ones,
		// and the platform promises no order, so attribute order can vary.
		Field fields[] = this.getClass().getDeclaredFields();
		String xml = "";
		xml = "<ArraySite ";
		for (int i = 0; i < fields.length; i++)
		{
			try {
				// Array fields such as diskSerialNumbers are left out of the element.
				if (fields[i].getType().isArray()) continue;
				if (!fields[i].isAccessible() && fields[i].getName() == "serialVersionUID") continue;
				Object attrVal = fields[i].get(this);

				// Identifier fields are written by their number: an array ID with number 5 gives
				// arrayNumber="5".
				if (attrVal instanceof NIArrayID)
				{
					int number = ((NIArrayID) attrVal).getArrayNumber();
					xml += "arrayNumber=\"" + number + "\" ";
					continue;
				}
				if (attrVal instanceof NIArraySiteID)
				{
					int number = ((NIArraySiteID) attrVal).getArraySiteNumber();
					xml += "number=\"" + number + "\" ";
					continue;
				}
				// For a null value the name is not written here; the toString call that follows
				// throws NullPointerException, and the catch writes the name with an empty value.
				if (attrVal != null) xml += fields[i].getName();
				/* if value is -1, represent as "" */
				if (attrVal.toString().equals("-1"))
					xml += "=\"\" ";
				else
					xml += "=\"" + attrVal.toString() + "\" ";
			} catch (NullPointerException e) {
				/* null value: the attribute is written empty */
				xml += fields[i].getName();
				xml += "=\"\" ";	
			} catch(IllegalAccessException e) {
				// A field that cannot be read is reported on standard output and left out of the
				// element, and the loop goes on with the next field.
				System.out.println(e.toString());
			}
		}
		xml += "/>";
		return xml;
	}

	public int getDualLoop() {
		return this.dualLoop;
	}	
}
