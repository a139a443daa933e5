package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCEvent;
import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCCGFailureInfo;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap210;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap211;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap212;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap213;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap214;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap215;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap216;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap217;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap218;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap219;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NISessionID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIAsyncPPRCCGFailureInfoImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.util.Date;
import java.util.Vector;

/**
 * This class implements the NIAsyncPPRCEvent interface. It extends the
 * NICopyServicesEventImpl class.
 */
public class NIAsyncPPRCEventImpl extends NICopyServicesEventImpl
		implements NIAsyncPPRCEvent {

	private static final long serialVersionUID = 1L;

    // ---------------------------------------------------------------------
	// attributes
	// ---------------------------------------------------------------------

	private NIESSID  essID      = null;
	private NISessionID sessionID  = null;
	/**
	 * Both stay -1 when the empty constructor is used, until setData fills them.
	 */
	private int asyncEvent  = -1;  // SNMP Event type.
	private int asyncPPRCState  = -1;
	private NIAsyncPPRCCGFailureInfo mostRecentCGFailureInfo = null;

	/**
	 * The vector of trap templates
	 */
	protected Vector snmpTrapList = new Vector();

	/**
	 * The subordinateSequenceNum string.
	 */
	protected String subordinateSequenceNum=null;

	// 28 is the offset in the raw RAS data.
	protected static int OFFSET = 28;

    // ---------------------------------------------------------------------
    // static attributes
    // ---------------------------------------------------------------------

    // listener types
    private static volatile Class[] listenerTypes = null;

	/**
	 * Empty Constructor of the NIAsyncPPRCEventImpl object.
	 */
	public NIAsyncPPRCEventImpl() { }

	/**
	 * Constructor of the NIAsyncPPRCEventImpl object.
     * @param date event occurrence time
     * @param sessionID session ID
     * @param essID ESS ID
     * @param asyncEvent SNMP event type
     * @param asyncPPRCState async PPRC session state
	 */
	public NIAsyncPPRCEventImpl(Date date, NISessionID sessionID,
								       NIESSID essID, int asyncEvent,
								       int asyncPPRCState) {
		super(date);
		this.essID     = essID;
		this.sessionID = sessionID;
		this.asyncEvent = asyncEvent;
		this.asyncPPRCState = asyncPPRCState;
	}

    // ---------------------------------------------------------------------
    // public methods
    // ---------------------------------------------------------------------

	public Class[] getListenerTypes()
    {
        // The array is built once, on the first call, and the static result is then shared by all
        // instances.
        if (listenerTypes == null) {
            buildListenerTypes();
        }
        return listenerTypes;
    }

    // ---------------------------------------------------------------------
    // private methods
    // ---------------------------------------------------------------------

    private void buildListenerTypes()
    {
        Class[] superTypes = super.getListenerTypes();

        Class[] types = new Class[superTypes.length + 1];
        types[0] = ((asyncPPRCEventListenerClass != null) ?
                asyncPPRCEventListenerClass :
                (asyncPPRCEventListenerClass =
                classForName("com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCEventListener")));
        System.arraycopy(superTypes, 0, types, 1, superTypes.length);
        listenerTypes = types;
    }

	/**
	 * Parses one raw message, with offsets counted from OFFSET (28). Session type and number are
	 * bytes 30 and 31, and the event type int is at 32. The state byte is at 38, and the 10-byte
	 * subordinate sequence number is at 40. The prec byte is at 50, the day short at 52 and the
	 * mss byte at 54. The 20-byte ESS ID sits at 8, ending just before OFFSET.
	 */
	public void setData(byte[] msg) {
		NISnmpTrap snmpTrap = null;

		NIByteArray bytes = new NIByteArray();
		bytes.setByteArray(msg);
		// This must be set before any multi-byte read, so the event type and the day are decoded
		// in big-endian order.
		bytes.setBigEndian(true);
		asyncEvent=bytes.extractInt(OFFSET+4);
		// A Java byte is signed, so a state byte above 0x7F becomes a negative int.
		asyncPPRCState = msg[OFFSET+10];
		String tempEssID = bytes.extractString(8, 20);
		essID = new NIESSID(""+ tempEssID);
		try {
			// A failure here is logged and rethrown, and sessionID is then cleared.
			sessionID= new NISessionID(msg[OFFSET+2],msg[OFFSET+3]) ;
		} catch (Exception e) {
		    // if this fails, RAS has sent the bad bytes...
		    logger.error("Failed to construct session ID");
		    logger.throwable(e);
		    sessionID = null;
		    throw (IllegalArgumentException) new IllegalArgumentException("Failed to construct session ID").initCause(e);
		}
		//  Now set the number representation of the SessionID
		int essSessionID = NISessionID.getESSSessionID(sessionID.getSessionType(), sessionID.getSessionNumber());
		subordinateSequenceNum = bytes.extractString(OFFSET+12, 10);

		// prec and mss are kept as raw signed bytes and passed on unchanged.
		byte prec=msg[OFFSET+22];
		short day=bytes.extractShort(OFFSET+24);
		byte mss=msg[OFFSET+26];
		mostRecentCGFailureInfo = new NIAsyncPPRCCGFailureInfoImpl(subordinateSequenceNum, prec, day, mss);

        // Only event types 210 to 219 produce a trap, and 216 also carries the subordinate
        // sequence number. Any other type leaves snmpTrapList unchanged.
        switch (asyncEvent) {
	        case 217:
	            snmpTrap = new NISnmpTrap217(tempEssID, essSessionID);
	            break;
	        case 210:
	            snmpTrap = new NISnmpTrap210(tempEssID, essSessionID);
	            break;
	        case 211:
	            snmpTrap = new NISnmpTrap211(tempEssID, essSessionID);
	            break;
	        case 216:
	            snmpTrap = new NISnmpTrap216(tempEssID, essSessionID,subordinateSequenceNum);
	            break;
	        case 215:
	            snmpTrap = new NISnmpTrap215(tempEssID, essSessionID);
	            break;
	        case 214:
	            snmpTrap = new NISnmpTrap214(tempEssID, essSessionID);
	            break;
	        case 212:
	            snmpTrap = new NISnmpTrap212(tempEssID, essSessionID);
	            break;
	        case 218:
	            snmpTrap = new NISnmpTrap218(tempEssID, essSessionID);
	            break;
	        case 219:
	            snmpTrap = new NISnmpTrap219(tempEssID, essSessionID);
	            break;
	        case 213:

	            snmpTrap = new NISnmpTrap213(tempEssID, essSessionID);
	            break;
	        default:
	        	// no snmp trap generation for this event
	           break;
	        }

		// Check to see if this Event is causing an SNMP Event.
		if (snmpTrap != null) {
			// Traps are appended rather than replaced, so each call to setData can add one more to
			// the list.
			snmpTrapList.add(snmpTrap);
		}
	}



	/**
	 *
	 * This method returns the master ESS ID.
     * @return master ESS ID
     * @see com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCEvent#getMasterESSID()
     */
	public NIESSID getMasterESSID() { return essID; }

	/**
	 * This method returns the ESS Session ID.
     * @return master session ID
     * @see com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCEvent#getSessionID()
     */
	public NISessionID getSessionID() { return sessionID; }

	/**
	 * Gets the SNMP Event Number. The value indicates the type of event. The
	 * possible values are: 210, 211, 212, 213, 214, 215, 216, 217, 218 and
	 * 219.
     * @return SNMP event type
     * @see com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCEvent#getEventType()
     */
	public int getEventType() { return asyncEvent; }

	/**
	 * This method returns the async PPRC Session state byte. The mapping is:	 <BR>
	 *  0 = Suspending									<BR>
	 *  1 = Not Suspending								<BR>
	 * 10 = Draining									<BR>
	 * 11 = Not draining								<BR>
	 *	Others are reserved								<BR>
     * @return async PPRC session state
     * @see com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCEvent#getAsyncPPRCState()
     */
	public int getAsyncPPRCState() { return asyncPPRCState; }

	/**
	 *  This method returns the most recent CG failure information.
     * @return the most recent CG failure info
     * @see com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCEvent#getMostRecentCGFailureInfo()
     * @see com.ibm.storage.ess.ni.application.results.NIAsyncPPRCCGFailureInfo
     */
	public NIAsyncPPRCCGFailureInfo getMostRecentCGFailureInfo() { return mostRecentCGFailureInfo; }

	/**
	 * Gets the String representation of the object.
     * @return String representation of the object
     **/
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("NIAsyncPPRCEvent [");
		buffer.append("sessionID = " + sessionID + ", ");
		buffer.append("MasterEssID = " + essID + ", ");
		buffer.append("eventType = " +  asyncEvent + ", ");
		// The CG failure info is printed through its own toString and is "null" before setData
		// runs.
		buffer.append("asyncPPRCState = " +  asyncPPRCState + ", ");
		buffer.append("CGFailureInfo = " +  mostRecentCGFailureInfo + "]");

		return buffer.toString();
	}

	/**
	 * Returns the SNMP traps generated for this event.
	 *
	 * @return the vector of SNMP traps
	 */
	public Vector getSnmpTraps() {
		// Returns the live Vector, so callers see later additions and can change its contents.
		return snmpTrapList;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}    // end classForName(className)

    static Class sessionEventImplClass;
    static Class asyncPPRCEventListenerClass;

    /**
     * The logger is created under the NISessionEventImpl class name, so entries from this class
     * appear under that name. This runs during class initialization. If that class cannot be
     * found, initialization fails with NoClassDefFoundError.
     */
    private static final Logger logger =
	    NILoggerFactory.getLogger(
                (sessionEventImplClass != null) ?
            	sessionEventImplClass :
            	(sessionEventImplClass =
                classForName("com.ibm.storage.ess.ni.event.extensions.NISessionEventImpl")));
}
