/*
 * Encodes NI identifiers, option objects and plain values into the RSCT data types that RMC
 * attributes and actions carry. All members are static and the class cannot be instantiated; it
 * implements NIConverterValues to use its code constants without qualification. Option types are
 * mapped by instanceof chains, so where two classes could both match, the earlier test wins. An
 * unmatched or null option yields a fallback code, and most mappers also log an error. IDs are
 * written as fixed-width upper case hex strings, or as raw bytes in the volume map and mask
 * builders, in the layouts the matching readers expect.
 */
package com.ibm.storage.ess.ni.agent.common.convert;

import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtBinary;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt64;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3TPF;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUTypeBS2000;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIESSState;
import com.ibm.storage.ess.ni.option.config.NIESSStateFenced;
import com.ibm.storage.ess.ni.option.config.NIESSStateForcedQuiescing;
import com.ibm.storage.ess.ni.option.config.NIESSStateOffline;
import com.ibm.storage.ess.ni.option.config.NIESSStateOnline;
import com.ibm.storage.ess.ni.option.config.NIESSStateQuiescing;
import com.ibm.storage.ess.ni.option.config.NIESSStateQuiescingException;
import com.ibm.storage.ess.ni.option.config.NIESSStateResuming;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFCArbitratedLoop;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcpFicon;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRaidType10;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeLocal;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCAuto;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCManual;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduled;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduledAuto;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteS390PowerControl;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeCopyServices;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520All;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Mask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;

/**
 * Converts NI values to the RMC data types. Each encoder writes the form that the matching
 * NIfromMcConverter decoder reads back, with the codes of NIConverterValues.
 */
public class NItoMcConverter implements NIConverterValues
{
    /**
     * Records option values that match none of a mapper's known types.
     */
    private final static Logger logger = NILoggerFactory.getLogger(NItoMcConverter.class);

    /**
     * Marks an unused volume map entry (both bytes 0xFF), as toVolumeMap reads it.
     */
    private static final byte UNUSED_MAP_BYTE = (byte)0xFF;

    /**
     * Only static methods; no instances.
     */
    private NItoMcConverter()
    {
    }

    /**
     * A null string is sent as the empty string, which clears the attribute.
     */
    public static CtString fromString(String value)
    {
        return value == null ? new CtString() : new CtString(value);
    }

    public static CtInt32 fromInt(int value)
    {
        // Plain 32-bit wrapper with no range check or encoding.
        return new CtInt32(value);
    }

    /**
     * true is 1 and false is 0, as toBoolean reads them.
     */
    public static CtInt32 fromBoolean(boolean value)
    {
        return new CtInt32(value ? TRUE : FALSE);
    }

    /**
     * The value in upper case hex, zero padded on the left to the given number of hex digits.
     */
    public static CtString hexStringFromLong(long value, int digits)
    {
        // Long.toHexString treats a negative value as unsigned, giving 16 digits. A value wider
        // than the requested digit count is therefore not truncated.
        String hex = Long.toHexString(value).toUpperCase();
        StringBuffer buf = new StringBuffer();
        // Pads with as many zeros as the hex is short of the requested width. For example, 10 with
        // two digits gives "A", then "0A", while 0x1AB with two digits stays "1AB".
        for (int i = hex.length(); i < digits; i++)
        {
            buf.append('0');
        }
        buf.append(hex);
        return new CtString(buf.toString());
    }

    /**
     * A volume is four hex digits: the LSS number, then the volume number. A null volume gives the
     * empty string, which toVolumeID reads as no volume.
     */
    public static CtString fromVolumeID(NIVolumeID id)
    {
        if (id == null)
        {
            return new CtString();
        }
        // Each half is padded to two digits. For example, LSS 18 and volume 5 give "12" + "05", so
        // "1205".
        return new CtString(hexStringFromLong(id.getLSS().getLSSNumber(), 2).getData()
                            + hexStringFromLong(id.getVolNumber(), 2).getData());
    }

