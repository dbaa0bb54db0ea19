/*
 * Lets a plugin handler intercept several activity callbacks on a tab activity. Each *Advice
 * method finds a plugin annotation for the intercepted signature, loads that plugin, and looks up
 * its PluginHook for this activity. If the annotation or the handler is missing, it falls straight
 * through to the matching *Around method. *Around calls the activity's ctx_ counterpart and
 * reports any Exception to the shared PluginAspect before rethrowing it. Otherwise the hook's
 * BEFORE result decides whether the callback runs with its own arguments, runs by reflection with
 * replacement arguments, or is skipped, and a set bypassed flag adds an AFTER call whose result
 * wins.
 */
package draleVel.android.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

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
 * Implementing HookContext is what lets every advice method cast joinPoint.getThis() to
 * HookContext when it calls PluginAspect.lookupHandler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext
{
    // Around advice: looks up the plugin handler named by the class annotation and lets it run
    // before and after the original call, optionally replacing the call's arguments.
    private static final Object onApplyThemeResourceAdvice(final TabActivity activity, final Resources.Theme theme, final int resId, final boolean first, final JoinPoint enclosing, final PluginAspect aspect, final AroundClosure closure, final JoinPoint joinPoint) {
        // Void callbacks end up returning null here unless the hook or a reflective call stored
        // something else in the result.
        Object retVal;
    
        // The signature keys both getMethod2 and getAnnotation2, and it is also written into the
        // log if annotation access fails.
        final Signature signature = joinPoint.getSignature();
        // supermethod is never called directly; it goes to the hook in both phases and is invoked
        // by reflection only when the hook supplies replacement arguments.
        final Method supermethod = aspect.getMethod2(signature);
        // The object running the join point serves as the reflective receiver, as the hook's
        // target and as the HookContext for the handler lookup.
        final Object object = joinPoint.getThis();
        
        PluginHook pluginHook;
        // Only plugin resolution sits inside this try, so an IncompatibleClassChangeError thrown
        // later by the hook calls is not caught or rewrapped.
        try
        {
            final CtxPluginAnnotation ctxPluginAnnotation = aspect.getAnnotation2(signature);
            // With no annotation for this signature no plugin applies, so the real callback runs
            // unhooked and the advice returns null.
            if(ctxPluginAnnotation == null)
            {
                onApplyThemeResourceAround(activity, theme, resId, first, enclosing);
                return null;
            }

            final String plugin = ctxPluginAnnotation.plugin();
            // loadPlugin runs on every interception and before lookupHandler, which resolves the
            // handler from the same plugin name and object.
            aspect.loadPlugin(plugin, object, ctxPluginAnnotation);

            // The cast throws ClassCastException if the lookup yields some other type, and that
            // exception is not caught by the handler below.
            pluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, plugin);
            // A missing handler is logged with the activity's class name but is not fatal: the
            // callback still runs, just without the hook.
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
                onApplyThemeResourceAround(activity, theme, resId, first, enclosing);
                return null;
            }
        }
        catch (IncompatibleClassChangeError incompatibleClassChangeError) {
            // The signature is logged first because the error thrown next is new, carries a fixed
            // message and has no cause attached, so the original stack trace is lost to the
            // caller.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        // This flag starts false and changes only from a non-null BEFORE result; it alone decides
        // whether the AFTER phase runs.
        boolean bypassed = false;
        // The BEFORE phase gets the live join-point arguments and no previous result; the
        // HookResult it returns supplies handled, bypassed, arguments, value and error for the
        // steps below.
        PluginHook.HookResult hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, supermethod, joinPoint.getArgs(), null);
        // A null result is treated as no opinion: the callback runs with its original arguments
        // and AFTER is skipped because the flag is still false.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onApplyThemeResourceAround(activity, theme, resId, first, enclosing);
            hookResult.value = null;
        }
        else {
            bypassed = hookResult.bypassed;
            // When handled is false, neither onApplyThemeResourceAround nor the reflective call
            // runs. For example, BEFORE returning handled=false, bypassed=false, value=null makes
            // the advice return null with the theme callback skipped.
            if (hookResult.handled) {
                final Object[] array = hookResult.arguments;
                // Replacement arguments must match the parameter list: for example {theme, 5,
                // false} works, with the int and boolean boxed as Integer and Boolean. A wrong
                // count or type makes Method.invoke throw IllegalArgumentException, which is
                // caught below.
                if (array != null) {
                    try {
                        hookResult.value = supermethod.invoke(object, array);
                    }
                    catch (Exception ex) {
                        // The failure goes into hookResult.error and is not thrown, so value keeps
                        // whatever the hook left there. An exception thrown by the callback itself
                        // arrives wrapped in InvocationTargetException.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                }
                else {
                    // Handled but with no replacement arguments means the callback runs with the
                    // arguments it was originally called with.
                    onApplyThemeResourceAround(activity, theme, resId, first, enclosing);
                    hookResult.value = null;
                }
            }
        }
        // AFTER receives the current result, and whatever it returns replaces that result. A null
        // return would make the read of hookResult.value below throw NullPointerException.
        if (bypassed) {
            hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, supermethod, joinPoint.getArgs(), hookResult);
        }
        retVal = hookResult.value;
        return retVal;
    }

    /**
     * Only Exceptions are reported to onPluginError; Errors thrown by ctx_onAttachFragment pass
     * through without being reported.
     */
    private static final void onAttachFragmentAround(final TabActivity activity, final android.app.Fragment fragment, final JoinPoint joinPoint) {
        try {
            activity.ctx_onAttachFragment(fragment);
        }
        catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            // The exception is rethrown after reporting, so a failing callback still fails for
            // whoever triggered onAttachFragment.
            throw ex;
        }
    }

    /**
     * Same flow as the theme advice, for onAttachFragment: every fallback path hands the fragment
     * to onAttachFragmentAround, while replacement arguments go through supermethod instead.
     */
    private static final Object onAttachFragmentAdvice(final TabActivity activity, final android.app.Fragment fragment, final JoinPoint enclosing, final PluginAspect aspect, final AroundClosure closure, final JoinPoint joinPoint) {
        final Signature signature = joinPoint.getSignature();
        final Method supermethod = aspect.getMethod2(signature);
        final Object object = joinPoint.getThis();
        PluginHook pluginHook;
        try
        {
            final CtxPluginAnnotation ctxPluginAnnotation = aspect.getAnnotation2(signature);
            // Here a missing annotation also means the fragment callback runs once, unhooked, and
            // null is returned.
            if(ctxPluginAnnotation == null)
            {
                TabActivity.onAttachFragmentAround(activity, fragment, enclosing);
                return null;
            }

            final String plugin = ctxPluginAnnotation.plugin();

            aspect.loadPlugin(plugin, object, ctxPluginAnnotation);

            // The handler is looked up again on every call; nothing is cached on the activity
            // between interceptions.
            pluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, plugin);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
                TabActivity.onAttachFragmentAround(activity, fragment, enclosing);
                return null;
            }
        }
        catch (IncompatibleClassChangeError incompatibleClassChangeError) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        // b plays the role of the bypassed flag: it is set only from a non-null BEFORE result and
        // gates the AFTER phase.
        boolean b = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, supermethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            TabActivity.onAttachFragmentAround(activity, fragment, enclosing);
            hookResult.value = null;
        }
        else {
            b = hookResult.bypassed;
            // For example, handled=true with arguments {otherFragment} attaches otherFragment
            // through reflection and never calls onAttachFragmentAround.
            if (hookResult.handled) {
                final Object[] array = hookResult.arguments;
                if (array != null) {
                    try {
                        hookResult.value = supermethod.invoke(object, array);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                }
                else {
                    TabActivity.onAttachFragmentAround(activity, fragment, enclosing);
                    hookResult.value = null;
                }
            }
        }
        // AFTER is reached only when BEFORE both returned a result and set bypassed; a null BEFORE
        // result never leads here.
        if (b) {
            hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, supermethod, joinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Wraps ctx_onAttachedToWindow so that an Exception from it is reported to the shared aspect
     * before it propagates.
     */
    private static final void onAttachedToWindowAround(final TabActivity activity, final JoinPoint joinPoint) {
        try {
            activity.ctx_onAttachedToWindow();
        }
        catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Same flow as the other advice methods, for a callback with no parameters, so
     * joinPoint.getArgs() gives the hook an empty array.
     */
    private static final Object onAttachedToWindowAdvice(final TabActivity activity, final JoinPoint enclosing, final PluginAspect aspect, final AroundClosure closure, final JoinPoint joinPoint) {
        final Signature signature = joinPoint.getSignature();
        final Method supermethod = aspect.getMethod2(signature);
        final Object object = joinPoint.getThis();
        PluginHook pluginHook;
        try
        {
            final CtxPluginAnnotation ctxPluginAnnotation = aspect.getAnnotation2(signature);
            if(ctxPluginAnnotation == null)
            {
                TabActivity.onAttachedToWindowAround(activity, enclosing);
                return null;
            }
            
            final String plugin = ctxPluginAnnotation.plugin();

            aspect.loadPlugin(plugin, object, ctxPluginAnnotation);

            // The activity itself is passed as the HookContext; a handler is found only when one
            // exists for this object and plugin name.
            pluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, plugin);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
                TabActivity.onAttachedToWindowAround(activity, enclosing);
                return null;
            }   
        }
        catch (IncompatibleClassChangeError incompatibleClassChangeError) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean b = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, supermethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            TabActivity.onAttachedToWindowAround(activity, enclosing);
            hookResult.value = null;
        }
        else {
            b = hookResult.bypassed;
            // Replacement arguments for this zero-parameter callback must be an empty array: {}
            // reinvokes it, while {x} makes Method.invoke throw IllegalArgumentException, which
            // ends up in hookResult.error.
            if (hookResult.handled) {
                final Object[] array = hookResult.arguments;
                if (array != null) {
                    try {
                        hookResult.value = supermethod.invoke(object, array);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                }
                else {
                    // With no replacement array the original zero-argument call runs through
                    // onAttachedToWindowAround.
                    TabActivity.onAttachedToWindowAround(activity, enclosing);
                    hookResult.value = null;
                }
            }
        }
        if (b) {
            hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, supermethod, joinPoint.getArgs(), hookResult);
        }
        
        return hookResult.value;
    }

    /**
     * Calls ctx_onBackPressed; an Exception from it is reported through onPluginError, then
     * rethrown unchanged.
     */
    private static final void onBackPressedAround(final TabActivity activity, final JoinPoint joinPoint) {
        try {
            activity.ctx_onBackPressed();
        }
        catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Same interception flow for onBackPressed, which takes no parameters; every fallback path
     * goes through onBackPressedAround.
     */
    private static final Object onBackPressedAdvice(final TabActivity activity, final JoinPoint enclosing, final PluginAspect aspect, final AroundClosure closure, final JoinPoint joinPoint) {
        final Signature signature = joinPoint.getSignature();
        final Method supermethod = aspect.getMethod2(signature);
        final Object object = joinPoint.getThis();
        PluginHook pluginHook;
        try
        {
            final CtxPluginAnnotation ctxPluginAnnotation = aspect.getAnnotation2(signature);
            // No annotation means back handling runs normally and the advice returns null.
            if(ctxPluginAnnotation == null)
            {
                TabActivity.onBackPressedAround(activity, enclosing);
                return null;
            }
            
            final String plugin = ctxPluginAnnotation.plugin();
            aspect.loadPlugin(plugin, object, ctxPluginAnnotation);

            pluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, plugin);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
                TabActivity.onBackPressedAround(activity, enclosing);
                return null;
            }
        }
        catch (IncompatibleClassChangeError incompatibleClassChangeError) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean b = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, supermethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            TabActivity.onBackPressedAround(activity, enclosing);
            hookResult.value = null;
        }
        else {
            b = hookResult.bypassed;
            // If the hook sets handled=false, the back press is not forwarded at all and the
            // advice returns whatever value the hook left in the result.
            if (hookResult.handled) {
                final Object[] array = hookResult.arguments;
                if (array != null) {
                    try {
                        hookResult.value = supermethod.invoke(object, array);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                }
                else {
                    TabActivity.onBackPressedAround(activity, enclosing);
                    hookResult.value = null;
                }
            }
        }
        // Because the AFTER result replaces the current one, the error stored by a failed
        // reflective call is kept only if the hook carries it over.
        if (b) {
            hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, supermethod, joinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Forwards both the child activity and its new title to ctx_onChildTitleChanged, reporting and
     * rethrowing any Exception.
     */
    private static final void onChildTitleChangedAround(final TabActivity activity, final android.app.Activity childActivity, final CharSequence title, final JoinPoint joinPoint) {
        try {
            activity.ctx_onChildTitleChanged(childActivity, title);
        }
        catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Same flow for onChildTitleChanged; the hook sees the two original arguments in join-point
     * order, child activity first and title second.
     */
    private static final Object onChildTitleChangedAdvice(final TabActivity activity, final android.app.Activity childActivity, final CharSequence title, final JoinPoint enclosing, final PluginAspect aspect, final AroundClosure closure, final JoinPoint joinPoint) {
        final Signature signature = joinPoint.getSignature();
        final Method supermethod = aspect.getMethod2(signature);
        final Object object = joinPoint.getThis();
        PluginHook pluginHook;
        try
        {
            final CtxPluginAnnotation ctxPluginAnnotation = aspect.getAnnotation2(signature);
            if(ctxPluginAnnotation == null)
            {
                TabActivity.onChildTitleChangedAround(activity, childActivity, title, enclosing);
                return null;
            }
        
            final String plugin = ctxPluginAnnotation.plugin();
            aspect.loadPlugin(plugin, object, ctxPluginAnnotation);

            pluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, plugin);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
                TabActivity.onChildTitleChangedAround(activity, childActivity, title, enclosing);
                return null;
            }
        }
        catch (IncompatibleClassChangeError incompatibleClassChangeError) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean b = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, supermethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            TabActivity.onChildTitleChangedAround(activity, childActivity, title, enclosing);
            hookResult.value = null;
        }
        else {
            b = hookResult.bypassed;
            if (hookResult.handled) {
                final Object[] array = hookResult.arguments;
                // A replacement array must keep that order and length, for example {childActivity,
                // "New"}; a reversed order fails the type check and lands in hookResult.error.
                if (array != null) {
                    try {
                        hookResult.value = supermethod.invoke(object, array);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                }
                else {
                    // Handled with no replacement arguments runs the callback with the original
                    // child and title.
                    TabActivity.onChildTitleChangedAround(activity, childActivity, title, enclosing);
                    hookResult.value = null;
                }
            }
        }
        if (b) {
            hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, supermethod, joinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Passes the new Configuration to ctx_onConfigurationChanged; an Exception from it is reported
     * to the shared aspect and then rethrown.
     */
    private static final void onConfigurationChangedAround(final TabActivity activity, final Configuration configuration, final JoinPoint joinPoint) {
        try {
            activity.ctx_onConfigurationChanged(configuration);
        }
        catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Same interception flow for configuration changes; the Configuration is the single argument
     * the hook sees and may replace.
     */
    private static final Object onConfigurationChangedAdvice(final TabActivity activity, final Configuration configuration, final JoinPoint enclosing, final PluginAspect aspect, final AroundClosure closure, final JoinPoint joinPoint) {
        final Signature signature = joinPoint.getSignature();
        final Method supermethod = aspect.getMethod2(signature);
        final Object object = joinPoint.getThis();
        PluginHook pluginHook;
        try
        {
            final CtxPluginAnnotation ctxPluginAnnotation = aspect.getAnnotation2(signature);
            if(ctxPluginAnnotation == null)
            {
                TabActivity.onConfigurationChangedAround(activity, configuration, enclosing);
                return null;
            }

            final String plugin = ctxPluginAnnotation.plugin();
            aspect.loadPlugin(plugin, object, ctxPluginAnnotation);

            pluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, plugin);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
                TabActivity.onConfigurationChangedAround(activity, configuration, enclosing);
                return null;
            }
        }
        catch (IncompatibleClassChangeError incompatibleClassChangeError) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean b = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, supermethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            TabActivity.onConfigurationChangedAround(activity, configuration, enclosing);
            hookResult.value = null;
        }
        else {
            b = hookResult.bypassed;
            if (hookResult.handled) {
                final Object[] array = hookResult.arguments;
                // For example, handled=true with arguments {altConfig} applies altConfig by
                // reflection; the callback is void, so value comes back null.
                if (array != null) {
                    try {
                        hookResult.value = supermethod.invoke(object, array);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                }
                else {
                    TabActivity.onConfigurationChangedAround(activity, configuration, enclosing);
                    hookResult.value = null;
                }
            }
        }
        // As in the other advice methods, only a bypassed BEFORE result leads to an AFTER call.
        if (b) {
            hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, supermethod, joinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Calls ctx_onContentChanged and reports any Exception through onPluginError before rethrowing
     * it.
     */
    private static final void onContentChangedAround(final TabActivity activity, final JoinPoint joinPoint) {
        try {
            activity.ctx_onContentChanged();
        }
        catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Same flow for onContentChanged, which has no parameters, so any non-null replacement array
     * must be empty for the reflective call to succeed.
     */
    private static final Object onContentChangedAdvice(final TabActivity activity, final JoinPoint enclosing, final PluginAspect aspect, final AroundClosure closure, final JoinPoint joinPoint) {
        final Signature signature = joinPoint.getSignature();
        final Method supermethod = aspect.getMethod2(signature);
        final Object object = joinPoint.getThis();
        PluginHook pluginHook;
        try
        {
            final CtxPluginAnnotation ctxPluginAnnotation = aspect.getAnnotation2(signature);
            if(ctxPluginAnnotation == null)
            {
                TabActivity.onContentChangedAround(activity, enclosing);
                return null;
            }

            final String plugin = ctxPluginAnnotation.plugin();
            aspect.loadPlugin(plugin, object, ctxPluginAnnotation);

            pluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, plugin);
            // Logging the missing handler is the only trace left; the content-changed callback
            // still runs unhooked.
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
                TabActivity.onContentChangedAround(activity, enclosing);
                return null;
            }
        }
        catch (IncompatibleClassChangeError incompatibleClassChangeError) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean b = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, supermethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            TabActivity.onContentChangedAround(activity, enclosing);
            hookResult.value = null;
        }
        else {
            b = hookResult.bypassed;
            // An unhandled, non-bypassed result ends the advice with no callback run and no AFTER
            // call.
            if (hookResult.handled) {
                final Object[] array = hookResult.arguments;
                if (array != null) {
                    try {
                        hookResult.value = supermethod.invoke(object, array);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                }
                else {
                    TabActivity.onContentChangedAround(activity, enclosing);
                    hookResult.value = null;
                }
            }
        }
        if (b) {
            hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, supermethod, joinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * The only wrapper here that returns a value: it passes on the boolean from
     * ctx_onContextItemSelected, or reports and rethrows an Exception.
     */
    private static final boolean onContextItemSelectedAround(final TabActivity activity, final MenuItem item, final JoinPoint joinPoint) {
        try {
            return activity.ctx_onContextItemSelected(item);
        }
        catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Same flow, but this callback returns boolean, so every path that runs it stores or returns
     * the result boxed instead of null.
     */
    private static final Object onContextItemSelectedAdvice(final TabActivity activity, final MenuItem item, final JoinPoint enclosing, final PluginAspect aspect, final AroundClosure closure, final JoinPoint joinPoint) {
        final Signature signature = joinPoint.getSignature();
        final Method supermethod = aspect.getMethod2(signature);
        final Object object = joinPoint.getThis();
        PluginHook pluginHook;
        try
        {
            final CtxPluginAnnotation ctxPluginAnnotation = aspect.getAnnotation2(signature);
            if(ctxPluginAnnotation == null)
            {
                // The advice returns Object, so the boolean is boxed by Conversions.booleanObject;
                // if ctx_onContextItemSelected returns true, a Boolean true is returned.
                return Conversions.booleanObject(onContextItemSelectedAround(activity, item, enclosing));
            }

            final String plugin = ctxPluginAnnotation.plugin();
            aspect.loadPlugin(plugin, object, ctxPluginAnnotation);

            pluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, plugin);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
                return Conversions.booleanObject(onContextItemSelectedAround(activity, item, enclosing));
            }
        }
        catch (IncompatibleClassChangeError incompatibleClassChangeError) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean b = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, supermethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // Unlike the void callbacks, the real result becomes hookResult.value, so a null
            // BEFORE result still returns the true or false the item handler produced.
            hookResult.value = Conversions.booleanObject(onContextItemSelectedAround(activity, item, enclosing));
        }
        else {
            b = hookResult.bypassed;
            if (hookResult.handled) {
                final Object[] array = hookResult.arguments;
                if (array != null) {
                    try {
                        // Method.invoke boxes a primitive boolean return, so value again holds a
                        // Boolean when the replacement call succeeds.
                        hookResult.value = supermethod.invoke(object, array);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                }
                else {
                    // Handled without replacement arguments stores the original call's boxed
                    // result as the value.
                    hookResult.value = Conversions.booleanObject(onContextItemSelectedAround(activity, item, enclosing));
                }
            }
        }
        if (b) {
            // AFTER may return a result with a different value, which then becomes the boolean
            // reported for the selection.
            hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, supermethod, joinPoint.getArgs(), hookResult);
        }
        // If the hook reported handled=false and left value null, null is returned here instead of
        // a Boolean.
        return hookResult.value;
    }

    /**
     * Forwards the closed Menu to ctx_onContextMenuClosed, reporting and rethrowing any Exception
     * it throws.
     */
    private static final void onContextMenuClosedAround(final TabActivity activity, final Menu menu, final JoinPoint joinPoint) {
        try {
            activity.ctx_onContextMenuClosed(menu);
        }
        catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Same interception flow for onContextMenuClosed, with the Menu as the single argument the
     * hook sees and may replace.
     */
    private static final Object onContextMenuClosedAdvice(final TabActivity activity, final Menu menu, final JoinPoint enclosing, final PluginAspect aspect, final AroundClosure closure, final JoinPoint joinPoint) {
        final Signature signature = joinPoint.getSignature();
        final Method supermethod = aspect.getMethod2(signature);
        final Object object = joinPoint.getThis();
        PluginHook pluginHook;
        try
        {
            final CtxPluginAnnotation ctxPluginAnnotation = aspect.getAnnotation2(signature);
            if(ctxPluginAnnotation == null)
            {
                TabActivity.onContextMenuClosedAround(activity, menu, enclosing);
                return null;
            }
            
            final String plugin = ctxPluginAnnotation.plugin();
            aspect.loadPlugin(plugin, object, ctxPluginAnnotation);

            pluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, plugin);
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
                TabActivity.onContextMenuClosedAround(activity, menu, enclosing);
                return null;
            }
        }
        catch (IncompatibleClassChangeError incompatibleClassChangeError) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean b = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, supermethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            TabActivity.onContextMenuClosedAround(activity, menu, enclosing);
            hookResult.value = null;
        }
        else {
            b = hookResult.bypassed;
            if (hookResult.handled) {
                final Object[] array = hookResult.arguments;
                // For example, arguments {otherMenu} closes through reflection with otherMenu; the
                // void call leaves value null.
                if (array != null) {
                    try {
                        hookResult.value = supermethod.invoke(object, array);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                }
                else {
                    TabActivity.onContextMenuClosedAround(activity, menu, enclosing);
                    hookResult.value = null;
                }
            }
        }
        // The AFTER result, when there is one, replaces the BEFORE result and supplies the
        // returned value.
        if (b) {
            hookResult = (PluginHook.HookResult)pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, supermethod, joinPoint.getArgs(), hookResult);
        }
        // For this void callback the value is null unless the hook put something into the result.
        return hookResult.value;
    }
}
