/*
 * A volume resource contract: identity, placement in address group, volume group and extent pool,
 * volume and data type, capacity, and three separate int state codes that callers compare against
 * the constant groups declared here. Most members are getters. Only user name, original base
 * volume ID, data type and write cache mode have setters.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;

public interface NIVolume
extends NIResource
{
    /**
     * Access state uses only 0 and 4. Values 1 to 3 have no name here, so an unlisted value
     * returned by getAccessState matches none of these constants.
     */
    static final public int ACCESS_STATE_ONLINE = 0;
    static final public int ACCESS_STATE_FENCED = 4;

    /**
     * Data state codes run from 0 to 11 with no gaps, and are compared against getDataState. 0 is
     * the normal case.
     */
    static final public int DATA_STATE_NORMAL = 0;
    static final public int DATA_STATE_PINNED = 1;
    static final public int DATA_STATE_READ_ONLY = 2;
    static final public int DATA_STATE_INACCESSIBLE = 3;
    static final public int DATA_STATE_VIRTUAL_SPACE_FAULT = 4;
    static final public int DATA_STATE_INDETERMINATE_DATA_LOSS = 5;
    static final public int DATA_STATE_RANK_FAILED = 6;
    static final public int DATA_STATE_RANK_REPAIRING = 7;
    static final public int DATA_STATE_RANK_REPAIRED = 8;
    static final public int DATA_STATE_GLOBAL_INACCESSIBLE = 9;
    static final public int DATA_STATE_GLOBAL_LOST = 10;
    static final public int DATA_STATE_NVS_DATA_INACCESSIBLE = 11;

    /**
     * Configuration state names 0, 1, 2, 5 and 6. Codes 3 and 4 have no constant, so a switch over
     * getConfigState needs a default branch for them.
     */
    static final public int CONFIGURATION_STATE_NORMAL = 0;
    static final public int CONFIGURATION_STATE_PENDING = 1;
    static final public int CONFIGURATION_STATE_CONFIGURING = 2;
    static final public int CONFIGURATION_STATE_DECONFIGURING = 5;
    static final public int CONFIGURATION_STATE_CONFIGURATION_ERROR = 6;

    /**
     * The 2107, 2105 and 1750 groups reuse the same numbers: 1 and 10 to 23. For example,
     * MTM_2107_A01, MTM_2105_A01 and MTM_1750_A01 are all 10. The int from getMTM alone cannot
     * tell these groups apart.
     */
    static final public int MTM_2107_921 = 1;

    /**
     * Within each A group the numbers alternate. A0n takes the even value and A8n the next odd
     * one, so A03 is 14 and A83 is 15.
     */
    static final public int MTM_2107_A01 = 10;
    static final public int MTM_2107_A81 = 11;
    static final public int MTM_2107_A02 = 12;
    static final public int MTM_2107_A82 = 13;
    static final public int MTM_2107_A03 = 14;
    static final public int MTM_2107_A83 = 15;
    static final public int MTM_2107_A04 = 16;
    static final public int MTM_2107_A84 = 17;
    static final public int MTM_2107_A05 = 18;
    static final public int MTM_2107_A85 = 19;
    static final public int MTM_2107_A06 = 20;
    static final public int MTM_2107_A86 = 21;
    static final public int MTM_2107_A07 = 22;
    static final public int MTM_2107_A87 = 23;

    /**
     * These five codes, 40 to 44, sit above the shared 1 to 23 block and do not collide with any
     * other group.
     */
    static final public int MTM_3380_002 = 40;
    static final public int MTM_3380_003 = 41;
    static final public int MTM_3390_003 = 42;
    static final public int MTM_3390_009 = 43;
    static final public int MTM_3390_100 = 44;

    static final public int MTM_2105_921 = 1;
    static final public int MTM_2105_A01 = 10;
    static final public int MTM_2105_A81 = 11;
    static final public int MTM_2105_A02 = 12;
    static final public int MTM_2105_A82 = 13;
    static final public int MTM_2105_A03 = 14;
    static final public int MTM_2105_A83 = 15;
    static final public int MTM_2105_A04 = 16;
    static final public int MTM_2105_A84 = 17;
    static final public int MTM_2105_A05 = 18;
    static final public int MTM_2105_A85 = 19;
    static final public int MTM_2105_A06 = 20;
    static final public int MTM_2105_A86 = 21;
    static final public int MTM_2105_A07 = 22;
    static final public int MTM_2105_A87 = 23;

    static final public int MTM_1750_500 = 1;
    static final public int MTM_1750_A01 = 10;
    static final public int MTM_1750_A81 = 11;
    static final public int MTM_1750_A02 = 12;
    static final public int MTM_1750_A82 = 13;
    static final public int MTM_1750_A03 = 14;
    static final public int MTM_1750_A83 = 15;
    static final public int MTM_1750_A04 = 16;
    static final public int MTM_1750_A84 = 17;
    static final public int MTM_1750_A05 = 18;
    static final public int MTM_1750_A85 = 19;
    static final public int MTM_1750_A06 = 20;
    static final public int MTM_1750_A86 = 21;
    static final public int MTM_1750_A07 = 22;
    static final public int MTM_1750_A87 = 23;

    /**
     * 0 is used by no other MTM constant, so it is the only value here that marks an unrecognised
     * model.
     */
    static final public int MTM_2105_Unknown = 0;

	public NIResourceID getID();
	public String getUserName();

	public NIVolumeID getOriginalBaseVolumeID();

	public String getSerialNumber();

	public NIAddressGroupID getAddressGroup();
	public NIVolumeGroupID getAliasMapVolumeGroup();
	public NIExtentPoolID getExtentPool();
	/**
	 * isAlias pairs with getAliasMapVolumeGroup, the other alias-related member.
	 */
	public boolean isAlias();

	public NIVolumeType getVolumeType();
	public NIDataType getDataType();

	public long getCapacity();
	/**
	 * Compare the result against the MTM constants above, keeping in mind that equal values are
	 * shared across groups.
	 */
	public int getMTM();

	/**
	 * The three state getters return independent codes that must each be checked against their own
	 * group. DATA_STATE_VIRTUAL_SPACE_FAULT and ACCESS_STATE_FENCED are both 4, so a value from
	 * one getter means nothing in another's group.
	 */
	public int getAccessState();
	public int getDataState();
	public int getConfigState();

	/**
	 * These setters pair with getUserName, getOriginalBaseVolumeID and getDataType. The remaining
	 * attributes can only be read through this interface.
	 */
	public void setUserName(String name);
	public void setOriginalBaseVolumeID(NIVolumeID id);
	public void setDataType(NIDataType type);

	/**
	 * The mode is a plain int with no constants declared in this interface.
	 */
	public int getWriteCacheMode();
	public void setWriteCacheMode(int mode);

	public int getErrorCode();
}
