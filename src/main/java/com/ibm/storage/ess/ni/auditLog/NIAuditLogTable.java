/*
 * Provides two static lookup tables for audit log events, built into a lazily created singleton.
 * One string table maps command method names to event ID codes: plain method names, or names
 * qualified with the flash copy service class. The other gives each event ID a description, a type
 * flag and a source flag. The first call to getInstance runs the private constructor, which fills
 * one synchronized map of NIAuditLogTableEntry objects and one synchronized map from method name
 * to ID. getEntry and getEntryID only read those maps, so they can only be reached once
 * getInstance has built both.
 */
package com.ibm.storage.ess.ni.auditLog;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.auditLog.NIAuditLogConstants;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds all audit event definitions as compile-time string data; nothing is read from outside, so
 * changing an event means editing both the constant and its table rows.
 */
public class NIAuditLogTable implements NIAuditLogConstants {

	private static final Logger logger = NILoggerFactory
			.getLogger(NIAuditLogTable.class);
	
	/**
	 * Event ID codes are kept as strings because they are stored and compared as map values and
	 * row cells, not as numbers. A code is useful only if a row in entryList uses it. userNote
	 * ("1300") appears in neither table, so getEntryID never yields it and it has no row in
	 * entryList.
	 */
	public static final String userLogin = "1000";
	public static final String userLoginExpire = "1001";
	public static final String userLoginFail = "1002";
	public static final String userLogout = "1010";
	public static final String userCreate = "1100";
	public static final String userModify = "1101";
	public static final String userDelete = "1102";
	public static final String userPasswordChange = "1103";
	public static final String userAssignGroup = "1104";
	public static final String userUnassignGroup = "1105";
	public static final String userLock = "1106";
	public static final String userUnlock = "1107";
	public static final String resetRecovery = "1120";
	public static final String synchronizeRecovery = "1121";
	public static final String setDaysToExpire = "1122";
	public static final String setMaxFailedLogin = "1123";
	public static final String auditLog60Full = "1200";
	public static final String auditLog75Full = "1201";
	public static final String auditLogTrim = "1202";
	public static final String auditLogExport = "1203";
	public static final String SMCPeerAdd = "1210";
	public static final String SMCPeerRemove = "1211";
	public static final String userNote = "1300";
	
	/**
	 * Several codes here (serverUpdate, arraySiteUpdate, arrayUpdate, rankUpdate) have an
	 * entryList row but no method mapping, so getEntryID can never return them; they can only be
	 * looked up directly through getEntry.
	 */
	public static final String storagePlexUpdate = "2000";
	public static final String SFUpdate = "2011";
	public static final String SFIUpdate = "2021";
	public static final String serverUpdate = "2031";
	public static final String arraySiteUpdate = "2041";
	public static final String arrayCreate = "2050";
	public static final String arrayUpdate = "2051";
	public static final String arrayDelete = "2052";
	public static final String rankCreate = "2060";
	public static final String rankUpdate = "2061";
	public static final String rankDelete = "2062";

	/**
	 * Unlike the other rank codes, this event's row carries source flag "S", and no method name
	 * maps to it.
	 */
	public static final String rankCreateFailAsync = "2063";
	public static final String extentPoolCreate = "2070";
	public static final String extentPoolUpdate = "2071";
	public static final String extentPoolDelete = "2072";
	public static final String extentPoolAssignRank = "2073";
	public static final String extentPoolUnassignRank = "2074";
	public static final String LSSCreate = "2080";
	public static final String LSSUpdate = "2081";
	public static final String LSSDelete = "2082";
	public static final String volumeCreate = "2090";
	public static final String volumeUpdate = "2091";
	public static final String volumeDelete = "2092";
	public static final String volGroupCreate = "2100";
	public static final String volGroupUpdate = "2101";
	public static final String volGroupDelete = "2102";
	public static final String hostPortCreate = "2110";
	public static final String hostPortUpdate = "2111";
	public static final String hostPortDelete = "2112";
	public static final String IOPortUpdate = "2121";
	public static final String LMCKeyInstall = "2130";
	public static final String VPNSet = "2140";
	public static final String problemClose = "2141";
	public static final String PEPackageCreate = "2150";
	
