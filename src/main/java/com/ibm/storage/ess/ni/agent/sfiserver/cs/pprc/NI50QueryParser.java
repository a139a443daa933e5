/*
 * Reads fields from a query 50 response held as a byte array, each at a fixed absolute offset, and
 * returns them as unsigned numbers, big-endian integers, flag tests, dates or EBCDIC-to-ASCII
 * strings. Multi-byte numbers go through convertToInt or convertToLong, and text goes through
 * convertToString or convertSequenceNumber. Path data sits in four equal blocks, selected by a
 * pathIndex of 0 to 3, and each block holds eight SAID entries. The only mutable state is the
 * valid flag: the three secondary-pair getters clear it, and log a hex dump once, when the
 * one-based path-entry byte is zero, so isValid reports only on getters already called.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIAsciiEbcdicConverter;

import java.util.Date;

/**
 * Parses the raw byte response of a query 50 and keeps a reference to
 * it, allowing the caller to request each of the data elements using
 * member functions.
 * 
 * Methods to query each data element exist, and return native primitive
 * values or Strings converted from EBCDIC to ASCII if applicable.
 */  
public class NI50QueryParser
{
	/**
	 * Holds the caller's array itself, not a copy. Every offset constant indexes into it, and no
	 * length is checked, so an array shorter than an offset throws ArrayIndexOutOfBoundsException
	 * on the first read there.
	 */
	private byte[] rawData = null;
	/**
	 * Starts true and is only ever set back to false, the first time getSecondaryCUWWNN(),
	 * getSecondaryMachineType() or getSecondaryPOM() finds the path-entry index byte zero.
	 */
	private boolean valid;

	/**
	 * Logger
	 */
	private static final Logger logger = 
		NILoggerFactory.getLogger(NI50QueryParser.class);

	public static final byte MASK_TRUSTED_PRIME_FOR_RESYNC =
		( byte )0x01;

	/**
	 * Shares the value 0x01 with MASK_TRUSTED_PRIME_FOR_RESYNC; isVolumeCascading tests it against
	 * the volume information flags byte at offset 38.
	 */
	public static final byte MASK_CASCADING =
		( byte )0x01;

	public static final byte MASK_SECONDARY_READ_ENABLED =
		( byte )0x04;

	public static final byte MASK_PPRC_SUSPEND_STATE =
		( byte ) 0x3F;

	/**
	 * This mask and the four after it are tested against the volume information flags byte at
	 * offset 38 by the is... methods below.
	 */
	public static final byte MASK_SECONDARY_VOLUME_RESERVED =
		( byte ) 0x80;

	public static final byte MASK_VOLUME_HAS_PINNED_DATA =
		( byte ) 0x20;

	public static final byte MASK_VOLUME_IN_PATH_GROUP =
		( byte ) 0x10;

	public static final byte MASK_VOLUME_IN_XRC_SESSION =
		( byte ) 0x08;

	public static final byte MASK_VOLUME_IN_CONCURRENT_COPY_SESSION =
		( byte ) 0x04;

	public static final byte MASK_VOLUME_IN_FLC_RELATIONSHIP =
		( byte ) 0x02;	// Should be called IN_FLASH_COPY_RELATIONSHIP

	public static final byte PPRC_STATE_EXTENDED_DISTANCE =
		( byte ) 8;

	public static final byte PPRC_STATE_SYNCHRONOUS =
		( byte ) 0;

	public static final byte PPRC_STATE_EXTENDED_DISTANCE_FIRST_PASS =
		( byte ) 40;

	public static final byte PAIR_STATE_NONE = 0;
	public static final byte PAIR_STATE_COPY_PENDING = 1;
	public static final byte PAIR_STATE_FULL_COPY = 2;
	public static final byte PAIR_STATE_SUSPENDED_HOST_PRIMARY =  3;
	public static final byte PAIR_STATE_SUSPENDED_HOST_SECONDARY =  4;
	public static final byte PAIR_STATE_SUSPENDED_PRIMARY_CU_UPDATE_SECONDARY = 5;
	public static final byte PAIR_STATE_SUSPENDED_INTERNAL_CONDITION = 6;
	public static final byte PAIR_STATE_SUSPENDED_SECONDARY_CU_STATE_CHANGE =  7;
	public static final byte PAIR_STATE_SUSPENDED_SECONDARY_INTERNAL = 8;
	public static final byte PAIR_STATE_SUSPENDED_IML = 9;
	public static final byte PAIR_STATE_SUSPENDED_HOST_FREEZE = 10;
	public static final byte PAIR_STATE_VOLUME_NOT_CONFIGURED =  11;

