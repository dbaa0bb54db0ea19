/*
 * Wraps a set of getter calls on a tab-hosting activity so that a plugin handler can watch,
 * replace or change each one. The methods come in pairs. Each $advice method reads the plugin
 * annotation for the intercepted signature, loads that plugin, and finds its handler for this
 * activity. It then asks the handler in a BEFORE phase whether and how to run the call, and, when
 * asked, lets it see or change the outcome in an AFTER phase. The matching aroundBody method is
 * the real call: it delegates to the activity's ctx_ counterpart and reports any exception before
 * rethrowing it. When there is no annotation or no handler, the advice falls straight through to
 * that body, so calls still work unhooked.
 */
package draleVel.android.app;
import android.os.Looper;
import android.util.Log;
import android.view.MenuInflater;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The platform TabActivity is deprecated, hence the suppression. Implementing HookContext is what
 * lets each advice method cast its receiver to HookContext when it looks up the plugin handler.
 */
@SuppressWarnings("deprecation")
@CtxPluginAnnotation( plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity" )
public class TabActivity extends android.app.TabActivity implements HookContext {

    // Routes the call through the plugin handler's BEFORE and AFTER hooks.
    private static final Object getLoaderManager_aroundBody31$advice(TabActivity _self, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint_ajc$7) {
        // The signature, reflective Method and receiver all come from thisJoinPoint_ajc$7. The
        // other join point, thisJoinPoint, is only passed on unchanged to the original body.
        Signature sig = thisJoinPoint_ajc$7.getSignature();
        // The Method is resolved before any branch because two later steps need it: the handler
        // phases, and the reflective call made when the handler supplies replacement arguments.
        Method target = aspectOf.getMethod2(sig);
        // self is the receiver as the join point sees it. It is cast to HookContext for the lookup
        // and used as the instance for target.invoke. _self is what the original body runs on.
        Object self = thisJoinPoint_ajc$7.getThis();
        PluginHook handler;
        // Only annotation reading, plugin loading and handler lookup sit inside this try. The
        // handler phases below are outside it, so errors they raise propagate as they are.
        try {
            CtxPluginAnnotation plugin = aspectOf.getAnnotation2(sig);
            // With no annotation there is nothing to hook. The original body runs and its value is
            // returned with no BEFORE or AFTER phase.
            if (plugin == null) {
                return getLoaderManager_aroundBody30(_self, thisJoinPoint);
            }
            String pluginName = plugin.plugin();
            // loadPlugin runs on every intercepted call, always before lookupHandler and with the
            // same name, so any loading it does is finished before the handler is asked for.
            aspectOf.loadPlugin(pluginName, self, plugin);
            // The returned hook is cast to PluginInvocationHandler. A registered PluginHook of any
            // other type would fail here with ClassCastException rather than fall back to the
            // original body.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, pluginName);
            // A missing handler is logged at critical level with the activity's class name. The
            // call then behaves exactly as if unhooked.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return getLoaderManager_aroundBody30(_self, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            // The error is logged with the signature and replaced by a new
            // IncompatibleClassChangeError carrying a fixed message, so callers see that message
            // rather than the first one.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // callAfter stays false unless BEFORE returns a result, so a null BEFORE result never
        // leads to an AFTER call.
        boolean callAfter = false;
        // BEFORE gets the phase, receiver, method, the call's own arguments and a null prior
        // result. Its return value alone decides which branch runs next.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, self, target, thisJoinPoint_ajc$7.getArgs(), null);
        // A null BEFORE result means no interference: a fresh HookResult is filled with the
        // original body's value and returned directly.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = getLoaderManager_aroundBody30(_self, thisJoinPoint);
        } else {
            // callAfter is copied whether or not proceed is set. For example, proceed false and
            // callAfter true means the original never runs, and AFTER sees whatever value the
            // handler put into the result.
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArguments = result.arguments;
                // Non-null arguments bypass the original body and call the method reflectively on
                // self. Any Exception, such as IllegalArgumentException for a wrong argument count
                // on this no-argument getter, is logged and stored in result.error. In that case
                // value keeps its earlier content and nothing is thrown from here.
                if (replacementArguments != null) {
                    try {
                        result.value = target.invoke(self, replacementArguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // proceed with null arguments means run the original call unchanged through
                    // the body method.
                    result.value = getLoaderManager_aroundBody30(_self, thisJoinPoint);
                }
            }
        }
        // With callAfter set, the value comes from the HookResult that AFTER returns. AFTER
        // receives the original arguments plus the result built above. A null return from AFTER
        // makes the .value access throw NullPointerException. Without callAfter, result.value is
        // returned as is.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, self, target, thisJoinPoint_ajc$7.getArgs(), result) : result).value;
    }

    /**
     * Original body for getLocalClassName. It delegates to ctx_getLocalClassName on the activity.
     */
    private static final String getLocalClassName_aroundBody358(TabActivity _self, JoinPoint thisJoinPoint) {
        // Any Exception is passed to the aspect's reportException and then rethrown unchanged, so
        // callers still see it. Errors skip the report. Precise rethrow lets throw e compile
        // without a throws clause when the try body throws no checked exception.
        try {
            return _self.ctx_getLocalClassName();
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler's BEFORE and AFTER hooks.
    private static final Object getLocalClassName_aroundBody359$advice(TabActivity _self, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint_ajc$7) {
        // Same flow as the getLoaderManager advice, but every fall-through and proceed path calls
        // the getLocalClassName body.
        Signature sig = thisJoinPoint_ajc$7.getSignature();
        Method target = aspectOf.getMethod2(sig);
        Object self = thisJoinPoint_ajc$7.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation plugin = aspectOf.getAnnotation2(sig);
            if (plugin == null) {
                return getLocalClassName_aroundBody358(_self, thisJoinPoint);
            }
            String pluginName = plugin.plugin();
            aspectOf.loadPlugin(pluginName, self, plugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return getLocalClassName_aroundBody358(_self, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // The String returned by the body, or by a reflective call, travels as Object inside
        // HookResult.value. A handler could set a value of another type there, and nothing in this
        // method checks it.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, self, target, thisJoinPoint_ajc$7.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = getLocalClassName_aroundBody358(_self, thisJoinPoint);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArguments = result.arguments;
                if (replacementArguments != null) {
                    try {
                        // target is the intercepted getLocalClassName method. Invoking it with an
                        // empty array succeeds, while any non-empty array fails the argument count
                        // and ends up in result.error.
                        result.value = target.invoke(self, replacementArguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    result.value = getLocalClassName_aroundBody358(_self, thisJoinPoint);
                }
            }
        }
        // The AFTER phase gets the same argument array as BEFORE, not the replacement arguments,
        // even when replacements were used above.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, self, target, thisJoinPoint_ajc$7.getArgs(), result) : result).value;
    }

    /**
     * Original body for getMainExecutor. It returns the activity's Executor from
     * ctx_getMainExecutor and reports, then rethrows, any Exception.
     */
    private static final Executor getMainExecutor_aroundBody450(TabActivity _self, JoinPoint thisJoinPoint) {
        try {
            return _self.ctx_getMainExecutor();
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler's BEFORE and AFTER hooks.
    private static final Object getMainExecutor_aroundBody451$advice(TabActivity _self, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint_ajc$7) {
        // Resolves the same signature, method and receiver as the other advice methods. Only the
        // body it falls back to differs.
        Signature sig = thisJoinPoint_ajc$7.getSignature();
        Method target = aspectOf.getMethod2(sig);
        Object self = thisJoinPoint_ajc$7.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation plugin = aspectOf.getAnnotation2(sig);
            if (plugin == null) {
                return getMainExecutor_aroundBody450(_self, thisJoinPoint);
            }
            String pluginName = plugin.plugin();
            aspectOf.loadPlugin(pluginName, self, plugin);
            // Handler lookup is keyed by this activity and the plugin name, so two activities with
            // the same plugin name are looked up separately.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return getMainExecutor_aroundBody450(_self, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE can skip the executor lookup entirely by returning a result with proceed false
        // and its own value.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, self, target, thisJoinPoint_ajc$7.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = getMainExecutor_aroundBody450(_self, thisJoinPoint);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArguments = result.arguments;
                if (replacementArguments != null) {
                    try {
                        // A replaced call's Executor, or its failure, lands in the same HookResult
                        // that AFTER would later receive.
                        result.value = target.invoke(self, replacementArguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    result.value = getMainExecutor_aroundBody450(_self, thisJoinPoint);
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, self, target, thisJoinPoint_ajc$7.getArgs(), result) : result).value;
    }

    /**
     * Original body for getMainLooper. It delegates to ctx_getMainLooper and reports any Exception
     * before rethrowing it.
     */
    private static final Looper getMainLooper_aroundBody448(TabActivity _self, JoinPoint thisJoinPoint) {
        try {
            return _self.ctx_getMainLooper();
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler's BEFORE and AFTER hooks.
    private static final Object getMainLooper_aroundBody449$advice(TabActivity _self, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint_ajc$7) {
        // Follows the shared advice flow, falling back to the getMainLooper body when there is no
        // annotation or handler.
        Signature sig = thisJoinPoint_ajc$7.getSignature();
        Method target = aspectOf.getMethod2(sig);
        Object self = thisJoinPoint_ajc$7.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation plugin = aspectOf.getAnnotation2(sig);
            if (plugin == null) {
                return getMainLooper_aroundBody448(_self, thisJoinPoint);
            }
            String pluginName = plugin.plugin();
            aspectOf.loadPlugin(pluginName, self, plugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return getMainLooper_aroundBody448(_self, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // A non-null BEFORE result with proceed false and callAfter false returns whatever value
        // the handler put in, possibly null, without touching the Looper.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, self, target, thisJoinPoint_ajc$7.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = getMainLooper_aroundBody448(_self, thisJoinPoint);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArguments = result.arguments;
                if (replacementArguments != null) {
                    try {
                        result.value = target.invoke(self, replacementArguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    result.value = getMainLooper_aroundBody448(_self, thisJoinPoint);
                }
            }
        }
        // The Looper reaches the caller only as the value field of whichever HookResult is chosen
        // here.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, self, target, thisJoinPoint_ajc$7.getArgs(), result) : result).value;
    }

    /**
     * Original body for getMaxNumPictureInPictureActions. It returns a primitive int from
     * ctx_getMaxNumPictureInPictureActions and reports, then rethrows, any Exception.
     */
    private static final int getMaxNumPictureInPictureActions_aroundBody104(TabActivity _self, JoinPoint thisJoinPoint) {
        try {
            return _self.ctx_getMaxNumPictureInPictureActions();
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler's BEFORE and AFTER hooks.
    private static final Object getMaxNumPictureInPictureActions_aroundBody105$advice(TabActivity _self, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint_ajc$7) {
        // Unlike the reference-returning advice methods, this one must box the int, because the
        // advice and HookResult.value both carry Object.
        Signature sig = thisJoinPoint_ajc$7.getSignature();
        Method target = aspectOf.getMethod2(sig);
        Object self = thisJoinPoint_ajc$7.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation plugin = aspectOf.getAnnotation2(sig);
            if (plugin == null) {
                // Conversions.intObject boxes the result. For example, a body result of 3 is
                // returned as an Integer holding 3.
                return Conversions.intObject(getMaxNumPictureInPictureActions_aroundBody104(_self, thisJoinPoint));
            }
            String pluginName = plugin.plugin();
            aspectOf.loadPlugin(pluginName, self, plugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return Conversions.intObject(getMaxNumPictureInPictureActions_aroundBody104(_self, thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE sees the same empty argument list as for the other getters, since the method
        // takes no parameters.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, self, target, thisJoinPoint_ajc$7.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // The boxing happens before storing into value, so HookResult always holds an Integer
            // on this path.
            result.value = Conversions.intObject(getMaxNumPictureInPictureActions_aroundBody104(_self, thisJoinPoint));
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArguments = result.arguments;
                if (replacementArguments != null) {
                    try {
                        // Method.invoke already boxes a primitive return, so the reflective path
                        // stores an Integer without calling intObject.
                        result.value = target.invoke(self, replacementArguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // The proceed path without replacement arguments boxes the int the same way as
                    // the fall-through paths.
                    result.value = Conversions.intObject(getMaxNumPictureInPictureActions_aroundBody104(_self, thisJoinPoint));
                }
            }
        }
        // Whatever value is chosen, an Integer or a handler-supplied object, is returned as Object
        // for the caller side to unbox.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, self, target, thisJoinPoint_ajc$7.getArgs(), result) : result).value;
    }

    /**
     * Original body for getMenuInflater. It delegates to ctx_getMenuInflater and reports any
     * Exception before rethrowing it.
     */
    private static final MenuInflater getMenuInflater_aroundBody256(TabActivity _self, JoinPoint thisJoinPoint) {
        try {
            return _self.ctx_getMenuInflater();
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler's BEFORE and AFTER hooks.
    private static final Object getMenuInflater_aroundBody257$advice(TabActivity _self, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint_ajc$7) {
        // Shared advice flow, falling back to the getMenuInflater body.
        Signature sig = thisJoinPoint_ajc$7.getSignature();
        Method target = aspectOf.getMethod2(sig);
        Object self = thisJoinPoint_ajc$7.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation plugin = aspectOf.getAnnotation2(sig);
            if (plugin == null) {
                return getMenuInflater_aroundBody256(_self, thisJoinPoint);
            }
            String pluginName = plugin.plugin();
            aspectOf.loadPlugin(pluginName, self, plugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return getMenuInflater_aroundBody256(_self, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // A handler can supply its own MenuInflater by returning proceed false with value set, and
        // the body is then never called.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, self, target, thisJoinPoint_ajc$7.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = getMenuInflater_aroundBody256(_self, thisJoinPoint);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArguments = result.arguments;
                if (replacementArguments != null) {
                    try {
                        result.value = target.invoke(self, replacementArguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    result.value = getMenuInflater_aroundBody256(_self, thisJoinPoint);
                }
            }
        }
        // When AFTER is requested, it can replace the inflater chosen earlier by returning a
        // HookResult with a different value.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, self, target, thisJoinPoint_ajc$7.getArgs(), result) : result).value;
    }

    /**
     * Original body for getNoBackupFilesDir. It returns the File from ctx_getNoBackupFilesDir and
     * reports, then rethrows, any Exception.
     */
    private static final File getNoBackupFilesDir_aroundBody484(TabActivity _self, JoinPoint thisJoinPoint) {
        try {
            return _self.ctx_getNoBackupFilesDir();
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler's BEFORE and AFTER hooks.
    private static final Object getNoBackupFilesDir_aroundBody485$advice(TabActivity _self, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint_ajc$7) {
        // Shared advice flow, falling back to the getNoBackupFilesDir body.
        Signature sig = thisJoinPoint_ajc$7.getSignature();
        Method target = aspectOf.getMethod2(sig);
        Object self = thisJoinPoint_ajc$7.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation plugin = aspectOf.getAnnotation2(sig);
            if (plugin == null) {
                return getNoBackupFilesDir_aroundBody484(_self, thisJoinPoint);
            }
            String pluginName = plugin.plugin();
            aspectOf.loadPlugin(pluginName, self, plugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return getNoBackupFilesDir_aroundBody484(_self, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE can redirect this directory lookup by supplying its own File as the value with
        // proceed false.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, self, target, thisJoinPoint_ajc$7.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = getNoBackupFilesDir_aroundBody484(_self, thisJoinPoint);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArguments = result.arguments;
                if (replacementArguments != null) {
                    try {
                        result.value = target.invoke(self, replacementArguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // On a failed reflective call, the error is stored and the File value
                        // stays as it was, null for a result the handler left empty.
                        result.error = e;
                    }
                } else {
                    result.value = getNoBackupFilesDir_aroundBody484(_self, thisJoinPoint);
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, self, target, thisJoinPoint_ajc$7.getArgs(), result) : result).value;
    }

    /**
     * Original body for getObbDir. It delegates to ctx_getObbDir and reports any Exception before
     * rethrowing it.
     */
    private static final File getObbDir_aroundBody490(TabActivity _self, JoinPoint thisJoinPoint) {
        try {
            return _self.ctx_getObbDir();
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler's BEFORE and AFTER hooks.
    private static final Object getObbDir_aroundBody491$advice(TabActivity _self, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint_ajc$7) {
        // Shared advice flow, falling back to the getObbDir body.
        Signature sig = thisJoinPoint_ajc$7.getSignature();
        Method target = aspectOf.getMethod2(sig);
        Object self = thisJoinPoint_ajc$7.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation plugin = aspectOf.getAnnotation2(sig);
            if (plugin == null) {
                return getObbDir_aroundBody490(_self, thisJoinPoint);
            }
            String pluginName = plugin.plugin();
            aspectOf.loadPlugin(pluginName, self, plugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return getObbDir_aroundBody490(_self, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // The handler receives the reflective Method for getObbDir, so it can tell which getter it
        // is handling when one handler serves them all.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, self, target, thisJoinPoint_ajc$7.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = getObbDir_aroundBody490(_self, thisJoinPoint);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArguments = result.arguments;
                if (replacementArguments != null) {
                    try {
                        result.value = target.invoke(self, replacementArguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    result.value = getObbDir_aroundBody490(_self, thisJoinPoint);
                }
            }
        }
        // The directory reaches the caller as Object, taken from either the BEFORE-phase result or
        // the AFTER-phase result.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, self, target, thisJoinPoint_ajc$7.getArgs(), result) : result).value;
    }

    /**
     * Original body for getObbDirs. It returns the File array from ctx_getObbDirs and reports,
     * then rethrows, any Exception.
     */
    private static final File[] getObbDirs_aroundBody492(TabActivity _self, JoinPoint thisJoinPoint) {
        try {
            return _self.ctx_getObbDirs();
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler's BEFORE and AFTER hooks.
    private static final Object getObbDirs_aroundBody493$advice(TabActivity _self, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint_ajc$7) {
        // Shared advice flow, falling back to the getObbDirs body. The File array is passed around
        // as a single Object.
        Signature sig = thisJoinPoint_ajc$7.getSignature();
        Method target = aspectOf.getMethod2(sig);
        Object self = thisJoinPoint_ajc$7.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation plugin = aspectOf.getAnnotation2(sig);
            if (plugin == null) {
                return getObbDirs_aroundBody492(_self, thisJoinPoint);
            }
            String pluginName = plugin.plugin();
            aspectOf.loadPlugin(pluginName, self, plugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return getObbDirs_aroundBody492(_self, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // As with the other getters, a null BEFORE result runs the body once and skips AFTER.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, self, target, thisJoinPoint_ajc$7.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = getObbDirs_aroundBody492(_self, thisJoinPoint);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArguments = result.arguments;
                if (replacementArguments != null) {
                    try {
                        // Method.invoke returns the File array itself as the Object value, with no
                        // boxing needed.
                        result.value = target.invoke(self, replacementArguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    result.value = getObbDirs_aroundBody492(_self, thisJoinPoint);
                }
            }
        }
        // The same array reference produced above is what the caller gets, unless AFTER returns a
        // result carrying a different value.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, self, target, thisJoinPoint_ajc$7.getArgs(), result) : result).value;
    }

    /**
     * Original body for getPackageCodePath. It returns the String from ctx_getPackageCodePath and
     * reports any Exception to the aspect before rethrowing it unchanged.
     */
    private static final String getPackageCodePath_aroundBody462(TabActivity _self, JoinPoint thisJoinPoint) {
        try {
            return _self.ctx_getPackageCodePath();
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }
}
