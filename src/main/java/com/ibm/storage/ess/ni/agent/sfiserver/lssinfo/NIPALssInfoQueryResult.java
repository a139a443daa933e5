package com.ibm.storage.ess.ni.agent.sfiserver.lssinfo;

/**
 * The result of an LSS information query to the device.
 */
public interface NIPALssInfoQueryResult
{
    public NIPAIoctlLssInfo getLssInfo();
}
