package com.ibm.storage.ess.ni.olc;

import com.ibm.storage.ess.ni.application.resource.NIEnterprise;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIOfflineStoragePlex;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.NIStoragePlexID;
import com.ibm.storage.ess.ni.olc.services.NIOlcEnterpriseService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Test fixture: the OLC databases in a temporary directory, started as NIOlc.startCloudscape
 * starts them, and the sample xml/olc.xml that ships in config/xml.
 */
public final class NIOlcTestDatabase
{
  public static final File SAMPLE = new File("config/xml/olc.xml");

  private NIOlcTestDatabase()
  {
  }

  /**
   * Starts the databases in a new temporary directory; in the directory of the database engine
   * when an earlier test of this JVM has started it (the engine keeps the home it started with).
   * @return the directory (db2j.system.home)
   */
  public static File start() throws Exception
  {
    String engineHome = System.getProperty("derby.system.home");
    File home = engineHome != null ? new File(engineHome) : Files.createTempDirectory("olc").toFile();
    File properties = new File(home, "olc-agent.properties");
    Files.write(properties.toPath(), "agentType=11\n".getBytes());
    // the simulated workstation keeps its working databases over a restart
    if (System.getProperty("com.ibm.storage.ess.ni.agent.properties") == null)
      System.setProperty("com.ibm.storage.ess.ni.agent.properties", properties.getPath());
    start(home);
    return home;
  }

  /**
   * Starts the databases in the directory (again, as a new start of the program does).
   */
  public static void start(File home) throws Exception
  {
    // no disk syncs: the test databases are thrown away
    System.setProperty("derby.system.durability", "test");
    System.setProperty("db2j.system.home", home.getPath() + File.separator);

    NIOlcDatabaseMasterHelper before = NIOlcDatabaseManager.getMasterDatabaseHelper();
    NIOlc.startCloudscape();
    long end = System.currentTimeMillis() + 30000;
    NIOlcDatabaseMasterHelper master;
    while (((master = NIOlcDatabaseManager.getMasterDatabaseHelper()) == null || master == before)
           && System.currentTimeMillis() < end)
      Thread.sleep(50);
    if (master == null || master == before)
      throw new IllegalStateException("OLC databases did not start");
  }

  /**
   * Imports the sample into the databases.
   * @return the ESS of the sample
   */
  public static NIESSID importSample(File home) throws Exception
  {
    File xml = new File(home, "olc.xml");
    Files.copy(SAMPLE.toPath(), xml.toPath(), StandardCopyOption.REPLACE_EXISTING);
    new NIOlcEnterpriseService().importEnterpriseFromXML(xml, new NIEnterpriseID(0, "MyDatabase"));
    return sampleESS();
  }

  /**
   * @return the first ESS of the first facility of the first plex of the enterprise of the sample
   */
  public static NIESSID sampleESS() throws Exception
  {
    NIOlcEnterpriseService service = new NIOlcEnterpriseService();
    NIEnterprise enterprise = (NIEnterprise) service.getEnterprises("IBM_USER").getResourceList().get(0);
    NIEnterpriseID enterpriseID = (NIEnterpriseID) enterprise.getID();
    List plexes = service.getStoragePlexes(enterpriseID).getResourceList();
    NIStoragePlexID plexID = (NIStoragePlexID) ((NIOfflineStoragePlex) plexes.get(0)).getID();

    NIOlcDatabaseSchemaHelper helper =
      (NIOlcDatabaseSchemaHelper) NIOlcDatabaseManager.getDatabaseHelper(enterpriseID.getDatabase());
    try
    {
      NIStorageFacility facility = (NIStorageFacility) helper.getFacilityByPlex(plexID).get(0);
      NIESS ess = (NIESS) helper.getEssByFacility((NIStorageFacilityID) facility.getID()).get(0);
      return (NIESSID) ess.getID();
    }
    finally
    {
      helper.release();
    }
  }
}
