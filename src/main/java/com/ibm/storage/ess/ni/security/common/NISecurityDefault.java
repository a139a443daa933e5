package com.ibm.storage.ess.ni.security.common;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Title:        NISecurityDefault
 *
 * Description:  The default service methods allowed to each user group. Each
 *               method is given in the form of
 *               <code>java.lang.reflect.Method.toString()</code>, which
 *               NISecurityUtil parses into service and method name.
 *               <ul>
 *               <li>Administrator: every method of every service</li>
 *               <li>OperatorPhysicalConf: every method except the security
 *                   administration</li>
 *               <li>OperatorLogicalConf, OperatorCopyServices,
 *                   OperatorServiceFunctions: the methods of their services,
 *                   plus what Monitor allows</li>
 *               <li>Monitor: the read-only methods and the event
 *                   subscription</li>
 *               <li>Default: nothing</li>
 *               </ul>
 *               Every group but Default may change its own password and query
 *               its own account.
 */
public class NISecurityDefault
{
   private static final Logger logger = NILoggerFactory.getLogger(NISecurityDefault.class);

   private static final String SERVICES = "com.ibm.storage.ess.ni.services.";
   private static final String SECURITY_SERVICE = SERVICES + "NISecurityService";

   private static final String[] LOGICAL_CONFIG_SERVICES = {
      SERVICES + "NILogicalConfigurationService",
      SERVICES + "NIHostConfigurationService"
   };

   private static final String[] COPY_SERVICES = {
      SERVICES + "NIFlashCopyService",
      SERVICES + "NIPPRCService",
      SERVICES + "NIAsyncPPRCService",
      SERVICES + "NISessionService",
      SERVICES + "NICopyCommonService"
   };

   private static final String[] SERVICE_FUNCTION_SERVICES = {
      SERVICES + "NIConfigurationRecoveryService"
   };

   private static final String[] EVENT_SERVICES = {
      SERVICES + "NIEventService",
      "com.ibm.storage.ess.ni.eventManager.client.NIEventServer"
   };

   private static final String[] OTHER_SERVICES = {
      SERVICES + "NIPhysicalConfigurationService",
      SERVICES + "NIDomainService",
      SERVICES + "NIInitialConfigurationService",
      SERVICES + "NIPerformanceService",
      "com.ibm.storage.ess.ni.olc.services.NIOlcEnterpriseService",
      "com.ibm.storage.ess.ni.olc.services.NIOlcOfflineDomainService",
      "com.ibm.storage.ess.ni.olc.services.NIOlcPhysicalConfigurationService",
      "com.ibm.storage.ess.ni.olc.services.NIOlcHostConfigurationService"
   };

   /** Security methods every group but Default may use on its own account. */
   private static final String[] OWN_ACCOUNT_METHODS = {
      NISecurityUtil.MODIFY_PWD_METHOD_NAME,
      NISecurityUtil.QUERY_USER_ACCOUNT_METHOD_NAME,
      NISecurityUtil.QUERY_GROUPS_IN_ACCOUNT_METHOD_NAME
   };

   /** Method name prefixes of the read-only methods. */
   private static final String[] READ_ONLY_PREFIXES = { "query", "get", "list", "is" };

   /**
    * Returns the methods allowed to the named user group.
    *
    * @param groupName the name of the user group
    * @return the allowed methods; empty for Default or an unknown group
    */
   public static String[] getMethodsForUserGroup(String groupName)
   {
      List methods = new ArrayList();
      if ("Administrator".equals(groupName))
      {
         addAll(methods, nonSecurityServices(), false);
         addAll(methods, new String[] { SECURITY_SERVICE }, false);
      }
      else if ("OperatorPhysicalConf".equals(groupName))
      {
         addAll(methods, nonSecurityServices(), false);
         addOwnAccount(methods);
      }
      else if ("OperatorLogicalConf".equals(groupName))
      {
         addAll(methods, LOGICAL_CONFIG_SERVICES, false);
         addMonitor(methods);
      }
      else if ("OperatorCopyServices".equals(groupName))
      {
         addAll(methods, COPY_SERVICES, false);
         addMonitor(methods);
      }
      else if ("OperatorServiceFunctions".equals(groupName))
      {
         addAll(methods, SERVICE_FUNCTION_SERVICES, false);
         addMonitor(methods);
      }
      else if ("Monitor".equals(groupName))
      {
         addMonitor(methods);
      }
      return (String[]) methods.toArray(new String[methods.size()]);
   }

   /**
    * Returns the only method allowed while a password is expired: the
    * password change.
    */
   public static String[] getPasswordChangeMethods()
   {
      List methods = new ArrayList();
      Class service = load(SECURITY_SERVICE);
      if (service != null)
      {
         try
         {
            methods.add(service.getMethod(NISecurityUtil.MODIFY_PWD_METHOD_NAME,
                                          NISecurityUtil.MODIFY_PWD_PARMS).toString());
         }
         catch (NoSuchMethodException e)
         {
            logger.throwable(e);
         }
      }
      return (String[]) methods.toArray(new String[methods.size()]);
   }

   private static String[] nonSecurityServices()
   {
      List names = new ArrayList();
      names.addAll(Arrays.asList(LOGICAL_CONFIG_SERVICES));
      names.addAll(Arrays.asList(COPY_SERVICES));
      names.addAll(Arrays.asList(SERVICE_FUNCTION_SERVICES));
      names.addAll(Arrays.asList(EVENT_SERVICES));
      names.addAll(Arrays.asList(OTHER_SERVICES));
      return (String[]) names.toArray(new String[names.size()]);
   }

   private static void addMonitor(List methods)
   {
      addAll(methods, nonSecurityServices(), true);
      addAll(methods, EVENT_SERVICES, false);
      addOwnAccount(methods);
   }

   private static void addOwnAccount(List methods)
   {
      Class service = load(SECURITY_SERVICE);
      if (service == null)
      {
         return;
      }
      Method[] all = service.getMethods();
      for (int i = 0; i < all.length; i++)
      {
         if (Arrays.asList(OWN_ACCOUNT_METHODS).contains(all[i].getName())
             && !methods.contains(all[i].toString()))
         {
            methods.add(all[i].toString());
         }
      }
   }

   /**
    * Adds the methods of the named services, only the read-only ones if asked.
    * A service that is not present in this installation is skipped.
    */
   private static void addAll(List methods, String[] serviceNames, boolean readOnly)
   {
      for (int i = 0; i < serviceNames.length; i++)
      {
         Class service = load(serviceNames[i]);
         if (service == null)
         {
            continue;
         }
         Method[] all = service.getMethods();
         for (int j = 0; j < all.length; j++)
         {
            if (all[j].getDeclaringClass() != Object.class
                && (!readOnly || isReadOnly(all[j].getName()))
                && !methods.contains(all[j].toString()))
            {
               methods.add(all[j].toString());
            }
         }
      }
   }

   private static boolean isReadOnly(String methodName)
   {
      for (int i = 0; i < READ_ONLY_PREFIXES.length; i++)
      {
         if (methodName.startsWith(READ_ONLY_PREFIXES[i]))
         {
            return true;
         }
      }
      return false;
   }

   private static Class load(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         logger.debug_general("Service " + name + " not present");
         return null;
      }
   }
}
