package com.ibm.storage.ess.ni.communication.extensions.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.NICommunicationExecutor;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIQueue;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

/**
 * NICommunicationExecutor that is created to run within a thread to execute
 * all commands related to a particular NIClientConnection
 */

public class NIClientCommunicationExecutor extends NICommunicationExecutor 
   implements Runnable
{
   private final static Logger logger = 
                  NILoggerFactory.getLogger(NICommunicationServer.class);
   private NIClientConnectionToken token;
   private NICommunicationExecutor executor;
   private NIQueue queue = new NIQueue(256,.1);
   private String label;
   private boolean running;
   private Thread executionThread;

   private final static int QUEUE_SIZE = 256;
   private final static double REDUCTION_PERCENT = .1;

   /**
    * Constructor. Starts a thread to execute all actions related to a
    * particular client
    *
    * @param token NIClientConnectionToken that uniquely identifies the client
    * @param executor executor that handles incoming client requests and 
    *                 executes within this thread
    */

   public NIClientCommunicationExecutor(NIClientConnectionToken token,
      NICommunicationExecutor executor)
   { 
      this.token = token;
      this.executor = executor;
      label = "<client #" + token + "> ";
      running = true;
      // The thread starts before the constructor returns, so queued commands can run as soon as
      // the object exists.
      executionThread = new Thread(this, "NIClientCommunicationExecutor_" + token);
      executionThread.start();
   }

   /**
    * Handles inbound client commands. This call simply enqueues the
    * command and returns.
    * 
    * @return the incoming communication
    */

   protected NICommunication executeImpl(NICommunication c)
   { 
      // A rejected or full enqueue logs and drops the communication. The caller still gets c back
      // and is not told.
      NIQueue q = queue;
      if (q == null)
      { 
         logger.error(label + "executor shut down, dropping " + c);
         return c;
      }
      try
      { 
         q.enqueue(c);
      }
      catch(IllegalArgumentException iae)
      { 
         logger.error(label + "IllegalArgumentException when " + 
                      "enqueueing " + c + " dropping it");
         logger.throwable(iae);
      }
      catch(NIQueueFullException nife)
      { 
         logger.error(label + "queue full exception when enqueueing " +
                      c + " dropping it");
         logger.throwable(nife);
      }
      return c;
   }

   /**
    * Method that runs within the Communication Client executor thread - 
    * handles dequeueing and execution of client commands
    */

    public void run()
    { 
       NICommunication c;

       while(running)
       { 
          try
          { 
             c = (NICommunication)queue.dequeue();
             // Runs on this client's own thread, so its commands execute one at a time in dequeue
             // order.
             executor.execute(c);
          }
          catch(InterruptedException ie)
          { 
             // An interrupt after shutdown cleared running is the expected wake-up, so it is not
             // logged and the loop ends.
             if (running)
             { 
                logger.error(label + "Interrupted while dequeueing, but " +
                             "running is still true");
                logger.throwable(ie);
             }
          }
       }
       // Communications still queued at shutdown are discarded without being executed.
       queue.clear();
       queue = null;
    }

    /**
     * Shuts down the constructed thread.
     */

    public void shutdown()
    { 
       // Running is cleared before the interrupt so that the woken thread treats the interrupt as
       // a stop. This call does not wait for the thread to finish.
       running = false;
       executionThread.interrupt();
    }
}
