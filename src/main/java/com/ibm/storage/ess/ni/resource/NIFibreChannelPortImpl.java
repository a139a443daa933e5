package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIFibreChannelPort;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFCArbitratedLoop;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcpFicon;
import com.ibm.storage.ess.ni.option.config.NIRequestedPortState;

import java.lang.reflect.Field;

/**
 * This class is utilized to represent a fibre channel port within the storage image.
 */
public class NIFibreChannelPortImpl extends NIIOPortImpl implements NIFibreChannelPort
{
  /**
   * Only setAnonymousSCSIAccess writes this flag. It is false after construction, and toXml writes
   * it as "false" or "true".
   */
  private boolean anonymousFICONAccess;

  private boolean anonymousSCSIAccess;

  private static final long serialVersionUID = 1L;

  //destinationID - used for mapping volumes
  protected int destinationID;

  /**
   * Both constructors set this. toXml writes it as volumeGroupNumber="<n>" and a null group as
   * volumeGroupNumber="".
   */
  protected NIVolumeGroupID anonymousFICONVolumeGroup;

  protected boolean anonymousFICONEnabled;

  /**
   * Only the second constructor sets the topology. After the other constructors it is null, and
   * toXml writes that as topology="".
   */
  protected NIFabricTopology topology;

  //A safe place to store the WWPN.
  protected long wwpn;

  protected int anonymousFICONPortGroup;
  
  protected String logicalName;
  
  /**
   * This method will initialize the Fibre channel port constructor.  It will set all ivars to the given
   * values.
   * @param id @see com.ibm.storage.ess.ni.identifiers.NIIOPortID 
   * @param location A hardware location specific to the specific port.
   * @param rackNumber The rackNumber of the enclosure where the I/O port is plugged.
   * @param slot Slot in the port card that this port is connected to.
   * @param portNumber The portNumber on the port card that this port is connected to.
   * @param destinationID  This is the ID used to map volumes to the fibre channel port.
   * @param anonymousFICONVolumeGroup  The ID of the volume group used for anonymous FICON access.
   * @param portMaskBitIndex The port mask bit index identifies the port mask bit used for this port.
   */
  public NIFibreChannelPortImpl(NIIOPortID id, String location, int rackNumber, int slot, int portNumber,
  		                          NIRequestedPortState configuredState, int destinationID, NIVolumeGroupID anonymousFICONVolumeGroup, int portMaskBitIndex)
  {
    // This form takes the requested state as an object and leaves wwpn, anonymousFICONPortGroup
    // and topology at 0, 0 and null.
    super(id, location, rackNumber, slot, portNumber, configuredState,portMaskBitIndex);
    this.destinationID = destinationID;
    this.anonymousFICONVolumeGroup = anonymousFICONVolumeGroup;
  }
  
  /**
  * This method will initialize the Fibre channel port constructor.  It will set all ivars to the given
  * values.
  * @param id @see com.ibm.storage.ess.ni.identifiers.NIIOPortID 
  * @param location A hardware location specific to the specific port.
  * @param rackNumber The rackNumber of the enclosure where the I/O port is plugged.
  * @param slot Slot in the port card that this port is connected to.
  * @param wwpn The World Wide Port Name (WWPN) of the fibre channel port.
  * @param portNumber The portNumber on the port card that this port is connected to.
  * @param  anonymousFICONPortGroup  Ficon volumes will only be seen by this port. 
  * @param anonymousFICONVolumeGroup  The ID of the volume group used for anonymous FICON access.
  * @param topology This is the Fibre Channel topology for the host port.
  * @param portMaskBitIndex The port mask bit index identifies the port mask bit used for this port.
  */           
  public NIFibreChannelPortImpl(NIIOPortID id, String location, int rackNumber, int slot, long wwpn,int portNumber,
		                      int anonymousFICONPortGroup, NIVolumeGroupID anonymousFICONVolumeGroup, int state, NIFabricTopology topology, int portMaskBitIndex)
  {
    // This form takes the state as an int and leaves destinationID at 0.
    super(id, location, rackNumber, slot, portNumber, state, portMaskBitIndex);
    this.wwpn = wwpn;
    this.anonymousFICONPortGroup = anonymousFICONPortGroup;
    this.anonymousFICONVolumeGroup = anonymousFICONVolumeGroup;
    this.topology = topology;
  }
  
  /** Empty constructor. */
  public NIFibreChannelPortImpl()
  {
  	
  }

  /**
   * Returns the unique resource identifier assigned to this NIResource.
   * 
   * @return NIResourceID - The ID representing this resource in the Storage Image.
   * 
   */
  public NIResourceID getID()
  {
    return this.id;
  }
  
