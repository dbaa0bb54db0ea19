package citrix.android.app;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import citrix.InterceptMethod;
import citrix.android.view.ContextThemeWrapper;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.runtime.internal.AroundClosure;

public class Activity extends ContextThemeWrapper {
    /**
     * These have the same numbers as the platform Activity's DEFAULT_KEYS_* and RESULT_*
     * constants, so code switched to this class compiles to identical values.
     */
    public static final int DEFAULT_KEYS_DIALER = 1;
    public static final int DEFAULT_KEYS_DISABLE = 0;
    public static final int DEFAULT_KEYS_SEARCH_GLOBAL = 4;
    public static final int DEFAULT_KEYS_SEARCH_LOCAL = 3;
    public static final int DEFAULT_KEYS_SHORTCUT = 2;
    protected static final int[] FOCUSED_STATE_SET = null;
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_FIRST_USER = 1;
    public static final int RESULT_OK = -1;

    /**
     * Returns the proxy when one is set and otherwise the activity's own Application; the advice's
     * Object result is cast back here.
     */
    @InterceptMethod
    public static final android.app.Application getApplication(Object $this) {
        return (android.app.Application) getApplicationAdvice($this, ApplicationAspect.getAspect(), null);
    }

    private static final Object getApplicationAdvice(Object appContext, ApplicationAspect aspect, AroundClosure ajc$aroundClosure) {
        // a proxy application, when installed, replaces the real one
        Object proxyApplication = HookSettings.proxyApplication;
        if (proxyApplication != null) {
            return proxyApplication;
        }
        // Reached only with no proxy: the activity's own Application is fetched and its class name
        // is logged, and the null check lets a null result be logged as null.
        android.app.Application proxyApplicationObject = getApplicationBody(appContext);
        LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplication returning proxy object = " + (proxyApplicationObject == null ? null : proxyApplicationObject.getClass().getCanonicalName()));
        return proxyApplicationObject;
    }

    private static final android.app.Application getApplicationBody(Object $this) {
        // Reads the real Application from the platform Activity; this is the value a proxy hides
        // when one is set.
        return ((android.app.Activity) $this).getApplication();
    }

    @InterceptMethod
    public static final Cursor managedQuery(Object $this, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI, projection and selection are passed twice, and the advice uses the second,
        // target copies for both the hook and the query; selectionArgs and sortOrder are passed
        // only once.
        return (Cursor) managedQueryAdvice($this, uri, projection, selection, selectionArgs, sortOrder, IntentAspect.getAspect(), $this, uri, projection, selection, null);
    }

