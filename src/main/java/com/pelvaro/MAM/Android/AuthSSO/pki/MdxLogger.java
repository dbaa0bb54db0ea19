/*
 * Sends log calls either to a logging plugin found through reflection or to android.util.Log.
 * getInstance builds one shared logger under a lock and tries once to bind the plugin's Error,
 * Warning, Info and Debug5 methods. If a lookup step throws one of the caught reflection
 * exceptions, every bound method is cleared and calls go to android.util.Log. Each logging method
 * checks only its own Method field to pick a route. A failed reflective call is logged again on
 * android.util.Log with a "(fallback) " prefix.
 */
package com.pelvaro.MAM.Android.AuthSSO.pki;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Process-wide logger. It forwards to the com.pelvaro.mdx.plugins.Logging plugin through reflection
 * when that plugin loads, and to android.util.Log otherwise.
 */
public class MdxLogger {

    /**
     * Guards lazy creation so that only one logger is built and bound to the plugin, even when
     * several threads call getInstance at the same moment.
     */
    private static Object lock = new Object();
    private static MdxLogger instance;
    /**
     * Receiver for every reflective invoke. It stays null when the plugin class or its getPlugin
     * method cannot be found.
     */
    private static Object plugin = null;

    private Method errorMethod, warningMethod, infoMethod, debug5Method;
    private Method errorThrowableMethod, warningThrowableMethod, infoThrowableMethod, debug5ThrowableMethod;

    /**
     * All Method fields start null, so until loadLoggingPlugin binds them every call goes to
     * android.util.Log.
     */
    private MdxLogger() {
        clearMethods();
    }

    public static MdxLogger getInstance() {
        synchronized (lock) {
            if (instance == null) {
                // The logger is fully bound before it is stored in instance, so callers coming
                // through the lock never get a half-loaded logger.
                MdxLogger logger = new MdxLogger();
                logger.loadLoggingPlugin();
                instance = logger;
            }
        }
        return instance;
    }

    private void loadLoggingPlugin() {
        try {
            // Each of the eight methods is looked up with an exact (String, String) or (String,
            // String, Throwable) signature. getDeclaredMethod finds only methods declared on the
            // plugin's own runtime class, not inherited ones.
            Class<?> c = Class.forName("com.pelvaro.mdx.plugins.Logging");
            Method m = c.getDeclaredMethod("getPlugin",(Class<?>[])null);
            plugin = m.invoke(null);
            Class<?> pluginClass = plugin.getClass();
            errorMethod = pluginClass.getDeclaredMethod("Error", String.class, String.class);
            errorThrowableMethod = pluginClass.getDeclaredMethod("Error", String.class, String.class, Throwable.class);
            warningMethod = pluginClass.getDeclaredMethod("Warning", String.class, String.class);
            warningThrowableMethod = pluginClass.getDeclaredMethod("Warning", String.class, String.class, Throwable.class);
            infoMethod = pluginClass.getDeclaredMethod("Info", String.class, String.class);
            infoThrowableMethod = pluginClass.getDeclaredMethod("Info", String.class, String.class, Throwable.class);
            debug5Method = pluginClass.getDeclaredMethod("Debug5", String.class, String.class);
            debug5ThrowableMethod = pluginClass.getDeclaredMethod("Debug5", String.class, String.class, Throwable.class);
        } catch (ClassNotFoundException e) {
            Log.e("MITMLogger", "", e);
            // Clearing removes any methods bound before the failing lookup, so a partly bound
            // plugin is not used.
            clearMethods();
        } catch (NoSuchMethodException e) {
            Log.e("MITMLogger", "", e);
            clearMethods();
        } catch (IllegalAccessException e) {
            Log.e("MITMLogger", "", e);
            clearMethods();
        } catch (InvocationTargetException e) {
            Log.e("MITMLogger", "", e);
            clearMethods();
        }
    }

    private void clearMethods() {
        errorMethod = errorThrowableMethod =
                warningMethod = warningThrowableMethod =
                infoMethod = infoThrowableMethod =
                debug5Method = debug5ThrowableMethod = null;
    }

    /**
     * Trace has no level of its own and is logged at the debug level.
     */
    public void trace(String tag, String logMessage) {
        debug(tag, logMessage);
    }

    public void warning(String tag, String logMessage) {
        try {
            if (warningMethod != null) {
                warningMethod.invoke(plugin, tag, logMessage);
            } else {
                Log.w(tag, logMessage);
            }
        } catch (IllegalAccessException e) {
            // The prefix marks messages whose plugin call failed. The wrapped exception from that
            // failure is itself not logged.
            Log.w(tag, "(fallback) " + logMessage);
        } catch (InvocationTargetException e) {
            Log.w(tag, "(fallback) " + logMessage);
        }
    }

    public void info(String tag, String logMessage) {
        try {
            if (infoMethod != null) {
                infoMethod.invoke(plugin, tag, logMessage);
            } else {
                Log.i(tag, logMessage);
            }
        } catch (IllegalAccessException e) {
            Log.i(tag, "(fallback) " + logMessage);
        } catch (InvocationTargetException e) {
            Log.i(tag, "(fallback) " + logMessage);
        }
    }

    public void debug(String tag, String logMessage) {
        try {
            if (debug5Method != null) {
                debug5Method.invoke(plugin, tag, logMessage);
            } else {
                Log.d(tag, logMessage);
            }
        } catch (IllegalAccessException e) {
            Log.d(tag, "(fallback) " + logMessage);
        } catch (InvocationTargetException e) {
            Log.d(tag, "(fallback) " + logMessage);
        }
    }

    /**
     * The reflection exception is named e1, so the fallback logs the caller's Throwable rather
     * than the failure of the reflective call.
     */
    public void debug(String tag, String logMessage, Throwable e) {
        try {
            if (debug5ThrowableMethod != null) {
                debug5ThrowableMethod.invoke(plugin, tag, logMessage, e);
            } else {
                Log.d(tag, logMessage, e);
            }
        } catch (IllegalAccessException e1) {
            Log.d(tag, "(fallback) " + logMessage, e);
        } catch (InvocationTargetException e1) {
            Log.d(tag, "(fallback) " + logMessage, e);
        }
    }

    public void error(String tag, String logMessage) {
        try {
            if (errorMethod != null) {
                errorMethod.invoke(plugin, tag, logMessage);
            } else {
                Log.e(tag, logMessage);
            }
        } catch (IllegalAccessException e) {
            Log.e(tag, "(fallback) " + logMessage);
        } catch (InvocationTargetException e) {
            Log.e(tag, "(fallback) " + logMessage);
        }
    }

    public void error(String tag, String logMessage, Throwable e) {
        try {
            if (errorThrowableMethod != null) {
                errorThrowableMethod.invoke(plugin, tag, logMessage, e);
            } else {
                Log.e(tag, logMessage, e);
            }
        } catch (IllegalAccessException e1) {
            Log.e(tag, "(fallback) " + logMessage, e);
        } catch (InvocationTargetException e1) {
            Log.e(tag, "(fallback) " + logMessage, e);
        }
    }
}
