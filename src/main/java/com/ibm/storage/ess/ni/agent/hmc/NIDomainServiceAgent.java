package com.ibm.storage.ess.ni.agent.hmc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.NIAgentProperties;
import com.ibm.storage.ess.ni.agent.common.NIConfigServiceAgent;
import com.ibm.storage.ess.ni.agent.common.convert.domain.NIESSConverter;
import com.ibm.storage.ess.ni.agent.common.convert.domain.NIStorageFacilityConverter;
import com.ibm.storage.ess.ni.agent.common.convert.domain.NIStoragePlexConverter;
import com.ibm.storage.ess.ni.agent.common.rmcutil.NIMcSessionManager;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.resource.NIVersion;
import com.ibm.storage.ess.ni.application.results.NICalendarResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIVPNResult;
import com.ibm.storage.ess.ni.command.extensions.NIUpdateSNMPSettingsCommand;
import com.ibm.storage.ess.ni.commandagent.NICommandAgent;
import com.ibm.storage.ess.ni.commandagent.NICommandAgentStartupException;
import com.ibm.storage.ess.ni.eventManager.snmp.NISNMPManager;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.resource.NIVersionImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;
import com.ibm.storage.ess.ni.results.NIVPNResultImpl;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The Domain Service agent for the HMC.
 */
public class NIDomainServiceAgent extends NIConfigServiceAgent implements NIDomainService {

	/**
	 * Our logger.
	 */
	private static final Logger logger = NILoggerFactory.getLogger( NIDomainServiceAgent.class );
	
	/**
	 * The script on the HMC that has the HMC vpd information.
	 */
	private static final String LIC_VERSION_SCRIPT = "/opt/esshmc/bin/rsCdaGetHmcVrmf.sh";  
	
	/**
	 * The executable to call the ras code to initiate the ras connection.
	 */
	private static final String VPN_CONNECTION_EXE = "/opt/ccfw/bin/framework/completeCallbackSequence";
	
	/**
	 * Default property identifier for where the version is kept on the simulator.
	 */
	private static final String LIC_VERSION_FILE = "com.ibm.storage.ess.ni.licversion";
	
	/**
	 * The identifier that preceeds the version on the simulator licversion file.
	 */
	private static final String LIC_VERSION_ID = "LIC EC IDENTIFICATION NUMBER: ";
	
	/**
	 * The HMC Command Agent that we belong to.
	 */
	private NICommandAgent parentCommandAgent = null;
	
	/**
	 * Constructor.
	 * @param parentCommandAgent The NIHMCCommandAgent instance that has instantiated
	 * us.
	 */
	public NIDomainServiceAgent( NICommandAgent parentCommandAgent ) throws 
		NICommandAgentStartupException {
		
		super();

		// Kept so that modifyStoragePlex can forward SNMP setting changes to the peer.
		this.parentCommandAgent = parentCommandAgent;
	}
	
	/**
	 * Get list of all storage plexes.
	 */
	public NIConfigQueryResult getStoragePlex() throws NIServerException {
			
		return executeQuery( "IBM.EssStoragePlex", null, 
				new NIStoragePlexConverter() );
	}

