/*
 * Adds VPN-specific codes to the domain result codes: positive values report how a connection was
 * made, negative ones a failure.
 */
package com.ibm.storage.ess.ni.application.results;

/**
 * Return code definitions for specific VPN calls.
 *
 */
public interface NIVPNResult extends NIDomainResult {
	
	
	/**
	 * -99 lies well apart from the -1 to -3 failure codes.
	 */
	public static final int RC_EXECPTION_CAUGHT = -99;

	public static final int SUCCESS_CONNECTION_MADE_VIA_MODEM = 0x00000001;

	public static final int SUCCESS_CONNECTION_MADE_VIA_NETWORK = 0x00000002;

	public static final int RC_HMC_NOT_CONFIGURED_AS_CALL_HOME_SERVER = -1;

	public static final int RC_HMC_OUTBOUND_CONNECTIVITY_NOT_CONFIGURED_PROPERLY = -2;

	public static final int RC_HMC_CANNOT_MAKE_SECURE_CONNECTION = -3;

}
