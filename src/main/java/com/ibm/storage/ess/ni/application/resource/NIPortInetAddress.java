package com.ibm.storage.ess.ni.application.resource;

import java.net.InetAddress;

/**
 * An IP address with a port number.
 */
public interface NIPortInetAddress extends NIResource {

	public InetAddress getIP();

	public int getPort();

	public void setIP(InetAddress ip);

	public void setPort(int port);
}
