package com.ibm.storage.ess.ni.application.resource;

/**
* ISP resource that describes all of the ISPs making up a storage pool and defines characteristics for accessing those ISPs.
* 
* @see NIStorageFacility
* @see NIESS
*/
public interface NIStoragePlex extends NIResource 
{
	/**
	* Get the user-assigned name for this NIStoragePlex.
	* @return User-assigned name for this NIStoragePlex.
	*/
	public String getUserName();

	/**
	* Get the user-entered description for this NIStoragePlex.
	* @return User-specified description for this NIStoragePlex.
	*/
	public String getUserDescription();

	/**
	* Get the account name for this set of NIStorageFacilities.
	* @return User-specified account name for this NIStoragePlex.
	*/
	public String getAccount();

	/**
	* Set the user-assigned account name for this set of NIStorageFacilities.
	* @param account New user-specified account name for this NIStoragePlex.
	*/
	public void setAccount(String account);

	/**
	* Indicate whether dial-home is enabled for this NIStoragePlex.
	* @return boolean value stating if dial home is enabled.
	*/
	public boolean isDialHomeEnabled();

	/**
	* Get the user-specified phone numbers for this NIStoragePlex's dial-home capability.
	* @return User-selected phone numbers.
	*/
	public String[] getDialHomeNumbers();

	/**
	* Indicate whether SNMP is enabled for this NIStoragePlex.
	* @return boolean value stating if SNMP is enabled.
	*/
	public boolean isSNMPEnabled();

	/**
	* Get the user-specified addresses for this NIStoragePlex's SNMP capability.
	* @return Array of SNMP address strings.
	*/
	public String[] getSNMPAddresses();

	/**
	* Get the user-specified addresses for email notifications for this NIStoragePlex.
	* @return Array of email address strings.
	*/
	public String[] getEmailAddresses();

	/**
	* Set the user-name assigned to this NIStoragePlex.
	* @param newName User-specified name for this NIStoragePlex. 
	*/
	public void setUserName(String newName);

	/**
	* Set the user-provided description for this NIStoragePlex.
	* @param newDescription New user-specified description of this NIStoragePlex.
	*/
	public void setUserDescription(String newDescription);

	/**
	* Enable or disable dial-home for this NIStoragePlex. Use setDialHomeNumbers() to set dial-home numbers.
	* @param enable boolean value indicating whether dial home should be enabled or disabled.
	* @see NIStoragePlex#setDialHomeNumbers(String[])
	*/
	public void setDialHomeEnabled(boolean enable);

	/**
	* Set email addresses for this NIStoragePlex's email capability.
	* @param newAddresses New user-specified email addresses for this NIStoragePlex.
	*/
	public void setEmailAddresses(String newAddresses[]);

	/**
	* Enable or disable SNMP for this NIStoragePlex.
	* @param enable boolean value indicating whether SNMP should be enabled or disabled.
	*/
	public void setSNMPEnabled(boolean enable);

	/**
	* Set the SNMP addresses for this NIStoragePlex.
	* @param newAddresses New user-specified SNMP addresses for this NIStoragePlex.
	*/
	public void setSNMPAddresses(String newAddresses[]);

	/**
	* Get whether the email relay is enabled or disabled.
	*/
	public boolean isEmailRelayEnabled();

	/**
	* Get the IP addresses for the SMTP server.
	*/
	public String[] getEmailRelayIPAddresses();

	/**
	* Get the IP host names for the SMTP server.
	*/
	public String[] getEmailRelayIPHostname();

	/**
	* Set the email relay to enabled or disabled.
	*/
	public void setEmailRelayEnabled(boolean emailRelayEnabled);

	/**
	* Set the IP addresses for the SMTP server.
	*/
	public void setEmailRelayIPAddresses(String[] emailRelayIPAddresses);

	/**
	* Set the IP host names for the SMTP server.
	*/
	public void setEmailRelayIPHostname(String[] emailRelayIPHostname);

	/**
	* Get the set of contact information values for this NIStoragePlex.
	* @return set of contact information values for this NIStoragePlex.
	* @see NIContactInformation
	*/
	public NIContactInformation getContactInformation();

	/**
	* Set the set of contact information values for this NIStoragePlex.
	* @param newValues New contact information to associate with this NIStoragePlex.
	* @see NIContactInformation
	*/
	public void setContactInformation(NIContactInformation newValues);

	/**
	* Set the permission to call out from RSSH.
	* @param yesorno Whether call out from RSSH is permitted.
	*/
	public void setAllowRSSH(boolean yesorno);

	/**
	* Get the permission to call out from RSSH.
	* @return true for enabled and false for disabled
	*/
	public boolean getAllowRSSH();

	/**
	* Indicate whether user email notification is enabled for this NIStoragePlex.
	* @return true if user notification is enabled; otherwise false.
	*/
	public boolean isEmailNotifyEnabled();

	/**
	* Set the user-specified phone numbers for this NIStoragePlex's dial-home capability.
	* @param newValues User-selected phone numbers.
	*/
	public void setDialHomeNumbers(String[] newValues);

	/**
	* Set whether user email notifications are enabled.
	* @param enabled Set to true to enable user e-mail notifications.
	*/
	public void setEmailNotifyEnabled(boolean enabled);

	/**
	* Get the SIM settings for this NIStoragePlex.
	*/
	public NISIMSettings getSIMSettings();

	/**
	* Get the SNMP settings for this NIStoragePlex.
	*/
	public NISNMPSettings getSNMPSettings();

	/**
	* Get the SMTP settings for this NIStoragePlex.
	*/
	public NISMTPSettings getSMTPSettings();

	/**
	* Set the SIM settings for this NIStoragePlex.
	*/
	public void setSIMSettings(NISIMSettings simSettings);

	/**
	* Set the SMTP settings for this NIStoragePlex.
	*/
	public void setSMTPSettings(NISMTPSettings smtpSettings);

	/**
	* Set the SNMP settings for this NIStoragePlex.
	*/
	public void setSNMPSettings(NISNMPSettings snmpSettings);

}
