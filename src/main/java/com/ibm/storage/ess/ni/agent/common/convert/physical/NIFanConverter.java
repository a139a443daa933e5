/*
 * Builds a fan-tray resource object from the attribute list of one queried resource. toResource
 * rejects a null array and indexes the attributes by name in a Hashtable. It then reads each
 * needed value through NIfromMcConverter and hands the results to the NIFanFRUImpl constructor.
 * The FRU identifier combines two MTMS values, the serial and part numbers, the location code and
 * the NIFanFRU class, which is resolved by name once and cached in a static field.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIFanFRUImpl;

import java.util.Hashtable;

public class NIFanConverter implements NIResourceConverter
{
    /**
     * The converter's own Class is resolved by name and stored in the static field declared below.
     * That field has no initializer, so the value stored here during class initialization is kept.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIFanConverter.nifanConverterClass == null ? (NIFanConverter.nifanConverterClass = loadClass("com.ibm.storage.ess.ni.agent.common.convert.physical.NIFanConverter")) : NIFanConverter.nifanConverterClass);
    static Class nifanConverterClass;
    
    /**
     * Holds the NIFanFRU class passed to toFruID. It is filled on the first toResource call and
     * reused after that.
     */
    static Class nifanFRUClass;
    
    public NIFanConverter() {
    }
    
    /**
     * Expects one attribute array describing one fan tray. A null array is logged and thrown as an
     * NIServerException with code 1 before any parsing starts.
     */
    public NIResource toResource(final McAttribute[] attributes) throws NIServerException {
        if (attributes == null) {
            NIFanConverter.logger.error("Attributes were null while querying the NIBaffle.");
            throw new NIServerException(1, "Attributes were null while querying the NIBaffle.");
        }
        // A later attribute with a repeated name overwrites the earlier one, and Hashtable.put
        // throws NullPointerException for a null name or value. A name missing from the array
        // makes get return null, which is passed on to NIfromMcConverter as is.
        final Hashtable<String, CtDataType> hashtable = new Hashtable<String, CtDataType>();
        for (int i = 0; i < attributes.length; ++i) {
            hashtable.put(attributes[i].getName(), attributes[i].getValue());
        }
        final String serialNumber = NIfromMcConverter.toString(hashtable.get("serialNumber"));
        final String partNumber = NIfromMcConverter.toString(hashtable.get("partNumber"));
        final String locationCode = NIfromMcConverter.toString(hashtable.get("locationCode"));
        // The location code read above goes both into the FRU identifier and, separately, into the
        // constructor.
        final NIFRUID fruID = NIfromMcConverter.toFruID(hashtable.get("storageFacilityMTMS"), hashtable.get("rackEnclosureMTMS"), serialNumber, partNumber, locationCode, (NIFanConverter.nifanFRUClass == null) ? (NIFanConverter.nifanFRUClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIFanFRU")) : NIFanConverter.nifanFRUClass);
        final int rackNumber = NIfromMcConverter.toInteger(hashtable.get("rackNumber"));
        NIfromMcConverter.toInteger(hashtable.get("attentionIndicator"));
        final int state = NIfromMcConverter.toInteger(hashtable.get("state"));
        final int fanSpeed = NIfromMcConverter.toInteger(hashtable.get("fanSpeed"));
        // Constructor argument order is identifier, location, rack number, state, fan speed.
        return new NIFanFRUImpl(fruID, locationCode, rackNumber, state, fanSpeed);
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
     * Attr holds the exact attribute names that toResource looks up, kept beside the resource
     * class name.
     */
    public interface Constants
    {
        public static final String CLASS_NAME = "IBM.EssFanTray";
        
        public interface Attr
        {
            public static final String SFI_MTMS = "storageFacilityMTMS";
            public static final String ENCLOSURE_MTMS = "rackEnclosureMTMS";
            public static final String SERIAL_NUMBER = "serialNumber";
            public static final String PART_NUMBER = "partNumber";
            public static final String LOCATION_CODE = "locationCode";
            public static final String RACK_NUMBER = "rackNumber";
            public static final String ATTENTION_INDICATOR = "attentionIndicator";
            public static final String STATE = "state";
            public static final String FAN_SPEED = "fanSpeed";
        }
    }
}
