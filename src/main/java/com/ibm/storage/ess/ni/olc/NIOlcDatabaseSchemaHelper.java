/*
 * Stores the offline configuration of one enterprise in relational tables and reads it back, with
 * every resource kept as a serialized object in an OBJ column (toBytes to write, fromStream to
 * read). getSchema and getStatements give the inherited helper the table definitions and the SQL
 * texts; the private insertSql, updateSql, deleteSql and selectSql builders produce those same
 * texts again when statement() is asked for one at call time. The public methods for ESS resources
 * pick a table and a parent ID and delegate to the generic insert, update, delete, select and
 * selectByID, while plexes, facilities and FRUs use their own statements. Writes report failure as
 * false after passing the exception to failed(); reads return the rows gathered before any
 * failure. Every method that touches a statement is synchronized on the helper, so calls on one
 * helper run one at a time.
 */
package com.ibm.storage.ess.ni.olc;

import com.ibm.storage.ess.ni.application.resource.NIAddressGroup;
import com.ibm.storage.ess.ni.application.resource.NIArray;
import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.application.resource.NIIOPort;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.application.resource.NIOfflineStoragePlex;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.resource.NIStorageDeviceFRU;
import com.ibm.storage.ess.ni.application.resource.NIStorageEnclosure;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.NIStoragePlexID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.resource.NILSSVolumeSetImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The helper of one enterprise database: the storage plexes of the enterprise, their storage
 * facilities and ESSs, and the logical and physical resources of each ESS.
 * <p>
 * The resources of an ESS are kept one row each in the table of their kind, keyed by the string
 * form of their ID (ID_KEY), with the ESS they belong to (ESS_KEY) and, for ESSs, volumes and
 * ranks, the facility, LSS or extent pool they belong to (PARENT_KEY). Volumes are written a whole
 * LSS volume set at a time.
 * 
 * @ibm-access private Classes in this package are NOT API
 */
public class NIOlcDatabaseSchemaHelper extends NIOlcDatabaseHelper
{
  /**
   * Each name is also the SQL table name and is concatenated straight into statements, so it must
   * stay a valid identifier.
   */
  private static final String ESS                = "ESS";
  private static final String ARRAY_SITE         = "ARRAY_SITE";
  private static final String IO_PORT            = "IO_PORT";
  private static final String ADDRESS_GROUP      = "ADDRESS_GROUP";
  private static final String LSS                = "LSS";
  private static final String VOLUME             = "VOLUME";
  private static final String ARRAYS             = "ARRAYS";
  private static final String RANK               = "RANK";
  private static final String EXTENT_POOL        = "EXTENT_POOL";
  private static final String VOLUME_GROUP       = "VOLUME_GROUP";
  private static final String SCSI_HOST_PORT     = "SCSI_HOST_PORT";
  private static final String STORAGE_ENCLOSURE  = "STORAGE_ENCLOSURE";

  // the tables of the resources of an ESS, all of one layout
  private static final String[] ESS_TABLES = {
    ESS, ARRAY_SITE, IO_PORT, ADDRESS_GROUP, LSS, VOLUME, ARRAYS, RANK, EXTENT_POOL,
    VOLUME_GROUP, SCSI_HOST_PORT, STORAGE_ENCLOSURE
  };

