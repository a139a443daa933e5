/*
 * Maps one RMC query result for a storage enclosure into an NIStorageEnclosureImpl. toResource
 * indexes the McAttribute array by name and builds the enclosure identifier from the storage
 * facility image MTMS and the enclosure MTMS. Scalar fields are converted with NIfromMcConverter,
 * while the interface identifier list goes through toIntegerArray and then fixInterfaceID. Ten
 * values are then handed to the constructor, and no state is shared between calls.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIStorageEnclosureImpl;

import java.util.Hashtable;

/**
 * This class serves to convert from the constructs defined in the resource
 * class <code>IBM.EssStorageEnclosure</code> to the <code>NIIOEnclosure</code> resource.
 */
public class NIStorageEnclosureConverter implements NIResourceConverter {
    private static final Logger logger = NILoggerFactory.getLogger(NIStorageEnclosureConverter.class);
    
    /**
     * Constants used in this class.
     */
    public interface Constants {
        // The name of the resource class
        static final String CLASS_NAME   = "IBM.EssStorageEnclosure";
        
        /**
         * Defines the names of the attributes as represented in the resource class.  
         */
        static interface Attr {
            // Storage facility image MTMS
            static final String SFI_MTMS         = "storageFacilityImageMTMS";
            
            // Enclosure MTMS
            static final String ENCLOSURE_MTMS   = "enclosureMTMS";
            
            // IOEnclosure
            static final String LOCATION_CODE    = "locationCode"; 
            static final String RACK_NUMBER      = "rackNumber";
            static final String STATE            = "state";
            static final String EC_LEVEL         = "ecLevel";
            static final String ENCLOSUE_NUMBER  = "enclosureNumber";
	          static final String FEATURE_CODE     = "featureCode";
            static final String INTERFACE_IDENTIFIERS = "interfaceIdentifier";
            static final String INTERFACE_ADDRESS = "interfaceAddress";
	          static final String NUM_OF_SLOTS     = "numberOfSlots";
	          static final String NUM_OF_DEVICES   = "numberOfDevices";
	          
	          // Serial number
	          static final String SERIAL_NUMBER    = "serialNumber";
	          
	          static final String INTENT_REMOVE    = "intentRemove";
        }
    }

    /**
     * A null array is logged and turned into NIServerException with code 1. An empty array gets
     * through and yields an empty table, so every lookup below gets null.
     */
    public NIResource toResource(McAttribute[] attrs) throws NIServerException {
        if (attrs == null) {
            String em = "Attributes were null while querying the NIIOEnclosure.";
            logger.error(em);
            throw new NIServerException(1, em);
        }
        
        // When a name repeats, the last one is kept, e.g. attributes named [ecLevel, rackNumber,
        // ecLevel] give a two-entry table whose ecLevel holds the third value. A null name or
        // value makes Hashtable throw NullPointerException.
        Hashtable h = new Hashtable();
        for (int i = 0; i < attrs.length; i++) {
            h.put(attrs[i].getName(), attrs[i].getValue());
        }
        
        // Extract the enclosureID
        CtDataType mtmsSFI     = (CtDataType)h.get(Constants.Attr.SFI_MTMS);
        CtDataType mtmsEnclosure      = (CtDataType)h.get(Constants.Attr.ENCLOSURE_MTMS);
        // Both MTMS lookups are cast to CtDataType, so a value of another type there raises
        // ClassCastException before the identifier is built.
        NIEnclosureID id       = NIfromMcConverter.toEnclosureID(mtmsSFI, mtmsEnclosure);
        
        String locationCode    = NIfromMcConverter.toString((CtDataType)h.get(Constants.Attr.LOCATION_CODE));
        int rackNumber         = NIfromMcConverter.toInteger((CtDataType)h.get(Constants.Attr.RACK_NUMBER));
        
        String ecLevel         = NIfromMcConverter.toString((CtDataType)h.get(Constants.Attr.EC_LEVEL));
        int enclosureNumber    = NIfromMcConverter.toInteger((CtDataType)h.get(Constants.Attr.ENCLOSUE_NUMBER));
        String featureCode         = NIfromMcConverter.toString((CtDataType)h.get(Constants.Attr.FEATURE_CODE));
        // This attribute holds a list, so it is cast to CtArray rather than CtDataType.
        // toIntegerArray turns it into an int array, and the enclosure receives the array returned
        // by fixInterfaceID, not the direct conversion.
        int[] interfaceIdentifiers = NIfromMcConverter.fixInterfaceID(NIfromMcConverter.toIntegerArray((CtArray)h.get(Constants.Attr.INTERFACE_IDENTIFIERS)));
        int interfaceAddress   = NIfromMcConverter.toInteger((CtDataType)h.get(Constants.Attr.INTERFACE_ADDRESS));
        int numberOfSlots      = NIfromMcConverter.toInteger((CtDataType)h.get(Constants.Attr.NUM_OF_SLOTS));
        int numberOfDevices    = NIfromMcConverter.toInteger((CtDataType)h.get(Constants.Attr.NUM_OF_DEVICES));
        
        int intentRemove 			 = NIfromMcConverter.toInteger((CtDataType)h.get(Constants.Attr.INTENT_REMOVE));
        
        // The argument order has to match the constructor. rackNumber, enclosureNumber,
        // interfaceAddress, numberOfSlots and numberOfDevices are all int, and the three String
        // values sit among them. Swapping two values of the same type, such as numberOfSlots and
        // numberOfDevices, would not be caught by the compiler.
        NIStorageEnclosureImpl ioEnclosure = new NIStorageEnclosureImpl(id, 
            locationCode, rackNumber, ecLevel, enclosureNumber, featureCode,
            interfaceIdentifiers, interfaceAddress, numberOfSlots, numberOfDevices);
        return ioEnclosure;
    }

    /**
     * Returns null for any resourceID.
     */
    public String toSelectString(NIResourceID resourceID) throws NIServerException {
        // Do nothing
        return null;
    }

}
