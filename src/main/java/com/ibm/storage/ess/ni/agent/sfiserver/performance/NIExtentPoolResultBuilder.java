/*
 * Turns the reply to an extent pool performance query into an array of
 * NIExtentPoolPerformanceResultImpl. buildResults first decides success from the command status
 * and then the pathing return code, and after that either decodes one fixed-size record per
 * reported pool from the output data or builds failure results that carry the error code. When
 * built from an array of requested pool IDs, the decoded records are reordered to match that
 * array, with a failure result for any requested pool missing from the reply. When built from an
 * NIESSID, records keep the reply's order. getResults hands out the array, and resultsComplete
 * turns true once buildResults has run.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.performance;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.results.NIExtentPoolPerformanceResultImpl;

import java.util.Calendar;

public class 
    NIExtentPoolResultBuilder
    implements 
            NIResultsBuilder
{
    private static final Logger logger = NILoggerFactory.getLogger( NIExtentPoolResultBuilder.class );

    /**
     * False until the last step of buildResults.
     */
    private boolean                         resultsComplete;
    /**
     * Requested pools, or null when built from an ESS ID; this decides both whether records are
     * reordered and how failures are shaped.
     */
    private NIExtentPoolID[]                inputExtents;
    /**
     * Null until buildResults runs.
     */
    private NIExtentPoolPerformanceResultImpl[]          results = null;
    private NIESSID                         essID;
        
    // CCW Response parts (offsets into output data)
    private static final int CCW_RESPONSE_NUMBER_OF_RESPONSES_INDEX                             = 0;
    /**
     * Field offsets within one pool record, each added to the output data index plus the record
     * number times the record length; the pool ID of record 1 sits at output start + 52 + 28 = 80.
     */
    private static final int CCW_RESPONSE_EXTENT_POOL_VALID_INDEX                               = 24;
    private static final int CCW_RESPONSE_EXTENT_POOL_ID_INDEX                                  = 28;
    private static final int CCW_RESPONSE_EXTENT_TYPE_INDEX                                     = 30;
    private static final int CCW_RESPONSE_REAL_EXTENT_POOL_CAPACITY_INDEX                       = 32;
    private static final int CCW_RESPONSE_NUMBER_REAL_EXTENTS_IN_POOL_INDEX                     = 36;
    private static final int CCW_RESPONSE_NUMBER_REAL_ALLOCATED_EXTENTS_IN_POOL_INDEX           = 40;
    private static final int CCW_RESPONSE_REAL_EXTENT_CONVERSATIONS_INDEX                       = 44;
    private static final int CCW_RESPONSE_VIRTUAL_EXTENT_POOL_CAPACITY_INDEX                    = 48;
    private static final int CCW_RESPONSE_NUMBER_VIRTUAL_EXTENTS_IN_POOL_INDEX                  = 52;
    private static final int CCW_RESPONSE_VIRTUAL_EXTENT_CONVERSATIONS_INDEX                    = 56;
    private static final int CCW_RESPONSE_VIRTUAL_EXTENTS_SRC_OF_DYNAMIC_RELOCATION_INDEX       = 60;
    private static final int CCW_RESPONSE_VIRTUAL_EXTENTS_TARGET_OF_DYNAMIC_RELOCATION_INDEX    = 64;
           
    private static final int EXTENT_POOL_PERFORMANCE_SHIFT_A_BYTE 				= 8;
    /**
     * Field widths in bytes, passed as the length argument to getIntValueFromByteArray.
     */
    private static final int EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH 				= 4;
    private static final int EXTENT_POOL_PERFORMANCE_2_BYTE_LENGTH 				= 2;
    private static final int EXTENT_POOL_PERFORMANCE_1_BYTE_LENGTH 				= 1;
    /**
     * Stride between consecutive pool records in the output data; for example the type byte of
     * record 2 sits at output start + 104 + 30 = 134.
     */
    private static final int EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH 			= 52;
    private static final int EXTENT_POOL_PERFORMANCE_HEADER_LENGTH 				= 28;
    private static final int GOOD_STATUS 										= 0;
    /**
     * Raw extent-type byte values; convertRawData maps them to the CKD and FB options and leaves
     * any other value as a null type.
     */
    private static final int EXTENT_TYPE_CKD									= 0x84;
    private static final int EXTENT_TYPE_FB										= 0x04;
	
    //####################################################################################################//
    
    public 
        NIExtentPoolResultBuilder( NIESSID essID ) { 
        // With only an ESS ID, inputExtents stays null, so buildResults keeps records in reply
        // order and a failure produces a single result with a null pool.
        this.resultsComplete = false;
        this.essID = essID;
        inputExtents = null;
        logger.debug_general( "PERF >>> NIExtentPoolResultBuilder with NIESSID " + essID.toString() );
    }
    
    //####################################################################################################//
    
    public 
        NIExtentPoolResultBuilder( NIExtentPoolID[] extentPoolArray ) 
    { 

        this.resultsComplete = false;
        // The ESS of the first requested pool is used for every decoded pool ID, so the array must
        // hold at least one element.
        essID = extentPoolArray[0].getESS();
        inputExtents = extentPoolArray;
            
        logger.debug_general( "PERF >>> NIExtentPoolResultBuilder by array of length " + extentPoolArray.length );
            
    }
    //####################################################################################################//
    
    public void 
        buildResults( NIResponseData responseData ) 
    {
        // A failed command takes precedence and its error code is used even if the pathing code is
        // also bad. Otherwise a bad pathing code uses the response error code when sense data is
        // present, and the pathing code's own error code when it is not.
        boolean success = true;
            int errorCode = 0;
            NIPathingReturnCodes pathingReturnCodes = new NIPathingReturnCodes( responseData.getPaIoctlReturnCode() );
            // distinguish between a failed command and a bad pathing return code
            if (!responseData.wasCommandSuccessful() ) {

                    success = false;
                    errorCode = responseData.getErrorCode();
                
            } else if ( !pathingReturnCodes.isResponseSuccessful() ){ 

                success = false;
                // check for sense data
                if (pathingReturnCodes.doesErrorHaveSenseData()) {

                    errorCode =responseData.getErrorCode();

                } else { // no sense data to report
                    errorCode = pathingReturnCodes.getErrorCode();
                }
               
            }

            if ( success ) {
               
                logger.debug_general( "PERF >>> NIExtentPoolResultBuilder Successful response for TagID: "+responseData.getPaIoctlTagID()+"." );
               
                // The record count is the 2-byte value at the start of the output data and sizes
                // the array; a count of zero gives an empty array, which parseResults then fills
                // with failure results when pools were requested.
                int numberOfResponses = responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + CCW_RESPONSE_NUMBER_OF_RESPONSES_INDEX, 2);
                
                results = new NIExtentPoolPerformanceResultImpl[numberOfResponses];
                logger.debug_general("PERF >> NIExtentPoolResultBuilder Received " + numberOfResponses + " responses from the CI for TagID: "+responseData.getPaIoctlTagID());
                for ( int ii = 0; ii < numberOfResponses; ++ii) {

                    // Records are decoded in the order the reply lists them.
                    results[ ii ] = convertRawData( responseData, ii );
                    logger.debug_general( results[ii].toString() );
                }                           
               
                // Only requested pools trigger the reordering; a builder made from an ESS ID keeps
                // the raw order and count.
                if (inputExtents != null) {
                    parseResults();
                }
               
            } else {

                logger.error( "PERF >>> NIExtentPoolResultBuilder Failure for TagID: "+responseData.getPaIoctlTagID()+
                        "\n Failed Error Code: 0x" + Integer.toHexString( errorCode )+
                        "\n Failed with Sense Data: "+NIByteArrayServices.getHexString( responseData.getSenseData( 32 ) ) );                            

                
                // one failure result per requested extent pool, still an array
                if ( inputExtents != null ) {
                    // One failure per requested pool, in request order, all carrying the same
                    // error code.
                    results = new NIExtentPoolPerformanceResultImpl[inputExtents.length];
                    
                    for ( int ii = 0; ii < inputExtents.length; ++ii ) {
                        results[ ii ] = new NIExtentPoolPerformanceResultImpl( errorCode, inputExtents[ ii ] );
                    } // for each extent pool
                } else {
                    // Without requested pools the failure is still an array, of length one, with a
                    // null pool.
                    results = new NIExtentPoolPerformanceResultImpl[1];
                    results[ 0 ] = new NIExtentPoolPerformanceResultImpl( errorCode, null );
                }
                
                
            }
        
        
        // Set on both the success and the failure path, so a true value alone does not mean
        // success; the results must be inspected.
        this.resultsComplete = true;
    }
    
    /**
     * Decodes record ccwResponse, which starts at the output data index plus ccwResponse times 52.
     * The valid bit is read from the raw bytes directly, and every other field goes through
     * getIntValueFromByteArray at its offset and width.
     */
    private NIExtentPoolPerformanceResultImpl
        convertRawData( NIResponseData responseData, int ccwResponse )
    {
        //Raw Data for CCW
        byte[] rawData = responseData.getRawData();
              
        int baseOffset = responseData.getIndexToOutputData();
        
        boolean valid = false;
        
        // high bit of the valid byte marks the data as valid
        if ( (rawData[ baseOffset + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_EXTENT_POOL_VALID_INDEX] & 0x80) == 0x80 ) {
            valid = true;
        }

        
        // CCW response 2 bytes
        NIExtentPoolID pool = new NIExtentPoolID( 
                essID,
                                responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_EXTENT_POOL_ID_INDEX, EXTENT_POOL_PERFORMANCE_2_BYTE_LENGTH ) );
        
        // Any byte other than 0x84 or 0x04 is logged and the record is still built, with a null
        // extent type.
        int extType = responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_EXTENT_TYPE_INDEX, EXTENT_POOL_PERFORMANCE_1_BYTE_LENGTH );
        NIExtentType extType2 = null;
        if (extType == EXTENT_TYPE_CKD) {
        	extType2 = NIExtentTypeCKD.Option;
        } else if (extType == EXTENT_TYPE_FB) {
        	extType2 = NIExtentTypeFB.Option;
        } else {
        	logger.error("PERF >>> NIExtentPoolResultBuilder: Extent Type not valid!");
        }
        // Each 4-byte count is read as an int and passed through unsignedIntToLong into a long
        // before it reaches the result constructor.
        long realCap = NIResponseData.unsignedIntToLong( responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_REAL_EXTENT_POOL_CAPACITY_INDEX, EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH ) );
        long realAlloc = NIResponseData.unsignedIntToLong( responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_NUMBER_REAL_ALLOCATED_EXTENTS_IN_POOL_INDEX, EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH ) );
        long realExt = NIResponseData.unsignedIntToLong( responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_NUMBER_REAL_EXTENTS_IN_POOL_INDEX, EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH ) );
        long realConv = NIResponseData.unsignedIntToLong( responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_REAL_EXTENT_CONVERSATIONS_INDEX, EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH) );
        long virtCap = NIResponseData.unsignedIntToLong( responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_VIRTUAL_EXTENT_POOL_CAPACITY_INDEX, EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH ) );
        long virtExt = NIResponseData.unsignedIntToLong( responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_NUMBER_VIRTUAL_EXTENTS_IN_POOL_INDEX, EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH ) );
        long virtConv = NIResponseData.unsignedIntToLong( responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_VIRTUAL_EXTENT_CONVERSATIONS_INDEX, EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH ) );
        long srcDynReloc = NIResponseData.unsignedIntToLong( responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_VIRTUAL_EXTENTS_SRC_OF_DYNAMIC_RELOCATION_INDEX, EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH ) );
        long targetDynRelox = NIResponseData.unsignedIntToLong( responseData.getIntValueFromByteArray( responseData.getIndexToOutputData() + ccwResponse * EXTENT_POOL_PERFORMANCE_RESPONSE_LENGTH + CCW_RESPONSE_VIRTUAL_EXTENTS_TARGET_OF_DYNAMIC_RELOCATION_INDEX, EXTENT_POOL_PERFORMANCE_4_BYTE_LENGTH ) );
        
        // The timestamp is the local time at decode, not a value taken from the response.
        Calendar cal = Calendar.getInstance();
        
        // Every decoded record passes the same fixed true and 0L as its last two constructor
        // arguments.
        NIExtentPoolPerformanceResultImpl result = new NIExtentPoolPerformanceResultImpl( valid, pool, extType2,  realCap, realAlloc, realExt, realConv, virtCap, virtExt, virtConv, srcDynReloc, targetDynRelox, cal, true, 0L );      
        
        return result;
    }
    //####################################################################################################// 
    
    // matches each requested extent pool to its returned result; requested pools
    // without a returned result get a failure result
    private void
        parseResults( ) 
    {
        // Decoded records are kept aside while results is rebuilt at the requested length. Records
        // for pools that were not requested are dropped. For example, requested [P3, P5] and
        // returned [P5, P7] give [failure for P3, P5's record].
        NIExtentPoolPerformanceResultImpl[] returned = results;
        results = new NIExtentPoolPerformanceResultImpl[ inputExtents.length ];
       
        for ( int jj = 0; jj < inputExtents.length; ++jj ) {
           
        	NIExtentPoolID reqExt = inputExtents[ jj ];
        	
        	results[ jj ] = null;
        	
        	// The loop stops at the first match, because results[jj] is no longer null, so a
        	// duplicate returned pool only fills its first requested slot.
        	for ( int kk = 0; results[ jj ] == null && kk < returned.length; ++kk ) {

        		// Matching relies on NIExtentPoolID.equals, so each pool ID must compare equal to
        		// the one built during decoding, including its ESS.
        		if ( returned[kk].getExtentPool().equals(reqExt) ) {

        			results[ jj ] = returned[kk];

        		}
        	} // for each returned ext

                if (results[jj] == null) {

                    // A requested pool absent from the reply gets a failure result with this fixed
                    // error code.
                    results[jj] = new NIExtentPoolPerformanceResultImpl( -1099890943L, reqExt );
                    
                }
        }
            
    }
    
    //####################################################################################################//
    
    public Object 
        getResults()
    {
        // Returns the field itself as an Object, typed NIExtentPoolPerformanceResultImpl[]; null
        // until buildResults runs.
        return results;
    }

    //####################################################################################################//
    
    public boolean 
        resultsComplete() 
    { 
        return this.resultsComplete; 
    }

    //####################################################################################################//
  
}
