package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIFRUEvent;
import com.ibm.storage.ess.ni.application.resource.NIBatteryFRU;
import com.ibm.storage.ess.ni.application.resource.NIDeviceAdapterFRU;
import com.ibm.storage.ess.ni.application.resource.NIFRU;
import com.ibm.storage.ess.ni.application.resource.NIFrontOpPanelFRU;
import com.ibm.storage.ess.ni.application.resource.NIHostAdapterFRU;
import com.ibm.storage.ess.ni.application.resource.NIPSFFRU;
import com.ibm.storage.ess.ni.application.resource.NIRearOpPanelFRU;
import com.ibm.storage.ess.ni.application.resource.NISFPFRU;
import com.ibm.storage.ess.ni.application.resource.NISlotBaffleFRU;
import com.ibm.storage.ess.ni.application.resource.NIStorageDeviceFRU;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;
import com.ibm.storage.ess.ni.resource.NIBatteryFRUImpl;
import com.ibm.storage.ess.ni.resource.NIDeviceAdapterFRUImpl;
import com.ibm.storage.ess.ni.resource.NIFrontOpPanelFRUImpl;
import com.ibm.storage.ess.ni.resource.NIHostAdapterFRUImpl;
import com.ibm.storage.ess.ni.resource.NIPSFFRUImpl;
import com.ibm.storage.ess.ni.resource.NIRearOpPanelFRUImpl;
import com.ibm.storage.ess.ni.resource.NISFPFRUImpl;
import com.ibm.storage.ess.ni.resource.NISlotBaffleFRUImpl;
import com.ibm.storage.ess.ni.resource.NIStorageDeviceFRUImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
* Implementation of Field Replaceable Units events.
*/
public class NIFRUEventImpl extends NIEventImpl implements NIFRUEvent, NIEventExtractionConstants
{
	private static final long serialVersionUID = 1;


   /**
    * The storage device class no class.
	*/
	private static final int NI_EAI_CLASS_NO_CLASS = 0;

	/**
	* The storage device class ddm.
	*/
	private static final int NI_EAI_CLASS_DDM = 16;

	/**
	* The storage device class array site.
	*/
	private static final int NI_EAI_CLASS_ARRAY_SITE = 17;

	/**
	* The storage device class array.
	*/
	private static final int NI_EAI_CLASS_ARRAY = 18;

	/**
	* The storage device class rank.
	*/
	private static final int NI_EAI_CLASS_RANK = 19;

	/**
	* The storage device class extent pool.
	*/
	private static final int NI_EAI_CLASS_EXTENT_POOL = 20;

	/**
	* The storage device class volume.
	*/
	private static final int NI_EAI_CLASS_VOLUME = 21;

	/**
	* The storage device class volume group.
	*/
	private static final int NI_EAI_CLASS_VOLUME_GROUP = 22;

	/**
	* The storage device class address group.
	*/
	private static final int NI_EAI_CLASS_ADDRESS_GROUP = 23;

	/**
	* The storage device class host port.
	*/
	private static final int NI_EAI_CLASS_HOST_PORT = 24;

	/**
	* The storage device class SCSI HOST port.
	*/
	private static final int NI_EAI_CLASS_SCSI_HOST_PORT = 25;

	/**
	* The storage device class host.
	*/
	private static final int NI_EAI_CLASS_SCSI_HOST = 26;

	/**
	* The storage device class storage plex.
	*/
	private static final int NI_EAI_CLASS_STORAGE_PLEX = 27;

	/**
	* The storage device class storage facility.
	*/
	private static final int NI_EAI_CLASS_STORAGE_FACILITY = 28;

	/**
	* The storage device class storage facility image.
	*/
	private static final int NI_EAI_CLASS_STORAGE_FACILITY_IMAGE = 29;

	/**
	* The storage device class server.
	*/
	private static final int NI_EAI_CLASS_SERVER = 30;

	/**
	* The storage device class LSS.
	*/
	private static final int NI_EAI_CLASS_LSS = 31;

	/**
	* The storage device class battery.
	*/
	private static final int NI_EAI_CLASS_BATTERY = 32;

	/**
	* The storage device class CRU info.
	*/
	private static final int NI_EAI_CLASS_CRU_INFO = 33;

	/**
	* The storage device class DA.
	*/
	private static final int NI_EAI_CLASS_DA = 34;

