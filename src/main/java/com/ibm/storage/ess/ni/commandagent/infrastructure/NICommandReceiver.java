package com.ibm.storage.ess.ni.commandagent.infrastructure;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.cache.NIAgentCache;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.util.NIQueue;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

import java.io.IOException;

/**
 * This class stands on the interface between the Message Router, and the
 * individual commands.  It is a thread that just sits there, waiting for
 * a command to be sent to the Agent.  Upon arrival of the command, it
 * places it on the Agent's <code>NIQueue</code>, or sends it back if it
 * cannot be processed here.
 */
public class NICommandReceiver extends Thread {

	private static final Logger logger =
		NILoggerFactory.getLogger(NICommandReceiver.class);
	private NIQueue queue = null;

	private NICommandCommunicator communicator = null;

	private volatile boolean running = false;

	/**
	 * Creates a new NICommandReceiver with the queue and the 
	 * NICommandCommunicator that it shall listen on
	 * @see NICommandCommunicator
	 * @param queue The Queue which the CommandReceiver shall place the
	 * commands.
	 * @param communicator the communicator which is used to send commands
	 */
	public NICommandReceiver(
		NIQueue queue,
		NICommandCommunicator communicator) {
		this.queue = queue;
		this.communicator = communicator;
	}

	/**
	 * This method is called when the Thread is executed.  This method
	 * runs until <code>shutdown()</code> is called on the thread, when its
	 * main loop stops, and ends.  This method waits for a command to arrive
	 * from the Message Router, and then, upon its arrival, tries to put it
	 * on the Agent's Queue.
	 * If it cannot add the Command to the Queue because the queue is full,
	 * then the exception of the Command is set, and it is sent back.
	 */
	public void run() {
		running = true;
		NICommand command = null;

		while (running) {
			try {
				// Blocks until the communicator returns a command; receive() never returns a null
				// command.
				command = communicator.receive();

				// Ownership from the agent cache is applied before the node and verify checks
				// below.
				command.applyOwnership(NIAgentCache.CACHE);

				// Commands with no resources on this node go straight back to the sender and never
				// reach the queue.
				if (!command.areResourceOnNode()) {
					// none of the resources in this command are on our node
					 logger.debug_general(
	                    "No resources on this node for command: "
	                        + command,
	                    "NICommandReceiver",
	                    "run",
	                    null);
				    sendBack(command);
				} else if (!command.verify()) {
					// the action was for none of the resources on an array so don't go
					// to the command processor, just send response back
					 logger.debug_general(
	                    "verification failed for command: "
	                        + command,
	                    "NICommandProcessor",
	                    "run",
	                    null);
				    sendBack(command);
				} else {
				    // Only commands that pass both checks reach the processors; a full queue
				    // throws NIQueueFullException here.
				    queue.enqueue(command);
				}
			} catch (NIQueueFullException nifle) {
				//Queue could not accept the command, so set the exception,
				//and send it back.
				logger.throwable(nifle);
				// The command is returned to its sender carrying the queue-full exception instead
				// of being dropped.
				command.setException(nifle);
				sendBack(command);

			} catch (IOException e) {
				// A connection error is logged and the loop goes back to waiting.
				logger.throwable(e);

			} catch (InterruptedException e) {
				//interrupted somehow.  This is ok if the Agent is shutting down
				running = false;

				// An interrupt ends the loop whether or not shutdown() was called.
				logger.throwable(e);

			} catch (Exception e) {
				// Any other failure is logged and the receiver keeps running, so one bad command
				// does not stop it.
				logger.throwable(e);

			} finally {
				command = null;
			}
		}
	}

	/**
	 * Toggles the send-address of the command, meaning that the
	 * Communicator shall be able to send the command back where it came from
	 * @param command the command to send back
	 */
	private void sendBack(NICommand command) {
		// The address is reversed in place, so the command object itself now points back at its
		// sender.
		command.getAddress().reverseAddress();
		communicator.send(command);
	}

	/**
	 * Turns off this Receiver, signaling that its thread shall die shortly,
	 */
	public void shutdown() {
		// Clearing running alone takes effect only after the current receive() returns; the
		// interrupt is there to end a blocked wait.
		running = false;
		//just in case
		this.interrupt();
	}
}
