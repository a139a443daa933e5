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
import com.ibm.storage.ess.ni.resource.NIProcessorComplexEnclosureImpl;

import java.util.Hashtable;

/**
 * Converter implementing NIResourceConverter
 * for the IBM.EssCECDrawer ResMgr class
 * 
 */
public class NIProcessorComplexEnclosureConverter  implements NIResourceConverter {
	/**
	 * Constants for the converter:
	 * 
	 */
	public interface Constants {

	    /**
	    * This is the class to be queried by ResMGR
	    */
	    public static final String CLASS_NAME = "IBM.EssCECDrawer";


	    /**
	     * This interface contains the names of the attributes of the resource class.
	     */
	    public interface Attr {

	         /** Storage facility MTMS*/
	         public static final String SFI_MTMS = "storageFacilityMTMS";
	         /** Processor Complex Enclosure MTMS*/
	         public static final String ENCLOSURE_MTMS = "cecEnclosureMTMS";
	         /** Location code*/
	         public static final String LOCATION_CODE = "locationCode";
	         /** Rack Number*/
	         public static final String RACK_NUMBER = "rackNumber";
	         /** State*/
	         public static final String STATE = "state";
	         /** Processor Complex*/
	         public static final String PROCESSOR_COMPLEX = "processorComplex";
	         /** Number of slots*/
	         public static final String NUMBER_OF_SLOTS = "numberOfEnclosureSlots";
	         /** EC level*/
	         public static final String EC_LEVEL = "ecLevel";
	         /** Firmware level*/
	         public static final String FIRMWARE_LEVEL = "firmwareLevel";
	         /** Interface IDentifiers*/
	         public static final String INTERFACE_IDS = "interfaceIdentifiers";
	         /** Number of processor*/
	         public static final String NUM_PROCESSORS = "numProcessors";
	         /** Memory*/
	         public static final String MEMORY = "memory";
	         /** Feature Code*/
	         public static final String FEATURE_CODE = "featureCode";
	    }
	}


    /**
    * Logger for this converter
    */
    private static final Logger logger = NILoggerFactory.getLogger(NIProcessorComplexEnclosureConverter.class);
    
    /* (non-Javadoc)
     * @see NIResourceConverter#toResource(com.ibm.rsct.rmcjni.McAttribute[])
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException {
       // A null array is logged and raised as NIServerException with code 1. An empty array is not
       // rejected, and each lookup below then finds nothing.
       if ( attributes == null ) {
            logger.error( "Attributes were null while querying the NICECEnclosure." );
            throw new NIServerException( 1,
                                         "Attributes were null while querying the NICECEnclosure." );
        }

        // Values are keyed by attribute name; a repeated name keeps its last value, and a null
        // name or value throws NullPointerException from Hashtable. interfaceIdentifiers is cast
        // to CtArray below, unlike the other attributes, so a value of another type fails with
        // ClassCastException.
        Hashtable attributeHash = new Hashtable();
        for ( int i = 0; i < attributes.length; i++ ) {
            attributeHash.put( attributes[i].getName(),attributes[i].getValue() );
        }

        // The enclosure id comes from the two MTMS values alone; unlike the FRU converters, no
        // serial or part number takes part. The enclosure key here is "cecEnclosureMTMS".
        NIEnclosureID enclosureID = NIfromMcConverter.
                                        toEnclosureID( (CtDataType)attributeHash.get( Constants.Attr.SFI_MTMS),
                                                       (CtDataType)attributeHash.get( Constants.Attr.ENCLOSURE_MTMS));

        // Every key in Constants.Attr must match the IBM.EssCECDrawer attribute name exactly, or
        // its lookup finds nothing.
        String locationCode = NIfromMcConverter.
                                toString( (CtDataType)attributeHash.get(Constants.Attr.LOCATION_CODE));

        //Rack Number
        int rackNumber = NIfromMcConverter.
                            toInteger( (CtDataType)attributeHash.get( Constants.Attr.RACK_NUMBER));

        //EC Level
        String ecLevel = NIfromMcConverter.
	                        toString( (CtDataType)attributeHash.get(Constants.Attr.EC_LEVEL));

        //Feature Code
        String featureCode = NIfromMcConverter.
	                        toString( (CtDataType)attributeHash.get(Constants.Attr.FEATURE_CODE));
        
        //Firmware level
        String firmwareLevel = NIfromMcConverter.
                                    toString( (CtDataType)attributeHash.get(Constants.Attr.FIRMWARE_LEVEL));

        //Processor Complex
        int processorComplex = NIfromMcConverter.
                                    toInteger( (CtDataType)attributeHash.get(Constants.Attr.PROCESSOR_COMPLEX));

        //Number of Processors
        int numProcessors = NIfromMcConverter.
		                            toInteger( (CtDataType)attributeHash.get(Constants.Attr.NUM_PROCESSORS ) );

        //Memory
        int memory = NIfromMcConverter.
                            toInteger( (CtDataType)attributeHash.get(Constants.Attr.MEMORY ) );
        
        //Interface Identifiers
        int interfaceIDs[] = NIfromMcConverter.
                            toIntegerArray( (CtArray)attributeHash.get(Constants.Attr.INTERFACE_IDS ) );
        
        //Number of Slots
        int numberOfSlots = 0;
        
        //Resource State
        int resourceState = NIfromMcConverter.
                            toInteger( (CtDataType)attributeHash.get( Constants.Attr.STATE ) );

       // Eleven positional arguments, many of them int, so a reordering still compiles but mixes
       // the values. The last one is the enclosure state; the enclosure keeps no slot count.
       return new NIProcessorComplexEnclosureImpl( enclosureID,
                                                   locationCode,
                                                   rackNumber,
                                                   ecLevel,
                                                   featureCode,
                                                   firmwareLevel,
                                                   processorComplex,
                                                   numProcessors,
                                                   memory,
                                                   interfaceIDs,
                                                   resourceState );
    }

    /* (non-Javadoc)
     * @see NIResourceConverter#toSelectString(NIResourceID)
     */
    public String toSelectString(NIResourceID resource) throws NIServerException {
        // Returns null for every resource id.
        return null;
    }

}
