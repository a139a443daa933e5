package com.ibm.storage.ess.ni.agent.sfiserver.performance;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIRankPerformanceResultImpl;

import java.util.Calendar;

/**
 * This class processes the paRawData for rank query
 */
public class NIRankResultBuilder implements NIResultsBuilder
{
    // use the component (full package name) for the component name
    private static final Logger logger = NILoggerFactory.getLogger (NIRankResultBuilder.class);

    // results of this query
    private NIRankPerformanceResultImpl results[];

    // keep track if the results are done?
    private boolean resultsComplete;

    // keep track of the ranks that were input
    private NIRankID inputRanks[];

    // number of arrays in the last processed rank
    private int arrayProcessed = 0;

    // CCW Offsets
    private static final int CCW_RANK_SIZE_INDEX = 2;
    /**
     * Entry field offsets are relative to the start of each rank entry. The rank size, array size
     * and entry count are read relative to the start of the output data.
     */
    private static final int CCW_ARRAY_SIZE_INDEX = 26;
    private static final int CCW_RESPONSE_RANK_POOL_ID_INDEX = 28;
    private static final int CCW_RESPONSE_EXTNET_POOL_NUMBER_INDEX = 30;
    private static final int CCW_ARRAY_COUNT_IN_RANK_INDEX = 32;
    private static final int CCW_RESPONSE_RANK_READ_BYTES = 36;
    private static final int CCW_RESPONSE_RANK_BYTES_WRITTEN = 40;
    private static final int CCW_RESPONSE_RANK_READ_OPERATIONS = 44;
    private static final int CCW_RESPONSE_RANK_WRITE_OPERATIONS = 48;
    private static final int CCW_RESPONSE_RANK_READ_RESPONSE_TIME = 52;
    private static final int CCW_RESPONSE_RANK_WRITE_RESPONSE_TIME = 56;

    // data size    
    private static final int RANK_RESULT_SHIFT_A_BYTE = 0x08;
    private static final int RANK_RESULT_4_BYTE_LENGTH = 0x04;
    private static final int RANK_RESULT_2_BYTE_LENGTH = 0x02;
    private static final int RANK_RESULT_1_BYTE_LENGTH = 0x01;

    // NOTE: assuming that all the data before rank ID were included in this header
    private static final int RANK_RESULT_HEADER_LENGTH = 28;
    
    private NIESSID essID;

    /** Status values used in updating processStatus */
    private static final int GOOD_STATUS = 0;

    /**
     * Will build ALL the ranks within a given ESSId called at the ESS level
     * 
     * @param essID - the essid
     */
    public NIRankResultBuilder(NIESSID essID)
    {
        super();
        results = null;
        resultsComplete = false;
        this.essID = essID;
        inputRanks = null;

        logger.debug_general("PERF >>> NIRankResultBuilder with NIESSID " + essID.toString());
    }

    /**
     * Will build the results for the given ranks, in the given order
     * 
     * @param ranks - the ranks to report; the ESS is taken from the first one
     */
    public NIRankResultBuilder(NIRankID[] ranks)
    {

        // constructor
        super();
        results = null;
        resultsComplete = false;
        // The ESS for every rank ID built from the response comes from the first input rank. An
        // empty array fails here with ArrayIndexOutOfBoundsException.
        this.essID = ranks[0].getESS();
        inputRanks = ranks;

        logger.debug_general("PERF >>> NIRankResultBuilder by array of length " + ranks.length);
    }

    /**
     * Method used to build the results objects. If the query is successful, one
     * result is built per rank in the response
     * 
     * @param paResponse - the raw response
     */

