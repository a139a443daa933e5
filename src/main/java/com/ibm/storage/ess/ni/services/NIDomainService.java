/*
 * Declares domain-level management calls. They read and modify the storage plex, storage
 * facilities and ESSs, switch power and force things offline, get and set the calendar of an ESS,
 * and report the management level and harvest progress. One call starts a remote support VPN.
 * Queries return NIConfigQueryResult and changes return NIConfigResult, while the calendar,
 * version, progress and VPN calls use their own types. Every method declares the same four checked
 * exceptions. Many queries are overloaded to narrow the scope from everything, to an ID array, to
 * a single ID or to a parent ID.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.resource.NIVersion;
import com.ibm.storage.ess.ni.application.results.NICalendarResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIVPNResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;

import java.util.Calendar;

public interface NIDomainService
{
    /**
     * Interface fields are implicitly static and final. Because these are compile-time constants,
     * their values are copied into calling classes when those are compiled, so changing them means
     * recompiling the callers. initiateRemoteSupportVPN is the only method here that takes an int
     * selector.
     */
    public static final int HMC1 = 1;
    public static final int HMC2 = 2;
    /**
     * The form with no argument has no scope. The overload below scopes the same query by NIESSID.
     */
    public NIConfigQueryResult getStoragePlex() throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getStoragePlex(NIESSID essID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult modifyStoragePlex(NIStoragePlex sp) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getStorageFacilities() throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * This form takes an array of facility IDs, while getStorageFacility below takes exactly one.
     */
    public NIConfigQueryResult getStorageFacilities(NIStorageFacilityID [] sfIDs) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getStorageFacility(NIStorageFacilityID sfID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult modifyStorageFacility(NIStorageFacility sf) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult manualPowerOn(NIStorageFacility sf) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult manualPowerOff(NIStorageFacility sf) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult requestPowerControlMode(NIStorageFacilityID sfID, NISFPowerControlMode powerControlMode) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * forceOffline is overloaded. This form takes a whole NIStorageFacility, and the later form
     * takes only an NIESSID.
     */
    public NIConfigResult forceOffline(NIStorageFacility sf) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getESSs() throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getESSs(NIESSID [] essIDs) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getESSs(NIStorageFacilityID sfID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult modifyESS(NIESS ess) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;


    /**
     * Has no parameters, like the getESSs form without arguments above, and returns the same
     * NIConfigQueryResult type.
     */
    public NIConfigQueryResult getAllESS() throws
    	NIUnavailableServerException,
    	NIServerException,
    	NIUnsupportedException,
    	NIUnauthorizedServerException;
    
    public NIConfigResult forceOffline(NIESSID essID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICalendarResult getCalendar(NIESSID essID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Takes a java.util.Calendar and answers with an NICalendarResult, the same type getCalendar
     * returns.
     */
    public NICalendarResult setCalendar(NIESSID essID, Calendar calendar) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIVersion getManagementLevel() throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The only method here that returns a primitive. Progress comes back as a bare int, not
     * wrapped in a result object.
     */
    public int getHarvestProgress(NIESSID essID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
    
    /**
     * HmcType is a plain int, so the signature does not limit it to HMC1 or HMC2.
     */
    public NIVPNResult initiateRemoteSupportVPN(int HmcType) throws
		NIUnavailableServerException,
		NIServerException,
		NIUnsupportedException,
		NIUnauthorizedServerException;
    
    /**
     * This string matches the name of initiateRemoteSupportVPN exactly. Renaming one without the
     * other breaks that match.
     */
    public static final String INITIATE_REMOTE_SUPPORT_VPN = "initiateRemoteSupportVPN";
}
