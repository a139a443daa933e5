package com.ibm.storage.ess.ni.security.common;

import com.ibm.storage.ess.ni.application.resource.NIESSDomainElement;

/**
 * Title:        NISecurity
 *
 * Description:  This class holds common data values that are used by the NI 
 *               security classes on both the client and server side.
 *               <p>
 *               Holds all methods used by the API for Service creation and testing.
 *               <br>
 *
 */

public class NISecurityUtil
{
   /**
    * This string holds the name of the add user account service method.
    */
   public static final String ADD_ACCOUNT_METHOD_NAME              = "addUserAccount";

   /**
    * This string holds the name of the modify user account password service
    * method.
    */
   public static final String MODIFY_PWD_METHOD_NAME               = "modifyUserAccountPassword";

   /**
    * This array holds the parameters to be used for the modify user account
    * password service method.
    * <p>Format: [ string : account name, string : new password ]
    */
   public static final Class  MODIFY_PWD_PARMS[]                   = {String.class, String.class};

   /**
    * This string holds the name of the query user account service method.
    */
   public static final String QUERY_USER_ACCOUNT_METHOD_NAME       = "queryUserAccount";

   /**
    * This array holds the parameters to be used for the query user account
    * service method.
    * <p>Format: [ string : account name ]
    */
   public static final Class  QUERY_USER_ACCOUNT_PARMS[]           = {String.class};

   /**
    * This string holds the name of the query user group service method.
    */
   public static final String QUERY_USER_GROUP_METHOD_NAME         = "queryUserGroup";

   /**
    * This array holds the parameters to be used for the query user group
    * service method.
    * <p>Format: [ string : group name ]
    */
   public static final Class  QUERY_USER_GROUP_PARMS[]             = {String.class};

   /**
    * This string holds the name of the query user groups service method.
    */
   public static final String QUERY_USER_GROUPS_METHOD_NAME        = "queryUserGroups";

   /**
    * This array holds the parameters to be used for the query user groups
    * service method.
    * <p>Format: []
    */
   public static final Class  QUERY_USER_GROUPS_PARMS[]            = {};

   /**
    * This string holds the name of the query groups in a user account service
    * method.
    */
   public static final String QUERY_GROUPS_IN_ACCOUNT_METHOD_NAME  = "queryGroupsInUserAccount";

   /**
    * This array holds the parameters to be used for the query groups in a user
    * account service method.
    * <p>Format: [ string : account name ]
    */
   public static final Class  QUERY_GROUPS_IN_ACCOUNT_PARMS[]      = {String.class};

   /**
    * This object holds the name of the test connection method.
    */
   public static final String TEST_CONNECT_METHOD_NAME = "testConnection";

   /**
    * This array holds the parameters to be used for the test connection method.
    * <p>Format: [ NIESSDomainElement : representation of the domain to check connection
    * with ]
    */
   public static final Class  TEST_CONNECT_PARMS[]     = {NIESSDomainElement.class};

   // Generally set synchronization time (msec)
   /**
    * This long holds the number of milliseconds that we will wait for a
    * repository update to complete locally before we log a warning.
    */
   public static final long SYNCHRONIZER_TIME_OUT = 180000;

   /**
    * This object holds the full path name for the file that is used to indicate
    * if we are in a dual hmc configuration.
    */
   public static final String DUAL_HMC_FILE = "/opt/essni/etc/dualHMCsConfigured"; 


   /**
    * This method is used to parse the actual service name from the full user
    * specified service name.
    *
    * @param ServiceName - The full service name that was passed to the service interface.
    * 
    * @return The base service name.
    */
   public static String parseServiceName(String ServiceName)
   {
      // Expects a signature-style string such as "public abstract R a.b.Svc.m(java.lang.String)",
      // which gives "a.b.Svc". Both searches run backwards from the first "(", so dots and spaces
      // in the parameter list never reach the result.
      int EndParen  = ServiceName.indexOf("(");
      int PkgStart  = ServiceName.lastIndexOf(".", EndParen)+1;
      int NameStart = ServiceName.lastIndexOf(" ", EndParen)+1;

      // The end index is one before PkgStart, which drops the dot before the method name. With no
      // "(", or no "." before it, the end index is -1 and substring throws
      // StringIndexOutOfBoundsException.
      return ServiceName.substring(NameStart, PkgStart-1);
   } // parseServiceName()

   /**
    * This method is used to parse the actual method name from the full service
    * name.
    *
    * @param ServiceName - The full service name that was passed to the service
    *                      interface.
    *
    * @return The base method name.
    */
   public static String parseMethodName(String ServiceName)
   {
      // Takes the same input as parseServiceName, so "public abstract R
      // a.b.Svc.m(java.lang.String)" gives "m".
      int EndParen  = ServiceName.indexOf("(");
      int PkgStart  = ServiceName.lastIndexOf(".", EndParen)+1;

      // Without a "(" this throws StringIndexOutOfBoundsException. Without a dot before "(",
      // PkgStart is 0 and the whole prefix comes back, return type included, e.g. "void m()" gives
      // "void m".
      return ServiceName.substring(PkgStart, EndParen);
   } // parseMethodName()
}
