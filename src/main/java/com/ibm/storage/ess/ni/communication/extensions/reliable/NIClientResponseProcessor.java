package com.ibm.storage.ess.ni.communication.extensions.reliable;

import com.ibm.storage.ess.ni.command.extensions.NICommand;

/**
 * Interface for any object wishing to do the implementation of new responses in the context of a
 * NIReliableCommunicationsClientImpl ( The GroupCTB for grouped communications and the CTBs
 * themselves are two at present).
 */
public interface NIClientResponseProcessor {

  /**************************************************************************************************
   * <p>
   * <b>Description: </b>
   * </p>
   * <p>
   * Processes a newly received response.
   * 
   * @param NICommand
   *          the new response
   *************************************************************************************************/
  void processResponse(NICommand NICommand);

}
