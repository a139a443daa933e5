/*
 * Exercises the logical configuration, host configuration and configuration recovery agents
 * against one storage image. Sessions are set up once, before a logical configuration agent that
 * all tests share. Each test creates resources, reads them back by ID and by their container, and
 * deletes them again. Only the extent pool test compares against a count taken beforehand; the
 * other tests expect fixed counts from the shipped data. A test that leaves a resource behind can
 * therefore change the numbers another test expects.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.common.rmcutil.NIMcSessionManager;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NILoginDescriptor;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.application.results.NIQueryUnknownWWPNResult;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NISCSIHostPortImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupSCSIMapImpl;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Logical configuration on the storage image through the RMC stand-in.
 */
public class NILogicalConfigurationServiceAgentTest
{
    private static final NIESSID ESS = new NIESSID("1750-511*7512341");

    /**
     * Set once in start() and shared by every test.
     */
    private static NILogicalConfigurationServiceAgent agent;

    @BeforeAll
    static void start() throws Exception
    {
        NIMcSessionManager.establishSessions(true);
        agent = new NILogicalConfigurationServiceAgent();
    }

    @Test
    void createsQueriesAndDeletesAnExtentPool() throws Exception
    {
        int before = agent.getExtentPools(ESS).getResourceList().size();
        // The pool is built with a null ID; the ID is assigned by the create call and read from
        // the NIConfigCreatedResult.
        NIExtentPoolImpl pool = new NIExtentPoolImpl(null, 1, NIExtentTypeFB.Option, "newpool", 0, 0, 0, false, 0, 0, 0);
        NIConfigCreatedResult created = agent.createExtentPool(pool);
        assertTrue(created.isSuccessful(), created.toString());
        NIExtentPoolID id = (NIExtentPoolID)created.getResourceID();
        List found = agent.getExtentPools(new NIExtentPoolID[] { id }).getResourceList();
        assertEquals(1, found.size());
        assertEquals("newpool", ((NIExtentPool)found.get(0)).getUserName());
        // Counting through the image-wide query, the number of pools rises by exactly one and
        // falls back after the delete, so the test holds however many pools already exist.
        assertEquals(before + 1, agent.getExtentPools(ESS).getResourceList().size());
        assertTrue(agent.deleteExtentPool(new NIExtentPoolID[] { id })[0].isSuccessful());
        assertEquals(before, agent.getExtentPools(ESS).getResourceList().size());
    }

    @Test
    void readsSitesArraysRanksSubsystemsAndVolumes() throws Exception
    {
        // These counts are fixed by the shipped configuration and do not come from a baseline.
        assertEquals(2, agent.getArraySites(ESS).getResourceList().size());
        assertEquals(1, agent.getArrays(ESS).getResourceList().size());
        assertEquals(1, agent.getRanks(ESS).getResourceList().size());
        assertTrue(agent.queryExtentUsage(new NIRankID(ESS, 0)).isSuccessful());
        assertTrue(agent.queryExtentAvailability(new NIExtentPoolID(ESS, 0)).isSuccessful());
        assertEquals(2, agent.getAddressGroups(ESS).getResourceList().size());
        NIConfigQueryResult lsses = agent.getLogicalSubsystems(ESS);
        assertTrue(lsses.isSuccessful(), lsses.toString());
        assertEquals(4, lsses.getResourceList().size());
        NIConfigQueryResult volumes = agent.getVolumes(new NIVolumeID[] {
            new NIVolumeID(new NILSSID(ESS, 0x10), 1) });
        assertEquals(1, volumes.getResourceList().size());
    }

    @Test
    void createsFindsInItsLssAndDeletesAVolume() throws Exception
    {
        // Unlike the pool, the volume carries its ID (volume 0x20 of LSS 0x10) from the start, so
        // the created result must echo that same ID.
        NIVolumeID id = new NIVolumeID(new NILSSID(ESS, 0x10), 0x20);
        NIVolumeImpl volume = new NIVolumeImpl(id, "newvol", null, new NIAddressGroupID(ESS, 1), null,
            new NIExtentPoolID(ESS, 0), false, NIVolumeTypeFixedBlockBase.Option, NIDataTypeBlock512.Option,
            2097152L, 0, 0, 0, 0);
        NIConfigCreatedResult created = agent.createVolumes(new NIVolume[] { volume })[0];
        assertTrue(created.isSuccessful(), created.toString());
        assertEquals(id, created.getResourceID());
        List found = agent.getVolumes(new NIVolumeID[] { id }).getResourceList();
        assertEquals("newvol", ((NIVolume)found.get(0)).getUserName());
        // the LSS's volumes: the shipped 1000 and 1001 and the new one
        assertEquals(3, agent.getVolumes(new NILSSID(ESS, 0x10)).getResourceList().size());
        assertTrue(agent.deleteVolumes(new NIVolumeID[] { id })[0].isSuccessful());
        // A by-ID query for a deleted volume returns an empty list rather than a failure.
        assertEquals(0, agent.getVolumes(new NIVolumeID[] { id }).getResourceList().size());
    }

