package com.ibm.storage.ess.ni.iou;

import com.ibm.storage.ess.ni.iou.proxy.NIRealIouEscrow;

/**
 * Creates escrows.
 */
public class NIEscrowFactory {

	private NIEscrowFactory() {
	}

	/**
	 * Creates an escrow whose IOUs implement the given interface as well as NIIou.
	 * @param requestedObjectInterface the interface of the result
	 * @return a new, open escrow
	 * @throws IllegalArgumentException if the class is not an interface
	 */
	public static NIEscrow getRealIouEscrow(Class requestedObjectInterface) {
		return new NIRealIouEscrow(requestedObjectInterface);
	}
}
