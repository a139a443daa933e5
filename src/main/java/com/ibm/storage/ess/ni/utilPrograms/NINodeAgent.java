/*
 * Collects identity data for the local node and writes it to the metadata file named by the
 * NodeDataFileProperty system property. createMessageRouterMetaDataFile picks a path by agent
 * type: each path opens an RMC session, runs queries through executeQuery, and lets the process
 * methods fill the instance fields (server name, domain group, storage plex, two addresses,
 * fieldMode). Local commands and marker files add to this data. The storage plex is then forced to
 * "*" in field mode, and the fields are written out. Later, startIPCheckThread can start
 * TimedQuery, which keeps re-querying network interfaces and overwrites the same two address
 * fields that getLocalIPs returns.
 */
package com.ibm.storage.ess.ni.utilPrograms;

import com.ibm.rsct.rmc.McSession;
import com.ibm.rsct.rmcjni.McApi;
import com.ibm.rsct.rmcjni.McQueryRsp;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CuException;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterMetaDataFile;
import com.ibm.storage.ess.ni.util.NIMtmsParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * <h1>NINodeAgent.java</h1>
 * @brief This class will issue the RMC queries for get the node specific data, 
*         this can then be used to create the unique meta data properties for each message
 * 1. Queries RMC resources and attributes
 * 2. Creates a meta data file
 */
public class NINodeAgent {
    
    private static final Logger logger = NILoggerFactory.getLogger(NINodeAgent.class);
    
    /**
     * Only whether this path exists is checked, in determineHMCFieldOrLabMode; its contents are
     * never read.
     */
    private static final String LAB_MODE_TOUCH_FILE = "/opt/esshmc/data/mmhmcreallabmode";
    
    /**
     * Sentinel for a third or fourth octet that was missing or failed to parse as an integer; the
     * range methods test for it before choosing lab mode.
     */
    private static final int INVALID_OCTET = -1;
    
    /**
     * Gates most debug output in the query and address-processing code; startIPCheckThread clears
     * it so the repeating background queries do not flood the log.
     */
    private boolean needLogging = true;
    
    private String fileNamePath = null; //full path of metadata file path
    private String serverName = null;
    private InetAddress ip1 = null;
    private InetAddress ip2 = null;
    private String domainGroup = null;
    private String storagePlex = null;
    
    /**
     * Defaults to true, so any path that never decides the mode (an agent type other than 2 or 3,
     * or failed detection) ends in field mode and gets the "*" storage plex.
     */
    private boolean fieldMode = true; //true if at site - false if in the lab
    		
    /**
     * Set from the length of the IBM.EssHMC query response in processHmcQuery; stays 0 if that
     * method returns early. saveNumOfHMCs reads it right after.
     */
    private int numOfHMCs = 0;
    

    /**
     * Only reads the output path; no queries run until createMessageRouterMetaDataFile is called.
     * A missing property is logged, and the field is left null.
     */
    public NINodeAgent() {
    	
        fileNamePath = System.getProperty("NodeDataFileProperty"); //full path of metadata file path
        if (fileNamePath == null) {
            logger.error("Node data file not specified.");
        } else {
            logger.debug_general("Metadata file = " + fileNamePath);
        }
    }

    /**
     * Single run that writes the metadata file once and exits; it does not start the background
     * address-refresh thread.
     */
    public static void main(String[] args) {
        NINodeAgent agent = new NINodeAgent();
        agent.createMessageRouterMetaDataFile();
    }
    
    /**
     * Create the meta data in the path given by the NodeDataFileProperty system property
     */
    public void createMessageRouterMetaDataFile() {
    	
    	//we need to know if we are on the TCT or LPAR
    	if (NIAgentProperties.getAgentType() == 2) {
    		// Agent type 2 queries server, management-server and network-interface resources, then
    		// decides field or lab mode from the en0 address; the mode must be known before the
    		// storage plex step below.
    		getLparNodeData();
    		// we also need to see if this TCT is in the lab or field
    		determineCECLabOrFieldMode();
    	} else if (NIAgentProperties.getAgentType() == 3) {
    		// Agent type 3 decides field or lab mode inside processHmcNiQuery, so no separate mode
    		// step is needed here; the HMC count comes from processHmcQuery.
    		getHmcNodeData(); 
    		//save off the number of HMC's now
    		saveNumOfHMCs();
    		
    	}
    	// set the lparnode storage plex to * if in field mode
    	setStoragePlexBasedOnFieldMode();
    		
        // Now that we have all the data we need, create the data file
        try {
            // Runs after all data gathering so the file gets the final values; the storage plex
            // step just above must run after the queries, or a queried plex would replace the "*"
            // set for field mode.
            NIMessageRouterMetaDataFile metaDataFile = new NIMessageRouterMetaDataFile(
                    true, fileNamePath);
            try {
                // Any field a failed query left unset is passed as null; close runs in the finally
                // block even when writeData throws, and both failures end in the single catch
                // below.
                metaDataFile.writeData(getServerName(), getIPAddress1(),
                        getIPAddress2(), getDomainGroup(), getStoragePlex());
            } finally {
                metaDataFile.close();
            }
        } catch (Exception e) {
            logger.error("Unable to create message router meta data file.");
            logger.throwable(e);
        }
    }

    /**
     * Each call starts another TimedQuery thread; clearing needLogging first also silences the
     * debug output of later one-time queries on this instance.
     */
    public void startIPCheckThread() {

    	//first time we can set the need logging to false so we do not get any more queries being logged
    	needLogging = false;
    	logger.debug_general("Starting IP monitor thread");
        TimedQuery newThread = new TimedQuery("IBM.NetworkInterface");
        newThread.start();
    }

