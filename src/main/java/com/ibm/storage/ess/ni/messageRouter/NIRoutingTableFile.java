package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.jni.mr.NIMRClientInt;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.StringTokenizer;

/** 
 * A class for managing the <b>file</b> that contains the routing information
 * needed to send/receive interserver messages.
 * 
 * <p>
 * As the class is responsible for managing access to the file, all read/write
 * operations related to the message routing file are handled here.
 * 
 */
public class NIRoutingTableFile
{
	//	number of tokens in normal routing record record
	private static final int TOKENS_PER_RECORD = 5;
	
    //  number of tokens in test dev routing table record
    private static final int TOKENS_PER_TEST_RECORD = 6;
    
    // the number of IPs are contained in a service processor.
    private static final int NUMBER_OF_IPS = 2;
    
    // the Reef attributes would be stored in a server's attributes.
    private static final int NUMBER_OF_REEF_ATTRIBUTES = 6;
    
    // constant positions for specific attributes in a server's 'essServerEntries'
    private static final int MODEL_INDEX = 2;
    private static final int TYPE_INDEX = 1;
    private static final int SERIAL_INDEX = 3;
    private static final int MANUFACTURE_INDEX = 0;
    private static final int CLUSTER_ID_INDEX = 4;
    private static final int WWNN_INDEX = 5;
    
    //	string for comment line 
	private static final String COMMENT_LINE 
							= "# Server Name, Primary IP, Secondary IP, Domain Group ID, Port";
	private static final String TEST_COMMENT_LINE 
	="# Server Name, Primary IP, Secondary IP, Domain Group ID, " +
		"Port Outbound Port, Host Machine [true|false]";
	//	error logger for this class
	private static final Logger logger 
		= NILoggerFactory.getLogger(NIRoutingTableFile.class);
    
    //  name of routing table file
    private String fileName = null;
    // the node's server name
    private String nodeServerName = null;
    // the node's alternate server name
    private String altNodeServerName = null;
    // the node's corresponding IP address
    private InetAddress nodeIP = null;
    // the node's alternate IP address
    private InetAddress altNodeIP = null;
    // the node's domain group ID
    private String domainGroupID = null;
    
    //  flag indicating host server was identified in file
    private boolean thisServerIdentified = false;
    //	flag indicating host server has changed
    private boolean thisServerChanged = false;
    //	file writer 
    private BufferedWriter writer = null;
    
    
    
	/**
	 * Creates a new object for accessing the specified file
	 *
	 * @param	file file containing routing table information
	 */
	public NIRoutingTableFile(String file)
	{
		setFileName(file);
	}

	/**
	 *	Deletes the routing table file and reads the routing
	 *	information again, recreating the file
	 *
	 */
	public void reinitializeRoutingInformation( )
	{	
		File f = null;
		
		try {
			f = new File(getFileName());
			
			//  delete any existing routing table file to ensure a clean start   
			if (f.exists()) {
				if (!f.delete()) {
	                logger.error("Unable to delete Routing Table File"
	                	    + " for reinitialization");
	            } else {
	            	logger.trace("Routing Table File Deleted for"
	            			+ " reinitialization");
	            }
			}
        } catch(Exception ex) {
				logger.error("Unable to create Routing Table File "
					+ "for reinitialization" + getFileName());
		}
		readRoutingTableFile();
	}	
	
	/**
	 *	Translates Routing Table into a file
	 *
	 */
	public void writeRoutingTableFile(File f)
	{
		File tmpFile = null;
		BufferedWriter out = null;
		
		if (f == null) {
			tmpFile = this.createTmpFile();
		} else {
			tmpFile = f;
		}

		out = getOutputStream(tmpFile);
		if (out == null) {
			return;
		}
		
	    try {
	    	out.write(COMMENT_LINE, 0, COMMENT_LINE.length());
	    	out.newLine( );
	    	
		    for (Iterator e = NIRoutingTable.getRoutingTable().iterator( ); 
				e.hasNext( );)
		    {
		    	NIRoutingTableEntry rte = (NIRoutingTableEntry) e.next( );
		    	String line = createFileRecord(rte);
		    	
		    	out.write(line, 0, line.length( ));
		    	out.newLine( );
		    }	    
		    out.close( );
	    } catch (IOException ex) {
	    	logger.throwable(ex);
	    	try {
	    		out.close( );
	    	} catch (IOException ex2) {
	    		logger.throwable(ex2);
	    	}
	    	return;
	    }
	    if (f == null) {
	    	renameFile(tmpFile);
	    }
	}

