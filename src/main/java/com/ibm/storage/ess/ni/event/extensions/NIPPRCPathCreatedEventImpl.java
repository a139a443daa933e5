package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPathCreatedEvent;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPath;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathData;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.results.NILogicalPPRCPathImpl;

/**
 * This class translates the event data returned from the Network Interface into
 * an event for PPRC Path Created events.
 * This class implements the NIPPRCPathCreatedEvent interface and
 * extends NIPPRCPathEventImpl.
 */
public class NIPPRCPathCreatedEventImpl extends NIPPRCPathEventImpl implements 
	NIPPRCPathCreatedEvent
{
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 1L;
        /**
        * The location in the data buffer from which to start extracting data. 
        */
    public static int OFFSET = 48;

    private NILogicalPPRCPath resource = null;

	/**
	 * Static, so one cache serves every instance of this class, separate from the parent's cache.
	 */
	private static volatile java.lang.Class[] listenerTypes = null;

	public Class[] getListenerTypes()
	{
		if( listenerTypes == null )
		{
			buildListenerTypes();
		}

		// The cached array itself is returned, so a caller changing it changes what every later
		// call sees.
		return listenerTypes;
	}

	private void buildListenerTypes()
	{
		Class[] otherTypes = super.getListenerTypes();
		// This class's listener goes at index 0, ahead of the parent's types.
		Class[] types = new Class[otherTypes.length + 1];
		
		types[0] = createdListenerClass==null ?
			(createdListenerClass =
				 classForName("com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPathCreatedEventListener")) :
			 createdListenerClass;
		
		System.arraycopy(otherTypes,0,types,1,otherTypes.length);
		listenerTypes = types;

	}

	/**
	 * Translate the data and store the objects to be returned for each method.
	 * @param data the raw data to translate
	 */
	public void setData( byte[] data )
	{
	    // Left false, so no current states are read, no SNMP trap is built, and plain
	    // NILogicalPPRCPathData entries are returned.
	    boolean foundPathChanged = false;
	    // The pair must be extracted first because extractPPRCPathData reads the LSS pair it
	    // stores.
	    NIResourceIDPair resourcePair = null;
	    NILogicalPPRCPathData[] pathData = null;

	    // build the NIResourceIDPair
        resourcePair = extractPPRCResourcePair(data, OFFSET);
        	
        // fill the PPRCPathData array 
        pathData = extractPPRCPathData(resourcePair.getSource().getESS(), 
                resourcePair.getTarget().getESS(), 
                data,OFFSET,foundPathChanged); 

        resource = new NILogicalPPRCPathImpl(resourcePair, pathData);
	}

    /**
     * @return the PPRCPathData record returned by this method
     */
    public NILogicalPPRCPath getPPRCPathEventData()
    {
    	return resource;
    }

	public String toString()
	{
		StringBuffer rval = new StringBuffer( "NIPPRCPathCreatedEventImpl[" );

		rval.append( resource + "]" );
		return rval.toString();
	}

	static Class createdListenerClass;

	static Class classForName(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {

			NoClassDefFoundError ncd = new NoClassDefFoundError();
			ncd.initCause(e);
			throw ncd;
		}
	}

}
