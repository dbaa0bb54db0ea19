/*
 * Routes the platform tab activity's action-mode and activity-launch calls through plugin hooks
 * and intent hooks before the real platform method runs. Each intercepted call has a Core method
 * that makes the real call and an Advice method that wraps it. The for-result calls add an outer
 * AspectAdvice that consults the plugin handler, then a pointcut wrapper that picks intent advice
 * or Core. Intent advice asks IntentHooks for a HookResult and then skips the launch, launches
 * rewritten intents, or launches the originals, passing the final intent to
 * IntentAspect.handleIntent first. Every step inside intent advice is bracketed by flowCounter inc
 * and a dec in finally, so the shared static counter returns to its prior value even when a step
 * throws.
 */
package draleVel.android.app;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.ActivationPolicyHandler;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The class implements ActivationPolicyHandler because each plugin advice casts the join point
 * target to that type before calling PluginAspect.lookupHandler. A target that did not implement
 * it would throw ClassCastException there instead of falling back to the real call.
 */
@CtxPluginAnnotation( plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity" )
public class TabActivity
    extends android.app.TabActivity
    implements ActivationPolicyHandler
{
    /**
     * Makes the real call through ctx_startActionMode and hands its ActionMode back to the plugin
     * advice. Any exception is first reported to onPluginError and then rethrown unchanged, so
     * callers still see the original failure. Rethrowing a caught Exception compiles because the
     * try block throws no checked exceptions, so only unchecked ones can arrive here.
     */
    private static final ActionMode startActionModeCore(TabActivity activity, ActionMode.Callback callback, int type, JoinPoint joinPoint) {
        try {
            return activity.ctx_startActionMode(callback, type);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Lets the plugin handler run before and after the call, or replace its arguments.
    private static final Object startActionModeAspectAdvice(TabActivity activity, ActionMode.Callback callback, int type, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        // The signature, reflective Method and target are read before the try so that the catch
        // block can log the signature and the replacement-argument path can invoke the method
        // later.
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod( signature );
        Object target = thisJoinPoint.getThis();
        PluginHook hook;

        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation( signature );
            // With no annotation, no plugin applies. The real call runs and its ActionMode is
            // returned directly, and neither hook phase runs.
            if (annotation == null)
            {
                return startActionModeCore(activity, callback, type, joinPoint);
            }

            String pluginName = annotation.plugin();
            // The plugin is loaded for this target before its handler is looked up under the same
            // name, so this order must stay as it is.
            aspect.loadPlugin( pluginName, target, annotation );

            // The result of lookupHandler is cast to PluginInvocationHandler. Any other non-null
            // type would throw ClassCastException here, and this catch does not handle that
            // exception because it only handles IncompatibleClassChangeError.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler( (ActivationPolicyHandler) target, pluginName );
            if ( hook == null )
            {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName() );
                return startActionModeCore(activity, callback, type, joinPoint);
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;
        PluginHook.HookResult hookResult;
        // The BEFORE phase sees the original arguments and a null prior result. The HookResult it
        // returns decides which of the three paths below is taken.
        hookResult = (PluginHook.HookResult) hook.invoke( PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);

        // A null result means the hook made no decision. The real call runs and its ActionMode is
        // stored in a fresh HookResult, and bypass stays false, so the AFTER phase is skipped.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            hookResult.value = startActionModeCore(activity, callback, type, joinPoint);
        } else {
            // bypass is copied before handled is examined, and it alone decides whether the AFTER
            // phase runs.
            bypass = hookResult.bypassed;

            // When handled is false, no call is made at all and whatever value the hook put in the
            // result is returned. For example, handled=false with value=null returns null, and no
            // action mode is started.
            if (hookResult.handled) {
                Object[] replacementArgs = hookResult.arguments;
                if (replacementArgs != null) {
                    try {
                        // Replacement arguments make a reflective call to the same method on the
                        // target. If that call throws, the exception is logged and stored in
                        // error, and value keeps whatever the hook had set.
                        hookResult.value = method.invoke( target, replacementArgs );
                    } catch (Exception ex) {
                        Log.e( "MDX-JavaHooks", "Exception thrown with replacement args", ex );
                        hookResult.error = ex;
                    }
                } else {
                    // When handled is true but there are no replacement arguments, the real call
                    // runs with the original callback and type.
                    hookResult.value = startActionModeCore(activity, callback, type, joinPoint);
                }
            }
        }

        // The AFTER phase runs only when the BEFORE result set bypassed. Its returned HookResult
        // replaces the current one, so the value returned at the end comes from the AFTER phase.
        if ( bypass )
            hookResult = (PluginHook.HookResult)hook.invoke( PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), hookResult );

        return hookResult.value;
    }

    /**
     * Launches the intent array through super$startActivities. Unlike startActionModeCore, it does
     * not report exceptions to onPluginError.
     */
    private static final void startActivitiesCore(TabActivity activity, Intent[] intents, JoinPoint joinPoint) {activity.super$startActivities(intents);}

    // Calls made from within the intent advice are tracked by the flow counter.
    private static final Object startActivitiesAdvice(TabActivity activity, Intent[] intents, JoinPoint joinPoint, IntentAspect aspect, Intent[] arguments, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
        // This outer inc is paired with the dec in the finally near the end of the method. It
        // keeps the counter raised for the whole advice, including the real launch, and every
        // inner inc and dec pair leaves it at this level.
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                // A null handler or disabled HookSettings both leave hookResult null, which sends
                // the call straight to the default path further down.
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
                        // The handler is read a second time, and this second value, not the one
                        // tested above, receives the call.
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        // The handler gets the original intents and the activity instance. Its
                        // result must be a HookResult or null, because any other type makes the
                        // cast below throw ClassCastException.
                        result = currentHandler.startActivities( arguments, target );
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
            // A non-null result whose handled flag is true falls through to the default path with
            // the original intents. Only handled=false lets the hook's value replace or suppress
            // the launch.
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
                    // Worked cases: handled=false with value=null means nothing is launched and
                    // the method returns. handled=false with value=[a, b] means handleIntent(b)
                    // runs and then [a, b] is launched instead of the original array.
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object rewrittenValue;
                        try {
                            rewrittenValue = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent[] rewritten = ((Intent[]) rewrittenValue);
                        // Only the last intent of the array goes through handleIntent. An empty
                        // rewritten array skips handleIntent but is still passed to
                        // startActivitiesCore.
                        if (rewritten.length > 0) {
                            Intent lastIntent = rewritten[ rewritten.length - 1 ];
                            IntentAspect.flowCounter.inc();
                            try {
                                IntentAspect.handleIntent( lastIntent );
                            } finally {
                                IntentAspect.flowCounter.dec();
                            }
                        }
                        startActivitiesCore(activity, rewritten, joinPoint);
                    }
                    // This return covers both the rewritten launch and the suppressed launch, so
                    // the default path below is not reached for an unhandled hook result.
                    return null;
                }
            }

            // Default path: the last original intent is passed to handleIntent and then the whole
            // original array is launched. With an empty array, handleIntent is skipped and the
            // empty array is still launched.
            if (arguments.length > 0) {
                Intent lastIntent = arguments[ arguments.length - 1 ];
                IntentAspect.flowCounter.inc();
                try {
                    IntentAspect.handleIntent( lastIntent );
                } finally {
                    IntentAspect.flowCounter.dec();
                }
            }
            startActivitiesCore(activity, arguments, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        // startActivities is void, so this advice returns null on every path that completes
        // normally.
        return null;
    }


    /**
     * Launches the intents with their launch-options Bundle through super$startActivities.
     */
    private static final void startActivitiesWithBundleCore(TabActivity activity, Intent[] intents, Bundle options, JoinPoint joinPoint) {activity.super$startActivities(intents,options);}



    /**
     * Follows the same steps as startActivitiesAdvice, but every launch passes options1 along.
     */
    private static final Object startActivitiesWithBundleAdvice(TabActivity activity, Intent[] intents, Bundle options, JoinPoint joinPoint, IntentAspect aspect, Intent[] arguments, Bundle options1, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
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
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        // The hook receives only the intents and the activity, never the Bundle,
                        // so it can rewrite or suppress the intents but cannot change the options.
                        result = currentHandler.startActivities( arguments, target );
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
                        Object rewrittenValue;
                        try {
                            rewrittenValue = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent[] rewritten = ((Intent[]) rewrittenValue);
                        if (rewritten.length > 0) {
                            Intent lastIntent = rewritten[ rewritten.length - 1 ];
                            IntentAspect.flowCounter.inc();
                            try {
                                IntentAspect.handleIntent( lastIntent );
                            } finally {
                                IntentAspect.flowCounter.dec();
                            }
                        }
                        // Rewritten intents are launched with the original options1.
                        startActivitiesWithBundleCore(activity, rewritten, options1, joinPoint);
                    }
                    return null;
                }
            }

            if (arguments.length > 0) {
                Intent lastIntent = arguments[ arguments.length - 1 ];
                IntentAspect.flowCounter.inc();
                try {
                    IntentAspect.handleIntent( lastIntent );
                } finally {
                    IntentAspect.flowCounter.dec();
                }
            }
            // Default path: the original intents and options1 are launched after the last intent
            // is passed to handleIntent.
            startActivitiesWithBundleCore(activity, arguments, options1, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Makes the real for-result launch through ctx_startActivityForResult.
     */
    private static final void startActivityForResultCore(TabActivity activity, Intent intent, int requestCode, JoinPoint joinPoint) {activity.ctx_startActivityForResult(intent, requestCode);}

    /**
     * Intent advice for a single intent. The hook receives the intent, the request code and the
     * activity. A non-null unhandled value must be a single Intent, and it is launched with the
     * original request code, so a hook can replace the intent but not the code.
     */
    private static final Object startActivityForResultAdvice(TabActivity activity, Intent intent, int requestCode, JoinPoint joinPoint, IntentAspect aspect, Intent arguments, int arguments1, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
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
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        result = currentHandler.startActivityForResult( arguments, arguments1, target );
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
                        Object rewrittenValue;
                        try {
                            rewrittenValue = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The hook's value is cast to Intent. A handler returning any other
                        // non-null type throws ClassCastException here, inside the counter's outer
                        // try.
                        Intent rewritten = ((Intent) rewrittenValue);
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent( rewritten );
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // For example, if the hook rewrites intent X to Y with requestCode 7, then
                        // handleIntent(Y) runs and Y is launched with requestCode 7.
                        startActivityForResultCore(activity, rewritten, arguments1, joinPoint);
                    }
                    return null;
                }
            }

            IntentAspect.flowCounter.inc();
            try {
                // Default path: the original intent goes through handleIntent before the real
                // launch.
                IntentAspect.handleIntent( arguments );
            } finally {
                IntentAspect.flowCounter.dec();
            }
            startActivityForResultCore(activity, arguments, arguments1, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    // Runs the intent advice unless the call already comes from within it.
    private static final void pointcutAjcPointcut(TabActivity activity, Intent intent, int requestCode, JoinPoint joinPoint) {
        // Exceptions from either branch, whether intent advice or direct Core, are reported to
        // onPluginError and rethrown.
        try {
            if (!IntentAspect.flowCounter.isValid()) {
                // The intent and request code are passed twice because the advice body reads its
                // arguments and arguments1 parameters. The AroundClosure is null, and the advice
                // body does not use it.
                startActivityForResultAdvice(activity, intent, requestCode, joinPoint, IntentAspect.aspectOf(), intent, requestCode, null, joinPoint);
            } else {
                startActivityForResultCore(activity, intent, requestCode, joinPoint);
            }
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for startActivityForResult. It follows the same steps as the action-mode
     * version, but every path that makes the call goes through pointcutAjcPointcut, so the intent
     * hooks still apply after the plugin hook.
     */
    private static final Object startActivityForResultAspectAdvice(TabActivity activity, Intent exposedTo, int requestCode, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod( signature );
        Object target = thisJoinPoint.getThis();
        PluginHook hook;

        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation( signature );
            if (annotation == null)
            {
                // The launch is void, so after an unannotated call has been passed on, null is
                // returned directly.
                pointcutAjcPointcut(activity, exposedTo, requestCode, joinPoint);
                return null;
            }

            String pluginName = annotation.plugin();
            aspect.loadPlugin( pluginName, target, annotation );

            // This line has the same rule as the action-mode advice: the target must implement
            // ActivationPolicyHandler, and the handler must be a PluginInvocationHandler, or the
            // cast throws.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler( (ActivationPolicyHandler) target, pluginName );
            if ( hook == null )
            {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName() );
                pointcutAjcPointcut(activity, exposedTo, requestCode, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;
        PluginHook.HookResult hookResult;
        hookResult = (PluginHook.HookResult) hook.invoke( PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);

        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // With no BEFORE result, the launch runs through the intent layer, and value is set to
            // null because a void call yields nothing.
            pointcutAjcPointcut(activity, exposedTo, requestCode, joinPoint);
            hookResult.value = null;
        } else {
            bypass = hookResult.bypassed;

            if (hookResult.handled) {
                Object[] replacementArgs = hookResult.arguments;
                if (replacementArgs != null) {
                    try {
                        // For this void method the reflective call yields null on success. It goes
                        // to the activity's method rather than through pointcutAjcPointcut.
                        hookResult.value = method.invoke( target, replacementArgs );
                    } catch (Exception ex) {
                        Log.e( "MDX-JavaHooks", "Exception thrown with replacement args", ex );
                        hookResult.error = ex;
                    }
                } else {
                    // When the call is handled without replacement arguments, it still goes
                    // through the intent layer with the original intent and request code.
                    pointcutAjcPointcut(activity, exposedTo, requestCode, joinPoint);
                    hookResult.value = null;
                }
            }
        }

        // The AFTER phase runs only when bypassed was set, and its result becomes the return
        // value.
        if ( bypass )
            hookResult = (PluginHook.HookResult)hook.invoke( PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), hookResult );

        return hookResult.value;
    }


    /**
     * Makes the real for-result launch with options through the three-argument
     * ctx_startActivityForResult.
     */
    private static final void startActivityForResultWithBundleCore(TabActivity activity, Intent intent, int requestCode, Bundle options, JoinPoint joinPoint) {activity.ctx_startActivityForResult(intent, requestCode, options);}


    /**
     * Follows the same steps as startActivityForResultAdvice, but options1 is forwarded to every
     * launch. The hook sees only the intent and the request code, so the Bundle cannot be changed
     * by it.
     */
    private static final Object startActivityForResultWithBundleAdvice(TabActivity activity, Intent intent, int requestCode, Bundle options, JoinPoint joinPoint, IntentAspect aspect, Intent arguments, int arguments1, Bundle options1, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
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
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        result = currentHandler.startActivityForResult( arguments, arguments1, target );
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
                        Object rewrittenValue;
                        try {
                            rewrittenValue = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent rewritten = ((Intent) rewrittenValue);
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent( rewritten );
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // A rewritten intent keeps the original request code and options1.
                        startActivityForResultWithBundleCore(activity, rewritten, arguments1, options1, joinPoint);
                    }
                    return null;
                }
            }

            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent( arguments );
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // Default path: the original intent, code and options are launched after handleIntent.
            startActivityForResultWithBundleCore(activity, arguments, arguments1, options1, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }


    private static final void pointcutAjcPointcutWithBundle(TabActivity activity, Intent intent, int requestCode, Bundle options, JoinPoint joinPoint) {
        try {
            // This is the Bundle counterpart of pointcutAjcPointcut. Each value is passed twice so
            // that the advice's arguments, arguments1 and options1 parameters carry the call's
            // values.
            if (!IntentAspect.flowCounter.isValid()) {
                startActivityForResultWithBundleAdvice(activity, intent, requestCode, options, joinPoint, IntentAspect.aspectOf(), intent, requestCode, options, null, joinPoint);
            } else {
                startActivityForResultWithBundleCore(activity, intent, requestCode, options, joinPoint);
            }
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Plugin advice for the Bundle form of startActivityForResult. It matches the version without
     * a Bundle, but calls pointcutAjcPointcutWithBundle so that options reach the launch.
     */
    private static final Object startActivityForResultWithBundleAspectAdvice(TabActivity activity, Intent exposedTo, int requestCode, Bundle options, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod( signature );
        Object target = thisJoinPoint.getThis();
        PluginHook hook;

        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation( signature );
            if (annotation == null)
            {
                // A method without an annotation still goes through the intent layer, and null is
                // returned because the call is void.
                pointcutAjcPointcutWithBundle(activity, exposedTo, requestCode, options, joinPoint);
                return null;
            }

            String plugin = annotation.plugin();
            aspect.loadPlugin( plugin, target, annotation );

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler( (ActivationPolicyHandler) target, plugin );
            if ( hook == null )
            {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName() );
                pointcutAjcPointcutWithBundle(activity, exposedTo, requestCode, options, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;
        PluginHook.HookResult hookResult;
        hookResult = (PluginHook.HookResult) hook.invoke( PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);

        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // With no BEFORE result, the launch is made unchanged through the intent layer, and
            // the result value stays null.
            pointcutAjcPointcutWithBundle(activity, exposedTo, requestCode, options, joinPoint);
            hookResult.value = null;
        } else {
            bypass = hookResult.bypassed;

            if (hookResult.handled) {
                Object[] replacementArgs = hookResult.arguments;
                if (replacementArgs != null) {
                    try {
                        // Replacement arguments come from the hook, so they may include a
                        // different Bundle. The reflective call uses them as given.
                        hookResult.value = method.invoke( target, replacementArgs );
                    } catch (Exception ex) {
                        Log.e( "MDX-JavaHooks", "Exception thrown with replacement args", ex );
                        hookResult.error = ex;
                    }
                } else {
                    pointcutAjcPointcutWithBundle(activity, exposedTo, requestCode, options, joinPoint);
                    hookResult.value = null;
                }
            }
        }

        // The AFTER phase runs only when bypassed was set, and its result becomes the return
        // value.
        if ( bypass )
            hookResult = (PluginHook.HookResult)hook.invoke( PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), hookResult );

        return hookResult.value;
    }


    /**
     * Launches for a fragment through super$startActivityFromFragment.
     */
    private static final void startActivityFromFragmentCore(TabActivity activity, android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint joinPoint) {activity.super$startActivityFromFragment(fragment, intent, requestCode);}

    /**
     * Intent advice for fragment launches. Here arguments is the fragment, arguments1 is the
     * intent and arguments2 is the request code.
     */
    private static final Object startActivityFromFragmentAdvice(TabActivity activity, android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint joinPoint, IntentAspect aspect, android.app.Fragment arguments, Intent arguments1, int arguments2, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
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
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        // The hook takes intent, request code, then fragment, which is a different
                        // order from this method's parameters. Keep this order in mind when
                        // editing either call.
                        result = currentHandler.startActivityFromFragment( arguments1, arguments2, arguments, target );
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
                        Object rewrittenValue;
                        try {
                            rewrittenValue = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The hook's value is cast to Intent, so a handler returning another type
                        // throws ClassCastException here.
                        Intent rewritten = ((Intent) rewrittenValue);
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent( rewritten );
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // A rewritten intent is launched from the original fragment with the
                        // original request code.
                        startActivityFromFragmentCore(activity, arguments, rewritten, arguments2, joinPoint);
                    }
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                // Default path: the original intent goes through handleIntent before the fragment
                // launch.
                IntentAspect.handleIntent( arguments1 );
            } finally {
                IntentAspect.flowCounter.dec();
            }
            startActivityFromFragmentCore(activity, arguments, arguments1, arguments2, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }


    /**
     * Launches for a fragment with launch options through the four-argument
     * super$startActivityFromFragment.
     */
    private static final void startActivityFromFragmentWithBundleCore(TabActivity activity, android.app.Fragment fragment, Intent intent, int requestCode, Bundle options, JoinPoint joinPoint) {activity.super$startActivityFromFragment(fragment, intent, requestCode, options);}
}
