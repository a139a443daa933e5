/*
 * Base flash copy event that parses raw big-endian records into NIRelationship objects and
 * collects them in order. Each setData call parses one record at the given offset (zero by
 * default) through extractFlashCopyRelationship and appends the result, so one event can hold many
 * relationships. getRelationships returns them as an array. getListenerTypes lazily builds a
 * static list with the flash copy listener type ahead of the parent's types, and subclasses extend
 * that list in turn.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyEvent;
import com.ibm.storage.ess.ni.application.results.NIRelationship;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIFlashCopyAttributeImpl;
import com.ibm.storage.ess.ni.results.NIRelationshipImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.util.Date;
import java.util.Vector;

public class NIFlashCopyEventImpl
    extends 
    NICopyServicesEventImpl
    implements 
    NIFlashCopyEvent,
    NICopyServicesBulkEvent
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Static initializers run in textual order, so flashCopyEventImplClass is still null here and
     * loadClass fills it before the logger is created.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIFlashCopyEventImpl.flashCopyEventImplClass != null ? NIFlashCopyEventImpl.flashCopyEventImplClass : (NIFlashCopyEventImpl.flashCopyEventImplClass = loadClass("com.ibm.storage.ess.ni.event.extensions.NIFlashCopyEventImpl")));

    private static volatile Class[]   listenerTypes = null;
    /**
     * The field initializer gives every constructor a non-null list, so setData and
     * getRelationships also work after the no-argument and date-only constructors.
     */
    private        Vector    relationList  = new Vector();    
    static private Class flashCopyEventImplClass;
    static private Class flashCopyEventListenerClass;    
    
    public NIFlashCopyEventImpl(){}
    public NIFlashCopyEventImpl(Date date)
    {
        super(date);
    }
    public NIFlashCopyEventImpl(Date date, NIRelationship rel)
    {
        super(date);
        relationList = new Vector();
        relationList.addElement(rel);
    }
    
    // NIFlashCopyEvent
    
    public Class[]
    getListenerTypes(
        )
    {
        if (listenerTypes == null)
        {
            buildListenerTypes();
        }
        return listenerTypes;
    }
    
    private void 
    buildListenerTypes(
        ) 
    {
        Class[] superListeners = super.getListenerTypes();
        Class[] types = new Class[superListeners.length + 1];
        types[0] = 
            (flashCopyEventListenerClass != null) ? flashCopyEventListenerClass : (flashCopyEventListenerClass = loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIFlashCopyEventListener"));
        System.arraycopy(superListeners, 0, types, 1, superListeners.length);
        listenerTypes = types;
    }
    
    /**
     * Layout relative to offset: a 16-character id string at +12, then the relationship block at
     * +32. In that block, source LSS and volume bytes sit at +2 and +3, target LSS and volume at
     * +4 and +5, flag bytes at +6 and +7, and ints at +8, +12, +16 and +20. The last int therefore
     * starts at offset + 52.
     */
    protected static NIRelationship extractFlashCopyRelationship(byte[] rawData, int offset)
    {
        NIByteArray data = new NIByteArray();
        data.setByteArray(rawData);
        data.setBigEndian(true);
        // set up the parameters and create the relationship
        String id = data.extractString(offset + 12, 16);
        
        NIESSID essid = new NIESSID(id + "");
        // start of the relationship data block
        int recordOffset = offset + 32;
        
        // Masking with 0xff turns signed bytes into 0..255, e.g. byte 0xC8 becomes 200 rather than
        // -56.
        NILSSID srcLssid = new NILSSID(essid, rawData[recordOffset + 2] & 0xff);
        NIVolumeID sourceID = new NIVolumeID(srcLssid, rawData[recordOffset + 3] & 0xff);

        NILSSID tgtLssid = new NILSSID(essid, rawData[recordOffset + 4] & 0xff);
        NIVolumeID targetID = new NIVolumeID(tgtLssid, rawData[recordOffset + 5] & 0xff);
        NIResourceIDPair resources = new NIResourceIDPair(sourceID, targetID);
        int bit0offset = recordOffset + 6;
        int bit1offset = recordOffset + 7;
        // defaultValue and hasRelationship read the same bit and are always opposites;
        // createdOrDeleted and remoteAvailable also take the inverse of their bits.
        boolean defaultValue = !data.bitIsSet(bit0offset, 0);
        boolean hasRelationship = data.bitIsSet(bit0offset, 0);
        boolean change = data.bitIsSet(bit0offset, 1);
        boolean createdOrDeleted = !data.bitIsSet(bit0offset, 2);
        boolean forward = data.bitIsSet(bit0offset, 3);
        boolean autoCopy = data.bitIsSet(bit0offset, 4);
        boolean noDataRecyleBit = data.bitIsSet(bit0offset, 5);
        boolean remoteAvailable = !data.bitIsSet(bit0offset, 6);
        boolean primaryOrSecondary = data.bitIsSet(bit0offset, 7);
        boolean restore = data.bitIsSet(bit1offset, 0);
        boolean dualServer = data.bitIsSet(bit1offset, 1);
        int incrementCount = data.extractInt(recordOffset + 8);
        // Held as a long so the multiplication below runs in 64 bits: 3,000,000 seconds gives
        // 3,000,000,000 ms, which would overflow an int.
        long createDate = data.extractInt(recordOffset + 12);
        createDate = createDate * 1000; // seconds to milliseconds
        Date createDateTimeStamp = new Date(createDate);
        long establishDate = data.extractInt(recordOffset + 16);
        establishDate = establishDate * 1000;
        Date esatblishedTimeStamp = new Date(establishDate);
        
        long lastModified = data.extractInt(recordOffset + 20);
        // The mask keeps the 32-bit value unsigned, e.g. 0xFFFFFFFF becomes 4294967295 instead of
        // -1.
        lastModified = lastModified & 0xFFFFFFFFL;
        NIFlashCopyAttributeImpl fcAttributes = 
            new NIFlashCopyAttributeImpl(
                defaultValue, 
                hasRelationship, 
                change, 
                autoCopy, 
                primaryOrSecondary, 
                createdOrDeleted, 
                forward,
                noDataRecyleBit, 
                createDateTimeStamp, 
                esatblishedTimeStamp, 
                remoteAvailable,
                restore, 
                dualServer,
                incrementCount, 
                lastModified
            );
        return new NIRelationshipImpl(resources, fcAttributes);
    }
    
    public void
    setData(
        byte[] data
    )
    {
        setData(0, data);
    }
    
    public void
    setData(
        int offset, byte[] data
    )
    {
        NIRelationship rel = extractFlashCopyRelationship(data, offset);
        // Appends rather than replaces, so repeated calls collect relationships in arrival order.
        relationList.addElement(rel);
    }
    
    public NIRelationship[]
    getRelationships(
        )
    {
        NIRelationship[] temp = new NIRelationship[relationList.size()];
        // Each call returns a new array, of length zero when nothing was added.
        return ((NIRelationship[]) relationList.toArray(temp));
    }
    
    public String
    toString(
        )
    {
        StringBuffer sb = new StringBuffer("NIFlashCopyEventImpl" + "[");
        // Output looks like NIFlashCopyEventImpl[0 - rel0, 1 - rel1, ], with a separator after
        // each entry, the last one included.
        for (int i = 0; i < relationList.size(); i++) {
            sb.append(i + " - " + relationList.elementAt(i));
            sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
    static Class loadClass(String className) {
        try { 
        return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
        throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }
}
