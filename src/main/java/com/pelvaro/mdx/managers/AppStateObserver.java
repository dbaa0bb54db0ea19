/*
 * Reacts to a change of the shared app state by reloading it through AppStateContentProvider, and
 * logs the state when that load reports success.
 */
package com.pelvaro.mdx.managers;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.pelvaro.MAM.Android.ManagedApp.AppStateContentProvider;
import com.pelvaro.mdx.hooks.HookSettings;

/** Loads the state another process saved into AppStateContentProvider. */
class AppStateObserver extends ContentObserver {
    AppStateObserver(ProcessStateManager manager, Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        Context context = (Context) HookSettings.appContext;
        // The observer's own changes are skipped, and nothing loads before the app context is
        // known.
        if (!selfChange && context != null && AppStateContentProvider.loadGlobalState(context)) {
            ProcessStateManager.logStateIfChanged();
        }
    }
}
