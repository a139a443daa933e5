package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a Global Mirror (asynchronous PPRC) control request: start, resume, pause or terminate.
 */
public interface NIAsyncPPRCResult extends NIResult
{
}
