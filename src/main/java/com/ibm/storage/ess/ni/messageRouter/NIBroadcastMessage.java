package com.ibm.storage.ess.ni.messageRouter;

import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * Defines the format and content of a broadcast message sent by a Message Router
 */
public class NIBroadcastMessage {
    // Number of fields expected in each broadcast message       
    private static final int N_MESSAGE_FIELDS = 7;
    // Character used to separate fields in a broadcast message 
    private static final char FIELD_SEPARATOR = '/';
    private InetAddress ip1;  // The IP address to be used by peer MR
    private InetAddress ip2; // The other IP address to be used by the peer MR
    private String serverName;   // The ESS server name 
    private int port; // The primary port number used by the MR to communicate with peers
    private int secondaryPort; // The secondary port number used by the MR to communicate with peers
    private String domainGroupID; // The domain group with which this MR is associated
    private String storagePlexName; // The storage plex to which this ESS NI server belongs     

    /**
     * Parses a '/'-separated broadcast. Seven fields give secondaryPort the primary port. With
     * eight tokens, the seventh is the secondary port and the eighth is ignored. Fewer than seven
     * throws. Any other count leaves every field unset.
     */
    public NIBroadcastMessage(byte[] message) throws Exception{
        
        String s = new String(message);
        // This uses "/" literally, so it must match FIELD_SEPARATOR used by toString().
        // StringTokenizer skips empty tokens, so an empty field shifts every later field left by
        // one.
        StringTokenizer aBroadcastMessage = new StringTokenizer(s, "/");
        int tokenCount = aBroadcastMessage.countTokens();
        // The first token, the server name field, identifies the sender in the error.
        if (tokenCount < N_MESSAGE_FIELDS && tokenCount >= 1) {
        throw new NIMessageRouterException("MR Broadcast Exception: Incomplete message from " +
        aBroadcastMessage.nextToken());
        }
        else if (tokenCount < N_MESSAGE_FIELDS) {
        throw new NIMessageRouterException("MR Broadcast Exception: Incomplete broadcast message.  Unable to read message."); 
        }
        else if (tokenCount == N_MESSAGE_FIELDS + 1){
            try {
                serverName = aBroadcastMessage.nextToken();
                // A host name here may need a lookup. An unresolvable address throws
                // UnknownHostException and a non-numeric port throws NumberFormatException. Both
                // reach the caller.
                ip1 = InetAddress.getByName(aBroadcastMessage.nextToken());
                ip2 = InetAddress.getByName(aBroadcastMessage.nextToken());
                port = Integer.parseInt(aBroadcastMessage.nextToken());
                domainGroupID = aBroadcastMessage.nextToken();
                storagePlexName = aBroadcastMessage.nextToken();
                // In the eight-token form the secondary port follows the storage plex name.
                secondaryPort = Integer.parseInt(aBroadcastMessage.nextToken());
            }
            catch(Exception e) {
                throw e;
            }
        }
        else if (tokenCount == N_MESSAGE_FIELDS) {
            try {
                serverName = aBroadcastMessage.nextToken();
                ip1 = InetAddress.getByName(aBroadcastMessage.nextToken());
                ip2 = InetAddress.getByName(aBroadcastMessage.nextToken());
                port = Integer.parseInt(aBroadcastMessage.nextToken());
                // The seven-field form carries no secondary port, so the primary port stands in
                // for it.
                secondaryPort = port;
                domainGroupID = aBroadcastMessage.nextToken();
                storagePlexName = aBroadcastMessage.nextToken();
            }
            catch(Exception e) {
                throw e;
            }
        }       
    }
    public NIBroadcastMessage(InetAddress primaryIP, InetAddress secondaryIP,
            int port, String serverName, String domainGroupID, String storagePlexName) {
        this.ip1 = primaryIP;
        this.ip2 = secondaryIP;
        this.serverName = serverName;
        this.domainGroupID = domainGroupID;
        this.port = port;
        // Defaults to the primary port. The seven-argument constructor overrides it.
        this.secondaryPort = this.port;
        this.storagePlexName = storagePlexName;
      }
      public NIBroadcastMessage(InetAddress primaryIP, InetAddress secondaryIP,
          int port, String serverName, String domainGroupID, String storagePlexName, int byMRSecondaryPort) {
        this(primaryIP, secondaryIP,  port, serverName, domainGroupID, storagePlexName);
        this.secondaryPort = byMRSecondaryPort;
    }
    public String toString() {
        // This is only an initial capacity; longer messages grow the buffer.
        StringBuffer theMessage = new StringBuffer(47);
        // Every field, the last included, is followed by the separator. ip1 and ip2 must be
        // non-null, and null strings are written as "null".
        theMessage.append(serverName+FIELD_SEPARATOR);
        theMessage.append(ip1.getHostAddress()+FIELD_SEPARATOR);
        theMessage.append(ip2.getHostAddress()+FIELD_SEPARATOR);
        theMessage.append(String.valueOf(port)+FIELD_SEPARATOR);
        theMessage.append(domainGroupID+FIELD_SEPARATOR);
        theMessage.append(storagePlexName+FIELD_SEPARATOR);
        theMessage.append(String.valueOf(secondaryPort)+FIELD_SEPARATOR);   
        
        return theMessage.toString();
      }
      protected InetAddress getIPAddress1() {
          return ip1;
      }
      protected InetAddress getIPAddress2() {
          return ip2; }
      protected String getServerName() {
          return serverName;
      }
      protected String getDomainGroupID() {
          return domainGroupID;
      }
      protected void setStoragePlexName(String name) {
          this.storagePlexName = name;
      }
      protected String getStoragePlexName() {
          return storagePlexName;      
      }
      protected int getPortNumber() {
          return port;
      }
      protected int getSecondaryPortNumber() {
          return secondaryPort;
      }
      protected void setIPAddress1(InetAddress ipAddress) {
          this.ip1 = ipAddress;
      }
      protected void setIPAddress2(InetAddress ipAddress) {
          this.ip2 = ipAddress;
      }
}