    /**
     * Builds a new two-element array on each call from the current address fields; either entry is
     * null until a network-interface query has supplied both addresses, and TimedQuery may replace
     * them between calls.
     */
    public InetAddress[] getLocalIPs(int aboutToRestart) {
        InetAddress[] addresses = new InetAddress[2];
        addresses[0] = getIPAddress1();
        addresses[1] = getIPAddress2();

        if (addresses[0] != null) {
            logger.trace("Local info found IP0 = " + addresses[0].getHostAddress());
        }

        if (addresses[1] != null) {
            logger.trace("Local info found IP1 = " + addresses[1].getHostAddress());
        }

        return addresses;
    }

    //---- Private methods
    private void getLparNodeData() {
    	/* 
    	 * Retrieve attribute data for all the resources we need
    	 * 
    	 */
        McQueryRsp[] pSelectResponse = null;

       
        
        
        //Establish RMC connection
        long rmcHandle = startSession();
        
        // The session handle is 0 when startSession failed; the queries then run on that handle,
        // and endSession is still called in the finally block.
        try {
        	// Query all 3 resource types and then process the output from those queries
            pSelectResponse = executeQuery(rmcHandle, "IBM.EssServer");
            McQueryRsp[] managementResponse = executeQuery(rmcHandle, "IBM.ManagementServer");
            McQueryRsp[] networkInterfaceResponse = executeQuery(rmcHandle, "IBM.NetworkInterface");

            // Processing happens only when all three queries returned data, so a single failed
            // query leaves every field from this path unset rather than partly filled.
            if ((pSelectResponse != null) && (managementResponse != null) && (networkInterfaceResponse != null)) {
            	// process the data from the queries 
            	processServerQuery(pSelectResponse);
            	processMsQuery(managementResponse);
            	processNiQuery(networkInterfaceResponse);
            }
            
        } catch (Exception e) {
            logger.error("General Exception in creation of meta data file attributes.");
            logger.throwable(e);
        } finally {
            //End RMC session
            endSession(rmcHandle);
        }
    }

    /**
     * Same session pattern as getLparNodeData, but for an HMC node: the console query supplies
     * identity and plex, and the interface query supplies the addresses and, through
     * processHmcNiQuery, the field or lab mode.
     */
    private void getHmcNodeData() { 
    	
        long rmcHandle = startSession();
        
        try {
        	// Query the 2 resource types and then process the output from those queries
        	McQueryRsp[] hmcResponse = executeQuery(rmcHandle, "IBM.EssHMC");
        	McQueryRsp[] niResponse = executeQuery(rmcHandle, "IBM.NetworkInterface");
        	
        	if ((hmcResponse != null) && (niResponse != null)) {
        		processHmcQuery(hmcResponse);
				processHmcNiQuery(niResponse);
        	}
			
        } catch (Exception e) {
            logger.error("Error processing queries for HMC.");
            logger.throwable(e);
        } finally {
            //End RMC session
            endSession(rmcHandle);
        }
    }

    /**
     * Runs one RMC select on the named resource with a null attribute list and a null condition,
     * and returns the response array, or null when RMC returned nothing, any entry carried an
     * error, or a CuException was thrown.
     */
    private McQueryRsp[] executeQuery(long rmcHandle, String sResourceName) {
    	if (needLogging)
    		logger.debug_general("Executing query for ." + sResourceName);
        String sResource = null;
        String sAttr[] = null;
        String sCondition = null;
        McQueryRsp pSelectResponse[] = null;
        // Retrying repeats the entire query, not only the failed entry; the loop runs again only
        // when the specific error id below was seen.
        boolean bRetry = true;
        boolean bLoggedWaitForRsct = false; //Use this so we only log once when looping for RSCT to come up
        try {
            while (bRetry) {
                // Cleared at the start of every pass so the loop ends unless this pass hits the
                // retry error again.
                bRetry = false;
                sResource = sResourceName;
                pSelectResponse = 
                    McApi.queryPSelect_BP (rmcHandle, sResource, sAttr, sCondition);

                if (pSelectResponse == null) {
                    logger.error("Error reading from RMC.  pSelectResponse = null " + sResource);
                } else {
                    // Setting pSelectResponse to null on an error also ends this scan, because the
                    // loop condition checks it; only the first erroneous entry is examined.
                    for (int pIndex = 0; 
                         pSelectResponse != null && pIndex < pSelectResponse.length; 
                         pIndex++) {
                        if (pSelectResponse[pIndex].hasError()) {
                            logger.error("Error reading from RMC.  RMC Error Msg = " +
                                              pSelectResponse[pIndex].getErrorMessage() + " for RM  " + sResource + " response number " + pIndex);
                            // Only this one error id causes a 10 second wait and a retry, with no
                            // limit on attempts; every other error id makes the method return null
                            // at once.
                            if (pSelectResponse[pIndex].getError().getErrorId() == 262154){
                                //Nothing to worry about -- just this node is not available.
                            	if (bLoggedWaitForRsct == false){
                            		logger.debug_general(sResourceName + "  not available.  Looping until " + sResourceName + "  is available.");
                            		// The flag keeps the waiting message to one log line however
                            		// many 10 second retries follow.
                            		bLoggedWaitForRsct = true;
                            	}
                                bRetry = true;
                                Thread.sleep (10000L);
                            }
                            // Discards the whole response, including any good entries before the
                            // bad one, so callers see null.
                            pSelectResponse = null;
                        }
                    }
                }
            }
        } catch (CuException e) {
            logger.error("Exception reading from RMC.  RMC Error Msg = " +
                                     e.getErrorData().getErrorMessage() );
            logger.throwable(e);
        }  catch (InterruptedException e) {
        	logger.throwable(e);
		}
        if (needLogging)
        	logger.debug_general("Query for ." + sResourceName + "  has completed.");
        // On a CuException the value is still null, so callers can rely on their null checks
        // alone.
        return pSelectResponse;
    }
    
