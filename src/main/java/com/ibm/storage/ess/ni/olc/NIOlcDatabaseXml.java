/*
 * Loads a stored storage configuration from XML into a per-user database and writes it back out in
 * the same nested layout. As a SAX handler, each start tag builds one resource from its attributes
 * and inserts it. Nested elements take their parent from the last Enterprise, StoragePlex,
 * StorageFacility, ESS, Rank, ExtentPool or VolumeGroup seen, so parents must come before their
 * children. Some data is collected across child elements and stored when the enclosing element
 * ends. The static writeToXMLFile reads the hierarchy back from the database and writes each
 * level's children inside it, closing the tags itself.
 */
package com.ibm.storage.ess.ni.olc;

import com.ibm.storage.ess.ni.application.NIServicesInfo;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIStorageDeviceFRU;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.NIStoragePlexID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUTypeBS2000;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIESSStateOnline;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFCArbitratedLoop;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyFicon;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcp;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyScsiFcpFicon;
import com.ibm.storage.ess.ni.option.config.NIFabricTopologyUnknown;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRaidType10;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeCopyServices;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520All;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Mask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDMap;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;
import com.ibm.storage.ess.ni.resource.NIAddressGroupImpl;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;
import com.ibm.storage.ess.ni.resource.NIDDMPackImpl;
import com.ibm.storage.ess.ni.resource.NIESCONPortImpl;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIEnterpriseImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIFibreChannelPortImpl;
import com.ibm.storage.ess.ni.resource.NIIOPortImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NILSSVolumeSetImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NISCSIHostPortImpl;
import com.ibm.storage.ess.ni.resource.NIStorageDeviceFRUImpl;
import com.ibm.storage.ess.ni.resource.NIStorageEnclosureImpl;
import com.ibm.storage.ess.ni.resource.NIStorageFacilityImpl;
import com.ibm.storage.ess.ni.resource.NIStoragePlexImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps parse context in instance fields that persist between SAX callbacks. storagePlexIDs and
 * diskSerialMap grow for the whole parse and are never cleared. The Rank, VolumeGroup and ESS
 * collections are cleared when their element ends.
 */
public class NIOlcDatabaseXml extends DefaultHandler 
{
  /**
   * Value the numeric attribute readers return for a missing or empty attribute. Callers compare
   * against it to decide that an optional number such as arrayNumber or volumeGroupNumber is
   * absent, so a literal -1 in the XML is treated the same as no value.
   */
  final public int NULL = -1;
  final public String ERROR = "failed to create";
  private Locator locator = null;

  /**
   * Enterprise built by createEnterprise. Its ID is the parent of every StoragePlex ID, and
   * endElement writes its final plex list to the master database.
   */
  private NIEnterpriseImpl        curEnterprise;
  /**
   * IDs of every StoragePlex inserted so far, built from the database key rather than the XML id;
   * set on the enterprise when the Enterprise element ends.
   */
  private ArrayList               storagePlexIDs = new ArrayList();
  /**
   * NIArrayID values from the ArrayRef elements inside the current Rank; consumed and cleared at
   * the Rank end tag.
   */
  private ArrayList               arrayRefs = new ArrayList();
  /**
   * NIVolumeID values from the VolumeRef elements inside the current VolumeGroup; consumed and
   * cleared at the VolumeGroup end tag.
   */
  private ArrayList               volumeRefs = new ArrayList();
  /**
   * This and the following cur fields hold the most recently started parent of each kind. A child
   * element reads them to build its ID, so the enclosing element must have set them before any
   * child is parsed.
   */
  private NIStoragePlexID         curStoragePlexID;
  private NIStorageFacilityImpl   curStorageFacility;
  private NIESSID                 curEssID;
  private NIRankImpl              curRank;
  private NIExtentPoolImpl        curExtentPool;
  private NIVolumeGroupImpl       curVolumeGroup;
  /**
   * Name of the per-user schema: "$" followed by the enterprise userName, set in createEnterprise.
   */
  private String                  strDatabaseName;
  private NISCSIHostPortImpl      curSCSIHost;
  /**
   * Extents used per volume for the current Rank. Filled by ExtentsByVol elements and stored on
   * the rank at its end tag; keys are NIVolumeID, values are Integer counts.
   */
  private HashMap                 volumeExtentMap =new HashMap ();
  /**
   * Disk serial numbers grouped by NIArraySiteID, filled by each StorageDeviceFRU. They are
   * written onto the array sites when the Enterprise element ends, after all sites exist.
   */
  private HashMap                 diskSerialMap = new HashMap();
  /**
   * LSS volume sets of the current ESS, keyed by NILSSID. createLSS adds an empty set,
   * createVolume adds volumes to it, and the ESS end tag stores and clears the sets.
   */
  private HashMap                 lssVolumeSet = new HashMap();
  
  /**
   * Helpers obtained in createEnterprise. masterHelper works on the master database of enterprises
   * and dbHelper on the per-user schema; every other create method needs dbHelper set first.
   */
  private NIOlcDatabaseMasterHelper  masterHelper;
  private NIOlcDatabaseSchemaHelper  dbHelper;
  
  public void setDocumentLocator(Locator locator)
  {
    this.locator=locator;
  }
  
  /**
   * Routes each start tag by qualified name to its builder, ignoring the boolean each builder
   * returns. An unknown name only prints a fixed message to standard output, without a newline or
   * the tag name, and parsing continues.
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) 
    throws SAXException 
  {
    if(qName.equals("Enterprise"))
      createEnterprise(attributes);
    else if(qName.equals("StoragePlex"))
      createStoragePlex(attributes);
    else if(qName.equals("StorageFacility"))
      createStorageFacility(attributes);
    else if(qName.equals("ESS"))
      createESS(attributes);
    else if(qName.equals("ArraySite"))
      createArraySite(attributes);
    else if(qName.equals("IOPort"))
      createIOPort(attributes);
    else if(qName.equals("LSS"))
      createLSS(attributes); 
    else if(qName.equals("Array"))
      createArray(attributes);
    else if(qName.equals("Rank"))
      createRank(attributes);
    else if(qName.equals("ArrayRef"))
      createArrayRef(attributes);
    else if(qName.equals("ExtentPool"))
      createExtentPool(attributes);
    else if(qName.equals("Volume"))
      createVolume(attributes);
    else if(qName.equals("SCSIHostPort"))
      createSCSIHostPort(attributes);
    else if(qName.equals("StorageEnclosure"))
      createStorageEnclosure(attributes);
    else if(qName.equals("StorageDeviceFRU"))
      createStorageDeviceFRU(attributes);
    else if(qName.equals("VolumeGroup"))
      createVolumeGroup(attributes);
    else if(qName.equals("AddressGroup"))
      createAddressGroup(attributes);
    else if(qName.equals("VolumeRef"))
      createVolumeRef(attributes);
    else if(qName.equals("ExtentsByVol"))
      createUsedExtentsHashMap(attributes);
    else
      System.out.print("tag not recognized");
  }
  
  /**
   * Finishes the elements whose children were gathered while they were open. Each block tests the
   * name on its own, and at most one can match a given tag.
   */
  public void endElement(String uri, String localName, String qName)
    throws SAXException 
  {
    if(qName.equals("Enterprise"))
    {
      // The plex list is only complete here, after every nested StoragePlex has run.
      // modifyEnterprise also stores the ID that createEnterprise set after the insert.
      curEnterprise.setStoragePlexes((NIStoragePlexID [])storagePlexIDs.toArray(new NIStoragePlexID[0]));
      masterHelper.modifyEnterprise(curEnterprise);
      
      //Go through the DiskSerialMap and associate diskSerialNumbers to their arraySites
      Iterator arraySiteIDs = diskSerialMap.keySet().iterator();
      // Serials are applied now rather than per FRU because a site must already be in the schema
      // to be read back and modified. A key with no matching site is skipped and its serials are
      // dropped.
      while(arraySiteIDs.hasNext())
      {
        NIArraySiteID arraySiteID = (NIArraySiteID) arraySiteIDs.next();
        ArrayList aList = (ArrayList)dbHelper.getArraySitesByID(new NIArraySiteID[]{arraySiteID});
        if(aList.size() > 0)
        {
          NIArraySiteImpl arraySite = (NIArraySiteImpl)aList.get(0);
          ArrayList serialNumbers = (ArrayList)diskSerialMap.get(arraySiteID);
          // Replaces the initial {""} from createArraySite with the site's serials in FRU document
          // order.
          arraySite.setDiskSerialNumbers((String[])serialNumbers.toArray(new String[0]));
          dbHelper.modifyArraySite(arraySite);
        }
      }

      // Releases the schema helper and re-enables the constraints that createEnterprise disabled
      // for the whole load.
      dbHelper.release();
      dbHelper.setConstraints("SET CONSTRAINTS ALL ENABLED");
    }

    if(qName.equals("Rank"))
    {
      // Swaps the initial single array ID from createRank for the collected ArrayRef IDs.
      // modifyRank runs before the clears, so the stored rank carries this rank's references. The
      // clears leave the collections empty for the next Rank.
      curRank.setArrayIDs((NIArrayID [])arrayRefs.toArray(new NIArrayID[0]));
      curRank.setVolumeMap(volumeExtentMap);
      dbHelper.modifyRank(curRank);
      arrayRefs.clear();
      volumeExtentMap.clear();
    }
    
    // createVolume only adds volumes to in-memory sets; here they reach the database, with one
    // modifyLSSVolumeSet call per LSS of the finished ESS. Clearing keeps the next ESS from
    // writing these sets again.
    if (qName.equals("ESS"))
    {
      Iterator iterator = lssVolumeSet.keySet().iterator();
      while (iterator.hasNext())
      {
        NILSSID lssID = (NILSSID)iterator.next();
        NILSSVolumeSetImpl volumeSet = (NILSSVolumeSetImpl)lssVolumeSet.get(lssID);
        dbHelper.modifyLSSVolumeSet(lssID, volumeSet);
      }
      lssVolumeSet.clear();
    }

    if(qName.equals("StorageFacility"))
    {
      //Get list of DDMPacks
      NIDDMPackImpl[] ddmPacks = (NIDDMPackImpl[])getDDMPacks().toArray(new NIDDMPackImpl[0]);      
      // DDM packs are derived from the FRUs already inserted for every ESS of this facility. That
      // is why this runs at the end tag, after all nested StorageDeviceFRU elements.
      curStorageFacility.setDDMPacks(ddmPacks);
      dbHelper.modifyStorageFacility(curStorageFacility);
    }
    
    if (qName.equals("VolumeGroup"))
    {
      NIVolumeGroupType volumeGroupType = curVolumeGroup.getType();
      NIVolumeGroupVolumeList volumeGroupList = null;
      // Holds every VolumeRef since this VolumeGroup started; if there were none, an empty array
      // is passed.
      NIVolumeID[] volumeIDs = (NIVolumeID[])volumeRefs.toArray(new NIVolumeID[0]);
      // If the factory rejects the collected IDs for this group type, the group is stored with an
      // empty list of that type and the error is logged, so the import continues.
      try
      {
        volumeGroupList =
                NIResourceFactory.newVolumeGroupVolumeList(volumeIDs, volumeGroupType);
      }
      catch(NIParameterInvalidServerException nps)
      {
        volumeGroupList =
                NIResourceFactory.newVolumeGroupVolumeList(volumeGroupType);
        NIOlcLogger.severe("Failed to create the volume group list",nps);
      }
      curVolumeGroup.setVolumeGroupList(volumeGroupList);
      dbHelper.modifyVolumeGroup(curVolumeGroup);
      volumeRefs.clear();
    }
  }
  