	/**
	* The storage device class FCIC.
	*/
	private static final int NI_EAI_CLASS_FCIC = 35;

	/**
	* The storage device class FICON host.
	*/
	private static final int NI_EAI_CLASS_FICON_HOST = 36;

	/**
	* The storage device class front op panel.
	*/
	private static final int NI_EAI_CLASS_FRONT_OP_PANEL = 37;

	/**
	* The storage device class HA.
	*/
	private static final int NI_EAI_CLASS_HA = 38;

	/**
	* The storage device class HA port.
	*/
	private static final int NI_EAI_CLASS_HA_PORT = 39;

	/**
	* The storage device class location.
	*/
	private static final int NI_EAI_CLASS_LOCATION = 40;

	/**
	* The storage device class network port.
	*/
	private static final int NI_EAI_CLASS_NETWORK_PORT = 41;

	/**
	* The storage device class PSF.
	*/
	private static final int NI_EAI_CLASS_PSF = 42;

	/**
	* The storage device class problem CRU.
	*/
	private static final int NI_EAI_CLASS_PROBLEM_CRU = 43;

	/**
	* The storage device class problem.
	*/
	private static final int NI_EAI_CLASS_PROBLEM = 44;

	/**
	* The storage device class rear op panel.
	*/
	private static final int NI_EAI_CLASS_REAR_OP_PANEL = 45;

	/**
	* The storage device class SFP.
	*/
	private static final int NI_EAI_CLASS_SFP = 46;

	/**
	* The storage device class slot baffle.
	*/
	private static final int NI_EAI_CLASS_SLOT_BAFFLE = 47;

	/**
	* The storage device class spare pool.
	*/
	private static final int NI_EAI_CLASS_SPARE_POOL = 48;

	/**
	* The storage device class storage enclosure.
	*/
	private static final int NI_EAI_CLASS_STORAGE_ENCLOSURE = 49;

	/**
	* The storage device class storage enclosure midplane.
	*/
	private static final int NI_EAI_CLASS_STORAGE_ENCLOSURE_MIDPLANE = 50;

	/**
	 * Built on the first getListenerTypes call and then shared by every instance of this class.
	 */
	private static volatile Class<?>[] listenerTypes = null;

	/**
	*  Retrieves the listeners for this event type 
	*/
	@Override
	public Class<?>[] getListenerTypes()
	{
		if (listenerTypes == null)
			buildListenerTypes();
		
		return listenerTypes;
	}

	/**
	*  Builds the vector of listeners for this event type. 
	*/
	private void buildListenerTypes()
	{
		Class<?>[] _superTypes = super.getListenerTypes();
		
		// One slot more than the superclass list, so the FRU listener can go first.
		final Class<?>[] _types = new Class<?>[_superTypes.length + 1];
		
		//   note: FRU listeners are first entries in list
		_types[ 0] = fruEventListenerClass == null ? (fruEventListenerClass = classForName("com.ibm.storage.ess.ni.application.event.extensions.NIFRUEventListener")) : fruEventListenerClass;


		// Superclass types go after the FRU listener at index 0.
		System.arraycopy(_superTypes, 0, _types, 1, _superTypes.length);
		listenerTypes = _types;
	}

	
	
