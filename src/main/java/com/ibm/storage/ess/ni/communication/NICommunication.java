package com.ibm.storage.ess.ni.communication;

import java.io.Serializable;

/**
 * Marker for every object sent between an NI client and an NI server. All objects read by an
 * <tt>NIHandler</tt> and written by an <tt>NIInitiator</tt> implement it; they travel by object
 * serialization.
 */
public interface NICommunication extends Serializable
{
}
