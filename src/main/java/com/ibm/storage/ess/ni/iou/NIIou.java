package com.ibm.storage.ess.ni.iou;

/**
 * A placeholder for a result that an escrow supplies later.
 */
public interface NIIou {

	/**
	 * Waits until the result is supplied and returns it.
	 * @return the result, which may be null
	 * @throws InterruptedException if the waiting thread is interrupted
	 */
	public Object redeem() throws InterruptedException;

	/**
	 * @return true once the result has been supplied
	 */
	public boolean isClosed();

	/**
	 * Registers a callback that receives the result when it is supplied, or at once if it
	 * already has been.
	 */
	public void addCallback(NIIouCallback callback);

	public void removeCallback(NIIouCallback callback);
}
