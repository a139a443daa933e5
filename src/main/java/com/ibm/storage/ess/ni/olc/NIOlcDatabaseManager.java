package com.ibm.storage.ess.ni.olc;

import com.ibm.storage.ess.ni.agent.NIAgentProperties;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * A wrapper object for the database.  Can create new databases and remove them.
 * Also controls access to the database by using a Connection Pool.
 * 
 * @ibm-access private Classes in this package are NOT API 
 */
public class NIOlcDatabaseManager extends Thread
{
  private static final boolean EVENTS_ENABLED = true;
  
  
// ************ Add your Cloudscape Information here **************
  private static final String DSN      = "";
  private static final String USERNAME = "";
  private static final String PASSWORD = "";
  
// *******  Do not edit information below this line ****************  
  
  private static final String MASTER_DATABASE     = "$_MASTER_DB_$";
  private static final short TYPE_MASTER          = 0;
  private static final short TYPE_REGULAR         = 1;
  private static final long SLEEP_TIME = 120000; // 2 minutes

  private static final String DATABASE_DRIVER     =
  	 							"com.ibm.db2j.jdbc.DB2jDriver";
  private static final String DATABASE_URL        = "jdbc:db2j:";
  
  // error codes for cloudscape
  public static final String  DATABASE_NOT_FOUND  = "XJ004";
  public static final String  CANNOT_DROP_TABLE   = "42Y55";
  
  
  // the instance of the master db
  private static NIOlcDatabaseMasterHelper masterHelper = null;
  
  // a pool of database helpers
  private static Map dbHelperPool =
    Collections.synchronizedMap(new HashMap());
  
  // a list of permanent databases
  private static ArrayList alPermanentDatabases = new ArrayList();
  
  // whether a database is being loaded
  private static boolean isDatabaseLoading = true;
  
  // a lock
  private static Object databaseLock = new Object();
  
  // a lock for the synchronized master object
  private static Object masterLock = new Object(); 
  
  /**
   * 
   * @throws java.lang.Exception
   */
  public NIOlcDatabaseManager() throws Exception
  {
    super("NIOlcDatabaseManager");
    Class.forName(DATABASE_DRIVER).newInstance();
  }
  
  /**
   * @return true until the databases have been opened and cleaned at startup
   */
  public static boolean isDatabaseLoading()
  {
    synchronized(databaseLock)
    {
      return isDatabaseLoading;
    }
  }
  
  /**
   * @param name
   * @return
   */
  public static boolean workingDatabaseExists(String name)
  {
    return dbHelperPool.containsKey(name);
  }
  
  /**
   * @param name
   * @return
   */
  public static boolean databaseExists(String name)
  {
    return alPermanentDatabases.contains(name);
  }
  
  /**
   * @param name
   */
  public static void addDatabase(String name)
  {
    if (!alPermanentDatabases.contains(name))
      alPermanentDatabases.add(name);
  }
  
  /**
   * @param name
   */
  public static void removeDatabase(String name)
  {
    if (alPermanentDatabases.contains(name))
      alPermanentDatabases.remove(name);
  }
  
  /**
   * @param name
   * @return the helper, or null when the database can't be opened
   */
  public static NIOlcDatabaseHelper getDatabaseHelper(String name)
  {
    if (name.indexOf("User") >=0)
    {
      System.out.println("USER database is being accessed");
      new Exception().printStackTrace();
    }
    if (!dbHelperPool.containsKey(name))
      initConnection(name);

    NIOlcDatabaseHelper dbh = (NIOlcDatabaseHelper)
    		dbHelperPool.get(name);
    return dbh == null ? null : dbh.getInstance();
  }
  
  /**
   * @return
   */
  public static NIOlcDatabaseMasterHelper getMasterDatabaseHelper()
  {
    synchronized(masterLock)
    {
      return masterHelper;
    }
  }
  
  /**
   * @param from
   * @param to
   * @return
   */
  public static boolean backupDatabase(String from, String to)
  { 
    boolean result = true;
    try
    {
      xcopy(from, to);
    }
    catch (IOException e)
    {
      result = false;
      NIOlcLogger.severe("Could not backup database", e);
    }
    return result;
  }
  
