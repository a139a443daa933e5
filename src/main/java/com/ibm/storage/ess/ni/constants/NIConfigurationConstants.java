package com.ibm.storage.ess.ni.constants;

import java.io.Serializable;

/**
 * This class is used to store constants for properties related to the State Information of an ESS.
 *
 */
public class NIConfigurationConstants implements Serializable {
    /** Serialization constant */
    private static final long serialVersionUID = 1L;
    
    /** Maximum number of disk array pairs */
    public static final int MAX_DA_PAIRS_2107_921 = 4;
    public static final int MAX_DA_PAIRS_2107_922 = 8;
    public static final int MAX_DA_PAIRS_2107_934 = 16;
    public static final int MAX_DA_PAIRS_1750 = 1;    
    /**
     * Equals the largest per-model value (2107_934 at 16), so it bounds every model.
     */
    public static final int MAX_DA_PAIRS = 16;
    /** Maximum number of address groups per ESS */
    public static final int MAX_ADDR_GROUP_PER_ESS_2107 = 16;
    public static final int MAX_ADDR_GROUP_PER_ESS_1750 = 2;
    /** Maximum CKD volume size in cyls */
    public static final int MAX_CKD_VOL_SIZE = 65520;
    /** Maximum devices per logical sub-system */
    public static final int MAX_DEVICES_PER_LSS = 256;
    /** Maximum LCU ID value */
    public static final int MAX_LCU_ID = 254;
    /** Maximum logical sub-systems per address group */
    public static final int MAX_LSS_PER_ADDR_GROUP = 16;
    /** Maximum logical sub-systems per ESS */
    public static final int MAX_LSS_PER_ESS_2107 = 255;
    /**
     * 32 is MAX_ADDR_GROUP_PER_ESS_1750 (2) times MAX_LSS_PER_ADDR_GROUP (16).
     */
    public static final int MAX_LSS_PER_ESS_1750 = 32;
    /** Maximum volumes per ESS */
    public static final int MAX_VOLUMES_PER_ESS_2107 = 65280;
    /**
     * Math.pow returns a double, hence the cast: 2^13 gives 8192. The 2107 limit above, 65280, is
     * MAX_LSS_PER_ESS_2107 (255) times MAX_DEVICES_PER_LSS (256).
     */
    public static final int MAX_VOLUMES_PER_ESS_1750 = (int)Math.pow(2, 13);
    /** Maximum subsystem ID (SSID) per ESS */
    public static final int MAX_SSID = 65535;
    /** Maximum subsystem ID (SSID) for CKD LCUs */
    public static final int MAX_SSID_CKD = 65279;
    /** Maximum host types */
    public static final int MAX_HOST_TYPES = 27;
    /** Minimum subsystem ID (SSID) per ESS */
    public static final int MIN_SSID = 1;
    /** Minimum volume number value for a volume that is defined */
    public static final int MIN_VOLUME_NUMBER = 0;
    /** Maximum volume number value for a volume that is defined */
    public static final int MAX_VOLUME_NUMBER = 255;
    /** Maximum disk in a storage facility image for 2107 */
    public static final int NUM_DDMS_PER_SITE_2107 = 8;
    /** Maximum disk in a storage facility image for 1750 */
    public static final int NUM_DDMS_PER_SITE_1750 = 4;
    /** Maximum disk in a disk pack for 2107 */
    public static final int NUM_DDMS_PER_PACK_2107 = 16;
    /** Maximum disk in a disk pack 1750 AOL */
    public static final int NUM_DDMS_PER_PACK_1750_AOL = 4;
    /** Maximum disk in a disk pack 1750 AAL */
    public static final int NUM_DDMS_PER_PACK_1750_AAL = 8;
    /** Number of tracks in one extent for fixed block storage */
    public static final int NUM_TRACKS_PER_EXTENT_FB = 16384;
    /** Number of blocks of data on one track for fixed block storage */
    public static final int NUM_BLOCK_PER_TRACK_FB = 128;
    /** FB emulated 2105 */
    public static final int NUM_BLOCK_PER_2105_TRACK_FB = 64;
    /** Number of bytes in a block for fixed block storage */
    public static final int NUM_BYTES_PER_BLOCK_FB512 = 512;
    /** Number of bytes in a track for fixed block storage */
    public static final int NUM_BYTES_PER_TRACK_FB512 = (NUM_BLOCK_PER_TRACK_FB * NUM_BYTES_PER_BLOCK_FB512);
    /** Number of bytes in a track for CKD storage on a 3380 */
    public static final int NUM_BYTES_PER_TRACK_CKD_3380 = 47476;
    /** Number of bytes in a track for CKD storage on a 3390 */
    public static final int NUM_BYTES_PER_TRACK_CKD_3390 = 56664;
    /** Number of tracks on a cylinder */
    public static final int NUM_TRACKS_PER_CYL = 15;
    /** Number of bytes in a cylinder of a 3380 */
    public static final int NUM_BYTES_PER_CYL_3380 = (NUM_BYTES_PER_TRACK_CKD_3380 * NUM_TRACKS_PER_CYL);
    /** Number of bytes in a cylinder of a 3390 */
    public static final int NUM_BYTES_PER_CYL_3390 = (NUM_BYTES_PER_TRACK_CKD_3390 * NUM_TRACKS_PER_CYL);
    /** Smallest size of a 2107 CKD segment on a ESS ranks measured in cyls */
    public static final int SEGMENT_SIZE_CKD_MOD1_CYL = 1113;
    /** Smallest size of a 2107 CKD segment on a 3380 ESS ranks measured in bytes */
    public static final int SEGMENT_SIZE_CKD_MOD1_BYTES_3380 = (SEGMENT_SIZE_CKD_MOD1_CYL * NUM_BYTES_PER_CYL_3380);
    /** Smallest size of a 2107 CKD segment on a 3390 ESS ranks measured in bytes */
    public static final int SEGMENT_SIZE_CKD_MOD1_BYTES_3390 = (SEGMENT_SIZE_CKD_MOD1_CYL * NUM_BYTES_PER_CYL_3390);
    /** Smallest size of a 2107 fixed block segment on a ESS ranks, that is a single block of data storage */
    public static final int SEGMENT_SIZE_FB_SMALLEST = 1;
    /** Number of cylinders in a 3380 Model 2 volume */
    public static final int VOL_SIZE_3380_MOD2 = 2226;
    /** Number of cylinders in a 3380 Model 3 volume */
    public static final int VOL_SIZE_3380_MOD3 = 3339;
    /** Number of cylinders in a 3390 Model 3 volume */
    public static final int VOL_SIZE_3390_MOD3 = 3339;
    /** Number of cylinders in a 3390 Model 9 volume */
    public static final int VOL_SIZE_3390_MOD9 = 10017;
    /** Calculated decimal value of bytes in one GB */
    public static final double BYTES_IN_ONE_GB_DEC = Math.pow(10, 9);
    /** Calculated binary value of bytes in one GB */
    public static final double BYTES_IN_ONE_GB_BIN = Math.pow(2, 30);
    /** Calculated decimal value of bytes in one MB */
    public static final double BYTES_IN_ONE_MB_DEC = Math.pow(10, 6);
    /** Calculated binary value of bytes in one MB */
    public static final double BYTES_IN_ONE_MB_BIN = Math.pow(2, 20);
    /** Calculated decimal value for bytes in 1KB */
    public static final double BYTES_IN_ONE_KB_DEC = Math.pow(10, 3);
    /** Calculated binary value for bytes in 1KB */
    public static final double BYTES_IN_ONE_KB_BIN = Math.pow(2, 10);
    /** Calculated decimal value for MB in 1GB */
    public static final double MB_IN_ON_GB_DEC = Math.pow(10, 3);
    /** Calculated binary value for MB in 1GB */
    public static final double MB_IN_ON_GB_BIN = Math.pow(2, 10);
    /** Calculated decimal value for bytes in 1 TB */
    public static final double BYTES_IN_ONE_TB_DEC = Math.pow(10, 12);
    /** Calculated binary value for bytes in 1 TB */
    public static final double BYTES_IN_ONE_TB_BIN = Math.pow(2, 40);
    
