package com.ibm.storage.ess.ni.olc.services;
import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.event.extensions.NIArrayChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIArrayCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIArrayDeletedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIExtentPoolChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIRankCreatedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcEventProcessor;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Logical configuration service backed by a per-ESS database helper. Every path that obtained a
 * helper releases it before returning. Writes run inside beginXA/commitXA and dispatch their
 * events only after a commit.
 */
public final class NIOlcLogicalConfigurationService implements NILogicalConfigurationService {
    private static final NIOlcCommon c = NIOlcCommon.c;

    /**
     * Change events of the write in progress, held until its transaction commits and emptied after
     * each commit or cancel.
     */
    private ArrayList alEventsHolder = new ArrayList();

    public NIConfigQueryResult getAddressGroups(NIESSID niessid)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getAddressGroups");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);
        ArrayList alResultLists = null;

        // there are addressGroups to retrieve
        if (helper != null) {
            alResultLists = (ArrayList) helper.getAddressGroupsByESS(niessid);
        } else {
            // server unavailable
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            // No helper was obtained, so there is nothing to release.
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getAddressGroups");
        // Released only after the query has completed.
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    public NIConfigQueryResult getAddressGroups(NIAddressGroupID[] ids)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getAddressGroups");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        // The helper is chosen by the first ID's ESS, so all IDs are expected on that ESS. An
        // empty array throws ArrayIndexOutOfBoundsException.
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(ids[0].getESS());
        ArrayList alResultLists = null;

        // there are addressGroups to retrieve
        if (helper != null) {
            alResultLists = (ArrayList) helper.getAddressGroupsByID(ids);
        } else {
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getAddressGroups");
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    public NIConfigQueryResult getVolumeGroups(NIESSID niessid)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumeGroups");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);
        ArrayList alResultLists = null;

        // there are volumeGroups to retrieve
        if (helper != null) {
            alResultLists = (ArrayList) helper.getVolumeGroupsByESS(niessid);
        } else {
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumeGroups");
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    public NIConfigQueryResult getVolumeGroups(NIVolumeGroupID[] ids)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumeGroups");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        // The helper is chosen by the first ID's ESS, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(ids[0].getESS());
        ArrayList alResultLists = null;

        // there are volumeGroups to retrieve
        if (helper != null) {
            alResultLists = (ArrayList) helper.getVolumeGroupsByID(ids);
        } else {
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumeGroups");
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    public NIConfigQueryResult getVolumeGroups(NIVolumeID volumeID)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumeGroups");
        NIESSID essID = volumeID.getLSS().getESS();
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(essID);
        ArrayList alTempResultLists;
        ArrayList alResultLists = new ArrayList();
        int i;

        // there are volumeGroups to retrieve
        if (helper != null) {
            // keep only the volume groups of the ESS that contain the volume
            alTempResultLists = (ArrayList) helper.getVolumeGroupsByESS(essID);
            for (i = 0; i < alTempResultLists.size(); i++) {
                NIVolumeGroup vg = (NIVolumeGroup) alTempResultLists.get(i);
                // Keeps a group only if its volume list holds this ID, which depends on how
                // NIVolumeID implements equals.
                if (vg.getVolumeGroupList().contains(volumeID)) {
                    alResultLists.add(vg);
                }
            }
        } else {
            NIConfigQueryResult config = c.handleFailedQuery(-1099689979L,
                    escrow);
            return config;
        }
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumeGroups");
        helper.release();
        return c.handleQuery(alResultLists, escrow);
    }

    public NIConfigCreatedResult createArray(NIArray array)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createArray");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);

        // get one of the arraysites from the array to extract the essid
        NIArrayImpl nia = (NIArrayImpl) array;
        // The ESS comes from the first array site, so the array needs at least one site.
        NIESSID niessid = nia.getArraySites()[0].getESS();
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);

        if (helper != null) {
            List alOldArraySites = (ArrayList) helper.getArraySitesByID(nia.getArraySites());
            NIArraySite niasi;
            for (int i = 0; i < alOldArraySites.size(); i++) {
                niasi = (NIArraySite) alOldArraySites.get(i);
                // array site is not available
                if (niasi.getArraySiteStatus() == 0) {
                    helper.release();
                    return (NIConfigCreatedResult) c.failConfig(nia.getID(), escrow,
                            -1102032636L);
                }
            }

        } else {
            return (NIConfigCreatedResult) c.failConfig(nia.getID(), escrow,
                    -1099689979L);
        }

        // grab the next arraynumber
        int arrayNumber = _generateArrayNumber(helper, niessid);
        // -1 means no array number is free. No transaction has begun yet, so only the helper is
        // released.
        if (arrayNumber == -1) {
            helper.release();
            return (NIConfigCreatedResult) c.failConfig(nia.getID(), escrow,
                    -1102032640L);
        }

        NIArrayID niaID = new NIArrayID(niessid, arrayNumber);
        // The ID is set on the caller's own array object, which keeps it even if the create later
        // fails.
        nia.setID(niaID);

        boolean good = true;
        helper.beginXA();
        // create the specific 2107 or 1750 array
        if (niessid.getType().equals("2107")) {
            good &= _create2107Array(nia, helper);
        } else if (niessid.getType().equals("1750")) {
            good &= _create1750Array(nia, helper);
        }
        // The event is queued before the commit but dispatched only after a successful one.
        alEventsHolder.add(new NIArrayCreatedEventImpl(nia));

        // Commit only if every step succeeded, otherwise cancel. A false good stays false whatever
        // cancelXA returns (false & x is false). A failed commit also turns good false, so the
        // queued events are not dispatched.
        good &= good ? helper.commitXA() : helper.cancelXA();

        if (good) {
            NIOlcEventProcessor.processEvents(alEventsHolder);
        }
        // Cleared on both outcomes so the next write on this instance starts with an empty list.
        alEventsHolder.clear();

        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createArray");
        helper.release();
        return (NIConfigCreatedResult) c.handleConfig(niaID, escrow, good);
    }

    public NIConfigResult deleteArray(NIArrayID arrayID)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "deleteArray");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);

        NIESSID niessid = arrayID.getESS();
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);

        List alArrays;
        if (helper != null) {
            alArrays = helper.getArraysByID(new NIArrayID[]{arrayID});
            // An empty lookup means no array has this ID, reported with code 2.
            if (alArrays.size() == 0) {
                helper.release();
                return (NIConfigResult) c.failConfig(arrayID, escrow, 2L);
            }
        } else {
            return (NIConfigResult) c.failConfig(arrayID, escrow, -1099689979L);
        }

        NIArray oldArray = (NIArray) alArrays.get(0);
        // array is not available
        if (oldArray.getArrayStatus() == 0) {
            helper.release();
            return (NIConfigResult) c.failConfig(arrayID, escrow, -1102032636L);
        }
        // The sites are read before the array row is deleted, because they are found through that
        // array's site IDs.
        ArrayList alASS = (ArrayList) helper.getArraySitesByID(oldArray.getArraySites());

        boolean result = true;
        helper.beginXA();

        result &= helper.deleteArray((NIArrayID) oldArray.getID());

        // release the array sites of the deleted array
        NIArraySiteImpl arraySite;
        for (int i = 0; i < alASS.size(); i++) {
            arraySite = ((NIArraySiteImpl) alASS.get(i));
            // Status 1 returns the site to use; 0 is the status treated as unavailable. Position
            // -1 marks no position in an array.
            arraySite.setArraySiteStatus(1);
            arraySite.setArrayID(null);
            arraySite.setArrayPosition(-1);
            result &= helper.modifyArraySite(arraySite);
        }

        alEventsHolder.add(new NIArrayDeletedEventImpl(oldArray));

        // Same commit or cancel rule as in createArray.
        result &= result ? helper.commitXA() : helper.cancelXA();

        if (result) {
            NIOlcEventProcessor.processEvents(alEventsHolder);
        }
        alEventsHolder.clear();

        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "deleteArray");
        helper.release();
        return c.handleConfig(arrayID, escrow, result);
    }

    public NIConfigCreatedResult createRank(NIRank rank)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {
        NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createRank");
        NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);

        NIRankImpl niri = (NIRankImpl) rank;
        NIExtentPoolID extentPoolID = niri.getExtentPoolID();
        // The ESS comes from the first array ID, so the rank needs at least one array ID.
        NIESSID niessid = niri.getArrayIDs()[0].getESS();
        NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(niessid);

        if (helper == null) {
            return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                    -1099689979L);
        }

        int extents = 0;
        boolean good = true;
        ArrayList alOldArrays = null;
        // The transaction begins before the arrays are read and validated.
        helper.beginXA();

        // get the arrays of the rank
        alOldArrays = (ArrayList) helper.getArraysByID(niri.getArrayIDs());

        // make sure there are valid # arrays
        if (alOldArrays.size() != 1 &&
            alOldArrays.size() != 2 &&
            alOldArrays.size() != 4 &&
            alOldArrays.size() != 8) {
            // A rank takes exactly 1, 2, 4 or 8 arrays, so 3 fails here. The count is of arrays
            // found, not of IDs passed.
            helper.release();
            return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                    -1101966776L);
        }

        // check for feature limits
        if (!_checkLICFeatureLimits(niri, niessid, helper)) {
            helper.release();
            return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                    -1100939260L);
        }


        // grab the next rank number
        int rankNumber = _generateRankNumber(helper, niessid);
        // -1 means no rank number could be generated.
        if (rankNumber == -1) {
            helper.release();
            return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                    -1101966848L);
        }

        NIRankID niriID = new NIRankID(niessid, rankNumber);
        niri.setID(niriID);

        // update the arrays in the database
        for (int i = 0; i < alOldArrays.size(); i++) {
            NIArrayImpl oldArray = (NIArrayImpl) alOldArrays.get(i);
            // The clone is modified and the original kept, so the changed event carries both the
            // old and the new state.
            NIArrayImpl newArray = (NIArrayImpl) oldArray.clone();

            // array is not available
            if (newArray.getArrayStatus() == 0) {
                helper.release();
                return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                        -1102032636L);
            }

            // set the rank position for this array
            newArray.setRankPosition(i);

            // mark the array as no longer available
            newArray.setArrayStatus(0);

            // set the array's rank id
            newArray.setRankID(niriID);

            // modify the array to its new state
            good &= helper.modifyArray(newArray);
            alEventsHolder.add(new NIArrayChangedEventImpl(oldArray, newArray));

            // Extents are summed over all arrays of the rank for the rank's extent type. For
            // example, two arrays of 100 extents each give 200.
            extents += _extentsInArray(newArray, niri.getExtentType());
        }

        // Set before the pool update below, which adds niri.getNumExtents() to the pool.
        niri.setNumExtents(extents);

        // update the raid type to match that of the array
        niri.setRAIDType(((NIArray) alOldArrays.get(0)).getRaidType());

        // if extentPoolID isn't null, then a rank will be added to an extent pool
        // if extentPoolID is null, then the rank will be put in configuration state
        if (extentPoolID != null) {
            // get the extentPool from the database
            NIExtentPoolImpl oldExtentPool = (NIExtentPoolImpl) helper.getExtentPoolsByID(
                    new NIExtentPoolID[]{extentPoolID}).get(0);
            // Cloned for the same reason as the arrays: the pool event needs the old and new
            // copies.
            NIExtentPoolImpl newExtentPool = (NIExtentPoolImpl) oldExtentPool.clone();

            // ensure that the extentPool has the same type as the rank
            if (newExtentPool.getExtentType().getClass().isInstance(niri.getExtentType())) {

                // update the number of ranks in the pool
                newExtentPool.setNumRanks(newExtentPool.getNumRanks() + 1);
                // increment extents in pool
                newExtentPool.setNumExtents(newExtentPool.getNumExtents() + niri.getNumExtents());
                // For example, a pool with 3 ranks and 500 extents receiving a 200-extent rank
                // becomes 4 ranks and 700 extents.
                good &= helper.modifyExtentPool(newExtentPool);
                // signify that the pool has changed in the event holder
                alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldExtentPool, newExtentPool));
                // Rank joining a pool gets configuration state 0. With no pool it gets state 2
                // below.
                niri.setConfigurationState(0);
                // get the rankGroup from the extentPool
                niri.setRankGroup(newExtentPool.getRankGroup());
            } else {
                helper.release();
                return (NIConfigCreatedResult) c.failConfig(niri.getID(), escrow,
                        -1101835259L);
            }
        } else {
            niri.setConfigurationState(2);
        }

        // create the rank in the database
        good &= helper.insertRank(niri);
        // Inserted last so the stored rank already has its ID, extent count, RAID type, state and
        // rank group.
        alEventsHolder.add(new NIRankCreatedEventImpl(niri));

        good &= good ? helper.commitXA() : helper.cancelXA();

        if (good) {
            NIOlcEventProcessor.processEvents(alEventsHolder);
        }

        alEventsHolder.clear();
        NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createRank");
        helper.release();
        return (NIConfigCreatedResult) c.handleConfig(niriID, escrow, good);
    }
}
