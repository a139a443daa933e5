package com.ibm.storage.ess.ni.server;

/**
 * The thread group holding the threads of the ESSNI server.
 */
public class NIServerThreadGroup extends ThreadGroup
{
   private static NIServerThreadGroup group = null;

   private NIServerThreadGroup()
   {
      super("NIServerThreadGroup");
   }

   /**
    * Returns the single server thread group.
    *
    * @return the server thread group
    */
   public static synchronized NIServerThreadGroup getServerThreadGroup()
   {
      if (group == null)
      {
         group = new NIServerThreadGroup();
      }
      return group;
   }
}
