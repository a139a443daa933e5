package com.ibm.storage.ess.ni.client.services;

import com.ibm.storage.ess.logging.Logger;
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
import com.ibm.storage.ess.ni.application.results.NIPinnedTrackDataResult;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeGroupResult;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeGroupUsageResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeMapQueryResult;
import com.ibm.storage.ess.ni.command.query.NILogicalConfigurationLSSQuery;
import com.ibm.storage.ess.ni.command.query.NILogicalConfigurationVolumeQuery;
import com.ibm.storage.ess.ni.communication.NICommunicationNotSupportedException;
import com.ibm.storage.ess.ni.communication.client.NICommunicationClient;
import com.ibm.storage.ess.ni.exception.NICopyServicesServerException;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.exception.NIResourceNotFoundServerException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedAccessException;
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
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

/**
 * Only the LSS and volume queries reach the device through the transport. Every other operation
 * always throws NIUnsupportedException, so callers must handle that exception rather than expect
 * an empty or failed result.
 */
public class NILogicalConfigurationServiceImpl implements NILogicalConfigurationService {

	/**
	 * Every supported query goes through this client, which is assigned only in the constructor.
	 * If it is null, construction still succeeds, and each supported query fails with
	 * NullPointerException when it calls send.
	 */
	private NICommunicationClient transport;
	/**
	 * The logger is keyed to the service interface, not to this implementation class.
	 */
	private final static Logger logger = NILoggerFactory
			.getLogger(NILogicalConfigurationService.class);


	/**
	 * The client is stored as given. Its state and lifecycle belong to the caller.
	 */
	public NILogicalConfigurationServiceImpl(NICommunicationClient client) {
		transport = client;
	}

	/**
	 * Retrieves a list of LSS for this System.
	 *
	 * @return lssArray - array of logical subsystems for this storage facility.
	 */
	public NIConfigQueryResult getLogicalSubsystems(NIESSID systemId)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NILogicalConfigurationLSSQuery request = null;
		NILogicalConfigurationLSSQuery res = null;
		request = new NILogicalConfigurationLSSQuery(systemId);

