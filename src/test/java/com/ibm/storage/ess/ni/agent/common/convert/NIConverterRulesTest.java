/*
 * Encodes NI values with NItoMcConverter, decodes them with NIfromMcConverter and expects the
 * original values back. The storage plex test does the same through NIStoragePlexConverter's
 * modify attributes and toResource. Other tests check the select strings built from IDs and the
 * result codes NIConfigServiceAgent gives for failed RMC actions. All tests share one ESS ID and
 * its CtString form, which the ID decoders take as an argument.
 */
package com.ibm.storage.ess.ni.agent.common.convert;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.storage.ess.ni.agent.common.NIConfigServiceAgent;
import com.ibm.storage.ess.ni.agent.common.convert.domain.NIStoragePlexConverter;
import com.ibm.storage.ess.ni.agent.common.convert.host.NIHostPortConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIVolumeConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIVolumeGroupConverter;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIESSStateFenced;
import com.ibm.storage.ess.ni.option.config.NIESSStateOffline;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.option.config.NIRaidType10;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCAuto;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;
import com.ibm.storage.ess.ni.resource.NIStoragePlexImpl;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The RMC attribute encoding: each NItoMcConverter encoder gives what the matching
 * NIfromMcConverter decoder reads back; select strings; RMC errors to NI codes.
 */
public class NIConverterRulesTest
{
    /**
     * Storage image that every ID built in these tests belongs to.
     */
    private static final NIESSID ESS = new NIESSID("1750-511*7512341");
    /**
     * The same ID as RMC string data; ID decoders take it so that decoded IDs carry the storage
     * image and can equal the originals.
     */
    private static final CtString ESS_VALUE = new CtString("1750-511*7512341");

    @Test
    void encodedValuesDecodeToTheSameValues()
    {
        NIVolumeID vol = new NIVolumeID(new NILSSID(ESS, 0x1A), 0x0B);
        // The encoded form holds only the LSS and volume as hex, so decoding on the next line
        // needs ESS_VALUE to rebuild the full ID.
        assertEquals("1A0B", NItoMcConverter.fromVolumeID(vol).getData());
        assertEquals(vol, NIfromMcConverter.toVolumeID(ESS_VALUE, NItoMcConverter.fromVolumeID(vol)));
        // The width argument sets the digit count with leading zeros, so 255 at width 4 gives
        // "00FF".
        assertEquals("00FF", NItoMcConverter.hexStringFromLong(255, 4).getData());
        // An LSS ID encodes to hex text that reads back as a plain int, 0x1A.
        assertEquals(0x1A, NIfromMcConverter.toIntfromHexString(NItoMcConverter.fromLSSID(new NILSSID(ESS, 0x1A))));
        // Sixteen hex digits cover all 64 bits of a long, so the whole value comes back.
        assertEquals(0x5005076303FFC001L, NIfromMcConverter.toLongfromHexString(NItoMcConverter.hexStringFromLong(0x5005076303FFC001L, 16)));
        assertFalse(NIfromMcConverter.toBoolean(NItoMcConverter.fromBoolean(false)));
        // 25.5 is exact in float, so an exact equality check is sound here.
        assertEquals(25.5f, NIfromMcConverter.toPercentage(NItoMcConverter.fromPercentage(25.5f)));
        assertArrayEquals(new String[] { "a", "b" },
            NIfromMcConverter.toStringArray(NItoMcConverter.fromStringArray(new String[] { "a", "b" })));
        // A requested capacity decodes with the general toLong decoder.
        assertEquals(123456789L, NIfromMcConverter.toLong(NItoMcConverter.fromRequestedCapacity(123456789L)));
        assertEquals(new NIVolumeGroupID(ESS, 7), NIfromMcConverter.toVolumeGroupID(ESS_VALUE,
            NItoMcConverter.fromVolumeGroupID(new NIVolumeGroupID(ESS, 7))));
        // A null volume group ID round-trips to null rather than to an ID.
        assertNull(NIfromMcConverter.toVolumeGroupID(ESS_VALUE, NItoMcConverter.fromVolumeGroupID(null)));
    }

    @Test
    void encodedOptionsDecodeToTheSameOptions()
    {
        // Options are single shared instances, so each check is on the class of the decoded
        // option, not on equality.
        assertTrue(NIfromMcConverter.toDeviceType(NItoMcConverter.fromDeviceType(NIDeviceTypeFB.Option)) instanceof NIDeviceTypeFB);
        assertTrue(NIfromMcConverter.toRaidType(NItoMcConverter.fromRaidType(NIRaidType10.Option)) instanceof NIRaidType10);
        assertTrue(NIfromMcConverter.toExtentType(NItoMcConverter.fromExtentType(NIExtentTypeCKD.Option)) instanceof NIExtentTypeCKD);
        assertTrue(NIfromMcConverter.toDataType(NItoMcConverter.fromDataType(NIDataType3390.Option)) instanceof NIDataType3390);
        assertTrue(NIfromMcConverter.toVolumeType(NItoMcConverter.fromVolumeType(NIVolumeTypeFixedBlockMap.Option)) instanceof NIVolumeTypeFixedBlockMap);
        // Two ESS states are tried so that each one is shown to keep its own encoding.
        assertTrue(NIfromMcConverter.toESSState(NItoMcConverter.fromESSState(NIESSStateOffline.Option)) instanceof NIESSStateOffline);
        assertTrue(NIfromMcConverter.toESSState(NItoMcConverter.fromESSState(NIESSStateFenced.Option)) instanceof NIESSStateFenced);
        assertTrue(NIfromMcConverter.toFCPortTopology(NItoMcConverter.fromFCPortTopology(NIFabricTopologyFicon.Option)) instanceof NIFabricTopologyFicon);
        assertTrue(NIfromMcConverter.toSFPowerControlMode(NItoMcConverter.fromSfPowerMode(NISFPowerControlModeRemoteHMCAuto.Option))
                   instanceof NISFPowerControlModeRemoteHMCAuto);
        assertTrue(NIfromMcConverter.toVolumeGroupType(NItoMcConverter.fromVolumeGroupType(NIVolumeGroupTypeSCSI520Map256.Option))
                   instanceof NIVolumeGroupTypeSCSI520Map256);
    }

