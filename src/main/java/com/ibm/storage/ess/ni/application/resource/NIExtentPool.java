package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;

/**
 * getExtentStatus returns one of the EXTENT_ constants. They are not contiguous: below threshold
 * is 0, exceeded is 1 and full is 10, so a range check from 0 to 2 would reject a full pool. The
 * limit and the threshold are fractions from 0.0 to 1.0, not whole percentages. A value of 0.8
 * means 80%, so passing 80 sets a value far outside the documented range. The threshold only gives
 * a warning, while the limit stops further extent assignment.
 */
public interface NIExtentPool extends com.ibm.storage.ess.ni.application.resource.NIResource {
    /** threshold exceeded*/
    static final int EXTENT_THRESHOLD_EXCEEDED = 1;
    /**below threshold*/
    static final int EXTENT_BELOW_THRESHOLD = 0;
    /**shows extent pool is full*/
    static final int EXTENT_POOL_FULL = 10;
    
	/** get the resource id associated with this extent pool
	 * @return NIResourceID
	 * @see NIResourceID
	 */
	NIResourceID getID();
	/**
     * gets the username for this extent pool
	 * @return String
	 */
	String getUserName();
	/**
     * sets the user name for this extent pool
	 * @param userName String
	 */
	void setUserName(String userName);
	/**
     * gets the rank group associated with this extent pool
	 * @return int
	 */
	int getRankGroup();
	/**
     * gets the number of ranks associated with this extent pool
	 * @return int
	 */
	int getNumRanks();
    /**
     * gets the number of volumes associated with the extent pool
     * @return int number of volumes
     */
	int getNumVolumes();
	/**
     * gets the extent type for the extent pool
	 * @return NIExtentType
	 */
	NIExtentType getExtentType();
    /**
     * gets the number of extents for this extent pool
     * @return long number of extents
     */
	long getNumExtents();
	/**
     * should assigning of new volumes in the extent back limit enabled
     * or not?
     * if enabled and exceeded alert-threshold
	 * @return boolean
	 */
	boolean isExtentLimitEnabled();
	/**
     * Should assigning in next volumes in the extent pool back limit.
	 * @param enabled boolean
	 */
	void setExtentLimitEnabled(boolean enabled);
	/**
	 * Percentage at which assigning more extents fails. Between 0.0(0%) and 1.0(100%)
	 * @return float
	 */
	float getExtentLimit();
        
	/**
     * sets limit value of the ratio of extents used to allowed extents for the pool
	 * @param newVal float
	 */
	void setExtentLimit(float newVal);

	/**
     * Percentage at which the ESS will put out an attention message.
     * Between 0.0(0%) and 1.0(100%)
	 * @return float threshold
	 */
	float getExtentThreshold();

	/**
     * sets limit threshold value 
     * Warning threshold.  If the number of extents
     * available in the pool falls below this number, a
     * warning is generated.
     * @param newVal float  the new threshold
	 */
	void setExtentThreshold(float newVal);

	/**
     * Returns the current extent status
     * of the ExtentPool instance that implements this class
	 * @return int current extent status
	 */
	int getExtentStatus();
}
