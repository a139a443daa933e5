/*
 * Checks that NITimedConnectionFactory creates sockets through the factory it wraps. With the SSL
 * factory, a loopback connection completes a TLS session and carries data. With the basic factory,
 * the sockets are plain and the server socket gets the configured accept time-out. Each test
 * listens on its own fixed loopback port; echoOnce answers one connection on another thread, and
 * roundTrip sends one byte and expects that byte plus one back.
 */
package com.ibm.storage.ess.ni.communication.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.Test;

/**
 * The SSL factory (the default) works with the shipped keystore and the JSSE stand-in, also
 * through the timed wrapper's connect time-out; the basic factory (NOSSL) gives plain sockets.
 */
public class NIConnectionFactoryTest
{
    private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

    /** Accepts one connection on the server socket and echoes one byte plus one. */
    private static Thread echoOnce(ServerSocket server)
    {
        Thread t = new Thread(() -> {
            try (Socket s = server.accept())
            {
                int b = s.getInputStream().read();
                // Replies with the byte read plus one, so 41 comes back as 42.
                s.getOutputStream().write(b + 1);
                s.getOutputStream().flush();
            }
            catch (Exception e)
            {
                // A failure in the echo thread is rethrown there only; the test sees it as a wrong
                // or missing reply.
                throw new RuntimeException(e);
            }
        });
        t.start();
        return t;
    }

    private static int roundTrip(Socket s, int b) throws Exception
    {
        OutputStream out = s.getOutputStream();
        InputStream in = s.getInputStream();
        out.write(b);
        out.flush();
        return in.read();
    }

    @Test
    public void sslSocketsHandshakeWithTheShippedKeystore() throws Exception
    {
        NITimedConnectionFactory timed = new NITimedConnectionFactory(NISSLConnectionFactory.getSSLConnectionFactory());
        // A connect time-out of 5000 ms for createNewSocket through the wrapper.
        timed.setSocketConnectionTimeout(5000);
        try (ServerSocket server = timed.createNewServerSocket(17530, LOCAL))
        {
            Thread t = echoOnce(server);
            try (Socket s = timed.createNewSocket(LOCAL, 17530))
            {
                assertTrue(s instanceof SSLSocket);
                // The first write starts the SSL handshake, so this exchange also proves that the
                // handshake succeeded.
                assertEquals(42, roundTrip(s, 41));
                assertTrue(((SSLSocket)s).getSession().getProtocol().startsWith("TLS"));
            }
            // The bounded join keeps a stuck echo thread from hanging the test.
            t.join(5000);
        }
    }

    @Test
    public void basicFactoryGivesPlainSocketsAndServerSocketsTheAcceptTimeout() throws Exception
    {
        NITimedConnectionFactory timed = new NITimedConnectionFactory(NIBasicConnectionFactory.getBasicConnectionFactory());
        timed.setServerSocketConnectionTimeout(250);
        try (ServerSocket server = timed.createNewServerSocket(17531, LOCAL))
        {
            // The accept time-out set on the wrapper must show up as the server socket's
            // SO_TIMEOUT.
            assertEquals(250, server.getSoTimeout());
            Thread t = echoOnce(server);
            try (Socket s = timed.createNewSocket(LOCAL, 17531))
            {
                assertTrue(!(s instanceof SSLSocket));
                assertEquals(8, roundTrip(s, 7));
            }
            t.join(5000);
        }
    }
}
