package com.ibm.storage.ess.ni.logging;

import com.ibm.storage.ess.logging.FormattedLogEntry;
import com.ibm.storage.ess.logging.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Vector;

/**
 * This is a Handler subclass that handles NIStringFormattedLogEntries and 
 * writes the logging output to a SINGLE file.
 *
 */
public class NIFileHandler extends Handler
{
    /**
     * 3 MB, that is 3,145,728 bytes, used when no valid maxsize is given.
     */
    private static final int DEFAULT_SIZE = 3*1024*1024;
    private long _maxFileSize = DEFAULT_SIZE;
    private long fileSize;
    
    /**
     * Every instance registers itself here. NIRemoveHeapdumpsTask takes the first entry to find
     * the log directory.
     */
    private static Vector _handlers = new Vector();

    public static Vector getHandlers()
    {
        return _handlers;
    }

    private PrintStream out = null;
    private boolean configured = false;
    private String fullFileName = null,  fileName = null;
    private File outputFile = null;


    private final static double TRIM_FACTOR = 0.1;
    private final static int TRIM_BUFFER_SIZE = 1024;

    public NIFileHandler()
    {
        _handlers.add(this);
    }

    /**
     * Passes in the filename from the properties file; it is placed inside the
     * directory given by the system property com.ibm.storage.ess.ni.logging.LogDir, if set.
     */
    public void setFile(String newFileName)
    {
        StringBuffer tempStringBuffer = new StringBuffer();
        String logdir = System.getProperty("com.ibm.storage.ess.ni.logging.LogDir");
        if (logdir != null)
        {
            // A quoted logdir is stripped of its quotes and its doubled backslashes turned into /
            if(logdir.endsWith("\""))
            {
                // The first two characters and the last are dropped, then each pair of backslashes
                // becomes one '/'.
                tempStringBuffer.append(logdir.substring(2,logdir.length()-1).replaceAll("\\\\\\\\", "/"));
            } else
            {
                // Each single backslash becomes '/'.
                tempStringBuffer.append(logdir.replaceAll("\\\\", "/"));
            }
            
            // make sure it ends with a '/'
            if (!tempStringBuffer.toString().endsWith("/"))
            {
                    tempStringBuffer.append("/");
            }
        }
        tempStringBuffer.append(newFileName);
        fullFileName = tempStringBuffer.toString();
        fileName = tempStringBuffer.toString().substring(tempStringBuffer.toString().lastIndexOf("/") + 1);

                // Empty only when the name ends with '/'; the full name is used instead.
                if ("".equals(fileName))
                {
                    System.out.println("==> fileName = null string");
                    fileName = new String(fullFileName);
                }
    }

    // your basic trim of the file, no need for fancy parameters
    public void trim()
    {
        trim(false);
    }

    private void writeTime()
    {
        out.println("[" + Calendar.getInstance().getTime() + "]");
    }

