package com.ibm.storage.ess.ni.communication.extensions.reliable;

import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.services.NIEventService;

import java.net.InetAddress;

/*************************************************************************************************
 * <p>
 * <b>Description: </b>
 * </p>
 * <p>
 * This interface describes the operations available on the Reliable hmc communications client
 * facade.
 ************************************************************************************************/
public interface NIReliableCommunicationsClient {

  /***********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Send a command to hmc requesting info, changing state ect, or waits it out on a local copy
   * until the hmc is ready, depending on whether this is an always send, or a enqueue until we can
   * send it command type.
   *
   * @param NICommand
   *          the command to send
   * @return the response if one was generated
   * @throws NIServerException,
   *           NIUnavailableServerException, NIUnsupportedException
   **********************************************************************************************/
  public NICommand send(NICommand NICommand) throws NIServerException,
      NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException;

  /*************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Send a command to satisfy a local GUI request. Behavior changes when we cant send commands to
   * hmc to reflect that this command wont change anything on HMC, just a get of state.
   *
   * @param NICommand
   *          the command to send
   * @return the response if one was generated
   * @throws NIServerException,
   *           NIUnavailableServerException, NIUnsupportedException
   ************************************************************************************************/
  public NICommand sendLocal(NICommand NICommand) throws NIServerException,
      NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException;

  /************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Sends an array of commands grouped in time and wait on all the responses as they return.
   *
   * @param NICommandArray
   *          the commands to send
   * @return Responses in the same order that their respective commands occured.
   * @throws NIServerException,
   *           NIUnavailableServerException, NIUnsupportedException
   ***********************************************************************************************/
  public NICommand[] sendGroup(NICommand NICommandArray[]) throws NIServerException,
      NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException;

  /************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Sends an array of commands grouped in time and wait on all the responses as they return. If the
   * connection fails etc, all returned commands are actual errors rather than e.g. some return from
   * hmc while others are locally generated because we are disconnected
   *
   * @param NICommandArray
   *          the commands to send
   * @return Responses in the same order that their respective commands occured.
   * @throws NIServerException,
   *           NIUnavailableServerException, NIUnsupportedException
   ***********************************************************************************************/
  public NICommand[] sendAll(NICommand NICommandArray[]) throws NIServerException,
      NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException;

  /***********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Allows the caller to disconnect from the HMC using shared reference counted connections
   **********************************************************************************************/
  public void disconnect();

  /***********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Check the network connectivity of the underlying socket connection if it has been established.
   *
   * @return True if the connection is alive, false if it is dead or has not been established
   **********************************************************************************************/
  public boolean checkConnection();

  /*************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Connects to the hmc using a shared connection, returns proper/meaningfull rc's for handling
   *
   * @return rc
   ********************************************************************************************** */
  public int connect() throws NIAuthenticationFailureException, NIUnavailableServerException;

  /************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Retrieves the current timeout value used on this blocking client for commands. The timeouts set
   * via this API will only effect commands AFTER the timeout has been changed, and WITHOUT an
   * overriding timeout value on the send.
   *
   * @return the command timeout in seconds
   ***********************************************************************************************/
  public long getCommandTimeout();

  /************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Sets the timeout, in seconds, until a command time out exception is thrown. Does NOT really
   * affect response timeouts for enqueued commands...Only commands sent while we cant queue them.
   *
   * @param seconds
   *          timeout in seconds
   ***********************************************************************************************/
  public void setCommandTimeout(long seconds);

  /************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Returns the number of retry attempts this connection will use for outgoing commands
   *
   * @return the retry count
   ***********************************************************************************************/
  public int getRetryAmount();

  /************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Sets the number of retry attempts this connection will use for outgoing commands.
   *
   * @param retryAmount
   *          the retry count
   ***********************************************************************************************/
  public void setRetryAmount(int retryAmount);

  /*************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Returns the event service used for this particular facade, null if not yet initialized
   *
   * @return the event service
   ************************************************************************************************/
  public NIEventService getEventService();

  /***************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Pass down the request for the status of the given connection
   *
   * @param connectionIndex
   *          the relative index of the connection to the client, from 0 to N where N is the number
   *          of connections this client brings
   *
   * @return the status as an int
   *************************************************************************************************/
  public int getStatusOfConnectionToHMC(int connectionIndex);

  /***************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Pass down the request for connection type, assumes all hmc communications clients managed
   * clients will be of the same type.
   *
   * @return ip. or serial
   **************************************************************************************************/
  public int getConnectionType();

  /**
   * Get the number of commands active on this HMC
   * 
   * @return the number of typically awaiting_response commands
   */
  public int getNumberOfActiveCommands();

  /**
   * Updates the connection map to reflect the new password
   * 
   * @param username
   *          the username
   * @param pd
   *          the password
   */
  public void updateConnectionPassword(String username, String pd);

  /**
   * Set the revert to local flag
   * 
   * @param trueOrFalse
   *          true if we want to set revertToLocal, false otherwise
   */
  public void setRevertToLocal(boolean trueOrFalse);

  /**
   * Return InetAddress of the connection specified.
   * 
   * @param conIndex
   *          always 0 for non-reliable clients
   * 
   * @return an InetAddress object, or null if none
   */

  public InetAddress getServerAddressByIndex(int conIndex);
}
