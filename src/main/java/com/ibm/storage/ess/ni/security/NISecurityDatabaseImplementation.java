package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.common.NISecurityTableEntry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * NISecurityDatabaseImplementation provides the implementation of the database access methods for the embedded java
 * database which stores UserAccount, UserGroup, and NISecurityTableEntry objects.
 * 
 * Features:
 * <ul>
 * <li>
 * Uses one connection with Java database.
 * <li>
 * Methods in this class are synchronized and allow only one user at a time.
 * </ul>
 * 
 * 
 * @see NISecurityDatabaseHelper
 */
public class NISecurityDatabaseImplementation implements NISecurityDatabaseHelper
{
    /** logger for this class */
    private static final Logger logger = NILoggerFactory.getLogger(NISecurityDatabaseImplementation.class);

    /** Names of the Java database tables */
    private final String USERS_TABLE = "UserAccounts";

    /**
     * Table names are concatenated straight into the SQL text, so each must be a plain table
     * identifier. Changing one alters every statement that is prepared from it.
     */
    private final String GROUPS_TABLE = "UserGroups";

    private final String SECURITY_TABLE = "SecuritySettings";

    /** Connection to the Java database */
    private Connection conn;

    /**
     * Every statement field stays null until prepareAllStatements runs, and stays null if its own
     * preparation failed. The data methods use these fields directly, so that call must follow
     * construction and come before any other method.
     */
    private PreparedStatement insertUser = null;

    private PreparedStatement deleteUser = null;

    private PreparedStatement updateUser = null;

    private PreparedStatement selectUser = null;

    private PreparedStatement selectAllUsers = null;

    private PreparedStatement selectNumUsers = null;

    private PreparedStatement insertGroup = null;

    private PreparedStatement deleteGroup = null;

    private PreparedStatement updateGroup = null;

    private PreparedStatement selectGroup = null;

    private PreparedStatement selectAllGroups = null;

    private PreparedStatement selectNumGroups = null;

    private PreparedStatement insertSecurityEntry = null;

    private PreparedStatement deleteSecurityEntry = null;

    private PreparedStatement updateSecurityEntry = null;

    private PreparedStatement selectSecurityEntry = null;

    // for code readability
    /** returned when executeUpdate fails */
    private final short FAILED_UPDATE = -1;
    /** returned when executeUpdate does not perform any actions */
    private final short NO_ACTION = 0;
    /** returned when executeUpdate successfully updates one row */
    private final short SINGLE_UPDATE = 1;

    /**
     * Constructs a NISecurityDatabaseImplementation with the specified connection. The connection specified must be an
     * open Java database connection. Statements are prepared separately by prepareAllStatements.
     * 
     * @param conn the Java database connection
     */
    public NISecurityDatabaseImplementation(Connection conn)
    {
        // set connection
        this.conn = conn;
    }

