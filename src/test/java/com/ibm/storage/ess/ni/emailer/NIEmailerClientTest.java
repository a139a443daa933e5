package com.ibm.storage.ess.ni.emailer;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.resource.NISMTPSettings;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Notification mail through the storage plex's SMTP settings.
 */
class NIEmailerClientTest {

    @SuppressWarnings("unchecked")
    static <T> T stub(Class<T> type, Object... namesAndValues) {
        // Each name in namesAndValues is paired with the value that follows it, returned whatever
        // the arguments; any other method throws, so an unexpected call fails the test.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                if (m.getName().equals(namesAndValues[i])) {
                    // Values must be boxed to match the return type, for example Integer for
                    // getSMTPPort.
                    return namesAndValues[i + 1];
                }
            }
            throw new UnsupportedOperationException(m.getName());
        });
    }

    /** A minimal SMTP server that accepts one message and hands on its envelope and data. */
    static Thread smtpSink(ServerSocket server, BlockingQueue<String> messages) {
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                // SMTP commands are ASCII text lines, so the reader decodes US-ASCII and readLine
                // splits them at CRLF.
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                StringBuilder message = new StringBuilder();
                // The 220 greeting must come first, because the client waits for it before sending
                // any command.
                out.print("220 localhost\r\n");
                out.flush();
                String line;
                boolean data = false;
                while ((line = in.readLine()) != null) {
                    if (data) {
                        // A line holding only a dot ends the message data.
                        if (line.equals(".")) {
                            data = false;
                            out.print("250 OK\r\n");
                        } else {
                            // Data lines go into the transcript, headers and body alike.
                            message.append(line).append('\n');
                        }
                    } else if (line.toUpperCase().startsWith("DATA")) {
                        data = true;
                        out.print("354 go ahead\r\n");
                    } else if (line.toUpperCase().startsWith("QUIT")) {
                        out.print("221 bye\r\n");
                        out.flush();
                        break;
                    } else {
                        // Command lines such as RCPT TO are recorded too, so the test can check
                        // the envelope recipient.
                        message.append(line).append('\n');
                        out.print("250 OK\r\n");
                    }
                    out.flush();
                }
                // The transcript is queued after QUIT and also when the client closes without
                // sending QUIT.
                messages.add(message.toString());
            } catch (Exception e) {
                // A failure is queued as text, so the test's assertions show it.
                messages.add("error " + e);
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test
    void sendDeliversToThePlexSmtpServer() throws Exception {
        // Capacity one, since only a single message is expected.
        BlockingQueue<String> messages = new ArrayBlockingQueue<String>(1);
        // Loopback port 2525 with backlog 1; it must match the port that the settings stub
        // returns.
        try (ServerSocket server = new ServerSocket(2525, 1, InetAddress.getByName("127.0.0.1"))) {
            smtpSink(server, messages);
            NISMTPSettings smtp = stub(NISMTPSettings.class,
                "getSMTPPort", Integer.valueOf(2525), "getSMTPServer", InetAddress.getByName("127.0.0.1"));
            NIStoragePlex plex = stub(NIStoragePlex.class,
                "getSNMPAddresses", new String[] { "127.0.0.1/16200" },
                "isEmailNotifyEnabled", Boolean.TRUE,
                "getEmailAddresses", new String[] { "admin@example.com" },
                "getSMTPSettings", smtp);
            NIConfigQueryResult result = stub(NIConfigQueryResult.class,
                "isSuccessful", Boolean.TRUE, "getResourceList", Collections.singletonList(plex));

            NIEmailerClient emailer = NIEmailerClient.getInstance();
            // the test JVM runs as a client (agent type 12); mail goes out only on the console (3)
            Field isMM = NIEmailerClient.class.getDeclaredField("isMM");
            isMM.setAccessible(true);
            // With isMM forced true, send goes on to delivery in this JVM.
            isMM.setBoolean(emailer, true);
            emailer.setDomainService(stub(NIDomainService.class, "getStoragePlex", result));
            emailer.send("Storage event", "PPRC links down");

            // Waits up to ten seconds for the sink to finish the session.
            String message = messages.poll(10, TimeUnit.SECONDS);
            assertNotNull(message);
            assertTrue(message.contains("RCPT TO:<admin@example.com>"), message);
            assertTrue(message.contains("Subject: Storage event"), message);
            assertTrue(message.contains("PPRC links down"), message);
        }
    }
}
