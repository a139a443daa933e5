/*
 * Models an ESS event and decodes an ESS resource from a fixed-layout binary record.
 * getListenerTypes lazily builds one static array, with the ESS listener interface first and the
 * inherited listener types after it, and reuses it for every later call. extractNIESS walks a
 * running byte offset through the record, reads a few fields through NIByteArray and skips the
 * rest by size. It maps raw ids and state codes to objects through NIEventExtractor's static
 * helpers, then builds an NIESSImpl from the results.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIESSEvent;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIESSState;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;
import com.ibm.storage.ess.ni.util.NIMtmsParser;

/**
 * <P>
 * NIESS event implementation.
 * </P>
 */
public class NIESSEventImpl extends NIEventImpl
   implements NIESSEvent, NIEventExtractionConstants {

  private static final long serialVersionUID = 1L;
  /**
   * Shared by all instances and filled on first use. Two threads racing past the null check each
   * build an equal array, and the later write wins.
   */
  private static volatile Class[]    listenerTypes    = null;
  /**
   * Caches the resolved listener class so the name lookup in buildListenerTypes runs only until it
   * first succeeds.
   */
  static Class niessEventListenerClass;
  
  /**
   * @see com.ibm.storage.ess.ni.event.NIEventImpl#getListenerTypes()
   */
  public Class[] getListenerTypes() {
    if (listenerTypes == null) { buildListenerTypes(); }
    return listenerTypes;
  }
  
  
  /**
   * Builds a new array one longer than the inherited list. For example, two inherited types give
   * three entries: the ESS listener at index 0, then the inherited ones at 1 and 2.
   */
  private void buildListenerTypes() {
    Class[] superTypes = super.getListenerTypes();
    Class[] types = new Class[superTypes.length + 1];
    types[0] = (niessEventListenerClass == null) ? (niessEventListenerClass = classForName("com.ibm.storage.ess.ni.application.event.extensions.NIESSEventListener")) : niessEventListenerClass;
    // Publishes the array only after it is fully filled, so a reader of the volatile field never
    // sees a partly built array.
    System.arraycopy(superTypes, 0, types, 1, superTypes.length);
    listenerTypes = types;
  }
  
  
  ///////////////////////////////////////////////////////////////////
  //                            Extraction Methods
  
  
  protected NIESS extractNIESS(final NIByteArray dataArray,
                               final int msgByteArrayStart,
                               final boolean bigEndian) {
    NIESSID   essId         = null;
    String    name          = null;
    String    description   = null;
    boolean   flags         = false;
    boolean   csMaskEnabled = false;
    NIVolumeGroupID vgid    = null;
    NIESSState state0       = null;
    NIESSState state1       = null;
    String    machineType   = null;
    String    tempRawData   = null;
    int       opOffset      = 0;
    
    // fields not used here are skipped by their byte size
    opOffset += 18;   // header
    // Reads the 18-byte ESS id at offset 18 and keeps the raw string, because the machine type is
    // parsed from this same string at the end.
    tempRawData = dataArray.extractString(msgByteArrayStart + opOffset, 18);
    opOffset += 18;   // ess id
    essId = NIEventExtractor.extractNIESSID(tempRawData);
    opOffset += 4;
    // Reads the name at offset 40, after the 18-byte header, 18-byte id and 4 skipped bytes.
    name = dataArray.extractString(msgByteArrayStart + opOffset, 33);
    opOffset += 33;   // name
    opOffset += 17;
    // Reads the description at offset 90, which is 40 plus 33 for the name plus 17 skipped bytes.
    description = dataArray.extractString(msgByteArrayStart + opOffset, 257);
    opOffset += 257;  // description
    opOffset += 1024;
    opOffset += 4;
    // After the description and 1028 more skipped bytes, the four-byte flag sits at offset 1375.
    // It is true when any of its bytes is nonzero.
    csMaskEnabled = dataArray.extractBooleanZeroFalse(msgByteArrayStart + opOffset);
    opOffset += 4;
    flags = dataArray.extractBooleanZeroFalse(msgByteArrayStart + opOffset);
    opOffset += 4;
    // The volume group number at offset 1383 is paired with the ESS id just parsed.
    vgid = NIEventExtractor.extractNIVolumeGroupID(essId, dataArray.extractInt(msgByteArrayStart + opOffset));
    opOffset += 4;    // volume group id
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    // Seven skipped four-byte fields bring the first state word to offset 1415.
    state0 = NIEventExtractor.extractNIESSState(dataArray.extractInt(msgByteArrayStart + opOffset));
    opOffset += 4;    // state 0
    opOffset += 13;
    // The second state word is at 1432, after state0's 4 bytes and 13 skipped bytes. Unknown codes
    // leave these states null.
    state1 = NIEventExtractor.extractNIESSState(dataArray.extractInt(msgByteArrayStart + opOffset));
    opOffset += 4;    // state 1
    // These trailing skips advance the offset to 1504, but nothing after state1 is read.
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    opOffset += 4;
    // Derives the model from the same raw ESS id string read at offset 18.
    machineType = new NIMtmsParser(tempRawData).getModel();
    return new NIESSImpl(essId, name, description, csMaskEnabled, flags, vgid, state0, state1, machineType);
  }
  
  
  /**
   * Turns a missing class into NoClassDefFoundError, keeping the ClassNotFoundException as its
   * cause.
   */
  static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException exc) {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
    }
  }
}
