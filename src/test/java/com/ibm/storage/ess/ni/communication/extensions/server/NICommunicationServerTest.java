/*
 * Runs a communication server in this JVM against a client on loopback. A fake NIServer accepts
 * one user and answers each command by sending it straight back to its client. startServer swaps
 * the static connection factory and clears the server singleton by reflection, so getInstanceOf
 * builds a fresh server that binds through LocalFactory; stopServer shuts the server down and
 * restores both statics. Each client's NIResponseExecutor adds its responses to the shared
 * responses queue, which tests clear before use. The last test drives an NIHandler directly over a
 * socket pair, without the server.
 */
package com.ibm.storage.ess.ni.communication.extensions.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandID;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.NICommunicationExecutor;
import com.ibm.storage.ess.ni.communication.NITestCommunication;
import com.ibm.storage.ess.ni.communication.extensions.NIHandler;
import com.ibm.storage.ess.ni.communication.extensions.NIHandlerMonitor;
import com.ibm.storage.ess.ni.communication.extensions.NILowLevelCommunication;
import com.ibm.storage.ess.ni.communication.connection.NIConnectionFactory;
import com.ibm.storage.ess.ni.communication.extensions.client.NICommunicationClient;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIResponseExecutor;
import com.ibm.storage.ess.ni.eventManager.client.NIEventServer;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.security.NIClientAuthenticator;
import com.ibm.storage.ess.ni.security.NICommandAuthorizer;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.server.common.NIServer;
import com.ibm.storage.ess.ni.services.NIAsyncPPRCService;
import com.ibm.storage.ess.ni.services.NICopyCommonService;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.services.NIFlashCopyService;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;
import com.ibm.storage.ess.ni.services.NIPPRCService;
import com.ibm.storage.ess.ni.services.NISessionService;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client library's transport against the server's, over plain sockets on 127.0.0.1 (the
 * server's port 1750 is moved to 17510): version negotiation (zipped traffic, ACKs, response
 * ACKs), command ACK matching, heartbeats on both sockets, refusal of bad credentials, and reconnection with the old token
 * that delivers the responses queued meanwhile.
 */
public class NICommunicationServerTest
{
    private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

    /**
     * Started once in startServer and shared by every test.
     */
    private static NICommunicationServer server;

    /**
     * Receives the responses of every client that client() makes; it is shared, so each test
     * clears it first.
     */
    private static final BlockingQueue<NICommand> responses = new LinkedBlockingQueue<>();

    /** Plain sockets, with the NI port 1750 moved into the test range on 127.0.0.1. */
    static class LocalFactory extends NIConnectionFactory
    {
        private static int port(int port)
        {
            // Only port 1750 is remapped; any other port passes through unchanged.
            return port == 1750 ? 17510 : port;
        }

        public Socket createNewSocket(InetAddress address, int port) throws IOException
        {
            // The address is ignored, so every socket goes to loopback.
            return new Socket(LOCAL, port(port));
        }

        public Socket createNewSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
        {
            // The local address and port are ignored as well, so the system picks the local end.
            return new Socket(LOCAL, port(port));
        }

        public ServerSocket createNewServerSocket(int port) throws IOException
        {
            // Backlog 50, bound to loopback only.
            return new ServerSocket(port(port), 50, LOCAL);
        }

        public ServerSocket createNewServerSocket(int port, InetAddress address) throws IOException
        {
            return new ServerSocket(port(port), 50, LOCAL);
        }
    }

