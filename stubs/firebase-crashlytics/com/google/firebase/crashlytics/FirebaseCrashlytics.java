/* Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no public registry serves. No device services run here: keys, log lines and exceptions are kept in memory and sent nowhere. */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;
    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    private FirebaseCrashlytics() {}

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public synchronized void setCustomKey(String key, String value) { customKeys.put(key, value); }
    public synchronized void setCustomKey(String key, boolean value) { customKeys.put(key, Boolean.toString(value)); }
    public synchronized void setCustomKey(String key, int value) { customKeys.put(key, Integer.toString(value)); }
    public synchronized void log(String message) { logs.add(message); }
    public synchronized void recordException(Throwable throwable) { exceptions.add(throwable); }

    /** Crash reports are not kept between runs here, so no earlier crash is ever known. */
    public boolean didCrashOnPreviousExecution() { return false; }
}
