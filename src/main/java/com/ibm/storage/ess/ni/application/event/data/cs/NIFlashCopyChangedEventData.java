package com.ibm.storage.ess.ni.application.event.data.cs;

import com.ibm.storage.ess.ni.application.results.NIFlashCopyAttribute;
import com.ibm.storage.ess.ni.application.results.NIRelationship;

/**
 * The change reported for one FlashCopy relationship: the relationship and its
 * changed attributes.
 */
public interface NIFlashCopyChangedEventData {

    public NIRelationship getRelationship();

    public NIFlashCopyAttribute getChangedAttributes();
}
