/*
 * Builds a disk drive resource object from one query result. toResource first indexes the
 * McAttribute array by attribute name in a Hashtable, then reads each field through static
 * NIfromMcConverter helpers using the names in Constants.Attr, and passes the values to the
 * NIStorageDeviceFRUImpl constructor. The storage facility image MTMS value is shared by three
 * identifiers: the FRU ID, the enclosure ID and the array site ID. toSelectString returns null, so
 * this converter builds no query string. The class keeps no instance state; only the static logger
 * is shared.
 */
package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NIStorageDeviceFRU;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIStorageDeviceFRUImpl;

import java.util.Hashtable;

/**
 * This class converts a set of McAttributes into an NIDDM. It does not take care of
 * converting NIDDM into a set of equivalent McAttributes.
 */
public class NIDDMConverter implements NIResourceConverter
{
	/**
	 * Converts an McAttribute array to an NIDDM
	 *
	 * @param mpAttributes the attributes returned by the query
	 * @return NIDDM
	 * @throws NIServerException
	 */
	public NIResource toResource(McAttribute[] mpAttributes) throws NIServerException
	{
		// Validate the arguments
		if (mpAttributes == null)
		{
			// A null array is rejected before any lookup, with a logged error and exception code
			// 1. An empty array passes this check and produces an empty Hashtable. Every later get
			// then returns null, and those nulls are handed to the helpers.
			logger.error("Attributes were null while querying the NIDDMFRU.");
			throw new NIServerException(
				1,
				"Attributes were null while querying the NIDDMFRU."
			);
		}

		// Convert the attributes to a Hashtable for easy reference
		Hashtable attributes = new Hashtable();
		// Hashtable.put replaces any earlier value, so if a name appears twice the last attribute
		// wins. Hashtable also rejects null keys and values with a NullPointerException, so an
		// attribute with a null name or value stops the conversion here.
		for(int i = 0; i < mpAttributes.length; i++)
			attributes.put(mpAttributes[i].getName(), mpAttributes[i].getValue());

		//Convert everything ...
		String partNumber = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.PART_NUMBER));
		String serialNumber = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.SERIAL_NUMBER));
		String locationCode = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.LOCATION_CODE));
		// The FRU ID combines both MTMS values with the three strings read just above and is
		// tagged with NIStorageDeviceFRU.class. Those strings must be read before this call.
		NIFRUID fruID = NIfromMcConverter.toFruID((CtDataType)attributes.get(Constants.Attr.SFI_MTMS), (CtDataType)attributes.get(Constants.Attr.ENCLOSURE_MTMS), serialNumber, partNumber, locationCode, NIStorageDeviceFRU.class);

		// Built from the same two MTMS attributes as the FRU ID, so the drive and its enclosure
		// identifier always share the facility MTMS.
		NIEnclosureID enclID = NIfromMcConverter.toEnclosureID((CtDataType)attributes.get(Constants.Attr.SFI_MTMS), (CtDataType)attributes.get(Constants.Attr.ENCLOSURE_MTMS));
		String ecLevel = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.EC_LEVEL));
		String firmwareLevel = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.FIRMWARE_LEVEL));
		int rackNumber = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.RACK_NUMBER));
		int enclosureNumber = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.ENCLOSURE_NUMBER));
		int daPair =  NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.DA_PAIR));
		int dualLoop = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.DUAL_LOOP));
		// This value is cast to CtArray rather than CtDataType, so an attribute of any other type
		// throws ClassCastException. fixInterfaceID then replaces the raw array, and the
		// constructor receives the fixed array, not the raw one.
		int[] interfaceIDs = NIfromMcConverter.toIntegerArray((CtArray)attributes.get(Constants.Attr.INTERFACE_ID));
		interfaceIDs = NIfromMcConverter.fixInterfaceID(interfaceIDs);
		String ddmFamily = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.DISK_FAMILY_TYPE));
		int diskCap = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.DISK_CAPACITY));
		int diskRPM = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.DISK_RPM));
		String diskInterfaceType = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.DISK_INTERFACE_TYPE));
		int diskInterfaceRate = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.DISK_INTERFACE_RATE));
		int diskUsage = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.DISK_USAGE));
		// Pairs the facility MTMS with the arraySite attribute, so the array site identifier is
		// scoped to the same image as the FRU ID.
		NIArraySiteID arraySiteID = NIfromMcConverter.toArraySiteID((CtDataType)attributes.get(Constants.Attr.SFI_MTMS), (CtDataType)attributes.get(Constants.Attr.ARRAY_SITE));
		int arraySitePos = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.ARRAY_SITE_POSITION));
		String replacingDisk = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.MIGRATION_DISK_SN));
		int temperatureStatus = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.TEMPERATURE_STATUS));
		int diskState = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.STATE));
		int diskServiceState = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.SERVICE_STATE));
		String ddmName = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.DDM_NAME));

		// The constructor is positional and its order differs from the order of the reads above.
		// For example, diskState (from STATE) is the fourth argument, and serialNumber is passed
		// again after arraySiteID even though it is already part of fruID. Many arguments are
		// ints, so a swapped pair still compiles and silently mislabels fields.
		NIResource nidm = new NIStorageDeviceFRUImpl(fruID, locationCode, rackNumber, diskState, enclosureNumber, enclID, daPair, interfaceIDs,
												diskCap, diskRPM, diskInterfaceType, diskInterfaceRate, diskUsage, arraySitePos,
												arraySiteID, serialNumber, dualLoop, replacingDisk,
												temperatureStatus,
												diskServiceState, ddmName, ddmFamily, ecLevel,
												firmwareLevel);
		return nidm;
	}

	/**
	 * Converts a {@link NIResourceID} to its string form for query.
	 * Behavior is to return null.
	 *
	 * @param resourceID	{@link NIResourceID}
	 * @return	String
	 * @throws NIServerException
	 */
	public String toSelectString(NIResourceID resourceID) throws NIServerException
	{
		// Returns null for every resourceID, including null.
		return null;
	}

	/**
	 * CLASS_NAME names the resource class. The Attr names must match the names in the query's
	 * McAttribute array exactly, because lookups are exact, case-sensitive Hashtable key matches.
	 * For example, DDM_NAME is the all-lowercase "ddmname"; a mismatched name just yields a null
	 * value.
	 */
	public interface Constants
	{
		public static final String CLASS_NAME = "IBM.EssDDM";
		public interface Attr
		{
			public static final String SFI_MTMS = "storageFacilityImageMTMS";
			public static final String ENCLOSURE_MTMS = "enclosureMTMS";
			public static final String LOCATION_CODE = "locationCode";
			public static final String RACK_NUMBER = "rackNumber";
			public static final String ENCLOSURE_NUMBER = "enclosureNumber";
			public static final String PART_NUMBER = "partNumber";
			public static final String SERIAL_NUMBER = "serialNumber";
			public static final String EC_LEVEL = "ecLevel";
			public static final String FIRMWARE_LEVEL = "firmwareLevel";
			public static final String DA_PAIR = "daPair";
			public static final String DUAL_LOOP = "dualLoop";
			public static final String INTERFACE_ID = "interfaceIdentifier";
			public static final String DISK_FAMILY_TYPE = "ddmFamily";
			public static final String DISK_CAPACITY = "diskCapacity";
			public static final String DISK_RPM = "diskRPM";
			public static final String DISK_INTERFACE_TYPE = "diskInterfaceType";
			public static final String DISK_INTERFACE_RATE = "diskInterfaceRate";
			public static final String DISK_USAGE = "diskUsage";
			public static final String ARRAY_SITE = "arraySite";
			public static final String ARRAY_SITE_POSITION = "arraySitePosition";
			public static final String MIGRATION_DISK_SN = "migrationDiskSerialNumber";
			public static final String TEMPERATURE_STATUS = "temperatureStatus";
			public static final String STATE = "state";
			public static final String SERVICE_STATE = "serviceState";
			public static final String DDM_NAME = "ddmname";
		}
	}

	private static final Logger logger = NILoggerFactory.getLogger(NIDDMConverter.class);

}
