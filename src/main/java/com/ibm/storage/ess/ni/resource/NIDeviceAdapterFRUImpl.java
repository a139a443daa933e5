/*
 * Holds the data and state of a device adapter field-replaceable unit, on top of NIFRUImpl, which
 * takes the id, model, engine number and pair number. The constructors fill the adapter fields and
 * tag the given NIFRUID with the NIDeviceAdapterFRU interface class, which is loaded by reflection
 * and cached in a static field. Each setter passes its own method name to addChangedMethod before
 * it assigns, so the base class can see which attributes changed. Getters return the stored values
 * directly, and toString prints every field, with interfaceID shown as a bracketed list.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIDeviceAdapterFRU;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

public class NIDeviceAdapterFRUImpl extends NIFRUImpl implements NIDeviceAdapterFRU
{
  private static final long serialVersionUID = 1L;

  /**
   * Stays null unless the longest constructor supplies it, and getEssId reads the ESS from it, so
   * that call needs an object built that way.
   */
  protected NIEnclosureID enclosureID;

  protected String logicalName;

  /**
   * Filled from the EADAPrimary constructor argument and returned by getDeviceAdapterPairID.
   */
  protected int daPairID;

  /**
   * The short constructor sets this to 0 and only the longest constructor sets another value,
   * because no setter exists for it.
   */
  protected int serviceState;

  protected int fruEnclNumber;

  protected String featureCode;

  protected int serverID;

  /**
   * The array is stored and returned by reference, so a caller that edits its elements changes
   * this object without any addChangedMethod record.
   */
  protected int[] interfaceID;

  protected int powerState;

  public NIDeviceAdapterFRUImpl(NIFRUID fruID, String model,
      int engineNumber, int pairNumber, int fruEnclNumber,
      String featureCode, int serverID, int[] interfaceID, int EADAPrimary,
      int power)
  {
    super(fruID, model, engineNumber, pairNumber);
    this.fruEnclNumber = fruEnclNumber;
    this.featureCode = featureCode;
    this.serverID = serverID;
    this.interfaceID = interfaceID;
    this.daPairID = EADAPrimary;
    this.powerState = power;
    enclosureID = null;
    logicalName = null;
    serviceState = 0;
    // The ternary loads the interface class on first use and reuses the cached value after that; a
    // null fruID is left untagged.
    if (fruID != null) fruID.setType(deviceAdapterFRUClass != null ? deviceAdapterFRUClass : (deviceAdapterFRUClass = classForName("com.ibm.storage.ess.ni.application.resource.NIDeviceAdapterFRU")));
  }

  public NIDeviceAdapterFRUImpl()
  {
    // The id here is whatever the base default constructor left, and it is tagged only when it is
    // non-null.
    if (id != null)
      id.setType(deviceAdapterFRUClass != null ? deviceAdapterFRUClass : (deviceAdapterFRUClass = classForName("com.ibm.storage.ess.ni.application.resource.NIDeviceAdapterFRU")));
  }

  public NIDeviceAdapterFRUImpl(NIFRUID fruID, String model,
      int engineNumber, int pairNumber, int fruEnclNumber,
      String featureCode, int serverID, int[] interfaceID, int EADAPrimary,
      int power, NIEnclosureID enclID, int raidType, String logicalName,
      String loop1, String loop2, int serviceState)
  {
    // Delegating first resets enclosureID, logicalName and serviceState to their defaults, and the
    // lines below then overwrite them.
    this(fruID, model, engineNumber, pairNumber, fruEnclNumber,
        featureCode, serverID, interfaceID, EADAPrimary, power);
    enclosureID = enclID;
    this.logicalName = logicalName;
    this.serviceState = serviceState;
    if (fruID != null) fruID.setType(deviceAdapterFRUClass != null ? deviceAdapterFRUClass : (deviceAdapterFRUClass = classForName("com.ibm.storage.ess.ni.application.resource.NIDeviceAdapterFRU")));
  }

  public int getEnclosureNumber()
  {
    return fruEnclNumber;
  }

  public String getFeatureCode()
  {
    return featureCode;
  }

  public int getServerID()
  {
    return serverID;
  }

  public int[] getInterfaceID()
  {
    return interfaceID;
  }

  public int getDeviceAdapterPairID()
  {
    return daPairID;
  }

  public int getPowerState()
  {
    return powerState;
  }

  public void setEnclosureNumber(int fruEnclNumber)
  {
    // Frame 0 of a freshly built Exception is the method that built it, so the name recorded is
    // "setEnclosureNumber" and not the field name; the same pattern runs in every setter.
    addChangedMethod((new Exception().getStackTrace())[0].getMethodName());
    this.fruEnclNumber = fruEnclNumber;
  }

  public void setFeatureCode(String featureCode)
  {
    addChangedMethod((new Exception().getStackTrace())[0].getMethodName());
    this.featureCode = featureCode;
  }

  public void setServerID(int serverID)
  {
    addChangedMethod((new Exception().getStackTrace())[0].getMethodName());
    this.serverID = serverID;
  }

  public void setInterfaceID(int[] interfaceID)
  {
    addChangedMethod((new Exception().getStackTrace())[0].getMethodName());
    this.interfaceID = interfaceID;
  }

  public void setPowerState(int powerState)
  {
    addChangedMethod((new Exception().getStackTrace())[0].getMethodName());
    this.powerState = powerState;
  }

  public NIEnclosureID getEnclosureID()
  {
    return enclosureID;
  }
  
  /**
   * Returns the ESS part of the enclosure identifier, so enclosureID must have been set.
   */
  public NIESSID getEssId() {
	  return enclosureID.getESS();
  }

  public String getLogicalName()
  {
    return logicalName;
  }

  public int getServiceState()
  {
    return serviceState;
  }

  public void setLogicalName(String logicalName)
  {
    addChangedMethod((new Exception().getStackTrace())[0].getMethodName());
    this.logicalName = logicalName;
  }
  
  public String toString() {
	  int i;
	  String stragg = null;;
	  // When interfaceID is null, stragg stays null and prints as "null"; an empty array gives
	  // "[]" and {3, 7} gives "[3, 7]".
	  if (interfaceID != null) {
		  stragg = "[";
		  // The loop stops one element early so the last value is appended without a trailing
		  // separator.
		  for (i = 0; i < (interfaceID.length - 1); i++) {
			  stragg += interfaceID[i] + ", ";
		  }
		  if (interfaceID.length != 0) {
			  stragg += interfaceID[(interfaceID.length - 1)];
		  }
		  stragg	+= "]";
	  }
	  StringBuffer st = new StringBuffer("NIDeviceAdapterFRU: [");
	  st.append("id = " + id + ", ");
	  st.append("rackNumber = " + rackNumber + ", ");
	  st.append("state = " + state + ", ");
	  st.append("enclosureID = " + enclosureID + ", ");
	  st.append("logicalName = " + logicalName + ", ");
	  st.append("daPairID = " + daPairID + ", ");
	  st.append("serviceState = " + serviceState + ", ");
	  st.append("fruEnclNumber = " + fruEnclNumber + ", ");
	  st.append("featureCode = " + featureCode + ", ");
	  st.append("serverID = " + serverID + ", ");
	  st.append("interfaceID = " + stragg + ", ");
	  st.append("powerState = " + powerState + "}");
	  
	  return st.toString();
  }
  
  /*
   * Cached class of the NIDeviceAdapterFRU interface
   */
   static Class
       deviceAdapterFRUClass;

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
    * the original cause, so the constructors need no throws clause.
    */
   static Class
       classForName(java.lang.String s) {
          try {
              return Class.forName(s);
          } catch (java.lang.ClassNotFoundException e) {
              throw (NoClassDefFoundError)
                    new NoClassDefFoundError().initCause(e);
          }
      }
}
