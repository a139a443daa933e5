/*
 * Stand-in for the JSSE provider of another JVM (outside code that can't be had here). It only
 * offers what NISSLConnectionFactory asks for: the "IbmX509" key manager factory and trust
 * manager factory, each handing its work on to the JDK's own default factory.
 */
package com.ibm.jsse;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

public final class IBMJSSEProvider extends Provider
{
    private static final long serialVersionUID = 1L;

    public IBMJSSEProvider()
    {
        super("IBMJSSE", "1.0", "IbmX509 key and trust manager factories over the JDK's");
        put("KeyManagerFactory.IbmX509", KeyFactory.class.getName());
        put("TrustManagerFactory.IbmX509", TrustFactory.class.getName());
    }

    /** "IbmX509" key manager factory: the JDK's default one does the work. */
    public static final class KeyFactory extends KeyManagerFactorySpi
    {
        private final KeyManagerFactory jdk;

        public KeyFactory() throws NoSuchAlgorithmException
        {
            jdk = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        }

        protected void engineInit(KeyStore ks, char[] password)
            throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
        {
            jdk.init(ks, password);
        }

        protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException
        {
            jdk.init(spec);
        }

        protected KeyManager[] engineGetKeyManagers()
        {
            return jdk.getKeyManagers();
        }
    }

    /** "IbmX509" trust manager factory: the JDK's default one does the work. */
    public static final class TrustFactory extends TrustManagerFactorySpi
    {
        private final TrustManagerFactory jdk;

        public TrustFactory() throws NoSuchAlgorithmException
        {
            jdk = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        }

        protected void engineInit(KeyStore ks) throws KeyStoreException
        {
            jdk.init(ks);
        }

        protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException
        {
            jdk.init(spec);
        }

        protected TrustManager[] engineGetTrustManagers()
        {
            return jdk.getTrustManagers();
        }
    }
}
