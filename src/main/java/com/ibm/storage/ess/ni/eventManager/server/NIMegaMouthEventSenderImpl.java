package com.ibm.storage.ess.ni.eventManager.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.snmp.NISNMPManager;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.util.Enumeration;
import java.util.Vector;

// This class is here so basically we can have a different NI rpm for the mulberry
// type box in particular, the SNMP piece.  So we don't want the snmp trap sending
// component that used in Megamouth doing that in mulberry, so we need a class
// for the MSN UI to override by sending null in the constructor.
public class NIMegaMouthEventSenderImpl implements NIEventSender
{    
    private static final Logger logger = NILoggerFactory.getLogger(NIMegaMouthEventSenderImpl.class);

    /**
     * The manager is fetched when the sender is constructed. Its domain service arrives later,
     * through updateSNMPManager.
     */
    private NISNMPManager snmpManager = NISNMPManager.getMMSNMPManager();
    private NIDistributer eventDistributer;
    
    public NIMegaMouthEventSenderImpl(NIDistributer distributer){
        super();
        eventDistributer = distributer;
    }

    /**
     * Traps are sent for every event, even one with no registered client. This is why the listener
     * queues any event that carries traps.
     */
    public void processEvent(NIEventImpl event, 
                             NIClientList clientList) {

        NISnmpTrap trap=null;
        
        Vector traps = event.getSnmpTraps();
        if (traps != null){

            Enumeration e = traps.elements();
            while (e.hasMoreElements()){
                trap = (NISnmpTrap)e.nextElement();
                snmpManager.sendNISnmpTrap(trap);
                logger.trace("Sent NISnmpTrap: " + trap.getTrapName() 
                                   + " to registered hosts");
            }
            // The trap list is emptied after sending, so the same event object does not send its
            // traps twice.
            traps.clear();
        }    
    
        if(clientList != null){
            logger.trace("       Attempting to send the event.");
            eventDistributer.sendEvent(event, clientList);
        } else {
            logger.trace("       Event was discarded because it was not in the registration table");
        }
    }
    
    public void updateSNMPManager(NIDomainService domainService){
    	// The domain service is set first and only then are the SNMP settings repopulated. Each
    	// setDomainService call on the server repeats both steps.
    	snmpManager.setDomainService(domainService);
    	snmpManager.populateSNMPsettings();
    }
}
