package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.communication.extensions.server.NICommunicationServer;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.results.NISecurityResultImpl;
import com.ibm.storage.ess.ni.security.common.NIRecoveryToolPacket;
import com.ibm.storage.ess.ni.security.common.NISecurityTableEntry;
import com.ibm.storage.ess.ni.security.common.NIServerConfiguration;
import com.ibm.storage.ess.ni.security.common.NISynchronizationData;

import java.io.IOException;
import java.util.Vector;

/**
 * 
 * Keeps the local user account repository synchronized with the alternate user repositories on the peer.
 *
 */
public class NISecuritySynchronizer extends Thread {
    
    /**
     * The Class is looked up by name once and cached in securitySynchronizerClass.
     */
    private final static Logger logger = NILoggerFactory.getLogger(NISecuritySynchronizer.securitySynchronizerClass == null ? (NISecuritySynchronizer.securitySynchronizerClass = loadClass("com.ibm.storage.ess.ni.security.NISecuritySynchronizer")) : NISecuritySynchronizer.securitySynchronizerClass);

    public static final String NO_ALTERNATE = "NO_ALTERNATE";
    
    private NIMRSecurityCommunicator communicator = null; //Used to handle communications with the alternate
    private NISecurityDatabaseHelper databaseHelper = null; //Used to modify the local repository
    
    private boolean alternateConfigured; //True when an alternate server is configured
    
    private Vector workQueue = new Vector(20); //Used for requests from other contexts
    private static NISecuritySynchronizer securitySynchronizer = null;
    private volatile boolean alive = false;
    
    /* Needed to keep track of the current peer request */
    private boolean locked = false;	
	private int curTransactionID;  //The transaction ID of the pending peer request
	private NISynchronizationData lastRequest; 
	private Object currentResult;

	//Objects for synchronizing	
	private Object peerDataWaitObject = new Object();
	private Object responsesWaitObject = new Object();
	private Object ObjectToSyncRequests = new Object(); 

    /**
     * Returns the one and only NISecuritySynchronizer.
     * 
     */
    public static NISecuritySynchronizer getSecuritySynchronizer() {
        // The first call creates the instance with no alternate. The communicator is started by
        // the constructor, but this thread is not; a caller has to call start().
        if (securitySynchronizer == null) {
            //Create a new NISecuritySynchronizer that is unconfigured.
            securitySynchronizer = new NISecuritySynchronizer(NO_ALTERNATE);
        }
        return securitySynchronizer;
    }
    
    /**
     * Creates a new NISecuritySynchronizer and initializes it to receive peer requests.
     */
    private NISecuritySynchronizer(String alternate) {

        databaseHelper = NISecurityDatabaseManager.getDatabaseHelper();
        setAlternateServer(alternate);
    }

    public void setAlternateServerAndNotify(String alternate)
    {
        setAlternateServer(alternate);
        if (!communicator.send(new NIServerConfiguration(alternateConfigured))) {
            logger.error("Failed to send configuration message to alternate");
        }
    }
    
    /**
     * Updates the server this NISecuritySynchronizer communicates with.
     * @param alternate The name of the alternate server
     */
    public void setAlternateServer(String alternate) 
    {      
        NIMessageRouterAddress newAlternate = null;
        
        // A null name is treated like NO_ALTERNATE. The communicator still receives an address in
        // that case; alternateConfigured is false, so synchronization requests are refused or
        // dropped.
        if (alternate == null || alternate.equals(NO_ALTERNATE)) { //no alternate configured
            newAlternate = new NIMessageRouterAddress(7,"HMC2");
            alternateConfigured = false;
        } else {
            newAlternate = new NIMessageRouterAddress(7,alternate);
            alternateConfigured = true;
        }

        // The communicator is created and started only once; later calls only change its target
        // address.
        if (communicator == null) {
            communicator = new NIMRSecurityCommunicator(newAlternate, this);
    		communicator.start();
        } else {
        	communicator.setAlternateAddress(newAlternate);
        }
        logger.debug_general("alternateConfigured set to " + alternateConfigured);
    }                 
    
    /**
     * Called to unlock the synchronizer and reset request variables.
     *
     */
    private void unlock() {
        // Called only by performRequest, after each request has completed or timed out.
        locked = false;
        currentResult = null;
        lastRequest = null;                       
    }
    