    /**
     * Number of extents of a RAID 0, RAID 5, and RAID 10 array for 1750. Number of tracks on each of these
     * RAID arrays measured in G (GBytes), bytes, number of blocks, number of tracks, number of cylinders,
     * number of segments.  
     */
    public static final int[][] EXTENTS_IN_FB_ARRAY_1750 = {{190,254,382,445,126,190,126},{385,515,773,902,256,385,256},{787,1050,1576,1837,524,787,524}};
    /**
     * Number of extents in a CKD space on a RAID 0, RAID 5, and RAID 10 array for 1750. Number of tracks on each of these
     * RAID arrays measured in G (GBytes), bytes, number of blocks, number of tracks, number of cylinders,
     * number of segments.  
     */
    public static final int[][] EXTENTS_IN_CKD_ARRAY_1750 = {{212,284,427,499,141,212,141},{432,577,866,1010,287,432,287},{881,1176,1765,2058,587,881,587}};
    /**
     * Number of extents of a RAID 0, RAID 5, and RAID 10 array. Number of tracks on each of these
     * RAID arrays measured in G (GBytes), bytes, number of blocks, number of tracks, number of cylinders,
     * number of segments.  
     */
    public static final int[][] EXTENTS_IN_FB_ARRAY_2107 = {{193,258,388,452,0,0,0},{388,519,779,909,0,0,0},{790,1054,1582,1844,0,0,0}};
    /**
     * Number of extents in a CKD space on a RAID 0, RAID 5, and RAID 10 array. Number of tracks on each of these
     * RAID arrays measured in G (GBytes), bytes, number of blocks, number of tracks, number of cylinders,
     * number of segments.  
     */
    public static final int[][] EXTENTS_IN_CKD_ARRAY_2107 = {{216,289,434,507,0,0,0},{435,581,873,1018,0,0,0},{884,1180,1771,2066,0,0,0}};

