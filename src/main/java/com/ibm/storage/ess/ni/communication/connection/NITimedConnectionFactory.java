package com.ibm.storage.ess.ni.communication.connection;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Wraps the SSL or basic factory and applies two time-outs to what it makes: the socket
 * connection time-out bounds how long a new socket may take to reach its server, and the server
 * socket connection time-out bounds how long an accept may wait. 0 (the default) means no limit,
 * and the wrapped factory is then used as it is.
 */
public class NITimedConnectionFactory extends NIConnectionFactory {
    private static final Logger logger = NILoggerFactory.getLogger(NITimedConnectionFactory.class);
    private NIConnectionFactory factory;
    private long socketTimeout = 0L;
    private long serverSocketTimeout = 0L;

    public NITimedConnectionFactory(NIConnectionFactory factory) {
        this.factory = factory;
    }

    /**
     * @param timeout milliseconds a new socket may take to connect; 0 for no limit
     */
    public void setSocketConnectionTimeout(long timeout) {
        socketTimeout = timeout;
    }

    /**
     * @param timeout milliseconds an accept on a new server socket may wait; 0 for no limit
     */
    public void setServerSocketConnectionTimeout(long timeout) {
        serverSocketTimeout = timeout;
    }

    public Socket createNewSocket(InetAddress address, int port) throws IOException {
        if (socketTimeout <= 0) {
            return(factory.createNewSocket(address, port));
        }
        return(connect(address, port, null, 0));
    }

    public Socket createNewSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        if (socketTimeout <= 0) {
            return(factory.createNewSocket(address, port, localAddress, localPort));
        }
        return(connect(address, port, localAddress, localPort));
    }

    public ServerSocket createNewServerSocket(int port) throws IOException {
        ServerSocket socket = factory.createNewServerSocket(port);
        socket.setSoTimeout((int)serverSocketTimeout);
        return(socket);
    }

    public ServerSocket createNewServerSocket(int port, InetAddress address) throws IOException {
        ServerSocket socket = factory.createNewServerSocket(port, address);
        socket.setSoTimeout((int)serverSocketTimeout);
        return(socket);
    }

    /**
     * Connects a plain socket within the time-out, then lets the wrapped factory put its layer
     * (SSL) over it.
     */
    private Socket connect(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = new Socket();
        try {
            if (localAddress != null || localPort != 0) {
                socket.bind(new InetSocketAddress(localAddress, localPort));
            }
            socket.connect(new InetSocketAddress(address, port), (int)socketTimeout);
            return(factory.layerSocket(socket, address, port));
        } catch (IOException e) {
            logger.debug_general("connection to " + address + ":" + port + " failed: " + e);
            socket.close();
            throw e;
        }
    }
}
