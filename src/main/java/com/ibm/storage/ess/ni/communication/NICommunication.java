package com.ibm.storage.ess.ni.communication;

import java.io.ObjectInputFilter;
import java.io.Serializable;

/**
 * Marker for every object sent between an NI client and an NI server. All objects read by an
 * <tt>NIHandler</tt> and written by an <tt>NIInitiator</tt> implement it; they travel by object
 * serialization.
 */
public interface NICommunication extends Serializable
{
	/**
	 * Set on every stream that reads objects from another node or a client: only this product's
	 * classes and the JDK's are built from the stream (a Calendar in an event carries its time zone
	 * as a ZoneInfo).
	 */
	ObjectInputFilter CLASS_FILTER =
		ObjectInputFilter.Config.createFilter("com.ibm.**;java.**;sun.util.calendar.ZoneInfo;!*");
}
