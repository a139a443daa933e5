package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIAddressGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;

/**
 * interface representing an ESCON port on an ESS
 */

public interface NIESCONPort extends NIIOPort {
    /**
     * @return current ESCON Address Group to which the port is assigned
     */
    NIAddressGroupID getESCONAddressGroup();
    /**
     * @return current ESCON port group for the port
     */
    int getESCONPortGroup();
    
    /**
     *@param portGroup new ESCON port group to assign
     */
    void setESCONPortGroup(int portGroup);

    
    /**
     *@return current volume group for the port
     */
    NIVolumeGroupID getVolumeGroupID();
			  
    /**
     * Returns the ESCON node descriptor associated with the port
     * @return int[] ESCON node descriptor
     */
    int[] getESCONNodeDescriptor();
        
}
