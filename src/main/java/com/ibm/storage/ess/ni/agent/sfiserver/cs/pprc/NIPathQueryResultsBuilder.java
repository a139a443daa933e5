package com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIFCPPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NILogicalPPRCPathDataImpl;
import com.ibm.storage.ess.ni.results.NILogicalPPRCPathImpl;
import com.ibm.storage.ess.ni.results.NILogicalPPRCPathStatusImpl;
import com.ibm.storage.ess.ni.results.NILogicalPathQueryResultImpl;

import java.util.Vector;

/**
 * Handle result parsing of multiple responses for getting paths for an LSS
 */
public class NIPathQueryResultsBuilder implements NIResultsBuilder
{
    /**
     *  Set of known PPRC relationships, each containing set of Logical PPRC Paths
     */
    private Vector logicalPPRCPath;
   
    /**
     *  Error code reported with the query result; 0 if no error was seen.
     */
    private int senseData;
    
    /** False once any response received so far has been reported as failed. */
    private boolean allResponsesGood = true;
    
    /**
     * The queried LSSs, indexed by the LSS number parsed from each response. One response is
     * expected per entry.
     */
    private NILSSID[] lsss = null;
    
    /** Static logger for this class  */
    private static final Logger logger = NILoggerFactory.getLogger(NIPathQueryResultsBuilder.class);
    
    /** The Results class to be built */
    private NILogicalPathQueryResultImpl results = null;
    
    private int resultCount = 0;
    
    /** The number of responses expected to complete the results */
    private int expectedNumberOfResponses = 0;
    
    /** The number of responses we've received thus far */
    private int numberOfReceivedResponses = 0;    
    
    /**
     * Set only once the responses received across all calls reach the expected count. The results
     * object is built at that point.
     */
    private boolean resultsComplete = false;
      
    /**
     * @param lsss the queried LSSs, indexed by the LSS number found in each response
     */
    public NIPathQueryResultsBuilder(NILSSID[] lsss){
    	this.lsss = lsss;
        logicalPPRCPath = new Vector();
        senseData = 0;
        
        // One response is expected per queried LSS. A null array fails here with a
        // NullPointerException.
        expectedNumberOfResponses = lsss.length;
        logger.debug_general("CS >>> 50 Path: Query Path Result Builder.  Number of expected responses: "+expectedNumberOfResponses);
	}
    
