/*
 * Represents a session state event that adds no fields of its own: setData runs the parent's parse
 * and toString wraps the parent's text. getListenerTypes builds, on first call, an array with the
 * state-event listener interface first and the parent's listener types after it, and caches it in
 * a static field.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NISessionStateEvent;

/**
 * <p>
 * Title: NISessionStateEventImpl
 * </p>
 * 
 * <p>
 * Description: This class extends NISessionEventImpl and serves 
 * as the implementation of an NISessionStateEvent object.
 * </p>
 * 
 */
public class NISessionStateEventImpl extends NISessionEventImpl 
		implements NISessionStateEvent {
	private static final long serialVersionUID = 1L; 	
	/**
	 * Shared by all instances; stays null until the first getListenerTypes call fills it.
	 */
	private static Class[] listenerTypes = null;
	private static Class _NISessionStateEventListenerClass;

	/**
	 * Constructor requires no arguments
	 */
	public NISessionStateEventImpl() {
		super();
	}
	
	public Class[] getListenerTypes() {
		if (listenerTypes == null) {
			buildListenerTypes();
		}
		
		return listenerTypes;
	}
	
	private void buildListenerTypes() {
		Class superClassListenerTypes[] = super.getListenerTypes();
		Class listenerTypesMine[] = new Class[superClassListenerTypes.length+1];
		
		// The listener interface is loaded by name only on first need and then reused.
		listenerTypesMine[0] = _NISessionStateEventListenerClass==null?
			(_NISessionStateEventListenerClass=loadClass("com.ibm.storage.ess.ni.application.event.extensions.NISessionStateEventListener")):
				_NISessionStateEventListenerClass;
		
		// Parent types start at index 1, so a parent list of 3 types gives 4 here, with this
		// class's listener first.
		System.arraycopy(superClassListenerTypes, 0, listenerTypesMine, 1, superClassListenerTypes.length);
		listenerTypes = listenerTypesMine;
	}
	
	public void setData(byte[] data) {
		super.setData(data);
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer("NISessionStateEventImpl [");
		result.append( (super.toString()+"]"));
		return result.toString();
	}
	
	static Class loadClass(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        // Rethrowing the checked ClassNotFoundException as an Error spares callers from
	        // declaring it while keeping the cause.
	        throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
	    }
	}
}
