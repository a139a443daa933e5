// Stand-in: replaces the Handler class of the IBM logging library, which cannot be had here.
package com.ibm.storage.ess.logging;

/**
 * Receives the entries of the loggers it is added to and writes them somewhere.
 */
public abstract class Handler
{
    /**
     * Writes one entry out.
     */
    protected abstract void output(FormattedLogEntry entry);

    /**
     * Flushes and closes whatever the handler writes to.
     */
    protected void stop()
    {
    }

    /**
     * Called by Logger: hands the entry to output().
     */
    void publish(FormattedLogEntry entry)
    {
        output(entry);
    }

    /**
     * Called by Logger.stopHandlers().
     */
    void close()
    {
        stop();
    }
}
