/*
 * Translates between the RMC resource class IBM.EssArray and in-memory NIArray objects. toResource
 * and toResourceID both copy the attribute array into a table keyed by attribute name, look each
 * value up by the Attr names, and convert it through NIfromMcConverter. toResource builds a full
 * NIArrayImpl, while toResourceID builds only the NIArrayID from the image MTMS and the array
 * number. toMcAttributes_forCreate works in the other direction and produces just the RAID type
 * and array sites through NItoMcConverter. toSelectString builds the RMC select expression that
 * matches one array, and the methods share no state beyond the static logger.
 */
package com.ibm.storage.ess.ni.agent.common.convert.logical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;

import java.util.Hashtable;

/**
 * Converts between DMW array(logicRank) and RSCT array(logicRank)
 * attributes.
 */
public class NIArrayConverter implements NIResourceConverter,
        NIResourceCreationConverter {
    
    // logging
    private static final Logger logger = NILoggerFactory
            .getLogger(NIArrayConverter.class);
    
    /**
     * Values are read by exact string key, so every name here must match the RMC class attribute
     * name; a misspelt name makes the table lookup return null instead of failing.
     */
    public static interface Constants {
        /////////////////////////////////////////////////////
        // static class info
        /////////////////////////////////////////////////////
        /**
         * The name of the RMC resource class that contains array (logicRank) definitions
         */
        public static final String CLASS_NAME = "IBM.EssArray";
        
        /////////////////////////////////////////////////////
        // class attribute names
        /////////////////////////////////////////////////////
        public static interface Attr {
            
            /**
             * The image MTMS is combined with the array, rank and array site numbers, so every ID
             * built in this class is qualified by the same storage facility image.
             */
            public static final String SFI_MTMS = "storageFacilityImageMTMS";
            public static final String ARRAY_ID = "array";
            public static final String SERIAL_NUMBER = "serialNumber";
            public static final String RAID_TYPE = "raidType";
            public static final String ARRAY_SITE_CONFIGURATION = "arraySiteConfiguration";
            public static final String ARRAY_SITES = "arraySites";
            public static final String DA_PAIR = "daPair";
            public static final String DISK_CAPACITY = "diskCapacity";
            public static final String DISK_RPM = "diskRPM";
            public static final String DISK_INTERFACE_TYPE = "diskInterfaceType";
            public static final String DISK_INTERFACE_RATE = "diskInterfaceRate";
            public static final String STATUS = "status";
            public static final String RANK = "rank";
            public static final String RANK_POSITION = "rankPosition";
            public static final String DATA_STATE = "dataState";
            
            public static final String STORAGE_FACILITY_IMAGE = "storageFacilityImageMTMS";
        }
    }
    
    //----------------------------------------------------------------------
    // METHOD: toMcAttributes_forCreate
    //  Converts only the specified attributes of an NIArray object 
    //  used to create a array (logicRank) to RSCT mc attributes
    //----------------------------------------------------------------------
    public McAttribute[] toMcAttributes_forCreate(NIResource nares)     
            throws NIServerException {
        
        // Only the RAID type and array sites are read from the resource; every other NIArray field
        // is left out of the creation request.
        McAttribute[] rawAttrs;
        // An argument that is not an NIArray fails here with a ClassCastException before any
        // attribute is built.
        NIArray nira = (NIArray) nares;
        
        // Stick the attributes neccessary to create a array (logicRank) into the attribute array.
        rawAttrs = new McAttribute[2];
        
        // The array is built in a fixed order, RAID type at index 0 and array sites at index 1,
        // and both values are converted by NItoMcConverter.
        rawAttrs[0] = new McAttribute(Constants.Attr.RAID_TYPE,
                0, NItoMcConverter.fromRaidType(nira
                        .getRaidType()));
        rawAttrs[1] = new McAttribute(Constants.Attr.ARRAY_SITES,
                0, NItoMcConverter
                        .arraySitesFromArray(nira));
        
        return rawAttrs;
    }
    
    //----------------------------------------------------------------------
    // METHOD: toResource
    //----------------------------------------------------------------------
    /**
     * Converts the RMC raw attribute string to an NIArray (logicRank).
     * 
     * @param rawAttrs
     *            - the RMC attribute array
     * @return The NIArray
     */
    public NIResource toResource(McAttribute[] rawAttrs)
            throws NIServerException {
        
        NIArray logicRank;
        
        // A null array is logged and rethrown as NIServerException code 1, so callers get the
        // checked exception rather than a NullPointerException from the loop below.
        if (rawAttrs == null) {
            logger
                    .error("Attributes were null while querying the NIArray.");
            throw new NIServerException(
                    1,
                    "Attributes were null while querying the NIArray.");
        }
        
        // Unbundle the rawAttrs into a hashtable.
        Hashtable attrVals = new Hashtable();
        // If two attributes share a name, the later one replaces the earlier. Hashtable rejects
        // null keys and values, so an attribute with a null name or value throws
        // NullPointerException here.
        for (int i = 0; i < rawAttrs.length; i++) {
            attrVals.put(rawAttrs[i].getName(), rawAttrs[i].getValue());
        }
        // Convert the attributes to the NIArrayImpl object.
        CtDataType tmpSfiMtms = (CtDataType) attrVals
                .get(Constants.Attr.SFI_MTMS);
        // The array number and the image MTMS together form the identity of the resource being
        // built.
        CtDataType tmpRankID = (CtDataType) attrVals
                .get(Constants.Attr.ARRAY_ID);
        NIArrayID rankID = NIfromMcConverter.toArrayID(tmpSfiMtms,
                tmpRankID);
        
        CtDataType tmpFromRankID = (CtDataType) attrVals
                .get(Constants.Attr.RANK);
        // The rank ID is built from the same MTMS and the separate rank attribute, which links
        // this array to the rank built from it.
        NIRankID fromRankID = NIfromMcConverter.toRankID(tmpSfiMtms,
                tmpFromRankID);
        
        CtDataType tmpSerialNumber = (CtDataType) attrVals
                .get(Constants.Attr.SERIAL_NUMBER);
        String serialNumber = NIfromMcConverter.toString(tmpSerialNumber);
        
        CtDataType tmpRaidType = (CtDataType) attrVals
                .get(Constants.Attr.RAID_TYPE);
        NIRaidType raidType = NIfromMcConverter.toRaidType(tmpRaidType);
        
        // The site configuration and site list are cast to CtArray rather than CtDataType, so a
        // value of another RMC type fails the cast with ClassCastException.
        CtArray tmpArrySiteConfiguration = (CtArray) attrVals
                .get(Constants.Attr.ARRAY_SITE_CONFIGURATION);
        NIArraySiteConfiguration[] arySiteCongi = NIfromMcConverter
                .toArraySiteConfigurationArray(tmpArrySiteConfiguration);
        
        CtArray tmpArrySiteIDs = (CtArray) attrVals
                .get(Constants.Attr.ARRAY_SITES);
        // Each array site ID is qualified by the same image MTMS as the array itself.
        NIArraySiteID[] arraySites = NIfromMcConverter.toArraySiteIDArray(
                tmpSfiMtms, tmpArrySiteIDs);
        
        CtDataType tmpDAPair = (CtDataType) attrVals
                .get(Constants.Attr.DA_PAIR);
        // The numeric fields from here on are each read as int through toInteger; a missing
        // attribute passes null to the converter.
        int daPair = NIfromMcConverter.toInteger(tmpDAPair);
        
        CtDataType tmpDiskCapacity = (CtDataType) attrVals
                .get(Constants.Attr.DISK_CAPACITY);
        int diskCapacity = NIfromMcConverter.toInteger(tmpDiskCapacity);
        
        CtDataType tmpDiskRPM = (CtDataType) attrVals
                .get(Constants.Attr.DISK_RPM);
        int diskRPM = NIfromMcConverter.toInteger(tmpDiskRPM);
        
        CtDataType tmpDiskInterfaceType = (CtDataType) attrVals
                .get(Constants.Attr.DISK_INTERFACE_TYPE);
        // The interface type is the only disk property kept as a string; the interface rate that
        // follows is an int here.
        String diskInterfaceType = NIfromMcConverter
                .toString(tmpDiskInterfaceType);
        
        CtDataType tmpDiskInterfaceRate = (CtDataType) attrVals
                .get(Constants.Attr.DISK_INTERFACE_RATE);
        int diskInterfaceRate = NIfromMcConverter
                .toInteger(tmpDiskInterfaceRate);
        
        CtDataType tmpStatus = (CtDataType) attrVals
                .get(Constants.Attr.STATUS);
        int status = NIfromMcConverter.toInteger(tmpStatus);
        
        CtDataType tmpRankPosition = (CtDataType) attrVals
                .get(Constants.Attr.RANK_POSITION);
        int rankPosition = NIfromMcConverter.toInteger(tmpRankPosition);
        
        CtDataType tmpDataSate = (CtDataType) attrVals
                .get(Constants.Attr.DATA_STATE);
        int dataState = NIfromMcConverter.toInteger(tmpDataSate);
        
        // The arguments are positional and most are int, so a change in the order of NIArrayImpl's
        // parameters would still compile but would silently swap values such as diskRPM and
        // diskCapacity.
        logicRank = new NIArrayImpl(rankID, fromRankID, serialNumber,
                raidType, arySiteCongi, arraySites, daPair, diskCapacity,
                diskRPM, diskInterfaceType, diskInterfaceRate, status,
                rankPosition, dataState);
        
        return logicRank;
    }
    
    //----------------------------------------------------------------------
    // METHOD: toResourceID
    //----------------------------------------------------------------------
    /**
     * Converts the RMC raw attribute string to an NIResourceID of NIArray.
     * 
     * @param rawAttrs
     *            - the RMC attribute array
     * @return The NIResourceID of NIArray
     */
    public NIResourceID toResourceID(McAttribute[] rawAttrs)
            throws NIServerException {
        // Unbundle the rawAttrs into a hashtable.
        Hashtable attrVals = new Hashtable();
        // This method has no null check, so a null array fails here with NullPointerException
        // rather than NIServerException.
        for (int i = 0; i < rawAttrs.length; i++) {
            attrVals.put(rawAttrs[i].getName(), rawAttrs[i].getValue());
        }
        // Convert the attributes to the NIArrayID object.
        CtDataType tmpSfiMtms = (CtDataType) attrVals
                .get(Constants.Attr.SFI_MTMS);
        CtDataType tmpRankID = (CtDataType) attrVals
                .get(Constants.Attr.ARRAY_ID);
        // Only the MTMS and array number are read, so the remaining attributes in the array can be
        // absent without affecting the result.
        NIArrayID rankID = NIfromMcConverter.toArrayID(tmpSfiMtms,
                tmpRankID);
        
        return rankID;
    }
    
    /**
     * preforms the low level work of taking an array (logicRank) ID and making a
     * string used in rmc SELECT calls
     * 
     * @param resourceID
     * @return The saved buffer containing the select string
     */
    public String toSelectString(NIResourceID resourceID)
            throws NIServerException {
        // The expression matches on the array number alone; the image MTMS is not part of the
        // select string.
        StringBuffer select = new StringBuffer();
        
        // Select structure is array==array_id
        // cast resourceID to NIArrayID
        select.append("array==");
        // The number is appended without quotes, so array number 5 gives the select string
        // array==5. Any ID that is not an NIArrayID fails the cast with ClassCastException.
        select.append(((NIArrayID) resourceID).getArrayNumber());
        
        // the return the encode string portion of the select
        return (select.toString());
    }
}
