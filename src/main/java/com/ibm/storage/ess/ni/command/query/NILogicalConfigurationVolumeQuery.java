/*
 * Keeps one selector, set by whichever constructor was used, and a results slot that is filled on
 * the server. execute calls the matching getVolumes overload and stores its answer for getResults;
 * any exception is recorded for the inherited checkException instead of being thrown.
 */
package com.ibm.storage.ess.ni.command.query;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.command.NICommand;
import com.ibm.storage.ess.ni.communication.common.NIClientInterface;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.server.common.NIServer;

/**
 * The older client's volume query: by storage image (optionally with a device type), by LSS, or
 * by volume IDs. The server runs it on its logical configuration service and sends it back with
 * the result.
 */
public class NILogicalConfigurationVolumeQuery extends NICommand {

	private static final long serialVersionUID = 1L;

	private NIESSID systemId = null;
	private NIDeviceType deviceType = null;
	private NILSSID lssId = null;
	private NIVolumeID[] volumeIds = null;
	private NIConfigQueryResult results = null;

	public NILogicalConfigurationVolumeQuery(NIESSID systemId) {
		this.systemId = systemId;
	}

	public NILogicalConfigurationVolumeQuery(NIESSID systemId, NIDeviceType deviceType) {
		this.systemId = systemId;
		this.deviceType = deviceType;
	}

	public NILogicalConfigurationVolumeQuery(NILSSID lssId) {
		this.lssId = lssId;
	}

	public NILogicalConfigurationVolumeQuery(NIVolumeID[] volumeIds) {
		this.volumeIds = volumeIds;
	}

	public NIConfigQueryResult getResults() {
		return results;
	}

	public void execute(NIServer server, NIClientInterface client) {
		try {
			// Volume IDs are checked first, then the LSS, then the device type. A constructor
			// given null leaves every selector null, so the storage-image call runs with a null
			// ID.
			if (volumeIds != null)
				results = server.getLogicalConfigurationService().getVolumes(volumeIds);
			else if (lssId != null)
				results = server.getLogicalConfigurationService().getVolumes(lssId);
			else if (deviceType != null)
				results = server.getLogicalConfigurationService().getVolumes(systemId, deviceType);
			else
				results = server.getLogicalConfigurationService().getVolumes(systemId);
		} catch (Exception e) {
			// results stays null here. checkException throws NIServerException and
			// NIUnauthorizedAccessException as they are and wraps any other exception with code 0.
			setException(e);
		}
	}

	public String toStringImpl() {
		// Follows the order used in execute: five volume IDs give "5 volumes", an LSS query shows
		// the LSS ID, and otherwise the storage image and device type appear.
		String target = (volumeIds != null) ? volumeIds.length + " volumes" : (lssId != null) ? String.valueOf(lssId) : systemId + ":" + deviceType;
		return target + ":" + super.toStringImpl();
	}
}
