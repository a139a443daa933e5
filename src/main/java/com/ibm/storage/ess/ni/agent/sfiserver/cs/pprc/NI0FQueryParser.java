package com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc;

import com.ibm.storage.ess.ni.util.NIAsciiEbcdicConverter;

/**
 * Utility class providing convenience methods for extracting the data from the
 * byte stream that comprises the Query PPRC Query Results.
 */
public class NI0FQueryParser
{

	/**
	 * Same bit value as MASK_CASCADING, so the two can only be told apart by which flag byte they
	 * are applied to.
	 */
	public static final byte MASK_TRUSTED_PRIME_FOR_RESYNC = (byte) 0x01;

	public static final byte MASK_CASCADING                = (byte) 0x01; 

	public static final byte MASK_SECONDARY_READ_ENABLED = (byte) 0x04;

	/**
	 * Mask for the bits representing the PPRC state for this volume
	 */
	public static final byte MASK_PPRC_STATE = (byte) 0x38;
	
	/**
	 * PPRC extended distance state value
	 */
	public static final byte PPRC_STATE_EXTENDED_DISTANCE = (byte) 0x08;

	/**
	 * PPRC synchronous state
	 */
	public static final byte PPRC_STATE_SYNCHRONOUS = (byte) 0x00;

	/**
	 * PPRC Synchronous first pass state (extended distance)
	 */
	public static final byte PPRC_STATE_EXTENDED_DISTANCE_FIRST_PASS = (byte) 0x28;

	/**
	 * Pair state value indicating that the volume is not paired.
	 */
	public static final byte PAIR_STATE_NONE = 0x00;

	/**
	 * Pair state value indicating that copy is pending between the primary and
	 * secondary volumes.
	 */
	public static final byte PAIR_STATE_COPY_PENDING = 0x01;

	/**
	 * Pair state value indicating that a full copy is in progress or complete
	 * between the primary and secondary volumes.
	 */
	public static final byte PAIR_STATE_FULL_COPY = 0x02;

	/**
	 * Pair state value indicating that copy is suspended between the primary
	 * and secondary volumes due to a host induced suspend on the primary volume
	 * or path resource.
	 */
	public static final byte PAIR_STATE_SUSPENDED_HOST_PRIMARY = 0x03;

	/**
	 * Pair state value indicating that copy is suspended between the primary
	 * and secondary volumes due to a host induced suspend on the secondary
	 * volume or path resource.
	 */
	public static final byte PAIR_STATE_SUSPENDED_HOST_SECONDARY = 0x04;

	/**
	 * Pair state value indicating that copy is suspended between the primary
	 * and secondary volumes due to special processing initiated on the primary
	 * control unit as a result of updates to the secondary volume.
	 */
	public static final byte PAIR_STATE_SUSPENDED_PRIMARY_CU_UPDATE_SECONDARY = 0x05;

	/**
	 * Pair state value indicating that copy is suspended between the primary
	 * and secondary volumes due to an internal condition.
	 */
	public static final byte PAIR_STATE_SUSPENDED_INTERNAL_CONDITION = 0x06;

	/**
	 * Pair state value indicating that copy is suspended between the primary
	 * and secondary volumes due to a special processing condition initiated on
	 * the secondary control unit as a result of updates at the secondary site.
	 */
	public static final byte PAIR_STATE_SUSPENDED_SECONDARY_CU_STATE_CHANGE = 0x07;

	/**
	 * Pair state value indicating that copy is suspended between the primary
	 * and secondary volumes due to an internal condition at the secondary
	 * volume.
	 */
	public static final byte PAIR_STATE_SUSPENDED_SECONDARY_INTERNAL = 0x08;

	/**
	 * Pair state value indicating that copy is suspended between the primary
	 * and secondary volumes due to an IML operation performed at the basic
	 * control unit level.
	 */
	public static final byte PAIR_STATE_SUSPENDED_IML = 0x09;

	/**
	 * Pair state value indicating that copy is suspended between the primary
	 * and secondary volumes due to a host freeze with consistency group
	 * processing option request directed at a volume in this pair.
	 */
	public static final byte PAIR_STATE_SUSPENDED_HOST_FREEZE = 0x0A;