    /**
     * This function goes through one or more microcode query path responses and adds the path information into the logical PPRC paths list.
     * The return code from the event is checked from every response.
     * @param data NIResponseData instance that contains the response data.
     */
    public void buildResults(NIResponseData data)
    {
    	// Carried over from earlier calls, so the pass flag in the final result reflects every
    	// response received. senseData likewise keeps the last error seen
    	// across calls.
    	boolean bGoodResults = allResponsesGood;
        // Data for each Logical PPRC Path (Primary & Secondary Port ID and status)
        NILogicalPPRCPathDataImpl logicalPPRCPathData[];
        // All paths that we found so far with one Logical Resource Pair
        NILogicalPPRCPathImpl currentLogicalPPRCPath;
      
        // number of responses contained in this data
        int numberOfResponses = data.getIntValueFromByteArray(data.getIndexToNumberOfRequests(),1);
        // This is the 1-based position of the response being parsed within this data. The do-while
        // means the first response is always parsed, even if the reported count is 0.
        int z = 1;
        do
        {
            NIPathingReturnCodes paReturnCode = new NIPathingReturnCodes(data.getPaIoctlReturnCode());
            
            /**
             * Parse the LSS number from response data so we can map the correct NILSSID
             * to the LSS number of the results
             */
            int lssNumber = data.getIntValueFromByteArray(data.getIndexToEssniData(), 
                                                          4);
            // The LSS number from the response is used directly as an index. It must be below
            // lsss.length, or an ArrayIndexOutOfBoundsException is thrown.
            NILSSID nilssid = lsss[lssNumber];

            /*
             *  A failure before microcode or a microcode failure with sense data is reported with the
             *  response error code. A microcode failure without sense data is reported with the pathing
             *  error code only if it is an invalid request for a locally owned LSS; otherwise the response
             *  is skipped. Path data is parsed only from successful responses.
             */
        	if (!data.wasCommandSuccessful()) {
        		/***
        		 *  This is a failure before the request reached microcode
        		 */ 
        		senseData = data.getErrorCode();
        		// Each failing response overwrites senseData, so the last failure seen is the one
        		// reported.
        		logger.error("CS >>> 50 Path: BuildResults: Command failed before microcode, Error Code = " + Integer.toHexString(senseData));
        		bGoodResults = false;
            } else if (! paReturnCode.isResponseSuccessful()) {
            		//command failed in microcode
                    if (paReturnCode.doesErrorHaveSenseData()) {
                		senseData = data.getErrorCode();
	                    logger.error(" CS >>> 50 Path: Error sense: " + NIByteArrayServices.getHexString(data.getSenseData(32))
	                    		+ "\n>>> 50 Path: Command failed in microcode, with error code: " + Integer.toHexString(senseData));
                   		bGoodResults = false;
                    } else {
                    	int pa_error_code = paReturnCode.getErrorCode();
                    	
                    	// An invalid request for an LSS that is not locally owned leaves senseData
                    	// and the pass flag unchanged. No paths are added for that response.
                    	if (paReturnCode.isReturnInvalidRequest() && NIAgentCache.CACHE.isLocallyOwned(nilssid.getLSSNumber())) {
                    		//an invalid request is only reported as an error for a locally owned LSS
                			senseData = pa_error_code;
                			logger.error("CS >>> 50 Path: BuildResults: Command failed in microcode, pa error code: " + senseData);
                			bGoodResults = false;
                    	}
                    }
            } else {
                //  Response was successful: extract the path data returned by the microcode.

            		byte outputDataArray[] = data.getOutputDataArray();

            		// This retrieves the information we need from the byte array.
            		NI50QueryParser parser = new NI50QueryParser( outputDataArray  );
			
            		int flag_byte1 = parser.getFlagByte1();			
            		int volRemoteCopyState = parser.getVolumeRemoteCopyState();
            		boolean primaryLSS = (volRemoteCopyState == 0) ? true : false;
            		boolean secondaryLSS = (volRemoteCopyState == 11) ? true : false;

	
            		logger.debug_general("CS >>> 50 Path: BuildResults: Volume Remote Copy State: 0x" + 
								     Integer.toHexString(0xFF & volRemoteCopyState) +
								     "CS >>> 50 Path: BuildResults: Primary or Secondary Volume addressed, flagByte1: 0x" +
								     Integer.toHexString(0xFF & flag_byte1)
								     );
             

            		byte numValidCUs; 
            		numValidCUs = parser.getValidControlUnitCount();

					logger.debug_general("CS >>> 50 Path: Primary LSS: " +nilssid
							+ " Primary ESS WWNN: " + Long.toHexString(nilssid.getESS().getWWNN())
							+ " numValidCUs: " + numValidCUs );
		    
            		int numValidPaths;

            		// Iterate over CU's and paths to them
            		for (int cu = 0; cu < numValidCUs; ++cu) { 
            			numValidPaths = parser.getPathCount(cu);

            			// A CU reporting no valid paths adds no entry to the path list.
            			if(numValidPaths > 0 ) {
            				// The array holds exactly numValidPaths entries. They are filled in
            				// the order their slots appear.
            				logicalPPRCPathData = new NILogicalPPRCPathDataImpl[numValidPaths];
				
            				NIESSID targetESS = parser.getTargetESS(cu);
            				NILSSID targetLSS = parser.getTargetLSS(cu);
				
            				long targetWWNN = parser.getSecondaryCUWWNN(cu);
					
            				logger.debug_general("CS >>> 50 Path: TargetLSSNumber: " +targetLSS.toString() +  "\n" +
								     "CS >>> 50 Path: " + 
								     "targetWWNN: " +
								     Long.toHexString(targetWWNN) +  "\n" +  
								     "CS >>> 50 Path: " + 
								     "cu " + cu +
								     " valid paths: " + numValidPaths);
            				// walk the path slots until all valid paths (non-zero status) are found
            				for (int k = 0, count = 0;
							count < numValidPaths; ++k) {
					
            					// k walks every slot, while count indexes the array. For example,
            					// slot statuses 0, 5, 0, 3 with two valid paths fill index 0 from
            					// slot 1 and index 1 from slot 3.
            					int pathStatus = parser.getPathStatus(cu,k);
            					if (pathStatus != 0) {
						
            						logger.debug_general("CS >>> 50 Path "+ count + " exists: Status: 0x" + Integer.toHexString(0xFF & pathStatus));
						
						
            						// The primary port belongs to the queried LSS's ESS. The
            						// secondary port below belongs to the target CU's ESS.
            						NIFCPPortID primaryPortID = 
            								new NIFCPPortID(nilssid.getESS(), parser.getPrimarySAID(cu,k));
						
            						NIFCPPortID secondaryPortID = 
            								new NIFCPPortID(targetESS.getESS(), parser.getSecondarySAID(cu,k));

            						// the microcode path status is passed on unchanged
            						NILogicalPPRCPathStatusImpl logicalPPRCPathStatus = 
            								new NILogicalPPRCPathStatusImpl(pathStatus, false);

            						logicalPPRCPathData[count] = 
            								new NILogicalPPRCPathDataImpl(primaryPortID, secondaryPortID, logicalPPRCPathStatus);

            						logger.debug_general("CS >>> 50 Path: " + "Primary Port Number: 0x" +
            								Integer.toHexString(0xFFFF & parser.getPrimarySAID(cu,k)) +
            								" " +
            								"Secondary Port Number: 0x" +
            								Integer.toHexString(0xFFFF & parser.getSecondarySAID(cu,k)));

            						
            						NIFCPPortID p = (NIFCPPortID) logicalPPRCPathData[count].getSecondaryPortID();
						
						
            						++count;
						
            					} //valid path found 
            				} // for each path to the CU

            				// The pair runs from the queried LSS to the target LSS. One entry is
            				// added per CU that has paths.
            				NIResourceIDPair logicalPPRCResourcePair = new NIResourceIDPair(nilssid, targetLSS);
            	
            				currentLogicalPPRCPath = new NILogicalPPRCPathImpl(logicalPPRCResourcePair, logicalPPRCPathData);
            				// add the current PPRC path data to the known Logical PPRC paths
            				logicalPPRCPath.add(currentLogicalPPRCPath);
            			} //if num paths to CU
            		} // for each CU
            } //successful microcode result

            ++z;
            // Unlike z, this count accumulates across calls and is compared against the number of
            // queried LSSs.
            ++numberOfReceivedResponses;
            logger.debug_general("CS >>> 50 Path: " + numberOfReceivedResponses + " of " + expectedNumberOfResponses + " responses received.");
        } while (z <= numberOfResponses && data.getNextResponse()); // for each response in the PPRC query data class
        allResponsesGood = bGoodResults;
        
        // With >=, a call that pushes the count past the expected number still completes. Any
        // later call rebuilds the results from the accumulated path list.
        if ( numberOfReceivedResponses >= expectedNumberOfResponses)
        {
            resultsComplete = true;
            results = new NILogicalPathQueryResultImpl(logicalPPRCPath, bGoodResults, senseData);
        }
    } // buildResults()
    
    /**
     * Accessor for Results if Needed
     * @return The built NILogicalPathQueryResultImpl, or an empty one if the results are not built yet.
     */
    public Object getResults()
    {
    	// Before completion, an empty result is created and kept. Completion then replaces it with
    	// the built one.
    	if ( results == null )
        {                  
            results = new NILogicalPathQueryResultImpl();
        }
        return results; 
    }
    
    /**
     * @return True if the process has finished building the results and
     * they are ready to be retrieved, false if there is still more to come.
     */
    public boolean resultsComplete()
    {
    	logger.debug_general("CS >>> 50 Path: Query Path Complete with " + logicalPPRCPath.size() + " responses, and with error code of: " + senseData);
        return resultsComplete;
    }    
}
