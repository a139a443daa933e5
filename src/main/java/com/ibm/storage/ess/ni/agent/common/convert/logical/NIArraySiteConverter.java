/*
 * Translates attributes of the RMC resource class IBM.EssArraySite into NIArraySite objects and
 * builds the select expression for a single array site. toResource copies the attribute array into
 * a table keyed by attribute name, reads each value by its Attr name, converts it through
 * NIfromMcConverter, and passes the results to the NIArraySiteImpl constructor. toSelectString is
 * independent of toResource and depends only on the array site number held in the ID. The two
 * methods share no state beyond the static logger.
 */
package com.ibm.storage.ess.ni.agent.common.convert.logical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;

import java.util.Hashtable;

/**
 * Converts between DMW array site and RSCT array site attributes.
 */
public class NIArraySiteConverter implements NIResourceConverter {
    
    // logging
    private static final Logger logger = NILoggerFactory
            .getLogger(NIArraySiteConverter.class);
    
    public static interface Constants {
        /////////////////////////////////////////////////////
        // static class info
        /////////////////////////////////////////////////////
        /**
         * The name of the RMC resource class that contains array site
         * definitions
         */
        public static final String CLASS_NAME = "IBM.EssArraySite";
        
        /////////////////////////////////////////////////////
        // class attribute names
        /////////////////////////////////////////////////////
        public static interface Attr {
            
            public static final String STORAGE_FACILITY_MTMS= "storageFacilityMTMS";
            /**
             * The image MTMS qualifies both the array site ID and the ID of the array that holds
             * the site.
             */
            public static final String SFI_MTMS = "storageFacilityImageMTMS";
            public static final String ARRAY_SITE_ID = "arraySite";
            public static final String DISK_SERIAL_NUMBERS = "diskSerialNumbers";
            public static final String DA_PAIR = "daPair";
            public static final String DISK_CAPACITY = "diskCapacity";
            public static final String DISK_RPM = "diskRPM";
            public static final String DISK_INTERFACE_TYPE = "diskInterfaceType";
            public static final String DISK_INTERFACE_RATE = "diskInterfaceRate";
            public static final String NUMBER_REQUIRED_SPARES = "numberOfRequiredSpares";
            public static final String STATUS = "status";
            
            /**
             * The array attribute names the array that holds this site, and arrayPosition gives
             * the site's place within that array.
             */
            public static final String ARRAY = "array";
            public static final String ARRAY_POSITION = "arrayPosition";
        }
    }
    
