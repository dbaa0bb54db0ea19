/*
 * Looks up client certificates, private keys and key managers by reflection on a
 * ClientCertKeyManager class loaded by name at run time, passing the hooked application context
 * from HookSettings. getCertificates and getPrivateKey both go through invokeClientCertMethod,
 * which resolves a static method by name and parameter types and returns null after logging any
 * failure. getKeyManagers does its own lookup so that on failure it can return the array it was
 * given.
 */
package com.pelvaro.mdx.networking;

import android.content.Context;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Method;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;

public class ClientCertificateUtil {
    /**
     * The method getCertificates
     *
     * @param alias
     *            the alias for the certificate to look up in the keystore
     *
     * @return the X509 certs found in the keystore
     */
    public static X509Certificate[] getCertificates(String alias) {
        // Calls the static getCert(Context, String) with the shared context; a failed lookup
        // yields null, which the cast passes through as a null array.
        Object ret = invokeClientCertMethod("getCert", new Class[] { Context.class, String.class },
                new Object[] { (Context) HookSettings.context, alias });
        return (X509Certificate[]) ret;
    }

    public static PrivateKey getPrivateKey(String alias) {
        Object ret = invokeClientCertMethod("getKey", new Class[] { Context.class, String.class },
                new Object[] { (Context) HookSettings.context, alias });
        return (PrivateKey) ret;
    }

    /**
     * Returns the wrapped key managers from the static getKeyManager(Context, KeyManager[]), or
     * the caller's own array unchanged if reflection or the call throws. MitmSslSocketFactory
     * passes null, so a failure there returns null.
     */
    public static KeyManager[] getKeyManagers(KeyManager[] keyManagers) {
        try {
            Class<?> ccm = Class.forName("com.pelvaro.MAM.Android.AuthSSO.certsupport.ClientCertKeyManager");
            Method meth = ccm.getDeclaredMethod("getKeyManager", new Class[] { Context.class, KeyManager[].class });
            keyManagers = (KeyManager[]) meth.invoke(null, new Object[] { (Context) HookSettings.context, keyManagers });
        } catch (Exception e) {
            Logging.getPlugin().Error("CertificateUtil", "Failed to getKeyManger", e);
        }
        return keyManagers;
    }

    /**
     * Only static methods can be reached, since invoke is given a null receiver. Any exception,
     * whether a missing class, a missing method or a throw from the target, is logged and yields
     * null.
     */
    static Object invokeClientCertMethod(String methodName, Class<?> parmClasses[], Object[] params) {
        Object ret = null;
        try {
            Class<?> clientCertKeystoreHelperClass = Class
                    .forName("com.pelvaro.MAM.Android.AuthSSO.certsupport.ClientCertKeyManager");
            Method meth = clientCertKeystoreHelperClass.getDeclaredMethod(methodName, parmClasses);
            ret = meth.invoke(null, params);
        } catch (Exception e) {
            Logging.getPlugin().Error("CertificateUtil", "Failed to invoke method", e);
        }
        return ret;
    }
}
