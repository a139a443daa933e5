package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.ni.util.NICircularBufferOverflowException;
import com.ibm.storage.ess.ni.util.NICircularObjectBuffer;

/**
 * Objects of NIMessageRouterInputStream hold the messages delivered to a
 * client. The client can only read objects as available from objects of this
 * class.
 * 
 */
public class NIMessageRouterInputStream {

	/**
	 * Buffer holding the messages not yet read by the client
	 */
	private NICircularObjectBuffer inputStream;
	
	protected NIMessageRouterInputStream(int size) {
		inputStream = new NICircularObjectBuffer(size,false);
	}
	/**
	 * Sets the return status of the last read object. Currently does nothing.
	 * 
	 * @param retValue
	 *            the return status of the read object
	 */
	public void setReturnStatus(NIMessageRouterReturnStatus retValue) {
	}

	/**
	 * Rejects the last read message. Currently does nothing.
	 */
	public void rejectMessage() {
	}

	/**
	 * Accepts the last read message. Currently does nothing.
	 */
	public void acceptMessage() {
	}


	/**
	 * 
	 * @return read an object from the stream
	 * @throws NIMessageRouterException
	 *             if the input stream is closed
	 * @throws InterruptedException
	 *             if the read is interrupted
	 * 
	 * 
	 */
	public Object readObject() throws InterruptedException,NIMessageRouterException {
		Object obj = inputStream.read();
		if (obj==null) {
			throw new NIMessageRouterException("IO Exception:  Input stream closed.");
		}else {
			return obj;
		}
	}

	/**
	 * @return the number of available messages in the buffer
	 */
	public int availableMessages() throws InterruptedException,
			NIMessageRouterException {
		return inputStream.readLimit();
	}

	/**
	 * Reset the Input Stream Buffer.
	 */
	public void reset() {
		inputStream.clear();
		open();
	}
	
	protected void writeObject(Object obj) throws IllegalStateException,
			InterruptedException, NICircularBufferOverflowException {
		inputStream.write(obj);
	}
	
	protected void close() {
		inputStream.close();
	}
	
	protected void open() {
		inputStream.open();
	}
	
}
