package com.ibm.storage.ess.ni.security.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;

/**
 * Object that contains user authentication information.
 */
public class NIAuthenticationInfo implements Serializable {

	private static final Logger logger = NILoggerFactory.getLogger(NIAuthenticationInfo.class);
	/**
	 * Both fields are part of the serialized form, since neither is transient.
	 */
	private static final long serialVersionUID = 1L;

	private String myUsername;
	private String myPassword;
	
	/**
	 * Constructor for an <code>NIAuthenticationInfo</code> object
	 * @param username The name of the user
	 * @param password The password for the user
	 */
	public NIAuthenticationInfo(String username, String password) {
		// Values are stored as given, without checks. The username cannot change afterwards; only
		// setPassword replaces the password.
		myUsername = username;
		myPassword = password;
	}

	/**
	 * Returns the name of the user associated with this authentication info
	 * @return The name of the user
	 */
	public String getUsername() {
		return myUsername;
	}

	/**
	 * Returns the password of the user associated with this authentication info
	 * @return The password of the user
	 */
	public String getPassword() {
		return myPassword;
	}

	/**
	 * Assign the password of the user associated with this authentication info
	 * @param password The new password for the user
	 */
	public void setPassword(String password) {
		myPassword = password;
	}
}
