package com.pelvaro.worx.sdk;

import android.content.Context;
import android.os.Messenger;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * The app's view of the managed-app layer's policy API: each call is passed by reflection to
 * CtxManagedApplication, found through the app's class loader as MDXApplication finds it. An app
 * without the managed layer gets the unmanaged answer (false).
 */
public final class MDXPolicies {

    private static final String TAG = "MDXPolicies";
    private static final String MDX_MANAGED_APPLICATION_CLASS_NAME = "com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication";

    private MDXPolicies() {
    }

    /** Asks the managed layer to send messenger a message when the named policy changes. */
    public static boolean setPolicyChangeMessenger(Context context, String name, Messenger messenger) {
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : MDXPolicies.class.getClassLoader();
            Class<?> mdxAppClass = loader.loadClass(MDX_MANAGED_APPLICATION_CLASS_NAME);
            Method method = mdxAppClass.getDeclaredMethod("setPolicyChangeMessenger", String.class, Messenger.class);
            method.invoke(null, name, messenger);
            return true;
        } catch (ClassNotFoundException e) {
            // the managed layer is not present
        } catch (Exception e) {
            Log.i(TAG, "Failed to call setPolicyChangeMessenger", e);
        }
        return false;
    }
}
