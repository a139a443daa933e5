package com.ibm.storage.ess.ni.application.results;

import java.util.Calendar;
import java.util.Date;

/**
 * The NIPPRCAttribute interface provides methods allowing end users to query
 * many of the attributes of a PPRC within & between ESS/NSS 2105s/2107s.
 */
public interface NIPPRCAttribute extends NIAttribute {
	/** NIPPRCAttribute type values */
	public static final int FALSE = 0x0000;
	/**
	 * int-returning flags such as isSourceCascadingEnabled may return INVALID (-1) or UNKNOWN (2).
	 * Both are nonzero, so compare with == TRUE rather than testing for nonzero.
	 */
	public static final int TRUE = 0x0001;
	/**
	 * Returned by isSourceCascadingEnabled and isTargetCascadingEnabled when the value cannot be
	 * given.
	 */
	public static final int INVALID = -1;
	/**
	 * Used by getFirstPassState alongside TRUE and FALSE.
	 */
	public static final int UNKNOWN = 0x0002;

	/**
	 * Values returned by getSuspendReason. No constant has the value 2.
	 */
	public static final int SUSPEND_REASON_UNKNOWN = 0x0000;
	/**
	 * A pair that is not suspended reports this reason, not SUSPEND_REASON_UNKNOWN.
	 */
	public static final int SUSPEND_REASON_NOT_SUSPENDED = 0x0001;
	public static final int SUSPEND_REASON_HOST_PRIMARY = 0x0003;
	public static final int SUSPEND_REASON_HOST_SECONDARY = 0x0004;
	public static final int SUSPEND_REASON_UPDATE_SECONDARY = 0x0005;
	public static final int SUSPEND_REASON_INTERNAL_CONDITIONS_BOTH = 0x0006;
	public static final int SUSPEND_REASON_SIMPLEX_SECONDARY = 0x0007;
	public static final int SUSPEND_REASON_INTERNAL_CONDITIONS_SECONDARY = 0x0008;
	public static final int SUSPEND_REASON_POWER = 0x0009;
	public static final int SUSPEND_REASON_FREEZE = 0x000a;
	public static final int SUSPEND_REASON_VOL_NOT_CONFIGURED = 0x000b;
	public static final int SUSPEND_REASON_VOL_NOT_IN_PPRC_RELATIONSHIP = 0x000c;

	/**
	 * Value 0 means the volume has no remote copy pair. The other states are distinct single bits
	 * (1, 2, 4, 8, 0x10, 0x20), and getRelationshipState is documented to return exactly one of
	 * them.
	 */
	public static final int STATE_NOT_PART_OF_REMOTE_COPY_PAIR = 0x0000;
	public static final int STATE_FULL_DUPLEX = 0x0001;
	public static final int STATE_COPY_PENDING = 0x0002;
	public static final int STATE_SUSPENDED = 0x0004;
	public static final int STATE_SECONDARY_FULL_DUPLEX = 0x0008;
	/**
	 * Values from 0x10 upward are written in hex: 0x10 is 16 and 0x20 is 32.
	 */
	public static final int STATE_SECONDARY_COPY_PENDING = 0x0010;
	public static final int STATE_SECONDARY_SUSPENDED = 0x0020;

	/**
	 * Is this volume PAIR extended distance?
	 * 
	 * @return boolean
	 */
	public boolean isExtendedDistance();

	/**
	 * Is this volume PAIR Full Duplex?
	 * 
	 * @return boolean
	 */
	public boolean isFullDuplex();

	/**
	 * Is this volume PAIR Copy Pending?
	 * 
	 * @return boolean
	 */
	public boolean isCopyPending();

	/**
	 * Is this volume PAIR SUSPENDED?
	 * 
	 * @return boolean
	 */
	public boolean isSuspended();

	/**
	 * Is this volume PAIR Full Duplex (from secondary perspective)?
	 * 
	 * @return boolean
	 */
	public boolean isSecondaryFullDuplex();

	/**
	 * Is this volume PAIR Copy Pending (from secondary perspective)?
	 * 
	 * @return boolean
	 */
	public boolean isSecondaryCopyPending();

	/**
	 * Is this volume PAIR SUSPENDED (from secondary perspective)?
	 * 
	 * @return boolean
	 */
	public boolean isSecondarySuspended();

	/**
	 * Is this volume PAIR Synchronous?
	 * 
	 * @return boolean
	 */
	public boolean isSynchronous();

