package com.ibm.storage.ess.ni.commandagent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.agent.cache.NIPeerMonitor;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.commandagent.common.NIResponseInterface;
import com.ibm.storage.ess.ni.commandagent.common.NIServicesInterface;
import com.ibm.storage.ess.ni.commandagent.infrastructure.NICommandCommunicator;
import com.ibm.storage.ess.ni.commandagent.infrastructure.NICommandProcessorMonitor;
import com.ibm.storage.ess.ni.commandagent.infrastructure.NICommandReceiver;
import com.ibm.storage.ess.ni.commandagent.infrastructure.NIMRCommandCommunicator;
import com.ibm.storage.ess.ni.commandagent.infrastructure.NIServicesContainer;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.util.NIQueue;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The Command Agent accepts commands posted to a queue, runs them, and
 * sends the results back to the appropriate destination. For startup, the
 * Command Agent needs a file property set to the location of its configuration
 * file. Refer to the fields documented in this class for the configuration
 * file specifications.
 */
public class NICommandAgent
{
    //the agent logger
    private static final Logger logger =
        NILoggerFactory.getLogger(NICommandAgent.class);

    //static identifier definitions
    private static final int INVALID_INT = -1;
    private static final double INVALID_DOUBLE = -1D;
    private static final String INVALID_STRING = "invalid";

    //defaults and configuration property keys
    private static final int DEFAULT_MIN_THREADS = 16;
    private static final int DEFAULT_MAX_THREADS = 256;
    private static final int DEFAULT_MAX_QUEUE_SIZE = 1024;
    private static final double DEFAULT_QUEUE_REDUCTION_PERCENT = 0.25D;
    private static final String KEY_MAX_QUEUE_SIZE = "maxQueueSize";
    private static final String KEY_QUEUE_REDUCTION_PERCENT = "queueReductionPercent";
    private static final String KEY_NODE_ADDRESS = "nodeAddress";
    private static final String KEY_PROCESS_ID = "processID";
    private static final String KEY_SERVICE_CLASSES = "serviceClasses";
    private static final String KEY_MAX_THREADS = "maximumThreadPoolSize";
    private static final String KEY_MIN_THREADS = "minimumThreadPoolSize";

    //private attributes
    private boolean running = false;
    private NICommandCommunicator communicator = null;
    private NICommandProcessorMonitor processorMonitor = null;
    private NIQueue queue = null;
    private NIServicesInterface services = null;
    private NIResponseInterface response = null;
    private NICommandReceiver receiver = null;
    //the agent's configuration fields
    private int maxQueueSize = INVALID_INT;
    private double queueReductionPercent = INVALID_DOUBLE;
    private Object[] serviceClasses = null;
    private NIMessageRouterAddress localNodeAddress = null;
    private String nodeAddress = null;
    private int processID = INVALID_INT;
    private int maximumThreadPoolSize = INVALID_INT;
    private int minimumThreadPoolSize = INVALID_INT;

    /**
     * Property denoting the location of the configuration file.
     */
    public static final String FILE_PROPERTY = "com.ibm.storage.ess.ni.agent";

    /**
     * Loads the configuration file named by the FILE_PROPERTY system property
     * into a Properties instance and returns it.
     * 
     * @return  properties instance constructed from the configuration file,
     *          or null if it could not be loaded
     */
    public static Properties loadConfigurationFile() {
        
        // Any failure is logged and returns null, so callers must check for null before passing
        // the result to loadConfiguration. This includes an unset FILE_PROPERTY, which leaves a
        // null file name, and an unreadable file.
        Properties result = null;
        
        try {
            Properties props = new Properties();
            FileInputStream stream = new FileInputStream(System.getProperty(NICommandAgent.FILE_PROPERTY));
            try {
                props.load(stream);
            }
            finally {
                stream.close();
            }
            result = props;
        }
        catch(Exception e) {
            result = null;
            logger.throwable(e);
        }

        return(result);
    }
    
