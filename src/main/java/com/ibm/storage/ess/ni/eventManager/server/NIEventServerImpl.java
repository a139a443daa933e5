package com.ibm.storage.ess.ni.eventManager.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.agent.NIEventAgent;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.eventManager.common.NIEventQueue;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.util.Vector;

/**
 * Owns the registration table, the queue, and the listener and process threads. Both threads share
 * the same queue and table.
 */
public class NIEventServerImpl extends Thread implements NIEventServer
{
    private Vector              registeredClients;

    private NIEventRegistrationTable eventRegistrationTable;

    private NIEventQueue        eventQueue;

    private NIEventManagerProcessThread processThread;

    private NIEventListenerThread eventListener;
    
    private NIMegaMouthEventSenderImpl mmEventSender = null;

    private static final Logger logger = NILoggerFactory.getLogger(NIEventServerImpl.class);
    
    // Needed by the megamouth flavor to call the NI SNMP manager class to send the traps. 
    public void setDomainService(NIDomainService domainService)
    {
    	// mmEventSender exists only when the agent type is neither 4 nor 1; for those types this
    	// call does nothing.
    	if (mmEventSender != null)
    		mmEventSender.updateSNMPManager(domainService);
    }
    
    // We need a way for the server side code to queue up events for distribution to the clients
    // If the AgentManager is running, it will have the regristration table to let it know where to send those messages.
    // "hopefully" if a site has the agent manager running then they have an agent running in the same ldom to use the forwarder.  
    private static NIEventForwarder forwarder = null;
    
    /**
     * Before any server is constructed, this returns a placeholder that logs and drops every
     * event. A caller that keeps that placeholder goes on dropping events even after a server
     * starts.
     */
    public static NIEventForwarder getForwarder()
    {
    	if(forwarder == null){
    		logger.debug_general("getForwarder called before the event server is started... returning dummy");
    		forwarder = new NIEventForwarder(){
    			public void forwardEvent(NIEvent event){
    				logger.debug_general("dummy NIEventForwarder dropping event on the floor: " + event);
    			}
    		};
    	}
	    	
    	return forwarder;
    }      

     /**
     * Constructor 
     * Attaches to the MessageRouter and starts the threads for processing 
     * the event queue.
     */
    public NIEventServerImpl(NIDistributer distributer)
    {
        NIEventSender eventSender = null;
        
        // Agent types 4 and 1 get the sender without SNMP traps. Every other type also sends the
        // traps attached to events.
        int agentType = NIAgentProperties.getAgentType();
        if(agentType == 4 || agentType == 1)
            eventSender = new NIReefEventSenderImpl(distributer);
        else
        {
        	mmEventSender = new NIMegaMouthEventSenderImpl(distributer);
            eventSender = mmEventSender;
        }
        
        eventRegistrationTable = new NIEventRegistrationTable();

        // Create Queue and needed threads
        eventQueue = new NIEventQueue();

        registeredClients = new Vector();
    
        // Create the Event Listener thread
        // The first thread startup path needs to pass it the queue
        // So that it can queue up the events
        eventListener = new NIEventListenerThread(eventQueue, eventRegistrationTable);

        // updated so we can access the queue for purposes of event generation.
        eventListener.start();
        // Assigned after start, so later getForwarder calls feed this listener's queue instead of
        // the placeholder.
        forwarder = eventListener;
        
        // Create the Process thread
        // The second thread startup path needs to pass it the table and the queue
        processThread = new NIEventManagerProcessThread(eventRegistrationTable, eventQueue, eventSender);

        // Start a thread of the queue processing
        processThread.start();
        
        // Every agent type except 1 starts the event agent here instead of waiting for the first
        // event.
        if(agentType != 1){
        	// Need to make sure the thread is started
        	// Without startingly the thread and not waiting for an event, if
        	// the MsnUI connects and hasn't generated an event the DB might
        	// get populated with some what valid data.  By starting the thread
        	// we could verify that there is not a server instance id.
        	NIEventAgent.getEventAgent(true);
        }     
    }

