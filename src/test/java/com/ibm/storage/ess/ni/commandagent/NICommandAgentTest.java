/*
 * Tests a command agent that serves the Echo interface on router channel 20 of the local test node
 * and answers each command to the sender's channel 21. setUp starts the shared test node, the
 * agent and the sender channel once for all tests. Each test builds a command with command or
 * address, sends it with send and reads the answer with receive. receive does its blocking read on
 * a pooled thread, so a missing answer fails after ten seconds instead of hanging. Extra agents on
 * channels 22 and 25, each with one processor thread, test the queue limit and recovery after a
 * command fails in execute.
 */
package com.ibm.storage.ess.ni.commandagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.command.extensions.NICommandTransporter;
import com.ibm.storage.ess.ni.commandagent.common.NIOwnership;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Commands sent through the message router to a command agent's channel and
 * back to the sender's channel.
 */
public class NICommandAgentTest {

	/** A service interface served by the agent. */
	public interface Echo {
		/**
		 * EchoService returns the text upper-cased, or throws NIServerException with code 42 for
		 * the text "boom".
		 */
		String echo(String text) throws NIServerException;
		/**
		 * EchoService blocks here until the release semaphore gives a permit or 20 seconds pass,
		 * then returns the text unchanged; this keeps a processor thread busy.
		 */
		String hold(String text) throws NIServerException;
	}

	/** A service interface nobody serves. */
	public interface Unserved {
		/**
		 * No service object implements this interface, so a command for it has no service to run
		 * it.
		 */
		String nothing();
	}

	/**
	 * Starts with no permits, so every hold blocks until a test releases one; the permits are
	 * shared by every agent in the JVM.
	 */
	static final Semaphore release = new Semaphore(0);

	public static class EchoService implements Echo {
		public String echo(String text) throws NIServerException {
			if (text.equals("boom")) {
				throw new NIServerException(42, "boom refused");
			}
			return text.toUpperCase();
		}
		public String hold(String text) {
			try {
				// The time-out frees the processor after 20 seconds even if no permit comes; the
				// result of tryAcquire is ignored, and both cases return the text.
				release.tryAcquire(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the calling thread can still see the interrupt.
				Thread.currentThread().interrupt();
			}
			return text;
		}
	}

	/** A command for an LSS, run only where that LSS's server owns it. */
	public static class LssCommand extends NICommand {
		private static final long serialVersionUID = 1L;
		/**
		 * LSS number that the command targets.
		 */
		private final int lss;
		/**
		 * Server number the command expects to own that LSS.
		 */
		private final int server;
		public LssCommand(Method m, Object[] p, int lss, int server) {
			super(m, p);
			this.lss = lss;
			this.server = server;
		}
		public void applyOwnership(NIOwnership ownership) {
			// The flag is true only when the ownership's owner of lss equals server; when it is
			// false the command comes back unexecuted, as the LSS test checks.
			resourcesOnNode = ownership.getOwningServerNumber(lss) == server;
		}
	}

	/** A command that fails in execute itself, outside the service call. */
	public static class BrokenCommand extends NICommand {
		private static final long serialVersionUID = 1L;
		public void execute(com.ibm.storage.ess.ni.commandagent.common.NIServicesInterface s,
				com.ibm.storage.ess.ni.commandagent.common.NIResponseInterface r) {
			// Fails before any service method is called, so the processor meets an unchecked
			// exception from the command itself.
			throw new IllegalStateException("broken");
		}
	}

	/**
	 * Runs the blocking reads for receive; a read that timed out keeps its thread, and the cached
	 * pool makes a new thread for the next call.
	 */
	static final ExecutorService reader = Executors.newCachedThreadPool();
	static NICommandAgent agent;
	/**
	 * Created only by the queue test; it is static so tearDown can free its held commands and shut
	 * it down.
	 */
	static NICommandAgent smallAgent;
	/**
	 * Channel 21, which every command names as its return address.
	 */
	static NIMessageRouterChannel sender;

	@BeforeAll
	static void setUp() throws Exception {
		// The router node must run before any channel is made through NIMessageRouterFactory.
		NITestNode.start();
		agent = new NICommandAgent();
		agent.setLocalNodeAddress(new NIMessageRouterAddress(20, NITestNode.NAME));
		// null entries are allowed among the service objects
		agent.setServiceClasses(new Object[] { null, new EchoService() });
		// The address and the services must be set first; without an address startup fails with
		// code 1, as startupFailureCodes shows.
		agent.startup();
		sender = NIMessageRouterFactory.getInstanceOf().createNIMessageRouterChannel(21);
	}

