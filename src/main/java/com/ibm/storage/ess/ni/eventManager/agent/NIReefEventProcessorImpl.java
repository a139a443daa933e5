package com.ibm.storage.ess.ni.eventManager.agent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.snmp.NISNMPManager;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.jni.ci.NICIConnectionException;
import com.ibm.storage.ess.ni.jni.mr.NIMRClientInt;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class implements the NIEventProcessor for events coming from the ESS.
 * Any SNMP traps carried by the events are sent through the NISNMPManager.
 */
public class NIReefEventProcessorImpl extends NIEventProcessor {

    private NISNMPManager snmpManager = null;

    static private final Logger logger = NILoggerFactory
            .getLogger(NIReefEventProcessorImpl.class);

    private String[] mtmsArray = new String[6];

    private NIESSID ess;

    /**
     * Constructs a new NIReefEventProcessorImpl. First starts the MR server,
     * then gets the MTM and serial number of the ESS this Network Installer
     * is managing. Finally, creates the NISNMPManager which will be used to
     * send SNMP traps.
     *
     * @param dn the NIDomainService to which this event is associated
     */
    public NIReefEventProcessorImpl(NIDomainService dn) {
        NIMRClientInt nimrci = new NIMRClientInt();

        try {
            nimrci.niMRStartServer();
            nimrci.niMRGetEssServerEntries(mtmsArray);

            String ess_name_num = "IBM." + mtmsArray[1] + "."
                    + mtmsArray[0] + mtmsArray[3];

            ess = new NIESSID(ess_name_num);

            logger.debug_general("Creating SNMPManager with ESSID; " + ess);

            snmpManager = NISNMPManager.getReefSNMPManager();
            snmpManager.setDomainService(dn);
            snmpManager.setESSID(ess);
            snmpManager.populateSNMPsettings();

        } catch (NICIConnectionException ce) {
            logger
                    .error("niMRGetEssServerEntries() failed, SNMP Manager not built");
            logger.throwable(ce);
        }
    }

    public synchronized void processEvent(NIEventImpl en) {
        setSubEvents(en);

        for (int i = 0; i < subEvents.length; i++) {
            logger.debug_general("Extracting traps from event; "
                                 + subEvents[i].getClass());
            Vector traps = subEvents[i].getSnmpTraps();
            if (traps != null) {
                logger.debug_general(traps.size()
                                     + " snmp traps were generated");

                Enumeration en1 = traps.elements();
                NISnmpTrap tmp;
                while (en1.hasMoreElements()) {
                    tmp = (NISnmpTrap) en1.nextElement();

                    logger.debug_general("sending SnmpTrap: "
                                         + tmp.getTrapName());
                    if (snmpManager != null) {
                        snmpManager.sendNISnmpTrap(tmp);
                        logger.debug_general("Sent NISnmpTrap: "
                                             + tmp.getTrapName()
                                             + " to registered hosts");
                    } else {
                        logger.debug_general("SnmpTrap: " + tmp.getTrapName()
                                             + " was not sent");
                    }
                }
                traps.clear();
            }

            logger.debug_general("Constructed event: "
                                 + subEvents[i].getClass());
            enqueueEvent(subEvents[i]);
        }
    }
}
