/*
 * Exercises the console's domain service agent against the RMC data loaded by the session manager:
 * one agent is built once over a started command agent and shared by every test. Queries return an
 * NIConfigQueryResult whose resource list is cast to the expected resource type. Each modification
 * returns an NIConfigResult and is then checked on a fresh query rather than on the local object.
 * No test restores what it changed, so a plex description, power mode, image name or power state
 * set in one test stays visible to the tests that run after it.
 */
package com.ibm.storage.ess.ni.agent.hmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.NIConsoleTestNode;
import com.ibm.storage.ess.ni.agent.common.rmcutil.NIMcSessionManager;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.commandagent.NICommandAgent;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeLocal;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIStoragePlexImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console's domain service through the RMC stand-in loaded from config/rmc/rmc-data.txt.
 */
public class NIDomainServiceAgentTest
{
    /**
     * Set once in start() and shared, so every test acts on the same backing data.
     */
    private static NIDomainServiceAgent agent;

    @BeforeAll
    static void start() throws Exception
    {
        // Sessions are set up before the command agent and the domain agent exist, so the agent's
        // first query already has them.
        NIMcSessionManager.establishSessions(false);
        // the console's command agent, through which a plex change goes to the peer console
        NICommandAgent parent = new NICommandAgent();
        // The local address pairs channel 33 with the node name that NIConsoleTestNode.start()
        // returns.
        parent.setLocalNodeAddress(new NIMessageRouterAddress(33, NIConsoleTestNode.start()));
        // startup() runs before the domain agent is constructed over the command agent.
        parent.startup();
        agent = new NIDomainServiceAgent(parent);
    }

    @Test
    void queriesPlexFacilitiesAndImages() throws Exception
    {
        // Element 0 is cast directly, so an empty plex list fails with an exception rather than a
        // failed assertion.
        NIConfigQueryResult plex = agent.getStoragePlex();
        assertTrue(plex.isSuccessful());
        assertEquals("plex1", ((NIStoragePlex)plex.getResourceList().get(0)).getUserName());

        NIConfigQueryResult facilities = agent.getStorageFacilities();
        assertEquals(1, facilities.getResourceList().size());
        NIStorageFacility sf = (NIStorageFacility)facilities.getResourceList().get(0);
        assertEquals("facility1", sf.getUserName());

        NIConfigQueryResult images = agent.getESSs();
        assertEquals(1, images.getResourceList().size());
        // The ID comes from the queried image and is fed back to the by-ID query, so both lookups
        // must find the same single image.
        NIESSID id = (NIESSID)((NIESS)images.getResourceList().get(0)).getID();
        assertEquals(1, agent.getESSs(new NIESSID[] { id }).getResourceList().size());
        assertEquals(1, agent.getAllESS().getResourceList().size());
    }

    @Test
    void modifiesThePlexAndThePowerControlMode() throws Exception
    {
        // The queried plex is changed in place and sent back whole.
        NIStoragePlexImpl plex = (NIStoragePlexImpl)agent.getStoragePlex().getResourceList().get(0);
        plex.setUserDescription("changed plex");
        NIConfigResult result = agent.modifyStoragePlex(plex);
        assertTrue(result.isSuccessful(), result.toString());
        assertEquals("changed plex", ((NIStoragePlex)agent.getStoragePlex().getResourceList().get(0)).getUserDescription());

        NIStorageFacility sf = (NIStorageFacility)agent.getStorageFacilities().getResourceList().get(0);
        // The power control mode is requested by facility ID and then checked on a new read of
        // that facility through getStorageFacility.
        assertTrue(agent.requestPowerControlMode((NIStorageFacilityID)sf.getID(), NISFPowerControlModeLocal.Option).isSuccessful());
        sf = (NIStorageFacility)agent.getStorageFacility((NIStorageFacilityID)sf.getID()).getResourceList().get(0);
        assertTrue(sf.getRequestedPowerMode() instanceof NISFPowerControlModeLocal);
    }

    @Test
    void modifiesImageAndPowersFacility() throws Exception
    {
        NIESS ess = (NIESS)agent.getESSs().getResourceList().get(0);
        // The queried image is cast to its implementation class so its name can be set before it
        // is sent back.
        NIESSImpl changed = (NIESSImpl)ess;
        changed.setUserName("renamed");
        NIConfigResult result = agent.modifyESS(changed);
        assertTrue(result.isSuccessful(), result.toString());
        assertEquals("renamed", ((NIESS)agent.getESSs().getResourceList().get(0)).getUserName());

        NIStorageFacility sf = (NIStorageFacility)agent.getStorageFacilities().getResourceList().get(0);
        // The power state is read from a fresh query after each step: 0 after the power-off and 1
        // after the power-on.
        assertTrue(agent.manualPowerOff(sf).isSuccessful());
        assertEquals(0, ((NIStorageFacility)agent.getStorageFacilities().getResourceList().get(0)).getPowerState());
        assertTrue(agent.manualPowerOn(sf).isSuccessful());
        assertEquals(1, ((NIStorageFacility)agent.getStorageFacilities().getResourceList().get(0)).getPowerState());
    }
}
