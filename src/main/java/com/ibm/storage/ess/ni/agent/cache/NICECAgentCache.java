/*
 * Keeps the agent cache in step with this server's LSS ownership, starting from the local server
 * name, which ends in the server digit. updateImpl holds the cache state's lock and queries
 * ownership info. While the query returns null, it falls back to the peer's last pushed info,
 * alerts the peer once and retries every five seconds. Once a result arrives, it picks the first
 * LSS this server owns that has volumes, sets the state to 1, refreshes leadership through the
 * subclass's isAgentLeader and tells the peer monitor so the peer can follow.
 */
package com.ibm.storage.ess.ni.agent.cache;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.agent.sfiserver.lssinfo.NIPALssInfoQuery;
import com.ibm.storage.ess.ni.commandagent.common.NILssInfo;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;

public abstract class NICECAgentCache extends NIAgentCache {
    /**
     * The Class is looked up once through classForName and kept in cecAgentCacheClass for later
     * reads.
     */
    private final static Logger logger = NILoggerFactory.getLogger(NICECAgentCache.cecAgentCacheClass == null ? (NICECAgentCache.cecAgentCacheClass = classForName("com.ibm.storage.ess.ni.agent.cache.NICECAgentCache")) : NICECAgentCache.cecAgentCacheClass);
    
    private static final long RETRY_SLEEP_TIME = 5*1000; // 5 seconds
    
    private NIPALssInfoQuery query = null;
    /**
     * Volatile so getFirstLssNum can read it without taking the state lock; it stays -1 until the
     * first update finishes.
     */
    private volatile int firstLssNum = -1;
    
    
    protected NICECAgentCache() {
        super();
        String localEssServerName = NIMessageRouterFactory.getInstanceOf().getEssServerName();  
        // The last character of the server name must be a digit, or parseInt throws; for example a
        // name ending in 1 gives server 1, and everything before that digit becomes mtms.
        serverNum = Integer.parseInt(localEssServerName.substring(localEssServerName.length()-1));
        mtms = localEssServerName.substring(0, localEssServerName.length()-1);
        query = new NIPALssInfoQuery();
    }
    
    protected void updateImpl() {
        synchronized (state) {
        	int iterations = 1;

            NILssInfo newLssInfo = query.getLssInfo();
        	
            for (int numTries = 0; numTries < 2; ++numTries) {
            	
                while (newLssInfo == null) {
                    leader = isAgentLeader();
                    
                    if (!lssInfo.equals(peerLssInfo)) {
                        lssInfo = peerLssInfo;
                        logger.warning("replacing lssInfo with peer info: "+ peerLssInfo);
                    }
                    
                    if (iterations == 1) {
                        logger.warning("failed to get LSS ownership info on first try.  Starting query loop");
                        // let the peer update as well while we keep retrying
                        NIPeerMonitor.PEER_MONITOR.notifyPeerOfUpdate();
                    }
                    
                    if ((iterations % 5) == 0) {
                        logger.warning(""+iterations+" unsuccessful query attempts.  Continuing...");
                    }
                    
                    try {
                        // state.wait needs the lock on state that is held here; it releases that
                        // lock for up to five seconds, so a notify on state can end the wait
                        // early.
                        state.wait(RETRY_SLEEP_TIME);
                    }
                    catch (InterruptedException e) {
                        logger.warning("update retry interrupted.  Not a big deal, just good to know.  Trying query again...");
                        logger.throwable(e);
                    }
                    
                    newLssInfo = query.getLssInfo();
                    iterations++;
                }
                
                if (!newLssInfo.equals(lssInfo)) {
                    break;
                }
            }
                        
            lssInfo = newLssInfo;
            int newFirstLssNum = -1;
            
            int maxLssNums = NIAgentProperties.getAgentType()==4 ? 31 : 255;
            
            // Scans LSS numbers from 0 up to but not including the limit (0 to 30, or 0 to 254)
            // and stops at the first one owned by this server with volumes; for example if server
            // 1 owns LSS 1 and 3 but only 3 has volumes, the result is 3.
            for (int i = 0; newFirstLssNum == -1 && i < maxLssNums; i++) {
                if (lssInfo.isOwnedBy(serverNum, i) && lssInfo.areVolumesDefined(i)) {
                    newFirstLssNum = i;                    
                }
            }

            // no owned LSS with defined volumes:
            // default to LSS 0 for server 0 and LSS 1 for server 1
            if (newFirstLssNum == -1) {
                newFirstLssNum = serverNum == 0 ? 0 : 1;
            }
            firstLssNum = newFirstLssNum;
            
            state.setState(1);

            leader = isAgentLeader();
            logger.debug_general("LSS Ownership query succeeded after "+iterations+" attempt"+(iterations==1 ? "" : "s"), "NICECAgentCache", "update", null);

            logger.debug_general("LSS ownership query result: "+ lssInfo, "NICECAgentCache", "update", null);
            logger.debug_general("Agent is leader: "+ leader, "NICECAgentCache", "update", null);
            logger.debug_general("First LSS: "+firstLssNum, "NICECAgentCache", "update", null);
            NIPeerMonitor.PEER_MONITOR.notifyPeerOfUpdate();
        }
    }
    
    public int getFirstLssNum() {
        return firstLssNum;
    }
    
    protected abstract boolean isAgentLeader();
	static Class cecAgentCacheClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
