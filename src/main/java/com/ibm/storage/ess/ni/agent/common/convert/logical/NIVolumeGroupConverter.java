/*
 * Translates volume-group data between NI resource objects and the MC class IBM.EssVolumeGroup, in
 * both directions. Outgoing, it builds attribute arrays for create (type and user name) and modify
 * (user name only), a select string keyed on the volume group number, and the parameter for a
 * volume lookup. Incoming, it indexes attribute arrays by name to rebuild a volume group or its
 * ID. It also decodes responses of the get-volume-map/mask resource actions and the
 * queryVolumeGroups class action, where each value's meaning comes only from its position in the
 * structured data. The only state is the static logger, so calls need no order.
 */
package com.ibm.storage.ess.ni.agent.common.convert.logical;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McClassActionRsp;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryClassActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeGroupResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.results.NIQueryVolumeGroupResultImpl;
import com.ibm.storage.ess.ni.results.NIVolumeMapQueryResultImpl;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Converts data between Java objects and MC classes.
 */
public class NIVolumeGroupConverter implements NIResourceConverter, 
                                               NIResourceModificationConverter,
                                               NIResourceCreationConverter,
                                               NIResourceQueryActionConverter,
                                               NIResourceQueryClassActionConverter
{
    /**
     * Static and shared by all instances; it is the class's only field, so every method works
     * purely from its arguments.
     */
    private final static Logger logger = NILoggerFactory.getLogger(NIVolumeGroupConverter.class);

    /**
     * The constants used by this converter class.
     */
    public static interface Constants
    {
        /***** The MC class name. *****/
        public static final String CLASS_NAME = "IBM.EssVolumeGroup";

        /**
         * The class action names of this MC class.
         */
        public static interface ClassAct
        {
            /**
             * The only class action name that convertQueryClassAction decodes; any other name
             * yields a null result.
             */
            public static final String QUERY_VOLUME_GROUPS = "queryVolumeGroups";
        }

        /**
         * The resource action names of this MC class.
         */
        public static interface RsrcAct 
        {
            public static final String CHANGE_VOLUME_MAP = "changeVolumeMap";
            /**
             * GET_VOLUME_MAP and GET_VOLUME_MASK both lead to the same decoder in
             * convertQueryAction; the map-or-mask choice is made later from the returned group
             * type.
             */
            public static final String GET_VOLUME_MAP = "getVolumeMap";
            public static final String CHANGE_VOLUME_MASK = "changeVolumeMask";
            public static final String GET_VOLUME_MASK = "getVolumeMask";
        }

        /**
         * The attribute names of this MC class.
         */
        public static interface Attr 
        {
            /**
             * SFI_MTMS and STORAGE_FACILITY_IMAGE hold the same attribute name; the conversions
             * read through SFI_MTMS.
             */
            public static final String SFI_MTMS = "storageFacilityImageMTMS";
            public static final String STORAGE_FACILITY_IMAGE = "storageFacilityImageMTMS";
            public static final String VOLUME_GROUP = "volumeGroup";
            public static final String USER_NAME = "userName";
            public static final String TYPE = "type";
            public static final String VOLUME_MAP = "volumeMapMaskMetadata";
            public static final String INCOMPLETE_DOWNLOAD = "incompleteDownload";
        }
    }

    /**
     * @see com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter#toMcAttributes_forCreate(NIResource)
     */
    public McAttribute[] toMcAttributes_forCreate(NIResource resource) throws NIServerException
    {
        // The cast requires an NIVolumeGroup; any other resource type throws ClassCastException
        // before any attribute is built.
        NIVolumeGroup volumeGroup = (NIVolumeGroup)resource;
        
        // Create sends only the type and the user name, so the volume group number is not part of
        // the request.
        McAttribute[] attributes =
        {
            new McAttribute(Constants.Attr.TYPE, 0,
                            NItoMcConverter.fromVolumeGroupType(volumeGroup.getType())),
            new McAttribute(Constants.Attr.USER_NAME, 0,
                            NItoMcConverter.fromString(volumeGroup.getUserName())),

        };
        
        return(attributes);
    }


    /**
     * @see com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter#toMcAttributes_forModify(NIResource)
     */

    public McAttribute[] toMcAttributes_forModify(NIResource resource) throws NIServerException
    {
        NIVolumeGroup volumeGroup = (NIVolumeGroup)resource;

        // Modify sends only the user name, so a group's type cannot be changed through this path.
        McAttribute[] attributes =
        {
            new McAttribute(Constants.Attr.USER_NAME, 0,
                            NItoMcConverter.fromString(volumeGroup.getUserName())),
        };
        
        return(attributes);
    }


    /**
     * @see com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter#toResource(McAttribute[]).
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException
    {
        // A null array is logged and rejected with error code 1; an empty array passes and every
        // later lookup finds nothing.
        if (attributes == null)
        {
            logger.error("Attributes were null while querying the NIVolumeGroup.");
            throw new NIServerException(1,
                                        "Attributes were null while querying the NIVolumeGroup.");
        }
        
        // Indexing by name makes the lookups independent of attribute order; if a name repeats,
        // the last value wins, and a null name or value makes Hashtable.put throw.
        Hashtable ht = new Hashtable();

        for (int index=0;
             index<attributes.length;
             index++)
        {
            ht.put(attributes[index].getName(),
                   attributes[index].getValue());
        }

        // The ID pairs the storage facility image MTMS with the volume group attribute; both are
        // needed to tell groups on different images apart.
        NIVolumeGroupID id = NIfromMcConverter.toVolumeGroupID((CtDataType)ht.get(Constants.Attr.SFI_MTMS),
                                                               (CtDataType)ht.get(Constants.Attr.VOLUME_GROUP));
        
        String userName = NIfromMcConverter.toString((CtDataType)ht.get(Constants.Attr.USER_NAME));
        NIVolumeGroupType type = NIfromMcConverter.toVolumeGroupType((CtDataType)ht.get(Constants.Attr.TYPE));
        
        // The last constructor argument is null because the attribute set supplies no value for
        // it.
        NIVolumeGroup vg = new NIVolumeGroupImpl(id, userName, type, null);

        return(vg);
    }

    
    /**
     * @see com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter#toResourceID(com.ibm.rsct.rmcjni.McAttribute[]).
     */
    public NIResourceID toResourceID(McAttribute[] attributes) throws NIServerException
    {
        // Builds the same name index as toResource, but reads only the two attributes that make up
        // the ID.
        Hashtable ht = new Hashtable();

        for (int index=0;
             index<attributes.length;
             index++)
        {
            ht.put(attributes[index].getName(),
                   attributes[index].getValue());
        }

        NIVolumeGroupID vgid = NIfromMcConverter.toVolumeGroupID((CtDataType)ht.get(Constants.Attr.SFI_MTMS),
                                                                 (CtDataType)ht.get(Constants.Attr.VOLUME_GROUP));
        return(vgid);
    }
    

    /**
     * @see com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter#toSelectString(NIResourceID).
     */
    public String toSelectString(NIResourceID id) throws NIServerException
    {
        // For a group number of 5 the result is "volumeGroup==5"; the cast means the ID must be an
        // NIVolumeGroupID.
        StringBuffer sb = new StringBuffer();
        sb.append(Constants.Attr.VOLUME_GROUP);
        sb.append("==");
        sb.append(((NIVolumeGroupID)id).getVolumeGroupNumber());
        
        return(sb.toString());
    }

    /**
     * Returns null, so no structured data is built for this action.
     */
    public CtStructuredData toQueryVolumeMapAction()
    {
        return(null);
    }

    /**
     * Reads only the first structured data of the first response, so the response must hold at
     * least one entry with data. Element 0 is skipped, element 1 gives the group type, and element
     * 2 gives the volume list.
     */
    private NIResult fromGetVolumeMap(McActionRsp[] response, NIESSID niessid) throws NIServerException
    {
        NIVolumeGroupType nivgt = null;
        NIVolumeGroupVolumeList nivgvl = null;

        CtStructuredData rdata = response[0].getData()[0]; 

        // The loop starts at 1, so element 0 is never read; elements past 2 are fetched but fall
        // through the switch.
        for (int i=1; i<rdata.getElementCount(); i++) {
            CtDataType temp = null;
            // Any exception from getData is logged and rethrown as NIServerException code 1 naming
            // the failing index.
            try
			{
				temp = rdata.getData(i);
			}
			catch (Exception e)
			{
				logger.error( "Caught exception from CtStructuredData.getData(int) on element " + i + "." );
				logger.throwable( e );
                throw new NIServerException( 1,"Caught exception from CtStructuredData.getData(int) on element " + i + "." );
			} 
            switch (i){
            case 1:
                nivgt = NIfromMcConverter.toVolumeGroupType(temp);
                break;
            case 2:
                // This relies on element 1 having set nivgt first, because the loop runs in index
                // order. The two SCSI 256-map types decode element 2 as a volume map; every other
                // type, including null, decodes it as a mask, which also needs the type.
                if( nivgt instanceof NIVolumeGroupTypeSCSIMap256 || nivgt instanceof NIVolumeGroupTypeSCSI520Map256 ) {
                nivgvl = NIfromMcConverter.toVolumeMap(temp,new CtString(niessid.toString()));
                } else {
                nivgvl = NIfromMcConverter.toVolumeMask(temp,new CtString(niessid.toString()),nivgt);
                }
                break;
            }
        }

        // A response with fewer than three elements leaves nivgvl null, and that null is still
        // added as the single entry.
        Vector results = new Vector();
        results.add(nivgvl);
        NIResult nir = new NIVolumeMapQueryResultImpl(results, true, 0L);
        return nir;
    }

    /**
     * Only the get-map and get-mask action names are decoded; any other name returns null.
     */
    public NIResult convertQueryAction(String actionName, McActionRsp[] response, NIESSID niessid) throws NIServerException
    {
        NIResult nir = null;

        if (actionName.equals(Constants.RsrcAct.GET_VOLUME_MAP) || actionName.equals(Constants.RsrcAct.GET_VOLUME_MASK))
        {
            nir = fromGetVolumeMap(response,niessid);
        }

        return(nir);
    }

    public CtStructuredData toQueryVolumeGroupsVolumes(NIVolumeID id){
        // The ID string is cut after its first slash, then trimmed and upper-cased, so "ESS/ 0a01"
        // becomes "0A01". With no slash, indexOf gives -1 and substring(0) keeps the whole string.
        int slashidx = id.toString().indexOf("/");
        String temp = id.toString().substring(slashidx + 1).trim();
        System.out.println(temp);
        // The action parameter is structured data holding exactly one string element.
        CtStructuredData rparam = new CtStructuredData(new CtDataType[] { new CtString(temp.toUpperCase()) });
        return rparam;
    }
    
    /**
     * Only QUERY_VOLUME_GROUPS is decoded; any other action name returns null.
     */
    public NIResult convertQueryClassAction(String actionName, 
                                            McClassActionRsp[] classActionRsp,
                                            NIESSID niessid) throws NIServerException
    {
        NIQueryVolumeGroupResult nir = null;
        
        if (actionName.equals(Constants.ClassAct.QUERY_VOLUME_GROUPS))
        {
            nir = fromQueryVolumeGroupsAction(classActionRsp, niessid);
        }
            
        return(nir);
    }

    /**
     * Row 0 of each response's data yields the volume ID and data type. Each later row yields one
     * volume group ID and its types. The two single values are overwritten by each later response,
     * while the group IDs and types accumulate across all responses.
     */
    private NIQueryVolumeGroupResult fromQueryVolumeGroupsAction(McClassActionRsp[] response, NIESSID niessid) throws NIServerException
    {
        NIDataType nidt = null;
        NIVolumeID nivi = null;
        Vector vgids = new Vector();
        Vector types = new Vector();
        
        // A null or empty response skips the loop, so the result carries null ID and data type
        // with empty vectors.
        for (int count=0;
             response != null && count < response.length;
             count++)
        {
            CtStructuredData[] rdata = response[count].getData();
            
            for (int j=0; rdata != null && j < rdata.length; j++){
                CtStructuredData temp2 = rdata[j];
                //process the inner structured data arrays
                CtDataType temp = null;
                for (int i = 0; temp2 != null && i<temp2.getElementCount(); i++) {
                    try
                    {
                        temp = temp2.getData(i);
                    }
                    catch (Exception e)
                    {
                        // The message and exception report the response index count, not the
                        // element index.
                        logger.error( "Caught exception from CtStructuredData.getData(int) on element " + count + "." );
                        logger.throwable( e );
                        throw new NIServerException( 1,"Caught exception from CtStructuredData.getData(int) on element " + count + "." );
                    } 
                    // The switch is on the row j, not the element i, so every element of row 0
                    // goes to the first case.
                    switch (j){
                    case 0:
                        // In row 0 a CtString element becomes the volume ID, paired with the ESS
                        // ID, and any other element becomes the data type; a later element of the
                        // same kind overwrites an earlier one.
                        if( temp instanceof CtString ){
                            nivi = NIfromMcConverter.toVolumeID(new CtString(niessid.toString()), temp);
                            
                        } else {
                            nidt = NIfromMcConverter.toDataType(temp);
                        }
                        break;
                    default: //multiple rows
                        // Element 0 of a later row becomes a group ID and each remaining element
                        // is appended as a type. A row of three elements therefore adds one ID and
                        // two types, so vgids and types need not stay the same length.
                        if( i == 0 ){
                            vgids.add(NIfromMcConverter.toVolumeGroupID(new CtString(niessid.toString()), temp));
                        } else {
                            types.add(NIfromMcConverter.toVolumeGroupType(temp));
                        }
                    }
                    
                }
            }
        }
        
        // Both vectors are handed over as they are, with no check that they line up.
        NIQueryVolumeGroupResult nir = new NIQueryVolumeGroupResultImpl(nivi, nidt, vgids, types,
                                                      true, 0);

        return(nir);
    }

}
