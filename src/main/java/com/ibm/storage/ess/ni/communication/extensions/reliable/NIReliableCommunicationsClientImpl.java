package com.ibm.storage.ess.ni.communication.extensions.reliable;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIPeerDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIPeerDeletedEventListener;
import com.ibm.storage.ess.ni.application.event.extensions.NIPeerSetEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIPeerSetEventListener;
import com.ibm.storage.ess.ni.client.extensions.services.event.NIEventDistributor;
import com.ibm.storage.ess.ni.client.extensions.services.event.NIEventExecutor;
import com.ibm.storage.ess.ni.client.extensions.services.event.NIEventServiceImpl;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandID;
import com.ibm.storage.ess.ni.command.extensions.NIConnectionTypeQuery;
import com.ibm.storage.ess.ni.command.extensions.NIGetPeerHMCAddressCommand;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.extensions.client.NICommunicationClient;
import com.ibm.storage.ess.ni.communication.extensions.client.NICommunicationClientStatusListener;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.communication.extensions.common.NITokenUnavailableException;
import com.ibm.storage.ess.ni.event.extensions.NIHMCConnectionStatusChangedEventImpl;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NITimeoutServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.util.NIWakeupTask;
import com.ibm.storage.ess.ni.util.NIWatchdogManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Implementation behind NIReliableCommunicationsClientFacade.  Objects
 * of this type are created by passing a list of reachable HMC addresses up to
 * two.
 * 
 */

public class NIReliableCommunicationsClientImpl implements NICommunicationClientStatusListener, NIClientResponseProcessor, NIPeerSetEventListener, NIPeerDeletedEventListener {
	
	private static final Logger logger = NILoggerFactory.getLogger(NIReliableCommunicationsClientImpl.class);
	
	/** Maximum number of channels to create (A and B side at most) */
	private static final int MAX_CHANNELS = 2;
	
	/** 
	 * The number of commands that may be outstanding at any given time.
	 */
	private static final int NUM_CMDS = 256;
	
	/** Communication channel to a server */
	private NICommunicationClient[] channels;
	/** Old channels which need to be cleaned up */
	private NICommunicationClient[] oldChannels;
	/** channel to the HMC which this client is running on, or null if none */
	private NICommunicationClient localHostChannel;
	/** Connection status of each channel */
	private int[] status;
	/** Addresses of the HMCs this client may connect to */
	private InetAddress[] servers;
	/** Translation table to map HMC priority to server index */
	private int[] hmc;
	/** User/password info to login with */
	private NIAuthenticationInfo authInfo;
	
	/** 
	 * The number of outstanding set/remove distributed domain operations.
	 * When an NIPeerDeletedEvent is processed while this is non-zero, the
	 * channel to the local host is the one that is kept.
	 */
	private int revertToLocalCount = 0;
	
	// synchronizes increments, decrements of revertToLocalCount
	private Object revertToLocalLock = new Object();
	
	/** collection of CTBs, with a slot designation */
	private NICommandTransmissionBlock[] slot;
	/** NIFreeCTBList is a mechanism for managing "free" CTBs */
	private NIFreeCTBList freeList;
	
	/** Used internally to send command from API layer to client layer */
	private NIClientCommandRouter router;
	
	/** Event service is cached so only a single object is created per session */
	private NIEventServiceImpl eventService = null;
	
	
	/** used for timeouts using blocking API's */
	private NIWatchdogManager watchdogManager = NIWatchdogManager.getWatchdogManager();
	
	/** 
	 * Maximum time granted to a blocking send.  A blocking send gets at most
	 * a quarter of the command timeout, capped by this value, and is only
	 * attempted if more than twice that time is left on the command timeout.
	 */
	private static final long BLOCKING_SEND_TIMEOUT = 60000L;
	
	/**
	 * Total time allowed for the blocking check connection, measured from
	 * the start of the check.
	 */
	private static final long BLOCKING_CHECK_CONNECTION_TIMEOUT = 30000L;

	/**
	 * Sequence number used to build the command ids.
	 */
	private int sequenceNum;
	
	/** Number of channels to connect to */
	private int numChannels;
	/** 
	 * Old number of channels, for cleaning up oldChannels[] array:
	 * In the default case, 1 or two channels.
	 */
	private int oldNumChannels;
	/** Are we connected to any (at least one) HMC? */
	private boolean connected = false;
		
	/** Used to determine whether there are any dead connections */
	private boolean haveBeenConnected = false;
		
	/** Are we explicitly disconnected */
	private boolean disconnected = false;
	/** Number of times this client has been connected */
	private int connectCount = 0;
	
	/** Are we currently swapping connections? (e.g. setPeer was just rec'd) */
	private boolean swappingConnections = false;
	
	/** Manages response blocks */
	private NIResponseExecutor[] responseExecutors;
	
	/** executes and distributes events as they are received on the sockets */
	private NIEventExecutor eventExecutor;
	/** handles dispatching events to registered listeners */
	private NIEventDistributor distributor;
	
	/** Client connection token, unique per over-the-wire connection */
	private NIClientConnectionToken clientToken;
	
	/** Connection type reported by the server */
	private int connectionType = 0;
	
	/** only the implementation has a reference to the facade */
	private NIReliableCommunicationsClientFacade rccf;
	/** special string that prepended to debug messages related to this client */
	private String label = "<client #?> ";

	/** collection of all outstanding RCCs.  */
	private static LinkedList rccList = new LinkedList();
	
	/** 
	 * keeps track of the facade instanceId's uniquely in order from 0-MAX int
	 * we use the instanceId internally in collections of facades in order to
	 * keep them grouped by the original client who allocated them.
	 */
	private int nextFacade = 0;
	
	/** maximum number of times to attempt a connect */
	private static final int MAX_NUM_ATTEMPTS = 5;	
	
	// for synchronizing the sequence number
	private Object sequenceNumberLock = new Object();
	
	// for synchronizing the creation of the event service
	private Object eventServiceCreationLock = new Object();
	
	// for synchronizing status changes
	private Object statusChangeLock = new Object();
	
	/** collection of terminator threads that have not completed yet */
	private Collection terminatorThreads = Collections.synchronizedCollection(new Vector());

	/**
	 * This method returns a NIReliableCommunicationsClient instance, with 
	 * the list of provided addresses and authentication information.
	 *
	 *  @param serverAddresses array of address of HMCs to connect to.  Must be
	 *         between 1 and 2 addresses.
	 *  @param authInfo user/password info to login with
	 */
	public static synchronized NIReliableCommunicationsClient getInstance(InetAddress[] serverAddresses, NIAuthenticationInfo authInfo) {
		boolean found = false;
		boolean invertFacadePriority = false;
		Iterator iter = rccList.iterator();
		NIReliableCommunicationsClientImpl rcc = null;
		NIReliableCommunicationsClient rccf = null;
		// Sized for MAX_CHANNELS, so a caller passing more than two addresses fails with
		// ArrayIndexOutOfBoundsException in the loop below. An unused second slot stays null.
		InetAddress[] addresses = new InetAddress[MAX_CHANNELS];
		
		// replace the loopback address with the real IP
		for (int i = 0; i < serverAddresses.length; i++) {
			if (serverAddresses[i].isLoopbackAddress()) {
				InetAddress realInetAddress = getLocalHostAddress();
				if (realInetAddress != null) {
					logger.debug_general("converted "+serverAddresses[i]+" to "+realInetAddress);
					// The loopback address is replaced in the caller's own array as well as in the
					// local copy. The replacement is the same value that attemptConnect later
					// compares against to pick localHostChannel.
					serverAddresses[i] = realInetAddress;
				}
			}
			addresses[i] = serverAddresses[i];
		}
		
		// guard against a client passing us the same IP twice (A == B)
		if (addresses[1] != null) {
			// When both addresses are equal, the second is dropped, so the client treats the pair
			// as a single HMC with no B side.
			if (addresses[1].equals(addresses[0])) {
				addresses[1] = null;
			}
		}
		
		//first look for a client that is already serving this set of addresses
		while ((iter.hasNext()) && (!found)) {
			rcc = (NIReliableCommunicationsClientImpl)iter.next();
			// if the username & password are equal
			if (authInfo.equals(rcc.getAuthenticationInfo())) {
				if (addresses[0] != null) {
					// if the "A" addresses match, and B is either null, or equal to A, or matches... then we have a match
					if (addresses[0].equals(rcc.getServerAddress(0)) && ((addresses.length == 1) || (addresses[1] == null) || (addresses[1].equals(addresses[0])) || (addresses[1].equals(rcc.getServerAddress(1))))) {
						found = true;
					} else if (addresses[0].equals(rcc.getServerAddress(1)) && ((addresses.length == 1) || (addresses[1] == null) || (addresses[1].equals(addresses[0])) || (addresses[1].equals(rcc.getServerAddress(0))))) {
						// A passed in matches B in the existing client, and B passed in matches its A
						found = true;
						// The existing client has the same pair with A and B swapped. The facade
						// is told to invert priority, so its HMC numbering still follows the order
						// this caller passed.
						invertFacadePriority = true;
					}
				}
			}
		}
		
		// The static lock on this method guards rccList. Without it, two callers with the same
		// addresses could each create a client.
		if (!found) {
			rcc = new NIReliableCommunicationsClientImpl(addresses, authInfo);
			rccList.add(rcc);
		}
		
		// Every caller gets its own facade, even when the client behind it is shared.
		rccf = rcc.allocateFacade(invertFacadePriority);

		return rccf;
	}
	