    public void buildResults (NIResponseData paResponse)
    {

        boolean success = true;
        int errorCode = 0;
        NIPathingReturnCodes paRetCodes;

        // First must check to translate the paRawData into usable information
        paRetCodes = new NIPathingReturnCodes(paResponse.getPaIoctlReturnCode());

        // first check critical error
        if (!paResponse.wasCommandSuccessful())
        {
            // the command was not successful the array didn't process correctly
            success = false;
            // The pathing return codes are checked only when the command itself succeeded, so the
            // error code from a failed command is never replaced.
            errorCode = paResponse.getErrorCode();
        }
        else
        // then check non critical error
        if (!paRetCodes.isResponseSuccessful())
        {
            // the command was not successful the array didn't process correctly
            success = false;

            if (paRetCodes.doesErrorHaveSenseData())
            {
                errorCode = paResponse.getErrorCode();
            }
            else
            {
                errorCode = paRetCodes.getErrorCode();
            }
        }

        // Query returned all of it's data successfully.
        if (success)
        {

            logger.debug_general("PERF >>> NIRankResultBuilder Successful response for TagID: "
                    + paResponse.getPaIoctlTagID() + ".");

            // get the user data
            paResponse.getRawData();
            int userData = paResponse.getIndexToOutputData();

            // get the sizes of a rank entry and of an array entry
            int rankSize = paResponse.getIntValueFromByteArray(userData + CCW_RANK_SIZE_INDEX, RANK_RESULT_2_BYTE_LENGTH);
            // Both sizes are read once at the start of the output data and used for every entry.
            int arraySize = paResponse.getIntValueFromByteArray(userData + CCW_ARRAY_SIZE_INDEX, RANK_RESULT_2_BYTE_LENGTH);

            // get the count of ranks in the user data
            int arrayCount = 0;
            // The entry count is the 2-byte value at the start of the output data. The first entry
            // is read from that same index, with its fields at offsets 28 and beyond.
            arrayCount = paResponse.getIntValueFromByteArray(paResponse.getIndexToOutputData(), RANK_RESULT_2_BYTE_LENGTH);
            // At ESS level, a count of 0 gives an empty array. With input ranks, parseResults then
            // fills every slot with the not-configured result.
            results = new NIRankPerformanceResultImpl[arrayCount];

            logger.debug_general("PERF >> NIRankResultBuilder Received " + arrayCount
                    + " responses from the CI for TagID: " + paResponse.getPaIoctlTagID());
            // loop through the arrays looking for the correct ranks
            for (int arrayNum = 0; arrayNum < arrayCount; arrayNum++)
            {

                // create a results item and add it
                results[arrayNum] = convertRawData(paResponse, userData);
                // This must run after convertRawData, which sets arrayProcessed from this entry's
                // 1-byte array count. Each entry is a rank part plus one array part per array:
                // with rankSize 64, arraySize 32 and 2 arrays, the next entry starts 128 bytes
                // further on.
                userData = userData + rankSize + arrayProcessed * arraySize;

            }

            // re-order the results to match the input order
            if (inputRanks != null)
            {
                parseResults();
            }

        }

        // the query failed
        else
        {

            logger.error("PERF >> NIRankResultBuilder Failure for TagID: "
                    + paResponse.getPaIoctlTagID() + "\n Failed with Error Code: 0x" + Integer.toHexString(errorCode)
                    + "\n Failed with Sense Data: " + NIByteArrayServices.getHexString(paResponse.getSenseData(32)));
            // report the error code for every requested rank
            if (inputRanks != null)
            {
                // One error result per requested rank, in input order, so the array lines up with
                // the request.
                results = new NIRankPerformanceResultImpl[inputRanks.length];
                // query for a single rank
                for (int loop = 0; loop < inputRanks.length; loop++)
                {
                    results[loop] = new NIRankPerformanceResultImpl(errorCode, inputRanks[loop]);
                }
            }
            else
            {
                // An ESS-level query reports a single error result with no rank.
                results = new NIRankPerformanceResultImpl[1];
                // query at the ESSLevel
                results[0] = new NIRankPerformanceResultImpl(errorCode, null);
            }
        }

        // Set on success and failure alike, so a single response completes the query.
        resultsComplete = true;
    }

