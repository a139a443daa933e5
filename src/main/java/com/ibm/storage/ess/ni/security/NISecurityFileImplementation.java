package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIResourceImpl;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.resource.NIUserGroupImpl;
import com.ibm.storage.ess.ni.security.common.NISecurityTableEntry;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps user accounts, user groups and the security settings in memory and mirrors each to its own
 * serialized file under SECURITY_DATABASE_DIR. Every write moves the existing file aside to a .bak
 * copy and then serializes the whole list or entry again.
 */
public class NISecurityFileImplementation implements
		NISecurityDatabaseHelper {

	/*********************************************************
	 * Constants
	 *********************************************************/

	private final static Logger logger = NILoggerFactory
		.getLogger(NISecurityFileImplementation.class);

	public final static String ACCOUNTS_FILE = NISecurityDatabaseManager.SECURITY_DATABASE_DIR
			+ "userAccounts";

	public final static String GROUPS_FILE = NISecurityDatabaseManager.SECURITY_DATABASE_DIR
			+ "userGroups";

	public final static String SETTINGS_FILE = NISecurityDatabaseManager.SECURITY_DATABASE_DIR
			+ "securitySettings";

	/*********************************************************
	 * Resources
	 *********************************************************/

	// A vector of NIUserAccount objects

	private Vector accountsList;

	// A vector of NIUserGroup objects

	private Vector groupsList;

	// A security settings object

	private NISecurityTableEntry settingsEntry;

	private static NISecurityFileImplementation singletonInstance = null;

	/*********************************************************
	 * Constructor
	 *********************************************************/

	private NISecurityFileImplementation() {

		// The directory is made before any reads or writes; mkdir creates only the last path
		// level.
		createSecurityDirectory();
		populateAccountsList();
		populateGroupsList();
		populateSettingsEntry();

	}

	/**
	 * The classes that use this file based security system use this method to
	 * optain a reference to the security object. It also allows multiple classes to
	 * make changes to the security system and have them applied to the one set of
	 * security files.
	 *
	 * @return An instance of this class that all users share.
	 */
	public static synchronized NISecurityFileImplementation getSecurityFileImplementation() {

		// The constructor reads all three files, so only the first call touches the disk; later
		// callers share this one instance and its in-memory data.
		if (singletonInstance == null) {
			singletonInstance = new NISecurityFileImplementation();
		}
		return singletonInstance;

	}

	/**
	 * This method should only be used for overwriting the entire security
	 * settings. It does not merge with existing settings.
	 *
	 * @param usersVec
	 *            The user accounts to store.
	 * @param groupsVec
	 *            The user groups to store.
	 * @param settingsEntry
	 *            The security settings to store.
	 * @return True if all three were stored, false otherwise.
	 */
	public synchronized boolean storeData(Vector usersVec, Vector groupsVec,
			NISecurityTableEntry settingsEntry) {
		boolean result = true;

		// The caller's vectors are kept as they are, not copied, so later changes made through
		// this class are visible in those same vectors.
		this.accountsList = usersVec;
		this.groupsList = groupsVec;
		// Every element must be an NIResourceImpl, or the cast in clearSetMethods throws a
		// ClassCastException before anything is written.
		clearSetMethods(accountsList);
		clearSetMethods(groupsList);
		// Both lists must stay sorted because every add, update, remove and get below finds items
		// by binary search. Since the fields now point at the caller's vectors, the caller's
		// vectors are the ones sorted in place.
		Collections.sort(accountsList);
		Collections.sort(groupsList);
		this.settingsEntry = settingsEntry;

		// All three files are attempted even when an earlier one fails, so a false result can
		// leave some files rewritten and others unchanged.
		if (updateFile(new File(ACCOUNTS_FILE), accountsList)) {
			logger.debug_general("Successfully stored user accounts passed in.");
		} else {
			result = false;
			logger.error("Failed to store user accounts.");
		}

		if (updateFile(new File(GROUPS_FILE), groupsList)) {
			logger.debug_general("Successfully stored user groups passed in.");
		} else {
			result = false;
			logger.error("Failed to store user groups.");
		}

		if (updateFile(new File(SETTINGS_FILE), this.settingsEntry)) {
			logger
			.debug_general("Successfully stored security settings passed in.");
		} else {
			result = false;
			logger.error("Failed to store security settings.");
		}

		return result;

	}

	/**
	 * Calls clearSetMethods on every resource in the vector.
	 * @param arrayToClear
	 *            The vector of resources to clear.
	 */
	private void clearSetMethods(Vector arrayToClear) {

		NIResourceImpl currentImpl = null;

		Enumeration implEnum = arrayToClear.elements();
		while (implEnum.hasMoreElements()) {
			currentImpl = (NIResourceImpl) implEnum.nextElement();
			currentImpl.clearSetMethods();
		}

	}

	/**
	 * It assumes that the immediate parent to the file exists.
	 */
	private void createSecurityDirectory() {

		File securityDirFile = new File(
				NISecurityDatabaseManager.SECURITY_DATABASE_DIR);
		if (!securityDirFile.exists()) {
			logger.debug_general("Security directory does not exist. Creating it.");
			if (!securityDirFile.mkdir()) {
				logger.error("Failed to create security dir: "
						+ securityDirFile.getAbsolutePath());
			}
		}

	}

	/**
	 * Reads in objects from the user accounts file.
	 */
	private void populateAccountsList() {

		// This empty vector remains the list when the file is missing or cannot be read, so the
		// database starts empty rather than null. 200 is only the initial capacity.
		accountsList = new Vector(200);

		ObjectInputStream inputStream = null;
		FileInputStream fileInStream = null;
		try {
			fileInStream = new FileInputStream(ACCOUNTS_FILE);
			inputStream = new ObjectInputStream(Channels
					.newInputStream(fileInStream
							.getChannel()));

			// The stored order is sorted again after reading, so the binary searches work even if
			// the file's order differs from the current ordering.
			accountsList = (Vector) inputStream.readObject();
			Collections.sort(accountsList);

			inputStream.close();
			inputStream = null;

		} catch (FileNotFoundException fnfe) {
			logger.debug_general("User accounts file does not exist");
		} catch (IOException exe) {
			logger.throwable(exe);
		} catch (ClassNotFoundException cnfe) {
			logger.throwable(cnfe);
		} finally {
			close(fileInStream);
		}

	}

	/**
	 * Reads in objects from the user groups file.
	 */
	private void populateGroupsList() {

		groupsList = new Vector(20);

		ObjectInputStream inputStream = null;
		FileInputStream fileInStream = null;
		try {
			fileInStream = new FileInputStream(GROUPS_FILE);
			inputStream = new ObjectInputStream(Channels
					.newInputStream(fileInStream
							.getChannel()));

			groupsList = (Vector) inputStream.readObject();
			Collections.sort(groupsList);

			inputStream.close();
			inputStream = null;

		} catch (FileNotFoundException fnfe) {
			logger.debug_general("User groups file does not exist");
		} catch (IOException exe) {
			logger.throwable(exe);
		} catch (ClassNotFoundException cnfe) {
			logger.throwable(cnfe);
		} finally {
			close(fileInStream);
		}

	}

	/**
	 * Reads in objects from the security settings file.
	 */
	private void populateSettingsEntry() {

		ObjectInputStream inputStream = null;
		FileInputStream fileInStream = null;
		try {
			fileInStream = new FileInputStream(SETTINGS_FILE);
			inputStream = new ObjectInputStream(Channels
					.newInputStream(fileInStream
							.getChannel()));

			// settingsEntry stays null when the file is missing or unreadable, and
			// getSecurityEntry then returns null.
			settingsEntry = (NISecurityTableEntry) inputStream.readObject();

			inputStream.close();
			inputStream = null;

		} catch (FileNotFoundException fnfe) {
			logger.debug_general("Security settings file does not exist");
		} catch (IOException exe) {
			logger.throwable(exe);
		} catch (ClassNotFoundException cnfe) {
			logger.throwable(cnfe);
		} finally {
			close(fileInStream);
		}

	}

	/**
	 * Backs up the file, then serializes the object into it. On the agent type
	 * 3, the written file is also copied to the logs directory.
	 * 
	 * @param remoteFile
	 *            The file to write.
	 * @param objectToSave
	 *            The object to serialize into the file.
	 * @return True if the file was written, false otherwise.
	 */
	private boolean updateFile(File remoteFile, Object objectToSave) {

		boolean result = true;
		String absRemPath = remoteFile.getAbsolutePath();
		FileOutputStream fileOutStream = null;

		try {
			// The current file is renamed to its .bak before writing, so the new file is always
			// created fresh. If that rename fails, nothing is written and false is returned. If
			// the write itself then fails, the previous contents survive only in the .bak file.
			if (backupFile(remoteFile)) {

				fileOutStream = new FileOutputStream(absRemPath);
				ObjectOutputStream outStream = new ObjectOutputStream(Channels
						.newOutputStream(fileOutStream
								.getChannel()));

				outStream.writeObject(objectToSave);
				outStream.flush();

				outStream.close();
				outStream = null;

			} else {
				result = false;
				logger.error("Failed to backup file: " + absRemPath);
			}

		} catch (FileNotFoundException fnfe) {
			logger.throwable(fnfe);
			result = false;
		} catch (IOException ioe) {
			logger.throwable(ioe);
			result = false;
		} finally {
			close(fileOutStream);
		}

		// If successful, copy the file to the logs directory.
		if (result) {
			// A failed copy is logged but does not change the result, because the primary file has
			// already been written by this point.
			if (NIAgentProperties.getAgentType() == 3) {
				File targetFile = null;
				try {
					targetFile = new File(
							"/var/essni/logs/$_SECURITY_DB_$/" + remoteFile.getName());
					copyFile(remoteFile, targetFile);
				} catch (IOException exe) {
					logger.error("Failed to copy " + remoteFile.getName());
					logger.throwable(exe);
				}
			}
		}

		return result;
	}

	/**
	 * Renames the old file to backup file. Deletes that backup, if it already
	 * exists. If the file does not exist, nothing is done.
	 * 
	 * @param remoteFile
	 *            The file object.
	 * @return true of succeeds, false otherwise
	 */
	private boolean backupFile(File remoteFile) {

		boolean result = true;

		// A file that does not exist yet counts as backed up, so the first write of each file can
		// go ahead.
		if (remoteFile.exists()) {
			String absRemPath = remoteFile.getAbsolutePath();
			String remoteBackupPath = absRemPath + ".bak";
			File remoteBackup = new File(remoteBackupPath);

			// Any older .bak is deleted first, because File.renameTo can fail when the target
			// already exists.
			if (remoteBackup.exists() && (!remoteBackup.delete())) {
				logger.error("Failed to delete file: " + remoteBackupPath);
				result = false;
			}

			if (result && (!remoteFile.renameTo(remoteBackup))) {
				logger.error("Failed to rename file: " + absRemPath);
				result = false;
			}
		}
		return result;

	}

	/**
	 * Uses binary search to add the object if it is not already in there.
	 * 
	 * @param listToAdd
	 *            The sorted list to add to.
	 * @param obj
	 *            The object to add.
	 * @return True for successfully adding, and false for the item already
	 *         exists.
	 */
	private boolean addToList(Vector listToAdd, Object obj) {

		boolean result = true;

		// Determine where the object already exists.
		int index = Collections.binarySearch(listToAdd, obj);
		if (index < 0) // Item does not already exist.
		{
			// binarySearch returns (-(insertion point) - 1) when the item is absent, and this
			// recovers the insertion point. For example, searching for b in [a, c] returns -2; -2
			// + 1 = -1, and abs gives 1, so b goes between a and c and the list stays sorted.
			index = Math.abs(index + 1);
			// Clear the set methods before storing.
			((NIResourceImpl) obj).clearSetMethods();
			listToAdd.add(index, obj);
		} else // The item already exists.
		{
			result = false;
		}

		return result;

	}

	/**
	 * Uses binary search to replace an existing item.
	 * 
	 * @param listToUpdate
	 *            The sorted list to update.
	 * @param obj
	 *            The object replacing the matching item.
	 * @return True if the item was replaced, false if it does not exist.
	 */
	private boolean updateList(Vector listToUpdate, Object obj) {

		boolean result = true;

		// Determine where the object already exists.
		int index = Collections.binarySearch(listToUpdate, obj);
		if (index >= 0) // Item exists.
		{
			// Clear the set methods before storing.
			((NIResourceImpl) obj).clearSetMethods();
			// Replacing at a found index keeps the list sorted, because the new object compares
			// equal to the one it replaces.
			listToUpdate.set(index, obj);
		} else // The item does not exist.
		{
			result = false;
		}

		return result;

	}

	/**
	 * Uses binary search to find out where the object to remove exists in the
	 * list.
	 * 
	 * @param listToRemoveFrom
	 *            The sorted list to remove from.
	 * @param obj
	 *            The object to remove.
	 * @return True if the item was removed, false if it does not exist.
	 */
	private boolean removeFromList(Vector listToRemoveFrom, Object obj) {

		boolean result = true;

		// Determine where the object already exists.
		int index = Collections.binarySearch(listToRemoveFrom, obj);

		if (index >= 0) // Item exists.
		{
			// Removing an element leaves the remaining elements in sorted order.
			listToRemoveFrom.remove(index);
		} else // The item does not exist.
		{
			result = false;
		}

		return result;

	}

	// Synchronized methods for the user accounts data

	/**
	 * Inserts a new user account into the table. Fails if the user account
	 * already exists, if the maximum of 100 accounts is reached, or if the
	 * insert into the table fails.
	 * 
	 * @param userAccount
	 *            The user account to insert.
	 * @return Return code determining success or failure.
	 */
	public synchronized int insertUserAccount(NIUserAccount userAccount) {

		int returnCode = 0;

		// Determine if max has been reached
		if (accountsList.size() < 100) {
			if (addToList(accountsList, userAccount)) {
				if (updateFile(new File(ACCOUNTS_FILE), accountsList)) {

				} else // Failed to store account to file.
				{
					// When the write fails, the in-memory change is undone so memory matches the
					// returned failure. The file on disk may already have been renamed to .bak by
					// then.
					removeFromList(accountsList, userAccount);
					returnCode = -1099689594;
				}
			} else // The user account already exists.
			{
				returnCode = -1099689598;
			}
		} else {
			returnCode = -1099689593;
		}

		return returnCode;

	}

	/**
	 * Deletes an existing user account from the table. Fails if the user
	 * account does not exist, or if deleting from the table fails.
	 * 
	 * @param name
	 *            The name of user account to delete.
	 * @return Return code determining failure or success.
	 */
	public synchronized int deleteUserAccount(String name) {

		int returnCode = 0;
		NIUserAccount userAccount = getUserAccount(name);

		if (userAccount != null && removeFromList(accountsList, userAccount)) {
			if (updateFile(new File(ACCOUNTS_FILE), accountsList)) {

			} else // Failed to store account to file.
			{
				addToList(accountsList, userAccount);
				returnCode = -1099689594;
			}
		} else // The user account does not exist.

		{
			returnCode = -1099689600;
		}

		return returnCode;

	}

	/**
	 * Replaces the stored user account that has the same name as the given
	 * account. Fails if no such account exists, or if writing the file fails.
	 * 
	 * @param originalName
	 *            Not used; the account is looked up by the new account's name.
	 * @param newAccount
	 *            The user account with the same name to update.
	 * @return The return code indicating success or failure to update.
	 */
	public synchronized int updateUserAccount(String originalName,
			NIUserAccount newAccount) {

		int returnCode = 0;
		// The stored copy is taken before the replacement so it can be restored if the write
		// fails. The match uses the new account's name; originalName is not consulted.
		NIUserAccount userAccount = getUserAccount(newAccount.getName());
		if (updateList(accountsList, newAccount)) {
			if (updateFile(new File(ACCOUNTS_FILE), accountsList)) {

			} else // Failed to store account to file.
			{
				updateList(accountsList, userAccount);
				returnCode = -1099689594;
			}
		} else // The account name does not exist.
		{
			returnCode = -1099689600;
		}

		return returnCode;

	}

	/**
	 * Returns the user account that matches the name.
	 * 
	 * @param name
	 *            The name of the user account to return.
	 * @return The requested user account, otherwise null.
	 */
	public synchronized NIUserAccount getUserAccount(String name) {

		NIUserAccount userAccount = null;

		// Only the name is filled in on this probe, so the match depends on the elements' ordering
		// being decided by the name.
		int index = Collections.binarySearch(accountsList,
				new NIUserAccountImpl(name, ""));

		if (index >= 0) // User account has been found.
		{
			// A clone is returned, so callers cannot change the stored entry except through the
			// update methods.
			userAccount = (NIUserAccount) ((NIUserAccountImpl) accountsList
					.get(index)).clone();
		}

		return userAccount;

	}

	/**
	 * Retrieves all user accounts in the database.
	 * 
	 * @return The array of users in the database.
	 */
	public synchronized Vector getAllUserAccounts() {

		Vector list = new Vector(accountsList.size());
		Enumeration accountsEnum = accountsList.elements();
		while (accountsEnum.hasMoreElements()) {
			// Each account is cloned, so changes to the returned objects do not reach the stored
			// list.
			list.add(((NIUserAccountImpl) accountsEnum.nextElement()).clone());
		}

		return list;

	}

	/**
	 * Retrieves all user account names in the database.
	 * 
	 * @return The vector of Strings names of all users in the database.
	 */
	public synchronized Vector getAllUserAccountNames() {

		Vector list = new Vector(accountsList.size());
		for (int i = 0; i < accountsList.size(); i++) {
			list.add(((NIUserAccount) accountsList.get(i)).getName());
		}

		return list;

	}

	/**
	 * Returns the number of user accounts in the database.
	 * 
	 * @return The number of user accounts in the database.
	 */
	public synchronized int getNumUserAccounts() {

		return accountsList.size();

	}

	// Synchronized methods for the user groups data

	/**
	 * Inserts a new user group into the table. Fails if the user group already
	 * exists, or if the insert into the table fails.
	 * 
	 * @param userGroup
	 *            The user group to insert.
	 * @return Return code determining the success or failure.
	 */
	public synchronized int insertUserGroup(NIUserGroup userGroup) {

		int returnCode = 0;

		if (addToList(groupsList, userGroup)) {

			if (updateFile(new File(GROUPS_FILE), groupsList)) {

			} else // Failed to store group to file.
			{
				removeFromList(groupsList, userGroup);
				returnCode = -1099689594;
			}
		} else // The user group already exists.

		{
			returnCode = -1099689591;
		}

		return returnCode;

	}

	/**
	 * Deletes an existing user group from the table. Fails if the user group
	 * does not exist, or if deleting from the table fails.
	 * 
	 * @param name
	 *            The name of the user group to delete.
	 * @return Return code determining success or failure.
	 */
	public synchronized int deleteUserGroup(String name) {

		int returnCode = 0;
		NIUserGroup userGroup = getUserGroup(name);

		if (userGroup != null && removeFromList(groupsList, userGroup)) {
			if (updateFile(new File(GROUPS_FILE), groupsList)) {

			} else // Failed to store group to file.
			{
				addToList(groupsList, userGroup);
				returnCode = -1099689594;
			}
		} else // The user group does not exist.

		{
			returnCode = -1099689599;
		}

		return returnCode;

	}

	/**
	 * Updates an existing user group in the table. Fails if the user group does
	 * not exist, or if updating to the table fails.
	 * 
	 * @param userGroup
	 *            The user group to update.
	 * @return Return code determining failure or success.
	 */
	public synchronized int updateUserGroup(NIUserGroup userGroup) {

		int returnCode = 0;
		// The current group is captured before replacing, so it can be put back if the write
		// fails.
		NIUserGroup origGroup = getUserGroup(userGroup.getName());

		if (updateList(groupsList, userGroup)) {
			if (updateFile(new File(GROUPS_FILE), groupsList)) {

			} else // Failed to store group to file.
			{
				updateList(groupsList, origGroup);
				returnCode = -1099689594;
			}
		} else // The user group does not exist.

		{
			returnCode = -1099689599;
		}

		return returnCode;

	}

	/**
	 * Returns the specified user group.
	 * 
	 * @param name
	 *            The name of the user group to return.
	 * @return The requested user group, otherwise null.
	 */
	public synchronized NIUserGroup getUserGroup(String name) {

		NIUserGroup userGroup = null;

		int index = Collections.binarySearch(groupsList, new NIUserGroupImpl(
				name, "", new String[0]));

		if (index >= 0) // User group has been found.
		{
			userGroup = (NIUserGroup) ((NIUserGroupImpl) groupsList.get(index))
			.clone();
		}

		return userGroup;

	}

	/**
	 * Retrieves all the user groups in the database.
	 * 
	 * @return The vector of all user groups in the database.
	 */
	public synchronized Vector getAllUserGroups() {

		Vector list = new Vector(groupsList.size());

		Enumeration userGroupsEnum = groupsList.elements();
		while (userGroupsEnum.hasMoreElements()) {
			list
			.add(((NIUserGroupImpl) userGroupsEnum.nextElement()).clone());
		}

		return list;

	}

	/**
	 * Retrieves all user group names in the database.
	 * 
	 * @return The vector of Strings names of all user groups in the database.
	 */
	public synchronized Vector getAllUserGroupNames() {

		Vector list = new Vector(groupsList.size());
		for (int i = 0; i < groupsList.size(); i++) {
			list.add(((NIUserGroup) groupsList.get(i)).getName());
		}

		return list;

	}

	/**
	 * Returns the number of user groups in the database.
	 * 
	 * @return The number of user groups in the database.
	 */
	public synchronized int getNumUserGroups() {

		return groupsList.size();

	}

	// Synchronized methods for the security entry data

	/**
	 * Stores the security entry in the database, replacing any existing one.
	 * Fails if writing the file fails.
	 * 
	 * @param securityEntry
	 *            The security entry for inserting.
	 * @return The return code, indicating success or failure.
	 */
	public synchronized int insertSecurityEntry(
			NISecurityTableEntry securityEntry) {

		int returnCode = 0;

		// The previous entry is kept so memory can be restored if the write fails.
		NISecurityTableEntry oldSettingsEntry = settingsEntry;
		settingsEntry = securityEntry;

		if (updateFile(new File(SETTINGS_FILE), settingsEntry)) {

		} else // Failed to store settings to file.
		{
			settingsEntry = oldSettingsEntry;
			returnCode = -1099689594;
		}

		return returnCode;

	}

	/**
	 * Deletes the security entry from the database. Fails if writing the file
	 * fails.
	 * 
	 * @return The return code, indicating success or failure.
	 */
	public synchronized int deleteSecurityEntry() {

		int returnCode = 0;

		NISecurityTableEntry oldSettingsEntry = settingsEntry;
		// The null is serialized, so the settings file still exists afterwards and reading it back
		// yields a null entry.
		settingsEntry = null;

		if (updateFile(new File(SETTINGS_FILE), settingsEntry)) {

		} else // Failed to store settings to file.
		{
			settingsEntry = oldSettingsEntry;
			returnCode = -1099689594;
		}

		return returnCode;

	}

	/**
	 * Updates an existing security entry in the database.
	 * 
	 * @param securityEntry
	 *            The updated security entry.
	 * @return The return code, indicating success or failure.
	 */
	public synchronized int updateSecurityEntry(
			NISecurityTableEntry securityEntry) {

		int returnCode = 0;

		NISecurityTableEntry oldSettingsEntry = settingsEntry;
		settingsEntry = securityEntry;

		if (updateFile(new File(SETTINGS_FILE), settingsEntry)) {

		} else // Failed to store settings to file.
		{
			settingsEntry = oldSettingsEntry;
			returnCode = -1099689594;
		}

		return returnCode;

	}

	/**
	 * Closes a stream opened by a read or write of this class; a failure to close is only logged.
	 */
	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ce) {
				logger.throwable(ce);
			}
		}
	}

	/**
	 * Returns the requested security entry.
	 * 
	 * @return The requested security entry. Null if it does not exist.
	 */
	public synchronized NISecurityTableEntry getSecurityEntry() {

		NISecurityTableEntry retEntry = null;

		if (settingsEntry != null) {
			retEntry = (NISecurityTableEntry) settingsEntry.clone();
		}

		return retEntry;

	}

	private static void copyFile(File src, File dest) throws IOException {

		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(dest).getChannel();
			// Opening the FileOutputStream truncates any earlier copy. transferFrom then writes up to
			// the source size, starting at position 0 of the destination.
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} finally {
			try {
				inChannel.close();
			} finally {
				if (outChannel != null) {
					outChannel.close();
				}
			}
		}

	}
}
