package com.ibm.storage.ess.ni.olc;

import com.ibm.storage.ess.ni.application.resource.NIEnterprise;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The helper of the master database, which lists the enterprises: one row per enterprise, keyed
 * by the name of its saved database (the working copy is that name with a leading "$").
 * 
 * @ibm-access private Classes in this package are NOT API
 */
public class NIOlcDatabaseMasterHelper extends NIOlcDatabaseHelper
{
  private static final String[] SCHEMA = {
    "CREATE TABLE ENTERPRISE (ID INT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
    "DB_NAME VARCHAR(128) NOT NULL UNIQUE, USER_ID VARCHAR(128), OBJ BLOB(16M))"
  };

  private static final String INSERT_ENTERPRISE =
    "INSERT INTO ENTERPRISE (DB_NAME, USER_ID, OBJ) VALUES (?, ?, ?)";
  private static final String UPDATE_ENTERPRISE =
    "UPDATE ENTERPRISE SET USER_ID = ?, OBJ = ? WHERE DB_NAME = ?";
  private static final String SELECT_BY_DATABASE =
    "SELECT OBJ FROM ENTERPRISE WHERE DB_NAME = ?";
  private static final String SELECT_BY_USER =
    "SELECT OBJ FROM ENTERPRISE WHERE USER_ID = ? ORDER BY ID";
  private static final String SELECT_ALL =
    "SELECT OBJ FROM ENTERPRISE ORDER BY ID";
  private static final String SELECT_NAMES =
    "SELECT DB_NAME FROM ENTERPRISE ORDER BY ID";
  private static final String DELETE_BY_DATABASE =
    "DELETE FROM ENTERPRISE WHERE DB_NAME = ?";

  public NIOlcDatabaseMasterHelper(Connection connection, String databaseName)
  {
    super(connection, databaseName);
  }

  protected String[] getSchema()
  {
    return SCHEMA;
  }

  protected String[] getStatements()
  {
    return new String[] { INSERT_ENTERPRISE, UPDATE_ENTERPRISE, SELECT_BY_DATABASE,
                          SELECT_BY_USER, SELECT_ALL, SELECT_NAMES, DELETE_BY_DATABASE };
  }

  /**
   * @return the names of the saved databases of all enterprises
   */
  public synchronized ArrayList getDatabaseNames()
  {
    ArrayList names = new ArrayList();
    try
    {
      ResultSet rs = statement(SELECT_NAMES).executeQuery();
      while (rs.next())
        names.add(rs.getString(1));
      rs.close();
    }
    catch (Exception e)
    {
      failed("getDatabaseNames", e);
    }
    return names;
  }

  /**
   * Adds an enterprise; getKey() then gives its generated key.
   * @param enterprise - the enterprise
   * @param database - the name of its saved database
   */
  public synchronized boolean insertEnterprise(NIEnterprise enterprise, String database)
  {
    try
    {
      PreparedStatement ps = statement(INSERT_ENTERPRISE);
      ps.setString(1, database);
      ps.setString(2, enterprise.getUserID());
      ps.setBytes(3, toBytes(enterprise));
      return insertWithKey(ps);
    }
    catch (Exception e)
    {
      failed("insertEnterprise", e);
      return false;
    }
  }

  /**
   * Stores the enterprise again, found by the database its ID names.
   */
  public synchronized boolean modifyEnterprise(NIEnterprise enterprise)
  {
    try
    {
      PreparedStatement ps = statement(UPDATE_ENTERPRISE);
      ps.setString(1, enterprise.getUserID());
      ps.setBytes(2, toBytes(enterprise));
      ps.setString(3, NIOlcCommon.getRealDatabaseName(
                        ((NIEnterpriseID) enterprise.getID()).getDatabase()));
      return ps.executeUpdate() == 1;
    }
    catch (Exception e)
    {
      failed("modifyEnterprise", e);
      return false;
    }
  }

  /**
   * @return the enterprise with this ID, or null
   */
  public NIEnterprise getEnterprise(NIEnterpriseID enterpriseID)
  {
    return getEnterpriseByDatabase(NIOlcCommon.getRealDatabaseName(enterpriseID.getDatabase()));
  }

  /**
   * @param database - the name of the saved database
   * @return the enterprise kept in that database, or null
   */
  public synchronized NIEnterprise getEnterpriseByDatabase(String database)
  {
    try
    {
      PreparedStatement ps = statement(SELECT_BY_DATABASE);
      ps.setString(1, database);
      List found = read(ps);
      return found.isEmpty() ? null : (NIEnterprise) found.get(0);
    }
    catch (Exception e)
    {
      failed("getEnterpriseByDatabase", e);
      return null;
    }
  }

  /**
   * @param userID - the user whose enterprises are wanted; null for all enterprises
   * @return the enterprises, in the order they were added
   */
  public synchronized ArrayList getEnterprises(String userID)
  {
    try
    {
      PreparedStatement ps;
      if (userID == null)
      {
        ps = statement(SELECT_ALL);
      }
      else
      {
        ps = statement(SELECT_BY_USER);
        ps.setString(1, userID);
      }
      return read(ps);
    }
    catch (Exception e)
    {
      failed("getEnterprises", e);
      return new ArrayList();
    }
  }

  /**
   * Removes the enterprise kept in this database.
   */
  public synchronized boolean deleteEnterpriseByDatabase(String database)
  {
    try
    {
      PreparedStatement ps = statement(DELETE_BY_DATABASE);
      ps.setString(1, database);
      return ps.executeUpdate() == 1;
    }
    catch (Exception e)
    {
      failed("deleteEnterpriseByDatabase", e);
      return false;
    }
  }

  private ArrayList read(PreparedStatement ps) throws Exception
  {
    ArrayList list = new ArrayList();
    ResultSet rs = ps.executeQuery();
    while (rs.next())
      list.add(fromStream(rs.getBinaryStream(1)));
    rs.close();
    return list;
  }
}
