package com.ibm.storage.ess.ni.application.resource;

/**
 * A server (logical partition) within a storage complex.
 */
public interface NIStorageServer extends NIResource {

	public int getServerState();

	public String getLparName();

	public int getPowerControlSFI();

	public int getServer();

	public String getLparId();

	public String getBundleVersion();

	public NIVersion getLICVersion();

	public NIVersion getMCPVersion();
}
