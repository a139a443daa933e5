package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIHMCEnclosure;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**  The HMC enclosure class represents an HMC enclosure in the storage server. */
public class NIHMCEnclosureImpl extends NIEnclosureImpl implements NIHMCEnclosure
{
  private static final long serialVersionUID = 1L;

  /** The firmware level for the HMC enclosure. */
  protected String firmwareLevel;

  /**
   * The affected hardware identifiers, if applicable.  Set to null if this does not apply.
   */
  protected int[] interfaceIDs;
  
  /**  Environmental state of the enclosure. */
  protected int enclosureState;
  
  /**
   * This method will initialize the enclosure constructor.  It will set all ivars to the given
   * values.
   * @param firmwareLevel   identifies the Firmware level for the HMC enclosure 
   * @param enclosureState  Environmental state of the enclosure
   */
  public NIHMCEnclosureImpl(NIEnclosureID id, String location, int rackNumber, String eCLevel, 
		  String firmwareLevel, int[] interfaceIDs, int enclosureState)
  {
      // The superclass stores the ID, location, rack number and EC level. This class keeps only
      // the three values below.
      super(id, location, rackNumber, eCLevel);
      this.firmwareLevel = firmwareLevel;
      // The caller's array is stored, not copied, so later changes to it are visible through
      // getInterfaceIDs and toString.
      this.interfaceIDs = interfaceIDs;
      this.enclosureState = enclosureState;
  }
  //empty constructor.
  public NIHMCEnclosureImpl()
  {
	  
  }

  /**
   * The firmware level for the HMC enclosure.
   * @return The firmware level for the HMC enclosure.
   */
  public String getFirmwareLevel()
  {
    return this.firmwareLevel;
  }
  
  /**
   * The affected hardware identifiers, if applicable.
   * @return The affected hardware identifiers, if applicable.
   */
  public int[] getInterfaceIDs()
  {
    return this.interfaceIDs;
  }
  
  /**  @return Environmental state of the enclosure. */
  public int getEnclosureState()
  {
    return this.enclosureState;
  }
  
  /**
   * The firmware level for the HMC enclosure.
   */
  public void setFirmwareLevel(String firmwareLevel)
  {
	    // Frame 0 of a fresh stack trace is this method, so "setFirmwareLevel" is recorded as
	    // changed.
	    addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

    this.firmwareLevel = firmwareLevel;
  }
  
  /**
   * The affected hardware identifiers, if applicable.
   * @param interfaceIDs ids of affected hardware, if applicable.
   */
  public void setInterfaceIDs(int[] interfaceIDs)
  {
	    // Records "setInterfaceIDs" as changed. The array is stored as given, and null is allowed.
	    addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

    this.interfaceIDs = interfaceIDs;
  }
  
  /**  
   * @param enclosureState  Environmental state of the enclosure. 
  */
  public void setEnclosureState(int enclosureState)
  {
	    addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

	    this.enclosureState = enclosureState;
  }
  
  /**
   * The toString method will return a string containing the data contained
   * within the data members.
   * 
   * @return Formated string with the contents of the data members of this class.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("NIHMCEnclosure: [");
    // A null array stays null and prints as "interfaceIDs = null".
    String tempString = null;
    if( interfaceIDs != null )
    {
        int i;
        tempString = "[";
        // This joins all but the last element with ", ". For {3, 7} the loop gives "[3, ".
        for( i = 0; i < (interfaceIDs.length-1);i++ )
        {
            tempString = tempString + interfaceIDs[i] +  ", ";
        }
        // This guards the empty array, which gives "[]". Otherwise i now equals length-1, so the
        // last element closes the list, for example "[3, 7]".
        if( interfaceIDs.length != 0 )
            tempString = tempString + interfaceIDs[i];
        tempString = tempString + "]";
    }

    buffer.append("id = " + id + ", ");
    buffer.append("location = " + location + ", ");
    buffer.append("rackNumber = " + rackNumber + ", ");
    buffer.append("eCLevel = " + eCLevel + ", ");
    buffer.append("firmwareLevel = " + firmwareLevel + ", ");
    buffer.append("interfaceIDs = " + tempString + ", ");
    buffer.append("enclosureState = " + enclosureState + "]");

    return buffer.toString();
  }
}
