/*
 * Routes each getReadableDatabase and getWritableDatabase call on a subclass of the platform
 * SQLite open helper through a plugin hook named by the class annotation. Each public getter
 * builds a join point from a static part prepared in the static initializer and hands it to an
 * advice method. The advice reads the annotation, loads the plugin and finds its handler. It then
 * lets the handler act in a BEFORE phase and, when asked, an AFTER phase around the real open. The
 * real open goes through a body method that calls the super implementation rather than the
 * overridden getter, and per-instance hook state is reached through PluginAspect via the
 * HookContext methods.
 */
package draleVel.android.database.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The plugin name in this annotation is what both advice methods read through getAnnotation2 and
 * pass to loadPlugin and lookupHandler; when no annotation is found, the getters fall back to a
 * plain open.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxSQLiteOpenHelper")
public abstract class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper implements HookContext {

    /**
     * Per-instance hook state, read and written by the interField accessors below, which implement
     * the HookContext contract.
     */
    public PluginHook handler;
    public Object obj;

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
     * The four HookContext methods lock on this instance and delegate to PluginAspect, so callers
     * register or read a handler or context one at a time per helper.
     */
    @Override
    public synchronized PluginHook getHandler(String pluginName) {
        return PluginAspect.fetchHandler(this, pluginName);
    }

    @Override
    public synchronized Object getObjectContext() {
        return PluginAspect.getObject(this);
    }

    @Override
    public synchronized void setHandler(String pluginName, PluginHook plugin) {
        PluginAspect.attachHandler(this,pluginName,plugin);
    }

    @Override
    public synchronized void setObjectContext(Object pluginContext) {
        PluginAspect.setObject(this,pluginContext);
    }

