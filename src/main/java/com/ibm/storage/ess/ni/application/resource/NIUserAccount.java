/*
 * Holds a login account's name, password, group names, lock flag, failed-login count and dates
 * behind getters and setters, plus password checks and group add and remove calls; being
 * Serializable, an implementation can be written out and read back whole.
 */
package com.ibm.storage.ess.ni.application.resource;

import java.io.Serializable;
import java.util.Date;

/**
 * A user account of the network interface server.
 */
public interface NIUserAccount extends Serializable {

	public Date getLastAuthenticatedDate();

	public String getName();

	public String getPassword();

	public int getNumFailedLogins();

	public Date getPasswordChangedDate();

	public String[] getUserGroups();

	public boolean isAccountLocked();

	public boolean isNewAccount();

	public void setAccountLocked(boolean accountLocked);

	public void setName(String name);

	public void setLastAuthenticatedDate(Date date);

	public void setNumFailedLogins(int failedLogins);

	public void setPassword(String password);

	public boolean isPasswordNew(String password);

	public boolean isPasswordExpired();

	public void setPasswordExpired();

	public boolean addUserGroup(String userGroup);

	public boolean removeUserGroup(String userGroup);
}
