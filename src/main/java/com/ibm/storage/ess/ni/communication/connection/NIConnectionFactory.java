package com.ibm.storage.ess.ni.communication.connection;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class is used to create sockets of a certain type. Type is set in a
 * system property. When using this property, it needs to be in your startup.
 * Example:
 * 
 * java -Dcom.ibm.storage.ess.ni.communication.common.ConnectionType=NOSSL
 * com.ibm.storage.ess.ni.XXXX
 * 
 * NOSSL selects basic sockets; any other value selects SSL.
 * 
 */
public abstract class NIConnectionFactory {
    /**
     * Only this exact value selects basic sockets. Any other value, or no property at all, selects
     * SSL.
     */
    public static final String NOSSL = "NOSSL";
    public static final String PROPERTY_KEY = "com.ibm.storage.ess.ni.communication.common.ConnectionType";
    private static final Logger logger = NILoggerFactory
            .getLogger(NIBasicConnectionFactory.class);
    /**
     * Consts for the factories
     */
    public static final int SSL = 0;
    public static final int BASIC = 1;

    /**
     * Set on the first call and reused, so the property is read only once. Later changes to it
     * have no effect.
     */
    private static NIConnectionFactory factory = null;

    /**
     * Gets the connection factory, if its not already set, based on the
     * system property. Uses SSL if it doesn't know what to do. Caches it after
     * its been found.
     * 
     * Then based on that, will return an appropriate factory.
     */
    public static NIConnectionFactory getConnectionFactory() {
        if (factory == null) {
            String type = System.getProperty(PROPERTY_KEY);
            // Whichever factory is chosen is always wrapped in NITimedConnectionFactory.
            factory = new NITimedConnectionFactory(getConnectionFactory(type));
        }

        return (factory);
    }

    /**
     * Gets the connection factory based off the type
     * 
     * @param type
     */
    private static NIConnectionFactory getConnectionFactory(String type) {
        NIConnectionFactory factory = null;

        // Called on the constant so that an unset (null) property needs no null check and falls
        // through to SSL.
        if (NOSSL.equals(type)) {
            factory = NIBasicConnectionFactory.getBasicConnectionFactory();
            logger.debug_detailed(
                    "Using NIBasicConnectionFactory", "NIConnectionFactory",
                    "getConnectionFactory", null);
        } else {
            factory = NISSLConnectionFactory.getSSLConnectionFactory();
            logger.debug_detailed("Using NISSLConnectionFactory",
                    "NIConnectionFactory", "getConnectionFactory", null);
        }
        return (factory);
    }

    /**
     * Returns a new socket os the correct type
     * 
     * @throws IOException
     */
    public abstract Socket createNewSocket(InetAddress address, int port)
            throws IOException;

    /**
     * Returns a new socket of the correct type
     * 
     * @throws IOException
     */
    public abstract Socket createNewSocket(InetAddress address, int port,
            InetAddress localAddress, int localPort) throws IOException;

    /**
     * Returns a new server socket of the correct type
     * 
     * @throws IOException
     */
    public abstract ServerSocket createNewServerSocket(int port)
            throws IOException;

    /**
     * Returns a new server socket of the correct type
     * 
     * @throws IOException
     */
    public abstract ServerSocket createNewServerSocket(int port,
            InetAddress address) throws IOException;

    /**
     * Returns the socket to use over an already connected plain socket. Basic sockets are used as
     * they are; the SSL factory puts its layer over them.
     * 
     * @throws IOException
     */
    protected Socket layerSocket(Socket connected, InetAddress address, int port)
            throws IOException {
        return (connected);
    }

}
