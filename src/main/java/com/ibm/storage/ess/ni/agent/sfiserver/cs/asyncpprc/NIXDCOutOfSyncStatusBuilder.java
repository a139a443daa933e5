package com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.results.NIXDCOutOfSyncStatus;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIXDCOutOfSyncStatusImpl;

/**
 * Builds an NIXDCOutOfSyncStatus from a fixed 8-byte block at the start of the response's output
 * data.
 */
public class NIXDCOutOfSyncStatusBuilder implements NIResultsBuilder {

    private NIXDCOutOfSyncStatus result = null;
    private boolean complete;
    /**
     * Byte count copied on success. It is not read from the response.
     */
    private static final int XDC_OUT_OF_SYNC_STATUS_LENGTH = 8;
	private static final Logger logger = NILoggerFactory
			.getLogger(NIXDCOutOfSyncStatusBuilder.class);

    public NIXDCOutOfSyncStatusBuilder()
    {
        this.complete = false;
    }

    /**
     * Builds the XDC out of sync status results. The data gets returned in the
     * response as an array of bytes for each queried volume.
     * Check to see if the command was successful.
     */
    public synchronized void buildResults(NIResponseData rd)
    {
        boolean foundError = false;
        int errCode = 0;
        int counter = 0;
        byte[] senseData;
        byte[] dataBytes = new byte[0];

        NIPathingReturnCodes returnCodes =
            new NIPathingReturnCodes(rd.getPaIoctlReturnCode());

        if(rd.wasCommandSuccessful() == true)
        {
            if(returnCodes.isResponseSuccessful() != true)
            {
            	if(returnCodes.doesErrorHaveSenseData() == true)
            	{	//error has sense data
            		//error came from microcode/ess itself.
            		errCode = rd.getErrorCode();
            		senseData = rd.getSenseData(32);
            		String senseStr = NIByteArrayServices.getHexString(senseData);
            		logger.debug_general(" NIXDCOutOfSyncStatusBuilder: error sense: " + senseStr + "\n Command failed in microcode, with error code: " + Integer.toHexString(errCode));
            		foundError = true;
            	}
            	else
            	{
            		//command did not reach microcode or pathing didn't like it
            		//pathing must care about this err, or it would probably not be
                    //caught in a check above.
            		errCode = returnCodes.getErrorCode();
            		logger.error("NIXDCOutOfSyncStatusBuilder: buildResults: Command failed in microcode, pa error code: " + errCode);
            		foundError = true;
            	}//end if/else return codes
            }

            // The copy runs only when the command succeeded and the pathing return code
            // reported no error.
            if(foundError == false)
            {
            int counterOffset = rd.getIndexToOutputData();
            byte[] data = rd.getRawData();

            //now that we've retrieved the proper data, grab it & store it
            dataBytes = new byte[XDC_OUT_OF_SYNC_STATUS_LENGTH];
            // Throws IndexOutOfBoundsException if fewer than 8 bytes follow the output offset.
            System.arraycopy(data, counterOffset, dataBytes, 0,
                             XDC_OUT_OF_SYNC_STATUS_LENGTH);
            }

        }
        else
        {
        	//retrieve an error code
        	errCode = rd.getErrorCode();
        	logger.error("NIXDCOutOfSyncStatusBuilder: buildResults: Command failed before microcode, Error Code = " + Integer.toHexString(errCode));
        	foundError = true;
        }

        //build our results.
        this.result = new NIXDCOutOfSyncStatusImpl(dataBytes, errCode);
        this.complete = true;
    }//end buildResults

    /**
     * Retrieves the NIXDCOutOfSyncStatus caller.
     * 
     */
    public synchronized Object getResults()
    {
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