    /**
     * Forwards incoming work requests to the appropriate handlers.
     *
     */
    public void run() {
        this.alive = true;
        while(alive) {
            // addRequestToWorkQueue alone does not wake this thread; a waiting worker only looks
            // at the queue again after notifyForDataFromPeer is called.
            if(workQueue.size() == 0) {
                waitForDataFromPeer();
            } else {
                processRequest(workQueue.remove(0));
            }
        }
    }
    
    /**
     * Called by the run() method to handle incoming work requests by sending them to the appropriate method for execution.
     * @param request An incoming work request.
     */
    private void processRequest(Object request) {
        if(request instanceof NIRecoveryToolPacket) {
            processRecoveryToolRequest((NIRecoveryToolPacket)request);
        } else if(request instanceof NISynchronizationData) {
            processSynchronizationTransaction((NISynchronizationData)request);
        } else if (request instanceof NIServerConfiguration){
            String alternate;
            if(((NIServerConfiguration)request).isAlternateConfigured()){
                alternate = "HMC1";
            } else {
                alternate = NO_ALTERNATE;
            }
            // Uses setAlternateServer rather than setAlternateServerAndNotify, so no configuration
            // message is sent back to the peer.
            setAlternateServer(alternate);
        } else {
            logger.error("Security Synchronization object received an invalid request: " + request);
        }

    }
    
    /**
     * Called by processRequest() to handle recovery tool request packets.
     * @param packet A recovery tool packet.
     */
    private void processRecoveryToolRequest(NIRecoveryToolPacket packet) {
        int type = packet.getPacketType();
        int request = packet.getRequestData();
        
        if(type == 0) {
            switch(request) {
	        	case 2:
	                logger.debug_general("Security Synch received a reset request.");
	                handleResetRequest();
	                break;
	            case 3:
	                logger.debug_general("Security Sync received a resynchronize request.");
	                handleResyncRequest();
	                break;
	            default:
	                logger.error("Security Synch received unsupported recovery tool request type of " + request);
	                break;
            }
        } else {
            logger.error("Security Synch received unsupported recovery tool packet type of " + type);
        }
    }
    
    /**
     * Called by processRecoveryToolRequest() to handle a reset recovery tool request
     */
    private void handleResetRequest() {
        String[] roles = {"Administrator"};
        // The reset recreates the "admin" account with the Administrator role, inserting it
        // (action 1) when absent and modifying it (action 2) otherwise.
        NIUserAccount admin = new NIUserAccountImpl("admin","admin",roles);          
        NIRecoveryToolPacket packet = null;
        
        if(!locked) {
            int type;
            NIUserAccount user = databaseHelper.getUserAccount(admin.getName());
            if(user == null)
                type = 1;
            else
                type = 2;
            // A reset is applied locally only and is not sent to the alternate.
            NISecurityResult result = localSingleUpdate(type, 1, admin, admin.getName());
            if(result.isSuccessful()) {
                packet = new NIRecoveryToolPacket(1,0,2);
            } else {
                packet = new NIRecoveryToolPacket(1,result.getCode(),2);
            }
        } else {
            logger.debug_general("Local is locked, so failing current request.");
            packet = new NIRecoveryToolPacket(1,-1099689587,2);
        }
        handleResult(packet);
    }
    
    /**
     * Called by processRecoveryToolRequest() to handle a resynchronize recovery tool request.
     */
    private void handleResyncRequest() {
        NIRecoveryToolPacket packet = null;
        
        if(!locked) {
            if(alternateConfigured) {
                locked = true;
                // On success no packet is built, so nothing is posted here; the requester is woken
                // by handleResyncResponse when the alternate answers.
                NISecurityResult result = startSyncRepositories();
                if(!result.isSuccessful()) {
                    packet = new NIRecoveryToolPacket(1,result.getCode(),3);
                }
            } else { //Dropping request because no alternate set
                packet = new NIRecoveryToolPacket(1,-1099689723,3);
            }
        } else {
            logger.debug_general("Local is locked, so failing current request.");
            packet = new NIRecoveryToolPacket(1,-1099689587,3);
        }
        
        if(packet != null) {
            handleResult(packet);
        }
    }
    
