package com.ibm.storage.ess.ni.olc.services;

import com.ibm.storage.ess.ni.application.resource.NIArraySite;
import com.ibm.storage.ess.ni.application.resource.NIArraySiteConfiguration;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.event.extensions.NIArrayChangedEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.olc.NIOlcDatabaseSchemaHelper;
import com.ibm.storage.ess.ni.olc.NIOlcLogger;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeFiconEsconMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520All;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Map256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSI520Mask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIAll;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMap256;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMixedMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDMap;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;
import com.ibm.storage.ess.ni.resource.NIArrayImpl;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;

import java.util.ArrayList;
import java.util.List;

public final class NIOlcLogicalConfigurationService implements NILogicalConfigurationService
{
	/**
	 * This holds an array-changed event for each existing array whose spares are taken away to
	 * make room for a new array.
	 */
	private ArrayList alEventsHolder = new ArrayList( );
	
	
	/**
	 * This creates a single-site array and rebalances required spares across the sites on the same
	 * device adapter pair. A RAID 5 array gets 1 spare if the pair has any; any other RAID type
	 * gets 0 or 2. It returns false if any database write failed.
	 */
	private boolean _create2107Array( NIArrayImpl impl, NIOlcDatabaseSchemaHelper helper )
	{
		boolean bSuccess = true;
		
		NIArraySiteID[] idaInput = impl.getArraySites( );
		List lstArraySite = helper.getArraySitesByID( idaInput );
		// Only the first requested site is used. An empty list throws.
		NIArraySiteImpl siteImpl = ( NIArraySiteImpl )lstArraySite.get( 0 );
		
		int nSpareCount = 0;
		int nSiteSpareCount = siteImpl.getRequiredSpares( );
		int nSiteAvailableSpareCount = 0;
		
		ArrayList alArraySites = _getArraySitesOnDAPair( helper, siteImpl );
		for ( int i = 0; i < alArraySites.size( ); i++ )
		{
			NIArraySite site = ( NIArraySite )alArraySites.get( i );
			// Status 1 marks a site as available. Only available sites count toward spares, and
			// allocated sites are later set to 0, which drops them out of later counts.
			if ( site.getArraySiteStatus( ) == 1 )
			{
				nSiteAvailableSpareCount += site.getRequiredSpares( );
			}
		}
		
		int nParity = 0;
		if ( impl.getRaidType( ) instanceof NIRaidType5 )
		{
			nParity = 1;
			
			if ( nSiteAvailableSpareCount == 0 )
			{
				nSpareCount = 0;
			}
			else
			{
				nSpareCount = 1;
				
				if ( nSiteSpareCount == 0 )
				{
					for ( int i = 0; i < alArraySites.size( ); i++ )
					{
						NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( i );
						if ( implTemp.getRequiredSpares( ) > 0 &&
							 implTemp.getArraySiteStatus( ) == 1 )
						{
							implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
							nSiteSpareCount += 1;
							// Every helper call runs even after an earlier one fails, because of
							// the &=. The result is false if any call failed, and earlier writes
							// are not undone here.
							bSuccess &= helper.modifyArraySite( implTemp );
							break;
						}
					}
				}
				
				// Move any extra spare drives away from this site
				int nIndex = 0;
				// Surplus spares go back out one at a time, in list order, wrapping around. For
				// example, a site holding 3 gives one each to the first two entries and keeps 1.
				while ( nSiteSpareCount > 1 )
				{
					NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
					implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
					nSiteSpareCount--;
					
					bSuccess &= helper.modifyArraySite( implTemp );
					
					nIndex++;
					nIndex %= alArraySites.size( );
				}
			}
			
			siteImpl.setRequiredSpares( nSpareCount );
		}
		else
		{
			if ( nSiteAvailableSpareCount == 0 )
			{
				nSpareCount = 0;
			}
			else if ( nSiteAvailableSpareCount == 1 )
			{
				ArrayList alRAID5Array = _getRaid5ArrayOnDAPair( helper, siteImpl );
				
				// This expects at least one RAID 5 array on the pair whenever exactly one spare is
				// available; on an empty list get(0) throws IndexOutOfBoundsException, while the
				// 1750 path tests the size first.
				NIArrayImpl arrayOrig = ( NIArrayImpl )alRAID5Array.get( 0 );
				NIArrayImpl arrayTemp = ( NIArrayImpl )arrayOrig.clone( );
				
				// Only the first site of the borrowed RAID 5 array has its spares cleared, and the
				// array is rewritten with 0 spares so the new array can hold 2.
				NIArraySiteID[] idaTemp = new NIArraySiteID[] { arrayTemp.getArraySites( )[0] };
				List lstTemp = helper.getArraySitesByID( idaTemp );
				NIArraySiteImpl siteImplTemp = ( NIArraySiteImpl )lstTemp.get( 0 );	
				siteImplTemp.setRequiredSpares( 0 );
				
				NIArraySiteConfiguration[] configuration = new NIArraySiteConfiguration[1];
				configuration[0] = new NIArraySiteConfiguration( 8, 0, 1 );
				arrayTemp.setArraySiteConfiguration( configuration );
					
				bSuccess &= helper.modifyArray( arrayTemp );
				bSuccess &= helper.modifyArraySite( siteImplTemp );
				
				// The borrowed array's before and after state is queued so that its configuration
				// change can be reported with the new array.
				alEventsHolder.add( new NIArrayChangedEventImpl( arrayOrig, arrayTemp ) );
				
				nSpareCount = 2;
			}
			else
			{
				nSpareCount = 2;
				
				// Get the spares to the correct location
				int nIndex = 0;
				// This pulls spares one at a time from any entry still holding some, wrapping
				// around until this site holds 2. For example, a site holding 0 next to sites
				// holding [1, 0, 2] takes 1 from each of the first and third.
				while ( nSiteSpareCount < nSpareCount )
				{
					NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
					if ( implTemp.getRequiredSpares( ) > 0 )
					{
						implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
						nSiteSpareCount += 1;
						bSuccess &= helper.modifyArraySite( implTemp );
					}
					nIndex++;
					nIndex %= alArraySites.size( );
				}
				
				// Move any extra spare drives away from this site
				nIndex = 0;
				while ( nSiteSpareCount > nSpareCount )
				{
					NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
					implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
					nSiteSpareCount--;
					
					bSuccess &= helper.modifyArraySite( implTemp );
					
					nIndex++;
					nIndex %= alArraySites.size( );
				}
			}
			
			siteImpl.setRequiredSpares( nSpareCount );
		}
		
		NIArraySiteConfiguration[] configuration = new NIArraySiteConfiguration[1];
		configuration[0] = new NIArraySiteConfiguration( 8, nSpareCount, nParity );
		impl.setArraySiteConfiguration( configuration );
		
		impl.setDataState( 0 );
		impl.setArrayStatus( 1 );
		impl.setDeviceAdapterPairID( siteImpl.getDeviceAdapterPair( ) );
		impl.setDiskCapacity( siteImpl.getDiskCapacity( ) );
		impl.setDiskInterfaceRate( ( int )siteImpl.getDiskInterfaceRate( ) );
		impl.setDiskInterfaceType( siteImpl.getDiskInterfaceType( ) );
		impl.setDiskRPM( siteImpl.getDiskRPM( ) );
		
		siteImpl.setArrayPosition( 1 );
		siteImpl.setArraySiteStatus( 0 );
		siteImpl.setArrayID( ( NIArrayID )impl.getID( ) );
		
		bSuccess &= helper.insertArray( impl );
		bSuccess &= helper.modifyArraySite( siteImpl );
		
		return bSuccess;
	}
	
	
	/**
	 * This creates an array on one or two sites and rebalances spares across the device adapter
	 * pair the same way as the 2107 path, but it never moves spares onto the allocated sites
	 * themselves.
	 */
	private boolean _create1750Array( NIArrayImpl impl, NIOlcDatabaseSchemaHelper helper )
	{
		NIArraySiteImpl siteImplTwo = null;
		boolean bSuccess = true;
		
		NIArraySiteID[] idaInput = impl.getArraySites( );
		List lstArraySite = helper.getArraySitesByID( idaInput );
		NIArraySiteImpl siteImplOne = ( NIArraySiteImpl )lstArraySite.get( 0 );
		
		int nOption = 1;
		// Only a list of exactly two sites is handled as a two-site array. Any other size uses the
		// first site alone.
		if ( lstArraySite.size( ) == 2 )
		{
			nOption = 2;
			siteImplTwo = ( NIArraySiteImpl )lstArraySite.get( 1 );
		}
		
		int nSiteAvailableSpareCount = 0;
		// This starts at -1 so that, once the sites are counted, a value of 0 means exactly one
		// site on the pair is available.
		int nSiteCount = -1;
		
		int nSiteSpareCount = siteImplOne.getRequiredSpares( );
		if ( nOption == 2 )
		{
			nSiteSpareCount += siteImplTwo.getRequiredSpares( );
		}
		
		ArrayList alArraySites = _getArraySitesOnDAPair( helper, siteImplOne );
		for ( int i = 0; i < alArraySites.size( ); i++ )
		{
			NIArraySite site = ( NIArraySite )alArraySites.get( i );
			if ( site.getArraySiteStatus( ) == 1 )
			{
				nSiteCount += 1;
				nSiteAvailableSpareCount += site.getRequiredSpares( );
			}
		}
		
		if ( nOption == 1 )
		{
			// Only one site has been allocated
			int nParity = 0;
			int nSpareCount = 0;
			
			if ( impl.getRaidType( ) instanceof NIRaidType5 )
			{
				nParity = 1;
				
				if ( nSiteAvailableSpareCount == 0 )
				{
					nSpareCount = 0;
				}
				else
				{
					nSpareCount = 1;
					
					if ( nSiteSpareCount == 0 )
					{
						for ( int i = 0; i < alArraySites.size( ); i++ )
						{
							NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( i );
							if ( implTemp.getRequiredSpares( ) > 0 &&
								 implTemp.getArraySiteStatus( ) == 1 )
							{
								implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
								nSiteSpareCount += 1;
								bSuccess &= helper.modifyArraySite( implTemp );
								break;
							}
						}
					}
					
					// Move any extra spare drives away from this site
					int nIndex = 0;
					while ( nSiteSpareCount > 1 )
					{
						NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
						if ( !( ( NIArraySiteID )implTemp.getID( ) ).equals( siteImplOne.getID( ) ) &&
							 implTemp.getArraySiteStatus( ) == 1 )
						{
							implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
							nSiteSpareCount--;
							bSuccess &= helper.modifyArraySite( implTemp );
						}
						
						nIndex++;
						nIndex %= alArraySites.size( );
					}
				}
				
				siteImplOne.setRequiredSpares( nSpareCount );
			}
			else
			{
				// With nSiteCount equal to 0 there is no other available site to take the spares,
				// so they stay where they are.
				if ( nSiteSpareCount > 0 && nSiteCount != 0 )
				{
					// Move the spare drives away from this site
					int nIndex = 0;
					while ( nSiteSpareCount > 0 )
					{
						NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
						if ( !( ( NIArraySiteID )implTemp.getID( ) ).equals( siteImplOne.getID( ) ) &&
							 implTemp.getArraySiteStatus( ) == 1 )
						{
							implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
							nSiteSpareCount--;
							bSuccess &= helper.modifyArraySite( implTemp );
						}
						
						nIndex++;
						nIndex %= alArraySites.size( );
					}
				}
				
				siteImplOne.setRequiredSpares( nSpareCount );
			}
			
			NIArraySiteConfiguration[] configuration = new NIArraySiteConfiguration[1];
			// A single-site 1750 array uses 4, and a two-site array uses 8. The 2107 path always
			// uses 8.
			configuration[0] = new NIArraySiteConfiguration( 4, nSpareCount, nParity );
			impl.setArraySiteConfiguration( configuration );
		}
		else
		{
			// Two sites are associated with the array
			int nParity = 0;
			int nSpareCountPerSite = 0;
			
			if ( impl.getRaidType( ) instanceof NIRaidType5 )
			{
				nParity = 1;
				
				if ( nSiteAvailableSpareCount == 0 )
				{
					nSpareCountPerSite = 0;
				}
				else
				{
					nSpareCountPerSite = 1;
					
					if ( nSiteSpareCount == 0 )
					{
						for ( int i = 0; i < alArraySites.size( ); i++ )
						{
							NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( i );
							if ( implTemp.getRequiredSpares( ) > 0 )
							{
								implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
								nSiteSpareCount += 1;
								bSuccess &= helper.modifyArraySite( implTemp );
								break;
							}
						}
					}
					
					// Move any extra spare drives away from this site
					int nStartSpareCount = nSiteSpareCount;
					int nIndex = 0;
					while ( nSiteSpareCount > 1 )
					{
						NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
						
						NIArraySiteID idTemp = ( NIArraySiteID )implTemp.getID( );
						if ( !idTemp.equals( siteImplOne.getID( ) ) && !idTemp.equals( siteImplTwo.getID( ) ) &&
							 implTemp.getArraySiteStatus( ) == 1 )
						{
							implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
							nSiteSpareCount--;
							bSuccess &= helper.modifyArraySite( implTemp );
						}
						
						nIndex++;
						
						// This stops after one full pass that moved nothing, for example when no
						// available site exists outside the two being allocated. siteImplTwo still
						// ends with 1 spare, so the surplus is simply dropped.
						if ( nIndex == alArraySites.size( ) && nStartSpareCount == nSiteSpareCount )
						{
							break;
						}
						
						nIndex %= alArraySites.size( );
					}
				}
				
				// In a two-site array the spares are kept on the second site only, and the first
				// site is cleared.
				siteImplOne.setRequiredSpares( 0 );
				siteImplTwo.setRequiredSpares( nSpareCountPerSite );
			}
			else
			{
				if ( nSiteAvailableSpareCount == 0 )
				{
					nSpareCountPerSite = 0;
				}
				else
				{
					if ( nSiteAvailableSpareCount == 1 )
					{
						ArrayList alRaidArrays = _getRaid5ArrayOnDAPair( helper, siteImplOne );
						// If no RAID 5 array exists on the pair, nothing is borrowed, but the new
						// array is still given 2 spares per site.
						if ( alRaidArrays.size( ) > 0 )
						{
							NIArrayImpl arrayOrig = ( NIArrayImpl )alRaidArrays.get( 0 );
							NIArrayImpl arrayTemp = ( NIArrayImpl )arrayOrig.clone( );
							
							lstArraySite = helper.getArraySitesByID( arrayTemp.getArraySites( ) );
							// Every site of the borrowed RAID 5 array loses its spares, not just
							// the first.
							for ( int i = 0; i < lstArraySite.size( ); i++ )
							{
								NIArraySiteImpl siteImplTemp = ( NIArraySiteImpl )lstArraySite.get( i );
								siteImplTemp.setRequiredSpares( 0 );
								
								bSuccess &= helper.modifyArraySite( siteImplTemp );
							}
							
							NIArraySiteConfiguration[] configuration;
							// The first configuration value follows the borrowed array's site
							// count: 4 for one site, 8 for two. The same rule sets the new array's
							// value below.
							if ( lstArraySite.size( ) == 1 )
							{
								configuration = new NIArraySiteConfiguration[1];
								configuration[0] = new NIArraySiteConfiguration( 4, 0, 1 );
							}
							else
							{
								configuration = new NIArraySiteConfiguration[1];
								configuration[0] = new NIArraySiteConfiguration( 8, 0, 1 );
							}
							
							arrayTemp.setArraySiteConfiguration( configuration );
							
							bSuccess &= helper.modifyArray( arrayTemp );
							
							alEventsHolder.add( new NIArrayChangedEventImpl( arrayOrig, arrayTemp ) );
						}
						
						nSpareCountPerSite = 2;
					}
					else
					{
						nSpareCountPerSite = 2;
						int nIndex = 0;
						
						// Move spare drives from the other sites to this site
						while ( nSiteSpareCount < nSpareCountPerSite )
						{
							NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
							
							NIArraySiteID idTemp = ( NIArraySiteID )implTemp.getID( );
							if ( !idTemp.equals( siteImplOne.getID( ) ) && !idTemp.equals( siteImplTwo.getID( ) ) )
							{
								if ( implTemp.getArraySiteStatus( ) == 1 )
								{
									if ( implTemp.getRequiredSpares( ) > 0 )
									{
										implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) - 1 );
										nSiteSpareCount += 1;
										bSuccess &= helper.modifyArraySite( implTemp );
									}
								}
							}
							
							nIndex++;
							nIndex %= alArraySites.size( );
						}
						
						// Move any extra spare drives away from this site
						nIndex = 0;
						while ( nSiteSpareCount > nSpareCountPerSite )
						{
							NIArraySiteImpl implTemp = ( NIArraySiteImpl )alArraySites.get( nIndex );
							
							NIArraySiteID idTemp = ( NIArraySiteID )implTemp.getID( );
							if ( !idTemp.equals( siteImplOne.getID( ) ) && !idTemp.equals( siteImplTwo.getID( ) ) )
							{
								if ( implTemp.getArraySiteStatus( ) == 1 )
								{
									implTemp.setRequiredSpares( implTemp.getRequiredSpares( ) + 1 );
									nSiteSpareCount--;									
									bSuccess &= helper.modifyArraySite( implTemp );
								}
							}
							
							nIndex++;
							nIndex %= alArraySites.size( );
						}
					}
				}
				
				siteImplOne.setRequiredSpares( 0 );
				siteImplTwo.setRequiredSpares( nSpareCountPerSite );
			}
			