	public static final String fcCreate = "2500";
	public static final String fcDelete = "2501";
	public static final String fcCGCreate = "2502";
	public static final String fcCreatePPRC = "2520";
	public static final String fcDeletePPRC = "2521";


	/**
	 * Each of these values is used as an exact, case-sensitive map key in getEntryID. The Java
	 * identifier may differ from the string it holds, as with methodModifyUserAccountPassoword,
	 * whose value is "modifyUserAccountPassword"; the value is what callers must pass.
	 */
	private static final String methodAddUserAccount = "addUserAccount";
	private static final String methodModifyUserAccountName = "modifyUserAccountName";
	private static final String methodDeleteUserAccount = "deleteUserAccount";
	private static final String methodModifyUserAccountPassoword = "modifyUserAccountPassword";
	private static final String methodAssignUserAccount = "assignUserAccount";
	private static final String methodUnassignUserAccount = "unassignUserAccount";
	private static final String methodLockUserAccount = "lockUserAccount";
	private static final String methodUnlockUserAccount = "unlockUserAccount";
	private static final String methodSetDaysToExpire = "setDaysToExpire";
	private static final String methodSetMaxFailedLogins = "setMaxFailedLogins";
	private static final String methodExportAuditLogFile = "exportAuditLogFile";
	private static final String methodSetPeer = "setPeer";
	private static final String methodRemovePeer = "removePeer";
	
	private static final String methodModifyStoragePlex = "modifyStoragePlex";
	private static final String methodModifyStorageFacility = "modifyStorageFacility";
	private static final String methodModifyESS = "modifyESS";
	private static final String methodCreateArray = "createArray";
	private static final String methodDeleteArray = "deleteArray";
	private static final String methodCreateRank = "createRank";
	private static final String methodDeleteRank = "deleteRank";
	private static final String methodCreateExtentPool = "createExtentPool";
	private static final String methodModifyExtentPool = "modifyExtentPool";
	private static final String methodDeleteExtentPool = "deleteExtentPool";
	private static final String methodAssignRanks = "assignRanks";
	private static final String methodUnassignRanks = "unassignRanks";
	private static final String methodCreateLogicalSubsystem = "createLogicalSubsystem";
	private static final String methodModifyLogicalSubsystems = "modifyLogicalSubsystems";
	private static final String methodDeleteLogicalSubsystems = "deleteLogicalSubsystems";
	/**
	 * methodCreateVolumes and methodCreateAliasVolumes both map to volumeCreate, so the
	 * method-to-ID map is many-to-one: "createVolumes" and "createAliasVolumes" each return
	 * "2090".
	 */
	private static final String methodCreateVolumes = "createVolumes";
	private static final String methodCreateAliasVolumes = "createAliasVolumes";
	private static final String methodModifyVolumes = "modifyVolumes";
	private static final String methodDeleteVolumes = "deleteVolumes";
	private static final String methodCreateVolumeGroup = "createVolumeGroup";
	private static final String methodModifyVolumeGroup = "modifyVolumeGroup";
	private static final String methodDeleteVolumeGroup = "deleteVolumeGroup";
	private static final String methodCreateHostPort = "createHostPort";
	private static final String methodModifyHostPort = "modifyHostPort";
	private static final String methodDeleteHostPort = "deleteHostPort";
	private static final String methodModifyPort = "modifyPort";
	private static final String methodInstallFeatureKey = "installFeatureKey";
	private static final String methodVPNSet = "initiateRemoteSupportVPN";
	/**
	 * The key here is the bare word "close", so any caller that passes "close" gets problemClose
	 * ("2141"), whatever service the call came from.
	 */
	private static final String methodProblemClose = "close";
	private static final String methodCreatePEPackage = "createPEPackage";
	/**
	 * The flash copy keys are prefixed with this class name. getEntryID(FC_SERVICE + ".establish")
	 * returns "2500", while a bare "establish" returns null. These constants are public so callers
	 * can build the same qualified keys.
	 */
	public static final String FC_SERVICE = "com.ibm.storage.ess.ni.services.NIFlashCopyService";
	public static final String methodFCEstablish = FC_SERVICE + ".establish";
	public static final String methodFCWithdraw = FC_SERVICE + ".withdraw";
	public static final String methodFCResetCGLB = FC_SERVICE + ".resetConsistencyGroupLongBusy";
	public static final String methodFCEstablishPPRC = FC_SERVICE + ".establishOverPPRCLink";
	public static final String methodFCWithdrawPPRC = FC_SERVICE + ".withdrawOverPPRCLink";



