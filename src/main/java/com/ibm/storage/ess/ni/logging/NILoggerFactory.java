package com.ibm.storage.ess.ni.logging;

import com.ibm.storage.ess.logging.FormattedLogEntry;
import com.ibm.storage.ess.logging.Handler;
import com.ibm.storage.ess.logging.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Hands out the NI loggers, one per class, all writing to the same handler.
 * <p>
 * The settings file named by the system property com.ibm.storage.ess.ni.logging.properties may
 * give <code>level</code> (error, warning, debug_general, debug_detailed, trace; default warning),
 * <code>file</code> (log file name, placed in com.ibm.storage.ess.ni.logging.LogDir if set),
 * <code>maxsize</code> (KB) and <code>maxlines</code>. With a file name, or with LogDir set (file
 * ni.log), the entries go to an NIFileHandler; otherwise they go to System.err.
 */
public class NILoggerFactory
{
    /** system property naming the logging settings file */
    public static final String PROPERTIES = "com.ibm.storage.ess.ni.logging.properties";

    private static final Map loggers = new HashMap();
    private static Handler handler;
    private static int level = Logger.WARNING;

    static
    {
        Properties settings = new Properties();
        String name = System.getProperty(PROPERTIES);
        if (name != null)
        {
            try (InputStream in = new FileInputStream(name))
            {
                settings.load(in);
            }
            catch (IOException e)
            {
                System.err.println("NILoggerFactory: cannot read " + name + ": " + e);
            }
        }
        int l = Logger.levelOf(settings.getProperty("level", "warning"));
        if (l >= 0)
        {
            level = l;
        }
        String file = settings.getProperty("file");
        if (file == null && System.getProperty("com.ibm.storage.ess.ni.logging.LogDir") != null)
        {
            file = "ni.log";
        }
        if (file != null)
        {
            NIFileHandler fh = new NIFileHandler();
            fh.setFile(file);
            fh.setMaxsize(settings.getProperty("maxsize", "-1"));
            fh.setMaxlines(settings.getProperty("maxlines"));
            handler = fh;
        }
        else
        {
            handler = new Handler()
            {
                protected void output(FormattedLogEntry entry)
                {
                    try
                    {
                        entry.writeEntry(System.err);
                    }
                    catch (IOException e)
                    {
                        // System.err is gone; nothing left to tell
                    }
                }
            };
        }
    }

    private NILoggerFactory()
    {
    }

    /**
     * Returns the logger for the class, creating it on first use.
     */
    public static synchronized Logger getLogger(Class c)
    {
        String name = c.getName();
        Logger logger = (Logger) loggers.get(name);
        if (logger == null)
        {
            logger = new Logger(name)
            {
                protected FormattedLogEntry createEntry(int entryLevel, String text)
                {
                    return new NIStringFormattedLogEntry(text);
                }
            };
            logger.setLevel(level);
            logger.addHandler(handler);
            loggers.put(name, logger);
        }
        return logger;
    }

}
