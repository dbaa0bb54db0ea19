/*
 * Subclasses the platform ExpandableListActivity so that lifecycle, key, menu, database and
 * activity-launch calls pass through hook code before they reach the superclass. Most public
 * overrides build an AspectJ JoinPoint from a static part prepared in ajc$preClinit and pass it to
 * a static advice method. That advice asks PluginAspect for a handler, runs its BEFORE phase, then
 * runs the superclass method (through a ctx_ method) or a reflective replacement, and may run an
 * AFTER phase. Launch methods also go through IntentAspect, guarded by the shared flowCounter.
 * getSystemService and getApplicationContext consult ClipboardAspect and HookSettings instead.
 */
package draleVel.android.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuInflater;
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
import org.aspectj.runtime.reflect.Factory;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.View;
import com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.IntentHooks;
import android.view.KeyEvent;
import citrix.InterceptMethod;
import org.aspectj.runtime.internal.Conversions;

/**
 * The advices read this annotation through getAnnotation2 and use its plugin() string twice: as
 * the name given to loadPlugin and as the key passed to lookupHandler. When getAnnotation2 returns
 * null, an advice skips every hook and runs the superclass method directly.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ExpandableListActivity
    extends android.app.ExpandableListActivity
    implements HookContext
{   
    /**
     * Public slot reached through the $obj interField getter and setter further down. Nothing else
     * in this class reads it, and it stays null until that setter runs.
     */
    public Object obj;
    static {    
        ajc$preClinit();    
    }   
    
/**
 * Runs after the platform superclass constructor has finished and reports entry and exit to
 * PluginAspect with nothing in between. At both calls the handler and obj fields are still null.
 */
public ExpandableListActivity() {
PluginAspect.onEntry(this);
PluginAspect.onExit(this);
}
    
/**
 * Public slot behind the $handler interField getter and setter. The advices in this class never
 * read it directly; they obtain handlers by plugin name through PluginAspect.lookupHandler.
 */
