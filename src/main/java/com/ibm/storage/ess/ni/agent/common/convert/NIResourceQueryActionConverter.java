package com.ibm.storage.ess.ni.agent.common.convert;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

/**
 * A converter that turns the replies of a resource action into an NI result.
 */
public interface NIResourceQueryActionConverter extends NIResourceConverter
{
    public NIResult convertQueryAction(String action, McActionRsp[] response, NIESSID essID)
        throws NIServerException;
}
