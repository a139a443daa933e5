package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NINetworkPort;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.option.config.NIRequestedPortState;

import java.lang.reflect.Field;
import java.net.InetAddress;

/**
 * The implementation of the NINetworkPort resource interface.
 */
@SuppressWarnings("rawtypes")
public class NINetworkPortImpl extends NIIOPortImpl implements NINetworkPort {

	/**
	 * The svuid
	 */
	private static final long serialVersionUID = 1L;
	protected InetAddress ipAddress;
	protected InetAddress netMask;
	protected InetAddress gateway;
	protected InetAddress[] dns;
	protected String dhcpHostName;
	protected boolean dhcpFlag;
	protected int mtu;
	protected String macAddress;

	/**
	 * Constructor
	 * 
	 * @param ipAddress
	 *            the ipAddress
	 * @param netMask
	 *            the netMask
	 * @param gateway
	 *            the gateway
	 * @param dns
	 *            the dns
	 * @param dhcpHostName
	 *            the dhcpHostName
	 * @param dhcpFlag
	 *            the dhcpFlag
	 * @param mtu
	 *            the mtu
	 * @param macAddress
	 *            the macAddress
	 */
	public NINetworkPortImpl(NIIOPortID id, String name, int portType, int location, int speedMbps, int relativeSlot,
								NIRequestedPortState state, InetAddress ipAddress, InetAddress netMask,
								InetAddress gateway, InetAddress[] dns, String dhcpHostName, boolean dhcpFlag,
								int mtu, String macAddress){
		
		// The port type goes to the parent as its last argument, with 0 fixed in the slot before
		// it.
		super(id, name, location, speedMbps, relativeSlot, 0, portType);
		this.ipAddress = ipAddress;
		this.netMask = netMask;
		this.gateway = gateway;
		this.dns = dns;
		this.dhcpHostName = dhcpHostName;
		this.dhcpFlag = dhcpFlag;
		this.mtu = mtu;
		this.macAddress = macAddress;
	}
	
	/**
	 * Default constructor
	 */
	public NINetworkPortImpl() { 
	}
	
	/**
	 * @return this Object as a XML string
	 */
	@SuppressWarnings("unchecked")
	public String toXml() {
		Class currClass = getClass();		
		Field[] fields = currClass.getDeclaredFields();
		String xml = "";
		String xml1 = "<IOPort ";
		
		// Pass 0 reads the fields declared by the runtime class and pass 1 reads those of its
		// direct superclass. Fields further up the hierarchy are never written. Attributes come
		// out in that order, runtime class first.
		for(int loop = 0; loop < 2; loop++) {
			for(int i = 0; i < fields.length; i++) { 
				try {
					String name;
					Object value, idField;
					Class type = fields[i].getType();
					boolean isArray = type.isArray();
					// Array fields such as dns are never written to the XML.
					if(!isArray) {
						if(fields[i].isAccessible() || fields[i].getName() != "serialVersionUID") {
							value = fields[i].get(this);
							// The port ID is written as id="<interface identifier>", not through
							// its toString.
							if(value instanceof NIIOPortID) {
								idField = fields[i].get(this);
								int interfaceID = ((NIIOPortID)idField ).getInterfaceIdentifier();
								xml1 += "id=\"" + interfaceID + "\" ";		
								
							} else if (value instanceof NIRequestedPortState) {
								// The requested port state is always left out of the XML.
								continue;
							} else {
								if (value != null) 
									xml1 += fields[i].getName();
								
								// A null value skips the name above and then throws
								// NullPointerException on toString. The catch below then writes
								// name="" instead. A value whose text is -1 is also written as an
								// empty attribute.
								if (value.toString().equals("-1"))
									xml1 += "=\"\" ";
								else
									xml1 += "=\"" + value.toString() + "\" ";
								
							}
						}
					}
				} catch (NullPointerException e) {
					// A null field value is written as an empty attribute
					xml1 += fields[i].getName();
					xml1 += "=\"\" ";
				} catch (IllegalAccessException e) {
					// A field that cannot be read is printed and left out, and the rest of the XML
					// is still built.
					System.out.println(e.toString());
				}
			}
			// Getting the super class of origional class
			currClass = currClass.getSuperclass(); 
			fields = currClass.getDeclaredFields();					
		}
		
		// The result has the form <IOPort id="3" mtu="1500" ... />, with a space after every
		// attribute.
		xml += xml1 + "/>";
		return xml;
	}
	
	
	/**
	 * @return The String representation.
	 */
	public String toString() {
		String strDns = null;

		if (dns != null) {

			// dns is rendered as [a, b]. An empty array gives [] and a null array gives null.
			StringBuffer sb = new StringBuffer();
			sb.append("[");

			for (int i = 0; i < dns.length - 1; i++) {
				sb.append(dns[i]);
				sb.append(", ");
			}

			if (dns.length != 0) {
				sb.append(dns[dns.length - 1]);
			}

			sb.append("]");

			strDns = sb.toString();

		}

		StringBuffer buff = new StringBuffer("NINetworkPort: [");
		buff.append(super.toString());
		buff.append("ipAddress = " + ipAddress + ", ");
		buff.append("netMask = " + netMask + ", ");
		buff.append("gateway = " + gateway + ", ");
		buff.append("dns = " + strDns + ", ");
		buff.append("dhcpHostName = " + dhcpHostName + ", ");
		buff.append("MACAddress = " + macAddress + ", ");
		buff.append("MTU = " + mtu + ", ");
		buff.append("dhcpFlag = " + dhcpFlag + "]");
		return buff.toString();
	}

