/*
 * Sets up a management command agent whose start registers the event server together with five
 * newly made configuration service objects as the agent's service classes, then hands control to
 * the inherited start.
 */
package com.ibm.storage.ess.ni.agent.simulation;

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
 * The command agent of the simulated workstation (agent type 11). It serves
 * the offline services from the configuration database, and the event
 * server, on its router address (channel 3).
 */
public class NISimulationCommandAgent extends NIManagementCommandAgent {

	/*****************************************************************
	 * Constructor.
	****************************************************************/
	public NISimulationCommandAgent( NIMessageRouterAddress localAddress, NIEventServer eventServer ) {
	    // The superclass takes the event server first and the address second, the reverse of this
	    // constructor's parameter order.
	    super( eventServer, localAddress );
	}

	/*****************************************************************
	 * Starts the current instance.
	****************************************************************/
	public void start()
	throws NICommandAgentStartupException {

	    // Registers the services before the inherited start runs; each call to start builds a new
	    // set of service instances rather than reusing earlier ones.
	    cmdAgent.setServiceClasses( new Object [] {
	    		eventServer,
	    		new NIOlcEnterpriseService(),
	    		new NIOlcHostConfigurationService(),
	    		new NIOlcLogicalConfigurationService(),
	    		new NIOlcOfflineDomainService(),
	    		new NIOlcPhysicalConfigurationService()
	    } );

		// Any NICommandAgentStartupException thrown by the inherited start passes straight to the
		// caller.
		super.start();
	}
}
