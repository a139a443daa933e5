/*
 * Holds security return codes, most of them in pairs where the local variant is the alternate
 * value with LOCAL_ERROR_BIT set, so the bit alone tells which side reported the error.
 */
package com.ibm.storage.ess.ni.application.results.security;

import com.ibm.storage.ess.ni.application.results.NIResult;

public interface NISecurityResult extends NIResult {

	
	/**
	 * Security return codes; the _LOCAL variants carry LOCAL_ERROR_BIT.
	 */
	
	public static final int LOCAL_ERROR_BIT = 0x80;
	
	/**
	 * Worked example: 0xbe741100 | 0x80 gives 0xbe741180; every base value here has a low byte of
	 * 0x0d or less, so bit 0x80 is clear in each alternate code and set in each local one.
	 */
	public static final int USER_NOT_FOUND_LOCAL = 0xbe741100 | LOCAL_ERROR_BIT;

	public static final int USER_NOT_FOUND_ALTERNATE = 0xbe741100;
	
	public static final int GROUP_NOT_FOUND_LOCAL = 0xbe741101 | LOCAL_ERROR_BIT;

	public static final int GROUP_NOT_FOUND_ALTERNATE = 0xbe741101;
	
	public static final int DUPLICATE_USER_NAME_LOCAL = 0xbe741102 | LOCAL_ERROR_BIT;

	public static final int DUPLICATE_USER_NAME_ALTERNATE = 0xbe741102;

	/**
	 * 0xbe741103 to 0xbe741105, 0xbe74110b and 0xbe74110c have no local twin and never carry the
	 * bit.
	 */
	public static final int PASSWORD_FORMAT_INCORRECT = 0xbe741103;

	public static final int PASSWORD_SAME_AS_PREVIOUS = 0xbe741104;

	public static final int FAILED_SEND_TO_ALTERNATE = 0xbe741105;

	public static final int REPOSITORY_NOT_ACCESSIBLE_LOCAL = 0xbe741106 | LOCAL_ERROR_BIT;

	public static final int REPOSITORY_NOT_ACCESSIBLE_ALTERNATE = 0xbe741106;
	
	public static final int MAXIMUM_ACCOUNTS_REACHED_LOCAL = 0xbe741107 | LOCAL_ERROR_BIT;

	public static final int MAXIMUM_ACCOUNTS_REACHED_ALTERNATE = 0xbe741107;
	
	public static final int SETTINGS_ENTRY_NOT_FOUND_LOCAL = 0xbe741108 | LOCAL_ERROR_BIT;

	public static final int SETTINGS_ENTRY_NOT_FOUND_ALTERNATE = 0xbe741108;
	
	public static final int SECURITY_INTERNAL_ERROR_LOCAL = 0xbe741109 | LOCAL_ERROR_BIT;

	public static final int SECURITY_INTERNAL_ERROR_ALTERNATE = 0xbe741109;
	
	public static final int REQUEST_TIMED_OUT = 0xbe74110b;

	public static final int INVALID_USER_ACCOUNT_NAME = 0xbe74110c;

	/**
	 * Gives 0xbe74118d, pairing with ALTERNATE_BUSY.
	 */
	public static final int LOCAL_BUSY = 0xbe74110d | LOCAL_ERROR_BIT;

	public static final int ALTERNATE_BUSY = 0xbe74110d;

}
