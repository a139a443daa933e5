package com.ibm.storage.ess.ni.agent.sfiserver.cs.session;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NISessionResultImpl;

/**
 * NISessionResultBuilder
 * 
 * Parses the response data from Microcode for a PAIR Session message into an NISessionResultImpl.
 */
public class NISessionResultBuilder implements NIResultsBuilder
{
    /** The Results class to be built, only one per Builder class instance */
    private NISessionResultImpl result = null;

    /**
     * Set by the first buildResults call, since one response is enough to finish. A later call
     * replaces the result.
     */
    private boolean isComplete = false;
    
    private static final Logger logger = NILoggerFactory.getLogger(NISessionResultBuilder.class); 

    /**
     * This function goes through a PAIR Session microcode response
     * and builds the result.  
     * This needs to go through a PAIR Session response and parse the data
     * into an NISessionResultImpl
     * 
     * @param data NIResponseData instance that contains the response data.
     */
    public void buildResults(NIResponseData data)
    {
    	 //variable used to construct the result
    	 int errorCode = 0;
   		 // Stays false unless the command reached microcode and the pathing return code reports
   		 // success.
   		 boolean bPass = false;
 
         //  Only the current response is checked; the result is built from it right away.
    	 NIPathingReturnCodes paReturnCode = new NIPathingReturnCodes(data.getPaIoctlReturnCode());
    	 
         // A failure before microcode is checked first. In that case the pathing return code is
         // read but not used.
         if ( ! data.wasCommandSuccessful() ) {    
	    	 //command failed before microcode
	    	 errorCode = data.getErrorCode();
	         logger.error("NISessionResultBuilder: buildResults: Command failed before microcode, Error Code = " + data.getErrorCode());
        } else { 
        	//command was successful to this point, check error code
        	if (! paReturnCode.isResponseSuccessful()) {
        		//command failed
                if (paReturnCode.doesErrorHaveSenseData()) {
                	//got sense data, use microcode error
                	errorCode = data.getErrorCode();
                    String sense = NIByteArrayServices.getHexString(data.getSenseData(32));
                    logger.debug_general(" NISessionResultBuilder: error sense: " +sense +
                    		"\n Command failed in microcode, with error code: " + Integer.toHexString(errorCode));
                } else {
                	// Without sense data, the pathing error code is reported instead of the
                	// response error code.
                	errorCode = paReturnCode.getErrorCode();
                	logger.error("NISessionResultBuilder: buildResults: Command failed in microcode, pa error code: " + errorCode);
                }
        	} else {
        		// On success errorCode stays 0.
        		bPass = true;
        	}
        }     
             
                      
		/**
		 * Instantiates a NISessionResultImpl object with the results of this call
		 */
        this.result = new NISessionResultImpl(bPass, errorCode); 
        //results are now completely built
        isComplete = true;
        
    } // buildResults()
    
    /**
     * Accessor method for the results
     * @return The built Results instance.
     */
    public Object getResults()
    {               
        // Null until buildResults has been called.
        return this.result; 
    }
    
    /**
     * @return True if the process has finished building the results and
     * they are ready to be retrieved, false if there is still more to come.
     */
    public boolean resultsComplete()
    {
        // True after a single response has been processed.
        return isComplete;
    }

}   // end of class NISessionResultBuilder