	/**
	 * This method returns the DHCP host name.
	 * 
	 * @return The DHCP host name.
	 * 
	 */
	public String getDHCPHostName() {
		return dhcpHostName;
	}

	/**
	 * This method returns the DNS servers of the Ethernet port.
	 * 
	 * @return The InetAddress array with the DNS servers.
	 */
	public InetAddress[] getDNSServers() {
		return dns;
	}

	/**
	 * Gets the gateway of the Ethernet port.
	 * 
	 * @return The InetAddress of the gateway.
	 */
	public InetAddress getGateway() {
		return gateway;
	}

	/**
	 * Gets the IP address of the Ethernet port.
	 * 
	 * @return The InetAddress of the IP.
	 */
	public InetAddress getIPAddress() {
		return ipAddress;
	}

	/**
	 * Gets the hardware address of the Ethernet port.
	 * 
	 * @return The MAC address.
	 */
	public String getMACAddress() {
		return macAddress;
	}

	/**
	 * Gets the Maximum Transmission Unit for the Ethernet port.
	 * 
	 * @return The MTU.
	 */
	public int getMTU() {
		return mtu;
	}

	/**
	 * Gets the net mask of the Ethernet port.
	 * 
	 * @return The InetAddress of the net mask.
	 */
	public InetAddress getNetMask() {
		return netMask;
	}

	/**
	 * This method determines whether the DHCP is enabled.
	 * 
	 * @return The enabled state of the DHCP.
	 */
	public boolean isDHCPEnabled() {
		return dhcpFlag;
	}

	/**
	 * This method enables the DHCP.
	 * 
	 * @param dhcpFlag
	 *            The enabled state of the DHCP.
	 */
	public void setDHCPEnabled(boolean dhcpFlag) {
		// Frame 0 of a new stack trace is this method, so the name recorded is the setter's own
		// name, here setDHCPEnabled. Renaming a setter changes what addChangedMethod receives. The
		// name is recorded before the field is assigned.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.dhcpFlag = dhcpFlag;
	}

	/**
	 * This method sets the DHCP host name.
	 * 
	 * @param dhcpHostName
	 *            the DHCP host name.
	 */
	public void setDHCPHostName(String dhcpHostName) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.dhcpHostName = dhcpHostName;
	}

	/**
	 * This method sets the DNS server for the Ethernet port.
	 * 
	 * @param dns
	 *            the InetAddress array that contains the DNS servers.
	 */
	public void setDNSServers(InetAddress[] dns) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		// The caller's array is stored as given, so later changes to it show through
		// getDNSServers.
		this.dns = dns;
	}

	/**
	 * This method sets the gateway for the Ethernet port.
	 * 
	 * @param gateway
	 *            The gateway to assign.
	 */
	public void setGateway(InetAddress gateway) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.gateway = gateway;
	}

	/**
	 * Sets the IP of the Ethernet port.
	 * 
	 * @param ipAddress
	 *            The IP to assign.
	 */
	public void setIPAddress(InetAddress ipAddress) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.ipAddress = ipAddress;
	}

	/**
	 * Sets the MTU of the Ethernet port.
	 * 
	 * @param mtu
	 *            The MTU.
	 */
	public void setMTU(int mtu) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.mtu = mtu;
	}

	/**
	 * Sets the net mask for the Ethernet port.
	 * 
	 * @param netMask
	 *            The address of the net mask.
	 */
	public void setNetMask(InetAddress netMask) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.netMask = netMask;
	}
}
