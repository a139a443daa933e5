package com.ibm.storage.ess.ni.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.application.results.security.NIUserAccountsQueryResult;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NISecurityCommand;
import com.ibm.storage.ess.ni.command.extensions.NIStopESSNIServer;
import com.ibm.storage.ess.ni.communication.connection.NIConnectionFactory;
import com.ibm.storage.ess.ni.communication.connection.NITimedConnectionFactory;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClientImpl;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;
import com.ibm.storage.ess.ni.services.NISecurityService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The server in simulated-workstation mode (agent type 11): a client logs in
 * as admin, must change the first password, administers a user, the user is
 * refused a command outside its group, and the stop command ends the server.
 * The server's port 1750 is moved to 17850, its router to 17860.
 */
public class NIESSNIServerTest {

	static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

	/** Plain sockets on 127.0.0.1, with the NI port 1750 moved into the test range. */
	static class LocalFactory extends NITimedConnectionFactory {
		LocalFactory() {
			super(null);
		}
		private static int port(int port) {
			return port == 1750 ? 17850 : port;
		}
		public Socket createNewSocket(InetAddress address, int port) throws IOException {
			return new Socket(LOCAL, port(port));
		}
		public Socket createNewSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return new Socket(LOCAL, port(port));
		}
		public ServerSocket createNewServerSocket(int port) throws IOException {
			return new ServerSocket(port(port), 50, LOCAL);
		}
		public ServerSocket createNewServerSocket(int port, InetAddress address) throws IOException {
			return new ServerSocket(port(port), 50, LOCAL);
		}
	}

	static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	static NICommand security(String name, Object... params) {
		for (Method m : NISecurityService.class.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == params.length) {
				return new NISecurityCommand(m, params);
			}
		}
		throw new IllegalArgumentException(name);
	}

	static NIReliableCommunicationsClient client(String user, String password) {
		return NIReliableCommunicationsClientImpl.getInstance(new InetAddress[] { LOCAL },
			new NIAuthenticationInfo(user, password));
	}

	@Test
	void loginPasswordChangeUserAdministrationAndStop() throws Exception {
		File dir = Files.createTempDirectory("agents-server").toFile();
		write(new File(dir, "agent.properties"), "agentType=11\n");
		write(new File(dir, "rt.txt"), "HMC1 127.0.0.1 127.0.0.1 HMC 17860 17861\n");
		new File(dir, "db").mkdirs();
		new File(dir, "logs").mkdirs();
		System.setProperty("com.ibm.storage.ess.ni.agent.properties", new File(dir, "agent.properties").getPath());
		System.setProperty("RoutingTableFileProperty", new File(dir, "rt.txt").getPath());
		System.setProperty("com.ibm.storage.ess.ni.communication.common.ConnectionType", "NOSSL");
		System.setProperty("com.ibm.storage.ess.ni.server.LocalAddress", "127.0.0.1");
		System.setProperty("com.ibm.storage.ess.ni.security.RecoveryToolPort", "17859");
		System.setProperty("db2j.system.home", new File(dir, "db").getPath() + File.separator);
		System.setProperty("com.ibm.storage.ess.ni.logging.LogDir", new File(dir, "logs").getPath());
		Field f = NIConnectionFactory.class.getDeclaredField("factory");
		f.setAccessible(true);
		f.set(null, new LocalFactory());

		NIESSNIServer server = NIESSNIServer.getInstanceOf();
		Method run = NIESSNIServer.class.getDeclaredMethod("run");
		run.setAccessible(true);
		Thread serverMain = new Thread(() -> {
			try {
				run.invoke(server);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		serverMain.start();
		Thread.sleep(1000);

		// admin logs in with the first password: only the password change is allowed
		NIReliableCommunicationsClient admin = client("admin", "admin");
		assertEquals(1, admin.connect());
		assertEquals(11, admin.getConnectionType());
		NICommand refused = admin.send(security("queryUserAccounts"));
		assertThrows(NIUnauthorizedServerException.class, refused::checkException);
		NICommand changed = admin.send(security("modifyUserAccountPassword", "admin", "abcde1f"));
		changed.checkException();
		assertTrue(((NISecurityResult) changed.retrieveResponseData()).isSuccessful());
		admin.updateConnectionPassword("admin", "abcde1f");
		NICommand query = admin.send(security("queryUserAccounts"));
		query.checkException();
		assertTrue(((NIUserAccountsQueryResult) query.retrieveResponseData()).getUserAccountNames().contains("admin"));

		// admin creates a monitor user
		NICommand added = admin.send(security("addUserAccount",
			new NIUserAccountImpl("monty", "watchit1x", new String[] { "Monitor" })));
		added.checkException();
		assertTrue(((NISecurityResult) added.retrieveResponseData()).isSuccessful());

		assertThrows(NIAuthenticationFailureException.class, () -> client("monty", "wrong1pw").connect());

		// the user changes its first password, then is refused an administrator's command
		NIReliableCommunicationsClient monty = client("monty", "watchit1x");
		assertEquals(1, monty.connect());
		NICommand own = monty.send(security("modifyUserAccountPassword", "monty", "watchit2x"));
		own.checkException();
		assertTrue(((NISecurityResult) own.retrieveResponseData()).isSuccessful());
		NICommand notAllowed = monty.send(security("addUserAccount",
			new NIUserAccountImpl("other", "other1pwx", new String[] { "Monitor" })));
		assertThrows(NIUnauthorizedServerException.class, notAllowed::checkException);
		monty.disconnect();

		// the stop command shuts the server down
		Future<NICommand> stop = Executors.newSingleThreadExecutor().submit(() -> admin.send(new NIStopESSNIServer()));
		stop.get(20, TimeUnit.SECONDS).checkException();
		serverMain.join(30000);
		assertTrue(!serverMain.isAlive(), "server stopped");
		admin.disconnect();
	}
}
