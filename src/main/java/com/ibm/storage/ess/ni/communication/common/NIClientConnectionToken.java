/*
 * Hands out small integer ids for client connections from a pool kept in static state. getNewToken
 * reuses the oldest returned token first and otherwise makes the next id from a counter, so ids
 * stay dense from 0. returnToken puts a token back once and ignores duplicates. numTokensInUse is
 * the counter minus the pool size: with ids 0 to 4 made and 2 returned, it gives 5 - 2 = 3. Tokens
 * compare, hash and print by id alone.
 */
package com.ibm.storage.ess.ni.communication.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;
import java.util.Comparator;
import java.util.LinkedList;

public class NIClientConnectionToken implements Serializable {
    private static final Logger logger = NILoggerFactory.getLogger(NIClientConnectionToken.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Returned tokens in the order they came back; contains matches by id through equals.
	 */
	private static LinkedList availableTokens = new LinkedList();
	private static int minAvailableToken = 0;
	/**
	 * Orders tokens by ascending id with null first; ids 3 and 5 give 3 - 5 = -2.
	 */
	private static Comparator comparator = new Comparator() {
	    public int compare(Object o1, Object o2) {
            int returnVal = 0;
            if (o1 != o2) {
                if (o1 == null) {
                    returnVal = -1;
                } else if (o2 == null) {
                    returnVal = 1;
                } else {
                    returnVal = ((NIClientConnectionToken)o1).id - ((NIClientConnectionToken)o2).id;
                }
            }
            return(returnVal);
	    }
	};

	
	private int id;

	public static synchronized NIClientConnectionToken getNewToken() {
		NIClientConnectionToken token = null;
		
		/*
		 * If none are available, make a new one.  
		 */
		if (availableTokens.isEmpty()) {
			// The counter only grows, so each new id is one more than the last one made.
			token = new NIClientConnectionToken(minAvailableToken++);
		} else {
			token = (NIClientConnectionToken)availableTokens.removeFirst();
		}
		return(token);	
	}

	public static synchronized void returnToken(NIClientConnectionToken token) {
	    logger.enter("NIClientConnectionToken", "returnToken", token);
	    
	    if (!availableTokens.contains(token)) {
		logger.debug_detailed("putting token back in avaailable list");
		availableTokens.addLast(token);
	    }
	}

	/**
	 * @return Returns the number of tokens in use 
	 */
	public static synchronized int numTokensInUse() {
	    int availableTokensSize = availableTokens.size();
	    logger.debug_detailed("minAvailableToken: " + minAvailableToken);
	    logger.debug_detailed("availableTokens.size(): " + availableTokensSize);
		
		return(minAvailableToken - availableTokensSize);
	}
	
	/**
	 * @return Returns the comparator.
	 */
	public static Comparator getComparator() {
		return (comparator);
	}

	private NIClientConnectionToken(int id) {
		this.id = id;
	}

	public String toString() {
		return("" + id);
	}

	public boolean equals(Object o) {
	    boolean returnVal = false;

	    if (o instanceof NIClientConnectionToken) {
		// hashCode returns the id, so two tokens are equal exactly when their ids match.
		returnVal = o.hashCode() == id;
	    }
	    return(returnVal);
	}
	
	public int hashCode() {
		return(id);
	}
}
