package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.NIFlashCopyAttribute;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * This class holds flash copy attributes.
 */
public class NIFlashCopyAttributeImpl
    implements               NIFlashCopyAttribute, Serializable {

   private final static Logger logger = NILoggerFactory.getLogger(NIFlashCopyAttributeImpl.class);
   private static final long serialVersionUID = 1L;

   private boolean       persistent             = false;
   private boolean       changeRecordingEnabled = false;
   private boolean       establishedWithBackground = false;
   private boolean       backgroundCopyActive   = false;
   private boolean       writeInihibited        = false;
   /**
    * Defaults to true so that an object built without the full constructor only becomes invalid
    * where a constructor says so.
    */
   private boolean       valid = true;
   private Date          whenCreated = null;
   private Calendar      whenCreatedCalendar = null;
   private Date          whenSynced = null;
   private Calendar      whenSyncedCalendar = null;

   private boolean       revertible = false;
   private boolean       srcWriteInhibited = false;
   private long          flcSequenceNumberLong = 0;
   private int           flcSequenceNumber     = 0;
   private int           numOutOfSyncTracks = 0;
   private boolean       source = false;
   private boolean       target = false;
   private boolean       fullVolumeRelation = false;
   private long          errorCode = 0;
   
   /**
    * Constructs a NIFlashCopyAttribute object.
    * 
    * @param source -
    *         This relationship is a source.
    * 
    * @param target -
    *         This relationship is a target.
    * 
    * @param fullVolumeRelation -
    *         This relationship is full volume.
    * 
    * @param persistent -
    *         This relationship is persistent.
    * 
    * @param changeRecordingEnabled -
    *         Enable change recording.
    * 
    * @param establishedWithBackground -
    *         This relationship was established with the background copy option
    * 
    * @param backgroundCopyActive -
    *         The background copy is active.
    * 
    * @param writeInihibited -
    *         The target is write inhibited.
    * 
    * @param whenCreated -
    *         The Date when this relationship was created.
    * 
    * @param whenSynced -
    *         The Date when the relationship was last synced with the storage system.
    * 
    */

   public NIFlashCopyAttributeImpl(boolean source, 
                                   boolean target,
                                   boolean fullVolumeRelation,
                                   boolean persistent, 
                                   boolean changeRecordingEnabled, 
                                   boolean establishedWithBackground,
                                   boolean backgroundCopyActive,
                                   boolean writeInihibited,
                                   Date    whenCreated,
                                   Date    whenSynced,
                                   boolean isValid,
                                   boolean revertible,
                                   boolean srcWriteInhibited,
                                   int     numOutOfSyncTracks,
                                   long    sequenceNumber) {
      this.source = source;
      this.target = target;
      this.fullVolumeRelation = fullVolumeRelation;
      this.persistent = persistent;
      this.changeRecordingEnabled = changeRecordingEnabled;
      this.establishedWithBackground = establishedWithBackground;
      this.backgroundCopyActive = backgroundCopyActive;
      this.writeInihibited      = writeInihibited;
      this.valid                = isValid;
      this.whenCreated = whenCreated;

      // whenCreated and whenSynced must be non-null here, because Calendar.setTime reads the Date
      // and throws on null. Both calendars use the default time zone and locale in effect at
      // construction.
      whenCreatedCalendar = Calendar.getInstance();
      whenCreatedCalendar.setTime(this.whenCreated);

      this.whenSynced = whenSynced;
      // The calendar is fixed at construction. Replacing the Date reference later would not update
      // it.
      whenSyncedCalendar  =  Calendar.getInstance();
      whenSyncedCalendar.setTime(this.whenSynced);

      this.revertible               = revertible;
      this.srcWriteInhibited        = srcWriteInhibited;
      this.flcSequenceNumberLong    = sequenceNumber;
      this.numOutOfSyncTracks       = numOutOfSyncTracks;
      // Invalid attributes always get a nonzero error code, so isValid() reports false for them.
      if ( isValid == false )
         this.errorCode          = 3865;        //default error code for invalid attributes
   }
   /**
    * Construct FlashCopyAttributeImpl object.
    * @param errorCode value of integer
    */
   public NIFlashCopyAttributeImpl(long errorCode) {
      // Dates and calendars stay null here, so whenCreated(), whenSynced() and both calendar
      // getters return null.
      this.valid = false;
      this.errorCode = errorCode;
   }
   /** 
    * Update data if necessay.
    */
   public void updateFrom2105() {
      // Reads the int as unsigned 32 bits, so -1 becomes 4294967295. This overwrites any sequence
      // number given to the constructor.
      flcSequenceNumberLong    = flcSequenceNumber & 0xffffffffL;
   }
   /**
    * @return true  This relationship is persistent.
    */
   public boolean isPersistent() {
      return persistent;
   }

   /**
    * @return true  Change recording is enabled.
    */
   public boolean isChangeRecordingEnabled() {
      return changeRecordingEnabled;
   }

   /**
    * @return true  The relationship was established with background copy option.
    */
   public boolean wasEstablishedWithBackGroundCopy() {
      return establishedWithBackground;
   }

   /**
    * @return true  The background copy is active.
    */
   public boolean isBackGroundCopyActive() {
      return backgroundCopyActive;
   }

   /**
    * @return true  The target is write inhibited.
    */
   public boolean isTargetWriteInhibited() {
      return writeInihibited;
   }

   /**
    * @return The Date when this relationship was created.
    */
   public Date whenCreated() {
      return whenCreated;
   }

   /**
    * @return The Date when the relationship was last synced with the storage unit.
    */
   public Date whenSynced() {
      return whenSynced;
   }

   /**
    * @return true  These attributes are valid; also true when invalid without an error code.
    */
   public boolean isValid() {
      // An object counts as invalid only when it also carries an error code. For example,
      // NIFlashCopyAttributeImpl(0) reports valid.
      if ( false == valid && errorCode == 0 )
         return true;
      return valid;
   }
   /**
    * @return  true this relationship is in the revert state
    */
   public boolean isRevertible() {
      return revertible;
   }
   /**
    * @return true  Write inhibit set on source volumes
    */
   public boolean isSrcWriteInhibited() {
      return srcWriteInhibited;
   }
   /**
    * @return the sequence number of the command that established the FlashCopy
    */
   public long getFLCSequenceNumber() {
      return flcSequenceNumberLong;
   }
   /**
    * @return This relationship is source.
    */
   public boolean isSource() {
      return source;
   }

   /**
    * @return This relationship is target.
    */
   public boolean isTarget() {
      return target;
   }

   /**
    * @return This relationship is full volume.
    */
   public boolean isFullVolumeRelation() {
      return fullVolumeRelation;
   }

   /**
    * @return a description of object
    */
   public String toString() {

      StringBuffer descr = new StringBuffer("NIFlashCopyAttributeImpl >>> 46[");

      descr.append("source=" + source + ", ");
      descr.append("target=" + target + ", ");
      // Prints the raw field, which can differ from isValid() when the error code is 0.
      descr.append("valid=" + valid + ", ");
      descr.append("errorCode=" + errorCode + ", ");
      descr.append("fullVolumeRelation=" + fullVolumeRelation + ", ");
      descr.append("persistent=" + persistent + ", ");
      descr.append("changeRecordingEnabled=" + changeRecordingEnabled + ", ");
      descr.append("establishedWithBackground=" + this.establishedWithBackground + ", ");
      descr.append("backgroundCopyActive=" + this.backgroundCopyActive + ", ");
      descr.append("trgtWriteInihibited = " + this.writeInihibited + ", ");
      descr.append("whenCreated=" + this.whenCreated + ", ");
      descr.append("whenSynced=" + this.whenSynced + ", ");
      descr.append("revertible=" + this.revertible + ", ");
      descr.append("srcWriteInhibited=" + this.srcWriteInhibited + ", ");
      descr.append("numOutOfSyncTracks=" + this.numOutOfSyncTracks + ", ");
      descr.append("flcSequenceNumber=" + this.flcSequenceNumberLong+"]");
      
      return descr.toString();
    }
    /**
     * @return the number of out of sync tracks 
     */
    public long getNumOutOfSyncTracks() {
       // Unsigned widening, as in updateFrom2105. For example, a stored -2 is returned as
       // 4294967294.
       return numOutOfSyncTracks & 0xffffffffL;
    }
    /**
     * @return Calendar object of when this relationship was created
     */
    public Calendar whenCreatedCalendar() {
       return this.whenCreatedCalendar;
    }
    /**
     * @return Calendar object of when relationship last synced with storage system
     */
    public Calendar whenSyncedCalendar() {
       return this.whenSyncedCalendar;
    }
    
    /**
     * @return the error code.
     */
    public long getErrorCode() {
       return errorCode;
    }
}
