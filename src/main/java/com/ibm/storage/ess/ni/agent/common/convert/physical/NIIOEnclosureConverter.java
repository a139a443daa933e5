/*
 * Builds an I/O enclosure resource object from the attribute list of one queried resource.
 * toResource rejects a null array and indexes the attributes by name. It then builds an
 * NIEnclosureID from the storage facility and managed system MTMS values. The remaining fields are
 * converted to ints or strings through NIfromMcConverter. The single interfaceIdentifier integer
 * is wrapped in a one-element array, because the NIIOEnclosureImpl constructor takes an array of
 * interface IDs.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIIOEnclosureImpl;

import java.util.Hashtable;

public class NIIOEnclosureConverter implements NIResourceConverter
{
    /**
     * Resolves this converter's Class by name and keeps it in the field below. That field has no
     * initializer, so this assignment made during class initialization is preserved.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIIOEnclosureConverter.niIOEnclosureConverterClass == null ? (NIIOEnclosureConverter.niIOEnclosureConverterClass = loadClass("com.ibm.storage.ess.ni.agent.common.convert.physical.NIIOEnclosureConverter")) : NIIOEnclosureConverter.niIOEnclosureConverterClass);
    static Class niIOEnclosureConverterClass;
    
    public NIIOEnclosureConverter() {
    }
    
    /**
     * A null attribute array is logged and thrown as an NIServerException with code 1.
     */
    public NIResource toResource(final McAttribute[] attributes) throws NIServerException {
        if (attributes == null) {
            NIIOEnclosureConverter.logger.error("Attributes were null while querying the NIIOEnclosure.");
            throw new NIServerException(1, "Attributes were null while querying the NIIOEnclosure.");
        }
        // The last attribute with a given name overwrites earlier ones. A null name or value makes
        // Hashtable.put throw NullPointerException, and an absent name yields null from get.
        final Hashtable<String, CtDataType> hashtable = new Hashtable<String, CtDataType>();
        for (int i = 0; i < attributes.length; ++i) {
            hashtable.put(attributes[i].getName(), attributes[i].getValue());
        }
        // Unlike the FRU converters, the identifier needs only the two MTMS values, with no
        // serial, part or location data and no class object.
        final NIEnclosureID enclosureID = NIfromMcConverter.toEnclosureID(hashtable.get("storageFacilityMTMS"), hashtable.get("managedSystemMTMS"));
        final int processorComplex = NIfromMcConverter.toInteger(hashtable.get("processorComplex"));
        // interfaceIdentifier is read as one integer here, not as a CtArray as in the host-adapter
        // converter.
        final int interfaceId = NIfromMcConverter.toInteger(hashtable.get("interfaceIdentifier"));
        final int enclosureNumber = NIfromMcConverter.toInteger(hashtable.get("enclosureNumber"));
        final String locationCode = NIfromMcConverter.toString(hashtable.get("locationCode"));
        final int numEnclosureSlots = NIfromMcConverter.toInteger(hashtable.get("numberOfEnclosureSlots"));
        final int rackNumber = NIfromMcConverter.toInteger(hashtable.get("rackNumber"));
        final String ecLevel = NIfromMcConverter.toString(hashtable.get("ecLevel"));
        final int state = NIfromMcConverter.toInteger(hashtable.get("state"));
        // The single interface ID becomes a one-element array, so an ID of 3 is passed as {3}. The
        // other arguments follow the constructor's order, which differs from the order they were
        // read above.
        return new NIIOEnclosureImpl(enclosureID, locationCode, rackNumber, ecLevel, enclosureNumber, processorComplex, new int[] { interfaceId }, numEnclosureSlots, state);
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
     * Attr lists the attribute names toResource reads, stored beside the resource class name.
     */
    public interface Constants
    {
        public static final String CLASS_NAME = "IBM.EssIODrawer";
        
        public interface Attr
        {
            public static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
            public static final String MANAGED_SYSTEM_MTMS = "managedSystemMTMS";
            public static final String PROCESSOR_COMPLEX = "processorComplex";
            public static final String INTERFACE_ID = "interfaceIdentifier";
            public static final String ENCLOSURE_NUMBER = "enclosureNumber";
            public static final String LOCATION_CODE = "locationCode";
            public static final String NUM_ENCLOSURE_SLOTS = "numberOfEnclosureSlots";
            public static final String RACK_NUMBER = "rackNumber";
            public static final String EC_LEVEL = "ecLevel";
            public static final String STATE = "state";
        }
    }
}
