package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupVolumeList;
import com.ibm.storage.ess.ni.application.resource.NIVolumeMap;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeCopyServices;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520All;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Mask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMixedMask;

import java.lang.reflect.Field;

/**
 * Implementation of Network Interface Service NIVolumeGroup.
 * NIVolumeGroupImpl is meant to be a logical representation of a volume group in
 * the Network Interface Service.
 */
public class NIVolumeGroupImpl extends NIResourceImpl implements NIVolumeGroup {
  
	private static final long serialVersionUID = 1L;
	private static final Logger logger = 
		NILoggerFactory.getLogger(NIVolumeGroupImpl.class);

	// ID of this volume group
	protected NIVolumeGroupID id;

	// User Name of this volume group
	protected String userName;

	// Type of this volume group
	protected NIVolumeGroupType type;

	// Volume Map of this volume group
	protected NIVolumeMap volumeMap;

	// Volume list of this volume group
	protected NIVolumeGroupVolumeList volGroupList;


	/**
	 * Constructs a <CODE>NIVolumeGroupImpl</CODE> with specified 
	 * volume group id, volume group type and list of volumes.
	 * @param id ID of this volume group.
	 * @param userName UserID of this user.
	 * @param type Type of this volume group.
	 * @param volGroupList volGroupList of this volume group.
	 */
	public NIVolumeGroupImpl(NIVolumeGroupID  id, 
		    					String 			  userName,
		    					NIVolumeGroupType type,
		    					NIVolumeGroupVolumeList volGroupList) {
		this.id = id;   

		if (userName == null)
			this.userName = "";

		else 
			this.userName = userName;

		this.type = type;

		this.volGroupList = volGroupList;

		if (volGroupList != null) {
			this.volumeMap = new NIVolumeMap((NIVolumeID[])volGroupList.getVolumesInVolumeGroup().toArray(new NIVolumeID[0]));
		} else {
			this.volumeMap = null;
		}  // if
	}
	
	/**
	 * Creates an empty <CODE>NIVolumeGroupImpl</CODE>.
	 */
	public NIVolumeGroupImpl() 
	{
	}

	/** 
	 * Get the resource ID of the volume group.
	 * @Override
	 * @return volume group ID.
	 */
	public NIResourceID getID() 
	{   
		return this.id;   
	}
	
	/**
	 * Get the UserID parameter for this volume group.
	 *
	 * @return userName
	 */
	public String getUserName() {
		return this.userName;
	}
	
	/**
	 * Get the type of this volume group.
	 *
	 * @return the type of this volume group 
	 */
	public NIVolumeGroupType getType() 
	{
		return this.type;
	}	
	
	/**
	 * Get the volume map of this volume group.
	 *
	 * @return the volume map of this volume group
	 */
	public NIVolumeMap getVolumeMap() 
	{
		return this.volumeMap;
	}
	
	/**
	 * Get the volume list of this volume group.
	 *
	 * @return the volume list of this volume group
	 */
	public NIVolumeGroupVolumeList getVolumeGroupList() {
		return this.volGroupList;
	}
	  
	/**
     * Set the User ID parameter for this volume group.
     * @param userName UserID of this user.
     */
    public void setUserName(String userName) 
    {
    	this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
    	  
    	this.userName = userName;
    }
    
    /**
     * Set the volume map of this volume group.
     * @param volumeMap the volume map of this volume group to set.
     */  
    public void setVolumeMap(NIVolumeMap volumeMap) 
    {
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.volumeMap = volumeMap;
		
		if ((volumeMap != null) && (this.type != null)) {
			try {
				this.volGroupList = NIResourceFactory.newVolumeGroupVolumeList(
						volumeMap.toArray(), this.type);
			} catch (NIParameterInvalidServerException e) {
				this.volGroupList = NIResourceFactory.newVolumeGroupVolumeList(this.type);
				NIVolumeGroupImpl.logger.throwable(e);
			}
		} else {
			this.volGroupList = null;
		}  // if 
	}

    /**
     * Set the volume list of this volume group.
     * @param volGroupList the volume list of this volume group to set.
     */
	public void setVolumeGroupList(NIVolumeGroupVolumeList volGroupList) {
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());

		this.volGroupList = volGroupList;
		
