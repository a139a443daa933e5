package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIESSDomainElementAddedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIESSDomainElementAddedEventListener;
import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;

/**
 * The Class NIESSDomainElementAddedEventImpl.
 */
public class NIESSDomainElementAddedEventImpl extends
		NIInitialConfigurationEventImpl implements NIESSDomainElementAddedEvent {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The listener types. */
	private static volatile Class[] listenerTypes = null;

	/** The added essde. */
	NIESSDomainElement addedESSDE;

	/**
	 * Instantiates a new nIESS domain element added event impl.
	 * 
	 * @param essde
	 *            the essde
	 */
	public NIESSDomainElementAddedEventImpl(NIESSDomainElement essde) {
		// The element is held as given, not copied.
		addedESSDE = essde;
	}

	/**
	 * Instantiates a new nIESS domain element added event impl.
	 */
	public NIESSDomainElementAddedEventImpl() {
	}

	/**
	 * Gets the added ess domain element.
	 * 
	 * @return the added ess domain element
	 */
	public NIESSDomainElement getAddedESSDomainElement() {
		return addedESSDE;
	}

	/**
	 * Gets the listener types.
	 * 
	 * @return the listener types
	 */
	public Class[] getListenerTypes() {
		// Built once per class on first call, then shared by every instance.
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
		// This event's listener comes first, then the types inherited from the initial
		// configuration event. This class's own static array keeps the parent's array unchanged.
		types[0] = NIESSDomainElementAddedEventListener.class;
		System.arraycopy(superListenerTypes, 0, types, 1,
				superListenerTypes.length);
		listenerTypes = types;
	}

	public String toString() {
		// After the no-argument constructor the element is null, and this prints "null".
		return "NIESSDomainElementAddedEvent: " + addedESSDE;
	}
}