    /**
     * Loads the given file's configuration into memory. Used prior
     * to calling startup()
     * 
     * @param   file    the configuration file
     */
    public void loadConfiguration(Properties file) {
        
        // A missing or unparsable numeric key leaves the -1 sentinel, which startup later swaps
        // for a default. File values overwrite whatever the setters stored. The address is the
        // exception: it is replaced only when both of its parts are present.
        logger.enter("NICommandAgent", "loadConfiguration");

        //load high level application information
        this.maxQueueSize = this.parseInt(file.getProperty(NICommandAgent.KEY_MAX_QUEUE_SIZE));
        this.queueReductionPercent = this.parseDouble(file.getProperty(NICommandAgent.KEY_QUEUE_REDUCTION_PERCENT));
        this.nodeAddress = file.getProperty(NICommandAgent.KEY_NODE_ADDRESS);
        // A processID of -1 in the file cannot be told apart from a missing one, so it never
        // yields an address.
        this.processID = this.parseInt(file.getProperty(NICommandAgent.KEY_PROCESS_ID));
        //build address
        if ((this.nodeAddress != null) &&
            (this.processID != -1)) {
            
            this.localNodeAddress = new NIMessageRouterAddress(this.processID, this.nodeAddress);
        }
        //load extension classes
        this.serviceClasses = this.parseClasses(file.getProperty(NICommandAgent.KEY_SERVICE_CLASSES));
        //load thread pool information
        this.maximumThreadPoolSize = this.parseInt(file.getProperty(NICommandAgent.KEY_MAX_THREADS));
        this.minimumThreadPoolSize = this.parseInt(file.getProperty(NICommandAgent.KEY_MIN_THREADS));
        //output if detailed data is enabled
        if (logger.debug_detailedLoggingEnabled()) {
            //output basic configuration
            Object[] keys = {
                new Integer(this.maxQueueSize),
                new Double(this.queueReductionPercent),
                this.localNodeAddress,
                new Integer(this.maximumThreadPoolSize),
                new Integer(this.minimumThreadPoolSize)
            };
            logger.debug_detailed("configuration data loaded", "NICommandAgent", "loadConfiguration", keys);
            //output extension classes
            logger.debug_detailed("service classes loaded", "NICommandAgent", "loadConfiguration", this.serviceClasses);
        }
        
        logger.exit("NICommandAgent", "loadConfiguration");
    }

    private Object[] parseClasses(String property) {

        // Builds one instance per comma-separated class name through its no-argument constructor.
        // Names are trimmed. A name that cannot be found, instantiated or accessed is logged and
        // skipped while the rest still load, so the result may be shorter than the list. A null
        // property gives an empty array, never null.
        logger.enter("NICommandAgent", "parseClasses", new String[] {property});
        
        //the instances to return
        Vector extensions = new Vector();

        //if the string was valid, parse always returns an array (not null)
        if (property != null) {
            //split string
            StringTokenizer splitter = new StringTokenizer(property, ",");
            //the class to load
            String classname = "";
            //create instance for each
            while (splitter.hasMoreTokens()) {
                try {
                    classname = splitter.nextToken().trim();
                    // An exception thrown by the constructor itself is not one of the caught types
                    // and leaves this method.
                    extensions.add(Class.forName(classname).newInstance());
                }
                catch(ClassNotFoundException e) {
                    logger.warning("invalid class specified " + classname, "NICommandAgent", "parseClasses", null);
                    logger.throwable(e);
                }
                catch(InstantiationException e) {
                    logger.warning("problem loading class " + classname, "NICommandAgent", "parseClasses", null);
                    logger.throwable(e);
                }
                catch(IllegalAccessException e) {
                    logger.warning("problem accessing class " + classname, "NICommandAgent", "parseClasses", null);
                    logger.throwable(e);
                }
            }
        }

        logger.exit("NICommandAgent", "parseClasses");

        //return array
        return(extensions.toArray());
    }