  /**
   * Plex rows are keyed by a database-generated identity ID; UPDATE_PLEX finds a row through the
   * primary key carried in the plex ID.
   */
  private static final String INSERT_PLEX = "INSERT INTO STORAGE_PLEX (OBJ) VALUES (?)";
  private static final String UPDATE_PLEX = "UPDATE STORAGE_PLEX SET OBJ = ? WHERE ID = ?";
  private static final String SELECT_PLEXES = "SELECT OBJ FROM STORAGE_PLEX ORDER BY ID";
  /**
   * Facilities are keyed by the string form of their ID and linked to their plex through its
   * integer primary key in PLEX_ID.
   */
  private static final String INSERT_FACILITY =
    "INSERT INTO STORAGE_FACILITY (ID_KEY, PLEX_ID, OBJ) VALUES (?, ?, ?)";
  private static final String UPDATE_FACILITY =
    "UPDATE STORAGE_FACILITY SET OBJ = ? WHERE ID_KEY = ?";
  /**
   * Orders by the ID string, not by the BY_ID comparator that select() applies.
   */
  private static final String SELECT_FACILITIES =
    "SELECT OBJ FROM STORAGE_FACILITY WHERE PLEX_ID = ? ORDER BY ID_KEY";
  /**
   * FRU rows have only a generated ID and the ESS key, so this helper can add and list FRUs but
   * has no statement to update or delete one.
   */
  private static final String INSERT_FRU =
    "INSERT INTO STORAGE_DEVICE_FRU (ESS_KEY, OBJ) VALUES (?, ?)";
  private static final String SELECT_FRUS =
    "SELECT OBJ FROM STORAGE_DEVICE_FRU WHERE ESS_KEY = ? ORDER BY ID";

  // orders resources by their IDs
  private static final Comparator BY_ID = new Comparator()
  {
    // Used by select() because its SELECT statements have no ORDER BY.
    public int compare(Object a, Object b)
    {
      // idOf makes volumes, which are not NIResource objects, sortable alongside the other kinds.
      return idOf(a).compareTo(idOf(b));
    }
  };

  public NIOlcDatabaseSchemaHelper(Connection connection, String databaseName)
  {
    super(connection, databaseName);
  }

  /**
   * Builds fifteen CREATE TABLE statements: plexes, facilities and FRUs, then one per entry of
   * ESS_TABLES.
   */
  protected String[] getSchema()
  {
    List schema = new ArrayList();
    schema.add("CREATE TABLE STORAGE_PLEX (ID INT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
               "OBJ BLOB(16M))");
    // VARCHAR(254) bounds the length of an ID's toString() form in every keyed table.
    schema.add("CREATE TABLE STORAGE_FACILITY (ID_KEY VARCHAR(254) NOT NULL PRIMARY KEY, " +
               "PLEX_ID INT NOT NULL, OBJ BLOB(16M))");
    schema.add("CREATE TABLE STORAGE_DEVICE_FRU (ID INT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
               "ESS_KEY VARCHAR(254) NOT NULL, OBJ BLOB(16M))");
    for (int i = 0; i < ESS_TABLES.length; i++)
    {
      // PARENT_KEY is nullable because most kinds are inserted with a null parent; only ESSs,
      // volumes and ranks fill it.
      schema.add("CREATE TABLE " + ESS_TABLES[i] + " (ID_KEY VARCHAR(254) NOT NULL PRIMARY KEY, " +
                 "ESS_KEY VARCHAR(254) NOT NULL, PARENT_KEY VARCHAR(254), OBJ BLOB(16M))");
    }
    return (String[]) schema.toArray(new String[0]);
  }

  /**
   * Yields 8 fixed statements plus 6 for each of the 12 ESS tables, 80 in all.
   */
  protected String[] getStatements()
  {
    List sql = new ArrayList();
    sql.add(INSERT_PLEX);
    sql.add(UPDATE_PLEX);
    sql.add(SELECT_PLEXES);
    sql.add(INSERT_FACILITY);
    sql.add(UPDATE_FACILITY);
    sql.add(SELECT_FACILITIES);
    sql.add(INSERT_FRU);
    sql.add(SELECT_FRUS);
    for (int i = 0; i < ESS_TABLES.length; i++)
    {
      String t = ESS_TABLES[i];
      sql.add(insertSql(t));
      sql.add(updateSql(t));
      sql.add(deleteSql(t));
      sql.add(selectSql(t, "ID_KEY"));
      sql.add(selectSql(t, "ESS_KEY"));
      sql.add(selectSql(t, "PARENT_KEY"));
    }
    return (String[]) sql.toArray(new String[0]);
  }

  private static String insertSql(String table)
  {
    return "INSERT INTO " + table + " (ID_KEY, ESS_KEY, PARENT_KEY, OBJ) VALUES (?, ?, ?, ?)";
  }

