package com.ibm.storage.ess.ni.commandagent.infrastructure;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.commandagent.common.NIResponseInterface;
import com.ibm.storage.ess.ni.commandagent.common.NIServicesInterface;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIQueue;

/**
 * This Class handles the management of CommandProcessors in the
 * Agent.  It starts up a minimum number of processors, stops them
 * on request, and receives processing statistics from the processors.
 */
public class NICommandProcessorMonitor {
	private static final Logger logger =
		NILoggerFactory.getLogger(NICommandProcessorMonitor.class);

	/**
	 * Milliseconds, compared against a System.currentTimeMillis() difference.
	 */
	private static final long UPDATE_DELAY = 2000; //delay between updates
	/**
	 * Starts at 0, so the first completion after startup always passes the delay check.
	 */
	private long lastUpdate = 0;

	private int minProcessors;
	private int maxProcessors;
	private int lastActiveIndex;

	private NIQueue queue = null;
	private NIServicesInterface services = null;
	private NIResponseInterface response = null;

	/**
	 * Indexed by processor number; a slot keeps the last average reported, even after that
	 * processor ends.
	 */
	private double[] averages = null;

	private int maxQueueSize;

	/**
	 * Index equals processor number; a slot is null before its processor starts and after
	 * processorEnded().
	 */
	private NICommandProcessor[] processors = null;

	/**
	 * Constructs a monitor with the specified number of minimum and
	 * maximum processors, along with the <code>NIQueue</code> which all of the
	 * CommandProcessors in the queue shall use, and the services object
	 * which the processors shall use to carry out their <code>NICommand</code>s
	 * @param minProcessors the number of processors which
	 * the Agent starts
	 * @param maxProcessors the maximum number of CommandProcessors which the
	 * Agent shall have at any one time
	 * @param queue the NIQueue which the CommandReceiver puts commands
	 * into and the CommandProcessors take them out of
	 * @param services the services interface which the processors shall use to
	 * communicate with other parts of the Agent
	 * @param response the response interface which the processors pass to
	 * the commands
	 */
	public NICommandProcessorMonitor(int minProcessors,
		int maxProcessors,
		NIQueue queue,
		NIServicesInterface services,
		NIResponseInterface response) {
		logger.enter("NICommandProcesorMonitor", "<init>");
		this.minProcessors = minProcessors;
		this.maxProcessors = maxProcessors;
		this.queue = queue;
		this.services = services;
		this.response = response;

		lastActiveIndex = this.minProcessors;
		maxQueueSize = queue.getMaxSize();

		//start up the arrays
		processors = new NICommandProcessor[this.maxProcessors];
		// Both arrays hold maxProcessors slots, so minProcessors above maxProcessors makes
		// startProcessors() throw ArrayIndexOutOfBoundsException.
		averages = new double[this.maxProcessors];

		logger.exit("NICommandProcessor", "<init>");
	}

	/**
	 * public call for the Agent to execute to start the minimum number
	 * of processors
	 */
	public void startProcessors() {
		logger.enter("NICommandProcessorMonitor", "startProcessors");
		// Processors are numbered 0 to minProcessors - 1; that number is the index used by the
		// callbacks below.
		for (int i = 0; i < minProcessors; i++) {
			processors[i] =
				new NICommandProcessor(queue, services, response, this, i);
			processors[i].start();
		}
		logger.exit("NICommandProcessorMonitor", "startProcessors");
	}

	/**
	 * Stops all of the processors running, using the NICommandProcessor's
	 * <code>stopRunning()</code> method
	 */
	public void stopProcessors() {
		logger.enter("NICommandProcessorMonitor", "stopProcessors");
		// Processors stop one at a time, and each stopRunning() can block until that thread
		// finishes.
		for (int i = 0; i < processors.length; i++) {
			if (processors[i] != null) {
				try {
					processors[i].stopRunning();
				} catch (InterruptedException ie) {
					// An interrupt while stopping one processor is logged and the remaining
					// processors are still stopped.
					logger.warning(
						"Caught InterruptedException while shutting down"
							+ " processors."
							+ "  Ignoring",
						"NICommandProcessorMonitor",
						"stopProcessors",
						new Object[] { ie });
				}
			}
		}
		logger.exit("NICommandProcessorMonitor", "stopProcessors");
	}

	/**
	 * Sets the reference to the given processor as null.  Called by the
	 * specified processor when the <code>run()</code> method ends.  By call
	 * this method, the processor is indicating that it is ready to be
	 * garbage collected.
	 * @param id the id of the processor
	 */
	void processorEnded(int id) {
		// Repeated calls, or calls for a slot never filled, change nothing.
		if (processors[id] != null) {
			processors[id] = null;
		}
	}

	/**
	 * Updates the average processing time/unit for the processor who just
	 * completed.  In addition, this acts as a trigger to recalculate the
	 * overall statistics for the queue.
	 * @param numProcessor the processor number that just finished
	 */
	public void updateProcessorComplete(int numProcessor) {
		// A processor already removed leaves its slot at the last reported value.
		if (processors[numProcessor] != null) {
			averages[numProcessor] =
				processors[numProcessor].getAverageProcessingTime();
		}
		// Statistics are recomputed only when strictly more than UPDATE_DELAY ms have passed since
		// lastUpdate.
		if (System.currentTimeMillis() - lastUpdate > UPDATE_DELAY)
			updateStatistics();
	}

	/**
	 * Updates the Queue-wide statistics for the monitor.  Only called if 
	 * the set delay time (UPDATE_DELAY) has passed since the last update
	 */
	private void updateStatistics() {
		double average = 0.0;
		// Slots of processors never started add 0.0 to the sum.
		for (int i = 0; i < averages.length; i++)
			average += averages[i];

	}

}