    private int parseInt(String property) {

        logger.enter("NICommandAgent", "parseInt");

        // Null or malformed text yields -1, the same value startup treats as not configured.
        // Integer.parseInt rejects surrounding spaces, so " 16" also becomes -1.
        int result = NICommandAgent.INVALID_INT;

        //parse only if not null
        if (property != null) {
            try {
                result = Integer.parseInt(property);
            }
            catch (NumberFormatException e) {
                System.err.println("log here --> NICommandAgent.parseInt --> invalid int specified");
                e.printStackTrace();
            }
        }

        logger.exit("NICommandAgent", "parseInt");
        return(result);
    }

    private double parseDouble(String property) {

        logger.enter("NICommandAgent", "parseDouble");

        // Same contract as parseInt: null or malformed text yields -1, which startup replaces with
        // the default reduction percent.
        double result = NICommandAgent.INVALID_DOUBLE;

        //parse only if not null
        if (property != null) {
            try {
                result = Double.parseDouble(property);
            }
            catch (NumberFormatException e) {
                System.err.println("log here --> NICommandAgent.parseDouble --> invalid double specified");
                e.printStackTrace();
            }
        }

        logger.exit("NICommandAgent", "parseDouble");
        return(result);
    }

    /**
     * Starts the Command Agent. The working queue is started with the set
     * maximum queue size and reduction percentage. Peer Monitor and Agent
     * Cache are initialized. Connection to MR is made. Command Processor
     * Monitor is started and Receiver is started.
     * 
     * @throws  NICommandAgentStartupException  exception from this method
     *                                  containing the failure code
     */
    public synchronized void startup() throws NICommandAgentStartupException {

        // Defaults are filled first because the queue and the processor monitor are sized from
        // them. Processors and the receiver start only after the connection succeeds. running
        // becomes true only at the very end. On either failure code the partly built objects stay
        // assigned, and shutdown can release them.
        logger.enter("NICommandAgent", "startup");

        //verify local node address has been set by user
        if (this.localNodeAddress == null) {
            logger.error("localNodeAddress not defined.  Command agent cannot start up", "NICommandAgent", "startup", null);
            // Code 1 is raised before any component has been built.
            throw new NICommandAgentStartupException(1);
        }

        //if not set, set defaults
        if (this.maxQueueSize == NICommandAgent.INVALID_INT) {
            // Only the exact sentinel -1 is replaced; zero or other negative values from a setter
            // or the file pass through unchanged.
            this.maxQueueSize = NICommandAgent.DEFAULT_MAX_QUEUE_SIZE;
        }
        if (this.minimumThreadPoolSize == NICommandAgent.INVALID_INT) {
            this.minimumThreadPoolSize = NICommandAgent.DEFAULT_MIN_THREADS;
        }
        if (this.maximumThreadPoolSize == NICommandAgent.INVALID_INT) {
            this.maximumThreadPoolSize = NICommandAgent.DEFAULT_MAX_THREADS;
        }
        // An exact comparison works here because a parse failure and the initial value both use
        // the same -1D constant.
        if (this.queueReductionPercent == NICommandAgent.INVALID_DOUBLE) {
            this.queueReductionPercent = NICommandAgent.DEFAULT_QUEUE_REDUCTION_PERCENT;
        }

        //start Peer Monitor
        NIPeerMonitor monitor = NIPeerMonitor.PEER_MONITOR;
        
        //start Agent Cache
        NIAgentCache cache = NIAgentCache.CACHE;

        //start extensions
        this.services = new NIServicesContainer(this.serviceClasses);
        
        //start work queue
        this.queue = new NIQueue(this.maxQueueSize, this.queueReductionPercent);

        //start communication with MR
        this.response = new NIMRCommandCommunicator(this.localNodeAddress);

        //start processing threads
        this.processorMonitor = new NICommandProcessorMonitor(
            this.minimumThreadPoolSize,
            this.maximumThreadPoolSize,
            this.queue,
            this.services,
            this.response
        );

        //cast response to communicator
        this.communicator = (NICommandCommunicator) this.response;

        //set up receiver
        this.receiver = new NICommandReceiver(this.queue, this.communicator);

        //connect to MessageRouter
        try {
            // The response handler was cast to the communicator type above, so the object must be
            // both. A failed connection aborts with code 2 before any processor or receiver thread
            // is started.
            this.communicator.connect();
        }
        catch(Exception e) {
            logger.error("exception caught while trying to connect to MR", "NICommandAgent", "startup", null);
            logger.throwable(e);
            
            throw new NICommandAgentStartupException(2);
        }

        //start processing
        this.processorMonitor.startProcessors();

        //receive commands
        this.receiver.start();

        //set internal flag
        this.running = true;

        logger.debug_general("Command Agent started", "NICommandAgent", "startup", null);

        logger.exit("NICommandAgent", "startup");
    }

