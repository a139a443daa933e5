package com.ibm.storage.ess.ni.agent.common;

/**
 * Base of the physical configuration agents: the physical resources are read through the same RMC
 * queries as the logical ones.
 */
public class NIPhysConfigServiceAgent extends NIConfigServiceAgent
{
    public NIPhysConfigServiceAgent()
    {
    }
}
