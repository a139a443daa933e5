package com.ibm.storage.ess.ni.agent.hmc;

import com.ibm.storage.ess.ni.agent.NIManagementCommandAgent;
import com.ibm.storage.ess.ni.commandagent.NICommandAgentStartupException;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.olc.services.NIOlcEnterpriseService;
import com.ibm.storage.ess.ni.olc.services.NIOlcHostConfigurationService;
import com.ibm.storage.ess.ni.olc.services.NIOlcLogicalConfigurationService;
import com.ibm.storage.ess.ni.olc.services.NIOlcOfflineDomainService;
import com.ibm.storage.ess.ni.olc.services.NIOlcPhysicalConfigurationService;

/**
 * The command agent of the hybrid (agent type 1) and offline (agent type 10) management console.
 * It serves the initial configuration of the console's domain (storage images and peer console)
 * and the offline configuration services, beside the event server.
 */
public class NIHybridManagementConsoleCommandAgent extends NIManagementCommandAgent {

	public NIHybridManagementConsoleCommandAgent( NIEventServer eventServer, NIMessageRouterAddress primaryRouterAddress ) {
	    super( eventServer, primaryRouterAddress );
	}

	/**
	 * Associates the services with the command agent, then starts it.
	 */
	public void start() throws NICommandAgentStartupException {
	    cmdAgent.setServiceClasses( new Object [] {
	    		eventServer,
	    		new NIInitialConfigurationServiceImpl(),
	    		new NIOlcEnterpriseService(),
	    		new NIOlcHostConfigurationService(),
	    		new NIOlcLogicalConfigurationService(),
	    		new NIOlcOfflineDomainService(),
	    		new NIOlcPhysicalConfigurationService()
	    } );
		super.start();
	}
}
