/*
 * Turns the raw response data of a relationship query into one result object, chosen by the query
 * type given to the constructor. The constructor fixes how many responses are expected. Each call
 * to buildResults walks the requests packed in one response and checks its return codes. It then
 * parses the good ones through convertRawData and getResourcePair, or records an error-only
 * relationship for the failed ones. The success flag, last error code, relationship list,
 * out-of-sync slots and target-indicator flag build up across calls. Once resultsComplete holds,
 * one result object is created, and getResults hands back the one that fits the query type.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.cs;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NICopyServicesQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIFlashCopyAttributeImpl;
import com.ibm.storage.ess.ni.results.NIQueryOutOfSyncResultImpl;
import com.ibm.storage.ess.ni.results.NIRelationshipImpl;
import com.ibm.storage.ess.ni.results.NITargetIndicatorSetResultImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.util.Date;
import java.util.Vector;

// Builds the NI result of a FlashCopy Query Relationship

public class NIQueryRelationshipResultsBuilder implements NIResultsBuilder
{
    /**
     * Used two ways: as the byte stride between relationship entries after the 16-byte header, and
     * as the value expected in header byte 4; a mismatch is only logged and parsing goes on.
     */
    protected final static int RELATIONSHIP_ENTRY_SIZE = 40;

    /**
     * Caller-supplied query type codes; any code not listed below follows the general relationship
     * path in convertRawData, buildResults and getResults.
     */
    private final static int QUERY_TYPE_UNKNOWN = -1;
    private final static int QUERY_TYPE_OUT_OF_SYNC = 1000;
    private final static int QUERY_TYPE_VOLUME_PAIR = 1001;
    private final static int QUERY_TYPE_VOLUME_ID = 1002;
    private final static int QUERY_TYPE_VOLUME_RANGE = 1003;
    private final static int QUERY_TYPE_TARGET_BIT_SET = 1004;
    /**
     * Number of sense bytes (32) dumped as hex when a query fails.
     */
    private final static int SIZE_OF_SENSE = 0x20;

    /**
     * Sticky across all buildResults calls: once a failure clears it, no later response sets it
     * back, and it goes into whichever result is finally built.
     */
    boolean isSuccessful = true;
    /**
     * Holds the most recent error only; a later failure, or a parsed entry with the validated
     * flag, overwrites an earlier value.
     */
    int errorCode = 0;

    private int queryType = QUERY_TYPE_UNKNOWN;

    /**
     * Set from the array length or passed in explicitly; resultsComplete compares
     * receivedResponses against it.
     */
    private int expectedResponses = 0;      // used to determine if the results are complete

    /**
     * Incremented once per request processed in buildResults, whether it succeeded, failed or
     * arrived after the expected count was reached.
     */
    public int receivedResponses = 0;       // used to determine if the results are complete
    
    /**
     * One slot per queried pair, indexed by the response's ESSNI index; -1 means no full-volume or
     * validated entry reported an out-of-sync count for that pair.
     */
    private long [] outOfSnycResults;
    private NIQueryOutOfSyncResultImpl outOfSyncImpl; 

    /**
     * Holds NIRelationshipImpl objects from parsed entries and from failed pair, range or id
     * queries, in arrival order.
     */
    private Vector results = new Vector();
    private NICopyServicesQueryResultImpl queryResultImpl = null;

    /**
     * Only one of these two arrays is set, depending on the constructor; getResourcePair branches
     * on whether volumePairs is null.
     */
    private NIResourceIDPair volumePairs [] = null;
    private NIVolumeID volume[] = null;
    
    /**
     * Overwritten by each target-indicator response, so with several responses the last one
     * decides the value.
     */
    private boolean isTargetIndicatorBitSet = false;
	private NITargetIndicatorSetResultImpl targetIndicatorBitSet = null;

    private static final Logger logger = NILoggerFactory.getLogger (NIQueryRelationshipResultsBuilder.class);

    // Query Volume Pair Constructor

    public NIQueryRelationshipResultsBuilder (NIResourceIDPair volumePairs[], int queryType)
    {
        //initialize all the primary fields:
        this.volumePairs          = volumePairs;
        // One response is expected per requested pair, so an array of 3 pairs needs 3 counted
        // responses before results are built.
        this.expectedResponses    = volumePairs.length;
        this.queryType            = queryType;
        

        logger.trace ("CS >>> 46: NIQueryRelationship Number of Responses: " + expectedResponses + " Query Type: " +this.queryType);
            
        if (QUERY_TYPE_OUT_OF_SYNC == this.queryType)
        {
        	// Only this constructor allocates the out-of-sync slots, and only for the out-of-sync
        	// query type; every slot starts at -1 until convertRawData stores a count.
        	outOfSnycResults = new long[expectedResponses];
        	for (int i=0; i<expectedResponses; i++)
        	{
        		outOfSnycResults[i] = -1;
        	}
        }
    }

    // Query Volume Constructor

    public NIQueryRelationshipResultsBuilder (NIVolumeID [] volume, int queryType)
    {
        //initialize all the primary fields:
        this.volume = volume; 
        // One response is expected per queried volume.
        this.expectedResponses = volume.length;
        this.queryType = queryType;

        logger.debug_general ("CS >>> 46: NIQueryRelationship Number of Responses: " + expectedResponses + " Query Type: " +this.queryType);
    }

    // Query Volume Range Constructor

    public NIQueryRelationshipResultsBuilder (NIVolumeID [] volume, int expectedResponses, int queryType)
    {
        //initialize all the primary fields:
        this.volume = volume;
        // The expected count is taken as given rather than from volume.length; the ESSNI index in
        // each response still indexes the volume array.
        this.expectedResponses = expectedResponses;
        this.queryType = queryType;

        logger.debug_general ("CS >>> 46: NIQueryRelationship Number of Responses: " + expectedResponses + " Query Type: " +this.queryType);
    }

    //------------------------------------------------------------------------------------------------
    // NOTE: This routine is used for data parsing for all query types any changes made here
    //  needs to be considered for all query types.
    //------------------------------------------------------------------------------------------------
    private void convertRawData (NIResponseData data, int index)
    {
        // Header layout at index: bytes 0-3 big-endian entry count, byte 4 entry size, byte 5
        // flags (0x08 is the target indicator), with entries starting 16 bytes in.
        byte[] outputData = data.getRawData ();
        int indexToEssniData = data.getIndexToEssniData ();

        NIByteArray essniBuffer = new NIByteArray (outputData);

        int actualEntries;                                          // actual number of entries
        int currentLSS;                                             // current LSS of response
        int currentVolume;                                          // current volume of response
        boolean isTarget;                                           // is the entry the target? or source?
        byte [] essniBytes = new byte[2];                                    // to hold 16 bits of flags
        // Which request this response answers; used as the index into volume, volumePairs and
        // outOfSnycResults.
        int essniIndex = essniBuffer.extractInt (indexToEssniData); // index for passed in entries
        NIVolumeID currentResponse;
        NIResourceIDPair currentResourceIDPair;                     // the current ResourceIDPair from the query request object
        long totalSinceEpoch;
        long totalSeconds;

        // init data from the response
        
        actualEntries = getInt32 (outputData, index + 0);
        
        // The entry size is checked but not enforced; entries are still read at the fixed 40-byte
        // stride.
        if (RELATIONSHIP_ENTRY_SIZE != outputData[index + 4])
        {
            logger.error (" CS >>> 46: bad entry type: " + outputData[index + 4], this.getClass().getName(), "convertRawData", null);
        }

        // Target-indicator queries read only the header flag and return before any entries are
        // parsed; the volume looked up here is used only for the log line.
        if (QUERY_TYPE_TARGET_BIT_SET == queryType)
        {
        	isTargetIndicatorBitSet = (0 != (outputData[index + 5] & 0x8));
        	currentResponse = volume[essniIndex];
        	logger.debug_general ("CS >>>  46: Is Target Indicator Set for LSS.Volume? " + 
        			Integer.toHexString(0xFF & currentResponse.getLSS().getLSSNumber()) + "." + 
        			Integer.toHexString(0xFF & currentResponse.getVolNumber()) + " " + isTargetIndicatorBitSet);
            return;
        }
        

        // Skips the 16-byte header so index points at the first entry.
        index += 16;

        //
        // If there are no actual entries log that no relationship was found for the queried volume
        //
     // size of entries is always 40 bytes
        int startIndex = index;
        

        // With zero entries the loop below does no work, so this block only logs which request had
        // no relationship.
        if (0 == actualEntries) // if there arnt any actual associated volumes to the requested volume
        {
        	
        	
            // For a pair query the log names both the requested source and the requested target.
            if (QUERY_TYPE_VOLUME_PAIR == queryType)     
            {
            	
            	int volLss = 0xff & ((NIVolumeID)volumePairs[essniIndex].getSource()).getLSS().getLSSNumber();	// get src lss
                int volVol = 0xff & ((NIVolumeID)volumePairs[essniIndex].getSource()).getVolNumber();				// get src vol
                int tgtLss = 0xff & ((NIVolumeID)volumePairs[essniIndex].getTarget()).getLSS().getLSSNumber();	// get tgt lss
                int tgtVol = 0xff & ((NIVolumeID)volumePairs[essniIndex].getTarget()).getVolNumber();			// get tgt vol
                
            	logger.trace ("CS >>> 46: No Relationship Found For Source LSS.Dev Target LSS.Dev " + volLss +
                          "." + volVol + " " + tgtLss + "." + tgtVol);
         
            } 
            else if (QUERY_TYPE_VOLUME_RANGE == queryType)      // no volumes in the range so there are no relationships
            {
            	logger.trace ("CS >>> 46: No Relationship Found For The Volume " + Integer.toHexString(0xff&volume[essniIndex].getLSS().getLSSNumber())
                          + "." + Integer.toHexString(0xff&volume[essniIndex].getVolNumber()) + " in Range Group");
            }
            else if (QUERY_TYPE_OUT_OF_SYNC == queryType)
            {
            	// nothing is logged for out of sync queries
            }
            else
            {
            	logger.trace ("CS >>> 46: No Relationship Found For LSS.Dev " + Integer.toHexString(0xff&volume[essniIndex].getLSS().getLSSNumber())
                                      + "." + Integer.toHexString(0xff&volume[essniIndex].getVolNumber()));
                
            }
        }

        //--------------------------------------------------------------------------                     
        // process each relationship entry of this response
        for (int i = 0; i < actualEntries; i++) // for number of actual entries
        {
            // Entry offset; for example the third entry (i = 2) starts at startIndex + 80.
            int currentIndex = startIndex + i * RELATIONSHIP_ENTRY_SIZE;
            // Entry bytes 0 and 1 give the partner LSS and volume, masked to 0-255.
            currentLSS = 0xff & outputData[currentIndex];
            currentVolume = 0xff & outputData[currentIndex + 1];
            // The high bit of flag byte 2 says the addressed volume is the target; the same bit,
            // inverted, becomes isSource below.
            isTarget = (outputData[currentIndex + 2] & 0x80) != 0;
            // A null pair means the entry does not match the request, and the entry is skipped
            // without a log.
            currentResourceIDPair = getResourcePair (currentLSS, currentVolume, isTarget, essniIndex);

            if (null != currentResourceIDPair)
            {
            	String strLss = Integer.toHexString(((NIVolumeID)currentResourceIDPair.getSource()).getLSS().getLSSNumber());
                String strVol = Integer.toHexString(((NIVolumeID)currentResourceIDPair.getSource()).getVolNumber());
                String tgtLss = Integer.toHexString(((NIVolumeID)currentResourceIDPair.getTarget()).getLSS().getLSSNumber());
                String tgtVol = Integer.toHexString(((NIVolumeID)currentResourceIDPair.getTarget()).getVolNumber());
                // Copies flag bytes 2 and 3 of the entry for the bit tests that follow.
                essniBytes[0] = (byte)(0xFF & outputData[currentIndex + 2]); // mask to prevent wirte back down
                essniBytes[1] = (byte)(0xFF & outputData[currentIndex + 3]); // mask to prevent write back down
                boolean isFullVolume = (0 != (essniBytes[0] & 0x40)); // full volume set?
                boolean isValidated = (0 != (essniBytes[0] & 0x02)); // verified?

                // Entries with neither the full-volume nor the validated bit set are logged and
                // dropped.
                if (isFullVolume || isValidated) // if the full volume flag is set or the relationship is verified
                {
                    // Note: the following bits of data are needed for all cases.  I dont care if the query for
                    // rage is actually a query for relationships or if it is simply a query for out of sync
                    int outOfSync = getInt32 (outputData, currentIndex + 24);
                    
                    if (QUERY_TYPE_OUT_OF_SYNC == queryType)
                    {
                    	// If several qualifying entries share one ESSNI index, the last one's
                    	// count stays in the slot.
                    	outOfSnycResults[essniIndex] = outOfSync;
                    } 
                    else     		// if we are processing this in order to deterimine if any of the relationships
                    {				// are in sync or suspended
                    	
                        // Masked to an unsigned 32-bit value, so bytes FF FF FF FE give 4294967294
                        // rather than -2.
                        long sequenceNum = 0xFFFFFFFFL & getInt32 (outputData, currentIndex + 4);

                        boolean isSource = (0 == (essniBytes[0] & 0x80)); // inverted for Is source
                        boolean wasEstablishedWBGC = (0 == (essniBytes[0] & 0x20)); // inverted for was est WBGC
                        boolean isBGC = (0 != (essniBytes[0] & 0x10)); // is BGC set?
                        boolean isPersistent = (0 != (essniBytes[0] & 0x08)); // is persistent
                        boolean isTgtWriteInhibitSet = (0 != (essniBytes[0] & 0x04)); // is target write inhibit?
                        boolean isChangeRecording = (0 != (essniBytes[0] & 0x01)); // is the change recording?

                        boolean isRevertEnabled = (0 != (essniBytes[1] & 0x80)); // is revert enabled
                        boolean isSrcWriteInhibitSet = (0 != (essniBytes[1] & 0x40)); // is source write inhibit?
                        
                        // Entry bytes 28-31 hold the creation time in seconds; multiplying by 1000
                        // gives the milliseconds Date expects, so 60 becomes 60000.
                        totalSinceEpoch = NIByteArrayServices.getLongValueFromByteArray (outputData, currentIndex + 28, 4); // creation time in seconds from epoch
                        totalSinceEpoch *= 1000;                                                                            // creation time in millis
                        Date creationTime = new Date (totalSinceEpoch);                                                 // creation time
                        // Entry bytes 32-35, also in seconds, are scaled to milliseconds for the
                        // last sync time.
                        totalSeconds = 1000L * NIByteArrayServices.getLongValueFromByteArray(outputData, currentIndex + 32, 4); // sync time in millis from epoch
                        Date lastSyncTime = new Date (totalSeconds);                                                                              // sync time
                        
                        boolean noError = true;
                        
                        logger.debug_general ("CS >>> 46: Relationship: " + strLss + "." + strVol + " -> " + tgtLss + "." + tgtVol +
                                "\n\t\t\t>>> 46: Is Src: " + isSource + "  IsTgt: " + isTarget + "  IsFullVlm: " + isFullVolume + 
                                "  IsPers: " + isPersistent + "  ChangeRcrd: " + isChangeRecording + "  WasEstWBGC: " + wasEstablishedWBGC + "  BGC: "
                                + isBGC + " \n\t\t\t>>> 46: TgtWrtInhib: " + isTgtWriteInhibitSet + "  ValidateSet: " + isValidated + 
                                "  Revertible: " + isRevertEnabled + "  SrcWrtInhib: " + isSrcWriteInhibitSet + " OutOfSync: " + outOfSync  + " Sequence Num:"  + sequenceNum + 
                                " \n\t\t\t>>> 46: Creation Time: " + creationTime + "  Last Sync Time: " + lastSyncTime);

                        // A validated entry is still added, but flagged with noError false, and it
                        // sets the shared errorCode to 0xF19; isSuccessful is not changed here.
                        if (isValidated)
                        {
                            noError = false;
                            errorCode = 0xF19;
                        }

                        NIFlashCopyAttributeImpl attrImpl = new NIFlashCopyAttributeImpl (isSource, isTarget, isFullVolume,
                                isPersistent, isChangeRecording, wasEstablishedWBGC, isBGC, isTgtWriteInhibitSet, 
                                creationTime, lastSyncTime, noError, isRevertEnabled, isSrcWriteInhibitSet, outOfSync, sequenceNum);
                        
                        NIRelationshipImpl relation = new NIRelationshipImpl (currentResourceIDPair, attrImpl);                               
                        
                        // Only entries that passed the pair match and the flag check reach the
                        // result list.
                        results.addElement (relation);  
                    }
                } else
                {
                    logger.debug_general ("CS >>> 46: Not in a Full Volume Relationship for Source LSS.DEV -> Target LSS.DEV " + strLss + "." + strVol + " -> " + tgtLss + "." + tgtVol);
                }
            }
        }
    }

    /**
     * Builds the source/target pair for one entry. For single-volume queries the addressed volume
     * is the source unless isTarget is set, and the partner is built on the same ESS. For pair
     * queries it returns the requested pair only when the partner equals the requested target and
     * isTarget is clear; otherwise it returns null.
     */
    private NIResourceIDPair getResourcePair (int lss, int volume, boolean isTarget, int index)
    {
        NIResourceIDPair result = null;
        NILSSID tempLSS;

        // Single-volume queries (id, range, target indicator): there is no requested partner, so
        // one is built from the entry.
        if(null == volumePairs)
		{
        	 if(null != this.volume)
        	 {
        		 NIVolumeID tempVolume = null;
		         
		         tempLSS = new NILSSID(this.volume[index].getESS(), lss);
		         
		        // The addressed volume is the source, so the entry's LSS and volume name the
		        // target.
		        if (! isTarget)
		        {
		         	result = new NIResourceIDPair(this.volume[index],new NIVolumeID(tempLSS,volume));
		        }
		        
		        else 
		        {
		         	// The addressed volume is the target, so the entry names the source.
		         	result = new NIResourceIDPair(new NIVolumeID(tempLSS,volume),this.volume[index]);
		        }
            
		            
		        int lss1 = this.volume[index].getLSS().getLSSNumber();
		        int volume1 = this.volume[index].getVolNumber();
		         
			    logger.trace(" CS >>> 46: Addressed Client LSS.Vol: " +Integer.toHexString(lss1) + "." + 
                        Integer.toHexString(volume1) + " Partner LSS.Vol: " + Integer.toHexString(lss) + "."
                        + Integer.toHexString(volume) +" \n>>> 46:  \t\t\tIs Addressed volume a target? : "+ isTarget);
		         
        	 }
		}
        
        // Pair queries: the entry is accepted only if it names the requested target. For a
        // requested pair 10.05 -> 11.07, a partner 0x11.0x07 with the target bit clear returns
        // that pair; a partner 0x12.0x00 returns null.
        if (null != volumePairs)
        {
        	NIVolumeID src = (NIVolumeID)volumePairs[index].getSource();
			NIVolumeID tgt = (NIVolumeID)volumePairs[index].getTarget();
			
			int lss1 = ((NIVolumeID)volumePairs[index].getTarget()).getLSS().getLSSNumber();
            int volume1 = ((NIVolumeID)volumePairs[index].getTarget()).getVolNumber();
            
            logger.trace (" CS >>> 46: Addressed Client LSS.Vol: " + Integer.toHexString(lss1) + "." + 
                          Integer.toHexString(volume1) + " Query LSS.Vol: " + Integer.toHexString(lss) + 
                          "." + Integer.toHexString(volume));
			
			// The unmasked LSS and volume numbers of the requested target are compared with the
			// masked 0-255 values from the entry.
			if ((lss1 == lss) && (volume1 == volume))
			{
				// A match reached through an entry that marks the addressed volume as target is
				// rejected.
				if (isTarget)
				{
					return null;
				}
			
				result = volumePairs[index];
			}
        }
        return result;
    }

    /**
     * Reads four bytes big-endian as a signed int, so 00 00 01 02 gives 258 and FF FF FF FF gives
     * -1.
     */
    private int getInt32 (byte[] outputData, int index)
    {
        return ((outputData[index + 0] & 0xFF) << 24) + ((outputData[index + 1] & 0xFF) << 16)
                + ((outputData[index + 2] & 0xFF) << 8) + (outputData[index + 3] & 0xFF);
    }

    /**
     * method used to build the results of a data response
     * 
     * @param data
     *            VDCB Response data response to be parsed and converted to NI Results
     */
    public void buildResults (NIResponseData data)
    {
        boolean successful;
        int index;

        // The request count is one byte at this offset.
        index = data.getIndexToNumberOfRequests ();
        int numberOfRequests = data.getIntValueFromByteArray (index, 1);

        logger.debug_general ("Number of requests " + numberOfRequests);

        // Counts from 1; the do-while always processes the first response even if numberOfRequests
        // reads 0.
        int requestNumber = 1;

        do
        {
            successful = true;
            // Wraps the pathing return code of the response currently positioned in data.
            NIPathingReturnCodes errorCodes = new NIPathingReturnCodes (data.getPaIoctlReturnCode ());
            
            // Responses beyond the expected count are only logged, though the counters below still
            // advance.
            if (receivedResponses < expectedResponses) // if there is still someting to do
            {

                int outputIndex = data.getIndexToOutputData ();

                // A device-not-defined return code is handled apart from other pathing failures
                // below.
                boolean deviceNotDefined = data.getPaIoctlReturnCode () == errorCodes
                        .getDeviceNotDefinedCode ();
                
                // Command failure takes precedence; its error code comes from data, and both the
                // per-response and overall flags are cleared.
                if (!data.wasCommandSuccessful ())
                {
                    errorCode = data.getErrorCode ();
                    isSuccessful = false;
                    successful = false;
                } 
                else if (!errorCodes.isResponseSuccessful ())
                {
                	
                    int error = 0;
                    // The error code comes from the sense data when the pathing code carries any,
                    // and otherwise from the pathing code itself.
                    if (errorCodes.doesErrorHaveSenseData ())
                    {
                    	
                        error = data.getErrorCode ();
                    }
                    else
                    {
                        error = errorCodes.getErrorCode ();
                    }
                    // Device-not-defined failures are ignored for every type but target-indicator
                    // queries: flags stay set, but the check below still skips parsing, so the
                    // response adds nothing.
                    if (!deviceNotDefined || QUERY_TYPE_TARGET_BIT_SET == queryType)
                    {
                    	logger.debug_general("CS >>> 46: Failed on Query.  Query Type: " + queryType + " Lss: 0x" + Integer.toHexString(0xFF&data.getLss()) + ""
                                + " Dev: 0x" + Integer.toHexString(0xFF&data.getDevice()) + " Sense Data: \n\t\t\t" +
                                		NIByteArrayServices.getHexString(data.getSenseData(SIZE_OF_SENSE), SIZE_OF_SENSE, "46"));
                    
                    isSuccessful = false;
                    successful = false;
                   
                    errorCode = error;
                    }
                }

				// Only responses that passed both checks, and are not device-not-defined, are
				// parsed.
				if( successful && (data.getPaIoctlReturnCode () != errorCodes.getDeviceNotDefinedCode ())) // if the command was successful
                {
                	
                    convertRawData (data, outputIndex);
                }
                else if (( (QUERY_TYPE_VOLUME_PAIR == queryType) ||
                           (QUERY_TYPE_VOLUME_RANGE == queryType) || (QUERY_TYPE_VOLUME_ID == queryType)) && !successful)
				{
                	byte [] outputData = data.getRawData ();
                    int indexToEssniData = data.getIndexToEssniData ();

                    NIByteArray essniBuffer = new NIByteArray (outputData);
                    int essniIndex = essniBuffer.extractInt (indexToEssniData); // index for passed in entries

                    // Uses errorCode as set for this response just above.
                    NIFlashCopyAttributeImpl attrImpl = new NIFlashCopyAttributeImpl (errorCode);
                    
                    if  (QUERY_TYPE_VOLUME_PAIR == queryType)
                    {
						NIRelationshipImpl relation = new NIRelationshipImpl (volumePairs[essniIndex], attrImpl);
						results.addElement (relation);
                    }
                    else
                    {
                    	// No partner is known for a failed single-volume query, so the volume is
                    	// paired with itself.
                    	NIRelationshipImpl relation = new NIRelationshipImpl (new NIResourceIDPair(volume[essniIndex],volume[essniIndex]), attrImpl);
						results.addElement (relation);
                    }		
				}
            } 
            else
            {
                logger.error ("CS >>> 46: received response data when already " + receivedResponses + " responses received");
            }

            requestNumber++;
            // Counted even on failure or surplus, so a request that keeps failing still lets
            // resultsComplete become true.
            receivedResponses++; //no matter what happened we have received another response
        } while ((requestNumber <= numberOfRequests) && data.getNextResponse ());

        logger.debug_general ("CS >>> 46: Number of querries processed " + receivedResponses + " of " + expectedResponses + " expected.");

        // The result object is created only once every expected response has been counted; until
        // then the result fields stay null.
        if (resultsComplete ())
        {
            if (QUERY_TYPE_OUT_OF_SYNC == queryType)
            {
            	// The slot array, including any -1 entries, goes into the out-of-sync result
            	// together with the sticky flag and last error.
            	outOfSyncImpl = new NIQueryOutOfSyncResultImpl(outOfSnycResults, isSuccessful, errorCode);
            }	
            else if (QUERY_TYPE_TARGET_BIT_SET == queryType)
            {
            	targetIndicatorBitSet = new NITargetIndicatorSetResultImpl(isTargetIndicatorBitSet, isSuccessful, errorCode);
            }
            else
            {
            	// All parsed and error-only relationships gathered over every buildResults call go
            	// into the general result.
            	queryResultImpl = new NICopyServicesQueryResultImpl (results, isSuccessful, errorCode);
            }
        }
    }

    /**
     * gets the results of a FlashCopy Query Relationship command
     * 
     * @return NI representation of the result of the query, depending on the query type
     */
    public Object getResults ()
    {
    	
    	// Returns the field that buildResults set for this query type; before completion the
    	// out-of-sync and general branches return null.
    	if (QUERY_TYPE_OUT_OF_SYNC == queryType)
    	{
    		logger.debug_general("CS >>> 46: Result complete for Query type out of sync.");
    		return outOfSyncImpl;
    	}
    	else if (QUERY_TYPE_TARGET_BIT_SET == queryType)
    	{
        	// This branch calls a method on targetIndicatorBitSet, so it needs buildResults to
        	// have reached completion first.
        	logger.debug_general("CS >>> 46: Result complete for Query type is target indicator set. Is the Target bit set? " + 
        			targetIndicatorBitSet.isTargetIndicsatorSet());
    		System.out.println("is target set? " +
    				targetIndicatorBitSet.isTargetIndicsatorSet());
    		return targetIndicatorBitSet;
    	}
    	else
    	{
    		
    		// A null result is only printed; it is still returned as is.
    		if (null == queryResultImpl)
    		{
    			System.out.println("CS >>> 46: The result is null");
    		}
    		
    		logger.debug_general("CS >>> 46: Result complete for Query FlashCopy Type: " + queryType);
    		return queryResultImpl;
    	}
    }

    /**
     * returns true if all of the results have been gathered for this request and false otherwise
     */
    public boolean resultsComplete ()
    {
        // Uses >= so responses beyond the expected count still report complete.
        return receivedResponses >= expectedResponses;
    }
}