    /**
     * @param paResponse - the raw response
     * @param dataStartIndex - the index of the rank entry in the raw data
     */
    private NIRankPerformanceResultImpl convertRawData (NIResponseData paResponse, int dataStartIndex)
    {

        // get the rankID
        int rankNum = paResponse.getIntValueFromByteArray(dataStartIndex + CCW_RESPONSE_RANK_POOL_ID_INDEX,
                RANK_RESULT_2_BYTE_LENGTH);
        // The 2-byte pool ID field is used as the rank number, paired with the ESS from the
        // constructor.
        NIRankID rankId = new NIRankID(this.essID, rankNum);
        // get the raw performance data for the rank
        long readBytes = NIResponseData.unsignedIntToLong(paResponse.getIntValueFromByteArray(
                dataStartIndex + CCW_RESPONSE_RANK_READ_BYTES, RANK_RESULT_4_BYTE_LENGTH));
        long readOps = NIResponseData.unsignedIntToLong(paResponse.getIntValueFromByteArray(
                dataStartIndex + CCW_RESPONSE_RANK_READ_OPERATIONS, RANK_RESULT_4_BYTE_LENGTH));
        long writeBytes = NIResponseData.unsignedIntToLong(paResponse.getIntValueFromByteArray(
                dataStartIndex + CCW_RESPONSE_RANK_BYTES_WRITTEN, RANK_RESULT_4_BYTE_LENGTH));
        long writeOps = NIResponseData.unsignedIntToLong(paResponse.getIntValueFromByteArray(
                dataStartIndex + CCW_RESPONSE_RANK_WRITE_OPERATIONS, RANK_RESULT_4_BYTE_LENGTH));
        long readRespTime = NIResponseData.unsignedIntToLong(paResponse.getIntValueFromByteArray(
                dataStartIndex + CCW_RESPONSE_RANK_READ_RESPONSE_TIME, RANK_RESULT_4_BYTE_LENGTH));
        long writeRespTime = NIResponseData.unsignedIntToLong(paResponse.getIntValueFromByteArray(
                dataStartIndex + CCW_RESPONSE_RANK_WRITE_RESPONSE_TIME, RANK_RESULT_4_BYTE_LENGTH));

        // get a timestamp
        Calendar timeStamp = Calendar.getInstance();

        // Kept in a field rather than returned so that buildResults can step to the next entry. It
        // always holds the array count of the entry converted last.
        arrayProcessed = paResponse.getIntValueFromByteArray(dataStartIndex + CCW_ARRAY_COUNT_IN_RANK_INDEX,
                                                             RANK_RESULT_1_BYTE_LENGTH);
        // create a literal
        NIRankPerformanceResultImpl rankResults = new NIRankPerformanceResultImpl(rankId, readBytes, readOps, writeBytes,
                writeOps, timeStamp, readRespTime, writeRespTime,true,0L);

        return rankResults;
    }

    /**
     * Loops through the input ranks and copies the matching returned result to the output result array. If no
     * result was returned for an input rank, a "not configured" result is stored for it.
     */
    private void parseResults()
    {
        // results stored were in the order found, not in the query order
        NIRankPerformanceResultImpl[] rawResults = results;
        // Output follows the input order. A returned rank that was not requested is dropped. A
        // duplicated input rank gets the same result object each time, taken from the first match.
        results = new NIRankPerformanceResultImpl[inputRanks.length];

        // parse rawResults to match the input ranks
        for (int index = 0; index < inputRanks.length; index++)
        {
            // get the rank to look for
            NIRankID inRank = inputRanks[index];

            // create an empty results item
            results[index] = null;

            // loop through the returned ranks and copy the ones that match
            for (int rawIndex = 0; results[index] == null && rawIndex < rawResults.length; rawIndex++)
            {
                // check if they match
                if (rawResults[rawIndex].getRank().equals(inRank))
                {
                    results[index] = rawResults[rawIndex];
                    logger.debug_general(results[index].toString());
                }
            }

            // the rank was not found
            if (results[index] == null)
            {
                // Requested ranks absent from the response get a result with this fixed code, so
                // the output always has one element per input rank.
                results[index] = new NIRankPerformanceResultImpl(-1099890943L, inRank);
                logger.debug_general("Rank not Configured: " + results[index].toString());
            }
        }

    }

    /**
     * replies with the results array
     */

    public Object getResults ()
    {
        // Null until buildResults has run.
        return results;
    }

    /**
     * determines if all the results are in and the data has been processed
     */
    public boolean resultsComplete ()
    {

        return resultsComplete;
    }

}
