/*
 * Builds a management-console enclosure resource object from the attribute list of one queried
 * resource. toResource checks for a null array and indexes the attributes by name. It then builds
 * an NIEnclosureID rather than a FRU identifier, so no resource class is loaded or cached here.
 * The location code, rack number, EC and firmware levels, interface identifier array and state are
 * converted through NIfromMcConverter and passed to NIHMCEnclosureImpl.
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
import com.ibm.storage.ess.ni.resource.NIHMCEnclosureImpl;

import java.util.Hashtable;

public class NIHMCEnclosureConverter implements NIResourceConverter
{
    /**
     * Resolves this converter's Class by name and stores it in the field below. Because that field
     * has no initializer, the value set during class initialization stays.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIHMCEnclosureConverter.niHMCEnclosureConverterClass == null ? (NIHMCEnclosureConverter.niHMCEnclosureConverterClass = loadClass("com.ibm.storage.ess.ni.agent.common.convert.physical.NIHMCEnclosureConverter")) : NIHMCEnclosureConverter.niHMCEnclosureConverterClass);
    static Class niHMCEnclosureConverterClass;
    
    public NIHMCEnclosureConverter() {
    }
    
    /**
     * A null attribute array is logged and reported as an NIServerException with code 1.
     */
    public NIResource toResource(final McAttribute[] attributes) throws NIServerException {
        if (attributes == null) {
            NIHMCEnclosureConverter.logger.error("Attributes were null while querying the NICECEnclosure.");
            throw new NIServerException(1, "Attributes were null while querying the NICECEnclosure.");
        }
        // Repeated names keep the last value. A null name or value makes Hashtable.put throw
        // NullPointerException, and missing names give null to the conversions below.
        final Hashtable<String, CtDataType> hashtable = new Hashtable<String, CtDataType>();
        for (int i = 0; i < attributes.length; ++i) {
            hashtable.put(attributes[i].getName(), attributes[i].getValue());
        }
        // Both arguments of toEnclosureID are read from the same hardwareManagementConsoleMTMS
        // attribute, matching the SFI_MTMS and ENCLOSURE_MTMS constants below.
        final NIEnclosureID enclosureID = NIfromMcConverter.toEnclosureID(hashtable.get("hardwareManagementConsoleMTMS"), hashtable.get("hardwareManagementConsoleMTMS"));
        // The location code comes from a console-specific attribute name, not from locationCode as
        // in the FRU converters.
        final String locationCode = NIfromMcConverter.toString(hashtable.get("hardwareManagementConsoleLocationCode"));
        final int rackNumber = NIfromMcConverter.toInteger(hashtable.get("rackNumber"));
        final String ecLevel = NIfromMcConverter.toString(hashtable.get("ecLevel"));
        final String firmwareLevel = NIfromMcConverter.toString(hashtable.get("firmwareLevel"));
        // interfaceIdentifiers must hold a CtArray; another non-null type makes the cast throw
        // ClassCastException.
        final int[] interfaceIds = NIfromMcConverter.toIntegerArray((CtArray)hashtable.get("interfaceIdentifiers"));
        final int state = NIfromMcConverter.toInteger(hashtable.get("state"));
        // State is the last constructor argument here, after the interface identifier array.
        return new NIHMCEnclosureImpl(enclosureID, locationCode, rackNumber, ecLevel, firmwareLevel, interfaceIds, state);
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
     * Attr gives the attribute names read by toResource. SFI_MTMS and ENCLOSURE_MTMS carry the
     * same string.
     */
    public interface Constants
    {
        public static final String CLASS_NAME = "IBM.EssHMC";
        
        public interface Attr
        {
            public static final String SFI_MTMS = "hardwareManagementConsoleMTMS";
            public static final String ENCLOSURE_MTMS = "hardwareManagementConsoleMTMS";
            public static final String LOCATION_CODE = "hardwareManagementConsoleLocationCode";
            public static final String RACK_NUMBER = "rackNumber";
            public static final String STATE = "state";
            public static final String EC_LEVEL = "ecLevel";
            public static final String FIRMWARE_LEVEL = "firmwareLevel";
            public static final String INTERFACE_IDS = "interfaceIdentifiers";
        }
    }
}
