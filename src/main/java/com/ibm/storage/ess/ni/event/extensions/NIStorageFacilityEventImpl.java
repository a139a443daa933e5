package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIStorageFacilityEvent;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.resource.NIStorageFacilityImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;
import com.ibm.storage.ess.ni.util.NIMtmsParser;

public class NIStorageFacilityEventImpl extends NIEventImpl 
        implements NIStorageFacilityEvent, NIEventExtractionConstants {
    
	private static final long serialVersionUID = 1L;
	private static Class[] listenerTypes = null;
	private static Class _NIStorageFacilityEventListenerClass;

    /**
     * Built once and kept in a static shared by all instances.
     */
    public Class[] getListenerTypes() {
        if (listenerTypes == null) {
            buildListenerTypes();
        }
        return listenerTypes;
    }
    
    private void buildListenerTypes() {
        // This class's listener goes first, followed by the parent's types.
        Class superClassListenerTypes[] = super.getListenerTypes();
        Class listenerTypesMine[] = new Class[superClassListenerTypes.length+1];
        
        listenerTypesMine[0] = _NIStorageFacilityEventListenerClass==null?
        		(_NIStorageFacilityEventListenerClass=loadClass("com.ibm.storage.ess.ni.application.event.extensions.NIStorageFacilityEventListener")):
        			_NIStorageFacilityEventListenerClass;
        
        System.arraycopy(superClassListenerTypes, 0, listenerTypesMine, 1, superClassListenerTypes.length);
        listenerTypes = listenerTypesMine;
    }       
    
	/**
	 * Decodes a storage facility record. The lite and full layouts differ only in two 2-byte gaps,
	 * so a lite record ends at 559 and a full one at 563.
	 */
	protected NIStorageFacility extractNIStorageFacility(
			NIByteArray byteArray, int offset, boolean lite ) {
		NIStorageFacility niFacility = null;

		int pos = 0;

		// extract the ESSID
		String tmpStr = byteArray.extractString(offset + pos, 18);
		pos += 18;

		// skip the next two 18 byte fields
		pos += 18;
		pos += 18;

		// extract the SFI Machine Location
		String imageLocation = byteArray.extractString(offset+pos, 33);
		pos += 33;

		// extract the SFI Firmware and create the String representing the
		// image's Firmware
		String imageFirmware = byteArray.extractString(offset + pos, 257);
		pos += 257;

		// skip 17 bytes
		pos += 17;

		// extract the machine serial
		String machineSerial = byteArray.extractString(offset + pos, 17);
		pos += 17;

		int lowILS = byteArray.extractInt(offset + pos);
		pos += 4;
		
		pos += 4;
		pos += 4;

		// the full layout carries 2 extra bytes here
		if( !lite )
			pos += 2;

		//**********************
		// PowerState to NIPowerModes
		// (in lite data only the first rack is present and is copied to the others)
		//**********************
		String [] machineRackPowerModes = new String[7];
		for (int k = 0; k < 7; ++k) {
			if( lite && k > 0 )
				machineRackPowerModes[k] = machineRackPowerModes[0];
			else
				machineRackPowerModes[k] = byteArray.extractString(offset + pos, 9);
			// pos advances for every rack in both modes, so the seven slots always take 63 bytes
			// even when only the first one is read.
			pos += 9;
		}

		//**********************
		// BatteryState to NIBatteryMode
		//**********************
		String [] machineRackBatteryModes = new String[7];
		for (int k = 0; k < 7; ++k) {
			if( lite && k > 0 )
				machineRackBatteryModes[k] = machineRackBatteryModes[0];
			else
				machineRackBatteryModes[k] = byteArray.extractString(offset + pos, 9);
			pos += 9;
		}

		// Second full-only gap: the battery modes end at 518 here but at 516 in lite.
		if( !lite )
			pos += 2;

		// extract the cec power mode  State to NIPowerModes
		boolean resumeState = byteArray.extractBooleanZeroFalse(offset + pos);
		pos += 4;

		// extract the Power Status State to NIPowerLevel
		NISFPowerControlMode machinePowerLevelMode = NIEventExtractor
				.extractNISFPowerControlMode(byteArray.extractInt(offset + pos));
		pos += 4;

		// extract the requested power control mode
		NISFPowerControlMode machinePowerLevelRequestMode = NIEventExtractor
				.extractNISFPowerControlMode(byteArray.extractInt(offset + pos));
		pos += 4;

		int srvlvlstatus = byteArray.extractInt(offset + pos);
		pos += 4;

		// skip the remaining int fields and trailing bytes
		pos += 4;
		pos += 4;
		pos += 4;
		pos += 4;
		pos += 11;

		// the model is taken from the ESSID
		String model = new NIMtmsParser(tmpStr).getModel();

		// build the NIStorageFacilityID from the ESSID
		NIStorageFacilityID niStorFacId = new NIStorageFacilityID(tmpStr);

		niFacility = new NIStorageFacilityImpl(
				niStorFacId, model, imageLocation, imageFirmware, 
				lowILS, machinePowerLevelMode, machinePowerLevelRequestMode,
				srvlvlstatus, machineRackPowerModes, machineRackBatteryModes,
				resumeState, machineSerial);
		return niFacility;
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
