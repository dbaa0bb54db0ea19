/*
 * An AspectJ singleton aspect whose static initializer looks up a SecureBrowseHooks implementation
 * by the name stored in HookSettings, prepares a single SecureBrowseTrustManager, and creates the
 * aspect instance. After any call to findViewById returns a WebView, that view is passed to the
 * hook's beforeLoad, unless no hook was found or hooks are disabled. If initialization throws, the
 * error is kept and later reported as the cause when aspectOf finds no instance.
 */
package com.pelvaro.APIContainment.aspects;

import android.webkit.WebView;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.SecureBrowseHooks;

import javax.net.ssl.TrustManager;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class SecureBrowseAspect {

    public static SecureBrowseAspect instance;

    private static SecureBrowseHooks invocationHandler;
    private static TrustManager[] trustManagers;
    /**
     * Set only when the static initializer throws; it is handed to NoAspectBoundException as the
     * cause.
     */
    private static Throwable initError;

    public static SecureBrowseHooks getInvocationHandler() {
        return invocationHandler;
    }

    public static TrustManager[] getTrustManagers() {
        return trustManagers;
    }


    static {
        try {
            String invocationHandlerString = HookSettings.getInstance().getString("_secure_invocationHandlerSecureBrowse");
            // A class that does not implement SecureBrowseHooks throws ClassCastException here,
            // which is caught below; a null lookup is only logged, and setup still continues.
            invocationHandler = (SecureBrowseHooks)PluginHook.getInstance(invocationHandlerString);
            if (invocationHandler == null) {
                LoggingAspect.logCritical("MDX-SecureBrowseAspect","SecureBrowse Invocation Handler not found = " + invocationHandlerString);
            }

            trustManagers = new TrustManager[] { new SecureBrowseTrustManager() };

            // Runs last, so any earlier throw leaves instance null and aspectOf fails from then
            // on.
            createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static SecureBrowseAspect aspectOf() {
        // Null only when static initialization failed before createInstance.
        if (instance == null) {
            throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_SecureBrowseAspect", initError);
        }
        return instance;
    }

    private static void createInstance() {
        instance = new SecureBrowseAspect();
    }

    @Pointcut("call(* findViewById(..))")
    public void findViewById() {}

    /**
     * Because the bound return value is typed as WebView, AspectJ runs this advice only when
     * findViewById actually returns a WebView.
     */
    @AfterReturning(
            pointcut = "findViewById()",
            argNames = "wv",
            returning = "wv")
    public void onWebViewFound(WebView wv) {
        // hooksDisabled is checked on every call, so hooks can be switched off after the hook has
        // been loaded.
        if ((invocationHandler != null) && (!HookSettings.hooksDisabled)) {
            invocationHandler.beforeLoad(wv);
        }
    }
}
