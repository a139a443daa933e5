package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NICECEnclosureImpl;

import java.util.Date;
import java.util.Hashtable;

/**
 * This class converts a set of McAttributes into an NICECEnclosure. It does not take care of
 * converting NICECEnclosure into a set of equivalent McAttributes.
 */
public class NICECEnclosureConverter implements NIResourceConverter
{
	/**
	 * Converts an McAttribute array to an NICECEnclosure
	 *
	 * @param mpAttributes the attributes returned by the query
	 * @return NICECEnclosure
	 * @throws NIServerException
	 */
	public NIResource toResource(McAttribute[] mpAttributes) throws NIServerException
	{
		// Validate the arguments
		if (mpAttributes == null)
		{
			logger.error("Attributes were null while querying the NICECEnclosure.");
			throw new NIServerException(
				1,
				"Attributes were null while querying the NICECEnclosure."
			);
		}

		// Keys are attribute names, so a repeated name keeps its last value. A null name or value
		// makes Hashtable.put throw NullPointerException.
		Hashtable attributes = new Hashtable();

		// An empty array passes the null check, and every lookup below then returns null.
		for(int i = 0; i < mpAttributes.length; i++)
			attributes.put(mpAttributes[i].getName(), mpAttributes[i].getValue());

		// Unlike the other converters in this package, SFI_MTMS here names the storageFacilityMTMS
		// attribute.
		NIEnclosureID enclosureID = NIfromMcConverter.toEnclosureID((CtDataType)attributes.get(Constants.Attr.SFI_MTMS), (CtDataType)attributes.get(Constants.Attr.ENCLOSURE_MTMS));
		String locationCode = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.LOCATION_CODE));
		int rackNumber = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.RACK_NUMBER));
		// The long is narrowed to int and keeps only its low 32 bits, so 0x100000005L becomes 5.
		int rackIdentifier = (int)NIfromMcConverter.byteArrayToLong((CtDataType)attributes.get(Constants.Attr.RACK_ID));
		String ecLevel = NIfromMcConverter.toString((CtDataType)attributes.get(Constants.Attr.EC_LEVEL));
		int processorComplex = NIfromMcConverter.toInteger((CtDataType)attributes.get(Constants.Attr.PROCESSOR_COMPLEX));

		Date stateReadyForRepairTime = new Date();
		stateReadyForRepairTime.setTime(System.currentTimeMillis());
		NIResource nicecEnclosure = new NICECEnclosureImpl(enclosureID, locationCode, rackNumber, rackIdentifier, ecLevel, processorComplex);

		return nicecEnclosure;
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
		/**
		 * Each Attr value must equal the attribute name exactly, case included, because lookups go
		 * through Hashtable.get with String equality.
		 */
		public static final String CLASS_NAME = "IBM.EssCECDrawer";

		public interface Attr
		{
			public static final String SFI_MTMS = "storageFacilityMTMS";
			public static final String ENCLOSURE_MTMS = "cecEnclosureMTMS";
			public static final String LOCATION_CODE = "locationCode";
			public static final String RACK_NUMBER = "rackNumber";
			public static final String STATE = "state";
			public static final String PROCESSOR_COMPLEX = "processorComplex";
			public static final String NUMBER_OF_SLOTS = "numberOfEnclosureSlots";
			public static final String RACK_ID = "rackIdentifier";
			public static final String EC_LEVEL = "ecLevel";
		}
	}

    /**
     * Being static, this is set when the class initializes, before toResource can log with it.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NICECEnclosureConverter.class);

}