	/**
	 *	Translates File into Routing Table in memory
	 *
	 */
	public void readRoutingTableFile( )
	{
		BufferedReader in = null;
		in = getInputStream( );
		
		if (in != null) {
		    try {
		    	String line = null;

		    	line = in.readLine( );

		    	while (line != null) {
		    			this.readFileRecord(line);
		   			line = in.readLine( );
		    	}

		    } catch (NIMessageRouterException ex) {
		    	logger.throwable(ex);
		    } catch (Exception ex2) {
		    	logger.warning("Error reading file");
		    	logger.throwable(ex2);
		    }
		    
			//	this is a bad thing -- host not identified 
			if (!this.isThisServerIdentified( )) {
				logger.error("Invalid Routing Table:  "
					+ "host server not identified.  "
					+ "Creating new routing table.");
				
		  		// recreate routing table file 
		  		try {
		  			File f = new File(getFileName());
		  		        
					// delete any existing routing file
					if (f.exists()) {
						in.close( );
		  		    	
						if (!f.delete()) {
		  		    	    logger.error("Unable to delete Routing Table File");
		  		    	} else {
		  		    		logger.trace("Routing Table File Deleted");
		  		    	}
					}
					
					if (!f.createNewFile()) {
		  		    	logger.error("Unable to create routing file.");
		  		    } else {
						//	we recreated default table so, write it out next round
						this.setThisServerChanged(true);
						logger.trace("Routing Table File Recreated");
		  		    }
		  		} catch(Exception e) {
		  			    logger.error("Unable to create Routing Table File"
			  			         + getFileName());
		  		}
		    }
		
		    try {
		    	in.close( );

		    	/*
		    	 *   if record read from was not current
		    	 *   then fix the routing table
		    	 */
		    	if (this.isThisServerChanged( )) {
		    		this.initializeRoutingTable( );
		    		this.writeRoutingTableFile(new File(getFileName( )));
		    	}
			} catch (IOException ex) {
				logger.throwable(ex);
			}
		}		
		
		//	for agent type 4, ensure the file can be read/written by all
		try {
			if ( NIAgentProperties.getAgentType( ) == 4) {
 				 Process p = Runtime.getRuntime( ).exec(
 				 "chmod 777 " + getFileName( ));
				 try {
					 p.waitFor( );
				 } finally {
					 p.getInputStream( ).close( );
					 p.getOutputStream( ).close( );
					 p.getErrorStream( ).close( );
				 }
			}
		} catch (Exception e) {
			logger.error("Exception when trying to change file permissions");
		}
	}	
	
	/*
	 *	Translates routing table entry into tokenized record
	 *	and the record into a writable string
	 */
	private String createFileRecord(NIRoutingTableEntry rte)
	{
		StringBuffer line = null;
		
		line = new StringBuffer( );
		//	server name
		line.append( rte.getEssServerName( ) + " ");
		//	primary IP as String IP
		line.append(rte.getPrimaryIP( ).getHostAddress( ) + " ");
		//	secondary IP as String IP
		line.append(rte.getSecondaryIP( ).getHostAddress( ) + " ");
		//	domain group ID
		line.append(rte.getDomainGroupID( ) + " ");
		//	ports needed to reach server
		line.append(Integer.toString(rte.getEssServerPort( )) + " ");
		
		if (NIMessageRouterMetaData.isNodeThisServer(rte)) {
			line.append(Integer.toString(
				NILocalPortManager.getBasePortValue( )) + " ");
		}
		
		return (line.toString( ));
	}
   /*
	*	Translates individual record from routing table file
	*	and parses the record into a new routing table entry record
	*/
	private void readFileRecord(String rec) throws NIMessageRouterException
	{
		StringTokenizer tokens = null;
		NIRoutingTableEntry rte = null;

		//	skip empty and comment lines
		if (rec.trim( ).length( ) == 0 || rec.charAt(0) == '#') {
			return;
		} else {
			tokens = new StringTokenizer(rec);
			
			//	choose table format based on numbers of tokens
			if (tokens.countTokens( ) == TOKENS_PER_TEST_RECORD) {
				rte = parseTestRecord(tokens);
			} else if (tokens.countTokens( ) == TOKENS_PER_RECORD) {
				rte = parseFileRecord(tokens);
			} else {
				throw new NIMessageRouterException("MR Routing Table File Exception:  "
					+ "incorrect number of tokens per line");
			}
			
			if (rte == null) {
				return;
			}
			
			NIDomainGroupTable.getDomainGroupTable().add(rte.getDomainGroupID(), 
					rte.getEssServerName());
			NIRoutingTable.getRoutingTable( ).add(rte);
		}	
	}		
	
