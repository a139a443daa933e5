/*
 * Declares the calls that act on a copy services session, named by an LSS and a session ID. Each
 * call takes an array of NISession options and answers with an NISessionResult. One call handles
 * the session itself and two overloads handle its member volumes. Every call can fail with the
 * same four server-side exceptions.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NISessionResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NISessionID;
import com.ibm.storage.ess.ni.option.NISession;

/**
 * Copy services sessions of an LSS and their member volumes. A client calls these methods through
 * commands; the session service agent of the storage image runs them.
 */
public interface NISessionService
{
    public NISessionResult manageSession(NILSSID LSS, NISessionID sessionID, NISession[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Member volumes are named one by one by their numbers within the LSS.
     */
    public NISessionResult manageMemberSession(NILSSID LSS, NISessionID sessionID, int[] volumeNumbers, NISession[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Member volumes are named by a first and a last volume number instead of a list.
     */
    public NISessionResult manageMemberSession(NILSSID LSS, NISessionID sessionID, int firstVolumeNumber, int lastVolumeNumber, NISession[] options) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
}
