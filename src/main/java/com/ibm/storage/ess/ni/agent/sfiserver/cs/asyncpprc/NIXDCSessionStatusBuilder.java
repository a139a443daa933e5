package com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.results.NIXDCSessionStatus;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIXDCSessionStatusImpl;

/**
 * Builds an NIXDCSessionStatus for one LSS from a variable-length block in the response.
 */
public class NIXDCSessionStatusBuilder implements NIResultsBuilder
{
    //the results of the xdc session status query
    private NIXDCSessionStatus result;
	private boolean complete;
    private NILSSID lssID;//the lss
	private static final Logger logger = NILoggerFactory
			.getLogger(NIXDCSessionStatusBuilder.class);

    /**
     * iLSSID must not be null, because buildResults calls getESS() on it.
     */
    public NIXDCSessionStatusBuilder(NILSSID iLSSID)
    {
		super();
        this.result = null;
        this.complete = false;
        this.lssID = iLSSID;
    }

    /**
     * Builds the XDC status results. The data gets returned in the response as an
     * array of bytes for the queried volume.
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
            		logger.debug_general(" NIXDCSessionStatusBuilder: error sense: " + senseStr + "\n Command failed in microcode, with error code: " + Integer.toHexString(errCode));
            		foundError = true;
            	}
            	else
            	{
            		//command did not reach microcode or pathing didn't like it
            		//pathing must care about this err, or it would probably not be
                    //caught in a check above.
            		errCode = returnCodes.getErrorCode();
            		logger.error("NIXDCSessionStatusBuilder: buildResults: Command failed in microcode, pa error code: " + errCode);
            		foundError = true;
            	}//end if/else return codes
            }
            
            // The copy runs only when the command succeeded and the pathing return code
            // reported no error.
            if(foundError == false)
            {
            int counterOffset = rd.getIndexToOutputData();
            byte[] data = rd.getRawData();

            //pull out the length of the data
            int length = this.convertToInt
                (data, counterOffset, 2);
                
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
        	logger.error("NIXDCSessionStatusBuilder: buildResults: Command failed before microcode, Error Code = " + Integer.toHexString(errCode));
        	foundError = true;
        }

        //build our results.
        this.result = new NIXDCSessionStatusImpl(dataBytes, errCode, this.lssID.getESS());
        this.complete = true;
    }//end buildResults

    /* (non-Javadoc)
     * @see NIResultsBuilder#getResults()
     */
    public synchronized Object getResults()
    {

        return this.result;
    }

    /* (non-Javadoc)
     * @see NIResultsBuilder#resultsComplete()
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
