package com.ibm.storage.ess.ni.application;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * The addresses of the two servers that provide the network interface services of a storage
 * complex. Index 0 is the first server and index 1 the second.
 */
public class NIServicesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private InetAddress[] addresses;

	/**
	 * Creates the services information for the two server addresses.
	 * @param address1 address of the first server
	 * @param address2 address of the second server
	 */
	public NIServicesInfo(InetAddress address1, InetAddress address2) {
		addresses = new InetAddress[] { address1, address2 };
	}

	/**
	 * Returns the address of the given server.
	 * @param index 0 for the first server, 1 for the second
	 * @return the server's address
	 * @throws ArrayIndexOutOfBoundsException for any other index
	 */
	public InetAddress getAddress(int index) {
		return addresses[index];
	}

	public String toString() {
		return "NIServicesInfo: [" + addresses[0] + ", " + addresses[1] + "]";
	}
}
