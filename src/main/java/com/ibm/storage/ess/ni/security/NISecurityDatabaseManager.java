/*
 * Picks and prepares the security repository behind a lazily created singleton. Construction loads
 * the JDBC driver and calls openRepository. If the embedded database can be opened, its accounts,
 * groups and settings are read, the database is closed, shut down and deleted, and the data is
 * copied into the file implementation. If it cannot be opened, the file implementation is used
 * directly and filled with defaults when empty. The chosen helper is kept in a static field that
 * getDatabaseHelper hands out.
 */
package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.resource.NIUserGroupImpl;
import com.ibm.storage.ess.ni.security.common.NISecurityDefault;
import com.ibm.storage.ess.ni.security.common.NISecurityTableEntry;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * Provides the logic for creating, shutting down, and removing the Cloudscape database.
 * Also contains the logic for determining if the security entries should be retrieved
 * from file format, or from a database.
 *
 */
public class NISecurityDatabaseManager 
{
	private static final Logger logger = NILoggerFactory.getLogger(NISecurityDatabaseManager.class);

	private final String DATABASE_DRIVER = "com.ibm.db2j.jdbc.DB2jDriver";   
	private final String DATABASE_URL = "jdbc:db2j:";     
	private static final String SECURITY_DATABASE = "$_SECURITY_DB_$";
	/**
	 * Built once when the class loads; if the db2j.system.home property is unset, string
	 * concatenation yields "null/" as the base path.
	 */
	public static final String BASE_SECURITY_DIR = System.getProperty("db2j.system.home") + "/";
	public static final String SECURITY_DATABASE_DIR = BASE_SECURITY_DIR + SECURITY_DATABASE + "/";
	/**
	 * SQLState compared in openDatabaseImplementation so that a missing database, the normal case
	 * once migration is done, is not logged as a failure.
	 */
	public final String DATABASE_NOT_FOUND = "XJ004";
	/**
	 * Set only by the constructor through openRepository, then shared through getDatabaseHelper.
	 */
	private static NISecurityDatabaseHelper dbHelper = null;
	
	private static final long SLEEP_TIME = 2*60*1000; //2 minutes

	private static NISecurityDatabaseManager databaseManager = null;
	
	private static boolean alive = false;
	
	/**
	 * Loads the driver class by reflection so DriverManager can find it, then opens the
	 * repository. Any exception propagates to getDatabaseManager.
	 */
	private NISecurityDatabaseManager() throws Exception{		
		Class.forName(DATABASE_DRIVER).newInstance();
		dbHelper = openRepository();		
		logger.debug_general("Security repository is ready for use");
	}
	
	/**
	 * If construction throws, the exception is logged and null is returned. Because the field
	 * stays null, the next call tries construction again.
	 */
	public static NISecurityDatabaseManager getDatabaseManager() {
		if(databaseManager == null) {
			try{
				databaseManager = new NISecurityDatabaseManager();
			}catch (Exception e) {
				logger.throwable(e);
				databaseManager = null;
			}
		}
		return databaseManager;
	}

	/**
	 * Returns null until a constructor call has finished openRepository.
	 */
	public static NISecurityDatabaseHelper getDatabaseHelper() {
		return (dbHelper);
	}
	

