package com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCStatus;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIAsyncPPRCStatusImpl;

/**
 * Builds an NIAsyncPPRCStatus from one variable-length status block copied out of the raw
 * response, plus an error code.
 */
public class NIAsyncPPRCStatusBuilder implements NIResultsBuilder {

    private NIAsyncPPRCStatus result = null;
    private boolean complete;
	private static final Logger logger = NILoggerFactory
			.getLogger(NIAsyncPPRCStatusBuilder.class);

    public NIAsyncPPRCStatusBuilder()
    {
        this.complete = false;
    }

    /**
     * Builds the async pprc status results. The data gets returned in the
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
            		logger.debug_general(" NIAsyncPPRCStatusBuilder: error sense: " + senseStr + "\n Command failed in microcode, with error code: " + Integer.toHexString(errCode));
            		foundError = true;
            	}
            	else
            	{
            		//command did not reach microcode or pathing didn't like it
            		//pathing must care about this err, or it would probably not be
                    //caught in a check above.
            		errCode = returnCodes.getErrorCode();
            		logger.error("NIAsyncPPRCResultsBuilder: buildResults: Command failed in microcode, pa error code: " + errCode);
            		foundError = true;
            	}//end if/else return codes
            }
            
            // This copy runs only when the command succeeded and the pathing return code
            // reported no error.
            if(foundError == false)
            {
            int counterOffset = rd.getIndexToOutputData();
            byte[] data = rd.getRawData();

            //pull out the length of the data (2 bytes, at offset 2)
            int length = this.convertToInt
                (data, counterOffset + 2, 2);
                 
            //grab the status info for this volume
            dataBytes = new byte[length];
            // Throws IndexOutOfBoundsException if fewer than length bytes follow the offset. A
            // length of 0 yields an empty array.
            System.arraycopy(data, counterOffset, dataBytes, 0, length);
            }

        }
        else
        {           
        	//retrieve an error code
        	errCode = rd.getErrorCode();
        	logger.error("NIAsyncPPRCStatusBuilder: buildResults: Command failed before microcode, Error Code = " + Integer.toHexString(errCode));
        	foundError = true;
        }

        //build our results.
        this.result = new NIAsyncPPRCStatusImpl(dataBytes, errCode);
        this.complete = true;
    }//end buildResults

    /**
     * Retrieves the NIAsyncPPRCStatus caller.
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
    
    /**
     * Reads numBytes (1 to 4) bytes as an unsigned big-endian value. With 4 bytes and the top bit
     * set the int is negative. The assert is only checked when assertions are enabled.
     */
    private int convertToInt(byte[] b, int offset, int numBytes)
    {
        int value = 0;
        
        assert(0 < numBytes && numBytes <= 4);
        
        for(int i = 0; i < numBytes; i++)
        {
            value <<= 8;
            value |= (0xff & b[offset+i]); 
        }    
        
        return value;
    }

}
