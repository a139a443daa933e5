package com.ibm.storage.ess.ni.command.extensions;

/*
 * Sent by a client to stop the NI server: the server's command router starts the shutdown and
 * sends this command back.
 */
public class NIStopESSNIServer extends NIConnectionCommand
{
	private static final long serialVersionUID = 1L;

	public NIStopESSNIServer()
	{
		super();
	}
}