	/**
	 * Last of the pair state values, which run without gaps from 0x00 to 0x0B.
	 */
	public static final byte PAIR_STATE_VOLUME_NOT_CONFIGURED = 0x0B;
	
	/**
	 * Path status value indicating that there is a path in the table that has
	 * not yet been established.
	 */
	public static final byte PATH_STATUS_NONE = 0x00;

	/**
	 * Path status value indicating that the path has been established over an
	 * ESCON connection.
	 */
	public static final byte PATH_STATUS_ESTABLISHED_ESCON = 0x01;

	/**
	 * Path status value indicating that the path failed initialization.
	 */
	public static final byte PATH_STATUS_INITIALIZATION_FAILED = 0x02;

	/**
	 * Path status value indicating that the path timed out due to a night on
	 * the secondary control unit or a configuration error between the primary
	 * and secondary control units.
	 */
	public static final byte PATH_STATUS_TIME_OUT = 0x03;

	/**
	 * Path status value indicating that the path was made unavailable due to a
	 * resource at the primary control unit.
	 */
	public static final byte PATH_STATUS_PRIMARY_RESOURCE_UNAVAILABLE = 0x04;

	/**
	 * Path status value indicating that the path was made unavailable due to a
	 * resource at the secondary control unit.
	 */
	public static final byte PATH_STATUS_SECONDARY_RESOURCE_UNAVAILABLE = 0x05;

	/**
	 * Path status value indicating that the path attempt failed due to a
	 * mismatch in the serial number or LSS number between the primary and
	 * secondary control units.
	 */
	public static final byte PATH_STATUS_SECONDARY_CU_SEQUENCE_OR_LSS_NUM_MISMATCH = 0x06;

	/**
	 * Path status value indicating that the path attempt failed due to a
	 * mismatch in the SSID between the primary and secondary control units.
	 */
	public static final byte PATH_STATUS_SECONDARY_CU_SSID_MISMATCH = 0x07;

	/**
	 * Path status value indicating that the path was terminated by command
	 * while the path connection was verified.
	 */
	public static final byte PATH_STATUS_ESCON_OFFLINE = 0x08;

	/**
	 * Path status value indicating that the path failed to establish
	 * communication with the secondary control unit, but rety is possible.
	 */
	public static final byte PATH_STATUS_ESTABLISH_FAILED_WITH_RETRY = 0x09;

	/**
	 * Path status value indicating that the path failed due to an invalid port
	 * state encountered while building the interface address.
	 */
	public static final byte PATH_STATUS_PORT_STATE_INVALID = 0x0A;

	/**
	 * Path status value indicating that the path failed due to a configuration
	 * error.
	 */
	public static final byte PATH_STATUS_CONFIGURATION_ERROR = 0x10;

	/**
	 * Path status value indicating that the path has been established over an
	 * FCP connection.
	 */
	public static final byte PATH_STATUS_ESTABLISHED_FCP = 0x13;

	/**
	 * Path status value indicatin that the FCP link is down.
	 */
	public static final byte PATH_STATUS_FCP_LINK_DOWN = 0x14;

	/**
	 * Path status value indicating that the path has failed due to session
	 * timer expiration for the FCP connection.
	 */
	public static final byte PATH_STATUS_FCP_RETRY_EXCEEDED = 0x15;

	/**
	 * Path status value indicating that the given secondary port is not PPRC
	 * capable.
	 */
	public static final byte PATH_STATUS_FCP_SECONDARY_NOT_PPRC_CAPABLE = 0x16;

	/**
	 * Path status value indicating that the given secondary port is not
	 * available.
	 */
	public static final byte PATH_STATUS_FCP_SECONDARY_UNAVAILABLE = 0x17;

	/**
	 * Path status value indicating that a port login attempt was made from a
	 * devide that had exceeded the primary port login limit.
	 */
	public static final byte PATH_STATUS_FCP_PRIMARY_LOGIN_EXCEEDED = 0x18;

	/**
	 * Path status value indicating that a port login attempt was made from a
	 * device that had exceeded the secondary port login limit.
	 */
	public static final byte PATH_STATUS_FCP_SECONDARY_LOGIN_EXCEEDED = 0x19;

