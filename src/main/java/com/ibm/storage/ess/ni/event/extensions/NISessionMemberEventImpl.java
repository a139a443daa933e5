package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.agent.sfiserver.utility.NIByteArrayServices;
import com.ibm.storage.ess.ni.application.event.extensions.NISessionMemberEvent;
import com.ibm.storage.ess.ni.identifiers.NISessionID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.Date;

/**
 * <p>
 * Title: NISessionMemberEventImpl
 * </p>
 * 
 * <p>
 * Description: This class extends NISessionEventImpl and serves 
 * as the implementation of an NISessionMemberEvent object.
 * </p>
 * 
 */
public class NISessionMemberEventImpl extends NISessionEventImpl 
		implements NISessionMemberEvent  {
	private static final long serialVersionUID = 1L; 
	/**
	 * One bit per volume: 256 volumes fit in 32 bytes.
	 */
	private static int bitmapBytes = 256 / 8; // 256 bits
	byte[] bitMap = new byte[bitmapBytes]; // 256 bits
	
	private static Class[] listenerTypes = null;
	private static Class _NISessionMemberEventListenerClass;

	/**
	 * Constructor requires no arguments
	 */
	public NISessionMemberEventImpl() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param timestamp - Date: the time when the event took place represented as java.util.Date
	 * @param sessionId - NISessionID: the session for which the event occurred
	 * @param volumeID - NIVolumeID: the one volume that is dynamically changing session states for
	 * @param state - int: the state of the session for the volume
 	 */
	public NISessionMemberEventImpl(Date timestamp, NISessionID sessionId,
			NIVolumeID volumeID, int state) {
		// volNum must be 0..255 or the bitmap index throws. Volume 0 sets 0x80 in byte 0, and
		// volume 10 sets 0x20 in byte 1; only that one bit is set.
		super(timestamp, sessionId, volumeID.getLSS(), state);
		// Build bitmap for constructor provided volume
		int volNum = volumeID.getVolNumber();
		int byteNum = volNum / 8;
		bitMap[byteNum] = (byte)(128 >>> (volNum % 8));
	}

	public Class[] getListenerTypes() {
		if (listenerTypes == null) {
			buildListenerTypes();
		}
		
		return listenerTypes;
	}
	
	/**
	 * Puts this listener ahead of NISessionEventImpl's list, which already begins with the session
	 * listener.
	 */
	private void buildListenerTypes() {
		Class superClassListenerTypes[] = super.getListenerTypes();
		Class listenerTypesMine[] = new Class[superClassListenerTypes.length+1];
		listenerTypesMine[0] = _NISessionMemberEventListenerClass==null?
			(_NISessionMemberEventListenerClass=loadClass("com.ibm.storage.ess.ni.application.event.extensions.NISessionMemberEventListener")):
			_NISessionMemberEventListenerClass;
		
		System.arraycopy(superClassListenerTypes, 0, listenerTypesMine, 1, superClassListenerTypes.length);
		listenerTypes = listenerTypesMine;
	}
	
	/**
	 * The parent reads its fields first. The 32 bitmap bytes are then copied from data[44..75],
	 * just past the state int, so data must hold at least 76 bytes.
	 */
	public void setData(byte[] data) {
		super.setData(data);
		// The bit map of 32 bytes follows the general sessionEvent data 
		// ( up to and including the state field. )
		for (int loop=0; loop<bitmapBytes; loop++) {
			bitMap[loop] = data[loop + OFFSET + 16];
		}
	}
	
	/**
	 * Returns the internal array, not a copy, so changes made by the caller show in this event.
	 */
	public byte[] getBitmap() {
		return bitMap;
	}

	public String toString() {
		StringBuffer result = new StringBuffer("NISessionMemberEventImpl [");
		String mapStr = NIByteArrayServices.getDashedHexString(bitMap);
		result.append((super.toString()+", "));
		result.append(("bitMap = "+mapStr+"]"));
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