  private static String updateSql(String table)
  {
    // ID_KEY and ESS_KEY are never rewritten, so an update can change a resource's parent and
    // object but not move it to another ID or ESS.
    return "UPDATE " + table + " SET PARENT_KEY = ?, OBJ = ? WHERE ID_KEY = ?";
  }

  private static String deleteSql(String table)
  {
    return "DELETE FROM " + table + " WHERE ID_KEY = ?";
  }

  private static String selectSql(String table, String column)
  {
    // Every select returns only the serialized object; callers get resources, never keys.
    return "SELECT OBJ FROM " + table + " WHERE " + column + " = ?";
  }

  // volumes are the one kind of resource whose interface is not an NIResource
  private static NIResourceID idOf(Object resource)
  {
    // NIVolumeImpl is checked first since casting a volume to NIResource would fail.
    if (resource instanceof NIVolumeImpl)
      return ((NIVolumeImpl) resource).getID();
    return ((NIResource) resource).getID();
  }

  private static String key(NIResourceID id)
  {
    // A null ID becomes SQL NULL, which is how a null parent reaches PARENT_KEY.
    return id == null ? null : id.toString();
  }

  // ---------------------------------------------------------------- generic row access

  private synchronized boolean insert(String table, Object resource, NIResourceID parent)
  {
    // Evaluated outside the try, so a null resource throws out of insert rather than returning
    // false.
    NIResourceID id = idOf(resource);
    try
    {
      PreparedStatement ps = statement(insertSql(table));
      ps.setString(1, key(id));
      // The ESS key comes from the resource's own ID, so getXxxByESS finds the row without a
      // separate ESS argument.
      ps.setString(2, key(id.getESS()));
      ps.setString(3, key(parent));
      ps.setBytes(4, toBytes(resource));
      // A second insert of the same ID violates the ID_KEY primary key, goes through failed() and
      // returns false.
      return ps.executeUpdate() == 1;
    }
    catch (Exception e)
    {
      failed("insert into " + table + " " + id, e);
      return false;
    }
  }

  private synchronized boolean update(String table, Object resource, NIResourceID parent)
  {
    NIResourceID id = idOf(resource);
    try
    {
      PreparedStatement ps = statement(updateSql(table));
      ps.setString(1, key(parent));
      ps.setBytes(2, toBytes(resource));
      ps.setString(3, key(id));
      // An ID with no row updates zero rows and returns false without calling failed().
      return ps.executeUpdate() == 1;
    }
    catch (Exception e)
    {
      failed("update of " + table + " " + id, e);
      return false;
    }
  }

  private synchronized boolean delete(String table, NIResourceID id)
  {
    try
    {
      PreparedStatement ps = statement(deleteSql(table));
      ps.setString(1, key(id));
      // Same rule as update: false when no row has the ID, with failed() called only on an
      // exception.
      return ps.executeUpdate() == 1;
    }
    catch (Exception e)
    {
      failed("delete from " + table + " " + id, e);
      return false;
    }
  }

  /**
   * @return the resources of the table whose column holds the value, in ID order
   */
  private synchronized ArrayList select(String table, String column, String value)
  {
    ArrayList list = new ArrayList();
    try
    {
      // One statement text per table and column, with the search value as its only parameter.
      PreparedStatement ps = statement(selectSql(table, column));
      ps.setString(1, value);
      read(ps, list);
    }
    catch (Exception e)
    {
      failed("select from " + table, e);
    }
    // Sorting happens even after a failure, so the caller gets the rows read so far in ID order.
    Collections.sort(list, BY_ID);
    return list;
  }

  /**
   * @return the resources with these IDs, in the order of the IDs; IDs not found are left out
   */
  private synchronized ArrayList selectByID(String table, NIResourceID[] ids)
  {
    // A null array gives an empty list; null entries are skipped and a repeated ID adds its row
    // twice.
    ArrayList list = new ArrayList();
    if (ids == null)
      return list;
    try
    {
      // The same prepared statement is reused for each ID by resetting its parameter.
      PreparedStatement ps = statement(selectSql(table, "ID_KEY"));
      for (int i = 0; i < ids.length; i++)
      {
        if (ids[i] == null)
          continue;
        ps.setString(1, key(ids[i]));
        // An exception ends the loop, keeping the rows found for earlier IDs; no sorting, so the
        // order follows the ids array.
        read(ps, list);
      }
    }
    catch (Exception e)
    {
      failed("select from " + table, e);
    }
    return list;
  }

