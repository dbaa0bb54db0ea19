/*
 * Routes a launcher activity's lifecycle and menu callbacks through plugin hooks, one pair of
 * static methods per callback: a call helper that runs the activity's own ctx_ body, and an advice
 * method that decides whether and how that body runs. The advice reads a CtxPluginAnnotation for
 * the intercepted signature, loads the named plugin for the current instance, looks up its
 * invocation handler and asks it for a BEFORE-phase HookResult. Depending on that result it runs
 * the body with the original arguments, runs it reflectively with replacement arguments, or skips
 * it, and may then pass the result through an AFTER phase. Whenever the annotation or the handler
 * is missing, the body runs directly. Exceptions from a body are reported to the shared
 * PluginAspect before being rethrown.
 */
package draleVel.android.app;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The plugin value is a class name in the same form that the advice methods pass to loadPlugin
 * after reading a CtxPluginAnnotation from the intercepted signature.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class LauncherActivity extends android.app.LauncherActivity implements HookContext {

    /**
     * Runs the activity's own attach-fragment body. Any Exception is first handed to the shared
     * aspect's onPluginError and then rethrown as it is, so the advice and its callers still see
     * the failure after the plugin layer has been told.
     */
    private static final void callOnAttachFragment( LauncherActivity __this, android.app.Fragment fragment, JoinPoint jp) {
        try {
            __this.ctx_onAttachFragment(fragment);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * The callback is void, so every path returns null unless a handler phase supplies a value.
     * __this is the activity whose body is run directly, and outjp is forwarded to the call
     * helper. joinPoint supplies the signature, the target instance and the arguments that the
     * handler phases see.
     */
    private static final Object onAttachFragmentAdvice( LauncherActivity __this, android.app.Fragment fragment, JoinPoint outjp, PluginAspect aspect, AroundClosure normal, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        // The Method is resolved up front, outside the try, because it is needed later both by the
        // handler phases and for the reflective call with replacement arguments.
        Method method = aspect.getMethod2(sig);
        Object instance = joinPoint.getThis();
        PluginHook handler;
        try {
            // With no annotation for this signature, plugins are not involved at all: the body
            // runs once with the original fragment and null is returned.
            CtxPluginAnnotation annotation = aspect.getAnnotation2(sig);
            if (annotation == null) {
                callOnAttachFragment(__this, fragment, outjp);
                return null;
            }
            String plugin = annotation.plugin();
            // The plugin is loaded for this instance before its handler is looked up under the
            // same plugin name.
            aspect.loadPlugin(plugin, instance, annotation);
            // The handler returned for this instance and plugin is cast to PluginInvocationHandler
            // but is held as a PluginHook. Only its invoke method is used below.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) instance, plugin);
            // A missing handler is logged as critical, with the activity's canonical class name,
            // and is not treated as fatal. The body still runs, so the activity keeps working
            // without the plugin.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + instance.getClass().getCanonicalName());
                callOnAttachFragment(__this, fragment, outjp);
                return null;
            }
        } catch (IncompatibleClassChangeError e3) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The AFTER phase runs only when a BEFORE result exists and has bypassed set. The
        // null-result path leaves this false.
        boolean invokeAfter = false;
        // The BEFORE phase gets the original arguments and a null previous result. Whatever it
        // returns decides the path taken below.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, instance, method, joinPoint.getArgs(), null);
        // When the handler returns no result, the body runs as normal and a fresh HookResult
        // carries the null value. No AFTER phase follows on this path.
        if (result == null) {
            result = new PluginHook.HookResult();
            callOnAttachFragment(__this, fragment, outjp);
            result.value = null;
        } else {
            invokeAfter = result.bypassed;
            // When handled is false, no body runs and result.value stays whatever the handler put
            // there. When it is true: with arguments [f2], the method is invoked reflectively with
            // f2; with arguments null, the body runs with the original fragment.
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        // The reflective call runs on the intercepted instance with the handler's
                        // arguments. A failure, including a body exception wrapped by reflection,
                        // is logged and stored in result.error rather than thrown, and
                        // result.value keeps its earlier value.
                        result.value = method.invoke(instance, replacementArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                } else {
                    callOnAttachFragment(__this, fragment, outjp);
                    result.value = null;
                }
            }
        }
        // When bypassed is false, result.value is returned. When it is true, the AFTER phase
        // receives this result and the value of the HookResult it returns is what the caller gets.
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, instance, method, joinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs the attached-to-window body. It follows the same report-then-rethrow rule as the other
     * call helpers, and the callback takes no arguments to forward.
     */
    private static final void callOnAttachedToWindow( LauncherActivity __this, JoinPoint jp) {
        try {
            __this.ctx_onAttachedToWindow();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Follows the same decision flow as the attach-fragment advice. The callback has no
     * parameters, so the direct paths pass only the activity and outjp. Any replacement arguments
     * from the handler go to the reflective call unchanged, and the handler phases see
     * joinPoint.getArgs().
     */
    private static final Object onAttachedToWindowAdvice( LauncherActivity __this, JoinPoint outjp, PluginAspect aspect, AroundClosure normal, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = aspect.getMethod2(sig);
        Object instance = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(sig);
            if (annotation == null) {
                // A missing annotation means a direct call and a null return, as this callback
                // produces no value.
                callOnAttachedToWindow(__this, outjp);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, instance, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) instance, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + instance.getClass().getCanonicalName());
                callOnAttachedToWindow(__this, outjp);
                return null;
            }
        } catch (IncompatibleClassChangeError e3) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        // The BEFORE phase is consulted on every intercepted call once a handler exists. There is
        // no caching of its answer between calls.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, instance, method, joinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            callOnAttachedToWindow(__this, outjp);
            result.value = null;
        } else {
            // bypassed selects the AFTER phase independently of handled, so a handler can ask for
            // AFTER even when it also suppressed the body.
            invokeAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(instance, replacementArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                } else {
                    callOnAttachedToWindow(__this, outjp);
                    result.value = null;
                }
            }
        }
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, instance, method, joinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs the back-pressed body. An Exception is reported through onPluginError and rethrown, so
     * a plugin-layer report always comes before the failure reaches the advice.
     */
    private static final void callOnBackPressed( LauncherActivity __this, JoinPoint jp) {
        try {
            __this.ctx_onBackPressed();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Intercepts back-press handling with the same path choices. Whether the back action happens
     * at all therefore depends on the handler's handled flag whenever a handler and annotation are
     * present.
     */
    private static final Object onBackPressedAdvice( LauncherActivity __this, JoinPoint outjp, PluginAspect aspect, AroundClosure normal, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = aspect.getMethod2(sig);
        Object instance = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(sig);
            if (annotation == null) {
                callOnBackPressed(__this, outjp);
                return null;
            }
            String plugin = annotation.plugin();
            // Loading happens on every intercepted back press, before the handler lookup.
            aspect.loadPlugin(plugin, instance, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) instance, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + instance.getClass().getCanonicalName());
                callOnBackPressed(__this, outjp);
                return null;
            }
        } catch (IncompatibleClassChangeError e3) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, instance, method, joinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            callOnBackPressed(__this, outjp);
            result.value = null;
        } else {
            // Only a non-null BEFORE result can turn on the AFTER phase for this callback.
            invokeAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(instance, replacementArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                } else {
                    callOnBackPressed(__this, outjp);
                    result.value = null;
                }
            }
        }
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, instance, method, joinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs the content-changed body under the same report-then-rethrow rule.
     */
    private static final void callOnContentChanged( LauncherActivity __this, JoinPoint jp) {
        try {
            __this.ctx_onContentChanged();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Void callback with no parameters. Apart from the helper it calls, it takes the same paths as
     * the attached-to-window advice.
     */
    private static final Object onContentChangedAdvice( LauncherActivity __this, JoinPoint outjp, PluginAspect aspect, AroundClosure normal, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = aspect.getMethod2(sig);
        Object instance = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(sig);
            if (annotation == null) {
                callOnContentChanged(__this, outjp);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, instance, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) instance, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + instance.getClass().getCanonicalName());
                callOnContentChanged(__this, outjp);
                return null;
            }
        } catch (IncompatibleClassChangeError e3) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, instance, method, joinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            callOnContentChanged(__this, outjp);
            result.value = null;
        } else {
            // With handled false the content-changed body is skipped entirely, and the returned
            // value is the handler's own.
            invokeAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(instance, replacementArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                } else {
                    callOnContentChanged(__this, outjp);
                    result.value = null;
                }
            }
        }
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, instance, method, joinPoint.getArgs(), result) : result).value;
    }

    /**
     * Returns the activity's own boolean for creating the options menu. Exceptions are reported to
     * the aspect and then rethrown, so no boolean is produced on failure.
     */
    private static final boolean callOnCreateOptionsMenu( LauncherActivity __this, Menu menu, JoinPoint jp) {
        try {
            return __this.ctx_onCreateOptionsMenu(menu);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Unlike the void advice methods, this one returns the body's boolean boxed through
     * Conversions.booleanObject on the direct paths, so callers receive a Boolean object instead
     * of null.
     */
    private static final Object onCreateOptionsMenuAdvice( LauncherActivity __this, Menu menu, JoinPoint outjp, PluginAspect aspect, AroundClosure normal, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = aspect.getMethod2(sig);
        Object instance = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(sig);
            if (annotation == null) {
                // The direct path with no annotation still has to produce the menu decision, so
                // the body's boolean is boxed and returned at once.
                return Conversions.booleanObject(callOnCreateOptionsMenu(__this, menu, outjp));
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, instance, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) instance, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + instance.getClass().getCanonicalName());
                return Conversions.booleanObject(callOnCreateOptionsMenu(__this, menu, outjp));
            }
        } catch (IncompatibleClassChangeError e3) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, instance, method, joinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // With no BEFORE result, the value is the boxed boolean from the body. For example, a
            // body returning true gives value Boolean.TRUE, and that is returned because no AFTER
            // phase runs here.
            result.value = Conversions.booleanObject(callOnCreateOptionsMenu(__this, menu, outjp));
        } else {
            invokeAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        // The reflective call already returns a boxed result, so no conversion is
                        // applied on this path.
                        result.value = method.invoke(instance, replacementArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                } else {
                    // With handled set and no replacement arguments, the body runs with the
                    // original menu and its boxed result becomes the value.
                    result.value = Conversions.booleanObject(callOnCreateOptionsMenu(__this, menu, outjp));
                }
            }
        }
        // With bypassed false, the boxed boolean from the chosen path is returned, or the
        // handler's own value if nothing ran. With bypassed true, the value of the AFTER phase's
        // HookResult is returned.
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, instance, method, joinPoint.getArgs(), result) : result).value;
    }

    /**
     * Forwards both the int i and the menu to the activity's panel-menu body, unchanged, and
     * returns its boolean. Failures are reported and rethrown.
     */
    private static final boolean callOnCreatePanelMenu( LauncherActivity __this, int i, Menu menu, JoinPoint jp) {
        try {
            return __this.ctx_onCreatePanelMenu(i, menu);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * The flow matches the options-menu advice with one more argument. The direct paths forward
     * both i and menu, while replacement arguments from the handler replace the whole argument
     * list in the reflective call.
     */
    private static final Object onCreatePanelMenuAdvice( LauncherActivity __this, int i, Menu menu, JoinPoint outjp, PluginAspect aspect, AroundClosure normal, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = aspect.getMethod2(sig);
        Object instance = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(sig);
            if (annotation == null) {
                return Conversions.booleanObject(callOnCreatePanelMenu(__this, i, menu, outjp));
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, instance, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) instance, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + instance.getClass().getCanonicalName());
                return Conversions.booleanObject(callOnCreatePanelMenu(__this, i, menu, outjp));
            }
        } catch (IncompatibleClassChangeError e3) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, instance, method, joinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // With no BEFORE result, the panel-menu body's boolean is boxed into the fresh result,
            // and the method returns it without an AFTER phase.
            result.value = Conversions.booleanObject(callOnCreatePanelMenu(__this, i, menu, outjp));
        } else {
            invokeAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(instance, replacementArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                } else {
                    // Handled without replacement arguments runs the body with the original i and
                    // menu.
                    result.value = Conversions.booleanObject(callOnCreatePanelMenu(__this, i, menu, outjp));
                }
            }
        }
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, instance, method, joinPoint.getArgs(), result) : result).value;
    }

    /**
     * Returns whatever View the activity's own panel-view body produces for i. Exceptions go
     * through onPluginError and are then rethrown.
     */
    private static final View callOnCreatePanelView( LauncherActivity __this, int i, JoinPoint jp) {
        try {
            return __this.ctx_onCreatePanelView(i);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * The callback returns a View, which is already an object, so no boxing is needed. The direct
     * paths return the helper's View as is.
     */
    private static final Object onCreatePanelViewAdvice( LauncherActivity __this, int i, JoinPoint outjp, PluginAspect aspect, AroundClosure normal, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = aspect.getMethod2(sig);
        Object instance = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(sig);
            if (annotation == null) {
                return callOnCreatePanelView(__this, i, outjp);
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, instance, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) instance, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + instance.getClass().getCanonicalName());
                return callOnCreatePanelView(__this, i, outjp);
            }
        } catch (IncompatibleClassChangeError e3) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, instance, method, joinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // A missing BEFORE result makes the real View the value of the fresh result.
            result.value = callOnCreatePanelView(__this, i, outjp);
        } else {
            invokeAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(instance, replacementArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                } else {
                    // Handled with null arguments runs the body for the original i, and its View
                    // becomes result.value.
                    result.value = callOnCreatePanelView(__this, i, outjp);
                }
            }
        }
        // The View reaching the caller is either this result's value or, when bypassed is set, the
        // value the AFTER phase returns.
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, instance, method, joinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs the activity's own single-bundle onCreate body. Any Exception is reported to the aspect
     * before being rethrown, so creation failures still surface to the caller.
     */
    private static final void callOnCreate( LauncherActivity __this, Bundle bundle, JoinPoint jp) {
        try {
            __this.ctx_onCreate(bundle);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Wraps activity creation with the same path choices. When an annotation and handler are
     * present and the handler returns handled false, the creation body does not run at all.
     */
    private static final Object onCreateAdvice( LauncherActivity __this, Bundle bundle, JoinPoint outjp, PluginAspect aspect, AroundClosure normal, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = aspect.getMethod2(sig);
        Object instance = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(sig);
            if (annotation == null) {
                callOnCreate(__this, bundle, outjp);
                return null;
            }
            String plugin = annotation.plugin();
            // For onCreate, loading the plugin here is part of every intercepted creation and
            // happens before the handler is looked up.
            aspect.loadPlugin(plugin, instance, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) instance, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + instance.getClass().getCanonicalName());
                callOnCreate(__this, bundle, outjp);
                return null;
            }
        } catch (IncompatibleClassChangeError e3) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, instance, method, joinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // With no BEFORE result, creation runs with the original bundle and the void
            // callback's value stays null.
            callOnCreate(__this, bundle, outjp);
            result.value = null;
        } else {
            invokeAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(instance, replacementArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                } else {
                    // Handled without replacement arguments runs creation with the original
                    // bundle.
                    callOnCreate(__this, bundle, outjp);
                    result.value = null;
                }
            }
        }
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, instance, method, joinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs the two-argument onCreate body with both the saved state and the persistent state. As
     * with the other helpers, an Exception is reported through the shared aspect's onPluginError
     * and then rethrown unchanged.
     */
    private static final void callOnCreateWithPersistable( LauncherActivity __this, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint jp) {
        try {
            __this.ctx_onCreate(savedInstanceState, persistentState);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

}
