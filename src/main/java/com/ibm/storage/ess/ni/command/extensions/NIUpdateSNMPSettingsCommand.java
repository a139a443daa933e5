package com.ibm.storage.ess.ni.command.extensions;

import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.commandagent.common.NIResponseInterface;
import com.ibm.storage.ess.ni.commandagent.common.NIServicesInterface;
import com.ibm.storage.ess.ni.eventManager.snmp.NISNMPManager;

/*
 * Sent by the domain service agent to its peer's command agent after a storage plex change, so
 * that the peer's SNMP manager sends its traps with the new settings too. It is a notice: nothing
 * is sent back.
 */
public class NIUpdateSNMPSettingsCommand extends NICommand
{
	private static final long serialVersionUID = 1L;

	private NIStoragePlex plex;

	public NIUpdateSNMPSettingsCommand(NIStoragePlex plex)
	{
		super();
		this.plex = plex;
	}

	public void execute(NIServicesInterface servicesInterface, NIResponseInterface responseInterface)
	{
		NISNMPManager.getMMSNMPManager().setTrapInformation(plex);
	}
}
