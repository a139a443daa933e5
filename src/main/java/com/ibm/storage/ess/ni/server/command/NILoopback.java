package com.ibm.storage.ess.ni.server.command;

import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NIGetPeerHMCAddressCommand;

import java.util.LinkedList;

/**
 
 * Queues commands received.<br>
 * Singleton.<br>
 */
public class NILoopback {

	/**
	 * Each element is a NICommand.
	 */
	private LinkedList commandQueue;
	
	private static NILoopback l;
	
	private NILoopback(){
		commandQueue = new LinkedList();
	}
		
	public static NILoopback getLoopback() {
		if (l == null) {
			l = new NILoopback();
		}
		return l;
	}
	
	/**
	 * Waits for a command to become available on the internal queue and
	 * returns it when it becomes available
	 * @return the next command, or null if the wait was interrupted
	 */
	public synchronized NICommand waitForCommand() {
		while (commandQueue.size() <= 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
		return (NICommand) commandQueue.removeLast();
	}
	
	/**
	 * Thread safe insertion to the command queue; also notifies a
	 * waiting thread that an element is now available on the queue. 
	 * @param c the command to queue
	 */
	public synchronized void notifyOfCommand(NICommand c) {
		if (c instanceof NIGetPeerHMCAddressCommand) {
			((NIGetPeerHMCAddressCommand)c).setPeerHMCAddress(null);
		}
		commandQueue.addFirst(c);
		this.notify();
	}
	

}
