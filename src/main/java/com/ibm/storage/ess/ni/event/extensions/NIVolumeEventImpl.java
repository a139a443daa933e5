/*
 * Decodes a volume record from a raw event buffer into an NIVolumeImpl and says which listener
 * interfaces this event can be delivered to. extractNIVolume reads fixed-width fields in sequence,
 * turning each raw value into an identifier or option object through NIEventExtractor, and builds
 * the volume from them. getListenerTypes builds a static listener array on first use and returns
 * that same array on later calls from any instance. The logger is only used when a volume number
 * fails to parse.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDMap;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/** *********************************************************************
 * Implementation for NIVolumeEvent
 * **********************************************************************
 */
public class NIVolumeEventImpl extends NIEventImpl
        implements NIVolumeEvent, NIEventExtractionConstants {

    private static final long serialVersionUID = 1L;

    /**
     * Implementation for <code>getListenerTypes()</code> - gets all of the
     * listener types that can be registered for this kind of event.
     *
     * @return all of the listener types that can be registered for these events.
     */
    public Class[] getListenerTypes() {
        // listenerTypes is static and shared by every instance, so the array is built the first
        // time any instance asks and then returned as is.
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
        // Puts the volume listener at index 0 ahead of the superclass types, so a superclass list
        // of length n gives an array of length n + 1.
        Class[] superClassListenerTypes = super.getListenerTypes();

        Class[] types = new Class[ superClassListenerTypes.length + 1];
        types[ 0] = (niVolumeEventListenerClass == null) ?
                (niVolumeEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIVolumeEventListener"))
                : niVolumeEventListenerClass;

        System.arraycopy(superClassListenerTypes,
                0,
                types,
                1,
                superClassListenerTypes.length);
        listenerTypes = types;
    }


    /**
     * Extract an NIVolumeImpl from the raw string buffer.
     * 
     * @param rawStringBuffer the byte array buffer
     * @param offset where in the buffer to start
     * @param applyAction not used
     * @return an NIVolumeImpl, or null if the volume number cannot be parsed
     */
    protected NIVolume extractNIVolume(NIByteArray rawStringBuffer,
            int offset,
            boolean applyAction) {
        NIVolume volume = null;
        String essid = null;
        String volumeNumber = null;
        String lssID = null;
        String addressGroupID = null;
        String subVolumeNumber = null;
        String volumeName = null;
        long capacity = 0;
        int cylinder = 0;
        int tracks = 0;
        int bytesPerSector = 0;
        int bytesPerTrack = 0;
        int index = 0;
        int volumeType = 0;

        // The record is read at fixed offsets from offset: ESSID 0–17, type 18–21, volume number
        // 22–26, LSS 27–29, address group 34–35, volume group 36–39, sub-volume 40–44, name 45–61,
        // extent pool 62–65, data type 66–69.
        essid = rawStringBuffer.extractString( offset + index, 18);
        index += 18;
        NIESSID ESSID = NIEventExtractor.extractNIESSID(essid);
        
        /*
         * get volumeType
         */
        volumeType = rawStringBuffer.extractInt( offset +index);
        NIVolumeType type = NIEventExtractor.extractNIVolumeType(volumeType);
        index += 4;
        
        volumeNumber = rawStringBuffer.extractString( offset +index, 5);
        index += 5;

        lssID = rawStringBuffer.extractString( offset +index, 3);
        index += 3;
        NILSSID lssid = NIEventExtractor.extractNILSSID( ESSID, lssID);
        
        // Bytes 30–33 are not read; stepping past them keeps the address group at 34.
        index += 4;

        addressGroupID = rawStringBuffer.extractString( offset +index, 2);
        index += 2;
        NIAddressGroupID addrGrpID = NIEventExtractor.extractNIAddressGroupID(ESSID, addressGroupID);
        
        int myID = rawStringBuffer.extractInt(offset + index);
        NIVolumeGroupID volGrpID = NIEventExtractor.extractNIVolumeGroupID(ESSID, myID);
        index += 4;

        subVolumeNumber = rawStringBuffer.extractString( offset +index, 5);
        index += 5;
        
        volumeName = rawStringBuffer.extractString( offset +index, 17);
        index += 17;

        int extentPoolNumber = rawStringBuffer.extractInt(offset + index);
        NIExtentPoolID extentPoolID_ = NIEventExtractor.extractNIExtentPoolID(ESSID,extentPoolNumber);
        index += 4;
        
        /*
         * Get dataType
         */
        int dataType_ = rawStringBuffer.extractInt( offset +index);
        NIDataType volDataType = NIEventExtractor.extractNIDataType(dataType_);
        index += 4;
        
        // The bytes from 70 up to capacity are read or skipped but not kept; each step must stay
        // so that capacity lands at 98.
        index += 4;
        
        rawStringBuffer.extractBooleanZeroFalse( offset +index);
        index += 4;
        
        rawStringBuffer.extractBooleanZeroFalse( offset +index);
        index += 4;

        index += 4;
        index += 4;
        index += 8;
        
        /*
         * Get capacity
         */
        capacity = rawStringBuffer.extractLong( offset + index);
        index += 8;

        cylinder = rawStringBuffer.extractInt( offset + index);
        index += 4;
        index += 7;
        
        // Tracks 117–120, bytes per sector 121–124 and bytes per track 125–128, then 13 more bytes
        // skipped, so the record spans 142 bytes.
        tracks = rawStringBuffer.extractInt( offset + index);
        index += 4;
        
        bytesPerSector = rawStringBuffer.extractInt( offset + index);
        index += 4;
        
        bytesPerTrack = rawStringBuffer.extractInt( offset + index);
        index += 4;
        index += 9;
        index += 4;
        
        // A volume counts as an alias only when its decoded type is one of the two CKD alias
        // types.
        boolean alias = ( (type instanceof NIVolumeTypeCKDSingleCuAlias) || ( type instanceof NIVolumeTypeCKDCrossCUAlias) );
        int allocationUnits = 0;
        
        if( (type instanceof NIVolumeTypeCKDMap) || (type instanceof NIVolumeTypeFixedBlockMap)) {
            allocationUnits = 1;
        }
        
        NIVolumeID volumeID = null;
        NIVolumeID subVolumeID = null;
        try {
            // The volume number is parsed as hex and only its low byte is kept, so "1A05" becomes
            // 0x1A05 and then volume 5.
            int volID = Integer.parseInt( volumeNumber, 16);
            volID = volID & 0x00ff;
            // With a sub-volume number present, its low byte is passed as the third argument to
            // the main volume ID, and its high byte picks the LSS of a separate sub-volume ID.
            if( ! subVolumeNumber.equals("")) {
            	// Need the subVolumeNumber 
            	int subVolDecimalID = Integer.parseInt( subVolumeNumber, 16);
            	volumeID = new NIVolumeID( lssid, volID, (subVolDecimalID &0x00ff));
            	
            	// Example: sub-volume "0203" parses to 0x0203, giving LSS 0x02 and volume 0x03 for
            	// the sub-volume ID.
            	NILSSID newLLS = new NILSSID(ESSID, ((subVolDecimalID &0xff00)>>8));
            	subVolumeID = new NIVolumeID( newLLS, (subVolDecimalID & 0x00ff));
            }
            else{
            	volumeID = new NIVolumeID( lssid, volID);
            }
        }
        catch( NumberFormatException nfe) {
            logger.error("number format exception when extracting volume number... returning null resource");
            logger.throwable(nfe);
            return null;
        }
        volume= new NIVolumeImpl( volumeID, volumeName, subVolumeID, addrGrpID, volGrpID,
                extentPoolID_, alias, type, volDataType,
                        capacity, cylinder, tracks, bytesPerSector, bytesPerTrack );
        return volume;
    }

    /**
     * Class that contains an array of all of the listener types that can be
     * registered for this kind of event.
     */
    private static volatile Class[] listenerTypes = null;

    static Class niVolumeEventImplClass;

    static Class niVolumeEventListenerClass;

    /**
     * The logger is keyed by this class, loaded by name and cached in niVolumeEventImplClass.
     */
    private static final Logger logger = NILoggerFactory.getLogger(niVolumeEventImplClass == null ?
            (niVolumeEventImplClass = loadClass("com.ibm.storage.ess.ni.event.extensions.NIVolumeEventImpl"))
            : niVolumeEventImplClass);

    /**
     * Loads the class with the given name.
     */
    static Class loadClass(String string) {
        // Class.forName throws a checked ClassNotFoundException; it is rethrown as a
        // NoClassDefFoundError carrying the original as its cause, so callers need no throws
        // clause.
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
