/*
 * Routes nine lifecycle callbacks of this ListActivity subclass through a plugin handler:
 * post-resume, restart, both restore-state forms, resume, both save-state forms, start and stop.
 * Each advice method reads the CtxPluginAnnotation for the intercepted signature, loads the named
 * plugin, looks up its handler and asks it in a BEFORE phase what to do. It then runs the matching
 * run helper, calls the resolved Method reflectively with replacement arguments, or runs nothing.
 * When the BEFORE result asks to bypass, it calls the handler again in an AFTER phase. The run
 * helpers call the activity's ctx_on methods and report any exception to the shared PluginAspect
 * before rethrowing it, and a missing annotation or handler falls back to calling the helper
 * directly.
 */
package draleVel.android.app;

import android.os.Bundle;
import android.os.PersistableBundle;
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

// Activity whose lifecycle callbacks are routed through the plugin hook machinery.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ListActivity extends android.app.ListActivity implements HookContext {

    /**
     * Calls ctx_onPostResume on the activity and passes any exception to the singleton
     * PluginAspect's onPluginError before rethrowing that same exception, so reporting never
     * swallows the failure. The rethrow needs no throws clause because Java's precise rethrow sees
     * only unchecked exceptions from the try body.
     */
    private static final void runPostResume(ListActivity aobj, JoinPoint jp) {
        try {
            aobj.ctx_onPostResume();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around-advice body for post-resume; it returns the final HookResult value, which is null on
     * every fallback path and otherwise whatever the reflective call or the AFTER phase left in
     * the result.
     */
    private static final Object adviceOnPostResume(ListActivity aobj, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        // The Method resolved from the signature is passed to the handler in both phases and is
        // the one called reflectively when a plugin supplies replacement arguments.
        Method m = aspectInstance.getMethod2(sig);
        // obj is the intercepted instance used for plugin loading, handler lookup and reflective
        // calls, while aobj is the instance the run helper calls.
        Object obj = jp.getThis();
        PluginHook hook;
        PluginHook.HookResult res = null;

        // Only a non-null BEFORE result can set this to true, so the AFTER call further down
        // always receives a non-null result.
        boolean shouldBypass = false;

        // The try covers the annotation read, plugin loading and handler lookup, so an
        // IncompatibleClassChangeError raised by any of them reaches the catch below.
        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // With no annotation on the signature no plugin applies: the callback runs directly
            // and null is returned, skipping both handler phases.
            if (ctxPlugin == null) {
                runPostResume(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            // loadPlugin runs on every call, before the lookup, and with the same pluginName and
            // object that the lookup then uses.
            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            // The HookContext cast succeeds when the intercepted object is an instance of this
            // class, which implements HookContext.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            // A missing handler is logged as critical, but the callback still runs unhooked and
            // null is returned, so the activity keeps its normal lifecycle.
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runPostResume(aobj, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            // The signature goes only into the log line; the thrown error carries a fixed message
            // and does not wrap the caught one.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // hook is definitely assigned here, because every path through the try that leaves it null
        // returns and the catch always throws; the prior result passed to BEFORE is null.
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        // A null BEFORE result means the handler took no position: an empty result is created, the
        // callback runs, shouldBypass stays false and null is returned.
        if (res == null) {
            res = new PluginHook.HookResult();
            runPostResume(aobj, thisJoinPoint);
            res.value = null;
        } else {
            shouldBypass = res.bypassed;

            // A non-null result leads to one of three outcomes: handled with arguments calls m
            // reflectively, handled without arguments runs the helper, and not handled runs
            // neither here.
            if (res.handled) {
                /*
                 * if a plugin specifies that he replaces the arguments, we need
                 * to call the original method (which we bypassed) using the
                 * replacement arguments...
                 */
                Object[] replArgs = res.arguments;

                if (replArgs != null) {
                    try {
                        // Method.invoke wraps an exception thrown by the target in
                        // InvocationTargetException, so res.error then holds the wrapper; this
                        // path also skips runPostResume and therefore onPluginError.
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The exception is stored rather than thrown, so it reaches only the AFTER
                        // phase, and only if bypassed is set.
                        res.error = e;
                    }
                } else {
                    // Handled without replacement arguments still runs the callback with its
                    // original state; the plugin only influences whether the AFTER phase follows.
                    runPostResume(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // The AFTER phase receives the original jp arguments, not any replacements, together with
        // the result so far; the result it returns replaces res, whose value then becomes the
        // advice's return value.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        return res.value;
    }

    /**
     * Same error path as the post-resume helper, wrapping ctx_onRestart: report to onPluginError,
     * then rethrow unchanged.
     */
    private static final void runRestart(ListActivity aobj, JoinPoint jp) {
        try {
            aobj.ctx_onRestart();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around-advice body for restart. Example: a BEFORE result with handled true, bypassed true
     * and an empty arguments array calls m.invoke(obj) with no arguments, then passes that result
     * to the AFTER phase and returns its value.
     */
    private static final Object adviceOnRestart(ListActivity aobj, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        Method m = aspectInstance.getMethod2(sig);
        Object obj = jp.getThis();
        PluginHook hook;
        PluginHook.HookResult res = null;

        boolean shouldBypass = false;

        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // Missing annotation: restart runs directly with no handler calls.
            if (ctxPlugin == null) {
                runRestart(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            // Plugin loading precedes handler lookup here as in every advice method.
            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            // Fallback when no handler is registered for this object and plugin name: log, run
            // restart, return null.
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runRestart(aobj, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            // Logs the signature, then raises a new IncompatibleClassChangeError, so restart never
            // runs on this path.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // BEFORE phase for restart, with no prior result.
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        // The handler declined by returning null, so restart runs normally and no AFTER phase
        // follows.
        if (res == null) {
            res = new PluginHook.HookResult();
            runRestart(aobj, thisJoinPoint);
            res.value = null;
        } else {
            shouldBypass = res.bypassed;

            // A result that is bypassed but not handled skips restart entirely and goes straight
            // to the AFTER phase with the unchanged result.
            if (res.handled) {
                /*
                 * if a plugin specifies that he replaces the arguments, we need
                 * to call the original method (which we bypassed) using the
                 * replacement arguments...
                 */
                Object[] replArgs = res.arguments;

                if (replArgs != null) {
                    try {
                        // Calls the reflected method with the plugin's arguments instead of going
                        // through runRestart.
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    // Handled with no replacement arguments: restart runs through the helper.
                    runRestart(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // Runs only when BEFORE set bypassed; if it did not, any value or error stored above is
        // discarded apart from the return of res.value.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        return res.value;
    }


    /**
     * Wraps ctx_onRestoreInstanceState(Bundle); exceptions are reported to the aspect and
     * rethrown.
     */
    private static final void runRestoreInstanceState(ListActivity aobj, Bundle bundle, JoinPoint jp) {
        try {
            aobj.ctx_onRestoreInstanceState(bundle);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around-advice body for single-Bundle state restore; bundle goes to the helper on fallback
     * paths, while the handler always sees the join point's own argument array.
     */
    private static final Object adviceOnRestoreInstanceState(ListActivity aobj, Bundle bundle, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        Method m = aspectInstance.getMethod2(sig);
        Object obj = jp.getThis();
        PluginHook hook;
        PluginHook.HookResult res = null;

        boolean shouldBypass = false;

        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // Without the annotation the bundle is restored directly and null is returned.
            if (ctxPlugin == null) {
                runRestoreInstanceState(aobj, bundle, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            // Lookup is keyed by this object and the annotation's plugin name.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runRestoreInstanceState(aobj, bundle, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // The handler receives jp.getArgs(), which holds the original Bundle, in the BEFORE phase.
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            runRestoreInstanceState(aobj, bundle, thisJoinPoint);
            res.value = null;
        } else {
            // bypassed is read before handled is tested, so it controls the AFTER phase even when
            // nothing else is done.
            shouldBypass = res.bypassed;

            if (res.handled) {
                /*
                 * if a plugin specifies that he replaces the arguments, we need
                 * to call the original method (which we bypassed) using the
                 * replacement arguments...
                 */
                Object[] replArgs = res.arguments;

                // Replacement arguments let a plugin substitute the Bundle: arguments holding
                // another Bundle make the method restore from that one instead of bundle.
                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // A failed reflective restore is recorded in res.error and not rethrown,
                        // so the activity continues.
                        res.error = e;
                    }
                } else {
                    // Handled without replacements restores from the original bundle via the
                    // helper.
                    runRestoreInstanceState(aobj, bundle, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // AFTER for restore, run only when bypassed; it receives the original arguments even if
        // replacements were used.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        return res.value;
    }


    /**
     * Wraps the two-argument ctx_onRestoreInstanceState with the same report-and-rethrow handling.
     */
    private static final void runRestoreInstanceStateWithPersistable(ListActivity aobj, Bundle bundle, PersistableBundle persistablebundle, JoinPoint jp) {
        try {
            aobj.ctx_onRestoreInstanceState(bundle, persistablebundle);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around-advice body for the Bundle plus PersistableBundle restore; both bundles flow to the
     * helper on every non-reflective path.
     */
    private static final Object adviceOnRestoreInstanceStateWithPersistable(ListActivity aobj, Bundle bundle, PersistableBundle persistablebundle, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        Method m = aspectInstance.getMethod2(sig);
        Object obj = jp.getThis();
        PluginHook hook;
        PluginHook.HookResult res = null;

        boolean shouldBypass = false;

        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // Missing annotation: both bundles go straight to the helper.
            if (ctxPlugin == null) {
                runRestoreInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            // Handler lookup for the persistable restore variant.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runRestoreInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // BEFORE sees both original bundles through jp.getArgs().
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        // A null result runs the two-argument restore normally and skips AFTER.
        if (res == null) {
            res = new PluginHook.HookResult();
            runRestoreInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
            res.value = null;
        } else {
            shouldBypass = res.bypassed;

            if (res.handled) {
                /*
                 * if a plugin specifies that he replaces the arguments, we need
                 * to call the original method (which we bypassed) using the
                 * replacement arguments...
                 */
                Object[] replArgs = res.arguments;

                // Method.invoke requires the replacement array to match the method's parameters; a
                // one-element array for a two-parameter method throws IllegalArgumentException,
                // which lands in res.error and the restore never runs.
                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    // Handled without replacements: restore runs with the original pair of
                    // bundles.
                    runRestoreInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // AFTER phase for the persistable restore, gated on bypassed.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        return res.value;
    }


    /**
     * Wraps ctx_onResume and reports, then rethrows, any exception.
     */
    private static final void runResume(ListActivity aobj, JoinPoint jp) {
        try {
            aobj.ctx_onResume();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }


    /**
     * Around-advice body for resume. Example: a BEFORE result with handled true, bypassed false
     * and null arguments runs resume through the helper, skips AFTER and returns null.
     */
    private static final Object adviceOnResume(ListActivity aobj, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        Method m = aspectInstance.getMethod2(sig);
        Object obj = jp.getThis();
        PluginHook hook;
        PluginHook.HookResult res = null;

        boolean shouldBypass = false;

        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // Missing annotation: resume runs directly.
            if (ctxPlugin == null) {
                runResume(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            // A missing handler for resume falls back to the unhooked call below.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runResume(aobj, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // BEFORE call for resume; a null reply means run normally.
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            runResume(aobj, thisJoinPoint);
            res.value = null;
        } else {
            shouldBypass = res.bypassed;

            // Handled results either replay resume reflectively or run it through the helper;
            // unhandled results leave it unrun.
            if (res.handled) {
                /*
                 * if a plugin specifies that he replaces the arguments, we need
                 * to call the original method (which we bypassed) using the
                 * replacement arguments...
                 */
                Object[] replArgs = res.arguments;

                if (replArgs != null) {
                    try {
                        // A reflective resume goes around runResume, so exceptions from it are not
                        // passed to onPluginError, only logged and stored.
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    // Handled with no arguments: resume runs with the original state.
                    runResume(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // Only bypassed results reach the AFTER phase for resume.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        return res.value;
    }


    /**
     * Wraps the single-Bundle ctx_onSaveInstanceState; errors are reported to the aspect and
     * rethrown.
     */
    private static final void runSaveInstanceState(ListActivity aobj, Bundle bundle, JoinPoint jp) {
        try {
            aobj.ctx_onSaveInstanceState(bundle);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around-advice body for single-Bundle state save; the bundle passed in is what the helper
     * writes through on fallback paths.
     */
    private static final Object adviceOnSaveInstanceState(ListActivity aobj, Bundle bundle, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        Method m = aspectInstance.getMethod2(sig);
        Object obj = jp.getThis();
        PluginHook hook;
        PluginHook.HookResult res = null;

        boolean shouldBypass = false;

        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // Without the annotation, state is saved directly into bundle.
            if (ctxPlugin == null) {
                runSaveInstanceState(aobj, bundle, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            // Handler lookup for the save callback.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runSaveInstanceState(aobj, bundle, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // BEFORE phase for save; the handler sees the original Bundle in the argument array.
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            runSaveInstanceState(aobj, bundle, thisJoinPoint);
            res.value = null;
        } else {
            shouldBypass = res.bypassed;

            // When handled is false, the save is not performed here at all; only the AFTER phase,
            // if bypassed, follows.
            if (res.handled) {
                /*
                 * if a plugin specifies that he replaces the arguments, we need
                 * to call the original method (which we bypassed) using the
                 * replacement arguments...
                 */
                Object[] replArgs = res.arguments;

                if (replArgs != null) {
                    try {
                        // A plugin can redirect the save by supplying a different Bundle in the
                        // replacement arguments.
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    // Handled without replacements: save goes to the original bundle.
                    runSaveInstanceState(aobj, bundle, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // AFTER phase for save, only on a bypassed result.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        return res.value;
    }


    /**
     * Wraps the two-argument ctx_onSaveInstanceState with the same report-and-rethrow pattern.
     */
    private static final void runSaveInstanceStateWithPersistable(ListActivity aobj, Bundle bundle, PersistableBundle persistablebundle, JoinPoint jp) {
        try {
            aobj.ctx_onSaveInstanceState(bundle, persistablebundle);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around-advice body for the Bundle plus PersistableBundle save; it follows the same decision
     * flow as the persistable restore advice.
     */
    private static final Object adviceOnSaveInstanceStateWithPersistable(ListActivity aobj, Bundle bundle, PersistableBundle persistablebundle, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        Method m = aspectInstance.getMethod2(sig);
        Object obj = jp.getThis();
        PluginHook hook;
        PluginHook.HookResult res = null;

        boolean shouldBypass = false;

        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // No annotation: both bundles go straight to the helper.
            if (ctxPlugin == null) {
                runSaveInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            // Handler lookup for the persistable save callback.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runSaveInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // BEFORE for the two-argument save, with no prior result.
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            runSaveInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
            res.value = null;
        } else {
            // Captured before the handled branch, so a bypassed but unhandled result still reaches
            // AFTER.
            shouldBypass = res.bypassed;

            if (res.handled) {
                /*
                 * if a plugin specifies that he replaces the arguments, we need
                 * to call the original method (which we bypassed) using the
                 * replacement arguments...
                 */
                Object[] replArgs = res.arguments;

                // Replacement arguments must supply both bundles in parameter order, or
                // Method.invoke fails and the failure is stored in res.error.
                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    // Handled without replacements: both original bundles go to the helper.
                    runSaveInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // AFTER for the persistable save, only when bypassed.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        return res.value;
    }


    /**
     * Wraps ctx_onStart with the report-and-rethrow handling.
     */
    private static final void runStart(ListActivity aobj, JoinPoint jp) {
        try {
            aobj.ctx_onStart();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around-advice body for start; it follows the same decision flow as the other callbacks, with
     * no callback arguments.
     */
    private static final Object adviceOnStart(ListActivity aobj, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        Method m = aspectInstance.getMethod2(sig);
        Object obj = jp.getThis();
        PluginHook hook;
        PluginHook.HookResult res = null;

        boolean shouldBypass = false;

        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // No annotation: start runs directly.
            if (ctxPlugin == null) {
                runStart(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            // A missing handler for start leads to the unhooked call below.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runStart(aobj, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // BEFORE call for start.
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            runStart(aobj, thisJoinPoint);
            res.value = null;
        } else {
            shouldBypass = res.bypassed;

            // Handled decides whether start runs at all in this method.
            if (res.handled) {
                /*
                 * if a plugin specifies that he replaces the arguments, we need
                 * to call the original method (which we bypassed) using the
                 * replacement arguments...
                 */
                Object[] replArgs = res.arguments;

                if (replArgs != null) {
                    try {
                        // Reflective start with the plugin's arguments, bypassing runStart.
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    // Handled without replacements: start runs via the helper.
                    runStart(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // AFTER for start when bypassed.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        return res.value;
    }

    /**
     * Wraps ctx_onStop; exceptions are reported to the aspect, then rethrown.
     */
    private static final void runStop(ListActivity aobj, JoinPoint jp) {
        try {
            aobj.ctx_onStop();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around-advice body for stop, mirroring the start advice.
     */
    private static final Object adviceOnStop(ListActivity aobj, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        Method m = aspectInstance.getMethod2(sig);
        Object obj = jp.getThis();
        PluginHook hook;
        PluginHook.HookResult res = null;

        boolean shouldBypass = false;

        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // No annotation: stop runs directly and null is returned.
            if (ctxPlugin == null) {
                runStop(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            // Handler lookup for stop.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runStop(aobj, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // BEFORE call for stop.
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            runStop(aobj, thisJoinPoint);
            res.value = null;
        } else {
            shouldBypass = res.bypassed;

            // An unhandled result leaves stop unrun here.
            if (res.handled) {
                /*
                 * if a plugin specifies that he replaces the arguments, we need
                 * to call the original method (which we bypassed) using the
                 * replacement arguments...
                 */
                Object[] replArgs = res.arguments;

                if (replArgs != null) {
                    try {
                        // Reflective stop with replacement arguments; any failure is kept in
                        // res.error.
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    // Handled without replacements: stop runs via the helper.
                    runStop(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // AFTER for stop when bypassed; its result supplies the returned value.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        return res.value;
    }

}