    /**
     * Scans every attribute of every response; if an attribute name appears in more than one
     * response, the last value seen wins.
     */
    private void processServerQuery(McQueryRsp[] pSelectResponse) {
        logger.debug_general("Extracting info for domain group and server name from IBM.EssServer.");
        
        String storageFacilityMTMS = null;
        String server = null;

        // Get attributes from the response
        for (int i = 0; i < pSelectResponse.length; i++) {
            for (int j = 0; j < pSelectResponse[i].getAttributes().length; j++) {

                if (pSelectResponse[i].getAttributes()[j].getName().
                    equals("storageFacilityImageMTMS")) {
                	storageFacilityMTMS = ((CtString)pSelectResponse[i].getAttributes()[j].getValue()).getData();
                }

                if (pSelectResponse[i].getAttributes()[j].getName().equals("server")) {
                	server = pSelectResponse[i].getAttributes()[j].getValue().toString();
                }
            }
        }
        
        //Process and set the attributes
        if ((storageFacilityMTMS == null) || (server == null)) {
            // Reached when either attribute is missing, although the message names only the MTMS
            // one; the server name and domain group then stay null.
            logger.error("Unable to find storageFacilityImageMTMS attribute in SFI query result.");
        } else {
            // The domain group is the parser's ESSNI string and the server name is that string
            // followed by the server value; for example, ESSNI string "X" and server "0" give
            // server name "X0" and domain group "X".
            NIMtmsParser parser = new NIMtmsParser(storageFacilityMTMS);
            setServerName(parser.getESSNIString() + server);
            setDomainGroup(parser.getESSNIString());
        }
    }

    /**
     * Each response contributes an HMC address and an HMC name; the local variables are not reset
     * between responses, so a response lacking an attribute reuses the value found in an earlier
     * one.
     */
    private void processMsQuery(McQueryRsp[] pSelectResponse) {
        logger.debug_general("Extracting info for storage plex from IBM.ManagementServer.");
        String HMCName = null;
        String HMCIPAdd = null;
        String storagePlex = null;

        // Get attributes from the response
        for (int i = 0; i < pSelectResponse.length; i++) {
            for (int j = 0; j < pSelectResponse[i].getAttributes().length; j++) {
                // HMCAddIPs holds a comma-separated list, reduced to the first entry that isIpHMC1
                // accepts, or null when none does.
                if (pSelectResponse[i].getAttributes()[j].getName().equals("HMCAddIPs")) {
                	String val = ((CtString)pSelectResponse[i].getAttributes()[j].getValue()).getData();
                	logger.debug_general("HMCAddIPs value = " + val);
                	HMCIPAdd = parseForHmcIP(val);
                }
            }
            // A second pass over the same attributes, so the name is picked up whichever order the
            // two attributes come in.
            for (int j = 0; j < pSelectResponse[i].getAttributes().length; j++) {
               
                if (pSelectResponse[i].getAttributes()[j].getName().equals("HMCName")) {
                	HMCName = ((CtString)pSelectResponse[i].getAttributes()[j].getValue()).getData(); 
                }
            }
            // The plex is taken from the HMC name only when this response listed an accepted
            // address; a later qualifying response replaces an earlier plex.
            if ((HMCIPAdd != null) && (isIpHMC1(HMCIPAdd))) {
            	storagePlex = parseForStoragePlexName(HMCName);
            	logger.debug_general("storageplex   " + storagePlex);
            }
        }
        if (HMCName == null) {
            logger.error("Unable to find HMCName attribute in Management Server query result.");
        } else if (storagePlex == null) {
            // The message names two addresses, but the check above accepts any of the eight
            // strings in isIpHMC1.
            logger.error("Unable to find HMC IP Address 172.17.0.2 or 172.16.0.1 in Management Server query result.");
        } else {
        	// This value stands only in lab mode; in field mode createMessageRouterMetaDataFile
        	// later replaces it with "*".
        	setStoragePlex(storagePlex);
        }
    }
    
    /**
     * Returns the first comma-separated entry that isIpHMC1 accepts; entries are compared as they
     * are, so spaces around the commas stop a match.
     */
    private String parseForHmcIP(String val) {
    	String hmcIp = null;
    	
    	StringTokenizer st = new StringTokenizer(val, ",");
    	// Stops at the first accepted entry, so with two accepted entries in the list the earlier
    	// one is returned.
    	while (st.hasMoreElements() && hmcIp == null) {
    		String nextIp = (String)st.nextElement();
    		if (isIpHMC1(nextIp)) {
    			hmcIp = nextIp;
    		}
    	}
    	
    	return hmcIp;
    }
    
    /**
     * Exact string equality against eight fixed literals; no parsing, range check or trimming is
     * done.
     */
    private boolean isIpHMC1 (String ipAdd) {
        String ip1 = "172.17.0.2";
        String ip2 = "172.16.0.1";
        String ip3 = "10.235.158.1";
        String ip4 = "10.236.158.2";
        
        String ip5 = "192.168.162.1";
        String ip6 = "192.168.164.2";
        
        String ip7 = "203.0.113.1";
        String ip8 = "203.0.113.2";
        
        return ipAdd.equals(ip1) || ipAdd.equals(ip2) 
        			|| ipAdd.equals(ip3) || ipAdd.equals(ip4)
        			|| ipAdd.equals(ip5) || ipAdd.equals(ip6)
        			|| ipAdd.equals(ip7) || ipAdd.equals(ip8);
    }
    