  private static void read(PreparedStatement ps, List list) throws Exception
  {
    // Each row's binary stream is turned back into its object by fromStream.
    ResultSet rs = ps.executeQuery();
    while (rs.next())
      list.add(fromStream(rs.getBinaryStream(1)));
    rs.close();
  }

  // ---------------------------------------------------------------- storage plexes, facilities

  /**
   * Adds a storage plex; getKey() then gives its generated key.
   */
  public synchronized boolean insertStoragePlex(NIOfflineStoragePlex plex)
  {
    try
    {
      PreparedStatement ps = statement(INSERT_PLEX);
      ps.setBytes(1, toBytes(plex));
      // insertWithKey records the generated identity, which getKey() returns afterwards.
      return insertWithKey(ps);
    }
    catch (Exception e)
    {
      failed("insertStoragePlex", e);
      return false;
    }
  }

  /**
   * Stores the plex again under the primary key of its ID.
   */
  public synchronized boolean modifyStoragePlex(NIOfflineStoragePlex plex)
  {
    try
    {
      PreparedStatement ps = statement(UPDATE_PLEX);
      ps.setBytes(1, toBytes(plex));
      // The plex ID must carry the primary key generated at insert, or no row matches and false is
      // returned.
      ps.setInt(2, ((NIStoragePlexID) plex.getID()).getPrimaryKey());
      return ps.executeUpdate() == 1;
    }
    catch (Exception e)
    {
      failed("modifyStoragePlex", e);
      return false;
    }
  }

  /**
   * @return the storage plexes of the enterprise this database holds
   */
  public synchronized List getStoragePlexes(NIEnterpriseID enterpriseID)
  {
    // The enterpriseID is not used: every plex in this database is returned, the database
    // belonging to one enterprise.
    ArrayList list = new ArrayList();
    try
    {
      read(statement(SELECT_PLEXES), list);
    }
    catch (Exception e)
    {
      failed("getStoragePlexes", e);
    }
    return list;
  }

  public synchronized boolean insertStorageFacility(NIStorageFacility facility,
                                                    NIStoragePlexID plexID)
  {
    try
    {
      PreparedStatement ps = statement(INSERT_FACILITY);
      ps.setString(1, key(facility.getID()));
      // Links the facility to the plex row by its generated primary key.
      ps.setInt(2, plexID.getPrimaryKey());
      ps.setBytes(3, toBytes(facility));
      return ps.executeUpdate() == 1;
    }
    catch (Exception e)
    {
      failed("insertStorageFacility", e);
      return false;
    }
  }

  public synchronized boolean modifyStorageFacility(NIStorageFacility facility)
  {
    try
    {
      PreparedStatement ps = statement(UPDATE_FACILITY);
      ps.setBytes(1, toBytes(facility));
      ps.setString(2, key(facility.getID()));
      return ps.executeUpdate() == 1;
    }
    catch (Exception e)
    {
      failed("modifyStorageFacility", e);
      return false;
    }
  }

  public synchronized List getFacilityByPlex(NIStoragePlexID plexID)
  {
    ArrayList list = new ArrayList();
    try
    {
      PreparedStatement ps = statement(SELECT_FACILITIES);
      // Facilities of a plex come back in ID_KEY string order.
      ps.setInt(1, plexID.getPrimaryKey());
      read(ps, list);
    }
    catch (Exception e)
    {
      failed("getFacilityByPlex", e);
    }
    return list;
  }

  // ---------------------------------------------------------------- ESS

  public boolean insertEss(NIESS ess)
  {
    // An ESS's parent is its storage facility, which getEssByFacility later matches in PARENT_KEY.
    NIESSID essID = (NIESSID) ess.getID();
    return insert(ESS, ess, essID.getStorageFacility());
  }

