package com.ibm.storage.ess.ni.messageRouter;

/**
 * This abstract class of a Message Router connection.  Classes 
 * extending this class should generate a connection by defining a method
 * that defines the mechanism by which a client connects to it (a socket connection, 
 * for instance).
 *
 * Connections are keyed by the ESS server name.
 */
public abstract class NIMessageRouterConnection {
    
    /**
     * Fixed at construction and used as the table key, so a second connection for the same server
     * takes the first one's place in the connection table.
     */
    private String essServerName;
    private boolean usingPrimaryConnection = true;

	/** 
	 * Constructor 
	 * 
	 * @param   essServerName The ESS Server name
	 * @param   isPrimaryConnection Using primary connection
	*/    
    public NIMessageRouterConnection(String essServerName, boolean isPrimaryConnection) {
        super();
        setEssServerName(essServerName);
        setIsUsingPrimaryConnection(isPrimaryConnection);
    }

	/** 
	 * Close connection
	*/
	abstract protected NIMessageRouterReturnStatus close(); 

	/** 
	 * Get the ESS server name that is used as the key
	*/
	protected String getKey() {
		return getEssServerName(); 
	}

	/** 
	 * Write message
	*/
	abstract protected NIMessageRouterReturnStatus writeMessage(NIMessage msg);

	private void setEssServerName(String essServerName) {
		this.essServerName = essServerName;
	}
	
	private String getEssServerName() {
		return this.essServerName;
	}
	
	protected boolean isUsingPrimaryConnection() {
		return this.usingPrimaryConnection;
	}

	/**
	 * Mutable after construction; the monitor's remove(name, isPrimary) decides by the current
	 * value.
	 */
	protected void setIsUsingPrimaryConnection(boolean useFlag) {
		this.usingPrimaryConnection = useFlag;
	}
}