	/**
	 * This method returns the ip address of the localhost.
	 * If the call to getLocalHost() returns an ip address which is loopback, then
	 * this method will attempt to obtain the address associated with the "eth2" network
	 * interface.  If there ARE no addresses associated with the interface, or if there
	 * is no such interface, then the original loopback address is returned.  Otherwise
	 * the address obtained from the nic is returned.
	 *
	 * If an Exception occurs when trying to get the address from the network interface,
	 * then a an exception will be logged, and the original ip address from getLocalHost
	 * will be returned.
	 *
	 * @return the InetAddress of the localhost, or null if the local host could
	 *         not be resolved
	 */
	public static InetAddress getLocalHostAddress() {
		InetAddress inetAddress = null;
		try {
			inetAddress = InetAddress.getLocalHost();
			
			if (inetAddress.isLoopbackAddress()) {
				logger.warning("getLocalHost returned a loopback IP... hostname is probably \"localhost\"... trying to get IP from eth2");
				try {
					NetworkInterface tempNI = NetworkInterface.getByName("eth2");
					
					// HMC case
					if (tempNI != null) {
						// STATIC case
						if (tempNI.getInetAddresses().hasMoreElements()) {
							// HMC IP case: first test should succeed
							inetAddress = tempNI.getInetAddresses().nextElement();
							if (inetAddress != null) {
								if (inetAddress.isLoopbackAddress()) {
									// loopback standalone case: use the loopback address
									logger.debug_general("the address associated with eth2 is loopback!... we are stuck with that");
								} else {
									// HMC IP NON-LOOPBACK: INTERFACE case
									logger.debug_general("found a non-loopback IP: "+inetAddress);
								}
							} else {
								logger.debug_general("there are no addresses associated with eth2... returning: "+inetAddress);
							}
						} else {
							// DYNAMIC CASE: just return what we got from getLocalHost(), which is the loopback address
							logger.debug_general("not operating on the HMC... returning: "+inetAddress);
						}
					} else {
						// no eth2 interface: use the original ip address
						logger.debug_general("there was no eth2 interface... returning: "+inetAddress);
					}
				} catch (SocketException se) {
					// not on an HMC: use the original ip address
					logger.error("exception when trying to get the eth2 interface.... returning: "+inetAddress);
					logger.throwable(se);
				}
			}
		} catch (UnknownHostException uhe) {
			logger.error("unknown host exception when getting local host... returning: "+inetAddress);
			logger.throwable(uhe);
		}
		
		return inetAddress;
	}
	
	/**
	 * used to determine whether two connections are off the same HMC
	 */
	private NIAuthenticationInfo getAuthenticationInfo() {
		return authInfo;
	}
	
	/**
	 * used to determine whether two connections are off the same HMC
	 */
	private InetAddress getServerAddress(int i) {
		InetAddress temp = null;
		if (i < servers.length) {
			temp = servers[i];
		}
		return temp;
	}
	
	/**
	 * used to determine the current server address, return null if out of bounds 
	 */
	public InetAddress getServerAddressByIndex(int index) {
		InetAddress temp = null;
		// Only the upper bound is checked. A negative index still throws.
		if (index < hmc.length) {
			if (hmc[index] < servers.length) {
				temp = servers[hmc[index]];
			}
		}
		return temp;
	}
	
	/**
	 * Creates a new facade onto this client, with the next facade number.
	 */
	private NIReliableCommunicationsClient allocateFacade(boolean invert) {
		logger.debug_general(label+"Allocating facade #"+nextFacade);
		return (NIReliableCommunicationsClient)new NIReliableCommunicationsClientFacade(this, invert, nextFacade++);
	}
	
	/**
	 * This constructor is private, so that the getInstance method must be
	 * called.
	 *
	 * @param serverAddresses list of address of HMCs to connect to.  Must be
	 *        between 1 and 2 addresses.
	 * @param authInfo user/password info to login with
	 */
	private NIReliableCommunicationsClientImpl(InetAddress[] serverAddresses, NIAuthenticationInfo authInfo) {
		
		sequenceNum = 0;
		
		/* 
		 * create a max of MAX_CHANNELS channels
		 * initialize the status to DEAD
		 */
		channels = new NICommunicationClient[MAX_CHANNELS];
		status = new int[MAX_CHANNELS];
		for (int i = 0; i < MAX_CHANNELS; i++) {
			// Every channel starts DEAD (3), so checkConnection and commClientStatusChanged see no
			// live channel until a status change arrives.
			status[i] = 3;
		}
		
		// create a single response executor per channel
		responseExecutors = new NIResponseExecutor[MAX_CHANNELS];
		
		// use our local var for servers in case one of the servers is a repeat
		servers = new InetAddress[MAX_CHANNELS];
		for (int i = 0; i < serverAddresses.length; i++) {
			servers[i] = serverAddresses[i];
		}
		
		// since we don't know the status initially, assume that A is 1st...
		hmc = new int[MAX_CHANNELS];
		for (int i = 0; i < MAX_CHANNELS; i++) {
			// Identity mapping: HMC priority 0 uses server 0 and priority 1 uses server 1, until
			// attemptConnect flips it.
			hmc[i] = i;
		}
		
		// authentication info is used when connecting to each channel
		this.authInfo = authInfo;
		
		// initialize the free list with a number of slots
		slot = new NICommandTransmissionBlock[NUM_CMDS];
		for (int i = 0; i < NUM_CMDS; i++) {
			// A CTB's array index is its slot number, which send places in the top 8 bits of every
			// command id. processResponse relies on this to find the CTB again.
			slot[i] = new NICommandTransmissionBlock(i);
		}
		
		// initializes the internal free list
		freeList = new NIFreeCTBList();
		for (int i = 0; i < NUM_CMDS; i++) {
			// All 256 CTBs start free, which caps the number of commands in flight across all
			// facades of this client.
			freeList.freeCTB(slot[i]);
		}
		
		// allocate the facade that the implementation uses, that the app must NOT see (needed for the first connect)
		this.rccf = (NIReliableCommunicationsClientFacade)allocateFacade(false);
		// This internal facade is the first one allocated, so it always gets facade number 0.
		// Facades handed to applications start at 1.
		this.rccf.facadeConnected = true;
	}
	

	/**
	 * The disconnect method closes all outstanding connections to the HMCs.
	 * After disconnect returns, all objects except authentication information
	 * can be garbage collected.  So disconnect() effectively revokes the 
	 * authentication token for this user/password combination.
	 */
	public synchronized void disconnect() {
		logger.debug_general(label+"disconnect called");
		// Connects and disconnects are counted like references. Each successful non-forced connect
		// adds one, and only the disconnect that brings the count to zero or below tears the
		// channels down.
		connectCount--;
		if (connectCount <= 0) {
			connectCount = 0;
			// disconnect from the HMC connection(s)
			disconnected = true;
			
			// Only the first numChannels channels are disconnected and cleared.
			for (int i = 0; i < numChannels; i++) {
				if (channels[i] != null) {
					channels[i].disconnect();
				}
				channels[i] = null;
				responseExecutors[i] = null;
			}
			// note that the distributor actually has a separate thread...
			if (distributor != null) {
				distributor.shutdown();
			}
			
			// purge all remaining references to the event service
			distributor = null;
			eventExecutor = null;
			eventService = null;
			
			// remove ourselves from the rccList
			synchronized (NIReliableCommunicationsClientImpl.class) {
				rccList.remove(this);
			}
			
			// purge references to the command routers
			router = null;
			
			// interrupt and flush all the terminator threads, so we can exit immediately
			NICCTerminatorThread terminatorThread;
			for (Iterator i = terminatorThreads.iterator(); i.hasNext(); ) {
				terminatorThread = (NICCTerminatorThread)i.next();
				// Interrupting a terminator ends its 15-minute sleep early. It then disconnects
				// its old channels right away instead of later.
				terminatorThread.interrupt();
			}
		}
	}
	
	/**
	 * Checks whether at least one of the current channels (or the old ones,
	 * while connections are being swapped) is alive.
	 */
	public boolean checkConnection() {
		boolean result = false;
		
		if (swappingConnections) {
			result = checkConnection(oldChannels, oldNumChannels);
		} else {
			result = checkConnection(channels, numChannels);
		}
		
		return result;
	}
	/**
	 * Checks the given channels, first without blocking, then with a
	 * blocking check limited to BLOCKING_CHECK_CONNECTION_TIMEOUT.
	 */
	private boolean checkConnection(NICommunicationClient[] commChannels, int commNumChannels) {
		boolean success = false;
		long startTimeMS = System.currentTimeMillis();
		
		for (int i = 0; i < commNumChannels; i++) {
			// The non-blocking pass only tries channels in status 1. The blocking pass below also
			// tries channels in any other non-DEAD status.
			if (status[i] == 1) {
				if (commChannels[i].checkConnection(true)) {
					success = true;
					break;
				}
			}
		}
		
		// if we were not able to find an immediately responding channel...
		if (success == false) {
			try {
				
				// now try the blocking check connection for a limited amount
				// of time... 
				long nowInMS = System.currentTimeMillis();
				// The 30 s budget covers both passes. For example, if 5000 ms was spent in the
				// first pass, the watchdog is set to 25000 ms.
				long timeLeft = BLOCKING_CHECK_CONNECTION_TIMEOUT - (nowInMS - startTimeMS);
				// When the watchdog fires, it interrupts this thread. The blocking check then ends
				// through InterruptedException with false.
				NIWakeupTask task = watchdogManager.scheduleWakeup(logger, timeLeft);
				
				for (int i = 0; i < commNumChannels; i++) {
					if (status[i] != 3) {
						if (commChannels[i].blockingCheckConnection(true)) {
							success = true;
							// interrupt the check connection watchdog thread
							watchdogManager.cancelWakeup(task);
							break;
						}
					}
				}
				if (!success) {
					watchdogManager.cancelWakeup(task);
				}
			} catch (InterruptedException ie) {
				logger.debug_general("interrupted while trying blocking check connection");
			}
		}
		
		return success;
	}
	
