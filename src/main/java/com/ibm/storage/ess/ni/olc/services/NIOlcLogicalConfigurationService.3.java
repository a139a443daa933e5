package com.ibm.storage.ess.ni.olc.services;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;

/**
 * Read-only logical configuration queries answered from the database helper of the target ESS.
 * Each query follows one pattern. It takes an escrow for the result and looks up the helper for
 * the ESS. If no helper is available it reports a failure through the escrow; otherwise it runs
 * the query, releases the helper and wraps the rows with handleQuery.
 */
public final class NIOlcLogicalConfigurationService implements NILogicalConfigurationService
{
   /**
    * Shared NIOlcCommon instance used for handleQuery and handleFailedQuery; getDatabaseHelper is
    * called statically on the class instead.
    */
   private static final NIOlcCommon c = NIOlcCommon.c;

   public NIConfigQueryResult getArraySites(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getArraySites");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
      
      // The escrow is created before the helper lookup so that the no-helper branch still has
      // something to return the failure through.
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      // A null helper means no database is available for this ESS. The caller gets a failed result
      // rather than an exception, carrying the same code that every query in this class uses.
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         // The cast requires the helper to return an ArrayList at runtime; any other List type
         // would raise ClassCastException here.
         ArrayList arrayList = (ArrayList) helper.getArraySitesByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getArraySites");
         // The helper is released once the rows are in hand and before they are wrapped, so it is
         // not held while the result is built.
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;
      
   }
   
   
   
