/*
 * Collects the per-response outcome of one copy-services command into NICopyResult objects. The
 * constructor used decides which inputs are kept (resource pairs, LSS IDs, or one source/target
 * pair) and how many responses to expect, and setCommandType runs after establishType is set.
 * buildResults walks the responses in a response buffer, decides success from the command status
 * and then the pathing return code, and stores each result by the resource index the response
 * carries. The caller can check resultsComplete, then read getResults, which gives one result for
 * path operations and an array otherwise.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.cs;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.application.results.NICopyResult;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NICopyResultImpl;

public class NICopyResultsBuilder implements NIResultsBuilder {

    // establish types
    private final int ESTABLISH_FLASH_COPY_PAIR = 0x01;
    private final int WITHDRAW_FLASH_COPY_PAIR = 0x02;
    private final int RESET_CONSISTENCY_FLASH_COPY = 0x03;
    private final int TERMINATE_PPRC = 0x81;
    private final int ESTABLISH_PPRC = 0x82;
    private final int SUSPEND_PPRC = 0x83;
    private final int ESTABLISH_PPRC_PATHS = 0x84;
    private final int REMOVE_PPRC_PATHS = 0x85;
    private final int RESET_CONSISTENCY_PPRC = 0x86;
    private final int FREEZE_CONSISTENCY_PPRC = 0x87;

    /**
     * Chooses which input field getResourcePair reads and whether a result goes into results or
     * singleResult.
     */
    private int establishType;
    private final byte BITFLAG_ESTABLISH_B3_RESTORE_WITH_CHANGES = 0x08;

    // counters for number of expected and received responses
    private int numResponses = 0;
    private int receivedResponses = 0;

    /**
     * Sized to numResponses and indexed by the resource ID read from each response, so that ID
     * must be within 0..numResponses-1.
     */
    private NICopyResult[] results;

    /**
     * Both are filled by setCommandType and appear only in log text.
     */
    private int commandOrder;
    private String commandString;

    // only the fields matching the constructor used are set
    private NIResourceIDPair[] pair;
    /**
     * For example, a pair-based type built with the LSS constructor leaves pair null, so
     * getResourcePair would throw NullPointerException.
     */
    private NILSSID[] lss;
    private NILSSID source;
    private NILSSID target;

    /**
     * Used only for the two path types; each path response overwrites it, so the last response
     * processed wins.
     */
    private NICopyResult singleResult;

    private static final Logger logger =
                NILoggerFactory.getLogger(NICopyResultsBuilder.class);

    /**
     * Expects one response per pair; establishType must be assigned before setCommandType because
     * that method switches on it.
     */
    public NICopyResultsBuilder(NIResourceIDPair[] pair, int establishType) {
        this.establishType = establishType;
        setCommandType();

        this.pair = pair;
        numResponses = pair.length;
        results = new NICopyResult[numResponses];

        logger.debug_general("CS >>> " + commandOrder +
                             ": Command " + commandString + ".  " +
                             "Num of expected responses: " + numResponses);
    }

    /**
     * Expects one response per LSS ID, for the reset-consistency FlashCopy type whose results pair
     * each LSS with a null target.
     */
    public NICopyResultsBuilder(NILSSID[] lss, int establishType) {
        this.establishType = establishType;
        setCommandType();

        this.lss = lss;
        numResponses = lss.length;
        results = new NICopyResult[numResponses];
        logger.debug_general("CS >>> " + commandOrder +
                             ": Command " + commandString + ".  " +
                             "Num of expected responses: " + numResponses);
    }

    /**
     * Path operations produce exactly one response, so numResponses is 1 no matter how many paths
     * are involved.
     */
    public NICopyResultsBuilder(NILSSID source, NILSSID target,
                                int establishType) {
        this.establishType = establishType;
        setCommandType();

        this.source = source;
        this.target = target;
        numResponses = 1;
        results = new NICopyResult[numResponses];
        logger.debug_general("CS >>> " + commandOrder +
                             ": NICopyResult " + commandString + " command.  " +
                             "Num of expected responses: " + numResponses);
    }

    /**
     * Processes consecutive responses from one buffer, building one NICopyResult per response and
     * filing it by index or as the single result.
     */
    public void buildResults(NIResponseData responseData) {
        boolean successful;

        int internalErrorCode = 0;

        // number of consecutive responses for different pairs from the same
        // CS command
        int command = 1;
        // The request count is a one-byte field; for example, a count of 3 with getNextResponse
        // returning true each time gives three iterations, while a false return stops the loop
        // early.
        int numberOfCommands = responseData.getIntValueFromByteArray(
                                   responseData.getIndexToNumberOfRequests(),
                                   1);

        // A do-while, so at least one response is processed even when the count byte reads 0.
        do {
            // reinit pathing error code
            NIPathingReturnCodes errorCode =
                new NIPathingReturnCodes(responseData.getPaIoctlReturnCode());

            // resourceID is the index of the result for this response
            int resourceID = responseData.getIntValueFromByteArray(
                                 responseData.getIndexToEssniData(),
                                 4);

            // check to see if the command completed successfully.
            if (!responseData.wasCommandSuccessful()) {
                // A failed command takes priority, and its error code from the response data is
                // reported without looking at the pathing code.
                internalErrorCode = responseData.getErrorCode();
                successful = false;
            } else if (!errorCode.isResponseSuccessful()) {
                // When the pathing error has sense data, the response's own error code is
                // reported; otherwise the pathing layer's code is used.
                if (errorCode.doesErrorHaveSenseData()) {
                    internalErrorCode = responseData.getErrorCode();
                } else {
                    internalErrorCode = errorCode.getErrorCode();
                }
                successful = false;
            } else {
                successful = true;
            }

            // Reads the same four-byte index as resourceID above to find the resource pair that
            // matches this response.
            NIResourceIDPair resourcePair = getResourcePair(responseData);

            if (successful) {
                logger.debug_general("CS >>> " + commandOrder +
                                     ": Good " + commandString + " command " +
                                     "for TagID: " +
                                     responseData.getPaIoctlTagID() +
                                     " Number Processed " + receivedResponses);
            } else {
                logger.error("CS >>> " + commandOrder + ": Failed command " +
                             commandString + " for TagID: " +
                             responseData.getPaIoctlTagID() +
                             " Failed Error Code: " +
                             Integer.toHexString(internalErrorCode & 0xffffffff));
            }

            // On success internalErrorCode is still 0 here, because the success branch never
            // assigns it.
            NICopyResult copyResult =
                               new NICopyResultImpl(resourcePair, successful,
                                                    internalErrorCode);

            // jams the copyResult into the correct index to build an array
            // of results, or if it is a paths based establish or remove,
            // create a single result object
            if (REMOVE_PPRC_PATHS == establishType ||
                ESTABLISH_PPRC_PATHS == establishType)
            {
                singleResult = copyResult;
            } else {
                results[resourceID] = copyResult;
            }

            // reinitializing variables and incrementing counters
            internalErrorCode = 0;
            Object scsiSenseData = null;
            int errMsgData = 0;
            // Resetting internalErrorCode above keeps a failure code from carrying into a later
            // successful response; receivedResponses drives resultsComplete.
            command++;
            receivedResponses++;

        } while (command <= numberOfCommands && responseData.getNextResponse());
    }

    /**
     * Turns the response's four-byte index into the resource pair to report, using whichever input
     * the constructor stored for this establishType.
     */
    private NIResourceIDPair getResourcePair(NIResponseData responseData) {
        int indexToResult = responseData.
                                getIntValueFromByteArray(
                                        responseData.getIndexToEssniData(),
                                        4);
        NIResourceIDPair resourcePair;
        switch (establishType) {
            case ESTABLISH_FLASH_COPY_PAIR:
            case WITHDRAW_FLASH_COPY_PAIR:
            case TERMINATE_PPRC:
            case ESTABLISH_PPRC:
            case SUSPEND_PPRC:
            case RESET_CONSISTENCY_PPRC:
            case FREEZE_CONSISTENCY_PPRC:
                // The index must be within the pair array given to the constructor.
                resourcePair = pair[indexToResult];
                break;

            case RESET_CONSISTENCY_FLASH_COPY:
                // Reset consistency on FlashCopy works per LSS, so the pair carries only the LSS
                // and a null second element.
                resourcePair = new NIResourceIDPair(lss[indexToResult], null);
                break;

            case REMOVE_PPRC_PATHS:
            case ESTABLISH_PPRC_PATHS:
                // Path operations always report the stored source/target, whatever index the
                // response carries.
                resourcePair = new NIResourceIDPair(source, target);
                break;

             default:
                 logger.error("CS >>> Unknow establish type " + establishType);
                 // Unknown types get an empty pair instead of an exception, and buildResults still
                 // files the result into results by index.
                 resourcePair = new NIResourceIDPair(null, null);
                 break;
        }
        return resourcePair;
    }

    /**
     * Returns an Object the caller must cast: a single NICopyResult for the two path types,
     * otherwise the NICopyResult[] in which slots no response filled stay null.
     */
    public Object getResults() {
        switch (establishType) {
            case REMOVE_PPRC_PATHS:
            case ESTABLISH_PPRC_PATHS:
                return singleResult;
            default:
                if (ESTABLISH_PPRC_PATHS == establishType) {
                    return singleResult;
                }

                return results;
        }

    }

    public boolean resultsComplete() {
        // Uses >= so that responses beyond the expected count still report completion; path types
        // finish after one response.
        if (receivedResponses >= numResponses) {
            logger.debug_general("CS >>> Done processing NICopyResult for " +
                                 "command type " + commandString);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps establishType to the label and order value used only in log messages; unknown values
     * give "Unknown type" and 0.
     */
    private void setCommandType() {
        switch (establishType) {
            case ESTABLISH_FLASH_COPY_PAIR:
                commandString = "FlashCopy Establish";
                commandOrder = 0x30;
                break;
            case WITHDRAW_FLASH_COPY_PAIR:
                commandString = "FlashCopy Withdraw";
                commandOrder = 0x31;
                break;
            case RESET_CONSISTENCY_FLASH_COPY:
                commandString = "Reset Consistency";
                commandOrder = 0x43;
                break;
            case TERMINATE_PPRC:
                commandString = "Terminate PPRC";
                commandOrder = 0x40;
                break;
            case ESTABLISH_PPRC:
                commandString = "Establish PPRC";
                commandOrder = 0x3e;
                break;
            case SUSPEND_PPRC:
                commandString = "Suspend PPRC";
                commandOrder = 0x3f;
                break;
            case ESTABLISH_PPRC_PATHS:
                commandString = "Establish PPRC Paths";
                commandOrder = 0x3c;
                break;
            case REMOVE_PPRC_PATHS:
                commandString = "Remove PPRC Paths";
                commandOrder = 0x3d;
                break;
            case RESET_CONSISTENCY_PPRC:
                commandString = "Reset PPRC Consistency";
                commandOrder = 0x43;
                break;
            case FREEZE_CONSISTENCY_PPRC:
                commandString = "Freeze PPRC Consistency";
                commandOrder = 0x42;
                break;
            default:
                commandString = "Unknown type";
                commandOrder = 0x00;
                break;
        }
    }
}
