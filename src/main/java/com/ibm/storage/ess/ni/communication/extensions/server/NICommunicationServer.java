/*
 * Tracks every client from token handout through connection, disconnection, reconnection and
 * cleanup. getNewToken or testOldToken supply a token, addConnectingClient registers a per-client
 * control block (NICCB) with its own executor, and completeClientConnection marks it CONNECTED or,
 * for a returning client, flushes what was queued while it was away. When disconnectClient keeps
 * client state, it attaches an NIClientDisconnection that queues responses and events and removes
 * the client if 15 minutes pass without a reconnect. The two send methods deliver directly when
 * connected and otherwise route into that queue. setESSNIServer must be called before clients
 * arrive, since executors, authentication and event unregistration all go through that server.
 */
package com.ibm.storage.ess.ni.communication.extensions.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.results.NIClientDescriptor;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogEntryImpl;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogFileHandler;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogTable;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogUtil;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.connection.NIConnectionFactory;
import com.ibm.storage.ess.ni.communication.extensions.NIHandler;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientUnavailableException;
import com.ibm.storage.ess.ni.communication.extensions.common.NICommunicationConstants;
import com.ibm.storage.ess.ni.communication.extensions.common.NIConnectionManager;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.NIClientAuthenticator;
import com.ibm.storage.ess.ni.security.NICommandAuthorizer;
import com.ibm.storage.ess.ni.server.common.NIServer;
import com.ibm.storage.ess.ni.util.NIQueue;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

/**
 * tracks clients
 * (creates them when they connect, manages disconnections, destroys them when connections fail  etc.)
 * chooses tokens for them
 * launches listener
 */
public class NICommunicationServer implements NIConnectionManager, NICommunicationConstants
{

    private static final Logger logger =
         NILoggerFactory.getLogger(NICommunicationServer.class);

    /**
     * Maps each NIClientConnectionToken to its NICCB; an entry exists from addConnectingClient
     * until a clearing disconnect or the cleanup timer removes it.
     */
    private NIClientTable clients;

    /**
     * Source of the random ints that become new tokens in getNewToken.
     */
    private Random rng = new SecureRandom();

    private NIConnectionServer connectionServer;

    private Vector  connectionStatusListenerList;

    /**
     * Gate for getNewToken and testOldToken: false until startup and again after shutdown, and
     * both refuse with NIUnavailableServerException while it is false.
     */
    private boolean   acceptConnections  = false;

    private NIServer                 essniServer            = null;
    private NIConnectionFactory      connectionFactory      = NIConnectionFactory.getConnectionFactory();

    private static NICommunicationServer  singleton                       = null;

    /**
     * Only used by send for commands, and only when the client connection reports
     * doesResponseACKs.
     */
    private NIResponseACKManager responseACKManager = null;

    /**
     * Builds the listening side but does not start it; startup does that. An IOException from
     * socket creation propagates out of getInstanceOf.
     */
    private NICommunicationServer() throws IOException
    {
        connectionStatusListenerList   = new Vector();
        ServerSocket s                 = connectionFactory.createNewServerSocket( 1750 );
        connectionServer               = new NIConnectionServer( s, this );
        // NIClientTable copies the given map's entries into a Hashtable, so lookups rely on the
        // token's equals and hashCode rather than on the comparator.
        clients                        = new NIClientTable(new TreeMap(NIClientConnectionToken.getComparator()));
        responseACKManager             = NIResponseACKManager.createResponseACKManager(this);
    }

