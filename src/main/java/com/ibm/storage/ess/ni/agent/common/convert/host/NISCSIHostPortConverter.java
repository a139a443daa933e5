/*
 * Converts SCSI host port resources between NISCSIHostPort objects and RMC attribute arrays,
 * builds select strings for queries, and parses class action responses into result objects. The
 * create and modify paths read getters from the port and wrap each value through NItoMcConverter
 * into named McAttribute entries. The query path goes the other way: it indexes the incoming
 * attributes by name and passes each value through NIfromMcConverter before building an
 * NISCSIHostPortImpl. convertQueryClassAction picks one of two parsers by action name, and each
 * parser reads a list of strings from the first response. The only shared state is the static
 * logger.
 */
package com.ibm.storage.ess.ni.agent.common.convert.host;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McClassActionRsp;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceCreationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryClassActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.host.NISCSIHostPortConverter.Constants.Attr;
import com.ibm.storage.ess.ni.agent.common.convert.host.NISCSIHostPortConverter.Constants.ClassAct;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.results.NIHostUserNamesResult;
import com.ibm.storage.ess.ni.application.results.NIPortProfilesResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.resource.NISCSIHostPortImpl;
import com.ibm.storage.ess.ni.results.NIHostUserNamesResultImpl;
import com.ibm.storage.ess.ni.results.NIPortProfilesResultImpl;

import java.util.Hashtable;

/**
 * Has no instance fields, so each method works only from its arguments and the static logger.
 */
