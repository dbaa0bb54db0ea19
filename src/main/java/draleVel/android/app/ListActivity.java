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
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The advice methods read this plugin name through getAnnotation2 and use it both to load the
 * plugin and to look up its handler for this instance.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ListActivity extends android.app.ListActivity implements HookContext {
	/**
	 * Join point descriptors are built once in the static initializer, in preClinit(). They are
	 * not in numeric order: each number is tied to the signature assigned in preClinit, not to the
	 * position of the field.
	 */
	private static JoinPoint.StaticPart joinPoint0;
	private static JoinPoint.StaticPart joinPoint1;
	private static JoinPoint.StaticPart joinPoint10;
	private static JoinPoint.StaticPart joinPoint11;
	private static JoinPoint.StaticPart joinPoint12;
	private static JoinPoint.StaticPart joinPoint13;
	private static JoinPoint.StaticPart joinPoint14;
	private static JoinPoint.StaticPart joinPoint15;
	private static JoinPoint.StaticPart joinPoint16;
	private static JoinPoint.StaticPart joinPoint17;
	private static JoinPoint.StaticPart joinPoint18;
	private static JoinPoint.StaticPart joinPoint19;
	private static JoinPoint.StaticPart joinPoint2;
	private static JoinPoint.StaticPart joinPoint20;
	private static JoinPoint.StaticPart joinPoint21;
	private static JoinPoint.StaticPart joinPoint22;
	private static JoinPoint.StaticPart joinPoint23;
	private static JoinPoint.StaticPart joinPoint24;
	private static JoinPoint.StaticPart joinPoint25;
	private static JoinPoint.StaticPart joinPoint26;
	private static JoinPoint.StaticPart joinPoint27;
	private static JoinPoint.StaticPart joinPoint28;
	private static JoinPoint.StaticPart joinPoint29;
	private static JoinPoint.StaticPart joinPoint3;
	private static JoinPoint.StaticPart joinPoint30;
	private static JoinPoint.StaticPart joinPoint31;
	private static JoinPoint.StaticPart joinPoint32;
	private static JoinPoint.StaticPart joinPoint33;
	private static JoinPoint.StaticPart joinPoint34;
	private static JoinPoint.StaticPart joinPoint35;
	private static JoinPoint.StaticPart joinPoint36;
	private static JoinPoint.StaticPart joinPoint37;
	private static JoinPoint.StaticPart joinPoint38;
	private static JoinPoint.StaticPart joinPoint39;
	private static JoinPoint.StaticPart joinPoint4;
	private static JoinPoint.StaticPart joinPoint40;
	private static JoinPoint.StaticPart joinPoint41;
	private static JoinPoint.StaticPart joinPoint5;
	private static JoinPoint.StaticPart joinPoint6;
	private static JoinPoint.StaticPart joinPoint7;
	private static JoinPoint.StaticPart joinPoint8;
	private static JoinPoint.StaticPart joinPoint9;

	public Object obj;
	
	public PluginHook handler = null;
	
	/**
	 * This runs before any instance exists, so every joinPoint field is set before any advice can
	 * read it.
	 */
	static
	{
		preClinit();
	}
	/**
	 * The plugin aspect sees entry and exit right away, with nothing between the two calls. The
	 * base ListActivity constructor has already run at this point.
	 */
	public ListActivity(){
		PluginAspect.onEntry(this);PluginAspect.onExit(this);	
	}
	private static void preClinit(){
		// Each makeMethodSig call encodes the modifiers, name, declaring type, parameter types,
		// parameter names, exceptions and return type. Parameter types and names are
		// colon-separated and must line up, for example "int:android.view.KeyEvent" with
		// "arg0:arg1".
		Factory factory = new Factory("<Unknown>",ListActivity.class);
		joinPoint0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.ListActivity", "android.os.Bundle", "arg0", "", "void"),0);
		joinPoint1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostResume", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNewIntent", "draleVel.android.app.ListActivity", "android.content.Intent", "arg0", "", "void"),0);
		joinPoint13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.ListActivity", "android.os.Bundle", "arg0", "", "void"),0);
		joinPoint14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.ListActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"),0);
		joinPoint15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPause", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStop", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachFragment", "draleVel.android.app.ListActivity", "android.app.Fragment", "arg0", "", "void"),0);
		joinPoint18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyDown", "draleVel.android.app.ListActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"),0);
		joinPoint19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyLongPress", "draleVel.android.app.ListActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"),0);
		joinPoint2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onContentChanged", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyUp", "draleVel.android.app.ListActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"),0);
		joinPoint21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBackPressed", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUserInteraction", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachedToWindow", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreatePanelView", "draleVel.android.app.ListActivity", "int", "arg0", "", "android.view.View"),0);
		joinPoint25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreatePanelMenu", "draleVel.android.app.ListActivity", "int:android.view.Menu", "arg0:arg1", "", "boolean"),0);
		joinPoint26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateOptionsMenu", "draleVel.android.app.ListActivity", "android.view.Menu", "arg0", "", "boolean"),0);
		joinPoint27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuInflater", "draleVel.android.app.ListActivity", "", "", "", "android.view.MenuInflater"),0);
		joinPoint28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.ListActivity", "android.content.Intent:int", "arg0:arg1", "", "void"),0);
		joinPoint29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.ListActivity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "void"),0);
		joinPoint3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.app.ListActivity", "android.os.Bundle", "arg0", "", "void"),0);
		joinPoint30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "draleVel.android.app.ListActivity", "android.content.Intent", "arg0", "", "void"),0);
		joinPoint31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "draleVel.android.app.ListActivity", "android.content.Intent:android.os.Bundle", "arg0:arg1", "", "void"),0);
		// "[Landroid.content.Intent;" is the JVM descriptor form for Intent[].
		joinPoint32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.ListActivity", "[Landroid.content.Intent;", "arg0", "", "void"),0);
		joinPoint33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.ListActivity", "[Landroid.content.Intent;:android.os.Bundle", "arg0:arg1", "", "void"),0);
		joinPoint34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityIfNeeded", "draleVel.android.app.ListActivity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "boolean"),0);
		joinPoint35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.ListActivity", "android.app.Fragment:android.content.Intent:int", "arg0:arg1:arg2", "", "void"),0);
		joinPoint36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.ListActivity", "android.app.Fragment:android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2:arg3", "", "void"),0);
		joinPoint37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finish", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityResult", "draleVel.android.app.ListActivity", "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"),0);
		joinPoint39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.app.ListActivity", "java.lang.String", "arg0", "", "java.lang.Object"),0);
		joinPoint4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.app.ListActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"),0);
		joinPoint40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.ListActivity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"),0);
		joinPoint41 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.ListActivity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"),0);
		joinPoint5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.ListActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"),0);
		joinPoint6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.ListActivity", "android.os.Bundle", "arg0", "", "void"),0);
		joinPoint7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.ListActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"),0);
		joinPoint8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStart", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestart", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
	}
	/**
	 * Any exception from the underlying call is reported to the plugin aspect and then rethrown
	 * unchanged, so callers still see the original failure.
	 */
	private static final void finishBody(ListActivity activity, JoinPoint joinPoint) {
		try{
			activity.ctx_finish();
			return;
		}catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	// Routes finish() through the plugin handler named by @CtxPluginAnnotation, if one is registered.
	private static final Object finishAdvice(ListActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint)
	{
		// The reflected Method is resolved before the handler lookup because the handler and any
		// call with replacement arguments both need it.
		Signature signature = thisJoinPoint.getSignature();
		Method proceed = aspect.getMethod2(signature);
		Object self = thisJoinPoint.getThis();
		PluginHook hook;
		try
		{
			// If the annotation is missing, the plain body runs with no plugin involvement.
			// Because finish is void, null is returned.
			CtxPluginAnnotation ctxPlugin = aspect.getAnnotation2(signature);
			if (ctxPlugin == null)
			{
				finishBody(activity, joinPoint);
				return null;
			}
			String plugin = ctxPlugin.plugin();
			aspect.loadPlugin(plugin, self, ctxPlugin);
			// The handler must be a PluginInvocationHandler. Any other PluginHook type would make
			// this cast throw ClassCastException.
			hook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)self, plugin);
			// If no handler is registered for this plugin and instance, the call falls back to the
			// plain body, and the miss is logged as critical.
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+self.getClass().getCanonicalName());
				finishBody(activity, joinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		// The BEFORE phase decides what happens next. A null result means the original runs and
		// the AFTER phase is skipped.
		PluginHook.HookResult rc = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, proceed, thisJoinPoint.getArgs(), null);
		if (rc == null)
		{
			rc = new PluginHook.HookResult();
			finishBody(activity, joinPoint);
			rc.value = null;
		}
		else
		{
			callAfter = rc.callAfter;
			// When callOriginal is false the original method is skipped entirely. The returned
			// value is whatever the handler put in rc.value.
			if (rc.callOriginal)
			{
				Object[] arguments = rc.arguments;
				// replacement arguments from the handler go through reflection
				if (arguments != null)
				{
					try
					{
						rc.value = proceed.invoke(self, arguments);
					}
					catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args", e);
						rc.error = e;
					}
				}
				else
				{
					// With no replacement arguments, the original runs with the intercepted
					// arguments.
					finishBody(activity, joinPoint);
					rc.value = null;
				}
			}
		}
		// When callAfter is set, the AFTER phase receives rc, including any error, and its result
		// replaces rc. The value of whichever result wins is returned. For a void target like
		// finish, the caller ignores it.
		return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, proceed, thisJoinPoint.getArgs(), rc) : rc).value;
	}
	private static final Context getApplicationContextBody(ListActivity activity)
	{
		return activity.superGetApplicationContext();
	}
	// A cached context takes precedence over the activity's own application context.
	private static final Object getApplicationContextAdvice(ListActivity activity, ApplicationAspect aspect, AroundClosure closure)
	{
		// A non-null cached context is returned without touching the activity. The warning below
		// is logged only on the fallback path.
		Object handlerResult = (Object)HookSettings.cachedContext;
		if (handlerResult!=null) {
			return handlerResult;
		}
		// This goes through superGetApplicationContext rather than getApplicationContext, so the
		// lookup does not come back through this advice.
		Context rc = getApplicationContextBody(activity);
		
		LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + rc.getClass().getCanonicalName());
		
		return rc;
	}
	private static final MenuInflater getMenuInflaterBody(ListActivity activity, JoinPoint joinPoint) {
		try{
			return activity.ctx_getMenuInflater();
		}catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	// Routes getMenuInflater() through the plugin handler named by @CtxPluginAnnotation, if one is registered.
	private static final Object getMenuInflaterAdvice(ListActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint)
	{
		Signature signature = thisJoinPoint.getSignature();
		Method proceed = aspect.getMethod2(signature);
		Object self = thisJoinPoint.getThis();
		PluginHook hook;
		try
		{
			CtxPluginAnnotation ctxPlugin = aspect.getAnnotation2(signature);
			if (ctxPlugin == null)
			{
				// The body's result is returned directly here, because getMenuInflater has a
				// return value.
				return getMenuInflaterBody(activity, joinPoint);
			}
			String plugin = ctxPlugin.plugin();
			aspect.loadPlugin(plugin, self, ctxPlugin);
			hook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)self, plugin);
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+self.getClass().getCanonicalName());
				return getMenuInflaterBody(activity, joinPoint);
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		// A null BEFORE result means the real inflater is stored in a fresh HookResult and
		// returned. The AFTER phase does not run in that case.
		PluginHook.HookResult rc = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, proceed, thisJoinPoint.getArgs(), null);
		if (rc == null)
		{
			rc = new PluginHook.HookResult();
			// A fresh HookResult is used here, so callAfter keeps its default of false.
			rc.value = getMenuInflaterBody(activity, joinPoint);
		}
		else
		{
			callAfter = rc.callAfter;
			if (rc.callOriginal)
			{
				Object[] arguments = rc.arguments;
				// replacement arguments from the handler go through reflection
				if (arguments != null)
				{
					try
					{
						rc.value = proceed.invoke(self, arguments);
					}
					catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args", e);
						rc.error = e;
					}
				}
				else
				{
					rc.value = getMenuInflaterBody(activity, joinPoint);
				}
			}
		}
		return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, proceed, thisJoinPoint.getArgs(), rc) : rc).value;
	}
	private static final Object getSystemServiceBody(ListActivity activity, String str, JoinPoint joinPoint)
	{
		return activity.ctx_getSystemService(str);
	}
	private static final Object getSystemServiceAdvice(ListActivity activity, String str, JoinPoint joinPoint, ClipboardAspect ca, String str2, AroundClosure closure, JoinPoint thisJoinPoint)
	{
		// The handler receives the service the activity produced, so it can inspect it or
		// substitute another.
		Object rc = getSystemServiceBody(activity, str2, joinPoint);
		
		// check for handler and settings being disabled
		PluginHook.HookResult ctxReturn = null;
		// The clipboard handler is consulted only when one is registered and hooks are not
		// disabled globally.
		if (ClipboardAspect.getHandler() != null && HookSettings.disabled == false)
		{
			ctxReturn = ClipboardAspect.getHandler().getSystemService(thisJoinPoint.getThis(), str2, rc);
		}
		// Only an explicit callOriginal of false lets the handler's value replace the service. A
		// null result or callOriginal true falls through to the body.
		if (ctxReturn != null && ctxReturn.callOriginal == false)
		{
			return ctxReturn.value;
		}
		return getSystemServiceBody(activity, str2, joinPoint);
	}
	private static final void onActivityResultBody(ListActivity activity, int i, int i2, Intent intent, JoinPoint joinPoint) {
		try{
			// The request code, result code and Intent are passed through in the order received.
			activity.ctx_onActivityResult(i, i2, intent);
			return;
		}catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	// Routes onActivityResult() through the plugin handler named by @CtxPluginAnnotation, if one is registered.
	private static final Object onActivityResultAdvice(ListActivity activity, int i, int i2, Intent intent, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint)
	{
		Signature signature = thisJoinPoint.getSignature();
		Method proceed = aspect.getMethod2(signature);
		Object self = thisJoinPoint.getThis();
		PluginHook hook;
		try
		{
			CtxPluginAnnotation ctxPlugin = aspect.getAnnotation2(signature);
			if (ctxPlugin == null)
			{
				onActivityResultBody(activity, i, i2, intent, joinPoint);
				return null;
			}
			String plugin = ctxPlugin.plugin();
			aspect.loadPlugin(plugin, self, ctxPlugin);
			hook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)self, plugin);
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+self.getClass().getCanonicalName());
				onActivityResultBody(activity, i, i2, intent, joinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		// thisJoinPoint.getArgs() holds the intercepted request code, result code and Intent. The
		// handler sees them before deciding whether the original runs.
		PluginHook.HookResult rc = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, proceed, thisJoinPoint.getArgs(), null);
		if (rc == null)
		{
			rc = new PluginHook.HookResult();
			onActivityResultBody(activity, i, i2, intent, joinPoint);
			rc.value = null;
		}
		else
		{
			callAfter = rc.callAfter;
			if (rc.callOriginal)
			{
				Object[] arguments = rc.arguments;
				// replacement arguments from the handler go through reflection
				if (arguments != null)
				{
					try
					{
						// The replacement array must match the three-parameter signature, or
						// invoke throws, and the exception is kept in rc.error.
						rc.value = proceed.invoke(self, arguments);
					}
					catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args", e);
						rc.error = e;
					}
				}
				else
				{
					onActivityResultBody(activity, i, i2, intent, joinPoint);
					rc.value = null;
				}
			}
		}
		// Because onActivityResult is void, only the AFTER handler's side effects matter. The
		// returned value is not used by the caller.
		return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, proceed, thisJoinPoint.getArgs(), rc) : rc).value;
	}
}
