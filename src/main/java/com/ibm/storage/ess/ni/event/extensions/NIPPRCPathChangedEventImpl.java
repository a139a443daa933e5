package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.data.cs.NIPPRCPathChangedEventData;
import com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPathChangedEvent;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathChangedData;
import com.ibm.storage.ess.ni.event.data.cs.NIPPRCPathChangedEventDataImpl;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

import java.util.Vector;

/**
 * This class translates the event data returned from the Network Interface into
 * an event for PPRC Path Changed events.
 * This class implements the NIPPRCPathChangedEvent interface and extends the
 * NIPPRCPathEventImpl.
 */
public class NIPPRCPathChangedEventImpl extends NIPPRCPathEventImpl implements
		NIPPRCPathChangedEvent
{
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 1L;
        /**
        * The location in the data buffer from which to start extracting data. 
        */
    public static int OFFSET = 48; 


	/**
	 * Null until setData runs; toString then prints "null" inside the brackets.
	 */
	private NIPPRCPathChangedEventData resource = null;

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

		return listenerTypes;
	}

	private void buildListenerTypes()
	{
		Class[] otherTypes = super.getListenerTypes();
		// This class's listener goes at index 0 and the parent's types follow from index 1, so the
		// most specific listener comes first.
		Class[] types = new Class[otherTypes.length + 1];
		
		types[0] = changedListenerClass == null ?
			( changedListenerClass = 
					 classForName("com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPathChangedEventListener")) :
			 changedListenerClass;
		
		System.arraycopy(otherTypes,0,types,1,otherTypes.length);
		listenerTypes = types;

	}

	/**
	 * Translate the data and store the objects to be returned for each method.
	 * @param data the raw data to translate
	 */
	public void setData( byte[] data )
	{
	   
	    // Must stay true. Only then are the current path states read and an SNMP trap built, and
	    // the array returned is NILogicalPPRCPathChangedData[], which the cast below depends on.
	    boolean foundPathChanged = true;
	    NIResourceIDPair resourcePair = null;
        
        // extract the resource pair
        resourcePair = extractPPRCResourcePair(data, OFFSET);
    
        // extract the changed path data; this also builds the SNMP trap
        // if a path went from down to up or from up to down
        NILogicalPPRCPathChangedData[] pathData = 
                     ( NILogicalPPRCPathChangedData[])extractPPRCPathData(
                     resourcePair.getSource().getESS(), 
                     resourcePair.getTarget().getESS(), 
                     data,OFFSET, foundPathChanged);
        resource = new NIPPRCPathChangedEventDataImpl(resourcePair, pathData);
	}

    /**
     * @return the NIPPRCPathChangedData record returned by this method
     */
    public NIPPRCPathChangedEventData getPPRCPathEventData()
    {
        return resource;
    }
    /**
     * @return the SNMP trap list built from the data returned by this method
     */
    public Vector getSnmpTraps() 
    {
        // setData adds at most one trap per call and this class never clears the list.
        return snmpTrapList;
    }
	public String toString()
	{
		StringBuffer rval = new StringBuffer( "NIPPRCPathChangedEventImpl[" );

		rval.append( resource + "]" );

		return rval.toString();
	}

	static Class changedListenerClass;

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
