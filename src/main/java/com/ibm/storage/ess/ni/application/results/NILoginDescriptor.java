package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.identifiers.NIIOPortID;

import java.io.Serializable;

/**
 * Serializable value holder with no setters. Every field is set only through a constructor.
 */
public class NILoginDescriptor implements Serializable{

	/**
	 * Fixed stream version. Serialized forms written under a different field layout fail to load
	 * unless this value is kept in step.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default int value 0 equals this constant.
	 */
	public static final int LOGIN_TYPE_SCSI = 0;

	public static final int LOGIN_TYPE_FICON = 1;
	
	/**
	 * the world wide port name
	 */
	private long wwpn;
	
	/**
	 * the world wide node name
	 */
	private long wwnn;
	
	/**
	 * the location of this I/O port.
	 */
	private NIIOPortID portId;
	
	/**
	 * number of logical paths established over this connection
	 */
	private int logicalPathsEstablished;
	
	/**
	 * one of LOGIN_TYPE_SCSI or LOGIN_TYPE_FICON
	 */
	private int loginType;

	/**
	 * Leaves logicalPathsEstablished at 0 and loginType at 0, which equals LOGIN_TYPE_SCSI, so an
	 * unset type cannot be told apart from SCSI.
	 */
	public NILoginDescriptor(long wwpn, long wwnn, NIIOPortID portId)
	{
		this.wwpn = wwpn;
		this.wwnn = wwnn;
		this.portId = portId;
	}
	
	public NILoginDescriptor(long wwpn, long wwnn, NIIOPortID portId, int logicalPathsEstablished, int loginType)
	{
		this.wwpn = wwpn;
		this.wwnn = wwnn;
		this.portId = portId;
		this.logicalPathsEstablished = logicalPathsEstablished;
		this.loginType = loginType;
	}
	public NIIOPortID getPortID() {
		return (portId);
	}

	/**
	 * Returns the type of this login.
	 * @return one of LOGIN_TYPE_SCSI or LOGIN_TYPE_FICON.
	 */
	public int getLoginType() {
		return (loginType);
	}

	/**
	 * getNumLogicalPathsEstablished
	 * @return number of logical paths established over this connection.
	 */
	public int getNumLogicalPathsEstablished() {
		return logicalPathsEstablished;
	}

	/**
	 * Returns the world wide port name
	 * @return the WWPN
	 */
	public long getWWPN() {
		return wwpn;
	}
	
	/**
	 * Returns the world wide node name
	 * @return the WWNN
	 */
	public long getWWNN() {
		return wwnn;
	}

}