    /**
     * Shuts down the Command Agent. It is possible for this method to be called
     * prior to startup(). The Receiver is stopped. All Command Processors are
     * stopped. Connection to the MessageRouter is terminated. All internal
     * data is cleaned.
     */
    public synchronized void shutdown() {

        // Each component is stopped only if it exists, so this may run before startup or more than
        // once. The receiver stops first, then the processors, then the connection, which reverses
        // startup's order. A disconnect failure is logged and does not halt the cleanup.
        // Configuration fields and the local address are kept for a later startup.
        logger.enter("NICommandAgent", "shutdown");

        //stop receiving
        if (this.receiver != null) {
            this.receiver.shutdown();
        }
        
        //stop processors
        if (this.processorMonitor != null) {
            this.processorMonitor.stopProcessors();
        }
        
        //disconnect from MR
        if (this.communicator != null) {

            try {
                this.communicator.disconnect();
            }
            catch(Exception e) {
                logger.throwable(e);
            }
        }

        //just clean data - not worried about threads
        this.processorMonitor = null;
        this.services = null;
        this.queue = null;
        this.response = null;
        this.communicator = null;
        this.receiver = null;

        //set internal flag
        this.running = false;

        logger.debug_general("Command Agent shutdown", "NICommandAgent", "shutdown", null);
        logger.exit("NICommandAgent", "shutdown");
    }

    /**
     * Returns the Command Agents current internal running state.
     * 
     * @return  the internal running state
     */
    public boolean isRunning() {
        
        return(this.running);
    }

    /**
     * Returns the internal MessageRouter address.
     * 
     * @return  local MessageRouter address
     */
    public NIMessageRouterAddress getLocalNodeAddress() {
        
        return(this.localNodeAddress);
    }
    
    /**
     * Returns max queue size. The internal queue is created with this value
     * on startup.
     * 
     * @return  max queue size in entries
     */
    public int getMaxQueueSize() {
        
        return(this.maxQueueSize);
    }
    
    /**
     * Returns the queue reduction percentage. The internal queue is created
     * with this value on startup.
     * 
     * @return  queue reduction percentage
     */
    public double getQueueReductionPercent() {
        
        return(this.queueReductionPercent);
    }
    
    /**
     * Returns the service instances loaded in the Services Container.
     * 
     * @return  the service classes
     */
    public Object[] getServiceClasses() {
        
        return(this.serviceClasses);
    }

    /**
     * If not running, sets the node's address.
     * 
     * @param   address the address for local node
     */
    public void setLocalNodeAddress(NIMessageRouterAddress address) {
        
        // The setters take effect only while stopped, and their values apply at the next startup.
        if (!this.running) {
            
            this.localNodeAddress = address;
        }
        else {
            logger.warning("local node address NOT set because command agent running", "NICommandAgent", "setLocalNodeAddress", null);
        }
    }
    
    /**
     * If not running, sets the max queue size.
     * 
     * @param   size    the size to set
     */
    public void setMaxQueueSize(int size) {
        
        if (!this.running) {

            // Passing -1 here makes startup fall back to DEFAULT_MAX_QUEUE_SIZE; the thread pool
            // setters behave the same way.
            this.maxQueueSize = size;
        }
        else {
            logger.warning("max queue size NOT server because command agent running", "NICommandAgent", "setMaxQueueSize", null);
        }
    }
    
