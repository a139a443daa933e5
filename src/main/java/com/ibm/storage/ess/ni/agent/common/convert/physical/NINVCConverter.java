/*
 * Turns one attribute set of the IBM.EssNVC resource class into an NINVCFRU resource object.
 * toResource rejects a null array and copies each attribute into a Hashtable keyed by attribute
 * name. It then pulls values out by the names in Constants.Attr and hands each one to
 * NIfromMcConverter for conversion. The converted serial number, part number and location code
 * feed the FRU identifier, and the storage facility image MTMS value feeds both that identifier
 * and the server identifier; the results go to the NINVCFRUImpl constructor. toSelectString builds
 * no query text.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NINVCFRU;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStorageServerID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NINVCFRUImpl;

import java.util.Hashtable;

/**
 * Converter implementing NIResourceConverter
 * for the IBM.EssNVC ResMgr class
 * 
 */
public class NINVCConverter  implements NIResourceConverter {
	/**
	 * Constants for the converter:
	 * 
	 */
	public interface Constants {

	    /**
	    * This is the class to be queried by ResMGR
	    */
	    public static final String CLASS_NAME = "IBM.EssNVC";


	    /**
	     * This interface contains the names of the attributes of the resource class.
	     */
	    public interface Attr {

	         /** Storage facility image MTMS*/
	         public static final String SFI_MTMS = "storageFacilityImageMTMS";
	         /** Enclosure MTMS*/
	         public static final String ENCLOSURE_MTMS = "enclosureMTMS";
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
	         /** server id*/
	         public static final String SERVER = "server";
	         /** Power Status*/
	         public static final String POWER_STATE = "powerState";
	    }
	}


    /**
    * Logger for this converter
    */
    private static final Logger logger = NILoggerFactory.getLogger(NINVCConverter.class);

    /**
     * Private Constructor
     */
    private NINVCConverter(){
        // Because the constructor is private, instances can only be created from inside this
        // class; super() runs only Object's constructor.
        super();
    }

    /* (non-Javadoc)
     * @see NIResourceConverter#toResource(com.ibm.rsct.rmcjni.McAttribute[])
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException {
        // A null array is logged and then thrown as an NIServerException with code 1 and the same
        // text, before any table is built. An empty array passes this check and yields an empty
        // table.
        if ( attributes == null ) {
            logger.error( "Attributes were null while querying the NINVCFRU." );
            throw new NIServerException( 1,
                                         "Attributes were null while querying the NINVCFRU." );
        }

        // Keying by attribute name means later lookups do not depend on the order the attributes
        // arrive in. If two attributes share a name, the later one in the array replaces the
        // earlier one. Hashtable throws NullPointerException for a null name or a null value.
        Hashtable attributeHash = new Hashtable();
        for ( int i = 0; i < attributes.length; i++ ) {
            attributeHash.put( attributes[i].getName(),attributes[i].getValue() );
        }

        // Hashtable.get returns Object, so each value is cast to CtDataType, and a value of
        // another type fails here with ClassCastException. A name that was absent gives null, and
        // what the conversion makes of that is up to NIfromMcConverter.
        String serialNumber = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.SERIAL_NUMBER));

        String partNumber = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.PART_NUMBER));

        String locationCode = NIfromMcConverter.
                    toString( (CtDataType)attributeHash.get(Constants.Attr.LOCATION_CODE));

        // The FRU identifier combines the raw image and enclosure MTMS values with the three
        // strings converted above, so those three must be read first; NINVCFRU.class is passed as
        // the FRU interface type.
        NIFRUID fruID = NIfromMcConverter.
                    toFruID( (CtDataType)attributeHash.get( Constants.Attr.SFI_MTMS),
                             (CtDataType)attributeHash.get( Constants.Attr.ENCLOSURE_MTMS),
                             serialNumber,
                             partNumber,
                             locationCode,
                             NINVCFRU.class );

        //Rack Number
        int rackNumber = NIfromMcConverter.
                    toInteger( (CtDataType)attributeHash.get( Constants.Attr.RACK_NUMBER ) );

        //Attension indicator
        int attensionIndicator = NIfromMcConverter.
                            toInteger( (CtDataType)attributeHash.get( Constants.Attr.ATTENTION_INDICATOR ) );

        //Resource State
        int resourceState = NIfromMcConverter.
                    toInteger( (CtDataType)attributeHash.get( Constants.Attr.STATE ) );

        //NIStorageServer Name
        NIStorageServerID serverID = NIfromMcConverter.
                    toServerID( (CtDataType)attributeHash.get( Constants.Attr.SFI_MTMS ),
                                (CtDataType)attributeHash.get( Constants.Attr.SERVER ) );
        
        //Power Status
        int powerState = NIfromMcConverter.
                    toInteger( (CtDataType)attributeHash.get( Constants.Attr.POWER_STATE ) );
        
        // The location code goes in twice, once inside fruID and once on its own. rackNumber,
        // resourceState and powerState are all positional ints, so swapping two still compiles but
        // stores the wrong values. serverID was built from the same image MTMS value as fruID.
        return new NINVCFRUImpl( fruID,
                                 locationCode,
                                 rackNumber,
                                 resourceState,
                                 serverID,
                                 powerState);
        
     }

    /* (non-Javadoc)
     * @see NIResourceConverter#toSelectString(NIResourceID)
     */
    public String toSelectString(NIResourceID resource) throws NIServerException {
        // No selection string is built for any resource ID; null is returned whatever is passed.
        return null;
    }

}