	/*
	 *   Parses a record that contains routing table test information
	 */
	private NIRoutingTableEntry parseTestRecord(StringTokenizer tokens) 
	{
		String name = null;
		InetAddress primaryIP = null;
		InetAddress secondaryIP = null;
		int primaryPort = -1;
		String domainGroupID = null;
		NIRoutingTableEntry rte = null;
	
		try {
			name = tokens.nextToken( );
			primaryIP = InetAddress.getByName(tokens.nextToken( ));
			secondaryIP = InetAddress.getByName(tokens.nextToken( ));
			domainGroupID = tokens.nextToken( );
			primaryPort = Integer.parseInt(tokens.nextToken( ));
			 
			// create this node's entry, the same port is used for both IPs
			rte = new NIRoutingTableEntry(name, primaryIP, secondaryIP, 
					primaryPort, primaryPort, domainGroupID);

			// the last token is the local base port
			NILocalPortManager.setBasePortValue(Integer
						    .parseInt(tokens.nextToken( )));

			NIMessageRouterMetaData.setNodeData(name, primaryIP, secondaryIP, 
				primaryPort,  domainGroupID);
		
			/*
			 *    unless the agent type is 2 or 3, compare the recorded
			 *    addresses with the actual ones; if they differ, rebuild
			 *    the entry with the actual address and mark the routing
			 *    table as changed.
			 */
			if (NIAgentProperties.getAgentType( ) != 2 &&
				NIAgentProperties.getAgentType( ) != 3) {
				try {
					InetAddress actualHMCIP = null;
					InetAddress actualHMCIP2 = null;
					String localNodeName = name;
					String localDomainGroup = domainGroupID;
					int serverPort = primaryPort;
					if (NIAgentProperties.getAgentType( ) == 4) {
						this.getDomainInformation( );
						actualHMCIP = getNodeIP( );
						actualHMCIP2 = getNodeIP( );
						localNodeName = getNodeServerName( );
						localDomainGroup = getDomainGroupID( );
						serverPort =  NIMessageRouterMetaData
						                .getEssServerPort( );
					} else {
						actualHMCIP = getLocalIP( );
					}
		
					if (!actualHMCIP.equals(primaryIP)) {
						logger.warning("IP address for "
							     + localNodeName
							     + " has changed.  "
							     + actualHMCIP);
						rte = new NIRoutingTableEntry(
							    localNodeName, 
							    actualHMCIP, 
							    actualHMCIP, 
							    serverPort, 
							    serverPort, 
							    localDomainGroup);
						NIMessageRouterMetaData.setNodeData(
								localNodeName, 
								actualHMCIP, 
								actualHMCIP, 
								serverPort, 
								localDomainGroup);
							setThisServerChanged(true);
					}
		
					if (NIAgentProperties.getAgentType( ) == 4) {
						if (!actualHMCIP2.equals(secondaryIP)) {
							logger.warning("IP2 address for " 
								      + localNodeName
								      + " has changed.  "
								      + actualHMCIP2);
							rte = new NIRoutingTableEntry(localNodeName, 
								       actualHMCIP2, 
								       actualHMCIP2, 
								       serverPort, 
								       serverPort, 
								       localDomainGroup);
							NIMessageRouterMetaData.setNodeData(
								       localNodeName, 
								       actualHMCIP2, 
								       actualHMCIP2, 
								       serverPort, 
								       localDomainGroup);
								setThisServerChanged(true);
						}
					}
				} catch (Exception ex2) {
					logger.error("Unable to verify IP for " 
							   + rte.getEssServerName( ));
				}
			}
			setThisServerIdentified(true);
		} catch (UnknownHostException ex) {
			logger.throwable(ex);
		}
		return (rte);
	}

