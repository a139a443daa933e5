package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIESSDomainElementRemovedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIESSDomainElementRemovedEventListener;
import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;

/**
 * The Class NIESSDomainElementRemovedEventImpl.
 */
public class NIESSDomainElementRemovedEventImpl extends
		NIInitialConfigurationEventImpl implements
		NIESSDomainElementRemovedEvent {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The listener types. */
	private static volatile Class[] listenerTypes = null;

	/** The removed essde. */
	NIESSDomainElement removedESSDE;

	/**
	 * Instantiates a new nIESS domain element removed event impl.
	 * 
	 * @param essde
	 *            the essde
	 */
	public NIESSDomainElementRemovedEventImpl(NIESSDomainElement essde) {
		// Held as given. The no-argument constructor leaves it null, and the getter then returns
		// null.
		removedESSDE = essde;
	}

	/**
	 * Instantiates a new nIESS domain element removed event impl.
	 */
	public NIESSDomainElementRemovedEventImpl() {
	}

	/**
	 * Gets the removed ess domain element.
	 * 
	 * @return the removed ess domain element
	 */
	public NIESSDomainElement getRemovedESSDomainElement() {
		return removedESSDE;
	}

	/**
	 * Gets the listener types.
	 * 
	 * @return the listener types
	 */
	public Class[] getListenerTypes() {
		// Created on first call, then reused by all instances through the static field.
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
		// The own listener is first, then the parent's types. This class keeps a separate static
		// array, so the parent's list is not changed.
		types[0] = NIESSDomainElementRemovedEventListener.class;
		System.arraycopy(superListenerTypes, 0, types, 1,
				superListenerTypes.length);
		listenerTypes = types;
	}

	public String toString() {
		return "NIESSDomainElementRemovedEvent: " + removedESSDE;
	}
}
