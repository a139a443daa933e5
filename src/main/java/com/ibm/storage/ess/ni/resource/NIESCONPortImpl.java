/*
 * Adds ESCON port data to NIIOPortImpl: address and volume group identifiers, a port group, a
 * destination address and a node-descriptor array. Two constructors fill different subsets and
 * call different base constructors, and a no-argument constructor leaves everything at its
 * defaults. Setters record their method name through addChangedMethod before they assign. toString
 * nests the base text inside its own output, and toXml builds a single IOPort XML element by
 * reflecting over the declared fields of the runtime class and then of its superclass.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIESCONPort;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIRequestedPortState;

import java.lang.reflect.Field;

public class NIESCONPortImpl extends NIIOPortImpl implements NIESCONPort
{
  protected NIAddressGroupID eSCONAddressGroupID;

  protected int eSCONPortGroup;

  protected NIVolumeGroupID eSCONVolumeGroup;

  private static final long serialVersionUID = 1L;

  protected int destinationAddress;

  protected int[] eSCONNodeDescriptor;

  public NIESCONPortImpl(NIIOPortID id, String description, int adapterEnclosureNumber,
      int ioBay, int portPos, NIRequestedPortState requestedState,
      NIAddressGroupID addressGroup, NIVolumeGroupID volumeGroup,
      int destinationAddress, int[] eSCONNodeDescriptor)
  {
    super(id, description, adapterEnclosureNumber, ioBay, portPos, requestedState, 0);
    eSCONAddressGroupID = addressGroup;
    eSCONVolumeGroup = volumeGroup;
    this.destinationAddress = destinationAddress;
    this.eSCONNodeDescriptor = eSCONNodeDescriptor;
  }

  public NIESCONPortImpl(NIIOPortID id, String description, int adapterEnclosureNumber,
      int ioBay, int portPos, NIAddressGroupID addressGroup, NIVolumeGroupID volumeGroup,
      int portID, int eSCONportGroup)
  {
    // This form leaves destinationAddress at 0 and eSCONNodeDescriptor null, so toString prints
    // that descriptor as "null".
    super(id, description, adapterEnclosureNumber, ioBay, portPos, 0, portID);
    eSCONAddressGroupID = addressGroup;
    eSCONVolumeGroup = volumeGroup;
    this.eSCONPortGroup = eSCONportGroup;
  }

  public NIESCONPortImpl()
  {
  }

  public int getDestinationAddress()
  {
    return destinationAddress;
  }

  public int[] getESCONNodeDescriptor()
  {
    return eSCONNodeDescriptor;
  }

  public void setDestinationAddress(int destinationAddress)
  {
    // Frame 0 of the new Exception is this setter, so its own name is what gets logged as changed.
    addChangedMethod((new Exception().getStackTrace())[0].getMethodName());
    this.destinationAddress = destinationAddress;
  }

  public void setESCONNodeDescriptor(int[] nodeDescriptor)
  {
    addChangedMethod((new Exception().getStackTrace())[0].getMethodName());
    this.eSCONNodeDescriptor = nodeDescriptor;
  }
  
  public String toString() {
	  int i;
	  String stragg = null;;
	  // Uses the same list format as the other resources: null stays "null", an empty array gives
	  // "[]" and {1, 2} gives "[1, 2]".
	  if (eSCONNodeDescriptor != null) {
		  stragg = "[";
		  for (i = 0; i < (eSCONNodeDescriptor.length - 1); i++) {
			  stragg += eSCONNodeDescriptor[i] + ", ";
		  }
		  if (eSCONNodeDescriptor.length != 0) {
			  stragg += eSCONNodeDescriptor[(eSCONNodeDescriptor.length - 1)];
		  }
		  stragg	+= "]";
	  }
	  StringBuffer st = new StringBuffer("NIESCONPort: [");
	  // The base class text is inserted whole, so the output nests one bracketed description
	  // inside another.
	  st.append(super.toString());
	  st.append("addressGroupID = " + eSCONAddressGroupID + ", ");
	  st.append("volumeGroupID = " + eSCONVolumeGroup + ", ");
	  st.append("destinationAddress = " + destinationAddress + ", ");
	  st.append("eSCONNodeDescriptor = " + stragg + ", ");
	  st.append("portGroupID = " + eSCONPortGroup + "]");
	  
	  return st.toString();
  }

  /**
   * Makes two passes: the first covers the runtime class's declared fields and the second covers
   * its direct superclass, so on a subclass the second pass reads this class and not NIIOPortImpl.
   */
  public String toXml()
  {
	  Class classobj = getClass();
	  Field[] fieldlist = classobj.getDeclaredFields();
  	  String tempString = "";
      String stragg = "<IOPort ";
      for (int i = 0; i < 2; i++)
      {
        for (int j = 0; j < fieldlist.length; j++)
        {
          try
          {
            // Array-typed fields are skipped, so eSCONNodeDescriptor never appears in the XML.
            if (!fieldlist[j].getType().isArray())
            {      
              if ((fieldlist[j].isAccessible()) || 
            		  (fieldlist[j].getName() != "serialVersionUID"))
              {
                Object o = fieldlist[j].get(this);
                // Identifier objects are written as their plain numbers, for example an id whose
                // interface identifier is 5 becomes id="5".
                if (o instanceof NIIOPortID )
                {
                	tempString = (new Integer(((NIIOPortID)o).getInterfaceIdentifier()).toString());
                    stragg += "id=\"" + tempString + "\" ";
                }
                else if (o instanceof NIRequestedPortState)
                {
                	continue;	// the requested port state is not written out
                }
                else if (o instanceof NIVolumeGroupID) {
                	tempString = (new Integer(((NIVolumeGroupID)o).getVolumeGroupNumber()).toString());
                    stragg += "volumeGroupNumber=\"" + tempString + "\" ";
                } else if (o instanceof NIAddressGroupID) {
                	tempString = (new Integer(((NIAddressGroupID)o).getAddressGroupNumber()).toString());
                    stragg += "addressGroupNumber=\"" + tempString + "\" ";
                } else {
                
                  if (o != null)
                    stragg = stragg + fieldlist[j].getName();
                  // A value whose text is "-1" is written as an empty attribute, so
                  // destinationAddress -1 gives destinationAddress="".
                  if (o.toString().equals("-1"))
                  {
                    stragg = stragg + "=\"" + "" + "\" ";
                  }
                  else
                  {
                    stragg = stragg + "=\"" + o.toString() + "\" ";
                  }
               }
              }
            }
          }
          catch (NullPointerException e)
          {
            // A null field value ends up here through its toString call, so it is still written,
            // as an empty attribute with the field name.
            stragg = stragg + fieldlist[j].getName();
            stragg = stragg + "=\"" + "" + "\" ";
          }
          catch (Exception e)
          {
            // Any other reflection failure is printed to standard output, the field is left out,
            // and the loop goes on.
            System.out.println(e.toString());
            System.out.println(e.getMessage());
          }
        }
        // Moves to the superclass for the second pass; the fields read after the last pass are not
        // used.
        classobj = classobj.getSuperclass();
        fieldlist = classobj.getDeclaredFields();
      }
      stragg = stragg + "/>";
      return stragg;  
  }

  public NIAddressGroupID getESCONAddressGroup()
  {
    return eSCONAddressGroupID;
  }

  public int getESCONPortGroup()
  {
    return eSCONPortGroup;
  }

  public void setESCONPortGroup(int portgroup)
  {
    // Logs "setESCONPortGroup" as the changed method before it stores the new group.
    addChangedMethod((new Exception().getStackTrace())[0].getMethodName());
    eSCONPortGroup = portgroup;
  }

  public NIVolumeGroupID getVolumeGroupID()
  {
    return eSCONVolumeGroup;
  }
}
