package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIRaidType;

/**
 * java interface for a logical User Array entity
 */

public interface NIArray extends NIResource {
    
    /**
     * data state normal value
     */
    static final int DATA_STATE_NORMAL =0;
    /**
     * data state degraded balue
     */
    static final int DATA_STATE_DEGRADED = 1;
    /**
     * data state read only value
     */
    static final int DATA_STATE_READ_ONLY = 2;
    /**
     * data state failed value
     */
    static final int DATA_STATE_FAILED = 3;
    /**
     * data state repairing value
     */
    static final int DATA_STATE_REPAIRING = 4;
    /**
     * data state inaccessible value
     */
    static final int DATA_STATE_INACCESSIBLE = 5;
    
    /**
     * Values returned by getArrayStatus. They reuse the numbers 0 to 2 that the DATA_STATE
     * constants above also use, so an int alone does not show whether it is a status or a data
     * state. Keep each value with the getter it came from.
     */
    static final int STATUS_ASSIGNED = 0;
    static final int STATUS_UNASSIGNED = 1;
    /**
     * NIArraySite gives assigned and unassigned the same numbers, 0 and 1, but there 2 means
     * incomplete, not unavailable. Code that copies a site status into an array status must not
     * pass value 2 straight across.
     */
    static final int STATUS_UNAVAILABLE = 2;

    /**
     * get the ID associated with this array
     * @return NIResourceID
     */
    public NIResourceID getID();
    /**
     * get the ID for the rank associated with this array
     * @return NIRankID
     */
    NIRankID getRankID();
    /**
     * @return String-serial number for the array
     */
    public String getSerialNumber();
    /**
     * gets info about RAID type for this array
     * @return NIRaidType
     */
    public NIRaidType getRaidType();
    /**
     * returns array of NIArraySiteConfiguration
     * @return NIArraySiteConifiguration[]
     * @see NIArraySiteConfiguration
     * @see NIArraySite
     */
    public NIArraySiteConfiguration[] getArraySiteConfiguration();
    /**
     * sites that form array
     * @return NIArraySiteID[]
     */
    public NIArraySiteID[] getArraySites();
    /**
     * returns def adapter pair ID for the array
     * @return int
     */
    public int getDeviceAdapterPairID();
    /**
     * gets info about capacity of tyhe disks in this array
     * @return int capacity in gigabytes
     */
    public int getDiskCapacity();
    /**
     * gets the rate in rpm at which disks rotate for this array
     * @return int
     */
    public int getDiskRPM();
    /**
     * gets info about type of disk interface used-e.g. SSA, Fibre Channel, etc
     * @return String
     */
    public String getDiskInterfaceType();
    /**
     * gets rate at which disk interface runs
     * @return int
     */
    public int getDiskInterfaceRate();


    /**
     * Status will be one of STATUS_ASSIGNED,STATUS_UNASSIGNED,STATUS_UNAVAILABLE
     * @return int
     */
    public int getArrayStatus();
    /**
     * gets the rank position of this array
     * @return int
     */
    public int getRankPosition();
    /**
     * gets current data state of this array-state might be normal
     * @return int
     */
    public int getDataState();
    
    
}
