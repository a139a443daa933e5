package com.ibm.storage.ess.ni.event.extensions;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPathEvent;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathChangedData;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathData;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathStatus;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap100;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap101;
import com.ibm.storage.ess.ni.eventManager.snmp.NISnmpTrap102;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIFCPPortID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.results.NILogicalPPRCPathChangedDataImpl;
import com.ibm.storage.ess.ni.results.NILogicalPPRCPathDataImpl;
import com.ibm.storage.ess.ni.results.NILogicalPPRCPathStatusImpl;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.util.Date;
import java.util.Vector;

/**
 * This is the base class used by all other PPRC Path Events.
 * This class implements the NIPPRCPathEvent interface and extends the
 * NICopyServicesEventImpl class.
 */
public class NIPPRCPathEventImpl extends NICopyServicesEventImpl implements
		NIPPRCPathEvent
{
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ESS maximum number of paths created between 2 given LSS is 8
	 */
	private static final int MAX_PATHS_PER_LSS = 8;

    /**
     * ownClass is assigned here during static initialization. Its declaration below has no
     * initializer, which keeps this value from being reset to null afterwards.
     */
    private static final Logger logger = NILoggerFactory.getLogger(
            (NIPPRCPathEventImpl.ownClass==null ? 
                    (NIPPRCPathEventImpl.ownClass = classForName("com.ibm.storage.ess.ni.event.extensions.NIPPRCPathEventImpl")) :
                    NIPPRCPathEventImpl.ownClass));

    /**
     * Set by extractPPRCResourcePair. extractPPRCPathData dereferences it, so calling that method
     * first throws NullPointerException.
     */
    private NIResourceIDPair lssPair = null;

    /**
     * One list per event; extractPPRCPathData adds at most one trap per call.
     */
    protected Vector snmpTrapList = new Vector();
    
	private static volatile java.lang.Class[] listenerTypes = null;

        private String localSFIMTMS;
        private String secondaryMTMS;

	public NIPPRCPathEventImpl()
	{
	}

	public NIPPRCPathEventImpl(java.util.Date date)
	{
		super(date);
	}

	public Class[] getListenerTypes()
	{
		if( listenerTypes == null )
		{
			buildListenerTypes();
		}

		return listenerTypes;
	}

	private void buildListenerTypes()
	{
		Class[] otherTypes = super.getListenerTypes();
		// This class's listener goes at index 0, ahead of the parent's types.
		Class[] types = new Class[otherTypes.length + 1];
		
		types[0] = eventListenerClass==null ?
			( eventListenerClass = 
				 classForName("com.ibm.storage.ess.ni.application.event.extensions.NIPPRCPathEventListener")) :
			 eventListenerClass;
		
		System.arraycopy(otherTypes,0,types,1,otherTypes.length);
		listenerTypes = types;

	}

	/**
	 * Extracts the primary and secondary LSS identifiers of the PPRC path
	 * from the event data buffer and remembers the MT/MS of both sides.
	 * 
	 * @param data the raw data to extract NIResourceIDPair from
	 * @param offset the event data offset; the fields are read at fixed positions
	 * 
	 * @return the extracted data as a NIResourceIDPair Object
	 */
	protected NIResourceIDPair extractPPRCResourcePair(byte[] data, int offset)
	{
		NIByteArray byteArray = new NIByteArray();
		byteArray.setByteArray(data);
		byteArray.setBigEndian(true);

        // Start on Offset 28 for these fields
        int fieldOffset = 28;

        // Extract the Primary MT/MS
        localSFIMTMS = byteArray.extractString( 8, 16 );
        // Build the primary LS identifier
        NIESSID localESS = new NIESSID( ""+localSFIMTMS );

        // Positions relative to byte 28: cutype at 30, primary LSS at 40, secondary LSS at 41,
        // secondary cutype at 42, secondary MT/MS at 44 to 59, sequence number at 60.
        short cutype = byteArray.extractShort(fieldOffset + 2);
        byteArray.extractLong(fieldOffset + 4);


        // The mask reads the byte as unsigned, 0 to 255, so 0xFE gives 254 rather than -2.
        int lssNumber = data[fieldOffset + 12] & 0xff;
        NILSSID localLSS = new NILSSID( localESS, lssNumber, cutype );
        
        // Get the secondary LSS number
        lssNumber = data[fieldOffset + 13] & 0xff;
        // Get the secondary logical subsystem cutype
        cutype = byteArray.extractShort(fieldOffset + 14);

        // Extract the secondary MT/MS
        secondaryMTMS = byteArray.extractString( fieldOffset + 16, 16 );

        // Extract the NIESSID for the secondary PS.PPLS being used.
        long essSequenceNumber = byteArray.extractLong(fieldOffset + 32);
        NIESSID secondaryPS = new NIESSID( ""+secondaryMTMS, essSequenceNumber );

        NILSSID secondaryPPLS =  
            new NILSSID( secondaryPS, lssNumber,cutype );

        // Kept for extractPPRCPathData, which takes the source and target LSS from it.
        lssPair = new NIResourceIDPair( localLSS, secondaryPPLS );
		return lssPair;
	}

	/**
	 * Extracts the path data for the LSS pair and builds the matching SNMP
	 * trap when the path states changed.
	 */
	protected NILogicalPPRCPathData[] extractPPRCPathData(NIESSID localESS, 
			NIESSID remoteESS, byte[] data, int offset, boolean foundPathChanged)
	{
        Date timeStamp = new Date();
        int originalPathCount = 0;
        int pathCount = 0;
        NILSSID primaryLSS = (NILSSID)lssPair.getSource();
        NILSSID secondaryLSS = (NILSSID)lssPair.getTarget();
        NISnmpTrap trap= null;
	    
        NIByteArray byteArray = new NIByteArray();
		byteArray.setByteArray(data);
		byteArray.setBigEndian(true);

		// The path count is the unsigned byte at 68. For path i, the local port is the short at 72
		// + 2i and the remote port the short at 88 + 2i. The counted state is at 104 + i and the
		// current state at 112 + i. For i = 2 these are 76, 92, 106 and 114.
		int fieldOffset = 28;

		//get the number of paths for the 2 given LSSs in prim and sec sites
        int linkSize = data[fieldOffset + 40] & 0xff;

		//array parameters using linkSize as array boundary
        int[] localFCPortIndex = new int[linkSize];
        NIHostPortID[] localFCPortID = new NIHostPortID[linkSize];
        int[] remoteFCPortIndex = new int[linkSize];
        NIResourceID[] remoteFCPortID = new NIResourceID[linkSize];
        // For the PPRC Path event notifications there will only ever be
        // one link state in the NILogicalPPRCPathData.
        NILogicalPPRCPathStatus[] pathstate = new NILogicalPPRCPathStatus[linkSize];
        // The raw signed byte is boxed, so a state byte above 0x7F is kept as a negative number.
        Integer[] prevAlertType = new Integer[linkSize];
        NILogicalPPRCPathStatus[] curPathStatus = new NILogicalPPRCPathStatus[linkSize];
        NILogicalPPRCPathData[] pathData = new NILogicalPPRCPathData[linkSize];
        NILogicalPPRCPathChangedData[] pathChangedData = new NILogicalPPRCPathChangedData[linkSize];

        // Offsets increase by 2 for the next port in the current section
        
        boolean linkDown = false;
        boolean linkUp = false;
        // At most 8 entries are filled. With a count byte above 8 the remaining slots stay null.
        for (int index = 0; index < MAX_PATHS_PER_LSS && index < linkSize; index++)
        {
            localFCPortIndex[index] = byteArray.extractShort(fieldOffset + 44 + 2 * index);
            localFCPortID[index] = new NIFCPPortID(localESS, localFCPortIndex[index]);
            
            remoteFCPortIndex[index] = byteArray.extractShort(fieldOffset + 60 + 2 * index);
            remoteFCPortID[index] = new NIFCPPortID(remoteESS, remoteFCPortIndex[index]);
            pathCount++;
            pathstate[index] = new NILogicalPPRCPathStatusImpl(data[fieldOffset + 76 + index], false);
            prevAlertType[index] = new Integer(data[fieldOffset + 76 + index]);
            
            // count how many active paths
            if ( 1 ==  pathstate[index].getPathState())
            {
                // Counts entries whose state at 104 + i reads 1.
                originalPathCount++;
            }
            pathData[index] = new NILogicalPPRCPathDataImpl(localFCPortID[index], remoteFCPortID[index], pathstate[index]);
            // Only change events read the current state and can set linkDown or linkUp, so other
            // events never build a trap.
            if(foundPathChanged) {
                curPathStatus[index] = new NILogicalPPRCPathStatusImpl(data[fieldOffset + 84 + index], false);
                pathChangedData[index] = new NILogicalPPRCPathChangedDataImpl(localFCPortID[index], remoteFCPortID[index], pathstate[index], curPathStatus[index]);

                // linkDown means some path went from state 2 at 104 + i to state 1 at 112 + i;
                // linkUp means the reverse.
                if (1 == curPathStatus[index].getPathState() && 
                                 2 == pathstate[index].getPathState()) {
                    linkDown = true;

                } 
                if(2 == curPathStatus[index].getPathState() && 1 ==pathstate[index].getPathState()){
                    linkUp = true;
                    
                } 
                
            }
        }
       
    	// If a path changed state and only some of the paths are active,
        // the PPRC links are in Degraded mode.
    	if ((linkDown == true || linkUp == true) && 
    	        originalPathCount > 0 && originalPathCount < pathCount) {
    	    // Example: with 4 paths, 2 of them in state 1 and either flag set, this trap is built.
    	    // With none in state 1 only linkDown builds NISnmpTrap101. With all 4 in state 1 only
    	    // linkUp builds NISnmpTrap102. Any other case, including zero paths, builds no trap.
    	    trap = new NISnmpTrap100(timeStamp, localSFIMTMS, secondaryMTMS,  
    	            primaryLSS.getLSSNumber(), secondaryLSS.getLSSNumber(), 
    	           pathChangedData, prevAlertType);
    	    
    	    logger.debug_detailed("PPRC Links Degraded trap built");
    	} else if (linkDown == true && originalPathCount == 0) {
    	    // no path is active, so the PPRC Links are now in Alert state.
    	    trap = new NISnmpTrap101(timeStamp, localSFIMTMS, secondaryMTMS, 
    	            primaryLSS.getLSSNumber(), secondaryLSS.getLSSNumber(),
    	            pathChangedData, prevAlertType );
    	    logger.debug_detailed("PPRC Links Down trap built");
    		
    	} else if(linkUp == true && originalPathCount == pathCount) {
    	    //all the paths are active
    	    trap =new NISnmpTrap102(timeStamp, localSFIMTMS, secondaryMTMS, 
    	            primaryLSS.getLSSNumber(), secondaryLSS.getLSSNumber(), 
    	           pathChangedData, prevAlertType); 
    	    logger.debug_detailed("PPRC Links UP trap built");
    	    }
    	if (trap != null) {
    	    snmpTrapList.add(trap);
    	}
    	if (foundPathChanged ) {
    	    // The runtime type is NILogicalPPRCPathChangedData[], which NIPPRCPathChangedEventImpl
    	    // casts to.
    	    return pathChangedData;
    	}
    	else {
    	    return pathData;}
	}

	/**
	 * Formats a value with leading zeros up to the given field length.
	 * 
	 * @param val the value to pad
	 * @param fieldLength the minimum length of the result
	 */
	private String leftPadZeros( String val, 
		int fieldLength )
	{
		StringBuffer sb = new StringBuffer();
		if ( val.length() < fieldLength )
		{
			// get the number of zero's needed to pad the field
			int zeroLength = fieldLength - val.length();
			for( int i = 0; i<zeroLength; i++ )
			{
				sb.append("0");
			}
		}
		sb.append( val );
		return sb.toString();
	}

    static Class ownClass;
	static Class eventListenerClass;
	/**
	 * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError with the original as
	 * cause, so static field initializers can call it without a try block.
	 */
	static Class classForName(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {

			NoClassDefFoundError ncd = new NoClassDefFoundError();
			ncd.initCause(e);
			throw ncd;
		}
	}

}
