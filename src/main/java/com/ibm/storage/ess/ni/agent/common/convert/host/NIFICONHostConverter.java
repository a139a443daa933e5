/*
 * Converts FICON host resources between RMC attribute arrays of class IBM.EssFiconHost and NI
 * resource objects. A create sends four attributes: WWPN, user name, description and volume group.
 * A modify sends only the user name and description. toResource collects incoming attributes into
 * a name-keyed table and builds an NIFiconHostImpl from them, toResourceID extracts only the ESS
 * ID, and toSelectString yields a match expression on the ficonHost attribute. The methods share
 * nothing except the attribute-name constants and the static logger.
 */
package com.ibm.storage.ess.ni.agent.common.convert.host;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIFiconHost;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIFCPPortID;
import com.ibm.storage.ess.ni.identifiers.NIFiconHostID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIFiconHostImpl;

import java.util.Hashtable;

/**
 * Implements the creation and modification converter interfaces as well as the general one, so one
 * object serves queries, creates and modifies for this class.
 */
public class NIFICONHostConverter implements NIResourceConverter, NIResourceCreationConverter, NIResourceModificationConverter {

    private final static Logger logger = NILoggerFactory.getLogger(NIFICONHostConverter.class);

    /**
     * Resource class and attribute names; values are written and looked up only by these strings,
     * so changing a constant changes which attribute is sent or read.
     */
    public static interface Constants {
        public static final String CLASS_NAME = "IBM.EssFiconHost";

        public static interface Attr {
            /**
             * Read by both toResource and toResourceID as the source of the ESS ID, and also
             * passed to the volume group conversion.
             */
            public static final String SFI_MTMS                   = "storageFacilityImageMTMS";
            public static final String FICON_HOST                 = "ficonHost";
            public static final String WWPN                       = "aWWPN";
            public static final String VOLUME_GROUP               = "ficonVolumeGroup";
            public static final String LIMIT_INBAND_CS            = "limitInBandCopyServices";
            public static final String INBAND_CS_ENABLED          = "inBandCopyServicesEnabled";
            public static final String OVERRIDE_PRIORITY          = "overrideDefaultPriority";
            public static final String OVERRIDE_PRIORITY_VALUE    = "overrideDefaultPriorityValue";
            public static final String CKD_PRIORITY_OFFSET        = "ckdPriorityOffset";
            public static final String STATUS                     = "status";
            public static final String USER_NAME                  = "userName";
            public static final String USER_DESCRIPTION           = "userDescription";
            
        }
    }

    @Override
    public McAttribute[] toMcAttributes_forCreate(NIResource resource) throws NIServerException {
        NIFiconHost host = (NIFiconHost)resource;
        // The array length must match the four slots filled below; a fifth store without growing
        // it throws ArrayIndexOutOfBoundsException.
        McAttribute[] attr = new McAttribute[4];

        // The aWWPN attribute is filled from the host's getWwnn value, the same field that
        // toResource later sets from aWWPN.
        attr[0] = new McAttribute(Constants.Attr.WWPN, 0, NItoMcConverter.hexStringFromLong(host.getWwnn(), 8));
        attr[1] = new McAttribute(Constants.Attr.USER_NAME, 0, NItoMcConverter.fromString(host.getUserHostName()));
        attr[2] = new McAttribute(Constants.Attr.USER_DESCRIPTION, 0, NItoMcConverter.fromString(host.getUserHostDescription()));
        // getVolGroup() must be non-null and its ID must be an NIVolumeGroupID, or this line
        // throws NullPointerException or ClassCastException before anything is returned.
        attr[3] = new McAttribute(Constants.Attr.VOLUME_GROUP, 0, NItoMcConverter.fromVolumeGroupID((NIVolumeGroupID)host.getVolGroup().getID()));
        return attr;
    }

    @Override
	public McAttribute[] toMcAttributes_forModify(NIResource resource)
			throws NIServerException {
		NIFiconHost host = (NIFiconHost) resource;
		// Only the user name and description are sent on modify, so this converter sets the WWPN
		// and volume group only at creation.
		McAttribute[] attr = new McAttribute[2];

		attr[0] = new McAttribute(Constants.Attr.USER_NAME, 0,
				NItoMcConverter.fromString(host.getUserHostName()));
		attr[1] = new McAttribute(Constants.Attr.USER_DESCRIPTION, 0,
				NItoMcConverter.fromString(host.getUserHostDescription()));
		return attr;
	}

