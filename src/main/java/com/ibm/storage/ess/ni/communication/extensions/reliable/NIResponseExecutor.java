package com.ibm.storage.ess.ni.communication.extensions.reliable;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.NICommunicationExecutor;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

/**
 * NICommunicationExecutor that is used to process NICommand based response 
 * messages from an NICommunicationServer.
 */

public class NIResponseExecutor extends NICommunicationExecutor 
{
   private final static Logger logger = 
               NILoggerFactory.getLogger(NIResponseExecutor.class);
   private NIClientResponseProcessor rp;

   /**
    * Constructor
    *
    * @param rp NIClientResponseProcessor to handle incoming responses
    */

   public NIResponseExecutor(NIClientResponseProcessor rp)
   { 
      this.rp = rp;
   }

   /**
    * Executes incoming response messages by passing them to the 
    * NIClientResponseProcessor for handling
    *
    * @param c incoming NICommunication, should always be an NICommand
    * @return the incoming communication
    * @see com.ibm.storage.ess.ni.communication.extensions.reliable.NIClientResponseProcessor
    */

   protected NICommunication executeImpl(NICommunication c)
   { 
      // Anything other than an NICommand is only logged and never reaches the response processor.
      if (c instanceof NICommand)
      { 
         logger.debug_general("Received response: " + c);
         // The processor runs on whichever thread called executeImpl.
         rp.processResponse((NICommand)c);
      }
      else
      { 
         logger.error("ResponseExecutor received non-NICommand " +
                      "NICommunication " + c);
      }
      // The same communication is returned whether or not it was handled.
      return c; 
   }
}
