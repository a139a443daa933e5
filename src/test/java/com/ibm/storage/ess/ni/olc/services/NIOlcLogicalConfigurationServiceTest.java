/*
 * Drives the offline logical configuration service against the sample database: the test database
 * is started once, and the sample is imported again before each test, which then creates, assigns
 * and deletes resources through the service and reads them back to check the result.
 * Array-returning service calls hand back an IOU that `all` redeems before any result is read. The
 * tests cover the full build-up and tear-down of array, rank, pool, volume and volume group,
 * lowest-free numbering, extent accounting per volume, the licensed-capacity check on rank
 * creation, host port clean-up after a volume group is deleted, and the undoing of refused
 * changes.
 */
package com.ibm.storage.ess.ni.olc.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NIOfflineLicensedFunction;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIIou;
import com.ibm.storage.ess.ni.olc.NIOlcCommon;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcTestDatabase;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NILICFeatureBaseCapacity;
import com.ibm.storage.ess.ni.option.config.NILICFeatureStorageFBOnly;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIOfflineLicensedFunctionImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The offline logical configuration service on the sample enterprise: an ESS with array sites 0
 * (free) and 1 (array 0), rank 0 in FB extent pool 0 (388 extents, 2 used), LSS 0 with volumes 0
 * and 1, and volume groups 0, 10, 20 and 30.
 */
class NIOlcLogicalConfigurationServiceTest
{
  /**
   * Static so that the test database is started by the first test and reused by the later ones,
   * each of which runs on a new instance of this class.
   */
  private static File home;
  /**
   * Set before every test by the import; the CKD test replaces it with the ESS of its own import.
   */
  private NIESSID ess;
  private final NIOlcLogicalConfigurationService service = new NIOlcLogicalConfigurationService();

  @BeforeEach
  void importSample() throws Exception
  {
    // Only the first test starts the database; later tests find home already set.
    if (home == null)
      home = NIOlcTestDatabase.start();
    // Runs before every test, so the IDs and counts each test asserts are taken against the
    // imported sample.
    ess = NIOlcTestDatabase.importSample(home);
  }

  // the array methods answer one IOU for the whole array of results
  private static NIConfigResult[] all(NIConfigResult[] iou) throws Exception
  {
    // The first element must be an NIIou; redeeming it yields the real per-item results in input
    // order, so index i answers input i.
    return (NIConfigResult[]) ((NIIou) iou[0]).redeem();
  }

  private NIRankImpl rank(int number) throws Exception
  {
    // Reads the rank again on every call, so counts such as used extents reflect the latest change
    // and not a copy fetched earlier.
    return (NIRankImpl) service.getRanks(new NIRankID[] { new NIRankID(ess, number) })
      .getResourceList().get(0);
  }

  private NIVolume volume(int lss, int number, long blocks, int pool)
  {
    // A fixed-block base volume with 512-byte blocks, named "v" plus its number, whose size is
    // given in blocks.
    return NIResourceFactory.newVolume(new NILSSID(ess, lss), number, "v" + number,
      new NIExtentPoolID(ess, pool), NIDataTypeBlock512.Option, NIVolumeTypeFixedBlockBase.Option, blocks);
  }

