package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.agent.sfiserver.ci.NICpssddInterface;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIOutstandingRequestTable;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPabsByteOS;
import com.ibm.storage.ess.ni.agent.sfiserver.performance.NIExtentPoolResultBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.performance.NIIOPortResultBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.performance.NIMultiVolumeResultBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.performance.NIRankResultBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.performance.NIVolumeResultBuilder;
import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.results.performance.NIExtentPoolPerformanceResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortPerformanceResult;
import com.ibm.storage.ess.ni.application.results.performance.NIRankPerformanceResult;
import com.ibm.storage.ess.ni.application.results.performance.NIVolumePerformanceResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIExtentPoolPerformanceResultImpl;
import com.ibm.storage.ess.ni.results.NIPortPerformanceResultImpl;
import com.ibm.storage.ess.ni.results.NIRankPerformanceResultImpl;
import com.ibm.storage.ess.ni.services.NIPerformanceService;

/**
 * SFIServer specific concrete implementation of the
 * <CODE>NIPerformanceService</CODE> interface.
 *
 */
public class NIPerformanceServiceAgent
    implements NIPerformanceService
{
    /**
     * The value is in milliseconds, 2 * 60 * 1000 = 120000. It is passed with every outstanding
     * request this agent stores.
     */
    private final static long      DEFAULT_TIMEOUT       = 2 * 60 * 1000;        // 120 seconds
    //------------------------------------------------
    // This type of order, opcode or channel command word
    // is used to handle all of the performance-related calls.
    private final static int       CCW_TYPE_PSF          = 0xF7;                 // Perform Subsystem Function
    /**
     * Every CCW built here is this many bytes, and the same length is passed with each entry added
     * to a stream.
     */
    private final static int       CCW_LENGTH            = 12;
    //------------------------------------------------
    // Indices into the 12 byte Channel Command Word
    private final static int       CCW_ORDER_INDEX       = 0;
    /**
     * Byte 0 is the order, 2 the device type, 4 the LSS, 5 the volume, 6 the sub-order, 7 the
     * sub-sub-order, 8 the field length, and 10 to 11 the id. The rest stay 0.
     */
    private final static int       CCW_DEVICE_TYPE_INDEX = 2;
    private final static int       CCW_LSS_INDEX         = 4;
    private final static int       CCW_VOLUME_INDEX      = 5;
    private final static int       CCW_SUB_ORDER_INDEX   = 6;
    private final static int       CCW_SUB_SUB_ORDER_INDEX   = 7;
    private final static int       CCW_FIELD_LENGTH_INDEX    = 8;
    /**
     * The ID field spans two bytes, indices 10 and 11, and ends the 12-byte CCW.
     */
    private final static int       CCW_ID_FIELD_INDEX        = 10;
    //------------------------------------------------
    // Various important bytes for the 12 byte Channel Command Word
    private final static byte      CCW_RSSD_96_BYTE_LENGTH    = 0;
    /**
     * These are codes stored at CCW_FIELD_LENGTH_INDEX, not lengths.
     */
    private final static byte      CCW_RSSD_192_BYTE_LENGTH   = 1;
    private final static byte      CCW_SUB_ORDER                     = 0x01;
    private final static byte      CCW_SUB_SUB_ORDER_FIRST_SET       = 0;
    private final static byte      CCW_SUB_SUB_ORDER_LINK_STATS      = 1;
    private final static byte      CCW_SUB_SUB_ORDER_RANK_STATS      = 2;
    private final static byte      CCW_SUB_SUB_ORDER_EXTENT_POOL_STATS = 3;
    private final static byte      CCW_SUB_SUB_ORDER_TPF_PER_DEVICE_STATS = 31;
    /**
     * As a byte, -1 is 0xFF.
     */
    private final static byte      CCW_SUB_SUB_ORDER_ALL_PER_LSS_STATS       = -1;
    //------------------------------------------------
    private final static int       ONE_BYTE_LENGTH            = 8;
    private final static int       TWO_BYTES                  = 2;
    //------------------------------------------------
    private final static int       CCW_32_AT_A_TIME           = 32;           // Volumes are sent in batches of this size
    //------------------------------------------------
    private final static byte      ORDER_PREPARE_FOR_READ_SUBSYSTEM_DATA = 0x18;
    //------------------------------------------------
    private final static int       CONFIGURED_LSS_NOT_FOUND = -1;
    //------------------------------------------------
    private final static int       NUMBER_OF_VOLUMES_PER_LSS = 256;
    //------------------------------------------------
    private final static byte      FIXED_BLOCK    = 0x01;
    //------------------------------------------------

    //
    // The CPSSDD Interface reference
    //
    private NICpssddInterface      ci                    = NICpssddInterface.getInstance();

    //
    // The outstanding request table reference.
    //
    private NIOutstandingRequestTable ort                = NIOutstandingRequestTable.getInstance();

    //
    // The Performance Service Agent's logging reference.
    //
    private static final Logger logger = NILoggerFactory.getLogger(NIPerformanceServiceAgent.class);

    /**
     * This operation provides a mean of querying CKD and FB logical volume
     * performance data for which a client is authorized.
     *
     * @param ids one or more <CODE>NIVolumeID</CODE> objects that specify the
     * logical volumes to be queried for performance statistics
     * @return a one-element array holding the IOU for the performance
     * statistics of the specified logical volumes.
     * @exception NIUnavailableServerException the service is unavailable
     * @exception NIServerException the server is unable to complete the
     * operation
     * @exception NIUnsupportedException the server does not support the
     * operation
     * @exception NIUnauthorizedServerException the user is not authorized
     * to perform the requested operation
     */
    public NIVolumePerformanceResult[] queryLogicalVolumePerformance(
    NIVolumeID[] ids )
        throws NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIVolumePerformanceResult.class);
        // One escrow and one request ID are made per call. Every CPSSDD request sent by this
        // method carries this ID.
        Integer requestID = ort.getNIRequestID().generateRequestID();

        // ids must not be null, because ids.length is first read here. The number of calls is a
        // ceiling division: 40 ids gives (40 + 31) / 32 = 2, and 64 gives 95 / 32 = 2.
        logger.debug_general("PERF >>> Recieved Query for Logical Volume Performance Stats with "
                + ids.length + " volumes. This will result in "
                + ((ids.length + CCW_32_AT_A_TIME - 1) / CCW_32_AT_A_TIME)
                + " CPSSDD Interface calls.");

        //---------------------------------------------
        // Register the request so the result builder
        // can fill the IOU once the results come back.
        //---------------------------------------------
        ort.storeOutstandingRequest( 
                requestID,
                iouEscrow,
                new NIVolumeResultBuilder( ids ),
                DEFAULT_TIMEOUT);

        // --------------------------------------------------
        // This will be the number of volumes asked for
        // in this batch, up to the 32 needed to stream them.
        int volumeBatch = 0;

        // The two-argument constructor is used only for the volume-list query. The LSS-wide and
        // aggregate queries pass true as a third argument, which the rank and extent pool methods
        // call hasResultSet.
        NIPabsByteOS pabs = new NIPabsByteOS( CCW_TYPE_PSF, requestID.intValue());

        int i = 0;
        int whichBatch = 0;
        // count is the size of the batch being filled. It is 32 except for a final partial batch.
        int count = CCW_32_AT_A_TIME;

        // If ids is empty, the loop never runs and no request is sent, although the entry was
        // already stored and an IOU is still returned.
        for( i = 0; i < ids.length; i++ )
        {
            byte[] channelCommandWord = createCCWforLogicalVolumePeformance( ids[i] );
            int lssNum = ids[i].getLSS().getLSSNumber();
            int volNumber = ids[i].getVolNumber();
            byte[] perfRequestID = new byte[16];
            // The first 4 bytes of the 16-byte per-entry data hold i, the volume's index in the
            // whole ids array, not its place within the batch. So entries in batch 1 carry 32, 33,
            // and so on.
            NIByteArrayServices.storeNumberIntoCCW( perfRequestID, 0, 4, i );

            // This is true only for the final, partial batch. With 40 ids, batch 1 has 40 - 32 = 8
            // left, so count becomes 8. With 64 ids it is never true and count stays 32 for both
            // batches. With 10 ids it is true at once and count is 10.
            if( (ids.length - whichBatch*CCW_32_AT_A_TIME) < CCW_32_AT_A_TIME )
            {
                count = ids.length - (whichBatch*CCW_32_AT_A_TIME);
            }

            // The second argument counts down within the batch: with a full batch it runs 32, 31,
            // ... 1, and it reaches 1 on the entry that triggers the send below. With 40 ids, the
            // second batch runs 8 down to 1. Keep the batch boundary test and the count reset in
            // step with this.
            pabs.addPabiArray( channelCommandWord,
                               count - volumeBatch,
                               CCW_LENGTH,
                               lssNum,
                               volNumber,
                               perfRequestID );
            volumeBatch++;

            // --------------------------------------------------
            // If the batch size is at 32 or we are at the end,
            // we send it out
            if(( (i+1) % CCW_32_AT_A_TIME == 0 && i != 0 ) ||
               (i + 1 == ids.length))
            {
                // Each full batch of 32, and the last partial batch, goes out as its own CPSSDD
                // call. All batches carry the same requestID, so they share one
                // outstanding-request entry and one IOU.
                byte[] sendIt = pabs.toByteArray();
                ci.sendRequest( sendIt );
                pabs.closeOS();
                // The stream is closed after it is sent, and a fresh one is started under the same
                // requestID for the next batch. volumeBatch returns to 0 so the countdown
                // restarts.
                pabs = new NIPabsByteOS( CCW_TYPE_PSF, requestID.intValue());
                whichBatch++;
                volumeBatch = 0;
            }
        }

        // The returned array always holds one IOU, whatever the number of ids. The statistics
        // arrive later through the builder registered above.
        return new NIVolumePerformanceResult[] { (NIVolumePerformanceResult) iouEscrow.issueIou() };
    }

    private byte[] createCCWforLogicalVolumePeformance( NIVolumeID volume )
    {
        byte[] ccw = createGeneralPerformanceCCW();

        // The LSS number decides only the device type here. Line 208 writes the same LSS number
        // into the CCW.
        int lssNum = volume.getLSS().getLSSNumber();

        // ---------------------------------------------
        // Set the device type based on the LSS type
        if( NIAgentCache.CACHE.getLssType( lssNum ) ==
            FIXED_BLOCK )
        {
            // The device type byte stays 0 unless the cached LSS type is FIXED_BLOCK.
            ccw[CCW_DEVICE_TYPE_INDEX] = FIXED_BLOCK;
        }

        // A volume number fits one byte because an LSS holds 256 volumes. Numbers 128 to 255
        // become negative bytes here, which is why readers mask with 0xFF. For example, volume 200
        // is stored as -56, and 0xFF & -56 gives back 200.
        ccw[CCW_VOLUME_INDEX]           = (byte)volume.getVolNumber();
        ccw[CCW_LSS_INDEX]              = (byte)volume.getLSS().getLSSNumber();
        // The volume-list query asks for the first statistics set for each volume, each in its own
        // CCW.
        ccw[CCW_SUB_SUB_ORDER_INDEX]    = CCW_SUB_SUB_ORDER_FIRST_SET;
        // The field length byte holds a size code, not a byte count: 1 selects 192 bytes and 0
        // selects 96.
        ccw[CCW_FIELD_LENGTH_INDEX]     = CCW_RSSD_192_BYTE_LENGTH;
        return ccw;
    }

    /**
     * This operation provides a mean of querying CKD and FB logical volume
     * performance data for which a client is authorized.
     *
     * @param id the <CODE>NILSSID</CODE> that specifies the logical LSS or
     * LCU to be queried for combined performance statistics.
     * @return a one-element array holding the IOU for the performance
     * statistics of the specified LSS.
     * @exception NIUnavailableServerException the service is unavailable
     * @exception NIServerException the server is unable to complete the
     * operation
     * @exception NIUnsupportedException the server does not support the
     * operation
     * @exception NIUnauthorizedServerException the user is not authorized
     * to perform the requested operation
     */
    public NIVolumePerformanceResult[] queryLogicalVolumePerformance(
    NILSSID id )
        throws NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // The LSS-wide query builds one escrow and one request ID, the same as the volume-list
        // query.
        NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIVolumePerformanceResult.class);
        Integer requestID = ort.getNIRequestID().generateRequestID();

        //------------------------------------------
        // Set up the outstanding request table so
        // we know how to build the return
        ort.storeOutstandingRequest( requestID,
                iouEscrow,
                new NIMultiVolumeResultBuilder(id), DEFAULT_TIMEOUT );

        logger.debug_general("PERF >>> Recieved Query for Logical Volume Performance Stats with LSS "
                + id.getLSSNumber() + ". This will result in "
                + "one CPSSDD Interface call.");

        // A single CPSSDD call covers the whole LSS, so no batching is needed.
        int lssNum = id.getLSSNumber();
        // The LSS-wide query passes true as the third argument, unlike the volume-list query.
        NIPabsByteOS pabs = new NIPabsByteOS( CCW_TYPE_PSF, requestID.intValue(), true );
        // The volume number is taken back out of the CCW with 0xFF & so it is passed as 0 to 255,
        // not as a negative int. When the LSS has no volumes defined, that byte was left at 0.
        byte[] ccw = createCCWforLogicalVolumePeformance( id );

        // For this special query we send the CCW, but we ignore
        // the id specific data.
        pabs.addPabiArray( ccw,
                1,
                CCW_LENGTH,
                lssNum,
                (0xFF & ccw[CCW_VOLUME_INDEX]),
                null );
        //-------------------------------------------
        // Get the low level interface to do the work
        ci.sendRequest( pabs.toByteArray());
        // The stream is closed once its bytes have been handed to the CPSSDD interface.
        pabs.closeOS();

        return new NIVolumePerformanceResult[] { (NIVolumePerformanceResult) iouEscrow.issueIou() };
    }

    private byte[] createCCWforLogicalVolumePeformance( NILSSID lss )
    {
        byte[] ccw = createGeneralPerformanceCCW();

        int lssNum = lss.getLSSNumber();

        // ---------------------------------------------
        // Set the device type based on the LSS type
        if( NIAgentCache.CACHE.getLssType( lssNum ) ==
            FIXED_BLOCK )
        {
            ccw[CCW_DEVICE_TYPE_INDEX] = FIXED_BLOCK;
        }

        if( NIAgentCache.CACHE.areVolumesDefined( lssNum ))
        {
            // The CCW is addressed to the LSS's first volume. If no volume is defined, the volume
            // byte stays 0.
            ccw[CCW_VOLUME_INDEX] = (byte)NIAgentCache.CACHE.getFirstVolNum( lssNum );

        }

        ccw[CCW_LSS_INDEX]              = (byte)lssNum;
        // The all-per-LSS sub-sub-order is -1, which is 0xFF in the byte.
        ccw[CCW_SUB_SUB_ORDER_INDEX]    = CCW_SUB_SUB_ORDER_ALL_PER_LSS_STATS;
        ccw[CCW_FIELD_LENGTH_INDEX]     = CCW_RSSD_192_BYTE_LENGTH;

        return ccw;
    }

    /**
     * This operation provides a mean of querying IO link performance data
     * for which a client is authorized.
     *
     * @param ids one or more <CODE>NIIOPortID</CODE> objects that specify the
     * IO ports to be queried for performance statistics
     * @return a one-element array holding the IOU for the performance
     * statistics of the specified IO ports, or one invalid result per
     * IO port if no configured LSS was found.
     * @exception NIUnavailableServerException the service is unavailable
     * @exception NIServerException the server is unable to complete the
     * operation
     * @exception NIUnsupportedException the server does not support the
     * operation
     * @exception NIUnauthorizedServerException the user is not authorized
     * to perform the requested operation
     */
    public NIPortPerformanceResult[] queryIOPortPerformance(
    NIIOPortID[] ids )
        throws NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // Each branch below assigns this before it is returned.
        NIPortPerformanceResult[] buildResult = null;

        // ------------------------------------------------------
        // In this first case we have no LSSes to work with, so
        // return some error handling and recover
        if( NIAgentCache.CACHE.getFirstLssNum() == CONFIGURED_LSS_NOT_FOUND )
        {
            logger.error("PERF >>> Recieved Query for IO Port/Link Performance Stats with  "
                    + ids.length + " IO ports. "
                    + "Could not find a valid LSS resulting in zero calls to the CPSSDD Interface.");
            // No request ID is generated and nothing is stored in the request table on this path.
            // The returned array holds one ready result per port rather than an IOU.
            buildResult = createFailedIOPortPerformanceResult( ids );
        }
        else
        {
            //----------------------------------
            // We need to find the lowest ioPortID.
            // The request is sent for the lowest
            // ioPortID in the array.
            int lowestID = ids[0].getInterfaceIdentifier();
            // ids must hold at least one element, since ids[0] is read with no length check. The
            // strict < keeps the first of several equal lowest identifiers.
            NIIOPortID lowestIOPort = ids[0];
            for( int i = 1; i < ids.length; i++ )
            {
                if( ids[i].getInterfaceIdentifier() < lowestID )
                {
                    lowestID = ids[i].getInterfaceIdentifier();
                    lowestIOPort = ids[i];
                }
            }

            // Only the lowest interface identifier goes into the CCW. The result builder below
            // still receives every id, so the single reply has to serve the whole array.
            NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIPortPerformanceResult.class);
            Integer requestID = ort.getNIRequestID().generateRequestID();

            logger.debug_general("PERF >>> Recieved Query for IO Port/Link Performance Stats with  "
                    + ids.length + " IO ports. "
                    + "This will result in "
                    + "one CPSSDD Interface call with the smallest ioPort being "
                    + lowestID + ".");

            // ---------------------------------------------
            // Register the request so the result builder
            // can fill the IOU once the results come back.
            //---------------------------------------------
            ort.storeOutstandingRequest( requestID,
                    iouEscrow,
                    new NIIOPortResultBuilder( ids ),
                    DEFAULT_TIMEOUT );

            // The LSS used for a port query is the first configured LSS, not one tied to the port.
            // It is read from the cache again here, after the check above.
            int lssNum = NIAgentCache.CACHE.getFirstLssNum();
            NIPabsByteOS pabs = new NIPabsByteOS( CCW_TYPE_PSF, requestID.intValue(), true );
            byte[] ccw = createCCWforIOPortPeformance( lowestIOPort );

            // For this special query we send the CCW, but we ignore
            // the id specific data.
            pabs.addPabiArray( ccw,
                               1,
                               CCW_LENGTH,
                               lssNum,
                               (0xFF & ccw[CCW_VOLUME_INDEX]),
                               null );

            // --------------------------------------------------
            // Get the low level interface to do the work
            ci.sendRequest( pabs.toByteArray());
            pabs.closeOS();

            // One IOU is returned even when many port ids were asked for.
            buildResult = new NIPortPerformanceResult[] { (NIPortPerformanceResult) iouEscrow.issueIou() };
        }
        return buildResult;
    }

    /**
     * Callers check for CONFIGURED_LSS_NOT_FOUND before calling. This method reads the first LSS
     * number again and uses it without its own check.
     */
    private byte[] createCCWforIOPortPeformance( NIIOPortID id )
            throws NIServerException
    {
        byte[] ccw = createGeneralPerformanceCCW();

        // The LSS is chosen only so the request has a valid device address to go through. The port
        // itself is named by the two-byte ID field set below.
        int lssNum = NIAgentCache.CACHE.getFirstLssNum();

        // ---------------------------------------------
        // Set the device type based on the LSS type
        if( NIAgentCache.CACHE.getLssType( lssNum ) ==
            FIXED_BLOCK )
        {
            ccw[CCW_DEVICE_TYPE_INDEX] = FIXED_BLOCK;
        }

        if( NIAgentCache.CACHE.areVolumesDefined( lssNum ))
        {
            ccw[CCW_VOLUME_INDEX] = (byte)NIAgentCache.CACHE.getFirstVolNum( lssNum );

        }

        ccw[CCW_LSS_INDEX]              = (byte)lssNum;
        ccw[CCW_SUB_SUB_ORDER_INDEX]    = CCW_SUB_SUB_ORDER_LINK_STATS;
        // Link, rank and extent pool queries use the 96-byte length code, while the volume queries
        // use the 192-byte code.
        ccw[CCW_FIELD_LENGTH_INDEX]     = CCW_RSSD_96_BYTE_LENGTH;

        // The port's interface identifier fills bytes 10 and 11 of the CCW. Link, rank and extent
        // pool queries all place their id here.
        NIByteArrayServices.storeNumberIntoCCW( ccw,
                                                CCW_ID_FIELD_INDEX,
                                                TWO_BYTES,
                                                id.getInterfaceIdentifier());

        return ccw;
    }
    /**
     * This operation provides a mean of querying IO link performance data
     * for which a client is authorized.
     *
     * @param id the <CODE>NIESSID</CODE> of the ESS image whose IO ports
     * are to be queried for performance statistics.
     * @return a one-element array holding the IOU for the IO port
     * performance statistics, or a single invalid result if no configured
     * LSS was found.
     * @exception NIUnavailableServerException the service is unavailable
     * @exception NIServerException the server is unable to complete the
     * operation
     * @exception NIUnsupportedException the server does not support the
     * operation
     * @exception NIUnauthorizedServerException the user is not authorized
     * to perform the requested operation
     */
    public NIPortPerformanceResult[] queryIOPortPerformance(
    NIESSID id )
        throws NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NIPortPerformanceResult[] buildResult = null;

        // ------------------------------------------------------
        // In this first case we have no LSSes to work with, so
        // return some error handling and recover
        if( NIAgentCache.CACHE.getFirstLssNum() == CONFIGURED_LSS_NOT_FOUND )
        {
            logger.error("PERF >>> Recieved Query for IO Port/Link Performance Stats with ESS Image number "
                    + id.getImageNumber() + ". "
                    + "This will result in zero CPSSDD Interface calls. "
                    + "A valid LSS was not found.");
            // The ESS-wide failure path returns exactly one result with no port id.
            buildResult = createFailedIOPortPerformanceResult( null );
        }
        else
        {
            NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIPortPerformanceResult.class);
            Integer requestID = ort.getNIRequestID().generateRequestID();

            logger.debug_general("PERF >>> Recieved Query for IO Port/Link Performance Stats with ESS Image number "
                    + id.getImageNumber() + ". "
                    + "This will result in "
                    + "one CPSSDD Interface call.");

            // ---------------------------------------------
            // Register the request so the result builder
            // can fill the IOU once the results come back.
            //---------------------------------------------
            ort.storeOutstandingRequest( requestID,
                    iouEscrow,
                    new NIIOPortResultBuilder( id ),
                    DEFAULT_TIMEOUT );

            int lssNum = NIAgentCache.CACHE.getFirstLssNum();
            NIPabsByteOS pabs = new NIPabsByteOS( CCW_TYPE_PSF, requestID.intValue(), true );
            // This call is for all link stats, so we can send it
            // at position 0
            byte[] ccw = createCCWforIOPortPeformance( new NIIOPortID( id, 0 ));

            // For this special query we send the CCW, but we ignore
            // the id specific data.
            pabs.addPabiArray( ccw,
                               1,
                               CCW_LENGTH,
                               lssNum,
                               (0xFF & ccw[CCW_VOLUME_INDEX]),
                               null );

            // --------------------------------------------------
            // Get the low level interface to do the work
            ci.sendRequest( pabs.toByteArray());
            pabs.closeOS();

            buildResult = new NIPortPerformanceResult[] { (NIPortPerformanceResult) iouEscrow.issueIou() };
        }
        return buildResult;
    }

   /**
     * This operation provides a mean of querying rank performance data
     * for which a client is authorized.
     *
     * @param ids one or more <CODE>NIRankID</CODE> objects that specify the
     * ranks to be queried for performance statistics
     * @return a one-element array holding the IOU for the performance
     * statistics of the specified ranks, or one invalid result per rank
     * if no configured LSS was found.
     * @exception NIUnavailableServerException the service is unavailable
     * @exception NIServerException the server is unable to complete the
     * operation
     * @exception NIUnsupportedException the server does not support the
     * operation
     * @exception NIUnauthorizedServerException the user is not authorized
     * to perform the requested operation
     */
    public NIRankPerformanceResult[] queryRankPerformance(
    NIRankID[] ids )
        throws NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NIRankPerformanceResult[] buildResult = null;

        // ------------------------------------------------------
        // In this first case we have no LSSes to work with, so
        // return some error handling and recover
        if( NIAgentCache.CACHE.getFirstLssNum() == CONFIGURED_LSS_NOT_FOUND )
        {
            logger.error("PERF >>> Recieved Query for Rank Performance Stats with  "
                    + ids.length + " ranks. "
                    + "This will result in "
                    + "zero CPSSDD Interface calls. "
                    + "A valid LSS was not found. ");
            // One invalid result is returned per rank, and no IOU is created.
            buildResult = createFailedRankPerformanceResult( ids );
        }
        else
        {
            //----------------------------------
            // We need to find the lowest rankNumber.
            // The request is sent for the lowest
            // rankNumber in the array.
            int lowestID = ids[0].getRankNumber();
            // ids must hold at least one element, since ids[0] is read unchecked. On ties, the
            // first lowest rank number is kept.
            NIRankID lowestRank = ids[0];
            for( int i = 1; i < ids.length; i++ )
            {
                if( ids[i].getRankNumber() < lowestID )
                {
                    lowestID = ids[i].getRankNumber();
                    lowestRank = ids[i];
                }
            }

            NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIRankPerformanceResult.class);
            Integer requestID = ort.getNIRequestID().generateRequestID();

            logger.debug_general("PERF >>> Recieved Query for Rank Performance Stats with  "
                    + ids.length + " ranks. "
                    + "This will result in "
                    + "one CPSSDD Interface call with the smallest rank being "
                    + lowestID + ".");
            // ---------------------------------------------
            // Register the request so the result builder
            // can fill the IOU once the results come back.
            //---------------------------------------------
            ort.storeOutstandingRequest( requestID,
                    iouEscrow,
                    new NIRankResultBuilder( ids ),
                    DEFAULT_TIMEOUT );

            int lssNum = NIAgentCache.CACHE.getFirstLssNum();
            // The flag passed to the stream constructor is true for every aggregate query.
            boolean hasResultSet = true;
            NIPabsByteOS pabs = new NIPabsByteOS( CCW_TYPE_PSF, requestID.intValue(), hasResultSet );
            // Only the lowest rank number goes into the CCW. NIRankResultBuilder above receives
            // the whole ids array.
            byte[] ccw = createCCWforRankPeformance( lowestRank );

            // Only one CCW is sent for this query, without
            // id specific data.
            pabs.addPabiArray( ccw,
                               1,
                               CCW_LENGTH,
                               lssNum,
                               (0xFF & ccw[CCW_VOLUME_INDEX]),
                               null );

            ci.sendRequest( pabs.toByteArray());
            // The stream is closed after sending, as in the other queries.
            pabs.closeOS();

            buildResult = new NIRankPerformanceResult[] { (NIRankPerformanceResult) iouEscrow.issueIou() };
        }
        return buildResult;
    }

    private byte[] createCCWforRankPeformance( NIRankID id )
            throws NIServerException
    {
        byte[] ccw = createGeneralPerformanceCCW();
        // Like the port query, a rank query is addressed through the first configured LSS and its
        // first volume, not through anything tied to the rank.
        int lssNum = NIAgentCache.CACHE.getFirstLssNum();

        // ---------------------------------------------
        // Set the device type based on the LSS type
        if( NIAgentCache.CACHE.getLssType( lssNum ) ==
            FIXED_BLOCK )
        {
            ccw[CCW_DEVICE_TYPE_INDEX] = FIXED_BLOCK;
        }

        if( NIAgentCache.CACHE.areVolumesDefined( lssNum ))
        {
            ccw[CCW_VOLUME_INDEX] = (byte)NIAgentCache.CACHE.getFirstVolNum( lssNum );

        }

        ccw[CCW_LSS_INDEX]              = (byte)lssNum;
        // The rank sub-sub-order and 96-byte length code are set together with the rank number
        // below.
        ccw[CCW_SUB_SUB_ORDER_INDEX]    = CCW_SUB_SUB_ORDER_RANK_STATS;
        ccw[CCW_FIELD_LENGTH_INDEX]     = CCW_RSSD_96_BYTE_LENGTH;

        // The rank number fills bytes 10 and 11 of the CCW.
        NIByteArrayServices.storeNumberIntoCCW( ccw,
                                                CCW_ID_FIELD_INDEX,
                                                TWO_BYTES,
                                                id.getRankNumber());

        return ccw;
    }

    /**
     * This operation provides a mean of querying rank performance data
     * for which a client is authorized.
     *
     * @param id the <CODE>NIESSID</CODE> of the ESS image whose ranks
     * are to be queried for performance statistics.
     * @return a one-element array holding the IOU for the rank
     * performance statistics, or a single invalid result if no configured
     * LSS was found.
     * @exception NIUnavailableServerException the service is unavailable
     * @exception NIServerException the server is unable to complete the
     * operation
     * @exception NIUnsupportedException the server does not support the
     * operation
     * @exception NIUnauthorizedServerException the user is not authorized
     * to perform the requested operation
     */
    public NIRankPerformanceResult[] queryRankPerformance(
        NIESSID id )
            throws NIUnavailableServerException,
            NIServerException,
            NIUnsupportedException,
            NIUnauthorizedServerException
    {
        NIRankPerformanceResult[] buildResult = null;

        // ------------------------------------------------------
        // In this first case we have no LSSes to work with, so
        // return some error handling and recover
        if( NIAgentCache.CACHE.getFirstLssNum() == CONFIGURED_LSS_NOT_FOUND )
        {
            logger.error("PERF >>> Recieved Query for Rank Performance Stats with  ESS Image number "
                    + id.getImageNumber() + ". "
                    + "This will result in "
                    + "zero CPSSDD Interface call. "
                    + "A valid LSS was not found.");
            buildResult = createFailedRankPerformanceResult( null );
        }
        else
        {
            NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIRankPerformanceResult.class);
            Integer requestID = ort.getNIRequestID().generateRequestID();

            logger.debug_general("PERF >>> Recieved Query for Rank Performance Stats with  ESS Image number "
                    + id.getImageNumber() + ". "
                    + "This will result in "
                    + "one CPSSDD Interface call.");

            // ---------------------------------------------
            // Register the request so the result builder
            // can fill the IOU once the results come back.
            //---------------------------------------------
            ort.storeOutstandingRequest( requestID,
                    iouEscrow,
                    new NIRankResultBuilder( id ),
                    DEFAULT_TIMEOUT );

            int lssNum = NIAgentCache.CACHE.getFirstLssNum();
            NIPabsByteOS pabs = new NIPabsByteOS( CCW_TYPE_PSF, requestID.intValue(), true );
            // This call is for all rank stats, so we can send it
            // at position 0
            byte[] ccw = createCCWforRankPeformance( new NIRankID( id, 0 ));

            // For this special query we send the CCW, but we ignore
            // the id specific data.
            pabs.addPabiArray( ccw,
                               1,
                               CCW_LENGTH,
                               lssNum,
                               (0xFF & ccw[CCW_VOLUME_INDEX]),
                               null );

            // --------------------------------------------------
            // Get the low level interface to do the work
            ci.sendRequest( pabs.toByteArray());
            pabs.closeOS();

            buildResult = new NIRankPerformanceResult[] { (NIRankPerformanceResult) iouEscrow.issueIou() };
        }
        return buildResult;
    }

    /**
     * This operation provides a mean of querying extent pool performance data
     * for which a client is authorized.
     *
     * @param ids one or more <CODE>NIExtentPoolID</CODE> objects that specify the
     * extent pools to be queried for performance statistics
     * @return a one-element array holding the IOU for the performance
     * statistics of the specified extent pools, or one invalid result per
     * extent pool if no configured LSS was found.
     * @exception NIUnavailableServerException the service is unavailable
     * @exception NIServerException the server is unable to complete the
     * operation
     * @exception NIUnsupportedException the server does not support the
     * operation
     * @exception NIUnauthorizedServerException the user is not authorized
     * to perform the requested operation
     */
    public NIExtentPoolPerformanceResult[] queryExtentPoolPerformance(
        NIExtentPoolID[] ids )
            throws NIUnavailableServerException,
            NIServerException,
            NIUnsupportedException,
            NIUnauthorizedServerException
    {
        NIExtentPoolPerformanceResult[] buildResult = null;

        // ------------------------------------------------------
        // In this first case we have no LSSes to work with, so
        // return some error handling and recover
        if( NIAgentCache.CACHE.getFirstLssNum() == CONFIGURED_LSS_NOT_FOUND )
        {
            logger.error("PERF >>> Recieved Query for Extent Pool Performance Stats with  "
                    + ids.length + " extent pools. "
                    + "This will result in "
                    + "zero CPSSDD Interface calls. "
                    + "A valid LSS was not found.");
            // One invalid result is returned per extent pool, and no IOU is created.
            buildResult = createFailedExtentPerformanceResult( ids );
        }
        else
        {
            //----------------------------------
            // We need to find the lowest extentPoolNumber.
            // The request is sent for the lowest
            // extentPoolNumber in the array.
            int lowestID = ids[0].getExtentPoolNumber();
            // ids must hold at least one element. On ties, the first lowest extent pool number is
            // kept.
            NIExtentPoolID lowestExtentPool = ids[0];
            for( int i = 1; i < ids.length; i++ )
            {
                if( ids[i].getExtentPoolNumber() < lowestID )
                {
                    lowestID = ids[i].getExtentPoolNumber();
                    lowestExtentPool = ids[i];
                }
            }
            NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIExtentPoolPerformanceResult.class);
            Integer requestID = ort.getNIRequestID().generateRequestID();

            logger.debug_general("PERF >>> Recieved Query for Extent Pool Performance Stats with  "
                    + ids.length + " extent pools. "
                    + "This will result in "
                    + "one CPSSDD Interface call with the smallest extent pool being "
                    + lowestID + ".");

            // ---------------------------------------------
            // Register the request so the result builder
            // can fill the IOU once the results come back.
            //---------------------------------------------
            ort.storeOutstandingRequest( requestID,
                    iouEscrow,
                    new NIExtentPoolResultBuilder( ids ),
                    DEFAULT_TIMEOUT );

            int lssNum = NIAgentCache.CACHE.getFirstLssNum();
            // The stream is built with the result-set flag set, as in the rank query.
            boolean hasResultSet = true;
            NIPabsByteOS pabs = new NIPabsByteOS( CCW_TYPE_PSF, requestID.intValue(), hasResultSet );
            // Only the lowest extent pool number is placed in the CCW, while the builder keeps
            // every id.
            byte[] ccw = createCCWforExtentPoolPeformance( lowestExtentPool );

            // Only one CCW is sent for this query, without
            // id specific data.
            pabs.addPabiArray( ccw,
                               1,
                               CCW_LENGTH,
                               lssNum,
                               (0xFF & ccw[CCW_VOLUME_INDEX]),
                               null );

            ci.sendRequest( pabs.toByteArray());
            pabs.closeOS();

            buildResult = new NIExtentPoolPerformanceResult[] { (NIExtentPoolPerformanceResult) iouEscrow.issueIou() };
        }
        return buildResult;
    }

    private byte[] createCCWforExtentPoolPeformance( NIExtentPoolID id )
            throws NIServerException
    {
        byte[] ccw = createGeneralPerformanceCCW();
        // The extent pool query goes through the first configured LSS. Callers have already
        // checked that one exists.
        int lssNum = NIAgentCache.CACHE.getFirstLssNum();

        // ---------------------------------------------
        // Set the device type based on the LSS type
        if( NIAgentCache.CACHE.getLssType( lssNum ) ==
            FIXED_BLOCK )
        {
            ccw[CCW_DEVICE_TYPE_INDEX] = FIXED_BLOCK;
        }

        if( NIAgentCache.CACHE.areVolumesDefined( lssNum ))
        {
            ccw[CCW_VOLUME_INDEX] = (byte)NIAgentCache.CACHE.getFirstVolNum( lssNum );

        }

        ccw[CCW_LSS_INDEX]              = (byte)lssNum;
        // The extent pool sub-sub-order is paired with the 96-byte length code.
        ccw[CCW_SUB_SUB_ORDER_INDEX]    = CCW_SUB_SUB_ORDER_EXTENT_POOL_STATS;
        ccw[CCW_FIELD_LENGTH_INDEX]     = CCW_RSSD_96_BYTE_LENGTH;

        // The extent pool number fills bytes 10 and 11.
        NIByteArrayServices.storeNumberIntoCCW( ccw,
                                                CCW_ID_FIELD_INDEX,
                                                TWO_BYTES,
                                                id.getExtentPoolNumber());

        return ccw;
    }

    /**
     * This operation provides a mean of querying extent pool level performance data
     * for which a client is authorized.
     *
     * @param id the <CODE>NIESSID</CODE> of the ESS image whose extent pools
     * are to be queried for performance statistics.
     * @return a one-element array holding the IOU for the extent pool
     * performance statistics, or a single invalid result if no configured
     * LSS was found.
     * @exception NIUnavailableServerException the service is unavailable
     * @exception NIServerException the server is unable to complete the
     * operation
     * @exception NIUnsupportedException the server does not support the
     * operation
     * @exception NIUnauthorizedServerException the user is not authorized
     * to perform the requested operation
     */
    public NIExtentPoolPerformanceResult[] queryExtentPoolPerformance(
    NIESSID id )
        throws NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NIExtentPoolPerformanceResult[] buildResult = null;

        // ------------------------------------------------------
        // In this first case we have no LSSes to work with, so
        // return some error handling and recover
        if( NIAgentCache.CACHE.getFirstLssNum() == CONFIGURED_LSS_NOT_FOUND )
        {
            logger.error("PERF >>> Recieved Query for Extent Pool Performance Stats with  ESS Image Number "
                    + id.getImageNumber() + ". "
                    + "This will result in "
                    + "zero CPSSDD Interface calls. "
                    + "A valid LSS was not found.");
            buildResult = createFailedExtentPerformanceResult( null );
        }
        else
        {
            NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIExtentPoolPerformanceResult.class);
            Integer requestID = ort.getNIRequestID().generateRequestID();

            logger.debug_general("PERF >>> Recieved Query for Extent Pool Performance Stats with  ESS Image Number "
                    + id.getImageNumber() + ". "
                    + "This will result in "
                    + "one CPSSDD Interface call");

            // ---------------------------------------------
            // Register the request so the result builder
            // can fill the IOU once the results come back.
            //---------------------------------------------
            ort.storeOutstandingRequest( requestID,
                    iouEscrow,
                    new NIExtentPoolResultBuilder( id ),
                    DEFAULT_TIMEOUT );

            // The extent pool number sent for the ESS-wide query is 0, written into the ID field
            // by createCCWforExtentPoolPeformance.
            int lssNum = NIAgentCache.CACHE.getFirstLssNum();
            NIPabsByteOS pabs = new NIPabsByteOS( CCW_TYPE_PSF, requestID.intValue(), true );
            // This call is for all extent pool stats, so we can send it
            // at position 0
            byte[] ccw = createCCWforExtentPoolPeformance( new NIExtentPoolID( null, 0 ));

            // For this special query we send the CCW, but we ignore
            // the id specific data.
            pabs.addPabiArray( ccw,
                               1,
                               CCW_LENGTH,
                               lssNum,
                               (0xFF & ccw[CCW_VOLUME_INDEX]),
                               null );

            // --------------------------------------------------
            // Get the low level interface to do the work
            ci.sendRequest( pabs.toByteArray());
            pabs.closeOS();

            buildResult = new NIExtentPoolPerformanceResult[] { (NIExtentPoolPerformanceResult) iouEscrow.issueIou() };
        }
        return buildResult;
    }

    // ---------------------------------------------------------
    // This is to reduce the number of redundent calls that
    // apply to all CCW commands

    private byte[] createGeneralPerformanceCCW()
    {
        // Java zero-fills the new array. Every byte not set later stays 0, including bytes 1, 3
        // and 9, the device type for non fixed-block LSSes, and the volume byte when no volume is
        // found.
        byte[] ccw = new byte[CCW_LENGTH];
        // Every performance CCW starts with the same order and sub-order. The builders fill in
        // only the remaining fields.
        ccw[CCW_ORDER_INDEX] = ORDER_PREPARE_FOR_READ_SUBSYSTEM_DATA;
        ccw[CCW_SUB_ORDER_INDEX] = CCW_SUB_ORDER;
        return ccw;
    }
    // ---------------------------------------------------------
    // This is to create invalid IO port performance results
    // when no request could be sent.

    private NIPortPerformanceResult[] createFailedIOPortPerformanceResult(
            NIIOPortID[] keys )
    {
        NIPortPerformanceResultImpl[] failResult = null;
        int i = 0;

        // A null key array means the whole ESS was queried,
        // so a single result without an id is returned.
        if( keys != null )
        {
            // The failure array has exactly keys.length entries.
            failResult = new NIPortPerformanceResultImpl[keys.length];
            for( i = 0; i < failResult.length; i++ )
            {
                // The same result code is passed by all three failure builders. Results keep the
                // order of keys, one per key.
                failResult[i] = new NIPortPerformanceResultImpl( -1099890944L, keys[i] );
            }
        }
        else
        {
            failResult = new NIPortPerformanceResultImpl[1];
            // A null keys array comes from the ESS-wide query. It yields exactly one result whose
            // key is null.
            failResult[0] = new NIPortPerformanceResultImpl( -1099890944L, null );
        }

        return failResult;
    }

    // ---------------------------------------------------------
    // This is to create invalid rank performance results
    // when no request could be sent.

    private NIRankPerformanceResult[] createFailedRankPerformanceResult(
            NIRankID[] keys )
    {
        NIRankPerformanceResultImpl[] failResult = null;
        int i = 0;

        // A null key array means the whole ESS was queried,
        // so a single result without an id is returned.
        if( keys != null )
        {
            failResult = new NIRankPerformanceResultImpl[keys.length];
            for( i = 0; i < failResult.length; i++ )
            {
                // Rank failures use the same code as the port and extent pool failure results, one
                // per key in the same order.
                failResult[i] = new NIRankPerformanceResultImpl( -1099890944L, keys[i] );
            }
        }
        else
        {
            failResult = new NIRankPerformanceResultImpl[1];
            // The ESS-wide rank query passes null and gets a single result with a null key.
            failResult[0] = new NIRankPerformanceResultImpl( -1099890944L, null );
        }

        return failResult;
    }

    // ---------------------------------------------------------
    // This is to create invalid extent pool performance results
    // when no request could be sent.

    private NIExtentPoolPerformanceResult[] createFailedExtentPerformanceResult(
            NIExtentPoolID[] keys )
    {
        NIExtentPoolPerformanceResultImpl[] failResult = null;
        int i = 0;

        // A null key array means the whole ESS was queried,
        // so a single result without an id is returned.
        if( keys != null )
        {
            failResult = new NIExtentPoolPerformanceResultImpl[keys.length];
            for( i = 0; i < failResult.length; i++ )
            {
                // Extent pool failures use the same code, one per key in order.
                failResult[i] = new NIExtentPoolPerformanceResultImpl( -1099890944L, keys[i] );
            }
        }
        else
        {
            failResult = new NIExtentPoolPerformanceResultImpl[1];
            // The ESS-wide extent pool query passes null and gets a single result with a null key.
            failResult[0] = new NIExtentPoolPerformanceResultImpl( -1099890944L, null );
        }

        return failResult;
    }
}