    private static final Object managedQueryAdvice(Object $this, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, IntentAspect aspect, Object target, Uri targetUri, String[] targetProjection, String targetSelection, AroundClosure ajc$aroundClosure) {
        // This outer inc is matched by the dec in the final finally, so the counter stays raised
        // for the whole advice, including the platform query.
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult queryUri;
            // The hook is asked only when a handler exists and hooks are not disabled; otherwise
            // queryUri stays null and the query runs unchanged.
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean disabled;
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!disabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        // The handler is fetched a second time, and this second result is the one
                        // asked; it receives only the URI and the selection.
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        result = currentHandler.queryUri(targetUri, targetSelection);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    queryUri = (PluginHook.HookResult) result;
                } else {
                    queryUri = null;
                }
            } else {
                queryUri = null;
            }
            // A null result or handled true runs the platform query; handled false returns null,
            // so the caller gets no cursor and the query never runs.
            if (queryUri != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = queryUri.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    return null;
                }
            }
            // Runs for a null hook result or for handled true, using the target copies together
            // with selectionArgs and sortOrder from the first group.
            return managedQueryBody(target, targetUri, targetProjection, targetSelection, selectionArgs, sortOrder);
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    private static final Cursor managedQueryBody(Object $this, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Casts to the platform Activity; a target of any other type throws ClassCastException.
        return ((android.app.Activity) $this).managedQuery(uri, projection, selection, selectionArgs, sortOrder);
    }

    @InterceptMethod
    public static void startActivity(Object $this, Intent intent) {
        // When flowCounter.isValid() is false the hook advice runs; when it is true the platform
        // method is called directly with no hook.
        if (!IntentAspect.flowCounter.isValid()) {
            startActivityAdvice($this, intent, IntentAspect.getAspect(), $this, intent, null);
            return;
        }
        startActivityBody($this, intent);
    }

    private static final Object startActivityAdvice(Object $this, Intent intent, IntentAspect aspect, Object target, Intent targetIntent, AroundClosure ajc$aroundClosure) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult hookResult;
            // As in managedQuery, the handler is consulted only when present and hooks are
            // enabled; its startActivity receives the Intent and the activity.
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean disabled;
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!disabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        result = currentHandler.startActivity(targetIntent, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // The handler's Object result is taken as a PluginHook.HookResult, whose
                    // handled and value fields decide the rest.
                    hookResult = (PluginHook.HookResult) result;
                } else {
                    hookResult = null;
                }
            } else {
                hookResult = null;
            }
            // There are three outcomes: a null result or handled true falls through to the normal
            // start; handled false with a null value starts nothing; handled false with a value
            // starts that value as a replacement Intent.
            if (hookResult != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = hookResult.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = hookResult.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // hookResult.value is read afresh for each use, and the replacement goes
                    // through IntentAspect.handleIntent before it is started, just as the original
                    // Intent would.
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacementValue;
                        try {
                            replacementValue = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent result = (Intent) replacementValue;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(result);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        IntentAspect.flowCounter.inc();
                        Object startValue;
                        try {
                            startValue = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        startActivityBody(target, (Intent) startValue);
                    }
                    // Returning here skips handleIntent and the start of the original Intent in
                    // both handled-false cases.
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                // handleIntent runs on the Intent before it is started, the same order the
                // replacement path uses.
                IntentAspect.handleIntent(targetIntent);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            startActivityBody(target, targetIntent);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    private static final void startActivityBody(Object $this, Intent intent) {
        ((android.app.Activity) $this).startActivity(intent);
    }

    @InterceptMethod
    public static void startActivity(Object $this, Intent intent, Bundle options) {
        // The dispatch is the same as in the one-argument overload, and options reaches whichever
        // Intent is finally started.
        if (!IntentAspect.flowCounter.isValid()) {
            startActivityWithBundleAdvice($this, intent, options, IntentAspect.getAspect(), $this, intent, null);
            return;
        }
        startActivityBodyWithBundle($this, intent, options);
    }

    /**
     * Mirrors startActivityAdvice step for step; the only difference is that options is passed to
     * the platform call in each start path.
     */
    private static final Object startActivityWithBundleAdvice(Object $this, Intent intent, Bundle options, IntentAspect aspect, Object target, Intent targetIntent, AroundClosure ajc$aroundClosure) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult hookResult;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean disabled;
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!disabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        result = currentHandler.startActivity(targetIntent, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    hookResult = (PluginHook.HookResult) result;
                } else {
                    hookResult = null;
                }
            } else {
                hookResult = null;
            }
            if (hookResult != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = hookResult.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = hookResult.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacementValue;
                        try {
                            replacementValue = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent result = (Intent) replacementValue;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(result);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        IntentAspect.flowCounter.inc();
                        Object startValue;
                        try {
                            startValue = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The caller's options Bundle goes unchanged with the replacement Intent.
                        startActivityBodyWithBundle(target, (Intent) startValue, options);
                    }
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(targetIntent);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            startActivityBodyWithBundle(target, targetIntent, options);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    private static final void startActivityBodyWithBundle(Object $this, Intent intent, Bundle options) {
        ((android.app.Activity) $this).startActivity(intent, options);
    }

    /**
     * Returns a new platform Activity made with its public no-argument constructor, with no hook.
     */
    @InterceptMethod
    public static android.app.Activity createObject() {
        return new android.app.Activity();
    }

    /**
     * This and the start methods below forward straight to the platform method, with no
     * flowCounter check and no hook.
     */
    @InterceptMethod
    public static void startActivities(Object $this, Intent[] intents) {
        ((android.app.Activity) $this).startActivities(intents);
    }

    @InterceptMethod
    public static void startActivities(Object $this, Intent[] intents, Bundle options) {
        ((android.app.Activity) $this).startActivities(intents, options);
    }

    @InterceptMethod
    public static void startActivityForResult(Object $this, Intent intent, int requestCode) {
        ((android.app.Activity) $this).startActivityForResult(intent, requestCode);
    }

    @InterceptMethod
    public static void startActivityForResult(Object $this, Intent intent, int requestCode, Bundle options) {
        ((android.app.Activity) $this).startActivityForResult(intent, requestCode, options);
    }

    @InterceptMethod
    public static void startActivityFromChild(Object $this, android.app.Activity child, Intent intent, int requestCode) {
        ((android.app.Activity) $this).startActivityFromChild(child, intent, requestCode);
    }

    @InterceptMethod
    public static void startActivityFromChild(Object $this, android.app.Activity child, Intent intent, int requestCode, Bundle options) {
        ((android.app.Activity) $this).startActivityFromChild(child, intent, requestCode, options);
    }

    @InterceptMethod
    public static void startActivityFromFragment(Object $this, Fragment fragment, Intent intent, int requestCode) {
        ((android.app.Activity) $this).startActivityFromFragment(fragment, intent, requestCode);
    }

    @InterceptMethod
    public static void startActivityFromFragment(Object $this, Fragment fragment, Intent intent, int requestCode, Bundle options) {
        ((android.app.Activity) $this).startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @InterceptMethod
    public static boolean startActivityIfNeeded(Object $this, Intent intent, int requestCode) {
        // Returns the platform's own boolean result unchanged.
        return ((android.app.Activity) $this).startActivityIfNeeded(intent, requestCode);
    }

    @InterceptMethod
    public static boolean startActivityIfNeeded(Object $this, Intent intent, int requestCode, Bundle options) {
        return ((android.app.Activity) $this).startActivityIfNeeded(intent, requestCode, options);
    }
}