    /**
     * If not running, sets the queue reduction percentage used by the
     * internal queue.
     * 
     * @param   percent the percentage value
     */
    public void setQueueReductionPercent(double percent) {
        
        if (!this.running) {

            this.queueReductionPercent = percent;
        }
        else {
            logger.warning("queue reduction percent NOT set because command agent running", "NICommandAgent", "setQueueReductionPercent", null);
        }
    }
    
    /**
     * If not running, sets the service instances to load in the Services
     * Container.
     * 
     * @param   classes     the classes to load
     */
    public void setServiceClasses(Object[] classes) {
        
        if (!this.running) {

            this.serviceClasses = classes;
        }
        else {
            logger.warning("service classes NOT set because command agent is running", "NICommandAgent", "setServiceClasses", null);
        }
    }
    
    /**
     * If not running, sets the minimum number of threads the Command Processor
     * will maintain.
     * 
     * @param   threads     the number of threads to use
     */
    public void setMinimumThreadPoolSize(int threads) {
        
        if (!this.running) {

            this.minimumThreadPoolSize = threads;
        }
        else {
            logger.warning("minimum thread pool size NOT set because command agent is running", "NICommandAgent", "setMinimumThreadPoolSize", null);
        }
    }
    
    /**
     * If not running, sets the maximum number of threads the Command Processor
     * will maintain.
     * 
     * @param   threads     the number of threads to use
     */
    public void setMaximumThreadPoolSize(int threads) {
        
        if (!this.running) {

            this.maximumThreadPoolSize = threads;
        }
        else {
            logger.warning("maximum thread pool size NOT set because command agent is running", "NICommandAgent", "setMaximumThreadPoolSize", null);
        }
    }
    
    /**
     * Returns the services interface.
     * 
     * @return services interface
     */
    public NIServicesInterface getServicesInterface() {
        
        return(this.services);
    }
    
    /**
     * Dump agent logger's data for debugging.
     */
    public void dump() {
        
        if (logger != null) {
            
            logger.dump();
        }
    }
    
    /**
     * Sends the command directly to the peer command agent.
     * 
     * @param   command     the command to send
     * @return  success flag sent back from response sending
     */
    public boolean sendToPeer(NICommand command) {
        
        //get peer's name
        String peer = this.getPeersName(this.localNodeAddress.getEssServerName());
        //build address
        NICommandAddress address = new NICommandAddress();
        // The peer is addressed on the same process channel as this node; only the server name
        // differs. This needs localNodeAddress set and the response handler created by startup,
        // otherwise it throws NullPointerException.
        address.setDestinationAddress(new NIMessageRouterAddress(this.localNodeAddress.getProcessChannelID(), peer));
        //attach to message
        command.setAddress(address);
        //send through response handler
        return(this.response.send(command));
    }
    
    /**
     * Derives the peer's server name by replacing the last character. Names starting with HMC flip
     * between 1 and 2, so "HMC1" becomes "HMC2" and "HMC2" becomes "HMC1". Other names flip
     * between 0 and 1, so "NODE1" becomes "NODE0" and "NODE0" becomes "NODE1". Any other final
     * character maps to 1, so "HMC3" becomes "HMC1". An empty name throws
     * StringIndexOutOfBoundsException.
     */
    private String getPeersName(String myname) {
        
        //default to suffix = 1
        int suffix = '1';
        //override if the own name ends with 1
        if (myname.startsWith("HMC")) {
            if (myname.endsWith("1")) {
                //use 2
                suffix = '2';
            }
        }
        else {
            if (myname.endsWith("1")) {
                //use 0
                suffix = '0';
            }
        }
        
        // suffix holds a character code, so the cast restores the digit character instead of
        // appending a number such as 49.
        return(myname.substring(0, myname.length() - 1) + ((char) suffix));
    }
}
