package com.ibm.storage.ess.ni.messageRouter;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;

public class NIMessageRouterEssNodeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String essServerName;
	private InetAddress primaryIP; //primary ip address for the ESS server
	private InetAddress secondaryIP; //secondary ip address of the ESS server
	private String domainGroupID;
	private int primaryPort; //port on which message router listens on the ESS server	
	private int secondaryPort; //port on which the backup message router listens.

	/**
	 * Default Constructor
	 */
	@SuppressWarnings("unused")
	private NIMessageRouterEssNodeData() {
	}

	public NIMessageRouterEssNodeData(String serverName, InetAddress primaryIP, InetAddress secondaryIP, int primary, int secondary, String domainGroupName)
			throws IOException {
	    	essServerName = serverName;
            this.primaryIP = primaryIP;
	    	this.secondaryIP = secondaryIP;
	    	domainGroupID = domainGroupName;
	    	primaryPort = primary;
	    	secondaryPort = secondary;
	}

	public NIMessageRouterEssNodeData(String serverName, InetAddress IP,
			String domainGroupName)
			throws IOException {
	    	essServerName = serverName;
            primaryIP = IP;
            secondaryIP = IP;
	    	domainGroupID = domainGroupName;
	    	primaryPort = NIMessageRouterMetaData.getEssServerPort();
	    	secondaryPort = NIMessageRouterMetaData.getEssBackupServerPort();
	}

	/**
	 * Get Server Name
	 * 
	 * @return serverName The serverName.
	 */
	public String getEssServerName() {
		return essServerName;
	}// end method

	/**
	 * Returns the primary IP address for the server.
	 * 
	 * @return InetAddress IP.
	 */
	public InetAddress getPrimaryIP() {
		return primaryIP;
	}// end method

	/**
	 * Returns the secondary IP address for the server.
	 * 
	 * @return InetAddress IP.
	 */
	public InetAddress getSecondaryIP() {
		return secondaryIP;
	}// end method
	
	/**
	 * Returns the domainGroup to which the server belongs.
	 * 
	 * @return String the domain group name.
	 */
	public String getDomainGroupID() {
		return domainGroupID;
	}

	/**
	 * Returns the Port the server listens on in order to accept incoming
	 * Message Router connections.
	 * 
	 * @return int the port number.
	 */
	public int getEssServerPort() {
		return primaryPort;
	}
	public int getSecondaryEssServerPort() {
		return secondaryPort;
	}

	/**
	 * Returns String representation of the
	 * NIMessageRouterEssNodeData. Useful for debugging.
	 * 
	 * @return String the String representation of the data structure.
	 */
	public String toString() {
		StringBuffer theOut = new StringBuffer();
		theOut.append("\tRouting Table Entry = ");
		theOut.append("\n");
		theOut.append("  ESS Server Name = ");
		theOut.append(this.getEssServerName());
		theOut.append("\n");
		theOut.append("  ESS Server Port = ");
		theOut.append(this.getEssServerPort());
		theOut.append("\n");
		theOut.append("  ESS Server Primary IP = ");
		theOut.append(this.getPrimaryIP().toString());
		theOut.append("\n");
		theOut.append("  ESS Server Secondary IP = ");
		theOut.append(this.getSecondaryIP().toString());
		theOut.append("\n");
		theOut.append("  ESS Server Domain Group = ");
		theOut.append(this.getDomainGroupID());
		theOut.append("\n");
		return theOut.toString();
	}// end method

}// end class
