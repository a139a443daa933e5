package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.agent.sfiserver.ci.NICpssddInterface;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIOutstandingRequestTable;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPabsByteOS;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.session.NISessionResultBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.results.NISessionResult;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NISessionID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.NISession;
import com.ibm.storage.ess.ni.option.NISessionClose;
import com.ibm.storage.ess.ni.option.NISessionMemberAdd;
import com.ibm.storage.ess.ni.option.NISessionMemberRemove;
import com.ibm.storage.ess.ni.option.NISessionOpen;
import com.ibm.storage.ess.ni.services.NISessionService;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * This class provides the function of Service Agent for the SFI Sessions handlers.
 * It builds and sends the manage session and manage session member requests.
 */
public class NISessionServiceAgent 
    implements NISessionService
{
    /**
     * Timeout value for waiting the result of the request.
     */
    private static final long DEFAULT_TIMEOUT = 2 * 60 * 1000; // 2 minutes
    /**
     * Volume numbers are sent as one byte each, so both bounds below must stay within 0..255.
     */
    private static final int OFFSET_NORMAL = 0;
    
    /**
     * CCW offset for Session Commands
     */
    private static final int CCW = 16 * 15 + 7;
    
    /**
     * Opcode for Manage Session Paramers CCW
     */
    private static final byte OPCODE_MANAGE_SESSION_PARAMETERS = (byte)0x76;
    
    /**
    * Opcode for Manage Session Members CCW
    */
   private static final byte OPCODE_MANAGE_SESSION_MEMBERS = (byte)0x77;
    
    /**
     * opcode Modifier for Close Option for Session Command
     */
    private static final byte OPTION_SESSION_CLOSE = (byte)0x80;
    
    /**
     * opcode Modifier for Remove Option for Add/Remove Session Member Command
     */
    private static final byte OPTION_SESSION_MEMBER_REMOVE = (byte)0x80;
    
    /**
     * Mask for bit for a range of volumes for session member CCW
     */
    private static final byte OPTION_SESSION_MEMBER_RANGE = (byte)0x20;
    
    /**
     * Mask for bit for a fixed Block Server
     */
    private static final byte OPTION_LSS_FIXED_BLOCK = (byte)0x10;
    
    /**
     * size of Manage Session Parameters CCW
     */
    private static final int MANAGE_SESSION_CCW_SIZE = 18;
    
    /**
     * Range CCW layout: 18-byte header, a two-byte range count at 18-19, then the first and last
     * volume as two-byte entries at 20-21 and 22-23.
     */
    private static final int MANAGE_SESSION_CCW_RANGE_SIZE = 24;
    
    /**
     * List CCW base size: 18-byte header plus the two-byte count at 18-19; each volume adds two
     * bytes. For example, 3 volumes give 20 + 3*2 = 26 bytes.
     */
    private static final int MANAGE_SESSION_CCW_ARRAY_SIZE = 20;
    
    /**
     * Values outside this range are rejected rather than cast, because the cast would wrap. For
     * example, 256 would be sent as 0.
     */
    private static final int GREATEST_VOLUME_NUMBER = 255;
    
    private static final int LOWEST_VOLUME_NUMBER = 0;
    
    private static final Logger logger = NILoggerFactory.getLogger(NISessionServiceAgent.class);
    
    private NICpssddInterface ci;
    private NIOutstandingRequestTable ort;
    
    public NISessionServiceAgent() {
        ci = NICpssddInterface.getInstance();
        ort = NIOutstandingRequestTable.getInstance();
    }
 
    /**
     * Given the identifiers of the device, the LSS, Session ID, and
     * the options that are being applied to it, manageSession configures
     * the options for the session.  This does not manage session
     * membership -- to do that, use <code>manageMemberSession</code>.
     */
    public NISessionResult manageSession(NILSSID LSS, NISessionID sessionID,
                                         NISession[] options)
        throws NIUnavailableServerException, NIServerException,
    	       NIUnsupportedException, NIUnauthorizedServerException
    {
        // Null checks run before a request id is generated or stored, so a null argument never
        // registers an outstanding request.
        checkObjectForNull(sessionID, "sessionID is null");
        checkObjectForNull(LSS, "LSS is null");
        int LSSid = LSS.getLSSNumber();
        int VID = 0;
        byte[] dummyValue = new byte[16];
       
        // The request is stored under reqId before sending, and the same id goes into the PABS
        // header. The reply is matched to this escrow and builder through that id.
        Integer reqId = ort.getNIRequestID().generateRequestID();
        NIEscrow _escrow = NIEscrowFactory.getRealIouEscrow(com.ibm.storage.ess.ni.application.results.NISessionResult.class);
        NISessionResultBuilder retb = new NISessionResultBuilder();
        
        ort.storeOutstandingRequest(reqId, _escrow, retb, DEFAULT_TIMEOUT);
        
        /*
         * builds PABST
         */
        NIPabsByteOS pabsByteCCCTableObj = new NIPabsByteOS(CCW, reqId.intValue());
        
        /*
         * build CCW
         */
        byte[] ccw = getCommonSessionCCW(MANAGE_SESSION_CCW_SIZE, LSS, sessionID);
        /*
         * fill out Session Opcode
         */
        ccw[0] = OPCODE_MANAGE_SESSION_PARAMETERS;
 
        /*
         * is this a Fixed block LSS?
         */
        if (NIAgentCache.CACHE.getLssType(LSS.getLSSNumber()) == 1)
        ccw[1] |= OPTION_LSS_FIXED_BLOCK;
        
        /*
         * Open or Close the Session
         */
        if (hasOption(NISessionClose.Option, options) == true)	{
           // If both Close and Open are passed, Close wins. Open adds no bit, so an open request
           // carries only the fixed-block flag in byte 1.
           ccw[1] |= OPTION_SESSION_CLOSE;
        }
        else if (hasOption(NISessionOpen.Option, options) == false) {
            // This is reached only when neither option is present. The request is already stored
            // in the table at this point.
            logger.error("Open/Close Session was not selected in NISessionServiceAgent.manageSession");
            throw new NIUnsupportedException("No valid option (Open/Close) Chosen");
        }

        /*
         * add the session
         */
        if (NIAgentCache.CACHE.areVolumesDefined(LSS.getLSSNumber()))
            VID = NIAgentCache.CACHE.getFirstVolNum(LSS.getLSSNumber());
        // VID is the first defined volume of the LSS, or 0 when none is defined. The LSS number is
        // cast to byte, keeping only its low 8 bits.
        pabsByteCCCTableObj.addPabiArray(ccw, 1, ccw.length, (byte)LSSid, VID, dummyValue );
        
        /* send the request */
        ci.sendRequest(pabsByteCCCTableObj.toByteArray());
        // Closed only after toByteArray has produced the bytes passed to sendRequest.
        pabsByteCCCTableObj.closeOS();

      // The result is delivered through the escrow stored under reqId.
      return ((NISessionResult)_escrow.issueIou());
    }
    

    /**
     * Sets up session membership, server side. 
     */
    public NISessionResult manageMemberSession(NILSSID LSS, NISessionID sessionID,
                                               int[] volumeNumbers, NISession[] options)
        throws NIUnavailableServerException, NIServerException, 
        NIUnsupportedException, NIUnauthorizedServerException    {
    	
        checkObjectForNull(sessionID, "sessionID is null");
        checkObjectForNull(LSS, "LSS is null");
        int LSSid = LSS.getLSSNumber();
        int VID = 0;
        byte[] dummyValue = new byte[16];
        
        Integer reqId = ort.getNIRequestID().generateRequestID();
        NIEscrow _escrow = NIEscrowFactory.getRealIouEscrow(com.ibm.storage.ess.ni.application.results.NISessionResult.class);
        NISessionResultBuilder retb = new NISessionResultBuilder();
        
        ort.storeOutstandingRequest(reqId, _escrow, retb, DEFAULT_TIMEOUT);
        
        /*
         * builds PABST
         */
       NIPabsByteOS pabsByteCCCTableObj = new NIPabsByteOS(CCW, reqId.intValue());
        
        /*
         * build CCW
         */
        byte[] ccw = getCommonSessionCCW(MANAGE_SESSION_CCW_ARRAY_SIZE + (volumeNumbers.length * 2), LSS, sessionID);
        
        /*
         * fill out Session Opcode
         */
        ccw[0] = OPCODE_MANAGE_SESSION_MEMBERS;
       
        /*
         * is this a Fixed block LSS?
         */
        if (NIAgentCache.CACHE.getLssType(LSS.getLSSNumber()) == 1)
           ccw[1] |= OPTION_LSS_FIXED_BLOCK;
        
        
        /*
         * Add or Remove the Session Member
         */
        if (hasOption(NISessionMemberRemove.Option, options) == true)	{
        	   // If both Remove and Add are passed, Remove wins. Add adds no bit.
        	   ccw[1] |= OPTION_SESSION_MEMBER_REMOVE;
        }
        else if (hasOption(NISessionMemberAdd.Option, options) == false)	{
            logger.error("Add/Remove Session Member was not selected in NISessionServiceAgent.manageMemberSession");
            throw new NIUnsupportedException ("No valid option (Add/Remove) Chosen");
        }

        /*
         * add the ordered list of Member Volumes, each in the low byte of a two byte entry
         */
        int curArrayPosition = 21;

 	   // Volume i goes in the low byte at 21 + 2*i, and the high byte stays zero. For {5, 7}:
 	   // ccw[21]=5, ccw[23]=7, count=2, length 24. A bad value throws partway through, after the
 	   // request was stored.
 	   for (int volumeArrayIndex = 0; volumeArrayIndex < volumeNumbers.length; volumeArrayIndex++) {
 		   
              if (GREATEST_VOLUME_NUMBER < volumeNumbers[volumeArrayIndex] || LOWEST_VOLUME_NUMBER > volumeNumbers[volumeArrayIndex]) {
         		logger.error ("Volume Number is too big or small in volume array" + volumeNumbers[volumeArrayIndex]);
         		throw new NIUnsupportedException("Volume Number is too big or small" + volumeNumbers[volumeArrayIndex]);
              }
 		   ccw[curArrayPosition + 2 * volumeArrayIndex] = (byte)volumeNumbers[volumeArrayIndex];
 	   }
 	   // VID is the first listed volume. An empty array leaves VID at 0, the count at 0 and the
 	   // CCW at 20 bytes.
 	   if (volumeNumbers.length > 0) 
 	      VID = volumeNumbers[0];
 	   // set the array length
 	   NIByteArrayServices.storeNumberIntoCCW(ccw, 18, 2, volumeNumbers.length);
 	   // Unlike manageSession, VID here comes from the caller's list, not from the cache.
 	   pabsByteCCCTableObj.addPabiArray(ccw, 1, ccw.length, (byte)LSSid, VID, dummyValue );
       
        /* send the request */
        ci.sendRequest(pabsByteCCCTableObj.toByteArray());
        pabsByteCCCTableObj.closeOS();
        
      return ((NISessionResult)_escrow.issueIou());
   }
    
    /**
     * Sets up session membership, server side. 
     */
    public NISessionResult manageMemberSession(NILSSID LSS, NISessionID sessionID,
                                               int firstVolumeNumber, int lastVolumeNumber, NISession[] options)
        throws NIUnavailableServerException, NIServerException, 
        NIUnsupportedException, NIUnauthorizedServerException    {
    	
    	checkObjectForNull(sessionID, "sessionID is null");
        checkObjectForNull(LSS, "LSS is null");
        
        byte[] dummyValue = new byte[16];
        
        Integer reqId = ort.getNIRequestID().generateRequestID();
        NIEscrow _escrow = NIEscrowFactory.getRealIouEscrow(com.ibm.storage.ess.ni.application.results.NISessionResult.class);
        NISessionResultBuilder retb = new NISessionResultBuilder();
        
        ort.storeOutstandingRequest(reqId, _escrow, retb, DEFAULT_TIMEOUT);
        
        /*
         * builds PABST
         */
        NIPabsByteOS pabsByteCCCTableObj = new NIPabsByteOS(CCW, reqId.intValue());
        
        /*
         * build CCW
         */
        byte[] ccw = getCommonSessionCCW(MANAGE_SESSION_CCW_RANGE_SIZE, LSS, sessionID);
        /*
         * fill out Session Opcode
         */
        ccw[0] = OPCODE_MANAGE_SESSION_MEMBERS;
 
        /*
         * is this a Fixed block LSS?
         */
        if (NIAgentCache.CACHE.getLssType(LSS.getLSSNumber()) == 1)
        	ccw[1] |= OPTION_LSS_FIXED_BLOCK;
        
        /*
         * is this a range of Devices?
         */
        ccw[1] |= OPTION_SESSION_MEMBER_RANGE;
        
        /*
         * Add or Remove the Session Member
         */
        if (hasOption(NISessionMemberRemove.Option, options) == true)	{
           // Byte 1 can now hold RANGE (0x20), REMOVE (0x80) and FIXED_BLOCK (0x10) together.
           ccw[1] |= OPTION_SESSION_MEMBER_REMOVE;

        	
        }
        else if (hasOption(NISessionMemberAdd.Option, options) == false)	{
            logger.error("Add/Remove Session Member was not selected in NISessionServiceAgent.manageMemberSession");
            throw new NIUnsupportedException( "No valid option (Add/Remove) Chosen");
        }
         
        /*
         * add the range of Member Volumes
         */
        if (GREATEST_VOLUME_NUMBER < firstVolumeNumber || LOWEST_VOLUME_NUMBER > firstVolumeNumber) {
        		logger.error ("First Volume Number is too big or small in volume array" + firstVolumeNumber);
        		throw new NIUnsupportedException("First Volume Number is too big or small" + firstVolumeNumber);
        }
        if (GREATEST_VOLUME_NUMBER < lastVolumeNumber || LOWEST_VOLUME_NUMBER > lastVolumeNumber) {
        	logger.error ("Last Volume Number is too big or small in volume array" + lastVolumeNumber);
        	throw new NIUnsupportedException("Last Volume Number is too big or small" + lastVolumeNumber);
        }
        // Only store one range
        ccw[19] = 0x01;
        // ccw[19] = 1 is the low byte of the count at 18-19. First and last volumes go in the low
        // bytes of their two-byte entries, and bytes 20 and 22 stay zero.
        ccw[21] =  (byte)firstVolumeNumber;
        ccw[23] = (byte)lastVolumeNumber;

        // The first volume of the range is used as VID.
        pabsByteCCCTableObj.addPabiArray(ccw, 1, ccw.length, (byte)LSS.getLSSNumber(), firstVolumeNumber, dummyValue );

        /* send the request */
        ci.sendRequest(pabsByteCCCTableObj.toByteArray());
        pabsByteCCCTableObj.closeOS();
        
        return ((NISessionResult)_escrow.issueIou());
   }
    

    /**
     * Creates the common header for a Device Session command and fills it in 
     * with the appropriate values for LSS number and session ID
     * 
     * @param length size of the CCW in bytes
     * @param LSS the LSS the command is for
     * @param sessionID the session the command is for
     * @return the filled in CCW
     */
    private byte[] getCommonSessionCCW(int length, NILSSID LSS, NISessionID sessionID) {
	
        // Header bytes: 0 opcode and 1 flags (set by callers), 2 LSS number, sequence number
        // stored from offset 4, 14 session type, 15 session number. length must exceed 15.
        byte[] result = new byte[length];
        NIByteArray stuff = new NIByteArray(result);
        stuff.storeSequenceNumber(4, LSS.getESS().getSequence());
        // Reassigned so the writes below land in the array NIByteArray returns, whether or not it
        // is the one passed in.
        result = stuff.getByteArray();
        
        result[2] = (byte)LSS.getLSSNumber();
  
        result[14] = (byte)sessionID.getSessionType();
        result[15] = (byte)sessionID.getSessionNumber();
        return result;
    }
    
    /**
     * Determines if the passed session contains a session option
     * @param option the option to look for
     * @param sessionOptions the options to search
     * @return true if the option is present
     */
    private static boolean hasOption(NISession option, NISession[] sessionOptions) {
        // An empty array gives false. A null array or null element throws NullPointerException.
        // Matching uses equals.
        for (int i = 0; i < sessionOptions.length; i++)
        {
            if (sessionOptions[i].equals(option))
                return true;
        }
        return false;

    }
    
    /**
     * Checks the LSS number to see if the LSS is set for fixed block
     */
    private boolean isLssFixedBlock(int lss)
    {
        boolean isFB = false;
        if (NIAgentCache.CACHE.getLssType(lss) == 1)
            isFB = true;
        return isFB;
    }
 
    private void checkObjectForNull(Object thing, String msg)
        throws NIParameterInvalidServerException
    {
        if (thing == null)
        {
            logger.error(msg);
            // The message is only logged; the exception receives the null value itself.
            throw new NIParameterInvalidServerException(2, thing);
        }
    }

}
