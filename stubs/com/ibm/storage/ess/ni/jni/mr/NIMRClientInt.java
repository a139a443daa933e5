// Stand-in: replaces the JNI front of the storage image's native message router library, which
// cannot be had here. It answers from a settings file instead of the native library.
package com.ibm.storage.ess.ni.jni.mr;

import com.ibm.storage.ess.ni.jni.ci.NICIConnectionException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Client of the storage image's message router library. The values it reports come from the
 * properties file named by the system property <code>com.ibm.storage.ess.ni.jni.mr.file</code>
 * (default <code>config/jni/mrclient.properties</code>), with the keys manufacturer, type,
 * model, serial, clusterId, wwnn, ip and partnerIp. A key that is not set is reported as null.
 */
public class NIMRClientInt
{
    /** system property naming the settings file */
    public static final String FILE_PROPERTY = "com.ibm.storage.ess.ni.jni.mr.file";

    private static final String DEFAULT_FILE = "config/jni/mrclient.properties";

    private static final String[] ENTRY_KEYS = { "manufacturer", "type", "model", "serial", "clusterId", "wwnn" };

    private static final String[] IP_KEYS = { "ip", "partnerIp" };

    private static boolean serverStarted = false;

    private final Properties settings = new Properties();

    public NIMRClientInt()
    {
        String name = System.getProperty(FILE_PROPERTY, DEFAULT_FILE);
        try (InputStream in = new FileInputStream(name))
        {
            settings.load(in);
        }
        catch (IOException e)
        {
            // no settings: every value is reported as null
        }
    }

    /**
     * Fills [manufacturer, type, model, serial, cluster id, WWNN] of this server.
     */
    public void niMRGetEssServerEntries(String[] essServerEntries) throws NICIConnectionException
    {
        fill(essServerEntries, ENTRY_KEYS);
    }

    /**
     * Fills [this server's IP address, the partner server's IP address].
     */
    public void niMRGetEssServerIps(String[] essServerIps) throws NICIConnectionException
    {
        fill(essServerIps, IP_KEYS);
    }

    public void niMRStartServer() throws NICIConnectionException
    {
        setServerStarted(true);
    }

    public void niMRStopServer() throws NICIConnectionException
    {
        setServerStarted(false);
    }

    public boolean niMRisAlive()
    {
        synchronized (NIMRClientInt.class)
        {
            return serverStarted;
        }
    }

    private static synchronized void setServerStarted(boolean started)
    {
        serverStarted = started;
    }

    private void fill(String[] values, String[] keys)
    {
        for (int i = 0; i < values.length && i < keys.length; i++)
        {
            String value = settings.getProperty(keys[i]);
            values[i] = (value == null) ? null : value.trim();
        }
    }
}