    /**
     * The derived sizes above work out as follows. An FB512 track is 128 * 512 = 65536 bytes. A
     * 3380 cylinder is 47476 * 15 = 712140 bytes, and a 3390 cylinder is 56664 * 15 = 849960
     * bytes. A 1113-cylinder segment is 792611820 bytes (3380) or 946005480 bytes (3390), both
     * within int range. The 3380 and 3390 volume sizes are 2, 3 and 9 segments of 1113 cylinders:
     * 2226, 3339 and 10017.
     */
    public static final int DDM73_CAPACITY = 73000;
    /**
     * By the delta comments below, a reported capacity is compared within DDM_DELTA of these
     * values. For example, 140000 lies within 10000 of DDM146_CAPACITY.
     */
    public static final int DDM146_CAPACITY = 146000;
    public static final int DDM300_CAPACITY = 300000;
    public static final int DDM_DELTA = 10000;      // delta for capacity comparison
    public static final int DDM10_RPM = 10000;
    public static final int DDM15_RPM = 15000;
    public static final int RPM_DELTA = 1000;      // delta for RPM comparison
    public static final int RPM_CONVERT = 1000;
    
    /** Maximum DDM packs on host for 1750/511 */
    public static final int MAX_DDMPACK_2107_921 = 24;
    public static final int MAX_DDMPACK_2107_922 = 40;
    public static final int MAX_DDMPACK_1750_511 = 56;
    /** Maximum array sites on host for 1750/511 */
    public static final int MAX_ARRAYSITES_2107_921 = 48;
    /**
     * For 2107, array sites, arrays, ranks and segment pools share the same limits, 48 (921) and
     * 80 (922). 1750_511 uses 56 for all of them.
     */
    public static final int MAX_ARRAYSITES_2107_922 = 80;
    public static final int MAX_ARRAYSITES_1750_511 = 56;
    /** Maximum arrays on host for 1750/511 */
    public static final int MAX_ARRAYS_2107_921 = 48;
    public static final int MAX_ARRAYS_2107_922 = 80;
    public static final int MAX_ARRAYS_1750_511 = 56;
    /** Maximum ranks on host for 1750/511 */
    public static final int MAX_RANKS_2107_921 = 48;
    public static final int MAX_RANKS_2107_922 = 80;
    public static final int MAX_RANKS_1750_511 = 56;
    /** Maximum segment pools */
    public static final int MAX_SEGPOOLS_2107_921 = 48;
    public static final int MAX_SEGPOOLS_2107_922 = 80;
    public static final int MAX_SEGPOOLS_1750_511 = 56;
    /** Maximum host adapters on host for 1750/511 */
    public static final int MAX_HA_2107_921 = 16;
    public static final int MAX_HA_2107_922 = 32;
    public static final int MAX_HA_1750 = 1;
    /** Maximum images on host for 1750/511 */
    public static final int MAX_IMAGES_2107_921 = 1;
    public static final int MAX_IMAGES_2107_922 = 2;
    public static final int MAX_IMAGES_1750 = 1;
    /** Size required for CKD (3380/3390) on standard pool in GBytes */
    public static final double SEGMENT_CKD = 0.88104;
    /** Size required for FB/FBAOL on standard pool in GBytes */
    public static final double SEGMENT_FB = 1;
    /** Maximum hosts supported by host */
    public static final int MAX_HOSTS = 999;
    /** Maximum open systems ports for host (number per image) */
    public static final int MAX_PORTS_PER_GRP = 999;
    /** Maximum open systems ports for host (number per image) */
    public static final int MAX_PORTGPRS_PER_HOST = 999;
    /** Number of bytes in a cylinder of CKD */
    public static final int NUM_BYTES_PER_CYLINDER = 880020;
    /** rpm value used to locate capacity required */
    public static final int[] RPM_FOR_73GB_2107	= {DDM10_RPM, DDM15_RPM};
    /**
     * Lists the speeds offered for each capacity and model. On 1750, 73 GB comes only at 15000
     * rpm, which matches NIFeatureCodes.DDM_RPM[0].
     */
    public static final int[] RPM_FOR_73GB_1750	= {DDM15_RPM};
    public static final int[] RPM_FOR_146GB_2107 = {DDM10_RPM, DDM15_RPM};
    public static final int[] RPM_FOR_146GB_1750 = {DDM10_RPM, DDM15_RPM};
    public static final int[] RPM_FOR_300GB     = {DDM10_RPM};
    /** Maximum capacities for configurations */
    public static final int NUM_AVAILABLE_CAPACITIES = 3;
    /** Capacity in TB for configuration */
    public static final double MAX_VOLUME_SIZE = 982.2;
    public static final double MIN_VOLUME_SIZE = .1;
    /** Capacity in binary values */
    public static final int MAX_BINARY_VOLUME_SIZE = 2048;
    /**
     * These bounds match the first and last entries of BINARY_SIZE_BOUNDRIES below. Each row there
     * is {min, max, step}, and each row starts one step past the previous max: 64+4=68,
     * 256+16=272, 1024+64=1088. The second row therefore allows 68, 72, ... 256.
     */
    public static final int MIN_BINARY_VOLUME_SIZE = 1;