    /**
     * Prepares a list of statements for later execution. The prepared statements are:
     * <ul>
     * <li>insertUser - insert a new user account into the db
     * <li>deleteUser - delete a user account from the db
     * <li>updateUser - update a user account in the db
     * <li>selectUser - select a user account from the db
     * <li>selectAllUsers - select all users from the db
     * <li>selectNumUsers - select the total amount of users from the db
     * <li>insertGroup - insert a new user group into the db
     * <li>deleteGroup - delete a user group from the db
     * <li>updateGroup - update a user group in the db
     * <li>selectGroup - select a user group from the db
     * <li>selectAllGroups - select all user groups from the db
     * <li>selectNumGroups - select the total amount of user groups from the db
     * <li>insertSecurityEntry - insert a new security entry into the db
     * <li>deleteSecurityEntry - delete a security entry from the db
     * <li>updateSecurityEntry - update a security entry in the db
     * <li>selectSecurityEntry - select a security entry from the db
     * </ul>
     */
    public synchronized void prepareAllStatements()
    {
        // prepare all statements
        insertUser = prepareStatement("INSERT INTO " + USERS_TABLE + "(object) VALUES(?)");
        // The WHERE clause calls getName() on the stored object itself, so rows are matched by the
        // name inside the saved account, not by a separate key column. The same holds for every
        // name-based statement below.
        deleteUser = prepareStatement("DELETE FROM " + USERS_TABLE + " WHERE object.getName().equals(?)");
        updateUser = prepareStatement("UPDATE " + USERS_TABLE + " SET object=? WHERE object.getName().equals(?)");
        selectUser = prepareStatement("SELECT object FROM " + USERS_TABLE + " WHERE object.getName().equals(?)");
        selectAllUsers = prepareStatement("SELECT * FROM " + USERS_TABLE);
        selectNumUsers = prepareStatement("SELECT COUNT(*) FROM " + USERS_TABLE);
        insertGroup = prepareStatement("INSERT INTO " + GROUPS_TABLE + "(object) VALUES(?)");
        deleteGroup = prepareStatement("DELETE FROM " + GROUPS_TABLE + " WHERE object.getName().equals(?)");
        updateGroup = prepareStatement("UPDATE " + GROUPS_TABLE + " SET object=? WHERE object.getName().equals(?)");
        selectGroup = prepareStatement("SELECT object FROM " + GROUPS_TABLE + " WHERE object.getName().equals(?)");
        selectAllGroups = prepareStatement("SELECT * FROM " + GROUPS_TABLE);
        selectNumGroups = prepareStatement("SELECT COUNT(*) FROM " + GROUPS_TABLE);
        insertSecurityEntry = prepareStatement("INSERT INTO " + SECURITY_TABLE + "(setting_id, object) VALUES(?,?)");
        deleteSecurityEntry = prepareStatement("DELETE FROM " + SECURITY_TABLE + " WHERE setting_id=?");
        updateSecurityEntry = prepareStatement("UPDATE " + SECURITY_TABLE + " SET object=? WHERE setting_id=?");
        selectSecurityEntry = prepareStatement("SELECT object FROM " + SECURITY_TABLE + " WHERE setting_id=?");
    }

    /**
     * Closes the connection to Java database.
     */
    public synchronized void close()
    {
        try
        {
            // close connection
            conn.close();
        }
        // do nothing if unsuccessful
        catch (Exception e)
        {
        }

        // The exception from close is swallowed so that conn is always cleared. Prepared
        // statements are not closed here.
        conn = null;
    }

