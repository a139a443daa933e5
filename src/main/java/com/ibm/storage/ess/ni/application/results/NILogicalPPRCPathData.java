package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.io.Serializable;

/**
 * One physical link of a logical PPRC path: the port on the primary, the port on
 * the secondary and the state of the link.
 */
public interface NILogicalPPRCPathData extends Serializable
{
	/**
	 * Returns the I/O port on the primary storage image.
	 */
	public NIHostPortID getPrimaryPortID();

	/**
	 * Returns the port on the secondary storage image.
	 */
	public NIResourceID getSecondaryPortID();

	/**
	 * Returns the state of the link.
	 */
	public NILogicalPPRCPathStatus getPathStatus();
}
