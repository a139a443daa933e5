package com.ibm.storage.ess.ni.application.resource;

/**
 * A central electronics complex enclosure.
 */
public interface NICECEnclosure extends NIEnclosure {

	public int getProcessorComplexID();

	public int getRackID();
}
