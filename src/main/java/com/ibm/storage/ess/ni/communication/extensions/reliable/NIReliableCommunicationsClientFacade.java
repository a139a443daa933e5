package com.ibm.storage.ess.ni.communication.extensions.reliable;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.client.extensions.services.event.NIEventServiceFacade;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.services.NIEventService;

import java.net.InetAddress;

/**
 * Reliable proxy class used for mapping from internal connections-less HMC functions to external
 * ones. Calls are passed to the impl class only while this facade is connected.
 */
class NIReliableCommunicationsClientFacade implements NIReliableCommunicationsClient {

  /** the reference to the implementation */
  private NIReliableCommunicationsClientImpl impl;

  /** sort of like a socket identifier */
  private int id;

  // the event service facade, created on first request while connected
  private NIEventService eventServiceFacade;

  /*** a flag telling us whether to treat responses as an originator would, error responses, or as a
   * subscriptions would, where a denied would simply mean ready to listen to the event you would
   * have subscribed for
   */
  private boolean reverse;

  /**
   * The trace output object
   */
  private static final Logger logger = NILoggerFactory.getLogger(NIReliableCommunicationsClientImpl.class);

  
  /**
   * This flag gates every forwarding call. While it is false, the send methods throw
   * NIUnavailableServerException(3, ...) and the queries return fixed defaults.
   */
  boolean facadeConnected = false; // this facade connected state

  /**
   * This is changed only through NICommandTransmissionBlock.setRCCF, as CTBs are assigned to this
   * facade or freed.
   */
  int numActiveCommands = 0; // the number of active commands

  /**
   * This value is cached so that setRevertToLocal forwards only actual changes to the impl.
   */
  boolean revertToLocal = false; // the revert to local flag last passed to the impl

  int numRetries = 0; // how many times to try a command before failing
  // it

  long commandTimeout = 900000L; // the command timeout in milliseconds
  /**
   * This holds the last impl.connect result. It is returned unchanged when connect is called while
   * already connected.
   */
  private int connectRC; // the connect rc from the IMPL

  /*****************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Create a lightweight facade around the impl
   * 
   * @param impl
   *          the implementation class
   * @param reverse
   *          whether to interpret response codes in a special manner to deal with connected vs
   *          non-connected
   * @param id
   *          the id for this connection socket
   ****************************************************************************************/
  NIReliableCommunicationsClientFacade(NIReliableCommunicationsClientImpl impl, boolean reverse,
      int id) {
    this.impl = impl;
    this.id = id;
    this.reverse = reverse;
  }

