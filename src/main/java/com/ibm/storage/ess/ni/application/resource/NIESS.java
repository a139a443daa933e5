package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIESSState;

/**
 * Java interface for representing a logical ESS
 */

public interface NIESS extends NIResource {
    ///Model type field values
    /** 921 Model Name */
    static final String MODEL_921 = "921";
    /** 922 Model Name */
    static final String MODEL_922 = "922";
    /** 931 Model Name */
    static final String MODEL_931 = "931";
    /** 932 Model Name */
    static final String MODEL_932 = "932";
    /** 934 Model Name */
    static final String MODEL_934 = "934";
    /** 936 Model Name */
    static final String MODEL_936 = "936";
    /** 92E Model Name */
    static final String MODEL_92E = "92E";
    /** 93E Model Name */
    static final String MODEL_93E = "93E";
    /** 9A2 Model Name */
    static final String MODEL_9A2 = "9A2";
    /** 9AE Model Name */
    static final String MODEL_9AE = "9AE";
    /** 511 Model Name */
    static final String MODEL_511 = "511";
    /** ex3 Model Name */
    static final String MODEL_EX3 = "EX3";

    /** 800 Model Name */
    static final String MODEL_800 = "800";
    /** F20 Model Name */
    static final String MODEL_F20 = "F20";
    /** E20 Model Name */
    static final String MODEL_E20 = "E20";
    /** Unknown Model */
    static final String MODEL_UNKNOWN = "Unknown";

    /**
     * @return resource id of this ESS
     */
    NIResourceID getID();
    /**
     * @return user assigned name
     */
    String getUserName();
    /**
     * @return user assigned description
     */
    String getUserDescription();

    /**
     * Returns the EssNet Concurrent Services Enable flag
     * @return  boolean -  essNetCSEnabled
     */
    boolean isEssNetCSEnabled();

    /**
     * Returns the EssNet Limit flag for limiting allowed volume groups to zero
     * @return boolean -  limitEssNetCS
     */
    boolean isLimitEssNetCS();

    /**
     * Returns the allowed volume group that ESSNet concurrent services
     * will operate on.
     * @return NIVolumeGroupID -  allowedEssNetCS
     */
    NIVolumeGroupID getAllowedEssNetCS();

    /**
     * Returns the ESS state that is requested by the system
     * administrator.
     * @return NIESSState -  requestedState
     */
    NIESSState getRequestedState();

    /**
     * Returns the ESS state that is current value.
     * @return NIESSState -  state
     */
    NIESSState getState();

    /**
     * sets the user name
     * @param userName String user name
     */
    void setUserName(String userName);
    /**
     * sets the user description
     * @param userDesc String user description
     */
    void setUserDescription(String userDesc);
    /**
     * set the EssNet Concurrent Services Enable flag
     * @param newVal boolean new value of EssNetCS state
     */
    void setEssNetCSEnabled(boolean newVal);

    /**
     * set the EssNet Concurrent Services Limit flag
     * @param newVal boolean new value of EssNetCS allowed volume group restriction
     */
    void setLimitEssNetCS(boolean newVal);

    /**
     * set the EssNet Concurrent Services allowed volume group
     * @param newVal NIVolumeGroupID - new value of allowable volume groups
     */
    void setAllowedEssNetCS(NIVolumeGroupID newVal);

    /**
     * sets the ESS state
     * @param newState NIESSState to set ess to
     */

    void setRequestedState(NIESSState newState);


    /**
     * returns the ESS model number string 
     * @return String
     */
    String getModel();

    /**
     * returns the iSeries serial number 
     * @return String serial number
     */
    String getiSeriesSerialNumber();

    /**
     * Sets the iSeries Serial Number
     * @param numStr serial number
     */
    void setiSeriesSerialNumber(String numStr);
    
    /**
	 * Returns size of NVS memory for this ESS
	 * @return	int - total amount of NVS memory in megabytes
	 */
    int getNVSMemory();

    /**
	 * Returns size of cache memory for this ESS
	 * @return	int - total amount of cache memory in megabytes
	 */
	int getCacheMemory();

    /**
	 * Returns size of processor memory for this ESS
	 * @return  int - total amount of processor memory in megabytes
	 */
	int getProcessorMemory();
}
