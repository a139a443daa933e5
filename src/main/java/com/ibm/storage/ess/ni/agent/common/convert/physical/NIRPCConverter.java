/*
 * Turns one attribute set of the IBM.EssRPC resource class into an NIPRPCFRU resource object.
 * toResource rejects a null array, copies the attributes into a Hashtable keyed by name, then
 * reads values by the names in Constants.Attr and converts each through NIfromMcConverter. The FRU
 * identifier is built from the storage facility MTMS and the rackEnclosureMTMS value, not
 * enclosureMTMS, together with the already converted serial number, part number and location code.
 * The identifier then goes, with rack number, state and feature code, to the NIPRPCFRUImpl
 * constructor; toSelectString builds no query text.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIPRPCFRU;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIPRPCFRUImpl;

import java.util.Hashtable;

/**
 * Converter implementing NIResourceConverter
 * for the IBM.EssRPC ResMgr class
 * 
 */
public class NIRPCConverter  implements NIResourceConverter {
	/**
	 * Constants for the converter:
	 * 
	 */
	public interface Constants {

	    /**
	    * This is the class to be queried by ResMGR
	    */
	    public static final String CLASS_NAME = "IBM.EssRPC";


	    /**
	     * This interface contains the names of the attributes of the resource class.
	     */
	    public interface Attr {

	         /** Storage facility MTMS*/
	         public static final String SFI_MTMS = "storageFacilityMTMS";
	         /** Enclosure MTMS*/
	         public static final String ENCLOSURE_MTMS = "enclosureMTMS";
	         /** Rack Enclosure MTMS*/
	         public static final String RACK_ENCLOSURE_MTMS = "rackEnclosureMTMS";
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
	         /** Feature Code*/
	         public static final String FEATURE_CODE = "featureCode";
	    }
	}


    /**
    * Logger for this converter
    */
    private static final Logger logger = NILoggerFactory.getLogger(NIRPCConverter.class);

    /* (non-Javadoc)
     * @see NIResourceConverter#toResource(com.ibm.rsct.rmcjni.McAttribute[])
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException {
        // A null array is logged and thrown as an NIServerException with code 1 and matching text;
        // an empty array gets through and gives an empty table.
        if ( attributes == null ) {
            logger.error( "Attributes were null while querying the NIRPCFRU." );
            throw new NIServerException( 1,
                                         "Attributes were null while querying the NIRPCFRU." );
        }

        // Keyed by attribute name, so array order does not matter, but a repeated name keeps only
        // the last value. Hashtable rejects a null name or value with NullPointerException.
        Hashtable attributeHash = new Hashtable();
        for ( int i = 0; i < attributes.length; i++ ) {
            attributeHash.put( attributes[i].getName(),attributes[i].getValue() );
        }

        // The cast to CtDataType throws ClassCastException for an entry of another type. An absent
        // name gives null, and its handling is left to NIfromMcConverter.
        String serialNumber = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.SERIAL_NUMBER));

        String partNumber = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.PART_NUMBER));

        String locationCode = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.LOCATION_CODE));

        // The enclosure part of the FRU identifier comes from RACK_ENCLOSURE_MTMS, so a change to
        // the name read here changes which MTMS the identifier carries; NIPRPCFRU.class is passed
        // as the FRU interface type.
        NIFRUID fruID = NIfromMcConverter.
                            toFruID( (CtDataType)attributeHash.get( Constants.Attr.SFI_MTMS),
                                     (CtDataType)attributeHash.get( Constants.Attr.RACK_ENCLOSURE_MTMS),
                                     serialNumber,
                                     partNumber,
                                     locationCode,
                                     NIPRPCFRU.class );

        //Rack Number
        int rackNumber = NIfromMcConverter.
                            toInteger( (CtDataType)attributeHash.get( Constants.Attr.RACK_NUMBER));

        //Attension indicator
        int attensionIndicator = NIfromMcConverter.
		                    toInteger( (CtDataType)attributeHash.get( Constants.Attr.ATTENTION_INDICATOR ) );

        //Resource State
        int resourceState = NIfromMcConverter.
		                    toInteger( (CtDataType)attributeHash.get( Constants.Attr.STATE ) );

        //Feature Code
        String featureCode = NIfromMcConverter.
		                    toString( (CtDataType)attributeHash.get( Constants.Attr.FEATURE_CODE ) );

        // rackNumber and resourceState are both positional ints and would still compile if
        // swapped; the location code is passed both inside fruID and on its own.
        return new NIPRPCFRUImpl( fruID,
                                  locationCode,
                                  rackNumber,
                                  resourceState,
                                  featureCode);
    }

    /* (non-Javadoc)
     * @see NIResourceConverter#toSelectString(NIResourceID)
     */
    public String toSelectString(NIResourceID resource) throws NIServerException {
        // No selection string is produced; null comes back for any resource ID.
        return null;
    }
}
