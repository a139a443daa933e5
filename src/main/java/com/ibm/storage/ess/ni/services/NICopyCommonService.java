/*
 * Declares a query and an update of the consistency group setting of one LSS. Both name the LSS by
 * NILSSID and declare the same four checked exceptions.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NIConsistencyGroupAttributeResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NILSSID;

public interface NICopyCommonService
{
    public NIConsistencyGroupAttributeResult queryConsistencyGroupSetting(NILSSID lssID) throws
            NIUnavailableServerException,
            NIServerException,
            NIUnsupportedException,
            NIUnauthorizedServerException;

    /**
     * The three long arguments have no unit in their names or types, so callers must pass values
     * in the units the implementation expects. The enable flag is set in the same call.
     */
    public NIResult setConsistencyGroupAttribute(NILSSID lssID, boolean isCGEnabled, long timeout, long prmCCTimeout, long cccMaxDelay)
        throws
            NIUnavailableServerException,
            NIServerException,
            NIUnsupportedException,
            NIUnauthorizedServerException;
}
