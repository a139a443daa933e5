/*
 * Builds a rack enclosure resource from one RMC query result, which arrives as an array of named
 * McAttribute values. toResource copies the array into a table keyed by name and looks up each
 * attribute by the names in Constants.Attr. It converts each value through NIfromMcConverter and
 * passes the results to the NIRackEnclosureImpl constructor, setting battery status on the new
 * object afterwards. No state is kept between calls.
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
import com.ibm.storage.ess.ni.resource.NIRackEnclosureImpl;

import java.util.Hashtable;

/**
 * This class serves to convert from the constructs defined in the resource
 * class <code>IBM.EssRack</code> to the <code>NIRackEnclosure</code> resource.
 */
public class NIRackEnclosureConverter implements NIResourceConverter {
    private static final Logger logger = NILoggerFactory.getLogger(NIRackEnclosureConverter.class);
    
    /**
     * Constants used in this class.
     */
    public interface Constants {
        // The name of the resource class
        static final String CLASS_NAME   = "IBM.EssRack";
        
        /**
         * Defines the names of the attributes as represented in the resource class.  
         */
        static interface Attr {
            // Storage facility MTMS
            static final String SFI_MTMS         = "storageFacilityMTMS";
            
            // Enclosure MTMS
            static final String ENCLOSURE_MTMS   = "rackEnclosureMTMS";
            
            static final String LOCATION_CODE    = "locationCode"; 
            static final String RACK_NUMBER      = "rackNumber";
            static final String STATE            = "state";
            static final String EC_LEVEL         = "ecLevel";
            /**
             * Uses the same attribute name as RACK_NUMBER, so rackId and rackNumber are read from
             * one table entry.
             */
            static final String RACK_ID          = "rackNumber";
            static final String BATTERY_STATUS   = "rackBatteryStatus";
        }
    }

    /**
     * A null array is logged and rejected with error code 1. An empty array passes this check, so
     * every lookup below gets null.
     */
    public NIResource toResource(McAttribute[] attrs) throws NIServerException {
        if (attrs == null) {
            String em = "Attributes were null while querying the NIRackEnclosureFRU.";
            logger.error(em);
            throw new NIServerException(1, em);
        }
        
        // Keying by name makes lookups independent of attribute order. A repeated name keeps the
        // later value, e.g. names [state, ecLevel, state] give two entries, with state holding the
        // third element's value. Hashtable rejects null keys and values, so a null name or value
        // throws NullPointerException.
        Hashtable h = new Hashtable();
        for (int i = 0; i < attrs.length; i++) {
            h.put(attrs[i].getName(), attrs[i].getValue());
        }
        
        // Extract the enclosureID
        CtDataType mtmsSFI     = (CtDataType)h.get(Constants.Attr.SFI_MTMS);
        CtDataType mtmsEnclosure      = (CtDataType)h.get(Constants.Attr.ENCLOSURE_MTMS);
        // Each MTMS lookup is cast to CtDataType, so a value of another type throws
        // ClassCastException before the identifier is built.
        NIEnclosureID id       = NIfromMcConverter.toEnclosureID(mtmsSFI, mtmsEnclosure);
        
        String locationCode    = NIfromMcConverter.toString((CtDataType)h.get(Constants.Attr.LOCATION_CODE));
        int rackNumber         = NIfromMcConverter.toInteger((CtDataType)h.get(Constants.Attr.RACK_NUMBER));
        String ecLevel         = NIfromMcConverter.toString((CtDataType)h.get(Constants.Attr.EC_LEVEL));
        int rackId							= NIfromMcConverter.toInteger((CtDataType)h.get(Constants.Attr.RACK_ID));
        int batteryStatus	 		= NIfromMcConverter.toInteger((CtDataType)h.get(Constants.Attr.BATTERY_STATUS));
        
        NIRackEnclosureImpl rackEnclosure = new NIRackEnclosureImpl(id, 
            locationCode, rackNumber, ecLevel, rackId);
        // Battery status is not a constructor argument, so it is set on the built object before it
        // is returned.
        rackEnclosure.setBatteryStatus(batteryStatus);
        return rackEnclosure;
    }

    /**
     * Returns null for every resourceID.
     */
    public String toSelectString(NIResourceID resourceID) throws NIServerException {
        // Do nothing
        return null;
    }

}
