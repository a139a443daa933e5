package com.ibm.storage.ess.ni.security.common;

/**
 * Provides some password validation algorithms
 */
public class NIPasswordRules {
	// Public constants
	/**
	 *  Maximum password length 
	 */
	public static final int MAXIMUM_PASSWORD_LENGTH = 16;
	/**
	 * Minimum password length
	 */
	public static final int MINIMUM_PASSWORD_LENGTH = 6;

	/**
	 * Determine if a password has a valid format.
	 * Password Rule Summary.
	 * 		1) Password length must be between MINIMUM_PASSWORD_LENGTH or 6 chars, and 	
	 *    	MAXIMUM_PASSWORD_LENGTH or 16 chars. (e.g. lengthCopy must be between 6 and 16 characters)
	 * 		2) Password must contain at least  5 alphabetic, e.g. a-z, A-Z, characters. (e.g. at least 5 of 6 characters must be alphabetic)
	 *		3) Password must contain at least 1 numeric, e.g. 0-9, character. (e.g. at least 1 of 6 characters must be a number)
	 * 		4) Password must begin and end with 1 alphabetic, e.g. a-z, A-Z, character.
	 * 		5) Password may not contain the username.
	 * 		6) All characters of the password must be letters or digits.
	 *
	 * @param pw The password to be validated.
	 * @param username The NI username for the operation.
	 * @return boolean True if password meets requirements; False otherwise.
	 */
	public static boolean isPasswordFormatValid(String pw, String username) {
		// Each rule below only clears this flag and none returns early, so every rule is evaluated
		// and any single failure gives false.
		boolean isFormatValid = true;
		int numAlpha = 0;
		int numDigits = 0;

		int lengthCopy = pw.length();
		if ((lengthCopy > MAXIMUM_PASSWORD_LENGTH) || (lengthCopy < MINIMUM_PASSWORD_LENGTH))
			isFormatValid = false;

		// Each character is counted as a letter or a digit, or else makes the password invalid.
		// Example: "abcde1f" has 6 letters and 1 digit, begins and ends with a letter, and passes.
		// "abcd12" fails because it ends with a digit and has only 4 letters.
		for (int j = 0; j < lengthCopy; j++) {
			if ((pw.charAt(j) >= 'a' && pw.charAt(j) <= 'z') || (pw.charAt(j) >= 'A' && pw.charAt(j) <= 'Z'))
				numAlpha++;
			else if (pw.charAt(j) >= '0' && pw.charAt(j) <= '9')
				numDigits++;
			else
				isFormatValid = false;
		}
		if ((numAlpha < 5) || (numDigits < 1))
			isFormatValid = false;

		if (lengthCopy == 0 || !Character.isLetter(pw.charAt(0)) || !Character.isLetter(pw.charAt(lengthCopy-1)))
			isFormatValid = false;

		// The username check is case sensitive and matches the username anywhere in the password.
		if (pw.indexOf(username) != -1)
			isFormatValid = false;

		return isFormatValid;
	}

	/**
	 * Get password rules in a summarized string form.
	 * @return String A string summarize the password rules.
	 */
	public static String getAllPasswordRules() {
		// The length limits come from the same constants as the checks. The counts 5 and 1 are
		// written out both here and in isPasswordFormatValid, so they must be changed together.
		String s = "The password must have a minimum length of " + MINIMUM_PASSWORD_LENGTH + 
		" characters, a maximum length of " + MAXIMUM_PASSWORD_LENGTH + 
		" characters, a minimum of 5 alphabetic characters, a minimum of 1 numeric character, cannot contain the user name," +
		" cannot contain characters other than a-z, A-Z, and 0-9, and must begin and end in an alphabetic character.";
		return s;
	}

}
