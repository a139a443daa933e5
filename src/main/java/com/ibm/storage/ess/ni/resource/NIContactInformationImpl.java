/*
 * Holds a group of contact and machine-location strings plus an array of customer telephone
 * numbers, all supplied together through the single constructor. Each setter reports its own
 * method name to the superclass's addChangedMethod and then stores the value. The getters hand
 * back the stored values directly. getID always returns null, so this resource has no identifier,
 * and toString lists the values in a bracketed form for logging.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIContactInformation;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

public class NIContactInformationImpl extends NIResourceImpl implements NIContactInformation {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Every value is passed by position, and most parameters are adjacent Strings, so swapping two
	 * arguments still compiles and stores values in the wrong fields. The class has no no-argument
	 * constructor.
	 */
	public NIContactInformationImpl(String companyName, String country, String countryCode,
			String areaCode, String teleNum, String teleExt, String companyAddress,
			String city, String stateProvince, String postalCode, String buildingLocation,
			String contactName, String contactEmailAddr, String priCountryCode,
			String priAreaCode, String priTeleNum, String priTeleExt, String altCountryCode,
			String altAreaCode, String altTeleNum, String altTeleExt, String machineAddress,
			String machineLocation, String[] custTeleNums) {
		super();
		this.companyName = companyName;
		this.country = country;
		this.countryCode = countryCode;
		this.areaCode = areaCode;
		this.teleNum = teleNum;
		this.teleExt = teleExt;
		this.companyAddress = companyAddress;
		this.city = city;
		this.stateProvince = stateProvince;
		this.postalCode = postalCode;
		this.buildingLocation = buildingLocation;
		this.contactName = contactName;
		this.contactEmailAddr = contactEmailAddr;
		this.priCountryCode = priCountryCode;
		this.priAreaCode = priAreaCode;
		this.priTeleNum = priTeleNum;
		this.priTeleExt = priTeleExt;
		this.altCountryCode = altCountryCode;
		this.altAreaCode = altAreaCode;
		this.altTeleNum = altTeleNum;
		this.altTeleExt = altTeleExt;
		this.machineAddress = machineAddress;
		this.machineLocation = machineLocation;
		// The array is stored as passed, so the caller and this object share it.
		this.custTeleNums = custTeleNums;
	}

	/**
	 * Appends the fields in a fixed order; a null field appears as the text null.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("NIContactInformation: [");
		buf.append("companyName = " + this.companyName + ", ");
		buf.append("country = " + this.country + ", ");
		buf.append("countryCode = " + this.countryCode + ", ");
		buf.append("companyName = " + this.companyName + ", ");
		buf.append("areaCode = " + this.areaCode + ", ");
		buf.append("teleNum = " + this.teleNum + ", ");
		buf.append("teleExt = " + this.teleExt + ", ");
		buf.append("companyAddress = " + this.companyAddress + ", ");
		buf.append("city = " + this.city + ", ");
		buf.append("stateProvince = " + this.stateProvince + ", ");
		buf.append("postalCode = " + this.postalCode + ", ");
		buf.append("buildingLocation = " + this.buildingLocation + ", ");
		buf.append("contactName = " + this.contactName + ", ");
		buf.append("contactEmailAddr = " + this.contactEmailAddr + ", ");
		buf.append("priCountryCode = " + this.priCountryCode + ", ");
		buf.append("priAreaCode = " + this.priAreaCode + ", ");
		buf.append("priTeleNum = " + this.priTeleNum + ", ");
		buf.append("priTeleExt = " + this.priTeleExt + ", ");
		buf.append("altCountryCode = " + this.altCountryCode + ", ");
		buf.append("altAreaCode = " + this.altAreaCode + ", ");
		buf.append("altTeleNum = " + this.altTeleNum + ", ");
		buf.append("altTeleExt = " + this.altTeleExt + ", ");
		buf.append("machineAddress = " + this.machineAddress + ", ");
		buf.append("machineLocation = " + this.machineLocation + ", ");
		// custTeleNums is concatenated as an array, so the output shows the array's default Object
		// text rather than the numbers it holds.
		buf.append("custTeleNums = " + this.custTeleNums + "]");
		return buf.toString();
	}

	public NIResourceID getID() {
		return null;
	}

	/**
	 * The getters from here on return the fields unchanged, with no default substituted for null.
	 */
	public String getAltAreaCode() {
		return this.altAreaCode;
	}

	public String getAltCountryCode() {
		return this.altCountryCode;
	}

	public String getAltTeleExt() {
		return this.altTeleExt;
	}

	public String getAltTeleNum() {
		return this.altTeleNum;
	}

	public String getAreaCode() {
		return this.areaCode;
	}

	public String getBuildingLocation() {
		return this.buildingLocation;
	}

	public String getCity() {
		return this.city;
	}

	public String getCompanyAddress() {
		return this.companyAddress;
	}

	public String getCompanyName() {
		return this.companyName;
	}

	public String getContactEmailAddr() {
		return this.contactEmailAddr;
	}

	public String getContactName() {
		return this.contactName;
	}

	public String getCountry() {
		return this.country;
	}

	public String getCountryCode() {
		return this.countryCode;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to its elements reach this
	 * object and are not reported through addChangedMethod.
	 */
	public String[] getCustTeleNums() {
		return this.custTeleNums;
	}

	public String getMachineAddress() {
		return this.machineAddress;
	}

	public String getMachineLocation() {
		return this.machineLocation;
	}

	public String getPostalCode() {
		return this.postalCode;
	}

	public String getPriAreaCode() {
		return this.priAreaCode;
	}

	public String getPriCountryCode() {
		return this.priCountryCode;
	}

	public String getPriTeleExt() {
		return this.priTeleExt;
	}

	public String getPriTeleNum() {
		return this.priTeleNum;
	}

	public String getStateProvince() {
		return this.stateProvince;
	}

	public String getTeleExt() {
		return this.teleExt;
	}

	public String getTeleNum() {
		return this.teleNum;
	}

	public void setAltAreaCode(String altAreaCode) {
		// The top frame of the new exception is this method, so "setAltAreaCode" is what gets
		// recorded, even when the new value equals the old one; every setter below follows the
		// same two steps, record and then assign.
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.altAreaCode = altAreaCode;
	}

	public void setAltCountryCode(String altCountryCode) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.altCountryCode = altCountryCode;
	}

	public void setAltTeleExt(String altTeleExt) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.altTeleExt = altTeleExt;
	}

	public void setAltTeleNum(String altTeleNum) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.altTeleNum = altTeleNum;
	}

	public void setAreaCode(String areaCode) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.areaCode = areaCode;
	}

	public void setBuildingLocation(String buildingLocation) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.buildingLocation = buildingLocation;
	}

	public void setCity(String city) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.city = city;
	}

	public void setCompanyAddress(String companyAddress) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.companyAddress = companyAddress;
	}

	public void setCompanyName(String companyName) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.companyName = companyName;
	}

	public void setContactEmailAddr(String contactEmailAddr) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.contactEmailAddr = contactEmailAddr;
	}

	public void setContactName(String contactName) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.contactName = contactName;
	}

	public void setCountry(String country) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.country = country;
	}

	public void setCountryCode(String countryCode) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.countryCode = countryCode;
	}

	/**
	 * Keeps the caller's array rather than a copy, like the constructor does.
	 */
	public void setCustTeleNums(String[] custTeleNums) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.custTeleNums = custTeleNums;
	}

	public void setMachineAddress(String machineAddress) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.machineAddress = machineAddress;
	}

	public void setMachineLocation(String machineLocation) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.machineLocation = machineLocation;
	}

	public void setPostalCode(String postalCode) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.postalCode = postalCode;
	}

	public void setPriAreaCode(String priAreaCode) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.priAreaCode = priAreaCode;
	}

	public void setPriCountryCode(String priCountryCode) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.priCountryCode = priCountryCode;
	}

	public void setPriTeleExt(String priTeleExt) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.priTeleExt = priTeleExt;
	}

	public void setPriTeleNum(String priTeleNum) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.priTeleNum = priTeleNum;
	}

	public void setStateProvince(String stateProvince) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.stateProvince = stateProvince;
	}

	public void setTeleExt(String teleExt) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.teleExt = teleExt;
	}

	public void setTeleNum(String teleNum) {
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.teleNum = teleNum;
	}

	/**
	 * Each field holds whatever the constructor received, which may be null, until a setter
	 * replaces it.
	 */
	protected String companyName;
	protected String country;
	protected String countryCode;
	protected String areaCode;
	protected String teleNum;
	protected String teleExt;
	protected String companyAddress;
	protected String city;
	protected String stateProvince;
	protected String postalCode;
	protected String buildingLocation;
	protected String contactName;
	protected String contactEmailAddr;
	/**
	 * The pri and alt groups have the same four parts as the first telephone group: country code,
	 * area code, number and extension.
	 */
	protected String priCountryCode;
	protected String priAreaCode;
	protected String priTeleNum;
	protected String priTeleExt;
	protected String altCountryCode;
	protected String altAreaCode;
	protected String altTeleNum;
	protected String altTeleExt;
	protected String machineAddress;
	protected String machineLocation;
	protected String[] custTeleNums;
}
