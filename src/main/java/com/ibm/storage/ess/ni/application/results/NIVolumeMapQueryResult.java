package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of the volume map (or mask) of a volume group: the
 * resource list holds one NIVolumeGroupVolumeList.
 */
public interface NIVolumeMapQueryResult extends NIConfigQueryResult
{
}
