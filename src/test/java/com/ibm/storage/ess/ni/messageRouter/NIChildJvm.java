package com.ibm.storage.ess.ni.messageRouter;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs a main class of the project in a JVM of its own (the router, the node agent and the agent
 * type keep their state in statics, and two routers need two JVMs), in the project directory or
 * in a directory given.
 */
public class NIChildJvm
{
    private final Process process;

    private final File output;

    public NIChildJvm(File output, Map<String, String> env, String mainClass, String... args) throws IOException
    {
        this(output, env, null, mainClass, args);
    }

    public NIChildJvm(File output, Map<String, String> env, File directory, String mainClass, String... args)
        throws IOException
    {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(classPath());
        for (String arg : args)
        {
            if (arg.startsWith("-D"))
            {
                command.add(arg);
            }
        }
        command.add(mainClass);
        for (String arg : args)
        {
            if (!arg.startsWith("-D"))
            {
                command.add(arg);
            }
        }
        ProcessBuilder builder =
            new ProcessBuilder(command).directory(directory).redirectErrorStream(true).redirectOutput(output);
        if (env != null)
        {
            builder.environment().putAll(env);
        }
        this.output = output;
        this.process = builder.start();
    }

    /**
     * Waits for the JVM to end (killing it after the time-out) and returns its output.
     */
    public String finish(int seconds) throws Exception
    {
        if (!process.waitFor(seconds, TimeUnit.SECONDS))
        {
            process.destroyForcibly().waitFor();
        }
        return new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
    }

    public int exitValue()
    {
        return process.exitValue();
    }

    public boolean isAlive()
    {
        return process.isAlive();
    }

    /**
     * The class path of this JVM, absolute, with the entries of a launcher's class loader in front.
     */
    private static String classPath()
    {
        StringBuilder path = new StringBuilder();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader instanceof URLClassLoader)
        {
            for (URL url : ((URLClassLoader) loader).getURLs())
            {
                try
                {
                    path.append(new File(url.toURI()).getPath()).append(File.pathSeparator);
                }
                catch (URISyntaxException e)
                {
                    // not a file: skip
                }
            }
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
        {
            path.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
        }
        return path.toString();
    }

    public static String path(String relative)
    {
        return new File(System.getProperty("user.dir"), relative).getAbsolutePath();
    }

    public static List<String> lines(File file) throws IOException
    {
        return Arrays.asList(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\\R"));
    }
}
