package com.ibm.storage.ess.ni.olc.services;

import com.ibm.storage.ess.ni.application.resource.NIAddressGroup;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.event.extensions.NILSSDeletedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcEventProcessor;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.resource.NIAddressGroupImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NILSSVolumeSetImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Logical configuration service backed by the database helper of each device. Each public call
 * loads the affected objects, changes them in memory, writes them all back in one transaction, and
 * hands the caller one IOU holding the per-item results.
 */
public final class NIOlcLogicalConfigurationService implements NILogicalConfigurationService
{
	private static final NIOlcCommon c = NIOlcCommon.c;
	/**
	 * Events are queued here while a call runs. They are processed only after a successful commit
	 * and cleared after every call, so none carry over into the next call.
	 */
	private ArrayList	alEventsHolder		= new ArrayList();

	/**
	 * Deletes volumes.
	 */
	public NIConfigResult[] deleteVolumes(NIVolumeID[] deleteVolumes) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException
	{
		NIOlcLogger.enter("NIOlcLogicalConfigurationService", "deleteVolumes");
		boolean bCommit = true;
		NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
		NIConfigResult[] configResults = new NIConfigResult[deleteVolumes.length];

		NIOlcDatabaseSchemaHelper helper = null;

		// The first volume picks the device helper for the whole array, so deleteVolumes needs at
		// least one entry; an empty array throws ArrayIndexOutOfBoundsException.
		NIESSID deviceId = deleteVolumes[0].getLSS().getESS();
		helper = NIOlcCommon.getDatabaseHelper(deviceId);
		// Without a helper every volume fails with the same code, and the caller still gets the
		// usual single IOU.
		if (helper == null) 
		{
			for (int i = 0; i < configResults.length; i++) {
				configResults[i] = c.failConfig(deleteVolumes[i], -1099689979L);
			}
			iouEscrow.close(configResults);
			return new NIConfigResult[] {(NIConfigResult)iouEscrow.issueIou()};
		}
		

		// Holds LSS, ExtentPool, ... objects
		HashMap lssMap = new HashMap();
		HashMap extentPoolMap = new HashMap();
		HashMap addrGroupMap = new HashMap();
		HashMap volMap = new HashMap();
		HashMap rankMap = new HashMap();
		
		HashMap VolumeSetMap = new HashMap();
		HashMap BaseVolumeMap = new HashMap();

		
		List results = new ArrayList();
		ArrayList fbResults = new ArrayList();
		NILSSImpl lss = null;		
		NIAddressGroupImpl addrGroup = null;
		NIExtentPoolImpl extentPool = null;
		NIRankImpl rank = null;
		NIVolumeImpl volume = null;
		NIVolumeImpl base_volume = null;
		NIVolumeID volumeID = null;
		NIVolumeID originalBaseVolumeID = null;
		NIRankID rankID = null;
		NILSSID lssID = null;
		NILSSID base_lssID = null;
		NIAddressGroupID addrGroupID = null;
		NIExtentPoolID extentPoolID = null;
		NILSSVolumeSetImpl lssVolumeSet = null;
		
		// Volume groups of the whole device are loaded once and all written back in the
		// transaction below.
		List volumeGroups = helper.getVolumeGroupsByESS(deviceId);

		

		for (int i = 0; i < deleteVolumes.length; i++) {
			volumeID = deleteVolumes[i];
			lssID = volumeID.getLSS();

			// LSS and address group are fetched only the first time an LSS ID is seen. A failed
			// lookup is not cached, so later volumes of that LSS query again.
			if (!lssMap.containsKey(lssID)) {
				results = helper.getLogicalSubsystemsByID(new NILSSID[] {lssID});
				if (results.size() == 0) {
					configResults[i] = (NIConfigCreatedResult)c.failConfig(volumeID,
							2L);						
					continue;
				}

				lss = (NILSSImpl) results.get(0);

				lssVolumeSet = helper.getLSSVolumeSet(lssID);
				lssMap.put(lssID,lss);
				VolumeSetMap.put(lssID, lssVolumeSet);
				
				addrGroupID = lss.getAddressGroupID();
				// Get Address Group
				if (!addrGroupMap.containsKey(addrGroupID)) {
					results = helper.getAddressGroupsByID(new NIAddressGroupID[] {addrGroupID});
					if (results.size() == 0) {
						configResults[i] = (NIConfigCreatedResult)c.failConfig(volumeID,
								2L);
						continue;
					}
					addrGroupMap.put(addrGroupID, results.get(0));
				}
			}
			if (VolumeSetMap.containsKey(lssID)) {
				lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
				if (!lssVolumeSet.containsVolume(volumeID)) {
					configResults[i] = (NIConfigCreatedResult)c.failConfig(volumeID,
							2L);
					continue;
				}
				volume = lssVolumeSet.getVolume(volumeID);
				volMap.put(volumeID, volume);
			}
		
			// An alias holds no extents of its own and is charged to its base volume's extent
			// pool. The base volume's LSS must already be loaded by an earlier entry of the array;
			// otherwise the alias fails with code 2.
			if (volume.isAlias()) {
				originalBaseVolumeID = volume.getOriginalBaseVolumeID();
				base_lssID = originalBaseVolumeID.getLSS();
				if (!BaseVolumeMap.containsKey(originalBaseVolumeID)) {
					if (!lssMap.containsKey(base_lssID)) {
						configResults[i] = c.failConfig(volumeID,
								2L);
						continue;
					}
					base_volume = ((NILSSVolumeSetImpl) VolumeSetMap.get(base_lssID)).getVolume(originalBaseVolumeID);
					BaseVolumeMap.put(originalBaseVolumeID, base_volume);
				}
			}
			
			extentPoolID = volume.isAlias() ? base_volume.getExtentPool() : volume.getExtentPool();
			
			
			// Get Extent Pool
			if (!extentPoolMap.containsKey(extentPoolID)) {
				results = helper.getExtentPoolsByID(new NIExtentPoolID[] {extentPoolID});
				// This failure does not skip the volume. It is still added to the set below and
				// dropped in the second pass.
				if (results.size() == 0) {
					configResults[i] = c.failConfig(volumeID,
							2L);
				} else {
					extentPoolMap.put(extentPoolID, results.get(0));

					// Get all the Ranks in this Extent Pool
					results = helper.getRanksByExtentPool(extentPoolID);
					Iterator iter = results.iterator();
					while (iter.hasNext()) {
						rank = (NIRankImpl) iter.next();
						rankID = (NIRankID) rank.getID();
						rankMap.put(rankID, rank);
					}
				}
			}
			// Storing i lets the second pass map each volume back to its slot in configResults.
			lssVolumeSet.addVolume(volume, i, false);
		}

		// Clean results for next command
		
		results.clear(); 

		lssID = null;
		NIVolumeImpl unrapped_volume = null;
		// Second pass: apply the deletions per LSS, counting only volumes that passed every check.
		Iterator iter_l = lssMap.keySet().iterator();
		while (iter_l.hasNext()) {
			lssID = (NILSSID) iter_l.next();
			lss = (NILSSImpl) lssMap.get(lssID);
			lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
			Iterator iter_v = lssVolumeSet.getNewVolumesIterator();
			while (iter_v.hasNext()) {
				unrapped_volume = (NIVolumeImpl) iter_v.next();			
				volumeID = (NIVolumeID) unrapped_volume.getID();
				int index = lssVolumeSet.getVolumeIndex(unrapped_volume);
				// Volumes that already failed are dropped from the set
				if(configResults[index] != null) {
					lssVolumeSet.removeVolume(unrapped_volume);
					continue;
				}
				if (unrapped_volume.isAlias()) {
					// Same pool choice as the first pass: an alias uses its base volume's pool.
					extentPool = (NIExtentPoolImpl)extentPoolMap.get(((NIVolumeImpl)BaseVolumeMap.get(unrapped_volume.getOriginalBaseVolumeID())).getExtentPool());
				}
				else {
					extentPool = (NIExtentPoolImpl)extentPoolMap.get(unrapped_volume.getExtentPool());	
				}
				addrGroup = (NIAddressGroupImpl)addrGroupMap.get(lss.getAddressGroupID());
				_deleteVolumeFromVolumeGroups((NIVolumeID) unrapped_volume.getID(), volumeGroups);
				// For example, an LSS with 3 configured devices drops to 1 after two of its
				// volumes are deleted.
				int configured_volumes = lss.getConfiguredDevices();
				lss.setConfiguredDevices(configured_volumes - 1);
				
				if (unrapped_volume.getVolumeType() instanceof NIVolumeTypeFixedBlockBase) {
					if (lss.getConfiguredDevices() == 0) {
						// Delete current LSS
						_deleteLSS(helper, lss);
					}
				}
				
				// Only non-alias volumes hold extents. For example, a rank with 100 used extents
				// whose volume entry says 10 drops to 90, and the entry is removed.
				if(!unrapped_volume.isAlias()){
					results = _getRanksInExtentPool((NIExtentPoolID) extentPool.getID(), rankMap);
					for (Iterator ranks_in_extent_iter = results.iterator(); ranks_in_extent_iter.hasNext();) {
						rank = (NIRankImpl)ranks_in_extent_iter.next();
						if (rank.getVolumeMap().containsKey(volumeID)) {
							int extentsUsed = ((Integer)rank.getVolumeMap().get(volumeID)).intValue();
							rank.setNumUsedExtents(rank
									.getNumUsedExtents()
									- extentsUsed);
							rank.getVolumeMap().remove(volumeID);
						}
					}
				}
				// Update the overall volume count in this Extent Pool
				extentPool.setNumVolumes(extentPool.getNumVolumes() - 1);
				
				addrGroup.setNumConfiguredVolumes(addrGroup
						.getNumConfiguredVolumes() - 1);	
				
				lssVolumeSet.removeVolume(unrapped_volume);
				// The success result is set only after all counters are updated.
				configResults[index] = (NIConfigCreatedResult)c.handleConfig((NIVolumeID)unrapped_volume.getID(), true);
			}
			// An emptied fixed-block LSS is removed from both maps after deletion, so the writes
			// below never modify it. Its event waits in the queue until after the commit.
			if (lssVolumeSet.isEmpty() && (lss.getDeviceType() instanceof NIDeviceTypeFB)) {
				if(helper.deleteLSS(lss)){
					//Create an LSS deleted Event.
					NILSSDeletedEventImpl lssDelEvent = new NILSSDeletedEventImpl(lss);
					alEventsHolder.add(lssDelEvent);
					iter_l.remove();
					VolumeSetMap.remove(lssID);
				}
			}
		}

		// bCommit is always true here, so commitXA always runs, and its outcome decides whether
		// queued events are processed.
		bCommit = true;
		helper.beginXA();


		Iterator iter = lssMap.values().iterator();
		while (iter.hasNext()) {
			lss = (NILSSImpl) iter.next();
			helper.modifyLSS(lss);
		}

		iter_l = VolumeSetMap.keySet().iterator();
		while (iter_l.hasNext()) {
			lssID = (NILSSID) iter_l.next();
			helper.modifyLSSVolumeSet(lssID, (NILSSVolumeSetImpl) VolumeSetMap.get(lssID));
		}
		
		
		iter = extentPoolMap.values().iterator();
		while (iter.hasNext()) {
			helper.modifyExtentPool((NIExtentPool) iter.next());
		}

		iter = addrGroupMap.values().iterator();
		while (iter.hasNext()) {
			helper.modifyAddressGroup((NIAddressGroup) iter.next());
		}

		iter = volumeGroups.iterator();
		while (iter.hasNext()) {
			helper.modifyVolumeGroup((NIVolumeGroup)iter.next());
		}

		iter = rankMap.values().iterator();

		while (iter.hasNext()) {
			helper.modifyRank((NIRank) iter.next());
		}
	
		bCommit = bCommit ? helper.commitXA() : helper.cancelXA();
		if (bCommit) {
			NIOlcEventProcessor.processEvents(alEventsHolder);
		}
		// Cleared whether or not the commit succeeded.
		alEventsHolder.clear();

		

		helper.setConstraints("SET CONSTRAINTS ALL ENABLED");


		lssMap.clear();
		lssMap = null;
		VolumeSetMap.clear();
		VolumeSetMap = null;
		extentPoolMap.clear();
		extentPoolMap = null;
		addrGroupMap.clear();
		addrGroupMap = null;
		rankMap.clear();
		rankMap = null;

		NIOlcLogger.exit("NIOlcLogicalConfigurationService", "deleteVolumes");
		// All per-volume results go into one escrow, and the caller gets a single IOU for them.
		iouEscrow.close(configResults);
		helper.release();
		return new NIConfigResult[]
		{(NIConfigResult)iouEscrow.issueIou()};

	}

