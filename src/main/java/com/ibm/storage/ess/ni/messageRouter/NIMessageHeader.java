package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.io.Serializable;

/**
 * Header for all NIMessageRouter messages.  This header contains enough information to route the message
 * to the correct destination, as well as information about the source from which the message originated. 
 * 
 */
public class NIMessageHeader
extends NIMessageRouterMessageTypes
implements Serializable 
{
	//----------------------------------------------------------------------------------
	// Private Data
	//----------------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	public final static int NO_RESPONSE = 0;
	public final static int RESPONSE = 1;



	
	private Integer                   version; 
	private Integer                   messageType;
	private Integer                   messageID; 
	private Integer                   messageLength; 
	private NIMessageRouterAddress    source;
	private NIMessageRouterAddress    destination; 




	//----------------------------------------------------------------------------------
	// Constructor(s)
	//----------------------------------------------------------------------------------
	/**
	 * Default constructor for the message.  The version of the message is set to 0.
	 * 
	 * @param source the originating address of the request
	 * @param destination the destination address of the request
	 * 
	 */
	protected NIMessageHeader(NIMessageRouterAddress source, NIMessageRouterAddress destination)
	{
		this(source, destination, NO_RESPONSE);
	}
	/**
	 * Constructor for the message.  The version of the message is set to 0.
	 * 
	 * @param source the originating address of the request
	 * @param destination the destination address of the request
	 * @param messageType the type of request
	 */
	protected NIMessageHeader(NIMessageRouterAddress source, NIMessageRouterAddress destination, int messageType)
	{
		this(source, destination, messageType, 0, 1);
	}	
	
	/**
	 * Constructor for the message.  The version of the message is set to 0.
	 * 
	 * @param source the originating address of the request
	 * @param destination the destination address of the request
	 * @param messageType the type of request
	 * @param messageID the correlator for the message
	 */
	protected NIMessageHeader(NIMessageRouterAddress source, NIMessageRouterAddress destination, int messageType, int messageID)
	{
		this(source, destination, messageType, messageID, 1);
	}	
	
	/**
	 * Constructor for the message.  The version of the message is set to 0.
	 * 
	 * @param source the originating address of the request
	 * @param destination the destination address of the request
	 * @param messageType the type of request
	 * @param id the correlator for the message
	 * @param length the message length
	 */
	protected NIMessageHeader(NIMessageRouterAddress source, NIMessageRouterAddress destination, int messageType, int id, int length)
	{
		this.messageType = new Integer(messageType);
		this.messageID = new Integer(id);
		this.messageLength =  new Integer(length);
		
		this.source      = source;
		this.destination = destination;
		this.version     = new Integer(0);
	}	

	//----------------------------------------------------------------------------------	
	// Public Interface
	//----------------------------------------------------------------------------------
	/**
	 * Returns true if the current version is officially supported
	 * @return true, every version is currently supported
	 */
	public boolean validVersion()
	{
		boolean result = false;
		
		
		result = true;
		
		
		return result;
	}
	
	/**
	 * @return the message type 
	 */
	public int getMessageType()
	{
		return messageType.intValue();
	}
	
	/**
	 * 
	 * @return the correlator for the message
	 */
	public int getMessageID()
	{
		return messageID.intValue();
	}
	/**
	 * @param id the new correlator for the message
	 */
	protected void setMessageID(int id)
	{
		messageID = new Integer(id);
	}
	
	/**
	 * 
	 * @return the message length
	 */
	public int getMessageLength()
	{
		return this.messageLength.intValue();
	}
	
	/**
	 * 
	 * @return the source of this request
	 */
	public NIMessageRouterAddress getSourceAddress()
	{
		return this.source;
	}
	
	/**
	 * @return the destination of this request
	 */
	public NIMessageRouterAddress getDestinationAddress()
	{
		return this.destination;
	}
	
	/**
	 * Helper method to determine if a message type is valid.
	 * 
	 * @param type the message type to check
	 * @return true if the type is NO_RESPONSE, RESPONSE or -1
	 */
	private boolean validMessageType(int type)
	{
		boolean result = false;
		
		if ( type == NO_RESPONSE || type == RESPONSE || type == -1)
			result = true;
		
		
		return result;
	}
	
	public String toString()
	{
		StringBuffer  buf = new StringBuffer();
		
		buf.append("Message Header:  ");
		buf.append("  Version = ");
		buf.append(version.toString());
		buf.append("  ");
		buf.append("  Message Type = ");
		buf.append(messageType.toString());
		buf.append("  ");
		buf.append("  Message ID = ");
		buf.append(messageID.toString());
		buf.append("  ");
		buf.append("  Message Length = ");
		buf.append(messageLength.toString());
		buf.append("  ");
		buf.append("  Source Address:  ");
		buf.append(source.toString());
		buf.append("  Destination Address:  ");
		buf.append(destination.toString());
		
		
		return buf.toString();
	}

}
