package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIRankEvent;
import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
 * Event carrying a rank record; extractNIRank decodes that record from a byte buffer starting at
 * the given offset.
 */
public class NIRankEventImpl extends NIEventImpl implements
		NIRankEvent, NIEventExtractionConstants {
	private static final long serialVersionUID = 1L; 	
	private static Class[] listenerTypes = null;
	private static Class _NIRankEventListenerClass;
	
	/**
	 * The list is built once and kept in a static, so all instances share one array and the first
	 * call fixes its contents.
	 */
	public Class[] getListenerTypes() {
		if (listenerTypes == null) {
			buildListenerTypes();
		}
		
		return listenerTypes;
	}
	
	/**
	 * This class's listener goes at index 0, followed by the parent's types; with two parent types
	 * the result holds three.
	 */
	private void buildListenerTypes() {
		Class superClassListenerTypes[] = super.getListenerTypes();
		Class listenerTypesMine[] = new Class[superClassListenerTypes.length+1];
		listenerTypesMine[0] = _NIRankEventListenerClass==null ?
			(_NIRankEventListenerClass=loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIRankEventListener")) : _NIRankEventListenerClass;
		System.arraycopy(superClassListenerTypes, 0, listenerTypesMine, 1, superClassListenerTypes.length);
		listenerTypes = listenerTypesMine;
	}
	
	/**
	 * Each field is read at offset plus a running pos, and each pos step must equal the field
	 * width or every later field shifts. The array IDs start at 72, the counters at 104 and the
	 * reserved tail at 136, so the record spans 145 bytes.
	 */
	protected NIRank extractNIRank(NIByteArray byteArray, int offset,
			boolean lite) {
		NIRank niRank = null;
		int pos = 0;
	
		// extract the SFI ESS ID and create the NIESSID
		String tmpStr = byteArray.extractString(offset + pos, 18);
		 pos += 18;
		 NIESSID niESSID = NIEventExtractor.extractNIESSID(tmpStr);
		
		// extract the SFI RankIDNumber and create the NIRankID
		NIRankID niRankID = NIEventExtractor.extractNIRankID(niESSID, 
				byteArray.extractInt(offset + pos));
		pos += 4;
		
		// extract the SFI Name and create the String representing Rank Name
		String name = byteArray.extractString(offset + pos, 17);
		 pos += 17;
		
		// skip 4 bytes
		pos += 4;
		
		// extract the SFI ExtPoolID and create the NIExtentPoolID
		NIExtentPoolID niExtentPoolID = NIEventExtractor.extractNIExtentPoolID(niESSID,
				byteArray.extractInt(offset + pos));
		pos += 4;
		
		// extract the SFI RankGroup  and create the int representing ownership (array rank group)
		int owner = byteArray.extractInt(offset + pos);
		pos += 4;
		
		// extract the SFI ArrayType and create the NIExtentType
		NIExtentType niExtType = NIEventExtractor.extractNIExtentType(
				byteArray.extractInt(offset + pos));
		pos += 4;
		
		// extract the SFI TotalNumberOfExtents
		int totalExtents = byteArray.extractInt(offset + pos);
		pos += 4;
		
		// skip NumberOfUnusableExtents
		pos += 4;
		
		// extract the SFI RaidType and create the NIRaidType
		NIRaidType niRaidType = NIEventExtractor.extractNIRaidType(
				byteArray.extractString(offset + pos, 9));
		pos += 9;
		
		// extract 8 array ID numbers; counting stops at the first invalid (-1) entry
		int j = 0;
		// j counts only the entries before the first -1; later non -1 entries are dropped, so {5,
		// 7, -1, 9, ...} yields two IDs.
		boolean termdue2invalid = false;
		int arrayIDNums[] = new int[8];
		for (int i = 0; i < 8; ++i ) {
			// All eight slots are read regardless of -1 entries, so the counters below always
			// start 32 bytes later.
			arrayIDNums[i] = byteArray.extractInt(offset + pos + i*4);
			if (!termdue2invalid && arrayIDNums[i] != -1)
				j++;
			else if (arrayIDNums[i] == -1)
				termdue2invalid = true;
		}
		
		// keep only the array ids before the first invalid entry
		NIArrayID[] niArrayIDs = new NIArrayID[j];
		for (int i = 0; i < j; ++i) 
			niArrayIDs[i] = NIEventExtractor.extractNIArrayID(niESSID, arrayIDNums[i]);
		pos += (4 * 8);
		
		// extract the SFI Parms Content
		int totalVolsAssigned = byteArray.extractInt(offset + pos);
		pos += 4;
		
		int totalGVolsAssigned = byteArray.extractInt(offset + pos);
		pos += 4;
		
		int totalGLogAssigned = byteArray.extractInt(offset + pos);
		pos += 4;
		
		int totalGPhysAssigned = byteArray.extractInt(offset + pos);
		pos += 4;
		
		int totalGLogPrivate = byteArray.extractInt(offset + pos);
		pos += 4;
		
		int totalGPhysPrivate = byteArray.extractInt(offset + pos);
		pos += 4;
		
		int totalVolsMigrating = byteArray.extractInt(offset + pos);
		pos += 4;
		
		int totalGVolsMigrating = byteArray.extractInt(offset + pos);
		pos += 4;
		
		pos += 9; // reserved 
		
		// Construct needed NIRankImpl 
		niRank = new NIRankImpl(niRankID, niArrayIDs, niExtType, niExtentPoolID,
				name, owner, niRaidType, totalVolsAssigned, totalGVolsAssigned,
				totalGLogAssigned,totalGPhysAssigned, totalGLogPrivate,
				totalGPhysPrivate, totalVolsMigrating, totalGVolsMigrating,
				totalExtents);
				
		
		return niRank;
	}
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, and keeps the
	 * original exception as its cause.
	 */
	static Class loadClass(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
	    }
	}
}
