/*
 * Serves SCSI host port operations by mapping each request onto the IBM.EssScsiHostPort resource
 * class, plus one query of unknown WWPNs on IBM.EssHAPort. Each method builds a fresh converter
 * and uses it to form a select string or action arguments. It then hands the converter and that
 * string or those arguments to an inherited execute method: query, create, delete, modify, or a
 * class-level action. A class-level action also receives an Impl result class, and its generic
 * result is cast to the interface the caller expects. The NIHost methods (get, create, delete,
 * modify) always throw NIUnsupportedException.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.NIConfigServiceAgent;
import com.ibm.storage.ess.ni.agent.common.convert.host.NISCSIHostPortConverter;
import com.ibm.storage.ess.ni.agent.common.convert.physical.NIIOPortConverter;
import com.ibm.storage.ess.ni.agent.common.rmcutil.NIResultReceiver;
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
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NIHostUserNamesResultImpl;
import com.ibm.storage.ess.ni.results.NIPortProfilesResultImpl;
import com.ibm.storage.ess.ni.results.NIQueryUnknownWWPNResultImpl;
import com.ibm.storage.ess.ni.services.NIHostConfigurationService;

public class
NIHostConfigurationServiceAgent
    extends NIConfigServiceAgent
    implements NIHostConfigurationService
{
    private static final Logger logger = NILoggerFactory.getLogger(NIHostConfigurationServiceAgent.class);

    private static final NIResultReceiver resultReceiver = NIResultReceiver.getResultReceiver();

    public NIHostConfigurationServiceAgent() {}

    public NIPortProfilesResult queryPortProfiles(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NISCSIHostPortConverter converter = new NISCSIHostPortConverter();
        // The NIPortProfilesResultImpl class is passed as the result type. The cast depends on the
        // returned object being compatible with NIPortProfilesResult, and a ClassCastException is
        // thrown otherwise.
        return (NIPortProfilesResult) executeQueryClassAction("IBM.EssScsiHostPort",
                                                              ssid, converter,
                                                              "listPortProfiles",
                                                              converter.toQueryPortProfilesAction(),
                                                              NIPortProfilesResultImpl.class);
    }

    public NIConfigQueryResult getSCSIHostPorts(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NISCSIHostPortConverter converter = new NISCSIHostPortConverter();
        // Passes a null selector where the array overload passes a built one; which ports that
        // returns is decided by executeQuery.
        return executeQuery("IBM.EssScsiHostPort", null, converter);
    }

    public NIConfigQueryResult getSCSIHostPorts(NISCSIHostPortID[] portNames)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NISCSIHostPortConverter converter = new NISCSIHostPortConverter();
        // toSelectStringPortIDs turns the requested IDs into the select string, and the same
        // converter then converts the returned rows; how an empty array is rendered is up to the
        // converter.
        return executeQuery("IBM.EssScsiHostPort",
                            converter.toSelectStringPortIDs(portNames),
                            converter);
    }

    public NIConfigCreatedResult createHostPort(NIHostPort hostPort)
        throws NIServerException
    {
        NISCSIHostPortConverter converter = new NISCSIHostPortConverter();
        // Creation, deletion and modification each pass the resource or its ID unchanged to the
        // matching inherited execute method, with the same IBM.EssScsiHostPort class and a fresh
        // converter.
        return executeCreate("IBM.EssScsiHostPort", hostPort, converter);
    }

    public NIConfigResult deleteHostPort(NIHostPortID hostPort)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NISCSIHostPortConverter converter = new NISCSIHostPortConverter();
        return executeDelete("IBM.EssScsiHostPort", hostPort, converter);
    }

    public NIConfigResult modifyHostPort(NIHostPort hostPort)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NISCSIHostPortConverter converter = new NISCSIHostPortConverter();
        return executeModify("IBM.EssScsiHostPort", hostPort, converter);
    }

    public NIHostUserNamesResult queryHostUserNames(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NISCSIHostPortConverter converter = new NISCSIHostPortConverter();
        // The action name is listUserHostNames, whose word order differs from the method name. The
        // cast relies on the result being built as the NIHostUserNamesResultImpl class passed
        // last.
        return (NIHostUserNamesResult) executeQueryClassAction("IBM.EssScsiHostPort",
                                                               ssid, converter,
                                                               "listUserHostNames",
                                                               converter.toQueryUserNamesAction(),
                                                               NIHostUserNamesResultImpl.class);
    }

    public NIConfigQueryResult queryHostPorts(NIESSID ssid, String hostName)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NISCSIHostPortConverter converter = new NISCSIHostPortConverter();
        // Unlike the ID-based query, the select string here is built from both ssid and hostName.
        return executeQuery("IBM.EssScsiHostPort",
                            converter.toSelectStringHostName(ssid, hostName),
                            converter);
    }

    public NIQueryUnknownWWPNResult queryUnknownWWPNs(NIESSID ssid,
                                                      int startPort, int portCount)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // This query uses NIIOPortConverter and the IBM.EssHAPort class rather than the SCSI host
        // port class and converter used elsewhere in this class.
        NIIOPortConverter converter = new NIIOPortConverter();

        // startPort and portCount are not range-checked here; they reach the server only through
        // toQueryUnknownWWPNsAction.
        return (NIQueryUnknownWWPNResult) executeQueryClassAction("IBM.EssHAPort",
                                                                  ssid, converter,
                                                                  "queryUnknownWWPNs",
                                                                  converter.toQueryUnknownWWPNsAction(startPort, portCount),
                                                                  NIQueryUnknownWWPNResultImpl.class);
    }

    public NIConfigQueryResult getHosts(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // Each of the four NIHost methods throws before touching its arguments, so every call,
        // including one with null, ends in NIUnsupportedException.
        throw new NIUnsupportedException("Method not yet supported");
    }

    public NIConfigCreatedResult createHost(NIHost host)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        throw new NIUnsupportedException("Method not yet supported.");
    }

    public NIConfigResult deleteHost(NIHost hostID)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        throw new NIUnsupportedException("Method not yet supported.");
    }

    public NIConfigResult modifyHost(NIHost host)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        throw new NIUnsupportedException("Method not yet supported.");
    }
}
