package com.ibm.storage.ess.ni.command.extensions;

import com.ibm.storage.ess.ni.commandagent.common.NIOwnership;

import java.lang.reflect.Method;

/**
 * Logical configuration commands apply only on the leader node.
 */
public class NILogicalConfigCommand extends NICommand
{
	private static final long serialVersionUID = 1L;

	/**
     * Constructor for this class.
     *
     */

    public NILogicalConfigCommand(Method method, Object[] parameters)
    {
    	super(method, parameters);
    }

    /*
     * Constructor for this class.
     *
     */

    public NILogicalConfigCommand(Method method, Object[] parameters, boolean imparted)
    {
    	super(method, parameters, imparted);
    }

    /**
     * Method to apply the specified ownership (NIOwnership for this node) on this command.
     * For a Logical Config NIM, the command only applies to the leader node CA.
     * @param iOwnership - ownership object to base the ownership of this command on.
     */

    public void applyOwnership( NIOwnership iOwnership)
    {
        // Return based on whether we're the leader node or not
        resourcesOnNode = iOwnership.isLeaderNode();
    }
}
