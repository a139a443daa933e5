/*
 * Resolves an NIOption for a given class. It prefers the value of that class's public field named
 * Option and otherwise creates an instance by reflection. Instance creation is tried only when the
 * text of the current call stack contains the agent package name; otherwise an error is logged and
 * null is returned.
 */
package com.ibm.storage.ess.ni.option.config;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.NIOption;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class NIConfigOptionFactory
{
    private static final Logger logger = NILoggerFactory
                                               .getLogger(NIConfigOptionFactory.class);

    private static NIConfigOptionFactory optionFactory;

    private static final String OPTION_CREATION_PACKAGE = "com.ibm.storage.ess.ni.agent";

    private NIConfigOptionFactory()
    {
    };

    public static NIConfigOptionFactory getOptionFactory()
    {
        // Created on first call and reused afterwards; the private constructor makes this the only
        // way to obtain the factory.
        if (optionFactory == null)
            optionFactory = new NIConfigOptionFactory();
        return optionFactory;
    }

    public NIOption getOption(Class device)
    {
        Field field = null;
        NIOption rc = null;
        try
        {
            // getField finds only public fields, including inherited ones; a missing field is not
            // treated as an error but switches to the fallback path below.
            field = device.getField("Option");
        }
        catch (SecurityException e)
        {
            logger.error("Security error querying option field.");
            logger.throwable(e);
            return null;
        }
        catch (NoSuchFieldException e)
        {
            field = null;
        }
        if (field != null)
        {
            try
            {
                // Reading with a null receiver targets a static field.
                rc = (NIOption) field.get(null);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Only allow a special creation package to use this alt method of
            // putting an option in the option cache
            if (this.getStackTrace().toString().indexOf(OPTION_CREATION_PACKAGE) != -1)
            {
                try
                {
                    // newInstance needs an accessible no-argument constructor; any failure is
                    // logged and rc stays null.
                    rc = (NIOption) device.newInstance();
                }
                catch (Exception e)
                {
                    logger.error("Unable to create option class " + device.getName()
                                 + " in " + "NIConfigOptionFactory.");
                    logger.throwable(e);
                }
            }
            else
            {
                logger
                      .error("Unauthorized package tried to access an option without a .Option filed");
            }
        }
        return rc;
    }

    private String getStackTrace()
    {
        // The exception is never thrown; it only captures the current call stack, which
        // printStackTrace writes out as text.
        Exception e = new Exception();
        StringWriter strwriter = new StringWriter();
        e.printStackTrace(new PrintWriter(strwriter));
        return strwriter.toString();
    }
}
