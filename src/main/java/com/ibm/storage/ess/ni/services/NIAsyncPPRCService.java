/*
 * Declares the calls a caller uses to run an asynchronous PPRC session and read its state. The
 * interface keeps no state, and the implementation the caller holds answers every call.
 * Master-side control calls take a session ID, the master LSS, an array of master-to-subordinate
 * pairs and an options array, and they return an NIAsyncPPRCResult. Subordinate calls name the
 * master by its NIESSID and take no pair array. Query calls return status types and take their own
 * option arrays. Every method declares the unavailable, server and unsupported exceptions, and all
 * but queryXDCIncrementStatus also declare the unauthorized exception.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCResult;
import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCStatus;
import com.ibm.storage.ess.ni.application.results.NIXDCIncrementStatus;
import com.ibm.storage.ess.ni.application.results.NIXDCOutOfSyncStatus;
import com.ibm.storage.ess.ni.application.results.NIXDCSessionStatus;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NISessionID;
import com.ibm.storage.ess.ni.option.NIAsyncPPRC;
import com.ibm.storage.ess.ni.option.NIXDCQueryIncr;
import com.ibm.storage.ess.ni.option.NIXDCQueryOOS;
import com.ibm.storage.ess.ni.option.NIXDCQuerySession;

/**
 * Asynchronous PPRC operations on a session (start, pause, resume, terminate, subordinates) and
 * their queries. A client calls these methods through commands; the AsyncPPRC service agent of
 * the storage image runs them.
 */
public interface NIAsyncPPRCService
{
    /**
     * Besides the session, master and pair arguments, start takes three plain ints: consistLevel,
     * intervalTime and maxNumSyncCCW. The interface gives them no range, so the implementation
     * decides which values, including zero or negatives, it accepts.
     */
    public NIAsyncPPRCResult startAsyncPPRC(NISessionID sessionID, int consistLevel, int intervalTime, int maxNumSyncCCW, NILSSID masterLSSID, NIResourceIDPair[] masterSubordinateAssoc, NIAsyncPPRC[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Has the same parameter list as startAsyncPPRC, including the three int tuning values. The
     * shorter overload below omits those values.
     */
    public NIAsyncPPRCResult resumeAsyncPPRC(NISessionID sessionID, int consistLevel, int intervalTime, int maxNumSyncCCW, NILSSID masterLSSID, NIResourceIDPair[] masterSubordinateAssoc, NIAsyncPPRC[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Overload without consistLevel, intervalTime and maxNumSyncCCW. This interface does not say
     * what values apply when they are left out; that rests with the implementation.
     */
    public NIAsyncPPRCResult resumeAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID, NIResourceIDPair[] masterSubordinateAssoc, NIAsyncPPRC[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Takes the same session, master LSS, pairs and options as the shorter resume overload, so a
     * pause and a later resume can be issued with identical arguments.
     */
    public NIAsyncPPRCResult pauseAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID, NIResourceIDPair[] masterSubordinateAssoc, NIAsyncPPRC[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIAsyncPPRCResult terminateAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID, NIResourceIDPair[] masterSubordinateAssoc, NIAsyncPPRC[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Has exactly the same parameters and result type as terminateAsyncPPRC. Only the method name
     * separates the two, so any difference in effect lies in the implementation.
     */
    public NIAsyncPPRCResult forceTerminateAsyncPPRC(NISessionID sessionID, NILSSID masterLSSID, NIResourceIDPair[] masterSubordinateAssoc, NIAsyncPPRC[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Subordinate calls are addressed by the subordinate LSS and name the master only by its
     * storage image ID. Unlike the master-side calls above, they take no pair array.
     */
    public NIAsyncPPRCResult startSubordinateAsyncPPRC(NISessionID sessionID, NILSSID subordinateLSSID, NIESSID masterESSID, NIAsyncPPRC[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIAsyncPPRCResult terminateSubordinateAsyncPPRC(NISessionID sessionID, NILSSID subordinateLSSID, NIESSID masterESSID, NIAsyncPPRC[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * This is the one method of this interface that leaves NIUnauthorizedServerException out of
     * its throws clause.
     */
    public NIXDCIncrementStatus queryXDCIncrementStatus(NISessionID sessionID, NILSSID lssID, NIXDCQueryIncr[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException;

    public NIXDCOutOfSyncStatus queryXDCOutOfSync(NISessionID sessionID, NILSSID lssID, NIXDCQueryOOS[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIXDCSessionStatus queryXDCSession(NISessionID sessionID, NILSSID lssID, NIXDCQuerySession[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Overload without a session ID, so the query is scoped only by the LSS and the options.
     */
    public NIXDCSessionStatus queryXDCSession(NILSSID lssID, NIXDCQuerySession[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Takes only an LSS ID, with no session or options. It returns NIAsyncPPRCStatus rather than
     * one of the XDC status types.
     */
    public NIAsyncPPRCStatus queryAsyncPPRC(NILSSID lssID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
}
