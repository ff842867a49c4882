/*
 * Accepts a TLS session only when the peer host equals the configured suffix or ends with it, and
 * the platform's default verifier also accepts the hostname. Otherwise it reports a security event
 * through ServiceLocator and rejects the connection.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名匹配器
 * 用于验证SSL连接中的主机名是否匹配（主机名后缀匹配）
 *
 */
public class HostnameMatcher implements HostnameVerifier {

    /**
     * 主机名后缀
     * 用于验证主机名是否匹配
     */
    @NonNull
    private final String hostSuffix;

    /**
     * 构造函数
     *
     * @param hostSuffix 主机名后缀
     */
    public HostnameMatcher(@NonNull String hostSuffix) {
        this.hostSuffix = hostSuffix;
    }

    /**
     * 验证主机名是否匹配
     *
     * @param hostname 主机名
     * @param sslSession SSL会话
     * @return true 如果主机名匹配，false 否则
     */
    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        // Drops the first character of hostSuffix, so "*.a.b" becomes ".a.b"; an empty hostSuffix
        // throws StringIndexOutOfBoundsException.
        String suffix = hostSuffix.substring(1);
        if (matchesSuffix(sslSession.getPeerHost(), suffix)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)) {
            return true;
        }
        ServiceLocator.getInstance().reportSecurityEvent();
        sslSession.getPeerHost();
        return false;
    }

    /**
     * A null peer host throws NullPointerException. A dot is required before the suffix, so "xa.b"
     * does not match "a.b" while "x.a.b" does.
     */
    private static boolean matchesSuffix(String host, String suffix) {
        if (host.equals(suffix)) {
            return true;
        }
        return host.endsWith(suffix.startsWith(".") ? suffix : "." + suffix);
    }
}