	@AfterAll
	static void tearDown() {
		agent.shutdown();
		if (smallAgent != null) {
			// Gives enough permits that any hold still blocked in smallAgent returns before the
			// agent shuts down.
			release.release(100);
			smallAgent.shutdown();
		}
	}

	static NICommand command(String method, Object arg, int channel) throws Exception {
		// A method named "nothing" maps to Unserved.nothing with no arguments; any other name maps
		// to Echo.method(String).
		Method m = (method.equals("nothing") ? Unserved.class.getMethod("nothing")
			: Echo.class.getMethod(method, String.class));
		// A null arg gives an empty parameter array.
		NICommand c = new NICommand(m, arg == null ? new Object[0] : new Object[] { arg });
		return address(c, channel);
	}

	static NICommand address(NICommand c, int channel) {
		NICommandAddress a = new NICommandAddress();
		a.setDestinationAddress(new NIMessageRouterAddress(channel, NITestNode.NAME));
		// The return address is always the sender's channel 21, so every answer reaches the queue
		// that receive reads.
		a.setReturnAddress(new NIMessageRouterAddress(21, NITestNode.NAME));
		c.setAddress(a);
		return c;
	}

	static NICommand roundTrip(NICommand c) throws Exception {
		send(c);
		return receive();
	}

	static void send(NICommand c) throws Exception {
		int status = sender.getNIMessageRouterOutputStream()
			.send(c.getAddress().getDestinationAddress(), new NICommandTransporter(c)).getStatus();
		// The router's status for the send must be 9, or the test fails.
		assertEquals(9, status);
	}

	static NICommand receive() throws Exception {
		Future f = reader.submit(() -> sender.getNIMessageRouterInputStream().readObject());
		// get times out after ten seconds; the raw Future result is cast back to the transporter
		// to unwrap the command.
		return ((NICommandTransporter) f.get(10, TimeUnit.SECONDS)).getCommand();
	}

	@Test
	void commandIsExecutedByTheAgentAndComesBackReversed() throws Exception {
		NICommand back = roundTrip(command("echo", "hello", 20));
		back.checkException();
		assertEquals("HELLO", back.retrieveResponseData());
		// On return the addresses are swapped: the destination becomes 21 and the return address
		// becomes 20, both on NODE1.
		assertEquals(21, back.getAddress().getDestinationAddress().getProcessChannelID());
		assertEquals(20, back.getAddress().getReturnAddress().getProcessChannelID());
		assertEquals(NITestNode.NAME, back.getAddress().getDestinationAddress().getEssServerName());
	}

	@Test
	void exceptionOfTheServiceComesBackInTheCommand() throws Exception {
		NICommand back = roundTrip(command("echo", "boom", 20));
		// The service's exception travels inside the returned command; checkException rethrows it
		// with its message.
		NIServerException e = assertThrows(NIServerException.class, back::checkException);
		assertEquals("boom refused", e.getMessage());
		assertNull(back.retrieveResponseData());
	}

	@Test
	void unknownServiceIsSentBackUnsupported() throws Exception {
		// Unserved has no service object in the agent, so the command comes back with
		// NIUnsupportedException and is still routed to channel 21.
		NICommand back = roundTrip(command("nothing", null, 20));
		assertThrows(NIUnsupportedException.class, back::checkException);
		assertEquals(21, back.getAddress().getDestinationAddress().getProcessChannelID());
	}

	@Test
	void commandForAnLssOfTheOtherServerComesBackUnexecuted() throws Exception {
		// the single-server cache of this node gives every LSS to server 0
		NICommand other = address(new LssCommand(Echo.class.getMethod("echo", String.class),
			new Object[] { "x" }, 0x11, 1), 20);
		NICommand back = roundTrip(other);
		assertFalse(back.areResourceOnNode());
		assertNull(back.retrieveResponseData());
		assertEquals(21, back.getAddress().getDestinationAddress().getProcessChannelID());

		// LSS 0x10 with server 0 matches the owner, so echo runs and "x" comes back as "X".
		NICommand own = address(new LssCommand(Echo.class.getMethod("echo", String.class),
			new Object[] { "x" }, 0x10, 0), 20);
		assertEquals("X", roundTrip(own).retrieveResponseData());
	}

	@Test
	void sendToPeerAddressesTheOtherServerOfThisNode() throws Exception {
		NICommand c = command("echo", "x", 20);
		// NODE1's peer is NODE0, which this routing table does not know
		assertFalse(agent.sendToPeer(c));
		// Even though the send fails, sendToPeer has already rewritten the destination to NODE0
		// and kept channel 20.
		assertEquals("NODE0", c.getAddress().getDestinationAddress().getEssServerName());
		assertEquals(20, c.getAddress().getDestinationAddress().getProcessChannelID());
	}

