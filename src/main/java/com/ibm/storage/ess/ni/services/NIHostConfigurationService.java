/*
 * Declares host and host-port configuration for an ESS. It lists, creates, deletes and modifies
 * hosts and host ports. It also queries host user names and port profiles, lists SCSI host ports,
 * and pages through unknown WWPNs. Creation returns NIConfigCreatedResult, deletion and
 * modification return NIConfigResult, and listings return NIConfigQueryResult or a dedicated
 * result type. Every method declares the same four checked exceptions.
 */
package com.ibm.storage.ess.ni.services;

import com.ibm.storage.ess.ni.application.resource.NIHost;
import com.ibm.storage.ess.ni.application.resource.NIHostPort;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIHostUserNamesResult;
import com.ibm.storage.ess.ni.application.results.NIPortProfilesResult;
import com.ibm.storage.ess.ni.application.results.NIQueryUnknownWWPNResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;

public interface NIHostConfigurationService
{
    public NIConfigQueryResult getHosts(NIESSID essID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigCreatedResult createHost(NIHost host) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * deleteHost takes the whole NIHost, while deleteHostPort below takes only an NIHostPortID.
     * The two deletions need different inputs.
     */
    public NIConfigResult deleteHost(NIHost host) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult modifyHost(NIHost host) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIHostUserNamesResult queryHostUserNames(NIESSID essID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIPortProfilesResult queryPortProfiles(NIESSID essID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * profile is a free String, so the signature does not restrict which values are accepted.
     */
    public NIConfigQueryResult queryHostPorts(NIESSID essID, String profile) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigQueryResult getSCSIHostPorts(NIESSID essID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * This overload selects ports by an array of NISCSIHostPortID instead of by a whole ESS.
     */
    public NIConfigQueryResult getSCSIHostPorts(NISCSIHostPortID [] hostPortIDs) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigCreatedResult createHostPort(NIHostPort hostPort) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult deleteHostPort(NIHostPortID hostPortID) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    public NIConfigResult modifyHostPort(NIHostPort hostPort) throws
        NIUnavailableServerException,
        NIServerException,
        NIUnsupportedException,
        NIUnauthorizedServerException;

    /**
     * Unlike the other listings here, this one is paged by startIndex and pageSize. A caller that
     * wants every entry has to call it again, moving startIndex forward each time.
     */
    public NIQueryUnknownWWPNResult queryUnknownWWPNs(NIESSID essID, int startIndex, int pageSize) throws 
    	NIUnavailableServerException,
    	NIServerException,
    	NIUnsupportedException,
    	NIUnauthorizedServerException;

}
