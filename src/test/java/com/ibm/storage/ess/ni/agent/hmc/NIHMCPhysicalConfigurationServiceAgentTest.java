/*
 * Reads the physical inventory of one storage image by its ID and checks how many resources each
 * query returns. It then changes the topology of the first Fibre Channel port and reads that port
 * back by its ID, which shows the agent stored the change. The sessions are set up inside the
 * test, before the agent is built.
 */
package com.ibm.storage.ess.ni.agent.hmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.common.rmcutil.NIMcSessionManager;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.resource.NIFibreChannelPortImpl;
import java.util.List;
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
        // Each inventory getter below takes this one image ID and returns its own resource list.
        NIESSID ess = new NIESSID("1750-511*7512341");
        NIConfigQueryResult enclosures = agent.getStorageEnclosures(ess);
        assertTrue(enclosures.isSuccessful(), enclosures.toString());
        assertEquals(1, enclosures.getResourceList().size());
        assertEquals(1, agent.getDeviceAdapterFRUs(ess).getResourceList().size());
        assertEquals(1, agent.getHostAdapterFRUs(ess).getResourceList().size());
        assertEquals(1, agent.getStorageDeviceFRUs(ess).getResourceList().size());
        assertEquals(1, agent.getSlotBaffleFRUs(ess).getResourceList().size());
        List ports = agent.getFibreChannelPorts(ess).getResourceList();
        // Two ports are expected, and the first one is the one that gets changed.
        assertEquals(2, ports.size());

        // a changed topology is sent as the port's changeTopology action
        NIFibreChannelPortImpl port = (NIFibreChannelPortImpl)ports.get(0);
        port.setTopology(NIFabricTopologyFicon.Option);
        assertTrue(agent.modifyPort(port).isSuccessful());
        // The port is re-read through getPorts, so the check depends on the stored state and not
        // on the setter called on the local object.
        NIFibreChannelPortImpl read = (NIFibreChannelPortImpl)agent.getPorts(new NIIOPortID[] { (NIIOPortID)port.getID() })
            .getResourceList().get(0);
        assertTrue(read.getTopology() instanceof NIFabricTopologyFicon);
    }
}