  /**
   * Location of resource within the Storage Image.
   * 
   * @return String - Location information if the I/O port is
   *     plugged.
   * 
   */
  public String getLocation()
  {
    return this.location;
  }
  
  /** @return The World Wide Port Name (WWPN) of the fibre channel port*/
  public long getWWPN()
  {
    return wwpn;
  }
  
  /** @param wwpn The World Wide Port Name (WWPN) of the fibre channel port*/
  public void setWWPN(long wwpn)
  {
    // Frame 0 of a fresh stack trace is the method that created it, so this records this setter's
    // own name, "setWWPN", as changed.
    addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
    this.wwpn = wwpn;  
  }
  
  /**
   * This method will return the destination ID for this fiber channel port.
   * The destination ID is used to map volumes to this fibre channel port.
   * @return The destination ID.
   */
  public int getDestinationID()
  {
    return this.destinationID;
  }
  
  /**
   * This method will set the destination ID for this fibre channel port.
   * The destination ID is used to map volumes to this fibre channel port.
   * @param destinationID The destination ID.
   */
  public void setDestinationID(int destinationID)
  {
	// Records "setDestinationID" as changed before the value is stored.
	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

	this.destinationID = destinationID;
  }
  
  /**
  * This method will return the port mask bit index for this fiber channel port.
  * @return The port mask bit index.
  */
  public int getPortMaskBitIndex()
  {
  	return this.portMaskBitIndex;
  }
  
   /**
    * This method will set the port mask bit index for this fiber channel port.
    * @param newValue The port mask bit index.
    */
   	public void setPortMaskBitIndex(int newValue)
   	{
      // Records "setPortMaskBitIndex" as changed before the value is stored.
      addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

      this.portMaskBitIndex = newValue;
   }
  	
  /**
   * Set a logical name that describes the fibre channel port. 
   * @param logicalName A logical name to use to address the port.
   */
  public void setLogicalName(String logicalName)
  {
    this.logicalName = logicalName;
  }
  
  /**
   * A logical name that describes the fibre channel port.
   * @return The logical name of the port. 
   */
  public String getLogicalName()
  {
    return this.logicalName;
  }
  
  /**
   * The topology of the fibre channel fabric that this fibre channel 
   * port is a part of.
   * @return The fabric topology of this port. 
   */
  public NIFabricTopology getTopology()
  {
    return this.topology;
  }
  
  /**
   * Sets the topology of the fibre channel fabric that this fibre channel 
   * port is a part of.
   * @param topology The fabric topology of this port.
   */
  public void setTopology(NIFabricTopology topology)
  {
    // Records "setTopology" as changed before the value is stored.
    addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
 
  	this.topology = topology;
   }

  /**
   * A value of true indicates that the fibre channel port is configured to 
   * permit SCSI-FCP access using the volume group assigned to the host 
   * attachment associated with the logged in host.
   * @return true when scsi anonymous enabled.
   */
  public boolean isAnonymousSCSIAccess()
  {
    return anonymousSCSIAccess;
  }

  /**
   * A value of true indicates that the fibre channel port is configured to 
   * permit SCSI-FCP access using the volume group assigned to the host 
   * attachment associated with the logged in host.
   * @param set true to enable scsi anonymous access.
   */
  
  public void setAnonymousSCSIAccess(boolean set)
  {
    anonymousSCSIAccess = set;
  }
  
  /**
   * A value of true indicates that the fibre channel port is configured to 
   * permit anonymous FICON access.
   * @return true when ficon anonymous enabled.
   */
  public boolean isAnonymousFICONEnabled()
  {
    return anonymousFICONEnabled;
  }

  /**
   * Applies to only IBM ficon.
   * Volumes mapped to this ficon port will only be visible to this port.
   * @return The port group.
   */
  public int getAnonymousFICONPortGroup()
  {
    return this.anonymousFICONPortGroup;
  }
  
  /**
   * Applies to only IBM ficon.
   * Volumes mapped to this ficon port will only be visible to this port.
   * @param anonymousFICONPortGroup The port group.
   */
  public void setAnonymousFICONPortGroup(int anonymousFICONPortGroup)
  {
	  addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

    this.anonymousFICONPortGroup = anonymousFICONPortGroup;
  }

  /**
   * Volumes that will be assigned access to the fibre channel port to access 
   * using the anonymous fibre channel access protocol.
   * 
   * @return NIVolumeGroupID - The volume group to be assigned to the host port for anonymous access.
   */
  public NIVolumeGroupID getAnonymousFICONVolumeGroup()
  {
    return this.anonymousFICONVolumeGroup;
  }