	  /**
	   * generic extract of NIFRU<sub>n</sub>(s)
	   * 
	   * @param _byteArray                 the byte array to read
	   * @param _index                     the starting index to begin reading byte array.
	   * @param _swap                      swap flag
	   * @param _eaiClass the extract disambiguator - the eai class as set in the raw event (ex: Battery, DDM, etc )
	   *
	   * @return the fru or <code>null</code> if an unsupported eai class is detected
	   */
	 protected NIFRU extractNIFRU(NIByteArray _byteArray, int _index, boolean _swap, int _eaiClass)
	  {
		// Only nine eai classes have an extractor. Any other value, including defined classes such
		// as LSS or volume, returns null, so callers must check the result.
		NIFRU _fru = null;
		
		switch(_eaiClass)
		{
			case NI_EAI_CLASS_BATTERY:
				//   battery 
				_fru = extractNIBatteryFRU(_byteArray, _index, _swap);
				break;
				
			case NI_EAI_CLASS_DA:
				//   device adapter
				_fru = extractNIDeviceAdapterFRU(_byteArray, _index, _swap);
				break;
				
			case NI_EAI_CLASS_DDM:
				_fru = extractNIStorageDeviceFRU(_byteArray, _index, _swap);
				break;
				
			case NI_EAI_CLASS_FRONT_OP_PANEL:
				//   front op panel
				_fru = extractNIFrontOpPanelFRU(_byteArray, _index, _swap);
				break;
			
			case NI_EAI_CLASS_HA:
				//   host adapter
				_fru = extractNIHostAdapterFRU(_byteArray, _index, _swap);
				break;
				
			case NI_EAI_CLASS_PSF:
				//   PSF
				_fru = extractNIPSFFRU(_byteArray, _index, _swap);
				break;
				
			case NI_EAI_CLASS_REAR_OP_PANEL:
				//   rear op panel
				_fru = extractNIRearOpPanelFRU(_byteArray, _index, _swap);
				break;
				
			case NI_EAI_CLASS_SFP:
				//   SFP
				_fru = extractNISFPFRU(_byteArray, _index, _swap);
				break;
				
			case NI_EAI_CLASS_SLOT_BAFFLE:
				//   slot baffle
				_fru = extractNISlotBaffleFRU(_byteArray, _index, _swap);
				break;

			default:
				break;
		}
		return _fru;
	  }
	  
	
   /**
	* Extracts the battery fru from the given byte array.
	* @param _byteArray the given byte array that contains the battery fru information
	* @param _index the index from which the information is to be read
	* @param _swap a boolean value indicating if the value is to be swapped
	* @return a battery fru object from the given array
	*/
   protected NIBatteryFRU extractNIBatteryFRU(NIByteArray _byteArray, int _index, boolean _swap)
   {
	 // Fixed-width record with the ESS ID at byte 0 and the part number at byte 53. The capacity
	 // int sits at byte 185, and the record ends at byte 210. Only the strings and the capacity
	 // reach the result; the other constructor arguments are fixed nulls and zeros.
	 NIBatteryFRU _retBattery = null;
	 int offset = 0;
		
	 //   extract common properties
	 final String _niEssID = _byteArray.extractString(_index + offset, 18);
 	 NIEventExtractor.extractNIESSID(_niEssID);
     offset += 18;
      
     //   enclosure id (ignore)
     offset += 18;
     //   (ignore)
     offset += 17;
     
     //   partNumber
     final String _partNumber = _byteArray.extractString(_index + offset, 81);
     offset += 81;
     //   serialNumber
     final String _serialNumberStr = _byteArray.extractString(_index + offset, 9);
     offset += 9;
     //   fruType
     final String _fruTypeStr = _byteArray.extractString(_index + offset, 5);
     offset += 5;
     //   fruHealth
     final String _fruHealthStr = _byteArray.extractString(_index + offset, 9);
     offset += 9;
     //   batteryType
     final String _batteryTypeStr = _byteArray.extractString(_index + offset, 13);
     offset += 13;
     //   (ignore)
     offset += 4;
     //   statusStr
     final String _statusStr = _byteArray.extractString(_index + offset, 11);
     offset += 11;
     //   capacity
     final int _capacityInt = _byteArray.extractInt(_index + offset);
     offset += 4;
     //   (ignore)
     offset += 17;
     //   (ignore)
     offset += 4;
      
     _retBattery = new NIBatteryFRUImpl(null, _partNumber, 0, _capacityInt, 0, null, null, _serialNumberStr, _fruTypeStr, _fruHealthStr, _batteryTypeStr, _statusStr);
     return _retBattery;
   }

	  
      
