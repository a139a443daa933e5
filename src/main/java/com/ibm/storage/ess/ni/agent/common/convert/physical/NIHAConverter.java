/*
 * Builds a host-adapter resource object from the attribute list of one queried resource.
 * toResource checks for a null array and indexes the attributes by name. It then builds a FRU
 * identifier tagged with the NIHostAdapterFRU class. This converter reads the MTMS values from
 * storageFacilityImageMTMS and enclosureMTMS. Besides the common fields, it reads a feature code
 * and an array of interface identifiers. That array goes to the constructor whole, together with a
 * single interface ID that NIfromMcConverter derives from it.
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
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIHostAdapterFRUImpl;

import java.util.Hashtable;

public class NIHAConverter implements NIResourceConverter
{
    /**
     * Resolves this converter's Class by name and keeps it in the uninitialized static field
     * below, so the value set here during class initialization is not overwritten.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIHAConverter.niHAConverterClass == null ? (NIHAConverter.niHAConverterClass = loadClass("com.ibm.storage.ess.ni.agent.common.convert.physical.NIHAConverter")) : NIHAConverter.niHAConverterClass);
    static Class niHAConverterClass;
    
    /**
     * Holds the NIHostAdapterFRU class used for the FRU identifier. It is loaded on the first
     * toResource call.
     */
    static Class niHostAdapterFRUClass;
    
    public NIHAConverter() {
    }
    
    /**
     * A null attribute array is logged and turned into an NIServerException with code 1 before any
     * lookup.
     */
    public NIResource toResource(final McAttribute[] attributes) throws NIServerException {
        if (attributes == null) {
            NIHAConverter.logger.error("Attributes were null while querying the NIHostAdapterFRU.");
            throw new NIServerException(1, "Attributes were null while querying the NIHostAdapterFRU.");
        }
        // The last attribute with a given name wins. A null name or value makes Hashtable.put
        // throw NullPointerException, and an absent name makes get return null.
        final Hashtable<String, CtDataType> hashtable = new Hashtable<String, CtDataType>();
        for (int i = 0; i < attributes.length; ++i) {
            hashtable.put(attributes[i].getName(), attributes[i].getValue());
        }
        final String serialNumber = NIfromMcConverter.toString(hashtable.get("serialNumber"));
        final String partNumber = NIfromMcConverter.toString(hashtable.get("partNumber"));
        final String locationCode = NIfromMcConverter.toString(hashtable.get("locationCode"));
        // The MTMS attribute names here differ from those read by the fan converters, matching the
        // SFI_MTMS and ENCLOSURE_MTMS constants below.
        final NIFRUID fruID = NIfromMcConverter.toFruID(hashtable.get("storageFacilityImageMTMS"), hashtable.get("enclosureMTMS"), serialNumber, partNumber, locationCode, (NIHAConverter.niHostAdapterFRUClass == null) ? (NIHAConverter.niHostAdapterFRUClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIHostAdapterFRU")) : NIHAConverter.niHostAdapterFRUClass);
        final int rackNumber = NIfromMcConverter.toInteger(hashtable.get("rackNumber"));
        NIfromMcConverter.toInteger(hashtable.get("attentionIndicator"));
        final int state = NIfromMcConverter.toInteger(hashtable.get("state"));
        final String featureCode = NIfromMcConverter.toString(hashtable.get("featureCode"));
        // The interfaceIdentifier value must be a CtArray; any other non-null type makes this cast
        // throw ClassCastException.
        final int[] interfaceIds = NIfromMcConverter.toIntegerArray((CtArray)hashtable.get("interfaceIdentifier"));
        // The single interface ID is derived from the whole array, so the array must be converted
        // first.
        final int interfaceID = NIfromMcConverter.extractInterfaceID(interfaceIds);
        // Both the derived interface ID and the full array are stored, with the feature code
        // between them.
        return new NIHostAdapterFRUImpl(fruID, locationCode, rackNumber, state, interfaceID, featureCode, interfaceIds);
    }
    
    public String toSelectString(final NIResourceID id) throws NIServerException {
        return null;
    }
    
    // Resolves a class by name, turning a missing class into NoClassDefFoundError.
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
    
    /**
     * Attr holds the attribute names for this resource class, including the MTMS names that differ
     * from the fan converters.
     */
    public interface Constants
    {
        public static final String CLASS_NAME = "IBM.EssHA";
        
        public interface Attr
        {
            public static final String SFI_MTMS = "storageFacilityImageMTMS";
            public static final String ENCLOSURE_MTMS = "enclosureMTMS";
            public static final String SERIAL_NUMBER = "serialNumber";
            public static final String PART_NUMBER = "partNumber";
            public static final String LOCATION_CODE = "locationCode";
            public static final String RACK_NUMBER = "rackNumber";
            public static final String ATTENTION_INDICATOR = "attentionIndicator";
            public static final String STATE = "state";
            public static final String ENCLOSURE_NUMBER = "enclosureNumber";
            public static final String FEATURE_CODE = "featureCode";
            public static final String INTERFACE_ID = "interfaceIdentifier";
            public static final String POWER_STATE = "powerState";
        }
    }
}
