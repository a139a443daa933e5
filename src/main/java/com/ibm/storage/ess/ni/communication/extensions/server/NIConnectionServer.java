/*
 * Runs a thread that accepts connections on a server socket and hands each one, with a two-minute
 * read timeout, to a new NIClientConnection bound to the communication server. shutdown clears the
 * running flag and closes the socket, so the blocked accept fails and the loop ends. restart
 * rebinds a fresh socket on the same port, and run picks it up on its next accept.
 */
package com.ibm.storage.ess.ni.communication.extensions.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.extensions.common.NICommunicationConstants;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class NIConnectionServer extends Thread implements NICommunicationConstants{
  private static final Logger logger = NILoggerFactory.getLogger(NIConnectionServer.class);
  private volatile ServerSocket socket;
  private volatile boolean running = true;
  private int soTimeout = 0;
  private NICommunicationServer server;
  
  public NIConnectionServer(ServerSocket socket, NICommunicationServer server) {
    super("NIConnectionServerThread");
    this.socket = socket;
    this.server = server;
  }
  
  public void run() {
    Socket newSocket;
    while(running) {

      try {
        // Closing the socket from shutdown or restart makes a blocked accept throw IOException,
        // which lands in the catch.
        newSocket = socket.accept();
        processConnection(newSocket);
      } catch (IOException e) {
        logger.warning("Exception caught while processing a connection.  Shutting down", "NIConnectionServer", "run", null);
        logger.throwable(e);
        // after a failed restart the socket stays closed until a later restart succeeds
        if (running && socket.isClosed()) {
          try {
            // The one-second pause keeps the loop from spinning while the socket stays closed.
            sleep(1000);
          } catch (InterruptedException ie) {
          }
        }
      }
    }
  }

  protected void processConnection(Socket socket) throws IOException {
    // two minute read timeout for the client socket
    socket.setSoTimeout(120000);
    socket.getInetAddress().getHostName();
    logger.debug_general("Incoming transmission from " + socket.getInetAddress());

    new NIClientConnection(server, socket);
  }

  
  public void shutdown() {
    running = false;
    try {
      socket.close();
    } catch (IOException e) {
      logger.warning("problem closing socket.  Ignored", "NIConnectionServer", "shutdown", null);
      logger.throwable(e);
    }
  }
  
  public void restart() throws IOException {
    // The port is read first so the new socket can bind it after the old one closes.
    int localPort = socket.getLocalPort();
    if (!socket.isClosed()) {
      // When the socket is already closed, the timeout saved by an earlier restart is reused.
      soTimeout = socket.getSoTimeout();
      socket.close();
    }
    ServerSocket newServerSocket = new ServerSocket(localPort);
    newServerSocket.setSoTimeout(soTimeout);
    socket = newServerSocket;
    
  }
  
}
