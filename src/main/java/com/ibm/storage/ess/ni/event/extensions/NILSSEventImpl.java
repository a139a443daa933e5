package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NILSSEvent;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * An implementation of the NILSSEvent interface.<br>
 * For non-public documentation of this class, refer to
 * {@link com.ibm.storage.ess.ni.application.event.extensions.NILSSEvent}.
 *
 * @see com.ibm.storage.ess.ni.application.event.extensions.NILSSEvent
 */
public class NILSSEventImpl extends NIEventImpl
	implements NILSSEvent, NIEventExtractionConstants
{
	/**
	 * serialVersionUID is used for implements Serializable
	 */
	private static final long serialVersionUID = 1L;

    /**
     * This array contains all the listener types that can be notified of
     * events created by this class. The superclass's getListenerTypes()
     * is called to obtain all the events that its superclass is designed
     * to handle and these types are placed in the array after the type
     * specific to this class.
     */
    private static volatile Class[] listenerTypes = null;

    /**
     * Used to hold the reference to this listener type object when generating
     * the static array in getListenerTypes().
     * @see NILSSEventImpl#getListenerTypes()
     */
    static Class nilssEventListenerClass;

	/**
	 * @see com.ibm.storage.ess.ni.event.NIEventImpl#getListenerTypes()
	 */
	public Class[] getListenerTypes()
	{
		// The array is static, so the first call from any instance builds it and every later call,
		// from any instance, gets the same array.
		if (listenerTypes == null)
			buildListenerTypes();
		return listenerTypes;
	}

	/**
	 * Create me an array of the events I support.
	 */
	private void buildListenerTypes()
	{
		// The superclass list is fetched first because its length sizes the new array. This
		// class's own listener type takes index 0 and the inherited types are copied in from index
		// 1.
		Class[] superListenerTypes = super.getListenerTypes();
		// A list of all the listener types understood by this superclass.

		// Create the new array.
		Class[] types = new Class[superListenerTypes.length + 1];

		// Copy the classes of events that this class and subclasses listens for.
		types[0] =
				(nilssEventListenerClass == null) ?
				(nilssEventListenerClass = classForName("com.ibm.storage.ess.ni.application.event.extensions.NILSSEventListener")) :
				nilssEventListenerClass;

		// Copy the classes of events understood by its superclasses.
		System.arraycopy(superListenerTypes,0,types,1,superListenerTypes.length);
		listenerTypes = types;
	}

	/**
	 * This method is used by the routines that parse events to
	 * extract and return a NILSS object.
	 *
	 * @param trapData An array of bytes that contains the event data in the
	 * format sent from the ESS.
	 * @param subTrapDataOffset The index into the trapData array of the first
	 * byte of data for the subtrap.
	 * @param fromNotification a flag that is not used here.
	 * @return The NILSS object extracted.
	 */
	protected NILSS extractNILSS(NIByteArray trapData, int subTrapDataOffset, boolean fromNotification)
	{
		NILSS nILSS = null;

	    // offset in data of the current field.
		int offset = 0;

		// Create the ESSID.
		String stringESSID = trapData.extractString(subTrapDataOffset + offset, 18);
		// Every field is read at subTrapDataOffset plus a running offset, so each increment must
		// equal that field's width. Relative positions: ESSID 0-17, LSS number 18-20, skipped
		// 21-24, address group 25-26, device type 27-30, cache percentage 31, subsystem ID 35-39,
		// CU type 40, dual path 44, HyperSwap group 48, preserve mirror 52, server path last 56,
		// SAK 60.
		offset += 18;
		NIESSID essid = NIEventExtractor.extractNIESSID(stringESSID);

		// Pick up the LSS number.
		String stringLSSNumber = trapData.extractString(subTrapDataOffset + offset, 3);
		// The LSS number stays as text until the end, where it is parsed as hexadecimal. For
		// example, "01A" gives 26, and non-hex text makes Integer.parseInt throw
		// NumberFormatException.
		offset += 3;

		// These four bytes are skipped so that the address group ID is read at relative offset 25.
		offset += 4;

		// Pick up the address group ID.
		String addressGroupID = trapData.extractString(subTrapDataOffset + offset, 2);
		// The address group ID is built from the ESSID, so the ESSID must be extracted first.
		NIAddressGroupID panID = NIEventExtractor.extractNIAddressGroupID(essid, addressGroupID);
		offset += 2;

		// Pick up the Device Type.
		String deviceType = trapData.extractString(subTrapDataOffset + offset, 4);
		offset += 4;
		NIDeviceType nIDeviceType = NIEventExtractor.extractNIDeviceType(deviceType);

        int cachePercentage = trapData.extractInt(subTrapDataOffset + offset);
		offset += 4;

        // Pick up Subsystem ID
        String subsystemID = trapData.extractString(subTrapDataOffset + offset, 5);
        offset += 5;

        // Pick up CKDBaseCUType value
        int cKDBaseCUTypeInt = trapData.extractInt(subTrapDataOffset + offset);
		NICKDBaseCUType cKDBaseCUType = NIEventExtractor.extractNICKDBaseCUType(cKDBaseCUTypeInt);
		offset += 4;

		int scsiDualPathPropertyValue = trapData.extractInt(subTrapDataOffset + offset);
		offset += 4;

		int hyperSwapGroup = trapData.extractInt(subTrapDataOffset + offset);
		offset += 4;

		boolean preserveMirrorBoolean = trapData.extractBooleanZeroFalse(subTrapDataOffset + offset);
		offset += 4;

		boolean serverPathLastBoolean = trapData.extractBooleanZeroFalse(subTrapDataOffset + offset);
		offset += 4;

		// Pick up SAK value for the LSS.
		int sakSeconds = trapData.extractInt(subTrapDataOffset + offset);
		offset += 4;

		// Skip the remaining fields, which are not used.
		offset += 4;
		// After these 13 skipped bytes the offset is 77, the full length of the record read here.
		offset += 9;

		// The extracted strings are hex numbers.
		NILSSID lssid =
				new NILSSID(essid, Integer.parseInt(stringLSSNumber, 16), Integer.parseInt(subsystemID, 16));

		NILSSImpl lss = new NILSSImpl(lssid, nIDeviceType, panID, cachePercentage, cKDBaseCUType,
					preserveMirrorBoolean, serverPathLastBoolean, sakSeconds, scsiDualPathPropertyValue, hyperSwapGroup);

     return lss;
        }

	/**
	 * Loads the named class, turning a ClassNotFoundException into a
	 * NoClassDefFoundError.
	 *
	 * @param theClassName the fully qualified class name
	 * @return the loaded Class
	 */
	static Class classForName(String theClassName)
	{
		// Class.forName failures are rethrown as an unchecked error with the original exception as
		// cause, so callers can use this inside an expression without a try block.
		try
		{
			return Class.forName(theClassName);
		}
		catch (ClassNotFoundException e)
		{
			NoClassDefFoundError theException = new NoClassDefFoundError();
			theException.initCause(e);
			throw theException;
		}
	}
}