  /**
   * The toString() method will return a formatted string that contains all of
   * the data members.
   * 
   * @return Format string containing all of the data of this object.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("NIFibreChannelPort: [");

    // The superclass text comes first, so this type's fields follow the inherited ones.
    buffer.append(super.toString());
    buffer.append("destinationID = " + destinationID + ", ");
    buffer.append("anonymousFICONVolumeGroup = " + anonymousFICONVolumeGroup + ", ");
    buffer.append("topology = " + topology + ", ");
    buffer.append("wwpn = " + wwpn + ", ");
    buffer.append("portMaskBitIndex = " + this.portMaskBitIndex + ", ");
    buffer.append("anonymousFICONPortGroup = " + anonymousFICONPortGroup + "]");
    return buffer.toString();
  }
  
  /**
   * Use introspection to convert object to xml representation.
   * Fields of this class and of its direct superclass are written.
   * @return a String containing the xml representation of this object.
   */
  public String toXml() {

    // Only the runtime class and its direct superclass are walked. With false, only the first
    // class's fields would be written.
    boolean searchSupers = true;
    // getClass() is the runtime class, so for a subclass the walk covers that subclass and its
    // parent, not this class and its parent.
    Class cls = getClass();

    Field[] fields = cls.getDeclaredFields();
    String xmlString = "";
    // Every field becomes one attribute in getDeclaredFields order, which the JVM does not fix.
    // The result has the form <IOPort name="value" .../>.
    String result = "<IOPort ";
    int classDepth = 0;
    while (classDepth < (searchSupers ? 2 : 1)) {

        int i = 0;
        for (i = 0; i < fields.length; i++) {
            try {
                Field f = fields[i];

                // Array-typed fields produce no attribute.
                if (f.getType().isArray()) {
                }
                else {
                    boolean accessible = f.isAccessible();
                    if (!accessible && (f.getName() == "serialVersionUID")) {
                        ;
                    }
                    else {
                        // Primitive fields come back boxed, so an int 3 is written as "3" and a
                        // boolean as "true" or "false".
                        Object obj = f.get(this);

                        // The port ID is written through its interface identifier, for example
                        // id="5", not through its toString text.
                        if (obj instanceof NIIOPortID) {
                            int ivalue = ((NIIOPortID)obj).getInterfaceIdentifier();
                            result = result + "id=\"" + ivalue + "\" ";
                        }
                        else if (obj instanceof NIRequestedPortState) {
                            // the requested port state is not written
                        }
                        else if (obj instanceof NIVolumeGroupID) {
                            int ivalue = ((NIVolumeGroupID)obj).getVolumeGroupNumber();
                            result = result + "volumeGroupNumber=\"" + ivalue + "\" ";
                        }
                        else if (obj instanceof NIFabricTopology) {
                          // Each known topology subtype maps to a fixed label. Any other subtype
                          // is written as topology="unknown".
                          result = result + "topology=\"";
                          if (obj instanceof NIFabricTopologyFCArbitratedLoop) {
                              result = result + "FCArbitratedLoop\" ";
                          }
                          else if (obj instanceof NIFabricTopologyFicon) {
                            result = result + "Ficon\" ";
                          }
                          else if (obj instanceof NIFabricTopologyScsiFcp) {
                              result = result + "ScsiFcp\" ";
                          }
                          else if (obj instanceof NIFabricTopologyScsiFcpFicon) {
                              result = result + "ScsiFcpFicon\" ";
                          }
                          else {
                              result = result + "unknown\" ";
                          }
                        }
                        else {
                            // For a null value the name is not appended and the toString call
                            // below throws. The NullPointerException handler then writes the field
                            // as name="".
                            if (obj != null) {
                                result = result + f.getName();
                            }

                            String vs = obj.toString();

                                // A value whose text is "-1" is written empty, so a destinationID
                                // of -1 gives destinationID="".
                                if (vs.equals("-1")) {
                                vs = "";
                            }
                            result = result + "=\"" + vs + "\" ";
                        }
                        
                    }
                }
            }
            catch (NullPointerException e) {
                // This is reached for null field values. It writes the field's name with an empty
                // value.
                result = result + fields[i].getName();
                result = result + "=\"" + "\" ";
            }
            catch (IllegalAccessException e) {
                // Fields this class may not read through reflection, such as private superclass
                // fields, are printed to standard output and left out of the result.
                System.out.println(e.toString());
            }
        }

        // After the first pass this moves to the superclass. The loop bound stops the walk after
        // two levels.
        cls = cls.getSuperclass();
        fields = cls.getDeclaredFields();
        classDepth++;

    }
    result = result + "/>";
    xmlString = result;

    return xmlString;
}
  
}