	/**
	 * The connect method connects to the HMCs specified in the server addresses
	 * when the NIReliableCommunicationsClient object was created.  If we fail
	 * to connect to the first HMC, we'll attempt to connect to the second one.
	 *
	 * @return the status of the connect: 0 when connected to two HMCs,
	 *         1 when connected to a single HMC, 3 when the connect failed,
	 *         4 when the given addresses are not valid peers
	 * @exception NIAuthenticationFailureException username and password not authorized by
	 *			   the server or other connection errors
	 * @exception NIUnavailableServerException server is not available, 
	 *			   try again later
	 */
	public synchronized int connect() throws NIAuthenticationFailureException, NIUnavailableServerException {
		
		return connect(false);
		
	}
	
	/** 
	 * Connect method which has the ability to force a full connect, even if
	 * currently connected.  A failed attempt because the token was unavailable
	 * is retried up to MAX_NUM_ATTEMPTS times.
	 */
	private synchronized int connect(boolean forceFullConnect) throws NIAuthenticationFailureException, NIUnavailableServerException {
		
		int result = 3;
		
		// Only a result of 3 (failed) is retried, and only after NITokenUnavailableException.
		// Results 0, 1 and 4, and any other exception, end the loop at once.
		for (int i = 0; (i < MAX_NUM_ATTEMPTS) && (result == 3); i++) {
			try {
				result = attemptConnect(forceFullConnect);
			} catch (NITokenUnavailableException ex) {
				logger.debug_general(label+"connect attempt #"+i+" failed with token unavailable");
				// Because connectCount is decremented here, this teardown only happens when no
				// earlier connect is still holding the client.
				disconnect();
			}
		}
		
		// A forced connect from process() rebuilds channels for a peer change. It is not counted,
		// so it needs no matching disconnect.
		if ((result != 3) && (result != 4) && (!forceFullConnect)) {
			connectCount++;
		}
		
		logger.debug_general(label+"connect returning "+result);
		
		return result;
	}
	
