/*
 * NILowLevelCommunication with no fields, whose meaning lies entirely in its class.
 */
package com.ibm.storage.ess.ni.communication.extensions.common;

import com.ibm.storage.ess.ni.communication.extensions.NILowLevelCommunication;

public class NIDisconnectionCommunication implements NILowLevelCommunication 
{
	private static final int serialVersionUID=1;
}
