package com.ibm.storage.ess.ni.commandagent;

import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterThread;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/**
 * Starts, once per test JVM, a message router in routing-table mode as the
 * simulated workstation (agent type 11) named NODE1, on 127.0.0.1 with
 * inbound port 17810 and local ports from 17811. The agent properties are
 * read once per JVM, so the test classes using this node need a JVM of their
 * own or one where agent type 11 is set first.
 */
public final class NITestNode {

	public static final String NAME = "NODE1";

	private static File dir;

	private NITestNode() {
	}

	public static synchronized File start() throws Exception {
		if (dir != null) {
			return dir;
		}
		dir = Files.createTempDirectory("agents-node").toFile();
		File props = new File(dir, "agent.properties");
		write(props, "agentType=11\n");
		File table = new File(dir, "routing.txt");
		write(table, NAME + " 127.0.0.1 127.0.0.1 GRP 17810 17811\n");
		File db = new File(dir, "db");
		db.mkdirs();
		System.setProperty("com.ibm.storage.ess.ni.agent.properties", props.getPath());
		System.setProperty("RoutingTableFileProperty", table.getPath());
		System.setProperty("com.ibm.storage.ess.ni.communication.common.ConnectionType", "NOSSL");
		System.setProperty("com.ibm.storage.ess.ni.server.LocalAddress", "127.0.0.1");
		System.setProperty("com.ibm.storage.ess.ni.security.RecoveryToolPort", "17849");
		System.setProperty("db2j.system.home", db.getPath() + File.separator);
		new NIMessageRouterThread().start();
		long end = System.currentTimeMillis() + 10000;
		while (!NAME.equals(NIMessageRouterFactory.getInstanceOf().getEssServerName())) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("message router did not start");
			}
			Thread.sleep(50);
		}
		return dir;
	}

	private static void write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}
}