	/**
	 * Change a Storage Plex's Modifiable Configuration Properties
	 */
	public NIConfigResult modifyStoragePlex( NIStoragePlex plex ) throws NIServerException {

		NIConfigResult result = null;
		
		// send command to modify the plex
		result = executeModify( "IBM.EssStoragePlex", plex, 
				new NIStoragePlexConverter() );

		// SNMP trap settings are updated locally and forwarded to the peer only after the modify
		// succeeds. A failed change is neither applied to NISNMPManager nor sent to the peer.
		if ( result.isSuccessful() ) {
			
			// modification succeeded, update the trap information in the NISNMPManager
			
			NISNMPManager.getMMSNMPManager().setTrapInformation( plex );
			
			// We now have to forward the message to the peer if there is one.
			NIUpdateSNMPSettingsCommand snmpCommand = 
				new NIUpdateSNMPSettingsCommand( plex );
			parentCommandAgent.sendToPeer( snmpCommand );
		}
		
		return result;
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigQueryResult getStorageFacilities()
		throws NIServerException {
		
		return executeQuery( "IBM.EssStorageFacility", null, new NIStorageFacilityConverter() );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigQueryResult getStorageFacilities( NIStorageFacilityID[] ids )
		throws NIServerException {

		// The select string is built from the given IDs by the same converter type that decodes
		// the results.
		return executeQuery( "IBM.EssStorageFacility", 
			createIdQueryString( ids, new NIStorageFacilityConverter() ), 
				new NIStorageFacilityConverter() );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigResult modifyStorageFacility( 
		NIStorageFacility storageFacility )
		throws NIServerException {

		return executeModify( "IBM.EssStorageFacility", storageFacility,
			new NIStorageFacilityConverter() );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigResult manualPowerOn( NIStorageFacility sf )
		throws NIServerException {

		NIStorageFacilityConverter converter = new NIStorageFacilityConverter();
		// The facility is addressed by its ID only; the action payload comes from the converter.
		return executeAction( "IBM.EssStorageFacility", sf.getID(), converter,
			"manualPowerOn", converter.toPowerOnAction() );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigResult manualPowerOff( NIStorageFacility sf )
		throws NIServerException {

		NIStorageFacilityConverter converter = new NIStorageFacilityConverter();
		return executeAction( "IBM.EssStorageFacility", sf.getID(), converter,
			"manualPowerOff", converter.toPowerOffAction() );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigResult requestPowerControlMode( NIStorageFacilityID id,
		NISFPowerControlMode mode )
		throws NIUnavailableServerException, NIServerException, 
		NIUnsupportedException, NIUnauthorizedServerException {

		NIStorageFacilityConverter converter = 
			new NIStorageFacilityConverter();
		return executeAction( "IBM.EssStorageFacility", id, converter,
			"requestPowerControlMode", converter.toRequestPowerControlAction(
				mode ) );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigResult forceOffline( NIStorageFacility storageFacility )
		throws NIServerException {

		// Always throws, so callers must treat this operation as unsupported.
		throw new NIUnsupportedException( "Command not yet supported." );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigQueryResult getESSs()
		throws NIServerException {
		
		// ESS image queries go through NIMcSessionManager.remoteSession. The plex and facility
		// queries use the overload without a session argument.
		return executeQuery( "IBM.EssStorageFacilityImage", null, 
				new NIESSConverter(), NIMcSessionManager.remoteSession );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigQueryResult getESSs( NIESSID[] essIDs ) 
		throws NIServerException {

		return executeQuery( "IBM.EssStorageFacilityImage", 
			createIdQueryString( essIDs, new NIESSConverter() ), 
			new NIESSConverter(), NIMcSessionManager.remoteSession );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigQueryResult getESSs( NIStorageFacilityID id )
		throws NIServerException {
		
		return executeQuery( "IBM.EssStorageFacilityImage", 
			new NIESSConverter().toSelectStringWithSF( id ),
			new NIESSConverter(), NIMcSessionManager.remoteSession );
	}

	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigResult modifyESS( NIESS ess )
		throws NIServerException {
		
		return executeModify( "IBM.EssStorageFacilityImage", ess, 
			new NIESSConverter(), NIMcSessionManager.remoteSession );
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigResult forceOffline( NIESSID essID )
		throws NIServerException {
		
		throw new NIUnsupportedException( "Command not yet supported." );
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigQueryResult getStorageFacility( NIStorageFacilityID id )
		throws NIServerException {
		
		// A single-ID lookup reuses the array form, so the caller gets a query result list rather
		// than a single resource.
		return getStorageFacilities( new NIStorageFacilityID[] { id } );
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigQueryResult getStoragePlex( NIESSID essID )
		throws NIServerException {
		
		// The ESS ID is not used; all storage plexes are returned.
		return getStoragePlex();
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public NIConfigQueryResult getAllESS()
		throws NIServerException {
		
		NIConfigQueryResult ret = null;
		NIConfigQueryResult fullESSResult = getESSs();
		
		// A non-zero code returns the original query result unchanged. On success the new result
		// holds only the ESS IDs, not the ESS objects.
		if ( fullESSResult.getCode() != 0 ) {
		    ret = fullESSResult;
		} else {
		    ArrayList essIDList = new ArrayList();
			List ess = fullESSResult.getResourceList();
			for ( Iterator itr = ess.iterator(); itr.hasNext(); ) {
				essIDList.add( ( (NIESS)itr.next() ).getID() );
			}
		
			ret = new NIConfigQueryResultImpl( essIDList, true, 0L );
		}
		
		return ret;
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public NICalendarResult getCalendar( NIESSID essID )
		throws NIUnavailableServerException, NIServerException, 
		NIUnsupportedException, NIUnauthorizedServerException {
		
		throw new NIUnsupportedException( "Command not supported on 2105 or 2107." );
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public NICalendarResult setCalendar( NIESSID essID, Calendar calendar )
		throws NIUnavailableServerException, NIServerException, 
		NIUnsupportedException, NIUnauthorizedServerException {
		
		throw new NIUnsupportedException( "Command not supported on 2105 or 2107." );
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public NIVersion getManagementLevel() throws NIServerException {
		
		String strVersion = null;
		
		// Determine if the connection is to a server process running on the test server
		// or to the actual HMC agent.
		boolean isSimulator = ( NIAgentProperties.getAgentType() == 1 ||
				NIAgentProperties.getAgentType() == 10 );

		NIVersionImpl version = null;
		
		// create the version information
		try {			

			// the version is returned either by running a script, or reading a file.
			if ( !isSimulator ) {
				// Agent types other than 1 and 10 run LIC_VERSION_SCRIPT and read its standard
				// output. Types 1 and 10 read the version file in the else branch.
				Process p = Runtime.getRuntime().exec( LIC_VERSION_SCRIPT );
	
				BufferedReader br = new BufferedReader( new InputStreamReader(
					p.getInputStream() ) );
	
				// Blank lines are skipped and each non-blank line overwrites the previous one, so
				// the last non-blank line of the script output is taken as the version.
				try {
				String temp = br.readLine();
				while ( temp != null ) {
					if ( !temp.trim().equals( "" ) ) {
						strVersion = temp;
					}
					temp = br.readLine();
				}
				} finally {
					closeStreams( p );
				}
			} else {
				String fileSep = System.getProperty( "file.separator" );
				
				// The file path comes from the com.ibm.storage.ess.ni.licversion system property.
				// It defaults to ../etc/SEA.README, relative to the working directory.
				String propVersion = System.getProperty( LIC_VERSION_FILE, ".."+fileSep+"etc"+fileSep+"SEA.README" );
				
				BufferedReader br = new BufferedReader( new InputStreamReader(
					new FileInputStream( propVersion ) ) );
				
				try {
				while ( true ) {
					String temp = br.readLine();
					
					if ( temp == null ) {
						logger.error( "LIC " +
							"EC " +
							"IDENTIFICATION " +
							"NUMBER " +
							"was not found in the lic file." );
					}
					
					int index = temp.indexOf( LIC_VERSION_ID );
					
					if ( index != -1 ) {
						strVersion = temp.substring( index + LIC_VERSION_ID.length() ).trim();
						break;
					}
				}
				} finally {
					br.close();
				}
			}
			
			String[] strVers = strVersion.split( "\\." );
			int[] intVers = new int[ strVers.length ];
			for ( int i = 0; i < intVers.length; i++ ) {
				intVers[ i ] = Integer.parseInt( strVers[ i ] );
			}

			version = new NIVersionImpl( intVers );
		} catch ( Exception e ) {
			// log some info
			logger.error( "Returing dummy version, exception was caught while retrieving version:" );
			logger.throwable( e );
			version = new NIVersionImpl( new int[] { 0, 0, 0, 0 } );
		}
		
		return version;
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public int getHarvestProgress( NIESSID essID )
		throws NIUnavailableServerException, NIServerException, 
		NIUnsupportedException, NIUnauthorizedServerException {
		
		throw new NIUnsupportedException( "Command not supported on 2105 or 2107." );
	}
	
	/**
	 * Implements method from NIDomainService.
	 */
	public NIVPNResult initiateRemoteSupportVPN( int mode ) 
		throws NIUnavailableServerException, NIServerException, 
			NIUnsupportedException, NIUnauthorizedServerException {
		
		NIVPNResult result = null;
		Process p = null;
		
		try {
			// call the ras proc to create the ras vpn connection
			p = Runtime.getRuntime().exec( VPN_CONNECTION_EXE );
		
			// retrieve results from command
			BufferedReader br = new BufferedReader( new InputStreamReader(
				p.getInputStream() ) );
			
			// Only the first line of the command output is read, and it must be an integer once
			// trimmed. Otherwise the exception path below returns its own code.
			int rc = Integer.parseInt( br.readLine().trim() );
			
			// construct result based on return code
			switch ( rc ) {
			// Codes 1 and 2 are passed through unchanged. -1, -2 and -3 map to fixed result codes,
			// and any other value maps to the internal-error code, which is also logged in hex.
			case 1: // connection via modem
				logger.trace( "VPN CONNECTION VIA MODEM SUCCESSED. RAS rc= " + rc );
				result = new NIVPNResultImpl( false, 1 );
				break;
			case 2: // connection via network
				logger.trace( "VPN CONNECTION VIA NETWORK SUCCESSED. RAS rc= " + rc );
				result = new NIVPNResultImpl( false, 2 );
				break;				
			case -1: // connection fails as HMC not configured as call home server
				logger.error( "VPN CONNECTION FAILED. HMC NOT CONFIGURED AS CALL HOME SERVER. RAS rc= " + rc );	
				result = new NIVPNResultImpl( false, -1099688703 );
				break;
			case -2: // connection fails as HMC outbound communications not configured
				logger.error( "VPN CONNECTION FAILED. HMC OUTBOUND CONNECTIVITY NOT CONFIGURED PROPERLY. RAS rc= " + rc );	
				result = new NIVPNResultImpl( false, -1099688702 );
				break;
			case -3: // connection fails as HMC cannot make secure connection to ras server
				logger.error( "VPN CONNECTION FAILED. HMC CANNOT MAKE SECURE CONNECTION. RAS rc= " + rc );	
				result = new NIVPNResultImpl( false, -1099688701 );
				break;						
			default: // connection fails due to internal error
				logger.error( "VPN CONNECTION FAILED DUE TO INTERNAL ERROR. rc= 0x" + 
						Integer.toHexString( -1099694074 ) );
				logger.error( "********** RAS rc= " + rc + "**************** " );	
				result = new NIVPNResultImpl( false, -1099694074 );
				break;	
			}				
			
		} catch ( Exception e ) { 
			
			// log some info
			logger.error( "Returing dummy VPNResult, exception was caught while executing the script" );
			logger.throwable( e );
			
			// No output, a non-numeric first line or a failure to start the command all return
			// this code instead of throwing.
			result = new NIVPNResultImpl( false, -1099688695 );
			
		} finally {
			if ( p != null ) {
				closeStreams( p );
			}
		}
		
		return result; 
	}

	/**
	 * Closes the three streams of a finished script; a failure to close is only logged.
	 */
	private static void closeStreams( Process p ) {
		try {
			p.getOutputStream().close();
			p.getInputStream().close();
			p.getErrorStream().close();
		} catch ( IOException e ) {
			logger.throwable( e );
		}
	}
}
