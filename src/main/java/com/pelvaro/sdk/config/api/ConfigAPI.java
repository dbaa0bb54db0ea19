/*
 * Keeps process-wide configuration. AppState and Policies are read from and written to secure
 * storage under fixed keys, and writing Policies notifies registered listeners. putPolicies reads
 * the stored Policies first, then writes the new ones, then queues one task per registered
 * callback on a single background thread. As a result, callbacks run one after another in
 * registration order and never on the caller's thread. Callers reach the shared object through
 * getInstance.
 */
package com.pelvaro.sdk.config.api;

import android.content.Context;

import com.pelvaro.sdk.apputils.model.AppState;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConfigAPI {
    private static ConfigAPI instance;
    private Logger logger = Logger.getLogger("ConfigAPI");
    /**
     * One worker thread, so callback tasks from every putPolicies call run strictly one at a time
     * in submission order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write set: callbacks can be added or removed from any thread while a notification
     * loop iterates. Duplicates are rejected, and iteration follows insertion order.
     */
    private final Set<ConfigAPI.PoliciesUpdateCallback> callbacks = new CopyOnWriteArraySet<>();

    private ConfigAPI() {
    }

    private void notifyCallbacks(Policies oldPolicies, Policies newPolicies) {
        this.logger.detail("Executing " + this.callbacks.size() + " policies update callback methods");
        // The iterator is a snapshot, so callbacks added or removed while this loop runs do not
        // change this notification.
        Iterator<ConfigAPI.PoliciesUpdateCallback> iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            ConfigAPI.PoliciesUpdateCallback callback = iterator.next();
            this.executor.execute(() -> {
                this.notifyCallback(callback, oldPolicies, newPolicies);
            });
        }

    }

    private void notifyCallback(ConfigAPI.PoliciesUpdateCallback callback, Policies oldPolicies, Policies newPolicies) {
        // Exceptions from a callback are logged here so they do not escape the executor task or
        // affect later callbacks.
        try {
            callback.onPoliciesUpdated(oldPolicies, newPolicies);
        } catch (Exception e) {
            this.logger.error("PoliciesUpdateCallback threw an Exception: " + callback.getClass().getName(), e);
        }
    }

    /**
     * Synchronized lazy creation, so every caller gets the same object and the callback set is
     * shared process-wide.
     */
    public static synchronized ConfigAPI getInstance() {
        if (instance == null) {
            instance = new ConfigAPI();
        }

        return instance;
    }

    public AppState getAppState(Context context) {
        AppState state = SecureStorageAPI.getInstance().getJsonObject(context, AppState.CREATOR, "AppState", 0);
        this.logger.exit("getAppState", new Object[]{state});
        return state;
    }

    public Policies getPolicies(Context context) {
        this.logger.enter("getPolicies");
        Policies policies = SecureStorageAPI.getInstance().getJsonObject(context, Policies.CREATOR, "Policies", 0);
        this.logger.exit("getPolicies", new Object[]{policies});
        return policies;
    }

    public boolean putAppState(Context context, AppState state) {
        boolean result = SecureStorageAPI.getInstance().putJsonObject(context, "AppState", state, 0);
        this.logger.exit("putAppState", new Object[]{result});
        return result;
    }

    public boolean putPolicies(Context context, Policies policies) {
        // Read before writing so that callbacks receive the previous stored value alongside the
        // new one.
        Policies oldPolicies = this.getPolicies(context);
        boolean result = SecureStorageAPI.getInstance().putJsonObject(context, "Policies", policies, 0);
        this.notifyCallbacks(oldPolicies, policies);
        this.logger.exit("putPolicies", new Object[]{result});
        return result;
    }

    public boolean registerPoliciesUpdateCallback(ConfigAPI.PoliciesUpdateCallback callback) {
        // Returns false for null and for a callback that is already registered, since the set
        // rejects duplicates.
        return callback == null ? false : this.callbacks.add(callback);
    }

    public boolean unregisterPoliciesUpdateCallback(ConfigAPI.PoliciesUpdateCallback callback) {
        // Returns false for null and for a callback that was never registered.
        return callback == null ? false : this.callbacks.remove(callback);
    }

    public interface PoliciesUpdateCallback {
        void onPoliciesUpdated(Policies oldPolicies, Policies newPolicies);
    }
}
