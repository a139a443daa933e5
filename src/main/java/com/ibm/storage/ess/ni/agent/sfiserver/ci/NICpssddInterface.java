package com.ibm.storage.ess.ni.agent.sfiserver.ci;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIOutstandingRequestTable;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.jni.ci.NICIBuffer;
import com.ibm.storage.ess.ni.jni.ci.NICIClientInt;
import com.ibm.storage.ess.ni.jni.ci.NICIConnectionException;
import com.ibm.storage.ess.ni.jni.ci.NICIOptionException;
import com.ibm.storage.ess.ni.jni.ci.NICIStatus;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Singleton client for the CI connection. It keeps a count of outstanding pathing commands, capped
 * at MAX_NUM_OF_PATHING_COMMANDS except for requests sent after the wait gives up, and posts each
 * response or error into the outstanding request table by its tag ID.
 */
public class NICpssddInterface extends NICIClientInt
{    
	public int result;
	private com.ibm.storage.ess.ni.jni.ci.NICIOptions opts;
	private NIOutstandingRequestTable ort;
	private static NICpssddInterface ci = null;
	private static long outputBufferCounter;
	private static int numberOfCommandsSent;
    private boolean Test = false;
    private int COMPONENT_PA = 3;
    private final int MAX_NUM_OF_PATHING_COMMANDS = 256;
    private final int MAX_REQUEST_WAIT_TIME = 40;
    private final boolean SEND_REQUEST = true;
    private final boolean RECEIVE_REQUEST = false;
	private static final Logger logger = NILoggerFactory.getLogger(NICpssddInterface.class);

	public static synchronized NICpssddInterface getInstance()
	{
		// The first call builds the instance, resets the outstanding command count and attaches
		// the outstanding request table singleton. Later calls return that same instance.
		if(ci == null)
		{
			ci = new NICpssddInterface();
			numberOfCommandsSent = 0;
			ci.setOrt(NIOutstandingRequestTable.getInstance());
		}
		
		return ci;
	}
	
	/**
	 * Private constructor that opens the CI connection.
	 */
	private NICpssddInterface()
	{

    	opts = new com.ibm.storage.ess.ni.jni.ci.NICIOptions();
        
        try {
        	// If the open fails, the exception is logged, the options are rebuilt, and the object
        	// is still created.
        	niCIOpen();
        } catch (com.ibm.storage.ess.ni.jni.ci.NICIException e) {
        	logger.throwable(e);
            opts = new com.ibm.storage.ess.ni.jni.ci.NICIOptions();       
        }

	}


    /**
     * Sends a request and waits for the CI reply, then hands the reply to responseHandler in this
     * same call.
     */
    public synchronized void sendSyncRequest( byte[] cisReq )
    {
        NIResponseData aa = new NIResponseData( cisReq );
        aa.getNextResponse();
        String temp = aa.getCommand();
        Integer tagID = new Integer( aa.getPaIoctlTagID() );
        
        try {
            opts.setOption( 0, COMPONENT_PA );        
            NICIBuffer sfiResp = new NICIBuffer();   
            int counter = 0;
            boolean reserved = false;
            
            // Make sure we aren't sending too many paCommands at a time; give up waiting after MAX_REQUEST_WAIT_TIME seconds
            while( ( reserved = setCommandCounter( aa.getNumberOfRequest(), SEND_REQUEST ) ) == false && counter < MAX_REQUEST_WAIT_TIME )
            {
                try {
                    logger.debug_general( ">>> " + temp + 
                            " Reached PA Max, need to wait a second.  Total seconds elapsed: " + counter );                           
                    counter++;
                    // wait() releases this object's monitor, so responseHandler can run on another
                    // thread and lower the count. After MAX_REQUEST_WAIT_TIME waits of about one
                    // second, the loop ends and the request is sent either way.
                    wait( 1000 );                           
                } catch( InterruptedException ie ) {
                    logger.warning( ">>> Update retry interrupted.  Not a big deal, just good to know.  Trying looping again...");
                    logger.throwable( ie );
                }
            }
            
            // A request sent after the wait gives up is still counted, so its response balances.
            if( !reserved )
            {
                numberOfCommandsSent = numberOfCommandsSent + aa.getNumberOfRequest();
            }
            
            int ans = niCISendSyncRequest( cisReq, opts, sfiResp );
            
            logger.debug_general( "CPSSDD >>>> " + temp + " -- CI TagID: " + ans + " -- ORT Command TagID: " + tagID ); 
            
            responseHandler( sfiResp );     
        }
        catch ( NICIConnectionException ce ) 
        {
            logger.throwable( ce ); 
            
            // Releases the reserved commands and posts the error under the request's tag, so
            // whoever waits on that tag is not left hanging.
            aa.setErrorCode( ce.getType() );            
            Integer retryID = new Integer( aa.getPaIoctlTagID() );
            logger.debug_general( "CS >>>> " + temp + " CI connection exception.  Error code: " + ce.getType() + " Size of Request: " + cisReq.length + "TagID: " + retryID ); 
            
            setCommandCounter( aa.getNumberOfRequest(), RECEIVE_REQUEST );            
            ort.updateRequest( retryID, aa );
        }
        catch( NICIOptionException oe ) 
        {
            logger.throwable( oe );  
        }       
    }
    
