package com.ibm.storage.ess.ni.olc.services;

import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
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
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcEventProcessor;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.resource.NIAddressGroupImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NILSSVolumeSetImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Logical configuration service that batches volume creation into one database transaction and
 * returns results through an escrow IOU.
 */
public final class NIOlcLogicalConfigurationService
      implements NILogicalConfigurationService
{
   private static final NIOlcCommon c = NIOlcCommon.c;

   //We aggregate all the events that were generated as a result of the access
   //method executing in this node. The events themselves will be
   //processed only if they were fully successful.

   private ArrayList alEventsHolder = new ArrayList();

   /**
    * Works in two passes. The first pass looks up and caches the LSS, extent pool, address group,
    * volume group and rank for every volume. The second pass validates each volume, assigns its
    * extents and updates counters in memory. Everything is then written inside one XA transaction.
    * Results keep the caller's order, but the caller gets a single IOU rather than the per-volume
    * array.
    */
   public NIConfigCreatedResult[] createVolumes(NIVolume[] volumeArray)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createVolumes");

      NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);
      NIConfigCreatedResult[] resultArray = new NIConfigCreatedResult[volumeArray.length];
      // The ESS of the first volume is used for the whole batch. An empty array fails here with
      // ArrayIndexOutOfBoundsException before any database work.
      NIESSID essid = volumeArray[0].getExtentPool().getESS();

      NIOlcDatabaseSchemaHelper dbHelper = NIOlcCommon.getDatabaseHelper(essid);
      // Without a database helper, every volume fails with the same code. The escrow is still
      // closed and issued, so the caller gets an IOU.
      if (dbHelper == null)
      {
         for (int i=0; i < resultArray.length; i++)
         {
            resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeArray[i].getID(), -1099689979L);
         }

         escrow.close(resultArray);
         return new NIConfigCreatedResult[] {(NIConfigCreatedResult)escrow.issueIou()};
      }

      // Initially we disable the referential integrity constraint.
      // This should be re-enabled after all dml statements are executed.
      dbHelper.setConstraints("SET CONSTRAINTS ALL DISABLED");

      Map lssMap = new HashMap();
      Map extentPoolMap = new HashMap();
      Map addressGroupMap = new HashMap();
      Map completedVolumeMap = new HashMap();
      Map volumeGroupMap = new HashMap();
      Map volumeVolumeGroupIDMap = new HashMap();
      Map rankMap = new HashMap();
      Map volumeSetMap = new HashMap();

      List list = new ArrayList();

      NILSSImpl lss = null;
      NILSSVolumeSetImpl volumeSet = null;
      NIVolumeGroupImpl volumeGroup = null;
      NIAddressGroupID addressGroupID = null;
      NIAddressGroupImpl addressGroup = null;
      NIExtentPoolImpl extentPool = null;
      // Track extent pool usage to assign new volumes to extents.
      List rankList = null;
      NIDataType dataType = null;
      // Declare backups of resource objects.
      NIVolumeGroupImpl volumeGroup1 = null; 
      NILSSImpl lss1 = null;
      NIRankImpl rank = null;
      NIAddressGroupImpl addressGroup1 = null;
      NIExtentPoolImpl extentPool1 = null;

      for (int i=0; i < volumeArray.length; i++)
      {
      	  NIVolumeImpl volume = (NIVolumeImpl)volumeArray[i];
          NIVolumeID volumeid = (NIVolumeID)volume.getID();
          dataType = volume.getDataType();
          NILSSID lssID = volumeid.getLSS();
          boolean isFB = false;
          // 10 is used for any data type other than the three block types. 20 is for Block512 and
          // 30 for the 520-byte types. The value also serves as the volume group ID and map key.
          Integer volumeType = new Integer(10);
          
          // We are making the assumption that the volume list will be homogenous.
          // That is: volume of the same or different capacites etc. but of the same
          // architecty (CKD vs FB).    
            
          if (dataType instanceof NIDataTypeBlock512 || 
        	  dataType instanceof NIDataTypeBlock520Protected || 
        	  dataType instanceof NIDataTypeBlock520Unprotected)
          {
          	 isFB = true;
             if (dataType instanceof NIDataTypeBlock512)
          	    volumeType = new Integer(20);
          	 else
          	 	volumeType = new Integer(30);
          }
          
          // Depending on whether we are a FB or CKD this may be set to FB or CKD.
          // For now, we default to CKD.              	
          volumeVolumeGroupIDMap.put(volumeid, volumeType); 
          
          // The volume group is looked up once per volume type. The lookup is expected to return
          // at least one group.
          if (volumeGroupMap.containsKey(volumeType) == false)
          {
             list = dbHelper.getVolumeGroupsByID(new NIVolumeGroupID[] {new NIVolumeGroupID(essid, volumeType)});
             volumeGroupMap.put(volumeType, list.get(0));
          }

          if (lssMap.containsKey(lssID))
          {
             lss = (NILSSImpl)lssMap.get(lssID);
             volumeSet = (NILSSVolumeSetImpl)volumeSetMap.get(lssID);
          }
          else
          {
             list = dbHelper.getLogicalSubsystemsByID(new NILSSID[] {lssID});
             // An LSS missing from the database is created only for block types (20 or 30). A CKD
             // volume whose LSS does not exist fails.
             if (list.size() != 0)
             {
                // LSS already exists.
                lss = (NILSSImpl)list.get(0);
                volumeSet = dbHelper.getLSSVolumeSet(lssID);
                lssMap.put(lssID, lss);
                volumeSetMap.put(lssID, volumeSet);

                addressGroupID = lss.getAddressGroupID();
                if (addressGroupMap.containsKey(addressGroupID) == false)
                {
                   list = dbHelper.getAddressGroupsByID(new NIAddressGroupID[] {addressGroupID});
                   if (list.size() != 0)
                      addressGroupMap.put(addressGroupID, list.get(0));
                   else
                      resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, 2L);
                }
             }
             else if (volumeType.intValue() == 20 || volumeType.intValue() == 30)
             {
                // We must create a new LSS.
                lss = (NILSSImpl)NIResourceFactory.newLSS(essid, lssID.getLSSNumber(), 0, NIDeviceTypeFB.Option, NICKDBaseCUType3990Model6.Option);
                if (_createLSS(dbHelper, lss))
                {
                   volumeSet = new NILSSVolumeSetImpl();
                   lssMap.put(lssID, lss);
                   volumeSetMap.put(lssID, volumeSet);

                   addressGroupID = lss.getAddressGroupID();
                   if (addressGroupMap.containsKey(addressGroupID) == false)
                   {
                      list = dbHelper.getAddressGroupsByID(new NIAddressGroupID[] {addressGroupID});
                      if (list.size() != 0)
                         addressGroupMap.put(addressGroupID, list.get(0));
                      else
                         resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, 2L);
                   }
                }
                else
                   resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101769448L);
             }
             else
                resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101769471L);
          }

          NIExtentPoolID extentPoolID = volume.getExtentPool();
          if (extentPoolMap.containsKey(extentPoolID) == false)
          {
             list = dbHelper.getExtentPoolsByID(new NIExtentPoolID[] {extentPoolID});
             if (list.size() == 0)
                resultArray[i] = (NIConfigCreatedResult)c.failConfig(volumeid, 2L);
             else
             {
                extentPoolMap.put(extentPoolID, list.get(0));

                list = dbHelper.getRanksByExtentPool(extentPoolID);
                Iterator iter = list.iterator();
                while (iter.hasNext())
                {   
                    rank = (NIRankImpl)iter.next(); 
                    rankMap.put((NIRankID)rank.getID(), rank);
                }
             }
          }

          // A volume already present in its LSS's stored volume set is marked completed, so the
          // second pass fails it as a duplicate.
          if (volumeSetMap.containsKey(lssID) && ((NILSSVolumeSetImpl)volumeSetMap.get(lssID)).getVolumes().contains(volume))
             completedVolumeMap.put(volumeid, "");

          // No volume set exists yet when the first volume's LSS could not be found or created.
          if (volumeSet != null)
             volumeSet.addVolume(volume, i, true);
      }

      // The pool, LSS and group objects from earlier lookups are already held in the maps, so
      // clearing the last lookup list does not affect them.
      list.clear();
      list = null;

      Iterator iterator = lssMap.keySet().iterator();
      while (iterator.hasNext())
      {
         NILSSID lssid = (NILSSID)iterator.next();
         lss = (NILSSImpl)lssMap.get(lssid);
         
         // Backup of the LSS.
         lss1 = (NILSSImpl)lss.clone(); 
         volumeSet = (NILSSVolumeSetImpl)volumeSetMap.get(lssid);

         Iterator iterator2 = volumeSet.getNewVolumesIterator();
         while (iterator2.hasNext())
         {
            NIVolumeImpl volume = (NIVolumeImpl)iterator2.next();
            NIVolumeID volumeid = (NIVolumeID)volume.getID();

            // This is the position i passed to addVolume in the first pass, so the result lands in
            // the caller's slot.
            int index = volumeSet.getVolumeIndex(volume);

            // A non-null slot means the first pass already failed this volume, for a missing
            // address group, extent pool or LSS.
            if (resultArray[index] != null)
            {
                // We already failed this volume (possible-- single volume specified twice).
            	volumeSet.removeVolume(volume);
                continue;
            }

            // Look up the resources and make backups of each.
            extentPool = (NIExtentPoolImpl)extentPoolMap.get(volume.getExtentPool());
            extentPool1 = (NIExtentPoolImpl)extentPool.clone();
            volumeGroup = (NIVolumeGroupImpl)volumeGroupMap.get((Integer)volumeVolumeGroupIDMap.get(volumeid));
            volumeGroup1 = (NIVolumeGroupImpl)volumeGroup.clone();
            addressGroup = (NIAddressGroupImpl)addressGroupMap.get(lss.getAddressGroupID());
            addressGroup1 = (NIAddressGroupImpl)addressGroup.clone();

            if (completedVolumeMap.containsKey(volumeid))
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1102032636L);
               volumeSet.removeVolume(volume); 
               continue;
            }

            // An LSS holds at most 256 devices. The count includes volumes added earlier in this
            // batch, since it is incremented below.
            if (lss.getConfiguredDevices() >= 256)
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1099689967L);
               volumeSet.removeVolume(volume);
               continue;
            }

            // The address group's device type must belong to the same family (FB or CKD) as the
            // volume's data type.
            if (!((addressGroup.getDeviceType() instanceof NIDeviceTypeFB && (dataType instanceof NIDataTypeBlock512 || dataType instanceof NIDataTypeBlock520Protected || dataType instanceof NIDataTypeBlock520Unprotected)) || (addressGroup.getDeviceType() instanceof NIDeviceTypeCKD && (dataType instanceof NIDataType3380 || dataType instanceof NIDataType3390))))
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101835256L);
               volumeSet.removeVolume(volume);
               continue;
            }

            // The extent pool's extent type must belong to the same family as the volume's data
            // type.
            if (!((extentPool.getExtentType() instanceof NIExtentTypeFB && (dataType instanceof NIDataTypeBlock512 || dataType instanceof NIDataTypeBlock520Protected || dataType instanceof NIDataTypeBlock520Unprotected)) || (extentPool.getExtentType() instanceof NIExtentTypeCKD && (dataType instanceof NIDataType3380 || dataType instanceof NIDataType3390))))
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101835259L);
               volumeSet.removeVolume(volume);  
               continue;
            }

            // The pool's rank group must match the LSS group.
            if (extentPool.getRankGroup() != ((NILSSID)lss.getID()).getLSSGroupID())
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101835260L);
               volumeSet.removeVolume(volume);  
               continue;
            }

            long requestedCapacity = volume.getCapacity();
            // Recomputed for every volume because earlier volumes in this batch have already
            // raised the used-extent counts in rankMap.
            int availableExtents = _getAvailableExtents(extentPool, rankMap);
            // Stays 0 when the address group is neither FB nor CKD, and then no ranks are
            // assigned.
            int numExtentsNeeded = 0; 
                         
            // For now we either have an FB data type volume + FB device or
            // a CKD volume + CKD device.
            if (addressGroup.getDeviceType() instanceof NIDeviceTypeFB)
               numExtentsNeeded = _blocksToExtents(requestedCapacity);
            else if (addressGroup.getDeviceType() instanceof NIDeviceTypeCKD)
               numExtentsNeeded = _cylindersToExtents(requestedCapacity);

            if (availableExtents < numExtentsNeeded)
            {
               resultArray[index] = (NIConfigCreatedResult)c.failConfig(volumeid, -1101839271L);
               volumeSet.removeVolume(volume); 
               continue;
            }

            volume.setAddressGroup(lss.getAddressGroupID());
            volume.setCapacity(requestedCapacity);
            volume.setAccessState(0);
            volume.setConfigState(0);
            volume.setDataState(0);
            volumeGroup.getVolumeGroupList().add(volumeid); 

            // Assign to ranks. We work under a simple algorithm: start at rank 0 and assign to each rank in succession
            // skipping full ranks. We have numExtentsNeeded so keep going until zero (by decrementing)
            // the extentsNeeded counter.
            int extentsNeeded = numExtentsNeeded;
            int index2 = 0; 
            rankList = _getRanksInExtentPool((NIExtentPoolID)extentPool.getID(), rankMap); 

            // Round-robin fill starting at rank 0, skipping full ranks. Example: the ranks have 5,
            // 0 and 10 free extents and 12 are needed. Rank 0 gives 5, rank 1 is skipped, rank 2
            // gives 7. The loop ends because availableExtents was checked against numExtentsNeeded
            // above.
            while (extentsNeeded > 0)
            {
               NIRankImpl rank2 = ((NIRankImpl)rankList.get(index2));
               rank = (NIRankImpl)rank2.clone();
               long rankFreeExtents = rank2.getNumExtents() - rank2.getNumUsedExtents();        

               if (rankFreeExtents > 0)
               {
                  long extsToAssign = (rankFreeExtents > extentsNeeded) ? extentsNeeded : rankFreeExtents;
                  extentsNeeded -= extsToAssign; 
                  rank2.setNumUsedExtents(rank2.getNumUsedExtents() + extsToAssign);
                  // The int cast cannot overflow, since extsToAssign never exceeds extentsNeeded,
                  // which is an int.
                  rank2.getVolumeMap().put(volumeid, new Integer((int)extsToAssign));
               }

               index2++;
               index2 %= rankList.size();
            }

            // Increment the count of volumes in the extent pool.
            extentPool.setNumVolumes(extentPool.getNumVolumes() + 1); 

            lss.setConfiguredDevices(lss.getConfiguredDevices() + 1); 
            addressGroup.setNumConfiguredVolumes(addressGroup.getNumConfiguredVolumes() + 1); 
            // Marking it completed makes any later occurrence of the same volume ID in this batch
            // fail.
            completedVolumeMap.put(volumeid, "");

            resultArray[index] = (NIConfigCreatedResult)c.handleConfig(volumeid, true);
         }

         // The set is empty when every volume for this LSS was removed above. Only an FB LSS is
         // deleted. If deleteLSS returns false, the LSS stays in both maps and is saved below.
         if (volumeSet.isEmpty())
         {
            // Once inside this nested loop, it may have been found that the lss has no volumes left
            // (duplicate volume). In this case, delete it but only if it is FB.
            if (lss.getDeviceType() instanceof NIDeviceTypeFB)
            {
               if (dbHelper.deleteLSS(lss)) 
               {
                  NILSSDeletedEventImpl lssdev = new NILSSDeletedEventImpl(lss);
                  alEventsHolder.add(lssdev);
                  
                  // This is SAFE since we are using an iterator remove.
                  iterator.remove();
                  // Dropping it here keeps the volume-set save loop from writing a set for a
                  // deleted LSS.
                  volumeSetMap.remove(lssid);
               }
            }      
         }
      }

      // The writes below follow no dependency order between LSS, pool, group and rank rows. They
      // rely on constraints being disabled until after the commit.
      dbHelper.beginXA();

      boolean allSuccessfullySaved = true;
      
      Iterator iter = lssMap.values().iterator();
      while (iter.hasNext())
      {
         lss = (NILSSImpl)iter.next();
         dbHelper.modifyLSS(lss);
      }

      //Also need to update the volume sets for the respective lss objects
      Iterator lssIDIter = volumeSetMap.keySet().iterator();
      // LSSs deleted above are already gone from volumeSetMap, so only surviving sets are written.
      while (lssIDIter.hasNext())
      {
         NILSSID lssid = (NILSSID)lssIDIter.next();
         volumeSet = (NILSSVolumeSetImpl)volumeSetMap.get(lssid);
         dbHelper.modifyLSSVolumeSet(lssid, volumeSet);
      }

      iter = extentPoolMap.values().iterator();
      while (iter.hasNext())
      {
         extentPool = (NIExtentPoolImpl)iter.next();
         dbHelper.modifyExtentPool(extentPool);
      }

      iter = addressGroupMap.values().iterator();
      while (iter.hasNext())
      {
         addressGroup = (NIAddressGroupImpl)iter.next();
         dbHelper.modifyAddressGroup(addressGroup);
      }

      iter = volumeGroupMap.values().iterator();
      while (iter.hasNext())
      {
         volumeGroup = (NIVolumeGroupImpl)iter.next();
         dbHelper.modifyVolumeGroup(volumeGroup);
      }

      iter = rankMap.values().iterator();
      while (iter.hasNext())
      {
         rank = (NIRankImpl)iter.next();
         dbHelper.modifyRank(rank);
      }
      
      // allSuccessfullySaved is still true here, so commitXA is always the call made, and the flag
      // ends up as its result.
      allSuccessfullySaved &= allSuccessfullySaved ? dbHelper.commitXA() : dbHelper.cancelXA();

      // Queued LSS-deleted events go out only when the commit succeeded. The list is cleared
      // either way, because it is an instance field reused by the next call.
      if (allSuccessfullySaved)
         NIOlcEventProcessor.processEvents(alEventsHolder);

      alEventsHolder.clear();

      // Now we re-enable the integrity constraint. All dml before this
      // should not be subject to the referential integrity constraint.
      dbHelper.setConstraints("SET CONSTRAINTS ALL ENABLED");

      lssMap.clear();
      lssMap = null;

      volumeSetMap.clear();
      volumeSetMap = null;

      extentPoolMap.clear();
      extentPoolMap = null;

      addressGroupMap.clear();
      addressGroupMap = null;

      volumeGroupMap.clear();
      volumeGroupMap = null;

      rankMap.clear();
      rankMap = null;

      NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createVolumes");
      escrow.close(resultArray);
      // Released only after the escrow is closed, on the path that used the helper.
      dbHelper.release();
      return new NIConfigCreatedResult[] {(NIConfigCreatedResult)escrow.issueIou()};
   }

}
