package com.ibm.storage.ess.ni.communication;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Abstraction layer to initiate a communication and wait for a response.
 * This initiator is usually used in client code, there is one server
 * based class that allows for more generic communications: {@link NIHandler}
 */
public class NIInitiator {

    private static final Logger logger = NILoggerFactory.getLogger(NIInitiator.class);

    private Socket serverConnection;

    private ObjectInputStream in;

    private ObjectOutputStream out;

    public NIInitiator(Socket serverConnection) throws IOException {
        this.serverConnection = serverConnection;
        in = new ObjectInputStream(this.serverConnection.getInputStream());
        out = new ObjectOutputStream(this.serverConnection.getOutputStream());
    }

    public synchronized NICommunication send(NICommunication cmd) throws NICommunicationNotSupportedException,
            IOException {
        NICommunication response = null;
        try {
            logger.debug_detailed("Sending a communication: " + cmd);
            out.writeObject(cmd);
            out.flush();
            out.reset();
            logger.debug_detailed("Reading the response");
            response = (NICommunication) in.readObject();
            logger.debug_detailed("got the response: " + response);
        } catch (ClassNotFoundException e) {
            logger.error("ClassNotFoundException caught", "NIInitiator", "send", null);
            logger.throwable(e);
        } catch (ClassCastException e) {
            logger.error("ClassCastException caught", "NIInitiator", "send", null);
            logger.throwable(e);
        } catch (NotSerializableException nse) {
            //If the communication is not serializable, this is a non supported communication
            throw new NICommunicationNotSupportedException(cmd, nse.getMessage());
        }
        if (response instanceof NIUnsupportedCommunication) {
            throw new NICommunicationNotSupportedException(cmd);
        }
        //If anything else but a NICommunication is cast here, consider that the 
        //client will receive a null response
        return response;
    }

    /**
     * Checks if the connection with the server is still alive
     * 
     * @return True if the connection is still alive.
     */
    public boolean isConnectionAlive() {
        boolean isAlive = true;
        try {
            NITestCommunication comm = (NITestCommunication) send(new NITestCommunication());
        } catch (Exception ioe) {
            isAlive = false;
        }
        return isAlive;
    }

    /**
     * Closes the connection to the commserver.
     */
    public void close() throws IOException {
        logger.debug_detailed("Closing inputStream");
        in.close();
        logger.debug_detailed("Closing outputStream");
        out.close();
        logger.debug_detailed("closing socket");
        serverConnection.close();
        logger.exit("NIInitiator", "close");
    }
}
