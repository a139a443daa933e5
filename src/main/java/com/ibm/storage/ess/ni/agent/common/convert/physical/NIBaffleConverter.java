/*
 * Rebuilds a slot baffle FRU from the attribute array returned for the MC class IBM.EssBaffle.
 * toResource indexes the attributes by name and forms an NIFRUID from the facility and enclosure
 * MTMS plus serial number, part number and location code. It then reads the rack number and state
 * and builds the FRU object from them. No select string is produced for this class.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NISlotBaffleFRU;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NISlotBaffleFRUImpl;

import java.util.Hashtable;

/**
 * Converts data between NIResource and McAttribute.
 */
public class NIBaffleConverter implements NIResourceConverter
{
    /**
     * Static and shared; the converter holds no other state.
     */
    private final static Logger logger = NILoggerFactory.getLogger(NIBaffleConverter.class);

    /**
     * The constants used by this converter class.
     */
    public static interface Constants
    {
        /***** The MC class name. *****/
        public static final String CLASS_NAME = "IBM.EssBaffle";

        /**
         * The attribute names of this MC class.
         */
        public static interface Attr 
        {
            /**
             * These names must match the MC class's attribute names exactly. A mismatch leaves the
             * matching lookup null rather than failing here.
             */
            public static final String SFI_MTMS = "storageFacilityImageMTMS";
            public static final String ENCLOSURE_MTMS = "enclosureMTMS";
            public static final String SERIAL_NUMBER = "serialNumber";
            public static final String PART_NUMBER = "partNumber";
            public static final String LOCATION_CODE = "locationCode";
            public static final String RACK_NUMBER = "rackNumber";
            public static final String ATTENTION_INDICATOR = "attentionIndicator";
            public static final String STATE = "state";
        }
    }
                            

    /**
     * @see com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter#toResource(McAttribute[]).
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException
    {
        // A null array is logged and rejected with error code 1; an empty array passes and every
        // lookup finds nothing.
        if (attributes == null)
        {
            logger.error("Attributes were null while querying the NIBaffle.");
            throw new NIServerException(1,
                                        "Attributes were null while querying the NIBaffle.");
        }
        
        // Indexing by name makes the result independent of attribute order; a repeated name keeps
        // its last value, and a null name or value makes Hashtable.put throw.
        Hashtable ht = new Hashtable();

        for (int index=0;
             index<attributes.length;
             index++)
        {
            ht.put(attributes[index].getName(),
                   attributes[index].getValue());
        }

        String baffleSerialNumber = NIfromMcConverter.toString((CtDataType)ht.get(Constants.Attr.SERIAL_NUMBER));
        String bafflePartNumber = NIfromMcConverter.toString((CtDataType)ht.get(Constants.Attr.PART_NUMBER));
        String locationCode = NIfromMcConverter.toString((CtDataType)ht.get(Constants.Attr.LOCATION_CODE));

        // The FRU ID combines both MTMS values with the three strings just read; the class literal
        // tells toFruID which kind of FRU the ID is for.
        NIFRUID id = NIfromMcConverter.toFruID((CtDataType)ht.get(Constants.Attr.SFI_MTMS),
                                               (CtDataType)ht.get(Constants.Attr.ENCLOSURE_MTMS),
                                               baffleSerialNumber, bafflePartNumber, locationCode, NISlotBaffleFRU.class);
        
        int rackNumber = NIfromMcConverter.toInteger((CtDataType)ht.get(Constants.Attr.RACK_NUMBER));
        int attentionIndicator = NIfromMcConverter.toInteger((CtDataType)ht.get(Constants.Attr.ATTENTION_INDICATOR));
        int state = NIfromMcConverter.toInteger((CtDataType)ht.get(Constants.Attr.STATE));
        
        // The FRU is built from the ID, location code, rack number and state.
        NISlotBaffleFRU baffle = new NISlotBaffleFRUImpl(id, locationCode, rackNumber,
                                        state);

        return(baffle);
    } //toResource


    /**
     * @see com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter#toSelectString(NIResourceID).
     */
    public String toSelectString(NIResourceID id) throws NIServerException
    {
        // Returns null, so this converter offers no select string for locating a baffle by ID.
        return(null);
    }
    
}
