package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.common.NIRecoveryToolPacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The connection to the recovery tool, which runs on this machine. It listens
 * on the loopback address, on the port given by the system property
 * <code>com.ibm.storage.ess.ni.security.RecoveryToolPort</code> (default
 * 1734). The tool sends the number of packets, then each packet; each answer
 * is one packet. A packet is three ints: packet type, data and response type.
 */
public class NIConnectionManager
{
  private static final Logger logger =
    NILoggerFactory.getLogger(NIConnectionManager.class);

  /** System property naming the recovery tool port. */
  public static final String PORT_PROPERTY = "com.ibm.storage.ess.ni.security.RecoveryToolPort";
  private static final int DEFAULT_PORT = 1734;

  private ServerSocket serverSocket = null;
  private Socket socket = null;
  private DataInputStream in = null;
  private DataOutputStream out = null;

  /**
   * Creates the server socket the recovery tool connects to.
   * @return true if the socket was created
   */
  public boolean createServerSocket()
  {
    try
    {
      int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT).intValue();
      serverSocket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
      return true;
    }
    catch (IOException e)
    {
      logger.throwable(e);
      return false;
    }
  }

  /**
   * Waits for the recovery tool to connect.
   * @return true if a connection was accepted
   */
  public boolean listenForConnection()
  {
    try
    {
      socket = serverSocket.accept();
      in = new DataInputStream(socket.getInputStream());
      out = new DataOutputStream(socket.getOutputStream());
      return true;
    }
    catch (IOException e)
    {
      logger.throwable(e);
      return false;
    }
  }

  /**
   * Reads the number of packets the recovery tool will send.
   * @return the number of packets, or -1 on failure
   */
  public int readNumberOfPacketsToExpect()
  {
    try
    {
      int count = in.readInt();
      return (count < 0) ? -1 : count;
    }
    catch (IOException e)
    {
      logger.throwable(e);
      return -1;
    }
  }

  /**
   * Reads one packet.
   * @return the packet, or null on failure
   */
  public NIRecoveryToolPacket readPacket()
  {
    try
    {
      int type = in.readInt();
      int data = in.readInt();
      int responseType = in.readInt();
      return new NIRecoveryToolPacket(type, data, responseType);
    }
    catch (IOException e)
    {
      logger.throwable(e);
      return null;
    }
  }

  /**
   * Writes one packet.
   * @return true if the packet was written
   */
  public boolean writePacket(NIRecoveryToolPacket packet)
  {
    try
    {
      out.writeInt(packet.getPacketType());
      out.writeInt(packet.getResponseData());
      out.writeInt(packet.getResponseType());
      out.flush();
      return true;
    }
    catch (IOException e)
    {
      logger.throwable(e);
      return false;
    }
  }

  /** Closes the connection to the recovery tool. */
  public void closeConnection()
  {
    try
    {
      if (socket != null)
      {
        socket.close();
      }
    }
    catch (IOException e)
    {
      logger.throwable(e);
    }
    socket = null;
    in = null;
    out = null;
  }

  /** Closes the server socket. */
  public void closeServerConnection()
  {
    try
    {
      if (serverSocket != null)
      {
        serverSocket.close();
      }
    }
    catch (IOException e)
    {
      logger.throwable(e);
    }
    serverSocket = null;
  }
}
