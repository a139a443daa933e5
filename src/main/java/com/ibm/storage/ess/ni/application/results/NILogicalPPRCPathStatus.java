package com.ibm.storage.ess.ni.application.results;

/**
 * Each object implementing this interface represents
 * the success or failure of creation of a path between a LSS
 * on the source subsystem and an LSS on a target subsystem.
 */
public interface NILogicalPPRCPathStatus {
	
	/**
	 * Reason codes and path states share numeric values: FAILED and
	 * PATH_STATE_ESCON_INITIALIZATION_FAILED are both 2. Check getReasonCode only against SUCCESS
	 * and FAILED, and getPathState only against the PATH_STATE_ constants. INVALID (-1) is what
	 * getPathState returns when path creation did not fail, so it must stay outside every
	 * PATH_STATE_ value.
	 */
	public static final int INVALID = -1;
	
	/**
	 * The logical path between source and target
	 * is successfully configured and ready to use
	 */
	public static final int SUCCESS = 1;

	/**
	 * The logical path between source and target
	 * has failed.
	 */
	public static final int FAILED = 2;
	
	
	/**
	 * The ESCON attachment between
	 * source and target LSS's is not usable
	 */
	public static final int PATH_STATE_ESCON_INITIALIZATION_FAILED = 0x0002;

	/**
	 * A timeout occurred while attempting to 
	 * establish the logical path
	 */
	public static final int PATH_STATE_TIMEOUT = 0x0003;

	/**
	 * The primary LSS has not enough resources
	 * to create the logical path
	 */
	public static final int PATH_STATE_PRIMARY_NO_RESOURCES = 0x0004;

	/**
	 * The secondary LSS/SSID could not be reached.
	 * Maybe a SSID has not been created 
	 */
	public static final int PATH_STATE_SECONDARY_NO_RESOURCES = 0x0005;

	/**
	 * The secondary LSS could not be reached.
	 * Maybe the LSS has not been created on the
	 * target ESS 
	 */
	public static final int PATH_STATE_SECONDARY_MISMATCH = 0x0006;

	/**
	 * The secondary SSID could not be reached or
	 * was not on the target ESS 
	 */
	public static final int PATH_STATE_SECONDARY_SS_MISMATCH = 0x0007;

	/**
	 * The ESCON link is offline
	 */
	public static final int PATH_STATE_ESCON_LINK_OFFLINE = 0x0008;

	/**
	 * A wrong configuration sequence number of the
	 * ESS was detected. Do a retry to recover.
	 */
	public static final int PATH_STATE_RETRY = 0x0009;
	
	/**
	 * ESCON channel direction error
	 */
	public static final int PATH_STATE_ESCON_CHANNEL_DIRECTION = 0x00ff;
	
	/**
	 * The ESS running on the secondary subsystem does not support
	 * the model represented by the integer secondarySubsystemModel
	 * returned on the query.<br>
	 * A possible solution is to update the secondary subsystem to
	 * an ESS model which supports the secondary subsystem as target
	 * for ESCON PPRC
	 */
	public static final int PATH_STATE_CONFIGURATION_ERROR = 0x000a;

	/**
	 * All fibre channel links between the primary and secondary subsystem were
	 * down.
	 */
	public static final int PATH_STATE_FCP_DOWN = 0x000e;		

	/**
	 * FCP retry exceeded while setting up FCP PPRC logical path
	 */
	public static final int PATH_STATE_FCP_RETRY_EXCEEDED = 0x000f;		
	
	/**
	 * A port on the secondary subsystem is not FICON/PPRC capable. 
	 */
	public static final int PATH_STATE_FCP_SECONDARY_NOT_PPRC_CAPABLE = 0x0010;		
	
	/**
	 * The secondary subsystem is not available. Could be caused by
	 * an error while setting up the path and/or error in the system
	 * area on the data disks on the secondary subsystem. 
	 */
	public static final int PATH_STATE_FCP_SECONDARY_UNAVAILABLE = 0x0011;		
	
	/**
	 * Too many login attempts to primary subsystem
	 */
	public static final int PATH_STATE_FCP_PRIMARY_LOGIN_EXCEEDED = 0x0012;		

	/**
	 * Too many login attempts to secondary subsystem
	 */
	public static final int PATH_STATE_FCP_SECONDARY_LOGIN_EXCEEDED = 0x0013;		
	
	/**
	 * At least one fctb on primary or secondary subsystem is not marked as usable
	 */
	public static final int PATH_STATE_FCP_NOT_PROPERLY_CONFIGURED = 0x00FE;

	/**
	 * Return the status of creating a logical path.  This could be SUCCESS,
	 * FAILED or some other error condition.
	 * @return int indicating the success/error status
	 */
	public abstract int getReasonCode();
	
	/**
	 * If creation of the path failed, return the path state 
	 * otherwise it returns INVALID
	 * @return int indicating the path state
	 */
	public int getPathState();	
}
