/*
 * Pairs each event type ID with an event class name through two parallel arrays and turns them
 * once into a shared NIEventFactory. create walks the arrays in index order. For each ID it
 * registers the ID with NIEventType, resolves the class by reflection and stores its public
 * no-argument constructor in an NIEventFactoryElement keyed by the ID's decimal string. It then
 * hands the filled map to a new factory kept in a static field. An exception along the way is
 * logged and create yields null instead of a factory.
 */
package com.ibm.storage.ess.ni.eventManager.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.HashMap;

public class NIEventFactoryBuilder {

    /**
     * Textual order leaves builderClass null at this point, so the class is looked up and cached
     * here.
     */
    private static final Logger logger = NILoggerFactory.getLogger(
            NIEventFactoryBuilder.builderClass == null ? NIEventFactoryBuilder.builderClass = classForName("com.ibm.storage.ess.ni.eventManager.common.NIEventFactoryBuilder") : NIEventFactoryBuilder.builderClass);
    /**
     * Action codes that form the low part of the computed IDs: 1 matches the Created class names,
     * 2 the Deleted ones and 3 the Changed ones.
     */
    private final static int CREATE = 1;
    private final static int DELETE = 2;
    private final static int UPDATE = 3;

    /**
     * Object type codes; multiplied by four and added to an action code, they give the hex IDs in
     * eventTypeIDs, for example ArraySite 17 * 4 + 1 = 69 = 0x45 and DDM 16 * 4 + 3 = 67 = 0x43.
     */
    private final static int DDM = 16;
    private final static int ArraySite = 17;
    private final static int Array = 18;
    private final static int Rank = 19;
    private final static int ExtentPool = 20;
    private final static int Volume = 21;
    private final static int VolumeGroup = 22;
    private final static int AddressGroup = 23;
    private final static int HostPort = 24;
    private final static int SCSIHostPort = 25;
    private final static int SCSIHost = 26;
    private final static int StoragePlex = 27;
    private final static int StorageFacility = 28;
    private final static int StorageFacilityImage = 29;
    private final static int Server = 30;
    private final static int LSS = 31;
    private final static int Battery = 32;
    private final static int CRUInfo = 33;
    private final static int DA = 34;
    private final static int FCIC = 35;
    private final static int FiconHost = 36;
    private final static int FrontOpPanel = 37;
    private final static int HA = 38;
    private final static int HAPort = 39;
    private final static int Location = 40;
    private final static int NetworkPort = 41;
    private final static int PSF = 42;
    private final static int ProblemCRU = 43;
    private final static int Problem = 44;
    private final static int RearOpPanel = 45;
    private final static int SFP = 46;
    private final static int SlotBaffle = 47;
    private final static int SparePool = 48;
    private final static int StorageEnclosure = 49;
    private final static int StorageEnclosureMidplane = 50;
    /**
     * The constants that appear by name in eventTypeIDs are used unchanged, without the
     * object-type arithmetic; the PPRCPair ones run Created 144, Changed 145, Deleted 146, and the
     * class list follows that order.
     */
    private final static int ServerEvent = 136;
    private final static int PPRCPairCreated = 144;
    private final static int PPRCPairChanged = 145;
    private final static int PPRCPairDeleted = 146;
    private final static int CSBulkEventHolder = 147;
    private final static int PPRCPathEstablish = 148;
    private final static int PPRCPathRemove = 149;
    private final static int PPRCPathUpdate = 150;
    private final static int AsyncPPRCHolder = 151;
    private final static int SessionEventHolder = 152;
    private final static int FlashcopyCreate = 160;
    private final static int FlashcopyDelete = 161;
    private final static int FlashcopyCompleted = 162;
    private final static int EventLost = 281;
    private final static int Server_Event = 138;
    private final static int Adapter_Status_Event = 139;
    private final static int Volume_State_Change = 140;

