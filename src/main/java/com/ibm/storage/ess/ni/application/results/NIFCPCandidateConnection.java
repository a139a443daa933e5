package com.ibm.storage.ess.ni.application.results;

/**
 * A PPRC candidate connection over fibre channel: both ports are NIFCPPortIDs.
 */
public interface NIFCPCandidateConnection extends NIPPRCCandidateConnection
{
}