		try {
			// The reply must be an NILogicalConfigurationLSSQuery, or the cast throws
			// ClassCastException. Any exception from send other than the five caught below
			// propagates to the caller unchanged.
			res = (NILogicalConfigurationLSSQuery) transport.send(request);
		} catch (NIUnauthorizedAccessException e) {
		  // The caught exception is not attached as a cause. The caller sees only a new
		  // NIUnauthorizedServerException built with the fixed argument 2.
		  throw new NIUnauthorizedServerException(2);
		} catch (NICommunicationNotSupportedException e) {
			// A transport that cannot carry this request is reported as NIUnsupportedException,
			// the same type the unsupported operations in this class throw.
			throw new NIUnsupportedException();
		} catch (NIParameterInvalidServerException e) {
			// Invalid-parameter, copy-services and resource-not-found failures are returned, not
			// thrown: the result has null data, a false flag and a different code for each cause.
			// Callers must check the flag before reading the data, and must compare the exact code
			// to tell the three causes apart.
			return new NIConfigQueryResultImpl(null, false, -1099694077L);
		} catch (NICopyServicesServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694076L);
		} catch (NIResourceNotFoundServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694075L);
		}

		// The data is read from the reply returned by send, not from the request object that was
		// sent.
		return res.getResults();
	}
	
	/**
	 * Retrieves a list of LSS for this System.
	 *
	 * @return lssArray - array of logical subsystems for this storage facility.
	 */
	public NIConfigQueryResult getLogicalSubsystems(NIESSID systemId,
			  NIDeviceType devicetype)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NILogicalConfigurationLSSQuery request = null;
		NILogicalConfigurationLSSQuery res = null;
		// The device type is passed into the query so the request can be narrowed by it. Error
		// handling matches the NIESSID-only overload.
		request = new NILogicalConfigurationLSSQuery(systemId, devicetype);

		try {
			// Same rules as the first overload: the reply must be an
			// NILogicalConfigurationLSSQuery, and other exceptions propagate.
			res = (NILogicalConfigurationLSSQuery) transport.send(request);
		} catch (NIUnauthorizedAccessException e) {
		  throw new NIUnauthorizedServerException(2);
		} catch (NICommunicationNotSupportedException e) {
			throw new NIUnsupportedException();
		} catch (NIParameterInvalidServerException e) {
			// The same three codes as the first overload, so callers can check results from either
			// overload the same way.
			return new NIConfigQueryResultImpl(null, false, -1099694077L);
		} catch (NICopyServicesServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694076L);
		} catch (NIResourceNotFoundServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694075L);
		}

		return res.getResults();
	}

	/**
	 * Retrieves a list of LSS for this System.
	 *
	 * @return lssArray - array of logical subsystems for this storage facility.
	 */
	public NIConfigQueryResult getLogicalSubsystems(NILSSID[] lssIdArray)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NILogicalConfigurationLSSQuery request = null;
		NILogicalConfigurationLSSQuery res = null;
		// The query is built from the given LSS IDs, not from a system ID. An empty or null array
		// is passed on as is; how it is answered depends on the query and the transport.
		request = new NILogicalConfigurationLSSQuery(lssIdArray);

		try {
			res = (NILogicalConfigurationLSSQuery) transport.send(request);
		} catch (NIUnauthorizedAccessException e) {
		  throw new NIUnauthorizedServerException(2);
		} catch (NICommunicationNotSupportedException e) {
			throw new NIUnsupportedException();
		} catch (NIParameterInvalidServerException e) {
			// The same mapping of each caught exception to a failed result as the other LSS
			// overloads.
			return new NIConfigQueryResultImpl(null, false, -1099694077L);
		} catch (NICopyServicesServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694076L);
		} catch (NIResourceNotFoundServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694075L);
		}

		return res.getResults();
	}

	/**
	 * Retrieves a list of volumes for this System.
	 *
	 * @return volumeArray - array of volumes for this storage facility. If the
	 *         facility has no volumes, this returns either an empty array or
	 *         null
	 */
	public NIConfigQueryResult getVolumes(NIESSID systemId)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NILogicalConfigurationVolumeQuery request = null;
		NILogicalConfigurationVolumeQuery res = null;
		// Volume queries follow the same pattern as the LSS queries, using
		// NILogicalConfigurationVolumeQuery for both the request and the cast reply.
		request = new NILogicalConfigurationVolumeQuery(systemId);

		try {
			res = (NILogicalConfigurationVolumeQuery) transport.send(request);
		} catch (NIUnauthorizedAccessException e) {
		  throw new NIUnauthorizedServerException(2);
		} catch (NICommunicationNotSupportedException e) {
			throw new NIUnsupportedException();
		} catch (NIParameterInvalidServerException e) {
			// These result codes are the same values the LSS queries use, so one check works for
			// both query kinds.
			return new NIConfigQueryResultImpl(null, false, -1099694077L);
		} catch (NICopyServicesServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694076L);
		} catch (NIResourceNotFoundServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694075L);
		}

		return res.getResults();
	}

	/**
	 * Retrieves a list of volumes for this System.
	 *
	 * @return volumeArray - array of volumes for this storage facility. If the
	 *         facility has no volumes, this returns either an empty array or
	 *         null
	 */
	public NIConfigQueryResult getVolumes(NIESSID systemId,
			NIDeviceType volumetype) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException {
		NILogicalConfigurationVolumeQuery request = null;
		NILogicalConfigurationVolumeQuery res = null;
		// The volume type is passed into the query. Error handling matches getVolumes(NIESSID).
		request = new NILogicalConfigurationVolumeQuery(systemId, volumetype);

		try {
			res = (NILogicalConfigurationVolumeQuery) transport.send(request);
		} catch (NIUnauthorizedAccessException e) {
		  throw new NIUnauthorizedServerException(2);
		} catch (NICommunicationNotSupportedException e) {
			throw new NIUnsupportedException();
		} catch (NIParameterInvalidServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694077L);
		} catch (NICopyServicesServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694076L);
		} catch (NIResourceNotFoundServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694075L);
		}

		return res.getResults();
	}

	/**
	 * Retrieves a list of volumes for this System.
	 *
	 * @return volumeArray - array of volumes for this storage facility. If the
	 *         facility has no volumes, this returns either an empty array or
	 *         null
	 */
	public NIConfigQueryResult getVolumes(NILSSID lssId)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NILogicalConfigurationVolumeQuery request = null;
		NILogicalConfigurationVolumeQuery res = null;
		// Scopes the volume query to one LSS. Combining an LSS with a device type goes to a
		// different overload, and that one always throws.
		request = new NILogicalConfigurationVolumeQuery(lssId);

		try {
			// The reply must be an NILogicalConfigurationVolumeQuery, or the cast throws
			// ClassCastException.
			res = (NILogicalConfigurationVolumeQuery) transport.send(request);
		} catch (NIUnauthorizedAccessException e) {
		  throw new NIUnauthorizedServerException(2);
		} catch (NICommunicationNotSupportedException e) {
			throw new NIUnsupportedException();
		} catch (NIParameterInvalidServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694077L);
		} catch (NICopyServicesServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694076L);
		} catch (NIResourceNotFoundServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694075L);
		}

		return res.getResults();
	}

	/**
	 * Retrieves a list of volumes for this System.
	 *
	 * @return volumeArray - array of volumes for this storage facility. If the
	 *         facility has no volumes, this returns either an empty array or
	 *         null
	 */
	public NIConfigQueryResult getVolumes(NIVolumeID[] volumeIdArray)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NILogicalConfigurationVolumeQuery request = null;
		NILogicalConfigurationVolumeQuery res = null;
		// The query is built from the given volume IDs. Error handling is the same as the other
		// getVolumes overloads.
		request = new NILogicalConfigurationVolumeQuery(volumeIdArray);

		try {
			res = (NILogicalConfigurationVolumeQuery) transport.send(request);
		} catch (NIUnauthorizedAccessException e) {
		  throw new NIUnauthorizedServerException(2);
		} catch (NICommunicationNotSupportedException e) {
			throw new NIUnsupportedException();
		} catch (NIParameterInvalidServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694077L);
		} catch (NICopyServicesServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694076L);
		} catch (NIResourceNotFoundServerException e) {
			return new NIConfigQueryResultImpl(null, false, -1099694075L);
		}

		return res.getResults();
	}

	/**
	 * Retrieves a list of array sites for this System.
	 *
	 * @return array sites array - array of array sites for this storage
	 *         facility
	 */
	public NIConfigQueryResult getArraySites(NIESSID systemId)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		// Always throws, so a caller cannot tell "no array sites" from "not supported" by looking
		// at a result.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves a list of array sites for this System.
	 *
	 * @return array sites array - array of array sites for this storage
	 *         facility
	 */
	public NIConfigQueryResult getArraySites(NIArraySiteID[] idArray)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves a list of arrays for this System.
	 *
	 * @return arrays array - array of arrays for this storage facility
	 */
	public NIConfigQueryResult getArrays(NIESSID systemId)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves a list of arrays for this System.
	 *
	 * @return arrays array - array of arrays for this storage facility
	 */
	public NIConfigQueryResult getArrays(NIArrayID[] idArray)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Creates a new array for the array site supplied in the NIArray.
	 *
	 * @return NIConfigCreatedResult result of operation
	 */
	public NIConfigCreatedResult createArray(NIArray array)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		// Always throws before any request is built, so nothing is sent to the device.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Deletes a given array.
	 *
	 * @return NIConfigResult result of operation
	 */
	public NIConfigResult deleteArray(NIArrayID id)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves a list of ranks for this System.
	 *
	 * @return ranks array - array of ranks for this storage facility
	 */
	public NIConfigQueryResult getRanks(NIESSID systemId)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves a list of ranks for this System.
	 *
	 * @return ranks array - array of ranks for this storage facility
	 */
	public NIConfigQueryResult getRanks(NIRankID[] idArray)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Creates a new rank.
	 *
	 * @return NIConfigCreatedResult result of operation
	 */
	public NIConfigCreatedResult createRank(NIRank rank)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		// Always throws before any request is built, so nothing is sent to the device.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Deletes the given ranks.
	 *
	 * @return NIConfigResult result of operation
	 */
	public NIConfigResult[] deleteRank(NIRankID[] ids)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves extent usage on a rank.
	 *
	 * @return query result
	 */
	public NIExtentUsageResult queryExtentUsage(NIRankID rankID)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves extent usage on ranks.
	 *
	 * @return query results array
	 */
	public NIExtentUsageResult[] queryExtentUsage(NIRankID[] rankIDs)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}


    /**
     * Requests a temporary reservation on the resource
     *
     * @return NIConfigResult result of operation
     */
    public NIConfigResult reserveRank(NIRankID id) throws NIUnavailableServerException,
            NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        // No reservation is made, so there is never anything for releaseRank to undo.
        throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Removes a saved reservation on the resource
     *
     * @return NIConfigResult result of operation
     */
    public NIConfigResult releaseRank(NIRankID id) throws NIUnavailableServerException,
            NIServerException, NIUnsupportedException, NIUnauthorizedServerException {
        // Always throws, whether or not reserveRank was called before.
        throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

	/**
	 * Retrieves a list of extent pools for this System.
	 *
	 * @return extentpools - array of extent pools for this storage facility
	 */
	public NIConfigQueryResult getExtentPools(NIESSID systemId)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		// Always throws, for both the system-wide and the ID-array forms of the extent pool query.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves a list of extent pools for this System.
	 *
	 * @return extentpools - array of extent pools for this storage facility
	 */
	public NIConfigQueryResult getExtentPools(NIExtentPoolID[] extentPoolID)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Creates a new extent pool.
	 *
	 * @return NIConfigCreatedResult result of operation
	 */
	public NIConfigCreatedResult createExtentPool(NIExtentPool extentPoolArray)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Deletes the given extent pools.
	 *
	 * @return NIConfigResult result of operation
	 */
	public NIConfigResult[] deleteExtentPool(NIExtentPoolID[] extentPoolIDArray)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Modifies the given extent pools.
	 *
	 * @return NIConfigResult result of operation
	 */
	public NIConfigResult[] modifyExtentPool(NIExtentPool[] extentPoolArray)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieve extent availability on an extent pool.
	 *
	 * @return available extents
	 */
	public NIExtentAvailabilityResult queryExtentAvailability(NIExtentPoolID extentPool)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		// Always throws, whatever the pool ID, including null.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Obtains details about the extents for a specified volume
	 *
	 * @return array of details about the extents for a specified volume
	 */
	public NIQueryRankExtentsResult queryRankExtents(NIVolumeID volID)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Assign a set of ranks to the specified extent pool
	 *
	 * @return NIConfigResult result of operation
	 */
	public NIConfigResult[] assignRanks(NIExtentPool extentPool, NIRankID[] rankIDs)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Unassign the specified ranks from the previously assigned extent pool
	 *
	 * @return NIConfigResult result of operation
	 */
	public NIConfigResult[] unassignRanks(NIRankID[] rankIDs)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

    /**
     * Retrieves a list of volumes for this System.
     *
     * @return volumeArray - array of volumes for this storage facility
     */
    public NIConfigQueryResult getVolumes(NILSSID lssid, NIDeviceType volumetype)
    		throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
        // Unlike the other getVolumes overloads, this one never reaches the transport. Adding a
        // device type to an LSS-scoped volume query turns a working call into an exception.
        throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Creates an array of volumes.
     *
     * @return volumeResults result of operation
     */
    public NIConfigCreatedResult[] createVolumes(NIVolume[] volumes)
        throws NIUnavailableServerException, NIServerException,
        NIUnsupportedException, NIUnauthorizedServerException{

		// Always throws, whatever the array contents, including null or empty.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");

    }

    /**
     * Creates an array of Alias volumes.
     * @param volumes
     * @return volumeResults result of operation
     * @throws NIUnavailableServerException
     * @throws NIServerException
     * @throws NIUnsupportedException
     * @throws NIUnauthorizedServerException
     */
    public NIConfigCreatedResult[] createAliasVolumes(NIVolume[] volumes)
    		throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
    	// Always throws, just like createVolumes.
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Queries the pinned tracks of a volume.
     *
     * @return NIPinnedTrackDataResult result of operation
     */
    public NIPinnedTrackDataResult queryPinnedTracks(NIVolumeID id, final int pageNumber,
            final int pageSize) throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {
		// The page number and page size are never checked, because the method throws before using
		// them.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Obtains extent summary for a set of volumes on the storage facility.
     *
     * @param volids Set of volume IDs for query
     * @return NIExtentSummaryResult[] result of operation
     */
    public NIExtentSummaryResult[] queryExtentSummary(NIVolumeID[] volids)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Deletes the given volumes.
     *
     * @param ids
     * @return NIConfigResult result of operation
     */
    public NIConfigResult[] deleteVolumes(NIVolumeID[] ids)
            throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
    	// Always throws before any volume is touched, so a partial delete cannot happen.
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Modifies the given volume objects.
     *
     * @return NIConfigResult result of operation
     */
    public NIConfigResult[] modifyVolumes(NIVolume[] volume)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Create a new logical subsystem. Returns a logical subsystem created with a new
     * identifier
     */
    public NIConfigCreatedResult createLogicalSubsystem(NILSS lssDescriptor)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {

    	// Always throws, so no new LSS identifier is ever returned.
    	throw new NIUnsupportedException("Unsupported for this ESS Model.");

    }

    /**
     * Delete the logical subsystems whose ids are given
     */
    public NIConfigResult[] deleteLogicalSubsystems(NILSSID[] subsystemIds)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {

	    	throw new NIUnsupportedException("Unsupported for this ESS Model.");

    }

    /**
     * Modify details of a logical subsystem to the given descriptors
     */
    public NIConfigResult[] modifyLogicalSubsystems(NILSS[] subsystemDescriptiors)
            throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
            NIUnauthorizedServerException {

	    	throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

	/**
	 * Retrieves a list of address groups for this storage facility image.
	 *
	 * @return addressGroups - array of address groups for this storage facility
	 */
	public NIConfigQueryResult getAddressGroups(NIESSID systemId)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

			// Always throws, for both the system-wide and the ID-array forms of the address group
			// query.
			throw new NIUnsupportedException("Unsupported for this ESS Model.");

	}

	/**
	 * Retrieves a list of address groups for this storage facility image.
	 *
	 * @return addressGroups - array of address groups for this storage facility
	 */
	public NIConfigQueryResult getAddressGroups(NIAddressGroupID[] agids)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

			throw new NIUnsupportedException("Unsupported for this ESS Model.");

	}

	/**
	 * Retrieves a list of volume groups for this storage facility image.
	 *
	 * @return volumeGroups - array of volume groups for this storage facility
	 */
	public NIConfigQueryResult getVolumeGroups(NIESSID systemId)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

		// All three getVolumeGroups overloads always throw.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves a volume group for the specified volume
	 *
	 * @return volumeGroups - array with either a single volume group or null for
	 *         the specified volume
	 */
	public NIConfigQueryResult getVolumeGroups(NIVolumeID volID)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

		// Always throws, so the single-group-or-null result described above never occurs here.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Retrieves a list of volume groups for this storage facility image.
	 *
	 * @return volumeGroups - array of volume groups for this storage facility
	 */
	public NIConfigQueryResult getVolumeGroups(NIVolumeGroupID[] vgids)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
	}

	/**
	 * Create a volume group.
	 *
	 * @return NIConfigCreatedResult
	 */
	public NIConfigCreatedResult createVolumeGroup(NIVolumeGroup vg)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

		throw new NIUnsupportedException("Unsupported for this ESS Model.");

	}

	/**
	 * Deletes a volume group
	 *
	 * @return NIConfigResult
	 */
	public NIConfigResult deleteVolumeGroup(NIVolumeGroupID vgid)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

		throw new NIUnsupportedException("Unsupported for this ESS Model.");

	}

	/**
	 * Modifies a volume group
	 *
	 * @return NIConfigResult
	 */
	public NIConfigResult modifyVolumeGroup(NIVolumeGroup vg)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

		throw new NIUnsupportedException("Unsupported for this ESS Model.");

	}

	/**
	 * Query volume group usage.
	 *
	 * @return NIVolumeGroupUsageResult
	 */
	public NIVolumeGroupUsageResult queryVolumeGroupUsage(NIVolumeGroupID vgid,
			int startIndex, int endIndex)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

		// The start and end indexes are never checked, because the method throws first.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");

	}

    /**
     * Obtains details about the volumes on a rank.
     *
     * @param rankID the rank for which the information is needed
     * @return list of volumes on rank
     */
    public NIConfigQueryResult queryVolumes(NIRankID rankID)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Test if Fixed Block volume format is complete
     *
     * @return NIConfigResult result of operation
     */
    public NIConfigResult getFBVolumeFormatStatus(NIESSID id)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {
		// Always throws, so callers cannot poll format status through this class.
		throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }

    /**
     * Obtains details about a volume map.
     *
     * @param id NIVolumeGroupID
     * @return NIVolumeMapQueryResult
     */
    public NIVolumeMapQueryResult getVolumeMap(NIVolumeGroupID id)
            throws NIUnavailableServerException, NIServerException,
            NIUnsupportedException, NIUnauthorizedServerException {

        // Always throws, whatever volume group ID is passed.
        throw new NIUnsupportedException("Unsupported for this ESS Model.");

    }

	/**  Install Feature Key called.  This method is not implemented */
	public NIConfigResult installFeatureKey(NIESSID id, String key)
			throws NIUnavailableServerException, NIServerException,
					NIUnsupportedException, NIUnauthorizedServerException {

		// The message text differs from the model message used elsewhere. Callers that match on
		// the message must allow for both wordings.
		throw new NIUnsupportedException(" installFeatureKey not implemented");

	}

    /** Query Feature key called.  This method is not implemented */
    public NIQueryLICFeatureKeysResult queryFeatureKeys(NIESSID id)
    		throws NIUnavailableServerException,
                   NIServerException, NIUnsupportedException,
                   NIUnauthorizedServerException {

    	// Uses the same message style as installFeatureKey, not the model message.
    	throw new NIUnsupportedException(" queryFeatureKeys not implemented");

    }

    /** Replaced by getVolumeGroups() */
    public NIQueryVolumeGroupResult queryVolumeGroups(NIESSID systemID, NIVolumeID VolId)
    	   throws NIUnavailableServerException, NIServerException,
               NIUnsupportedException, NIUnauthorizedServerException {
    	// The getVolumeGroups overloads named in this message also throw NIUnsupportedException in
    	// this class.
    	throw new NIUnsupportedException(" queryVolumeGroups not implemented, pls use getVolumeGroup");

    }

    /** Get Volume Serial Number not supported for this model */
    public NIQueryVolumeSerialResult queryVolumeSerial(NILSSID systemID)
                                                       throws NIUnavailableServerException, NIServerException,
                                                              NIUnsupportedException, NIUnauthorizedServerException {
      // Always throws, whatever LSS ID is passed.
      throw new NIUnsupportedException("Unsupported for this ESS Model.");
    }
}
