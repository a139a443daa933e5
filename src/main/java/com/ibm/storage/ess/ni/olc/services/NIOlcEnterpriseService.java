package com.ibm.storage.ess.ni.olc.services;

import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.iou.NIEscrowFactory;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseManager;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseMasterHelper;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseXml;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;

import java.io.File;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * The enterprise service of the OLC: it lists the enterprises kept in the master database and
 * their storage plexes, and imports an enterprise from an XML file.
 * 
 * @ibm-access private Classes in this package are NOT API
 */
public class NIOlcEnterpriseService
{
  private static final NIOlcCommon c = NIOlcCommon.c;
  private static final String CLASS_NAME = "NIOlcEnterpriseService";

  // how long an import waits for the databases to open (ms)
  private static final long MASTER_WAIT = 60000;
  private static final long MASTER_POLL = 200;

  public NIOlcEnterpriseService()
  {
  }

  /**
   * Imports the enterprise described by the file (see NIOlcDatabaseXml) into a new database
   * named after the enterprise's user name. The databases are opened by their own thread, so the
   * import first waits until they are open and cleaned.
   * @param file - the XML file
   * @param enterpriseID - not used: the enterprise and its database are named by the file
   */
  public void importEnterpriseFromXML(File file, NIEnterpriseID enterpriseID)
    throws NIUnavailableServerException, NIUnsupportedException,
           NIUnauthorizedServerException, NIServerException
  {
    NIOlcLogger.enter(CLASS_NAME, "importEnterpriseFromXML");
    long waited = 0;
    while (NIOlcDatabaseManager.isDatabaseLoading() && waited < MASTER_WAIT)
    {
      try
      {
        Thread.sleep(MASTER_POLL);
      }
      catch (InterruptedException e)
      {
        break;
      }
      waited += MASTER_POLL;
    }
    if (NIOlcDatabaseManager.getMasterDatabaseHelper() == null)
      throw new NIUnavailableServerException(NIUnavailableServerException.REASON_UNKNOWN,
                                             "The OLC master database is not open");
    try
    {
      SAXParserFactory.newInstance().newSAXParser().parse(file, new NIOlcDatabaseXml());
    }
    catch (Exception e)
    {
      NIOlcLogger.severe("Could not import " + file, e);
      throw new NIServerException((int) -1099689979L, "Could not import " + file + ": " + e);
    }
    NIOlcLogger.exit(CLASS_NAME, "importEnterpriseFromXML");
  }

  /**
   * @param userID - the user whose enterprises are listed
   * @return the enterprises (NIEnterprise) of the user
   */
  public NIConfigQueryResult getEnterprises(String userID)
    throws NIUnavailableServerException, NIUnsupportedException,
           NIUnauthorizedServerException, NIServerException
  {
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
    NIOlcDatabaseMasterHelper master = NIOlcDatabaseManager.getMasterDatabaseHelper();
    if (master == null)
      return c.handleFailedQuery(-1099689979L, escrow);
    return c.handleQuery(master.getEnterprises(userID), escrow);
  }

  /**
   * @param enterpriseID - the enterprise
   * @return the storage plexes (NIOfflineStoragePlex) of the enterprise
   */
  public NIConfigQueryResult getStoragePlexes(NIEnterpriseID enterpriseID)
    throws NIUnavailableServerException, NIUnsupportedException,
           NIUnauthorizedServerException, NIServerException
  {
    NIEscrow escrow = NIEscrowFactory.getRealIouEscrow(NIConfigQueryResult.class);
    String name = enterpriseID.getDatabase();
    if (!NIOlcDatabaseManager.workingDatabaseExists(name))
      NIOlcDatabaseManager.initConnection(name);
    if (!NIOlcDatabaseManager.workingDatabaseExists(name))
      return c.handleFailedQuery(-1099689979L, escrow);

    NIOlcDatabaseSchemaHelper helper =
      (NIOlcDatabaseSchemaHelper) NIOlcDatabaseManager.getDatabaseHelper(name);
    List plexes;
    try
    {
      plexes = helper.getStoragePlexes(enterpriseID);
    }
    finally
    {
      helper.release();
    }
    return c.handleQuery(plexes, escrow);
  }
}
