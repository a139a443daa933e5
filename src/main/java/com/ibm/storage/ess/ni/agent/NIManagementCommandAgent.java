package com.ibm.storage.ess.ni.agent;

import com.ibm.storage.ess.ni.agent.hmc.NISecurityServiceAgent;
import com.ibm.storage.ess.ni.commandagent.NICommandAgent;
import com.ibm.storage.ess.ni.commandagent.NICommandAgentStartupException;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.security.NIRecoveryToolListener;
import com.ibm.storage.ess.ni.security.NISecuritySynchronizer;

import java.io.File;
import java.net.InetAddress;

/**
 * An agent for periodic operations that manage resources.
 */
public class NIManagementCommandAgent
{  
  protected NIEventServer eventServer;
  protected NICommandAgent cmdAgent = null;
  protected NICommandAgent securityAgent = null;
  protected Object[] serviceClasses = null;
  
  protected static final String SIMULATOR_PROPERTY = "com.ibm.storage.ess.ni.agent.SimulatorProperty";
  
  private NISecurityServiceAgent ssa = null;
  
  private NIMessageRouterAddress localAddress;
  /**
   * Construct the management agent wrapping a Command Agent.
   * @param eventServer for event notification
   * @param localAddress address of this node
   */
  public NIManagementCommandAgent( NIEventServer eventServer,
      NIMessageRouterAddress localAddress)  
  {
    this.eventServer = eventServer;
    this.localAddress = localAddress;
    // Only the command agent is created here; securityAgent is created by start().
    cmdAgent = new NICommandAgent();
  }

  /**
   * Startup the agent to enable command execution
   * @throws NICommandAgentStartupException 
   **/
  public void start() throws NICommandAgentStartupException
  {
    Object[] serviceClasses = null;

    
    cmdAgent.setLocalNodeAddress(localAddress);
    // The command agent starts before the security components; if startup throws, security is not
    // initialized.
    cmdAgent.startup();
    
    initializeSecurity();
  }
  
  /*
   * Initialize the security components: the peer security synchronizer, the
   * recovery tool listener and the command agent running the security
   * service agent.
   */
  private void initializeSecurity() throws NICommandAgentStartupException
  {
    securityAgent = new NICommandAgent();
        
    // First set up the peer synchronizer.
    String alternateServer = "NO_ALTERNATE";
    // With two HMCs the alternate is the other one. Any local name other than "HMC1" gets "HMC1"
    // as its alternate.
    if (dualHMCsConfigured())
    {
      if (localAddress.getEssServerName().equals("HMC1"))
        alternateServer = "HMC2";
      else
        alternateServer = "HMC1";
    }        
    // The synchronizer gets its alternate server before it starts. The same instance is handed to
    // the recovery listener and the service agent, so all three share its state.
    NISecuritySynchronizer ss = NISecuritySynchronizer.getSecuritySynchronizer();
    ss.setAlternateServer(alternateServer);
    ss.start();

    // Now start the recovery tool listener.
    NIRecoveryToolListener rcvrToolListener = new NIRecoveryToolListener(ss);
    rcvrToolListener.start();
    
    // Now start the security service agent.
    securityAgent.setMinimumThreadPoolSize(1);
    securityAgent.setMaximumThreadPoolSize(1);
    // A separate router address that carries the same ESS server name.
    securityAgent.setLocalNodeAddress( new NIMessageRouterAddress(6,
                                                      localAddress.getEssServerName()));

    ssa = new NISecurityServiceAgent(ss);
    // The service class must be set before startup.
    securityAgent.setServiceClasses(new Object[] { ssa });

    securityAgent.startup(); 
    
  }
  
  /**
   * On a 2107 MC the existence of a marker file decides. On any other type, at least one peer IP
   * address does; a null or empty array means false.
   */
  private boolean dualHMCsConfigured()
  {
    boolean rc = false;
    if (NIAgentProperties.getAgentType() == NIAgentProperties.AGENT_TYPE.ONLINE_2107_MC)
    {
      File f = new File("/opt/essni/etc/dualHMCsConfigured");
      if (f.exists())
        rc = true;
    }
    else
    {
      InetAddress[] ipAddresses = NIMessageRouterFactory.getInstanceOf().getPeerIPAddresses();
      if (ipAddresses != null && ipAddresses.length >= 1)
        rc = true;
    }
    return rc;
  }

  /** Stop the agent */
  public void stop()
  {
    cmdAgent.shutdown();
    if (securityAgent != null)
      securityAgent.shutdown();
  }
}