    /**
     * Register or unregister for events 
     * 
     * This method accepts a client connection token and an array of events in which to be registered for 
     * receiving events.  However if null is passed as the array of NIEvents in which to 
     * be register.  If that conditional is meet, then the client will be unregistered 
     * from the event registration table.
     * @param connectionToken - The connection token of the client calling back to the server
     * @param events - Array of NIEvents that the client wishes to receive messages on
     * @return <code>true</code> if the call was successful and the client set the events
     * @return <code>false</code> if the call was unsuccessful and the client did not set the events
     * @return <code>true</code> if the client un-registered sucessfully
     * @return <code>false</code> if the client failed to unregister
     */  
    public synchronized boolean setSubscriber(NIClientConnectionToken connectionToken, NIEventImpl[] events)
    {  
        boolean rc = false;

        if (events == null) // Client requests to de-register
        {
            logger.trace("NIEventServerImpl:   De registering client: "+connectionToken.toString());
            rc = unregisterSubscriber(connectionToken);
            logger.debug_general("NIEventServerImpl:   After the unregisterSubscriber method w/ RC="+rc);
        }
        else if (registeredClients.contains(connectionToken))
        {
            // The client exists and is trying to update the event subscription
            logger.trace("NIEventServerImpl:   Client: "+connectionToken.toString()+" to update!");
            // Old registrations are dropped first so that update replaces the subscription instead
            // of adding to it.
            eventRegistrationTable.unregister(connectionToken);
            if (eventRegistrationTable.update(connectionToken, events))
            {
                logger.trace("NIEventServerImpl: Updated event registration for ClientID: " + connectionToken.toString());
                rc = true;
            }
        }
        else {
            // The client does not exist, create and add it to the list 
            logger.trace("NIEventServerImpl:   Beginning creating the subscriber:");
            // Vector.add always returns true, so a new client is always kept in the list, even if
            // the table update below fails.
            if (registeredClients.add(connectionToken))
            {
                if (eventRegistrationTable.update(connectionToken, events))
                {
                    logger.trace("NIEventServerImpl:   Client: "+connectionToken.toString()+" was successfuly registered for events"
                                    + " The number of registered clients is now: "+ registeredClients.size());
                    rc = true;
                }
            } 
        }

        return rc;
    }

    /**
     * Unregister the client connection token for receiving events.
     * @param connectionToken the client to be unregistered
     * @return <code>true</code> if the client was unregistered successfuly
     * @return <code>false</code> if the client failed to unregister
     */
     private boolean unregisterSubscriber(NIClientConnectionToken connectionToken)
     {
        boolean rc = false;

        logger.trace("   Begin the unregister process of the Subscriber");
        // An unknown token returns false and leaves the table untouched.
        if (registeredClients.contains(connectionToken))
        {
            eventRegistrationTable.unregister(connectionToken);
            if (registeredClients.remove(connectionToken))
            {
                rc = true;
                logger.debug_general("    Subscriber "+connectionToken.toString()+" has been unregistered");
                logger.debug_general("    The total number of registered clients is now: "+ 
                               registeredClients.size());
            }
        }
        else
        {
            logger.trace("   Subscriber: "+connectionToken.toString()+" can not be found in the list!");
            logger.trace("   No unregister actions have been performed");
        }
        logger.debug_general("   End of the unregister process of the Subscriber");

        return rc;
    }

    /**
     * Clients and the table are cleared, but events already on the queue are not drained.
     */
    public synchronized void shutdown()
    {
        logger.debug_detailed("   Client list size before shutdown: "+ registeredClients.size());

        // TODO: need to send a shutdown message to each of the clients.
        registeredClients.clear();    
        // stop the listener first, this will prevent another entry into the queue
        eventListener.shutDown();

        // stop the sender
        processThread.shutDown();
              
        // clear out table
        eventRegistrationTable.clear();
        logger.debug_general("   Exiting shutdown() in Event Server");
    }
}