  /**
   * Drops the specified database.  After dropping the database, and shutting
   * it down OLC will remove the appropriate folder from the file-system if
   * keepFiles is set to false. 
   * @param name
   * @return
   */
  public static boolean dropDatabase(String name)
  {
    return dropDatabase(name, false);
  }
  
  /**
   * @param name
   * @return
   */
  public static boolean dropDatabase(String name, boolean keepFiles)
  {
    if (dbHelperPool.containsKey(name))
    {
      ((NIOlcDatabaseHelper) dbHelperPool.get(name)).close();
      dbHelperPool.remove(name);
    }
    
    shutdownDatabase(name);
    
    boolean success = true;
    
    if (!keepFiles)
      success = deleteDir(new File(System.getProperty("db2j.system.home") + name));

    return success;
  }
  
  /**
   * Deletes every temporary database directory ("$" prefixed) that has no
   * matching permanent database directory, and removes it from the master
   * table and from the list of permanent databases.
   */
  private void cleanDBHome() throws Exception
  {
    NIOlcLogger.info("Beginning to clean DB Home");
    
    NIOlcDatabaseMasterHelper oMasterHelper = getMasterDatabaseHelper();
    String sCloudScapeDBDir = System.getProperty("db2j.system.home");
    ArrayList alRealDBNames = new ArrayList();
    ArrayList alTempDBNames = new ArrayList();
    boolean bResult = true;
    File oDir = new File(sCloudScapeDBDir);
    File[] oFiles = oDir.listFiles();
    for (int i = 0; i < oFiles.length; i++)
    {
      String sName = oFiles[i].getName();
      if (sName.substring(0, 1).equals("$") && !sName.endsWith("$"))
        alTempDBNames.add(sName);
      else 
        alRealDBNames.add(sName);                      
    }
    
    

    for (int i = 0; i < alTempDBNames.size(); i++)
    {
      String realName =
        ((String) alTempDBNames.get(i)).substring(1); // strip "$"
      if (!alRealDBNames.contains(realName))
      {
        File oDeletedDB =
          new File(sCloudScapeDBDir + ((String) alTempDBNames.get(i)));
        if (deleteDir(oDeletedDB))
        {
          NIOlcLogger.info("Temporary DB:" + oDeletedDB.getName()
          	+ " deleted.");
          bResult &=
            oMasterHelper.deleteEnterpriseByDatabase(realName);
          
          NIOlcLogger.info("DB:" + oDeletedDB.getName()
            + " removed from master->" + bResult);
          
          alPermanentDatabases.remove(realName);
        }
        else
        {
          NIOlcLogger.info("Unable to delete temporary DB:"
          	+ oDeletedDB.getName());
        }
      }            
    }        

    NIOlcLogger.info("Finished cleaning DB Home");
  }
  
  /**
   * Ensures that the initial database and master connection have
   * been initialized.
   */
  private void initConnections() throws Exception
  {
    // open master
    synchronized(masterLock)
    {
      dbHelperPool.clear();
      // store an instance of the master database form the pool
      masterHelper = (NIOlcDatabaseMasterHelper) openDatabase(MASTER_DATABASE,
                                                        TYPE_MASTER);
    }
    
    if (masterHelper == null)
      throw new Exception("OLC is unable to start");
    
    // Get the list of available databases from the master
    // Then add to the arraylist
    synchronized(databaseLock)
    {
      ArrayList<String> names = (ArrayList<String>) (masterHelper).getDatabaseNames();
      for (String name : names)
      {
        addDatabase(name);
      }
    }
    
    NIOlcEventProcessor.startOlcEventProcessor();
  }

  /**
   * Initialize a connection to a database and add that connection to
   * the connection pool. An existing pool entry for that database is
   * replaced.
   * 
   * @param dbname - the physical name of the database to be initialized
   */
  public static void initConnection(String dbname)
  {
    if (dbHelperPool.containsKey(dbname))
      dbHelperPool.remove(dbname);
    
    NIOlcDatabaseSchemaHelper dbh = (NIOlcDatabaseSchemaHelper) openDatabase(dbname, TYPE_REGULAR);
    
    if (dbh != null)
      dbHelperPool.put(dbname, dbh);
  }
  
