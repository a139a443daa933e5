package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.NIPPRCAttribute;
import com.ibm.storage.ess.ni.application.results.NIPPRCState;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is an implementation of NIPPRCAttribute interface, a 
 * Java Bean class representing the PPRC attributes for a PPRC relationship.
 * The attributes include whether the volume is addressed, the PPRC path is
 * active and so on.
 */
public class NIPPRCAttributeImpl extends NIAttributeImpl implements NIPPRCAttribute, Serializable, Cloneable {
    
  /** Whether the primary volume is addressed */
  private boolean  primaryVolAddressed = false;
  /** Whether the PPRC path is active */
  private boolean  PPRCPathActive = false;
  /** Whether the secondary request is retransmitted */
  private boolean  secRequestRetransmission = false;
  /** Critical writes state */
  private boolean  criticalWriteState = false;
  /** Whether the VPD is set */
  private boolean  VPDSet = false;
  /** Consistency group state */
  private boolean  PPRCConsistencyGroup = false;
  /** CKD state */
  private boolean  CKD = false;
  /** Synchronization state */
  private boolean  synchronization = false;
  /** Whether the secondary is allowed */
  private boolean  secondaryAllowed = false;
  /** Synchronous state */
  private boolean  synchronous = false;
  /** Extended distance state */
  private boolean  extendedDistance = false;
  /** Whether Volume Ordered Asynchronous PPRC is enabled */
  private boolean  orderedVolAsyncPPRC = false;
  /** Whether LSS Ordered Asynchronous PPRC is enabled */
  private boolean  orderedLSSAsyncPPRC = false;
  /** Whether consistent Asynchronous PPRC is enabled */
  private boolean  consistentAsyncPPRC = false;
  
  /**
   * Stays -1 unless a constructor or setFirstPassState supplies a value.
   */
  private int      firstPassState                  = -1;
  
  /** Whether secondary volume allows read on it*/
  private boolean  secondaryReadEnabled            = false;
  
  /** Whether the pair is eligible for automatic unsuspension */
  private boolean  eligibleForAutoUnsuspend        = false;
  
  /** Last known relationship state */
  private int      relationshipState               = 1;

  /** Whether the pair is trusted primed for resync */
  private boolean  trustedPrimedForResync          = false;
  
  /** Whether the source volume participates in a cascading relationship */
  private int      sourceCascadingEnabled          =   -1;

  /** Whether the target volume participates in a cascading relationship */
  private int      targetCascadingEnabled          =   -1;
  
  /** Reliability on querying the status for this pair */
  private boolean  valid                           = false;
  
  /** Reason why the pair is suspended */
  private int      suspendReason                   = 0;

  /** Time when last suspended. */
  private Date whenSuspended = null;

  /** Calendar Time when last suspended. */
  private Calendar whenSuspendedCalendar = null;
  
  /** Creation time for the pair   */
  private Date     creationTime = null;

  /** Calendar Creation time for the pair   */
  private Calendar creationTimeCalendar = null;
  
  /** Number of out of sync tracks */
  private long outofSyncTracks = 0;
  /**
   * Null means no state is known, and every state query below then answers false or -1. The second
   * and error-code constructors leave it null until convertFrom2105Data or setPPRCState fills it.
   */
  private NIPPRCStateImpl newState = null;
  /**
   * Only the first constructor sets this; otherwise it stays false.
   */
  private boolean suspendConsistencyGroup;
  
  /**
   * Stays 0 for a valid result. The first constructor sets 1 when valid is false, and the
   * error-code constructor stores the given code.
   */
  private long errorCode = 0;

  private static final Logger logger = NILoggerFactory.getLogger(NIPPRCAttributeImpl.class);

  /////////////////////////////////////////////////////////////////////////////
  //
  // Class Constructor(s)
  //
  /////////////////////////////////////////////////////////////////////////////