    /*********************************************************
    * This routine removes a chunk of data from the head of a log file
    * It synchronizes on the output file so that no one can write to or trim the file while it
    * is in the process of being trimmed
    * 
    * 
    *********************************************************/
    public void trim(boolean alwaysTrim)
    {
        int n = 1;
        long filePointerStart = 0;
        RandomAccessFile writerFile = null, readerFile = null;
        byte[] buffer = new byte[TRIM_BUFFER_SIZE];

        if (!configured)
            configure();
        if (!configured)
            return;

        // output() locks the same File object, so no entry is written while the file is being
        // trimmed.
        synchronized (outputFile)
        {
            fileSize = outputFile.length(); // update our total size
            if (alwaysTrim || fileSize > _maxFileSize)
            {
                // If we get here, then we are about to reduce the file to 90% of the maximum size
                writeTime();
                out.println("Trimming file " + fileName + ", size was " + fileSize + " bytes"); // take a snapshot of the file size

                // calculate where we should start trimming from
                fileSize = outputFile.length(); // take a 2nd snapshot just before we do the trim
                // and recalculate
                filePointerStart = Math.max(0L, (long) (fileSize - _maxFileSize + TRIM_FACTOR * _maxFileSize));

                try
                {
                    readerFile = new RandomAccessFile(outputFile, "r");
                }
                catch (FileNotFoundException e)
                {
                    out.println("Error: file not found when trying to open " + fileName + " for reading");
                    e.printStackTrace(out);
                    fileSize = outputFile.length();
                    return;
                }

                try
                {
                    writerFile = new RandomAccessFile(outputFile, "rw");
                }
                catch (FileNotFoundException e)
                {
                    out.println("Error: file not found when trying to open " + fileName + " for reading");
                    out.println("Error: this should never happen since we were just able to find it for reading");
                    e.printStackTrace(out);
                    try
                    {
                        readerFile.close();
                    }
                    catch (IOException e1)
                    {
                        out.println("Error: exception caught when closing the reader for " + fileName + " while aborting");
                        e1.printStackTrace(out);
                    }
                    fileSize = outputFile.length();
                    return;
                }
                try
                {
                    // The tail is copied to the front of the same file through a second handle
                    // whose pointer starts at 0.
                    readerFile.seek(filePointerStart);
                    n = readerFile.read(buffer, 0, TRIM_BUFFER_SIZE);
                    while (n > 0)
                    {
                        writerFile.write(buffer, 0, n);
                        n = readerFile.read(buffer, 0, TRIM_BUFFER_SIZE);
                    }
                }
                catch (IOException e)
                {
                    out.println("Error: IOException while trimming.... file " + fileName + " may be inconsistent");
                    e.printStackTrace(out);
                }
                try
                {
                    readerFile.close();
                }
                catch (IOException e)
                {
                    out.println("Error: IOException when closing the reader for " + fileName);
                    e.printStackTrace(out);
                }

                try
                {
                    // Determine where the file pointer is for the writer - that's our file's current length
                    fileSize = writerFile.getFilePointer();
                    // set the file length which will truncate the file from that point on - in this instance, retain all but the unwanted part
                    writerFile.setLength(fileSize);
                }
                catch (IOException e)
                {
                    out.println("Error: IOException while truncating the file " + fileName);
                    e.printStackTrace(out);
                }

                try
                {
                    writerFile.close();
                }
                catch (IOException e)
                {
                    out.println("Error: IOException when closing the writer for " + fileName);
                    e.printStackTrace(out);
                }
            }
            // Written on every call, even when the size was under the limit and nothing was
            // trimmed.
            out.println("Trimming file " + fileName + " completed, size reduced to " + fileSize + "bytes");
            fileSize = outputFile.length(); // refresh the size after the trim
        }
    }

    private void configure()
    {
        try
        {
            if (fullFileName == null) { return; }
            // An absolute path makes getParentFile non-null even for a bare file name.
            outputFile = new File(fullFileName).getAbsoluteFile();
            fileSize = outputFile.length();
            File path = outputFile.getParentFile();
            if (!path.exists())
            {
                path.mkdirs();
            }
            // Opened in append mode, so existing log content is kept and later trimmed by size.
            out = new PrintStream(new FileOutputStream(fullFileName, true));

            configured = true;
        }
        catch (IOException e)
        {
            // Left unconfigured, so the next output or trim tries again.
            configured = false;
        }
    }

    /**
    * Passes in the maxlines attribute from the properties file.
    * The value is disregarded because we do not do line trims. We only 
    * support file size trims.
    */
    public void setMaxlines(String value)
    {
        //Method not used for this handler     
    }

    /**
    * Passes in the maxsize attribute (in KB) from the properties file
    */
    public void setMaxsize(String value)
    {
        // Fall back to the default size when the value cannot be parsed
        try
        {
            // The value is in KB. For example, 2048 gives 2,097,152 bytes. Zero gives a limit of
            // 0, so every entry forces a trim.
            int size = Integer.parseInt(value);
            // --------------------------
            // Defend against negatives
            // --------------------------
            if (size < 0)
            {
                _maxFileSize = DEFAULT_SIZE;
            }
            else
            {
                //handler specified max size in KB
                _maxFileSize = (long) size * 1024;
            }
        }
        catch (NumberFormatException ex)
        {
            _maxFileSize = DEFAULT_SIZE;
        }
    }


    protected void output(FormattedLogEntry out)
    {
        if (!configured)
            configure();
        if (!configured)
            return;
        synchronized (outputFile)
        {
            try
            {
                // Only NIStringFormattedLogEntry is supported; any other entry type fails this
                // cast, and the exception is not caught here.
                long size = ((NIStringFormattedLogEntry)out).getSize();
                // Trimming happens before the write so the new entry fits under the limit.
                if(fileSize + size > _maxFileSize) 
                    trim(true);
                // The parameter shadows the field; this.out is the PrintStream.
                out.writeEntry(this.out);
                // Counted only after a successful write. On IOException the tracked size is
                // unchanged.
                fileSize +=size;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                //we could not write the Entry to the stream.
            }
        }
    }

    /**
    * Flush the buffer to disk, close the file
    *
    */
    protected void stop()
    {
        // out is still null if the handler was never configured.
        if (out != null)
            out.close();
    }

    /**
     * Returns the file name for this handler.
     */
    public String getFilename()
    {
        return fullFileName;
    }
}