	public static final int PAIR_FLAG_BYTE_ONE_PRIMARY_ADDRESSED = 0x80;
	public static final int PAIR_FLAG_BYTE_ONE_PATHING_NOT_ACTIVE = 0x40;
	public static final int PAIR_FLAG_BYTE_ONE_RETRANSMITTING_RANGE = 0x10;
	public static final int PAIR_FLAG_BYTE_ONE_CRITICAL_WRITE_STATE = 0x08;
	public static final int PAIR_FLAG_BYTE_ONE_VPD_SET = 0x04;
	public static final int PAIR_FLAG_BYTE_ONE_CONSISTENCY_GROUPING = 0x02;
	public static final int PAIR_FLAG_BYTE_ONE_FB_VOLUME = 0x01;

	public static final int PPRC_FLAG_BYTE_TWO_SYNCHRONIZING = 0x80;
	public static final byte PPRC_FLAG_BYTE_TWO_SECONDARY_ALLOWED = 0x40;
	public static final byte PPRC_FLAG_BYTE_TWO_SECONDARY_READ_ENABLED =
		( byte )0x04;

	public static final byte PPRC_FLAG_BYTE_TWO_STATE_SYNCHRONOUS =
		( byte )0x38;

	public static final byte PPRC_FLAG_BYTE_TWO_STATE_EXTENDED_DISTANCE =
		( byte )0x08;

	public static final byte PPRC_FLAG_BYTE_TWO_STATE_ORDERED_VOLUME_ASYCN =
		( byte )0x10;

	public static final byte PPRC_FLAG_BYTE_TWO_STATE_ORDERED_LSS_ASYCN =
		( byte )0x18;

	public static final byte PPRC_FLAG_BYTE_TWO_STATE_CONSISTENT_ASYCN =
		( byte )0x20;

	public static final byte
		PPRC_FLAG_BYTE_TWO_STATE_EXTENDED_DISTANCE_FIRST_PASS = ( byte )0x28;

	public static final int PPRC_FLAG_BYTE_THREE_AUTO_UNSUSPEND = 0x80;

	public static final byte PATH_STATUS_NONE = 0x00;
	public static final byte PATH_STATUS_ESTABLISHED_ESCON = 0x01;
	public static final byte PATH_STATUS_INITIALIZATION_FAILED = 0x02;
	public static final byte PATH_STATUS_TIME_OUT = 0x03;
	public static final byte PATH_STATUS_PRIMARY_RESOURCE_UNAVAILABLE = 0x04;
	public static final byte PATH_STATUS_SECONDARY_RESOURCE_UNAVAILABLE = 0x05;
	public static final byte PATH_STATUS_SECONDARY_CU_SEQUENCE_OR_LSS_NUM_MISMATCH = 0x06;
	public static final byte PATH_STATUS_SECONDARY_CU_SSID_MISMATCH = 0x07;
	public static final byte PATH_STATUS_ESCON_OFFLINE = 0x08;
	public static final byte PATH_STATUS_ESTABLISH_FAILED_WITH_RETRY =
		( byte )0x09;
	public static final byte PATH_STATUS_PORT_STATE_INVALID = 0x0a;
	public static final byte PATH_STATUS_CONFIGURATION_ERROR = 0x10;
	public static final byte PATH_STATUS_ESTABLISHED_FCP = 0x13;
	public static final byte PATH_STATUS_FCP_LINK_DOWN = 0x14;
	public static final byte PATH_STATUS_FCP_RETRY_EXCEEDED = 0x15;
	public static final byte PATH_STATUS_FCP_SECONDARY_NOT_PPRC_CAPABLE = 0x16;
	public static final byte PATH_STATUS_FCP_SECONDARY_UNAVAILABLE = 0x17;
	public static final byte PATH_STATUS_FCP_PRIMARY_LOGIN_EXCEEDED = 0x18;
	public static final byte PATH_STATUS_FCP_SECONDARY_LOGIN_EXCEEDED = 0x19;
	public static final byte CASCADE_ENABLED = 0x01;