  /**
   * Checks all of the connections in the pool to make sure that they are active.
   * removes any inactive connections from the pool, and attempts to close the
   * connection before removing it completely.
   */
  private void checkConnections()
  {
    try
    {
      if (masterHelper == null)
      {
        initConnections();
      }
      else
      {
        if (masterHelper.getConnection() == null || masterHelper.getConnection().isClosed())
          initConnections();
      }
    }
    catch (Exception e)
    {
      // unable to set connections at this point
    }
      
    // remove stale connections
    ArrayList brokenNames = new ArrayList();
    synchronized (dbHelperPool)
    {
      Iterator i = dbHelperPool.values().iterator();
      while (i.hasNext())
      {
        NIOlcDatabaseHelper dbh = (NIOlcDatabaseHelper) i.next();
        String name = dbh.getDatabaseName();
        
        try
        {
          if (dbh.getConnection().isClosed())
          {
            NIOlcLogger.info("Connection broken for database: " + name);
            dbh.close();
            i.remove();
            brokenNames.add(name);
          }
        }
        catch (Exception e)
        {
          // must be currently unavailable database
        }
      }
    }

    // reopen outside the iteration so the pool is not modified while iterating
    for (int j = 0; j < brokenNames.size(); j++)
      initConnection((String) brokenNames.get(j));
  }
  
  /**
   * This method will open a cloudscape database and prepare the appropriate
   * connection by cloudscape. If the database does not exist, it will create
   * a database with a name specified by the dbname parameter.  Then upon
   * initial creation, the method creates the schema for the appropriate
   * database type specified.  <br>
   * Possible database types...<br>
   * NIOlcDatabaseManager.TYPE_MASTER<br>
   * NIOlcDatabaseManager.TYPE_REGULAR<br>
   * 
   * @see NIOlcDatabaseHelper
   * 
   * @param dbname - the physical name of the database to be opened
   * @param type - the database type
   * @return - a database helper-implementation to that database
   */
  private static NIOlcDatabaseHelper openDatabase(String dbname, short type)
  {
    // define database name
    Properties dbProperties = new Properties();
    dbProperties.put("databaseName", dbname);
    
    String cloudscape_home = System.getProperty("db2j.system.home");
    boolean isNew = false;
    Connection dbConnection = null;
    NIOlcDatabaseHelper dbh = null;
    
    try
    {
      dbConnection = DriverManager.getConnection(DATABASE_URL, dbProperties);
    }
    catch (SQLException se)
    {
      NIOlcLogger.sql("", se);
      
      if (se.getSQLState().equals(DATABASE_NOT_FOUND))
      {
    	if (alPermanentDatabases.contains(
    	  NIOlcCommon.getRealDatabaseName(dbname)))
    	{
    	  boolean copied =
    	  	backupDatabase(
    	      cloudscape_home + NIOlcCommon.getRealDatabaseName(dbname),
				cloudscape_home + dbname);
			
          if (copied)
          {
            try
            {
              dbConnection = DriverManager.getConnection(DATABASE_URL,
              										   dbProperties);
            }
            catch (SQLException se2)
            {
      		  NIOlcLogger.info("Permanent found in master table, "
      		    + "able to create temp but coneection failed");
              NIOlcLogger.sql("", se2);
            }
          }
          else
          {
      		NIOlcLogger.info("Permanent found in master table, "
      		  + "but database not found");
          }
          
    	}
  		else
  		{
  		  dbConnection = createDatabase(dbname);          
          isNew = true;
  		}
      }  

      
      while ((se = se.getNextException()) != null)
        NIOlcLogger.sql("", se);
    }

    if (dbConnection != null)
    {
      // prepare the appropriate template
      if (type == TYPE_MASTER)
        dbh = new NIOlcDatabaseMasterHelper(dbConnection, dbname);
      else
        dbh = new NIOlcDatabaseSchemaHelper(dbConnection, dbname);
      
      if (isNew)
      {
        // create the appropriate schema
        dbh.generateSchema();
      }
      
      dbh.prepareAllStatements();
    }
    
    return dbh;
  }
  
