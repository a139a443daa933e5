package com.ibm.storage.ess.ni.command.extensions;

import com.ibm.storage.ess.ni.exception.NIUnsupportedException;

/*
 * The answer to a command that its receiver could not read: it carries the command's address
 * (already reversed by the sender of this answer) and ID, and ends with NIUnsupportedException.
 */
public class NIUnsupportedCommand extends NICommand
{
	private static final long serialVersionUID = 1L;

	/**
	 * Answer to the command in the transporter.
	 */
	public NIUnsupportedCommand(NICommandTransporter transporter)
	{
		this(transporter.getAddress());
		setID(transporter.getID());
	}

	/**
	 * Answer to the command sent with this address.
	 */
	public NIUnsupportedCommand(NICommandAddress address)
	{
		super();
		setAddress(address);
		setException(new NIUnsupportedException("command not supported by its receiver"));
	}
}
