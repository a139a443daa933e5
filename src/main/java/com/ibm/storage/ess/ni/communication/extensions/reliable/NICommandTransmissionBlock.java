package com.ibm.storage.ess.ni.communication.extensions.reliable;

import com.ibm.storage.ess.ni.command.extensions.NICommand;

/***************************************************************************************************
 * <p>
 * <b>Description: </b>
 * </p>
 * <p>
 * This is a container class for handling data to be sent and received in the context of one of the
 * reliable communications block communications clients, either the individual client implementation
 * or the hmc communications client.
 **************************************************************************************************/
public class NICommandTransmissionBlock {

  /** the CTB is free */
  public static final int FREE = 0;

  /** the CTB is in use, and waiting for a response */
  public static final int AWAITING_RESPONSE = 1;

  /** the CTB is in use, but not yet waiting for a response */
  public static final int ALLOCATED = 2;

  // the slot number of this block
  private int slotNumber;

  // the command and response
  private NICommand command;

  // whether the command succeeded
  private boolean success;

  // the status of this block
  private int status;

  // the number of attempts used so far to communicate with a server
  private int numAttempts;

  // is this command part of a grouped communications request
  private boolean groupedCommand;

  // if its part of a group, this holds the CTB
  private NIGroupCTB groupCTB;

  // if it is part of a group, this holds the index of this command within
  // the group
  private int groupIndex;

  // reference to the RCCF owning this CTB, iff allocated and active
  private NIReliableCommunicationsClientFacade rccf;

  /************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Create a CTB
   * 
   * @param slotNumber
   *          the slot for this block
   ***********************************************************************************************/
  public NICommandTransmissionBlock(int slotNumber) {
    // save slot
    this.slotNumber = slotNumber;

    // clear command, response, other elements
    this.numAttempts = 0;
    // These are the same ungrouped defaults that NIFreeCTBList.freeCTB restores; groupIndex -1
    // means no place in a group. status is left at 0, which equals FREE.
    this.groupedCommand = false;
    this.groupCTB = null;
    this.groupIndex = -1;
  }

  /**
   * Deal with the RCCF on getting or freeing a CTB
   * 
   * @param rccf
   *          the RCCF the CTB belongs to, or null if freeing it
   */
  public void setRCCF(NIReliableCommunicationsClientFacade rccf) {
    // This keeps rccf.numActiveCommands equal to the number of CTBs held for that facade. It adds
    // 1 to a new owner and subtracts 1 from the old owner when freeing. Setting a new owner while
    // another is already set increments the new one without decrementing the old. A second null
    // does nothing, because this.rccf is already cleared.
    if (rccf == null) {
      // free it
      if (this.rccf != null) {
        this.rccf.numActiveCommands--;
      }
    } else {
      // count it as active on the new owner
      rccf.numActiveCommands++;
    }
    // The assignment comes after the counter update because the null branch needs the previous
    // owner.
    this.rccf = rccf;
  }

  /***********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Set whether this is part of a grouped communications
   * 
   * @param value
   *          the value
   **********************************************************************************************/
  public void setGrouped(boolean value) {
    groupedCommand = value;
  }

  /***********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Return whether this CTB is part of a group of commands (for response processing)
   * 
   * @return TRUE if it is, FALSE otherwise
   **********************************************************************************************/
  public boolean isGrouped() {
    return groupedCommand;
  }

  /**********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Set the grouped CTB for this particular command/response slot
   * 
   * @param value
   *          the value
   *********************************************************************************************/
  public void setGroupCTB(NIGroupCTB value) {
    groupCTB = value;
  }

  /**********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Return the Group CTB so we can wait on it for completion of the the entire group
   * 
   * @return a handle to the group CTB
   *********************************************************************************************/
  public NIGroupCTB getGroupCTB() {
    return groupCTB;
  }

  /**********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Set the index of the command within the group command, so we can tell the group CTB our place
   * within the group.
   * 
   * @param value
   *          the value
   *********************************************************************************************/
  public void setGroupIndex(int value) {
    groupIndex = value;
  }

  /***********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Process the response by updating all the various status's
   **********************************************************************************************/
  public synchronized void processResponse(NICommand nciCommand) {
    // now we have a response for this command or group
    setSuccess(true);

    // success and command are stored before the group hand-off or notify, so a woken waiter reads
    // the response through getCommand and getSuccess.
    setCommand(nciCommand);

    // if this is a group command, give it the response
    // otherwise notify the waiter
    if (groupedCommand == true) {
      // A grouped CTB never notifies on itself. The group CTB records the response at groupIndex
      // and wakes its own waiter once every index has reported. groupCTB must be set whenever
      // groupedCommand is true.
      groupCTB.processResponse(nciCommand, groupIndex);
    } else {
      // The synchronized modifier supplies the monitor that notify requires. Only one thread
      // waiting on this CTB is woken.
      notify();
    }
  }

  /**************************************************************************************************
   * @param command
   *          The command to set.
   *************************************************************************************************/
  public void setCommand(NICommand command) {
    this.command = command;
  }

  /**************************************************************************************************
   * @return Returns the command.
   *************************************************************************************************/
  public NICommand getCommand() {
    return command;
  }

  /**************************************************************************************************
   * @return the number of this in the list
   *************************************************************************************************/
  public int getSlotNum() {
    return slotNumber;
  }

  /**************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Set the success of this particular command (shudnt be used to notify the client,only to tell the
   * client that THIS command succeeded)
   * 
   * @param value
   *          the value, true or false
   **************************************************************************************************/
  public synchronized void setSuccess(boolean value) {
    // This is synchronized so that a thread calling getSuccess after being woken sees the value
    // written here.
    this.success = value;
  }

  /****************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Return the success of this command
   * 
   * @return success, or failure of this command
   *****************************************************************************************************/
  public synchronized boolean getSuccess() {
    return success;
  }

  /*****************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * return the status of this CTB
   * 
   * @return the status
   ****************************************************************************************************/
  public int getStatus() {
    return status;
  }

  /****************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * set the status of this CTB
   * 
   * @param status
   *          the status
   ***************************************************************************************************/
  public void setStatus(int status) {
    this.status = status;
  }

  /*****************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Return this CTB status as a string
   * 
   * @return the status as a string
   ****************************************************************************************************/
  public String statusToString() {
    // Any status set through setStatus other than the three constants reads as "INVALID".
    switch (status) {
      case FREE:
        return "FREE";
      case AWAITING_RESPONSE:
        return "AWAITING_RESPONSE";
      case ALLOCATED:
        return "ALLOCATED";
      default:
        return "INVALID";
    }
  }

  /*****************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Return the number of attmpts used so far to send this command.
   * 
   * @return number of attempts so far
   ****************************************************************************************************/
  public int getNumAttempts() {
    return numAttempts;
  }

  /*****************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Set the number of attempts used so far to send this command.
   * 
   * @param numAttempts
   *          the number of attempts
   ****************************************************************************************************/
  public void setNumAttempts(int numAttempts) {
    this.numAttempts = numAttempts;
  }

  /*****************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Increase by one the number of attempts used so far to send this command.
   ****************************************************************************************************/
  public void incrementNumAttempts() {
    numAttempts++;
  }
}
