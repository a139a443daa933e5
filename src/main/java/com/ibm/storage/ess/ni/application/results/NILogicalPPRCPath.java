package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

/**
 * Each object implementing this interface represents
 * the state of a path used for PPRC between a LSS
 * on the source subsystem and a LSS on the target
 * subsystem.
 * </p>
 * This data is returned from a query called on the
 * SOURCE subsystem image.</p>
 * 
 * In cascading environments logical paths between global mirror enabled LSSs are used
 */
public interface NILogicalPPRCPath {
	
	/**
	 * The state of the path has not been queried
	 */
	public static final int PATH_STATE_UNKNOWN = 0xffff;

	/**
	 * The LSS identified by source id has no 
	 * logical path to the target
	 */
	public static final int PATH_STATE_NONE = 0x0000;
	
	/**
	 * The logical path between source and target
	 * is successfully configured and ready to use
	 */
	public static final int PATH_STATE_ESTABLSIHED = 0x0001;

	/**
	 * The ESCON attachment between
	 * source and target LSS's is not usable
	 */
	public static final int PATH_STATE_ESCON_FAILED = 0x0002;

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
	 * The establish path on fiber channel could not be processed
	 */
	public static final int PATH_STATE_ESTABLISH_FIBRE_CHANNEL = 0x000C;

	/**
	 * All fibre channel links between the primary and secondary subsystem were
	 * down.
	 */
	public static final int PATH_STATE_FCP_DOWN = 0x000E;		

	/**
	 * FCP retry exceeded while setting up FCP PPRC logical path
	 */
	public static final int PATH_STATE_FCP_RETRY_EXCEEDED = 0x000F;		
	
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
	 * Sequence number used when the sequence number of the target ESS is unknown.
	 */
	public static final String UNKNOWN_TARGET_ESS_SEQUENCE_NUMBER = "Unknown";
	
	
	/**
	 * Returns the Logical Subsystem (LSS) from which this logical PPRC path originates.
	 * @return Returns a <code>NILSSID</code>
	 */
	public abstract NILSSID getSourceLSS();
	
	/**
	 * Returns the target LSS for this logical PPRC path.
	 * @return Return the integer value of the LSS.
	 */
	public abstract int getTargetLSSNumber();

	/**
	 * 
	 * Returns the target SSID for this logical PPRC path.
	 * @return Return the integer value of the SSID
	 */
	public abstract int getTargetSSID();

	/**
	 * Returns the state of this logical PPRC path.
	 * @return Returns an integer to identify the path
	 */
	public abstract int getState();
	
	/**
	 * Returns the type and location of the I/O port used to form this logical PPRC path.
	 *  
	 * @return Returns a <code>NIHostPortID</code> which identifies the I/O port
	 */
	public abstract NIHostPortID getPort();

	/**
	 * Returns the port of the path's target.
	 *
	 * @return a <code>NIResourceID</code> that identifies the target.
	 */
	public abstract NIResourceID getDestinationPort();

	/**
	 * Returns the sequence number for the target subsystem.
	 * @return Return the sequence number for the target ESS
	 */
	public abstract String getTargetSequenceNumber();
	
	
	/**
	 * Returns the WWNN of the target subsystem on which this logical PPRC path exists.
	 * 
	 * @return a <code>long</code> that identifies the WWNN of the target subsystem.
	 */
	public abstract long getTargetWWNN();
	
	/**
	 * In cascading environments the path has both an internal and a logical target
	 * representing the cascading logical PPRC path 
	 * @return NIResourceIDPair of log data target and actual target of path
	 */
	public abstract NIResourceIDPair getResourcePair();
	
	/**
	 * In case the state of a logical PPRC path is different than established
	 * more log data will be returned.
	 * @return array with log data
	 */
	public abstract NILogicalPPRCPathData[] getPPRCPathData();
}