    /**
     * The LSS number as two hex digits.
     */
    public static CtString fromLSSID(NILSSID id)
    {
        // For example, LSS 10 gives "0A".
        return hexStringFromLong(id.getLSSNumber(), 2);
    }

    public static CtString fromDeviceType(NIDeviceType type)
    {
        // Starts from the unknown code, so a null or unmatched type is still sent, with an error
        // logged.
        String value = DeviceType.UNKNOWN;
        if (type instanceof NIDeviceTypeFB)
        {
            value = DeviceType.FB;
        }
        else if (type instanceof NIDeviceTypeCKD)
        {
            value = DeviceType.CKD;
        }
        else
        {
            logger.error("Bad device type was passed into a convert method: " + type);
        }
        return new CtString(value);
    }

    /**
     * The volume group number; a null ID gives -1, which toVolumeGroupID reads as no group.
     */
    public static CtInt32 fromVolumeGroupID(NIVolumeGroupID id)
    {
        // -1 is the no-group sentinel; any real group number is passed through unchanged.
        return new CtInt32(id == null ? -1 : id.getVolumeGroupNumber());
    }

    /**
     * The percentage times 100, so that toPercentage gives it back with two decimals.
     */
    public static CtInt32 fromPercentage(float percentage)
    {
        // Math.round on a float gives an int. For example, 45.678 becomes 4567.8, rounded to 4568.
        return new CtInt32(Math.round(percentage * 100));
    }

