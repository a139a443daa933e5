/*
 * Runs a single background thread, created and started when the class loads, that talks to the
 * peer server over the message router for agent types 2 and 4. The peer's name comes from flipping
 * the last digit of the local server name. run connects, starts a heartbeat thread for type 2,
 * then loops on processMessage, which answers peer requests with this cache's state and records
 * the peer's state. Each change in peer state schedules a cache update through NIAgentCache.CACHE,
 * and the cache calls notifyPeerOfUpdate to push its own state and LSS info back to the peer.
 */
package com.ibm.storage.ess.ni.agent.cache;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.agent.sfiserver.lssinfo.NIPAIoctlLssInfo;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.commandagent.infrastructure.NICommandCommunicator;
import com.ibm.storage.ess.ni.commandagent.infrastructure.NIMRCommandCommunicator;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

/**
 * This class monitors the health of the peer leader.
 */

public class NIPeerMonitor extends Thread {
    private int        agentType;
    private static final long HEART_BEAT_WAIT_TIME_NORMAL = 60*1000; // 1 minute intervals
    private static final long HEART_BEAT_WAIT_TIME_PEER_DOWN = 10*60*1000; // 10 minute intervals
    private static final char SERVER_NUMBER_1 = '1';
    private static final char SERVER_NUMBER_0 = '0';
    
    private final static Logger logger = NILoggerFactory.getLogger(NIPeerMonitor.peerMonitorClass == null ? (NIPeerMonitor.peerMonitorClass = classForName("com.ibm.storage.ess.ni.agent.cache.NIPeerMonitor")) : NIPeerMonitor.peerMonitorClass);
    
    /**
     * Shared marker for a peer whose state is unknown; setPeerState compares states with equals.
     */
    private static final NIAgentState UNKNOWN_PEER_STATE = new NIAgentState();
    
    /**
     * Static fields initialize in order, so the logger and UNKNOWN_PEER_STATE above are ready when
     * this constructor runs; the thread starts as soon as the class is loaded.
     */
    public static final NIPeerMonitor PEER_MONITOR = new NIPeerMonitor();
    
    static {
        PEER_MONITOR.start();
    }
    
	/**
	 * Starts at 0 so the heartbeat thread's first check sees a long gap and sends at once;
	 * heartBeatReceived moves it forward.
	 */
	private volatile long						lastHeartbeatTime	= 0;
	private volatile long						heartBeatWaitTime	= HEART_BEAT_WAIT_TIME_NORMAL;		
	private boolean						            connected	    	= false;
	private NIMessageRouterAddress	                    peerAddress		= null;
	private NICommandCommunicator						    communicator	= null;
	private char	                                            serverNumber		= '9';
	private NICommandAddress					             commandAddress;
	private NIMessageRouterAddress		                        localAddress;

	private boolean						            enabled			= false;

	private volatile NIAgentState		peerState		= UNKNOWN_PEER_STATE; 
	
	private NIAgentCacheHeartbeat		hb			= null;
	
	/**
	 * Set when the peer has pushed its LSS info; notifyPeerOfUpdate then skips echoing an update
	 * back to a peer in state 1, and it clears the flag either way.
	 */
	private boolean						updateFromPeer	= false;
	
    private Thread heartBeatThread = new Thread() {
    	public void run() {
    		boolean isHeartbeat;
    		while (enabled) {
    			isHeartbeat = false;
    			// Sends a heartbeat only if none has been received in the last minute.
    			if ((System.currentTimeMillis() - lastHeartbeatTime) > HEART_BEAT_WAIT_TIME_NORMAL) {
    				isHeartbeat = true;
    				heartbeat();
    			}
    			try {
    				sleep(heartBeatWaitTime);
    			}
    			catch (InterruptedException e) {
    				logger.throwable(e);
    				logger.warning("heartbeat interrupted");    				
    			}
    			// If this pass sent a heartbeat and none arrived during the sleep, the peer is set
    			// to unknown, which schedules a cache update.
    			if (isHeartbeat && ((System.currentTimeMillis() - lastHeartbeatTime) > HEART_BEAT_WAIT_TIME_NORMAL)) {
    				setPeerState(UNKNOWN_PEER_STATE);
    			}
    		}
    	}
    };
    
