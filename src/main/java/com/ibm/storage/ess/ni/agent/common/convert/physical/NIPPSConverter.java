/*
 * Turns one attribute set of the IBM.EssPPS resource class into an NIPowerSupplyFRU resource
 * object. toResource rejects a null array, copies the attributes into a Hashtable keyed by name,
 * and reads each value by the names in Constants.Attr, converting it through NIfromMcConverter.
 * Here the facility and enclosure MTMS come from the names storageFacilityMTMS and
 * rackEnclosureMTMS. Serial number, part number and location code are converted first because the
 * FRU identifier is built from them. The identifier, the rack fields and the states then go to the
 * NIPowerSupplyFRUImpl constructor, and toSelectString builds no query text.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIPowerSupplyFRU;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIPowerSupplyFRUImpl;

import java.util.Hashtable;

/**
 * Converter implementing NIResourceConverter
 * for the IBM.EssPPS ResMgr class
 * 
 */
public class NIPPSConverter  implements NIResourceConverter {
	/**
	 * Constants for the converter:
	 * 
	 */
	public interface Constants {

	    /**
	    * This is the class to be queried by ResMGR
	    */
	    public static final String CLASS_NAME = "IBM.EssPPS";


	    /**
	     * This interface contains the names of the attributes of the resource class.
	     */
	    public interface Attr {

	         /** Storage facility MTMS*/
	         public static final String SFI_MTMS = "storageFacilityMTMS";
	         /** Rack Enclosure MTMS*/
	         public static final String ENCLOSURE_MTMS = "rackEnclosureMTMS";
	         /** Serial Number*/
	         public static final String SERIAL_NUMBER = "serialNumber";
	         /** Part Number*/
	         public static final String PART_NUMBER = "partNumber";
	         /** Location code*/
	         public static final String LOCATION_CODE = "locationCode";
	         /** Rack Number*/
	         public static final String RACK_NUMBER = "rackNumber";
	         /** Attention Indicator*/
	         public static final String ATTENTION_INDICATOR = "attentionIndicator";
	         /** State*/
	         public static final String STATE = "state";
	         /** Rack Identifier*/
	         public static final String RACK_ID = "rackIdentifier";
	         /** Requested State*/
	         public static final String REQUESTED_STATE = "requestedState";
	    }
	}


    /**
    * Logger for this converter
    */
    private static final Logger logger = NILoggerFactory.getLogger(NIPPSConverter.class);
    
    /* (non-Javadoc)
     * @see NIResourceConverter#toResource(com.ibm.rsct.rmcjni.McAttribute[])
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException {
       // A null array is logged and rethrown as an NIServerException with code 1 carrying the same
       // message; an empty array passes and leaves every later lookup without a value.
       if ( attributes == null ) {
            logger.error( "Attributes were null while querying the NIPPSFRU." );
            throw new NIServerException( 1,
                                         "Attributes were null while querying the NIPPSFRU." );
        }

        // Duplicate attribute names keep the last value in the array. A null name or value makes
        // Hashtable throw NullPointerException.
        Hashtable attributeHash = new Hashtable();
        for ( int i = 0; i < attributes.length; i++ ) {
            attributeHash.put( attributes[i].getName(),attributes[i].getValue() );
        }

        // Each lookup casts the table entry to CtDataType, and an entry of another type throws
        // ClassCastException. A missing name yields null, which NIfromMcConverter must handle.
        String serialNumber = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.SERIAL_NUMBER));

        String partNumber = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.PART_NUMBER));

        String locationCode = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.LOCATION_CODE));

        // fruID needs the three strings above plus the raw facility and rack enclosure MTMS
        // values; NIPowerSupplyFRU.class is passed as the FRU interface type.
        NIFRUID fruID = NIfromMcConverter.
                            toFruID( (CtDataType)attributeHash.get( Constants.Attr.SFI_MTMS),
                                     (CtDataType)attributeHash.get( Constants.Attr.ENCLOSURE_MTMS),
                                     serialNumber,
                                     partNumber,
                                     locationCode,
                                     NIPowerSupplyFRU.class );

        //Rack Number
        int rackNumber = NIfromMcConverter.
                            toInteger( (CtDataType)attributeHash.get( Constants.Attr.RACK_NUMBER));

        //Attension indicator
        int attensionIndicator = NIfromMcConverter.
		                    toInteger( (CtDataType)attributeHash.get( Constants.Attr.ATTENTION_INDICATOR ) );

        //Resource State
        int resourceState = NIfromMcConverter.
		                    toInteger( (CtDataType)attributeHash.get( Constants.Attr.STATE ) );

        //Rack Identifier
        int rackIdentifier = NIfromMcConverter.
		                    toInteger( (CtDataType)attributeHash.get( Constants.Attr.RACK_ID ) );
       //Requested State
        int requestedState = NIfromMcConverter.
		                    toInteger( (CtDataType)attributeHash.get( Constants.Attr.REQUESTED_STATE ) );

        // Four int arguments follow locationCode in a fixed order: rack number, state, rack
        // identifier, requested state. Swapping two still compiles but stores the values in the
        // wrong fields.
        return new NIPowerSupplyFRUImpl( fruID,
                                         locationCode,
                                         rackNumber,
                                         resourceState,
                                         rackIdentifier,
                                         requestedState );
    }

    /* (non-Javadoc)
     * @see NIResourceConverter#toSelectString(NIResourceID)
     */
    public String toSelectString(NIResourceID resource) throws NIServerException {
        // Null is returned for every resource ID, so this converter supplies no selection string.
        return null;
    }
    
}
