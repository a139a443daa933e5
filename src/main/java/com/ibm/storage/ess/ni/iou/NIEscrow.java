package com.ibm.storage.ess.ni.iou;

/**
 * Holds a result that is not yet available. issueIou hands out a placeholder (an IOU) for the
 * result; close supplies the result and releases every caller waiting on an IOU. The escrow
 * itself answers the NIIou calls made on the IOUs it issued.
 */
public interface NIEscrow extends NIIou {

	/**
	 * Returns a placeholder that also implements the interface the escrow was created for. Calls
	 * on it other than the NIIou methods wait until close has been called.
	 * @return the IOU
	 */
	public NIIou issueIou();

	/**
	 * Supplies the result. Only the first call has any effect.
	 * @param requestedObject the result handed to waiting and later redeemers
	 */
	public void close(Object requestedObject);
}