  /**
   * Exports the enterprise and everything stored under it as XML, returning false if a write
   * fails. Within each ESS the order is array sites, I/O ports, address groups, LSSs, arrays,
   * ranks, extent pools, volumes, SCSI host ports, enclosures and volume groups. The writer is
   * flushed after every element, and the schema is chosen by the database name in the enterprise
   * ID.
   */
  public static boolean writeToXMLFile(NIEnterpriseID enterpriseID, OutputStreamWriter outPrint)
  {
    // Four spaces per nesting level. INDENT5 is used for the child references inside ranks,
    // enclosures and volume groups.
    final String INDENT1 = "    ";
    final String INDENT2 = INDENT1 + INDENT1;
    final String INDENT3 = INDENT2 + INDENT1;
    final String INDENT4 = INDENT3 + INDENT1;
    final String INDENT5 = INDENT4 + INDENT1;

    boolean success = true;
    
    String strDatabaseName = enterpriseID.getDatabase();
    NIOlcDatabaseHelper helper = NIOlcDatabaseManager.getDatabaseHelper(strDatabaseName);
    NIOlcDatabaseSchemaHelper dbHelper = (NIOlcDatabaseSchemaHelper) helper;

    NIOlcDatabaseMasterHelper masterHelper = NIOlcDatabaseManager.getMasterDatabaseHelper();

    try
    {
      // The declaration names ISO-8859-1; the bytes actually produced follow the encoding the
      // caller gave the OutputStreamWriter.
      outPrint.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
      outPrint.flush();
      // The enterprise comes from the master database; everything below it is read from the
      // per-user schema through dbHelper.
      NIEnterpriseImpl enterprise = (NIEnterpriseImpl)masterHelper.getEnterprise(enterpriseID);
      outPrint.write("\n"+enterprise.toXml());
      outPrint.flush();
      // Plexes are listed by enterprise ID, facilities by plex and ESS images by facility. Each
      // level's closing tag is written after all of its children.
      ArrayList allStoragePlexes = (ArrayList) dbHelper.getStoragePlexes((NIEnterpriseID) enterprise.getID());
      for (int i=0; i<allStoragePlexes.size(); i++)
      {
        NIStoragePlexImpl curStoragePlex = (NIStoragePlexImpl) allStoragePlexes.get(i);
        outPrint.write("\n"+INDENT1+curStoragePlex.toXml());
        outPrint.flush();
        ArrayList allStorageFacilities = (ArrayList) dbHelper.getFacilityByPlex((NIStoragePlexID)curStoragePlex.getID());
        for (int j=0; j<allStorageFacilities.size(); j++)
        {
          NIStorageFacilityImpl curStorageFacility = (NIStorageFacilityImpl) allStorageFacilities.get(j);
          outPrint.write("\n"+INDENT2+curStorageFacility.toXml());      
          outPrint.flush();
          ArrayList allEsses = (ArrayList) dbHelper.getEssByFacility((NIStorageFacilityID)curStorageFacility.getID());
          for (int k=0; k<allEsses.size(); k++) {
            NIESSImpl curEss = (NIESSImpl) allEsses.get(k);
            outPrint.write("\n"+INDENT3+curEss.toXml());
            outPrint.flush();
            ArrayList allArrays = (ArrayList) dbHelper.getArraySitesByESS((NIESSID)curEss.getID());
            // l is reused, and allArrays reassigned, for each kind of ESS child listed below.
            int l;
            for (l=0; l<allArrays.size(); l++)
            {
              NIArraySiteImpl curArraySite = (NIArraySiteImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curArraySite.toXml());
              outPrint.flush();
            }
            allArrays = (ArrayList) dbHelper.getPorts((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NIIOPortImpl curIOPort = (NIIOPortImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curIOPort.toXml());
              outPrint.flush();
            }
            allArrays = (ArrayList) dbHelper.getAddressGroupsByESS((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NIAddressGroupImpl curAddressGroup = (NIAddressGroupImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curAddressGroup.toXml());
              outPrint.flush();
            }
            allArrays = (ArrayList) dbHelper.getLogicalSubsystemsByESS((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NILSSImpl curLss = (NILSSImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curLss.toXml());
              outPrint.flush();
            }
            allArrays = (ArrayList) dbHelper.getArraysByESS((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NIArrayImpl curArray = (NIArrayImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curArray.toXml());
              outPrint.flush();
            }
            allArrays = (ArrayList) dbHelper.getRanksByESS((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NIRankImpl curRank = (NIRankImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curRank.toXml());
              outPrint.flush();
              // Uses the same arrayNumber attribute that createArrayRef reads, so an exported rank
              // can be imported again.
              NIArrayID[] arraysForRank = curRank.getArrayIDs();
              for (int m=0; m<arraysForRank.length; m++)
              {
                outPrint.write("\n"+INDENT5+ "<ArrayRef arrayNumber=\"" + arraysForRank[m].getArrayNumber()+"\" />");
                outPrint.flush();
              }
              // Each entry becomes an ExtentsByVol element with the attribute names
              // createUsedExtentsHashMap reads. The cast requires every map value to be an
              // Integer, as that method stores them.
              HashMap volMap = curRank.getVolumeMap();
              Iterator iter = volMap.keySet().iterator();
              while(iter.hasNext())
              {
                NIVolumeID volID = (NIVolumeID) iter.next();
                int numUsed = ((Integer)volMap.get(volID)).intValue();
                NILSSID lssID =  volID.getLSS();
                outPrint.write("\n"+INDENT5 + "<ExtentsByVol lssNumber=\""+lssID.getLSSNumber()+"\" "+ 
                               "numExtentsUsed=\""+numUsed+"\" " +
                               "volumeNumber=\"" + volID.getVolNumber()+"\" />");
                outPrint.flush();
              }
              // The rank's closing tag is written here, after its references, so the element its
              // toXml output starts encloses them; SCSI host ports, enclosures and volume groups
              // are closed the same way.
              outPrint.write("\n"+INDENT4+"</Rank>");
              outPrint.flush();
            }
            allArrays = (ArrayList) dbHelper.getExtentPoolsByESS((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NIExtentPoolImpl curExtentPool = (NIExtentPoolImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curExtentPool.toXml());
              outPrint.flush();
            }
            allArrays = (ArrayList) dbHelper.getVolumesByESS((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NIVolumeImpl curVolume = (NIVolumeImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curVolume.toXml());
              outPrint.flush();
            }
            allArrays = (ArrayList) dbHelper.getScsiHostPortsByESS((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NISCSIHostPortImpl curSCSIHostPort = (NISCSIHostPortImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curSCSIHostPort.toXml());
               outPrint.flush();
              outPrint.write("\n"+INDENT4+"</SCSIHostPort>");
              outPrint.flush();
            }
            
            allArrays = (ArrayList) dbHelper.getStorageEnclosures((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NIStorageEnclosureImpl curStorageEnclosure = (NIStorageEnclosureImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curStorageEnclosure.toXml());
              outPrint.flush();
              // The FRU list of the whole ESS is read again for each enclosure and filtered by
              // enclosure number. Each FRU is written under every enclosure whose number matches,
              // and FRUs matching none are not written.
              ArrayList allStorageDeviceFRUs = (ArrayList) dbHelper.getStorageDeviceFRUs((NIESSID)curEss.getID());
              for(int counter=0;counter<allStorageDeviceFRUs.size();counter++)
              {
                NIStorageDeviceFRUImpl curStorageDeviceFRU= (NIStorageDeviceFRUImpl)allStorageDeviceFRUs.get(counter);
                if(curStorageEnclosure.getEnclosureNumber()==curStorageDeviceFRU.getEnclosureNumber()) 
                {
                  outPrint.write("\n"+INDENT5+curStorageDeviceFRU.toXml());
                  outPrint.flush();
                }
              }
              outPrint.write("\n"+INDENT4+"</StorageEnclosure>");
              outPrint.flush();
            }
            allArrays = (ArrayList) dbHelper.getVolumeGroupsByESS((NIESSID)curEss.getID());
            for (l=0; l<allArrays.size(); l++)
            {
              NIVolumeGroupImpl curVolumeGroup = (NIVolumeGroupImpl) allArrays.get(l);
              outPrint.write("\n"+INDENT4+curVolumeGroup.toXml());
              outPrint.flush();
              // VolumeRef elements carry no baseVolumeNumber, so on import createVolumeRef reads
              // NULL for it and builds two-part volume IDs.
              NIVolumeID[] allVolRefs = curVolumeGroup.getVolumeMap().toArray();
              for (int m=0; m<allVolRefs.length; m++)
              {
                outPrint.write("\n"+INDENT5+"<VolumeRef volumeNumber=\"" + allVolRefs[m].getVolNumber()+"\" " +
                               "lssNumber=\"" + allVolRefs[m].getLSS().getLSSNumber() +"\" />");
                outPrint.flush();
              }
              outPrint.write("\n"+INDENT4+"</VolumeGroup>");
              outPrint.flush();
            }
            outPrint.write("\n"+INDENT3+"</ESS>");
            outPrint.flush();
          }
          outPrint.write("\n"+INDENT2+"</StorageFacility>");
          outPrint.flush();
        }
        outPrint.write("\n"+INDENT1+"</StoragePlex>");
        outPrint.flush();
      }
      outPrint.write("\n"+"</Enterprise>");
      outPrint.flush();
      // The writer is closed only after the closing Enterprise tag has been flushed; the caller
      // cannot write to it afterwards.
      outPrint.close();
    }
    catch(IOException error)
    {
      // A failed write is logged and reported through the return value; the rest of the output is
      // skipped.
      NIOlcLogger.info("error writing xml file");
      success = false;
    }
    // Reached after success and after a write error alike, so the schema helper is released on
    // both paths.
    dbHelper.release();
    return success;
  } 

  /**
   * Starts a fresh import for the user named in the element. It clears earlier data for that user,
   * inserts the enterprise into the master database and opens the per-user schema with constraints
   * disabled. It must run first, since every later builder uses masterHelper, dbHelper or
   * curEnterprise set here.
   */
  private boolean createEnterprise(Attributes attributes)
  {
    NIOlcLogger.info ("creating enterprise in xml");
    int                      NULL_VALUE = 0;
    int                      ONE        = 1;
    int                      ZERO       = 0;
    boolean                  success = true;
    strDatabaseName = "";
    
    AttributesImpl attr = new AttributesImpl(attributes);
    
    String userName             = attr.getValue("userName");
    String userIDString         = attr.getValue("userID");
    String zPrivateString       = attr.getValue("zPrivate");
    String dateCreated          = attr.getValue("dateCreated");
    String olcVersion           = attr.getValue("olcVersion");
    String versionLastModified  = attr.getValue("versionLastModified");
    String versionCreated       = attr.getValue("versionCreated");
    
    boolean zPrivate = getBoolValue(zPrivateString);

    //first perform creation logic, then database access
    strDatabaseName = "$" + userName;

    // The schema name is "$" plus userName, so userName "abc" gives "$abc". The stored OLC version
    // is always "1.0", whatever the olcVersion attribute holds.
    NIEnterpriseImpl enterprise = (NIEnterpriseImpl) NIResourceFactory.newEnterprise
      (userName, /* userName              */
       userIDString, /* userID                */
       zPrivate           /* zPrivate              */);
    enterprise.setDateCreated(dateCreated);
    enterprise.setVersionCreated(versionCreated);
    enterprise.setVersionLastModified(versionLastModified);
    enterprise.setOlcVersion("1.0");

    masterHelper = NIOlcDatabaseManager.getMasterDatabaseHelper();

    //clean up from any previous operations
    boolean cleanEnt = success & NIOlcDatabaseManager.dropDatabase(userName);
    // Drops both the database named by the plain userName and the "$" schema, and removes the
    // user's database from the manager, so a repeated import starts empty.
    NIOlcDatabaseManager.removeDatabase(userName);
    NIOlcDatabaseManager.dropDatabase(strDatabaseName);

    // An enterprise row left in the master database for this user is deleted before the new one is
    // inserted.
    if (masterHelper.getEnterpriseByDatabase(userName) != null)
    {
      cleanEnt = cleanEnt & masterHelper.deleteEnterpriseByDatabase(userName);
    }

    curEnterprise = enterprise;
    success = masterHelper.insertEnterprise(enterprise, userName);

    // Constraints stay disabled for the whole load so children can be inserted in document order;
    // endElement re-enables them at the Enterprise end tag.
    dbHelper = (NIOlcDatabaseSchemaHelper) NIOlcDatabaseManager.getDatabaseHelper(strDatabaseName);
    dbHelper.setConstraints("SET CONSTRAINTS ALL DISABLED");
    
    // The ID is set on the object only after the insert, from the key the master helper then
    // reports; the Enterprise end tag persists it through modifyEnterprise.
    enterprise.setID(new NIEnterpriseID(masterHelper.getKey(), strDatabaseName));
    
    return success;
  }

  /**
   * Creates one storage plex under the current enterprise. The XML id only seeds an initial ID.
   * After the insert, the helper's key replaces that ID in memory and in storagePlexIDs, and the
   * row is modified to carry the key. The key also becomes curStoragePlexID for the facilities
   * that follow.
   */
  private boolean createStoragePlex(Attributes attributes)
  {
    NIOlcLogger.info ("creating storage plex in xml");
    int   NULL_VALUE = 0;
    int   ONE        = 1;
    int   ZERO       = 0;
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);
    
    int id                        = getIntValue(attr.getValue("id"));
    String userDescription    = attr.getValue ("userDescription");
    String userName           = attr.getValue("userName");
    String serverAddress1     = attr.getValue("serverAddress1");
    String serverAddress2     = attr.getValue("serverAddress2");
    String onlineString       = attr.getValue("online");
    
    boolean online = getBoolValue(onlineString);

    //perform all static work locally, then access DB.
    
    NIStoragePlexID plexID = new NIStoragePlexID(id, 
                                                 (NIEnterpriseID) curEnterprise.getID());

    NIStoragePlexImpl storagePlex = new NIStoragePlexImpl(plexID, online, userName, userDescription);

    //resolve the server host addresses
    try
    {
      // Both server names are resolved with InetAddress.getByName. If either fails to resolve, the
      // error is logged and the plex is stored without services info.
      storagePlex.setServicesInfo(new NIServicesInfo(InetAddress.getByName(serverAddress1),InetAddress.getByName(serverAddress2)));
    }
    catch (UnknownHostException uhe)
    {
      NIOlcLogger.severe("Could not resolve host name",uhe);
    }
    

    success = dbHelper.insertStoragePlex(storagePlex);

    // Built from the key the helper reports after the insert, not from the id attribute: id 3 with
    // a reported key of 17 leaves the plex known by 17.
    NIStoragePlexID authenticID = new NIStoragePlexID(dbHelper.getKey(), 
                                                      (NIEnterpriseID) curEnterprise.getID());
    curStoragePlexID = authenticID;
    storagePlexIDs.add(authenticID);
    storagePlex.setID(authenticID);

    //now update primary key information
    success &= dbHelper.modifyStoragePlex(storagePlex);

    return success;
  }

  /**
   * Creates a storage facility under curStoragePlexID and makes it curStorageFacility, so a
   * StoragePlex must precede it. Counts such as numESS come straight from attributes, and a
   * missing count becomes NULL (-1).
   */
  private boolean createStorageFacility(Attributes attributes)
  {
    NIOlcLogger.info ("creating storage facility in xml");
    AttributesImpl attr = new AttributesImpl(attributes);
    boolean success = true;
    
    int numEthernet = getIntValue(attr.getValue("numEthernet"));
    int numFibreChannelShortWave = getIntValue(attr.getValue("numFibreChannelShortWave"));
    int numFibreChannelLongWave = getIntValue(attr.getValue("numFibreChannelLongWave"));
    int numESS = getIntValue(attr.getValue("numESS"));
    int numEscon = getIntValue(attr.getValue("numEscon"));
    long wwnn = getLongValue(attr.getValue("wwnn"));
    String function = attr.getValue("function");
    String model = attr.getValue("model");
    String type = attr.getValue("type");
    String userName = attr.getValue("userName");
    String userDescription = attr.getValue("userDescription");
    String sequence = attr.getValue("sequence");

    // Every imported facility gets this same fixed location, which is part of its ID; nothing in
    // the XML sets it.
    String location = "AZ";
    
    NIStorageFacilityID facilityID = new NIStorageFacilityID(type, location, sequence, wwnn, curStoragePlexID);    

    NIStorageFacilityImpl facility = new NIStorageFacilityImpl(facilityID,model,userName,userDescription, null);
    facility.setNumFibreChannelShortWave(numFibreChannelShortWave);
    facility.setNumFibreChannelLongWave(numFibreChannelLongWave);
    facility.setNumEthernet(numEthernet);
    facility.setNumESS(numESS);
    facility.setNumEscon(numEscon);
    
    success =  dbHelper.insertStorageFacility(facility, curStoragePlexID);

    // Kept as current even if the insert fails. Its DDM packs are filled in, and it is modified,
    // when the StorageFacility element ends.
    curStorageFacility = facility;
    return success;
  }

  /**
   * Creates an ESS image under the current facility. Its ID, formed from the facility ID and
   * imageNumber, becomes curEssID, the parent of every ESS child element that follows.
   */
  private boolean createESS(Attributes attributes)
  {

    NIOlcLogger.info ("creating ESS in xml");
    boolean success = true;

    AttributesImpl attr = new AttributesImpl(attributes);
    
    int     imageNumber        = getIntValue(attr.getValue("imageNumber"));
    String  userDescription        = attr.getValue("userDescription");
    String  user_name         = attr.getValue("userName");
    String  machineSignature  = attr.getValue("machineSignature");

  
    NIESSID essID = new NIESSID((NIStorageFacilityID) curStorageFacility.getID(), imageNumber);

    NIESSImpl ess = new NIESSImpl(essID, user_name,
                                  userDescription, curStorageFacility.getModel());
    
    // Every imported ESS is stored online; no attribute controls the state.
    ess.setState(NIESSStateOnline.Option);

    // A missing or empty machineSignature leaves the ESS without a signature set from the XML.
    if (machineSignature != null && ! machineSignature.equals(""))
      ess.setMachineSignature(machineSignature);

    success = dbHelper.insertEss(ess);

    curEssID = essID;
    return success;

  }

  /**
   * Creates an array site of the current ESS. The disk serials arrive with later StorageDeviceFRU
   * elements, so the site is first stored with {""} and updated at the Enterprise end tag.
   */
  private boolean createArraySite(Attributes attributes)
  {
    NIOlcLogger.info ("creating arraySite in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);

    int number    = getIntValue(attr.getValue("number"));
    int arrayNumber = getIntValue(attr.getValue("arrayNumber"));
    int diskCapacity  = getIntValue(attr.getValue("diskCapacity"));
    int arrayPosition = getIntValue(attr.getValue("arrayPosition"));
    int arraySiteStatus = getIntValue(attr.getValue("arraySiteStatus"));
    int deviceAdapterPair = getIntValue(attr.getValue("deviceAdapterPair"));
    int diskRPM          = getIntValue(attr.getValue("diskRPM"));
    int requiredSpares    = getIntValue(attr.getValue("requiredSpares"));
    long diskInterfaceRate = getLongValue(attr.getValue("diskInterfaceRate"));
    
    String diskInterfaceType = attr.getValue("diskInterfaceType");

    //set diskSerialNumbers[] to {""}, the diskSerialNumbers will be updated in endElement
    String[] diskSerialNumbers = {""};

    NIArraySiteID arraySiteID = new NIArraySiteID(curEssID, number);
    NIArrayID  arrayID  = null;

    // A missing arrayNumber stores the site with a null array ID.
    if (arrayNumber != NULL)
      arrayID = new NIArrayID(curEssID, arrayNumber);

    NIArraySiteImpl arraySite = new NIArraySiteImpl(arraySiteID,arrayID,diskSerialNumbers,deviceAdapterPair,
                                                    diskCapacity,diskRPM,diskInterfaceType,diskInterfaceRate,
                                                    requiredSpares,arraySiteStatus,arrayPosition);

    success = dbHelper.insertArraySite(arraySite);
    return success;

  }
  
  /**
   * Builds an I/O port of the current ESS according to its portType text. "10" gives an
   * NIESCONPortImpl and "20" or "21" an NIFibreChannelPortImpl; any other value, including "1",
   * builds nothing and returns false. portType must be present, since equals is called on it.
   */
  private boolean createIOPort(Attributes attributes)
  {
    NIOlcLogger.info ("creating IOPort in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);
    int id = getIntValue(attr.getValue("id"));
    int portState = getIntValue(attr.getValue("state"));
    int portSpeed = getIntValue(attr.getValue("portSpeed"));
    // wwpn is parsed as decimal here, while createSCSIHostPort parses its wwpn as hexadecimal.
    long wwpn = getLongValue(attr.getValue("wwpn"));
    
    String portTypeVal = attr.getValue("portType");
    String location  = attr.getValue("location");
    
    NIIOPortID ioPortID = new NIIOPortID(curEssID, id);
    NIIOPortImpl ioPort = null;
    if (portTypeVal.equals("10")) // esconPort
    {
      int destinationAddress = getIntValue(attr.getValue("destinationAddress"));
      int addressGroupNumber = getIntValue(attr.getValue("addressGroupNumber"));
      int volumeGroupNumber = getIntValue(attr.getValue("volumeGroupNumber"));
      int portGroupID = getIntValue(attr.getValue("portGroupID"));
      // A missing portGroupID is stored as group 0, while missing volume or address group numbers
      // become null IDs.
      int portGroup = (portGroupID == NULL) ? 0 : portGroupID;
      NIVolumeGroupID volumeGroupID = (volumeGroupNumber == NULL) ? null : new NIVolumeGroupID(curEssID, volumeGroupNumber);
      NIAddressGroupID addressGroupID = (addressGroupNumber == NULL) ? null : new NIAddressGroupID(curEssID, addressGroupNumber);
      ioPort = new NIESCONPortImpl(ioPortID, location, Integer.parseInt(portTypeVal), portSpeed, portState, 
                                          addressGroupID, volumeGroupID,(short)0, portGroup);
      ((NIESCONPortImpl)ioPort).setDestinationAddress(destinationAddress);
    }
    else if (portTypeVal.equals("21") || portTypeVal.equals("20"))
    {
      int destinationID = getIntValue(attr.getValue("destinationID"));
      int ficonCKDPriorityOffset = getIntValue(attr.getValue("fICONCKDPriorityOffset"));
      int volumeGroupNumber = getIntValue(attr.getValue("volumeGroupNumber"));
      int portMaskBitIndex = getIntValue(attr.getValue("portMaskBitIndex"));
      String topologyValue = attr.getValue("topology");
      String anonymousFiconEnabledString = attr.getValue("anonymousFICONEnabled");

      // An unlisted topology value maps to the Unknown option. A missing attribute behaves
      // differently: the first equals throws, the catch takes it, and the topology stays null.
      NIFabricTopology topology = null;
      try
      {
        if ( topologyValue.equals("FCArbitratedLoop"))
        {
          topology = NIFabricTopologyFCArbitratedLoop.Option;
        }
        else if ( topologyValue.equals("Ficon"))
        {
          topology = NIFabricTopologyFicon.Option;
        }
        else if ( topologyValue.equals("ScsiFcp"))
        {
          topology = NIFabricTopologyScsiFcp.Option;
        }
        else if ( topologyValue.equals("ScsiFcpFicon"))
        {
          topology = NIFabricTopologyScsiFcpFicon.Option;
        }
        else
        {
          topology = NIFabricTopologyUnknown.Option;
        }
      }
      catch(NullPointerException npe)
      {
        // missing topology attribute: leave the topology unset
      }
      NIVolumeGroupID volumeGroupID = (volumeGroupNumber == NULL) ? null : new NIVolumeGroupID(curEssID, volumeGroupNumber);
      // Fibre channel ports get no address group in the constructor; topology and wwpn are set
      // afterward.
      ioPort = new NIFibreChannelPortImpl(ioPortID, location, Integer.parseInt(portTypeVal), portSpeed, portState,
                                        null, destinationID, volumeGroupID, portMaskBitIndex);
      ((NIFibreChannelPortImpl)ioPort).setTopology(topology);
      ((NIFibreChannelPortImpl)ioPort).setWWPN(wwpn);
    }
    else if (portTypeVal.equals("1") ) // scsiPort
    {
      // these ports are not added to the database
      success = false;
    }

    if (ioPort != null)
    {
      success = dbHelper.insertIOPort(ioPort);
    }
    else
    {
      success = false;
    }
    return success;
  }

  /**
   * Creates an address group of the current ESS. Any deviceType other than "FB" is taken as CKD,
   * and the attribute must be present.
   */
  private boolean createAddressGroup(Attributes attributes)
  {
    NIOlcLogger.info ("creating address group in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);
    
    int number = getIntValue(attr.getValue("number"));
    int numConfiguredVolumes = getIntValue(attr.getValue("numConfiguredVolumes"));
    int numLogicalSubsystem = getIntValue(attr.getValue("numLogicalSubsystem"));
    int baseLogicalVolumeNumber = getIntValue(attr.getValue("baseLogicalVolumeNumber"));
    int numLogicalVolumeNumbers = getIntValue(attr.getValue("numLogicalVolumeNumbers"));
    String deviceTypeValue = attr.getValue("deviceType");

    NIDeviceType deviceType;
    if ( deviceTypeValue.equals("FB"))
    {
      deviceType = NIDeviceTypeFB.Option;
    }
    else
    {
      deviceType = NIDeviceTypeCKD.Option;
    }
    NIAddressGroupID  addressGroupID   = new NIAddressGroupID(curEssID, number);
    NIAddressGroupImpl addressGroup = new NIAddressGroupImpl(addressGroupID, 
                                                    deviceType,
                                                    baseLogicalVolumeNumber,
                                                    numLogicalVolumeNumbers,
                                                    numLogicalSubsystem,
                                                    numConfiguredVolumes);
    success = dbHelper.insertAddressGroup(addressGroup);
    return success;
  }

  /**
   * Creates an LSS and registers an empty volume set for it in lssVolumeSet, where createVolume
   * adds the LSS's volumes. A missing ssid becomes 0, and a missing addressGroupNumber gives a
   * null address group.
   */
  private boolean createLSS(Attributes attributes)
  {
    NIOlcLogger.info ("creating LSS in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);

    int number = getIntValue(attr.getValue("number"));
    int ssid = getIntValue(attr.getValue("ssid"));
    int addressGroupNumber = getIntValue(attr.getValue("addressGroupNumber"));
    int configuredDevices = getIntValue(attr.getValue("configuredDevices"));

    String deviceType = attr.getValue("deviceType");
    String cuBaseType = attr.getValue("cuBaseType");

    if (ssid == NULL) 
    {
      ssid = 0;
    }

    NIDeviceType deviceTypeValue = null;
    if ( deviceType.equals("FB"))
    {
      deviceTypeValue = NIDeviceTypeFB.Option;
    }
    else
    {
      deviceTypeValue = NIDeviceTypeCKD.Option;
    }

    NICKDBaseCUType nicKdBaseCUType = null;
    // Both "3990M3" and "3990M3TPF" map to the Model 3 base type. Any unlisted value leaves the
    // base type null, and cuBaseType must be present.
    if (cuBaseType.equals("3990M3"))
    {
      nicKdBaseCUType = NICKDBaseCUType3990Model3.Option;
    }
    else if (cuBaseType.equals("3990M3TPF"))
    {
      nicKdBaseCUType = NICKDBaseCUType3990Model3.Option;
    }
    else if (cuBaseType.equals("3990M6"))
    {
      nicKdBaseCUType = NICKDBaseCUType3990Model6.Option;
    }
    else if (cuBaseType.equals("BS2000"))
    {
      nicKdBaseCUType = NICKDBaseCUTypeBS2000.Option;
    }

    NILSSID lssID = new NILSSID(curEssID, number, ssid);
    NIAddressGroupID addressGroupID = (addressGroupNumber == NULL) ? null : new NIAddressGroupID(curEssID, addressGroupNumber);
    NILSSImpl lss = (NILSSImpl)NIResourceFactory.newLSS(curEssID,number,ssid,deviceTypeValue, nicKdBaseCUType);
    lss.setAddressGroupID(addressGroupID);
    lss.setConfiguredDevices(configuredDevices);

    // This map entry is the set that createVolume fills and the ESS end tag writes; the insert
    // below receives a separate empty set.
    NILSSVolumeSetImpl lssVolumeSet = new NILSSVolumeSetImpl();
    this.lssVolumeSet.put(lssID, lssVolumeSet);

    success = dbHelper.insertLSS(lss, new NILSSVolumeSetImpl());
    
    return success;
  }
  
  /**
   * Creates an array of the current ESS from one or two array sites and stores it. The
   * configuration code is split into unassigned and assigned counts, which, with the drive count
   * per site, form the single site configuration.
   */
  private boolean createArray(Attributes attributes)
  {
    NIOlcLogger.info ("creating array in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);
    
    int     arrayNumber     = getIntValue(attr.getValue("number"));
    int     arraySite       = getIntValue(attr.getValue("arraySite"));
    int     arraySite2      = getIntValue(attr.getValue("arraySite2"));
    int     diskRPM         = getIntValue(attr.getValue("diskRPM"));
    int     diskInterfaceRate = getIntValue(attr.getValue("diskInterfaceRate"));
    int     diskCapacity      = getIntValue(attr.getValue("diskCapacity"));
    int     rankNumber      = getIntValue(attr.getValue("rankNumber"));
    int     rankPosition    = getIntValue(attr.getValue("rankPosition"));
    int     dataState       = getIntValue(attr.getValue("dataState"));
    int     arrayStatus     = getIntValue(attr.getValue("arrayStatus"));
    int     deviceAdapterPairID   = getIntValue(attr.getValue("deviceAdapterPairID"));
    
    String  raidType        = attr.getValue("raidType");
    String  serialNumber    = attr.getValue("serialNumber");
    String  configuration   = attr.getValue("configuration");
    String  diskInterfaceType  = attr.getValue("diskInterfaceType");
    
    // Codes map to (unassigned, assigned) as follows: "3" to (2,0), "4" to (0,0), "6" to (1,1) and
    // "7" to (0,1). Any other code keeps (0,0), and configuration must be present.
    int unassignedCount = 0;
    int assignedCount = 0;

    //translate the configuration value back into individual pieces
    if (configuration.equals("3"))
    {
      unassignedCount = 2;
      assignedCount = 0;
    }
    else if (configuration.equals("4"))
    {
      unassignedCount = 0;
      assignedCount = 0;
    }
    else if (configuration.equals("6"))
    {
      unassignedCount = 1;
      assignedCount = 1;
    }
    else if (configuration.equals("7"))
    {
      unassignedCount = 0;
      assignedCount = 1;
    }

    NIArraySiteConfiguration arraySiteConfig = null;
    NIArraySiteConfiguration[] arraySiteConfiguration = null;
    int drivesPerArraySite;
    // A site holds 4 drives only when there is no second array site and the facility type is
    // "1750". A two-site array on that type, or any array on another type, uses 8.
    if (arraySite2 == NULL && ((NIStorageFacilityID)curStorageFacility.getID()).getType().equals("1750"))
    {
      drivesPerArraySite = 4;
    }
    else
    {
      drivesPerArraySite = 8;
    }

    // create single array config
    arraySiteConfig = new NIArraySiteConfiguration(drivesPerArraySite,unassignedCount,assignedCount);
    arraySiteConfiguration = new NIArraySiteConfiguration[]{arraySiteConfig};
    
    NIRaidType raidTypeValue;
    if ( raidType.equals("raid5"))
    {
      raidTypeValue = NIRaidType5.Option;
    }
    else
    {
      raidTypeValue = NIRaidType10.Option;
    }

    // Missing site or rank numbers give null IDs. With a second site, both sites go to the
    // factory; otherwise only the first does.
    NIArraySiteID arraySiteID  = (arraySite == NULL) ? null :  new NIArraySiteID(curEssID,arraySite);
    NIArraySiteID arraySiteID2 = (arraySite2 == NULL) ? null : new NIArraySiteID(curEssID,arraySite2);
    NIRankID      rankID       = (rankNumber == NULL) ? null : new NIRankID(curEssID,rankNumber);
    NIArrayID     arrayID      = new NIArrayID(curEssID,arrayNumber);

    NIArrayImpl array = null;
    if(arraySiteID2 != null)
    {
      NIArraySiteID[] arraySites = new NIArraySiteID[]{arraySiteID,arraySiteID2};
      array = (NIArrayImpl)NIResourceFactory.newArray(arraySites,raidTypeValue);
    }
    else
    {
      array = (NIArrayImpl)NIResourceFactory.newArray(arraySiteID,raidTypeValue);
    }

    array.setDeviceAdapterPairID(deviceAdapterPairID);
    array.setDataState(dataState);
    array.setDiskCapacity(diskCapacity);
    array.setDiskInterfaceRate(diskInterfaceRate);
    array.setDiskInterfaceType(diskInterfaceType);
    array.setDiskRPM(diskRPM);
    // The factory is not given the array number, so the ID built from the number attribute is set
    // here.
    array.setID(arrayID);
    array.setRankID(rankID);
    array.setRankPosition(rankPosition);
    array.setSerialNumber(serialNumber);
    array.setArrayStatus(arrayStatus);
    array.setArraySiteConfiguration(arraySiteConfiguration);

    success = dbHelper.insertArray(array);

    return success;
  }

  /**
   * Creates a rank and makes it curRank, so the ArrayRef and ExtentsByVol elements nested in it
   * attach to it. Any extentType other than "FB" is CKD, and any raidType other than "raid5" is
   * RAID 10. A missing extentPoolNumber leaves the pool ID null.
   */
  private boolean createRank(Attributes attributes)
  {
    NIOlcLogger.info ("creating rank in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);

    int number = getIntValue(attr.getValue("number"));
    int extentPoolNumber = getIntValue(attr.getValue("extentPoolNumber"));
    int rankGroup = getIntValue(attr.getValue("rankGroup"));
    int dataState = getIntValue(attr.getValue("dataState"));
    int configurationState = getIntValue(attr.getValue("configurationState"));
    long numWideArrays = getLongValue(attr.getValue("numWideArrays"));
    long numNarrowArrays = getLongValue(attr.getValue("numNarrowArrays"));
    long trackSize = getLongValue(attr.getValue("trackSize"));
    long stripSize = getLongValue(attr.getValue("stripSize"));
    long sizeOfStripe = getLongValue(attr.getValue("sizeOfStripe"));
    long extentSize = getLongValue(attr.getValue("extentSize"));
    long numUsedExtents = getLongValue(attr.getValue("numUsedExtents"));
    long numExtents = getLongValue(attr.getValue("numExtents"));

    String rankSerial = attr.getValue("rankSerial");
    String extentTypeValue = attr.getValue("extentType");
    String raidTypeValue = attr.getValue("raidType");

    NIExtentType extentType;
    if ( extentTypeValue.equals("FB"))
    {
      extentType = NIExtentTypeFB.Option;
    }
    else
    {
      extentType = NIExtentTypeCKD.Option;
    }

    NIRaidType raidType;

    if(raidTypeValue.equals("raid5"))
      raidType = NIRaidType5.Option;
    else
      raidType = NIRaidType10.Option;

    //TEMPORARILY create the array ids with this value, but later update to the real value
    NIArrayID[] arrayIDs = new NIArrayID[]{new NIArrayID(curEssID, 0)};
    
    NIRankID rankID = new NIRankID(curEssID, number);
    NIExtentPoolID extentPoolID = null;
    if (extentPoolNumber != NULL)
      extentPoolID = new NIExtentPoolID(curEssID, extentPoolNumber);
    NIRankImpl rank = (NIRankImpl)NIResourceFactory.newRank(arrayIDs, extentType);
    rank.setConfigurationState(configurationState);
    rank.setDataState(dataState);
    rank.setExtentPoolID(extentPoolID);
    rank.setExtentSize(extentSize);
    rank.setID(rankID);
    rank.setNumNarrowArrays(numNarrowArrays);
    rank.setNumWideArrays(numWideArrays);
    rank.setRAIDType(raidType);
    rank.setRankGroup(rankGroup);
    rank.setRankSerial(rankSerial);
    rank.setSizeOfStripe(sizeOfStripe);
    rank.setStripSize(stripSize);
    rank.setTrackSize(trackSize);
    rank.setNumUsedExtents(numUsedExtents);
    rank.setNumExtents(numExtents);
    
    // The rank is inserted with array number 0. The Rank end tag replaces that list with the
    // collected ArrayRef IDs and modifies the row.
    success = dbHelper.insertRank(rank);

    curRank = rank;
    return success;
  }

  /**
   * Creates an extent pool of the current ESS and makes it curExtentPool, the pool a following
   * Volume uses when it names none.
   */
  private boolean createExtentPool(Attributes attributes)
  {
    NIOlcLogger.info ("creating extent pool in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);

    int number = getIntValue(attr.getValue("number"));
    int numVolumes = getIntValue(attr.getValue("numVolumes"));
    int numRanks = getIntValue(attr.getValue("numRanks"));
    int rankGroup = getIntValue(attr.getValue("rankGroup"));
    long numExtents = getLongValue(attr.getValue("numExtents"));
    float extentThreshold = getFloatValue(attr.getValue("extentThreshold"));
    float extentLimit = getFloatValue(attr.getValue("extentLimit"));

    String typeValue = attr.getValue("type");
    String userName = attr.getValue("userName");

    NIExtentType type;
    if ( typeValue.equals("FB"))
    {
      type = NIExtentTypeFB.Option;
    }
    else
    {
      type = NIExtentTypeCKD.Option;
    }
    NIExtentPoolID extentPoolID = new NIExtentPoolID(curEssID, number);
    NIExtentPoolImpl extentPool;
    // A limit below 1 is passed to the factory; a limit of 1 or more uses the factory form without
    // one. So 0.8 takes the first branch and 1.0 the second, and a missing attribute reads as -1
    // and also takes the first branch.
    if(extentLimit < 1)
    {
      extentPool = (NIExtentPoolImpl)NIResourceFactory.newExtentPool(curEssID, rankGroup, type,
                                                                     extentLimit, userName);
    }
    else
    {
      extentPool = (NIExtentPoolImpl)NIResourceFactory.newExtentPool(curEssID, rankGroup, type,
                                                                     userName);
    }
    extentPool.setID(extentPoolID);
    extentPool.setExtentThreshold(extentThreshold);
    extentPool.setNumExtents(numExtents);
    extentPool.setNumRanks(numRanks);
    extentPool.setNumVolumes(numVolumes);

    success = dbHelper.insertExtentPool(extentPool);

    curExtentPool = extentPool;
    return success;
  }

  /**
   * Builds a volume and adds it to its LSS's volume set instead of inserting it; the set is
   * written when the ESS ends. When no set is found under the ID built from curEssID and
   * lssNumber, the volume is dropped and false is returned.
   */
  private boolean createVolume(Attributes attributes)
  {
    NIOlcLogger.info ("creating volume in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);

    int number = getIntValue(attr.getValue("number"));
    int lssNumber = getIntValue(attr.getValue("lssNumber"));
    int extentPoolNumber = getIntValue(attr.getValue("extentPoolNumber"));
    int configState = getIntValue(attr.getValue("configState"));
    int baseVolumeNumber = getIntValue(attr.getValue("baseVolumeNumber"));
    int mtm = getIntValue(attr.getValue("mtm"));
    int addressGroupNumber = getIntValue(attr.getValue("addressGroupNumber"));
    
    long capacity = getLongValue(attr.getValue("capacity"));

    String userName = attr.getValue("userName");
    String dataTypeValue =  attr.getValue("dataType");
    String volumeTypeValue = attr.getValue("volumeType");

    NIVolumeType volumeType = null;
    // volumeType must be present. An unlisted value leaves the type null, and the text still
    // decides the alias handling below.
    if(volumeTypeValue.equals("CKDBase"))
    {
      volumeType = NIVolumeTypeCKDBase.Option;
    }
    else if(volumeTypeValue.equals("CKDCrossCUAlias"))
    {
      volumeType = NIVolumeTypeCKDCrossCUAlias.Option;
    }
    else if(volumeTypeValue.equals("CKDSingleCUAlias"))
    {
      volumeType = NIVolumeTypeCKDSingleCuAlias.Option;
    }
    else if(volumeTypeValue.equals("CKDMap"))
    {
      volumeType = NIVolumeTypeCKDMap.Option;
    }
    else if(volumeTypeValue.equals("FBBase"))
    {
      volumeType = NIVolumeTypeFixedBlockBase.Option;
    }
    else if (volumeTypeValue.equals("FBMap"))
    {
      volumeType = NIVolumeTypeFixedBlockMap.Option;
    }

    NIDataType dataType = null;
    // A missing or unlisted dataType leaves the data type null; alias volumes never use it.
    if (dataTypeValue!=null)
    {
      // map over the data type
      if(dataTypeValue.equals("3380"))
        dataType = NIDataType3380.Option;
      else if(dataTypeValue.equals("3390"))
        dataType = NIDataType3390.Option;
      else if (dataTypeValue.equals("512"))
        dataType = NIDataTypeBlock512.Option;
      else if (dataTypeValue.equals("520Protected"))
        dataType = NIDataTypeBlock520Protected.Option;
      else if (dataTypeValue.equals("520Unprotected"))
        dataType = NIDataTypeBlock520Unprotected.Option;
    }

    NIAddressGroupID addressGroupID = addressGroupNumber == NULL ? null : new NIAddressGroupID(curEssID, addressGroupNumber);
    // A missing extentPoolNumber falls back to the most recent ExtentPool element, which must then
    // exist.
    NIExtentPoolID extentPoolID = extentPoolNumber == NULL ? (NIExtentPoolID)curExtentPool.getID() : new NIExtentPoolID(curEssID, extentPoolNumber);

    NIVolumeID volumeID;
    NILSSID lssID = new NILSSID(curEssID, lssNumber);
    NIVolumeImpl volume;
    // Any volumeType text containing "Alias" marks an alias. "CKDCrossCUAlias" builds a volume
    // whose base is (lssNumber, baseVolumeNumber) and which has no extent pool. "CKDBase" gets its
    // own ID and the extent pool.
    if (volumeTypeValue.indexOf("Alias")==-1)
    {
      volumeID = new NIVolumeID(lssID, number);
      volume = (NIVolumeImpl)NIResourceFactory.newVolume(lssID, number, userName, extentPoolID,
                                                                            dataType, volumeType, capacity);
      volume.setID(volumeID);
      volume.setAlias(false);
    }
    else
    {
      volume = (NIVolumeImpl)NIResourceFactory.newVolume(lssID, number, new NIVolumeID(lssID, baseVolumeNumber),
                                                         volumeType, userName, null);
      volume.setAlias(true);
      volume.setCapacity(capacity);
    }
    volume.setConfigState(configState);
    volume.setAddressGroup(addressGroupID);
    volume.setVolumeType(volumeType);
    volume.setMTM(mtm);

    NILSSVolumeSetImpl lssVolumeSet = (NILSSVolumeSetImpl)this.lssVolumeSet.get(lssID);
    if (lssVolumeSet != null)
    {
      // Every imported volume is added with the same arguments, (short)0 and true.
      lssVolumeSet.addVolume(volume,(short)0, true);
    }
    else
    {
      success = false;
    }
    return success;

  }

  /**
   * Creates a SCSI host port of the current ESS and stores it. wwpn is read as hexadecimal, so
   * "10" gives 16. Hex portMask text becomes the mask bytes; without it, an all-enabled mask for
   * the ESS type is used.
   */
  private boolean createSCSIHostPort(Attributes attributes)
  {
    NIOlcLogger.info ("creating SCSI host port in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);

    int id = getIntValue(attr.getValue("id"));
    int volumeGroupNumber = getIntValue(attr.getValue("volumeGroupNumber"));
    int portGroup = getIntValue(attr.getValue("portGroup"));

    long wwpn = getHexValueAsLong(attr.getValue("wwpn"));

    String userName = attr.getValue("userHostName");
    String userDescription = attr.getValue("userHostDesc");
    String portProfile = attr.getValue("portProfile");
    String hostType = attr.getValue("hostType");
    
    String attachingPortTopologyName = attr.getValue("attachingPortTopology");
    String portMaskAsString = attr.getValue("portMask");

    int addressDiscovery = getIntValue(attr.getValue("addressDiscovery"));
    int logicalBlockSize = getIntValue(attr.getValue("logicalBlockSize"));
    
    NISCSIHostPortID hostPortID = new NISCSIHostPortID(curEssID, id);
    NIVolumeGroupID volumeGroupID = null;
    if (volumeGroupNumber != NULL)
      volumeGroupID = new NIVolumeGroupID(curEssID, volumeGroupNumber);
    NIPortMask portMask = null;
    if (portMaskAsString != null)
    {
      byte[] bits = NIByteArray.hexToByteArray(portMaskAsString);
      portMask = new NIPortMask(curEssID.getType(), bits);
    }
    else
    {
      portMask = new NIPortMask(curEssID.getType());
      portMask.setAllEnabled(true);
    }
        
    // Unlike createIOPort, an unlisted attachingPortTopology leaves the topology null, the same as
    // a missing one.
    NIFabricTopology topology = null;
    try
    {
      if (attachingPortTopologyName.equals("FCArbitratedLoop"))
      {
        topology = NIFabricTopologyFCArbitratedLoop.Option;
      }
      else if (attachingPortTopologyName.equals("Ficon"))
      {
        topology = NIFabricTopologyFicon.Option;
      }
      else if (attachingPortTopologyName.equals("ScsiFcp"))
      {
        topology = NIFabricTopologyScsiFcp.Option;
      }
      else if (attachingPortTopologyName.equals("ScsiFcpFicon"))
      {
        topology = NIFabricTopologyScsiFcpFicon.Option;
      }
    }
    catch (NullPointerException npe)
    {
      // missing topology attribute: leave the topology unset
    }

    NISCSIHostPortImpl scsiHostPort = (NISCSIHostPortImpl) NIResourceFactory.newSCSIHostPort(curEssID, wwpn, portProfile, userName, userDescription);
    scsiHostPort.setVolumeGroup(volumeGroupID);
    scsiHostPort.setPortGroup(portGroup);    
    scsiHostPort.setID(hostPortID);
    scsiHostPort.setHostType(hostType);
    scsiHostPort.setAttachingPortTopology(topology);
    scsiHostPort.setPortMask(portMask);
    scsiHostPort.setAddressDiscovery(addressDiscovery);
    scsiHostPort.setLogicalBlockSize(logicalBlockSize);
    success = dbHelper.insertSCSIHostPort(scsiHostPort);
    curSCSIHost = scsiHostPort;
    return success;
  }

  /**
   * Creates a storage enclosure of the current ESS, identified by type, model and serial.
   * interfaceID must be present. When it is exactly 16 characters, the first three of each
   * four-character group are read as hex; otherwise all four values are 0.
   */
  private boolean createStorageEnclosure(Attributes attributes)
  {
    NIOlcLogger.info ("creating storage enclosure in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);

    int enclosureNumber = getIntValue(attr.getValue("enclosureNumber"));
    int interfaceAddress = getIntValue(attr.getValue("interfaceAddress"));
    int numStorageDevices = getIntValue(attr.getValue("numStorageDevices"));
    int numStorageDeviceSlots = getIntValue(attr.getValue("numStorageDeviceSlots"));
    int rackNumber = getIntValue(attr.getValue("rackNumber"));

    String serialNum = attr.getValue("serialNum");
    String type = attr.getValue("type");
    String model = attr.getValue("model");
    String featureCode = attr.getValue("featureCode");
    String location = attr.getValue("location");

    int[] interfaceIDArray = new int[4];
    if (attr.getValue("interfaceID").length() == 16)
    {
      // For example, "0123456789ABCDEF" yields "012", "456", "89A" and "CDE", that is 18, 1110,
      // 2202 and 3294; the characters at positions 3, 7, 11 and 15 are skipped.
      interfaceIDArray[0] = getHexValueAsInt (attr.getValue("interfaceID").substring(0,3));
      interfaceIDArray[1] = getHexValueAsInt (attr.getValue("interfaceID").substring(4,7));
      interfaceIDArray[2] = getHexValueAsInt (attr.getValue("interfaceID").substring(8,11));
      interfaceIDArray[3] = getHexValueAsInt (attr.getValue("interfaceID").substring(12,15));
    }
    else
    {
      interfaceIDArray[0] = 0;
      interfaceIDArray[1] = 0;
      interfaceIDArray[2] = 0;
      interfaceIDArray[3] = 0;
    }
      

    NIEnclosureID enclosureID = new NIEnclosureID(curEssID, type, model, serialNum); 
    NIStorageEnclosureImpl storageEnclosure = new NIStorageEnclosureImpl(enclosureID, location, rackNumber, "",
                                      enclosureNumber, featureCode, interfaceIDArray, interfaceAddress,
                                      numStorageDeviceSlots, numStorageDevices);
    success = dbHelper.insertStorageEnclosure(storageEnclosure);
    return success;
  }

  /**
   * Creates a storage device FRU of the current ESS, stores it, and records its disk serial under
   * its array site for the Enterprise end tag. diskIdentifier is parsed as hexadecimal into the
   * FRU number, so "1F" gives 31.
   */
  private boolean createStorageDeviceFRU(Attributes attributes)
  {
    NIOlcLogger.info ("creating storage device fru in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);
    
    int state = getIntValue(attr.getValue("state"));
    int deviceAdapterPairID = getIntValue(attr.getValue("deviceAdapterPairID"));
    int interfaceNumber = getIntValue(attr.getValue("deviceAdapterPairInterface")); 
    int diskCapacity = getIntValue(attr.getValue("diskCapacity"));
    int diskRPM = getIntValue(attr.getValue ("diskRPM"));
    int diskInterfaceRate = getIntValue(attr.getValue ("diskInterfaceRate"));
    int diskUsage = getIntValue(attr.getValue("diskUsage"));
    int arraySiteNumber = getIntValue(attr.getValue("arraySiteNumber"));
    int positionInArraySite = getIntValue(attr.getValue("arraySitePosition"));
    int rackNumber = getIntValue (attr.getValue("rackNumber"));
    int fruNumber = getHexValueAsInt(attr.getValue("diskIdentifier"));
    int fruEnclosureNumber = getIntValue (attr.getValue("fruEnclNumber"));
    int dualLoopValue = getIntValue (attr.getValue("dualLoop"));

    String migrationDiskSerialNumber = attr.getValue("migrationDiskSerialNumber");
    String location = attr.getValue ("location");
    String sequenceNum = attr.getValue ("sequenceNum");
    String diskInterfaceType = attr.getValue("diskInterfaceType");
    String diskSerialNumber = attr.getValue ("diskSerialNumber");
    // A missing arraySiteNumber gives a site ID with number -1. Its serials are collected like any
    // others and dropped at the end if no such site is found.
    NIArraySiteID arraySiteID = new NIArraySiteID(curEssID, arraySiteNumber);
    // Only curEssID and sequenceNum vary in the FRU ID; the other parts are empty strings.
    NIFRUID fruID = new NIFRUID(curEssID, "", "", sequenceNum, "", "", "", NIStorageDeviceFRU.class);
    NIStorageDeviceFRUImpl fru = new NIStorageDeviceFRUImpl(fruID, location, rackNumber, state,
                                                fruNumber, fruEnclosureNumber, deviceAdapterPairID, 
                                                new int[0], diskCapacity, diskRPM, diskInterfaceType, diskInterfaceRate, 
                                                diskUsage, positionInArraySite,arraySiteID, diskSerialNumber);
    fru.setMigrationDiskSerialNumber(migrationDiskSerialNumber);
    fru.setFRUEnclosureNumber(fruEnclosureNumber);
    fru.setDualLoop(dualLoopValue);
    
    // Set the serials.
    if (diskSerialMap.containsKey(arraySiteID))
    {
      ((List)diskSerialMap.get(arraySiteID)).add(diskSerialNumber);
    }
    else
    {
      // The first FRU seen for a site starts its list, so serials keep document order within each
      // site.
      ArrayList serialsList = new ArrayList();
      serialsList.add(diskSerialNumber);
      diskSerialMap.put(arraySiteID, serialsList);
    }
   
    success = dbHelper.insertStorageDeviceFRU(fru);
    return success;
  }

  /**
   * Creates a volume group of the current ESS and makes it curVolumeGroup, so the VolumeRef
   * elements nested in it are gathered for the VolumeGroup end tag. The type attribute must be
   * present.
   */
  private boolean createVolumeGroup(Attributes attributes)
  {
    NIOlcLogger.info ("creating volume group in xml");
    boolean success = true;
    AttributesImpl attr = new AttributesImpl(attributes);

    int number = getIntValue(attr.getValue("number"));
    String userName = attr.getValue("userName");
    String type = attr.getValue("type");

    NIVolumeGroupType volumeGroupType;
    
    if (type.equals("CopyServices"))
    {
      volumeGroupType = NIVolumeGroupTypeCopyServices.Option;
    }
    else if (type.equals("FiconEsconAll"))
    {
      volumeGroupType = NIVolumeGroupTypeFiconEsconAll.Option;
    }
    else if (type.equals("FiconEsconMask"))
    {
      volumeGroupType = NIVolumeGroupTypeFiconEsconMask.Option;
    }
    else if (type.equals("FiconEsconMixedMask"))
    {
      volumeGroupType = NIVolumeGroupTypeFiconEsconMixedMask.Option;
    }
    else if (type.equals("SCSI520All"))
    {
      volumeGroupType = NIVolumeGroupTypeSCSI520All.Option;
    }
    else if (type.equals("SCSI520Mask"))
    {
      volumeGroupType = NIVolumeGroupTypeSCSI520Mask.Option;
    }
    else if (type.equals("SCSIAll"))
    {
      volumeGroupType = NIVolumeGroupTypeSCSIAll.Option;
    }
    else if (type.equals("SCSIMap256"))
    {
      volumeGroupType = NIVolumeGroupTypeSCSIMap256.Option;
    }
    else if (type.equals("SCSIMask"))
    {
      volumeGroupType = NIVolumeGroupTypeSCSIMask.Option;
    }
    else // any other type is treated as SCSIMixedMask
    {
      volumeGroupType = NIVolumeGroupTypeSCSIMixedMask.Option;
    }
    
    NIVolumeGroupID volumeGroupID = new NIVolumeGroupID(curEssID, number);
    NIVolumeGroupImpl volumeGroup = (NIVolumeGroupImpl)NIResourceFactory.newVolumeGroup(curEssID, 
                                                                                     userName, 
                                                                                     volumeGroupType);

    // The factory is not given the number, so the ID built from the number attribute is set before
    // the insert.
    volumeGroup.setID(volumeGroupID);

    success = dbHelper.insertVolumeGroup(volumeGroup);

    curVolumeGroup = volumeGroup;
    return success;
  }


  /**
   * Records the array number of an ArrayRef nested in the current Rank; the Rank end tag turns the
   * list into the rank's array IDs.
   */
  private void createArrayRef(Attributes attributes)
  {
    NIOlcLogger.info ("creating array ref in xml");
    AttributesImpl attr = new AttributesImpl(attributes);
    
    int arrayNumber = getIntValue(attr.getValue("arrayNumber"));
    NIArrayID arrayID = new NIArrayID(curEssID, arrayNumber);
    arrayRefs.add(arrayID);
  }

  /**
   * Records a volume ID for the current VolumeGroup. Without baseVolumeNumber, as in everything
   * writeToXMLFile writes, the ID has two parts; with it, the base number is added as a third.
   */
  private void createVolumeRef(Attributes attributes)
  {
    NIOlcLogger.info ("creating volume ref in xml");
    AttributesImpl attr = new AttributesImpl(attributes);
    
    int volumeNumber = getIntValue(attr.getValue("volumeNumber"));
    int lssNumber = getIntValue(attr.getValue("lssNumber"));
    int baseVolume = getIntValue(attr.getValue("baseVolumeNumber"));
    
    NIVolumeID volumeID;
    NILSSID lssID = new NILSSID(curEssID, lssNumber);
    if (baseVolume == NULL)
    {
      volumeID = new NIVolumeID(lssID, volumeNumber);
    }
    else
    {
      volumeID = new NIVolumeID(lssID, volumeNumber, baseVolume);
    }
    volumeRefs.add(volumeID);
  }

  /**
   * Groups the FRUs of every ESS in the current facility into DDM packs by equal disk capacity and
   * RPM. The list is swept forward and backward in turn. Each sweep takes the first FRU it meets
   * as the pack's key and removes every FRU matching it; at the end of the list it emits one pack
   * and turns around. Each sweep removes at least its first FRU, so the loop ends when the list is
   * empty.
   */
  private ArrayList getDDMPacks()
  {
    ArrayList allFrus = new ArrayList();
    List allESSs = dbHelper.getEssByFacility((NIStorageFacilityID) curStorageFacility.getID());
    //get all Storage Device FRUs associated with current StorageFacility
    NIESSID curESS;
    // Reads from the database, so the FRUs grouped are those already inserted for this facility's
    // ESS images; with none, no packs are returned.
    for (int counter=0; counter<allESSs.size(); counter++)
    {
      curESS = (NIESSID)((NIESSImpl)allESSs.get(counter)).getID();
      allFrus.addAll(dbHelper.getStorageDeviceFRUs(curESS));
    }
    //get distinct DDM Packs for current Storage Facility
    ArrayList allDDMPacks = new ArrayList();
    // -1 means the current sweep has not yet chosen its pack key.
    double ddmPackRPM = -1;
    double ddmCap = -1;
    double tempddmCap =-1;
    double tempddmPackRPM=-1;
    int numEncl = 0; //Number of FRUs matching the current DDM Pack
    boolean startFromFront=true;
    NIStorageDeviceFRUImpl curFRU;
    // For example, with FRUs A(100,10k), B(200,15k) and C(100,10k), the forward sweep removes A
    // and C and emits a (100,10k) pack. The backward sweep then takes B and emits a (200,15k)
    // pack, leaving the list empty.
    for (ListIterator iter=allFrus.listIterator(); iter.hasNext() || iter.hasPrevious();)
    {
      //Walk the list alternately forwards and backwards
      if(startFromFront)
        curFRU=(NIStorageDeviceFRUImpl)iter.next();
      else
        curFRU=(NIStorageDeviceFRUImpl)iter.previous();
      //Set ddmCap and ddmPackRPM before the search for other distinct Packs.
      tempddmCap = curFRU.getDiskCapacity();
      tempddmPackRPM = curFRU.getDiskRPM();
      if(ddmCap == -1)
      {
        ddmCap = tempddmCap;
        ddmPackRPM = tempddmPackRPM;
      }
      if (ddmCap == tempddmCap && ddmPackRPM == tempddmPackRPM)
      {
        //All FRUs of a distinct pack have the same capacity and RPM
        numEncl++;
        // Removing through the iterator keeps it usable; after a forward removal, next returns the
        // element that followed the removed one.
        iter.remove();
      }
      if((startFromFront && !iter.hasNext())||(!startFromFront&&!iter.hasPrevious())) 
      { // End of the list reached in the current direction
        startFromFront= !startFromFront;  //Reverse the direction
        // The third argument is the match count divided by 16 with integer division, so 33
        // matching FRUs give 2 and 15 give 0.
        NIDDMPackImpl ddmPack = new NIDDMPackImpl(ddmCap, ddmPackRPM, numEncl/16);
        allDDMPacks.add(ddmPack);
        ddmCap=-1;
        ddmPackRPM=-1;
        numEncl=0;      
      }
    }
    return allDDMPacks;
  }
  
  /**
   * Records the extents one volume uses in the current Rank. The three attributes are parsed
   * directly, so a missing one throws NumberFormatException instead of becoming NULL. A repeated
   * volume replaces its earlier count.
   */
  private void createUsedExtentsHashMap(Attributes attributes)
  {
    NIOlcLogger.info ("creating UsedExtentsHashMap in xml");
    AttributesImpl attr = new AttributesImpl(attributes);
    String volumeNumber = attr.getValue("volumeNumber");
    String lssNumber = attr.getValue("lssNumber");
    String numExtentsUsed = attr.getValue("numExtentsUsed");
    NILSSID lssID = new NILSSID(curEssID, Integer.parseInt(lssNumber));
    NIVolumeID volID = new NIVolumeID(lssID,Integer.parseInt(volumeNumber));
    volumeExtentMap.put(volID, Integer.valueOf(numExtentsUsed));
  }
  
  /**
   * Reads a decimal int attribute. Null or empty gives NULL (-1); other non-numeric text throws
   * NumberFormatException out of the SAX callback.
   */
  private int getIntValue (String value)
  {
    int response = NULL;
    if (value==null || value.length()==0)
    {
      return response;
    }
    else
    {
      return Integer.parseInt(value);
    }
  }

  /**
   * Like getIntValue but in base 16, so "ff" gives 255; Integer.parseInt accepts no "0x" prefix.
   */
  private int getHexValueAsInt (String value)
  {
    int response = NULL;
    if (value==null || value.length()==0)
    {
      return response;
    }
    else
    {
      return Integer.parseInt(value,16);
    }
  }

  /**
   * Base-16 long reader used for the SCSI host port wwpn; missing or empty gives -1L.
   * Long.parseLong rejects values above the signed maximum, so a 16-digit value starting with 8
   * through F throws NumberFormatException.
   */
  private long getHexValueAsLong(String value)
  {
    long response = NULL;
    if (value==null || value.length()==0)
    {
      return response;
    }
    else
    {
      return Long.parseLong(value,16);
    }
  }

  /**
   * Decimal long reader; missing or empty gives -1L.
   */
  private long getLongValue (String value)
  {
    long response = NULL;
    if (value==null || value.length()==0)
    {
      return response;
    }
    else
    {
      return Long.parseLong(value);
    }
  }

  /**
   * Missing or empty gives false; otherwise only the exact, case-sensitive text "true" gives true,
   * so "True" or "yes" give false.
   */
  private boolean getBoolValue (String value)
  {
    boolean response = false;
    if (value==null || value.length()==0)
    {
      return response;
    }
    else
    {
      return value.equals("true");
    }
  }

  /**
   * Missing or empty gives -1.0f; any other text goes to Float.parseFloat, which also accepts
   * forms such as "1e-1".
   */
  private float getFloatValue (String value)
  {
    float response = (float)NULL;
    if (value==null || value.length()==0)
    {
      return response;
    }
    else
    {
      return Float.parseFloat(value);
    }
  }
}
