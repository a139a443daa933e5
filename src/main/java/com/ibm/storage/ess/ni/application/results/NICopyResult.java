/*
 * Result of a copy-services operation. It names the source and target pair through getResourcePair
 * and inherits the rest of its behaviour from NIResult. The constants are outcome codes grouped by
 * numeric range: 0x11 to 0xD8 for relationship, path, session and flash copy conditions, 0xF00 to
 * 0xFAA for server-side conditions, and 0xBE70xxxx for ESCON/FICON conditions. Values within each
 * range have gaps, so code sets must be matched by exact value.
 */
package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

public interface NICopyResult
	extends NIResult
{
	/**
	 * Returns the relationship ID for the source and target volumes in
	 * this relationship. The relationship ID uniquely identifies each
	 * relationship. The target volume may reside in another logical
	 * subsystem.
	 */
	public NIResourceIDPair getResourcePair();

	/**
	 * Codes in this first block are sparse: for example 0x14, 0x17 to 0x1A and 0x1D to 0x21 have
	 * no constant. An unnamed value in this range matches nothing here.
	 */
	static public final int NOT_READY_FOR_RESYNC = 0x0011;
	static public final int VOLUMES_NOT_SIMPLEX = 0x0012;
	static public final int VOLUME_LONG_BUSY = 0x0013;
	static public final int PINNED_DATA = 0x0015;
	static public final int INVALID_PPRC_SECONDARY = 0x0016;
	static public final int NO_PPRC_EXISTS = 0x001b;
	static public final int PPRC_COPY_PENDING = 0x001c;
	static public final int DEVICE_STATUS_CANNOT_BE_DETERMINED = 0x0022;
	static public final int VOLUME_MISMATCH = 0x0026;
	static public final int CODE_LOAD_IN_PROGRESS = 0x0037;
	static public final int PATH_LIMITED_EXCEEDED = 0x0051;
	static public final int CHANNEL_EXTENDER_ERROR = 0x0052;
	static public final int INVALID_SSID = 0x0053;
	static public final int SECONDARY_ERROR = 0x0054;
	static public final int PATH_ESTABLISH_FAILED = 0x0055;
	static public final int PINNED_DATA_DURING_ESTABLISH = 0x0056;
	static public final int WRITE_PROHIBITED_BY_SUSPEND = 0x0057;
	static public final int PREEXISTING_PPRC = 0x0058;
	static public final int PAIRS_REMAIN = 0x0059;
	static public final int PATH_TIMEOUT = 0x005a;
	static public final int TARGET_ONLINE = 0x0060;
	static public final int LSS_OWNERSHIP = 0x0062;
	static public final int VOLUME_RESERVED = 0x0065;
	static public final int SPECIAL_INTERCEPT_SET = 0x0080;
	static public final int RELATIONSHIP_COUNT_EXCEEDED = 0x0082;
	static public final int BATTERY_FEATURE_UNAVAILABLE = 0x0083;
	static public final int INVALID_FLASHCOPY_VOLUMES = 0x0084;
	static public final int INVALID_FLASHCOPY_TARGET = 0x0085;
	static public final int FEATURE_NOT_INSTALLED = 0x0086;
	static public final int VOLUME_IN_USE = 0x0087;
	static public final int VOLUME_NOT_RESTORABLE = 0x008a;
	static public final int CRITICAL_VOLUME_MODE_UNAVAILABLE = 0x008b;
	static public final int FLASH_INITIALIZE_IN_PROGRESS = 0x008c;
	static public final int REMOTE_ESTABLISH_EXISTING = 0x008d;
	static public final int FLC_TARGET_IS_ASYNC_PPRC_PRIMARY = 0x008e;
	static public final int FLASHCOPY_TARGET_EXISTING = 0x008f;
	static public final int INBAND_PATH_UNAVAILABLE = 0x0094;

	/**
	 * ACTION_NOT_SUPPORTED (0x99) and ACTION_NOT_SUPPORTED_BY_ESS (0xF03) are separate codes, and
	 * a check for one does not catch the other.
	 */
	static public final int INVALID_PPRC_TRANSITION = 0x0096;
	static public final int INCREMENT_MISMATCH = 0x0097;
	static public final int ACTION_NOT_SUPPORTED = 0x0099;
	static public final int INCREMENT_INTERNAL_ERROR = 0x009a;
	static public final int TARGET_RESERVED = 0x009b;

	// Flashcopy
	static public final int FLASHCOPY_ESS_LIMITATION_EXCEEDED = 0x009c;
	/**
	 * Flash copy codes span 0x9C to 0xAF. FLC_TARGET_EXISTS (0xAE) and FLASHCOPY_TARGET_EXISTING
	 * (0x8F) are distinct values despite similar names.
	 */
	static public final int FLASHCOPY_VOLUME_LIMITATION_EXCEEDED = 0x009d;
	static public final int INVALID_INBAND_FLASHCOPY_SOURCE = 0x00a0;
	static public final int DUPLICATE_SOURCE_DESTINTATION_PORT = 0x00a1;
	static public final int MIXED_ADAPTERS_SPECIFIED = 0x00a2;
	static public final int INVALID_WWNN_FOR_ESS = 0x00a3;
	static public final int INVALID_FCP_CONFIGURATION = 0x00a4;
	static public final int INVALID_FLC_EXTENT = 0x00a5;
	static public final int FLASHCOPY_TARGET_LIMITATION_EXCEEDED = 0x00a6;
	static public final int CASCADING_FLASHCOPY_PROHIBITED = 0x00a7;
	static public final int FLASHCOPY_INHIBITED = 0x00a9;
	static public final int VOLUME_INACCESSIBLE = 0x00ad;
	static public final int FLC_TARGET_EXISTS = 0x00ae;
	static public final int FLC_SOURCE_EXISTS = 0x00af;

	// ESCON/FCP Mix
	static public final int ESCON_FCP_ESTABLISH_COLLISION = 0x00b0;
	/**
	 * The ESCON/FCP/FICON collision codes are consecutive, 0xB0 to 0xB2.
	 */
	static public final int FCP_FICON_PATH_ESTABLISH_COLLISION = 0x00b1;
	static public final int ESCON_FCP_REMOVE_COLLISION = 0x00b2;

	/**
	 * Codes 0xB3 to 0xB7 continue directly after the collision block.
	 */
	static public final int PATH_TYPE_MISMATCH = 0x00b3;
	static public final int REVERSE_BITMAP_NON_ZERO = 0x00b4;
	static public final int NO_VOLUME_ZERO = 0x00b5;
	static public final int EXISTING_FLASHCOPY_STATE = 0x00b6;
	static public final int VM_MINIDISK = 0x00b7;

	// Flash Copy Revertible Relationship
	static public final int INVALID_REVERTIBLE_RELATIONSHIP = 0x00b8;
	/**
	 * 0xB9 to 0xBB have no constant between the two revertible relationship codes.
	 */
	static public final int FLASH_COPY_FRR_INVALID_STATE = 0x00bc;

	// PPRC Recover
	static public final int PPRC_RECOVERY_COMMAND_REJECTED = 0x00bf;

	// Async PPRC/XRC compat flags
	static public final int FAILOVER_PRIMARY_INVALID = 0x00c0;
	/**
	 * The failover and failback codes are consecutive, 0xC0 to 0xC3.
	 */
	static public final int FAILOVER_SECONDARY_INVALID = 0x00c1;
	static public final int FAILBACK_PRIMARY_INVALID = 0x00c2;
	static public final int FAILBACK_PRIMARY_NOT_SUSPENDED = 0x00c3;

	static public final int XDC_CONSISTENCY_CANNOT_MAINTAIN = 0x00c4;
	static public final int VOLUMES_IN_SESSION = 0x00c5;

	/**
	 * Cascading, session and master codes run 0xC6 to 0xD4 with 0xCE and 0xCF unnamed.
	 */
	static public final int CASCADING_SECONDARY_SYNCHRONOUS = 0x00c6;
	static public final int CASCADING_SECONDARY_NONCASCADE = 0x00c7;
	static public final int CASCADING_PRIMARY_EXTENDED_DISTANCE = 0x00c8;
	static public final int SESSION_ALREADY_OPEN = 0x00c9;
	/**
	 * VOLUME_IN_SESSION (0xCA) and VOLUMES_IN_SESSION (0xC5) differ by one letter and are
	 * different codes.
	 */
	static public final int VOLUME_IN_SESSION = 0x00ca;
	static public final int SESSION_NOT_OPEN = 0x00cb;
	static public final int INVALID_SESSION_STATE = 0x00cc;
	static public final int INVALID_SESSION_STATE_FOR_FLC = 0x00cd;
	static public final int TOPOLOGY_MISSING_PATHS = 0x00d0;
	static public final int EXISTING_MASTER_PROCESS = 0x00d1;
	static public final int NON_EXISTENT_ASYNC_CONFIGURATION = 0x00d2;
	static public final int MAX_MASTERS_SPECIFIED = 0x00d3;
	static public final int MISMATCHED_SEQUENCE_NUMBERS = 0x00d4;

	/**
	 * 0xD5 has no constant. These two codes close the low block, with 0xD8 following as the long
	 * CONSISTENT_DATA_COMPROMISED.
	 */
	static public final int ALREADY_PROCESSING_ASYNC_COMMAND = 0x00d6;
	static public final int ASYNC_STRUCTURES_UNAVAILABLE = 0x00d7;

	// Non PPRC errors
	static public final long CONSISTENT_DATA_COMPROMISED = 0x00D8L;

	/**
	 * CONSISTENT_DATA_COMPROMISED above is the only long constant. An int result compared with it
	 * is widened to long, which keeps small positive values like 0xD8 equal.
	 */
	static public final int WARMSTART_OCCURRED = 0x00000F00;

	/**
	 * 0xF01 to 0xF19 are consecutive. After 0xF19, nothing is named until 0xF20, so 0xF1A to 0xF1F
	 * match no constant.
	 */
	static public final int ACTION_CANCELLED_BY_LACK_OF_RESOURCES = 0x00000F01;
	static public final int COPY_SERVICES_SERVER_INTERNAL_ERROR = 0x00000F02;
	static public final int ACTION_NOT_SUPPORTED_BY_ESS	= 0x00000F03;
	static public final int ESS_NOT_FOUND = 0x00000F04;
	static public final int LSS_NOT_FOUND = 0x00000F05;
	static public final int VOLUMES_NOT_FOUND = 0x00000F06;
	static public final int PAIR_CAPACITY_MISMATCH = 0x00000F07;
	static public final int ESS_NOT_AVAILABLE = 0x00000F08;
	static public final int COPY_FEATURE_NOT_INSTALLED = 0x00000F09;
	static public final int CKD_MANAGEMENT_DISABLED = 0x00000F0A;
	static public final int COPY_FEATURE_NOT_SUPPORTED = 0x00000F0B;
	static public final int PARAMETER_INVALID = 0x00000F0C;
	static public final int PARAMTER_TRACK_INVALID = 0x00000F0D;
	static public final int PPRC_SECONDARY_COMMAND_INVALID = 0x00000F0E;
	static public final int REDRIVE_COMMAND = 0x00000F0F;
	static public final int DEVICE_NOT_FOUND = 0x00000F10;
	static public final int ASYNC_COPY_FEATURE_NOT_INSTALLED = 0x00000F11;
	static public final int SESSION_COMMAND_NOT_DEFINED = 0x00000F12;
	static public final int SESSION_NUMBER_INVALID = 0x00000F13;
	static public final int SESSION_MEMBER_NOT_DEFINED = 0x00000F14;
	static public final int ASYNC_COMMAND_NOT_DEFINED = 0x00000F15;
	static public final int MASTER_SERIAL_NUMBER_NOT_DEFINED = 0x00000F16;
	static public final int SUBORDINATE_COUNT_OUT_OF_RANGE = 0x00000F17;
	static public final int FCP_QUERY_NOT_SUPPORTED = 0x00000F18;

	static public final int STATUS_CANNOT_BE_DETERMINED = 0x00000F19;

	/**
	 * The two redrive codes sit next to the plain REDRIVE_COMMAND at 0xF0F. A check for that code
	 * alone misses 0xF20 and 0xF21.
	 */
	static public final int REDRIVE_COMMAND_FEW_SECONDS = 0x00000F20;
	static public final int REDRIVE_COMMAND_FEW_MINUTES		= 0x00000F21;

	/**
	 * 0xFAA stands apart from the 0xF00 to 0xF21 block.
	 */
	static public final int PPRC_XD_INVALID_TRANSITION = 0x00000FAA;

	//
	// ESCON/FICON Related errors
	//
	static public final int FUNCTIONAL_CODE_TIMEOUT = 0xBE700000;
	/**
	 * Hex literals of 0x80000000 or more, such as 0xBE700064, become negative Java ints. Widening
	 * them to long sign-extends, so they only compare equal to ints or to longs built from these
	 * same constants.
	 */
	static public final int ALIAS_ADDRESS_NOT_ALLOWED = 0xBE700064;
	static public final int INTERVENTION_REQUIRED = 0xBE704000;
	static public final int EQUIPMENT_CHECK = 0xBE701000;
	/**
	 * The two PERF codes share the 0xBE70 prefix and use 0xFF00 and 0xFF01 in the low half.
	 */
	static public final int PERF_NO_LSS_CONFIGURED = 0xBE70FF00;
	static public final int PERF_RESOURCE_NOT_CONFIGURED = 0xBE70FF01;

}