		if (volGroupList != null) {
			this.volumeMap = new NIVolumeMap((NIVolumeID[])volGroupList.getVolumesInVolumeGroup().toArray(new NIVolumeID[0]));
		} else {
			this.volumeMap = null;
		}  // if
	}
	
	/**
     * Set the type of this volume group.
     * @param type the type of this volume group to set.
     */
	public void setType(NIVolumeGroupType type) 
	{
		this.addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		 
		this.type = type;
	}
	
	/**
     * Sets the volume group ID parameter for this volume group.
     * @param groupID the volume group ID attribute of the volume group. 
     */
	public void setID(NIResourceID groupID) {
		this.id = (NIVolumeGroupID)groupID;
	}  		
	
	// returns string representation
	/** 
	 * Returns the volume group object as a string.
	 * @Override
	 * @return the volume group object as a string.
	 */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("NIVolumeGroup: [");
                                
        buffer.append("id = " + this.id + ", ");
        buffer.append("userName = " + this.userName + ", ");
        buffer.append("type = " + this.type + ", ");   
        buffer.append("volumeMap = " + this.volumeMap + ", ");              
        buffer.append("volGroupList = " + this.volGroupList + "]");
        
        return buffer.toString();
    }
    
    
    // returns XML string
    /** 
	 * Returns the volume group object as a XML.
	 * @Override
	 * @return the volume group object as a XML.
	 */
    public String toXml()
    {
    	Field[] fields = this.getClass().getDeclaredFields();
    	String tmp = "";
    	String result = "<VolumeGroup ";
        
        for (int ii = 0; ii < fields.length; ++ii)
        {
        	try
    		{
        		// Skip any arrays
        		if (fields[ii].getType().isArray())
        			continue;
        		
        		// Skip the serialVersionUID field unless it is accessible
    			if ((!fields[ii].isAccessible()) && 
    					(fields[ii].getName() == "serialVersionUID"))
    				continue;
    			
    			// Get the value of this field
    			Object value = fields[ii].get(this);
    			
    			if (value instanceof NIVolumeGroupID)
    			{
    				// Special formatting for ID and Type fields
    				tmp = ((NIVolumeGroupID)value).getVolumeGroupNumber() + "";
    				result += "number=" +"\"" + tmp + "\" ";   			
    			}
    			
    			else if (value instanceof java.lang.Class ||
    					value instanceof com.ibm.storage.ess.logging.Logger || 
    					value instanceof NIVolumeMap)
    			{
    				// Exclude these 
    			}
    			
    			else if (value instanceof NIVolumeGroupVolumeList)
    			{
    				// The volume list is excluded as well
    			}
    			
    			else if (value instanceof NIVolumeGroupType)
    			{
    				tmp = "";
    				
    				if (value instanceof NIVolumeGroupTypeCopyServices)
    				{
                        tmp = "CopyServices";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeFiconEsconAll)
    				{
                        tmp = "FiconEsconAll";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeFiconEsconMask)
    				{
                        tmp = "FiconEsconMask";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeFiconEsconMixedMask)
    				{
                        tmp = "FiconEsconMixedMask";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeSCSI520All)
    				{
                        tmp = "SCSI520All";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeSCSI520Map256)
    				{
                        tmp = "SCSI520Map256";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeSCSI520Mask)
    				{
                        tmp = "SCSI520Mask";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeSCSIAll)
    				{
                        tmp = "SCSIAll";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeSCSIMap256)
    				{
                        tmp = "SCSIMap256";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeSCSIMask)
    				{
                        tmp = "SCSIMask";
    				}
    				
    				else if (value instanceof NIVolumeGroupTypeSCSIMixedMask)
    				{   
                        tmp = "SCSIMixedMask";
    				}
    				
    				result += fields[ii].getName();
    				result += "=" +"\"" + tmp + "\" ";
    			}
    					
    			else   
    			{
    				if (value != null)
    	                        result += fields[ii].getName();
                        
    				// A null value throws here and is written as an empty attribute
    				if (value.toString().equals("-1"))
    					result += "=" +"\"" + "" + "\" ";
    				else
    					result += "=" +"\"" + escapeXmlAttribute(value.toString(), true) + "\" "; 
    			}
    		}
    		catch (java.lang.NullPointerException e)
    		{
    			result += fields[ii].getName();
    			result += "=" +"\"" + "" + "\" ";
    		}
    		catch (IllegalAccessException e)
    		{
    			System.out.println(e.toString());
    		}
        }
        
        result += ">";
        
        return result;
    }
}
