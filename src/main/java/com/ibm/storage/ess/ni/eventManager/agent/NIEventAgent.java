/*
 * Builds and keeps the process's single event agent. It picks an event processor by agent type and
 * creates the event factory. It then starts the threads that take in events and forward them.
 * Events enter from the server socket thread or the native engine callback, the processor queues
 * them, and the process thread drains that queue to the message router. The first getEventAgent
 * overload call with arguments fixes the setup, and shutdown stops both threads.
 */
package com.ibm.storage.ess.ni.eventManager.agent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.eventManager.common.NIEventFactory;
import com.ibm.storage.ess.ni.eventManager.common.NIEventFactoryBuilder;
import com.ibm.storage.ess.ni.eventManager.common.NIEventQueue;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.services.NIDomainService;

public class NIEventAgent {
    /**
     * Shared instance; getEventAgent() with no arguments returns null until one of the other
     * overloads has created it.
     */
    private static NIEventAgent ea = null;

    private NIEventFactory eventFactory;

    private NIServerSocketThread serverSocketThread;

    private NIEventAgentProcessThread eventAgentProcessThread;

    private NIEventAgentNative nativeInterface;

    private NIEventProcessor eventProcessor;

    private NIDomainService domainServices = null;

    private static final Logger logger = NILoggerFactory.getLogger(NIEventAgent.class);

    private boolean isAlive = false;

    private NIEventAgent(boolean startServerSocket, NIDomainService domainservices) {
        domainServices = domainservices;

        int agentType = NIAgentProperties.getAgentType();
        // Agent types 4 and 1 get the Reef processor, which is handed the domain service; any
        // other type gets the MegaMouth processor.
        if (agentType == 4
                || agentType == 1)
            eventProcessor = new NIReefEventProcessorImpl(domainservices);
        else
            eventProcessor = new NIMegaMouthEventProcessorImpl();

        // A failed build is only logged and leaves eventFactory null; the socket thread then
        // receives null, and the native interface below is skipped.
        try {
            eventFactory = NIEventFactoryBuilder.create();
        } catch (Exception e) {
            logger.debug_general("NIEventAgent:   Error creating the Event Factory");
            logger.throwable(e);
        }

        if (startServerSocket) {
            serverSocketThread = new NIServerSocketThread(eventFactory,
                                                          eventProcessor);
            serverSocketThread.start();
        }

        // Forwards queued events through the message router
        eventAgentProcessThread =
                new NIEventAgentProcessThread(eventProcessor.getEventQueue());
        eventAgentProcessThread.start();

        // The native engine is attached only for agent types 4 and 2, and only when a factory
        // exists, because its callback builds every event through it.
        if (agentType == 4 || agentType == 2) {

            if (eventFactory != null) {
                nativeInterface =
                        new NIEventAgentNative(eventProcessor.getEventQueue(),
                                               eventFactory, eventProcessor);
            } else {
                logger.error("The Event Agent Native interface failed.");
            }
        }
        // Set even when the factory or the native setup failed; isAlive() then depends on the
        // thread states.
        isAlive = true;
    }

    public static NIEventAgent getEventAgent() {
        return ea;
    }

    public static NIEventAgent getEventAgent(boolean startServerSocket) {
        // Arguments matter only on the first call; once ea is set, later calls return it
        // unchanged.
        if (ea == null)
            ea = new NIEventAgent(startServerSocket, null);
        return ea;
    }

    public static NIEventAgent getEventAgent(boolean startServerSocket,
                                             NIDomainService domainservices) {
        if (ea == null)
            ea = new NIEventAgent(startServerSocket, domainservices);
        return ea;
    }

    public void shutdown() {
        // A RuntimeException from the socket thread's shutDown skips the process thread's
        // shutDown, but isAlive is still cleared.
        try {
            if (serverSocketThread != null)
                serverSocketThread.shutDown();

            if (eventAgentProcessThread != null)
                eventAgentProcessThread.shutDown();
        } catch (RuntimeException e) {
            logger.throwable(e);
        }
        isAlive = false;
    }

    public NIEventQueue getFastCCWQueue() {
        return eventProcessor.getFastCCWQueue();
    }

    public boolean isAlive() {
        // A null serverSocketThread means the agent was built without a socket, and that case
        // counts as alive.
        return (isAlive && (serverSocketThread == null || serverSocketThread.isAlive()) &&
                eventAgentProcessThread.isAlive());
    }

    public void dump() {
        if (logger != null)
            logger.dump();
    }
}