    /*
     * Convert an entire set of attributes (i.e., a single resource) to an
     * NIFiconHost.
     */
    public NIResource toResource(McAttribute[] attributes)
            throws NIServerException {
        NIResource res = null;
        NIESSID essID = null;
        int instanceID;
        long wwnn;
        NIVolumeGroup volGroup;
        String userHostName;
        String userHostDescription;
        // Check to see if any attributes were returned
        if (attributes == null) {
            logger.error("Attributes were null while querying the NIHAPort.");
            throw new NIServerException(1,
                    "Attributes were null while querying the NIHAPort.");
        }
        // Put all the attributes in a hashtable. Then we can pull the values
        // out
        // by the name. The order in the array is arbitrary.
        Hashtable<String, CtDataType> hash = new Hashtable<String, CtDataType>();
        // Hashtable rejects null keys and values, so an attribute with a null name or value throws
        // NullPointerException here, and a repeated name keeps its last value.
        for (int i = 0; i < attributes.length; i++) {
            hash.put(attributes[i].getName(), attributes[i].getValue());
        }
        // Get the ESSID object
        essID = NIfromMcConverter.toEssID(hash
                .get(Constants.Attr.SFI_MTMS));
        // The ficonHost value is the instance number that, paired with the ESS ID, forms the
        // NIFiconHostID; toSelectString matches on the same attribute.
        instanceID = NIfromMcConverter.toInteger(hash.get(Constants.Attr.FICON_HOST));
        wwnn = NIfromMcConverter.byteArrayToLong(hash.get(Constants.Attr.WWPN));
        // The volume group is built from three values together: the MTMS, the ficonVolumeGroup
        // value and the userName value.
        volGroup = NIfromMcConverter.toVolumeGroup(hash
                .get(Constants.Attr.SFI_MTMS), hash
                .get(Constants.Attr.VOLUME_GROUP), hash.get(Constants.Attr.USER_NAME));
        // A name absent from the array makes Hashtable.get return null, and that null is handed to
        // the conversion as is.
        userHostName = NIfromMcConverter.toString(hash.get(Constants.Attr.USER_NAME));
        userHostDescription = NIfromMcConverter.toString(hash.get(Constants.Attr.USER_DESCRIPTION));
        // The ESS ID and instance number combine into the host ID, and the remaining values go to
        // the implementation in the order shown.
        res = new NIFiconHostImpl(new NIFiconHostID(essID, instanceID), wwnn, volGroup, userHostName, userHostDescription);
        return res;
    }
    
    /*
     * Gets the ESS ID of the resource described by the provided attributes.
     */
    public NIResourceID toResourceID(McAttribute[] attributes)
            throws NIServerException {
        NIESSID idESS = null;
        // Put all the attributes in a hashtable. Then we can pull the values
        // out
        // by the name. The order in the array is arbitrary.
        Hashtable<String, CtDataType> hash = new Hashtable<String, CtDataType>();
        // No null check precedes this loop, so a null array fails here with NullPointerException
        // rather than the NIServerException that toResource throws.
        for (int i = 0; i < attributes.length; i++)
            hash.put(attributes[i].getName(), attributes[i].getValue());
        // Get the essID object
        idESS = NIfromMcConverter.toEssID(hash
                .get(Constants.Attr.SFI_MTMS));
        // Only the ESS ID is returned, not a full NIFiconHostID, so the result identifies the
        // storage image rather than the host.
        return idESS;
    }
    
    /*
     * Figures out what we need to match.
     */
    @Override
    public String toSelectString(NIResourceID host) throws NIServerException {
        // The ID must be an NIFCPPortID or the cast throws ClassCastException. Its port ID is
        // written in decimal after ficonHost==, so port ID 7 gives "ficonHost==7", and a negative
        // ID keeps its minus sign.
        NIFCPPortID hp = (NIFCPPortID)host;
        StringBuffer sb = new StringBuffer();

        // Convert the ID to a Select String
        sb.append(Constants.Attr.FICON_HOST);
        sb.append("==");
        sb.append(Integer.toString(hp.getPortID()));
        
        return sb.toString();
    }
}