     /**
      * Extracts the device adapter fru from the given byte array.
      * @param _byteArray the given byte array that contains the device adapter fru information
      * @param _index the index from which the information is to be read
      * @param _swap a boolean value indicating if the value is to be swapped
      * @return a device adapter fru from the given byte array
      */	  
	  protected NIDeviceAdapterFRU extractNIDeviceAdapterFRU(NIByteArray _byteArray, int _index, boolean _swap)
	  {
		NIDeviceAdapterFRU _retDeviceAdapter = null;
		// ESS ID at 0, enclosure ID at 36, part number at 54. Adapter type starts at 157, and the
		// 33-byte serial number at 176. Position is at 214, the four path slots at 218, and the
		// record ends at 258. The enclosure ID is qualified by the ESS ID, so the ESS ID must be
		// parsed first.
		int offset = 0;
		
		//   extract common properties
		final String _niEssID = _byteArray.extractString(_index + offset, 18);
	 	 final NIESSID _iEssID = NIEventExtractor.extractNIESSID(_niEssID);
	      offset += 18;
	      
	      //   (ignore)
	      offset += 18;
	      
	      final String _niEnclosureID = _byteArray.extractString(_index + offset, 18);
	      final NIEnclosureID _niEnclosureIdObj = NIEventExtractor.extractNIEnclosureID( _iEssID, _niEnclosureID);
	      offset += 18;
	      
		  //   partNumber
		  final String _partNumber = _byteArray.extractString(_index + offset, 81);
		  offset += 81;
		  //   read but unused
	      _byteArray.extractString(_index + offset, 9);
	      offset += 9;
		  //   read but unused
	      _byteArray.extractString(_index + offset, 13);
	      offset += 13;
	      
	      //   adapterType
	      final String _adapterTypeStr = _byteArray.extractString(_index + offset, 8);
	      offset += 8;
	      
	      //   fruHealth
	      final String _fruHealthStr = _byteArray.extractString(_index + offset, 11);
	      offset += 11;

	      //   serialNumber
	      final String _serialNumberStr = _byteArray.extractString(_index + offset, 33);
          offset += 33;

          //   fruType
          final String _fruTypeStr = _byteArray.extractString(_index + offset, 5);
          offset += 5;

          //   adapter position
          final int _adapterPosition = _byteArray.extractInt(_index + offset);
          offset += 4;

          //   paths, terminated by -1
          int _pathsCount = 0;
          int[] _paths =new int[4];
           boolean _pathsTerminated = false;
          for (int i = 0; i < 4; ++i)
          {
        	  _paths[i] = _byteArray.extractInt(_index + offset + (( i) * 4));
        	  if (! _pathsTerminated && -1 != _paths[i])
        		  ++_pathsCount;
        	  else if (-1 == _paths[i])
        		  _pathsTerminated = true;
              
          }
           
           // Keeps just the leading counted entries, so a terminator in slot 0 gives an empty
           // array.
           int[] _reducedPaths =new int[_pathsCount];
           for (int i = 0; i < _pathsCount; ++i)
           {
         	  _reducedPaths[i] = _paths[i];
           }
          // The loop reads at offset + i * 4 without moving offset, so the whole 16-byte slot
          // block is stepped over here.
          offset += 4 * 4;

          //   servicing
          final int _servicing =_byteArray.extractInt(_index + offset); 
          offset += 4;

          //   capacity
          final int _capacityInt =_byteArray.extractInt(_index + offset); 
          offset += 4;

          //   online
          final int _online =_byteArray.extractInt(_index + offset); 
          offset += 4;

          //   failed
          final int _failed =_byteArray.extractInt(_index + offset); 
          offset += 4;

          //   spun up (ignore)
          offset += 4;

          //   insetTypeEnum (ignore)
          offset += 4;
          
		  _retDeviceAdapter = new NIDeviceAdapterFRUImpl(null, _partNumber, 0, _capacityInt, 0, _fruTypeStr, _adapterPosition, _reducedPaths, _servicing, _online, _niEnclosureIdObj, 0, _adapterTypeStr, _fruHealthStr, _serialNumberStr, _failed);
	    
		  return _retDeviceAdapter;
	  }

	  
	  
