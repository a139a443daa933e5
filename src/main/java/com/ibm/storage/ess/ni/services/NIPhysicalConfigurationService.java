/*
 * Declares calls that list the physical parts of a storage image and one call that changes a port.
 * Each get method for enclosures, the FRU kinds and the port kinds takes only an NIESSID and
 * returns an NIConfigQueryResult. getPorts instead takes explicit port IDs. modifyPort is the only
 * call that changes anything, and it returns NIConfigResult. Every method declares the
 * unavailable, server, unsupported and unauthorized exceptions.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIIOPort;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;

/**
 * Physical inventory of a storage image (enclosures, FRUs, ports) and port changes. A client
 * calls these methods through commands; the physical configuration service agent runs them.
 */
public interface NIPhysicalConfigurationService
{
    public NIConfigQueryResult getStorageEnclosures(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The FRU listings are split by kind, one method each. A caller wanting every kind must call
     * each of them in turn, since no combined listing is declared.
     */
    public NIConfigQueryResult getDeviceAdapterFRUs(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getHostAdapterFRUs(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getStorageDeviceFRUs(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getNVCCardFRUs(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getSlotBaffleFRUs(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getInterfaceCardFRUs(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getFCICFRUs(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The port listings are split by kind (ESCON, network, Fibre Channel). getPorts below fetches
     * chosen ports by ID.
     */
    public NIConfigQueryResult getESCONPorts(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getNetworkPorts(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getFibreChannelPorts(NIESSID ssid) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * The only listing here keyed by resource IDs rather than by the image.
     */
    public NIConfigQueryResult getPorts(NIIOPortID[] portIDs) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Takes a whole NIIOPort object rather than an ID, so the new settings travel inside it. It
     * returns one NIConfigResult.
     */
    public NIConfigResult modifyPort(NIIOPort port) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
}
