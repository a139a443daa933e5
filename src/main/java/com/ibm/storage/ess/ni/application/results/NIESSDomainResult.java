package com.ibm.storage.ess.ni.application.results;

import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;

import java.util.List;

/**
 *
 * Interface for result type of NIESSDomain.
 */

public interface NIESSDomainResult
          extends NIResult
{
	/**
	 * Returns an array of NIESSDomainElement which represents the members of
	 * the native ESS domain. For detail,
	 * please refer to the description of NIESSDomain.
	 * @see NIESSDomain
	 */
	public NIESSDomainElement[] getMembers();


	/**
	 * Returns the NIESSDomainElement which represents the peer of
	 * the native ESS domain. For detail,
	 * please refer to the description of NIESSDomain.
	 * @see NIESSDomain
	 */
	public NIESSDomainElement getPeer();

	/**
	 * Returns an array of NIESSDomainElement which represents the management
	 * consoles of the native ESS domain. For detail,
	 * please refer to the description of NIESSDomain.
	 * @see NIESSDomain
	 */
	public NIESSDomainElement[] getManagementConsoles();

	/**
	 * Returns the resource list by NIESSDomainResourceClass.
	 * For detail, please refer to the description of NIESSDomain.
	 * @see NIESSDomain
	 */
	public List getResourceList();

}
