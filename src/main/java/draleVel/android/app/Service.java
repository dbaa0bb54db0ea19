package draleVel.android.app;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.ObjectContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Service base class whose lifecycle, context and database calls are routed through the MDX plugin hooks.
 */

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class Service
        extends android.app.Service
        implements HookContext {
    /**
     * Log tag used for the critical messages written by the plugin advice methods.
     */
    private static final String TAG = "MDX-JavaHooks";

    static {
        // Fills the ajc$tjp_ static parts before any instance can build a join point; every
        // wrapped method passes one of them to Factory.makeJP.
        ajc$preClinit();
    } 
    /**
     * Backing field for the handler slot that PluginAspect reaches through the interFieldGet and
     * interFieldSet accessors below.
     */
    public PluginHook handler;
    /**
     * Backing field for the object-context slot, read and written only through the obj interField
     * accessors in this class.
     */
    public Object obj;

    
    /**
     * Brackets construction with PluginAspect entry and exit calls on this instance, with no work
     * of its own between them.
     */
    public Service () {  
       PluginAspect.onEntry(this);
        PluginAspect.onExit(this);
    }

    

    /**
     * Reaches the superclass attachBaseContext directly, so the aroundBody helper can run the real
     * work without re-entering the intercepted override.
     */
    protected  void ctx_attachBaseContext (Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Wraps the incoming context in a join point built from ajc$tjp_1 and hands it to the plugin
     * advice. The advice's return value is ignored because the method is void.
     */
    @InterceptMethod (wrap = true)
    @Override
    public void attachBaseContext (Context newBase) {
        JoinPoint thisJoinPoint = Factory.makeJP (ajc$tjp_1, this, this, newBase);
        attachBaseContext_aroundBody3$advice (this, newBase, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    

    /**
     * Runs the real attach and reports any exception to PluginAspect.onPluginError before
     * rethrowing it unchanged to the caller.
     */
    private static final void attachBaseContext_aroundBody2 (Service ajc$this, Context newBase, JoinPoint thisJoinPoint){
        try {

            ajc$this.ctx_attachBaseContext (newBase);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect ().onPluginError (e);
            throw e;
        }
    }

    /**
     * Plugin advice for attachBaseContext. It falls back to the plain attach when the signature
     * has no annotation or the plugin has no handler. Otherwise the BEFORE result decides whether
     * the real attach runs, the handler's arguments are used instead, or nothing runs at all.
     */
    private static final Object attachBaseContext_aroundBody3$advice (final Service ajc$this,
                                                                      Context newBase,
                                                                      JoinPoint thisJoinPoint,
                                                                      final PluginAspect aspect,
                                                                      AroundClosure ajc$aroundClosure,
                                                                      org.aspectj.lang.JoinPoint adviceJoinPoint) {

        // The signature is the key for both the Method lookup and the annotation lookup, and the
        // join point's this object becomes the ctx handed to the handler.
        final Signature sig = adviceJoinPoint.getSignature ();
        final Method method = aspect.getMethod2 (sig);
        final Object ctx = adviceJoinPoint.getThis ();
        PluginHook handler = null;

        try {
            // A null annotation means no plugin applies to this signature, so the real attach runs
            // and the advice returns at once.
            CtxPluginAnnotation annotation = aspect.getAnnotation2 (sig);
            if (annotation == null) {

                attachBaseContext_aroundBody2 (ajc$this, newBase, thisJoinPoint);
                return null;
            }

            String plugin = annotation.plugin ();
            // The plugin must be loaded for this ctx before lookupHandler can find a handler
            // registered under its name.
            aspect.loadPlugin (plugin, ctx, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler ((HookContext) ctx, plugin);
            if (handler == null) {
                // A loaded plugin with no handler is logged with the runtime class name, and the
                // call still proceeds as an unhooked attach.
                LoggingAspect.logCritical (TAG, "Missing handler for " + ctx.getClass ().getCanonicalName ());
                attachBaseContext_aroundBody2 (ajc$this, newBase, thisJoinPoint);
                return null;
            }


        } catch (IncompatibleClassChangeError e) {
            // Reading the annotation can raise IncompatibleClassChangeError. It is logged with the
            // signature and replaced by a new error that carries only a fixed message.
            LoggingAspect.logCritical (TAG, "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            IncompatibleClassChangeError x = new IncompatibleClassChangeError ("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw x;
        }

        // Stays false unless the BEFORE result sets bypassed. It alone decides whether the AFTER
        // phase runs.
        boolean bypassed = false;

        // The BEFORE phase sees the original join-point arguments and no prior result; its
        // HookResult steers everything that follows.
        HookResult result = (HookResult) handler.invoke (PluginInvocationHandler.InvocationPhase.BEFORE, ctx, method, adviceJoinPoint.getArgs (), null);
        // No BEFORE result means the handler declined, so the real attach runs and a fresh
        // HookResult with a null value is used from here on.
        if (result == null) {
            result = new HookResult ();
            attachBaseContext_aroundBody2 (ajc$this, newBase, thisJoinPoint);
            result.value = null;

        }       else {
            bypassed = result.bypassed;
            // When handled is false, neither the real attach nor a replacement call runs, and the
            // handler's own value is kept.
            if (result.handled) {
                // Non-null replacement arguments cause the resolved Method to be invoked
                // reflectively on ctx. Any exception is logged and stored in result.error rather
                // than thrown.
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke (ctx, args);
                    } catch (Exception e) {
                        Log.e (TAG, "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {

                    // Handled with no replacement arguments runs the real attach with the original
                    // context.
                    attachBaseContext_aroundBody2 (ajc$this, newBase, thisJoinPoint);
                    result.value = null;

                }
            }
        }

        // A null BEFORE result never reaches the AFTER phase, because bypassed is only read from a
        // non-null result.
        if (bypassed) {
            // Give the handler its after-phase pass over the result
            result = (HookResult) handler.invoke (PluginInvocationHandler.InvocationPhase.AFTER, ctx, method, adviceJoinPoint.getArgs (), result);
        }
        
        // For this void method the value is null unless the handler supplied one, and the wrapper
        // discards it either way.
        Object returnValue = result.value;

        return returnValue;
    }

    /**
     * Lets the static helper call the superclass getApplicationContext from outside the instance
     * method.
     */
    private  Context super$getApplicationContext () {
        return super.getApplicationContext ();
    }

    @Override
    public Context getApplicationContext () {
        // Delegates to the application advice and casts its result back to Context.
        return (Context) getApplicationContext_aroundBody5$advice (this, ApplicationAspect.getAspect(), null);
    }


    private static final Context getApplicationContext_aroundBody4 (Service ajc$this) {
        return ajc$this.super$getApplicationContext ();
    }

    private static final Object getApplicationContext_aroundBody5$advice (Service ajc$this,
                                                                          ApplicationAspect aspect,
                                                                          AroundClosure ajc$aroundClosure) {
        // A non-null HookSettings.cachedApplicationContext is returned at once, skipping the
        // superclass call and the warning log.
        Object cachedContext = HookSettings.cachedApplicationContext;
        if (cachedContext != null)
        {
            return cachedContext;
        }

        // Only without a cached context does the real lookup run. Its class name is then logged as
        // a warning before the value is returned.
        Context returnValue = getApplicationContext_aroundBody4 (ajc$this);

        LoggingAspect.logWarning ("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + returnValue.getClass ().getCanonicalName ());

        return returnValue;
    }

    /**
     * Handler lookup is delegated to PluginAspect by plugin id and synchronized on this instance,
     * as are the other three accessors.
     */
    @Override
    public synchronized PluginHook getHandler (String pluginId) {
        return PluginAspect.fetchHandler (this, pluginId);

    }

    /**
     * Returns the object context that PluginAspect keeps for this instance.
     */
    @Override
    public synchronized Object getObjectContext () {

        return PluginAspect.getObject (this);

    }

    /**
     * Builds a join point from ajc$tjp_5 and passes the requested name to the clipboard advice,
     * both as the call argument and as serviceName.
     */
    @Override
    public Object getSystemService (String name) {
        JoinPoint thisJoinPoint = Factory.makeJP (ajc$tjp_5, this, this, name);
        return getSystemService_aroundBody13$advice (this, name, thisJoinPoint, ClipboardAspect.getAspect(), name, null, thisJoinPoint);
    }

    /**
     * Reaches the superclass getSystemService directly, so the helper below does not re-enter the
     * intercepted override.
     */
    public  Object ctx_getSystemService (String name) {
        return super.getSystemService (name);
    }
    /**
     * Performs the real system-service lookup for the advice, with no error reporting of its own.
     */
    private static final Object getSystemService_aroundBody12 (Service ajc$this, final String name, JoinPoint thisJoinPoint){

        return ajc$this.ctx_getSystemService (name);
    }

    /**
     * Looks up the real service first and offers it to the clipboard handler, provided a handler
     * exists and hooks are not disabled in HookSettings.
     */
    private static final Object getSystemService_aroundBody13$advice (final Service ajc$this,
                                                                      String name,
                                                                      org.aspectj.lang.JoinPoint thisJoinPoint,
                                                                      final ClipboardAspect aspect,
                                                                      final String serviceName,
                                                                      final AroundClosure ajc$aroundClosure,
                                                                      org.aspectj.lang.JoinPoint adviceJoinPoint) {

        //Determine if there is a plugin to handle this
        Object result = null;
        HookResult hookResult = null;

        // Call the method

        result = getSystemService_aroundBody12 (ajc$this, serviceName, thisJoinPoint);

        // With no handler, or with hooks disabled, hookResult stays null and the else branch below
        // decides the returned object.
        if ((ClipboardAspect.getHandler() != null) && (!HookSettings.disabled))
            hookResult = ClipboardAspect.getHandler().getSystemService (adviceJoinPoint.getThis (), serviceName, result);

        // Only a non-null hookResult whose handled flag is false makes its value the returned
        // service.
        if (hookResult != null && !hookResult.handled) {
            result = hookResult.value;
        } else {

            // In every other case (no hookResult, or handled set) the real lookup runs again and
            // that object is returned.
            result = getSystemService_aroundBody12 (ajc$this, serviceName, thisJoinPoint);
        }

        return result;

    }


    /**
     * Three-argument database open, packed into a join point from ajc$tjp_2 and sent through the
     * plugin advice, whose result is cast to SQLiteDatabase.
     */
    @InterceptMethod (wrap = true)
    @Override
    public SQLiteDatabase openOrCreateDatabase (String name,
                                                int mode,
                                                CursorFactory factory) {
        // Conversions.intObject boxes mode so the primitive can sit in the Object[] of join-point
        // arguments.
        JoinPoint thisJoinPoint = Factory.makeJP (ajc$tjp_2, this, this, new Object[] {name, Conversions.intObject (mode), factory});
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody7$advice (this, name, mode, factory, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * Four-argument open with an error handler, routed the same way through ajc$tjp_3 and its own
     * advice.
     */
    @InterceptMethod (wrap = true)
    @Override
    public SQLiteDatabase openOrCreateDatabase (String name,
                                                int mode,
                                                CursorFactory factory,
                                                DatabaseErrorHandler errorHandler) {
        JoinPoint thisJoinPoint = Factory.makeJP (ajc$tjp_3, this, this, new Object[] {name, Conversions.intObject (mode), factory, errorHandler});
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody9$advice (this, name, mode, factory, errorHandler, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * Direct superclass open with an error handler, used by the aroundBody helper to avoid
     * re-entering the wrapped override.
     */
    public  SQLiteDatabase ctx_openOrCreateDatabase (String name,
                                                        int mode,
                                                        CursorFactory factory,
                                                        DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase (name, mode, factory, errorHandler);
    }


    /**
     * Direct superclass open without an error handler, used by the three-argument aroundBody
     * helper.
     */
    public  SQLiteDatabase ctx_openOrCreateDatabase (String name,
                                                        int mode,
                                                        CursorFactory factory) {
        return super.openOrCreateDatabase (name, mode, factory);
    }


    /**
     * Runs the real three-argument open, reporting any exception to PluginAspect before rethrowing
     * it.
     */
    private static final SQLiteDatabase openOrCreateDatabase_aroundBody6 (Service ajc$this,
                                                                          String name,
                                                                          int mode,
                                                                          CursorFactory factory,
                                                                          JoinPoint thisJoinPoint){
        try {

            return ajc$this.ctx_openOrCreateDatabase (name, mode, factory);
        } catch (Exception e) {
            PluginAspect.getAspect ().onPluginError (e);
            throw e;
        }
    }

    /**
     * Runs the real four-argument open with the same report-then-rethrow handling.
     */
    private static final SQLiteDatabase openOrCreateDatabase_aroundBody8 (Service ajc$this,
                                                                          String name,
                                                                          int mode,
                                                                          CursorFactory factory,
                                                                          DatabaseErrorHandler errorHandler,
                                                                          JoinPoint thisJoinPoint){
        try {

            return ajc$this.ctx_openOrCreateDatabase (name, mode, factory, errorHandler);
        } catch (Exception e) {
            PluginAspect.getAspect ().onPluginError (e);
            throw e;
        }
    }

    /**
     * Follows the same plugin flow as the attach advice, but the real open's database becomes
     * result.value, so the caller receives either that or the handler's value.
     */
    private static final Object openOrCreateDatabase_aroundBody7$advice (final Service ajc$this,
                                                                         String name,
                                                                         int mode,
                                                                         CursorFactory factory,
                                                                         org.aspectj.lang.JoinPoint thisJoinPoint,
                                                                         final PluginAspect aspect,
                                                                         final AroundClosure ajc$aroundClosure,
                                                                         org.aspectj.lang.JoinPoint adviceJoinPoint) {
        final Signature sig = adviceJoinPoint.getSignature ();
        final Method method = aspect.getMethod2 (sig);
        final Object ctx = adviceJoinPoint.getThis ();
        PluginHook handler = null;

        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2 (sig);
            if (annotation == null) {
                return openOrCreateDatabase_aroundBody6 (ajc$this, name, mode, factory, thisJoinPoint);
            }

            String plugin = annotation.plugin ();
            aspect.loadPlugin (plugin, ctx, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler ((HookContext) ctx, plugin);
            if (handler == null) {
                LoggingAspect.logCritical (TAG, "Missing handler for " + ctx.getClass ().getCanonicalName ());
                return openOrCreateDatabase_aroundBody6 (ajc$this, name, mode, factory, thisJoinPoint);
            }


        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical (TAG, "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            IncompatibleClassChangeError x = new IncompatibleClassChangeError ("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw x;
        }

        boolean bypassed = false;

        // The BEFORE phase may return null, replace the arguments, or supply its own value. A null
        // return means the database comes from the real open.
        HookResult result = (HookResult) handler.invoke (PluginInvocationHandler.InvocationPhase.BEFORE, ctx, method, adviceJoinPoint.getArgs (), null);
        if (result == null) {
            result = new HookResult ();
            result.value = openOrCreateDatabase_aroundBody6 (ajc$this, name, mode, factory, thisJoinPoint);

        }       else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke (ctx, args);
                    } catch (Exception e) {
                        Log.e (TAG, "Exception thrown with replacement args", e);
                        result.error = e;
                        // When the reflective call with replacement arguments fails and the result
                        // is not bypassed, the error is thrown. An InvocationTargetException is
                        // unwrapped to its cause, and a checked cause is wrapped in
                        // RuntimeException.
                        if (!bypassed) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }


                    }
                } else {

                    // Handled without replacement arguments opens the database with the caller's
                    // original arguments.
                    result.value = openOrCreateDatabase_aroundBody6 (ajc$this, name, mode, factory, thisJoinPoint);

                }
            }
        }

        if (bypassed) {
            // Give the handler its after-phase pass over the result
            result = (HookResult) handler.invoke (PluginInvocationHandler.InvocationPhase.AFTER, ctx, method, adviceJoinPoint.getArgs (), result);
        }

        // For example, a handled result with no arguments and bypassed false returns the freshly
        // opened database and skips the AFTER phase.
        Object returnValue = result.value;

        return returnValue;
    }

    /**
     * Mirror of the three-argument advice that also forwards errorHandler to the real open. It
     * rethrows failed replacement calls under the same bypassed rule.
     */
    private static final Object openOrCreateDatabase_aroundBody9$advice (final Service ajc$this,
                                                                         String name,
                                                                         int mode,
                                                                         CursorFactory factory,
                                                                         DatabaseErrorHandler errorHandler,
                                                                         org.aspectj.lang.JoinPoint thisJoinPoint,
                                                                         final PluginAspect aspect,
                                                                         final AroundClosure ajc$aroundClosure,
                                                                         org.aspectj.lang.JoinPoint adviceJoinPoint) {
        final Signature sig = adviceJoinPoint.getSignature ();
        final Method method = aspect.getMethod2 (sig);
        final Object ctx = adviceJoinPoint.getThis ();
        PluginHook handler = null;

        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2 (sig);
            if (annotation == null) {
                return openOrCreateDatabase_aroundBody8 (ajc$this, name, mode, factory, errorHandler, thisJoinPoint);
            }

            String plugin = annotation.plugin ();
            aspect.loadPlugin (plugin, ctx, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler ((HookContext) ctx, plugin);
            if (handler == null) {
                LoggingAspect.logCritical (TAG, "Missing handler for " + ctx.getClass ().getCanonicalName ());
                return openOrCreateDatabase_aroundBody8 (ajc$this, name, mode, factory, errorHandler, thisJoinPoint);
            }


        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical (TAG, "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            IncompatibleClassChangeError x = new IncompatibleClassChangeError ("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw x;
        }

        boolean bypassed = false;

        // The args passed to the handler are the four values packed by the wrapper, including the
        // boxed mode.
        HookResult result = (HookResult) handler.invoke (PluginInvocationHandler.InvocationPhase.BEFORE, ctx, method, adviceJoinPoint.getArgs (), null);
        if (result == null) {
            result = new HookResult ();
            result.value = openOrCreateDatabase_aroundBody8 (ajc$this, name, mode, factory, errorHandler, thisJoinPoint);

        }       else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke (ctx, args);
                    } catch (Exception e) {
                        Log.e (TAG, "Exception thrown with replacement args", e);
                        result.error = e;
                        if (!bypassed) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }


                    }
                } else {

                    result.value = openOrCreateDatabase_aroundBody8 (ajc$this, name, mode, factory, errorHandler, thisJoinPoint);

                }
            }
        }

        if (bypassed) {
            // Give the handler its after-phase pass over the result
            result = (HookResult) handler.invoke (PluginInvocationHandler.InvocationPhase.AFTER, ctx, method, adviceJoinPoint.getArgs (), result);
        }

        Object returnValue = result.value;

        return returnValue;
    }

    /**
     * Calls the superclass onCreate directly, so the aroundBody helper does not loop back through
     * the intercepted override.
     */
    public  void ctx_onCreate () {
                super.onCreate ();
            }

    /**
     * Builds a join point from ajc$tjp_0 with no arguments and runs onCreate through the plugin
     * advice.
     */
    @InterceptMethod (wrap=true)
    @Override
    public void onCreate () {
        JoinPoint thisJoinPoint = Factory.makeJP (ajc$tjp_0, this, this);
        onCreate_aroundBody1$advice (this, thisJoinPoint, PluginAspect.getAspect (), null, thisJoinPoint);
    }

    /**
     * Runs the real onCreate, reporting any exception to PluginAspect before rethrowing it.
     */
    private static final void onCreate_aroundBody0 (Service ajc$this, JoinPoint thisJoinPoint){
        try {
            ajc$this.ctx_onCreate ();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect ().onPluginError (e);
            throw e;
        }
    }

    /**
     * Applies the same annotation, plugin and handler flow as the attach advice to onCreate. A
     * failed call with replacement arguments is logged and stored in result.error without being
     * thrown.
     */
    private static final Object onCreate_aroundBody1$advice (final Service ajc$this,
                                                             org.aspectj.lang.JoinPoint thisJoinPoint,
                                                             final PluginAspect aspect,
                                                             final AroundClosure ajc$aroundClosure,
                                                             org.aspectj.lang.JoinPoint adviceJoinPoint) {

        final Signature sig = adviceJoinPoint.getSignature ();
        final Method method = aspect.getMethod2 (sig);
        final Object ctx = adviceJoinPoint.getThis ();
        PluginHook handler = null;

        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2 (sig);
            if (annotation == null) {

                onCreate_aroundBody0 (ajc$this, thisJoinPoint);
                return null;
            }

            String plugin = annotation.plugin ();
            aspect.loadPlugin (plugin, ctx, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler ((HookContext) ctx, plugin);
            if (handler == null) {
                LoggingAspect.logCritical (TAG, "Missing handler for " + ctx.getClass ().getCanonicalName ());
                onCreate_aroundBody0 (ajc$this, thisJoinPoint);
                return null;
            }


        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical (TAG, "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            IncompatibleClassChangeError x = new IncompatibleClassChangeError ("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            throw x;
        }

        boolean bypassed = false;

        // onCreate has no arguments, so getArgs gives the handler an empty array.
        HookResult result = (HookResult) handler.invoke (PluginInvocationHandler.InvocationPhase.BEFORE, ctx, method, adviceJoinPoint.getArgs (), null);
        if (result == null) {
            result = new HookResult ();
            onCreate_aroundBody0 (ajc$this, thisJoinPoint);
            result.value = null;

        }       else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke (ctx, args);
                    } catch (Exception e) {
                        Log.e (TAG, "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {

                    onCreate_aroundBody0 (ajc$this, thisJoinPoint);
                    result.value = null;

                }
            }
        }

        if (bypassed) {
            // Give the handler its after-phase pass over the result
            result = (HookResult) handler.invoke (PluginInvocationHandler.InvocationPhase.AFTER, ctx, method, adviceJoinPoint.getArgs (), result);
        }

        Object returnValue = result.value;

        return returnValue;
    }

    /**
     * Registers a handler for a plugin id with PluginAspect for this instance; lookupHandler in
     * the advice methods finds handlers by the plugin name.
     */
    @Override
    public synchronized void setHandler (String pluginId, PluginHook handler) {

        PluginAspect.attachHandler (this, pluginId, handler);

    }

    /**
     * Stores the object context for this instance through PluginAspect, under the same lock as the
     * getter.
     */
    @Override
    public synchronized void setObjectContext (Object obj) {
        PluginAspect.setObject (this, obj);

    }

    /**
     * The four interField accessors give PluginAspect read and write access to the handler and obj
     * fields of this instance.
     */
    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler () {
        return handler;
    }

    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj () {
        return obj;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler (PluginHook handler) {
        this.handler = handler;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj (Object obj) {
        this.obj = obj;
    }

    /**
     * These fields have no initializers, so the values assigned by the static block are kept when
     * they are declared after it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;

    /**
     * Forwards straight to the superclass and does not pass through the intent advice.
     */
    @Override
    public void startActivities (Intent[] intents) {
        super.startActivities (intents);
    }

    /**
     * Runs the real multi-activity start through the private super$startActivities bridge.
     */
    private static final void startActivities_aroundBody10 (Service ajc$this, Intent[] intents, Bundle options, JoinPoint thisJoinPoint) {
        ajc$this.super$startActivities (intents, options);
    }

    /**
     * Offers the launch to the intent handler. The outcome decides whether the original intents
     * start, replacement intents start, or nothing starts. The flow counter is decremented in
     * finally so it stays balanced when the start throws.
     */
    private static final Object startActivities_aroundBody11$advice (final Service ajc$this, Intent[] intents, Bundle options, org.aspectj.lang.JoinPoint thisJoinPoint, final IntentAspect aspect, final Intent[] finalIntents, final Bundle opt, final AroundClosure ajc$aroundClosure, org.aspectj.lang.JoinPoint adviceJoinPoint){

        // Counted so that nested startActivities calls made from here skip the advice
        IntentAspect.flowCounter.inc();
        try {

            PluginHook.HookResult result = null;
            Intent[] repIntents = null;

            // The handler is read again inside the guard, and the handler is skipped when hooks
            // are disabled in HookSettings.
            IntentHooks handler = IntentAspect.getHandler();

            if (handler != null && !HookSettings.disabled) {
                handler = IntentAspect.getHandler();
                Object objContext = adviceJoinPoint.getThis();
                result = (HookResult) handler.startActivities (finalIntents, objContext);
            }

            // A null result (no handler, hooks disabled, or a handler returning null) and a
            // handled result both start the original intents.
            if (result == null || result.handled) {
                if (finalIntents.length > 0) {
                    // Only the last intent is passed to handleIntent. With three intents that is
                    // finalIntents[2], and with an empty array handleIntent is skipped but the
                    // start still runs.
                    final Intent intent = finalIntents[finalIntents.length - 1];
                    IntentAspect.handleIntent(intent);
                }

                startActivities_aroundBody10 (ajc$this, finalIntents, opt, thisJoinPoint);
            } else {

                // An unhandled result supplies a replacement Intent[] in value. A null value means
                // no activity is started at all.
                Object possIntents = result.value;
                if (possIntents != null) {
                    repIntents = (Intent[]) result.value;
                    if (repIntents.length > 0)
                    {
                        final Intent intent = repIntents[repIntents.length - 1];
                        IntentAspect.handleIntent(intent);
                    }

                    startActivities_aroundBody10(ajc$this, repIntents, opt, thisJoinPoint);
                }

            }
        } finally {
            IntentAspect.flowCounter.dec();
        }
        // The advice has no value to return, since startActivities is void.
        return null;
    }

    /**
     * Builds a join point from ajc$tjp_4 for the intents and options.
     */
    @Override
    public void startActivities (Intent intents[], Bundle options) {
        JoinPoint thisJoinPoint = Factory.makeJP (ajc$tjp_4, this, this, intents, options);

        // The advice runs only while the flow counter reports not valid; otherwise the plain start
        // runs without consulting the intent handler.
        if (!IntentAspect.flowCounter.isValid ()) {
            startActivities_aroundBody11$advice (this, intents, options, thisJoinPoint, IntentAspect.getAspect(), intents, options, null, thisJoinPoint);
            return;
        }

        startActivities_aroundBody10 (this, intents, options, thisJoinPoint);
    }

    /**
     * Single-intent launches go straight to the superclass with no hooks.
     */
    @Override
    public void startActivity (Intent intent) {
        super.startActivity (intent);
    }

    @Override
    public void startActivity (Intent intent, Bundle options) {
        super.startActivity (intent, options);
    }

    /**
     * The super_ctx_ methods give code outside this class direct access to the superclass behavior
     * for each wrapped method, bypassing every advice.
     */
    public  void super_ctx_attachBaseContext (Context newBase) {
        super.attachBaseContext (newBase);
    }


    public  void super_ctx_onCreate () {
        super.onCreate ();
    }


    
    public  Object super_ctx_getSystemService (String name) {
        return super.getSystemService (name);
    }

    
    public  SQLiteDatabase super_ctx_openOrCreateDatabase (String name,
                                                int mode,
                                                CursorFactory factory,
                                                DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase (name, mode, factory, errorHandler);
    }

    
    public  SQLiteDatabase super_ctx_openOrCreateDatabase (String name,
                                                int mode,
                                                CursorFactory factory) {
        return super.openOrCreateDatabase (name, mode, factory);
    }

    /**
     * Lets the static helper reach the superclass startActivities from outside the instance
     * method.
     */
    private void super$startActivities (Intent[] intents, Bundle options) {
        super.startActivities (intents, options);
    }

    /**
     * Builds one method-execution static part for each wrapped method. Each one names the method,
     * this declaring class, its parameter types and names, and its return type.
     */
    private static void ajc$preClinit () {
        Factory factory = new Factory ("<Unknown>", Service.class);
        // The ajc$tjp_ numbering here must match the static part each wrapper passes to makeJP,
        // for example ajc$tjp_0 for onCreate and ajc$tjp_5 for getSystemService.
        ajc$tjp_0 = factory.makeSJP ("method-execution", factory.makeMethodSig ("1", "onCreate", "draleVel.android.app.Service", "", "", "", "void"), 0);
        ajc$tjp_1 = factory.makeSJP ("method-execution", factory.makeMethodSig ("1", "attachBaseContext", "draleVel.android.app.Service", "android.content.Context", "arg0", "", "void"), 0);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.Service", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.Service", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.Service", "[Landroid.content.Intent;:android.os.Bundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.app.Service", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
    }
    
}
