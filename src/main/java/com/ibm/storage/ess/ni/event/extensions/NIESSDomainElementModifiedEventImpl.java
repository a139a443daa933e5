package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIESSDomainElementModifiedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIESSDomainElementModifiedEventListener;
import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;

/**
 * The Class NIESSDomainElementModifiedEventImpl.
 */
public class NIESSDomainElementModifiedEventImpl extends
		NIInitialConfigurationEventImpl implements
		NIESSDomainElementModifiedEvent {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The listener types. */
	private static volatile Class[] listenerTypes = null;

	/** The old ess DE. */
	NIESSDomainElement oldEssDE;

	/** The new ess DE. */
	NIESSDomainElement newEssDE;

	/**
	 * Instantiates a new nIESS domain element modified event impl.
	 * 
	 * @param oldEssDE
	 *            the old ess DE
	 * @param newEssDE
	 *            the new ess DE
	 */
	public NIESSDomainElementModifiedEventImpl(NIESSDomainElement oldEssDE,
			NIESSDomainElement newEssDE) {
		// Both elements are held as given. The no-argument constructor leaves both null.
		this.oldEssDE = oldEssDE;
		this.newEssDE = newEssDE;
	}

	/**
	 * Instantiates a new nIESS domain element modified event impl.
	 */
	public NIESSDomainElementModifiedEventImpl() {
	}

	/**
	 * Gets the new ESS domain element.
	 * 
	 * @return the new ESS domain element
	 */
	public NIESSDomainElement getNewESSDomainElement() {
		return newEssDE;
	}

	/**
	 * Gets the old ESS domain element.
	 * 
	 * @return the old ESS domain element
	 */
	public NIESSDomainElement getOldESSDomainElement() {
		return oldEssDE;
	}

	/**
	 * Gets the listener types.
	 * 
	 * @return the listener types
	 */
	public Class[] getListenerTypes() {
		// Built lazily on first call and stored in a static field shared by every instance of this
		// class.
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
		// The own listener is at index 0, ahead of the parent's types. The array is always exactly
		// one longer than the parent's.
		types[0] = NIESSDomainElementModifiedEventListener.class;
		System.arraycopy(superListenerTypes, 0, types, 1,
				superListenerTypes.length);
		listenerTypes = types;
	}

	public String toString() {
		// Prints over three lines, old first and then new. Either one shows "null" if it was never
		// set.
		return "NIESSDomainElementModifiedEvent: \n" + "   old: " + oldEssDE
				+ "\n   new: " + newEssDE;
	}
}
