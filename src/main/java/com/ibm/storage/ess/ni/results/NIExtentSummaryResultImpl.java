/*
 * Holds extent counts and state codes for one volume as an NIExtentSummaryResult. The constructor
 * passes the success flag and timestamp to NIResultImpl and stores the rest unchanged, and each
 * getter returns its field as is.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIExtentType;

import java.io.Serializable;

/**
 * @ibm-private-in-use
 */
public class NIExtentSummaryResultImpl extends NIResultImpl implements NIExtentSummaryResult, Serializable {
	private static final Logger logger = NILoggerFactory.getLogger(NIExtentSummaryResultImpl.class);
	private static final long serialVersionUID = 1L;
	private NIVolumeID volume;
	private NIExtentType extentType;
	/**
	 * Both volume states are raw int codes that this class stores and prints without interpreting.
	 */
	private int volumeDataState;
	private int volumeConfigurationState;
	/**
	 * The three counts are independent longs; nothing here requires numExtents to equal the real
	 * count plus the virtual count.
	 */
	private long numExtents;
	private long numRealExtents;
	private long numVirtualExtents;
	
	/**
	 * numExtents, numRealExtents and numVirtualExtents are adjacent longs, so passing them in the
	 * wrong order still compiles and goes undetected.
	 */
	public NIExtentSummaryResultImpl(boolean success, long timeStamp,
			NIVolumeID volume, NIExtentType extentType, int volumeDataState,
			int volumeConfigurationState, long numExtents,
			long numRealExtents, long numVirtualExtents) {
		super(success, timeStamp);
		this.volume = volume;
		this.extentType = extentType;
		this.volumeDataState = volumeDataState;
		this.volumeConfigurationState = volumeConfigurationState;
		this.numExtents = numExtents;
		this.numRealExtents = numRealExtents;
		this.numVirtualExtents = numVirtualExtents;
	}

	public NIVolumeID getVolume() {
		return this.volume;
	}

	public NIExtentType getExtentType() {
		return this.extentType;
	}

	public int getVolumeDataState() {
		return this.volumeDataState;
	}

	public int getVolumeConfigurationState() {
		return this.volumeConfigurationState;
	}

	public long getNumExtents() {
		return this.numExtents;
	}

	public long getNumRealExtents() {
		return this.numRealExtents;
	}

	public long getNumVirtualExtents() {
		return this.numVirtualExtents;
	}
	
	/**
	 * Appends each field to the parent's text as "; label: value", with volume and extent type
	 * shown through their own toString.
	 */
	public String toString() {
		return super.toString() +
			"; Volume: " + this.volume +
			"; Extent type: " + this.extentType +
			"; Vol data state: " + this.volumeDataState +
			"; Vol config state: " + this.volumeConfigurationState +
			"; # extents: " + this.numExtents +
			"; # real extents: " + this.numRealExtents +
			"; # virtual extents: " + this.numVirtualExtents;
	}
}
