package com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIFCPPortID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIFCPCandidateConnectionImpl;

import java.util.List;
import java.util.Vector;

/**
 * Parses the raw result of a PPRC path query. The layout is 2-byte flags at offset 4, the
 * secondary adapter count at 6, and the primary and secondary WWNNs at 8 and 16. Then come one
 * 2-byte ID per secondary adapter from 24, followed by the primary adapter entries, whose offsets
 * depend on that count.
 */
public class NI49QueryParser
{

	private static final int BYTE_FLAGS = 4;
	private static final int BYTE_NUM_SECONDARY_ADAPTERS = 6;
	private static final int BYTE_WWNN_PRIMARY = 8;
	private static final int BYTE_WWNN_SECONDARY = 16;
	private static final int BYTE_SECONDARY_ADAPTER_START = 24;
	// Part of the offset from the adapter entry count to the primary adapter entries; the constructor adds 2 more bytes.
	private static final int OFFSET_PRIMARY_ADAPTER_BITMAP = 2;

	// Array of bitmasks to mask a given bit in a byte.
	private final static int[] MASK_BIT = { 0x80, 0x40, 0x20, 0x10, 0x08, 0x04,
			0x02, 0x01 };

	private int byteNumSystemAdapterEntries = -1;
	private int bytePrimaryAdapterStart = -1;
	private int bitmapSize = -1; // bitmap size in bytes
	
	private byte[] rawData = null;
	
	private int numberOfSecondaryAdapters  = 0;
	
	// Logger to be used in logging
	private final static Logger logger = NILoggerFactory
			.getLogger(com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc.NI49QueryParser.class);
	

	/**
	 * Constructor
	 * 
	 * @param rawData	The rawData that the QueryPPRC command generated.  Assumed to be unsigned.
	 */
	public NI49QueryParser(byte[] rawData)
	{
		this.rawData = rawData;
		
		// dynamic offsets
		numberOfSecondaryAdapters = convertToInt(BYTE_NUM_SECONDARY_ADAPTERS,2);
		// Example: 16 secondary adapters put the primary entry count at 24 + 32 = 56 and the first
		// primary entry at 60. Each entry is then 4 + 2 = 6 bytes long.
		byteNumSystemAdapterEntries = BYTE_SECONDARY_ADAPTER_START  
							+ (2 * numberOfSecondaryAdapters); // 2 bytes per secondary adapter 
		bytePrimaryAdapterStart = byteNumSystemAdapterEntries + OFFSET_PRIMARY_ADAPTER_BITMAP + 2;
		// Rounds up to whole bytes. 12 adapters give a 2-byte bitmap whose last 4 bits are padding.
		bitmapSize = (numberOfSecondaryAdapters + 7) / 8; // 8 bits per byte
		
		
	}

	/**
	 * Get the flags.
	 * 
	 * @return Flags
	 */
	public int getFlags()
	{
		return convertToInt(BYTE_FLAGS,2);
	}

	
	
	/**
	 * Prints to standard output on every call, in addition to returning the value.
	 */
	public long getSecondaryWWNN()
	{
		System.out.println(" secondary wwnn " + convertToLong(BYTE_WWNN_SECONDARY, 8));
		return convertToLong(BYTE_WWNN_SECONDARY, 8);
	}

	
	public long getPrimaryWWNN()
	{
		System.out.println(" primary wwnn " + convertToLong(BYTE_WWNN_PRIMARY, 8));
		return convertToLong(BYTE_WWNN_PRIMARY, 8);
	}
	

	public List getValidConnections(NIESSID primarySystemId,NIESSID secondarySystemId)
	{
		List list = new Vector();
		// check if primary has a valid path
		int numberOfPrimaryAdapterEntries = convertToInt(byteNumSystemAdapterEntries, 2);
		
		logger.trace(" number of adapt entries " + numberOfPrimaryAdapterEntries);
		// primary adapters start after the secondary adapters, so we simply add the # of secondary adapter to the number of adapter
		// entries
		
		int secondaryAdapterIds[] = new int[numberOfSecondaryAdapters];
		// The IDs are kept in wire order, so bit n of a primary entry's bitmap maps to
		// secondaryAdapterIds[n].
		for( int i =0; i < numberOfSecondaryAdapters; i++)
		{
			// we have to read each of the secondary adapters, because secondary id could be any value
			
			secondaryAdapterIds[i] = convertToInt(BYTE_SECONDARY_ADAPTER_START + (i * 2), 2);
		}
		
		
		for (int i = 0; i < numberOfPrimaryAdapterEntries; i++)
		{
			// we extract the primary adapter id, the connectable bit 
			int entryStart = bytePrimaryAdapterStart + ((bitmapSize + 4) * i); // 4 bytes in front of bitmap
			// Each entry holds the primary adapter ID in its first two bytes and a connectable
			// status in the next two. Only status 0 yields candidates; any other value skips the
			// entry.
			int connectableStatus = convertToInt(entryStart + 2,2);
			if( 0 == connectableStatus )
			{
				// this means we can connect
				NIFCPPortID primaryPort = new NIFCPPortID(primarySystemId,convertToInt(entryStart, 2));
			
				Vector elementsForEachSecondary = getNthElementForSecondaryPort(  entryStart );
				for( int j = 0; j < elementsForEachSecondary.size(); j++ )
				{
					// Padding bits in the last bitmap byte do not map to an adapter and are skipped.
					int secondaryIndex = ((Integer)elementsForEachSecondary.get(j)).intValue();
					if (secondaryIndex >= numberOfSecondaryAdapters)
					{
						continue;
					}
					NIFCPPortID secondaryPort = new NIFCPPortID(secondarySystemId, secondaryAdapterIds[secondaryIndex]);
					list.add(new NIFCPCandidateConnectionImpl(primaryPort,secondaryPort));
					logger.debug_general("CS >>>  FCP Candidate: " + Integer.toHexString(primaryPort.getPortID()) + " -> " + Integer.toHexString(secondaryPort.getPortID()));
				}
			}
		}		
		
		return list;
	}
	
