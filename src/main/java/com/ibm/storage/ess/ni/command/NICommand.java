package com.ibm.storage.ess.ni.command;

import com.ibm.storage.ess.ni.communication.NICommunication;
import com.ibm.storage.ess.ni.communication.common.NIClientInterface;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedAccessException;
import com.ibm.storage.ess.ni.server.common.NIServer;

/**
 * A command of the older request/reply client (communication.client.NICommunicationClient): the
 * client sends it, the server runs it against its services and sends it back, carrying its
 * results or the exception it ended with.
 */
public abstract class NICommand implements NICommunication
{
    private static final long serialVersionUID = 1L;

    private Exception exception = null;

    /**
     * Runs the command on the server.
     *
     * @param server the server whose services the command uses
     * @param client the client that sent it
     */
    public abstract void execute(NIServer server, NIClientInterface client);

    /**
     * Records the exception the command ended with; checkException throws it at the client.
     */
    public void setException(Exception exception)
    {
        this.exception = exception;
    }

    /**
     * Throws the exception the command ended with, if any. Exceptions of other types come as an
     * NIServerException (code 0) with the exception as the cause.
     */
    public void checkException() throws NIServerException, NIUnauthorizedAccessException
    {
        if (exception instanceof NIServerException)
            throw (NIServerException)exception;
        if (exception instanceof NIUnauthorizedAccessException)
            throw (NIUnauthorizedAccessException)exception;
        if (exception != null)
        {
            NIServerException e = new NIServerException(0, exception.toString());
            e.initCause(exception);
            throw e;
        }
    }

    public String toString()
    {
        return getClass().getName() + ": " + toStringImpl();
    }

    /**
     * The text subclasses put in toString; here, the exception if there is one.
     */
    public String toStringImpl()
    {
        return (exception == null) ? "" : exception.toString();
    }
}
