package com.ibm.storage.ess.ni.agent.sfiserver.common;

/**
 * Builds the result of one outstanding request from the device's responses. The outstanding
 * request table hands each response to buildResults, then asks resultsComplete, and once it is
 * complete closes the request's escrow with getResults.
 */
public interface NIResultsBuilder
{
    public void buildResults(NIResponseData responseData);

    public Object getResults();

    public boolean resultsComplete();
}
