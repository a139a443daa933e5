/*
 * Runs a background thread that opens a message router channel, reads objects from it in a loop
 * and hands each one to a security synchronizer, while other threads call send to write replies to
 * the peer address. The streams are set only inside connect, which run calls first, so receive and
 * send depend on run having started. shutDown clears the loop flag, interrupts the thread and
 * destroys the channel.
 */
package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterInputStream;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterOutputStream;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterReturnStatus;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.io.IOException;

public class NIMRSecurityCommunicator extends Thread
{
  private static final Logger logger = 
    NILoggerFactory.getLogger(NIMRSecurityCommunicator.class);
  /**
   * Address of the peer that data is sent to.
   */
  private NIMessageRouterAddress alternateAddress;
  /**
   * Our Message Router Input Stream
   */
  private NIMessageRouterInputStream mris = null;
  /**
   * Our Message Router Output Stream
   */
  private NIMessageRouterOutputStream mros = null;
  /**
   * Our Message Router
   */
  private NIMessageRouter messageRouterInterface = null;
  /**
   * Our Message Router Channel
   */
  private NIMessageRouterChannel mrChannel = null;
  /**
   * Synchronizer that receives the requests read from the peer.
   */
  private NISecuritySynchronizer syncObject;
  /**
   * Written by shutDown from another thread and read by the receive loop; volatile so the loop
   * sees the change.
   */
  private volatile boolean alive;

  public NIMRSecurityCommunicator(NIMessageRouterAddress address, NISecuritySynchronizer nssSync)
  {
    alternateAddress = address;
    syncObject       = nssSync;
    alive            = false;
  }


  public void run()
  {
    alive = true;
    try
    {
      if(connect())
      {
        // Each pass blocks in receive; an exception from it or from the synchronizer leaves the
        // loop, is logged, and ends the thread without reopening the channel.
        while(alive)
        {
          Object recievedData = receive();
          // The request is queued first and the synchronizer is notified after, so the data is
          // already in the queue when the signal arrives.
          syncObject.addRequestToWorkQueue(recievedData);
          syncObject.notifyForDataFromPeer();
        }
      }
      else
      {
        logger.error("Unable to connect Security Communicator.  Exiting");
      }
    }
    catch(Exception e)
    {
      logger.throwable(e);
    }
  }

  /**
   * Reads from the input stream created in connect; before run has connected, mris is still null.
   */
  public Object receive()throws NIMessageRouterException, InterruptedException, IOException
  {
    return mris.readObject();
  }

  /**
   * Any exception from the stream, including a null mros before connect, is logged and leaves the
   * status null, so the method returns false instead of throwing.
   */
  public boolean send(Object responseData)
  {
    NIMessageRouterReturnStatus messageRouterStatus = null;
    try
    {
      messageRouterStatus = mros.send(
        alternateAddress,
        responseData);
    }
    catch(Exception e)
    {
      logger.throwable(e);
    }

    /**
     * Only a status of 9 counts as a successful send.
     */
    if(messageRouterStatus != null && messageRouterStatus.getStatus() == 9)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  
  public void setAlternateAddress(NIMessageRouterAddress address)
  {
  	alternateAddress = address;
  }


  /**
   * Gets the router, opens channel 7 on it and takes both streams from that channel. It returns
   * true whenever nothing is thrown, and a failure reaches run as an exception.
   */
  private boolean connect()throws Exception
  {
    messageRouterInterface = NIMessageRouterFactory.getInstanceOf();
    mrChannel = messageRouterInterface.createNIMessageRouterChannel(7);
    mris = mrChannel.getNIMessageRouterInputStream();
    mros = mrChannel.getNIMessageRouterOutputStream();
    return true;
  }

  public void shutDown()
  {
    logger.debug_general("Shutting down NIMRSecurityCommunicator.");
    alive = false;

    interrupt();
    // The null checks cover a shutDown before connect has run, when there is no channel to
    // destroy.
    if(mrChannel != null && messageRouterInterface != null)
    {
      messageRouterInterface.destroyNIMessageRouterChannel(mrChannel);
    }
  }
}
