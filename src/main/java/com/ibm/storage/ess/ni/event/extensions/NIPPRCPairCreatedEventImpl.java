package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairCreatedEvent;
import com.ibm.storage.ess.ni.application.results.NIRelationship;

import java.util.Date;
import java.util.Vector;

/**
 * An implementation of the NIPPRCPairCreatedEvent interface.<br>
 *
 * For non-public documentation see NIPPRCPairCreatedEvent.
 *
 * @see com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairCreatedEvent
 */
public class NIPPRCPairCreatedEventImpl extends NIPPRCPairEventImpl
	implements NIPPRCPairCreatedEvent,NICopyServicesBulkEvent
{
	/**
	 * serialVersionUID is used for implements Serializable
	 */
	private static final long serialVersionUID = 1L;

    /**
     * This array contains all the listener types that can be notified of
     * events created by this class. The superclass's getListenerTypes()
     * is called to obtain all the events that its superclass is designed
     * to handle and these types are placed in the array after the type
     * specific to this class.
     */
    private static volatile Class[] listenerTypes = null;

	/**
	 * A list of all the NIRelationship objects that have triggered this event.
	 */
	private Vector resourceList = new Vector();

    /**
     * Used to hold the reference to this listener type object when generating
     * the static array in getListenerTypes().
     * @see NIPPRCPairCreatedEventImpl#getListenerTypes()
     */
    static Class pprcPairCreatedEventListenerClass;

    /**
	 * Build me an NIPPRCPairCreatedEventImpl.
	 */
	public NIPPRCPairCreatedEventImpl()
	{
	}

	/**
	 * Build me an NIPPRCPairCreatedEventImpl with the given relationship
     * and date.
	 */
	public NIPPRCPairCreatedEventImpl(Date eventDate, NIRelationship pprcRelation)
	{
		super(eventDate);
		// The event starts with this single relationship, and setData calls add more after it.
		resourceList.addElement(pprcRelation);
	}

	/**
	 * @see com.ibm.storage.ess.ni.event.NIEventImpl#getListenerTypes()
	 */
	public Class[] getListenerTypes()
	{
		if (listenerTypes == null)
			buildListenerTypes();
		return listenerTypes;
	}

	/**
	 * Create me an array of the events I support.
	 */
	private void buildListenerTypes()
	{
		Class[] superListenerTypes = super.getListenerTypes();
		// A list of all the listener types understood by this superclass.

		// Create the new array.
		Class[] types = new Class[superListenerTypes.length + 1];

		// Copy the class of events that this class and subclasses listens for.
		types[0] =
				(pprcPairCreatedEventListenerClass == null) ?
				(pprcPairCreatedEventListenerClass = classForName("com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairCreatedEventListener")) :
				pprcPairCreatedEventListenerClass;

		// Copy the class of events understood by its superclasses.
		System.arraycopy(superListenerTypes,0,types,1,superListenerTypes.length);
		listenerTypes = types;
	}
	/**
	 * Use the given bytes to set up me with all my data.
	 * Delegates with an offset of 0.
	 *
	 * @param trapData The data.
	 */
	public void setData(byte[] trapData)
	{
		// Created events read the trap from index 0, unlike the changed event, which shifts by -4.
		setData(0,trapData);
	}

	/**
	 * Use the given bytes to set up me with all my data.
	 * Subclasses should override this method but make sure
	 * that the superclass is called with the correct
	 * offset.
	 *
	 * @param offset An offset into the byte array where
	 * the trap starts. Each subclass is responsible for
	 * passing this offset onto its superclasses so
	 * that they read the same data at the same offset
	 * as this class.
	 * @param trapData The data.
	 */
	public void setData(int offset, byte[] trapData)
	{
		NIRelationship relationship = null;

		// Extraction may also append SNMP traps to the inherited snmpTrapList as a side effect.
		relationship = extractPPRCRelation(trapData, offset);

		// Relationships accumulate, one per setData call, and are never replaced.
		resourceList.addElement(relationship);
	}

    /**
     * @return Returns the list of relationships created
     */
    public NIRelationship[] getRelationships()
    {
        NIRelationship[] reps = new NIRelationship[resourceList.size()];

        // The exactly sized array is filled and returned, and an empty list yields a zero-length
        // array.
        return (NIRelationship[])resourceList.toArray(reps);
    }

	/**
	 * For debugging purposes.
	 */
    public String toString()
    {
        // The output keeps a trailing ", " after the last entry, for example
        // "NIPPRCPairCreatedEventImpl[0 - r, ]".
        StringBuffer s = new StringBuffer("NIPPRCPairCreatedEventImpl[");
        for (int i = 0; i < resourceList.size(); i++)
        {
            s.append(i + " - " + resourceList.elementAt(i));
            s.append(", ");
        }
        s.append("]");

		return s.toString();
    }

	/**
	 * Loads the named class, turning a ClassNotFoundException into a
	 * NoClassDefFoundError.
	 *
	 * @param theClassName the fully qualified class name
	 * @return the loaded Class
	 */
	static Class classForName(String theClassName)
	{
		try
		{
			// A ClassNotFoundException becomes a NoClassDefFoundError with the original exception
			// kept as its cause.
			return Class.forName(theClassName);
		}
		catch (ClassNotFoundException e)
		{
			NoClassDefFoundError theException = new NoClassDefFoundError();
			theException.initCause(e);
			throw theException;
		}
	}
}
