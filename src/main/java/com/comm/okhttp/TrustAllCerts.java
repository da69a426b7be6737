package com.comm.okhttp;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 接受任意https证书的信任管理器
 */
public class TrustAllCerts implements X509TrustManager
{
    /**
     *
     * @param chain 证书链
     * @param authType 认证类型，有:RSA\DHE_DSS\ECDHE_ECDSA等
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
    {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {

    }
}
