/*
 * Builds a fan-sense resource object from the attribute list of one queried resource. toResource
 * rejects a null array and maps the attributes by name. It then converts each needed value with
 * NIfromMcConverter and passes them to NIFanSenseFRUImpl. The FRU identifier uses the same MTMS,
 * serial, part and location inputs as the fan-tray converter, but tags them with the NIFanSenseFRU
 * class. That class is resolved once and cached in a static field.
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
import com.ibm.storage.ess.ni.resource.NIFanSenseFRUImpl;

import java.util.Hashtable;

public class NIFanSenseConverter implements NIResourceConverter
{
    /**
     * Resolves this converter's Class by name and keeps it in the field below, which has no
     * initializer, so the value set during class initialization survives.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIFanSenseConverter.nifanSenseConverterClass == null ? (NIFanSenseConverter.nifanSenseConverterClass = loadClass("com.ibm.storage.ess.ni.agent.common.convert.physical.NIFanSenseConverter")) : NIFanSenseConverter.nifanSenseConverterClass);
    static Class nifanSenseConverterClass;
    
    /**
     * Holds the NIFanSenseFRU class given to toFruID. It is loaded on the first toResource call.
     */
    static Class nifanSenseFRUClass;
    
    public NIFanSenseConverter() {
    }
    
    /**
     * A null attribute array is logged and reported as an NIServerException with code 1.
     */
    public NIResource toResource(final McAttribute[] attributes) throws NIServerException {
        if (attributes == null) {
            NIFanSenseConverter.logger.error("Attributes were null while querying the NIFanSenseFRU.");
            throw new NIServerException(1, "Attributes were null while querying the NIFanSenseFRU.");
        }
        // Repeated attribute names keep only the last value. A null name or value makes
        // Hashtable.put throw NullPointerException, and a missing name yields null from get.
        final Hashtable<String, CtDataType> hashtable = new Hashtable<String, CtDataType>();
        for (int i = 0; i < attributes.length; ++i) {
            hashtable.put(attributes[i].getName(), attributes[i].getValue());
        }
        final String serialNumber = NIfromMcConverter.toString(hashtable.get("serialNumber"));
        final String partNumber = NIfromMcConverter.toString(hashtable.get("partNumber"));
        final String locationCode = NIfromMcConverter.toString(hashtable.get("locationCode"));
        // Both MTMS values are passed as raw attribute values, while serial, part and location
        // codes are converted to strings first.
        final NIFRUID fruID = NIfromMcConverter.toFruID(hashtable.get("storageFacilityMTMS"), hashtable.get("rackEnclosureMTMS"), serialNumber, partNumber, locationCode, (NIFanSenseConverter.nifanSenseFRUClass == null) ? (NIFanSenseConverter.nifanSenseFRUClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIFanSenseFRU")) : NIFanSenseConverter.nifanSenseFRUClass);
        final int rackNumber = NIfromMcConverter.toInteger(hashtable.get("rackNumber"));
        NIfromMcConverter.toInteger(hashtable.get("attentionIndicator"));
        final int state = NIfromMcConverter.toInteger(hashtable.get("state"));
        // Unlike the fan-tray result, this object carries no speed, only identifier, location,
        // rack number and state.
        return new NIFanSenseFRUImpl(fruID, locationCode, rackNumber, state);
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
     * Attr lists the attribute names read by toResource, next to the resource class name.
     */
    public interface Constants
    {
        public static final String CLASS_NAME = "IBM.EssFanSense";
        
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
        }
    }
}
