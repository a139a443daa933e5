/*
 * Describes a system disk as a field-replaceable unit. The constructor hands ID, serial number,
 * rack number and state to NIFRUImpl, keeps the disk-specific figures itself, and tags the ID with
 * the NISystemDiskFRU interface class. That Class object is resolved once through classForName and
 * held in a static field shared by every instance. Only setFRUEnclosureNumber changes state after
 * construction, recording its own name through addChangedMethod.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NISystemDiskFRU;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

public class NISystemDiskFRUImpl
      extends NIFRUImpl
      implements NISystemDiskFRU {

	private static final long serialVersionUID = 1L;
    
    protected String diskSerialNumber;
    protected int serverID;
    protected int fruEnclNumber;
    protected int diskCapacity;
    protected int diskRPM;
    protected String diskInterfaceType;
    protected int diskInterfaceRate;
  
    /**
     * id must be non-null, because setType is called on it once the disk fields are stored.
     */
    public NISystemDiskFRUImpl(NIFRUID id,
                               String diskSerialNumber,
                               int rackNumber,
                               int state,
                               int serverID,
                               int fruEnclNumber,
                               int diskCapacity,
                               int diskRPM,
                               String diskInterfaceType,
                               int diskInterfaceRate) {
        super(id, diskSerialNumber, rackNumber, state);
        this.serverID = serverID;
        this.fruEnclNumber = fruEnclNumber;
        this.diskCapacity = diskCapacity;
        this.diskRPM = diskRPM;
        this.diskInterfaceType = diskInterfaceType;
        this.diskInterfaceRate = diskInterfaceRate;
        
        // resolve the interface class lazily and cache it
        if(systemDiskFRUClass == null) {
    		systemDiskFRUClass = classForName("com.ibm.storage.ess.ni.application.resource.NISystemDiskFRU");
    	}
        
        // Every ID passed through this constructor ends up typed with the same cached interface
        // class.
        id.setType(systemDiskFRUClass);        
    }   
    
    public String getDiskSerialNumber() {
        return diskSerialNumber;
    }

    public int getServerID() {
        return serverID;
    }
    
    public int getFRUEnclosureNumber() {
        return fruEnclNumber;
    }

    public void setFRUEnclosureNumber(int fruEnclNumber) {
    	// Records "setFRUEnclosureNumber", taken from element 0 of a fresh stack trace, before the
    	// new value is stored.
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
        this.fruEnclNumber = fruEnclNumber;
    }

    public int getDiskCapacity() {
        return diskCapacity;
    }

    public int getDiskRPM() {
        return diskRPM;
    }

    public String getDiskInterfaceType() {
        return diskInterfaceType;
    }

    public int getDiskInterfaceRate() {
        return diskInterfaceRate;
    }
    
    public String toString() {
        StringBuffer str = new StringBuffer("NISystemDiskFRU: [");
        str.append("id = " + this.id + ", ");
        str.append("rackNumber = " + this.rackNumber + ", ");
        str.append("state = " + this.state + ", ");
        str.append("diskSerialNumber = " + this.diskSerialNumber + ", ");
        str.append("serverID  = " + this.serverID + ", ");
        str.append("fruEnclNumber = " + this.fruEnclNumber + ", ");
        str.append("diskCapacity = " + this.diskCapacity + ", ");
        str.append("diskRPM = " + this.diskRPM + ", ");
        str.append("diskInterfaceType = " + this.diskInterfaceType + ", ");
        str.append("diskInterfaceRate = " + this.diskInterfaceRate + "]");
        
        return str.toString();
    }
    
	/**
	 * Null until the first constructor call fills it; later instances reuse the same Class.
	 */
	static Class systemDiskFRUClass = null;
    
    /**
     * Turns a missing class into a NoClassDefFoundError whose cause is the original
     * ClassNotFoundException, so callers need no checked-exception handling.
     */
    static Class classForName(String s) {
        try{
           return Class.forName(s);
          
       }catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }               
    }
}
