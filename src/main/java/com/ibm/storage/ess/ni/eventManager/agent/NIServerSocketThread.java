package com.ibm.storage.ess.ni.eventManager.agent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.event.NIEventLostEventImpl;
import com.ibm.storage.ess.ni.eventManager.common.NIEventFactory;
import com.ibm.storage.ess.ni.eventManager.common.NIEventQueue;
import com.ibm.storage.ess.ni.eventManager.common.NIEventType;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

/**
 * This class creates a server socket that listens for EAI connections. Once a
 * connection is established, the EA will create a thread to process the
 * messages coming from the EAI on the that new connection.
 *
 * @see NIEAIProcessorThread
 */
public class NIServerSocketThread extends Thread {
  
  static private final Logger logger = NILoggerFactory.getLogger(
    NIServerSocketThread.class);
  
  private boolean interrupted = false;
  
  private ServerSocket serverSocket;
  
  private static final int PORT_ADDRESS = Integer.getInteger("com.ibm.storage.ess.ni.eventManager.agent.port", 1722).intValue();
  
  // must match the version reported by the EAI library (libnieai.a)
  private static final int EA_VERSION = 124439;
  
  private static final int SERVER_SOCKET_WAIT_TIME = 60000;
  
  private NIEventFactory eventFactory;
  
  private NIEventQueue eventQueue;
  
  private NIEventProcessor eventProcessor;
  
  /**
   * Constructs a new NIServerSocketThread.
   *
   * @param eventFactory The NIEventFactory to use to create event objects.
   * @param eventProcessor The NIEventProcessor to hand any constructed events
   *                to in order to be processed.
   */
  public NIServerSocketThread(
    NIEventFactory eventFactory, NIEventProcessor eventProcessor) {
    
    super("NIServerSocketThread");
    
    this.eventQueue = eventProcessor.getEventQueue();
    this.eventFactory = eventFactory;
    interrupted = false;
    this.eventProcessor = eventProcessor;
  }
  
  /**
   * Runs the thread. Establishes a server socket, retrying every minute on
   * failure. Once the socket is established, loops and waits for new
   * connections. When a new connection is established, creates a new
   * NIEAIProcessorThread to handle the new connection.
   * @see NIEAIProcessorThread
   */
  public void run() {
    
    while (!interrupted) {
      logger.debug_general("NIServerSocketThread: creating the server socket");
      
      try {
        serverSocket = new ServerSocket(PORT_ADDRESS, 4);
      } // Sleep a minute and try again if there was an IOException
      catch (IOException ex) {
        logger.error("IOException caught when trying to establish "
          + "server socket... will retry in a minute");
        logger.throwable(ex);
        try {
          sleep(SERVER_SOCKET_WAIT_TIME);
        } catch (InterruptedException ie) {
          logger.error("Interrupted while sleeping to retry socket establish");
          logger.throwable(ie);
        }
        continue;
      }
      
      while (!interrupted) {
        try {
          logger.debug_general(
            "NIServerSocketThread: accepting the client socket");
          
          Socket clientSocket = serverSocket.accept();
          
          logger.debug_general("NIServerSocketThread: socket accepted, "
            + "creating processor thread");
          
          (new NIEAIProcessorThread(clientSocket)).start();
        } catch (Exception e) {
          logger.debug_general("in server run" + e.toString());
          logger.throwable(e);
        }
      }
    }
  }

  /**
   * Shuts down the thread. Sets the interrupted flag to true, and stops
   * waiting for any connections. Processor threads stop reading once
   * they see the interrupted flag.
   */
  public void shutDown() {
    logger.debug_general("NIServerSocketThread: Shutting down");
    
    interrupted = true;
    
    try {
      if (serverSocket != null) {
        serverSocket.close();
      }
    } catch (IOException ex) {
      logger.throwable(ex);
    }
    
    interrupt();
  }
  
  
  /**
   * This class listens for messages from the EAI on a single connection.
   * The messages contain events which are processed by this class and
   * handed off to the correct {@link NIEventImpl}.
   */

  private class NIEAIProcessorThread extends Thread {
    
    private static final int BUFFER_SIZE = 16384;
    
    Socket clientSocket;
    
    
    private byte[] data;
    
    private DataInputStream inputStream;
    
    private int classID;
    private int objectType;
    private int sizeOfEvent;
    private NIEventType mtype;
    private int eaiVersion;

    /**
     * Constructs a new NIEAIProcessorThread.
     *
     * @param clientSocket The socket this thread will listen on for
     * connections from the EAI.
     */
    public NIEAIProcessorThread(Socket clientSocket) {
      super("NIEAIProcessorThread");
      data = new byte[BUFFER_SIZE];
      this.clientSocket = clientSocket;
    }
    
