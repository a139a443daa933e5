/*
 * Runs a server thread that accepts one recovery tool connection at a time, reads a count and then
 * that many packets, answers them and closes the connection before waiting for the next one. A
 * packet whose request data is 4 gets an immediate reply and starts a shutdown thread. The other
 * packets go to the security synchronizer, and its results are sent back, one for each processed
 * packet. Every reply written is also recorded in the audit log. The loop runs until shutdown
 * clears the flag and closes the sockets.
 */
package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogEntryImpl;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogFileHandler;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogTable;
import com.ibm.storage.ess.ni.auditLog.NIAuditLogUtil;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.common.NIRecoveryToolPacket;
import com.ibm.storage.ess.ni.server.command.NIShutdownThread;

import java.util.Vector;

public class NIRecoveryToolListener extends Thread
{
  private static final Logger logger = 
    NILoggerFactory.getLogger(NIRecoveryToolListener.class);
  /**
   *  This is the communicator used to connect to the RT
   */
  private NIConnectionManager connManager = null;
  /**
   * Holds the synchronizer results for the current connection; it is filled and then drained with
   * remove(0) in the same pass, so it is empty between connections.
   */
  private Vector workQueue;
  /**
   * Synchronizer that performs the requests received from the RT.
   */
  private NISecuritySynchronizer syncObject;
  /**
   * Cleared by shutdown from another thread; volatile so the listen loop sees the change.
   */
  private volatile boolean alive;
  private NIAuditLogFileHandler auditLogFileHandler = NIAuditLogFileHandler.getInstance();
  private NIAuditLogTable auditLogTable  = NIAuditLogTable.getInstance();

  public NIRecoveryToolListener(NISecuritySynchronizer nssSync)
  {
    connManager      = new NIConnectionManager();
    syncObject       = nssSync;
    workQueue        = new Vector();
    alive            = false;
  }

  
  public void run()
  {
    alive = true;
    //create the server socket
    if (setupServerSocket()) 
    { 
      String msg1 = "Succesfully set up server socket to listen for RT";
      logger.debug_general( msg1 );
      //loop and continue listening for new connections
      String msg2 = "Waiting for client to connect";
      String msg3 = "A client connected";
      String msg4 = "Failed to read the number of packets specified, so closing connection";
      String msg5 = "Failed to read the number of packets, so closing the connection.";
      while(alive)
      {
        logger.debug_general( msg2 );
        if (connManager.listenForConnection())
        {   
          logger.debug_general( msg3 );
          //read the number of packets we are expecting
          int expectedPackets = connManager.readNumberOfPacketsToExpect();
          // -1 marks a failed count read. A count of 0 reads and sends nothing. Any other negative
          // count makes the Vector constructor below throw IllegalArgumentException, which run
          // does not catch.
          if (expectedPackets != -1)
          {
            //initialize
            Vector packetsReceived = new Vector(expectedPackets);
            Vector packetsToProcess = new Vector(expectedPackets);
            boolean sendReturnCode = false;
            //read the packets
            for (int i = 0; i < expectedPackets; i++)
            {
              NIRecoveryToolPacket rcvPacket = connManager.readPacket();
              if (rcvPacket != null)
              {
                packetsReceived.add(rcvPacket);
              }
              else
              {
                // A missing packet is not added, so packetsReceived is shorter than
                // expectedPackets; the flag drops the whole batch without any reply, and the index
                // loop below is skipped.
                sendReturnCode = true;
              }
            }
            if (!sendReturnCode)
            {
              boolean packetToProcess = false;
              NIRecoveryToolPacket rcvPacket;
              //Answer terminate requests (request data 4) and collect all other packets for processing
              for (int i = 0; i < expectedPackets; i++)
              {
                rcvPacket = (NIRecoveryToolPacket) packetsReceived.elementAt(i);
                // Example: packets with request data 4, 7 and 9 give one immediate terminate reply
                // and start the shutdown thread, then two packets go to the synchronizer.
                if (rcvPacket.getRequestData() == 4)
                {
                  // Process the terminate request
                  NIRecoveryToolPacket rcvPacket1[] = { new NIRecoveryToolPacket(1, 0, 4) };
                  sendResponse(rcvPacket1);
                  // The shutdown runs on its own thread, so this loop carries on and the remaining
                  // packets are still processed and answered.
                  handleTerminate();
                }
                else
                {
                  packetToProcess = true;
                  packetsToProcess.add(packetsReceived.elementAt(i));
                }
              }
              // A batch made only of terminate requests sends nothing more.
              if (packetToProcess == true)
              {
                //process the packets in packetsToProcess vector
                for (int i = 0; i < packetsToProcess.size(); i ++)
                {
                  // performRequest must return an NIRecoveryToolPacket, because each queued result
                  // is cast to one below.
                  workQueue.add(syncObject.performRequest(packetsToProcess.elementAt(i)));
                }
                //create and initialze the packets to be returned to the RT
                NIRecoveryToolPacket returnRCPackets[] = new NIRecoveryToolPacket[packetsToProcess.size()];
                int rcvProcessPacketSize = packetsToProcess.size();
                int workQSize = workQueue.size();
                int RC_index = 0;
                //take the results and drop the received packets whose response type has been answered
                for (int i = 0; i < workQSize; i++)
                {  
                  returnRCPackets[RC_index] = (NIRecoveryToolPacket) workQueue.remove(0);
                  // Walks backward so removing index j does not shift packets still to be checked.
                  // Every received packet with the result's response type is removed, including
                  // terminate packets already answered.
                  for (int j = packetsReceived.size()-1; j >= 0; j--)
                  {
                    //The packet types match, so remove obj.
                    if (((NIRecoveryToolPacket)(packetsReceived.elementAt(j))).getResponseType() == returnRCPackets[RC_index].getResponseType())
                    {
                      packetsReceived.remove(j);
                    }
                  }
                  RC_index++;
                }
                // This is for any packets that were read but not processed.
                for(int i = workQSize; i < rcvProcessPacketSize; i++) {
                  NIRecoveryToolPacket pkt = (NIRecoveryToolPacket)packetsReceived.remove(0);
                  // Create a return code (RC) for this packet in the array of return code packets (returnRCPackets)
                  returnRCPackets[RC_index] = new NIRecoveryToolPacket(1, 
                                                                       -1099689717, 
                                                                       pkt.getResponseType());
                  RC_index++;
                }//END for
                //send the packets
                sendResponse(returnRCPackets);
              }
            }
            else
            {
              logger.error( msg4 );
            }
          }
          else
          {
            logger.error( msg5 );
          }
          //close the connection to the Recovery Tool
          connManager.closeConnection();
        }
        else
        {
          logger.error("Failed to connect to a client.  Going to retry.");
        }
      }
    }
    else
    {
      // Reached only when createServerSocket fails; the thread then ends without listening.
      String msg = "Unable to create the server socket to listen to the RT";
      logger.error( msg );
    }
  } 