    /**
     * Called by processRequest() to handle incoming synchronization requests.
     * @param data Synchronization request from the alternate.
     */
    private void processSynchronizationTransaction(NISynchronizationData data) {

        int type = data.getTypeOfTransaction();      
        
        switch (type)
        {
            case 1:
                logger.debug_general("Security Sync received a single update request for both repositories");
                handleSingleUpdateRequestForBothRepositories(data);
                break;
            case 2:
                logger.debug_general("Security Sync received a single update request for the local, from the alternate");
                handleSingleUpdateRequestOnLocalRepository(data);
                break;
            case 4:
                logger.debug_general("Security Sync received a request from the alternate to resynchronize");
                handleResyncRepository(data);
                break;
            case 5:
                logger.debug_general("Security Sync received a single update response from the alternate");
                handleSingleUpdateResponse(data);
                break;
            case 6:
                logger.debug_general("Security Sync received a resynchronize response from the alternate");
                handleResyncResponse(data);
                break;
            default:
                logger.error("Security Synch received unsupported synchronization request of " + type);
                break;
        }
    }
    
    /**
     * Called by processSynchronizationTransaction() to handle a single update request on both repositories
     * @param lastRequest The singleupdate request, containing the information to update the database
     * 			and the sequence number.
     */
    private void handleSingleUpdateRequestForBothRepositories(NISynchronizationData lastRequest) {
        NISecurityResult result = new NISecurityResultImpl(false,-1099689587);
        boolean failIfNoResult = true;
        
        if(!locked) {
            if(alternateConfigured) { //Start the 2PC
                locked = true;
                curTransactionID = lastRequest.getTransactionID();
                // Phase 1: only the alternate is asked to apply the change. The local repository
                // is updated in handleSingleUpdateResponse, and only if the alternate reports
                // success.
                result = startSingleUpdate(lastRequest.getSingleUpdateAction(), lastRequest.getObjectTypeToUpdate(), lastRequest.getSingleUpdateObject(),lastRequest.getAccountName(), curTransactionID);
                if(result.isSuccessful()) {
                    // The send succeeded, so no result is posted yet; the requester keeps waiting
                    // until the alternate's response reaches handleSingleUpdateResponse.
                    failIfNoResult = false;
                    this.lastRequest = lastRequest;
                }
            } else { //Process the request locally                           
                result = localSingleUpdate(lastRequest.getSingleUpdateAction(), lastRequest.getObjectTypeToUpdate(), lastRequest.getSingleUpdateObject(), lastRequest.getAccountName());
            }
        } else {
            logger.debug_general("Local is locked, so failing current request.");
        }
        if(failIfNoResult) {
            handleResult(result);
        }
    }
    
    /**
     * Called by processSynchronizationTransaction() to handle a single update request on the local repository only,
     * from the alternate repository.
     * @param data The singleupdate request from the peer, containing the information to update the database
     * 			and the sequence number.
     */
    private void handleSingleUpdateRequestOnLocalRepository(NISynchronizationData data) {      
        NISecurityResult result = new NISecurityResultImpl(false,-1099689587);  
        boolean sendResponse = true;
        if(!locked && alternateConfigured) {
            String accountName = data.getAccountName();
            int type = data.getSingleUpdateAction();
            int objectType = data.getObjectTypeToUpdate();
            boolean previouslyExpired = false;
            boolean newlyExpired = true;
            // Expiry states are compared only when a user account is modified; newlyExpired
            // defaults to true so no other update triggers the refresh below.
            if(objectType == 1 && type == 2) {
                NIUserAccountImpl account = (NIUserAccountImpl) databaseHelper.getUserAccount(accountName);
                
                if(account!=null)
                	previouslyExpired = account.isPasswordExpired();
                
                newlyExpired = ((NIUserAccountImpl)data.getSingleUpdateObject()).isPasswordExpired();                
                
            }
            
            result = localSingleUpdate(type, objectType, data.getSingleUpdateObject(), accountName);
            if(result.isSuccessful()){ //Refresh client authorizations when an expired password was renewed
                // Client authorizations are refreshed only when the password went from expired to
                // not expired.
                if(previouslyExpired && !newlyExpired){
                    try {
                        logger.debug_general("Updating authorizations of clients due to changes of account: " + accountName );
                        NICommunicationServer server = NICommunicationServer.getInstanceOf();
                        server.updateClientsAuthorization(accountName);
                    } catch (IOException e) {
                    	logger.throwable(e);
                    }
                }
            }
        } else {
        	if(locked){
        	    logger.debug_general("Local is locked, so failing current request.");        		
        	} else {
        	    // With no alternate configured the request is dropped without a reply; when
        	    // locked, a failed result is still sent back.
        	    sendResponse = false;
        	    logger.debug_general("Local does not have a peer defined, so dropping the current request.");
        	}
        }
        if(sendResponse && !communicator.send(new NISynchronizationData(result, data.getTransactionID()))) {
        	logger.debug_general("Failed to send the single update response to the alternate");
        }
    }
    
