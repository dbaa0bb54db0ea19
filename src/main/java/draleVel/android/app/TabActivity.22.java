/*
 * Routes several activity callbacks (menu item selection, menu opening, multi-window changes,
 * navigate-up, new intents, options item selection and options menu closing) through a plugin
 * handler found by the plugin name in a CtxPluginAnnotation. Callbacks are split into a body
 * method and an advice method. The body calls the matching ctx_ method on the activity, then
 * reports any exception to the shared PluginAspect and rethrows it. The advice resolves the
 * reflective Method and the annotation from the JoinPoint signature, loads the plugin and looks up
 * its handler. It then asks the handler, in a BEFORE phase, whether to run the original, run it
 * with replacement arguments, or skip it, and calls the handler again in an AFTER phase when the
 * result's bypassed flag is set. Boolean results are boxed with Conversions.booleanObject, and
 * void callbacks report a null value.
 */
package draleVel.android.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.AspectLog;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHost;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The annotation names the plugin. Implementing PluginHost is what lets every advice method cast
 * the join point's target and pass it to PluginAspect.lookupHandler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements PluginHost {

    // Runs the original call through the plugin handler named by the CtxPluginAnnotation, giving the
    // handler a chance to replace the arguments before and to see the result after.
    private static final Object onMenuItemSelected_aroundBody197$advice(TabActivity ajc$this, int featureId, MenuItem item, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Signature originalSig = thisJoinPoint.getSignature();
        // The Method is resolved once up front because it is used twice: it is handed to the
        // handler in both phases, and it reruns the call reflectively when the handler supplies
        // replacement arguments.
        Method oldMethod = ajc$aspectOf.getMethod2(originalSig);
        Object activity = thisJoinPoint.getThis();
        PluginHook javaHook;
        try {
            CtxPluginAnnotation annote = ajc$aspectOf.getAnnotation2(originalSig);
            // With no annotation for this signature, the original callback runs unchanged and its
            // boolean is boxed. No plugin is loaded and no handler is consulted on this path.
            if (annote == null) {
                return Conversions.booleanObject(onMenuItemSelected_aroundBody196(ajc$this, featureId, item, ajc$thisJoinPoint));
            }
            String pluginName = annote.plugin();
            // Loading runs before the lookup that uses the same plugin name. If the lookup still
            // returns null, the call goes ahead unhooked after a critical log entry.
            ajc$aspectOf.loadPlugin(pluginName, activity, annote);
            javaHook = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) activity, pluginName);
            if (javaHook == null) {
                AspectLog.logCritical("MDX-JavaHooks", "Missing handler for " + activity.getClass().getCanonicalName());
                return Conversions.booleanObject(onMenuItemSelected_aroundBody196(ajc$this, featureId, item, ajc$thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError e3) {
            AspectLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + originalSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean after = false;
        // The BEFORE phase gets the original arguments and no prior result. A null reply is
        // treated as "run normally": the original runs and its boxed boolean is stored in a fresh
        // HookResult.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, activity, oldMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            hookResult.value = Conversions.booleanObject(onMenuItemSelected_aroundBody196(ajc$this, featureId, item, ajc$thisJoinPoint));
        } else {
            // The AFTER phase is gated on bypassed, not on handled. For example, handled=false
            // with bypassed=true skips the original, yet still passes the handler's own BEFORE
            // value through AFTER.
            after = hookResult.bypassed;
            // When handled is false, the original is never called. Whatever value the handler
            // placed in its BEFORE result is what gets returned, or passed on to AFTER.
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments != null) {
                    try {
                        // Replacement arguments are applied reflectively to the same Method, so
                        // they must fit its parameters, here an int and a MenuItem. A mismatch, or
                        // an exception thrown inside the call, lands in error instead of
                        // propagating, and value keeps what the handler set.
                        hookResult.value = oldMethod.invoke(activity, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    hookResult.value = Conversions.booleanObject(onMenuItemSelected_aroundBody196(ajc$this, featureId, item, ajc$thisJoinPoint));
                }
            }
        }
        // The AFTER phase receives the original arguments, not any replacements. The error field
        // is not rethrown here, so a failed replacement call reaches the caller only through the
        // value that remains.
        return (after ? (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, activity, oldMethod, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    // Calls the wrapped method and reports any exception to the aspect before rethrowing it.
    private static final boolean onMenuOpened_aroundBody194(TabActivity ajc$this, int featureId, Menu menu, JoinPoint ajc$thisJoinPoint) {
        try {
            // The advice calls this from each of its run-the-original branches, so every branch
            // shares the same exception reporting.
            return ajc$this.ctx_onMenuOpened(featureId, menu);
        } catch (Exception e) {
            PluginAspect.getAspect().handleException(e);
            throw e;
        }
    }

    /**
     * Follows the same decision flow as the menu item advice, applied to onMenuOpened. A handler
     * may skip the call, rerun it with its own (int, Menu) arguments, or let it run as is.
     */
    private static final Object onMenuOpened_aroundBody195$advice(TabActivity ajc$this, int featureId, Menu menu, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Signature originalSig = thisJoinPoint.getSignature();
        Method oldMethod = ajc$aspectOf.getMethod2(originalSig);
        Object activity = thisJoinPoint.getThis();
        PluginHook javaHook;
        try {
            CtxPluginAnnotation annote = ajc$aspectOf.getAnnotation2(originalSig);
            if (annote == null) {
                // For example, if ctx_onMenuOpened returns true here, the caller receives
                // Conversions.booleanObject(true) and no plugin code has run.
                return Conversions.booleanObject(onMenuOpened_aroundBody194(ajc$this, featureId, menu, ajc$thisJoinPoint));
            }
            String pluginName = annote.plugin();
            ajc$aspectOf.loadPlugin(pluginName, activity, annote);
            javaHook = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) activity, pluginName);
            if (javaHook == null) {
                AspectLog.logCritical("MDX-JavaHooks", "Missing handler for " + activity.getClass().getCanonicalName());
                // A missing handler is only logged. The menu still opens through the unhooked
                // call, so callers see no difference apart from the log entry.
                return Conversions.booleanObject(onMenuOpened_aroundBody194(ajc$this, featureId, menu, ajc$thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError e3) {
            AspectLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + originalSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean after = false;
        // getArgs() supplies featureId and menu as an Object array. The handler can inspect them,
        // or send back a different array in arguments.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, activity, oldMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            hookResult.value = Conversions.booleanObject(onMenuOpened_aroundBody194(ajc$this, featureId, menu, ajc$thisJoinPoint));
        } else {
            after = hookResult.bypassed;
            if (hookResult.handled) {
                // A non-null arguments array replaces featureId and menu for this one call only. A
                // null array keeps the original arguments and uses the normal body path.
                Object[] arguments = hookResult.arguments;
                if (arguments != null) {
                    try {
                        hookResult.value = oldMethod.invoke(activity, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The exception is stored on the result rather than thrown, so an AFTER
                        // phase, if one runs, can see it in error.
                        hookResult.error = e;
                    }
                } else {
                    hookResult.value = Conversions.booleanObject(onMenuOpened_aroundBody194(ajc$this, featureId, menu, ajc$thisJoinPoint));
                }
            }
        }
        // With bypassed false, the caller gets the boxed Boolean, or whatever the handler put in
        // value, straight from the BEFORE result.
        return (after ? (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, activity, oldMethod, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Takes both the multi-window flag and the new Configuration, and delegates them to the
     * two-argument ctx_onMultiWindowModeChanged.
     */
    private static final void onMultiWindowModeChanged_aroundBody86(TabActivity ajc$this, boolean isInMultiWindowMode, Configuration newConfig, JoinPoint ajc$thisJoinPoint) {
        try {
            ajc$this.ctx_onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().handleException(e);
            throw e;
        }
    }

    /**
     * A void callback, so every exit returns null unless the handler's own result carries another
     * value. It pairs with body 86, the overload that takes a Configuration.
     */
    private static final Object onMultiWindowModeChanged_aroundBody87$advice(TabActivity ajc$this, boolean isInMultiWindowMode, Configuration newConfig, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Signature originalSig = thisJoinPoint.getSignature();
        Method oldMethod = ajc$aspectOf.getMethod2(originalSig);
        Object activity = thisJoinPoint.getThis();
        PluginHook javaHook;
        try {
            CtxPluginAnnotation annote = ajc$aspectOf.getAnnotation2(originalSig);
            if (annote == null) {
                onMultiWindowModeChanged_aroundBody86(ajc$this, isInMultiWindowMode, newConfig, ajc$thisJoinPoint);
                // null stands in as the result of the void call, so the caller of the advice
                // always gets an Object.
                return null;
            }
            String pluginName = annote.plugin();
            ajc$aspectOf.loadPlugin(pluginName, activity, annote);
            javaHook = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) activity, pluginName);
            if (javaHook == null) {
                AspectLog.logCritical("MDX-JavaHooks", "Missing handler for " + activity.getClass().getCanonicalName());
                onMultiWindowModeChanged_aroundBody86(ajc$this, isInMultiWindowMode, newConfig, ajc$thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e3) {
            AspectLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + originalSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean after = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, activity, oldMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onMultiWindowModeChanged_aroundBody86(ajc$this, isInMultiWindowMode, newConfig, ajc$thisJoinPoint);
            // value is set to null explicitly, so the fresh result reports no return value for the
            // void call.
            hookResult.value = null;
        } else {
            after = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments != null) {
                    try {
                        // Method.invoke returns null for a void method, so value ends up null on
                        // this branch just as on the body branches.
                        hookResult.value = oldMethod.invoke(activity, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // The original flag and Configuration are used here, since the handler marked
                    // the call handled but gave no replacement arguments.
                    onMultiWindowModeChanged_aroundBody86(ajc$this, isInMultiWindowMode, newConfig, ajc$thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // When bypassed is set, the AFTER phase sees a result whose value is null unless the
        // handler set one.
        return (after ? (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, activity, oldMethod, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Handles the one-argument overload, which receives only the multi-window flag.
     */
    private static final void onMultiWindowModeChanged_aroundBody88(TabActivity ajc$this, boolean isInMultiWindowMode, JoinPoint ajc$thisJoinPoint) {
        try {
            ajc$this.ctx_onMultiWindowModeChanged(isInMultiWindowMode);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().handleException(e);
            throw e;
        }
    }

    /**
     * Differs from the Configuration overload only in the body it calls (88) and in the
     * one-element argument array that getArgs() hands to the handler.
     */
    private static final Object onMultiWindowModeChanged_aroundBody89$advice(TabActivity ajc$this, boolean isInMultiWindowMode, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Signature originalSig = thisJoinPoint.getSignature();
        Method oldMethod = ajc$aspectOf.getMethod2(originalSig);
        Object activity = thisJoinPoint.getThis();
        PluginHook javaHook;
        try {
            CtxPluginAnnotation annote = ajc$aspectOf.getAnnotation2(originalSig);
            if (annote == null) {
                onMultiWindowModeChanged_aroundBody88(ajc$this, isInMultiWindowMode, ajc$thisJoinPoint);
                return null;
            }
            String pluginName = annote.plugin();
            ajc$aspectOf.loadPlugin(pluginName, activity, annote);
            javaHook = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) activity, pluginName);
            if (javaHook == null) {
                AspectLog.logCritical("MDX-JavaHooks", "Missing handler for " + activity.getClass().getCanonicalName());
                onMultiWindowModeChanged_aroundBody88(ajc$this, isInMultiWindowMode, ajc$thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e3) {
            AspectLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + originalSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean after = false;
        // getArgs() here holds a single Boolean. Any replacement arguments must therefore be a
        // one-element array, or reflection rejects the call and the failure is stored in error.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, activity, oldMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onMultiWindowModeChanged_aroundBody88(ajc$this, isInMultiWindowMode, ajc$thisJoinPoint);
            hookResult.value = null;
        } else {
            after = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments != null) {
                    try {
                        hookResult.value = oldMethod.invoke(activity, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Runs the original with the unchanged flag when the handler handled the call
                    // without giving arguments.
                    onMultiWindowModeChanged_aroundBody88(ajc$this, isInMultiWindowMode, ajc$thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        return (after ? (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, activity, oldMethod, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Passes the child activity through unchanged to ctx_onNavigateUpFromChild, and returns its
     * boolean to the advice.
     */
    private static final boolean onNavigateUpFromChild_aroundBody210(TabActivity ajc$this, android.app.Activity child, JoinPoint ajc$thisJoinPoint) {
        try {
            return ajc$this.ctx_onNavigateUpFromChild(child);
        } catch (Exception e) {
            PluginAspect.getAspect().handleException(e);
            throw e;
        }
    }

    /**
     * The handler can substitute a different child Activity as the single replacement argument.
     * The original then runs reflectively with that child instead of the one passed in.
     */
    private static final Object onNavigateUpFromChild_aroundBody211$advice(TabActivity ajc$this, android.app.Activity child, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Signature originalSig = thisJoinPoint.getSignature();
        Method oldMethod = ajc$aspectOf.getMethod2(originalSig);
        Object activity = thisJoinPoint.getThis();
        PluginHook javaHook;
        try {
            CtxPluginAnnotation annote = ajc$aspectOf.getAnnotation2(originalSig);
            if (annote == null) {
                // With no annotation, the navigation result comes straight from the body, boxed as
                // a Boolean.
                return Conversions.booleanObject(onNavigateUpFromChild_aroundBody210(ajc$this, child, ajc$thisJoinPoint));
            }
            String pluginName = annote.plugin();
            ajc$aspectOf.loadPlugin(pluginName, activity, annote);
            javaHook = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) activity, pluginName);
            if (javaHook == null) {
                AspectLog.logCritical("MDX-JavaHooks", "Missing handler for " + activity.getClass().getCanonicalName());
                return Conversions.booleanObject(onNavigateUpFromChild_aroundBody210(ajc$this, child, ajc$thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError e3) {
            AspectLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + originalSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean after = false;
        // The child activity arrives at the handler as the only element of the argument array.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, activity, oldMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            hookResult.value = Conversions.booleanObject(onNavigateUpFromChild_aroundBody210(ajc$this, child, ajc$thisJoinPoint));
        } else {
            after = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments != null) {
                    try {
                        hookResult.value = oldMethod.invoke(activity, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // A throw from the reflective call, including one from the substituted
                        // child, is recorded in error. The caller then gets the handler's value
                        // rather than an exception.
                        hookResult.error = e;
                    }
                } else {
                    hookResult.value = Conversions.booleanObject(onNavigateUpFromChild_aroundBody210(ajc$this, child, ajc$thisJoinPoint));
                }
            }
        }
        // A Boolean from the body or the replacement call is returned as an Object. The caller is
        // left to unbox it.
        return (after ? (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, activity, oldMethod, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Takes no arguments besides the instance, and returns the boolean from ctx_onNavigateUp.
     */
    private static final boolean onNavigateUp_aroundBody208(TabActivity ajc$this, JoinPoint ajc$thisJoinPoint) {
        try {
            return ajc$this.ctx_onNavigateUp();
        } catch (Exception e) {
            PluginAspect.getAspect().handleException(e);
            throw e;
        }
    }

    /**
     * The navigate-up call has no parameters, so getArgs() is an empty array. A non-empty
     * replacement array would not fit the Method, and the resulting exception would be stored in
     * error.
     */
    private static final Object onNavigateUp_aroundBody209$advice(TabActivity ajc$this, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Signature originalSig = thisJoinPoint.getSignature();
        Method oldMethod = ajc$aspectOf.getMethod2(originalSig);
        Object activity = thisJoinPoint.getThis();
        PluginHook javaHook;
        try {
            CtxPluginAnnotation annote = ajc$aspectOf.getAnnotation2(originalSig);
            if (annote == null) {
                return Conversions.booleanObject(onNavigateUp_aroundBody208(ajc$this, ajc$thisJoinPoint));
            }
            String pluginName = annote.plugin();
            ajc$aspectOf.loadPlugin(pluginName, activity, annote);
            javaHook = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) activity, pluginName);
            if (javaHook == null) {
                AspectLog.logCritical("MDX-JavaHooks", "Missing handler for " + activity.getClass().getCanonicalName());
                // A missing handler leaves navigate-up behaving as if unhooked, apart from the
                // critical log entry.
                return Conversions.booleanObject(onNavigateUp_aroundBody208(ajc$this, ajc$thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError e3) {
            AspectLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + originalSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean after = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, activity, oldMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            hookResult.value = Conversions.booleanObject(onNavigateUp_aroundBody208(ajc$this, ajc$thisJoinPoint));
        } else {
            // bypassed is read even when handled is false. This lets the handler both skip the
            // navigation and still receive the AFTER callback.
            after = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments != null) {
                    try {
                        hookResult.value = oldMethod.invoke(activity, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    hookResult.value = Conversions.booleanObject(onNavigateUp_aroundBody208(ajc$this, ajc$thisJoinPoint));
                }
            }
        }
        // Returns the AFTER value when bypassed was set. Otherwise it returns the value gathered
        // above, which is a boxed Boolean or whatever the handler placed there.
        return (after ? (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, activity, oldMethod, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Hands the incoming Intent to ctx_onNewIntent. Any exception is reported to the aspect and
     * then rethrown to the advice.
     */
    private static final void onNewIntent_aroundBody66(TabActivity ajc$this, Intent intent, JoinPoint ajc$thisJoinPoint) {
        try {
            ajc$this.ctx_onNewIntent(intent);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().handleException(e);
            throw e;
        }
    }

    /**
     * A handler can deliver a different Intent by returning it as the single replacement argument,
     * or can skip delivery by leaving handled false.
     */
    private static final Object onNewIntent_aroundBody67$advice(TabActivity ajc$this, Intent intent, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Signature originalSig = thisJoinPoint.getSignature();
        Method oldMethod = ajc$aspectOf.getMethod2(originalSig);
        Object activity = thisJoinPoint.getThis();
        PluginHook javaHook;
        try {
            CtxPluginAnnotation annote = ajc$aspectOf.getAnnotation2(originalSig);
            if (annote == null) {
                onNewIntent_aroundBody66(ajc$this, intent, ajc$thisJoinPoint);
                return null;
            }
            String pluginName = annote.plugin();
            ajc$aspectOf.loadPlugin(pluginName, activity, annote);
            javaHook = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) activity, pluginName);
            if (javaHook == null) {
                AspectLog.logCritical("MDX-JavaHooks", "Missing handler for " + activity.getClass().getCanonicalName());
                onNewIntent_aroundBody66(ajc$this, intent, ajc$thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e3) {
            AspectLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + originalSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean after = false;
        // The BEFORE phase sees the original Intent and can decide whether the activity receives
        // it at all.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, activity, oldMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onNewIntent_aroundBody66(ajc$this, intent, ajc$thisJoinPoint);
            // As with the other void callbacks, value is null after the original runs.
            hookResult.value = null;
        } else {
            after = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments != null) {
                    try {
                        // The replacement Intent is passed reflectively to the same Method. Any
                        // exception from that call is logged with its stack trace and kept on the
                        // result.
                        hookResult.value = oldMethod.invoke(activity, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    onNewIntent_aroundBody66(ajc$this, intent, ajc$thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // The caller of a void callback gets null on these paths unless the handler supplied a
        // value.
        return (after ? (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, activity, oldMethod, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Returns the boolean from ctx_onOptionsItemSelected for the given item.
     */
    private static final boolean onOptionsItemSelected_aroundBody206(TabActivity ajc$this, MenuItem item, JoinPoint ajc$thisJoinPoint) {
        try {
            return ajc$this.ctx_onOptionsItemSelected(item);
        } catch (Exception e) {
            PluginAspect.getAspect().handleException(e);
            throw e;
        }
    }

    /**
     * A boolean callback like the menu item advice. Here the handler can replace the single
     * MenuItem, or skip the call and supply the Boolean to return itself.
     */
    private static final Object onOptionsItemSelected_aroundBody207$advice(TabActivity ajc$this, MenuItem item, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Signature originalSig = thisJoinPoint.getSignature();
        Method oldMethod = ajc$aspectOf.getMethod2(originalSig);
        Object activity = thisJoinPoint.getThis();
        PluginHook javaHook;
        try {
            CtxPluginAnnotation annote = ajc$aspectOf.getAnnotation2(originalSig);
            if (annote == null) {
                return Conversions.booleanObject(onOptionsItemSelected_aroundBody206(ajc$this, item, ajc$thisJoinPoint));
            }
            String pluginName = annote.plugin();
            ajc$aspectOf.loadPlugin(pluginName, activity, annote);
            javaHook = (PluginInvocationHandler) PluginAspect.lookupHandler((PluginHost) activity, pluginName);
            if (javaHook == null) {
                AspectLog.logCritical("MDX-JavaHooks", "Missing handler for " + activity.getClass().getCanonicalName());
                return Conversions.booleanObject(onOptionsItemSelected_aroundBody206(ajc$this, item, ajc$thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError e3) {
            AspectLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + originalSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean after = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, activity, oldMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // The boxed Boolean from the body becomes the value of a result that no handler has
            // seen, so no AFTER phase follows.
            hookResult.value = Conversions.booleanObject(onOptionsItemSelected_aroundBody206(ajc$this, item, ajc$thisJoinPoint));
        } else {
            after = hookResult.bypassed;
            // When handled is false, the item is never passed to ctx_onOptionsItemSelected, and
            // the handler's value decides what the caller sees.
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments != null) {
                    try {
                        hookResult.value = oldMethod.invoke(activity, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    hookResult.value = Conversions.booleanObject(onOptionsItemSelected_aroundBody206(ajc$this, item, ajc$thisJoinPoint));
                }
            }
        }
        // The AFTER phase, when it runs, receives the original item even if a replacement item was
        // used.
        return (after ? (PluginHook.HookResult) javaHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, activity, oldMethod, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Forwards the closed menu to ctx_onOptionsMenuClosed. Any exception is passed to the aspect
     * and then rethrown to the caller.
     */
    private static final void onOptionsMenuClosed_aroundBody216(TabActivity ajc$this, Menu menu, JoinPoint ajc$thisJoinPoint) {
        try {
            ajc$this.ctx_onOptionsMenuClosed(menu);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().handleException(e);
            throw e;
        }
    }

}
