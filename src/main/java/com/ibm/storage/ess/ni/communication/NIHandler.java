/*
 * NIHandler serves one socket on its own thread: it opens object streams, then loops reading
 * NICommunication objects and writes one response for each. Heartbeat test communications are
 * echoed back unchanged, and every other communication goes to the current executor, whose result
 * is sent back. Failures to open, read or write are reported to the monitor if one is set, and
 * unreadable or rejected objects get an NIUnsupportedCommunication reply. The loop ends when
 * running turns false, and the socket is then closed.
 */
package com.ibm.storage.ess.ni.communication;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.Socket;

/**
 * NIHandler is used to communicate with an initiator.
 * Communication happens over a Socket connection using object serialization under the hood.
 * 
 */
public class NIHandler extends Thread {

    private static final Logger logger = NILoggerFactory.getLogger(NIHandler.class);

    private Socket initiatorConnection;

    private ObjectInputStream in;

    private ObjectOutputStream out;

    private NICommunicationExecutor executor;

    private NIHandlerMonitor monitor;

    /**
     * Volatile so that close() called from another thread is seen by the read loop and stops it.
     */
    private volatile boolean running = false;

    /**
     * Create a new handler thread
     * 
     * @param initiatorConnection Socket used to communicate with the client
     * @param executor Executor used to process all communications
     */
    public NIHandler(Socket initiatorConnection, NICommunicationExecutor executor) {
        super("NIHandlerThread");

        this.initiatorConnection = initiatorConnection;
        this.executor = executor;
        monitor = null;
        in = null;
        out = null;
    }

    public void run() {
        try {
            // A null socket is reported as a connection problem, and the thread ends without ever
            // reading.
            if (initiatorConnection == null) {
                if (monitor != null) {
                    monitor.handleConnectionProblem(this);
                }
                return;
            } else {
                // The output stream is built first because the ObjectInputStream constructor
                // blocks until it reads the peer's stream header. NIInitiator builds its input
                // first, so if both sides waited on input the two would deadlock.
                out = new ObjectOutputStream(initiatorConnection.getOutputStream());
                in = new ObjectInputStream(initiatorConnection.getInputStream());
                // Classes refused by this filter surface as InvalidClassException and are answered
                // as unsupported communications.
                in.setObjectInputFilter(NICommunication.CLASS_FILTER);
            }
        } catch (IOException ioe) {
            if (monitor != null) {
                monitor.handleConnectionProblem(this);
            }
            return;
        }
        NICommunication communication = null;
        running = true;
        try {
        while (running) {
            try {
                communication = (NICommunication) in.readObject();
                logger.debug_detailed("received NICommunication");
                // In case we have to answer a test communication
                if (communication instanceof NITestCommunication) {
                    // The test object goes straight back to the sender, so heartbeats never reach
                    // the executor.
                    sendResponse(communication);
                } else {
                    sendResponse(executor.execute(communication));
                }
            } catch (ClassNotFoundException cnfe) {
                logger.throwable(cnfe);
                handleUnsupportedCommunication();
            } catch (InvalidClassException ice) {
                logger.throwable(ice);
                handleUnsupportedCommunication();
            } catch (OptionalDataException ode) {
                logger.throwable(ode);
                try {
                    // The stream holds primitive data where an object was expected, so those bytes
                    // are skipped to get back in step. For example, with length 8, a skipBytes
                    // result of 3 means 3 < 8, and the stream is then treated as broken and the
                    // loop stops.
                    if (ode.eof || in.skipBytes(ode.length) < ode.length) {
                        throw new IOException("cannot skip unexpected primitive data");
                    }
                } catch (IOException skipIoe) {
                    if (monitor != null) {
                        monitor.handleConnectionProblem(this);
                    }
                    running = false;
                }
                // An unsupported reply is attempted even when the skip failed.
                handleUnsupportedCommunication();
            }  catch (IOException ioe) {
                logger.debug_general("Connection problem detected, most likely disconnecting client", "NIHandler",
                        "run", null);
                // With a monitor the loop keeps running until close() is called, for example by
                // the monitor itself.
                if (monitor != null) {
                    logger.debug_detailed("calling handleConnectionProblem");
                    monitor.handleConnectionProblem(this);
                } else {
                    running = false;
                }
            } catch (ClassCastException cce) {
                // A non-NICommunication object is only logged, and no response is written for it.
                logger.throwable(cce);
            }
        }
        } finally {
            try {
                // Runs however the loop ends, so the socket is always closed when the thread
                // finishes.
                close();
            } catch (IOException e) {
                logger.throwable(e);
            }
        }
    }

    private void sendResponse(NICommunication response) {
        try {
            out.writeObject(response);
            // Reset clears the stream's handle table, so an object written again is sent in full
            // with its current state instead of as a back-reference.
            out.reset();
            out.flush();
        } catch (IOException e) {
            // Write failures are not thrown; with no monitor set they are dropped.
            if (monitor != null) {
                monitor.handleConnectionProblem(this);
            }
        }
    }

    private void handleUnsupportedCommunication() {
        sendResponse(new NIUnsupportedCommunication());
        if (monitor != null) {
            monitor.handleUnsupportedCommunication(this);
        }
    }

    /**
     * Close the socket connection used to communicate with the initiator
     * 
     * @throws IOException Thrown if the socket connection cannot be closed
     */
    public void close() throws IOException {
        // Closing the socket makes a readObject blocked in run fail with IOException, which lets
        // the loop see that running is false.
        running = false;
        if (initiatorConnection != null) {
            initiatorConnection.close();
        }
    }

    public void setMonitor(NIHandlerMonitor monitor) {
        this.monitor = monitor;
    }

    public NICommunicationExecutor getExecutor() {
        return executor;
    }

    /**
     * run reads this field for each communication it dispatches.
     */
    public synchronized void setExecutor(NICommunicationExecutor executor) {
        this.executor = executor;
    }

}
