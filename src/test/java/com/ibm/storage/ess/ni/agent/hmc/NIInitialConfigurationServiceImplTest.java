package com.ibm.storage.ess.ni.agent.hmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.NIConsoleTestNode;
import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;
import com.ibm.storage.ess.ni.application.results.NIESSDomainResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.command.extensions.NICommandTransporter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.resource.NIESSDomainElementImpl;
import com.ibm.storage.ess.ni.services.NIInitialConfigurationService;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.net.InetAddress;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The initial configuration of the hybrid console's domain: served by the hybrid console's command
 * agent, and storage images added to and removed from the message router's node table.
 */
public class NIInitialConfigurationServiceImplTest
{
    @BeforeAll
    static void start() throws Exception
    {
        NIConsoleTestNode.start();
    }

    private static int imagesNamed(NIInitialConfigurationServiceImpl service, NIESSID id) throws Exception
    {
        List images = service.getESSs().getResourceList();
        int n = 0;
        for (int i = 0; i < images.size(); i++)
        {
            if (((NIESSDomainElement)images.get(i)).getESS().toString().equals(id.toString()))
            {
                n++;
            }
        }
        return n;
    }

    @Test
    void hybridConsoleAgentServesTheDomainConfiguration() throws Exception
    {
        String node = NIConsoleTestNode.start();
        if (System.getProperty("db2j.system.home") == null)
        {
            System.setProperty("db2j.system.home", Files.createTempDirectory("console-db").toFile().getPath() + File.separator);
        }
        if (System.getProperty("com.ibm.storage.ess.ni.security.RecoveryToolPort") == null)
        {
            System.setProperty("com.ibm.storage.ess.ni.security.RecoveryToolPort", "17902");
        }
        NIHybridManagementConsoleCommandAgent hybrid =
            new NIHybridManagementConsoleCommandAgent(null, new NIMessageRouterAddress(2, node));
        hybrid.start();
        try
        {
            NIMessageRouterChannel sender = NIMessageRouterFactory.getInstanceOf().createNIMessageRouterChannel(32);
            NICommand c = new NICommand(NIInitialConfigurationService.class.getMethod("getDomainConfig"), new Object[0]);
            NICommandAddress a = new NICommandAddress();
            a.setDestinationAddress(new NIMessageRouterAddress(2, node));
            a.setReturnAddress(new NIMessageRouterAddress(32, node));
            c.setAddress(a);
            sender.getNIMessageRouterOutputStream().send(a.getDestinationAddress(), new NICommandTransporter(c));
            Future f = Executors.newSingleThreadExecutor().submit(() -> sender.getNIMessageRouterInputStream().readObject());
            NICommand back = ((NICommandTransporter)f.get(20, TimeUnit.SECONDS)).getCommand();
            back.checkException();
            assertTrue(((NIESSDomainResult)back.retrieveResponseData()).isSuccessful());
        }
        finally
        {
            hybrid.stop();
        }
    }

    @Test
    void addsAndRemovesAStorageImage() throws Exception
    {
        NIInitialConfigurationServiceImpl service = new NIInitialConfigurationServiceImpl();
        NIESSID id = new NIESSID("IBM.2107-7512341");
        NIESSDomainElementImpl element = new NIESSDomainElementImpl(id);
        element.setLeftNode(InetAddress.getByName("127.0.0.1"));
        NIESSDomainResult added = service.addESS(element);
        assertTrue(added.isSuccessful(), added.toString());
        assertEquals(1, imagesNamed(service, id));
        assertTrue(service.getDomainConfig().isSuccessful());

        assertTrue(service.removeESS(element).isSuccessful());
        assertEquals(0, imagesNamed(service, id));
    }
}
