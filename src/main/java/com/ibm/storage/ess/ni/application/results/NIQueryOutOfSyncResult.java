package com.ibm.storage.ess.ni.application.results;

/**
 * The result of an out-of-sync query: the number of out-of-sync tracks of each queried relationship, in the order queried.
 */
public interface NIQueryOutOfSyncResult extends NIResult
{
	public long[] getNumOutOfSyncTracks();
}
