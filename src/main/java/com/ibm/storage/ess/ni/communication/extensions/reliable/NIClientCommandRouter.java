package com.ibm.storage.ess.ni.communication.extensions.reliable;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.communication.extensions.client.NICommunicationClient;
import com.ibm.storage.ess.ni.communication.extensions.client.NICommunicationClientStatusListener;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Simple router class that routes commands to one of a known set of connected
 * clients.
 */
public class NIClientCommandRouter implements NICommunicationClientStatusListener {

  /** the list of available communications clients */
  private NICommunicationClient[] channels;

  /** the number of channels in the list */
  private int numChannels;

  /** the next channel to use */
  private int nextChannel;

  /** the list of statuses */
  private int[] status;

  /** the trace output object */
  private static final Logger logger = NILoggerFactory.getLogger(NIClientCommandRouter.class);

  /** a connection token (used only for debug) */
  private NIClientConnectionToken token;

  /** the label for tracing */
  private String label = "<client #?> ";

  /*************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Construct a new command router, provide a list of communications clients with which to interact.
   * 
   * @param clients
   *          an array of communications clients from which to route commands
   * @param numChannels
   *          the number of clients providing above
   * @param token
   *          the connection token for labeling trace data
   ************************************************************************************************/
  public NIClientCommandRouter(NICommunicationClient clients[], int numChannels,
      NIClientConnectionToken token) {
    // save the argument
    channels = new NICommunicationClient[clients.length];
    // numChannels, not clients.length, bounds every loop over channels and status. Only the first
    // numChannels clients are copied and registered, so numChannels must not exceed
    // clients.length. Any slots in channels past numChannels stay null.
    this.numChannels = numChannels;

    // set starting chanel to be zero
    nextChannel = 0;

    // save the token
    this.token = token;

    // save a few chars by generating this once at construction time
    label = new StringBuffer().append("<client #").append((token == null) ? "?" : token.toString())
        .append("> ").toString();

    // allocate the status array for caching status
    status = new int[numChannels];

    // static status of all connections as connected for now
    for (int ii = 0; ii < numChannels; ii++) {
      // Every channel starts at status 1, so the first route or blockingRoute treats all channels
      // as usable before any status callback arrives.
      status[ii] = 1;
      // copy and register
      channels[ii] = clients[ii];
      // Registering this router lets commClientStatusChanged keep status[ii] current for this
      // client.
      channels[ii].registerListener(this);
    }
  }

  /**************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * The status listener implementation. Sets status for the changed connection.
   * 
   * @param NICommunicationClient
   *          the communications client which has changed status
   * @param newStatus
   *          the new status of the above
   *************************************************************************************************/
  public void commClientStatusChanged(NICommunicationClient NICommunicationClient, int newStatus) {
    // Clients are matched by identity (==), not equals. A client that is not among the first
    // numChannels entries is ignored. A client listed twice has every matching entry updated.
    for (int ii = 0; ii < numChannels; ii++) {
      // find this client and update the status
      if (channels[ii] == NICommunicationClient) {
        status[ii] = newStatus;
      }
    }
  }

  /**************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Route a command down the first connection we can find that we believe is alive. If we can't
   * find one thats believed good, take one we think might be ERROR, and give it a shot, if that
   * doesn't work, then take one which we think is "Disconnected".
   * 
   * @param command
   *          the command to send
   * @throws NIUnavailableServerException,
   *           NIUnavailableServerException if all channels are currently disconnected.
   * @throws NIUnsupportedException,
   *           InterruptedException
   *************************************************************************************************/
  public void blockingRoute(NICommand command) throws NIUnavailableServerException,
      NIUnsupportedException, InterruptedException {
    // blocking form
    logger.debug_general("blockingRoute called");
    // Each pass accepts a wider set of statuses: first 1 only, then 1 or 4, then 1, 4 or 0. The
    // first pass already returns on any 1, so the second pass in effect takes the first 4 and the
    // third the first 0. The lowest-indexed match wins and nextChannel is not touched, so there is
    // no round robin here. An exception from blockingSend propagates without trying another
    // channel.
    int ii = 0;

    // see if there is a known alive client
    for (ii = 0; ii < numChannels; ii++) {
      // preference 1, alive connections
      if (status[ii] == 1) {
        channels[ii].blockingSend(command);
        return;
      }
    }

    // if we get here, then we found no connected channels
    for (ii = 0; ii < numChannels; ii++) {
      // preference 2
      if ((status[ii] == 1)
          || (status[ii] == 4)) {
        channels[ii].blockingSend(command);
        return;
      }
    }

    // if we get here, then we found no connected, or error_might
    // channels
    for (ii = 0; ii < numChannels; ii++) {
      // preference 3
      if ((status[ii] == 1)
          || (status[ii] == 4)
          || (status[ii] == 0)) {
        channels[ii].blockingSend(command);
        return;
      }
    }
    // if we get here, then all connections truly are dead
    logger.error(new StringBuffer().append(label)
        .append("throwing all connections disconnected exception").toString());
    // Reached when no channel has status 1, 4 or 0, which includes numChannels of 0.
    throw new NIUnavailableServerException(3,
        "All connections disconnected");
  }

  /*************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Routes commands down the connections, relying on the send to handle failure. If the command
   * send fails, we try routing down the next connection, when we have exhausted the full list of
   * connections, retry the entire list a few times until we either succesfully submit the command,
   * or give up. We use the next connection so we spread the traffic among the available
   * connections, vs just putting traffic down one connection and failing over as necessary.
   * 
   * @param command
   *          the command to send
   * @throws NIUnavailableServerException
   *           ,NIUnsupportedException if all channels are currently disconnected.
   *************************************************************************************************/
  public void route(NICommand command) throws NIUnavailableServerException, NIUnsupportedException {
    // base it
    int baseChannel = nextChannel;
    // start with a failed send
    boolean sent = false;
    // attempts
    int attempts = 0;

    // loop while we can keep routing it
    while (sent == false) {
      // we should only even look at the connection if its status is OK
      if (status[nextChannel] == 1) {
        // Only status-1 channels are tried. A NIUnavailableServerException from send moves on to
        // the next channel. Any other exception leaves route with nextChannel unchanged.
        try {
          logger.debug_detailed(new StringBuffer().append(label).append("routing down channel ")
              .append(nextChannel).append("[")
              .append(Integer.toHexString(command.getID().getCommandID())).append("]....")
              .toString());
          channels[nextChannel].send(command);
          sent = true;
        } catch (NIUnavailableServerException e) {
          logger.debug_detailed(new StringBuffer().append(label)
              .append("channel send failed, trying another").toString());
        }
      }
      // point to the next channel
      nextChannel++;

      // or wrap if we reach the end
      if (nextChannel == numChannels) {
        // nextChannel persists across calls and is advanced even after a successful send, so
        // successive routes start one channel further on and spread the traffic.
        nextChannel = 0;
      }
      // loop around a few times
      if ((sent == false) && (nextChannel == baseChannel)) {
        // loop around a few times
        if (attempts < 4) {
          // Each return to baseChannel is one full pass. attempts goes 0 to 4, and the throw
          // happens on the fifth wrap. With 3 channels, that is at most 15 channel checks, made
          // with no wait between passes.
          attempts++;
        } else {
          logger.error(new StringBuffer().append(label)
              .append("throwing all connections disconnected exception").toString());
          throw new NIUnavailableServerException(3,
              "All connections disconnected");
        }
      }
    }
  }
}