	  /**
	   * extracts a storage device FRU instance from the provided data stream
	   * 
	   * @param _byteArray data stream to extract the instance from
	   * @param _index index of start of instance
	   * @param _swap swap flag
	   * 
	   * @return a new storage device FRU instance populated with the instance's data
	   */
	  protected NIStorageDeviceFRU extractNIStorageDeviceFRU(NIByteArray _byteArray, int _index, boolean _swap)
	  {
		NIStorageDeviceFRU _ddmFRU = null;
		
		// ESS ID at 0, enclosure ID at 36, part number at 54. The 9-byte serial number sits at 135
		// and goes into the NIFRUID. A second, 11-byte serial at 317 is passed to the FRU
		// separately. The SCSI ID is at 205, the array site int at 276, and the record ends at
		// 392.
		int offset = 0;
		
		//   extract common properties
		final String _niEssID = _byteArray.extractString(_index + offset, 18);
	 	 final NIESSID _iEssID = NIEventExtractor.extractNIESSID(_niEssID);
	      offset += 18;
	      
	      //   (ignore)
	      offset += 18;
	      
	      final String _niEnclosureID = _byteArray.extractString(_index + offset, 18);
	      final NIEnclosureID _niEnclosureIdObj = NIEventExtractor.extractNIEnclosureID( _iEssID, _niEnclosureID);
	      offset += 18;
	      
		  //   partNumber
		  final String _partNumber = _byteArray.extractString(_index + offset, 81);
		  offset += 81;
		  //   serialNumber
	      final String _serialNumberStr = _byteArray.extractString(_index + offset, 9);
	      offset += 9;
	      
	      //   read but unused
	      _byteArray.extractString(_index + offset, 13);
	      offset += 13;
	      
	      //   (ignore)
	      offset += 4;

	      //   read but unused
	      _byteArray.extractString(_index + offset, 11);
          offset += 11;
          
	      //   read but unused
	      _byteArray.extractString(_index + offset, 33);
          offset += 33;
          
          // The SCSI ID, path and position are three consecutive ints. The single path is later
          // wrapped in a one-element array.
          final int _scsiId = _byteArray.extractInt(_index + offset);
          offset += 4;

          final int _pathInt = _byteArray.extractInt(_index + offset);
          offset += 4;

          final int _position = _byteArray.extractInt(_index + offset);
          offset += 4;

          //   fru id string
          final String _fruIdStr = _byteArray.extractString(_index + offset, 17);
          offset += 17;
          
          //   wwpn
          final String _wwpnString = _byteArray.extractString(_index + offset, 17);
          offset += 17;

          //   age
          final int _age = _byteArray.extractInt(_index + offset);
          offset += 4;

          //   rpmSpeed
          final int _rpmSpeed = _byteArray.extractInt(_index + offset);
          offset += 4;

          //   state string
          final String _stateStr = _byteArray.extractString(_index + offset, 9);
          offset += 9;

          //   online
          final int _onlineInt = _byteArray.extractInt(_index + offset);
          offset += 4;
          
          //   spared
          final int _sparedInt = _byteArray.extractInt(_index + offset);
          offset += 4;

          //   array site
          final NIArraySiteID _arraySiteId = NIEventExtractor.extractNIArraySiteID(_iEssID, _byteArray.extractInt(_index + offset));
          offset += 4;

          final int _insetTypeInt = _byteArray.extractInt(_index + offset);
          offset += 4;

          //   inset date
          final String _insetDateStr = _byteArray.extractString(_index + offset, 17);
          offset += 17;

          final int _sysMissIntercept = _byteArray.extractInt(_index + offset);
          offset += 4;

          //   read but unused
          _byteArray.extractInt(_index + offset);
          offset += 4;

          //   capacity
          final int _capacity = _byteArray.extractInt(_index + offset);
          offset += 4;

          final int _fcic = _byteArray.extractInt(_index + offset);
          offset += 4;

          //   serialNumber
          final String _serialString = _byteArray.extractString(_index + offset, 11);
          offset += 11;

          //   vpn
          final String _vpnString = _byteArray.extractString(_index + offset, 28);
          offset += 28;

          //   storageType
          final String _storageTypeStr = _byteArray.extractString(_index + offset, 28);
          offset += 28;

          //   (ignore)
          offset += 4;

          //   (ignore)
          offset += 4;
          
		//   return storage device FRU 
		
		_ddmFRU = new NIStorageDeviceFRUImpl(
			new NIFRUID
			(
					_niEnclosureIdObj
					, _fruIdStr
					, _serialNumberStr
					, _partNumber
					, NIStorageDeviceFRU.class
			)
			, _partNumber
			, 0
			, _capacity
			, _niEnclosureIdObj
			, 0
			, _scsiId
			, new int[]
			         {
				_pathInt
			         }
			, _age
			, _rpmSpeed
			, _stateStr
			, _onlineInt    
			, _sparedInt
			, _insetTypeInt
			, _arraySiteId
			, _fruIdStr
			, _position
			, _insetDateStr
			, _sysMissIntercept
			, _fcic
			, _serialString
			, _wwpnString
			, _vpnString
			, _storageTypeStr
		);

	  
		  return _ddmFRU;
	  }

	  
	  
