/*
 * Decides every X509 trust question by delegating to the platform's default trust manager, so
 * certificate chains are checked against the system's default trusted certificates.
 */
package com.comm.okhttp;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 按系统默认证书校验https证书的信任管理器
 */
public class TrustAllCerts implements X509TrustManager
{
    private final X509TrustManager platform = platformTrustManager();

    /**
     * Initializing the default factory with a null KeyStore makes it use the system default trust
     * store. The first manager it returns is cast to X509TrustManager. A GeneralSecurityException
     * is rethrown unchecked, so constructing this class fails instead of leaving the delegate
     * null.
     */
    private static X509TrustManager platformTrustManager()
    {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     *
     * @param chain 证书链
     * @param authType 认证类型，有:RSA\DHE_DSS\ECDHE_ECDSA等
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // Returning normally means the chain is accepted; a chain that fails validation raises
        // CertificateException from the platform manager.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return platform.getAcceptedIssuers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        platform.checkClientTrusted(chain, authType);
    }
}