	/**
	 * This gets the nth element for the 
	 * secondary port, where  N is the number of secondary ports
	 * 
	 * @param entryStart Byte offset of the primary adapter entry
	 * @return Zero-based indexes of the secondary adapters whose bit is set in the entry's bitmap
	 */
	Vector getNthElementForSecondaryPort( int entryStart )
	{
		// Indexes are added in ascending order: bytes in order, most significant bit first.
		Vector candidateIds = new Vector();
		
		for( int i = 0; i < bitmapSize; i++ )
		{
			// the bitmapStart is dependent upon the # of secondaries as well as the number of system adapter entries.
			int bitmapByte = convertToInt(entryStart + 4 + i, 1);
			if ( 0 == bitmapByte)
			{
				// no entries
				continue;
				
			}
			else
			{
				// we actually have some candidates
				if( (bitmapByte & 128) > 0)
				{
					// Bit 0x80 of bitmap byte i is adapter i * 8. For example, byte 1 holding 0x41
					// yields indexes 9 and 15.
					candidateIds.add( new Integer(i * 8 + 1 - 1));  // -1 because we start from zero
				}
				if ((bitmapByte & 64) > 0)
				{
					candidateIds.add(new Integer(i * 8 + 2 - 1));
				}
				if ((bitmapByte & 32) > 0)
				{
					candidateIds.add(new Integer(i * 8 + 3 - 1));
				}
				if ((bitmapByte & 16) > 0)
				{
					candidateIds.add(new Integer(i * 8 + 4 - 1));
				}
				if ((bitmapByte & 8) > 0)
				{
					candidateIds.add(new Integer(i * 8 + 5 - 1));
				}
				if ((bitmapByte & 4) > 0)
				{
					candidateIds.add(new Integer(i * 8 + 6 - 1));
				}
				if ((bitmapByte & 2) > 0)
				{
					candidateIds.add(new Integer(i * 8 + 7 - 1));
				}
				if ((bitmapByte & 1) > 0)
				{
					candidateIds.add(new Integer(i * 8 + 8 - 1));
				}				
			}

		}
		return candidateIds;
	}

	

	/**
	 * Convert the byte array to an int value.  This method assumes that there
	 * are a maximum of 4 bytes comprising the value (and thus, that the
	 * maximum value possible is 2^32-1).
	 * 
	 * @param start	 Offset indicating the position of the byte[] containing the value to extract.
	 * @param size    The number of bytes in the byte[] to process starting at start
	 * @return Value represented by the byte[]
	 */
	private int convertToInt(final int start, final int size)
	{
		int value = 0;
		
		int pos = start;
		
		
		
		assert ((0 < size) && (size <= 4));
		

		// Big-endian: the first byte gets the largest shift. The shifted bytes never overlap, so
		// += gives the same result as |.
		for (int i = size-1; i >= 0; i--)
		{
			value += unsignedByteToInt(rawData[pos++]) << (8*i);
		}

		return value;
	}

	
	/**
	 * Convert an unsigned byte to an int value
	 * 
	 * @param b Byte to convert
	 * @return value
	 */
	public static int unsignedByteToInt(byte b) {
		// (byte) 0xFE becomes 254 instead of -2.
		return (int) b & 0xFF;
	}	


	/**
	 * Convert the byte array to an long value.  This method assumes that there
	 * are a maximum of 8 bytes comprising the value (and thus, that the
	 * maximum value possible is 2^64-1).
	 * 
	 * @param start	 Offset indicating the position of the byte[] containing the value to extract.
	 * @param size    The number of bytes in the byte[] to process starting at start
	 * @return Value represented by the byte[]
	 */
	private long convertToLong(final int start, final int size)
	{
		assert ((0 < size) && (size <= 8));
		
		long value = 0;
		

		for (int i = 0; i < size; i++)
		{
			value = value << 8 | (rawData[start + i] & 0xFF);
		}

		
		return value;
	}
	
	

}