	/**
	 * Returns this volumes relationship state
	 * 
	 * @return One of: STATE_FULL_DUPLEX, STATE_COPY_PENDING, STATE_SUSPENDED,
	 *         STATE_SECONDARY_FULL_DUPLEX, STATE_SECONDARY_COPY_PENDING,
	 *         STATE_SECONDARY_SUSPENDED, STATE_NOT_PART_OF_REMOTE_COPY_PAIR
	 */
	public int getRelationshipState();

	/**
	 * Returns this volumes current suspend reason
	 * 
	 * @return One of SUSPEND_REASON_UNKNOWN, SUSPEND_REASON_NOT_SUSPENDED,
	 *         SUSPEND_REASON_HOST_PRIMARY, SUSPEND_REASON_HOST_SECONDARY,
	 *         SUSPEND_REASON_UPDATE_SECONDARY,
	 *         SUSPEND_REASON_INTERNAL_CONDITIONS_BOTH,
	 *         SUSPEND_REASON_SIMPLEX_SECONDARY,
	 *         SUSPEND_REASON_INTERNAL_CONDITIONS_SECONDARY,
	 *         SUSPEND_REASON_POWER, SUSPEND_REASON_FREEZE,
	 *         SUSPEND_REASON_VOL_NOT_CONFIGURED,
	 *         SUSPEND_REASON_VOL_NOT_IN_PPRC_RELATIONSHIP
	 */
	public int getSuspendReason();

	/**
	 * Is this volumes Secondary Read enabled
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isSecondaryReadEnabled();

	/**
	 * Is this volume a Cascading Source?
	 * 
	 * @return <code>INVALID</code>, <code>TRUE</code> or
	 *         <code>FALSE</code>
	 */
	public int isSourceCascadingEnabled();

	/**
	 * Is this volume a Cascading Target?
	 * 
	 * @return <code>INVALID</code>, <code>TRUE</code> or
	 *         <code>FALSE</code>
	 */
	public int isTargetCascadingEnabled();

	/**
	 * 
	 * @return The date that the PPRC pair was last suspended
	 */
	public Date whenSuspended();

	/**
	 * 
	 * @return The date as a calendar that the PPRC pair was last suspended
	 */
	public Calendar whenSuspendedCalendar();

	/**
	 * Is this PPRC duplex eligible to be unsuspended?
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isEligibleForAutoUnsuspend();

	/**
	 * Is this volumes PPRC pair trusted-primed for resync?
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isTrustedPrimedForResync();

	/**
	 * Gets the state of the first pass of the extended distance volume PPRC
	 * sync.
	 * 
	 * @return One of UNKNOWN, TRUE or FALSE
	 */
	public int getFirstPassState();

	/**
	 * Is this volumes PPRC primary volume addressed?
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isPrimaryVolAddressed();

	/**
	 * Is the PPRC path active?
	 * 
	 * @return <code>true</code> if the the PPRC path is active; otherwise,
	 *         <code>false</code>,
	 */
	public boolean isPPRCPathActive();

	/**
	 * Is This an extended distance volume doing an initial synch
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isSynchronization();

	/**
	 * Is the secondary allowed?
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isSecondaryAllowed();

	/**
	 * Does the secondary request retransmission?
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isSecRequestRetransmission();

	/**
	 * Is the pair in critical write state?
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isCriticalWriteState();

	/**
	 * These flags carry no further description; each reports a single true or false for the volume
	 * pair.
	 */
	public boolean isVPDSet();

	public boolean isPPRCConsistencyGroup();

	public boolean isCKD();

	public boolean isOrderedVolAsyncPPRC();

	public boolean isOrderedLSSAsyncPPRC();

	public boolean isConsistentAsyncPPRC();

	public boolean isSuspendConsistencyGroup();

	/**
	 * 
	 * @return The date that the PPRC pair was created
	 */
	public Date WhenCreated();

	/**
	 * 
	 * @return The date as a calendar that the PPRC pair was created
	 */
	public Calendar WhenCreatedCalendar();

	/**
	 * 
	 * @return Number of tracks not copied
	 */
	public long getOutofSyncTracks();

	/**
	 * 
	 * @return a NIPPRCState object
	 */
	public NIPPRCState getState();

	/**
	 * 
	 * @return the error code for the PPRC
	 */
	public long getErrorCode();
}
