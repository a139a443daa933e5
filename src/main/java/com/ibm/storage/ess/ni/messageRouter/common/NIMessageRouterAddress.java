/*
 * Identifies a message router peer by server name and process channel ID. The constructor
 * guarantees a non-null name, and the address can be serialized, compared, printed as "name, id"
 * and checked with isValid.
 */
package com.ibm.storage.ess.ni.messageRouter.common;

import java.io.Serializable;

/**
 * 
 * This class represents a peer that can communicate with the Message Router.
 *
 * @ibm-api
 */

public class NIMessageRouterAddress implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String    essServerName;
  private Integer   processChannelID;

  public NIMessageRouterAddress(int processChannelID, String essServerName)
  {
    this.processChannelID = new Integer(processChannelID);

    // A null name becomes the empty string, so toString and compareTo never dereference null on
    // this side.
    if (essServerName != null)
      this.essServerName = essServerName;
    else
      this.essServerName = new String();
  }

  public String getEssServerName()
  {
    return essServerName; 
  }

  public int getProcessChannelID()
  {
    return processChannelID.intValue();
  }

  /**
   * Returns 0 when both fields match, 1 when the names match but the channels differ, and -1
   * whenever the names differ, whichever name sorts first: ("A",2) vs ("B",2) and ("B",2) vs
   * ("A",2) both give -1.
   */
  public int compareTo(NIMessageRouterAddress other)
  {
    int result;

    if ((result = essServerName.compareTo(other.getEssServerName()))
        == 0)
    {
      // The Integer field is unboxed because the other operand is an int, so numeric values are
      // compared, not references.
      if (processChannelID == other.getProcessChannelID())
        result = 0;
      else
        result = 1;
    }
    else
      result = -1;

    return result;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append(essServerName);
    buffer.append(", ");
    buffer.append(processChannelID.toString());
    return buffer.toString();
  }

  /**
   * Reports a bad address by throwing instead of returning false, so a channel ID such as -1 fails
   * here.
   */
  public boolean isValid() throws NIInvalidMessageAddressException
  {
    if (processChannelID.intValue() < 0)
      throw new NIInvalidMessageAddressException("Invalid process channel ID");

    if (essServerName == null)
      throw new NIInvalidMessageAddressException("Invalid destination server");

    return true;
  }
}
