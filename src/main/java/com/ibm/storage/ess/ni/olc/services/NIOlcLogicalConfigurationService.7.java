package com.ibm.storage.ess.ni.olc.services;

import com.ibm.storage.ess.ni.application.resource.NIAddressGroup;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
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
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.resource.NIAddressGroupImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NILSSVolumeSetImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class NIOlcLogicalConfigurationService implements NILogicalConfigurationService {
   private static final NIOlcCommon c = NIOlcCommon.c;

   private ArrayList alEventsHolder = new ArrayList();

   public NIConfigCreatedResult[] createAliasVolumes(NIVolume[] volumeObjects) throws NIUnavailableServerException, NIServerException, NIUnsupportedException, NIUnauthorizedServerException
   {
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createAliasVolumes");
      NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);
      // Every result slot is indexed like volumeObjects. Each new volume is stored with its index
      // i, so the second pass can write its result back to the same position.
      NIConfigCreatedResult[] ciresults = new NIConfigCreatedResult[volumeObjects.length];
      // The storage server is taken from the first volume, so the array must not be empty and all
      // volumes are handled as belonging to that server.
      NIESSID storageServerID = ((NIVolumeID)volumeObjects[0].getID()).getLSS().getESS();
      NIOlcDatabaseSchemaHelper helper = NIOlcCommon.getDatabaseHelper(storageServerID);
      // Without a database helper, every volume fails with the same code and the caller still
      // receives a single IOU.
      if (helper==null)
      {
         for(int i = 0; i < ciresults.length; i++) ciresults[i] = (NIConfigCreatedResult)c.failConfig(volumeObjects[i].getID(), -1099689979L);
         escrow.close(ciresults);
         return new NIConfigCreatedResult[] { (NIConfigCreatedResult)escrow.issueIou() };
      }
      // Constraints stay disabled while the maps are built and the transaction runs; they are
      // enabled again after commit.
      helper.setConstraints("SET CONSTRAINTS ALL DISABLED");

      // get the objects to be configured - either by querying DB or by creating LSSVolumeSets
      HashMap lssMap = new HashMap(), epMap = new HashMap(), agMap = new HashMap();
      HashMap volumeIDMap = new HashMap();
      HashMap volumeGroupMap = new HashMap();
      HashMap volumeGroupKeysMap = new HashMap();
      HashMap lssVolumeSetMap = new HashMap();
      HashMap baseVolumeMap = new HashMap();
      List volumeGroupArray = new ArrayList();
      ArrayList ompLssIDs = new ArrayList();
      NILSSImpl lssObj = null;
      NIAddressGroupID agID = null;
      Integer volumeGroupKey = null;
      NILSSVolumeSetImpl lssVolSet = null;
      NILSSID tmpOriginalBaseVolumeLSSID = null;
      NILSSID tmpTargetLSSID = null;
      NILSSID tmpLSSID = null;
      NIExtentPoolImpl epObj = null;
      NIAddressGroupImpl agObj = null;
      NIVolume baseVolumeObj = null;
      NIExtentPoolID epID = null;
      for(int i = 0; i < volumeObjects.length; i++)
      {
         NIVolumeImpl newVolObj = (NIVolumeImpl)volumeObjects[i];
         NIVolumeID newVolumeID = (NIVolumeID)newVolObj.getID();
         NIDataType dataTypeObj = newVolObj.getDataType();

         boolean isBlockDataType = dataTypeObj instanceof NIDataTypeBlock512 ||
                                   dataTypeObj instanceof NIDataTypeBlock520Protected ||
                                   dataTypeObj instanceof NIDataTypeBlock520Unprotected;
         // Volume group key: 20 for 512-byte block data, 30 for either 520-byte block type, 10 for
         // anything else. It selects both the volume group the alias joins and whether a missing
         // LSS may be created.
         volumeGroupKey = new Integer((isBlockDataType) ? dataTypeObj instanceof NIDataTypeBlock512 ? 20 : 30 : 10 );
         volumeGroupKeysMap.put(newVolumeID, volumeGroupKey);
         
         if (volumeGroupMap.containsKey(volumeGroupKey)==false)
         {
            // Each volume group is fetched at most once per key. The lookup is expected to return
            // at least one group.
            volumeGroupArray = helper.getVolumeGroupsByID(new NIVolumeGroupID[] { new NIVolumeGroupID(storageServerID, volumeGroupKey) } );
            volumeGroupMap.put(volumeGroupKey, volumeGroupArray.get(0));
         }

         // Both the alias's target LSS and its base volume's LSS are loaded, so the base volume
         // can be read from a cached volume set. The base LSS is added only when it differs, to
         // avoid a second visit.
         ompLssIDs.clear();
         tmpTargetLSSID = newVolumeID.getLSS();
         tmpOriginalBaseVolumeLSSID = newVolObj.getOriginalBaseVolumeID().getLSS();
         ompLssIDs.add(tmpTargetLSSID);
         if (tmpOriginalBaseVolumeLSSID.equals(tmpTargetLSSID)==false) ompLssIDs.add(tmpOriginalBaseVolumeLSSID);

         lssLoop: for(Iterator j = ompLssIDs.iterator(); j.hasNext();)
         {
            tmpLSSID = (NILSSID)j.next();
            // The LSS was loaded for an earlier volume, so the cached LSS and volume set are
            // reused without a query.
            if (lssMap.containsKey(tmpLSSID))
            {
               lssObj = (NILSSImpl)lssMap.get(tmpLSSID);
               lssVolSet = (NILSSVolumeSetImpl)lssVolumeSetMap.get(tmpLSSID);
               continue lssLoop;
            }
            
            volumeGroupArray = helper.getLogicalSubsystemsByID(new NILSSID[] { tmpLSSID });
            if (volumeGroupArray.size()==0)
            {
               // Breaking out of this block means LSS creation failed; the volume then gets the
               // failure code after the block instead.
               lssAtLSSIDLookup: {

               // no LSS with this ID yet: create one, but only for block data volume groups (20/30)
               if (volumeGroupKey.intValue()==20 || volumeGroupKey.intValue()==30)
               {
                  lssObj = (NILSSImpl)NIResourceFactory.newLSS(storageServerID, tmpLSSID.getLSSNumber(), 0, NIDeviceTypeFB.Option, NICKDBaseCUType3990Model6.Option);
                  if (_createLSS(helper, lssObj)==false)
                  {
                     break lssAtLSSIDLookup;
                  }
                  lssVolSet = new NILSSVolumeSetImpl();
                  lssMap.put(tmpLSSID, lssObj);
                  lssVolumeSetMap.put(tmpLSSID, lssVolSet);
                  agID = lssObj.getAddressGroupID();
                  if (agMap.containsKey(agID)==false)
                  {
                     volumeGroupArray = helper.getAddressGroupsByID(new NIAddressGroupID[] { agID });
                     if (volumeGroupArray.size()==0)
                     {
                        ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
                        continue lssLoop;
                     }
                     agMap.put(agID, volumeGroupArray.get(0));
                  }
               }
               else ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1101769471L);
               continue lssLoop;
               }
               ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1101769448L);
            }
            else
            {
               lssObj = (NILSSImpl)volumeGroupArray.get(0);
               lssVolSet = helper.getLSSVolumeSet(tmpLSSID);
               lssMap.put(tmpLSSID, lssObj);
               lssVolumeSetMap.put(tmpLSSID, lssVolSet);
               agID = lssObj.getAddressGroupID();
               if (agMap.containsKey(agID)==false)
               {
                  volumeGroupArray = helper.getAddressGroupsByID(new NIAddressGroupID[] { agID });
                  if (volumeGroupArray.size()==0)
                  {
                     ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
                     continue lssLoop;
                  }
                  agMap.put(agID, volumeGroupArray.get(0));
               }
            }
         }

         // A volume ID already present in its target LSS is marked here, so the second pass
         // rejects it as a duplicate.
         if (lssVolumeSetMap.containsKey(tmpTargetLSSID) && ((NILSSVolumeSetImpl)lssVolumeSetMap.get(tmpTargetLSSID)).containsVolume(newVolumeID)) volumeIDMap.put(newVolumeID, "");

         NIVolumeID baseVolumeID = newVolObj.getOriginalBaseVolumeID();
         // A base volume is looked up once; its LSS must already be in the map from the loop
         // above, or the alias fails.
         if (baseVolumeMap.containsKey(baseVolumeID)==false)
         {
            if (lssMap.containsKey(baseVolumeID.getLSS())==false)
            {
               ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
               continue;
            }
            baseVolumeMap.put(baseVolumeID, (baseVolumeObj=((NILSSVolumeSetImpl)lssVolumeSetMap.get(baseVolumeID.getLSS())).getVolume(baseVolumeID)));

            // The base volume's extent pool is loaded once, so its volume count can be raised per
            // alias.
            if (epMap.containsKey(epID= baseVolumeObj.getExtentPool())==false)
            {
               volumeGroupArray = helper.getExtentPoolsByID(new NIExtentPoolID[] { epID });
               if (volumeGroupArray.size()==0)
               {
                  ciresults[i] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
                  continue;
               }
               epMap.put(epID, volumeGroupArray.get(0));
            }
         }
         lssVolSet.addVolume(newVolObj, i,true);
      }
      volumeGroupArray.clear();
      lssObj = null;
      lssVolSet = null;

      for(Iterator j = lssMap.keySet().iterator(); j.hasNext();)
      {
         tmpLSSID = (NILSSID)j.next();
         lssObj = (NILSSImpl)lssMap.get(tmpLSSID);
         lssVolSet = (NILSSVolumeSetImpl)lssVolumeSetMap.get(tmpLSSID);
         for(Iterator k = lssVolSet.getNewVolumesIterator(); k.hasNext();)
         {
            NIVolumeImpl volObj = (NIVolumeImpl)k.next();
            NIVolumeID newVolumeID = (NIVolumeID)volObj.getID();
            int newVolIndex = lssVolSet.getVolumeIndex(volObj);
            baseVolumeObj = ((NILSSVolumeSetImpl)lssVolumeSetMap.get(volObj.getOriginalBaseVolumeID().getLSS())).getVolume(volObj.getOriginalBaseVolumeID());
            // A volume that already failed in the first pass still sits in the set; it is only
            // removed here, not configured.
            if (ciresults[newVolIndex] != null) { lssVolSet.removeVolume(volObj); continue; }

            if (baseVolumeObj==null)
            {
               lssVolSet.removeVolume(volObj);
               ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
               continue;
            }
            else
            {
               if (volumeIDMap.containsKey(newVolumeID))
               {
                  ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1102032636L);
                  lssVolSet.removeVolume(volObj);
                  continue;
               }
               // An alias must be in the same LSS group as its base volume.
               if (newVolumeID.getLSS().getLSSGroupID()!=((NIVolumeID)baseVolumeObj.getID()).getLSS().getLSSGroupID())
               {
                  ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1099689967L);
                  lssVolSet.removeVolume(volObj);
                  continue;
               }
               // An LSS holds at most 256 configured devices. The count is increased for each
               // alias accepted below, so the limit also applies within this batch.
               if (lssObj.getConfiguredDevices()>=256)
               {
                  ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, -1099689967L);
                  lssVolSet.removeVolume(volObj);
                  continue;
               }
               if (volObj.getVolumeType() instanceof NIVolumeTypeCKDCrossCUAlias && newVolumeID.getLSS().getLSSNumber()!=((NIVolumeID)baseVolumeObj.getID()).getLSS().getLSSNumber())
               {
                  // a cross-CU alias is rejected when its LSS number differs from the base volume's
                  ciresults[newVolIndex] = (NIConfigCreatedResult)c.failConfig(newVolumeID, 2L);
                  lssVolSet.removeVolume(volObj);
                  continue;
               }

               // The alias starts with all states zero and the base volume's capacity. Its own
               // data type and extent pool are cleared, while the base volume's extent pool is
               // counted below.
               volObj.setAccessState(0);
               volObj.setConfigState(0);
               volObj.setDataState(0);
               volObj.setCapacity(baseVolumeObj.getCapacity());
               volObj.setDataType(null);
               volObj.setExtentPool(null);
            }

            ((NIVolumeGroupImpl)volumeGroupMap.get((Integer)volumeGroupKeysMap.get(newVolumeID))).getVolumeGroupList().add(newVolumeID);

            epObj = (NIExtentPoolImpl)epMap.get(baseVolumeObj.getExtentPool());
            epObj.setNumVolumes(epObj.getNumVolumes() + 1);

            agObj = (NIAddressGroupImpl)agMap.get(lssObj.getAddressGroupID());
            agObj.setNumConfiguredVolumes(agObj.getNumConfiguredVolumes() + 1);

            lssObj.setConfiguredDevices(lssObj.getConfiguredDevices() + 1);
            // Recording the ID also rejects a later alias with the same ID in this request.
            volumeIDMap.put(newVolumeID, "");

            ciresults[newVolIndex] = (NIConfigCreatedResult)c.handleConfig(newVolumeID, true);
         }
         // An FB LSS with no volumes left in its set is deleted, including one created in the
         // first pass whose volumes all failed. Its deletion event is queued and it is dropped
         // from both maps, so the transaction below does not write it back.
         if (lssVolSet.isEmpty() && lssObj.getDeviceType() instanceof NIDeviceTypeFB && helper.deleteLSS(lssObj))
         {
            alEventsHolder.add(new NILSSDeletedEventImpl(lssObj));
            j.remove();
            lssVolumeSetMap.remove(tmpLSSID);
         }
      }

      // LSS, volume set, extent pool, address group and volume group updates go into one
      // transaction. Events are published only when commit reports success.
      helper.beginXA();

      boolean beginXASuccessful = true;
      for(Iterator i = lssMap.values().iterator(); i.hasNext();) helper.modifyLSS((NILSS)i.next());
      for(Iterator i = lssVolumeSetMap.keySet().iterator(); i.hasNext();)
      {
         NILSSID lID = (NILSSID)i.next();
         helper.modifyLSSVolumeSet(lID, (NILSSVolumeSetImpl)lssVolumeSetMap.get(lID));
      }
      for(Iterator i = epMap.values().iterator(); i.hasNext();) helper.modifyExtentPool((NIExtentPool)i.next());
      for(Iterator i = agMap.values().iterator(); i.hasNext();) helper.modifyAddressGroup((NIAddressGroup)i.next());
      for(Iterator i = volumeGroupMap.values().iterator(); i.hasNext();) helper.modifyVolumeGroup((NIVolumeGroup)i.next());

      if (beginXASuccessful & (beginXASuccessful? helper.commitXA() : helper.cancelXA()))
      {
         NIOlcEventProcessor.processEvents(alEventsHolder);
      }
      // The event list is an instance field, so it is emptied whatever the outcome, keeping events
      // from carrying into a later call.
      alEventsHolder.clear();
      helper.setConstraints("SET CONSTRAINTS ALL ENABLED");

      lssMap.clear();
      lssMap = null;
      lssObj = null;
      lssVolumeSetMap.clear();
      lssVolumeSetMap = null;
      epMap.clear();
      epMap = null;

      agMap.clear();
      agMap = null;
      volumeGroupMap.clear();
      volumeGroupMap = null;

      // The caller gets one IOU wrapping the whole per-volume result array, not the array itself.
      escrow.close(ciresults);
      NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createAliasVolumes");

      helper.release();
      return new NIConfigCreatedResult[] { (NIConfigCreatedResult)escrow.issueIou() };
   }

}