	/**
	 * Entry i is the bit 0x80 >> i, so index 0 is the most significant bit; entry 3 (0x10) is the
	 * same bit as PAIR_FLAG_BYTE_ONE_RETRANSMITTING_RANGE and decides how offset 56 is read.
	 */
	private static final byte[] MASK_BIT_NUMS = {
		( byte )0x80,
		( byte )0x40,
		( byte )0x20,
		( byte )0x10,
		( byte )0x08,
		( byte )0x04,
		( byte )0x02,
		( byte )0x01
	};

	private static final int BYTE_VOLUME_COPY_STATE = 0;
	private static final int BYTE_FLAG_1 = 1;
	private static final int BYTE_VOLUME_CODES_FB = 2;
	private static final int BYTE_FLAG_2 = 3;
	private static final int BYTE_LSS_PRIMARY = 4;
	private static final int BYTE_VOLUME_PRIMARY = 5;
	private static final int BYTE_LSS_SECONDARY = 6;
	private static final int BYTE_VOLUME_SECONDARY = 7;
	private static final int BYTE_PPRC_ID = 8;
	private static final int BYTE_FLAG_3 = 10;
	private static final int BYTE_CU_SEQUENCE_PRIMARY = 12;
	private static final int BYTE_CU_SSID_PRIMARY = 22;

	/**
	 * Holds a one-based index into the four path blocks: value 3 selects block 2. Zero is logged
	 * as invalid data, and block 0 is used instead.
	 */
	private static final int BYTE_INDEX_PATH_ENTRY_WITH_SECONDARY_PAIR_INFO
		= 25;

	private static final int BYTE_CU_SEQUENCE_SECONDARY = 26;
	private static final int BYTE_CU_SSID_SECONDARY = 36;
	private static final int BYTE_FLAGS_VOLUME_INFORMATION = 38;
	private static final int BYTE_PATH_CC_1ST_CYLINDER_OOS = 40;
	private static final int BYTE_PATH_CC_LASTCYLINDER_OOS = 48;
	/**
	 * One eight-byte field with two meanings: getSuspensionTime reads it when bit 0x10 of flag
	 * byte 1 is set, and getOutOfSyncTracks reads it when that bit is clear.
	 */
	private static final int BYTE_MULTI_USE_SUSPEND_TIME_OR_PENDING_TRACKS = 56;
	private static final int BYTE_TRACK_SIZE = 64;
	private static final int BYTE_NUM_TRACKS = 72;
	private static final int BYTE_WWNN_PRIMARY = 80;
	private static final int BYTE_CREATE_TIME = 88;
	private static final int BYTE_PATH_PPRC_SYNC_TIME = 92;
	private static final int BYTE_ADDRESSED_DEV_MACHINE_TYPE = 98;
	private static final int BYTE_ADDRESSED_DEV_POM = 105;
	private static final int BYTE_PARTNER_DEV_MACHINE_TYPE = 109;
	private static final int BYTE_PARTNER_DEV_POM = 113;
	private static final int BYTE_COUNT_VALID_CU = 127;

