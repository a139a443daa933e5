package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIStorageServerEvent;
import com.ibm.storage.ess.ni.application.resource.NIStorageServer;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIStorageServerID;
import com.ibm.storage.ess.ni.resource.NIStorageServerImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/** *********************************************************************
 * Implementation for NIStorageServerEvent
 * **********************************************************************
 */
public class NIStorageServerEventImpl extends NIEventImpl
        implements NIStorageServerEvent, NIEventExtractionConstants {

    private static final long serialVersionUID = 1L;

    /**
     * Implementation for <code>getListenerTypes()</code> - gets all of the
     * listener types that can be registered for this kind of event.
     *
     * @return all of the listener types that can be registered for these events.
     */
    public Class[] getListenerTypes() {
        // The list is built on the first call and then shared by every instance, since
        // listenerTypes is static.
        if (listenerTypes == null) {
            buildListenerTypes();
        }
        return (listenerTypes);
    }

    /**
     * Build a list of what types of listeners can be registered for these
     * events. <code>listenerTypes</code> is set up here.
     *
     * @see NIEvent#getListenerTypes()
     */
    private void buildListenerTypes() {
        Class[] superClassListenerTypes = super.getListenerTypes();

        // Slot 0 holds this event's listener type and the superclass types follow from index 1, so
        // the array is one longer than the superclass list.
        Class[] types = new Class[ superClassListenerTypes.length + 1];
        // The listener class is looked up by name only once and cached in the static field. A
        // missing class surfaces as NoClassDefFoundError from loadClass.
        types[ 0] = (niStorageServerEventListenerClass == null) ?
                (niStorageServerEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIStorageServerEventListener"))
                : niStorageServerEventListenerClass;

        System.arraycopy(superClassListenerTypes,
                         0,
                         types,
                         1,
                         superClassListenerTypes.length);
        listenerTypes = types;
    }

    /**
     * Extract an NIStorageServerImpl from the raw string buffer.
     * 
     * @param bytes the byte array buffer
     * @param offset where in the buffer to start
     * @param actionFlag not used
     * @return an NIStorageServerImpl
     */
    protected NIStorageServer extractNIStorageServer(NIByteArray bytes,
            int offset,
            boolean actionFlag) {
        NIStorageServer storageServer = null;
        String string = null;
        String worldWideNodeName = null;
        String ESSID = null;
        String secondESSID = null;
        NIESSID essID = null;
        int serverNumber = 0;
        int procNum = 0;
        int busNum = 0;
        int deviceNum = 0;

        // The record is a run of fixed-width fields read in order, with index advanced by each
        // field's width. Strings here take 18 bytes and ints take 4. Any change to a width shifts
        // every later field.
        int index = 0;
        ESSID = bytes.extractString(offset + index, 18);
        index += 18;
        secondESSID = bytes.extractString(offset + index, 18);
        index += 18;
        NIEventExtractor.extractNIESSID(secondESSID);

        serverNumber = bytes.extractInt(offset + index);
        index += 4;

        worldWideNodeName = bytes.extractString(offset + index, 18);
        index += 18;

        string = bytes.extractString(offset + index, 18);
        index += 18;
 
        procNum = bytes.extractInt( offset + index);
        index += 4;

        busNum = bytes.extractInt( offset + index);
        index += 4;
        
        deviceNum = bytes.extractInt( offset + index);
        index += 4;
        
        // The trailing fields are skipped: 4 + 4*16 + 28 = 96 bytes. With the 88 bytes read above,
        // the record spans 184 bytes from offset.
        index += 4;

        index += 16;

        index += 16;

        index += 16;

        index += 16;

        index += 28;

        // The ID is built from the first ESSID field. The server number is used both inside the ID
        // and as a separate constructor argument.
        essID = new NIESSID(ESSID);
        NIStorageServerID serverID = new NIStorageServerID( essID, serverNumber);
        storageServer = new NIStorageServerImpl(serverID,
                                                serverNumber, 
                                                worldWideNodeName, 
                                                string, 
                                                deviceNum, 
                                                procNum, 
                                                busNum);
        return storageServer;
    }

    /**
     * Class that contains an array of all of the listener types that can be
     * registered for this kind of event.
     */
    private static volatile Class[] listenerTypes = null;
    static Class niStorageServerEventListenerClass;

    /**
     * Loads the class with the given name.
     */
    static Class loadClass(String string) {
        try {
            // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError with
            // the original as its cause. This lets static initializers and conditional expressions
            // call this method without a try block.
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
