package com.ibm.storage.ess.ni.application.resource;

import java.net.InetAddress;

/**
 * The e-mail (SMTP) settings of a storage complex.
 */
public interface NISMTPSettings extends NIResource {

	public int getSMTPPort();

	public NIPortInetAddress getSMTPPortIP();

	public InetAddress getSMTPServer();
}
