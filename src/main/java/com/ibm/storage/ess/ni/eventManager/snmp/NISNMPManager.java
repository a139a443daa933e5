/*
 * Sends SNMP traps through one shared instance that runs in either MM mode or REEF mode, depending
 * on which constructor created it. Each send first loads trap settings from the domain service's
 * storage plex, if they are not loaded yet; this sets the host list, the enabled flag and, in REEF
 * mode, the community name. A Trap202 that is not yet accumulated is not sent at once: it goes
 * into the accumulation table. The sender thread, started on the first such trap, later hands the
 * merged trap back to sendNISnmpTrap for delivery. Other traps go to every configured host, and a
 * failure is logged for each host.
 */
package com.ibm.storage.ess.ni.eventManager.snmp;

import com.ibm.hwmca.api.SNMPTrapSender;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIPortInetAddress;
import com.ibm.storage.ess.ni.application.resource.NISNMPSettings;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.jni.mr.NIMRClientInt;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NISNMPManager
{
    private static final Logger logger = NILoggerFactory.getLogger(NISNMPManager.class);
    /**
     * Size of the array that niMRGetEssServerIps fills in REEF mode; only element 0 is read.
     */
    private static final int NUMBER_OF_IPS = 2;
    private static final String DEFAULT_COMMUNITY = "public";
    private NIDomainService domainServices = null;
    private boolean enabled = false;
    private String community;

    private String[] configuredHosts;

    /**
     * True only for an instance built by the REEF constructor; it selects the storage-plex query,
     * the host string format and how the source address is found.
     */
    private boolean reef;

    /**
     * Stays false until a non-null plex reaches setTrapInformation, so a failed lookup is retried
     * on the next send.
     */
    private boolean retrievedTrapSettings;
    private NITrapAccumulationTable trapAccumulationTable;
    private NITrapSenderThread trapSenderThread;
    /**
     * Both getters share this field, so the first getter called fixes the mode, and the other
     * getter then returns that same instance.
     */
    private static NISNMPManager singletonRef;
    private NIESSID ess;
    private final String DELIMITER = ":";
    /**
     * Created only by the REEF constructor; it stays null in MM mode, where the code never uses
     * it.
     */
    private NIMRClientInt clientInt;

    /**
     * domainServices stays null until setDomainService is called; before that,
     * populateSNMPsettings only logs an error, enabled stays false and no trap is sent.
     */
    private NISNMPManager()
    { //MM EventManager's constructor
        trapAccumulationTable = new NITrapAccumulationTable();
        // The thread is built here but started only when the first Trap202 is accumulated.
        trapSenderThread = new NITrapSenderThread(trapAccumulationTable, this);

        reef = false;
        retrievedTrapSettings = false;

    }

    private NISNMPManager(NIDomainService domainServices, NIESSID ess)
    { //REEF constructor
        this.domainServices = domainServices;
        trapAccumulationTable = new NITrapAccumulationTable();
        trapSenderThread = new NITrapSenderThread(trapAccumulationTable, this);
        clientInt = new NIMRClientInt();
        this.ess = ess;
        reef = true;

        retrievedTrapSettings = false;

    }

    public static synchronized NISNMPManager getMMSNMPManager()
    {
        if (singletonRef == null)
        {
            singletonRef = new NISNMPManager();
        }

        return singletonRef;
    }

    public static synchronized NISNMPManager getReefSNMPManager()
    {
        if (singletonRef == null)
        {
            // The REEF instance starts with no domain service and no ESS id, so setDomainService
            // and setESSID must be called before the first send for settings to load.
            singletonRef = new NISNMPManager(null, null);
        }

        return singletonRef;
    }

    public synchronized void sendNISnmpTrap(NISnmpTrap trap)
    {

        String ips[] = new String[NUMBER_OF_IPS];
        // Must run before enabled and configuredHosts are read, since on the first send those
        // fields are still at their defaults.
        populateSNMPsettings();

        InetAddress srcAddr = null;

        try
        {
            // A null host name gives the loopback address, which stays the source address unless
            // REEF mode replaces it.
            srcAddr = InetAddress.getByName(null);
        } catch (UnknownHostException uhe)
        {
            logger.throwable(uhe);
        }
       
        if (enabled)
        {

            String trapName = trap.getTrapName();

            //Trap 202 needs to be specially handled
            if ((trapName == "Trap202") && (trap.isAccumulated() != true))
            {
                // A Trap202 that has not been accumulated is merged per LSS instead of sent; the
                // sender thread later returns it with the accumulated flag set, so it takes the
                // else branch.
                int lss = ((NISnmpTrap202) trap).getLssNumber();
                int vol = ((NISnmpTrap202) trap).getVolumeID();
                // Packs the LSS and volume into one value for the log, e.g. LSS 0x12 and volume
                // 0x34 log as 0x1234.
                logger.debug_general("Acumulating 202 data for 0x" + Integer.toHexString((lss << 8) | vol));
                accumulateTrap202data((NISnmpTrap202) trap);
            }
            else
            {
                //Log the trap
                logger.debug_general("NISNMPManager: Sending trap: " + trapName);
                logger.debug_detailed("Trap Data....");
                logger.debug_detailed(trap.toString());

                if (reef == true)
                {
                    try
                    {
                        // In REEF mode the source address is the first server IP; if this fails,
                        // srcAddr keeps the loopback value and sending still goes ahead.
                        clientInt.niMRGetEssServerIps(ips);
                        srcAddr = InetAddress.getByName(ips[0]);
                    } catch (Exception e)
                    {
                        logger.error("Failed to construct source IP for trap");
                        logger.throwable(e);
                    }
                }

                // Null when settings have never been applied or the plex supplied no hosts.
                if (configuredHosts != null)
                {

                    NISendableTrap trapdata = new NISendableTrap(trap);

                    int i;
                    for (i = 0; i < configuredHosts.length; i++)
                    {
                        try
                        {

                            if (reef == true)
                            {
                                //split at the last ":" so that colons inside an IPv6 address are kept
                                int sep = configuredHosts[i].lastIndexOf(DELIMITER);
                                
                                SNMPTrapSender.sendTrap(trapdata, InetAddress.getByName(configuredHosts[i].substring(0, sep)), Integer
                                        .parseInt(configuredHosts[i].substring(sep + 1)), srcAddr, community);
                            } else
                            {
                                // In MM mode each entry is passed whole, exactly as the plex
                                // supplied it.
                                SNMPTrapSender.sendTrap(trapdata, configuredHosts[i]);
                            }
                           
                        } catch (Exception e)
                        {
                            // The catch is inside the loop, so a failure for one host does not
                            // stop delivery to the rest.
                            logger.error("SnmpTrap; " + trap.getTrapName() + " not sent to address; " + configuredHosts[i]);
                            logger.throwable(e);
                        }

                    }
                }
                else
                {
                    logger.debug_general("Error retrieving IPAddresses from StoragePlex, "+trap.getTrapName()+" was not sent");
                }
            }

        } else
        {

            logger.debug_general("SNMPTraps are disabled in the StoragePlex object, "+trap.getTrapName()+" was not delivered");
        }

    }
    
    public synchronized void populateSNMPsettings()
    {
        NIConfigQueryResult result;
        NIStoragePlex plex = null;
        
        // After settings are applied once, this skips the query entirely; later changes come only
        // through setTrapInformation.
        if (!retrievedTrapSettings)
        {
            if (domainServices != null)
            {
                try
                {
                    logger.debug_general("Performing domainServices query");
                    if (reef)
                    {
                        result = domainServices.getStoragePlex(ess);
                    } else
                    {
                        result = domainServices.getStoragePlex();
                    }
                    if (result.isSuccessful())
                    {
                        // The first resource in the result is taken as the storage plex.
                        plex = (NIStoragePlex) result.getResourceList().get(0);
                    }
                } catch (Exception e)
                {
                    logger.throwable(e);
                }

                // plex is null if the query threw or was unsuccessful; setTrapInformation ignores
                // null, which keeps the retry open.
                setTrapInformation(plex);
            } else
            {
                logger.error("DomainServices not set in EventManager or EventAgent");
            }
        }
    }

    private void extractInfoForReef(NIStoragePlex plex)
    {
        // Called only from setTrapInformation, and only after plex has been checked for null.
        NISNMPSettings snmpSettings = plex.getSNMPSettings();

        if (snmpSettings != null)
        {

            NIPortInetAddress[] addrList = snmpSettings.getSNMPPortIP();

            if (addrList != null)
            {

                // The host list is replaced in full, not added to.
                configuredHosts = new String[addrList.length];

                for (int i = 0; i < addrList.length; ++i)
                {
                    // Builds the "ip:port" form that the send loop splits at its last DELIMITER.
                    configuredHosts[i] = new String(addrList[i].getIP().getHostAddress() + ":" + addrList[i].getPort());
                }
                // The community is only set in this REEF path; only the REEF send call passes a
                // community.
                community = snmpSettings.getSNMPCommunityName();

                //If community is null, use DEFAULT_COMMUNITY
                if (community == null)
                {
                    community = DEFAULT_COMMUNITY;
                }

            } else
            {
                // With no address list, the previous hosts and community are kept.
                logger.error("NIPortInetAddress[] in NISNMPSettings is null");
            }
        } else
        {
            logger.error("NISNMPSettings not set in StoragePex object");
        }
    }

    public synchronized void setDomainService(NIDomainService service)
    {
        domainServices = service;

    }

    public synchronized void setESSID(NIESSID id)
    {
        ess = id;
    }

    /**
     * Public, so settings can be pushed in directly; a non-null plex marks the settings as
     * retrieved, and later sends will not query again.
     */
    public synchronized void setTrapInformation(NIStoragePlex plex)
    {

        if (plex != null)
        {
            
            retrievedTrapSettings = true;
            if (reef)
            {
                
                extractInfoForReef(plex);
            } else
            {
                configuredHosts = plex.getSNMPAddresses();
            }

            // The enabled flag comes from the plex in both modes and gates every send.
            enabled = plex.isSNMPEnabled();
            logger.debug_general("SNMP enabled = "+enabled);
            
            if (configuredHosts == null)
            {
                logger.debug_general("Do not have any configured hosts to send traps");
                
            }
            else
            {
                for (int i = 0; i < configuredHosts.length; i++)
                {
                    logger.debug_general("configuredHosts["+i+"] = "+configuredHosts[i]);
                }
            }
        }
    }

    private void accumulateTrap202data(NISnmpTrap202 trap)
    {
        // Starts the sender thread on the first Trap202; later calls see it alive and only add
        // data.
        if (trapSenderThread.isAlive() != true)
        {
            trapSenderThread.start();
        }

        //add trap to the table
        trapAccumulationTable.addTrapData(trap);

    }

}