	/**
	 * Each path-block array has one offset per block, and the blocks are 99 bytes apart (130, 229,
	 * 328, 427). A pathIndex outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] BYTE_PATH_CU_SEQUENCE_SECONDARY =
	{
		130, 229, 328, 427
	}; // PathLevyControlBlock[0..3].CU_Sequence_Number_secondary

	private static final int[] BYTE_PATH_WWNN_SECONDARY = 
	{
		140, 239, 338, 437
	}; // PathLevyControlBlock[0..3].WWNN_secondary

	private static final int[] BYTE_PATH_CU_SSID_SECONDARY = 
	{
		148, 247, 346, 445
	}; // PathLevyControlBlock[0..3].CU_SSID_secondary

	private static final int[] BYTE_PATH_LSS_SECONDARY = 
	{
		150, 249, 348, 447
	}; // PathLevyControlBlock[0..3].LSS_Number_secondary

	private static final int[] BYTE_PATH_MACHINE_TYPE_SECONDARY = 
	{
		151, 250, 349, 448
	}; // PathLevyControlBlock[0..3].Machine_Type_secondary

	private static final int[] BYTE_PATH_MACHINE_MODEL_SECONDARY = 
	{
		157, 256, 355, 454
	}; // PathLevyControlBlock[0..3].Machine_Model_secondary

	private static final int[] BYTE_PATH_POM_SECONDARY = 
	{
		160, 259, 358, 457
	}; // PathLevyControlBlock[0..3].POM_secondary

	private static final int[] BYTE_PATH_NUM_VALID_ENTRIES = 
	{
		162, 261, 360, 459
	}; // PathLevyControlBlock[0..3].Num_Valid_Entries

	/**
	 * SAID entries are 8 bytes apart within a block. For one entry the primary SAID is at +0, the
	 * secondary at +4 and the status byte at +7; for example 163, 167 and 170 for block 0, entry
	 * 0.
	 */
	private static final int[][] BYTE_PATH_SAID_PRIMARY =
	{
		{
			163, 171, 179, 187, 195, 203, 211, 219
		},
		{
			262, 270, 278, 286, 294, 302, 310, 318
		},
		{
			361, 369, 377, 385, 393, 401, 409, 417
		},
		{
			460, 468, 476, 484, 492, 500, 508, 516
		}
	};  // PathLevyControlBlock[0..3].SAIDTable[0..7].SAID_primary

	private static final int[][] BYTE_PATH_SAID_SECONDARY =
	{
		{
			167, 175, 183, 191, 199, 207, 215, 223
		},
		{
			266, 274, 282, 290, 298, 306, 314, 322
		},
		{
			365, 373, 381, 389, 397, 405, 413, 421
		},
		{
			464, 472, 480, 488, 496, 504, 512, 520
		}
	}; // SecondarySaidTable[0..7].SAID_secondary

// SaidTable[0..7].Path_Status
	private static final int[][] BYTE_PATH_STATUS =
	{
		{
			170, 178, 186, 194, 202, 210, 218, 226
		},
		{
			269, 277, 285, 293, 301, 309, 317, 325
		},
		{
			368, 376, 384, 392, 400, 408, 416, 424
		},
		{
			467, 475, 483, 491, 499, 507, 515, 523
		}
	};

	private static final int TWO_BYTES = 2;
	private static final int FOUR_BYTES = 4;
	private static final int EIGHT_BYTES = 8;

	/**
	 * The machine-type field spans six bytes, and getTargetESSType reads its four characters
	 * starting two bytes in.
	 */
	private static final int ESS_TYPE_LENGTH = 4;
	private static final int ESS_TYPE_FIELD_LENGTH = 6;

	// 5 leading bytes + 5 byte sequence number
	private static final int ESS_CU_SEQUENCE_NUMBER_FIELD_LENGTH = 10;

	private static final int ESS_MODEL_LENGTH = 3;
	private static final int ESS_POM_LENGTH = 2;

	/**
	 * No check is made here, so a null or short array only fails when a getter reads it.
	 */
	public NI50QueryParser(byte[] rawData)
	{
		this.rawData = rawData;
		valid = true;
	}

	/**
	 * Returns false if any byte in the range is zero, so a partly filled field counts as absent.
	 * For example, POM bytes 0x00 0xC1 give false, and the caller then returns "Unknown".
	 */
	private boolean isStringValid(int startIndex, int length)
	{
		for (int i = 0; i < length; i ++)
		{
			if (rawData[startIndex + i] == 0)
				return false;
		}
		return true;
	}

	/**
	 * For pathIndex 1 it checks and converts bytes 252 to 255 (251 plus two).
	 */
	private String getTargetESSType(int pathIndex)
	{
		if (isStringValid(
			BYTE_PATH_MACHINE_TYPE_SECONDARY[pathIndex] + TWO_BYTES, FOUR_BYTES))
		{
			return convertToString(
				BYTE_PATH_MACHINE_TYPE_SECONDARY[pathIndex] + TWO_BYTES,
				FOUR_BYTES);
		}
		return "Unknown";
	}