  @Test
  void configuresArrayRankPoolVolumeAndVolumeGroup() throws Exception
  {
    // Array site 0 is the sample's free site.
    NIArray array = NIResourceFactory.newArray(new NIArraySiteID(ess, 0), NIRaidType5.Option);
    NIConfigCreatedResult created = service.createArray(array);
    assertTrue(created.isSuccessful());
    // Array 0 already exists, so the new array takes number 1.
    NIArrayID arrayID = new NIArrayID(ess, 1);
    assertEquals(arrayID, created.getResourceID());
    NIArraySiteImpl site = (NIArraySiteImpl) service.getArraySites(
      new NIArraySiteID[] { new NIArraySiteID(ess, 0) }).getResourceList().get(0);
    // Creating the array also records it on its array site.
    assertEquals(arrayID, site.getArrayID());

    assertTrue(service.createRank(NIResourceFactory.newRank(new NIArrayID[] { arrayID },
      NIExtentTypeFB.Option)).isSuccessful());
    // Rank 0 is taken by the sample, so the new rank is rank 1.
    NIRankImpl rank = rank(1);
    assertEquals(2, rank.getConfigurationState());
    assertTrue(rank.getNumExtents() > 0);

    // The second argument is the rank group; pool 0 is taken and rank group 0 takes even numbers,
    // so the new pool is 2.
    NIExtentPool pool = NIResourceFactory.newExtentPool(ess, 0, NIExtentTypeFB.Option, "pool");
    created = service.createExtentPool(pool);
    assertTrue(created.isSuccessful());
    NIExtentPoolID poolID = new NIExtentPoolID(ess, 2);
    assertEquals(poolID, created.getResourceID());
    assertTrue(all(service.assignRanks(pool, new NIRankID[] { new NIRankID(ess, 1) }))[0].isSuccessful());
    NIExtentPoolImpl stored = (NIExtentPoolImpl) service.getExtentPools(
      new NIExtentPoolID[] { poolID }).getResourceList().get(0);
    // With rank 1 its only rank, the pool's extent count equals that rank's.
    assertEquals(rank.getNumExtents(), stored.getNumExtents());
    assertEquals(1, stored.getNumRanks());

    // 2097152 blocks are exactly one extent, placed in pool 2 and so on rank 1.
    NIConfigResult[] volumes = all(service.createVolumes(new NIVolume[] { volume(0, 2, 2097152L, 2) }));
    assertTrue(volumes[0].isSuccessful());
    NIVolumeID volumeID = new NIVolumeID(new NILSSID(ess, 0), 2);
    // LSS 0 held volumes 0 and 1, so the new volume makes three.
    assertEquals(3, service.getVolumes(new NILSSID(ess, 0)).getResourceList().size());
    assertEquals(1, rank(1).getNumUsedExtents());
    NIVolumeGroup all512 = (NIVolumeGroup) service.getVolumeGroups(
      new NIVolumeGroupID[] { new NIVolumeGroupID(ess, 20) }).getResourceList().get(0);
    // The sample's volume group 20 is expected to hold the new volume without being asked to.
    assertTrue(all512.getVolumeGroupList().contains(volumeID));

    NIVolumeGroup group = NIResourceFactory.newVolumeGroup(ess, "hosts", NIVolumeGroupTypeSCSIMask.Option);
    group.getVolumeGroupList().add(volumeID);
    assertTrue(service.createVolumeGroup(group).isSuccessful());
    // The volume is now in group 20 and in the new group.
    assertEquals(2, service.getVolumeGroups(volumeID).getResourceList().size());

    // Tear-down runs in reverse order of build-up; a rank with used extents cannot be deleted, as
    // the last test shows, so the volume goes first.
    assertTrue(all(service.deleteVolumes(new NIVolumeID[] { volumeID }))[0].isSuccessful());
    assertEquals(0, rank(1).getNumUsedExtents());
    assertTrue(all(service.unassignRanks(new NIRankID[] { new NIRankID(ess, 1) }))[0].isSuccessful());
    assertTrue(all(service.deleteRank(new NIRankID[] { new NIRankID(ess, 1) }))[0].isSuccessful());
    assertTrue(service.deleteArray(arrayID).isSuccessful());
    // Only the sample's array 0 is left.
    assertEquals(1, service.getArrays(ess).getResourceList().size());
  }

  @Test
  void ficonEsconMixedMaskGroupTakesCKDVolumes() throws Exception
  {
    // the sample with a CKD address group and LSS that hold one 3390 base volume
    String sample = new String(Files.readAllBytes(NIOlcTestDatabase.SAMPLE.toPath()), StandardCharsets.ISO_8859_1);
    // Written into the database home, where the import below reads it.
    File xml = new File(home, "ckd.xml");
    // The new elements go in front of the "wwpn is HEX" comment, and the replacement ends with
    // that same text, so the comment stays in place; ISO-8859-1 maps each byte to one char and
    // back, so the rest of the file is written out unchanged.
    Files.write(xml.toPath(), sample.replace("<!-- wwpn is HEX",
      "<AddressGroup number=\"1\" deviceType=\"CKD\" baseLogicalVolumeNumber=\"4096\" numLogicalVolumeNumbers=\"4096\""
      + " numLogicalSubsystem=\"1\" numConfiguredVolumes=\"1\"/>"
      + "<LSS number=\"16\" ssid=\"\" addressGroupNumber=\"1\" configuredDevices=\"1\" deviceType=\"CKD\" cuBaseType=\"3990M6\"/>"
      + "<Volume number=\"0\" lssNumber=\"16\" extentPoolNumber=\"0\" configState=\"0\" mtm=\"\" addressGroupNumber=\"1\""
      + " capacity=\"1113\" userName=\"ckd0\" dataType=\"3390\" volumeType=\"CKDBase\"/><!-- wwpn is HEX")
      .getBytes(StandardCharsets.ISO_8859_1));
    new NIOlcEnterpriseService().importEnterpriseFromXML(xml, new NIEnterpriseID(0, "MyDatabase"));
    // This import bypasses importSample, so the ESS ID is fetched again.
    ess = NIOlcTestDatabase.sampleESS();

    NIVolumeGroup group = NIResourceFactory.newVolumeGroup(ess, "z", NIVolumeGroupTypeFiconEsconMixedMask.Option);
    // Volume 0 of the CKD LSS 16 added by the edited sample.
    group.getVolumeGroupList().add(new NIVolumeID(new NILSSID(ess, 16), 0));
    assertTrue(service.createVolumeGroup(group).isSuccessful());
  }