	/**
	 * This method opens the repository in file format.
	 * However, if a repository is already present in database format, then its contents
	 * are moved to the file format and the database is shut down and removed.
	 * 
	 * @return the repository that should be used.
	 */
	private NISecurityDatabaseHelper openRepository() {
		// A non-null result means the database exists and a connection to it was opened.
		NISecurityDatabaseHelper databaseHelper = openDatabaseImplementation();
		NISecurityDatabaseHelper securityRepository = null;
		if(databaseHelper != null) {
			logger.debug_general("Cloudscape database present.");
			
			//get all necessary information from this database, and delete database
			logger.debug_general("Obtaining accounts, group and settings from database.");
			// All data is read here, before the connection is closed below, because the helper
			// cannot be queried after close.
			Vector accountNames = databaseHelper.getAllUserAccounts();
			Vector groupNames = databaseHelper.getAllUserGroups();
			NISecurityTableEntry entry = databaseHelper.getSecurityEntry();

			logger.debug_general("Closing database connection, then shutting down database and remove it.");
			//close and remove database
			((NISecurityDatabaseImplementation)databaseHelper).close();
			shutdownDatabaseImplementation();
			// Deletes everything under the database directory but keeps the directory itself (see
			// removeDatabaseImplementation).
			removeDatabaseImplementation(new File(SECURITY_DATABASE_DIR));
			
			//now store info to file format implementation for updating of ESSNI security infrastructure
			logger.debug_general("Storing information retrieved from database to file format.");
			securityRepository = NISecurityFileImplementation.getSecurityFileImplementation();
			((NISecurityFileImplementation)securityRepository).storeData(accountNames, groupNames, entry);
			// Migrated groups carry their stored method lists, so they are refreshed against the
			// current defaults.
			updateUserGroupMethodsAllowed(securityRepository);
		} else {
			logger.debug_general("No cloudscape database present, so using file format");
			securityRepository = openFileImplementation();
		}
		
		return securityRepository;
	}

	/**
	 * Returns null whenever getConnection throws. Otherwise it wraps the connection and prepares
	 * its statements before returning it.
	 */
	private NISecurityDatabaseHelper openDatabaseImplementation() {
		
		NISecurityDatabaseImplementation repository = null; 
		
		Properties props = new Properties();   
        props.put("databaseName", SECURITY_DATABASE);   
        Connection dbConnection = null;
        
        try {
        	dbConnection = DriverManager.getConnection(DATABASE_URL, props);
        }
        catch (SQLException e) {
        	// Only the top exception is filtered by SQLState; every chained exception is logged
        	// whatever its state.
        	if (!DATABASE_NOT_FOUND.equals(e.getSQLState())) {
        		logger.throwable(e);
        	}
        	SQLException walk = e;
            while ((walk = walk.getNextException()) != null) {
            	logger.throwable(walk);
            }
        }
        
        if(dbConnection != null) {
			repository = new NISecurityDatabaseImplementation(dbConnection);
			repository.prepareAllStatements();
		}
        
        return repository;
	}
	
	/**
	 * Gets the file implementation and fills it with defaults if required.
	 */
	private NISecurityDatabaseHelper openFileImplementation() {
		NISecurityDatabaseHelper dbHelper = NISecurityFileImplementation.getSecurityFileImplementation(); 
		
		//initialize security repository if need be; a freshly populated repository already has current methods
		boolean populated = populateSecurityRepository(dbHelper);		
		if(!populated) {
			updateUserGroupMethodsAllowed(dbHelper);
		}		
				
		return dbHelper;
	}

