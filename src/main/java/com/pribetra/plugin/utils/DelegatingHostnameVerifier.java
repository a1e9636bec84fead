/*
 * Hostname verifier that adds no checks of its own: every verify call goes unchanged to the
 * verifier given at construction, and that verifier's answer is returned.
 */
package com.pribetra.plugin.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * <p>
 * 用于检查ssl证书主机名的类，交由系统默认的校验器校验
 * </p>
 */
final class DelegatingHostnameVerifier implements HostnameVerifier {

    private final HostnameVerifier platformVerifier;

    DelegatingHostnameVerifier(HostnameVerifier platformVerifier) {
        this.platformVerifier = platformVerifier;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return platformVerifier.verify(hostname, session);
    }
}