	/** 
	 * Single connect attempt, which has the ability to force a full connect,
	 * even if currently connected.
	 */
	private synchronized int attemptConnect(boolean forceFullConnect) throws NIAuthenticationFailureException, NIUnavailableServerException {
		
		// Clearing this lets the all-channels-dead warning in commClientStatusChanged fire again
		// for this connection.
		disconnected = false;
		
		int result = 3;
		
		logger.debug_general(label+"connect called, we have HMC addresses: [" + servers[0] + "," + servers[1] + "]");
		
		// When already connected and not forced, nothing is rebuilt. The result is then derived
		// only from the current numChannels.
		if ((!connected) || (forceFullConnect)) {
		
			// create client "A" to the first HMC if the address is valid
			if ((servers != null) && (servers[0] != null)) {
				
				// create the response executor
				responseExecutors[0] = new NIResponseExecutor(this);
				/*
				 * If we don't already have an event executor, create one
				 * Note that if we are connected to the servers (channels not
				 * null), then we will have an event executor.
				 */
				if (eventExecutor == null) {
					// create the new event distributor, executor
					distributor = new NIEventDistributor();
					eventExecutor = new NIEventExecutor(distributor);
				}
				// The listener is registered before connect so that status changes reach
				// commClientStatusChanged. That method is the only place connected is set, and
				// sendDirect refuses to send while connected is false.
				channels[0] = new NICommunicationClient(servers[0], authInfo, eventExecutor, responseExecutors[0]);
				
				// so that we know that channel[0] has reported us disconnected
				channels[0].registerListener(this);
				
				try {
					
					// first connect to channel A with null cci (get a new cci)
					clientToken = channels[0].connect(null);
					// The label carries the client token so log lines from different clients can
					// be told apart.
					label = "<client #"+(clientToken == null ? "?" : clientToken.toString())+"> ";
					numChannels = 1;
					// query the server for its peer HMC (if any)
					NIGetPeerHMCAddressCommand sendCmd = new NIGetPeerHMCAddressCommand();
					NIGetPeerHMCAddressCommand receiveCmd;
					
					// find out whether or not we have a peer
					try {
						receiveCmd = (NIGetPeerHMCAddressCommand)sendDirect(sendCmd, channels[0], rccf);
					} catch (Exception ex) {
						disconnect();
						throw new NIUnavailableServerException();
					}
					
					InetAddress addr = receiveCmd.getPeerHMCAddress();
					
					// if we have no peer and we only have one address
					if ((addr == null) && (servers[1] == null)) {
					
						// then just go ahead and connect to this one
						logger.debug_general(label+"HMC at "+servers[0]+" reports no peer, we were given no second address (MATCH!).... connecting to just one HMC");
					
					// else, if we have no peer and we DO have an address to
					// try to connect to for the peer (A vs. B)
					} else if (addr == null) {
						logger.debug_general(label+"HMC at "+servers[0]+" reports no peer, but we were also given address "+servers[1]+" trying to connect to validate");
						
						// connect to address B
						responseExecutors[1] = new NIResponseExecutor(this);
						channels[1] = new NICommunicationClient(servers[1], authInfo, eventExecutor, responseExecutors[1]);
						
						// so that we know that channel[1] has reported us disconnected
						channels[1].registerListener(this);
						
						try {
							
							// The B channel joins with A's token instead of requesting a new one,
							// so both channels belong to one client connection.
							channels[1].connect(clientToken);
							numChannels = 2;
							
							logger.error(label+"secondHMC("+servers[1]+") is accessible, but firstHMC("+servers[0]+") doesn't think it has a peer.... invalid peers");
							NIGetPeerHMCAddressCommand sendCmd2 = new NIGetPeerHMCAddressCommand();
							
							try {
								receiveCmd = (NIGetPeerHMCAddressCommand)sendDirect(sendCmd2, channels[1], rccf);
							} catch (Exception ex) {
								// since we got a connect, an exception means something different...
								logger.error(label+"exception when trying to get peer from second HMC... ignoring");
								logger.throwable(ex);
							}
							
							logger.error(label+"secondHMC reports "+receiveCmd.getPeerHMCAddress()+" as its peer");
							logger.error(label+"please check the peer setup of the given HMCs.... failing this connection");
							
							disconnect();
							
							// A reports no peer, yet B is reachable with the same token. The pair
							// is rejected as invalid peers (4) rather than used.
							return 4;
							
						} catch (NITokenUnavailableException ex) {
							logger.debug_general(label+"could not connect to second HMC with the given token... invalid peers since firstHMC reports no peer");
							logger.debug_general(label+"check peer configuration of the given HMCs, and try to connect again if valid");
							
							// the second address in the peer setup was no good...
							disconnect();
							
							return 4;
						
						} catch (NIUnavailableServerException ex) {
							// If B cannot be reached, servers[1] is cleared and the client runs on
							// A alone, giving result 1.
							logger.debug_general(label+"could not connect to second HMC, allowing connection to firstHMC only");
							// allow a connection to the server A only
							servers[1] = null;
						
						} catch (NIAuthenticationFailureException ex) {
							logger.debug_general(label+"could not connect to second HMC (auth failure).... invalid peers");
							logger.debug_general(label+"check the peer configuration, and make sure security repositories are synced, then retry");
							logger.throwable(ex);
							
							// the second address in the peer setup was no good...
							disconnect();
							
							return 4;
						
						} // end catch 
					// else if there is a valid A-side peer, and 
					// either B address is null or equal to the peer
					} else if ((addr != null) && ((servers[1] == null) || (addr.equals(servers[1])))) {
						// connect to the peer of A
						responseExecutors[1] = new NIResponseExecutor(this);
						// This connects to the peer that A reports. It is used only when the
						// caller gave no B address or gave that same address.
						channels[1] = new NICommunicationClient(addr, authInfo, eventExecutor, responseExecutors[1]);

						// so that we know that channel[1] has reported us disconnected
						channels[1].registerListener(this);
						
						try {
							
							channels[1].connect(clientToken);
							
							// query the second server for its peer HMC
							NIGetPeerHMCAddressCommand sendCmd2 = new NIGetPeerHMCAddressCommand();
							NIGetPeerHMCAddressCommand receiveCmd2;
							
							try {
								receiveCmd2 = (NIGetPeerHMCAddressCommand)sendDirect(sendCmd2, channels[1], rccf);
							} catch (Exception ex) {
								logger.error(label+"exception when trying to get peer from second HMC... disconnecting");
								logger.throwable(ex);
								
								numChannels = 2;
								result = 3;
								disconnect();
								
								return result;
							}
							
							InetAddress secondAddrPeer = receiveCmd2.getPeerHMCAddress();
							// The pair is accepted only if the link is mutual: B must name A's
							// address as its own peer.
							if ((secondAddrPeer == null) || (!secondAddrPeer.equals(servers[0]))) {
								logger.error(label+"peer reported by secondHMC is not the first ("+secondAddrPeer+")... invalid peers.... disconnecting");
							
								// the second address in the peer setup was no good...
								disconnect();
							
								result = 4;
								return result;
							} else {
								servers[1] = addr;
								numChannels = 2;
							}
						
						} catch (NITokenUnavailableException ex) {
							logger.debug_general(label+"could not connect to second HMC with the given token");
						
							channels[1] = null;
							
							// Rethrown so that connect(boolean) disconnects and starts a fresh
							// attempt, up to MAX_NUM_ATTEMPTS times.
							throw ex;
						
						} catch (NIUnavailableServerException ex) {
							logger.debug_general(label+"could not connect to second HMC, calling reconnect");
							// allow a connection to the peer of A
							channels[1].reconnect();
							servers[1] = addr;
							numChannels = 2;
						
						} catch (NIAuthenticationFailureException ex) {
							// auth failures should be caught when we connect to the second HMC
							// or the first... so this really is an error
							logger.debug_general(label+"could not connect to second HMC.... security databases need to be resynchronized");
							logger.throwable(ex);
							
							// After an authentication failure on B, numChannels stays 1 and the
							// client runs on A only.
							channels[1] = null;
							
						} // end catch NIAuthenticationFailureException
					} else if ((addr != null) && (servers[1] != null) && (!addr.equals(servers[1]))) {
						// it is possible that we should have B for address, and A could be different since getPeerHMC server call is asynchronous
						logger.error(label+"The server reports a peer HMC ("+addr+"), but it is different from the one given... this may be valid if we can't connect to address B("+servers[1]+")");
						
						// Here A names a peer that differs from the given B. B is probed only to
						// decide the outcome: if B is reachable, the pair is rejected with 4; if B
						// is unavailable, the client stays on A only.
						responseExecutors[1] = new NIResponseExecutor(this);
						channels[1] = new NICommunicationClient(servers[1], authInfo, eventExecutor, responseExecutors[1]);

						// so that we know that channel[1] has reported us disconnected
						channels[1].registerListener(this);
						
						try {
							
							channels[1].connect(clientToken);
							
							logger.error(label+"we were able to connect to address B("+servers[1]+"), doesn't match A's peer("+addr+")... failing");
							
							numChannels = 2;
							
							disconnect();
							
							return 4;
							
						} catch (NITokenUnavailableException ex) {
							logger.debug_general(label+"could not connect to second HMC with the given token... invalid peers");
							logger.debug_general(label+"check the HMC addresses and peer configuration, then retry");
							
							// the second address in the peer setup was no good...
							disconnect();
							
							return 4;
						
						} catch (NIUnavailableServerException ex) {
							logger.debug_general(label+"could not connect to second HMC, this means that the peer addresses given may"+
												" be valid, but we cannot confirm that.");
							logger.debug_general(label+"allowing the connection to the first HMC to remain open.... will not connect to the"+
												" second HMC even if it comes back up");
							
						
						} catch (NIAuthenticationFailureException ex) {
							logger.error(label+"authentication failure... the addresses given are not valid peers.");
							logger.warning(label+"check the addresses and the HMC peer configuration, and make sure security repositories are sync'ed... then retry");
							
							logger.throwable(ex);
							
							disconnect();
							
							return 4;
						}
					}
					
				} catch (NIUnavailableServerException ex) {
					// this connect may have failed because the username or password is no 
					// longer valid, but at any rate, we'll go ahead and attempt to 
					// connect to the second HMC if it is specified, otherwise
					// just throw the exception.
					
					logger.error(label+"unavailable server exception caught when trying to connect to first IP");
					logger.throwable(ex);
					
					// If A is unreachable and a B address exists, B becomes channel 0 with a fresh
					// token. The failed A channel is kept in slot 1 so it can be reconnected when
					// B confirms A as its peer.
					if ((servers.length > 1) && (servers[1] != null)) {
						
						// move the channel to position 1, since we have no auth
						channels[1] = channels[0];
						
						// create the response executor
						if (responseExecutors[0] == null) {
							responseExecutors[0] = new NIResponseExecutor(this);
						}
						
						/*
						 * If we don't already have an event executor, create one
						 * Note that if we are connected to the servers (channels not
						 * null), then we will have an event executor.
						 */
						if (eventExecutor == null) {
							// create the new event distributor, executor
							distributor = new NIEventDistributor();
							eventExecutor = new NIEventExecutor(distributor);
						}
						
						channels[0] = new NICommunicationClient(servers[1], authInfo, eventExecutor, responseExecutors[0]);
						
						// so that we know that channel[0] has reported us disconnected
						channels[0].registerListener(this);
				
						// get a new client token from address B
						clientToken = channels[0].connect(null);
						label = "<client #"+(clientToken == null ? "?" : clientToken.toString())+"> ";
						numChannels = 1;
					
						// query the server for its peer HMC (if any)
						NIGetPeerHMCAddressCommand sendCmd3 = new NIGetPeerHMCAddressCommand();
						NIGetPeerHMCAddressCommand receiveCmd3;
					
						// find out whether or not we have a peer
						try {
							receiveCmd3 = (NIGetPeerHMCAddressCommand)sendDirect(sendCmd3, channels[0], rccf);
						} catch (Exception ex3) {
							logger.error(label+"exception when trying to get the peer from the secondHMC... disconnecting");
							logger.throwable(ex3);
							
							disconnect();
							throw new NIUnavailableServerException();
						}
					
						InetAddress peerHMCAddr = receiveCmd3.getPeerHMCAddress();
					
						// if we see the peer HMC address sent to the 2nd HMC... accept this connection as HMC A
						
						if ((peerHMCAddr != null) && (peerHMCAddr.equals(servers[0]))) {
							// accept the second server as HMCA if we see that the first server
							// address given matches the peer of the second HMC.  Note that the 
							// second HMC given address may not be accessible, but the address
							// given for it matched the peer address given by the second one.
							
							logger.error(label+"peer reported by secondHMC matches... spawning reconnect");
							
							channels[1].reconnect();
							
							// The server addresses swap with the channels. servers[0] becomes the
							// given B address, and servers[1] becomes the given A address, which
							// equals peerHMCAddr.
							servers[0] = servers[1];
							servers[1] = peerHMCAddr;
							
							numChannels = 2;
						}
						else
						{
							logger.debug_general(label+"cannot verify peers... we have "+servers[0]+", and connected HMC reports "+peerHMCAddr);
							logger.debug_general(label+"allowing connection to address B("+servers[1]+") only");
							servers[0] = servers[1];
							servers[1] = null;
						}
						
						// flip the hmc numbers around, since B gets preference on reconnect
						hmc[0] = 1;
						hmc[1] = 0;
						

					} else {
						// we have no alternative here, as there is no address B to try instead...
						throw ex;
					} // end if
					
				} // end catch
				
			} // end if servers !null
			
			// initialize the localHostChannel
			InetAddress localHost = getLocalHostAddress();
			
			// set the localHostChannel index based on addr
			if (servers[0].equals(localHost)) {
				// Compared against the same address that getInstance substitutes for loopback, so
				// a client given a loopback address still finds its local channel.
				localHostChannel = channels[0];
			} else if ((servers[1] != null) && (servers[1].equals(localHost))) {
				localHostChannel = channels[1];
			} else {
				logger.warning(label+"no channels are established to local host.... sendLocal will fail if attempted");
				// null if neither channel is established to the local host
				localHostChannel = null;
			}
			
			// now initialize the command router for this connection
			router = new NIClientCommandRouter(channels, numChannels, clientToken);
			
			// find out the type of this connection
			try {
				// This goes through send(), so connected must already be true here. A failure
				// aborts the connect with NIUnavailableServerException, which connect(boolean)
				// does not retry.
				determineConnectionType();
			} catch (NIServerException ex1) {
				logger.error(label+"problem determining connection type");
				logger.throwable(ex1);
				throw new NIUnavailableServerException();
			}
			
			// add ourselves as an event listener, in order to handle NIPeerSetEvents/NIPeerDeletedEvents
			try {
				// This registration is what routes NIPeerSetEvent and NIPeerDeletedEvent to
				// process(). If it fails, the client keeps working but does not follow peer
				// changes.
				rccf.getEventService().addListener(this);
			} catch (NIServerException ex2) {
				logger.error(label+"server exception when registering for intial config events");
				logger.error(label+"this client will not update properly if setPeer or removePeer is done");
				logger.throwable(ex2);

				// deregister ourself, since this server doesn't support intial config events...
				logger.error(label+"removing listener since this is likely a down level server");
				try {
					rccf.getEventService().removeListener(this);
				} catch (NIServerException ex3) {
					logger.warning(label+"exception when deregistering");
					logger.throwable(ex3);
				} // end deregister try/catch block
			} // end internal auth server exception block
			
		} // end if !connected
		
		// Example: two channels give 0, one gives 1. Zero or any other count gives 3 (failed).
		switch (numChannels) {
			case 0:
				result = 3;
				break;
			case 1:
				result = 1;
				break;
			case 2:
				result = 0;
				break;
			default:
				result = 3;
		}
				
		
		return result;		
		
	} // end connect method
	
	/**
	 * This method queries the server for the type of this connection.
	 */
	private void determineConnectionType() throws NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException, NIServerException {
		NIConnectionTypeQuery sendCmd = new NIConnectionTypeQuery();
		NIConnectionTypeQuery receiveCmd;
		
		// query the server for its connection type
		receiveCmd = (NIConnectionTypeQuery)send(sendCmd, rccf);
		
		connectionType = receiveCmd.getConnectionType();
	}

