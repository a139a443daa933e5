/*
 * Filters events arriving at the agent and asks the shared agent cache to schedule a refresh when
 * the event is one of the seven LSS, volume, storage server, storage facility or server status
 * types; every other event passes through with no effect. NIEventProcessor calls it for each event
 * just before queueing.
 */
package com.ibm.storage.ess.ni.eventManager.agent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NILSSCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NILSSDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIStorageFacilityEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIStorageServerEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIStorageServerStatusEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeDeletedEvent;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class NIAgentCacheEventMonitor {
    private static final Logger logger = NILoggerFactory.getLogger(NIAgentCache.class);

    // Schedules an agent cache update for configuration-changing events
    public void processEvent(NIEvent event) {
        // The test uses instanceof, so subclasses of these types also trigger an update, and a
        // null event matches none and is ignored.
        if ((event instanceof NILSSCreatedEvent) || (event instanceof NILSSDeletedEvent) || (event instanceof NIVolumeCreatedEvent) || (event instanceof NIVolumeDeletedEvent) || (event instanceof NIStorageServerEvent) || (event instanceof NIStorageFacilityEvent) || (event instanceof NIStorageServerStatusEvent)) {
            logger.debug_general("updating because of event: " + event);
            // Each matching event makes its own scheduleUpdate call, so a burst of matching events
            // gives one call per event.
            NIAgentCache.CACHE.scheduleUpdate();
        }
    }
}
