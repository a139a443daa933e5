package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIDeviceAdapterFRU;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIDeviceAdapterFRUImpl;

import java.util.Hashtable;

/**
 * This class converts a set of McAttributes into an NIDA. It does not take care of
 * converting NIDA into a set of equivalent McAttributes.
 */
public class NIDAConverter implements NIResourceConverter
{
	/**
	 * Performs NIResource to McAttribute conversion. Behavior is to return null.
	 *
	 * @param	resource	{@link NIResource} to be converted
	 * @return McAttribute[]
	 * @throws NIServerException
	 */
	public McAttribute[] toMcAttributes_forCreate(NIResource resource) throws NIServerException
	{
		// Always returns null. This converter only reads attributes and never builds them for a
		// create.
		return null;
	}

	/**
	 * Performs NIResource to McAttribute conversion for a modify. Behavior is to return null.
	 *
	 * @param	resource	{@link NIResource} to be converted
	 * @return McAttribute[]
	 * @throws NIServerException
	 */
	public McAttribute[] toMcAttributes_forModify(NIResource resource) throws NIServerException
	{
		// Always returns null, as for create.
		return null;
	}

	/**
	 * Converts an McAttribute array to an NIDA
	 *
	 * @param mpAttributes the attributes returned by the query
	 * @return NIDA
	 * @throws NIServerException
	 */
	public NIResource toResource(McAttribute[] mpAttributes) throws NIServerException
	{


		// Validate the arguments
		if (mpAttributes == null)
		{
			logger.error("Attributes were null while querying the NIDAFRU.");
			throw new NIServerException(
				1,
				"Attributes were null while querying the NIDAFRU."
			);
		}



		// Convert the attributes to a Hashtable for easy reference
		Hashtable attributes = new Hashtable();
		// Keys are attribute names, so a repeated name keeps its last value. A null name or value
		// makes Hashtable.put throw NullPointerException. An empty array gives null for every
		// lookup below.
		for(int i = 0; i < mpAttributes.length; i++)
			attributes.put(mpAttributes[i].getName(), mpAttributes[i].getValue());

		//Convert everything ...
		String serialNumber = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.SERIAL_NUMBER));
		// Serial, part and location are read first because toFruID takes them as arguments.
		String partNumber = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.PART_NUMBER));
		String locationCode = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.LOCATION_CODE));
		// toResourceID builds its ID from the same arguments, including this class, so change both
		// calls together.
		NIFRUID fruID = NIfromMcConverter.toFruID((CtDataType)attributes.get(Constants.Attr.SFI_MTMS), (CtDataType)attributes.get(Constants.Attr.ENCLOSURE_MTMS), serialNumber, partNumber, locationCode, NIDeviceAdapterFRU.class);

		int rackNumber = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.RACK_NUMBER));
		int attentionIndicator = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.ATTENTION_INDICATOR));
		int state = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.STATE));
		String featureCode = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.FEATURE_CODE));
		int server = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.SERVER));
		// The interface attribute is an array, so it is cast to CtArray. Any other type makes the
		// cast throw ClassCastException.
		int[] interfaceIDs = NIfromMcConverter.toIntegerArray((CtArray)attributes.get(Constants.Attr.INTERFACE_ID));
		// Order matters: extractInterfaceID reads the array returned by fixInterfaceID, and the
		// constructor gets that same array, so the single ID and the list come from one source.
		interfaceIDs = NIfromMcConverter.fixInterfaceID(interfaceIDs);
		int interfaceID = NIfromMcConverter.extractInterfaceID(interfaceIDs);
		int daPair =  NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.DA_PAIR));
		int powerState =  NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.POWER_STATE));

		NIDeviceAdapterFRU da = new NIDeviceAdapterFRUImpl(fruID, locationCode, rackNumber, state,
														   interfaceID, featureCode, server, interfaceIDs,
														   daPair, powerState);

		return da;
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


	/**
	 * Converts an McAttribute array to an NIResourceID for the NIDA class
	 *
	 * @param mpAttributes the attributes returned by the query
	 * @return NIResourceID
	 * @throws NIServerException
	 */
	public NIResourceID toResourceID(McAttribute[] mpAttributes) throws NIServerException
	{
		// Validate the arguments
		if (mpAttributes == null)
		{
			logger.error("Attributes were null while querying the NINVCFRU.");
			throw new NIServerException(
				1,
				"Attributes were null while querying the NINVCFRU."
			);
		}

		// Convert the attributes to a Hashtable for easy reference
		Hashtable attributes = new Hashtable();
		// This is the same lookup table as in toResource, and a repeated name keeps its last
		// value.
		for(int i = 0; i < mpAttributes.length; i++)
			attributes.put(mpAttributes[i].getName(), mpAttributes[i].getValue());

		//Convert everything ...
		String serialNumber = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.SERIAL_NUMBER));
		String partNumber = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.PART_NUMBER));
		String locationCode = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.LOCATION_CODE));
		// Uses the same inputs and class as the fruID in toResource, so change both together.
		NIFRUID fruID = NIfromMcConverter.toFruID((CtDataType)attributes.get(Constants.Attr.SFI_MTMS), (CtDataType)attributes.get(Constants.Attr.ENCLOSURE_MTMS), serialNumber, partNumber, locationCode, NIDeviceAdapterFRU.class);

		return fruID;
	}

	/**
	 * Performs conversion of query results. Behavior is to return null.
	 *
	 * @param suffix The MC class suffix for the object.
	 * @param searchResults The MP results.
	 * @param essID the {@link NIESSID} for the system where the query was performed.
	 *
	 * @return null
	 */
	public NIResult convertQueryAction(String suffix, McActionRsp[] searchResults, NIESSID essID) throws NIServerException
	{
		// Always returns null, whatever results are passed.
		return null;
	}


	public interface Constants
	{
		public static final String CLASS_NAME = "IBM.EssDA";

		//These are our MicroCode Attributes.
		public interface Attr
		{
			/**
			 * Keys must match the attribute names exactly, case included, because lookups use
			 * Hashtable.get.
			 */
			public static final String SFI_MTMS = "storageFacilityImageMTMS";
			public static final String ENCLOSURE_MTMS = "enclosureMTMS";
			public static final String SERIAL_NUMBER = "serialNumber";
			public static final String PART_NUMBER = "partNumber";
			public static final String LOCATION_CODE = "locationCode";
			public static final String RACK_NUMBER = "rackNumber";
			public static final String ATTENTION_INDICATOR = "attentionIndicator";
			public static final String STATE = "state";
			public static final String FEATURE_CODE = "featureCode";
			public static final String SERVER = "server";
			public static final String INTERFACE_ID = "interfaceIdentifier";
			public static final String DA_PAIR = "daPair";
			public static final String POWER_STATE = "powerState";
		}
	}

	/**
	 * Static, so it is set at class initialization before any method logs with it.
	 */
	private static final Logger logger = NILoggerFactory.getLogger(NIDAConverter.class);

}
