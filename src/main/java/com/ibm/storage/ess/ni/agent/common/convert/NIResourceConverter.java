package com.ibm.storage.ess.ni.agent.common.convert;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * Converts the attributes of one RMC resource to an NI resource, and an NI resource ID to the
 * select string that finds that resource.
 */
public interface NIResourceConverter
{
    /**
     * Builds the NI resource from the persistent, dynamic and class attributes of one resource.
     */
    public NIResource toResource(McAttribute[] attributes) throws NIServerException;

    /**
     * Builds the RMC select string that matches the resource with the given ID.
     */
    public String toSelectString(NIResourceID id) throws NIServerException;
}