	/**
	 * The send method sends the given NICommand object to the HMC(s).  The 
	 * HMC(s) will process the command synchronously, and return a response.
	 * The response is asynchronous to the application, which will be notified
	 * via a callback from the API implementation layer as defined in the 
	 * NICommunications interface.
	 *
	 * @param command the NICommand object to be sent and processed by the 
	 *         HMC.
	 * @exception NIUnauthorizedServerException the user is not authorized to 
	 *         execute this command
	 * @exception NIUnavailableServerException the server is not currently 
	 *         available.  Try again later
	 * @exception NIUnsupportedException the command is unrecognized or the 
	 *         command has unsupported options.
	 * @exception NITimeoutServerException a time out occurred while waiting 
	 *         for a response from the HMC
	 * @exception NIServerException unknown exception not covered by the above
	 *         exceptions
	 */
	public NICommand send(NICommand command, NIReliableCommunicationsClientFacade rccf) throws NIServerException, NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException {
		
		long startTimeMS = System.currentTimeMillis();
		
		NICommandTransmissionBlock ctb;
		NICommand response = null;
		
			// the connect method must have been called before any commands can
			// be sent
			if (connected) {
				ctb = freeList.getCTB();			
				if (ctb != null) {
					int uci;
					boolean moreToSend = true;
					
					NICommandID id = new NICommandID();
					// assign the client connection token
					id.setClientID(clientToken);
					
					command.setID(id);
					
					ctb.setRCCF(rccf);
					
					while (moreToSend) {
						// the slot number goes in the top 8 bits of the command id
						uci = getSequenceNumber() | ctb.getSlotNum() << 24;
						id.setCommandID(uci);
						
						ctb.setCommand(command);
						ctb.setSuccess(false);
						ctb.setStatus(1);
						
						try {
							// The CTB lock is held from routing through the wait. A response
							// handled under the same lock therefore cannot slip in between the
							// success check and wait().
							synchronized (ctb) {
								ctb.incrementNumAttempts();
								
								try {
									// send the command to the client router for processing
									router.route(command);
								} catch (NIUnavailableServerException ex1) {
									/*
									 * We may route the command over a "Dead"
									 * connection if a peer is being set on after a peer delete
									 * or the initial connect to a server which has a peer is 
									 * requested.  We catch this exception and 
									 * block.  If we're able to borrow a channel before our command
									 * times out, then we'll actually pass the command successfully
									 * to a connection.
									 */
									long nowInMS = System.currentTimeMillis();
									long diff = nowInMS - startTimeMS;
									long timeout = rccf.commandTimeout;
									
									// Example: a 120000 ms command timeout gives min(30000, 60000)
									// = 30000 ms, tried only if more than 60000 ms remain. A
									// 600000 ms timeout gives 60000 ms, tried only if more than
									// 120000 ms remain.
									long timeForSend = Math.min(timeout/4, BLOCKING_SEND_TIMEOUT);

									if ((timeout - diff) > (timeForSend * 2)) {
										try {
											NIWakeupTask task = watchdogManager.scheduleWakeup(logger, timeForSend);
												 
											router.blockingRoute(command);
											
											watchdogManager.cancelWakeup(task);
											
										} catch (InterruptedException ex2) {
											//timed out
											logger.error(label+"blocking send timed out");
											// since we really did timeout, rethrow the NIUnavEx
											throw ex1;
										}
									} // end if more time left on the timeout than we originally used to block send
									
								} // end catch NIUnavailable
								
								if (ctb.getSuccess() == false) {
									
									logger.debug_detailed(label+"Send method called, sleeping waiting for response");
									
									long sendTimeInMS = System.currentTimeMillis();
									// The remaining time is measured from the start of send, so
									// routing, blocking sends and every retry share one
									// commandTimeout budget.
									long timeForOutstandingCommand = rccf.commandTimeout - (sendTimeInMS - startTimeMS);
									
									// The guard is needed because Object.wait(0) would wait with
									// no limit once the budget is used up.
									if (timeForOutstandingCommand > 0) {
										ctb.wait(timeForOutstandingCommand);
									}
									
										
									logger.debug_detailed(label+"Send method awakened, checking for valid response");
								} // end if timeout block
							} // end synch on CTB for send/recv
							
							if (ctb.getSuccess()) {
								// we have a response
								logger.debug_general(label+"Successful response returned");
								moreToSend = false;	
							} else {
								// we timed out
								logger.debug_general(label+"Command timed out");
								
								// numAttempts counts every send of this CTB. With numRetries of 3,
								// an idempotent command goes out at most three times, and a
								// non-idempotent command only once.
								if (command.isIdempotent() && (ctb.getNumAttempts() < rccf.numRetries)) {
									//we will try sending the command again
								} else {
									freeList.freeCTB(ctb);
									throw new NITimeoutServerException(0, "command timed out");
								}
							}// end if timed out
							
							
						} catch (NIUnavailableServerException ex) {
							logger.throwable(ex);
							logger.error(label+"UnavailableServerException when sending command to server");
							// the command won't have returned okay, but we still need to free the ctb
							freeList.freeCTB(ctb);
							// propagate this exception to the caller
							throw ex;
						} catch (InterruptedException ex) {
							logger.throwable(ex);
							logger.error(label+"Interrupted while waiting for response");
							freeList.freeCTB(ctb);
							throw new NIServerException(0, "Interrupted while waiting for response");
						} // end try/catch block
					} // end forever while for resending
					
					response = ctb.getCommand();
					freeList.freeCTB(ctb);
				} else {
					// since we don't have any free CTBs, we can assume that we have already
					// sent the max outstanding commands already.  This means that we can't
					// send any more.
					logger.debug_general(label+"number of outstanding commands exceeded");
					throw new NIUnavailableServerException();
				} // end if ctb
			} else {
				logger.debug_general(label+"send called when not connected");
				throw new NIUnavailableServerException(3, "All connections disconnected");
			}
		
		return response;
		
	} // end method send(command)
	
	/**
	 * The sendGroup method sends the given NICommand objects to the HMC(s).
	 * The HMC(s) will process the commands synchronously, and return 
	 * responses.  The responses are asynchronous to the application, which 
	 * will be notified via a callback from the API implementation layer as 
	 * defined in the NICommunications interface when a command is complete.
	 * The method should be used when there is a unit of work that should be 
	 * processed together.  Commands which cannot be sent, or which cannot be
	 * retried any more, get a null response.
	 *
	 * @param commandArray the array of NICommand objects to be sent and 
	 *         processed by the HMC.
	 * @exception NIUnauthorizedServerException the user is not authorized to 
	 *         execute this command
	 * @exception NIUnavailableServerException the server is not currently 
	 *         available.  Try again later
	 * @exception NIUnsupportedException the command is unrecognized or the 
	 *         command has unsupported options.
	 * @exception NITimeoutServerException a time out occurred while waiting 
	 *         for a response from the HMC
	 * @exception NIServerException unknown exception not covered by the above
	 *         exceptions
	 */
	public NICommand[] sendGroup(NICommand[] commandArray, NIReliableCommunicationsClientFacade rccf) throws NIServerException, NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException {
		// find out how many commands we will be waiting for
		int numCommands = commandArray.length;

		// we need to allocate this locally because other grouped commands should
		//		use a different block
		NICommandTransmissionBlock[] ctbList = new NICommandTransmissionBlock[numCommands];
		NIGroupCTB groupCTB = new NIGroupCTB(commandArray);
		
		boolean retryRecvd = false;
		int uci;
		long startTimeInMS = System.currentTimeMillis();
		
		// now retrieve the responses
		if (connected) {
			// try to get all the the CTBs or die trying
			for (int i = 0; i < numCommands; i++) {
				// All CTBs for the group are taken before anything is sent. If the free list runs
				// short, every one taken so far is returned, and nothing is sent.
				ctbList[i] = freeList.getCTB();
				
				if (ctbList[i] != null) {
					// assign the client connection token
					NICommandID id = new NICommandID();
					id.setClientID(clientToken);
					
					commandArray[i].setID(id);
					
					ctbList[i].setCommand(commandArray[i]);
					ctbList[i].setSuccess(false);
					ctbList[i].setStatus(1);
					ctbList[i].setGrouped(true);
					ctbList[i].setGroupCTB(groupCTB);
					
					ctbList[i].setGroupIndex(i);
					
					// set the NIRCCF for this facade so we can do gather commands at responseProcesser level
					ctbList[i].setRCCF(rccf);
					
				} else {
					/* 
					 * we got less than the number of commands queued...
					 * throw everything back in the free list, and 
					 * throw an unavailable exception
					 */
					for (int j = 0; j < i; j++) {
						freeList.freeCTB(ctbList[j]);
					}

					logger.debug_general(label+"not enough free CTBs to send all commands.... number of outstanding commands exceeded");
					throw new NIUnavailableServerException();
				} // end null ctb if/else block
			} // end bad CTB if/else block
			
			boolean commandsComplete;
			do {
				for (int i = 0; i < numCommands; i++) {
				
					// The first pass sends every command. Later passes resend only failed
					// idempotent commands still under numRetries. Commands that can no longer be
					// resent get a null response, so the group can still complete.
					if ((!retryRecvd) || ((!ctbList[i].getSuccess()) && (ctbList[i].getCommand().isIdempotent())
							&& (ctbList[i].getNumAttempts() < rccf.numRetries))) {
						// process each command that needs processing (retry any idempotent commands)
				
                        int concatNum = getSequenceNumber();
						uci = concatNum | ctbList[i].getSlotNum() << 24;
						// set the uci of the command being retried
						ctbList[i].getCommand().getID().setCommandID(uci);
					
						try {
							
							synchronized (ctbList[i]) {
							
								if (!ctbList[i].getSuccess()) {
									ctbList[i].incrementNumAttempts();
							
									try {
										// send the commands to the client router for processing
										router.route(commandArray[i]);
									} catch (NIUnavailableServerException ex1) {
										/*
										 * We may route the command over a "Dead"
										 * connection if a peer is being set on after a peer delete
										 * or the initial connect to a server which has a peer is 
										 * requested.  We catch this exception and 
										 * block.  If we're able to borrow a channel before our command
										 * times out, then we'll actually pass the command successfully
										 * to a connection.
										 */

										long nowInMS = System.currentTimeMillis();
										long diff = nowInMS - startTimeInMS;
										long timeout = rccf.commandTimeout;
									
										long timeForSend = Math.min(timeout/4, BLOCKING_SEND_TIMEOUT);

										if ((timeout - diff) > (timeForSend * 2)) {
											try {
												NIWakeupTask task = watchdogManager.scheduleWakeup(logger, timeForSend);
										
												router.blockingRoute(commandArray[i]);
											
												watchdogManager.cancelWakeup(task);
											
											} catch (InterruptedException ex2) {
												//timed out
												logger.error(label+"blocking send timed out");
												// since we really did timeout, rethrow the NIUnavEx
												throw ex1;
											}
										} // end if more time left on the timeout than we originally used to block send
									} // end catch NIUnavailable
								}
							} // end synch. block
						} catch (NIUnavailableServerException ex1) {
							// if we could not send the command, then we don't have an
							// response, so let's just associate a null command with it
							// and the group ctb will count it as a "response".
							logger.error(label+"unable to send command: "+ctbList[i].getCommand());
							logger.throwable(ex1);
							ctbList[i].processResponse(null);
						} // end catch
					} else {
						// not a retry: give up on commands which failed and may not be resent
						if ((!ctbList[i].getSuccess()) && ((!ctbList[i].getCommand().isIdempotent()) || (ctbList[i].getNumAttempts() >= rccf.numRetries))) {
							NICommand failedCmd = ctbList[i].getCommand();
							logger.error(label+"giving up on command: "+failedCmd+" isIdempotent: "+failedCmd.isIdempotent()+" numAttempts: "+ctbList[i].getNumAttempts());
							ctbList[i].processResponse(null);
						}
						continue;
					} // end if else to check if we should process the command (retry or a first time)
				} // end for to send all commands in the batch
				
				retryRecvd = true;
				
				// The loop only ends once the group reports success, which happens when every
				// index has a response or a null.
				commandsComplete = groupCTB.getSuccess();
				
				if (!commandsComplete) {
					//not everything is done yet... block and wait for the rest of the timeout
					try {
						synchronized (groupCTB) {
							if (!groupCTB.getSuccess()) {
								long sendTimeInMS = System.currentTimeMillis();
								long timeForOutstandingCommands = rccf.commandTimeout - (sendTimeInMS - startTimeInMS);
								
								if (timeForOutstandingCommands > 0) {
									groupCTB.wait(timeForOutstandingCommands);
								}
							}
						}

						commandsComplete = groupCTB.getSuccess();
						
						if (commandsComplete) {
							// we have a response
							logger.debug_general(label+"grouped response returned: "+groupCTB);
						} else {
							logger.debug_general(label+"A Grouped command timed out: "+groupCTB);
						}
					} catch (InterruptedException ex) {
						// After an interrupt, the loop goes round again instead of returning.
						logger.error(label+"interrupted while waiting on groupCTB: "+groupCTB);
					} // end catch
				}
			} while (!commandsComplete);
			
			// free all of the outstanding ctbs
			for (int i = 0; i < ctbList.length; i++) {
				freeList.freeCTB(ctbList[i]);
			}
		} else {
			logger.debug_general(label+"sendGroup called when not connected");
			throw new NIUnavailableServerException(3, "All connections disconnected");
		}

		return groupCTB.getResponses();
	} // end sendGroup(command[])
	
