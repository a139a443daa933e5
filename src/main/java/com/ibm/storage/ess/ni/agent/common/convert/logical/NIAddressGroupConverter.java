package com.ibm.storage.ess.ni.agent.common.convert.logical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.resource.NIAddressGroupImpl;

import java.util.Hashtable;

/**
 * Converts between DMW address group and RSCT address group attributes.
 */
public class NIAddressGroupConverter implements NIResourceConverter {
    
    // logging
    private static final Logger logger = NILoggerFactory
    .getLogger(NIAddressGroupConverter.class);
    
    /**
     * Attr values are the RMC attribute names used as keys when reading toResource input, so they
     * must match what RMC returns exactly or the lookup yields null.
     */
    public static interface Constants {
        /////////////////////////////////////////////////////
        // static class info
        /////////////////////////////////////////////////////
        /**
         * The name of the RMC resource class that contains address group
         * definitions
         */
        public static final String CLASS_NAME = "IBM.EssAddressGroup";
        
        /////////////////////////////////////////////////////
        // class attribute names
        /////////////////////////////////////////////////////
        public static interface Attr {
            
            public static final String SFI_MTMS = "storageFacilityImageMTMS";
            public static final String ADDRESS_GROUP = "addressGroup";
            public static final String DEVICE_TYPE = "deviceType";
            public static final String BASE_LVN = "baseLogicalVolumeNumber";
            public static final String NUMBER_LVN = "numberLogicalVolumeNumbers";
            public static final String NUMBER_CLS = "numberConfiguredLogicalSubsystems";
            public static final String NUMBER_CONFIGURED_DEVICES = "numberConfiguredDevices";
        }
    }
    
    /**
     * Converts the RMC raw attribute string to an NIResource.
     * 
     * @param rawAttrs -
     *            the RMC attribute array
     * @return The NIResource
     */
    public NIResource toResource(McAttribute[] rawAttrs)
    throws NIServerException {
        
        NIResource addressGroup;
        
        // A null attribute array is logged and rejected with error code 1 before any lookup is
        // made.
        if (rawAttrs == null) {
            logger.error("Attributes were null while querying the NIAddressGroup.");
            throw new NIServerException(
            1,
            "Attributes were null while querying the NIAddressGroup.");
        }
        
        // Unbundle the rawAttrs into a hashtable.
        Hashtable attrVals = new Hashtable();
        // Attributes are keyed by name, so if a name appears twice the later value wins. Names not
        // listed in Attr are stored but never read.
        for (int i = 0; i < rawAttrs.length; i++) {
            attrVals.put(rawAttrs[i].getName(), rawAttrs[i].getValue());
        }
        
        // Convert the attributes to the NIAddressGroupImpl object.
        CtDataType tmpSfiMtms = (CtDataType) attrVals
        .get(Constants.Attr.SFI_MTMS);
        CtDataType tmpAddrGrpID = (CtDataType) attrVals
        .get(Constants.Attr.ADDRESS_GROUP);
        // The address group ID is built from both the storage facility image MTMS and the group
        // number, so both attributes are needed.
        NIAddressGroupID addrGrpID = NIfromMcConverter.toAddressGroupID(
                tmpSfiMtms, tmpAddrGrpID);
        
        CtDataType tmpDeviceType = (CtDataType) attrVals
        .get(Constants.Attr.DEVICE_TYPE);
        NIDeviceType deviceType = NIfromMcConverter.toDeviceType(tmpDeviceType);
        
        // Each numeric value is also converted once more with toInteger;
        // those results are not used.
        CtDataType tmpBaseLogicalVolumeNumber = (CtDataType) attrVals
        .get(Constants.Attr.BASE_LVN);
        // The base logical volume number is read as a hex string, unlike the three counts below,
        // which are read with toInteger.
        int baseLogicalVolumeNumber = NIfromMcConverter
        .toIntfromHexString(tmpBaseLogicalVolumeNumber);
        NIfromMcConverter.toInteger(tmpBaseLogicalVolumeNumber);
        
        CtDataType tmpNumberLogicalVolumeNumbers = (CtDataType) attrVals
        .get(Constants.Attr.NUMBER_LVN);
        int numberLogicalVolumeNumbers = NIfromMcConverter
        .toInteger(tmpNumberLogicalVolumeNumbers);
        NIfromMcConverter.toInteger(tmpNumberLogicalVolumeNumbers);
        
        CtDataType tmpNumConfigLogicalSubsys = (CtDataType) attrVals
        .get(Constants.Attr.NUMBER_CLS);
        int numConfigLogicalSubsys = NIfromMcConverter
        .toInteger(tmpNumConfigLogicalSubsys);
        NIfromMcConverter.toInteger(tmpNumConfigLogicalSubsys);
        
        CtDataType tmpNumberConfiguredDevices = (CtDataType) attrVals
        .get(Constants.Attr.NUMBER_CONFIGURED_DEVICES);
        int numberConfiguredDevices = NIfromMcConverter
        .toInteger(tmpNumberConfiguredDevices);
        NIfromMcConverter.toInteger(tmpNumberConfiguredDevices);
        
        addressGroup = new NIAddressGroupImpl(addrGrpID, deviceType,
                baseLogicalVolumeNumber, numberLogicalVolumeNumbers,
                numConfigLogicalSubsys, numberConfiguredDevices);
        
        return addressGroup;
    }
    
    /**
     * preforms the low level work of taking an address group ID and making a
     * string used in rmc SELECT calls
     * 
     * @param resourceID
     * @return The saved buffer containing the select string
     */
    public String toSelectString(NIResourceID resourceID)
    throws NIServerException {
        
        StringBuffer select = new StringBuffer();
        
        // Select structure is addressGroup==\"ag_id\"
        // cast resourceID to addressGroupID
        select.append("addressGroup==\"");
        // The group number is wrapped in double quotes. For example, a group number of 2 gives
        // addressGroup=="2". A resourceID that is not an NIAddressGroupID fails here with
        // ClassCastException.
        select.append(((NIAddressGroupID) resourceID)
        .getAddressGroupNumber()
        + "\"");
        
        // the return the encode string portion of the select
        return (select.toString());
    }
}
