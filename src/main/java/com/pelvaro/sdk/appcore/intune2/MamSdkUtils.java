package com.pelvaro.sdk.appcore.intune2;

import android.content.Context;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.sdk.logging.api.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class MamSdkUtils {
    private static final Logger LOG = Logger.getLogger("IntuneMamSdkUtils");

    /**
     * Invoke method with null protection
     */
    public static Object invoke(Method method, Object receiver, Object[] args) {
        // A null method means the lookup failed at construction; this is logged with a stack trace
        // and null is returned.
        if (method != null) {
            try {
                return method.invoke(receiver, args);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LOG.error("Failed to invoke method: " + method, e);
            }
        } else {
            LOG.critical("Failed to invoke method with null method", new Throwable());
        }

        // Null stands for both a failed call and a method that returned null; callers cannot tell
        // these apart.
        return null;
    }

    /**
     * Look up the Company Portal package to check if it is installed.
     * @return true if Company Portal is installed, false otherwise.
     */
    public static boolean isCompanyPortalInstalled(final Context context) {
        try {
            // Only the thrown NameNotFoundException matters; the returned package info is
            // discarded.
            PackageManager.getPackageInfo(citrix.android.content.Context.getPackageManager(context), "com.microsoft.windowsintune.companyportal", 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LOG.debug1("Company Portal does not exist.");
            return false;
        }

        return true;
    }

    /**
     * Invoke method and return a default value on failure.
     */
    public static boolean invokeOrDefault(Method method, Object receiver, Object[] args, boolean defaultValue) {
        Object result = invoke(method, receiver, args);

        if (result != null) {
            // Assumes the reflected method returns a boolean; any other non-null type throws
            // ClassCastException.
            return ((Boolean)result);
        } else {
            return defaultValue;
        }
    }
}
