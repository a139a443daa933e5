package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIArrayEvent;
import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * This class is an internal concrete implementation of the
 * NIArrayEvent Interface.
 * It provides functionality for converting RAS data into the
 * correct fields in the NIArrayEvent Interface.
 */

public class NIArrayEventImpl extends NIEventImpl implements NIArrayEvent,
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
        // The array is built once, on the first call, and the static result is then shared by all
        // instances.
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

        Class[] types = new Class[superTypes.length + 1];
        // This class's listener type goes first, and the superclass types follow from index 1.
        types[0] = ((arrayEventListenerClass != null) ?
                arrayEventListenerClass :
                (arrayEventListenerClass =
                classForName("com.ibm.storage.ess.ni.application.event.extensions.NIArrayEventListener")));
        System.arraycopy(superTypes, 0, types, 1, superTypes.length);
        listenerTypes = types;
    }

    /**
     * This method decodes the given data and creates a NIArray from it.
     *
     * @param   data  - RAS/PS data
     * @param   index - Index of first byte in the data
     * @return NIArray Object
     */
    protected NIArray extractNIArray(NIByteArray data, int index, boolean flag) {

        NIArrayID                  arrayID;
        NIRankID                   rankID;

        String array_name;

        NIRaidType                 raidType;
        NIArraySiteConfiguration[] arraySiteConfigs;
        NIArraySiteID[]            arraySites;
        int                        rpm;
        int                        stgCapacity;
        int                        disk_class;
        String                     encl_pair;
        int                        adapt_type;
        int                        ndisks;
        int                        nspares;
        int                        cap_10mb;

     	// One record is 140 bytes from index: 18 ESS ID, 4 array ID, 17 name and 9 RAID type. Then
     	// come two 17-byte config slots, two 4-byte site slots, three ints (rpm, capacity, disk
     	// class) and a 9-byte enclosure pair. Five more ints follow (adapter type, disks, rank ID,
     	// spares, capacity), then 9 skipped bytes. Each read depends on the offsets before it.
     	int         newIndex = 0;
    	NIESSID     essID    = null;

        String essIDCode = data.extractString(index + newIndex, 18);
        newIndex += 18;

        essID = NIEventExtractor.extractNIESSID(essIDCode);

        //Extract the array ID bytes
        arrayID = NIEventExtractor.extractNIArrayID(essID, data.extractInt(index + newIndex));
        newIndex+= 4;

        // Extract the array name
        array_name = data.extractString(index + newIndex, 17);
        newIndex+= 17;

        //Extract the RaidType
        String raidTypeString = data.extractString(index + newIndex, 9);
        newIndex+= 9;
        raidType = NIEventExtractor.extractNIRaidType(raidTypeString);

        //Extract the Array SiteConfiguration
        int configCount = 0;
        String arr[] = new String[2];
        boolean endOfList = false;
        //Find the number of Array Resource Configurations; an empty entry ends the list
        for (int i = 0; i < 2; i++) {
            // Once a slot is empty, every later slot is ignored even if it holds text, so the
            // filled entries in arr always run without gaps from 0.
            if (endOfList ||
            	(data.extractString(index + newIndex + i*17, 17)).
            	compareTo("") == 0) {
                endOfList = true;
            } else {
                configCount++;
                arr[i] = data.extractString(index + newIndex + i*17, 17);
            }

        }
        //Now create an Array Site Configuration object.
        arraySiteConfigs = new NIArraySiteConfiguration[configCount];
        for (int i = 0; i < configCount; i++) {
            arraySiteConfigs[i] = NIEventExtractor.extractNIArraySiteConfiguration(arr[i]);
        }
        // Both slots are skipped in full, 2 x 17 = 34 bytes, whatever configCount is, because the
        // slots are fixed width.
        newIndex += 34;
		// Up to 2 array sites of 4 bytes each; -1 ends the list
		int siteCount = 0;
		int[] coupArr = new int[2];
		boolean isDone = false;
		for (int i = 0; i < 2; i++) {
			int arrSite = data.extractInt(index + newIndex + i*4);
			coupArr[i] = arrSite;
			// A -1 ends the list: {5, -1} gives one site and {-1, 5} gives none.
			if (isDone || coupArr[i] == -1) {
				isDone = true;
			} else {
				siteCount++;
			}
		}
		//Now create an Array Site object.
		arraySites = new NIArraySiteID[siteCount];
		for (int i = 0; i < siteCount; i++) {
			arraySites[i] = NIEventExtractor.extractNIArraySiteID(essID,coupArr[i]);
		}
		// 4B per integer / 2 integers
		newIndex += 8;

		// Extract the rpm
		rpm = data.extractInt(index + newIndex);
        newIndex+= 4;

        // Extract the stgCapacity
		stgCapacity = data.extractInt(index + newIndex);
        newIndex+= 4;
        //Extract the disk_class
		disk_class = data.extractInt(index + newIndex);
        newIndex+= 4;

        //Extract the enclPair
        encl_pair = data.extractString(index + newIndex, 9);
        newIndex+= 9;

        //Extract the adapt_type
        adapt_type = data.extractInt(index + newIndex);
        newIndex+= 4;

        //Extract the numDisks
		ndisks = data.extractInt(index + newIndex);
        newIndex+= 4;

        //Get the rank ID
        int rankIDData = data.extractInt(index + newIndex);
        newIndex+= 4;
        // The rank ID sits between the disk count and the spare count in the record, so it is read
        // here in that order.
        rankID = NIEventExtractor.extractNIRankID(essID,rankIDData);

        //Extract the numSpares
        nspares = data.extractInt(index + newIndex);
        newIndex+= 4;

        //Extract the cap10Mb
		cap_10mb = data.extractInt(index + newIndex);
        newIndex+= 4;

        // Skip the trailing 9 bytes
        newIndex+= 9;

        // At this point newIndex is 140, the size of one array record.
        return new NIArrayImpl( arrayID,
                                rankID,
                                array_name,
                                raidType,
                                arraySiteConfigs,
                                arraySites,
                                rpm,
                                stgCapacity,
                                disk_class,
                                encl_pair,
                                adapt_type, 
                                ndisks,
                                nspares,
                                cap_10mb);

	}

    /**
     * The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError, keeping the
     * original as the cause.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}    // end classForName(className)
    static Class arrayEventListenerClass;
}
