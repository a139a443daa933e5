package com.ibm.storage.ess.ni.olc;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.eventManager.server.NIEventServerImpl;

import java.util.LinkedList;
import java.util.List;

/**
 * Sends the events of the changes made in the OLC databases to the event server, in the order
 * they were made, on a thread of its own so that the services do not wait for the delivery.
 * 
 * @ibm-access private Classes in this package are NOT API
 */
public class NIOlcEventProcessor extends Thread
{
  private static final LinkedList queue = new LinkedList();
  private static NIOlcEventProcessor processor = null;

  private NIOlcEventProcessor()
  {
    super("NIOlcEventProcessor");
    setDaemon(true);
  }

  /**
   * Starts the thread that sends the events, once.
   */
  public static synchronized void startOlcEventProcessor()
  {
    if (processor == null)
    {
      processor = new NIOlcEventProcessor();
      processor.start();
    }
  }

  /**
   * Queues the events for sending. The list is copied, so the caller may clear it.
   * @param events - NIEvent objects
   */
  public static void processEvents(List events)
  {
    synchronized (queue)
    {
      queue.addAll(events);
      queue.notifyAll();
    }
  }

  public void run()
  {
    while (true)
    {
      NIEvent event;
      synchronized (queue)
      {
        while (queue.isEmpty())
        {
          try
          {
            queue.wait();
          }
          catch (InterruptedException e)
          {
            return;
          }
        }
        event = (NIEvent) queue.removeFirst();
      }
      try
      {
        NIEventServerImpl.getForwarder().forwardEvent(event);
      }
      catch (RuntimeException e)
      {
        NIOlcLogger.severe("Could not send event " + event, e);
      }
    }
  }
}
