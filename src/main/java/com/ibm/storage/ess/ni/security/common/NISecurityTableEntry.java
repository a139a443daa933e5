package com.ibm.storage.ess.ni.security.common;

import java.io.Serializable;

/**
 * Title:       NISecurityTableEntry
 *
 * Description: The security settings kept in the security repository: the
 *              number of failed logins that locks an account, the number of
 *              days after which a password expires, whether the local
 *              repository (rather than LDAP) is used, and the LDAP setup.
 */
public class NISecurityTableEntry
   implements Serializable, Cloneable
{
   private static final long serialVersionUID = 1L;

   private int maxFailedLogins;
   private int daysToExpire;
   private boolean repositoryUsed;
   private NILDAPConfiguration ldapConfig;

   /**
    * Constructs the settings entry.
    *
    * @param maxFailedLogins failed logins that lock an account
    * @param daysToExpire days after which a password expires
    * @param repositoryUsed true if the local repository is used
    * @param ldapConfig the LDAP setup, may be null
    */
   public NISecurityTableEntry(int maxFailedLogins, int daysToExpire,
                               boolean repositoryUsed, NILDAPConfiguration ldapConfig)
   {
      this.maxFailedLogins = maxFailedLogins;
      this.daysToExpire = daysToExpire;
      this.repositoryUsed = repositoryUsed;
      this.ldapConfig = ldapConfig;
   }

   public int getMaxFailedLogins()
   {
      return maxFailedLogins;
   }

   public void setMaxFailedLogins(int maxFailedLogins)
   {
      this.maxFailedLogins = maxFailedLogins;
   }

   public int getDaysToExpire()
   {
      return daysToExpire;
   }

   public void setDaysToExpire(int daysToExpire)
   {
      this.daysToExpire = daysToExpire;
   }

   public boolean getRepositoryUsed()
   {
      return repositoryUsed;
   }

   public void setRepositoryUsed(boolean repositoryUsed)
   {
      this.repositoryUsed = repositoryUsed;
   }

   public NILDAPConfiguration getLDAPConfig()
   {
      return ldapConfig;
   }

   public void setLDAPConfig(NILDAPConfiguration ldapConfig)
   {
      this.ldapConfig = ldapConfig;
   }

   public Object clone()
   {
      try
      {
         return super.clone();
      }
      catch (CloneNotSupportedException e)
      {
         throw new InternalError(e.toString());
      }
   }
}