    /**
     * Precondition: the name contains "[", a later "]" and a "*"; otherwise substring can throw,
     * and the exception is caught and logged by getLparNodeData.
     */
    private String parseForStoragePlexName (String hmcName) {
        // the plex name is the text between [ and ] followed by everything from the first *
        String delim = "*";
        int i = hmcName.indexOf("[");
        int j = hmcName.indexOf("]");
        int k = hmcName.indexOf(delim);
        logger.debug_general(hmcName);

        // For "ab[cd]ef*gh", i is 2, j is 5 and k is 8, so bracketed is "cd" and starSuffix is
        // "*gh", giving "cd*gh"; the "*" stays in the result.
        String bracketed = hmcName.substring(i+1, j);
        logger.debug_general("bracketed = " + bracketed);
        String starSuffix = hmcName.substring(k, hmcName.length());
        logger.debug_general("starSuffix = " + starSuffix);
        String plexName = bracketed + starSuffix;
        logger.debug_general (plexName);
        return plexName;
    }
    
    /**
     * Identifies this HMC by matching its own MTMS, from the getHMCVPD command, against each
     * IBM.EssHMC response; the storage plex is the MTMS of the console numbered "1".
     */
    private void processHmcQuery(McQueryRsp[] pSelectResponse) {
        logger.debug_general("Extracting info for HMC from IBM.EssHMC.");
        
        String hmcId = null;
        String storageplex = null;
        String currentId = null;
        String currentMtms = null;
        String mtms = null;
        
        Process process = null;
        BufferedReader in = null;
        try {
        	// Only the first output line is read, and it must be exactly the MTMS string as the
        	// query reports it for the equality test below to match.
        	process = Runtime.getRuntime().exec("getHMCVPD -a");
        	in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        	String line = in.readLine();
        	// With no output the method returns before numOfHMCs is set, so saveNumOfHMCs then
        	// sees 0; the finally block still closes the reader and destroys the process.
        	if (line == null)
        		return;
        	mtms = line;
        	logger.debug_general("local   " + mtms);
        } catch (Exception e) {
			logger.throwable(e);
		} finally {
			closeProcess(process, in);
		}
        		
        boolean found = false;
        // Get attributes from the response
        numOfHMCs = pSelectResponse.length;
        // currentId and currentMtms are not reset per response, so a response missing one
        // attribute keeps the previous response's value.
        for (int i = 0; i < pSelectResponse.length; i++) {
            for (int j = 0; j < pSelectResponse[i].getAttributes().length; j++) {
            	String name = pSelectResponse[i].getAttributes()[j].getName();
            	CtDataType value = pSelectResponse[i].getAttributes()[j].getValue();
                if (name.equals("hardwareManagementConsoleNumber")) {
                	currentId = value.toString();
                	logger.debug_detailed("currentId   " + currentId);
                } else if (name.equals("hardwareManagementConsoleMTMS")){
                	currentMtms = value.toString();
                	logger.debug_detailed("currentMtms   " + currentMtms);
                }
            }
            // The MTMS of the console numbered "1" becomes the plex; if several responses have
            // number "1", the last one wins.
            if (currentId.equals("1")) {
            	storageplex = currentMtms;
            	logger.debug_detailed("storageplex   " + storageplex);
            }
            // The found flag keeps the first matching response; for example, when the local MTMS
            // matches the response with number "2", the server name becomes "HMC2".
            if (!found && currentMtms.equals(mtms)) {
            	hmcId = currentId;
            	found = true;
            }
        }

        // All three fields are set only when both the console id and the plex were found;
        // otherwise the fields keep their previous values.
        if (hmcId == null) { 
            logger.error("Unable to find HMC name from query result."); 
        } else if (storageplex == null) { 
            logger.error("Unable to find peer domain for HMC."); 
        } else { 
        	setStoragePlex(storageplex); 
            setServerName("HMC" + hmcId); 
            setDomainGroup("HMC"); 
        }
    }
    
    /**
     * For each response, the interface name is found first and then its IPAddress is read; en0
     * supplies the first address and en1 the second.
     */
    private void processNiQuery(McQueryRsp[] pSelectResponse)  throws UnknownHostException{
    	if (needLogging)
    		logger.debug_general("Extracting info for IP addresses from IBM.NetworkInterface.");
    	String ip0Str = null;
    	String ip1Str = null;

    	String name = null;
    	// Get attributes from the response
    	for (int i = 0; i < pSelectResponse.length; i++) {
    		// The name search is a separate pass so it is known before the IPAddress attribute is
    		// examined, whatever the order of the attributes.
    		for (int j = 0; j < pSelectResponse[i].getAttributes().length; j++) {
    			if (pSelectResponse[i].getAttributes()[j].getName().equals("Name")) {
    				name = ((CtString)pSelectResponse[i].getAttributes()[j].getValue()).getData(); 
    			}
    		}
    		for (int j = 0; j < pSelectResponse[i].getAttributes().length; j++) {
    			if (pSelectResponse[i].getAttributes()[j].getName().equals("IPAddress")) {
    				CtDataType value = pSelectResponse[i].getAttributes()[j].getValue();
    				// Interfaces other than en0 and en1 are ignored; the name carries over from
    				// the previous response when a response has no Name attribute.
    				if (name.equals("en0")) {
    					ip0Str = ((CtString)value).getData();
    				} else if (name.equals("en1")) {
    					ip1Str = ((CtString)value).getData();
    				}
    			}
    		}
    	}
    	//Process and set the attributes
    	if ((ip0Str == null) || (ip1Str == null)) {
    		// Both addresses must be found; if one is missing, neither field is changed, so the
    		// thread keeps the last good pair.
    		logger.error("Unable to find IP Addresses in NetworkInterface query result.");
    	} else { 
    		// A textual IP literal is parsed directly without a name lookup; a malformed string
    		// throws UnknownHostException to the caller.
    		setIPAddress1(InetAddress.getByName(ip0Str)); 
    		setIPAddress2(InetAddress.getByName(ip1Str));
    	}      
    }

