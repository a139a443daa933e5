package com.ibm.storage.ess.ni.application.results;

/**
 *
 * An NIDomainResult is the abstract super-interface for result classes
 * belonging to the "Domain" category. For more detail, see the
 * {@link NIDomain} interface.
 */

public interface NIDomainResult
          extends NIResult
{
	/**
	 * An operation could not be completed because of a lack of call
	 * home server capability.
	 */

	static final public int HMC_NOT_CONFIGURED_AS_CALL_HOME_SERVER = 0xbe741501;


	/**
	 * An operation could not be completed because the HMC-ESS links are
	 * not configured properly.
	 */

	static final public int HMC_OUTBOUND_CONNECTIVITY_NOT_CONFIGURED_PROPERLY = 0xbe741502;

	/**
	 * An operation could not be completed because the software on the
	 * management console cannot make a secure connection to the reporting
	 * center.
	 */

	static final public int HMC_CANNOT_MAKE_SECURE_CONNECTION = 0xbe741503;

	/**
	 * Like the codes above, this is a negative int. 0xbe741504 to 0xbe741508 are not named here.
	 */
	static final public int EXCEPTION_CAUGHT = 0xbe741509;



}
