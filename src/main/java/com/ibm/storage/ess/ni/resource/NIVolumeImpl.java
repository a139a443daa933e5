/*
 * Models one storage volume as a resource. The full constructors store its identifiers, types,
 * capacity and states, then derive a device type from the data type and capacity. A fixed-block
 * type whose capacity lies outside the accepted range is then switched to odd block size. Most
 * setters pass their own method name, read from a fresh stack trace, to the inherited
 * addChangedMethod before storing the value. The device type is shared state: the full
 * constructors and getDeviceType (when it is still null) fill it, while setCapacity can only move
 * it to odd block size. Callers read values back through getters, a hex serial number, a text dump
 * and a reflective XML element.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFBOddBlockSize;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeUnknown;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDMap;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;

import java.lang.reflect.Field;

public class NIVolumeImpl 
extends NIResourceImpl 
implements NIVolume 
{
	private static final long serialVersionUID = -6646813712080054066L;

    /**
     * Largest capacity accepted for a fixed-block volume.
     */
    private static final long MAX_VOL_CAPACITY_503 = (long) Math.pow(2, 32);
    
    /**
     * Smallest capacity accepted for a fixed-block volume.
     */
    private static final long MIN_VOL_CAPACITY = 1;
    
    /**
     * Identifier returned by getID, and the source of the ESS, LSS and volume number used in
     * getSerialNumber and in the number and lssNumber XML attributes.
     */
    protected NIVolumeID baseVolume;
    protected String userName;
    /**
     * Filled from the constructor's baseVolumeID argument and kept apart from baseVolume; only its
     * volume number reaches the XML, as baseVolumeNumber.
     */
    protected NIVolumeID originalBaseVolumeID;
    protected NIAddressGroupID addressGroup;
    protected NIVolumeGroupID aliasMapVolumeGroup;
    protected NIExtentPoolID extentPool;
    protected boolean alias;
    protected NIVolumeType volumeType;
    protected NIDataType dataType;
    protected long capacity;
    protected int mtm;
    protected int accessState;
    protected int dataState;
    protected int configState;
    /**
     * Stays null after the no-argument constructor until getDeviceType derives it; the full
     * constructors set it at once.
     */
    protected NIDeviceType deviceType = null;
    protected int writeCacheMode;
    /**
     * Held as a long, but getErrorCode narrows it to int and keeps only the low 32 bits; for
     * example 4294967301 (2^32 + 5) reads back as 5.
     */
    protected long errorCode;
    
    public NIVolumeImpl(NIVolumeID baseVolume,
                        String userName,
                        NIVolumeID baseVolumeID,
                        NIAddressGroupID addressGroup,
                        NIVolumeGroupID aliasMapVolumeGroup,
                        NIExtentPoolID extentPool,
                        boolean alias,
                        NIVolumeType volumeType,
                        NIDataType dataType,
                        long capacity,
                        int mtm,
                        int accessState,
                        int dataState,
                        int configState)
    {
        this.baseVolume = baseVolume;
        this.userName = userName;
        this.originalBaseVolumeID = baseVolumeID;
        this.addressGroup = addressGroup;
        this.aliasMapVolumeGroup = aliasMapVolumeGroup;
        this.extentPool = extentPool;
        this.alias = alias;
        this.volumeType = volumeType;
        this.dataType = dataType;
        this.capacity = capacity;
        this.mtm = mtm;
        this.accessState = accessState;
        this.dataState = dataState;
        this.configState = configState;
        writeCacheMode = 0;

        // determineDeviceType must run before checkVolSizeRange, because the range check only acts
        // on a type already set to fixed block; in the reverse order deviceType would still be
        // null, the check would do nothing and an out-of-range block volume would stay unflagged.
        determineDeviceType();
        checkVolSizeRange();
    }
    
    /**
     * checkVolSizeRange checks if the volume size is in the range,
     * MIN VOLUME CAPACITY and MAX VOLUME CAPACITY, if not
     * sets intial deviceType to FB Odd Block Size.
     * <br>
     * <br>
     */
    private void checkVolSizeRange() {
    	// Only a fixed-block type is checked, so CKD and unknown types keep whatever capacity they
    	// have. The bounds are inclusive: 1 and 4294967296 (2^32) pass, while 0 and 4294967297 do
    	// not.
    	if( deviceType instanceof NIDeviceTypeFB ) {
    	    // check for boundary conditions
    	    if (capacity < MIN_VOL_CAPACITY) {
    	    	// Passes a fixed label rather than a setter name to addChangedMethod, and then
    	    	// forces the type to odd block size.
    	    	addChangedMethod("volSizeTooSmall");
    			deviceType = (NIDeviceType)
    				NIDeviceTypeFBOddBlockSize.Option;
    	    }else if (capacity > MAX_VOL_CAPACITY_503) {
    	    	addChangedMethod("volSizeTooLarge503");
    			deviceType = (NIDeviceType)
    				NIDeviceTypeFBOddBlockSize.Option;
    	    }
    	}
    }

    /**
     * Leaves every field at its default and runs neither the device type derivation nor the range
     * check. deviceType stays null until getDeviceType is called, and getSerialNumber and toString
     * throw NullPointerException while baseVolume is null.
     */
    public NIVolumeImpl() {
    }
    
    public NIVolumeImpl(NIVolumeID baseVolume,
                        String userName,
                        NIVolumeID baseVolumeID,
                        NIAddressGroupID addressGroup,
                        NIVolumeGroupID aliasMapVolumeGroup,
                        NIExtentPoolID extentPool,
                        boolean alias,
                        NIVolumeType volumeType,
                        NIDataType dataType,
                        long capacity,
                        int mtm,
                        int accessState,
                        int dataState,
                        int configState,
                        int writeCacheMode)
    {
    	// The delegated constructor runs the device type derivation and the range check first.
    	// writeCacheMode is then assigned directly, so it is never passed to addChangedMethod.
    	this(baseVolume, userName, baseVolumeID, addressGroup,
                aliasMapVolumeGroup, extentPool, alias, volumeType,
                dataType, capacity, mtm, accessState, dataState,
                configState);
    	this.writeCacheMode = writeCacheMode;
    }

    /**
     * The 3380 and 3390 data types map to CKD, the three block data types map to fixed block or
     * odd block size by capacity, and anything else, including a null data type, maps to unknown.
     */
    private void determineDeviceType() {
        
        /*
         * Determine the minimum allocation unit for the device
         */
        
        if ((dataType instanceof NIDataType3380)||
        	(dataType instanceof NIDataType3390)) {
            deviceType = (NIDeviceType) NIDeviceTypeCKD.Option;        
        }
        else if ((dataType instanceof NIDataTypeBlock512)||
        		 (dataType instanceof NIDataTypeBlock520Protected)||
        		 (dataType instanceof NIDataTypeBlock520Unprotected )){
        	
        	/*
        	 * An odd number of 64-block units marks an odd block size.
        	 */
        	if ((capacity + 63L)/64L % 2 == 1L )
        		{
        		  // Capacity is rounded up to whole 64-unit chunks and the parity of the chunk
        		  // count decides. 64 gives 127/64 = 1, which is odd, so odd block size; 128 gives
        		  // 191/64 = 2 and 65 gives 128/64 = 2, both even, so fixed block. A capacity of 0
        		  // gives 0 chunks and stays fixed block here, and the range check then catches
        		  // it.
        		  deviceType = (NIDeviceType)
        		    NIDeviceTypeFBOddBlockSize.Option;
        		}
        	else {
        		deviceType = (NIDeviceType) NIDeviceTypeFB.Option;
        	}
        }
        else {
            deviceType = (NIDeviceType)NIDeviceTypeUnknown.Option;
        }        
    }
    
    public NIResourceID getID() {
        return baseVolume;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public NIVolumeID getOriginalBaseVolumeID()
    {
        return originalBaseVolumeID;
    }
    
    /**
     * Builds the ESS name, a slash, then the LSS and volume numbers as uppercase hex padded to two
     * digits, so LSS 10 and volume 5 give "name/0A05". Padding only adds one zero to a single
     * digit, so values of 256 or more make the string wider.
     */
    public String getSerialNumber() {
        StringBuffer buffer = new StringBuffer();
        String essName = baseVolume.getESS().toString();
        String lssNumber =
            Integer.toHexString(baseVolume.getLSS().getLSSNumber());
        lssNumber = lssNumber.toUpperCase();
        String volNumber =
            Integer.toHexString(baseVolume.getVolNumber());
        volNumber = volNumber.toUpperCase();

        buffer.append(essName).append("/");
        buffer.append((lssNumber.length() < 2) ? "0" + lssNumber : lssNumber);
        buffer.append((volNumber.length() < 2) ? "0" + volNumber : volNumber);

        return buffer.toString();
    }
    
    public NIAddressGroupID getAddressGroup() {
        return addressGroup;
    }
    
    /**
     * If the deviceType has not already been determined, this method
     * will derive the deviceType from various other volume attributes.
     */
    public NIDeviceType getDeviceType() {
    	// The type is only derived while it is null, which happens after the no-argument
    	// constructor; with default fields the data type is null and the result is unknown. Once
    	// the type is set, later setDataType or setCapacity calls do not re-derive it here.
    	if (deviceType == null) {
    		determineDeviceType();
    	}
    	
        return deviceType;
    }
    
    public NIVolumeGroupID getAliasMapVolumeGroup() {
        return aliasMapVolumeGroup;
    }
    
    public NIExtentPoolID getExtentPool() {
        return extentPool;
    }
    
    public boolean isAlias() {
        return this.alias;
    }

    public NIVolumeType getVolumeType() {
        return volumeType;
    }
    
    public NIDataType getDataType() {
        return dataType;
    }
    
    public long getCapacity() {
        return capacity;
    }
    
    public int getMTM() {
        return mtm;
    }

    public int getAccessState() {
        return accessState;
    }
    
    public int getDataState() {
        return dataState;
    }
    
    public int getConfigState() {
        return configState;
    }
    
    public void setUserName(String userName)
    {
        // Element 0 of a new exception's stack trace is this method itself, so the name passed is
        // "setUserName"; the other setters use the same idiom to report their own names.
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
    	this.userName = userName;
    }
    
    public void setOriginalBaseVolumeID(NIVolumeID baseVolumeId)
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
    	originalBaseVolumeID = baseVolumeId;
    }
    
    public void setExtentPool(NIExtentPoolID extentPool)
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
    	this.extentPool = extentPool;
    }
    
    public void setVolumeType(NIVolumeType volumeType )
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
    	this.volumeType = volumeType;
    }
    
    public void setDataType( NIDataType dataType )
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
        // Only the data type changes here; deviceType keeps the value derived from the earlier
        // data type.
        this.dataType = dataType;
    }

    /**
     * Unlike the other setters, this reports nothing to addChangedMethod. An id that is not an
     * NIVolumeID fails the cast with ClassCastException.
     */
    public void setID(NIResourceID id)
    {
        //no reset
        this.baseVolume = (NIVolumeID)id;
    }
    
    public void setAddressGroup(NIAddressGroupID addressGroup)
    {
        addChangedMethod(
                        (new Exception()).getStackTrace()[0].
                        getMethodName());
        this.addressGroup = addressGroup;
    }
    
    public void setAliasMapVolumeGroup(
                                         NIVolumeGroupID aliasMapVolumeGroup)
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
        this.aliasMapVolumeGroup = aliasMapVolumeGroup;
    }
    
    public void setAlias(boolean alias)
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
        this.alias = alias;
    }
    
    public void setCapacity(long capacity)
    {
    	addChangedMethod((new Exception()).getStackTrace()[0]
    	.getMethodName());
        this.capacity = capacity;
        // Only the range check runs, not determineDeviceType. A fixed-block type can therefore
        // switch to odd block size here, but it never switches back and is never re-derived from
        // the new parity.
        checkVolSizeRange();
    }

    public void setMTM(int mtm)
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
        this.mtm = mtm;
    }
    
    public void setAccessState(int accessState)
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
        this.accessState = accessState;
    }
    
    public void setDataState(int dataState)
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
        this.dataState = dataState;
    }
    
    public void setConfigState(int configState)
    {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
        this.configState = configState;
    }
    
    public int getWriteCacheMode() {
        return writeCacheMode;
    }
    
    public void setWriteCacheMode(int writeCacheMode) {
        addChangedMethod((new Exception()).getStackTrace()[0]
        .getMethodName());    	
        this.writeCacheMode = writeCacheMode;
    }

	public int getErrorCode() {
		return (int )errorCode;
	}
	
	public void setErrorCode(long err) {
		// Stores the value without calling addChangedMethod, unlike most setters.
		errorCode = err;
	}
    
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("NIVolume: [");
        
        buffer.append("id = ").append(this.baseVolume).append(", ");
        buffer.append("userName = ").append(this.userName).append(", ");
        buffer.append("originalBaseVolumeID = ").append(
                this.originalBaseVolumeID).append(", ");
        // getSerialNumber dereferences baseVolume, so this dump throws NullPointerException while
        // baseVolume is null.
        buffer.append("volumeSerialNumber = ").append(getSerialNumber()).append(", ");
        buffer.append("addressGroup = ").append(this.addressGroup).append(", ");
        buffer.append("aliasMapVolumeGroup = ").append(
                this.aliasMapVolumeGroup).append(", ");
        buffer.append("extentPool = ").append(this.extentPool).append(", ");
        buffer.append("alias = ").append(this.alias).append(", ");
        buffer.append("volumeType = ").append(this.volumeType).append(", ");
        buffer.append("dataType = ").append(this.dataType).append(", ");
        buffer.append("capacity = ").append(this.capacity).append(", ");
        buffer.append("mtm = ").append(this.mtm).append(", ");
        buffer.append("accessState = ").append(this.accessState).append(", ");
        buffer.append("dataState = ").append(this.dataState).append(", ");
        buffer.append("configState = ").append(this.configState).append(", ");
        buffer.append("writeCacheMode = ").append(this.writeCacheMode).append(", ");
        buffer.append("errorCode = ").append(this.errorCode).append("] ");

        return buffer.toString();
    }

	/**
	 * Walks the fields declared by the runtime class itself, not inherited ones, and appends one
	 * attribute per field to a single self-closing Volume element. The attribute order follows the
	 * order getDeclaredFields returns.
	 */
	public String toXml() {
		Field[] fields = this.getClass().getDeclaredFields();
		String returnValue = "";
		String volumeXMLString = "<Volume ";

		for( int x = 0; x < fields.length; x++ ){
			try{
				// Fields of array type are skipped.
				if( fields[x].getType().isArray() )
					;
				else if(fields[x].isAccessible() || (fields[x].getName() != "serialVersionUID"))
					{

					// A null value matches none of the instanceof checks and falls to the final
					// else branch. There temp.toString() throws, and the catch below writes an
					// empty attribute.
					Object temp = fields[x].get(this);
					
					if(temp instanceof NIVolumeID){
						// baseVolume yields two decimal attributes, so volume 5 in LSS 16 gives
						// number="5" lssNumber="16", unlike the hex form in getSerialNumber. Any
						// other NIVolumeID field apart from originalBaseVolumeID writes nothing.
						if(fields[x].getName().equals("baseVolume"))
						{
							int num = ((NIVolumeID)temp).getVolNumber();
							volumeXMLString = volumeXMLString + "number=\"" + num + "\" ";
							int lssNum = ((NIVolumeID)temp).getLSS().getLSSNumber();
							volumeXMLString = volumeXMLString + "lssNumber=\"" + lssNum + "\" ";
						}
						else if(fields[x].getName().equals("originalBaseVolumeID"))
						{
							int num = ((NIVolumeID)temp).getVolNumber();
							volumeXMLString = volumeXMLString + "baseVolumeNumber=\"" + num + "\" ";
						}
					}
					else if(temp instanceof NIDataType){
						// A data type that none of these checks match yields an empty value. The
						// attribute name is the field's own name, dataType.
						String typeName = "";
						if(temp instanceof NIDataTypeBlock520Unprotected){
							typeName = "520Unprotected";
						}
						else if(temp instanceof NIDataTypeBlock520Protected){
							typeName = "520Protected";
						}
						else if(temp instanceof NIDataTypeBlock512){
							typeName = "512";
						}
						else if(temp instanceof NIDataType3390){
							typeName = "3390";
						}
						else if(temp instanceof NIDataType3380){
							typeName = "3380";
						}
						volumeXMLString = volumeXMLString + fields[x].getName() + "=\"";
						volumeXMLString = volumeXMLString + typeName + "\" ";
					}
					else if(temp instanceof NIVolumeType){
						// The checks run in this order and the first match wins; an unmatched type
						// writes volumeType="".
						String typeName = "";
						if(temp instanceof NIVolumeTypeFixedBlockMap){
							typeName = "FBMap";
						}
						else if(temp instanceof NIVolumeTypeFixedBlockBase){
							typeName = "FBBase";
						}
						else if(temp instanceof NIVolumeTypeCKDMap){
							typeName = "CKDMap";
						}
						else if(temp instanceof NIVolumeTypeCKDSingleCuAlias){
							typeName = "CKDSingleCUAlias";
						}
						else if(temp instanceof NIVolumeTypeCKDCrossCUAlias){
							typeName = "CKDCrossCUAlias";
						}
						else if(temp instanceof NIVolumeTypeCKDBase){
							typeName = "CKDBase";
						}
						volumeXMLString = volumeXMLString + "volumeType=\"";
						volumeXMLString = volumeXMLString + typeName + "\" ";
					}
					else if(temp instanceof NIAddressGroupID){
						int num = ((NIAddressGroupID)temp).getAddressGroupNumber();
						volumeXMLString = volumeXMLString + "addressGroupNumber=\"" + num + "\" ";
					}
					else if(temp instanceof NIExtentPoolID){
						int num = ((NIExtentPoolID)temp).getExtentPoolNumber();
						volumeXMLString = volumeXMLString + "extentPoolNumber=\"" + num + "\" ";
					}
					else if((temp instanceof NIDeviceType) ||
							(temp instanceof NIVolumeGroupID))
						;
					else{
						// Device type and volume group values are left out entirely. The remaining
						// values, such as the boolean, long and int fields, are written through
						// toString. A value of -1 becomes an empty attribute, so accessState -1
						// gives accessState="", and any other text, such as capacity 64, goes
						// through escapeXmlAttribute.
						if(temp != null){
							volumeXMLString = volumeXMLString + fields[x].getName();
						}
						if(temp.toString().equals("-1")){
							volumeXMLString = volumeXMLString + "=\"\" ";
						}
						else{
							volumeXMLString = volumeXMLString + "=\"" + escapeXmlAttribute(temp.toString(), false) + "\" ";
						}
					}
				}
			} catch (NullPointerException e){
				// a null field value is written as an empty attribute
				String newStatement = volumeXMLString + fields[x].getName();
				newStatement += "=\"\" ";
				volumeXMLString = newStatement;
			} catch (IllegalAccessException e){			
				// A field that cannot be read is printed to standard output and left out of the
				// element.
				System.out.println(e.toString());
			}
		}
		// The element is always closed with "/>", so a class with no fields to write gives
		// "<Volume />".
		returnValue = volumeXMLString + "/>";
		return returnValue;
	}

    /**
     * An alias passes whatever its capacity. Any other volume needs 1 to 4294967296 inclusive, the
     * same bounds checkVolSizeRange uses, regardless of device type or data type.
     */
    public boolean isCapacityValid()
    {
        return this.alias 
            || ((this.capacity >= MIN_VOL_CAPACITY) && (this.capacity <= MAX_VOL_CAPACITY_503));
    }
}
