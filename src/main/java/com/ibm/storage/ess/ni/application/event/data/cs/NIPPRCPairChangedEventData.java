package com.ibm.storage.ess.ni.application.event.data.cs;

import com.ibm.storage.ess.ni.application.results.NIPPRCAttribute;
import com.ibm.storage.ess.ni.application.results.NIRelationship;

/**
 * The change reported for one PPRC pair: the relationship and its changed
 * attributes.
 */
public interface NIPPRCPairChangedEventData {

    public NIRelationship getRelationship();

    public NIPPRCAttribute getChangedAttributes();
}
