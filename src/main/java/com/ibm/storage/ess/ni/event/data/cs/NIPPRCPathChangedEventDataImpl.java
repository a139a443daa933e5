package com.ibm.storage.ess.ni.event.data.cs;

import com.ibm.storage.ess.ni.application.event.data.cs.NIPPRCPathChangedEventData;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathChangedData;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

import java.io.Serializable;

/**
 * Internal concrete implementation of the NIPPRCPathChangedEventData.
 * <P>
 * Title: NIPPRCPathChangedEventDataImpl.java
 */

public class NIPPRCPathChangedEventDataImpl
    implements NIPPRCPathChangedEventData, Serializable {

    private static final long serialVersionUID = 1L;

    private NIResourceIDPair             resourceIDPair         = null;
    /**
     * The empty default only holds until the constructor runs, which always replaces it with the
     * caller's array as given, without a copy.
     */
    private NILogicalPPRCPathChangedData logicalPPRCChangedData[] =
        new NILogicalPPRCPathChangedData[0];

    /**
     * Creates the NIPPRCPathChangedEventDataImpl object.
     *
     * @param resourceIDPair the resourceIDPair
     *
     * @param logicalPPRCChangedData the Logical PPRC changed Data
     */
    public NIPPRCPathChangedEventDataImpl(NIResourceIDPair resourceIDPair,
            NILogicalPPRCPathChangedData[]   logicalPPRCChangedData) {
        // Both references are kept exactly as passed and are not checked for null here.
        this.resourceIDPair         = resourceIDPair;
        this.logicalPPRCChangedData = logicalPPRCChangedData;
    }

    // *************************************************************
    // * NIPPRCPathChangedEventData methods (Interface)
    // *************************************************************
    /**
     * This method returns the NIResourceIDPair
     * @return NIResourceIDPair
     * @see com.ibm.storage.ess.ni.application.event.data.cs.NIPPRCPathChangedEventData#getResourcePair()
     */
    public NIResourceIDPair getResourcePair() {
    	return resourceIDPair;
    }

    /**
     * This method returns the Logical PPRC Path Changed marker
     * @return {@link com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathChangedData NILogicalPPRCPathChangedData} instances
     * @see com.ibm.storage.ess.ni.application.event.data.cs.NIPPRCPathChangedEventData#getPathChangedData()
     */
    public NILogicalPPRCPathChangedData[] getPathChangedData() {
		// Returns the stored array itself, so changes a caller makes to its elements are seen by
		// this object.
		return logicalPPRCChangedData;
	}

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("NIPPRCPathChangedEventDataImpl[");
        buffer.append("ResourcePair" + resourceIDPair + ", ");
        buffer.append("ChangedStatus: ");

        // Each entry is prefixed by its position, so two entries print as "0 a 1 b " before the
        // closing bracket.
        for(int i = 0; i < logicalPPRCChangedData.length; i++){
            buffer.append(""+i+" "+logicalPPRCChangedData[i]+" ");
        }

        buffer.append("]");

        return buffer.toString();
	}
}
