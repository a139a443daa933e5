/*
 * Turns the raw performance responses returned for a list of volumes into
 * NIVolumePerformanceResultImpl objects, storing them in the order they arrive. The caller builds
 * the object with the requested volumes, which fixes how many results are expected, then passes
 * each NIResponseData to buildResults. buildResults walks every response in the packet and hands
 * each one to convertRawData, which either decodes the fixed-layout output record at fixed offsets
 * or produces an error result. The results array and the recievedResponses counter persist across
 * calls, so several packets can fill the array in turn until resultsComplete reports that the
 * expected count has been reached.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.performance;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.results.NIVolumePerformanceResultImpl;

import java.util.Calendar;

public class NIVolumeResultBuilder implements NIResultsBuilder
{
    // Provided information needed to Parse the data
    protected int numbResponses;
    /**
     * Running count of results stored so far across every buildResults call. It is also the next
     * free slot in results, so it must never exceed numbResponses or the store throws
     * ArrayIndexOutOfBoundsException.
     */
    protected int recievedResponses = 0;
    
    // To store the results
    protected NIVolumePerformanceResultImpl[] results;

    // To store the ESSID of the ESS
    protected NIESSID essID;
    // To store the volume IDs of the volumes
    protected NIVolumeID[] volumes;
    
    // Offsets within the output data to get the appropriate data
    protected static final int VOLUME_DEVICE_ADDRESS_INDEX = 0x01;
    /**
     * These offsets count from getIndexToOutputData, not from the start of the raw buffer, and
     * most name the first byte of a 4-byte counter, so they step by 4. For example, the read
     * normal request count occupies output bytes 0x04 to 0x07 and its hits count occupies 0x08 to
     * 0x0b.
     */
    protected static final int VOLUME_READ_NORMAL_REQUESTS_INDEX = 0x04;  
    protected static final int VOLUME_READ_NORMAL_REQUESTS_HITS_INDEX = 0x08;  
    protected static final int VOLUME_WRITE_NORMAL_REQUESTS_INDEX = 0x0c;  
    protected static final int VOLUME_DASD_FAST_WRITE_REQUESTS_HITS_INDEX = 0x10;
    protected static final int VOLUME_READ_SEQUENTIAL_REQUESTS_INDEX = 0x14;
    protected static final int VOLUME_READ_SEQUENTIAL_REQUESTS_HITS_INDEX = 0x18;
    protected static final int VOLUME_WRITE_SEQUENTIAL_REQUESTS_INDEX = 0x1c;
    protected static final int VOLUME_DASD_FAST_WRITE_SEQUENTIAL_REQUESTS_HITS_INDEX = 0x20;
    protected static final int VOLUME_READ_CACHE_FAST_WRITE_REQUESTS_INDEX = 0x24;
    protected static final int VOLUME_READ_CACHE_FAST_WRITE_REQUESTS_HITS_INDEX = 0x28;
    protected static final int VOLUME_CACHE_FAST_WRITE_REQUESTS_INDEX = 0x2c;
    protected static final int VOLUME_CACHE_FAST_WRITE_REQUESTS_HITS_INDEX = 0x30;
    protected static final int VOLUME_INHIBIT_CACHE_LOADING_REQUESTS_INDEX = 0x34;
    protected static final int VOLUME_BYPASS_CACHE_REQUESTS_INDEX = 0x38;
    protected static final int VOLUME_SEQUENTIAL_DASD_CACHE_TRANSFER_OPERATION_COUNT_INDEX = 0x3c;
    protected static final int VOLUME_DASD_CACHE_TRANSFER_OPERATION_COUNT_INDEX = 0x40;
    protected static final int VOLUME_CACHE_DASD_TRANSFER_OPERATION_COUNT_INDEX = 0x44;
    protected static final int VOLUME_DASD_FAST_WRITE_OPERATIONS_DELAYED_BY_NVS_INDEX = 0x48;
    protected static final int VOLUME_NORMAL_DASD_FAST_WRITE_WRITE_OPERATION_COUNT_INDEX = 0x4c;
    protected static final int VOLUME_NORMAL_SEQUENTIAL_DASD_FAST_WRITE_OPERTAION_COUNT_INDEX = 0x50;
    protected static final int VOLUME_RECORD_CACHE_READ_MISSES_INDEX = 0x54;
    /**
     * Read as 4 bytes, this counter spans 0x59 to 0x5c, ending just before the single cache flag
     * byte at 0x5d, which convertRawData reads separately.
     */
    protected static final int VOLUME_QUICK_WRITE_PROMOTES_INDEX = 0x59;
    protected static final int VOLUME_INCREMENT_INDEX = 0x5d;
    /**
     * Two-byte subsystem id at 0x5e and 0x5f; it is combined with the LSS number from the input
     * area to build the NILSSID.
     */
    protected static final int VOLUME_SSID_INDEX = 0x5e;
    protected static final int VOLUME_IRREGULAR_TRACK_ACCESS_INDEX = 0x60;
    protected static final int VOLUME_IRREGULAR_TRACK_ACCESS_HITS_INDEX = 0x64;
    protected static final int VOLUME_OPERATIONS_DELAYED_BY_CACHE_SPACE_INDEX = 0x68;
    protected static final int VOLUME_LOWER_ITERFACE_ACTIVITY_INDEX = 0x6C;
    /**
     * Single byte; only the value 2 marks the record as carrying extent pool information.
     */
    protected static final int VOLUME_NON_VOLUME_INFO_INDEX = 0x70;
    protected static final int VOLUME_EXTENT_POOL_ID_INDEX = 0x72;
    /**
     * Single bytes: 0x74 holds the extent type code that is compared against EXTENT_TYPE_CKD and
     * EXTENT_TYPE_FB, and 0x75 holds the extent flag bits.
     */
    protected static final int VOLUME_EXTENT_TYPE_INDEX = 0x74;
    protected static final int VOLUME_EXTENT_FLAGS_INDEX = 0x75;
    protected static final int VOLUME_PHYSICAL_STORAGE_READ_OPERATIONS_INDEX = 0x78;
    protected static final int VOLUME_PHYSICAL_STORAGE_WRITE_OPERATIONS_INDEX = 0x7c;
    protected static final int VOLUME_PHYSICAL_STORAGE_BYTES_READ_INDEX = 0x80;
    protected static final int VOLUME_PHYSICAL_STORAGE_BYTES_WRITTEN_INDEX = 0x84;
    protected static final int VOLUME_RECORD_MODE_READ_OPERATIONS_INDEX = 0x88;
    protected static final int VOLUME_TRACKS_READ_FOR_CC_OR_XRC_INDEX = 0x8c;
    protected static final int VOLUME_CONTAMINATING_WRITES_FOR_CC_OR_XRC_INDEX = 0x90;
    protected static final int VOLUME_TRACKS_TRANSFERED_TO_PPRC_PAIR = 0x94;
    protected static final int VOLUME_NVS_SPACE_ALLOCATIONS_INDEX = 0x98;
    protected static final int VOLUME_PHYSICAL_STORAGE_READ_RESPONSE_TIME_INDEX = 0x9c;
    protected static final int VOLUME_PHYSICAL_STORAGE_WRITE_RESPONSE_TIME_INDEX = 0xa0;
    protected static final int VOLUME_BYTES_READ_INDEX = 0xa4;
    protected static final int VOLUME_BYTES_WRITTEN_INDEX = 0xa8;
    protected static final int VOLUME_READ_ACCUMULATED_TIME_INDEX = 0xac;
    protected static final int VOLUME_WRITE_ACCUMULATED_TIME_INDEX = 0xb0;

    // Lengths and offsets of data items
    protected static final int VOLUME_RESULT_LENGTH = 0xc0;
    protected static final int OFFSET_TO_PA_IOCTL_BYTE_COUNT = 0x4a;
    
    // Special definitions
    protected static final int EXTENT_TYPE_CKD = 0x84;
    protected static final int EXTENT_TYPE_FB = 0x04;
    /**
     * Unlike the offsets above, this one counts from getIndexToInputData, the input area of the
     * response, and names the one byte holding the LSS number.
     */
    protected static final int CCW_LSS_ID_INDEX = 0x04;
    
    /** Field length indicators */
    protected static final int VOLUME_1_BYTE_LENGTH = 1;
    /**
     * Byte widths passed to getIntValueFromByteArray. The 16-byte width is used only to step back
     * from the input area to the volume position read on failure.
     */
    protected static final int VOLUME_2_BYTE_LENGTH = 2;
    protected static final int VOLUME_4_BYTE_LENGTH = 4;
    protected static final int VOLUME_16_BYTE_LENGTH = 16;

    /** Return code definitions */
    protected static final int GOOD_STATUS = 0x00;

	/** Logging facility */
	protected static final Logger logger = NILoggerFactory.getLogger(NIVolumeResultBuilder.class);
	

    /** Constructor for subclasses
     * 
     * Creates no result storage and has no volumes
	 */
	protected NIVolumeResultBuilder()
	{
	    // Basically Null constructor
		numbResponses = 0;
		// Leaves results null, so buildResults would fail on its first store unless a subclass
		// allocates the array. With both counters at zero, resultsComplete reports true until a
		// subclass sets numbResponses.
		results = null;
		// To store the ESSID of the ESS
		essID = null;
		// To store the volume IDs of the volumes
		volumes = null;
		logger.debug_general("PERF >>> NIVolumeResultBuilder with an LSS");
	}


    
    /** Constructor for ResultsBuilder for Volumes
     * 
     * Creates the results data structure for NIVolumePerformanceResultImpl
     * @param volumes
     */
    public NIVolumeResultBuilder(NIVolumeID[] volumes)
    {
        // The volume count fixes both the expected number of responses and the array size. A null
        // array throws NullPointerException here, and an empty one fails at volumes[0] below.
        numbResponses = volumes.length;
        results = new NIVolumePerformanceResultImpl[numbResponses];
		// The ESS id comes from the first volume only, and every successful result is built with
		// it, so the volumes are treated as belonging to one ESS.
		essID = volumes[0].getLSS().getESS();
		// To store the volume IDs of the volumes
		this.volumes = volumes;
	    logger.debug_general("PERF >>> NIVolumeResultBuilder with NIVolumeID array "
					+ " Num of expected responses: " + numbResponses);
       
    }

    /** Builds the Volume and the result based on the response given
     * 
     */
    public void buildResults(NIResponseData rawResponseData)
    {
        // Know that there will be one response per volume
        int numResponses = rawResponseData.getIntValueFromByteArray(rawResponseData.getIndexToNumberOfRequests(), VOLUME_1_BYTE_LENGTH);
        // numResponses is the count for this one packet, read from a single byte, while the field
        // numbResponses is the total expected across all packets.
        logger.debug_general("PERF VOL >>> NIVolumeResultBuilder" + " Recieved "
					+ numResponses + " responses for TagID: " + rawResponseData.getPaIoctlTagID());
        
        // The loop converts the current response before testing either exit, so each call stores
        // at least one result, even when the count byte reads 0. With a count of 3, i runs 0, 1
        // and 2, converting three responses and breaking after the third without advancing. With a
        // count of 0, the test 0 >= -1 breaks after the first. A false return from getNextResponse
        // ends the loop early when the packet holds fewer responses than its count says.
        for(int i = 0; ; i++)
        {
            // Build the volume result from the raw response data
            results[recievedResponses++] = convertRawData(rawResponseData);
            // Logs the entry just stored, which sits at recievedResponses - 1 after the
            // post-increment.
            logger.debug_general(results[recievedResponses - 1].toString());
            // All done
            if(i >= (numResponses - 1))
                break;

            // Go and get the next response
            if(rawResponseData.getNextResponse() == false)
                break;
        }
    }
    
    /** Converts the raw data into one element of the result array
     * 
     * @param rawResponseData The response returned from the server to the call
     */
    protected NIVolumePerformanceResultImpl convertRawData(NIResponseData rawResponseData)
    {
        // index marks the start of the output record, and every counter offset is added to it.
        // inIndex marks the start of the input area, which supplies the LSS number on success and
        // the volume position on failure.
        byte [] rawData = rawResponseData.getRawData();
        int index = rawResponseData.getIndexToOutputData();
        int inIndex = rawResponseData.getIndexToInputData();
        
        // Stays true unless one of the two checks below fails, and is passed through unchanged
        // into the successful result.
        boolean responseSuccess = true;
        // See if call was successfully made
        int errorCode = 0;
        // Failure is decided in order. A failed command takes its error code from the response.
        // Only when the command succeeded is the pathing return code examined.
        NIPathingReturnCodes paReturnCodes = new NIPathingReturnCodes(rawResponseData.getPaIoctlReturnCode());
        if(!rawResponseData.wasCommandSuccessful())
        {
            // Command failed so return the appropriate volume with error code
            responseSuccess = false;
            errorCode = rawResponseData.getErrorCode();
        }
        else if(!paReturnCodes.isResponseSuccessful())
        {
            // Pathing response failed so return the invalid volume with the appropriate error code
            responseSuccess = false;
     
            if(paReturnCodes.doesErrorHaveSenseData())
            {
                // Error has sense data so take the error code from the response data
                errorCode = rawResponseData.getErrorCode();
            }
            else
            {
                // Else take the error code from the pathing return codes
                errorCode = paReturnCodes.getErrorCode();
            }
        }
        
        // On failure the result carries only the error code and the NIVolumeID looked up in the
        // constructor's array. This path therefore depends on volumes being set and on the stored
        // position falling within its bounds.
        if(responseSuccess == false)
        {
            // Error occurred
            int volumeID = rawResponseData.getIntValueFromByteArray(inIndex - VOLUME_16_BYTE_LENGTH, VOLUME_4_BYTE_LENGTH);
            // On failure the output record is not parsed. The first 4 of the 16 bytes just before
            // the input area hold the volume's position in volumes, as the request stored it.
            NIVolumeID id = volumes[volumeID];
            // The log shows the error code in hex and the first 32 bytes of sense data; for
            // example, an error code of 255 prints as 0xff.
            logger.error("PERF >>> NIVolumeResultBuilder "
					+ "Failure on volume number: " + id.getVolNumber()
							+ "\n Failed Error Code: 0x" + Integer.toHexString(errorCode)
									+ "\n Failed with Sense Data : " + NIByteArrayServices.getHexString(rawResponseData.getSenseData(32)));
            // buildResults stores error results exactly like successful ones, so a failed volume
            // still counts toward resultsComplete.
            return new NIVolumePerformanceResultImpl(errorCode, id);
        }
        // Report successful response and convert to NIVolumePerformanceResultImpl
        logger.debug_general("PERF >>> NIVolumeResultBuilder "
                + "Successful response for TagID: " + rawResponseData.getPaIoctlTagID() + ".");
        
        // Successful creation so set the return error code to good
        errorCode = GOOD_STATUS;
        
        // Create the Logical Sub Systems ID
        int lssID = rawResponseData.getIntValueFromByteArray(inIndex + CCW_LSS_ID_INDEX, VOLUME_1_BYTE_LENGTH);
        // On success the volume identity is rebuilt from the response rather than looked up in
        // volumes. The LSS number comes from the input area, and the SSID and device address come
        // from the output record.
        int ssid = rawResponseData.getIntValueFromByteArray(index + VOLUME_SSID_INDEX, VOLUME_2_BYTE_LENGTH);
        NILSSID lssID1 = new NILSSID(essID, lssID, ssid);
        
        // Create the Volume ID
        int deviceAddress = rawResponseData.getIntValueFromByteArray(index + VOLUME_DEVICE_ADDRESS_INDEX, VOLUME_1_BYTE_LENGTH);
        // The identity combines the ESS from the constructor, the LSS and SSID from this response,
        // and the device address from output offset 0x01.
        NIVolumeID volumeID = new NIVolumeID(lssID1, deviceAddress);

        // Get Extent Pool Id
        int extentPoolID = rawResponseData.getIntValueFromByteArray(index + VOLUME_EXTENT_POOL_ID_INDEX, VOLUME_2_BYTE_LENGTH);

        // Get extentType
        int extentTypeByte = NIResponseData.unsignedByteToInt(rawData[index + VOLUME_EXTENT_TYPE_INDEX]);
        // Any code other than 0x84 or 0x04 is logged and leaves extentType null. The result is
        // still built and marked successful with that null type.
        NIExtentType extentType = null;
        if(extentTypeByte == EXTENT_TYPE_CKD)
            extentType = NIExtentTypeCKD.Option;
        else if (extentTypeByte == EXTENT_TYPE_FB)
            extentType = NIExtentTypeFB.Option;
        else
            logger.error("PERF >>> NIVolumeResultBuilder: Extent Type not valid!");

        // Get all the other data
        long readNormalRequests = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_READ_NORMAL_REQUESTS_INDEX, VOLUME_4_BYTE_LENGTH));
        // Every counter follows one pattern: a 4-byte int is read at index plus its offset, passed
        // through unsignedIntToLong and kept as a long. The reads need not follow offset order,
        // because each uses its own fixed position.
        long readNormalRequestsHits = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_READ_NORMAL_REQUESTS_HITS_INDEX, VOLUME_4_BYTE_LENGTH));
        long readSequentialRequests = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_READ_SEQUENTIAL_REQUESTS_INDEX, VOLUME_4_BYTE_LENGTH));
        long readSequentialRequestsHits = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_READ_SEQUENTIAL_REQUESTS_HITS_INDEX, VOLUME_4_BYTE_LENGTH));
        long writeNormalRequests = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_WRITE_NORMAL_REQUESTS_INDEX, VOLUME_4_BYTE_LENGTH));
        long writeSequentialRequests = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_WRITE_SEQUENTIAL_REQUESTS_INDEX, VOLUME_4_BYTE_LENGTH));
        long readCacheFastWriteRequests = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_READ_CACHE_FAST_WRITE_REQUESTS_INDEX, VOLUME_4_BYTE_LENGTH));
        long readCacheFastWriteRequestsHits = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
        		+ VOLUME_READ_CACHE_FAST_WRITE_REQUESTS_HITS_INDEX, VOLUME_4_BYTE_LENGTH));
        long cacheFastWriteRequests = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_CACHE_FAST_WRITE_REQUESTS_INDEX, VOLUME_4_BYTE_LENGTH));
        long cacheFastWriteRequestsHits = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_CACHE_FAST_WRITE_REQUESTS_HITS_INDEX, VOLUME_4_BYTE_LENGTH));
        long dasdFastWriteRequestsHits = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_DASD_FAST_WRITE_REQUESTS_HITS_INDEX, VOLUME_4_BYTE_LENGTH));
        long dasdFastWriteSequentialRequestsHits = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_DASD_FAST_WRITE_SEQUENTIAL_REQUESTS_HITS_INDEX, VOLUME_4_BYTE_LENGTH));
        long inhibitCacheLoadingRequests = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_INHIBIT_CACHE_LOADING_REQUESTS_INDEX, VOLUME_4_BYTE_LENGTH));
        long bypassCacheRequests = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_BYPASS_CACHE_REQUESTS_INDEX, VOLUME_4_BYTE_LENGTH));
        long sequentialDasdCacheTransferOperationCount = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_SEQUENTIAL_DASD_CACHE_TRANSFER_OPERATION_COUNT_INDEX, VOLUME_4_BYTE_LENGTH));
        long dasdCacheTransferOperationCount = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_DASD_CACHE_TRANSFER_OPERATION_COUNT_INDEX, VOLUME_4_BYTE_LENGTH));
        long cacheDasdTransferOperationCount = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_CACHE_DASD_TRANSFER_OPERATION_COUNT_INDEX, VOLUME_4_BYTE_LENGTH));
        long normalDasdFastWriteWriteOperationCount = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_NORMAL_DASD_FAST_WRITE_WRITE_OPERATION_COUNT_INDEX, VOLUME_4_BYTE_LENGTH));
        long normalSequentialDasdFastWriteOperationCount = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_NORMAL_SEQUENTIAL_DASD_FAST_WRITE_OPERTAION_COUNT_INDEX, VOLUME_4_BYTE_LENGTH));
        long dasdFastWriteOperationsDelayedByNvs = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_DASD_FAST_WRITE_OPERATIONS_DELAYED_BY_NVS_INDEX, VOLUME_4_BYTE_LENGTH));
        long operationsDelayedByCacheSpace = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_OPERATIONS_DELAYED_BY_CACHE_SPACE_INDEX, VOLUME_4_BYTE_LENGTH));
        long recordCacheReadMisses = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_RECORD_CACHE_READ_MISSES_INDEX, VOLUME_4_BYTE_LENGTH));
        // This read starts at the odd offset 0x59, so unlike its neighbours it does not fall on a
        // 4-byte boundary of the record.
        long quickWritePromotes = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
                + VOLUME_QUICK_WRITE_PROMOTES_INDEX, VOLUME_4_BYTE_LENGTH));
        long irregularTrackAccess = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_IRREGULAR_TRACK_ACCESS_INDEX, VOLUME_4_BYTE_LENGTH));
        long irregularTrackAccessHits = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_IRREGULAR_TRACK_ACCESS_HITS_INDEX, VOLUME_4_BYTE_LENGTH));
        long recordModeReadOperations = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_RECORD_MODE_READ_OPERATIONS_INDEX, VOLUME_4_BYTE_LENGTH));
        long tracksReadForCcOrXrc = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_TRACKS_READ_FOR_CC_OR_XRC_INDEX, VOLUME_4_BYTE_LENGTH));
        long contaminatingWritesForCcOrXrc = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_CONTAMINATING_WRITES_FOR_CC_OR_XRC_INDEX, VOLUME_4_BYTE_LENGTH));
        long tracksTransferedToPprcPair = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_TRACKS_TRANSFERED_TO_PPRC_PAIR, VOLUME_4_BYTE_LENGTH));
        long nvsSpaceAllocations = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_NVS_SPACE_ALLOCATIONS_INDEX, VOLUME_4_BYTE_LENGTH));
        
        // Get the cache action and access type
        byte cacheFlags = rawData[index + VOLUME_INCREMENT_INDEX];
        // Both values stay 0 unless the normal-cache test below passes. Bits are numbered from the
        // most significant as bit 0, so mask 0x06 covers bits 5 and 6 and mask 0x01 is bit 7. For
        // example, flags 0x01 gives 0x01 & 0x06 = 0, so cacheAction becomes 16, cacheAccessType
        // becomes 128 and isSequential becomes true. Flags 0x04 gives 4 and leaves both values at
        // 0.
        int cacheAction = 0;
        int cacheAccessType = 0;
        // Checking bits 5:6
        if((cacheFlags & 0x6) == 0)
	    {
            // Normal Cache
	        cacheAction = 16;
	        cacheAccessType = 128;
	    }
        // Deal with Sequential bit (bit 7)
        boolean isSequential = false;
        // The sequential bit is tested independently of bits 5 and 6, so a record can be
        // sequential whether or not it is normal cache.
        if((cacheFlags & 0x1) == 0x1)
            isSequential = true;
	    
	    
        // Get Lower Interface Activity
        long lowerInterfaceActivity = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_LOWER_ITERFACE_ACTIVITY_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Extent flags byte 
        byte extentFlags = rawData[index + VOLUME_EXTENT_FLAGS_INDEX];
        // Each mask tests one bit of the signed byte. After promotion to int, the mask discards
        // the sign-extended high bits, so the 0x80 test still works. For example, 0xC0 sets
        // isExtentScattered and isNoCylinder and leaves isUnaligned false.
        boolean isUnaligned = false;
        boolean isNoCylinder = false;
        boolean isExtentScattered = false;
        
        if((extentFlags & 0x80) == 0x80)
            isExtentScattered = true;
        
        if((extentFlags & 0x40) == 0x40)
            isNoCylinder = true;
        
        if((extentFlags & 0x20) == 0x20)
            isUnaligned = true;
        
        
        // Get Non Volume Info Flag
        int nonVolumeInfo = rawResponseData.getIntValueFromByteArray(index + VOLUME_NON_VOLUME_INFO_INDEX, VOLUME_1_BYTE_LENGTH);
        boolean isExtentPoolInfo = false;
        // Any other value, such as 0 or 1, leaves isExtentPoolInfo false.
        if(nonVolumeInfo == 2)
            isExtentPoolInfo = true;

        // Get Physical Storage Read Operations 
        long physicalStorageReadOperations = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_PHYSICAL_STORAGE_READ_OPERATIONS_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Physical Storage Write Operations 
        long physicalStorageWriteOperations = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_PHYSICAL_STORAGE_WRITE_OPERATIONS_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Physical Storage Bytes Read
        long physicalStorageBytesRead = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_PHYSICAL_STORAGE_BYTES_READ_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Physical Storage Bytes Written
        long physicalStorageBytesWritten = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_PHYSICAL_STORAGE_BYTES_WRITTEN_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Physical Storage Read Response Time
        long physicalStorageReadResponseTime = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_PHYSICAL_STORAGE_READ_RESPONSE_TIME_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Physical Storage Write Response Time
        long physicalStorageWriteResponseTime = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_PHYSICAL_STORAGE_WRITE_RESPONSE_TIME_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Bytes Read
        long bytesRead = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_BYTES_READ_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Bytes Written
        long bytesWritten = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_BYTES_WRITTEN_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Read Accumulated Time
        long readAccumulatedTime = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_READ_ACCUMULATED_TIME_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get Write Accumulated Time
        long writeAccumulatedTime = NIResponseData.unsignedIntToLong(rawResponseData.getIntValueFromByteArray(index
						+ VOLUME_WRITE_ACCUMULATED_TIME_INDEX, VOLUME_4_BYTE_LENGTH));

        // Get the Time Stamp for the Response
        Calendar timeStamp = Calendar.getInstance();
	    
	        // The time stamp comes from Calendar.getInstance at the moment this record is parsed,
	        // not from the response data. The result is marked successful with errorCode 0. The
	        // argument order must match the NIVolumePerformanceResultImpl constructor exactly,
	        // because many neighbouring arguments are longs or booleans and a swap would still
	        // compile.
	        return new NIVolumePerformanceResultImpl(volumeID,
	                timeStamp,
	                readNormalRequests,
	                readNormalRequestsHits,
	                readSequentialRequests,
	                readSequentialRequestsHits,
	                writeNormalRequests,
	                writeSequentialRequests,
	                readCacheFastWriteRequests,
	                readCacheFastWriteRequestsHits,
	                cacheFastWriteRequests,
	                cacheFastWriteRequestsHits,
	                dasdFastWriteRequestsHits,
	                dasdFastWriteSequentialRequestsHits,
	                inhibitCacheLoadingRequests,
	                bypassCacheRequests,
	                sequentialDasdCacheTransferOperationCount,
	                dasdCacheTransferOperationCount,
	                cacheDasdTransferOperationCount,
	                normalDasdFastWriteWriteOperationCount,
	                normalSequentialDasdFastWriteOperationCount,
	                dasdFastWriteOperationsDelayedByNvs,
	                operationsDelayedByCacheSpace,
	                recordCacheReadMisses,
	                quickWritePromotes,
	                irregularTrackAccess,
	                irregularTrackAccessHits,
	                recordModeReadOperations,
	                tracksReadForCcOrXrc,
	                contaminatingWritesForCcOrXrc,
	                tracksTransferedToPprcPair,
	                nvsSpaceAllocations,
	                cacheAccessType,
	                cacheAction,
	                lowerInterfaceActivity,
	                extentPoolID,
	                extentType,
	                isExtentPoolInfo,
	                physicalStorageReadOperations,
	                physicalStorageWriteOperations,
	                physicalStorageBytesRead,
	                physicalStorageBytesWritten,
	                physicalStorageReadResponseTime,
	                physicalStorageWriteResponseTime,
	                isSequential,
	                bytesRead,
	                bytesWritten,
	                readAccumulatedTime,
	                writeAccumulatedTime,
	                isUnaligned,
	                isExtentScattered,
	                isNoCylinder,
	                responseSuccess,
	                errorCode);
        
    }
    
    /**
     * Returns the results array itself, not a copy. Slots beyond recievedResponses stay null until
     * their responses arrive. The array is null for an instance built with the protected
     * constructor unless a subclass sets it.
     */
    public Object getResults()
    {
        return results;
    }
    
    public boolean resultsComplete() 
    {
        // The results are complete only on exact equality. For example, four volumes answered in
        // packets of 3 and 1 reach 4 and report true.
        return (numbResponses == recievedResponses);
    }
}
