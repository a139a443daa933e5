package com.ibm.storage.ess.ni.commandagent.infrastructure;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.commandagent.common.NIResponseInterface;
import com.ibm.storage.ess.ni.commandagent.common.NIServicesInterface;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIQueue;

/**
 * This class dequeues commands from the <code>NIQueue</code> which is
 * receiving the commands from the <code>NICommandReceiver</code>
 * and then executes them.
 */
public class NICommandProcessor extends Thread {
	private static final Logger logger =
		NILoggerFactory.getLogger(NICommandProcessor.class);

	private long commandCount = 0;
	private long totalTime = 0;

	private NIQueue queue = null;

	private NIServicesInterface services;

	private NIResponseInterface responseInterface;

	private boolean running = false;
	private boolean stopping;

	private int number = -1;

	private NICommandProcessorMonitor monitor = null;

	/**
	 * Creates the new NICommandProcessor.
	 * @param queue the queue for which this processor is to process
	 * commands
	 * @param services the services interface which the commands use to
	 * communicate with other parts of the Agent
	 * @param responseInterface the response object which the commands use
	 * to communicate with other parts of the Agent
	 * @param monitor The monitor that this processor updates throughout its
	 * lifespan
	 * @param number the Id number of this processor
	 */
	public NICommandProcessor(
		NIQueue queue,
		NIServicesInterface services,
		NIResponseInterface responseInterface,
		NICommandProcessorMonitor monitor,
		int number) {
		// The thread name carries the processor number, which is also its index in the monitor's
		// arrays.
		super("NICommandProcessor " + number);

		this.queue = queue;
		this.services = services;
		this.responseInterface = responseInterface;
		this.number = number;
		this.monitor = monitor;
	}

	public void run() {
		logger.enter("NICommandProcessor", "run");

		running = true;
		NICommand command = null;
		long startTime = 0;

		while (running) {
			try {

				// Once stopping, dequeue must not block: with the interrupt flag set again, an
				// empty queue (another processor took the last command) throws at once.
				if (stopping)
					this.interrupt();
				command = (NICommand)queue.dequeue();
				if (stopping)
					this.interrupted();

				logger.trace(
					"processing command: " + command,
					"NICommandProcessor",
					"run",
					null);

				// Only execute() is timed; commandCount is incremented first, so the average
				// divides by the commands started.
				startTime = System.currentTimeMillis();
				commandCount++;
				command.execute(services, responseInterface);
				totalTime += System.currentTimeMillis() - startTime;
				logger.trace(
					"finished processing command: " + command,
					"NICommandProcessor",
					"run",
					null);

				if (logger.debug_detailedLoggingEnabled()) {
					logger.debug_detailed("time to process command: "
					+ totalTime);
					logger.debug_detailed(
						"average processing time: "
							+ (totalTime / commandCount));
				}

				// The monitor is told only after totalTime and commandCount are updated, so it
				// reads the new average.
				command.clearResourceSetMethods();
				monitor.updateProcessorComplete(number);
				command = null; //help with memory issues
			} catch (InterruptedException ie) {
				//interrupted
				this.interrupted();
				logger.debug_general(
					"processor interrupted",
					"NICommandProcessor",
					"run",
					null);
				command = null; //help with memory issues
			} catch (RuntimeException re) {
				// A command that fails outside its service call is logged and dropped; the
				// processor keeps serving the queue.
				logger.throwable(re);
			} finally {
				command = null;

			}
			// Only after stopRunning() has set stopping does an empty queue end the loop; a
			// non-empty queue keeps this thread draining commands.
			if (stopping)
				running = !queue.isEmpty();
		}

			monitor.processorEnded(number);
		logger.exit("NICommandProcessor", "run");
	}

	/**
	 * Signals the thread to stop running once the queue is empty and
	 * interrupts it
	 */
	public void stopRunning() throws InterruptedException {
		logger.enter("NICommandProcessor", "stopRunning");
		// stopping is set before the interrupt, so a loop woken from a blocked dequeue() already
		// sees it.
		stopping = true;
		this.interrupt();
		this.yield();
		// join() waits for run() to finish, which can take as long as draining the queue.
		if (!this.isInterrupted())
			this.join();
		logger.exit("NICommandProcessor", "stopRunning");
	}

	/**
	 * Returns the average processing time of all the commands executed,
	 * in milliseconds
	 * @return the average processing time of all the commands executed,
	 * in milliseconds
	 */
	public double getAverageProcessingTime() {
		// Milliseconds per command, for example 450 ms over 3 commands gives 150.0; before any
		// command has run this is 0.0/0.0, which is NaN.
		return (double) totalTime / (double) commandCount;
	}
}
