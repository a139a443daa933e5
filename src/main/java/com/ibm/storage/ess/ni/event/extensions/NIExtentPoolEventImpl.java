package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolEvent;
import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

/**
* Implementation of Extent pool events.
*/
public class NIExtentPoolEventImpl extends NIEventImpl implements NIExtentPoolEvent, NIEventExtractionConstants
{
	private static final long serialVersionUID = 1;
   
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
		
		// One slot more than the superclass list, so the extent pool listener can go first.
		Class<?>[] _types = new Class<?>[_superTypes.length + 1];
		
		//   note: EXTENT POOL listeners are first entries in list
		_types[ 0] = extentPoolEventListenerClass == null ? (extentPoolEventListenerClass = classForName("com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolEventListener")) : extentPoolEventListenerClass;


		// Superclass types go after the extent pool listener. For example, two superclass types
		// give a three-entry array.
		System.arraycopy(_superTypes, 0, _types, 1, _superTypes.length);
		listenerTypes = _types;
	}

	
	
	  /**
	  * Extracts the Extent Pool 
	  * 
	  * @param _byteArray a byte stream to parse
	  * @param _index index in byte stream to begin extract
	  * @param _swap swap flag
	  * 
	  * @return the Extent Pool
	  */
	  protected NIExtentPool extractNIExtentPool(NIByteArray _byteArray, int _index, boolean _swap)
	  {
		NIExtentPool _extentPool = null;
		
		// Running offset into a fixed-width record. Skipped fields still advance it by their
		// width, so changing any width moves every later read. For example, the pool name starts
		// at byte 22 and the used field at byte 91.
		int _bytesEaten = 0;
		
		//   
		//   extract any common properties from provided storage array data
		//

		String _essID = _byteArray.extractString(_index + _bytesEaten, 18);
		// The ESS ID is parsed first because the pool ID read next is qualified by it.
		NIESSID _niESSID = NIEventExtractor.extractNIESSID(_essID);
		_bytesEaten += 18;
		int _originalExtentPoolID = _byteArray.extractInt(_index + _bytesEaten);
		NIExtentPoolID _id = NIEventExtractor.extractNIExtentPoolID(_niESSID, _originalExtentPoolID);
		_bytesEaten += 4;
		
		String _poolName = _byteArray.extractString(_index + _bytesEaten, 33);
		_bytesEaten += 33;
		int _addressGroup = _byteArray.extractInt(_index + _bytesEaten);
		_bytesEaten += 4;
		int _stgType = _byteArray.extractInt(_index + _bytesEaten);
		_bytesEaten += 4;
		//   expansionGroup (ignore)
		_bytesEaten += 4;
		int _extentGroup = _byteArray.extractInt(_index + _bytesEaten);
		_bytesEaten += 4;
		//   extentType (member)
		int _extentType = _byteArray.extractInt(_index + _bytesEaten);
		_bytesEaten += 4;
		NIExtentType _niExtentType = NIEventExtractor.extractNIExtentType(_extentType);
		int _rank = _byteArray.extractInt(_index + _bytesEaten);
		_bytesEaten += 4;
		//   stgReservedWMark (ignore)
		_bytesEaten += 4;
		//   stgWarnWMark (ignore)
		_bytesEaten += 4;
		//   permReserved
		boolean _permReserved = _byteArray.extractBooleanZeroFalse(_index + _bytesEaten);
		_bytesEaten += 4;
		//   used (hundredths of a percent)
		int _used = _byteArray.extractInt(_index + _bytesEaten);
		// Converts hundredths of a percent to a percent. For example, 4250 becomes 42.5.
		float _usedPct = (float) ((float)_used / 100.0);
		_bytesEaten += 4;
		//   allocated
		int _allocated = _byteArray.extractInt(_index + _bytesEaten);
		_bytesEaten += 4;
		//   free
		int _free = _byteArray.extractInt(_index + _bytesEaten);
		_bytesEaten += 4;
		//   resource
		_bytesEaten += 4;
		//   lss (member)
		_bytesEaten += 4;
		//   user
		_bytesEaten += 4;
		//   extentWarnSize (member)
		_bytesEaten += 4;
		//   extentReservedSize (member)
		_bytesEaten += 4;
		//   state (member)
		_bytesEaten += 4;
		//   extentPoolEnum (member)
		_bytesEaten += 4;
		_bytesEaten += 4;
		_bytesEaten += 4;
		_bytesEaten += 4;
		//   align (ignore)
		_bytesEaten += 8 + 1;
		//   usableIntegers (ignore)
		_bytesEaten += 4;
		
		
		//   create and populate default Extent Pool
		_extentPool = new NIExtentPoolImpl(_id, _addressGroup, _niExtentType, _poolName, _stgType, _extentGroup, _rank, _permReserved, _usedPct, _allocated, _free);

		return _extentPool;
	  }


	  /**
	   * Listener class, loaded on first use
	   */
	  static Class<?> extentPoolEventListenerClass;

	  /**
	   * Loads the named class, failing with a NoClassDefFoundError if it is missing
	   */
	  static Class<?> classForName(String _name)
	  {
	    Class<?> _returnClass = null;

	    try
	    {
	      _returnClass = Class.forName(_name);
	    }
	    catch(ClassNotFoundException e)
	    {
	      // Rethrown as an unchecked error with the original exception as its cause. initCause
	      // returns Throwable, hence the cast.
	      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }

	    return _returnClass;
	  }
}
