package com.ibm.storage.ess.ni.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.agent.NIManagementCommandAgent;
import com.ibm.storage.ess.ni.agent.common.rmcutil.NIMcSessionManager;
import com.ibm.storage.ess.ni.agent.hmc.NIHMCCommandAgent;
import com.ibm.storage.ess.ni.agent.hmc.NIHybridManagementConsoleCommandAgent;
import com.ibm.storage.ess.ni.agent.simulation.NISimulationCommandAgent;
import com.ibm.storage.ess.ni.commandagent.NICommandAgentStartupException;
import com.ibm.storage.ess.ni.communication.NICommunicationExecutor;
import com.ibm.storage.ess.ni.communication.connection.NIConnectionFactory;
import com.ibm.storage.ess.ni.communication.connection.NITimedConnectionFactory;
import com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.eventManager.server.NIEventServerImpl;
import com.ibm.storage.ess.ni.logging.NIFileMaintenanceThread;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterThread;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.olc.NIOlc;
import com.ibm.storage.ess.ni.security.NIClientAuthenticator;
import com.ibm.storage.ess.ni.security.NICommandAuthorizer;
import com.ibm.storage.ess.ni.security.NISecurityDatabaseManager;
import com.ibm.storage.ess.ni.security.authentication.NIClientAuthenticatorFactory;
import com.ibm.storage.ess.ni.security.authorization.NICommandAuthorizerFactory;
import com.ibm.storage.ess.ni.server.command.NICommandRouter;
import com.ibm.storage.ess.ni.server.command.NIResponseReceiver;
import com.ibm.storage.ess.ni.server.common.NIServer;
import com.ibm.storage.ess.ni.server.event.NIEventReceiver;
import com.ibm.storage.ess.ni.services.NIAsyncPPRCService;
import com.ibm.storage.ess.ni.services.NICopyCommonService;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.services.NIFlashCopyService;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;
import com.ibm.storage.ess.ni.services.NIPPRCService;
import com.ibm.storage.ess.ni.services.NISessionService;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Title:        NIESSNIServer
 *
 * Description:  The purpose of this class is to provide a means for the NI client
 * to perform operation on the DS8000 and other ESS devices.
 * <p>
 * This class declares the following attributes that are used by all of its methods:
 * <ul>
 * <li><code>authenticator - </code>The 
 *     NIClientAuthenticator of this server</li>
 * <li><code>authorizer - </code>The 
 *     NICommandAuthorizer of this server</li>
 * <li><code>communicationServer - </code>The
 *     NICommunicationServer of this server</li>
 * <li><code>serverThread - </code>The 
 *     NIESSNIServerThread thread of this server</li>
 * <li><code>channel - </code>The       
 *     NIMessageRouterChannel for this server</li>
 * <li><code>commandAgent - </code>The 
 *     NIManagementCommandAgent for this server</li>
 * <li><code>eventServer - </code>The 
 *     NIEventServer for this server</li>
 * <li><code>HMC_SERVER_SOCKET_TIMEOUT - </code>This long is used to
 *     specify the timeout to use for socket communication between the server and
 *     the HMC</li>
 * <li><code>HMC_CLIENT_SOCKET_TIMEOUT - </code>This long is used to
 *     specify the timeout to use for socket communication between a client and the
 *     server</li>
 * <li><code>singleton - </code>The 
 *     NIESSNIServer instance associated with this client</li>
 * </ul>
 * </p><p>
 * This class declares the following methods that are used by all NI clients to
 * communicate with a NIESSNIServer instance:
 * <ul>
 * <li><code>startHybridCommandAgent - </code>This method can be used to start
 *     the Hybrid command agent for this class</li>
 * <li><code>startHMCCommandAgent - </code>This method can be used to start
 *     the HMC command agent for this class</li>
 * <li><code>startSimulationCommandAgent - </code>This method can be used to
 *     start the simulation command agent for this class</li>
 * <li><code>startMessageRouter - </code>This method can be used to start
 *     the message router for this class</li>
 * <li><code>getCommandAuthorizer - </code>This method can be used
 *     to retrieve the command authorizer in use by this server</li>
 * <li><code>getClientAuthenticator - </code>This method can be used
 *     to retrieve the client authenticator in use by this server</li>
 * <li><code>getEventServer - </code>This method can be used to 
 *     retrieve the event server for this server</li>
 * <li><code>getFlashCopyService - </code>Returns null</li>
 * <li><code>getPPRCService - </code>Returns null</li>
 * <li><code>getDomainService - </code>Returns null</li>
 * <li><code>getCopyCommonService - </code>Returns null</li>
 * <li><code>getAsyncPPRCService - </code>Returns null</li>
 * <li><code>getSessionService - </code>Returns null</li>
 * <li><code>getLogicalConfigurationService - </code>Returns null</li>
 * <li><code>shutdown - </code>This method can be used to start shutting down
 *     the agents for this class</li>
 * <li><code>run - </code>This method runs the ESSNI server instance</li>
 * <li><code>getInstanceOf - </code>This method returns the NIESSNIServer
 *     instance associated with this client</li>
 * <li><code>getDefaultCommunicationExecutor - </code>This method returns
 *     default command router</li>
 * <li><code>main - </code>Default main method for the NIESSNIServer
 *     class</li>
 * </ul>
 * </p><p>
 * This class declares the following inner classes:
 * <ul>
 * <li><code>NIESSNIServerThread - </code>This private inner class represents
 *     the core ESSNI server thread</li>
 * </ul>
 * </p>
 *
 *
 * @see         com.ibm.storage.ess.ni.security.NIClientAuthenticator
 * @see         com.ibm.storage.ess.ni.security.NICommandAuthorizer
 * @see         com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer
 * @see         com.ibm.storage.ess.ni.logging.NIFileMaintenanceThread
 * @see         com.ibm.storage.ess.ni.messageRouter.NIMessageRouter
 * @see         com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel
 * @see         com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory
 * @see         com.ibm.storage.ess.ni.messageRouter.NIMessageRouterThread
 * @see         com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress
 * @see         com.ibm.storage.ess.ni.security.NISecurityDatabaseManager
 * @see         com.ibm.storage.ess.ni.security.authorization.NICommandAuthorizerFactory
 * @see         com.ibm.storage.ess.ni.security.authentication.NIClientAuthenticatorFactory
 * @see         com.ibm.storage.ess.ni.eventManager.client.NIEventServer
 * @see         com.ibm.storage.ess.ni.eventManager.server.NIEventServerImpl
 * @see         com.ibm.storage.ess.ni.server.command.NIResponseReceiver
 * @see         NILoggerFactory
 */ 
