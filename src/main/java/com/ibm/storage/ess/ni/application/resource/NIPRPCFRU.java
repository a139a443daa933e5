package com.ibm.storage.ess.ni.application.resource;

/**
 * A primary rack power control field replaceable unit.
 */
public interface NIPRPCFRU extends NIFRU {

	public String getFeatureCode();
}
