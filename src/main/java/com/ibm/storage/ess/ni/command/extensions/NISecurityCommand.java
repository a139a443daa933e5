/*
 * Wraps a security-service method and its arguments as a command, passing both unchanged to
 * NICommand.
 */
package com.ibm.storage.ess.ni.command.extensions;

import java.lang.reflect.Method;

public class NISecurityCommand extends NICommand
{
    /**
     * Constructor for this class.
     *
     */

    public NISecurityCommand(Method method, Object[] parameters)
    {
    	super(method, parameters);
    }
}