public class NIESSNIServer
   implements NIServer
{
   /**
    * These values pass unchanged to the connection factory, so their unit is whatever that factory
    * uses.
    */
   private static final long HMC_SERVER_SOCKET_TIMEOUT = 0L;
   private static final long HMC_CLIENT_SOCKET_TIMEOUT = 5000L;
   private static NIESSNIServer     singleton = null;
   private static final Logger      logger = NILoggerFactory.getLogger(NIESSNIServer.class);

   private NIClientAuthenticator    authenticator;
   private NICommandAuthorizer      authorizer;
   private NICommunicationServer    communicationServer;
   private NIESSNIServerThread      serverThread = null;
   private NIMessageRouterChannel   channel;
   private NIManagementCommandAgent commandAgent;
   private NIEventServer            eventServer;
   private NIResponseReceiver       responseReceiver;

   /**
    * This method creates an executable instance of the ESSNIServer.
    *  
    * @throws IOException when an I/O error occurs writing this stream.
    * @throws FileNotFoundException if an error occurred while opening or creating the file.
    */
   private NIESSNIServer()
      throws IOException, FileNotFoundException
   {
      // Throws ClassCastException if the configured factory is not an NITimedConnectionFactory.
      NITimedConnectionFactory connectionFactory = (NITimedConnectionFactory) NIConnectionFactory.getConnectionFactory();
      connectionFactory.setServerSocketConnectionTimeout(HMC_SERVER_SOCKET_TIMEOUT);
      connectionFactory.setSocketConnectionTimeout(HMC_CLIENT_SOCKET_TIMEOUT);

      logger.debug_general("****************Server Started**********");

      // Create server communication
      communicationServer = NICommunicationServer.getInstanceOf();
      // The communication server receives this reference before the security, event and agent
      // fields below are assigned.
      communicationServer.setESSNIServer(this);
      logger.debug_general("Communication Server Started");

      // Create security for server
      NISecurityDatabaseManager.getDatabaseManager();
      // 1 selects the security repository
      authenticator = NIClientAuthenticatorFactory.createClientAuthenticator(1);
      logger.debug_general("Client Authenticator set to: SECURITY_REPOSITORY");
      authorizer = NICommandAuthorizerFactory.createCommandAuthorizer(1);
      logger.debug_general("Command Authorizer set to: SECURITY_REPOSITORY");

      // Create event server
      int type = NIAgentProperties.getAgentType();
      NIMessageRouter router = NIMessageRouterFactory.getInstanceOf();      
      NIEventReceiver receiver = new NIEventReceiver(communicationServer);
      eventServer = new NIEventServerImpl(receiver);
      logger.debug_general("Event Server Started");

      // Create Command agent according to the agent type
      if (type == 3)
      {
         // Sessions are established only for type 3, and before the router starts.
         NIMcSessionManager.establishSessions(false);

         startMessageRouter(router, false);
         logger.debug_general("Message Router Started - in online mode");

         startHMCCommandAgent(router);
         logger.debug_general("HMC Command Agent Started");
      }
      else if (type == 11)
      {
         startMessageRouter(router, true);
         logger.debug_general("Message Router Started - in simulation mode");

         startSimulationCommandAgent(router);
         logger.debug_general("Simulation Command Agent Started");
      }
      else if (type == 1)
      {
         startMessageRouter(router, false);
         logger.debug_general("Message Router Started - in hyrid mode");

         startHybridCommandAgent(router);
         logger.debug_general("Hybrid Command Agent Started");
      }
      else if (type == 10)
      {
         startMessageRouter(router, true);
         logger.debug_general("Message Router Started - in offline mode");

         startHybridCommandAgent(router);
         logger.debug_general("Offline Command Agent Started");
      }
      else
      {
         // Any other type shuts down and returns normally, so getInstanceOf still returns this
         // instance with channel, commandAgent and responseReceiver null. shutdown() has also
         // nulled communicationServer, so run() then throws and main exits with status 1.
         logger.error("Agent type of " + type + " not supported for ESSNI Server.  Shutting down server.");
         shutdown();
         return;
      }

      // Start message receiver
      responseReceiver = new NIResponseReceiver(channel, communicationServer);
      logger.debug_general("Response Reciever Started");

      // Start file maintenance thread
      NIFileMaintenanceThread.start();
      logger.debug_general("File Maintenance Thread Started");
   }


   /**
    * This method starts the Hybrid command agent for this server.
    *
    * @param router - A reference to the NIMessageRouter that this NIESSNIServer
    *                 instance will be using.
    */
   private void startHybridCommandAgent(NIMessageRouter router)
      throws IOException
   {
      try
      {
         // commandAgent is assigned before start(), so if start() throws, shutdown() still stops
         // it. A failed start leaves the constructor as an IOException.
         commandAgent = new NIHybridManagementConsoleCommandAgent
               (eventServer, new NIMessageRouterAddress(
                                   2, 
                                   router.getEssServerName()));

         commandAgent.start();

         // Skipped when the agent fails to start, and the server then doesn't start.
         NIOlc.startCloudscape();
         logger.debug_general("Cloudscape Started");
         NIOlc.importXML("olc.xml");
         logger.debug_general("XML Imported");
      }
      catch (NICommandAgentStartupException e)
      {
         logger.throwable(e);
         logger.error("Unable to start command agent.");
         throw new IOException("Unable to start command agent.", e);
      }
   }

   /**
    * This method starts the HMC command agent for this server.
    *
    * @param router - A reference to the NIMessageRouter that this NIESSNIServer
    *                 instance will be using.
    */
   private void startHMCCommandAgent(NIMessageRouter router)
      throws IOException
   {
      try
      {
         commandAgent = new NIHMCCommandAgent
               (eventServer, new NIMessageRouterAddress(
                                   2,
                                   router.getEssServerName()),
                               communicationServer);

         commandAgent.start();

         // Unlike the hybrid and simulation paths, this path does not import olc.xml.
         NIOlc.startCloudscape();
      }
      catch (NICommandAgentStartupException e)
      {
         logger.throwable(e);
         logger.error("Unable to start command agent.");
         throw new IOException("Unable to start command agent.", e);
      }
   }


   /**
    * This method starts the Simulation command agent for this server.
    *
    * @param router - A reference to the NIMessageRouter that this NIESSNIServer
    *                 instance will be using.
    */
   private void startSimulationCommandAgent(NIMessageRouter router)
      throws IOException
   {
      try
      {
         commandAgent = new NISimulationCommandAgent
               (new NIMessageRouterAddress
                       (3,
                        router.getEssServerName()),
                eventServer);

         commandAgent.start();

         NIOlc.startCloudscape();
         logger.debug_general("Cloudscape Started");
         NIOlc.importXML("olc.xml");
         logger.debug_general("XML Imported");
      }
      catch (NICommandAgentStartupException e)
      {
         logger.throwable(e);
         logger.error("Unable to start command agent.");
         throw new IOException("Unable to start command agent.", e);
      }
   }


   /**
    * This method starts the message router for this server.
    *
    * @param router - A reference to the NIMessageRouter that this NIESSNIServer
    *                 instance will be using.
    * @param offline_sim - A boolean reflecting either processing should use
    *                      an online configuration or not
    */
   private void startMessageRouter(NIMessageRouter router, boolean offline_sim)
      throws IOException
   {
      // A router thread that fails is logged and construction continues; a channel that can't be
      // created ends it.
      NIMessageRouterThread mrThread = null;

      try
      {
         mrThread = new NIMessageRouterThread();
         mrThread.start();

         // In online mode only, a fixed 8000 ms sleep comes before the channel is created. An
         // interrupt during the sleep lands in the catch below and is logged with the
         // metadata-file message.
         if (!offline_sim)
         {
            // Wait 8 seconds for the message router to start
            Thread.sleep(8000);
         }
      }
      catch (Exception e)
      {
         logger.throwable(e);
         logger.error("Unable to create Message Router due to invalid message router metadata file.");
      }


      try
      {
         // Without its channel the server can't reach its agents, so it doesn't start.
         channel = router.createNIMessageRouterChannel(4);
      }
      catch (NIMessageRouterException e)
      {
         logger.throwable(e);
         logger.error("Unable to create Message Router process channel because it is already in use.");
         throw new IOException("Unable to create Message Router process channel.", e);
      }
   }

   /**
    * This method is used to retrieve the command authorizer in use by this server.
    *
    * @return The command authorizer use by this server.
    */
   public NICommandAuthorizer getCommandAuthorizer()
   {
      return authorizer;
   }

   /**
    * This method is used to retrieve the client authenticator in use by this
    * server.
    *
    * @return The client authenticator use by this server.
    */
   public NIClientAuthenticator getClientAuthenticator()
   {
      return authenticator;
   }

   /**
    * This method is used to retrieve the event server for this server.
    *
    * @return The event server for this server.
    */
   public NIEventServer getEventServer()
   {
      return eventServer;
   }


   /**
    * This method is used to return the NIFlashCopyService on this domain.
    *
    * @return The NIFlashCopyService for this domain.
    */
   public NIFlashCopyService getFlashCopyService()
   {
      // This getter and the service getters below always return null, so callers must check before
      // use.
      return null;
   }

   /**
    * This method is used to return the NIPPRCService on this domain.
    *
    * @return The NIPPRCService for this domain.
    */
   public NIPPRCService getPPRCService()
   {
      return null;
   }

   /**
    * This method is used to return the NIDomainService on this domain.
    *
    * @return The NIDomainService for this domain.
    */
   public NIDomainService getDomainService()
   {
      return null;
   }

   /**
    * This method is used to return the NICopyCommonService on this domain.
    *
    * @return The NICopyCommonService for this domain.
    */
   public NICopyCommonService getCopyCommonService()
   {
      return null;
   }

   /**
    * This method is used to return the NIAsyncPPRCService on this domain.
    *
    * @return The NIAsyncPPRCService for this domain.
    */
   public NIAsyncPPRCService getAsyncPPRCService()
   {
      return null;
   }

   /**
    * This method is used to return the NISessionService on this domain.
    *
    * @return The NISessionService for this domain.
    */
   public NISessionService getSessionService()
   {
      return null;
   }

   /**
    * This method is used to return the NILogicalConfigurationService on this domain.
    *
    * @return The NILogicalConfigurationService for this domain.
    */
   public NILogicalConfigurationService getLogicalConfigurationService()
   {
      return null;
   }

   /**
    * This method is used to signal the command agent in this server that a
    * shutdown is going to occur.
    */
   public void shutdown()
   {
      logger.debug_general("NIESSNIServer: Server initiating shutdown");

      // commandAgent is never cleared, so a second shutdown() calls stop() again. The other fields
      // are nulled and skipped on a repeat call.
      if (commandAgent != null)
      {
        commandAgent.stop();
      }

      // The agent stops first, then the communication server, the response receiver and the server
      // thread.
      if (communicationServer != null)
      {
         communicationServer.shutdown();
         communicationServer = null;
      }

      if (responseReceiver != null)
      {
         responseReceiver.shutdown();
         responseReceiver = null;
      }

      if (serverThread != null)
      {
         // The interrupt ends the server thread's wait loop, which releases the join in run() and
         // lets main exit with status 0.
         serverThread.shutdown();
         serverThread = null;
      }

      logger.debug_general("File Maintenance Thread Stoping");
      // Runs on every call, even when construction ended before this thread was started.
      NIFileMaintenanceThread.stop();

      logger.debug_general("Ending all NIMcSessions");
      NIMcSessionManager.stopAll();
      

      logger.debug_general("Server shutdown complete");
   }

   /**
    * This method runs the ESSNI server instance.
    */
   private void run()
   {
      // The server thread starts before the communication server, and join() below then blocks
      // until shutdown() interrupts it. An exception from startup() propagates to main, which
      // exits with status 1.
      serverThread = new NIESSNIServerThread();
      serverThread.start();

      try
      {
         communicationServer.startup();
         logger.debug_general("Ready to receive connections");
         serverThread.join();
      }  
      catch(InterruptedException e)
      {
         logger.debug_general("Server interrupted and shutdown");
      }
   }


   /**
    * This method returns the NIESSNIServer instance associated with this
    * client.
    *
    * @return The NIESSNIServer instance associated with this client.
    * @throws Exception
    */
   public static NIESSNIServer getInstanceOf()
      throws Exception
   {
      // Built lazily. If the constructor throws, singleton stays null and the next call tries
      // again.
      if (singleton == null)
      {
         singleton = new NIESSNIServer();
      }
      return singleton;
   }

   /**
   * Default main method for the NIESSNIServer class, this method starts the server instance.
   *
   * @param args   the arguments to the ESSNIServer
   */
   public static void main(String[] args)
   {
      // try catch block so that all uncaught runtime exceptions can be caught.
      try
      {
         NIESSNIServer server = null;
         try
         {
            // An IOException exits with status 1 here. Any other exception from construction
            // reaches the outer Throwable catch, which also exits with status 1.
            server = getInstanceOf();
         }
         catch (IOException e)
         {
            logger.throwable(e);
            logger.error("Exception creating ESSNIServer.  Exiting");
            System.exit(1);
         }
         server.run();  // Will not return until NI server is shutting down
         System.exit(0);
      } // end try
      catch (Throwable e)
      {
         logger.error("Unhandled exception caught during Runtime.  Shutting down...",
                      "NIESSNIServer",
                      "main",
                      null);
         logger.throwable(e);
         System.exit(1);
      } // end catch
   } // end main()


   /**
    * This method returns default command router.
    *
    * @param server The NICommunicationServer associated with this client.
    *
    * @return The NICommandRouter for this server.
    * 
    * @see com.ibm.storage.ess.ni.communication.NICommunicationExecutor
    */
   public NICommunicationExecutor getDefaultCommunicationExecutor(NICommunicationServer server)
   {
      // The command router is built on the channel created at start.
      NICommandRouter commandRouter = 
         NICommandRouter.getCommandRouter( channel, server);
      return commandRouter;
   }

   /**
    * Internal thread that is used to run the core ESSNI thread.
    */
   private class NIESSNIServerThread
      extends Thread
   {
      private boolean running;
      public NIESSNIServerThread()
      {
         // Placed in the shared server thread group. This is the constructor that run() uses.
         super(NIServerThreadGroup.getServerThreadGroup(), "NIESSNIServerThread");
      }

      public NIESSNIServerThread(Runnable target)
      {
         super(target);
      }

      public NIESSNIServerThread(ThreadGroup group, Runnable target)
      {
         super(group, target);
      }

      public NIESSNIServerThread(String name)
      {
         super(name);
      }

      public NIESSNIServerThread(ThreadGroup group, String name)
      {
         super(group, name);
      }

      public NIESSNIServerThread(Runnable target, String name)
      {
         super(target, name);
      }

      public NIESSNIServerThread(ThreadGroup group, Runnable target, String name)
      {
         super(group, target, name);
      }

      public void shutdown()
      {
         // The interrupt, not the flag, ends the wait, since nothing in this class calls notify on
         // this object. If shutdown() runs before run() sets running, the pending interrupt still
         // makes wait() throw at once.
         this.running = false;
         this.interrupt();
      }

      public void run()
      {
         this.running = true;
         try
         {
            synchronized(this)
            {
               // After any wakeup the loop waits again while running is true, so it exits only
               // through InterruptedException.
               while(this.running == true)
               {
                  this.wait();
               }
            }
         }
         catch(InterruptedException e)
         {
            logger.debug_general("Server thread shutting down");
         }
      }
   } // private inner class NIESSNIServerThread
}
