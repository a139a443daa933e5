package com.ibm.storage.ess.ni.communication.extensions.reliable;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/***************************************************************************************************
 * <p>
 * <b>Description: </b>
 * </p>
 * <p>
 * This is a container class for handling data to be sent and received in the context of a group of
 * NI commands being groups and sent via the HMC reliable communications communications client.
 **************************************************************************************************/
public class NIGroupCTB {

  // the group information
  private int commandCount;
  /**
   * responses[i] pairs with commands[i]. A slot stays null until a non-null response arrives for
   * that index.
   */
  private NICommand responses[];
  // the commands that were sent, kept so that on an error condition
  // (hang/timeout) we can tell which commands did not complete
  private NICommand commands[];
  // the number of responses recevied so far
  private int responsesReceived;
  // whether a command has been received for this group index, or not
  private boolean received[];

  /** the trace output object */
  private static final Logger logger = NILoggerFactory.getLogger(NIGroupCTB.class);
  
  /*************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Create a Group CTB for a group of commands sent in a single batch.
   * 
   * @param commands
   *          the commands of this group
   ************************************************************************************************/
  public NIGroupCTB(NICommand commands[]) {
    // save command count
    commandCount = commands.length;
    this.commands = commands;

    // we initially have no responses
    responses = new NICommand[commandCount];
    responsesReceived = 0;
    received = new boolean[commandCount];

    // lets mark them all as not received thusfar, to simplify dup
    // detection code
    for (int ii = 0; ii < commandCount; ii++) {
      received[ii] = false;
    }
  }

  /*************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Process the response by updating all the various status's
   ************************************************************************************************/
  public synchronized void processResponse(NICommand response, int commandNumber) {
    // commandNumber must lie in [0, commandCount). received[] makes responsesReceived count each
    // index at most once. A null response still counts as received.
    if (!received[commandNumber]) {
      // store the response if there is one
      if (response != null) {
        responses[commandNumber] = response;
      }
      responsesReceived++;
      received[commandNumber] = true;

      // notify the original request owner that this group is done
      if (responsesReceived >= commandCount) {
        // This wakes one thread waiting on this group CTB's monitor once every index has reported.
        notify();
      }
    } else {
      // A duplicate only fills a slot left null by an earlier null response. A non-null response
      // already stored is kept.
      if (responses[commandNumber] == null) {
        logger.warning(new StringBuffer().append(this)
            .append("duplicate response received, overwriting response ").append(commandNumber)
            .append(" with ").append(response).toString());
        responses[commandNumber] = response;
      }
    }
  }

  /************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Simple API for returning the responses of this group.
   * 
   * @return reference to the responses array
   ***********************************************************************************************/
  public NICommand[] getResponses() {
    return responses;
  }

  /**
   * This is true once every index has reported, even if some responses are null.
   */
  public boolean getSuccess() {
    return (responsesReceived >= commandCount);
  }

  public String toString() {
    // dump the contents of this response
    StringBuffer s = new StringBuffer();
    s.append("GroupCTB: [");
    int ii;
    // For example, 3 commands print "GroupCTB: [(id0-->valid response),(id1-->no
    // response),(id2-->valid response)]". The last entry is appended after the loop so it closes
    // the bracket with no trailing comma.
    for (ii = 0; ii < commandCount - 1; ii++) {
      s.append(new StringBuffer().append("(").append(commands[ii].getID()).toString());
      s.append(new StringBuffer().append("-->").append((responses[ii] == null) ? "no" : "valid")
          .append(" response),").toString());
    }
    s.append(new StringBuffer().append("(").append(commands[ii].getID()).toString());
    s.append(new StringBuffer().append("-->").append((responses[ii] == null) ? "no" : "valid")
        .append(" response)]").toString());

    return s.toString();
  }
}
