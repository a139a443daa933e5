/*
 * Pairs one PPRC pair relationship with the attributes that hold its new state, storing both as
 * given and returning them unchanged. Because both fields are non-transient, serializing this
 * object also serializes the relationship and the attributes, so each must be serializable unless
 * it is null.
 */
package com.ibm.storage.ess.ni.event.data.cs;

import com.ibm.storage.ess.ni.application.event.data.cs.NIPPRCPairChangedEventData;
import com.ibm.storage.ess.ni.application.results.NIPPRCAttribute;
import com.ibm.storage.ess.ni.application.results.NIRelationship;

import java.io.Serializable;

/**
 * Holds one changed PPRC pair: the relationship as extracted and the
 * attributes carrying its new state.
 */
public class NIPPRCPairChangedEventDataImpl
    implements NIPPRCPairChangedEventData, Serializable {

    private static final long serialVersionUID = 1L;

    private NIRelationship relationship = null;

    private NIPPRCAttribute changedAttributes = null;

    /**
     * No argument is validated; a null is kept as is and shows as "null" in toString.
     */
    public NIPPRCPairChangedEventDataImpl(NIRelationship relationship,
            NIPPRCAttribute changedAttributes) {
        this.relationship = relationship;
        this.changedAttributes = changedAttributes;
    }

    public NIRelationship getRelationship() {
        return relationship;
    }

    public NIPPRCAttribute getChangedAttributes() {
        return changedAttributes;
    }

    public String toString() {
        return "NIPPRCPairChangedEventDataImpl[Relationship " + relationship
            + ", ChangedAttributes " + changedAttributes + "]";
    }
}
