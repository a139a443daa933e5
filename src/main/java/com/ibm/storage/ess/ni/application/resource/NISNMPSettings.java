package com.ibm.storage.ess.ni.application.resource;

/**
 * The SNMP trap settings of a storage complex.
 */
public interface NISNMPSettings extends NIResource {

	public int getMaxSNMPNotifications();

	public String getSNMPCommunityName();

	public NIPortInetAddress[] getSNMPPortIP();

	public String getSNMPSystemContact();
}
