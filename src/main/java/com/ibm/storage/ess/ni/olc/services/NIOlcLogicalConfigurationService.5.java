package com.ibm.storage.ess.ni.olc.services;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.event.extensions.NIArrayChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIExtentPoolChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIExtentPoolCreatedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIExtentPoolDeletedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIRankChangedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIRankDeletedEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcEventProcessor;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.results.NIConfigResultImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.List;

public final class NIOlcLogicalConfigurationService implements
                                                   NILogicalConfigurationService
{
  private static final NIOlcCommon c = NIOlcCommon.c;

  //  Holds events triggered by one service.
  private ArrayList alEventsHolder = new ArrayList();

  public NIConfigResult[] deleteRank(NIRankID []ids)
                              throws NIUnavailableServerException,
                                     NIServerException,
                                     NIUnsupportedException,
                                     NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "deleteRank");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);

    NIConfigResult []results = new NIConfigResult[ids.length];

    // The database is chosen from the first ID's ESS, so ids must be non-empty and all belong to
    // that ESS.
    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(ids[0].getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(ids[i], -1099689979L);
      }
      escrow.close(results);
      // Every call returns a one-element array holding an IOU for the full results array. No
      // database was acquired here, so nothing is released.
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }
    for (int i = 0; i < ids.length; i++)
    {
      boolean ok = true;
      List inputRank = database.getRanksByID(new NIRankID[] { ids[i] });
      if (inputRank.size() == 0)
      {
        // A missing rank fails with code 2 before any transaction is begun.
        results[i] = c.failConfig(ids[i], 2L);
        continue;
      }
      database.beginXA();
      NIRankImpl rank = (NIRankImpl)inputRank.get(0);

      // A rank with used extents is refused, and the transaction is cancelled with nothing
      // changed.
      if (rank.getNumUsedExtents() > 0)
      {
        database.cancelXA();
        results[i] = c.failConfig(rank.getID(), 1L);
      }
      else
      {
        // Change the status and rankID fields for all arrays associated
        // with this rank.
        List associatedArrays = database.getArraysByID(rank.getArrayIDs());
        for (int j = 0; j < associatedArrays.size(); j++)
        {
          NIArrayImpl array = (NIArrayImpl)associatedArrays.get(j);
          NIArrayImpl newArray = (NIArrayImpl)array.clone();
          // Status 1, no rank ID and position -1 leave the array detached from any rank.
          newArray.setArrayStatus(1);
          newArray.setRankID(null);
          newArray.setRankPosition(-1);
          ok &= database.modifyArray(newArray);
          alEventsHolder.add(new NIArrayChangedEventImpl(array, newArray));
        }

        // Update the associated extent pool; simply decrement the number of
        // extents and number of ranks
        NIExtentPoolID epID = (NIExtentPoolID)rank.getExtentPoolID();
        // A rank outside any pool skips the pool update.
        if (null != epID)
        {
          NIExtentPoolImpl oldExtentPool = (NIExtentPoolImpl)database.getExtentPoolsByID(new NIExtentPoolID[] { epID }).get(0);
          NIExtentPoolImpl newExtentPool = (NIExtentPoolImpl)oldExtentPool.clone();
          // Example: a pool with 100 extents and 4 ranks, losing a rank of 30 extents, becomes 70
          // extents and 3 ranks.
          newExtentPool.setNumExtents(newExtentPool.getNumExtents() - rank.getNumExtents());
          newExtentPool.setNumRanks(newExtentPool.getNumRanks() - 1);
          ok &= database.modifyExtentPool(newExtentPool);
          alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldExtentPool, newExtentPool));
        }

        // Delete the rank
        ok &= database.deleteRank((NIRankID)rank.getID());
        alEventsHolder.add(new NIRankDeletedEventImpl(rank));
        boolean deleted = ok;
        // Commit only when every step succeeded. A cancel leaves ok false, and so does a failed
        // commit.
        ok &= deleted ? database.commitXA() : database.cancelXA();
        if (ok)
        {
          // Events fire only after a successful commit; on failure they are dropped by the clear
          // below.
          NIOlcEventProcessor.processEvents(alEventsHolder);
        }
        alEventsHolder.clear();

        results[i] = c.handleConfig(rank.getID(), ok);
      }
    }
    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "deleteRank");
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  public NIConfigCreatedResult createExtentPool(NIExtentPool extentPool)
                                         throws NIUnavailableServerException,
                                                NIServerException,
                                                NIUnsupportedException,
                                                NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "createExtentPool");
    // Generate IOU
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigCreatedResult.class);

    // epCopy is the caller's own object, not a copy, so setID below changes the argument.
    NIExtentPoolImpl epCopy = (NIExtentPoolImpl)extentPool;
    NIESSID ess = ((NIExtentPoolID)epCopy.getID()).getESS();
    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(ess);
    if (null == database)
    {
      return (NIConfigCreatedResult)c.failConfig(epCopy.getID(), escrow, -1099689979L);
    }
    int generatedEPNumber = _generateExtentPoolNumber(database, ess, epCopy);
    // -1 is the only failure value from _generateExtentPoolNumber.
    if (generatedEPNumber == -1) // indicates an error
    {
      // The database was acquired, so it is released before returning.
      database.release();
      return (NIConfigCreatedResult)c.failConfig(epCopy.getID(), escrow, -1101901056L);
    }

    NIExtentPoolID epID = new NIExtentPoolID(ess, generatedEPNumber);
    epCopy.setID(epID);

    // Insert the new extent pool.
    boolean ok = true;
    // The insert runs outside beginXA, so there is no commit or cancel.
    ok &= database.insertExtentPool(epCopy);
    alEventsHolder.add(new NIExtentPoolCreatedEventImpl(epCopy));

    if (ok)
    {
      NIOlcEventProcessor.processEvents(alEventsHolder);
    }
    alEventsHolder.clear();

    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "createExtentPool");
    database.release();
    return (NIConfigCreatedResult)c.handleConfig(epID, escrow, ok);
  }

  public NIConfigResult[] deleteExtentPool(NIExtentPoolID[] extentPoolIDs)
                                    throws NIUnavailableServerException,
                                           NIServerException,
                                           NIUnsupportedException,
                                           NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "deleteExtentPool");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
    NIConfigResult []results = new NIConfigResult[extentPoolIDs.length];

    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(extentPoolIDs[0].getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(extentPoolIDs[i], -1099689979L);
      }
      escrow.close(results);
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }

    for (int i = 0; i < extentPoolIDs.length; i++)
    {
      boolean ok = true;
      List inputEP = database.getExtentPoolsByID(new NIExtentPoolID[] { extentPoolIDs[i] });
      if (inputEP.size() == 0)
      {
        results[i] = c.failConfig(extentPoolIDs[i], 2L);
        continue;
      }
      database.beginXA();
      NIExtentPool extentPool = (NIExtentPool)inputEP.get(0);

      // A pool that still holds ranks is refused with the same code as a missing pool.
      if (extentPool.getNumRanks() > 0)
      {
        results[i] = c.failConfig(extentPool.getID(), 2L);
      }
      else
      {
        ok &= database.deleteExtentPool((NIExtentPool)extentPool);
        alEventsHolder.add(new NIExtentPoolDeletedEventImpl(extentPool));
        boolean deleted = ok;
        ok &= deleted ? database.commitXA() : database.cancelXA();
        if (ok)
        {
          NIOlcEventProcessor.processEvents(alEventsHolder);
        }
        alEventsHolder.clear();

        results[i] = c.handleConfig(extentPool.getID(), ok);
      }
    }
    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "deleteExtentPool");
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  public NIConfigResult[] modifyExtentPool(NIExtentPool[] extentPools)
                                    throws NIUnavailableServerException,
                                           NIServerException,
                                           NIUnsupportedException,
                                           NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "modifyExtentPool");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
    NIConfigResult []results = new NIConfigResult[extentPools.length];

    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(extentPools[0].getID().getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(extentPools[i].getID(), -1099689979L);
      }
      escrow.close(results);
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }

    for (int i = 0; i < extentPools.length; i++)
    {
      boolean ok = true;
      database.beginXA();
      // The stored pool is read before the update so the event carries both states; the pool must
      // exist, or get(0) throws.
      NIExtentPoolImpl oldExtentPool = (NIExtentPoolImpl)database.getExtentPoolsByID(new NIExtentPoolID[] { (NIExtentPoolID)extentPools[i].getID() }).get(0);

      ok &= database.modifyExtentPool(extentPools[i]);
      alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldExtentPool, extentPools[i]));
      boolean modified = ok;
      ok &= modified ? database.commitXA() : database.cancelXA();
      if (ok)
      {
        NIOlcEventProcessor.processEvents(alEventsHolder);
      }
      alEventsHolder.clear();

      // The result is built directly with code 0 rather than through handleConfig.
      results[i] = new NIConfigResultImpl(extentPools[i].getID(), ok, 0L);
    }
    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "modifyExtentPool");
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  public NIConfigResult[] assignRanks(NIExtentPool extentPool, NIRankID[] ranksIDs)
                               throws NIUnavailableServerException,
                                      NIServerException,
                                      NIUnsupportedException,
                                      NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "assignRanks");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
    NIConfigResult []results = new NIConfigResult[ranksIDs.length];

    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(ranksIDs[0].getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(ranksIDs[i], -1099689979L);
      }
      escrow.close(results);
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }

    // Pool existence is checked once for all ranks; if the pool is unknown, every rank fails with
    // the same code.
    List planEP = database.getExtentPoolsByID(new NIExtentPoolID[] { (NIExtentPoolID)extentPool.getID() });
    if (planEP.size() == 0)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(ranksIDs[i], -1099694075L);
      }
      escrow.close(results);
      database.release();
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }
    NIExtentPoolImpl oldEP = (NIExtentPoolImpl)planEP.get(0);
    // epCopy collects the extent and rank counts for the whole batch and is written once after the
    // loop, not once per rank.
    NIExtentPoolImpl epCopy = (NIExtentPoolImpl)oldEP.clone();
    NIExtentPoolID epID = (NIExtentPoolID)epCopy.getID();

    // results[i] is paired with inputRanks.get(i), not with ranksIDs[i], so if fewer ranks come
    // back than were asked for, the trailing result slots stay null.
    List inputRanks = (ArrayList)database.getRanksByID(ranksIDs);
    // Rank events of successfully modified ranks
    List rankEvents = new ArrayList();
    boolean ok = true;
    database.beginXA();
    for (int i = 0; i < inputRanks.size(); i++)
    {
      NIRankImpl oldRank = (NIRankImpl)inputRanks.get(i);
      NIRankImpl newRank = (NIRankImpl)oldRank.clone();
      // Only ranks in configuration state 2 can be assigned; unassignRanks puts a rank back into
      // that state.
      if (newRank.getConfigurationState() != 2)
      {
        results[i] = c.failConfig(newRank.getID(), -1102032636L);
      }
      else if (!newRank.getExtentType().getClass().isInstance(epCopy.getExtentType()))
      {
        // The rank's extent type does not fit the extent pool
        results[i] = c.failConfig(newRank.getID(), 2L);
      }
      else
      {
        // Example: a pool with 100 extents and 2 ranks, given a rank of 50 extents, becomes 150
        // extents and 3 ranks.
        epCopy.setNumExtents(epCopy.getNumExtents() + newRank.getNumExtents());
        epCopy.setNumRanks(epCopy.getNumRanks() + 1);
        newRank.setRankGroup(epCopy.getRankGroup());
        newRank.setExtentPoolID(epID);
        // State 0 marks the rank as assigned to the pool set just above.
        newRank.setConfigurationState(0);
        ok &= database.modifyRank(newRank);
        alEventsHolder.add(new NIRankChangedEventImpl(oldRank, newRank));
        // ok is cumulative across the loop, so once one modifyRank fails, every later rank is
        // reported as failed and its event is not collected.
        if (ok)
        {
          rankEvents.addAll(alEventsHolder);
        }
        alEventsHolder.clear();
        results[i] = c.handleConfig(newRank.getID(), ok);
      }
    }
    NIOlcEventProcessor.processEvents(rankEvents);

    // The pool is written even when no rank was accepted, so an event is always queued for it.
    ok &= database.modifyExtentPool(epCopy);
    alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldEP, epCopy));
    boolean modified = ok;
    // The batch commits only if every rank update and the pool update succeeded; otherwise it is
    // cancelled as a whole.
    ok &= modified ? database.commitXA() : database.cancelXA();
    if (ok)
    {
      NIOlcEventProcessor.processEvents(alEventsHolder);
    }
    alEventsHolder.clear();

    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "assignRanks");
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  public NIConfigResult[] unassignRanks(NIRankID[] ranksIDs)
                                 throws NIUnavailableServerException,
                                        NIServerException,
                                        NIUnsupportedException,
                                        NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "unassignRanks");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);

    NIConfigResult []results = new NIConfigResult[ranksIDs.length];

    ArrayList outputRank;

    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(ranksIDs[0].getESS());
    if (null == database)
    {
      for (int i = 0; i < results.length; i++)
      {
        results[i] = c.failConfig(ranksIDs[i], -1099689979L);
      }
      escrow.close(results);
      return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
    }

    outputRank = (ArrayList)database.getRanksByID(ranksIDs);

    boolean ok = true;
    database.beginXA();
    for (int i = 0; i < outputRank.size(); i++)
    {
      NIRankImpl oldRank = (NIRankImpl)outputRank.get(i);

      NIRankImpl newRank = (NIRankImpl)oldRank.clone();

      // Each rank must carry an extent pool ID, and that pool must exist, or get(0) throws.
      NIExtentPoolImpl oldExtentPool = (NIExtentPoolImpl)database.getExtentPoolsByID(new NIExtentPoolID[] { (NIExtentPoolID)newRank.getExtentPoolID() }).get(0);
      NIExtentPoolImpl newExtentPool = (NIExtentPoolImpl)oldExtentPool.clone();
      //Clear pool related info
      newExtentPool.setNumExtents(newExtentPool.getNumExtents() - newRank.getNumExtents());
      newExtentPool.setNumRanks(newExtentPool.getNumRanks() - 1);

      newRank.setExtentPoolID(null);
      // State 2 returns the rank to the state that assignRanks accepts.
      newRank.setConfigurationState(2);

      ok &= database.modifyRank(newRank);
      ok &= database.modifyExtentPool(newExtentPool);
      alEventsHolder.add(new NIRankChangedEventImpl(oldRank, newRank));
      alEventsHolder.add(new NIExtentPoolChangedEventImpl(oldExtentPool, newExtentPool));

      // ok is cumulative, so after the first failure every later rank is reported as failed.
      results[i] = c.handleConfig(newRank.getID(), ok);
    }
    // All rank and pool changes in the batch commit or cancel together in one transaction.
    ok &= ok ? database.commitXA() : database.cancelXA();
    if (ok)
    {
      NIOlcEventProcessor.processEvents(alEventsHolder);
    }
    alEventsHolder.clear();

    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "unassignRanks");
    escrow.close(results);
    database.release();
    return new NIConfigResult[] { (NIConfigResult)escrow.issueIou() };
  }

  public NIConfigResult reserveRank(NIRankID rankID)
                             throws NIUnavailableServerException,
                                    NIServerException,
                                    NIUnsupportedException,
                                    NIUnauthorizedServerException
  {
    NIOlcLogger.enter("NIOlcLogicalConfigurationService", "reserveRank");
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigResult.class);
    NIOlcDatabaseSchemaHelper database = NIOlcCommon.getDatabaseHelper(rankID.getESS());

    if (null == database)
    {
      return (NIConfigResult)c.failConfig(rankID, escrow, -1099689979L);
    }
    boolean ok = true;
    // The rank must exist, or get(0) throws.
    NIRankImpl inputRank = (NIRankImpl)database.getRanksByID(new NIRankID[] { rankID }).get(0);
    // oldRank holds the changed copy in state 3, while inputRank keeps the stored state for the
    // event.
    NIRankImpl oldRank = (NIRankImpl)inputRank.clone();
    oldRank.setConfigurationState(3);
    alEventsHolder.add(new NIRankChangedEventImpl(inputRank, oldRank));
    // This is a single write with no transaction; the queued event is dispatched only if it
    // succeeds.
    ok &= database.modifyRank(oldRank);
    if (ok)
    {
      NIOlcEventProcessor.processEvents(alEventsHolder);
    }
    alEventsHolder.clear();
    NIOlcLogger.exit("NIOlcLogicalConfigurationService", "reserveRank");
    database.release();
    return c.handleConfig(rankID, escrow, ok);
  }

}
