package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCSubordinateTermFailEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCSubordinateTermFailEventListener;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * The Class NIAsyncPPRCSubordinateTermFailEventImpl.
 */
public class NIAsyncPPRCSubordinateTermFailEventImpl extends
		NIAsyncPPRCEventImpl implements NIAsyncPPRCSubordinateTermFailEvent {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The listener types. */
	private static volatile Class[] listenerTypes = null;

	/** The subord seq num. */
	private String subordSeqNum = null;
	
	/** The subordinate essid. */
	private NIESSID subordinateESSID = null;

	/**
	 * Gets the listener types.
	 * 
	 * @return the listener types
	 */
	public Class[] getListenerTypes() {
		// Built on first call and shared by all instances through the static field.
		if (listenerTypes == null) {
			buildListenerTypes();
		}
		return listenerTypes;
	}

	/**
	 * Builds the listener types.
	 */
	private void buildListenerTypes() {
		Class[] superListenerTypes = super.getListenerTypes();
		Class[] types = new Class[superListenerTypes.length + 1];
		// The own listener goes at index 0 and the parent's list follows, making the array one
		// longer than the parent's.
		types[0] = NIAsyncPPRCSubordinateTermFailEventListener.class;
		System.arraycopy(superListenerTypes, 0, types, 1,
				superListenerTypes.length);
		listenerTypes = types;
	}

	/**
	 * Sets the data.
	 * 
	 * @param data
	 *            the new data
	 */
	public void setData(final byte[] data) {
		NIByteArray byteArray = new NIByteArray();
		byteArray.setByteArray(data);
		byteArray.setBigEndian(true);
		// Ten bytes starting at OFFSET + 28, read big-endian. The data must reach OFFSET + 38.
		subordSeqNum = byteArray.extractString(OFFSET + 28, 10);
		// Set before super.setData, so the inherited field already holds this value while the
		// parent parses.
		subordinateSequenceNum = subordSeqNum;
		super.setData(data);

		return;
	}

	/**
	 * Gets the subordinate sequence number.
	 * 
	 * @return the subordinate sequence number
	 */
	public String getSubordinateSequenceNumber() {
		return subordSeqNum;
	}

	/**
	 * Gets the subordinate essid.
	 * 
	 * @return the subordinate essid
	 */
	public NIESSID getSubordinateESSID() {
		return subordinateESSID;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 * 
	 */
	public String toString() {
		StringBuffer b = new StringBuffer("SubordinateTermFailEventImpl [");
		b.append(super.toString() + ", ");
		b.append("subordSeqNum  " + subordSeqNum + ", ");
		b.append("subordinateESSID " + subordinateESSID + "]");
		return b.toString();

	}

}
