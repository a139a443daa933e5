package com.ibm.storage.ess.ni.agent.common.convert.logical;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.resource.NILSSImpl;

import java.util.Hashtable;

/**
 * The NILSSConverter is responsible for converting the
 * NILSS resource.
 */
public class NILSSConverter
implements NIResourceConverter, NIResourceModificationConverter, 
NIResourceCreationConverter, NIResourceQueryActionConverter
{
  /** Handle to external tracer */
  private static final Logger logger =
    NILoggerFactory.getLogger(NILSSConverter.class);
  /** The # of resource attributes modifiable in a CKD environment **/
  private static final int NUM_CKD_MODIFIABLE_ATTRS = 7;
  /** The # of resource attributes modifiable in a FB environment **/
  private static final int NUM_FB_MODIFIABLE_ATTRS = 5;

  /**
   * Constructor
   */
  public NILSSConverter()
  {
  }

  /**
   * toMcAttributes_forCreate -
   * <p>
   * This method converts all of the modifiable
   * attributes of an NIResource into the attributes
   * required to create an RMC resource for the NIResource.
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
    NILSS lss = (NILSS) rsrc;
    McAttribute[] attrs = new McAttribute[4];

    // The LSS number is written with width 2 and the SSID with width 4. toSelectString uses the
    // same width-2 call, so the selected value matches the one written here.
    attrs[0] =
      new McAttribute(Constants.Attr.LSS, 0,
          NItoMcConverter.hexStringFromLong(((NILSSID) lss.getID()).getLSSNumber(), 2));
    attrs[1] =
      new McAttribute(Constants.Attr.DEVICE_TYPE, 0,
          NItoMcConverter.fromDeviceType(lss.getDeviceType()));
    attrs[2] =
      new McAttribute(Constants.Attr.SSID, 0,
          NItoMcConverter.hexStringFromLong(lss.getSSID(), 4));
    // Create always sends the CKD base type, whatever the device type. Modify sends it only in the
    // CKD case.
    attrs[3] =
      new McAttribute(Constants.Attr.CKD_BASE, 0,
          NItoMcConverter.fromCuBaseType(lss.getCUBaseType()));
    return attrs;
  }

  /**
   * toMcAttributes_forModify -
   * <p>
   * This method converts all of the modifiable
   * attributes of an NIResource into the attributes
   * required to modify an RMC resource for the NIResource.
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
    NILSS lss = (NILSS) rsrc;
    
    // Only NIDeviceTypeCKD selects the CKD layout. Any other type, and a null device type, takes
    // the 5-attribute path.
    boolean isCKDEnv  = lss.getDeviceType() instanceof NIDeviceTypeCKD;
    McAttribute[] attrs = null;
    //  If the NILSS deviceType is CKD, alloc a 7 attr buf, 
    //    else alloc a 5 attr buf
    if(isCKDEnv)
      attrs = new McAttribute[NUM_CKD_MODIFIABLE_ATTRS];
    else
      attrs = new McAttribute[NUM_FB_MODIFIABLE_ATTRS];

    int ii = 0;

    //  If we are in a CKD Environment
    //    then add 2 attrs
    if(isCKDEnv) {
      // The SSID and CKD base type are modified only for CKD device types. For any other device
      // type they are left unchanged.
      attrs[ii++] =
        new McAttribute(Constants.Attr.SSID, 0,
            NItoMcConverter.hexStringFromLong(lss.getSSID(), 4));
      attrs[ii++] =
        new McAttribute(Constants.Attr.CKD_BASE, 0,
            NItoMcConverter.fromCuBaseType(lss.getCUBaseType()));
    }
    //  Add 5 common attributes
    attrs[ii++] =
        new McAttribute(Constants.Attr.CC_TIMEOUT, 0,
            NItoMcConverter.fromInt(lss.getCCTimeout()));
    attrs[ii++] =
        new McAttribute(Constants.Attr.XRC_TIMEOUT, 0,
            NItoMcConverter.fromInt(lss.getXRCTimeout()));
    attrs[ii++] =
      new McAttribute(Constants.Attr.CRITICAL_MODE_ENABLED, 0,
          NItoMcConverter.fromBoolean(lss.isCriticalModeEnabled()));
    attrs[ii++] =
        new McAttribute(Constants.Attr.ELB_ENABLED, 0,
            NItoMcConverter.fromBoolean(lss.isELBEnabled()));
    attrs[ii++] =
        new McAttribute(Constants.Attr.ELB_TIME, 0,
            NItoMcConverter.fromInt(lss.getELBActiveTime()));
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
    if (attrs == null) {
      String errorMsg = "Attributes were null while querying the NILSS.";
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
    NILSSID lssID =
      NIfromMcConverter.toLssId((CtDataType)
          attrTable.get(Constants.Attr.SFI_MTMS),
          (CtDataType)
          attrTable.get(Constants.Attr.LSS),
          (CtDataType)
          attrTable.get(Constants.Attr.SSID));
    NIDeviceType devType =
      NIfromMcConverter.toDeviceType((CtDataType)
          attrTable.get(Constants.Attr.DEVICE_TYPE));
    // The address group ID pairs the facility image with the addressGroup attribute.
    NIAddressGroupID addrGroupID =
      NIfromMcConverter.toAddressGroupID((CtDataType)
          attrTable.get(Constants.Attr.SFI_MTMS),
          (CtDataType)
          attrTable.get(Constants.Attr.ADDRESS_GROUP));
    int configureddisks =
      NIfromMcConverter.toInteger((CtDataType)
          attrTable.get(Constants.Attr.CONFIGURED_DISK));
    NICKDBaseCUType ckdBaseCUType =
      NIfromMcConverter.toCuBaseType((CtDataType)
          attrTable.get(Constants.Attr.CKD_BASE));
    boolean criticalModeEnabled =
      NIfromMcConverter.toBoolean((CtDataType)
          attrTable.get(Constants.Attr.CRITICAL_MODE_ENABLED));
    boolean extendedLongBusyEnabled =
      NIfromMcConverter.toBoolean((CtDataType)
          attrTable.get(Constants.Attr.ELB_ENABLED));
    int ccTimeout =
      NIfromMcConverter.toInteger((CtDataType)
          attrTable.get(Constants.Attr.CC_TIMEOUT));
    int xrcTimeout =
      NIfromMcConverter.toInteger((CtDataType)
          attrTable.get(Constants.Attr.XRC_TIMEOUT));
    int elbTimeout =
      NIfromMcConverter.toInteger((CtDataType)
          attrTable.get(Constants.Attr.ELB_TIME));
    // The arguments are positional, and elbTimeout comes before ccTimeout and xrcTimeout, unlike
    // the order they are read above. Swapping them would store the timeouts in the wrong fields
    // without any error.
    NILSS lss =
      new NILSSImpl(lssID,
          devType,
          addrGroupID,
          configureddisks,
          ckdBaseCUType,
          criticalModeEnabled, extendedLongBusyEnabled,
          elbTimeout,
          ccTimeout, xrcTimeout);

    return lss;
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
    // A null array is rejected here with NIServerException.
    if (attrs == null) {
      String errorMsg = "Attributes were null while querying the NILSS.";
      logger.error(errorMsg);
      throw new NIServerException(1, errorMsg);
    }

    //  Build hash table of attributes
    Hashtable attrTable = new Hashtable();
    for (int i = 0; i < attrs.length; i++)
    {
      attrTable.put(attrs[i].getName(), attrs[i].getValue());
    }

    //  Pull out specific attributes
    NILSSID lssID =
      NIfromMcConverter.toLssId((CtDataType)
          attrTable.get(Constants.Attr.SFI_MTMS),
          (CtDataType)
          attrTable.get(Constants.Attr.LSS),
          (CtDataType)
          attrTable.get(Constants.Attr.SSID));
    return lssID;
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
    StringBuffer selectString = new StringBuffer();
    selectString.append(Constants.Attr.LSS);
    selectString.append("==");
    selectString.append("\"");
    // The value is quoted and taken from getData() on the converted value, giving
    // logicalSubsystem=="…" with the width-2 form. Only the LSS number selects; the SSID and
    // facility image are not part of the key.
    selectString.append(NItoMcConverter.hexStringFromLong(((NILSSID)rID).getLSSNumber(), 2).getData());
    selectString.append("\"");
    return selectString.toString();
  }

  //  Builds a select string matching resources of the given device type.
  public String toSelectStringWithDeviceType(NIDeviceType devType)
  throws NIServerException
  {
    StringBuffer selectString = new StringBuffer();
    selectString.append(Constants.Attr.DEVICE_TYPE);
    selectString.append("==");
    selectString.append("\"");
    // Uses the same device type conversion as create, quoted, so the select compares against the
    // stored deviceType value.
    selectString.append(NItoMcConverter.fromDeviceType(devType).getData());
    selectString.append("\"");
    return selectString.toString();
  }

  /**
   * convertQueryAction -
   * <p>
   * No query actions are converted for this resource.
   * <p>
   * @param action the name of the action for which a result is being created
   * @param actRsps the set of RMC action responses
   * @param id the id for the ESS Network Interface Server
   * <p>
   * @return always null
   * <p>
   * @throws NIServerException on any error
   */
  public NIResult convertQueryAction(String action, McActionRsp[] actRsps, NIESSID id)
  throws NIServerException
  {
    // No actions are handled for this resource, so every call returns null whatever the action.
    return null;
  }

  /**
   * Internal interface listing all of the RMC Attributes, Resource
   * and Class Actions and class name for this resource.
   */
  public interface Constants
  {
    /**
     * This is the RMC class name. Changing it or any attribute name below breaks lookups and
     * select strings.
     */
    public static final String CLASS_NAME = "IBM.EssLogicalSubsystem";


    /**
     * Internal interface for all Attributes for this
     * resource.
     */
    public interface Attr {
      public static final String SFI_MTMS  = "storageFacilityImageMTMS";
      public static final String DEVICE_TYPE  = "deviceType";
      public static final String LSS_GROUP  = "lssGroup";
      public static final String ADDRESS_GROUP  = "addressGroup";
      public static final String LSS  = "logicalSubsystem";
      public static final String CKD_BASE  = "ckdBaseCUType";
      public static final String SSID = "subsystemIdentifier";
      public static final String CONFIGURED_DISK = "numberConfiguredDevices";
      public static final String ELB_ENABLED = "extendedLongBusyEnabled";
      public static final String CRITICAL_MODE_ENABLED = "criticalModeEnabled";
      public static final String CC_TIMEOUT = "ccSessionTimeout";
      public static final String XRC_TIMEOUT = "xrcSessionTimeout";
      public static final String ELB_TIME = "extendedLongBusyTime";
    }

    /**
     * Internal interface for all Class Actions for this
     * resource.
     */
    public interface ClassAct {
    }

    /**
     * Internal interface for all Resource Actions for this
     * resource.
     */
    public interface RsrcAct {
    }
  }
}