	private String getTargetESSModel(int pathIndex)
	{
		return convertToString(BYTE_PATH_MACHINE_MODEL_SECONDARY[pathIndex],
							   ESS_MODEL_LENGTH);
	}

	private String getTargetESSPOM(int pathIndex)
	{
		if (isStringValid(BYTE_PATH_POM_SECONDARY[pathIndex], ESS_POM_LENGTH))
		{
			return convertToString(BYTE_PATH_POM_SECONDARY[pathIndex],
								   ESS_POM_LENGTH);
		}
		return "Unknown";
	}

	/**
	 * Translates each byte on its own through the EBCDIC-to-ASCII converter and casts it to char.
	 * The result is always exactly length characters, with nothing trimmed.
	 */
	private String convertToString(int start, int length) 
	{ 
		StringBuffer strBuffer = new StringBuffer(); 

		// Iterate over the range and construct the string 
		for (int i = 0; i < length; i ++)
		{
			strBuffer.append((char) NIAsciiEbcdicConverter.convertToASCII(
				rawData[start + i]));
		}

		return(strBuffer.toString()); 
	}

	/**
	 * Builds the identifier from one path block. Type, POM and sequence each fall back on their
	 * own ("Unknown" or NIESSID.SEQUENCE_UNKNOWN) when their bytes include a zero, while the WWNN
	 * is read as-is.
	 */
	public NIESSID getTargetESS(int pathIndex)
	{
		return new NIESSID(
			getTargetESSType(pathIndex),
			getTargetESSPOM(pathIndex),
			getPathSecondaryCUSequenceNum(pathIndex),
			getSecondaryCUWWNN(pathIndex));
	}

	/**
	 * Builds a second NIESSID for the same block through getTargetESS, then adds that block's LSS
	 * number and SSID.
	 */
	public NILSSID getTargetLSS(int pathIndex)
	{
		return new NILSSID(
			getTargetESS(pathIndex),
			getPathSecondaryLSSNumber(pathIndex), // LSS ID
			getPathSecondarySSID(pathIndex)); // PathSSID
	}

	/**
	 * Masking with 0xFF turns the signed byte into 0 to 255; 0x80 gives 128, not -128. The three
	 * getters below do the same.
	 */
	public int getPrimaryVolumeNumber()
	{
		return rawData[BYTE_VOLUME_PRIMARY] & 0xFF;
	}

	public int getSecondaryVolumeNumber()
	{
		return rawData[BYTE_VOLUME_SECONDARY] & 0xFF;
	}

	public int getPrimaryLssNumber()
	{
		return rawData[BYTE_LSS_PRIMARY] & 0xFF;
	}

	public int getSecondaryLssNumber()
	{
		return rawData[BYTE_LSS_SECONDARY] & 0xFF;
	}

	/**
	 * Subtracts one from the path-entry byte to get the block index, so 3 reads the WWNN at offset
	 * 338. Zero falls back to block 0 after the one-time log, and a value above 4 gives an index
	 * of 4 or more, which throws.
	 */
	public long getSecondaryCUWWNN()
	{
		if ((rawData[BYTE_INDEX_PATH_ENTRY_WITH_SECONDARY_PAIR_INFO] & 0xFF) == 0)
		{
			if (valid)
			{
				String echo = NIByteArrayServices.getHexString(rawData,
					rawData.length);
				logger.error("CS >>> Invalid Data From Microcode !!! " + echo);
				valid = false;
			}

			return getSecondaryCUWWNN(0);
		}

		return getSecondaryCUWWNN(
			(rawData[BYTE_INDEX_PATH_ENTRY_WITH_SECONDARY_PAIR_INFO] & 0xFF) - 1);
	}

	/**
	 * The four getters below read fixed offsets (98, 105, 113 and 109) without the zero-byte
	 * check, so zero bytes are converted like any other byte.
	 */
	public String getAddressedVolumeMachineType()
	{
		return convertToString(BYTE_ADDRESSED_DEV_MACHINE_TYPE, FOUR_BYTES);
	}

	public String getAddressedVolumePOM()
	{
		return convertToString(BYTE_ADDRESSED_DEV_POM, TWO_BYTES);
	}

	public String getPartnerVolumePOM()
	{
		return convertToString(BYTE_PARTNER_DEV_POM, TWO_BYTES);
	}

