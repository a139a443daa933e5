package com.ibm.storage.ess.ni.application.results;

/**
 * The result of a query of which LUNs of a volume group are in use.
 */
public interface NIVolumeGroupUsageResult extends NIResult
{
}