    /**
     * Creates a volume with the given number in LSS 0x10 and pool 0, and asserts that the creation
     * succeeded; the caller must delete the volume afterwards.
     */
    private static NIVolumeID createVolume(int number, long capacity) throws Exception
    {
        NIVolumeID id = new NIVolumeID(new NILSSID(ESS, 0x10), number);
        NIVolumeImpl volume = new NIVolumeImpl(id, "vol" + number, null, new NIAddressGroupID(ESS, 1), null,
            new NIExtentPoolID(ESS, 0), false, NIVolumeTypeFixedBlockBase.Option, NIDataTypeBlock512.Option,
            capacity, 0, 0, 0, 0);
        assertTrue(agent.createVolumes(new NIVolume[] { volume })[0].isSuccessful());
        return id;
    }

    @Test
    void aCreatedVolumeIsAmongItsRanksVolumes() throws Exception
    {
        NIVolumeID id = createVolume(2, 2097152L);
        NIConfigQueryResult volumes = agent.queryVolumes(new NIRankID(ESS, 0));
        assertTrue(volumes.isSuccessful(), volumes.toString());
        assertTrue(volumes.getResourceList().contains(id), volumes.getResourceList().toString());
        // Volume 0 of LSS 0x10, from the shipped data, must be on rank 0 as well.
        assertTrue(volumes.getResourceList().contains(new NIVolumeID(new NILSSID(ESS, 0x10), 0)));
        assertTrue(agent.deleteVolumes(new NIVolumeID[] { id })[0].isSuccessful());
        assertFalse(agent.queryVolumes(new NIRankID(ESS, 0)).getResourceList().contains(id));
    }

    @Test
    void theExtentsOfVolumesOfTwoSizesDiffer() throws Exception
    {
        NIVolumeID small = new NIVolumeID(new NILSSID(ESS, 0x10), 0);
        // The capacity is 3 × 2097152 − 100 = 6291356, which is more than two units of 2097152
        // (4194304) but less than three. The test expects 3 extents here against 1 for the small
        // volume, so the partial third unit still takes a whole extent.
        NIVolumeID big = createVolume(3, 3 * 2097152L - 100);
        NIRankID rank = new NIRankID(ESS, 0);
        NIQueryRankExtentsResult smallExtents = agent.queryRankExtents(small);
        NIQueryRankExtentsResult bigExtents = agent.queryRankExtents(big);
        assertEquals(big, bigExtents.getVolume());
        assertEquals(Arrays.asList(rank), bigExtents.getRanks());
        assertEquals(1, smallExtents.getExtentsByRank(rank));
        assertEquals(3, bigExtents.getExtentsByRank(rank));
        // The summary follows the order of the request: index 0 is the small volume and index 1
        // the big one.
        NIExtentSummaryResult[] summary = agent.queryExtentSummary(new NIVolumeID[] { small, big });
        assertEquals(big, summary[1].getVolume());
        assertEquals(NIExtentTypeFB.Option, summary[1].getExtentType());
        assertEquals(1, summary[0].getNumExtents());
        assertEquals(3, summary[1].getNumExtents());
        assertTrue(agent.deleteVolumes(new NIVolumeID[] { big })[0].isSuccessful());
    }

    /**
     * Returns the WWPNs of the logins in the window of size entries that begins at start, and
     * asserts that the query succeeded.
     */
    private static List<Long> unknownWWPNs(NIHostConfigurationServiceAgent hosts, int start, int size) throws Exception
    {
        NIQueryUnknownWWPNResult result = hosts.queryUnknownWWPNs(ESS, start, size);
        assertTrue(result.isSuccessful(), result.toString());
        List<Long> wwpns = new java.util.ArrayList<Long>();
        for (NILoginDescriptor login : result.getLoginDescriptors())
        {
            wwpns.add(login.getWWPN());
        }
        return wwpns;
    }

    @Test
    void aHostPortForALoggedInWWPNDropsItFromTheUnknownOnes() throws Exception
    {
        NIHostConfigurationServiceAgent hosts = new NIHostConfigurationServiceAgent();
        List<Long> unknown = unknownWWPNs(hosts, 0, 10);
        assertTrue(unknown.contains(0x10000000C9A1B2E5L), unknown.toString());
        assertFalse(unknown.contains(0x10000000C9A1B2C3L), unknown.toString());
        // A window of size 1 that begins at 1 must equal the second element of the full list.
        // getMoreCount counts what lies after that window: with 5 unknown WWPNs, one lies before,
        // one is returned and 3 remain.
        assertEquals(unknown.subList(1, 2), unknownWWPNs(hosts, 1, 1));
        assertEquals(unknown.size() - 2, hosts.queryUnknownWWPNs(ESS, 1, 1).getMoreCount());
        // The WWPN ending in E5 was in the unknown list, so creating a host port for it must
        // shrink the list by exactly one.
        NISCSIHostPortImpl port = new NISCSIHostPortImpl(null, 0x10000000C9A1B2E5L, new NIVolumeGroupID(ESS, 0),
            "IBM pSeries - AIX", "host5", "fifth host", "pSeries", 512, 0, NIFabricTopologyScsiFcp.Option, 0, null);
        NIConfigCreatedResult created = hosts.createHostPort(port);
        assertTrue(created.isSuccessful(), created.toString());
        List<Long> left = unknownWWPNs(hosts, 0, 10);
        assertFalse(left.contains(0x10000000C9A1B2E5L), left.toString());
        assertEquals(unknown.size() - 1, left.size());
        // The host port is deleted so that later tests see the original unknown list again.
        assertTrue(hosts.deleteHostPort((NISCSIHostPortID)created.getResourceID()).isSuccessful());
    }

