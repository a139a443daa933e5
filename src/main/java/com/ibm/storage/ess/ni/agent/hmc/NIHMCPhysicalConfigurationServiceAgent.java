package com.ibm.storage.ess.ni.agent.hmc;

import com.ibm.storage.ess.ni.agent.common.convert.physical.NIBaffleConverter;
import com.ibm.storage.ess.ni.agent.sfiserver.NISFIPhysicalConfigurationServiceAgent;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

/**
 * The physical configuration agent of the management console. It reads the same physical
 * resources as the storage image's agent, and also the slot baffles, which the console sees.
 */
public class NIHMCPhysicalConfigurationServiceAgent extends NISFIPhysicalConfigurationServiceAgent
{
    public NIHMCPhysicalConfigurationServiceAgent()
    {
    }

    public NIConfigQueryResult getSlotBaffleFRUs(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        return executeQuery("IBM.EssBaffle", null, new NIBaffleConverter());
    }
}
