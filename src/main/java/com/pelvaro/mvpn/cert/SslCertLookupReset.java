/*
 * Resets the platform WebView client-certificate lookup table through reflection, nulling its
 * static sTable field and then calling its static getInstance method.
 */
package com.pelvaro.mvpn.cert;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SslCertLookupReset {
	 /**
     * Clear the SslClientCertLookupTable.
     */
    static public void clearLookupTable() {

        try {
            Class<?> CertClSslClientCertLookupTable = Class.forName("android.webkit.SslClientCertLookupTable");
            Field field = CertClSslClientCertLookupTable.getDeclaredField("sTable");
            field.setAccessible(true);
            field.set(null, null);
            field.setAccessible(false);
            Method method =  CertClSslClientCertLookupTable.getDeclaredMethod("getInstance", null);
            method.invoke(null, (Object[])null);
        } catch (Exception e) {
            Logger2.getInstance().errorWithThrowable("MVPN-MITM-SSLCert", "Exception caught!", e);
        }
    }
}
