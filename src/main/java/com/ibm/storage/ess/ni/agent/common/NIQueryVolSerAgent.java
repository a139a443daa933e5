package com.ibm.storage.ess.ni.agent.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.agent.sfiserver.ci.NICpssddInterface;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIOutstandingRequestTable;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPabsByteOS;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
* This class provides an interface to the CI. Users of this class call the static queryVolumeSerial method, while
* providing some mechanism for retrieving the results (an iou). The agent has access to a cache for
* grabbing volume extents.
*/

public class NIQueryVolSerAgent {
  /**
   * Passed with every request to the outstanding request table, so every volume serial query gets
   * the same timeout.
   */
  private static final long DEFAULT_TIMEOUT = 120000L;
  /**
   * Both streams built below take this same code.
   */
  private static final int CCW = 0xf7;                    // 247

  /**
   * Shared instance used for every query.
   */
  private static NICpssddInterface ci = NICpssddInterface.getInstance();

  // For synchronization protection, this class is a singleton
  private static NIOutstandingRequestTable ort = NIOutstandingRequestTable.getInstance();

  // Logger
  private static final Logger logger = NILoggerFactory.getLogger(NIQueryVolSerAgent.class);

 /**
  * This method creates a non-persistent escrow, mints an IOU from that escrow, stores the escrow and
  * an associated NIQueryVolSerResultBuilder in the OutstandingRequestTable, waits for the buildResults
  * method in the NIQueryVolSerResultBuilder to recieve the response associated with
  * this request, and returns the results (served up by the iou)
  *
  *@param lssID        The logical storage subsystem identifier for which the volume serials of its
  *                    volumes are desired
  *@return NIQueryVolumeSerialResult  The results of the query in an NIQueryVolumeSerialResult form.
  *
  */

  public static NIQueryVolumeSerialResult queryVolumeSerial(NILSSID lssID)
              throws NIUnavailableServerException,
                     NIServerException,
                     NIUnsupportedException,
                     NIUnauthorizedServerException {

    // The escrow and the table entry are set up before anything is sent. The entry must be in the
    // table before sendRequest, so that the response can be matched to its
    // NIQueryVolSerResultBuilder whenever it arrives.
    NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIQueryVolumeSerialResult.class);
    // Get the request id associated with this request
    Integer requestID = ort.getNIRequestID().generateRequestID();

    // Notify the logger of the incoming request
    logger.debug_general("VOLSER >>> Recieved Query for Logical Volume Performance Stats with" + " " +
                  lssID + "." + " " + "This will result in " + 256 + " " +
                  "CPSSDD Interface calls.");

    /* Store the requestID, iou escrow, a fresh NIQueryVolSerResultBuilder (to build the application layer results),
       and a default timeout value in the OutstandingRequestTable */
    ort.storeOutstandingRequest(requestID, iouEscrow, new NIQueryVolSerResultBuilder(lssID), DEFAULT_TIMEOUT);

    // Sequence number counter (not used)
    int sequenceNumber = 0;
    // Count for the number of Addible entries (not used; a single entry is added below)
    int addibleCount = 0;
    // Initialize the pabi pointer to NULL (since there are no pabis to associate with this request)
    Object pabiPointer = null;

    // Create a new NIPabsByteOS
    NIPabsByteOS pabsStream = new NIPabsByteOS(CCW, requestID.intValue(), true);

    // First, get the LSS number for the LSSID
    int lssIDInt = lssID.getLSSNumber();

    // Then, grab the the first Volume Extent from the volInfoCache for this particular lss
    int firstExtent = NIAgentCache.CACHE.getFirstVolNum(lssIDInt);

    // Create the CCW
    byte [] ccw = createCCW(lssIDInt, firstExtent);

    // Store the CCW in the stream
    pabsStream.addPabiArray(ccw, 1, ccw.length, lssIDInt, firstExtent, null);

    // Send it onto the CI!
    ci.sendRequest(pabsStream.toByteArray());

    // The bytes were already copied out by toByteArray for the send, so closing the stream here
    // does not affect the request in flight.
    pabsStream.closeOS();

    // Create a new PABS Byte Outputstream for a "Dummy" request (it is not sent)
    NIPabsByteOS dummyStream = new NIPabsByteOS(CCW, requestID.intValue());

    /* Grab the application level Result from the iouEscrow -- note that the issueIou call will block until the results
       are available (they get put back into the escrow when the response has been handled) */
    return (NIQueryVolumeSerialResult) iouEscrow.issueIou();

  }

 /**
  * Simple method to build up the query CCW based on the LSS type (ESS or SAN) and the first volume number
  * in the LSS via the volInfoCache
  *
  *@param lssIDInt           An integer of a particular LSS
  *@param firstVolumeExtent  The first volume number in the LSS
  *@return byte array  byte array which represents the CCW
  *
  */

  private static byte[] createCCW(int lssIDInt, int firstVolumeExtent){

    // First, create the byte array which will represent the CCW
    byte [] ccw = new byte[12];

    // Then, fill in the ccw
    // NOTE -- this method assumes that the caller will properly ping the volInfoCache for the third byte (reflective
    // of the device information) and the sixth byte (the volume number)
    ccw[0] = 24; // 24 #0
    // Bytes 4 and 5 below keep only the low 8 bits of the LSS number and of the first volume
    // number. For example, 300 (0x12C) becomes 0x2C.
    ccw[1] = 0;                        // 0  #1 Reserved
    // Byte 2 is 0 only when the cache reports LSS type 0. Any other type gives 1.
    if (NIAgentCache.CACHE.getLssType(lssIDInt) == 0){ //#2
      ccw[2] = 0;
    } else {
      ccw[2] = 1;
    }
    ccw[3] = 0; //#3 reserved

    // Now, set byte 4 equal to the lssId
    ccw[4] = (byte) lssIDInt;     //#4

    // The Rules state that since the bytes 2, 4 and 5 represent a volume extent, they must be consistent
    // Therefore, set byte 5 to be volume extent
    ccw[5] = (byte) firstVolumeExtent; // #5

    ccw[6] = 20; //#6

    // Fill in bytes 7-11 with reserved
    ccw[7] = 0; //#7
    ccw[8] = 0; //#8
    ccw[9] = 0; //#9
    ccw[10] = 0; //#10
    ccw[11] = 0;  //#11

    // The CCW is always 12 bytes, and the caller passes its full length to addPabiArray.
    return ccw;
  }
}