	/**
	 * Returns true if any seeding step ran, meaning the settings entry was missing or fewer groups
	 * were stored than expected. A failed insert is logged with its return code in hex, but it
	 * does not stop the later steps or change the result.
	 */
	private boolean populateSecurityRepository(NISecurityDatabaseHelper dbHelper) {
		
		//assume no population required
		boolean updateRequired = false;
		
		//populate security constants, in case not already done
		int retval = 0;
		if(dbHelper.getSecurityEntry() == null) {
			logger.debug_general("Populating the Security repository with the default security settings.");
			updateRequired = true;
			retval = dbHelper.insertSecurityEntry(new NISecurityTableEntry(3,
														                   365,
														                   true,
														                   null));
			if (retval != 0)
			{
				logger.error("Failed to create default Security settings: "+Integer.toHexString(retval));			
			}
		}
		
		//populate user management groups.  typically this should only need to be done once when system first brought
		//up via security infrastructure, but if this code has been enhanced with new groups, then update here with
		//new groups
		if(dbHelper.getNumUserGroups() < NIUserGroup.class.getFields().length) {
			// The expected count is the number of public fields of NIUserGroup. If fewer groups
			// are stored, say 6 against 7 fields, all seven inserts below run, including those for
			// groups already present. How duplicates are treated is left to insertUserGroup.
			logger.debug_general("Populating the Security repository with the user groups supported.");
			updateRequired = true;
			// Each group's name is also the key for its default method list, the same key
			// updateUserGroupMethodsAllowed uses later. The two stay in step only if the names
			// match.
			retval = dbHelper.insertUserGroup(
					new NIUserGroupImpl("Administrator", "Administrator user group.  This group has access to all ESSNI Service methods and all ESS Resources.",
                                        NISecurityDefault.getMethodsForUserGroup("Administrator")));

			if (retval != 0){
				logger.error("Failed to create Admin user group: "+Integer.toHexString(retval));			
			}
			
			retval = dbHelper.insertUserGroup(
					new NIUserGroupImpl( "OperatorPhysicalConf",  "Physical Configuration operator user group.  This group has access to ESSNI Service methods and Resources relating to Physical Configuration, including Storage Plex, Storage Facility, Storage Facility Image, arrays, ranks, and extent pool objects.  In addition, this user group inherits all the authority of OP_LOG_CONFIG_USER_GROUP, OP_COPY_SERVICES_USER_GROUP, OP_SERVICE_GROUP_DESC, and MONITOR_USER_GROUP, excluding security related methods.",
						                 NISecurityDefault.getMethodsForUserGroup("OperatorPhysicalConf")));
			if (retval != 0){
				logger.error("Failed to create Physical Config user group: "+Integer.toHexString(retval));
			}
			
			retval = dbHelper.insertUserGroup(
					new NIUserGroupImpl( "OperatorLogicalConf",  "Logical Configuration operator user group.  This group has access to ESSNI Service methods and Resources relating to Logical Volumes, Hosts, Host Ports, Logical Subsystems, Logical Volumes, and Volume Groups, excluding security related methods.  In addition, this user group inherits  all authority of MONITOR_USER_GROUP.",
                                         NISecurityDefault.getMethodsForUserGroup("OperatorLogicalConf")));
			
			
			if (retval != 0){
				logger.error("Failed to create Logical Config user group: "+Integer.toHexString(retval));			
			}
			
			retval = dbHelper.insertUserGroup(
					new NIUserGroupImpl( "OperatorCopyServices",  "Copy Services operator user group.  This group has access to all Copy Services related ESSNI Service methods and Resources, excluding security related methods.  In addition, this user group inherits all authority of MONITOR_USER_GROUP.",
						                 NISecurityDefault.getMethodsForUserGroup("OperatorCopyServices")));
			
			
			if (retval != 0){
				logger.error("Failed to create Copy Services user group: "+Integer.toHexString(retval));			
			}
			
			retval = dbHelper.insertUserGroup(
					new NIUserGroupImpl( "OperatorServiceFunctions",  "Service functions user group.  This group has access to all Service related ESSNI Service methods and resources, i.e., peforming a code load, retrieving problem logs, etc.  In addition, this user group inherits all authority of MONITOR_USER_GROUP.",
							             NISecurityDefault.getMethodsForUserGroup("OperatorServiceFunctions")));
			
			
			if (retval != 0){
				logger.error("Failed to create Service Functions user group: "+Integer.toHexString(retval));			
			}
			
			retval = dbHelper.insertUserGroup(
					new NIUserGroupImpl( "Monitor",  "Monitor user group.  This group has access to all read-only, non-security related ESSNI Service methods and all ESS Resources.",
							             NISecurityDefault.getMethodsForUserGroup("Monitor")));
			
			
			if (retval != 0){
				logger.error("Failed to create Monitor user group: "+Integer.toHexString(retval));			
			}
			
			retval = dbHelper.insertUserGroup(
					new NIUserGroupImpl( "Default",  "Default user group.  This group has no access to any ESSNI Service methods or ESS Resources.  This is the ESSNI User Group assigned to a user account in the ESSNI Security Repository that is not associated with any other user group.",
							             NISecurityDefault.getMethodsForUserGroup("Default")));
			
			
			if (retval != 0){
				logger.error("Failed to create Default user group: "+Integer.toHexString(retval));			
			}				
		}
		
		//populate default user account, if required
		if(dbHelper.getNumUserAccounts() == 0 && updateRequired) {
			// Runs only when no accounts exist and this call seeded something. A repository whose
			// accounts were all removed, but whose settings and groups are complete, gets no
			// default account.
			logger.debug_general("Populating the Security repository with the default account.");
			// The default account belongs to the Administrator group only.
			String[] userGroupNames = new String[1];
			userGroupNames[0] = "Administrator";
			retval = dbHelper.insertUserAccount(new NIUserAccountImpl("admin", 
																	  "admin",
																	  userGroupNames));
			if (retval != 0){
				logger.error("Failed to create default Admin account: "+Integer.toHexString(retval));			
			}					
		}
		
		return updateRequired;
	}
	
