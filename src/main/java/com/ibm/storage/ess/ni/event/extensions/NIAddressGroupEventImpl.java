/*
 * Turns a fixed-layout block of RAS/PS event bytes into an NIAddressGroupImpl and reports which
 * listener types receive this event. getListenerTypes builds its list once, on first call, putting
 * the address group listener class ahead of the superclass's types in a static array shared by all
 * instances. extractNIAddressGroup reads fields in order from the given start index, with
 * NIEventExtractor parsing the identifiers and device type.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIAddressGroupEvent;
import com.ibm.storage.ess.ni.application.resource.NIAddressGroup;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.resource.NIAddressGroupImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * This class is an internal concrete implementation of the NIAddressGroupEvent
 * interface. It provides functionality for converting RAS data into the correct
 * fields in the NIAddressGroupEvent interface.
 */

public class NIAddressGroupEventImpl extends NIEventImpl
                                     implements NIAddressGroupEvent,
                                                NIEventExtractionConstants {

    private static final long serialVersionUID = 1L;

//---------------------------------------------------------------------
//  static attributes
//---------------------------------------------------------------------

    // listener types
    private static volatile Class[] listenerTypes = null;
//---------------------------------------------------------------------
//  public methods
//---------------------------------------------------------------------

    public Class[] getListenerTypes()
    {
        // The list is built lazily on first call; later calls and other instances reuse the same
        // static array.
        if (listenerTypes == null) {
            buildListenerTypes();
        }
        return listenerTypes;
    }

//---------------------------------------------------------------------
//  private methods
//---------------------------------------------------------------------

    private void buildListenerTypes()
    {
        Class[] superTypes = super.getListenerTypes();

        // One slot more than the superclass list: with two superclass types the result has three,
        // with this class's listener at index 0.
        Class[] types = new Class[superTypes.length + 1];
        // The listener class is resolved by name only while the static cache below is null.
        types[0] = ((addressGroupEventListenerClass != null) ?
                addressGroupEventListenerClass :
                (addressGroupEventListenerClass =
                classForName("com.ibm.storage.ess.ni.application.event.extensions.NIAddressGroupEventListener")));
        System.arraycopy(superTypes, 0, types, 1, superTypes.length);
        listenerTypes = types;
    }

    /**
     * This method decodes the given data and creates a NIAddressGroup from it.
     *
     * @param   data  - RAS/PS data
     * @param   index - Index of first byte in the data
     * @return NIAddressGroup Object
     */
    protected NIAddressGroup extractNIAddressGroup(NIByteArray data, int index, boolean flag)
    {

        NIESSID          essID  = null;
        NIDeviceType     rankType  = null;
        NIAddressGroupID addGroupID = null;
        int              groupState = -1;
        int              asoc         = 0;
        int              ra1start     = 0;
        int              ra1end       = 0;

        // Offset from index; each read advances it by that field's width, so a record spans 18 + 2
        // + 4 + 5 + 4 + 4 + 4 = 41 bytes.
        int newIndex = 0;

        // the ESS ID code is 18 bytes long
        String essIDCode = data.extractString(index + newIndex, 18);
        newIndex += 18;

        essID = NIEventExtractor.extractNIESSID(essIDCode);

        // The group ID text is qualified by the ESS ID parsed just before, so that must be read
        // first.
        addGroupID = NIEventExtractor.extractNIAddressGroupID(essID, data.extractString(index + newIndex, 2));
        newIndex += 2;


        String rankTypeString = data.extractString(index + newIndex, 4);
        newIndex += 4;

        rankType = NIEventExtractor.extractNIDeviceType(rankTypeString);


        String gState = data.extractString(index + newIndex, 5);
        newIndex += 5;
        // Parsed as base 16, so "0001A" gives 26; text that is not hexadecimal makes parseInt
        // throw NumberFormatException and no group is returned.
        groupState = Integer.parseInt(gState, 16);

        asoc = data.extractInt(index + newIndex);
        newIndex += 4;

        ra1start = data.extractInt(index + newIndex);
        newIndex += 4;

        ra1end = data.extractInt(index + newIndex);
        newIndex += 4;

        return new NIAddressGroupImpl(addGroupID, rankType, groupState, asoc, ra1start, ra1end);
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
    static Class addressGroupEventListenerClass;

}