  /** 
   * This constructor is used to create a PPRC attribute object using the parameters
   * passed in.
   *
   * @param - NIPPRCState - PPRC State object
   * @param - primaryVolAddressed - primaryVolAddressed indicator
   * @param - PPRCPathActive - PPRC path active indicator
   * @param - secRequestRetransmission - Secondary request retransmission indicator
   * @param - criticalWriteState - Critical writes state indicator
   * @param - VPDSet - VPD set state indicator
   * @param - PPRCConsistencyGroup - Consistency group state indicator
   * @param - CKD - CKD state indicator
   * @param - synchronization - Synchronization state indicator
   * @param - secondaryAllowed - Secondary allowed state indicator
   * @param - synchronous - Synchronous state indicator
   * @param - extendedDistance - Extended distance resource
   * @param - orderedVolAsyncPPRC - Volume Ordered Asynchronous PPRC enabled state indicator
   * @param - orderedLSSAsyncPPRC - LSS Ordered Asynchronous PPRC enabled state indicator
   * @param - consistentAsyncPPRC - consistent Asynchronous PPRC enabled state indicator
   * @param - firstPassState - first pass state indicator
   * @param - secondaryReadEnabled - Read allowed on secondary volume
   * @param - eligibleForAutoUnsuspend - Whether the pair is eligible for automatic unsuspension
   * @param - suspendConsistencyGroup - Whether the pair was suspended due to consistency group
   * @param - create - Creation Date/Time
   * @param - susp - When suspended Date/Time
   * @param - outofSyncTracks - Number of out of sync tracks
   * @param - valid - pair state is known and valid
   * @param - sourceCascadingEnabled - whether the addressed volume is
   *         participating in a cascading relationship
   */
  public NIPPRCAttributeImpl (
      NIPPRCState state,
      boolean primaryVolAddressed,
      boolean PPRCPathActive,
      boolean secRequestRetransmission,
      boolean criticalWriteState,
      boolean VPDSet,
      boolean PPRCConsistencyGroup,
      boolean CKD,
      boolean synchronization,
      boolean secondaryAllowed,
      boolean synchronous,
      boolean extendedDistance,
      boolean orderedVolAsyncPPRC,
      boolean orderedLSSAsyncPPRC,
      boolean consistentAsyncPPRC,
      int firstPassState,
      boolean secondaryReadEnabled, // Read enabled on secondary
      boolean eligibleForAutoUnsuspend, // eligible for automatic unsuspension/recovery
      boolean suspendConsistencyGroup,
      Date create, // Creation Date/Time
      Date susp,   // When Suspended Date/Time
      long outofSyncTracks,
      boolean valid,
      int sourceCascadingEnabled)
  {
      super();
      // The state must be an NIPPRCStateImpl or null, since any other implementation fails this
      // cast with ClassCastException.
      this.newState = (NIPPRCStateImpl) state;
      this.primaryVolAddressed = primaryVolAddressed;
      this.PPRCPathActive = PPRCPathActive;
      this.secRequestRetransmission = secRequestRetransmission;
      this.criticalWriteState = criticalWriteState;
      this.VPDSet = VPDSet;
      this.PPRCConsistencyGroup = PPRCConsistencyGroup;
      this.CKD = CKD;
      this.synchronization = synchronization;
      this.secondaryAllowed = secondaryAllowed;
      this.synchronous = synchronous;
      this.extendedDistance = extendedDistance;
      this.orderedVolAsyncPPRC = orderedVolAsyncPPRC;
      this.orderedLSSAsyncPPRC = orderedLSSAsyncPPRC;
      this.consistentAsyncPPRC = consistentAsyncPPRC;
      this.firstPassState = firstPassState;
      this.secondaryReadEnabled = secondaryReadEnabled;
      this.eligibleForAutoUnsuspend = eligibleForAutoUnsuspend;
      this.suspendConsistencyGroup = suspendConsistencyGroup;
      this.creationTime = create;
      // create must not be null: Calendar.setTime reads the date's time, so a null date throws
      // NullPointerException here.
      this.creationTimeCalendar = Calendar.getInstance() ;
      this.creationTimeCalendar.setTime(creationTime) ;
      this.whenSuspended = susp;
      // susp is null for a pair that was never suspended; the Calendar then stays null.
      if (null != whenSuspended)
      {
          this.whenSuspendedCalendar = Calendar.getInstance() ;
          this.whenSuspendedCalendar.setTime(whenSuspended) ;
      }
      this.outofSyncTracks = outofSyncTracks;
      this.valid = valid;
      // The cascading flag is stored on the source or target side,
      // depending on which volume is addressed
      if (1 == sourceCascadingEnabled)
      {
          // With 1, only the addressed side takes the value and the other keeps its initial -1. So
          // a secondary-addressed pair gives source -1, target 1.
          if (primaryVolAddressed)
          {
              this.sourceCascadingEnabled = sourceCascadingEnabled;
          }
          else
          {
              targetCascadingEnabled = sourceCascadingEnabled;
          }
      }
      else
      {
          // Any value other than 1 becomes 0 on the addressed side, and the other side is set to
          // -1. For example, 7 with the primary addressed gives source 0, target -1.
          if (primaryVolAddressed)
          {
              this.sourceCascadingEnabled = 0;
              targetCascadingEnabled  = -1;
          }
          else
          {
              this.sourceCascadingEnabled = -1;
              targetCascadingEnabled  = 0;              
          }
      }    
      // An invalid query is reported as error code 1; a valid one keeps 0.
      if (false == valid)
      {
          errorCode = 1;
      }
  }
  