	/**
	 * For each stored group name, the group is fetched, its allowed methods are replaced with the
	 * defaults for that name, and it is written back. A group that cannot be fetched, or whose
	 * update returns non-zero, is logged, and the loop moves on to the next name.
	 */
	private void updateUserGroupMethodsAllowed(NISecurityDatabaseHelper dbHelper) {
		logger.debug_general("Updating allowed methods of user groups.");
		int retval;
		
		//update allowed methods for user groups, so that new entries would be allowed access 
		//to methods for each user group
		List groupNames = dbHelper.getAllUserGroupNames();
		for(int ii=0; ii < groupNames.size(); ii++) {
			String groupName = (String) groupNames.get(ii);
			// The cast assumes the helper returns NIUserGroupImpl instances, since
			// setAllowedMethods is called on that type.
			NIUserGroupImpl userGroup = (NIUserGroupImpl) dbHelper.getUserGroup(groupName);
			if(userGroup != null) {
				userGroup.setAllowedMethods(NISecurityDefault.getMethodsForUserGroup(groupName));
				retval = dbHelper.updateUserGroup(userGroup);
				if(retval != 0) {
					logger.error("Failed to update group "+groupName+ ": "+Integer.toHexString(retval));			
				}
			} else {
				logger.error("Failed to query group: "+groupName);
			}
		}		
	}
		
	/**
	 * Asks the engine to shut the database down by connecting with the shutdown property set. Any
	 * exception is logged and not rethrown, so openRepository goes on to remove the files either
	 * way.
	 */
	public void shutdownDatabaseImplementation()
	{
		Properties props = new Properties();   
		props.put("databaseName", SECURITY_DATABASE);   
		props.put("shutdown", "true");
		try {
			DriverManager.getConnection(DATABASE_URL, props);
		}
		catch (Exception e){
			logger.throwable(e);
		}
	}

	/**
	 * Permanently remove all security database files from disk
	 * 
	 * @param f the file or directory to remove
	 */
	public void removeDatabaseImplementation(File f) 
	{
		// Walks the tree depth first, deleting children before their parent. A path that does not
		// exist is ignored.
		if (f.exists()){
			if (f.isDirectory()) 
			{
				File[] files = f.listFiles();
				for (int i = 0; i < files.length; i++) {
					removeDatabaseImplementation(files[i]);
				}
				// java.io.File drops the trailing separator of SECURITY_DATABASE_DIR, so the top
				// directory's absolute path ends with the database name. It is emptied but not
				// deleted, and so is any nested directory with that name.
				if(!f.getAbsolutePath().endsWith(SECURITY_DATABASE)){
					if (!f.delete()){
						logger.error("Failed to delete database dir: " +f.getAbsolutePath());		
					}
				}
			}
			else
			{

				// A failed delete is only logged, and removal of the remaining files continues.
				if (!f.delete()){
					logger.error("Failed to delete security database file: " +f.getAbsolutePath());			
				}				
			}    
		}
	}
}
