/*
 * Routes analytics events and user properties to one backend chosen at run time and held in a
 * static instance. init picks the backend from the provider, then records app name, version and
 * package in a shared default bundle that each backend merges into event data at log time. Before
 * init, getInstance falls back to the log-only tracker, so early calls still reach the log.
 */
package com.pelvaro.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import citrix.android.content.pm.PackageManager;

import com.pelvaro.sdk.analytics.api.AnalyticsProvider;
import com.pelvaro.sdk.apputils.api.AppUtils;
import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.logging.api.Logger;

import org.json.JSONException;

public abstract class AnalyticsBase {
    protected static final Logger logger = Logger.getLogger("Analytics");
    private static AnalyticsBase instance;

    private static String appId;

    /**
     * Shared by every backend and kept across init calls; a later put with the same key replaces
     * the earlier value.
     */
    private static Bundle defaultParams = new Bundle();
    public static void addDefaultParams(Bundle bundle) {
        defaultParams.putAll(bundle);
    }

    protected AnalyticsBase() {
    }

    public abstract void logEventImpl(@Nullable String category, @NonNull String eventName, @Nullable Bundle params);
    public abstract void setUserPropertyImpl(@NonNull String name, @NonNull String val);

    /**
     * Fills a fresh bundle so the shared defaults stay untouched, and adds the caller's values
     * last so they win: defaults {AppName: A} plus params {AppName: B, x: 1} give {AppName: B, x:
     * 1}, and null params yield just the defaults.
     */
    protected static Bundle mergeParams(@Nullable Bundle params) {
        Bundle b = new Bundle();

        b.putAll(defaultParams);

        if (params != null)
            b.putAll(params);

        return b;
    }

    /**
     * Read only when init builds the Google Analytics backend, so it has to be set before that
     * call to take effect.
     */
    public static void setAppId(String id) {
        appId = id;
    }

    public static synchronized AnalyticsBase getInstance() {
        if (instance == null) {
            instance = new LoggerAnalyticsTracker();
        }
        return instance;
    }

    public static void trackEvent(@Nullable String category, @NonNull String eventName, @Nullable Bundle params) {
        getInstance().logEventImpl(category, eventName, params);
    }

    public static synchronized void setUserProperty(@NonNull String name, @NonNull String val) {
        getInstance().setUserPropertyImpl(name, val);
    }

    /**
     * Always puts name, and puts category, value and params only when they are non-null; action
     * open with the rest null gives {"name":"open"}. On JSONException it logs and returns null.
     */
    protected static String buildJson(String category, String action, String value, Bundle params) {
        String jsonStr = null;
        try {
            final ExtJsonObject json = new ExtJsonObject();
            json.put("name", action);
            if (category != null)
                json.put("category", category);
            if (value != null)
                json.put("value", value);
            if (params != null)
                json.putBundle("params", params);
            jsonStr = json.toString();
        } catch (JSONException ex) {
            logger.critical("JSON Exception sending Analytics data via SecureStorage", ex);
        }
        return jsonStr;
    }
    private static void populateAppInfo(Context context) {
        ApplicationInfo info = citrix.android.content.Context.getApplicationInfo(context);
        if (info.nonLocalizedLabel != null)
            defaultParams.putString("AppName", info.nonLocalizedLabel.toString());

        try {
            PackageInfo pInfo = PackageManager.getPackageInfo(citrix.android.content.Context.getPackageManager(context),
                    citrix.android.content.Context.getPackageName(context), 0);
            defaultParams.putString("AppVersionName", pInfo.versionName);
            defaultParams.putInt("AppVersionCode", pInfo.versionCode);
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }

        defaultParams.putString("AppPackageName", citrix.android.content.Context.getPackageName(context));
    }

    /**
     * Each call replaces the backend and rewrites the app keys in the shared defaults; FIREBASE
     * chooses between two trackers by AppUtils.isThisAppCWA, and any provider other than the two
     * named cases gets the log-only tracker.
     */
    public static synchronized void init(Context context, AnalyticsProvider provider) {
        switch (provider) {
            case FIREBASE:
                if (AppUtils.isThisAppCWA(context)) {
                    instance = new FirebaseAnalyticsTracker(context);
                } else {
                    instance = new SecureStorageAnalyticsTracker(context);
                }
                break;
            case GOOGLE_ANALYTICS:
                instance = new GoogleAnalyticsTracker(context, appId);
                break;
            default:
                instance = new LoggerAnalyticsTracker();
                break;
        }
        populateAppInfo(context);
    }
}
