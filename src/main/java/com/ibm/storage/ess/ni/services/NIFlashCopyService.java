/*
 * Declares FlashCopy operations on volume pairs. They establish and withdraw relationships, either
 * directly or through a leading source-owning LSS ID over a PPRC link. Other calls reset
 * consistency group long busy and query relationships, out-of-sync state and the target indicator.
 * Establish and withdraw take an array of NIResourceIDPair with an options array of
 * NIFlashCopyEstablish or NIFlashCopyWithdraw, and return an NICopyResult array. Every method
 * declares the same four checked exceptions.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.results.NICopyResult;
import com.ibm.storage.ess.ni.application.results.NICopyServicesQueryResult;
import com.ibm.storage.ess.ni.application.results.NIQueryOutOfSyncResult;
import com.ibm.storage.ess.ni.application.results.NITargetIndicatorSetResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablish;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdraw;

public interface NIFlashCopyService
{
    /**
     * Each establish and withdraw operation comes in two overloads. One ends with timeoutInSeconds
     * and the other leaves it out; otherwise the arguments are the same.
     */
    public NICopyResult[] establish(NIResourceIDPair [] pairs, NIFlashCopyEstablish [] fcEstablishOptions, long timeoutInSeconds) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult[] establish(NIResourceIDPair [] pairs, NIFlashCopyEstablish [] fcEstablishOptions) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The over-link forms put an NILSSID named sourceOwningLSSID before the same pair and option
     * arrays that establish takes.
     */
    public NICopyResult[] establishOverPPRCLink(NILSSID sourceOwningLSSID, NIResourceIDPair [] pairs, NIFlashCopyEstablish [] fcEstablishOptions, long timeoutInSeconds) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult[] establishOverPPRCLink(NILSSID sourceOwningLSSID, NIResourceIDPair [] pairs, NIFlashCopyEstablish [] fcEstablishOptions) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult[] withdraw(NIResourceIDPair [] pairs, NIFlashCopyWithdraw [] fcWithdrawOptions, long timeoutInSeconds) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult[] withdraw(NIResourceIDPair [] pairs, NIFlashCopyWithdraw [] fcWithdrawOptions) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult[] withdrawOverPPRCLink(NILSSID sourceOwningLSSID, NIResourceIDPair [] pairs, NIFlashCopyWithdraw [] fcWithdrawOptions, long timeoutInSeconds) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyResult[] withdrawOverPPRCLink(NILSSID sourceOwningLSSID, NIResourceIDPair [] pairs, NIFlashCopyWithdraw [] fcWithdrawOptions) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Consistency groups are addressed here by an array of NILSSID, and one NICopyResult array
     * comes back.
     */
    public NICopyResult[] resetConsistencyGroupLongBusy(NILSSID[] cgIDs)
        throws NIUnavailableServerException,
               NIServerException,
               NIUnsupportedException,
               NIUnauthorizedServerException;

    /**
     * queryRelationship has three overloads: a pair array, one volume, or a source and target
     * volume. syncQueryRelationship takes a volume array under a separate name, so it never
     * clashes with them.
     */
    public NICopyServicesQueryResult queryRelationship(NIResourceIDPair [] pairs) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyServicesQueryResult syncQueryRelationship(NIVolumeID [] volumeIDs) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyServicesQueryResult queryRelationship(NIVolumeID volumeID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyServicesQueryResult queryRelationship(NIVolumeID sourceVolumeID, NIVolumeID targetVolumeID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The over-link queries take a single pair or a single volume, not arrays, after the leading
     * LSS ID.
     */
    public NICopyServicesQueryResult queryRelationshipOverLink(NILSSID sourceOwningLSSID, NIResourceIDPair pair) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NICopyServicesQueryResult queryRelationshipOverLink(NILSSID sourceOwningLSSID, NIVolumeID volumeID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Takes a pair array like queryRelationship, but returns a dedicated NIQueryOutOfSyncResult.
     */
    public NIQueryOutOfSyncResult queryOutOfSync(NIResourceIDPair [] pairs) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Takes one volume and returns its own NITargetIndicatorSetResult type.
     */
    public NITargetIndicatorSetResult isTargetIndicatorSet(NIVolumeID volumeID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
}