	// IMPORTANT: This table maps the method name to an entry id
	private static String[][] entryIDCommandMethodList = {
			{ methodAddUserAccount, userCreate },
			{ methodModifyUserAccountName, userModify },
			{ methodDeleteUserAccount, userDelete },
			{ methodModifyUserAccountPassoword, userPasswordChange },
			{ methodAssignUserAccount, userAssignGroup },
			{ methodUnassignUserAccount, userUnassignGroup },
			{ methodLockUserAccount, userLock },
			{ methodUnlockUserAccount, userUnlock },
			{ methodSetDaysToExpire, setDaysToExpire },
			{ methodSetMaxFailedLogins, setMaxFailedLogin },
			{ methodExportAuditLogFile, auditLogExport },
			{ methodSetPeer, SMCPeerAdd },
			{ methodRemovePeer, SMCPeerRemove },
			{ methodModifyStoragePlex, storagePlexUpdate },
			{ methodModifyStorageFacility, SFUpdate },
			{ methodModifyESS, SFIUpdate },
			{ methodCreateArray, arrayCreate },
			{ methodDeleteArray, arrayDelete },
			{ methodCreateRank, rankCreate },
			{ methodDeleteRank, rankDelete },
			{ methodCreateExtentPool, extentPoolCreate },
			{ methodModifyExtentPool, extentPoolUpdate },
			{ methodDeleteExtentPool, extentPoolDelete },
			{ methodAssignRanks, extentPoolAssignRank },
			{ methodUnassignRanks, extentPoolUnassignRank },
			{ methodCreateLogicalSubsystem, LSSCreate },
			{ methodModifyLogicalSubsystems, LSSUpdate },
			{ methodDeleteLogicalSubsystems, LSSDelete },
			{ methodCreateVolumes, volumeCreate },
			{ methodCreateAliasVolumes, volumeCreate },
			{ methodModifyVolumes, volumeUpdate },
			{ methodDeleteVolumes, volumeDelete },
			{ methodCreateVolumeGroup, volGroupCreate },
			{ methodModifyVolumeGroup, volGroupUpdate },
			{ methodDeleteVolumeGroup, volGroupDelete },
			{ methodCreateHostPort, hostPortCreate },
			{ methodModifyHostPort, hostPortUpdate },
			{ methodDeleteHostPort, hostPortDelete },
			{ methodModifyPort, IOPortUpdate },
			{ methodInstallFeatureKey, LMCKeyInstall },
			{ methodVPNSet, VPNSet },
			{ methodProblemClose, problemClose },
			{ methodCreatePEPackage, PEPackageCreate },
			{ methodFCEstablish, fcCreate},
			{ methodFCWithdraw, fcDelete},
			{ methodFCResetCGLB, fcCGCreate},
			{ methodFCEstablishPPRC, fcCreatePPRC},
			{ methodFCWithdrawPPRC, fcDeletePPRC},

	};