    /**
     * Converts the RMC raw attribute string to an NIArraySite.
     * 
     * @param rawAttrs -
     *            the RMC attribute array
     * @return The NIArraySite
     */
    public NIResource toResource(McAttribute[] rawAttrs)
    throws NIServerException {
        
        NIResource arraySite;
        
        // A null array is logged and rethrown as NIServerException code 1 instead of failing later
        // with a NullPointerException in the loop.
        if (rawAttrs == null) {
            logger
                    .error("Attributes were null while querying the NIArraySite.");
            throw new NIServerException(
                    1,
                    "Attributes were null while querying the NIArraySite.");
        }
        
        // Unbundle the rawAttrs into a hashtable.
        Hashtable attrVals = new Hashtable();
        // A repeated attribute name keeps only the last value. Hashtable rejects null keys and
        // values, so an attribute with a null name or value throws NullPointerException here.
        for (int i = 0; i < rawAttrs.length; i++) {
            attrVals.put(rawAttrs[i].getName(), rawAttrs[i].getValue());
        }
        
        // Convert the attributes to the NIArraySiteImpl object.
        CtDataType tmpSfiMtms = (CtDataType) attrVals
        .get(Constants.Attr.SFI_MTMS);
        CtDataType tmpArraySiteID = (CtDataType) attrVals
        .get(Constants.Attr.ARRAY_SITE_ID);
        // The site ID is built from the image MTMS and the arraySite number.
        NIArraySiteID arraySiteID = NIfromMcConverter.toArraySiteID(
                tmpSfiMtms, tmpArraySiteID);
        
        CtDataType tmpRankID = (CtDataType) attrVals
        .get(Constants.Attr.ARRAY);
        // Despite the variable name, this is an NIArrayID built from the array attribute, giving
        // the array that holds this site.
        NIArrayID rankID = NIfromMcConverter.toArrayID(tmpSfiMtms,
                tmpRankID);
        
        // The disk serial numbers arrive as a CtArray and are converted into a String array, with
        // one entry per disk as returned by the converter.
        CtArray tmpDiskSerialNumbers = (CtArray) attrVals
        .get(Constants.Attr.DISK_SERIAL_NUMBERS);
        String[] diskSerialNumbers = NIfromMcConverter
        .toStringArray(tmpDiskSerialNumbers);
        
        CtDataType tmpDAPair = (CtDataType) attrVals
        .get(Constants.Attr.DA_PAIR);
        int daPair = NIfromMcConverter.toInteger(tmpDAPair);
        
        CtDataType tmpDiskCapacity = (CtDataType) attrVals
        .get(Constants.Attr.DISK_CAPACITY);
        int diskCapacity = NIfromMcConverter.toInteger(tmpDiskCapacity);
        
        CtDataType tmpDiskRPM = (CtDataType) attrVals
        .get(Constants.Attr.DISK_RPM);
        int diskRPM = NIfromMcConverter.toInteger(tmpDiskRPM);
        
        CtDataType tmpDiskInterfaceType = (CtDataType) attrVals
        .get(Constants.Attr.DISK_INTERFACE_TYPE);
        String diskInterfaceType = NIfromMcConverter
        .toString(tmpDiskInterfaceType);
        
        CtDataType tmpDiskInterfaceRate = (CtDataType) attrVals
        .get(Constants.Attr.DISK_INTERFACE_RATE);
        // The interface rate is read as a long here, while NIArrayConverter reads the same
        // attribute name as an int; the type must match the NIArraySiteImpl parameter.
        long diskInterfaceRate = NIfromMcConverter
        .toLong(tmpDiskInterfaceRate);
        
        CtDataType tmpNumberRequiredSpares = (CtDataType) attrVals
        .get(Constants.Attr.NUMBER_REQUIRED_SPARES);
        int numberRequiredSpares = NIfromMcConverter
        .toInteger(tmpNumberRequiredSpares);
        
        CtDataType tmpStatus = (CtDataType) attrVals
        .get(Constants.Attr.STATUS);
        int status = NIfromMcConverter.toInteger(tmpStatus);
        
        CtDataType tmpArrayPosition = (CtDataType) attrVals
        .get(Constants.Attr.ARRAY_POSITION);
        int arrayPosition = NIfromMcConverter.toInteger(tmpArrayPosition);
        
        // The arguments are positional and several are int, so reordering the NIArraySiteImpl
        // parameters could swap values such as diskCapacity and diskRPM without a compile error.
        arraySite = new NIArraySiteImpl(arraySiteID, rankID, diskSerialNumbers,
                daPair, diskCapacity, diskRPM, diskInterfaceType,
                diskInterfaceRate, numberRequiredSpares, status,arrayPosition);
        
        return arraySite;
    }
    
    /**
     * preforms the low level work of taking an array site ID and making a
     * string used in rmc SELECT calls
     * 
     * @param resourceID
     * @return The saved buffer containing the select string
     */
    public String toSelectString(NIResourceID resourceID)
    throws NIServerException {
        
        // The expression matches on the site number alone; the MTMS is not included in the select
        // string.
        StringBuffer select = new StringBuffer();
        
        // Select structure is arraySite==array_site_id
        // cast resourceID to NIArraySiteID
        select.append("arraySite==");
        // The number is appended unquoted, so array site 3 gives arraySite==3. An ID that is not
        // an NIArraySiteID fails the cast with ClassCastException.
        select.append(((NIArraySiteID) resourceID).getArraySiteNumber());
        
        // the return the encode string portion of the select
        return (select.toString());
    }
}
