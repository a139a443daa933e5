/*
 * Sends an LSS query command through the CI interface and waits for the matching reply. getLssInfo
 * generates a request tag, registers an escrow and an NIPALssInfoQueryResultBuilder under that tag
 * in the outstanding request table with a two-minute timeout, and takes an IOU from the escrow.
 * Only then does it send the command bytes, and it blocks on redeem. A reply of type
 * NIPALssInfoQueryResult yields its NIPAIoctlLssInfo; any other result, including what is left
 * after a timeout, or an interrupt yields null.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.lssinfo;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.ci.NICpssddInterface;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIOutstandingRequestTable;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPabsByteOS;
import com.ibm.storage.ess.ni.commandagent.common.NILssInfo;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.iou.NIIou;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class 
    NIPALssInfoQuery 
{
    private static final Logger logger = NILoggerFactory.getLogger( NIPALssInfoQuery.class );
    
    /**
     * Passed to the outstanding request table as the timeout for each query, so redeem should not
     * wait much beyond two minutes.
     */
    private static final long DEFAULT_TIMEOUT = 2 * 60 * 1000;  // 2 minutes
    
    private NIOutstandingRequestTable ort = NIOutstandingRequestTable.getInstance();
    private NICpssddInterface ci = NICpssddInterface.getInstance();
    
    //####################################################################################################//
   
    public
        NIPALssInfoQuery()
    {
        
    }
    

    //####################################################################################################//

    
    // Blocks the calling thread until the result is redeemed
    public 
        NILssInfo
            getLssInfo()
    {
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow( NIPALssInfoQueryResult.class );
        
        // The tag ties the outgoing command to its entry in the table; the same value goes into
        // the command and into storeOutstandingRequest.
        Integer intTagID = ort.getNIRequestID().generateRequestID();
        
        NIPabsByteOS command = new NIPabsByteOS( 0, intTagID.intValue() );
        command.configureForLSSQuery();
        
        NIPALssInfoQueryResultBuilder resultBuilder = new NIPALssInfoQueryResultBuilder();
        
        // The request is stored before sendRequest, so its entry already exists by the time any
        // reply for this tag comes back.
        ort.storeOutstandingRequest( intTagID, escrow, resultBuilder, DEFAULT_TIMEOUT );
       
        NIIou iou = escrow.issueIou();
        
        ci.sendRequest( command.toByteArray() );
        
        // block & wait
        Object result;

        NIPAIoctlLssInfo rawInfo = null;
        
        try
        {
            result = iou.redeem();
            if ( result instanceof NIPALssInfoQueryResult )
            {
            	NIPAIoctlLssInfo info = ( (NIPALssInfoQueryResult) result ).getLssInfo();
            	rawInfo = info;
            }
            else
            {
                logger.error( "received wrong result type from PA query...likely timed out: " + result );
            }
        }
        catch( InterruptedException e )
        {
            logger.error( "Interrupted...returning null, try again" );
            logger.throwable( e );
        }
        
        // Null on a wrong result type or an interrupt, so callers must check before use.
        return rawInfo;
    }

}