	/**
	 * Each row has four columns, read through entryIDIdx, entryDesIdx, entryTypeIdx and
	 * entrySrcIdx: ID code, description, type flag ("N" or "W" here) and source flag ("U" or "S"
	 * here). Row order does not matter because every row goes into a hash map. Each row that
	 * entryIDCommandMethodList points to by ID must exist here, or the ID it returns has no
	 * matching entry.
	 */
	private static String[][] entryList = {
		    { userLogin, "User_Login", "N", "U" },
	        { userLoginExpire, "User_Login_Expire", "W", "U" },
	        { userLoginFail, "User_Login_Fail", "W", "U" },
	        { userLogout, "User_Logout", "N", "U" },
	        { userCreate, "User_Create", "N", "U" },
	        { userModify, "User_Modify", "N", "U" },
	        { userDelete, "User_Delete", "N", "U" },
	        { userPasswordChange, "User_Password_Change", "N", "U" },
	        { userAssignGroup, "User_Assign_Group", "N", "U" },
	        { userUnassignGroup, "User_Unassign_Group", "N", "U" },
	        { userLock, "User_Lock", "N", "U" },
	        { userUnlock, "User_Unlock", "N", "U" },
	        { resetRecovery, "Reset_Recovery", "W", "U" },
	        { synchronizeRecovery, "Synchronize_Recovery", "W", "U" },
	        { setDaysToExpire, "Set_Days_To_Expire", "N", "U" },
	        { setMaxFailedLogin, "Set_Max_Failed_Login", "N", "U" },
	        { auditLog60Full, "Audit_Log_At_60%", "W", "S" },
	        { auditLog75Full, "Audit_Log_At_75%", "W", "S" },
	        { auditLogTrim, "Audit_Log_Trim", "W", "S" },
	        { auditLogExport, "Audit_Log_Export", "N", "U" },
	        { SMCPeerAdd, "SMC_Peer_Add", "N", "U" },
	        { SMCPeerRemove, "SMC_Peer_Remove", "N", "U" },
			
	        { storagePlexUpdate, "Storage_Plex_Update", "N", "U" },
	        { SFUpdate, "SF_Update", "N", "U" },
	        { SFIUpdate, "SFI_Update", "N", "U" },
	        { serverUpdate, "Server_Update", "N", "U" },
	        { arraySiteUpdate, "Arraysite_Update", "N", "U" },
	        { arrayCreate, "Array_Create", "N", "U" },
	        { arrayUpdate, "Array_Update", "N", "U" },
	        { arrayDelete, "Array_Delete", "N", "U" },
	        { rankCreate, "Rank_Create", "N", "U" },
	        { rankUpdate, "Rank_Update", "N", "U" },
	        { rankDelete, "Rank_Delete", "N", "U" },
	        { rankCreateFailAsync, "Rank_Create_Fail", "N", "S"},
	        { extentPoolCreate, "XPool_Create", "N", "U" },
	        { extentPoolUpdate, "XPool_Update", "N", "U" },
	        { extentPoolDelete, "XPool_Delete", "N", "U" },
	        { extentPoolAssignRank, "XPool_Assign_Rank", "N", "U" },
	        { extentPoolUnassignRank, "XPool_Unassign_Rank", "N", "U" },
	        { LSSCreate, "LSS_Create", "N", "U" },
	        { LSSUpdate, "LSS_Update", "N", "U" },
	        { LSSDelete, "LSS_Delete", "N", "U" },
	        { volumeCreate, "Volume_Create", "N", "U" },
	        { volumeUpdate, "Volume_Update", "N", "U" },
	        { volumeDelete, "Volume_Delete", "N", "U" },
	        { volGroupCreate, "VolGroup_Create", "N", "U" },
	        { volGroupUpdate, "VolGroup_Update", "N", "U" },
	        { volGroupDelete, "VolGroup_Delete", "N", "U" },
	        { hostPortCreate, "Host_Port_Create", "N", "U" },
	        { hostPortUpdate, "Host_Port_Update", "N", "U" },
	        { hostPortDelete, "Host_Port_Delete", "N", "U" },
	        { IOPortUpdate, "IO_Port_Update", "N", "U" },
	        { LMCKeyInstall, "LMC_Key_Install", "N", "U" },
	        { VPNSet, "VPN_SET", "N", "U"},
	        { problemClose, "Problem_Close", "N", "U"},
	        { PEPackageCreate, "PE_Package_Create", "N", "U" },
	        { fcCreate, "Flashcopy_Create", "N", "U" },
	        { fcDelete, "Flashcopy_Delete", "N", "U" },
	        { fcCGCreate, "Flashcopy_CG_Create", "N", "U" },
	        { fcCreatePPRC, "Remote_Flashcopy_Create", "N", "U" },
	        { fcDeletePPRC, "Remote_Flashcopy_Delete", "N", "U" },

			
	};

	
	// all the entries are stored in the map so they can be identified by ID
	
