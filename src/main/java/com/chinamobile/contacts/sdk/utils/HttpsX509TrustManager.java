/*
 * Checks server certificate chains by delegating to the platform's default X509 trust manager. Any
 * GeneralSecurityException is wrapped in an unchecked SecurityException, so a rejected chain
 * surfaces as a runtime exception from checkServerTrusted. Before the check, each certificate in a
 * non-null chain is passed to print, which reads the certificate's fields into local strings.
 */
package com.chinamobile.contacts.sdk.utils;

import android.annotation.SuppressLint;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Principal;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Suppresses the Android lint check that flags custom X509TrustManager implementations.
 */
@SuppressLint("CustomX509TrustManager")
public class HttpsX509TrustManager implements X509TrustManager {
    private String tag = "HttpsTrust";
    /**
     * Reads the version, signature algorithm, type, key algorithm, serial number and issuer name
     * into one local string and returns nothing.
     */
    private void print(X509Certificate oneC){
        int ver = oneC.getVersion();
        String signname = oneC.getSigAlgName();
        String type = oneC.getType();
        String algorname = oneC.getPublicKey().getAlgorithm();
        BigInteger sernum = oneC.getSerialNumber();
        String principalname = oneC.getIssuerDN().getName();
        String Principals = ("version="+ver+", sinname="+signname +", type="+type+", algorname="+algorname+", serialnum="+sernum+", principalname="+principalname);

    }
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        if (chain != null)
            for (X509Certificate x : chain)
                print(x);
        String name = "check client trusted. authType=" + authType;
    }


    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        if (chain != null)
            for (X509Certificate x : chain)
                print(x);
         String name = "check  servlet trusted. authType=" + authType;
         // A new default trust manager is built on each call. A failure while building it, or a
         // rejection of the chain, becomes a SecurityException with the cause kept.
         try {
             defaultTrustManager().checkServerTrusted(chain, authType);
         } catch (GeneralSecurityException e) {
             throw new SecurityException("server certificate not trusted", e);
         }
         for (X509Certificate c : chain) {
             Principal principal = c.getSubjectDN();
             String principalName = "principal.getName():" + principal.getName();
             if(principal.getName().contains("pim-server.example")){
            	 break;
             }
         }
    }

    /**
     * Initializing the factory with a null KeyStore makes it use the system's default trusted CA
     * store. The first X509TrustManager found is returned, and a KeyStoreException is thrown if
     * there is none.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new KeyStoreException("no default X509TrustManager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
