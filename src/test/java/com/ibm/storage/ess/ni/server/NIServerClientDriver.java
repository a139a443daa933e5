/*
 * Logs admin in with the password given in args[0] and, if that is the first password admin,
 * changes it to PASSWORD. It then runs every later argument as a step, in order, and prints what
 * each step gets back; NIESSNIServerJobsTest checks that text. Every command is built in command
 * by matching a method of a service interface, and is addressed to HMC1 on channel 2 for
 * configuration and domain services or channel 6 for security. Commands go over the admin client,
 * or over a second client for the user being tested. main ends with System.exit(0), which also
 * ends any threads the client library left running.
 */
package com.ibm.storage.ess.ni.server;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupEventListener;
import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.results.NIESSDomainResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.command.extensions.NISecurityCommand;
import com.ibm.storage.ess.ni.command.extensions.NIStopESSNIServer;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClientImpl;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupTypeSCSIMask;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.services.NIDomainService;
import com.ibm.storage.ess.ni.services.NIHostConfigurationService;
import com.ibm.storage.ess.ni.services.NIInitialConfigurationService;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * A client of a server that NIESSNIServerJobsTest started, in a JVM of its own (the client library
 * keeps its connection factory and clients in statics). Arguments: admin's password ("admin", the
 * first one, is changed to abcde1f first), then steps, each printing what came back:
 * <ul>
 * <li>config: queries the volumes of LSS 0 of the ESS of xml/olc.xml, creates a volume and a volume
 * group, and waits for the event of the group;</li>
 * <li>users: creates a Monitor user, which logs in, changes its first password, logs in again and
 * is refused a volume group creation;</li>
 * <li>domain: queries the storage plex and the storage images;</li>
 * <li>initial: adds a storage image (nodes 127.0.0.3 and 127.0.0.4) through the initial configuration
 * service, printing the domain configuration before and after;</li>
 * <li>image: asks the storage image IBM.1750-7512341 (node IBM.1750-75123410, its command agent on
 * channel 1) through the console for the volumes of LSS 10 and of rank 0, the rank extents and extent
 * summary of volumes 1000 and 1001 and the unknown WWPNs;</li>
 * <li>stop: sends NIStopESSNIServer.</li>
 * </ul>
 */
public class NIServerClientDriver
{
   /**
    * The password admin gets at its first change; the tests pass it as args[0] when admin has
    * already been changed.
    */
   static final String PASSWORD = "abcde1f";

   /**
    * Image 1 of facility 2107-AZ-1300001. The LSS, extent pool and volume groups of the config and
    * users steps are all built on it.
    */
   private static final NIESSID ESS = new NIESSID(
      new NIStorageFacilityID("2107", "AZ", "1300001", 5766023019768037376L), 1);

