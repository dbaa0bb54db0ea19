package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

/**
 * The activity lifecycle callbacks registered on the application (the proxy and the real one
 * share them): a callback is registered with the platform once, however often it is handed in.
 */
final class ActivityCallbackRegistry {

    private static final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<Application.ActivityLifecycleCallbacks>();

    private ActivityCallbackRegistry() {
    }

    /** True when the callback is new, so the platform registration goes ahead. */
    static synchronized boolean register(Application application, Application.ActivityLifecycleCallbacks callback) {
        return callback != null && callbacks.add(callback);
    }

    static synchronized void unregister(Application application, Application.ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }
}
