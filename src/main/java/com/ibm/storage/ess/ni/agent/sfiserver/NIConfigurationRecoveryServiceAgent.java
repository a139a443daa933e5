/*
 * Carries out volume unfence requests by sending an unfence action on the IBM.EssLogicalVolume
 * resource class through the inherited executeAction. The request can be scoped by a volume,
 * logical subsystem, address group or LSS group identifier. Each call makes its own
 * NIVolumeConverter, which serves as the result converter and also supplies the action arguments
 * through toUnfenceAction, so no state is shared between calls. Pinned-extent queries and rank
 * repair always throw NIUnsupportedException.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.ni.agent.common.NIConfigServiceAgent;
import com.ibm.storage.ess.ni.agent.common.convert.logical.NIVolumeConverter;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIPinnedDataQueryResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NILSSGroupID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.services.NIConfigurationRecoveryService;

public class
NIConfigurationRecoveryServiceAgent
    extends NIConfigServiceAgent
    implements NIConfigurationRecoveryService
{
    public NIConfigurationRecoveryServiceAgent() {}

    /**
     * The four scoped unfence methods share this shape and differ only in the identifier type, so
     * the compile-time type of the argument decides which overload runs.
     */
    public NIConfigResult unfenceVolume(final NIVolumeID essID)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        final NIVolumeConverter converter = new NIVolumeConverter();
        // One converter instance both converts the result and builds the unfence action arguments,
        // so both sides of the call use the same converter.
        return executeAction("IBM.EssLogicalVolume", essID, converter, "unfence", converter.toUnfenceAction());
    }

    public NIConfigResult unfenceVolumes(final NILSSID ssID)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        final NIVolumeConverter converter = new NIVolumeConverter();
        return executeAction("IBM.EssLogicalVolume", ssID, converter, "unfence", converter.toUnfenceAction());
    }

    public NIConfigResult unfenceVolumes(final NIAddressGroupID ssID)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        final NIVolumeConverter converter = new NIVolumeConverter();
        return executeAction("IBM.EssLogicalVolume", ssID, converter, "unfence", converter.toUnfenceAction());
    }

    public NIConfigResult unfenceVolumes(final NILSSGroupID essID)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        final NIVolumeConverter converter = new NIVolumeConverter();
        return executeAction("IBM.EssLogicalVolume", essID, converter, "unfence", converter.toUnfenceAction());
    }

    public NIConfigResult unfenceAllVolumes(final NIESSID essID)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        final NIVolumeConverter converter = new NIVolumeConverter();
        // Passes null as the target where the scoped overloads pass their identifier; which
        // volumes that reaches is settled inside executeAction.
        return executeAction("IBM.EssLogicalVolume", null, converter, "unfence", converter.toUnfenceAction());
    }

    public NIPinnedDataQueryResult queryPinnedExtent(final NILSSID subSys)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // Throws before doing any work, so every subSys, including null, ends in
        // NIUnsupportedException.
        throw new NIUnsupportedException("Not supported");
    }

    public NIConfigResult repairRank(final NIRankID rankID)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // Throws at once for any rankID, null included, with no server call.
        throw new NIUnsupportedException("Not supported for this product");
    }
}