	/**
	 * The sendAll method sends the given NICommand objects to all HMCs, the
	 * command at each index being sent directly on the channel with the same
	 * index.  Commands for channels which are not connected, or which cannot
	 * be sent or retried any more, get a null response.
	 *
	 * @param commandArray the commands to be sent, one per channel
	 * @exception NIUnauthorizedServerException the user is not authorized to 
	 *         execute this command
	 * @exception NIUnavailableServerException the server is not currently 
	 *         available.  Try again later
	 * @exception NIUnsupportedException the command is unrecognized or the 
	 *         command has unsupported options.
	 * @exception NITimeoutServerException a time out occurred while waiting 
	 *         for a response from the HMC
	 * @exception NIServerException unknown exception not covered by the above
	 *         exceptions
	 */
	public NICommand[] sendAll(NICommand[] commandArray, NIReliableCommunicationsClientFacade rccf) throws NIServerException, 
					NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException {

		boolean retryRecvd = false;
		int concatNum;
		long startTimeInMS = System.currentTimeMillis();
		
		// find out how many commands we will be waiting for
		int numCommands = commandArray.length;
		
		// we need to allocate this locally because other grouped commands should
		//		use a different block
		NICommandTransmissionBlock[] ctbList = new NICommandTransmissionBlock[numCommands];
		NIGroupCTB groupCTB = new NIGroupCTB(commandArray);
		int uci;
		
		// now retrieve the responses
		if (connected) {
			// try to get all the the CTBs or die trying
			for (int i = 0; i < numCommands; i++) {
				ctbList[i] = freeList.getCTB();
				
				if (ctbList[i] != null) {
					// assign the client connection token
					NICommandID id = new NICommandID();
					id.setClientID(clientToken);
					
					commandArray[i].setID(id);
					
					ctbList[i].setCommand(commandArray[i]);
					ctbList[i].setSuccess(false);
					ctbList[i].setStatus(1);
					ctbList[i].setGrouped(true);
					ctbList[i].setGroupCTB(groupCTB);
					
					ctbList[i].setGroupIndex(i);
					
					// set the NIRCCF for this facade so we can do gather commands at responseProcesser level
					ctbList[i].setRCCF(rccf);
					
				} else {
					/* 
					 * we got less than the number of commands queued...
					 * throw everything back in the free list, and 
					 * throw an unavailable exception
					 */
					for (int j = 0; j < i; j++) {
						freeList.freeCTB(ctbList[j]);
					}
					
					logger.debug_general(label+"not enough free CTBs to send all commands.... number of outstanding commands exceeded");
					throw new NIUnavailableServerException();
				} // end if else for null ctb
			} // end for
			
			boolean commandsComplete;
			do {
				for (int i = 0; i < numCommands; i++) {
					if ((!retryRecvd) || ((!ctbList[i].getSuccess()) && (ctbList[i].getCommand().isIdempotent())
							&& (ctbList[i].getNumAttempts() < rccf.numRetries))){
						// process each command that needs processing (retry any idempotent commands)

						concatNum = getSequenceNumber();
						uci = concatNum | ctbList[i].getSlotNum() << 24;

						// set the uci of the command being retried
						ctbList[i].getCommand().getID().setCommandID(uci);
						
						
						try {
							synchronized (ctbList[i]) {
								
								if (!ctbList[i].getSuccess()) {
									ctbList[i].incrementNumAttempts();
									
									// send directly on the matching channel, if it is connected
									if (status[i] == 1) {
										// Command i always goes to channel i, so commandArray must
										// not be longer than MAX_CHANNELS. A channel that is not
										// in status 1 gets a null response instead of a send.
										channels[i].send(commandArray[i]);
									} else {
										ctbList[i].processResponse(null);
									}
								}
							}
						} catch (NIUnavailableServerException ex1) {
							// if we could not send the command, then we don't have an
							// response, so let's just associate a null command with it
							// and the group ctb will count it as a "response".
							logger.error(label+"unable to send command: "+ctbList[i].getCommand());
							logger.throwable(ex1);
							ctbList[i].processResponse(null);
						} // end catch
					} else {
						// not a retry: give up on commands which failed and may not be resent
						if ((!ctbList[i].getSuccess()) && ((!ctbList[i].getCommand().isIdempotent()) || (ctbList[i].getNumAttempts() >= rccf.numRetries))) {
							NICommand failedCmd = ctbList[i].getCommand();
							logger.error(label+"giving up on command: "+failedCmd+" isIdempotent: "+failedCmd.isIdempotent()+" numAttempts: "+ctbList[i].getNumAttempts());
							ctbList[i].processResponse(null);
						}
					} // end if else which looks for retries
				} // end for

				retryRecvd = true;
				
				commandsComplete = groupCTB.getSuccess();
				
				if (!commandsComplete) {
					// not everything is done yet... block and wait for the rest of the timeout
					try {
						synchronized (groupCTB) {
							if (!groupCTB.getSuccess()) {
								long sendTimeInMS = System.currentTimeMillis();
								long timeForOutstandingCommands = rccf.commandTimeout - (sendTimeInMS - startTimeInMS);
								if (timeForOutstandingCommands > 0) {
									groupCTB.wait(timeForOutstandingCommands);
								}
							}
						}
						commandsComplete = groupCTB.getSuccess();
						
						if (commandsComplete) {
							// we have a response
							logger.debug_general(label+"grouped response returned: "+groupCTB);
						} else {
							logger.debug_general(label+"A Grouped command timed out: "+groupCTB);
						}
					} catch (InterruptedException ex) {
						logger.error(label+"interrupted while waiting on groupCTB: "+groupCTB);
					}
				}
			} while (!commandsComplete);
			
			// free all of the outstanding ctbs
			for (int i = 0; i < ctbList.length; i++) {
				freeList.freeCTB(ctbList[i]);
			}
		} else {
			logger.debug_general(label+"sendAll called when not connected");
			// not possible to send to all if we are not connected to either
			throw new NIUnavailableServerException(3, "All connections disconnected");
		} // end if else to check for connected
		
		return groupCTB.getResponses();
		
	} // end method sendAll
	
	/**
	 * The sendLocal method sends the given NICommand object to the HMC that
	 * the client app is running on.
	 * There is no guarantee than a channel exists to the local host.  If there
	 * is NOT a channel established to the local host this method returns an
	 * NIUnavailableServer exception.  IMPORTANT: If there is a connection to
	 * the local host, then that connection is used DIRECTLY.  The client 
	 * application assumes that receiving a NIUnavailableServerException
	 * indicates that a connection to the local host doesn't exist.
	 *
	 * @param command the NICommand object to be sent and processed by the 
	 *         local host
	 * @exception NIUnauthorizedServerException the user is not authorized to 
	 *         execute this command
	 * @exception NIUnavailableServerException the server is not currently 
	 *         available route the command to the local host.  Try again later
	 * @exception NIUnsupportedException the command is unrecognized or the 
	 *         command has unsupported options
	 * @exception NITimeoutServerException a time out occurred while waiting 
	 *         for a response from the HMC
	 * @exception NIServerException an unknown exception not handled by the 
	 *         above exceptions
	 */
	public NICommand sendLocal(NICommand command, NIReliableCommunicationsClientFacade rccf) throws NIServerException, NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException {
		NICommand receiveCmd;
		
		// the connect method must have been called before any commands can
		// be sent
		if (connected) {
			if (localHostChannel != null) {
				receiveCmd = sendDirect(command, localHostChannel, rccf);
			} else {
				logger.debug_general(label+"sendLocal called when not connected to localHost");
				throw new NIUnavailableServerException(3, "No connection to local server");
			}
		} else {
			logger.debug_general(label+"sendLocal called when not connected");
			throw new NIUnavailableServerException(3, "All connections disconnected");
		}
		
		return receiveCmd;
	} // end sendLocal
	
