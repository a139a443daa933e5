/*
 * Extends the I/O port view with read-only network settings: addresses come back as InetAddress
 * objects, DNS servers as an array, and the MAC address as text.
 */
package com.ibm.storage.ess.ni.application.resource;

import java.net.InetAddress;

/**
 * A network I/O port.
 */
public interface NINetworkPort extends NIIOPort {

	public String getDHCPHostName();

	public InetAddress[] getDNSServers();

	public InetAddress getGateway();

	public InetAddress getIPAddress();

	public String getMACAddress();

	public int getMTU();

	public InetAddress getNetMask();

	public boolean isDHCPEnabled();
}
