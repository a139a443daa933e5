/*
 * Holds a resource together with a new resource ID and an index, all set only by the constructor
 * and read back through the getters.
 */
package com.ibm.storage.ess.ni.cl.module;

import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

public class NICLResourceChange {
	public static final int INDEX_NONE = -1;
	private NIResource niResource = null;
	/**
	 * Starts at INDEX_NONE (-1), but the constructor always overwrites it with the index it is
	 * given.
	 */
	private int index = INDEX_NONE;
	private NIResourceID newId = null;

	public NICLResourceChange(NIResource nir, NIResourceID nid, int index) {
		this.niResource = nir;
		this.newId = nid;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public NIResourceID getNewId() {
		return newId;
	}

	public NIResource getResource() {
		return niResource;
	}

}