    /** Binary capacity range boundaries {min-GB,max-GB,interval-GB} */
    public static final int[][] BINARY_SIZE_BOUNDRIES = {{1,64,1},{68,256,4},{272,1024,16},{1088,2048,64}};
    /** Boundary index for lower value */
    public static final int BOUNDARY_MIN_INDEX = 0;
    /** Boundary index for upper value */
    public static final int BOUNDARY_MAX_INDEX = 1;
    /** Boundary index for increment */
    public static final int BOUNDARY_INC_INDEX = 2;

    /** Capacity in bytes of binary volume */
    public static final long MAX_BINARY_VOLUME_CAPACITY	 = 4294967296L;
    /**
     * The maximum above, 4294967296, is 2^32, which equals MAX_BINARY_VOLUME_SIZE (2048) times
     * BLOCKS_IN_ONE_GB_BIN (2097152). It exceeds the int range, hence long.
     */
    public static final long MIN_BINARY_VOLUME_CAPACITY	 = 1L;
    public static final long MAX_DECIMAL_VOLUME_CAPACITY = 1918359375L;

	/** rack numbers */
	public static final int RACK_NUMBERS_2107[]    	= {1,2};
	public static final int RACK_NUMBERS_1750[]    	= {1};
    
    /** enclosure numbers for 2107 */
    public static final int ENCLOSURE_NUMBERS_2107[] = {0,1,2,3};
    public static final int ENCLOSURE_NUMBERS_1750[] = {0,1};
    /** adapter locations for 2107 */
    public static final int ADAPTER_LOCATIONS_2107[] = {1,2,4,5};
    public static final int ADAPTER_LOCATIONS_1750[] = {0};
    /** image numbers */
    public static final int IMAGE_NUMBERS[]    		= {1,2};
   
    /** ports per adapter */
    public static final int PORTS_PER_ESCON_ADAPTER=2;
    /** ports per adapter */
    public static final int PORTS_PER_FC_ADAPTER=4;
    
    /**
     * Row r holds enclosure numbers 4r to 4r+3. Six rows of four cover 0 to 23.
     */
    public static int[][] ENCLOSURE_ARRAY_2107 = {{0,1,2,3},{4,5,6,7},{8,9,10,11},{12,13,14,15},{16,17,18,19},{20,21,22,23}};
    
    /**
     * The shift amounts are four apart (12, 8, 4), which leaves four bits between successive
     * shifts.
     */
    public static int PORT_SHIFT_INDEX    = 12;
    public static int ENCLOSURE_SHIFT_INDEX = 8;
    public static int ADAPTER_SHIFT_INDEX = 4;
    
    /** DSeries extent size constants */
    public static int DSESS_SIZE_457 = 457;
    /**
     * 914 is twice 457.
     */
    public static int DSESS_SIZE_914 = 914;
    
    /** Half Track Size = Number Bytes in Track / 2 */
    public static int HALF_TRACK_SIZE = (int) Math.pow(2, 15);
    
    /** Number of Blocks in one Gigabyte(binary) */
    public static int BLOCKS_IN_ONE_GB_BIN = (int)BYTES_IN_ONE_GB_BIN / NUM_BYTES_PER_BLOCK_FB512;
    
    /** Bytes per 100 MB decimal */
    public static int BYTES_PER_100_MB_DEC = (int)BYTES_IN_ONE_GB_DEC / 10;
    
    /** Constructs a new ESS Shared State Constants Object. */
    public NIConfigurationConstants() {
        // In the derived ints above, HALF_TRACK_SIZE is 2^15 = 32768, half of the 65536-byte FB512
        // track. BLOCKS_IN_ONE_GB_BIN casts before dividing: 1073741824 / 512 = 2097152.
        // BYTES_PER_100_MB_DEC is 1000000000 / 10 = 100000000. Both casts fit in int.
        super();
    }
}
