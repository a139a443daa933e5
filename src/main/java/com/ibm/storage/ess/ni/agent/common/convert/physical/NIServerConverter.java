/*
 * Turns one RMC query result for a storage server into an NIStorageServerImpl. toResource builds a
 * table keyed by name from the McAttribute array. It derives the server identifier from the
 * storage facility image MTMS and the server attribute, then converts the remaining server fields
 * through NIfromMcConverter. All of these values go to the constructor in a single call, and
 * nothing is kept between calls.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStorageServerID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIStorageServerImpl;

import java.util.Hashtable;

/**
 * This class serves to convert from the constructs defined in the resource
 * class <code>IBM.EssServer</code> to the <code>NIStorageServer</code> resource.
 */
public class NIServerConverter implements NIResourceConverter {
    private static final Logger logger = NILoggerFactory.getLogger(NIServerConverter.class);
    
    /**
     * Constants used in this class.
     */
    public interface Constants {
        // The name of the resource class
        static final String CLASS_NAME   = "IBM.EssServer";
        
        /**
         * Defines the names of the attributes as represented in the resource class.  
         */
        static interface Attr {
            // Storage facility image MTMS
            static final String SFI_MTMS         		= "storageFacilityImageMTMS";
            
            // Server 
            static final String STATE            		= "state";
            static final String SERVER   						= "server";
            static final String LPAR_ID  						= "lparId";
            static final String LPAR_NAME  					= "lparName";
            static final String HSL_POOL 						= "hslPool";
            static final String POWER_CONTROL_SFI 	= "powerControlSFI";
        }
    }

    /**
     * A null array is logged and rejected with error code 1. An empty array is accepted, which
     * leaves every lookup below returning null.
     */
    public NIResource toResource(McAttribute[] attrs) throws NIServerException {
        if (attrs == null) {
            String em = "Attributes were null while querying the NIRPCFRU.";
            logger.error(em);
            throw new NIServerException(1, em);
        }
        
        // A later attribute overwrites an earlier one with the same name, e.g. two entries named
        // lparId leave only the second value. Hashtable takes no null keys or values, so a null
        // name or value throws NullPointerException here.
        Hashtable h = new Hashtable();
        for (int i = 0; i < attrs.length; i++) {
            h.put(attrs[i].getName(), attrs[i].getValue());
        }
        
        // Extract the server id
        CtDataType mtmsSFI    	= (CtDataType) h.get(Constants.Attr.SFI_MTMS);
        // The server attribute feeds both this identifier and serverNumber below, so the two are
        // read from the same table value.
        CtDataType mtmsServer   = (CtDataType) h.get(Constants.Attr.SERVER);
        NIStorageServerID id  	= NIfromMcConverter.toServerID(mtmsSFI, mtmsServer);
        
        // Writes the identifier to standard output on every call, separately from the class
        // logger.
        System.out.println("Debug: >>> NIStorageServerID = " + id);
        
        // Server related
        int serverNumber       	= NIfromMcConverter.toInteger((CtDataType) h.get(Constants.Attr.SERVER));
        String lparId       		= NIfromMcConverter.toString((CtDataType) h.get(Constants.Attr.LPAR_ID));
        String lparName						= NIfromMcConverter.toString((CtDataType) h.get(Constants.Attr.LPAR_NAME));
        int hslPool								= NIfromMcConverter.toInteger((CtDataType) h.get(Constants.Attr.HSL_POOL));
        int state              	= NIfromMcConverter.toInteger((CtDataType) h.get(Constants.Attr.STATE));
        int powerControlSFI 	  = NIfromMcConverter.toInteger((CtDataType) h.get(Constants.Attr.POWER_CONTROL_SFI));
        
        
        // The argument order must match the constructor. serverNumber, hslPool, state and
        // powerControlSFI are all int, so swapping any two of them would still compile and would
        // store the values in the wrong fields.
        NIStorageServerImpl server = new NIStorageServerImpl(id, 
            serverNumber, lparId, lparName, hslPool, state, powerControlSFI);
        return server;
    }

    /**
     * Returns null whatever resourceID is given.
     */
    public String toSelectString(NIResourceID resourceID) throws NIServerException {
        // Do nothing
        return null;
    }

}
