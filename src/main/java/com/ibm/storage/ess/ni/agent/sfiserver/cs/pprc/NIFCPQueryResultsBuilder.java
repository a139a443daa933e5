/*
 * Turns the response of a path query into a candidate-connection result for one primary and
 * secondary ESS pair. A caller passes response data to buildResults, which stores a failure or a
 * list of parsed connections; getResults and resultsComplete then report that state. All three
 * methods synchronize on the instance, so a reader never sees the completion flag without its
 * result.
 */
package com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPathingReturnCodes;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResultsBuilder;
import com.ibm.storage.ess.ni.application.results.NIFCPCandidateConnection;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NICandidateConnectionResultImpl;

import java.util.List;

public class NIFCPQueryResultsBuilder implements NIResultsBuilder
{
	private boolean resultsComplete = false;
	private NICandidateConnectionResultImpl results = null;

	private NIESSID primaryEss = null;
	private NIESSID secondaryEss = null;

	private static final Logger logger =
		NILoggerFactory.getLogger(NIFCPQueryResultsBuilder.class);


	public NIFCPQueryResultsBuilder(NIESSID primaryEss, NIESSID secondaryEss)
	{
		this.primaryEss = primaryEss;
		this.secondaryEss = secondaryEss;
	}


	public synchronized void buildResults(NIResponseData data)
	{
		NIPathingReturnCodes codes =
			new NIPathingReturnCodes(data.getPaIoctlReturnCode());
		// Set before branching so every outcome marks completion; locking keeps other callers from
		// seeing it before the result is stored.
		resultsComplete = true;
		if (!data.wasCommandSuccessful())
		{
			results = new NICandidateConnectionResultImpl(false, data.getErrorCode());
			logger.error("NIPathQueryResultsBuilder: buildResults: Command failed before " +
				"microcode, Error Code = " + data.getErrorCode());
		}
		else
		{
			if (!codes.isResponseSuccessful())
			{
                int errorCode;
                // With sense data, the error code comes from the response data; otherwise it comes
                // from the return codes decoded from the ioctl return code.
                if (codes.doesErrorHaveSenseData()) {
                    errorCode = data.getErrorCode();
                    logger.error("NIPathQueryResultsBuilder: buildResults: " +
                                 "Command failed in microcode, has sense data: " + errorCode);
                } else {
                    errorCode = codes.getErrorCode();
                    logger.error("NIPathQueryResultsBuilder: buildResults: " +
                                 "Command failed in microcode, pa error code: " + errorCode);
                }
				results = new NICandidateConnectionResultImpl(false, errorCode);
			}
			else
			{
                byte[] largeOutputDataArray = data.getLargeOutputDataArray();
                NI49QueryParser queryParser = new NI49QueryParser(largeOutputDataArray);
                // Only connections the parser finds valid for the stored pair are kept; an empty
                // list gives an empty array, which is still a successful result.
                List validConnections = queryParser.getValidConnections(
                    primaryEss, secondaryEss);
                NIFCPCandidateConnection[] vCArray =
                    new NIFCPCandidateConnection[validConnections.size()];
                // The array has exactly the list's size, so toArray fills it in place.
                validConnections.toArray(vCArray);
                results = new NICandidateConnectionResultImpl(vCArray);

                logger.debug_general("FCP Query Path Result Done.  Results Null?: " + (results == null));
			}
		}
	}


	/**
	 * Null until buildResults has run.
	 */
	public synchronized Object getResults() { return results; }


	public synchronized boolean resultsComplete() { return resultsComplete; }
}