  /**
   * Helper to generate the label for this facade
   * 
   * @return the label
   */
  private String genLabel() {
    NIClientConnectionToken token = null;
    // debug connection..
    if (impl != null) {
      token = impl.getClientConnectionToken();
    }
    // The label format is "<client #token:id> ", with "?" when impl or its token is null.
    return new StringBuffer().append("<client #").append(((token != null) ? token.toString() : "?"))
        .append(":").append(id).append("> ").toString();
  }


  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#disconnect()
  /**
   * {@inheritDoc}
   */
  public synchronized void disconnect() {
    logger.debug_general(new StringBuffer().append(genLabel()).append("disconnect called")
        .toString());
    // Only a connected facade forwards disconnect, so repeated calls reach impl.disconnect at most
    // once per successful connect.
    if (facadeConnected == true) {
      impl.disconnect();
      facadeConnected = false;
    }
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#checkConnection()
  /**
   * {@inheritDoc}
   */
  public synchronized boolean checkConnection() {
    if (facadeConnected == true) {
      return impl.checkConnection();
    } else {
      return false;
    }
  }
  
  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#connect()
  /**
   * {@inheritDoc}
   */
  public synchronized int connect() throws NIAuthenticationFailureException,
      NIUnavailableServerException {
    logger.debug_general(new StringBuffer().append(genLabel()).append("connect called").toString());
    if (facadeConnected == false) {
      try {
        // Only rc 1 or 0 marks the facade connected. Any other rc is returned with the facade
        // still disconnected, so a later connect calls impl.connect again.
        connectRC = impl.connect();
        // mark the facade connected for either accepted return code
        if ((connectRC == 1)
            || (connectRC == 0)) {
          facadeConnected = true;
        }
      } catch (NIAuthenticationFailureException auth) {
        // The exception is rethrown with facadeConnected still false and connectRC holding its
        // previous value.
        throw auth;
      } catch (NIUnavailableServerException uas) {
        throw uas;
      }
    }
    return connectRC;
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#send(com.ibm.storage.ess.ni.command.extensions.NICommand)
  /**
   * {@inheritDoc}
   */
  public NICommand send(NICommand NICommand) throws NIServerException,
      NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException {

    // Passing this facade lets the impl tie the command's CTB to this facade, which is how
    // numActiveCommands is kept.
    if (facadeConnected == true) {
      // try to send it, failures and exceptions are handled downstream
      return impl.send(NICommand, this);
    } else {
      logger.debug_general(new StringBuffer().append(genLabel())
          .append("send called when not connected").toString());
      throw new NIUnavailableServerException(3,
          "All connections disconnected");
    }
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#sendGroup(com.ibm.storage.ess.ni.command.extensions.NICommand[])
  /**
   * {@inheritDoc}
   */
  public NICommand[] sendGroup(NICommand NICommandArray[]) throws NIServerException,
      NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException {

    if (facadeConnected == true) {
      // try to send it, failures and exceptions are handled downstream
      return impl.sendGroup(NICommandArray, this);
    } else {
      logger.debug_general(new StringBuffer().append(genLabel())
          .append("sendGroup called when not connected").toString());
      throw new NIUnavailableServerException(3,
          "All connections disconnected");
    }
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#getCommandTimeout()
  /**
   * {@inheritDoc}
   */
  public long getCommandTimeout() {
    // The timeout is stored in milliseconds and exposed in seconds. The default of 900000 reads as
    // 900, and setCommandTimeout(30) stores 30000. Integer division drops any sub-second part.
    return (commandTimeout / 1000L);
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#setCommandTimeout(long)
  public void setCommandTimeout(long seconds) {
    this.commandTimeout = seconds * 1000L;
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#getRetryAmount()
  public int getRetryAmount() {
    return this.numRetries;
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#setRetryAmount(int)
  public void setRetryAmount(int retryAmount) {
    this.numRetries = retryAmount;
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#getEventService()
  /**
   * {@inheritDoc}
   */
  public synchronized NIEventService getEventService() {
    // The facade is created once, only while connected, and kept across later disconnects. Before
    // the first connect this returns null.
    if ((facadeConnected == true) && (eventServiceFacade == null)) {
      // if this service is not yet initialized, do so
      eventServiceFacade = new NIEventServiceFacade(impl.getEventService(), id, this);
    }
    return eventServiceFacade;
  }

  
  
  public NIClientConnectionToken getClientConnectionToken() {
    if (facadeConnected == true) {
      return impl.getClientConnectionToken();
    } else {
      return null;
    }
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#getStatusOfConnectionToHMC(int)
  /**
   * {@inheritDoc}
   */
  public synchronized int getStatusOfConnectionToHMC(int connectionIndex) {
    if (facadeConnected == true) {
      return impl.getStatusOfConnectionToHMC(connectionIndex);
    } else {
      // While not connected this reports 1 without asking the impl.
      return 1;
    }
  }

  /*******************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Asks the reliable communications client what type of connection this connection represents
   * 
   * @return the connection type
   ******************************************************************************************/
  public int getConnectionType() {
    if (facadeConnected == true) {
      return impl.getConnectionType();
    } else {
      // should never get to here, because this function would only be
      // called if
      // we're connected
      return 0;
    }
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#getNumberOfActiveCommands()
  /**
   * {@inheritDoc}
   */
  public int getNumberOfActiveCommands() {
    if (facadeConnected == true) {
      // numActiveCommands may still be nonzero after disconnect, but it reads as 0 here.
      return numActiveCommands;
    }
    return 0;
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#updateConnectionPassword(java.lang.String,
  // java.lang.String)
  /**
   * {@inheritDoc}
   */
  public void updateConnectionPassword(String username, String pd) {
    if (facadeConnected == true) {
      // While disconnected, the update is dropped with no error.
      impl.updateConnectionPassword(username, pd);
    }
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#sendLocal(com.ibm.storage.ess.ni.command.extensions.NICommand)
  /**
   * {@inheritDoc}
   */
  public NICommand sendLocal(NICommand NICommand) throws NIServerException,
      NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException {
    if (facadeConnected == true) {
      // try to send it, failures and exceptions are handled downstream
      return impl.sendLocal(NICommand, this);
    } else {
      logger.debug_general(new StringBuffer().append(genLabel())
          .append("sendLocal called when not connected").toString());
      throw new NIUnavailableServerException(3,
          "All connections disconnected");
    }
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#setRevertToLocal(boolean)
  /**
   * {@inheritDoc}
   */
  public void setRevertToLocal(boolean trueOrFalse) {
    // This is forwarded whether or not the facade is connected. The impl is called before the
    // cached value is stored, so if the impl throws, the cached value keeps its old state.
    if (trueOrFalse != revertToLocal) {
      // propogate the revert to local
      impl.setRevertToLocal(trueOrFalse);
      // save ours locally
      revertToLocal = trueOrFalse;
    }
  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#sendAll(com.ibm.storage.ess.ni.command.extensions.NICommand[])
  /**
   * {@inheritDoc}
   */
  public NICommand[] sendAll(NICommand NICommandArray[]) throws NIServerException,
      NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException {
    if (facadeConnected == true) {
      // try to send it, failures and exceptions are handled downstream
      return impl.sendAll(NICommandArray, this);
    } else {
      logger.debug_general(new StringBuffer().append(genLabel())
          .append("sendAll called when not connected").toString());
      throw new NIUnavailableServerException(3,
          "All connections disconnected");
    }

  }

  
  // (non-Javadoc)
  // @see
  // com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient#getServerAddressByIndex(int)
  /**
   * {@inheritDoc}
   */
  public InetAddress getServerAddressByIndex(int conIndex) {
    if (facadeConnected == true) {
      return impl.getServerAddressByIndex(conIndex);
    } else {
      return null;
    }
  }
}