public class NISCSIHostPortConverter implements NIResourceConverter,
                                                NIResourceCreationConverter,
				                                NIResourceModificationConverter,
                                                NIResourceQueryClassActionConverter {
	private static final Logger logger = NILoggerFactory.getLogger(NISCSIHostPortConverter.class);
	/**
	 * These names serve as lookup keys in toResource and toResourceID and as names on outgoing
	 * attributes, so they must match the RMC class attribute names exactly.
	 */
	public interface Constants {
		/**
		 * A 64-bit WWPN needs 64 / 4 = 16 hex digits, and this width is passed to
		 * hexStringFromLong when the WWPN is sent.
		 */
		public static final int WWPN_LENGTH =                   16; // 16 hex characters
		public static final String CLASS_NAME =                 "IBM.EssScsiHostPort";
		public interface Attr {
			public static final String SFI_MTMS =               "storageFacilityImageMTMS";
			public static final String SCSI_HOST =              "scsiHostPort";
			public static final String WWPN =                   "aWWPN";
			public static final String VOLUME_GROUP =           "scsiVolumeGroup";
			public static final String HOST_NAME =              "userHostName";
			public static final String HOST_DESCRIPTION =       "userHostDescription";
			public static final String HOST_TYPE =              "hostType";
			public static final String BLOCK_SIZE =             "logicalBlockSize";
			public static final String ADDRESS_DISCOVERY =      "addressDiscovery";
			public static final String PORT_TOPOLOGY =          "attachingPortTopology";
			public static final String PORT_PROFILE =           "portProfile";
			public static final String PORT_GROUP =             "portGroup";
			public static final String PORT_MASK =              "ioPortMask";
		}
		public interface RsrcAct {
		}
		/**
		 * convertQueryClassAction compares the action name against these strings to choose a
		 * parser.
		 */
		public interface ClassAct {
			public static final String QUERY_PORT_PROFILES =    "listPortProfiles";
			public static final String QUERY_USER_HOST_NAMES =    "listUserHostNames";
		}
	}

	/**
	 * Sends four attributes, or five when a port mask is set, so a create request can leave the
	 * mask out.
	 */
	public McAttribute[] toMcAttributes_forCreate(NIResource nir) throws NIServerException {
		NISCSIHostPort port = (NISCSIHostPort) nir;
		McAttribute[] mcAttrs;
		
		// The array is sized before it is filled so it holds no null slots; the optional mask
		// takes the last index so indices 0 to 3 stay fixed in both cases.
		if (port.getPortMask() != null) {
			mcAttrs = new McAttribute[5];
			mcAttrs[4] = new McAttribute(Attr.PORT_MASK, 0,
					NItoMcConverter.fromPortMask(port.getPortMask()));
		} else {
			mcAttrs = new McAttribute[4];
		}
		
		// The long WWPN is sent as a hex string, with WWPN_LENGTH passed as its width.
		mcAttrs[0] = new McAttribute(Attr.WWPN, 0,
				                     NItoMcConverter.hexStringFromLong(port.getWWPN(), Constants.WWPN_LENGTH));
		mcAttrs[1] = new McAttribute(Attr.PORT_PROFILE, 0,
				                     NItoMcConverter.fromString(port.getPortProfile()));
		mcAttrs[2] = new McAttribute(Attr.HOST_NAME, 0,
				                     NItoMcConverter.fromString(port.getUserHostName()));
		mcAttrs[3] = new McAttribute(Attr.HOST_DESCRIPTION, 0,
				                     NItoMcConverter.fromString(port.getUserHostDescription()));
		
		return mcAttrs;
	}

	/**
	 * Fills all ten slots on every call, so each modifiable attribute is sent, including ones the
	 * caller did not change.
	 */
	public McAttribute[] toMcAttributes_forModify(NIResource nir)
			throws NIServerException {
		NISCSIHostPort port = (NISCSIHostPort) nir;
		
		McAttribute[] mcAttrs = new McAttribute[10];
		
		// A missing volume group is sent as -1 rather than left out, which keeps slot 0 filled.
		if(port.getVolumeGroup() != null) {
			mcAttrs[0] = new McAttribute(Attr.VOLUME_GROUP, 0,
								                         NItoMcConverter.fromInt(port.getVolumeGroup().getVolumeGroupNumber()));
		} else {
			mcAttrs[0] = new McAttribute(Attr.VOLUME_GROUP, 0,
	                NItoMcConverter.fromInt(-1));
		}

		mcAttrs[1] = new McAttribute(Attr.BLOCK_SIZE, 0,
				                     NItoMcConverter.fromInt(port.getLogicalBlockSize()));

		mcAttrs[2] = new McAttribute(Attr.ADDRESS_DISCOVERY, 0,
				NItoMcConverter.fromInt(port.getAddressDiscovery()));
		
		mcAttrs[3] = new McAttribute(Attr.HOST_NAME, 0,
				NItoMcConverter.fromString(port.getUserHostName()));
		
		mcAttrs[4] = new McAttribute(Attr.HOST_DESCRIPTION, 0,
                NItoMcConverter.fromString(port.getUserHostDescription()));
		
		mcAttrs[5] = new McAttribute(Attr.HOST_TYPE, 0,
                NItoMcConverter.fromString(port.getHostType()));
		
		mcAttrs[6] = new McAttribute(Attr.PORT_GROUP, 0,
				NItoMcConverter.fromInt(port.getPortGroup()));
		
		mcAttrs[7] = new McAttribute(Attr.PORT_PROFILE, 0,
				NItoMcConverter.fromString(port.getPortProfile()));

		if (port.getPortMask() != null) {
			mcAttrs[8] = new McAttribute(Attr.PORT_MASK, 0,
					NItoMcConverter.fromPortMask(port.getPortMask()));
		} else {
			//For setting I/O Port Mask Attribute which is nullable
			NIPortMask mask = new NIPortMask("2107");

			// Sends a mask built from a fixed model string, so the attribute is still present when
			// the port has no mask.
			mcAttrs[8] = new McAttribute(Attr.PORT_MASK, 0,
					NItoMcConverter.fromPortMask(mask));
		}
		
		if (port.getAttachingPortTopology() != null) {

			mcAttrs[9] = new McAttribute(Attr.PORT_TOPOLOGY, 0,
					NItoMcConverter.fromAttachingPortTopology(port.getAttachingPortTopology()));
		} 
		else {
					
			mcAttrs[9] = new McAttribute(Attr.PORT_TOPOLOGY, 0,
					NItoMcConverter.fromAttachingPortTopology(port.getAttachingPortTopology()));
		}
	
		return mcAttrs;
	}

	/**
	 * Rebuilds a full port object from a query response; it rejects a null array before any
	 * lookup.
	 */
	public NIResource toResource(McAttribute[] mcAttrs) throws NIServerException {
		if (mcAttrs == null) {
			logger.error("Attributes were null while querying the NIScsiHostPort.");
			throw new NIServerException(1,
					"Attributes were null while querying the NIScsiHostPort.");
		}
		// Indexing by name makes the method independent of attribute order; a missing name gives
		// null to the converter, and a repeated name keeps its last value.
		Hashtable mcAttrHash = new Hashtable();
		for(int i = 0; i < mcAttrs.length; i++) {
			mcAttrHash.put(mcAttrs[i].getName(), mcAttrs[i].getValue());
		}
		// The storage facility image MTMS is read twice because both the port ID and the volume
		// group ID are built from it.
		NISCSIHostPortID scsiHostPortId = NIfromMcConverter.toSCSIHostPortID(
				(CtDataType) mcAttrHash.get(Attr.SFI_MTMS), 
				(CtDataType) mcAttrHash.get(Attr.SCSI_HOST));
		
		long wwpn = NIfromMcConverter.toLongfromHexString(
				(CtDataType) mcAttrHash.get(Attr.WWPN));

		NIVolumeGroupID vGroup = NIfromMcConverter.toVolumeGroupID(
				(CtDataType) mcAttrHash.get(Attr.SFI_MTMS), 
				(CtDataType) mcAttrHash.get(Attr.VOLUME_GROUP));
		
		String portProfile = NIfromMcConverter.toString((CtDataType) mcAttrHash.get(Attr.PORT_PROFILE));

		String userHostName = NIfromMcConverter.toString((CtDataType) mcAttrHash.get(Attr.HOST_NAME));

		String hostDescription = NIfromMcConverter.toString((CtDataType) mcAttrHash.get(Attr.HOST_DESCRIPTION));

		String hostType = NIfromMcConverter.toString((CtDataType) mcAttrHash.get(Attr.HOST_TYPE));

		int logicalBlockSize = NIfromMcConverter.toInteger((CtDataType) mcAttrHash.get(Attr.BLOCK_SIZE));
		
		int addressDiscovery = NIfromMcConverter.toInteger((CtDataType) mcAttrHash.get(Attr.ADDRESS_DISCOVERY));
		
		NIFabricTopology attachingPortTopology = NIfromMcConverter.toAttachingPortTopology((CtDataType) mcAttrHash.get(Attr.PORT_TOPOLOGY));
		
		int portGroup = NIfromMcConverter.toInteger((CtDataType) mcAttrHash.get(Attr.PORT_GROUP));
		
		NIPortMask portMask = NIfromMcConverter.toPortMask((CtDataType) mcAttrHash.get(Attr.PORT_MASK));
		
		// Several arguments share a type (four Strings and three ints), so a swapped order would
		// still compile; it must follow the NISCSIHostPortImpl constructor order.
		return new NISCSIHostPortImpl(scsiHostPortId, wwpn, vGroup,
				                      portProfile, userHostName, hostDescription, hostType,
				                      logicalBlockSize, addressDiscovery,
				                      attachingPortTopology, portGroup, portMask);
	}

	/**
	 * Builds only the identifier, from the same two attributes that toResource uses for the port
	 * ID.
	 */
	public NIResourceID toResourceID(McAttribute[] mcAttrs) throws NIServerException {
		if (mcAttrs == null) {
			logger.error("Attributes were null while querying the NIHAPort.");
			throw new NIServerException(1,
					"Attributes were null while querying the NIHAPort.");
		}

		// The same name-keyed table as in toResource, so attribute order does not matter here
		// either.
		Hashtable mcAttrHash = new Hashtable();
		for (int i = 0; i < mcAttrs.length; i++) {
			mcAttrHash.put(mcAttrs[i].getName(), mcAttrs[i].getValue());
		}
		
		return NIfromMcConverter.toSCSIHostPortID(
				(CtDataType) mcAttrHash.get(Attr.SFI_MTMS),
				(CtDataType) mcAttrHash.get(Attr.SCSI_HOST));
	}

	/**
	 * For example, a port ID of 5 gives the select string scsiHostPort==5.
	 */
	public String toSelectString(NIResourceID id) throws NIServerException {
		NISCSIHostPortID scsiID = (NISCSIHostPortID) id;
		StringBuffer selectString = new StringBuffer();

		// scsiHostPort==<port_id>
		selectString.append(Attr.SCSI_HOST);
		selectString.append("==");
		selectString.append(Integer.toString(scsiID.getPortID()));
		return selectString.toString();
	}
	
	/**
	 * The host name is wrapped in double quotes; for example, hostA gives userHostName=="hostA".
	 */
	public String toSelectStringHostName(NIESSID essID, String hostName) {
		StringBuffer selectString = new StringBuffer();
		selectString.append(Attr.HOST_NAME);
		selectString.append("==");
		selectString.append("\"");
		selectString.append(hostName);
		selectString.append("\"");
		return selectString.toString();
	}
	
	/**
	 * Joins one equality clause per ID with OR; IDs 1 and 2 give scsiHostPort==1 OR
	 * scsiHostPort==2, and an empty array gives an empty string.
	 */
	public String toSelectStringPortIDs(NISCSIHostPortID[] portIDs) {
		StringBuffer selectString = new StringBuffer();
		for (int i = 0; i < portIDs.length; i++) {
			// The separator goes before every clause except the first, so no OR is left dangling
			// at either end.
			if (i > 0) { selectString.append(" OR "); }
			
			int id = portIDs[i].getPortID();
			selectString.append(Attr.SCSI_HOST);
			selectString.append("==");
			selectString.append(id);
		}
		return selectString.toString();
	}
	
	
	/* ***********************************************
	 * NIResourceQueryClassActionConverter
	 * ***********************************************
	 */
	public CtStructuredData toQueryPortProfilesAction() {
		return null;
	}

	public CtStructuredData toQueryUserNamesAction() {
		return null;
	}

	/**
	 * Returns null for any action name other than the two in ClassAct; essID is passed through
	 * unchanged to the chosen parser.
	 */
	public NIResult convertQueryClassAction(String actionName, McClassActionRsp[] rsp, NIESSID essID) throws NIServerException {
		NIResult nr = null;
		if (actionName.equals(ClassAct.QUERY_PORT_PROFILES)) {
			nr = fromQueryPortProfilesAction(rsp, essID);
		} else if (actionName.equals(ClassAct.QUERY_USER_HOST_NAMES)) {
			nr = fromQueryUserNamesAction(rsp, essID);
		}
		return nr;
	}

	/**
	 * Convert the resultant McClassActionRsp[] into a NIPortProfilesResult.
	 * Pulls the data out of the rsp[0] as a CtStructuredData where each element in is a CtString
	 * 
	 * @param rsp array of responses returned from Resource Monitor for the performed query
	 * @param essID the ESSID of the ESS the query was performed on
	 * @return   the rsp array converted into an NIPortProfilesResult
	 * @throws NIServerException
	 */
	public NIPortProfilesResult fromQueryPortProfilesAction(McClassActionRsp[] rsp, NIESSID essID) throws NIServerException {
		
		// Only the first structured data entry of the first response is read; a null data array
		// leaves this null, which gives zero profiles below.
		CtStructuredData CtPortProfiles = null;
		if (rsp[0].getData() != null) {
			CtPortProfiles = rsp[0].getData()[0];
		}
		
		int portProfileCount = 0;
		// Guarding the count means an empty response gives a zero-length array rather than a null
		// one.
		if (CtPortProfiles != null) {
			portProfileCount = CtPortProfiles.getElementCount();
		}		

		String portProfiles[] = new String[portProfileCount];
		for (int i = 0; i < portProfileCount; i++) {
			CtDataType element = null;
			try { 
				// Any exception from reading an element is logged with the element index and
				// rethrown as NIServerException, so a bad element fails the whole conversion.
				element = CtPortProfiles.getData(i);
			} catch (Exception e) {
				logger.error(
					new StringBuffer("Caught exception from CtStructuredData.getData" +
									 "(int) on element ").append(i).append(".").toString());
				logger.throwable(e);
				throw new NIServerException(1,
					new StringBuffer("Caught exception from CtStructuredData.getData(" +
									 "int)" + " on element ").append(i).append(".").toString());
			}
			// Each element is cast to CtString; an element of another type would throw
			// ClassCastException here.
			portProfiles[i] = NIfromMcConverter.toString((CtString) element);
		}
		
		NIPortProfilesResult result = new NIPortProfilesResultImpl(portProfiles, 0L);
		
		return result;
	}
	
	/**
	 * Convert the resultant McClassActionRsp[] into a NIHostUserNamesResult.
	 * Pulls the data out of the rsp[0] as a CtStructuredData where each element in is a CtString
	 * 
	 * @param rsp array of responses returned from Resource Monitor for the performed query
	 * @param essID the ESSID of the ESS the query was performed on
	 * @return  the rsp array converted into an NIHostUserNamesResult
	 * @throws NIServerException
	 */
	public NIHostUserNamesResult fromQueryUserNamesAction(McClassActionRsp[] rsp, NIESSID essID) throws NIServerException {
		// Uses the same extraction as fromQueryPortProfilesAction: only the first data entry of
		// the first response is read, and null data gives zero names.
		CtStructuredData CtUserNames = null;
		if (rsp[0].getData() != null) {
			CtUserNames= rsp[0].getData()[0];
		}
		
		int userNameCount = 0;
		if (CtUserNames != null) {
			userNameCount = CtUserNames.getElementCount();
		}
		
		String userNames[] = new String[userNameCount];
		
		for (int i = 0; i < userNameCount; i++) {
			CtDataType element = null;
			try { 
				// A failed element read is logged with its index and rethrown as
				// NIServerException, which aborts the whole list.
				element = CtUserNames.getData(i);
			} catch (Exception e) {
				logger.error(
					new StringBuffer("Caught exception from CtStructuredData.getData" +
									 "(int) on element ").append(i).append(".").toString());
				logger.throwable(e);
				throw new NIServerException(1,
					new StringBuffer("Caught exception from CtStructuredData.getData(" +
									 "int)" + " on element ").append(i).append(".").toString());
			}
			// Each element must be a CtString, or the cast throws ClassCastException.
			userNames[i] = NIfromMcConverter.toString((CtString) element);
		}
		
		NIHostUserNamesResult result = new NIHostUserNamesResultImpl(true, 0L, userNames);
		
		return result;
	}
}
