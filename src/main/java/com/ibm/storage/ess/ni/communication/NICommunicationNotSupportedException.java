package com.ibm.storage.ess.ni.communication;

/**
 * Thrown by <tt>NIInitiator.send</tt> when the communication cannot be written (it is not
 * serializable) or when the other side answered with an {@link NIUnsupportedCommunication}.
 */
public class NICommunicationNotSupportedException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * The communication that could not be carried.
     */
    private transient NICommunication communication;

    public NICommunicationNotSupportedException(NICommunication communication)
    {
        super("communication not supported: " + communication);
        this.communication = communication;
    }

    public NICommunicationNotSupportedException(NICommunication communication, String message)
    {
        super("communication not supported: " + communication + ": " + message);
        this.communication = communication;
    }

    public NICommunication getCommunication()
    {
        return communication;
    }
}