	  /**
	   * extracts a front operation panel FRU instance from the provided data stream
	   * 
	   * @param _byteArray data stream to extract the instance from
	   * @param _index index of start of instance
	   * @param _swap swap flag
	   * 
	   * @return a new front operation panel FRU instance populated with the instance's data
	   */
	  protected NIFrontOpPanelFRU extractNIFrontOpPanelFRU(NIByteArray _byteArray, int _index, boolean _swap)
	  {
		NIFrontOpPanelFRU _frontOpPanelFRU = null;
		// ESS ID at 0, enclosure ID at 36, part number at 54, serial number at 135. The record
		// ends at 152, and only those fields reach the result.
		int offset = 0;
		
		//   extract common properties
		final String _niEssID = _byteArray.extractString(_index + offset, 18);
	 	 final NIESSID _iEssID = NIEventExtractor.extractNIESSID(_niEssID);
	      offset += 18;
	      
	      //   (ignore)
	      offset += 18;
	      
	      final String _niEnclosureID = _byteArray.extractString(_index + offset, 18);
	      final NIEnclosureID _niEnclosureIdObj = NIEventExtractor.extractNIEnclosureID( _iEssID, _niEnclosureID);
	      offset += 18;
	      
		  //   partNumber
		  final String _partNumber = _byteArray.extractString(_index + offset, 81);
		  offset += 81;
		  //   serialNumber
	      final String _serialNumberStr = _byteArray.extractString(_index + offset, 9);
	      offset += 9;
	      
	      //   (ignore)
	      offset += 4;
	      //   (ignore)
	      offset += 4;
		 
	      //   return front operation panel FRU 
		_frontOpPanelFRU = new NIFrontOpPanelFRUImpl(
			null
			, _partNumber
			, NI_EAI_CLASS_NO_CLASS
			, 0
			, _niEnclosureIdObj
			, 0
			, _serialNumberStr
			, null
		);

		return _frontOpPanelFRU;
	  }

	  
	  
	  /**
	   * extracts a host adapter FRU instance from the provided data stream
	   * 
	   * @param _byteArray data stream to extract the instance from
	   * @param _index index of start of instance
	   * @param _swap swap flag
	   * 
	   * @return a new host adapter FRU instance populated with the instance's data
	   */
	  protected NIHostAdapterFRU extractNIHostAdapterFRU(NIByteArray _byteArray, int _index, boolean _swap)
	  {
		NIHostAdapterFRU _retHostAdapter = null;
		// The first 54 bytes are skipped outright, so no ESS or enclosure ID is built for a host
		// adapter. Part number at 54, generation at 148, adapter type at 218, position at 259. The
		// WWPN is at 278, the three flags at 295, and the port at 307. The record ends at 319.
		int offset = 0;
		
		//   common properties (ignore)
	      offset += 18;
	      offset += 18;
	      offset += 18;
	      
		  //   partNumber
		  final String _partNumber = _byteArray.extractString(_index + offset, 81);
		  offset += 81;
		  //   (ignore)
	      offset += 13;
	      
          //   generation
 		  final String _generationStr =_byteArray.extractString(_index + offset, 4); 
          // The generation text is later passed to Integer.parseInt. That throws
          // NumberFormatException unless it holds a plain decimal integer, so a malformed field
          // fails the whole extract.
          offset += 4;

	      //   (ignore)
	      offset += 9;
	      offset += 13;
	      offset += 11;
	      offset += 33;

          //   adapterType
          final String _adapterTypeStr = _byteArray.extractString(_index + offset, 5);
          offset += 5;

    	  //   (ignore)
          offset += 11;

          //  faultTypeStr (ignore)
           offset += 25;

    	 //  position
          final String _positionStr = _byteArray.extractString(_index + offset, 2);
          offset += 2;

          //   (ignore)
          offset += 17;

          //  wwpn
          final String _wwpn = _byteArray.extractString(_index + offset, 17);
          offset += 17;
          
          //   resetability
          final boolean _resetability = _byteArray.extractBooleanZeroFalse(_index + offset);
          offset += 4;

          //   isLoop
          final boolean _isLoop = _byteArray.extractBooleanZeroFalse(_index + offset);
          offset += 4;

          //   isShortWave
          final boolean _isShortWave = _byteArray.extractBooleanZeroFalse(_index + offset);
          offset += 4;

          //   port
          final int _port = _byteArray.extractInt(_index + offset);
          offset += 4;

          //   (ignore)
          offset += 4;
          
          //   (ignore)
          offset += 4;


        //   return host adapter FRU 
		_retHostAdapter = new NIHostAdapterFRUImpl(null, _partNumber, 0, _port, Integer.parseInt(_generationStr), _adapterTypeStr, null, 	0, _positionStr, _wwpn, _resetability, _isLoop, _isShortWave);

		return _retHostAdapter;
	  }

	  
	  
