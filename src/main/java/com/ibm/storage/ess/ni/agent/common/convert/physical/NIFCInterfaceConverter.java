package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIFCICFRU;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIFCICFRUImpl;

import java.util.Hashtable;

/**
 * This class converts a set of McAttributes into an NIFCInterface. It does not take care of
 * converting NIFCInterface into a set of equivalent McAttributes.
 */
public class NIFCInterfaceConverter implements NIResourceConverter
{
	/**
	 * Converts an McAttribute array to an NIFCInterface
	 *
	 * @param mpAttributes the attributes returned by the query
	 * @return NIFCInterface
	 * @throws NIServerException
	 */
	public NIResource toResource(McAttribute[] mpAttributes) throws NIServerException
	{
		// Validate the arguments
		if (mpAttributes == null)
		{
			logger.error("Attributes were null while querying the NIBaffle.");
			throw new NIServerException(
				1,
				"Attributes were null while querying the NIBaffle."
			);
		}

		// Convert the attributes to a Hashtable for easy reference
		Hashtable attributes = new Hashtable();
		// Keys are attribute names, so a repeated name keeps its last value. A null name or value
		// makes Hashtable.put throw NullPointerException. An empty array leaves every lookup null.
		for(int i = 0; i < mpAttributes.length; i++)
			attributes.put(mpAttributes[i].getName(), mpAttributes[i].getValue());

		//Convert everything ...
		String serialNumber = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.SERIAL_NUMBER));
		// These three are read before toFruID, which takes them as arguments along with the
		// NIFCICFRU class.
		String partNumber = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.PART_NUMBER));
		String locationCode = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.LOCATION_CODE));
		NIFRUID fruID = NIfromMcConverter.toFruID((CtDataType)attributes.get(Constants.Attr.SFI_MTMS), (CtDataType)attributes.get(Constants.Attr.ENCLOSURE_MTMS), serialNumber, partNumber, locationCode, NIFCICFRU.class);

		int rackNumber = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.RACK_NUMBER));
		int state = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.STATE));
		// The last constructor argument is read from the rack number attribute as well
		int secondRackNumber = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.RACK_NUMBER));
		NIFCICFRUImpl fciFru = new NIFCICFRUImpl(fruID, locationCode, rackNumber, state, secondRackNumber);

		return fciFru;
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
		// Always returns null, so no selection string is built for this class.
		return null;
	}

	public interface Constants
	{
		public static final String CLASS_NAME = "IBM.EssFCIC";

		public interface Attr
		{
			/**
			 * Each value must equal the attribute name exactly, case included, since lookups use
			 * Hashtable.get. STORAGE_FACILITY_MTMS and SFI_MTMS name different attributes, and the
			 * FRU ID reads SFI_MTMS.
			 */
			public static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
			public static final String SFI_MTMS = "storageFacilityImageMTMS";
			public static final String ENCLOSURE_MTMS = "enclosureMTMS";
			public static final String SERIAL_NUMBER = "serialNumber";
			public static final String PART_NUMBER = "partNumber";
			public static final String LOCATION_CODE = "locationCode";
			public static final String RACK_NUMBER = "rackNumber";
			public static final String ATTENTION_INDICATOR = "attentionIndicator";
			public static final String STATE = "state";
			public static final String DA_PAIR = "daPair";
			public static final String INTERFACE_ID = "interfaceIdentifier";
			public static final String SERVICE_STATE = "serviceState";
		}
	}
	/**
	 * Static, so it is set at class initialization before toResource can log with it.
	 */
	private static final Logger logger = NILoggerFactory.getLogger(NIFCInterfaceConverter.class);

}
