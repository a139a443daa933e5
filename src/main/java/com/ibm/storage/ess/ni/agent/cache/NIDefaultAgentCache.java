/*
 * Fixed cache for a lone server: it is server 0 with an empty mtms, is always leader, uses default
 * LSS info, reports first LSS 0 and does nothing on update.
 */
package com.ibm.storage.ess.ni.agent.cache;

public class NIDefaultAgentCache extends NIAgentCache {
    protected NIDefaultAgentCache() {
        super();
        mtms = "";
        serverNum = 0;
        leader = true;
        wwnn = 0;
        lssInfo = new NIDefaultLssInfo();
    }
    
    
    public int getFirstLssNum() {
        return 0;
    }
    
    protected void updateImpl() {
    }
}