	/**
	 * Modifies volumes.
	 */
	public NIConfigResult[] modifyVolumes(NIVolume[] modifyVolumes) throws NIUnavailableServerException,
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException
	{
		
		NIOlcLogger.enter("NIOlcLogicalConfigurationService", "modifyVolumes");
		boolean bCommit = true;
		NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
		NIConfigResult[] configResults = new NIConfigResult[modifyVolumes.length];
		
		// As in deleteVolumes, the first volume picks the helper, so the array must not be empty.
		NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(((NIVolumeID)modifyVolumes[0].getID()).getESS());
		if (helper == null) 
		{
			for (int i = 0; i < configResults.length; i++) 
			{
				configResults[i] = c.failConfig(modifyVolumes[i].getID(), -1099689979L);
			}
			iouEscrow.close(configResults);
			
			return new NIConfigResult[] {(NIConfigResult)iouEscrow.issueIou()};
		}
		// Constraint checks stay off from here until after the commit below.
		helper.setConstraints("SET CONSTRAINTS ALL DISABLED");
		HashMap lssMap = new HashMap();
		HashMap volMap = new HashMap();
		HashMap VolumeSetMap = new HashMap();
		List results = new ArrayList();
	
		NILSSImpl lss = null;		
		NIVolumeImpl volume = null;
		NIVolumeID volumeID = null;
		NILSSID lssID = null;
		NILSSVolumeSetImpl lssVolumeSet = null;
		NIVolumeImpl mVol = null;
		NIVolumeID mVolID = null;

			
		
		
		for (int i = 0; i < modifyVolumes.length; i++) {
				mVol = (NIVolumeImpl)modifyVolumes[i];
				mVolID = (NIVolumeID)mVol.getID();
				lssID = mVolID.getLSS();

				if (!lssMap.containsKey(lssID)) {
					results = helper.getLogicalSubsystemsByID(new NILSSID[] {lssID});
					if (results.size() == 0) {
						configResults[i] = (NIConfigCreatedResult)c.failConfig(mVolID,
								2L);
						continue;
					}
					lss = (NILSSImpl) results.get(0);
					lssVolumeSet = helper.getLSSVolumeSet(lssID);
					lssMap.put(lssID,lss);
					VolumeSetMap.put(lssID,lssVolumeSet);
					
				}
				
				if (VolumeSetMap.containsKey(lssID)) {
					lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
					if (!lssVolumeSet.containsVolume(mVolID)) {
						configResults[i] = (NIConfigCreatedResult)c.failConfig(mVolID,
								2L);	
						continue;
					}
					volume = lssVolumeSet.getVolume(mVolID);	
					volMap.put(mVolID, volume);
				}
				
				// Storing i lets the second pass find the caller's requested volume at the same
				// index.
				lssVolumeSet.addVolume(volume, i, false);
		}

		results.clear();

		Iterator iter_l = lssMap.keySet().iterator();
		while (iter_l.hasNext()) {
			lssID = (NILSSID) iter_l.next();
			lss = (NILSSImpl) lssMap.get(lssID);
			lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
			Iterator iter_v = lssVolumeSet.getNewVolumesIterator();
			while (iter_v.hasNext()) {
				volume = (NIVolumeImpl) iter_v.next();
				volumeID = (NIVolumeID) volume.getID();
				int index = lssVolumeSet.getVolumeIndex(volume);
				// The set holds the stored volume; the caller's version at the same index carries
				// the requested changes.
				mVol = (NIVolumeImpl) modifyVolumes[index];
				mVolID = (NIVolumeID) mVol.getID();
				// Failed entries stay in the set but are never replaced, so their stored version
				// is written back unchanged.
				if (configResults[index] != null) {
					continue;
				}
				// A different base volume has to be valid for the alias
				if (mVolID.getBaseVolumeNum() != volumeID.getBaseVolumeNum()) {
					// The new base volume must be in the same LSS group as the alias.
					if (mVol.getOriginalBaseVolumeID().getLSS().getLSSGroupID() != mVolID.getLSS().getLSSGroupID()) {
						configResults[index] = c.failConfig(mVolID, 2L);
						continue;
					}
					// Single-CU aliases need their base volume in the same LSS
					if (mVol.getVolumeType() instanceof NIVolumeTypeCKDSingleCuAlias
							&& mVol.getOriginalBaseVolumeID().getLSS() != mVolID.getLSS()) {
						configResults[index] = c.failConfig(mVolID, 2L);
						continue;
					}
					// Check whether the base volume exists
					if (((ArrayList) helper.getVolumesByID(new NIVolumeID[] {mVol.getOriginalBaseVolumeID()})).isEmpty()) {
						// A missing base volume gets its own failure code instead of 2.
						configResults[index] = c.failConfig(mVolID, -1101835245L);
						continue;
					}
				}
				configResults[index] = (NIConfigCreatedResult)c.handleConfig(mVolID, true);
				// Only volumes that passed every check get their stored version replaced before
				// the write below.
				lssVolumeSet.replaceVolume(mVol);
			}
		}
			
			
			
			
		bCommit = true;
		helper.beginXA();
		iter_l = VolumeSetMap.keySet().iterator();
		while (iter_l.hasNext()) {
			lssID = (NILSSID) iter_l.next();
			lssVolumeSet = (NILSSVolumeSetImpl) VolumeSetMap.get(lssID);
			helper.modifyLSSVolumeSet(lssID,lssVolumeSet);
		}

		bCommit = bCommit ? helper.commitXA() : helper.cancelXA();
		if (bCommit) {
			NIOlcEventProcessor.processEvents(alEventsHolder);
		}
		alEventsHolder.clear();
		
		helper.setConstraints("SET CONSTRAINTS ALL ENABLED");
		lssMap.clear();
		lssMap = null;
		VolumeSetMap.clear();
		VolumeSetMap = null;
		NIOlcLogger.exit("NIOlcLogicalConfigurationService", "modifyVolumes");
		iouEscrow.close(configResults);
		helper.release();
		return new NIConfigResult[]
		{(NIConfigResult)iouEscrow.issueIou()};
	}
	

