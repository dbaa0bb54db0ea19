/*
 * Static logging methods that mirror android.util.Log and copy its level constants. Each v, d, i,
 * w, e and wtf overload checks LoggingAspect.flowCounter. When isValid() is false, the call goes
 * through a matching advise method; otherwise it goes straight to the platform log through an
 * invoke method. An advise method raises the counter for its whole body and again around each read
 * and hook call. It sends the message to the LogHooks handler unless there is none or
 * HookSettings.bypassHooks is set, returning null in that case and the boxed platform result
 * otherwise. getStackTraceString, isLoggable and println always call the platform directly.
 */
package citrix.android.util;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.LogHooks;
import com.pelvaro.mdx.hooks.HookSettings;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class Log {
    /**
     * Each level constant is read from android.util.Log, so a priority passed to isLoggable or
     * println here means the same level to the platform.
     */
    public static final int VERBOSE = android.util.Log.VERBOSE;

    public static final int DEBUG   = android.util.Log.DEBUG;

    public static final int INFO    = android.util.Log.INFO;

    public static final int WARN    = android.util.Log.WARN;

    public static final int ERROR   = android.util.Log.ERROR;

    public static final int ASSERT  = android.util.Log.ASSERT;

    @InterceptMethod
    public static int v(String tag, String msg) {
        // The counter decides the route. While isValid() is false the call goes through adviseV
        // and may reach the hooks. When it is true the message goes straight to the platform log
        // and no hook sees it.
        if (!LoggingAspect.flowCounter.isValid()) {
            // adviseV returns null when a hook took the message. Conversions.intValue maps that
            // null to 0, so the caller gets 0 instead of the platform's byte count. Otherwise it
            // unboxes the Integer that adviseV built from the platform result.
            return Conversions.intValue(adviseV(tag, msg, LoggingAspect.aspectOf(), tag, msg, null));
        }
        // Returns the platform result unchanged, with no hook consulted.
        return invokeV(tag, msg);
    }

    @InterceptMethod
    public static int v(String tag, String msg, Throwable tr) {
        if (!LoggingAspect.flowCounter.isValid()) {
            // Each overload uses the advise method with the same parameter shape, so the Throwable
            // reaches both the hook and the platform fallback.
            return Conversions.intValue(adviseV(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr, null));
        }
        return invokeV(tag, msg, tr);
    }

    @InterceptMethod
    public static int d(String tag, String msg) {
        if (!LoggingAspect.flowCounter.isValid()) {
            // Same routing as v: advice runs only while isValid() is false.
            return Conversions.intValue(adviseD(tag, msg, LoggingAspect.aspectOf(), tag, msg, null));
        }
        return invokeD(tag, msg);
    }

    @InterceptMethod
    public static int d(String tag, String msg, Throwable tr) {
        if (!LoggingAspect.flowCounter.isValid()) {
            return Conversions.intValue(adviseD(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr, null));
        }
        return invokeD(tag, msg, tr);
    }

    @InterceptMethod
    public static int i(String tag, String msg) {
        if (!LoggingAspect.flowCounter.isValid()) {
            // Info messages follow the same route and get the same 0 result when a hook takes
            // them.
            return Conversions.intValue(adviseI(tag, msg, LoggingAspect.aspectOf(), tag, msg, null));
        }
        return invokeI(tag, msg);
    }

    @InterceptMethod
    public static int i(String tag, String msg, Throwable tr) {
        if (!LoggingAspect.flowCounter.isValid()) {
            return Conversions.intValue(adviseI(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr, null));
        }
        return invokeI(tag, msg, tr);
    }

    @InterceptMethod
    public static int w(String tag, String msg) {
        if (!LoggingAspect.flowCounter.isValid()) {
            return Conversions.intValue(adviseW(tag, msg, LoggingAspect.aspectOf(), tag, msg, null));
        }
        return invokeW(tag, msg);
    }

    @InterceptMethod
    public static int w(String tag, Throwable tr) {
        if (!LoggingAspect.flowCounter.isValid()) {
            // The Throwable-only warning has its own advise overload, since the caller gives no
            // message here and the platform fallback is Log.w(tag, tr).
            return Conversions.intValue(adviseW(tag, tr, LoggingAspect.aspectOf(), tag, tr, null));
        }
        return invokeW(tag, tr);
    }

    @InterceptMethod
    public static int w(String tag, String msg, Throwable tr) {
        if (!LoggingAspect.flowCounter.isValid()) {
            return Conversions.intValue(adviseW(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr, null));
        }
        return invokeW(tag, msg, tr);
    }

    @InterceptMethod
    public static int e(String tag, String msg) {
        if (!LoggingAspect.flowCounter.isValid()) {
            // A hook-handled error also returns 0 to the caller, through the same null conversion
            // as v.
            return Conversions.intValue(adviseE(tag, msg, LoggingAspect.aspectOf(), tag, msg, null));
        }
        return invokeE(tag, msg);
    }

    @InterceptMethod
    public static int e(String tag, String msg, Throwable tr) {
        if (!LoggingAspect.flowCounter.isValid()) {
            return Conversions.intValue(adviseE(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr, null));
        }
        return invokeE(tag, msg, tr);
    }

    @InterceptMethod
    public static int wtf(String tag, String msg) {
        if (!LoggingAspect.flowCounter.isValid()) {
            // Whether the platform wtf runs at all is decided by the hook branch inside adviseWtf.
            return Conversions.intValue(adviseWtf(tag, msg, LoggingAspect.aspectOf(), tag, msg, null));
        }
        return invokeWtf(tag, msg);
    }

    @InterceptMethod
    public static int wtf(String tag, Throwable tr) {
        if (!LoggingAspect.flowCounter.isValid()) {
            return Conversions.intValue(adviseWtf(tag, tr, LoggingAspect.aspectOf(), tag, tr, null));
        }
        return invokeWtf(tag, tr);
    }

    @InterceptMethod
    public static int wtf(String tag, String msg, Throwable tr) {
        if (!LoggingAspect.flowCounter.isValid()) {
            return Conversions.intValue(adviseWtf(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr, null));
        }
        return invokeWtf(tag, msg, tr);
    }

    @InterceptMethod
    public static String getStackTraceString(Throwable tr) {
        // Not advised: this and the two methods below call the platform directly. They neither
        // read LoggingAspect.handler nor change flowCounter.
        return android.util.Log.getStackTraceString(tr);
    }

    @InterceptMethod
    public static boolean isLoggable(String tag, int level) {
        return android.util.Log.isLoggable(tag, level);
    }

    @InterceptMethod
    public static int println(int priority, String tag, String msg) {
        // println writes to the platform log even when hooks are installed, so LogHooks never sees
        // messages sent this way.
        return android.util.Log.println(priority, tag, msg);
    }

    /**
     * Each invoke method is the only call to its platform logging method in this class. Both the
     * direct path in the public method and the fallback in the advise method end here.
     */
    private static final int invokeV(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }

    // Hands the message to the installed log hooks, or to the platform log when there are none.
    // The counter marks everything done here as inside the aspect, so logging from the hooks
    // goes straight to the platform log instead of coming back here.
    private static final Object adviseV(String tag, String msg, LoggingAspect aspect, String hookTag, String hookMsg,
            AroundClosure closure) {
        // This outer inc is matched by the dec in the final finally. The counter therefore returns
        // to its entry value on every exit, including the early return from the hook branch and
        // any exception.
        LoggingAspect.flowCounter.inc();
        try {
            // Each step below gets its own inc/dec pair in try/finally, so the counter is one
            // higher only while that step runs and is restored even if it throws.
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            // A null handler skips the bypass check and falls through to the platform call below.
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                // With bypassHooks true, the message goes to the platform log even though a
                // handler is installed.
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // Verbose messages go to the handler's Detail method. If it throws, the
                        // inner and outer finally blocks both undo their raises, and the exception
                        // reaches the caller of v.
                        activeHooks.Detail(hookTag, hookMsg);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    // Returning null means nothing is written to the platform log when a hook
                    // takes the message.
                    return null;
                }
            }
            // Reached with no handler or with bypassHooks set; the int result is boxed because
            // advise methods return Object.
            return Conversions.intObject(invokeV(hookTag, hookMsg));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeV(String tag, String msg, Throwable tr) {
        return android.util.Log.v(tag, msg, tr);
    }

    private static final Object adviseV(String tag, String msg, Throwable tr, LoggingAspect aspect, String hookTag,
            String hookMsg, Throwable hookTr, AroundClosure closure) {
        // Same counter discipline as the two-argument adviseV: one raise for the whole body, plus
        // a paired raise around each step.
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        activeHooks.Debug(hookTag, hookMsg, hookTr);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // The Throwable goes to the platform along with the message, so the platform log also
            // prints its stack trace.
            return Conversions.intObject(invokeV(hookTag, hookMsg, hookTr));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeD(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    private static final Object adviseD(String tag, String msg, LoggingAspect aspect, String hookTag, String hookMsg,
            AroundClosure closure) {
        // Debug advice keeps the same structure, so a change to the counter handling must be made
        // in every advise method alike.
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // Two-argument debug messages go to the handler's Debug method.
                        activeHooks.Debug(hookTag, hookMsg);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // Fallback for a missing handler or bypassHooks; the boxed count comes back to d for
            // unboxing.
            return Conversions.intObject(invokeD(hookTag, hookMsg));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeD(String tag, String msg, Throwable tr) {
        return android.util.Log.d(tag, msg, tr);
    }

    private static final Object adviseD(String tag, String msg, Throwable tr, LoggingAspect aspect, String hookTag,
            String hookMsg, Throwable hookTr, AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // The three-argument debug form is handed to the hooks' Debug method.
                        activeHooks.Debug(hookTag, hookMsg, hookTr);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // The fallback keeps the Throwable, so the platform prints its stack trace after the
            // message.
            return Conversions.intObject(invokeD(hookTag, hookMsg, hookTr));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeI(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    private static final Object adviseI(String tag, String msg, LoggingAspect aspect, String hookTag, String hookMsg,
            AroundClosure closure) {
        // Entry raise for the info advice; the matching dec is in the finally at the end.
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // Info-level messages, with or without a Throwable, are passed to the
                        // handler's Info method.
                        activeHooks.Info(hookTag, hookMsg);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // Reached only when no hook took the message.
            return Conversions.intObject(invokeI(hookTag, hookMsg));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeI(String tag, String msg, Throwable tr) {
        return android.util.Log.i(tag, msg, tr);
    }

    private static final Object adviseI(String tag, String msg, Throwable tr, LoggingAspect aspect, String hookTag,
            String hookMsg, Throwable hookTr, AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // The Throwable is passed to the hook as given, without being turned into
                        // text first.
                        activeHooks.Info(hookTag, hookMsg, hookTr);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // The platform fallback receives the same tag, message and Throwable that the hook
            // would have.
            return Conversions.intObject(invokeI(hookTag, hookMsg, hookTr));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeW(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }

    private static final Object adviseW(String tag, String msg, LoggingAspect aspect, String hookTag, String hookMsg,
            AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // A two-argument warning goes to Warning. The Throwable-only and
                        // three-argument warning overloads further down go to Critical instead.
                        activeHooks.Warning(hookTag, hookMsg);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            return Conversions.intObject(invokeW(hookTag, hookMsg));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeW(String tag, Throwable tr) {
        return android.util.Log.w(tag, tr);
    }

    private static final Object adviseW(String tag, Throwable tr, LoggingAspect aspect, String hookTag, Throwable hookTr,
            AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // The Throwable-only warning reaches the handler through Critical, with
                        // the tag and Throwable kept.
                        activeHooks.Critical(hookTag, "", hookTr);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // The platform fallback keeps the Throwable-only form and adds no message.
            return Conversions.intObject(invokeW(hookTag, hookTr));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeW(String tag, String msg, Throwable tr) {
        return android.util.Log.w(tag, msg, tr);
    }

    private static final Object adviseW(String tag, String msg, Throwable tr, LoggingAspect aspect, String hookTag,
            String hookMsg, Throwable hookTr, AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // With both a message and a Throwable, a warning also goes to Critical
                        // rather than Warning.
                        activeHooks.Critical(hookTag, hookMsg, hookTr);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // Reached with no handler or with bypassHooks set; the platform writes the message and
            // the stack trace.
            return Conversions.intObject(invokeW(hookTag, hookMsg, hookTr));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeE(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    private static final Object adviseE(String tag, String msg, LoggingAspect aspect, String hookTag, String hookMsg,
            AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // Error-level messages go to the handler's Error method.
                        activeHooks.Error(hookTag, hookMsg);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            return Conversions.intObject(invokeE(hookTag, hookMsg));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeE(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, msg, tr);
    }

    private static final Object adviseE(String tag, String msg, Throwable tr, LoggingAspect aspect, String hookTag,
            String hookMsg, Throwable hookTr, AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // The Throwable is passed to Error unchanged, alongside the tag and
                        // message.
                        activeHooks.Error(hookTag, hookMsg, hookTr);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // Boxed so the public e can unbox it through Conversions.intValue.
            return Conversions.intObject(invokeE(hookTag, hookMsg, hookTr));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeWtf(String tag, String msg) {
        return android.util.Log.wtf(tag, msg);
    }

    private static final Object adviseWtf(String tag, String msg, LoggingAspect aspect, String hookTag, String hookMsg,
            AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // The wtf overloads reach the handler through Critical, the same method
                        // used for warnings that carry a Throwable.
                        activeHooks.Critical(hookTag, hookMsg);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // The platform wtf runs only when no hook took the message. A hook-handled wtf never
            // calls android.util.Log.wtf.
            return Conversions.intObject(invokeWtf(hookTag, hookMsg));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeWtf(String tag, Throwable tr) {
        return android.util.Log.wtf(tag, tr);
    }

    private static final Object adviseWtf(String tag, Throwable tr, LoggingAspect aspect, String hookTag,
            Throwable hookTr, AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // The Throwable-only wtf is sent to Critical, like the Throwable-only
                        // warning.
                        activeHooks.Critical(hookTag, "", hookTr);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // The fallback keeps the Throwable-only platform form.
            return Conversions.intObject(invokeWtf(hookTag, hookTr));
        } finally {
            LoggingAspect.flowCounter.dec();
        }
    }

    private static final int invokeWtf(String tag, String msg, Throwable tr) {
        return android.util.Log.wtf(tag, msg, tr);
    }

    private static final Object adviseWtf(String tag, String msg, Throwable tr, LoggingAspect aspect, String hookTag,
            String hookMsg, Throwable hookTr, AroundClosure closure) {
        LoggingAspect.flowCounter.inc();
        try {
            LoggingAspect.flowCounter.inc();
            LogHooks hooks;
            try {
                hooks = LoggingAspect.handler;
            } finally {
                LoggingAspect.flowCounter.dec();
            }
            if (hooks != null) {
                LoggingAspect.flowCounter.inc();
                boolean bypass;
                try {
                    bypass = HookSettings.bypassHooks;
                } finally {
                    LoggingAspect.flowCounter.dec();
                }
                if (!bypass) {
                    LoggingAspect.flowCounter.inc();
                    LogHooks activeHooks;
                    try {
                        activeHooks = LoggingAspect.handler;
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    LoggingAspect.flowCounter.inc();
                    try {
                        // The three-argument wtf hands the tag, message and Throwable to Critical
                        // unchanged.
                        activeHooks.Critical(hookTag, hookMsg, hookTr);
                    } finally {
                        LoggingAspect.flowCounter.dec();
                    }
                    return null;
                }
            }
            // Reached only with no handler or with bypassHooks set; the platform result is boxed
            // for the caller.
            return Conversions.intObject(invokeWtf(hookTag, hookMsg, hookTr));
        } finally {
            // This dec balances the raise at entry, returning flowCounter to the value it had when
            // wtf was called.
            LoggingAspect.flowCounter.dec();
        }
    }
}
