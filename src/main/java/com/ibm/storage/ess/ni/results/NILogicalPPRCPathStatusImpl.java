package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathStatus;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;

/**
 * This class holds PPRC logical path status info.
 */
public class NILogicalPPRCPathStatusImpl implements Serializable, NILogicalPPRCPathStatus {

   private static final long serialVersionUID = 1L;

   // own logger
   private final static Logger logger =
      NILoggerFactory.getLogger(NILogicalPPRCPathStatusImpl.class);

   
   /**
    * Raw path states as reported by the device. Only 1 and 12 map to established.
    */
   private static final int PATH_STATE_NONE                 = 0;
   private static final int PATH_ESTABLISHED_ESCON          = 1; 
   private static final int PATH_ESTABLISHED_FCP            = 12;
   private static final int PATH_ESTABLISHED_FCP_MC         = 19;

   /** initial path state */
   private int PPRCPathStatus  = -1;
   /** no reason code */
   private int reasonCode      = -1; 
   private int PPRCPathStatus2105;
   /**
    * @param pprcPathState a detail information of path state
    * @param flag2105      is current operation for 2105 ds code device 
    */
   public NILogicalPPRCPathStatusImpl(int pprcPathState, boolean flag2105) {
      
      // On non-2105 devices, state 19 is treated as 12, so it counts as established.
      if ( !flag2105 ) {
         //state 19 is reported as 12
         if ( pprcPathState == PATH_ESTABLISHED_FCP_MC ) 
            pprcPathState = PATH_ESTABLISHED_FCP;
         setPPRCPathStatus(pprcPathState);
      } else {
         // On 2105 devices, any state other than 1, 12 or 0 keeps the raw state as its reason
         // code. This replaces the decoded value. For example, 0x25 yields reason 37, not 25.
         setPPRCPathStatus(pprcPathState);
         if ( pprcPathState != PATH_ESTABLISHED_ESCON && 
        		 pprcPathState != PATH_ESTABLISHED_FCP   && 
        		 pprcPathState != PATH_STATE_NONE ) {
        	 reasonCode = pprcPathState;
         }
      }
   }

   /**
    * @param pprcPathState a detail information of path state
    */
   private void setPPRCPathStatus(int pprcPathState) {
      //1 is pprc established with escon link, 12 is established with fcp link.
      PPRCPathStatus2105 = pprcPathState;
      // The resulting path states are 1 for established, 2 for failed, and -1 for none.
      if ( pprcPathState == PATH_ESTABLISHED_ESCON ||
           pprcPathState == PATH_ESTABLISHED_FCP )    { 
         PPRCPathStatus = 1; //established
         this.reasonCode = -1;
      } else if (pprcPathState == PATH_STATE_NONE ) {  //none     
         // State 0 leaves both the path state and the reason code at -1.
         return;
         
      } else if (pprcPathState == 0x0a) {
         this.reasonCode = 255;
         PPRCPathStatus = 2; //failed
         
      } else if (pprcPathState == 0x1a) {
         this.reasonCode = 254;
         PPRCPathStatus = 2; //failed
         
      } else {
         //
         //the upper nibble is subtracted 6 times to turn the encoded value
         //into the reason code number
         //
         int position = (pprcPathState & 0xf0) >>>4;
         // This reads the hex digits as decimal digits. For example, 0x25 is 37, its upper nibble
         // is 2, and 37 - 12 gives 25.
         this.reasonCode = (pprcPathState - (6*position));
         PPRCPathStatus = 2; //failed
      }
   }

   /**
    * @return reason code value
    */
   
   public int getReasonCode() {
      return reasonCode;
   }
   
   /**
    * @return PPRCPath state
    */
   
   public int getPathState() {
      return PPRCPathStatus;
   }
   
   /**
    * 1: pprc status is established with ESCON path type
    *12: pprc status is established with FCP path type.
	 * @return pprc status info as passed in
	 */
	public int get2105PathState() {
		return PPRCPathStatus2105;
	}
	
   /**
    * @see java.lang.Object#toString()
    * @return description of this object in string
    */
   public String toString() {

      try   {
         StringBuffer buf = new StringBuffer();
         buf.append(":PPRCPathStatus:");
         buf.append(PPRCPathStatus);
         buf.append("PPRCPath ReasonCode:");
         buf.append(reasonCode);
         return buf.toString();
      }
      catch ( Exception e ) {
         logger.throwable(e);
         return "ERROR";
      }
   }
}
