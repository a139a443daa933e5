/*
 * Declares the calls that fetch performance statistics for four kinds of resource: logical
 * volumes, I/O ports, ranks and extent pools. Each kind has two overloads: one takes an array of
 * that kind's IDs, the other takes one broader ID (an NILSSID for volumes, an NIESSID for the
 * rest). Both overloads return an array of that kind's result type. Every method declares the
 * unavailable, server, unsupported and unauthorized exceptions.
 */
package com.ibm.storage.ess.ni.services;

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

/**
 * Performance statistics of volumes, I/O ports, ranks and extent pools. A client calls these
 * methods through commands; the performance service agent of the storage image runs them.
 */
public interface NIPerformanceService
{
    public NIVolumePerformanceResult[] queryLogicalVolumePerformance(NIVolumeID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Volumes are the only kind here scoped by an LSS rather than by the whole image.
     */
    public NIVolumePerformanceResult[] queryLogicalVolumePerformance(NILSSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIPortPerformanceResult[] queryIOPortPerformance(NIIOPortID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Image-wide form of the port query. The array overload above names individual ports by
     * NIIOPortID.
     */
    public NIPortPerformanceResult[] queryIOPortPerformance(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIRankPerformanceResult[] queryRankPerformance(NIRankID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Image-wide rank form. Like every overload here, it returns an array even though it takes a
     * single ID.
     */
    public NIRankPerformanceResult[] queryRankPerformance(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIExtentPoolPerformanceResult[] queryExtentPoolPerformance(NIExtentPoolID[] ids) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Image-wide extent pool form, paired with the ID-array overload above.
     */
    public NIExtentPoolPerformanceResult[] queryExtentPoolPerformance(NIESSID id) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
}