	/**
	 * Array of bitmasks to mask a given bit in a byte.
	 */
	private final static byte[] MASK_BIT_NUMS = { (byte) 0x80, (byte) 0x40,
			(byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02,
			(byte) 0x01 };

	/**
	 * Byte offset to the volume copy state byte.
	 */
	private final static int BYTE_VOLUME_COPY_STATE = 0;

	/**
	 * Byte offset to flag byte 1.
	 */
	private final static int BYTE_FLAG_1 = 1;

	/**
	 * Byte offset to the FB volume codes byte.
	 */
	private final static int BYTE_VOLUME_CODES_FB = 2;

	/**
	 * Byte offset to flag byte 2 which indicates if there is a defer freeze in
	 * progress, if the volume pair has failed due to a problem in PPRC links,
	 * or if there are path resources disabled.
	 */
	private final static int BYTE_FLAG_2 = 3;

	/**
	 * Byte offset to the primary LSS number.
	 */
	private final static int BYTE_LSS_PRIMARY = 4;

	/**
	 * Byte offset to the primary volume number.
	 */
	private final static int BYTE_VOLUME_PRIMARY = 5;

	/**
	 * Byte offset to the secondary LSS number.
	 */
	private final static int BYTE_LSS_SECONDARY = 6;

	/**
	 * Byte offset to the secondary volume number.
	 */
	private final static int BYTE_VOLUME_SECONDARY = 7;

	/**
	 * Byte offset to the short relationship ID assigned by the control unit to
	 * this PPRC pair. This number must be unique among pairs having secondary
	 * volumes in the same secondary LSS.
	 */
	private final static int BYTE_PPRC_ID = 8;

	/**
	 * Byte offset to flag byte 3, used to indicate certain operating modes or
	 * conditions.
	 */
	private final static int BYTE_FLAG_3 = 10;

	/**
	 * Byte offset to the serial number and LSS number for the primary control
	 * unit.
	 */
	private final static int BYTE_CU_SEQUENCE_PRIMARY = 12;

	/**
	 * Byte offset to the SSID for the primary control unit.
	 */
	private final static int BYTE_CU_SSID_PRIMARY = 22;

	/**
	 * Byte offset to the serial number and LSS number for the secondary control
	 * unit.
	 */
	private final static int BYTE_CU_SEQUENCE_SECONDARY = 26;

	/**
	 * Byte offset to the SSID for the secondary control unit.
	 */
	private final static int BYTE_CU_SSID_SECONDARY = 36;

	/**
	 * Byte offset to the time or pending tracks, as indicated in the suspend
	 * flag (bit 3 in flag byte 1).
	 */
	private final static int BYTE_MULTI_USE_SUSPEND_TIME_OR_PENDING_TRACKS = 42;

	/**
	 * Byte offset to the volume information flags.
	 */
	private final static int BYTE_FLAGS_VOLUME_INFORMATION = 50;

	/**
	 * Byte offset to the track size.
	 */
	private final static int BYTE_TRACK_SIZE = 51;

	/**
	 * Byte offset to the total number of FB tracks between the primary and
	 * secondary LSSs.
	 */
	private final static int BYTE_NUM_TRACKS = 54;

	/**
	 * Byte offset to the count of valid control units for this volume pair or
	 * volume.
	 */
	private final static int BYTE_COUNT_VALID_CU = 59;

	/**
	 * Byte offset to the serial number and LSS number for each of the four
	 * secondary control units for this volume.
	 */
	private final static int[] BYTE_PATH_CU_SEQUENCE_SECONDARY = { 62, 142,
			222, 302 };

	/**
	 * Byte offset to the SSID for each of the four secondary control units for
	 * this volume.
	 */
	private final static int[] BYTE_PATH_CU_SSID_SECONDARY = { 72, 152, 232,
			312 };

	/**
	 * Byte offset to the LSS unique portion of the secondary SAID for each of
	 * the four secondary control units for this volume.
	 */
	private final static int[] BYTE_PATH_LSS_SECONDARY = { 74, 154, 234, 314 };

	/**
	 * Byte offset to the valid entry count byte for each of the four secondary
	 * control units for this volume.
	 */
	private final static int[] BYTE_PATH_NUM_VALID_ENTRIES = { 75, 155, 235,
			315 };

	/**
	 * Byte offset to each of the eight possible primary adapter IDs for each of
	 * the four sets of paths to secondary control units.
	 */
	private final static int[][] BYTE_PATH_SAID_PRIMARY = {
			{ 76, 84, 92, 100, 108, 116, 124, 132 },
			{ 156, 164, 172, 180, 188, 196, 204, 212 },
			{ 236, 244, 252, 260, 268, 276, 284, 292 },
			{ 316, 324, 332, 340, 348, 356, 364, 372 } };

	/**
	 * Byte offset to each of the eight possible secondary adapter IDs for each of
	 * the four sets of paths to secondary control units.
	 */
	private final static int[][] BYTE_PATH_SAID_SECONDARY = {
			{ 80, 88, 96, 104, 112, 120, 128, 136 },
			{ 160, 168, 176, 184, 192, 200, 208, 216 },
			{ 240, 248, 256, 264, 272, 280, 288, 296 },
			{ 320, 328, 336, 344, 352, 360, 368, 376 } };

	/**
	 * Byte offset to the status byte for each of the eight possible
	 * plexes per adapter for each of the four sets of paths to secondary control units.
	 */
	private final static int[][] BYTE_PATH_STATUS = {
			{ 83, 91, 99, 107, 115, 123, 131, 139 },
			{ 163, 171, 179, 187, 195, 203, 211, 219 },
			{ 243, 251, 259, 267, 275, 283, 291, 299 },
			{ 323, 331, 339, 347, 355, 363, 371, 379 } };

	/**
	 * Byte offset to the wwnn of the primary control unit.
	 */
	private final static int BYTE_PATH_WWNN_PRIMARY = 384;

	/**
	 * Byte offset to the wwnn of the secondary control unit.
	 */
	private final static int[] BYTE_PATH_WWNN_SECONDARY = { 392, 400, 408, 416 };

	/**
	 * The raw data that this NI0FQueryParser is interacting with.
	 */
	private byte[] rawData = null;

	/**
	 * Constructor
	 * 
	 * @param rawData   The rawData that the QueryPPRC command generated.  Assumed to be unsigned.
	 */
	public NI0FQueryParser(byte[] rawData)
	{
		// The array is kept by reference, not copied, and its length is not checked here. Reading
		// every field needs at least 424 bytes, because the last secondary WWNN spans offsets 416
		// to 423. A shorter buffer fails only when a getter reads past its end, with
		// ArrayIndexOutOfBoundsException.
		this.rawData = rawData;
	}

	/**
	 * Get the Primary Volume number.
	 * 
	 * @return Primary Volume number
	 */
	public int getPrimaryVolumeNumber()
	{
		// The byte is sign-extended when widened, so raw values 0x80 to 0xFF come back as -128 to
		// -1; for example 0x90 is returned as -112. The other single-byte getters behave the same
		// way.
		return rawData[BYTE_VOLUME_PRIMARY];
	}

	/**
	 * Get the Secondary Volume Number.
	 * 
	 * @return Secondary Volume Number.
	 */
	public int getSecondaryVolumeNumber()
	{
		return rawData[BYTE_VOLUME_SECONDARY];
	}

	/**
	 * Get the Primary LSS number.
	 * 
	 * @return Primary LSS number
	 */
	public int getPrimaryLssNumber()
	{
		return rawData[BYTE_LSS_PRIMARY];
	}

	
	/**
	 * Get the Secondary LSS number.
	 * 
	 * @return Secondary LSS number
	 */
	public int getSecondaryLssNumber()
	{
		return rawData[BYTE_LSS_SECONDARY];
	}


	/**
	 * Get the volume remote copy state.  This value will be a bitmask.
	 * 
	 * @return Volume remote copy state.   
	 */
	public byte getVolumeRemoteCopyState()
	{
		return rawData[BYTE_VOLUME_COPY_STATE];
	}
	

	/**
	 * Get the first flag byte.  This value will be a bit mask.
	 * 
	 * @return First flag byte.
	 */
	public byte getFlagByte1()
	{
		return rawData[BYTE_FLAG_1];
	}

	/**
	 * Get the second flag byte.
	 * 
	 * @return Second flag byte. 
	 */
	public byte getFlagByte2()
	{
		return rawData[BYTE_FLAG_2];
	}

	
	/**
	 * Get the third flag byte.  This value will be a bit mask.
	 * 
	 * @return Third flag byte.
	 */
	public byte getFlagByte3()
	{
		return rawData[BYTE_FLAG_3];
	}
	
	
	/**
	 * Get the FB volume codes byte.
	 * 
	 * @return FB volume codes byte. 
	 */
	public byte getFBVOlumeCodes()
	{
		return rawData[BYTE_VOLUME_CODES_FB];
	}


	/**
	 * Get the PPRC id, read from two bytes.
	 * 
	 * @return PPRC id.
	 */
	public int getPPRCID()
	{
		// Reads the two bytes at offsets 8 and 9, most significant first, so 0x01 0x2C gives 300.
		return convertToInt(BYTE_PPRC_ID, 2);
	}

	/**
	 * Get the primary control unit sequence number.
	 * 
	 * @return Primary control unit sequence number
	 */
	public String getPrimaryCUSequence()
	{
		// Only the last five characters of the ten-byte field are read, here offsets 17 to 21.
		// They end just before the primary SSID at 22.
		return convertSequenceNumber(BYTE_CU_SEQUENCE_PRIMARY);
	}


	/**
	 * Get the Primary SSID.
	 * 
	 * @return Primary SSID
	 */
	public int getPrimarySSID()
	{
		return convertToInt(BYTE_CU_SSID_PRIMARY, 2);
	}


	/**
	 * Get the secondary control unit sequence number.
	 * 
	 * @return Secondary control unit sequence number
	 */
	public String getSecondaryCUSequence()
	{
		// Reads offsets 31 to 35, ending just before the secondary SSID at 36.
		return convertSequenceNumber(BYTE_CU_SEQUENCE_SECONDARY);
	}
	

	/**
	 * Get the secondary SSID.
	 * 
	 * @return Secondary SSID.
	 */
	public int getSecondarySSID()
	{
		return convertToInt(BYTE_CU_SSID_SECONDARY, 2);
	}
	

	/**
	 * Get the number of out of sync tracks.   Will be -1 if the volume is not
	 * suspended with the track count.
	 * 
	 * @return Number of out of sync tracks.
	 */
	public long getOutOfSyncTracks()
	{
		long tracks = -1;
		// MASK_BIT_NUMS counts bits from the most significant end, so index 3 is 0x10 in flag byte
		// 1. This bit decides how the eight bytes at offset 42 are read. getSuspensionTime makes
		// the opposite test, so for a given buffer exactly one of the two methods reads the field
		// and the other returns -1.
		boolean isTimeValue = (rawData[BYTE_FLAG_1] & MASK_BIT_NUMS[3]) != 0;
		
		if(!isTimeValue)
		{
			// Reads offsets 42 to 49 as a signed long. A field with all bits set also returns -1,
			// which cannot be told apart from the not-applicable result.
			tracks = convertToLong(BYTE_MULTI_USE_SUSPEND_TIME_OR_PENDING_TRACKS, 8);
		}
		
		return tracks;
	}
	

	/**
	 * Get the suspension time.  
	 * 
	 * @return Suspension time.
	 */
	public long getSuspensionTime()
	{
		long time = -1;
		// Same flag test as in getOutOfSyncTracks, with the branch inverted.
		boolean isTimeValue = (rawData[BYTE_FLAG_1] & MASK_BIT_NUMS[3]) != 0;
		
		if(isTimeValue)
		{
			time = convertToLong(BYTE_MULTI_USE_SUSPEND_TIME_OR_PENDING_TRACKS, 8);
		}
		
		return time;
	}
	
	
	/**
	 * Get the volume information flags.
	 * 
	 * @return Volume information flags.
	 */
	public byte getVolumeInformationFlags()
	{
		return rawData[BYTE_FLAGS_VOLUME_INFORMATION];
	}
	

	/**
	 * Get the track size.
	 * 
	 * @return Track size.
	 */
	public int getTrackSize()
	{
		return convertToInt(BYTE_TRACK_SIZE, BYTE_NUM_TRACKS - BYTE_TRACK_SIZE);
	}


	/**
	 * Get the number of tracks.
	 * 
	 * @return Number of tracks.
	 */
	public int getNumTracks()
	{
		// Four bytes are read into a signed int, so a count with the top bit set comes back
		// negative.
		return convertToInt(BYTE_NUM_TRACKS, 4);
	}
	

	/**
	 * Get the number of valid control units.
	 * 
	 * @return Number of valid control units.
	 */
	public byte getValidControlUnitCount()
	{
		return rawData[BYTE_COUNT_VALID_CU];
	}
	
	
	/**
	 * Get the secondary control unit sequence number for the path table indexed by pathIndex.
	 * 
	 * @param pathIndex   The path index (valid values are 0-3).
	 * @return CU sequence number
	 */
	public String getPathSecondaryCUSequenceNum(int pathIndex)
	{
		// pathIndex must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException from the
		// offset table. Each of the four path tables is 80 bytes long, starting at 62. Within a
		// table the sequence field is at the start, the SSID at +10, the LSS at +12, the entry
		// count at +13, and eight 8-byte entries begin at +14.
		return convertSequenceNumber(BYTE_PATH_CU_SEQUENCE_SECONDARY[pathIndex]);
	}
	

	/**
	 * Get the secondary SSID for the path table indexed by pathIndex.
	 * 
	 * @param pathIndex   The path index (valid values are 0-3).
	 * @return Secondary SSID
	 */
	public int getPathSecondarySSID(int pathIndex)
	{
		return convertToInt(BYTE_PATH_CU_SSID_SECONDARY[pathIndex], 2);
	}
	
	/**
	 * Get the secondary LSS number for the path table indexed by pathIndex.
	 *  
	 * @param pathIndex The path index (valid values are 0-3).
	 * @return LSS number;
	 */
	public byte getPathSecondaryLSSNumber(int pathIndex)
	{
		return rawData[BYTE_PATH_LSS_SECONDARY[pathIndex]];
	}


	/**
	 * Get the number of path entries defined
	 * 
	 * @param pathIndex The path index (valid values are 0-3).
	 * @return Number of path entries.
	 */
	public byte getPathCount(int pathIndex)
	{
		// getPrimarySAID, getSecondarySAID and getPathStatus do not consult this count. They read
		// any of the eight entry slots, whether or not it is counted as valid.
		return rawData[BYTE_PATH_NUM_VALID_ENTRIES[pathIndex]];
	}
	
	
	/**
	 * Get the primary SAID for the specified index.
	 * 
	 * @param pathIndex The path table index
	 * @param index     The index in the path table indexed by pathIndex
	 * 
	 * @return Primary SAID
	 */
	public int getPrimarySAID(int pathIndex,
							  int index)
	{
		// index must be 0 to 7. Entries are 8 bytes apart within a table, so pathIndex 1, index 2
		// reads offsets 172 and 173.
		return convertToInt(BYTE_PATH_SAID_PRIMARY[pathIndex][index], 2);
	}
	

	/**
	 * Get the secondary SAID for the specified index.
	 * 
	 * @param pathIndex The path table index
	 * @param index     The index int the path table indexed by pathIndex
	 * 
	 * @return Secondary SAID
	 */
	public int getSecondarySAID(int pathIndex,
								int index)
	{
		// The secondary SAID sits 4 bytes after the primary SAID in the same entry, for example at
		// 80 for the entry starting at 76.
		return convertToInt(BYTE_PATH_SAID_SECONDARY[pathIndex][index], 2);
	}
	

	/**
	 * Get path status at indicated index.
	 * 
	 * @param pathIndex The path index
	 * @param index     The index in the path table indexed by pathIndex
	 * @return Path status.
	 */
	public byte getPathStatus(int pathIndex,
							  int index)
	{
		// The status byte is the last byte of each 8-byte entry, at entry start + 7. It is meant
		// to be compared with the PATH_STATUS_ constants.
		return rawData[BYTE_PATH_STATUS[pathIndex][index]];
	}

	/**
	 * Extract the characters composing the byte[] for a control unit sequence
	 * number, read as the 5 bytes at offsets 5 to 9 from the indicated location.
	 * 
	 * @param startPos  The location in the buffer where the number starts (as a byte offset).
	 * @return          The string representation of the control unit sequence number.
	 */
	private String convertSequenceNumber(final int startPos)
	{
		StringBuffer buffer = new StringBuffer();
		
		// Offsets 5 to 9 from startPos are the second half of the ten-byte field; the first five
		// bytes are skipped.
		for(int i = 5; i < 10; i++)
		{
			
		 	// Each byte is translated from EBCDIC to ASCII on its own, so the result always has
		 	// exactly five characters.
		 	buffer.append((char)NIAsciiEbcdicConverter.convertToASCII( rawData[startPos + i]));
		}
		
		
		return buffer.toString();
	}
	

	/**
	 * Get the WWNN for the primary control unit.
	 * 
	 * @return The wwnn of the primary cu.
	 */
	public long getPrimaryCUWWNN()
	{
		// Reads offsets 384 to 391 as a signed long, so a WWNN whose first byte is 0x80 or higher
		// comes back negative.
		return convertToLong(BYTE_PATH_WWNN_PRIMARY, 8);
	}


	/**
	 * Get the wwnn for the secondary control unit identified by the pathIndex.
	 * 
	 * @param pathIndex The path index
	 * @return the wwnn for the secondary cu.
	 */
	public long getSecondaryCUWWNN(int pathIndex)
	{
		// The secondary WWNNs follow the primary one in 8-byte steps; pathIndex 2 reads offsets
		// 408 to 415.
		return convertToLong(BYTE_PATH_WWNN_SECONDARY[pathIndex], 8);
	}



	/**
	 * Convert the byte array to an int value.  This method assumes that there
	 * are a maximum of 4 bytes comprising the value (and thus, that the
	 * maximum value possible is 2^32-1).
	 * 
	 * @param start  Offset indicating the position of the byte[] containing the value to extract.
	 * @param size   The number of bytes in the byte[] to process starting at start
	 * @return Value represented by the byte[]
	 */
	private int convertToInt(final int start, final int size)
	{
		// The assert is checked only when assertions are enabled. Otherwise a size above 4 shifts
		// the earlier bytes out of the int and only the last four remain, and size 0 returns 0. A
		// 4-byte value whose first byte is 0x80 or above comes back negative, because int is
		// signed.
		assert ((0 < size) && (size <= 4));
		
		int value = 0;
		
		int pos = start;

		for (int i = 0; i < size; i++)
		{
			// << binds tighter than |, so the bytes read so far move up 8 bits before the next one
			// is added: 0x01 then 0x2C gives 0x012C = 300. The & 0xFF stops a sign-extended byte
			// from setting all the high bits.
			value = value << 8 | (rawData[pos++] & 0xFF);
		}

		return value;
	}


	/**
	 * Convert the byte array to an long value.  This method assumes that there
	 * are a maximum of 8 bytes comprising the value (and thus, that the
	 * maximum value possible is 2^64-1).
	 * 
	 * @param start  Offset indicating the position of the byte[] containing the value to extract.
	 * @param size   The number of bytes in the byte[] to process starting at start
	 * @return Value represented by the byte[]
	 */
	private long convertToLong(final int start, final int size)
	{
		// The assert is checked only when assertions are enabled. When all 8 bytes are used, a
		// first byte of 0x80 or above gives a negative long.
		assert ((0 < size) && (size <= 8));
		
		long value = 0;
		
		for(int i = 0; i < size; i++)
		{
			// Big-endian, as in convertToInt; the & 0xFF stops a negative byte from filling the
			// upper 56 bits with ones.
			value = value << 8 | (rawData[start + i] & 0xFF); 
		}

		
		return value;
	}

	
}