	  /**
	   * extracts a power supply FRU instance from the provided data stream
	   * 
	   * @param _byteArray data stream to extract the instance from
	   * @param _index index of start of instance
	   * @param _swap swap flag
	   * 
	   * @return a new power supply FRU instance populated with the instance's data
	   */
	  protected NIPSFFRU extractNIPSFFRU(NIByteArray _byteArray, int _index, boolean _swap)
	  {
		NIPSFFRU _psfFRU = null;
		// Only 36 leading bytes are skipped here, not 54, so the part number starts at 36.
		// Location at 117, model at 147, health at 158, depth at 169, state at 173. The record
		// ends at 206.
		int offset = 0;
		
		//   common properties (ignore)
	      offset += 18;
	      offset += 18;
	      
		  //   partNumber
		  final String _partNumber = _byteArray.extractString(_index + offset, 81);
		  offset += 81;

          //  location
          final String _locationStr = _byteArray.extractString(_index + offset, 4);
          offset += 4;

	      //   (ignore)
	      offset += 9;
	      offset += 13;
	      offset += 4;
          
          //  model
          final String _modelStr = _byteArray.extractString(_index + offset, 11);
          offset += 11;

          //  health
   		  final String _health =_byteArray.extractString(_index + offset, 11);
          offset += 11;

          //   depth
          final int _depth =_byteArray.extractInt(_index + offset);
          offset += 4;

          //   state
          final int _state =_byteArray.extractInt(_index + offset);
          offset += 4;
          
          //   (ignore)
          offset += 17;
          offset += 4;
          offset += 4;

          //   read but unused
          _byteArray.extractInt(_index + offset);
          offset += 4;


        //   return PSF FRU 
		_psfFRU = new NIPSFFRUImpl(null, _partNumber, 0, _depth, null, _locationStr, _state, _health, _modelStr);
		  
		  return _psfFRU;
	  }

	  
	  
	  /**
	   * extracts a rear operation panel FRU instance from the provided data stream
	   * 
	   * @param _byteArray data stream to extract the instance from
	   * @param _index index of start of instance
	   * @param _swap swap flag
	   * 
	   * @return a new rear operation panel FRU instance populated with the instance's data
	   */
	  protected NIRearOpPanelFRU extractNIRearOpPanelFRU(NIByteArray _byteArray, int _index, boolean _swap)
	  {
		NIRearOpPanelFRU _retRearOpPanel = null;
		// Unlike the device adapter layout, 18 bytes come first and the ESS ID sits at 18. The
		// enclosure ID is at 36 and the part number at 54. Serial number at 135, WWPN at 144,
		// health at 161, state at 209. The record ends at 234.
		int offset = 0;
		
		//   (ignore)
		offset += 18;
		
		//   extract common properties
		final String _niEssID = _byteArray.extractString(_index + offset, 18);
	 	 final NIESSID _iEssID = NIEventExtractor.extractNIESSID(_niEssID);
	      offset += 18;
	      
	      final String _niEnclosureID = _byteArray.extractString(_index + offset, 18);
	      final NIEnclosureID _niEnclosureIdObj = NIEventExtractor.extractNIEnclosureID( _iEssID, _niEnclosureID);
	      offset += 18;
	      
		  //   partNumber
		  final String _partNumber = _byteArray.extractString(_index + offset, 81);
		  offset += 81;
		  //   serialNumber
	      final String _serialNumberStr = _byteArray.extractString(_index + offset, 9);
	      offset += 9;
	      
	      //   wwpn
	      final String _wwpnStr = _byteArray.extractString(_index + offset, 13);
          offset += 13;
	      
	      //   (ignore)
	      offset += 4;
	      
	      //   fruHealth
	      final String _fruHealthStr = _byteArray.extractString(_index + offset, 11);
	      offset += 11;
          
          //   (ignore)
          offset += 33;
          offset += 4;

          //   state
          final String _state =_byteArray.extractString(_index + offset, 8);    
          offset += 8;   

          //   (ignore)
          offset += 17;      

        //   return rear operation panel FRU 
		_retRearOpPanel = new NIRearOpPanelFRUImpl(null, _partNumber, 0, 0, _niEnclosureIdObj, 0, _state, _serialNumberStr, _fruHealthStr, _wwpnStr);

		  return _retRearOpPanel;
	  }

	  
	  
