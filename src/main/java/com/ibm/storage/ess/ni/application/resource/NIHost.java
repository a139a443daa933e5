package com.ibm.storage.ess.ni.application.resource;

/**
 * A host attached to the storage system.
 */
public interface NIHost extends NIResource {
}