    /**
     * Class names are resolved under EVENT_EXT_PATH, except the event-lost entry, which create
     * loads under EVENT_PATH.
     */
    private final static String EVENT_EXT_PATH = "com.ibm.storage.ess.ni.event.extensions.";
    private final static String EVENT_PATH = "com.ibm.storage.ess.ni.event.";
    /**
     * Position i names the class built for eventTypeIDs[i], so both arrays must keep the same
     * length and order; the FRU class names serve several object types, so those entries share a
     * class name and differ only by ID.
     */
    private final static String[] eventClasses = {
        "NIArraySiteCreatedEventImpl", // ArraySite / 1
        "NIArraySiteDeletedEventImpl", // ArraySite / 2
        "NIArraySiteChangedEventImpl", // ArraySite / 3
        "NIArrayCreatedEventImpl", // Array / 1
        "NIArrayDeletedEventImpl", // Array / 2
        "NIArrayChangedEventImpl", // Array / 3
        "NIRankCreatedEventImpl", // Rank / 1
        "NIRankDeletedEventImpl", // Rank / 2
        "NIRankChangedEventImpl", // Rank / 3
        "NIExtentPoolCreatedEventImpl", // ExtentPool / 1
        "NIExtentPoolDeletedEventImpl", // ExtentPool / 2
        "NIExtentPoolChangedEventImpl", // ExtentPool / 3
        "NIVolumeCreatedEventImpl", // Volume / 1
        "NIVolumeDeletedEventImpl", // Volume / 2
        "NIVolumeChangedEventImpl", // Volume / 3
        "NIVolumeGroupCreatedEventImpl", // VolumeGroup / 1
        "NIVolumeGroupDeletedEventImpl", // VolumeGroup / 2
        "NIVolumeGroupChangedEventImpl", // VolumeGroup / 3
        "NIAddressGroupCreatedEventImpl", // AddressGroup / 1
        "NIAddressGroupDeletedEventImpl", // AddressGroup / 2
        "NIAddressGroupChangedEventImpl", // AddressGroup / 3
        "NISCSIHostPortCreatedEventImpl", // SCSIHostPort / 1
        "NISCSIHostPortDeletedEventImpl", // SCSIHostPort / 2
        "NISCSIHostPortChangedEventImpl", // SCSIHostPort / 3
        "NIStoragePlexChangedEventImpl", // NIStoragePlex / 3
        "NIStorageFacilityChangedEventImpl", // StorageFacility / 3
        "NIESSChangedEventImpl", // StorageFacilityImage / 3
        "NIStorageServerChangedEventImpl", // NIServer / 3
        "NILSSCreatedEventImpl", // LSS / 1
        "NILSSDeletedEventImpl", // LSS / 2
        "NILSSChangedEventImpl", // LSS / 3
        "NIFRUCreatedEventImpl", // Battery / 1
        "NIFRUDeletedEventImpl", // Battery / 2
        "NIFRUChangedEventImpl", // Battery / 3
        "NIFRUCreatedEventImpl", // DA / 1
        "NIFRUDeletedEventImpl", // DA / 2
        "NIFRUChangedEventImpl", // DA / 3
        "NIFRUCreatedEventImpl", // DDM / 1
        "NIFRUDeletedEventImpl", // DDM / 2
        "NIFRUChangedEventImpl", // DDM / 3
        "NIFRUCreatedEventImpl", // FrontOpPanel / 1
        "NIFRUDeletedEventImpl", // FrontOpPanel / 2
        "NIFRUChangedEventImpl", // FrontOpPanel / 3
        "NIFRUCreatedEventImpl", // RearOpPanel / 1
        "NIFRUDeletedEventImpl", // RearOpPanel / 2
        "NIFRUChangedEventImpl", // RearOpPanel / 3
        "NIFRUCreatedEventImpl", // HA / 1
        "NIFRUDeletedEventImpl", // HA / 2
        "NIFRUChangedEventImpl", // HA / 3
        "NIFRUCreatedEventImpl", // PSF / 1
        "NIFRUDeletedEventImpl", // PSF / 2
        "NIFRUChangedEventImpl", // PSF / 3
        "NIFRUCreatedEventImpl", // SlotBaffle / 1
        "NIFRUDeletedEventImpl", // SlotBaffle / 2
        "NIFRUChangedEventImpl", // SlotBaffle / 3
        "NIStorageServerStatusEventImpl", // ServerEvent
        "NIPPRCPairCreatedEventImpl", // NIPPRCPair / 1
        "NIPPRCPairChangedEventImpl", // NIPPRCPair / 3
        "NIPPRCPairDeletedEventImpl", // NIPPRCPair / 2
        "NICopyServicesBulkEventHolder", // PPRCPair / Bulk
        "NIPPRCPathCreatedEventImpl", // NIPPRCPath / 1
        "NIPPRCPathDeletedEventImpl", // NIPPRCPath / 2
        "NIPPRCPathChangedEventImpl", // NIPPRCPath / 3
        "NIAsyncPPRCEventHolder", // AsyncPPRC / Bulk
        "NISessionEventHolder", // Session / Bulk
        "NIFlashCopyCreatedEventImpl", // NIFlashCopy / 1
        "NIFlashCopyDeletedEventImpl", // NIFlashCopy / 2
        "NIFlashCopyCompletedEventImpl", // NIFlashCopy / 3
        "NIEventLostEventImpl" // NIEventLost
    };
    // Each ID is (object type * 4) + action, except for the entries named by constants.
    private final static int[] eventTypeIDs = {
        0x45, 0x46, 0x47, // ArraySite / 1, 2, 3
        0x49, 0x4A, 0x4B, // Array / 1, 2, 3
        0x4D, 0x4E, 0x4F, // Rank / 1, 2, 3
        0x51, 0x52, 0x53, // ExtentPool / 1, 2, 3
        0x55, 0x56, 0x57, // Volume / 1, 2, 3
        0x59, 0x5A, 0x5B, // VolumeGroup / 1, 2, 3
        0x5D, 0x5E, 0x5F, // AddressGroup / 1, 2, 3
        0x65, 0x66, 0x67, // SCSIHostPort / 1, 2, 3
        0x6F, // StoragePlex / 3
        0x73, // StorageFacility / 3
        0x77, // StorageFacilityImage / 3
        0x7B, // Server / 3
        0x7D, // LSS / 1
        0x7E, // LSS / 2
        0x7F, // LSS / 3
        0x81, // Battery / 1
        0x82, // Battery / 2
        0x83, // Battery / 3
        0x89, // DA / 1
        0x8A, // DA / 2
        0x8B, // DA / 3
        0x41, // DDM / 1
        0x42, // DDM / 2
        0x43, // DDM / 3
        0x95, // FrontOpPanel / 1
        0x96, // FrontOpPanel / 2
        0x97, // FrontOpPanel / 3
        0xB5, // RearOpPanel / 1
        0xB6, // RearOpPanel / 2
        0xB7, // RearOpPanel / 3
        0x99, // HA / 1
        0x9A, // HA / 2
        0x9B, // HA / 3
        0xA9, // PSF / 1
        0xAA, // PSF / 2
        0xAB, // PSF / 3
        0xBD, // SlotBaffle / 1
        0xBE, // SlotBaffle / 2
        0xBF, // SlotBaffle / 3
        ServerEvent, // NIStorageServer
        PPRCPairCreated, // NIPPRCPair / 1
        PPRCPairChanged, // NIPPRCPair / 3
        PPRCPairDeleted, // NIPPRCPair / 2
        CSBulkEventHolder, // PPRCPair / Bulk
        PPRCPathEstablish, // NIPPRCPath / 1
        PPRCPathRemove, // NIPPRCPath / 2
        PPRCPathUpdate, // NIPPRCPath / 3
        AsyncPPRCHolder, // AsyncPPRC / Bulk
        SessionEventHolder, // Session / Bulk
        FlashcopyCreate, // FlashCopy / 01
        FlashcopyDelete, // FlashCopy / 02
        FlashcopyCompleted, // FlashCopy / 03
        EventLost // NIEventLost
    };

