// Stand-in: replaces the FormattedLogEntry class of the IBM logging library, which cannot be had here.
package com.ibm.storage.ess.logging;

import java.io.IOException;
import java.io.PrintStream;

/**
 * One log entry, already turned into text, that a Handler writes out.
 */
public class FormattedLogEntry
{
    /** The text of the entry (may span several lines). */
    private final String text;

    public FormattedLogEntry(String text)
    {
        this.text = text;
    }

    /**
     * Returns the text of this entry.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Writes the entry, followed by a line end, to the stream.
     */
    public void writeEntry(PrintStream out) throws IOException
    {
        out.println(text);
        out.flush();
        if (out.checkError())
        {
            throw new IOException("log entry could not be written");
        }
    }
}
