package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Java interface to represent logical array site entity
 */

public interface NIArraySite extends NIResource {
    
    /**
     * Values returned by getArraySiteStatus. Values 0 and 1 match the assigned and unassigned
     * numbers in NIArray. Value 2 here means incomplete, while NIArray's 2 means unavailable, so
     * the two status sets cannot be compared by number.
     */
    static final int STATUS_ASSIGNED = 0;
    static final int STATUS_UNASSIGNED = 1;
    /**
     * This is the only site status with no NIArray status of the same meaning.
     */
    static final int STATUS_INCOMPLETE = 2;
    
    
    /**
     * gets the resource id associated with this Array Site
     * @return NIResourceID
     * @see NIResourceID
     */
    NIResourceID getID();
    /**
     * gets the ID of the array on which this array site resides
     * @return NIArrayID
     */
    NIArrayID getArrayID();
    /**
     * get the list of serial numbers for disk drive modules that belong to this ipm array site
     * @return String[]
     */
    String[] getDiskSerialNumbers();
    /**
     * array site status will be stattus_assigned, status_incomplete, or status_unassigned
     * @return int
     */
    int getArraySiteStatus();
    /**
     * array site position which is nothing but order in list of array sites for this device adapter pair
     * @return int
     */
    int getArrayPosition();
   /**
    * should be used in case of raid6 arrays where we could have dual disk access
    * @return int
    */
    int getDualLoop();
    /**
     * Gets the device adapter pair id to which this site is attached
     * @return int
     */
    int getDeviceAdapterPair();
    /**
     * gets capacity of the disks in this site
     * @return int capacity in Gigabytes
     */
    int getDiskCapacity();
    /**
     * gets rgp rotation of the disks on this site-i.e. 10 k rpm etc
     * @return int
     */
    int getDiskRPM();
    /**
     * gets the type of disk interface attached -i.e. scsi, fc, etc
     * @return String
     */
    String getDiskInterfaceType();
    /**
     * gets the rate for the interface attached-i.e fc @ 100mb/s
     * @return long
     */
    long getDiskInterfaceRate();
    /**
     * @return int-required/optimal number of spares
     */
    int getRequiredSpares();

}
