/*
 * Message router variant whose discovery-mode query delegates to the shared
 * NIMessageRouterMetaData setting.
 */
package com.ibm.storage.ess.ni.messageRouter;

public class NIMessageRouterInterface extends NIMessageRouter {
	
	private NIRoutingTableFile routingTableFile = null;

	protected NIMessageRouterInterface() {
		super();
	}

	public boolean isDiscoveryMode() {
		return NIMessageRouterMetaData.isDiscoveryMode();
	}
}
