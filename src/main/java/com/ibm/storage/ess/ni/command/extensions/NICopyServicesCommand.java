package com.ibm.storage.ess.ni.command.extensions;

import com.ibm.storage.ess.ni.client.extensions.services.NIAddressInfo;
import com.ibm.storage.ess.ni.commandagent.common.NIOwnership;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Vector;

/*
 * This class extends the NICommand class by providing a constructor which requires the NIAddressInfo
 * structure to allow applyOwnership() to determine which parameters to look at to tell if this copy
 * services command applies to the current CommandAgent (based on LSS ownership).
 */

public class NICopyServicesCommand extends NICommand
{
	private static final long serialVersionUID = 1L;

	/*
     * Instance fields
     */
    private NIAddressInfo info = null; // Used at origin to pass parameter addressing info

    /**
     * Constructor for this class.
     *
     */

    public NICopyServicesCommand(Method method, Object[] parameters, NIAddressInfo info)
    {
    	super(method, parameters);
        this.info = info;
    }

    /**
     * Constructor for this class.
     *
     */

    public NICopyServicesCommand(Method method, Object[] parameters, NIAddressInfo info, boolean imparted)
    {
    	super(method, parameters, imparted);
        this.info = info;
    }

    /**
     * Method to apply the specified ownership (NIOwnership for this node) on this command.
     * For a Copy Services command, determine if this command applies to this CA based on
     * the ownership of the target or source LSS of the addressed parameter.
     * @param iOwnership - ownership object to base the ownership of this command on.
     */

    public void applyOwnership( NIOwnership iOwnership)
    {
    	// Always require the parameters to be reconstructed as we are altering the parameter list...
        reconstructParameters(false);

        Object parameter;
        Object[] parms;

        // Now determine if this command applies to this CA...
        if (info.elementNumber == -1)
        {
            // The command applies only if this is the leader node.
            resourcesOnNode = iOwnership.isLeaderNode();
        }
        else if (info.elementNumber == -2)
        {
            // Always copy to the agent
            resourcesOnNode = true;
        }
        else
        {
            parameter = params[info.elementNumber];
            // A list parameter is filtered down to the elements on locally owned LSSs. The
            // filtered array then replaces the original in params.
            if (info.list)
            {
                // Look through a list to find all elements which reside on this machine...
                parms = (Object[])parameter;
                Vector vector = new Vector();

                // Iterate in a loop to find entities which match
                if (parms.length == 0)
                {
                    // An empty list leaves nothing to keep.
                }
                else if (parms[0] instanceof NIResourceIDPair)
                {
                    // Based on whether we're looking at the target or source LSS...
                    if ((info.target))
                    {
                        NILSSID lssID = null;
                    	NIResourceID volID = null;

                        // Resource = Target VolumeID/LSSID
                        for (int i = 0; i < parms.length; i++)
                        {
                        	volID = ((NIResourceIDPair)parms[i]).getTarget();
                        	// Ownership is held per LSS, so a volume is judged by the LSS it
                        	// belongs to.
                        	if (volID instanceof NILSSID)
                        		lssID = (NILSSID)volID;
                        	else
                        		lssID = ((NIVolumeID)volID).getLSS();
                        	
                            if (iOwnership.isLocallyOwned(lssID.getLSSNumber()))
                            	vector.add(parms[i]);
                        }
                    }
                    else
                    {
                        NILSSID lssID = null;
                    	NIResourceID volID = null;

                        // Resource = Source VolumeID/LSSID
                        for (int i = 0; i < parms.length; i++)
                        {
                        	volID = ((NIResourceIDPair)parms[i]).getSource();
                        	if (volID instanceof NILSSID)
                        		lssID = (NILSSID)volID;
                        	else
                        		lssID = ((NIVolumeID)volID).getLSS();
                        	
                            if (iOwnership.isLocallyOwned(lssID.getLSSNumber()))
                            	vector.add(parms[i]);
                        }
                    }
                }
                else if (parms[0] instanceof NILSSID)
                {
                    // LSSID
                    for (int i = 0; i < parms.length; i++)
                        if (iOwnership.isLocallyOwned(((NILSSID)parms[i]).getLSSNumber()))
                        vector.add(parms[i]);
                }
                else if (parms[0] instanceof NIVolumeID)
                {
                    // VolumeID
                    for (int i = 0; i < parms.length; i++)
                        if (iOwnership.isLocallyOwned(((NIVolumeID)parms[i]).getLSS().getLSSNumber()))
                        vector.add(parms[i]);
                }
                else
                {
                    // Unknown data types - just allow for filter for the Leader CA...
                    if (iOwnership.isLeaderNode())
                        for (int i = 0; i < parms.length; i++)
                            vector.add(parms[i]);
                }

                // Set up the accessor array for the parameters and copy the contents of the result vector.
                parms = (Object[])Array.newInstance(params[info.elementNumber].getClass().getComponentType(), 0);

                // Vector preserves the original order of the kept elements.
                parms = vector.toArray(parms);
                // Three volume IDs with one on a locally owned LSS leave a one-element array and
                // true. With none owned, the array is empty and the result is false.
                resourcesOnNode = !(parms.length <= 0);
                params[info.elementNumber] = parms;
            }
            else
            {
                // Single Value
                // Look at whether there are any resources on this media...
                if (parameter instanceof NIResourceIDPair)
                {
                    NILSSID lssID = null;
                	NIResourceID res = null;
                	
                    // Based on whether we're looking at the target or source LSS...
                    if (info.target)
                        res = ((NIResourceIDPair)parameter).getTarget();
                    else
                        res = ((NIResourceIDPair)parameter).getSource();

                    if (res instanceof NILSSID)
                    	lssID = (NILSSID)res;
                    else
                    	lssID = ((NIVolumeID)res).getLSS();
                    
                    // Resources are on this node only if the LSS is locally owned...
                    resourcesOnNode = iOwnership.isLocallyOwned(lssID.getLSSNumber());
                }
                else if (parameter instanceof NILSSID)
                {
                    // LSSID
                    resourcesOnNode = iOwnership.isLocallyOwned(((NILSSID)parameter).getLSSNumber());
                }
                else if (parameter instanceof NIVolumeID)
                {
                    // VolumeID
                    resourcesOnNode = iOwnership.isLocallyOwned((((NIVolumeID)parameter).getLSS()).getLSSNumber());
                }
                else
                {
                    // Unknown data type - filter for Leader CA...
                    resourcesOnNode = iOwnership.isLeaderNode();
                }
            }
        }
    }
}