	public String getPartnerMachineType()
	{
		return convertToString(BYTE_PARTNER_DEV_MACHINE_TYPE, FOUR_BYTES);
	}

	/**
	 * Selects the block with the same one-based rule as getSecondaryCUWWNN(), but returns
	 * getTargetESSType's "Unknown" when the chosen block's type bytes contain a zero.
	 */
	public String getSecondaryMachineType()
	{
		if ((rawData[BYTE_INDEX_PATH_ENTRY_WITH_SECONDARY_PAIR_INFO] & 0xFF) == 0)
		{
			if (valid)
			{
				String echo = NIByteArrayServices.getHexString(rawData,
					rawData.length);
				logger.error("CS >>> Invalid Data From Microcode !!! " + echo);
				valid = false;
			}

			return getTargetESSType(0);
		}

		return getTargetESSType(
			(rawData[BYTE_INDEX_PATH_ENTRY_WITH_SECONDARY_PAIR_INFO] & 0xFF) - 1);
	}

	/**
	 * Selects the block with the same one-based rule, and shares the single log and valid flag
	 * with the two methods above.
	 */
	public String getSecondaryPOM()
	{
		if ((rawData[BYTE_INDEX_PATH_ENTRY_WITH_SECONDARY_PAIR_INFO] & 0xFF) == 0)
		{
			if (valid)
			{
				String echo = NIByteArrayServices.getHexString(rawData,
					rawData.length);
				logger.error("CS >>> Invalid Data From Microcode !!! " + echo);
				valid = false;
			}

			return getTargetESSPOM(0);
		}

		return getTargetESSPOM(
			(rawData[BYTE_INDEX_PATH_ENTRY_WITH_SECONDARY_PAIR_INFO] & 0xFF) - 1);
	}

	public int getVolumeRemoteCopyState()
	{
		return rawData[BYTE_VOLUME_COPY_STATE] & 0xFF;
	}

	public int getFlagByte1()
	{
		return rawData[BYTE_FLAG_1] & 0xFF;
	}

	public int getFlagByte2()
	{
		return rawData[BYTE_FLAG_2] & 0xFF;
	}

	public int getFlagByte3()
	{
		return rawData[BYTE_FLAG_3] & 0xFF;
	}

	public int getFBVOlumeCodes()
	{
		return rawData[BYTE_VOLUME_CODES_FB] & 0xFF;
	}

	/**
	 * Reads two bytes big-endian; for example 0x01 0x2C gives 300.
	 */
	public int getPPRCID()
	{
		return convertToInt(BYTE_PPRC_ID, TWO_BYTES);
	}

	/**
	 * The field at offset 12 is ten bytes, and only its last five (17 to 21) become the returned
	 * string.
	 */
	public String getPrimaryCUSequence()
	{
		return convertSequenceNumber(BYTE_CU_SEQUENCE_PRIMARY);
	}

	public int getPrimarySSID()
	{
		return convertToInt(BYTE_CU_SSID_PRIMARY, TWO_BYTES);
	}

	public String getSecondaryCUSequence()
	{
		return convertSequenceNumber(BYTE_CU_SEQUENCE_SECONDARY);
	}

	public int getSecondarySSID()
	{
		return convertToInt(BYTE_CU_SSID_SECONDARY, TWO_BYTES);
	}

	/**
	 * Returns -1 when bit 0x10 of flag byte 1 is set, because offset 56 then holds the suspension
	 * time. For any buffer, one of this method and getSuspensionTime returns -1 without reading.
	 */
	public long getOutOfSyncTracks()
	{
		long outOfSyncTrack = -1;
		if ((rawData[BYTE_FLAG_1] & MASK_BIT_NUMS[3]) == 0)
		{
 			outOfSyncTrack = convertToLong(BYTE_MULTI_USE_SUSPEND_TIME_OR_PENDING_TRACKS, EIGHT_BYTES);
 		}
		return outOfSyncTrack;
	}

	/**
	 * Four bytes give an unsigned value from 0 to 4294967295 in the long, never negative.
	 */
	public long getCreateTime()
	{
		return convertToLong(BYTE_CREATE_TIME, FOUR_BYTES);
	}

