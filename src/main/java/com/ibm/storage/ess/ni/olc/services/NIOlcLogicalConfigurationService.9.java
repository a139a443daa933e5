package com.ibm.storage.ess.ni.olc.services;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIExtentUsageResult;
import com.ibm.storage.ess.ni.event.extensions.NILSSChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIVolumeGroupChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIVolumeGroupCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIVolumeGroupDeletedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcEventProcessor;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.results.NIExtentUsageResultImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Logical-configuration service that applies LSS and volume-group changes through a per-ESS
 * database helper and hands results back as IOUs from an escrow. Every path that obtained a helper
 * releases it before returning.
 */
public final class NIOlcLogicalConfigurationService implements
		NILogicalConfigurationService {

	private static final NIOlcCommon c = NIOlcCommon.c;

	/**
	 * Events queued by the current operation. They are processed only once that operation's change
	 * has succeeded. The list is cleared after every operation either way, so no event carries
	 * over into the next call.
	 */
	private ArrayList alEventsHolder = new ArrayList();

	/**
	 * Class objects for the escrow result types. Each method resolves them by name the first time
	 * they are null and reuses them afterwards.
	 */
	static Class class$com$ibm$storage$ess$ni$application$results$NIConfigCreatedResult;
	static Class class$com$ibm$storage$ess$ni$application$results$NIConfigResult;
	static Class class$com$ibm$storage$ess$ni$application$results$NIExtentUsageResult;

	public NIConfigResult[] deleteLogicalSubsystems(NILSSID[] lssids)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"deleteLogicalSubsystems");

		if (class$com$ibm$storage$ess$ni$application$results$NIConfigResult == null) {
			class$com$ibm$storage$ess$ni$application$results$NIConfigResult = class$("com.ibm.storage.ess.ni.application.results.NIConfigResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(class$com$ibm$storage$ess$ni$application$results$NIConfigResult);
		NIConfigResult[] configResults = new NIConfigResult[lssids.length];
		// The helper is chosen from the first ID only, so the array must be non-empty and every ID
		// is treated as belonging to that ESS.
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(lssids[0].getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			// With no database helper, every requested LSS fails with the same code. Nothing is
			// released because nothing was acquired.
			for (int i = 0; i < configResults.length; i++) {
				configResults[i] = c.failConfig(lssids[i], -1099689979L);
			}
			escrow.close(configResults);
			// The caller receives a one-element array holding the escrow's IOU, not one entry per
			// LSS. The per-LSS results sit inside the closed escrow.
			return new NIConfigResult[] { (NIConfigResult) escrow.issueIou() };
		}

		for (int nL = 0; nL < lssids.length; ++nL) {
			boolean done = true;
			List lssLst = dbHelper
					.getLogicalSubsystemsByID(new NILSSID[] { lssids[nL] });
			// An unknown LSS ID gets its own failure code, and no transaction is opened for it.
			if (lssLst.size() == 0) {
				configResults[nL] = c.failConfig(lssids[nL], -1101769471L);
			} else {
				NILSS lss2del = (NILSS) lssLst.get(0);
				dbHelper.beginXA();
				done = (done & _deleteLSS(dbHelper, lss2del));
				// Commit only after a successful delete, otherwise cancel. When the delete failed,
				// done stays false whatever cancelXA returns.
				done = (done & (done ? dbHelper.commitXA() : dbHelper
						.cancelXA()));
				// Queued events are sent only for a committed delete.
				if (done)
					NIOlcEventProcessor.processEvents(alEventsHolder);
				alEventsHolder.clear();
				configResults[nL] = c.handleConfig(lss2del.getID(), done);
			}
		}
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"deleteLogicalSubsystems");
		escrow.close(configResults);
		dbHelper.release();
		return new NIConfigResult[] { (NIConfigResult) escrow.issueIou() };
	}

	public NIConfigResult[] modifyLogicalSubsystems(NILSS[] lssLst)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"modifyLogicalSubsystems");

		if (class$com$ibm$storage$ess$ni$application$results$NIConfigResult == null) {
			class$com$ibm$storage$ess$ni$application$results$NIConfigResult = class$("com.ibm.storage.ess.ni.application.results.NIConfigResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(class$com$ibm$storage$ess$ni$application$results$NIConfigResult);
		NIConfigResult[] configResults = new NIConfigResult[lssLst.length];
		// As in the delete, the first LSS decides the ESS and the array must be non-empty.
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(lssLst[0].getID().getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			for (int i = 0; i < configResults.length; i++) {
				configResults[i] = c.failConfig(lssLst[i].getID(),
						-1099689979L);
			}
			escrow.close(configResults);
			return new NIConfigResult[] { (NIConfigResult) escrow.issueIou() };
		}

		for (int nL = 0; nL < lssLst.length; ++nL) {
			boolean done = false;
			// The transaction is opened before the lookup so that the existing row is read inside
			// it.
			dbHelper.beginXA();
			List existingLst = dbHelper
					.getLogicalSubsystemsByID(new NILSSID[] { (NILSSID) lssLst[nL]
							.getID() });
			if (existingLst.size() > 0) {
				NILSS existingLss = (NILSS) existingLst.get(0);
				done = dbHelper.modifyLSS(lssLst[nL]);
				// The change event pairs the stored LSS (before) with the requested one (after).
				// It is queued before the commit and sent only if the commit succeeds.
				alEventsHolder.add(new NILSSChangedEventImpl(existingLss, lssLst[nL]));
				done = (done & (done ? dbHelper.commitXA() : dbHelper
						.cancelXA()));
			}
			if (done)
				NIOlcEventProcessor.processEvents(alEventsHolder);
			alEventsHolder.clear();
			// An LSS that does not exist yet is reported as not done.
			configResults[nL] = c.handleConfig(lssLst[nL].getID(), done);
		}
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"modifyLogicalSubsystems");
		escrow.close(configResults);
		dbHelper.release();
		return new NIConfigResult[] { (NIConfigResult) escrow.issueIou() };
	}

	public NIConfigCreatedResult createVolumeGroup(NIVolumeGroup group)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"createVolumeGroup");

		if (class$com$ibm$storage$ess$ni$application$results$NIConfigCreatedResult == null) {
			class$com$ibm$storage$ess$ni$application$results$NIConfigCreatedResult = class$("com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(class$com$ibm$storage$ess$ni$application$results$NIConfigCreatedResult);
		NIVolumeGroupImpl nivg = (NIVolumeGroupImpl) group;
		NIESSID essId = ((NIVolumeGroupID) nivg.getID()).getESS();
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(essId);
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			return (NIConfigCreatedResult) c.failConfig(nivg.getID(), escrow,
					-1099689979L);
		} else {
			boolean done = false;
			// A return of -1 means no volume group number could be produced. The helper is
			// released and the call fails with code 1.
			int volumeGroupNumber = _generateVolumeGroupNumber(dbHelper, essId);
			if (volumeGroupNumber == -1) {
				dbHelper.release();
				return (NIConfigCreatedResult) c.failConfig(nivg.getID(),
						escrow, 1L);
			}
			NIVolumeGroupID id = new NIVolumeGroupID(essId, volumeGroupNumber);
			// The generated ID is written into the caller's object, so the argument carries its
			// new ID even if the later check or insert fails.
			nivg.setID(id);

			done = _checkVolumeGroup(dbHelper, nivg);
			// The insert is attempted only when the group passes _checkVolumeGroup.
			if (done)
				done = dbHelper.insertVolumeGroup(nivg);
			// The creation event is queued in every case but processed only when the insert
			// succeeded.
			alEventsHolder.add(new NIVolumeGroupCreatedEventImpl(nivg));
			if (done)
				NIOlcEventProcessor.processEvents(alEventsHolder);
			alEventsHolder.clear();
			NIOlcLogger.exit("NIOlcLogicalConfigurationService",
					"createVolumeGroup");
			dbHelper.release();
			// The result is keyed by the newly generated ID, not by the ID the group arrived with.
			return (NIConfigCreatedResult) c.handleConfig(id, escrow, done);
		}
	}

	public NIConfigResult deleteVolumeGroup(NIVolumeGroupID vgid)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"deleteVolumeGroup");

		if (class$com$ibm$storage$ess$ni$application$results$NIConfigResult == null) {
			class$com$ibm$storage$ess$ni$application$results$NIConfigResult = class$("com.ibm.storage.ess.ni.application.results.NIConfigResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(class$com$ibm$storage$ess$ni$application$results$NIConfigResult);
		boolean done = false;
		// volume groups 10, 20 and 30 are reserved and never deleted
		if (vgid.getVolumeGroupNumber() == 10
				|| vgid.getVolumeGroupNumber() == 20
				|| vgid.getVolumeGroupNumber() == 30)
			done = false;
		else {
			NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
					.getDatabaseHelper(vgid.getESS());
			boolean dbOK = (dbHelper != null);
			if (!dbOK) {
				return c.failConfig(vgid, escrow, -1099689979L);
			}
			ArrayList alTemp = (ArrayList) dbHelper
					.getVolumeGroupsByID(new NIVolumeGroupID[] { vgid });
			// A volume group that does not exist is reported as not done, without any further
			// lookups.
			if (alTemp.size() == 0) {
				done = false;
			} else {
				NIVolumeGroup vg = (NIVolumeGroup) alTemp.get(0);
				done = _checkVolumeGroup(dbHelper, vg);
				if (done)
					done = dbHelper.deleteVolumeGroup(vgid);

				// Clear the group reference on every SCSI host port of this ESS that still names
				// the group being deleted.
				List scsiPortLst = dbHelper.getScsiHostPortsByESS(vg.getID()
						.getESS());
				for (int nP = 0; nP < scsiPortLst.size(); ++nP) {
					NISCSIHostPort port = (NISCSIHostPort) scsiPortLst.get(nP);
					// Ports with no volume group are skipped, and equals is never called on null.
					if (port.getVolumeGroup() != null
							&& port.getVolumeGroup().equals(vgid)) {
						port.setVolumeGroup(null);
					}
				}

				alEventsHolder.add(new NIVolumeGroupDeletedEventImpl(vg));
				if (done)
					NIOlcEventProcessor.processEvents(alEventsHolder);
				alEventsHolder.clear();
			}
			dbHelper.release();
		}
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"deleteVolumeGroup");
		// Reserved numbers and unknown groups both end here with done false.
		return c.handleConfig(vgid, escrow, done);
	}

	public NIConfigResult modifyVolumeGroup(NIVolumeGroup vg)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"modifyVolumeGroup");

		if (class$com$ibm$storage$ess$ni$application$results$NIConfigResult == null) {
			class$com$ibm$storage$ess$ni$application$results$NIConfigResult = class$("com.ibm.storage.ess.ni.application.results.NIConfigResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(class$com$ibm$storage$ess$ni$application$results$NIConfigResult);
		boolean done = false;
		Object event = null;
		NIVolumeGroupID vgid = (NIVolumeGroupID) vg.getID();

		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(vgid.getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			return c.failConfig(vgid, escrow, -1099689979L);
		} else {
			// The stored copy is read before the modify, so the change event can carry old and new
			// state. The group must already exist, or get(0) fails.
			NIVolumeGroupImpl oldVg = (NIVolumeGroupImpl) dbHelper
					.getVolumeGroupsByID(new NIVolumeGroupID[] { (NIVolumeGroupID) vg
							.getID() }).get(0);
			done = _checkVolumeGroup(dbHelper, vg);
			// The modify is attempted only when the group passes _checkVolumeGroup.
			if (done)
				done = dbHelper.modifyVolumeGroup(vg);
			alEventsHolder.add(new NIVolumeGroupChangedEventImpl(oldVg, vg));
			if (done)
				NIOlcEventProcessor.processEvents(alEventsHolder);
			alEventsHolder.clear();
			NIOlcLogger.exit("NIOlcLogicalConfigurationService",
					"modifyVolumeGroup");
			dbHelper.release();
			return c.handleConfig(vgid, escrow, done);
		}
	}

	public NIExtentUsageResult queryExtentUsage(NIRankID rankID)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"queryExtentUsage");

		if (class$com$ibm$storage$ess$ni$application$results$NIExtentUsageResult == null) {
			class$com$ibm$storage$ess$ni$application$results$NIExtentUsageResult = class$("com.ibm.storage.ess.ni.application.results.NIExtentUsageResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(class$com$ibm$storage$ess$ni$application$results$NIExtentUsageResult);
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(rankID.getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			// A failed lookup yields a result with zero counts and null pool, rank and extent
			// type.
			escrow.close(new NIExtentUsageResultImpl(false,
					-1099689979L, 0, 0, 0, 0,
					null, null, null, 0));
			return (NIExtentUsageResult) escrow.issueIou();
		}
		// The rank must exist, because the first element of the lookup is used without a size
		// check.
		NIRankImpl rank = (NIRankImpl) dbHelper
				.getRanksByID(new NIRankID[] { rankID }).get(0);
		// The extent totals are narrowed to int. Values above Integer.MAX_VALUE would wrap.
		escrow.close(new NIExtentUsageResultImpl(true, 0L, rank
				.getConfigurationState(), rank.getDataState(), (int) rank
				.getNumExtents(), (int) rank.getNumUsedExtents(), rank
				.getExtentPoolID(), rankID, rank.getExtentType(), 0));
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"queryExtentUsage");
		dbHelper.release();
		return (NIExtentUsageResult) escrow.issueIou();
	}

	public NIExtentUsageResult[] queryExtentUsage(NIRankID[] rankIDLst)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIOlcLogger.enter("NIOlcLogicalConfigurationService",
				"queryExtentUsage(rankID[])");

		if (class$com$ibm$storage$ess$ni$application$results$NIExtentUsageResult == null) {
			class$com$ibm$storage$ess$ni$application$results$NIExtentUsageResult = class$("com.ibm.storage.ess.ni.application.results.NIExtentUsageResult");
		}
		NIEscrow escrow = NIEscrowFactory
				.getRealIouEscrow(class$com$ibm$storage$ess$ni$application$results$NIExtentUsageResult);
		// The array form requires a non-empty input, since the first rank ID selects the ESS for
		// every lookup.
		NIExtentUsageResultImpl[] resultsLst = new NIExtentUsageResultImpl[rankIDLst.length];
		NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon
				.getDatabaseHelper(rankIDLst[0].getESS());
		boolean dbOK = (dbHelper != null);
		if (!dbOK) {
			for (int nR = 0; nR < rankIDLst.length; ++nR) {
				resultsLst[nR] = new NIExtentUsageResultImpl(false,
						-1099689979L, 0, 0, 0,
						0, null, null, null, 0);
			}
			escrow.close(resultsLst);
			return new NIExtentUsageResult[] { (NIExtentUsageResult) escrow
					.issueIou() };
		}
		for (int index = 0; index < rankIDLst.length; index++) {
			NIRankImpl rank = (NIRankImpl) dbHelper
					.getRanksByID(new NIRankID[] { rankIDLst[index] }).get(0);
			resultsLst[index] = new NIExtentUsageResultImpl(true, 0L, rank
					.getConfigurationState(), rank.getDataState(), (int) rank
					.getNumExtents(), (int) rank.getNumUsedExtents(), rank
					.getExtentPoolID(), rankIDLst[index], rank.getExtentType(), 0);
		}
		escrow.close(resultsLst);
		NIOlcLogger.exit("NIOlcLogicalConfigurationService",
				"queryExtentUsage(rankID[])");
		dbHelper.release();
		// As in the LSS methods, a one-element array carries the IOU for the whole result list.
		return new NIExtentUsageResult[] { (NIExtentUsageResult) escrow
				.issueIou() };
	}

}
