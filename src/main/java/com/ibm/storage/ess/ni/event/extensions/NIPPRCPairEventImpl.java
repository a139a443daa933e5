package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairEvent;
import com.ibm.storage.ess.ni.application.results.NIPPRCState;
import com.ibm.storage.ess.ni.application.results.NIRelationship;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap200;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap202;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIPPRCAttributeImpl;
import com.ibm.storage.ess.ni.results.NIPPRCStateImpl;
import com.ibm.storage.ess.ni.results.NIRelationshipImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.util.Date;
import java.util.Vector;

/**
 * This class is a base class for PPRC events such as NIPPRCPairCreatedEventImpl.
 *
 * The following events subclass NIPPRCPairEventImpl.
 *<p>
 * NIPPRCPairChangedEventImpl
 * <br>NIPPRCPairCreatedEventImpl
 * <br>NIPPRCPairDeletedEventImpl
 *
 * For private documentation see
 * com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairEvent.
 *
 * @see com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairEvent
 *
 */
public class NIPPRCPairEventImpl extends NICopyServicesEventImpl
	implements NIPPRCPairEvent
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
	 * This list holds the SNMP traps associated with NIPPRCEvents
	 */
	protected Vector snmpTrapList = new Vector();

    /**
     * Logger for this class
     */
    private static final Logger logger =
    	NILoggerFactory.getLogger((NIPPRCPairEventImpl.nippRcPathEventImplClass == null)
					? (NIPPRCPairEventImpl.nippRcPathEventImplClass = classForName("com.ibm.storage.ess.ni.event.extensions.NIPPRCPathEventImpl"))
					: NIPPRCPairEventImpl.nippRcPathEventImplClass);
	
    /**
     * Cached class object used to name the logger.
     */
    static Class nippRcPathEventImplClass;
  
    /**
     * Used to hold the reference to this listener type object when generating
     * the static array in getListenerTypes().
     * @see NIPPRCPairEventImpl#getListenerTypes()
     */
    static Class pprcPairEventListenerClass;

    /**
	 * Build an NIPPRCPairEventImpl.
	 */
	public NIPPRCPairEventImpl()
	{
		super();
	}

	/**
	 * Build an NIPPRCPairEventImpl with the given time.
	 */
	public NIPPRCPairEventImpl(Date time)
	{
		super(time);
	}

	/**
	 * @see com.ibm.storage.ess.ni.event.NIEventImpl#getListenerTypes()
	 */
	public Class[] getListenerTypes()
	{
		// The static array is built once on first use and then shared by every instance of this
		// class.
		if (listenerTypes == null)
			buildListenerTypes();
		return listenerTypes;
	}

	/**
	 * Create me an array of the events I support.
	 */
	private void buildListenerTypes()
	{
		// This class's listener type goes first, at index 0, and the superclass types fill indexes
		// 1 onward, so the array is one longer than the superclass array.
		Class[] superListenerTypes = super.getListenerTypes();
		// A list of all the listener types understood by this superclass.

		// Create the new array.
		Class[] types = new Class[superListenerTypes.length + 1];

		// Copy the class of events that this class listens for.
		types[0] =
				(pprcPairEventListenerClass == null) ?
				(pprcPairEventListenerClass = classForName("com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairEventListener")) :
				pprcPairEventListenerClass;

		// Copy the class of events understood by its superclasses.
		System.arraycopy(superListenerTypes,0,types,1,superListenerTypes.length);
		listenerTypes = types;
	}

	/**
	 * Extract a NIRelationship from the given trap data.
	 *
	 * The relationship state and attributes are extracted
	 * and set in the relationship object. SNMP traps are
	 * added to the trap list where the data asks for them.
	 */
	protected NIRelationship extractPPRCRelation(byte[] trapData, int offset)
	{
	    // The caller's byte array is wrapped for multi-byte reads, while single bytes are still
	    // read directly from trapData below.
	    NIByteArray byteData = new NIByteArray();
	    byteData.setByteArray(trapData);
        // The trap data is big-endian.
        byteData.setBigEndian(true);

        // Source serial number.
        String cmdIssuerSerialNumber = byteData.extractString(offset + 12, 16);
        // After the source serial number (bytes 12-27), the offset moves by 32, so every later
        // index is relative to byte 32 of the trap. With offset 0, the source identifier is read
        // at 36 and the source LSS and volume at 34 and 35.
        offset += 32;

    	long identifierID = byteData.extractLong(offset + 4);

        // Create the source ESS ID
        NIESSID identifierCommand =
        		new NIESSID(new StringBuffer().append("").append(cmdIssuerSerialNumber).toString(), identifierID);

        // generate the source LSS and volume ids
        NILSSID sourceLSSID = new NILSSID(identifierCommand, trapData[offset + 2] & 0xFF);
        // Masking with 0xFF makes bytes 0x80-0xFF give 128-255 instead of negative numbers.
        NIVolumeID sourceVolumeID = new NIVolumeID(sourceLSSID, trapData[offset + 3] & 0xFF);

        // Target serial number.
        String cmdIssuerSerialNumber1 = byteData.extractString(offset + 12, 16);
    	// The target identifier is read at relative offset 28, and the target LSS and volume come
    	// from relative bytes 36 and 37.
    	long identifierID1 = byteData.extractLong(offset + 28);

        // Create the target ESS ID
        NIESSID identifierCommand1 =
        		new NIESSID(new StringBuffer().append("").append(cmdIssuerSerialNumber1).toString(), identifierID1);

        // generate the target LSS and volume ids
        NILSSID targetLSSID = new NILSSID(identifierCommand1, trapData[offset + 36] & 0xFF);
        NIVolumeID targetVolumeID = new NIVolumeID(targetLSSID, trapData[offset + 37] & 0xFF);

        NIResourceIDPair relationshipID = new NIResourceIDPair(sourceVolumeID, targetVolumeID);

        // generate attributes
        int pprcStateIdx = offset + 40;
        // Relative layout: 38 state value, 40 state flags, 41 reason flags, 42 wfPresent flag, 43
        // primary-volume flag, 44 and 48 timestamps, 52 consistency group ID.
        int reasonCodeIdx = offset + 41;
        int wfPresentIdx = offset + 42;
        int aFlag = offset + 43;
        // copyComplete, copyPending, collision and sourceComplete are true when their bit is
        // clear, the inverse of the other flags.
        boolean copyComplete = !byteData.bitIsSet(pprcStateIdx, 0);
        NIPPRCState pprcPairState = new NIPPRCStateImpl(trapData[offset + 38], copyComplete);
        boolean copyPending = !byteData.bitIsSet(pprcStateIdx, 1);
        boolean asynch = byteData.bitIsSet(pprcStateIdx, 2);
        boolean fCxCpCf = byteData.bitIsSet(pprcStateIdx,4);
        boolean tFullDuplex = byteData.bitIsSet(pprcStateIdx,5);
        boolean health = byteData.bitIsSet(pprcStateIdx,6);
        boolean collision = !byteData.bitIsSet(pprcStateIdx, 7);
        boolean pprmDeleted = byteData.bitIsSet(reasonCodeIdx,0);
        boolean sourceComplete = !byteData.bitIsSet(reasonCodeIdx,1);
        boolean pprcSuspendedCopy_CUESDRU = false;
        boolean pprcSuspendedSourceFlow_CUESDRU = false;
        boolean pprcSuspendedCopy_PPRMDRATE = false;
        boolean pprcSuspendedIntBusFail_PPRMDFATAL = false;
        boolean pprcSuspendedTargetFlow_PPRMDFATAL = false;
        int suspendedPprcPairAttribute = -1; // Use -1 to indicate absent
        if((trapData[reasonCodeIdx] & 0x1C) == 0)
            pprcSuspendedCopy_CUESDRU = true;
        else if(((trapData[reasonCodeIdx] & 0x1C) >> 2) == 1)
            pprcSuspendedSourceFlow_CUESDRU = true;
        else if(((trapData[reasonCodeIdx] & 0x1C) >> 2) == 2)
            pprcSuspendedCopy_PPRMDRATE = true;
        else if(((trapData[reasonCodeIdx] & 0x1C) >> 2) == 3)
            pprcSuspendedIntBusFail_PPRMDFATAL = true;
        else if(((trapData[reasonCodeIdx] & 0x1C) >> 2) == 4)
            pprcSuspendedTargetFlow_PPRMDFATAL = true;
        else if(((trapData[reasonCodeIdx] & 0x1C) >> 2) == 5)
            suspendedPprcPairAttribute = 5;
        // The contingent association flag and wfPresent come from separate bytes than the state
        // flags.
        boolean suspContingentAssocChangeFlag = byteData.bitIsSet(reasonCodeIdx, 5);
        boolean wfPresent = byteData.bitIsSet(wfPresentIdx, 0);
        
        boolean primaryVolumeAddressed = byteData.bitIsSet(aFlag, 0);
        
        // Get timestamps
        Date establishedTimestamp = new Date(byteData.extractInt(offset + 44));
        // Each 4-byte int is widened to long and taken by Date as milliseconds since the epoch.
        Date suspendTimestamp = new Date(byteData.extractInt(offset + 48));
        long consistencyGroupId = byteData.extractLong(offset + 52);
    
        // A state value of 0 overrides every flag read above, including primaryVolumeAddressed, so
        // no trap 200 is created for it. The timestamps are kept, but the consistency group ID
        // becomes -1.
        if (pprcPairState.getStateValue() == 0)
        {	// No copy state: reset the values to their defaults.
        	pprcPairState = new NIPPRCStateImpl((byte)0, (byte)-1);
        	copyComplete = false;
            copyPending = false;
            asynch = false;
            fCxCpCf = false;
            tFullDuplex = false;
            health = false;
            collision = false;
            pprmDeleted = false;
            sourceComplete = false;
            pprcSuspendedCopy_CUESDRU = false;
            pprcSuspendedSourceFlow_CUESDRU = false;
            pprcSuspendedCopy_PPRMDRATE = false;
            pprcSuspendedIntBusFail_PPRMDFATAL = false;
            pprcSuspendedTargetFlow_PPRMDFATAL = false;
            suspendedPprcPairAttribute = -1;
            suspContingentAssocChangeFlag = false;
            wfPresent = false;
            primaryVolumeAddressed = false;
            consistencyGroupId = -1L;
        }

        // The reset above must run before this check, because it clears primaryVolumeAddressed.
        // The trap joins a list that grows across every relationship extracted by this event.
        if (primaryVolumeAddressed)
        {
            NISnmpTrap200 snmpTrap200 = new NISnmpTrap200(establishedTimestamp,
                    cmdIssuerSerialNumber, cmdIssuerSerialNumber1,
                    sourceLSSID.getLSSNumber(), sourceVolumeID.getVolNumber(),
					targetLSSID.getLSSNumber(), targetVolumeID.getVolNumber(),
					pprcPairState.getSuspendReason());
            
            snmpTrapList.add(snmpTrap200);
        }

        // check suspended status & create traps
        if (pprcPairState.isSuspended())
        {
            // A relationship can add both trap 200 and trap 202 when its primary volume is
            // addressed and it is suspended.
            NISnmpTrap202 snmpTrap202 =
            		new NISnmpTrap202(cmdIssuerSerialNumber, cmdIssuerSerialNumber1,
                        sourceLSSID.getLSSNumber(), targetLSSID.getLSSNumber(),
                        sourceVolumeID.getVolNumber(), targetVolumeID.getVolNumber(),
						pprcPairState.getSuspendReason());
            
            snmpTrapList.add(snmpTrap202);
        }

		// Create and populate a new set of attributes for the relationship.
		NIPPRCAttributeImpl pprcAttributes = new NIPPRCAttributeImpl(
		        pprcPairState, copyComplete, copyPending, asynch, fCxCpCf, tFullDuplex,
				health, collision, pprmDeleted, sourceComplete,
				pprcSuspendedCopy_CUESDRU, pprcSuspendedSourceFlow_CUESDRU,
				pprcSuspendedCopy_PPRMDRATE, pprcSuspendedIntBusFail_PPRMDFATAL,
				pprcSuspendedTargetFlow_PPRMDFATAL, suspendedPprcPairAttribute,
				suspContingentAssocChangeFlag, wfPresent, primaryVolumeAddressed,
				establishedTimestamp, suspendTimestamp, consistencyGroupId, true,
				-1);

		// The relationship ID pairs the source and target volume, and the attributes hold the
		// flags after any no-copy-state reset.
		NIRelationship returnRelation = new NIRelationshipImpl(relationshipID, pprcAttributes);

		return returnRelation;
	}

	/**
	 * A utility method to leftpad a string with zeros.
	 *
	 * @param stringToLeftPad the string to pad
	 * @param padCount the minimum length of the result
	 */
	private String leftPadZeros(String stringToLeftPad, int padCount)
	{
		StringBuffer padString = new StringBuffer();
		if (stringToLeftPad.length() < padCount)
		{
			for (int i = 0; i < (padCount - stringToLeftPad.length()); i++)
			{
				padString.append("0");
			}
		}
		padString.append(stringToLeftPad);
		return padString.toString();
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
		try
		{
			// A missing class is reported as NoClassDefFoundError, with the ClassNotFoundException
			// attached as its cause.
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