	public long getSuspensionTime()
	{
		long suspensionTime = -1;
		if ((rawData[BYTE_FLAG_1] & MASK_BIT_NUMS[3]) != 0)
		{
 			suspensionTime = convertToLong(BYTE_MULTI_USE_SUSPEND_TIME_OR_PENDING_TRACKS, EIGHT_BYTES);
 		}
		return suspensionTime;
	}

	/**
	 * Masking and casting back to byte leaves the signed value, so a flags byte of 0x80 returns
	 * -128.
	 */
	public byte getVolumeInformationFlags() {
		return ((byte) (rawData[BYTE_FLAGS_VOLUME_INFORMATION] & 0xff));
	}

	public long getTrackSize()
	{
		return convertToLong(BYTE_TRACK_SIZE, EIGHT_BYTES);
	}

	public long getNumTracks()
	{
		return convertToLong(BYTE_NUM_TRACKS, EIGHT_BYTES);
	}

	/**
	 * Returns a signed byte in the same way, so a count of 200 comes back as -56.
	 */
	public byte getValidControlUnitCount()
	{
		return (byte)(rawData[BYTE_COUNT_VALID_CU] & 0xFF);
	}

	/**
	 * Requires all ten bytes to be nonzero, the five leading ones included, before converting only
	 * the last five. For pathIndex 0 it checks bytes 130 to 139 and converts 135 to 139.
	 */
	public String getPathSecondaryCUSequenceNum(int pathIndex)
	{
		if (isStringValid(
			BYTE_PATH_CU_SEQUENCE_SECONDARY[pathIndex],
			ESS_CU_SEQUENCE_NUMBER_FIELD_LENGTH))
		{
			return convertSequenceNumber(BYTE_PATH_CU_SEQUENCE_SECONDARY[pathIndex]);
		}
		return NIESSID.SEQUENCE_UNKNOWN;
	}

	public int getPathSecondarySSID(int pathIndex)
	{
		return convertToInt(BYTE_PATH_CU_SSID_SECONDARY[pathIndex], TWO_BYTES);
	}

	public int getPathSecondaryLSSNumber(int pathIndex)
	{
		return rawData[BYTE_PATH_LSS_SECONDARY[pathIndex]] & 0xFF;
	}

	/**
	 * Nothing here compares the pathCount passed to the SAID and status getters with this count;
	 * they accept any entry index from 0 to 7.
	 */
	public int getPathCount(int pathIndex)
	{
		return rawData[BYTE_PATH_NUM_VALID_ENTRIES[pathIndex]] & 0xFF;
	}

	public int getPrimarySAID(int pathIndex, int pathCount)
	{
		return convertToInt(BYTE_PATH_SAID_PRIMARY[pathIndex][pathCount], TWO_BYTES);
	}

	public int getSecondarySAID(int pathIndex, int pathCount)
	{
		return convertToInt(BYTE_PATH_SAID_SECONDARY[pathIndex][pathCount], TWO_BYTES);
	}

	public int getPathStatus(int pathIndex, int pathCount)
	{
		return rawData[BYTE_PATH_STATUS[pathIndex][pathCount]] & 0xFF;
	}

	/**
	 * Skips five leading bytes and converts the next five; for position 26 that is bytes 31 to 35.
	 */
	private String convertSequenceNumber(int bytePosition)
	{
		StringBuffer buf = new StringBuffer();

		int ibmAsciiByteStartIndex = bytePosition + 5;
		for (int i = ibmAsciiByteStartIndex; i < (ibmAsciiByteStartIndex + 5); i ++)
			buf.append((char)NIAsciiEbcdicConverter.convertToASCII(rawData[i]));

		return buf.toString();
	}

	public long getPrimaryCUWWNN()
	{
		return convertToLong(BYTE_WWNN_PRIMARY, EIGHT_BYTES);
	}

	public long getSecondaryCUWWNN(int pathIndex)
	{
		return convertToLong(BYTE_PATH_WWNN_SECONDARY[pathIndex], EIGHT_BYTES);
	}

