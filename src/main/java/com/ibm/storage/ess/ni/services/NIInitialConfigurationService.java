/*
 * Declares initial domain setup. It reads the domain configuration and its ESS list, adds, removes
 * and tests ESS elements, and sets or removes a peer. ESS calls take NIESSDomainElement and return
 * NIESSDomainResult; peer calls take NIPeerConfigurationElement and return
 * NIPeerConfigurationResult. Every method declares the same four checked exceptions.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;
import com.ibm.storage.ess.ni.application.resource.NIPeerConfigurationElement;
import com.ibm.storage.ess.ni.application.results.NIESSDomainResult;
import com.ibm.storage.ess.ni.application.results.NIPeerConfigurationResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;

public interface NIInitialConfigurationService
{
    public NIESSDomainResult getDomainConfig() throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Has the same name as NIDomainService.getESSs, but this one returns NIESSDomainResult instead
     * of NIConfigQueryResult.
     */
    public NIESSDomainResult getESSs() throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIESSDomainResult addESS(NIESSDomainElement aElement) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIESSDomainResult removeESS(NIESSDomainElement aElement) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * testConnection takes the same element type as addESS and removeESS and returns the same
     * result type.
     */
    public NIESSDomainResult testConnection(NIESSDomainElement aElement) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * setPeer and removePeer each take one NIPeerConfigurationElement and return an
     * NIPeerConfigurationResult.
     */
    public NIPeerConfigurationResult setPeer(NIPeerConfigurationElement aPeerConfigurationElement) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIPeerConfigurationResult removePeer(NIPeerConfigurationElement aPeerConfigurationElement) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;
}
