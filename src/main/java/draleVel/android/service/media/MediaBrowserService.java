/*
 * Intercepts a media browser service's creation, base-context attachment, database opening,
 * system-service lookup and application-context lookup so that plugin handlers can see, replace or
 * reroute each call. Each intercepted public method builds an AspectJ join point from a static
 * descriptor prepared at class load and hands it to a private static advice method. The advice
 * loads the plugin named by the annotation it finds, looks up a handler on this instance and runs
 * the handler's BEFORE phase, which may supply replacement arguments or a value. The original
 * behavior is reached through Impl methods that call ctx_ forwarders, and those call super
 * directly so the overrides here are not entered again. The handler and obj fields hold
 * per-instance hook state, read and written through the HookContext methods and the PluginAspect
 * helpers.
 */
package draleVel.android.service.media;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;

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
 * The plugin string here is of the kind each plugin advice reads through annotation.plugin() and
 * passes to both loadPlugin and lookupHandler.
 */
@citrix.CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class MediaBrowserService extends android.service.media.MediaBrowserService implements com.pelvaro.mdx.hooks.HookContext {

    /**
     * One static join-point descriptor per intercepted signature: tjp_0 for onCreate, tjp_1 for
     * attachBaseContext, tjp_2 and tjp_3 for the two openOrCreateDatabase overloads, and tjp_4 for
     * getSystemService. They are assigned once in ajc$preClinit and read each time a call builds
     * its JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    /**
     * Per-instance hook state, filled in by the constructor through PluginAspect and exposed
     * through the interFieldGet and interFieldSet accessors below.
     */
    public PluginHook handler;
    public Object obj;

    static {
        // Must run before any instance builds a join point, because Factory.makeJP reads the
        // static parts and they would still be null otherwise.
        ajc$preClinit();
    }

    public MediaBrowserService() {
        // The platform calls attachBaseContext only after the constructor returns, so both hook
        // fields are already set up before the first intercepted callback runs.
        PluginAspect.initHandlerField(this);
        PluginAspect.initObjectField(this);
    }

    // Builds the static join point descriptors for the intercepted methods.
    private static void ajc$preClinit() {
        // Each descriptor records the method name, declaring type, parameter types and names, and
        // return type, and is what getSignature() returns inside the advice. The two
        // openOrCreateDatabase descriptors differ only in their parameter lists.
        Factory factory = new Factory("<Unknown>", MediaBrowserService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "draleVel.android.service.media.MediaBrowserService", "", "",
                "", "void"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "attachBaseContext", "draleVel.android.service.media.MediaBrowserService",
                "android.content.Context", "arg0", "", "void"), 0);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase",
                "draleVel.android.service.media.MediaBrowserService",
                "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "",
                "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase",
                "draleVel.android.service.media.MediaBrowserService",
                "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler",
                "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSystemService", "draleVel.android.service.media.MediaBrowserService",
                "java.lang.String", "arg0", "", "java.lang.Object"), 0);
    }

    @Override
    @citrix.InterceptMethod(wrap = true)
    public void attachBaseContext(Context arg0) {
        // This instance is passed as both this and target, with the context as the only argument.
        // The same join point goes to the advice twice: once for the Impl call and once as the
        // source of signature and arguments.
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_1, this, this, arg0);
        // No AroundClosure is passed, because the advice calls attachBaseContextImpl directly and
        // never uses a closure. The returned value is dropped since the method is void.
        attachBaseContextAdvice(this, arg0, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * Runs the platform attachBaseContext through ctx_attachBaseContext. Any exception is reported
     * to onPluginError and then rethrown unchanged, so the caller still sees the original failure.
     * Java's precise rethrow lets this compile without a throws clause, because the try body
     * throws only unchecked exceptions.
     */
    private static final void attachBaseContextImpl(MediaBrowserService this_super, Context arg0, JoinPoint thisJoinPoint) {
        try {
            this_super.ctx_attachBaseContext(arg0);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Decides whether a plugin handler takes part in attachBaseContext. It resolves the reflective
     * Method and the annotation from the join-point signature. With no annotation or no handler,
     * it runs the original and returns null. Otherwise it asks the handler's BEFORE phase how to
     * proceed.
     */
    private static final Object attachBaseContextAdvice(MediaBrowserService this_super, Context arg0, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        // The resolved Method is used only for the reflective call that applies a handler's
        // replacement arguments.
        final Method method = aspectOf.getMethod2(sig);
        final Object ts = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                attachBaseContextImpl(this_super, arg0, thisJoinPoint);
                return null;
            }
            String plugin = annotation.plugin();
            // The plugin is loaded before the lookup, which reads the handler from this instance
            // as a HookContext, keyed by the same plugin string.
            aspectOf.loadPlugin(plugin, ts, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ts, plugin);
            if (handler == null) {
                LoggingAspect.logInfo("MDX-JavaHooks", "Missing handler for " + ts.getClass().getCanonicalName());
                attachBaseContextImpl(this_super, arg0, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logInfo("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassNormal = false;
        // The BEFORE phase gets the join point's argument array and no prior result.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ts, method, adviceJoinPoint.getArgs(), null);
        // A null result means the handler declined. The original runs with the caller's context,
        // and a fresh HookResult carries a null value.
        if (result == null) {
            result = new PluginHook.HookResult();
            attachBaseContextImpl(this_super, arg0, thisJoinPoint);
            result.value = null;
        } else {
            bypassNormal = result.bypassed;
            // When handled is set, non-null replacement arguments are applied by reflectively
            // invoking the method on this instance, and any exception is logged and stored in
            // result.error rather than thrown. Without replacement arguments, the original runs
            // with the caller's arguments. When handled is false, neither call runs and the
            // handler's own value is returned.
            if (result.handled) {
                if (result.arguments != null) {
                    try {
                        result.value = method.invoke(ts, result.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    attachBaseContextImpl(this_super, arg0, thisJoinPoint);
                    result.value = null;
                }
            }
        }
        // The AFTER phase runs only when the BEFORE result set bypassed, and its returned result
        // replaces the current one.
        if (bypassNormal) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ts, method, adviceJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Accessors for the per-instance hook fields, used by PluginAspect to read and write handler
     * and obj on this instance.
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
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
        this.handler = handler;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
        this.obj = obj;
    }

    /**
     * The HookContext methods synchronize on this instance, so concurrent reads and writes of the
     * object context and handlers from different threads are serialized. Storage itself is
     * delegated to PluginAspect.
     */
    @Override // com.pelvaro.mdx.hooks.HookContext
    public synchronized void setObjectContext(Object obj) {
        PluginAspect.setObject(this, obj);
    }

    @Override // com.pelvaro.mdx.hooks.HookContext
    public synchronized Object getObjectContext() {
        return PluginAspect.getObject(this);
    }

    /**
     * Handlers are attached and fetched by string key. The advice methods use the annotation's
     * plugin string as that key through lookupHandler.
     */
    @Override // com.pelvaro.mdx.hooks.HookContext
    public synchronized void setHandler(String key, PluginHook handler) {
        PluginAspect.attachHandler(this, key, handler);
    }

    @Override // com.pelvaro.mdx.hooks.HookContext
    public synchronized PluginHook getHandler(String key) {
        return PluginAspect.fetchHandler(this, key);
    }

    @Override
    @citrix.InterceptMethod(wrap = true)
    public void onCreate() {
        // onCreate has no arguments, so the join point carries only this instance as both this and
        // target.
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        PluginAspect aspectOf = PluginAspect.getAspect();
        onCreateAdvice(this, thisJoinPoint, aspectOf, null, thisJoinPoint);
    }

    /**
     * Same error reporting as attachBaseContextImpl: the failure goes to onPluginError, then the
     * same exception propagates.
     */
    private static final void onCreateImpl(MediaBrowserService this_super, JoinPoint thisJoinPoint) {
        try {
            this_super.ctx_onCreate();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Follows the same decision path as attachBaseContextAdvice, with onCreateImpl as the
     * original. Every early exit returns null because onCreate is void.
     */
    private static final Object onCreateAdvice(MediaBrowserService this_super, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        final Method method = aspectOf.getMethod2(sig);
        final Object ts = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                onCreateImpl(this_super, thisJoinPoint);
                return null;
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, ts, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ts, plugin);
            if (handler == null) {
                LoggingAspect.logInfo("MDX-JavaHooks", "Missing handler for " + ts.getClass().getCanonicalName());
                onCreateImpl(this_super, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logInfo("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassNormal = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ts, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onCreateImpl(this_super, thisJoinPoint);
            result.value = null;
        } else {
            bypassNormal = result.bypassed;
            if (result.handled) {
                if (result.arguments != null) {
                    try {
                        result.value = method.invoke(ts, result.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onCreateImpl(this_super, thisJoinPoint);
                    result.value = null;
                }
            }
        }
        if (bypassNormal) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ts, method, adviceJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    @Override
    public Object getSystemService(String arg0) {
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_4, this, this, arg0);
        // getSystemService is routed through ClipboardAspect rather than PluginAspect, so no
        // annotation lookup or plugin loading happens for it.
        ClipboardAspect aspectOf = ClipboardAspect.getAspect();
        String name = arg0;
        return getSystemServiceAdvice(this, arg0, thisJoinPoint, aspectOf, name, null, thisJoinPoint);
    }

    /**
     * Unlike the other Impl methods, this one does not report exceptions to onPluginError; they go
     * straight to the caller.
     */
    private static final Object getSystemServiceImpl(MediaBrowserService this_super, String arg0, JoinPoint thisJoinPoint) {
        return this_super.ctx_getSystemService(arg0);
    }

    private static final Object getSystemServiceAdvice(MediaBrowserService this_super, String arg0, JoinPoint thisJoinPoint, ClipboardAspect aspectOf, String name, AroundClosure closure, JoinPoint adviceJoinPoint) {
        // The platform service is fetched first so the handler receives the real service object
        // along with the requested name.
        Object service = getSystemServiceImpl(this_super, name, thisJoinPoint);
        PluginHook.HookResult result;
        // The handler is consulted only when one is registered and HookSettings has not disabled
        // system-service hooks. Otherwise result stays null.
        if (ClipboardAspect.getHandler() != null && !HookSettings.systemServiceHooksDisabled) {
            result = ClipboardAspect.getHandler().getSystemService(adviceJoinPoint.getThis(), name, service);
        } else {
            result = null;
        }
        // A non-null result whose handled flag is false supplies the returned object. A null
        // result, or one marked handled, falls through to another platform lookup by the same
        // name. For example, with no handler registered, getSystemService("clipboard") returns the
        // platform's own service.
        if (result != null && !result.handled) {
            return result.value;
        }
        return getSystemServiceImpl(this_super, name, thisJoinPoint);
    }

    @Override
    public android.content.Context getApplicationContext() {
        ApplicationAspect aspectOf = ApplicationAspect.getAspect();
        // The advice result is cast to Context, so HookSettings.proxyContext must hold a Context
        // or this cast throws ClassCastException.
        return (Context) getApplicationContextAdvice(this, aspectOf, null);
    }

    private static final android.content.Context getApplicationContextImpl(MediaBrowserService this_super) {
        // Goes through super$getApplicationContext because a static method cannot call super, and
        // calling getApplicationContext would re-enter this override.
        return this_super.super$getApplicationContext();
    }

    // A registered proxy context takes precedence over the service's own application context.
    private static final Object getApplicationContextAdvice(MediaBrowserService this_super, ApplicationAspect aspectOf, AroundClosure closure) {
        Object proxyContext = HookSettings.proxyContext;
        if (proxyContext != null) {
            return proxyContext;
        }
        Context applicationContext = getApplicationContextImpl(this_super);
        LoggingAspect.logDetail("MDX-ApplicationAspect",
                "getApplicationContext returning proxy object = " + applicationContext.getClass().getCanonicalName());
        return applicationContext;
    }

    @Override
    @citrix.InterceptMethod(wrap = true)
    public android.database.sqlite.SQLiteDatabase openOrCreateDatabase(String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2) {
        // The int mode is boxed through Conversions.intObject because join-point arguments are an
        // Object array. The order matches the descriptor's arg0:arg1:arg2.
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{arg0, Conversions.intObject(arg1), arg2});
        PluginAspect aspectOf = PluginAspect.getAspect();
        // Whatever value the handler supplies must be an SQLiteDatabase or null, or this cast
        // fails.
        return (SQLiteDatabase) openOrCreateDatabaseAdvice(this, arg0, arg1, arg2, thisJoinPoint, aspectOf, null, thisJoinPoint);
    }

    private static final android.database.sqlite.SQLiteDatabase openOrCreateDatabaseImpl(MediaBrowserService this_super, String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, JoinPoint thisJoinPoint) {
        try {
            return this_super.ctx_openOrCreateDatabase(arg0, arg1, arg2);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same decision path as the void advice, but the original's database is stored in result.value
     * and returned. A failed reflective call with replacement arguments is thrown to the caller
     * unless the BEFORE result set bypassed.
     */
    private static final Object openOrCreateDatabaseAdvice(MediaBrowserService this_super, String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        final Method method = aspectOf.getMethod2(sig);
        final Object ts = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                // Without an annotation, the platform database is returned directly and no
                // HookResult is created.
                return openOrCreateDatabaseImpl(this_super, arg0, arg1, arg2, thisJoinPoint);
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, ts, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ts, plugin);
            if (handler == null) {
                LoggingAspect.logInfo("MDX-JavaHooks", "Missing handler for " + ts.getClass().getCanonicalName());
                return openOrCreateDatabaseImpl(this_super, arg0, arg1, arg2, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logInfo("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassNormal = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ts, method, adviceJoinPoint.getArgs(), null);
        // A null BEFORE result means the caller gets the platform database opened with the
        // original name, mode and factory.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabaseImpl(this_super, arg0, arg1, arg2, thisJoinPoint);
        } else {
            bypassNormal = result.bypassed;
            if (result.handled) {
                if (result.arguments != null) {
                    try {
                        result.value = method.invoke(ts, result.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        // Example: if the reflective call throws InvocationTargetException
                        // wrapping a RuntimeException, that cause is thrown as is. A checked cause
                        // is wrapped in a new RuntimeException. When bypassed is set, the error
                        // stays only in result.error and the AFTER phase receives it.
                        if (!bypassNormal) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.value = openOrCreateDatabaseImpl(this_super, arg0, arg1, arg2, thisJoinPoint);
                }
            }
        }
        if (bypassNormal) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ts, method, adviceJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    @Override
    @citrix.InterceptMethod(wrap = true)
    public android.database.sqlite.SQLiteDatabase openOrCreateDatabase(String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3) {
        // The four arguments are boxed in descriptor order for tjp_3, with the error handler last.
        JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{arg0, Conversions.intObject(arg1), arg2, arg3});
        PluginAspect aspectOf = PluginAspect.getAspect();
        return (SQLiteDatabase) openOrCreateDatabaseWithHandlerAdvice(this, arg0, arg1, arg2, arg3, thisJoinPoint, aspectOf, null, thisJoinPoint);
    }

    private static final android.database.sqlite.SQLiteDatabase openOrCreateDatabaseWithHandlerImpl(MediaBrowserService this_super, String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3, JoinPoint thisJoinPoint) {
        try {
            return this_super.ctx_openOrCreateDatabase(arg0, arg1, arg2, arg3);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Mirrors openOrCreateDatabaseAdvice, except that the DatabaseErrorHandler is forwarded
     * wherever the original runs, including the reflective-failure rethrow rule.
     */
    private static final Object openOrCreateDatabaseWithHandlerAdvice(MediaBrowserService this_super, String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        final Method method = aspectOf.getMethod2(sig);
        final Object ts = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                return openOrCreateDatabaseWithHandlerImpl(this_super, arg0, arg1, arg2, arg3, thisJoinPoint);
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, ts, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ts, plugin);
            if (handler == null) {
                LoggingAspect.logInfo("MDX-JavaHooks", "Missing handler for " + ts.getClass().getCanonicalName());
                return openOrCreateDatabaseWithHandlerImpl(this_super, arg0, arg1, arg2, arg3, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logInfo("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassNormal = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ts, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabaseWithHandlerImpl(this_super, arg0, arg1, arg2, arg3, thisJoinPoint);
        } else {
            bypassNormal = result.bypassed;
            if (result.handled) {
                if (result.arguments != null) {
                    try {
                        result.value = method.invoke(ts, result.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if (!bypassNormal) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.value = openOrCreateDatabaseWithHandlerImpl(this_super, arg0, arg1, arg2, arg3, thisJoinPoint);
                }
            }
        }
        if (bypassNormal) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ts, method, adviceJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    /**
     * The ctx_ forwarders call super, so each Impl reaches the platform behavior without passing
     * through the intercepting overrides above.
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

    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    /**
     * The activity-starting overrides only forward to super, with no join point, advice or handler
     * involved.
     */
    @Override
    public void startActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle bundle) {
        super.startActivities(intents, bundle);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
    }

    /**
     * The super_ctx_ methods make the same direct super calls as the ctx_ forwarders. Being
     * public, they give any holder of the instance the platform behavior without interception.
     */
    public void super_ctx_attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public Object super_ctx_getSystemService(String name) {
        return super.getSystemService(name);
    }

    public void super_ctx_onCreate() {
        super.onCreate();
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    /**
     * Private bridge used only by getApplicationContextImpl, which being static has no super of
     * its own.
     */
    private Context super$getApplicationContext() {
        return super.getApplicationContext();
    }
}
