/*
 * Wraps the platform ConditionProviderService so that onCreate, attachBaseContext, both
 * openOrCreateDatabase overloads and getSystemService pass through plugin hooks before they reach
 * the framework. Each hooked override builds an AspectJ JoinPoint from a static description that
 * the class initializer prepares, then hands it to a private static advice method. The plugin
 * advice finds the plugin named by the CtxPluginAnnotation, asks its handler for a BEFORE result,
 * runs the call with the original or replacement arguments, and can run an AFTER phase whose value
 * becomes the return. getApplicationContext prefers a context held in HookSettings, and
 * getSystemService lets a ClipboardAspect handler supply the returned service. Per-instance plugin
 * state sits in the handler and obj fields, which PluginAspect reaches through the accessor pair,
 * while the HookContext methods delegate to PluginAspect statics.
 */
package draleVel.android.service.notification;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The plugin string is the value the advice methods pass to loadPlugin and lookupHandler when
 * getAnnotation2 returns this annotation for a signature. When getAnnotation2 returns null, the
 * advice skips the plugin and calls the framework directly.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class ConditionProviderService extends android.service.notification.ConditionProviderService
        implements  HookContext {
    /**
     * Plugin hook stored on this instance; the interFieldGet and interFieldSet accessors below
     * read and write it.
     */
    public PluginHook handler;
    /**
     * Object stored for this instance through the obj accessor pair; this class never reads it
     * directly.
     */
    public Object obj;

    @Override
    public Object getSystemService(String name) {
        // Unlike the plugin hooks, this routes through ClipboardAspect and passes name twice: once
        // as the join point argument and once as the serviceName the handler receives.
        JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, name);
        return getSystemService_aroundBody11$advice(this, name, point,
                ClipboardAspect.getAspect(), name, null,
                point);
    }

    /**
     * The ctx_ methods are the original-argument bodies the advice calls; calling super skips this
     * class's overrides, so the advice is not entered a second time for the same call.
     */
    protected void ctx_attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public Object ctx_getSystemService(String name) {
        return super.getSystemService(name);
    }

    public void ctx_onCreate() {
        super.onCreate();
    }

    public SQLiteDatabase ctx_openOrCreateDatabase(String s, int i, SQLiteDatabase.CursorFactory cursorFactory) {
        return super.openOrCreateDatabase(s, i, cursorFactory);
    }

    public SQLiteDatabase ctx_openOrCreateDatabase(String s, int i, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        return super.openOrCreateDatabase(s, i, cursorFactory, databaseErrorHandler);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onCreate() {
        // ajc$tjp_0 is filled by the static initializer, so it is already set when any instance
        // method runs; the advice result is discarded because onCreate is void.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
        onCreate_aroundBody1$advice(this, point, PluginAspect.getAspect(), null,
                point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void attachBaseContext(Context context) {
        // The context is captured as the single join point argument, so getArgs later hands it to
        // the BEFORE and AFTER handler calls.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, context);
        attachBaseContext_aroundBody3$advice(this, context, point, PluginAspect.getAspect(), null,
                point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The int mode is boxed with Conversions.intObject because join point arguments form an
        // Object array; the handler later sees these boxed values through getArgs.
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this,
                new Object[]{name, Conversions.intObject(mode), factory});
        // The advice returns Object. The cast holds when the value is the framework database, the
        // result of a reflective replacement call, or an AFTER value that is an SQLiteDatabase or
        // null. Any other type gives a ClassCastException here.
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody7$advice(this, name, mode, factory, point,
                PluginAspect.getAspect(), null,
                point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // Same as the three-argument overload, with the error handler appended as a fourth join
        // point argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this,
                new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody9$advice(this, name, mode, factory, errorHandler, point,
                PluginAspect.getAspect(), null,
                point);
    }


    @Override
    public Context getApplicationContext() {
        // No JoinPoint is built here; the ApplicationAspect advice takes only the service and
        // decides the context on its own.
        return
                (Context) getApplicationContext_aroundBody5$advice(this, ApplicationAspect.getAspect(), null);
    }

    public ConditionProviderService() {
        // PluginAspect is told when construction starts and ends, right after the superclass
        // constructor has run; whatever it sets up happens inside those two calls.
        PluginAspect.onEntry(this); PluginAspect.onExit(this);
    }

    /**
     * Calls the framework method directly like ctx_attachBaseContext, so no hook advice runs.
     */
    public void super_ctx_attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public void super_ctx_onCreate() {
        super.onCreate();
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String s, int i, SQLiteDatabase.CursorFactory cursorFactory) {
        return super.openOrCreateDatabase(s, i, cursorFactory);
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String s, int i, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
        return super.openOrCreateDatabase(s, i, cursorFactory, databaseErrorHandler);
    }

    public Object super_ctx_getSystemService(String name) {
        return super.getSystemService(name);
    }

    /**
     * Private bridge that lets the static getApplicationContext advice reach the framework
     * implementation, which it could not call through super.
     */
    private Context super$getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * This getter and the three accessors below let PluginAspect read and set handler and obj by
     * method call; each one touches only its own field.
     */
    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
        return handler;
    }

    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
        return obj;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook pluginHook) {
        handler = pluginHook;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object o) {
        obj = o;
    }
    /**
     * One static join point description per hooked method, numbered 0 to 4 in the order onCreate,
     * attachBaseContext, the two openOrCreateDatabase overloads and getSystemService.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    static {
        // Runs once at class load, before any constructor, so every override finds its static part
        // already built.
        ajc$preClinit();
    }

    // Builds the join point descriptions for the intercepted methods.
    private static void ajc$preClinit() {
        // One Factory builds all five static parts, tying each to this class.
        Factory factory = new Factory("<Unknown>", ConditionProviderService.class);
        // Each signature gives the modifiers "1" (the public flag), the method name, the declaring
        // type, colon-separated parameter types and names, an empty exception list and the return
        // type; the trailing 0 is the line number of the static part.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate",
                "draleVel.android.service.notification.ConditionProviderService", "", "", "", "void"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "attachBaseContext",
                "draleVel.android.service.notification.ConditionProviderService", "android.content.Context", "arg0",
                "", "void"), 0);
        // The two openOrCreateDatabase static parts differ only in their parameter lists, which
        // keeps the two overloads apart when getMethod2 resolves a signature.
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase",
                "draleVel.android.service.notification.ConditionProviderService",
                "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "",
                "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase",
                "draleVel.android.service.notification.ConditionProviderService",
                "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler",
                "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
        // The getSystemService description is built the same way, but its advice reads only
        // getThis from the join point, never the signature.
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSystemService",
                "draleVel.android.service.notification.ConditionProviderService", "java.lang.String", "arg0", "",
                "java.lang.Object"), 0);
    }

    /**
     * These four start overrides pass straight to super without a join point, so starting
     * activities goes through no plugin handler in this class.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle bundle) {
        super.startActivities(intents, bundle);
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
    }

    /**
     * The four HookContext methods are synchronized on this service, so calls through them on one
     * instance run one at a time.
     */
    @Override
    public synchronized Object getObjectContext() {
        return PluginAspect.getObject(this);
    }

    @Override
    public synchronized PluginHook getHandler(final String s) {
        return PluginAspect.fetchHandler(this, s);
    }

    @Override
    public synchronized void setHandler(final String s, final PluginHook handler) {
        PluginAspect.attachHandler(this, s, handler);
    }

    @Override
    public synchronized void setObjectContext(final Object o) {
        PluginAspect.setObject(this, o);
    }

    /**
     * Runs attachBaseContext with the original argument. Any Exception goes to
     * PluginAspect.onPluginError and is then rethrown unchanged, so the caller still sees the
     * failure.
     */
    private static final void attachBaseContext_aroundBody2(ConditionProviderService thisService, Context context,
            JoinPoint joinPoint) {
        try {
            thisService.ctx_attachBaseContext(context);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Runs the plugin handler's BEFORE and AFTER hooks around attachBaseContext().
    private static final Object attachBaseContext_aroundBody3$advice(ConditionProviderService thisService, Context context,
            JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        // The method, signature and target all come from the join point, so the handler sees this
        // service and the declared method of the intercepted call.
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook pluginHandler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            // With no annotation there is no plugin to ask, so the framework call runs and null is
            // returned, which is discarded because the method is void.
            if (annotation == null) {
                attachBaseContext_aroundBody2(thisService, context, joinPoint);
                return null;
            }

            String plugin = annotation.plugin();
            // The plugin is loaded for this target before its handler is looked up. A null handler
            // is logged, and the call then falls back to the framework with no BEFORE or AFTER
            // phase.
            aspect.loadPlugin(plugin, target, annotation);
            pluginHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (pluginHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                attachBaseContext_aroundBody2(thisService, context, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            // An IncompatibleClassChangeError raised while reading the annotation is logged
            // together with the signature, then replaced by a new error of the same type that
            // carries no cause.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean runAfter = false;
        // BEFORE gets the original arguments and a null result. The HookResult it returns decides
        // the rest: null runs the call as is, handled runs it (reflectively when replacement
        // arguments are given), and a non-null result that is not handled skips the call and keeps
        // the handler's own value.
        PluginHook.HookResult result = (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            attachBaseContext_aroundBody2(thisService, context, joinPoint);
            result.value = null;
        } else {
            // runAfter can only become true here, so a handler that returned null never gets an
            // AFTER phase. For example, {handled=false, bypassed=true} skips the call and passes
            // the untouched result to AFTER.
            runAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        // Replacement arguments go through Method.invoke on the target rather than
                        // the ctx_ body, so the call resolves against whatever method getMethod2
                        // returned for the signature.
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // For this void hook the reflective failure is only stored in
                        // result.error. The method then returns normally, and an AFTER phase sees
                        // the error only when bypassed was set.
                        result.error = e;
                    }
                } else {
                    attachBaseContext_aroundBody2(thisService, context, joinPoint);
                    result.value = null;
                }
            }
        }

        // When bypassed was set, AFTER receives the BEFORE result with value or error filled in,
        // and the value of the HookResult it returns is the method's result; otherwise the BEFORE
        // result's own value is returned.
        return (runAfter ? (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    private static final  Context getApplicationContext_aroundBody4(ConditionProviderService thisService) {
        return thisService.super$getApplicationContext();
    }

    // Prefers the context registered in HookSettings over the service's own application context.
    private static final  Object getApplicationContext_aroundBody5$advice(ConditionProviderService thisService, ApplicationAspect aspect, AroundClosure closure) {
        // A non-null HookSettings.applicationContext is returned to every caller, so the framework
        // application context is reached only while that setting is null.
        Object applicationContext = HookSettings.applicationContext;
        if (applicationContext != null) {
            return applicationContext;
        }

        // The fallback logs a warning naming the class of the framework context each time it is
        // used.
        Context context = getApplicationContext_aroundBody4(thisService);
        LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + context.getClass().getCanonicalName());
        return context;
    }

    /**
     * Reports errors and rethrows them like the attachBaseContext body, but returns the opened
     * database.
     */
    private static final  SQLiteDatabase openOrCreateDatabase_aroundBody8(ConditionProviderService thisService, String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint) {
        try {
            return thisService.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Runs the plugin handler's BEFORE and AFTER hooks around openOrCreateDatabase() with an error handler.
    private static final  Object openOrCreateDatabase_aroundBody9$advice(ConditionProviderService thisService, String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook pluginHandler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                return openOrCreateDatabase_aroundBody8(thisService, name, mode, factory, errorHandler, joinPoint);
            }

            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            pluginHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (pluginHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return openOrCreateDatabase_aroundBody8(thisService, name, mode, factory, errorHandler, joinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean runAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // A null BEFORE result means the handler declined, so the framework database becomes the
        // value and no AFTER phase runs.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabase_aroundBody8(thisService, name, mode, factory, errorHandler, joinPoint);
        } else {
            runAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        // Unlike the void hooks, a failed replacement call is thrown when no AFTER
                        // phase will run. An SQLiteException from the invoked method arrives
                        // wrapped in InvocationTargetException, is unwrapped, and is thrown as is.
                        // An IllegalAccessException is not unwrapped, so it is wrapped in a
                        // RuntimeException.
                        if (!runAfter) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.value = openOrCreateDatabase_aroundBody8(thisService, name, mode, factory, errorHandler, joinPoint);
                }
            }
        }

        // If bypassed was set, the error stays in result.error and AFTER decides the final value,
        // which can be null.
        return (runAfter ? (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * The three-argument body keeps the same report-then-rethrow rule as the four-argument one.
     */
    private static final  SQLiteDatabase openOrCreateDatabase_aroundBody6(ConditionProviderService thisService, String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint) {
        try {
            return thisService.ctx_openOrCreateDatabase(name, mode, factory);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Runs the plugin handler's BEFORE and AFTER hooks around openOrCreateDatabase().
    private static final  Object openOrCreateDatabase_aroundBody7$advice(ConditionProviderService thisService, String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook pluginHandler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                return openOrCreateDatabase_aroundBody6(thisService, name, mode, factory, joinPoint);
            }

            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            pluginHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (pluginHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return openOrCreateDatabase_aroundBody6(thisService, name, mode, factory, joinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean runAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // Same decision table as the four-argument overload; only the framework body called
        // differs.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabase_aroundBody6(thisService, name, mode, factory, joinPoint);
        } else {
            runAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        // Same rethrow rule as the four-argument overload: unwrap
                        // InvocationTargetException, throw a RuntimeException cause as is, and
                        // wrap any other cause.
                        if (!runAfter) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.value = openOrCreateDatabase_aroundBody6(thisService, name, mode, factory, joinPoint);
                }
            }
        }

        return (runAfter ? (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs onCreate with no arguments; an Exception is reported to onPluginError and then
     * rethrown.
     */
    private static final  void onCreate_aroundBody0(ConditionProviderService thisService, JoinPoint joinPoint) {
        try {
            thisService.ctx_onCreate();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Runs the plugin handler's BEFORE and AFTER hooks around onCreate().
    private static final  Object onCreate_aroundBody1$advice(ConditionProviderService thisService, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook pluginHandler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onCreate_aroundBody0(thisService, joinPoint);
                return null;
            }

            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            pluginHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (pluginHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onCreate_aroundBody0(thisService, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean runAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // As in attachBaseContext, value stays null for this void method, and only a non-null
        // BEFORE result can lead to an AFTER phase.
        if (result == null) {
            result = new PluginHook.HookResult();
            onCreate_aroundBody0(thisService, joinPoint);
            result.value = null;
        } else {
            runAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The failure is recorded but not thrown, matching attachBaseContext
                        // rather than the database overloads.
                        result.error = e;
                    }
                } else {
                    onCreate_aroundBody0(thisService, joinPoint);
                    result.value = null;
                }
            }
        }

        return (runAfter ? (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * A plain framework lookup through ctx_getSystemService; unlike the other bodies, it does not
     * report exceptions to onPluginError.
     */
    private static final  Object getSystemService_aroundBody10(ConditionProviderService thisService, String name, JoinPoint joinPoint) {
        return thisService.ctx_getSystemService(name);
    }

    // Lets the registered service handler replace the looked-up system service.
    private static final  Object getSystemService_aroundBody11$advice(ConditionProviderService thisService, String name, JoinPoint joinPoint, ClipboardAspect aspect, String serviceName, AroundClosure closure, JoinPoint thisJoinPoint) {
        // The framework service is fetched first, so the handler receives the already looked-up
        // object along with the name.
        Object service = getSystemService_aroundBody10(thisService, serviceName, joinPoint);
        PluginHook.HookResult result;
        // The handler is asked only when one is registered and HookSettings.disabled is false;
        // otherwise result stays null.
        if (ClipboardAspect.getHandler() != null && !HookSettings.disabled) {
            result = ClipboardAspect.getHandler().getSystemService(thisJoinPoint.getThis(), serviceName, service);
        } else {
            result = null;
        }

        // A result the handler did not mark as handled supplies the return value; for example,
        // {handled=false, value=X} returns X. A null or handled result falls through to the lookup
        // below.
        if (result != null && !result.handled) {
            return result.value;
        }

        // This runs the framework lookup again rather than reusing the service fetched above, so
        // the caller gets the framework's answer unchanged.
        return getSystemService_aroundBody10(thisService, serviceName, joinPoint);
    }
}