    /**
     * Called by processSynchronizationTransaction() to handle a resynchronize request, from the alternate server.
     * @param data The data from the peer, containing the synchronization list and the sequence number.
     */
    private void handleResyncRepository(NISynchronizationData data) {
        NISecurityResultImpl result = new NISecurityResultImpl(false,-1099689587);
        boolean sendResponse = true;
        
        if(!locked && alternateConfigured) {
            data = localResyncRepository(data);          
        } else {
            if(locked){
                // The locked reply carries a failed result and no objects, tagged with the
                // requester's transaction ID.
                data = new NISynchronizationData(result,null,data.getTransactionID());
                logger.debug_general("Local is locked, so failing current request.");             
            } else {
                sendResponse = false;
                logger.debug_general("Local does not have a peer defined, so dropping the current request.");
            }
        }
        
        if(sendResponse && !(communicator.send(data))) {
        	logger.debug_general("Failed to send the resync response to the alternate");
        }
    }
    
    /**
     * Called by processSynchronizationTransaction() to handle a response to the single update request
     * @param data The response from the peer, containing the result and the sequence number
     */
    private void handleSingleUpdateResponse(NISynchronizationData data) {
        NISecurityResult result = data.getResult();
        
        // A response is accepted only while a request is pending and its transaction ID matches;
        // anything else is logged and dropped without waking the requester.
        if(locked && alternateConfigured && curTransactionID == data.getTransactionID()) { //this is the response to the current transaction
            if(result.isSuccessful()) { //start the phase 2 of the transaction
                // Applies the change stored in phase 1 to the local repository; lastRequest is set
                // only when the phase 1 send succeeded.
                if(lastRequest != null) { //if lastRequest was set in phase 1, apply it to the local Repository
                    result = localSingleUpdate(lastRequest.getSingleUpdateAction(), lastRequest.getObjectTypeToUpdate(), lastRequest.getSingleUpdateObject(),lastRequest.getAccountName());
                } else {
                    result = new NISecurityResultImpl(false, -1099689591); //tried to phase 2 without calling phase 1
                }
            } else {
                // A return value of 1 keeps the peer's own result unchanged; any other value
                // replaces it with a failure carrying that value.
                int error = ((NISecurityResultImpl) result).convertErrorToAlternate();
                if (error != 1) {
                    result = new NISecurityResultImpl(false,error);
                }
            }
            handleResult(result); 
            
        } else {
            if(!locked)
                logger.debug_general("Local is not locked, so dropping response: " + data);
            else if(!alternateConfigured)
                logger.debug_general("Local does not have a peer defined, so dropping response: " + data);
            else
                logger.debug_general("Dropping unexpected response: " + data);
        }
    }
    
    /**
     * Called by processSynchronizationTransaction() to handle a resync response
     * @param data The response from the peer, containing the data and the sequence number
     */
    private void handleResyncResponse(NISynchronizationData data) {
        NISecurityResult result = data.getResult();
        
        if(locked && alternateConfigured && curTransactionID == data.getTransactionID()) { //this is the response to the current transaction
            if(result.isSuccessful()) { //Sync the local repository
                result = handleResyncResponse(data.getObjects());
            } else {
            	int error = ((NISecurityResultImpl) result).convertErrorToAlternate();
                if (error != 1) {
                	result = new NISecurityResultImpl(false, error);
                }
            }
            
            NIRecoveryToolPacket packet;
            if(result.isSuccessful()) {
                packet = new NIRecoveryToolPacket(1,0,3);
            } else {
                packet = new NIRecoveryToolPacket(1,result.getCode(),3);
            }
           
            handleResult(packet);
        } else {
        	if(!locked)
                logger.debug_general("Local is not locked, so dropping response: " + data);
            else if(!alternateConfigured)
                logger.debug_general("Local does not have a peer defined, so dropping response: " + data);
            else
                logger.debug_general("Dropping unexpected response: " + data);       
        }
    }
    
