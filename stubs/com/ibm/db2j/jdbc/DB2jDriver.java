/*
 * Stand-in for the Cloudscape (DB2j) JDBC driver, which is outside code that
 * can't be had here. It accepts the jdbc:db2j: URLs and the db2j.system.home
 * setting that the security repository and the offline configuration database
 * use, and hands every connection on to Apache Derby, embedded.
 */
package com.ibm.db2j.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for jdbc:db2j: URLs. The part after the prefix and the
 * connection properties (databaseName, create, shutdown, ...) are passed to
 * Derby's embedded driver unchanged; db2j.system.home becomes Derby's system
 * home.
 */
public class DB2jDriver implements Driver
{
   private static final String PREFIX = "jdbc:db2j:";
   private static final String DERBY_PREFIX = "jdbc:derby:";

   static
   {
      try
      {
         DriverManager.registerDriver(new DB2jDriver());
      }
      catch (SQLException e)
      {
         throw new ExceptionInInitializerError(e);
      }
   }

   public boolean acceptsURL(String url)
   {
      return url != null && url.startsWith(PREFIX);
   }

   public Connection connect(String url, Properties info) throws SQLException
   {
      if (!acceptsURL(url))
      {
         return null;
      }
      String home = System.getProperty("db2j.system.home");
      if (home != null && System.getProperty("derby.system.home") == null)
      {
         System.setProperty("derby.system.home", home);
      }
      // A new embedded driver instance boots the engine again after a full
      // system shutdown.
      Driver derby = new org.apache.derby.jdbc.EmbeddedDriver();
      return derby.connect(DERBY_PREFIX + url.substring(PREFIX.length()),
                           info == null ? new Properties() : info);
   }

   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
   {
      return new DriverPropertyInfo[0];
   }

   public int getMajorVersion()
   {
      return 1;
   }

   public int getMinorVersion()
   {
      return 0;
   }

   public boolean jdbcCompliant()
   {
      return false;
   }

   public Logger getParentLogger() throws SQLFeatureNotSupportedException
   {
      throw new SQLFeatureNotSupportedException();
   }
}