    /**
     * Runs on every HMC interface query, including each TimedQuery cycle, so creating or removing
     * the lab touch file changes which interface supplies the first address without a restart.
     */
    private void processHmcNiQuery(McQueryRsp[] pSelectResponse) throws UnknownHostException{
    	// Must run before the loop, because the branch below picks eth0 in field mode and eth2 in
    	// lab mode.
    	determineHMCFieldOrLabMode();
    	if (needLogging)
    		logger.debug_general("Extracting HMC info for IP addresses from IBM.NetworkInterface.");
       	String ip0Str = null;
    	String ip1Str = null;

    	String name = null;
    	// Get attributes from the response
    	for (int i = 0; i < pSelectResponse.length; i++) {
    		for (int j = 0; j < pSelectResponse[i].getAttributes().length; j++) {
    			if (pSelectResponse[i].getAttributes()[j].getName().equals("Name")) {
    				name = ((CtString)pSelectResponse[i].getAttributes()[j].getValue()).getData(); 
    			}
    		}
    		for (int j = 0; j < pSelectResponse[i].getAttributes().length; j++) {
    			if (pSelectResponse[i].getAttributes()[j].getName().equals("IPAddress")) {
    				CtDataType value = pSelectResponse[i].getAttributes()[j].getValue();
    				// eth3 is checked first and always supplies the second address, whatever the
    				// mode.
    				if (name.equals("eth3")) {
    					ip1Str = ((CtString)value).getData();
    				}
    				else if (isFieldMode()) {
    					// In field mode only eth0 can set the first address; an eth2 entry is
    					// ignored.
    					if (name.equals("eth0")) {
    						if (needLogging)
    							logger.debug_general("Running in Field Mode.");
    						ip0Str = ((CtString)value).getData();
    					}
    				} else if (name.equals("eth2")) {
    					if (needLogging)
    						logger.debug_general("Running in Lab Mode.");
    					//need to set the ip0 to whatever they are in the lab
    					ip0Str = ((CtString)value).getData();
    				}
    			}
    		}
    	}
    	//Process and set the attributes
    	if ((ip0Str == null) || (ip1Str == null)) {
    		logger.error("Unable to find IP Addresses in NetworkInterface query result.");
    	} else { 
    		setIPAddress1(InetAddress.getByName(ip0Str)); 
    		setIPAddress2(InetAddress.getByName(ip1Str));
    	}  
    }
    
    
    /**
     * Existence of the touch file alone selects lab mode; its absence selects field mode, and the
     * result overwrites fieldMode each call.
     */
    private void determineHMCFieldOrLabMode() {
    	
        //check for the lab touch file, if it does exist then set to lab mode otherwise we leave it in field mode
    	File LabTouchFile = new File(LAB_MODE_TOUCH_FILE);
    	if (LabTouchFile.exists()) {
    		//we are in the lab for the HMC
    		if (needLogging)
    			logger.debug_general("The lab touch file exists, setting lab mode...");
    		setFieldModeFalse();
    	} else {
    		if (needLogging)
    			logger.debug_general("The lab touch file does not exist, setting field mode...");
    		setFieldModeTrue();
    	}
    }

    private void determineCECLabOrFieldMode() {
    	//we already know we are a CEC; the en0 address decides between lab and field mode
    	String ipen0 = null;
    	
    	Process process = null;
    	BufferedReader in = null;
    	try {
    		// The whole output is read, and the last line containing "inet " sets the address;
    		// "inet6" lines do not match because a "6" follows "inet".
    		process = Runtime.getRuntime().exec("ifconfig en0");
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// The address runs from just after "inet " to the next space; for "inet A netmask
				// B" the result is "A". If no space follows, substring throws and the general
				// catch logs it.
				if (line.indexOf("inet ") != -1) {
					//the address follows "inet "
					ipen0 = line.substring(line.indexOf("inet") + 5, line.indexOf(" ", line.indexOf("inet") + 5));
				}
			}
    	} catch (IOException e) {
    		logger.throwable(e);
		} catch (Exception e) {
			logger.throwable(e);
		} finally {
			closeProcess(process, in);
		}
		
