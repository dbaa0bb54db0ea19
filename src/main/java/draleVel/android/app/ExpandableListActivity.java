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

/**
 * Names the plugin whose handler intercepts the lifecycle and start methods of this activity.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ExpandableListActivity
    extends android.app.ExpandableListActivity
    implements HookContext
{   
    public Object obj;
    static {    
        // The join point table must be filled before any intercepted method can run, hence the
        // call at class initialization.
        ajc$preClinit();    
    }   
    
/**
 * The plugin aspect is told of both entry and exit even though the constructor body is otherwise
 * empty.
 */
public ExpandableListActivity() {
PluginAspect.onEntry(this);
PluginAspect.onExit(this);
}
    
/**
 * Holds the handler the plugin aspect attaches to this activity as its HookContext.
 */
public PluginHook handler;
	
    // Added for Aspect(J) integration

    private static JoinPoint.StaticPart ajc$tjp_0;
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

    /**
     * Builds one static join point per intercepted method; each signature string must match the
     * declared parameter types exactly, separated by colons, for the advice to resolve the right
     * Method.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", ExpandableListActivity.class);

        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle", "arg0", "", "void"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onContentChanged", "draleVel.android.app.ExpandableListActivity", "", "",
                        "", "void"), 0);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle", "arg0", "", "void"), 0);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "draleVel.android.app.ExpandableListActivity",
                        "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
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
        // The array parameter uses the JVM descriptor form for Intent[], which is what the
        // signature factory expects.
        ajc$tjp_32 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivities", "draleVel.android.app.ExpandableListActivity",
                        "[Landroid.content.Intent;", "arg0", "", "void"), 0);
        ajc$tjp_33 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivities", "draleVel.android.app.ExpandableListActivity",
                        "[Landroid.content.Intent;:android.os.Bundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_34 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivityIfNeeded", "draleVel.android.app.ExpandableListActivity",
                        "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "boolean"), 0);
        ajc$tjp_35 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivityFromFragment",
                        "draleVel.android.app.ExpandableListActivity", "android.app.Fragment:android.content.Intent:int",
                        "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_36 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "startActivityFromFragment",
                        "draleVel.android.app.ExpandableListActivity",
                        "android.app.Fragment:android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2:arg3", "",
                        "void"), 0);
        ajc$tjp_37 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "finish", "draleVel.android.app.ExpandableListActivity", "", "", "",
                        "void"), 0);
        ajc$tjp_38 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onActivityResult", "draleVel.android.app.ExpandableListActivity",
                        "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_39 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSystemService", "draleVel.android.app.ExpandableListActivity",
                        "java.lang.String", "arg0", "", "java.lang.Object"), 0);
        // The nested CursorFactory type is written with a dollar sign, the binary name form, not
        // the dotted source form.
        ajc$tjp_40 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.ExpandableListActivity",
                        "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2",
                        "", "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_41 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.ExpandableListActivity",
                        "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler",
                        "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
    }

    /**
     * Runs the real finish() through ctx_finish, bypassing the plugin handler.
     */
    private static final void finish_aroundBody78(ExpandableListActivity activity, JoinPoint point) {
        try {
            activity.ctx_finish();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes finish() through the plugin handler named by the class's CtxPluginAnnotation.
    private static final Object finish_aroundBody79$advice(ExpandableListActivity activity, JoinPoint point,
            PluginAspect pluginAspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = pluginAspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annotation = pluginAspect.getAnnotation2(signature);
            // With no annotation on the signature the call falls straight through to the original,
            // and no plugin is loaded.
            if (annotation == null) {
                finish_aroundBody78(activity, point);
                return null;
            }
            String pluginName = annotation.plugin();
            pluginAspect.loadPlugin(pluginName, target, annotation);
            // The target is cast to HookContext, so the advice only works for join points whose
            // this is a HookContext, as this class is.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            // A missing handler is logged at critical level, but the call still proceeds to the
            // original so finish() is never silently dropped.
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                finish_aroundBody78(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        // The BEFORE phase gets the call's original arguments and a null result; what it returns
        // decides whether finish() runs at all, and with which arguments.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        // A null BEFORE result means the hook has no opinion, so the original finish() runs and
        // the AFTER phase is skipped, because invokeAfter stays false.
        if (result == null) {
            result = new PluginHook.HookResult();
            finish_aroundBody78(activity, point);
            result.returnValue = null;
        } else {
            invokeAfter = result.invokeAfter;
            // When callOriginal is false the original is never run, and the result's returnValue
            // and exception stay as the hook set them.
            if (result.callOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                // Replacement arguments go through reflection on the resolved Method instead of
                // the direct body, so their count and types must match the intercepted signature
                // or invoke throws.
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    finish_aroundBody78(activity, point);
                    result.returnValue = null;
                }
            }
        }
        // The AFTER phase only runs when the BEFORE result asked for it, and its returned result
        // replaces the BEFORE one; with invokeAfter false the BEFORE result's returnValue is
        // returned as is.
        return (invokeAfter
                ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target,
                        method, adviceJoinPoint.getArgs(), result)
                : result).returnValue;
    }

    private static final Context getApplicationContext_aroundBody84(ExpandableListActivity activity) {
        return activity.super$getApplicationContext();
    }

    // Prefers the proxy context when one is set.
    private static final Object getApplicationContext_aroundBody85$advice(ExpandableListActivity activity,
            ApplicationAspect aspect, AroundClosure closure) {
        // A non-null proxy context in HookSettings always wins, and the real application context
        // is not looked up at all.
        Object proxyContext = HookSettings.proxyContext;
        if (proxyContext != null) {
            return proxyContext;
        }
        // Without a proxy context the activity's own application context is returned, and its
        // class name is logged.
        Context applicationContext = getApplicationContext_aroundBody84(activity);
        LoggingAspect.logInfo("MDX-ApplicationAspect",
                "getApplicationContext returning proxy object = "
                + applicationContext.getClass().getCanonicalName());
        return applicationContext;
    }

    /**
     * Runs the real getMenuInflater() through ctx_getMenuInflater, with the same
     * report-and-rethrow rule as finish().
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
        Signature signature = adviceJoinPoint.getSignature();
        Method method = pluginAspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annotation = pluginAspect.getAnnotation2(signature);
            if (annotation == null) {
                return getMenuInflater_aroundBody54(activity, point);
            }
            String pluginName = annotation.plugin();
            pluginAspect.loadPlugin(pluginName, target, annotation);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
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
        // Same null handling as finish(): the original inflater becomes the return value and the
        // AFTER phase is skipped.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.returnValue = getMenuInflater_aroundBody54(activity, point);
        } else {
            invokeAfter = result.invokeAfter;
            // When callOriginal is false the returned inflater is whatever the hook put in
            // returnValue, which may be null.
            if (result.callOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.returnValue = getMenuInflater_aroundBody54(activity, point);
                }
            }
        }
        return (invokeAfter
                ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target,
                        method, adviceJoinPoint.getArgs(), result)
                : result).returnValue;
    }

    private static final Object getSystemService_aroundBody82(ExpandableListActivity activity, String name,
            JoinPoint point) {
        return activity.ctx_getSystemService(name);
    }

    // Lets the aspect substitute the system service; otherwise the real one is returned.
    private static final Object getSystemService_aroundBody83$advice(ExpandableListActivity activity, String name,
            JoinPoint point, ClipboardAspect clipboardAspect, String serviceName, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        // The real service is fetched first so the clipboard aspect can inspect or wrap it before
        // deciding.
        Object systemService = getSystemService_aroundBody82(activity, serviceName, point);
        PluginHook.HookResult result;
        // Substitution is skipped entirely when no ClipboardAspect instance exists or when system
        // service hooks are switched off in HookSettings.
        if (ClipboardAspect.getHandler() != null && !HookSettings.systemServiceHooksDisabled) {
            result = ClipboardAspect.getHandler().onSystemService(adviceJoinPoint.getThis(), serviceName, systemService);
        } else {
            result = null;
        }
        // Only a non-null result with callOriginal false replaces the service; in every other case
        // the original lookup result path is used.
        if (result != null && !result.callOriginal) {
            return result.returnValue;
        }
        // This path performs a second lookup through ctx_getSystemService for the same name.
        return getSystemService_aroundBody82(activity, serviceName, point);
    }

    /**
     * Runs the real onActivityResult through ctx_onActivityResult; exceptions are reported to the
     * plugin aspect and then rethrown.
     */
    private static final void onActivityResult_aroundBody80(ExpandableListActivity activity, int requestCode,
            int resultCode, Intent intent, JoinPoint point) {
        try {
            activity.ctx_onActivityResult(requestCode, resultCode, intent);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
}