			NIArraySiteConfiguration[] configuration = new NIArraySiteConfiguration[1];
			configuration[0] = new NIArraySiteConfiguration( 8, nSpareCountPerSite, nParity );
			impl.setArraySiteConfiguration( configuration );
		}
		
		impl.setDataState( 0 );
		impl.setArrayStatus( 1 );
		impl.setDeviceAdapterPairID( siteImplOne.getDeviceAdapterPair( ) );
		impl.setDiskCapacity( siteImplOne.getDiskCapacity( ) );
		impl.setDiskInterfaceRate( ( int )siteImplOne.getDiskInterfaceRate( ) );
		impl.setDiskInterfaceType( siteImplOne.getDiskInterfaceType( ) );
		impl.setDiskRPM( siteImplOne.getDiskRPM( ) );
		
		// The array row is written before the sites are modified to carry its ID.
		bSuccess &= helper.insertArray( impl );
		
		siteImplOne.setArrayPosition( 1 );
		siteImplOne.setArraySiteStatus( 0 );
		siteImplOne.setArrayID( ( NIArrayID )impl.getID( ) );
		bSuccess &= helper.modifyArraySite( siteImplOne );
		
		if ( siteImplTwo != null )
		{
			siteImplTwo.setArrayPosition( 2 );
			siteImplTwo.setArraySiteStatus( 0 );
			siteImplTwo.setArrayID( ( NIArrayID )impl.getID( ) );
			bSuccess &= helper.modifyArraySite( siteImplTwo );
		}
		
		return bSuccess;
	}
	
	
	/**
	 * This returns false for volume groups 10, 20 and 30 and for any group type not listed here.
	 * For the listed types, it checks every member volume against that type's allowed volume
	 * types.
	 */
	private boolean _checkVolumeGroup( NIOlcDatabaseSchemaHelper helper, NIVolumeGroup volumeGroup )
	{
		NIOlcLogger.enter( "NIOlcLogicalConfigurationService", "checkVolumeGroup" );

		boolean bSuccess = false;
		
		NIVolumeGroupID id = ( NIVolumeGroupID )volumeGroup.getID( );
		NIVolumeGroupType vgType = volumeGroup.getType( );
		
		if ( id.getVolumeGroupNumber( ) == 10 ||
			 id.getVolumeGroupNumber( ) == 20 ||
			 id.getVolumeGroupNumber( ) == 30 )
		{
			// Volume groups 10, 20 and 30 are always rejected
			bSuccess = false;
		}
		else if ( vgType instanceof NIVolumeGroupTypeFiconEsconMask ||
			 vgType instanceof NIVolumeGroupTypeFiconEsconAll )
		{
			NIVolumeType[] types = new NIVolumeType[3];
			types[0] = NIVolumeTypeCKDBase.Option;
			types[1] = NIVolumeTypeCKDCrossCUAlias.Option;
			types[2] = NIVolumeTypeCKDSingleCuAlias.Option;
			
			bSuccess = _checkVolumeTypes( helper, volumeGroup, types );
		}
		else if ( vgType instanceof NIVolumeGroupTypeFiconEsconMixedMask )
		{
			NIVolumeType[] types = new NIVolumeType[4];
			types[0] = NIVolumeTypeCKDBase.Option;
			types[1] = NIVolumeTypeCKDCrossCUAlias.Option;
			types[2] = NIVolumeTypeCKDSingleCuAlias.Option;
			types[3] = NIVolumeTypeCKDMap.Option;
			
			bSuccess = _checkVolumeTypes( helper, volumeGroup, types );
		}
		else if ( vgType instanceof NIVolumeGroupTypeSCSIAll ||
				  vgType instanceof NIVolumeGroupTypeSCSIMask ||
				  vgType instanceof NIVolumeGroupTypeSCSIMap256 ||
				  vgType instanceof NIVolumeGroupTypeSCSI520All ||
				  vgType instanceof NIVolumeGroupTypeSCSI520Mask ||
				  vgType instanceof NIVolumeGroupTypeSCSI520Map256 )
		{
			NIVolumeType[] types = new NIVolumeType[2];
			types[0] = NIVolumeTypeFixedBlockBase.Option;
			types[1] = NIVolumeTypeFixedBlockMap.Option;
			
			bSuccess = _checkVolumeTypes( helper, volumeGroup, types );
		}
		else if ( vgType instanceof NIVolumeGroupTypeSCSIMixedMask )
		{
			NIVolumeType[] types = new NIVolumeType[3];
			types[0] = NIVolumeTypeFixedBlockBase.Option;
			types[1] = NIVolumeTypeFixedBlockMap.Option;
			types[2] = NIVolumeTypeCKDBase.Option;
			
			bSuccess = _checkVolumeTypes( helper, volumeGroup, types );
		}
		
		NIOlcLogger.exit( "NIOlcLogicalConfigurationService", "checkVolumeGroup" );

		return bSuccess;
	}
	
	
	/**
	 * This returns true when the group has no volumes or the helper returns null. Otherwise it
	 * stops at the first volume whose type is not allowed or whose data type does not fit the
	 * group.
	 */
	private boolean _checkVolumeTypes( NIOlcDatabaseSchemaHelper helper, NIVolumeGroup volumeGroup, NIVolumeType[] types )
	{
		NIOlcLogger.enter( "NIOlcLogicalConfigurationService", "checkVolumeTypes" );
		
		boolean bSuccess = true;
		
		NIVolumeGroupType vgType = volumeGroup.getType( );
		
		NIVolumeID[] volumeIds = ( NIVolumeID[] )volumeGroup.getVolumeGroupList( ).getVolumesInVolumeGroup( )
				.toArray( new NIVolumeID[0] );
		if ( volumeIds == null || volumeIds.length == 0 )
		{
			return true;
		}

		List lstVolumes = helper.getVolumesByID( volumeIds );
		int nVolumeCount = 0;
		
		if ( lstVolumes != null )
		{
			nVolumeCount = lstVolumes.size( );
		}
		
		for ( int i = 0; i < nVolumeCount && bSuccess; i++ )
		{
			bSuccess = false;
			boolean bFound = false;
			
			NIVolume volume = ( NIVolume )lstVolumes.get( i );
			NIVolumeType volumeType = volume.getVolumeType( );
			
			for ( int j = 0; j < types.length && bFound == false; j++ )
			{
				// This tests whether the allowed option is an instance of the volume's type class,
				// which is the reverse of the usual instanceof direction. The match therefore
				// depends on how the option classes are related.
				if ( volumeType.getClass( ).isInstance( types[j] ) )
				{
					// These group types, FICON/ESCON mixed mask included, accept only 512-byte
					// block data.
					if ( vgType instanceof NIVolumeGroupTypeFiconEsconMixedMask ||
						 vgType instanceof NIVolumeGroupTypeSCSIAll ||
						 vgType instanceof NIVolumeGroupTypeSCSIMask ||
						 vgType instanceof NIVolumeGroupTypeSCSIMap256 ||
						 vgType instanceof NIVolumeGroupTypeSCSIMixedMask )
					{
						if ( volume.getDataType( ) instanceof NIDataTypeBlock512 )
						{
							bSuccess = true;
						}
						
						bFound = true;
					}
					else if ( vgType instanceof NIVolumeGroupTypeSCSI520All ||
							  vgType instanceof NIVolumeGroupTypeSCSI520Mask ||
							  vgType instanceof NIVolumeGroupTypeSCSI520Map256 )
					{
						if ( volume.getDataType( ) instanceof NIDataTypeBlock520Protected ||
							 volume.getDataType( ) instanceof NIDataTypeBlock520Unprotected )
						{
							bSuccess = true;
						}
						
						bFound = true;
					}
					else
					{
						bSuccess = true;
						bFound = true;
					}
				}
			}
		}
		
		NIOlcLogger.exit( "NIOlcLogicalConfigurationService", "checkVolumeTypes" );
		
		return bSuccess;
	}	
}
