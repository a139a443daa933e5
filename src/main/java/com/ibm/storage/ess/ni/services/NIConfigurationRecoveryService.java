/*
 * Declares recovery operations on the configuration: unfencing volumes at several scopes and
 * repairing a rank. Every method returns an NIConfigResult and declares the same four checked
 * exceptions: NIUnavailableServerException, NIServerException, NIUnsupportedException and
 * NIUnauthorizedServerException. Callers can therefore handle errors from all of them in one way.
 * The unfenceVolumes overloads differ only in the identifier type that picks the scope.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSGroupID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

public interface NIConfigurationRecoveryService
{
    /**
     * Java picks among the three unfenceVolumes overloads at compile time, from the declared type
     * of the argument. The runtime class of the identifier does not change which scope is
     * requested.
     */
    NIConfigResult unfenceVolumes(NILSSID lssID) throws NIUnavailableServerException,
                                                        NIServerException,
                                                        NIUnsupportedException,
                                                        NIUnauthorizedServerException;

    NIConfigResult unfenceVolumes(NIAddressGroupID agID) throws NIUnavailableServerException,
                                                                NIServerException,
                                                                NIUnsupportedException,
                                                                NIUnauthorizedServerException;


    NIConfigResult unfenceVolumes(NILSSGroupID lssgID) throws NIUnavailableServerException,
                                                                NIServerException,
                                                                NIUnsupportedException,
                                                                NIUnauthorizedServerException;

    /**
     * This whole-ESS form has its own name, so it stays apart from the unfenceVolumes overloads
     * during overload resolution.
     */
    NIConfigResult unfenceAllVolumes(NIESSID essID) throws NIUnavailableServerException,
                                                            NIServerException,
                                                            NIUnsupportedException,
                                                            NIUnauthorizedServerException;

    /**
     * Singular form for one volume, next to the plural forms that take group or LSS identifiers.
     */
    NIConfigResult unfenceVolume(NIVolumeID volID) throws NIUnavailableServerException,
                                                            NIServerException,
                                                            NIUnsupportedException,
                                                            NIUnauthorizedServerException;


    /**
     * repairRank is the only method here that is not about unfencing, but it has the same result
     * type and exception list.
     */
    NIConfigResult repairRank(NIRankID rankID) throws NIUnavailableServerException,
                                                        NIServerException,
                                                        NIUnsupportedException,
                                                        NIUnauthorizedServerException;
}
