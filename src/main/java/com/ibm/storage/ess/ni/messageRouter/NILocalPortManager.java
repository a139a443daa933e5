package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIESSNIConstants;

/**
 * This class handles the management of all local port
 * numbers used by the MR
 * 
 * The ports are managed using an array of NILocalPort
 * objects. The manager is a singleton, so the array is shared
 * among all users of the MR.
 * 
 */
public class NILocalPortManager implements NIESSNIConstants {

  /**
   * With the default base this covers ports 1760 through 1794 (1760 + 34).
   */
  private static final int MAX_PORTS = 35;
  private static final int BASE_PORT_VALUE = 1760;
  private static NILocalPortManager portManager = null;
  private static final Logger logger = NILoggerFactory.getLogger(NIRoutingTableEntry.class);
  private NILocalPort[] ports = new NILocalPort[MAX_PORTS];
  /**
   * 0 means unset. Every read turns 0 into 1760, so setting 0 restores the default.
   */
  private static int basePortValue = 0;
  
  // only allow a Local Port Manager to be created using
  // the getPortManager static method 
  private NILocalPortManager()
  {
      // The base is read once here. Changing it later does not renumber the ports already built.
      initializeBasePortValue();
      for (int i = 0; i < MAX_PORTS; i++) {
          ports[i] = new NILocalPort(getBasePortValue() + i);
      }
  }
  
  // method to generate/get the port manager 
  protected static synchronized NILocalPortManager getPortManager()
  {
      if (portManager == null) portManager = new NILocalPortManager(); 
      return portManager;        
  }
    
  // assigns a port number for a local port and sets 
  // the status of the port to unavailable.
  protected synchronized int getLocalPort() {
      // check status of local ports
      int assignedPort = findLocalPort();  
      // 0 means no port was free. Every port is then made available again, including discarded
      // ones and ones callers still hold, and the search is retried.
      if (assignedPort == 0) {
          logger.warning("Freeing Local Ports: " + getPortManager().toString());
          freeAllPorts(); //  changes status to available
          assignedPort = findLocalPort();
      }
      // Callers get 0 when even the retry finds nothing.
      if (assignedPort == 0) logger.error("No Available Ports: " + getPortManager().toString());
      return assignedPort;        
  }
  
  // frees the used state of a local port
  protected synchronized void freeLocalPort(int portNumber)
  {
    // A number not managed here is ignored.
    for (int i = 0 ; i < MAX_PORTS; i++) {
      if (ports[i].getPortNumber() == portNumber) {
          ports[i].setAvailable();
          break;
      }  
    }
  }
    
  // Discard a port by marking it unavailable
  protected synchronized void discardLocalPort(int portNumber)
  {
    for (int i = 0 ; i < MAX_PORTS; i++) {
      if (ports[i].getPortNumber() == portNumber) {
          // A discarded port stays out of use until the next freeAllPorts().
          ports[i].setUnavailable();
          break;
      }  
    }
  }
    
  public synchronized String toString()
  {
      StringBuffer result = new StringBuffer();
      for (int i = 0; i < MAX_PORTS; i++) {
          result.append(ports[i].toString());
      }   
      return result.toString();
  }
  
  protected static synchronized void setBasePortValue(int portValue) {
      basePortValue = portValue;
  }

  protected static synchronized int getBasePortValue() {
      initializeBasePortValue();
      return basePortValue;
  }
                
  // moves ports waiting in the unknown-wait state to the unknown state
  private void checkPortStates()
  {
      for (int i = 0; i < MAX_PORTS; i++) {
          if (ports[i].isUnknownWait()) {
              ports[i].setUnknown();
          }            
      }
  }                  
  
  // sets all ports to the available state, so they can be re-used.   
  private void freeAllPorts()
  {
      for (int i = 0; i < MAX_PORTS; i++) {
          ports[i].setAvailable();
      }    
  }    
  
  // finds the next local port that is available for use.
  private int findLocalPort()
  {
      int assignedPort = 0;
      // Takes the lowest-numbered available port and stops after the first one.
      for (int i = 0 ; i < MAX_PORTS && assignedPort == 0 ;i++) {
          if (ports[i].isAvailable()) {
              ports[i].setUnavailable();
              assignedPort = (ports[i].getPortNumber()) ;
          }
      }    
      return assignedPort;        
  }                 
  
  /**
   * Not synchronized itself. Callers are the synchronized getBasePortValue() and the constructor,
   * which runs inside the synchronized getPortManager().
   */
  private static void initializeBasePortValue() {
      // if not set uses default value for base port value
      if (basePortValue == 0)
          setBasePortValue(BASE_PORT_VALUE);
  }        
}
