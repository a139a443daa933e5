/*
 * Holds the settings of one SCSI host port as plain fields and renders them as a debug string or
 * as an XML start tag. The full constructor fills every field and sets status to 0, while the
 * no-argument constructor leaves defaults for clone to fill. The setters only assign and do not
 * call addChangedMethod, so they leave the set-method list that validate checks unchanged. toXml
 * walks the class's declared fields by reflection and turns each value into an attribute, with
 * special handling for identifiers, topology, the WWPN and null values.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFCArbitratedLoop;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcpFicon;

import java.lang.reflect.Field;

public class NISCSIHostPortImpl extends NIResourceImpl implements	NISCSIHostPort {

	private static final long serialVersionUID = 1L; // Serialization
														// information
	protected int status;
	protected NISCSIHostPortID iD;
	protected String userHostName;
	protected String userHostDesc;
	protected long wwpn;
	protected NIVolumeGroupID volumeGroup;
	protected String portProfile;
	protected NIFabricTopology attachingPortTopology;
	protected int portGroup;
	protected NIPortMask portMask;
	protected String hostType;
	protected int logicalBlockSize;
	protected int addressDiscovery;

	public NISCSIHostPortImpl(NISCSIHostPortID iD, long wwpn,
			NIVolumeGroupID volumeGroup, String portProfile,
			String userHostName, String userHostDesc, String hostType,
			int logicalBlockSize, int addressDiscovery,
			NIFabricTopology attachingPortTopology, int portGroup,
			NIPortMask portMask) {
		super();

		this.wwpn = wwpn;
		this.volumeGroup = volumeGroup;
		this.portProfile = portProfile;
		// Null host name and description become empty strings, so toString and toXml print them as
		// empty; the setters below do not apply this rule and store null as given.
		if (userHostName == null)
			this.userHostName = "";
		else
			this.userHostName = userHostName;
		if (userHostDesc == null)
			this.userHostDesc = "";
		else
			this.userHostDesc = userHostDesc;
		this.hostType = hostType;
		this.logicalBlockSize = logicalBlockSize;
		this.addressDiscovery = addressDiscovery;
		this.iD = iD;
		this.attachingPortTopology = attachingPortTopology;
		this.portGroup = portGroup;
		this.portMask = portMask;

		this.status = 0;

	}

	public NISCSIHostPortImpl() {
		super();
	}

	public NIResourceID getID() {
		return this.iD;
	}

	public long getWWPN() {
		return this.wwpn;
	}

	public String getUserHostName() {
		return this.userHostName;
	}

	public String getUserHostDescription() {
		return this.userHostDesc;
	}

	public String getHostType() {
		return this.hostType;
	}

	public int getLogicalBlockSize() {
		return this.logicalBlockSize;
	}

	public int getAddressDiscovery() {
		return this.addressDiscovery;
	}

	public NIVolumeGroupID getVolumeGroup() {
		return this.volumeGroup;
	}

	public String getPortProfile() {
		return this.portProfile;
	}

	public NIFabricTopology getAttachingPortTopology() {
		return this.attachingPortTopology;
	}

	public int getPortGroup() {
		return this.portGroup;
	}

	public NIPortMask getPortMask() {
		return this.portMask;
	}

	public void setPortMask(NIPortMask portMask) {
		this.portMask = portMask;
	}

	public void setVolumeGroup(NIVolumeGroupID volumeGroup) {
		this.volumeGroup = volumeGroup;
	}

	public void setPortProfile(String portProfile) {
		this.portProfile = portProfile;
	}

	public void setPortGroup(int portGroup) {
		this.portGroup = portGroup;
	}

	public void setID(NIResourceID iD) {
		// The cast requires a NISCSIHostPortID; any other NIResourceID subtype throws
		// ClassCastException.
		this.iD = (NISCSIHostPortID) iD;
	}

	public void setWWPN(long wwpn) {
		this.wwpn = wwpn;
	}

	public void setAttachingPortTopology(NIFabricTopology topology) {
		this.attachingPortTopology = topology;
	}

	public void setUserHostName(String name) {
		this.userHostName = name;
	}

	public void setUserHostDescription(String description) {
		this.userHostDesc = description;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	public void setLogicalBlockSize(int logicalBlockSize) {
		this.logicalBlockSize = logicalBlockSize;
	}

	public void setAddressDiscovery(int addressDiscovery) {
		this.addressDiscovery = addressDiscovery;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns a string representation of NISCSIHostPort.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer("NISCSIHostPort: [");
		result.append("status = " + this.status + ", ");
		result.append("iD = " + this.iD + ", ");
		result.append("userHostName = " + this.userHostName + ", ");
		result.append("userHostDesc = " + this.userHostDesc + ", ");
		// Printed as uppercase hex without padding, so a WWPN of 0x5005076 prints as 0x5005076,
		// whereas toXml writes 0000000005005076.
		result.append("wwpn = 0x" + Long.toString(this.wwpn, 16).toUpperCase()
				+ ", ");
		result.append("volumeGroup = " + this.volumeGroup + ", ");
		result.append("portProfile = " + this.portProfile + ", ");
		result.append("attachingPortTopology = " + this.attachingPortTopology
				+ ", ");
		result.append("portGroup = " + this.portGroup + ", ");
		result.append("portMask = " + this.portMask + ", ");
		result.append("hostType = " + this.hostType + ", ");
		result.append("logicalBlockSize = " + this.logicalBlockSize + ", ");
		result.append("addressDiscovery = " + this.addressDiscovery + "]");
		return result.toString();
	}

	public String toXml() {
		// Only this class's own fields are visited, in the order reflection returns them, so
		// attribute order follows that order and inherited fields are not written.
		Field[] fields = this.getClass().getDeclaredFields();
		String value = "";
		String xml__ = "<SCSIHostPort ";

		for (int i = 0; i < fields.length; i++) {
			try {
				if (fields[i].getType().isArray()) {
					continue;
				} else if (fields[i].isAccessible()
						|| fields[i].getName() != "serialVersionUID") {
					Object obj = fields[i].get(this);
					// Identifier and volume group objects are written as their numbers under the
					// names id and volumeGroupNumber instead of their field names.
					if (obj instanceof NISCSIHostPortID) {
						int intVal = ((NISCSIHostPortID) obj).getPortID();
						xml__ = xml__ + "id" + "=" + "\"" + intVal + "\" ";
					} else if (obj instanceof NIVolumeGroupID) {
						int volGrpNum = ((NIVolumeGroupID) obj)
								.getVolumeGroupNumber();
						xml__ = xml__ + "volumeGroupNumber" + "=" + "\""
								+ volGrpNum + "\" ";
					} else if (obj instanceof NIPortMask) {
						// the port mask is not written
					} else if (obj instanceof NIFabricTopology) {
						value = "";
						// Each known topology subclass is written under a fixed name; any other
						// subclass gets an empty value.
						if (obj instanceof NIFabricTopologyFCArbitratedLoop) {
							value = "FCArbitratedLoop";
						} else if (obj instanceof NIFabricTopologyFicon) {
							value = "Ficon";
						} else if (obj instanceof NIFabricTopologyScsiFcp) {
							value = "ScsiFcp";
						} else if (obj instanceof NIFabricTopologyScsiFcpFicon) {
							value = "ScsiFcpFicon";
						}
						xml__ = xml__ + "attachingPortTopology" + "=" + "\""
								+ value + "\" ";
					} else {
						if (obj != null) {
							xml__ = xml__ + fields[i].getName();
						}
						// a null value ends up in the NullPointerException handler
						if (obj.toString().equals("-1")) {
							xml__ = xml__ + "=" + "\"" + "\" ";
						} else if (fields[i].getName().equals("wwpn")) {
							// Reflection boxes the long field as a Long; the hex text is
							// left-padded with zeros to 16 digits, so 0x5005076 becomes
							// 0000000005005076.
							String hex = Long.toString(((Long) obj).longValue(),
									16).toUpperCase();
							while (hex.length() < 16) {
								hex = "0" + hex;
							}
							xml__ = xml__ + "=" + "\"" + hex + "\" ";
						} else {
							// Apostrophes are left unescaped because the value sits inside double
							// quotes.
							xml__ = xml__ + "=" + "\"" + escapeXmlAttribute(obj.toString(), false) + "\" ";
						}
					}
				}
			} catch (NullPointerException e) {
				// A null field is written here as an empty attribute, with iD and volumeGroup
				// renamed to match their non-null attribute names. A null port mask or topology
				// also reaches this handler, so a null mask appears as portMask="" while a
				// non-null one is omitted.
				String name = fields[i].getName();
				if (name.equals("iD")) {
					name = "id";
				} else if (name.equals("volumeGroup")) {
					name = "volumeGroupNumber";
				}
				xml__ = xml__ + name;
				xml__ = xml__ + "=" + "\"" + "\" ";
			} catch (IllegalAccessException e) {
				// The field is skipped after the error is printed, and the loop goes on with the
				// next field.
				System.out.println(e.toString());
			}
		}
		// Closed with > rather than />, so the result is an open start tag.
		return xml__ + ">";
	}

} // NISCSIHostPortImpl