    /**
     * Each constructor lets the platform constructor finish first and then calls onEntry followed
     * by onExit with the new instance, before any subclass constructor body runs.
     */
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        PluginAspect.onEntry(this);
        PluginAspect.onExit(this);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        PluginAspect.onEntry(this);
        PluginAspect.onExit(this);
    }

    public SQLiteOpenHelper(Context context, String name, int version, SQLiteDatabase.OpenParams params) {
        super(context, name, version, params);
        PluginAspect.onEntry(this);
        PluginAspect.onExit(this);
    }

    /**
     * android.database.sqlite.SQLiteOpenHelper - android.database.sqlite.SQLiteDatabase getReadableDatabase()
     * <p>
     * Opens the database through the platform implementation, without plugin interception.
     */
    public SQLiteDatabase ctx_getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /**
     * Like ctx_getReadableDatabase, this goes straight to the platform method and skips the
     * advice.
     */
    public SQLiteDatabase super_ctx_getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /**
     * Uses this as both the this and the target of the join point, and passes the same join point
     * twice: once as thisJoinPoint, and once as the argument the advice reads the signature,
     * target and arguments from. The around closure is null.
     */
    @Override
    @InterceptMethod(wrap = true)
    public SQLiteDatabase getReadableDatabase() {
        JoinPoint jp = Factory.makeJP(readableJp, this, this);
        return (SQLiteDatabase) readableDatabaseAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }

    /**
     * Set by initJoinPoints during class initialization, so it is ready before any instance can
     * call getReadableDatabase.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart readableJp;

    /**
     * Performs the unhooked open; any exception is reported to onPluginError and then rethrown
     * unchanged. Rethrowing a caught Exception compiles here because the call declares no checked
     * exceptions.
     */
    private static final SQLiteDatabase readableDatabaseBody(SQLiteOpenHelper thijs, org.aspectj.lang.JoinPoint thisJoinPoint) {
        try {
            return thijs.ctx_getReadableDatabase();
        } catch (Exception e) {
            PluginAspect aspectOf = PluginAspect.getAspect();
            aspectOf.onPluginError(e);
            throw e;
        }
    }

    /**
     * Returns the value the caller of getReadableDatabase receives. Three early paths skip the
     * hook: with no annotation, or with no handler after loading the plugin, the database is
     * opened plainly. An IncompatibleClassChangeError while reading the annotation is logged and
     * replaced by a new error of the same type.
     */
    private static final Object readableDatabaseAdvice(SQLiteOpenHelper thijs, org.aspectj.lang.JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure thisAroundClosure, org.aspectj.lang.JoinPoint ajc$aroundClosure) {
        Signature        pjpSignature           = ajc$aroundClosure.getSignature();
        Method           method                 = aspectOf.getMethod2(pjpSignature);
        Object           o                      = ajc$aroundClosure.getThis();
        PluginHook               handler;
        try {
            CtxPluginAnnotation ctxTags                = aspectOf.getAnnotation2(pjpSignature);
            if ( ctxTags == null ) {
                return readableDatabaseBody(thijs, thisJoinPoint);
            }
            String                         pluginName = ctxTags.plugin();
            aspectOf.loadPlugin(pluginName, o, ctxTags);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler(
                        (HookContext) o,
                        pluginName);
            if ( handler == null ) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + o.getClass().getCanonicalName());
                return readableDatabaseBody(thijs, thisJoinPoint);
            }
        } catch ( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + pjpSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The BEFORE phase receives the original arguments, which are empty for this getter, and a
        // null result; what it returns decides every step below.
        PluginHook.HookResult       result  = (PluginHook.HookResult) handler.invoke( PluginInvocationHandler.InvocationPhase.BEFORE,
                                                        o,
                                                        method,
                                                        ajc$aroundClosure.getArgs(),
                                                        null);
        // A null result means the hook did not take over, so the database is opened plainly and
        // returned.
        if ( result == null ) {
            result       = new PluginHook.HookResult();
            result.value = readableDatabaseBody(thijs, thisJoinPoint);
        } else {
            // Example: handled false and bypassed false returns whatever value the hook stored,
            // without opening anything. Handled true with null arguments and bypassed true opens
            // the database, then gives the AFTER phase that result to inspect or replace.
            boolean bypassed = result.bypassed;
            if ( result.handled ) {
                Object[] args = result.arguments;
                // Non-null replacement arguments make the advice call the resolved Method
                // reflectively with them instead of using the body method.
                if ( args != null ) {
                    try {
                        // A failure here is logged and stored in result.error; it is thrown to the
                        // caller unless the AFTER phase runs and can rewrite it.
                        result.value = method.invoke(o, args);
                    } catch ( Exception e ) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if ( !bypassed ) {
                            // reinvokeFailure strips the reflective wrapper, so the caller sees
                            // the target's own exception.
                            throw reinvokeFailure(e);
                        }
                    }
                } else {
                    result.value = readableDatabaseBody(thijs, thisJoinPoint);
                }
            }
            // The AFTER phase runs only when the BEFORE result had bypassed set, and its returned
            // result is the one whose value is handed back.
            if ( bypassed ) {
                result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                    o,
                    method,
                    ajc$aroundClosure.getArgs(),
                    result);
            }
        }
        return result.value;
    }

    /**
     * android.database.sqlite.SQLiteOpenHelper - android.database.sqlite.SQLiteDatabase getWritableDatabase()
     * <p>
     * Opens the database through the platform implementation, without plugin interception.
     */
    public SQLiteDatabase ctx_getWritableDatabase() {
        // Mirrors ctx_getReadableDatabase for the writable path.
        return super.getWritableDatabase();
    }

    public SQLiteDatabase super_ctx_getWritableDatabase() {
        return super.getWritableDatabase();
    }


    /**
     * Same join point wiring as getReadableDatabase, using writableJp.
     */
    @Override
    @InterceptMethod(wrap = true)
    public SQLiteDatabase getWritableDatabase() {
        JoinPoint jp = Factory.makeJP(writableJp, this, this);
        return (SQLiteDatabase) writableDatabaseAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }

    private static org.aspectj.lang.JoinPoint.StaticPart writableJp;

    /**
     * Same error reporting as readableDatabaseBody: onPluginError is told, then the exception is
     * rethrown unchanged.
     */
    private static final SQLiteDatabase writableDatabaseBody(SQLiteOpenHelper thijs, org.aspectj.lang.JoinPoint thisJoinPoint) {
        try {
            return thijs.ctx_getWritableDatabase();
        } catch (Exception e) {
            PluginAspect aspectOf = PluginAspect.getAspect();
            aspectOf.onPluginError(e);
            throw e;
        }
    }

    /**
     * Follows the same steps as readableDatabaseAdvice, opening through the writable body instead.
     * The two are kept step for step alike, so a change to one usually needs the matching change
     * in the other.
     */
    private static final Object writableDatabaseAdvice(SQLiteOpenHelper thijs, org.aspectj.lang.JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure thisAroundClosure, org.aspectj.lang.JoinPoint ajc$aroundClosure) {
        Signature        pjpSignature           = ajc$aroundClosure.getSignature();
        Method           method                 = aspectOf.getMethod2(pjpSignature);
        Object           o                      = ajc$aroundClosure.getThis();
        PluginHook               handler;
        try {
            CtxPluginAnnotation ctxTags                = aspectOf.getAnnotation2(pjpSignature);
            if ( ctxTags == null ) {
                return writableDatabaseBody(thijs, thisJoinPoint);
            }
            String                         pluginName = ctxTags.plugin();
            aspectOf.loadPlugin(pluginName, o, ctxTags);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(
                        (HookContext) o,
                        pluginName);
            if ( handler == null ) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + o.getClass().getCanonicalName());
                return writableDatabaseBody(thijs, thisJoinPoint);
            }
        } catch ( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + pjpSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        PluginHook.HookResult       result  = (PluginHook.HookResult) handler.invoke( PluginInvocationHandler.InvocationPhase.BEFORE,
                                                        o,
                                                        method,
                                                        ajc$aroundClosure.getArgs(),
                                                        null);
        if ( result == null ) {
            result       = new PluginHook.HookResult();
            result.value = writableDatabaseBody(thijs, thisJoinPoint);
        } else {
            boolean bypassed = result.bypassed;
            if ( result.handled ) {
                Object[] args = result.arguments;
                if ( args != null ) {
                    // As in the readable advice, a failure of this reflective call is logged and
                    // kept in result.error, and is thrown at once only when bypassed is false.
                    try {
                        result.value = method.invoke(o, args);
                    } catch ( Exception e ) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if ( !bypassed ) {
                            throw reinvokeFailure(e);
                        }
                    }
                } else {
                    result.value = writableDatabaseBody(thijs, thisJoinPoint);
                }
            }
            if ( bypassed ) {
                result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                    o,
                    method,
                    ajc$aroundClosure.getArgs(),
                    result);
            }
        }
        return result.value;
    }

    /**
     * Example: an InvocationTargetException wrapping a RuntimeException such as SQLiteException
     * yields that exception. A checked exception such as IllegalAccessException is wrapped in a
     * new RuntimeException. A wrapped Error is thrown directly instead of returned. If the
     * InvocationTargetException has no cause, the wrapper itself is used.
     */
    private static RuntimeException reinvokeFailure(Exception e) {
        Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
        if ( cause instanceof Error ) {
            throw (Error) cause;
        }
        return (cause instanceof RuntimeException) ? (RuntimeException) cause : new RuntimeException(cause);
    }

    static {
        // Must run before either getter is used, because both pass their static part to
        // Factory.makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Both static parts describe method-execution of public (modifier string "1"),
        // parameterless methods of this class returning SQLiteDatabase. That signature is what
        // getMethod2 and getAnnotation2 later resolve from the join point.
        Factory factory    = new Factory("<Unknown>", SQLiteOpenHelper.class);
        writableJp = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "getWritableDatabase", "draleVel.android.database.sqlite.SQLiteOpenHelper", "", "", "", "android.database.sqlite.SQLiteDatabase"), 0);
        readableJp = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "getReadableDatabase", "draleVel.android.database.sqlite.SQLiteOpenHelper", "", "", "", "android.database.sqlite.SQLiteDatabase"), 0);
    }
}
