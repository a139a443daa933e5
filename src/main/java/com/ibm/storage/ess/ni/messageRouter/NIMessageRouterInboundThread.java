/*
 * Accepts incoming Message Router connections and hands each accepted socket to a new
 * NIMessageHandlerThread. initialize opens one of two setups. In non-discovery mode it opens a
 * single blocking server socket on the server port. Otherwise it opens a selector with two
 * non-blocking channels, one on the primary address and server port and one on the secondary
 * address and backup port. run then picks the blocking accept loop or the selector loop, and
 * shutdown closes whatever was opened and stops all handler threads.
 */
package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

public class NIMessageRouterInboundThread extends Thread {

	private static final Logger logger = NILoggerFactory.getLogger(NIMessageRouterDiscoveryThread.class);
	private ServerSocket serverSocket = null;
	private Selector selector = null;
	
	public NIMessageRouterInboundThread() {
		super("NIMessageRouterInboundThread");
	}
	
	public void initialize() throws IOException {
		
		if (NIMessageRouterMetaData.isNonDiscoveryMode()) {
			serverSocket = NIMessageRouterMetaData.getSocketConnectionFactory().createNewServerSocket(NIMessageRouterMetaData.getEssServerPort());
		}
		else {

			selector = Selector.open();
			

			ServerSocketChannel channel1 = ServerSocketChannel.open();
			channel1.configureBlocking(false);
			channel1.socket().bind(new InetSocketAddress(NIMessageRouterMetaData.getPrimaryInetAddress(), NIMessageRouterMetaData.getEssServerPort()));
			// Only accept readiness is registered; accepted connections are served by handler
			// threads, not through this selector.
			channel1.register(selector,SelectionKey.OP_ACCEPT);
			
			ServerSocketChannel channel2 = ServerSocketChannel.open();
			channel2.configureBlocking(false);
			channel2.socket().bind(new InetSocketAddress(NIMessageRouterMetaData.getSecondaryInetAddress(), NIMessageRouterMetaData.getEssBackupServerPort()));
			channel2.register(selector,SelectionKey.OP_ACCEPT);

		}
	}
	
	/**
	 * Called directly by shutdown; each resource is checked for null because only one mode's
	 * resources are ever opened.
	 */
	public void finalize() throws IOException {
		// the server socket only exists in non-discovery mode
		if (serverSocket != null) {
			serverSocket.close();
		}
		// the selector and its server channels only exist in discovery mode
		if (selector != null && selector.isOpen()) {
			Object[] keys = selector.keys().toArray();
			for (int i = 0; i < keys.length; i++) {
				((SelectionKey) keys[i]).channel().close();
			}
			selector.close();
		}
	}
	
	public void run() {

		try {
			initialize();

			// The loop is chosen by a different flag than the one initialize used, so each loop
			// first checks that its own resource exists and returns if it does not.
			if (NIMessageRouterMetaData.areBackupNetworkInterfacesActive()) {

				selectChannels();
			} else {
			
				readServerSocket();
			}
		} catch (Exception e) {
			logger.throwable(e);
			logger.error("Exiting either because socket accept failed or unable to start thread.");
		} 
	}

	public void shutdown() {
		try {
			finalize();
			NIMessageHandlerThread.shutdownAllHandlers();
		} catch (IOException e) {
			logger.throwable(e);
		}
	}

	private void readServerSocket() throws IOException {

		// Accept new connections while the ESS server is up
		if (serverSocket==null) {
			logger.error("Variable serverSocket set to null.  InboundThread exiting");
			return;
		}
		// The server-up flag is checked only between accepts; accept blocks until a connection
		// arrives or the socket is closed.
		while (NIMessageRouterMetaData.isEssServerUp()) {

			Socket connSocket = serverSocket.accept();

			new NIMessageHandlerThread(connSocket).start();

		}//end while
	}//end method
	
	
	private void selectChannels() throws IOException {

		// Endless loop accepting new connections on the selected channels
		
		if (selector==null) {
			logger.error("Variable selector set to null.  InboundThread exiting");
			return;
		}

		while (true) {
			
			selector.select();
			Set keys = selector.selectedKeys();
			Iterator it = keys.iterator();
			while (it.hasNext()) {

				SelectionKey key = (SelectionKey) it.next();
				// The selector never clears its selected-key set, so each key is removed here or
				// it would be handled again on the next pass.
				it.remove();
				if (key.isAcceptable()) {
					ServerSocketChannel server = (ServerSocketChannel) key.channel();

					SocketChannel connSocketChannel = null;
					try {
						// A non-blocking accept may return null when no connection is pending,
						// hence the check below.
						connSocketChannel = server.accept();

						if (connSocketChannel!=null) {
							Socket connSocket = connSocketChannel.socket();
							new NIMessageHandlerThread(connSocket).start();
						}//end if
					} catch (IOException e) {
						// A failed accept is only logged, and the loop goes on selecting.
						logger.error("Error accepting socket connection.");
					}
				}
			}
		}
		
	}//end method

}//end class