    /** The server side: admin/secret is accepted (7), all else refused with code 3; commands are echoed. */
    static class TestServer implements NIServer
    {
        /**
         * Accepts every event and authorizes every command.
         */
        public NIEventServer getEventServer() { return (token, events) -> true; }
        public NICommandAuthorizer getCommandAuthorizer() { return (c, authn, authz) -> true; }
        public NIClientAuthenticator getClientAuthenticator()
        {
            // Returns 7 for admin with password secret and 3 for anything else; the 3 reaches the
            // client as the code of NIAuthenticationFailureException.
            return info -> "admin".equals(info.getUsername()) && "secret".equals(info.getPassword()) ? 7 : 3;
        }
        /**
         * The service getters return null; the tests send only bare commands, which the default
         * executor handles.
         */
        public NIFlashCopyService getFlashCopyService() { return null; }
        public NIPPRCService getPPRCService() { return null; }
        public NIDomainService getDomainService() { return null; }
        public NICopyCommonService getCopyCommonService() { return null; }
        public NIAsyncPPRCService getAsyncPPRCService() { return null; }
        public NILogicalConfigurationService getLogicalConfigurationService() { return null; }
        public NISessionService getSessionService() { return null; }
        public void shutdown() { }
        public NICommunicationExecutor getDefaultCommunicationExecutor(NICommunicationServer commServer)
        {
            return new NICommunicationExecutor()
            {
                protected NICommunication executeImpl(NICommunication c)
                {
                    NICommand command = (NICommand)c;
                    try
                    {
                        // Sends the command itself back as its response, to the client whose token
                        // is in the command's ID.
                        commServer.send(command.getID().getClientID(), command);
                    }
                    catch (Exception e)
                    {
                        // Wraps checked send failures, because executeImpl declares none.
                        throw new RuntimeException(e);
                    }
                    return null;
                }
            };
        }
    }

    /** Factory and server singleton as other tests in this JVM left them; restored afterwards. */
    private static Object savedFactory, savedServer;

