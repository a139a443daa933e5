package com.ibm.storage.ess.ni.application.resource;

/**
 * A field replaceable unit named by a problem as one to replace.
 */
public interface NIProblemFRU extends NIFRU {
}