    /**
     * Adds a request to the work queue. The request will eventually be
     * handled by processRequest().
     * @param workObject A peer request or a local request.
     */
    public void addRequestToWorkQueue(Object workObject) {     
        workQueue.add(workObject);
    }
    
    /**
     * Puts the workObject on the workQueue and notifies the Security Synchronizer thread.  
     * After the result is available, it is returned.
     * This is being used by the local processes that need to update the repositories.
     * @param workObject An object that should be sent to the Security Synchronizer
     * @return Returns the result of the request, or a failed result if none was received in time.
     */
    public Object performRequest(Object workObject) {
        Object response; 
        // Only one local request runs at a time: callers are serialized here, and locked,
        // currentResult and lastRequest belong to that single request until unlock() clears them
        // below.
        synchronized(ObjectToSyncRequests) {
            Object returnObject = new NISecurityResultImpl(false,-1099689717);
            // Cleared before queuing so a result left over from an earlier request is never
            // returned for this one.
            currentResult = null;
            // responsesWaitObject is held from before the request is queued until wait() releases
            // it, so the worker cannot call handleResult and notify before this thread is waiting;
            // that notify would otherwise be lost and the caller would sit out the full timeout.
            synchronized(responsesWaitObject){
            	addRequestToWorkQueue(workObject);
            	notifyForDataFromPeer();
            	waitForResponseFromPeer();
            }
            // currentResult stays null when the 3-minute wait times out, so the caller gets the
            // -1099689717 failure created above.
            if (currentResult != null) {
            	returnObject = currentResult;
            }
            // Runs even after a timeout, which clears locked; a peer response that arrives later
            // then fails the locked check in its handler and is dropped.
            unlock();
        	response = returnObject;
        	
        }        
        return response;
    }
  
    /**
     * Called by the security synchronizer thread to wait for incoming peer requests
     *
     */
    private void waitForDataFromPeer() {       
        try {
            synchronized(peerDataWaitObject) {
            	// Checked under the lock that notifyForDataFromPeer takes, so a request queued
            	// after run() saw an empty queue is not missed.
            	if (workQueue.isEmpty())
            	    peerDataWaitObject.wait();
            }
        } catch (InterruptedException e) {
        	logger.throwable(e);
        } catch (IllegalMonitorStateException e){
        	logger.throwable(e);
        }
    }
    
    /**
     * Notifies the security synchronizer thread that there is work to be done.
     *
     */
    public void notifyForDataFromPeer() {
        try{
	        synchronized(peerDataWaitObject) {
	        	peerDataWaitObject.notify();
	        }
        } catch (IllegalMonitorStateException e){
        	logger.throwable(e);
        }
    }
    
    
    

    private void waitForResponseFromPeer() {        
        try {
            // Must be called while holding responsesWaitObject; otherwise wait() throws
            // IllegalMonitorStateException, which is only logged, and the method returns at once.
            // 180000 ms is 180 s, i.e. 3 minutes.
            responsesWaitObject.wait(180000L); // waiting for up to 3 minutes
        } catch (InterruptedException e) {
            logger.throwable(e);
        } catch (IllegalMonitorStateException e){
        	logger.throwable(e);
        }
    }
    
    private void notifyForResponseFromPeer(){
        try{
		    synchronized(responsesWaitObject) {
				responsesWaitObject.notify();
			} 
        } catch (IllegalMonitorStateException e){
        	logger.throwable(e);
        }  
    }
    
    /**
     * Stores the result of the current request and wakes up the waiting requester.
     * @param result The result of the request.
     */
    private void handleResult(Object result) {      
        // The result is stored before notifying, so the requester reads it once it holds the
        // monitor again.
        currentResult = result;
        notifyForResponseFromPeer();        
    }
    
    //-----------------------------------------------------------------------//
    //-------------------------- 2PC Methods --------------------------------//
    