	/** 
	 * the sendDirect method sends directly to the channel passed in
	 */
	public NICommand sendDirect(NICommand command, NICommunicationClient channel, NIReliableCommunicationsClientFacade rccf) throws NIServerException, NIUnauthorizedServerException, NIUnsupportedException, NIUnavailableServerException {
		NICommandTransmissionBlock ctb;
		NICommand response = null;
		
		long startTimeInMS = System.currentTimeMillis();
		
		// the connect method must have been called before any commands can
		// be sent
		if (connected == true) {
			
			int aOrB = -1;
			
			// The channel must be one of the current channels. Anything else, including an old
			// channel during a swap, is rejected below.
			for (int i = 0; i < MAX_CHANNELS; i++) {
				if (channels[i] == channel) {
					aOrB = i;
					break;
				}
			}
			
			// sanity check
			if (aOrB < 0) {
				logger.error(label+"RCCM sendDirect: illegal channel");
				throw new NIUnavailableServerException();
			}
			
			ctb = null;
			ctb = freeList.getCTB();
			
			if (ctb != null) {
				// assign the client connection token
				NICommandID id = new NICommandID();
				id.setClientID(clientToken);
				
				command.setID(id);
				
				ctb.setRCCF(rccf);
				
				boolean moreToSend = true;
				int uci;
				
				while (moreToSend) {
					// the slot number goes in the top 8 bits of the command id
					uci = getSequenceNumber() | ctb.getSlotNum() << 24;
					id.setCommandID(uci);
					
					ctb.setCommand(command);
					ctb.setSuccess(false);
					ctb.setStatus(1);
					
					try {
						// Unlike send, this counts the attempt and sends without holding the CTB
						// lock. The lock is taken only for the success check and the wait.
						ctb.incrementNumAttempts();
						
						try {
							// send the command directly on the given channel
							channel.send(command);
						} catch (NIUnavailableServerException ex1) {
							/*
							 * We may send the command over a "Dead"
							 * connection if a peer is being set on after a peer delete
							 * or the initial connect to a server which has a peer is 
							 * requested.  We catch this exception and 
							 * block.  If the channel becomes usable before our command
							 * times out, then we'll actually pass the command successfully
							 * to a connection.
							 */
							long nowInMS = System.currentTimeMillis();
							long diff = nowInMS - startTimeInMS;
							long timeout = rccf.commandTimeout;
							
							long timeForSend = Math.min(timeout/4, BLOCKING_SEND_TIMEOUT);

							if ((timeout - diff) > (timeForSend * 2)) {
								try {
									NIWakeupTask task = watchdogManager.scheduleWakeup(logger, timeForSend);
										 
									channel.blockingSend(command);
									
									watchdogManager.cancelWakeup(task);
									
								} catch (InterruptedException ex2) {
									//timed out
									logger.error(label+"blocking send timed out");
									// since we really did timeout, rethrow the NIUnavEx
									throw ex1;
								}
							} // end if more time left on the timeout than we originally used to block send
							
						} // end catch NIUnavailableServerException
						
						synchronized (ctb) {
							if (ctb.getSuccess() == false) {
								
								logger.debug_detailed(label+"sendDirect method called, sleeping waiting for response");
								
								long sendTimeInMS = System.currentTimeMillis();
								long timeForOutstandingCommand = rccf.commandTimeout - (sendTimeInMS - startTimeInMS);
								
								if (timeForOutstandingCommand > 0) {
									ctb.wait(timeForOutstandingCommand);
								}
								
								logger.debug_detailed(label+"sendDirect method awakened, checking for valid response");
							} // end if timeout block
						} // end synch block
						
						if (ctb.getSuccess()) {
							// we have a response
							logger.debug_general(label+"successful response returned");
							moreToSend = false;	
						} else {
							// we timed out
							logger.debug_general(label+"Command timed out");
							
							// since the command timed out, let's see if it is idempotent and if we should try it again
							if (command.isIdempotent() && (ctb.getNumAttempts() < rccf.numRetries)) {
								//we will try sending the command again
							} else {
								freeList.freeCTB(ctb);
								throw new NITimeoutServerException(0, "command timed out");
							}
						} // end if timed out
						
					} catch (NIUnavailableServerException ex) {
						logger.throwable(ex);
						logger.error(label+"UnavailableServerException when routing command to server");
						// we're done with this command...
						freeList.freeCTB(ctb);
						// let the above layer route elsewhere
						throw ex;
					} catch (InterruptedException ex) {
						logger.throwable(ex);
						logger.error(label+"Interrupted while waiting for response");
						freeList.freeCTB(ctb);
						throw new NIServerException(0, "Interrupted while waiting for response");
					} // end try/catch block
				} // end forever while for resending
				
				response = ctb.getCommand();
				freeList.freeCTB(ctb);
			} else {
				// since we don't have any free CTBs, we can assume that we have already
				// sent the max outstanding commands already.  This means that we can't
				// route any more.
				logger.debug_general(label+"number of outstanding commands exceeded");
				throw new NIUnavailableServerException();
			} // end if ctb
		} else {
			logger.debug_general(label+"sendDirect called when not connected");
			throw new NIUnavailableServerException(3, "All connections disconnected");
		}

		return response;
		
	} // end sendDirect
	

	/**
	 * The processResponse method looks up the command id in the command 
	 * transmission block list, notifies any waiting threads that a response
	 * has been received, by calling the process method of the CTB
	 * and returns the response to the response processor, which in turn
	 * processes the call.
	 *
	 * @param responseObject the response object coming from one of the HMCs
	 */
	public void processResponse(NICommand responseObject) {
		int uci = responseObject.getID().getCommandID();
		logger.debug_detailed(label+"received response with UCI of "+Integer.toHexString(uci));
		
		// The top byte of the command id is the slot number. NUM_CMDS is 256, so every value from
		// 0 to 255 indexes a real CTB.
		int slotNum = (uci >> 24) & 0xff;
		
		NICommandTransmissionBlock ctb;

		// Only a CTB in status 1, as set by the sending methods, accepts a response. A response
		// for any other slot status is logged and dropped.
		if (slot[slotNum].getStatus() == 1) {
			logger.debug_detailed(label+"found NICTB.... call its process method");
			ctb = slot[slotNum];
			ctb.processResponse(responseObject);
		} else {
			logger.error(label+"processResponse found NICTB, but it was in an invalid status: "+slot[slotNum].statusToString());
		}
	}
	
	/**
	 * This method returns the next command number in the sequence
	 *
	 * @return the next sequence number
	 */
	private int getSequenceNumber() {
		int retVal;
		
		synchronized (sequenceNumberLock) {
			retVal = sequenceNum++ & 0xffffff;
		}
		
		return retVal;
	}
	
	/**
	 * Returns the event service for this client, creating it on first use
	 * while connected.
	 */
	public NIEventServiceImpl getEventService() {
		synchronized (eventServiceCreationLock) {
			if (connected && (eventService == null)) {
				// allocate the client list as either one or two
				NICommunicationClient[] commClientList;
				// With one channel, the service gets a one-element list, so it never sees a null
				// second channel.
				if (numChannels == 2) {
					commClientList = channels;
				} else {
					commClientList = new NICommunicationClient[1];
					commClientList[0] = channels[0];
				}
				
				// create a new event service
				eventService = new NIEventServiceImpl(rccf, distributor, commClientList, clientToken);
			} // end if already created
		} // end synch
		
		// return the created instance or the cached one
		return eventService;
	} // end getEventService
	
	/**
	 * This method returns the client token associated with this client.
	 *
	 * @return the client connection token
	 */
	public NIClientConnectionToken getClientConnectionToken() {
		return clientToken;
	}
	

