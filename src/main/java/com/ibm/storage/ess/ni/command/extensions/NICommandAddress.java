package com.ibm.storage.ess.ni.command.extensions;

import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.io.Serializable;

/*
 * Where a command goes (destination) and where its answer goes (return), as message router
 * addresses.
 */
public class NICommandAddress implements Serializable
{
	private static final long serialVersionUID = 1L;

	private NIMessageRouterAddress destinationAddress = null;

	private NIMessageRouterAddress returnAddress = null;

	public NICommandAddress()
	{
		super();
	}

	public NIMessageRouterAddress getDestinationAddress()
	{
		return destinationAddress;
	}

	public void setDestinationAddress(NIMessageRouterAddress destinationAddress)
	{
		this.destinationAddress = destinationAddress;
	}

	public NIMessageRouterAddress getReturnAddress()
	{
		return returnAddress;
	}

	public void setReturnAddress(NIMessageRouterAddress returnAddress)
	{
		this.returnAddress = returnAddress;
	}

	/**
	 * Swaps destination and return, so the command goes back where it came from.
	 */
	public void reverseAddress()
	{
		NIMessageRouterAddress destination = destinationAddress;
		destinationAddress = returnAddress;
		returnAddress = destination;
	}

	public String toString()
	{
		return new StringBuffer().append(returnAddress).append("->").append(destinationAddress).toString();
	}
}
