package com.ibm.storage.ess.ni.agent.common.convert;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;

/**
 * A converter for resources that can be modified: it gives the attributes a modify sets.
 */
public interface NIResourceModificationConverter extends NIResourceConverter
{
    public McAttribute[] toMcAttributes_forModify(NIResource resource) throws NIServerException;
}
