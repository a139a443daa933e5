package com.ibm.storage.ess.ni.security.common;

import java.io.Serializable;

/**
 * Title:       NILDAPConfiguration
 *
 * Description: The LDAP setup of the security repository. It travels as one
 *              object: it is stored in the security settings entry and
 *              handed back by the LDAP configuration query.
 */
public class NILDAPConfiguration
   implements Serializable
{
   private static final long serialVersionUID = 1L;
}