  @Test
  void numbersAreTheLowestFreeOnes() throws Exception
  {
    // pools of rank group 0 take the even numbers, those of rank group 1 the odd ones
    assertEquals(new NIExtentPoolID(ess, 1), service.createExtentPool(
      NIResourceFactory.newExtentPool(ess, 1, NIExtentTypeFB.Option, "odd")).getResourceID());
    assertEquals(new NIExtentPoolID(ess, 2), service.createExtentPool(
      NIResourceFactory.newExtentPool(ess, 0, NIExtentTypeFB.Option, "even")).getResourceID());
    // a 2107's volume groups are numbered from 0: 0, 10, 20 and 30 are taken
    assertEquals(new NIVolumeGroupID(ess, 1), service.createVolumeGroup(
      NIResourceFactory.newVolumeGroup(ess, "g", NIVolumeGroupTypeSCSIMask.Option)).getResourceID());
    // Site 0 is free and array 0 exists, giving array 1; rank 1 follows the same way.
    assertEquals(new NIArrayID(ess, 1), service.createArray(
      NIResourceFactory.newArray(new NIArraySiteID(ess, 0), NIRaidType5.Option)).getResourceID());
    assertEquals(new NIRankID(ess, 1), service.createRank(NIResourceFactory.newRank(
      new NIArrayID[] { new NIArrayID(ess, 1) }, NIExtentTypeFB.Option)).getResourceID());
  }

  @Test
  void volumesTakeWholeExtentsFromTheRanksOfTheirPool() throws Exception
  {
    // 2097152 blocks make one extent; one block more needs a second
    NIConfigResult[] results = all(service.createVolumes(
      new NIVolume[] { volume(0, 2, 2097152L, 0), volume(0, 3, 2097153L, 0) }));
    assertTrue(results[0].isSuccessful());
    assertTrue(results[1].isSuccessful());
    // The sample used 2 extents; 2097152 blocks take 1 and 2097153 take 2, so 2 + 1 + 2 = 5.
    assertEquals(2 + 1 + 2, rank(0).getNumUsedExtents());
    // 388 extents in the pool minus the 5 used leaves 383.
    assertEquals(388 - 5, service.queryExtentAvailability(new NIExtentPoolID(ess, 0))
      .getNumAvailableExtents());

    NIConfigResult tooBig = all(service.createVolumes(
      new NIVolume[] { volume(0, 4, 384L * 2097152L, 0) }))[0];
    assertFalse(tooBig.isSuccessful());
    assertEquals((int) -1101839271L, tooBig.getCode());
    // The refused volume took no extents.
    assertEquals(5, rank(0).getNumUsedExtents());
  }

  @Test
  void rankNeedsTheLicensedCapacity() throws Exception
  {
    // two more images of the facility, one array of 8 x 146000 each; licences of 1 and 2 units
    NIESSID small = licensedImage(2, 1);
    NIESSID large = licensedImage(3, 2);
    NIConfigCreatedResult refused = service.createRank(NIResourceFactory.newRank(
      new NIArrayID[] { new NIArrayID(small, 0) }, NIExtentTypeFB.Option));
    assertFalse(refused.isSuccessful());
    // The smaller licence is refused with this code; the same array under the larger licence is
    // accepted.
    assertEquals((int) -1100939260L, refused.getCode());
    assertTrue(service.createRank(NIResourceFactory.newRank(
      new NIArrayID[] { new NIArrayID(large, 0) }, NIExtentTypeFB.Option)).isSuccessful());
  }

