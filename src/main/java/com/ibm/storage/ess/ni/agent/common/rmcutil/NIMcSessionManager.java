package com.ibm.storage.ess.ni.agent.common.rmcutil;

import com.ibm.rsct.rmcjni.McApi;
import com.ibm.rsct.util.CuException;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIConverterValues;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the RMC sessions of the agents by key. The local session reaches the resources of this
 * node; the remote session (opened on the management console) reaches the resources of the whole
 * management domain, such as the storage facility images.
 */
public class NIMcSessionManager
{
    private static final Logger logger = NILoggerFactory.getLogger(NIMcSessionManager.class);

    /**
     * Key of the session to the local RMC daemon.
     */
    public static final long localSession = 0;

    /**
     * Key of the session to the management domain.
     */
    public static final long remoteSession = 1;

    /**
     * Returned in place of a session handle when no session could be opened.
     */
    public static final long sessionClosed = -1;

    private static final Map<Long, NIMcSession> sessions = new HashMap<Long, NIMcSession>();

    private NIMcSessionManager()
    {
    }

    /**
     * Creates and opens the sessions. With localOnly, only the local session is made and the
     * remote key reaches the same local session.
     */
    public static synchronized void establishSessions(boolean localOnly)
    {
        NIMcSession local = new NIMcSession(null, NIConverterValues.MC_SESSION_OPTS);
        sessions.put(localSession, local);
        sessions.put(remoteSession, localOnly ? local : new NIMcSession(null, NIConverterValues.MC_SESSION_OPTS));
        for (Iterator<NIMcSession> it = sessions.values().iterator(); it.hasNext();)
        {
            NIMcSession session = it.next();
            try
            {
                session.getSessionHandle();
            }
            catch (CuException e)
            {
                logger.error("Unable to open RMC session: " + e.getErrorData().getErrorMessage());
                logger.throwable(e);
            }
        }
    }

    /**
     * The session of the key. Before establishSessions, a closed local session stands in for
     * every key.
     */
    public static synchronized NIMcSession getSession(long key)
    {
        NIMcSession session = sessions.get(key);
        if (session == null)
        {
            session = new NIMcSession(null, NIConverterValues.MC_SESSION_OPTS);
            sessions.put(key, session);
        }
        return session;
    }

    /**
     * Opens the session again; true when it is open afterwards.
     */
    public static synchronized boolean reEstablishSession(long key, NIMcSession session)
    {
        session.setOpen(false);
        try
        {
            session.getSessionHandle();
        }
        catch (CuException e)
        {
            logger.error("Unable to reopen RMC session " + key + ": " + e.getErrorData().getErrorMessage());
            return false;
        }
        sessions.put(key, session);
        return true;
    }

    /**
     * Ends every open session.
     */
    public static synchronized void stopAll()
    {
        for (Iterator<NIMcSession> it = sessions.values().iterator(); it.hasNext();)
        {
            NIMcSession session = it.next();
            if (session.isOpen())
            {
                try
                {
                    McApi.endSession(session.getSavedSessionHandle());
                }
                catch (CuException e)
                {
                    logger.throwable(e);
                }
                session.setOpen(false);
            }
        }
        sessions.clear();
    }
}
