/*
 * Builds and submits byte-encoded requests for the AsyncPPRC service. These are control operations
 * (start, resume, pause, terminate, force terminate, and subordinate start and terminate) and four
 * kinds of status query. Each public method hands off to helpers that lay fields out at fixed byte
 * offsets in a zero-filled array. The array is then wrapped in an NIPabsByteOS addressed to an LSS
 * number and a volume number and passed to ci.sendRequest. Every request's escrow and reply
 * builder are stored in ort under a fresh request ID before the send, and the caller gets a typed
 * IOU back at once. Volume numbers, LSS types and, for box and async queries, the target LSS
 * itself come from the shared NIAgentCache.CACHE, while result classes are resolved once into
 * static fields through loadClass.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.agent.sfiserver.ci.NICpssddInterface;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIOutstandingRequestTable;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPabsByteOS;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc.NIAsyncPPRCResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc.NIAsyncPPRCStatusBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc.NIXDCIncrementStatusBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc.NIXDCOutOfSyncStatusBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.asyncpprc.NIXDCSessionStatusBuilder;
import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCResult;
import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCStatus;
import com.ibm.storage.ess.ni.application.results.NIXDCIncrementStatus;
import com.ibm.storage.ess.ni.application.results.NIXDCOutOfSyncStatus;
import com.ibm.storage.ess.ni.application.results.NIXDCSessionStatus;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NISessionID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.NIAsyncPPRC;
import com.ibm.storage.ess.ni.option.NIXDCQueryIncr;
import com.ibm.storage.ess.ni.option.NIXDCQueryIncrBox;
import com.ibm.storage.ess.ni.option.NIXDCQueryIncrCG;
import com.ibm.storage.ess.ni.option.NIXDCQueryIncrFLCBackground;
import com.ibm.storage.ess.ni.option.NIXDCQueryIncrOOSBitmap;
import com.ibm.storage.ess.ni.option.NIXDCQueryOOS;
import com.ibm.storage.ess.ni.option.NIXDCQueryOOSBox;
import com.ibm.storage.ess.ni.option.NIXDCQuerySession;
import com.ibm.storage.ess.ni.services.NIAsyncPPRCService;
import com.ibm.storage.ess.ni.util.NIByteArray;
import com.ibm.storage.ess.ni.util.NISequenceNumberParser;

import java.util.Arrays;

/**
 * Each operation follows the same sequence. It checks its arguments, registers an escrow and a
 * reply builder under a new request ID, builds the request bytes (the queries build them before
 * registering), and wraps them with the target LSS and volume. It then sends them through the
 * interface singleton and returns the escrow's IOU.
 */
public class NIAsyncPPRCServiceAgent implements NIAsyncPPRCService {

    // 2 minute timeout
    private static final long DEFAULT_TIMEOUT = 120000;
    /**
     * Passed as the first constructor argument of every NIPabsByteOS this class builds, for
     * control requests and queries alike.
     */
    private static final int CCW = 0xf7;

    private static final byte SESSION_TYPE_XDC = (byte) 0x40;

    // ---------------------------------------------------
    // NIAsyncPPRCService.startAsyncPPRC and
    // NIAsyncPPRCService.resumeAsyncPPRC
    //
    private static final byte MODIFY_FLAG = (byte) 0x80;
    /**
     * Byte 0 of both the master start/resume request and the subordinate start request.
     */
    private static final byte ORDER_START_RESUME = (byte) 0x78;
    private static final int MAX_START_RESUME_CCW_LENGTH = 246;
    private static final byte BITFLAG_START_RESUME_B1_MODIFY = (byte) 0x80;
    private static final byte BITFLAG_START_RESUME_SPECIFY_LSS = (byte) 0x08;
    private static final byte BITFLAG_START_B1_SUBORDINATE = (byte) 0x40;
    //
    // ---------------------------------------------------

    // ---------------------------------------------------
    // NIAsyncPPRCService.pauseAsyncPPRC and
    // NIAsyncPPRCService.terminateAsyncPPRC and
    // NIAsyncPPRCService.forceTerminateAsyncPPRC
    //
    private static final byte ORDER_PAUSE_TERMINATE = (byte) 0x79;
    private static final int MAX_PAUSE_TERMINATE_CCW_LENGTH = 244;
    /**
     * Same size as the 20-byte header of the topology-carrying terminate request, but the
     * subordinate terminate request writes no entry count and no topology entries.
     */
    private static final int MAX_TERMINATE_SUBORDINATE_CCW_LENGTH = 20;
    /**
     * Same size as the 22-byte start/resume header, but the subordinate start request writes no
     * parameters or entries, so bytes 4 through 9 stay zero.
     */
    private static final int MAX_START_SUBORDINATE_CCW_LENGTH = 22;
    /**
     * Byte 1 flags for the pause/terminate order. The master helper ORs one of pause, terminate or
     * force with SPECIFY_LSS, while the subordinate terminate ORs terminate with SUBORDINATE,
     * giving 0x40 | 0x20 = 0x60.
     */
    private static final byte BITFLAG_PAUSE_TERMINATE_B1_PAUSE = (byte) 0x80;
    private static final byte BITFLAG_PAUSE_TERMINATE_B1_TERMINATE = (byte) 0x40;
    private static final byte BITFLAG_PAUSE_TERMINATE_B1_SUBORDINATE = (byte) 0x20;
    private static final byte BITFLAG_PAUSE_TERMINATE_B1_FORCE = (byte) 0x10;
    private static final byte BITFLAG_PAUSE_TERMINATE_SPECIFY_LSS = (byte) 0x08;
    /**
     * Private selectors passed from the three public pause/terminate/force methods into
     * submitPauseTerminateForceAsyncPPRC, and picked apart by the switch in the create helper.
     */
    private static final int PAUSE_TYPE = 0;
    private static final int TERMINATE_TYPE = 1;
    private static final int FORCE_TYPE = 2;
    //
    // ----------------------------------------------------

