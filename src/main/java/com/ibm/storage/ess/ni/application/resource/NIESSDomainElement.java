package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.security.common.NIAuthenticationInfo;

import java.net.InetAddress;

/**
 * 
 * Interface representing an element of an ESS Domain (i.e. a collection of ESS)
 */

public interface NIESSDomainElement extends NIResource {
	
    /**
     * @return NIESSID
     */
    NIESSID getESS();
	
    /**
     * @return InetAddress
     */
    InetAddress getLeftNode();
	
    /**
     * @return NIAuthenticationInfo
     */
    NIAuthenticationInfo getLogin();
	
    /**
     * @return InetAddress
     */
    InetAddress getRightNode();

}
