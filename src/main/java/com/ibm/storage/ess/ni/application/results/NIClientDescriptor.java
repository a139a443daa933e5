package com.ibm.storage.ess.ni.application.results;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Describes a client connected to the server: the address it connects from and
 * the user it logged in as.
 */
public class NIClientDescriptor implements Serializable
{
	private static final long serialVersionUID = 1L;

	private InetAddress address;

	private String userName;

	public NIClientDescriptor(InetAddress address, String userName)
	{
		this.address = address;
		this.userName = userName;
	}

	public InetAddress getAddress()
	{
		return address;
	}

	public String getUserName()
	{
		return userName;
	}

	public String toString()
	{
		return userName + "@" + ((address == null) ? "unknown" : address.getHostAddress());
	}
}