  /**
   * Called if the database specified by the openDatabase method does not exist.
   * @see NIOlcDatabaseManager#openDatabase(String, short)
   * @param dbname - the physical name of the database to be created
   * @return - Connection that was the result of the cloudscape operation 
   */
  private static Connection createDatabase(String dbname)
  {
    Properties dbProperties = new Properties();
    dbProperties.put("databaseName", dbname);
    dbProperties.put("create", "true");
    
    Connection dbConnection = null;
    try
    { 
      dbConnection = DriverManager.getConnection(DATABASE_URL, dbProperties);
    }
    catch (SQLException e)
    { 
  	  NIOlcLogger.sql("", e);
    }
    
    return dbConnection;
  }
  
  /**
   * Closes the specified database
   * @param dbname - physical name of the database to shutdown
   */
  private static void shutdownDatabase(String dbname)
  {
  	if (dbname != null && dbname.length() > 0)
    {
      Properties dbProperties = new Properties();
      dbProperties.put("databaseName", dbname);
      dbProperties.put("shutdown", "true");
      try
      {
        DriverManager.getConnection(DATABASE_URL, dbProperties);
      }
      catch (Exception e)
      {
        NIOlcLogger.severe(null, e);
      } 
    }
  }  

  
  /**
   * Shutsdown ALL of the databases and cloudscape 
   * */
  private void shutdownSystem()
  {
  	Properties dbProperties = new Properties();
  	dbProperties.put("shutdown", "true");
    try
    {
      DriverManager.getConnection(DATABASE_URL, dbProperties);
    }
    catch (Exception e)
    {
      NIOlcLogger.severe(null, e);
    }
  }
  
  /**
   * Initializes the master database and the list of permanent databases,
   * cleans up temporary databases, and then periodically rechecks the
   * connections in the pool.
   */
  public void run()
  {
    try
    {
      initConnections();      
    }
    catch (Exception e)
    {
      NIOlcLogger.severe(null, e);
    }
    if (NIAgentProperties.getAgentType() != 11)
    {    
      try
      {
        cleanDBHome();
      }
      catch (Exception e)
      {
        NIOlcLogger.info("Exception caught cleaning database home");
        NIOlcLogger.severe(null, e);
      }
    }
    
    synchronized(databaseLock)
    {
      isDatabaseLoading = false;
    }
    System.out.println(" ** Database initialized **");
    
    while (true)
    {
      try { sleep(SLEEP_TIME); } catch (InterruptedException e) {}
      checkConnections();
    }    
  }
  
  /**
   * Method for recursive deleting of a directory
   * @param dir
   * @return
   */
  public static boolean deleteDir(File dir)
  {
    if (dir == null)
      return false;
    
    boolean success = true;
    if (dir.isDirectory())
    {
      File[] children = dir.listFiles();
      for (int i = 0; i < children.length; i++)
      {
        if (!(success &= deleteDir(children[i])))
          return false;
      }        
    }
    
    // The directory is now empty or this is a file so delete it
    if (!dir.delete())
    {
      NIOlcLogger.info("Could not delete file: " + dir);
      success = false;
    }
    
    return success;
  }
  
  private static void copy(File src, File dest) throws IOException
  {
    //Declaration and initialisation.
    int c;
    java.io.FileInputStream fin = new java.io.FileInputStream(src);
    java.io.FileOutputStream fout = new
      java.io.FileOutputStream(dest);

      //Copying file using Stream.
      while ((c = fin.read()) != -1)
      {
        fout.write(c);
        fout.flush();
      }

      fin.close();
      fout.close();
  }

  private static void xcopy(String from, String to) throws IOException
  {
    File source = new File(from);

    if (source.isDirectory())
    {
      String[] files = source.list();
      createDirectory(to + File.separator);
      for (int i = 0; i < files.length; i++)
      {
        String filepath = from + File.separator + files[i];
        String finalpath = to + File.separator + files[i];
        xcopy(filepath, finalpath);
      }
    }
    else
    {
      copy(new File(from), new File(to));
    }
  }

  private static void createDirectory(String path)
  {
     File file = new File(path);
     // check whether file already exists
     if (file.exists()) return;

     // create the directory if possible
     if (file.mkdirs()) return;

     // the directory could not be created
     throw new SecurityException();
  } 

}