    /**
     * Built once by create and returned on every later call; it stays null until a build succeeds,
     * so a failed build is tried again on the next call.
     */
    private static NIEventFactory eventFactory = null;

    /**
     * Only checks that the two tables have the same length and throws a bare Exception if not;
     * create is static and runs without an instance.
     */
    public NIEventFactoryBuilder() throws java.lang.Exception {
	if (eventClasses.length != eventTypeIDs.length) {
	    throw new Exception();
	}
    }

    public static NIEventFactory create() throws java.lang.Exception {

	// Later calls get the same factory and map without loading any class again.
	if (eventFactory != null) {
	    return eventFactory;
	}

	HashMap factoryMap = new HashMap();

	Class event;
	try {
	    for (int i = 0; i < eventTypeIDs.length; i++) {
		// Keys are decimal strings, so 0x45 is registered and stored as "69", and a lookup key
		// must equal that text.
		String id = Integer.toString(eventTypeIDs[i]);
		// Registration happens before the class is loaded, so IDs ahead of a failing entry stay
		// registered, and a retry calls add for them again.
		NIEventType.add(id);
		NIEventFactoryElement e = new NIEventFactoryElement();
		e.setEventType(new NIEventType(id));
		// The event-lost class lives outside the extensions package
		if (eventTypeIDs[i] != 281) {
		    event = Class.forName(EVENT_EXT_PATH + eventClasses[i]);
		} else {
		    event = Class.forName(EVENT_PATH + eventClasses[i]);
		}

		// getConstructor with no arguments finds only a public no-argument constructor; a class
		// without one throws NoSuchMethodException, which ends the loop.
		e.setConstructor(event.getConstructor());
		logger.debug_detailed("NIEventFactory: Adding new entry to the HashTable: ID= " + id + " ClassName= " + eventClasses[i]);
		factoryMap.put(id, e);
	    }
	} catch (Exception e) {
	    // A missing class or constructor ends here: the partly filled map is dropped and no
	    // factory is stored.
	    logger.throwable(e);
	    return null;
	}

	// The factory starts with its default empty map and is then given the filled one.
	eventFactory = new NIEventFactory();
	eventFactory.setFactoryMap(factoryMap);
	return eventFactory;
    }

    public String toString() {
	String str = "NIEventFactoryBuilder\n";

	str += "NI Event Types/Classes:  \n";
	// Lists each ID in decimal beside its class name, reading both arrays at the same index, e.g.
	// "   69 / NIArraySiteCreatedEventImpl".
	for (int i = 0; i < eventClasses.length; i++) {
	    str += "   " + eventTypeIDs[i] + " / " + eventClasses[i] + "\n";
	}

	return str;
    }


	static Class builderClass;

	/**
	 * Wraps ClassNotFoundException in a NoClassDefFoundError carrying the original as cause, so
	 * the static logger initializer can call it without handling a checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exc) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
		}
	}

}
