/*
 * An ExpandableListActivity subclass whose platform calls are intercepted by around advice, where
 * each `$advice` method decides whether the real body runs, a replacement runs, or nothing runs,
 * and what to return. Plugin advice reads the CtxPluginAnnotation for the intercepted signature,
 * loads that plugin, finds its PluginInvocationHandler and runs a BEFORE phase whose HookResult
 * can proceed, supply replacement arguments or supply a value, with an AFTER phase when bypassed
 * is set. Intent advice instead asks the IntentAspect handler about outgoing intents, lets it swap
 * or drop them, passes the last intent to handleIntent and then starts the activities. The
 * `aroundBody` methods hold the actual calls, and the startActivityForResult bodies link the two
 * layers through IntentAspect.flowCounter.
 */
package draleVel.android.app;

import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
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

/**
 * The class implements HookContext, which lets each plugin advice cast the intercepted `this` to
 * HookContext when asking PluginAspect.lookupHandler for the handler of a plugin path.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ExpandableListActivity extends android.app.ExpandableListActivity implements HookContext
{

    /**
     * Around advice for onUserInteraction. It returns Object while the real method is void, so
     * every path that runs the body yields null, and only a replacement-argument call or a hook
     * can put another value in the result. With no annotation or no handler, the body runs
     * directly and no hook phase runs.
     */
    private static final Object onUserInteraction_aroundBody45$advice(ExpandableListActivity ajc$this, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        Signature ajc$thisSig = ajc$thisJoinPoint2.getSignature();
        // The reflective Method is both handed to the hook to describe the call and used to
        // re-invoke it when the hook supplies replacement arguments.
        Method method = ajc$aspect.getMethod2(ajc$thisSig);
        Object $this = ajc$thisJoinPoint2.getThis();
        com.pelvaro.mdx.hooks.PluginHook hook;
        try {
            CtxPluginAnnotation anno = ajc$aspect.getAnnotation2(ajc$thisSig);
            // A signature without the annotation skips plugin loading entirely and runs the
            // original body at once.
            if (anno == null) {
                onUserInteraction_aroundBody44(ajc$this, ajc$thisJoinPoint);
                return null;
            }

            String pluginPath = anno.plugin();
            // loadPlugin has to run before lookupHandler, which searches by the same path for this
            // activity; a null handler is logged and the call still proceeds unhooked.
            ajc$aspect.loadPlugin(pluginPath, $this, anno);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) $this, pluginPath);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + $this.getClass().getCanonicalName());
                onUserInteraction_aroundBody44(ajc$this, ajc$thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$thisSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // get the Args
        Object[] args = ajc$thisJoinPoint2.getArgs();

        // flag to maintain invoke 'after'
        boolean invokeAfter = false;

        // invoke 'before'
        com.pelvaro.mdx.hooks.PluginHook.HookResult result =
                (com.pelvaro.mdx.hooks.PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, $this, method, args, null);

        // A null BEFORE result means the hook made no decision: the original body runs and
        // invokeAfter stays false, so no AFTER phase follows.
        if (result == null) {
            result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();

            onUserInteraction_aroundBody44(ajc$this, ajc$thisJoinPoint);
            result.value = null;
        } else {
            // bypassed alone decides whether AFTER runs, while handled decides whether anything
            // runs now. When handled is false, the body does not run and whatever value the hook
            // placed in result is what gets returned or passed to AFTER.
            invokeAfter = result.bypassed;
            // if 'before' is handled, call with the replacement args or proceed
            if (result.handled && result.arguments != null) {
                // A failure here is logged and stored in result.error but not rethrown, so the
                // caller receives result.value as it stood before the call, unless an AFTER phase
                // replaces it.
                try {
                    result.value = method.invoke($this, result.arguments);
                } catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    result.error = e;
                }
            } else if (result.handled) {
                onUserInteraction_aroundBody44(ajc$this, ajc$thisJoinPoint);

                result.value = null;
            }
        }

        // The AFTER phase gets fresh join-point arguments plus the BEFORE result, and its return
        // replaces result, so it must return a non-null HookResult for the read just below.
        if (invokeAfter) {
            // invoke 'after' and get the value
            result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, $this, method, ajc$thisJoinPoint2.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Proceed body for three-argument openOrCreateDatabase: it delegates to
     * ctx_openOrCreateDatabase, reports any exception to the plugin aspect's onPluginError and
     * rethrows that same exception, so callers still see the failure.
     */
    private static final SQLiteDatabase openOrCreateDatabase_aroundBody86(ExpandableListActivity ajc$this, String name, int mode,
                                                                          SQLiteDatabase.CursorFactory factory, JoinPoint ajc$thisJoinPoint) {
        try{
            return ajc$this.ctx_openOrCreateDatabase(name, mode, factory );
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same plugin protocol as the onUserInteraction advice, but the body returns a database, so
     * every proceed path stores it in result.value and the advice returns it. A failing
     * replacement-argument call is rethrown when no AFTER phase follows.
     */
    private static final Object openOrCreateDatabase_aroundBody87$advice(ExpandableListActivity ajc$this, String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        Signature ajc$thisSig = ajc$thisJoinPoint2.getSignature();
        Method method = ajc$aspect.getMethod2(ajc$thisSig);
        Object $this = ajc$thisJoinPoint2.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation anno = ajc$aspect.getAnnotation2(ajc$thisSig);
            // Without the annotation the database from the body is returned directly; no
            // HookResult is built.
            if (anno == null) return openOrCreateDatabase_aroundBody86(ajc$this, name, mode, factory, ajc$thisJoinPoint);

            String pluginPath = anno.plugin();
            ajc$aspect.loadPlugin(pluginPath, $this, anno);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) $this, pluginPath);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + $this.getClass().getCanonicalName());
                return openOrCreateDatabase_aroundBody86(ajc$this, name, mode, factory, ajc$thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$thisSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // get the Args
        Object[] args = ajc$thisJoinPoint2.getArgs();

        // flag to maintain invoke 'after'
        boolean invokeAfter = false;

        // invoke 'before'
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, $this, method, args, null);

        // No decision from the hook: the database is opened with the original arguments and
        // returned without an AFTER phase.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabase_aroundBody86( ajc$this, name, mode, factory, ajc$thisJoinPoint);
        } else {
            // When handled is false no database is opened here; the caller gets whatever
            // result.value the hook set, which may be null.
            invokeAfter = result.bypassed;
            // if 'before' is handled, call with the replacement args or proceed
            if (result.handled) {
                if (result.arguments != null) {
                    try {
                        // If this reflective call fails, the error is thrown to the caller unless
                        // an 'after' hook follows.
                        result.value = method.invoke($this, result.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if (!invokeAfter) {
                            // Example: if the target method throws an SQLiteException, invoke
                            // wraps it in InvocationTargetException; the cause is unwrapped and,
                            // being a RuntimeException, thrown as is. A checked cause, or an
                            // IllegalAccessException raised by invoke itself, is wrapped in a new
                            // RuntimeException.
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.value = openOrCreateDatabase_aroundBody86( ajc$this, name, mode, factory, ajc$thisJoinPoint);
                }
            }
        }

        // With bypassed set, the AFTER hook sees result.error on a failed replacement call, and
        // its returned value is what the caller receives.
        if (invokeAfter) {
            // invoke 'after' and get the value
            result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, $this, method, ajc$thisJoinPoint2.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Four-argument variant that also carries a DatabaseErrorHandler; it reports and rethrows
     * exceptions the same way as the three-argument body.
     */
    private static final SQLiteDatabase openOrCreateDatabase_aroundBody88(ExpandableListActivity ajc$this, String name, int mode, SQLiteDatabase.CursorFactory factory,  DatabaseErrorHandler errorHandler, JoinPoint ajc$thisJoinPoint) {
        try{
            return ajc$this.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same flow as the three-argument advice, with errorHandler carried through every proceed
     * call. The reflective path uses only result.arguments, so a replacement array must match the
     * four-parameter signature or invoke throws IllegalArgumentException.
     */
    private static final Object openOrCreateDatabase_aroundBody89$advice(ExpandableListActivity ajc$this, String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        Signature ajc$thisSig = ajc$thisJoinPoint2.getSignature();
        Method method = ajc$aspect.getMethod2(ajc$thisSig);
        Object $this = ajc$thisJoinPoint2.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation anno = ajc$aspect.getAnnotation2(ajc$thisSig);
            if (anno == null) return openOrCreateDatabase_aroundBody88(ajc$this, name, mode, factory, errorHandler, ajc$thisJoinPoint);

            String pluginPath = anno.plugin();
            ajc$aspect.loadPlugin(pluginPath, $this, anno);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) $this, pluginPath);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + $this.getClass().getCanonicalName());
                return openOrCreateDatabase_aroundBody88(ajc$this, name, mode, factory, errorHandler, ajc$thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$thisSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // get the Args
        Object[] args = ajc$thisJoinPoint2.getArgs();

        // flag to maintain invoke 'after'
        boolean invokeAfter = false;

        // invoke 'before'
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, $this, method, args, null);

        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabase_aroundBody88(ajc$this, name, mode, factory, errorHandler, ajc$thisJoinPoint);
        } else {
            invokeAfter = result.bypassed;
            // if 'before' is handled, call with the replacement args or proceed
            if (result.handled) {
                if (result.arguments != null) {
                    try {
                        result.value = method.invoke($this, result.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if (!invokeAfter) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.value = openOrCreateDatabase_aroundBody88(ajc$this, name, mode, factory, errorHandler, ajc$thisJoinPoint);
                }
            }
        }

        if (invokeAfter) {
            // invoke 'after' and get the value
            result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, $this, method, ajc$thisJoinPoint2.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Proceed body that calls super$startActivities; the intent advice reaches it only after the
     * handler, if any, has had its say.
     */
    private static final void startActivities_aroundBody68(ExpandableListActivity ajc$this, Intent[] intents, JoinPoint ajc$thisJoinPoint) {
        ajc$this.super$startActivities(intents);
    }

    /**
     * Options variant of the proceed body; the bundle is passed to super$startActivities as
     * received.
     */
    private static final void startActivities_aroundBody70(ExpandableListActivity ajc$this, Intent[] intents, Bundle options, JoinPoint ajc$thisJoinPoint) {
        ajc$this.super$startActivities(intents, options);
    }

    /**
     * Intent advice for startActivities with options. The handler sees only the intents and the
     * activity, never the bundle, and paramBundle goes unchanged to every start call. It returns
     * null on every path, since the real call is void.
     */
    private static final Object startActivities_aroundBody71$advice(ExpandableListActivity ajc$this, Intent[] intents,
                                                                    Bundle options, JoinPoint ajc$thisJoinPoint, IntentAspect ajc$aspect,
                                                                    Intent[] arrayOfIntent, Bundle paramBundle, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        // The increment sits before try and the decrement in finally, keeping the counter balanced
        // even when the handler or the start call throws; the startActivityForResult bodies read
        // this counter to decide whether to route through intent advice.
        IntentAspect.flowCounter.inc();
        try {
            com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
            {
                // With no handler, or with HookSettings.disabled set, result stays null and the
                // original intents pass through.
                if ((IntentAspect.getHandler() != null) && !HookSettings.disabled) {
                    // get the handler
                    IntentHooks handler = IntentAspect.getHandler();

                    // invoke 'before'
                    Object $this = ajc$thisJoinPoint2.getThis();
                    result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.startActivities(arrayOfIntent, $this);
                }
            }

            // an unhandled result replaces the intents, or skips the call when it holds none
            if (result != null && !result.handled)
            {
                // A non-null value must be an Intent[]; any other type makes the cast throw
                // ClassCastException, which propagates after finally decrements the counter.
                if (result.value != null)
                {
                    Intent[] _intents = (Intent[]) result.value;

                    if (_intents.length > 0)
                    {
                        // Only the last intent goes to handleIntent: for three intents, index 2 is
                        // passed. An empty array skips handleIntent but is still passed on to
                        // start.
                        Intent intent = _intents[(_intents.length-1)];

                        IntentAspect.handleIntent(intent);
                    }

                    startActivities_aroundBody70(ajc$this, _intents, paramBundle, ajc$thisJoinPoint);
                }
                return null;
            }
            else
            {
                // A null result and a handled result both take this path, so handled does not
                // block the start; the original intents are processed and started.
                Intent[] _intents = (arrayOfIntent);

                if (_intents.length > 0)
                {
                    Intent intent = _intents[(_intents.length-1)];

                    IntentAspect.handleIntent(intent);
                }

                startActivities_aroundBody70(ajc$this, arrayOfIntent, paramBundle, ajc$thisJoinPoint);
            }
        }
        finally
        {
            IntentAspect.flowCounter.dec();
        }

        return null;
    }

    /**
     * Same flow as the options variant above, for one-argument startActivities, proceeding through
     * the body without a bundle.
     */
    private static final Object startActivities_aroundBody69$advice(ExpandableListActivity ajc$this, Intent[] intents,
                                                                    JoinPoint ajc$thisJoinPoint, IntentAspect ajc$aspect,
                                                                    Intent[] arrayOfIntent, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult result = null;
            {
                if ((IntentAspect.getHandler() != null) && !HookSettings.disabled) {
                    // get the handler
                    IntentHooks handler = IntentAspect.getHandler();

                    // invoke 'before'
                    Object $this = ajc$thisJoinPoint2.getThis();
                    result = (PluginHook.HookResult) handler.startActivities(arrayOfIntent, $this);
                }
            }

            // an unhandled result replaces the intents, or skips the call when it holds none
            if (result != null && !result.handled)
            {
                if (result.value != null)
                {
                    Intent[] _intents = (Intent[]) result.value;

                    if (_intents.length > 0)
                    {
                        Intent intent = _intents[(_intents.length-1)];

                        IntentAspect.handleIntent(intent);
                    }

                    startActivities_aroundBody68(ajc$this, _intents, ajc$thisJoinPoint);
                }
                return null;
            }
            else
            {
                Intent[] _intents = (arrayOfIntent);

                if (_intents.length > 0)
                {
                    Intent intent = _intents[(_intents.length-1)];

                    IntentAspect.handleIntent(intent);
                }

                startActivities_aroundBody68(ajc$this, arrayOfIntent, ajc$thisJoinPoint);
            }
        }
        finally
        {
            IntentAspect.flowCounter.dec();
        }

        return null;
    }

    private static final void startActivityForResult_aroundBody56(ExpandableListActivity ajc$this, Intent intent, int requestCode, JoinPoint ajc$thisJoinPoint) {
        ajc$this.ctx_startActivityForResult(intent, requestCode);
    }

    private static final void startActivityForResult_aroundBody60(ExpandableListActivity ajc$this, Intent intent, int requestCode, Bundle options, JoinPoint ajc$thisJoinPoint) {
        ajc$this.ctx_startActivityForResult(intent, requestCode, options);
    }

    /**
     * Intent advice for startActivityForResult with options. The handler receives the intent and
     * request code but not the bundle; paramInt and paramBundle pass unchanged to the proceed
     * body, which calls ctx_startActivityForResult.
     */
    private static final Object startActivityForResult_aroundBody61$advice(ExpandableListActivity ajc$this, Intent intent,
                                                                           int requestCode, Bundle options,
                                                                           JoinPoint ajc$thisJoinPoint, IntentAspect ajc$aspect,
                                                                           Intent paramIntent, int paramInt, Bundle paramBundle, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2)
    {
        IntentAspect.flowCounter.inc();
        try
        {
            PluginHook.HookResult result = null;
            {
                if ((IntentAspect.getHandler() != null) && !HookSettings.disabled) {
                    // get the handler
                    IntentHooks handler = IntentAspect.getHandler();

                    // invoke 'before'
                    Object $this = ajc$thisJoinPoint2.getThis();
                    result = (PluginHook.HookResult) handler.startActivityForResult(paramIntent, paramInt, $this);
                }
            }

            // an unhandled result replaces the intent, or skips the call when it holds none
            if (result != null && !result.handled)
            {
                if (result.value != null)
                {

                    // The hook's value must be a single Intent here, not an array, or the cast
                    // throws.
                    Intent _intent = (Intent) result.value;
                    // handleIntent always sees the intent that is actually started, whether it is
                    // the replacement or the original, just before the start call.
                    IntentAspect.handleIntent(_intent);

                    startActivityForResult_aroundBody60(ajc$this, _intent, paramInt, paramBundle, ajc$thisJoinPoint);
                }
                return null;
            }
            else
            {
                // Null or handled result: the original intent is processed and started with the
                // original request code.
                IntentAspect.handleIntent(paramIntent);

                startActivityForResult_aroundBody60(ajc$this, paramIntent, paramInt, paramBundle, ajc$thisJoinPoint);
            }
        }
        finally
        {
            IntentAspect.flowCounter.dec();
        }

        return null;
    }

    /**
     * Two-argument variant of the advice above; it follows the same decisions and proceeds through
     * the body without options.
     */
    private static final Object startActivityForResult_aroundBody57$advice(ExpandableListActivity ajc$this, Intent intent,
                                                                           int requestCode, JoinPoint ajc$thisJoinPoint, IntentAspect ajc$aspect,
                                                                           Intent paramIntent, int paramInt, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult result = null;
            {
                if ((IntentAspect.getHandler() != null) && !HookSettings.disabled) {
                    // get the handler
                    IntentHooks handler = IntentAspect.getHandler();

                    // invoke 'before'
                    Object $this = ajc$thisJoinPoint2.getThis();
                    result = (PluginHook.HookResult) handler.startActivityForResult(paramIntent, paramInt, $this);
                }
            }

            // an unhandled result replaces the intent, or skips the call when it holds none
            if (result != null && !result.handled)
            {
                if (result.value != null)
                {
                    Intent _intent = (Intent) result.value;

                    IntentAspect.handleIntent(_intent);

                    startActivityForResult_aroundBody56(ajc$this, _intent, paramInt, ajc$thisJoinPoint);
                }
                return null;
            }
            else
            {
                IntentAspect.handleIntent(paramIntent);

                startActivityForResult_aroundBody56(ajc$this, paramIntent, paramInt, ajc$thisJoinPoint);
            }
        }
        finally
        {
            IntentAspect.flowCounter.dec();
        }

        return null;
    }

    /**
     * Proceed body for the two-argument plugin advice, linking the plugin layer to the intent
     * layer. When isValid() is false it runs the intent advice itself, passing intent and
     * requestCode for both of its argument sets and a null closure, which that advice never reads;
     * otherwise it calls the plain body and the intent handler is not consulted.
     */
    private static final void startActivityForResult_aroundBody58(ExpandableListActivity ajc$this, Intent intent, int requestCode, JoinPoint ajc$thisJoinPoint){
        try{
            // route through the intent advice unless the flow counter is already active
            if (!IntentAspect.flowCounter.isValid())
            {
                startActivityForResult_aroundBody57$advice(ajc$this, intent, requestCode, ajc$thisJoinPoint, IntentAspect.getAspect(), intent, requestCode, null, ajc$thisJoinPoint);
                return;
            }

            startActivityForResult_aroundBody56(ajc$this, intent, requestCode, ajc$thisJoinPoint);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            // The catch covers both paths, so exceptions from the intent handler or the start call
            // reach onPluginError too before being rethrown.
            throw e;
        }
    }

    /**
     * Plugin advice for two-argument startActivityForResult. Every proceed path goes through the
     * linking body, so intent handling may follow the plugin hook. The real call is void, so value
     * is null unless a hook sets it.
     */
    private static final Object startActivityForResult_aroundBody59$advice(ExpandableListActivity ajc$this, Intent intent, int requestCode, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        Signature ajc$thisSig = ajc$thisJoinPoint2.getSignature();
        Method method = ajc$aspect.getMethod2(ajc$thisSig);
        Object $this = ajc$thisJoinPoint2.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation anno = ajc$aspect.getAnnotation2(ajc$thisSig);
            if (anno == null) {
                startActivityForResult_aroundBody58(ajc$this, intent, requestCode, ajc$thisJoinPoint);
                return null;
            }

            String pluginPath = anno.plugin();
            ajc$aspect.loadPlugin(pluginPath, $this, anno);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) $this, pluginPath);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + $this.getClass().getCanonicalName());
                startActivityForResult_aroundBody58(ajc$this, intent, requestCode, ajc$thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$thisSig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // flag to maintain invoke 'after'
        boolean invokeAfter = false;

        // invoke 'before'
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, $this, method, ajc$thisJoinPoint2.getArgs(), null);

        // With no decision from the hook, the start proceeds with the original intent and request
        // code and AFTER is skipped.
        if (result == null) {
            result = new PluginHook.HookResult();
            startActivityForResult_aroundBody58(ajc$this, intent, requestCode, ajc$thisJoinPoint);
            result.value = null;
        } else {
            invokeAfter = result.bypassed;
            // if 'before' is handled, call with the replacement args or proceed
            if (result.handled) {
                if (result.arguments != null) {
                    try {
                        // The replacement call goes straight to the reflective method rather than
                        // through the linking body; invoke returns null for this void method, and
                        // a failure is only logged and stored in result.error.
                        result.value = method.invoke($this, result.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    startActivityForResult_aroundBody58(ajc$this, intent, requestCode, ajc$thisJoinPoint);
                    result.value = null;
                }
            }
        }

        if (invokeAfter) {
            // invoke 'after' and get the value
            result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, $this, method, ajc$thisJoinPoint2.getArgs(), result);
        }

        // If handled was false and bypassed unset, nothing was started and the hook's own value is
        // returned.
        return result.value;
    }

    /**
     * Options counterpart of the linking body: the same isValid() check decides between running
     * the options intent advice, with intent, requestCode and options given for both argument
     * sets, and calling the plain body directly.
     */
    private static final void startActivityForResult_aroundBody62(ExpandableListActivity ajc$this, Intent intent, int requestCode, Bundle options, JoinPoint ajc$thisJoinPoint) {
        try{
            // route through the intent advice unless the flow counter is already active
            if (!IntentAspect.flowCounter.isValid())
            {
                startActivityForResult_aroundBody61$advice(ajc$this, intent, requestCode, options, ajc$thisJoinPoint, IntentAspect.getAspect(), intent, requestCode, options, null, ajc$thisJoinPoint);
                return;
            }
            startActivityForResult_aroundBody60(ajc$this, intent, requestCode, options, ajc$thisJoinPoint);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
}
