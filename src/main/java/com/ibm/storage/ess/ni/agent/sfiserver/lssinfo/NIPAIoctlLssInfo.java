package com.ibm.storage.ess.ni.agent.sfiserver.lssinfo;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.commandagent.common.NILssInfo;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIByteArray;

import java.io.Serializable;
import java.util.Arrays;

// Provides a wrapper around lss info struct
//
// Layout of the data: one flag byte per lss, followed by the lowest and
// highest volume number for each lss.
//
// Flag bits:
//       0x80: PA_IOCTL_LSS_OWNED_CLUSTER_0  set if the lss is owned by cluster 0
//       0x40: PA_IOCTL_LSS_OWNED_CLUSTER_1  set if the lss is owned by cluster 1
//       0x20: PA_IOCTL_LSS_IS_CKD           set if device type is CKD
//       0x10: PA_IOCTL_LSS_IS_FB            set if device type is fixed block
//       0x08: PA_IOCTL_LSS_NO_READY_DEVICES set if no ready devices in LSS
//       0x00: PA_IOCTL_LSS_NOT_CREATED      the lss has not been created yet

public class 
NIPAIoctlLssInfo 
    implements 
        Serializable, 
        NILssInfo 
{
    private static final Logger logger = NILoggerFactory.getLogger( NIPAIoctlLssInfo.class );

    private static final long serialVersionUID = 1L;
    
    private static final int DEVS_PER_LSS = 2;
    
    /**
     * One flag byte per lss, so valid lss numbers are 0 to 255; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private byte lssInfo[] = new byte[ 256 ];
    /**
     * Two bytes per lss: the lowest volume number at 2*lss and the highest at 2*lss+1.
     */
    private byte vols[] = new byte[ 256 * DEVS_PER_LSS ];

    public
        NIPAIoctlLssInfo( byte[] vals )
    {
        this( vals, 0 );
    }

    /**
     * Needs at least 768 bytes (256 flags + 512 volume bytes) after offset. With fewer, both
     * arrays stay all zero, so exists() is false for every lss.
     */
    public
        NIPAIoctlLssInfo( byte[] vals, int offset )
    {
        // 256 for flags, then [0] lowest number [1] highest number for each lss 
        if( vals.length - offset >= lssInfo.length + vols.length )
        {
            // Flags start at offset and volume bytes at offset + 256. For example, with offset 4
            // the volume bytes start at 260.
            System.arraycopy( vals, offset, lssInfo, 0, lssInfo.length );
            System.arraycopy( vals, offset + lssInfo.length, vols, 0, vols.length );
        }
        else
        {
            logger.error("Data returned not large enough to fill lss info", "NIPAIoctlLssInfo", "<init>", null);
        }
    }
    
    // returns 0 or 1 for the owning cluster, -1 if neither bit is set
    public int
        getOwningServerNumber( int lssNumber )
    {
        // Cluster 0 is tested first, so if both owner bits are set this returns 0.
        int clusterOwner = -1;

        // bit 7 will only be set if lss is owned by cluster 0
        if ( (lssInfo[lssNumber] & PaIoctlLssInfoFlags.PA_IOCTL_LSS_OWNED_CLUSTER_0) != 0 )
        {
            clusterOwner = 0;
        }
        // bit 6 is set if lss is owned by cluster 1
        else if ( (lssInfo[lssNumber] & PaIoctlLssInfoFlags.PA_IOCTL_LSS_OWNED_CLUSTER_1) != 0 )
        {
            clusterOwner = 1;
        }

        return clusterOwner;
    }
    
    public boolean 
        isOwnedBy ( int cluster, int lssNumber )
    {
        // cluster indexes CLUSTER_MASKS, so only 0 and 1 are accepted. Unlike
        // getOwningServerNumber, both clusters report true when both bits are set.
        return ( ( lssInfo[lssNumber] & PaIoctlLssInfoFlags.CLUSTER_MASKS[ cluster ] ) != 0 );
    }

    // returns 0 for CKD, 1 for FB, -1 if unknown type
    public int
        getLssType( int lssNumber )
    {
        // If both type bits are set, CKD wins because it is tested first.
        int type = -1;
        // CKD = 32, FB = 16, LSS not created = 0
        if( (lssInfo[lssNumber] & PaIoctlLssInfoFlags.PA_IOCTL_LSS_IS_CKD) != 0 )
        {
            type = 0;
        }
        else if( (lssInfo[lssNumber] & PaIoctlLssInfoFlags.PA_IOCTL_LSS_IS_FB) != 0 )
        {
            type = 1;
        }
        
        return type;
    }
    
    // returns whether the lss is of the specified type
    public boolean 
        isType( int neededType, int lssNumber )
    {
        // neededType uses the same numbering as getLssType (0 CKD, 1 FB) because it indexes
        // TYPE_MASKS.
        return (lssInfo[lssNumber] & PaIoctlLssInfoFlags.TYPE_MASKS[ neededType ]) != 0;
    }
    
    public boolean
    	equals( Object otherObj )
    {
    	// Equal only when all 256 flag bytes and all 512 volume bytes match.
    	return 
    		otherObj != null
    		&& otherObj instanceof NIPAIoctlLssInfo
    		&& Arrays.equals( ( (NIPAIoctlLssInfo) otherObj).lssInfo, lssInfo )
    		&& Arrays.equals( ( (NIPAIoctlLssInfo) otherObj).vols, vols );
    }
    
    public String
    	toString()
    {
    	return new StringBuffer().append( NIByteArray.toHexString( lssInfo ) ).append( " " ).append( NIByteArray.toHexString( vols ) ).toString();
    }
    
    public boolean
    	exists( int lssIndex )
    {
    	// Compares the whole byte, so only a byte of exactly 0x00 or exactly 0x08 counts as
    	// missing. For example, 0x88 (cluster 0 plus no ready devices) still exists.
    	return ( lssInfo[ lssIndex ] != PaIoctlLssInfoFlags.PA_IOCTL_LSS_NOT_CREATED  && lssInfo[ lssIndex ] != PaIoctlLssInfoFlags.PA_IOCTL_LSS_NO_READY_DEVICES);
    }
    
    public int
    	getFirstVolNum( int lssIndex )
    {
    	// The byte is signed, so numbers 0x80 to 0xFF come back negative (0xFF gives -1). Example:
    	// lss 5 reads vols[10].
    	return vols[ lssIndex * 2 ];
    }

    public int
    	getLastVolNum( int lssIndex )
    {
    	// Example: lss 5 reads vols[11].
    	return vols[ lssIndex * 2 + 1 ];
    }
    
    public boolean
    	areVolumesDefined( int lssIndex )
    {
    	// True only when the lss exists and the no-ready-devices bit is clear, e.g. 0xA0 but not
    	// 0xA8.
    	return exists( lssIndex ) && (lssInfo[ lssIndex ] & PaIoctlLssInfoFlags.PA_IOCTL_LSS_NO_READY_DEVICES) == 0;
    }
    
    
    private interface PaIoctlLssInfoFlags
    {
        // flags used in the lss info structure
        public static final byte PA_IOCTL_LSS_OWNED_CLUSTER_0 =  (byte) 0x80;
        public static final byte PA_IOCTL_LSS_OWNED_CLUSTER_1 =  (byte) 0x40;
        public static final byte PA_IOCTL_LSS_IS_CKD          =  (byte) 0x20;
        public static final byte PA_IOCTL_LSS_IS_FB           =  (byte) 0x10;
        public static final byte PA_IOCTL_LSS_NO_READY_DEVICES =  (byte) 0x08;
        public static final byte PA_IOCTL_LSS_NOT_CREATED     =  (byte) 0x00;
        
        /**
         * The array position is the cluster number that isOwnedBy takes.
         */
        public static final byte CLUSTER_MASKS[] = { PaIoctlLssInfoFlags.PA_IOCTL_LSS_OWNED_CLUSTER_0, PaIoctlLssInfoFlags.PA_IOCTL_LSS_OWNED_CLUSTER_1 };
        /**
         * The array position is the type number that getLssType returns and isType takes.
         */
        public static final byte TYPE_MASKS[] = { PaIoctlLssInfoFlags.PA_IOCTL_LSS_IS_CKD, PaIoctlLssInfoFlags.PA_IOCTL_LSS_IS_FB };
    }
}
