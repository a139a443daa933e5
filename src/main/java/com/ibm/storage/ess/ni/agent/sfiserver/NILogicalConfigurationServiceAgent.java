/*
 * Exposes logical storage configuration (array sites, arrays, ranks, volumes, logical subsystems,
 * address groups, volume groups, extent pools and feature keys) by handing each request to
 * inherited execute helpers, together with a resource class name and a converter for that resource
 * type. Batch methods call the helper once per input and return results in the same index order as
 * the inputs. Before volumes are queried, logical subsystems are queried, and before those, the
 * storage facility image, so that each returned ID can be rebuilt to carry its parent ID.
 * Volume-group reads add one action per group to fetch its map or mask, and a volume-group modify
 * is followed by an action that changes its contents. A nonzero result code from an earlier query
 * is returned unchanged, and the later queries are skipped.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.NIConfigServiceAgent;
import com.ibm.storage.ess.ni.agent.common.NIQueryVolSerAgent;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.domain.NIESSConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIAddressGroupConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIArrayConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIArraySiteConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIExtentPoolConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NILSSConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIRankConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIVolumeConverter;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIVolumeGroupConverter;
import com.ibm.storage.ess.ni.agent.common.rmcutil.NIResultReceiver;
import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupMap;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.application.resource.NIVolumeMap;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NIExtentUsageResult;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeGroupResult;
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
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeUnknown;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.results.NIConfigCreatedResultImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIConfigResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentAvailabilityResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentSummaryResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentUsageResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryLICFeatureKeysResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryRankExtentsResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryVolumeGroupResultImpl;
import com.ibm.storage.ess.ni.results.NIVolumeMapQueryResultImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;


/**
 * The service agent that accomplishes the implementation of {@link NILogicalConfigurationService}.
 * 
 */

