package com.ibm.storage.ess.ni.messageRouter;

/**
 * One local port number that the message router binds its outbound sockets to, with its state:
 * available, unavailable (in use or discarded), unknown, or waiting to become unknown.
 */
public class NILocalPort
{
    private static final int AVAILABLE = 0;
    private static final int UNAVAILABLE = 1;
    private static final int UNKNOWN = 2;
    private static final int UNKNOWN_WAIT = 3;

    private static final String[] STATE_NAMES = { "available", "unavailable", "unknown", "unknown-wait" };

    private int portNumber;

    private int state = AVAILABLE;

    /**
     * @param portNumber the local port number; the port starts available
     */
    public NILocalPort(int portNumber)
    {
        this.portNumber = portNumber;
    }

    public int getPortNumber()
    {
        return portNumber;
    }

    public boolean isAvailable()
    {
        return state == AVAILABLE;
    }

    public void setAvailable()
    {
        state = AVAILABLE;
    }

    public void setUnavailable()
    {
        state = UNAVAILABLE;
    }

    public boolean isUnknownWait()
    {
        return state == UNKNOWN_WAIT;
    }

    public void setUnknown()
    {
        state = UNKNOWN;
    }

    public String toString()
    {
        return "[" + portNumber + " " + STATE_NAMES[state] + "] ";
    }
}
