/*
 * Turns FlashCopy establish, withdraw, consistency-group reset and relationship queries into
 * fixed-layout command byte arrays and sends them through the NICpssddInterface singleton. Every
 * public operation follows the same order: it generates a tag id, registers an escrow, a results
 * builder and a timeout under that tag in the NIOutstandingRequestTable, packs one entry per pair,
 * volume or LSS into NIPabsByteOS buffers stamped with the same tag, sends those buffers and
 * returns an IOU taken from the escrow. Establish, withdraw, reset and the volume-range query pack
 * up to 32 entries per buffer. The other queries send one buffer per volume or pair. Each entry is
 * addressed by an LSS and volume number, and NIAgentCache.CACHE supplies per-LSS facts: type (1
 * means fixed block), first and last volume numbers, ownership and existence.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.agent.sfiserver.ci.NICpssddInterface;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIOutstandingRequestTable;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPabsByteOS;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.NICopyResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.NIQueryRelationshipResultsBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.results.NICopyResult;
import com.ibm.storage.ess.ni.application.results.NICopyServicesQueryResult;
import com.ibm.storage.ess.ni.application.results.NIQueryOutOfSyncResult;
import com.ibm.storage.ess.ni.application.results.NITargetIndicatorSetResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.iou.NIIou;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.NIFlashCopy;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablish;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishAcceleratedDestage;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishAllowPPRCPrimary;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishDoNotPermitIfTargetOnline;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishFastReverseRestore;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishFreezeConsistency;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishIncrement;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishInhibitSourceWrites;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishInhibitTargetWrites;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishNoBackgroundCopy;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishPersistent;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishRecordChanges;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishReverseRestore;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishRevertible;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishSpecifySourceOnly;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdraw;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdrawCommit;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdrawInitiateBackground;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdrawResetTargetWriteInhibit;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdrawRevert;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdrawSpecifySourceOnly;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdrawTargetIssue;
import com.ibm.storage.ess.ni.results.NICopyServicesQueryResultImpl;
import com.ibm.storage.ess.ni.services.NIFlashCopyService;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.util.Vector;

/**
 * Basic Implementation of FlashCopy Service.
 */

public class NIFlashCopyServiceAgent implements NIFlashCopyService {
    // 14 minute timeout for a local Iou.
    private static final long DEFAULT_TIMEOUT = 14 * 60 * 1000;

    // timeout for volume range queries
    private static final long DEFAULT_TIMEOUT_RANGE_QUERY = 14 * 60 * 1000;

    /**
     * Offset inside the 16-byte pabi parameter array where each entry's 4-byte request index is
     * stored.
     */
    private static final int OFFSET_NORMAL = 0;

    /**
     * Passed as the first argument to every NIPabsByteOS built here. Each request buffer carries
     * this value along with the tag id.
     */
    private static final int CCW = 0xF7;
    /**
     * Byte 0 of each command array: establish and withdraw use 68-byte CCWs, and
     * reset-consistency-group uses a 32-byte CCW.
     */
    private static final byte OPCODE_ESTABLISH = (byte) 0x48;
    private static final byte OPCODE_WITHDRAW = (byte) 0x49;
    private static final byte OPCODE_RESETCONSISTENCYGROUPLONGBUSY = (byte) 0x67;

    /**
     * In each BITFLAG name, the B-number is the index of the CCW byte the mask is ORed into. For
     * example, B1_FC_FREEZE sets bit 0x20 of byte 1.
     */
    private static final byte BITFLAG_ESTABLISH_B1_MESSAGE_REQUIRED = (byte) 0x80;
    private static final byte BITFLAG_ESTABLISH_B1_FLASHCOPY_INBAND = (byte) 0x40;
    private static final byte BITFLAG_ESTABLISH_B1_FC_FREEZE = (byte) 0x20;

    private static final byte BITFLAG_ESTABLISH_B2_ACCELERATED_DESTAGE = (byte) 0x40;
    /**
     * Combined mask 0x08 | 0x20 | 0x01 = 0x29, which is the NO_BACKGROUND_COPY,
     * ENHANCED_FLASH_COPY and START_CHANGE_RECORDING bits of byte 2 set together.
     */
    private static final byte BITFLAG_ESTABLISH_B2_REVERTIBLE_FLAGS = (byte) (0x08 | 0x20 | 0x01);
    private static final byte BITFLAG_ESTABLISH_B2_FB_VOLUME = (byte) 0x10;
    private static final byte BITFLAG_ESTABLISH_B2_NO_BACKGROUND_COPY = (byte) 0x08;
    private static final byte BITFLAG_ESTABLISH_B2_ONLINE = (byte) 0x04;
    private static final byte BITFLAG_ESTABLISH_B2_START_CHANGE_RECORDING = (byte) 0x01;
    private static final byte BITFLAG_ESTABLISH_B2_ENHANCED_FLASH_COPY = (byte) 0x20;

    /**
     * Combined mask 0x80 | 0x40 = 0xC0, which is INHIBIT_WRITES and PERSISTENT_FC of byte 3 set
     * together.
     */
    private static final byte BITFLAG_ESTABLISH_B3_REVERTIBLE_FLAGS = (byte) (0x80 | 0x40);
    private static final byte BITFLAG_ESTABLISH_B3_INHIBIT_WRITES = (byte) 0x80;
    private static final byte BITFLAG_ESTABLISH_B3_PERSISTENT_FC = (byte) 0x40;
    private static final byte BITFLAG_ESTABLISH_B3_ALLOW_FLC_TARGET_TO_BE_A_PRIMARY = (byte) 0x20;
    private static final byte BITFLAG_ESTABLISH_B3_EXTENDED_FORMAT = (byte) 0x10;
    private static final byte BITFLAG_ESTABLISH_B3_RESTORE_WITH_CHANGES = (byte) 0x8;
    private static final byte BITFLAG_ESTABLISH_B3_FULL_VOLUME_COPY = (byte) 0x1;

    /**
     * Combined mask 0x20 | 0x10 = 0x30. It includes the INHIBIT_WRITES_SOURCE bit of byte 24.
     */
    private static final byte BITFLAG_ESTABLISH_B24_REVERTIBLE = (byte) (0x20 | 0x10);
    private static final byte BITFLAG_ESTABLISH_B24_INHIBIT_WRITES_SOURCE = (byte) 0x10;
    private static final byte BITFLAG_ESTABLISH_B24_SOURCE_ONLY = (byte) 0x8;
    private static final byte BITFLAG_ESTABLISH_B24_FAST_REVERSE_RESTORE = (byte) 0x4;

    /**
     * Withdraw masks follow the same byte-index naming as the establish masks but apply to the
     * withdraw CCW.
     */
    private static final byte BITFLAG_WITHDRAW_B1_FLASHCOPY_INBAND = (byte) 0x40;
    private static final byte BITFLAG_WITHDRAW_B1_ENHANCED_FLASH_COPY = (byte) 0x20;

    private static final byte BITFLAG_WITHDRAW_B2_WD_ALL_EXTENTS = (byte) 0x40;
    private static final byte BITFLAG_WITHDRAW_B2_SPECIFY_TARGET_ONLY = (byte) 0x20;
    private static final byte BITFLAG_WITHDRAW_B2_FB_VOLUME = (byte) 0x10;
    private static final byte BITFLAG_WITHDRAW_B2_START_BACKGROUND_COPY = (byte) 0x4;

    /**
     * withdraw() and withdrawOverPPRCLink() test the literal 0x80 in byte 3 to detect this flag.
     * The mask value and that literal must stay equal.
     */
    private static final byte BITFLAG_WITHDRAW_B3_RESET_TARGET_WRITE_INHIBIT = (byte) 0x80;
    private static final byte BITFLAG_WITHDRAW_B3_EXTENDED_FORMAT = (byte) 0x10;

    /**
     * Set in byte 24 only when a nonzero sequence number is written at offset 28 of the withdraw
     * CCW.
     */
    private static final byte BITFLAG_WITHDRAW_B24_SEQUENCE_NUM = (byte) 0x80;
    private static final byte BITFLAG_WITHDRAW_B24_REVERT = (byte) 0x20;
    private static final byte BITFLAG_WITHDRAW_B24_COMMIT = (byte) 0x10;
    private static final byte BITFLAG_WITHDRAW_B24_SOURCE_ONLY = (byte) 0x8;
    /**
     * ORed into byte 1 of the reset-consistency-group CCW.
     */
    private static final byte RESET_FLASHCOPY_CONSISTENCY_GROUP = (byte) 0x40;

    /**
     * Command sizes: 0x44 = 68 bytes for establish and withdraw, 0x20 = 32 bytes for reset.
     * Offsets up to 36 + 4 and 28 + 4 are written into the 68-byte arrays.
     */
    private static final byte ESTABLISH_CCW_SIZE = 0x44;
    private static final byte WITHDRAW_CCW_SIZE = 0x44;
    private static final byte RESETCHGLB_CCW_SIZE = 0x20;

