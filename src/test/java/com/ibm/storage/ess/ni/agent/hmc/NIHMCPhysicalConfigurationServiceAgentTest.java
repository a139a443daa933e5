package com.ibm.storage.ess.ni.agent.hmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.common.rmcutil.NIMcSessionManager;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import org.junit.jupiter.api.Test;

/**
 * The physical inventory through the console's physical configuration agent and the RMC
 * stand-in.
 */
public class NIHMCPhysicalConfigurationServiceAgentTest
{
    @Test
    void readsThePhysicalParts() throws Exception
    {
        NIMcSessionManager.establishSessions(false);
        NIHMCPhysicalConfigurationServiceAgent agent = new NIHMCPhysicalConfigurationServiceAgent();
        NIESSID ess = new NIESSID("2107-922*7512341");
        NIConfigQueryResult enclosures = agent.getStorageEnclosures(ess);
        assertTrue(enclosures.isSuccessful(), enclosures.toString());
        assertEquals(1, enclosures.getResourceList().size());
        assertEquals(1, agent.getDeviceAdapterFRUs(ess).getResourceList().size());
        assertEquals(1, agent.getHostAdapterFRUs(ess).getResourceList().size());
        assertEquals(1, agent.getStorageDeviceFRUs(ess).getResourceList().size());
        assertEquals(1, agent.getSlotBaffleFRUs(ess).getResourceList().size());
        assertEquals(2, agent.getFibreChannelPorts(ess).getResourceList().size());
    }
}