    public void setESSNIServer(NIServer server)
    {
        essniServer = server;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; if construction
     * throws, singleton stays null and the next call tries again.
     */
    public static NICommunicationServer getInstanceOf() throws IOException
    {
        if (singleton == null)
         singleton = new NICommunicationServer();

        return singleton;
    }

    /**
     * The flag is set before the listener starts so that the first incoming connection can already
     * obtain a token.
     */
    public void startup()
    {
        acceptConnections = true;
        connectionServer.start();
    }

    /**
     * Clearing the flag first stops new tokens being issued while the listener shuts down;
     * disconnectAll then keeps every client's state, so connected clients get a disconnection
     * queue and a cleanup timer.
     */
    public void shutdown(){
        acceptConnections = false;
        connectionServer.shutdown();

        disconnectAll();
    }

    private String label(NIClientConnectionToken token)
    {
        // Builds the log prefix, e.g. a token printing as 42 gives "<client #42> ", and a null
        // token gives "<client #?> ".
        return new StringBuffer().append("<client #").append((token!= null) ? token.toString() : "?").append("> ").toString();
    }

    /**
     * called when it is time to disconnect a client...
     */
    public void disconnectClient(NIClientConnectionToken token, boolean clearClientState)
    {
        // Unknown or null tokens are ignored. For a CONNECTED or CONNECTING client the connection
        // is closed, then either all client state is dropped (clearClientState) or a disconnection
        // record starts queueing for a possible reconnect. In any other state the state is only
        // forced to DISCONNECTED; the connection is not closed and no new record is made.
        logger.enter("NICommunicationServer", "disconnectClient", token);

        if (token == null)
        {
            return;
        }


        if (!clients.containsKey(token))
        {
            return;
        }

        // The entry can be removed between containsKey and get, so the null check below is still
        // needed.
        NICCB niccb = (NICCB)clients.get(token);

        if (niccb == null)
        {
            return;
        }


        synchronized (niccb)
        {
            logger.debug_general(label(token) + "disconnectClient called, with state: " + niccb.getStateString());
            switch (niccb.state)
            {
                case NICCB.CONNECTED:
                case NICCB.CONNECTING:
                {
                    niccb.clientConnection.disconnect();
                    if ( clearClientState )
                    {
                        logger.debug_general(label(token) + "client disconnected gracefully" );
                        if (niccb.executor!=null)
                        {
                            niccb.executor.shutdown();
                        }
                        // Removal must happen before clientConnection is nulled, because
                        // NIClientTable.remove writes the audit entry from the control block's
                        // connection.
                        clients.remove(token);
                        niccb.clientConnection = null;
                        try
                        {
                            // Setting an empty event array as the subscription unregisters the
                            // token from the event server.
                            essniServer.getEventServer().setSubscriber(token, new NIEventImpl[0]);
                        }
                        catch (NIUnavailableServerException e)
                        {
                            logger.error(label(token) + "unavailable server exception received when unregistering client");
                            logger.throwable(e);
                        }
                        catch (NIServerException e)
                        {
                            logger.error(label(token) + "server exception received when unregistering client");
                            logger.throwable(e);
                        }
                    }
                    else
                    {
                        logger.debug_general(label(token) + "client disconnected" );
                        // Creating the record also schedules its 15-minute cleanup, after which
                        // the client is removed unless it reconnected.
                        niccb.clientDisconnection = new NIClientDisconnection(niccb);
                        niccb.state = NICCB.DISCONNECTED;
                    }
                }
                break;
                default:
                {
                    niccb.state = NICCB.DISCONNECTED;
                }
                break;
            }
        }
    }


    /**
     * Holding the table lock keeps other table-locking code out while iterating; disconnectClient
     * with false never removes entries, so the iterator is not disturbed.
     */
    public void disconnectAll()
    {
        synchronized (clients)
        {
            for (Iterator iter = clients.keySet().iterator(); iter.hasNext();)
            {
                NIClientConnectionToken element = (NIClientConnectionToken) iter.next();
                disconnectClient(element, false);
            }
        }
    }

    /**
     * Returns null both for an unknown token and for a client whose connection has already been
     * cleared.
     */
    public NIClientConnection getClient(NIClientConnectionToken token)
    {
        NIClientConnection client = null;
        NICCB niccb = (NICCB)clients.get(token);

        if (niccb!=null)
        {
            client = niccb.clientConnection;
        }

        return client;
    }

    /**
     * Only CONNECTED entries count, so clients that are CONNECTING, DISCONNECTED, RECONNECTING or
     * FLUSHING do not count toward the limit of 256 used by getNewToken and testOldToken.
     */
    public int getNumberOfConnectedClients()
    {
        int i = 0;
        synchronized (clients)
        {
            Enumeration en = clients.elements();
            while (en.hasMoreElements())
            {
                NICCB niccb = (NICCB)en.nextElement();
                if (niccb.state == NICCB.CONNECTED)
                    i++;
            }
        }
        
        return i;
    }

    /**
     * Delegates to the server set by setESSNIServer, so that must be called first.
     */
    public NIClientAuthenticator getClientAuthenticator()
    {
        return essniServer.getClientAuthenticator();
    }

    public NICommandAuthorizer getCommandAuthorizer()
    {
        return essniServer.getCommandAuthorizer();
    }

    /**
     * registers a connecting client...
     * check to see if this is a re-connect...
     *
     */

    public void addConnectingClient(NIClientConnection clientConnection, NIClientConnectionToken token, NIHandler handler){

        // A known token means a reconnect: the existing control block keeps its queue and executor
        // and only its connection is swapped, with the state RECONNECTING telling
        // completeClientConnection to flush.
        if( clients.containsKey( token ) )
        {
            NICCB niccb = (NICCB)clients.get(token);

            synchronized (niccb)
            {
                niccb.clientConnection = clientConnection;
                niccb.state = NICCB.RECONNECTING;
                // Handing over the existing executor lets work for this client continue on the
                // same executor across reconnects.
                handler.setExecutor(niccb.executor);
            }

        }
        else
        {
            // A new control block starts in CONNECTING; its executor wraps the server's default
            // communication executor.
            NICCB niccb = new NICCB( token, clientConnection );
            niccb.executor = new NIClientCommunicationExecutor(token, essniServer.getDefaultCommunicationExecutor(this));
            clients.put(token, niccb);
            handler.setExecutor(niccb.executor);
        }
    }

    public void completeClientConnection(NIClientConnection clientConnection)
    {
        // The token was registered by addConnectingClient, but the cleanup timer may have removed
        // the entry since.
        NICCB niccb = (NICCB)clients.get(clientConnection.getToken());
        if (niccb == null)
        {
            logger.debug_general(label(clientConnection.getToken()) + "client was cleaned up before its connection completed... disconnecting");
            clientConnection.disconnect();
            return;
        }

        synchronized (niccb)
        {
            // Holding the control block lock for the whole flush makes concurrent send calls for
            // this client wait, so new traffic cannot overtake the queued traffic.
            if (niccb.state == NICCB.RECONNECTING)
            {
                logger.debug_general(label(niccb.token) + "client reconnected" );
                niccb.state = NICCB.FLUSHING;
                // On success flush() sets the state to CONNECTED and drops the disconnection
                // record. If flush aborts, the rest of the queue moves to a new disconnection
                // record with a new cleanup timer, and the state goes back to DISCONNECTED.
                niccb.clientDisconnection.flush();
                if (niccb.state != NICCB.CONNECTED)
                {
                    niccb.clientDisconnection.renew();
                    niccb.state = NICCB.DISCONNECTED;
                }
                //NIClientDisconnection.flush() sets niccb.state to connected
            }
            else
            {
                // First-time connections (CONNECTING) go straight to CONNECTED; there is nothing
                // queued to flush.
                logger.debug_general(label(niccb.token) + "client connected" );
                niccb.state = NICCB.CONNECTED;
            }
        }
    }

    /**
     * Refuses while connections are not accepted or when 256 or more clients are CONNECTED.
     * Otherwise draws random ints until one is not in the table; the token is not reserved here,
     * only when addConnectingClient stores it.
     */
    public NIClientConnectionToken getNewToken() throws NIUnavailableServerException
    {
        NIClientConnectionToken token = null;
        if (acceptConnections == false)
        {
            logger.debug_general("Connection refused", "NICommunicationServer", "connectionReceived", null);
            throw new NIUnavailableServerException(2);
        }
    
        if (getNumberOfConnectedClients() >= 256)
        {
            logger.debug_general("Connection refused, too many connections", "NICommunicationServer", "connectionReceived", null);
            logger.debug_general("connections: " + getNumberOfConnectedClients(), "NICommunicationServer", "connectionReceived", null);
            throw new NIUnavailableServerException(2);
        }
        
        // Loop with an empty body: the condition both creates the candidate token and checks it
        // against the table.
        for (;
        clients.containsKey( token = new NIClientConnectionToken(rng.nextInt()) ) ;);
        
        logger.debug_general("found free token: " + token);
    
        return token;
    }
    
    /**
     * True when no control block exists for the token.
     */
    public boolean isNewToken(NIClientConnectionToken token)
    {
        return !clients.containsKey(token);
    }

    /**
     * Applies the same refusal checks as getNewToken, then returns oldToken when it can be reused:
     * either it is unknown, or it is known but its connection is absent or fails testConnection.
     * Returns null, not an exception, when the old token still has a live connection.
     */
    public NIClientConnectionToken testOldToken( NIClientConnectionToken oldToken ) throws NIUnavailableServerException
    {
        NIClientConnectionToken token = null;

        if (acceptConnections == false)
        {
            logger.debug_general("Connection refused", "NICommunicationServer", "connectionReceived", null);
            throw new NIUnavailableServerException(2);

        }

        if (getNumberOfConnectedClients() >= 256)
        {
            logger.debug_general("Connection refused, too many connections", "NICommunicationServer", "connectionReceived", null);
            logger.debug_general("connections: " + getNumberOfConnectedClients(), "NICommunicationServer", "connectionReceived", null);
            throw new NIUnavailableServerException(2);
        }

        if( clients.containsKey( oldToken ) )
        {
            NIClientConnection oldClientConnection = getClient(oldToken);

            if( (oldClientConnection == null) || (oldClientConnection.testConnection() == false) )
            {
                token = oldToken;

                logger.debug_general("token is in use, but connection is not active... OK!: "+token);
            }
            else
            {
                logger.debug_general("token is in use, and connection is active... fail:"+oldToken);
            }
        }
        else
        {
            logger.debug_general("token is not in use... OK!: "+oldToken);
            token = oldToken;
            }

        return token;
    }

    /**
     * Keeps retrying until restart succeeds. After each failure it waits up to ten seconds; the
     * wait can end early on a notify or an interrupt. An interrupt also leads to another
     * attempt.
     */
    public void handleConnectionProblem(NIConnectionServer server)
    {
        while (true)
        {
        try
        {
            server.restart();
            return;
        }
        catch (IOException e)
        {
            logger.warning( "Exception during server restart","NICommunicationServer",  "handleConnectionProblem", null );
            logger.throwable(e);
            try
            {
                // wait requires holding the server's monitor; a notify on the same object ends the
                // ten-second pause early.
                synchronized (server)
                { // wait ten seconds before the next restart attempt
                    logger.warning( "Waiting to restart server","NICommunicationServer",  "handleConnectionProblem", null );
                    server.wait(10000);
                } 
            }
            catch (InterruptedException ex)
            {
                logger.warning( "exception during waiting","NICommunicationServer",  "handleConnectionProblem", null );
                logger.throwable(ex);
            }
            finally
            {
                // Logged whether the wait timed out, was notified or was interrupted; the loop
                // then tries restart again.
                logger.warning( "Restarting server","NICommunicationServer",  "handleConnectionProblem", null );
            }
        }
        }
    }

    public NIClientDescriptor[] getConnectedClients()
    {
        NIClientDescriptor descriptors[];
        synchronized (clients)
        {
            // Only CONNECTED entries are collected, and the array is sized from what was collected.
            Vector connected = new Vector();
            for (Enumeration en = clients.elements(); en.hasMoreElements();)
            {
                NICCB niccb = (NICCB)en.nextElement();
                synchronized (niccb)
                {
                    if (niccb.state == NICCB.CONNECTED )
                    {
                        // The descriptor is read under the control block lock, because
                        // disconnectClient and the cleanup task null clientConnection under that
                        // lock.
                        connected.add(niccb.clientConnection.getNIClientDescriptor());
                    }
                }
            }
            descriptors = (NIClientDescriptor[])connected.toArray(new NIClientDescriptor[connected.size()]);
        }
        return descriptors;
    }

    /**
     * Passes the new role to every client that still has a connection object, including
     * disconnected ones that kept state, since only a clearing disconnect nulls it.
     */
    public void updateClientsAuthorization(String newRole)
    {
        Enumeration clientList = clients.elements();
        while(clientList.hasMoreElements())
        {
            NICCB niccb = (NICCB)clientList.nextElement();
            synchronized (niccb)
            {
                if(niccb.clientConnection != null)
                    niccb.clientConnection.updateAuthorizations(newRole);
            }
        }
    }

    /**
     * Unknown tokens fail with NIClientUnavailableException. CONNECTED and CONNECTING clients are
     * sent to directly; any other state goes into the disconnection queue. The ACK manager
     * brackets the send with prepareForSend and then responseSent or responseNotSent, only for
     * connections that do response ACKs. An NIUnsupportedException from the send is not caught
     * here and reaches the caller.
     */
    public void send(NIClientConnectionToken token, NICommand request)  throws NIClientUnavailableException, NIUnsupportedException
    {
        NICCB niccb = (NICCB)clients.get(token);

        if (niccb!=null)
        {
            synchronized (niccb)
            {
                if (niccb.state != NICCB.CONNECTED && niccb.state != NICCB.CONNECTING)
                {
                    if (niccb.clientDisconnection!=null)
                    {
                        niccb.clientDisconnection.enqueue(request);
                    }
                    else
                    {
                        logger.error(label(token) + "don't know what to do... don't have a clientDisconnection, and state is: " + niccb.getStateString());
                    }

                }
                else
                {
                    try
                    {
                        if( niccb.clientConnection.doesResponseACKs() )
                            responseACKManager.prepareForSend(request);
                        niccb.clientConnection.send(request);
                        if( niccb.clientConnection.doesResponseACKs() )
                            responseACKManager.responseSent( request );
                    }
                    catch (NIClientUnavailableException e)
                    {
                        if( niccb.clientConnection.doesResponseACKs() )
                            responseACKManager.responseNotSent( request );
                        logger.error(label(token) + "got client unavailable exception when trying to send response: " + request);
                        logger.throwable(e);

                        //save message to clients disconnection queue
                        if (niccb.clientDisconnection != null)
                        {
                            niccb.clientDisconnection.enqueue(request);
                        }
                        else
                        {
                            logger.error(label(token) + "this shouldn't happen... tried to send response, failed, then still didn't have a disconnection queue");
                        }
                    }
                }
            }
        }
        else
        {

            throw new NIClientUnavailableException();
        }
    }

    /**
     * Unlike the command variant, only CONNECTED clients receive events directly; a CONNECTING
     * client's events go to the disconnection queue if there is one, and are otherwise logged and
     * dropped. No ACK bookkeeping is done for events.
     */
    public void send(NIClientConnectionToken token, NIEventImpl event)  throws NIClientUnavailableException, NIUnsupportedException
    {
        NICCB niccb = (NICCB)clients.get(token);
        if (niccb!=null)
        {
            synchronized(niccb)
            {
                if (niccb.state == NICCB.CONNECTED)
                {
                    try
                    {
                        niccb.clientConnection.send(event);
                    }
                    catch (NIClientUnavailableException e)
                    {
                        logger.error(label(token) + "got client unavailable exception when trying to send event: " + event);
                        logger.throwable(e);

                        //save message to clients disconnection queue
                        if (niccb.clientDisconnection != null)
                        {
                            niccb.clientDisconnection.enqueue(event);
                        }
                        else
                        {
                            logger.error(label(token) + "this shouldn't happen... tried to send event, failed, then still didn't have a disconnection queue");
                        }
                    }
                }
                else
                {
                    if (niccb.clientDisconnection!=null)
                    {
                        niccb.clientDisconnection.enqueue(event);
                    }
                    else
                    {
                        logger.error(label(token) + "don't know what to do... don't have a clientDisconnection, and state is: " + niccb.getStateString());
                    }
                }
            }
        }
        else
        {
            throw new NIClientUnavailableException();
        }
    }

    /**
     * Thin wrapper over a Hashtable whose remove also writes an audit log entry for the removed
     * client.
     */
    private class NIClientTable
    {
        private Hashtable clients = null;
        private NIAuditLogFileHandler auditLogFileHandler = NIAuditLogFileHandler.getInstance();
        private NIAuditLogTable auditLogTable = NIAuditLogTable.getInstance();

        public NIClientTable( Map map )
        {
            clients = new Hashtable(map);
        }

        public Object get(Object key)
        {
            return clients.get(key);
        }

        /**
         * The audit entry is written while the control block is still in the table; get and remove
         * are separate calls, so they are not one atomic step.
         */
        public Object remove(Object key)
        {
            NICCB niccb = (NICCB)clients.get(key);
            if (niccb != null)
            {
                writeAuditLogEntry(niccb.getClientConnection());
            }
            
            return clients.remove(key);
        }

        public Object put(Object key, Object value)
        {
            return clients.put(key, value);
        }

        public boolean containsKey(Object key)
        {
            return clients.containsKey(key);
        }

        public Set keySet()
        {
            return clients.keySet();
        }

        public Enumeration elements()
        {
            return clients.elements();
        }

        /**
         * Builds the entry from the audit table entry keyed "1010", the connection's authenticated
         * user name and exit code "0" (hex of 0). Any exception, including one from a null
         * connection, is only logged, so the removal still goes ahead.
         */
        private void writeAuditLogEntry(NIClientConnection clientConnection)
        {
            try
            {
                NIAuditLogEntryImpl auditLogEntry = new NIAuditLogEntryImpl();
                auditLogEntry.setLogLocation( NIAuditLogUtil.getLogLocation() );
                auditLogEntry.setStaticFields(auditLogTable.getEntry("1010"));
                auditLogEntry.setUserName(clientConnection.getAuthenticationInfo().getUsername());
                auditLogEntry.setExitCode(Integer.toHexString(0));
                auditLogFileHandler.output( auditLogEntry );
            }
            catch (Exception ex)
            {
                logger.throwable(ex);
            }
        }
    }

    /**
     * Per-client control block whose fields the outer class reads and writes directly, guarded by
     * locking the block itself. States move CONNECTING to CONNECTED, CONNECTED to DISCONNECTED on
     * a kept-state disconnect, DISCONNECTED to RECONNECTING on reconnect, and through FLUSHING to
     * CONNECTED or back to DISCONNECTED.
     */
    private class NICCB
    {

        /**
         * this state applies to a token that has been sent to the client, but no
         * connection has been made yet
         */
        public static final int CONNECTING = 0;

        /* this state applies to a client tht has a valid connection to the server
         */
        public static final int CONNECTED = 1;

        /**
         * this state applies when the connection has broken, and we are still
         * queing events and responses for the client
         */
        public static final int DISCONNECTED = 2;

        /**
         * this state applies when the client was disconnected, but has reconnected
         */
        public static final int RECONNECTING = 3;

        /**
         * this state applies when the client was disconnected, but has reconnected
         * and is currently flushing the queued up events and responses
         */
        public static final int FLUSHING = 4;


        NIClientConnectionToken token;
        NIClientConnection clientConnection;
        /**
         * Non-null only while there is a disconnection queue for this client; a successful flush
         * sets it back to null.
         */
        NIClientDisconnection clientDisconnection;
        /**
         * Kept for the client's whole life in the table, across reconnects, and shut down only
         * when the client is removed.
         */
        NIClientCommunicationExecutor executor;
        int state;

        public NICCB( NIClientConnectionToken token, NIClientConnection clientConnection )
        {
            this.token = token;
            this.clientConnection = clientConnection;
            state = CONNECTING;
        }

        public NIClientConnection getClientConnection()
        {
          return clientConnection;
        }

        /**
         * Maps the state to its name for logging; any value outside the five constants gives
         * "INVALID STATE".
         */
        public String getStateString()
        {
            String state = null;
            switch (this.state)
            {
                case CONNECTING:
                {
                    state = "CONNECTING";
                }
                break;

                case CONNECTED:
                {
                    state= "CONNECTED";
                }
                break;

                case DISCONNECTED:
                {
                    state= "DISCONNECTED";
                }
                break;

                case RECONNECTING:
                {
                    state= "RECONNECTING";
                }
                break;

                case FLUSHING:
                {
                    state= "FLUSHING";
                }
                break;

                default:
                {
                    state = "INVALID STATE";
                }
                break;
            }

            return state;
        }
    }
        
    /**
     * Queue of up to 50 responses and events held for a disconnected client, plus a one-shot
     * cleanup timer. Each instance creates its own Timer, and a TimerTask can only be scheduled
     * once, which is why renew builds a new instance instead of rescheduling this one.
     */
    private class NIClientDisconnection extends TimerTask {
        private NICCB ccb = null;
        private NIQueue queue = null;
        private static final int QUEUE_SIZE = 50;
        private static final double REDUCTION_PERCENT = 0.10;

        private Timer suicideTimer = null;

        public NIClientDisconnection(NICCB ccb){
            this.ccb = ccb;
            this.queue = new NIQueue(QUEUE_SIZE, REDUCTION_PERCENT);

            suicideTimer = new Timer();
            // 15*60*1000 is 900000 milliseconds; the task runs once, unless flush cancels the
            // timer first.
            suicideTimer.schedule(this, 15*60*1000); //wait 15 minutes for a reconnect, if none, clean up the client
        }

        public void run()
        {
            // Cancelling lets this instance's timer thread end, since the task never runs again.
            suicideTimer.cancel();

            // The lock order here is clients first, then ccb, as in disconnectAll.
            synchronized (clients)
            {
            synchronized (ccb)
            {
                // A client in FLUSHING is left alone here; otherwise the same removal as a
                // clearing disconnect is done.
                if( ccb.state != NICCB.FLUSHING )
                {
                    logger.debug_general(label(ccb.token) + "Cleaning up the queues of disconnected client");
                    //same cleanup as a graceful disconnect: remove the ccb and the clientconnection
                    synchronized( clients )
                    {

                        if (ccb.executor!=null)
                        {
                            ccb.executor.shutdown();
                        }
                        clients.remove(ccb.token);
                        ccb.clientConnection = null;
                        try
                        {
                            essniServer.getEventServer().setSubscriber(ccb.token, new NIEventImpl[0]);
                        }
                        catch (NIUnavailableServerException e)
                        {
                            logger.error(label(ccb.token) + "unavailable server exception received when unregistering client");
                            logger.throwable(e);
                        }
                        catch (NIServerException e)
                        {
                            logger.error(label(ccb.token) + "server exception received when unregistering client");
                            logger.throwable(e);
                        }
                    }
                }
                else
                {
                    logger.debug_general( label(ccb.token) + "cleanup timer popped, but we are flushing... allow that to finish" );
                }
            }
            }
        }

        /**
         * Cancels the cleanup timer, then sends queued items in order, events and commands each
         * through their own send. An item that raises NIUnsupportedException is skipped. Only when
         * the queue empties does it clear the record and set CONNECTED. An interrupt, an
         * unavailable client or any other exception aborts with the state left FLUSHING and the
         * remaining items still queued; the item whose send failed has already been dequeued and
         * is not put back.
         */
        public synchronized void flush(){
            suicideTimer.cancel(); //the client reconnected, so the cleanup is no longer needed
            logger.debug_general(label(ccb.token)+ "sending all the queued events and responses for client");
            try
            {
                NICommunication communication;
                while(queue.isEmpty() == false){
                    communication = (NICommunication)queue.dequeue();
                    try
                    {
                        if(communication instanceof NIEvent)
                        {
                            logger.debug_general(label(ccb.token)+ "sending event: "+communication);
                            ccb.clientConnection.send((NIEvent)communication);
                        }
                        else
                        {
                            if(communication instanceof NICommand){
                                logger.debug_general(label(ccb.token)+"sending response: "+communication);
                                    ccb.clientConnection.send((NICommand)communication);
                            }
                            else
                            {
                                logger.error(label(ccb.token)+"communication in queue that is neither an event or a command.... shouldn't happen");
                            }
                        }
                    }
                    catch ( NIUnsupportedException ex)
                    {
                        logger.error( label(ccb.token) + "unsupported exception while flushing queue... skipping this one" );
                        logger.throwable( ex );
                    }
                }

                ccb.clientDisconnection = null;
                ccb.state = NICCB.CONNECTED;
            }
            catch (InterruptedException e)
            {
                logger.error(label(ccb.token)+"interrupted while flushing queue.... aborting");
                logger.throwable(e);
            }
            catch (NIClientUnavailableException nicue)
            {
                logger.error(label(ccb.token)+"client unavailable exception while flushing queue.... aborting");
                logger.throwable( nicue );
            }
            catch (Exception ex)
            {
                logger.error(label(ccb.token)+"caught unexpected exception while flushing the queue.... aborting");
                logger.throwable( ex );
            }

        }

        /**
         * The replacement record starts a fresh 15-minute timer but shares this queue, so the
         * items left after an aborted flush are kept for the next reconnect.
         */
        private void renew()
        {
            NIClientDisconnection renewed = new NIClientDisconnection(ccb);
            renewed.queue = queue;
            ccb.clientDisconnection = renewed;
        }

        /**
         * When the client is CONNECTED, as after a failed direct send in the outer send methods,
         * the item is sent immediately instead of queued. Otherwise it is queued; a null item
         * (IllegalArgumentException) is ignored and an item that does not fit in the full queue is
         * dropped, each with an error log.
         */
        public synchronized void enqueue( NICommunication communication)
        {
            if(ccb.state == NICCB.CONNECTED)
            {
                try
                {
                    if(communication instanceof NIEvent)
                    {
                        logger.debug_general(label(ccb.token)+ "sending event right away... queue has been flushed: "+communication);
                        ccb.clientConnection.send((NIEvent)communication);
                    }
                    else
                    {
                        if(communication instanceof NICommand)
                        {
                            logger.debug_general(label(ccb.token)+"sending response right away... queue has been flushed: "+communication);
                            ccb.clientConnection.send((NICommand)communication);
                        }
                        else
                        {
                            logger.error(label(ccb.token)+"communication in queue that is neither an event or a command.... shouldn't happen");
                        }
                    }
                }
                catch (NIUnsupportedException ex)
                {
                    logger.error( label(ccb.token) + "unsupported exception while sending in enqueue... skipping this one" );
                    logger.throwable( ex );
                }
                catch ( NIClientUnavailableException nicue)
                {
                    logger.error(label(ccb.token)+"client unavailable exception while sending in enqueue.... aborting");
                    logger.throwable( nicue );
                }
            }
            else
            {
                try
                {
                    logger.debug_general(label(ccb.token)+"saving event/response in case the client reconnects soon: "+communication);
                    queue.enqueue(communication);
                }
                catch (IllegalArgumentException e)
                {
                    logger.error(label(ccb.token)+"enqueue was passed a null communication... ignoring");
                }
                catch (NIQueueFullException e)
                {
                    logger.error(label(ccb.token)+"disconnected client queue is full.... dropping "+communication+" on the floor");
                }
            }
        }

    }

}
