package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.connection.NIConnectionFactory;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIESSNIConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class contains Message Router data related to ESS Server meta data. This
 * class is created as a singleton. Note that the connection factory is
 * maintained by this class.
 */
public class NIMessageRouterMetaData implements NIESSNIConstants
{
    public static final String ROUTING_TABLE_PROPERTY = "RoutingTableFileProperty";

    public static final String NODE_DATA_PROPERTY = "NodeDataFileProperty";

    public static final int ESS_SERVER_ONLINE = 1;

    public static final int ESS_SERVER_OFFLINE = 0;
    
    public static final int ESS_SERVER_UNKNOWN = 2;

    public static final int MR_CHANNEL_ID = 666;

    public static final int MAX_BROADCAST_SLEEP_TIME = 8000;
    public static final String  LOCAL_ADDRESS_PROPERTY =  "com.ibm.storage.ess.ni.server.LocalAddress";      

    private static final int ESS_SERVER_PORT1 = 1720;

    private static final int ESS_BROADCAST_PORT1 = 1730;

    private static final int ESS_SERVER_PORT2 = 1732;

    private static final int ESS_BROADCAST_PORT2 = 1731;

    private static final int ESS_BROADCAST_PORT3 = 1721;
    private static final String ESS_BROADCAST_IP ="224.0.0.1";

    private static NIConnectionFactory connectionFactory = null;

    private static int hostPort = ESS_SERVER_PORT1;

    private static int broadcastPort = ESS_BROADCAST_PORT1;

    private static int backupHostPort = ESS_SERVER_PORT2;

    private static int backupBroadcastPort = ESS_BROADCAST_PORT2;
    
    private static int broadcastPortOld = ESS_BROADCAST_PORT3;

    private static String storagePlexName;

    private static String serverName;

    private static String fileName;

    private static InetAddress primaryIP;

    private static InetAddress secondaryIP;

    private static String domainGroupID;

    /**
     * Starts offline. The shown setters only move it to online or unknown, never back to offline.
     */
    private static int serverState = ESS_SERVER_OFFLINE;

    private static boolean sslConnections = false;

    private static NIMessageRouterMetaData singleton = null;

    private static Logger logger = NILoggerFactory.getLogger(NIMessageRouterMetaData.class);

    private static boolean discoveryMode = true;

    private static boolean backupNetworkInterfaces = true;


    private NIMessageRouterMetaData()
    {
    }

    /**
     * All data lives in static fields, so the instance carries no state. Only creation is
     * synchronized; the static accessors are not.
     */
    public static synchronized NIMessageRouterMetaData getInstanceOf()
    {
        if (singleton == null)
        {
            // Disallow multiple instances
            singleton = new NIMessageRouterMetaData();

        }
        return singleton;
    }

    /**
     * Only the offline state counts as down, so the unknown state reports as up, the same as
     * online.
     */
    public static boolean isEssServerUp()
    {
        boolean isUp = true;
        if (serverState == ESS_SERVER_OFFLINE)
            isUp = false;

        return isUp;
    }

    /**
     * Indicate whether the ESS is in needing or undergoing a state update to
     * its topology table.
     * 
     * @return boolean true - ESS state unknown, else false.
     */
    public static boolean isEssServerStateUnknown()
    {
        return (serverState == ESS_SERVER_UNKNOWN);
    }

    public static String getStoragePlexName()
    {
        return storagePlexName;
    }

    public static void setStoragePlexName(String storagePlexNameL)
    {
        storagePlexName = storagePlexNameL;
    }

    /**
     * Never returns null: an unset name comes back as an empty string.
     */
    public static String getEssServerName()
    {
        String name = serverName;
        if (name == null)
        {
            name = new String();
        }
        return name;
    }

    public static int getEssServerPort()
    {
        return hostPort;
    }

    public static int getEssBroadcastPort()
    {
        return broadcastPort;
    }

    public static int getEssBackupServerPort()
    {
        return backupHostPort;
    }    
    public static int getEssBroadcastPortOld()
    {
        return broadcastPortOld;
    }

    public static int getEssBackupBroadcastPort()
    {
        return backupBroadcastPort;
    }
    public static InetAddress getPrimaryInetAddress()
    {
        return primaryIP;
    }

    public static InetAddress getSecondaryInetAddress()
    {
        return secondaryIP;
    }

    public static InetAddress getBroadcastInetAddress() throws UnknownHostException
    {
        return InetAddress.getByName(ESS_BROADCAST_IP);
    }


    public static String getGroupDomainID()
    {
        return domainGroupID;
    }

    public static void setEssServerName(String serverNameL)
    {
        serverName = serverNameL;
    }

    public static void setPrimaryInetAddress(InetAddress primaryIPL)
    {
        primaryIP = primaryIPL;
    }

    public static void setSecondaryInetAddress(InetAddress secondaryIPL)
    {
        secondaryIP = secondaryIPL;
    }

    public static void setGroupDomainID(String domainGroupIDL)
    {
        domainGroupID = domainGroupIDL;
    }

    public static void setEssServerStateOnline()
    {
        serverState = ESS_SERVER_ONLINE;
    }

