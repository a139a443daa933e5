/*
 * Carries a message type code plus an optional sender address and an optional map of table
 * entries; every constructor feeds the three-argument one, leaving unspecified parts null.
 */
package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.io.Serializable;
import java.util.Map;

public class NIMessageRouterMessage extends NIMessageRouterMessageTypes implements
        Serializable {
    private static final long serialVersionUID = 1L;

    private Integer messageType;
    private NIMessageRouterAddress source;
    private Map tableEntries;
    
    //CONSTRUCTORS

	protected NIMessageRouterMessage(int messageType, NIMessageRouterAddress source) {
		this(messageType, source, null);
	}    
    
	protected NIMessageRouterMessage(int messageType) {
		this(messageType, null, null);
	}

	protected NIMessageRouterMessage(int messageType, Map tableEntries) {
		this(messageType, null, tableEntries);
	}
	
	protected NIMessageRouterMessage(int messageType, NIMessageRouterAddress source, Map tableEntries) {
		// Stored boxed; getMessageType unboxes it.
		this.messageType = new Integer(messageType);
		this.source = source;
		this.tableEntries = tableEntries;
	}
	
	/**
	 * Returns null when the message was built without a sender address.
	 */
	protected String getSendersEssServerName() {
		String retVal = null;
		if (source != null) {
			retVal = source.getEssServerName();
		}
		return retVal;
	}
	
	protected int getMessageType() {
		return messageType.intValue();
	}
	
	protected Map getTableEntries() {
		return tableEntries;
	}
	
}
