package com.ibm.storage.ess.ni.command.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.commandagent.common.NIResponseInterface;
import com.ibm.storage.ess.ni.commandagent.common.NIServicesInterface;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/*
 * NIGetPeerHMCAddresses command is sent to CAs and when they arrive there the CA is responsible for painting in
 * the peer's IP address before sending the command back.
 */

public class NIGetPeerHMCAddressCommand extends NIConnectionCommand
{

	private static final long serialVersionUID = 1L;
	
	// Logging	
    private static final Logger logger = NILoggerFactory.getLogger(NIGetPeerHMCAddressCommand.class);

    /** 
     * Field that stores the peer's HMC address. 
     */
    private InetAddress peerHMCAddress;

    /**
     * Default Constructor 
     */
    public NIGetPeerHMCAddressCommand()
    {
    	super();
    }
    
    /**
     * Store the InetAddress of the peer HMC.  
     * @param hmcAddr
     */
    public void setPeerHMCAddress(InetAddress hmcAddr)
    {
        peerHMCAddress = hmcAddr;
    }
    
    public InetAddress getPeerHMCAddress()
    {
        return peerHMCAddress;
    }

    public void execute(NIServicesInterface servicesInterface, NIResponseInterface responseInterface)
    {
    	
    	// for agent type 3, the peerHMCAddress is discovered from the eth2 network interface
		// otherwise the peer address is left unchanged
    	try 
    	{ 
    		// The peer address is looked up only for agent type 3. Other agents return the address
    		// they were given.
    		if(NIAgentProperties.getAgentType() == 3)
    		{
				NetworkInterface eth2 = NetworkInterface.getByName("eth2");
				if(eth2 != null)
				{
					Enumeration enum2 = eth2.getInetAddresses();
					// If eth2 has no addresses, peerHMCAddress is left as it was. Otherwise the
					// first address the enumeration yields is used, whether it is IPv4 or IPv6.
					if(enum2.hasMoreElements())
					{
			            peerHMCAddress = (InetAddress) enum2.nextElement();
					    logger.debug_general("eth2 found, setting peer to " + peerHMCAddress);
					}
				}
				else // there was no eth2 
				{
					logger.debug_general("there was no eth2... leave the peerAddress alone");
				}
    		}
    	} 
    	catch( SocketException e ) 
    	{
    		logger.error("socket exception while trying to get eth2 network interface");
    		logger.throwable(e);
    	}
    	
        // The address is reversed before sending so the command returns toward where it came from.
        getAddress().reverseAddress();
        responseInterface.send(this);
    }

    /**
     * Describes this command with its address and the peer's HMC address.
     */
    
    public String toString()
    {
    	return new StringBuffer().append("NIGetPeerHMCAddressCommand (").append(getAddress()).append("): ").append(peerHMCAddress).toString();
    }
}
