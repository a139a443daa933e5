/*
 * Converts a fixed-layout block of RAS/PS event bytes into an NIArraySiteImpl and reports which
 * listener types receive this event. getListenerTypes builds its list once, on first call, putting
 * the array site listener class ahead of the superclass's types in a static array shared by all
 * instances. extractNIArraySite walks the record from the given start index with a running offset,
 * using NIEventExtractor to turn the ESS ID text and raw integers into identifiers.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIArraySiteEvent;
import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * This class is an internal concrete implementation of the NIArraySiteEvent
 * interface. It provides functionality for converting RAS data into the
 * correct fields in the NIArraySiteEvent interface.
 */

public class NIArraySiteEventImpl extends NIEventImpl
                                  implements NIArraySiteEvent,
                                             NIEventExtractionConstants {

	private static final long serialVersionUID = 1L;

    // ---------------------------------------------------------------------
    // static attributes
    // ---------------------------------------------------------------------

    // listener types
    private static volatile Class[] listenerTypes = null;

    // ---------------------------------------------------------------------
    // public methods
    // ---------------------------------------------------------------------
    public Class[] getListenerTypes()
    {
        // The list is built lazily on first call; later calls and other instances reuse the same
        // static array.
        if (listenerTypes == null) {
            buildListenerTypes();
        }
        return listenerTypes;
    }

    // ---------------------------------------------------------------------
    // private methods
    // ---------------------------------------------------------------------

    private void buildListenerTypes()
    {
        Class[] superTypes = super.getListenerTypes();

        // With N superclass types the result has N + 1 entries: this class's listener at index 0,
        // then the superclass types in their own order.
        Class[] types = new Class[superTypes.length + 1];
        types[0] = ((arraySiteEventListenerClass != null) ?
                arraySiteEventListenerClass :
                (arraySiteEventListenerClass =
                classForName("com.ibm.storage.ess.ni.application.event.extensions.NIArraySiteEventListener")));
        System.arraycopy(superTypes, 0, types, 1, superTypes.length);
        listenerTypes = types;
    }

    /**
     * This method decodes the given data and creates a NIArraySite from it.
     *
     * @param   data  - RAS/PS data
     * @param   index - Index of first byte in the data
     * @return NIArraySite Object
     */
    protected NIArraySite extractNIArraySite(NIByteArray data, int index, boolean flag) {

        NIESSID         essID;
    	NIArrayID       arrayID         = null;
    	NIArraySiteID   arraySite       = null;

    	String[] BDhs    = {};
   	    int  OCCHReject  = -1;
   	    int  Quiesce     = -1;
   	    int  State       = -1;
   	    String dgState  = "";
   	    int  DDMCEntry   = -1;
   	    int  OCCHandle   = -1;
   	    int  SeqNum      = -1;
   	    int  BADaddr     = -1;

     	int  newIndex = 0;

        // The record opens with 18 bytes that are not read here; the ESS ID text follows them.
        newIndex += 18; // skip the leading 18 bytes
        String essIDCode = data.extractString(index + newIndex, 18);
        newIndex += 18;

        essID = NIEventExtractor.extractNIESSID(essIDCode);


        // Both the site ID and the parent array ID are scoped by the ESS ID, so it must be parsed
        // before either.
        arraySite = NIEventExtractor.extractNIArraySiteID(essID, data.extractInt(index + newIndex));
        newIndex += 4;

        // Read and create an array of BadDataHandlers
        int b_count = 0;
        boolean end_of_list = false;
        String[] bA = new String[8];
        // There are up to eight 17-character handler slots, and the first empty slot ends the
        // list. For example, slots "A", "B", "", "C" give a count of 2, and "C" is dropped.
        for (int i = 0; i < 8; i++) {
            if (end_of_list ||
            	(data.extractString(index + newIndex + i*17, 17)).
            	compareTo("") == 0) {
                end_of_list = true;
            } else {
                b_count++;
                bA[i] = data.extractString(index + newIndex + i*17, 17);
            }

        }

        // Copies the counted entries into an array of exact length, which is empty when the first
        // slot is empty.
        BDhs = new String[b_count];
        for (int i = 0; i < b_count; i++) {
            BDhs[i] = bA[i];
        }
        // The offset moves past all eight slots (136 bytes) whatever the count, keeping the later
        // fields at fixed positions.
        newIndex += 8*17;


        OCCHReject = data.extractInt(index + newIndex);
        newIndex += 4;

        Quiesce = data.extractInt(index + newIndex);
        newIndex += 4;

        State = data.extractInt(index + newIndex);
        newIndex += 4;

        dgState = data.extractString(index + newIndex, 9);
        newIndex += 9;

        DDMCEntry = data.extractInt(index + newIndex);
        newIndex += 4;

        OCCHandle = data.extractInt(index + newIndex);
        newIndex += 4;

        SeqNum = data.extractInt(index + newIndex);
        newIndex += 4;

        //Read the parent array ID
        int parentArrayID = data.extractInt(index + newIndex);
        newIndex += 4;
        arrayID = NIEventExtractor.extractNIArrayID(essID, parentArrayID);

        BADaddr = data.extractInt(index + newIndex);
        newIndex += 4;
        // The last two 4-byte fields, including the component descriptor, are stepped over without
        // being read, so the whole record spans 225 bytes from index.
        newIndex += 4;

     	// Component Descriptor
        newIndex += 4;

        return new NIArraySiteImpl(arraySite,
        						   arrayID,
                                   BDhs,
                                   OCCHReject,
                                   Quiesce,
                                   State,
                                   dgState,
                                   DDMCEntry,
                                   OCCHandle,
                                   SeqNum,
                                   BADaddr);

	}

    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as an unchecked NoClassDefFoundError, with the
			// ClassNotFoundException kept as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}    // end classForName(className)
    /**
     * Cache for the resolved listener class; it stays null until buildListenerTypes first needs
     * it.
     */
    static Class arraySiteEventListenerClass;

}
