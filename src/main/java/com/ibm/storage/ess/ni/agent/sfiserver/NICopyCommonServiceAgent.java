/*
 * Rejects consistency group queries and settings: both methods throw NIUnsupportedException at
 * once, with no server call. The messages send callers to the NILSS getters, or to its setters
 * followed by NILogicalConfigurationService.modifyLogicalSubsystems(). The class keeps no state of
 * its own.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.ni.agent.common.NIConfigServiceAgent;
import com.ibm.storage.ess.ni.application.results.NIConsistencyGroupAttributeResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.services.NICopyCommonService;

public class
NICopyCommonServiceAgent
    extends NIConfigServiceAgent
    implements NICopyCommonService
{
    public NICopyCommonServiceAgent() {}

    public NIConsistencyGroupAttributeResult queryConsistencyGroupSetting(final NILSSID lss)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // The lss argument is never read, so even a null lss gets this exception rather than a
        // NullPointerException.
        throw new NIUnsupportedException("This method is not supported for 2107. Please use the getter methods in the NILSS object instead.");
    }

    public NIResult setConsistencyGroupAttribute(final NILSSID lss,
                                                 final boolean autoAddToSession,
                                                 final long drainTimeout,
                                                 final long queueTimeout,
                                                 final long timeout)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // None of autoAddToSession, drainTimeout, queueTimeout or timeout is checked or stored;
        // the exception is thrown whatever they hold, including negative timeouts.
        throw new NIUnsupportedException("This method is not supported for 2107. Please use the setter methods in the " +
                                         "NILSS object, then call " +
                                         "NILogicalConfigurationService.modifyLogicalSubsystems() instead.");
    }
}
