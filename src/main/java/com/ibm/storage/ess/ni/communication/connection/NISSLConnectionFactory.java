/*
 * Builds SSL client and server socket factories from a JKS keystore and creates sockets through
 * them. getSSLConnectionFactory caches an instance only when both factories were built. An
 * instance that failed to build is still returned, but checkLoaded makes each of its create
 * methods throw IOException. layerSocket wraps an already connected plain socket in SSL.
 */
package com.ibm.storage.ess.ni.communication.connection;

import com.ibm.jsse.IBMJSSEProvider;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Single shared instance whose SSL socket factories are built once, from a JKS keystore read from
 * the classpath. An instance whose load failed is not kept, so the next call tries again.
 */
public final class NISSLConnectionFactory extends NIConnectionFactory {
    private static final Logger logger = NILoggerFactory.getLogger(NISSLConnectionFactory.class);
    private static final String KEYSTORE_FILE = "essnikeys.jks";
    private static final char[] KEYSTORE_PASS = "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray();
    private static NISSLConnectionFactory connectionFactory = null;
    private SSLSocketFactory socketFactory = null;
    private SSLServerSocketFactory serverSocketFactory = null;
    
    private NISSLConnectionFactory() {
	logger.enter("NISSLConnectionFactory", "<init>");
        // Security.addProvider changes nothing when a provider of the same name is already
        // installed, so repeated constructions after failed loads register it only once.
        Security.addProvider(new IBMJSSEProvider());
        try {
	    final KeyStore keyStore = KeyStore.getInstance("JKS");
            // A relative resource name is looked up in this class's package. A null stream is
            // turned into an IOException so that the catch below handles it like any other load
            // failure.
            final InputStream keyStream = this.getClass().getResourceAsStream(KEYSTORE_FILE);
            if (keyStream == null) {
                throw new IOException(KEYSTORE_FILE + " not found");
            }
            try {
                // The same password opens the store and, below, the private keys inside it.
                keyStore.load(keyStream, KEYSTORE_PASS);
            } finally {
                if (keyStream != null) {
                    keyStream.close();
                }
            }
            final KeyManagerFactory keyFactory = KeyManagerFactory.getInstance("IbmX509");
            keyFactory.init(keyStore, KEYSTORE_PASS);
            final TrustManagerFactory trustFactory = TrustManagerFactory.getInstance("IbmX509");
            // Trust comes from the same keystore, so peers are checked against the certificates in
            // this one file.
            trustFactory.init(keyStore);
            final SSLContext ctx = SSLContext.getInstance("SSL");
            // A null SecureRandom makes the context use its default source of randomness.
            ctx.init(keyFactory.getKeyManagers(),
                    trustFactory.getTrustManagers(), null);
            socketFactory = ctx.getSocketFactory();
            serverSocketFactory = ctx.getServerSocketFactory();
        } catch (final Exception e) {
	    // After any failure the two factories stay null, and every create method below then throws
	    // IOException.
	    logger.error("Could not load keystore properly.  Cannot continue.", "NISSLConnectionFactory", "<init>", null);
            logger.throwable(e);
        }
	logger.exit("NISSLConnectionFactory", "<init>");
    }

    static NISSLConnectionFactory getSSLConnectionFactory() {
	if (connectionFactory == null) {
	    final NISSLConnectionFactory created = new NISSLConnectionFactory();
	    if (created.socketFactory == null || created.serverSocketFactory == null) {
	        return(created);
	    }
	    connectionFactory = created;
	}
	return(connectionFactory);
    }
    
    private void checkLoaded() throws IOException {
        if (socketFactory == null || serverSocketFactory == null) {
            throw new IOException("SSL keystore could not be loaded");
        }
    }

    public Socket createNewSocket(InetAddress address, int port) throws IOException {
	checkLoaded();
	return(socketFactory.createSocket(address, port));
    }

    public Socket createNewSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
	checkLoaded();
	return(socketFactory.createSocket(address, port, localAddress, localPort));
    }

    public ServerSocket createNewServerSocket(int port) throws IOException {
	checkLoaded();
        return(serverSocketFactory.createServerSocket(port));
    }
    
    public ServerSocket createNewServerSocket(int port, InetAddress address) throws IOException {
	checkLoaded();
        // A backlog of 0 asks for the implementation's default queue length.
        return(serverSocketFactory.createServerSocket(port, 0, address));
    }

    protected Socket layerSocket(Socket connected, InetAddress address, int port) throws IOException {
	checkLoaded();
        // The host is given as the peer's numeric address; true makes closing the SSL socket also
        // close the plain one beneath it.
        return(socketFactory.createSocket(connected, address.getHostAddress(), port, true));
    }

}
