package com.ibm.storage.ess.ni.security.authentication;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.NIClientAuthenticator;

/**
 * This factory class generates an NIClientAuthenticator object. The factory supports multiple types of client authenticators.
 */
public class NIClientAuthenticatorFactory {

	private static final Logger logger = NILoggerFactory.getLogger(NIClientAuthenticatorFactory.class);

	/** default client authenticator type */
	public static final int DEFAULT = 0;
	/** Security Repository client authenticator type */
	public static final int SECURITY_REPOSITORY = 1;

	private NIClientAuthenticatorFactory() {
		super();
	}

	/**
	 * Creates a <code>NIClientAuthenticator</code> object.
	 * @param clientAuthenticatorType Type of client authenticator to construct
	 * @return An <code>NIClientAuthenticator</code> object of the specified type, or null if the type is invalid
	 */
	public static NIClientAuthenticator createClientAuthenticator(int clientAuthenticatorType) {

		NIClientAuthenticator clientAuthenticator;

		switch (clientAuthenticatorType) {
			case DEFAULT:
				logger.warning("NIDefaultClientAuthenticator being used.  No user authentication enabled with NIDefaultClientAuthenticator.");
				clientAuthenticator = new NIDefaultClientAuthenticator();
				break;
			case SECURITY_REPOSITORY:
				logger.debug_general("NISecureClientAuthenticator returned");
				clientAuthenticator = new NISecureClientAuthenticator();
				break;
			default:
				logger.error("Invalid client authenticator description: " + clientAuthenticatorType);
				clientAuthenticator = null;
				break;
		}
		return clientAuthenticator;
	}
}