	private final static int entryIDIdx = 0;
	/**
	 * Column positions within an entryList row. They must match the order of the four cells in
	 * every row, or descriptions and flags end up in the wrong NIAuditLogTableEntry fields.
	 */
	private final static int entryDesIdx = 1;
	private final static int entryTypeIdx = 2;
	private final static int entrySrcIdx = 3;
	/**
	 * Holds one NIAuditLogTableEntry per entryList row, keyed by that entry's getKey(). It is
	 * static and is created once by buildTable, then shared by the singleton.
	 */
	private static Map table = null;
	/**
	 * Maps a method name string to its event ID string. It is filled from entryIDCommandMethodList
	 * on the first build and read by getEntryID.
	 */
	private static Map entryIDMethodTable = null;
	/**
	 * The single instance. It stays null until the first getInstance call, which is also when both
	 * maps get built.
	 */
	private static NIAuditLogTable auditTable = null;

	/**
	 * Private, so the only way to get an instance is getInstance. Building here ensures any caller
	 * holding an instance sees both maps filled.
	 */
	private NIAuditLogTable()
	{
		buildTable();
	}
	
	/**
	 * Synchronized so that two threads making the first call at once cannot each create an
	 * instance; the second caller finds auditTable set and returns the same object.
	 */
	public static synchronized NIAuditLogTable getInstance()
	{
		if (auditTable == null)
			auditTable = new NIAuditLogTable();
		
		return auditTable;
	}
	
	// read all event entries and place them on the table
	private static Map buildTable()
	{
		NIAuditLogTableEntry entry;
		// The null check makes the build run once: later calls skip the loop and return the
		// existing map unchanged.
		if (table == null)
		{
			// Wrapping the HashMap makes each single get and put thread-safe. Raw types are used,
			// so the getters cast the stored values back.
			table = Collections.synchronizedMap(new HashMap());
			for (int i = 0; i < entryList.length; i++)
			{
				entry = new NIAuditLogTableEntry(entryList[i][entryIDIdx], entryList[i][entryDesIdx],
						entryList[i][entryTypeIdx], entryList[i][entrySrcIdx]);
				// If two rows ever produce the same key, the later row's entry replaces the
				// earlier one without any warning.
				table.put(entry.getKey(), entry);
			}
		}
		// Called even when the entry table already existed; buildEntryIDMethodTable has its own
		// null guard, so a repeat call does not rebuild.
		buildEntryIDMethodTable();
		return table;
	}
	
	/**
	 * Uses column 0 of each entryIDCommandMethodList row as the key and column 1 as the value. A
	 * method name listed twice keeps only its last ID.
	 */
	private static Map buildEntryIDMethodTable()
	{
		if (entryIDMethodTable == null)
		{
			entryIDMethodTable = Collections.synchronizedMap(new HashMap());
			for (int i = 0; i < entryIDCommandMethodList.length; i++)
			{
				// Only the ID string is stored, not an entry object, so the ID must also appear in
				// entryList to be usable through getEntry.
				entryIDMethodTable.put(entryIDCommandMethodList[i][0], entryIDCommandMethodList[i][1]);
			}
		}
		return entryIDMethodTable;
	}
	
	/**
	 * Returns null when no entry exists for the key, for example "1300" (userNote), which has no
	 * row. The cast is needed because the map is raw.
	 */
	public NIAuditLogTableEntry getEntry(String key) {
		return (NIAuditLogTableEntry) table.get(key);
	}
	
	/**
	 * Takes a method name, not an ID: getEntryID("deleteVolumes") returns "2092". It returns null
	 * for names not in entryIDCommandMethodList, such as unqualified flash copy method names.
	 */
	public String getEntryID(String key) {
		return (String) entryIDMethodTable.get(key);
	}

}
