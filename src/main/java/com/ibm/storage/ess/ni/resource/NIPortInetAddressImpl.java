package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIPortInetAddress;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.net.InetAddress;

/**
 * The implementation of the NIPortInetAddress resource interface.
 */
public class NIPortInetAddressImpl extends NIResourceImpl implements
		NIPortInetAddress {

	/**
	 * The svuid
	 */
	private static final long serialVersionUID = 1L;

	protected InetAddress ip; 
	protected int port;
	
	/**
	 * Constructor
	 * 
	 * @param ip
	 *            the ip
	 * @param port
	 *            the port
	 */
	public NIPortInetAddressImpl(InetAddress ip, int port) {
		this.ip = ip;
		this.port = port;
	}
	
	/**
	 * Default constructor.
	 */
	public NIPortInetAddressImpl() {
		// ip stays null and port stays 0 until the setters are called.
		super();
	}

	/**
	 * @return The String representation.
	 */
	public String toString () {
		StringBuffer buff = new StringBuffer(
				"NIPortInetAddress: [");
		buff.append("ip = " + ip + ", ");
		buff.append("port = " + port + "]");

		return buff.toString();
	}

	/**
	 * Gets the resource ID of the object.
	 * 
	 * @return The resource ID.
	 */
	@Override
    public NIResourceID getID() {
		// This resource carries no ID, so callers always get null.
		return null;
	}

	/**
	 * Gets the IP address.
	 * 
	 * @return the ip
	 */
	public InetAddress getIP() {
		return ip;
	}

	/**
	 * Gets the TCP port number.
	 * 
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets the IP address.
	 * 
	 * @param ip
	 *            the ip
	 */
	public void setIP(InetAddress ip) {
		// Records the name of this setter, taken from frame 0 of the stack trace, before the field
		// is assigned.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.ip = ip;
	}

	/**
	 * Sets the TCP port number.
	 * 
	 * @param port
	 *            the port to set
	 */
	public void setPort(int port) {
		// Any int is accepted as the port. No range check is made here.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.port = port;
	}

}
