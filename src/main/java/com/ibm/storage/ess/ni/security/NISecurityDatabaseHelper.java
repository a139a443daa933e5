/*
 * Declares the data operations for three security tables: user accounts and user groups, both
 * looked up by name, and a single security entry. Results come back as raw Vectors and int codes,
 * whose meaning is left to the implementation.
 */
package com.ibm.storage.ess.ni.security;

import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.resource.NIUserGroup;
import com.ibm.storage.ess.ni.security.common.NISecurityTableEntry;

import java.util.Vector;

public interface NISecurityDatabaseHelper
{
  // UserAccount table methods
  public int insertUserAccount(NIUserAccount ua);
  public int deleteUserAccount(String name);
  /**
   * Takes the name to update separately from the new account data, unlike updateUserGroup, which
   * takes only the group.
   */
  public int updateUserAccount(String name, NIUserAccount ua);
  public NIUserAccount getUserAccount(String name);
  public Vector getAllUserAccounts();
  public Vector getAllUserAccountNames();
  public int getNumUserAccounts();

  // UserGroup Table methods
  public int insertUserGroup(NIUserGroup ug);
  public int deleteUserGroup(String name);
  public int updateUserGroup(NIUserGroup ug);
  public NIUserGroup getUserGroup(String name);
  public Vector getAllUserGroups();
  public Vector getAllUserGroupNames();
  public int getNumUserGroups();

  // SecurityEntry table methods
  public int insertSecurityEntry(NISecurityTableEntry entry);
  /**
   * The security entry calls take no key, so the contract treats the entry as a single row.
   */
  public int deleteSecurityEntry();
  public int updateSecurityEntry(NISecurityTableEntry entry);
  public NISecurityTableEntry getSecurityEntry();
}
