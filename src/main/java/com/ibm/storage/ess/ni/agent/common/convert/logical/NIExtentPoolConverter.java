package com.ibm.storage.ess.ni.agent.common.convert.logical;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.results.NIExtentAvailabilityResultImpl;

import java.util.Hashtable;

/**
 * The NIExtentPoolConverter is responsible for converting the
 * NIExtentPool resource.
 */
public class NIExtentPoolConverter
    implements NIResourceConverter, NIResourceModificationConverter,
               NIResourceCreationConverter, NIResourceQueryActionConverter
{
  /** Handle to external tracer */
  private static final Logger logger =
      NILoggerFactory.getLogger(NIExtentPoolConverter.class);


  /**
   * Constructor
   */
  public NIExtentPoolConverter()
  {
  }

  /**
   * toMcAttributes_forCreate -
   * <p>
   * This method converts all of the modifiable
   * attributes of an NIResource into the attributes
   * required to create an RMC resource for the NIResourcce.
   * <p>
   * @param rsrc the user level resource to convert
   * <p>
   * @return the converted RMC attributes
   * <p>
   * @throws NIServerException on any error
   */
  public McAttribute[] toMcAttributes_forCreate(NIResource rsrc)
  throws NIServerException
  {
    // A resource of another type throws ClassCastException here, not NIServerException.
    NIExtentPool extentPool = (NIExtentPool) rsrc;
    // Create sends six attributes, adding rank group and extent type to the four that modify also
    // sends. The array size must match the highest index written.
    McAttribute[] attrs = new McAttribute[6];

    attrs[0] =
        new McAttribute(Constants.Attr.USER_NAME, 0,
            NItoMcConverter.fromString(extentPool.getUserName()));
    attrs[1] =
        new McAttribute(Constants.Attr.RANK_GROUP, 0,
            NItoMcConverter.fromInt(extentPool.getRankGroup()));
    attrs[2] =
        new McAttribute(Constants.Attr.EXTENT_TYPE, 0,
            NItoMcConverter.fromExtentType(extentPool.getExtentType()));
    attrs[3] =
        new McAttribute(Constants.Attr.EXTENT_LIMIT_ENABLED, 0,
            NItoMcConverter.fromBoolean(extentPool.isExtentLimitEnabled()));
    attrs[4] =
        new McAttribute(Constants.Attr.EXTENT_LIMIT, 0,
            NItoMcConverter.fromPercentage(extentPool.getExtentLimit()));
    attrs[5] =
        new McAttribute(Constants.Attr.EXTENT_THRESHOLD, 0,
            NItoMcConverter.fromPercentage(extentPool.getExtentThreshold()));       

    return attrs;
  }

  /**
   * toMcAttributes_forModify -
   * <p>
   * This method converts all of the modifiable
   * attributes of an NIResource into the attributes
   * required to modify an RMC resource for the NIResourcce.
   * <p>
   * @param rsrc the modified user level resource to convert
   * <p>
   * @return the converted RMC attributes
   * <p>
   * @throws NIServerException on any error
   */
  public McAttribute[] toMcAttributes_forModify(NIResource rsrc)
  throws NIServerException
  {
    NIExtentPool extentPool = (NIExtentPool) rsrc;
    
    // Modify sends only these four attributes. Rank group and extent type are set only by
    // toMcAttributes_forCreate and are never sent on modify.
    McAttribute[] attrs = new McAttribute[4];
    
    attrs[0] =
      new McAttribute(Constants.Attr.USER_NAME, 0,
          NItoMcConverter.fromString(extentPool.getUserName()));
    attrs[1] =
        new McAttribute(Constants.Attr.EXTENT_LIMIT_ENABLED, 0,
            NItoMcConverter.fromBoolean(extentPool.isExtentLimitEnabled()));
    attrs[2] =
        new McAttribute(Constants.Attr.EXTENT_LIMIT, 0,
            NItoMcConverter.fromPercentage(extentPool.getExtentLimit()));
    attrs[3] =
        new McAttribute(Constants.Attr.EXTENT_THRESHOLD, 0,
            NItoMcConverter.fromPercentage(extentPool.getExtentThreshold()));

    return attrs;
  }

  /**
   * toResource -
   * <p>
   * This method converts the full attributes
   * set, as returned from RMC, into an NIResource.
   * <p>
   * @param attrs the set of attributes to convert
   * <p>
   * @return a converted NIResource from the input attributes
   * <p>
   * @throws NIServerException on any error
   */
  public NIResource toResource(McAttribute[] attrs)
  throws NIServerException
  {
    // An empty array passes this check, and every lookup below then gets null.
    if (attrs == null) {
      String errorMsg = "Attributes were null while querying the NIExtentPool.";
      logger.error(errorMsg);
      throw new NIServerException(1, errorMsg);
    }

    //  Build hash table of attributes
    Hashtable attrTable = new Hashtable();
    // Hashtable.put throws NullPointerException for a null name or value. If a name repeats, the
    // later value overwrites the earlier one.
    for (int i = 0; i < attrs.length; i++)
    {
      attrTable.put(attrs[i].getName(), attrs[i].getValue());
    }

    //  Pull out specific attributes
    //  Identifiers
    NIExtentPoolID extentPoolID =
      NIfromMcConverter.toExtentPoolID((CtDataType)
                                      attrTable.get(Constants.Attr.SFI_MTMS),
                                      (CtDataType)
                                      attrTable.get(Constants.Attr.EXTENT_POOL_ID));
    int rankGroup =
      NIfromMcConverter.toInteger((CtDataType)
                                  attrTable.get(Constants.Attr.RANK_GROUP));
    NIExtentType extentType =
      NIfromMcConverter.toExtentType((CtDataType)
                                     attrTable.get(Constants.Attr.EXTENT_TYPE));
    //  Modifiable
    String userName =
      NIfromMcConverter.toString((CtDataType)
                                 attrTable.get(Constants.Attr.USER_NAME));
    //  Read-only
    int numRanks =
      NIfromMcConverter.toInteger((CtDataType)
                                  attrTable.get(Constants.Attr.NUMBER_RANKS));
    int numLogVols =
      NIfromMcConverter.toInteger((CtDataType)
                                  attrTable.get(Constants.Attr.NUMBER_LOGICAL_VOLUMES));
    long numExtents =
      NIfromMcConverter.toLong((CtDataType)
                               attrTable.get(Constants.Attr.NUMBER_EXTENTS));
    boolean extentLimitEnabled =
      NIfromMcConverter.toBoolean((CtDataType)
                                  attrTable.get(Constants.Attr.EXTENT_LIMIT_ENABLED));
    float extentLimit =
      NIfromMcConverter.toPercentage((CtDataType)
                                     attrTable.get(Constants.Attr.EXTENT_LIMIT));
    float extentThreshold =
      NIfromMcConverter.toPercentage((CtDataType)
                                     attrTable.get(Constants.Attr.EXTENT_THRESHOLD));

    int status = NIfromMcConverter.toInteger((CtDataType)
                                             attrTable.get(Constants.Attr.EXTENT_STATUS));
    // The constructor arguments are positional, and rankGroup and extentType come before userName.
    // Keep this order when adding fields.
    NIExtentPool extentPool =
      new NIExtentPoolImpl(extentPoolID, rankGroup,  extentType, userName,
      numRanks, numLogVols, numExtents, extentLimitEnabled, extentLimit,
      extentThreshold, status);

    return extentPool;
  }

  /**
   * toResourceID -
   * <p>
   * This method converts the set of attributes identifying
   * this particular resource in the overall resource set.
   * <p>
   * @param attrs the set of attributes to identifier the resource
   * <p>
   * @return a resource ID identify the resource
   * <p>
   * @throws NIServerException on any error
   */
  public NIResourceID toResourceID(McAttribute[] attrs)
  throws NIServerException
  {
    //  Build hash table of attributes
    Hashtable attrTable = new Hashtable();
    // attrs must not be null here; a null array throws NullPointerException at attrs.length.
    for (int i = 0; i < attrs.length; i++)
    {
      attrTable.put(attrs[i].getName(), attrs[i].getValue());
    }

    //  Pull out specific attributes
    NIExtentPoolID extentPoolID =
      NIfromMcConverter.toExtentPoolID((CtDataType)
                                      attrTable.get(Constants.Attr.SFI_MTMS),
                                      (CtDataType)
                                      attrTable.get(Constants.Attr.EXTENT_POOL_ID));
    return extentPoolID;
  }

  /**
   * toSelectString -
   * <p>
   * This method converts the set of attributes identifying
   * this particular resource in the overall resource set.
   * It constructs a key on which a resource can be selected.
   * <p>
   * @param rID the NIResourceID on which to select from
   * <p>
   * @return a select string with which a particular resource
   * can be identified in a set.
   * <p>
   * @throws NIServerException on any error
   */
  public String toSelectString(NIResourceID rID)
  throws NIServerException
  {
    // The select uses only the pool number, unquoted, so pool number 3 gives segmentPool==3. The
    // storage facility image is not part of the key.
    StringBuffer selectString = new StringBuffer();
    selectString.append(Constants.Attr.EXTENT_POOL_ID);
    selectString.append("==");
    selectString.append(((NIExtentPoolID)rID).getExtentPoolNumber());
    return selectString.toString();
  }

  /**
   * convertQueryAction -
   * <p>
   * This method converts a set of RMC results from a restricted
   * set of server queries into a result for a specific action on
   * an NIResource
   * <p>
   * @param action the name of the action for which a result is being created
   * @param actRsps the set of RMC action responses from which an NIResult
   * will be generated
   * @param id the id for the ESS Network Interface Server
   * <p>
   * @return the user level NIResult object converted from the RMC responses,
   * or null if the action is not recognized
   * <p>
   * @throws NIServerException on any error
   */
  public NIResult convertQueryAction(String action, McActionRsp[] actRsps, NIESSID id)
  throws NIServerException
  {
    NIExtentAvailabilityResult result = null;

    // action must not be null. Matching is exact and case-sensitive, and any other action returns
    // null.
    if (action.equals(Constants.RsrcAct.QUERY_EXTENT_AVAILABLILITY))
    {
      result =
        fromQueryExtentAvailabilityAction(actRsps, id);
    }

    return result;
  }

  /**
   * fromQueryExtentAvailabilityAction -
   * <p>
   * This method converts a set of RMC results from a restricted
   * set of server queries into a result for a query on an NIExtentAvailability
   * object
   * <p>
   * @param actRsps the set of RMC action responses from which an
   * NIExtentAvailabilityResult will be generated
   * @param ID the storage facility image on which the extent availibility
   * information was retrieved.
   * <p>
   * @return the resulting NIExtentAvailability
   * <p>
   * @throws NIServerException on any error
   */
  private NIExtentAvailabilityResult
      fromQueryExtentAvailabilityAction(McActionRsp[] actRsps, NIESSID ID)
  throws NIServerException
  {
    NIExtentAvailabilityResult result = null;

    // variables to hold converted attributes
    NIExtentPoolID poolID = null;
    boolean enabled = false;
    int datarank = 0;
    int logicalVolumes = 0;
    int extents = 0;
    float percent = 0;
    float percentBX = 0;
    int rankGroup0 = 0;
    int rankGroup1 = 0;
    int storageType0 = 0;
    int storageType1 = 0;
    int slowTier = 0;



    // Only the first action response is converted
    // convert MC structured data to NI
    CtStructuredData data = actRsps[0].getData()[0];
    CtDataType temp = null;

    // Elements are decoded by position, so the response layout is fixed: 0 pool number, 1 enabled
    // flag, 2 data ranks, 3 logical volumes, 4 extents, 5 and 6 the two percentages, 7 and 8 the
    // two rank groups, 9 and 10 the two storage types, 11 the slow tier. Elements past index 11
    // are ignored. If fewer arrive, the remaining fields keep their initial values, so poolID can
    // stay null and counts stay 0.
    for (int i=0; i<data.getElementCount(); i++)
    {
      // A failure on any element aborts the whole conversion. The original exception is logged,
      // and an NIServerException naming the element index is thrown instead.
      try
      {
        temp = data.getData(i);
      }
      catch (Exception e)
      {
        String errorMsg;
        errorMsg = "Caught exception from CtStructuredData.getData(int) on element "+i+".";
        logger.error(errorMsg);
        logger.throwable(e);
        throw new NIServerException(1, errorMsg);
      }
      switch(i)
      {
        case 0: //first parameter
          // The pool ID pairs the facility image ID passed in by the caller with the pool number
          // from the response. The image identity is not read from the data.
          poolID = new NIExtentPoolID(ID,NIfromMcConverter.toInteger(temp));
          break;
        case 1: //second parameter
          enabled = NIfromMcConverter.toBoolean(temp);
          break;
        case 2: //third parameter
          datarank = NIfromMcConverter.toInteger(temp);
          break;
        case 3: //fourth parameter
          logicalVolumes = NIfromMcConverter.toInteger(temp);
          break;
        case 4: //fifth parameter
          // Extents are read as an int here, while toResource reads the pool's extent count as a
          // long.
          extents = NIfromMcConverter.toInteger(temp);
          break;
        case 5: //sixth parameter
          // The percentage arrives as an integer and is widened to float, so 80 becomes 80.0f and
          // no fractional part can be carried. toResource instead reads its percentages through
          // toPercentage.
          percent = (float)NIfromMcConverter.toInteger(temp);
          break;
        case 6: //seventh parameter
          percentBX = (float)NIfromMcConverter.toInteger(temp);
          break;
        case 7: //eighth parameter
          rankGroup0 = NIfromMcConverter.toInteger(temp);
          break;
        case 8: //ninth parameter
          rankGroup1 = NIfromMcConverter.toInteger(temp);
          break;
        case 9: //tenth parameter
          storageType0 = NIfromMcConverter.toInteger(temp);
          break;
        case 10: //eleventh parameter
          storageType1 = NIfromMcConverter.toInteger(temp);
          break;
        case 11: //twelfth parameter
          slowTier = NIfromMcConverter.toInteger(temp);
          break;
        default:
          break;
      }
    }

    result = new NIExtentAvailabilityResultImpl(true, 0L, poolID,enabled,datarank,logicalVolumes,
        extents,percent, percentBX, rankGroup0, rankGroup1,storageType0,storageType1,slowTier);

    return result;
  }


  /**
   * toQueryExtentAvailabilityAction -
   * <p>
   * No parameters are converted for this action.
   * <p>
   * @return always null
   */
  public CtStructuredData toQueryExtentAvailabilityAction()
  {
    // Returns null because this action takes no input parameters.
    return null;
  }

  /**
   * Internal interface listing all of the RMC Attributes, Resource
   * Actions and class name for this resource.
   */
  public interface Constants
  {
     /**
      * Attribute and class names are the RMC names, which say "segment" where the Java names say
      * "extent". Renaming a value breaks attribute lookup and select strings.
      */
     public static final String CLASS_NAME = "IBM.EssSegmentPool";


    /**
     * Internal interface for all Attributes for this
     * resource.
     */
    public interface Attr 
    {
      //  Identifiers
      public static final String SFI_MTMS  = "storageFacilityImageMTMS";
      public static final String EXTENT_POOL_ID = "segmentPool";
      public static final String USER_NAME = "userName";
      public static final String RANK_GROUP = "rankGroup";
      public static final String NUMBER_RANKS = "numberRanks";
      public static final String NUMBER_LOGICAL_VOLUMES = "numberLogicalVolumes";
      public static final String EXTENT_TYPE = "segmentType";
      public static final String NUMBER_EXTENTS = "numberSegments";
      public static final String EXTENT_LIMIT_ENABLED = "segmentLimitEnabled";
      public static final String EXTENT_LIMIT = "segmentLimit";
      public static final String EXTENT_THRESHOLD = "segmentThreshold";
      public static final String EXTENT_STATUS = "status";
      public static final String VIRTUAL_EXTENT_LIMIT_ENABLED = "virtualSegmentLimitEnabled";
      public static final String VIRTUAL_EXTENT_LIMIT = "virtualSegmentLimit";
      public static final String VIRTUAL_EXTENT_THRESHOLD = "virtualSegmentThreshold";

    }
    
    /**
     * Internal interface for all Resource Actions for this
     * resource.
     */
    public interface RsrcAct {
      
      public static final String QUERY_EXTENT_AVAILABLILITY = "queryExtentAvailability";
    }

  }

}
