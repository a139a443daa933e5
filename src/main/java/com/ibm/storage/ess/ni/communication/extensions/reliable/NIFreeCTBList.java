package com.ibm.storage.ess.ni.communication.extensions.reliable;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.Vector;

/***********************************************************************************************
 * <p>
 * <b>Description:</b>
 * </p>
 * <p>
 * Holds a collection of free CTBs, allows retrieval and freeing of CTBs
 **********************************************************************************************/
public class NIFreeCTBList {

  /** the collection */
  private Vector list;

  /** the trace output object */
  private static final Logger logger = NILoggerFactory.getLogger(NIReliableCommunicationsClient.class);
  
  /********************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Construct the free list
   *******************************************************************************************/
  public NIFreeCTBList() {
    list = new Vector();
  }

  /******************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * If one exists, return a CTB from the freelist
   * 
   * @return a ctb, or null if the list is empty
   *****************************************************************************************/
  public synchronized NICommandTransmissionBlock getCTB() {
    // Vector.remove(0) on an empty list throws ArrayIndexOutOfBoundsException. It is caught here
    // so an empty list yields null, and callers must check for null. Blocks are handed out
    // oldest-freed first.
    NICommandTransmissionBlock ctb = null;
    try {
      ctb = (NICommandTransmissionBlock) list.remove(0);
      ctb.setStatus(NICommandTransmissionBlock.ALLOCATED);

    } catch (ArrayIndexOutOfBoundsException e) {
      logger.debug_detailed("getCTB called on empty free list");
    }
    return ctb;
  }

  /*****************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Zero out the CTb and free it.
   * 
   * @param ctb
   *          the ctb to free
   ****************************************************************************************/
  public synchronized void freeCTB(NICommandTransmissionBlock ctb) {
    // Every field is reset to the constructor defaults so a reused CTB carries no command, group
    // or attempt count from its last use. setRCCF(null) also decrements the owning facade's active
    // count. The block is reset before add, so the list only ever holds reset blocks.
    ctb.setStatus(NICommandTransmissionBlock.FREE);

    // zero out old references to real values
    ctb.setSuccess(false);
    ctb.setCommand(null);
    ctb.setNumAttempts(0);
    ctb.setGroupCTB(null);
    ctb.setGrouped(false);
    ctb.setGroupIndex(-1);
    ctb.setRCCF(null);
    list.add(ctb);

    logger.debug_detailed("CTB freed");
  }

  /************************************************************************************************
   * <p>
   * <b>Description:</b>
   * </p>
   * <p>
   * Return the number of free CTB's at this point in time.
   * 
   * @return count of CTBs free
   ***********************************************************************************************/
  public synchronized int getCountOfFreeCTBs() {
    return list.size();
  }
}
