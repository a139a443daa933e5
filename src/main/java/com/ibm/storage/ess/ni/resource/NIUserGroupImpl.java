package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIUserGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of {@link com.ibm.storage.ess.ni.application.resource.NIUserGroup NIUserGroup}.
 * Groups are ordered and found by name. The arrays are replaced, never changed in place, so a
 * clone may be changed without touching the original.
 */
public class NIUserGroupImpl extends NIResourceImpl implements NIUserGroup, Comparable {

	private static final long serialVersionUID = 1L;

	protected String name;
	protected String description;
	protected String[] methods;
	protected String[] customerUserGroups;

	/**
	 * @param name the group name
	 * @param description what the group may do
	 * @param methods the service methods members may call
	 */
	public NIUserGroupImpl(String name, String description, String[] methods) {
		super();
		this.name = name;
		this.description = description;
		this.methods = methods == null ? new String[0] : methods.clone();
		this.customerUserGroups = new String[0];
	}

	public NIUserGroupImpl() {
		this(null, null, null);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String[] getAllowedMethods() {
		return methods.clone();
	}

	/**
	 * Replaces the service methods members of this group may call.
	 */
	public void setAllowedMethods(String[] methods) {
		addChangedMethod("setAllowedMethods");
		this.methods = methods == null ? new String[0] : methods.clone();
	}

	public String[] getCustomerUserGroups() {
		return customerUserGroups.clone();
	}

	/**
	 * Maps a customer group onto this group. A name already mapped is not added twice.
	 * @return true if the name was added
	 */
	public boolean addCustomerUserGroup(String customerUserGroup) {
		List groups = new ArrayList(Arrays.asList(customerUserGroups));
		if (customerUserGroup == null || groups.contains(customerUserGroup)) {
			return false;
		}
		addChangedMethod("addCustomerUserGroup");
		groups.add(customerUserGroup);
		customerUserGroups = (String[]) groups.toArray(new String[0]);
		return true;
	}

	/**
	 * @return true if the name was mapped and has been removed
	 */
	public boolean removeCustomerUserGroup(String customerUserGroup) {
		List groups = new ArrayList(Arrays.asList(customerUserGroups));
		if (!groups.remove(customerUserGroup)) {
			return false;
		}
		addChangedMethod("removeCustomerUserGroup");
		customerUserGroups = (String[]) groups.toArray(new String[0]);
		return true;
	}

	/**
	 * Orders by name; a null name sorts first.
	 */
	public int compareTo(Object o) {
		String other = ((NIUserGroupImpl) o).name;
		if (name == null) {
			return other == null ? 0 : -1;
		}
		return other == null ? 1 : name.compareTo(other);
	}

	public String toString() {
		return "NIUserGroup: [name = " + name + ", methods = " + methods.length
				+ ", customerUserGroups = " + Arrays.asList(customerUserGroups) + "]";
	}
}
