package com.ibm.storage.ess.ni.olc.services;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NIPinnedTrackDataResult;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeGroupUsageResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeMapQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.results.NIExtentAvailabilityResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentSummaryResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryLICFeatureKeysResultImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Service class that answers logical configuration queries for the OLC.
 */
public final class NIOlcLogicalConfigurationService implements NILogicalConfigurationService {

    private static final NIOlcCommon c = NIOlcCommon.c;

    /**
     * Query the Extent Pool to determine the current state of Extent Availability.
     *
     * @param extentPoolID Extent Pool to query
     *
     * @return NIExtentAvailabilityResult the result for the query (includes more detail in case of
     * an error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIExtentAvailabilityResult queryExtentAvailability(final NIExtentPoolID extentPoolID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {

        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "queryExtentAvailability");
        // The escrow is created before any lookup so that every path, including the failure paths,
        // answers through an IOU rather than a bare result.
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIExtentAvailabilityResult.class);

        // A null helper means no database is available for this pool's ESS. There is nothing to
        // release on this path, unlike the path below.
        NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon.getDatabaseHelper(extentPoolID.getESS());
        if (dbHelper == null) {
            escrow.close(
                new NIExtentAvailabilityResultImpl(false,
                                                   -1099689979L,
                                                   null, false, 0.0F, 0.0F, 0, 0.0F, 100.0F, 0, 0,
                                                   0, 0, 0));
            NIExtentAvailabilityResult result = (NIExtentAvailabilityResult)escrow.issueIou();
            return result;
        }

        // Only one ID is requested, so only the first entry is used; an empty list means the pool
        // is unknown.
        List epList = dbHelper.getExtentPoolsByID(new NIExtentPoolID[] { extentPoolID });
        if (epList.size() <= 0) {
            escrow.close(
                new NIExtentAvailabilityResultImpl(false,
                                                   -1101901038L,
                                                   null, false, 0.0F, 0.0F, 0, 0.0F, 100.0F, 0, 0,
                                                   0, 0, 0));
            // The helper is released before returning, because this path acquired one.
            dbHelper.release();
            NIExtentAvailabilityResult result = (NIExtentAvailabilityResult)escrow.issueIou();
            return result;
        }

        NIExtentPoolImpl nIExtentPool = (NIExtentPoolImpl)epList.get(0);
        int numUsed = 0;
        int blockedExtent = 0;
        int numExtentAvailable = 0;
        int i = 0;
        int numConfigured = 0;
        List rankList = dbHelper.getRanksByExtentPool(extentPoolID);
        int rLen = rankList.size();

        // Used extents are summed over every rank in the pool whatever its state, while blocked
        // extents come only from ranks in the state tested below.
        for (i = 0; i < rLen; i++) {
            NIRankImpl rank = (NIRankImpl)rankList.get(i);
            // free extents of configured ranks are counted as blocked
            if (rank.getConfigurationState() == 3) {
                // Example: a rank with 100 extents and 40 used adds 60 to the blocked count.
                blockedExtent += rank.getNumExtents() - rank.getNumUsedExtents();
            }

            numUsed += rank.getNumUsedExtents();
        }

        // The configured count is the pool total scaled by the extent limit when the limit is
        // enabled, else the full total. The product is computed in float and truncated toward zero
        // by the int cast, so totals above 2^24 extents are not exact. Example: 100 extents with
        // the limit disabled gives 100.
        numConfigured = (int)((float)nIExtentPool.getNumExtents()
                * (nIExtentPool.isExtentLimitEnabled() ? nIExtentPool.getExtentLimit() : 1.0F));
        // Configured is capped at what the pool can actually supply once blocked extents are
        // excluded. Example: 100 extents with 10 blocked caps configured at 90, even if the limit
        // allowed more.
        if (numConfigured
            > nIExtentPool.getNumExtents() - blockedExtent) { // can't consume blocked extents
            numConfigured = (int)nIExtentPool.getNumExtents() - blockedExtent;
        }

        // Available is clamped at zero, never negative, when used extents exceed the configured
        // count. Example: configured 90 and used 30 gives 60 available, while configured 50 and
        // used 60 gives 0.
        if (numConfigured - numUsed > 0) {
            numExtentAvailable = numConfigured - numUsed;
        }

        float percentExtentUsed = 0.0F;
        float percentExtentAvailable = 0.0F;
        // Both percentages divide by the pool's total extents, not by the configured count, so
        // used plus available can be below 100 when extents are blocked or limited. An empty pool
        // skips the division and reports 0 for both.
        if (nIExtentPool.getNumExtents() > 0L) {
            if (numUsed > 0) {
                // Example: 30 used of 100 total gives 30.0 percent used; with 60 available, 60.0
                // percent available.
                percentExtentUsed =
                    (float)numUsed / (float)nIExtentPool.getNumExtents()
                    * 100.F;
            }

            if (numExtentAvailable > 0) {
                percentExtentAvailable =
                    (float)numExtentAvailable / (float)nIExtentPool.getNumExtents()
                    * 100.F;
            }
        }

        // The pool ID, limit and threshold are echoed from the pool, and the counts are the values
        // computed above, reported in the same order as they were derived.
        NIExtentAvailabilityResultImpl nIExtentAvailabilityResult =
            new NIExtentAvailabilityResultImpl(true, 0L, (NIExtentPoolID)nIExtentPool.getID(),
                                               nIExtentPool.isExtentLimitEnabled(),
                                               nIExtentPool.getExtentLimit(),
                                               nIExtentPool.getExtentThreshold(),
                                               2, percentExtentUsed,
                                               percentExtentAvailable,
                                               (int)nIExtentPool.getNumExtents(), numConfigured,
                                               numUsed, blockedExtent, numExtentAvailable);

        escrow.close(nIExtentAvailabilityResult);
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "queryExtentAvailability");
        // Release happens only after the result has been built and handed to the escrow, since the
        // pool and rank objects came from this helper.
        dbHelper.release();
        NIExtentAvailabilityResult result = (NIExtentAvailabilityResult)escrow.issueIou();
        return result;
    }

    /**
     * Query the volumes to determine the Extent Summary for the represented data.
     *
     * @param volumeID identifies volumes to query.
     *
     * @return NIExtentSummaryResult the result for the query. NIExtentSummaryResult[] has a single
     * result which represents the aggregate for the volumes specified. The operation will not dig
     * into the volumes constituent extents. Intent is to describe the states of the volume as a
     * summary of the extents which it represents. Only one summary result is generated.
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIExtentSummaryResult[] queryExtentSummary(final NIVolumeID[] volumeID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "queryExtentSummary");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIExtentSummaryResult.class);

        // One result slot per requested volume. The array must be non-empty, because the database
        // helper is chosen from the first volume's ESS, and an empty array fails on that index.
        NIExtentSummaryResultImpl[] nIExtentSummaryResults =
            new NIExtentSummaryResultImpl[volumeID.length];

        // check the fully set database to see if we have something
        NIOlcDatabaseSchemaHelper dbHelper =
            NIOlcCommon.getDatabaseHelper(volumeID[0].getLSS().getESS());
        // All volumes are assumed to belong to the same ESS as the first one; no helper is looked
        // up for any other ESS.
        if (dbHelper == null) {
            for (int iter1 = 0; iter1 < volumeID.length; iter1++) {
                // Without a database, every volume gets the same failure entry, so the array has
                // no null slots.
                nIExtentSummaryResults[iter1] =
                    new NIExtentSummaryResultImpl(false,
                                                  -1099689979L,
                                                  null, null, 0,
                                                  0, 0L, 0L,
                                                  0L);
            }
        } else {
            for (int iter1 = 0; iter1 < volumeID.length; iter1++) {
                NIVolumeID myVolumeID = volumeID[iter1];

                // Each volume is looked up on its own and the first match is taken, so an unknown
                // volume ID fails here instead of producing a failure entry.
                NIVolumeImpl volume =
                    (NIVolumeImpl)dbHelper.getVolumesByID(new NIVolumeID[] { myVolumeID }).get(0);

                // Assume a 1:1 relationship for reported Extent Type to Volume Type.
                int blocks = 0;
                NIExtentType extentType = null;

                // Both FB base and FB map volume types count as fixed block. Any other type is
                // treated as CKD, and its capacity is converted with the cylinder rule instead of
                // the block rule.
                if ((volume.getVolumeType() instanceof NIVolumeTypeFixedBlockBase)
                    || (volume.getVolumeType() instanceof NIVolumeTypeFixedBlockMap)) {
                    // FB
                    extentType = NIExtentTypeFB.Option;
                    blocks = _blocksToExtents(volume.getCapacity());
                } else {
                    // ckd
                    extentType = NIExtentTypeCKD.Option;
                    blocks = _cylindersToExtents(volume.getCapacity());
                }

                // The same extent count is passed in both count positions, and the final count is
                // always zero.
                nIExtentSummaryResults[iter1] =
                    new NIExtentSummaryResultImpl(true, 0L, myVolumeID,
                                                  extentType, volume.getDataState(),
                                                  volume.getConfigState(), blocks, blocks,
                                                  0L);
            }

            // Release only happens in this branch, because only here was a helper obtained.
            dbHelper.release();
        }

        escrow.close(nIExtentSummaryResults);

        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "queryExtentSummary");
        NIExtentSummaryResult result = (NIExtentSummaryResult)escrow.issueIou();
        // The caller always receives a one-element array, matching the single-summary contract
        // above, regardless of how many volumes were queried.
        NIExtentSummaryResult[] results = new NIExtentSummaryResult[1];
        results[0] = result;
        return results;
    }

    /**
     * Query the volumes on the specified Rank.
     *
     * @param rankID ID of the rank to query.
     *
     * @return NIConfigQueryResult the result for the query (includes more detail in case of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIConfigQueryResult queryVolumes(final NIRankID rankID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "queryVolumes");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);

        // A missing database is reported through the shared failure handler instead of an
        // exception.
        NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon.getDatabaseHelper(rankID.getESS());
        if (dbHelper == null) {
            return c.handleFailedQuery(-1099689979L, escrow);
        }

        // Construct the response
        List rankList = dbHelper.getRanksByID(new NIRankID[] { rankID });

        ArrayList volumeList = new ArrayList();
        // An unknown rank is not an error: the query succeeds with an empty volume list.
        if (rankList.size() != 0) // rank found
        {
            NIRankImpl rank = (NIRankImpl)rankList.get(0);
            // The volume IDs are the keys of the rank's volume map, copied into a new list so the
            // answer does not share the map's key set.
            volumeList = new ArrayList(rank.getVolumeMap().keySet());
        }

        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "queryVolumes");
        // The helper is released before the answer is built; the list is already a separate copy
        // by this point.
        dbHelper.release();
        return c.handleQuery(volumeList, escrow);
    }

    /**
     * Query for the status of feature keys at the specified ESS.
     *
     * @param ESSID ESS to query for feature key information.
     *
     * @return NIQueryLICFeatureKeysResult retrieved information from the query operation.
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIQueryLICFeatureKeysResult queryFeatureKeys(final NIESSID ESSID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        NIEscrow escrow = null;
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "queryFeatureKeys");
        escrow = NIEscrowFactory.getRealIouEscrow(NIQueryLICFeatureKeysResult.class);
        NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon.getDatabaseHelper(ESSID);
        // Here the failure code is passed as an int, not a long as in the other results.
        if (dbHelper == null) {
            escrow.close(
                new NIQueryLICFeatureKeysResultImpl(null, null, false,
                                                    -1099689979));
            NIQueryLICFeatureKeysResult result =
                (NIQueryLICFeatureKeysResult)escrow.issueIou();
            return result;
        }

        // Construct the response
        List essList = dbHelper.getEssByID(new NIESSID[] { ESSID });
        // The ESS is assumed to exist once a helper was found for it; an empty list fails on this
        // index.
        NIESSImpl myESS = (NIESSImpl)essList.get(0);
        String machineSignature = myESS.getMachineSignature();
        // Only the machine signature is filled in; the second field is always null and the return
        // code is zero for success.
        NIQueryLICFeatureKeysResultImpl nIQueryLICFeatureKeysResult =
            new NIQueryLICFeatureKeysResultImpl(machineSignature, null, true,
                                                0);

        escrow.close(nIQueryLICFeatureKeysResult);
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "queryFeatureKeys");
        dbHelper.release();
        NIQueryLICFeatureKeysResult result = (NIQueryLICFeatureKeysResult)escrow.issueIou();
        return result;
    }

    /**
     * Removes the rank from configuration. Not supported by the OLC.
     *
     * @param rankID ID of the rank to be released.
     *
     * @return NIConfigResult the result for the query (includes more detail in case of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIConfigResult releaseRank(final NIRankID rankID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        // The OLC never performs this operation, so callers get an exception rather than a failed
        // result object. The other unsupported methods below follow the same rule.
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Retrieve pinned track data and timestamp. Not supported by the OLC.
     *
     * @param nIVolumeID To retrieve.
     * @param bufferSize of the array that can be allocated to hold retrieved data.
     * @param marker for re-driven operation to retrieve additional pinned data.
     *
     * @return PinnedTrackDataResult the result for the logical volume (includes more detail in case
     * of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIPinnedTrackDataResult queryPinnedTracks(
        final NIVolumeID nIVolumeID, final int bufferSize, final int marker)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Query the Volume Group to retrieve information on Volume Group Usage. Not supported by the
     * OLC.
     *
     * @param volumeGroupID to retrieve.
     * @param marker for re-driven operation to retrieve additional data
     * @param bufferSize of maximum elements to attempt to return in the result.
     *
     * @return VolumeGroupUsageResult the result for the query (includes more detail in case of
     * error)
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIVolumeGroupUsageResult queryVolumeGroupUsage(
        final NIVolumeGroupID volumeGroupID, final int marker, final int bufferSize)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Query the FB Volume Layer to determine its Format progress. Not supported by the OLC.
     *
     * @param ESSID ESS identifier of impact.
     *
     * @return NIConfigResult the result for the query (includes more detail in case of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIConfigResult getFBVolumeFormatStatus(final NIESSID ESSID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Retrieve on demand volume map information for the specified volumeGroupID. Not supported by
     * the OLC.
     *
     * @param volumeGroupID to retrieve volume map information.
     *
     * @return VolumeMapQueryResult contains a list of volume map id (LSS-ID) and device address
     * pairs.
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIVolumeMapQueryResult getVolumeMap(final NIVolumeGroupID volumeGroupID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("This feature is not supported by the OLC");
    }

    /**
     * Install the designated feature key. Not supported by the OLC.
     *
     * @param ESSID ESS to install the feature key on.
     * @param featureKeyMnemonic the feature key to install.
     *
     * @return NIConfigResult the result for the query (includes more detail in case of error).
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIConfigResult installFeatureKey(
        final NIESSID ESSID, String featureKeyMnemonic)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        // Unlike the other unsupported methods, this one throws without a message.
        throw new NIUnsupportedException();
    }

    /**
     * Retrieve the List of Serial Number Information. Not supported by the OLC.
     *
     * @param LSSID ID of the lss to query for Volume Serial Numbers.
     *
     * @return QueryVolumeSerialResult contains a list of LogicalVolumeSerial(s)
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIQueryVolumeSerialResult queryVolumeSerial(final NILSSID LSSID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Retrieve the List of Rank Extents for the specified volume. Not supported by the OLC.
     *
     * @param volumeID ID of the volume to query for rank extents.
     *
     * @return QueryRankExtentsResult contains a list of LogicalRankExtent(s)
     *
     * @throws NIUnsupportedException the feature is not supported.
     *
     * @throws NIServerException a general error occurred environmental to the ESS Domain.
     *
     * @throws NIUnavailableServerException the resource is currently unavailable for some reason
     * i.e. it is locked.
     *
     * @throws NIUnauthorizedServerException the operation was not properly authorized by the caller.
     */
    public NIQueryRankExtentsResult queryRankExtents(final NIVolumeID volumeID)
        throws NIServerException, NIUnsupportedException, NIUnavailableServerException,
               NIUnauthorizedServerException {
        throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
}
