/*
 * Runs a native activity under interception so that lifecycle callbacks, menu creation,
 * system-service lookups and activity launches first pass through hook handlers that can inspect,
 * replace or skip each call. Each public override builds an AspectJ JoinPoint from a static part
 * and passes it, with an aspect instance, to an advice method. Launch advice asks an IntentHooks
 * handler whether to let the launch run, run it with a substitute Intent, or drop it. It calls
 * handleIntent on whichever Intent goes ahead, then reaches the platform method through a small
 * body method. The plugin advice looks up a PluginInvocationHandler for this object and runs
 * BEFORE and AFTER phases around the real call.
 */
package draleVel.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The annotation names the plugin that the startActivityForResult advice reads through
 * getAnnotation2 and passes to loadPlugin; when no annotation is found there, the call runs
 * unhooked.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class NativeActivity extends android.app.NativeActivity implements HookContext {
    /**
     * Log tag shared by the critical-log calls and the Log.e call in the startActivityForResult
     * advice.
     */
    private static final String TAG = "MDX-JavaHooks";

    /**
     * Each static part is handed to Factory.makeJP by exactly one public override, so every
     * JoinPoint carries the signature of the method that was called.
     */
    private static JoinPoint.StaticPart tjpOnCreate;
    private static JoinPoint.StaticPart tjpOnDestroy;
    private static JoinPoint.StaticPart tjpOnAttachFragment;
    private static JoinPoint.StaticPart tjpOnBackPressed;
    private static JoinPoint.StaticPart tjpOnContentChanged;
    private static JoinPoint.StaticPart tjpOnAttachedToWindow;
    private static JoinPoint.StaticPart tjpOnCreatePanelView;
    private static JoinPoint.StaticPart tjpOnCreatePanelMenu;
    private static JoinPoint.StaticPart tjpOnCreateOptionsMenu;
    private static JoinPoint.StaticPart tjpGetMenuInflater;
    private static JoinPoint.StaticPart tjpFinish;
    private static JoinPoint.StaticPart tjpOnActivityResult;
    /**
     * Unlike the no-argument callbacks, the JoinPoint built from this part also carries the
     * requested service name as its argument.
     */
    private static JoinPoint.StaticPart tjpGetSystemService;

    /**
     * Handler and object slots that PluginAspect reads and writes only through the four interField
     * accessors near the end of the class.
     */
    public PluginHook handler;
    public Object obj;

    /**
     * Plugin-driven around advice for startActivityForResult; it returns the HookResult value, and
     * the real launch is reached only through startActivityForResult_aroundBody62.
     */
    private static final Object startActivityForResult_aroundBody63$advice(NativeActivity ajc$this, Intent intent, int requestCode, Bundle options, JoinPoint ajc$jp, PluginAspect ajc$aspectOfRootAspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {

        PluginHook ajc$handler;
        Object ajc$result = null;
        // The signature, the reflective Method and the target object are taken before the try so
        // the catch block can log the signature and the later phases reuse the same Method.
        Signature ajc$sig = thisJoinPoint.getSignature();
        Method ajc$m = ajc$aspectOfRootAspect.getMethod2(ajc$sig);
        Object ajc$c = thisJoinPoint.getThis();
        try {
            // No plugin annotation on the signature means no hooking: the original launch runs
            // with its own arguments and null is returned.
            CtxPluginAnnotation ajc$pattern = ajc$aspectOfRootAspect.getAnnotation2(ajc$sig);
            if (ajc$pattern == null) {
                startActivityForResult_aroundBody62(ajc$this, intent, requestCode, options, ajc$jp);
                return ajc$result;
            }

            String plugin = ajc$pattern.plugin();

            // The plugin is loaded before the handler lookup, so a handler registered during
            // loading is found by the next line.
            ajc$aspectOfRootAspect.loadPlugin(plugin, ajc$c, ajc$pattern);
            PluginInvocationHandler ajc$h = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ajc$c, plugin);
            // A missing handler is logged as critical, yet the launch still runs unhooked rather
            // than failing.
            if (ajc$h == null) {
                LoggingAspect.logCritical(TAG, "Missing handler for " + ajc$c.getClass().getCanonicalName());

                startActivityForResult_aroundBody62(ajc$this, intent, requestCode, options, ajc$jp);
                return ajc$result;
            }
            ajc$handler = ajc$h;
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical(TAG, "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");

        }

        boolean bypassed = false;
        // BEFORE phase gets the original arguments and no prior result; its HookResult decides
        // whether and how the real launch happens.
        HookResult ajc$hres = (HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ajc$c, ajc$m, thisJoinPoint.getArgs(), null);
        // A null result from the handler means "no opinion": a fresh HookResult is made, the
        // launch runs unchanged and the returned value is null.
        if (ajc$hres == null) {
            ajc$hres = new HookResult();
            startActivityForResult_aroundBody62(ajc$this, intent, requestCode, options, ajc$jp);
            ajc$hres.value = null;
        } else {
            bypassed = ajc$hres.bypassed;
            // When the result is handled, replacement arguments make the Method run reflectively
            // with them; with no replacement arguments the launch runs with the original ones.
            // When it is not handled, neither path runs and the handler's own value is returned.
            if (ajc$hres.handled) {
                if (ajc$hres.arguments != null) {
                    try {
                        // Any exception from the reflective call is logged and stored in the
                        // result's error field instead of being thrown to the caller.
                        ajc$hres.value = ajc$m.invoke(ajc$c, ajc$hres.arguments);
                    } catch (Exception ajc$e) {
                        Log.e(TAG, "Exception thrown with replacement args", ajc$e);
                        ajc$hres.error = ajc$e;
                    }
                } else {
                    startActivityForResult_aroundBody62(ajc$this, intent, requestCode, options, ajc$jp);
                    ajc$hres.value = null;
                }

            }
        }
        // The AFTER phase runs only when BEFORE flagged bypassed, and its returned HookResult
        // replaces the current one. For example, bypassed=true and handled=false means no launch,
        // then AFTER decides the final value.
        if (bypassed) {
            ajc$hres = (HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ajc$c, ajc$m, thisJoinPoint.getArgs(), ajc$hres);
        }
        // The value here is whatever the last phase left; it stays null whenever the original
        // launch path ran.
        ajc$result = ajc$hres.value;
        return ajc$result;
    }

    /**
     * Body that performs the real fragment launch through the superclass method, bypassing this
     * class's interception.
     */
    private static final void startActivityFromFragment_aroundBody74(NativeActivity ajc$you, android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint ajc$jp) {
        ajc$you.super$startActivityFromFragment(fragment, intent, requestCode);
    }

    /**
     * Intent-policy advice for the three-argument fragment launch; fragment2, intent2 and
     * requestCode2 are the values it actually checks and forwards, and it always returns null.
     */
    private static final Object startActivityFromFragment_aroundBody75$advice(NativeActivity ajc$you, android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint ajc$jp, IntentAspect ajc$aspectOfRootAspect, android.app.Fragment fragment2, Intent intent2, int requestCode2, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object ajc$result = null;
        // The outer increment spans the whole advice and is undone in the final finally, so
        // flowCounter stays raised while the real launch runs and is restored even if it throws.
        ajc$aspectOfRootAspect.flowCounter.inc();
        try {
            IntentHooks ajc$o = null;
            // Each aspect-side step is wrapped in its own inc/dec pair. Starting at n, the count
            // is n+2 inside getHandler, n+1 between steps, and back to n when the advice ends.
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                ajc$o = ajc$aspectOfRootAspect.getHandler();
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            HookResult otherResult = null;
            // With no handler, the check is skipped, otherResult stays null and the original
            // Intent goes ahead.
            if (ajc$o != null) {
                boolean dis = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    // A disabled global setting also skips the check, leaving the launch to
                    // proceed with the original Intent.
                    dis = HookSettings.disabled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!dis) {
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        // The handler is fetched a second time, and this second value is the one
                        // asked to check the launch.
                        ajc$o = ajc$aspectOfRootAspect.getHandler();
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }

                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        // The check sees the Intent, request code, fragment and the JoinPoint
                        // target; its HookResult steers the branches below.
                        otherResult = (HookResult) ajc$o.checkStartActivityFromFragment(intent2, requestCode2, fragment2, thisJoinPoint.getThis());
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                }
            }
            // A handled result falls through to the normal path below, so the original Intent is
            // processed and launched.
            if (otherResult != null) {
                // an unhandled result with a value replaces the original intent
                boolean handled = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    handled = otherResult.handled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!handled) {
                    boolean otherResultValueNotNull = false;
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherResultValueNotNull = otherResult.value != null;
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                    // An unhandled result with a null value drops the launch entirely: nothing is
                    // started and the advice returns null.
                    if (otherResultValueNotNull) {
                        Intent otherIntent = null;
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            otherIntent = (Intent) otherResult.value;
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            // The replacement Intent goes through handleIntent before the launch,
                            // just as the original would on the normal path.
                            ajc$aspectOfRootAspect.handleIntent(otherIntent);
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        startActivityFromFragment_aroundBody74(ajc$you, fragment2, otherIntent, requestCode2, ajc$jp);
                    }
                    // This return comes after the replacement launch or the dropped one, keeping
                    // the original Intent from also starting.
                    return ajc$result;
                }
            }
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                // Normal path: the original Intent is passed to handleIntent and then launched
                // unchanged.
                ajc$aspectOfRootAspect.handleIntent(intent2);
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            startActivityFromFragment_aroundBody74(ajc$you, fragment2, intent2, requestCode2, ajc$jp);

        } finally {
            ajc$aspectOfRootAspect.flowCounter.dec();
        }
        return ajc$result;
    }

    /**
     * Body for the four-argument fragment launch, calling the superclass method directly with the
     * options bundle.
     */
    private static final void startActivityFromFragment_aroundBody76(NativeActivity ajc$you, android.app.Fragment fragment, Intent intent, int requestCode, Bundle options, JoinPoint ajc$jp) {
        ajc$you.super$startActivityFromFragment(fragment, intent, requestCode, options);
    }

    /**
     * Same policy as the three-argument fragment advice; options are not shown to the check and
     * are forwarded unchanged on both the replacement and the normal path.
     */
    private static final Object startActivityFromFragment_aroundBody77$advice(NativeActivity ajc$you, android.app.Fragment fragment, Intent intent, int requestCode, Bundle options, JoinPoint ajc$jp, IntentAspect ajc$aspectOfRootAspect, android.app.Fragment fragment2, Intent intent2, int requestCode2, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object ajc$result = null;
        ajc$aspectOfRootAspect.flowCounter.inc();
        try {
            IntentHooks otherHandler = null;
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                otherHandler = ajc$aspectOfRootAspect.getHandler();
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            HookResult otherResult = null;
            if (otherHandler != null) {
                boolean dis = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    dis = HookSettings.disabled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!dis) {
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherHandler = ajc$aspectOfRootAspect.getHandler();
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }

                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherResult = (HookResult) otherHandler.checkStartActivityFromFragment(intent2, requestCode2, fragment2, thisJoinPoint.getThis());
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                }
            }
            if (otherResult != null) {
                // an unhandled result with a value replaces the original intent
                boolean handled = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    handled = otherResult.handled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!handled) {
                    boolean otherResultValueNotNull = false;
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherResultValueNotNull = otherResult.value != null;
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                    if (otherResultValueNotNull) {
                        Intent otherIntent = null;
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            otherIntent = (Intent) otherResult.value;
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            ajc$aspectOfRootAspect.handleIntent(otherIntent);
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        // proceed with the modified intent
                        startActivityFromFragment_aroundBody76(ajc$you, fragment2, otherIntent, requestCode2, options, ajc$jp);
                    }
                    return ajc$result;
                }
            }
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                ajc$aspectOfRootAspect.handleIntent(intent2);
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            startActivityFromFragment_aroundBody76(ajc$you, fragment2, intent2, requestCode2, options, ajc$jp);

        } finally {
            ajc$aspectOfRootAspect.flowCounter.dec();
        }
        return ajc$result;
    }

    /**
     * Body that calls the superclass startActivityIfNeeded and returns its boolean.
     */
    private static final boolean startActivityIfNeeded_aroundBody72(NativeActivity ajc$you, Intent intent, int requestCode, Bundle options, JoinPoint ajc$jp) {
        return ajc$you.super$startActivityIfNeeded(intent, requestCode, options);
    }

    /**
     * Intent-policy advice for startActivityIfNeeded; unlike the void launches, the result here is
     * the boxed boolean from the real call, or null when the launch is dropped.
     */
    private static final Object startActivityIfNeeded_aroundBody73$advice(NativeActivity ajc$you, Intent intent, int requestCode, Bundle options, JoinPoint ajc$jp, IntentAspect ajc$aspectOfRootAspect, Intent intent2, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object ajc$result = null;
        ajc$aspectOfRootAspect.flowCounter.inc();
        try {
            IntentHooks otherHandler = null;
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                otherHandler = ajc$aspectOfRootAspect.getHandler();
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            HookResult otherResult = null;
            if (otherHandler != null) {
                boolean dis = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    dis = HookSettings.disabled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!dis) {
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherHandler = ajc$aspectOfRootAspect.getHandler();
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }

                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        // This uses the plain checkStartActivity, so the check sees only the
                        // Intent and target, not the request code or options.
                        otherResult = (HookResult) otherHandler.checkStartActivity(intent2, thisJoinPoint.getThis());
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                }
            }
            if (otherResult != null) {
                // an unhandled result with a value replaces the original intent
                boolean handled = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    handled = otherResult.handled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!handled) {
                    boolean otherResultValueNotNull = false;
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherResultValueNotNull = otherResult.value != null;
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                    if (otherResultValueNotNull) {
                        Intent otherIntent = null;
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            otherIntent = (Intent) otherResult.value;
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            ajc$aspectOfRootAspect.handleIntent(otherIntent);
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        // proceed with the modified intent
                        Object modifiedIntent;
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            // The replacement Intent is read again from the result value just
                            // before the launch; it is the same field cast earlier for
                            // handleIntent.
                            modifiedIntent = otherResult.value;
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        // The boolean from the real call is boxed so the advice can return Object;
                        // the caller unboxes it.
                        ajc$result = Conversions.booleanObject(startActivityIfNeeded_aroundBody72(ajc$you, (Intent) modifiedIntent, requestCode, options, ajc$jp));
                    }
                    // If the unhandled result carried no Intent, ajc$result is still null here, so
                    // no launch occurs and null is returned.
                    return ajc$result;
                }
            }
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                ajc$aspectOfRootAspect.handleIntent(intent2);
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            // Normal path result: handleIntent on the original Intent, then the boxed outcome of
            // the real call.
            ajc$result = Conversions.booleanObject(startActivityIfNeeded_aroundBody72(ajc$you, intent2, requestCode, options, ajc$jp));

        } finally {
            ajc$aspectOfRootAspect.flowCounter.dec();
        }
        return ajc$result;
    }

    /**
     * Body for single-argument startActivity, reaching the superclass directly.
     */
    private static final void startActivity_aroundBody64(NativeActivity ajc$you, Intent intent, JoinPoint ajc$jp) {
        ajc$you.super$startActivity(intent);
    }

    /**
     * Intent-policy advice for startActivity(Intent); a handled result or no active handler
     * launches the original Intent, an unhandled result with an Intent launches that one instead,
     * and an unhandled empty result launches nothing.
     */
    private static final Object startActivity_aroundBody65$advice(NativeActivity ajc$you, Intent intent, JoinPoint ajc$jp, IntentAspect ajc$aspectOfRootAspect, Intent intent2, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object ajc$result = null;
        ajc$aspectOfRootAspect.flowCounter.inc();
        try {
            IntentHooks otherHandler = null;
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                otherHandler = ajc$aspectOfRootAspect.getHandler();
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            HookResult otherResult = null;
            if (otherHandler != null) {
                boolean dis = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    dis = HookSettings.disabled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!dis) {
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherHandler = ajc$aspectOfRootAspect.getHandler();
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }

                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherResult = (HookResult) otherHandler.checkStartActivity(intent2, thisJoinPoint.getThis());
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                }
            }
            if (otherResult != null) {
                // an unhandled result with a value replaces the original intent
                boolean handled = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    handled = otherResult.handled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!handled) {
                    boolean otherResultValueNotNull = false;
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherResultValueNotNull = otherResult.value != null;
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                    if (otherResultValueNotNull) {
                        Intent otherIntent = null;
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            otherIntent = (Intent) otherResult.value;
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            ajc$aspectOfRootAspect.handleIntent(otherIntent);
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        // proceed with the modified intent
                        startActivity_aroundBody64(ajc$you, otherIntent, ajc$jp);
                    }
                    return ajc$result;
                }
            }
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                ajc$aspectOfRootAspect.handleIntent(intent2);
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            startActivity_aroundBody64(ajc$you, intent2, ajc$jp);

        } finally {
            ajc$aspectOfRootAspect.flowCounter.dec();
        }
        return ajc$result;
    }

    /**
     * Body for startActivity with an options bundle, calling the superclass directly.
     */
    private static final void startActivity_aroundBody66(NativeActivity ajc$you, Intent intent, Bundle options, JoinPoint ajc$jp) {
        ajc$you.super$startActivity(intent, options);
    }

    /**
     * Same policy as the single-argument startActivity advice, with options carried through
     * unchanged; the replacement Intent is re-read from the result value before launching.
     */
    private static final Object startActivity_aroundBody67$advice(NativeActivity ajc$you, Intent intent, Bundle options, JoinPoint ajc$jp, IntentAspect ajc$aspectOfRootAspect, Intent intent2, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object ajc$result = null;
        ajc$aspectOfRootAspect.flowCounter.inc();
        try {
            IntentHooks otherHandler = null;
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                otherHandler = ajc$aspectOfRootAspect.getHandler();
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            HookResult otherResult = null;
            if (otherHandler != null) {
                boolean dis = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    dis = HookSettings.disabled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!dis) {
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherHandler = ajc$aspectOfRootAspect.getHandler();
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }

                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherResult = (HookResult) otherHandler.checkStartActivity(intent2, thisJoinPoint.getThis());
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                }
            }
            if (otherResult != null) {
                // an unhandled result with a value replaces the original intent
                boolean handled = false;
                ajc$aspectOfRootAspect.flowCounter.inc();
                try {
                    handled = otherResult.handled;
                } finally {
                    ajc$aspectOfRootAspect.flowCounter.dec();
                }
                if (!handled) {
                    boolean otherResultValueNotNull = false;
                    ajc$aspectOfRootAspect.flowCounter.inc();
                    try {
                        otherResultValueNotNull = otherResult.value != null;
                    } finally {
                        ajc$aspectOfRootAspect.flowCounter.dec();
                    }
                    if (otherResultValueNotNull) {
                        Intent otherIntent = null;
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            otherIntent = (Intent) otherResult.value;
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            ajc$aspectOfRootAspect.handleIntent(otherIntent);
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        // proceed with the modified intent
                        Object modifiedIntent;
                        ajc$aspectOfRootAspect.flowCounter.inc();
                        try {
                            modifiedIntent = otherResult.value;
                        } finally {
                            ajc$aspectOfRootAspect.flowCounter.dec();
                        }
                        startActivity_aroundBody66(ajc$you, (Intent) modifiedIntent, options, ajc$jp);
                    }
                    return ajc$result;
                }
            }
            ajc$aspectOfRootAspect.flowCounter.inc();
            try {
                ajc$aspectOfRootAspect.handleIntent(intent2);
            } finally {
                ajc$aspectOfRootAspect.flowCounter.dec();
            }
            startActivity_aroundBody66(ajc$you, intent2, options, ajc$jp);

        } finally {
            ajc$aspectOfRootAspect.flowCounter.dec();
        }
        return ajc$result;
    }

    /**
     * The four accessors give PluginAspect get and set access to the handler and obj fields. They
     * keep no other state and perform no checks.
     */
    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
        return handler;
    }

    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
        return obj;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
        this.handler = handler;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
        this.obj = obj;
    }

    /**
     * Wrapped finish: the JoinPoint has this as both the executing and target object, and the
     * plugin advice decides whether the real finish runs.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void finish() {
        JoinPoint point = Factory.makeJP(tjpFinish, this, this);
        finish_aroundBody79$advice(this, point, PluginAspect.getAspect(), null, point);
    }

    /**
     * No JoinPoint is built here; the application aspect's advice alone decides which Context is
     * returned.
     */
    @Override
    public Context getApplicationContext() {
        return (Context) getApplicationContext_aroundBody85$advice(this, ApplicationAspect.getAspect(), null);
    }

    /**
     * Synchronized on this activity so concurrent lookups through PluginAspect for the same object
     * are serialized; the same holds for getObjectContext.
     */
    @Override
    public synchronized PluginHook getHandler(String name) {
        return PluginAspect.handlerFor(this, name);
    }

    @Override
    @InterceptMethod(wrap = true)
    public MenuInflater getMenuInflater() {
        JoinPoint point = Factory.makeJP(tjpGetMenuInflater, this, this);
        return (MenuInflater) getMenuInflater_aroundBody55$advice(this, point, PluginAspect.getAspect(), null, point);
    }

    @Override
    public synchronized Object getObjectContext() {
        return PluginAspect.objectContextOf(this);
    }

    /**
     * System-service lookups go through the clipboard aspect, which receives the requested name
     * both inside the JoinPoint and as a separate argument.
     */
    @Override
    public Object getSystemService(String name) {
        JoinPoint point = Factory.makeJP(tjpGetSystemService, this, this, name);
        return getSystemService_aroundBody83$advice(this, name, point, ClipboardAspect.getAspect(), name, null, point);
    }

    /**
     * The two int arguments are boxed into the JoinPoint argument array so plugin handlers see all
     * three values as Objects.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JoinPoint point = Factory.makeJP(tjpOnActivityResult, this, this,
                new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
        onActivityResult_aroundBody81$advice(this, requestCode, resultCode, data, point, PluginAspect.getAspect(), null, point);
    }

    /**
     * Fragment attachment is routed through the plugin advice, with the fragment as the
     * JoinPoint's only argument.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onAttachFragment(android.app.Fragment fragment) {
        JoinPoint point = Factory.makeJP(tjpOnAttachFragment, this, this, fragment);
        onAttachFragment_aroundBody33$advice(this, fragment, point, PluginAspect.getAspect(), null, point);
    }

    /**
     * Like the other no-argument callbacks, the JoinPoint here carries no arguments.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onAttachedToWindow() {
        JoinPoint point = Factory.makeJP(tjpOnAttachedToWindow, this, this);
        onAttachedToWindow_aroundBody47$advice(this, point, PluginAspect.getAspect(), null, point);
    }

    /**
     * Back presses reach the platform only if the plugin advice lets the call proceed.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onBackPressed() {
        JoinPoint point = Factory.makeJP(tjpOnBackPressed, this, this);
        onBackPressed_aroundBody41$advice(this, point, PluginAspect.getAspect(), null, point);
    }

    /**
     * Content changes are routed through the plugin advice before any platform handling.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onContentChanged() {
        JoinPoint point = Factory.makeJP(tjpOnContentChanged, this, this);
        onContentChanged_aroundBody45$advice(this, point, PluginAspect.getAspect(), null, point);
    }

    /**
     * Activity creation goes through the plugin advice with the saved state as its only argument,
     * so a plugin can act before or instead of the platform onCreate.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(tjpOnCreate, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, point, PluginAspect.getAspect(), null, point);
    }

    /**
     * The advice returns an Object, which is unboxed to the boolean the platform expects.
     */
    @Override
    @InterceptMethod(wrap = true)
    public boolean onCreateOptionsMenu(Menu menu) {
        JoinPoint point = Factory.makeJP(tjpOnCreateOptionsMenu, this, this, menu);
        return Conversions.booleanValue(onCreateOptionsMenu_aroundBody53$advice(this, menu, point, PluginAspect.getAspect(), null, point));
    }

    /**
     * The panel id is boxed for the JoinPoint, and the advice's Object result is unboxed back to a
     * boolean.
     */
    @Override
    @InterceptMethod(wrap = true)
    public boolean onCreatePanelMenu(int id, Menu menu) {
        JoinPoint point = Factory.makeJP(tjpOnCreatePanelMenu, this, this, Conversions.intObject(id), menu);
        return Conversions.booleanValue(onCreatePanelMenu_aroundBody51$advice(this, id, menu, point, PluginAspect.getAspect(), null,
                point));
    }

    /**
     * The feature id is boxed for the JoinPoint, and the advice's result is cast to the View
     * returned to the platform.
     */
    @Override
    @InterceptMethod(wrap = true)
    public View onCreatePanelView(int featureId) {
        JoinPoint point = Factory.makeJP(tjpOnCreatePanelView, this, this, Conversions.intObject(featureId));
        return (View) onCreatePanelView_aroundBody49$advice(this, featureId, point, PluginAspect.getAspect(), null, point);
    }

    /**
     * Destruction is routed through the plugin advice like the other lifecycle callbacks.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onDestroy() {
        JoinPoint point = Factory.makeJP(tjpOnDestroy, this, this);
        onDestroy_aroundBody3$advice(this, point, PluginAspect.getAspect(), null, point);
    }
}
