/*
 * Translates I/O port resources between the application's port objects and RSCT attribute arrays,
 * and builds and decodes the RSCT action payloads for ports. Reads go through toResource, which
 * indexes the returned attributes by name and picks an ESCON or fibre channel implementation by
 * port type. Modifications go the other way through toMcAttributes_forModify, which emits a fixed
 * subset of attributes for that type. The action helpers pack positional CtStructuredData inputs,
 * and convertQueryClassAction sends a class action response by name to
 * fromQueryUnknownWWPNsAction, which decodes a header of counts and three parallel arrays into
 * login descriptors. The converter keeps no state beyond a shared logger, so its methods need no
 * call order.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McClassActionRsp;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt32Array;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint64Array;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryClassActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIESCONPort;
import com.ibm.storage.ess.ni.application.resource.NIFibreChannelPort;
import com.ibm.storage.ess.ni.application.resource.NIIOPort;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.results.NILoginDescriptor;
import com.ibm.storage.ess.ni.application.results.NIQueryUnknownWWPNResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.resource.NIESCONPortImpl;
import com.ibm.storage.ess.ni.resource.NIFibreChannelPortImpl;
import com.ibm.storage.ess.ni.results.NIQueryUnknownWWPNResultImpl;
import com.ibm.storage.ess.ni.util.NIPortMaskBitIndexConverter;

import java.util.Hashtable;

/**
 * This class is responsible for converting between the NIIOPort resource and
 * the RSCT McAttributeDataArray format. This class also converts the
 * queryUnknownWWPN RSCT action.
 */
