/*
 * Reads one attribute set of the IBM.EssHAPort resource class and converts each port attribute
 * through NIfromMcConverter. toResource rejects a null array, indexes the attributes by name in a
 * Hashtable, and looks each value up by the names in Constants.Attr. The port identifier comes
 * from the storage facility image MTMS together with the interface identifier, which is taken as a
 * CtBinary rather than a general CtDataType. Location, type, speed, state, requested state, the
 * user-port flag and the fabric are read after it. toSelectString builds no query text.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtBinary;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIRequestedPortState;

import java.util.Hashtable;

/**
 * Converter implementing NIResourceConverter
 * for the IBM.EssHAPort ResMgr class
 * 
 */
public class NINetworkPortConverter  implements NIResourceConverter {
	/**
	 * Constants for the converter:
	 * 
	 */
	public interface Constants {

	    /**
	    * This is the class to be queried by ResMGR
	    */
	    public static final String CLASS_NAME = "IBM.EssHAPort";


	    /**
	     * This interface contains the names of the attributes of the resource class.
	     */
	    public interface Attr {

	         /** Storage facility image MTMS*/
	         public static final String SFI_MTMS = "storageFacilityImageMTMS";
	         /** Enclosure MTMS*/
	         public static final String ENCLOSURE_MTMS = "enclosureMTMS";
	         /** Interface Identifier*/
	         public static final String INTERFACE_ID = "interfaceIdentifier";
	         /** Location code*/
	         public static final String LOCATION_CODE = "locationCode";
	         /** Port type*/
	         public static final String PORT_TYPE = "portType";
	         /** Port Speed*/
	         public static final String PORT_SPEED = "portSpeed";
	         /** Requested State*/
	         public static final String REQUESTED_STATE = "requestedState";
	         /** State*/
	         public static final String STATE = "state";
	         /** User Port*/
	         public static final String USER_PORT = "userPort";
	         /** Fabric*/
	         public static final String FABRIC = "fabric";
	    }
	}


    /**
    * Logger for this converter
    */
    private static final Logger logger = NILoggerFactory.getLogger(NINetworkPortConverter.class);
    
    /* (non-Javadoc)
     * @see NIResourceConverter#toResource(com.ibm.rsct.rmcjni.McAttribute[])
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException {
        // A null array is logged and thrown as an NIServerException with code 1 and the same
        // message. An empty array gets past this point and produces an empty table.
        if ( attributes == null ) {
            logger.error( "Attributes were null while querying the NIHAPort." );
            throw new NIServerException( 1,
                                         "Attributes were null while querying the NIHAPort." );
        }

        // With name as key, a repeated attribute name keeps only the last value in the array. A
        // null name or null value makes Hashtable throw NullPointerException.
        Hashtable attributeHash = new Hashtable();
        for ( int i = 0; i < attributes.length; i++ ) {
            attributeHash.put( attributes[i].getName(),attributes[i].getValue() );
        }

        // The interface identifier must be a CtBinary, so a value of any other type stored under
        // that name throws ClassCastException here; the MTMS value only needs to be a CtDataType.
        NIIOPortID ioPortID = NIfromMcConverter.
                                toIOPortID( (CtDataType)attributeHash.get(Constants.Attr.SFI_MTMS),
                                            (CtBinary)attributeHash.get(Constants.Attr.INTERFACE_ID));

        // Each remaining lookup follows the same pattern: cast the table entry to CtDataType and
        // let the chosen NIfromMcConverter method decide the target type. Here that is a string,
        // then ints, an NIRequestedPortState and a boolean.
        String locationCode = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.LOCATION_CODE));
        
        //Port type
        int portType = NIfromMcConverter.
        					toInteger( (CtDataType)attributeHash.get(Constants.Attr.PORT_TYPE));

        //Port Speed
        int portSpeed = NIfromMcConverter.
        					toInteger( (CtDataType)attributeHash.get(Constants.Attr.PORT_SPEED));

        //Port State
        int portState = NIfromMcConverter.
        					toInteger( (CtDataType)attributeHash.get(Constants.Attr.STATE));

        //Requested Port State
        NIRequestedPortState requestedPortState = NIfromMcConverter.
        					toRequestedPortState( (CtDataType)attributeHash.get(Constants.Attr.REQUESTED_STATE));

        //User Port
        boolean userPort = NIfromMcConverter.
        					toBoolean( (CtDataType)attributeHash.get(Constants.Attr.USER_PORT));

        //Fabric
       int fabric = NIfromMcConverter.
       						toInteger( (CtDataType)attributeHash.get(Constants.Attr.FABRIC));
       
       return null;
    }

    /* (non-Javadoc)
     * @see NIResourceConverter#toSelectString(NIResourceID)
     */
    public String toSelectString(NIResourceID resource) throws NIServerException {
        // No selection string is built for any resource ID; the method returns null for every
        // argument.
        return null;
    }

}
