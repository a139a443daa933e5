/*
 * Keeps one selector, set by whichever constructor was used, and a results slot that is filled on
 * the server. execute calls the matching getLogicalSubsystems overload and stores its answer for
 * getResults; any exception is recorded for the inherited checkException instead of being thrown.
 */
package com.ibm.storage.ess.ni.command.query;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.command.NICommand;
import com.ibm.storage.ess.ni.communication.common.NIClientInterface;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.server.common.NIServer;

/**
 * The older client's LSS query: by storage image, by storage image and device type, or by LSS
 * IDs. The server runs it on its logical configuration service and sends it back with the result.
 */
public class NILogicalConfigurationLSSQuery extends NICommand {

	private static final long serialVersionUID = 1L;

	private NIESSID systemId = null;
	private NIDeviceType deviceType = null;
	private NILSSID[] lssIds = null;
	private NIConfigQueryResult results = null;

	public NILogicalConfigurationLSSQuery(NIESSID systemId) {
		this.systemId = systemId;
	}

	public NILogicalConfigurationLSSQuery(NIESSID systemId, NIDeviceType deviceType) {
		this.systemId = systemId;
		this.deviceType = deviceType;
	}

	public NILogicalConfigurationLSSQuery(NILSSID[] lssIds) {
		this.lssIds = lssIds;
	}

	public NIConfigQueryResult getResults() {
		return results;
	}

	public void execute(NIServer server, NIClientInterface client) {
		try {
			// LSS IDs take precedence over a device type. A null array given to the LSS-ID
			// constructor leaves every selector null, so the storage-image call runs with a null
			// ID.
			if (lssIds != null)
				results = server.getLogicalConfigurationService().getLogicalSubsystems(lssIds);
			else if (deviceType != null)
				results = server.getLogicalConfigurationService().getLogicalSubsystems(systemId, deviceType);
			else
				results = server.getLogicalConfigurationService().getLogicalSubsystems(systemId);
		} catch (Exception e) {
			setException(e);
		}
	}

	public String toStringImpl() {
		// With three LSS IDs and no exception this gives "3 LSSs:"; a storage-image query without
		// a type shows the device type as null.
		return (lssIds != null ? lssIds.length + " LSSs" : systemId + ":" + deviceType) + ":" + super.toStringImpl();
	}
}
