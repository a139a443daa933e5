package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupEvent;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupSCSIMapImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/** *********************************************************************
 * Implementation for NIVolumeGroupEvent
 * **********************************************************************
 */
public class NIVolumeGroupEventImpl extends NIEventImpl
        implements NIVolumeGroupEvent, NIEventExtractionConstants {

    private static final long serialVersionUID = 1L;

    /**
     * Implementation for <code>getListenerTypes()</code> - gets all of the
     * listener types that can be registered for this kind of event.
     *
     * @return all of the listener types that can be registered for these events.
     */
    public Class[] getListenerTypes() {
        // The list is built on first use and shared by every instance through the static field.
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

        Class[] types = new Class[ superClassListenerTypes.length + 1];
        // This event's listener type fills slot 0, ahead of the superclass types.
        types[ 0] = (niVolumeGroupEventListenerClass == null) ?
                (niVolumeGroupEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupEventListener"))
                : niVolumeGroupEventListenerClass;

        System.arraycopy(superClassListenerTypes,
                0,
                types,
                1,
                superClassListenerTypes.length);
        listenerTypes = types;
    }

    /**
     * Extract an NIVolumeGroupImpl from the raw string buffer.
     * 
     * @param bytes the byte array buffer
     * @param offset where in the buffer to start
     * @param actionFlag not used
     * @return an NIVolumeGroupImpl
     */
    protected NIVolumeGroup extractNIVolumeGroup(NIByteArray bytes,
            int offset,
            boolean actionFlag) {
        NIVolumeGroup volGroup = null;
        String groupName = null;
        String ESSID = null;
        int containVolumes = 0;
        int index = 0;

        // Fixed-width fields from offset: ESSID 0 (18), group ID 18 (4), name 22 (33), type 55
        // (4), 17 skipped bytes, volume-data length 76 (4), 4 skipped bytes. The volume data
        // starts at 84.
        ESSID = bytes.extractString( offset +index, 18);
        index += 18;
        NIESSID essID = NIEventExtractor.extractNIESSID(ESSID);
        
        int volumeGroupID = bytes.extractInt(offset + index);
        NIVolumeGroupID volGrpID = NIEventExtractor.extractNIVolumeGroupID(essID, volumeGroupID);
        index += 4;
        
        groupName = bytes.extractString( offset +index, 33);
        index += 33;

        /*
         * Get type
         */
        int type = bytes.extractInt( offset + index);
        NIVolumeGroupType volGrpType = NIEventExtractor.extractNIVolumeGroupType(type);
        index += 4;
        index += 4;
        index += 4;
        index += 9;
        
        // The volume-data length selects its encoding: 512 for pairs and 8192 for a bitmap. Any
        // other value leaves the volume list null.
        containVolumes = bytes.extractInt( offset + index);
        index += 4;
        
        index += 4;
        
        NIVolumeGroupVolumeList vgVolList = null;
        if( containVolumes==512){
        	// Two bytes per volume (LSS, volume number); 0xffff marks an unused entry
        	int volGrpLength = containVolumes;
    		// 512 bytes hold 256 two-byte entries. Entries equal to 0xffff stay null in the array.
    		// For example, the bytes 0x05 0x2A give LSS 5, volume 42.
    		NIVolumeID[] volIds = new NIVolumeID[ volGrpLength/2];
    		
    		for( int j = 0; j < volGrpLength; j=j+2) {
    			int byteHi = bytes.getByteAsInt( j + index+offset);
    			int byteLo = bytes.getByteAsInt(j + index + offset + 1);
    			if( (byteHi != 0xff) || (byteLo != 0xff)) {
    				volIds[ j/2] = new NIVolumeID( new NILSSID( essID, byteHi), byteLo);
    			}
    		}
        	// If the map rejects the IDs, an empty map is used and the exception is logged, so a
        	// group is still returned.
        	try {
			vgVolList = new NIVolumeGroupSCSIMapImpl( volIds);
        	} catch (NIParameterInvalidServerException e) {
        		vgVolList = new NIVolumeGroupSCSIMapImpl( );
        		logger.throwable( e);
        	}
        }
        else if( containVolumes ==8192){        	
        	/*
        	 * One bit per volume: 32 bytes for each of the 256 LSSs.
        	 */
        	vgVolList = NIResourceFactory.newVolumeGroupVolumeList( volGrpType);
        	// 256 LSSs * 32 bytes = 8192 bytes, which is 256 bits per LSS. For example, LSS 2,
        	// volume 19 is the bit at index 19 % 8 = 3 of byte 32*2 + 19/8 = 66.
        	for(int j = 0; j < 256; j++) {  // For each LSS
        		for( int k = 0; k < 256; k++) { // For each possible volume ID
        			if( bytes.bitIsSet( offset + index + (32*j + k / 8), (k % 8))) {
        				vgVolList.add( new NIVolumeID( new NILSSID( essID, j), k));
        			}
        		}
        	}
        }
        // vgVolList is null here when the length field was neither 512 nor 8192.
        volGroup = new NIVolumeGroupImpl( volGrpID,groupName, volGrpType, vgVolList);
        return volGroup;
    }

    /**
     * Class that contains an array of all of the listener types that can be
     * registered for this kind of event.
     */
    private static volatile Class[] listenerTypes = null;

    static Class niVolumeGroupEventImplClass;

    static Class niVolumeGroupEventListenerClass;

    private static final Logger logger = NILoggerFactory.getLogger(niVolumeGroupEventImplClass == null ?
            (niVolumeGroupEventImplClass = loadClass("com.ibm.storage.ess.ni.event.extensions.NIVolumeGroupEventImpl"))
            : niVolumeGroupEventImplClass);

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