    /**
     * Called by handleResyncRequest() to start the resync 2PC.
     * @return returns a successful result if the message was sent successfully.
     */
    private NISecurityResult startSyncRepositories() {
        NISecurityResultImpl result = new NISecurityResultImpl(false, -1099689723);
        
        Vector userAccounts = this.databaseHelper.getAllUserAccounts();
        Vector groupAccounts = this.databaseHelper.getAllUserGroups();
        // The vector sent holds all user accounts, then all groups, then the security entry last.
        // With 5 accounts and 2 groups the capacity becomes 8.
        userAccounts.ensureCapacity(userAccounts.size() + groupAccounts.size() + 1);
        userAccounts.addAll(groupAccounts);
        userAccounts.add(this.databaseHelper.getSecurityEntry());
        
        NISynchronizationData data = new NISynchronizationData(userAccounts);
        // The response is matched against this ID in handleResyncResponse.
        curTransactionID = data.getTransactionID();
        if(communicator.send(data)){
            result = new NISecurityResultImpl(true, 0);
        }   
        return result;       
    }
    
    /**
     * Called by handleSingleUpdateRequestForBothRepositories() to start the singleupdate 2PC.
     * @param action The single update action the send to the alternate
     * @param objectType The object type to be updated
     * @param update The new singleUpdateObject that should be added.
     * @param name The account name of the update
     * @param sequenceNum The transaction ID
     * @return returns a successful result if the message was sent successfully
     */
    private NISecurityResult startSingleUpdate(int action, int objectType, Object update, String name,int sequenceNum) {
        NISecurityResult result;
        NISynchronizationData data = new NISynchronizationData(action, objectType, update, name,sequenceNum);
        if(communicator.send(data)) {
            result =  new NISecurityResultImpl(true, 0);
        } else {
            result = new NISecurityResultImpl(false, -1099689723);
        }
        return result;
    }
    
    /**
     * Performs this node's actual update of its user account repository,
     * depending on the action and the type of the object.
     *
     */
    private NISecurityResult localSingleUpdate(int action,
    			int objectType, Object object, String oldAccountName) {
        
        //Default error code if no update is performed.
    	int errorCode = -1099689591;
        
        // action: 1 insert, 2 modify, 3 delete. objectType: 1 user account, 2 user group, 3
        // security settings. An unknown action or type leaves the default error code and gives a
        // failed result.
        switch(action)
        {
            case 1: //insert
                switch(objectType)
                {
                    case 1: //user account
                    	logger.debug_general("Inserting user account: " + ((NIUserAccount) object).getName());
                        errorCode = databaseHelper.insertUserAccount((NIUserAccount)object);
                        break;
                        
                    case 2: //user group
                    	logger.debug_general("Inserting user group: " + ((NIUserGroup) object).getName());
                        errorCode = databaseHelper.insertUserGroup((NIUserGroup) object);
                        break;
                    case 3: //security settings
                        logger.debug_general("Inserting the security settings entry");
                        errorCode = databaseHelper.insertSecurityEntry((NISecurityTableEntry) object);
                        break;
                    default:    
                    	logger.error("Received invalid object type to insert: " + objectType);
                        break;
                }
                break;
            case 2: //modify
                switch(objectType)
                {
                    case 1:
                    	logger.debug_general("Modifying user account: " + oldAccountName);
                        // oldAccountName selects the stored account, so a modify may also change
                        // the account's name.
                        errorCode = databaseHelper.updateUserAccount(oldAccountName, (NIUserAccount)object);
                        break;
                        
                    case 2:
                    	logger.debug_general("Modifying user group: " + ((NIUserGroup) object).getName());
                        errorCode = databaseHelper.updateUserGroup((NIUserGroup)object);
                        break;
                    case 3:
                        logger.debug_general("Modifying the security settings entry");
                        errorCode = databaseHelper.updateSecurityEntry((NISecurityTableEntry)object);
                        break;
                    default:    
                    	logger.error("Received invalid object type to modify: " + objectType);
                        break;
                }
                break;
            case 3: //delete
                switch(objectType)
                {
                    case 1:
                    	logger.debug_general("Deleting user account: " + object);
                        // For deletes the object is the name String, not the account or group
                        // object.
                        errorCode = databaseHelper.deleteUserAccount((String) object);
                        break;
                        
                    case 2:
                    	logger.debug_general("Deleting user group: " + object);
                        errorCode = databaseHelper.deleteUserGroup((String)object);
                        break;
                    case 3:
                        logger.debug_general("Deleting the security settings entry");
                        errorCode = databaseHelper.deleteSecurityEntry();
                        break;
                    default:  
                    	logger.error("Received invalid object type to delete: " + objectType);
                        break;
                }
                break;
            default:
            	logger.error("Received invalid update action:" + action);
                break;
        }
        
        //create a result to return
        
        NISecurityResultImpl resultImpl;
        // The database helper returns 0 on success; any other value becomes the failure code.
        if(errorCode == 0) {
            resultImpl = new NISecurityResultImpl(true, 0);
        } else {
            logger.debug_general("The update failed with reason code: " + Integer.toHexString(errorCode));
            resultImpl = new NISecurityResultImpl(false, errorCode);
        }
        return resultImpl;
    }
    
