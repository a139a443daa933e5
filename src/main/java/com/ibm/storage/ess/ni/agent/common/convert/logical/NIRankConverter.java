package com.ibm.storage.ess.ni.agent.common.convert.logical;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIExtentUsageResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeCopyServices;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIExtentUsageResultImpl;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The converter for <code>NIRank</code>.
 * 
 * @see com.ibm.storage.ess.ni.application.resource.NIRank
 */
public class NIRankConverter
    implements NIResourceConverter, NIResourceCreationConverter, NIResourceQueryActionConverter
{

    public static interface Constants
    {
        /**
         * Resource class name on the server side for ranks.
         */
        public static final String CLASS_NAME = "IBM.EssRank";

        interface Attr

        {
            /**
             * These names must match the server's attribute names exactly. A mismatch makes
             * toResource find nothing and pass null on.
             */
            public static final String SFI_MTMS              = "storageFacilityImageMTMS";
            public static final String RANK                  = "rank";
            public static final String SERIAL_NUMBER         = "rankSerialNumber";
            public static final String VIRTUAL_RANK          = "virtualRank";
            public static final String EXTENT_POOL           = "segmentPool";
            public static final String RANK_GROUP            = "rankGroup";
            public static final String EXTENT_TYPE           = "segmentType";
            public static final String NUMBER_SEGMENTS       = "numberSegments";
            public static final String RAID_TYPE             = "raidType";
            public static final String ARRAYS                = "arrays";
            public static final String NUMBER_WIDE_ARRAYS    = "numberWideArrays";
            public static final String NUMBER_NARROW_ARRAYS  = "numberNarrowArrays";
            public static final String TRACK_SIZE            = "trackSize";
            public static final String STRIP_SIZE            = "stripSize";
            public static final String STRIDE_SIZE           = "strideSize";
            public static final String SEGMENT_SIZE          = "segmentSize";
            public static final String DATA_STATE            = "dataState";
            public static final String CONFIGURATION_STATE   = "configurationState";
            public static final String CREATION_DATE         = "creationDate";
            public static final String ERROR_CODE            = "errorCode";
        }

        interface RsrcAct

        {
            /**
             * Only queryExtentUsage and queryLogicalVolumes are handled by convertQueryAction. The
             * other names have argument builders below.
             */
            public static final String ASSIGN_RANKS          = "assign";        
            public static final String UNASSIGN_RANKS        = "unassign";      
            public static final String RESERVE_RANKS         = "reserve";       
            public static final String RELEASE_RANKS         = "release";       
            public static final String QUERY_EXTENT_USAGE    = "queryExtentUsage"; 
            public static final String QUERY_LOGICAL_VOLUMES = "queryLogicalVolumes"; 
        }
    }

    /**
     * Logger to use.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIRankConverter.class);
    
    
    /**
     *  
     * Converts an <code>NIRank</code>
     * to an array of <code>McAttribute</code>'s for use by 
     * <code>ResourceCreateBean(String[], CtStructuredData)</code>.
     *
     * @param  resource  The <code>NIRank</code>
     * 	to convert.
     *
     * @return  The <code>McAttribute</code>[]
     * 	for <code>resource</code>.
     *
     * @exception  NIServerException  If the <code>McAttribute</code>[]
     * 	could not be created.
     */
    public McAttribute[] toMcAttributes_forCreate(NIResource resource) throws NIServerException

    {
        NIRank rank       = (NIRank)resource;
        // Only the arrays and the extent type are sent on create. The rest of the rank comes from
        // the server.
        McAttribute[] attrs = new McAttribute[2];
        
        attrs[0] = new McAttribute(NIRankConverter.Constants.Attr.ARRAYS, 0, NItoMcConverter.arraysFromRank(rank));
        attrs[1] = new McAttribute(NIRankConverter.Constants.Attr.EXTENT_TYPE, 0, NItoMcConverter.fromExtentType(rank.getExtentType()));
        
        return attrs;
    }
    

    /**
     * 
     * Converts an array of <code>McAttribute</code>'s read from the server to an instance of
     * <code>NIRank</code>.
     * 
     * @param attrs = 	The array of <code>McAttribute</code>'s to convert.
     *
     * @return The resulting <code>NIRank</code>.
     */
    public NIResource toResource(McAttribute[] attrs) throws NIServerException

    {
        // A null array is logged and reported as NIServerException code 1 before any lookup is
        // tried.
        if (attrs == null)
		{
        	logger.error("Attributes were null while querying the NIRank.");
            throw new NIServerException((short) 1, "Attributes were null while querying the NIRank.");
		}       
                
        // Attributes are keyed by name, so a repeated name keeps its last value. Hashtable rejects
        // null keys and values, so an attribute with a null name or value throws
        // NullPointerException here.
        Hashtable attrTable = new Hashtable();
        for (int ix = 0; ix < attrs.length; ix++)
		{
            attrTable.put(attrs[ix].getName(), attrs[ix].getValue());
		}
        
                     
        // An attribute the server did not send comes back from get as null and is passed on as
        // null to the converter.
        NIRankID id 				= NIfromMcConverter.toRankID((CtDataType) attrTable.get(Constants.Attr.SFI_MTMS), (CtDataType) attrTable.get(Constants.Attr.RANK));		
        // The MTMS value is reused for the rank, array and extent pool identifiers, so all three
        // name the same storage image.
        NIArrayID[] arrays 			= NIfromMcConverter.toArrayIDArray((CtDataType) attrTable.get(Constants.Attr.SFI_MTMS), (CtArray) attrTable.get(Constants.Attr.ARRAYS));		
        NIExtentType extentType 	= NIfromMcConverter.toExtentType((CtDataType) attrTable.get(Constants.Attr.EXTENT_TYPE));		
        NIExtentPoolID extentPool 	= NIfromMcConverter.toExtentPoolID((CtDataType) attrTable.get(Constants.Attr.SFI_MTMS), (CtDataType) attrTable.get(Constants.Attr.EXTENT_POOL));
        String serialNumber 		= NIfromMcConverter.toString((CtDataType) attrTable.get(Constants.Attr.SERIAL_NUMBER));		
        boolean virtualRank 		= NIfromMcConverter.toBoolean((CtDataType) attrTable.get(Constants.Attr.VIRTUAL_RANK));		
        int rankGroup 				= NIfromMcConverter.toInteger((CtDataType) attrTable.get(Constants.Attr.RANK_GROUP));		
        NIRaidType raidType 		= NIfromMcConverter.toRaidType((CtDataType) attrTable.get(Constants.Attr.RAID_TYPE));		
        long wideArrays 			= NIfromMcConverter.toLong((CtDataType) attrTable.get(Constants.Attr.NUMBER_WIDE_ARRAYS));		
        long narrowArrays 			= NIfromMcConverter.toLong((CtDataType) attrTable.get(Constants.Attr.NUMBER_NARROW_ARRAYS));		
        long trackSize 				= NIfromMcConverter.toLong((CtDataType) attrTable.get(Constants.Attr.TRACK_SIZE));		
        long stripSize				= NIfromMcConverter.toLong((CtDataType) attrTable.get(Constants.Attr.STRIP_SIZE));		
        long strideSize 			= NIfromMcConverter.toLong((CtDataType) attrTable.get(Constants.Attr.STRIDE_SIZE));		
        long segmentSize 			= NIfromMcConverter.toLong((CtDataType) attrTable.get(Constants.Attr.SEGMENT_SIZE));		
        int dataState 				= NIfromMcConverter.toInteger((CtDataType) attrTable.get(Constants.Attr.DATA_STATE));		
        int configurationState		= NIfromMcConverter.toInteger((CtDataType) attrTable.get(Constants.Attr.CONFIGURATION_STATE));		
        long numberSegments			= NIfromMcConverter.toLong((CtDataType) attrTable.get(Constants.Attr.NUMBER_SEGMENTS));		
        // The error code arrives as a hex string and is parsed to a long.
        long errorCode				= NIfromMcConverter.toLongfromHexString((CtDataType) attrTable.get(Constants.Attr.ERROR_CODE));
        
   
        	NIRank rank = new NIRankImpl(id, arrays, extentType, extentPool, 
        			serialNumber, rankGroup, raidType, wideArrays, 
        			narrowArrays, trackSize, stripSize, strideSize, 
        			segmentSize, dataState, configurationState,
        			numberSegments);	
        // This cast always succeeds because rank was just built as NIRankImpl. The error code is
        // set here because the constructor takes no error code.
        NIRankImpl rimpl = (NIRankImpl) rank;
        rimpl.setErrorCode(errorCode);
        return rank;
    }


    /**
     * 
     * Converts an array of <code>McAttribute</code>'s read from the server to an instance of
     * <code>NIRankID</code>.
     * 
     * @param attrs = 	The array of <code>McAttribute</code>'s to convert.
     *
     * @return The resulting <code>NIRankID</code>.
     */
    public NIResourceID toResourceID(McAttribute[] attrs) throws NIServerException

    {
        // This method has no null check, so a null array throws NullPointerException in the loop.
        Hashtable attrTable = new Hashtable();
        for (int ix = 0; ix < attrs.length; ix++)
		{
            attrTable.put(attrs[ix].getName(), attrs[ix].getValue());
		}
                  
        // Only MTMS and rank number are needed, so other attributes are collected but never read.
        NIRankID rid = NIfromMcConverter.toRankID((CtDataType) attrTable.get(Constants.Attr.SFI_MTMS), (CtDataType) attrTable.get(Constants.Attr.RANK));		
    
        return rid;
    }

    

    /**
     *  
     * Returns the persistent view selection string for <code>NIRank</code>.
     *
     * @return the persistent view selection string for <code>NIRank</code>.
     */
    public String toSelectString(NIResourceID id) throws NIServerException
	{
    	// Only the rank number is used. For rank 5 the selection is "rank==5". A non-NIRankID id
    	// throws ClassCastException.
    	StringBuffer selectString = new StringBuffer();
    	
    	selectString.append(Constants.Attr.RANK);
    	selectString.append("==");
    	selectString.append(((NIRankID) id).getRankNumber());
    	
    	return selectString.toString();
	}
    

    /**
     *  
     * Converts an <code>NIExtentPool</code>
     * to a <code>CtStructuredData</code> to use as an argument to the assign action.
     *
     * @param  pool  The <code>NIExtentPool</code>.
     *
     * @return  The <code>CtStructuredData</code>.
     */
    public CtStructuredData toAssignAction(NIExtentPool pool)

    {
        NIExtentPoolID poolID       = (NIExtentPoolID)pool.getID();
        // The assign argument is one Int32 holding the target pool number. Extent pool 3 gives a
        // structure with the single element 3.
        CtStructuredData actionInfo = new CtStructuredData(new CtDataType[]{new CtInt32(poolID.getExtentPoolNumber())});
        return actionInfo;
    }


    /**
     *  
     * Returns the argument for the unassign action; none is needed.
     *
     * @return  <code>null</code>.
     */
    public CtStructuredData toUnassignAction()

    {
        // A null argument means the action is invoked with no input. The reserve, release and
        // query builders below follow the same rule.
        return null;
    }


    /**
     *  
     * Returns the argument for the reserve action; none is needed.
     *
     * @return  <code>null</code>.
     */
    public CtStructuredData toReserveAction()

    {
        return null;
    }


    /**
     *  
     * Returns the argument for the release action; none is needed.
     *
     * @return  <code>null</code>.
     */
    public CtStructuredData toReleaseAction()
    
    {
        return null;
    }


    /**
     *  
     * Returns the argument for the queryExtentUsage action; none is needed.
     *
     * @return  <code>null</code>.
     */
    public CtStructuredData toQueryExtentUsageAction()
    
    {
        return null;
    }


    /**
     *  
     * Returns the argument for the queryLogicalVolumes action; none is needed.
     *
     * @return  <code>null</code>.
     */
    public CtStructuredData toQueryVolumesAction()
    
    {
        return null;
    }
    

    /**
     *  
     * Converts an array of <code>McActionRsp</code>'s
     * to an <code>NIResult</code>.
     *
     * @param  action    The name of the action
     * 	to which <code>rsps</code> is the response.
     * @param  rsps      The <code>McActionRsp</code>[]
     * 	to convert.
     * @param  ssid      The <code>NIESSID</code> to use
     * 	for identifiers in the result.
     *
     * @return  The <code>NIResult</code> for
     * 	<code>rsps</code>, or <code>null</code> if the action is not handled.
     *
     * @exception  NIServerException  If the <code>McActionRsp</code>[]
     * 	could not be converted to an
     * 	<code>NIResult</code>.
     */
	public NIResult convertQueryAction(String action, McActionRsp[] rsps, NIESSID ssid) throws NIServerException
    {
        NIResult result = null;
        // An unknown action yields null, not an exception. A null action throws
        // NullPointerException.
        if (action.equals(Constants.RsrcAct.QUERY_EXTENT_USAGE))
            result = fromQueryExtentUsageAction(rsps, ssid);
        else if (action.equals(Constants.RsrcAct.QUERY_LOGICAL_VOLUMES))
            result = fromQueryVolumesAction(rsps, ssid);
        
        return result;
    }
        
    /**
     *  
     * Converts an array of <code>McActionRsp</code>'s to an
     * <code>NIExtentUsageResult</code>.
     *
     * @param  rsps      The <code>McActionRsp</code>[]
     * 	to be converted.
     * @param  ssid      The <code>NIESSID</code>
     * 	to use for <code>NIRankID</code>'s and
     * 	<code>NIExtentPoolID</code>'s in the result.
     *
     * @return  The <code>NIExtentUsageResult</code>
     * 	for <code>rsps</code>.
     *
     * @exception  NIServerException  If the
     * 	<code>McActionRsp</code>[] cannot be converted
     * 	to an <code>NIExtentUsageResult</code>.
     */
    private NIExtentUsageResult fromQueryExtentUsageAction(McActionRsp[] rsps, NIESSID ssid) throws NIServerException
    {
        // There is one response for the one resource in the query.
        // It should contain only one structured data with the values.
        CtStructuredData data = rsps[0].getData()[0];
        // Only the first data item of the first response is read. An empty response array, or one
        // with no data, throws ArrayIndexOutOfBoundsException rather than NIServerException.
        int max_index = data.getElementCount();
        int limit = 0;
        int free = 0;
        int alloc = 0;
        int reserved = 0;
        NIExtentPoolID extentPoolID = null;
        NIRankID rankID = null;
        NIExtentType extentType = null;
        int volumeCount = 0;
        //fill in the information from the response
        for (int loc = 0; loc < max_index; loc++)
        {
            // A failing getData call is logged and rethrown as NIServerException code 1 naming the
            // element index, so the caller sees which position failed.
            CtDataType element = null;
            try
            {
                element = data.getData(loc);
            }
            catch(Exception e)
            {
                logger.error("Caught exception from CtStructuredData.getData(int) on element " + loc + ".");
                logger.throwable(e);
                throw new NIServerException((short)1, "Caught exception from CtStructuredData.getData(int) on element " + loc + ".");
            }
            // Elements are matched by position: 0 rank number, 1 extent pool number, 2 extent
            // type, 3 limit, 4 free, 5 allocated, 6 reserved. Elements past 6 are ignored. If
            // fewer come back, the counts stay 0 and the identifiers and extent type stay null.
            switch(loc)
            {
                case 0:
                	rankID = new NIRankID(ssid, NIfromMcConverter.toInteger(element));
                    break;
                case 1:
                	extentPoolID = new NIExtentPoolID(ssid, NIfromMcConverter.toInteger(element));
                    break;
                case 2:
                	extentType = NIfromMcConverter.toExtentType(element);
                    break;
                case 3:
                	limit = NIfromMcConverter.toInteger(element);
                    break;
                case 4:
                	free = NIfromMcConverter.toInteger(element);
                    break;
                case 5:
                	alloc = NIfromMcConverter.toInteger(element);
                    break;
                case 6:
                	reserved = NIfromMcConverter.toInteger(element);
                    break;
            }
        }
        // The constructor takes free before limit, unlike the element order above, so keep this
        // argument order when either side changes.
        NIExtentUsageResult result = new NIExtentUsageResultImpl(
        		true, 
                0, 
                free, 
                limit, 
                alloc, 
                reserved, 
                extentPoolID, 
                rankID, 
                extentType, 
                volumeCount);
        return result;
    }
    
    /**
     *  
     * Converts an array of <code>McActionRsp</code>'s to an
     * <code>NIConfigQueryResult</code>.
     *
     * @param  rsps      The <code>McActionRsp</code>[]
     * 	to be converted.
     * @param  ssid      The <code>NIESSID</code>
     * 	to use for the volume mask.
     *
     * @return  The <code>NIConfigQueryResult</code>
     * 	for <code>rsps</code>.
     *
     * @exception  NIServerException  If the
     * 	<code>McActionRsp</code>[] cannot be converted
     * 	to an <code>NIConfigQueryResult</code>.
     */
	private NIConfigQueryResult fromQueryVolumesAction(McActionRsp[] rsps, NIESSID ssid) throws NIServerException
    {
    	
        // As with extent usage, only the first data item of the first response is used, and an
        // empty array throws ArrayIndexOutOfBoundsException.
        CtStructuredData data = rsps[0].getData()[0];
        // the volume mask is element 4 of the response
        int object_loc = 4;
        CtDataType element = null;
        try
        {
            element = data.getData(object_loc);
        }
        catch(Exception e)
        {
            logger.error("Caught exception from CtStructuredData.getData(int) on element " + object_loc + ".");
            logger.throwable(e);
            throw new NIServerException((short)1, "Caught exception from CtStructuredData.getData(int) on element " + object_loc + ".");
        }
        // convert the volume mask and take its volumes
        Vector volumes = NIfromMcConverter.toVolumeMask(element,new CtString(ssid.toString()),NIVolumeGroupTypeCopyServices.Option).getVolumesInVolumeGroup();
        
        NIConfigQueryResult result = new NIConfigQueryResultImpl(volumes,true,0);
        
        return result;    			
    }
    
}
