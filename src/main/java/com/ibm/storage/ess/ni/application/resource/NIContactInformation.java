/*
 * Exposes the contact record of a storage complex through getters only, all returning text: the
 * company, the machine site, the contact person and several sets of telephone numbers. Each of
 * those numbers is split into separate country code, area code, number and extension fields.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * The contact information kept for a storage complex.
 */
public interface NIContactInformation extends NIResource {

	public String getAltAreaCode();

	public String getAltCountryCode();

	public String getAltTeleExt();

	public String getAltTeleNum();

	public String getAreaCode();

	public String getBuildingLocation();

	public String getCity();

	public String getCompanyAddress();

	public String getCompanyName();

	public String getContactEmailAddr();

	public String getContactName();

	public String getCountry();

	public String getCountryCode();

	/**
	 * Unlike the other telephone fields, customer numbers come as an array, so one record can hold
	 * any count of them.
	 */
	public String[] getCustTeleNums();

	public String getMachineAddress();

	public String getMachineLocation();

	public String getPostalCode();

	public String getPriAreaCode();

	public String getPriCountryCode();

	public String getPriTeleExt();

	public String getPriTeleNum();

	public String getStateProvince();

	public String getTeleExt();

	public String getTeleNum();
}