    // ----------------------------------------------------
    // NIAsyncPPRCService.queryXDCIncrementStatus and
    // NIAsyncPPRCService.queryXDCOutOfSync and
    // NIAsyncPPRCService.queryXDCSession and
    // NIAsyncPPRCService.queryAsyncPPRC
    //
    private static final byte ORDER_PRSD = (byte) 0x18;
    private static final byte SUBORDER_QUERY_INCR = (byte) 0x4A;
    /**
     * All four query requests are 24 bytes long. Only bytes 0, 1, 2, 4, 5 and 6 are ever set, plus
     * bytes 8, 9 and 10 for the increment and out-of-sync queries.
     */
    private static final int PRSD_QUERY_INCR_LENGTH = 24;
    private static final byte BITFLAG_QUERY_INCR_B1_BOX = (byte) 0x08;
    /**
     * Byte 10 flags of the increment query, one per matching option. For example, a CG option plus
     * an FLC background option give 0x20 | 0x10 = 0x30.
     */
    private static final byte BITFLAG_QUERY_INCR_B10_OOS = (byte) 0x40;
    private static final byte BITFLAG_QUERY_INCR_B10_CG = (byte) 0x20;
    private static final byte BITFLAG_QUERY_INCR_B10_FLC = (byte) 0x10;

    private static final byte SUBORDER_QUERY_OOS = (byte) 0x4B;
    private static final int PRSD_QUERY_OOS_LENGTH = 24;
    private static final byte BITFLAG_QUERY_OOS_B1_BOX = (byte) 0x08;

    private static final byte SUBORDER_QUERY_SESSION = (byte) 0x4C;
    private static final int PRSD_QUERY_SESSION_LENGTH = 24;

    private static final byte SUBORDER_QUERY_ASYNC = (byte) 0x51;
    private static final int PRSD_QUERY_ASYNC_LENGTH = 24;

    /**
     * Offset of the first topology entry in the start/resume request, directly after the two-byte
     * entry count at offset 20.
     */
    private static final int START_ASYNC_TOPOLOGY_BEGIN = 22;
    /**
     * Offset of the first topology entry in the pause/terminate/force request, directly after the
     * two-byte entry count at offset 18.
     */
    private static final int TERMINATE_ASYNC_TOPOLOGY_BEGIN = 20;

    /**
     * Width of one topology entry. It holds the source LSS number in two bytes, the target LSS
     * number in two bytes, then the target's sequence number from offset 4, which leaves ten bytes
     * of room before the next entry.
     */
    private static final int TOPOLOGY_SIZE = 14;

    /**
     * Written to byte 2 of a query when the cache reports LSS type 1 for the addressed LSS;
     * otherwise byte 2 stays zero.
     */
    private static final byte FIXED_BLOCK = (byte) 0x01;

    //
    // ----------------------------------------------------

    private static final Logger logger = NILoggerFactory.getLogger(NIAsyncPPRCServiceAgent.agentClass == null ?
      (NIAsyncPPRCServiceAgent.agentClass = loadClass("com.ibm.storage.ess.ni.agent.sfiserver.NIAsyncPPRCServiceAgent")) :
      NIAsyncPPRCServiceAgent.agentClass);

    private NICpssddInterface ci = NICpssddInterface.getInstance();

    /**
     * Each submit and query method takes a new ID from this table's getNIRequestID generator, then
     * stores the escrow, the reply builder and DEFAULT_TIMEOUT under that ID.
     */
    private NIOutstandingRequestTable ort = NIOutstandingRequestTable.getInstance();
    private static final int ASYNC_PPRC_MASTER = 1;
    private static final int ASYNC_PPRC_SUBORDINATE = 2;

    /**
     * Delegates with isResume false, so byte 1 of the request carries only SPECIFY_LSS (0x08).
     */
    public NIAsyncPPRCResult startAsyncPPRC(NISessionID sessionID, int consistLevel,
                                              int intervalTime, int maxNumSyncCCW, NILSSID masterLSSID,
                                              NIResourceIDPair[] masterSubordinateAssoc,
                                              NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return submitStartResumeAsyncPPRC(sessionID, consistLevel, intervalTime,
          maxNumSyncCCW, masterLSSID, masterSubordinateAssoc, options, false);
    }

    /**
     * Delegates with isResume true, so byte 1 becomes MODIFY_FLAG ORed with SPECIFY_LSS: 0x80 |
     * 0x08 = 0x88.
     */
    public NIAsyncPPRCResult resumeAsyncPPRC(NISessionID sessionID, int consistLevel,
                                               int intervalTime, int maxNumSyncCCW, NILSSID masterLSSID,
                                               NIResourceIDPair[] masterSubordinateAssoc,
                                               NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return submitStartResumeAsyncPPRC(sessionID, consistLevel, intervalTime,
          maxNumSyncCCW, masterLSSID, masterSubordinateAssoc, options, true);
    }

