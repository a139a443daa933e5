/*
 * Builds SCSI host port resources from the RMC attributes of class IBM.EssHAPort, and produces the
 * select expression that matches one port by its host attribute. toResource collects the attribute
 * array into a table keyed by attribute name, converts each needed value through
 * NIfromMcConverter, and passes the results to an NISCSIHostPortImpl. toSelectString works from an
 * identifier alone and does not depend on toResource. Apart from the static logger the converter
 * keeps no state, so each call depends only on its arguments.
 */
package com.ibm.storage.ess.ni.agent.common.convert.host;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.resource.NISCSIHostPortImpl;

import java.util.Hashtable;

/**
 * Only the general converter interface is implemented, so this class supplies no creation or
 * modification attribute arrays.
 */
public class NIHostPortConverter implements NIResourceConverter {

    private final static Logger logger = NILoggerFactory.getLogger(NIHostPortConverter.class);
    
    /**
     * Attribute names of the port class as they appear in the McAttribute array; toResource looks
     * values up by these exact strings.
     */
    public static interface Constants {
        public static final String CLASS_NAME = "IBM.EssHAPort";
        
        public static interface Attr {
            public static final String SFI_MTMS                = "storageFacilityImageMTMS";
            public static final String ENCLOSURE_MTMS          = "enclosureMTMS";
            public static final String HOST                    = "host";
            public static final String WWPN                    = "aWWPN";
            public static final String VOLUME_GROUP            = "volumeGroup";
            public static final String HOST_NAME               = "userHostName";
            public static final String HOST_DESCRIPTION        = "userHostDescription";
            public static final String HOST_TYPE               = "hostType";
            public static final String BLOCK_SIZE              = "logicalBlockSize";
            public static final String ADDRESS_DISCOVERY       = "addressDiscovery";
            public static final String PORT_TOPOLOGY           = "attachingPortTopology";
            public static final String PORT_PROFILE            = "portProfile";
            public static final String PORT_GROUP              = "portGroup";
            public static final String PORT_MASK               = "portMask";
        }
    }

    /*
     * Reads a single host port resource from its attributes and returns
     * the built port.
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException
    {
    	NIResource res = null;
		NISCSIHostPortID hostPortID = null;
		long wwpn;
		NIVolumeGroupID volumeGroupID = null;
		String userHostName;
		String userHostDescription;
		String hostType;
		int logicalBlockSize;
		int addressDiscovery;
		NIFabricTopology attachingPortTopology = null;
		String portProfile; 
		int portGroup;
    	
        // Check to see if any attributes were returned
        if(attributes == null) {
            // A null array is logged as an error and turned into NIServerException with code 1, so
            // callers get a checked error instead of a NullPointerException from the loop below.
            logger.error("Attributes were null while querying the NIHAPort.");
            throw new NIServerException(1,"Attributes were null while querying the NIHAPort.");
        }

        // Put all the attributes in a hashtable. Then we can pull the values out
        // by the name. The order in the array is arbitrary.
        Hashtable<String, CtDataType> hash = new Hashtable<String, CtDataType>();
        // Hashtable throws NullPointerException for a null name or value, and when two attributes
        // share a name the later one overwrites the earlier.
        for (int i = 0; i < attributes.length; i++){
            hash.put(attributes[i].getName(), attributes[i].getValue());
        }

        // The port ID pairs the storage image MTMS with the host attribute, which is the same
        // attribute toSelectString matches on.
        hostPortID = NIfromMcConverter.toSCSIHostPortID(hash.get(Constants.Attr.SFI_MTMS),
                hash.get(Constants.Attr.HOST));
        wwpn = NIfromMcConverter.byteArrayToLong(hash.get(Constants.Attr.WWPN));
        // The volume group ID also takes the MTMS, which ties the group to the same storage image
        // as the port.
        volumeGroupID = NIfromMcConverter.toVolumeGroupID(hash.get(Constants.Attr.SFI_MTMS),
                hash.get(Constants.Attr.VOLUME_GROUP));
        // A name absent from the array makes Hashtable.get return null, and that null is passed to
        // these conversions unchanged.
        portProfile = NIfromMcConverter.toString(hash.get(Constants.Attr.PORT_PROFILE));
        userHostName = NIfromMcConverter.toString(hash.get(Constants.Attr.HOST_NAME));
        userHostDescription = NIfromMcConverter.toString(hash.get(Constants.Attr.HOST_DESCRIPTION));
        hostType = NIfromMcConverter.toString(hash.get(Constants.Attr.HOST_TYPE));
        // The block size, address discovery and port group are read as integers through the same
        // conversion.
        logicalBlockSize = NIfromMcConverter.toInteger(hash.get(Constants.Attr.BLOCK_SIZE));
        addressDiscovery = NIfromMcConverter.toInteger(hash.get(Constants.Attr.ADDRESS_DISCOVERY));
        portGroup = NIfromMcConverter.toInteger(hash.get(Constants.Attr.PORT_GROUP));

        // Arguments are positional, so their order here must follow the constructor's parameters;
        // the profile comes right after the volume group ID, ahead of the user name and
        // description.
        res = new NISCSIHostPortImpl(hostPortID,
                        wwpn,
                        volumeGroupID,
                        portProfile,
                        userHostName,
                        userHostDescription,
                        hostType,
                        logicalBlockSize,
                        addressDiscovery,
                        attachingPortTopology,
                        portGroup,
                        null);
        return res;
    }
    
    /*
     * Figures out what we need to match.
     */
    public String toSelectString(NIResourceID host) throws NIServerException
    {
        // The caller must pass an NIHostPortID, or the cast throws ClassCastException. The port ID
        // is read from the host attribute, so it is compared with that in decimal. For example,
        // port ID 12 gives "host==12".
        NIHostPortID hp = (NIHostPortID)host;
        StringBuffer sb = new StringBuffer();

        // Convert the ID to a Select String
        sb.append(Constants.Attr.HOST);
        sb.append("==");
        sb.append(Integer.toString(hp.getPortID()));
        
        return sb.toString();
    }
}
