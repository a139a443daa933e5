/*
 * Stand-in for the native event engine client interface of the storage image
 * (a JNI library that is not available here). No event engine runs on this
 * machine, so opening it fails and events arrive only through the event
 * agent's socket.
 */
package com.ibm.storage.ess.ni.jni.ee;

/**
 * Client of the event engine. The engine passes each event to
 * <code>javaCallback</code> of the subclass.
 */
public abstract class NIEEClientInterface {

    /** Return code of niEEOpen when there is no event engine. */
    private static final int RC_NO_ENGINE = -1;

    /**
     * Opens the connection to the event engine.
     *
     * @return 0 if opened; nonzero here, since there is no event engine
     */
    public int niEEOpen() {
        return RC_NO_ENGINE;
    }

    /**
     * Registers for the given event types.
     *
     * @return false, since there is no event engine to register with
     */
    public boolean niEERegisterForEvents(int[] types, int numTypes, int clientId) {
        return false;
    }

    /**
     * Closes the connection to the event engine.
     *
     * @return 0
     */
    public int niEEClose() {
        return 0;
    }

    /**
     * Called by the event engine for each event.
     */
    public abstract void javaCallback(int type, int eventSize, byte[] data);
}
