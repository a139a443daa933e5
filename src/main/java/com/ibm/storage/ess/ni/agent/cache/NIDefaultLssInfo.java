/*
 * Answers every LSS query with a constant: each LSS exists, matches every type and is owned by any
 * server, yet has no volumes defined, and its owner, type and volume bounds all read 0.
 */
package com.ibm.storage.ess.ni.agent.cache;

import com.ibm.storage.ess.ni.commandagent.common.NILssInfo;

public class NIDefaultLssInfo implements NILssInfo {

    public int getOwningServerNumber(int lssNum) {
        return 0;
    }
    
    public boolean isOwnedBy(int serverNum, int lssNum) {
        return true;
    }
    
    public int getLssType(int lssNum) {
        return 0;
    }

    public boolean isType(int lssNum, int type) {
        return true;
    }

    public boolean exists(int lssNum) {
        return true;
    }

    public boolean areVolumesDefined(int lssNum) {
        return false;
    }

    public int getFirstVolNum(int lssNum) {
        return 0;
    }

    public int getLastVolNum(int lssNum) {
        return 0;
    }
}
