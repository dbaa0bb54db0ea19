/*
 * Intercepts lifecycle and key callbacks of an AliasActivity subclass and passes each one through
 * a plugin handler before the real work runs. Each callback has a pair of methods. The body method
 * calls the matching ctx_ method on the instance and reports any exception to the shared
 * PluginAspect before rethrowing it. The advice method finds the annotation, loads the named
 * plugin and looks up its handler, then either runs the body, invokes the method reflectively with
 * replacement arguments, or keeps the handler's value. Advice methods return Object, so void
 * callbacks yield null and key callbacks yield a boxed Boolean. The handler's AFTER phase runs
 * only when its BEFORE result is marked bypassed.
 */
package draleVel.android.app;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The plugin string is the key that each advice passes to loadPlugin and then to lookupHandler,
 * when getAnnotation2 returns an annotation for the signature. Implementing HookContext lets each
 * advice cast its join point's target to that type for the lookup.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AliasActivity extends android.app.AliasActivity implements HookContext {

    // Routes the call through the plugin handler named by the annotation; runs the original body when there is none.
    private static final Object onCreate_aroundBody3$advice(AliasActivity ajc$this, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
        // Signature, target and arguments all come from the second join point. The first join
        // point is only forwarded to the body method. The Method resolved here is the one a
        // replacement-argument call invokes reflectively.
        Signature sig = thisJoinPoint3.getSignature();
        Method signatureMethod = ajc$aspectInstance.getMethod2(sig);
        Object target = thisJoinPoint3.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation p = ajc$aspectInstance.getAnnotation2(sig);
            // With no annotation there is no plugin key to consult, so the original body runs at
            // once and null is returned, matching a void callback.
            if (p == null) {
                onCreate_aroundBody2(ajc$this, savedInstanceState, persistentState, thisJoinPoint);
                return null;
            }
            String plugin = p.plugin();
            // Loading comes before the lookup because lookupHandler searches by the same plugin
            // key on this target.
            ajc$aspectInstance.loadPlugin(plugin, target, p);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // A missing handler is logged as critical but does not stop the callback: the body
            // still runs, so creation goes ahead unhooked.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onCreate_aroundBody2(ajc$this, savedInstanceState, persistentState, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            // Only IncompatibleClassChangeError is caught. It is logged with the signature and
            // replaced by a new error of the same type with a fixed message, so neither the body
            // nor the handler runs.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // This flag stays false unless the BEFORE result sets it, and it alone decides whether the
        // AFTER phase runs further down.
        boolean bypassed = false;
        // BEFORE receives the join point's argument array and a null prior result; what it returns
        // steers every branch below.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, signatureMethod, thisJoinPoint3.getArgs(), null);
        // A null result means the handler did not act. A fresh result is made and the body runs as
        // if no plugin were present, leaving value null for this void callback.
        if (result == null) {
            result = new PluginHook.HookResult();
            onCreate_aroundBody2(ajc$this, savedInstanceState, persistentState, thisJoinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            // A non-null result with handled false skips the body entirely; whatever value the
            // handler stored is what this advice returns.
            if (result.handled) {
                Object[] invokeargs = result.arguments;
                // A non-null array asks for a call with different values, for example a substitute
                // savedInstanceState bundle. A null array reruns the original body with the
                // original arguments.
                if (invokeargs != null) {
                    try {
                        result.value = signatureMethod.invoke(target, invokeargs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onCreate_aroundBody2(ajc$this, savedInstanceState, persistentState, thisJoinPoint);
                    result.value = null;
                }
            }
        }
        // AFTER gets the result built so far and may return another one, whose value then becomes
        // the return. Without the bypassed flag, the BEFORE result, or the one built locally, is
        // returned unchanged.
        if (bypassed) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, signatureMethod, thisJoinPoint3.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for onDestroy delegates to ctx_onDestroy. Any Exception is first reported through
     * onPluginError on the shared aspect and then rethrown unchanged, so the caller of the
     * callback still sees the original failure.
     */
    private static final void onDestroy_aroundBody30(AliasActivity ajc$this, JoinPoint ajc$jp) {
        try {
            ajc$this.ctx_onDestroy();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler named by the annotation; runs the original body when there is none.
    private static final Object onDestroy_aroundBody31$advice(AliasActivity ajc$this, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
        // The onDestroy advice follows the same order as the other advice: resolve the signature,
        // load the plugin, find the handler, call BEFORE, optionally run the body, optionally call
        // AFTER.
        Signature sig = thisJoinPoint3.getSignature();
        Method signatureMethod = ajc$aspectInstance.getMethod2(sig);
        Object target = thisJoinPoint3.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation p = ajc$aspectInstance.getAnnotation2(sig);
            if (p == null) {
                // Without an annotation, teardown runs through the body directly and reports
                // errors the same way as a hooked call.
                onDestroy_aroundBody30(ajc$this, thisJoinPoint);
                return null;
            }
            String plugin = p.plugin();
            ajc$aspectInstance.loadPlugin(plugin, target, p);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                // Even when no handler is found, ctx_onDestroy still runs, so an unhooked activity
                // is torn down normally.
                onDestroy_aroundBody30(ajc$this, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // onDestroy takes no arguments, so the array passed to BEFORE here is empty.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, signatureMethod, thisJoinPoint3.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onDestroy_aroundBody30(ajc$this, thisJoinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] invokeargs = result.arguments;
                // For this no-argument method, an empty replacement array triggers a reflective
                // call, while null reruns the body; the two are handled differently.
                if (invokeargs != null) {
                    try {
                        result.value = signatureMethod.invoke(target, invokeargs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onDestroy_aroundBody30(ajc$this, thisJoinPoint);
                    result.value = null;
                }
            }
        }
        // AFTER is skipped for an ordinary handled result; only a bypassed one gets the second
        // handler pass.
        if (bypassed) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, signatureMethod, thisJoinPoint3.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for onKeyDown returns the primitive boolean from ctx_onKeyDown. Its advice boxes it
     * through Conversions.booleanObject so it fits the Object-typed result.
     */
    private static final boolean onKeyDown_aroundBody34(AliasActivity ajc$this, int keyCode, KeyEvent event, JoinPoint ajc$jp) {
        try {
            return ajc$this.ctx_onKeyDown(keyCode, event);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler named by the annotation; runs the original body when there is none.
    private static final Object onKeyDown_aroundBody35$advice(AliasActivity ajc$this, int keyCode, KeyEvent event, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
        Signature sig = thisJoinPoint3.getSignature();
        Method signatureMethod = ajc$aspectInstance.getMethod2(sig);
        Object target = thisJoinPoint3.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation p = ajc$aspectInstance.getAnnotation2(sig);
            if (p == null) {
                // Unlike the void callbacks, the body's answer is passed back: true from
                // ctx_onKeyDown returns as a Boolean holding true, telling the caller the key was
                // consumed.
                return Conversions.booleanObject(onKeyDown_aroundBody34(ajc$this, keyCode, event, thisJoinPoint));
            }
            String plugin = p.plugin();
            ajc$aspectInstance.loadPlugin(plugin, target, p);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                // The fallback with a missing handler still returns the activity's own boolean
                // answer rather than null.
                return Conversions.booleanObject(onKeyDown_aroundBody34(ajc$this, keyCode, event, thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // The arguments passed to BEFORE are the key code boxed as an Integer and the KeyEvent, in
        // that order.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, signatureMethod, thisJoinPoint3.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // The boxed body result is stored in result.value, so a key the activity consumed
            // yields true to the caller even though the handler declined.
            result.value = Conversions.booleanObject(onKeyDown_aroundBody34(ajc$this, keyCode, event, thisJoinPoint));
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] invokeargs = result.arguments;
                if (invokeargs != null) {
                    try {
                        // A successful reflective call on a boolean method returns its answer
                        // already boxed, so result.value holds a Boolean here too.
                        result.value = signatureMethod.invoke(target, invokeargs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // After a failure, value keeps whatever the handler left in it, since only
                        // error is assigned.
                        result.error = e;
                    }
                } else {
                    // With handled set and no replacement arguments, the original key code and
                    // event are used and the body's answer becomes the value.
                    result.value = Conversions.booleanObject(onKeyDown_aroundBody34(ajc$this, keyCode, event, thisJoinPoint));
                }
            }
        }
        if (bypassed) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, signatureMethod, thisJoinPoint3.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for onKeyLongPress delegates to ctx_onKeyLongPress and reports any Exception to the
     * aspect before rethrowing it.
     */
    private static final boolean onKeyLongPress_aroundBody36(AliasActivity ajc$this, int keyCode, KeyEvent event, JoinPoint ajc$jp) {
        try {
            return ajc$this.ctx_onKeyLongPress(keyCode, event);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler named by the annotation; runs the original body when there is none.
    private static final Object onKeyLongPress_aroundBody37$advice(AliasActivity ajc$this, int keyCode, KeyEvent event, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
        Signature sig = thisJoinPoint3.getSignature();
        Method signatureMethod = ajc$aspectInstance.getMethod2(sig);
        Object target = thisJoinPoint3.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation p = ajc$aspectInstance.getAnnotation2(sig);
            if (p == null) {
                // No annotation for this signature: the long-press answer from the body is boxed
                // and returned directly.
                return Conversions.booleanObject(onKeyLongPress_aroundBody36(ajc$this, keyCode, event, thisJoinPoint));
            }
            String plugin = p.plugin();
            ajc$aspectInstance.loadPlugin(plugin, target, p);
            // The cast to HookContext succeeds because the target is this class's instance, which
            // implements that interface.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(onKeyLongPress_aroundBody36(ajc$this, keyCode, event, thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // The handler sees the same two arguments the callback received, so it can inspect the key
        // code before deciding.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, signatureMethod, thisJoinPoint3.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(onKeyLongPress_aroundBody36(ajc$this, keyCode, event, thisJoinPoint));
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] invokeargs = result.arguments;
                // Replacement arguments must match the two parameters, for example a different key
                // code and the same event. An array of the wrong length makes the reflective call
                // throw, and that error is stored below.
                if (invokeargs != null) {
                    try {
                        result.value = signatureMethod.invoke(target, invokeargs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The error is stored for AFTER to see only if the result was also marked
                        // bypassed.
                        result.error = e;
                    }
                } else {
                    result.value = Conversions.booleanObject(onKeyLongPress_aroundBody36(ajc$this, keyCode, event, thisJoinPoint));
                }
            }
        }
        if (bypassed) {
            // The result AFTER returns replaces the one built so far, so AFTER can override the
            // boolean the callback reports.
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, signatureMethod, thisJoinPoint3.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for onKeyUp delegates to ctx_onKeyUp, reporting then rethrowing any Exception so that
     * both the plugin layer and the caller see it.
     */
    private static final boolean onKeyUp_aroundBody38(AliasActivity ajc$this, int keyCode, KeyEvent event, JoinPoint ajc$jp) {
        try {
            return ajc$this.ctx_onKeyUp(keyCode, event);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler named by the annotation; runs the original body when there is none.
    private static final Object onKeyUp_aroundBody39$advice(AliasActivity ajc$this, int keyCode, KeyEvent event, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
        Signature sig = thisJoinPoint3.getSignature();
        Method signatureMethod = ajc$aspectInstance.getMethod2(sig);
        Object target = thisJoinPoint3.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation p = ajc$aspectInstance.getAnnotation2(sig);
            if (p == null) {
                // The unhooked path boxes the release answer just as the hooked path does, so
                // callers always get a Boolean or a handler-set value.
                return Conversions.booleanObject(onKeyUp_aroundBody38(ajc$this, keyCode, event, thisJoinPoint));
            }
            String plugin = p.plugin();
            ajc$aspectInstance.loadPlugin(plugin, target, p);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(onKeyUp_aroundBody38(ajc$this, keyCode, event, thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // BEFORE can consume the key release on its own by returning a result with handled false
        // and a value of its choosing.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, signatureMethod, thisJoinPoint3.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // A declining handler leaves the decision to ctx_onKeyUp, whose boolean is boxed into
            // the fresh result.
            result.value = Conversions.booleanObject(onKeyUp_aroundBody38(ajc$this, keyCode, event, thisJoinPoint));
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] invokeargs = result.arguments;
                if (invokeargs != null) {
                    try {
                        result.value = signatureMethod.invoke(target, invokeargs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // Here the original arguments are reused, so the key code reaching ctx_onKeyUp
                    // is the one the system delivered.
                    result.value = Conversions.booleanObject(onKeyUp_aroundBody38(ajc$this, keyCode, event, thisJoinPoint));
                }
            }
        }
        if (bypassed) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, signatureMethod, thisJoinPoint3.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for onNewIntent hands the delivered Intent to ctx_onNewIntent, reporting then
     * rethrowing any Exception.
     */
    private static final void onNewIntent_aroundBody20(AliasActivity ajc$this, Intent intent, JoinPoint ajc$jp) {
        try {
            ajc$this.ctx_onNewIntent(intent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler named by the annotation; runs the original body when there is none.
    private static final Object onNewIntent_aroundBody21$advice(AliasActivity ajc$this, Intent intent, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
        Signature sig = thisJoinPoint3.getSignature();
        Method signatureMethod = ajc$aspectInstance.getMethod2(sig);
        Object target = thisJoinPoint3.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation p = ajc$aspectInstance.getAnnotation2(sig);
            if (p == null) {
                // Without an annotation the Intent reaches ctx_onNewIntent unchanged and the
                // advice returns null.
                onNewIntent_aroundBody20(ajc$this, intent, thisJoinPoint);
                return null;
            }
            String plugin = p.plugin();
            ajc$aspectInstance.loadPlugin(plugin, target, p);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onNewIntent_aroundBody20(ajc$this, intent, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // The single-element argument array lets the handler inspect the delivered Intent before
        // it is processed.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, signatureMethod, thisJoinPoint3.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onNewIntent_aroundBody20(ajc$this, intent, thisJoinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] invokeargs = result.arguments;
                // A handler can swap the Intent by returning a one-element array holding another
                // Intent; the method is then invoked reflectively with it instead of the original.
                if (invokeargs != null) {
                    try {
                        result.value = signatureMethod.invoke(target, invokeargs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // A null array keeps the original Intent and runs the body directly.
                    onNewIntent_aroundBody20(ajc$this, intent, thisJoinPoint);
                    result.value = null;
                }
            }
        }
        if (bypassed) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, signatureMethod, thisJoinPoint3.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for onPause delegates to ctx_onPause, reporting then rethrowing any Exception.
     */
    private static final void onPause_aroundBody26(AliasActivity ajc$this, JoinPoint ajc$jp) {
        try {
            ajc$this.ctx_onPause();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler named by the annotation; runs the original body when there is none.
    private static final Object onPause_aroundBody27$advice(AliasActivity ajc$this, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
        Signature sig = thisJoinPoint3.getSignature();
        Method signatureMethod = ajc$aspectInstance.getMethod2(sig);
        Object target = thisJoinPoint3.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation p = ajc$aspectInstance.getAnnotation2(sig);
            if (p == null) {
                // An unannotated pause runs the body directly and returns null.
                onPause_aroundBody26(ajc$this, thisJoinPoint);
                return null;
            }
            String plugin = p.plugin();
            ajc$aspectInstance.loadPlugin(plugin, target, p);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onPause_aroundBody26(ajc$this, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // As with onDestroy, the array passed to BEFORE is empty because onPause takes no
        // parameters.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, signatureMethod, thisJoinPoint3.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onPause_aroundBody26(ajc$this, thisJoinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] invokeargs = result.arguments;
                // Only a null array runs the body. Any non-null array, even an empty one, goes
                // through reflection on the resolved method.
                if (invokeargs != null) {
                    try {
                        result.value = signatureMethod.invoke(target, invokeargs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onPause_aroundBody26(ajc$this, thisJoinPoint);
                    result.value = null;
                }
            }
        }
        // Pausing still completes through one of the branches above before AFTER, when present, is
        // consulted.
        if (bypassed) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, signatureMethod, thisJoinPoint3.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for the two-parameter onPostCreate overload passes both the Bundle and the
     * PersistableBundle to the matching ctx_onPostCreate.
     */
    private static final void onPostCreate_aroundBody10(AliasActivity ajc$this, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint ajc$jp) {
        try {
            ajc$this.ctx_onPostCreate(savedInstanceState, persistentState);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler named by the annotation; runs the original body when there is none.
    private static final Object onPostCreate_aroundBody11$advice(AliasActivity ajc$this, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
        // The resolved Method is the two-parameter overload, distinct from the one handled by the
        // single-Bundle advice below.
        Signature sig = thisJoinPoint3.getSignature();
        Method signatureMethod = ajc$aspectInstance.getMethod2(sig);
        Object target = thisJoinPoint3.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation p = ajc$aspectInstance.getAnnotation2(sig);
            if (p == null) {
                // Both bundles are forwarded as received, and null is returned because the
                // callback is void.
                onPostCreate_aroundBody10(ajc$this, savedInstanceState, persistentState, thisJoinPoint);
                return null;
            }
            String plugin = p.plugin();
            ajc$aspectInstance.loadPlugin(plugin, target, p);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onPostCreate_aroundBody10(ajc$this, savedInstanceState, persistentState, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // BEFORE receives a two-element array: the saved Bundle first, the PersistableBundle
        // second.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, signatureMethod, thisJoinPoint3.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onPostCreate_aroundBody10(ajc$this, savedInstanceState, persistentState, thisJoinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] invokeargs = result.arguments;
                // Replacement arguments must have two elements in that order. A one-element array
                // would not match this overload, so the reflective call fails and the error is
                // recorded rather than thrown.
                if (invokeargs != null) {
                    try {
                        result.value = signatureMethod.invoke(target, invokeargs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onPostCreate_aroundBody10(ajc$this, savedInstanceState, persistentState, thisJoinPoint);
                    result.value = null;
                }
            }
        }
        if (bypassed) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, signatureMethod, thisJoinPoint3.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for the single-Bundle onPostCreate overload forwards only savedInstanceState to
     * ctx_onPostCreate.
     */
    private static final void onPostCreate_aroundBody8(AliasActivity ajc$this, Bundle savedInstanceState, JoinPoint ajc$jp) {
        try {
            ajc$this.ctx_onPostCreate(savedInstanceState);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler named by the annotation; runs the original body when there is none.
    private static final Object onPostCreate_aroundBody9$advice(AliasActivity ajc$this, Bundle savedInstanceState, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
        // The signature here names the one-parameter overload, so reflection and handler lookup
        // target it rather than the two-bundle form.
        Signature sig = thisJoinPoint3.getSignature();
        Method signatureMethod = ajc$aspectInstance.getMethod2(sig);
        Object target = thisJoinPoint3.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation p = ajc$aspectInstance.getAnnotation2(sig);
            if (p == null) {
                // An unannotated call runs the one-parameter body and returns null.
                onPostCreate_aroundBody8(ajc$this, savedInstanceState, thisJoinPoint);
                return null;
            }
            String plugin = p.plugin();
            ajc$aspectInstance.loadPlugin(plugin, target, p);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onPostCreate_aroundBody8(ajc$this, savedInstanceState, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // The argument array has one element, the saved Bundle, which may itself be null for an
        // activity with no saved state.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, signatureMethod, thisJoinPoint3.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onPostCreate_aroundBody8(ajc$this, savedInstanceState, thisJoinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] invokeargs = result.arguments;
                if (invokeargs != null) {
                    try {
                        // A one-element replacement array, for example a rebuilt Bundle, is
                        // required to match this overload.
                        result.value = signatureMethod.invoke(target, invokeargs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onPostCreate_aroundBody8(ajc$this, savedInstanceState, thisJoinPoint);
                    result.value = null;
                }
            }
        }
        // AFTER for this overload sees the same one-element arguments and the result built above,
        // and its returned result sets the value.
        if (bypassed) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, signatureMethod, thisJoinPoint3.getArgs(), result);
        }
        return result.value;
    }

}
