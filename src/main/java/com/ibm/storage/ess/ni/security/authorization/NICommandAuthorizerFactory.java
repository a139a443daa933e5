package com.ibm.storage.ess.ni.security.authorization;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.NICommandAuthorizer;

/**
 * This factory class to generate an NICommandAuthorizer object. The factory supports multiple types of command authorizers.
 */
public class NICommandAuthorizerFactory {

	private static final Logger logger = NILoggerFactory.getLogger(NICommandAuthorizerFactory.class);

	/** default command authorizer type */
	public static final int DEFAULT = 0;
	/** Security Repository command authorizer type */
	public static final int SECURITY_REPOSITORY = 1;

	/**
	 * Private so the class is used only through its static createCommandAuthorizer method.
	 */
	private NICommandAuthorizerFactory() {
		super();
	}

	/**
	 * Creates a <code>NICommandAuthorizer</code> object.
	 * @param commandAuthorizerType Type of command authorizer to construct
	 * @return An <code>NICommandAuthorizer</code> object of the specified type, or null if the type is invalid
	 */
	public static NICommandAuthorizer createCommandAuthorizer(int commandAuthorizerType) {

		logger.trace("begin createCommandAuthorizer");
		logger.debug_general("command authorizer description = " + commandAuthorizerType);
		NICommandAuthorizer commandAuthorizer;

		// DEFAULT gives an authorizer with no command type or user role checking, as the warning
		// states. SECURITY_REPOSITORY gives one that checks the user's allowed methods.
		switch (commandAuthorizerType) {
			case DEFAULT:
				logger.debug_general("NIDefaultCommandAuthorizer returned");
				logger.warning("NIDefaultCommandAuthorizer being used.  No user commandType/userRole checking enabled with NIDefaultCommandAuthorizer.");
				commandAuthorizer = new NIDefaultCommandAuthorizer();
				break;
			case SECURITY_REPOSITORY:
				logger.debug_general("NISecureCommandAuthorizer returned");
				commandAuthorizer = new NISecureCommandAuthorizer();
				break;
			default:
				logger.error("Invalid command authorizer description: " + commandAuthorizerType);
				// Any other type value yields null, so callers must check the result before using
				// it.
				commandAuthorizer = null;
				break;
		}
		logger.trace("end createCommandAuthorizer");
		return commandAuthorizer;
	}

}
