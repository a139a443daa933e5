/*
 * Holds the peer configuration element for a peer-set notification and tells the event machinery
 * which listener interfaces accept it. The listener-type array is built on the first
 * getListenerTypes call and kept in a static volatile field that all instances share. It lists the
 * peer-set listener interface first, followed by the superclass's types in their original order.
 */
package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIPeerSetEvent;
import com.ibm.storage.ess.ni.application.resource.NIPeerConfigurationElement;

/**
 * This class translates the event data returned from the Network Interface into
 * an event for Peer Set events.
 * This class implements the NIPeerSetEvent interface and extends the
 * NIInitialConfigurationEventImpl class.
 */
public class NIPeerSetEventImpl extends NIInitialConfigurationEventImpl implements NIPeerSetEvent
{
    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 1L;
    
    private static volatile java.lang.Class[] listenerTypes = null;

    private NIPeerConfigurationElement info;
    
    public NIPeerSetEventImpl()
    {
    }
    
    /**
     * The element is stored as given, with no null check, and is what getPeerConfiguration returns
     * and toString prints.
     */
    public NIPeerSetEventImpl( NIPeerConfigurationElement info )
    {
        this.info = info;
    }
    
    public NIPeerConfigurationElement getPeerConfiguration()
    {
        return info;
    }
    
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
		Class[] types = new Class[otherTypes.length + 1];
		
		// The first call resolves the peer-set listener interface by name and stores it in
		// setListenerClass, and later builds reuse it. If the class is missing, the resulting
		// NoClassDefFoundError carries the lookup exception as its cause.
		types[0] = setListenerClass==null ? 
			(setListenerClass = 
				 classForName("com.ibm.storage.ess.ni.application.event.extensions.NIPeerSetEventListener")) : 
			 setListenerClass;
		
		// The superclass types are shifted up by one. For example, two superclass types give a
		// three-element array: the peer-set listener at index 0, then those two types.
		System.arraycopy(otherTypes,0,types,1,otherTypes.length);
		listenerTypes = types;
        
    }
    
    public String toString()
    {
		StringBuffer rval = new StringBuffer( "NIPeerSetEvent: " );

		rval.append( info );

		return rval.toString();
    }

    static Class setListenerClass;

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
