package com.ibm.storage.ess.ni.agent.common.convert;

import com.ibm.rsct.rmcjni.McClassActionRsp;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

/**
 * A converter that turns the replies of a class action into an NI result.
 */
public interface NIResourceQueryClassActionConverter extends NIResourceConverter
{
    public NIResult convertQueryClassAction(String action, McClassActionRsp[] response, NIESSID essID)
        throws NIServerException;
}