    /*
     *   Determines the local IP
     */
    private InetAddress getLocalIP( ) throws UnknownHostException
    {
    	String addressString = null;
    	InetAddress localAddress = null;
    	/*
    	 * query the local ip address system property
    	 */
    	addressString = 
    	    System.getProperty(
    	    		"com.ibm.storage.ess.ni.server.LocalAddress");
    	try {
    		if ((addressString != null)
    		   && !(addressString.equals(""))) {
    			localAddress = InetAddress.getByName(addressString);
    		} else {
    			/*
    			 * fall back to the local host address
    			 */
    			localAddress = InetAddress.getLocalHost();
    		}
    	} catch (Exception e) {
    		/*
    		 * fall back to the local host address
    		 */
    		localAddress = InetAddress.getLocalHost();
    	}
    	return localAddress;
    }	
	/*
     *	Parses a record read from routing table file and converts 
	 *	it into a routing table entry record
	 */
	private NIRoutingTableEntry parseFileRecord(StringTokenizer tokens) 
	{
		String name = null;
		InetAddress primaryIP = null;
		InetAddress secondaryIP = null;
		int primaryPort = -1;
		int secondaryPort = -1;
		String domainGroupID = null;
		NIRoutingTableEntry rte = null;
	
		try {
			 name = tokens.nextToken( );
			 primaryIP = InetAddress.getByName(tokens.nextToken( ));
			 secondaryIP = InetAddress.getByName(tokens.nextToken( ));
			 domainGroupID = tokens.nextToken( );
			 primaryPort = Integer.parseInt(tokens.nextToken( ));
			 secondaryPort = primaryPort;
			 
			 // create this node's entry, the same port is used for both IPs
			 rte = new NIRoutingTableEntry(name, 
							   primaryIP, 
							   secondaryIP, 
							   primaryPort, 
							   secondaryPort, 
							   domainGroupID);

			 if (NIMessageRouterMetaData.isNodeThisServer(rte)) {
                NIMessageRouterMetaData.setNodeData(name, 
                		primaryIP, 
						secondaryIP, 
						primaryPort, 
						domainGroupID);
                setThisServerIdentified(true);
			 }
		} catch (UnknownHostException ex) {
			logger.throwable(ex);
		} catch (Exception e2) {
			logger.throwable(e2);
		}
		return (rte);
	}
	
	/*
	 *	Opens a BufferedReader for the routing table file,
	 *	creating the file if it does not exist
    */
	
	private BufferedReader getInputStream( )
	{
		BufferedReader in = null;
		
		try {
			in = new BufferedReader(new InputStreamReader(
					new FileInputStream(getFileName( ))));		    
		} catch (FileNotFoundException ex) {
		    logger.debug_general("Creating empty routing table file" 
		    	    + getFileName( ));
		    // create the file     
		    File f = null;
		    try {
		    	f = new File(getFileName( ));
		    	if (!f.createNewFile( )) {
		    		logger.error("Unable to create routing file.");
		    	} else {
		    		this.initializeRoutingTable( );
		    		this.writeRoutingTableFile(f);
		    	}
		    } catch(IOException f_ex) {
		    	logger.error("Unable to create Routing Table File"
		    			+ getFileName( )); 
		    }
		} 
		return (in);
	}