  /**
   * Takes the pair state as separate flags and leaves newState, the creation time and both
   * Calendar fields null. Call convertFrom2105Data before reading the state, or the state queries
   * report false or -1.
   */
  public NIPPRCAttributeImpl(
          boolean extendedDistance, // extended distance, potentially asynchronous
          boolean synchronous, // immediate synchronous
          boolean copyPending, 
          boolean full_duplex,
          boolean secCopyPending, 
          boolean secFullDuplex,
          boolean suspended,
          boolean secSuspended,
          boolean secondaryReadEnabled, // Read enabled on secondary
          int     sourceCascadingEnabled, // Volume participates in cascading relationship
          int     targetCascadingEnabled,
          boolean valid,
          int     suspendReason,
          Date    whenSuspended,
          boolean eligibleForAutoUnsuspend,
          boolean trustedPrimedForResync,
          int     firstPassState)
  {
      //Initialize individual fields
      this.extendedDistance = extendedDistance;
      this.synchronous = synchronous;
      this.secondaryReadEnabled = secondaryReadEnabled;
      this.sourceCascadingEnabled = sourceCascadingEnabled;
      this.targetCascadingEnabled = targetCascadingEnabled;
      this.valid = valid; // pair state is known and valid
      this.whenSuspended = whenSuspended;
      this.eligibleForAutoUnsuspend = eligibleForAutoUnsuspend;
      this.trustedPrimedForResync = trustedPrimedForResync;
      
      // Map the boolean copyPending, suspended etc. to bit-wise state value
      if (copyPending == true)
      {
          // The first true flag in this order wins, so copyPending together with suspended gives
          // 1. Each state is a distinct bit (1, 2, 4, 8, 16, 32). If no flag is set, the initial
          // value 1 remains.
          relationshipState = 1;
      }
      else if (full_duplex == true)
      {
          relationshipState = 2;
      }
      else if (secCopyPending == true)
      {
          relationshipState = 8;
      }
      else if (secFullDuplex == true)
      {
          relationshipState = 16;
      }
      else if (suspended == true)
      {
          relationshipState = 4;      
      }
      else if (secSuspended == true)
      {
          relationshipState = 32;
      }
      
      this.suspendReason = suspendReason;
      this.firstPassState = firstPassState;
  }
  
  /**
   * Builds a failed result: valid is false, no state is set, so state queries report false or -1,
   * and the Date and Calendar fields are null.
   */
  public NIPPRCAttributeImpl(long errorCode)
  {
      super();
      this.valid = false;
      this.errorCode = errorCode;
  }
  
  /**
   * Builds the state from relationshipState and suspendReason only when none exists, so a state
   * from the first constructor or setPPRCState is never overwritten. After the second constructor
   * suspendReason holds the value it was given.
   */
  public void convertFrom2105Data()
  {
      if (null == newState)
      {
          newState = new NIPPRCStateImpl(relationshipState,suspendReason);
      }
  }
  
  /**
   * This and the five queries below report false whenever newState is null rather than throwing.
   */
  public boolean isCopyPending()
  {
      return ((newState != null) && newState.isCopyPending());
  }
  
  public boolean isFullDuplex()
  {
      return ((newState != null) && newState.isFullDuplex());
  }
  
  public boolean isSecondaryCopyPending()
  {
      return ((newState != null) && newState.isSecondaryCopyPending());
  }
  
