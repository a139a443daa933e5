/*
 * Turns PPRC pair, path, consistency-group and query calls into CCW byte arrays and sends them
 * through the NICpssddInterface singleton, packed into NIPabsByteOS messages. Most public
 * operations take a fresh request ID and register an escrow plus a result builder under it in the
 * outstanding-request table. They then send the CCWs in messages of at most 32 entries (16 for
 * some pair operations aimed at a 2105 target) and return an IOU issued by that escrow. Private
 * create* methods lay out each CCW, and apply* methods map option objects onto flag bits.
 * setESSInfoIntoCCW fills the volume, LSS, sequence and SSID fields of pair CCWs, while
 * NIAgentCache supplies LSS type, volume-range and ownership data used for addressing.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.agent.sfiserver.ci.NICpssddInterface;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIOutstandingRequestTable;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPabsByteOS;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.NICopyResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc.NIFCPQueryResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc.NIPPRCRelationshipQueryResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc.NIPathQueryResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.results.NICandidateConnectionResult;
import com.ibm.storage.ess.ni.application.results.NICopyResult;
import com.ibm.storage.ess.ni.application.results.NICopyServicesQueryResult;
import com.ibm.storage.ess.ni.application.results.NILogicalPathQueryResult;
import com.ibm.storage.ess.ni.application.results.NIPPRCCandidateConnection;
import com.ibm.storage.ess.ni.application.results.NIQueryOutOfSyncResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.iou.NIIou;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.NIPPRCEstablish;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishCascade;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishCriticalMode;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishExtendedDistance;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishFailback;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishFailover;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishInitialCopyFull;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishInitialCopyOutOfSync;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishNoInitialCopy;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishPath;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishPathConsistencyGroup;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishPathDoNotCreateIfPathExists;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishPathForceReplace;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishPermitIfTargetOnline;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishResetReserve;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishSecondaryReadEnabled;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishSuspendAfterCreate;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishSynchronous;
import com.ibm.storage.ess.ni.option.NIPPRCOption;
import com.ibm.storage.ess.ni.option.NIPPRCRemovePath;
import com.ibm.storage.ess.ni.option.NIPPRCRemovePathDoNotForceIfPairsExist;
import com.ibm.storage.ess.ni.option.NIPPRCRemovePathFCP;
import com.ibm.storage.ess.ni.option.NIPPRCRemovePathForceIfPairsExist;
import com.ibm.storage.ess.ni.option.NIPPRCSuspend;
import com.ibm.storage.ess.ni.option.NIPPRCSuspendIssueSource;
import com.ibm.storage.ess.ni.option.NIPPRCSuspendIssueTarget;
import com.ibm.storage.ess.ni.option.NIPPRCSuspendUnconditional;
import com.ibm.storage.ess.ni.option.NIPPRCTerminate;
import com.ibm.storage.ess.ni.option.NIPPRCTerminateIssueSource;
import com.ibm.storage.ess.ni.option.NIPPRCTerminateIssueTarget;
import com.ibm.storage.ess.ni.option.NIPPRCTerminateUnconditional;
import com.ibm.storage.ess.ni.results.NICopyServicesQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIPPRCCandidateConnectionImpl;
import com.ibm.storage.ess.ni.services.NIPPRCService;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.util.Vector;

/**
 * Keeps no per-call state in fields: every operation builds its own escrow, builder and messages,
 * and shares only the ci and ort singletons and the static constants below.
 */