    @Test
    void volumeMapsAndMasksDecodeToTheSameVolumes() throws Exception
    {
        // The null entry sits between two real volumes; only the two real volumes are looked for
        // after decoding.
        NIVolumeID[] volumes = { new NIVolumeID(new NILSSID(ESS, 0x10), 1), null, new NIVolumeID(new NILSSID(ESS, 0x11), 0x81) };
        // getData(0) takes the first element of the encoded change value as the map to decode.
        CtDataType map = NItoMcConverter.toChangeVolumeMap(volumes).getData(0);
        List decoded = NIfromMcConverter.toVolumeMap(map, ESS_VALUE).getVolumesInVolumeGroup();
        assertTrue(decoded.contains(volumes[0]) && decoded.contains(volumes[2]));

        NIVolumeID[] mask = { volumes[0], volumes[2] };
        CtDataType bits = NItoMcConverter.toChangeVolumeMask(mask).getData(0);
        // Mask decoding needs the volume group type to read the bits as volumes.
        List masked = NIfromMcConverter.toVolumeMask(bits, ESS_VALUE, NIVolumeGroupTypeSCSIMask.Option).getVolumesInVolumeGroup();
        // Exactly two means the mask decodes to no volume beyond the two that were set.
        assertEquals(2, masked.size());
        assertTrue(masked.contains(volumes[2]));
    }

    @Test
    void storagePlexModifyAttributesReadBackAsThePlex() throws Exception
    {
        NIStoragePlexImpl plex = new NIStoragePlexImpl("name", "text", "acct", true, new String[] { "10.0.0.9" },
                                                       true, new String[] { "a@b" }, false, null, null, null);
        McAttribute[] attrs = new NIStoragePlexConverter().toMcAttributes_forModify(plex);
        // The modify attributes are copied into an array one slot longer, to make room for the ID
        // attribute.
        McAttribute[] all = new McAttribute[attrs.length + 1];
        System.arraycopy(attrs, 0, all, 0, attrs.length);
        // toResource reads the plex ID from the storagePlex attribute; value 3 later shows up in
        // the select string.
        all[attrs.length] = new McAttribute("storagePlex", 0, NItoMcConverter.fromInt(3));
        // Only fields that were set in the constructor are checked below.
        NIStoragePlex read = (NIStoragePlex)new NIStoragePlexConverter().toResource(all);
        assertEquals("text", read.getUserDescription());
        assertTrue(read.isSNMPEnabled());
        assertArrayEquals(new String[] { "10.0.0.9" }, read.getSNMPAddresses());
        // The select string is built from the ID read back, so it also checks that the appended
        // attribute was used.
        assertEquals("storagePlex==3", new NIStoragePlexConverter().toSelectString(read.getID()));
    }

    @Test
    void selectStringsJoinIdsWithOr() throws Exception
    {
        NIConfigServiceAgent agent = new NIConfigServiceAgent();
        NIResourceID[] ids = { new NIVolumeGroupID(ESS, 1), new NIVolumeGroupID(ESS, 2) };
        // Each ID becomes its own clause and the clauses are joined with " OR ".
        assertEquals("volumeGroup==1 OR volumeGroup==2", agent.createIdQueryString(ids, new NIVolumeGroupConverter()));
        // With no IDs there is no select string at all, not an empty one.
        assertNull(agent.createIdQueryString(new NIResourceID[0], new NIVolumeGroupConverter()));
        // a host port is picked by its port ID, which is read from the host attribute
        assertEquals("host==12", new NIHostPortConverter().toSelectString(new NIHostPortID(ESS, 12)));
    }

    @Test
    void rmcErrorsBecomeNiCodes() throws Exception
    {
        NIConfigServiceAgent agent = new NIConfigServiceAgent();
        NIVolumeConverter converter = new NIVolumeConverter();
        // no resource matches: the adapter's own code
        NIConfigResult none = agent.executeAction("IBM.EssLogicalVolume", new NIVolumeID(new NILSSID(ESS, 0x77), 1),
                                                  converter, "unfence", null);
        assertFalse(none.isSuccessful());
        // Volume 1 of LSS 0x77 is expected to be absent, so the call fails without reaching a
        // resource.
        assertEquals(0xBE740005, none.getCode());
        // an RMC error outside the NI range (undefined action) becomes the internal error code
        NIConfigResult undefined = agent.executeAction("IBM.EssLogicalVolume", new NIVolumeID(new NILSSID(ESS, 0x10), 0),
                                                       converter, "noSuchAction", null);
        // This code differs from the no-match code above, which keeps the two failure paths apart.
        assertEquals(0xBE740006, undefined.getCode());
    }
}
