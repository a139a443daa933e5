/*
 * Low-level communication message that carries one NICommandID, fixed at construction and exposed
 * through getID and toString.
 */
package com.ibm.storage.ess.ni.communication.extensions.common;

import com.ibm.storage.ess.ni.command.extensions.NICommandID;
import com.ibm.storage.ess.ni.communication.extensions.NILowLevelCommunication;

public class NIACKCommunication implements NILowLevelCommunication 
{
	private NICommandID id;
	
	public NIACKCommunication(NICommandID id) {
		// A null id is stored as is, and toString then prints "NIACKCommunication: null".
		this.id = id;
	}
	
	public NICommandID getID() {
		return id;
	}
	

	  public String toString()
	  {
		return "NIACKCommunication: " + id;
	  }
	 private static final int serialVersionUID=1;

	
}