    /**
     * Called by handleResyncRepository() to synchronize this node's user account repository with
     * the alternate node's repository. Every entry sent by the peer is applied locally, and the local
     * user accounts the peer does not know are returned in the response.
     *
     */
    private NISynchronizationData localResyncRepository(NISynchronizationData data) {

        NISecurityResult result = new NISecurityResultImpl(false, -1099689591);
        
        Vector peerRepository = data.getObjects();
        Vector localRepository = this.databaseHelper.getAllUserAccounts();
        Object peerEntry;
        int type;
        
        boolean foundObject;
        boolean done = false;
        // Every peer entry is applied locally, stopping at the first failed update; the result
        // returned is that of the last update tried. With an empty peer list the default
        // -1099689591 failure is returned.
        for(int i = 0; !done && i< peerRepository.size(); i++){
	        type = 2;
	        peerEntry = peerRepository.elementAt(i);
	        
	        if(peerEntry instanceof NIUserAccount){ //If it is a user account
	        	foundObject = false;	        	
	        	for(int j = 0; !foundObject && j < localRepository.size(); j++){
	        		// A peer account matching a local name is modified (type 2) and removed from
	        		// localRepository. What is left at the end are local accounts the peer lacks;
	        		// for local {a,b,c} and peer {a,d}, a is modified, d is inserted and {b,c} is
	        		// returned.
	        		if( ((NIUserAccount)localRepository.elementAt(j)).getName().equals(((NIUserAccount)peerEntry).getName()) ){
	        			localRepository.removeElementAt(j);
	        			foundObject = true;
	        		}	
	        	}
	        	
	        	if(!foundObject){
	        		type = 1;
	        	}
	        	
	        	result = localSingleUpdate(type,1,peerEntry, ((NIUserAccount)peerEntry).getName());	        	
	        	
	        } else if(peerEntry instanceof NIUserGroup){ //If it is a user group
	        	// Groups and the security entry are always applied as a modify (type stays 2),
	        	// never as an insert.
	        	result = localSingleUpdate(type,2,peerEntry, null); 	    
	        	
	        } else if(peerEntry instanceof NISecurityTableEntry) {
	            result = localSingleUpdate(type,3,peerEntry, null);
	            
	        } else { //invalid content, should not happen
	        	logger.error("Received invalid object from the alternate.");
        		result = new NISecurityResultImpl(false, -1099689591);
	        }
	        if(!result.isSuccessful())
	            done = true;
        }
        
        return new NISynchronizationData(result,localRepository,data.getTransactionID());
    }
    
    /**
     * Called by handleResyncResponse() to insert the user accounts returned by the alternate into the local repository.
     */
    private NISecurityResult handleResyncResponse(Vector peerRepository){
        NISecurityResult result = new NISecurityResultImpl(true, 0);

        int i = 0;
        // Inserts each account the alternate returned, stopping at the first failure; an empty
        // list gives the initial success.
        while(result.isSuccessful() && i < peerRepository.size()){
	        result = localSingleUpdate(1,1,peerRepository.elementAt(i), null);
	        i++;
        }
        return result;
    }
    
    public void shutdown() {
    	logger.debug_general("Shutting down NISecuritySynchronizer.");
        // Cleared before interrupting so the run loop exits once the interrupted wait returns.
        alive = false;
        if(communicator != null)
            communicator.shutDown();
        this.interrupt();
    }
    
    static Class loadClass(String className)
    {

        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            // A missing class becomes a NoClassDefFoundError, with the ClassNotFoundException as
            // its cause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }

    static Class securitySynchronizerClass; /* synthetic field */
}
