package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.extensions.NIStorageServerStatusEvent;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIStorageServerID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**********************************************************************
 * Implementation for NIStorageServerStatusEvent.
 **********************************************************************
 */
public class NIStorageServerStatusEventImpl extends NIEventImpl implements NIStorageServerStatusEvent {

	/**
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Implementation for <code>getListenerTypes()</code> - gets all of
	 * the listener types that can be registered for this kind of event.
	 * Subclasses must implement this method to return all of the various
	 * kinds of listener types that apply to the event type.
	 *
	 * @return all of the listener types that can be registered for these events.
	 */
	public Class[] getListenerTypes() {
	    // The list is built once on first use and shared by all instances through the static
	    // field.
	    if( listenerTypes == null) {
	            buildListenerTypes();
	    }
		return( listenerTypes);
	} 
	
	/**
	 * Build a list of what types of listeners can be registered for these events.
	 * <code>listenerTypes</code> is set up here.
	 */
	private void buildListenerTypes() {
		Class[] superClassListenerTypes = super.getListenerTypes();
        
        // This event's listener type goes first, followed by the superclass types copied from
        // index 1.
        Class[] types = new Class[ superClassListenerTypes.length+1];
        types[0] = (niStorageServerStatusEventListenerClass == null)
                ? (niStorageServerStatusEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIStorageServerStatusEventListener"))
                : niStorageServerStatusEventListenerClass;
        
        System.arraycopy( superClassListenerTypes, 0, types, 1,
        									superClassListenerTypes.length );
        listenerTypes = types;
	}
	
	/**
	 * Takes a byte string of data and extracts the storage server ID
	 * and the event type.
	 */
	public void setData(byte[] data){
	       // Fields are decoded big-endian. The ESSID name is 16 bytes at index 8, the server
	       // number is the single byte at OFFSET+2 (58), and the event type is the int at OFFSET+4
	       // (60).
	       NIByteArray byteArray = new NIByteArray();
	        byteArray.setByteArray(data);
	        byteArray.setBigEndian(true);
	        
	        int index=8;
	        int ESSID_Length =16;
	        
	        /*
	         * ESSID Name
	         */
	        String name = byteArray.extractString(index, ESSID_Length);
	        name=""+name;
	        NIESSID essid = new NIESSID( name);
	         
	        /*
	         * Server ID
	         */
	        int serverInt =0;
	        // Masking with 0xff reads the byte as unsigned, so 0x80 gives 128 rather than -128.
	        // Only this one byte of the server field is read.
	        serverInt = (0xff & data[ OFFSET +2]);
	        serverId = new NIStorageServerID( essid, serverInt);
	        
	        // The event type is a 4-byte int at 56 + 4 = 60, so it covers bytes 60 through 63 of
	        // data.
	        index = OFFSET+4;
	        
	        /*
	         * Event Type
	         */
            eventType =   byteArray.extractInt(index);
	}
	
	/**
	 * Returns null until setData has been called.
	 */
	public NIStorageServerID getStorageServerID(){
		return serverId;
	}
	
	/**
	 * Returns 0 until setData has been called.
	 */
	public int getEventType(){
		return eventType;
	}
	
	/**
	 * Compose a string of all the server status event in a NIStorageServerStatusEventImpl.
	 * Used to print out the values.
	 * @return a string of the NIStorageServerStatusEvent.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer("NIStorageServerStatusEventImpl [");
		sb.append( "serverID = "+serverId+", "); 
		sb.append( "eventType = "+eventType+"]"); 
		return sb.toString();
	}
	
	/** Offset of the server number and event type fields in the data.
	 */
	protected static int OFFSET = 56;
    /**
     * Class that contains an array of all of the listener types that
     * can be registered for this kind of event.
     */
    private static volatile Class[] listenerTypes = null;
    
    private static final Logger logger = NILoggerFactory.getLogger(NIStorageServerStatusEventImpl.niSessionEventImplClass == null
            ? (NIStorageServerStatusEventImpl.niSessionEventImplClass = loadClass("com.ibm.storage.ess.ni.event.extensions.NISessionEventImpl"))
            : NIStorageServerStatusEventImpl.niSessionEventImplClass);
    static Class niSessionEventImplClass;
    static Class niStorageServerStatusEventListenerClass;

   private NIStorageServerID serverId;

   private int eventType;

    /**
     * Loads the class with the given name.
     */
    static Class loadClass(String string) {
        try {
            // A missing class is rethrown as NoClassDefFoundError with the ClassNotFoundException
            // kept as its cause.
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
    
}
