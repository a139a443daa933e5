package com.ibm.storage.ess.ni.communication.extensions.server;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandID;
import com.ibm.storage.ess.ni.communication.extensions.common.NIACKCommunication;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientUnavailableException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.TreeMap;

/**
 * Tracks responses that await an ACK and resends any that are not acknowledged 25000 ms after
 * being sent. idTree maps a command ID to its task. deadlineQueue maps a deadline in millis to its
 * task, so firstKey is the earliest deadline.
 */
public class NIResponseACKManager implements Runnable {
  
  private class NIResponseACKTask {
    private boolean acked;
    private NICommand response;
    private int sendCount;
    private NICommandID id;
    /**
     * Zero until responseSent first sets it.
     */
    private long deadline;
    
    private NIResponseACKTask(NICommand response) {
      super();
      this.response = response;
      this.id = this.response.getID();
      acked = false;
      sendCount = 1;
    }
  }
  
  private Logger logger = NILoggerFactory.getLogger(NIResponseACKManager.class);
  private TreeMap deadlineQueue;
  private TreeMap idTree;
  private Object lock = new Object();
  private boolean updated = false;
  private Thread executionThread;
  private NICommunicationServer commServer;
  
  private static NIResponseACKManager singleton = null;
  
  /**
   * Each call builds a new instance with its own daemon thread and replaces the instance that
   * getSingleton returns. Before the first call, getSingleton returns null.
   */
  public static NIResponseACKManager createResponseACKManager(NICommunicationServer commServer) {
    singleton = new NIResponseACKManager(commServer);
    return singleton;
  }
  
  public static NIResponseACKManager getSingleton() {
    return singleton;
  }
  
  /**
   * NIResponseACKManager
   * 
   * Constructor for NIResponseACKManager.
   */
  private NIResponseACKManager(NICommunicationServer commServer) {
    super();
    deadlineQueue = new TreeMap();
    idTree = new TreeMap();
    this.commServer = commServer;
    executionThread = new Thread(this, "NIResponseACKManager");
    // Daemon, so this thread does not keep the JVM running.
    executionThread.setDaemon(true);
    executionThread.start();
    
  }
  
  
  /**
   * prepareForSend
   * 
   * This command prepares the Manager for this response that is about to be sent.  If there is a 
   * response for this command already waiting for an ACK, its pending deadline is removed.
   * 
   * @param command 
   */
  public void prepareForSend(NICommand command) {
    synchronized (lock) { 
      NICommandID id = command.getID();
      long deadline = 0L;
      // An existing task means this is a resend. Its old deadline is dropped so that run cannot
      // fire it again during the send, and responseSent queues the new one.
      if (idTree.containsKey(id)) {
        NIResponseACKTask task = (NIResponseACKTask)idTree.get(id);
        deadline = task.deadline;
        if (deadline != 0) {
          if (deadlineQueue.containsKey(new Long(deadline))) {
            deadlineQueue.remove(new Long(deadline));
          }
        }
        
      } else {
        NIResponseACKTask task = new NIResponseACKTask(command);
        idTree.put(id, task);
      }
    }
  }
  
  
  public void responseSent(NICommand command) {
    
    synchronized (lock) {
      NICommandID id = command.getID();
      // A response sent at time T is due for resend at T + 25000 ms unless its ACK arrives first.
      long nextDeadline = System.currentTimeMillis() + 25000L;
      // Keys must be unique, so a deadline already taken is moved on by a millisecond.
      while (deadlineQueue.containsKey(new Long(nextDeadline))) {
        nextDeadline++;
      }
      if (idTree.containsKey(id)) {
        NIResponseACKTask task = (NIResponseACKTask)idTree.get(id);
        // An ACK can arrive between prepareForSend and this call. In that case there is nothing to
        // schedule.
        if (!task.acked) {
          task.deadline = nextDeadline;
          deadlineQueue.put(new Long(nextDeadline), task);
          // signal that there was an update
          updated = true;
          // Wakes run, which may be waiting on a later deadline than this one.
          lock.notify();
        } else {
          logger.debug_general("task was acked before responseSent called... doing nothing:" + id);
        }
      } else {
        logger.error("task was not in ID tree when responseSent called... should never happen: " + id);
      }
    }
    return;
  }
  
