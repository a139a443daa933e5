package com.ibm.storage.ess.ni.application.event.data.cs;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathChangedData;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

/**
 * The change reported for one PPRC path: the pair of LSSs and the logical
 * paths between them that changed.
 */
public interface NIPPRCPathChangedEventData {

    public NIResourceIDPair getResourcePair();

    public NILogicalPPRCPathChangedData[] getPathChangedData();
}
