/*
 * Lets plugins answer a WebView client-certificate request through the ICordovaClientCertRequest
 * interface. Every method forwards directly to the wrapped request held from construction: proceed
 * answers with a private key and certificate chain, cancel and ignore decline, and the getters
 * report the host, port, key types and principals.
 */
package com.velsanix.wktinterface;

import android.webkit.ClientCertRequest;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Class that delegates to a platform-specific ClientCertRequest, and provides the main way 
 * that plugins should interact with client cert queries.
 */
public class CordovaClientCertRequest implements ICordovaClientCertRequest {
    private final ClientCertRequest request;
    public CordovaClientCertRequest(ClientCertRequest origin) {
        request = origin;
    }
    
    public void cancel() {
        request.cancel();
    }

    public String getHost() {
        return request.getHost();
    }

    public String[] getKeyTypes() {
        return request.getKeyTypes();
    }

    public int getPort() {
        return request.getPort();
    }

    public Principal[] getPrincipals() {
        return request.getPrincipals();
    }

    public void ignore() {
        request.ignore();
    }

    public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
        request.proceed(privateKey, chain);
    }
}
