package com.ibm.storage.ess.ni.olc;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.sql.SQLException;

/**
 * The logger of the offline configuration (OLC). All OLC classes log through these static
 * methods into one NI logger.
 * 
 * @ibm-access private Classes in this package are NOT API
 */
public class NIOlcLogger
{
  private static final Logger logger = NILoggerFactory.getLogger(NIOlcLogger.class);

  private NIOlcLogger()
  {
  }

  /**
   * Traces the entry into a method.
   * @param className - the class of the method
   * @param method - the method entered
   */
  public static void enter(String className, String method)
  {
    logger.enter(className, method);
  }

  /**
   * Traces the exit from a method.
   * @param className - the class of the method
   * @param method - the method left
   */
  public static void exit(String className, String method)
  {
    logger.exit(className, method);
  }

  /**
   * Logs an informational message.
   * @param message - the message
   */
  public static void info(String message)
  {
    logger.debug_general(message);
  }

  /**
   * Logs an error and the throwable that caused it.
   * @param message - the message, may be null
   * @param t - the cause, may be null
   */
  public static void severe(String message, Throwable t)
  {
    if (message != null)
      logger.error(message);
    if (t != null)
      logger.throwable(t);
  }

  /**
   * Logs a database error with its SQL state and error code.
   * @param message - the message, may be empty
   * @param se - the database exception
   */
  public static void sql(String message, SQLException se)
  {
    logger.warning(message + " SQLState: " + se.getSQLState() + " ErrorCode: " +
                   se.getErrorCode() + " " + se.getMessage());
  }
}
