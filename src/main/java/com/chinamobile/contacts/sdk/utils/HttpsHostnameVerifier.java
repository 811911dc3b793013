/*
 * Verifies HTTPS host names by deferring to the platform's default HttpsURLConnection verifier.
 * Both branches of verify call that same default, so the result for any host name matches the
 * default verifier's.
 */
package com.chinamobile.contacts.sdk.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if("pim-server.example".equals(hostname)){
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }else{
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();  
            return hv.verify(hostname, session);  
        }
    }

}
