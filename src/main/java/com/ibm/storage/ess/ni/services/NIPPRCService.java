/*
 * Declares the calls that manage PPRC pairs and the paths between LSSs, and that query their
 * state. Pair calls (establish, suspend, terminate and the two consistency-group calls) take
 * arrays of NIResourceIDPair and return arrays of NICopyResult. Path calls take a source and a
 * target LSS and return a single NICopyResult. Relationship queries accept either a pair array or
 * a starting and ending volume ID. Every method declares the unavailable, server, unsupported and
 * unauthorized exceptions, and queryPPRCPath by LSS also declares
 * NIParameterInvalidServerException.
 */
package com.ibm.storage.ess.ni.services;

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
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.NIPPRCEstablish;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishPath;
import com.ibm.storage.ess.ni.option.NIPPRCRemovePath;
import com.ibm.storage.ess.ni.option.NIPPRCSuspend;
import com.ibm.storage.ess.ni.option.NIPPRCTerminate;

/**
 * PPRC (remote copy) operations: paths, pairs, consistency groups and their queries. A client
 * calls these methods through commands; the PPRC service agent of the storage image runs them.
 */
public interface NIPPRCService
{
    /**
     * Each pair call has its own option type (NIPPRCEstablish, NIPPRCSuspend, NIPPRCTerminate), so
     * the compiler rejects options passed to the wrong call.
     */
    public NICopyResult[] establish(NIResourceIDPair[] resources, NIPPRCEstablish[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult[] suspend(NIResourceIDPair[] resources, NIPPRCSuspend[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult[] terminate(NIResourceIDPair[] resources, NIPPRCTerminate[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Unlike removePath, this call also takes an array of NIPPRCCandidateConnection objects next
     * to its options.
     */
    public NICopyResult establishPath(NILSSID sourceLSS, NILSSID targetLSS, NIPPRCEstablishPath[] options, NIPPRCCandidateConnection[] connections) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult removePath(NILSSID sourceLSS, NILSSID targetLSS, NIPPRCRemovePath[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The consistency-group calls take only pairs, with no options array.
     */
    public NICopyResult[] resetConsistencyGroupLongBusy(NIResourceIDPair[] resources) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult[] freezeConsistencyGroup(NIResourceIDPair[] resources) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyServicesQueryResult queryRelationship(NIResourceIDPair[] resources) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Range overload that names a first and a last volume instead of listing pairs.
     */
    public NICopyServicesQueryResult queryRelationship(NIVolumeID startingVolume, NIVolumeID endingVolume) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Keyed by pairs, it returns an NIQueryOutOfSyncResult rather than the relationship query
     * type.
     */
    public NIQueryOutOfSyncResult queryCopyOutOfSync(NIResourceIDPair[] resources) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The ESCON and FCP variants share one signature and one result type; only the method name
     * selects which is queried.
     */
    public NICandidateConnectionResult queryESCONAvailableForPPRC(NILSSID sourceLSS, NILSSID targetLSS) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICandidateConnectionResult queryFCPAvailableForPPRC(NILSSID sourceLSS, NILSSID targetLSS) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NILogicalPathQueryResult queryPPRCPath(NIHostPortID[] sourcePorts) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * This is the one method of this interface that also declares
     * NIParameterInvalidServerException, so callers using the LSS form must handle it as well; the
     * port form above does not declare it.
     */
    public NILogicalPathQueryResult queryPPRCPath(NILSSID[] sourceLSS) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException,
        NIParameterInvalidServerException;

    /**
     * Takes no arguments and returns a plain NIResult.
     */
    public NIResult refreshESCONConnectivity() throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Has the same arguments and result type as queryRelationship, and the overload below mirrors
     * the range form. The shown signatures do not separate the two; only the method name does.
     */
    public NICopyServicesQueryResult syncQueryRelationship(NIResourceIDPair[] relationships) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyServicesQueryResult syncQueryRelationship(NIVolumeID startingVolume, NIVolumeID endingVolume) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
}
