/*
 * Turns the loosely typed Ct wrapper values (CtString, CtInt32, CtUint32, CtInt64, CtUint64,
 * CtFloat32, CtBinary, CtArray) into Java primitives, strings, and NI identifier, option and
 * resource objects. Every method is static and shares only the logger and a set of static Class
 * fields that cache option classes loaded by name. The option converters switch on an integer or
 * string code, load and cache the matching class through loadClass, and then ask
 * NIConfigOptionFactory for the instance. Most methods test the wrapper's runtime type first and,
 * on a mismatch or unknown code, log an error and return null or -1 instead of throwing, so
 * callers must check for those sentinels. Composite identifiers are built by chaining the simpler
 * converters, such as toInteger and toEssID, into the ID constructors.
 */
package com.ibm.storage.ess.ni.agent.common.convert;

import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtBinary;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtFloat32;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt64;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtUint32;
import com.ibm.rsct.util.CtUint64;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.NIStorageServerID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NIConfigOptionFactory;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIESSState;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRequestedPortState;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupSCSIMapImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;
import com.ibm.storage.ess.ni.util.NIMtmsParser;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Holds only static conversion methods plus the static class cache declared at the end, so no
 * instance state exists.
 */
public class NIfromMcConverter implements NIConverterValues
{
	/**
	 * Single logger that every converter writes to when it rejects an input, so a bad value shows
	 * up in the log even though the caller only sees a null or -1.
	 */
	private final static Logger logger = NILoggerFactory.getLogger(NIfromMcConverter.class);

    /**
     * Private so the class cannot be instantiated; all callers use the static methods directly.
     */
    private NIfromMcConverter()
    {
    }

    /**
     * Returns the wrapped text only for a CtString; null input gives null without logging, while
     * any other wrapper type also gives null but is logged as bad data.
     */
    public static String toString(CtDataType data)
    {
    	String returnString = null;

    	if (data == null)
    	{
    		returnString = null;
    	}
    	else if (data instanceof CtString)
    	{
    		returnString = ((CtString)data).getData();
    	}
    	else
    	{
			returnString = null;
    		logger.error("Bad data was passed into a convert method: " + data );
    	}

    	return returnString;
    }

    /**
     * Unwraps a CtArray of CtString into a String array of the same length; a null array is logged
     * and returns null.
     */
    public static String[] toStringArray(CtArray data)
    {
    	String[] returnArray = null;

    	if (data != null)
    	{
			CtDataType[] bufferArray = data.getData();
			returnArray = new String[bufferArray.length];

    		// When the elements are not CtString, the already sized result is returned after
    		// logging, so the caller gets an array of the right length whose entries are all null.
    		if (bufferArray == null || !(bufferArray instanceof CtString[]))
    		{
    			logger.error("Bad data was passed into a convert method: " + bufferArray);
    		}
    		else
    		{
    			for (int i = 0; i < bufferArray.length; i++)
    			{
    				// Each element is cast individually; the instanceof check on the array type
    				// above is what makes these casts succeed.
    				returnArray[i] = ((CtString)bufferArray[i]).getData();
    			}
    		}
    	}
    	else
    	{
    		logger.error("Null object passes in.");
    	}

    	return returnArray;
    }


    /**
     * Returns -1 as the failure sentinel, so a genuine value of -1 cannot be told apart from a
     * rejected input. CtInt32 is returned as is, CtUint32 is narrowed with intValue(), and
     * CtString is scanned for its first run of digits.
     */
    public static int toInteger(CtDataType data)
    {
    	int returnInt = -1;

    	if (data != null)
    	{
			if (data instanceof CtInt32)
    		{
				returnInt = ((CtInt32)data).getData();
    		}
    		else if (data instanceof CtUint32)
    		{
    			returnInt = ((CtUint32)data).getData().intValue();
    		}
    		else if (data instanceof CtString)
    		{
    			// Only the first contiguous digit run is used and any sign is ignored: "R12a3"
    			// gives 12, "-5" gives 5, and "abc" has no digits, so it is logged and -1 is
    			// returned.
    			String num = ((CtString)data).getData();

    			StringBuffer buffer = new StringBuffer();
    			boolean foundNumber = false;
    			if ( !num.equals("") )
        		{
    				int i = 0;
    				while ( i < num.length() )
    				{
    					char c = num.charAt(i);
    					if ( Character.isDigit(c) )
    					{
    						foundNumber = true;
    						buffer.append(c);
    					}
    					else if (foundNumber)
    					{
    						// if we've already seen a number and now we've seen a lettter, 
    						// then we're done, break out.
    						break;
    					}
    		
    					// i++.  Absolutely vital this not get removed.
    					i++;
    				}
    	
    				// An empty buffer means no digit was ever seen, which keeps parseInt from
    				// being called on an empty string.
    				if ( buffer.toString().equals("") )
    				{
    					logger.error( "String passed to toInteger() contains no number. "
    							+ "String = " + num);
    				}
    				else
    				{
    					// A digit run longer than an int can hold, such as "99999999999", makes
    					// Integer.parseInt throw NumberFormatException, which is not caught here.
    					returnInt = Integer.parseInt(buffer.toString());
    				}
        		}
    			else
    			{
    				logger.error("An empty string was passed into toInteger()");
    			}
    		}
    		else
    		{
    			logger.error("Bad data was passed into a convert method: " );
    		}
    	}
    	else 
    	{
    		logger.error("A null was passed into a convert method");
    	}

    	return returnInt;
    }

    /**
     * Accepts only an array whose runtime type is CtInt32[]; a CtUint32[] or a mixed array is
     * logged, and the caller gets back a zero-filled array of the right length.
     */
    public static int[] toIntegerArray(CtArray data)
    {
    	int[] returnArray = null;
    	if (data != null)
    	{
			CtDataType[] bufferArray = data.getData();
			returnArray = new int[bufferArray.length];
    		if (bufferArray == null || !(bufferArray instanceof CtInt32[]))
    		{
    			logger.error("Bad data was passed into a convert method: " + bufferArray );
    		}
    		else
    		{
    			for (int i = 0; i < bufferArray.length; i++)
    			{
    				// Values are copied in order, so index i of the result matches element i of
    				// the CtArray.
    				returnArray[i] = ((CtInt32)bufferArray[i]).getData();
    			}
    		}
    	}
    	else
    	{
    		logger.error("Null object passes in.");
    	}

    	return returnArray;
    }