  public boolean isSecondaryFullDuplex()
  {
      return ((newState != null) && newState.isSecondaryFullDuplex());
  }
  
  public boolean isSecondarySuspended()
  {
      return ((newState != null) && newState.isSecondarySuspended());
  }
  
  public boolean isSuspended()
  {
      return ((newState != null) && newState.isSuspended());
  }

  /** 
   * @return Whether extended distance (potentially asynchronous), otherwise, synchronous.
   */
  public boolean isExtendedDistance()
  {
      return extendedDistance;
  }
  
  /** 
   * @return Whether immediate synchronous or not
   */
  public boolean isSynchronous()
  {
      return synchronous;
  }
  
  /** 
   * @return Last known relationship state, -1 if no state is set
   */
  public int getRelationshipState()
  {
      // Reads the state object, not the relationshipState field, which only seeds
      // convertFrom2105Data. So after the second constructor this is -1 until that conversion
      // runs.
      if (null != newState)
      {
          return newState.getStateValue();
      }
      return -1;        
  }
  
  /** 
   * @return the suspend reason of the state, -1 if no state is set
   */
  public int getSuspendReason()
  {
      if (null != newState)
      {
          return newState.getSuspendReason();
      }
      return -1;
  }
  
  /** 
   * @return Whether read allowed on secondary volume
   */
  public boolean isSecondaryReadEnabled()
  {
      return secondaryReadEnabled;
  }
  
  /**
   * @return whether the source volume participates in a cascading relationship
   */
  public int isSourceCascadingEnabled()
  {
      // An int, not a boolean: the first constructor stores 1 or 0 for the addressed side and -1
      // for the other.
      return sourceCascadingEnabled;
  }
  
  /**
   * @return whether the target volume participates in a cascading relationship
   */
  public int isTargetCascadingEnabled()
  {
      return targetCascadingEnabled;
  }
  
  /**
   * @return whenSuspended Date/Time 
   */
  public Date whenSuspended()
  {
      return whenSuspended;
  }
  
  /**
   * @return status of this query is valid
   */
  public boolean isValid()
  {
      return valid;
  }
  
  /** 
   * @return whether the pair is eligible for automatic unsuspension or not.
   */
  public boolean isEligibleForAutoUnsuspend()
  {
      return eligibleForAutoUnsuspend;
  }
  
  /** 
   * @return whether the pair is trusted primed for resync or not.
   */
  public boolean isTrustedPrimedForResync()
  {
      return trustedPrimedForResync;
  }
  
  /** 
   * @return first pass state
   */
  public int getFirstPassState()
  {
      return firstPassState;
  }
  
  /**
   * This method checks if the primary volume is addressed 
   *
   * @return boolean - true, if the primary volume is addressed, otherwise false
   */
  public boolean isPrimaryVolAddressed ()
  {
    return primaryVolAddressed;
  }

  /**
   * This method checks if the PPRC path is active
   *
   * @return boolean - the PPRC path is active, otherwise false
   */
  public boolean isPPRCPathActive ()
  {
    return PPRCPathActive;
  }

  /**
   * This method checks if the secondary request is being retransmitted
   *
   * @return boolean - if the secondary request is being retransmitted, otherwise false 
   */
  public boolean isSecRequestRetransmission ()
  {
    return secRequestRetransmission;
  }

    /**
     * This method checks the critical writes state
     *
     * @return boolean - the critical writes state
     */
  public boolean isCriticalWriteState()
  {
    return criticalWriteState;
  }

  /**
   * This method checks if the VPD is set
   *
   * @return boolean - true, if the VPD is set, otherwise false
   */
  public boolean isVPDSet ()
  {
    return VPDSet;
  }

  /**
   * This method checks if the PPRC consistency group is set
   *
   * @return boolean - true, if the PPRC consistency is set, otherwise false
   */
  public boolean isPPRCConsistencyGroup ()
  {
    return PPRCConsistencyGroup;
  }

  /**
   * This method checks if the CKD is set
   *
   * @return boolean - true, if the CKD is set, otherwise false
   */
  public boolean isCKD ()
  {
    return CKD;
  }

  /**
   * This method checks if the synchronization is set
   *
   * @return boolean - true, if the synchronization is set, otherwise false
   */
  public boolean isSynchronization ()
  {
    return synchronization;
  }

