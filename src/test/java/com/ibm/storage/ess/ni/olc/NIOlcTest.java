/*
 * Runs the OLC import end to end against databases that the fixture starts once for the class, in
 * a temporary home. The first test imports the sample through the job entry point, with user.dir
 * pointed at a run directory. It restarts the databases and lists the enterprise and its plex per
 * user. The second imports the sample through the enterprise service and reads each kind of
 * resource back through the schema helper of the sample's ESS, comparing counts and links with the
 * sample.
 */
package com.ibm.storage.ess.ni.olc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.resource.NIEnterprise;
import com.ibm.storage.ess.ni.application.resource.NIOfflineStoragePlex;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.olc.services.NIOlcEnterpriseService;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NIStorageFacilityImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The NIOlc job (start the databases, import xml/olc.xml, list the enterprises and their plexes
 * after a new start) and the import of each kind of resource.
 */
class NIOlcTest
{
  /**
   * Both tests use this single home; the engine keeps the home it was first started with.
   */
  private static File home;

  @BeforeAll
  static void startDatabases() throws Exception
  {
    home = NIOlcTestDatabase.start();
  }

  @Test
  void importedEnterpriseIsListedAfterARestart() throws Exception
  {
    File run = new File(home, "run");
    File xml = new File(run, "xml/olc.xml");
    xml.getParentFile().mkdirs();
    Files.copy(NIOlcTestDatabase.SAMPLE.toPath(), xml.toPath());
    String dir = System.getProperty("user.dir");
    // The job finds xml/olc.xml under user.dir, so user.dir is pointed at the run directory, and
    // the finally restores it even if the import throws.
    System.setProperty("user.dir", run.getPath());
    try
    {
      NIOlc.importXML("import");
    }
    finally
    {
      System.setProperty("user.dir", dir);
    }
    // After a successful import the source file has been renamed to olc_imported.xml.
    assertFalse(xml.exists());
    assertTrue(new File(run, "xml/olc_imported.xml").exists());

    // Starting again on the same home acts as a new program start; the fixture waits until a new
    // master helper appears, up to 30 seconds.
    NIOlcTestDatabase.start(home);

    NIOlcEnterpriseService service = new NIOlcEnterpriseService();
    List enterprises = service.getEnterprises("IBM_USER").getResourceList();
    assertEquals(1, enterprises.size());
    NIEnterprise enterprise = (NIEnterprise) enterprises.get(0);
    assertEquals("TestEnterprise", enterprise.getUserName());
    List plexes = service.getStoragePlexes((NIEnterpriseID) enterprise.getID()).getResourceList();
    assertEquals(1, plexes.size());
    // The plex read back from the databases is offline.
    assertFalse(((NIOfflineStoragePlex) plexes.get(0)).isOnline());
    // Enterprises are listed per user, so a user other than IBM_USER sees none.
    assertEquals(0, service.getEnterprises("OTHER_USER").getResourceList().size());
  }

  @Test
  void importStoresEachKindOfResource() throws Exception
  {
    // The sample is copied into the home, imported into the database named MyDatabase, and its
    // first ESS is returned.
    NIESSID ess = NIOlcTestDatabase.importSample(home);
    NIOlcDatabaseSchemaHelper db = NIOlcCommon.getDatabaseHelper(ess);
    try
    {
      List sites = db.getArraySitesByESS(ess);
      assertEquals(2, sites.size());
      // The second array site is the one linked to array 0.
      NIArraySiteImpl site1 = (NIArraySiteImpl) sites.get(1);
      assertEquals(new NIArrayID(ess, 0), site1.getArrayID());
      // the serial numbers of the FRUs on the site are written to it at </Enterprise>
      assertArrayEquals(new String[] { "S0000001" }, site1.getDiskSerialNumbers());

      // Each of these counts matches the number of such elements in the sample.
      assertEquals(1, db.getPorts(ess).size());
      assertEquals(1, db.getAddressGroupsByESS(ess).size());
      List lss = db.getLogicalSubsystemsByESSDevice(ess, NIDeviceTypeFB.Option);
      assertEquals(1, lss.size());
      assertEquals(new NIRankID(ess, 0), ((NIArrayImpl) db.getArraysByESS(ess).get(0)).getRankID());

      // the placeholder array of the rank is replaced by its ArrayRef, and ExtentsByVol fill its map
      NIRankImpl rank = (NIRankImpl) db.getRanksByExtentPool(new NIExtentPoolID(ess, 0)).get(0);
      // After the import the rank lists only array 0.
      assertArrayEquals(new NIArrayID[] { new NIArrayID(ess, 0) }, rank.getArrayIDs());
      // Extents of two volumes were recorded in the rank's map.
      assertEquals(2, rank.getVolumeMap().size());
      assertEquals("P0", ((NIExtentPoolImpl) db.getExtentPoolsByESS(ess).get(0)).getUserName());

      NILSSID lss0 = (NILSSID) ((NILSSImpl) lss.get(0)).getID();
      assertEquals(2, db.getVolumesByLSS(lss0).size());
      // The LSS volume set holds the same two volumes as the LSS query.
      assertEquals(2, db.getLSSVolumeSet(lss0).getVolumes().size());
      assertEquals(1, db.getScsiHostPortsByESS(ess).size());
      assertEquals(1, db.getStorageEnclosures(ess).size());
      assertEquals(1, db.getStorageDeviceFRUs(ess).size());

      assertEquals(4, db.getVolumeGroupsByESS(ess).size());
      // Volume group 20 is looked up by ID and must contain volume 1 of LSS 0.
      NIVolumeGroup all512 = (NIVolumeGroup) db.getVolumeGroupsByID(
        new NIVolumeGroupID[] { new NIVolumeGroupID(ess, 20) }).get(0);
      assertTrue(all512.getVolumeGroupList().contains(new NIVolumeID(lss0, 1)));

      // The facility is found through the plex of the ESS's facility, and it must carry DDM packs.
      NIStorageFacilityImpl facility = (NIStorageFacilityImpl) db.getFacilityByPlex(
        ((NIStorageFacilityID) ess.getStorageFacility()).getStoragePlex()).get(0);
      assertTrue(facility.getDDMPacks().length > 0);
    }
    finally
    {
      // The helper is released in the finally, so it is returned even when an assertion fails.
      db.release();
    }
  }
}