	/** 
	 * This method is called when one of the channels has changed status.  It
	 * updates the connected state and fires an HMC connection status changed
	 * event when the connection to an HMC went up or down.
	 */
	public void commClientStatusChanged(NICommunicationClient commClient, int commStatus) {
		
		// synchronize this with the executors
		synchronized (statusChangeLock) {
			int connectedCount = 0;
			boolean statusChanged = false;
			boolean allDead = true;
			int k = -1;
		
			// first find out which channel's status has changed
			for (int i = 0; i < MAX_CHANNELS; i++) {
				// Channels from before a peer change have deregistered this listener and are no
				// longer in channels[], so they no longer change status[].
				if (channels[i] == commClient) {
					// only report the transitions which change the HMC connection status
						if ((commStatus == 0) && (status[i] == 4)
								|| (commStatus == 1) && (status[i] == 0) 
								|| ((commStatus == 3) && (commStatus != status[i])) ) {
							// Only these transitions fire an event: 4 to 0, 0 to 1, and any change
							// into DEAD (3). All other changes only update status[].
							statusChanged = true;
							for (int j = 0; j < MAX_CHANNELS; j++) {
								// k is the caller's HMC number for channel i, found through the
								// hmc table, so events report HMC numbers rather than channel
								// positions.
								if (hmc[j] == i) {
									k = j;
								}
							}
						}
					status[i] = commStatus;
				} // end if
				
				// find out if any channels are connected
				if ((status[i] == 1) || (status[i] == 4)) {
					// Status 1 and 4 both count as connected, and the same pair gives 0 in
					// getStatusOfConnectionToHMC.
					connectedCount++;
				}
				
				if (status[i] != 3) {
					allDead = false;
				}				
			} // end for
			
			if (connectedCount > 0) {
				connected = true;
				haveBeenConnected = true;
			} else {
				connected = false;
			}
		
		
			// fire off the HMCConnectionStatusChanged event
			if (statusChanged == true) {
				NIHMCConnectionStatusChangedEventImpl event;
				// Event codes match getStatusOfConnectionToHMC: 0 when the channel became status
				// 1, and 1 otherwise.
				if (commStatus == 1) {
					event = new NIHMCConnectionStatusChangedEventImpl(k, 0);
				} else {
					event = new NIHMCConnectionStatusChangedEventImpl(k, 1);
				}
				if (null != distributor) {
					distributor.enqueue(event);
				}
			}
		
		
			// haveBeenConnected keeps this warning quiet while every channel is still in its
			// initial DEAD state.
			if ((!disconnected) && (allDead == true) && (haveBeenConnected == true))  {
				logger.error(label+"All connections are in the DEAD state.... most likely the account password changed... need to reconnect");
			}
		}// end synch'd block
	} // end commClientStatusChanged
	
	
	/**
	 * This method returns the status of the connection to the HMC defined by the
	 * hmcNumber passed in.  The status is the same as what is
	 * returned in the HMCConnectionStatusChangedEvent callback.
	 *
	 * @param hmcNumber The identifier of the HMC, 0 or 1
	 * @return the status of the connection to the given HMC index:
	 * 			0 when connected, 1 when disconnected
	 */
	public int getStatusOfConnectionToHMC(int hmcNumber) {
		
		// synchronize the status
		synchronized (statusChangeLock) {
			String temp = label+"getStatus of connection, hmcNumber="+hmcNumber+", ";
			temp += "hmc[hmcNumber]="+hmc[hmcNumber]+", ";
			temp += "status[hmc[hmcNumber]]="+status[hmc[hmcNumber]]+", ";
			temp += "servers[hmc[hmcNumber]]="+servers[hmc[hmcNumber]];
			logger.debug_general(temp);
		
			// hmcNumber must be 0 or 1, because it indexes the hmc table directly.
			if ((status[hmc[hmcNumber]] == 1) || (status[hmc[hmcNumber]]== 4)) {
				return 0;
			} else {
				return 1;
			}
		}
	} // end getStatus
	
	/**
	 * This method returns the type of connection this is.
	 *
	 * @return the connection type reported by the server
	 */
	public int getConnectionType() {
		return connectionType;
	}
	
	/**
	 * Updates the authentication information with the given password.
	 * SECURITY: the username passed in is added as a security precaution
	 * to prevent any password from being changed for any user.
	 *
	 * @param username username which the password is being changed for
	 * @param password new password to use for authentication
	 */
	public void updateConnectionPassword(String username, String password) {
		// only allow the password to update for existing usernames
		if (authInfo.getUsername().equals(username)) {
			// The change updates the shared authInfo object that every channel was created with.
			authInfo.setPassword(password);
		}
	}
	
	/**
	 * This method is called by the event processor for initial configuration 
	 * events that handle peer setting and deleting.  The client reconnects to
	 * the HMCs, and the old channels are disconnected later by a
	 * terminator thread.
	 */
	public void process(NIEvent event) {
		NICommunicationClient[] oldCommClients = new NICommunicationClient[MAX_CHANNELS];
		int droppedServer = 0;
		boolean halfDuplex = false;
		
		// create an event executor implementation to do nothing, so we don't
		// distribute events until we reconnect
		
		NIEventExecutor nullEventExec = new NIEventExecutor(null) {
			// Old channels get this executor so events still arriving on them are consumed without
			// reaching the distributor.
			protected NICommunication executeImpl(NICommunication comm) {
				return comm;
			}
		};
		
		if (event instanceof NIPeerDeletedEvent) {
			halfDuplex = true;
			
			// not okay to use the Facade here
			NIPeerDeletedEvent pse = (NIPeerDeletedEvent)event;
			
			logger.error(label+"processing NIPeerDeletedEvent: "+event);
			
			// While a set or remove domain operation is counted, the local host channel is kept,
			// whatever the event names as primary.
			if ((revertToLocalCount != 0) && (null != localHostChannel)){
				// revert to local since a concurrent setPeer or removePeer is in progress:
				// keep the address of the local host as the A address
				if (localHostChannel == channels[0]) {
					droppedServer = 1;
				} else {
					// The local channel is B, so its address moves to servers[0] and channel 0 is
					// the one dropped.
					servers[0] = servers[1];
					droppedServer = 0;
				}
			}
			else {
				// the primary node of the peer configuration is the HMC being dropped
				InetAddress goodAddress = pse.getPeerConfiguration().getPrimaryNodeIP();
			
				// determine which HMC we will be keeping...
				if ((servers[0] != null) && servers[0].equals(goodAddress)) {
					// The primary node is the HMC being dropped. If that is servers[0], B's
					// address moves up to A.
					droppedServer = 0;
					servers[0] = servers[1];
				} else {
					droppedServer = 1;
				}
			}
			// After a peer delete only one address remains, so the forced connect builds a single
			// channel.
			servers[1] = null;
		} else if (event instanceof NIPeerSetEvent) {
			// processing NIPeerSetEvent: start all over reconnecting to both HMCs
			logger.error(label+"processing NIPeerSetEvent: "+event);
		} else {
			logger.error(label+"unexpected event received... ignoring:"+event);
			return;
		}
		
		try {
			//grab locally the set of old channels which we need to notify that its connection should be dropped on the server
			oldNumChannels = numChannels;
			// The old channels stop delivering events, routing and status to this client. Only the
			// dropped side goes half duplex.
			for (int i = 0; i < oldNumChannels; i++) {
				// swap them, so we will get a new channels[] array
				oldCommClients[i] = channels[i];
				// stop receiving anymore notifications on this CCI
				oldCommClients[i].deregisterListener(eventService);
				// assign the NULL executor which doesn't distribute
				oldCommClients[i].setExecutor(nullEventExec);
				// if we are doing a removePeer, then go half-duplex on the dropped server side
				if ((halfDuplex) && (i == droppedServer)) {
					// Half duplex applies only to the side being dropped on a remove.
					oldCommClients[i].goHalfDuplex();
				}
				oldCommClients[i].deregisterListener(router);
				oldCommClients[i].deregisterListener(this);
			}
			//now our fields are set up, so the thread that wants the info can get it.
			oldChannels = oldCommClients;
			// then reconnect all over again
			swappingConnections = true;
			// oldChannels is published before swappingConnections is set, so checkConnection never
			// reads an unset array during the swap. The forced connect rebuilds channels even
			// though the client is still connected, and it leaves connectCount unchanged.
			connect(true);
			swappingConnections = false;
			
			// set the new list into the event service 
			NICommunicationClient[] commClientList;
			if (numChannels == 2) {
				commClientList = channels;
			} else {
				commClientList = new NICommunicationClient[1];
				commClientList[0] = channels[0];
			}
			
			if (null != eventService) {
				// The existing event service keeps its identity and only gets the new channels and
				// token, so registered listeners stay in place.
				eventService.update(commClientList, clientToken);
			}
			
			// start a thread which disconnects the old channels later
			NICCTerminatorThread terminator = new NICCTerminatorThread(oldCommClients, oldNumChannels);
			// The old channels stay open until the terminator disconnects them, 15 minutes later
			// or at the final disconnect.
			terminator.start();
			
		} catch (NIAuthenticationFailureException authEx) {
			logger.error(label+"authentication failure when trying to reconnect after domain change");
			logger.throwable(authEx);
			swappingConnections = false;
			new NICCTerminatorThread(oldCommClients, oldNumChannels).start();
		} catch (NIUnavailableServerException unavailEx) {
			logger.error(label+"unavailable server exception when trying to reconnect after domain change");
			logger.throwable(unavailEx);
			swappingConnections = false;
			new NICCTerminatorThread(oldCommClients, oldNumChannels).start();
		} // end catch
	}
	
	/**
	 * Increments (true) or decrements (false) the number of set/remove
	 * distributed domain operations in progress.
	 */
	public void setRevertToLocal(boolean revertToLocal) {
		synchronized (revertToLocalLock) {
			if (revertToLocal) {
				revertToLocalCount++;
			} else {
				revertToLocalCount--;
			}
		}
	}
	
	/*
	 * Disconnects the old channels after a peer change, once a delay has
	 * passed or the client was disconnected.
	 */
	private class NICCTerminatorThread extends Thread {
		private NICommunicationClient[] oldChannelArray;
		private int oldNumChannels;
		
		/** 
		 * Creates a thread for the channels replaced after a peer change.
		 */
		public NICCTerminatorThread(NICommunicationClient[] oldChannelArray, int oldNumChannels) {
			super("NICCTerminatorThread");
			this.oldChannelArray = oldChannelArray;
			this.oldNumChannels = oldNumChannels;
		}
		
		/** 
		 * Entry point where the real work is done.
		 */
		public void run() {
			// Once registered here, a final disconnect can interrupt the sleep.
			terminatorThreads.add(this);
			
			try {
				// 900000 ms is 15 minutes.
				sleep(900000L);
			} catch (InterruptedException ex) {
				logger.error(label+"interrupted while waiting to disconnect");
				logger.throwable(ex);
			}
			
			// This runs whether the sleep ended normally or was interrupted.
			for (int i = 0; i < oldNumChannels; i++) {
                this.oldChannelArray[i].disconnect();
			}
			
			terminatorThreads.remove(this);
		} // end run method
	} // end class NICCTerminatorThread
	
}//end class NIReliableCommunicationsClientImpl
