package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairDeletedEvent;
import com.ibm.storage.ess.ni.application.results.NIRelationship;

import java.util.Date;
import java.util.Vector;

/**
 * An implementation of the NIPPRCPairDeletedEvent interface.
 *
 * For non-public documentation see
 * com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairDeletedEvent
 * interface.
 *
 * @see com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairDeletedEvent
 */
public class NIPPRCPairDeletedEventImpl extends NIPPRCPairEventImpl
	implements NIPPRCPairDeletedEvent,NICopyServicesBulkEvent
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
     * @see NIPPRCPairDeletedEventImpl#getListenerTypes()
     */
    static Class pprcPairDeletedEventListenerClass;

    /**
	 * Build me an NIPPRCPairDeletedEventImpl.
	 */
	public NIPPRCPairDeletedEventImpl()
	{
	}

	/**
	 * Used to build an NIPPRCPairDeletedEventImpl with the given
     * NIRelationship and timestamp.
	 *
	 */
	public NIPPRCPairDeletedEventImpl(Date eventDate, NIRelationship relationship)
	{
		super(eventDate);
		// The deleted relationship given here is the first entry, and later setData calls append
		// after it.
		resourceList.addElement(relationship);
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
				(pprcPairDeletedEventListenerClass == null) ?
				(pprcPairDeletedEventListenerClass = classForName("com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairDeletedEventListener")) :
				pprcPairDeletedEventListenerClass;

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
		// The trap is read from index 0, the same layout the created event uses.
		setData(0,trapData);
	}

	/**
	 * Use the given bytes to set up me with all my data.
	 *
	 * @param offset An offset into the byte array where
	 * the trap starts.
	 * @param trapData The data.
	 */
	public void setData(int offset, byte[] trapData)
	{
		// This call can also add SNMP traps to snmpTrapList while it builds the relationship.
		NIRelationship relationship = extractPPRCRelation(trapData,offset);
		// Each call adds one more relationship, so calling setData twice lists two deletions.
		resourceList.addElement(relationship);
	}

    /**
     * @return Returns the array of NIRelationships that were deleted.
     */
    public NIRelationship[] getRelationships()
    {
        NIRelationship[] reps = new NIRelationship[resourceList.size()];

        // The array size matches the list, so toArray returns the same typed array, which is empty
        // when no relationships were added.
        return (NIRelationship[])resourceList.toArray(reps);
    }

	/**
	 * For debugging purposes.
	 */
    public String toString()
    {
        // Every element, the last included, is followed by ", " before the closing bracket.
        StringBuffer s = new StringBuffer("NIPPRCPairDeletedEventImpl[");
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
			// Failure to load the class is rethrown as NoClassDefFoundError, keeping the lookup
			// exception as the cause.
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
