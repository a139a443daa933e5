package com.ibm.storage.ess.ni.example;

import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.command.extensions.NISecurityCommand;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClientImpl;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.lang.reflect.Method;
import java.net.InetAddress;

/**
 * A small client of the NI server: it connects to a server, logs in, sends one command and
 * prints its result.
 * <p>
 * Usage: <code>NIClientExample &lt;server&gt; &lt;user&gt; &lt;password&gt; [&lt;new password&gt;]</code>.
 * With a new password the command changes the user's password (a new account, such as the first
 * admin account, may do nothing else); otherwise it queries the user's own account.
 * </p>
 */
public class NIClientExample
{
   /** The security agent's channel on the management console */
   private static final int SECURITY_AGENT_CHANNEL = 6;

   /** The message router name of the (first) management console */
   private static final String SERVER_NAME = "HMC1";

   public static void main(String[] args)
   {
      if (args.length < 3)
      {
         System.out.println("usage: NIClientExample <server> <user> <password> [<new password>]");
         System.exit(2);
      }
      try
      {
         sendOneCommand(args);
      }
      catch (Exception e)
      {
         // e.g. NIAuthenticationFailureException for a wrong password
         System.out.println("Failed: " + e);
         System.exit(1);
      }
      // The client's heartbeat threads would keep the JVM running.
      System.exit(0);
   }

   private static void sendOneCommand(String[] args) throws Exception
   {
      NIReliableCommunicationsClient client = NIReliableCommunicationsClientImpl.getInstance(
            new InetAddress[] { InetAddress.getByName(args[0]) },
            new NIAuthenticationInfo(args[1], args[2]));
      // 1: connected to one console, 0: to two
      int status = client.connect();
      System.out.println("Connected (" + status + "), server agent type " + client.getConnectionType());

      NICommand command;
      if (args.length > 3)
      {
         Method method = NISecurityService.class.getMethod("modifyUserAccountPassword",
               new Class[] { String.class, String.class });
         command = new NISecurityCommand(method, new Object[] { args[1], args[3] });
      }
      else
      {
         Method method = NISecurityService.class.getMethod("queryUserAccount",
               new Class[] { String.class });
         command = new NISecurityCommand(method, new Object[] { args[1] });
      }
      NICommandAddress address = new NICommandAddress();
      address.setDestinationAddress(new NIMessageRouterAddress(SECURITY_AGENT_CHANNEL, SERVER_NAME));
      command.setAddress(address);

      NICommand response = client.send(command);
      // Throws what the server reported, e.g. NIUnauthorizedServerException.
      response.checkException();
      System.out.println("Result: " + response.retrieveResponseData());

      client.disconnect();
   }
}
