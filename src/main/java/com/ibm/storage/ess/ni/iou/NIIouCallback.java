package com.ibm.storage.ess.ni.iou;

/**
 * Receives the result of an IOU when its escrow is closed.
 */
public interface NIIouCallback {

	/**
	 * @param requestedObject the result the escrow was closed with
	 */
	public void callback(Object requestedObject);
}