    /**
     * Prepares a statement with auto-generated keys turned on.
     * 
     * @param sql the SQL string for the statement
     * @return the prepared statement, or <i>null</i> if statement can't be prepared
     */
    private synchronized PreparedStatement prepareStatement(String sql)
    {
        PreparedStatement prepSt = null;

        try
        {
            // prepare the statement
            prepSt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        // When preparation fails, the error is only logged and null is returned, so the matching
        // statement field is left null.
        return prepSt;
    }

    /**
     * Performs a query based on a particular Statement. If {@code sql=null}, then the sql string associated with the
     * statement is used. All ResultSets must be closed later!
     * 
     * @param st the statement
     * @param sql the sql string (or null)
     * @return the result set from the query; <i>null</i> if the query failed
     */
    private synchronized ResultSet executeQuery(Statement st, String sql)
    {
        // create a result set
        ResultSet result = null;

        try
        {
            // if user wants to use prepared statement, do it their way
            if (sql == null)
            {
                // With sql null, st must be a PreparedStatement that already holds its bound
                // parameters. A plain Statement would throw ClassCastException here.
                result = ((PreparedStatement) st).executeQuery();
            }
            // otherwise use statement's sql
            else
            {
                result = st.executeQuery(sql);
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return result;
    }

    /**
     * Performs a query based on a particular Statement. Simply calls executeQuery(st, null), which uses the sql string
     * associated with the statement. All ResultSets must be closed later!
     * 
     * @param st the statement
     * @return the result set from the query; <i>null</i> if the query failed
     */
    private synchronized ResultSet executeQuery(Statement st)
    {
        // Passing null makes the prepared statement run its own SQL with whatever parameters were
        // last bound to it.
        return executeQuery(st, null);
    }

    /**
     * Performs an update based on a particular Statement. If {@code sql=null}, then the sql string associated with the
     * statement is used; otherwise the given sql is executed with auto-generated keys turned on.
     * 
     * @param st the statement
     * @param sql the sql string (or null)
     * @return the number of rows affected; (FAILED_UPDATE) if the update failed
     */
    private synchronized int executeUpdate(Statement st, String sql)
    {
        // create a return int
        int result = 0;

        try
        {
            // if user wants to use prepared statement, do it their way
            if (sql == null)
            {
                result = ((PreparedStatement) st).executeUpdate();
            }
            // otherwise use statement's sql (allow auto-generated keys)
            else
            {
                // This path passes RETURN_GENERATED_KEYS with the raw sql. The prepared path
                // instead relies on the flag that was set in prepareStatement.
                result = st.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
            // -1 equals FAILED_UPDATE, so callers can tell an exception apart from an update that
            // matched zero rows.
            result = FAILED_UPDATE;
        }

        return result;
    }

    /**
     * Performs a update based on a particular Statement. Simply calls executeUpdate(st, null), which uses the sql
     * string associated with the statement.
     * 
     * @param st the statement
     * @return the sql update results
     */
    private synchronized int executeUpdate(Statement st)
    {
        // Passing null runs the statement's prepared SQL with its current parameters, and the row
        // count comes back as is.
        return executeUpdate(st, null);
    }

    /**
     * Inserts a new NIUserAccount in the users table of the Java database. If the account already exists, the account
     * will not be added and an error code is returned.
     * 
     * @param account user account to add
     * @return 0 if successful, else see error codes
     */
    public synchronized int insertUserAccount(NIUserAccount account)
    {
        // This value is returned unchanged when a SQLException is caught before the switch sets a
        // code, or when the row count matches no case.
        int errorCode = -1099689591;

        // The count check runs before the duplicate check, so once 100 accounts are stored the
        // call returns -1099689593 even for a name that already exists. With 99 accounts one more
        // insert is accepted, making 100, and the next one is refused. Both lookups and the insert
        // run while this object's lock is held, so no other call on this instance can run between
        // the checks and the insert.
        try
        {
            // make sure we're not adding too many accounts
            if (getNumUserAccounts() < 100)
            {
                // check if this account already exists
                if (getUserAccount(account.getName()) == null)
                {
                    // set the user account parameter
                    insertUser.setObject(1, account);

                    // perform update
                    switch (executeUpdate(insertUser))
                    {
                        // These case labels use final fields, which count as constants only while
                        // they stay final with constant initializers. Failure and zero rows share
                        // one code here, while delete and update report zero rows separately. Any
                        // other count, such as 2, matches no case and leaves the initial code in
                        // place.
                        case FAILED_UPDATE:
                        case NO_ACTION:
                            // catch failed updates
                            errorCode = -1099689594;
                            break;
                        case SINGLE_UPDATE:
                            // this is the only expected behaviour, so set no error
                            errorCode = 0;
                            break;
                    }
                }
                else
                {
                    // user account exists
                    errorCode = -1099689598;
                }
            }
            else
            {
                // too many users already exist
                errorCode = -1099689593;
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return errorCode;
    }

    /**
     * Deletes a NIUserAccount from the users table of the Java database.
     * 
     * @param name the user account key to remove
     * @return 0 if successful, else see error codes
     */
    public synchronized int deleteUserAccount(String name)
    {
        int errorCode = -1099689591;

        try
        {
            // set the user account parameter
            deleteUser.setObject(1, name);

            // perform update
            switch (executeUpdate(deleteUser))
            {
                // Zero rows means no account has that name, and that case gets its own code. A
                // name matching two rows makes executeUpdate return 2. No case handles 2, so the
                // initial code is returned even though rows were removed.
                case FAILED_UPDATE:
                    // catch failed updates
                    errorCode = -1099689594;
                    break;
                case NO_ACTION:
                    // this occurs when no user was found to be deleted
                    errorCode = -1099689600;
                    break;
                case SINGLE_UPDATE:
                    // this is the only expected behaviour, so set no error
                    errorCode = 0;
                    break;
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return errorCode;
    }

    /**
     * Updates a NIUserAccount in the Java database.
     * 
     * @param oldName the current username
     * @param newAccount the NIUserAccount associated with the name
     * @return 0 if successful, else see error codes
     */
    public synchronized int updateUserAccount(String oldName, NIUserAccount newAccount)
    {
        int errorCode = -1099689591;

        try
        {
            // set the user account parameters
            updateUser.setObject(1, newAccount);
            // The row is found by oldName while the new object may carry a different name, so this
            // call can rename an account. The new name is not checked against existing rows here.
            updateUser.setObject(2, oldName);

            // perform update

            switch (executeUpdate(updateUser))
            {
                case FAILED_UPDATE:
                    // catch failed updates
                    errorCode = -1099689594;
                    break;
                case NO_ACTION:
                    // this occurs when no user was found to be updated
                    errorCode = -1099689600;
                    break;
                case SINGLE_UPDATE:
                    // this is the only expected behaviour, so set no error
                    errorCode = 0;
                    break;
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return errorCode;
    }

    /**
     * Gets the NIUserAccount associated with a username.
     * 
     * @param name Username to look for
     * @return NIUserAccount if name matched; null if username is not found
     */
    public synchronized NIUserAccount getUserAccount(String name)
    {
        // user account
        NIUserAccount account = null;

        // Only the first matching row is read, so if two rows share a name, the later ones are
        // ignored. Null is returned when no row matches.
        try
        {
            // first set the account parameter
            selectUser.setObject(1, name);

            // next perform the resultSet query
            ResultSet result = executeQuery(selectUser);
            if (result == null)
                throw new SQLException("query failed");

            // get the account if a result was found
            if (result.next())
            {
                // get only the first object
                account = (NIUserAccount) result.getObject(1);
            }

            // close the resultSet
            result.close();
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return account;
    }

    /**
     * Selects all the NIUserAccounts in the Java database.
     * 
     * @return Vector containing all NIUserAccounts; empty if database is empty
     */
    public synchronized Vector getAllUserAccounts()
    {
        // vector to hold all user accounts
        Vector accounts = new Vector(getNumUserAccounts());

        // SELECT * returns whole rows with the object in column 2, while selectUser selects only
        // the object column, which is why getUserAccount reads column 1. The Vector capacity comes
        // from a separate COUNT query and is only a starting size. The Vector grows if more rows
        // come back, and a count of 0 is still a valid capacity.
        try
        {
            // query for all rows in the table
            ResultSet result = executeQuery(selectAllUsers);
            if (result == null)
                throw new SQLException("query failed");

            // add each object to the vector
            while (result.next())
            {
                // object is second column in table
                accounts.add(result.getObject(2));
            }

            // close the resultSet
            result.close();
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return accounts;
    }

    /**
     * Gets the names of all current user accounts.
     * 
     * @return vector of user account names
     */
    public synchronized Vector getAllUserAccountNames()
    {
        // get all user accounts
        Vector users = getAllUserAccounts();

        // allocate exact amount of space for user names
        Vector userNames = new Vector(users.size());

        // save all user names in vector
        for (int index = 0; index < users.size(); ++index)
        {
            // Every element is cast to NIUserAccount, so any other object type in the users table
            // makes this throw ClassCastException instead of being skipped.
            userNames.add(((NIUserAccount) users.elementAt(index)).getName());
        }

        return userNames;
    }

    /**
     * Get the number of user accounts currently in the Java database.
     * 
     * @return number of user accounts in database
     */
    public synchronized int getNumUserAccounts()
    {
        // total value
        int numUsers = 0;

        try
        {
            // determine how much space user account table will need
            ResultSet result = executeQuery(selectNumUsers);
            if (result == null)
                throw new SQLException("query failed");

            // each row has one column, containing the total
            if (result.next())
            {
                // COUNT(*) returns exactly one row, so the 0 default is only kept when a
                // SQLException is caught.
                numUsers = result.getInt(1);
            }
            // close the resultSet
            result.close();
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return numUsers;
    }

    /**
     * Inserts a new NIUserGroup in the groups table of the Java database.
     * 
     * @param group group to add
     * @return 0 if successful, else see error codes
     */
    public synchronized int insertUserGroup(NIUserGroup group)
    {
        int errorCode = -1099689591;

        // Unlike insertUserAccount, no count limit and no duplicate-name check run before a group
        // is inserted.
        try
        {
            // set the user group parameter
            insertGroup.setObject(1, group);

            // perform update
            switch (executeUpdate(insertGroup))
            {
                case FAILED_UPDATE:
                case NO_ACTION:
                    // catch failed updates
                    errorCode = -1099689594;
                    break;
                case SINGLE_UPDATE:
                    // this is the only expected behaviour, so set no error
                    errorCode = 0;
                    break;
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return errorCode;
    }

    /**
     * Deletes a NIUserGroup from the groups table of the Java database.
     * 
     * @param name key of user group to remove
     * @return 0 if successful, else see error codes
     */
    public synchronized int deleteUserGroup(String name)
    {
        int errorCode = -1099689591;

        try
        {
            // set the user group parameter
            deleteGroup.setObject(1, name);

            switch (executeUpdate(deleteGroup))
            {
                // The same row-count rules as deleteUserAccount apply, with -1099689599 for a
                // group name that matched nothing.
                case FAILED_UPDATE:
                    // catch failed updates
                    errorCode = -1099689594;
                    break;
                case NO_ACTION:
                    // this occurs when no group was found to be deleted
                    errorCode = -1099689599;
                    break;
                case SINGLE_UPDATE:
                    // this is the only expected behaviour, so set no error
                    errorCode = 0;
                    break;
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return errorCode;
    }

    /**
     * Updates a NIUserGroup in the Java database.
     * 
     * @param newGroup NIUserGroup associated with the name
     * @return 0 if successful, else see error codes
     */
    public synchronized int updateUserGroup(NIUserGroup newGroup)
    {
        int errorCode = -1099689591;

        try
        {
            // set user group parameters
            updateGroup.setObject(1, newGroup);
            // The match key comes from the new group itself, so this call cannot rename a group. A
            // changed name finds no row and yields -1099689599.
            updateGroup.setObject(2, newGroup.getName());

            // perform update
            switch (executeUpdate(updateGroup))
            {
                case FAILED_UPDATE:
                    // catch failed updates
                    errorCode = -1099689594;
                    break;
                case NO_ACTION:
                    // this occurs when no group was found to be updated
                    errorCode = -1099689599;
                    break;
                case SINGLE_UPDATE:
                    // this is the only expected behaviour, so set no error
                    errorCode = 0;
                    break;
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return errorCode;
    }

    /**
     * Gets the NIUserGroup associated with a group name.
     * 
     * @param name NIUserGroup name to look for
     * @return NIUserGroup located by the name;<i>null</i> if name is not found
     */
    public synchronized NIUserGroup getUserGroup(String name)
    {
        // group
        NIUserGroup group = null;

        // Only the first matching group is returned, and null means no row matched the name.
        try
        {
            // set parameter for statement
            selectGroup.setObject(1, name);

            // do query
            ResultSet result = executeQuery(selectGroup);
            if (result == null)
                throw new SQLException("query failed");

            // get the group if a result was found
            if (result.next())
            {
                // get only the first object
                group = (NIUserGroup) result.getObject(1);
            }

            // close the resultSet
            result.close();
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return group;
    }

    /**
     * Gets all the NIUserGroups in the Java database.
     * 
     * @return vector containing all NIUserGroups; empty if database is empty
     */
    public synchronized Vector getAllUserGroups()
    {
        // vector to hold all the groups
        Vector groups = new Vector(getNumUserGroups());

        // As with accounts, the full row puts the object in column 2, and the starting capacity
        // comes from its own COUNT query.
        try
        {
            // query for all rows in the table
            ResultSet result = executeQuery(selectAllGroups);
            if (result == null)
                throw new SQLException("query failed");

            // add each object to the vector
            while (result.next())
            {
                // object is second column in table
                groups.add(result.getObject(2));
            }

            // close the resultSet
            result.close();
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return groups;
    }

    /**
     * Gets the names of all current user groups.
     * 
     * @return vector of user group names
     */
    public synchronized Vector getAllUserGroupNames()
    {
        // get all user groups
        Vector userGroups = getAllUserGroups();

        // allocate exact amount of space for user group names
        Vector userGroupNames = new Vector(userGroups.size());

        // save all user group names in vector
        for (int index = 0; index < userGroups.size(); ++index)
        {
            // Every element is cast to NIUserGroup, so another object type in the groups table
            // throws ClassCastException.
            userGroupNames.add(((NIUserGroup) userGroups.elementAt(index)).getName());
        }

        return userGroupNames;
    }

    /**
     * Get the number of groups currently in the Java database.
     * 
     * @return number of groups in database
     */
    public synchronized int getNumUserGroups()
    {
        // total value
        int numGroups = 0;

        try
        {
            // determine how much space user group table will need
            ResultSet result = executeQuery(selectNumGroups);
            if (result == null)
                throw new SQLException("query failed");

            // each row has one column, containing the total
            if (result.next())
            {
                numGroups = result.getInt(1);
            }

            // close the resultSet
            result.close();
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return numGroups;
    }

    /**
     * Inserts a new NISecurityTableEntry in the Security Settings table of the Java database. The entry is stored as
     * the object and tied to the setting ID 1.
     * 
     * @see #getSecurityEntry
     * @param newEntry NISecurityTableEntry to save
     * @return 0 if successful, else see error codes
     */
    public synchronized int insertSecurityEntry(NISecurityTableEntry newEntry)
    {
        int errorCode = -1099689591;

        // The setting id is always 1 here and in update, delete and select, so these methods only
        // ever address the row with id 1. Parameter indexes follow placeholder order: the insert
        // lists setting_id first.
        try
        {
            // set the security setting id
            // this function will use a constant default
            insertSecurityEntry.setInt(1, 1);
            // set the security setting object
            insertSecurityEntry.setObject(2, newEntry);

            // perform update

            switch (executeUpdate(insertSecurityEntry))
            {
                case FAILED_UPDATE:
                case NO_ACTION:
                    // catch failed updates
                    errorCode = -1099689594;
                    break;
                case SINGLE_UPDATE:
                    // this is the only expected behaviour, so set no error
                    errorCode = 0;
                    break;
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return errorCode;
    }

    /**
     * Deletes a NISecurityTableEntry from the security table of the Java database.
     * 
     * @return 0 if successful, else see error codes
     */
    public synchronized int deleteSecurityEntry()
    {
        int errorCode = -1099689591;

        try
        {
            // set the security setting id
            // this function will use a constant default
            deleteSecurityEntry.setInt(1, 1);

            switch (executeUpdate(deleteSecurityEntry))
            {
                case FAILED_UPDATE:
                    // catch failed updates
                    errorCode = -1099689594;
                    break;
                // Zero rows means no row with setting id 1 exists.
                case NO_ACTION:
                    // this occurs when no entry was found to be deleted
                    errorCode = -1099689592;
                    break;
                case SINGLE_UPDATE:
                    // this is the only expected behaviour, so set no error
                    errorCode = 0;
                    break;
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return errorCode;
    }

    /**
     * Updates an entry in the Security Settings table with a NISecurityTableEntry.
     * 
     * @param newEntry new NISecurityTableEntry
     * @return 0 if successful, else see error codes
     */
    public synchronized int updateSecurityEntry(NISecurityTableEntry newEntry)
    {
        int errorCode = -1099689591;

        // In the update, object is placeholder 1 and setting_id is placeholder 2, which is the
        // reverse of the insert. Swapping the indexes would bind the id to the object column.
        try
        {
            // set the security setting object
            updateSecurityEntry.setObject(1, newEntry);
            // set the security setting id
            // this function will use a constant default
            updateSecurityEntry.setInt(2, 1);

            // perform update

            switch (executeUpdate(updateSecurityEntry))
            {
                case FAILED_UPDATE:
                    // catch failed updates
                    errorCode = -1099689594;
                    break;
                case NO_ACTION:
                    // this occurs when no entry was found to be updated
                    errorCode = -1099689592;
                    break;
                case SINGLE_UPDATE:
                    // this is the only expected behaviour, so set no error
                    errorCode = 0;
                    break;
            }
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return errorCode;
    }

    /**
     * Gets the NISecurityTableEntry currently saved in the Security Settings table of the Java database.
     * 
     * @return NISecurityTableEntry stored in table;<i>null</i> if there isn't a setting
     */
    public synchronized NISecurityTableEntry getSecurityEntry()
    {
        // security entry
        NISecurityTableEntry entry = null;

        // Null is returned when no row with setting id 1 exists.
        try
        {
            // set the security setting id
            // this function will use a constant default
            selectSecurityEntry.setInt(1, 1);

            // use query to get object from table
            ResultSet result = executeQuery(selectSecurityEntry);
            if (result == null)
                throw new SQLException("query failed");

            // get the security entry if a result was found
            if (result.next())
            {
                // get only the first object
                entry = (NISecurityTableEntry) result.getObject(1);
            }

            // close the resultSet
            result.close();
        }
        catch (SQLException e)
        {
            logger.throwable(e);
        }

        return entry;
    }
}
