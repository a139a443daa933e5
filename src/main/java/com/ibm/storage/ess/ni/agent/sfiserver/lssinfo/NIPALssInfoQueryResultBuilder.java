package com.ibm.storage.ess.ni.agent.sfiserver.lssinfo;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * Builds the LSS information from the single response of an LSS information query: the output
 * area holds 256 flag bytes, then the lowest and highest volume number of each LSS.
 */
public class NIPALssInfoQueryResultBuilder implements NIResultsBuilder
{
    private static final Logger logger = NILoggerFactory.getLogger(NIPALssInfoQueryResultBuilder.class);

    private NIPAIoctlLssInfo lssInfo = null;

    private boolean complete = false;

    public NIPALssInfoQueryResultBuilder()
    {
    }

    public void buildResults(NIResponseData responseData)
    {
        if (responseData.wasCommandSuccessful()
            && new NIPathingReturnCodes(responseData.getPaIoctlReturnCode()).isResponseSuccessful())
        {
            lssInfo = new NIPAIoctlLssInfo(responseData.getRawData(), responseData.getIndexToOutputData());
        }
        else
        {
            logger.error("LSS information query failed, error code 0x"
                         + Integer.toHexString(responseData.getErrorCode()));
        }
        complete = true;
    }

    /**
     * The result; its LSS information is null when the query failed.
     */
    public Object getResults()
    {
        final NIPAIoctlLssInfo info = lssInfo;
        return new NIPALssInfoQueryResult()
        {
            public NIPAIoctlLssInfo getLssInfo()
            {
                return info;
            }
        };
    }

    public boolean resultsComplete()
    {
        return complete;
    }
}