  public List getEssByFacility(NIStorageFacilityID facilityID)
  {
    return select(ESS, "PARENT_KEY", key(facilityID));
  }

  public List getEssByID(NIESSID[] essIDs)
  {
    // NIOlcCommon.getDatabaseHelper calls this with one ID and treats a non-empty list as proof
    // that this database holds that ESS.
    return selectByID(ESS, essIDs);
  }

  // ---------------------------------------------------------------- array sites, ports

  public boolean insertArraySite(NIArraySite arraySite)
  {
    // Array sites, ports, enclosures, address groups, LSSs, arrays, extent pools and volume groups
    // are all stored with no parent.
    return insert(ARRAY_SITE, arraySite, null);
  }

  public boolean modifyArraySite(NIArraySite arraySite)
  {
    return update(ARRAY_SITE, arraySite, null);
  }

  public List getArraySitesByESS(NIESSID essID)
  {
    return select(ARRAY_SITE, "ESS_KEY", key(essID));
  }

  public List getArraySitesByID(NIArraySiteID[] ids)
  {
    return selectByID(ARRAY_SITE, ids);
  }

  public boolean insertIOPort(NIIOPort port)
  {
    return insert(IO_PORT, port, null);
  }

  public List getPorts(NIESSID essID)
  {
    return select(IO_PORT, "ESS_KEY", key(essID));
  }

  public boolean insertSCSIHostPort(NISCSIHostPort port)
  {
    return insert(SCSI_HOST_PORT, port, null);
  }

  public boolean modifySCSIHostPort(NISCSIHostPort port)
  {
    return update(SCSI_HOST_PORT, port, null);
  }

  public List getScsiHostPortsByESS(NIESSID essID)
  {
    return select(SCSI_HOST_PORT, "ESS_KEY", key(essID));
  }

  // ---------------------------------------------------------------- enclosures and FRUs

  public boolean insertStorageEnclosure(NIStorageEnclosure enclosure)
  {
    return insert(STORAGE_ENCLOSURE, enclosure, null);
  }

  public List getStorageEnclosures(NIESSID essID)
  {
    return select(STORAGE_ENCLOSURE, "ESS_KEY", key(essID));
  }

  public synchronized boolean insertStorageDeviceFRU(NIStorageDeviceFRU fru)
  {
    try
    {
      PreparedStatement ps = statement(INSERT_FRU);
      // FRUs are filed under the ESS named in their ID and listed by that key.
      ps.setString(1, key(fru.getID().getESS()));
      ps.setBytes(2, toBytes(fru));
      return ps.executeUpdate() == 1;
    }
    catch (Exception e)
    {
      failed("insertStorageDeviceFRU", e);
      return false;
    }
  }

  public synchronized List getStorageDeviceFRUs(NIESSID essID)
  {
    ArrayList list = new ArrayList();
    try
    {
      PreparedStatement ps = statement(SELECT_FRUS);
      ps.setString(1, key(essID));
      read(ps, list);
    }
    catch (Exception e)
    {
      failed("getStorageDeviceFRUs", e);
    }
    return list;
  }

  // ---------------------------------------------------------------- address groups

  public boolean insertAddressGroup(NIAddressGroup addressGroup)
  {
    return insert(ADDRESS_GROUP, addressGroup, null);
  }

  public boolean modifyAddressGroup(NIAddressGroup addressGroup)
  {
    return update(ADDRESS_GROUP, addressGroup, null);
  }

  public boolean deleteAddressGroup(NIAddressGroup addressGroup)
  {
    return delete(ADDRESS_GROUP, addressGroup.getID());
  }

  public List getAddressGroupsByESS(NIESSID essID)
  {
    return select(ADDRESS_GROUP, "ESS_KEY", key(essID));
  }

  public List getAddressGroupsByID(NIAddressGroupID[] ids)
  {
    return selectByID(ADDRESS_GROUP, ids);
  }

  // ---------------------------------------------------------------- LSSs and volumes

