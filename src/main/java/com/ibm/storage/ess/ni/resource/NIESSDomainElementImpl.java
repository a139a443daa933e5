/*
 * Value object for one domain member: an ESS identifier, or for the "HMC" group a server name kept
 * in mn, plus two node addresses and optional login data. It is built from an id with addresses,
 * from message-router node data, or from an id alone. equals compares ess, both nodes and mn with
 * null-safe checks, and hashCode mixes only the nodes and mn, which stays consistent with equals.
 * getID always returns null.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterEssNodeData;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Implementation of an ESS domain element.
 */
public class NIESSDomainElementImpl
implements NIESSDomainElement, Serializable
{
	private static final long serialVersionUID = 1L;

	//Which ESS is this Node element
	private NIESSID ess;

	private InetAddress leftNode;

	private InetAddress rightNode;

	/**
	 * Only the first constructor or setLogin sets this; the other two constructors leave it null.
	 */
	private NIAuthenticationInfo login;

	private String mn;

	public NIESSDomainElementImpl(NIESSID id, InetAddress node0, InetAddress node1, NIAuthenticationInfo login)
	{
		ess = id;
		leftNode = node0;
		rightNode = node1;
		this.login = login;
		mn = null;
	}

	/**
	 * data and its domain group ID must be non-null. The match is exact: the group "HMC" leaves
	 * ess null and stores the server name, and any other group text becomes the ESS identifier.
	 */
	public NIESSDomainElementImpl(NIMessageRouterEssNodeData data)
	{
		ess = null;
		if (!data.getDomainGroupID().equals("HMC")) {
			ess = new NIESSID(data.getDomainGroupID());
		} else {
			mn = data.getEssServerName();
		}
		leftNode = data.getPrimaryIP();
		rightNode = data.getSecondaryIP();
		login = null;
	}

	public NIESSDomainElementImpl(NIESSID id)
	{
		ess = id;
		leftNode = null;
		rightNode = null;
		login = null;
		mn = null;
	}

	public NIESSID getESS()
	{
		return ess;
	}

	public InetAddress getLeftNode()
	{
		return leftNode;
	}

	public NIAuthenticationInfo getLogin()
	{
		return login;
	}

	public InetAddress getRightNode()
	{
		return rightNode;
	}

	public String getMN() {
		return mn;
	}

	public NIResourceID getID()
	{
		return null;
	}

	public void setLeftNode(InetAddress leftNode)
	{
		this.leftNode = leftNode;
	}

	public void setLogin(NIAuthenticationInfo info)
	{
		this.login = info;
	}

	public void setRightNode(InetAddress rightNode)
	{
		this.rightNode = rightNode;
	}

	public String toString()
	{
		// Gives text like "essID=X node0=Y node1=Z"; mn and login are not shown.
		String stuff = new String("");
		stuff += "essID=" + ess + " ";
		stuff += "node0=" + leftNode + " ";
		stuff += "node1=" + rightNode;
		
		return stuff;
	}

	public boolean equals(Object obj)
	{
		boolean equalflag = false;

		if (obj == null || !(obj instanceof NIESSDomainElementImpl)) {
			equalflag = false;
		} else {
			NIESSDomainElementImpl obj1 = (NIESSDomainElementImpl)obj;
			// Each field matches when both sides are null or when this side's value equals the
			// other's; login is not compared.
			equalflag = ((ess == null && obj1.getESS() == null) || (ess != null && ess.equals(obj1.getESS()))) && ((leftNode == null && obj1.getLeftNode() == null) || (leftNode != null && leftNode.equals(obj1.getLeftNode()))) && ((rightNode == null && obj1.getRightNode() == null) || (rightNode != null && rightNode.equals(obj1.getRightNode()))) && ((mn == null && obj1.getMN() == null) || (mn != null && mn.equals(obj1.getMN())));
		}
		return equalflag;
	}

	public int hashCode()
	{
		// Leaving ess out of the hash is allowed, because equal objects already match on every
		// field mixed in here.
		int h = 17;
		h = 31 * h + (leftNode == null ? 0 : leftNode.hashCode());
		h = 31 * h + (rightNode == null ? 0 : rightNode.hashCode());
		h = 31 * h + (mn == null ? 0 : mn.hashCode());
		return h;
	}
}
