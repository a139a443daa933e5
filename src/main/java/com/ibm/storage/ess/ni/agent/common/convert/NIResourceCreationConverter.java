package com.ibm.storage.ess.ni.agent.common.convert;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

/**
 * A converter for resources that can be created: it gives the attributes a new resource is defined
 * with, and reads the ID of the created resource back from its attributes.
 */
public interface NIResourceCreationConverter extends NIResourceConverter
{
    public McAttribute[] toMcAttributes_forCreate(NIResource resource) throws NIServerException;

    public NIResourceID toResourceID(McAttribute[] attributes) throws NIServerException;
}