  /**
   * Adds an LSS with its volumes.
   */
  public synchronized boolean insertLSS(NILSS lss, NILSSVolumeSetImpl volumeSet)
  {
    // The non-short-circuit & makes the volume set get written even when the LSS row insert fails.
    boolean done = insert(LSS, lss, null);
    return done & modifyLSSVolumeSet((NILSSID) lss.getID(), volumeSet);
  }

  public boolean modifyLSS(NILSS lss)
  {
    return update(LSS, lss, null);
  }

  /**
   * Removes an LSS and its volumes.
   */
  public synchronized boolean deleteLSS(NILSS lss)
  {
    // An empty volume set makes modifyLSSVolumeSet delete all of the LSS's volumes and insert
    // none.
    boolean done = modifyLSSVolumeSet((NILSSID) lss.getID(), new NILSSVolumeSetImpl());
    // The LSS row is deleted even if removing its volumes failed; the result is false if either
    // step failed.
    return done & delete(LSS, lss.getID());
  }

  public List getLogicalSubsystemsByESS(NIESSID essID)
  {
    return select(LSS, "ESS_KEY", key(essID));
  }

  public List getLogicalSubsystemsByID(NILSSID[] ids)
  {
    return selectByID(LSS, ids);
  }

  /**
   * @return the LSSs of the ESS that have this device type
   */
  public List getLogicalSubsystemsByESSDevice(NIESSID essID, NIDeviceType deviceType)
  {
    List all = getLogicalSubsystemsByESS(essID);
    ArrayList list = new ArrayList();
    for (int i = 0; i < all.size(); i++)
    {
      NILSS lss = (NILSS) all.get(i);
      // Device types match by runtime class, not by equals; LSSs with no device type are skipped,
      // and a null deviceType argument throws once an LSS with a device type is reached.
      if (lss.getDeviceType() != null && lss.getDeviceType().getClass() == deviceType.getClass())
        list.add(lss);
    }
    return list;
  }

  /**
   * Stores the volumes of an LSS: the volumes of the set replace those stored before.
   */
  public synchronized boolean modifyLSSVolumeSet(NILSSID lssID, NILSSVolumeSetImpl volumeSet)
  {
    // Starts true and is cleared by a failed delete or any failed insert.
    boolean done = true;
    try
    {
      // Removing every volume whose parent is the LSS first is what makes the set replace, not
      // merge with, the stored volumes.
      PreparedStatement ps = statement("DELETE FROM VOLUME WHERE PARENT_KEY = ?");
      ps.setString(1, key(lssID));
      ps.executeUpdate();
    }
    catch (Exception e)
    {
      failed("modifyLSSVolumeSet", e);
      done = false;
    }
    // Runs even after the delete failed, so existing volume rows can make these inserts fail on
    // their primary key.
    for (Iterator i = volumeSet.getVolumes().iterator(); i.hasNext();)
      done &= insert(VOLUME, (NIVolumeImpl) i.next(), lssID);
    return done;
  }

  /**
   * @return the stored volumes of the LSS as a volume set
   */
  public NILSSVolumeSetImpl getLSSVolumeSet(NILSSID lssID)
  {
    // The set is rebuilt from the stored rows; an LSS with no volumes gives an empty set.
    NILSSVolumeSetImpl volumeSet = new NILSSVolumeSetImpl();
    List volumes = getVolumesByLSS(lssID);
    for (int i = 0; i < volumes.size(); i++)
      volumeSet.replaceVolume((NIVolumeImpl) volumes.get(i));
    return volumeSet;
  }

  public List getVolumesByLSS(NILSSID lssID)
  {
    return select(VOLUME, "PARENT_KEY", key(lssID));
  }

  public List getVolumesByESS(NIESSID essID)
  {
    return select(VOLUME, "ESS_KEY", key(essID));
  }

  public List getVolumesByID(NIVolumeID[] ids)
  {
    return selectByID(VOLUME, ids);
  }

