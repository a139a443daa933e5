package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIPeerConfigurationElement;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * The addresses of the two nodes of a peer management console.
 */
public class NIPeerConfigurationElementImpl implements NIPeerConfigurationElement, Serializable {

	private static final long serialVersionUID = 1L;

	protected InetAddress primaryNodeIP;
	protected InetAddress secondaryNodeIP;

	/**
	 * @param primary address of the peer's primary node
	 * @param secondary address of the peer's secondary node; may be null
	 */
	public NIPeerConfigurationElementImpl(InetAddress primary, InetAddress secondary) {
		this.primaryNodeIP = primary;
		this.secondaryNodeIP = secondary;
	}

	public NIPeerConfigurationElementImpl() {
	}

	public InetAddress getPrimaryNodeIP() {
		return primaryNodeIP;
	}

	public InetAddress getSecondaryNodeIP() {
		return secondaryNodeIP;
	}

	public String toString() {
		return "NIPeerConfigurationElement: [primaryNodeIP = " + primaryNodeIP
				+ ", secondaryNodeIP = " + secondaryNodeIP + "]";
	}
}
