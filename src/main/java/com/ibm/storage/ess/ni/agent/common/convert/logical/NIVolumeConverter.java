/*
 * Converts volume resources to and from McAttribute arrays for create, modify and query calls. It
 * builds select expressions that filter logical volumes by volume ID, LSS, address group, LSS
 * group or device type. It also unpacks the structured responses of the extent-summary and
 * rank-extents actions into result objects. Incoming attributes are first gathered into a
 * Hashtable keyed by name, because their order is not fixed, and then each field is pulled out by
 * its constant name. The methods share no mutable state, only the static logger and the constant
 * names.
 */
package com.ibm.storage.ess.ni.agent.common.convert.logical;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSGroupID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.results.NIExtentSummaryResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryRankExtentsResultImpl;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * This class is used to convert an NIVolume implementation of an NIResource
 * into data that can be used by the agent to query or perform operations on
 * the IBM.EssLogicalVolume class.
 */
public class NIVolumeConverter
    implements NIResourceConverter,
        NIResourceModificationConverter,
        NIResourceCreationConverter,
        NIResourceQueryActionConverter
{
    /**
     * Holds the resource class name and the attribute and action names the converter writes and
     * reads. Every key used in the attribute hashes below comes from Attr.
     */
    public static interface Constants
    {
        public static final String CLASS_NAME = "IBM.EssLogicalVolume";
        
        /**
         * Attribute names serve both as McAttribute names on output and as Hashtable keys on
         * input. A value that does not match the class's attribute name makes hash.get return null
         * for that field.
         */
        public static interface Attr
        {
            public static final String SFI_MTMS = "storageFacilityImageMTMS";
            public static final String ACCESS_STATE = "accessState";
            public static final String ADDRESS_GROUP = "addressGroup";
            public static final String ALIAS_VOLUME_GROUP = "aliasVolumeGroup";
            public static final String CAPACITY = "capacity";
            public static final String CONFIG_STATE = "configurationState";
            public static final String CREATION_DATE = "creationDate";
            public static final String DATA_STATE = "dataState";
            public static final String DATA_SHARING_ALLOWED = "dataSharingAllowed";
            public static final String DATA_TYPE = "dataType";
            public static final String DEVICE_MTM = "deviceMTM";
            public static final String DYNAMIC_EXTENT_ALLOCATION = "dynamicSegmentAllocation";
            public static final String EXTENT_POOL = "segmentPool";
            public static final String LOGICAL_VOLUME_NUMBER = "logicalVolumeNumber";
            public static final String LSS = "logicalSubsystem";
            public static final String ORIGINAL_BASE_VOLUME_NUM = "originalBaseLogicalVolumeNumber";
            public static final String OVERRIDE_DEFAULT_PRIORITY = "overrideDefaultPriority";
            public static final String OVERRIDE_DEFAULT_PRIORITY_VALUE = "overrideDefaultPriorityValue";
            public static final String REQUESTED_CAPACITY = "requestedCapacity";
            public static final String USER_NAME = "userName";
            public static final String VOLUME_TYPE = "volumeType";
            public static final String LSS_GROUP = "lssGroup";
            public static final String ERROR_CODE = "errorCode";
        }
        
        /**
         * Class-level action names, as opposed to the per-resource actions in RsrcAct.
         */
        public static interface ClassAct
        {
            public static final String CREATE_VOLUMES = "createVolumes";
        }
        
        /**
         * QUERY_EXTENT_SUMMARY and QUERY_RANK_EXTENTS are the two names convertQueryAction
         * dispatches on; UNFENCE is not used by any method here.
         */
        public static interface RsrcAct
        {
            public static final String QUERY_EXTENT_SUMMARY = "queryExtentSummary";
            public static final String QUERY_RANK_EXTENTS = "queryRankExtents";
            public static final String UNFENCE = "unfence";
        }

    }
    
    /**
     * Setter names looked up in NIVolumeImpl.getSetMethods(). toMcAttributes_forModify sends the
     * original base volume and the data type only when the matching setter name appears there.
     */
    private static final String SET_ORG_BASE_VOL_ID = "setOriginalBaseVolumeID";
    private static final String SET_DATA_TYPE = "setDataType";
    /**
    * The logger for the NI logging products.
    */
    private static final Logger logger = NILoggerFactory.getLogger(NIVolumeConverter.class);
    
    /**
     * Builds the attribute set for creating one volume. Alias volumes send identity, original
     * base, type and user name. Non-alias volumes send identity, type, extent pool, data type,
     * requested capacity and user name.
     */
    public McAttribute[] toMcAttributes_forCreate(NIResource resource) throws NIServerException
    {
        NIVolume volume = (NIVolume) resource;
        McAttribute[] attributes;
        // c is the next free slot in the alias branch. The alias volume group, when present, lands
        // at slot 0 and shifts every later attribute down by one.
        int c = 0;
        
        if (volume.isAlias())
        {
            // An alias with a group yields 5 attributes: group, volume number, original base, type
            // and user name. An alias without a group yields the same list minus the group, so 4.
            if(volume.getAliasMapVolumeGroup() != null)
            {
                attributes = new McAttribute[5];
                attributes[c++] = new McAttribute(Constants.Attr.ALIAS_VOLUME_GROUP, 0,
                        NItoMcConverter.fromVolumeGroupID(volume.getAliasMapVolumeGroup()));
            }
            else
            {
                attributes = new McAttribute[4]; 
            }
            
            NIVolumeID mapID = (NIVolumeID)volume.getID();
            attributes[c++] = new McAttribute(Constants.Attr.LOGICAL_VOLUME_NUMBER, 0,
                    NItoMcConverter.fromVolumeID(mapID));
            NIVolumeID baseID = volume.getOriginalBaseVolumeID();
            attributes[c++] = new McAttribute(Constants.Attr.ORIGINAL_BASE_VOLUME_NUM, 0,
                    NItoMcConverter.fromVolumeID(baseID));
            attributes[c++] = new McAttribute(Constants.Attr.VOLUME_TYPE,
                    0,
                    NItoMcConverter.fromVolumeType(volume.getVolumeType()));
            attributes[c++] = new McAttribute(Constants.Attr.USER_NAME,
            		0,
            		NItoMcConverter.fromString(volume.getUserName()));
        }
        else
        {
            // Non-alias volumes use fixed slots 0 to 5. getExtentPool() must be non-null, or slot
            // 2 throws NullPointerException.
            attributes = new McAttribute[6];
            NIVolumeID volID = (NIVolumeID)volume.getID();
            attributes[0] = new McAttribute(Constants.Attr.LOGICAL_VOLUME_NUMBER,0,
                    NItoMcConverter.fromVolumeID(volID));
            attributes[1] = new McAttribute(Constants.Attr.VOLUME_TYPE,
                    0,
                    NItoMcConverter.fromVolumeType(volume.getVolumeType()));
            attributes[2] = new McAttribute(Constants.Attr.EXTENT_POOL,
                    0,
                    NItoMcConverter.fromInt(volume.getExtentPool().getExtentPoolNumber()));
            NIDataType dataType = volume.getDataType();
            attributes[3] = new McAttribute(Constants.Attr.DATA_TYPE, 0,
                     NItoMcConverter.fromDataType(dataType));
            attributes[4] = new McAttribute(Constants.Attr.REQUESTED_CAPACITY,
                    0,
                    NItoMcConverter.fromRequestedCapacity(volume.getCapacity()));
            attributes[5] = new McAttribute(Constants.Attr.USER_NAME,
            		0,
            		NItoMcConverter.fromString(volume.getUserName()));
        }       
        
        return attributes;
    }
    
    /**
     * Builds the attribute set for a modify call. The user name is always sent, and the other two
     * attributes only when their setters were recorded on the NIVolumeImpl.
     */
    public McAttribute[] toMcAttributes_forModify(NIResource resource) throws NIServerException 
    {
    	NIVolumeImpl volume = (NIVolumeImpl) resource;
    	//always replace the user name
    	int numAttr = 1;
    	
		if(volume.getSetMethods().contains(SET_ORG_BASE_VOL_ID))
			numAttr++;

		if(volume.getSetMethods().contains(SET_DATA_TYPE))
			numAttr++;

    	// Example: with only setDataType recorded, numAttr is 2 and the data type goes to slot 1.
    	// With both recorded, numAttr is 3, the original base takes slot 1 and the data type takes
    	// slot 2 via numAttr - 1.
    	McAttribute[] attributes = new McAttribute[numAttr];
    	
        attributes[0] = new McAttribute( Constants.Attr.USER_NAME
                , 0
                , NItoMcConverter.fromString( volume.getUserName() ) );

        
        if(volume.getSetMethods().contains(SET_ORG_BASE_VOL_ID))
        {
        	CtString origBase = null;
        	// When the setter was called with null, the attribute is still sent, carrying an empty
        	// CtString.
        	if(volume.getOriginalBaseVolumeID() == null)
        		origBase = new CtString();
        	else
        	{
        		NIVolumeID ovb = volume.getOriginalBaseVolumeID();
        		origBase = NItoMcConverter.fromVolumeID( ovb );
        	}
        	
        	attributes[1] = new McAttribute( Constants.Attr.ORIGINAL_BASE_VOLUME_NUM
        			 , 0
        			 , origBase );
        	
        }
        if(volume.getSetMethods().contains(SET_DATA_TYPE))
        {
        	NIDataType dataType = volume.getDataType();
        	attributes[numAttr - 1] = new McAttribute( Constants.Attr.DATA_TYPE, 0,
            NItoMcConverter.fromDataType(dataType) );      
        }
    	
        return attributes;
    }
    
    /**
     * Rebuilds an NIVolumeImpl from the attributes returned by a query. A null array is logged and
     * rejected with NIServerException code 1.
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException
    {
        if (attributes == null) {
        	logger.error("Attributes were null while querying the NILogicalVolume.");
            throw new NIServerException(
                    1,
                    "Attributes were null while querying the NILogicalVolume.");          
        }
        
        // Create a hash.  The class attributes are in no particular order.
        Hashtable hash = new Hashtable();
        // If a name repeats, the last value wins. Hashtable rejects null keys and values, so an
        // attribute with a null name or value throws NullPointerException here.
        for (int c=0; c < attributes.length ; c++)
        {
            hash.put(attributes[c].getName(), attributes[c].getValue());
        }
            
        // Each identifier combines the storage facility image MTMS value with its own number
        // attribute, so every ID below depends on SFI_MTMS being present.
        NIVolumeID id = NIfromMcConverter.toVolumeID((CtDataType) hash.get(Constants.Attr.SFI_MTMS), (CtDataType) hash.get(Constants.Attr.LOGICAL_VOLUME_NUMBER));

        String userName = NIfromMcConverter.toString((CtDataType) hash.get(Constants.Attr.USER_NAME));
        NIVolumeID origBVID = NIfromMcConverter.toVolumeID((CtDataType) hash.get(Constants.Attr.SFI_MTMS), (CtDataType) hash.get(Constants.Attr.ORIGINAL_BASE_VOLUME_NUM));
        Vector volIDs = new Vector();
        
        NIAddressGroupID AGID = NIfromMcConverter.toAddressGroupID((CtDataType) hash.get(Constants.Attr.SFI_MTMS), (CtDataType) hash.get(Constants.Attr.ADDRESS_GROUP));
        NIVolumeGroupID aliasVGID = NIfromMcConverter.toVolumeGroupID((CtDataType) hash.get(Constants.Attr.SFI_MTMS), (CtDataType) hash.get(Constants.Attr.ALIAS_VOLUME_GROUP));
        NIExtentPoolID extentPoolID = NIfromMcConverter.toExtentPoolID((CtDataType) hash.get(Constants.Attr.SFI_MTMS), (CtDataType) hash.get(Constants.Attr.EXTENT_POOL));
        // Alias status is not read from an attribute. A volume counts as an alias exactly when the
        // alias volume group ID came back non-null.
        boolean isAlias = aliasVGID != null;
        NIVolumeType volumeType = NIfromMcConverter.toVolumeType((CtDataType)hash.get(Constants.Attr.VOLUME_TYPE));
        NIDataType dataType = NIfromMcConverter.toDataType((CtDataType)hash.get(Constants.Attr.DATA_TYPE));
        long capacity = NIfromMcConverter.toLong((CtDataType)hash.get(Constants.Attr.CAPACITY));
        int deviceMTM = NIfromMcConverter.toInteger((CtDataType) hash.get(Constants.Attr.DEVICE_MTM));
        int accessState = NIfromMcConverter.toInteger((CtDataType) hash.get(Constants.Attr.ACCESS_STATE));
        int dataState = NIfromMcConverter.toInteger((CtDataType) hash.get(Constants.Attr.DATA_STATE));
        int configState = NIfromMcConverter.toInteger((CtDataType) hash.get(Constants.Attr.CONFIG_STATE));
		NIfromMcConverter.toBoolean((CtDataType)hash.get(Constants.Attr.DATA_SHARING_ALLOWED));
		NIfromMcConverter.toBoolean((CtDataType)hash.get(Constants.Attr.OVERRIDE_DEFAULT_PRIORITY));
		// The error code arrives as a hex string and is parsed to a long. It is applied after
		// construction with setErrorCode, since the constructor takes no error code.
		long errorCode = NIfromMcConverter.toLongfromHexString((CtDataType)hash.get(Constants.Attr.ERROR_CODE));
		NIVolumeImpl vol = new NIVolumeImpl
                (id, userName, origBVID, AGID, aliasVGID, extentPoolID, 
                        isAlias, volumeType, dataType, capacity, deviceMTM,
                        accessState,dataState,configState);
		vol.setErrorCode(errorCode);
        
        return vol;
    }
    
    /**
     * Builds only the volume ID from the MTMS and volume number attributes; all other attributes
     * are hashed and ignored.
     */
    public NIResourceID toResourceID(McAttribute[] attributes) throws NIServerException
    {
        NIResourceID id = null;
        Hashtable hash = new Hashtable();
        
        for(int c=0; c < attributes.length; c++)
        {
            hash.put(attributes[c].getName(), attributes[c].getValue());
        }
        
        id = NIfromMcConverter.toVolumeID((CtDataType) hash.get(Constants.Attr.SFI_MTMS), (CtDataType) hash.get(Constants.Attr.LOGICAL_VOLUME_NUMBER));
        
        return id;    
    }
    
    /**
     * Picks a select expression by the runtime type of id. Null selects every volume except one
     * number, and the LSS, address group and LSS group types get their own filters. Anything else
     * must be an NIVolumeID, or the cast throws ClassCastException.
     */
    public String toSelectString(NIResourceID id) throws NIServerException
    {
        String select = null;
        if (id == null)
        {
            select = toSelectString();
        }
        else if (id instanceof NILSSID)
        {
            select = toSelectString((NILSSID)id);
        }
        else if (id instanceof NIAddressGroupID)
        {
        	select = toSelectString((NIAddressGroupID)id);
        }
        else if (id instanceof NILSSGroupID)
        {
        	select = toSelectString((NILSSGroupID)id);
        }
        else 
        {
            // A volume ID matches on its quoted number text, giving
            // logicalVolumeNumber=="<number>".
            StringBuffer buf = new StringBuffer();
            buf.append(Constants.Attr.LOGICAL_VOLUME_NUMBER).append("==").append("\"");
            buf.append(NItoMcConverter.fromVolumeID((NIVolumeID)id).getData());
            buf.append("\"");
            select = buf.toString();
        }
        
        return select;
    }
    
    /**
     * Filters by the volumeType attribute with unquoted values joined by OR. CKD yields four
     * alternatives and FB yields two. Any other device type, or null, returns an empty string
     * because nothing is appended.
     */
    public String toSelectStringWithDeviceType(NIDeviceType deviceType)
    {
        String select = null;
        StringBuffer buf = new StringBuffer();
        if (deviceType instanceof NIDeviceTypeCKD)
        {
        	
            buf.append(Constants.Attr.VOLUME_TYPE).append("==").append(10);
            buf.append(" OR ");
            buf.append(Constants.Attr.VOLUME_TYPE).append("==").append(11);
            buf.append(" OR ");
            buf.append(Constants.Attr.VOLUME_TYPE).append("==").append(12);
            buf.append(" OR ");
            buf.append(Constants.Attr.VOLUME_TYPE).append("==").append(13);
        }
        else if (deviceType instanceof NIDeviceTypeFB)
        {        	
            buf.append(Constants.Attr.VOLUME_TYPE).append("==").append(20);
            buf.append(" OR ");
            buf.append(Constants.Attr.VOLUME_TYPE).append("==").append(21);
        }
        select = buf.toString();
        
        return select;            
    }

    public CtStructuredData toQueryExtentSummaryAction()
    {
        return null;    
    }
    
    public CtStructuredData toQueryRankExtentsAction()
    {
        return null;    
    }
    
    public CtStructuredData toUnfenceAction()
    {
        return null;  	
    }
    
    /**
     * Routes an action response to the matching parser by name. An unrecognised name returns null,
     * and a null name throws NullPointerException at equals.
     */
    public NIResult convertQueryAction(String actionName, McActionRsp[] rsp, NIESSID essID) throws NIServerException
    {
        NIResult result = null;
        
        if (actionName.equals(Constants.RsrcAct.QUERY_EXTENT_SUMMARY))
        {
        	result = fromQueryExtentSummaryAction(rsp, essID);
        }
        else if (actionName.equals(Constants.RsrcAct.QUERY_RANK_EXTENTS)) 
        {
        	result = fromQueryRankExtentsAction(rsp, essID); 
        }
        return result;
    }
    
    /**
     * Parses one extent-summary response. Each field is identified by its position in a single
     * structured data element.
     */
    private NIExtentSummaryResult fromQueryExtentSummaryAction(McActionRsp[] rsp, NIESSID essID) throws NIServerException
    {
    	// Create and inialitize variables
    	NIVolumeID id = null;
    	NIExtentType extentType = null;
    	int rank0Extents = 0;
    	int rank1Extents = 0;
    	long sharedCount = 0;
    	long auxiliaryCount = 0;
    	long cacheExtentCount = 0;
    	
    	// Only the first response and its first structured element are read. An empty array at
    	// either level throws ArrayIndexOutOfBoundsException.
    	CtStructuredData structDtype = rsp[0].getData()[0]; // Hardcoded structDtype[0] element
    	           
    	// Element positions fix the meaning: 0 volume number, 1 extent type, 2 and 3 rank extents,
    	// 4 shared, 5 auxiliary, 6 cache extents. Extra elements are ignored, and missing ones
    	// leave their fields at 0 or null.
    	for(int c = 0; c < structDtype.getElementCount(); c++)
    	{
    		CtDataType dtype = null;
    		try
    		{
    			dtype = structDtype.getData(c);
    		}
    		catch (Exception e)
    		{
    			// A failure reading any element is logged with its index and stack trace, then
    			// rethrown as NIServerException code 1, which aborts the whole conversion.
    			logger.error(new StringBuffer().
					append("Caught exception from CtStructuredData.getData(int) on element ").
					append(c).append(".").
					toString());
    			logger.throwable(e);
    			throw new NIServerException(
    					1,
    					new StringBuffer().
    					append("Caught exception from CtStructuredData.getData(int) on element ").
    					append(c).append(".").
    					toString());
    		}

			switch(c)
    		{
    		case 0: // volumeID
    			// The response carries only the volume number, so essID.toString() is wrapped as
    			// the MTMS part of the volume ID.
    			id = NIfromMcConverter.toVolumeID(new CtString(essID.toString()), dtype);
    			break;
    		case 1: // extentType
    			extentType = NIfromMcConverter.toExtentType(dtype);
    			break;
    		case 2: // rank0Extents
    			rank0Extents = NIfromMcConverter.toInteger(dtype);
    			break;
    		case 3: // rank1Extents
    			rank1Extents = NIfromMcConverter.toInteger(dtype);
    			break;
    		case 4: // sharedCount
    			sharedCount = NIfromMcConverter.toLong(dtype);
    			break;
    		case 5: // auxiliaryCount
    			auxiliaryCount = NIfromMcConverter.toLong(dtype);
    			break;
    		case 6: // cacheExtentCount
    			cacheExtentCount = NIfromMcConverter.toLong(dtype);
    			break;
    		default:
    			break;
    		}
    	}
    	    	
    	// The success flag true and job ID 0 are fixed; the other fields are whatever the loop
    	// filled.
    	NIExtentSummaryResult result = new NIExtentSummaryResultImpl(true, 
    			0L, // jobID
    			id, 
    			extentType, 
    			rank0Extents, 
    			rank1Extents, 
    			sharedCount, 
    			auxiliaryCount,
    			cacheExtentCount);
        return result;
    }
    
    /**
     * Parses one rank-extents response. Structured element 0 is a header, and each later element
     * is a pair of rank ID and extent count.
     */
    private NIQueryRankExtentsResult fromQueryRankExtentsAction(McActionRsp[] rsp, NIESSID essID) throws NIServerException
    {
    	// Create and initialize variables
    	NIVolumeID id = null;
    	List rankIDs = new Vector();
    	HashMap rankExtents = new HashMap();
    	NIVolumeType volumeType = null;
    	int numRanks = 0;
    	boolean isConsistent = false;
    	
    	// The header sits in the first structured element of the first response. Positions 0 to 3
    	// hold volume number, volume type, rank count and the consistency flag; later positions
    	// are ignored.
    	CtStructuredData structDtype = rsp[0].getData()[0]; // Hardcoded structDtype[0] element
    	    	    	
    	for(int c = 0; c < structDtype.getElementCount(); c++)
    	{
    		CtDataType dtype = null;
    		try
    		{
    			dtype = structDtype.getData(c);
    		}
    		catch (Exception e)
    		{
    			logger.error(new StringBuffer().
					append("Caught exception from CtStructuredData.getData(int) on element ").
					append(c).append(".").
					toString());
    			logger.throwable(e);
    			throw new NIServerException(
    					1,
    					new StringBuffer().
    					append("Caught exception from CtStructuredData.getData(int) on element ").
    					append(c).append(".").
    					toString());
    		}
    		
			switch (c)
    		{
    		case 0: // volumeID
    			id = NIfromMcConverter.toVolumeID(new CtString(essID.toString()), dtype);
    			break;
    		case 1: // volumeType
    			volumeType = NIfromMcConverter.toVolumeType(dtype);
    			break;
    		case 2: // numRanks
    			numRanks = NIfromMcConverter.toInteger(dtype);
    			break;
    		case 3: // isConsistent
    			isConsistent = NIfromMcConverter.toBoolean(dtype);
    			break;
    		default:
    			break;
    		}
    	}
    	    	
    	// Example: getData() of length 4 gives three rank entries, taken from elements 1 to 3.
    	// numRanks comes from the header field and is not counted from these entries.
    	for(int c = 1; c < rsp[0].getData().length; c++) // Start from all but 0 element of structDtype
    	{
    		CtStructuredData structD = rsp[0].getData()[c];
    		CtDataType dtyped = null;
    		CtDataType dtypee = null;
    		try
    		{
    			// Each rank element must have at least two members, rank ID at position 0 and
    			// extent count at position 1, or getData throws and the catch below converts the
    			// failure.
    			dtyped = structD.getData(0); // rankID
    			dtypee = structD.getData(1); // number of extents
    		}
    		catch (Exception e)
    		{
    			// Here c is the index of the structured element being read, not the member
    			// position within it.
    			logger.error(new StringBuffer().
					append("Caught exception from CtStructuredData.getData(int) on element ").
					append(c).append(".").
					toString());
    			logger.throwable(e);
    			throw new NIServerException(
    					1,
    					new StringBuffer().
    					append("Caught exception from CtStructuredData.getData(int) on element ").
    					append(c).append(".").
    					toString());
    		}  		    		      	
    		// Rank IDs are qualified with the ESS ID string in the same way as the volume ID.
    		NIRankID rankID = NIfromMcConverter.toRankID(new CtString(essID.toString()), dtyped);
    		Long numExtents = new Long(NIfromMcConverter.toLong(dtypee));
    		// rankIDs keeps response order. rankExtents keeps only the last count for a rank ID
    		// that repeats, while the list would hold that ID twice.
    		rankIDs.add(rankID);
    		rankExtents.put(rankID, numExtents);
    	}
    	
    	// The success flag true and job ID 0 are fixed, as in the extent summary result.
    	NIQueryRankExtentsResult result = new NIQueryRankExtentsResultImpl(true,   		
    			0L, // jobID
    			id, 
    			volumeType, 
    			isConsistent, 
    			numRanks, 
    			rankIDs, 
    			rankExtents);
    	
    	return result;
    }
    
    /**
     * Returns selection string for query all logical volumes except reserved LUNs.
     * 
     * @return selection string.
     */
    private String toSelectString()
    {
        // Excludes the single volume number FFFF, quoted like the other string-valued volume
        // filters.
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.Attr.LOGICAL_VOLUME_NUMBER).append("!=").append("\"");
        buf.append("FFFF");
        buf.append("\"");

        return buf.toString();
    }

    
    /**
     * 
     * @param address the address group this querying string is based on.
     * @return selection String for querying NIVolumes which are a part of the 
     * given address group
     */

    private String toSelectString(NIAddressGroupID address)
    {
        StringBuffer buf = new StringBuffer();
        // The address group number is quoted, giving addressGroup=="<n>".
        buf.append(Constants.Attr.ADDRESS_GROUP).append("==").append("\"");
        buf.append(address.getAddressGroupNumber() + "\"");

        return buf.toString();
    }

    /**
     * Returns selection String for querying NIVolumes which are a part of the 
     * given LSSGroup.
     * 
     * @param lssGroup the group of lss this querying string is based on.
     * @return selection String for querying NIVolumes.
     */

    private String toSelectString(NILSSGroupID lssGroup)
    {
        StringBuffer buf = new StringBuffer();
        // The LSS group number is appended without quotes, unlike the LSS and address group
        // filters.
        buf.append(Constants.Attr.LSS_GROUP).append("==").append(lssGroup.getLSSGroupNumber());

        return buf.toString();
    }

    /**
     * 
     * @param lssID the lss this querying string is based on.
     * @return selection String for querying NIVolumes which are a part of the 
     * given LSS
     */

    public String toSelectString(NILSSID lssID) throws NIServerException
    {
        // The LSS ID is converted through fromLSSID and quoted, giving logicalSubsystem=="<lss>".
        // It is public, so callers can build an LSS filter without going through
        // toSelectString(NIResourceID).
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.Attr.LSS).append("==").append("\"");
        
        buf.append(NItoMcConverter.fromLSSID(lssID).getData());
        buf.append("\"");

        return buf.toString();
    }

}
