package com.ibm.storage.ess.ni.application.resource;

import java.io.Serializable;

/**
 * A user group: a named set of service methods that the user accounts in the group may call.
 * The constants are the names of the predefined groups; the security repository counts them to
 * tell whether all groups exist, so this interface declares no other fields.
 */
public interface NIUserGroup extends Serializable {

	public static final String ADMIN_USER_GROUP = "Administrator";
	public static final String OP_PHYSICAL_CONFIG_USER_GROUP = "OperatorPhysicalConf";
	public static final String OP_LOG_CONFIG_USER_GROUP = "OperatorLogicalConf";
	public static final String OP_COPY_SERVICES_USER_GROUP = "OperatorCopyServices";
	public static final String OP_SERVICE_USER_GROUP = "OperatorServiceFunctions";
	public static final String MONITOR_USER_GROUP = "Monitor";
	public static final String DEFAULT_USER_GROUP = "Default";

	public String getName();

	public String getDescription();

	/**
	 * @return the names of the service methods members of this group may call
	 */
	public String[] getAllowedMethods();

	/**
	 * @return the names of the customer (external repository) groups mapped onto this group
	 */
	public String[] getCustomerUserGroups();
}