    /**
     * Lengths of the two prepare-for-read-subsystem-data buffers: 31 bytes for direct queries, 24
     * bytes for queries sent over a link.
     */
    private static final byte SUB_ORDER_FC_RELATIONSHIP_TABLE_CCW_LEN = 31;
    private static final byte SUB_ORDER_FC_RELATIONSHIP_TABLE_INBAND_CCW_LEN = 24;
    // Sub order for relationship table on SS
    private static final byte SUB_ORDER_FC_RELATIONSHIP_TABLE_FOR_DEVICE = 0x46;

    /**
     * Order byte placed at byte 0 of both query buffers. Byte 6 of those buffers receives the
     * relationship-table sub-order.
     */
    private static final byte ORDER_PREPARE_FOR_READ_SUBSYSTEM_DATA = 0x18;

    // the query relationship return is at least 56 for the descriptor
    private static final byte QUERY_RELATIONSHIP_RESPONCE_MIN_LEN = 0x38;

    /**
     * ORed into byte 1 of establish and withdraw CCWs, or stored into byte 1 of link query
     * buffers, for the variants sent over a PPRC link.
     */
    private static final byte QUERY_RELATIONSHIP_OVER_PPRC = 0x40;

    /**
     * Both limits are 0x100 = 256. The range query rejects an end LSS or end device above them.
     */
    private static final int MAX_NUM_OF_LSS_PER_ESS = 0x100;
    private static final int MAX_NUM_OF_DEVICES_PER_LSS = 0x100;

    /**
     * Offset 0x24 = 36 where the 4-byte sequence number goes in an establish CCW. Withdraw instead
     * uses offset 28.
     */
    private static final int OFFSET_TO_SEQUENCE_NUMBER = 0x24;

    /**
     * Operation codes handed to NICopyResultsBuilder so it knows whether the results belong to an
     * establish, withdraw or reset request.
     */
    private final int ESTABLISH_FLASH_COPY_PAIR = 1;
    private final int WITHDRAW_FLASH_COPY_PAIR = 2;
    private final int RESET_CONSISTENCY_FLASH_COPY = 3;

    // QueryRelationship
    private static final int QUERY_TYPE_OUT_OF_SYNC = 1000;
    /**
     * Query kinds handed to NIQueryRelationshipResultsBuilder. syncQueryRelationship and the range
     * query both pass QUERY_TYPE_VOLUME_RANGE.
     */
    private static final int QUERY_TYPE_VOLUME_PAIR = 1001;
    private static final int QUERY_TYPE_VOLUME_ID = 1002;
    private static final int QUERY_TYPE_VOLUME_RANGE = 1003;
    private static final int QUERY_TYPE_TARGET_BIT_SET = 1004;

    /**
     * Values for byte 2 of a query buffer. FIXED_BLOCK is chosen when the cache reports LSS type
     * 1, and CKD otherwise.
     */
    private static final byte CKD = (byte) 0x00;
    private static final byte FIXED_BLOCK = (byte) 0x01;

    /**
     * Passed as the third NIPabsByteOS constructor argument for every single-request query buffer.
     * The burst-based range query does not pass it.
     */
    private static final boolean BUFFER_SIZE = true;

    /*
     * The logger this class use.
     */
    private static final Logger logger = NILoggerFactory
            .getLogger(NIFlashCopyServiceAgent.class);

    /**
     * Singletons shared by every method: ci sends the finished buffers, and ort generates tag ids
     * and holds the pending escrow and builder per tag.
     */
    private NICpssddInterface ci;
    private NIOutstandingRequestTable ort;

    /**
     * Both fields come from getInstance calls, so all agents created this way send through the
     * same interface and share one request table.
     */
    public NIFlashCopyServiceAgent() {
        ci = NICpssddInterface.getInstance();
        ort = NIOutstandingRequestTable.getInstance();
    }

    /**
     * Same as the three-argument form with sequence number 0. Because createCCWforEstablish always
     * writes the sequence number, the CCW carries zeros at offsets 36 to 39.
     */
    public NICopyResult[] establish(NIResourceIDPair[] pairs,
            NIFlashCopyEstablish[] options) throws NIUnavailableServerException,
            NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {
        return establish(pairs, options, 0);
    }