	/**
	 * Creates one LSS in its own transaction. The commit happens only if _createLSS succeeds;
	 * otherwise the transaction is cancelled.
	 */
	public NIConfigCreatedResult createLogicalSubsystem(NILSS lss)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException
	{
		NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createLogicalSubsystem");
		
		boolean bCommit = true;
		NIEscrow iouEscrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);
		NILSSImpl newLSS= (NILSSImpl)lss;
		NILSSID lssID = (NILSSID)newLSS.getID();
		NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(lssID.getESS());
		if (helper == null) 
		{
			// This failConfig overload takes the escrow and returns the result directly.
			return (NIConfigCreatedResult)c.failConfig(lssID, iouEscrow,
					-1099689979L);
		}
		
		bCommit = true;
		helper.beginXA();
		// Non-short-circuit &, so _createLSS always runs.
		bCommit = bCommit & _createLSS(helper,newLSS);
		bCommit = bCommit ? helper.commitXA() : helper.cancelXA();
		if (bCommit) {
			NIOlcEventProcessor.processEvents(alEventsHolder);
		}
		alEventsHolder.clear();
		NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createLogicalSubsystem");
		helper.release();
		// The returned result follows the commit outcome, not just the _createLSS outcome.
		return (NIConfigCreatedResult) c.handleConfig(lssID, iouEscrow, bCommit);
	}

}
