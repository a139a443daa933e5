package com.ibm.storage.ess.ni.olc;

import com.ibm.storage.ess.ni.application.resource.NIEnterprise;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.iou.NIEscrow;
import com.ibm.storage.ess.ni.results.NIConfigCreatedResultImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * What the OLC services share: finding the database of an ESS, and turning the outcome of a
 * query or a configuration change into its result, handed over through an escrow.
 * 
 * @ibm-access private Classes in this package are NOT API
 */
public class NIOlcCommon
{
  /**
   * The one instance, through which the services build their results.
   */
  public static final NIOlcCommon c = new NIOlcCommon();

  /**
   * The code of a change that the database did not make: the same code as when no database is
   * available for the ESS.
   */
  private static final long DATABASE_FAILED = -1099689979L;

  private NIOlcCommon()
  {
  }

  /**
   * Finds the database of the enterprise that holds the ESS and holds its helper for the calling
   * thread, which must release() it.
   * @param essID - the ESS
   * @return the helper, or null when no enterprise database holds the ESS
   */
  public static NIOlcDatabaseSchemaHelper getDatabaseHelper(NIESSID essID)
  {
    NIOlcDatabaseMasterHelper master = NIOlcDatabaseManager.getMasterDatabaseHelper();
    if (master == null || essID == null)
      return null;

    List enterprises = master.getEnterprises(null);
    for (int i = 0; i < enterprises.size(); i++)
    {
      NIEnterpriseID enterpriseID = (NIEnterpriseID) ((NIEnterprise) enterprises.get(i)).getID();
      if (enterpriseID == null)
        continue;
      String name = enterpriseID.getDatabase();
      if (!NIOlcDatabaseManager.workingDatabaseExists(name))
        NIOlcDatabaseManager.initConnection(name);
      if (!NIOlcDatabaseManager.workingDatabaseExists(name))
        continue;

      NIOlcDatabaseSchemaHelper helper =
        (NIOlcDatabaseSchemaHelper) NIOlcDatabaseManager.getDatabaseHelper(name);
      if (!helper.getEssByID(new NIESSID[] { essID }).isEmpty())
        return helper;
      helper.release();
    }
    return null;
  }

  /**
   * @param name - the name of a working database ("$" and the saved name) or of a saved one
   * @return the name of the saved database
   */
  public static String getRealDatabaseName(String name)
  {
    if (name != null && name.startsWith("$"))
      return name.substring(1);
    return name;
  }

  /**
   * @return the IOU of a successful query that found the resources in the list
   */
  public NIConfigQueryResult handleQuery(List resources, NIEscrow escrow)
  {
    escrow.close(new NIConfigQueryResultImpl(resources, true, 0));
    return (NIConfigQueryResult) escrow.issueIou();
  }

  /**
   * @return the IOU of a failed query
   */
  public NIConfigQueryResult handleFailedQuery(long code, NIEscrow escrow)
  {
    escrow.close(new NIConfigQueryResultImpl(new ArrayList(), false, code));
    return (NIConfigQueryResult) escrow.issueIou();
  }

  /**
   * @return the IOU of a change of the resource, which was made if done is true
   */
  public NIConfigResult handleConfig(NIResourceID resourceID, NIEscrow escrow, boolean done)
  {
    escrow.close(handleConfig(resourceID, done));
    return (NIConfigResult) escrow.issueIou();
  }

  /**
   * @return the result of a change of the resource, which was made if done is true
   */
  public NIConfigResult handleConfig(NIResourceID resourceID, boolean done)
  {
    return new NIConfigCreatedResultImpl(resourceID, done, done ? 0 : DATABASE_FAILED);
  }

  /**
   * @return the IOU of a change of the resource that was refused with the code
   */
  public NIConfigResult failConfig(NIResourceID resourceID, NIEscrow escrow, long code)
  {
    escrow.close(failConfig(resourceID, code));
    return (NIConfigResult) escrow.issueIou();
  }

  /**
   * @return the result of a change of the resource that was refused with the code
   */
  public NIConfigResult failConfig(NIResourceID resourceID, long code)
  {
    return new NIConfigCreatedResultImpl(resourceID, false, code);
  }
}
