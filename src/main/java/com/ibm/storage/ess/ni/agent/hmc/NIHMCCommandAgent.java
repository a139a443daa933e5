/*
 * Sets up the HMC command agent by giving the inherited cmdAgent its service objects when it
 * starts. start creates one domain service agent only when the simulator property is unset or
 * exactly "false", registers the services with cmdAgent, and passes that same domain service to
 * the event server and the emailer client before the superclass starts. The communication server
 * kept by the constructor goes to the ESS NI service agent created in start.
 */
package com.ibm.storage.ess.ni.agent.hmc;

import com.ibm.storage.ess.ni.agent.NIManagementCommandAgent;
import com.ibm.storage.ess.ni.commandagent.NICommandAgentStartupException;
import com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer;
import com.ibm.storage.ess.ni.emailer.NIEmailerClient;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.eventManager.server.NIEventServerImpl;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.olc.services.NIOlcEnterpriseService;

public class NIHMCCommandAgent extends NIManagementCommandAgent {
	
	/**
	 * Stays null in simulator mode, so null then reaches cmdAgent, the event server and the
	 * emailer client.
	 */
	NIDomainServiceAgent dsa=null;
	NICommunicationServer commServer=null;
	
		
	/*****************************************************************
	 * Constructor.
	****************************************************************/
	public NIHMCCommandAgent( NIEventServer eventServer, NIMessageRouterAddress primaryRouterAddress, NICommunicationServer commServer ) {
	    super( eventServer, primaryRouterAddress );
	    this.commServer=commServer;
	}

	
	/*****************************************************************
	 * Ends this current instance.
	****************************************************************/
	public void stop() {
		super.stop();
	}
	
	
	/*****************************************************************
	 * Starts the current instance.
	****************************************************************/
	public void start() 
	throws NICommandAgentStartupException {				
	   
		NIDomainServiceAgent agent=null;
		
		// compareTo is exact and case-sensitive, so any other value, such as "FALSE" or "true",
		// skips creating the agent.
		if ((System.getProperty("com.ibm.storage.ess.ni.agent.SimulatorProperty", "false")).compareTo("false")==0) {
		    // Both variables hold one instance, which therefore appears twice in the service
		    // array.
		    agent = dsa = new NIDomainServiceAgent( cmdAgent );	    	    
		}
	
		// Associate the appropriate commands to the cmdAgent object.
	    cmdAgent.setServiceClasses( new Object [] {
	    		dsa,
	    		eventServer,
	    		agent,
	    		new NIOlcEnterpriseService(),
	    		new NIHMCPhysicalConfigurationServiceAgent(),
			    new NIESSNIServiceAgent (commServer)
	    } );
		
		( (NIEventServerImpl)eventServer ).setDomainService( dsa );
		
		
		// Give the emailer client access to the domain service.
		NIEmailerClient.getInstance().setDomainService( dsa );
		
		// Runs last, once every service has been set.
		super.start();
	}
}
