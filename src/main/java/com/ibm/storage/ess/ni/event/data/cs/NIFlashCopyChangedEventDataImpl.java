/*
 * Pairs one FlashCopy relationship with its changed attributes as event data, keeping both exactly
 * as passed in and returning them unchanged. It is Serializable so that it can travel with its
 * event, which also requires both fields to be serializable whenever they are not null.
 */
package com.ibm.storage.ess.ni.event.data.cs;

import com.ibm.storage.ess.ni.application.event.data.cs.NIFlashCopyChangedEventData;
import com.ibm.storage.ess.ni.application.results.NIFlashCopyAttribute;
import com.ibm.storage.ess.ni.application.results.NIRelationship;

import java.io.Serializable;

/**
 * Holds one changed FlashCopy relationship and its changed attributes.
 */
public class NIFlashCopyChangedEventDataImpl
    implements NIFlashCopyChangedEventData, Serializable {

    private static final long serialVersionUID = 1L;

    private NIRelationship relationship = null;

    private NIFlashCopyAttribute changedAttributes = null;

    /**
     * Neither argument is checked, so null is stored as given and toString then prints "null" in
     * its place.
     */
    public NIFlashCopyChangedEventDataImpl(NIRelationship relationship,
            NIFlashCopyAttribute changedAttributes) {
        this.relationship = relationship;
        this.changedAttributes = changedAttributes;
    }

    public NIRelationship getRelationship() {
        return relationship;
    }

    public NIFlashCopyAttribute getChangedAttributes() {
        return changedAttributes;
    }

    public String toString() {
        return "NIFlashCopyChangedEventDataImpl[Relationship " + relationship
            + ", ChangedAttributes " + changedAttributes + "]";
    }
}