	private NIPeerMonitor() {
		super("NIPeerMonitor");
		
    	localAddress = new NIMessageRouterAddress(5, NIMessageRouterFactory.getInstanceOf().getEssServerName());

        agentType = NIAgentProperties.getAgentType(); 
        // Any other agent type leaves the communicator and addresses null, and run returns at
        // once.
        enabled = (agentType == 2) || (agentType == 4);
        if (enabled) {
            communicator = new NIMRCommandCommunicator(localAddress);
            connect();
            // derive the peer's server name from our own
            String peerServerName;
            String localEssServerName = localAddress.getEssServerName();  
        	String mtms = localEssServerName.substring(0, localEssServerName.length()-1);
        	serverNumber = localEssServerName.charAt(localEssServerName.length()-1);
        	// Maps '0' to '1' and any other last character to '0'; for example a local name ABC0
        	// gives the peer name ABC1.
        	int peerServerNum = (serverNumber == SERVER_NUMBER_0) ? SERVER_NUMBER_1 :SERVER_NUMBER_0;
        	peerServerName = (new StringBuffer()).append(mtms).append((char)peerServerNum).toString(); 
            peerAddress = new NIMessageRouterAddress(5, peerServerName);
            commandAddress = new NICommandAddress();
            commandAddress.setDestinationAddress(peerAddress);
            commandAddress.setReturnAddress(localAddress);
            // One heartbeat message is reused for every send; heartbeat() overwrites its state
            // before each one.
            hb = new NIAgentCacheHeartbeat(localAddress.getEssServerName(), UNKNOWN_PEER_STATE);
        }
	}
	
	private void connect() {
		connected = false;
		try {
		    logger.debug_general("attempting to connect");
			communicator.connect();
			connected = true;
			logger.debug_general("connected successfully");
		} catch (Exception e) {
			logger.error("Could not connect to MR.  Assuming single server mode.  Will attempt to reconnect later");
			logger.throwable(e);
			connected = false;
		}
	}

	private void heartbeat() {
		hb.setState(NIAgentCache.CACHE.getState());
		sendMessage(hb);
	}

    public void run() {
        if (enabled) {
            // Retries the connection once a minute until it succeeds, so nothing is sent or
            // received before then.
            while (!connected) {
                try {
                    Thread.sleep(HEART_BEAT_WAIT_TIME_NORMAL);
                    connect();
                }
                catch (InterruptedException e) {
                    logger.throwable(e);
                    logger.warning("sleeping interrupted...continuing");
                }
            }
            if (agentType == 2) heartBeatThread.start();
        }
        while (enabled) {
            processMessage();
        }
    }
    
