package com.pelvaro.worx.sdk;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * The app's view of the managed-app layer's application API: each call is passed by reflection to
 * CtxManagedApplication, found through the app's class loader as MDXProvider finds it. An app
 * without the managed layer gets the unmanaged answers (false, null).
 */
public final class MDXApplication {

    private static final String TAG = "MDXApplication";
    private static final String MDX_MANAGED_APPLICATION_CLASS_NAME = "com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication";

    private MDXApplication() {
    }

    public static boolean isManaged(Context context) {
        return Boolean.TRUE.equals(invoke(context, "isManaged", new Class<?>[0]));
    }

    public static boolean isXMMDMOnly(Context context) {
        return Boolean.TRUE.equals(invoke(context, "isXMMDMOnly", new Class<?>[0]));
    }

    public static boolean isAppCertAvailable(Context context) {
        return Boolean.TRUE.equals(invoke(context, "isAppCertAvailable", new Class<?>[]{Context.class}, context));
    }

    public static boolean clearCertCache(Context context, boolean afterCertRemove, boolean afterServerChallenge) {
        return Boolean.TRUE.equals(invoke(context, "clearCertCache",
                new Class<?>[]{Context.class, boolean.class, boolean.class}, context, afterCertRemove, afterServerChallenge));
    }

    public static String getGeneratedDeviceId(Context context) {
        return (String) invoke(context, "getGeneratedDeviceId", new Class<?>[]{Context.class}, context);
    }

    public static String getGeneratedCustomerId(Context context) {
        return (String) invoke(context, "getGeneratedCustomerId", new Class<?>[0]);
    }

    /**
     * Returns null when the managed layer or the method is absent or the call fails.
     */
    private static Object invoke(Context context, String methodName, Class<?>[] argTypes, Object... args) {
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : MDXApplication.class.getClassLoader();
            Class<?> mdxAppClass = loader.loadClass(MDX_MANAGED_APPLICATION_CLASS_NAME);
            Method method = mdxAppClass.getDeclaredMethod(methodName, argTypes);
            return method.invoke(null, args);
        } catch (ClassNotFoundException e) {
            // the managed layer is not present
        } catch (Exception e) {
            Log.i(TAG, "Failed to call " + methodName, e);
        }
        return null;
    }
}