public PluginHook handler;
	
    // Added for Aspect(J) integration

    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Static parts numbered in the order ajc$preClinit creates them; for example ajc$tjp_16 is
     * onDestroy() and ajc$tjp_37 is finish(). They have no initializer, so no later static
     * initializer overwrites what the static block assigned.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_40;
    private static JoinPoint.StaticPart ajc$tjp_41;

    private static void ajc$preClinit() {
        // The factory is given "<Unknown>" as the source file name, so the static parts carry the
        // declaring class but no file location.
        Factory factory = new Factory("<Unknown>", ExpandableListActivity.class);

        // Index 0 is onRestoreInstanceState(Bundle). The public override of that method builds its
        // runtime join point from joinPoint0, which copies this field.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle", "arg0", "", "void"), 0);
        // Zero-argument methods pass empty strings for both the parameter types and the parameter
        // names.
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onContentChanged", "draleVel.android.app.ExpandableListActivity", "", "",
                        "", "void"), 0);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle", "arg0", "", "void"), 0);
        // Two-parameter signatures separate entries with ':'.
        // "android.os.Bundle:android.os.PersistableBundle" pairs with "arg0:arg1", so both strings
        // must list the same number of entries.
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
        // Indices 3 and 4 are the PersistableBundle overloads of onCreate and
        // onRestoreInstanceState; their wrappers read them through joinPoint3 and joinPoint4.
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle", "arg0", "", "void"), 0);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onStart", "draleVel.android.app.ExpandableListActivity", "", "", "",
                        "void"), 0);
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onRestart", "draleVel.android.app.ExpandableListActivity", "", "", "",
                        "void"), 0);
        ajc$tjp_9 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "draleVel.android.app.ExpandableListActivity", "", "", "",
                        "void"), 0);
        ajc$tjp_10 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPostResume", "draleVel.android.app.ExpandableListActivity", "", "",
                        "", "void"), 0);
        ajc$tjp_11 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onNewIntent", "draleVel.android.app.ExpandableListActivity",
                        "android.content.Intent", "arg0", "", "void"), 0);
        ajc$tjp_12 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle", "arg0", "", "void"), 0);
        ajc$tjp_13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onPause", "draleVel.android.app.ExpandableListActivity", "", "", "",
                        "void"), 0);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onStop", "draleVel.android.app.ExpandableListActivity", "", "", "",
                        "void"), 0);
        ajc$tjp_16 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroy", "draleVel.android.app.ExpandableListActivity", "", "", "",
                        "void"), 0);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAttachFragment", "draleVel.android.app.ExpandableListActivity",
                        "android.app.Fragment", "arg0", "", "void"), 0);
        // The three key-event signatures share the parameter list int:KeyEvent and return boolean.
        // Their wrappers box keyCode with Conversions.intObject before they build the join point.
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKeyDown", "draleVel.android.app.ExpandableListActivity",
                        "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKeyLongPress", "draleVel.android.app.ExpandableListActivity",
                        "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_20 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onKeyUp", "draleVel.android.app.ExpandableListActivity",
                        "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_21 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onBackPressed", "draleVel.android.app.ExpandableListActivity", "", "",
                        "", "void"), 0);
        ajc$tjp_22 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onUserInteraction", "draleVel.android.app.ExpandableListActivity", "",
                        "", "", "void"), 0);
        ajc$tjp_23 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAttachedToWindow", "draleVel.android.app.ExpandableListActivity", "",
                        "", "", "void"), 0);
        // The primitive parameter is written as "int". The return type is android.view.View
        // because onCreatePanelView returns a View, not void.
        ajc$tjp_24 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreatePanelView", "draleVel.android.app.ExpandableListActivity", "int",
                        "arg0", "", "android.view.View"), 0);
        ajc$tjp_25 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreatePanelMenu", "draleVel.android.app.ExpandableListActivity",
                        "int:android.view.Menu", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_26 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateOptionsMenu", "draleVel.android.app.ExpandableListActivity",
                        "android.view.Menu", "arg0", "", "boolean"), 0);
        ajc$tjp_27 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getMenuInflater", "draleVel.android.app.ExpandableListActivity", "", "",
                        "", "android.view.MenuInflater"), 0);
        // The two startActivityForResult overloads get separate static parts (28 and 29) because
        // their signature text differs only in the trailing Bundle parameter.
        ajc$tjp_28 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.ExpandableListActivity",
                        "android.content.Intent:int", "arg0:arg1", "", "void"), 0);
        ajc$tjp_29 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.ExpandableListActivity",
                        "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_30 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivity", "draleVel.android.app.ExpandableListActivity",
                        "android.content.Intent", "arg0", "", "void"), 0);
        ajc$tjp_31 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivity", "draleVel.android.app.ExpandableListActivity",
                        "android.content.Intent:android.os.Bundle", "arg0:arg1", "", "void"), 0);
        // "[Landroid.content.Intent;" is the JVM descriptor form of Intent[]; the signature text
        // uses it for the array parameter of startActivities.
        ajc$tjp_32 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivities", "draleVel.android.app.ExpandableListActivity",
                        "[Landroid.content.Intent;", "arg0", "", "void"), 0);
        ajc$tjp_33 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivities", "draleVel.android.app.ExpandableListActivity",
                        "[Landroid.content.Intent;:android.os.Bundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_34 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivityIfNeeded", "draleVel.android.app.ExpandableListActivity",
                        "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "boolean"), 0);
        // Both startActivityFromFragment signatures name the platform class android.app.Fragment
        // as their first parameter.
        ajc$tjp_35 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivityFromFragment",
                        "draleVel.android.app.ExpandableListActivity", "android.app.Fragment:android.content.Intent:int",
                        "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_36 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivityFromFragment",
                        "draleVel.android.app.ExpandableListActivity",
                        "android.app.Fragment:android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2:arg3", "",
                        "void"), 0);
        // finish() takes no arguments, so its runtime join point is built from only the this and
        // target objects.
        ajc$tjp_37 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "finish", "draleVel.android.app.ExpandableListActivity", "", "", "",
                        "void"), 0);
        ajc$tjp_38 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onActivityResult", "draleVel.android.app.ExpandableListActivity",
                        "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"), 0);
        // The declared return type is java.lang.Object, which matches the getSystemService
        // override returning the advice result without a cast.
        ajc$tjp_39 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSystemService", "draleVel.android.app.ExpandableListActivity",
                        "java.lang.String", "arg0", "", "java.lang.Object"), 0);
        // The nested type is written SQLiteDatabase$CursorFactory, the binary class name with '$',
        // not the dotted source name.
        ajc$tjp_40 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.ExpandableListActivity",
                        "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2",
                        "", "android.database.sqlite.SQLiteDatabase"), 0);
        // The four-parameter variant adds DatabaseErrorHandler, and the name string grows to
        // arg0:arg1:arg2:arg3 so that the two lists stay in step.
        ajc$tjp_41 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.ExpandableListActivity",
                        "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler",
                        "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
    }

    /**
     * Runs the real finish() through ctx_finish, which calls the superclass. The advice below
     * calls this helper on every path where no reflective replacement call is made.
     */
    private static final void finish_aroundBody78(ExpandableListActivity activity, JoinPoint point) {
        try {
            activity.ctx_finish();
            return;
        } catch (Exception e) {
            // A failure from the superclass is reported to the plugin aspect first and then
            // rethrown unchanged. Rethrowing a variable typed Exception needs no throws clause
            // here, because the try block can only throw unchecked exceptions.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes finish() through the plugin handler named by the class's CtxPluginAnnotation.
    private static final Object finish_aroundBody79$advice(ExpandableListActivity activity, JoinPoint point,
            PluginAspect pluginAspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        // The wrapper passes the same JoinPoint object as both point and adviceJoinPoint, so the
        // signature read here is the one built from ajc$tjp_37.
        Signature signature = adviceJoinPoint.getSignature();
        // The reflective Method is resolved on every call. It goes to both handler phases, and it
        // is the method invoked when the handler supplies replacement arguments.
        Method method = pluginAspect.getMethod2(signature);
        // getThis() is the activity itself, because the wrapper built the join point with this as
        // both this and target. The later cast to HookContext depends on that.
        Object target = adviceJoinPoint.getThis();
        PluginHook hook;
        try {
            // Annotation lookup, plugin loading and handler lookup share one try block. An
            // IncompatibleClassChangeError from any of the three is logged with the signature and
            // replaced by a new error of the same type.
            CtxPluginAnnotation annotation = pluginAspect.getAnnotation2(signature);
            // With no annotation the hooks are skipped entirely: the real finish runs, and the
            // null return is discarded by the void wrapper.
            if (annotation == null) {
                finish_aroundBody78(activity, point);
                return null;
            }
            String pluginName = annotation.plugin();
            // loadPlugin runs on every invocation, before the lookup, with the plugin name, the
            // activity and the annotation. lookupHandler then uses the same name as its key.
            pluginAspect.loadPlugin(pluginName, target, annotation);
            // A handler stored under the plugin name must be a PluginInvocationHandler. Any other
            // PluginHook fails this cast with a ClassCastException, which nothing here catches.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            // When no handler is found, the advice logs a critical message naming the activity's
            // class and still runs finish(), so on this path a plugin that did not register still
            // lets the activity finish.
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                finish_aroundBody78(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            // The new error carries only a fixed message. The signature appears in the log line
            // above, and the caught error object is not attached.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // Set only from the BEFORE result's bypassed flag. When it is true, an AFTER phase runs
        // and the result it returns replaces the one built here.
        boolean invokeAfter = false;
        // BEFORE phase: the handler receives the phase, the activity, the reflective Method, the
        // call's arguments (an empty array for finish) and no prior result.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        // A null BEFORE result means the handler did not step in. A fresh HookResult is made, the
        // real method runs, and because invokeAfter is not touched in this branch no AFTER phase
        // follows.
        if (result == null) {
            result = new PluginHook.HookResult();
            finish_aroundBody78(activity, point);
            result.value = null;
        } else {
            // For a non-null result the outcomes are: handled with arguments makes the reflective
            // call; handled without arguments runs the real finish; not handled runs neither, so
            // super.finish() is not reached.
            invokeAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                // Replacement arguments are not checked here. A wrong count or wrong types make
                // Method.invoke throw, and the catch below records that exception.
                if (replacementArgs != null) {
                    try {
                        // Method.invoke wraps any exception thrown by the called method in
                        // InvocationTargetException. That wrapper is what lands in result.error,
                        // and the advice then continues normally.
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // Handled with no replacement arguments means "proceed": the real method runs
                    // exactly as if the handler had returned null, except that bypassed may still
                    // request the AFTER phase.
                    finish_aroundBody78(activity, point);
                    result.value = null;
                }
            }
        }
        // If bypassed was set, the AFTER handler receives the caller's arguments again (not any
        // replacement arguments) together with the result above, and its value is returned.
        // Otherwise the BEFORE result's value is returned, which the void wrapper discards.
        return (invokeAfter
                ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target,
                        method, adviceJoinPoint.getArgs(), result)
                : result).value;
    }

    /**
     * Direct call to the superclass getApplicationContext through a private helper; the advice
     * below uses it only when no proxy context is set.
     */
    private static final Context getApplicationContext_aroundBody84(ExpandableListActivity activity) {
        return activity.superGetApplicationContext();
    }

    // Prefers the proxy context when one is set.
    private static final Object getApplicationContext_aroundBody85$advice(ExpandableListActivity activity,
            ApplicationAspect aspect, AroundClosure closure) {
        // HookSettings.proxyContext is a shared static. When it is non-null it is returned as is,
        // and the wrapper casts it to Context, so whatever is stored there must be a Context or
        // the wrapper throws ClassCastException.
        Object proxyContext = HookSettings.proxyContext;
        if (proxyContext != null) {
            return proxyContext;
        }
        // Without a proxy context, the real application context is returned after an info log that
        // names its class.
        Context applicationContext = getApplicationContext_aroundBody84(activity);
        LoggingAspect.logInfo("MDX-ApplicationAspect",
                "getApplicationContext returning proxy object = "
                + applicationContext.getClass().getCanonicalName());
        return applicationContext;
    }

    /**
     * Produces the real MenuInflater through ctx_getMenuInflater. Failures are reported to the
     * plugin aspect and rethrown.
     */
    private static final MenuInflater getMenuInflater_aroundBody54(ExpandableListActivity activity, JoinPoint point) {
        try {
            return activity.ctx_getMenuInflater();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes getMenuInflater() through the plugin handler named by the class's CtxPluginAnnotation.
    private static final Object getMenuInflater_aroundBody55$advice(ExpandableListActivity activity, JoinPoint point,
            PluginAspect pluginAspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        // Same dispatch as finish(), but the body's return value flows through: every path that
        // runs the real method stores or returns the MenuInflater, and the wrapper casts the
        // Object result back.
        Signature signature = adviceJoinPoint.getSignature();
        Method method = pluginAspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annotation = pluginAspect.getAnnotation2(signature);
            if (annotation == null) {
                // Returning the body's value directly makes the unhooked path behave exactly like
                // super.getMenuInflater().
                return getMenuInflater_aroundBody54(activity, point);
            }
            String pluginName = annotation.plugin();
            pluginAspect.loadPlugin(pluginName, target, annotation);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                // With no handler registered, the real inflater is still returned after the
                // critical log, so menu inflation keeps working.
                return getMenuInflater_aroundBody54(activity, point);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        // When the handler declines with null, result.value holds the real inflater. For example,
        // no BEFORE intervention means the caller gets exactly what super.getMenuInflater()
        // returned.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = getMenuInflater_aroundBody54(activity, point);
        } else {
            // If the handler returns handled=false, result.value is whatever the handler placed
            // there. It must be a MenuInflater or null for the wrapper's cast to succeed.
            invokeAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        // The reflective call goes through the Method resolved from this
                        // signature, with the handler's replacement argument array;
                        // getMenuInflater takes no parameters, so that array must be empty for the
                        // call to succeed.
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // Handled without replacement arguments stores the real inflater, the same
                    // outcome as the null-result branch.
                    result.value = getMenuInflater_aroundBody54(activity, point);
                }
            }
        }
        // With bypassed set, the AFTER handler sees the result holding the inflater (or error)
        // from above and may return a different value, which the wrapper then casts.
        return (invokeAfter
                ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target,
                        method, adviceJoinPoint.getArgs(), result)
                : result).value;
    }

    /**
     * Fetches the real system service for the given name from the superclass through
     * ctx_getSystemService. Unlike the other bodies, it has no report-and-rethrow wrapper.
     */
    private static final Object getSystemService_aroundBody82(ExpandableListActivity activity, String name,
            JoinPoint point) {
        return activity.ctx_getSystemService(name);
    }

    // Lets the aspect substitute the system service; otherwise the real one is returned.
    private static final Object getSystemService_aroundBody83$advice(ExpandableListActivity activity, String name,
            JoinPoint point, ClipboardAspect clipboardAspect, String serviceName, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        // The real service is fetched first and handed to the clipboard handler together with the
        // activity and the name. serviceName is the same string the wrapper passed as name.
        Object systemService = getSystemService_aroundBody82(activity, serviceName, point);
        PluginHook.HookResult result;
        // The handler is consulted only when ClipboardAspect has one and
        // HookSettings.systemServiceHooksDisabled is false; otherwise result stays null.
        if (ClipboardAspect.getHandler() != null && !HookSettings.systemServiceHooksDisabled) {
            result = ClipboardAspect.getHandler().getSystemService(adviceJoinPoint.getThis(), serviceName, systemService);
        } else {
            result = null;
        }
        // A non-null result with handled false supplies the return value, which may be null. In
        // every other case the superclass is asked again and that second lookup is returned.
        // Example: the handler returns handled=true, so the name is resolved twice and the second
        // object is returned.
        if (result != null && !result.handled) {
            return result.value;
        }
        return getSystemService_aroundBody82(activity, serviceName, point);
    }

    /**
     * Runs the real onActivityResult through ctx_onActivityResult with the same request code,
     * result code and Intent the framework delivered.
     */
    private static final void onActivityResult_aroundBody80(ExpandableListActivity activity, int requestCode,
            int resultCode, Intent intent, JoinPoint point) {
        try {
            activity.ctx_onActivityResult(requestCode, resultCode, intent);
            return;
        } catch (Exception e) {
            // Failures are reported to the plugin aspect before being rethrown, so the error
            // surfaces both to the plugin and to the caller.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for onActivityResult. The join point holds requestCode and resultCode boxed
     * as Integer objects plus the Intent, so the handler sees three arguments, and any replacement
     * array must fit (int, int, Intent) for Method.invoke to unbox and call it.
     */
    private static final Object onActivityResult_aroundBody81$advice(ExpandableListActivity jhThis, int requestCode, int resultCode, Intent data, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        // invStrategy is the activity taken from the join point; it is the same object as jhThis,
        // since the wrapper passed this for both.
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            // Looking up the annotation sits inside the try so that a linkage error raised while
            // reading it, or while calling plugin(), is caught by the handler below.
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                onActivityResult_aroundBody80(jhThis,requestCode,resultCode,data,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            // The plugin named by the annotation is loaded before every lookup; a handler
            // registered during loadPlugin is therefore visible to lookupHandler on the same call.
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onActivityResult_aroundBody80(jhThis,requestCode,resultCode,data,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // jp2.getArgs() returns the three values captured when the wrapper made the join point,
        // e.g. {Integer 1, Integer -1, data} for request 1 with RESULT_OK.
        HookResult hookResponse = (HookResult)handler.invoke(InvocationPhase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // No BEFORE result: the superclass receives the delivered codes and Intent unchanged, and
        // null is returned to the void wrapper.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onActivityResult_aroundBody80(jhThis,requestCode,resultCode,data,jp);
            hookResponse.value = null;
        } else {
            // bypassed decides only whether the AFTER phase runs; it does not by itself skip or
            // run the real method.
            bypassed = hookResponse.bypassed;
            // Only when handled is true does anything run: either the reflective call with
            // replacement arguments or the real method with the delivered ones.
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // For example, a replacement array {Integer 1, Integer 0, null} makes the
                        // reflective call with result code 0 and no data in place of what the
                        // framework delivered.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The failure is kept in hookResponse.error and not rethrown, so the AFTER
                        // phase (if any) can inspect it while the caller sees a normal return.
                        hookResponse.error = e;
                    }
                } else {
                    onActivityResult_aroundBody80(jhThis,requestCode,resultCode,data,jp);
                    hookResponse.value = null;
                }
            }
        }
        // AFTER runs only when the BEFORE result asked for it via bypassed, and its HookResult
        // replaces the current one.
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(InvocationPhase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        // The void wrapper ignores this value; it only matters to the AFTER handler contract.
        return hookResponse.value;
    }

    /**
     * Forwards the attached Fragment unchanged to the superclass through ctx_onAttachFragment.
     */
    private static final void onAttachFragment_aroundBody34(ExpandableListActivity jhThis, android.app.Fragment fragment, JoinPoint jp) {
        try {
            jhThis.ctx_onAttachFragment(fragment);
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for onAttachFragment; the single argument seen by both handler phases is the
     * Fragment being attached.
     */
    private static final Object onAttachFragment_aroundBody35$advice(ExpandableListActivity jhThis, android.app.Fragment fragment, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            // Without an annotation the fragment is attached through the superclass immediately
            // and no handler is involved.
            if(pm == null) {
                onAttachFragment_aroundBody34(jhThis,fragment,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            // A failed handler lookup logs the activity's class name and falls back to the
            // unhooked superclass call.
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onAttachFragment_aroundBody34(jhThis,fragment,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The handler is asked first, before the superclass sees the fragment, so it can veto or
        // redirect the callback.
        HookResult hookResponse = (HookResult)handler.invoke(InvocationPhase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // A null answer means "proceed unchanged": the superclass receives the same fragment.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onAttachFragment_aroundBody34(jhThis,fragment,jp);
            hookResponse.value = null;
        } else {
            // bypassed is read here, before the handled check, so it takes effect even when
            // handled is false and nothing else runs.
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // A replacement array must hold a single android.app.Fragment (or null) to
                        // match the method's one parameter.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // handled with no replacement arguments passes the same fragment to the
                    // superclass.
                    onAttachFragment_aroundBody34(jhThis,fragment,jp);
                    hookResponse.value = null;
                }
            }
        }
        // The AFTER handler is given jp2.getArgs() again, so it sees the fragment the wrapper
        // received even if a replacement was used.
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(InvocationPhase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real onAttachedToWindow through ctx_onAttachedToWindow; it takes no arguments.
     */
    private static final void onAttachedToWindow_aroundBody46(ExpandableListActivity jhThis, JoinPoint jp) {
        try {
            jhThis.ctx_onAttachedToWindow();
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for onAttachedToWindow. The method has no parameters, so both handler phases
     * receive an empty argument array.
     */
    private static final Object onAttachedToWindow_aroundBody47$advice(ExpandableListActivity jhThis, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            // No annotation: the superclass callback runs directly and null goes back to the void
            // wrapper.
            if(pm == null) {
                onAttachedToWindow_aroundBody46(jhThis,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            // No handler: the window-attach callback still reaches the superclass after the
            // critical log line.
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onAttachedToWindow_aroundBody46(jhThis,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // BEFORE runs with a null prior result, since no earlier phase has produced one.
        HookResult hookResponse = (HookResult)handler.invoke(InvocationPhase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // A null BEFORE result leads to the superclass call with no AFTER phase.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onAttachedToWindow_aroundBody46(jhThis,jp);
            hookResponse.value = null;
        } else {
            bypassed = hookResponse.bypassed;
            // A non-null result with handled false leaves the superclass callback unrun for this
            // attach.
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // Replacement arguments here must be an empty array, because the method
                        // takes none; any other length makes Method.invoke throw
                        // IllegalArgumentException, which the catch records.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // Handled without arguments behaves like a plain pass-through to the
                    // superclass.
                    onAttachedToWindow_aroundBody46(jhThis,jp);
                    hookResponse.value = null;
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(InvocationPhase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real back-press handling through ctx_onBackPressed.
     */
    private static final void onBackPressed_aroundBody42(ExpandableListActivity jhThis, JoinPoint jp) {
        try {
            jhThis.ctx_onBackPressed();
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for onBackPressed, with an empty argument array for both phases.
     */
    private static final Object onBackPressed_aroundBody43$advice(ExpandableListActivity jhThis, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            // With no annotation the superclass back handling runs directly.
            if(pm == null) {
                onBackPressed_aroundBody42(jhThis,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onBackPressed_aroundBody42(jhThis,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(InvocationPhase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // A null BEFORE result runs the superclass back handling and skips AFTER.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onBackPressed_aroundBody42(jhThis,jp);
            hookResponse.value = null;
        } else {
            // bypassed alone selects the AFTER phase; it is copied before the handled decision.
            bypassed = hookResponse.bypassed;
            // If handled is false, super.onBackPressed is not called for this press, so the
            // activity is not finished by this path.
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // handled without arguments runs the normal back handling.
                    onBackPressed_aroundBody42(jhThis,jp);
                    hookResponse.value = null;
                }
            }
        }
        // The AFTER handler's result replaces the current one; its value is discarded by the void
        // wrapper.
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(InvocationPhase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real onContentChanged through ctx_onContentChanged. The superclass is an
     * ExpandableListActivity, whose version of this callback looks up its list view after
     * setContentView.
     */
    private static final void onContentChanged_aroundBody2(ExpandableListActivity jhThis, JoinPoint jp) {
        try {
            jhThis.ctx_onContentChanged();
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for onContentChanged; it has no parameters, so both phases see an empty
     * argument array.
     */
    private static final Object onContentChanged_aroundBody3$advice(ExpandableListActivity jhThis, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            // No annotation: the superclass content-changed handling runs immediately.
            if(pm == null) {
                onContentChanged_aroundBody2(jhThis,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onContentChanged_aroundBody2(jhThis,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(InvocationPhase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // No BEFORE result: the superclass runs and no AFTER phase follows.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onContentChanged_aroundBody2(jhThis,jp);
            hookResponse.value = null;
        } else {
            // The AFTER decision comes only from bypassed on a non-null BEFORE result.
            bypassed = hookResponse.bypassed;
            // With handled false the superclass onContentChanged does not run for this change.
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // handled without replacement arguments runs the superclass as if there were
                    // no hook.
                    onContentChanged_aroundBody2(jhThis,jp);
                    hookResponse.value = null;
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(InvocationPhase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Returns the superclass result of onCreateOptionsMenu for the given menu through
     * ctx_onCreateOptionsMenu.
     */
    private static final boolean onCreateOptionsMenu_aroundBody52(ExpandableListActivity jhThis, Menu menu, JoinPoint jp) {
        try {
            return jhThis.ctx_onCreateOptionsMenu(menu);
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for onCreateOptionsMenu. Each path that runs the real method returns or
     * stores its boolean, boxed to Boolean by Java autoboxing because this advice returns Object.
     */
    private static final Object onCreateOptionsMenu_aroundBody53$advice(ExpandableListActivity jhThis, Menu menu, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // No annotation: the superclass answer is returned directly, autoboxed, and the
                // wrapper unboxes it.
                return onCreateOptionsMenu_aroundBody52(jhThis,menu,jp);
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                // The fallback returns the real answer, so the options menu behaves as if
                // unhooked.
                return onCreateOptionsMenu_aroundBody52(jhThis,menu,jp);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(InvocationPhase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        if(hookResponse == null) {
            hookResponse = new HookResult();
            // A null BEFORE result stores the boxed superclass answer in value.
            hookResponse.value = onCreateOptionsMenu_aroundBody52(jhThis,menu,jp);
        } else {
            bypassed = hookResponse.bypassed;
            // If handled is false, value is whatever the handler set. The wrapper's
            // Conversions.booleanValue turns a null value into false, which tells the platform not
            // to show the menu.
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // The replacement array must hold a single Menu for the reflective call to
                        // match the parameter list.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // handled without arguments stores the real answer, e.g. Boolean.TRUE when the
                    // superclass wants the menu shown.
                    hookResponse.value = onCreateOptionsMenu_aroundBody52(jhThis,menu,jp);
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(InvocationPhase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        // The wrapper unboxes this with Conversions.booleanValue, so a non-Boolean value here
        // would make the wrapper throw.
        return hookResponse.value;
    }

    /**
     * The int parameter named menu is what the wrapper received as featureId, and v is the Menu;
     * both are forwarded to ctx_onCreatePanelMenu.
     */
    private static final boolean onCreatePanelMenu_aroundBody50(ExpandableListActivity jhThis, int menu, Menu v, JoinPoint jp) {
        try {
            return jhThis.ctx_onCreatePanelMenu(menu, v);
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for onCreatePanelMenu. The join point carries the feature id boxed with
     * Conversions.intObject, followed by the Menu.
     */
    private static final Object onCreatePanelMenu_aroundBody51$advice(ExpandableListActivity jhThis, int menu, Menu v, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // No annotation: the boolean from the superclass is returned, autoboxed.
                return onCreatePanelMenu_aroundBody50(jhThis,menu,v,jp);
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                return onCreatePanelMenu_aroundBody50(jhThis,menu,v,jp);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(InvocationPhase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // No BEFORE result: value holds the superclass answer, and no AFTER phase runs.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            hookResponse.value = onCreatePanelMenu_aroundBody50(jhThis,menu,v,jp);
        } else {
            // With handled false and no AFTER phase, the boxed value set by the handler (or null,
            // which the wrapper turns into false) decides whether the panel is shown.
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // Replacement arguments must be an Integer and a Menu, in that order, for
                        // Method.invoke to unbox the feature id and match the signature.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // handled without arguments stores the superclass answer.
                    hookResponse.value = onCreatePanelMenu_aroundBody50(jhThis,menu,v,jp);
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(InvocationPhase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Returns the superclass panel view for the feature id, which the parameter named menu
     * carries, through ctx_onCreatePanelView; the superclass may return null.
     */
    private static final View onCreatePanelView_aroundBody48(ExpandableListActivity jhThis, int menu, JoinPoint jp) {
        try {
            return jhThis.ctx_onCreatePanelView(menu);
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for onCreatePanelView. The result is a View or null, and the wrapper casts
     * the Object back to View.
     */
    private static final Object onCreatePanelView_aroundBody49$advice(ExpandableListActivity jhThis, int menu, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // No annotation: the superclass view is returned unchanged.
                return onCreatePanelView_aroundBody48(jhThis,menu,jp);
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                return onCreatePanelView_aroundBody48(jhThis,menu,jp);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(InvocationPhase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // No BEFORE result: value holds the superclass view, possibly null.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            hookResponse.value = onCreatePanelView_aroundBody48(jhThis,menu,jp);
        } else {
            // With handled false, the handler's value becomes the panel view after the wrapper's
            // cast; it must be a View or null.
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // The replacement array must hold one Integer feature id.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // handled without arguments stores the superclass view.
                    hookResponse.value = onCreatePanelView_aroundBody48(jhThis,menu,jp);
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(InvocationPhase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real onCreate through ctx_onCreate; the Bundle is null on a fresh launch and holds
     * saved state on re-creation.
     */
    private static final void onCreate_aroundBody4(ExpandableListActivity jhThis, Bundle arg1, JoinPoint jp) {
        try {
            jhThis.ctx_onCreate(arg1);
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for onCreate(Bundle). The saved-state Bundle, possibly null, is the single
     * argument seen by both handler phases.
     */
    private static final Object onCreate_aroundBody5$advice(ExpandableListActivity jhThis, Bundle arg1, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            // No annotation: the superclass onCreate runs immediately with the given state.
            if(pm == null) {
                onCreate_aroundBody4(jhThis,arg1,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            // The critical log fires for every onCreate while no handler is registered, and the
            // superclass still runs.
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onCreate_aroundBody4(jhThis,arg1,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(InvocationPhase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // No BEFORE result: the superclass onCreate runs with the delivered Bundle.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onCreate_aroundBody4(jhThis,arg1,jp);
            hookResponse.value = null;
        } else {
            bypassed = hookResponse.bypassed;
            // If handled is false, super.onCreate is not reached on this path, and the platform
            // raises SuperNotCalledException for an activity whose onCreate does not reach it.
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // The reflective call uses the handler's replacement array, e.g. {null} to
                        // run onCreate as if no saved state existed.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // handled without arguments runs the superclass with the delivered Bundle.
                    onCreate_aroundBody4(jhThis,arg1,jp);
                    hookResponse.value = null;
                }
            }
        }
        // The AFTER handler sees the delivered Bundle via jp2.getArgs(), not a replacement.
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(InvocationPhase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the two-bundle onCreate through ctx_onCreate(Bundle, PersistableBundle).
     */
    private static final void onCreate_aroundBody6(ExpandableListActivity jhThis, Bundle bundle, PersistableBundle args, JoinPoint jp) {
        try {
            jhThis.ctx_onCreate(bundle, args);
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Plugin dispatch for onCreate(Bundle, PersistableBundle), the overload the platform uses for
     * activities that persist across reboots. Both bundles travel in the join point arguments.
     */
    private static final Object onCreate_aroundBody7$advice(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			// No annotation: both bundles go straight to the superclass.
			if (mdxAnnotation == null)
			{
				draleVel.android.app.ExpandableListActivity.onCreate_aroundBody6(_this, savedInstanceState, persistentState, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				// The plugin is loaded before the lookup on every call, using the name read from
				// the annotation.
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				// The cast to HookContext always succeeds here, because the advised
				// instance is this class.
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)mdxThis, pluginName);
				
				// No handler: after the critical log the superclass runs with both bundles.
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					draleVel.android.app.ExpandableListActivity.onCreate_aroundBody6(_this, savedInstanceState, persistentState, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			// The rethrown error has a fixed message; the caught one is dropped.
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		// mdxAbort mirrors bypassed: true means an AFTER phase runs before returning.
		boolean mdxAbort = false;
        // BEFORE receives the two bundles in thisJoinPoint.getArgs() order: saved state, then
        // persistent state.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        // No BEFORE result: both bundles go to the superclass and the AFTER phase is skipped.
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            draleVel.android.app.ExpandableListActivity.onCreate_aroundBody6(_this, savedInstanceState, persistentState, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            // bypassed is taken before the handled check, so even an unhandled result can request
            // the AFTER phase.
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                // A null argument array means "proceed": the superclass runs with both bundles as
                // delivered.
                if ( mdxArgs == null )
                {
                    draleVel.android.app.ExpandableListActivity.onCreate_aroundBody6(_this, savedInstanceState, persistentState, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // Replacement arguments must be two values matching (Bundle,
                        // PersistableBundle); either may be null.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        // The wrapped invocation failure is stored in error, and nothing is thrown
                        // to the caller.
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // The returned value is discarded by the void wrapper; the AFTER handler's result counts
        // only for its side effects.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Runs the real onDestroy through ctx_onDestroy, with the usual report-and-rethrow handling.
     */
    private static final void onDestroy_aroundBody32(draleVel.android.app.ExpandableListActivity _this, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onDestroy();
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Plugin dispatch for onDestroy, with an empty argument array for both phases.
     */
    private static final Object onDestroy_aroundBody33$advice(draleVel.android.app.ExpandableListActivity _this, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			// No annotation: teardown proceeds straight to the superclass.
			if (mdxAnnotation == null)
			{
				draleVel.android.app.ExpandableListActivity.onDestroy_aroundBody32(_this, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)mdxThis, pluginName);
				
				// No handler: teardown still reaches the superclass after the critical log.
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					draleVel.android.app.ExpandableListActivity.onDestroy_aroundBody32(_this, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // BEFORE runs before any superclass teardown, so the handler sees the activity still
        // intact.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        // A null BEFORE result runs superclass teardown with no AFTER phase.
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            draleVel.android.app.ExpandableListActivity.onDestroy_aroundBody32(_this, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            // bypassed selects the AFTER phase, which then runs after superclass teardown when the
            // real method ran.
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                // handled without replacement arguments runs normal teardown.
                if ( mdxArgs == null )
                {
                    draleVel.android.app.ExpandableListActivity.onDestroy_aroundBody32(_this, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // The replacement array must be empty, since onDestroy has no parameters.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Returns the superclass key-down answer through ctx_onKeyDown; true means the event was
     * consumed.
     */
    private static final boolean onKeyDown_aroundBody36(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            return _this.ctx_onKeyDown(keyCode, event);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Plugin dispatch for onKeyDown. The boolean result is boxed with Conversions.booleanObject so
     * it fits HookResult.value, and the wrapper unboxes it with Conversions.booleanValue.
     */
    private static final Object onKeyDown_aroundBody37$advice(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// No annotation: the superclass answer is boxed and returned, so key handling is
				// unchanged.
				return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyDown_aroundBody36(_this, keyCode, event, bodyJoinPoint));
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					// No handler: the superclass answer is returned after the critical log.
					return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyDown_aroundBody36(_this, keyCode, event, bodyJoinPoint));
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // The join point arguments are the boxed keyCode and the KeyEvent, e.g. {Integer 4, event}
        // for the back key.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            // No BEFORE result: value holds the boxed superclass answer.
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyDown_aroundBody36(_this, keyCode, event, bodyJoinPoint));
        }
        else
        {
            // bypassed is read before the handled check, so an AFTER phase can run even when
            // nothing else did.
            mdxAbort = mdxBeforeResult.bypassed;
            // If handled is false, the value left by the handler decides; a null there becomes
            // false in the wrapper, reporting the key as not consumed.
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // handled without arguments stores the boxed superclass answer.
                    mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyDown_aroundBody36(_this, keyCode, event, bodyJoinPoint));
                }
                else
                {
                    try
                    {
                        // Replacement arguments must be an Integer key code and a KeyEvent, e.g.
                        // remapping {Integer 4, event} to {Integer 82, event}.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // The AFTER value is unboxed by the wrapper and must be a Boolean or null.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Returns the superclass long-press answer through ctx_onKeyLongPress.
     */
    private static final boolean onKeyLongPress_aroundBody38(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            return _this.ctx_onKeyLongPress(keyCode, event);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Plugin dispatch for onKeyLongPress, with the same boxing rules as onKeyDown:
     * Conversions.booleanObject on the way in, Conversions.booleanValue in the wrapper.
     */
    private static final Object onKeyLongPress_aroundBody39$advice(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// No annotation: the boxed superclass answer is returned directly.
				return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyLongPress_aroundBody38(_this, keyCode, event, bodyJoinPoint));
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyLongPress_aroundBody38(_this, keyCode, event, bodyJoinPoint));
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // BEFORE receives the boxed key code and the KeyEvent.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            // No BEFORE result: value holds the boxed superclass answer.
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyLongPress_aroundBody38(_this, keyCode, event, bodyJoinPoint));
        }
        else
        {
            // An unhandled result leaves the handler's value as the answer; null becomes false in
            // the wrapper.
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // handled without arguments stores the real long-press answer.
                    mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyLongPress_aroundBody38(_this, keyCode, event, bodyJoinPoint));
                }
                else
                {
                    try
                    {
                        // The replacement array must match (int, KeyEvent), with the int boxed as
                        // Integer.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Returns the superclass key-up answer through ctx_onKeyUp.
     */
    private static final boolean onKeyUp_aroundBody40(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            return _this.ctx_onKeyUp(keyCode, event);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Plugin dispatch for onKeyUp. Unlike onKeyDown, its wrapper obtains the aspect through
     * PluginAspect.getAspect() rather than aspectOf().
     */
    private static final Object onKeyUp_aroundBody41$advice(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// No annotation: the boxed superclass answer is returned.
				return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyUp_aroundBody40(_this, keyCode, event, bodyJoinPoint));
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyUp_aroundBody40(_this, keyCode, event, bodyJoinPoint));
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // BEFORE receives the boxed key code and the KeyEvent.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            // No BEFORE result: the superclass decides whether the key-up is consumed.
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyUp_aroundBody40(_this, keyCode, event, bodyJoinPoint));
        }
        else
        {
            // An unhandled result means the superclass is not asked; the handler's value, or false
            // for null, is the answer.
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // handled without arguments asks the superclass with the delivered key code
                    // and event.
                    mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyUp_aroundBody40(_this, keyCode, event, bodyJoinPoint));
                }
                else
                {
                    try
                    {
                        // Replacement key code and event go through reflection, boxed in the
                        // array.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Passes the new Intent to the superclass through ctx_onNewIntent.
     */
    private static final void onNewIntent_aroundBody22(draleVel.android.app.ExpandableListActivity _this, android.content.Intent intent, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onNewIntent(intent);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Plugin dispatch for onNewIntent; the single argument is the Intent that re-launched this
     * activity.
     */
    private static final Object onNewIntent_aroundBody23$advice(draleVel.android.app.ExpandableListActivity _this, android.content.Intent intent, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			// No annotation: the superclass receives the Intent directly.
			if (mdxAnnotation == null)
			{
				draleVel.android.app.ExpandableListActivity.onNewIntent_aroundBody22(_this, intent, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					draleVel.android.app.ExpandableListActivity.onNewIntent_aroundBody22(_this, intent, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // BEFORE sees the incoming Intent before the superclass does.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        // No BEFORE result: the superclass receives the Intent unchanged.
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            draleVel.android.app.ExpandableListActivity.onNewIntent_aroundBody22(_this, intent, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            // bypassed is read before handled, so it takes effect whichever branch runs.
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                // handled without replacement arguments passes the same Intent on.
                if ( mdxArgs == null )
                {
                    draleVel.android.app.ExpandableListActivity.onNewIntent_aroundBody22(_this, intent, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // A replacement array holding a different Intent makes the reflective call
                        // with that Intent instead.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Runs the real onPause through ctx_onPause.
     */
    private static final void onPause_aroundBody28(draleVel.android.app.ExpandableListActivity _this, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onPause();
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Plugin dispatch for onPause, with an empty argument array for both phases.
     */
    private static final Object onPause_aroundBody29$advice(draleVel.android.app.ExpandableListActivity _this, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			// No annotation: the superclass onPause runs directly.
			if (mdxAnnotation == null)
			{
				draleVel.android.app.ExpandableListActivity.onPause_aroundBody28(_this, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					draleVel.android.app.ExpandableListActivity.onPause_aroundBody28(_this, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        // No BEFORE result: superclass onPause runs and no AFTER phase follows.
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            draleVel.android.app.ExpandableListActivity.onPause_aroundBody28(_this, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            // With handled false, super.onPause is not reached; as with onCreate, the platform
            // raises SuperNotCalledException when onPause does not call through.
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // handled without arguments runs the superclass onPause.
                    draleVel.android.app.ExpandableListActivity.onPause_aroundBody28(_this, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Runs the real onPostCreate(Bundle) through ctx_onPostCreate.
     */
    private static final void onPostCreate_aroundBody10(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onPostCreate(savedInstanceState);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Plugin dispatch for onPostCreate(Bundle); the saved-state Bundle, possibly null, is the
     * single argument.
     */
    private static final Object onPostCreate_aroundBody11$advice(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			// No annotation: the superclass receives the Bundle directly.
			if (mdxAnnotation == null)
			{
				draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody10(_this, savedInstanceState, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody10(_this, savedInstanceState, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        // No BEFORE result: the superclass runs with the delivered Bundle.
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody10(_this, savedInstanceState, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            // With handled false the superclass onPostCreate is skipped for this creation.
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // handled without arguments runs the superclass with the delivered Bundle.
                    draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody10(_this, savedInstanceState, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Runs the two-bundle onPostCreate through ctx_onPostCreate.
     */
    private static final void onPostCreate_aroundBody12(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onPostCreate(savedInstanceState, persistentState);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Plugin dispatch for onPostCreate(Bundle, PersistableBundle); the two bundles are passed in
     * that order to both phases.
     */
    private static final Object onPostCreate_aroundBody13$advice(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			// No annotation: both bundles go straight to the superclass.
			if (mdxAnnotation == null)
			{
				draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody12(_this, savedInstanceState, persistentState, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody12(_this, savedInstanceState, persistentState, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // BEFORE sees both bundles; a replacement array must keep the (Bundle, PersistableBundle)
        // order.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        // No BEFORE result: the superclass runs with both bundles as delivered.
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody12(_this, savedInstanceState, persistentState, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // handled without replacement arguments forwards the delivered bundles.
                    draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody12(_this, savedInstanceState, persistentState, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // The reflective call uses the handler's two replacement values.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }

  /**
   * Runs the real onPostResume through ctx_onPostResume; errors are reported to the plugin aspect
   * and rethrown.
   */
  private final static void onPostResumeBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onPostResume();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Plugin dispatch for onPostResume, with an empty argument array for both phases. Here
   * executeReal plays the role invokeAfter plays in the other advices: it gates only the AFTER
   * phase.
   */
  private final static Object onPostResumeAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod2(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation2(sig);
      // No annotation: superclass onPostResume runs and null returns.
      if (annotation == null) {
          onPostResumeBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      // No handler: the superclass still runs after the critical log.
      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onPostResumeBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE is invoked with the activity, the reflective Method and no prior result.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onPostResumeBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        // executeReal copies bypassed; despite its name it only decides whether the AFTER phase
        // runs.
        executeReal = hr.bypassed;
        if (hr.handled) {
            // Replacement arguments must be an empty array for this parameterless method.
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // handled without arguments runs the superclass onPostResume.
                onPostResumeBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    // The AFTER result replaces hr, and its value is discarded by the void wrapper.
    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the real onRestart through ctx_onRestart.
   */
  private final static void onRestartBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onRestart();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Plugin dispatch for onRestart, called when a stopped activity comes back; empty argument array
   * for both phases.
   */
  private final static Object onRestartAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod2(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation2(sig);
      // No annotation: the superclass onRestart runs directly.
      if (annotation == null) {
          onRestartBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onRestartBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE runs before the superclass restart handling.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    // No BEFORE result: the superclass runs and no AFTER phase follows.
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onRestartBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        // With handled false the superclass onRestart is skipped for this restart.
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // handled without arguments runs the superclass onRestart.
                onRestartBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the real onRestoreInstanceState(Bundle) through ctx_onRestoreInstanceState.
   */
  private final static void onRestoreInstanceStateBody(ExpandableListActivity _this, Bundle savedInstanceState, JoinPoint joinPoint) {
    try {
      _this.ctx_onRestoreInstanceState(savedInstanceState);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Plugin dispatch for onRestoreInstanceState(Bundle); the saved Bundle is the single argument
   * both phases see.
   */
  private final static Object onRestoreInstanceStateAdvice(ExpandableListActivity _this, Bundle savedInstanceState, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod2(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation2(sig);
      // No annotation: the superclass restores from the given Bundle directly.
      if (annotation == null) {
          onRestoreInstanceStateBody(_this, savedInstanceState, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onRestoreInstanceStateBody(_this, savedInstanceState, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE sees the saved Bundle before any view state is restored from it.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    // No BEFORE result: the superclass restores from the delivered Bundle.
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onRestoreInstanceStateBody(_this, savedInstanceState, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        // With handled false, no view state is restored by the superclass for this call.
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // handled without arguments restores from the delivered Bundle.
                onRestoreInstanceStateBody(_this, savedInstanceState, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the two-bundle onRestoreInstanceState through ctx_onRestoreInstanceState, with
   * report-and-rethrow handling.
   */
  private final static void onRestoreInstanceStatePersistentBody(ExpandableListActivity _this, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint joinPoint) {
    try {
      _this.ctx_onRestoreInstanceState(savedInstanceState, persistentState);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Same dispatch as the single-Bundle version above, forwarding both bundles to the body on each
   * path that runs the real method.
   */
  private final static Object onRestoreInstanceStatePersistentAdvice(ExpandableListActivity _this, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod2(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation2(sig);
      if (annotation == null) {
          onRestoreInstanceStatePersistentBody(_this, savedInstanceState, persistentState, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onRestoreInstanceStatePersistentBody(_this, savedInstanceState, persistentState, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE receives the saved and persistent bundles in that order.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onRestoreInstanceStatePersistentBody(_this, savedInstanceState, persistentState, joinPoint);
        hr.value = null;
    }
    else {
        // bypassed gates the AFTER phase as in the other advices.
        executeReal = hr.bypassed;
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // handled without arguments forwards both delivered bundles.
                onRestoreInstanceStatePersistentBody(_this, savedInstanceState, persistentState, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the real onResume through ctx_onResume.
   */
  private final static void onResumeBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onResume();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Plugin dispatch for onResume, with an empty argument array for both phases.
   */
  private final static Object onResumeAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod2(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation2(sig);
      // No annotation: the superclass onResume runs directly.
      if (annotation == null) {
          onResumeBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onResumeBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE runs before the superclass resume handling.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    // No BEFORE result: superclass onResume runs with no AFTER phase.
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onResumeBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        // With handled false, super.onResume is not reached; the platform checks that it is, as
        // for onCreate and onPause.
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // handled without arguments runs the superclass onResume.
                onResumeBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the real onSaveInstanceState(Bundle) through ctx_onSaveInstanceState; the superclass
   * writes view state into outState.
   */
  private final static void onSaveInstanceStateBody(ExpandableListActivity _this, Bundle outState, JoinPoint joinPoint) {
    try {
      _this.ctx_onSaveInstanceState(outState);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Plugin dispatch for onSaveInstanceState(Bundle). The Bundle passed to both phases is the same
   * object the superclass fills, so the AFTER handler can see what was written.
   */
  private final static Object onSaveInstanceStateAdvice(ExpandableListActivity _this, Bundle outState, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod2(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation2(sig);
      // No annotation: the superclass saves into outState directly.
      if (annotation == null) {
          onSaveInstanceStateBody(_this, outState, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onSaveInstanceStateBody(_this, outState, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE sees outState before the superclass writes to it.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    // No BEFORE result: the superclass writes its state into outState.
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onSaveInstanceStateBody(_this, outState, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        // With handled false, the superclass writes nothing into outState on this call.
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // handled without arguments lets the superclass write into the delivered outState.
                onSaveInstanceStateBody(_this, outState, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the two-bundle onSaveInstanceState through ctx_onSaveInstanceState.
   */
  private final static void onSaveInstanceStatePersistentBody(ExpandableListActivity _this, Bundle outState, PersistableBundle outPersistentState, JoinPoint joinPoint) {
    try {
      _this.ctx_onSaveInstanceState(outState, outPersistentState);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Same dispatch as the single-Bundle save above, forwarding both output bundles wherever the
   * real method runs.
   */
  private final static Object onSaveInstanceStatePersistentAdvice(ExpandableListActivity _this, Bundle outState, PersistableBundle outPersistentState, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod2(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation2(sig);
      if (annotation == null) {
          onSaveInstanceStatePersistentBody(_this, outState, outPersistentState, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onSaveInstanceStatePersistentBody(_this, outState, outPersistentState, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE receives outState and outPersistentState in that order.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onSaveInstanceStatePersistentBody(_this, outState, outPersistentState, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // handled without arguments lets the superclass fill both delivered bundles.
                onSaveInstanceStatePersistentBody(_this, outState, outPersistentState, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the real onStart through ctx_onStart.
   */
  private final static void onStartBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onStart();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Plugin dispatch for onStart, with an empty argument array for both phases.
   */
  private final static Object onStartAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod2(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation2(sig);
      // No annotation: the superclass onStart runs directly.
      if (annotation == null) {
          onStartBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onStartBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE runs before the superclass start handling.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    // No BEFORE result: superclass onStart runs and the AFTER phase is skipped.
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onStartBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        // With handled false, super.onStart is not reached for this start.
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // handled without arguments runs the superclass onStart.
                onStartBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the real onStop through ctx_onStop.
   */
  private final static void onStopBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onStop();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Plugin dispatch for onStop, with an empty argument array for both phases.
   */
  private final static Object onStopAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod2(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation2(sig);
      // No annotation: the superclass onStop runs directly.
      if (annotation == null) {
          onStopBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onStopBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE runs before the superclass stop handling.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    // No BEFORE result: superclass onStop runs with no AFTER phase.
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onStopBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        // With handled false, super.onStop is not reached for this stop.
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // handled without arguments runs the superclass onStop.
                onStopBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the real onUserInteraction through ctx_onUserInteraction.
   */
  private final static void onUserInteractionBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onUserInteraction();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }

    /**
     * Plugin dispatch for onUserInteraction. It keeps the same three outcomes as the others but
     * folds the handled checks into one if/else-if chain.
     */
    private static final Object onUserInteraction_aroundBody45$advice(ExpandableListActivity ajc$this, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        Signature ajc$thisSig = ajc$thisJoinPoint2.getSignature();
        Method method = ajc$aspect.getMethod2(ajc$thisSig);
        Object $this = ajc$thisJoinPoint2.getThis();
        com.pelvaro.mdx.hooks.PluginHook hook;
        try {
            CtxPluginAnnotation anno = ajc$aspect.getAnnotation2(ajc$thisSig);
            // No annotation: the superclass callback runs and null returns.
            if (anno == null) {
                onUserInteractionBody(ajc$this, ajc$thisJoinPoint);
                return null;
            }

            String pluginPath = anno.plugin();
            ajc$aspect.loadPlugin(pluginPath, $this, anno);
            // The handler is looked up under the annotation's plugin name after loadPlugin has run
            // for it.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) $this, pluginPath);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + $this.getClass().getCanonicalName());
                onUserInteractionBody(ajc$this, ajc$thisJoinPoint);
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

        // No BEFORE result: the superclass callback runs and no AFTER phase follows.
        if (result == null) {
            result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();

            onUserInteractionBody(ajc$this, ajc$thisJoinPoint);
            result.value = null;
        } else {
            // bypassed is copied before either handled branch is tested.
            invokeAfter = result.bypassed;
            // if 'before' is handled, call with the replacement args or proceed
            if (result.handled && result.arguments != null) {
                try {
                    // Replacement arguments must be an empty array, because the method has no
                    // parameters.
                    result.value = method.invoke($this, result.arguments);
                } catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    result.error = e;
                }
            } else if (result.handled) {
                onUserInteractionBody(ajc$this, ajc$thisJoinPoint);

                result.value = null;
            }
        }

        // The AFTER phase gets a fresh getArgs() copy and the result built above.
        if (invokeAfter) {
            // invoke 'after' and get the value
            result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, $this, method, ajc$thisJoinPoint2.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Opens or creates the database through ctx_openOrCreateDatabase and returns the superclass
     * SQLiteDatabase, reporting and rethrowing failures.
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
     * Plugin dispatch for openOrCreateDatabase(name, mode, factory). The join point carries the
     * name, the mode boxed as Integer and the factory; the result is cast back to SQLiteDatabase
     * by the wrapper.
     */
    private static final Object openOrCreateDatabase_aroundBody87$advice(ExpandableListActivity ajc$this, String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        Signature ajc$thisSig = ajc$thisJoinPoint2.getSignature();
        Method method = ajc$aspect.getMethod2(ajc$thisSig);
        Object $this = ajc$thisJoinPoint2.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation anno = ajc$aspect.getAnnotation2(ajc$thisSig);
            // No annotation: the database from the superclass is returned directly.
            if (anno == null) return openOrCreateDatabase_aroundBody86(ajc$this, name, mode, factory, ajc$thisJoinPoint);

            String pluginPath = anno.plugin();
            ajc$aspect.loadPlugin(pluginPath, $this, anno);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) $this, pluginPath);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + $this.getClass().getCanonicalName());
                // No handler: the database is still opened through the superclass after the
                // critical log.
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

        // No BEFORE result: value holds the database the superclass opened.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabase_aroundBody86( ajc$this, name, mode, factory, ajc$thisJoinPoint);
        } else {
            // bypassed is captured first; the rethrow below depends on it.
            invokeAfter = result.bypassed;
            // if 'before' is handled, call with the replacement args or proceed
            if (result.handled) {
                // Only handled results open anything. An unhandled one returns the handler's
                // value, which must be a SQLiteDatabase or null for the wrapper's cast.
                if (result.arguments != null) {
                    try {
                        // If this reflective call fails, the failure is thrown to the caller
                        // unless an 'after' hook follows.
                        result.value = method.invoke($this, result.arguments);
                    } catch (Exception e) {
                        // The log and the stored error happen before the rethrow decision, so both
                        // are kept even when the exception propagates.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        // With no AFTER phase to consume the error, the failure is rethrown
                        // instead of returning a null database. Example: replacement arguments
                        // {"a.db", Integer 0, null} where the open fails with a RuntimeException
                        // wrapped in InvocationTargetException; that cause is thrown directly.
                        if (!invokeAfter) {
                            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                            // Any other failure, e.g. IllegalArgumentException from wrong
                            // replacement types (no cause) or a checked cause, is wrapped in a new
                            // RuntimeException carrying the whole exception.
                            throw new RuntimeException(e);
                        }
                    }
                } else {
                    // handled without arguments opens the database with the delivered name, mode
                    // and factory.
                    result.value = openOrCreateDatabase_aroundBody86( ajc$this, name, mode, factory, ajc$thisJoinPoint);
                }
            }
        }

        // With bypassed set, the AFTER handler sees either the opened database or the stored error
        // in result and supplies the final value.
        if (invokeAfter) {
            // invoke 'after' and get the value
            result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, $this, method, ajc$thisJoinPoint2.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Opens or creates the database with an error handler through the four-argument
     * ctx_openOrCreateDatabase.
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
     * Same dispatch as the three-argument version, with the DatabaseErrorHandler as a fourth
     * argument in the join point and in any replacement array.
     */
    private static final Object openOrCreateDatabase_aroundBody89$advice(ExpandableListActivity ajc$this, String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        Signature ajc$thisSig = ajc$thisJoinPoint2.getSignature();
        Method method = ajc$aspect.getMethod2(ajc$thisSig);
        Object $this = ajc$thisJoinPoint2.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation anno = ajc$aspect.getAnnotation2(ajc$thisSig);
            // No annotation: the database from the superclass is returned directly.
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
            // No BEFORE result: value holds the superclass database.
            result.value = openOrCreateDatabase_aroundBody88(ajc$this, name, mode, factory, errorHandler, ajc$thisJoinPoint);
        } else {
            invokeAfter = result.bypassed;
            // if 'before' is handled, call with the replacement args or proceed
            if (result.handled) {
                if (result.arguments != null) {
                    try {
                        // Replacement arguments must match (String, Integer, CursorFactory,
                        // DatabaseErrorHandler).
                        result.value = method.invoke($this, result.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        // As in the three-argument variant, a reflective failure propagates when
                        // no AFTER phase follows: a RuntimeException cause is thrown as is, and
                        // anything else is wrapped.
                        if (!invokeAfter) {
                            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                            throw new RuntimeException(e);
                        }
                    }
                } else {
                    // handled without arguments opens with the delivered four values.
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
     * Launches the given intents through the superclass without options, via superStartActivities.
     */
    private static final void startActivities_aroundBody68(ExpandableListActivity ajc$this, Intent[] intents, JoinPoint ajc$thisJoinPoint) {
        ajc$this.superStartActivities(intents);
    }

    /**
     * Launches the given intents with options through the superclass, via
     * superStartActivitiesWithOptions.
     */
    private static final void startActivities_aroundBody70(ExpandableListActivity ajc$this, Intent[] intents, Bundle options, JoinPoint ajc$thisJoinPoint) {
        ajc$this.superStartActivitiesWithOptions(intents, options);
    }

    /**
     * Intent-aspect advice for startActivities(Intent[], Bundle). The intents and options are
     * passed twice: once as intents/options and again as arrayOfIntent/paramBundle, which are the
     * copies the body reads.
     */
    private static final Object startActivities_aroundBody71$advice(ExpandableListActivity ajc$this, Intent[] intents,
                                                                    Bundle options, JoinPoint ajc$thisJoinPoint, IntentAspect ajc$aspect,
                                                                    Intent[] arrayOfIntent, Bundle paramBundle, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        // The flow counter is raised for the whole advice and lowered in finally, so it returns to
        // its prior value on every exit, including exceptions.
        IntentAspect.flowCounter.inc();
        try {
            com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
            {
                // Intent hooks run only when IntentAspect has a handler and HookSettings.disabled
                // is false; otherwise result stays null and the intents launch as given.
                if ((IntentAspect.getHandler() != null) && !HookSettings.disabled) {
                    // get the handler
                    IntentHooks handler = IntentAspect.getHandler();

                    // invoke 'before'
                    Object $this = ajc$thisJoinPoint2.getThis();
                    // The handler receives the intents and the activity and returns a HookResult,
                    // or null to let the launch go ahead.
                    result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.startActivities(arrayOfIntent, $this);
                }
            }

            // an unhandled result replaces the intents, or skips the call when it holds none
            if (result != null && !result.handled)
            {
                // An unhandled result replaces the launch. A non-null value must be an Intent[]; a
                // null value means nothing is launched at all.
                if (result.value != null)
                {
                    Intent[] _intents = (Intent[]) result.value;

                    if (_intents.length > 0)
                    {
                        // Only the last intent of the array is passed to handleIntent. Example:
                        // for {a, b, c}, index 2 (c) is handled, and a and b are not.
                        Intent intent = _intents[(_intents.length-1)];

                        IntentAspect.handleIntent(intent);
                    }

                    // The replacement intents launch with the caller's options.
                    startActivities_aroundBody70(ajc$this, _intents, paramBundle, ajc$thisJoinPoint);
                }
                // Returns null whether or not the replacement launched, skipping the default
                // launch below.
                return null;
            }
            else
            {
                // Default path: a null or handled result launches the caller's intents after
                // handling the last one.
                Intent[] _intents = (arrayOfIntent);

                // An empty array skips handleIntent but is still passed to the superclass.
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
            // Lowered in finally so that an exception from the handler or the launch cannot leave
            // the counter raised.
            IntentAspect.flowCounter.dec();
        }

        return null;
    }

    /**
     * Intent-aspect advice for startActivities(Intent[]) without options; identical flow to the
     * options variant, but it launches through the no-options body.
     */
    private static final Object startActivities_aroundBody69$advice(ExpandableListActivity ajc$this, Intent[] intents,
                                                                    JoinPoint ajc$thisJoinPoint, IntentAspect ajc$aspect,
                                                                    Intent[] arrayOfIntent, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult result = null;
            {
                // Same gate as the options variant: a handler must exist and HookSettings.disabled
                // must be false.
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
                // A null value in an unhandled result suppresses the launch entirely.
                if (result.value != null)
                {
                    Intent[] _intents = (Intent[]) result.value;

                    if (_intents.length > 0)
                    {
                        // Again only the last replacement intent goes to handleIntent.
                        Intent intent = _intents[(_intents.length-1)];

                        IntentAspect.handleIntent(intent);
                    }

                    startActivities_aroundBody68(ajc$this, _intents, ajc$thisJoinPoint);
                }
                return null;
            }
            else
            {
                // Default path launches the caller's array as is.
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

    /**
     * Final step for startActivityForResult(Intent, int): calls ctx_startActivityForResult, which
     * calls the superclass.
     */
    private static final void startActivityForResult_aroundBody56(ExpandableListActivity ajc$this, Intent intent, int requestCode, JoinPoint ajc$thisJoinPoint) {
        ajc$this.ctx_startActivityForResult(intent, requestCode);
    }

    /**
     * Final step for startActivityForResult(Intent, int, Bundle): calls the three-argument
     * ctx_startActivityForResult.
     */
    private static final void startActivityForResult_aroundBody60(ExpandableListActivity ajc$this, Intent intent, int requestCode, Bundle options, JoinPoint ajc$thisJoinPoint) {
        ajc$this.ctx_startActivityForResult(intent, requestCode, options);
    }

    /**
     * Intent-aspect advice for startActivityForResult with options. It is reached from the plugin
     * body at startActivityForResult_aroundBody62, so a hooked call passes the plugin handler
     * first and the intent handler second.
     */
    private static final Object startActivityForResult_aroundBody61$advice(ExpandableListActivity ajc$this, Intent intent,
                                                                           int requestCode, Bundle options,
                                                                           JoinPoint ajc$thisJoinPoint, IntentAspect ajc$aspect,
                                                                           Intent paramIntent, int paramInt, Bundle paramBundle, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2)
    {
        // Raised for the whole intent advice and lowered in finally.
        IntentAspect.flowCounter.inc();
        try
        {
            PluginHook.HookResult result = null;
            {
                // Intent hooks apply only when a handler exists and HookSettings.disabled is
                // false.
                if ((IntentAspect.getHandler() != null) && !HookSettings.disabled) {
                    // get the handler
                    IntentHooks handler = IntentAspect.getHandler();

                    // invoke 'before'
                    Object $this = ajc$thisJoinPoint2.getThis();
                    // The handler receives the intent, the request code and the activity; options
                    // are not passed to it.
                    result = (PluginHook.HookResult) handler.startActivityForResult(paramIntent, paramInt, $this);
                }
            }

            // an unhandled result replaces the intent, or skips the call when it holds none
            if (result != null && !result.handled)
            {
                // An unhandled result with a non-null value supplies a replacement Intent, which
                // must be an Intent or the cast throws ClassCastException.
                if (result.value != null)
                {

                    Intent _intent = (Intent) result.value;
                    // The replacement intent goes through handleIntent before it is launched.
                    IntentAspect.handleIntent(_intent);

                    // The replacement launches with the caller's request code and options, so the
                    // result still comes back under that code.
                    startActivityForResult_aroundBody60(ajc$this, _intent, paramInt, paramBundle, ajc$thisJoinPoint);
                }
                // An unhandled result with a null value skips the launch entirely; no activity
                // result will arrive for that request code.
                return null;
            }
            else
            {
                // Default path: the caller's intent is handled and then launched with its request
                // code and options.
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
     * Intent-aspect advice for startActivityForResult without options; same flow as the options
     * variant, launching through the two-argument body.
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
                    // The handler sees the intent, the request code and the activity.
                    result = (PluginHook.HookResult) handler.startActivityForResult(paramIntent, paramInt, $this);
                }
            }

            // an unhandled result replaces the intent, or skips the call when it holds none
            if (result != null && !result.handled)
            {
                if (result.value != null)
                {
                    // The replacement must be an Intent for this cast.
                    Intent _intent = (Intent) result.value;

                    IntentAspect.handleIntent(_intent);

                    // The replacement launches with the caller's request code.
                    startActivityForResult_aroundBody56(ajc$this, _intent, paramInt, ajc$thisJoinPoint);
                }
                return null;
            }
            else
            {
                // Default path handles and launches the caller's intent.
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
     * Body for the plugin advice of startActivityForResult(Intent, int). It chooses between the
     * intent-aspect advice and the direct superclass call, and reports any failure to the plugin
     * aspect.
     */
    private static final void startActivityForResult_aroundBody58(ExpandableListActivity ajc$this, Intent intent, int requestCode, JoinPoint ajc$thisJoinPoint){
        try{
            // route through the intent advice unless the flow counter is already active
            if (!IntentAspect.flowCounter.isValid())
            {
                // When flowCounter.isValid() is false, the call goes through the intent advice,
                // with IntentAspect.getAspect(), no closure, and this join point passed for both
                // join point parameters.
                startActivityForResult_aroundBody57$advice(ajc$this, intent, requestCode, ajc$thisJoinPoint, IntentAspect.getAspect(), intent, requestCode, null, ajc$thisJoinPoint);
                return;
            }

            // When the counter is valid, the intent advice is skipped and the superclass is called
            // directly.
            startActivityForResult_aroundBody56(ajc$this, intent, requestCode, ajc$thisJoinPoint);
        } catch (Exception e) {
            // Exceptions from either route are reported to the plugin aspect and rethrown.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for startActivityForResult(Intent, int). Each path that runs the real method
     * goes through body 58 and so may also pass the intent hooks.
     */
    private static final Object startActivityForResult_aroundBody59$advice(ExpandableListActivity ajc$this, Intent intent, int requestCode, JoinPoint ajc$thisJoinPoint, PluginAspect ajc$aspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint2) {
        Signature ajc$thisSig = ajc$thisJoinPoint2.getSignature();
        Method method = ajc$aspect.getMethod2(ajc$thisSig);
        Object $this = ajc$thisJoinPoint2.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation anno = ajc$aspect.getAnnotation2(ajc$thisSig);
            // No annotation: the launch still goes through body 58, so intent hooks can apply even
            // without plugin hooks.
            if (anno == null) {
                startActivityForResult_aroundBody58(ajc$this, intent, requestCode, ajc$thisJoinPoint);
                return null;
            }

            String pluginPath = anno.plugin();
            ajc$aspect.loadPlugin(pluginPath, $this, anno);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) $this, pluginPath);
            // No handler: after the critical log, body 58 runs with the caller's intent and
            // request code.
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

        // No BEFORE result: the launch goes through body 58 and null returns to the void wrapper.
        if (result == null) {
            result = new PluginHook.HookResult();
            startActivityForResult_aroundBody58(ajc$this, intent, requestCode, ajc$thisJoinPoint);
            result.value = null;
        } else {
            // bypassed only selects the AFTER phase.
            invokeAfter = result.bypassed;
            // if 'before' is handled, call with the replacement args or proceed
            if (result.handled) {
                if (result.arguments != null) {
                    try {
                        // A replacement array of (Intent, Integer) makes the reflective call with
                        // the new launch values.
                        result.value = method.invoke($this, result.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // handled without arguments launches with the caller's values through body 58.
                    startActivityForResult_aroundBody58(ajc$this, intent, requestCode, ajc$thisJoinPoint);
                    result.value = null;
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
     * Options variant of body 58: routes to the intent advice when flowCounter.isValid() is false,
     * and otherwise calls the superclass directly.
     */
    private static final void startActivityForResult_aroundBody62(ExpandableListActivity ajc$this, Intent intent, int requestCode, Bundle options, JoinPoint ajc$thisJoinPoint) {
        try{
            // route through the intent advice unless the flow counter is already active
            if (!IntentAspect.flowCounter.isValid())
            {
                // The intent advice receives the caller's intent, request code and options twice,
                // as both sets of parameters, with no closure.
                startActivityForResult_aroundBody61$advice(ajc$this, intent, requestCode, options, ajc$thisJoinPoint, IntentAspect.getAspect(), intent, requestCode, options, null, ajc$thisJoinPoint);
                return;
            }
            // A valid counter skips the intent hooks and launches through
            // ctx_startActivityForResult.
            startActivityForResult_aroundBody60(ajc$this, intent, requestCode, options, ajc$thisJoinPoint);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin dispatch for startActivityForResult(Intent, int, Bundle). It runs the real launch
     * through body 62, which may add the intent-aspect layer.
     */
    private static final Object startActivityForResult_aroundBody63$advice(ExpandableListActivity activity,
            Intent intent, int requestCode, Bundle bundle, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint point1) {
        Signature signature = point1.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = point1.getThis();
        PluginHook pluginHandler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            // No annotation: body 62 runs, so only the intent hooks can apply.
            if (annotation == null) {
                startActivityForResult_aroundBody62(activity, intent, requestCode, bundle, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.loadPlugin(pluginName, target, annotation);
            pluginHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            // No handler: the launch still reaches body 62 after the critical log.
            if (pluginHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                startActivityForResult_aroundBody62(activity, intent, requestCode, bundle, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE receives the Intent, the boxed request code and the options Bundle.
        PluginHook.HookResult result = (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                target, method, point1.getArgs(), null);
        // No BEFORE result: the launch proceeds through body 62 and no AFTER phase runs.
        if (result == null) {
            result = new PluginHook.HookResult();
            startActivityForResult_aroundBody62(activity, intent, requestCode, bundle, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            // With handled false nothing is launched on this path.
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        // The replacement array must match (Intent, Integer, Bundle).
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // handled without arguments launches with the caller's values.
                    startActivityForResult_aroundBody62(activity, intent, requestCode, bundle, point);
                    result.value = null;
                }
            }
        }
        // With callAfter set, the AFTER handler receives the caller's arguments and the result,
        // and its value is returned to the void wrapper.
        return (callAfter
                ? (PluginHook.HookResult) pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method,
                        point1.getArgs(), result)
                : result).value;
    }

    /**
     * Launches from the fragment through the superclass via superStartActivityFromFragment.
     */
    private static final void startActivityFromFragment_aroundBody74(ExpandableListActivity activity,
            android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint point) {
        activity.superStartActivityFromFragment(fragment, intent, requestCode);
    }

    // Every call into the intent aspect is bracketed by flowCounter.inc()/dec().
    private static final Object startActivityFromFragment_aroundBody75$advice(ExpandableListActivity activity,
            android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint point, IntentAspect aspect,
            android.app.Fragment fragment1, Intent intent1, int requestCode1, AroundClosure closure, JoinPoint point1) {
        // Outer raise of the flow counter for the whole advice, paired with the dec in the outer
        // finally.
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks intentHooks;
            try {
                // The handler is read once here to decide whether hooks apply, and read again
                // below before use.
                intentHooks = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            // A null handler leaves result null, so the launch goes ahead with the caller's
            // intent.
            if (intentHooks != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    // This advice tests HookSettings.hooksDisabled, a different flag from the
                    // HookSettings.disabled used by the startActivities and startActivityForResult
                    // intent advices.
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // With hooks disabled, result stays null and the default launch runs.
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks intentHooks1;
                    try {
                        intentHooks1 = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookResult;
                    try {
                        // The handler receives the intent, the request code, the fragment and the
                        // activity, in that order.
                        hookResult = intentHooks1.startActivityFromFragment(intent1, requestCode1, fragment1, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            // A null result skips straight to the default launch.
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean proceed;
                try {
                    proceed = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // handled true also falls through to the default launch; only handled false
                // changes the outcome.
                if (!proceed) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // A non-null value is the replacement Intent; a null value skips the launch
                    // entirely.
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The value must be an Intent, or this cast throws ClassCastException.
                        Intent intent2 = (Intent) value1;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(intent2);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The replacement launches with the caller's fragment and request code.
                        startActivityFromFragment_aroundBody74(activity, fragment1, intent2, requestCode1, point);
                    }
                    // Returns null whether or not a replacement launched, so the default launch
                    // below does not also run.
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                // Default path: the caller's intent is passed to handleIntent under a raised
                // counter before launch.
                IntentAspect.handleIntent(intent1);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // Launches the caller's intent from the caller's fragment.
            startActivityFromFragment_aroundBody74(activity, fragment1, intent1, requestCode1, point);
        } finally {
            // The outer dec runs on every exit, returning the counter to its value on entry.
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Launches from the fragment with options through the superclass via
     * superStartActivityFromFragmentWithOptions.
     */
    private static final void startActivityFromFragment_aroundBody76(ExpandableListActivity activity,
            android.app.Fragment fragment, Intent intent, int requestCode, Bundle bundle, JoinPoint point) {
        activity.superStartActivityFromFragmentWithOptions(fragment, intent, requestCode, bundle);
    }

    private static final Object startActivityFromFragment_aroundBody77$advice(ExpandableListActivity activity,
            android.app.Fragment fragment, Intent intent, int requestCode, Bundle bundle, JoinPoint point,
            IntentAspect aspect, android.app.Fragment fragment1, Intent intent1, int requestCode1,
            AroundClosure closure, JoinPoint point1) {
        // Same flow as the three-argument fragment advice, with the options Bundle passed through
        // to the body; the hook call itself does not receive the options.
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks intentHooks;
            try {
                intentHooks = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            if (intentHooks != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    // Gated by HookSettings.hooksDisabled, as in the other fragment advice.
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks intentHooks1;
                    try {
                        intentHooks1 = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookResult;
                    try {
                        // The handler sees the intent, the request code, the fragment and the
                        // activity; not the options.
                        hookResult = intentHooks1.startActivityFromFragment(intent1, requestCode1, fragment1, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean proceed;
                try {
                    proceed = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // Only handled false changes the outcome: launch the replacement, or skip the
                // launch when the value is null.
                if (!proceed) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent intent2 = (Intent) value1;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(intent2);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The replacement launches with the caller's fragment, request code and
                        // options.
                        startActivityFromFragment_aroundBody76(activity, fragment1, intent2, requestCode1, bundle, point);
                    }
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent1);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // Default path launches with the caller's intent and options.
            startActivityFromFragment_aroundBody76(activity, fragment1, intent1, requestCode1, bundle, point);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Calls the superclass startActivityIfNeeded and returns its answer, true when a new activity
     * was launched.
     */
    private static final boolean startActivityIfNeeded_aroundBody72(ExpandableListActivity activity, Intent intent,
            int requestCode, Bundle bundle, JoinPoint point) {
        return activity.superStartActivityIfNeeded(intent, requestCode, bundle);
    }

    /**
     * Intent-aspect advice for startActivityIfNeeded. Unlike the void launch advices it returns a
     * boxed Boolean, and the wrapper unboxes it with Conversions.booleanValue.
     */
    private static final Object startActivityIfNeeded_aroundBody73$advice(ExpandableListActivity activity,
            Intent intent, int requestCode, Bundle bundle, JoinPoint point, IntentAspect aspect, Intent intent1,
            AroundClosure closure, JoinPoint point1) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks intentHooks;
            try {
                // A null handler leaves result null, and the default launch below decides the
                // return value.
                intentHooks = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // Stays null unless a replacement intent is launched, so a skipped launch returns
            // null.
            Object started = null;
            PluginHook.HookResult result;
            if (intentHooks != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    // Gated by HookSettings.hooksDisabled, like the fragment and startActivity
                    // advices.
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks intentHooks1;
                    try {
                        intentHooks1 = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookResult;
                    try {
                        // The hook is the handler's startActivity entry point, given the intent
                        // and the activity; the request code and options are not passed to it.
                        hookResult = intentHooks1.startActivity(intent1, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean proceed;
                try {
                    proceed = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // Only handled false changes the outcome; handled true falls through to the
                // default launch.
                if (!proceed) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // A null value means no launch. For example, handled=false with value null
                    // returns null here, which the wrapper turns into false.
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent intent2 = (Intent) value1;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(intent2);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        IntentAspect.flowCounter.inc();
                        Object value2;
                        try {
                            value2 = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The replacement Intent is read from result.value again after
                        // handleIntent, so it is the same object that was prepared. The caller's
                        // requestCode and bundle are reused.
                        started = Conversions.booleanObject(startActivityIfNeeded_aroundBody72(activity, (Intent) value2,
                                requestCode, bundle, point));
                    }
                    // Returns the boxed answer of the replacement launch, or null when there was
                    // no replacement.
                    return started;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                // Default path: the caller's intent is passed to handleIntent under a raised
                // counter.
                IntentAspect.handleIntent(intent1);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // The boxed superclass answer is returned from inside the try, so the outer finally
            // still lowers the counter.
            return Conversions.booleanObject(startActivityIfNeeded_aroundBody72(activity, intent1, requestCode, bundle,
                    point));
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Launches the intent through the superclass via superStartActivity.
     */
    private static final void startActivity_aroundBody64(ExpandableListActivity activity, Intent intent,
            JoinPoint point) {
        activity.superStartActivity(intent);
    }

    /**
     * Intent-aspect advice for startActivity(Intent). The handler can let the launch go ahead,
     * replace the intent, or suppress the launch.
     */
    private static final Object startActivity_aroundBody65$advice(ExpandableListActivity activity, Intent intent,
            JoinPoint point, IntentAspect aspect, Intent intent1, AroundClosure closure, JoinPoint point1) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks intentHooks;
            try {
                // The handler is read under a raised counter, like every step of this advice.
                intentHooks = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            if (intentHooks != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    // Gated by HookSettings.hooksDisabled.
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks intentHooks1;
                    try {
                        intentHooks1 = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookResult;
                    try {
                        // The handler receives the intent and the activity.
                        hookResult = intentHooks1.startActivity(intent1, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean proceed;
                try {
                    proceed = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // Only handled false changes the outcome.
                if (!proceed) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // A null value suppresses the launch; a non-null value must be an Intent.
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent intent2 = (Intent) value1;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(intent2);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The replacement launches after handleIntent has run on it.
                        startActivity_aroundBody64(activity, intent2, point);
                    }
                    return null;
                }
            }
            // Default path: handle the caller's intent, then launch it.
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent1);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            startActivity_aroundBody64(activity, intent1, point);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Launches the intent with options through the superclass via superStartActivityWithOptions.
     */
    private static final void startActivity_aroundBody66(ExpandableListActivity activity, Intent intent, Bundle bundle,
            JoinPoint point) {
        activity.superStartActivityWithOptions(intent, bundle);
    }

    /**
     * Intent-aspect advice for startActivity(Intent, Bundle). Same flow as the one-argument
     * version, with the caller's options reused on every launch.
     */
    private static final Object startActivity_aroundBody67$advice(ExpandableListActivity activity, Intent intent,
            Bundle bundle, JoinPoint point, IntentAspect aspect, Intent intent1, AroundClosure closure,
            JoinPoint point1) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks intentHooks;
            try {
                intentHooks = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            if (intentHooks != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.hooksDisabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks intentHooks1;
                    try {
                        intentHooks1 = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = point1.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookResult;
                    try {
                        // The hook sees only the intent and the activity; the options Bundle is
                        // not passed to it.
                        hookResult = intentHooks1.startActivity(intent1, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookResult;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean proceed;
                try {
                    proceed = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!proceed) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // A null value suppresses the launch.
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object value1;
                        try {
                            value1 = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent intent2 = (Intent) value1;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(intent2);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        IntentAspect.flowCounter.inc();
                        Object value2;
                        try {
                            value2 = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The replacement launches with the caller's options.
                        startActivity_aroundBody66(activity, (Intent) value2, bundle, point);
                    }
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent1);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // Default path launches the caller's intent with its options.
            startActivity_aroundBody66(activity, intent1, bundle, point);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * HookContext accessor for the handler field; this getter and the setter below are the only
     * code here that touches the field.
     */
    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
        return handler;
    }

    /**
     * HookContext accessor for the obj field.
     */
    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
        return obj;
    }

    /**
     * Stores the handler given by the caller into the public handler field.
     */
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
        this.handler = handler;
    }

    /**
     * Stores the given object into the public obj field.
     */
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
        this.obj = obj;
    }

    @Override
    @InterceptMethod(wrap = true)
    public void finish() {
        // A new runtime join point is made on every call, with this as both this and target and no
        // arguments.
        JoinPoint point = Factory.makeJP(ajc$tjp_37, this, this);
        // Both join point parameters receive the same object; the null closure is not read by the
        // advice.
        finish_aroundBody79$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    public Context getApplicationContext() {
        // The Object from the advice is cast to Context; a proxy context of another type fails
        // here.
        return (Context) getApplicationContext_aroundBody85$advice(this, ApplicationAspect.aspectOf(), null);
    }

    /**
     * Synchronized on the activity; the handler lookup by key is delegated to
     * PluginAspect.fetchHandler.
     */
    @Override
    public synchronized PluginHook getHandler(String key) {
        return PluginAspect.fetchHandler(this, key);
    }

    @Override
    @InterceptMethod(wrap = true)
    public MenuInflater getMenuInflater() {
        // Builds the join point from ajc$tjp_27 and casts the advice result back to MenuInflater.
        JoinPoint point = Factory.makeJP(ajc$tjp_27, this, this);
        return (MenuInflater) getMenuInflater_aroundBody55$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    /**
     * Synchronized on the activity; the object context is read through PluginAspect.getObject.
     */
    @Override
    public synchronized Object getObjectContext() {
        return PluginAspect.getObject(this);
    }

    @Override
    public Object getSystemService(String name) {
        // The service name is both the join point argument and a direct advice parameter.
        JoinPoint point = Factory.makeJP(ajc$tjp_39, this, this, name);
        // The name is passed twice, as name and as serviceName; the advice uses serviceName.
        return getSystemService_aroundBody83$advice(this, name, point, ClipboardAspect.aspectOf(), name, null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both int codes are boxed with Conversions.intObject into the join point's argument
        // array.
        JoinPoint point = Factory.makeJP(ajc$tjp_38, this, this,
                new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
        onActivityResult_aroundBody81$advice(this, requestCode, resultCode, data, point, PluginAspect.aspectOf(), null,
                point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onAttachFragment(android.app.Fragment fragment) {
        // The fragment is the single join point argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_17, this, this, fragment);
        onAttachFragment_aroundBody35$advice(this, fragment, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onAttachedToWindow() {
        // No arguments, so the join point carries only this and target.
        JoinPoint point = Factory.makeJP(ajc$tjp_23, this, this);
        onAttachedToWindow_aroundBody47$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onBackPressed() {
        // The advice result is discarded because onBackPressed is void.
        JoinPoint point = Factory.makeJP(ajc$tjp_21, this, this);
        onBackPressed_aroundBody43$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onContentChanged() {
        // Join point from ajc$tjp_1 with no arguments.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
        onContentChanged_aroundBody3$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onCreate(Bundle savedInstanceState) {
        // The saved-state Bundle, possibly null, is the join point's single argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, savedInstanceState);
        onCreate_aroundBody5$advice(this, savedInstanceState, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onCreateOptionsMenu(Menu menu) {
        JoinPoint point = Factory.makeJP(ajc$tjp_26, this, this, menu);
        // Conversions.booleanValue unboxes the advice result, mapping null to false.
        return Conversions.booleanValue(onCreateOptionsMenu_aroundBody53$advice(this, menu, point,
                PluginAspect.aspectOf(), null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // The feature id is boxed with Conversions.intObject before the Menu.
        JoinPoint point = Factory.makeJP(ajc$tjp_25, this, this, Conversions.intObject(featureId), menu);
        return Conversions.booleanValue(onCreatePanelMenu_aroundBody51$advice(this, featureId, menu, point,
                PluginAspect.aspectOf(), null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public View onCreatePanelView(int featureId) {
        JoinPoint point = Factory.makeJP(ajc$tjp_24, this, this, Conversions.intObject(featureId));
        // The advice result is cast to View; null passes the cast.
        return (View) onCreatePanelView_aroundBody49$advice(this, featureId, point, PluginAspect.aspectOf(), null,
                point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onDestroy() {
        // Join point from ajc$tjp_16 with no arguments.
        JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this);
        onDestroy_aroundBody33$advice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this, Conversions.intObject(keyCode), event);
        // The unboxed advice result tells the platform whether the key was consumed.
        return Conversions.booleanValue(onKeyDown_aroundBody37$advice(this, keyCode, event, point,
                PluginAspect.aspectOf(), null, point));
    }
    /**
     * Copies of ajc$tjp_N made when these initializers run, after the static block at the top has
     * filled the originals; the wrappers below build their join points from these copies.
     */
    private static JoinPoint.StaticPart joinPoint0 = ajc$tjp_0;
    private static JoinPoint.StaticPart joinPoint3 = ajc$tjp_3;
    private static JoinPoint.StaticPart joinPoint4 = ajc$tjp_4;
    private static JoinPoint.StaticPart joinPoint5 = ajc$tjp_5;
    private static JoinPoint.StaticPart joinPoint6 = ajc$tjp_6;
    private static JoinPoint.StaticPart joinPoint7 = ajc$tjp_7;
    private static JoinPoint.StaticPart joinPoint8 = ajc$tjp_8;
    private static JoinPoint.StaticPart joinPoint9 = ajc$tjp_9;
    private static JoinPoint.StaticPart joinPoint10 = ajc$tjp_10;
    private static JoinPoint.StaticPart joinPoint11 = ajc$tjp_11;
    private static JoinPoint.StaticPart joinPoint12 = ajc$tjp_12;
    private static JoinPoint.StaticPart joinPoint13 = ajc$tjp_13;
    private static JoinPoint.StaticPart joinPoint14 = ajc$tjp_14;
    private static JoinPoint.StaticPart joinPoint15 = ajc$tjp_15;
    private static JoinPoint.StaticPart joinPoint19 = ajc$tjp_19;
    private static JoinPoint.StaticPart joinPoint20 = ajc$tjp_20;
    private static JoinPoint.StaticPart joinPoint22 = ajc$tjp_22;
    private static JoinPoint.StaticPart joinPoint28 = ajc$tjp_28;
    private static JoinPoint.StaticPart joinPoint29 = ajc$tjp_29;
    private static JoinPoint.StaticPart joinPoint30 = ajc$tjp_30;
    private static JoinPoint.StaticPart joinPoint31 = ajc$tjp_31;
    private static JoinPoint.StaticPart joinPoint32 = ajc$tjp_32;
    private static JoinPoint.StaticPart joinPoint33 = ajc$tjp_33;
    private static JoinPoint.StaticPart joinPoint34 = ajc$tjp_34;
    private static JoinPoint.StaticPart joinPoint35 = ajc$tjp_35;
    private static JoinPoint.StaticPart joinPoint36 = ajc$tjp_36;
    private static JoinPoint.StaticPart joinPoint40 = ajc$tjp_40;
    private static JoinPoint.StaticPart joinPoint41 = ajc$tjp_41;

    
    @Override
    @InterceptMethod(wrap=true)
    public boolean onKeyLongPress(int keyCode, KeyEvent event) 
    {
      // Uses joinPoint19, the copy of ajc$tjp_19, with the key code boxed.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint19, this, this, Conversions.intObject(keyCode), event);
      // This wrapper gets the aspect through PluginAspect.getAspect(), where the wrappers above
      // use aspectOf().
      boolean ret = Conversions.booleanValue(ExpandableListActivity.onKeyLongPress_aroundBody39$advice(this, keyCode, event,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint ));    
      return ret;
    }
    @Override
    @InterceptMethod(wrap=true)
    public  boolean onKeyUp(int keyCode,  android.view.KeyEvent event)
    {
      // Uses joinPoint20 with the boxed key code and the event.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint20, this, this, Conversions.intObject(keyCode), event);
      boolean ret = Conversions.booleanValue(ExpandableListActivity.onKeyUp_aroundBody41$advice(this, keyCode, event,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint ));
      return ret;
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onNewIntent(android.content.Intent intent)
    {
      // Uses joinPoint11 with the incoming Intent as its argument.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint11, this, this, intent);
      ExpandableListActivity.onNewIntent_aroundBody23$advice(this, intent,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onPause()
    {
      // Uses joinPoint14 with no arguments.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint14, this, this);
      ExpandableListActivity.onPause_aroundBody29$advice(this,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onPostCreate( android.os.Bundle savedInstanceState)
    {
      // Uses joinPoint5 with the saved-state Bundle.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint5, this, this, savedInstanceState);
      ExpandableListActivity.onPostCreate_aroundBody11$advice(this, savedInstanceState,thisJoinPoint , 
     PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onPostResume()
    {
		   // Uses joinPoint10 with no arguments.
		   JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint10, this, this); 
			 ExpandableListActivity.onPostResumeAdvice(this,thisJoinPoint , 
			PluginAspect.getAspect(), null, thisJoinPoint );
     	return;   
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onRestart()
    {
		    // Uses joinPoint8 with no arguments.
		    JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint8, this, this); 
			 ExpandableListActivity.onRestartAdvice(this,thisJoinPoint , 
			 PluginAspect.getAspect(), null, thisJoinPoint );
     	return;   
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onRestoreInstanceState( android.os.Bundle savedInstanceState)
    {
      // Uses joinPoint0 with the saved Bundle.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint0, this, this, savedInstanceState);
      ExpandableListActivity.onRestoreInstanceStateAdvice(this, savedInstanceState,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onResume() 
    {
		  // Uses joinPoint9 with no arguments.
		  JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint9, this, this); 
		   ExpandableListActivity.onResumeAdvice(this,thisJoinPoint , 
			 PluginAspect.getAspect(), null, thisJoinPoint );
     return; 
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onSaveInstanceState( android.os.Bundle outState)
    {
       // Uses joinPoint12 with the output Bundle.
       JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint12, this, this, outState);
       ExpandableListActivity.onSaveInstanceStateAdvice(this, outState,thisJoinPoint , 
        PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onStart() 
    {
		  // Uses joinPoint7 with no arguments.
		  JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint7, this, this); 
		  ExpandableListActivity.onStartAdvice(this,thisJoinPoint , 
			PluginAspect.getAspect(), null, thisJoinPoint );
     return; 
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onStop()
    {
      // Uses joinPoint15 with no arguments.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint15, this, this);
      ExpandableListActivity.onStopAdvice(this,thisJoinPoint , 
       PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onUserInteraction()
    {
      // Uses joinPoint22 with no arguments.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint22, this, this);
      ExpandableListActivity.onUserInteraction_aroundBody45$advice(this, thisJoinPoint , 
     PluginAspect.getAspect(), null, thisJoinPoint );
    }
    @Override
    @InterceptMethod(wrap=true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
{
// The mode is boxed with Conversions.intObject inside an explicit argument array.
JoinPoint thisJoinPoint = Factory.makeJP(joinPoint40, this, this, new Object[] { name, Conversions.intObject(mode), factory });
// The advice result is cast to SQLiteDatabase; an unhandled hook result must hold one or null.
return (SQLiteDatabase)ExpandableListActivity.openOrCreateDatabase_aroundBody87$advice(this, name, mode, factory, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
  }
    @Override
    public synchronized void setHandler(String ctxMethodName, PluginHook pluginHook)
    {
     // Synchronized on the activity; the handler is stored under its method-name key by
     // PluginAspect.attachHandler.
     PluginAspect.attachHandler(this, ctxMethodName, pluginHook);       
    }
    @Override
    public synchronized void setObjectContext(Object ctxObj)
    {
      // Synchronized on the activity; the object context is stored through PluginAspect.setObject.
      PluginAspect.setObject(this, ctxObj);  
    }
    @Override 
 	 public void startActivities(Intent[] intents)
	{
	  // The join point is built before the flow check, so it exists on both routes.
	  JoinPoint thisJoinPoint = Factory.makeJP(joinPoint32, (Object)this, (Object)this, (Object)intents);
	  
	  // The intent advice runs only when flowCounter.isValid() is false; otherwise the intents go
	  // straight to the superclass.
	  if (!IntentAspect.flowCounter.isValid())
	  {
	    ExpandableListActivity.startActivities_aroundBody69$advice(this, intents, thisJoinPoint, IntentAspect.getAspect(), intents, null, thisJoinPoint);
	    return;
	  }
	  // Direct launch with no intent hooks.
	  startActivities_aroundBody68(this, intents, thisJoinPoint);
	}
  @Override
  public void startActivity(Intent intent)
  {
    // Join point from joinPoint30 with the Intent.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint30, this, this, intent);
    
    // Same flow-counter choice as startActivities: advice when the counter is not valid, otherwise
    // a direct launch.
    if (!IntentAspect.flowCounter.isValid())
    {
      ExpandableListActivity.startActivity_aroundBody65$advice(this, intent, thisJoinPoint, IntentAspect.getAspect(), intent, null, thisJoinPoint);
      return;
    }
    startActivity_aroundBody64(this, intent, thisJoinPoint);
  }
    @Override
    @InterceptMethod(wrap=true)    
    public void startActivityForResult(android.content.Intent intent, int requestCode)
    {
      // Join point from joinPoint28 with the intent and the boxed request code; this wrapper
      // always takes the plugin advice, and the flow check happens later in body 58.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint28, this, this, intent, Conversions.intObject(requestCode));
      ExpandableListActivity.startActivityForResult_aroundBody59$advice(this, intent, requestCode,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
	@Override
  public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode)
  {
    // The fragment, the intent and the boxed request code form the argument array.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint35, this, this, new Object[] { fragment, intent, Conversions.intObject(requestCode) });
  	// The intent advice runs only when the flow counter is not valid.
  	if (!IntentAspect.flowCounter.isValid()) {
  			ExpandableListActivity.startActivityFromFragment_aroundBody75$advice(this, fragment, intent, requestCode, thisJoinPoint, IntentAspect.getAspect(), fragment, intent, requestCode, null, thisJoinPoint);
  				return;
  	}
  			startActivityFromFragment_aroundBody74(this, fragment, intent, requestCode, thisJoinPoint);
  }
  
  
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options)
   {
    // The request code is boxed and the options are included in the join point.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint34, this, this, new Object[] { intent, Conversions.intObject(requestCode), options });
    // When the counter is not valid, the advice's Boolean is unboxed, so a null answer becomes
    // false.
    if (!IntentAspect.flowCounter.isValid()) {
    	 return Conversions.booleanValue(ExpandableListActivity.startActivityIfNeeded_aroundBody73$advice(this, intent, requestCode, options, thisJoinPoint, IntentAspect.getAspect(), intent, null, thisJoinPoint));
    }
    return startActivityIfNeeded_aroundBody72(this, intent, requestCode, options, thisJoinPoint);
  }

  @Override
  @InterceptMethod(wrap=true)
  public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    // Join point from joinPoint3 with both bundles.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint3, this, this, savedInstanceState, persistentState);
    onCreate_aroundBody7$advice(this, savedInstanceState, persistentState, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public void onPostCreate( Bundle savedInstanceState, PersistableBundle persistentState)
    {
      // Join point from joinPoint6 with both bundles.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint6, this, this, savedInstanceState, persistentState);
      ExpandableListActivity.onPostCreate_aroundBody13$advice(this, savedInstanceState, persistentState,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
    {
      // Join point from joinPoint4; dispatch goes to onRestoreInstanceStatePersistableAdvice,
      // defined near the end of the class.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint4, this, this, savedInstanceState, persistentState);
      ExpandableListActivity.onRestoreInstanceStatePersistableAdvice(this, savedInstanceState, persistentState,thisJoinPoint , 
      PluginAspect.getAspect(), null, thisJoinPoint );
    }
    
    @Override
    @InterceptMethod(wrap=true)
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
      // Join point from joinPoint13; dispatch goes to onSaveInstanceStatePersistableAdvice near
      // the end of the class.
      JoinPoint thisJoinPoint = Factory.makeJP(ExpandableListActivity.joinPoint13, this, this, outState, outPersistentState);
      ExpandableListActivity.onSaveInstanceStatePersistableAdvice(this, outState, outPersistentState, thisJoinPoint, 
      PluginAspect.getAspect(), null, thisJoinPoint);
    }
   
    @Override
    @InterceptMethod(wrap=true)
	  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
	  // Name, boxed mode, factory and error handler form the argument array.
	  JoinPoint thisJoinPoint = Factory.makeJP(joinPoint41, this, this, new Object[] { name, Conversions.intObject(mode), factory, errorHandler });
	  return (SQLiteDatabase)ExpandableListActivity.openOrCreateDatabase_aroundBody89$advice(this, name, mode, factory, errorHandler, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}
	
    @Override 
 	 public void startActivities(Intent[] intents,Bundle options)
	 {
	  // The intents and options are the join point arguments.
	  JoinPoint thisJoinPoint = Factory.makeJP(joinPoint33, this, this, intents, options);
	  
	  // Same flow-counter choice as the one-argument startActivities.
	  if (!IntentAspect.flowCounter.isValid())
	  {
	    ExpandableListActivity.startActivities_aroundBody71$advice(this, intents, options ,thisJoinPoint, IntentAspect.getAspect(), intents,options, null, thisJoinPoint);
	    return;
	  }
	  startActivities_aroundBody70(this, intents,options, thisJoinPoint);
	}
        
	@Override
  public void startActivity(Intent intent, Bundle options)
  {
    // Join point from joinPoint31 with the intent and options.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint31, this, this, intent, options);
      if (!IntentAspect.flowCounter.isValid())
      {
        ExpandableListActivity.startActivity_aroundBody67$advice(this, intent, options ,thisJoinPoint, IntentAspect.getAspect(), intent, null, thisJoinPoint);
        return;
      }
    startActivity_aroundBody66(this, intent, options,thisJoinPoint);
   }
    @Override
	@InterceptMethod(wrap=true)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
	{
      // This wrapper always takes the plugin advice; the flow-counter choice happens in body 62.
      JoinPoint thisJoinPoint = Factory.makeJP(joinPoint29, this, this, new Object[] { intent, Conversions.intObject(requestCode), options });
      ExpandableListActivity.startActivityForResult_aroundBody63$advice(this, intent, requestCode,options,thisJoinPoint , 
      PluginAspect.getAspect(), null /*callback*/, thisJoinPoint );
	}
	
	  @Override
  public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options)
  {
    // The fragment, the intent, the boxed request code and the options form the argument array.
    JoinPoint thisJoinPoint = Factory.makeJP(joinPoint36, this, this, new Object[] { fragment, intent, Conversions.intObject(requestCode), options});
  	if (!IntentAspect.flowCounter.isValid()) {
  			ExpandableListActivity.startActivityFromFragment_aroundBody77$advice(this, fragment, intent, requestCode, options, thisJoinPoint, IntentAspect.getAspect(), fragment, intent, requestCode, null, thisJoinPoint);
  				return;
  	}
  			startActivityFromFragment_aroundBody76(this, fragment, intent, requestCode, options, thisJoinPoint);
  }
	
    /**
     * Most body helpers reach the superclass through these ctx_ methods. Each makes a super call,
     * which Java binds to the platform implementation, so it does not re-enter this class's hooked
     * override.
     */
    public void ctx_finish()
    {
      super.finish();
    }

    public MenuInflater ctx_getMenuInflater()
    {
      return super.getMenuInflater();
    }

    /**
     * Used by the getSystemService body for the real service lookup.
     */
    public Object ctx_getSystemService(String name)
    {
      return super.getSystemService(name);
    }

    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data)
    {
      super.onActivityResult(requestCode, resultCode, data);
    }

    public void ctx_onAttachFragment(android.app.Fragment fragment)
    {
      super.onAttachFragment(fragment);
    }

    public void ctx_onAttachedToWindow()
    {
      super.onAttachedToWindow();
    }

    public void ctx_onBackPressed()
    {
      super.onBackPressed();
    }

    public void ctx_onContentChanged()
    {
      super.onContentChanged();
    }

    /**
     * Protected, unlike the two-bundle overload below, which is public.
     */
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
    }
    
    public void ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onCreate(savedInstanceState, persistentState);
  }

    public boolean ctx_onCreateOptionsMenu(Menu menu)
    {
      return super.onCreateOptionsMenu(menu);
    }

    public boolean ctx_onCreatePanelMenu(int featureId, Menu menu)
    {
      return super.onCreatePanelMenu(featureId, menu);
    }

    public View ctx_onCreatePanelView(int featureId)
    {
      return super.onCreatePanelView(featureId);
    }

    protected void ctx_onDestroy()
    {
      super.onDestroy();
    }

    public boolean ctx_onKeyDown(int keyCode, KeyEvent event)
    {
      return super.onKeyDown(keyCode, event);
    }

    public boolean ctx_onKeyLongPress(int keyCode, KeyEvent event)
    {
      return super.onKeyLongPress(keyCode, event);
    }

    public boolean ctx_onKeyUp(int keyCode, KeyEvent event)
    {
      return super.onKeyUp(keyCode, event);
    }

    protected void ctx_onNewIntent(Intent intent)
    {
      super.onNewIntent(intent);
    }

    protected void ctx_onPause()
    {
      super.onPause();
    }

    protected void ctx_onPostCreate(Bundle savedInstanceState)
    {
      super.onPostCreate(savedInstanceState);
    }
    
    public void ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onPostCreate(savedInstanceState, persistentState);
  }

    protected void ctx_onPostResume()
    {
      super.onPostResume();
    }

    protected void ctx_onRestart()
    {
      super.onRestart();
    }

    protected void ctx_onRestoreInstanceState(Bundle savedInstanceState)
    {
      super.onRestoreInstanceState(savedInstanceState);
    }
    
    public void ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onRestoreInstanceState(savedInstanceState, persistentState);
  }

    protected void ctx_onResume()
    {
      super.onResume();
    }

    protected void ctx_onSaveInstanceState(Bundle outState)
    {
      super.onSaveInstanceState(outState);
    }
    
    public void ctx_onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
  {
    super.onSaveInstanceState(outState, outPersistentState);
  }

    protected void ctx_onStart()
    {
      super.onStart();
    }

    protected void ctx_onStop()
    {
      super.onStop();
    }

    public void ctx_onUserInteraction()
    {
      super.onUserInteraction();
    }

    /**
     * The database bodies call this and its four-argument twin.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
      return super.openOrCreateDatabase(name, mode, factory);
    }
	
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
  {
    return super.openOrCreateDatabase(name, mode, factory, errorHandler);
  }
  
    /**
     * The last step of the startActivityForResult chain once all hooks have been passed.
     */
    public void ctx_startActivityForResult(Intent intent, int requestCode)
    {
      super.startActivityForResult(intent, requestCode);
    }
	
    public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options)
  	{
      super.startActivityForResult(intent, requestCode, options);
  	}
  
  /**
   * Passes straight to the superclass with no hook.
   */
  @Override
  public <T extends View> T findViewById(int id)
  {
    return super.findViewById(id);
  }
  
  /**
   * Passes straight to the superclass with no hook or intent handling.
   */
  @Override
    public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode)
  {
    super.startActivityFromChild(child, intent, requestCode);
  }
  
  @Override
	public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode, Bundle options)
{
  super.startActivityFromChild(child, intent, requestCode, options);
}
 
  /**
   * The two-argument startActivityIfNeeded is not intercepted here; only the overload with options
   * goes through the intent advice.
   */
  @Override
 public boolean startActivityIfNeeded(Intent intent, int requestCode)
{
  return super.startActivityIfNeeded(intent, requestCode);
}
  
  /**
   * A second set of direct superclass calls, equivalent in effect to the ctx_ methods but all
   * public, including those whose ctx_ twin is protected, such as super_ctx_onPause versus
   * ctx_onPause.
   */
  public void super_ctx_finish()
  {
    super.finish();
  }

  public MenuInflater super_ctx_getMenuInflater()
  {
    return super.getMenuInflater();
  }

  public Object super_ctx_getSystemService(String name)
  {
    return super.getSystemService(name);
  }

  public void super_ctx_onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void super_ctx_onAttachFragment(android.app.Fragment fragment)
  {
    super.onAttachFragment(fragment);
  }

  public void super_ctx_onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }

  public void super_ctx_onBackPressed()
  {
    super.onBackPressed();
  }

  public void super_ctx_onContentChanged()
  {
    super.onContentChanged();
  }

  public void super_ctx_onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  public void super_ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onCreate(savedInstanceState, persistentState);
  } 

  public boolean super_ctx_onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  public boolean super_ctx_onCreatePanelMenu(int featureId, Menu menu)
  {
    return super.onCreatePanelMenu(featureId, menu);
  }

  public View super_ctx_onCreatePanelView(int featureId)
  {
    return super.onCreatePanelView(featureId);
  }

  public void super_ctx_onDestroy()
  {
    super.onDestroy();
  }

  public boolean super_ctx_onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }

  public boolean super_ctx_onKeyLongPress(int keyCode, KeyEvent event)
  {
    return super.onKeyLongPress(keyCode, event);
  }

  public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }

  public void super_ctx_onNewIntent(Intent intent) 
  {
    super.onNewIntent(intent);
  }

  public void super_ctx_onPause()
  {
    super.onPause();
  }

  public void super_ctx_onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
  }
  
  public void super_ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onPostCreate(savedInstanceState, persistentState);
  }
  
  public void super_ctx_onPostResume() {
    super.onPostResume();
  }

  public void super_ctx_onRestart()
  {
    super.onRestart();
  }
 
  public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
  }
  
  public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onRestoreInstanceState(savedInstanceState, persistentState);
  }

  public void super_ctx_onResume() 
  {
    super.onResume();
  }

  public void super_ctx_onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }
  
  public void super_ctx_onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
  {
    super.onSaveInstanceState(outState, outPersistentState);
  }

  public void super_ctx_onStart()
  {
    super.onStart();
  }

  public void super_ctx_onStop()
  {
    super.onStop();
  }

  public void super_ctx_onUserInteraction()
  {
    super.onUserInteraction();
  }

  public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
  {
    return super.openOrCreateDatabase(name, mode, factory);
  }

  public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
 {
    return super.openOrCreateDatabase(name, mode, factory, errorHandler);
 }

public void super_ctx_startActivityForResult(Intent intent, int requestCode)
  {
    super.startActivityForResult(intent, requestCode);
  }
  
 public void super_ctx_startActivityForResult(Intent intent, int requestCode, Bundle options)
 {
   super.startActivityForResult(intent, requestCode, options);
 }









	/**
	 * Plugin dispatch for onRestoreInstanceState(Bundle, PersistableBundle), the advice the public
	 * override calls. The real method runs through onRestoreInstanceStatePersistableBody.
	 */
	private static final Object onRestoreInstanceStatePersistableAdvice(ExpandableListActivity activity, Bundle bundle,
			PersistableBundle persistentState, JoinPoint joinPoint, PluginAspect agent, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod2(agentSource);
		Object object = thisJoinPoint.getThis();
		PluginHook pi;
		try {
			CtxPluginAnnotation anno = agent.getAnnotation2(agentSource);
			// No annotation: both bundles go to the superclass and null returns.
			if (anno == null) {
				onRestoreInstanceStatePersistableBody(activity, bundle, persistentState, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.loadPlugin(p, object, anno);
			pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) object, p);
			// No handler: after the critical log the superclass still restores from both bundles.
			if (pi == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onRestoreInstanceStatePersistableBody(activity, bundle, persistentState, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		// BEFORE receives the saved and persistent bundles.
		PluginHook.HookResult result = (PluginHook.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new PluginHook.HookResult();
			onRestoreInstanceStatePersistableBody(activity, bundle, persistentState, joinPoint);
			result.value = null;
		} else {
			// callAfter mirrors bypassed and only gates the AFTER phase.
			callAfter = result.bypassed;
			if (result.handled) {
				Object[] newArgs = result.arguments;
				if (newArgs != null) {
					try {
						// The replacement array must fit (Bundle, PersistableBundle).
						result.value = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					onRestoreInstanceStatePersistableBody(activity, bundle, persistentState, joinPoint);
					result.value = null;
				}
			}
		}
		// With callAfter set, the AFTER handler's value is returned; the void wrapper ignores it.
		return (callAfter ? (PluginHook.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * Plugin dispatch for onSaveInstanceState(Bundle, PersistableBundle), the advice the public
	 * override calls.
	 */
	private static final Object onSaveInstanceStatePersistableAdvice(ExpandableListActivity activity, Bundle bundle,
			PersistableBundle outPersistentState, JoinPoint joinPoint, PluginAspect agent, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod2(agentSource);
		Object object = thisJoinPoint.getThis();
		PluginHook pi;
		try {
			CtxPluginAnnotation anno = agent.getAnnotation2(agentSource);
			if (anno == null) {
				// No annotation: the superclass writes into both output bundles directly.
				onSaveInstanceStatePersistableBody(activity, bundle, outPersistentState, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.loadPlugin(p, object, anno);
			pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) object, p);
			if (pi == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onSaveInstanceStatePersistableBody(activity, bundle, outPersistentState, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		// BEFORE sees both output bundles before anything is written to them.
		PluginHook.HookResult result = (PluginHook.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new PluginHook.HookResult();
			onSaveInstanceStatePersistableBody(activity, bundle, outPersistentState, joinPoint);
			result.value = null;
		} else {
			callAfter = result.bypassed;
			// With handled false, nothing is written into either bundle by the superclass.
			if (result.handled) {
				Object[] newArgs = result.arguments;
				if (newArgs != null) {
					try {
						result.value = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					// handled without arguments lets the superclass fill both delivered bundles.
					onSaveInstanceStatePersistableBody(activity, bundle, outPersistentState, joinPoint);
					result.value = null;
				}
			}
		}
		return (callAfter ? (PluginHook.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).value;
	}








	/**
	 * Runs the two-bundle restore through ctx_onRestoreInstanceState, reporting and rethrowing
	 * failures.
	 */
	private static final void onRestoreInstanceStatePersistableBody(ExpandableListActivity activity, Bundle bundle,
			PersistableBundle persistentState, JoinPoint joinPoint) {
		try {
			activity.ctx_onRestoreInstanceState(bundle, persistentState);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Runs the two-bundle save through ctx_onSaveInstanceState, reporting and rethrowing failures.
	 */
	private static final void onSaveInstanceStatePersistableBody(ExpandableListActivity activity, Bundle bundle,
			PersistableBundle outPersistentState, JoinPoint joinPoint) {
		try {
			activity.ctx_onSaveInstanceState(bundle, outPersistentState);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    /**
     * Direct superclass call used by the getApplicationContext body.
     */
    private Context superGetApplicationContext() {
        return super.getApplicationContext();
    }
    /**
     * Used by the startActivities bodies; the super call skips this class's intercepting override.
     */
    private void superStartActivities(Intent[] intents) {
        super.startActivities(intents);
    }
    private void superStartActivitiesWithOptions(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
    }
    /**
     * Used by the fragment-launch body without options.
     */
    private void superStartActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }
    private void superStartActivityFromFragmentWithOptions(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }
    /**
     * Used by the startActivityIfNeeded body; returns the superclass answer unchanged.
     */
    private boolean superStartActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
    /**
     * Used by the startActivity body; reaches the platform launch without re-entering the
     * override.
     */
    private void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }
    /**
     * Used by the startActivity body with options.
     */
    private void superStartActivityWithOptions(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }
}
