/*
 * Connects to the native event engine and turns its callbacks into events. The constructor opens
 * the engine and registers for the thirteen codes in types. If either step fails, it logs and
 * returns, leaving an object that receives nothing. Each javaCallback offsets the native code,
 * builds an event of that type through the factory, attaches the raw bytes and hands it to the
 * processor, which queues it.
 */
package com.ibm.storage.ess.ni.eventManager.agent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.eventManager.common.NIEventFactory;
import com.ibm.storage.ess.ni.eventManager.common.NIEventQueue;
import com.ibm.storage.ess.ni.eventManager.common.NIEventType;
import com.ibm.storage.ess.ni.jni.ee.NIEEClientInterface;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

public class NIEventAgentNative extends NIEEClientInterface {
	private NIEventImpl event;

	private NIEventQueue eventQueue;

	private NIEventFactory evtFactory;

	private int clientId = 0;

	private NIEventProcessor eventProcessor;

	private static final Logger logger = NILoggerFactory.getLogger(NIEventAgentNative.class);

	/**
	 * Passed as the count at registration, so it must match the number of entries the static block
	 * writes into types.
	 */
	private static int numTypes = 13;

	private static int[] types = new int[13];

	private static int client; // unique Id for the Client

	static {
		int x = 0;
		types[x++] = 0x08;
		types[x++] = 0x10;
		types[x++] = 0x11;
		types[x++] = 0x12;
		types[x++] = 0x13;
		types[x++] = 0x14;
		types[x++] = 0x15;
		types[x++] = 0x16;
		types[x++] = 0x17;
		types[x++] = 0x18;

		types[x++] = 0x20;
		types[x++] = 0x21;
		types[x++] = 0x22;
	}

	public NIEventAgentNative(NIEventQueue eventQueue,NIEventFactory evtFactory,NIEventProcessor eventProcessor) {

		clientId = 0;

		this.eventQueue = eventQueue;
		this.evtFactory = evtFactory;

		this.eventProcessor = eventProcessor;

		// A nonzero return means the connection failed, and no registration is attempted.
		int rc = niEEOpen();
		if (rc != 0) {
			logger.error("Connecting to the client failed, rc = "+rc);
			return;
		} else {
			logger.debug_general("Initiated Event Engine");

			if (!niEERegisterForEvents(types, numTypes, clientId)) {
				logger.error("Registering to receive events failed");

				// The connection is closed again when registration fails, since an open but
				// unregistered client would receive no events.
				rc = niEEClose();
				if (rc!= 0) {
					logger.error("Attempting to close the connection failed");
				} else {
					logger.error("Connection closed due to error in registering events");
				}
				return;
			}
			logger.debug_general("Registered with Event Engine ");
		}
	}

	public void javaCallback(int type, int eventSize, byte[] data) {

		try {
			// Adding 128 forms the type name the factory knows; native 0x10 (16) becomes 144 and
			// is looked up as "144".
			type += 128;

			logger.debug_general("Event (type " + (type - 128)
					+ ", essniType " + type + " ) has been recieved...."
					+ "event size = " + eventSize
					+ ", buffer length = " + data.length);

			StringBuffer buf = new StringBuffer();
			// Dumps the bytes in hex, sixteen per line: each full group goes to the general log
			// when the next byte starts, and the last group of up to sixteen goes to the detailed
			// log.
			for (int i = 0; i < data.length; i++) {
				if ((i > 0) && (i % 16 == 0)) {
					logger.debug_general("{{" + buf.toString() + "}}");
					buf = new StringBuffer();
				}
				String hs = Integer.toHexString(data[i] & 0xFF);
				buf.append(hs + " ");
			}
			logger.debug_detailed("{{" + buf.toString() + "}}");

			NIEventType evtType = new NIEventType(Integer.toString(type));

			NIEventImpl event = evtFactory.createNIEventImplInstance(evtType);
			// A null result means the factory has no class for this type, so the event is dropped
			// and the unshifted native code is logged.
			if (event != null) {
				event.setData(data);
				eventProcessor.processEvent(event);
			} else {
				logger.error("Unknown event type - " + (type - 128)
						+ " received");
			}
		} catch (Exception e) {
			// Every exception is logged and swallowed here so it does not propagate back into the
			// native caller.
			logger.throwable(e);
		}

	}

	public int getClientId() {
		return clientId;
	}
}
