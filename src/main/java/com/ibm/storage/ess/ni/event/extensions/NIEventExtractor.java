/*
 * Static helpers that decode raw event data into typed configuration values. The byte-level
 * methods read integers, longs, NUL-terminated strings and four-byte boolean flags from a byte
 * array at a caller-given offset. The mapping methods turn numeric or string codes into shared
 * Option constants or new state objects. For an unknown code they log an error and return null,
 * except power control mode, which falls back to an indeterminate option. The id methods pair a
 * number, or a hex string parsed to a number, with the owning ESS id.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3TPF;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUTypeBS2000;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIESSState;
import com.ibm.storage.ess.ni.option.config.NIESSStateFenced;
import com.ibm.storage.ess.ni.option.config.NIESSStateForcedQuiescing;
import com.ibm.storage.ess.ni.option.config.NIESSStateOffline;
import com.ibm.storage.ess.ni.option.config.NIESSStateOnline;
import com.ibm.storage.ess.ni.option.config.NIESSStateQuiescing;
import com.ibm.storage.ess.ni.option.config.NIESSStateQuiescingException;
import com.ibm.storage.ess.ni.option.config.NIESSStateResuming;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFCArbitratedLoop;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyUnknown;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRaidType10;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeIndetermined;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeLocal;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCAuto;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCManual;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduled;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduledAuto;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteS390PowerControl;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeCopyServices;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520All;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Mask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDMap;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;
import com.ibm.storage.ess.ni.util.NIMtmsParser;

public class NIEventExtractor implements NIEventExtractionConstants {
  
  static Class niEventExtractorClass;
  /**
   * Resolves this class by name during class initialisation, caches it in niEventExtractorClass
   * and uses it to obtain the shared logger for all mapping errors.
   */
  private static final Logger logger = NILoggerFactory.getLogger(niEventExtractorClass != null ? niEventExtractorClass : (niEventExtractorClass = classForName("com.ibm.storage.ess.ni.event.extensions.NIEventExtractor")));
  
  
  ///////////////////////////////////////////////////////////////////
  //                            Byte Level Extraction
  
  
  public static int extractInt(final byte[] byteArray, final int offset, final boolean bigEndian) {
    // Combines four bytes, most significant first when bigEndian is set. The 0xFF masks stop
    // negative bytes from sign-extending into higher bits. For example, bytes 00 00 01 02 give 258
    // in big-endian order and 0x02010000 in little-endian order. The top byte is not masked,
    // because shifting it by 24 drops its extension bits.
    if (bigEndian) {
      return   byteArray[offset    ]          << 24
             | (byteArray[offset + 1] & 0xFF) << 16
             | (byteArray[offset + 2] & 0xFF) << 8
             | (byteArray[offset + 3] & 0xFF);      
    }
    return   byteArray[offset + 3]          << 24
           | (byteArray[offset + 2] & 0xFF) << 16
           | (byteArray[offset + 1] & 0xFF) << 8
           | (byteArray[offset] & 0xFF);
  }
  
  
  /**
   * Works like extractInt over eight bytes. Each byte is widened to long before shifting, because
   * an int shift by 32 or more would wrap. Only the top byte skips the mask, since a 56-bit shift
   * pushes its sign bits out.
   */
  public static long extractLong(final byte[] byteArray, final int offset, final boolean bigEndian) {
    if (bigEndian) {
      return   (long) byteArray[offset    ]           << 56
             | (long) (byteArray[offset + 1] & 0xFF)  << 48
             | (long) (byteArray[offset + 2] & 0xFF)  << 40
             | (long) (byteArray[offset + 3] & 0xFF)  << 32
             | (long) (byteArray[offset + 4] & 0xFF)  << 24
             | (long) (byteArray[offset + 5] & 0xFF)  << 16
             | (long) (byteArray[offset + 6] & 0xFF)  << 8
             | (long) (byteArray[offset + 7] & 0xFF);
    }
    return   (long) byteArray[offset + 7]           << 56
           | (long) (byteArray[offset + 6] & 0xFF)  << 48
           | (long) (byteArray[offset + 5] & 0xFF)  << 40
           | (long) (byteArray[offset + 4] & 0xFF)  << 32
           | (long) (byteArray[offset + 3] & 0xFF)  << 24
           | (long) (byteArray[offset + 2] & 0xFF)  << 16
           | (long) (byteArray[offset + 1] & 0xFF)  << 8
           | (long) (byteArray[offset] & 0xFF);
  }
      
      
  
  /**
   * Scans at most size bytes for a zero byte and decodes only the bytes before it with the
   * platform default charset. For example, "AB" followed by a zero byte, with size 5, gives "AB".
   * A leading zero gives an empty string, and a field with no zero uses all size bytes.
   */
  public static String extractString(final byte[] byteArray,
                                     final int offset,
                                     final int size) {
    int strLen = 0;
    for (strLen = 0; strLen < size; strLen++) {
      if (byteArray[offset + strLen] == 0) { break; }
    }
    return new String(byteArray, offset, strLen);
  }
  
    
  /**
   * ORs the four bytes together, so the result is false only when all four are zero. Because of
   * this, byte order does not matter.
   */
  public static boolean extractBooleanZeroFalse(final byte[] byteArray, final int offset) {
    boolean result = true;
    final int tempInt = byteArray[offset] | byteArray[offset + 1] | byteArray[offset + 2] | byteArray[offset + 3];
    if (tempInt == 0) { result = false; }
    return result;
  }
  
  
  /**
   * Mirror of extractBooleanZeroFalse: all four bytes zero gives true, and any nonzero byte gives
   * false.
   */
  public static boolean extractBooleanZeroTrue(final byte[] byteArray, final int offset) {
    boolean result = false;
    final int tempInt = byteArray[offset] | byteArray[offset + 1] | byteArray[offset + 2] | byteArray[offset + 3];
    if (tempInt == 0) { result = true; }
    return result;
  }
  
  
  ///////////////////////////////////////////////////////////////////
  //                            Complex Object Extraction
  
  
  public static NIExtentType extractNIExtentType(final int serializedValue) {
    // Only codes 4 and 132 are recognised. Any other code is logged and gives null, which callers
    // must handle.
    NIExtentType result = null;
    if (serializedValue == 4) {
      result = NIExtentTypeFB.Option;
    } else if (serializedValue == 132) {
      result = NIExtentTypeCKD.Option;
    } else {
      logger.error("parsed invalid extent type ["+serializedValue+"]... returning null NIExtentType");
    }
    return result;
  }

  /**
   * Like the other id helpers, this one only pairs the number with the ESS id and does no range
   * check.
   */
  public static NIRankID extractNIRankID(final NIESSID essId, final int rankIdNumber) {
    NIRankID result = null;
    result = new NIRankID(essId, rankIdNumber);
    return result;
  }
  
  public static NIExtentPoolID extractNIExtentPoolID(final NIESSID essId, final int extentPoolIdNumber) {
    NIExtentPoolID result = null;
    result = new NIExtentPoolID(essId, extentPoolIdNumber);
    return result;
  } 

  /**
   * Matches case-sensitively by compareTo, so "raid5" is unknown and gives null. A null argument
   * throws NullPointerException.
   */
  public static NIRaidType extractNIRaidType(final String serializedValue) {
    NIRaidType result = null;
    if (serializedValue.compareTo("RAID5") == 0) {
      result = NIRaidType5.Option;
    } else if (serializedValue.compareTo("RAID10") == 0) {
      result = NIRaidType10.Option;
    } else {
      logger.error("parsed invalid raid type ["+serializedValue+"]... returning null NIRaidType");
    }
    return result;
  }
  
  public static NIArrayID extractNIArrayID(final NIESSID essId, final int arrayIdNumber) {
    NIArrayID result = null;
    result = new NIArrayID(essId, arrayIdNumber);
    return result;
  }
  
  /**
   * Maps each of the four layout strings to a fixed pair: "6+P+S" to (1,1), "3*2+2S" to (2,0),
   * "7+P" to (0,1) and "4*2" to (0,0). Any other string is logged and gives null.
   */
  public static NIArraySiteConfiguration extractNIArraySiteConfiguration(final String serializedValue) {
    NIArraySiteConfiguration result = null;
    if (serializedValue.compareTo("6+P+S") == 0) {
      result = new NIArraySiteConfiguration(1,1);
    } else if (serializedValue.compareTo("3*2+2S") == 0) {
      result = new NIArraySiteConfiguration(2,0);
    } else if (serializedValue.compareTo("7+P") == 0) {
      result = new NIArraySiteConfiguration(0,1);
    } else if (serializedValue.compareTo("4*2") == 0) {
      result = new NIArraySiteConfiguration(0,0);
    } else {
      logger.error("parsed invalid array site configuration ["+serializedValue+"].. returning null NIArraySiteConfiguration");
    }
    return result;
  }
  
  public static NIArraySiteID extractNIArraySiteID(final NIESSID essId, final int arraySiteIdNumber) {
    NIArraySiteID result = null;
    result = new NIArraySiteID(essId, arraySiteIdNumber);
    return result;
  }
  
  /**
   * The 10s codes select CKD volume types and the 20s codes select fixed-block volume types. Other
   * codes, such as 14 or 22, give null.
   */
  public static NIVolumeType extractNIVolumeType(final int serializedValue) {
    NIVolumeType result = null;
    switch (serializedValue) {
      case 10:
        result = NIVolumeTypeCKDBase.Option;
        break;
      case 11:
        result = NIVolumeTypeCKDSingleCuAlias.Option;
        break;
      case 12:
        result = NIVolumeTypeCKDCrossCUAlias.Option;
        break;
      case 13:
        result = NIVolumeTypeCKDMap.Option;
        break;
      case 20:
        result = NIVolumeTypeFixedBlockBase.Option;
        break;
      case 21:
        result = NIVolumeTypeFixedBlockMap.Option;
        break;
      default:
        logger.error("parsed invalid volume type ["+serializedValue+"].. returning null NIVolumeType");
    }
    return result;
  }
  
  public static NIAddressGroupID extractNIAddressGroupID(final NIESSID essId, final String serializedValue) {
    NIAddressGroupID result = null;
    // Reads the text as hexadecimal, so "1A" becomes address group 26. Text that is not valid hex
    // throws NumberFormatException instead of logging.
    result = new NIAddressGroupID(essId,Integer.parseInt(serializedValue, 16));
    return result;
  }

  public static NIVolumeGroupID extractNIVolumeGroupID(final NIESSID essId, final int volumeGroupIdNumber) {
    NIVolumeGroupID result = null;
    result = new NIVolumeGroupID(essId, volumeGroupIdNumber);
    return result;
  }
  
  /**
   * Codes 0 to 2 select block formats and 10 to 11 select CKD formats. Codes 3 to 9 fall to the
   * default and give null.
   */
  public static NIDataType extractNIDataType(final int serializedValue) {
    NIDataType result = null;
    switch (serializedValue) {
      case 0:
        result = NIDataTypeBlock512.Option;
        break;
      case 1:
        result = NIDataTypeBlock520Protected.Option;
        break;
      case 2:
        result = NIDataTypeBlock520Unprotected.Option;
        break;
      case 10:
        result = NIDataType3380.Option;
        break;
      case 11:
        result = NIDataType3390.Option;
        break;
      default:
        logger.error("parsed unknown data type ["+serializedValue+"]... returning null NIDataType");
    }
    return result;
  }
  
  /**
   * The case labels are not in numeric order. Every listed code maps to exactly one Option, and
   * unlisted codes such as 13, 24 or 32 give null.
   */
  public static NIVolumeGroupType extractNIVolumeGroupType(final int serializedValue) {
    NIVolumeGroupType result = null;
    switch (serializedValue) {
      case 10:
        result = NIVolumeGroupTypeFiconEsconAll.Option;
        break;
      case 11:
        result = NIVolumeGroupTypeFiconEsconMask.Option;
        break;
      case 12:
        result = NIVolumeGroupTypeFiconEsconMixedMask.Option;
        break;
      case 30:
        result = NIVolumeGroupTypeSCSI520All.Option;
        break;
      case 31:
        result = NIVolumeGroupTypeSCSI520Mask.Option;
        break;
      case 20:
        result = NIVolumeGroupTypeSCSIAll.Option;
        break;
      case 22:
        result = NIVolumeGroupTypeSCSIMap256.Option;
        break;
      case 21:
        result = NIVolumeGroupTypeSCSIMask.Option;
        break;
      case 23:
        result = NIVolumeGroupTypeSCSIMixedMask.Option;
        break;
      case 80:
        result = NIVolumeGroupTypeCopyServices.Option;
        break;
      default:
        logger.error("parsed invalid volume group type ["+serializedValue+"].. returning null NIVolumeGroupType");
    }
    return result;
  }
  
  public static NIDeviceType extractNIDeviceType(final String serializedValue) {
    NIDeviceType result = null;
    if (serializedValue.compareTo("CKD") == 0) {
      result = NIDeviceTypeCKD.Option;
    } else if (serializedValue.compareTo("FB") == 0) {
      result = NIDeviceTypeFB.Option;
    } else {
      logger.error("parsed invalid device type ["+serializedValue+"].. returning null NIDeviceType");
    }
    return result;
  }
  
  /**
   * The only mapping here that never returns null: codes outside 0 to 5 are logged and mapped to
   * the indeterminate option.
   */
  public static NISFPowerControlMode extractNISFPowerControlMode(final int serializedValue) {
    NISFPowerControlMode result = null;
    switch (serializedValue) {
      case 0:
        result = NISFPowerControlModeLocal.Option;
        break;
      case 1:
        result = NISFPowerControlModeRemoteHMCManual.Option;
        break;
      case 2:
        result = NISFPowerControlModeRemoteHMCScheduled.Option;
        break;
      case 3:
        result = NISFPowerControlModeRemoteHMCAuto.Option;
        break;
      case 4:
        result = NISFPowerControlModeRemoteHMCScheduledAuto.Option;
        break;
      case 5:
        result = NISFPowerControlModeRemoteS390PowerControl.Option;
        break;
      default:
        logger.error("parsed invalid power control mode ["+serializedValue+"].. returning NISFPowerControlModeIndetermined");
        result = NISFPowerControlModeIndetermined.Option;
    }
    return result;
  }
  
  /**
   * Codes 0 and 1 return shared Option constants. Codes 2 to 6 create a new anonymous subclass
   * instance on every call, whose toString returns the state name. So two results for the same
   * code from these cases are never the same reference. Any other code is logged and gives null.
   */
  public static NIESSState extractNIESSState(final int serializedValue) {
    NIESSState result = null;
    switch (serializedValue) {
      case 0:
        result = NIESSStateOnline.Option;
        break;
      case 1:
        result = NIESSStateOffline.Option;
        break;
      case 2:
        result = new NIESSStateResuming() {
          private static final long serialVersionUID = 1L;
          public String toString() {
            return "NIESSStateResuming";
          }
        };
        break;
      case 3:
        result = new NIESSStateQuiescing() {
          private static final long serialVersionUID = 1L;
          public String toString() {
            return "NIESSStateQuiescing";
          }
        };
        break;
      case 4:
        result = new NIESSStateQuiescingException() {
          private static final long serialVersionUID = 1L;
          public String toString() {
            return "NIESSStateQuiescingException";
          }
        };
        break;
      case 5:
        result = new NIESSStateForcedQuiescing() {
          private static final long serialVersionUID = 1L;
          public String toString() {
            return "NIESSStateForcedQuiescing";
          }
        };
        break;
      case 6:
        result = new NIESSStateFenced() {
          private static final long serialVersionUID = 1L;
          public String toString() {
            return "NIESSStateFenced";
          }
        };
        break;
      default:
        logger.error("parsed invalid ess state ["+serializedValue+"].. returning null NIESSState");
    }
    return result;
  }
  
  /**
   * Codes 0 to 2 each map to one topology, with 0 being the unknown topology rather than an error.
   * Codes above 2 are logged and give null.
   */
  public static NIFabricTopology extractNIFabricTopology(final int serializedValue) {
    NIFabricTopology result = null;
    switch (serializedValue) {
      case 0:
        result = NIFabricTopologyUnknown.Option;
        break;
      case 1:
        result = NIFabricTopologyScsiFcp.Option;
        break;
      case 2:
        result = NIFabricTopologyFCArbitratedLoop.Option;
        break;
      default:
        logger.error("parsed invalid fabric topology ["+serializedValue+"].. returnig null NIFabricTopology");
    }
    return result;
  }
  
  public static NISCSIHostPortID extractNISCSIHostPortID(final NIESSID essId, final int scsiHostPortIdNumber) {
    NISCSIHostPortID results = null;
    results = new NISCSIHostPortID(essId, scsiHostPortIdNumber);
    return results;
  }
  
  /**
   * Parses the LSS text as hexadecimal, so "10" gives 16. Bad hex throws NumberFormatException.
   */
  public static NILSSID extractNILSSID(final NIESSID essId, final String lssIdString) {
    NILSSID results = null;
    results = new NILSSID(essId, Integer.parseInt(lssIdString, 16));
    return results;
  }
  
  /**
   * Code 3 has no case, so 3 and any code above 4 are logged and give null.
   */
  public static NICKDBaseCUType extractNICKDBaseCUType(final int cuType) {
    NICKDBaseCUType result = null;
    switch (cuType) {
      case 0:
        result = NICKDBaseCUType3990Model3.Option;
        break;
      case 1:
        result = NICKDBaseCUType3990Model3TPF.Option;
        break;
      case 2:
        result = NICKDBaseCUType3990Model6.Option;
        break;
      case 4:
        result = NICKDBaseCUTypeBS2000.Option;
        break;
      default:
        logger.error("parsed invalid base cu type ["+cuType+"].. returning null NICKDBaseCUType");
    }
    return result;
  }
  
  /**
   * Splits the serialized text with NIMtmsParser and passes its type, model and sequence parts,
   * together with the ESS id, to the enclosure id.
   */
  public static NIEnclosureID extractNIEnclosureID(final NIESSID essId, final String serializedValue) {
    NIEnclosureID result = null;
    NIMtmsParser parser = new NIMtmsParser(serializedValue);
    result = new NIEnclosureID(essId, parser.getType(), parser.getModel(), parser.getSequence());
    return result;
  }
  
  /**
   * Wraps the raw string directly, with no parsing or validation here.
   */
  public static NIESSID extractNIESSID(final String serializedValue) {
    return new NIESSID(serializedValue);
  }
  
  
  /**
   * Same conversion as in NIESSEventImpl: a missing class becomes NoClassDefFoundError, with the
   * lookup failure kept as the cause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
