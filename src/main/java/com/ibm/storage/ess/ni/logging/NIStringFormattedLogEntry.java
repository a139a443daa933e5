package com.ibm.storage.ess.ni.logging;

import com.ibm.storage.ess.logging.FormattedLogEntry;

/**
 * A log entry held as a string, which knows the number of bytes it takes in a log file so that
 * NIFileHandler can trim the file before writing it.
 */
public class NIStringFormattedLogEntry extends FormattedLogEntry
{
    /** bytes written for the entry, line end included */
    private final long size;

    public NIStringFormattedLogEntry(String text)
    {
        super(text);
        this.size = (text + System.lineSeparator()).getBytes().length;
    }

    /**
     * Returns the number of bytes the entry takes when written.
     */
    public long getSize()
    {
        return size;
    }
}