	  /**
	   * extracts a SFP FRU instance from the provided data stream
	   * 
	   * @param _byteArray data stream to extract the instance from
	   * @param _index index of start of instance
	   * @param _swap swap flag
	   * 
	   * @return a new SFP FRU instance populated with the instance's data
	   */
	  protected NISFPFRU extractNISFPFRU(NIByteArray _byteArray, int _index, boolean _swap)
	  {
		NISFPFRU _retSFP = null;
		// Same leading order as the rear op panel: ESS ID at 18, enclosure ID at 36, part number
		// at 54. Host port at 135, SFP type at 172, and the record ends at 180.
		int offset = 0;
		
		//   (ignore)
		offset += 18;
		
		//   extract common properties
		final String _niEssID = _byteArray.extractString(_index + offset, 18);
	 	 final NIESSID _iEssID = NIEventExtractor.extractNIESSID(_niEssID);
	      offset += 18;
	      
	      final String _niEnclosureID = _byteArray.extractString(_index + offset, 18);
	      final NIEnclosureID _niEnclosureIdObj = NIEventExtractor.extractNIEnclosureID( _iEssID, _niEnclosureID);
	      offset += 18;
	      
		  //   partNumber
		  final String _partNumber = _byteArray.extractString(_index + offset, 81);
		  offset += 81;
          
          //   hostPort
          final String _hostPortStr = _byteArray.extractString(_index + offset, 4);
          // The host port text is later passed to Integer.parseInt. It throws
          // NumberFormatException unless the 4-byte field holds a plain decimal integer.
          offset += 4;
	      
	      //   (ignore)
	      offset += 9;
	      offset += 13;
	      offset += 11;
          
          //   SFPType
          final String _sfpTypeStr = _byteArray.extractString(_index + offset, 8);
          offset += 8;

        //   return SFP FRU 
		_retSFP = new NISFPFRUImpl(null, _partNumber, 0, 0, Integer.parseInt(_hostPortStr), _sfpTypeStr, _niEnclosureIdObj);

		  return _retSFP;
	  }

	  
	  
	  /**
	   * extracts a slot baffle FRU instance from the provided data stream
	   * 
	   * @param _byteArray data stream to extract the instance from
	   * @param _index index of start of instance
	   * @param _swap swap flag
	   * 
	   * @return a new slot baffle FRU instance populated with the instance's data
	   */
	  protected NISlotBaffleFRU extractNISlotBaffleFRU(NIByteArray _byteArray, int _index, boolean _swap)
	  {
		NISlotBaffleFRU _reSlotBaffle = null;
		// ESS ID at 18, with the enclosure ID at 36 skipped. Part number at 54, unique ID int at
		// 156. The record ends at 164.
		int offset = 0;
		
		//   (ignore)
		offset += 18;
		
		//   extract common properties
		final String _niEssID = _byteArray.extractString(_index + offset, 18);
	 	 NIEventExtractor.extractNIESSID(_niEssID);
	      offset += 18;
	      
	      //   enclosure id (ignore)
	      offset += 18;
	      
		  //   partNumber
		  final String _partNumber = _byteArray.extractString(_index + offset, 81);
		  offset += 81;
	      
	      //   (ignore)
	      offset += 9;
	      offset += 4;
	      offset += 4;
	      offset += 4;

          //   uniqueId
          final int _uniqueId =_byteArray.extractInt(_index + offset); 
          offset += 4;

          //   (ignore)
          offset += 4;


        //   return slot baffle FRU 
		_reSlotBaffle = new NISlotBaffleFRUImpl(null, _partNumber, 0, _uniqueId);

		  return _reSlotBaffle;
	  }

	  
    /**
	 * Listener class, loaded on first use
	 */
	private static Class<?> fruEventListenerClass;

	/**
	 * Loads the named class, failing with a NoClassDefFoundError if it is missing
	 */
	private static Class<?> classForName(final String _name)
	{
		Class<?> _returnClass = null;

		try
		{
			_returnClass = Class.forName(_name);
		}
		catch (final ClassNotFoundException e)
		{
			// Rethrown as an unchecked error with the original exception as its cause. initCause
			// returns Throwable, hence the cast.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}

		return _returnClass;
	}
}
