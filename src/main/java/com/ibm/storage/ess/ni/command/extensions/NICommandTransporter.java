package com.ibm.storage.ess.ni.command.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*
 * Carries a command over the message router. The command travels in serialized form beside its
 * address and ID, so a receiver that does not know the command's class still gets the address
 * and ID and can answer with an NIUnsupportedCommand.
 */
public class NICommandTransporter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = NILoggerFactory.getLogger(NICommandTransporter.class);

	private NICommandAddress address;

	private NICommandID id;

	private byte[] commandData;

	/**
	 * The command as an object, once it has been made or read.
	 */
	private transient NICommand command;

	public NICommandTransporter(NICommand command)
	{
		setCommand(command);
	}

	/**
	 * @return the command, or null if it can't be read here
	 */
	public NICommand getCommand()
	{
		if (command == null && commandData != null)
		{
			try
			{
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(commandData));
				in.setObjectInputFilter(NICommunication.CLASS_FILTER);
				command = (NICommand)in.readObject();
				in.close();
				// the command and this transporter share one address, as they did when sent
				command.setAddress(address);
			}
			catch (Exception e)
			{
				logger.error("command " + id + " for " + address + " can't be read: " + e);
				logger.throwable(e);
				command = null;
			}
		}
		return command;
	}

	/**
	 * Puts the command in this transporter, which then carries the command's address and ID.
	 */
	public void setCommand(NICommand command)
	{
		this.command = command;
		this.address = command.getAddress();
		this.id = command.getID();
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(command);
			out.close();
			commandData = bytes.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("command can't be serialized: " + command + ": " + e);
		}
	}

	public NICommandAddress getAddress()
	{
		return address;
	}

	public NICommandID getID()
	{
		return id;
	}

	public String toString()
	{
		return "NICommandTransporter (" + id + ", " + address + ")";
	}
}
