package com.ibm.storage.ess.ni.messageRouter;

import java.io.Serializable;

/**
 * The basic message passing structure for the NIMessageRouter.
 */
public class NIMessage 
implements Serializable 
{
	//----------------------------------------------------------------------------------
	// Private Data
	//----------------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	private NIMessageHeader header = null;
	private Object message = null;
	
	
	
	//----------------------------------------------------------------------------------
	// Constructor(s)
	//----------------------------------------------------------------------------------
	/**
	 * 
	 * @param header the routing header for this message
	 * @param message the message data
	 */
	public NIMessage(NIMessageHeader header, Object message)
	{
		this.header = header;
		this.message = message;
	}
	

	
	/**
	 * Default constructor for use during object deserialization.
	 */
	public NIMessage()
	{}  
	//----------------------------------------------------------------------------------	
	// Public Interface
	//----------------------------------------------------------------------------------
	/**
	 * 
	 * @return the destination header for this message
	 */
	public NIMessageHeader getMessageHeader()
	{
		return header;
	}

	/**
	 * sets the message header to the given header
	 * 
	 * @param header the desired header
	 */
	public void setMessageHeader(NIMessageHeader header)
	{
		this.header = header;
	}

	/**
	 * 
	 * @return the destination message
	 */
	public Object getMessage()
	{
		return message;
	}
	
	/**
	 * 
	 * @param message the new message to send
	 */
	public void setMessage(Serializable message)
	{
		this.message = message;
	}
	
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Message:  ");
		buf.append(header.toString());
		buf.append("  ");
		buf.append("Message Data:  ");
		buf.append(message.toString());
		
		
		return buf.toString();
	}

}