    /**
     * Builds one establish CCW per pair and packs the pairs into bursts of at most 32 per request
     * buffer, all under one tag. Each entry is addressed to the source volume, or to the target
     * when a reverse-restore option is present. The IOU is taken from the escrow before anything
     * is sent and is returned as the only element of the array, whatever the number of pairs. An
     * unsupported option throws NIUnsupportedException while the CCW is being built.
     */
    public NICopyResult[] establish(NIResourceIDPair[] pairs,
            NIFlashCopyEstablish[] options, long sequenceNumber)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {
        // One parameter array is reused for every entry. Its first 4 bytes are overwritten with
        // the pair index before each addPabiArray call.
        byte[] pabiparameters = new byte[16];

        boolean reverseRestore = false;

        NIEscrow escrow = NIEscrowFactory
                .getRealIouEscrow(NICopyResult.class);
        int numberOfRequest = pairs.length;
        int reqLssNumber = 0;
        int volNumber = 0;

        // The tag is written into every request buffer of this call, and the outstanding request
        // is stored under it. Registration happens before any sendRequest, so the table already
        // holds the escrow and builder when the first buffer leaves.
        Integer tagid = (ort.getNIRequestID()).generateRequestID();
        NICopyResultsBuilder parser = new NICopyResultsBuilder(pairs,
                ESTABLISH_FLASH_COPY_PAIR);
        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        NICopyResult[] rc = new NICopyResult[1];
        // The IOU is handed out before the buffers are sent. It is filled later through the escrow
        // registered above.
        rc[0] = (NICopyResult) escrow.issueIou();

        int tid = 0;
        NIResourceID source;
        NIResourceID target;

        int burstSize = 0;

        // The masked test requires every bit of 0x12345600 to be set in sequenceNumber and exactly
        // one pair. If that pair's target equals its source, the low byte becomes the interface's
        // buffer output count. For example, 0x12345605 gives an output count of 5.
        if (((sequenceNumber & 0x12345600) == 0x12345600)
                && (1 == numberOfRequest)) {
            source = pairs[tid].getSource();
            target = pairs[tid].getTarget();
            if (target.equals(source)) {
                long outputCount = sequenceNumber & 0xff;
                ci.setBufferOutputCount(outputCount);
            }
        }

        int pairIndex = 0;
        NIPabsByteOS requestBuffer;
        // At the top of each pass tid equals pairIndex, so the burst size is 32 while at least 32
        // pairs remain, otherwise the remainder. For example, 70 pairs give bursts of 32, 32 and
        // 6, and three sendRequest calls.
        while (pairIndex < numberOfRequest) {
            requestBuffer = new NIPabsByteOS(CCW, tagid.intValue());

            // send the requests in bursts of at most 32
            if (tid + 32 <= numberOfRequest)
                burstSize = 32;

            else
                burstSize = pairs.length - pairIndex;

            // j starts at the burst size and drops by one per entry, so the first entry of a burst
            // is added with the full count and the last with 1.
            for (int j = burstSize; tid < pairIndex + burstSize; j--, tid++) {

                source = pairs[tid].getSource();
                target = pairs[tid].getTarget();

                // Any ReverseRestore or FastReverseRestore option marks the request for reverse
                // addressing. Once set, the flag stays true for the remaining pairs, all of which
                // share the same options.
                for (int k = 0; k < options.length; k++) {
                    if ((options[k] instanceof NIFlashCopyEstablishReverseRestore || (options[k] instanceof NIFlashCopyEstablishFastReverseRestore))) {
                        reverseRestore = true;
                    }
                }

                // With reverse restore the entry is routed to the target volume's LSS and volume.
                // This matches createCCWforEstablish, which puts the target in bytes 4 and 5 in
                // that case.
                if (reverseRestore) {
                    reqLssNumber = ((NIVolumeID) target).getLSS()
                            .getLSSNumber();
                    volNumber = ((NIVolumeID) target).getVolNumber();
                } else {
                    reqLssNumber = ((NIVolumeID) source).getLSS()
                            .getLSSNumber();
                    volNumber = ((NIVolumeID) source).getVolNumber();
                }

                // Each pair gets its own new CCW array, so flag bits from one pair never leak into
                // the next.
                byte[] establishCCW = createCCWforEstablish(pairs[tid],
                        options, sequenceNumber);

                // The fixed-block bit depends on the LSS the entry is routed to. In the reverse
                // case that is the target's LSS, not the source's.
                if (NIAgentCache.CACHE.getLSSType(reqLssNumber) == 1) {
                    establishCCW[2] = (byte) (establishCCW[2] | BITFLAG_ESTABLISH_B2_FB_VOLUME);
                }
                // Stores the pair's overall index, not its position within the burst. The pair
                // numbered 40 is written as 40, even though it is the ninth entry of the second
                // burst.
                NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL,
                        4, tid);
                requestBuffer.addPabiArray(establishCCW, j,
                        establishCCW.length, reqLssNumber, volNumber,
                        pabiparameters);
            }
            // Moves the window start to the first pair not yet packed, which ends the loop once
            // every pair has been sent.
            pairIndex = tid;

            // The buffer is serialized and sent before it is closed. A fresh NIPabsByteOS is
            // created on the next pass.
            ci.sendRequest(requestBuffer.toByteArray());
            requestBuffer.closeOS();
        }
        return rc;
    }

    /**
     * Builds the 68-byte establish CCW. Default bits in byte 2 are 0x02 | 0x20 = 0x22 and in byte
     * 3 FULL_VOLUME_COPY | EXTENDED_FORMAT = 0x11. Each option is then ORed in, the sequence
     * number is written at offset 36, and the volume addresses go into bytes 4 to 7. Source and
     * target must be NIVolumeID instances, or the casts throw ClassCastException.
     */
    private static byte[] createCCWforEstablish(NIResourceIDPair pair,
            NIFlashCopyEstablish[] options, long sequenceNumber)
            throws NIUnsupportedException, NIServerException {
        byte[] establishCCW = new byte[ESTABLISH_CCW_SIZE];

        establishCCW[0] = OPCODE_ESTABLISH;
        establishCCW[2] = (byte) (establishCCW[2] | 0x02);
        establishCCW[2] = (byte) (establishCCW[2] | BITFLAG_ESTABLISH_B2_ENHANCED_FLASH_COPY);

        establishCCW[3] = (byte) (establishCCW[3] | BITFLAG_ESTABLISH_B3_FULL_VOLUME_COPY);
        establishCCW[3] = (byte) (establishCCW[3] | BITFLAG_ESTABLISH_B3_EXTENDED_FORMAT);

        // Options are applied in array order. Because every option only ORs bits, the order does
        // not change the result. An unknown option throws and stops the build.
        for (int options_index = 0; options_index < options.length; options_index++) {
            applyOptionToCCW(establishCCW, options[options_index]);
        }
        // The sequence number is always written as 4 bytes, so the default 0 leaves zeros at
        // offsets 36 to 39.
        NIByteArrayServices.storeNumberIntoCCW(establishCCW, OFFSET_TO_SEQUENCE_NUMBER,
                4, sequenceNumber);

        NIVolumeID source = (NIVolumeID) pair.getSource();
        NIVolumeID target = (NIVolumeID) pair.getTarget();

        // a reverse restore swaps source and target in the CCW
        if (hasOption(NIFlashCopyEstablishReverseRestore.Option, options)
                || hasOption(NIFlashCopyEstablishFastReverseRestore.Option,
                        options)) {
            // In reverse mode, bytes 4 and 5 hold the target's LSS and volume and bytes 6 and 7
            // the source's. Each number is truncated to its low 8 bits by the byte cast.
            establishCCW[6] = (byte) source.getLSS()
                    .getLSSNumber();
            establishCCW[7] = (byte) source
                    .getVolNumber();
            establishCCW[4] = (byte) target.getLSS()
                    .getLSSNumber();
            establishCCW[5] = (byte) target
                    .getVolNumber();
        } else {
            // Normal layout: bytes 4 and 5 hold the source's LSS and volume, bytes 6 and 7 the
            // target's.
            establishCCW[4] = (byte) source.getLSS()
                    .getLSSNumber();
            establishCCW[5] = (byte) source
                    .getVolNumber();
            establishCCW[6] = (byte) target.getLSS()
                    .getLSSNumber();
            establishCCW[7] = (byte) target
                    .getVolNumber();
        }

        return establishCCW;
    }

    // FlashCopy over a PPRC link
    public NICopyResult[] establishOverPPRCLink(NILSSID lssid,
            NIResourceIDPair[] pairs, NIFlashCopyEstablish[] options)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {

        // Delegates with sequence number 0. createCCWforEstablishOverPPRCLink writes 0 at offset
        // 36.
        return establishOverPPRCLink(lssid, pairs, options, 0);
    }

    /**
     * Unlike establish(), every entry is addressed to the given lssid and to the first volume the
     * cache defines for it, or volume 0 when none is defined. The pair's own volumes appear only
     * inside the CCW. Bursts of up to 32 work as in establish(). The IOU is taken from the escrow
     * only after all buffers have been sent.
     */
    public NICopyResult[] establishOverPPRCLink(NILSSID lssid,
            NIResourceIDPair[] pairs, NIFlashCopyEstablish[] options,
            long sequenceNumber) throws NIUnavailableServerException,
            NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {

        byte[] pabiparameters = new byte[16];

        int numberOfRequest = pairs.length;

        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);

        Integer tagid = (ort.getNIRequestID()).generateRequestID();
        NICopyResultsBuilder parser = new NICopyResultsBuilder(pairs,
                ESTABLISH_FLASH_COPY_PAIR);
        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        int reqLssNumber = -1;
        int volNumber = 0;

        int pairIndex = 0;
        int burstSize = 0;
        int tid = 0;
        NIPabsByteOS requestBuffer;
        while (pairIndex < numberOfRequest) {
            requestBuffer = new NIPabsByteOS(CCW, tagid.intValue());
            if (tid + 32 <= numberOfRequest) {
                burstSize = 32;
            } else {
                burstSize = pairs.length - pairIndex;
            }
            for (int j = burstSize; tid < pairIndex + burstSize; j--, tid++) {
                reqLssNumber = lssid.getLSSNumber();

                // Each request needs a device number on the routing LSS. The first defined volume
                // is used, falling back to 0 when the cache lists no volumes.
                if (NIAgentCache.CACHE.areVolumesDefined(reqLssNumber)) {
                    volNumber = NIAgentCache.CACHE
                            .getFirstVolNum(reqLssNumber);
                } else {
                    volNumber = 0;
                }

                byte[] establishCCW = createCCWforEstablishOverPPRCLink(
                        pairs[tid], options, lssid, sequenceNumber);

                // The fixed-block bit follows the routing LSS (lssid), not the LSS of the pair's
                // volumes.
                if (NIAgentCache.CACHE.getLSSType(reqLssNumber) == 1) {
                    establishCCW[2] = (byte) (establishCCW[2] | BITFLAG_ESTABLISH_B2_FB_VOLUME);
                }
                NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL,
                        4, tid);
                requestBuffer.addPabiArray(establishCCW, j,
                        establishCCW.length, reqLssNumber, volNumber,
                        pabiparameters);
            }
            pairIndex = tid;

            ci.sendRequest(requestBuffer.toByteArray());
            requestBuffer.closeOS();
        }

        NICopyResult[] rc = new NICopyResult[1];
        rc[0] = (NICopyResult) escrow.issueIou();

        return rc;
    }

    /**
     * Starts from a normal establish CCW built with sequence number 0. It then sets the over-PPRC
     * bit in byte 1, stores the source LSS's SSID as 2 bytes at offset 8, stores the caller's
     * sequence number at offset 36 in place of that 0, and stores the source ESS sequence starting
     * at offset 10. The lssid parameter is not read here.
     */
    private static byte[] createCCWforEstablishOverPPRCLink(
            NIResourceIDPair pair, NIFlashCopyEstablish[] options,
            NILSSID lssid, long sequenceNumber) throws NIUnsupportedException,
            NIServerException {
        byte[] establishCCW = createCCWforEstablish(pair, options, 0);
        NIByteArray o_ccw = new NIByteArray(establishCCW);
        establishCCW[1] = (byte) (QUERY_RELATIONSHIP_OVER_PPRC | establishCCW[1]);

        o_ccw.storeNumber(8, 2, ((NIVolumeID) pair
                .getSource()).getLSS().getSSID());
        o_ccw.storeNumber(OFFSET_TO_SEQUENCE_NUMBER, 4,
                sequenceNumber);
        o_ccw.storeSequenceNumber(10, pair
                .getSource().getESS().getSequence());
        return establishCCW;
    }

    /**
     * Delegates with sequence number 0. createCCWforWithdraw sets no sequence flag or field when
     * the value is 0.
     */
    public NICopyResult[] withdraw(NIResourceIDPair[] pairs,
            NIFlashCopyWithdraw[] options) throws NIUnavailableServerException,
            NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {

        return withdraw(pairs, options, 0);
    }

    /**
     * Same burst packing as establish(), with up to 32 withdraw CCWs per buffer under one tag. By
     * default each entry is routed to the source volume's LSS. When the reset-target-write-inhibit
     * option is present, the entry goes to the target and the target also replaces bytes 4 and 5
     * of the CCW. The IOU is taken only after all buffers have been sent.
     */
    public NICopyResult[] withdraw(NIResourceIDPair[] pairs,
            NIFlashCopyWithdraw[] options, long sequenceNumber)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {
        byte[] pabiparameters = new byte[16];

        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer tagid = (ort.getNIRequestID()).generateRequestID();
        int numberOfRequest = pairs.length;

        NICopyResultsBuilder parser = new NICopyResultsBuilder(pairs,
                WITHDRAW_FLASH_COPY_PAIR);
        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        int burstSize = 0;
        int tid = 0;
        byte[] withdrawCCW;
        NIResourceID source;
        NIResourceID target;
        int reqLssNumber;
        int volNumber;

        System.out.println("number of request in withdraw "
                + numberOfRequest);
        int pairIndex = 0;

        NIPabsByteOS requestBuffer;
        while (pairIndex < numberOfRequest) {
            requestBuffer = new NIPabsByteOS(CCW, tagid.intValue());

            // Same burst rule as establish(): 32 while at least 32 pairs remain from tid,
            // otherwise the remainder.
            if (tid + 32 <= pairs.length) {
                burstSize = 32;
            } else {
                burstSize = pairs.length - pairIndex;
            }
            for (int j = burstSize; tid < pairIndex + burstSize; j--, tid++) {

                source = pairs[tid].getSource();
                target = pairs[tid].getTarget();
                withdrawCCW = createCCWforWithdraw(pairs[tid], options,
                        sequenceNumber);
                NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL,
                        4, tid);

                // resetting the target write inhibit is addressed to the target
                if (((withdrawCCW[3]) & 0x80) != 0) {
                    // Bit 0x80 of byte 3 is BITFLAG_WITHDRAW_B3_RESET_TARGET_WRITE_INHIBIT. When
                    // it is set, the target's LSS and volume replace the source in bytes 4 and 5,
                    // so the CCW and the routing of the entry both name the target.
                    reqLssNumber = ((NIVolumeID) target).getLSS()
                            .getLSSNumber();
                    volNumber = ((NIVolumeID) target).getVolNumber();
                    withdrawCCW[4] = (byte) reqLssNumber;
                    withdrawCCW[5] = (byte) volNumber;
                } else {
                    reqLssNumber = ((NIVolumeID) source).getLSS()
                            .getLSSNumber();
                    volNumber = ((NIVolumeID) source).getVolNumber();
                }
                // The fixed-block bit is checked against whichever LSS the entry is routed to,
                // source or target.
                if (NIAgentCache.CACHE.getLSSType(reqLssNumber) == 1) {
                    withdrawCCW[2] = (byte) (withdrawCCW[2] | BITFLAG_WITHDRAW_B2_FB_VOLUME);
                }

                requestBuffer.addPabiArray(withdrawCCW, j,
                        withdrawCCW.length, reqLssNumber, volNumber,
                        pabiparameters);
            }
            pairIndex = tid;

            ci.sendRequest(requestBuffer.toByteArray());
            requestBuffer.closeOS();
        }

        NICopyResult[] rc = new NICopyResult[1];
        rc[0] = (NICopyResult) escrow.issueIou();

        return rc;
    }

    /**
     * Builds the 68-byte withdraw CCW. Defaults are ENHANCED_FLASH_COPY (0x20) in byte 1 and
     * EXTENDED_FORMAT (0x10) in byte 3. Option bits are then applied, the optional sequence number
     * is added, and source and target go into bytes 4 to 7. Any option outside the six handled
     * ones throws NIUnsupportedException.
     */
    private static byte[] createCCWforWithdraw(NIResourceIDPair pair,
            NIFlashCopyWithdraw[] options, long sequenceNumber)
            throws NIUnsupportedException {
        byte[] withdrawCCW = new byte[WITHDRAW_CCW_SIZE];
        withdrawCCW[0] = OPCODE_WITHDRAW;
        withdrawCCW[1] = (byte) (withdrawCCW[1] | BITFLAG_WITHDRAW_B1_ENHANCED_FLASH_COPY);

        withdrawCCW[3] = (byte) (withdrawCCW[3] | BITFLAG_WITHDRAW_B3_EXTENDED_FORMAT);

        // Withdraw all extents unless an option narrows the request
        if ((!hasOption(NIFlashCopyWithdrawInitiateBackground.Option, options))
                && ((!hasOption(NIFlashCopyWithdrawSpecifySourceOnly.Option,
                        options)))
                && ((!hasOption(NIFlashCopyWithdrawTargetIssue.Option, options)))
                && ((!hasOption(
                        NIFlashCopyWithdrawResetTargetWriteInhibit.Option,
                        options)))) {
            // Withdraw-all-extents is set only when none of the four narrowing options is present.
            // For example, passing only Commit still sets 0x40 in byte 2.
            withdrawCCW[2] = (byte) (withdrawCCW[2] | BITFLAG_WITHDRAW_B2_WD_ALL_EXTENTS);
        }

        // Each option must equal exactly one of the six recognized instances. A duplicate option
        // just ORs the same bit again.
        for (int i = 0; i < options.length; i++) {
            NIFlashCopyWithdraw option = options[i];
            if (option.equals(NIFlashCopyWithdrawCommit.Option)) {
                withdrawCCW[24] = (byte) (withdrawCCW[24] | BITFLAG_WITHDRAW_B24_COMMIT);
            }

            else if (option
                    .equals(NIFlashCopyWithdrawInitiateBackground.Option)) {
                withdrawCCW[2] = (byte) (withdrawCCW[2] | BITFLAG_WITHDRAW_B2_START_BACKGROUND_COPY);
            }

            else if (option.equals(NIFlashCopyWithdrawRevert.Option)) {
                withdrawCCW[24] = (byte) (withdrawCCW[24] | BITFLAG_WITHDRAW_B24_REVERT);
            }

            else if (option.equals(NIFlashCopyWithdrawSpecifySourceOnly.Option)) {
                withdrawCCW[24] = (byte) (withdrawCCW[24] | BITFLAG_WITHDRAW_B24_SOURCE_ONLY);
            }

            else if (option.equals(NIFlashCopyWithdrawTargetIssue.Option)) {
                withdrawCCW[2] = (byte) (withdrawCCW[2] | BITFLAG_WITHDRAW_B2_SPECIFY_TARGET_ONLY);
            }

            else if (option
                    .equals(NIFlashCopyWithdrawResetTargetWriteInhibit.Option)) {
                // Reset-target-write-inhibit sets 0x80 and clears EXTENDED_FORMAT in byte 3, so
                // byte 3 ends as 0x80 rather than 0x90. The callers detect this case through that
                // 0x80 bit.
                withdrawCCW[3] = (byte) (withdrawCCW[3] | BITFLAG_WITHDRAW_B3_RESET_TARGET_WRITE_INHIBIT);
                withdrawCCW[3] = (byte) (withdrawCCW[3] & (byte) ~BITFLAG_WITHDRAW_B3_EXTENDED_FORMAT);
            }

            else {
                throw new NIUnsupportedException(">>> 49: Option " + option
                        + " is not supported.");
            }
        }
        // A zero sequence number leaves both the flag and offsets 28 to 31 untouched. For example,
        // 7 sets 0x80 in byte 24 and writes 7 as 4 bytes at offset 28.
        if (0 != sequenceNumber) {
            withdrawCCW[24] = (byte) (withdrawCCW[24] | BITFLAG_WITHDRAW_B24_SEQUENCE_NUM);
            NIByteArrayServices.storeNumberIntoCCW(withdrawCCW, 28,
                    4, sequenceNumber);
        }

        NIVolumeID source = (NIVolumeID) pair.getSource();
        NIVolumeID target = (NIVolumeID) pair.getTarget();

        // Always writes the normal source-then-target layout. Callers may later overwrite bytes 4
        // and 5 with the target.
        withdrawCCW[4] = (byte) source.getLSS()
                .getLSSNumber();
        withdrawCCW[5] = (byte) source
                .getVolNumber();
        withdrawCCW[6] = (byte) target.getLSS()
                .getLSSNumber();
        withdrawCCW[7] = (byte) target
                .getVolNumber();

        return withdrawCCW;
    }

    public NICopyResult[] withdrawOverPPRCLink(NILSSID lssid,
            NIResourceIDPair[] pairs, NIFlashCopyWithdraw[] options)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {
        // Delegates with sequence number 0, which adds no sequence field to the CCW.
        return withdrawOverPPRCLink(lssid, pairs, options, 0);
    }

    /**
     * Routes every entry to lssid and its first defined volume, or 0 when none is defined, in
     * bursts of up to 32 under one tag, as establishOverPPRCLink does. The pair's volumes are
     * carried only inside each CCW. The IOU is taken after all buffers have been sent.
     */
    public NICopyResult[] withdrawOverPPRCLink(NILSSID lssid,
            NIResourceIDPair[] pairs, NIFlashCopyWithdraw[] options,
            long sequenceNumber) throws NIUnavailableServerException,
            NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {
        byte[] pabiparameters = new byte[16];

        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer tagid = (ort.getNIRequestID()).generateRequestID();
        int numberOfRequest = pairs.length;

        NICopyResultsBuilder parser = new NICopyResultsBuilder(pairs,
                WITHDRAW_FLASH_COPY_PAIR);
        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        int reqLssNumber = -1;
        int burstSize = 0;
        int tid = 0;
        byte[] withdrawCCW;
        NIResourceID source;
        NIResourceID target;
        int volNumber = 0;

        int pairIndex = 0;

        NIPabsByteOS requestBuffer;

        while (pairIndex < numberOfRequest) {
            requestBuffer = new NIPabsByteOS(CCW, tagid.intValue());
            if (tid + 32 <= pairs.length) {
                burstSize = 32;
            } else {
                burstSize = pairs.length - pairIndex;
            }
            for (int j = burstSize; tid < pairIndex + burstSize; j--, tid++) {
                reqLssNumber = lssid.getLSSNumber();

                if (NIAgentCache.CACHE.areVolumesDefined(reqLssNumber)) {
                    volNumber = NIAgentCache.CACHE
                            .getFirstVolNum(reqLssNumber);
                } else {
                    volNumber = 0;
                }

                source = pairs[tid].getSource();
                target = pairs[tid].getTarget();
                withdrawCCW = createCCWforWithdrawOverPPRCLink(pairs[tid],
                        options, lssid, sequenceNumber);

                // The fixed-block bit follows the routing LSS (lssid).
                if (NIAgentCache.CACHE.getLSSType(reqLssNumber) == 1) {
                    withdrawCCW[2] = (byte) (withdrawCCW[2] | BITFLAG_WITHDRAW_B2_FB_VOLUME);
                }
                // With reset-target-write-inhibit, the target's LSS and volume go into bytes 4 and
                // 5 of the CCW. Routing still uses lssid and its first volume.
                if (((withdrawCCW[3]) & 0x80) != 0) {

                    withdrawCCW[4] = (byte) ((NIVolumeID) target).getLSS()
                            .getLSSNumber();
                    withdrawCCW[5] = (byte) ((NIVolumeID) target)
                            .getVolNumber();
                }
                NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL,
                        4, tid);

                requestBuffer.addPabiArray(withdrawCCW, j,
                        withdrawCCW.length, reqLssNumber, volNumber,
                        pabiparameters);
            }
            pairIndex = tid;

            ci.sendRequest(requestBuffer.toByteArray());
            requestBuffer.closeOS();
        }

        NICopyResult[] rc = new NICopyResult[1];
        rc[0] = (NICopyResult) escrow.issueIou();

        return rc;
    }

    /**
     * Unlike the establish variant, the sequence number goes through createCCWforWithdraw, so it
     * lands at offset 28 with its flag and only when nonzero. The over-PPRC bit, the source SSID
     * at offset 8 (2 bytes) and the source ESS sequence starting at offset 10 are added
     * afterwards. The lssid parameter is not read here.
     */
    private static byte[] createCCWforWithdrawOverPPRCLink(
            NIResourceIDPair pair, NIFlashCopyWithdraw[] options,
            NILSSID lssid, long sequenceNumber) throws NIServerException {

        byte[] withdrawCCW = createCCWforWithdraw(pair, options, sequenceNumber);

        NIByteArray o_ccw = new NIByteArray(withdrawCCW);
        withdrawCCW[1] = (byte) (QUERY_RELATIONSHIP_OVER_PPRC | withdrawCCW[1]);

        o_ccw.storeNumber(8, 2,
                ((NIVolumeID) pair.getSource()).getLSS().getSSID());
        o_ccw.storeSequenceNumber(10, pair
                .getSource().getESS().getSequence());
        return withdrawCCW;
    }

    /**
     * Sends one reset CCW per LSS, packed in bursts of up to 32 under one tag and addressed to
     * each LSS's first defined volume, or 0 when none is defined. The results builder receives the
     * lssids array with the reset operation code. The IOU is returned after all buffers have been
     * sent. An empty array sends nothing and still returns an IOU.
     */
    public NICopyResult[] resetConsistencyGroupLongBusy(NILSSID[] lssids)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {
        byte[] pabiparameters = new byte[16];

        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NICopyResult.class);
        Integer tagid = (ort.getNIRequestID()).generateRequestID();
        int numberOfRequest = lssids.length;

        NICopyResultsBuilder parser = new NICopyResultsBuilder(lssids,
                RESET_CONSISTENCY_FLASH_COPY);
        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        int reqLssNumber = 0;
        int burstSize = 0;
        int tid = 0;
        byte[] resetCCW;
        int volNumber = 0;
        int pairIndex = 0;

        NIPabsByteOS requestBuffer;

        while (pairIndex < numberOfRequest) {
            requestBuffer = new NIPabsByteOS(CCW, tagid.intValue());
            if (tid + 32 <= lssids.length) {
                burstSize = 32;
            } else {
                burstSize = lssids.length - pairIndex;
            }

            for (int j = burstSize; tid < pairIndex + burstSize; j--, tid++) {
                reqLssNumber = lssids[tid].getLSSNumber();

                if (NIAgentCache.CACHE.areVolumesDefined(reqLssNumber)) {
                    volNumber = NIAgentCache.CACHE
                            .getFirstVolNum(reqLssNumber);
                } else {
                    volNumber = 0;
                }

                // A new CCW is built for each LSS, carrying that LSS's own number, SSID and ESS
                // sequence.
                resetCCW = createCCWforResetConsistencyGroupLongBusy(lssids[tid]);
                NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL,
                        4, tid);
                requestBuffer.addPabiArray(resetCCW, j, resetCCW.length,
                        reqLssNumber, volNumber, pabiparameters);
            }
            pairIndex = tid;

            ci.sendRequest(requestBuffer.toByteArray());
            requestBuffer.closeOS();
        }

        NICopyResult[] rc = new NICopyResult[1];
        rc[0] = (NICopyResult) escrow.issueIou();

        return rc;
    }

    /**
     * Layout of the 32-byte reset CCW: opcode in byte 0, 0x40 in byte 1, the LSS number truncated
     * to a byte in byte 2, the ESS sequence starting at offset 4, and the 2-byte SSID at offset
     * 14.
     */
    private static byte[] createCCWforResetConsistencyGroupLongBusy(
            NILSSID lssid) throws NIServerException {
        byte[] resetConsistencyCCW = new byte[RESETCHGLB_CCW_SIZE];
        NIByteArray o_ccw = new NIByteArray(resetConsistencyCCW);

        resetConsistencyCCW[0] = OPCODE_RESETCONSISTENCYGROUPLONGBUSY;
        resetConsistencyCCW[1] = (byte) (resetConsistencyCCW[1] | RESET_FLASHCOPY_CONSISTENCY_GROUP);
        resetConsistencyCCW[2] = (byte) lssid.getLSSNumber();
        o_ccw.storeSequenceNumber(4, lssid.getESS()
                .getSequence());
        NIByteArrayServices.storeNumberIntoCCW(resetConsistencyCCW, 14, 2,
                lssid.getSSID());
        return resetConsistencyCCW;
    }

    /**
     * Sends one query buffer per volume, each as its own request with count 1 and index tid,
     * through sendSyncRequest. Every buffer carries the same tag, so all responses feed one
     * builder created with QUERY_TYPE_VOLUME_RANGE. The IOU is taken after the last send.
     */
    public NICopyServicesQueryResult syncQueryRelationship(NIVolumeID[] vids)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {

        byte[] pabiparameters = new byte[16];

        NIEscrow escrow = NIEscrowFactory
                .getRealIouEscrow(NICopyServicesQueryResult.class);
        NIQueryRelationshipResultsBuilder parser = new NIQueryRelationshipResultsBuilder(
                vids, vids.length, QUERY_TYPE_VOLUME_RANGE);

        // One query buffer is reused across all volumes. Bytes 2, 4 and 5 are rewritten on every
        // pass before it is added.
        byte[] prsd_cdb = createPRSDBuffer();

        Integer tagid = (ort.getNIRequestID()).generateRequestID();

        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        int reqLssNumber;
        int volNumber;

        for (int tid = 0; tid < vids.length; tid++) {
            reqLssNumber = vids[tid].getLSS().getLSSNumber();
            volNumber = vids[tid].getVolNumber();

            NIPabsByteOS requestBuffer = new NIPabsByteOS(CCW,
                    tagid.intValue(), BUFFER_SIZE);

            // The else branch matters because the buffer is reused. Without it, a FIXED_BLOCK byte
            // left by an earlier volume would carry over to a CKD volume.
            if (NIAgentCache.CACHE.getLssType(reqLssNumber) == 1) {
                prsd_cdb[2] = FIXED_BLOCK;
            } else {
                prsd_cdb[2] = CKD;
            }

            // Bytes 4 and 5 name the queried LSS and volume, truncated to a byte each.
            prsd_cdb[4] = (byte) reqLssNumber;
            prsd_cdb[5] = (byte) volNumber;

            NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL, 4,
                    tid);
            requestBuffer.addPabiArray(prsd_cdb, 1, prsd_cdb.length,
                    reqLssNumber, volNumber, pabiparameters);

            ci.sendSyncRequest(requestBuffer.toByteArray());
            requestBuffer.closeOS();
        }

        NICopyServicesQueryResult rc = (NICopyServicesQueryResult) escrow
                .issueIou();

        return rc;
    }

    /**
     * Queries each pair by its source volume only, one synchronous request per pair, under one tag
     * whose builder uses QUERY_TYPE_VOLUME_PAIR. The shared query buffer is rewritten in bytes 2,
     * 4 and 5 for each pair. Source must be an NIVolumeID. The IOU is taken after all sends.
     */
    public NICopyServicesQueryResult queryRelationship(NIResourceIDPair[] pairIds)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {

        byte[] pabiparameters = new byte[16];

        NIEscrow escrow = NIEscrowFactory
                .getRealIouEscrow(NICopyServicesQueryResult.class);

        NIQueryRelationshipResultsBuilder parser = new NIQueryRelationshipResultsBuilder(
                pairIds, QUERY_TYPE_VOLUME_PAIR);

        byte[] prsd_cdb = createPRSDBuffer();

        Integer tagid = (ort.getNIRequestID()).generateRequestID();

        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        NIResourceID source;
        int reqLssNumber;
        int volNumber;

        for (int tid = 0; tid < pairIds.length; tid++) {
            NIPabsByteOS requestBuffer = new NIPabsByteOS(CCW,
                    tagid.intValue(), BUFFER_SIZE);

            source = pairIds[tid].getSource();

            reqLssNumber = ((NIVolumeID) source).getLSS().getLSSNumber();
            volNumber = ((NIVolumeID) source).getVolNumber();

            // The CKD branch resets byte 2 for the reused buffer, as in syncQueryRelationship.
            if (NIAgentCache.CACHE.getLssType(reqLssNumber) == 1) {
                prsd_cdb[2] = FIXED_BLOCK;

            } else {
                prsd_cdb[2] = CKD;
            }

            prsd_cdb[4] = (byte) reqLssNumber;
            prsd_cdb[5] = (byte) volNumber;

            NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL, 4,
                    tid);
            requestBuffer.addPabiArray(prsd_cdb, 1, prsd_cdb.length,
                    reqLssNumber, volNumber, pabiparameters);

            ci.sendSyncRequest(requestBuffer.toByteArray());
            requestBuffer.closeOS();

        }
        NICopyServicesQueryResult rc = (NICopyServicesQueryResult) escrow
                .issueIou();

        return rc;
    }

    /**
     * Queries a single volume. Here the IOU is taken before the request is registered and sent,
     * and the request goes through sendRequest rather than sendSyncRequest. The buffer is new, so
     * when the LSS is not type 1, byte 2 keeps its zero, which equals CKD.
     */
    public NICopyServicesQueryResult queryRelationship(NIVolumeID vid)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {

        byte[] pabiparameters = new byte[16];

        NIVolumeID[] vids = { vid };

        NIEscrow escrow = NIEscrowFactory
                .getRealIouEscrow(NICopyServicesQueryResult.class);
        NIQueryRelationshipResultsBuilder parser = new NIQueryRelationshipResultsBuilder(
                vids, QUERY_TYPE_VOLUME_ID);
        NICopyServicesQueryResult theResult = (NICopyServicesQueryResult) escrow
                .issueIou();

        byte[] prsd_cdb = createPRSDBuffer();

        Integer tagid = (ort.getNIRequestID()).generateRequestID();

        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        NIPabsByteOS requestBuffer = new NIPabsByteOS(CCW, tagid.intValue(),
                BUFFER_SIZE);

        int reqLssNumber = vid.getLSS().getLSSNumber();
        int volNumber = vid.getVolNumber();
        int prsd_cdb_len = prsd_cdb.length;

        if (NIAgentCache.CACHE.getLssType(reqLssNumber) == 1) {
            prsd_cdb[2] = FIXED_BLOCK;
        }
        prsd_cdb[4] = (byte) reqLssNumber;
        prsd_cdb[5] = (byte) volNumber;

        // The single entry is always index 0.
        NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL, 4, 0);
        requestBuffer.addPabiArray(prsd_cdb, 1, prsd_cdb_len, reqLssNumber,
                volNumber, pabiparameters);

        ci.sendRequest(requestBuffer.toByteArray());
        requestBuffer.closeOS();

        return theResult;
    }

    /**
     * FlashCopy Query Extent
     * 
     * 
     */
    public NICopyServicesQueryResult queryRelationship(NIVolumeID startVolume,
            NIVolumeID endVolume) throws NIUnavailableServerException,
            NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {
        // Expands the start and end volumes into every volume of each locally owned, existing LSS
        // in between, queries them in bursts of up to 32 under one tag with the longer range
        // timeout, and returns the IOU. When nothing matches, it returns an already complete empty
        // result without registering or sending anything. The tag id is generated even in that
        // case.
        NIVolumeID[] vidArray = null;
        NIEscrow escrow;
        NICopyServicesQueryResultImpl impl;
        byte[] pabiparameters = new byte[16];
        Vector vIds = new Vector();
        Integer tagid = (ort.getNIRequestID()).generateRequestID();
        int startLssNumber = startVolume.getLSS().getLSSNumber();
        int endLssNumber = endVolume.getLSS().getLSSNumber();
        int volNumber = 0;
        int startDevNumber = startVolume.getVolNumber();
        int endDevNumber = endVolume.getVolNumber();
        logger
                .debug_general("CS >>> 46: FlashCopy Query Extent. Starting LSS.Dev:  "
                        + startLssNumber
                        + "."
                        + startDevNumber
                        + " Ending LSS.Dev: "
                        + endLssNumber
                        + "."
                        + endDevNumber
                        + " For TagID = "
                        + tagid);

        // Only the end numbers are checked against 0x100 and only the start numbers against 0. A
        // value of exactly 0x100 passes. For example, an end LSS of 0x101 throws, while 0x100 does
        // not.
        if (MAX_NUM_OF_LSS_PER_ESS < endLssNumber || startLssNumber < 0
                || MAX_NUM_OF_DEVICES_PER_LSS < endDevNumber
                || startDevNumber < 0) {
            throw new NIUnsupportedException(
                    "CS >>> 46: LSS's or Devices do not work: StartLss : "
                            + startLssNumber + " EndLss: " + endLssNumber
                            + " Start Volume Number: " + startDevNumber
                            + " End Volume Number: " + endDevNumber);
        }

        // Orders the range. Within one LSS only the devices are swapped. When the LSSs differ and
        // the start LSS is higher, LSS and device swap together so each volume keeps its device.
        // For example, start 0x12.0x05 and end 0x10.0x20 become start 0x10.0x20 and end 0x12.0x05.
        if (startLssNumber == endLssNumber) {
            if (startDevNumber > endDevNumber) {
                int temp = endDevNumber;
                endDevNumber = startDevNumber;
                startDevNumber = temp;
            }
        } else {
            if (startLssNumber > endLssNumber) {
                int temp = endDevNumber;
                endDevNumber = startDevNumber;
                startDevNumber = temp;

                temp = endLssNumber;
                endLssNumber = startLssNumber;
                startLssNumber = temp;
            }
        }

        int currentLssNumber;
        int currentDevNumber;
        NIESSID ess = startVolume.getESS();
        NILSSID currentLss;

        // These initial values are recomputed inside the loop for every LSS that qualifies.
        int localStartDevNumber = 0xFF & NIAgentCache.CACHE
                .getFirstVolNum(startLssNumber);
        int localLastDevNumber = 0xFF & NIAgentCache.CACHE
                .getLastVolNum(startLssNumber);

        // Device bounds per LSS: the start LSS begins at the requested start device, the end LSS
        // stops at the requested end device, and every other LSS spans the cache's first to last
        // volume masked to 0 to 255. For example, 0x10.0x20 to 0x11.0x03, with 0x3F as the last
        // volume of LSS 0x10 and 0x00 as the first of 0x11, yields 32 + 4 = 36 volumes.
        for (currentLssNumber = startLssNumber; currentLssNumber <= endLssNumber; currentLssNumber++) {
            if ((NIAgentCache.CACHE.isLocallyOwned(currentLssNumber))
                    && (NIAgentCache.CACHE.exists(currentLssNumber))) {

                if (currentLssNumber == endLssNumber) {

                    localLastDevNumber = endDevNumber;
                } else {
                    localLastDevNumber = 0xFF & NIAgentCache.CACHE
                            .getLastVolNum(currentLssNumber);
                }

                if (currentLssNumber == startLssNumber) {

                    localStartDevNumber = startDevNumber;
                } else {
                    localStartDevNumber = 0xFF & NIAgentCache.CACHE
                            .getFirstVolNum(currentLssNumber);
                }

                currentLss = new NILSSID(ess, currentLssNumber);
                for (currentDevNumber = localStartDevNumber; currentDevNumber <= localLastDevNumber; currentDevNumber++) {

                    NIVolumeID tmp = new NIVolumeID(currentLss,
                            currentDevNumber);
                    vIds.add(tmp);
                }
            }
        }

        logger.debug_general("CS >>> 46: Size of list " + vIds.size());

        // An empty list means no LSS in the range was both locally owned and existing, or its
        // device span was empty. The query completes at once with an empty vector.
        if (vIds.size() == 0) {

            logger
                    .debug_general("CS >>> 46: Result complete for Query FlashCopy Type: "
                            + QUERY_TYPE_VOLUME_RANGE);

            Vector v = new Vector();
            impl = new NICopyServicesQueryResultImpl(v, true, (long) 0);
            return impl;
        }

        escrow = NIEscrowFactory.getRealIouEscrow(NICopyServicesQueryResult.class);

        byte[] prsd_cdb = createPRSDBuffer();

        vidArray = (NIVolumeID[]) vIds.toArray(new NIVolumeID[vIds.size()]);

        NIQueryRelationshipResultsBuilder parser = new NIQueryRelationshipResultsBuilder(
                vidArray, vidArray.length, QUERY_TYPE_VOLUME_RANGE);

        ort.storeOutstandingRequest(tagid, escrow, parser,
                DEFAULT_TIMEOUT_RANGE_QUERY);

        // The IOU is taken before the first burst is sent and is returned after the last one.
        NIIou iou = escrow.issueIou();

        NIPabsByteOS requestBuffer = new NIPabsByteOS(CCW, tagid.intValue());
        int burstLength = 0;
        int tid = 0;
        int reqLssNumber;

        // burstLength counts down within a burst, and a new size is picked only when it reaches 0.
        // Each entry is added with the number of entries still left in its burst, and the buffer
        // is sent when that count is 1. For 70 volumes, sends happen after indices 31, 63 and 69.
        while (tid < vIds.size()) {
            if (burstLength == 0) {
                if (tid + 32 <= vidArray.length)
                    burstLength = 32;
                else
                    burstLength = vidArray.length - tid;
            }
            reqLssNumber = vidArray[tid].getLSS().getLSSNumber();
            volNumber = vidArray[tid].getVolNumber();

            // The CKD branch clears byte 2 again for the reused buffer.
            if (NIAgentCache.CACHE.getLssType(reqLssNumber) == 1) {
                prsd_cdb[2] = FIXED_BLOCK;
            } else {
                prsd_cdb[2] = CKD;
            }
            prsd_cdb[4] = (byte) reqLssNumber;
            prsd_cdb[5] = (byte) volNumber;

            NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL, 4,
                    tid);

            requestBuffer.addPabiArray(prsd_cdb, burstLength, prsd_cdb.length,
                    reqLssNumber, volNumber, pabiparameters);
            // the last request of a burst sends the buffer
            if (burstLength == 1) {
                ci.sendSyncRequest(requestBuffer.toByteArray());
                requestBuffer.closeOS();
            }
            tid++;
            burstLength--;
        }
        return (NICopyServicesQueryResult) iou;
    }

    /**
     * Queries one pair over a PPRC link with the 24-byte buffer. The buffer names the source
     * volume in bytes 4 and 5, has 0x40 in byte 1, the source SSID at offset 12 and the source ESS
     * sequence starting at offset 14. The request itself is routed to targetLssId and its first
     * defined volume, or 0 when none is defined. The pabi parameters stay all zero. The IOU is
     * taken before registration and sending.
     */
    public NICopyServicesQueryResult queryRelationshipOverLink(
            NILSSID targetLssId, NIResourceIDPair extent)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {

        byte[] pabiparameters = new byte[16];

        NIEscrow escrow = NIEscrowFactory
                .getRealIouEscrow(NICopyServicesQueryResult.class);
        NIResourceIDPair pairIds[] = { extent };
        // issue the IOU before the request is sent
        Object result = null;
        NICopyServicesQueryResult rrc = (NICopyServicesQueryResult) escrow
                .issueIou();
        NIQueryRelationshipResultsBuilder parser = new NIQueryRelationshipResultsBuilder(
                pairIds, QUERY_TYPE_VOLUME_PAIR);

        // A new 24-byte buffer is created per call, so byte 2 stays 0 (CKD) unless the source LSS
        // is type 1.
        byte[] prsd_cdb = createPRSDBufferForIndband();

        Integer tagid = (ort.getNIRequestID()).generateRequestID();

        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        NIPabsByteOS requestBuffer = new NIPabsByteOS(CCW, tagid.intValue(),
                BUFFER_SIZE);

        NIResourceID source;
        int reqLssNumber;
        int volNumber;

        source = extent.getSource();

        reqLssNumber = ((NIVolumeID) source).getLSS().getLSSNumber();
        volNumber = ((NIVolumeID) source).getVolNumber();
        int prsd_cdb_len = prsd_cdb.length;

        prsd_cdb[1] = QUERY_RELATIONSHIP_OVER_PPRC;
        NIByteArray prsd_cdb_bf = new NIByteArray(prsd_cdb);
        prsd_cdb_bf.storeSequenceNumber(14,
                extent.getSource().getESS().getSequence());
        prsd_cdb_bf
                .storeNumber(12, 2, ((NIVolumeID) extent.getSource())
                        .getLSS().getSSID());

        if (NIAgentCache.CACHE.getLssType(reqLssNumber) == 1) {
            prsd_cdb[2] = FIXED_BLOCK;

        }
        prsd_cdb[4] = (byte) reqLssNumber;
        prsd_cdb[5] = (byte) volNumber;

        int devNumber = 0;
        // get the first device num
        if (NIAgentCache.CACHE
                .areVolumesDefined(targetLssId.getLSSNumber())) {
            devNumber = NIAgentCache.CACHE.getFirstVolNum(targetLssId
                    .getLSSNumber());
        }
        // The routing LSS and device come from targetLssId, not from the pair's source volume
        // named inside the buffer.
        requestBuffer.addPabiArray(prsd_cdb, 1, prsd_cdb_len, targetLssId
                .getLSSNumber(), devNumber, pabiparameters);

        ci.sendRequest(requestBuffer.toByteArray());
        requestBuffer.closeOS();

        return rrc;
    }

    /**
     * Single-volume form of the link query. The buffer names the volume in bytes 4 and 5, with its
     * LSS's SSID at offset 12 and its ESS sequence at offset 14. The request is routed to lssid
     * and its first defined volume, or 0 when none is defined, and the builder uses
     * QUERY_TYPE_VOLUME_ID. The IOU is taken before the request is sent.
     */
    public NICopyServicesQueryResult queryRelationshipOverLink(NILSSID lssid,
            NIVolumeID volume) throws NIUnavailableServerException,
            NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {

        byte[] pabiparameters = new byte[16];

        NIEscrow escrow = NIEscrowFactory
                .getRealIouEscrow(NICopyServicesQueryResult.class);
        // issue the IOU before the request is sent
        Object result = null;
        NICopyServicesQueryResult rrc = (NICopyServicesQueryResult) escrow
                .issueIou();

        NIVolumeID vids[] = { volume };

        NIQueryRelationshipResultsBuilder parser = new NIQueryRelationshipResultsBuilder(
                vids, QUERY_TYPE_VOLUME_ID);

        byte[] prsd_cdb = createPRSDBufferForIndband();

        Integer tagid = (ort.getNIRequestID()).generateRequestID();

        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        NIPabsByteOS requestBuffer = new NIPabsByteOS(CCW, tagid.intValue(),
                BUFFER_SIZE);

        int reqLssNumber;
        int volNumber;

        reqLssNumber = volume.getLSS().getLSSNumber();
        volNumber = volume.getVolNumber();
        int prsd_cdb_len = prsd_cdb.length;
        prsd_cdb[1] = QUERY_RELATIONSHIP_OVER_PPRC;
        NIByteArray o_ccw = new NIByteArray(prsd_cdb);
        o_ccw
                .storeNumber(12, 2, volume.getLSS().getSSID());

        o_ccw.storeSequenceNumber(14, volume
                .getLSS().getESS().getSequence());

        if (NIAgentCache.CACHE.getLssType(reqLssNumber) == 1) {
            prsd_cdb[2] = FIXED_BLOCK;
        }
        prsd_cdb[4] = (byte) reqLssNumber;
        prsd_cdb[5] = (byte) volNumber;

        int devNumber = 0;
        // get the first device number

        if (NIAgentCache.CACHE.areVolumesDefined(lssid.getLSSNumber())) {
            devNumber = NIAgentCache.CACHE
                    .getFirstVolNum(lssid.getLSSNumber());
        }
        // Routes through lssid, while the buffer itself carries the queried volume.
        requestBuffer.addPabiArray(prsd_cdb, 1, prsd_cdb_len, lssid
                .getLSSNumber(), devNumber, pabiparameters);
        ci.sendRequest(requestBuffer.toByteArray());
        requestBuffer.closeOS();

        return rrc;
    }

    /**
     * Out-of-sync query: one synchronous request per pair, addressed by the pair's source volume,
     * all under one tag whose builder uses QUERY_TYPE_OUT_OF_SYNC. The IOU is taken before
     * registration and returned after every request has been sent. Each pass rewrites bytes 2, 4
     * and 5 of the shared buffer.
     */
    public NIQueryOutOfSyncResult queryOutOfSync(NIResourceIDPair[] pairIds)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {

        byte[] pabiparameters = new byte[16];

        NIEscrow escrow = NIEscrowFactory
                .getRealIouEscrow(NIQueryOutOfSyncResult.class);
        // issue the IOU before the requests are sent
        Object temp = null;
        NIQueryOutOfSyncResult rc = (NIQueryOutOfSyncResult) escrow
                .issueIou();

        NIQueryRelationshipResultsBuilder parser = new NIQueryRelationshipResultsBuilder(
                pairIds, QUERY_TYPE_OUT_OF_SYNC);
        byte[] prsd_cdb = createPRSDBuffer();
        Integer tagid = (ort.getNIRequestID()).generateRequestID();
        ort.storeOutstandingRequest(tagid, escrow, parser, DEFAULT_TIMEOUT);

        NIResourceID source;
        int reqLssNumber;
        int volNumber;
        // send a separate command for each pair
        for (int tid = 0; tid < pairIds.length; tid++) {
            NIPabsByteOS requestBuffer = new NIPabsByteOS(CCW,
                    tagid.intValue(), BUFFER_SIZE);

            source = pairIds[tid].getSource();

            reqLssNumber = ((NIVolumeID) source).getLSS().getLSSNumber();
            volNumber = ((NIVolumeID) source).getVolNumber();
            source = pairIds[tid].getSource();

            int prsd_cdb_len = prsd_cdb.length;
            if (NIAgentCache.CACHE.getLssType(reqLssNumber) == 1) {
                prsd_cdb[2] = FIXED_BLOCK;

            } else {
                prsd_cdb[2] = CKD;
            }
            prsd_cdb[4] = (byte) reqLssNumber;
            prsd_cdb[5] = (byte) volNumber;

            // Index tid lets each result be matched to its pair.
            NIByteArrayServices.storeNumberIntoCCW(pabiparameters, OFFSET_NORMAL, 4,
                    tid);

            requestBuffer.addPabiArray(prsd_cdb, 1, prsd_cdb.length,
                    reqLssNumber, volNumber, pabiparameters);
            ci.sendSyncRequest(requestBuffer.toByteArray());
            requestBuffer.closeOS();
        }

        return rc;
    }

    /**
     * Sends one query for the target volume through sendRequest under a builder of type
     * QUERY_TYPE_TARGET_BIT_SET and returns the IOU issued before sending. Only bytes 4 and 5 are
     * filled, so byte 2 keeps the 0 from the new buffer. The pabi parameters are all zero, which
     * matches index 0.
     */
    public NITargetIndicatorSetResult isTargetIndicatorSet(NIVolumeID tgtvid)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {

        byte[] pabiparameters = new byte[16];

        NIEscrow iou = NIEscrowFactory
                .getRealIouEscrow(NITargetIndicatorSetResult.class);

        Object temp = null;

        NITargetIndicatorSetResult res = (NITargetIndicatorSetResult) iou
                .issueIou();
        NIVolumeID vids[] = { tgtvid };

        NIQueryRelationshipResultsBuilder parser = new NIQueryRelationshipResultsBuilder(
                vids, QUERY_TYPE_TARGET_BIT_SET);

        byte[] prsd_cdb = createPRSDBuffer();

        Integer tagid = (ort.getNIRequestID()).generateRequestID();

        ort.storeOutstandingRequest(tagid, iou, parser, DEFAULT_TIMEOUT);
        NIPabsByteOS requestBuffer = new NIPabsByteOS(CCW, tagid.intValue(),
                BUFFER_SIZE);
        int reqLssNumber;
        int volNumber;

        reqLssNumber = tgtvid.getLSS().getLSSNumber();
        volNumber = tgtvid.getVolNumber();

        int prsd_cdb_len = prsd_cdb.length;

        prsd_cdb[4] = (byte) reqLssNumber;
        prsd_cdb[5] = (byte) volNumber;

        requestBuffer.addPabiArray(prsd_cdb, 1, prsd_cdb_len, reqLssNumber,
                volNumber, pabiparameters);

        ci.sendRequest(requestBuffer.toByteArray());
        requestBuffer.closeOS();

        return res;
    }

    /**
     * Linear search using options[index].equals(option). An empty array returns false, and a null
     * element throws NullPointerException.
     */
    private static boolean hasOption(NIFlashCopy option,
            NIFlashCopy[] options) {
        for (int index = 0; index < options.length; index++) {
            if (options[index].equals(option)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each establish option to its bits by ORing. Increment, ReverseRestore and
     * FastReverseRestore all set RESTORE_WITH_CHANGES, and FastReverseRestore also sets 0x04 in
     * byte 24. For example, Revertible over the defaults turns byte 2 from 0x22 into 0x2B, byte 3
     * from 0x11 into 0xD1, and adds 0x30 to byte 24. Any other option throws
     * NIUnsupportedException.
     */
    private static void applyOptionToCCW(byte[] ccw,
            NIFlashCopyEstablish option) throws NIUnsupportedException {
        if (option.equals(NIFlashCopyEstablishAcceleratedDestage.Option)) {
            ccw[2] = (byte) (ccw[2] | BITFLAG_ESTABLISH_B2_ACCELERATED_DESTAGE);
        }

        else if (option
                .equals(NIFlashCopyEstablishDoNotPermitIfTargetOnline.Option)) {
            ccw[2] = (byte) (ccw[2] | BITFLAG_ESTABLISH_B2_ONLINE);
        }

        else if (option.equals(NIFlashCopyEstablishFreezeConsistency.Option)) {
            ccw[1] = (byte) (ccw[1] | BITFLAG_ESTABLISH_B1_FC_FREEZE);
        }

        else if (option.equals(NIFlashCopyEstablishIncrement.Option)) {
            ccw[3] = (byte) (ccw[3] | BITFLAG_ESTABLISH_B3_RESTORE_WITH_CHANGES);
        }

        else if (option
                .equals(NIFlashCopyEstablishInhibitSourceWrites.Option)) {
            ccw[24] = (byte) (ccw[24] | BITFLAG_ESTABLISH_B24_INHIBIT_WRITES_SOURCE);
        }

        else if (option
                .equals(NIFlashCopyEstablishInhibitTargetWrites.Option)) {
            ccw[3] = (byte) (ccw[3] | BITFLAG_ESTABLISH_B3_INHIBIT_WRITES);
        }

        else if (option.equals(NIFlashCopyEstablishNoBackgroundCopy.Option)) {
            ccw[2] = (byte) (ccw[2] | BITFLAG_ESTABLISH_B2_NO_BACKGROUND_COPY);
        }

        else if (option.equals(NIFlashCopyEstablishPersistent.Option)) {
            ccw[3] = (byte) (ccw[3] | BITFLAG_ESTABLISH_B3_PERSISTENT_FC);
        }

        else if (option.equals(NIFlashCopyEstablishRecordChanges.Option)) {
            ccw[2] = (byte) (ccw[2] | BITFLAG_ESTABLISH_B2_START_CHANGE_RECORDING);
        }

        else if (option.equals(NIFlashCopyEstablishReverseRestore.Option)) {
            ccw[3] = (byte) (ccw[3] | BITFLAG_ESTABLISH_B3_RESTORE_WITH_CHANGES);
        }

        else if (option.equals(NIFlashCopyEstablishRevertible.Option)) {
            ccw[2] = (byte) (ccw[2] | BITFLAG_ESTABLISH_B2_REVERTIBLE_FLAGS);
            ccw[3] = (byte) (ccw[3] | BITFLAG_ESTABLISH_B3_REVERTIBLE_FLAGS);
            ccw[24] = (byte) (ccw[24] | BITFLAG_ESTABLISH_B24_REVERTIBLE);
        }

        else if (option.equals(NIFlashCopyEstablishSpecifySourceOnly.Option)) {
            ccw[24] = (byte) (ccw[24] | BITFLAG_ESTABLISH_B24_SOURCE_ONLY);
        }

        else if (option
                .equals(NIFlashCopyEstablishFastReverseRestore.Option)) {
            ccw[24] = (byte) (ccw[24] | BITFLAG_ESTABLISH_B24_FAST_REVERSE_RESTORE);
            ccw[3] = (byte) (ccw[3] | BITFLAG_ESTABLISH_B3_RESTORE_WITH_CHANGES);
        }

        else if (option.equals(NIFlashCopyEstablishAllowPPRCPrimary.Option)) {
            ccw[3] = (byte) (ccw[3] | BITFLAG_ESTABLISH_B3_ALLOW_FLC_TARGET_TO_BE_A_PRIMARY);
        }

        else {
            throw new NIUnsupportedException("CS >>> 46: Option " + option
                    + " is not supported.");
        }
    }

    /**
     * Builds the 31-byte direct query buffer, with the order in byte 0 and the sub-order in byte
     * 6. Callers fill byte 2 (CKD or fixed block) and bytes 4 and 5 (LSS and volume).
     */
    private byte[] createPRSDBuffer() {
        byte[] buf = new byte[SUB_ORDER_FC_RELATIONSHIP_TABLE_CCW_LEN];
        // ensure that the byte array is blank
        int i = 0;
        while (i < buf.length) {
            buf[i++] = (byte) 0;
        }
        buf[0] = ORDER_PREPARE_FOR_READ_SUBSYSTEM_DATA;
        buf[6] = SUB_ORDER_FC_RELATIONSHIP_TABLE_FOR_DEVICE;
        return buf;
    }

    /**
     * Builds the 24-byte link query buffer with the same bytes 0 and 6. The link callers then set
     * byte 1 to 0x40 and write the SSID at offset 12 and the ESS sequence at offset 14.
     */
    private byte[] createPRSDBufferForIndband() {
        byte[] buf = new byte[SUB_ORDER_FC_RELATIONSHIP_TABLE_INBAND_CCW_LEN];
        // ensure that the byte array is blank
        int i = 0;
        while (i < buf.length) {
            buf[i++] = (byte) 0;
        }
        buf[0] = ORDER_PREPARE_FOR_READ_SUBSYSTEM_DATA;
        buf[6] = SUB_ORDER_FC_RELATIONSHIP_TABLE_FOR_DEVICE;
        return buf;
    }

}