    /**
     * Passes zero for consistLevel, intervalTime and maxNumSyncCCW, so bytes 4 through 9 of the
     * request stay zero. It also passes isResume false, so byte 1 is 0x08, exactly as for
     * startAsyncPPRC.
     */
    public NIAsyncPPRCResult resumeAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID,
                                               NIResourceIDPair[] masterSubordinateAssoc,
                                               NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return submitStartResumeAsyncPPRC(sessionID, 0, 0, 0, masterLSSID,
          masterSubordinateAssoc, options, false);
    }

    /**
     * Shared by the three start/resume overloads. The null checks run first, so a null sessionID,
     * masterLSSID or masterSubordinateAssoc throws NIParameterInvalidServerException before any
     * request ID is generated or stored.
     */
    private NIAsyncPPRCResult submitStartResumeAsyncPPRC(NISessionID sessionID, int consistLevel,
                                                           int intervalTime, int maxNumSyncCCW, NILSSID masterLSSID,
                                                           NIResourceIDPair[] masterSubordinateAssoc,
                                                           NIAsyncPPRC[] options,
                                                           boolean isResume) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        checkObjectForNull(sessionID, "sessionID is null");
        checkObjectForNull(masterLSSID, "masterLSSID is null");
        checkObjectForNull(masterSubordinateAssoc, "masterSubordinateAssoc is null");

        int volNum = 0;
        NIEscrow escrow =
            NIEscrowFactory.getRealIouEscrow(asyncPprcResultClass == null ?
                                             (asyncPprcResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIAsyncPPRCResult")) :
                                             asyncPprcResultClass);
        // Registration happens before the bytes are built, unlike in the query methods. An
        // exception from the create step, such as a ClassCastException on a topology pair,
        // therefore comes after the entry is already stored with its DEFAULT_TIMEOUT.
        Integer requestID = ort.getNIRequestID().generateRequestID();
        ort.storeOutstandingRequest(requestID, escrow, new
                                    NIAsyncPPRCResultsBuilder(), DEFAULT_TIMEOUT);

        byte[] ccw =
        createCCWForStartResumeAsyncPPRC(sessionID, consistLevel, intervalTime,
                                         maxNumSyncCCW, masterLSSID,
                                         masterSubordinateAssoc, options, isResume);
        // The request is addressed to the master LSS and its first volume. When the cache has no
        // volumes for that LSS, the volume number stays 0.
        if (NIAgentCache.CACHE.areVolumesDefined(masterLSSID.getLSSNumber()))
            volNum = NIAgentCache.CACHE.getFirstVolNum(masterLSSID.getLSSNumber());

        // Carries the same request ID under which the escrow and NIAsyncPPRCResultsBuilder were
        // stored above.
        NIPabsByteOS out = new NIPabsByteOS(CCW, requestID.intValue());
        out.addPabiArray(ccw, 1, ccw.length,
                         masterLSSID.getLSSNumber(), volNum);
        ci.sendRequest(out.toByteArray());
        out.closeOS();

        // Returns without waiting for the reply. The cast matches the NIAsyncPPRCResult class the
        // escrow was created with.
        return (NIAsyncPPRCResult) escrow.issueIou();
    }

    /**
     * Byte 0 holds the order and byte 1 the flags. Bytes 2-3 hold session type and number, 4-5
     * consistLevel, 6-7 intervalTime and 8-9 maxNumSyncCCW, with the master's sequence number from
     * byte 10. The entry count sits at 20-21, then one 14-byte entry per pair starts at 22. The
     * length is 22 + 14 × pairs, so two pairs give 50 bytes and an empty array gives a 22-byte
     * request with count 0.
     */
    private byte[] createCCWForStartResumeAsyncPPRC(NISessionID sessionID, int consistLevel,
                                                      int intervalTime, int maxNumSyncCCW, NILSSID masterLSSID,
                                                      NIResourceIDPair[] masterSubordinateAssoc,
                                                      NIAsyncPPRC[] options,
                                                      boolean isResume) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        checkObjectForNull(sessionID, "sessionID is null");
        checkObjectForNull(masterLSSID, "masterLSSID is null");
        checkObjectForNull(masterSubordinateAssoc, "masterSubordinateAssoc is null");

        byte[] ccw = new byte[START_ASYNC_TOPOLOGY_BEGIN + masterSubordinateAssoc.length * TOPOLOGY_SIZE];
        Arrays.fill(ccw, (byte) 0x00);
        NIByteArray array = new NIByteArray(ccw);

        array.writeByte(0, ORDER_START_RESUME);

        if (isResume) {
            // writeByte overwrites the whole byte, so it has to run before the orEquals of
            // SPECIFY_LSS below, which keeps the 0x80 bit already set here.
            array.writeByte(1, MODIFY_FLAG);
        }

        // The cast keeps only the low eight bits of each value; a session number of 300 would be
        // written as 44.
        array.writeByte(2, (byte) sessionID.getSessionType());
        array.writeByte(3, (byte) sessionID.getSessionNumber());

        array.storeNumber(4, 2, consistLevel);
        array.storeNumber(6, 2, intervalTime);
        array.storeNumber(8, 2, maxNumSyncCCW);
        array.storeSequenceNumber(10,
                                  NISequenceNumberParser.createSequenceNumber(
                                  masterLSSID.getESS().getSequence(),
                                  masterLSSID.getESS().getType(),
                                  masterLSSID.getESS().getManufacturePlant()));
        // SPECIFY_LSS is set on every start and resume request, whatever the value of isResume.
        array.orEquals(1, BITFLAG_START_RESUME_SPECIFY_LSS);
        // This count equals the number of entry slots reserved when the array length was computed.
        array.storeNumber(20, 2, masterSubordinateAssoc.length);

        // Store away the topologies
        for (int i = 0; i < masterSubordinateAssoc.length; ++i) {
            // Entry i starts at 22 + 14i. For the second entry (i = 1) the source LSS goes at 36,
            // the target LSS at 38 and the target sequence number at 40. Each getSource and
            // getTarget is cast to NILSSID, so a pair holding any other identifier type throws
            // ClassCastException here.
            array.storeNumber(
              START_ASYNC_TOPOLOGY_BEGIN + i * TOPOLOGY_SIZE, 2,
              ((NILSSID)masterSubordinateAssoc[i].getSource()).getLSSNumber());
            array.storeNumber(
              START_ASYNC_TOPOLOGY_BEGIN + i * TOPOLOGY_SIZE + 2, 2,
              ((NILSSID)masterSubordinateAssoc[i].getTarget()).getLSSNumber());
            // Only the target's system identity is encoded per entry; the source side is
            // identified by its LSS number alone.
            array.storeSequenceNumber(
              START_ASYNC_TOPOLOGY_BEGIN + i * TOPOLOGY_SIZE + 4,
              NISequenceNumberParser.createSequenceNumber(
              masterSubordinateAssoc[i].getTarget().getESS().getSequence(),
              masterSubordinateAssoc[i].getTarget().getESS().getType(),
              masterSubordinateAssoc[i].getTarget().getESS().getManufacturePlant()));
        }

        return array.getByteArray();
    }

    /**
     * Byte 1 ends up as 0x80 | 0x08 = 0x88.
     */
    public NIAsyncPPRCResult pauseAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID,
                                              NIResourceIDPair[] masterSubordinateAssoc,
                                              NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return submitPauseTerminateForceAsyncPPRC(sessionID, masterLSSID,
          masterSubordinateAssoc, options, PAUSE_TYPE);
    }

    /**
     * Byte 1 ends up as 0x40 | 0x08 = 0x48.
     */
    public NIAsyncPPRCResult terminateAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID,
                                                  NIResourceIDPair[] masterSubordinateAssoc,
                                                  NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return submitPauseTerminateForceAsyncPPRC(sessionID, masterLSSID,
          masterSubordinateAssoc, options, TERMINATE_TYPE);
    }

    /**
     * Byte 1 ends up as 0x10 | 0x08 = 0x18; the terminate bit 0x40 is not set alongside force.
     */
    public NIAsyncPPRCResult forceTerminateAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID,
                                                       NIResourceIDPair[] masterSubordinateAssoc,
                                                       NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return submitPauseTerminateForceAsyncPPRC(sessionID, masterLSSID,
          masterSubordinateAssoc, options, FORCE_TYPE);
    }

    /**
     * Follows the same flow as submitStartResumeAsyncPPRC. It runs the null checks, stores the
     * escrow and NIAsyncPPRCResultsBuilder under a new request ID, and builds the bytes. It then
     * sends them addressed to the master LSS and its first volume, or volume 0 if none is defined.
     */
    private NIAsyncPPRCResult submitPauseTerminateForceAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID,
                                                                   NIResourceIDPair[] masterSubordinateAssoc,
                                                                   NIAsyncPPRC[] options,
                                                                   int type) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        checkObjectForNull(sessionID, "sessionID is null");
        checkObjectForNull(masterLSSID, "masterLSSID is null");
        checkObjectForNull(masterSubordinateAssoc, "masterSubordinateAssoc is null");

        int volNum = 0;
        NIEscrow escrow =
            NIEscrowFactory.getRealIouEscrow(asyncPprcResultClass == null ?
                                             (asyncPprcResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIAsyncPPRCResult")) :
                                             asyncPprcResultClass);
        Integer requestID = ort.getNIRequestID().generateRequestID();
        ort.storeOutstandingRequest(requestID, escrow, new
                                    NIAsyncPPRCResultsBuilder(), DEFAULT_TIMEOUT);

        byte[] ccw =
        createCCWForPauseTerminateForceAsyncPPRC(sessionID, masterLSSID,
                                                 masterSubordinateAssoc, options, type);
        if (NIAgentCache.CACHE.areVolumesDefined(masterLSSID.getLSSNumber()))
            volNum = NIAgentCache.CACHE.getFirstVolNum(masterLSSID.getLSSNumber());

        NIPabsByteOS out = new NIPabsByteOS(CCW, requestID.intValue());
        out.addPabiArray(ccw, 1, ccw.length,
                         masterLSSID.getLSSNumber(), volNum);
        ci.sendRequest(out.toByteArray());
        out.closeOS();

        return (NIAsyncPPRCResult) escrow.issueIou();
    }

    /**
     * Byte 0 holds the order, byte 1 the flags and bytes 2-3 session type and number. Bytes 4-7
     * stay zero, the master's sequence number starts at 8, the entry count sits at 18-19 and
     * entries start at 20. The length is 20 + 14 × pairs, so three pairs give 62 bytes. This
     * helper does no null checks of its own; the submit method has already run them.
     */
    private byte[] createCCWForPauseTerminateForceAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID,
                                                              NIResourceIDPair[] masterSubordinateAssoc,
                                                              NIAsyncPPRC[] options,
                                                              int type) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        byte[] ccw = new byte[TERMINATE_ASYNC_TOPOLOGY_BEGIN + masterSubordinateAssoc.length * TOPOLOGY_SIZE];
        Arrays.fill(ccw, (byte) 0x00);
        NIByteArray array = new NIByteArray(ccw);

        array.writeByte(0, ORDER_PAUSE_TERMINATE);

        // A type outside the three constants matches no case, which leaves only SPECIFY_LSS set by
        // the next step.
        switch (type) {
        case PAUSE_TYPE:
            array.orEquals(1, BITFLAG_PAUSE_TERMINATE_B1_PAUSE);
            break;
        case TERMINATE_TYPE:
            array.orEquals(1, BITFLAG_PAUSE_TERMINATE_B1_TERMINATE);
            break;
        case FORCE_TYPE:
            array.orEquals(1, BITFLAG_PAUSE_TERMINATE_B1_FORCE);
            break;
        }

        array.orEquals(1, BITFLAG_PAUSE_TERMINATE_SPECIFY_LSS);
        array.writeByte(2, (byte) sessionID.getSessionType());
        array.writeByte(3, (byte) sessionID.getSessionNumber());
        array.storeSequenceNumber(8,
                                  NISequenceNumberParser.createSequenceNumber(
                                  masterLSSID.getESS().getSequence(),
                                  masterLSSID.getESS().getType(),
                                  masterLSSID.getESS().getManufacturePlant()));
        array.storeNumber(18, 2, masterSubordinateAssoc.length);

        // Entry i starts at 20 + 14i, with the same source, target and sequence layout as the
        // start/resume entries.
        for (int i = 0; i < masterSubordinateAssoc.length; ++i) {
            array.storeNumber(
              TERMINATE_ASYNC_TOPOLOGY_BEGIN + i * TOPOLOGY_SIZE, 2,
              ((NILSSID)masterSubordinateAssoc[i].getSource()).getLSSNumber());
            array.storeNumber(
              TERMINATE_ASYNC_TOPOLOGY_BEGIN + i * TOPOLOGY_SIZE + 2, 2,
              ((NILSSID)masterSubordinateAssoc[i].getTarget()).getLSSNumber());
            array.storeSequenceNumber(
              TERMINATE_ASYNC_TOPOLOGY_BEGIN + i * TOPOLOGY_SIZE + 4,
              NISequenceNumberParser.createSequenceNumber(
              masterSubordinateAssoc[i].getTarget().getESS().getSequence(),
              masterSubordinateAssoc[i].getTarget().getESS().getType(),
              masterSubordinateAssoc[i].getTarget().getESS().getManufacturePlant()));
        }

        return array.getByteArray();
    }

    /**
     * Unlike the master operations, this takes the master as an NIESSID and sends no topology; the
     * request goes to the subordinate LSS.
     */
    public NIAsyncPPRCResult startSubordinateAsyncPPRC(NISessionID sessionID,
                                                         NILSSID subordinateLSSID,
                                                         NIESSID masterESSID,
                                                         NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return submitStartSubordinateAsyncPPRC(sessionID, subordinateLSSID, masterESSID, options);
    }

    /**
     * The null checks run before any request ID is stored. subordinateLSSID is used only to
     * address the request, through its LSS number and that LSS's first volume.
     */
    private NIAsyncPPRCResult submitStartSubordinateAsyncPPRC(NISessionID sessionID,
                                                                NILSSID subordinateLSSID, NIESSID masterESSID,
                                                                NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        checkObjectForNull(sessionID, "sessionID is null");
        checkObjectForNull(subordinateLSSID, "subordinateLSSID is null");
        checkObjectForNull(masterESSID, "masterESSID is null");

        int volNum = 0;
        NIEscrow escrow =
            NIEscrowFactory.getRealIouEscrow(asyncPprcResultClass == null ?
                                             (asyncPprcResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIAsyncPPRCResult")) :
                                             asyncPprcResultClass);
        Integer requestID = ort.getNIRequestID().generateRequestID();
        ort.storeOutstandingRequest(requestID, escrow, new
                                    NIAsyncPPRCResultsBuilder(), DEFAULT_TIMEOUT);

        byte[] ccw =
        createCCWForStartSubordinateAsyncPPRC(sessionID, subordinateLSSID,masterESSID, options);
        if (NIAgentCache.CACHE.areVolumesDefined(subordinateLSSID.getLSSNumber()))
            volNum = NIAgentCache.CACHE.getFirstVolNum(subordinateLSSID.getLSSNumber());

        NIPabsByteOS out = new NIPabsByteOS(CCW, requestID.intValue());
        out.addPabiArray(ccw, 1, ccw.length,
                         subordinateLSSID.getLSSNumber(), volNum);
        ci.sendRequest(out.toByteArray());
        out.closeOS();

        return (NIAsyncPPRCResult) escrow.issueIou();
    }

    /**
     * Produces a fixed 22 bytes: the order at byte 0, byte 1 = 0x40, session type and number at
     * 2-3, and the master's sequence number from 10. Bytes 4 through 9 stay zero, and byte 1
     * carries no SPECIFY_LSS bit, unlike the master start.
     */
    private byte[] createCCWForStartSubordinateAsyncPPRC(NISessionID sessionID,
                                                           NILSSID subordinateLSSID, NIESSID masterESSID,
                                                           NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException, NIParameterInvalidServerException {

        byte[] ccw = new byte[MAX_START_SUBORDINATE_CCW_LENGTH];
        Arrays.fill(ccw, (byte) 0x00);
        NIByteArray array = new NIByteArray(ccw);

        array.writeByte(0, ORDER_START_RESUME);
        array.orEquals(1, BITFLAG_START_B1_SUBORDINATE);
        array.writeByte(2, (byte) sessionID.getSessionType());
        array.writeByte(3, (byte) sessionID.getSessionNumber());
        array.storeSequenceNumber(10,
                                  NISequenceNumberParser.createSequenceNumber(
                                  masterESSID.getSequence(),
                                  masterESSID.getType(),
                                  masterESSID.getManufacturePlant()));

        return array.getByteArray();
    }

    /**
     * Delegates directly. Its request differs from subordinate start in the order byte, the flags
     * and the offset of the sequence number.
     */
    public NIAsyncPPRCResult terminateSubordinateAsyncPPRC(NISessionID sessionID,
                                                             NILSSID subordinateLSSID, NIESSID masterESSID,
                                                             NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return submitTerminateSubordinateAsyncPPRC(sessionID, subordinateLSSID, masterESSID, options);
    }

    /**
     * Uses the same register, build and send order as submitStartSubordinateAsyncPPRC, addressed
     * to the subordinate LSS's number and first volume.
     */
    private NIAsyncPPRCResult submitTerminateSubordinateAsyncPPRC(NISessionID sessionID,
                                                                    NILSSID subordinateLSSID, NIESSID masterESSID,
                                                                    NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        checkObjectForNull(sessionID, "sessionID is null");
        checkObjectForNull(subordinateLSSID, "subordinateLSSID is null");
        checkObjectForNull(masterESSID, "masterESSID is null");

        int volNum = 0;
        NIEscrow escrow =
            NIEscrowFactory.getRealIouEscrow(asyncPprcResultClass == null ?
                                             (asyncPprcResultClass = loadClass("com.ibm.storage.ess.ni.application.results.NIAsyncPPRCResult")) :
                                             asyncPprcResultClass);
        Integer requestID = ort.getNIRequestID().generateRequestID();
        ort.storeOutstandingRequest(requestID, escrow, new
                                    NIAsyncPPRCResultsBuilder(), DEFAULT_TIMEOUT);

        byte[] ccw =
        createCCWForTerminateSubordinateAsyncPPRC(sessionID, subordinateLSSID,
                                                  masterESSID, options);

        if (NIAgentCache.CACHE.areVolumesDefined(subordinateLSSID.getLSSNumber()))
            volNum = NIAgentCache.CACHE.getFirstVolNum(subordinateLSSID.getLSSNumber());

        NIPabsByteOS out = new NIPabsByteOS(CCW, requestID.intValue());
        out.addPabiArray(ccw, 1, ccw.length,
                         subordinateLSSID.getLSSNumber(), volNum);
        ci.sendRequest(out.toByteArray());
        out.closeOS();

        return (NIAsyncPPRCResult) escrow.issueIou();
    }

    /**
     * Produces a fixed 20 bytes: ORDER_PAUSE_TERMINATE at byte 0, byte 1 = 0x40 | 0x20 = 0x60,
     * session type and number at 2-3, and the master's sequence number from 8. These match the
     * header offsets of the master pause/terminate request.
     */
    private byte[] createCCWForTerminateSubordinateAsyncPPRC(NISessionID sessionID,
                                                               NILSSID subordinateLSSID, NIESSID masterESSID,
                                                               NIAsyncPPRC[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException, NIParameterInvalidServerException {

        byte[] ccw = new byte[MAX_TERMINATE_SUBORDINATE_CCW_LENGTH];
        Arrays.fill(ccw, (byte) 0x00);
        NIByteArray array = new NIByteArray(ccw);

        array.writeByte(0, ORDER_PAUSE_TERMINATE);
        array.orEquals(1, BITFLAG_PAUSE_TERMINATE_B1_TERMINATE);
        array.orEquals(1, BITFLAG_PAUSE_TERMINATE_B1_SUBORDINATE);
        array.writeByte(2, (byte) sessionID.getSessionType());
        array.writeByte(3, (byte) sessionID.getSessionNumber());
        array.storeSequenceNumber(8,
                                  NISequenceNumberParser.createSequenceNumber(
                                  masterESSID.getSequence(),
                                  masterESSID.getType(),
                                  masterESSID.getManufacturePlant()));

        return array.getByteArray();
    }

    /**
     * Builds the bytes before generating a request ID, so null arguments throw before anything is
     * stored in ort. The target LSS and volume are read back from ccw[4] and ccw[5], where the
     * create helper wrote them.
     */
    public NIXDCIncrementStatus queryXDCIncrementStatus(NISessionID sessionID,
                                                          NILSSID lssID,
                                                          NIXDCQueryIncr[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException {
        NIEscrow escrow =
            NIEscrowFactory.getRealIouEscrow(xdcIncrementStatusClass == null ?
                                             (xdcIncrementStatusClass = loadClass("com.ibm.storage.ess.ni.application.results.NIXDCIncrementStatus")) :
                                             xdcIncrementStatusClass);
        byte[] ccw =
        createCCWForQueryXDCIncrementStatus(sessionID, lssID, options);

        Integer requestID = ort.getNIRequestID().generateRequestID();
        ort.storeOutstandingRequest(requestID, escrow, new
                                    NIXDCIncrementStatusBuilder(), DEFAULT_TIMEOUT);

        NIPabsByteOS out = new NIPabsByteOS(CCW, requestID.intValue());
        // Masking with 0xff turns the signed bytes back into 0..255. For example, LSS 0x90 stored
        // as (byte) -112 is passed as 144.
        out.addPabiArray(ccw, 1, ccw.length, ccw[4] & 0xff, ccw[5] & 0xff);
        ci.sendRequest(out.toByteArray());
        out.closeOS();

        return (NIXDCIncrementStatus) escrow.issueIou();
    }

    /**
     * Byte 0 holds the order, 1 the box flag and 2 the fixed-block marker. Byte 4 holds the LSS, 5
     * its first volume and 6 the suborder, with session type and number at 8-9 and option flags at
     * 10.
     */
    private byte[] createCCWForQueryXDCIncrementStatus(NISessionID sessionID,
                                                         NILSSID lssID,
                                                         NIXDCQueryIncr[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException {
        checkObjectForNull(sessionID, "session is null");
        checkObjectForNull(lssID, "lss is null");

        boolean hasBox = false;

        byte[] ccw = new byte[PRSD_QUERY_INCR_LENGTH];
        Arrays.fill(ccw, (byte) 0x00);

        // Each option is matched by its runtime type. Unrecognized types are skipped, and a
        // repeated option just sets the same bit again. A null options array throws
        // NullPointerException here.
        for (int i = 0; i < options.length; ++i) {
            if (options[i] instanceof NIXDCQueryIncrBox) {
                ccw[1] |= BITFLAG_QUERY_INCR_B1_BOX;
                hasBox = true;
            }else if (options[i] instanceof NIXDCQueryIncrCG) {
                ccw[10] |= BITFLAG_QUERY_INCR_B10_CG;
            }else if (options[i] instanceof NIXDCQueryIncrFLCBackground) {
                ccw[10] |= BITFLAG_QUERY_INCR_B10_FLC;
            }else if (options[i] instanceof NIXDCQueryIncrOOSBitmap) {
                ccw[10] |= BITFLAG_QUERY_INCR_B10_OOS;
            }
        }

        ccw[0] = ORDER_PRSD;
        int lss = 0;
        // With a box option the query goes to the cache's first LSS instead of lssID, which is
        // then only null-checked.
        if (hasBox)
            lss = NIAgentCache.CACHE.getFirstLssNum();
        else
            lss = lssID.getLSSNumber();

        // LSS type 1 is fixed block
        if (NIAgentCache.CACHE.getLssType(lss) == 1) {
            ccw[2] = FIXED_BLOCK;
        }
        ccw[4] = (byte)lss;
        // The volume byte comes from the cache for whichever LSS was chosen, so a box query uses
        // the first LSS's first volume.
        ccw[5] = (byte) NIAgentCache.CACHE.getFirstVolNum(lss);
        ccw[6] = SUBORDER_QUERY_INCR;
        ccw[8] = (byte) sessionID.getSessionType();
        ccw[9] = (byte) sessionID.getSessionNumber();

        return ccw;
    }

    /**
     * Uses the same build-then-register order and addressing as queryXDCIncrementStatus, with an
     * NIXDCOutOfSyncStatusBuilder for the reply.
     */
    public NIXDCOutOfSyncStatus queryXDCOutOfSync(NISessionID sessionID,
                                                    NILSSID lssID,
                                                    NIXDCQueryOOS[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIEscrow escrow =
            NIEscrowFactory.getRealIouEscrow(xdcOutOfSyncStatusClass == null ?
                                             (xdcOutOfSyncStatusClass = loadClass("com.ibm.storage.ess.ni.application.results.NIXDCOutOfSyncStatus")) :
                                             xdcOutOfSyncStatusClass);
        byte[] ccw =
        createCCWForQueryXDCOutOfSync(sessionID, lssID, options);

        Integer requestID = ort.getNIRequestID().generateRequestID();
        ort.storeOutstandingRequest(requestID, escrow, new
                                    NIXDCOutOfSyncStatusBuilder(), DEFAULT_TIMEOUT);

        NIPabsByteOS out = new NIPabsByteOS(CCW, requestID.intValue());
        out.addPabiArray(ccw, 1, ccw.length, ccw[4] & 0xff, ccw[5] & 0xff);
        ci.sendRequest(out.toByteArray());
        out.closeOS();

        return (NIXDCOutOfSyncStatus) escrow.issueIou();
    }

    /**
     * Uses the same layout as the increment query, except that byte 6 holds SUBORDER_QUERY_OOS and
     * byte 10 stays zero. The box option is the only option type recognized.
     */
    private byte[] createCCWForQueryXDCOutOfSync(NISessionID sessionID,
                                                   NILSSID lssID,
                                                   NIXDCQueryOOS[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        checkObjectForNull(sessionID, "sessionID is null");
        checkObjectForNull(lssID, "lssID is null");

        boolean hasBox = false;

        byte[] ccw = new byte[PRSD_QUERY_OOS_LENGTH];
        Arrays.fill(ccw, (byte) 0x00);

        ccw[0] = ORDER_PRSD;

        for (int i = 0; i < options.length; ++i) {
            if (options[i] instanceof NIXDCQueryOOSBox) {
                ccw[1] |= BITFLAG_QUERY_OOS_B1_BOX;
                hasBox = true;
            }
        }

        int lss = 0;
        if (hasBox)
            lss = NIAgentCache.CACHE.getFirstLssNum();
        else
            lss = lssID.getLSSNumber();

        // LSS type 1 is fixed block
        if (NIAgentCache.CACHE.getLssType(lss) == 1) {
            ccw[2] = FIXED_BLOCK;
        }
        ccw[4] = (byte)lss;
        ccw[5] = (byte) NIAgentCache.CACHE.getFirstVolNum(lss);
        ccw[6] = SUBORDER_QUERY_OOS;
        ccw[8] = (byte) sessionID.getSessionType();
        ccw[9] = (byte) sessionID.getSessionNumber();

        return ccw;
    }

    /**
     * sessionID is not passed on and the request carries no session bytes, so this call behaves
     * the same as queryXDCSession(lssID, options).
     */
    public NIXDCSessionStatus queryXDCSession(NISessionID sessionID,
                                                NILSSID lssID,
                                                NIXDCQuerySession[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return queryXDCSession(lssID, options);
    }

    /**
     * The reply builder is given lssID. NIPabsByteOS is constructed with an extra true argument
     * here and in queryAsyncPPRC, unlike in the other methods.
     */
    public NIXDCSessionStatus queryXDCSession(NILSSID lssID,
                                                NIXDCQuerySession[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIEscrow escrow =
            NIEscrowFactory.getRealIouEscrow(xdcSessionStatusClass == null ?
                                             (xdcSessionStatusClass = loadClass("com.ibm.storage.ess.ni.application.results.NIXDCSessionStatus")) :
                                             xdcSessionStatusClass);
        byte[] ccw =
        createCCWForQueryXDCSession(lssID, options);

        Integer requestID = ort.getNIRequestID().generateRequestID();
        ort.storeOutstandingRequest(requestID, escrow, new
                                    NIXDCSessionStatusBuilder(lssID), DEFAULT_TIMEOUT);

        NIPabsByteOS out = new NIPabsByteOS(CCW, requestID.intValue(), true);
        // Passes lssID's number directly as the target LSS, rather than masking ccw[4], which
        // holds the same LSS truncated to a byte.
        out.addPabiArray(ccw, 1, ccw.length, lssID.getLSSNumber(), ccw[5] & 0xff);
        ci.sendRequest(out.toByteArray());
        out.closeOS();

        return (NIXDCSessionStatus) escrow.issueIou();
    }

    /**
     * Writes only bytes 0, 2, 4, 5 and 6. The options are not read, and the remaining bytes stay
     * zero because Java zero-fills a new array even without Arrays.fill.
     */
    private byte[] createCCWForQueryXDCSession(NILSSID lssID,
                                                 NIXDCQuerySession[] options) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        checkObjectForNull(lssID, "lssID is null");

        byte[] ccw = new byte[PRSD_QUERY_SESSION_LENGTH];

        ccw[0] = ORDER_PRSD;

        int lss = 0;
        lss = lssID.getLSSNumber();

        // LSS type 1 is fixed block
        if (NIAgentCache.CACHE.getLssType(lss) == 1) {
            ccw[2] = FIXED_BLOCK;
        }
        ccw[4] = (byte)lss;
        // When the LSS has no volumes, the volume byte stays 0 and the request is addressed to
        // volume 0.
        if (NIAgentCache.CACHE.areVolumesDefined(lss))
            ccw[5] = (byte) NIAgentCache.CACHE.getFirstVolNum(lss);
        ccw[6] = SUBORDER_QUERY_SESSION;

        return ccw;
    }

    /**
     * lssID is only null-checked. The request always goes to the cache's first LSS and its first
     * volume, or volume 0 if none is defined.
     */
    public NIAsyncPPRCStatus queryAsyncPPRC(NILSSID lssID) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIEscrow escrow =
            NIEscrowFactory.getRealIouEscrow(asyncPprcStatusClass == null ?
                                             (asyncPprcStatusClass = loadClass("com.ibm.storage.ess.ni.application.results.NIAsyncPPRCStatus")) :
                                             asyncPprcStatusClass);
        byte[] ccw =
        createCCWForQueryAsyncPPRC(lssID);
        Integer requestID = ort.getNIRequestID().generateRequestID();
        ort.storeOutstandingRequest(requestID, escrow, new
                                    NIAsyncPPRCStatusBuilder(), DEFAULT_TIMEOUT);

        NIPabsByteOS out = new NIPabsByteOS(CCW, requestID.intValue(), true);
        out.addPabiArray(ccw, 1, ccw.length, ccw[4] & 0xff, ccw[5] & 0xff);
        ci.sendRequest(out.toByteArray());
        out.closeOS();

        return (NIAsyncPPRCStatus) escrow.issueIou();
    }

    private byte[] createCCWForQueryAsyncPPRC(NILSSID lssID) throws NIUnavailableServerException,
        NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        checkObjectForNull(lssID, "lssID is null");

        byte[] ccw = new byte[PRSD_QUERY_ASYNC_LENGTH];
        Arrays.fill(ccw, (byte) 0x00);

        // Looked up in the cache on every call, so the target follows whichever LSS the cache
        // lists first at that moment.
        int firstLss = NIAgentCache.CACHE.getFirstLssNum();

        ccw[0] = ORDER_PRSD;

        // LSS type 1 is fixed block
        if (NIAgentCache.CACHE.getLssType(firstLss) == 1) {
            ccw[2] = FIXED_BLOCK;
        }
        ccw[4] = (byte) firstLss;
        if (NIAgentCache.CACHE.areVolumesDefined(firstLss))
            ccw[5] = (byte) NIAgentCache.CACHE.getFirstVolNum(firstLss);
        ccw[6] = SUBORDER_QUERY_ASYNC;

        return ccw;
    }

    /**
     * Prints index:0xhex pairs and starts a new line before indexes 0, 4, 8 and so on, so the
     * output begins with an empty line. The hex has no zero padding: bytes 0x78 and 0x08 print as
     * 0:0x78 1:0x8.
     */
    private void printByteArray(byte[] data) {
        for (int i = 0; i < data.length; ++i) {
            if (i % 4 == 0)
                System.out.println();
            System.out.print(i + ":0x" + Integer.toHexString(data[i] & 0xFF) +
                             " ");
        }
        System.out.println();
    }

    /**
     * Logs the message at error level, then throws NIParameterInvalidServerException. Each call
     * site runs it before that method stores a request or writes any byte.
     */
    private void checkObjectForNull(Object obj, String message) throws
        NIParameterInvalidServerException {
        if (obj == null) {
            logger.error(message);
            throw new
            NIParameterInvalidServerException(2, obj);
        }
    }
    /**
     * Lazily filled class caches: each stays null until first use, when loadClass fills it, and
     * later calls reuse the stored Class. agentClass has no initializer, so the value set while
     * initializing logger is not reset when class initialization reaches this declaration.
     */
    static Class agentClass;
    static Class asyncPprcResultClass;
    static Class xdcIncrementStatusClass;
    static Class xdcOutOfSyncStatusClass;
    static Class xdcSessionStatusClass;
    static Class asyncPprcStatusClass;
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the original
     * as its cause. The logger's static initializer and the request methods can then call it
     * without declaring a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

}