    private static Object setStatic(Class<?> c, String field, Object value) throws Exception
    {
        // Sets a private static field by reflection and returns its old value so that it can be
        // restored later.
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    @BeforeAll
    public static void startServer() throws Exception
    {
        // the server writes its login audit entries there
        if (System.getProperty("com.ibm.storage.ess.ni.logging.LogDir") == null)
            System.setProperty("com.ibm.storage.ess.ni.logging.LogDir",
                java.nio.file.Files.createTempDirectory("comm-test").toString());
        // The factory must be replaced before getInstanceOf builds the server, so that the
        // server's sockets come from LocalFactory.
        savedFactory = setStatic(NIConnectionFactory.class, "factory", new LocalFactory());
        // Clearing the singleton forces getInstanceOf to build a new server even if another test
        // left one behind.
        savedServer = setStatic(NICommunicationServer.class, "singleton", null);
        server = NICommunicationServer.getInstanceOf();
        server.setESSNIServer(new TestServer());
        server.startup();
    }

    @AfterAll
    public static void stopServer() throws Exception
    {
        server.shutdown();
        // Puts back the singleton and the factory that were there before, so later tests in the
        // JVM see them unchanged.
        setStatic(NICommunicationServer.class, "singleton", savedServer);
        setStatic(NIConnectionFactory.class, "factory", savedFactory);
    }

    private static NICommunicationClient client(String password)
    {
        // Makes a client for user admin with the given password; its responses go to the shared
        // queue.
        return new NICommunicationClient(LOCAL, new NIAuthenticationInfo("admin", password), null,
            new NIResponseExecutor(responses::add));
    }

    private static NICommand command(NIClientConnectionToken token, int number)
    {
        // Commands built with the same token and number have equal IDs; the tests rely on this to
        // match responses.
        NICommandID id = new NICommandID();
        id.setClientID(token);
        id.setCommandID(number);
        NICommand command = new NICommand();
        command.setID(id);
        return command;
    }

    private static int pendingResponseACKs() throws Exception
    {
        // Reads the size of the ACK manager's private idTree map by reflection; the test expects
        // the map to be empty once the response ACKs are matched.
        Field f = NIResponseACKManager.class.getDeclaredField("idTree");
        f.setAccessible(true);
        return ((Map<?, ?>)f.get(NIResponseACKManager.getSingleton())).size();
    }

    @Test
    public void commandIsAckedItsResponseAckedBackAndHeartbeatsEchoed() throws Exception
    {
        responses.clear();
        NICommunicationClient client = client("secret");
        // connect returns the token that names this client on the server.
        NIClientConnectionToken token = client.connect(null);
        assertNotNull(token);
        try
        {
            long start = System.currentTimeMillis();
            for (int i = 1; i <= 2; i++)
                client.send(command(token, i << 24 | i));
            // each send returns on its ACK, so no 25 s ACK time-out and no resend happened
            assertTrue(System.currentTimeMillis() - start < 10000);

            NICommand first = responses.poll(10, TimeUnit.SECONDS);
            NICommand second = responses.poll(10, TimeUnit.SECONDS);
            // The echoed commands come back in send order, each with the ID it was sent with.
            assertEquals(command(token, 1 << 24 | 1).getID(), first.getID());
            assertEquals(command(token, 2 << 24 | 2).getID(), second.getID());

            // the client ACKs each response; the server's ACK manager matches both
            long deadline = System.currentTimeMillis() + 5000;
            // Polls for up to five seconds, since the ACKs arrive asynchronously.
            while (pendingResponseACKs() > 0 && System.currentTimeMillis() < deadline)
                Thread.sleep(50);
            assertEquals(0, pendingResponseACKs());

            // heartbeats alternate between the command and the event socket; the server echoes each
            assertTrue(client.checkConnection(false));
            // A second call, so that each of the two sockets is checked once.
            assertTrue(client.checkConnection(false));
        }
        finally
        {
            // Disconnects in finally, so a failed assertion does not leave the client connected to
            // the shared server.
            client.disconnect();
        }
    }

    @Test
    public void badCredentialsAreRefusedWithTheAuthenticatorsCode()
    {
        NIAuthenticationFailureException e = assertThrows(NIAuthenticationFailureException.class,
            () -> client("wrong").connect(null));
        assertEquals(3, e.getCode());
    }

    @Test
    public void reconnectKeepsTheTokenAndDeliversQueuedResponses() throws Exception
    {
        responses.clear();
        NICommunicationClient client = client("secret");
        NIClientConnectionToken token = client.connect(null);
        try
        {
            // the connection breaks: the server keeps the client's state and queues for it
            server.disconnectClient(token, false);
            // The client is cut off, so the server has to keep this response for it.
            server.send(token, command(token, 77));

            // the client's heartbeat thread reconnects with its old token and gets the response
            NICommand queued = responses.poll(30, TimeUnit.SECONDS);
            assertNotNull(queued);
            assertEquals(command(token, 77).getID(), queued.getID());
            // The client's state is still registered under the same token.
            assertNotNull(server.getClient(token));
            long deadline = System.currentTimeMillis() + 10000;
            // Retries checkConnection(true) for at most ten seconds until the link reports up.
            while (!client.checkConnection(true) && System.currentTimeMillis() < deadline)
                Thread.sleep(50);
            assertTrue(client.checkConnection(true));
        }
        finally
        {
            client.disconnect();
        }
    }

    @Test
    public void primitiveDataBeforeAnObjectIsSkippedAndTheObjectStillArrives() throws Exception
    {
        BlockingQueue<NICommunication> received = new LinkedBlockingQueue<>();
        // A connected socket pair on a free loopback port: the handler reads the accepted end and
        // the test writes to peer.
        try (ServerSocket listener = new ServerSocket(0, 1, LOCAL);
             Socket peer = new Socket(LOCAL, listener.getLocalPort());
             Socket accepted = listener.accept())
        {
            NIHandler handler = new NIHandler(accepted, new NICommunicationExecutor()
            {
                protected NICommunication executeImpl(NICommunication c)
                {
                    // Records each communication that the handler passes on.
                    received.add(c);
                    return c;
                }
            }, "test");
            // The callbacks do nothing, so the executor is the only place that records what
            // arrived.
            handler.setMonitor(new NIHandlerMonitor()
            {
                public void handleConnectionProblem(NIHandler h) { }
                public void handleUnsupportedCommunication(NIHandler h) { }
                public void handleLowLevelCommunication(NILowLevelCommunication c, NIHandler h) { }
                public void communicationReceived(NICommunication c, NIHandler h) { }
            });
            // Daemon, so a handler blocked in a read cannot keep the JVM alive.
            handler.setDaemon(true);
            handler.start();
            // The constructor writes the serialization stream header, which the handler's object
            // stream reads first.
            ObjectOutputStream out = new ObjectOutputStream(peer.getOutputStream());
            out.writeInt(42);   // primitive data where an object is expected
            out.writeObject(new NITestCommunication());
            out.flush();
            // Waits up to ten seconds for the object that follows the skipped int.
            NICommunication c = received.poll(10, TimeUnit.SECONDS);
            // Closes the handler before asserting, so its thread ends even when the assertion
            // fails.
            handler.close();
            assertTrue(c instanceof NITestCommunication);
        }
    }
}
