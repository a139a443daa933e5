/*
 * Answers configuration requests about storage domain nodes and the management peer by reading and
 * changing the node registry held by the message router. A domain element maps to up to two router
 * nodes, named by its ESS id plus "0" (the left side) and "1" (the right side). The peer is stored
 * as node "HMC2" in group "HMC". Changes that succeed are announced through the event forwarder,
 * and the peer methods also notify the security synchronizer. Each result carries a success flag
 * and a numeric code, and caught exceptions are turned into failure results with code 2.
 */
package com.ibm.storage.ess.ni.agent.hmc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;
import com.ibm.storage.ess.ni.application.resource.NIPeerConfigurationElement;
import com.ibm.storage.ess.ni.application.results.NIESSDomainResult;
import com.ibm.storage.ess.ni.application.results.NIPeerConfigurationResult;
import com.ibm.storage.ess.ni.event.extensions.NIESSDomainElementAddedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIESSDomainElementModifiedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIESSDomainElementRemovedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIPeerDeletedEventImpl;
import com.ibm.storage.ess.ni.event.extensions.NIPeerSetEventImpl;
import com.ibm.storage.ess.ni.eventManager.server.NIEventForwarder;
import com.ibm.storage.ess.ni.eventManager.server.NIEventServerImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterConfigurationInterface;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterEssNodeData;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterOutputStream;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterReturnStatus;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.resource.NIESSDomainElementImpl;
import com.ibm.storage.ess.ni.resource.NIPeerConfigurationElementImpl;
import com.ibm.storage.ess.ni.results.NIESSDomainResultImpl;
import com.ibm.storage.ess.ni.results.NIPeerConfigurationResultImpl;
import com.ibm.storage.ess.ni.security.NISecuritySynchronizer;
import com.ibm.storage.ess.ni.services.NIInitialConfigurationService;
import com.ibm.storage.ess.ni.util.NICircularBufferOverflowException;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class NIInitialConfigurationServiceImpl implements NIInitialConfigurationService {
	private static final Logger logger = NILoggerFactory.getLogger(NIInitialConfigurationServiceImpl.class);
	/**
	 * Every method reads and changes router nodes through this reference, which comes from the
	 * router factory cast to its configuration interface.
	 */
	NIMessageRouterConfigurationInterface	messageRouterSM	= (NIMessageRouterConfigurationInterface)
			NIMessageRouterFactory.getInstanceOf();

	/**
	 * Builds one domain element per known router node, in registry order. The prime index is the
	 * index of the last element whose left node equals the first peer IP address, because the loop
	 * does not stop at the first match. It stays -1 when there is no peer address or no match. For
	 * example, with three nodes and a match only at position 1, the result has three elements and
	 * prime index 1. An empty registry gives an empty array and -1.
	 */
	public NIESSDomainResult getDomainConfig() throws NIUnavailableServerException, 
			NIServerException, NIUnsupportedException, NIUnauthorizedServerException {

		NIESSDomainResultImpl result = null;
		int primeNodeIndex = -1;
		NIESSDomainElement [] domainElement = new NIESSDomainElement[0];
		// The cast assumes the router returns its known nodes as a Vector.
		Vector essNode = (Vector) (messageRouterSM.getAllKnownEssNodes());
		InetAddress[] peerIP = messageRouterSM.getPeerIPAddresses();
		if (essNode.size() == 0) {
			result = new NIESSDomainResultImpl(domainElement, primeNodeIndex, true, 0);
		} else {
			domainElement = new NIESSDomainElement[essNode.size()];
			for (int idx = 0; idx < essNode.size(); idx++) {
				domainElement[idx] =
						new NIESSDomainElementImpl((NIMessageRouterEssNodeData) essNode.get(idx));
				// Checking the length first avoids indexing into an empty peer address array.
				if (peerIP.length > 0) {
					if (domainElement[idx].getLeftNode().equals(peerIP[0])) {
						primeNodeIndex = idx;
					}
				}
			}
			result = new NIESSDomainResultImpl(domainElement, primeNodeIndex, true, 0);
		}
		return result;
	}

	/**
	 * Groups router nodes by domain group ID into one element per group and leaves out group
	 * "HMC". A node whose server name ends in "0" sets the left side from its primary IP. Every
	 * other node sets the right side from its secondary IP. For example, nodes "X0" and "X1" in
	 * group "X" merge into one element with both sides set. The output order follows Hashtable
	 * enumeration, not registry order.
	 */
	public NIESSDomainResult getESSs() throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

		NIESSDomainResultImpl result = null;
		Vector essNode = (Vector) (messageRouterSM.getAllKnownEssNodes());
		// Keying by group ID is what merges the two nodes of one group. The put after each node
		// stores either the new element or the updated one.
		Hashtable nodesIds = new Hashtable(2, 1.0f);
		int primeNodeIndex = -1;
		if (essNode.size() == 0) {
			Vector em = new Vector(0);
			result = new NIESSDomainResultImpl(em, true, 0);
		} else {
			Enumeration nodeEnum = essNode.elements();
			while (nodeEnum.hasMoreElements()) {
				NIMessageRouterEssNodeData node = (NIMessageRouterEssNodeData) nodeEnum.nextElement();
					// Skip HMC1, HMC2.
				if (node.getDomainGroupID().equals("HMC")) {
					continue;
				}
				NIESSDomainElementImpl hmcElement = (NIESSDomainElementImpl)
						nodesIds.get(node.getDomainGroupID()) ;
				if (hmcElement == null) {
					hmcElement = new NIESSDomainElementImpl(new NIESSID(node.getDomainGroupID()));
				}
				// Only the last character of the server name decides the side, so a name such as
				// "X10" is also treated as left.
				if (node.getEssServerName().endsWith("0")) {
					hmcElement.setLeftNode(node.getPrimaryIP());
				} else {
					hmcElement.setRightNode(node.getSecondaryIP());
				}
				nodesIds.put((node.getDomainGroupID()), hmcElement) ;
			}
			List deList = null;
			int idx = 0;

			// The list is sized to the number of distinct groups, so it holds one entry per group.
			deList = new Vector(nodesIds.size());
			Enumeration en =  nodesIds.elements();
			while (en.hasMoreElements()) {
				deList.add((NIESSDomainElement) en.nextElement());
			}

			result = new NIESSDomainResultImpl(deList, true, 0);
		}
		return result;
	}

	/**
	 * Rebuilds the element as it is currently registered from nodes "0" and "1". It then compares
	 * that element with the requested one. If they are equal, nothing is changed, success is
	 * returned and no event is sent. Otherwise node "0" is added with the requested left IP, and
	 * node "1" is added only when a right IP is given. The event sent depends on what existed
	 * before.
	 */
	public NIESSDomainResult addESS(NIESSDomainElement domainElement)
			throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException {

		NIESSDomainResultImpl result = null;
		String id = null;
			//Setup the Node for ess + 0
		NIMessageRouterEssNodeData leftNode =
				messageRouterSM.getEssNode(domainElement.getESS() + "0");
// ok to send null to NIESSDomainElementImpl() leftNode and rightNode
// might be null.
		NIMessageRouterEssNodeData rightNode =
				messageRouterSM.getEssNode(domainElement.getESS() + "1");
		// domainElementsOrig holds the state before the change. It is used both for the equality
		// check and as the "before" value of the modified event.
		NIESSDomainElementImpl domainElementsOrig = new NIESSDomainElementImpl(domainElement.getESS());
		if (leftNode != null) {
			domainElementsOrig.setLeftNode(leftNode.getPrimaryIP());
		}
		if (rightNode != null) {
			domainElementsOrig.setRightNode(rightNode.getSecondaryIP());
		}
		// Equality is defined by the domain element implementation, and it alone decides whether
		// the router is touched.
		if (!domainElementsOrig.equals(domainElement)) {
			try {
				NIMessageRouterEssNodeData node = new NIMessageRouterEssNodeData(
						domainElement.getESS().toString() + "0", 
						domainElement.getLeftNode(),
						domainElement.getESS().toString());
				messageRouterSM.addEssNode(node);
				if (domainElement.getRightNode() != null) {
					node = new NIMessageRouterEssNodeData(domainElement.getESS().toString() + "1",
							domainElement.getRightNode(),
							domainElement.getESS().toString());
					messageRouterSM.addEssNode(node);
				}
			}
			catch (Exception excp) {
				// Returning here means a failed add never sends an event, and the caller gets
				// false with code 2.
				result = new NIESSDomainResultImpl((List) null, false, 2);
				excp.printStackTrace();
				return result;
			}
			result = new NIESSDomainResultImpl((List) null, true, 0);
		
			// Send event if other than returning failure code.
			NIEventForwarder forwarder = NIEventServerImpl.getForwarder();
			// Uses the node lookups made before the add. For example, if only "X0" existed before,
			// the modified event is sent with the old element and the requested one.
			if (leftNode == null && rightNode == null) {
				// * Neither node existed before => the whole ESS domain element is being added.
				NIESSDomainElementAddedEventImpl event = 
						new NIESSDomainElementAddedEventImpl(domainElement);
				forwarder.forwardEvent(event);
			}
			else {
				// * at least one node existed. 
				// * Either the ESS domain element has been partially added, or modified.
				NIESSDomainElementModifiedEventImpl event =
						new NIESSDomainElementModifiedEventImpl(domainElementsOrig,
								domainElement);
				forwarder.forwardEvent(event);
			}
		}
		else {
			result = new NIESSDomainResultImpl((List) null, true, 0);
		}
		
		return result;
	}

	/**
	 * Removes each of the two nodes for the ESS that exists, and copies its IP into
	 * domainElementOrig so the removed event describes what was deleted. Only the ESS id of the
	 * argument is used. Its IP fields are ignored. Removing an ESS with no registered nodes
	 * returns success without an event.
	 */
	public NIESSDomainResult removeESS(NIESSDomainElement domainElement) 
			throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException {

		NIESSDomainResultImpl	result = null;
		NIESSDomainElementImpl domainElementOrig =
				new NIESSDomainElementImpl(domainElement.getESS());
		try {
			NIMessageRouterEssNodeData leftNode =
					messageRouterSM.getEssNode(domainElement.getESS() + "0");
			if (leftNode != null) {
				messageRouterSM.removeEssNode(leftNode);
				domainElementOrig.setLeftNode(leftNode.getPrimaryIP());
			}
			NIMessageRouterEssNodeData rightNode =
					messageRouterSM.getEssNode(domainElement.getESS() + "1");
			if (rightNode != null) {
				messageRouterSM.removeEssNode(rightNode);
				domainElementOrig.setRightNode(rightNode.getSecondaryIP());
			}
			// The event is sent only if at least one node was actually removed.
			if ((leftNode != null) || (rightNode != null)) {
				NIEventForwarder forwarder = NIEventServerImpl.getForwarder();
				forwarder.forwardEvent(new NIESSDomainElementRemovedEventImpl(domainElementOrig));
			}

			result = new NIESSDomainResultImpl((List) null, true, 0);
		}
		catch (Exception excp) {
			// Any exception gives false with code 2, including one raised after the left node was
			// already removed.
			result = new NIESSDomainResultImpl((List) null, false, 2);
		}

		return result;
	}

	/**
	 * Asks the router whether nodes "0" and "1" of the ESS are connected, and treats only status 9
	 * as connected. Both connected gives true with code 0. Neither gives false with code 2.
	 * Exactly one gives false with a code that identifies the missing side. Any exception during
	 * the checks returns false with code 2.
	 */
	public NIESSDomainResult testConnection(NIESSDomainElement domainElement)
			throws NIUnavailableServerException, NIServerException, NIUnsupportedException,
			NIUnauthorizedServerException {

		NIESSDomainResultImpl result = null;
		boolean left_connected = false;
		boolean right_connected = false;
		NIESSID ess = domainElement.getESS();

		try {
			// The node data is built with a null IP, because only the name and group are needed
			// for the connection query.
			NIMessageRouterEssNodeData leftNode = new NIMessageRouterEssNodeData(ess.toString() +
					"0", null, ess.toString());
			if (messageRouterSM.isNodeConnected(leftNode).getStatus() == 9) {
				left_connected = true;
			}
			NIMessageRouterEssNodeData rightNode = new NIMessageRouterEssNodeData(ess.
					toString() + "1", null, ess.toString());
			if (messageRouterSM.isNodeConnected(rightNode).getStatus() == 9) {
				right_connected = true;
			} 
		}
		catch (Exception excp) {
			result = new NIESSDomainResultImpl((List) null, false, 2);
			return result;
		}
		if (left_connected && right_connected) {
			result = new NIESSDomainResultImpl((List) null, true, 0);
		} 
		else {
			if (!left_connected && !right_connected) {
				// Return general failure.
				result = new NIESSDomainResultImpl((List) null, false, 2);
			} 
			else {
				// The right side is connected here, so this code reports the left side, for
				// example when "X0" is down and "X1" is up.
				if (!left_connected) {
					result =  new NIESSDomainResultImpl((List) null, false, -1099694072);
				} 
				else {
					// The left side is connected here, so this code reports the right side.
					if (!right_connected) {
						result =  new NIESSDomainResultImpl((List) null, false,
								-1099694071);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Registers the peer under the fixed name "HMC2" with the caller's primary IP. When the router
	 * returns 9, the result is success. It then forwards a set event for the caller's
	 * configuration, sets "HMC2" as the alternate server in the security synchronizer, and sends a
	 * second set event directly to the event manager on "HMC2". Problems in that direct send are
	 * only logged, so the result stays successful. A null IP, any other router status or any
	 * exception gives false with code 2.
	 */
	public NIPeerConfigurationResult setPeer(
					NIPeerConfigurationElement peerConfig) 
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {
		NIPeerConfigurationResultImpl	result	= null;
		// The peer name is fixed, so the log line below always reports "HMC2".
		String							id		= "HMC2";
		logger.debug_general("NIInitialConfiguration.setPeer(" + peerConfig.toString() + ")");
		try {
			logger.debug_general("  Peer found to be " + id);
			if (peerConfig.getPrimaryNodeIP() != null) {
				NIMessageRouterEssNodeData peerNode = new NIMessageRouterEssNodeData(id,
						peerConfig.getPrimaryNodeIP(), "HMC");
				NIMessageRouterReturnStatus msgRtnStatus = messageRouterSM.addManagementPeerNode(peerNode);
				if (msgRtnStatus.getStatus() == 9) {
					result = new NIPeerConfigurationResultImpl(peerConfig, true, 0);
					NIEventForwarder forwarder = NIEventServerImpl.getForwarder();
					NIPeerSetEventImpl event = new NIPeerSetEventImpl(peerConfig);
					forwarder.forwardEvent(event);
					NISecuritySynchronizer.getSecuritySynchronizer().setAlternateServerAndNotify(id);
				// Send peerconf to EM for serverPeerStatus.
					NIMessageRouterEssNodeData hmc1Node = messageRouterSM.getEssNode("HMC1");
					NIMessageRouterEssNodeData hmc2Node = messageRouterSM.getEssNode("HMC2");
					// HMC2's primary IP goes in the first position and HMC1's in the second.
					NIPeerConfigurationElementImpl pcei = new NIPeerConfigurationElementImpl(
								hmc2Node.getPrimaryIP(), hmc1Node.getPrimaryIP());
					NIPeerSetEventImpl peerEvent = new NIPeerSetEventImpl(pcei);
		        	try {
	        			NIMessageRouter mr = NIMessageRouterFactory.getInstanceOf();
	        			NIMessageRouterChannel channel = 
		        				mr.createNIMessageRouterChannel(8);
	        			NIMessageRouterOutputStream outs = 
	        					channel.getNIMessageRouterOutputStream();
		        		NIMessageRouterAddress addr = new NIMessageRouterAddress
		        				(1710, id);
		        		// A null stream means nothing is sent; the error is logged and the result
		        		// is left unchanged.
		        		if (outs != null) {
		        			try {
			        			NIMessageRouterReturnStatus status = outs.send(addr, peerEvent);
			        			if (status.getStatus() == 9) {
					              	String message  = 
					        		  		" Event: " + peerEvent + "Sent to EventManager on "
							      			+ addr.getEssServerName();
			        				logger.debug_general(message);
			        			}
			        			else {
			        				String message = " send failed for: " + peerEvent
			        						+ "MessageRouterReturnStatus; "
			        						+ status.getStatus();
			        				logger.debug_general(message);
			        			}
		        			}
		        			catch (NICircularBufferOverflowException e) {
		        				logger.error("circular buffer overflow when writing "
		        						+ "set peer event to mr output stream");
		        				logger.throwable(e);
		        			}
		        			catch (IOException e) {
		        				logger.error("IOException when trying to send "
		        						+ "set peer event to HMC2");
		        				logger.throwable(e);
		        			}
		        		}
		        		else {
		        			logger.error("output stream is null when trying to "
		        					+ "send set peer event to HMC2");
		        			logger.error("client connections will not be properly updated");
		        		}
		        		// Reached after both the send branch and the null-stream branch, because
		        		// their checked exceptions are caught inside. The channel is therefore
		        		// destroyed after every send attempt that gets this far.
		        		mr.destroyNIMessageRouterChannel(channel);
	        		}
	        		catch (NIMessageRouterException e) {
	        			logger.error("error creating message router channel for "
	        					+ "set peer events");
	        			logger.throwable(e);
	        		}
				}
				else {
					// Return general failure.
					result = new NIPeerConfigurationResultImpl(null, false, 2);
					logger.error(" Unable to add peer.");
				}
			}
			else {
				logger.error("NULL peer IP address.");
				result = new NIPeerConfigurationResultImpl(null, false, 2);
			}
		}
		catch (Exception excp) {
			result = new NIPeerConfigurationResultImpl(null, false, 2);
		}

		return result;
	}

	/**
	 * Removes whichever of "HMC1" or "HMC2" has the given primary IP, and checks "HMC1" first. A
	 * null config or IP, or an IP that matches neither node, fails with the same code. A missing
	 * "HMC1" or "HMC2" node fails with its own code. Router status 9 or -12 counts as removed: a
	 * deleted event is sent and the synchronizer is told "NO_ALTERNATE". The result code comes
	 * from translateReturnCode.
	 */
	public NIPeerConfigurationResult removePeer(
					NIPeerConfigurationElement peerConfig)
			throws NIUnavailableServerException, NIServerException,
			NIUnsupportedException, NIUnauthorizedServerException {

		NIPeerConfigurationResultImpl	result = null;
		NIMessageRouterEssNodeData		peerNode = null;
		NIMessageRouterEssNodeData hmc1Node = 
				messageRouterSM.getEssNode("HMC1");
		NIMessageRouterEssNodeData hmc2Node = 
				messageRouterSM.getEssNode("HMC2");
		// Checking for null first protects the getHostAddress calls in the later mismatch log.
		if ( (peerConfig == null) || (peerConfig.getPrimaryNodeIP() == null) ) {
			logger.error("Peer IP is null");
			result = new NIPeerConfigurationResultImpl(peerConfig, false, -1099694077);
		} 
		else {
			if ((hmc1Node == null) || (hmc2Node == null)) {
				logger.error("Peer SMC does not exist.");
				result = new NIPeerConfigurationResultImpl(peerConfig, false, -1099694069);
			} 
			else {
				NIMessageRouterReturnStatus msgRtnStatus =
						new NIMessageRouterReturnStatus(-20);
				if (peerConfig.getPrimaryNodeIP().equals(hmc1Node.getPrimaryIP())) {
					msgRtnStatus = messageRouterSM.removeEssNode(hmc1Node);
				}
				else {
					if (peerConfig.getPrimaryNodeIP().equals(hmc2Node.getPrimaryIP())) {
						msgRtnStatus = messageRouterSM.removeEssNode(hmc2Node);
					}
					else {
						logger.error("Invalid peer IP address given actual = " +
								peerConfig.getPrimaryNodeIP().getHostAddress() +
								" smc1 = " + hmc1Node.getPrimaryIP().getHostAddress() +
								" smc2 = " + hmc2Node.getPrimaryIP().getHostAddress());
						// Returns before any router change or event, so an unmatched IP leaves
						// both nodes registered.
						return new NIPeerConfigurationResultImpl(peerConfig, false,
								-1099694077);

					}
				}
				// Both accepted statuses give a success flag, but the codes differ: 9 becomes 0
				// and -12 becomes -1099694070. This lets the caller tell the two cases apart.
				if ((msgRtnStatus.getStatus() == 9)
						|| (msgRtnStatus.getStatus() == -12)) {
					result = new NIPeerConfigurationResultImpl(peerConfig, true,
							translateReturnCode(msgRtnStatus.getStatus()));
					logger.debug_general
							("Successfully removed peer ip = "
							+ peerConfig.getPrimaryNodeIP().getHostAddress() + " rc = "
							+ msgRtnStatus.getStatus());
					NIEventForwarder forwarder = NIEventServerImpl.getForwarder();
					NIPeerDeletedEventImpl event = new NIPeerDeletedEventImpl(peerConfig);
					forwarder.forwardEvent(event);
					NISecuritySynchronizer.getSecuritySynchronizer().
					          		setAlternateServerAndNotify("NO_ALTERNATE");		
				}
				else {
					// Any other status gives false, and translateReturnCode maps it to 1, or to 2
					// for -20.
					logger.error("Remove peer failed MR rc = " + msgRtnStatus.getStatus());
					result = new NIPeerConfigurationResultImpl(peerConfig,
							false, translateReturnCode(msgRtnStatus.getStatus()));
				}
			}
		}
		return result;
	}


	/**
	* Convert MessageRouter return code to NI return codes
	*
	* @param mrRC  MessageRouter return code.
	*
	* @return NI return code.
	*/
	private int translateReturnCode(int mrRC) {
		int	rc = 2;
		// Maps -20 to 2, the same as the initial value, -12 to -1099694070 and 9 to 0. Any other
		// status becomes 1, so for example a router status of -5 returns 1.
		switch (mrRC) {
		case -20:
			rc = 2;
			break;
		case -12:
			rc = -1099694070;
			break;
		case 9:
			rc = 0;
			break;
		default:
			rc = 1;
			break;
		}
		return rc;
	}
}
