// Stand-in: replaces the Logger class of the IBM logging library, which cannot be had here.
package com.ibm.storage.ess.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named logger. Entries at or below the logger's level are formatted and handed to every
 * handler added to it. Levels, from least to most verbose: ERROR, WARNING, DEBUG_GENERAL,
 * DEBUG_DETAILED, TRACE (trace, enter and exit).
 */
public class Logger
{
    public static final int OFF = 0;
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int DEBUG_GENERAL = 3;
    public static final int DEBUG_DETAILED = 4;
    public static final int TRACE = 5;

    private static final String[] LEVEL_NAMES =
        {"OFF", "ERROR", "WARNING", "DEBUG_GENERAL", "DEBUG_DETAILED", "TRACE"};

    private final String name;
    private volatile int level = WARNING;
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public Logger(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }

    /**
     * Returns the level for a name such as "warning" or "DEBUG_DETAILED", or -1 if unknown.
     */
    public static int levelOf(String levelName)
    {
        for (int i = 0; i < LEVEL_NAMES.length; i++)
        {
            if (LEVEL_NAMES[i].equalsIgnoreCase(levelName.trim()))
            {
                return i;
            }
        }
        return -1;
    }

    public void addHandler(Handler handler)
    {
        handlers.add(handler);
    }

    /**
     * Stops every handler of this logger and removes them.
     */
    public void stopHandlers()
    {
        for (Handler h : handlers)
        {
            h.close();
        }
        handlers.clear();
    }

    public boolean isLoggable(int entryLevel)
    {
        return entryLevel <= level && !handlers.isEmpty();
    }

    public boolean debug_detailedLoggingEnabled()
    {
        return isLoggable(DEBUG_DETAILED);
    }

    public void error(String msg)
    {
        log(ERROR, msg, null, null, null);
    }

    public void error(String msg, String className, String method, Object[] params)
    {
        log(ERROR, msg, className, method, params);
    }

    public void warning(String msg)
    {
        log(WARNING, msg, null, null, null);
    }

    public void warning(String msg, String className, String method, Object[] params)
    {
        log(WARNING, msg, className, method, params);
    }

    public void debug_general(String msg)
    {
        log(DEBUG_GENERAL, msg, null, null, null);
    }

    public void debug_general(String msg, String className, String method, Object[] params)
    {
        log(DEBUG_GENERAL, msg, className, method, params);
    }

    public void debug_detailed(String msg)
    {
        log(DEBUG_DETAILED, msg, null, null, null);
    }

    public void debug_detailed(String msg, String className, String method, Object[] params)
    {
        log(DEBUG_DETAILED, msg, className, method, params);
    }

    public void trace(String msg)
    {
        log(TRACE, msg, null, null, null);
    }

    public void trace(String msg, String className, String method, Object[] params)
    {
        log(TRACE, msg, className, method, params);
    }

    public void enter(String className, String method)
    {
        log(TRACE, "ENTRY", className, method, null);
    }

    public void enter(String className, String method, Object param)
    {
        log(TRACE, "ENTRY", className, method, new Object[] {param});
    }

    public void exit(String className, String method)
    {
        log(TRACE, "RETURN", className, method, null);
    }

    public void exit(String className, String method, Object result)
    {
        log(TRACE, "RETURN", className, method, new Object[] {result});
    }

    /**
     * Logs the throwable with its stack trace at ERROR level.
     */
    public void throwable(Throwable t)
    {
        if (!isLoggable(ERROR))
        {
            return;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (t == null)
        {
            pw.print("null throwable");
        }
        else
        {
            t.printStackTrace(pw);
        }
        pw.flush();
        log(ERROR, sw.toString().trim(), null, null, null);
    }

    /**
     * Writes the logger's state (name, level, handlers) as one entry, whatever the level.
     */
    public void dump()
    {
        StringBuilder sb = new StringBuilder("dump of logger ").append(name)
            .append(": level=").append(LEVEL_NAMES[level]).append(", handlers=");
        for (Handler h : handlers)
        {
            sb.append(' ').append(h.getClass().getName());
        }
        publish(createEntry(level, sb.toString()));
    }

    private void log(int entryLevel, String msg, String className, String method, Object[] params)
    {
        if (!isLoggable(entryLevel))
        {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
          .append(' ').append(LEVEL_NAMES[entryLevel])
          .append(" [").append(Thread.currentThread().getName()).append("] ")
          .append(name);
        if (className != null || method != null)
        {
            sb.append(' ').append(className).append('.').append(method);
        }
        sb.append(": ").append(msg);
        if (params != null)
        {
            sb.append(" {");
            for (int i = 0; i < params.length; i++)
            {
                sb.append(i == 0 ? "" : ", ").append(toText(params[i]));
            }
            sb.append('}');
        }
        publish(createEntry(entryLevel, sb.toString()));
    }

    private static String toText(Object o)
    {
        if (o instanceof Object[])
        {
            return java.util.Arrays.deepToString((Object[]) o);
        }
        return String.valueOf(o);
    }

    private void publish(FormattedLogEntry entry)
    {
        for (Handler h : handlers)
        {
            h.publish(entry);
        }
    }

    /**
     * Turns the text of an entry into the entry object handed to the handlers; a subclass may
     * give its own entry type.
     */
    protected FormattedLogEntry createEntry(int entryLevel, String text)
    {
        return new FormattedLogEntry(text);
    }
}