    /**
     * The state of this ESS is unknown. Indicate to processes that the topology
     * table is not valid and this state should be used until the table is
     * received from the MRM, or is otherwise updated.
     * 
     */
    public static void setEssServerStateUnknown()
    {
        serverState = ESS_SERVER_UNKNOWN;
    }
    /**
     * Set only one Server port which MR will listen for connection on.
     * 
     * @param essPort port number to listen for connection on.
     * @return the port number that was set.
     */
    public static int setEssServerPort(int essPort)
    {
        // The value is stored as given, with no range check on the port.
        hostPort = essPort;
        return essPort;
    }
    /**
     * Set  ESS Server port  and backup ESS server port which MR will listen for connection on.
     * 
     * @param essPort  port number to listen for connection on.
     * @param essBackupPort backup port number to listen for connection on.
     *  
     */
    public static void setEssServerPorts(int essPort, int essBackupPort)
    {
        // Both ports are replaced together, backup first.
        backupHostPort = essBackupPort;
        hostPort = essPort;
    }    
    
    
    /**
     * Set the indicated port number as the backup port for this ESS server.
     * 
     * @param essBackupPort
     * @return port number for this ESS Backup server.
     */
    public static int setEssBackupServerPort(int essBackupPort)
    {
        backupHostPort = essBackupPort;
        return essBackupPort;
    }

    public static String getFileNamePath()
    {
        return fileName;
    }

    public static void setFileNamePath(String fileNameL)
    {
        fileName = fileNameL;
    }

    public static void setDiscoveryMode(boolean setting)
    {
        discoveryMode = setting;
    }

    public static boolean isDiscoveryMode()
    {
        return discoveryMode;
    }

    public static void setSSLConnectionsActive()
    {
        sslConnections = true;
    }

    public static void setSSLConnectionsInactive()
    {
        sslConnections = false;
    }

    public static void setBackupNetworkInterfacesActive(boolean yesno)
    {
        backupNetworkInterfaces = yesno;
    }

    public static boolean areSSLConnectionsActive()
    {
        return sslConnections;
    }

    /**
     * Created lazily on first call. The null check is not synchronized.
     */
    public static NIConnectionFactory getSocketConnectionFactory()
    {
        if (connectionFactory == null)
        {
            connectionFactory = NIConnectionFactory.getConnectionFactory();
        }
        return connectionFactory;
    }

    public static boolean isNonDiscoveryMode()
    {
        return !discoveryMode;
    }

    /**
     * Indicate if the message router is to use the backup network interfaces if
     * the primary interface fails.
     * 
     * @return boolean True - use the backup interface, else not.
     */
    public static boolean areBackupNetworkInterfacesActive()
    {
        return backupNetworkInterfaces;
    }


    
    
    /**
     * The overload without a port leaves hostPort unchanged. Neither overload touches
     * storagePlexName.
     */
    public static void setNodeData(String name, InetAddress primaryInetAddress, 
            InetAddress secondaryInetAddress, int portNumber, String groupID)
    {
        setEssServerName(name);
        setPrimaryInetAddress(primaryInetAddress);
        setSecondaryInetAddress(secondaryInetAddress);
        setEssServerPort(portNumber);
        setGroupDomainID(groupID);
    }
    
    public static void setNodeData(String name, InetAddress primaryInetAddress, 
            InetAddress secondaryInetAddress, String groupID)
    {
        setEssServerName(name);
        setPrimaryInetAddress(primaryInetAddress);
        setSecondaryInetAddress(secondaryInetAddress);
        setGroupDomainID(groupID);
    }
    
    
    /**
     * Uses the overload without a port, so the port this router listens on is kept across routing
     * table updates.
     */
    public static void updateMetaData(NIRoutingTableEntry rteNode)
    {
        setNodeData(rteNode.getEssServerName(),rteNode.getPrimaryIP(),
                rteNode.getSecondaryIP(),rteNode.getDomainGroupID());
    }
   
    
    /**
     * Indicate whether this  routing table entry is for this  ESS Server
     * @param rteToCheck --  Routing Table Entry to check
     * @return boolean  True -- if this routing table entry is for this ESS Server
     */
    public static boolean isNodeThisServer(NIRoutingTableEntry rteToCheck)
    {
        // With no server name set, the entry matches when its primary IP text equals the local
        // host address. Otherwise the names must match exactly, case included. A failed local host
        // lookup is logged and reported as not this server.
        boolean isThisServerNode = false;
        try {
            if ( (getEssServerName() == null) || ( getEssServerName().length() == 0)) {
                InetAddress localhost = InetAddress.getLocalHost();
                if (rteToCheck.getPrimaryIP().getHostAddress().compareTo(localhost.getHostAddress())==0) {
                    isThisServerNode=true;   
                }
            }
                
            else
               if ( rteToCheck.getEssServerName().compareTo (getEssServerName()) == 0 ) {
                isThisServerNode=true;   
            }
            
        } catch (UnknownHostException xUnknownHost) {
            logger.throwable(xUnknownHost);
        }
         
        return isThisServerNode;
    }   
    
    /**
     * An unset server name compares as an empty string, so only an empty argument matches it. A
     * null argument throws NullPointerException.
     */
    protected static boolean isNodeThisServer(String serverNameToCheck)
    {
        boolean isThisServerNode = false;
        if ( serverNameToCheck.compareTo (getEssServerName()) == 0 ) {
                isThisServerNode=true;   
        }
                
        return isThisServerNode;
    }    
   
}
