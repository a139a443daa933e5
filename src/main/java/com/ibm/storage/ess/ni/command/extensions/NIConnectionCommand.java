package com.ibm.storage.ess.ni.command.extensions;

/*
 * A command about the connection itself (peer address, connection type, server stop). The
 * server's command router answers it without authorization and without a service method.
 */
public class NIConnectionCommand extends NICommand
{
	private static final long serialVersionUID = 1L;

	public NIConnectionCommand()
	{
		super();
	}
}