    private void processMessage() {
        
        NICommand message = null;
        NIAgentCacheMessage agentMessage = null;
        
        try {
            // A message that is not an NIAgentCacheMessage ends in the ClassCastException handler;
            // a null one fails on isResponse and lands in the generic handler.
            message = communicator.receive();
            agentMessage = (NIAgentCacheMessage) message;
            logger.debug_general("received message: "+ agentMessage, "NIPeerMonitor", "processMessage", null);
                        
            if (agentMessage.isResponse()) {
                agentMessage.processResponse(this);
                // Update peer state.
                setPeerState(agentMessage.getState());
            }
            else if (agentMessage.isRejected()) {
                logger.error("rejected message: "+ agentMessage, "NIPeerMonitor", "processMessage", null);
                setPeerState(UNKNOWN_PEER_STATE);
            }
            else if (agentMessage.getOriginatingAddress().equals(peerAddress.getEssServerName())) {
                // execute the message
                agentMessage.execute(this);
                // Update peer state.
                setPeerState(agentMessage.getState());
                
                // swap the originating and destination
                agentMessage.getAddress().reverseAddress();
                // add our state
                agentMessage.setState(NIAgentCache.CACHE.getState());
                // return the message
                logger.debug_general("sending: "+ agentMessage);
                // A request from the peer is executed and the peer's state is recorded. The same
                // message then goes back with its addresses swapped and this cache's state
                // attached.
                communicator.send(agentMessage);
            }
            else {
                // Message rejected
                agentMessage.setRejected();
                // Messages from any server other than the peer are marked rejected and sent back
                // to their sender, which sees isRejected and sets its peer to unknown.
                agentMessage.getAddress().reverseAddress();
                logger.debug_general("sending: "+ agentMessage);
                communicator.send(agentMessage);
            }
        }
        catch (InterruptedException e) {
            // An interrupt stops the monitor: run's loop and the heartbeat loop both end once
            // enabled is false.
            enabled = false;
        }
        catch (ClassCastException e) {
            logger.error("Unexpected object read from stream", "NIPeerMonitor", "processMessage", new Object[]{message});
            logger.throwable(e);
        }
        catch (Exception e) {
            logger.error("Exception reading message", "NIPeerMonitor", "processMessage", null);
            logger.throwable(e);
        }
    }
    
    synchronized void update(NIPAIoctlLssInfo peerLssInfo) {
        // remember the peer's LSS info for the next update
        if (peerLssInfo != null) {
            updateFromPeer = true;
            NIAgentCache.CACHE.setPeerLssInfo(peerLssInfo);
        }
        // setPeerState calls this with null, so a state change only schedules an update and leaves
        // the stored peer LSS info as it is.
        NIAgentCache.CACHE.scheduleUpdate();
    }
    
    public synchronized void notifyPeerOfUpdate() {
        // The send is skipped only when the update came from the peer and the peer is in state 1.
        if (!updateFromPeer || peerState.getState() != 1) {
            sendMessage(new NIAgentCacheUpdatedMessage(localAddress.getEssServerName(), NIAgentCache.CACHE.getState(), (NIPAIoctlLssInfo) NIAgentCache.CACHE.getLssInfo()));
        }
        updateFromPeer = false;
    }
    
    synchronized void setPeerState(NIAgentState newPeerState) {
        NIAgentState oldState = peerState;
        peerState = newPeerState;
        if (! oldState.equals(peerState)) {
        	// This runs only on a change: state 0 stretches the heartbeat sleep to ten minutes,
        	// any other state restores one minute, and a cache update is scheduled.
        	heartBeatWaitTime = (peerState.getState() == 0) ? HEART_BEAT_WAIT_TIME_PEER_DOWN : HEART_BEAT_WAIT_TIME_NORMAL; 
            logger.debug_general("peer running state changed to: "+ peerState, "NIPeerMonitor", "setPeerRunning", null);
            update(null);
        }
    }
    
    private void sendMessage(NIAgentCacheMessage message) {
        logger.debug_general("message: "+ message, "NIPeerMonitor", "sendMessage", null);
        // set the destination address
        message.setAddress(commandAddress);
        
        // Send message to our peer
        if (!communicator.send(message)) {
            // A failed send marks the peer unknown; when this is reached from notifyPeerOfUpdate
            // the lock is already held, and Java locks are reentrant, so setPeerState does not
            // block.
            logger.warning("Couldn't communicate with peer.  Running in single server mode", "NIPeerMonitor", "sendMessage", null);
            setPeerState(UNKNOWN_PEER_STATE);
        }
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public boolean isPeerRunning() {
        return peerState.getState()==1;
    }
    
    void heartBeatReceived() {
    	// The heartbeat thread compares against this time to decide whether to send a heartbeat
    	// and whether the peer has gone quiet.
    	lastHeartbeatTime = System.currentTimeMillis();
    }
    
	static Class peerMonitorClass;

	/**
	 * Wraps a missing class in NoClassDefFoundError with the original exception as its cause; it
	 * is used once to fill peerMonitorClass for the logger.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
