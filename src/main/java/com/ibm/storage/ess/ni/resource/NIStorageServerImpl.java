/*
 * Carries the description of one server in a storage plex: its ID, state, server number, LPAR
 * identity, HSL pool, power-control SFI, processor and memory figures, and LIC, bundle and MCP
 * versions. Each of the three data constructors fills a different subset. The first sets processor
 * and memory figures, the other two set server and LPAR data, and only the last supplies versions.
 * Apart from setLICVersion, which records its own name through addChangedMethod, the object is
 * read through its getters and toString.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIStorageServer;
import com.ibm.storage.ess.ni.application.resource.NIVersion;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStorageServerID;

/** 
 *  Represents a server within a storageplex.
 */
public class NIStorageServerImpl extends NIResourceImpl
                                       implements NIStorageServer {

	private static final long serialVersionUID = 1L;
    
    /**
     * Declared as NIResourceID; each data constructor stores a NIStorageServerID here, and the
     * no-argument constructor leaves it null.
     */
    protected NIResourceID id;

    protected int serverState;

    protected int server;

    protected String lparId;

    protected String lparName;

    protected int hslPool;

    protected int powerControlSFI;

    protected int processorComplexID;

    protected int lPARNumber;

    protected int numProcessors;

    protected int aIXMemory;

    protected int cacheMemory;

    protected int nVSMemory;

    protected NIVersion licVersion;

    protected String bundleVersion;

    protected NIVersion mcpVersion;

    /**
     * Leaves server, lparId, lparName, hslPool and all three versions at their defaults (0 or
     * null) and sets powerControlSFI to 0.
     */
    public NIStorageServerImpl(NIStorageServerID id,
                               int processorComplexID,
                               int lPARNumber,
                               int numProcessors, 
                               int aIXMemory, 
                               int cacheMemory, 
                               int nVSMemory,
                               int serverState) {
        
        this.id = id;        

        this.processorComplexID = processorComplexID;
        this.lPARNumber = lPARNumber;
        this.numProcessors = numProcessors;
        this.aIXMemory = aIXMemory;
        this.cacheMemory = cacheMemory;
        this.nVSMemory = nVSMemory;
        this. serverState = serverState;
        this.powerControlSFI = 0;
    }

    /**
     * The versions are set to null, the same as their default; the ten-argument form is the one
     * that supplies them.
     */
    public NIStorageServerImpl(NIStorageServerID id,
                               int server,
                               String lparId, 
                               String lparName,
                               int hslPool, 
                               int serverState, 
                               int pcSFI) {

        this.id = id;
        this.server = server;
        this.lparId = lparId;
        this.lparName = lparName;
        this.hslPool = hslPool;
        this.serverState = serverState;
        this.powerControlSFI = pcSFI;
        
        this.licVersion = null;
        this.bundleVersion = null;
        this.mcpVersion = null;

    }

    public NIStorageServerImpl(NIStorageServerID id,
                               int server,
                               String lparId, 
                               String lparName,
                               int hslPool, 
                               int serverState, 
                               int pcSFI, 
                               NIVersion lv, 
                               String bv, 
                               NIVersion mv) {

        this.id = id;

        this.server = server;
        this.lparId = lparId;
        this.lparName = lparName;
        this.hslPool = hslPool;
        this.serverState = serverState;
        this.powerControlSFI = pcSFI;
        this.licVersion = lv;
        this.bundleVersion = bv;
        this.mcpVersion = mv;

    }

    public NIStorageServerImpl() {

    }

    //******************************************************
    // Methods required by interface
    
    /**
    * The id for the storage server
    */
   public NIResourceID getID() {
       return id;
   }    
    
    public int getServerState() {
        return serverState;
    }
    
    public String getLparName() {
        return lparName;
    }
    
    public int getPowerControlSFI() {
        return powerControlSFI;
    }
    
    public int getServer() {
        return server;
    }
    
    public String getLparId() {
        return lparId;
    }
    
    public String getBundleVersion() {        
        return bundleVersion;
    }

    public NIVersion getLICVersion() {        
        return licVersion;
    }
    
    public void setLICVersion(NIVersion licVersion) {
    	// Records "setLICVersion", the name at element 0 of the new exception's stack trace,
    	// before storing the value. It is the only setter in this class.
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
        this.licVersion = licVersion;
    }
   
   public NIVersion getMCPVersion() {        
       return mcpVersion;
   }

   /**
    * Prints every field except processorComplexID, lPARNumber, numProcessors and the three memory
    * figures, so a server built with the first constructor shows mostly defaults here.
    */
   public String toString() {
       StringBuffer str = new StringBuffer("NIStorageServer: [");
       str.append("id = " + this.id + ", ");
       str.append("serverState = " + this.serverState + ", ");
       str.append("server = " + this.server + ", ");
       str.append("lparId = " + this.lparId + ", ");
       str.append("lparName = " + this.lparName + ", ");
       str.append("hslPool = " + this.hslPool + ", ");
       str.append("powerControlSFI = " + this.powerControlSFI + ", ");
       str.append("licVersion = " + this.licVersion + ", ");
       str.append("bundleVersion = " + this.bundleVersion + ", ");
       str.append("mcpVersion = " + this.mcpVersion + "]");
       return str.toString();
   }   
}