  private NIESSID licensedImage(int image, long capacity) throws Exception
  {
    // Same storage facility as the sample ESS, new image number.
    NIESSID id = new NIESSID(ess.getStorageFacility(), image);
    NIESSImpl essImpl = new NIESSImpl(id, "ESS" + image, "", "922");
    // One licensed function: base capacity for FB-only storage, sized by the capacity argument.
    essImpl.setLicensedFunction(new NIOfflineLicensedFunction[] { new NIOfflineLicensedFunctionImpl(
      NILICFeatureBaseCapacity.Option, NILICFeatureStorageFBOnly.Option, capacity) });
    NIArrayImpl array = (NIArrayImpl) NIResourceFactory.newArray(new NIArraySiteID(id, 0), NIRaidType5.Option);
    // Eight disks in the array, each of capacity 146000, are what the rank check weighs against
    // the licence.
    array.setArraySiteConfiguration(new NIArraySiteConfiguration[] { new NIArraySiteConfiguration(8, 1, 1) });
    array.setDiskCapacity(146000);
    // Rows go in through the schema helper directly, so the service's own checks do not run on
    // this setup.
    NIOlcDatabaseSchemaHelper db = NIOlcCommon.getDatabaseHelper(ess);
    try
    {
      assertTrue(db.insertEss(essImpl));
      assertTrue(db.insertArray(array));
    }
    finally
    {
      // In finally so the helper is released even when an insert assertion fails.
      db.release();
    }
    return id;
  }

  @Test
  void deletedVolumeGroupIsClearedFromItsHostPorts() throws Exception
  {
    // the sample's host port names volume group 0
    assertTrue(service.deleteVolumeGroup(new NIVolumeGroupID(ess, 0)).isSuccessful());
    NIOlcDatabaseSchemaHelper db = NIOlcCommon.getDatabaseHelper(ess);
    try
    {
      // The sample's only SCSI host port named group 0; after the delete its volume group reads
      // null.
      assertNull(((NISCSIHostPort) db.getScsiHostPortsByESS(ess).get(0)).getVolumeGroup());
    }
    finally
    {
      db.release();
    }
  }

  @Test
  void refusedChangesLeaveTheDatabaseAsItWas() throws Exception
  {
    // Image 5 does not exist on the facility, so even a query fails with a code.
    NIConfigQueryResult unknown = service.getArrays(new NIESSID(ess.getStorageFacility(), 5));
    assertFalse(unknown.isSuccessful());
    assertEquals((int) -1099689979L, unknown.getCode());
    // array site 1 holds array 0
    assertEquals((int) -1102032636L, service.createArray(
      NIResourceFactory.newArray(new NIArraySiteID(ess, 1), NIRaidType5.Option)).getCode());
    // rank 0 has used extents
    assertEquals(1, all(service.deleteRank(new NIRankID[] { new NIRankID(ess, 0) }))[0].getCode());
    assertEquals(1, service.getRanks(ess).getResourceList().size());

    // an FB rank for a CKD pool is refused after its array was changed: the change is undone
    NIExtentPool ckd = NIResourceFactory.newExtentPool(ess, 0, NIExtentTypeCKD.Option, "ckd");
    // A CKD pool in rank group 0, into which an FB rank is then asked to go.
    assertTrue(service.createExtentPool(ckd).isSuccessful());
    NIArrayID arrayID = (NIArrayID) service.createArray(
      NIResourceFactory.newArray(new NIArraySiteID(ess, 0), NIRaidType5.Option)).getResourceID();
    NIRankImpl rank = (NIRankImpl) NIResourceFactory.newRank(new NIArrayID[] { arrayID }, NIExtentTypeFB.Option);
    // Points the FB rank at the CKD pool, which the service refuses after it has already changed
    // the array.
    rank.setExtentPoolID((NIExtentPoolID) ckd.getID());
    assertEquals((int) -1101835259L, service.createRank(rank).getCode());
    NIArrayImpl array = (NIArrayImpl) service.getArrays(new NIArrayID[] { arrayID }).getResourceList().get(0);
    // The reread array shows status 1 and no rank ID, so the rank creation left the array as it
    // was before.
    assertEquals(1, array.getArrayStatus());
    assertNull(array.getRankID());
  }
}
