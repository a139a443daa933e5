package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCFatalEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAsyncPPRCFatalEventListener;

/**
 * The Class NIAsyncPPRCFatalEventImpl.
 */
public class NIAsyncPPRCFatalEventImpl extends NIAsyncPPRCEventImpl
		implements NIAsyncPPRCFatalEvent {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The listener types. */
	private static volatile Class[] listenerTypes = null;

	/** The fatal reason. */
	private int fatalReason = -1;

	/**
	 * Gets the listener types.
	 * 
	 * @return the listener types
	 */
	public Class[] getListenerTypes() {
		// Built on first call and kept in a static field, so every instance of this class shares
		// one array.
		if (listenerTypes == null) {
			buildListenerTypes();
		}
		return listenerTypes;
	}

	/**
	 * Builds the listener types.
	 */
	private void buildListenerTypes() {
		// The own listener goes at index 0 and the parent's types follow, so a parent with 2 types
		// gives an array of 3.
		Class[] superListenerTypes = super.getListenerTypes();
		Class[] types = new Class[superListenerTypes.length + 1];
		types[0] = NIAsyncPPRCFatalEventListener.class;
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
	public void setData(byte[] data) {
		super.setData(data);
		// Runs after the parent has parsed the same buffer. The byte is signed, so the value is in
		// -128..127, and it stays -1 until setData is called. The data must be longer than OFFSET
		// + 11.
		fatalReason = (int) data[OFFSET + 11];

	}

	/**
	 * Gets the fatal reason.
	 * 
	 * @return the fatal reason
	 */
	public int getFatalReason() {
		return fatalReason;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 * 
	 */
	public String toString() {
		StringBuffer b = new StringBuffer("NIAsyncPPRCFatalEvent [");
		b.append(super.toString() + ", ");
		b.append("fatalReason = " + fatalReason + "]");
		return b.toString();
	}

}