public class NIIOPortConverter implements NIResourceConverter,
      NIResourceModificationConverter, NIResourceQueryClassActionConverter {
  /**
   * Names required to access RSCT.
   */
  public interface Constants {
    /**
     * RSCT resource class that all the attribute and action names below belong to.
     */
    String CLASS_NAME = "IBM.EssHAPort";

    /**
     * Attribute names used both as McAttribute names when writing and as lookup keys in the table
     * that toResource builds from a query response.
     */
    interface Attr {
      String SFI_MTMS = "storageFacilityImageMTMS";

      String INTERFACE_ID = "interfaceIdentifier";

      String LOCATION_CODE = "locationCode";

      String PORT_TYPE = "portType";

      String PORT_SPEED = "portSpeed";

      String WWPN = "wwpn";

      String STATE = "state";

      String FC_TOPOLOGY = "topologyULP";
      String FC_SCSI_ACCESS = "anonymousSCSIAccess";
      String FC_SCSI_PORT_PROFILE = "anonymousSCSIPortProfile";
      String FC_SCSI_PORT_GROUP = "anonymousSCSIPortGroup";
      String FC_SCSI_VOLUME_GROUP = "anonymousSCSIVolumeGroup";
      String FC_SCSI_OVERRIDE_DEFAULT_PRIORITY =
            "anonymousSCSIOverrideDefaultPriority";
      String FC_SCSI_OVERRIDE_DEFAULT_PRIORITY_VALUE =
            "anonymousSCSIOverrideDefaultPriorityValue";
      String FC_SCSI_LOGON_LIMIT = "scsiLoginLimit";
      String FC_FICON_ACCESS = "anonymousFICONAccess";
      String FC_FICON_PORT_GROUP = "anonymousFICONPortGroup";
      String FC_FICON_VOLUME_GROUP = "anonymousFICONVolumeGroup";
      String FC_FICON_INBAND_CS_ENABLED =
            "anonymousFICONInbandCopyServiceEnabled";
      String FC_FICON_LIMIT_INBAND_CS =
            "anonymousFICONLimitInbandCopyServices";
      String FC_FICON_OVERRIDE_PRIORITY =
            "anonymousFICONOverrideDefaultPriority";
      String FC_FICON_PRIORITY_VALUE =
            "anonymousFICONDefaultPriorityOverrideValue";
      String FC_FICON_CKD_PRIORITY_OFFSET =
            "anonymousFICONCkdPriorityOffset";
      String FC_FICON_LOGON_LIMIT = "ficonLoginLimit";
      String ESCON_ADDRESS_GROUP = "esconAddressGroup";
      String ESCON_PORT_GROUP = "esconPortGroup";
      String ESCON_VOLUME_GROUP = "esconVolumeGroup";
      String ESCON_INBAND_CS_ENABLED =
            "esconInbandCopyServiceEnabled";
      String ESCON_LIMIT_INBAND_CS = "esconLimitInbandCopyServices";
      String ESCON_OVERRIDE_PRIORITY =
            "esconOverrideDefaultPriority";
      String ESCON_PRIORITY_VALUE =
            "esconDefaultPriorityOverrideValue";
      String ESCON_CKD_PRIORITY_OFFSET =
            "esconCkdPriorityOffset";
      String LOGICAL_NAME = "logicalName";
    }

    /**
     * Class action name that convertQueryClassAction matches exactly; any other name yields a null
     * result.
     */
    interface ClassAct {
      String QUERY_UNKNOWN_WWPNS = "queryUnknownWWPNs";
    }

    /**
     * Resource action whose input is built by toChangeTopologyAction.
     */
    interface RsrcAct {
      String CHANGE_TOPOLOGY = "changeTopology";
    }
  }

  // Logger.
  private static final Logger logger =
        NILoggerFactory.getLogger(NIIOPortConverter.class);

  /**
   * Empty constructor.
   */
  public NIIOPortConverter() {
  }

  //
  // Methods in support of the converter interfaces.
  //

  public McAttribute[] toMcAttributes_forModify(NIResource resource)
        throws NIServerException {
    // The cast assumes the caller passes an I/O port resource; any other resource type fails here
    // with a ClassCastException.
    NIIOPort port = (NIIOPort) resource;
    int type = port.getPortType();
    // Stays null for any port type other than 10, 20 or 21, so callers receive null rather than an
    // empty array for such ports.
    McAttribute[] attrs = null;
    // Shared write index; each branch sizes its array to exactly the number of attributes it
    // writes, so i ends equal to attrs.length.
    int i = 0;

    switch (type) {
      // ESCON port
      case 10:
        // ESCON ports contribute only their volume group.
        attrs = new McAttribute[1];
        NIESCONPort escon = (NIESCONPort) port;
        attrs[i++] = new McAttribute(
              Constants.Attr.ESCON_VOLUME_GROUP, 0,
              NItoMcConverter.fromVolumeGroupID(
                    escon.getVolumeGroupID()));
        break;
      // Fibre channel ports
      case 20:
      case 21:
        // Fibre channel ports contribute four values: topology, anonymous FICON access, FICON port
        // group and FICON volume group.
        attrs = new McAttribute[4];
        NIFibreChannelPort fc = (NIFibreChannelPort) port;
        attrs[i++] = new McAttribute(Constants.Attr.FC_TOPOLOGY, 0,
              NItoMcConverter.fromFCPortTopology(fc.getTopology()));
        attrs[i++] = new McAttribute(Constants.Attr.FC_FICON_ACCESS, 0,
              NItoMcConverter.fromBoolean(fc.isAnonymousFICONEnabled()));
        attrs[i++] = new McAttribute(Constants.Attr.FC_FICON_PORT_GROUP, 0,
              NItoMcConverter.fromInt(fc.getAnonymousFICONPortGroup()));
        attrs[i++] = new McAttribute(Constants.Attr.FC_FICON_VOLUME_GROUP, 0,
              NItoMcConverter.fromVolumeGroupID(
                    fc.getAnonymousFICONVolumeGroup()));
        break;
    }

    return attrs;
  }

  public NIResource toResource(McAttribute[] attrs)
        throws NIServerException {
    // Rejecting null here gives a clear error with code 1 rather than a NullPointerException in
    // the loop below.
    if (attrs == null) {
      logger.error(
            "Attributes were null while querying the NIIOPort.");
      throw new NIServerException(1,
            "Attributes were null while querying the NIIOPort.");
    }

    Hashtable<String, CtDataType> table =
          new Hashtable<String, CtDataType>();
    // Indexes attributes by name so lookups do not depend on response order; if a name appears
    // twice, the later value replaces the earlier one.
    for (int i = 0; i < attrs.length; i++) {
      table.put(attrs[i].getName(), attrs[i].getValue());
    }

    // Construct port ID
    // Get MTMS
    CtDataType sfiMTMS = table.get(Constants.Attr.SFI_MTMS);
    CtDataType interfaceID = table.get(Constants.Attr.INTERFACE_ID);
    // The port ID combines the image MTMS with the interface identifier, and the MTMS is reused
    // below to qualify the address and volume group IDs.
    NIIOPortID portID = NIfromMcConverter.toIOPortID(
          sfiMTMS, interfaceID);

    String locationCode = NIfromMcConverter.toString(
          table.get(Constants.Attr.LOCATION_CODE));
    int portType = NIfromMcConverter.toInteger(
          table.get(Constants.Attr.PORT_TYPE));
    int portSpeed = NIfromMcConverter.toInteger(
          table.get(Constants.Attr.PORT_SPEED));
    int state = NIfromMcConverter.toInteger(
          table.get(Constants.Attr.STATE));
    // The raw interface identifier is kept separately because both implementations take it, and
    // the fibre channel branch also derives the port mask bit index from it.
    int interfaceIdentifier = NIfromMcConverter.toInteger(interfaceID);

    // Port type decides the implementation: 10 builds an ESCON port, 20 or 21 builds a fibre
    // channel port, and any other type returns null.
    if (portType == 10) {
      NIAddressGroupID ag =
            NIfromMcConverter.toAddressGroupID(
                  sfiMTMS,
                  table.get(Constants.Attr.ESCON_ADDRESS_GROUP));
      NIVolumeGroupID vg =
            NIfromMcConverter.toVolumeGroupID(
                  sfiMTMS,
                  table.get(Constants.Attr.ESCON_VOLUME_GROUP));
      int pg = NIfromMcConverter.toInteger(
            table.get(Constants.Attr.ESCON_PORT_GROUP));
      boolean limit =
            NIfromMcConverter.toBoolean(
                  table.get(Constants.Attr.ESCON_LIMIT_INBAND_CS));

      return new NIESCONPortImpl(portID, locationCode,
            portType, portSpeed, state, ag, vg,
            interfaceIdentifier, pg);
    } else if ((portType == 20) ||
          (portType == 21)) {
      NIVolumeGroupID vg =
            NIfromMcConverter.toVolumeGroupID(
                  sfiMTMS,
                  table.get(Constants.Attr.FC_FICON_VOLUME_GROUP));
      int cs =
            NIfromMcConverter.toInteger(
                  table.get(Constants.Attr.FC_FICON_CKD_PRIORITY_OFFSET));
      boolean anonymous =
            NIfromMcConverter.toBoolean(
                  table.get(Constants.Attr.FC_FICON_ACCESS));
      int pg =
            NIfromMcConverter.toInteger(
                  table.get(Constants.Attr.FC_FICON_PORT_GROUP));
      boolean limit =
            NIfromMcConverter.toBoolean(
                  table.get(Constants.Attr.FC_FICON_LIMIT_INBAND_CS));
      NIFabricTopology topology = NIfromMcConverter.toFCPortTopology(
            table.get(Constants.Attr.FC_TOPOLOGY));
      // Port mask bit index is computed from the fixed model string and the interface identifier,
      // not read from RSCT.
      int pmbi = NIPortMaskBitIndexConverter.getPortMaskBitIndex(
           "2107", interfaceIdentifier);
      // The WWPN arrives as a hex string and is parsed into a long.
      long wwpn = NIfromMcConverter.toLongfromHexString(
           table.get(Constants.Attr.WWPN));
      String logicalName = NIfromMcConverter.toString(
           table.get(Constants.Attr.LOGICAL_NAME));
      NIIOPort readPort =
            new NIFibreChannelPortImpl(portID, locationCode,
                  portType, portSpeed, wwpn, state, pg, vg, pmbi,
                  topology, interfaceIdentifier);
      ((NIFibreChannelPortImpl) readPort).setLogicalName(logicalName);
      return readPort;
    }
    return null;
  }

  public String toSelectString(NIResourceID id) throws NIServerException {
    // Builds an RSCT selection expression matching on interface identifier alone, e.g. an ID whose
    // interface identifier is 5 yields "interfaceIdentifier==5". The cast fails for IDs that are
    // not I/O port IDs.
    StringBuffer sb = new StringBuffer();

    sb.append(Constants.Attr.INTERFACE_ID);
    sb.append("==");
    sb.append(((NIIOPortID) id).getInterfaceIdentifier());
    return sb.toString();
  }

  public CtStructuredData toChangeTopologyAction(
        NIFibreChannelPortImpl port) throws NIServerException {
    // Elements are positional: the logical name comes first and the topology second, and swapping
    // them would change the action input.
    return new CtStructuredData(new CtDataType[] {
          NItoMcConverter.fromString(port.getLogicalName()),
          NItoMcConverter.fromFCPortTopology(port.getTopology())});
  }

  /**
   * Converts to the QueryUnknownWWPNsAction input.
   *
   * @param portIndex The first value passed to the action.
   * @param limit The second value passed to the action.
   */
  public CtStructuredData toQueryUnknownWWPNsAction(int portIndex, int limit) {
    // For example, (3, 100) produces a two-element structure of CtInt32 3 followed by CtInt32 100.
    return new CtStructuredData(new CtDataType[] {
          new CtInt32(portIndex),
          new CtInt32(limit) });
  }

  /**
   * Converts the MC server action response to an applicable
   * class action result.
   *
   * @param actionName The class action name.
   * @param rsps The array of class action responses.
   * @param essID The NIESSID to construct the resource id associated with the
   * descriptor.
   * @return The result or null if actionName is not recognized.
   */
  public NIResult convertQueryClassAction(String actionName,
        McClassActionRsp[] rsps, NIESSID essID) throws NIServerException {
    NIQueryUnknownWWPNResult result = null;
    // A null actionName throws NullPointerException here; unmatched names fall through and return
    // null.
    if (actionName.equals(Constants.ClassAct.QUERY_UNKNOWN_WWPNS)) {
      result = fromQueryUnknownWWPNsAction(rsps, essID);
    }

    return result;
  }

  public NIQueryUnknownWWPNResult fromQueryUnknownWWPNsAction(
        McClassActionRsp[] rsps, NIESSID essID) throws NIServerException {
    // Only the first data element of the first response is decoded; any other responses are
    // ignored, and an empty rsps array throws ArrayIndexOutOfBoundsException.
    CtStructuredData header = rsps[0].getData()[0];

    // The -1 and true defaults are always overwritten, since each of elements 2 to 5 is either
    // assigned or causes an exception to be thrown.
    int moreCount = -1;
    int limitCount = -1;
    int lds = -1;
    boolean lmfq = true;

    // Header elements 2 to 5 hold the counts and the flag.
    for (int i = 2; i < 6; i++) {
      CtDataType dataType = null;
      try {
        dataType = header.getData(i);

        // Element 2 is the descriptor count, 3 the more count, 4 the limit count and 5 a flag read
        // as an integer boolean; elements 0, 1 and 6 are not read.
        switch(i) {
          case 2: {
            lds = NIfromMcConverter.toInteger((CtInt32)dataType);
            break;
          }
          case 3: {
            moreCount = NIfromMcConverter.toInteger((CtInt32)dataType);
            break;
          }
          case 4: {
            limitCount = NIfromMcConverter.toInteger((CtInt32)dataType);
            break;
          }
          case 5: {
            lmfq = NIfromMcConverter.toBoolean((CtInt32)dataType);
            break;
          }
          default: {
            logger.warning("We should never process data we don't need.");
            break;
          }
        }
      } catch (Exception e) {
        logger.error(
              "Caught exception when processing Header on element "
              + i + ".");
        logger.throwable(e);
        throw new NIServerException(1,
              "Caught exception when processing Header on element "
              + i + ".");
      }
    }

    // The array size comes from header element 2, so the descriptor loop below reads exactly that
    // many entries from each list.
    NILoginDescriptor[] descriptors = new NILoginDescriptor[lds];

    CtInt32Array idArray = null;
    CtUint64Array wwpnArray = null;
    CtUint64Array wwnnArray = null;

    try {
      // Elements 7, 8 and 9 hold parallel lists of port IDs, WWPNs and WWNNs, and entry i in each
      // describes the same login.
      idArray = (CtInt32Array) header.getData(7);
      wwpnArray = (CtUint64Array) (Object) header.getData(8);
      wwnnArray = (CtUint64Array) (Object) header.getData(9);
    } catch (Exception e) {
      logger.error(
            "Caught exception when casting id list, the wwpn list "
            + "and the wwnn list from data element 7, 8, and 9.");
      logger.throwable(e);
      throw new NIServerException(1,
            "Caught exception when casting id list, the wwpn list "
            + "and the wwnn list from data element 7, 8, and 9.");
    }

    // For example, with a count of 2, descriptors 0 and 1 are built from entries 0 and 1 of the
    // three lists. A list shorter than the count fails with an index exception that is rethrown as
    // code 1.
    for (int i = 0; i < lds; i++) {
      try {
        int id_int = NIfromMcConverter.toInteger(
              idArray.getData()[i]);
        long wwpn = NIfromMcConverter.toLong(wwpnArray.getData()[i]);
        long wwnn = NIfromMcConverter.toLong(wwnnArray.getData()[i]);

        // Each descriptor's port ID is built from the caller's essID and the reported interface
        // ID, not from anything in the response header.
        descriptors[i] =
              new NILoginDescriptor(wwpn, wwnn,
              new NIIOPortID(essID, id_int));
      } catch (Exception e) {
        logger.error(
              "Caught exception while creating Login Descriptor "
              + i + ".");
        logger.throwable(e);
        throw new NIServerException(1,
              "Caught exception while creating Login Descriptor "
              + i + ".");
      }
    }

    return new NIQueryUnknownWWPNResultImpl(
          moreCount, limitCount, lmfq, descriptors, true,
          0);
  }
}