  /**
   * This method checks if the secondary is allowed
   *
   * @return boolean - true, if the secondary is allowed, otherwise false
   */
  public boolean isSecondaryAllowed ()
  {
    return secondaryAllowed;
  }

  /**
   * This method checks if Volume Ordered Asynchronous PPRC is enabled
   *
   * @return boolean - true, if Volume Ordered Asynchronous PPRC is allowed, otherwise false
   */
  public boolean isOrderedVolAsyncPPRC()
  {
      return orderedVolAsyncPPRC;
  }
  
  /**
   * This method checks if LSS Ordered Asynchronous PPRC is enabled
   *
   * @return boolean - true, if LSS Ordered Asynchronous PPRC is allowed, otherwise false
   */
  public boolean isOrderedLSSAsyncPPRC()
  {
      return orderedLSSAsyncPPRC;
  }
  
  /**
   * This method checks if consistent Asynchronous PPRC is enabled
   *
   * @return boolean - true, if consistent Asynchronous PPRC is allowed, otherwise false
   */
  public boolean isConsistentAsyncPPRC()
  {
      return consistentAsyncPPRC;
  }
  
  /**
   * This method retrieves the Date when this pair was Created
   *
   * @return When the pair was Created
   */
  public Date WhenCreated()
  {
    return creationTime;
  }
  
  /**
   * This method retrieves the number of out of sync tracks
   *
   * @return the number of out of sync tracks
   */
  public long getOutofSyncTracks()
  {
    return outofSyncTracks;
  }
  
  /**
   * This method retrieves the PPRC state of this pair
   *
   * @return the PPRC state
   */
  public NIPPRCState getState()
  {
    return newState;
  }
  
  public boolean isSuspendConsistencyGroup()
  {
      return suspendConsistencyGroup;
  }
  
  public long getErrorCode()
  {
      return errorCode;
  }

  public String toString()
  {
    // Only a subset of the fields is printed.
    StringBuffer logBuffer = new StringBuffer (">>> 50 Rel: NIPPRCAttributeImpl [");
    logBuffer.append( "valid = " + valid + ", ");
    logBuffer.append( "errorCode = " + errorCode + ", ");
    logBuffer.append( "state = " + newState + ", ");
    logBuffer.append( "extendedDistance = " + extendedDistance + ", ");
    logBuffer.append("synchronous = " + synchronous + ", ");
    logBuffer.append("secondaryReadEnabled = " + secondaryReadEnabled + ", ");
    logBuffer.append("sourceCascadingEnabled = " + sourceCascadingEnabled + ", ");
    logBuffer.append("targetCascadingEnabled = " + targetCascadingEnabled + ", ");
    logBuffer.append("whenSuspended = " + whenSuspended + ", ");
    logBuffer.append("eligibleForAutoUnsuspend = " + eligibleForAutoUnsuspend + "]");
    
    return logBuffer.toString();
  }

  /**
   * This method retrieves the Date when this pair was Suspended
   *
   * @return WhenSuspended
   */
  public Calendar whenSuspendedCalendar()
  {
    // Null when built by the second or error-code constructor, or with a null susp.
    return whenSuspendedCalendar;
  }

  /**
   * This method retrieves the Date when this pair was Created
   *
   * @return WhenCreated
   */
  public Calendar WhenCreatedCalendar()
  {
    // Null when built by the second or error-code constructor.
    return creationTimeCalendar;
  }

  public void setFirstPassState(int state)
  {
      firstPassState = state;
  }
  
  public void setPPRCState(NIPPRCStateImpl state)
  {
      // Once a state is set, later convertFrom2105Data calls do nothing, since it only fills a
      // null state. Passing null makes the state queries report false or -1 again.
      newState = state;
  }
  
  public Object clone()
  {
      try
      {
          // super.clone copies fields shallowly, so only newState is copied deeply. The clone and
          // the original share their Date and Calendar objects.
          NIPPRCAttributeImpl clone = (NIPPRCAttributeImpl) super.clone();
          clone.newState = (this.newState == null) ? null : (NIPPRCStateImpl) this.newState.clone();
          
          return clone;
      }
      catch (CloneNotSupportedException e)
      {
          // On failure the error is logged and null is returned, so callers must handle a null
          // clone.
          logger.throwable(e);
          return null;
      }  
  }
}
