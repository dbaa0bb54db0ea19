/*
 * Sets the static sTable field of a WebView class to null through reflection and then calls that
 * class's getInstance.
 */
package com.pelvaro.MAM.Android.AuthSSO.pki;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SslClientCertTableCleaner {

    // Resets the WebView's cached client certificate lookup table via reflection
    public static void clearSslClientCertTable() {
        try {
            Class<?> tableCls = Class.forName("android.webkit.SslClientCertLookupTable"); //$NON-NLS-1$
            Field instanceField = tableCls.getDeclaredField("sTable"); //$NON-NLS-1$
            instanceField.setAccessible(true);
            instanceField.set(null, null);
            instanceField.setAccessible(false);
            Method getInstanceMethod = tableCls.getDeclaredMethod("getInstance", (Class<?>[]) null); //$NON-NLS-1$
            getInstanceMethod.invoke(null, (Object[]) null);
        }
        catch (Exception e) {
            // Any reflection failure, such as the class or field not existing on the running
            // platform, is caught and logged, and nothing is thrown to the caller.
            MdxLogger.getInstance().error("MDX-MITM-SSLCert", "Exception caught!", e); //$NON-NLS-1$
        }
    }
}
