/*
 * Routes this tab activity's lifecycle and search callbacks through a plugin hook that runs
 * before, and optionally after, the real implementation kept in the ctx_ methods. Each advice
 * method gets the reflected Method and a CtxPluginAnnotation from the join point signature, loads
 * the plugin named by the annotation, and looks up a handler for this activity. With no annotation
 * or no handler, it runs the real code directly. Otherwise the handler's BEFORE result decides
 * whether the real code runs with the original arguments, runs reflectively with replacement
 * arguments, or is skipped, and its bypassed flag decides whether an AFTER call may rewrite the
 * returned value.
 */
package draleVel.android.app;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.SearchEvent;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.HookContext;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Implementing HookContext is what lets every advice method cast the join point target to
 * HookContext when it looks up the plugin handler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity
        extends android.app.TabActivity
        implements HookContext{


    // Around advice: the plugin handler is asked before the original call (it may supply replacement
    // arguments) and, if it asks for it, once more after the call with the result.
    private static final Object onRequestPermissionsResultAdvice(TabActivity aspectInstance, int requestCode, String[] permissions, int[] grantResults, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure aroundClosure, JoinPoint thisJoinPoint2) {
        // The second join point supplies the signature, the target object and the live argument
        // array; the first one is only passed on to the direct-call helper.
        Signature signature = thisJoinPoint2.getSignature();
        // The reflected Method is needed twice: the handler receives it, and it is the target of
        // the reflective call when the handler supplies replacement arguments.
        Method method = aspectOf.getMethod(signature);
        Object obj = thisJoinPoint2.getThis();
        // Ends true only when the BEFORE result has bypassed set, and that alone decides whether
        // the AFTER phase runs below.
        boolean z;
        // Starts as null, but once the try block completes without returning it is non-null,
        // because both the no-annotation case and the no-handler case return early.
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation(signature);
            // Without an annotation the handler is never consulted: the original body runs once
            // and the advice returns null, which matches the void callback.
            if (annotation == null) {
                invokeOnRequestPermissionsResult(aspectInstance, requestCode, permissions, grantResults, thisJoinPoint);
                return null;
            }
            String plugin = annotation.plugin();
            // Runs on every intercepted call, before the handler lookup, using the plugin string
            // read from the annotation.
            aspectOf.loadPlugin(plugin, obj, annotation);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, plugin);
            // A missing handler is logged as critical but does not block the callback; the
            // original body still runs, unhooked.
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                invokeOnRequestPermissionsResult(aspectInstance, requestCode, permissions, grantResults, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The BEFORE phase sees the live arguments and a null previous result, because nothing has
        // run yet.
        HookResult hook2 = (HookResult) hook.invoke(InvocationPhase.BEFORE, obj, method, thisJoinPoint2.getArgs(), null);
        // A null BEFORE result means the handler does not take part: the original runs with the
        // original arguments, the value stays null and no AFTER call follows.
        if (hook2 == null) {
            hook2 = new HookResult();
            invokeOnRequestPermissionsResult(aspectInstance, requestCode, permissions, grantResults, thisJoinPoint);
            hook2.value = null;
            z = false;
        } else {
            // The bypassed flag is read whether or not handled is set, so a handler can ask for
            // the AFTER phase even when the original is skipped.
            z = hook2.bypassed;
            // When handled is false the original body is not run at all, and the returned value is
            // whatever the handler left in the result.
            if (hook2.handled) {
                Object[] args = hook2.arguments;
                if (args != null) {
                    try {
                        // Replacement arguments must match the reflected method's parameter types
                        // and count, otherwise Method.invoke throws and the catch below takes
                        // over.
                        hook2.value = method.invoke(obj, args);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hook2.error = e2;
                    }
                } else {
                    // Handled with no replacement arguments means the original runs with the
                    // original arguments, and the value is set to null for this void callback.
                    invokeOnRequestPermissionsResult(aspectInstance, requestCode, permissions, grantResults, thisJoinPoint);
                    hook2.value = null;
                }
            }
        }
        // For example, a BEFORE result with handled and bypassed both true and no arguments runs
        // the original once, then passes the result with a null value to the AFTER phase, and the
        // advice returns the value from the result the AFTER phase gives back.
        if (z) {
            hook2 = (HookResult) hook.invoke(InvocationPhase.AFTER, obj, method, thisJoinPoint2.getArgs(), hook2);
        }
        // For this void callback the value is null unless the handler or the AFTER phase put
        // something in it.
        return hook2.value;
    }

    /**
     * Runs the activity's real restart body. Any exception is first reported to the shared plugin
     * aspect and then rethrown unchanged, so the caller still sees it.
     */
    private static final void invokeOnRestart(TabActivity aspectInstance, JoinPoint thisJoinPoint) {
        try {
            aspectInstance.ctx_onRestart();
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            // Rethrowing a variable declared as Exception compiles without a throws clause because
            // the try body throws no checked exceptions, so only unchecked ones can reach here.
            throw ex;
        }
    }

    /**
     * Follows the same decision path as the permission-result advice, with no parameters of its
     * own, so the live argument array passed to the handler is empty.
     */
    private static final Object onRestartAdvice(TabActivity aspectInstance, JoinPoint thisJoinPoint, PluginAspect aspectOfPluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
        Signature joinPointSignature = joinPoint.getSignature();
        Method javaMethod = aspectOfPluginAspect.getMethod(joinPointSignature);
        Object thisObject = joinPoint.getThis();
        boolean performedAdvice;
        PluginHook pluginHook = null;
        try {
            CtxPluginAnnotation ctxPluginAnnotation = aspectOfPluginAspect.getAnnotation(joinPointSignature);
            if (ctxPluginAnnotation == null) {
                // No annotation found: restart runs directly and null is returned, because
                // onRestart has no result.
                invokeOnRestart(aspectInstance, thisJoinPoint);
                return null;
            }
            String pluginAnnotation = ctxPluginAnnotation.plugin();
            aspectOfPluginAspect.loadPlugin(pluginAnnotation, thisObject, ctxPluginAnnotation);
            pluginHook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginAnnotation);
            if (pluginHook == null) {
                // The log message names the runtime class of the target, which can be a subclass
                // of this activity.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                invokeOnRestart(aspectInstance, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError incompatibleClassChange) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPointSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The handler gets the reflected onRestart Method and the empty argument array, and no
        // previous result.
        HookResult pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.BEFORE, thisObject, javaMethod, joinPoint.getArgs(), null);
        if (pluginResult == null) {
            pluginResult = new HookResult();
            // The helper runs before value is set, so an exception from ctx_onRestart propagates
            // out of the advice and no AFTER call happens.
            invokeOnRestart(aspectInstance, thisJoinPoint);
            pluginResult.value = null;
            performedAdvice = false;
        } else {
            performedAdvice = pluginResult.bypassed;
            if (pluginResult.handled) {
                Object[] replacementArgs = pluginResult.arguments;
                if (replacementArgs != null) {
                    try {
                        // With replacement arguments the restart method is called reflectively on
                        // the target instead of through the helper, so the ctx_ body is not called
                        // directly here.
                        pluginResult.value = javaMethod.invoke(thisObject, replacementArgs);
                    } catch (Exception rethrown) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", rethrown);
                        pluginResult.error = rethrown;
                    }
                } else {
                    invokeOnRestart(aspectInstance, thisJoinPoint);
                    pluginResult.value = null;
                }
            }
        }
        // For example, BEFORE returns handled false and bypassed true: restart is skipped entirely
        // and the AFTER phase alone decides the returned value.
        if (performedAdvice) {
            pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.AFTER, thisObject, javaMethod, joinPoint.getArgs(), pluginResult);
        }
        return pluginResult.value;
    }

    /**
     * Passes the saved state bundle through to the real restore body, with the same
     * report-then-rethrow handling as the other helpers.
     */
    private static final void invokeOnRestoreInstanceState(TabActivity aspectInstance, Bundle savedInstanceState, JoinPoint thisJoinPoint) {
        try {
            aspectInstance.ctx_onRestoreInstanceState(savedInstanceState);
        } catch (Exception exception) {
            PluginAspect.getAspect().onPluginError(exception);
            throw exception;
        }
    }

    /**
     * Restore-state advice; the handler's replacement arguments, when present, replace the single
     * saved-state bundle in the reflective call.
     */
    private static final Object onRestoreInstanceStateAdvice(TabActivity aspectInstance, Bundle savedInstanceState, JoinPoint thisJoinPoint, PluginAspect aspectOfPluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
        Signature joinPointSignature = joinPoint.getSignature();
        Method javaMethod = aspectOfPluginAspect.getMethod(joinPointSignature);
        Object thisObject = joinPoint.getThis();
        boolean performedAdvice;
        PluginHook pluginHook = null;
        try {
            CtxPluginAnnotation ctxPluginAnnotation = aspectOfPluginAspect.getAnnotation(joinPointSignature);
            if (ctxPluginAnnotation == null) {
                // The bundle given to the advice is the one restored, since no handler has had a
                // chance to change it.
                invokeOnRestoreInstanceState(aspectInstance, savedInstanceState, thisJoinPoint);
                return null;
            }
            String pluginAnnotation = ctxPluginAnnotation.plugin();
            aspectOfPluginAspect.loadPlugin(pluginAnnotation, thisObject, ctxPluginAnnotation);
            pluginHook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginAnnotation);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                invokeOnRestoreInstanceState(aspectInstance, savedInstanceState, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError incompatibleClassChange) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPointSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The live argument array passed here holds the same saved-state bundle the helper would
        // receive.
        HookResult pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.BEFORE, thisObject, javaMethod, joinPoint.getArgs(), null);
        if (pluginResult == null) {
            pluginResult = new HookResult();
            invokeOnRestoreInstanceState(aspectInstance, savedInstanceState, thisJoinPoint);
            pluginResult.value = null;
            performedAdvice = false;
        } else {
            performedAdvice = pluginResult.bypassed;
            if (pluginResult.handled) {
                Object[] replacementArgs = pluginResult.arguments;
                // For example, replacement arguments holding one different bundle cause the
                // restore method to be invoked reflectively with that bundle, and its null result
                // is stored as the value.
                if (replacementArgs != null) {
                    try {
                        pluginResult.value = javaMethod.invoke(thisObject, replacementArgs);
                    } catch (Exception rethrown) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", rethrown);
                        pluginResult.error = rethrown;
                    }
                } else {
                    // Handled with no replacement arguments restores from the original bundle,
                    // ignoring any changes the handler made to its result object.
                    invokeOnRestoreInstanceState(aspectInstance, savedInstanceState, thisJoinPoint);
                    pluginResult.value = null;
                }
            }
        }
        if (performedAdvice) {
            pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.AFTER, thisObject, javaMethod, joinPoint.getArgs(), pluginResult);
        }
        return pluginResult.value;
    }

    /**
     * Calls the two-argument restore body, which takes both the saved state and the persistable
     * state.
     */
    private static final void invokeOnRestoreInstanceStateWithPersistable(TabActivity aspectInstance, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint thisJoinPoint) {
        try {
            aspectInstance.ctx_onRestoreInstanceState(savedInstanceState, persistentState);
        } catch (Exception exception) {
            PluginAspect.getAspect().onPluginError(exception);
            throw exception;
        }
    }

    /**
     * Same path as the one-bundle restore advice, but any replacement argument array must supply
     * both bundles in order.
     */
    private static final Object onRestoreInstanceStateWithPersistableAdvice(TabActivity aspectInstance, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint thisJoinPoint, PluginAspect aspectOfPluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
        Signature joinPointSignature = joinPoint.getSignature();
        Method javaMethod = aspectOfPluginAspect.getMethod(joinPointSignature);
        Object thisObject = joinPoint.getThis();
        boolean performedAdvice;
        PluginHook pluginHook = null;
        try {
            CtxPluginAnnotation ctxPluginAnnotation = aspectOfPluginAspect.getAnnotation(joinPointSignature);
            if (ctxPluginAnnotation == null) {
                // Both bundles go to the real body unchanged when there is no annotation.
                invokeOnRestoreInstanceStateWithPersistable(aspectInstance, savedInstanceState, persistentState, thisJoinPoint);
                return null;
            }
            String pluginAnnotation = ctxPluginAnnotation.plugin();
            aspectOfPluginAspect.loadPlugin(pluginAnnotation, thisObject, ctxPluginAnnotation);
            pluginHook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginAnnotation);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                invokeOnRestoreInstanceStateWithPersistable(aspectInstance, savedInstanceState, persistentState, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError incompatibleClassChange) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPointSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The argument array seen by the BEFORE phase holds the saved state followed by the
        // persistable state.
        HookResult pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.BEFORE, thisObject, javaMethod, joinPoint.getArgs(), null);
        if (pluginResult == null) {
            pluginResult = new HookResult();
            invokeOnRestoreInstanceStateWithPersistable(aspectInstance, savedInstanceState, persistentState, thisJoinPoint);
            pluginResult.value = null;
            performedAdvice = false;
        } else {
            performedAdvice = pluginResult.bypassed;
            if (pluginResult.handled) {
                Object[] replacementArgs = pluginResult.arguments;
                if (replacementArgs != null) {
                    try {
                        // A replacement array with the wrong length makes Method.invoke throw; the
                        // error is recorded in the result and the restore does not run.
                        pluginResult.value = javaMethod.invoke(thisObject, replacementArgs);
                    } catch (Exception rethrown) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", rethrown);
                        pluginResult.error = rethrown;
                    }
                } else {
                    invokeOnRestoreInstanceStateWithPersistable(aspectInstance, savedInstanceState, persistentState, thisJoinPoint);
                    pluginResult.value = null;
                }
            }
        }
        // Only a set bypassed flag leads to the AFTER call; a null BEFORE result never does,
        // because the flag is set to false on that path.
        if (performedAdvice) {
            pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.AFTER, thisObject, javaMethod, joinPoint.getArgs(), pluginResult);
        }
        return pluginResult.value;
    }

    /**
     * Runs the activity's real resume body, reporting and rethrowing any exception.
     */
    private static final void invokeOnResume(TabActivity aspectInstance, JoinPoint thisJoinPoint) {
        try {
            aspectInstance.ctx_onResume();
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Resume advice with no arguments; the decision path matches the restart advice exactly.
     */
    private static final Object onResumeAdvice(TabActivity aspectInstance, JoinPoint thisJoinPoint, PluginAspect aspectOfPluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
        Signature joinPointSignature = joinPoint.getSignature();
        Method javaMethod = aspectOfPluginAspect.getMethod(joinPointSignature);
        Object thisObject = joinPoint.getThis();
        boolean performedAdvice;
        PluginHook pluginHook = null;
        try {
            CtxPluginAnnotation ctxPluginAnnotation = aspectOfPluginAspect.getAnnotation(joinPointSignature);
            if (ctxPluginAnnotation == null) {
                invokeOnResume(aspectInstance, thisJoinPoint);
                return null;
            }
            String pluginAnnotation = ctxPluginAnnotation.plugin();
            aspectOfPluginAspect.loadPlugin(pluginAnnotation, thisObject, ctxPluginAnnotation);
            pluginHook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginAnnotation);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                // A missing handler still lets resume run, so the activity is not left unresumed
                // because of a plugin setup problem.
                invokeOnResume(aspectInstance, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError incompatibleClassChange) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPointSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.BEFORE, thisObject, javaMethod, joinPoint.getArgs(), null);
        if (pluginResult == null) {
            pluginResult = new HookResult();
            // The real resume body runs here when the handler answers null from its BEFORE phase.
            invokeOnResume(aspectInstance, thisJoinPoint);
            pluginResult.value = null;
            performedAdvice = false;
        } else {
            performedAdvice = pluginResult.bypassed;
            if (pluginResult.handled) {
                Object[] replacementArgs = pluginResult.arguments;
                if (replacementArgs != null) {
                    try {
                        pluginResult.value = javaMethod.invoke(thisObject, replacementArgs);
                    } catch (Exception rethrown) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", rethrown);
                        pluginResult.error = rethrown;
                    }
                } else {
                    // Handled without replacement arguments still resumes with the original, empty
                    // argument set.
                    invokeOnResume(aspectInstance, thisJoinPoint);
                    pluginResult.value = null;
                }
            }
        }
        if (performedAdvice) {
            pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.AFTER, thisObject, javaMethod, joinPoint.getArgs(), pluginResult);
        }
        return pluginResult.value;
    }

    /**
     * Unlike the void helpers, this one returns the object produced by the real body, so the
     * advice can pass it on.
     */
    private static final Object invokeOnRetainNonConfigurationInstance(TabActivity aspectInstance, JoinPoint thisJoinPoint) {
        try {
            return aspectInstance.ctx_onRetainNonConfigurationInstance();
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Because this callback returns an object, every path that runs the real body stores its
     * return value instead of null.
     */
    private static final Object onRetainNonConfigurationInstanceAdvice(TabActivity aspectInstance, JoinPoint thisJoinPoint, PluginAspect aspectOfPluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
        Signature joinPointSignature = joinPoint.getSignature();
        Method javaMethod = aspectOfPluginAspect.getMethod(joinPointSignature);
        Object thisObject = joinPoint.getThis();
        boolean performedAdvice;
        PluginHook pluginHook = null;
        try {
            CtxPluginAnnotation ctxPluginAnnotation = aspectOfPluginAspect.getAnnotation(joinPointSignature);
            if (ctxPluginAnnotation == null) {
                // No annotation: the real body's return value becomes the advice's result
                // directly.
                return invokeOnRetainNonConfigurationInstance(aspectInstance, thisJoinPoint);
            }
            String pluginAnnotation = ctxPluginAnnotation.plugin();
            aspectOfPluginAspect.loadPlugin(pluginAnnotation, thisObject, ctxPluginAnnotation);
            pluginHook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginAnnotation);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                return invokeOnRetainNonConfigurationInstance(aspectInstance, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError incompatibleClassChange) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPointSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.BEFORE, thisObject, javaMethod, joinPoint.getArgs(), null);
        if (pluginResult == null) {
            pluginResult = new HookResult();
            // For example, if ctx_onRetainNonConfigurationInstance returns an object X, the value
            // becomes X, no AFTER call follows, and X is returned.
            pluginResult.value = invokeOnRetainNonConfigurationInstance(aspectInstance, thisJoinPoint);
            performedAdvice = false;
        } else {
            performedAdvice = pluginResult.bypassed;
            if (pluginResult.handled) {
                Object[] replacementArgs = pluginResult.arguments;
                if (replacementArgs != null) {
                    try {
                        // The reflective result replaces the value, so the handler's replacement
                        // arguments decide what object is retained.
                        pluginResult.value = javaMethod.invoke(thisObject, replacementArgs);
                    } catch (Exception rethrown) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", rethrown);
                        pluginResult.error = rethrown;
                    }
                } else {
                    // Handled with no replacement arguments keeps the real body's return value in
                    // the result.
                    pluginResult.value = invokeOnRetainNonConfigurationInstance(aspectInstance, thisJoinPoint);
                }
            }
        }
        // The AFTER phase receives the result holding the retained object and may substitute a
        // different one.
        if (performedAdvice) {
            pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.AFTER, thisObject, javaMethod, joinPoint.getArgs(), pluginResult);
        }
        return pluginResult.value;
    }

    /**
     * Passes the out-state bundle to the real save body; anything it writes into the bundle is
     * kept because the same instance is passed along.
     */
    private static final void invokeOnSaveInstanceState(TabActivity aspectInstance, Bundle outState, JoinPoint thisJoinPoint) {
        try {
            aspectInstance.ctx_onSaveInstanceState(outState);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Save-state advice with the same decision path as restore; when the handler runs first it
     * sees the bundle before the real body fills it.
     */
    private static final Object onSaveInstanceStateAdvice(TabActivity aspectInstance, Bundle outState, JoinPoint thisJoinPoint, PluginAspect aspectOfPluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
        Signature joinPointSignature = joinPoint.getSignature();
        Method javaMethod = aspectOfPluginAspect.getMethod(joinPointSignature);
        Object thisObject = joinPoint.getThis();
        boolean performedAdvice;
        PluginHook pluginHook = null;
        try {
            CtxPluginAnnotation ctxPluginAnnotation = aspectOfPluginAspect.getAnnotation(joinPointSignature);
            if (ctxPluginAnnotation == null) {
                invokeOnSaveInstanceState(aspectInstance, outState, thisJoinPoint);
                return null;
            }
            String pluginAnnotation = ctxPluginAnnotation.plugin();
            aspectOfPluginAspect.loadPlugin(pluginAnnotation, thisObject, ctxPluginAnnotation);
            pluginHook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginAnnotation);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                // Saving still happens even when no handler is found, so state is not lost.
                invokeOnSaveInstanceState(aspectInstance, outState, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError incompatibleClassChange) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPointSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.BEFORE, thisObject, javaMethod, joinPoint.getArgs(), null);
        if (pluginResult == null) {
            pluginResult = new HookResult();
            // The save body runs with the original bundle when the BEFORE phase returns null.
            invokeOnSaveInstanceState(aspectInstance, outState, thisJoinPoint);
            pluginResult.value = null;
            performedAdvice = false;
        } else {
            performedAdvice = pluginResult.bypassed;
            if (pluginResult.handled) {
                Object[] replacementArgs = pluginResult.arguments;
                if (replacementArgs != null) {
                    try {
                        // Replacement arguments redirect the save into whatever bundle the handler
                        // supplied.
                        pluginResult.value = javaMethod.invoke(thisObject, replacementArgs);
                    } catch (Exception rethrown) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", rethrown);
                        pluginResult.error = rethrown;
                    }
                } else {
                    invokeOnSaveInstanceState(aspectInstance, outState, thisJoinPoint);
                    pluginResult.value = null;
                }
            }
        }
        if (performedAdvice) {
            // In the AFTER phase the live argument array still points at the original out-state
            // bundle, which the save body has filled by then if it ran.
            pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.AFTER, thisObject, javaMethod, joinPoint.getArgs(), pluginResult);
        }
        return pluginResult.value;
    }

    /**
     * Calls the two-argument save body with the out-state bundle and the persistable out-state
     * bundle.
     */
    private static final void invokeOnSaveInstanceStateWithPersistable(TabActivity aspectInstance, Bundle outState, PersistableBundle outPersistentState, JoinPoint thisJoinPoint) {
        try {
            aspectInstance.ctx_onSaveInstanceState(outState, outPersistentState);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Save-state advice for both bundles; replacement arguments must list both in order for the
     * reflective call to succeed.
     */
    private static final Object onSaveInstanceStateWithPersistableAdvice(TabActivity aspectInstance, Bundle outState, PersistableBundle outPersistentState, JoinPoint thisJoinPoint, PluginAspect aspectOfPluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
        Signature joinPointSignature = joinPoint.getSignature();
        Method javaMethod = aspectOfPluginAspect.getMethod(joinPointSignature);
        Object thisObject = joinPoint.getThis();
        boolean performedAdvice;
        PluginHook pluginHook = null;
        try {
            CtxPluginAnnotation ctxPluginAnnotation = aspectOfPluginAspect.getAnnotation(joinPointSignature);
            if (ctxPluginAnnotation == null) {
                invokeOnSaveInstanceStateWithPersistable(aspectInstance, outState, outPersistentState, thisJoinPoint);
                return null;
            }
            String pluginAnnotation = ctxPluginAnnotation.plugin();
            aspectOfPluginAspect.loadPlugin(pluginAnnotation, thisObject, ctxPluginAnnotation);
            pluginHook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginAnnotation);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                // Missing handler: both bundles are still filled by the real body.
                invokeOnSaveInstanceStateWithPersistable(aspectInstance, outState, outPersistentState, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError incompatibleClassChange) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPointSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.BEFORE, thisObject, javaMethod, joinPoint.getArgs(), null);
        if (pluginResult == null) {
            pluginResult = new HookResult();
            // The real save body runs with both original bundles when the handler takes no part.
            invokeOnSaveInstanceStateWithPersistable(aspectInstance, outState, outPersistentState, thisJoinPoint);
            pluginResult.value = null;
            performedAdvice = false;
        } else {
            performedAdvice = pluginResult.bypassed;
            if (pluginResult.handled) {
                Object[] replacementArgs = pluginResult.arguments;
                if (replacementArgs != null) {
                    try {
                        pluginResult.value = javaMethod.invoke(thisObject, replacementArgs);
                    } catch (Exception rethrown) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", rethrown);
                        pluginResult.error = rethrown;
                    }
                } else {
                    // Handled without replacement arguments saves into the original pair of
                    // bundles.
                    invokeOnSaveInstanceStateWithPersistable(aspectInstance, outState, outPersistentState, thisJoinPoint);
                    pluginResult.value = null;
                }
            }
        }
        if (performedAdvice) {
            pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.AFTER, thisObject, javaMethod, joinPoint.getArgs(), pluginResult);
        }
        return pluginResult.value;
    }

    /**
     * Returns the primitive result of the real search body so the advice can box it; exceptions
     * are reported and rethrown as in the other helpers.
     */
    private static final boolean invokeOnSearchRequested(TabActivity aspectInstance, SearchEvent searchEvent, JoinPoint thisJoinPoint) {
        try {
            return aspectInstance.ctx_onSearchRequested(searchEvent);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Search advice for the SearchEvent overload; because the callback returns boolean, results
     * are boxed into Boolean to fit the Object return type.
     */
    private static final Object onSearchRequestedAdvice(TabActivity aspectInstance, SearchEvent searchEvent, JoinPoint thisJoinPoint, PluginAspect aspectOfPluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
        Signature joinPointSignature = joinPoint.getSignature();
        Method javaMethod = aspectOfPluginAspect.getMethod(joinPointSignature);
        Object thisObject = joinPoint.getThis();
        boolean performedAdvice;
        PluginHook pluginHook = null;
        try {
            CtxPluginAnnotation ctxPluginAnnotation = aspectOfPluginAspect.getAnnotation(joinPointSignature);
            if (ctxPluginAnnotation == null) {
                // AspectJ's Conversions.booleanObject boxes the primitive so it can leave through
                // the Object return type.
                return Conversions.booleanObject(invokeOnSearchRequested(aspectInstance, searchEvent, thisJoinPoint));
            }
            String pluginAnnotation = ctxPluginAnnotation.plugin();
            aspectOfPluginAspect.loadPlugin(pluginAnnotation, thisObject, ctxPluginAnnotation);
            pluginHook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginAnnotation);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                return Conversions.booleanObject(invokeOnSearchRequested(aspectInstance, searchEvent, thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError incompatibleClassChange) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPointSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The BEFORE phase receives the search event in the live argument array.
        HookResult pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.BEFORE, thisObject, javaMethod, joinPoint.getArgs(), null);
        if (pluginResult == null) {
            pluginResult = new HookResult();
            // For example, if the real body returns true, the value becomes Boolean.TRUE, no AFTER
            // call follows, and Boolean.TRUE is returned.
            pluginResult.value = Conversions.booleanObject(invokeOnSearchRequested(aspectInstance, searchEvent, thisJoinPoint));
            performedAdvice = false;
        } else {
            performedAdvice = pluginResult.bypassed;
            if (pluginResult.handled) {
                Object[] replacementArgs = pluginResult.arguments;
                if (replacementArgs != null) {
                    try {
                        // Method.invoke already boxes a primitive return value, so no conversion
                        // is needed on this path.
                        pluginResult.value = javaMethod.invoke(thisObject, replacementArgs);
                    } catch (Exception rethrown) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", rethrown);
                        pluginResult.error = rethrown;
                    }
                } else {
                    // Handled without replacement arguments searches with the original event and
                    // boxes its result.
                    pluginResult.value = Conversions.booleanObject(invokeOnSearchRequested(aspectInstance, searchEvent, thisJoinPoint));
                }
            }
        }
        if (performedAdvice) {
            pluginResult = (HookResult) pluginHook.invoke(InvocationPhase.AFTER, thisObject, javaMethod, joinPoint.getArgs(), pluginResult);
        }
        // If the handler set handled false and left no value, null is returned for this boolean
        // callback.
        return pluginResult.value;
    }

    /**
     * Calls the real no-argument search body and returns its boolean result, with the same
     * report-then-rethrow handling as the other helpers.
     */
    private static final boolean invokeOnSearchRequestedNoEvent(TabActivity aspectInstance, JoinPoint thisJoinPoint) {
        try {
            return aspectInstance.ctx_onSearchRequested();
        } catch (Exception exception) {
            PluginAspect.getAspect().onPluginError(exception);
            throw exception;
        }
    }


}