public class NIPPRCServiceAgent implements NIPPRCService {
    /**
     * Byte lengths of the CCW arrays allocated by the create* methods. The path-establish length
     * of 64 is exactly 32 header bytes plus eight 4-byte connection entries, the most
     * createCCWforEstablishPaths accepts.
     */
    private static final int MAX_CCW_SIZE_OF_ESTABLISH_PATHS = 64;
    private static final int MAX_CCW_SIZE_OF_REMOVE_PATHS = 30;
    private static final int MAX_CCW_SIZE_OF_ESTABLISH_PAIRS = 42;
    private static final int MAX_CCW_SIZE_OF_SUSPEND_PAIRS = 40;
    private static final int MAX_CCW_SIZE_OF_TERMINATE_PAIRS = 32;
    private static final int MAX_CCW_SIZE_OF_RESET_CONSISTENCY_LB = 32;
    private static final int MAX_CCW_SIZE_OF_FREEZE_CONSISTENCY_GROUP = 32;
    /**
     * Opcodes written into byte 0 of each CCW, always after the option and address fields are
     * filled in.
     */
    private static final byte OPCODE_ESTABLISH_PATHS = 96;
    private static final byte OPCODE_REMOVE_PATHS = 97;
    private static final byte OPCODE_ESTABLISH = 98;
    private static final byte OPCODE_SUSPEND = 99;
    private static final byte OPCODE_TEMINATE = 100;
    private static final byte OPCODE_FREEZ_CONSISTENCY_GROUP = 102;
    private static final byte OPCODE_RESET_CONSISTENCY_LB = 103;
    /**
     * Suborder written into byte 6 of the relationship and path query CCWs.
     */
    private static final byte SUBORDER_PPRC_EXTENDED_QUERY = 80;
    /**
     * In each BITFLAG name, the B number is the index of the CCW byte the flag is ORed into; for
     * example, the B32_XD flag goes into ccw[32] and the B1 flags go into ccw[1]. Flags whose
     * value is 0 leave the byte unchanged when ORed.
     */
    private static final byte BITFLAG_ESTABLISH_PAIRS_B1_CRIT_MODE = 8;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B1_PRMT_TGT_ONLINE = 64;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B1_FB_VOLUME = 4;
    /**
     * The value 3 covers bits 1 and 2, so it also includes the bit set by the full-copy flag.
     */
    private static final byte BITFLAG_ESTABLISH_PAIRS_B1_CP_OUT_OF_SYNC = 3;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B1_CP_FULL = 1;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B1_NO_INIT_CP = 0;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B1_EXTENDED_FUNCTION = 16;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B1_RESET_RESERVE = 32;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B32_XD = 32;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B32_SYNC = 0;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B32_SUSP_AFTER_CREATE = 2;
    /**
     * Byte.MIN_VALUE is the single top bit (0x80) of byte 33.
     */
    private static final byte BITFLAG_ESTABLISH_PAIRS_B33_SEC_READ_ENBL = Byte.MIN_VALUE;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B33_FAILOVER = 64;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B33_FAILBACK = 32;
    private static final byte BITFLAG_ESTABLISH_PAIRS_B33_CASCADE = 16;
    /**
     * Suspend flags all land in byte 1; bit 64 is the one the suspend code later tests to decide
     * whether the target volume is addressed.
     */
    private static final byte BITFLAG_SUSPEND_PAIRS_B1_SUSPEND_TO_SOURCE = 0;
    private static final byte BITFLAG_SUSPEND_PAIRS_B1_SUSPEND_TO_TARGET = 64;
    private static final byte BITFLAG_SUSPEND_PAIRS_B1_SUSPEND_UNCOND = 16;
    private static final byte BITFLAG_SUSPEND_PAIRS_B1_FB_VOLUME = 4;
    private static final byte BITFLAG_SUSPEND_PAIRS_B1_SUSPEND = 2;
    /**
     * Terminate flags for byte 1, laid out like the suspend flags; bit 64 again selects target
     * addressing.
     */
    private static final byte BITFLAG_TERM_PAIRS_B1_TERM_TO_SOURCE = 0;
    private static final byte BITFLAG_TERM_PAIRS_B1_TERM_TO_TARGET = 64;
    private static final byte BITFLAG_TERM_PAIRS_B1_TERM_UNCOND = 16;
    private static final byte BITFLAG_TERM_PAIRS_B1_FB_VOLUME = 4;
    /**
     * Path-establish flags for byte 1. The FCP bit is always ORed in by createCCWforEstablishPaths
     * whatever options are given.
     */
    private static final byte BITFLAG_ESTABLISH_PATHS_B1_DO_NOT_CREATE_IF_EXIST = 0;
    private static final byte BITFLAG_ESTABLISH_PATHS_B1_FORCE_REPLACE = 32;
    private static final byte BITFLAG_ESTABLISH_PATHS_B1_PATHS_CONSISTENCY = 64;
    private static final byte BITFLAG_ESTABLISH_PATHS_B1_FCP = 1;
    /**
     * Path-remove flags for byte 1. createCCWforRemovePaths always sets the FCP bit, so the FCP
     * option adds nothing beyond it.
     */
    private static final byte BITFLAG_REMOVE_PATHS_B1_DO_NOT_FORCE_IF_EXIST = 0;
    private static final byte BITFLAG_REMOVE_PATHS_B1_FORCE_IF_EXIST = 64;
    private static final byte BITFLAG_REMOVE_PATHS_B1_FCP = 1;
    /**
     * Every NIPabsByteOS in this class is created with this value.
     */
    private static final int CCW = 247;
    /**
     * Modes for setESSInfoIntoCCW: 1 fills both source and target fields, 2 only the source, 3
     * only the target. Only the side or sides a mode names are dereferenced.
     */
    private static final int SET_UP_BOTH_DEVICES = 1;
    private static final int SET_UP_PRIMARY = 2;
    private static final int SET_UP_SECONDARY = 3;
    /**
     * Timeout values handed to storeOutstandingRequest with each registration; only the
     * volume-range query uses the second one.
     */
    private static final long DEFAULT_TIMEOUT = 840000;
    private static final long DEFAULT_TIMEOUT_RANGE_QUERY = 840000;
    /**
     * These codes are passed to NICopyResultsBuilder: 129 terminate, 130 establish,
     * 131 suspend, 132 establish paths, 133 remove paths, 134 reset long busy, 135 freeze.
     */
    private final int TERMINATE_PPRC = 129;
    private final int ESTABLISH_PPRC = 130;
    private final int SUSPEND_PPRC = 131;
    private final int ESTABLISH_PPRC_PATHS = 132;
    private final int REMOVE_PPRC_PATHS = 133;
    private final int RESET_CONSISTENCY_PPRC = 134;
    private final int FREEZE_CONSISTENCY_PPRC = 135;
    /**
     * Upper bounds checked by the volume-range query; an ending LSS above 256 or an ending volume
     * above 256 is rejected.
     */
    private static final int MAX_NUM_OF_LSS_PER_ESS = 256;
    private static final int MAX_NUM_OF_DEVICES_PER_LSS = 256;
    private static final int MAX_CCW_GROUP = 32;
    /**
     * Bit ORed into byte 1 of the cascading relationship-query CCW. It is the only byte that
     * differs from the plain query CCW.
     */
    private static final int CASCADING_PPRC_PRIMARY = 32;
    /**
     * Passed to the NIPabsByteOS constructor only by the FCP availability query; every other
     * message uses the two-argument constructor.
     */
    private static final boolean BUFFER_SIZE_LARGE = true;
    /**
     * Relationship queries pass PAIR_QUERY to their builder, and out-of-sync queries pass
     * OUT_OF_SYNC_QUERY.
     */
    private static final int PAIR_QUERY = 1;
    private static final int RANGE_QUERY = 2;
    private static final int OUT_OF_SYNC_QUERY = 3;
    private static final byte FIXED_BLOCK = 1;
    /**
     * Shared sender: each message goes out as toByteArray() through either sendRequest or
     * sendSyncRequest.
     */
    private NICpssddInterface ci = NICpssddInterface.getInstance();
    /**
     * Shared table that issues request IDs and keeps, per ID, the escrow, the result builder and
     * the timeout for replies.
     */
    private NIOutstandingRequestTable ort = NIOutstandingRequestTable.getInstance();
    /**
     * Used by the volume-range query for debug tracing and by the path query to log a null
     * argument.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIPPRCServiceAgent.class);

    /**
     * Sends one establish CCW per pair, addressed to the pair's source volume, and returns a
     * single-element array holding one IOU for the whole batch rather than one per pair.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyResult[] establish(NIResourceIDPair[] resources, NIPPRCEstablish[] options) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer requestID = this.ort.getNIRequestID().generateRequestID();
        int aSize = resources.length;
        // 16-byte identifier attached to each CCW; its first four bytes are overwritten with the
        // pair's index in resources before every addPabiArray call.
        byte[] pabiID = new byte[16];
        boolean needSync = false;
        // The builder receives the full resources array and the code 130, so it can relate replies
        // to pairs.
        NICopyResultsBuilder rb = new NICopyResultsBuilder(resources, ESTABLISH_PPRC);
        // The request is registered before the first message is sent, so the table already holds
        // requestID when replies carrying it arrive.
        this.ort.storeOutstandingRequest(requestID, iouEscrow, rb, DEFAULT_TIMEOUT);
        int grResourceCount = 0;
        int resourceCount = 0;
        int maxGrSize = 32;
        // resources must be non-empty, because the first pair's target is read before the loop;
        // the target type of that pair alone decides sync mode and group size for every pair.
        NIResourceID dest = resources[0].getTarget();
        // Requests to a 2105 target are sent synchronously in smaller groups
        if (dest.getESS().getType().equals("2105")) {
            needSync = true;
            maxGrSize = 16;
        }
        // Each pass builds one message of up to maxGrSize CCWs. For example, 70 pairs give groups
        // of 32, 32 and 6, or 16, 16, 16, 16 and 6 for a 2105 target.
        while (resourceCount < aSize) {
            NIPabsByteOS anos = new NIPabsByteOS(CCW, requestID.intValue());
            if (resourceCount + maxGrSize > aSize) {
                grResourceCount = resources.length - resourceCount;
            } else {
                grResourceCount = maxGrSize;
            }
            for (int i = 0; i < grResourceCount; i++) {
                // Only the source side addresses the entry; the target is read but unused here,
                // since createCCWforEstablish fills the target fields itself.
                NIResourceID source = resources[resourceCount].getSource();
                NIResourceID target = resources[resourceCount].getTarget();
                int sourceLSS = ((NIVolumeID) source).getLSS().getLSSNumber();
                int volume = ((NIVolumeID) source).getVolNumber();
                byte[] ccw = createCCWforEstablish(resources[resourceCount], options);
                NIByteArrayServices.storeNumberIntoCCW(pabiID, 0, 4, resourceCount);
                // The second argument counts down within the message: with a group of 6, the
                // entries get 6, 5, 4, 3, 2 and 1, so the last CCW of each message carries 1.
                anos.addPabiArray(ccw, grResourceCount - i, ccw.length, sourceLSS, volume, pabiID);
                resourceCount++;
            }
            // The sync flag chooses sendSyncRequest for every message of the batch; in both
            // branches the stream is closed only after its bytes have been taken.
            if (needSync) {
                this.ci.sendSyncRequest(anos.toByteArray());
                anos.closeOS();
            } else {
                this.ci.sendRequest(anos.toByteArray());
                anos.closeOS();
            }
        }
        // The IOU comes from the escrow registered under requestID together with the builder, so
        // its contents depend on the replies that reach that builder.
        return new NICopyResult[]{(NICopyResult) iouEscrow.issueIou()};
    }

    /**
     * Works like establish, but each entry may be addressed to the target volume instead of the
     * source, depending on the flags the options set in the CCW.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyResult[] suspend(NIResourceIDPair[] resources, NIPPRCSuspend[] options) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        int maxGrSize = 32;
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer requestID = this.ort.getNIRequestID().generateRequestID();
        NICopyResultsBuilder rb = new NICopyResultsBuilder(resources, SUSPEND_PPRC);
        byte[] pabiID = new byte[16];
        boolean needSync = false;
        // With the IssueSource option present, messages go out with sendRequest in groups of 32
        // even for a 2105 target; otherwise the first pair's target type decides for the whole
        // batch.
        if (!hasOption(NIPPRCSuspendIssueSource.Option, options) && resources[0].getTarget().getESS().getType().equals("2105")) {
            needSync = true;
            maxGrSize = 16;
        }
        int aSize = resources.length;
        this.ort.storeOutstandingRequest(requestID, iouEscrow, rb, DEFAULT_TIMEOUT);
        int grResourceCount = 0;
        int resourceCount = 0;
        while (resourceCount < aSize) {
            NIPabsByteOS anos = new NIPabsByteOS(CCW, requestID.intValue());
            if (resourceCount + maxGrSize > aSize) {
                grResourceCount = resources.length - resourceCount;
            } else {
                grResourceCount = maxGrSize;
            }
            for (int i = 0; i < grResourceCount; i++) {
                int sourceLSS = 0;
                int volume = 0;
                // The CCW is built first because its byte 1 decides which volume addresses the
                // entry; bit 64 comes from the IssueTarget option.
                byte[] ccw = createCCWforSuspend(resources[resourceCount], options);
                // When issued to the target, the request is addressed to the target volume
                if ((ccw[1] & BITFLAG_SUSPEND_PAIRS_B1_SUSPEND_TO_TARGET) != 0) {
                    NIResourceID dest = resources[resourceCount].getTarget();
                    sourceLSS = ((NIVolumeID) dest).getLSS().getLSSNumber();
                    volume = ((NIVolumeID) dest).getVolNumber();
                } else {
                    NIResourceID source = resources[resourceCount].getSource();
                    sourceLSS = ((NIVolumeID) source).getLSS().getLSSNumber();
                    volume = ((NIVolumeID) source).getVolNumber();
                }
                NIByteArrayServices.storeNumberIntoCCW(pabiID, 0, 4, resourceCount);
                anos.addPabiArray(ccw, grResourceCount - i, ccw.length, sourceLSS, volume, pabiID);
                resourceCount++;
            }
            if (needSync) {
                this.ci.sendSyncRequest(anos.toByteArray());
                anos.closeOS();
            } else {
                this.ci.sendRequest(anos.toByteArray());
                anos.closeOS();
            }
        }
        return new NICopyResult[]{(NICopyResult) iouEscrow.issueIou()};
    }

    /**
     * Same flow as suspend, with terminate CCWs and the terminate code 129. The IssueSource option
     * likewise suppresses sync mode and the 16-entry groups.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyResult[] terminate(NIResourceIDPair[] resources, NIPPRCTerminate[] options) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        int maxGrSize = 32;
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer requestID = this.ort.getNIRequestID().generateRequestID();
        byte[] pabiID = new byte[16];
        NICopyResultsBuilder rb = new NICopyResultsBuilder(resources, TERMINATE_PPRC);
        this.ort.storeOutstandingRequest(requestID, iouEscrow, rb, DEFAULT_TIMEOUT);
        int aSize = resources.length;
        boolean needSync = false;
        int grResourceCount = 0;
        int resourceCount = 0;
        if (!hasOption(NIPPRCTerminateIssueSource.Option, options) && resources[0].getTarget().getESS().getType().equals("2105")) {
            needSync = true;
            maxGrSize = 16;
        }
        while (resourceCount < aSize) {
            NIPabsByteOS anos = new NIPabsByteOS(CCW, requestID.intValue());
            if (resourceCount + maxGrSize > aSize) {
                grResourceCount = resources.length - resourceCount;
            } else {
                grResourceCount = maxGrSize;
            }
            for (int i = 0; i < grResourceCount; i++) {
                int sourceLSS = 0;
                int volume = 0;
                // As in suspend, byte 1 of the built CCW selects the addressed volume, so the CCW
                // has to exist before the addressing fields are chosen.
                byte[] ccw = createCCWforTerminate(resources[resourceCount], options);
                // When issued to the target, the request is addressed to the target volume
                if ((ccw[1] & BITFLAG_TERM_PAIRS_B1_TERM_TO_TARGET) != 0) {
                    NIResourceID dest = resources[resourceCount].getTarget();
                    sourceLSS = ((NIVolumeID) dest).getLSS().getLSSNumber();
                    volume = ((NIVolumeID) dest).getVolNumber();
                } else {
                    NIResourceID source = resources[resourceCount].getSource();
                    sourceLSS = ((NIVolumeID) source).getLSS().getLSSNumber();
                    volume = ((NIVolumeID) source).getVolNumber();
                }
                NIByteArrayServices.storeNumberIntoCCW(pabiID, 0, 4, resourceCount);
                anos.addPabiArray(ccw, grResourceCount - i, ccw.length, sourceLSS, volume, pabiID);
                resourceCount++;
            }
            if (needSync) {
                this.ci.sendSyncRequest(anos.toByteArray());
                anos.closeOS();
            } else {
                this.ci.sendRequest(anos.toByteArray());
                anos.closeOS();
            }
        }
        return new NICopyResult[]{(NICopyResult) iouEscrow.issueIou()};
    }

    /**
     * Builds a single CCW for one LSS pair and sends it as a one-entry message, so there is no
     * grouping and no sync mode.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyResult establishPath(NILSSID sourceLSS, NILSSID targetLSS, NIPPRCEstablishPath[] options, NIPPRCCandidateConnection[] connections) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        int firstVolume = 0;
        byte[] pabiID = new byte[16];
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer requestID = this.ort.getNIRequestID().generateRequestID();
        NIPabsByteOS anos = new NIPabsByteOS(CCW, requestID.intValue());
        NICopyResultsBuilder rb = new NICopyResultsBuilder(sourceLSS, targetLSS, ESTABLISH_PPRC_PATHS);
        this.ort.storeOutstandingRequest(requestID, iouEscrow, rb, DEFAULT_TIMEOUT);
        // This may throw NIUnsupportedException for an unknown option or for more than eight
        // connections; nothing has been sent at that point.
        byte[] ccw = createCCWforEstablishPaths(sourceLSS, targetLSS, options, connections);
        // The message is addressed to the first defined volume of the source LSS, or volume 0 when
        // the cache reports none.
        if (NIAgentCache.CACHE.areVolumesDefined(sourceLSS.getLSSNumber())) {
            firstVolume = NIAgentCache.CACHE.getFirstVolNum(sourceLSS.getLSSNumber());
        }
        // The count argument 1 marks this CCW as the only, and so the last, entry; pabiID is still
        // all zero here.
        anos.addPabiArray(ccw, 1, ccw.length, sourceLSS.getLSSNumber(), firstVolume, pabiID);
        this.ci.sendRequest(anos.toByteArray());
        anos.closeOS();
        return (NICopyResult) iouEscrow.issueIou();
    }

    /**
     * Mirrors establishPath with a remove-paths CCW, using the addPabiArray overload that takes no
     * pabiID.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyResult removePath(NILSSID sourceLSS, NILSSID targetLSS, NIPPRCRemovePath[] options) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        int firstVolume = 0;
        byte[] pabiID = new byte[16];
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer requestID = this.ort.getNIRequestID().generateRequestID();
        NIPabsByteOS anos = new NIPabsByteOS(CCW, requestID.intValue());
        NICopyResultsBuilder rb = new NICopyResultsBuilder(sourceLSS, targetLSS, REMOVE_PPRC_PATHS);
        this.ort.storeOutstandingRequest(requestID, iouEscrow, rb, DEFAULT_TIMEOUT);
        byte[] ccw = createCCWforRemovePaths(sourceLSS, targetLSS, options);
        if (NIAgentCache.CACHE.areVolumesDefined(sourceLSS.getLSSNumber())) {
            firstVolume = NIAgentCache.CACHE.getFirstVolNum(sourceLSS.getLSSNumber());
        }
        anos.addPabiArray(ccw, 1, ccw.length, sourceLSS.getLSSNumber(), firstVolume);
        this.ci.sendRequest(anos.toByteArray());
        anos.closeOS();
        return (NICopyResult) iouEscrow.issueIou();
    }

    /**
     * Expects LSS pairs, not volume pairs: each source and target is cast to NILSSID. One CCW per
     * pair goes out in messages of 32, always with sendRequest.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyResult[] resetConsistencyGroupLongBusy(NIResourceIDPair[] resources) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        byte[] pabiID = new byte[16];
        int aSize = resources.length;
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer requestID = this.ort.getNIRequestID().generateRequestID();
        NICopyResultsBuilder rb = new NICopyResultsBuilder(resources, RESET_CONSISTENCY_PPRC);
        this.ort.storeOutstandingRequest(requestID, iouEscrow, rb, DEFAULT_TIMEOUT);
        int grResourceCount = 0;
        int resourceCount = 0;
        // pairIndex and resourceCount advance together, so either one tracks progress through
        // resources.
        int pairIndex = 0;
        while (pairIndex < aSize) {
            NIPabsByteOS anos = new NIPabsByteOS(CCW, requestID.intValue());
            if (resourceCount + 32 > aSize) {
                grResourceCount = resources.length - resourceCount;
            } else {
                grResourceCount = 32;
            }
            for (int i = 0; i < grResourceCount; i++) {
                int sourceLSS = ((NILSSID) resources[pairIndex].getSource()).getLSSNumber();
                int volume = 0;
                // Addresses each entry to the first defined volume of its source LSS, or volume 0
                // if none are defined.
                if (NIAgentCache.CACHE.areVolumesDefined(sourceLSS)) {
                    volume = NIAgentCache.CACHE.getFirstVolNum(sourceLSS);
                }
                NIByteArrayServices.storeNumberIntoCCW(pabiID, 0, 4, resourceCount);
                byte[] ccw = createCCWforFreezeOrResetConsistencyGroup(resources[pairIndex]);
                // The shared builder leaves byte 0 unset, so the opcode is written here;
                // freezeConsistencyGroup differs from this method only in this byte and in its
                // builder code.
                ccw[0] = OPCODE_RESET_CONSISTENCY_LB;
                anos.addPabiArray(ccw, grResourceCount - i, ccw.length, sourceLSS, volume, pabiID);
                pairIndex++;
                resourceCount++;
            }
            this.ci.sendRequest(anos.toByteArray());
            anos.closeOS();
        }
        return new NICopyResult[]{(NICopyResult) iouEscrow.issueIou()};
    }

    /**
     * Same flow as resetConsistencyGroupLongBusy, but the builder gets code 135 and byte 0 gets
     * the freeze opcode.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyResult[] freezeConsistencyGroup(NIResourceIDPair[] resources) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        byte[] pabiID = new byte[16];
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer requestID = this.ort.getNIRequestID().generateRequestID();
        NICopyResultsBuilder rb = new NICopyResultsBuilder(resources, FREEZE_CONSISTENCY_PPRC);
        int aSize = resources.length;
        int grResourceCount = 0;
        int resourceCount = 0;
        this.ort.storeOutstandingRequest(requestID, iouEscrow, rb, DEFAULT_TIMEOUT);
        int pairIndex = 0;
        while (pairIndex < aSize) {
            NIPabsByteOS anos = new NIPabsByteOS(CCW, requestID.intValue());
            if (resourceCount + 32 > aSize) {
                grResourceCount = resources.length - resourceCount;
            } else {
                grResourceCount = 32;
            }
            for (int i = 0; i < grResourceCount; i++) {
                int sourceLSS = ((NILSSID) resources[pairIndex].getSource()).getLSSNumber();
                int volume = 0;
                if (NIAgentCache.CACHE.areVolumesDefined(sourceLSS)) {
                    volume = NIAgentCache.CACHE.getFirstVolNum(sourceLSS);
                }
                NIByteArrayServices.storeNumberIntoCCW(pabiID, 0, 4, resourceCount);
                byte[] ccw = createCCWforFreezeOrResetConsistencyGroup(resources[pairIndex]);
                ccw[0] = OPCODE_FREEZ_CONSISTENCY_GROUP;
                anos.addPabiArray(ccw, grResourceCount - i, ccw.length, sourceLSS, volume, pabiID);
                pairIndex++;
                resourceCount++;
            }
            this.ci.sendRequest(anos.toByteArray());
            anos.closeOS();
        }
        return new NICopyResult[]{(NICopyResult) iouEscrow.issueIou()};
    }

    /**
     * Layout: opcode in byte 0, option and addressing flags in byte 1, the pair fields from
     * setESSInfoIntoCCW, and extra option bits in bytes 32 and 33.
     */
    private static byte[] createCCWforEstablish(NIResourceIDPair resources, NIPPRCEstablish[] options) throws NIServerException {
        byte[] ccw = new byte[MAX_CCW_SIZE_OF_ESTABLISH_PAIRS];
        NIVolumeID source = (NIVolumeID) resources.getSource();
        NIVolumeID target = (NIVolumeID) resources.getTarget();
        // The permit-if-target-online bit starts set, so the PermitIfTargetOnline option, applied
        // next, clears it rather than setting it.
        ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_PAIRS_B1_PRMT_TGT_ONLINE);
        for (int i = 0; i < options.length; i++) {
            applyOptionToEstablishCCW(ccw, options[i]);
        }
        // Set after the options so that no option can remove it; every establish CCW carries bit
        // 16 in byte 1.
        ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_PAIRS_B1_EXTENDED_FUNCTION);
        // Mode 1 fills both source and target fields; setESSInfoIntoCCW writes into this same
        // array and returns it.
        byte[] ccw2 = setESSInfoIntoCCW(source, target, ccw, 1);
        ccw2[0] = OPCODE_ESTABLISH;
        return ccw2;
    }

    /**
     * Chooses the addressing mode from the options: bit 64 in byte 1 (IssueTarget) gives
     * target-only, otherwise IssueSource gives source-only, and otherwise both sides are filled.
     */
    private static byte[] createCCWforSuspend(NIResourceIDPair resources, NIPPRCSuspend[] options) throws NIServerException {
        byte[] ccwnio = new byte[MAX_CCW_SIZE_OF_SUSPEND_PAIRS];
        NIVolumeID source = null;
        NIVolumeID target = null;
        int mode = 0;
        // Bit 2 of byte 1 is set in every suspend CCW before the options are applied.
        ccwnio[1] = (byte) (ccwnio[1] | BITFLAG_SUSPEND_PAIRS_B1_SUSPEND);
        for (int i = 0; i < options.length; i++) {
            applyOptionToSuspendCCW(ccwnio, options[i]);
        }
        // Tested before IssueSource, so when both IssueTarget and IssueSource are given, the CCW
        // is set up for the target only.
        if ((ccwnio[1] & BITFLAG_SUSPEND_PAIRS_B1_SUSPEND_TO_TARGET) != 0) {
            target = (NIVolumeID) resources.getTarget();
            mode = SET_UP_SECONDARY;
        } else if (hasOption(NIPPRCSuspendIssueSource.Option, options)) {
            source = (NIVolumeID) resources.getSource();
            mode = SET_UP_PRIMARY;
        } else {
            source = (NIVolumeID) resources.getSource();
            target = (NIVolumeID) resources.getTarget();
            mode = SET_UP_BOTH_DEVICES;
        }
        byte[] ccw = setESSInfoIntoCCW(source, target, ccwnio, mode);
        ccw[0] = OPCODE_SUSPEND;
        return ccw;
    }

    /**
     * Same mode choice as createCCWforSuspend, but with no flag preset in byte 1, so without
     * options byte 1 holds only what setESSInfoIntoCCW adds.
     */
    private static byte[] createCCWforTerminate(NIResourceIDPair resources, NIPPRCTerminate[] options) throws NIServerException {
        byte[] ccw = new byte[MAX_CCW_SIZE_OF_TERMINATE_PAIRS];
        NIVolumeID source = null;
        NIVolumeID target = null;
        int mode = 0;
        for (int i = 0; i < options.length; i++) {
            applyOptionToTerminateCCW(ccw, options[i]);
        }
        if ((ccw[1] & BITFLAG_TERM_PAIRS_B1_TERM_TO_TARGET) != 0) {
            target = (NIVolumeID) resources.getTarget();
            mode = SET_UP_SECONDARY;
        } else if (hasOption(NIPPRCTerminateIssueSource.Option, options)) {
            source = (NIVolumeID) resources.getSource();
            mode = SET_UP_PRIMARY;
        } else {
            source = (NIVolumeID) resources.getSource();
            target = (NIVolumeID) resources.getTarget();
            mode = SET_UP_BOTH_DEVICES;
        }
        byte[] ccwnio = setESSInfoIntoCCW(source, target, ccw, mode);
        ccwnio[0] = OPCODE_TEMINATE;
        return ccwnio;
    }

    /**
     * Layout: byte 0 opcode, byte 1 flags, byte 2 source LSS, bytes 6-13 source WWNN, bytes 14-15
     * source SSID, byte 16 target LSS, bytes 20-27 target WWNN, bytes 28-29 target SSID, byte 31
     * connection count, and connection entries from byte 32.
     */
    private static byte[] createCCWforEstablishPaths(NILSSID sourceLSS, NILSSID targetLSS, NIPPRCEstablishPath[] options, NIPPRCCandidateConnection[] connections) throws NIServerException, NIUnsupportedException {
        byte[] ccw = new byte[MAX_CCW_SIZE_OF_ESTABLISH_PATHS];
        for (int i = 0; i < options.length; i++) {
            applyOptionToEstablishPPRCPathCCW(ccw, options[i]);
        }
        // The opcode and FCP bit are written after the options, so neither can be cleared by them.
        ccw[0] = OPCODE_ESTABLISH_PATHS;
        ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_PATHS_B1_FCP);
        ccw[2] = (byte) sourceLSS.getLSSNumber();
        NIByteArrayServices.storeNumberIntoCCW(ccw, 6, 8, sourceLSS.getESS().getWWNN());
        NIByteArrayServices.storeNumberIntoCCW(ccw, 14, 2, sourceLSS.getSSID());
        ccw[16] = (byte) targetLSS.getLSSNumber();
        NIByteArrayServices.storeNumberIntoCCW(ccw, 20, 8, targetLSS.getESS().getWWNN());
        NIByteArrayServices.storeNumberIntoCCW(ccw, 28, 2, targetLSS.getSSID());
        // Eight connections at 4 bytes each, starting at byte 32, end exactly at byte 64, the
        // array length.
        int max = 8;
        if (max < connections.length) {
            throw new NIUnsupportedException(new StringBuffer().append("The number of connections is greater than what is supported: ").append(connections.length).append(" Attempted ").toString());
        }
        // A zero-length connections array is allowed and gives a count of 0 with no entries.
        ccw[31] = (byte) connections.length;
        // Each connection takes 4 bytes: source port followed by link destination address
        for (int i2 = 0; i2 < connections.length; i2++) {
            // Entry i starts at 32 + 4i; for example, the third connection (i = 2) uses bytes
            // 40-41 for the source port and 42-43 for the destination address.
            int position = 32 + (i2 * 4);
            int soSourcePort = connections[i2].getSourcePort().getPortID();
            // Every connection must be an NIPPRCCandidateConnectionImpl, or the cast throws
            // ClassCastException. Its address string is parsed as hexadecimal, so "01A3" becomes
            // 419, and a non-hex string throws NumberFormatException.
            int linkDestAddress = Integer.parseInt(((NIPPRCCandidateConnectionImpl) connections[i2]).getLinkDestinationAddress(), 16);
            NIByteArrayServices.storeNumberIntoCCW(ccw, position, 2, soSourcePort);
            NIByteArrayServices.storeNumberIntoCCW(ccw, position + 2, 2, linkDestAddress);
        }
        return ccw;
    }

    /**
     * Uses the same header layout as the path-establish CCW up to byte 29, with no connection
     * list, in a 30-byte array.
     */
    private static byte[] createCCWforRemovePaths(NILSSID sourceLSS, NILSSID targetLSS, NIPPRCRemovePath[] options) throws NIServerException {
        byte[] ccw = new byte[MAX_CCW_SIZE_OF_REMOVE_PATHS];
        for (int i = 0; i < options.length; i++) {
            applyOptionToRemovePPRCPathCCW(ccw, options[i]);
        }
        ccw[0] = OPCODE_REMOVE_PATHS;
        ccw[1] = (byte) (ccw[1] | BITFLAG_REMOVE_PATHS_B1_FCP);
        ccw[2] = (byte) sourceLSS.getLSSNumber();
        NIByteArrayServices.storeNumberIntoCCW(ccw, 6, 8, sourceLSS.getESS().getWWNN());
        NIByteArrayServices.storeNumberIntoCCW(ccw, 14, 2, sourceLSS.getSSID());
        ccw[16] = (byte) targetLSS.getLSSNumber();
        NIByteArrayServices.storeNumberIntoCCW(ccw, 20, 8, targetLSS.getESS().getWWNN());
        NIByteArrayServices.storeNumberIntoCCW(ccw, 28, 2, targetLSS.getSSID());
        return ccw;
    }

    /**
     * Fills only addressing fields and leaves byte 0 for the caller to set: LSS numbers in bytes 2
     * and 16, ESS sequences from bytes 4 and 18, and SSIDs in bytes 14-15 and 28-29.
     */
    private static byte[] createCCWforFreezeOrResetConsistencyGroup(NIResourceIDPair resources) throws NIServerException {
        byte[] ccw = new byte[32];
        NIByteArray ba = new NIByteArray(ccw);
        NILSSID source = (NILSSID) resources.getSource();
        NILSSID target = (NILSSID) resources.getTarget();
        ccw[2] = (byte) source.getLSSNumber();
        ccw[16] = (byte) target.getLSSNumber();
        ba.storeSequenceNumber(4, source.getESS().getSequence());
        NIByteArrayServices.storeNumberIntoCCW(ccw, 14, 2, source.getSSID());
        ba.storeSequenceNumber(18, target.getESS().getSequence());
        NIByteArrayServices.storeNumberIntoCCW(ccw, 28, 2, target.getSSID());
        return ccw;
    }

    /**
     * Maps one establish option onto its bit and returns; any option not listed throws
     * NIUnsupportedException, which stops the whole establish call.
     */
    private static void applyOptionToEstablishCCW(byte[] ccw, NIPPRCEstablish option) throws NIUnsupportedException {
        if (option.equals(NIPPRCEstablishExtendedDistance.Option)) {
            ccw[32] = (byte) (ccw[32] | BITFLAG_ESTABLISH_PAIRS_B32_XD);
            return;
        }
        if (option.equals(NIPPRCEstablishSynchronous.Option)) {
            // This check sees only an XD bit set by an option earlier in the array, so the order
            // of options matters here.
            if ((ccw[32] & 32) != 0) {
                throw new NIUnsupportedException("Establish Synchronous and XD not allowed");
            }
            // Synchronous sets no bit; ORing with 0 leaves byte 32 unchanged.
            ccw[32] = (byte) (ccw[32] | 0);
            return;
        }
        if (option.equals(NIPPRCEstablishNoInitialCopy.Option)) {
            ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_PAIRS_B1_NO_INIT_CP);
            return;
        }
        if (option.equals(NIPPRCEstablishInitialCopyFull.Option)) {
            // The literal 1 is the same value as BITFLAG_ESTABLISH_PAIRS_B1_CP_FULL.
            ccw[1] = (byte) (ccw[1] | 1);
            return;
        }
        if (option.equals(NIPPRCEstablishInitialCopyOutOfSync.Option)) {
            ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_PAIRS_B1_CP_OUT_OF_SYNC);
            return;
        }
        if (option.equals(NIPPRCEstablishFailover.Option)) {
            ccw[33] = (byte) (ccw[33] | BITFLAG_ESTABLISH_PAIRS_B33_FAILOVER);
            return;
        }
        if (option.equals(NIPPRCEstablishFailback.Option)) {
            ccw[33] = (byte) (ccw[33] | BITFLAG_ESTABLISH_PAIRS_B33_FAILBACK);
            return;
        }
        if (option.equals(NIPPRCEstablishCriticalMode.Option)) {
            ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_PAIRS_B1_CRIT_MODE);
            return;
        }
        if (option.equals(NIPPRCEstablishSecondaryReadEnabled.Option)) {
            ccw[33] = (byte) (ccw[33] | BITFLAG_ESTABLISH_PAIRS_B33_SEC_READ_ENBL);
            return;
        }
        if (option.equals(NIPPRCEstablishPermitIfTargetOnline.Option)) {
            // ANDing with the complement of 64 clears the permit-if-target-online bit that
            // createCCWforEstablish set beforehand.
            ccw[1] = (byte) (ccw[1] & (BITFLAG_ESTABLISH_PAIRS_B1_PRMT_TGT_ONLINE ^ (-1)));
        } else if (option.equals(NIPPRCEstablishSuspendAfterCreate.Option)) {
            ccw[32] = (byte) (ccw[32] | BITFLAG_ESTABLISH_PAIRS_B32_SUSP_AFTER_CREATE);
        } else if (option.equals(NIPPRCEstablishCascade.Option)) {
            ccw[33] = (byte) (ccw[33] | BITFLAG_ESTABLISH_PAIRS_B33_CASCADE);
        } else {
            if (!option.equals(NIPPRCEstablishResetReserve.Option)) {
                throw new NIUnsupportedException(new StringBuffer().append("Option ").append(option).append(" is not supported.").toString());
            }
            ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_PAIRS_B1_RESET_RESERVE);
        }
    }

    /**
     * Maps one suspend option onto byte 1; any unlisted option throws NIUnsupportedException.
     */
    private static void applyOptionToSuspendCCW(byte[] ccw, NIPPRCSuspend option) throws NIUnsupportedException {
        if (option.equals(NIPPRCSuspendIssueSource.Option)) {
            // The first OR with 0 changes nothing; IssueSource takes effect only through the
            // unconditional bit 16 set next, plus the hasOption checks made by the callers.
            ccw[1] = (byte) (ccw[1] | 0);
            ccw[1] = (byte) (ccw[1] | BITFLAG_SUSPEND_PAIRS_B1_SUSPEND_UNCOND);
        } else if (option.equals(NIPPRCSuspendIssueTarget.Option)) {
            // Setting bit 64 makes both createCCWforSuspend and suspend address the target volume.
            ccw[1] = (byte) (ccw[1] | BITFLAG_SUSPEND_PAIRS_B1_SUSPEND_TO_TARGET);
        } else {
            if (!option.equals(NIPPRCSuspendUnconditional.Option)) {
                throw new NIUnsupportedException(new StringBuffer().append("Option ").append(option).append(" is not supported.").toString());
            }
            ccw[1] = (byte) (ccw[1] | BITFLAG_SUSPEND_PAIRS_B1_SUSPEND_UNCOND);
        }
    }

    /**
     * Terminate counterpart of applyOptionToSuspendCCW, with the same bit values: IssueSource sets
     * bit 16, IssueTarget sets bit 64, and Unconditional sets bit 16.
     */
    private static void applyOptionToTerminateCCW(byte[] ccw, NIPPRCTerminate option) throws NIUnsupportedException {
        if (option.equals(NIPPRCTerminateIssueSource.Option)) {
            ccw[1] = (byte) (ccw[1] | 0);
            ccw[1] = (byte) (ccw[1] | BITFLAG_TERM_PAIRS_B1_TERM_UNCOND);
        } else if (option.equals(NIPPRCTerminateIssueTarget.Option)) {
            ccw[1] = (byte) (ccw[1] | BITFLAG_TERM_PAIRS_B1_TERM_TO_TARGET);
        } else {
            if (!option.equals(NIPPRCTerminateUnconditional.Option)) {
                throw new NIUnsupportedException(new StringBuffer().append("Option ").append(option).append(" is not supported.").toString());
            }
            ccw[1] = (byte) (ccw[1] | BITFLAG_TERM_PAIRS_B1_TERM_UNCOND);
        }
    }

    /**
     * DoNotCreateIfPathExists sets no bit, ForceReplace sets 32, ConsistencyGroup sets 64, and
     * anything else throws NIUnsupportedException.
     */
    private static void applyOptionToEstablishPPRCPathCCW(byte[] ccw, NIPPRCEstablishPath option) throws NIUnsupportedException {
        if (option.equals(NIPPRCEstablishPathDoNotCreateIfPathExists.Option)) {
            ccw[1] = (byte) (ccw[1] | 0);
            return;
        }
        if (option.equals(NIPPRCEstablishPathForceReplace.Option)) {
            ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_PATHS_B1_FORCE_REPLACE);
        } else {
            if (!option.equals(NIPPRCEstablishPathConsistencyGroup.Option)) {
                throw new NIUnsupportedException(new StringBuffer().append("Option ").append(option).append(" is not supported.").toString());
            }
            ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_PATHS_B1_PATHS_CONSISTENCY);
        }
    }

    /**
     * DoNotForceIfPairsExist sets no bit, ForceIfPairsExist sets 64, and FCP sets 1; other options
     * throw NIUnsupportedException.
     */
    private static void applyOptionToRemovePPRCPathCCW(byte[] ccw, NIPPRCRemovePath option) throws NIUnsupportedException {
        if (option.equals(NIPPRCRemovePathDoNotForceIfPairsExist.Option)) {
            ccw[1] = (byte) (ccw[1] | 0);
        } else if (option.equals(NIPPRCRemovePathForceIfPairsExist.Option)) {
            ccw[1] = (byte) (ccw[1] | BITFLAG_REMOVE_PATHS_B1_FORCE_IF_EXIST);
        } else {
            if (!option.equals(NIPPRCRemovePathFCP.Option)) {
                throw new NIUnsupportedException(new StringBuffer().append("Option ").append(option).append(" is not supported.").toString());
            }
            ccw[1] = (byte) (ccw[1] | BITFLAG_REMOVE_PATHS_B1_FCP);
        }
    }

    /**
     * Sends one cascading query CCW per pair, addressed to the source volume, in messages of 32
     * using sendSyncRequest.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyServicesQueryResult queryRelationship(NIResourceIDPair[] resources) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        byte[] pabiID = new byte[16];
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICopyServicesQueryResult.class);
        Integer tagID = this.ort.getNIRequestID().generateRequestID();
        // Unlike the pair operations, the builder here is given PAIR_QUERY and the request is
        // registered before the IOU is taken.
        this.ort.storeOutstandingRequest(tagID, iouEscrow, new NIPPRCRelationshipQueryResultsBuilder(resources, PAIR_QUERY), DEFAULT_TIMEOUT);
        // The IOU is issued before any message is sent and is returned once all groups are out.
        NICopyServicesQueryResult result = (NICopyServicesQueryResult) iouEscrow.issueIou();
        int aSize = resources.length;
        int grResourceCount = 0;
        int resourceCount = 0;
        while (resourceCount < aSize) {
            NIPabsByteOS anos = new NIPabsByteOS(CCW, tagID.intValue());
            if (resourceCount + 32 > aSize) {
                grResourceCount = resources.length - resourceCount;
            } else {
                grResourceCount = 32;
            }
            for (int numOfRequestInMsg = 0; numOfRequestInMsg < grResourceCount; numOfRequestInMsg++) {
                NIResourceID source = resources[resourceCount].getSource();
                int sourceLSS = ((NIVolumeID) source).getLSS().getLSSNumber();
                int sourceVol = ((NIVolumeID) source).getVolNumber();
                // Only the cascading form of the query CCW is used for explicit pairs; the
                // volume-range query sends both forms.
                byte[] ccw = createPPRCRelationshipQueryCCWForCascading((NIVolumeID) source);
                NIByteArrayServices.storeNumberIntoCCW(pabiID, 0, 4, resourceCount);
                anos.addPabiArray(ccw, grResourceCount - numOfRequestInMsg, ccw.length, sourceLSS, sourceVol, pabiID);
                resourceCount++;
            }
            this.ci.sendSyncRequest(anos.toByteArray());
            anos.closeOS();
        }
        return result;
    }

    /**
     * 12-byte query CCW: byte 0 set to 24, byte 2 set to 1 when the cache reports LSS type 1, byte
     * 4 LSS, byte 5 volume, and byte 6 the extended-query suborder.
     */
    private byte[] createPPRCRelationshipQueryCCW(NIVolumeID source) {
        byte[] ccwni = new byte[12];
        ccwni[0] = 24;
        if (NIAgentCache.CACHE.getLssType(source.getLSS().getLSSNumber()) == 1) {
            ccwni[2] = 1;
        }
        ccwni[4] = (byte) source.getLSS().getLSSNumber();
        ccwni[5] = (byte) source.getVolNumber();
        ccwni[6] = SUBORDER_PPRC_EXTENDED_QUERY;
        return ccwni;
    }

    /**
     * Identical to createPPRCRelationshipQueryCCW except for bit 32 in byte 1.
     */
    private byte[] createPPRCRelationshipQueryCCWForCascading(NIVolumeID source) {
        byte[] ccwni = new byte[12];
        ccwni[0] = 24;
        ccwni[1] = (byte) (ccwni[1] | CASCADING_PPRC_PRIMARY);
        if (NIAgentCache.CACHE.getLssType(source.getLSS().getLSSNumber()) == 1) {
            ccwni[2] = 1;
        }
        ccwni[4] = (byte) source.getLSS().getLSSNumber();
        ccwni[5] = (byte) source.getVolNumber();
        ccwni[6] = SUBORDER_PPRC_EXTENDED_QUERY;
        return ccwni;
    }

    /**
     * Expands a start and end volume into every volume of the locally owned, existing LSSs between
     * them. Each volume is then queried twice, and an empty set returns a completed result at
     * once.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyServicesQueryResult queryRelationship(NIVolumeID startingVolume, NIVolumeID endingVolume) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        byte[] pabiID = new byte[16];
        Integer tagID = this.ort.getNIRequestID().generateRequestID();
        int startingLSS = startingVolume.getLSS().getLSSNumber();
        int endingLSS = endingVolume.getLSS().getLSSNumber();
        int startingVol = startingVolume.getVolNumber();
        int endingVol = endingVolume.getVolNumber();
        int volumeCount = 0;
        logger.debug_general(new StringBuffer().append("CS >>> 50 Rel: PPRC  Query Extent. Starting LSS.Dev:  ").append(startingLSS).append(".").append(startingVol).append(" Ending LSS.Dev: ").append(endingLSS).append(".").append(endingVol).append(" for tagID = ").append(tagID).toString());
        // Bounds are checked before any swapping, on the ending LSS and volume and the starting
        // LSS and volume as given.
        if (MAX_NUM_OF_LSS_PER_ESS < endingLSS || startingLSS < 0 || MAX_NUM_OF_DEVICES_PER_LSS < endingVol || startingVol < 0) {
            throw new NIUnsupportedException(new StringBuffer().append("CS >>> 50 Rel: LSS's or Devices do not work: StartLss : ").append(startingLSS).append(" EndLss: ").append(endingLSS).append(" Start Volume Number: ").append(startingVol).append(" End Volume Number: ").append(endingVol).toString());
        }
        // Within one LSS, the volumes are ordered so that, for example, 20 down to 8 becomes 8 up
        // to 20.
        if (startingLSS == endingLSS) {
            if (startingVol > endingVol) {
                int temp = startingVol;
                startingVol = endingVol;
                endingVol = temp;
            }
            volumeCount = (endingVol - startingVol) + 1;
        } else if (startingLSS > endingLSS) {
            int temp2 = startingLSS;
            startingLSS = endingLSS;
            endingLSS = temp2;
            int temp3 = startingVol;
            startingVol = endingVol;
            endingVol = temp3;
        }
        // Collect every volume of the locally owned, existing LSSs in the range
        Vector vectTemp = new Vector();
        NIESSID ESS = startingVolume.getESS();
        for (int lss = startingLSS; lss <= endingLSS; lss++) {
            if (NIAgentCache.CACHE.isLocallyOwned(lss) && NIAgentCache.CACHE.exists(lss)) {
                // Only the first and last LSS are clipped to the requested volumes; the LSSs
                // between use their full cached volume range, masked to 0..255. In the example
                // above, LSS 1 runs from volume 5 to its last volume and LSS 3 from its first
                // volume to 10.
                int endVol = lss == endingLSS ? endingVol : 255 & NIAgentCache.CACHE.getLastVolNum(lss);
                int startVol = lss == startingLSS ? startingVol : 255 & NIAgentCache.CACHE.getFirstVolNum(lss);
                NILSSID LSS = new NILSSID(ESS, lss);
                for (int vol = startVol; vol <= endVol; vol++) {
                    vectTemp.add(new NIVolumeID(LSS, vol));
                }
            }
        }
        // When no volume qualifies, nothing is registered or sent, and the result holds an empty
        // vector.
        if (vectTemp.size() == 0) {
            logger.debug_general(new StringBuffer().append("CS >>> 50 Rel: Completed Processing PPRC Query Type Range Query and TagID: ").append(tagID).toString());
            return new NICopyServicesQueryResultImpl(new Vector(), true, 0L);
        }
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICopyServicesQueryResult.class);
        NIVolumeID[] volumes = (NIVolumeID[]) vectTemp.toArray(new NIVolumeID[0]);
        int aSize = volumes.length;
        // Each volume is queried twice: once plainly and once for cascading information
        NIPPRCRelationshipQueryResultsBuilder rb = new NIPPRCRelationshipQueryResultsBuilder(volumes, aSize * 2, 1);
        this.ort.storeOutstandingRequest(tagID, iouEscrow, rb, DEFAULT_TIMEOUT_RANGE_QUERY);
        NIIou iou = iouEscrow.issueIou();
        // Two parallel messages are filled entry for entry, one with plain CCWs and one with
        // cascading CCWs, and they are always sent as a pair.
        NIPabsByteOS anos = new NIPabsByteOS(CCW, tagID.intValue());
        NIPabsByteOS cascadingAnos = new NIPabsByteOS(CCW, tagID.intValue());
        int remainingInGroup;
        // Sets the countdown for the first group: 32 when at least 32 volumes remain, otherwise
        // the volume count.
        if (aSize >= 32) {
            remainingInGroup = 32;
        } else {
            remainingInGroup = aSize;
        }
        for (int count = 1; count <= aSize; count++) {
            int sourceLSS = volumes[count - 1].getLSS().getLSSNumber();
            int sourceVol = volumes[count - 1].getVolNumber();
            byte[] ccw = createPPRCRelationshipQueryCCW(volumes[count - 1]);
            byte[] cascadingCcw = createPPRCRelationshipQueryCCWForCascading(volumes[count - 1]);
            NIByteArrayServices.storeNumberIntoCCW(pabiID, 0, 4, count - 1);
            // pabiID holds count - 1, the volume's index in volumes, in both messages.
            anos.addPabiArray(ccw, remainingInGroup, ccw.length, sourceLSS, sourceVol, pabiID);
            cascadingAnos.addPabiArray(cascadingCcw, remainingInGroup, cascadingCcw.length, sourceLSS, sourceVol, pabiID);
            remainingInGroup--;
            // Flushes after every 32nd volume and after the last. For 40 volumes, the first pair
            // of messages goes out at count 32 with countdowns 32..1, and the second at count 40
            // with 8..1.
            if (count % 32 == 0 && count != 1 || count == aSize) {
                this.ci.sendSyncRequest(anos.toByteArray());
                this.ci.sendSyncRequest(cascadingAnos.toByteArray());
                anos.closeOS();
                cascadingAnos.closeOS();
                anos = new NIPabsByteOS(CCW, tagID.intValue());
                cascadingAnos = new NIPabsByteOS(CCW, tagID.intValue());
                // Recomputes the countdown for the next group; after the final volume it becomes
                // 0, but the loop ends before it is used.
                if (count + 32 > aSize) {
                    remainingInGroup = aSize - count;
                } else {
                    remainingInGroup = 32;
                }
            }
        }
        return (NICopyServicesQueryResult) iou;
    }

    /**
     * Same batching and cascading CCW as queryRelationship(resources); only the builder type code
     * (OUT_OF_SYNC_QUERY) and the result type differ.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NIQueryOutOfSyncResult queryCopyOutOfSync(NIResourceIDPair[] resources) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        byte[] pabiID = new byte[16];
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIQueryOutOfSyncResult.class);
        Integer tagID = this.ort.getNIRequestID().generateRequestID();
        this.ort.storeOutstandingRequest(tagID, iouEscrow, new NIPPRCRelationshipQueryResultsBuilder(resources, OUT_OF_SYNC_QUERY), DEFAULT_TIMEOUT);
        NIQueryOutOfSyncResult result = (NIQueryOutOfSyncResult) iouEscrow.issueIou();
        int aSize = resources.length;
        int grResourceCount = 0;
        int resourceCount = 0;
        while (resourceCount < aSize) {
            NIPabsByteOS anos = new NIPabsByteOS(CCW, tagID.intValue());
            if (resourceCount + 32 > aSize) {
                grResourceCount = resources.length - resourceCount;
            } else {
                grResourceCount = 32;
            }
            for (int numOfRequestInMsg = 0; numOfRequestInMsg < grResourceCount; numOfRequestInMsg++) {
                NIResourceID source = resources[resourceCount].getSource();
                int sourceLSS = ((NIVolumeID) source).getLSS().getLSSNumber();
                int sourceVol = ((NIVolumeID) source).getVolNumber();
                byte[] ccw = createPPRCRelationshipQueryCCWForCascading((NIVolumeID) source);
                NIByteArrayServices.storeNumberIntoCCW(pabiID, 0, 4, resourceCount);
                anos.addPabiArray(ccw, grResourceCount - numOfRequestInMsg, ccw.length, sourceLSS, sourceVol, pabiID);
                resourceCount++;
            }
            this.ci.sendSyncRequest(anos.toByteArray());
            anos.closeOS();
        }
        return result;
    }

    /**
     * Always throws NIUnsupportedException; there is no ESCON query path.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICandidateConnectionResult queryESCONAvailableForPPRC(NILSSID sourceLSS, NILSSID targetLSS) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        throw new NIUnsupportedException();
    }

    /**
     * Sends one FCP availability query for a source LSS against the target ESS WWNN, in a single
     * large-buffer message sent with sendRequest.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICandidateConnectionResult queryFCPAvailableForPPRC(NILSSID sourceLSS, NILSSID targetLSS) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        byte[] pabiID = new byte[16];
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NICandidateConnectionResult.class);
        Integer tagID = this.ort.getNIRequestID().generateRequestID();
        NIPabsByteOS anos = new NIPabsByteOS(CCW, tagID.intValue(), BUFFER_SIZE_LARGE);
        this.ort.storeOutstandingRequest(tagID, iouEscrow, new NIFCPQueryResultsBuilder(sourceLSS.getESS(), targetLSS.getESS()), DEFAULT_TIMEOUT);
        byte[] ccw = createFCPQueryCCW(sourceLSS, targetLSS);
        // The volume is read back from byte 5 of the CCW and masked, so it matches the CCW: a
        // first volume of 200 is stored as byte -56, and 255 & -56 gives 200. With no defined
        // volumes it is 0.
        anos.addPabiArray(ccw, 1, ccw.length, sourceLSS.getLSSNumber(), 255 & ccw[5], pabiID);
        this.ci.sendRequest(anos.toByteArray());
        anos.closeOS();
        return (NICandidateConnectionResult) iouEscrow.issueIou();
    }

    /**
     * 24-byte CCW: byte 0 set to 24, byte 2 LSS type marker, byte 4 LSS, byte 5 first volume, byte
     * 6 set to 73, and bytes 8-15 the target ESS WWNN.
     */
    private byte[] createFCPQueryCCW(NILSSID sourceLSS, NILSSID targetLSS) throws NIServerException {
        byte[] ccwnio = new byte[24];
        int sourceLSSNum = sourceLSS.getLSSNumber();
        ccwnio[0] = 24;
        if (NIAgentCache.CACHE.getLssType(sourceLSSNum) == 1) {
            ccwnio[2] = 1;
        }
        ccwnio[4] = (byte) sourceLSSNum;
        // Byte 5 stays 0 when the cache reports no volumes for the LSS.
        if (NIAgentCache.CACHE.areVolumesDefined(sourceLSSNum)) {
            ccwnio[5] = (byte) NIAgentCache.CACHE.getFirstVolNum(sourceLSSNum);
        }
        ccwnio[6] = 73;
        NIByteArrayServices.storeNumberIntoCCW(ccwnio, 8, 8, targetLSS.getESS().getWWNN());
        return ccwnio;
    }

    /**
     * The port-based overload always throws NIUnsupportedException; only the LSS-based overload is
     * implemented.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NILogicalPathQueryResult queryPPRCPath(NIHostPortID[] sourcePorts) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        throw new NIUnsupportedException();
    }

    /**
     * Sends one path query CCW per source LSS in messages of 32 using sendSyncRequest, with the
     * builder told the full LSS list.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NILogicalPathQueryResult queryPPRCPath(NILSSID[] sourceLSS) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException, NIParameterInvalidServerException {
        // A null array is logged and rejected before any request ID is taken; an empty array
        // registers a request but sends nothing.
        if (sourceLSS == null) {
            logger.error("CS >>> 50 Path: PPRC queryPPRCPath(sourceLSS): Input object, sourceLss, is null");
            throw new NIParameterInvalidServerException(2, null);
        }
        byte[] pabiID = new byte[16];
        int aSize = sourceLSS.length;
        int grResourceCount = 0;
        int processedCount = 0;
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NILogicalPathQueryResult.class);
        Integer requestID = this.ort.getNIRequestID().generateRequestID();
        this.ort.storeOutstandingRequest(requestID, iouEscrow, new NIPathQueryResultsBuilder(sourceLSS), DEFAULT_TIMEOUT);
        int resourceCount = 0;
        while (resourceCount < aSize) {
            NIPabsByteOS anos = new NIPabsByteOS(CCW, requestID.intValue());
            // processedCount and resourceCount advance together, so the group size here matches
            // the one the other batch loops compute.
            if (processedCount + 32 > aSize) {
                grResourceCount = sourceLSS.length - processedCount;
            } else {
                grResourceCount = 32;
            }
            for (int i = 0; i < grResourceCount; i++) {
                NILSSID source = sourceLSS[resourceCount];
                int lssNumber = source.getLSSNumber();
                byte[] ccw = createPathQueryCCW(sourceLSS[resourceCount]);
                NIByteArrayServices.storeNumberIntoCCW(pabiID, 0, 4, resourceCount);
                // As in the FCP query, the addressed volume is the masked byte 5 of the CCW, that
                // is, the LSS's first defined volume or 0.
                anos.addPabiArray(ccw, grResourceCount - i, ccw.length, lssNumber, 255 & ccw[5], pabiID);
                processedCount++;
                resourceCount++;
            }
            this.ci.sendSyncRequest(anos.toByteArray());
            anos.closeOS();
        }
        return (NILogicalPathQueryResult) iouEscrow.issueIou();
    }

    /**
     * Same fields as the relationship query CCW, except that byte 5 holds the LSS's first defined
     * volume from the cache instead of a caller-given volume.
     */
    private byte[] createPathQueryCCW(NILSSID sourceLSS) {
        byte[] ccwni = new byte[12];
        int sourceLSSNum = sourceLSS.getLSSNumber();
        ccwni[0] = 24;
        if (NIAgentCache.CACHE.getLssType(sourceLSSNum) == 1) {
            ccwni[2] = 1;
        }
        ccwni[4] = (byte) sourceLSSNum;
        if (NIAgentCache.CACHE.areVolumesDefined(sourceLSSNum)) {
            ccwni[5] = (byte) NIAgentCache.CACHE.getFirstVolNum(sourceLSSNum);
        }
        ccwni[6] = SUBORDER_PPRC_EXTENDED_QUERY;
        return ccwni;
    }

    /**
     * Always returns null and sends nothing.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NIResult refreshESCONConnectivity() throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        return null;
    }

    /**
     * Writes the pair fields into ccw in place and returns the same array. Source fields: byte 2
     * volume, byte 4 LSS, sequence from byte 6, SSID in bytes 16-17. Target fields: byte 3 volume,
     * byte 18 LSS, sequence from byte 20, SSID in bytes 30-31.
     */
    public static byte[] setESSInfoIntoCCW(NIVolumeID source, NIVolumeID target, byte[] ccw, int mode) throws NIServerException {
        NIByteArray nba = new NIByteArray(ccw);
        if (SET_UP_BOTH_DEVICES == mode || SET_UP_PRIMARY == mode) {
            int sLSS = source.getLSS().getLSSNumber();
            // Bit 4 in byte 1 is set when the cache reports the source LSS as type 1; it has the
            // same value as the FB_VOLUME flags.
            if (NIAgentCache.CACHE.isType(1, sLSS)) {
                ccw[1] = (byte) (ccw[1] | 4);
            }
            ccw[2] = (byte) source.getVolNumber();
            ccw[4] = (byte) sLSS;
            nba.storeSequenceNumber(6, source.getLSS().getESS().getSequence());
            NIByteArrayServices.storeNumberIntoCCW(ccw, 16, 2, source.getLSS().getSSID());
        }
        // Mode 2 skips this block and mode 3 skips the source block, so the side left null by the
        // caller is never dereferenced.
        if (SET_UP_BOTH_DEVICES == mode || SET_UP_SECONDARY == mode) {
            int tLSS = target.getLSS().getLSSNumber();
            ccw[18] = (byte) tLSS;
            ccw[3] = (byte) target.getVolNumber();
            // The target's type sets bit 4 only in target-only mode; in both-devices mode (1),
            // only the source LSS decides that bit.
            if (1 != mode && NIAgentCache.CACHE.isType(1, tLSS)) {
                ccw[1] = (byte) (ccw[1] | 4);
            }
            nba.storeSequenceNumber(20, target.getLSS().getESS().getSequence());
            NIByteArrayServices.storeNumberIntoCCW(ccw, 30, 2, target.getLSS().getSSID());
        }
        return ccw;
    }

    /**
     * Delegates to queryRelationship(resources), whose messages are already sent with
     * sendSyncRequest, and returns the same IOU-backed result without further waiting.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyServicesQueryResult syncQueryRelationship(NIResourceIDPair[] relationships) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NICopyServicesQueryResult result = queryRelationship(relationships);
        return result;
    }

    /**
     * Delegates to the volume-range queryRelationship, including its immediate empty result when
     * no volume qualifies.
     */
    @Override // com.ibm.storage.ess.ni.services.NIPPRCService
    public NICopyServicesQueryResult syncQueryRelationship(NIVolumeID startingVolume, NIVolumeID endingVolume) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NICopyServicesQueryResult result = queryRelationship(startingVolume, endingVolume);
        return result;
    }

    /**
     * Linear search using equals; returns false for an empty array and true at the first match.
     */
    private static boolean hasOption(NIPPRCOption option, NIPPRCOption[] options) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(option)) {
                return true;
            }
        }
        return false;
    }
}