  /**
   * Only the idTree entry is removed.
   */
  public void responseNotSent(NICommand command) {
    synchronized (lock) {
      if (idTree.containsKey(command.getID())) {
        logger.warning("cancelling task for command: " + command.getID());
        idTree.remove(command.getID());
      } else {
        logger.warning("trying to cancel non-existant task for: " + command.getID());
      }
    }
  }
  
  /**
   * ackReceived
   * 
   * The associated NIResponseACKTask is set for success and then removed
   * from the Manager.
   * 
   * If the taskID is not found in the ID tree, then this notification is ignored.
   * 
   * @param ackCommand
   */
  public void ackReceived(NIACKCommunication ackCommand) {
    // synchronized to allow mutually exclusive access to deadlineQueue and idTree
    synchronized (lock) {
      if (idTree.containsKey(ackCommand.getID())) {
        NIResponseACKTask task = (NIResponseACKTask)idTree.remove(ackCommand.getID());
        // run may have fetched this task before it began waiting. ackReceived does not set
        // updated, so this flag is what stops the resend.
        task.acked = true;
        Long deadline = new Long(task.deadline);
        // if there is no deadline set yet, skip the queue
        if(deadlineQueue.containsKey(deadline))
          deadlineQueue.remove(deadline);
        else {
          logger.warning("task was in the idTree, but not in the deadlineQueue for " + ackCommand.getID());
        }
      } else {
        logger.debug_general("no task for " + ackCommand.getID() + " must have already been acked");
      }
    }
  }
  
  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  public void run() {
    Long key;
    NIResponseACKTask task;
    for (;;) {
      synchronized (lock) {
        while (!deadlineQueue.isEmpty()) {
          key = (Long)deadlineQueue.firstKey();
          long timeDiff = 0;
          task = (NIResponseACKTask)deadlineQueue.get(key);
          timeDiff = (key).longValue() - System.currentTimeMillis();
          try {
            if (timeDiff > 0) {
              // wait releases lock, so sends and ACKs can change both maps in the meantime.
              lock.wait(timeDiff);
            }
            // updated means responseSent queued a deadline during the wait. That deadline may be
            // earlier than key, so start again from firstKey.
            if (updated) {
              // throw away key and wait again for current key
              updated = false;
              continue;
            } else {
              // deadline on first key was reached so resend command and remove
              // the entry from the deadline Queue
              if (!task.acked) {
                logger.debug_general("no ack received for " + task.response + "... resending");
                try {
                  // Removed before the send, so the entry is gone even if send throws. The task
                  // itself stays in idTree.
                  deadlineQueue.remove(key);
                  commServer.send(task.id.getClientID(), task.response);
                } catch (NIUnsupportedException e) {
                  logger.error("unsupported exception when trying to redrive response: " + task.response);
                  logger.throwable(e);
                } catch (NIClientUnavailableException e) {
                  logger.error("client unavailable exception when trying to redrive response: " + task.response);
                  logger.throwable(e);
                }
              } else {
                // clear the entry for this acked response
                if (deadlineQueue.containsKey(key)) {
                  deadlineQueue.remove(key);
                }
              }
            }
          } catch (InterruptedException e) {
            logger.error("interrupted exception caught");
            logger.throwable(e);
          }
        }
        // deadlineQueue is empty so wait for update
        try {
          // The queue is empty, so sleep until responseSent notifies.
          lock.wait();
        } catch (InterruptedException e) {
          logger.error("interrupted while waiting for tasks... ignoring");
          logger.throwable(e);
        }
      }
    }
    
  }
  
}
