package com.ibm.storage.ess.ni.identifiers;

import java.io.Serializable;

/**
 * A source and a target resource, e.g. the two volumes of a copy relationship or the two LSSs of
 * a path. Either may be null.
 */
public class NIResourceIDPair implements Serializable
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The source resource. */
    private NIResourceID source;

    /** The target resource. */
    private NIResourceID target;

    /**
     * Construct a new pair.
     * @param source the source resource
     * @param target the target resource
     */
    public NIResourceIDPair(NIResourceID source, NIResourceID target)
    {
        this.source = source;
        this.target = target;
    }

    /**
     * @return the source resource.
     */
    public NIResourceID getSource()
    {
        return source;
    }

    /**
     * @return the target resource.
     */
    public NIResourceID getTarget()
    {
        return target;
    }

    /**
     * @return "source -> target".
     */
    public String toString()
    {
        return source + " -> " + target;
    }
}