    /**
     * The mask bytes as a hex string, two digits a byte, as toPortMask reads it.
     */
    public static CtString fromPortMask(NIPortMask mask)
    {
        // Bytes are masked with 0xFF so a negative byte still gives two digits: byte -1 becomes
        // 255, written "FF". A null byte array gives the empty string.
        byte[] bytes = mask.toByteArray();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; bytes != null && i < bytes.length; i++)
        {
            buf.append(hexStringFromLong(bytes[i] & 0xFF, 2).getData());
        }
        return new CtString(buf.toString());
    }

    /**
     * A null array gives an empty array.
     */
    public static CtArray fromStringArray(String[] values)
    {
        // A null element becomes the empty string through fromString rather than a null entry.
        CtString[] data = new CtString[values == null ? 0 : values.length];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = fromString(values[i]);
        }
        return new CtArray(data);
    }

    public static CtString fromRaidType(NIRaidType type)
    {
        // An unmatched type is sent as the unknown RAID code and logged.
        String value = RaidType.UNKNOWN;
        if (type instanceof NIRaidType10)
        {
            value = RaidType.RAID10;
        }
        else if (type instanceof NIRaidType5)
        {
            value = RaidType.RAID5;
        }
        else
        {
            logger.error("Bad RAID type was passed into a convert method: " + type);
        }
        return new CtString(value);
    }

    public static CtInt32 fromExtentType(NIExtentType type)
    {
        // -1 is sent for an extent type that is neither FB nor CKD.
        int value = -1;
        if (type instanceof NIExtentTypeFB)
        {
            value = ExtentType.FB;
        }
        else if (type instanceof NIExtentTypeCKD)
        {
            value = ExtentType.CKD;
        }
        else
        {
            logger.error("Bad extent type was passed into a convert method: " + type);
        }
        return new CtInt32(value);
    }

    public static CtInt32 fromDataType(NIDataType type)
    {
        // An unmatched data type falls back to the unknown code without being logged.
        int value = DataType.DT_UNKNOWN;
        if (type instanceof NIDataTypeBlock512)
        {
            value = DataType.DT_512_BLOCK;
        }
        else if (type instanceof NIDataTypeBlock520Protected)
        {
            value = DataType.DT_520_BLOCK_PROTECTED;
        }
        else if (type instanceof NIDataTypeBlock520Unprotected)
        {
            value = DataType.DT_520_BLOCK_UNPROTECTED;
        }
        else if (type instanceof NIDataType3380)
        {
            value = DataType.DT_3380_CYLINDER;
        }
        else if (type instanceof NIDataType3390)
        {
            value = DataType.DT_3390_CYLINDER;
        }
        return new CtInt32(value);
    }

    public static CtInt32 fromVolumeType(NIVolumeType type)
    {
        // -1 is sent, with an error logged, when none of the five volume types match.
        int value = -1;
        if (type instanceof NIVolumeTypeCKDBase)
        {
            value = VolumeType.CKD_BASE;
        }
        else if (type instanceof NIVolumeTypeCKDSingleCuAlias)
        {
            value = VolumeType.CKD_SINGLE_CU_ALIAS;
        }
        else if (type instanceof NIVolumeTypeCKDCrossCUAlias)
        {
            value = VolumeType.CKD_CROSS_CU_ALIAS;
        }
        else if (type instanceof NIVolumeTypeFixedBlockBase)
        {
            value = VolumeType.FIXED_BLOCK_BASE;
        }
        else if (type instanceof NIVolumeTypeFixedBlockMap)
        {
            value = VolumeType.FIXED_BLOCK_MAP;
        }
        else
        {
            logger.error("Bad volume type was passed into a convert method: " + type);
        }
        return new CtInt32(value);
    }

    public static CtInt32 fromCuBaseType(NICKDBaseCUType type)
    {
        // -1 is sent, with an error logged, when none of the four CU base types match.
        int value = -1;
        if (type instanceof NICKDBaseCUType3990Model3)
        {
            value = CuBaseType.S3990_MOD3;
        }
        else if (type instanceof NICKDBaseCUType3990Model3TPF)
        {
            value = CuBaseType.S3990_MOD3_TPF;
        }
        else if (type instanceof NICKDBaseCUType3990Model6)
        {
            value = CuBaseType.S3990_MOD6;
        }
        else if (type instanceof NICKDBaseCUTypeBS2000)
        {
            value = CuBaseType.BS2000;
        }
        else
        {
            logger.error("Bad CU base type was passed into a convert method: " + type);
        }
        return new CtInt32(value);
    }

    public static CtInt32 fromESSState(NIESSState state)
    {
        // -1 is sent, with an error logged, for an unmatched or null state.
        int value = -1;
        if (state instanceof NIESSStateOnline)
        {
            value = ESSState.STATE_ONLINE;
        }
        else if (state instanceof NIESSStateOffline)
        {
            value = ESSState.STATE_OFFLINE;
        }
        else if (state instanceof NIESSStateResuming)
        {
            value = ESSState.STATE_RESUMING;
        }
        else if (state instanceof NIESSStateQuiescingException)
        {
            value = ESSState.STATE_QUIESCE_EXCEPTION;
        }
        else if (state instanceof NIESSStateQuiescing)
        {
            value = ESSState.STATE_QUIESCING;
        }
        else if (state instanceof NIESSStateForcedQuiescing)
        {
            value = ESSState.STATE_FORCED_QUIESCING;
        }
        else if (state instanceof NIESSStateFenced)
        {
            value = ESSState.STATE_FENCED;
        }
        else
        {
            logger.error("Bad ESS state was passed into a convert method: " + state);
        }
        return new CtInt32(value);
    }

    public static CtInt32 fromSfPowerMode(NISFPowerControlMode mode)
    {
        // An unmatched mode is sent as the indeterminate code without logging.
        int value = StorageFacilityPowerControlMode.INDETERMINED;
        if (mode instanceof NISFPowerControlModeLocal)
        {
            value = StorageFacilityPowerControlMode.LOCAL;
        }
        else if (mode instanceof NISFPowerControlModeRemoteHMCManual)
        {
            value = StorageFacilityPowerControlMode.REMOTE_HMC_MANUAL;
        }
        else if (mode instanceof NISFPowerControlModeRemoteHMCScheduledAuto)
        {
            value = StorageFacilityPowerControlMode.REMOTE_HMC_SCHEDULED_AUTO;
        }
        else if (mode instanceof NISFPowerControlModeRemoteHMCScheduled)
        {
            value = StorageFacilityPowerControlMode.REMOTE_HMC_SCHEDULED;
        }
        else if (mode instanceof NISFPowerControlModeRemoteHMCAuto)
        {
            value = StorageFacilityPowerControlMode.REMOTE_HMC_AUTO;
        }
        else if (mode instanceof NISFPowerControlModeRemoteS390PowerControl)
        {
            value = StorageFacilityPowerControlMode.REMOTE_HMC_S390_POWER_CONTROL;
        }
        return new CtInt32(value);
    }

    public static CtInt32 fromFCPortTopology(NIFabricTopology topology)
    {
        // Any topology not matched below is sent as unknown without logging.
        int value = PortTopology.UNKNOWN;
        if (topology instanceof NIFabricTopologyScsiFcp)
        {
            value = PortTopology.SCSI_FCP;
        }
        else if (topology instanceof NIFabricTopologyFCArbitratedLoop)
        {
            value = PortTopology.SCSI_FC_AL;
        }
        else if (topology instanceof NIFabricTopologyFicon)
        {
            value = PortTopology.FICON;
        }
        else if (topology instanceof NIFabricTopologyScsiFcpFicon)
        {
            value = PortTopology.SCSI_FC_AL_OR_FICON;
        }
        return new CtInt32(value);
    }

    /**
     * An attaching port is unknown, point to point (SCSI FCP) or arbitrated loop.
     */
    public static CtInt32 fromAttachingPortTopology(NIFabricTopology topology)
    {
        // A FICON or mixed topology also gives unknown here, since only the two SCSI kinds are
        // tested.
        int value = PortTopology.UNKNOWN;
        if (topology instanceof NIFabricTopologyScsiFcp)
        {
            value = PortTopology.SCSI_FCP;
        }
        else if (topology instanceof NIFabricTopologyFCArbitratedLoop)
        {
            value = PortTopology.SCSI_FC_AL;
        }
        return new CtInt32(value);
    }

    /**
     * The requested capacity, in the unit the volume carries it (blocks or cylinders).
     */
    public static CtInt64 fromRequestedCapacity(long capacity)
    {
        // Passed as 64 bits with no unit conversion, so large block counts are not cut to 32 bits.
        return new CtInt64(capacity);
    }

    public static CtInt32 fromVolumeGroupType(NIVolumeGroupType type)
    {
        // The mixed-mask types are tested before the plain mask types, so a type passing both
        // checks takes the mixed code; unmatched types give -1 and are logged.
        int value = -1;
        if (type instanceof NIVolumeGroupTypeFiconEsconAll)
        {
            value = VolumeGroupType.FICON_ESCON_ALL;
        }
        else if (type instanceof NIVolumeGroupTypeFiconEsconMixedMask)
        {
            value = VolumeGroupType.FICON_ESCON_MIXED_MASK;
        }
        else if (type instanceof NIVolumeGroupTypeFiconEsconMask)
        {
            value = VolumeGroupType.FICON_ESCON_MASK;
        }
        else if (type instanceof NIVolumeGroupTypeSCSIAll)
        {
            value = VolumeGroupType.SCSI_ALL;
        }
        else if (type instanceof NIVolumeGroupTypeSCSIMixedMask)
        {
            value = VolumeGroupType.SCSI_MIXED_MASK;
        }
        else if (type instanceof NIVolumeGroupTypeSCSIMask)
        {
            value = VolumeGroupType.SCSI_MASK;
        }
        else if (type instanceof NIVolumeGroupTypeSCSIMap256)
        {
            value = VolumeGroupType.SCSI_MAP;
        }
        else if (type instanceof NIVolumeGroupTypeSCSI520All)
        {
            value = VolumeGroupType.SCSI520_ALL;
        }
        else if (type instanceof NIVolumeGroupTypeSCSI520Mask)
        {
            value = VolumeGroupType.SCSI520_MASK;
        }
        else if (type instanceof NIVolumeGroupTypeSCSI520Map256)
        {
            value = VolumeGroupType.SCSI520_MAP;
        }
        else if (type instanceof NIVolumeGroupTypeCopyServices)
        {
            value = VolumeGroupType.COPY_SERVICES;
        }
        else
        {
            logger.error("Bad volume group type was passed into a convert method: " + type);
        }
        return new CtInt32(value);
    }

    /**
     * The array numbers of the rank, as toArrayIDArray reads them.
     */
    public static CtArray arraysFromRank(NIRank rank)
    {
        // A null ID array gives an empty CtArray; each element contributes only its array number.
        NIArrayID[] ids = rank.getArrayIDs();
        CtInt32[] data = new CtInt32[ids == null ? 0 : ids.length];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = new CtInt32(ids[i].getArrayNumber());
        }
        return new CtArray(data);
    }

    /**
     * The array site numbers of the array, as toArraySiteIDArray reads them.
     */
    public static CtArray arraySitesFromArray(NIArray array)
    {
        // Same layout as arraysFromRank, using array site numbers.
        NIArraySiteID[] ids = array.getArraySites();
        CtInt32[] data = new CtInt32[ids == null ? 0 : ids.length];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = new CtInt32(ids[i].getArraySiteNumber());
        }
        return new CtArray(data);
    }

    /**
     * The volume map in the form toVolumeMap reads: two bytes an entry, LSS number then volume
     * number, 0xFF 0xFF for an unused (null) entry.
     */
    public static CtStructuredData toChangeVolumeMap(NIVolumeID[] volumes)
    {
        // Each volume takes two bytes at positions 2i and 2i+1, so the map is twice as long as the
        // array.
        byte[] map = new byte[volumes.length * 2];
        for (int i = 0; i < volumes.length; i++)
        {
            if (volumes[i] == null)
            {
                map[i * 2] = UNUSED_MAP_BYTE;
                map[i * 2 + 1] = UNUSED_MAP_BYTE;
            }
            else
            {
                // The byte cast keeps the low 8 bits. For example, LSS 1 volume 2 followed by a
                // null gives bytes 01 02 FF FF.
                map[i * 2] = (byte)volumes[i].getLSS().getLSSNumber();
                map[i * 2 + 1] = (byte)volumes[i].getVolNumber();
            }
        }
        // The map is sent as one binary element of structured data.
        return new CtStructuredData(new CtDataType[] { new CtBinary(map) });
    }

    /**
     * The volume mask in the form toVolumeMask reads: 32 bytes an LSS, one bit a volume, the most
     * significant bit first. The mask ends with the highest LSS that has a volume.
     */
    public static CtStructuredData toChangeVolumeMask(NIVolumeID[] volumes)
    {
        // Starting at -1 makes an empty volume array give a zero-length mask, since (-1 + 1) * 32
        // is 0.
        int maxLss = -1;
        for (int i = 0; i < volumes.length; i++)
        {
            maxLss = Math.max(maxLss, volumes[i].getLSS().getLSSNumber());
        }
        // For example, volumes on LSS 0 and LSS 2 give (2 + 1) * 32 = 96 bytes, and LSS 1's bytes
        // stay zero.
        byte[] mask = new byte[(maxLss + 1) * 32];
        for (int i = 0; i < volumes.length; i++)
        {
            // The byte index is the LSS block plus volume / 8, and the bit is volume % 8 counted
            // from the high bit. For example, LSS 1 volume 10 is byte 32 + 1 = 33, bit 0x80 >>> 2
            // = 0x20.
            int index = volumes[i].getLSS().getLSSNumber() * 32 + volumes[i].getVolNumber() / 8;
            // OR lets up to eight volumes share a byte; a duplicate volume only sets the same bit
            // again.
            mask[index] |= (byte)(0x80 >>> (volumes[i].getVolNumber() % 8));
        }
        return new CtStructuredData(new CtDataType[] { new CtBinary(mask) });
    }
}
