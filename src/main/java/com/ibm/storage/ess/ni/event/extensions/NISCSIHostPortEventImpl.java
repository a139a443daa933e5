package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortEvent;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.resource.NISCSIHostPortImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.math.BigInteger;

/**
 * <p>
 * Title: NISCSIHostPortEventImpl
 * </p>
 * 
 * <p>
 * Description: This class extends NIEventImpl and serves as the implementation of
 *              an NISCSIHostPortEvent object.
 * </p>
 * 
 */
public class NISCSIHostPortEventImpl extends NIEventImpl implements
		NISCSIHostPortEvent, NIEventExtractionConstants
		{
	
	private static final long serialVersionUID = 1L; 	
	private static Class[] listenerTypes = null;
	private static Class _NISCSIHostPortEventListenerClass;
	
	/**
	 * Retrieves the listener interface types supported by this object
	 * 
	 * @return - Class[]: classes of the listeners supported by this object
	 * 
	 */
	public Class[] getListenerTypes() {
		// Built once and kept in a static shared by all instances.
		if (listenerTypes == null) {
			buildListenerTypes();
		}
		
		return listenerTypes;
	}

	/**
	 * Builds the list of supported listeners for the events supported 
	 * by this object.
	 * 
	 */
	private void buildListenerTypes() {

		// This class's listener goes first, followed by the parent's types.
		Class superClassListenerTypes[] = super.getListenerTypes();
		Class listenerTypesMine[] = new Class[superClassListenerTypes.length+1];
		
		listenerTypesMine[0] = _NISCSIHostPortEventListenerClass==null?
		(_NISCSIHostPortEventListenerClass=loadClass("com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortEventListener")):
			_NISCSIHostPortEventListenerClass;
		
		System.arraycopy(superClassListenerTypes, 0, listenerTypesMine, 1,
				superClassListenerTypes.length);
	
		listenerTypes = listenerTypesMine;
	}

	/**
	 * Decodes one host port record at offset. The WWPN starts at 22, the addresses at 39, the host
	 * name at 72, the alias at 358, the volume group at 395 and the port mask at 399. The record
	 * ends at 517.
	 */
	protected NISCSIHostPort extractNISCSIHostPort(NIByteArray byteArray, int offset,
			boolean lite ) {
		NISCSIHostPort niScsiHP = null;
		int pos = 0;

		// extract then create NIESSID
		String tmpStr = byteArray.extractString(offset + pos, 18);
		 pos += 18;
		 NIESSID niESSID = NIEventExtractor.extractNIESSID(tmpStr);
		
		// extract the port ID number then create the NISCSIHostPortID
		NISCSIHostPortID niScsiHPID = NIEventExtractor.extractNISCSIHostPortID(niESSID, 
				byteArray.extractInt(offset + pos));
		pos += 4;
		
		 // WWPN as a hex string
		 String wwpn = byteArray.extractString(offset + pos, 17);
		 pos += 17;
		 
		String addrs = byteArray.extractString(offset + pos, 33);
		pos += 33;
		
		 String hostname = byteArray.extractString(offset+ pos, 257);
		 pos += 257;
		 
		 String niceName = byteArray.extractString(offset + pos, 17);
		 pos += 17;

		 NIFabricTopology type = NIEventExtractor.extractNIFabricTopology(byteArray.extractInt(offset + pos));
		 pos += 4;
		 
		 int state = byteArray.extractInt(offset + pos);
		 pos += 4;
		 
		 int loggedin = byteArray.extractInt(offset + pos);
		 pos += 4;
		
		 // extract AliasName
		 String aliasName = byteArray.extractString(offset + pos, 33);
		 pos += 33;
		 
		 int pwntable = byteArray.extractInt(offset + pos);
		 pos += 4;
		 	
		 // extract the volume group ID
		 NIVolumeGroupID volGroupId = NIEventExtractor.extractNIVolumeGroupID(niESSID,
				 byteArray.extractInt(offset + pos));
		 pos += 4;
		 		 
		 // port mask as a hex string
		 String portMask = byteArray.extractString(offset + pos, 48*2 + 1);
		 pos += 48*2 + 1;
		
		// skip three int fields and the reserved bytes
		pos += 4;
		pos += 4;
		pos += 4;
		pos += 9;
		
		byte[] mask = NIByteArray.hexToByteArray(portMask);
		NIPortMask pmask = new NIPortMask(niESSID.getType(), mask);
		
		// Throws NumberFormatException if the text is not hex. longValue keeps the low 64 bits, so
		// 16 digits fit, and a value with the top bit set turns negative.
		BigInteger bigInt = new BigInteger(wwpn, 16);
		long lwwpn = bigInt.longValue();
				
		niScsiHP = new NISCSIHostPortImpl(niScsiHPID, lwwpn, volGroupId,
				aliasName, addrs, hostname, niceName, state, loggedin, type, 
				pwntable, pmask);
		
		return niScsiHP;
	}
	
	public static void main(String args[]) {
		NIESSID cu = NIEventExtractor.extractNIESSID("2107-921*1301651");
		System.out.println(cu);
		
	}
	
	/**
	 * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError and keeps it as the cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
		}
	}

}
