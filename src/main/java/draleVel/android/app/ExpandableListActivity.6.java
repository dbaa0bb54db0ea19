/*
 * Runs an expandable-list Activity whose lifecycle, menu, key, system-service and activity-start
 * calls pass through plugin and intent interception before the superclass behaviour runs. Each
 * public override builds an AspectJ JoinPoint from a static part and hands it, with the aspect
 * singleton, to an advice method that decides whether, and with which arguments, the superclass
 * behaviour runs. Plugin advice asks a PluginHook handler for a BEFORE decision and an optional
 * AFTER pass. Intent advice asks IntentHooks whether to start, replace or drop an Intent, and runs
 * IntentAspect.prepareIntent on whichever Intent is finally started. The handler and obj fields
 * hold per-activity plugin state that PluginAspect reads and writes through the HookContext
 * accessors.
 */
package draleVel.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Carries a plugin identifier in CtxPluginAnnotation, the same annotation type whose plugin()
 * value the plugin advice passes to loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ExpandableListActivity extends android.app.ExpandableListActivity implements HookContext {
    /**
     * Each static part describes one intercepted join point and is passed to Factory.makeJP by a
     * matching override: 1 onContentChanged, 2 onCreate, 16 onDestroy, 17 onAttachFragment, 18
     * onKeyDown, 21 onBackPressed, 23 onAttachedToWindow, 24 onCreatePanelView, 25
     * onCreatePanelMenu, 26 onCreateOptionsMenu, 27 getMenuInflater, 37 finish, 38
     * onActivityResult, 39 getSystemService.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static JoinPoint.StaticPart ajc$tjp_39;
    /**
     * Per-activity plugin handler, set and read by PluginAspect through the interFieldSet and
     * interFieldGet accessors for handler.
     */
    public PluginHook handler;
    /**
     * Per-activity object context, stored and returned through the obj accessors; getObjectContext
     * reaches it by way of PluginAspect.getObject.
     */
    public Object obj;

    /**
     * Plugin advice for startActivityForResult with a Bundle. It finds the plugin handler for this
     * activity and asks it for a BEFORE decision. Depending on the HookResult, it runs the plain
     * superclass call, re-invokes the method with replacement arguments, or skips the call. It
     * then returns either the BEFORE value or, when callAfter is set, the value the handler gives
     * in its AFTER phase.
     */
    private static final Object startActivityForResult_aroundBody63$advice(ExpandableListActivity activity,
            Intent intent, int requestCode, Bundle bundle, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint point1) {
        Signature signature = point1.getSignature();
        // The resolved Method is used twice: it tells the handler which call is intercepted, and
        // it is re-invoked reflectively when the handler supplies replacement arguments.
        Method method = aspect.resolveMethod(signature);
        Object target = point1.getThis();
        PluginHook pluginHandler;
        try {
            // Without a plugin annotation for this signature there is nothing to consult, so the
            // unmodified super call runs. Null is returned because the intercepted method is void.
            CtxPluginAnnotation annotation = aspect.findPluginAnnotation(signature);
            if (annotation == null) {
                startActivityForResult_aroundBody62(activity, intent, requestCode, bundle, point);
                return null;
            }
            String pluginName = annotation.plugin();
            // The plugin is loaded before the lookup so that a handler can already be registered
            // for this activity under pluginName when lookupHandler runs.
            aspect.loadPlugin(pluginName, target, annotation);
            pluginHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            // When no handler is registered, the miss is logged with the activity's class name and
            // the call falls back to the plain superclass behaviour instead of failing.
            if (pluginHandler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                startActivityForResult_aroundBody62(activity, intent, requestCode, bundle, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // This defaults to false, so the AFTER phase runs only when a non-null BEFORE result asks
        // for it.
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.Phase.BEFORE,
                target, method, point1.getArgs(), null);
        // A null BEFORE result means the handler made no decision. The original call runs and is
        // wrapped in a fresh HookResult whose callAfter is false, so the AFTER phase is skipped
        // and null is returned.
        if (result == null) {
            result = new PluginHook.HookResult();
            startActivityForResult_aroundBody62(activity, intent, requestCode, bundle, point);
            result.value = null;
        } else {
            callAfter = result.callAfter;
            // When proceed is false, neither the original call nor a replacement runs, and the
            // value the handler put in the result is what is returned, unless an AFTER phase
            // replaces it.
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                // Replacement arguments take the reflective path through Method.invoke on the
                // target. Without them the original arguments are used through the direct super
                // call.
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    startActivityForResult_aroundBody62(activity, intent, requestCode, bundle, point);
                    result.value = null;
                }
            }
        }
        // Example: BEFORE returns proceed=true, callAfter=true and no replacement arguments. The
        // super call runs, value becomes null, and the handler is invoked again with Phase.AFTER,
        // the original arguments and that result; the value of the HookResult it returns is what
        // the caller gets.
        return (callAfter
                ? (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.Phase.AFTER, target, method,
                        point1.getArgs(), result)
                : result).value;
    }

    /**
     * Calls the superclass implementation through the super$ bridge and bypasses all interception.
     * Every intent advice below uses this kind of method as its final step.
     */
    private static final void startActivityFromFragment_aroundBody74(ExpandableListActivity activity,
            android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint point) {
        activity.super$startActivityFromFragment(fragment, intent, requestCode);
    }

    // Every call into the intent aspect is bracketed by callDepth.inc()/dec().
    private static final Object startActivityFromFragment_aroundBody75$advice(ExpandableListActivity activity,
            android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint point, IntentAspect aspect,
            android.app.Fragment fragment1, Intent intent1, int requestCode1, AroundClosure closure, JoinPoint point1) {
        // This outer increment covers the whole advice and is undone by the finally at the end.
        // Example: entering at depth 0, the intent hook runs at depth 2, the final super call runs
        // at depth 1, and the counter is back to 0 on return or on an exception.
        IntentAspect.callDepth.inc();
        try {
            IntentAspect.callDepth.inc();
            IntentHooks intentHooks;
            try {
                // If no IntentHooks are registered, result stays null and the original intent is
                // prepared and started unchanged.
                intentHooks = IntentAspect.getIntentHooks();
            } finally {
                IntentAspect.callDepth.dec();
            }
            PluginHook.HookResult result;
            if (intentHooks != null) {
                IntentAspect.callDepth.inc();
                boolean hooksDisabled;
                try {
                    // The global HookSettings.hooksDisabled switch skips the hook but not
                    // prepareIntent, so the original intent is still prepared before it starts.
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.callDepth.inc();
                    IntentHooks intentHooks1;
                    try {
                        // The hooks are fetched again here, and this second value, not
                        // intentHooks, is the one whose method is called.
                        intentHooks1 = IntentAspect.getIntentHooks();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object hookResult;
                    try {
                        // The hook receives the intent, request code, fragment and this activity.
                        // Its Object result is treated as a HookResult, and a null result means no
                        // decision.
                        hookResult = intentHooks1.beforeStartActivityFromFragment(intent1, requestCode1, fragment1, target);
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            // A null result, or one with proceed=true, falls through to the normal path. In that
            // case any value in the result is ignored and the original intent1 is started.
            if (result != null) {
                IntentAspect.callDepth.inc();
                boolean proceed;
                try {
                    proceed = result.proceed;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                // When proceed is false, a non-null value is taken as a replacement Intent: it is
                // prepared and started in place of intent1. A null value drops the start entirely.
                // Both cases return without reaching the normal path.
                if (!proceed) {
                    IntentAspect.callDepth.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    if (value != null) {
                        IntentAspect.callDepth.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        Intent intent2 = (Intent) value1;
                        IntentAspect.callDepth.inc();
                        try {
                            IntentAspect.prepareIntent(intent2);
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        // The replacement keeps the original fragment and request code; only the
                        // Intent changes.
                        startActivityFromFragment_aroundBody74(activity, fragment1, intent2, requestCode1, point);
                    }
                    return null;
                }
            }
            IntentAspect.callDepth.inc();
            try {
                // On the normal path, prepareIntent runs on intent1 right before the superclass
                // start, so every intent that actually starts has been prepared.
                IntentAspect.prepareIntent(intent1);
            } finally {
                IntentAspect.callDepth.dec();
            }
            // The advice's own copies fragment1, intent1 and requestCode1 are passed here, not the
            // fragment and intent parameters of the join point.
            startActivityFromFragment_aroundBody74(activity, fragment1, intent1, requestCode1, point);
        } finally {
            IntentAspect.callDepth.dec();
        }
        // Returns null because startActivityFromFragment is void. The value is only used to
        // satisfy the advice's Object return type.
        return null;
    }

    /**
     * Superclass bridge for the Bundle overload of startActivityFromFragment, used by the advice
     * below.
     */
    private static final void startActivityFromFragment_aroundBody76(ExpandableListActivity activity,
            android.app.Fragment fragment, Intent intent, int requestCode, Bundle bundle, JoinPoint point) {
        activity.super$startActivityFromFragment(fragment, intent, requestCode, bundle);
    }

    /**
     * Follows the same decision flow as the overload without a Bundle. The hook is still
     * beforeStartActivityFromFragment, which never sees the Bundle; the Bundle is passed through
     * unchanged to whichever Intent is started.
     */
    private static final Object startActivityFromFragment_aroundBody77$advice(ExpandableListActivity activity,
            android.app.Fragment fragment, Intent intent, int requestCode, Bundle bundle, JoinPoint point,
            IntentAspect aspect, android.app.Fragment fragment1, Intent intent1, int requestCode1,
            AroundClosure closure, JoinPoint point1) {
        IntentAspect.callDepth.inc();
        try {
            IntentAspect.callDepth.inc();
            IntentHooks intentHooks;
            try {
                intentHooks = IntentAspect.getIntentHooks();
            } finally {
                IntentAspect.callDepth.dec();
            }
            PluginHook.HookResult result;
            if (intentHooks != null) {
                IntentAspect.callDepth.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.callDepth.inc();
                    IntentHooks intentHooks1;
                    try {
                        intentHooks1 = IntentAspect.getIntentHooks();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object hookResult;
                    try {
                        // The hook's arguments are intent1, requestCode1, fragment1 and the
                        // activity. The bundle parameter is not part of the decision.
                        hookResult = intentHooks1.beforeStartActivityFromFragment(intent1, requestCode1, fragment1, target);
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.callDepth.inc();
                boolean proceed;
                try {
                    proceed = result.proceed;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                if (!proceed) {
                    IntentAspect.callDepth.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    if (value != null) {
                        IntentAspect.callDepth.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        Intent intent2 = (Intent) value1;
                        IntentAspect.callDepth.inc();
                        try {
                            IntentAspect.prepareIntent(intent2);
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        // Even when the hook supplies a replacement Intent, the original bundle
                        // and requestCode1 are reused.
                        startActivityFromFragment_aroundBody76(activity, fragment1, intent2, requestCode1, bundle, point);
                    }
                    return null;
                }
            }
            IntentAspect.callDepth.inc();
            try {
                IntentAspect.prepareIntent(intent1);
            } finally {
                IntentAspect.callDepth.dec();
            }
            // Normal path: the prepared original intent starts with its original fragment, request
            // code and bundle.
            startActivityFromFragment_aroundBody76(activity, fragment1, intent1, requestCode1, bundle, point);
        } finally {
            IntentAspect.callDepth.dec();
        }
        return null;
    }

    /**
     * Superclass bridge for startActivityIfNeeded that returns whether the superclass reported a
     * start.
     */
    private static final boolean startActivityIfNeeded_aroundBody72(ExpandableListActivity activity, Intent intent,
            int requestCode, Bundle bundle, JoinPoint point) {
        return activity.super$startActivityIfNeeded(intent, requestCode, bundle);
    }

    /**
     * Intent advice for startActivityIfNeeded. It asks the general beforeStartActivity hook, which
     * receives only the intent and the activity and not the request code or bundle. Unlike the
     * void advices, it returns the superclass's boolean boxed as an Object.
     */
    private static final Object startActivityIfNeeded_aroundBody73$advice(ExpandableListActivity activity,
            Intent intent, int requestCode, Bundle bundle, JoinPoint point, IntentAspect aspect, Intent intent1,
            AroundClosure closure, JoinPoint point1) {
        IntentAspect.callDepth.inc();
        try {
            IntentAspect.callDepth.inc();
            IntentHooks intentHooks;
            try {
                intentHooks = IntentAspect.getIntentHooks();
            } finally {
                IntentAspect.callDepth.dec();
            }
            // The result stays null when the hook sets proceed=false with no replacement value, so
            // in that case the advice returns null rather than a Boolean.
            Object started = null;
            PluginHook.HookResult result;
            if (intentHooks != null) {
                IntentAspect.callDepth.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.callDepth.inc();
                    IntentHooks intentHooks1;
                    try {
                        intentHooks1 = IntentAspect.getIntentHooks();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object hookResult;
                    try {
                        // The general start hook is used here, not the fragment variant, because
                        // no fragment is involved.
                        hookResult = intentHooks1.beforeStartActivity(intent1, target);
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.callDepth.inc();
                boolean proceed;
                try {
                    proceed = result.proceed;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                if (!proceed) {
                    IntentAspect.callDepth.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    if (value != null) {
                        IntentAspect.callDepth.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        Intent intent2 = (Intent) value1;
                        IntentAspect.callDepth.inc();
                        try {
                            IntentAspect.prepareIntent(intent2);
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        IntentAspect.callDepth.inc();
                        Object value2;
                        try {
                            // The value is read again and cast to Intent for the call. The
                            // superclass boolean is boxed with Conversions.booleanObject so it can
                            // travel through the Object return type.
                            value2 = result.value;
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        started = Conversions.booleanObject(startActivityIfNeeded_aroundBody72(activity, (Intent) value2,
                                requestCode, bundle, point));
                    }
                    return started;
                }
            }
            IntentAspect.callDepth.inc();
            try {
                IntentAspect.prepareIntent(intent1);
            } finally {
                IntentAspect.callDepth.dec();
            }
            // Normal path: the original intent is started after preparation, and the boxed
            // superclass result is returned. Every path returns from inside the try, so the outer
            // finally always restores callDepth.
            return Conversions.booleanObject(startActivityIfNeeded_aroundBody72(activity, intent1, requestCode, bundle,
                    point));
        } finally {
            IntentAspect.callDepth.dec();
        }
    }

    /**
     * Superclass bridge for the single-argument startActivity, used by the advice below.
     */
    private static final void startActivity_aroundBody64(ExpandableListActivity activity, Intent intent,
            JoinPoint point) {
        activity.super$startActivity(intent);
    }

    /**
     * Intent advice for startActivity(Intent). It asks beforeStartActivity, and then starts the
     * prepared original intent, starts a prepared replacement, or starts nothing, using the same
     * proceed and value rules as the fragment variant.
     */
    private static final Object startActivity_aroundBody65$advice(ExpandableListActivity activity, Intent intent,
            JoinPoint point, IntentAspect aspect, Intent intent1, AroundClosure closure, JoinPoint point1) {
        IntentAspect.callDepth.inc();
        try {
            IntentAspect.callDepth.inc();
            IntentHooks intentHooks;
            try {
                intentHooks = IntentAspect.getIntentHooks();
            } finally {
                IntentAspect.callDepth.dec();
            }
            PluginHook.HookResult result;
            if (intentHooks != null) {
                IntentAspect.callDepth.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.callDepth.inc();
                    IntentHooks intentHooks1;
                    try {
                        intentHooks1 = IntentAspect.getIntentHooks();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object hookResult;
                    try {
                        hookResult = intentHooks1.beforeStartActivity(intent1, target);
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.callDepth.inc();
                boolean proceed;
                try {
                    proceed = result.proceed;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                // With proceed=false and a null value, no activity is started and null is
                // returned.
                if (!proceed) {
                    IntentAspect.callDepth.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    if (value != null) {
                        IntentAspect.callDepth.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        Intent intent2 = (Intent) value1;
                        IntentAspect.callDepth.inc();
                        try {
                            IntentAspect.prepareIntent(intent2);
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        // The replacement intent2 is started in place of intent1, after
                        // prepareIntent has run on it.
                        startActivity_aroundBody64(activity, intent2, point);
                    }
                    return null;
                }
            }
            IntentAspect.callDepth.inc();
            try {
                IntentAspect.prepareIntent(intent1);
            } finally {
                IntentAspect.callDepth.dec();
            }
            // Normal path: reached when there are no hooks, hooks are disabled, the result is
            // null, or proceed is true.
            startActivity_aroundBody64(activity, intent1, point);
        } finally {
            IntentAspect.callDepth.dec();
        }
        return null;
    }

    /**
     * Superclass bridge for startActivity with an options Bundle.
     */
    private static final void startActivity_aroundBody66(ExpandableListActivity activity, Intent intent, Bundle bundle,
            JoinPoint point) {
        activity.super$startActivity(intent, bundle);
    }

    /**
     * Bundle variant of the startActivity advice. The hook sees only the intent and activity,
     * while the bundle is passed unchanged to the superclass call on every path that starts
     * something.
     */
    private static final Object startActivity_aroundBody67$advice(ExpandableListActivity activity, Intent intent,
            Bundle bundle, JoinPoint point, IntentAspect aspect, Intent intent1, AroundClosure closure,
            JoinPoint point1) {
        IntentAspect.callDepth.inc();
        try {
            IntentAspect.callDepth.inc();
            IntentHooks intentHooks;
            try {
                intentHooks = IntentAspect.getIntentHooks();
            } finally {
                IntentAspect.callDepth.dec();
            }
            PluginHook.HookResult result;
            if (intentHooks != null) {
                IntentAspect.callDepth.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.callDepth.inc();
                    IntentHooks intentHooks1;
                    try {
                        intentHooks1 = IntentAspect.getIntentHooks();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    IntentAspect.callDepth.inc();
                    Object hookResult;
                    try {
                        hookResult = intentHooks1.beforeStartActivity(intent1, target);
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.callDepth.inc();
                boolean proceed;
                try {
                    proceed = result.proceed;
                } finally {
                    IntentAspect.callDepth.dec();
                }
                if (!proceed) {
                    IntentAspect.callDepth.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.callDepth.dec();
                    }
                    if (value != null) {
                        IntentAspect.callDepth.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        Intent intent2 = (Intent) value1;
                        IntentAspect.callDepth.inc();
                        try {
                            IntentAspect.prepareIntent(intent2);
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        IntentAspect.callDepth.inc();
                        Object value2;
                        try {
                            value2 = result.value;
                        } finally {
                            IntentAspect.callDepth.dec();
                        }
                        // The value is read a third time and cast for the call, so the Intent that
                        // starts is the one result.value holds after prepareIntent has run.
                        startActivity_aroundBody66(activity, (Intent) value2, bundle, point);
                    }
                    return null;
                }
            }
            IntentAspect.callDepth.inc();
            try {
                IntentAspect.prepareIntent(intent1);
            } finally {
                IntentAspect.callDepth.dec();
            }
            startActivity_aroundBody66(activity, intent1, bundle, point);
        } finally {
            IntentAspect.callDepth.dec();
        }
        return null;
    }

    /**
     * Getter that PluginAspect uses to read this activity's handler field through the HookContext
     * contract.
     */
    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
        return handler;
    }

    /**
     * Getter that PluginAspect uses to read this activity's obj field.
     */
    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
        return obj;
    }

    /**
     * Setter that PluginAspect uses to store the handler for this activity.
     */
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
        this.handler = handler;
    }

    /**
     * Setter that PluginAspect uses to store the object context for this activity.
     */
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
        this.obj = obj;
    }

    @Override
    @InterceptMethod(wrap = true)
    public void finish() {
        // The join point carries this activity as both this and target, with no arguments.
        // PluginAspect advice receives it with a null closure and decides whether the superclass
        // finish runs.
        JoinPoint point = Factory.makeJP(ajc$tjp_37, this, this);
        finish_aroundBody79$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    public Context getApplicationContext() {
        // No join point is built here. ApplicationAspect advice gets only this activity and
        // returns the Context that callers see.
        return (Context) getApplicationContext_aroundBody85$advice(this, ApplicationAspect.aspectOf(), null);
    }

    /**
     * Synchronized on the activity, and so mutually exclusive with getObjectContext; the lookup by
     * key is handed to PluginAspect.fetchHandler.
     */
    @Override
    public synchronized PluginHook getHandler(String key) {
        return PluginAspect.fetchHandler(this, key);
    }

    @Override
    @InterceptMethod(wrap = true)
    public MenuInflater getMenuInflater() {
        // The join point has no arguments, and the MenuInflater comes from whatever the
        // PluginAspect advice returns, cast back from Object.
        JoinPoint point = Factory.makeJP(ajc$tjp_27, this, this);
        return (MenuInflater) getMenuInflater_aroundBody55$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    public synchronized Object getObjectContext() {
        // Synchronized on the activity, like getHandler; the stored object context comes from
        // PluginAspect.getObject.
        return PluginAspect.getObject(this);
    }

    @Override
    public Object getSystemService(String name) {
        // The service name goes into the join point arguments and is also passed directly to the
        // ClipboardAspect advice, which returns the service object callers see.
        JoinPoint point = Factory.makeJP(ajc$tjp_39, this, this, name);
        return getSystemService_aroundBody83$advice(this, name, point, ClipboardAspect.aspectOf(), name, null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The int arguments are boxed with Conversions.intObject so that the join point's argument
        // array holds objects, in the order requestCode, resultCode, data.
        JoinPoint point = Factory.makeJP(ajc$tjp_38, this, this,
                new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
        // The primitive values and the original data Intent are also passed directly to the advice
        // alongside the join point.
        onActivityResult_aroundBody81$advice(this, requestCode, resultCode, data, point, PluginAspect.aspectOf(), null,
                point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onAttachFragment(android.app.Fragment fragment) {
        // The attached fragment is the join point's only argument, and the PluginAspect advice
        // decides whether the superclass callback runs.
        JoinPoint point = Factory.makeJP(ajc$tjp_17, this, this, fragment);
        onAttachFragment_aroundBody35$advice(this, fragment, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onAttachedToWindow() {
        // A no-argument join point for the window-attach callback, routed through PluginAspect.
        JoinPoint point = Factory.makeJP(ajc$tjp_23, this, this);
        onAttachedToWindow_aroundBody47$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onBackPressed() {
        // Back-press handling is routed through PluginAspect with a no-argument join point.
        JoinPoint point = Factory.makeJP(ajc$tjp_21, this, this);
        onBackPressed_aroundBody43$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onContentChanged() {
        // Content-change notifications are routed through PluginAspect with a no-argument join
        // point.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
        onContentChanged_aroundBody3$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onCreate(Bundle savedInstanceState) {
        // The saved state Bundle, which may be null, is the join point's single argument and is
        // passed on to the onCreate advice.
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, savedInstanceState);
        onCreate_aroundBody5$advice(this, savedInstanceState, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onCreateOptionsMenu(Menu menu) {
        // The advice returns an Object, which Conversions.booleanValue turns back into the boolean
        // the framework expects for whether the menu is shown.
        JoinPoint point = Factory.makeJP(ajc$tjp_26, this, this, menu);
        return Conversions.booleanValue(onCreateOptionsMenu_aroundBody53$advice(this, menu, point,
                PluginAspect.aspectOf(), null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // The feature id is boxed for the join point, and the advice's Object result is unboxed to
        // the boolean return.
        JoinPoint point = Factory.makeJP(ajc$tjp_25, this, this, Conversions.intObject(featureId), menu);
        return Conversions.booleanValue(onCreatePanelMenu_aroundBody51$advice(this, featureId, menu, point,
                PluginAspect.aspectOf(), null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public View onCreatePanelView(int featureId) {
        // The boxed feature id is the only join point argument, and the advice's result is cast to
        // the View returned to the framework.
        JoinPoint point = Factory.makeJP(ajc$tjp_24, this, this, Conversions.intObject(featureId));
        return (View) onCreatePanelView_aroundBody49$advice(this, featureId, point, PluginAspect.aspectOf(), null,
                point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onDestroy() {
        // Destruction is routed through PluginAspect with a no-argument join point.
        JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this);
        onDestroy_aroundBody33$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is boxed and placed with the KeyEvent in the join point, and the advice's
        // Object result is unboxed to report whether the key was handled.
        JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyDown_aroundBody37$advice(this, keyCode, event, point,
                PluginAspect.aspectOf(), null, point));
    }
}