	/**
	 * Sends a request through the CI's niCISendRequest call without waiting
	 * for the response.
	 * 
	 * @param cisReq byte array containing the request
	 */
	public synchronized void sendRequest( byte[] cisReq )
	{
	    NIResponseData aa = new NIResponseData( cisReq );        
	    aa.getNextResponse();
	    String temp = aa.getCommand();
	    
	    Integer tagID = new Integer( aa.getPaIoctlTagID() );
	    
		try
		{			
            int counter = 0;
            boolean reserved = false;
		    
		    // Make sure we aren't sending too many paCommands at a time; give up waiting after MAX_REQUEST_WAIT_TIME seconds
		    while( ( reserved = setCommandCounter( aa.getNumberOfRequest(), SEND_REQUEST ) ) == false && counter < MAX_REQUEST_WAIT_TIME )
		    {
		        try {
		            logger.debug_general( ">>> " + temp + 
		                    " Reached PA Max, need to wait a second.  Total seconds elapsed: " + counter );                           
		            counter++;
		            wait( 1000 );                           
		        } catch( InterruptedException ie ) {
		            logger.warning( ">>> update retry interrupted.  Not a big deal, just good to know.  Trying looping again..." );
		            logger.throwable( ie );
		        }
		    }
		    
		    // A request sent after the wait gives up is still counted, so its response balances.
		    if( !reserved )
		    {
		        numberOfCommandsSent = numberOfCommandsSent + aa.getNumberOfRequest();
		    }
		    
		    // The option is set after the wait here, unlike sendSyncRequest. In both, an option
		    // failure is only logged, and no count release or table update follows.
		    opts.setOption( 0, COMPONENT_PA );
		    
			int ans = niCISendRequest( cisReq, opts );			
			
			logger.debug_general("CPSSDD >>>> " + temp + " -- CI TagID: " + ans + " -- ORT Command TagID: " + tagID); 
		}
		catch ( NICIConnectionException ce ) 
		{
		    logger.throwable( ce ); 
		    
		    aa.setErrorCode( ce.getType() );
		    logger.debug_general( "CPSSDD >>>> " + temp + " CI connection exception.  Error code: " + ce.getType() + " Size of Request: " + cisReq.length + "TagID: " + tagID ); 
		    
            setCommandCounter( aa.getNumberOfRequest(), RECEIVE_REQUEST );
            ort.updateRequest( tagID, aa );
		}
		catch( NICIOptionException oe ) 
		{
		    logger.throwable( oe );  
		}
	}

