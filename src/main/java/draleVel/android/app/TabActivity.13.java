/*
 * Sends a group of TabActivity getters through a plugin hook layer: package code path, package
 * manager, package name, resource path, parent activity intent, preferences, referrer, requested
 * orientation, resources and shared preferences. For a getter, a body method calls the matching
 * ctx_ method on the activity and reports any Exception to the PluginAspect before rethrowing it.
 * An advice method decides whether to run that body directly or to consult a plugin handler. The
 * advice reads the CtxPluginAnnotation for the join point's signature, loads the named plugin, and
 * looks up a PluginInvocationHandler for the executing object. It then calls that handler in a
 * BEFORE phase, and in an AFTER phase when the BEFORE result is marked bypassed. One HookResult
 * carries the outcome between the phases, and its value is what the advice returns as an Object.
 */
package draleVel.android.app;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The annotation names a plugin for this activity. Implementing HookContext lets the advice
 * methods cast the executing object and pass it to PluginAspect.lookupHandler. The superclass is
 * written fully qualified because this class has the same simple name.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
    /**
     * Advice for getPackageCodePath, with the flow every advice here follows. With no annotation
     * or no handler, it returns getPackageCodePath_aroundBody462 directly. Otherwise the BEFORE
     * handler result decides the value: a null result means the body runs; a handled result means
     * the body runs, or the method is invoked reflectively with replacement arguments; an
     * unhandled result keeps whatever value the handler set. The AFTER phase runs only when
     * bypassed is true. The activity and point parameters are forwarded untouched to the body.
     */
    private static final Object getPackageCodePath_aroundBody463$advice(TabActivity activity, JoinPoint point, PluginAspect aspectOf,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        //Pointcut and Advice Execution
        Signature match = thisJoinPoint.getSignature();
        // The reflective Method is used twice: it is passed to the handler in both phases, and it
        // is the target of the replacement-arguments invoke further down.
        Method method = aspectOf.getMethod2(match);
        // The executing object is later cast to HookContext for the handler lookup. An object that
        // does not implement HookContext would throw ClassCastException, which the catch below
        // does not intercept.
        Object that = thisJoinPoint.getThis();

        // Assigned only inside the try. Every path that leaves the try without returning has a
        // non-null handler, so the BEFORE call below cannot see null.
        PluginHook callback;

        try {
            // The whole annotation, plugin and handler sequence sits in this try, so an
            // IncompatibleClassChangeError from any of those calls reaches the catch.
            CtxPluginAnnotation cae = aspectOf.getAnnotation2(match);
            // Without an annotation no plugin is involved, so no handler phases run and the body
            // result is returned as is.
            if (cae == null)
                // no annotation: run the original method
            {
                return getPackageCodePath_aroundBody462(activity, point);
            }

            // Read only after the null check. The name both selects the plugin to load and keys
            // the handler lookup, so loading has to come first.
            String pluginName = cae.plugin();
            // load the plugin if needed
            aspectOf.loadPlugin(pluginName, that, cae);

            //get the handler (after we've loaded the plugin)
            callback = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) that, pluginName);
            // A plugin can load without registering a handler for this class. That case is logged
            // at critical level and falls back to the plain body result.
            if (callback == null)
                //some classes might not be hooked
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());
                return getPackageCodePath_aroundBody462(activity, point);
            }
        } catch (IncompatibleClassChangeError icce) {
            // The signature is logged, and a new IncompatibleClassChangeError with a fixed message
            // is thrown. The caller therefore gets an Error instead of a fallback value.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + match);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // Only true when the BEFORE result says bypassed. Despite its name, this flag decides only
        // whether the AFTER phase runs, not whether the body runs.
        boolean callOriginal = false;
        // BEFORE gets the join point's own arguments and null as the prior result, because no
        // result exists yet.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, thisJoinPoint.getArgs(), null);
        // Because callOriginal stays false on this branch, a null BEFORE result means the body
        // runs once and the AFTER phase is skipped.
        if (hookResult == null) //no result means execute as usual
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getPackageCodePath_aroundBody462(activity, point);
        } else {
            // Copied before the handled check, so a bypassed result gets the AFTER phase whether
            // or not it was handled.
            callOriginal = hookResult.bypassed; //execute the callback
            // When handled is false, the body is not called and value stays whatever the BEFORE
            // handler stored. For example, {handled=false, bypassed=false, value=v} returns v as
            // is.
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                // A handled result with null arguments means the body runs with the join point's
                // own arguments.
                if (arguments == null)
                    // No Arguments
                {
                    hookResult.value = getPackageCodePath_aroundBody462(activity, point);
                } else {
                    // Non-null arguments are passed positionally to method.invoke on the executing
                    // object. Their count and types must match the method's parameters, or invoke
                    // throws, and that lands in the catch.
                    try {
                        ///** Bypass and replace the call to the real method with new args**//
                        hookResult.value = method.invoke(that, arguments);
                    } catch (Exception e) {
                        // The failure is logged and stored in error rather than rethrown. Value
                        // keeps whatever the BEFORE handler put there, and the flow continues to
                        // the AFTER check.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
            }
        }
        // The AFTER handler gets the full result, including any error, and its return value
        // replaces hookResult. It must return a non-null HookResult because value is read right
        // after.
        if (callOriginal) // run the after callback
        {
            hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, thisJoinPoint.getArgs(), hookResult);
        }
        // Trace: BEFORE returns {handled=true, arguments=null, bypassed=true}. The body runs and
        // fills value, AFTER receives that result, and the value of AFTER's result is returned.
        return hookResult.value;
    }

    /**
     * Body for getPackageManager. It delegates to ctx_getPackageManager and is the single place
     * that reaches the activity for this getter, both from the advice fallbacks and from its
     * handled path.
     */
    private static final PackageManager getPackageManager_aroundBody444(TabActivity activity, JoinPoint point) {
        // Only Exception is caught, so Errors pass straight through without being reported to the
        // plugin aspect.
        try {
            //original
            return activity.ctx_getPackageManager();
        } catch (Exception e) {
            // The error is reported to the aspect first and then the same exception is rethrown,
            // so callers still see the failure after plugins are notified.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Advice for getPackageManager. It follows the getPackageCodePath flow, with
     * getPackageManager_aroundBody444 as the fallback body, and returns the PackageManager, or a
     * handler-supplied value, as an Object.
     */
    private static final Object getPackageManager_aroundBody445$advice(TabActivity activity, JoinPoint point, PluginAspect aspectOf,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        //Pointcut and Advice Execution
        Signature match = thisJoinPoint.getSignature();
        // Resolved before the annotation is checked, so this lookup runs even when no plugin
        // applies.
        Method method = aspectOf.getMethod2(match);
        Object that = thisJoinPoint.getThis();

        PluginHook callback;

        try {
            CtxPluginAnnotation cae = aspectOf.getAnnotation2(match);
            if (cae == null)
                // no annotation: run the original method
            {
                // Unannotated signatures skip plugin loading and both handler phases.
                return getPackageManager_aroundBody444(activity, point);
            }

            String pluginName = cae.plugin();
            // load the plugin if needed
            aspectOf.loadPlugin(pluginName, that, cae);

            //get the handler (after we've loaded the plugin)
            callback = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) that, pluginName);
            if (callback == null)
                //some classes might not be hooked
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());
                // A missing handler is not fatal. The body result is returned after the critical
                // log.
                return getPackageManager_aroundBody444(activity, point);
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + match);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callOriginal = false;
        // The handler may fill value itself, set handled, or supply replacement arguments. Each
        // choice leads to a different branch below.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, thisJoinPoint.getArgs(), null);
        if (hookResult == null) //no result means execute as usual
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getPackageManager_aroundBody444(activity, point);
        } else {
            callOriginal = hookResult.bypassed; //execute the callback
            // Unhandled results keep the handler's own value, which may be null.
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments == null)
                    // No Arguments
                {
                    hookResult.value = getPackageManager_aroundBody444(activity, point);
                } else {
                    try {
                        ///** Bypass and replace the call to the real method with new args**//
                        hookResult.value = method.invoke(that, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The exception is kept in error so the AFTER phase, when it runs, can
                        // inspect it.
                        hookResult.error = e;
                    }
                }
            }
        }
        // Skipped unless bypassed was set, in which case the value from the BEFORE branch is
        // returned unchanged.
        if (callOriginal) // run the after callback
        {
            hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Body for getPackageName. It forwards to ctx_getPackageName, reports any Exception to the
     * aspect and rethrows it.
     */
    private static final String getPackageName_aroundBody456(TabActivity activity, JoinPoint point) {
        try {
            //original
            return activity.ctx_getPackageName();
        } catch (Exception e) {
            // Reporting happens before the rethrow, so plugins see the error even though the
            // caller still receives it.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Advice for getPackageName. It follows the getPackageCodePath flow, with
     * getPackageName_aroundBody456 as the body, and the returned Object is the String from the
     * body or a value set by the handler.
     */
    private static final Object getPackageName_aroundBody457$advice(TabActivity activity, JoinPoint point, PluginAspect aspectOf,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        //Pointcut and Advice Execution
        Signature match = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(match);
        Object that = thisJoinPoint.getThis();

        PluginHook callback;

        try {
            CtxPluginAnnotation cae = aspectOf.getAnnotation2(match);
            // No annotation means no plugin loading and no handler phases, only the body result.
            if (cae == null)
                // no annotation: run the original method
            {
                return getPackageName_aroundBody456(activity, point);
            }

            String pluginName = cae.plugin();
            // load the plugin if needed
            aspectOf.loadPlugin(pluginName, that, cae);

            //get the handler (after we've loaded the plugin)
            callback = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) that, pluginName);
            // When a plugin registers no handler for this class, the call logs and falls back to
            // the body.
            if (callback == null)
                //some classes might not be hooked
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());
                return getPackageName_aroundBody456(activity, point);
            }
        } catch (IncompatibleClassChangeError icce) {
            // The error thrown here carries a fixed message and not the caught instance, so only
            // the log entry records the signature.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + match);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callOriginal = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, thisJoinPoint.getArgs(), null);
        // A null BEFORE result gives a fresh HookResult whose only set field is the body value.
        if (hookResult == null) //no result means execute as usual
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getPackageName_aroundBody456(activity, point);
        } else {
            callOriginal = hookResult.bypassed; //execute the callback
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments == null)
                    // No Arguments
                {
                    // The body keeps the join point's arguments because the handler supplied none.
                    hookResult.value = getPackageName_aroundBody456(activity, point);
                } else {
                    try {
                        ///** Bypass and replace the call to the real method with new args**//
                        hookResult.value = method.invoke(that, arguments);
                    } catch (Exception e) {
                        // Reflective failures stay local: they are logged and recorded in error,
                        // and value is left as set by BEFORE.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
            }
        }
        if (callOriginal) // run the after callback
        {
            // The AFTER result replaces the local one wholesale, so fields set earlier survive
            // only if the handler carries them over.
            hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Body for getPackageResourcePath. It delegates to ctx_getPackageResourcePath with the same
     * report-then-rethrow handling for Exception.
     */
    private static final String getPackageResourcePath_aroundBody460(TabActivity activity, JoinPoint point) {
        try {
            //original
            return activity.ctx_getPackageResourcePath();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Advice for getPackageResourcePath. It follows the getPackageCodePath flow, using
     * getPackageResourcePath_aroundBody460 for every fallback and handled call.
     */
    private static final Object getPackageResourcePath_aroundBody461$advice(TabActivity activity, JoinPoint point, PluginAspect aspectOf,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        //Pointcut and Advice Execution
        Signature match = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(match);
        Object that = thisJoinPoint.getThis();

        PluginHook callback;

        try {
            CtxPluginAnnotation cae = aspectOf.getAnnotation2(match);
            // An unannotated signature goes straight to the body.
            if (cae == null)
                // no annotation: run the original method
            {
                return getPackageResourcePath_aroundBody460(activity, point);
            }

            String pluginName = cae.plugin();
            // load the plugin if needed
            aspectOf.loadPlugin(pluginName, that, cae);

            //get the handler (after we've loaded the plugin)
            callback = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) that, pluginName);
            // A missing handler is logged under the class's canonical name before falling back to
            // the body.
            if (callback == null)
                //some classes might not be hooked
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());
                return getPackageResourcePath_aroundBody460(activity, point);
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + match);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callOriginal = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, thisJoinPoint.getArgs(), null);
        // This branch never sets callOriginal, so AFTER is skipped after the body runs.
        if (hookResult == null) //no result means execute as usual
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getPackageResourcePath_aroundBody460(activity, point);
        } else {
            callOriginal = hookResult.bypassed; //execute the callback
            // Only handled results reach the body or the reflective path; other results return the
            // handler's value.
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments == null)
                    // No Arguments
                {
                    hookResult.value = getPackageResourcePath_aroundBody460(activity, point);
                } else {
                    try {
                        ///** Bypass and replace the call to the real method with new args**//
                        hookResult.value = method.invoke(that, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
            }
        }
        // Runs only for bypassed results, with the same arguments the BEFORE phase saw.
        if (callOriginal) // run the after callback
        {
            hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Body for getParentActivityIntent. It calls ctx_getParentActivityIntent and reports, then
     * rethrows, any Exception.
     */
    private static final Intent getParentActivityIntent_aroundBody412(TabActivity activity, JoinPoint point) {
        try {
            //original
            return activity.ctx_getParentActivityIntent();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Advice for getParentActivityIntent. It follows the getPackageCodePath flow; the result is
     * the Intent from the body or whatever a handler placed in value, returned as an Object.
     */
    private static final Object getParentActivityIntent_aroundBody413$advice(TabActivity activity, JoinPoint point, PluginAspect aspectOf,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        //Pointcut and Advice Execution
        Signature match = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(match);
        Object that = thisJoinPoint.getThis();

        PluginHook callback;

        try {
            CtxPluginAnnotation cae = aspectOf.getAnnotation2(match);
            // Without an annotation the body's Intent, which may be null, is returned directly.
            if (cae == null)
                // no annotation: run the original method
            {
                return getParentActivityIntent_aroundBody412(activity, point);
            }

            String pluginName = cae.plugin();
            // load the plugin if needed
            aspectOf.loadPlugin(pluginName, that, cae);

            //get the handler (after we've loaded the plugin)
            callback = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) that, pluginName);
            // A plugin that loads without a handler for this class leads to a logged fallback to
            // the body.
            if (callback == null)
                //some classes might not be hooked
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());
                return getParentActivityIntent_aroundBody412(activity, point);
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + match);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callOriginal = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, thisJoinPoint.getArgs(), null);
        // A null BEFORE result is handled like running without hooks, apart from the HookResult
        // wrapper.
        if (hookResult == null) //no result means execute as usual
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getParentActivityIntent_aroundBody412(activity, point);
        } else {
            callOriginal = hookResult.bypassed; //execute the callback
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments == null)
                    // No Arguments
                {
                    // The body receives only the activity and join point, since this getter takes
                    // no parameters.
                    hookResult.value = getParentActivityIntent_aroundBody412(activity, point);
                } else {
                    try {
                        ///** Bypass and replace the call to the real method with new args**//
                        hookResult.value = method.invoke(that, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
            }
        }
        // The AFTER phase sees the Intent in value and may replace it.
        if (callOriginal) // run the after callback
        {
            hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Body for getPreferences. It forwards mode to ctx_getPreferences unchanged and reports, then
     * rethrows, any Exception.
     */
    private static final SharedPreferences getPreferences_aroundBody362(TabActivity activity, int mode, JoinPoint point) {
        try {
            //original
            return activity.ctx_getPreferences(mode);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Advice for getPreferences. It follows the getPackageCodePath flow, but threads mode into
     * every body call. A handler can replace mode only by supplying replacement arguments, which
     * go through reflection and not through the body.
     */
    private static final Object getPreferences_aroundBody363$advice(TabActivity activity, int mode, JoinPoint point, PluginAspect aspectOf,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        //Pointcut and Advice Execution
        Signature match = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(match);
        Object that = thisJoinPoint.getThis();

        PluginHook callback;

        try {
            CtxPluginAnnotation cae = aspectOf.getAnnotation2(match);
            // Unannotated calls pass the caller's mode straight to the body.
            if (cae == null)
                // no annotation: run the original method
            {
                return getPreferences_aroundBody362(activity, mode, point);
            }

            String pluginName = cae.plugin();
            // load the plugin if needed
            aspectOf.loadPlugin(pluginName, that, cae);

            //get the handler (after we've loaded the plugin)
            callback = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) that, pluginName);
            if (callback == null)
                //some classes might not be hooked
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());
                // This fallback uses the caller's mode, since the handler has had no chance to
                // change it.
                return getPreferences_aroundBody362(activity, mode, point);
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + match);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callOriginal = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, thisJoinPoint.getArgs(), null);
        // With no BEFORE result, the body runs with the caller's mode.
        if (hookResult == null) //no result means execute as usual
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getPreferences_aroundBody362(activity, mode, point);
        } else {
            callOriginal = hookResult.bypassed; //execute the callback
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments == null)
                    // No Arguments
                {
                    // Null replacement arguments mean the caller's mode is kept.
                    hookResult.value = getPreferences_aroundBody362(activity, mode, point);
                } else {
                    // Here the first replacement argument takes the place of mode, so it must be
                    // an Integer for the reflective invoke to succeed.
                    try {
                        ///** Bypass and replace the call to the real method with new args**//
                        hookResult.value = method.invoke(that, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
            }
        }
        if (callOriginal) // run the after callback
        {
            // The AFTER phase receives the join point's original arguments, not any replacement
            // ones.
            hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Body for getReferrer. It calls ctx_getReferrer and reports, then rethrows, any Exception.
     */
    private static final Uri getReferrer_aroundBody308(TabActivity activity, JoinPoint point) {
        try {
            //original
            return activity.ctx_getReferrer();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Advice for getReferrer. It follows the getPackageCodePath flow, with
     * getReferrer_aroundBody308 as the body, and returns the Uri or a handler-set value as an
     * Object.
     */
    private static final Object getReferrer_aroundBody309$advice(TabActivity activity, JoinPoint point, PluginAspect aspectOf,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        //Pointcut and Advice Execution
        Signature match = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(match);
        Object that = thisJoinPoint.getThis();

        PluginHook callback;

        try {
            CtxPluginAnnotation cae = aspectOf.getAnnotation2(match);
            // No annotation means the body's Uri is returned unchanged.
            if (cae == null)
                // no annotation: run the original method
            {
                return getReferrer_aroundBody308(activity, point);
            }

            String pluginName = cae.plugin();
            // load the plugin if needed
            aspectOf.loadPlugin(pluginName, that, cae);

            //get the handler (after we've loaded the plugin)
            callback = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) that, pluginName);
            if (callback == null)
                //some classes might not be hooked
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());
                return getReferrer_aroundBody308(activity, point);
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + match);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callOriginal = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, thisJoinPoint.getArgs(), null);
        // A null BEFORE result means the body runs once and AFTER is skipped.
        if (hookResult == null) //no result means execute as usual
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getReferrer_aroundBody308(activity, point);
        } else {
            callOriginal = hookResult.bypassed; //execute the callback
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments == null)
                    // No Arguments
                {
                    hookResult.value = getReferrer_aroundBody308(activity, point);
                } else {
                    try {
                        ///** Bypass and replace the call to the real method with new args**//
                        hookResult.value = method.invoke(that, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
            }
        }
        // Bypassed results go to the AFTER handler, which decides the final value.
        if (callOriginal) // run the after callback
        {
            hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Body for getRequestedOrientation. It returns a primitive int from
     * ctx_getRequestedOrientation, which is why each call site in the advice boxes it.
     */
    private static final int getRequestedOrientation_aroundBody350(TabActivity activity, JoinPoint point) {
        try {
            //original
            return activity.ctx_getRequestedOrientation();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Advice for getRequestedOrientation. It follows the getPackageCodePath flow, but wraps each
     * body result with Conversions.intObject because the advice and HookResult.value work with
     * Object.
     */
    private static final Object getRequestedOrientation_aroundBody351$advice(TabActivity activity, JoinPoint point, PluginAspect aspectOf,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        //Pointcut and Advice Execution
        Signature match = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(match);
        Object that = thisJoinPoint.getThis();

        PluginHook callback;

        try {
            CtxPluginAnnotation cae = aspectOf.getAnnotation2(match);
            if (cae == null)
                // no annotation: run the original method
            {
                // Boxing is needed even on this direct return, because the advice's return type is
                // Object.
                return Conversions.intObject(getRequestedOrientation_aroundBody350(activity, point));
            }

            String pluginName = cae.plugin();
            // load the plugin if needed
            aspectOf.loadPlugin(pluginName, that, cae);

            //get the handler (after we've loaded the plugin)
            callback = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) that, pluginName);
            if (callback == null)
                //some classes might not be hooked
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());
                // The same boxing applies to the missing-handler fallback.
                return Conversions.intObject(getRequestedOrientation_aroundBody350(activity, point));
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + match);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callOriginal = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, thisJoinPoint.getArgs(), null);
        if (hookResult == null) //no result means execute as usual
        {
            hookResult = new PluginHook.HookResult();
            // The boxed int is stored so AFTER, if it runs, sees an object value like every other
            // getter.
            hookResult.value = Conversions.intObject(getRequestedOrientation_aroundBody350(activity, point));
        } else {
            callOriginal = hookResult.bypassed; //execute the callback
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments == null)
                    // No Arguments
                {
                    hookResult.value = Conversions.intObject(getRequestedOrientation_aroundBody350(activity, point));
                } else {
                    // method.invoke already returns a boxed Integer for an int method, so this
                    // path needs no Conversions call.
                    try {
                        ///** Bypass and replace the call to the real method with new args**//
                        hookResult.value = method.invoke(that, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
            }
        }
        if (callOriginal) // run the after callback
        {
            hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, thisJoinPoint.getArgs(), hookResult);
        }
        // The value may be a boxed Integer or any object a handler stored. The caller's unboxing
        // relies on it being an Integer.
        return hookResult.value;
    }

    /**
     * Body for getResources. It delegates to ctx_getResources, reporting any Exception to the
     * aspect and rethrowing it.
     */
    private static final Resources getResources_aroundBody438(TabActivity activity, JoinPoint point) {
        try {
            //original
            return activity.ctx_getResources();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Advice for getResources. It follows the getPackageCodePath flow, with
     * getResources_aroundBody438 as the body, and returns the Resources or a handler value as an
     * Object.
     */
    private static final Object getResources_aroundBody439$advice(TabActivity activity, JoinPoint point, PluginAspect aspectOf,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        //Pointcut and Advice Execution
        Signature match = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(match);
        Object that = thisJoinPoint.getThis();

        PluginHook callback;

        try {
            CtxPluginAnnotation cae = aspectOf.getAnnotation2(match);
            // An unannotated signature returns the body's Resources with no plugin involvement.
            if (cae == null)
                // no annotation: run the original method
            {
                return getResources_aroundBody438(activity, point);
            }

            String pluginName = cae.plugin();
            // load the plugin if needed
            aspectOf.loadPlugin(pluginName, that, cae);

            //get the handler (after we've loaded the plugin)
            callback = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) that, pluginName);
            // A missing handler logs and falls back so resource access still works.
            if (callback == null)
                //some classes might not be hooked
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());
                return getResources_aroundBody438(activity, point);
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + match);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callOriginal = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, thisJoinPoint.getArgs(), null);
        // A null BEFORE result fills value from the body and skips AFTER.
        if (hookResult == null) //no result means execute as usual
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getResources_aroundBody438(activity, point);
        } else {
            callOriginal = hookResult.bypassed; //execute the callback
            if (hookResult.handled) {
                Object[] arguments = hookResult.arguments;
                if (arguments == null)
                    // No Arguments
                {
                    hookResult.value = getResources_aroundBody438(activity, point);
                } else {
                    try {
                        ///** Bypass and replace the call to the real method with new args**//
                        hookResult.value = method.invoke(that, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
            }
        }
        // Only bypassed results are passed to AFTER, which can swap the Resources object.
        if (callOriginal) // run the after callback
        {
            hookResult = (PluginHook.HookResult) callback.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Body for getSharedPreferences. It forwards both name and mode to ctx_getSharedPreferences
     * unchanged.
     */
    private static final SharedPreferences getSharedPreferences_aroundBody464(TabActivity activity, String name, int mode,
            JoinPoint point) {
        try {
            //original
            return activity.ctx_getSharedPreferences(name, mode);
        } catch (Exception e) {
            // As in the other bodies, the exception is reported to the aspect and then rethrown to
            // the caller.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

}
