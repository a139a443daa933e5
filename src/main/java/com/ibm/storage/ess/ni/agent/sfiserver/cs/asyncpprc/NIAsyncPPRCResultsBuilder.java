package com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCResult;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIAsyncPPRCResultImpl;

/**
 * Turns the response of an async PPRC create command into one NIAsyncPPRCResult carrying a success
 * flag and an error code.
 */
public class NIAsyncPPRCResultsBuilder implements NIResultsBuilder {

    private NIAsyncPPRCResult result = null;
    private boolean complete = false;
	private static final Logger logger = NILoggerFactory
			.getLogger(NIAsyncPPRCResultsBuilder.class);

    /**
     * Builds the async pprc results for this create async pprc command.
     * Checks to see if the command was successful.
     */
    public synchronized void buildResults(NIResponseData rd)
    {
    	boolean foundError = false;
        int errCode = 0;
        byte[] senseData;

        // The pathing return code is only consulted when the command itself succeeded. Otherwise
        // errCode comes from the response.
        NIPathingReturnCodes returnCodes =
            new NIPathingReturnCodes(rd.getPaIoctlReturnCode());

        //did the command complete w/o error?
        if(rd.wasCommandSuccessful() == true)
        {

            if(returnCodes.isResponseSuccessful() != true)
            {

            	if(returnCodes.doesErrorHaveSenseData() == true)
            	{	//error has sense data
            		//error came from microcode/ess itself.
            		errCode = rd.getErrorCode();
            		// Only the first 32 bytes of sense data are read, and only at debug level,
            		// while the pathing-side failure below is logged as an error.
            		senseData = rd.getSenseData(32);
            		String senseStr = NIByteArrayServices.getHexString(senseData);
            		logger.debug_general(" NIPathQueryResultsBuilder: error sense: " + senseStr + "\n Command failed in microcode, with error code: " + Integer.toHexString(errCode));
            		foundError = true;
            	}
            	else
            	{
            		//command did not reach microcode or pathing didn't like it
            		//pathing must care about this err, or it would probably not be
                    //caught in a check above.
            		errCode = returnCodes.getErrorCode();
            		logger.error("NIPathQueryResultsBuilder: buildResults: Command failed in microcode, pa error code: " + errCode);
            		foundError = true;
            	}//end if/else return codes
            }
        }
        else
        {//command failed before it ever got to microcode
        	//retrieve an error code
        	errCode = rd.getErrorCode();
        	logger.error("NIAsyncPPRCResultsBuilder: buildResults: Command failed before microcode, Error Code = " + errCode);
        	foundError = true;
        }

        //build our results.
        this.result = new NIAsyncPPRCResultImpl(!foundError,
        		errCode);
        // Set after result, and both accessors lock this builder, so once resultsComplete() is
        // true getResults() is non-null.
        this.complete = true;
    }//end buildResults

    /**
     * Retrieves the NIAsyncPPRCResult caller.
     * 
     */
    public synchronized Object getResults()
    {
        // Null until buildResults has run.
        return this.result;
    }

    /**
     * Indicates whether or not the results have been built for this command.
     * 
     */
    public synchronized boolean resultsComplete()
    {
        return this.complete;
    }

}