   public NIConfigQueryResult getArraySites(NIArraySiteID[] arraySiteIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getArraySites");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
      
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      // Only the first ID's ESS selects the helper, so every ID in the array is expected to belong
      // to that ESS. Index 0 is read without a check, so the array must be non-null and hold at
      // least one element.
      helper = NIOlcCommon.getDatabaseHelper(arraySiteIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getArraySitesByID(arraySiteIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getArraySites");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;

      
   }
   
   
   
   public NIConfigQueryResult getArrays(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getArrays");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
      
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getArraysByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getArrays");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;
      
   }
   
   
   
   public NIConfigQueryResult getArrays(NIArrayID[] arrayIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getArrays");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
  
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      // As in getArraySites(NIArraySiteID[]), the first ID decides the ESS and the array must hold
      // at least one element.
      helper = NIOlcCommon.getDatabaseHelper(arrayIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getArraysByID(arrayIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getArrays");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;      
     
   }
   
   
   
   public NIConfigQueryResult getRanks(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getRanks");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
     
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getRanksByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getRanks");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;     
      
   }
   
   
   
   public NIConfigQueryResult getRanks(NIRankID[] rankIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getRanks");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      // The first rank ID decides which ESS database is queried; the array must hold at least one
      // element.
      helper = NIOlcCommon.getDatabaseHelper(rankIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getRanksByID(rankIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getRanks");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }
   
      return result;     
  }
   
   
   
   public NIConfigQueryResult getExtentPools(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {

      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getExtentPools");

      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getExtentPoolsByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getExtentPools");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }

      return result;     
      
   }
   
   
   
   public NIConfigQueryResult getExtentPools(NIExtentPoolID[] extentPoolIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getExtentPools");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;      
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      // The first extent pool ID decides which ESS database is queried; the array must hold at
      // least one element.
      helper = NIOlcCommon.getDatabaseHelper(extentPoolIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getExtentPoolsByID(extentPoolIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getExtentPools");
         helper.release();
         result = c.handleQuery(arrayList, escrow);    
      }
   
      return result;  
      
  }
   
   
   
   public NIConfigQueryResult getVolumes(NIESSID essID)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumes");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;      
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getVolumesByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumes");
         helper.release();
         result = c.handleQuery(arrayList, escrow);           
      }
  
      return result;     
      
   }
   
   
   
   public NIConfigQueryResult getVolumes(NIESSID essID, NIDeviceType deviceType)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {

      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumes");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;
    
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         // Filtering by device type is done by the helper query, not in this class.
         ArrayList arrayList = (ArrayList) helper.getVolumesByESSDevice(essID,deviceType);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumes");
         helper.release();
         result = c.handleQuery(arrayList, escrow);     
      }

      return result;  
      
   }
   
   
   
   public NIConfigQueryResult getVolumes(NILSSID lssID)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumes");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      // The ESS is taken from the LSS ID, so only that ESS's helper is consulted.
      helper = NIOlcCommon.getDatabaseHelper(lssID.getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getVolumesByLSS(lssID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumes");
         helper.release();
         result = c.handleQuery(arrayList, escrow);      
      }
   
      return result;  
     
   }
   
   
   
   public NIConfigQueryResult getVolumes(NILSSID lssID, NIDeviceType deviceType)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      // The device type is not used, so this returns every volume of the LSS, the same result as
      // getVolumes(lssID). Entry and exit logging and helper handling all happen inside that call.
      NIConfigQueryResult result = null;
  
      // deviceType should not matter
      result = getVolumes(lssID);

      return result;
   }
   
   
   
   public NIConfigQueryResult getVolumes(NIVolumeID[] volumeIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getVolumes");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      ArrayList arrayList = null;
      
      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      // A null or empty array yields an empty successful result without looking up a helper. The
      // other ID-array queries here read index 0 directly instead.
      if (volumeIDs == null || volumeIDs.length == 0)
      {
         arrayList = new ArrayList(0);
      }
      else
      {         
         // A volume ID reaches its ESS through its LSS; only the first volume's ESS selects the
         // helper.
         helper = NIOlcCommon.getDatabaseHelper(volumeIDs[0].getLSS().getESS());
         if (helper == null)
         {
            // This return bypasses the exit log and the handleQuery call below.
            return c.handleFailedQuery(-1099689979L, escrow);
         }
         else
         {
            arrayList = (ArrayList) helper.getVolumesByID(volumeIDs);           
            helper.release();
         }
      }
      
      // Both the empty-array path and the successful query reach this point, so both are logged
      // and wrapped the same way.
      NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getVolumes");
      result = c.handleQuery(arrayList, escrow);  
      
      return result;   
   
   }
   
   
   
   public NIConfigQueryResult getLogicalSubsystems(NIESSID essID)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;      
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getLogicalSubsystemsByESS(essID);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
         helper.release();
         result = c.handleQuery(arrayList, escrow);      
      }

      return result;
      
   }
   
   
   
   public NIConfigQueryResult getLogicalSubsystems(NIESSID essID,
                                                  NIDeviceType deviceType)
      throws NIUnavailableServerException,
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;    

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      helper = NIOlcCommon.getDatabaseHelper(essID);
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         // Filtering by device type is done by the helper query, not in this class.
         ArrayList arrayList = 
                          (ArrayList) helper.getLogicalSubsystemsByESSDevice(essID,deviceType);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
         helper.release();
         result = c.handleQuery(arrayList, escrow);
      }

      return result;     
      
   } 
   
   
   
   public NIConfigQueryResult getLogicalSubsystems(NILSSID[] lssIDs)
      throws NIUnavailableServerException, 
             NIServerException,
             NIUnsupportedException,
             NIUnauthorizedServerException
   {
   
      NIOlcLogger.enter("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
      
      NIConfigQueryResult result = null;
      NIEscrow escrow;
      NIOlcDatabaseSchemaHelper helper;

      escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
      // The first LSS ID decides which ESS database is queried; the array must hold at least one
      // element.
      helper = NIOlcCommon.getDatabaseHelper(lssIDs[0].getESS());
      if (helper == null)
      {
         result = c.handleFailedQuery(-1099689979L, escrow);
      }
      else
      {
         ArrayList arrayList = (ArrayList) helper.getLogicalSubsystemsByID(lssIDs);
         NIOlcLogger.exit("NIOlcLogicalConfigurationService", "getLogicalSubsystems");
         helper.release();
         result = c.handleQuery(arrayList, escrow);      
      }
   
      return result; 
      
   }

}
