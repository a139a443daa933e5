package com.ibm.storage.ess.ni.agent;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the agent type read from a properties file whose path is given in the system property
 * named by FILE_NAME. The file is loaded once when the class initializes, and loaded again on
 * demand if that first load did not succeed.
 */
public class NIAgentProperties
{
  /** logger instance. */
  private static final Logger logger = 
      NILoggerFactory.getLogger(NIAgentProperties.class);

  /** property file name. */
  public final static String FILE_NAME = 
      "com.ibm.storage.ess.ni.agent.properties";
  
  /**
   * Possible agent types supported by NI.
   * <UL>
   * <LI>Online agents (1750 SSMC, 1750 CEC, 2107 CEC and 2107 MC).
   * <LI>Offline workstation.
   * <LI>Workstation Simulation.
   * <LI>NI Client.
   * </UL>
   */
  public static interface AGENT_TYPE
  {
    /**
     * Distinct codes compared with == and switch, not bit flags; ONLINE_2107_MC (3) is its own
     * type, not a combination of 1 and 2.
     */
    public final static int UNKNOWN            = 0;
    public final static int ONLINE_1750_SSMC   = 0x00000001;
    public final static int ONLINE_2107_CEC    = 0x00000002;
    public final static int ONLINE_2107_MC     = 0x00000003;
    public final static int ONLINE_1750_CEC    = 0x00000004;
    public final static int OFFLINE_WORKSTATION = 0x0000000A;
    public final static int SIMULATED_WORKSTATION = 0x0000000B;
    public final static int NI_CLIENT = 0x0000000C;
  }

  /** properties collection. */
  private static Properties properties = new Properties();
  /**
   * Set only after a load that does not throw IOException, so getAgentType retries the load after
   * a failure.
   */
  private static boolean propertiesLoaded = false;

  private static final String TYPE = "agentType";

  /**
   * A failed load is logged rather than thrown, so class initialization does not fail because of
   * it.
   */
  static
  {
    try
    {
      loadProperties();
    } catch (Exception e)
    {
      logger.throwable(e);
    }
  }

  /**
   * Returns the agent type.
   * <p>
   * See  NIAgentProperties.AGENT_TYPE
   */
  public final static int getAgentType()
  {
    if (propertiesLoaded == false)
      loadProperties();

    try
    {
      // Parsed as decimal, so "10" gives OFFLINE_WORKSTATION while "0xA" fails to parse. A missing
      // key or a non-numeric value both give UNKNOWN.
      return Integer.parseInt(properties.getProperty(TYPE, Integer.toString(AGENT_TYPE.UNKNOWN)));
    }
    catch (NumberFormatException e)
    {
      return AGENT_TYPE.UNKNOWN;
    }
  }


  /**
   * Synchronized so that two loads do not fill the shared Properties at the same time; a repeated
   * load adds to and overwrites keys without clearing old ones.
   */
  private static synchronized void loadProperties()
  {
    try
    {
      InputStream in = null;

      // The properties file name is given as a system property; without
      // it the agent is an NI client. If the name is not an existing file,
      // look for it as a resource on the classpath.
      String fullName = System.getProperty(FILE_NAME);

      if (fullName == null)
      {
        // No file is read in this case; the type becomes NI_CLIENT (12).
        properties.setProperty(TYPE, Integer.toString(AGENT_TYPE.NI_CLIENT));        
      }
      else
      {
        File f = new File(fullName);

        // A file at the path takes precedence over a classpath resource with the same name.
        if (f.exists())
          in = new FileInputStream(f);
        else
          in = NIAgentProperties.class.getResourceAsStream(fullName);

        if (in == null)
          throw new IOException("Properties file not found: " + fullName);

        try
        {
          properties.load(in);
        }
        finally
        {
          in.close();
        }
      }
      propertiesLoaded = true;

    } catch (IOException e)
    {
      logger.throwable(e);
    }
  }
  
  public static void main(String[] args)
  {  
    System.out.println(NIAgentProperties.getAgentType());
  }

}
