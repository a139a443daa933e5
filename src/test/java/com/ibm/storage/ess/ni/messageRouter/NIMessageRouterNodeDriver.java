package com.ibm.storage.ess.ni.messageRouter;

import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

/**
 * Test driver: starts this node's message router as the programs that embed it do
 * (<code>new NIMessageRouterThread().start()</code>), opens a process channel, optionally sends one
 * object to a channel of another node, and prints the objects read from its own channel.
 * <p>
 * Usage: <code>NIMessageRouterNodeDriver &lt;channel&gt; [&lt;server&gt; &lt;peer channel&gt;
 * &lt;text&gt;] </code>, with the router's usual system properties (agent properties,
 * RoutingTableFileProperty or NodeDataFileProperty, ConnectionType). Optional properties:
 * <code>driver.reads</code> (objects to read before exiting; default 1, 0 = exit after sending),
 * <code>driver.serverPorts</code> (primary,secondary listening ports for discovery mode, default
 * 1720,1732), <code>driver.localBasePort</code> (first local port for outbound connections in
 * discovery mode, default 1760) and <code>driver.timeout</code> (seconds before the driver gives
 * up with exit code 2, default 120).
 */
public class NIMessageRouterNodeDriver
{
    public static void main(String[] args) throws Exception
    {
        final int timeout = Integer.getInteger("driver.timeout", 120).intValue();
        Thread watchdog = new Thread()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(timeout * 1000L);
                }
                catch (InterruptedException e)
                {
                    return;
                }
                System.out.println("Driver timed out");
                System.exit(2);
            }
        };
        watchdog.setDaemon(true);
        watchdog.start();

        NIMessageRouterThread router = new NIMessageRouterThread();
        if (NIMessageRouterMetaData.isDiscoveryMode())
        {
            String ports = System.getProperty("driver.serverPorts");
            if (ports != null)
            {
                String[] p = ports.split(",");
                NIMessageRouterMetaData.setEssServerPorts(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
            }
            String base = System.getProperty("driver.localBasePort");
            if (base != null)
            {
                NIMessageRouterTestDriverInterface.setBasePortValue(Integer.parseInt(base));
            }
        }
        NIMessageRouterChannel channel = NIMessageRouterFactory.getInstanceOf().createNIMessageRouterChannel(Integer.parseInt(args[0]));
        router.start();
        if (NIMessageRouterMetaData.isNonDiscoveryMode())
        {
            // the router thread ends once it has checked its peer and propagated its table
            router.join();
        }
        System.out.println("Router " + NIMessageRouterMetaData.getEssServerName() + " started");

        if (args.length >= 4)
        {
            NIMessageRouterAddress to = new NIMessageRouterAddress(Integer.parseInt(args[2]), args[1]);
            NIMessageRouterReturnStatus status = null;
            do
            {
                if (status != null)
                {
                    Thread.sleep(500);
                }
                status = channel.getNIMessageRouterOutputStream().send(to, args[3]);
            }
            while (status.getStatus() != NIMessageRouterReturnStatus.MR_SUCCESS);
            System.out.println("Sent to " + to + " status " + status.getStatus());
        }

        int reads = Integer.getInteger("driver.reads", 1).intValue();
        for (int i = 0; i < reads; i++)
        {
            Object received = channel.getNIMessageRouterInputStream().readObject();
            System.out.println("Received on channel " + channel.getProcessChannelID() + ": " + received);
        }
        System.exit(0);
    }
}