	/**
	 * This is the handler of the response that will come back from a call to
	 * niCISendSyncRequest. This is a synchronized handler that takes the
	 * NICIBuffer returned from the request and determines the request status
	 * and response data. The response data is then handed to the update method
	 * of the request tagID for the updating of the outstanding request table.
	 * 
	 * @param buffer the NICIBuffer returned from the sendSyncRequest() call
	 */
	public synchronized void responseHandler( NICIBuffer buffer )
	{
		NICIStatus status = buffer.getRequestStatus();
		NIResponseData responseData = new NIResponseData(buffer.getRequest());
		
        // Nothing to process when the CI returned no data
        if( responseData.getRawData().length == 0 )
        {
            logger.debug_general( "CPSSDD >>> ***** No Data returned by CI *****" );
            // Returning here skips the count release and the table update, because no tag ID can
            // be read.
            return;
        }
        
		responseData.getNextResponse();

	    String temp = responseData.getCommand();
	    int paReturnCode = responseData.getPaIoctlReturnCode();
		Integer tagID = new Integer( responseData.getPaIoctlTagID() );
		
		try
		{
		    String hexSense = "";
			// The CI status is checked first. The pathing return code is looked at only when the
			// CI reported success.
			if ( status.isSuccessful() != true )
			{
			    responseData.setErrorCode( status.getCode() );
				logger.error( "CPSSDD >>> " + temp + ": TagID: " + tagID + 
						" LSS: 0x: " + Integer.toHexString( 0xFF & responseData.getLss() ) + 
						" Device: 0x: " + Integer.toHexString( 0xFF & responseData.getDevice() ) +
						" Request failed at CI, reason code = " + status.getCode() +
						" Set Error Code to: 0x: " + Integer.toHexString( 0xFFFFFFFF & responseData.getErrorCode() ) );
			}
			else if( 0 != paReturnCode )
		    {
		        Integer.toHexString( 0xFFFF & responseData.getErrorCode() );
		        // Return code 1024 carries sense data
		        if( paReturnCode == 1024 )
		        {
		            // Only return code 1024 has sense data, and 32 bytes of it are dumped.
		            hexSense = NIByteArrayServices.getHexString( responseData.getSenseData( 32 ), 32, temp );
		        }
		        else
		        {
		            hexSense = ">>> " + temp + ": No Sense.  Failed by Pathing ";
		        }
		        
				logger.error( "CPSSDD >>> " + temp + ": TagID: " + tagID + 
						" LSS: 0x: " + Integer.toHexString( 0xFF & responseData.getLss() ) + 
						" Device: 0x: " + Integer.toHexString( 0xFF & responseData.getDevice() ) +
						" Failed at Pathing with return code:  0x: " + Integer.toHexString( 0xFFFF & paReturnCode ) +
						"\n\t\t\t\t>>> " + temp + ": Sense Data: 0x: \n\t\t\t\t" + hexSense );
		    }
		    else
		    {
				logger.debug_general( "CPSSDD >>> " + temp + ": Successful Command for " + " TagID: " + tagID + 
						" LSS: 0x: " + Integer.toHexString( 0xFF & responseData.getLss() ) + 
						" Device: 0x: " + Integer.toHexString( 0xFF & responseData.getDevice() ) + 
						" Size of request: " + buffer.getRequest().length + 
						" Byte Count: " + responseData.getByteCount() );
		    }		    		   		    

		    // Dumps the output data of the next N responses, where N is set by
		    // setBufferOutputCount. For example, a count of 2 dumps two responses, and later ones
		    // are not dumped.
		    if( outputBufferCounter > 0 )
		    {
		    	outputBufferCounter--;
		    	logger.error( ">>> " + temp + ": There are " + outputBufferCounter + "buffers left." );
		    	
		    	byte[] outputData = responseData.getOutputDataArray();
	            String outString = NIByteArrayServices.getHexString( outputData, outputData.length, temp );
	            
		    	logger.error( "CPSSDD buffer >>>> " + temp + ": \n\t\t\t\t" + outString );
		    }
							
			// The count is released before the table is updated. An exception thrown earlier skips
			// the release, and the tag is given an NIServerException instead.
			setCommandCounter( responseData.getNumberOfRequest(), RECEIVE_REQUEST );
		    ort.updateRequest( tagID, responseData );
		}
		catch ( Exception e )
		{
		    logger.throwable( e ); 
		    
		    NIServerException se = new NIServerException( 0,
		            "CPSSDD interface exception" );
		    ort.updateRequest( tagID, se );
		}			
	}
	
	public void setOrt( NIOutstandingRequestTable ort )
	{
	    this.ort = ort;
	}
	
	/**
	 * This sets a static field, so the count is shared by every response this class handles.
	 */
	public void setBufferOutputCount( long count )
	{
		NICpssddInterface.outputBufferCounter = count;	
	}

    public boolean isTestSet() { return this.Test; }
    
    /**
     * When sending, it reserves numS commands only if the total stays at or under 256. For
     * example, 250 outstanding plus 7 gives 257, so it returns false and nothing changes. When
     * receiving, it subtracts numS but never goes below 0, and it always returns true.
     */
    public synchronized boolean setCommandCounter( int numS, boolean sendRequest ) {
        if( sendRequest )
        {   
            if( MAX_NUM_OF_PATHING_COMMANDS < ( numberOfCommandsSent + numS ) )
            {
                return false;   
            }
            
            numberOfCommandsSent = numberOfCommandsSent + numS;
            logger.debug_general( ">>> Number of commands outstanding (sending): " + numberOfCommandsSent ); 
        }
        else 
        {
            if( numberOfCommandsSent < numS )
            { numberOfCommandsSent = 0; }
            else
            { numberOfCommandsSent = numberOfCommandsSent - numS; }
            logger.debug_general( ">>> Number of commands outstanding (receiving): " + numberOfCommandsSent );
        }
        
        return true;
    }
}
