package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIFCICFRU;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * This class presents Fibre Channel IO CAGE FRU resources associated with a 
 * DS8000 entity
 *
 */
public class NIFCICFRUImpl extends NIFRUImpl implements NIFCICFRU
{
  //this variable defines the serial version UID of the class
  private static final long serialVersionUID = 1L;

  //fields

  /**
   * This field is used to identify the enclosure within the rack
   */
  protected int fruEnclosureNumber;

  /**
   * This field holds the ID of the associated enclosure
   */
  protected NIEnclosureID enclosureID;

  /**
   * This field indicates the association of this FRU to a losp (Loops)
   */
  protected int daPair;
  protected int dualLoop;

  /**
   * This field indicates the service state of the associated FC I/O CAGE
   */
  protected int serviceState;

  /**
   * This field is the connector IDs, kept as a String
   */
  protected String connectorIds;

  //constructors

  /**
   * This function initiates all private fields of the FC I/O CAGE FRU class
   * @param id
   * @param location The location code of the FRU
   * @param rackNumber The rack in which the FRU is located
   * @param state The state of the FRU
   * @param fruEnclosureNumber The enclosure in which the FRU is located
   */
  public NIFCICFRUImpl( NIFRUID id, String location, int rackNumber, int state,
                        int fruEnclosureNumber, int special )
  {
    // The superclass constructor stores the location on the ID object, so a null id throws
    // NullPointerException here.
    super(id, location, rackNumber, state );

    // This constructor never sets enclosureID, so it stays null.
    this.fruEnclosureNumber = fruEnclosureNumber;
    this.daPair = 0;
    this.dualLoop = 0;
    this.serviceState = 0;
    this.connectorIds = null;

    // Tags the ID with the NIFCICFRU interface Class. The Class is looked up by name on the first
    // construction and then reused from the static cache. Two threads constructing at once may
    // both look it up, but both store the same Class from the same loader.
    id.setType(nifcicfruClass == null ?
        (nifcicfruClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIFCICFRU")) : nifcicfruClass);

  }
  /**
   * This function initiates all private fields of the FC I/O CAGE FRU class
   * @param id
   * @param location The location code of the FRU
   * @param rackNumber The rack in which the FRU is located
   * @param state The state of the FRU
   * @param fruEnclosureNumber The enclosure in which the FRU is located
   */
  public NIFCICFRUImpl( NIFRUID id, String location,
                        int rackNumber, int state, int fruEnclosureNumber )
  {
    super(id, location, rackNumber, state );

    // The DA pair, dual loop, service state and connector IDs start at 0 or null until their
    // setters are called.
    this.fruEnclosureNumber = fruEnclosureNumber;
    this.daPair = 0;
    this.dualLoop = 0;
    this.serviceState = 0;
    this.connectorIds = null;

    id.setType(nifcicfruClass == null ?
        (nifcicfruClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIFCICFRU")) : nifcicfruClass);

  }
  /**
   * This function initiates the FC I/O CAGE FRU class with its enclosure,
   * DA pair and service state
   * @param id
   * @param location The location code of the FRU
   * @param rackNumber The rack in which the FRU is located
   * @param state The state of the FRU
   * @param enclosureID - associated enclosureid 
   * @param daPair - losp
   * @param serviceState
   */
  public NIFCICFRUImpl( NIFRUID id, String location, int rackNumber, int state,
                        int special, NIEnclosureID enclosureID, int enclosureNumber,
                        String connectorIds, int daPair, int dualLoop, int serviceState )
  {
    super(id, location, rackNumber, state );
    this.enclosureID = enclosureID;
    this.fruEnclosureNumber = enclosureNumber;
    this.daPair = daPair;
    this.dualLoop = dualLoop;
    this.serviceState = serviceState ;
    this.connectorIds = connectorIds;

    id.setType(nifcicfruClass == null ?
        (nifcicfruClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIFCICFRU")) : nifcicfruClass);

  }

  public NIFCICFRUImpl( NIFRUID id, String location,
                        int rackNumber, int state,
                        int fruEnclosureNumber,
                        int daPair,
                        int dualLoop,
                        int serviceState,
                        String connectorIds )
  {
    // fruEnclosureNumber, the location and the ID type are all set by the delegated constructor.
    this(id,location, rackNumber,state, fruEnclosureNumber);
    this.daPair = daPair;
    this.dualLoop = dualLoop;
    this.serviceState = serviceState;
    this.connectorIds = connectorIds;

    id.setType(nifcicfruClass == null ?
        (nifcicfruClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIFCICFRU")) : nifcicfruClass);

  }

  /**
   * This function initiates the FC I/O CAGE FRU class
   */
  public NIFCICFRUImpl()
  {
    if (id != null)
      id.setType(nifcicfruClass == null ?
        (nifcicfruClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIFCICFRU")) : nifcicfruClass);

  }

  //methods

  /**
   * This function returns the enclosure number which identifies the
   * enclosure of the FRU.
   * @return fruEnclosureNumber
   */
  public int getFRUEnclosureNumber()
  {
    return this.fruEnclosureNumber;
  }

  /**
   * This function sets the fru enclosure number which identifies this
   * fc io cage.
   * @param fruEnclosureNumber
   */
  public void setFRUEnclosureNumber( int fruEnclosureNumber )
  {
    // As in every setter here, the name recorded is this method's own, taken from element 0 of the
    // stack trace.
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.fruEnclosureNumber = fruEnclosureNumber;
  }

  /**
   * This function returns the serviceState of the FC I/O CAGE FRU
   * @return serviceState
   */
  public int getServiceState()
  {
    return this.serviceState;
  }

  /**
   * This function sets the serviceState of the I/O cage.
   * @param serviceState
   */
  public void setServiceState( int serviceState )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.serviceState = serviceState;
  }

  /**
   * This function returns the enclosureID associated with the I/O cage.
   * @return enclosureID
   */
  public NIEnclosureID getEnclosureID()
  {
    return this.enclosureID;
  }

  /**
   * This function sets the enclosureid associated with the IO cage
   * @param enclosureID
   */
  public void setEnclosureID( NIEnclosureID enclosureID )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.enclosureID = enclosureID;
  }

  /**
   * This function returns the associated ConnectorIds
   * @return connectorIDs
   */
  public String getConnectorIds()
  {
    return this.connectorIds;
  }

  /**
   * This function gets the DA Pair of the LOSP
   * @return daPair
   */
  public int getDaPair()
  {
    return this.daPair;
  }

  /**
   * This function gets the dual number loop of the LOSP
   * @return dualLoop
   */
  public int getDualLoop()
  {
    return this.dualLoop;
  }

  /**
   * This function sets the associated connectorIds
   * @param connectorIds
   */
  public void setConnectorIds( String connectorIds )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.connectorIds = connectorIds;
  }

  /**
   * This function sets the da (LOSP) pair of the i/o cage
   * @param daPair
   */
  public void setDaPair( int daPair )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.daPair = daPair;
  }

  /**
   * This function sets the dual number of the associated loop
   * @param dualLoop
   */
  public void setDualLoop( int dualLoop )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.dualLoop = dualLoop;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    StringBuffer stringBuffer = new StringBuffer( "NIFCICFRU: [" );

    stringBuffer.append( "id = " ).append( this.id ).append( ", " );

    stringBuffer.append( "rackNumber = " ).append( this.rackNumber ).append( ", " );

    stringBuffer.append( "state = " ).append( this.state ).append( ", " );

    stringBuffer.append( "fruEnclosureNumber = " ).append( this.fruEnclosureNumber ).append( ", " );

    stringBuffer.append( "enclosureID = " ).append( this.enclosureID ).append( ", " );

    stringBuffer.append( "daPair = " ).append( this.daPair ).append( ", " );

    stringBuffer.append( "dualLoop = " ).append( this.dualLoop ).append( ", " );

    stringBuffer.append( "serviceState = " ).append( this.serviceState ).append( ", " );

    stringBuffer.append( "connectorIds = " ).append( this.connectorIds ).append( "]" );

    return stringBuffer.toString();
  }

  
  /**
   * The cache is static, so it is shared by all instances and is not part of serialized state.
   */
  static Class 
      nifcicfruClass;

  /**
   * ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError with the original
   * as its cause. Callers and constructors then need no throws clause, and a missing interface
   * surfaces as an Error at construction.
   */
  static Class loadClass(java.lang.String s) {
    try {
            return java.lang.Class.forName(s);
    } catch (java.lang.ClassNotFoundException ex) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
    }
}

}
