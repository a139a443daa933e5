package com.ibm.storage.ess.ni.agent.common.convert;

/**
 * NIConverterValues Interface
 *
 * This interface defines some constants used by the storage facility code to convert binary values
 * for storage facility state data into ints and then into descrtiptive strings.
 */
public interface NIConverterValues
{
    int MC_SESSION_OPTS    = 2;
    int WWPN_LENGTH        = 8;
    /**
     * Integer truth values: 0 is false and 1 is true.
     */
    int FALSE              = 0;
    int TRUE               = 1;

    /**
     * CuBaseType interface contains SSD storage facility controller unit base types
     */
    interface CuBaseType
    {

        int S3990_MOD3 = 0;
        int S3990_MOD3_TPF = 1;
        int S3990_MOD6 = 2;
        int BS2000 = 3;
    }

    /**
     * Port Topology interface contains SSD port topologies
     */
    interface PortTopology
    {

        /**
         * SCSI_FC_AL_OR_FICON (4) is its own code, not a bit combination: 2 | 3 gives 3, which is
         * FICON.
         */
        int UNKNOWN = 0;
        int SCSI_FCP = 1;
        int SCSI_FC_AL = 2;
        int FICON = 3;
        int SCSI_FC_AL_OR_FICON = 4;
    }


    /**
     * Port State interface contains SSD Port states
     */
    interface PortState
    {

        /**
         * These share 0 to 3 with ESSState but then diverge. FENCED is 4 here and 6 in ESSState,
         * so a state code is read against its own interface.
         */
        int ONLINE = 0;
        int OFFLINE = 1;
        int RESUMING = 2;
        int QUIESCING = 3;
        int FENCED = 4;
        int DECONFIGURED = 5;
    }


    /**
     * Port Types interface contains HSL port types Ethernet, ESCON, Longwave and Shortwave
     */
    interface PortType
    {

        /**
         * The values are not contiguous, so they cannot serve as array indexes.
         */
        int ETHERNET = 1;
        int ESCON = 10;
        int FC_LONGWAVE = 20;
        int FC_SHORTWAVE = 21;
    }


    /**
     * VolumeGroupType interface contains types of Storage facility volume groups.
     */
    interface VolumeGroupType
    {

        /**
         * Codes are grouped by tens: 1x is FICON/ESCON, 2x is SCSI and 3x is SCSI520. 801 stands
         * outside these groups.
         */
        int FICON_ESCON_ALL = 10;
        int FICON_ESCON_MASK = 11;
        int FICON_ESCON_MIXED_MASK = 12;
        int SCSI_ALL = 20;
        int SCSI_MASK = 21;
        int SCSI_MAP = 22;
        int SCSI_MIXED_MASK = 23;
        int SCSI520_ALL = 30;
        int SCSI520_MASK = 31;
        int SCSI520_MAP = 32;
        int COPY_SERVICES = 801;

     }

    /**
     * Storage Facility Power Control Mode interface containts power control modes
     */
    interface StorageFacilityPowerControlMode
    {
        /**
         * -1 sits outside the 0 to 5 range of the real modes.
         */
        int INDETERMINED = -1;
        int LOCAL = 0;
        int REMOTE_HMC_MANUAL = 1;
        int REMOTE_HMC_SCHEDULED = 2;
        int REMOTE_HMC_AUTO = 3;
        int REMOTE_HMC_SCHEDULED_AUTO = 4;
        int REMOTE_HMC_S390_POWER_CONTROL = 5;
    }

    /**
     * Storage Facility States interface contains possible ESS states
     */
    interface ESSState
    {

        int STATE_ONLINE = 0;
        int STATE_OFFLINE = 1;
        int STATE_RESUMING = 2;
        int STATE_QUIESCING = 3;
        int STATE_QUIESCE_EXCEPTION = 4;
        int STATE_FORCED_QUIESCING = 5;
        int STATE_FENCED = 6;
    }


    /**
     * DataType interface contains constants specifying ESS volume data types
     */
    interface  DataType
    {

        int DT_512_BLOCK = 0;
        int DT_520_BLOCK_PROTECTED = 1;
        int DT_520_BLOCK_UNPROTECTED = 2;
        int DT_3380_CYLINDER = 10;
        int DT_3390_CYLINDER = 11;
        int DT_3390_CYLINDER_EXTENDED = 12;
        /**
         * -1 lies outside both groups: 0 to 2 for block types and 10 to 12 for cylinder types.
         */
        int DT_UNKNOWN = -1;
    }

    /**
     * VolumeType interface contains possible ESS volume types
     */
    interface VolumeType
    {
        /**
         * 10 to 12 also appear in DataType with a different meaning, so a bare int only has
         * meaning together with its interface.
         */
        int CKD_BASE = 10;
        int CKD_SINGLE_CU_ALIAS = 11;
        int CKD_CROSS_CU_ALIAS = 12;
        int CKD_MAP = 13;
        int FIXED_BLOCK_BASE = 20;
        int FIXED_BLOCK_MAP = 21;
    }

    /**
     * DeviceType interface contains SSD device types.
     */
    interface DeviceType
    {
        String FB = "FB";
        String CKD = "CKD";
        String UNKNOWN = "Unknown";
    }

    /**
     * ExtentType interface contains possible ESS extent types
     */
    interface ExtentType
    {

        /**
         * FB and FB_1GB share 0x04, and CKD and CKD_MOD1 share 0x84, so mapping a value back to a
         * name cannot tell them apart. 0x84 is 0x04 with the high bit 0x80 set.
         */
        int FB = 0x04;
        int CKD = 0x84;
        int FB_1GB = 0x04;
        int CKD_MOD1 = 0x84;

    }

    /**
     * Rank array configuration interface contains constants related to RAID configurations in the
     * the DSS storage facility.
     */
    interface ArrayConfiguration
    {

        String AC_6_P_S = "6+P+S";
        String AC_7_P = "7+P";
        String AC_3X2_2S = "3x2+2S";
        String AC_4X2 = "4x2";
        String UNKNOWN = "UNKNOWN";
    }

    /**
     * Array Type interface contains ESS rank array types
     */
    interface RaidType
    {

        String RAID5 = "RAID5";
        String RAID10 = "RAID10";
        String UNKNOWN = "UNKNOWN";
    }

    /**
     * Select String interface contains constants relating to select string syntax
     */
    interface SelectString {

      String EQUALS = "==";
      String NOT_EQUALS = "!=";
      String EQUALS_WITH_WILDCARDS = "=?";
      /**
       * Java escapes: BACK_SLASH is one character, and ESCAPED_QUOTE is two characters, a
       * backslash followed by a quote.
       */
      String BACK_SLASH = "\\";
      String QUOTE = "\"";
      String ESCAPED_QUOTE = "\\\"";
      /**
       * The surrounding spaces let these be concatenated directly between two terms.
       */
      String OR  = " OR ";
      String AND = " AND ";
    }
}
