/*
 * A handler reads the request's host, port, key types and principals, then cancels, ignores, or
 * proceeds with a private key and certificate chain.
 */
package com.velsanix.wktinterface;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A client certificate request of a page's server.
 */
public interface ICordovaClientCertRequest {
    void cancel();

    String getHost();

    String[] getKeyTypes();

    int getPort();

    Principal[] getPrincipals();

    void ignore();

    void proceed(PrivateKey privateKey, X509Certificate[] chain);
}
