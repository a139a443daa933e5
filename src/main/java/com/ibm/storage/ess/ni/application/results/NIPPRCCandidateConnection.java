package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.io.Serializable;

/**
 * A connection that can carry a PPRC path: a port on the source storage image
 * and the port it reaches on the target side.
 */
public interface NIPPRCCandidateConnection extends Serializable
{
	/**
	 * Returns the I/O port on the source storage image.
	 */
	public NIHostPortID getSourcePort();

	/**
	 * Returns the port reached on the target side.
	 */
	public NIResourceID getTargetPort();
}
