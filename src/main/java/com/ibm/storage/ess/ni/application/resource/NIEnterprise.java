/*
 * Describes an enterprise record: its owner, the storage complexes it holds by ID, a private flag,
 * and creation and modification metadata kept as strings. Setters cover the ID, user name, complex
 * list, creation date and version fields, but not the user ID, private flag, description or
 * last-modified date.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStoragePlexID;

/**
 * An enterprise: the top of the offline configuration tree.
 */
public interface NIEnterprise extends NIResource {

	public void setID(NIResourceID id);

	public String getUserName();

	public void setUserName(String userName);

	public String getUserID();

	public NIStoragePlexID[] getStoragePlexes();

	public void setStoragePlexes(NIStoragePlexID[] storagePlexes);

	public boolean isPrivate();

	public String getDateCreated();

	public String getDateLastModified();

	public String getOlcVersion();

	public String getVersionCreated();

	public String getDescription();

	public String getVersionLastModified();

	public void setDateCreated(String dateCreated);

	public void setOlcVersion(String olcVersion);

	public void setVersionCreated(String versionCreated);

	public void setVersionLastModified(String versionLastModified);
}
