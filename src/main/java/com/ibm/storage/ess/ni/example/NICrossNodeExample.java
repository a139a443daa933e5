package com.ibm.storage.ess.ni.example;

import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterCrossNode;
import com.ibm.storage.ess.sm.SMComponent;

/**
 * Does the storage system manager's part for the cross-node message router component: the manager
 * is a host program that isn't here, so this example creates the component, initializes it with a
 * logger, prints its name and whether it is alive, terminates it and prints that again.
 */
public class NICrossNodeExample
{
   public static void main(String[] args)
   {
      SMComponent component = new NIMessageRouterCrossNode();
      component.init(NILoggerFactory.getLogger(NICrossNodeExample.class));
      System.out.println("name: " + component.getName());
      System.out.println("alive after init: " + component.isAlive());
      component.terminate();
      System.out.println("alive after terminate: " + component.isAlive());
   }
}
