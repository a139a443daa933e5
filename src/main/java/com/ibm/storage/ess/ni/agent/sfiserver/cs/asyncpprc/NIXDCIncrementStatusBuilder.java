package com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.results.NIXDCIncrementStatus;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIXDCIncrementStatusImpl;

/**
 * Builds an NIXDCIncrementStatus from a fixed 48-byte block at the start of the response's output
 * data.
 */
public class NIXDCIncrementStatusBuilder implements NIResultsBuilder {

    private NIXDCIncrementStatus result = null;
    private boolean complete = false;
    /**
     * Byte count copied on success. It is not read from the response.
     */
    private static final int XDC_INCREMENT_STATUS_LENGTH = 48;
	private static final Logger logger = NILoggerFactory
			.getLogger(NIXDCIncrementStatusBuilder.class);

    /**
     * Builds the XDC increment status results. The data gets returned in the
     * response as an array of bytes for the queried volume.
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
            		logger.debug_general(" NIXDCIncrementStatusBuilder: error sense: " + senseStr + "\n Command failed in microcode, with error code: " + Integer.toHexString(errCode));
            		foundError = true;
            	}
            	else
            	{
            		//command did not reach microcode or pathing didn't like it
            		//pathing must care about this err, or it would probably not be
                    //caught in a check above.
            		errCode = returnCodes.getErrorCode();
            		logger.error("NIXDCIncrementStatusBuilder: buildResults: Command failed before microcode, pa error code: " + Integer.toHexString(errCode));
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
            dataBytes = new byte[XDC_INCREMENT_STATUS_LENGTH];
            // Throws IndexOutOfBoundsException if fewer than 48 bytes follow the output offset.
            System.arraycopy(data, counterOffset, dataBytes, 0,
                             XDC_INCREMENT_STATUS_LENGTH);
            }

        }
        else
        {
        	//retrieve an error code
        	errCode = rd.getErrorCode();
        	logger.error("NIXDCIncrementStatusBuilder: buildResults: Command failed before microcode, Error Code = " + Integer.toHexString(errCode));
        	foundError = true;
        }

        //build our results.
        this.result = new NIXDCIncrementStatusImpl(dataBytes, errCode);
        this.complete = true;
    }//end buildResults

    /**
     * Retrieves the NIXDCIncrementStatus caller.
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
