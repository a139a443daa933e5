package com.ibm.storage.ess.ni.application.resource;

import java.net.InetAddress;

/**
 * The addresses of the primary and secondary node of a peer management console.
 */
public interface NIPeerConfigurationElement extends java.io.Serializable {

	public InetAddress getPrimaryNodeIP();

	public InetAddress getSecondaryNodeIP();
}
