package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.pelvaro.mdx.managers.ProcessStateManager;

/**
 * Holds the managed-app state (ProcessStateManager's bundle: error codes, flags, version) for all
 * of the app's processes: each process saves its state here and loads it back, and observers hear
 * of each save.
 */
public class AppStateContentProvider extends ContentProvider {

    public static final String AUTHORITY_SUFFIX = ".mdx.appstate";
    private static final String METHOD_SAVE = "saveState";
    private static final String METHOD_LOAD = "loadState";

    /** Version of the state last saved or loaded by this process. */
    public static long mStateVersion = 0;

    /** The state as last saved, held by the provider's process. */
    private static Bundle savedState;

    public static Uri getUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX);
    }

    public static void registerObserver(Context context, ContentObserver observer) {
        if (observer != null) {
            context.getContentResolver().registerContentObserver(getUri(context), false, observer);
        }
    }

    /** Saves this process's state for the others; false when the provider is not there. */
    public static boolean saveGlobalState(Context context) {
        if (context == null) {
            return false;
        }
        Bundle state = ProcessStateManager.toBundle();
        mStateVersion = state.getLong("stateVersion");
        try {
            return context.getContentResolver().call(getUri(context), METHOD_SAVE, null, new Bundle(state)) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Loads the saved state into this process; true when there was a newer one. */
    public static boolean loadGlobalState(Context context) {
        if (context == null) {
            return false;
        }
        Bundle state;
        try {
            state = context.getContentResolver().call(getUri(context), METHOD_LOAD, null, null);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (state == null || !state.containsKey("stateVersion") || state.getLong("stateVersion") == mStateVersion) {
            return false;
        }
        ProcessStateManager.restoreFromBundle(state);
        mStateVersion = state.getLong("stateVersion");
        return true;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        synchronized (AppStateContentProvider.class) {
            if (METHOD_SAVE.equals(method)) {
                savedState = extras;
                getContext().getContentResolver().notifyChange(getUri(getContext()), null);
                return new Bundle();
            }
            if (METHOD_LOAD.equals(method)) {
                return savedState != null ? new Bundle(savedState) : new Bundle();
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