    /**
     * Runs the thread. Opens the input stream of the socket, checks the EAI
     * version and then loops, reading from the socket as data becomes
     * available. When a full messages is received, constructs the necessary
     * events and hands them off to their event objects. If the connection
     * ever falls out of sync with the EAI exits the thread.
     */
    public void run() {
      boolean keepgoing = true;
      boolean outOfSync = false;
      
      try {
        inputStream = new DataInputStream(clientSocket.getInputStream());
      } catch (IOException ex) {
        logger.throwable(ex);
        logger.error("NIEAIProcessorThread: couldn't create input stream");
        keepgoing = false;
      }

      if (keepgoing && !interrupted && !outOfSync) {
        try {
          logger.debug_detailed("NIEAIProcessorThread: created stream, reading "
            + "eai metadata");
          
          eaiVersion = inputStream.readInt();
          //check to make sure client and EAI are the same version
          if (eaiVersion != EA_VERSION) {
            logger.error("EA/EAI version mismatch!!!  "
              + "EA (java) version = " + EA_VERSION
              + "  " + "EAI (c) version = " + eaiVersion);
            logger.error("Make sure that the EAI library "
              + "(libnieai.a) is from the same "
              + "build as the jar");
            outOfSync = true;
          } else {
            logger.debug_general("NIEAIProcessorThread: connection accepted "
              + "for EAI version " + eaiVersion);
          }
        } catch (IOException ex) {
          logger.throwable(ex);
          logger.error("NIEAIProcessorThread: couldn't read version number");
          outOfSync = true;
        }
      }
      
      while (keepgoing && !interrupted && !outOfSync) {
        try {
          logger.debug_detailed("NIEAIProcessorThread: created stream, reading "
            + "classID");
          
          classID = inputStream.readInt();
          
          logger.debug_detailed("classID = ["
            + Integer.toHexString(classID) + "], reading objetcType");
          
          objectType = inputStream.readInt();
          
          logger.trace("objectType = ["
            + Integer.toHexString(objectType) + "], reading sizeOfEvent");
          
          sizeOfEvent = inputStream.readInt();
          
          logger.debug_detailed("sizeOfEvent = ["
            + Integer.toHexString(sizeOfEvent) + "], reading data");
          
          if (sizeOfEvent < 0 || sizeOfEvent > BUFFER_SIZE) {
            //report the lost events and stop reading from this connection
            logger.error("size received [" + sizeOfEvent
              + "] does not fit the buffer... out of sync with EAI.. closing");
            
            NIEventLostEventImpl en = new NIEventLostEventImpl(
              new Date(), (short) 5);
            
            try {
              logger.debug_general(
                "NIEAIProcessorThread: enqueuing event: " + en);
              eventQueue.enqueueEvent(en);
            } catch (NIQueueFullException nqfe) {
              logger.debug_general(
                "NIEAIProcessorThread: Event Agent queue is full, Event: "
                + en + " was discarded");
              logger.throwable(nqfe);
            }
            
            outOfSync = true;
            continue;
          }
          inputStream.readFully(data, 0, sizeOfEvent);
          
          logger.debug_detailed(sizeOfEvent + " bytes read");
          
          StringBuffer buffer = new StringBuffer();
          buffer.append("\n{{Event data received: }}\n{{");
          
          for (int ix = 0; ix < sizeOfEvent; ix++) {
            if ((ix > 0) && (ix % 16) == 0) {
              buffer.append("}}\n{{"); //reformat output
            }
            buffer.append(
              Integer.toHexString(data[ix] & 0x000000FF) + " ");
          }
          
          logger.debug_general(buffer.toString() + "}}");
          
          NIEventImpl en = null;
          try {
            mtype = new NIEventType(classID,
            objectType);
            
            en = eventFactory.createNIEventImplInstance(mtype);
          } catch (Exception ex) {
            logger.debug_general(
              "NIEAIProcessorThread: Invalid event ClassID="
              + classID + " ObjectType=" + objectType);
            logger.throwable(ex);
            continue;
          }
          
          if (en != null) {
            logger.debug_general(
              "calling set data for event: " + en);
            en.setData(data);
            logger.debug_general(
              "calling processEvent for " + en);
            eventProcessor.processEvent(en);
          } else {
            logger.debug_general(
              "NIEAIProcessorThread: Error constructing new event object "
              + "for ClassID=" + classID + " ObjectType=" + objectType);
          }
          
        } catch (EOFException eof) {
          logger.debug_general("NIEAIProcessorThread: EAI disconnected");
        
          keepgoing = false;
        } catch (Exception e) {
          logger.throwable(e);
          
          NIEventLostEventImpl en = new NIEventLostEventImpl(
            new Date(), (short) 5);
          
          try {
            logger.debug_general("NIEAIProcessorThread: enqueuing "
              + "event: " + en);
            eventQueue.enqueueEvent(en);
          } catch (NIQueueFullException nqfe) {
            logger.debug_general(
              "NIEAIProcessorThread: Event Agent queue is full, Event: "
              + en + " was discarded");
            logger.throwable(nqfe);
          }
          
          if (e instanceof IOException) {
            outOfSync = true;
          }
        }
      }
      
      if (clientSocket != null) {
        try {
          clientSocket.close();
        } catch (IOException ex) {
          logger.throwable(ex);
        }
      }


      logger.debug_general("NIEAIProcessorThread shutting down");
    }
  }
}
