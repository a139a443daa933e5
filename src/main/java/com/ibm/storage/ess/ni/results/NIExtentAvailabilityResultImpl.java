/*
 * Holds one extent pool's extent-limit settings and extent counts as an
 * NIExtentAvailabilityResult. The constructor hands the success flag and timestamp to NIResultImpl
 * and stores the other twelve arguments as given, with no checks and no derived values. Each
 * getter returns its field unchanged, and toString appends every field to the parent's text.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.NIExtentAvailabilityResult;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;

/**
 * @ibm-private-in-use
 */
public class NIExtentAvailabilityResultImpl extends NIResultImpl implements
		NIExtentAvailabilityResult, Serializable {
	private static final Logger	 logger = NILoggerFactory.getLogger(NIExtentAvailabilityResultImpl.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * The pool identifier is stored by reference, and null is accepted here.
	 */
	private NIExtentPoolID extentPool;
	private boolean isExtentLimitEnabled;
	/**
	 * The limit and threshold are kept as floats exactly as passed; this class gives them no unit
	 * or range.
	 */
	private float extentLimit;
	private float extentThreshold;
	private int status;
	/**
	 * The percentages are stored as given, not computed from the counts below, so nothing here
	 * keeps them consistent with those counts.
	 */
	private float percentExtentsAllocated;
	private float percentExtentsAvailable;
	private int numExtents;
	/**
	 * The getters for the count fields use a different word order than the fields, for example
	 * getNumAllowedExtents returns numExtentsAllowed.
	 */
	private int numExtentsAllowed;	
	private int numExtentsAllocated;
	private int numExtentsReserved;
	private int numExtentsAvailable;
	
	/**
	 * Several neighbouring parameters share a type (four floats, five trailing ints), so swapping
	 * two arguments still compiles and silently stores values in the wrong fields.
	 */
	public NIExtentAvailabilityResultImpl(boolean success, long timeStamp, 
			NIExtentPoolID extentPool, boolean isExtentLimitEnabled, 
			float extentLimit, float extentThreshold, int status, 
			float percentExtentsAllocated, float percentExtentsAvailable, 
			int numExtents, int numExtentsAllowed, int numExtentsAllocated, 
			int numExtentsReserved, int numExtentsAvailable) {
		super(success, timeStamp);
		this.extentPool = extentPool;
		this.isExtentLimitEnabled = isExtentLimitEnabled;
		this.extentLimit = extentLimit;
		this.extentThreshold = extentThreshold;
		this.status = status;
		this.percentExtentsAllocated = percentExtentsAllocated;
		this.percentExtentsAvailable = percentExtentsAvailable;
		this.numExtents = numExtents;
		this.numExtentsAllowed = numExtentsAllowed;	
		this.numExtentsAllocated = numExtentsAllocated;
		this.numExtentsReserved = numExtentsReserved;
		this.numExtentsAvailable = numExtentsAvailable;
	}
	
	public NIExtentPoolID getExtentPoolID() {
		return this.extentPool;
	}

	public boolean isExtentLimitEnabled() {
		return this.isExtentLimitEnabled;
	}

	public float getExtentLimit() {
		return this.extentLimit;
	}

	public float getExtentThreshold() {
		return this.extentThreshold;
	}

	public int getStatus() {
		return this.status;
	}

	public float getPercentExtentsAllocated() {
		return this.percentExtentsAllocated;
	}

	public float getPercentExtentsAvailable() {
		return this.percentExtentsAvailable;
	}

	public int getNumExtents() {
		return this.numExtents;
	}

	public int getNumAllowedExtents() {
		return this.numExtentsAllowed;
	}

	public int getNumAllocatedExtents() {
		return this.numExtentsAllocated;
	}

	public int getNumReservedExtents() {
		return this.numExtentsReserved;
	}

	public int getNumAvailableExtents() {
		return this.numExtentsAvailable;
	}
	
	/**
	 * Produces the parent's text followed by "; label: value" pairs, for example "; Status: 0; #
	 * extents: 100"; a null pool prints as "null".
	 */
	public String toString() {
		return super.toString() +
			"; Extent pool: " + this.extentPool +
			"; Extent limit enabled: " + this.isExtentLimitEnabled +
			"; Extent limit: " + this.extentLimit +
			"; Extent threshold: " + this.extentThreshold +
			"; Status: " + this.status +
			"; % extents allocated: " + this.percentExtentsAllocated +
			"; % extents available: " + this.percentExtentsAvailable +
			"; # extents: " + this.numExtents +
			"; # extents allowed: " + this.numExtentsAllowed +
			"; # extents allocated: " + this.numExtentsAllocated +
			"; # extents reserved: " + this.numExtentsReserved +
			"; # extents available: " + this.numExtentsAvailable;
	}
}