public class NILogicalConfigurationServiceAgent extends NIConfigServiceAgent
    implements NILogicalConfigurationService {

    /**
     * Used only for warnings, when a single-LSS volume query finds no LSS and when a volume
     * group's map or mask cannot be fetched.
     */
    private static final Logger logger =
        NILoggerFactory.getLogger(NILogicalConfigurationServiceAgent.class);

    private static final NIResultReceiver rr = NIResultReceiver.getResultReceiver();

    /** Number of queries to perform at one time on the volume queries. */
    private static final int VOLUME_QUERY_CHUNK = 500;

    /**
     * All setup comes from the superclass constructor.
     */
    public NILogicalConfigurationServiceAgent() {
        super();
    }

    /**
     * Queries array sites with a null selection string and converts each returned resource with a
     * new NIArraySiteConverter.
     */
    public NIConfigQueryResult getArraySites(NIESSID id) throws NIServerException {
        return executeQuery("IBM.EssArraySite", null, new NIArraySiteConverter());
    }

    /**
     * One converter builds the ID selection string from the IDs, and a second instance converts
     * the returned resources.
     */
    public NIConfigQueryResult getArraySites(NIArraySiteID[] ids) throws NIServerException {
        return executeQuery("IBM.EssArraySite", createIdQueryString(ids, new NIArraySiteConverter()),
            new NIArraySiteConverter());
    }

    /**
     * Same pattern as getArraySites(NIESSID): a null selection string is passed to the array
     * resource class.
     */
    public NIConfigQueryResult getArrays(NIESSID id) throws NIServerException {
        return executeQuery("IBM.EssArray", null, new NIArrayConverter());
    }

    /**
     * Restricts the array query to the given IDs through the selection string built by
     * createIdQueryString.
     */
    public NIConfigQueryResult getArrays(NIArrayID[] ids) throws NIServerException {
        return executeQuery("IBM.EssArray", createIdQueryString(ids, new NIArrayConverter()),
            new NIArrayConverter());
    }

    /**
     * Creation is done by executeCreate, which uses the converter to turn the array into the
     * request and reports the created ID in the result.
     */
    public NIConfigCreatedResult createArray(NIArray array) throws NIServerException {
        return executeCreate("IBM.EssArray", array, new NIArrayConverter());
    }

    /**
     * Deletes a single array by ID and returns the helper's result unchanged.
     */
    public NIConfigResult deleteArray(NIArrayID id) throws NIServerException {
        return executeDelete("IBM.EssArray", id, new NIArrayConverter());
    }

    /**
     * Queries ranks with a null selection string.
     */
    public NIConfigQueryResult getRanks(NIESSID id) throws NIServerException {
        return executeQuery("IBM.EssRank", null, new NIRankConverter());
    }

    /**
     * Restricts the rank query to the given IDs through the converter-built selection string.
     */
    public NIConfigQueryResult getRanks(NIRankID[] ids) throws NIServerException {
        return executeQuery("IBM.EssRank", createIdQueryString(ids, new NIRankConverter()),
            new NIRankConverter());
    }

    /**
     * Delegates rank creation to executeCreate with a rank converter.
     */
    public NIConfigCreatedResult createRank(NIRank rank) throws NIServerException {
        return executeCreate("IBM.EssRank", rank, new NIRankConverter());
    }

    /**
     * Sends one delete per ID, and results[i] belongs to ids[i]; an empty array gives an empty
     * result array and no server calls, and an exception on any ID ends the loop after the earlier
     * deletes have been sent.
     */
    public NIConfigResult[] deleteRank(NIRankID[] ids) throws NIServerException {
        NIConfigResult[] results = new NIConfigResult[ids.length];
        for (int i = 0; i < ids.length; i++) {
            results[i] = executeDelete("IBM.EssRank", ids[i], new NIRankConverter());
        }
        return results;
    }

    /**
     * Runs the "reserve" action on one rank, with the payload built by the converter's
     * toReserveAction.
     */
    public NIConfigResult reserveRank(NIRankID id) throws NIServerException {
        NIRankConverter converter = new NIRankConverter();
        return executeAction("IBM.EssRank", id, converter, "reserve", converter.toReserveAction());
    }

    /**
     * Mirror of reserveRank that uses the "release" action and its payload.
     */
    public NIConfigResult releaseRank(NIRankID id) throws NIServerException {
        NIRankConverter converter = new NIRankConverter();
        return executeAction("IBM.EssRank", id, converter, "release", converter.toReleaseAction());
    }

    /**
     * Shares one converter but rebuilds the assign payload from the pool for each rank, so every
     * rank gets its own "assign" action and its own result at the matching index.
     */
    public NIConfigResult[] assignRanks(NIExtentPool pool, NIRankID[] ids)
        throws NIServerException {
        NIRankConverter converter = new NIRankConverter();
        NIConfigResult[] results = new NIConfigResult[ids.length];
        for (int i = 0; i < ids.length; i++) {
            results[i] =
                executeAction("IBM.EssRank", ids[i], converter, "assign", converter.toAssignAction(
                    pool));
        }
        return results;

    }

    /**
     * Runs the "unassign" action once per rank, with results in the same order as the IDs.
     */
    public NIConfigResult[] unassignRanks(NIRankID[] ids) throws NIServerException {
        NIRankConverter converter = new NIRankConverter();
        NIConfigResult[] results = new NIConfigResult[ids.length];
        for (int i = 0; i < ids.length; i++) {
            results[i] = executeAction("IBM.EssRank", ids[i], converter, "unassign", converter
                .toUnassignAction());
        }
        return results;
    }

    /**
     * Runs the "queryLogicalVolumes" action on the rank and asks for an NIConfigQueryResultImpl,
     * which is cast back to the query-result interface.
     */
    public NIConfigQueryResult queryVolumes(NIRankID id) throws NIServerException {
        NIRankConverter converter = new NIRankConverter();
        return (NIConfigQueryResult)executeQueryAction("IBM.EssRank", id, converter,
            "queryLogicalVolumes", converter.toQueryVolumesAction(),
            NIConfigQueryResultImpl.class);
    }

    /**
     * Queries LSSs first so each volume's LSS ID can be swapped for the configured LSS ID, whose
     * ESS part was set by getLogicalSubsystems; if the LSS query fails, that LSS result is
     * returned in place of a volume result.
     */
    public NIConfigQueryResult getVolumes(NIESSID id) throws NIServerException {
        NIConfigQueryResult lssResult = getLogicalSubsystems(id);
        if (lssResult.getCode() != 0)
            return lssResult;

        NIConfigQueryResult result = executeQuery("IBM.EssLogicalVolume", null, new NIVolumeConverter());
        if (result.getCode() == 0) {
            Iterator iter = result.getResourceList().iterator();
            Iterator lssIter;
            // For each volume, the LSS list is scanned linearly, so the work grows with volumes
            // times LSSs; a volume whose LSS is not in the list keeps its own LSS ID.
            while (iter.hasNext()) {
                NIVolumeImpl v = (NIVolumeImpl)iter.next();
                NIVolumeID vID = (NIVolumeID)v.getID();
                NILSSID lssID = vID.getLSS();
                lssIter = lssResult.getResourceList().iterator();
                while (lssIter.hasNext()) {
                    NILSS lss = (NILSS)lssIter.next();
                    NILSSID cfgLssID = (NILSSID)lss.getID();
                    if (cfgLssID.equals(lssID)) {
                        lssID = cfgLssID;
                        break;
                    }
                }
                // Builds a new volume ID around the chosen LSS ID, keeps the volume number and
                // base volume number, and sets it on the volume in place.
                NIVolumeID nID = new NIVolumeID(lssID, vID.getVolNumber(), vID.getBaseVolumeNum());
                v.setID(nID);
            }
        }
        return result;
    }

    /**
     * Same as getVolumes(NIESSID), but both the LSS query and the volume query are narrowed by the
     * device type through each converter's device-type select string.
     */
    public NIConfigQueryResult getVolumes(NIESSID essID, NIDeviceType type) throws NIServerException {
        NIConfigQueryResult lssResult = getLogicalSubsystems(essID, type);
        if (lssResult.getCode() != 0)
            return lssResult;
        // The select string is built before the query and reused unchanged as the query's
        // selection.
        String selectStmt = new NIVolumeConverter().toSelectStringWithDeviceType(type);
        System.out.println(selectStmt);
        NIConfigQueryResult result = executeQuery("IBM.EssLogicalVolume", selectStmt, new NIVolumeConverter());
        if (result.getCode() == 0) {
            Iterator iter = result.getResourceList().iterator();
            Iterator lssIter;
            // Uses the same LSS matching as the unfiltered ESS query: the first equal configured
            // LSS ID replaces the volume's own LSS ID.
            while (iter.hasNext()) {
                NIVolumeImpl v = (NIVolumeImpl)iter.next();
                NIVolumeID vID = (NIVolumeID)v.getID();
                NILSSID lssID = vID.getLSS();
                lssIter = lssResult.getResourceList().iterator();
                while (lssIter.hasNext()) {
                    NILSS lss = (NILSS)lssIter.next();
                    NILSSID cfgLssID = (NILSSID)lss.getID();
                    if (cfgLssID.equals(lssID)) {
                        lssID = cfgLssID;
                        break;
                    }
                }
                NIVolumeID nID = new NIVolumeID(lssID, vID.getVolNumber(), vID.getBaseVolumeNum());
                v.setID(nID);
            }
        }
        return result;
    }

    /**
     * The volume query is filtered by toSelectString(id) and runs even when the LSS query returns
     * no LSS; in that case a warning is logged and the volumes come back with their IDs unchanged.
     */
    public NIConfigQueryResult getVolumes(NILSSID id) throws NIServerException {
        NIConfigQueryResult lssResult = getLogicalSubsystems(new NILSSID[] { id });
        if (lssResult.getCode() != 0)
            return lssResult;

        NIConfigQueryResult result = executeQuery("IBM.EssLogicalVolume", new NIVolumeConverter().toSelectString(id),
            new NIVolumeConverter());

        if (lssResult.getResourceList().size() == 0) {
            logger.warning("The elements in the volume array is empty.");
        } else if (result.getCode() == 0) {
            // With a single-LSS query, the first LSS returned supplies the ID for every volume,
            // and no per-volume matching is done.
            NILSS lss = (NILSS)lssResult.getResourceList().get(0);
            NILSSID lssID = (NILSSID)lss.getID();
            Iterator iter = result.getResourceList().iterator();
            while (iter.hasNext()) {
                NIVolumeImpl v = (NIVolumeImpl)iter.next();
                NIVolumeID vID = (NIVolumeID)v.getID();
                NIVolumeID nID = new NIVolumeID(lssID, vID.getVolNumber(), vID.getBaseVolumeNum());
                v.setID(nID);
            }
        }
        return result;
    }
    
    /**
     * If the LSS is not found, the empty, successful LSS result is returned as it is; if it is
     * found and its device type matches, getVolumes(id) runs and queries the LSS a second time;
     * otherwise an empty successful result with code 0 is built.
     */
    public NIConfigQueryResult getVolumes(NILSSID id, NIDeviceType type) throws NIServerException {
        NIConfigQueryResult result = getLogicalSubsystems(new NILSSID[] { id });
        if (result.getCode() != 0)
            return result;
        if (result.getResourceList().size() != 0) {
            NILSS resultLss = (NILSS)result.getResourceList().get(0);
            if (compareTypes(resultLss.getDeviceType(), type)) {

                result = getVolumes(id);

            } else {
                result = new NIConfigQueryResultImpl(new Vector(0), true, 0L);
            }
        }
        return result;
    }
    
    /**
     * Matches by implementation class only: true when both are CKD, both FB, or both Unknown, and
     * false for a CKD/FB pair, a null, or any other type.
     */
    private boolean compareTypes(NIDeviceType type1, NIDeviceType type2) {
        boolean result = false;
        if ((type1 instanceof NIDeviceTypeCKD) && (type2 instanceof NIDeviceTypeCKD))
            result = true;
        else if ((type1 instanceof NIDeviceTypeFB) && (type2 instanceof NIDeviceTypeFB))
            result = true;
        else if ((type1 instanceof NIDeviceTypeUnknown) && (type2 instanceof NIDeviceTypeUnknown))
            result = true;
        return result;
    }

    /**
     * Queries volumes in chunks of VOLUME_QUERY_CHUNK IDs; for example, 1,234 IDs give
     * ceil(1234/500) = 3 chunks, [0,500), [500,1000) and [1000,1234). An empty array gives zero
     * chunks and an empty, successful result with code 0, after the LSS query has still run.
     */
    public NIConfigQueryResult getVolumes(NIVolumeID[] ids) throws NIServerException {
        NIConfigQueryResult result = null;
        List allResults = new ArrayList();
        int code = 0;
        boolean successful = true;
        // Passing a null ESS ID to getLogicalSubsystems fetches every LSS, which is then used for
        // matching in every chunk.
        NIConfigQueryResult lssResult = getLogicalSubsystems((NIESSID)null);
        if (lssResult.getCode()==0) {
            List volumeIDs = Arrays.asList(ids);
            int length = (int) Math.ceil((double)volumeIDs.size()/VOLUME_QUERY_CHUNK);

            for(int i=0;i<length;i++) {
             // The sublist is copied into a typed NIVolumeID array, which createIdQueryString
             // needs; Math.min cuts the last chunk short at the list size.
             NIConfigQueryResult chunkResult = executeQuery("IBM.EssLogicalVolume", 
               createIdQueryString(
             (NIVolumeID[])volumeIDs.subList(i*VOLUME_QUERY_CHUNK,Math.min(((i*VOLUME_QUERY_CHUNK)+VOLUME_QUERY_CHUNK),volumeIDs.size())).toArray(new NIVolumeID[0]), new NIVolumeConverter()), 
                    new NIVolumeConverter());
             //Check the code and successful state of the result and break if errors occurred.
             code = chunkResult.getCode();
             // Code and success are overwritten by each chunk, so the final result reports the
             // last chunk that ran.
             successful = chunkResult.isSuccessful();
             // On a failing chunk, its resources are added and the loop ends; volumes from earlier
             // chunks stay in the result, and later chunks are never queried.
             if(code!=0) {
                allResults.addAll(chunkResult.getResourceList());
                break;
             }
             
             // Successful chunks get the same LSS-ID matching as getVolumes(NIESSID) before their
             // volumes are collected.
             Iterator iter = chunkResult.getResourceList().iterator();
             Iterator lssIter;
             while (iter.hasNext()) {
                 NIVolumeImpl v = (NIVolumeImpl)iter.next();
                 NIVolumeID vID = (NIVolumeID)v.getID();
                 NILSSID lssID = vID.getLSS();
                 lssIter = lssResult.getResourceList().iterator();
                 while (lssIter.hasNext()) {
                     NILSS lss = (NILSS)lssIter.next();
                     NILSSID cfgLssID = (NILSSID)lss.getID();
                     if (cfgLssID.equals(lssID)) {
                         lssID = cfgLssID;
                         break;
                     }
                 }
                 NIVolumeID nID = new NIVolumeID(lssID, vID.getVolNumber(), vID.getBaseVolumeNum());
                 v.setID(nID);
             }
             
             allResults.addAll(chunkResult.getResourceList());
                
            }
        } else {
           // A failed LSS query is returned directly, and no volume query runs.
           result = lssResult; 
        }
        // result is non-null only when the LSS query failed; in every other case the collected
        // volumes are wrapped with the last chunk's success flag and code.
        if(result==null) result = new NIConfigQueryResultImpl(allResults,successful,code);
        return result;
    }

    /**
     * Each volume must be an NIVolumeImpl because of the cast; a volume whose capacity check fails
     * is never sent and gets a failed created-result with its own ID and a fixed negative code,
     * while valid volumes in the same array are still created.
     */
    public NIConfigCreatedResult[] createVolumes(NIVolume[] volumes) throws NIServerException {
        NIConfigCreatedResult[] results = new NIConfigCreatedResult[volumes.length];
        NIVolumeConverter converter = new NIVolumeConverter();
        for (int i = 0; i < volumes.length; i++) {
            if (((NIVolumeImpl)volumes[i]).isCapacityValid())
                results[i] = executeCreate("IBM.EssLogicalVolume", volumes[i], converter);
            else
                results[i] =
                    new NIConfigCreatedResultImpl(volumes[i].getID(), false,
                        -1101829735L);
        }
        return results;
    }

    /**
     * Unlike createVolumes, no capacity check is made; every volume is sent to executeCreate with
     * one shared converter.
     */
    public NIConfigCreatedResult[] createAliasVolumes(NIVolume[] volumes)
        throws NIServerException {
        NIConfigCreatedResult[] results = new NIConfigCreatedResult[volumes.length];
        NIVolumeConverter converter = new NIVolumeConverter();
        for (int i = 0; i < volumes.length; i++) {
            results[i] = executeCreate("IBM.EssLogicalVolume", volumes[i], converter);
        }
        return results;
    }

    /**
     * Sends one delete per volume ID, with results[i] matching ids[i].
     */
    public NIConfigResult[] deleteVolumes(NIVolumeID[] ids) throws NIServerException {
        NIConfigResult[] results = new NIConfigResult[ids.length];
        for (int i = 0; i < ids.length; i++) {
            results[i] = executeDelete("IBM.EssLogicalVolume", ids[i], new NIVolumeConverter());
        }
        return results;
    }

    /**
     * Applies the same capacity check as createVolumes: invalid volumes get a failed
     * NIConfigResultImpl with their ID and the same fixed code, and only valid ones are sent to
     * executeModify.
     */
    public NIConfigResult[] modifyVolumes(NIVolume[] volumes) throws NIServerException {
        NIConfigResult[] results = new NIConfigResult[volumes.length];
        for (int i = 0; i < volumes.length; i++) {
            if (((NIVolumeImpl)volumes[i]).isCapacityValid())
                results[i] = executeModify("IBM.EssLogicalVolume", volumes[i], new NIVolumeConverter());
            else
                results[i] =
                    new NIConfigResultImpl(volumes[i].getID(), false,
                        -1101829735L);
        }
        return results;
    }

    /**
     * Queries the storage facility image before the LSSs, and a failure there is returned as the
     * result; the ESS ID is then taken from the first image in the list.
     */
    public NIConfigQueryResult getLogicalSubsystems(NIESSID id) throws NIServerException {
        NIConfigQueryResult essResult =
            executeQuery("IBM.EssStorageFacilityImage", null, new NIESSConverter());

        if (essResult.getCode() != 0)
            return essResult;

        NIConfigQueryResult result = executeQuery("IBM.EssLogicalSubsystem", null, new NILSSConverter());
        if (result.getCode() == 0) {
            Iterator iter = result.getResourceList().iterator();
            while (iter.hasNext()) {
                // This loop relies on the image query returning at least one entry whenever any
                // LSS is returned, because get(0) is read for every LSS.
                NILSSImpl lss = (NILSSImpl) iter.next();
                // Attach the storage facility image's ESS id to each LSS id.
                lss.setID(new NILSSID((NIESSID)
                    ((NIESS)essResult.getResourceList().get(0)).getID(),
                    ((NILSSID) lss.getID()).getLSSNumber(),
                    ((NILSSID) lss.getID()).getSSID()));
            }
        }
        return result;
    }

    /**
     * Same two-step flow as getLogicalSubsystems(NIESSID), with the LSS query narrowed by the
     * converter's device-type select string.
     */
    public NIConfigQueryResult getLogicalSubsystems(NIESSID id, NIDeviceType type) throws NIServerException {
        NIConfigQueryResult essResult =
            executeQuery("IBM.EssStorageFacilityImage", null, new NIESSConverter());

        if (essResult.getCode() != 0)
            return essResult;

        NIConfigQueryResult result = executeQuery("IBM.EssLogicalSubsystem", new NILSSConverter().toSelectStringWithDeviceType(type), new NILSSConverter());
        
        if (result.getCode() == 0) {
            Iterator iter = result.getResourceList().iterator();
            while (iter.hasNext()) {
                NILSSImpl lss = (NILSSImpl) iter.next();
                // Attach the storage facility image's ESS id to each LSS id.
                lss.setID(new NILSSID((NIESSID)
                    ((NIESS)essResult.getResourceList().get(0)).getID(),
                    ((NILSSID) lss.getID()).getLSSNumber(),
                    ((NILSSID) lss.getID()).getSSID()));
            }
        }
        return result;
    }

    /**
     * Same two-step flow, with the LSS query restricted to the given LSS IDs; single-LSS volume
     * queries rely on this method for the LSS's ID.
     */
    public NIConfigQueryResult getLogicalSubsystems(NILSSID[] ids) throws NIServerException {
        NIConfigQueryResult essResult =
            executeQuery("IBM.EssStorageFacilityImage", null, new NIESSConverter());

        if (essResult.getCode() != 0)
            return essResult;

        NIConfigQueryResult result = executeQuery("IBM.EssLogicalSubsystem", createIdQueryString(ids, new NILSSConverter()),
            new NILSSConverter());
        if (result.getCode() == 0) {
            Iterator iter = result.getResourceList().iterator();
            while (iter.hasNext()) {
                NILSSImpl lss = (NILSSImpl) iter.next();
                // Attach the storage facility image's ESS id to each LSS id.
                lss.setID(new NILSSID((NIESSID)
                    ((NIESS)essResult.getResourceList().get(0)).getID(),
                    ((NILSSID) lss.getID()).getLSSNumber(),
                    ((NILSSID) lss.getID()).getSSID()));
            }
        }
        return result;
    }

    /**
     * Delegates LSS creation to executeCreate with an LSS converter.
     */
    public NIConfigCreatedResult createLogicalSubsystem(NILSS lss) throws NIServerException {
        return executeCreate("IBM.EssLogicalSubsystem", lss, new NILSSConverter());
    }

    /**
     * Sends one delete per LSS ID, with results in the same order as the IDs.
     */
    public NIConfigResult[] deleteLogicalSubsystems(NILSSID[] ids) throws NIServerException {
        NIConfigResult[] results = new NIConfigResult[ids.length];
        for (int i = 0; i < ids.length; i++) {
            results[i] = executeDelete("IBM.EssLogicalSubsystem", ids[i], new NILSSConverter());
        }
        return results;
    }

    /**
     * Sends one modify per LSS, with a new converter for each and the results in input order.
     */
    public NIConfigResult[] modifyLogicalSubsystems(NILSS[] lsses) throws NIServerException {
        NIConfigResult[] results = new NIConfigResult[lsses.length];
        for (int i = 0; i < lsses.length; i++) {
            results[i] = executeModify("IBM.EssLogicalSubsystem", lsses[i], new NILSSConverter());
        }
        return results;
    }

    /**
     * Queries address groups with a null selection string.
     */
    public NIConfigQueryResult getAddressGroups(NIESSID id) throws NIServerException {
        return executeQuery("IBM.EssAddressGroup", null, new NIAddressGroupConverter());
    }

    /**
     * Restricts the address group query to the given IDs; toString is called on the value built by
     * createIdQueryString.
     */
    public NIConfigQueryResult getAddressGroups(NIAddressGroupID[] ids) throws NIServerException {
        return executeQuery("IBM.EssAddressGroup", createIdQueryString(ids,
            new NIAddressGroupConverter()).toString(), new NIAddressGroupConverter());
    }

    /**
     * After the group query succeeds, one further action is made for each group to load its volume
     * list, so the call count is one plus the number of groups.
     */
    public NIConfigQueryResult getVolumeGroups(NIESSID id) throws NIServerException {
        NIConfigQueryResult result = executeQuery("IBM.EssVolumeGroup", 
            null, new NIVolumeGroupConverter());
        if (result.getCode() != 0)
            return result;

        Iterator iter = result.getResourceList().iterator();
        while (iter.hasNext()) {
            NIVolumeGroup vg = (NIVolumeGroup)iter.next();
            NIVolumeGroupType type = vg.getType();
            // SCSI map-256 and SCSI 520 map-256 groups are read with "getVolumeMap"; every other
            // type uses "getVolumeMask"; the action is sent with a null payload.
            String s = "getVolumeMask";
            if ((type instanceof NIVolumeGroupTypeSCSIMap256)
                || (type instanceof NIVolumeGroupTypeSCSI520Map256))
                s = "getVolumeMap";
            NIConfigQueryResult r =
                (NIConfigQueryResult)executeQueryAction("IBM.EssVolumeGroup", vg.getID(),
                    new NIVolumeGroupConverter(), s, null, NIConfigQueryResultImpl.class);
            // A failed map or mask fetch does not fail the whole query: the group stays in the
            // result with a null volume list, and the overall code stays as the group query set
            // it.
            if (r.getCode() != 0) {
                logger.warning("Volume Map/Mask did not get retrieved successfully.");
                vg.setVolumeGroupList(null);
            } else
                vg.setVolumeGroupList((NIVolumeGroupVolumeList)r.getResourceList().get(0));
        }

        return result;
    }

    /**
     * Same per-group map or mask loading as getVolumeGroups(NIESSID), limited to the given group
     * IDs.
     */
    public NIConfigQueryResult getVolumeGroups(NIVolumeGroupID[] ids)
        throws NIServerException {
        NIConfigQueryResult result = executeQuery("IBM.EssVolumeGroup", 
            createIdQueryString(ids,
                new NIVolumeGroupConverter()), new NIVolumeGroupConverter());
        if (result.getCode() != 0)
            return result;

        Iterator iter = result.getResourceList().iterator();
        while (iter.hasNext()) {
            NIVolumeGroup vg = (NIVolumeGroup)iter.next();
            NIVolumeGroupType type = vg.getType();
            // The action name is chosen here from the group type, with the same rule as the
            // ESS-wide query.
            String s = "getVolumeMask";
            if ((type instanceof NIVolumeGroupTypeSCSIMap256)
                || (type instanceof NIVolumeGroupTypeSCSI520Map256))
                s = "getVolumeMap";
            NIConfigQueryResult r =
                (NIConfigQueryResult)executeQueryAction("IBM.EssVolumeGroup", vg.getID(),
                    new NIVolumeGroupConverter(), s, null, NIConfigQueryResultImpl.class);
            // A failed fetch leaves only that group's list null; the first resource of a
            // successful fetch becomes the group's volume list.
            if (r.getCode() != 0) {
                logger.warning("Volume Map/Mask did not get retrieved successfully.");
                vg.setVolumeGroupList(null);
            } else
                vg.setVolumeGroupList((NIVolumeGroupVolumeList)r.getResourceList().get(0));
        }

        return result;
    }

    /**
     * Always throws NIUnsupportedException, whatever the arguments.
     */
    public NIVolumeGroupUsageResult queryVolumeGroupUsage(NIVolumeGroupID id, int startLun,
        int LUNCount) throws NIServerException {
        throw new NIUnsupportedException("The method is unsupported.");
    }

    /**
     * Throws only when the volume list is null and the type is one of the two map-256 types; for
     * example, a map-256 group with a list, or a mask-type group without one, goes on to
     * executeCreate.
     */
    public NIConfigCreatedResult createVolumeGroup(NIVolumeGroup vg) throws NIServerException {
        NIVolumeGroupType type = vg.getType();
        if (!((vg.getVolumeGroupList() != null) || ((type instanceof NIVolumeGroupTypeSCSIMap256 == false)
            && (type instanceof NIVolumeGroupTypeSCSI520Map256 == false))))
            throw new NIUnsupportedException("Unsupported downlevel application.");
        return executeCreate("IBM.EssVolumeGroup", vg, new NIVolumeGroupConverter());
    }

    /**
     * Deletes one volume group by ID.
     */
    public NIConfigResult deleteVolumeGroup(NIVolumeGroupID id) throws NIServerException {
        return executeDelete("IBM.EssVolumeGroup", id, new NIVolumeGroupConverter());
    }

    /**
     * Runs as two steps: first executeModify sends the group's attributes, then a change action
     * replaces its contents; the guard rejects a map-256 group without a volume list before any
     * server call.
     */
    public NIConfigResult modifyVolumeGroup(NIVolumeGroup vg) throws NIServerException {
        if ((vg.getVolumeGroupList() == null)
            && ((vg.getType() instanceof NIVolumeGroupTypeSCSIMap256)
                || (vg.getType() instanceof NIVolumeGroupTypeSCSI520Map256)))
            throw new NIUnsupportedException("Unsupported downlevel application.");
        NIConfigResult result = executeModify("IBM.EssVolumeGroup", vg, new NIVolumeGroupConverter());
        // A failed modify is returned before any change action is sent.
        if (result.getCode() != 0)
            return result;

        // The change action targets the ID from the modify result, not the ID on the passed group.
        NIVolumeGroupID id = (NIVolumeGroupID)result.getResourceID();
        NIVolumeGroupType type = vg.getType();

        NIVolumeID[] volumes = new NIVolumeID[0];
        // A map-type group without a list is already rejected before the modify, so nothing has
        // been changed on the server when it throws.
        if (vg.getVolumeGroupList() == null) {
            if ((type instanceof NIVolumeGroupTypeSCSIMap256)
                || (type instanceof NIVolumeGroupTypeSCSI520Map256))
                throw new NIUnsupportedException("Unsupported downlevel application.");
            // For a mask-type group without a volume list, the contents come from its volume map,
            // or stay empty when there is no map, so an empty mask is sent.
            NIVolumeMap vm = vg.getVolumeMap();
            if (vm != null)
                volumes = vm.toArray();
        } else {
            // Map-256 types read their volume IDs from the map contents of NIVolumeGroupMap; other
            // types read the plain list of volumes in the group.
            if ((type instanceof NIVolumeGroupTypeSCSIMap256)
                || (type instanceof NIVolumeGroupTypeSCSI520Map256))
                volumes =
                    (NIVolumeID[])(((NIVolumeGroupMap)vg.getVolumeGroupList()).getMapContents())
                        .toArray(new NIVolumeID[0]);
            else
                volumes =
                    (NIVolumeID[])(vg.getVolumeGroupList().getVolumesInVolumeGroup())
                        .toArray(new NIVolumeID[0]);
        }

        // Map types send "changeVolumeMap" and other types "changeVolumeMask", each with a payload
        // built by NItoMcConverter from the collected volume IDs.
        if ((type instanceof NIVolumeGroupTypeSCSIMap256)
            || (type instanceof NIVolumeGroupTypeSCSI520Map256)) {
            NIConfigResult result2 =
                executeAction("IBM.EssVolumeGroup", id, new NIVolumeGroupConverter(),
                    "changeVolumeMap", NItoMcConverter.toChangeVolumeMap(volumes));
            // When the change action fails, the attribute modify has already been applied; the
            // returned failure carries the group ID and only the action's code.
            if (result2.getCode() != 0)
                return new NIConfigCreatedResultImpl(id, false, result2.getCode());
        } else {
            NIConfigResult result2 =
                executeAction("IBM.EssVolumeGroup", id, new NIVolumeGroupConverter(),
                    "changeVolumeMask", NItoMcConverter.toChangeVolumeMask(volumes));
            // Same failure handling as the map branch: a failed created-result carrying the mask
            // action's code.
            if (result2.getCode() != 0)
                return new NIConfigCreatedResultImpl(id, false, result2.getCode());
        }
        // On full success, the modify result is returned, not the action result.
        return result;
    }

    /**
     * Runs the "queryExtentUsage" action on one rank and asks for an NIExtentUsageResultImpl.
     */
    public NIExtentUsageResult queryExtentUsage(NIRankID id) throws NIServerException {
        NIRankConverter converter = new NIRankConverter();
        return (NIExtentUsageResult)executeQueryAction("IBM.EssRank", id, converter,
            "queryExtentUsage", converter.toQueryExtentUsageAction(),
            NIExtentUsageResultImpl.class);
    }

    /**
     * Calls the single-rank form once per ID, so each rank is a separate server call and
     * results[i] matches id[i].
     */
    public NIExtentUsageResult[] queryExtentUsage(NIRankID[] id)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException {
        NIExtentUsageResult[] result =
            new NIExtentUsageResult[id.length];
        for (int i = 0; i < id.length; i++) {
            result[i] = queryExtentUsage(id[i]);
        }
        return result;
    }

    /**
     * Extent pools map to the segment pool resource class; this form passes a null selection
     * string.
     */
    public NIConfigQueryResult getExtentPools(NIESSID id) throws NIServerException {
        return executeQuery("IBM.EssSegmentPool", null, new NIExtentPoolConverter());
    }

    /**
     * Restricts the extent pool query to the given IDs.
     */
    public NIConfigQueryResult getExtentPools(NIExtentPoolID[] ids) throws NIServerException {
        return executeQuery("IBM.EssSegmentPool", createIdQueryString(ids,
            new NIExtentPoolConverter()), new NIExtentPoolConverter());
    }

    /**
     * Delegates extent pool creation to executeCreate.
     */
    public NIConfigCreatedResult createExtentPool(NIExtentPool ep) throws NIServerException {
        return executeCreate("IBM.EssSegmentPool", ep, new NIExtentPoolConverter());
    }

    /**
     * Sends one delete per extent pool ID, with results in input order.
     */
    public NIConfigResult[] deleteExtentPool(NIExtentPoolID[] ids) throws NIServerException {
        NIConfigResult[] results = new NIConfigResult[ids.length];
        for (int i = 0; i < ids.length; i++) {
            results[i] = executeDelete("IBM.EssSegmentPool", ids[i], new NIExtentPoolConverter());
        }
        return results;
    }

    /**
     * Sends one modify per extent pool, with results in input order.
     */
    public NIConfigResult[] modifyExtentPool(NIExtentPool[] eps) throws NIServerException {
        NIConfigResult[] results = new NIConfigResult[eps.length];
        for (int i = 0; i < eps.length; i++) {
            results[i] =
                executeModify("IBM.EssSegmentPool", eps[i], new NIExtentPoolConverter());
        }
        return results;
    }

    /**
     * Runs the "queryExtentAvailability" action on one extent pool and asks for an
     * NIExtentAvailabilityResultImpl.
     */
    public NIExtentAvailabilityResult queryExtentAvailability(NIExtentPoolID id)
        throws NIServerException {
        NIExtentPoolConverter converter = new NIExtentPoolConverter();
        return (NIExtentAvailabilityResult)executeQueryAction("IBM.EssSegmentPool", id, converter,
            "queryExtentAvailability", converter.toQueryExtentAvailabilityAction(),
            NIExtentAvailabilityResultImpl.class);
    }

    /**
     * Runs the "queryRankExtents" action on one volume and asks for an
     * NIQueryRankExtentsResultImpl.
     */
    public NIQueryRankExtentsResult queryRankExtents(NIVolumeID volumeID)
        throws NIServerException {
        NIVolumeConverter converter = new NIVolumeConverter();
        return (NIQueryRankExtentsResult)executeQueryAction("IBM.EssLogicalVolume", volumeID, converter,
            "queryRankExtents", converter.toQueryRankExtentsAction(),
            NIQueryRankExtentsResultImpl.class);
    }

    /**
     * Shares one converter but sends a separate "queryExtentSummary" action per volume, with
     * results[i] for volumes[i].
     */
    public NIExtentSummaryResult[] queryExtentSummary(NIVolumeID[] volumes)
        throws NIServerException {
        NIVolumeConverter converter = new NIVolumeConverter();
        NIExtentSummaryResult[] results = new NIExtentSummaryResult[volumes.length];
        for (int i = 0; i < volumes.length; i++) {
            results[i] =
                (NIExtentSummaryResult)executeQueryAction("IBM.EssLogicalVolume", volumes[i], converter,
                    "queryExtentSummary", converter.toQueryExtentSummaryAction(),
                    NIExtentSummaryResultImpl.class);
        }

        return results;
    }

    /**
     * Always throws NIUnsupportedException.
     */
    public NIConfigResult getFBVolumeFormatStatus(NIESSID id)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException {
        throw new NIUnsupportedException("Method not supported in 2105.");
    }

    /**
     * Unlike the volume-group queries, this sends a payload built by toQueryVolumeMapAction with
     * its "getVolumeMap" action.
     */
    public NIVolumeMapQueryResult getVolumeMap(NIVolumeGroupID id)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException {
        NIVolumeGroupConverter converter = new NIVolumeGroupConverter();
        return (NIVolumeMapQueryResult)executeQueryAction("IBM.EssVolumeGroup", id, converter,
            "getVolumeMap", converter.toQueryVolumeMapAction(),
            NIVolumeMapQueryResultImpl.class);
    }

    /**
     * The key string is passed into the "installLICFeatureKey" action payload on the storage
     * facility image.
     */
    public NIConfigResult installFeatureKey(NIESSID essID, String key) throws NIServerException {
        NIESSConverter converter = new NIESSConverter();
        return executeAction("IBM.EssStorageFacilityImage", essID, converter, "installLICFeatureKey",
            converter.toInstallLICFeatureKeyAction(key));
    }

    /**
     * Runs the "queryLICFeatureKeys" action on the storage facility image and asks for an
     * NIQueryLICFeatureKeysResultImpl.
     */
    public NIQueryLICFeatureKeysResult queryFeatureKeys(NIESSID essID)
        throws NIServerException {
        NIESSConverter converter = new NIESSConverter();
        return (NIQueryLICFeatureKeysResult)executeQueryAction("IBM.EssStorageFacilityImage", essID, converter,
            "queryLICFeatureKeys", converter.toQueryLICFeatureKeysAction(),
            NIQueryLICFeatureKeysResultImpl.class);
    }

    /**
     * Uses a class-level action scoped by the volume's ESS ID to find the IDs of the groups that
     * contain the volume, then loads those groups and their maps or masks through
     * getVolumeGroups(NIVolumeGroupID[]).
     */
    public NIConfigQueryResult getVolumeGroups(NIVolumeID id)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException {
        NIVolumeGroupConverter converter = new NIVolumeGroupConverter();
        NIQueryVolumeGroupResult result =
            (NIQueryVolumeGroupResult)executeQueryClassAction("IBM.EssVolumeGroup", id.getESS(),
                converter, "queryVolumeGroups", converter.toQueryVolumeGroupsVolumes(id),
                NIQueryVolumeGroupResultImpl.class);
        // A failed lookup is returned as an unsuccessful result with a null resource list and the
        // lookup's code.
        if (result.getCode() != 0)
            return new NIConfigQueryResultImpl(null, false, result.getCode());
        // When no group contains the volume, an empty successful result is built, and no group
        // query is made.
        if (result.getVolumeGroupIDs().length == 0) {
            return new NIConfigQueryResultImpl(new Vector(), true, result.getCode());
        }
        return getVolumeGroups(result.getVolumeGroupIDs());
    }
    
    /**
     * Hands the query to the static NIQueryVolSerAgent.queryVolumeSerial and none of the execute
     * helpers are used.
     */
    public  NIQueryVolumeSerialResult queryVolumeSerial(NILSSID id)
     throws NIUnavailableServerException,
      NIServerException,
      NIUnsupportedException,
      NIUnauthorizedServerException {
           return NIQueryVolSerAgent.queryVolumeSerial(id);
       }
}
