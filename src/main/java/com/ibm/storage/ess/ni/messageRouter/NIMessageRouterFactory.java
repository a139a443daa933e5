package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.ni.agent.NIAgentProperties;

/**
 * This class should be used to access the MessageRouterInterface in
 * order to conserve system resources
 * 
 */
public class NIMessageRouterFactory {

	private static NIMessageRouter singleton = null;

	private NIMessageRouterFactory() {
		// intentionally empty
	}

	/**
	 * Returns the shared NIMessageRouter: NIMessageRouterInterface for agent
	 * types 2 and 3, NIMessageRouterConfigurationInterface for all other agent
	 * types. The instance is created on the first call.
	 * 
	 * @return NIMessageRouter
	 */
	public static synchronized NIMessageRouter getInstanceOf() {
		if (singleton == null) {
			if ((NIAgentProperties.getAgentType() == 2)
					|| (NIAgentProperties.getAgentType() == 3)) {
				singleton = new NIMessageRouterInterface();
			} else {
				singleton = new NIMessageRouterConfigurationInterface();
			}
		}
		return singleton;
	}
	
}