	/** Receives n commands and maps the first parameter of each to its exception (null if none). */
	static Map<Object, Exception> receiveAll(int n) throws Exception {
		// Results are keyed by first parameter, so commands with the same parameter would collapse
		// into one entry; the tests give each command its own text.
		Map<Object, Exception> got = new HashMap<>();
		for (int i = 0; i < n; i++) {
			NICommand c = receive();
			Exception e = null;
			try {
				// Rethrows the exception carried in the command, if there is one.
				c.checkException();
			} catch (Exception x) {
				e = x;
			}
			got.put(c.getParameters()[0], e);
		}
		return got;
	}

	@Test
	void fullQueueRefusesCommandsUntilItIsReduced() throws Exception {
		smallAgent = new NICommandAgent();
		smallAgent.setLocalNodeAddress(new NIMessageRouterAddress(22, NITestNode.NAME));
		smallAgent.setServiceClasses(new Object[] { new EchoService() });
		// One processor thread, a queue of 4 and a reduction percent of 0.5: once the queue is
		// full, commands are refused until the queue falls to 2.
		smallAgent.setMinimumThreadPoolSize(1);
		smallAgent.setMaximumThreadPoolSize(1);
		smallAgent.setMaxQueueSize(4);
		smallAgent.setQueueReductionPercent(0.5);
		smallAgent.startup();
		// the single processor holds h0, h1..h4 fill the queue, h5 finds it full
		for (int i = 0; i <= 5; i++) {
			send(command("hold", "h" + i, 22));
			// The pause lets each command reach the agent before the next is sent, so h0 is the
			// one the processor holds.
			Thread.sleep(50);
		}
		// Only h5's refusal can come back now; h0 is held and h1 to h4 are queued.
		Map<Object, Exception> got = receiveAll(1);
		assertTrue(got.get("h5") instanceof NIServerException, "h5 refused: " + got);
		// one command done and one more taken: a slot is free, but 4 * 0.5 = 2 must go first
		release.release();
		// Leaves time for the processor to finish h0 and take h1, leaving h2 to h4 queued (3) when
		// h6 arrives.
		Thread.sleep(200);
		send(command("hold", "h6", 22));
		// These are h0's result and h6's refusal.
		got = receiveAll(2);
		assertNull(got.get("h0"));
		assertTrue(got.get("h6") instanceof NIServerException, "h6 refused: " + got);
		// The second permit finishes h1 and the processor takes h2, leaving h3 and h4: the queue
		// is down to 2, so h7 is accepted.
		release.release();
		Thread.sleep(200);
		send(command("hold", "h7", 22));
		// Enough permits for every remaining hold, so h2, h3, h4 and h7 all finish.
		release.release(100);
		got = receiveAll(5);
		// h1 finished after the second release but is read only here, together with h2, h3, h4 and
		// h7.
		assertEquals(5, got.size());
		for (Object key : new Object[] { "h1", "h2", "h3", "h4", "h7" }) {
			assertTrue(got.containsKey(key) && got.get(key) == null, key + ": " + got);
		}
	}

	@Test
	void processorSurvivesACommandFailingInExecute() throws Exception {
		NICommandAgent single = new NICommandAgent();
		single.setLocalNodeAddress(new NIMessageRouterAddress(25, NITestNode.NAME));
		single.setServiceClasses(new Object[] { new EchoService() });
		single.setMinimumThreadPoolSize(1);
		single.setMaximumThreadPoolSize(1);
		// With one processor thread, the following echo can only be answered if processing goes on
		// after BrokenCommand's exception.
		single.startup();
		try {
			// The broken command's outcome is not read; the next command received must be the
			// echo.
			send(address(new BrokenCommand(), 25));
			assertEquals("AGAIN", roundTrip(command("echo", "again", 25)).retrieveResponseData());
		} finally {
			// Shutting down in finally frees channel 25 even when an assertion fails.
			single.shutdown();
		}
	}

	@Test
	void startupFailureCodes() throws Exception {
		NICommandAgent noAddress = new NICommandAgent();
		NICommandAgentStartupException e1 =
			assertThrows(NICommandAgentStartupException.class, noAddress::startup);
		// No local node address was set, which gives code 1.
		assertEquals(1, e1.getCode());

		// channel 20 is already taken by the running agent
		NICommandAgent taken = new NICommandAgent();
		taken.setLocalNodeAddress(new NIMessageRouterAddress(20, NITestNode.NAME));
		NICommandAgentStartupException e2 =
			assertThrows(NICommandAgentStartupException.class, taken::startup);
		// Channel 20 is held by the agent from setUp, which gives code 2, and the failed agent
		// must not report itself running.
		assertEquals(2, e2.getCode());
		assertFalse(taken.isRunning());
	}
}
