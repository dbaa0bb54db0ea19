/*
 * Wraps the platform host NFC-F card-emulation service so that its lifecycle and context calls
 * pass through a plugin hook layer before reaching the framework. Each intercepted method
 * (onCreate, attachBaseContext and both openOrCreateDatabase overloads) builds a join point from a
 * static part prepared in the class initializer. It hands that join point to a static advice
 * method, which looks up the plugin handler and runs a BEFORE phase. The advice then runs the
 * framework call through a ctx_ method, a reflective call with replacement arguments, or neither,
 * followed by an optional AFTER phase. getSystemService instead lets a clipboard handler inspect
 * the framework result, and getApplicationContext prefers a context cached in HookSettings. The
 * handler and object context live in two public fields, set up in the constructor and reached
 * through synchronized accessors and inter-type getters and setters.
 */
package draleVel.android.nfc.cardemulation;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.ObjectContext;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class HostNfcFService extends android.nfc.cardemulation.HostNfcFService implements HookContext {
    /**
     * Static join point parts, one per intercepted signature: 0 is onCreate, 1 is
     * attachBaseContext, 2 and 3 are the three- and four-argument openOrCreateDatabase, and 4 is
     * getSystemService.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    /**
     * Hook handler for this instance. The constructor initialises it, and the inter-type accessors
     * below read and write it.
     */
    public PluginHook handler;
    /**
     * Object context paired with the handler, managed the same way through PluginAspect.
     */
    public Object obj;

    static {
        // Must run before any wrapper builds a join point, since makeJP reads these static parts
        // and would get null otherwise.
        ajc$preClinit();
    }

    public HostNfcFService() {
        // Both fields are initialised before any subclass constructor body runs, so they are in
        // place by the first lifecycle call.
        PluginAspect.initHandlerField(this);
        PluginAspect.initObjectField(this);
    }

    // Builds the static join point descriptions for the intercepted methods
    private static void ajc$preClinit() {
        // The factory is bound to this class, so each signature below reports it as the declaring
        // type.
        Factory factory = new Factory("<Unknown>", HostNfcFService.class);
        // Parameter types and names are colon-separated strings, and modifier "1" is the public
        // flag as numbered in java.lang.reflect.Modifier.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "draleVel.android.nfc.cardemulation.HostNfcFService", "", "",
                "", "void"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "attachBaseContext", "draleVel.android.nfc.cardemulation.HostNfcFService",
                "android.content.Context", "arg0", "", "void"), 0);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase",
                "draleVel.android.nfc.cardemulation.HostNfcFService",
                "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "",
                "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase",
                "draleVel.android.nfc.cardemulation.HostNfcFService",
                "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler",
                "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSystemService", "draleVel.android.nfc.cardemulation.HostNfcFService",
                "java.lang.String", "arg0", "", "java.lang.Object"), 0);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void attachBaseContext(Context context) {
        // Records this service as both the executing and the target object, plus the single
        // argument that getArgs later hands to the handler.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, context);
        // The advice returns null for this void method, so the result is dropped. The closure
        // argument is passed as null.
        attachBaseContext_aroundBody3$advice(this, context, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Runs the real attachBaseContext through ctx_attachBaseContext. Any exception is reported to
     * the plugin aspect, then rethrown unchanged so the caller sees the same failure.
     */
    private static final void attachBaseContext_aroundBody2(HostNfcFService instance, Context context, JoinPoint ajc$tjp_0) {
        try {
            instance.ctx_attachBaseContext(context);
        } catch (Exception ex) {
            PluginAspect.aspectOf().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Decides how attachBaseContext runs. Without an annotation or a handler it just calls the
     * framework. Otherwise the BEFORE result chooses between the framework call, a reflective call
     * with new arguments, or neither, and an AFTER call follows when that result has bypassed set.
     */
    private static final Object attachBaseContext_aroundBody3$advice(HostNfcFService instance, Context context, JoinPoint ajc$tjp_0, PluginAspect ajc$aspectInstance, AroundClosure ajc$ad, JoinPoint ajc$this) {
        Signature sig = ajc$this.getSignature();

        Method overriddenMethod = ajc$aspectInstance.getMethod2(sig);

        Object pluginObj = ajc$this.getThis();

        PluginHook objHandler;

        try {
            // An IncompatibleClassChangeError while reading the annotation is logged with the
            // signature and rethrown as a fresh error with a fixed message, so the call fails
            // instead of running unhooked.
            CtxPluginAnnotation ctxPlugin = ajc$aspectInstance.getAnnotation2(sig);
            if (ctxPlugin == null) {
                attachBaseContext_aroundBody2(instance, context, ajc$tjp_0);
                return null;
            }

            String pluginName = ctxPlugin.plugin();
            // The plugin is loaded first; lookupHandler then casts this service to HookContext and
            // asks for the handler under the same name.
            ajc$aspectInstance.loadPlugin(pluginName, pluginObj, ctxPlugin);

            objHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObj, pluginName);
            // A missing handler is not fatal: it is logged with the class name and the framework
            // method runs as if unhooked.
            if (objHandler == null) {
                LoggingAspect.logWarning("MDX-JavaHooks", "Missing handler for " + pluginObj.getClass().getCanonicalName());
                attachBaseContext_aroundBody2(instance, context, ajc$tjp_0);
                return null;
            }
        } catch (IncompatibleClassChangeError ex) {
            LoggingAspect.logWarning("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // The BEFORE phase gets the reflected method and the join point arguments, with no prior
        // result. Its return value decides what happens next.
        PluginHook.HookResult resultWrapper = (PluginHook.HookResult) objHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObj, overriddenMethod, ajc$this.getArgs(), null);

        if (resultWrapper == null) {
            // no result from the plugin: run the original method
            resultWrapper = new PluginHook.HookResult();

            attachBaseContext_aroundBody2(instance, context, ajc$tjp_0);

            // attachBaseContext returns nothing, so the value stays null.
            resultWrapper.value = null;
        } else {
            // Only a BEFORE result with bypassed set triggers the AFTER phase; a null BEFORE
            // result never does.
            callAfter = resultWrapper.bypassed;

            // If handled is false, neither the framework call nor a replacement runs, and the
            // value the plugin left on the result is returned.
            if (resultWrapper.handled) {
                Object[] replacementArgs = resultWrapper.arguments;

                // Example: an arguments array holding one different Context makes the reflected
                // method run on this service with that context instead of the original one.
                if (replacementArgs != null) {
                    try {
                        resultWrapper.value = overriddenMethod.invoke(pluginObj, replacementArgs);
                    } catch (Exception invokeException) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", invokeException);
                        // The failure is only recorded on the result. Unlike in the database
                        // wrappers, it is never rethrown here, so the call completes normally.
                        resultWrapper.error = invokeException;
                    }
                } else {
                    // Handled with no replacement arguments runs the framework method with the
                    // original context.
                    attachBaseContext_aroundBody2(instance, context, ajc$tjp_0);

                    resultWrapper.value = null;
                }
            }
        }

        if (callAfter) {
            // The AFTER phase receives the original join point arguments and the current result,
            // and its return value replaces the result.
            resultWrapper = (PluginHook.HookResult) objHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObj, overriddenMethod, ajc$this.getArgs(), resultWrapper);
        }

        // For this void method the value goes back to a wrapper that ignores it.
        return resultWrapper.value;
    }

    /**
     * The advice body calls this through virtual dispatch, so a subclass override of
     * ctx_attachBaseContext runs in place of the framework call inside the hook path.
     */
    protected void ctx_attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * A separate direct route to the framework method; nothing in this class calls it.
     */
    public void super_ctx_attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public Context getApplicationContext() {
        // Uses the application aspect with no closure. The advice may return a cached context
        // without asking the framework.
        return (Context) getApplicationContext_aroundBody5$advice(this, ApplicationAspect.aspectOf(), null);
    }

    /**
     * Reaches the framework implementation through the private bridge at the end of the class.
     */
    private static final Context getApplicationContext_aroundBody4(HostNfcFService instance) {
        return instance.super$getApplicationContext();
    }

    private static final Object getApplicationContext_aroundBody5$advice(HostNfcFService instance, ApplicationAspect ajc$aspectInstance, AroundClosure ajc$ad) {
        // check if there's a cached reference
        Object cached = HookSettings.applicationContext;
        // HookSettings.applicationContext is static, so a cached context takes precedence for any
        // instance of this class and the framework is not asked.
        if (cached != null) {
            return cached;
        }

        Context result = getApplicationContext_aroundBody4(instance);
        // Logs the runtime class of the framework's context before returning it; nothing is cached
        // here.
        LoggingAspect.logDebug("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + result.getClass().getCanonicalName());

        return result;
    }

    @Override
    public synchronized PluginHook getHandler(String pluginName) {
        // All four handler and object-context accessors are synchronized on this instance, so a
        // get cannot interleave with a set on the same service.
        return PluginAspect.fetchHandler(this, pluginName);
    }

    @Override
    public synchronized Object getObjectContext() {
        return PluginAspect.getObject(this);
    }

    // Inter-type field accessors of ObjectContext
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

    @Override
    public Object getSystemService(String name) {

        // Builds the join point from the getSystemService static part; the advice uses it only to
        // reach this object through getThis.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, name);

        // The service name is passed twice, and the advice uses the second copy, serviceName, both
        // for the framework lookup and for the handler.
        return getSystemService_aroundBody11$advice(this, name, joinPoint, ClipboardAspect.aspectOf(), name, null, joinPoint);
    }

    /**
     * Plain framework lookup through ctx_getSystemService, with no error reporting, unlike the
     * other bodies.
     */
    private static final Object getSystemService_aroundBody10(HostNfcFService instance, String name, JoinPoint ajc$tjp_3) {
        return instance.ctx_getSystemService(name);
    }

    private static final Object getSystemService_aroundBody11$advice(HostNfcFService instance, String name, JoinPoint ajc$tjp_3, ClipboardAspect ajc$aspectInstance, String serviceName, AroundClosure ajc$ad, JoinPoint ajc$this) {
        // The framework result is fetched first so the clipboard handler can inspect or replace
        // it.
        Object result = getSystemService_aroundBody10(instance, serviceName, ajc$tjp_3);
        PluginHook.HookResult callbackResult = null;
        // The handler is skipped when none is set or when hooks are globally disabled through
        // HookSettings.
        if (ClipboardAspect.getHandler() != null && !HookSettings.hooksDisabled)
        {
            callbackResult = ClipboardAspect.getHandler().getSystemService(ajc$this.getThis(), serviceName, result);
        }
        // Returns the handler's value only when the handler gave a result and left handled false.
        // In every other case, including no handler, the framework lookup runs again and its
        // result is returned.
        return callbackResult != null && !callbackResult.handled ? callbackResult.value : getSystemService_aroundBody10(instance, serviceName, ajc$tjp_3);
    }

    /**
     * This is the method the advice calls, so overriding it changes what the hook path looks up.
     * super_ctx_getSystemService is another direct route to the framework and is not used here.
     */
    public Object ctx_getSystemService(String name) {
        return super.getSystemService(name);
    }

    public Object super_ctx_getSystemService(String name) {
        return super.getSystemService(name);
    }


    @Override
    @InterceptMethod(wrap = true)
    public void onCreate() {

        // onCreate takes no arguments, so the join point carries only this service.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        onCreate_aroundBody1$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Runs the framework onCreate, reporting any exception to the plugin aspect before rethrowing
     * it.
     */
    private static final void onCreate_aroundBody0(HostNfcFService instance, JoinPoint ajc$tjp_0) {

        try {
            instance.ctx_onCreate();
        } catch (Exception ex) {
            PluginAspect.aspectOf().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Same decision flow as the attachBaseContext advice: annotation, plugin load and handler
     * lookup, BEFORE phase, then the framework call, a reflective replacement call or nothing, and
     * an optional AFTER phase.
     */
    private static final Object onCreate_aroundBody1$advice(HostNfcFService instance, JoinPoint ajc$tjp_0, PluginAspect ajc$aspectInstance, AroundClosure ajc$ad, JoinPoint ajc$this) {

        Signature sig = ajc$this.getSignature();

        Method overriddenMethod = ajc$aspectInstance.getMethod2(sig);

        Object pluginObj = ajc$this.getThis();

        PluginHook objHandler;

        try {
            CtxPluginAnnotation ctxPlugin = ajc$aspectInstance.getAnnotation2(sig);
            if (ctxPlugin == null) {
                onCreate_aroundBody0(instance, ajc$tjp_0);
                return null;
            }

            String pluginName = ctxPlugin.plugin();
            ajc$aspectInstance.loadPlugin(pluginName, pluginObj, ctxPlugin);

            objHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObj, pluginName);
            if (objHandler == null) {
                LoggingAspect.logWarning("MDX-JavaHooks", "Missing handler for " + pluginObj.getClass().getCanonicalName());
                onCreate_aroundBody0(instance, ajc$tjp_0);
                return null;
            }
        } catch (IncompatibleClassChangeError ex) {
            LoggingAspect.logWarning("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // The join point here has no arguments, so the BEFORE phase gets an empty argument array.
        PluginHook.HookResult resultWrapper = (PluginHook.HookResult) objHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObj, overriddenMethod, ajc$this.getArgs(), null);

        if (resultWrapper == null) {
            // no result from the plugin: run the original method
            resultWrapper = new PluginHook.HookResult();

            onCreate_aroundBody0(instance, ajc$tjp_0);

            resultWrapper.value = null;
        } else {
            callAfter = resultWrapper.bypassed;

            if (resultWrapper.handled) {
                Object[] replacementArgs = resultWrapper.arguments;

                // A reflective call on the no-argument onCreate with a non-empty array throws
                // IllegalArgumentException, which lands in the catch below.
                if (replacementArgs != null) {
                    try {
                        resultWrapper.value = overriddenMethod.invoke(pluginObj, replacementArgs);
                    } catch (Exception invokeException) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", invokeException);
                        // As for attachBaseContext, the error is kept on the result and not
                        // rethrown.
                        resultWrapper.error = invokeException;
                    }
                } else {
                    onCreate_aroundBody0(instance, ajc$tjp_0);

                    resultWrapper.value = null;
                }
            }
        }

        if (callAfter) {
            resultWrapper = (PluginHook.HookResult) objHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObj, overriddenMethod, ajc$this.getArgs(), resultWrapper);
        }

        return resultWrapper.value;
    }

    public void super_ctx_onCreate() {
        super.onCreate();
    }

    /**
     * Both this and super_ctx_onCreate reach the framework onCreate, but only ctx_onCreate is on
     * the hook path, so overriding it changes what the wrapper runs.
     */
    public void ctx_onCreate() {
        super.onCreate();
    }


    @Override
    @InterceptMethod(wrap = true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {

        // The int mode is boxed with Conversions.intObject so the argument array holds objects. A
        // handler sees an Integer, such as 0 for Context.MODE_PRIVATE.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {name, Conversions.intObject(mode), factory});

        // The advice returns Object, so the result is cast back to SQLiteDatabase. A replacement
        // value of another type fails this cast.
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody7$advice(this, name, mode, factory, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Opens the database through ctx_openOrCreateDatabase; exceptions are reported to the plugin
     * aspect and rethrown as they are.
     */
    private static final SQLiteDatabase openOrCreateDatabase_aroundBody6(HostNfcFService instance, String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint ajc$tjp_3) {

        try {
            return instance.ctx_openOrCreateDatabase(name, mode, factory);
        } catch (Exception ex) {

            PluginAspect.aspectOf().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Unlike the void wrappers, this stores the framework's database as the result value, and it
     * rethrows a failing replacement call unless the AFTER phase will run.
     */
    private static final Object openOrCreateDatabase_aroundBody7$advice(HostNfcFService instance, String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint ajc$tjp_3, PluginAspect ajc$aspectInstance, AroundClosure ajc$ad, JoinPoint ajc$this) {
        Signature sig = ajc$this.getSignature();

        Method overriddenMethod = ajc$aspectInstance.getMethod2(sig);

        Object pluginObj = ajc$this.getThis();

        PluginHook objHandler;

        try {
            CtxPluginAnnotation ctxPlugin = ajc$aspectInstance.getAnnotation2(sig);
            if (ctxPlugin == null) {
                // Without an annotation, the framework database is returned directly.
                return openOrCreateDatabase_aroundBody6(instance, name, mode, factory, ajc$tjp_3);
            }

            String pluginName = ctxPlugin.plugin();
            ajc$aspectInstance.loadPlugin(pluginName, pluginObj, ctxPlugin);

            objHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObj, pluginName);
            if (objHandler == null) {
                LoggingAspect.logWarning("MDX-JavaHooks", "Missing handler for " + pluginObj.getClass().getCanonicalName());
                return openOrCreateDatabase_aroundBody6(instance, name, mode, factory, ajc$tjp_3);
            }
        } catch (IncompatibleClassChangeError ex) {
            LoggingAspect.logWarning("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // The arguments passed here are the originals from the join point, boxed mode included.
        PluginHook.HookResult resultWrapper = (PluginHook.HookResult) objHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObj, overriddenMethod, ajc$this.getArgs(), null);

        if (resultWrapper == null) {
            // no result from the plugin: run the original method
            resultWrapper = new PluginHook.HookResult();

            // The database opened by the framework becomes the returned value. The AFTER phase is
            // skipped on this path because callAfter stays false.
            resultWrapper.value = openOrCreateDatabase_aroundBody6(instance, name, mode, factory, ajc$tjp_3);
        } else {
            callAfter = resultWrapper.bypassed;

            if (resultWrapper.handled) {
                Object[] replacementArgs = resultWrapper.arguments;

                if (replacementArgs != null) {
                    try {
                        // Example: arguments {"other.db", 0, null} open a different file through
                        // the reflected method, and that database is returned.
                        resultWrapper.value = overriddenMethod.invoke(pluginObj, replacementArgs);
                    } catch (Exception invokeException) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", invokeException);
                        resultWrapper.error = invokeException;
                        // With no AFTER phase to receive the recorded error, it is thrown. An
                        // InvocationTargetException is unwrapped to its cause, a runtime cause is
                        // thrown as is, and anything else is wrapped in a RuntimeException.
                        if (!callAfter) {
                            Throwable cause = invokeException instanceof java.lang.reflect.InvocationTargetException ? invokeException.getCause() : invokeException;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    resultWrapper.value = openOrCreateDatabase_aroundBody6(instance, name, mode, factory, ajc$tjp_3);
                }
            }
        }

        if (callAfter) {
            // When bypassed is set, the AFTER phase sees the recorded error and value and may
            // replace the result before its value is returned.
            resultWrapper = (PluginHook.HookResult) objHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObj, overriddenMethod, ajc$this.getArgs(), resultWrapper);
        }

        return resultWrapper.value;
    }

    /**
     * The three-argument body calls this, so a subclass override takes effect inside the hook
     * path. super_ctx_openOrCreateDatabase below also opens through the framework but is not
     * called here.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    @InterceptMethod(wrap = true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {

        // Boxes mode the same way as the three-argument form, with the error handler as a fourth
        // argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {name, Conversions.intObject(mode), factory, errorHandler});
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody9$advice(this, name, mode, factory, errorHandler, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Passes the error handler on to the framework; failures are reported to the plugin aspect and
     * rethrown.
     */
    private static final SQLiteDatabase openOrCreateDatabase_aroundBody8(HostNfcFService instance, String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint ajc$tjp_3) {

        try {
            return instance.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
        } catch (Exception ex) {

            PluginAspect.aspectOf().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Follows the three-argument advice step for step, using the four-argument body and join
     * point.
     */
    private static final Object openOrCreateDatabase_aroundBody9$advice(HostNfcFService instance, String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint ajc$tjp_3, PluginAspect ajc$aspectInstance, AroundClosure ajc$ad, JoinPoint ajc$this) {

        Signature sig = ajc$this.getSignature();

        Method overriddenMethod = ajc$aspectInstance.getMethod2(sig);

        Object pluginObj = ajc$this.getThis();

        PluginHook objHandler;

        try {
            CtxPluginAnnotation ctxPlugin = ajc$aspectInstance.getAnnotation2(sig);
            if (ctxPlugin == null) {
                return openOrCreateDatabase_aroundBody8(instance, name, mode, factory, errorHandler, ajc$tjp_3);
            }

            String pluginName = ctxPlugin.plugin();
            ajc$aspectInstance.loadPlugin(pluginName, pluginObj, ctxPlugin);

            objHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObj, pluginName);
            if (objHandler == null) {
                LoggingAspect.logWarning("MDX-JavaHooks", "Missing handler for " + pluginObj.getClass().getCanonicalName());
                return openOrCreateDatabase_aroundBody8(instance, name, mode, factory, errorHandler, ajc$tjp_3);
            }
        } catch (IncompatibleClassChangeError ex) {
            LoggingAspect.logWarning("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        PluginHook.HookResult resultWrapper = (PluginHook.HookResult) objHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObj, overriddenMethod, ajc$this.getArgs(), null);

        if (resultWrapper == null) {
            // no result from the plugin: run the original method
            resultWrapper = new PluginHook.HookResult();

            resultWrapper.value = openOrCreateDatabase_aroundBody8(instance, name, mode, factory, errorHandler, ajc$tjp_3);
        } else {
            callAfter = resultWrapper.bypassed;

            if (resultWrapper.handled) {
                Object[] replacementArgs = resultWrapper.arguments;

                if (replacementArgs != null) {
                    try {
                        resultWrapper.value = overriddenMethod.invoke(pluginObj, replacementArgs);
                    } catch (Exception invokeException) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", invokeException);
                        resultWrapper.error = invokeException;
                        if (!callAfter) {
                            // Same unwrapping rule. For example, an InvocationTargetException
                            // caused by an SQLiteException rethrows that SQLiteException itself,
                            // since it is a RuntimeException.
                            Throwable cause = invokeException instanceof java.lang.reflect.InvocationTargetException ? invokeException.getCause() : invokeException;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    resultWrapper.value = openOrCreateDatabase_aroundBody8(instance, name, mode, factory, errorHandler, ajc$tjp_3);
                }
            }
        }

        if (callAfter) {
            resultWrapper = (PluginHook.HookResult) objHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObj, overriddenMethod, ajc$this.getArgs(), resultWrapper);
        }

        return resultWrapper.value;
    }

    @Override
    public synchronized void setHandler(String pluginName, PluginHook handler) {
        // Registers the handler under the plugin name through PluginAspect, as the counterpart of
        // getHandler.
        PluginAspect.attachHandler(this, pluginName, handler);
    }

    @Override
    public synchronized void setObjectContext(Object obj) {
        // Stores the object context through PluginAspect, as the counterpart of getObjectContext.
        PluginAspect.setObject(this, obj);
    }

    @Override
    public void startActivities(Intent[] intents) {
        // These start methods only forward to the framework; no hook wraps them in this class.
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    /**
     * The four-argument body calls this, so overriding it in a subclass changes what the hook path
     * opens.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    /**
     * Private bridge that lets the static getApplicationContext body reach the framework
     * implementation, since a static method cannot call through super.
     */
    private Context super$getApplicationContext()
    {
        return super.getApplicationContext();
    }

}
