package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

/**
 * Java interface for a resource representing Rear Operator Panel Component
 */

public interface NIRearOpPanelFRU extends NIFRU {
    /**
     * The enclosure is given both as an NIEnclosureID and as a plain int number.
     */
    NIEnclosureID getEnclosureId();
    int getEnclosureNumber();
    String getLogicalName();
    String getPartNumber();
    String getECLevel();
    String getSerialNumber();
}
