package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.extensions.NISessionEvent;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NISessionID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.util.Date;

/**
 * <p>
 * Title: NISessionEventImpl
 * </p>
 * 
 * <p>
 * Description: This class extends NICopyServicesEventImpl and serves 
 * as the implementation of an NISessionEvent object.
 * </p>
 * 
 */
public class NISessionEventImpl extends NICopyServicesEventImpl 
		implements NISessionEvent {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = NILoggerFactory.getLogger(NISessionEventImpl.class);

	private NILSSID lss = null;
	private NISessionID sessionID = null;
	/**
	 * Stays -1 until set by the constructor or by setData.
	 */
	private int state = -1;

	// Offset of the session fields within the event data
	protected static int OFFSET = 28;

	private static Class[] listenerTypes = null;
	private static Class _NISessionEventListenerClass;
	
	/**
	 * Constructor requires no arguments
	 */
	public NISessionEventImpl() {
		super();
	}
	/**
	 * Constructor
	 * 
	 * @param timestamp - Date: the time when the event took place represented as java.util.Date
	 * @param sessionId - NISessionID: the session for which the event occurred
	 * @param lss - NILSSID: the LSS for which the event occurred
	 * @param state - int: the state value
	 */
	public NISessionEventImpl(Date timestamp, NISessionID sessionId, NILSSID lss, int state) {
		super(timestamp);
		this.lss = lss;
		this.sessionID = sessionId;
		this.state = state;
 	}

	/**
	 * Cached in this class's own static, separate from the parent's list.
	 */
	public Class[] getListenerTypes() {
		if (listenerTypes == null) {
			buildListenerTypes();
		}
		
		return listenerTypes;
	}
	
	/**
	 * The session listener comes first, then the parent's types.
	 */
	private void buildListenerTypes() {
		Class superClassListenerTypes[] = super.getListenerTypes();
		Class listenerTypesMine[] = new Class[superClassListenerTypes.length+1];
		listenerTypesMine[0] = _NISessionEventListenerClass==null?
			(_NISessionEventListenerClass=loadClass("com.ibm.storage.ess.ni.application.event.extensions.NISessionEventListener")):
				_NISessionEventListenerClass;
		
		System.arraycopy(superClassListenerTypes, 0, listenerTypesMine, 1, superClassListenerTypes.length);
		listenerTypes = listenerTypesMine;
	}
	
	/**
	 * Reads big-endian. The state int is at bytes 40 to 43, the session ID at bytes 30 and 31 and
	 * the LSS number at byte 36, so data must hold at least 44 bytes.
	 */
	public void setData(byte[] data) {
		// Make a NIByteArray
		NIByteArray niByteArray = new NIByteArray();
		niByteArray.setByteArray(data);
		niByteArray.setBigEndian(true);

		// Extract this event's state information
		state = niByteArray.extractInt(OFFSET+12);
		
		// Extract the ESSID
		String essid = niByteArray.extractString(8, 20);
		NIESSID essId = new NIESSID(""+essid);			
	
		// Extract sessionID
		try {
		    sessionID = new NISessionID(data[OFFSET+2], data[OFFSET+3]);
		}catch (Exception e) {
			logger.error("Failed to construct session ID");
			logger.throwable(e);
		}
		// Extract lssID
		lss = new NILSSID(essId, data[OFFSET+8] & 0xFF);
	}
	
	public NILSSID getLSSID() {
		return lss;
	}
	
	public NISessionID getSessionID() {
		return sessionID;
	}	
	
	public int getState() {
		return state;
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer("NISessionEventImpl [");
		result.append(("sessionID = "+sessionID+", "));
		result.append(("lssID = "+lss+", "));
		result.append(("state = "+state+"]"));
		return result.toString();
	}
	
	static Class loadClass(String className) {
		    try {
		        return Class.forName(className);
		    } catch (ClassNotFoundException e) {
		        throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
		    }
	}
}
