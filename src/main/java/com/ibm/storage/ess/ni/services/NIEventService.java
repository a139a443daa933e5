package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;

/**
 * Subscription of a client's listeners to the events of the server. A listener receives the
 * events of the types named by the listener interfaces it implements. Each call answers whether
 * the listener was added (removed).
 */
public interface NIEventService
{
    public boolean addListener(NIEventListener listener) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public boolean removeListener(NIEventListener listener) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
}