    /**
     * Parses a CtString as base-16 text, for example "1A" gives 26; non-hex text, an empty string
     * or a value above 7FFFFFFF makes Integer.parseInt throw NumberFormatException, and a
     * non-string input returns -1.
     */
    public static int toIntfromHexString(CtDataType data)
    {
    	int returnInt = -1;

    	if ( data != null && data instanceof CtString)
    	{
    		returnInt = Integer.parseInt(((CtString)data).getData(), 16);
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return returnInt;
    }


    /**
     * Reads a CtBinary as a big-endian unsigned number: bytes {0x01, 0xFF} become the text "01ff"
     * and then 511. The array must be non-empty and at most eight bytes with the top bit of the
     * first byte clear, because otherwise Long.parseLong throws NumberFormatException. Any other
     * wrapper type returns -1.
     */
    public static long byteArrayToLong(CtDataType data)
    {
    	long returnValue = -1;

    	// every byte is written as two hex digits and the whole string is parsed as a long
    	if ( data != null && data instanceof CtBinary)
    	{
    		byte[] byteArray = ((CtBinary)data).getData();

    		StringBuffer buf = new StringBuffer();
    		for (int i = 0; i < byteArray.length; i++)
    		{
    			// Integer.toHexString sign-extends a negative byte, so (byte)0x80 becomes
    			// "ffffff80"; keeping the last two characters restores "80", and a one-digit
    			// result such as "5" is padded to "05" so every byte always contributes exactly
    			// two digits.
    			String str = Integer.toHexString(byteArray[i]);

    			if (str.length() > 2)
    			{
    				str = str.substring(str.length() - 2);
    			}
    			else if (str.length() < 2)
    			{
    				str = "0" + str;
    			}

    			// append the 2 hex digits
    			buf.append(str);
    		}

    		// now convert the string to a long.
    		String convertable = buf.toString();
    		// Radix 16 makes the concatenated digits read as one number with the first byte most
    		// significant.
    		returnValue = Long.parseLong(convertable,16);
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return returnValue;
    }

    /**
     * Widens any of the four integer wrappers to long, checking CtInt64, CtInt32, CtUint64 and
     * CtUint32 in that order; CtUint64 goes through longValue(), and anything else returns -1
     * after logging.
     */
    public static long toLong(CtDataType data)
    {
    	long returnValue = -1;

    	if ( data != null && data instanceof CtInt64)
    	{
    		returnValue = ((CtInt64)data).getData();
    	}
    	else if ( data != null && data instanceof CtInt32)
    	{
    		returnValue = ((CtInt32)data).getData();
    	}
    	else if ( data != null && data instanceof CtUint64)
    	{
    		returnValue = ((CtUint64)data).getData().longValue();
    	}
    	else if ( data != null && data instanceof CtUint32)
    	{
    		returnValue = ((CtUint32)data).getData().longValue();
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return returnValue;
    }

    /**
     * Only CtFloat32 is accepted; an integer wrapper is not converted and yields -1.0f after
     * logging.
     */
    public static float toFloat(CtDataType data)
    {
    	float returnValue = -1;

    	if ( data != null && data instanceof CtFloat32)
    	{
    		returnValue = ((CtFloat32)data).getData();
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return returnValue;
    }

    /**
     * Defaults to true, so only a CtInt32 holding exactly 0 gives false; any non-zero integer
     * gives true, and a null or wrongly typed input also gives true after logging.
     */
    public static boolean toBoolean(CtDataType data)
    {
    	boolean returnValue = true;

    	if ( data != null && data instanceof CtInt32)
    	{
    		if (((CtInt32)data).getData() == 0)
    		{
    			returnValue = false;
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return returnValue;
    }

    /**
     * Builds a FRU identifier from a CtString ESS id and a CtString machine type/model/serial
     * string split by NIMtmsParser; loc, funcLoc, pd and referringClass are passed through
     * unchanged. If either wrapper is missing or not a CtString, null is returned.
     */
    public static NIFRUID toFruID(CtDataType essID, CtDataType mtms, String loc,
    		String funcLoc, String pd, Class referringClass)
    {
    	NIFRUID fruID = null;

    	if ( essID != null && essID instanceof CtString && mtms != null
    			&& mtms instanceof CtString)
    	{
    		String essIDStr = ((CtString)essID).getData();
    		NIESSID essIdObj = new NIESSID(essIDStr);
    		String mtmsStr = ((CtString)mtms).getData();

    		// Type, model and sequence all come from the same parsed mtms text, so this method and
    		// toEnclosureID produce matching type/model/serial parts for the same input string.
    		NIMtmsParser mtmsParser = new NIMtmsParser(mtmsStr);
    		String type = mtmsParser.getType();
    		String model = mtmsParser.getModel();
    		String serial = mtmsParser.getSequence();

    		fruID = new NIFRUID(essIdObj, type, model, serial, loc, funcLoc, pd, 
    				referringClass);
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " );
    	}

    	return fruID;
    }  

    /**
     * Same parsing as toFruID but without location data; both arguments must be CtString,
     * otherwise null is logged and returned.
     */
    public static NIEnclosureID toEnclosureID(CtDataType essID, CtDataType mtms)
    {
    	NIEnclosureID enclosureID = null;

    	if ( essID != null && essID instanceof CtString && mtms != null
    			&& mtms instanceof CtString)
    	{
    		String essIDStr = ((CtString)essID).getData();
    		NIESSID essIdObj = new NIESSID(essIDStr);
    		String mtmsStr = ((CtString)mtms).getData();

    		NIMtmsParser mtmsParser = new NIMtmsParser(mtmsStr);
    		String type = mtmsParser.getType();
    		String model = mtmsParser.getModel();
    		String serial = mtmsParser.getSequence();

    		enclosureID = new NIEnclosureID(essIdObj, type, model, serial);
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " );
    	}

    	return enclosureID;
    }    

    /**
     * Needs a CtString ESS id and a CtInt32 port number; a CtUint32 or CtString port is rejected
     * and gives null.
     */
    public static NIIOPortID toIOPortID(CtDataType essId, CtDataType portNum)
    {
    	NIIOPortID portId = null;
    	if ( essId != null && essId instanceof CtString && portNum != null
    			&& portNum instanceof CtInt32)
    	{
    		String essStr = ((CtString)essId).getData();
    		NIESSID essIdObj = new NIESSID(essStr); 
    		int port = ((CtInt32)portNum).getData();

    		portId = new NIIOPortID(essIdObj, port); 
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + essId + ", "
    				+ portNum);
    	}

    	return portId;
    }

    /**
     * Unlike the other array converters, this one throws NIServerException instead of returning
     * null: for a null CtArray, for elements that are not CtString, and for any entry InetAddress
     * cannot resolve. A single bad entry therefore aborts the whole conversion.
     */
    public static InetAddress[] toInetAddressesArray(CtArray inetObjects)
    	throws NIServerException
    {
    	InetAddress[] returnArray = null;
    	
    	if (inetObjects != null)
    	{
    		CtDataType[] bufferArray = inetObjects.getData();
    		returnArray = new InetAddress[bufferArray.length];

    		if (bufferArray == null || !(bufferArray instanceof CtString[]))
    		{
    			logger.error("Bad data was passed into a convert method.  data == null || !(data instanceof CtString[])");
    			throw new NIServerException(1,
    					"Bad data was passed into a convert method.  data == null || !(data instanceof CtString[])");
    		}
    		else
    		{
    			for (int i = 0; i < bufferArray.length; i++)
    			{
    				try
    				{
    					// InetAddress.getByName parses a literal IPv4 or IPv6 address directly but
    					// resolves a host name through the name service, so host-name entries can
    					// block on a lookup.
    					returnArray[i] = InetAddress.getByName(((CtString)bufferArray[i])
    							.getData());
    				}
    				catch(UnknownHostException e)
    				{
    		    		logger.error("Bad data was passed into a convert method.");
    					throw new NIServerException(1,
    							"Bad data was passed into a convert method.");
    				}
    			}
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method.  input == null.");
			throw new NIServerException(1,
					"Bad data was passed into a convert method.  input == null.");
    	}

    	return returnArray;
    }

    /**
     * Uses the parser's manufacture-plant field rather than the model, combined with the caller's
     * essNumber; a non-string input gives null.
     */
    public static NIStorageFacilityID toStorageFacilityID(CtDataType data, 
    		long essNumber)
    {
    	NIStorageFacilityID storageFacilityID = null; 

    	if ( data != null && data instanceof CtString)
    	{
    		String sfID = ((CtString)data).getData();

    		// Reuses NIMtmsParser on the facility string, so it must be in the same layout the
    		// parser expects for the type, plant and sequence fields.
    		NIMtmsParser mtmsParser = new NIMtmsParser(sfID);
    		String sfType = mtmsParser.getType();
    		String sfMfgPlant = mtmsParser.getManufacturePlant();
    		String sfSequence = mtmsParser.getSequence();

    		storageFacilityID = new NIStorageFacilityID(sfType, sfMfgPlant, 
    				sfSequence, essNumber); 
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return storageFacilityID;
    }


    /**
     * Maps the integer codes -1 through 5 to power-control mode options; any other integer is
     * logged and gives null, as does a non-CtInt32 input.
     */
    public static NISFPowerControlMode toSFPowerControlMode(CtDataType data)
    {
    	NISFPowerControlMode mode = null;

    	if ( data != null && data instanceof CtInt32)
    	{
    		Class cl = null;
    		switch (((CtInt32)data).getData())
    		{
    		case -1:
    			// Every option case uses this lazy pattern: the static Class field is filled by
    			// loadClass on first use and reused afterwards, and the factory is then asked for
    			// the option instance of that class.
    			cl = classNISFPowerControlModeIndetermined == null ? (classNISFPowerControlModeIndetermined = loadClass("com.ibm.storage.ess.ni.option.config.NISFPowerControlModeIndetermined")) : classNISFPowerControlModeIndetermined;
    			mode = (NISFPowerControlMode)NIConfigOptionFactory.getOptionFactory()
    				.getOption(cl);

    			break;

    		case 0:
    			cl = classNISFPowerControlModeLocal == null ? (classNISFPowerControlModeLocal = loadClass("com.ibm.storage.ess.ni.option.config.NISFPowerControlModeLocal")) : classNISFPowerControlModeLocal;
    			mode = (NISFPowerControlMode)NIConfigOptionFactory.getOptionFactory()
    				.getOption(cl);

    			break;

    		case 1:
    			cl = classNISFPowerControlModeRemoteHMCManual == null ? (classNISFPowerControlModeRemoteHMCManual = loadClass("com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCManual")) : classNISFPowerControlModeRemoteHMCManual;
    			mode = (NISFPowerControlMode)NIConfigOptionFactory.getOptionFactory()
    				.getOption(cl);

    			break;

    		case 2:
    			cl = classNISFPowerControlModeRemoteHMCScheduled == null ? (classNISFPowerControlModeRemoteHMCScheduled = loadClass("com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduled")) : classNISFPowerControlModeRemoteHMCScheduled;
    			mode = (NISFPowerControlMode)NIConfigOptionFactory.getOptionFactory()
    				.getOption(cl);

    			break;

    		case 3:
    			cl = classNISFPowerControlModeRemoteHMCAuto == null ? (classNISFPowerControlModeRemoteHMCAuto = loadClass("com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCAuto")) : classNISFPowerControlModeRemoteHMCAuto;
    			mode = (NISFPowerControlMode)NIConfigOptionFactory.getOptionFactory()
    				.getOption(cl);

    			break;

    		case 4:
    			cl = classNISFPowerControlModeRemoteHMCScheduledAuto == null ? (classNISFPowerControlModeRemoteHMCScheduledAuto = loadClass("com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteHMCScheduledAuto")) : classNISFPowerControlModeRemoteHMCScheduledAuto;
    			mode = (NISFPowerControlMode)NIConfigOptionFactory.getOptionFactory()
    				.getOption(cl);

    			break;

    		case 5:
    			cl = classNISFPowerControlModeRemoteS390PowerControl == null ? (classNISFPowerControlModeRemoteS390PowerControl = loadClass("com.ibm.storage.ess.ni.option.config.NISFPowerControlModeRemoteS390PowerControl")) : classNISFPowerControlModeRemoteS390PowerControl;
    			mode = (NISFPowerControlMode)NIConfigOptionFactory.getOptionFactory()
    				.getOption(cl);

    			break;

    		// An unknown code leaves mode null, so callers must null-check the result.
    		default:
    			logger.error("Undefined option from RAS: " 
    					+ ((CtInt32)data).getData());
    		break;
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return mode;
    }


    /**
     * Passes the code through unchanged when it lies in -1..4 and otherwise returns -1, so a real
     * state of -1 and a rejected input both come back as -1 and only the log tells them apart.
     */
    public static int toPowerState(CtDataType data)
    {
    	int state = -1;

    	if ( data != null && data instanceof CtInt32)
    	{
    		int intData = ((CtInt32)data).getData();

    		switch (intData)
    		{
    		case -1:
    		case 0:
    		case 1:
    		case 2:
    		case 3:
    		case 4:
    			return intData;

    		default:
    			logger.error("Undefined state from RAS: " 
    					+ ((CtInt32)data).getData());
    		break;
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return state;
    }

    /**
     * Uses 0 as the permanent number; see the two-argument form for how the id is built.
     */
    public static NIESSID toEssID(CtDataType data)
    {
    	return toEssID(data, 0);
    }

    /**
     * Wraps the CtString text in an NIESSID with the given permNumber; any other wrapper returns
     * null, which the ID builders that call this pass straight into their constructors.
     */
    public static NIESSID toEssID(CtDataType data, long permNumber)
    {
    	NIESSID essId = null;

    	if ( data != null && data instanceof CtString)
    	{
    		String mtms = ((CtString)data).getData();

    		essId= new NIESSID(mtms, permNumber); 
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return essId;
    }



    /**
     * Maps codes 0 through 6 to the ESS state options; an undefined code or non-integer input is
     * logged and gives null.
     */
    public static NIESSState toESSState(CtDataType data)
    {
    	NIESSState state = null; 

    	if ( data != null && data instanceof CtInt32)
    	{
    		Class cl = null;
    		switch ( ((CtInt32)data).getData())
    		{
    		case 0:
    			cl = classNIESSStateOnline == null ? (classNIESSStateOnline = loadClass("com.ibm.storage.ess.ni.option.config.NIESSStateOnline")) : classNIESSStateOnline;
    			state = (NIESSState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		case 1:
    			cl = classNIESSStateOffline == null ? (classNIESSStateOffline = loadClass("com.ibm.storage.ess.ni.option.config.NIESSStateOffline")) : classNIESSStateOffline;
    			state = (NIESSState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		case 2:
    			cl = classNIESSStateResuming == null ? (classNIESSStateResuming = loadClass("com.ibm.storage.ess.ni.option.config.NIESSStateResuming")) : classNIESSStateResuming;
    			state = (NIESSState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		case 3:
    			cl = classNIESSStateQuiescing == null ? (classNIESSStateQuiescing = loadClass("com.ibm.storage.ess.ni.option.config.NIESSStateQuiescing")) : classNIESSStateQuiescing;
    			state = (NIESSState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		case 4:
    			cl = classNIESSStateQuiescingException == null ? (classNIESSStateQuiescingException = loadClass("com.ibm.storage.ess.ni.option.config.NIESSStateQuiescingException")) : classNIESSStateQuiescingException;
    			state = (NIESSState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		case 5:
    			cl = classNIESSStateForcedQuiescing == null ? (classNIESSStateForcedQuiescing = loadClass("com.ibm.storage.ess.ni.option.config.NIESSStateForcedQuiescing")) : classNIESSStateForcedQuiescing;
    			state = (NIESSState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		case 6:
    			cl = classNIESSStateFenced == null ? (classNIESSStateFenced = loadClass("com.ibm.storage.ess.ni.option.config.NIESSStateFenced")) : classNIESSStateFenced;
    			state = (NIESSState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		default:
    			logger.error("Undefined option from RAS: " 
    					+ ((CtInt32)data).getData());
    		break;
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return state;
    }

    /**
     * Parses the decimal text of a CtString, for example "146.8" gives 146.8; malformed text makes
     * the Double constructor throw NumberFormatException, and a non-string input returns -1.0.
     */
    public static double toDiskCapacity(CtDataType data)
    {
    	double diskCapacity = -1.0;

    	if ( data != null && data instanceof CtString)
    	{
    		String capacityStr = ((CtString)data).getData();

    		diskCapacity = (new Double(capacityStr)).doubleValue();
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return diskCapacity;
    }

    /**
     * Same decimal parsing as toDiskCapacity, for example "15000" gives 15000.0, with -1.0 for a
     * non-string input.
     */
    public static double toDiskRPM(CtDataType data)
    {
    	double diskRPMCapacity = -1.0;

    	if ( data != null && data instanceof CtString)
    	{
    		String rpmStr = ((CtString)data).getData();

    		diskRPMCapacity = (new Double(rpmStr)).doubleValue();
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return diskRPMCapacity;
    }

    /**
     * Requires a CtString ESS id and a CtInt32 server number; otherwise both values are logged and
     * null is returned.
     */
    public static NIStorageServerID toServerID(CtDataType essId, CtDataType server)
    {
    	NIStorageServerID serverId = null; 

    	if ( essId != null && essId instanceof CtString && server != null
    			&& server instanceof CtInt32)
    	{
    		String essStr = ((CtString)essId).getData();
    		NIESSID essIdObj = new NIESSID(essStr); 
    		int serverNum = ((CtInt32)server).getData();

    		serverId = new NIStorageServerID(essIdObj, serverNum);
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + essId + ", "
    				+ server);
    	}

    	return serverId;
    }


    /**
     * Relies on toInteger, so the index may arrive as CtInt32, CtUint32 or a string containing
     * digits; an index that converts to -1 yields null, while a bad ESS id still produces an ID
     * holding a null NIESSID.
     */
    public static NIArraySiteID toArraySiteID(CtDataType essIDValue, CtDataType lsIndexValue)
    {
    	NIArraySiteID siteID = null;

    	// The -1 check is the only validation here, which is why the toInteger sentinel must stay
    	// -1.
    	int lsIndex = toInteger(lsIndexValue);
    	if (lsIndex != -1)
    	{
    		siteID = new NIArraySiteID(toEssID(essIDValue), lsIndex);
    	}

    	return siteID;
    }

    /**
     * Converts each CtInt32 index of the array into an array-site ID for the same ESS; elements of
     * any other type leave the whole result filled with nulls after logging.
     */
    public static NIArraySiteID[] toArraySiteIDArray(CtDataType essID, CtArray data)
    {
    	NIArraySiteID[] list = null;
    	if (data != null)
    	{
    		CtDataType[] bufferArray = data.getData();
    		list = new NIArraySiteID[bufferArray.length];

    		if (bufferArray == null || !(bufferArray instanceof CtInt32[]))
    		{
    			logger.error("Bad data was passed into a convert method: " + bufferArray);
    		}
    		else
    		{
    			for (int i = 0; i < bufferArray.length; i++)
    			{
    				// Each element goes through toArraySiteID individually, so a single element of
    				// -1 gives a null entry without stopping the loop.
    				list[i] = toArraySiteID(essID, bufferArray[i]);
    			}
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + essID + ", "
    				+ data);
    	}

    	return list;
    }

    /**
     * Maps each configuration string to a pair of bytes: "6+P+S" gives (1,1), "7+P" gives (0,1),
     * "3x2+2S" gives (2,0) and "4x2" gives (0,0). The data argument itself must be non-null
     * because getData is called before any check.
     */
    public static NIArraySiteConfiguration[] toArraySiteConfigurationArray(
    		CtArray data)
    {
    	NIArraySiteConfiguration[] configs = null;

    	Object dataHandle = data.getData();  
    	if (dataHandle != null && dataHandle instanceof CtString[])
    	{
    		configs = new NIArraySiteConfiguration[((CtString[])dataHandle).length];  

    		for (int i = 0; i < configs.length; i++)
    		{
    			String dataStr = ((CtString[])dataHandle)[i].getData();  
    			// Matching is exact and case-sensitive; an unrecognised string is logged and
    			// leaves a null entry at that index while the remaining entries are still
    			// converted.
    			if (dataStr.equals("6+P+S"))
    			{
    				configs[i] = new NIArraySiteConfiguration((byte)1, (byte)1);
    			}
    			else if (dataStr.equals("7+P"))
    			{
    				configs[i] = new NIArraySiteConfiguration((byte)0, (byte)1);
    			}
    			else if (dataStr.equals("3x2+2S"))
    			{
    				configs[i] = new NIArraySiteConfiguration((byte)2, (byte)0);
    			}
    			else if (dataStr.equals("4x2"))
    			{
    				configs[i] = new NIArraySiteConfiguration((byte)0, (byte)0);
    			}
    			else
    			{
    				logger.error( "Bad data was passed into a NIArraySiteConfiguration: " 
    						+ "data= " + ((CtString[])dataHandle)[i].getData() );
    			}
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + dataHandle);
    	}

    	return configs;
    }

    /**
     * Rearranges the low 16 bits of each value in place and returns the same array: bits 15-12
     * move to 3-0, bits 11-8 to 7-4, bits 7-2 to 13-8, bit 1 to bit 14 and bit 0 to bit 15. Bits
     * above 15 are dropped, and a null array is returned as null.
     */
    public static int[] fixInterfaceID(int[] nums)
    {
    	if (nums != null)
    	{
    		for (int i = 0; i < nums.length; i++)
    		{
    			// Shifts apply left to right before the ORs; tracing 0x1234: 0x1 stays at 0x1, 0x2
    			// moves to 0x20, 0x34 masked and shifted gives 0xD then 0xD00, bits 1 and 0 are
    			// clear, so the result is 0xD21.
    			nums[i] = ((nums[i] & 0xf000) >> 12 << 0 |
    				  (nums[i] & 0x0f00) >> 8  << 4 |
    				  (nums[i] & 0x00fc) >> 2  << 8 |
    				  (nums[i] & 0x0002) >> 1  << 14 |
    				  (nums[i] & 0x0001) >> 0  << 15);
    		}
    	}

    	return nums;
    }

    /**
     * Returns bits 13-8 of the first value as 0..63, or -1 for a null or empty array; applied to
     * 0xD21 it gives 13, which is the original bits 7-2 of 0x1234 once fixInterfaceID has run.
     */
    public static int extractInterfaceID(int[] nums)
    {
    	int ID = -1;

    	if (nums != null && nums.length > 0)
    	{
    		ID = (nums[0] & 0x3F00) >> 8;
    	}

    	return ID;
    }


    /**
     * Only the codes 0, 1 and 4 are mapped; 2, 3 and any other value are logged and give null.
     */
    public static NIRequestedPortState toRequestedPortState(CtDataType data)
    {
    	NIRequestedPortState state = null;

    	if (data != null && data instanceof CtInt32)
    	{
    		Class cl = null;
    		switch (((CtInt32)data).getData())
    		{
    		case 0:
    			cl = classNIRequestedPortStateOffline == null ? (classNIRequestedPortStateOffline = loadClass("com.ibm.storage.ess.ni.option.config.NIRequestedPortStateOffline")) : classNIRequestedPortStateOffline;
    			state =(NIRequestedPortState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		case 1:
    			cl = classNIRequestedPortStateOnline == null ? (classNIRequestedPortStateOnline = loadClass("com.ibm.storage.ess.ni.option.config.NIRequestedPortStateOnline")) : classNIRequestedPortStateOnline;
    			state =(NIRequestedPortState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		case 4:
    			cl = classNIRequestedPortStateFenced == null ? (classNIRequestedPortStateFenced = loadClass("com.ibm.storage.ess.ni.option.config.NIRequestedPortStateFenced")) : classNIRequestedPortStateFenced;
    			state =(NIRequestedPortState)NIConfigOptionFactory.getOptionFactory().getOption(cl);

    			break;

    		default:
    			logger.error("Undefined data from RAS: " 
    					+ ((CtInt32)data).getData());
    		break;

    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return state;
    }

    /**
     * Needs a CtString ESS id; the group number may be a CtInt32 used as is or a CtString read as
     * hex, and any other combination is logged and gives null.
     */
    public static NIAddressGroupID toAddressGroupID(CtDataType essID, 
    		CtDataType agVal)
    {
    	// Addres groups are in hex format, so convert them into integer 
    	// format.
    	NIAddressGroupID agID = null;

    	if ( essID != null && essID instanceof CtString && agVal != null 
    			&& (agVal instanceof CtString || agVal instanceof CtInt32))
    	{
    		String essIdStr = ((CtString)essID).getData();
    		NIESSID essIdObj = new NIESSID(essIdStr);       
    		int agNum = 0;
    		if (agVal instanceof CtString)
    		{
    			// Hex parsing means "1F" gives group 31 and "10" gives 16, not 10; non-hex text
    			// throws NumberFormatException.
    			agNum = Integer.parseInt(((CtString)agVal).getData(), 16);
    		}
    		else
    		{
    			agNum = ((CtInt32)agVal).getData();
    		}


    		agID = new NIAddressGroupID(essIdObj, agNum);
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " 
    				+ essID + ", " + agVal);
    	}

    	return agID;
    }


    /**
     * Accepts only the exact strings "FB" and "CKD"; other text, including lower case, is logged
     * and gives null.
     */
    public static NIDeviceType toDeviceType(CtDataType data)
    {
    	NIDeviceType deviceType = null;

    	if ( data != null && data instanceof CtString)
    	{

    		String deviceTypeString = ((CtString)data).getData();

    		if ( deviceTypeString.equals("FB"))
    		{
    			Class cl = classNIDeviceTypeFB == null ? (classNIDeviceTypeFB = loadClass("com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB")) : classNIDeviceTypeFB;
    			deviceType = (NIDeviceType)NIConfigOptionFactory.getOptionFactory().getOption(cl);
    		}
    		else if ( deviceTypeString.equals("CKD"))
    		{
    			Class cl = classNIDeviceTypeCKD == null ? (classNIDeviceTypeCKD = loadClass("com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD")) : classNIDeviceTypeCKD;
    			deviceType = (NIDeviceType)NIConfigOptionFactory.getOptionFactory().getOption(cl);
    		}
    		else
    		{
    			logger.error("Invalid Device Type returned from RAS: " 
    					+ deviceTypeString);
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return deviceType;
    }

    /**
     * Same pattern as toArraySiteID: the index goes through toInteger and -1 yields null.
     */
    public static NIArrayID toArrayID (CtDataType essIDValue, CtDataType lsIndexValue)
    {
    	NIArrayID arrayID = null;

    	int arrayIndex = toInteger(lsIndexValue);
    	if (arrayIndex != -1)
    	{
    		arrayID = new NIArrayID(toEssID(essIDValue), arrayIndex);
    	}

    	return arrayID;
    }

    /**
     * Builds one array ID per CtInt32 element for the shared ESS id; if the array is not
     * CtInt32[], every entry stays null after logging.
     */
    public static NIArrayID[] toArrayIDArray(CtDataType essID,
    		CtArray data)
    {
    	NIArrayID[] list = null;
    	if (data != null)
    	{
    		CtDataType[] bufferArray = data.getData();
    		list = new NIArrayID[bufferArray.length];

    		if (bufferArray == null || !(bufferArray instanceof CtInt32[]))
    		{
    			logger.error("Bad data was passed into a convert method. - Bad data from resource manager");
    		}
    		else
    		{
    			for (int i = 0; i < bufferArray.length; i++)
    			{
    				list[i] = toArrayID(essID, bufferArray[i]);
    			}
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method. - Null object passes in");
    	}

    	return list;
    }

    /**
     * Maps codes 0 through 3 to the CKD base control-unit options; anything else logs and returns
     * null.
     */
    public static NICKDBaseCUType toCuBaseType(CtDataType data)
    {
    	NICKDBaseCUType baseCuType = null; 

    	if ( data != null && data instanceof CtInt32)
    	{
    		Class cl = null;
    		switch ( ((CtInt32)data).getData())
    		{
    		case 0:
    			cl = classNICKDBaseCUType3990Model3 == null ? (classNICKDBaseCUType3990Model3 = loadClass("com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3")) : classNICKDBaseCUType3990Model3;
    			baseCuType = (NICKDBaseCUType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 1:
    			cl = classNICKDBaseCUType3990Model3TPF == null ? (classNICKDBaseCUType3990Model3TPF = loadClass("com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3TPF")) : classNICKDBaseCUType3990Model3TPF;
    			baseCuType = (NICKDBaseCUType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 2:
    			cl = classNICKDBaseCUType3990Model6 == null ? (classNICKDBaseCUType3990Model6 = loadClass("com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6")) : classNICKDBaseCUType3990Model6;
    			baseCuType = (NICKDBaseCUType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 3:
    			cl = classNICKDBaseCUTypeBS2000 == null ? (classNICKDBaseCUTypeBS2000 = loadClass("com.ibm.storage.ess.ni.option.config.NICKDBaseCUTypeBS2000")) : classNICKDBaseCUTypeBS2000;
    			baseCuType = (NICKDBaseCUType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		default:
    			logger.error("Undefined option from RAS: " 
    					+ ((CtInt32)data).getData());
    		break;
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return baseCuType;
    }

    /**
     * Splits a hex string such as "112e" into its first two hex digits, the LSS number (0x11 =
     * 17), and the rest, the volume number (0x2e = 46). The string must have at least three
     * characters, since shorter text makes substring or parseInt throw.
     */
    public static NIVolumeID toVolumeID(CtDataType essIDValue,
    		CtDataType volumeIDValue)
    {
    	NIVolumeID volumeID = null;

    	if ( volumeIDValue != null && volumeIDValue instanceof CtString)
    	{
    		// format is string  '0012' 
    		// Strings represent values in hexadecimal form.
    		// CT_String

    		String dataStr = ((CtString)volumeIDValue).getData();
    		// An empty string returns null straight away, without the error log that other
    		// rejected inputs get.
    		if (dataStr.equals(""))
    		{
    			return null;
    		}

    		// get LVType first '11', make an int from it,
    		// then get LVNumber '2e', make an int from it.
    		long lvNumber = Integer.parseInt(new String(
    				dataStr.substring(2)),16);
    		// Both parts are parsed independently, so "0012" gives LSS 0 and volume 18; the LSS
    		// built below uses the converted ESS id, which is null when essIDValue is not a
    		// CtString.
    		int lvType = Integer.parseInt(new String(
    				dataStr.substring(0,2)),16);

    		// now get this LSSID.

    		NIESSID essID = toEssID(essIDValue);
    		// The volume ID is nested inside an LSS ID, so two volumes with the same number on
    		// different LSSs remain distinct.
    		NILSSID ls = new NILSSID(essID, lvType);
    		volumeID = new NIVolumeID(ls, (int)lvNumber);
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " 
    				+ essIDValue + ", " + volumeIDValue);
    	}

    	return volumeID;
    }

    /**
     * Maps volume type codes 10-13 and 20-21; any other value is logged and gives null.
     */
    public static NIVolumeType toVolumeType(CtDataType type)
    {
    	NIVolumeType volumeType = null;

    	if ( type != null && type instanceof CtInt32)
    	{
    		int intType = ((CtInt32)type).getData();

    		Class cl = null;
    		switch ( intType )
    		{
    		case 10:
    			cl = classNIVolumeTypeCKDBase == null ? (classNIVolumeTypeCKDBase = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase")) : classNIVolumeTypeCKDBase;
    			volumeType = (NIVolumeType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 11:
    			cl = classNIVolumeTypeCKDSingleCuAlias == null ? (classNIVolumeTypeCKDSingleCuAlias = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias")) : classNIVolumeTypeCKDSingleCuAlias;
    			volumeType = (NIVolumeType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		// Codes 12 and 13 both resolve to the cross-CU alias option, so the conversion cannot
    		// be reversed to tell them apart.
    		case 12:
    			cl = classNIVolumeTypeCKDCrossCUAlias == null ? (classNIVolumeTypeCKDCrossCUAlias = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias")) : classNIVolumeTypeCKDCrossCUAlias;
    			volumeType = (NIVolumeType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 13:
    			cl = classNIVolumeTypeCKDCrossCUAlias == null ? (classNIVolumeTypeCKDCrossCUAlias = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias")) : classNIVolumeTypeCKDCrossCUAlias;
    			volumeType = (NIVolumeType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 20:
    			cl = classNIVolumeTypeFixedBlockBase == null ? (classNIVolumeTypeFixedBlockBase = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase")) : classNIVolumeTypeFixedBlockBase;
    			volumeType = (NIVolumeType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 21:
    			cl = classNIVolumeTypeFixedBlockMap == null ? (classNIVolumeTypeFixedBlockMap = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap")) : classNIVolumeTypeFixedBlockMap;
    			volumeType = (NIVolumeType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		default:
    			logger.error("Bad Volume_TYPE was passed into a convert method: " 
    					+ "Type=" + intType);
    		break;
    		}
    	}
    	else
    	{
    		logger.error("Bad Volume was passed into a convert method.");
    	}

    	return volumeType;
    }

    /**
     * Cases 0, 1, 2, 10 and 11 return their option immediately, while -1 stores the unknown option
     * and drops out of the switch.
     */
    public static NIDataType toDataType(CtDataType type)
    {
    	NIDataType dataType = null;

    	if ( type != null && type instanceof CtInt32)
    	{
    		int intType = ((CtInt32)type).getData();

    		Class cl = null;
    		switch ( intType )
    		{
    		// The -1 case also writes the error log below, but dataType is already set, so the
    		// method still returns the unknown option rather than null.
    		case -1:
    			cl = classNIDataTypeUnknown == null ? (classNIDataTypeUnknown = loadClass("com.ibm.storage.ess.ni.option.config.NIDataTypeUnknown")) : classNIDataTypeUnknown;
    			dataType = (NIDataType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 0:
    			cl = classNIDataTypeBlock512 == null ? (classNIDataTypeBlock512 = loadClass("com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512")) : classNIDataTypeBlock512;
    			return (NIDataType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    		case 1:
    			cl = classNIDataTypeBlock520Protected == null ? (classNIDataTypeBlock520Protected = loadClass("com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected")) : classNIDataTypeBlock520Protected;
    			return (NIDataType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    		case 2:
    			cl = classNIDataTypeBlock520Unprotected == null ? (classNIDataTypeBlock520Unprotected = loadClass("com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected")) : classNIDataTypeBlock520Unprotected;
    			return (NIDataType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    		case 10:
    			cl = classNIDataType3380 == null ? (classNIDataType3380 = loadClass("com.ibm.storage.ess.ni.option.config.NIDataType3380")) : classNIDataType3380;
    			return (NIDataType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    		case 11:
    			cl = classNIDataType3390 == null ? (classNIDataType3390 = loadClass("com.ibm.storage.ess.ni.option.config.NIDataType3390")) : classNIDataType3390;
    			return (NIDataType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    		default:
    		break;
    		}

    		// reached for the unknown data type as well as for undefined values
    		logger.error("Bad DATA_TYPE was passed into a convert method: " 
    				+ "type=." + intType);
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + type);
    	}

    	return dataType;
    }

    /**
     * Same toInteger-based pattern as the other index IDs, with -1 producing null.
     */
    public static NIRankID toRankID (CtDataType essIDValue, CtDataType lsIndexValue)
    {
    	NIRankID rankID = null;

    	int rankIndex = toInteger(lsIndexValue);
    	if (rankIndex != -1)
    	{
    		rankID = new NIRankID(toEssID(essIDValue), rankIndex);
    	}

    	return rankID;
    }

    /**
     * Accepts only the exact strings "RAID10" and "RAID5"; any other text is logged with the
     * wrapper and gives null.
     */
    public static NIRaidType toRaidType(CtDataType type)
    {
    	NIRaidType raidType = null; 

    	if ( type != null && type instanceof CtString)
    	{
    		Class cl = null;
    		String str = ((CtString)type).getData();
    		if ("RAID10".equals(str))
    		{
    			cl = classNIRaidType10 == null ? (classNIRaidType10 = loadClass("com.ibm.storage.ess.ni.option.config.NIRaidType10")) : classNIRaidType10;
    			raidType = (NIRaidType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    		}
    		else if ("RAID5".equals(str))
    		{
    			cl = classNIRaidType5 == null ? (classNIRaidType5 = loadClass("com.ibm.storage.ess.ni.option.config.NIRaidType5")) : classNIRaidType5;
    			raidType = (NIRaidType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    		}
    		else
    		{
    			logger.error("Bad RAID_TYPE was passed into a convert method: " 
    					+ "data=" + type);
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + type);
    	}

    	return raidType;
    }

    /**
     * Extent pool index goes through toInteger, so a string such as "P3" gives index 3, while no
     * digits or -1 gives null.
     */
    public static NIExtentPoolID toExtentPoolID (CtDataType essIDValue, 
    		CtDataType epIndexValue)
    {
    	NIExtentPoolID epID = null;

    	int epIndex = toInteger(epIndexValue);
    	if (epIndex != -1)
    	{
    		epID = new NIExtentPoolID(toEssID(essIDValue), epIndex);
    	}

    	return epID;
    }

    /**
     * Only the codes 4 and 132 are recognised; any other integer logs and returns null.
     */
    public static NIExtentType toExtentType(CtDataType type)
    {
    	NIExtentType extentType = null; 

    	if ( type != null && type instanceof CtInt32)
    	{
    		Class cl = null;
    		int intType = ((CtInt32)type).getData();
    		switch ( intType )
    		{
    		case 4:
    			cl = classNIExtentTypeFB == null ? (classNIExtentTypeFB = loadClass("com.ibm.storage.ess.ni.option.config.NIExtentTypeFB")) : classNIExtentTypeFB;
    			extentType = (NIExtentType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 132:
    			cl = classNIExtentTypeCKD == null ? (classNIExtentTypeCKD = loadClass("com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD")) : classNIExtentTypeCKD;
    			extentType = (NIExtentType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		default:
    			logger.error("Bad SEGMENT_TYPE was passed into into a convert method: " 
    					+ "data=" + type);
    		break;
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + type);
    	}

    	return extentType;
    }

    /**
     * Same pattern as the other index-based IDs, so a -1 index from toInteger yields null.
     */
    public static NISCSIHostPortID toSCSIHostPortID(CtDataType essIDValue, 
    		CtDataType portIndexValue)
    {
    	NISCSIHostPortID portID = null;

    	int portIndex = toInteger(portIndexValue);
    	if (portIndex != -1)
    	{
    		portID = new NISCSIHostPortID(toEssID(essIDValue), portIndex);
    	}

    	return portID;
    }

    /**
     * Maps codes 0 through 2 to topology options, sharing its cached class fields with
     * toFCPortTopology.
     */
    public static NIFabricTopology toAttachingPortTopology (CtDataType data)
    {
    	NIFabricTopology attachingPortTopology = null;

    	Class cl = null;
    	// Starting at -1 means that if getData throws, the caught exception leaves buff at -1,
    	// which falls to the default branch and returns null.
    	int buff = -1;
    	if (data != null && data instanceof CtInt32)
    	{
    		try
    		{
    			buff = ((CtInt32)data).getData();
    		}
    		catch(Exception e)
    		{
    			logger.throwable(e);
    		}
    		// Code 3 and code 4 are not handled here although toFCPortTopology maps them, so the
    		// same integer can give null here and an option there.
    		switch (buff)
    		{
    		case 0:
    			cl = classNIFabricTopologyUnknown == null ? (classNIFabricTopologyUnknown = loadClass("com.ibm.storage.ess.ni.option.config.NIFabricTopologyUnknown")) : classNIFabricTopologyUnknown;
    			attachingPortTopology = (NIFabricTopology)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    			break;

    		case 1:
    			cl = classNIFabricTopologyScsiFcp == null ? (classNIFabricTopologyScsiFcp = loadClass("com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp")) : classNIFabricTopologyScsiFcp;
    			attachingPortTopology = (NIFabricTopology)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    			break;

    		case 2:
    			cl = classNIFabricTopologyFCArbitratedLoop == null ? (classNIFabricTopologyFCArbitratedLoop = loadClass("com.ibm.storage.ess.ni.option.config.NIFabricTopologyFCArbitratedLoop")) : classNIFabricTopologyFCArbitratedLoop;
    			attachingPortTopology = (NIFabricTopology)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    			break;

    		default:
    			logger.error("Bad port topology was passed into a convert method.");
    		break;
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return attachingPortTopology;
    }

    /**
     * Accepts codes 0 through 4, adding the two FICON variants to the three codes
     * toAttachingPortTopology knows; an unknown code or non-integer input gives null.
     */
    public static NIFabricTopology toFCPortTopology (CtDataType data) 
    {
    	NIFabricTopology fcPortTopology = null;

    	Class cl = null;
    	if (data != null && data instanceof CtInt32)
    	{
    		int buff = ((CtInt32)data).getData();
    		switch (buff)
    		{
    		case 0:
    			cl = classNIFabricTopologyUnknown == null ? (classNIFabricTopologyUnknown = loadClass("com.ibm.storage.ess.ni.option.config.NIFabricTopologyUnknown")) : classNIFabricTopologyUnknown;
    			fcPortTopology = (NIFabricTopology)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    			break;

    		case 1:
    			cl = classNIFabricTopologyScsiFcp == null ? (classNIFabricTopologyScsiFcp = loadClass("com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp")) : classNIFabricTopologyScsiFcp;
    			fcPortTopology = (NIFabricTopology)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    			break;

    		case 2:
    			cl = classNIFabricTopologyFCArbitratedLoop == null ? (classNIFabricTopologyFCArbitratedLoop = loadClass("com.ibm.storage.ess.ni.option.config.NIFabricTopologyFCArbitratedLoop")) : classNIFabricTopologyFCArbitratedLoop;
    			fcPortTopology = (NIFabricTopology)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    			break;

    		case 3:
    			cl = classNIFabricTopologyFicon == null ? (classNIFabricTopologyFicon = loadClass("com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon")) : classNIFabricTopologyFicon;
    			fcPortTopology = (NIFabricTopology)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    			break;

    		case 4:
    			cl = classNIFabricTopologyScsiFcpFicon == null ? (classNIFabricTopologyScsiFcpFicon = loadClass("com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcpFicon")) : classNIFabricTopologyScsiFcpFicon;
    			fcPortTopology = (NIFabricTopology)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);
    			break;

    		default:
    			logger.error("Bad port topology was passed into a convert method: " 
    					+ "data=" + data);
    		break;
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return fcPortTopology;
    }

    /**
     * Always returns a new NIPortMask built with the literal "2107" and the decoded bytes; when
     * the input is null or not a CtString, the byte array handed to it is null.
     */
    public static NIPortMask toPortMask(CtDataType data)
    {
    	byte[] bytes = null;
    	bytes = toByteArrayfromHexString(data);

    	NIPortMask mask = new NIPortMask("2107", bytes);
    	return mask;
    }

    /**
     * Decodes a CtString of hex digits into bytes via NIByteArray.hexToByteArray; null input
     * returns null silently, and any other wrapper type returns null after logging.
     */
    private static byte[] toByteArrayfromHexString(CtDataType data)
    {
    	byte[] byteArray = null;
    	if (data == null)
    	{
    		byteArray = null;
    	}
    	else if (data instanceof CtString)
    	{
    		CtString cts = (CtString) data;
    		String hexString = cts.getData();
    		byte[] bArray = new byte[hexString.length() / 2];
    		bArray = NIByteArray.hexToByteArray(hexString);
    		byteArray = bArray;
    	}
		else
		{
			logger.error("toByteArrayfromHexString error: data: " + data);
		}
    	
    	return byteArray;
    }

    /**
     * Combines toVolumeGroupID and toString into a new NIVolumeGroupImpl, passing null for the
     * last two constructor arguments; a bad index gives a null ID and a non-string name gives a
     * null description, but a group object is still created.
     */
    public static NIVolumeGroup toVolumeGroup (CtDataType essIDValue, 
    		CtDataType groupValue, CtDataType nameValue)
    {
    	NIVolumeGroupID id = toVolumeGroupID(essIDValue, groupValue);

    	String desc = toString(nameValue);

    	NIVolumeGroup group = new NIVolumeGroupImpl(id, desc, null, null);

    	return group;
    }

    /**
     * The group index goes through toInteger, so -1 means no ID and null is returned.
     */
    public static NIVolumeGroupID toVolumeGroupID (CtDataType essIDValue, 
    		CtDataType groupIndexValue)
    {
    	NIVolumeGroupID groupID = null;

    	int groupIndex = toInteger(groupIndexValue);
    	if (groupIndex != -1)
    	{
    		groupID = new NIVolumeGroupID(toEssID(essIDValue), groupIndex);
    	}

    	return groupID;
    }

    /**
     * Maps the codes 10-12, 20-23, 30-32 and 801 to volume-group type options; every other code
     * and any non-CtInt32 input yield null after logging.
     */
    public static NIVolumeGroupType toVolumeGroupType(CtDataType data)
    {
    	NIVolumeGroupType volumeGroupType = null;

    	if ( data != null && data instanceof CtInt32)
    	{
    		int intType = ((CtInt32)data).getData();

    		Class cl = null;
    		switch ( intType )
    		{ 
    		case 10:
    			cl = classNIVolumeGroupTypeFiconEsconAll == null ? (classNIVolumeGroupTypeFiconEsconAll = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconAll")) : classNIVolumeGroupTypeFiconEsconAll;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 11:
    			cl = classNIVolumeGroupTypeFiconEsconMask == null ? (classNIVolumeGroupTypeFiconEsconMask = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMask")) : classNIVolumeGroupTypeFiconEsconMask;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 12:
    			cl = classNIVolumeGroupTypeFiconEsconMixedMask == null ? (classNIVolumeGroupTypeFiconEsconMixedMask = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMixedMask")) : classNIVolumeGroupTypeFiconEsconMixedMask;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 20:
    			cl = classNIVolumeGroupTypeSCSIAll == null ? (classNIVolumeGroupTypeSCSIAll = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIAll")) : classNIVolumeGroupTypeSCSIAll;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 21:
    			cl = classNIVolumeGroupTypeSCSIMask == null ? (classNIVolumeGroupTypeSCSIMask = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask")) : classNIVolumeGroupTypeSCSIMask;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 22:
    			cl = classNIVolumeGroupTypeSCSIMap256 == null ? (classNIVolumeGroupTypeSCSIMap256 = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256")) : classNIVolumeGroupTypeSCSIMap256;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 23:
    			cl = classNIVolumeGroupTypeSCSIMixedMask == null ? (classNIVolumeGroupTypeSCSIMixedMask = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMixedMask")) : classNIVolumeGroupTypeSCSIMixedMask;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 30:
    			cl = classNIVolumeGroupTypeSCSI520All == null ? (classNIVolumeGroupTypeSCSI520All = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520All")) : classNIVolumeGroupTypeSCSI520All;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 31:
    			cl = classNIVolumeGroupTypeSCSI520Mask == null ? (classNIVolumeGroupTypeSCSI520Mask = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Mask")) : classNIVolumeGroupTypeSCSI520Mask;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 32:
    			cl = classNIVolumeGroupTypeSCSI520Map256 == null ? (classNIVolumeGroupTypeSCSI520Map256 = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256")) : classNIVolumeGroupTypeSCSI520Map256;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		case 801:
    			cl = classNIVolumeGroupTypeCopyServices == null ? (classNIVolumeGroupTypeCopyServices = loadClass("com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeCopyServices")) : classNIVolumeGroupTypeCopyServices;
    			volumeGroupType = (NIVolumeGroupType)NIConfigOptionFactory
    					.getOptionFactory().getOption(cl);

    			break;

    		default:
    			logger.error("Bad volume group was passed into a convert method: " 
						+ "type=" + intType);
    		break;
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return volumeGroupType;
    }

    /**
     * Reads a CtBinary bitmap in which each set bit marks one volume, most significant bit first.
     * The list is created from type before any check, so invalid input returns an empty list of
     * that type rather than null.
     */
    public static NIVolumeGroupVolumeList toVolumeMask(CtDataType data, 
    		CtDataType essIDValue, NIVolumeGroupType type)
    {
    	NIVolumeGroupVolumeList list = 
    		NIResourceFactory.newVolumeGroupVolumeList(type);

    	if ( data != null && data instanceof CtBinary
    			&& essIDValue != null && essIDValue instanceof CtString)
    	{
    		NIESSID essID = toEssID(essIDValue);

    		byte[] bytes = ((CtBinary)data).getData();
    		int lssNum = 0;
    		int lvNum = 0;
    		// Thirty-two bytes of eight bits each give 256 volumes per LSS, so the byte index
    		// selects the LSS and the position inside its 32-byte block selects the volume.
    		int pbyteLength = 32;
    		int bbyteLength = 8;
    		int maxByteVal = 128;
    		// every set bit marks a volume; 32 bytes cover one LSS
    		for(int bitplace = 0;bitplace <  bytes.length; bitplace++)
    		{
    			for (int k = 0; k < bbyteLength; k++) 
    			{
    				// maxByteVal >>> k walks 0x80, 0x40 down to 0x01; a negative byte is
    				// sign-extended to int first, but masking with a single positive bit still
    				// gives a value above zero whenever that bit is set.
    				if ((bytes[bitplace] & (maxByteVal >>> k)) > 0 ) 
    				{
    					// Tracing bytes[33] = 0x40: the bit is found at k = 1, the LSS is 33 / 32
    					// = 1 and the volume is (33 % 32) * 8 + 1 = 9.
    					lssNum = bitplace / pbyteLength;
    					lvNum = (bitplace % pbyteLength) * bbyteLength + k;

    					NIVolumeID lvID = new NIVolumeID(new NILSSID(essID, lssNum), lvNum);
    					// Volumes are added in ascending LSS and volume order because the loops
    					// run from the first byte and the highest bit.
    					list.add(lvID);
    				}
    			}                        
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return list;
    }

    /**
     * Reads the CtBinary as two-byte entries, the first byte being the LSS number and the second
     * the volume number; an odd trailing byte is ignored by the integer division. Tracing bytes
     * {0x10, 0x05, 0xFF, 0xFF} gives entry 0 as LSS 16, volume 5 and entry 1 left null.
     */
    public static NIVolumeGroupVolumeList toVolumeMap(CtDataType data, CtDataType essIDValue)
    {
    	NIVolumeID[] map = new NIVolumeID[0];

    	// Holds the byte value -1 (0xFF) so each half of an entry can be compared with equals
    	// against the Byte wrappers built below.
    	Byte cont = new Byte((byte)-1);

    	if ( data != null && data instanceof CtBinary && essIDValue != null 
    			&& essIDValue instanceof CtString)
    	{
    		NIESSID essID = toEssID(essIDValue);

    		byte[] bytes = ((CtBinary)data).getData();
    		logger.debug_detailed("Bytes in map: + " + bytes.length);
    		// The map has one slot per byte pair, and slots whose pair is skipped stay null.
    		int size = bytes.length / 2;
    		map = new NIVolumeID[size];

    		for (int i = 0; i <  bytes.length / 2; i++) {
    			
    			StringBuffer buf = new StringBuffer();
    			String str;
    			// This hex formatting only builds the text for the debug log line; the IDs are
    			// built from the Byte values, not from this string.
    			str = Integer.toHexString(bytes[i * 2 + 0]);
    			if (str.length() > 2)
    			{
    				str = str.substring(str.length() - 2);
    			}
    			else if (str.length() < 2)
    			{
    				str = "0" + str;
    			}
    			buf.append(str);
    			
    			Byte y = null;
    			y = new Byte(bytes[i * 2 + 0]);

    			str = Integer.toHexString(bytes[i*2 + 1]);
    			if (str.length() > 2)
    			{
    				str = str.substring(str.length() - 2);
    			}
    			else if (str.length() < 2)
    			{
    				str = "0" + str;
    			}
    			buf.append(str);
    			
    			Byte x = null;
    			x = new Byte(bytes[i*2 + 1]);
    			
    			logger.debug_detailed("LVN[" + i + "]" + " = 0x" + buf.toString());

    			// 0xFFFF marks an unused map entry
    			if (!y.equals(cont) || !x.equals(cont))
    			{
    				// Masking with 0xFF turns a negative byte such as (byte)0xC8 into 200, so LSS
    				// and volume numbers always land in 0..255.
    				map[i] = new NIVolumeID(new NILSSID(essID, (y.intValue() & 0xFF )), (x.intValue() & 0xFF ));
    			}
    		}
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + 
    				data + essIDValue);
    	}
		// If the map is rejected by the constructor, an empty SCSI map is returned instead and the
		// exception is only logged, so this method never returns null.
		NIVolumeGroupSCSIMapImpl list = null;
    	try
		{
			list = new NIVolumeGroupSCSIMapImpl(map);
		}
		catch (NIParameterInvalidServerException e)
		{
			list = new NIVolumeGroupSCSIMapImpl();
			logger.throwable(e);
		}

    	return list;
    }

    /**
     * Both the LSS number and the index are parsed as hex strings, so a bad input passes -1 into
     * the NILSSID constructor rather than failing here.
     */
    public static NILSSID toLssId(CtDataType essID, CtDataType lSSNumber, CtDataType lsIndex)
    {
    	return new NILSSID(toEssID(essID), toIntfromHexString(lSSNumber), toIntfromHexString(lsIndex));
    }

    /**
     * Parses a CtString of hex digits after trimming surrounding whitespace; an empty string and
     * any non-string input both return 0 after logging.
     */
    public static long toLongfromHexString(CtDataType type)
    {
    	Long result = 0L;

    	if (type != null && type instanceof CtString)
    	{
    		CtString ctSting = (CtString)type; 
    		String hexString = ctSting.getData();
    		if (hexString.equals(""))
    		{
    			logger.error("RAS returned a null string... Will return 0 for the value.");
    		}
    		else
    		{
    			// BigInteger accepts any length, and longValue keeps only the low 64 bits, so
    			// "FFFFFFFFFFFFFFFF" gives -1 and longer strings silently lose their high digits;
    			// non-hex text throws NumberFormatException.
    			BigInteger big = new BigInteger(hexString.trim(), 16);
    			result = big.longValue();
    		}

    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + type);
    	}

    	return result.longValue();
    }

    public static float toPercentage(CtDataType data)
    {
    	// The value is divided by 100 to give a percentage.

    	float result = -1;

    	if (data != null && data instanceof CtInt32)
    	{
    		int intValue = toInteger(data); 
    		// Division by the double 100.0 keeps the fraction, so 1234 becomes 12.34 and 5 becomes
    		// 0.05; -1.0 is returned for a non-CtInt32 input.
    		result = (float)(intValue / 100.0);
    	}
    	else
    	{
    		logger.error("Bad data was passed into a convert method: " + data);
    	}

    	return result;
    }

    
    /**
     * Lazily filled cache of option classes, one field per option; each starts null and is set by
     * loadClass the first time its converter case runs.
     */
    static Class classNISFPowerControlModeIndetermined;
	static Class classNISFPowerControlModeLocal;
	static Class classNISFPowerControlModeRemoteHMCAuto;
	static Class classNISFPowerControlModeRemoteHMCManual;
	static Class classNISFPowerControlModeRemoteHMCScheduled;
	static Class classNISFPowerControlModeRemoteHMCScheduledAuto;
	static Class classNISFPowerControlModeRemoteS390PowerControl;
	static Class classNIESSStateOnline;
	static Class classNIESSStateOffline;
	static Class classNIESSStateResuming;
	static Class classNIESSStateQuiescing;
	static Class classNIESSStateQuiescingException;
	static Class classNIESSStateForcedQuiescing;
	static Class classNIESSStateFenced;
	static Class classNIRequestedPortStateFenced;
	static Class classNIRequestedPortStateOnline;
	static Class classNIRequestedPortStateOffline;
	static Class classNIDeviceTypeFB;
	static Class classNIDeviceTypeCKD;
	static Class classNICKDBaseCUType3990Model3;
	static Class classNICKDBaseCUType3990Model3TPF;
	static Class classNICKDBaseCUType3990Model6;
	static Class classNICKDBaseCUTypeBS2000;
	static Class classNIVolumeTypeCKDBase;
	static Class classNIVolumeTypeCKDCrossCUAlias;
	static Class classNIVolumeTypeCKDSingleCuAlias;
	static Class classNIVolumeTypeFixedBlockBase;
	static Class classNIVolumeTypeFixedBlockMap;
	static Class classNIDataType3380;
	static Class classNIDataType3390;
	static Class classNIDataTypeBlock512;
	static Class classNIDataTypeBlock520Protected;
	static Class classNIDataTypeBlock520Unprotected;
	static Class classNIDataTypeUnknown;
	static Class classNIRaidType10;
	static Class classNIRaidType5;
	static Class classNIExtentTypeFB;
	static Class classNIExtentTypeCKD;
	static Class classNIFabricTopologyUnknown;
	static Class classNIFabricTopologyFCArbitratedLoop;
	static Class classNIFabricTopologyScsiFcp;
	static Class classNIFabricTopologyFicon;
	static Class classNIFabricTopologyScsiFcpFicon;
	static Class classNIVolumeGroupTypeCopyServices;
	static Class classNIVolumeGroupTypeFiconEsconAll;
	static Class classNIVolumeGroupTypeFiconEsconMask;
	static Class classNIVolumeGroupTypeFiconEsconMixedMask;
	static Class classNIVolumeGroupTypeSCSI520All;
	static Class classNIVolumeGroupTypeSCSI520Map256;
	static Class classNIVolumeGroupTypeSCSI520Mask;
	static Class classNIVolumeGroupTypeSCSIAll;
	static Class classNIVolumeGroupTypeSCSIMap256;
	static Class classNIVolumeGroupTypeSCSIMask;
	static Class classNIVolumeGroupTypeSCSIMixedMask;
   
	// L O A D   C L A S S
   
    static final Class loadClass(final String CLASS) 
	{
		// Class.forName loads and initialises the named option class; a ClassNotFoundException is
		// rethrown as NoClassDefFoundError with the original cause, so a missing class surfaces as
		// an unchecked Error from whichever converter asked for it.
		try
		{
			return Class.forName(CLASS);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
		
	}
}