  /**
   * @return the volumes of the ESS in LSSs of this device type
   */
  public List getVolumesByESSDevice(NIESSID essID, NIDeviceType deviceType)
  {
    // Two queries, then filtering in memory: the LSS IDs of the matching device type go into a
    // HashSet, which relies on the IDs' equals and hashCode.
    List lssList = getLogicalSubsystemsByESSDevice(essID, deviceType);
    Set lssKeys = new HashSet();
    for (int i = 0; i < lssList.size(); i++)
      lssKeys.add(((NILSS) lssList.get(i)).getID());
    List all = getVolumesByESS(essID);
    ArrayList list = new ArrayList();
    for (int i = 0; i < all.size(); i++)
    {
      NIVolumeImpl volume = (NIVolumeImpl) all.get(i);
      // A volume is kept when the LSS named in its own ID is one of those LSSs, e.g. LSS IDs {A,
      // B} keep volumes of A and B and drop those of C.
      if (lssKeys.contains(((NIVolumeID) volume.getID()).getLSS()))
        list.add(volume);
    }
    return list;
  }

  // ---------------------------------------------------------------- arrays, ranks, extent pools

  public boolean insertArray(NIArray array)
  {
    return insert(ARRAYS, array, null);
  }

  public boolean modifyArray(NIArray array)
  {
    return update(ARRAYS, array, null);
  }

  public boolean deleteArray(NIArrayID arrayID)
  {
    return delete(ARRAYS, arrayID);
  }

  public List getArraysByESS(NIESSID essID)
  {
    return select(ARRAYS, "ESS_KEY", key(essID));
  }

  public List getArraysByID(NIArrayID[] ids)
  {
    return selectByID(ARRAYS, ids);
  }

  public boolean insertRank(NIRank rank)
  {
    // A rank's parent is its extent pool, which getRanksByExtentPool matches in PARENT_KEY.
    return insert(RANK, rank, rank.getExtentPoolID());
  }

  public boolean modifyRank(NIRank rank)
  {
    // The parent is written again on each update, so a rank moved to another extent pool is found
    // under the new pool afterwards.
    return update(RANK, rank, rank.getExtentPoolID());
  }

  public boolean deleteRank(NIRankID rankID)
  {
    return delete(RANK, rankID);
  }

  public List getRanksByESS(NIESSID essID)
  {
    return select(RANK, "ESS_KEY", key(essID));
  }

  public List getRanksByID(NIRankID[] ids)
  {
    return selectByID(RANK, ids);
  }

  public List getRanksByExtentPool(NIExtentPoolID extentPoolID)
  {
    return select(RANK, "PARENT_KEY", key(extentPoolID));
  }

  public boolean insertExtentPool(NIExtentPool extentPool)
  {
    return insert(EXTENT_POOL, extentPool, null);
  }

  public boolean modifyExtentPool(NIExtentPool extentPool)
  {
    return update(EXTENT_POOL, extentPool, null);
  }

  public boolean deleteExtentPool(NIExtentPool extentPool)
  {
    // Only the extent pool row is removed; rank rows that name the pool as parent stay as they
    // are.
    return delete(EXTENT_POOL, extentPool.getID());
  }

  public List getExtentPoolsByESS(NIESSID essID)
  {
    return select(EXTENT_POOL, "ESS_KEY", key(essID));
  }

  public List getExtentPoolsByID(NIExtentPoolID[] ids)
  {
    return selectByID(EXTENT_POOL, ids);
  }

  // ---------------------------------------------------------------- volume groups

  public boolean insertVolumeGroup(NIVolumeGroup volumeGroup)
  {
    return insert(VOLUME_GROUP, volumeGroup, null);
  }

  public boolean modifyVolumeGroup(NIVolumeGroup volumeGroup)
  {
    return update(VOLUME_GROUP, volumeGroup, null);
  }

  public boolean deleteVolumeGroup(NIVolumeGroupID volumeGroupID)
  {
    return delete(VOLUME_GROUP, volumeGroupID);
  }

  public List getVolumeGroupsByESS(NIESSID essID)
  {
    return select(VOLUME_GROUP, "ESS_KEY", key(essID));
  }

  public List getVolumeGroupsByID(NIVolumeGroupID[] ids)
  {
    return selectByID(VOLUME_GROUP, ids);
  }
}
