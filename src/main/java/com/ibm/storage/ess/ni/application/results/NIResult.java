/*
 * Sets the contract every result shares: isSuccessful gives a pass or fail flag and getCode gives
 * an int reason, with the shared reason values listed below.
 */
package com.ibm.storage.ess.ni.application.results;

public interface NIResult {

	public boolean isSuccessful();

	public int getCode();

	/** Return codes */

	public static final int REASON_SUCCESS = 0x00000000;

	public static final int REASON_UNKNOWN = 0x00000001;

	public static final int REASON_FAILURE = 0x00000002;

	/**
	 * Values from 0xbe740003 to 0xbe74000b share the high half 0xbe74 and step up by one; with the
	 * top bit set, each is negative as a Java int.
	 */
	public static final int REASON_INVALID_PARAMETERS = 0xbe740003;

	public static final int REASON_COPY_SERVICES_SERVER_FAILURE = 0xbe740004;

	public static final int REASON_RESOURCE_NOT_FOUND = 0xbe740005;

	public static final int REASON_INTERNAL_ERROR_RMC = 0xbe740006;

	public static final int REASON_INTERNAL_ERROR_CS = 0xbe740007;

	public static final int REASON_NODE_AGENT_0_FAILED = 0xbe740008;

	public static final int REASON_NODE_AGENT_1_FAILED = 0xbe740009;

	public static final int REASON_NODE_OFFLINE = 0xbe74000a;

	public static final int REASON_PEER_NOT_DEFINED = 0xbe74000b;

	/**
	 * 0xf00, 0xf01 and 0xf22 to 0xf27 form a separate block of small positive codes.
	 */
	public static final int WARMSTART_OCCURRED = 0x00000f00;

	public static final int ACTION_CANCELLED_BY_LACK_OF_RESOURCES = 0x00000f01;

	public static final int INVALID_REQUEST = 0x00000f22;

	public static final int COMPONENT_BUSY = 0x00000f23;

	public static final int PIPE_FULL = 0x00000f24;

	public static final int MACHINE_NOT_IMLED = 0x00000f25;

	public static final int PIPE_FENCE = 0x00000f26;

	public static final int ERROR = 0x00000f27;

	public static final int FUNCTIONAL_CODE_TIMEOUT = 0xbe700000;

}