	/*
	 *	Creates a routing table if one does not exist.
	 */
	private void initializeRoutingTable( )
	{
		NIRoutingTableEntry rte = null;

		InetAddress primaryIP = null;
		InetAddress secondaryIP = null;
		String domainGroupID = null;
		String name = new String( );
		// first get your IP
		if (NIAgentProperties.getAgentType( ) == 4) {

			try {
				this.getDomainInformation( );
				primaryIP = getNodeIP( );
				secondaryIP = primaryIP;
				name = getNodeServerName( );
				domainGroupID = getDomainGroupID( );
			} catch (Exception ex2) {
				logger.error("Unable to initialize Routing Table File "
						  + "for " 
						  + name);
				return;
			}

		} else {
			// default ID is HMC1
			try {
				name = "HMC1";
				primaryIP = getLocalIP( );
				secondaryIP = primaryIP;
				domainGroupID = "HMC";
			} catch (Exception ex2) {
				logger.error("Unable to initialize Routing Table File "
						  + "for " 
						  + name);
			}
		}
		int serverPort = NIMessageRouterMetaData.getEssServerPort( );
		rte = new NIRoutingTableEntry(name, 
				primaryIP, 
				secondaryIP, 
				serverPort,
				serverPort, 				
				domainGroupID);
		// set the meta data
		NIMessageRouterMetaData.setNodeData(name, 
				primaryIP, 
				secondaryIP, 
				serverPort,
				domainGroupID);
		
		// add this entry to the routing table... 
	    NIDomainGroupTable.getDomainGroupTable().add(rte.getDomainGroupID(), 
	    		rte.getEssServerName());
		NIRoutingTable.getRoutingTable( ).add(rte);
		this.setThisServerIdentified(true);
	
		// for agent type 4 also add an entry for the alternate node
		if (NIAgentProperties.getAgentType( ) == 4) {
			primaryIP = getAltNodeIP( );
			secondaryIP = primaryIP;
			name = getAltNodeServerName( );
			rte = new NIRoutingTableEntry(name, 
										  primaryIP, 
										  secondaryIP, 
										  serverPort,
										  serverPort, 
										  domainGroupID);

			NIDomainGroupTable.getDomainGroupTable().add(rte.getDomainGroupID(), 
		               rte.getEssServerName());
			NIRoutingTable.getRoutingTable( ).add(rte);
		}
	}			
	
	/*
	 *	Creates a temporary file from the preferred file name.
	 */
	private File createTmpFile( )
	{
		File f2 = null;
		try {
			f2 = new File(getFileName( ) + "-TMP");
            
			//  delete any existing tmp file to ensure a clean start   
			if (f2.exists()) {
				f2.delete( );
				logger.trace("TMP-Routing Table File Deleted");
            } 
            
			if (!f2.createNewFile( )) {
            	logger.error("Unable to create tmp routing file.");
            } 
            logger.trace("TMP-Routing Table File Recreated");
        } catch(IOException ex) {
	            logger.error("Unable to create Routing Table File "
			    			+ "for writing" + getFileName( ));
	     }
		
		return (f2);
	}
	