    @Test
    void hostPortsFeatureKeysAndUnfence() throws Exception
    {
        NIHostConfigurationServiceAgent hosts = new NIHostConfigurationServiceAgent();
        NISCSIHostPortImpl port = new NISCSIHostPortImpl(null, 0x10000000C9A1B2D4L, new NIVolumeGroupID(ESS, 0),
            "IBM pSeries - AIX", "host2", "second host", "pSeries", 512, 0, NIFabricTopologyScsiFcp.Option, 0, null);
        NIConfigCreatedResult created = hosts.createHostPort(port);
        assertTrue(created.isSuccessful(), created.toString());
        NISCSIHostPortID id = (NISCSIHostPortID)created.getResourceID();
        assertEquals(1, hosts.getSCSIHostPorts(new NISCSIHostPortID[] { id }).getResourceList().size());
        assertTrue(Arrays.asList(hosts.queryHostUserNames(ESS).getUserNames()).contains("host2"));
        // The image must report 3 port profiles.
        assertEquals(3, hosts.queryPortProfiles(ESS).getPortProfiles().length);
        assertTrue(hosts.deleteHostPort(id).isSuccessful());
        assertEquals(0, hosts.getSCSIHostPorts(new NISCSIHostPortID[] { id }).getResourceList().size());

        // the licence check stays in force: the stand-in accepts no key
        assertFalse(agent.installFeatureKey(ESS, "ABCD-EF01-2345-6789").isSuccessful());
        // The existing single feature key is still listed after the refused install.
        assertEquals(1, agent.queryFeatureKeys(ESS).getFeatureKeys().length);
        NIConfigurationRecoveryServiceAgent recovery = new NIConfigurationRecoveryServiceAgent();
        assertTrue(recovery.unfenceVolume(new NIVolumeID(new NILSSID(ESS, 0x10), 0)).isSuccessful());
        assertTrue(recovery.unfenceAllVolumes(ESS).isSuccessful());
    }

    @Test
    void changesTheVolumeMapOfAGroup() throws Exception
    {
        NIVolumeGroupID id = new NIVolumeGroupID(ESS, 0);
        NIVolumeID[] map = { new NIVolumeID(new NILSSID(ESS, 0x10), 1), new NIVolumeID(new NILSSID(ESS, 0x11), 5) };
        // The new map holds two volumes from two different LSSes, and the check below looks for
        // the one in LSS 0x11.
        NIVolumeGroupImpl vg = new NIVolumeGroupImpl(id, "vg0", NIVolumeGroupTypeSCSIMap256.Option,
                                                     new NIVolumeGroupSCSIMapImpl(map));
        assertTrue(agent.modifyVolumeGroup(vg).isSuccessful());
        NIVolumeGroup read = (NIVolumeGroup)agent.getVolumeGroups(new NIVolumeGroupID[] { id }).getResourceList().get(0);
        assertTrue(read.getVolumeGroupList().getVolumesInVolumeGroup().contains(map[1]));
        assertTrue(agent.getVolumeMap(id).isSuccessful());
        // a delete that matches nothing reports success
        assertTrue(agent.deleteVolumeGroup(new NIVolumeGroupID(ESS, 99)).isSuccessful());
    }

    @Test
    void refusesAMapGroupWithoutAListBeforeChangingIt() throws Exception
    {
        // Group 0's name is read first, so the check after the refused change can show that
        // nothing was altered.
        NIVolumeGroupID[] ids = { new NIVolumeGroupID(ESS, 0) };
        String name = ((NIVolumeGroup)agent.getVolumeGroups(ids).getResourceList().get(0)).getUserName();
        // The map group is given no volume list (null); modifyVolumeGroup must then throw
        // NIUnsupportedException and leave the stored name unchanged.
        NIVolumeGroupImpl vg = new NIVolumeGroupImpl(ids[0], "renamed", NIVolumeGroupTypeSCSIMap256.Option, null);
        assertThrows(NIUnsupportedException.class, () -> agent.modifyVolumeGroup(vg));
        assertEquals(name, ((NIVolumeGroup)agent.getVolumeGroups(ids).getResourceList().get(0)).getUserName());
    }
}
