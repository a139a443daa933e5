package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a session request: open, close, or a change of the session members.
 */
public interface NISessionResult extends NIResult
{
}