	/*
	 *	Opens a BufferedWriter for the output stream 
	 *	of the passed file
	*/
	private BufferedWriter getOutputStream(File output_file)
	{
		BufferedWriter out = null;
		
		try {
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(output_file)));		    
		} catch (FileNotFoundException ex) {
			logger.error("Unable to open Routing Table File "
					+ "for writing" + getFileName( ));
		} 

		return (out);
	}
	
	/*
	 *	Renames tmp routing file to real file name
	 */
	private void renameFile(File f)
	{
			File f2 = new File(getFileName( ));
		    
			if (!f2.delete( )) {
				logger.error("Unable to delete original routing file.");
			}
            logger.trace("Routing Table File Deleted for renaming");
			if (!f.renameTo(f2)) {
				logger.error("Unable to rename tmp routing file.");
			}
			logger.trace("Routing Table File Renamed");
	}
	
	/*
	 * Gets the node and alternate node information from the
	 * native message router client
	 */
	private void getDomainInformation( )
	{
		NIMRClientInt ni = null;
		String []ess_entries = new String[NUMBER_OF_REEF_ATTRIBUTES];
		String []essIps = new String[NUMBER_OF_IPS];
		
		try {
			ni = new NIMRClientInt( );
			ni.niMRGetEssServerEntries(ess_entries);
			ni.niMRGetEssServerIps(essIps);

			logger.warning("ClientInfo Data: "
					+  "[0] = " + ess_entries[0] 
					+ " [1] = " + ess_entries[1]
					+ " [2] = " + ess_entries[2]
					+ " [3] = " + ess_entries[3]
					+ " [4] = " + ess_entries[4]
					+ " [5] = " + ess_entries[5]);

			String clusterID = ess_entries[CLUSTER_ID_INDEX];
			NIESSID nodeESSID = new NIESSID(ess_entries[TYPE_INDEX], 
			        ess_entries[MANUFACTURE_INDEX], 
                    ess_entries[SERIAL_INDEX], 
                    0L);
			
			this.setNodeServerName(
			            nodeESSID.toString( ) + clusterID);
			if (essIps[0] == null || essIps[1] == null) {
				throw new IllegalStateException("Missing server IPs");
			}
			this.setNodeIP(InetAddress.getByName(essIps[0]));
			this.setDomainGroupID(nodeESSID.toString( ));
			
            if ( clusterID.compareTo("0") == 0) {
				this.setAltNodeServerName(nodeESSID.toString( ) + "1");
			} else if (clusterID.compareTo("1") == 0) {					
				this.setAltNodeServerName(nodeESSID.toString( ) + "0");
			} else {
			    logger.error("Invalid cluster ID " + clusterID);
			}
			
			this.setAltNodeIP(InetAddress.getByName(essIps[1]));
			
        } catch(Exception ex)  {
		    logger.throwable(ex);
		    throw new IllegalStateException("Unable to get domain information");
	    }	
	}
	
	/*
	 * Verifies that the given addresses match the IPs reported by
	 * the native message router client. A null alternate address
	 * is not checked.
	 */
	public boolean checkDomainIP( 
				  InetAddress nodeIPAddress, 
				  InetAddress altNodeIPAddress)
	{
		NIMRClientInt ni = null;
		String []essIps = new String[NUMBER_OF_IPS];
		boolean isCurrent = false;
		try {
			ni = new NIMRClientInt( );
			ni.niMRGetEssServerIps(essIps);
			if (nodeIPAddress != null) {
				if (nodeIPAddress.getHostAddress( ).compareTo(essIps[0]) == 0) {
					if (altNodeIPAddress == null
							|| altNodeIPAddress.getHostAddress( ).compareTo(
								essIps[1]) == 0) {
						isCurrent = true;
					}
				}			
			}	
		} catch(Exception ex) {
			logger.throwable(ex);
		}
		
		return (isCurrent);
	}
	/*
	 * Setters/getters for variables
	 */
	
	/*
	 *	Stores file name
	 */
	private void setFileName(String name)
	{
		fileName = name;
	}
	/*
	 *	Returns file name
	 */
	private String getFileName( )
	{
		return (fileName);
	}
	
	/*
	 *	Stores routing identification 
	 */
	private void setThisServerIdentified(boolean flag)
	{
		thisServerIdentified = flag;
	}
	/*
	 *	Returns identification flag
	 */
	private boolean isThisServerIdentified( )
	{
		return (thisServerIdentified);
	}
	
	/*
	 *	Store flag indicating if this server changed
	 */
	private void setThisServerChanged(boolean flag)
	{
		thisServerChanged = flag;
	}
	/*
	 *	Returns changed flag
	 */
	private boolean isThisServerChanged( )
	{
		return (thisServerChanged);
	}
	
	private void setDomainGroupID(String id) 
	{
		domainGroupID = id;
	}
	
	private String getDomainGroupID( ) 
	{
		return (domainGroupID);
	}
	
	private void setNodeIP(InetAddress ip) 
	{
		nodeIP = ip;
	}
	
	private InetAddress getNodeIP( ) 
	{
		return (nodeIP);
	}
	
	private void setAltNodeIP(InetAddress ip) 
	{
		altNodeIP = ip;
	}
	
	private InetAddress getAltNodeIP( ) 
	{
		return (altNodeIP);
	}
	
	private void setNodeServerName(String name) 
	{
		nodeServerName = name;
	}
	
	private String getNodeServerName( ) 
	{
		return (nodeServerName);
	}
	
	private void setAltNodeServerName(String name) 
	{
		altNodeServerName = name;
	}
	
	private String getAltNodeServerName( ) 
	{
		return (altNodeServerName);
	}
}