    	if (needLogging)
    		logger.debug_general("ipen0 = " + ipen0);
    	//if en0 is an active ip address and not down then the mode depends on its range
    	if ((ipen0 != null) && (!ipen0.equals("0.0.0.0"))) {
    		//we have an active en0 ethernet port and not down
    		if (needLogging)
    			logger.debug_general("setting mode based on en0 and black range..");
			// Both the address and the mode come from the ifconfig output, not from the RMC query,
			// so this works even when the query failed.
			setFieldModeBasedOnBlackRange(ipen0);
			logger.debug_general("Field mode is " + isFieldMode());
    	} else {
    		//the ethernet port for the lpar is down so thats totally field mode
    		if (needLogging)
    			logger.debug_general("en0 is down setting field mode to true..");
    		// Covers a failed ifconfig run as well as a down port, since both leave the value null
    		// or all zeros.
    		setFieldModeTrue();
    	}
    }
    
    /**
     * Decides field or lab mode from an address string: the first two octets are compared as text
     * against four fixed pairs, and the last two are parsed to integers and checked against two
     * windows per pair.
     */
    private void setFieldModeBasedOnBlackRange(String ip) {
    	//field mode ranges include
    	//172.16.0.3 thru 172.16.0.255
    	//172.16.1.0 thru 172.16.1.254
      	//10.235.158.3 thru 10.235.158.255
    	//10.235.159.0 thru 10.235.159.254

    	String ip3 = null;//stays null if not found
    	String ip4 = null;//stays null if not found
    	String ip1 = null;
    	String ip2 = "";
    	// Both octets stay at the sentinel when missing; if the third fails to parse, the
    	// exception skips the fourth as well, so both stay at the sentinel.
    	int ip3Int = INVALID_OCTET;
    	int ip4Int = INVALID_OCTET;
    	if (ip == null) {
    		if (needLogging)
    			logger.debug_general("BlackRange: IP is null, setting to field mode...");
    		setFieldModeTrue();
    		return;//ip is null jump out
    	}
    	
    	// An empty string yields no tokens and falls through to field mode at the end.
    	StringTokenizer st = new StringTokenizer(ip, ".");
    	if (st.hasMoreTokens()) {
        	
    		ip1 = st.nextToken();//172
    		if (st.hasMoreTokens()) {
    			ip2 = st.nextToken();//16
    		}
            // With only two octets, ip2 is still set but the integers stay at the sentinel, which
            // matches no window in the known-pair branches and so gives lab mode there.
            try {
            	if (st.hasMoreTokens()) {
           			ip3 = st.nextToken();//0
           			ip3Int = Integer.parseInt(ip3);
            	}
            	if (st.hasMoreTokens()) {
           			ip4 = st.nextToken();//3
           			ip4Int = Integer.parseInt(ip4);
            	}
            } catch (Exception e) {
            	logger.throwable(e);
            }	
            
           	// Within a known pair, the third octet must equal the pair's base value with the
           	// fourth octet 3 to 255, or equal base plus one with the fourth octet 0 to 254; for
           	// base 0, third 0 and fourth 2 gives lab mode and fourth 3 gives field mode.
           	if (ip1.equals("172") && ip2.equals("16")) {
           		if ((ip3Int == 0) && (ip4Int >= 3) && (ip4Int <= 255)) {
           			if (needLogging)
           				logger.debug_general("en0 was in range 1 setting to field mode");
           			setFieldModeTrue();
           		} else if ((ip3Int == 1) && (ip4Int >= 0) && (ip4Int <= 254)) {
           			if (needLogging)
           				logger.debug_general("en0 was in range 2 setting to field mode");
           			setFieldModeTrue();
           		} else {
           			if (needLogging)
           				logger.debug_general("en0 was not in range 2 setting to  lab mode");
           			setFieldModeFalse();
           		}
           	} else if (ip1.equals("10") && ip2.equals("235")) {
           		if ((ip3Int == 158) && (ip4Int >= 3) && (ip4Int <= 255)) {
           			if (needLogging)
           				logger.debug_general("en0 was in range 3 setting to field mode");
           			setFieldModeTrue();
           		} else if ((ip3Int == 159) && (ip4Int >= 0) && (ip4Int <= 254)) {
           			if (needLogging)
           				logger.debug_general("en0 was in range 4 setting to field mode");
           			setFieldModeTrue();
           		} else {
           			if (needLogging)
           				logger.debug_general("en0 was not in range 4 setting to  lab mode");
           			setFieldModeFalse();
           		}
    		} else if (ip1.equals("192") && ip2.equals("168")) {
           		if ((ip3Int == 162) && (ip4Int >= 3) && (ip4Int <= 255)) {
           			if (needLogging)
           				logger.debug_general("en0 was in range 5 setting to field mode");
           			setFieldModeTrue();
           		} else if ((ip3Int == 163) && (ip4Int >= 0) && (ip4Int <= 254)) {
           			if (needLogging)
           				logger.debug_general("en0 was in range 6 setting to field mode");
           			setFieldModeTrue();
           		} else {
           			if (needLogging)
           				logger.debug_general("en0 was not in range 6 setting to  lab mode");
           			setFieldModeFalse();
           		}
    		} else if (ip1.equals("9") && ip2.equals("15")) {
           		if ((ip3Int == 132) && (ip4Int >= 3) && (ip4Int <= 255)) {
           			if (needLogging)
           				logger.debug_general("en0 was in range 7 setting to field mode");
           			setFieldModeTrue();
           		} else if ((ip3Int == 133) && (ip4Int >= 0) && (ip4Int <= 254)) {
           			if (needLogging)
           				logger.debug_general("en0 was in range 8 setting to field mode");
           			setFieldModeTrue();
           		} else {
           			if (needLogging)
           				logger.debug_general("en0 was not in range 8 setting to  lab mode");
           			setFieldModeFalse();
           		}
    		} else {
    			// For an unknown prefix, two valid trailing octets mean lab mode; a missing or
    			// unparsable octet means field mode.
    			if ((ip3Int != INVALID_OCTET) && (ip4Int != INVALID_OCTET)) {
	    			if (needLogging)
	    				logger.debug_general("en0 was not in range, setting to lab mode");
					setFieldModeFalse();
    			} else {
    				if (needLogging)
    					logger.debug_general("invalid IP, defaulting to field mode.." + ip3Int + " " + ip4Int);
    				setFieldModeTrue();
    			}
    		}
    	} else {
   			// Reached only when the tokenizer finds no token at all, which is also the
   			// empty-string case.
   			logger.debug_general("en0 isnt even in IP format?? setting to field mode");
   			setFieldModeTrue();
    	}
    }
    
    /**
     * Same structure and defaults as setFieldModeBasedOnBlackRange, but with a different set of
     * first-two-octet pairs and third-octet bases, and with log messages that name en1.
     */
    private void setFieldModeBasedOnGreyRange(String ip) {
    	//field mode ranges include
    	//172.17.0.3 thru 172.17.0.255
    	//172.17.1.0 thru 172.17.1.254
      	//10.236.158.3 thru 10.236.158.255
    	//10.236.159.0 thru 10.236.159.254

    	String ip3 = null;//stays null if not found
    	String ip4 = null;//stays null if not found
    	String ip2 = "";
    	String ip1 = null;
    	int ip3Int = INVALID_OCTET;
    	int ip4Int = INVALID_OCTET;
    	
    	if (ip == null) {
    		logger.debug_general("GreyRange: IP is null!, setting to field mode...");
    		setFieldModeTrue();
    		return;//ip is null jump out
    	}
    	
    	StringTokenizer st = new StringTokenizer(ip, ".");
    	if (st.hasMoreTokens()) {
        	//172.17.0.2 (en1)
    		ip1 = st.nextToken();//172
    		if (st.hasMoreTokens()) {
    			ip2 = st.nextToken();//17
    		}
            try {
            	if (st.hasMoreTokens()) {
           			ip3 = st.nextToken();//0
           			ip3Int = Integer.parseInt(ip3);
            	}
            	if (st.hasMoreTokens()) {
           			ip4 = st.nextToken();//3
           			ip4Int = Integer.parseInt(ip4);
            	}
            } catch (Exception e) {
            	logger.throwable(e);
            }	
            
           	// As in the other range method: base third octet with fourth 3 to 255, or base plus
           	// one with fourth 0 to 254, gives field mode; anything else under a known pair gives
           	// lab mode.
           	if (ip1.equals("172") && ip2.equals("17")) {
           		if ((ip3Int == 0) && (ip4Int >= 3) && (ip4Int <= 255)) {
           			if (needLogging)
           				logger.debug_general("en1 was in range 1 setting to field mode");
           			setFieldModeTrue();
           		} else if ((ip3Int == 1) && (ip4Int >= 0) && (ip4Int <= 254)) {
           			if (needLogging)
           				logger.debug_general("en1 was in range 2 setting to field mode");
           			setFieldModeTrue();
           		} else {
           			if (needLogging)
           				logger.debug_general("en1 was not in range 2 setting to  lab mode");
           			setFieldModeFalse();
           		}
           	} else if (ip1.equals("10") && ip2.equals("236")) {
           		if ((ip3Int == 158) && (ip4Int >= 3) && (ip4Int <= 255)) {
           			if (needLogging)
           				logger.debug_general("en1 was in range 3 setting to field mode");
           			setFieldModeTrue();
           		} else if ((ip3Int == 159) && (ip4Int >= 0) && (ip4Int <= 254)) {
           			if (needLogging)
           				logger.debug_general("en1 was in range 4 setting to field mode");
           			setFieldModeTrue();
           		} else {
           			if (needLogging)
           				logger.debug_general("en1 was not in range 4 setting to  lab mode");
           			setFieldModeFalse();
           		}
    		} else if (ip1.equals("192") && ip2.equals("168")) {
           		if ((ip3Int == 164) && (ip4Int >= 3) && (ip4Int <= 255)) {
           			if (needLogging)
           				logger.debug_general("en1 was in range 5 setting to field mode");
           			setFieldModeTrue();
           		} else if ((ip3Int == 165) && (ip4Int >= 0) && (ip4Int <= 254)) {
           			if (needLogging)
           				logger.debug_general("en1 was in range 6 setting to field mode");
           			setFieldModeTrue();
           		} else {
           			if (needLogging)
           				logger.debug_general("en1 was not in range 6 setting to  lab mode");
           			setFieldModeFalse();
           		}
    		} else if (ip1.equals("9") && ip2.equals("16")) {
           		if ((ip3Int == 132) && (ip4Int >= 3) && (ip4Int <= 255)) {
           			if (needLogging)
           				logger.debug_general("en1 was in range 7 setting to field mode");
           			setFieldModeTrue();
           		} else if ((ip3Int == 133) && (ip4Int >= 0) && (ip4Int <= 254)) {
           			if (needLogging)
           				logger.debug_general("en1 was in range 8 setting to field mode");
           			setFieldModeTrue();
           		} else {
           			if (needLogging)
           				logger.debug_general("en1 was not in range 8 setting to  lab mode");
           			setFieldModeFalse();
           		}
    		} else {
    			if ((ip3Int != INVALID_OCTET) && (ip4Int != INVALID_OCTET)) {
	    			if (needLogging)
	    				logger.debug_general("en1 was not in range, setting to lab mode");
					setFieldModeFalse();
    			} else {
    				if (needLogging)
    					logger.debug_general("invalid IP en1, defaulting to field mode.." + ip3Int + " " + ip4Int);
    				setFieldModeTrue();
    			}
    		}
    	} else {
   			logger.debug_general("en1 isnt even in IP format?? setting to field mode");
   			setFieldModeTrue();
    	}
    }
    
    
    
    /**
     * Must run after the mode is decided and after the queries, so that "*" replaces any plex
     * taken from the RMC data; in lab mode the queried plex, possibly null, is kept.
     */
    private void setStoragePlexBasedOnFieldMode() {
    	if (isFieldMode()) { 		
    		setStoragePlex("*");
    	}
    }
    
    private void setFieldModeFalse() {
    	fieldMode = false;
    }
    
    /**
     * Accepts null for either argument, so it can sit in a finally block after a failed exec; a
     * failure to close is logged, and the process is destroyed either way.
     */
    private void closeProcess(Process process, BufferedReader in) {
    	if (in != null) {
    		try {
    			in.close();
    		} catch (IOException e) {
    			logger.throwable(e);
    		}
    	}
    	if (process != null) {
    		process.destroy();
    	}
    }
    
    private void setFieldModeTrue() {
    	fieldMode = true;
    }
    
    private boolean isFieldMode() {
    	return fieldMode;
    }
    
    private void setServerName(String sname) {
        serverName = sname;
    }

    //in field mode the storage plex is *
    private void setStoragePlex(String sPlex) {
        storagePlex = sPlex;
    }

    private void setDomainGroup(String sGroup) {
        domainGroup = sGroup;
    }

    private void setIPAddress1(InetAddress ip) {
        ip1 = ip;
    }

    private void setIPAddress2(InetAddress ip) {
        ip2 = ip;
    }

    private String getStoragePlex() {
        return storagePlex;
    }

    private String getServerName() {
        return serverName;
    }

    private String getDomainGroup() {
        return domainGroup;
    }

    private InetAddress getIPAddress1() {
        return ip1;
    }

    private InetAddress getIPAddress2() {
        return ip2;
    }
    
    /**
     * Returns 0 when the session cannot be created; getLparNodeData and getHmcNodeData still run
     * their queries and endSession on that value, while TimedQuery skips endSession for 0.
     */
    private long startSession() {
    	long rmcHandle = 0;
        try {
            logger.debug_general("Connecting to RMC");
           try{
            	// establish the McSession
            	McSession mcSession = new McSession(null, 1,
            			null, null);
               // Create a new session handle used to communicate with RMC
               rmcHandle = mcSession.getHandle();
           } catch (CuException e) {
        	   logger.error("Unable to connect to RMC.");
               logger.throwable(e);
           }
        } catch (Exception e) {
            logger.error("General Exception in creation of meta data file attributes.");
            logger.throwable(e);
        }
        return rmcHandle;
    }
    
    /**
     * A failure to close is logged and not thrown, so it never hides an earlier exception from a
     * finally block.
     */
    private void endSession(long rmcHandle) {
        try {
            //End RMC session
        	McApi.endSession(rmcHandle);
        } catch (CuException e) {
            logger.error("Error closing RMC session.");
            logger.throwable(e);
        }
    }

    
    
    /**
     * Prints each non-loopback address of every network interface to standard output; any
     * exception is swallowed without logging.
     */
    @SuppressWarnings("unused")
	private void getAllIPs() {
    	
    	try {
    	Enumeration<NetworkInterface> nets = NetworkInterface
    	.getNetworkInterfaces();
    	for (NetworkInterface netint : Collections.list(nets)) {
    	Enumeration<InetAddress> inetAddresses = netint
    	.getInetAddresses();
    	for (InetAddress inetAddress : Collections.list(inetAddresses)) {
    		if (!inetAddress.isLoopbackAddress()) {
    			//We have a true external ip address
    			System.out.println(inetAddress + "   local IP");
    		}
    		}
    	}
    	} catch (Exception e) {}
    }
    
    /**
     * Creates the marker file when exactly two consoles were counted and deletes it otherwise;
     * createNewFile leaves an existing file alone, and deleting a missing file is not an error.
     */
    private void saveNumOfHMCs() { 
    	
    	logger.debug_general("Number of HMCs found is " + numOfHMCs);
    	
		// Mark with a file whether two HMCs are configured
    	try {
    		
			File dualHMCsFile = new File("/opt/essni/etc/dualHMCsConfigured"); // present only when there are 2 HMC's
			// A count of 0, from an early return in processHmcQuery, also removes the marker, just
			// as a count of 1 or 3 does.
			if (numOfHMCs == 2) {
	    		// need to create the file 
				dualHMCsFile.createNewFile();
				
			} else {
				// one lone HMC, we need to remove this file if it exists
				dualHMCsFile.delete();
			}
		} catch (Exception e) {
			logger.error("Error handling dualHMCs file");
			logger.throwable(e);
		}
	}
    
    // --Private class
    //   This class is responsible for periodically re-querying and picking up any new IP address(es)
    private class TimedQuery extends Thread {
    	
    	/**
    	 * Holds the latest raw response; processing it updates the outer instance's address
    	 * fields, which getLocalIPs then returns.
    	 */
    	private McQueryRsp[] pSelectResponse = null;
       private String resourceName = null;
       private long handle = 0;
       
        public TimedQuery(String resource) {
            super();
            resourceName = resource;
        }
        
        /**
         * The outer loop never ends: each pass opens a session, queries in a timed inner loop
         * until an exception escapes, closes the session, waits 60 seconds and opens a new one.
         */
        public void run() {
        	long diffInMilli = 0;
            //Loop Forever
        	//if the session fails then retry
        	while (true) {
		        try {
		        	//establish the session
		        	handle = startSession();
		        	
		        	//Loop Forever
		        	while (true) {
		        		//get the start time for the query
		                diffInMilli = System.currentTimeMillis();
		                
		                // A null result, from any RMC error or a failed connection, is turned into
		                // an exception below, which leaves the inner loop and forces a new
		                // session.
		                pSelectResponse = executeQuery(handle, resourceName);
		                logger.trace("Query executed");
		                
			         	try {
							// An UnknownHostException from processing is caught here, so the cycle
							// goes on with the same session; any other exception reaches the outer
							// catch.
							if (pSelectResponse == null) {
							     logger.error("Unable to retrieve local information");
							     throw new Exception("Refresh handle");
							 } else {
								 //Process the response.  If there is a new IP Address
								 // it will be extracted.
								if (NIAgentProperties.getAgentType() == 2) {
								    processNiQuery(pSelectResponse);
								} else if (NIAgentProperties.getAgentType() == 3) {
									processHmcNiQuery(pSelectResponse);
								}
							 }
						} catch (UnknownHostException e) {
							logger.error("Error while processing response");
							logger.throwable(e);
						}
						// For example, a query that takes 2000 ms gets a sleep of 31000 ms, so
						// each cycle takes about 33 seconds; at 32000 ms or more there is no sleep
						// and the next query starts at once.
						diffInMilli = System.currentTimeMillis() - diffInMilli;
			            //Wait out the rest of the 33 second cycle before checking
		           		// for a new IP address
		                if (diffInMilli < 32000L) {
			           		try {
								Thread.sleep((32000L - diffInMilli) + 1000L);
							} catch (InterruptedException e) {}
			           	}
		        	}
		        } catch (Exception e) {
		            logger.error("Error processing queries for HMC.");
		            logger.throwable(e);
		        } finally {
		        	//close the RMC session
		        	logger.debug_general("Closing RMC handle : " + handle);
		        	// A zero handle means startSession failed, so there is no session to end.
		        	if (handle != 0) {
		                endSession(handle);
		            }
		        }
		        //And if we get here, something is wrong, sleep a minute and hope for the best
		        try {
					// The pause keeps a lasting RMC failure from reconnecting in a tight loop; an
					// interrupt here is logged, and the loop then reconnects at once.
					Thread.sleep(60000L);
				} catch (InterruptedException e1) {
					logger.throwable(e1);
				}
            }
        }
    }
}