   public static void main(String[] args) throws Exception
   {
      String password = args[0];
      NIReliableCommunicationsClient admin = login("admin", password);
      if (password.equals("admin"))
      {
         // The server must accept the change first; only then is the client given the new password
         // as well.
         System.out.println("changed: " + send(admin, security("modifyUserAccountPassword", "admin", PASSWORD)));
         admin.updateConnectionPassword("admin", PASSWORD);
      }
      // Steps run in the order given; an argument that matches no step is skipped without any
      // message.
      for (String step : Arrays.copyOfRange(args, 1, args.length))
      {
         if (step.equals("config"))
         {
            // One-element holder that the anonymous listener can write into; the listener and main
            // also use it as their shared monitor.
            final NIEvent[] event = new NIEvent[1];
            // The listener is added before the group is created, so the group's event cannot come
            // before anyone is listening.
            admin.getEventService().addListener(new NIVolumeGroupEventListener() {
               public void process(NIEvent e)
               {
                  synchronized (event)
                  {
                     event[0] = e;
                     event.notifyAll();
                  }
               }
            });
            System.out.println("volumes: " + send(admin, logical("getVolumes", new NILSSID(ESS, 0))));
            NIVolume volume = NIResourceFactory.newVolume(new NILSSID(ESS, 0), 2, "v2", new NIExtentPoolID(ESS, 0),
               NIDataTypeBlock512.Option, NIVolumeTypeFixedBlockBase.Option, 2097152L);
            // createVolumes takes an array. The cast to Object keeps the NIVolume[] as one
            // parameter; otherwise it would be spread out as the varargs array itself.
            Object[] created = (Object[]) send(admin, logical("createVolumes", (Object) new NIVolume[] { volume }));
            System.out.println("created: " + Arrays.toString(created));
            System.out.println("group: " + send(admin, logical("createVolumeGroup", group("g1"))));
            // Waits at most 20 seconds. The null check covers an event that came before this
            // point, when notifyAll had no waiter. If no event comes at all, event: null is
            // printed.
            synchronized (event)
            {
               if (event[0] == null)
                  event.wait(20000);
            }
            System.out.println("event: " + event[0]);
         }
         else if (step.equals("users"))
         {
            // A new Monitor account with its first password watch1a, which the user then replaces
            // with watch2b before logging in again.
            NIUserAccount account = new NIUserAccountImpl("watcher", "watch1a", new String[] { "Monitor" });
            System.out.println("added: " + send(admin, security("addUserAccount", account)));
            NIReliableCommunicationsClient user = login("watcher", "watch1a");
            System.out.println("user changed: " + send(user, security("modifyUserAccountPassword", "watcher", "watch2b")));
            user.disconnect();
            user = login("watcher", "watch2b");
            // The server's refusal comes back as an exception; it is printed and the step goes on.
            try
            {
               System.out.println("user created: " + send(user, logical("createVolumeGroup", group("g2"))));
            }
            catch (Exception e)
            {
               System.out.println("user refused: " + e);
            }
            user.disconnect();
         }
         else if (step.equals("domain"))
         {
            System.out.println("plex: " + send(admin, command(NIDomainService.class, 2, "getStoragePlex")));
            System.out.println("images: " + send(admin, command(NIDomainService.class, 2, "getAllESS")));
         }
         else if (step.equals("initial"))
         {
            System.out.println("domain: " + domain(admin));
            NIESSDomainElement image = NIResourceFactory.newESSDomainElement(new NIESSID("IBM.2107-7512341"),
               InetAddress.getByName("127.0.0.3"), InetAddress.getByName("127.0.0.4"), null);
            // The result code and the domain members after the change are printed next to whether
            // addESS succeeded.
            NIResult result = (NIResult) send(admin, command(NIInitialConfigurationService.class, 2, "addESS", image));
            System.out.println("addESS: " + result.isSuccessful() + " " + result.getCode() + " domain: " + domain(admin));
         }
         else if (step.equals("image"))
         {
            NIESSID image = new NIESSID("IBM.1750-7512341");
            NIVolumeID[] volumes = { new NIVolumeID(new NILSSID(image, 0x10), 0), new NIVolumeID(new NILSSID(image, 0x10), 1) };
            // The cast to Object on the volumes array keeps it as a single parameter, as with
            // createVolumes.
            NICommand[] commands = { logical("getVolumes", volumes[0].getLSS()), logical("queryVolumes", new NIRankID(image, 0)),
               logical("queryRankExtents", volumes[0]), logical("queryExtentSummary", (Object) volumes),
               command(NIHostConfigurationService.class, 2, "queryUnknownWWPNs", image, 0, 10) };
            String[] names = { "volumes", "rank volumes", "rank extents", "extent summary", "unknown WWPNs" };
            for (int i = 0; i < commands.length; i++)
            {
               // Each command is first built for HMC1 and then sent on to channel 1 of node
               // IBM.1750-75123410 of the image.
               commands[i].getAddress().setDestinationAddress(new NIMessageRouterAddress(1, "IBM.1750-75123410"));
               Object result = send(admin, commands[i]);
               // Array results are printed element by element; anything else uses its own
               // toString.
               System.out.println("image " + names[i] + ": " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
            }
         }
         else if (step.equals("stop"))
         {
            // The server may go before its answer does.
            final NIReliableCommunicationsClient client = admin;
            // The send runs on a daemon thread that is joined for at most 10 seconds, so an answer
            // that never comes cannot hold the driver; stop sent is printed either way.
            Thread stop = new Thread() {
               public void run()
               {
                  try
                  {
                     client.send(new NIStopESSNIServer());
                  }
                  catch (Exception e)
                  {
                     // the connection went with the server
                  }
               }
            };
            stop.setDaemon(true);
            stop.start();
            stop.join(10000);
            System.out.println("stop sent");
         }
      }
      System.exit(0);
   }

   private static NIReliableCommunicationsClient login(String user, String password) throws Exception
   {
      // The client knows only the address 127.0.0.1. The connect result and the connection type
      // are printed as the lines the tests look for, such as connected admin: 1 type 10.
      NIReliableCommunicationsClient client = NIReliableCommunicationsClientImpl.getInstance(
         new InetAddress[] { InetAddress.getByName("127.0.0.1") }, new NIAuthenticationInfo(user, password));
      System.out.println("connected " + user + ": " + client.connect() + " type " + client.getConnectionType());
      return client;
   }

   private static String domain(NIReliableCommunicationsClient client) throws Exception
   {
      // Prints only the members of the domain configuration, as an array string.
      NIESSDomainResult domain = (NIESSDomainResult) send(client, command(NIInitialConfigurationService.class, 2, "getDomainConfig"));
      return Arrays.toString(domain.getMembers());
   }

   private static NIVolumeGroup group(String name)
   {
      return NIResourceFactory.newVolumeGroup(ESS, name, NIVolumeGroupTypeSCSIMask.Option);
   }

   private static NICommand security(String method, Object... params) throws Exception
   {
      return command(NISecurityService.class, 6, method, params);
   }

   private static NICommand logical(String method, Object... params) throws Exception
   {
      return command(NILogicalConfigurationService.class, 2, method, params);
   }

   /**
    * Matches a method by name, parameter count and the type of the first parameter only. A null
    * first parameter matches no method that has parameters, and when several methods match the
    * last one wins. Security service methods get an NISecurityCommand; every other service gets a
    * plain NICommand. Only the destination address is set here.
    */
   private static NICommand command(Class service, int channel, String method, Object... params) throws Exception
   {
      NICommand command = null;
      for (java.lang.reflect.Method m : service.getMethods())
      {
         Class[] types = m.getParameterTypes();
         if (m.getName().equals(method) && types.length == params.length
             && (types.length == 0 || types[0].isInstance(params[0])))
         {
            command = service == NISecurityService.class ? new NISecurityCommand(m, params) : new NICommand(m, params);
         }
      }
      NICommandAddress address = new NICommandAddress();
      address.setDestinationAddress(new NIMessageRouterAddress(channel, "HMC1"));
      command.setAddress(address);
      return command;
   }

   private static Object send(NIReliableCommunicationsClient client, NICommand command) throws Exception
   {
      NICommand response = client.send(command);
      // checkException is called before the data is taken, and whatever it throws goes up to the
      // step, as in the refused user case.
      response.checkException();
      return response.retrieveResponseData();
   }
}