	/**
	 * Shifts each byte in big-endian order: 0x12 0x34 gives 0x1234, which is 4660. With four bytes
	 * and a leading byte of 0x80 or more the int comes out negative. The assert only runs when
	 * assertions are enabled.
	 */
	private int convertToInt(int startIndex, int numBytes)
	{
		assert 0 < numBytes && numBytes <= FOUR_BYTES;

		int retValue = 0;
		for (int i = 0; i < numBytes; i ++)
			retValue = retValue << 8 | (rawData[startIndex + i] & 0xFF);

		return retValue;
	}

	/**
	 * Uses the same big-endian shifting as convertToInt. With eight bytes and a top bit set the
	 * long is negative, which getOutOfSyncTracks and getSuspensionTime can then return.
	 */
	private long convertToLong(int startIndex, int numBytes)
	{
		assert 0 < numBytes && numBytes <= EIGHT_BYTES;

		long retValue = 0;
		for (int i = 0; i < numBytes; i ++)
			retValue = retValue << 8 | (rawData[startIndex + i] & 0xFF);

		return retValue;
	}

	/**
	 * Both operands are sign-extended, so a 0x80 mask still matches: (byte)0x80 & (byte)0x80 is
	 * -128, which is nonzero.
	 */
	private boolean isBitSet(int byteNum, byte bitByte)
	{
		return (rawData[byteNum] & bitByte) != 0;
	}

	public boolean isSecondaryVolumeReserved()
	{
		return isBitSet(
			BYTE_FLAGS_VOLUME_INFORMATION,
			MASK_SECONDARY_VOLUME_RESERVED);
	}

	public boolean isSecondaryVolumeHavePinnedData()
	{
		return isBitSet(
			BYTE_FLAGS_VOLUME_INFORMATION,
			MASK_VOLUME_HAS_PINNED_DATA);
	}

	public boolean isVolumeInPathGroup()
	{
		return isBitSet(
			BYTE_FLAGS_VOLUME_INFORMATION,
			MASK_VOLUME_IN_PATH_GROUP);
	}

	public boolean isVolumeInXRCSession()
	{
		return isBitSet(
			BYTE_FLAGS_VOLUME_INFORMATION,
			MASK_VOLUME_IN_XRC_SESSION);
	}

	public boolean isVolumeInConcurrentCopySession()
	{
		return isBitSet(
			BYTE_FLAGS_VOLUME_INFORMATION,
			MASK_VOLUME_IN_CONCURRENT_COPY_SESSION);
	}

	public boolean isVolumeInFlashCopyRelationship()
	{
		return isBitSet(
			BYTE_FLAGS_VOLUME_INFORMATION,
			MASK_VOLUME_IN_FLC_RELATIONSHIP);
	}

	public boolean isVolumeCascading()
	{
		return isBitSet(
			BYTE_FLAGS_VOLUME_INFORMATION,
			MASK_CASCADING);
	}

	/**
	 * Multiplies the four-byte seconds value by 1000 to get the milliseconds since the epoch that
	 * Date expects; a raw value of 1 gives 1000 ms. The largest four-byte value times 1000 still
	 * fits in a long.
	 */
	public Date getPPRCCreateTime()
	{
		long millis = convertToLong(BYTE_CREATE_TIME, FOUR_BYTES) * 1000;
		return new Date(millis);
	}

	/**
	 * Uses the same seconds-to-milliseconds conversion, with four bytes read at offset 92.
	 */
	public Date getPPRCSyncTime()
	{
		long millis = convertToLong(BYTE_PATH_PPRC_SYNC_TIME, FOUR_BYTES) * 1000;
		return new Date(millis);
	}

	/**
	 * Four bytes go into an int, so values from 0x80000000 upward return as negative numbers. The
	 * method below does the same.
	 */
	public int getCCOf1stCylinderOutOfSync()
	{
		return convertToInt(BYTE_PATH_CC_1ST_CYLINDER_OOS, FOUR_BYTES);
	}

	public int getCCOfLastLastCylinderOutOfSync()
	{
		return convertToInt(BYTE_PATH_CC_LASTCYLINDER_OOS, FOUR_BYTES);
	}

	/**
	 * A new parser returns true even when its path-entry byte is zero; the flag changes only after
	 * one of the three secondary-pair getters runs.
	 */
	public boolean isValid() {
		return valid;
	}
}
