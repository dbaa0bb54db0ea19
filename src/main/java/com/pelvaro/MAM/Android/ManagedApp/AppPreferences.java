/*
 * Reads and writes the managed-app layer's private preferences file. put, putValues and
 * removeValues each stage their changes on one editor and commit them synchronously. putValue maps
 * a Java value to the matching typed setter, and PreferenceStore gives typed reads of the same
 * file.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The managed-app layer's own preferences (one private preferences file), with values given as
 * key/value pairs.
 */
public final class AppPreferences {

    private static final String PREFERENCES_NAME = "MDXAppPreferences";
    private static final String KEY_DISABLED_COMPONENTS = "DisabledComponents";

    private AppPreferences() {
    }

    public static String getPreferencesName() {
        return PREFERENCES_NAME;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key, and a String[] is stored as a string set, so duplicates
     * collapse and order is lost. Any type not listed, such as a Double 1.5 or a Short, is stored
     * as its toString text, so reading it back with getInt or getLong throws ClassCastException.
     */
    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String[]) {
            editor.putStringSet(key, new HashSet<String>(Arrays.asList((String[]) value)));
        } else {
            editor.putString(key, value.toString());
        }
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        putValue(editor, key, value);
        // commit writes to disk before returning, and its success flag is not passed on.
        editor.commit();
    }

    /** Stores key, value, key, value, ... in one commit. */
    public static void putValues(Context context, Object... keysAndValues) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Pairs are read up to the last complete one, so with five arguments index 4 is skipped. A
        // non-String key throws ClassCastException before the commit, so none of the staged pairs
        // are saved.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            putValue(editor, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    public static void removeValues(Context context, String[] keys) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /** Components the lock screen disabled, kept so they can be enabled again. */
    public static void setDisabledComponents(Context context, String[] components) {
        // Goes through putValue, so the array is saved as a string set, read back with
        // PreferenceStore.getStringSet, and a null array removes the key.
        put(context, KEY_DISABLED_COMPONENTS, components);
    }

    /** Read access to the same preferences. */
    public static class PreferenceStore {
        private final SharedPreferences prefs;

        public PreferenceStore(Context context) {
            // Fetched once here, so every read of this store goes to the same preferences object.
            this.prefs = prefs(context);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }

        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }

        public Set<String> getStringSet(String key, Set<String> defaultValue) {
            return prefs.getStringSet(key, defaultValue);
        }
    }
}