  /**
   * Writes each reply and then its audit entry, in array order, then pauses one second. An
   * interrupt during the pause, such as from shutdown, is logged and not passed on.
   */
  private void sendResponse(NIRecoveryToolPacket[] returnRCPackets)
  {
    for (int i = 0; i < returnRCPackets.length; i ++)
    {
      connManager.writePacket(returnRCPackets[i]);
      writeAuditLogEntry(returnRCPackets[i]);
    }
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      logger.throwable(e);
    }
  }

    private void handleTerminate()
    {
        (new NIShutdownThread()).start();
    }

    private boolean setupServerSocket()
    {
        return connManager.createServerSocket();
    }

  /**
   * Clears the flag first so the loop ends at its next check. It then closes the client and server
   * sockets and interrupts the thread, which ends a sleep in sendResponse.
   */
  public void shutdown()
  {
    logger.debug_general("Shutting down NIRecoveryToolListener.");
    alive = false;
    connManager.closeConnection();
    connManager.closeServerConnection();
    interrupt();
  }

/**
 * Response types 2 and 3 take static fields from table entries 1120 and 1121; any other type gets
 * no static fields but is still written. The exit code is the response data in lowercase hex, so
 * 255 becomes ff and -1 becomes ffffffff. Exceptions are logged, so a failed audit write does not
 * stop the replies.
 */
private void writeAuditLogEntry(NIRecoveryToolPacket rcvPacket)
{
  try{
	NIAuditLogEntryImpl logEntry = new NIAuditLogEntryImpl();
	if (rcvPacket.getResponseType() == 2)
		logEntry.setStaticFields(auditLogTable.getEntry("1120"));
	else if (rcvPacket.getResponseType() == 3)
		logEntry.setStaticFields(auditLogTable.getEntry("1121"));
	logEntry.setLogLocation(NIAuditLogUtil.getLogLocation());
	logEntry.setExitCode(Integer.toHexString(rcvPacket.getResponseData()));
	auditLogFileHandler.output(logEntry);
  } 
  catch (Exception e) {logger.throwable(e);}
}

}
