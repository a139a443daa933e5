package com.ibm.storage.ess.ni.command.query;

import com.ibm.storage.ess.ni.command.NICommand;

/**
 * Base of the older client's copy services relationship queries (FlashCopy and PPRC relationship
 * ranges).
 */
public abstract class NIRelationshipQuery extends NICommand {

	private static final long serialVersionUID = 1L;

	public String toStringImpl() {
		return super.toStringImpl();
	}
}
