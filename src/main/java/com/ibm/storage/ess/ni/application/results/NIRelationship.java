package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

import java.io.Serializable;

/**
 * A copy services relationship (FlashCopy or PPRC pair) between a source and a
 * target volume, with its attributes.
 */
public interface NIRelationship extends Serializable
{
	/**
	 * Returns the source and target volume of the relationship.
	 */
	public NIResourceIDPair getResourceIDPair();

	/**
	 * Returns the attributes: an NIFlashCopyAttribute or an NIPPRCAttribute.
	 */
	public NIAttribute getAttributes();
}
