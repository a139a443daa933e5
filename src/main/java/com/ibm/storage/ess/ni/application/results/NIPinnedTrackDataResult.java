package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of the pinned tracks of a volume.
 */
public interface NIPinnedTrackDataResult extends NIResult
{
}
