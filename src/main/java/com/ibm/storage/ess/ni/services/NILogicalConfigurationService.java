/*
 * Declares the calls that list, create, change and remove the logical resources of a storage
 * image, and that query extent, volume-group, format and serial data. Most listing calls come in
 * pairs: one overload takes an NIESSID for the whole image and another takes an array of IDs to
 * name specific resources. Volumes and LSSs can also be narrowed by NIDeviceType. Create calls
 * answer with NIConfigCreatedResult, while delete, modify, reserve, release and assign calls
 * answer with NIConfigResult. Those create, delete, modify and assign calls that take an array
 * return an array of results. Every method declares the unavailable, server, unsupported and
 * unauthorized exceptions.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NIExtentUsageResult;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeGroupUsageResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeMapQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;

/**
 * Logical configuration of a storage image: array sites, arrays, ranks, extent pools, LSSs,
 * address groups, volumes, volume groups and feature keys. A client calls these methods through
 * commands; the logical configuration service agent (online) or the offline configuration
 * service runs them.
 */
public interface NILogicalConfigurationService
{
    /**
     * Image-wide listing. The overload below limits the listing to the given array-site IDs, and
     * both return the same NIConfigQueryResult type.
     */
    public NIConfigQueryResult getArraySites(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getArraySites(NIArraySiteID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getArrays(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getArrays(NIArrayID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Takes a full NIArray description rather than an ID. It answers with NIConfigCreatedResult,
     * the type every single-object create call in this interface uses.
     */
    public NIConfigCreatedResult createArray(NIArray array) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Removes one array by ID and returns one result. deleteRank and the other bulk deletes below
     * take arrays and return result arrays instead.
     */
    public NIConfigResult deleteArray(NIArrayID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Rank listings follow the same pattern as arrays: the whole image here, or named IDs in the
     * overload below.
     */
    public NIConfigQueryResult getRanks(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getRanks(NIRankID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigCreatedResult createRank(NIRank rank) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Bulk form: several rank IDs go in one call and an array of NIConfigResult comes back. This
     * interface does not fix how the entries line up with the IDs.
     */
    public NIConfigResult[] deleteRank(NIRankID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Works on a single rank ID and returns one NIConfigResult. releaseRank below has the same
     * shape.
     */
    public NIConfigResult reserveRank(NIRankID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult releaseRank(NIRankID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The target pool is passed as a full NIExtentPool object, while the ranks are passed only by
     * ID. unassignRanks below needs just the rank IDs and no pool.
     */
    public NIConfigResult[] assignRanks(NIExtentPool pool, NIRankID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult[] unassignRanks(NIRankID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Scoped by one rank ID, unlike the getVolumes overloads, which take an image, an LSS or
     * volume IDs.
     */
    public NIConfigQueryResult queryVolumes(NIRankID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getVolumes(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Narrows the image-wide volume listing to one NIDeviceType. getVolumes(NILSSID, NIDeviceType)
     * does the same within one LSS.
     */
    public NIConfigQueryResult getVolumes(NIESSID essID, NIDeviceType type) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getVolumes(NILSSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getVolumes(NILSSID id, NIDeviceType type) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Names the volumes directly, so nothing image-wide or LSS-wide is involved.
     */
    public NIConfigQueryResult getVolumes(NIVolumeID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Takes NIVolume descriptions rather than IDs and answers with an array of
     * NIConfigCreatedResult. createAliasVolumes below has the same signature, so only the method
     * chosen tells the two kinds of creation apart.
     */
    public NIConfigCreatedResult[] createVolumes(NIVolume[] volumes) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigCreatedResult[] createAliasVolumes(NIVolume[] volumes) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Bulk delete by volume ID that returns an array of NIConfigResult, like the other
     * array-taking deletes here.
     */
    public NIConfigResult[] deleteVolumes(NIVolumeID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Modify calls take whole resource objects (NIVolume here, NILSS and NIExtentPool below)
     * rather than IDs, so the changed values travel inside those objects.
     */
    public NIConfigResult[] modifyVolumes(NIVolume[] volumes) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * LSS listings offer the same image-wide, device-type and explicit-ID forms as the volume
     * listings.
     */
    public NIConfigQueryResult getLogicalSubsystems(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getLogicalSubsystems(NIESSID id, NIDeviceType type) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getLogicalSubsystems(NILSSID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Creates one LSS from an NILSS description, while deletion and modification below work on
     * arrays.
     */
    public NIConfigCreatedResult createLogicalSubsystem(NILSS lss) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult[] deleteLogicalSubsystems(NILSSID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult[] modifyLogicalSubsystems(NILSS[] lsses) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Address groups can only be read through this interface; it declares no create, delete or
     * modify call for them.
     */
    public NIConfigQueryResult getAddressGroups(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getAddressGroups(NIAddressGroupID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * One of three getVolumeGroups overloads: the whole image here, explicit group IDs next, and a
     * single volume ID near the end of the interface.
     */
    public NIConfigQueryResult getVolumeGroups(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getVolumeGroups(NIVolumeGroupID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Takes a volume group ID and two ints, startLun and LUNCount. The interface sets no bounds on
     * either int, so zero, negative or oversized values are left to the implementation.
     */
    public NIVolumeGroupUsageResult queryVolumeGroupUsage(NIVolumeGroupID id, int startLun, int LUNCount) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Volume groups are created, deleted and modified one at a time, each call returning a single
     * result rather than an array.
     */
    public NIConfigCreatedResult createVolumeGroup(NIVolumeGroup vg) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult deleteVolumeGroup(NIVolumeGroupID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult modifyVolumeGroup(NIVolumeGroup vg) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Single-rank overload that returns one NIExtentUsageResult. The array overload below returns
     * an array of results rather than one combined result.
     */
    public NIExtentUsageResult queryExtentUsage(NIRankID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIExtentUsageResult[] queryExtentUsage(NIRankID[] id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Extent pool listings use the usual pair: the whole image, or the named pool IDs in the
     * overload below.
     */
    public NIConfigQueryResult getExtentPools(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getExtentPools(NIExtentPoolID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Creates one pool from an NIExtentPool description, while deleteExtentPool and
     * modifyExtentPool below work on arrays.
     */
    public NIConfigCreatedResult createExtentPool(NIExtentPool ep) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult[] deleteExtentPool(NIExtentPoolID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult[] modifyExtentPool(NIExtentPool[] eps) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Scoped to one extent pool ID and returns a dedicated NIExtentAvailabilityResult, not a
     * generic query result.
     */
    public NIExtentAvailabilityResult queryExtentAvailability(NIExtentPoolID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Starts from a single volume ID and returns an NIQueryRankExtentsResult.
     */
    public NIQueryRankExtentsResult queryRankExtents(NIVolumeID volumeID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Array form keyed by volume ID that returns one NIExtentSummaryResult array.
     */
    public NIExtentSummaryResult[] queryExtentSummary(NIVolumeID[] volumes) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Although it reads status, it is declared to return the generic NIConfigResult, and it is
     * scoped to the whole image.
     */
    public NIConfigResult getFBVolumeFormatStatus(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Keyed by a volume group ID, it returns a dedicated NIVolumeMapQueryResult.
     */
    public NIVolumeMapQueryResult getVolumeMap(NIVolumeGroupID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The key goes in as a plain String next to the image ID. The interface puts no format on it,
     * so checking its content rests with the implementation.
     */
    public NIConfigResult installFeatureKey(NIESSID essID, String key) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Reads back the feature keys of one image as an NIQueryLICFeatureKeysResult.
     */
    public NIQueryLICFeatureKeysResult queryFeatureKeys(NIESSID essID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Third getVolumeGroups overload, which starts from one volume ID rather than from the image
     * or from group IDs.
     */
    public NIConfigQueryResult getVolumeGroups(NIVolumeID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Keyed by one LSS ID and returns an NIQueryVolumeSerialResult.
     */
    public NIQueryVolumeSerialResult queryVolumeSerial(NILSSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
}
