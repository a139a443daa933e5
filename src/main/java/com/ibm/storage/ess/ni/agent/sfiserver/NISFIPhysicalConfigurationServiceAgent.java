/*
 * Answers physical hardware queries by mapping each request onto a resource class through the
 * inherited executeQuery, using a fresh converter of the matching kind each time. The classes
 * cover storage enclosures, device and host adapters, drives, interface cards, and ports on
 * IBM.EssHAPort. Port queries narrow IBM.EssHAPort either with a portType select string or with an
 * ID list built by createIdQueryString. modifyPort only calls the server when a Fibre Channel port
 * had its topology set, and otherwise reports success. NVC card, slot baffle and FCIC queries
 * always throw NIUnsupportedException.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import com.ibm.storage.ess.ni.agent.common.NIPhysConfigServiceAgent;
import com.ibm.storage.ess.ni.agent.common.convert.physical.NIDAConverter;
import com.ibm.storage.ess.ni.agent.common.convert.physical.NIDDMConverter;
import com.ibm.storage.ess.ni.agent.common.convert.physical.NIFCInterfaceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.physical.NIHAConverter;
import com.ibm.storage.ess.ni.agent.common.convert.physical.NIIOPortConverter;
import com.ibm.storage.ess.ni.agent.common.convert.physical.NINetworkPortConverter;
import com.ibm.storage.ess.ni.agent.common.convert.physical.NIStorageEnclosureConverter;
import com.ibm.storage.ess.ni.application.resource.NIIOPort;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.resource.NIFibreChannelPortImpl;
import com.ibm.storage.ess.ni.results.NIConfigResultImpl;
import com.ibm.storage.ess.ni.services.NIPhysicalConfigurationService;

public class
NISFIPhysicalConfigurationServiceAgent
    extends NIPhysConfigServiceAgent
    implements NIPhysicalConfigurationService
{
    public NISFIPhysicalConfigurationServiceAgent() {}

    public NIConfigQueryResult getStorageEnclosures(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NIStorageEnclosureConverter converter = new NIStorageEnclosureConverter();
        // Like the three FRU queries after it, this passes a null selector and leaves the scope of
        // the query to executeQuery.
        return executeQuery("IBM.EssStorageEnclosure", null, converter);
    }

    public NIConfigQueryResult getDeviceAdapterFRUs(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NIDAConverter converter = new NIDAConverter();
        return executeQuery("IBM.EssDA", null, converter);
    }

    public NIConfigQueryResult getHostAdapterFRUs(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NIHAConverter converter = new NIHAConverter();
        return executeQuery("IBM.EssHA", null, converter);
    }

    public NIConfigQueryResult getStorageDeviceFRUs(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NIDDMConverter converter = new NIDDMConverter();
        return executeQuery("IBM.EssDDM", null, converter);
    }

    public NIConfigQueryResult getNVCCardFRUs(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // Throws before any server call, for every ssid including null; getSlotBaffleFRUs and
        // getFCICFRUs below behave the same way.
        throw new NIUnsupportedException("Unsupported Command");
    }

    public NIConfigQueryResult getSlotBaffleFRUs(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        throw new NIUnsupportedException("Unsupported Command");
    }

    public NIConfigQueryResult getInterfaceCardFRUs(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        NIFCInterfaceConverter converter = new NIFCInterfaceConverter();
        // Interface cards are read from IBM.EssFCIC with NIFCInterfaceConverter, while
        // getFCICFRUs, despite its similar name, is unsupported.
        return executeQuery("IBM.EssFCIC", null, converter);
    }

    public NIConfigQueryResult getFCICFRUs(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        throw new NIUnsupportedException("Not used in 2107");
    }

    public NIConfigQueryResult getESCONPorts(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // The pieces join into portType==10, with no spaces around the operator.
        StringBuffer buff = new StringBuffer();
        buff.append("portType");
        buff.append("==");
        buff.append(10);

        NIIOPortConverter converter = new NIIOPortConverter();
        return executeQuery("IBM.EssHAPort", buff.toString(), converter);
    }

    public NIConfigQueryResult getNetworkPorts(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        StringBuffer buff = new StringBuffer();
        buff.append("portType");
        buff.append("==");
        buff.append(1);

        // Same IBM.EssHAPort class as the other port queries, but filtered on portType==1 and
        // converted with NINetworkPortConverter instead of NIIOPortConverter.
        NINetworkPortConverter converter = new NINetworkPortConverter();
        return executeQuery("IBM.EssHAPort", buff.toString(), converter);
    }

    public NIConfigQueryResult getFibreChannelPorts(NIESSID ssid)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // Select ports of either Fibre Channel port type
        StringBuffer fcAdapters = new StringBuffer();
        // Produces portType==20 OR portType==21; the spaces around OR keep the two clauses apart
        // in the select string.
        fcAdapters.append("portType");
        fcAdapters.append("==");
        fcAdapters.append(20);
        fcAdapters.append(" OR ");
        fcAdapters.append("portType");
        fcAdapters.append("==");
        fcAdapters.append(21);

        NIIOPortConverter converter = new NIIOPortConverter();
        return executeQuery("IBM.EssHAPort", fcAdapters.toString(), converter);
    }

    public NIConfigQueryResult getPorts(NIIOPortID[] portIDs)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // The inherited createIdQueryString builds the select string from the IDs with the same
        // converter that then converts the returned rows.
        NIIOPortConverter converter = new NIIOPortConverter();
        return executeQuery("IBM.EssHAPort",
                            createIdQueryString(portIDs, converter),
                            converter);
    }

    public NIConfigResult modifyPort(NIIOPort port)
        throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
        NIUnauthorizedServerException
    {
        // Stays null unless a topology change is sent and executeAction returns a result; the null
        // check below relies on this.
        NIConfigResult result = null;

        // If a Fibre Channel Port is being modified and it has a topology set
        if (port instanceof NIFibreChannelPortImpl)
        {
            NIFibreChannelPortImpl fcPort = (NIFibreChannelPortImpl) port;
            // Only a setTopology call recorded in getSetMethods leads to a server action. Any
            // other attribute set on the port is not sent anywhere by this method.
            if (fcPort.getSetMethods().contains("setTopology"))
            {
                // Change the topology of the Fibre Channel Port
                NIIOPortConverter converter = new NIIOPortConverter();
                // The port is addressed by its ID, and the topology value is taken from fcPort by
                // toChangeTopologyAction.
                result = executeAction("IBM.EssHAPort", port.getID(), converter,
                                       "changeTopology",
                                       converter.toChangeTopologyAction(fcPort));
            }
        }
        // Covers non-Fibre-Channel ports, FC ports without a topology change, and a null return
        // from executeAction. For example, a network port gets NIConfigResultImpl(id, true, 0L)
        // without a server call. A null port fails the instanceof test and then throws
        // NullPointerException at port.getID().
        if (result == null)
        {
            // Nothing was changed; report success
            result = new NIConfigResultImpl(port.getID(), true, 0L);
        }
        return result;
    }
}
