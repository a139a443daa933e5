package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.ni.application.event.data.cs.NIPPRCPairChangedEventData;
import com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairChangedEvent;
import com.ibm.storage.ess.ni.application.results.NIPPRCAttribute;
import com.ibm.storage.ess.ni.application.results.NIRelationship;
import com.ibm.storage.ess.ni.event.data.cs.NIPPRCPairChangedEventDataImpl;
import com.ibm.storage.ess.ni.results.NIPPRCAttributeImpl;
import com.ibm.storage.ess.ni.results.NIPPRCStateImpl;

import java.util.Date;
import java.util.Vector;

/**
 * An implementation of the NIPPRCPairChangedEvent interface
 *
 * For non-public documentation, see non-public interface
 * com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairChangedEvent interface
 *
 * @see com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairChangedEvent
 */
public class NIPPRCPairChangedEventImpl extends NIPPRCPairEventImpl
	implements NIPPRCPairChangedEvent,NICopyServicesBulkEvent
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
	 * A list of all the NIPPRCPairChangedEventData objects that have triggered this event.
	 */
	private Vector resourceList = new Vector();

    /**
     * Used to hold the reference to this listener type object when generating
     * the static array in getListenerTypes().
     * @see NIPPRCPairChangedEventImpl#getListenerTypes()
     */
    static Class pprcPairChangedEventListenerClass;

    /**
	 * Build me an NIPPRCPairChangedEventImpl.
	 */
	public NIPPRCPairChangedEventImpl()
	{
	}

	/**
	 * Used to construct an NIPPRCPairChangedEventImpl object with the given
	 * date, relationship and changed attributes.
	 */
	public NIPPRCPairChangedEventImpl(Date eventDate, NIRelationship relationship, NIPPRCAttribute changedAttributes)
	{
		// The event starts with one data entry, and each later setData call appends another
		// instead of replacing it.
		super(eventDate);
		NIPPRCPairChangedEventDataImpl eventResourceList =
				new NIPPRCPairChangedEventDataImpl(relationship, changedAttributes);
		resourceList.addElement(eventResourceList);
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
				(pprcPairChangedEventListenerClass == null) ?
				(pprcPairChangedEventListenerClass = classForName("com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPairChangedEventListener")) :
				pprcPairChangedEventListenerClass;

		// Copy the class of events understood by its superclasses.
		System.arraycopy(superListenerTypes,0,types,1,superListenerTypes.length);
		listenerTypes = types;
	}

	/**
	 * Use the given bytes to set up me with all my data.
	 * Delegates with an offset of -4.
	 *
	 * @param trapData The data.
	 */
	public void setData(byte[] trapData)
	{
		// This passes -4 where the created and deleted events pass 0, so every field of this trap
		// is read four bytes earlier in the array than in those events.
		setData(-4,trapData);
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
		// Besides building the relationship, this may append SNMP traps to snmpTrapList.
		NIRelationship relationship = extractPPRCRelation(trapData,offset);
		// theOffset matches the offset extractPPRCRelation uses after its 32-byte header, so
		// theOffset + 43 is the same byte it reads as the primary-volume flag. With offset -4, the
		// state byte is trapData[67] and the first pass byte is trapData[71].
		int theOffset = offset + 32;

		// Create a new pprc state with the extended information as well.
		NIPPRCStateImpl pprcState = new NIPPRCStateImpl(trapData[theOffset+39],
						((NIPPRCAttributeImpl)relationship.getAttributes()).isPrimaryVolAddressed());

		// Create a new attribute, its basically the same but the state has changed.
		NIPPRCAttributeImpl changedAttributes =
				(NIPPRCAttributeImpl)((NIPPRCAttributeImpl)relationship.getAttributes()).clone();
		// The new state is set on the clone, not on the relationship's own attributes, so the
		// event data carries both the relationship and the changed attributes.
		changedAttributes.setPPRCState(pprcState);

		// set first pass state to 0 if first pass byte is 1
		if((trapData[theOffset+43] & 0xFF) == 1)
		{
			// The byte is compared unsigned, and only the value 1 resets the first pass state. Any
			// other value keeps the state copied from the relationship.
			changedAttributes.setFirstPassState(0);
		}

		NIPPRCPairChangedEventDataImpl newEventData =
				new NIPPRCPairChangedEventDataImpl(relationship, changedAttributes);

		// Each setData call adds one entry, so repeated calls accumulate entries.
		resourceList.addElement(newEventData);
	}

	/**
	 * Return a non-null array of the NIPPRCPairChangedEventData objects relevant for this event.
	 *
	 * The object describes the relationship ID and attribute that changed.
	 */
	public NIPPRCPairChangedEventData[] getPPRCPairChangedEventData()
	{
		NIPPRCPairChangedEventData[] events =
				new NIPPRCPairChangedEventData[resourceList.size()];
		// The array is sized exactly to the list, so toArray fills it and returns it. An empty
		// list gives an empty array, never null.
		return (NIPPRCPairChangedEventData[])resourceList.toArray(events);
	}

    /**
     * @return Vector
     */
    public Vector getSnmpTraps()
    {
        // This list is inherited and is filled by extractPPRCRelation as relationships are
        // extracted.
        return snmpTrapList;
    }

	/**
	 * For debugging purposes.
	 */
    public String toString()
    {
        // Every entry is followed by ", ", so one entry prints as "NIPPRCPairChangedEventImpl[0 -
        // x, ]".
        StringBuffer s = new StringBuffer("NIPPRCPairChangedEventImpl[");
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
			// A missing class surfaces as NoClassDefFoundError carrying the ClassNotFoundException
			// as its cause.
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
