/*
 * Wraps the platform list activity so that its lifecycle, menu, key, database, system-service and
 * activity-launch methods pass through around advice before the superclass runs. Each public
 * override builds an AspectJ JoinPoint from a static part that preClinit prepared, then calls a
 * static advice method with it. Plugin advice asks PluginAspect for the handler named by a
 * CtxPluginAnnotation and lets that handler run a BEFORE phase and, when it asks, an AFTER phase.
 * Intent advice lets IntentAspect rewrite or suppress launches, and it raises
 * IntentAspect.flowCounter so that nested launches skip the advice. The body helpers reach the
 * superclass through the ctx_ and super$ methods, and the HookContext methods near the end give
 * PluginAspect the per-instance handler and object context.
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
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.View;
import org.aspectj.runtime.internal.Conversions;
import android.view.KeyEvent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.IntentHooks;
import citrix.InterceptMethod;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase;

/**
 * The plugin value here is a class-name string. The plugin advice methods obtain a
 * CtxPluginAnnotation through getAnnotation2 and, when it is non-null, pass its plugin() value to
 * loadPlugin and then to lookupHandler for this instance.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ListActivity extends android.app.ListActivity implements HookContext {
	/**
	 * Holds one method-execution static part per advised signature, filled once by preClinit. The
	 * numeric suffix is only an index: joinPoint3 is onCreate(Bundle) and joinPoint4 is
	 * onCreate(Bundle, PersistableBundle), so preClinit is the table for mapping numbers to
	 * methods.
	 */
	private static JoinPoint.StaticPart joinPoint0;
	private static JoinPoint.StaticPart joinPoint1;
	/**
	 * These fields are declared in string order of their names (0, 1, 10, 11 … 19, 2, 20 …), not
	 * in numeric order, so field position says nothing about which method a static part belongs
	 * to.
	 */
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

	/**
	 * Object-context slot that the HookContext inter-field getter and setter read and write.
	 * getObjectContext and setObjectContext do not touch it; they delegate to PluginAspect.
	 */
	public Object obj;
	
	/**
	 * Per-instance plugin handler slot behind the inter-field accessors. It starts null, and
	 * setHandler goes through PluginAspect.attachHandler instead of assigning it here.
	 */
	public PluginHook handler = null;
	
	/**
	 * Java runs static initializers in textual order, so this block runs before the alias fields
	 * declared further down. Those aliases, such as finishStaticPart, copy joinPoint fields, so
	 * this block must stay above them or they would copy null.
	 */
	static
	{
		preClinit();
	}
	/**
	 * Reports construction to PluginAspect with an entry call followed at once by an exit call.
	 * The implicit superclass constructor has already finished by then, and no plugin handler is
	 * consulted.
	 */
	public ListActivity(){
		PluginAspect.onEntry(this);PluginAspect.onExit(this);	
	}
	/**
	 * Uses one Factory for the class and registers a method-execution static part for each advised
	 * signature. Every makeMethodSig call takes a modifier string (1 is public), the name, the
	 * declaring type, colon-separated parameter types and names, an empty exception list and the
	 * return type.
	 */
	private static void preClinit(){
		// No source file name is recorded; the placeholder string only ends up in each static
		// part's source-location information.
		Factory factory = new Factory("<Unknown>",ListActivity.class);
		// Parameter names are recorded as arg0, arg1 and so on, so a handler that reads names from
		// the signature sees these rather than savedInstanceState or outState.
		joinPoint0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.ListActivity", "android.os.Bundle", "arg0", "", "void"),0);
		joinPoint1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostResume", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNewIntent", "draleVel.android.app.ListActivity", "android.content.Intent", "arg0", "", "void"),0);
		joinPoint13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.ListActivity", "android.os.Bundle", "arg0", "", "void"),0);
		// The PersistableBundle overloads get their own static parts, so handlers see
		// onSaveInstanceState(Bundle) and onSaveInstanceState(Bundle, PersistableBundle) as
		// distinct signatures with different argument counts.
		joinPoint14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.ListActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"),0);
		joinPoint15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPause", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStop", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachFragment", "draleVel.android.app.ListActivity", "android.app.Fragment", "arg0", "", "void"),0);
		// The key code is declared as a primitive int, while the overrides box it with
		// Conversions.intObject when building the argument array, so a handler sees an Integer
		// followed by the KeyEvent.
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
		// getMenuInflater returns a value, so its advice carries the inflater through
		// HookResult.value instead of returning null as the void methods do.
		joinPoint27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuInflater", "draleVel.android.app.ListActivity", "", "", "", "android.view.MenuInflater"),0);
		joinPoint28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.ListActivity", "android.content.Intent:int", "arg0:arg1", "", "void"),0);
		joinPoint29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.ListActivity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "void"),0);
		joinPoint3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.app.ListActivity", "android.os.Bundle", "arg0", "", "void"),0);
		joinPoint30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "draleVel.android.app.ListActivity", "android.content.Intent", "arg0", "", "void"),0);
		joinPoint31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "draleVel.android.app.ListActivity", "android.content.Intent:android.os.Bundle", "arg0:arg1", "", "void"),0);
		// Array parameter types use JVM descriptor notation; the leading [L and trailing semicolon
		// mark an Intent array for the startActivities overloads.
		joinPoint32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.ListActivity", "[Landroid.content.Intent;", "arg0", "", "void"),0);
		joinPoint33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.ListActivity", "[Landroid.content.Intent;:android.os.Bundle", "arg0:arg1", "", "void"),0);
		joinPoint34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityIfNeeded", "draleVel.android.app.ListActivity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "boolean"),0);
		joinPoint35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.ListActivity", "android.app.Fragment:android.content.Intent:int", "arg0:arg1:arg2", "", "void"),0);
		joinPoint36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.ListActivity", "android.app.Fragment:android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2:arg3", "", "void"),0);
		joinPoint37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finish", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityResult", "draleVel.android.app.ListActivity", "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"),0);
		// This static part belongs to getSystemService, which goes through ClipboardAspect advice
		// instead of the plugin handler flow used by the lifecycle methods.
		joinPoint39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.app.ListActivity", "java.lang.String", "arg0", "", "java.lang.Object"),0);
		joinPoint4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.app.ListActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"),0);
		// Nested types use $ notation, so CursorFactory is named as a member of SQLiteDatabase;
		// the four-parameter form below adds the DatabaseErrorHandler.
		joinPoint40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.ListActivity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"),0);
		joinPoint41 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.ListActivity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"),0);
		joinPoint5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.ListActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"),0);
		joinPoint6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.ListActivity", "android.os.Bundle", "arg0", "", "void"),0);
		joinPoint7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.ListActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"),0);
		joinPoint8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStart", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
		joinPoint9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestart", "draleVel.android.app.ListActivity", "", "", "", "void"),0);
	}
	/**
	 * Performs the real finish through ctx_finish, which calls super.finish. Any exception is
	 * reported to PluginAspect.onPluginError and then rethrown unchanged; because ctx_finish
	 * declares no checked exceptions, rethrowing the caught Exception needs no throws clause.
	 */
	private static final void finishBody(ListActivity activity, JoinPoint joinPoint) {
		try{
			activity.ctx_finish();
			return;
		}catch(Exception e) {
			// The error report happens before the rethrow, so the caller still receives the
			// original exception object.
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	// Routes finish() through the plugin handler named by @CtxPluginAnnotation, if one is registered.
	private static final Object finishAdvice(ListActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint)
	{
		// The join point's signature yields the reflective Method that the handler receives and
		// that replacement arguments are applied to; self is the activity that the override put
		// into the join point as this.
		Signature signature = thisJoinPoint.getSignature();
		Method proceed = aspect.getMethod2(signature);
		Object self = thisJoinPoint.getThis();
		PluginHook hook;
		try
		{
			// A null annotation means no plugin applies here, so the activity finishes normally
			// and null is returned, matching the void return of finish.
			CtxPluginAnnotation ctxPlugin = aspect.getAnnotation2(signature);
			if (ctxPlugin == null)
			{
				finishBody(activity, joinPoint);
				return null;
			}
			String plugin = ctxPlugin.plugin();
			// The plugin is loaded for this target before its handler is looked up, on every call.
			// lookupHandler needs self as a HookContext, which this class implements.
			aspect.loadPlugin(plugin, self, ctxPlugin);
			hook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)self, plugin);
			if (hook == null)
			{
				// A missing handler is not an error for the caller: it is logged at critical level
				// with the concrete class name, and finish proceeds as if no plugin existed.
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+self.getClass().getCanonicalName());
				finishBody(activity, joinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			// An IncompatibleClassChangeError raised while reading the annotation is logged
			// together with the signature. It is then replaced by a new error of the same type
			// with a fixed message, and the new error does not carry the original as its cause.
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		// callAfter takes the value of result.bypassed further down and decides whether the
		// handler's AFTER phase runs and supplies the final value.
		boolean callAfter = false;
		// BEFORE phase: the handler receives the target, the reflective Method and the join
		// point's argument array, with null for the prior result.
		PluginHook.HookResult rc = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, proceed, thisJoinPoint.getArgs(), null);
		// A null BEFORE result means the handler did not intervene. The operation runs with the
		// original arguments, callAfter stays false, and a fresh HookResult carries the null
		// return.
		if (rc == null)
		{
			rc = new PluginHook.HookResult();
			finishBody(activity, joinPoint);
			rc.value = null;
		}
		else
		{
			// When handled is false, the finish call is skipped entirely in this method, and
			// whatever value the handler stored in the result is what gets returned.
			callAfter = rc.bypassed;
			if (rc.handled)
			{
				Object[] arguments = rc.arguments;
				// replacement arguments from the handler go through reflection
				if (arguments != null)
				{
					try
					{
						// Replacement arguments are applied through Method.invoke on the target. A
						// failure is logged and stored in rc.error instead of propagating, and
						// rc.value keeps whatever it held before.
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
					finishBody(activity, joinPoint);
					rc.value = null;
				}
			}
		}
		// Worked case: BEFORE returns handled=true, bypassed=true and no replacement arguments.
		// Finish runs, rc.value becomes null, and the value of the AFTER result is returned. With
		// bypassed=false the AFTER phase is skipped and rc.value is returned.
		return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, proceed, thisJoinPoint.getArgs(), rc) : rc).value;
	}
	/**
	 * Reaches the superclass's getApplicationContext through the private super$ accessor.
	 */
	private static final Context getApplicationContextBody(ListActivity activity)
	{
		return activity.super$getApplicationContext();
	}
	// A cached context takes precedence over the activity's own application context.
	private static final Object getApplicationContextAdvice(ListActivity activity, ApplicationAspect aspect, AroundClosure closure)
	{
		// HookSettings.cachedContext is shared static state. Once it is non-null, each call here
		// returns it directly, without asking the superclass and without logging.
		Object handlerResult = (Object)HookSettings.cachedContext;
		if (handlerResult!=null) {
			return handlerResult;
		}
		// This goes through super$getApplicationContext rather than getApplicationContext, so the
		// lookup does not come back through this advice.
		Context rc = getApplicationContextBody(activity);
		
		// The warning is written on each uncached call and names the concrete class of the context
		// returned by the superclass.
		LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + rc.getClass().getCanonicalName());
		
		return rc;
	}
	/**
	 * Performs the real lookup through ctx_getMenuInflater. Errors are reported to onPluginError
	 * and rethrown like the other plugin bodies.
	 */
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
		// Follows the same flow as the finish advice, except that every path that runs the body
		// returns the MenuInflater itself instead of null.
		Signature signature = thisJoinPoint.getSignature();
		Method proceed = aspect.getMethod2(signature);
		Object self = thisJoinPoint.getThis();
		PluginHook hook;
		try
		{
			CtxPluginAnnotation ctxPlugin = aspect.getAnnotation2(signature);
			if (ctxPlugin == null)
			{
				// Without an annotation the superclass inflater is returned directly, and no
				// HookResult is involved.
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
		PluginHook.HookResult rc = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, proceed, thisJoinPoint.getArgs(), null);
		if (rc == null)
		{
			rc = new PluginHook.HookResult();
			// Unlike the void advices, rc.value receives the body's inflater here, so the caller
			// still gets a usable inflater when the handler returns no result.
			rc.value = getMenuInflaterBody(activity, joinPoint);
		}
		else
		{
			callAfter = rc.bypassed;
			if (rc.handled)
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
		// getMenuInflater casts this value back to MenuInflater, so a handler that leaves handled
		// false must store a MenuInflater or null in value; anything else fails with
		// ClassCastException at the cast.
		return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, proceed, thisJoinPoint.getArgs(), rc) : rc).value;
	}
	/**
	 * Reaches the superclass's getSystemService through ctx_getSystemService. Unlike the plugin
	 * bodies it has no error reporting around the call.
	 */
	private static final Object getSystemServiceBody(ListActivity activity, String str, JoinPoint joinPoint)
	{
		return activity.ctx_getSystemService(str);
	}
	/**
	 * Clipboard advice for getSystemService. The superclass service is fetched first so that the
	 * clipboard handler can inspect it. Only a result whose handled flag is false has its value
	 * returned; every other case returns a fresh superclass lookup.
	 */
	private static final Object getSystemServiceAdvice(ListActivity activity, String str, JoinPoint joinPoint, ClipboardAspect ca, String str2, AroundClosure closure, JoinPoint thisJoinPoint)
	{
		// str2 is the same service name that the override passed in twice. The first lookup
		// result, rc, is only handed to the clipboard handler and is never returned itself.
		Object rc = getSystemServiceBody(activity, str2, joinPoint);
		
		// check for handler and settings being disabled
		PluginHook.HookResult ctxReturn = null;
		// The handler is consulted only while it exists and HookSettings.disabled is false; when
		// either check fails, ctxReturn stays null.
		if (ClipboardAspect.getHandler() != null && HookSettings.disabled == false)
		{
			// The handler receives the activity taken from the join point, the service name and
			// the service the superclass produced.
			ctxReturn = ClipboardAspect.getHandler().getSystemService(thisJoinPoint.getThis(), str2, rc);
		}
		// For example, a result with handled=false and value X returns X, even when X is null. A
		// result with handled=true makes the advice ignore its value and fall through to a new
		// superclass lookup.
		if (ctxReturn != null && ctxReturn.handled == false)
		{
			return ctxReturn.value;
		}
		// On this path the superclass getSystemService runs a second time for the same name, and
		// that second result is returned.
		return getSystemServiceBody(activity, str2, joinPoint);
	}
	/**
	 * Delivers the activity result to the superclass through ctx_onActivityResult, reporting and
	 * rethrowing any exception.
	 */
	private static final void onActivityResultBody(ListActivity activity, int i, int i2, Intent intent, JoinPoint joinPoint) {
		try{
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
		// The override boxes both ints into the join point's argument array. Replacement arguments
		// from the handler must have the same shape (Integer, Integer, Intent) for Method.invoke
		// to accept them.
		Signature signature = thisJoinPoint.getSignature();
		Method proceed = aspect.getMethod2(signature);
		Object self = thisJoinPoint.getThis();
		PluginHook hook;
		try
		{
			CtxPluginAnnotation ctxPlugin = aspect.getAnnotation2(signature);
			if (ctxPlugin == null)
			{
				// With no annotation the result is passed to the superclass and the advice returns
				// null, which the void override discards.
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
		// The handler sees the request code, result code and data intent exactly as the platform
		// delivered them, as boxed join point arguments.
		PluginHook.HookResult rc = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, proceed, thisJoinPoint.getArgs(), null);
		if (rc == null)
		{
			rc = new PluginHook.HookResult();
			onActivityResultBody(activity, i, i2, intent, joinPoint);
			rc.value = null;
		}
		else
		{
			// A handler that returns handled=false here suppresses delivery to the superclass,
			// which keeps the platform's default result handling, including forwarding to
			// fragments, from running through this advice.
			callAfter = rc.bypassed;
			if (rc.handled)
			{
				Object[] arguments = rc.arguments;
				// replacement arguments from the handler go through reflection
				if (arguments != null)
				{
					try
					{
						// A failed reflective call does not rethrow; the error only reaches the
						// handler if bypassed asks for the AFTER phase, which receives this
						// result.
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
		// The value returned here is discarded by the void override, so only the handler's side
		// effects and the superclass call matter for this method.
		return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, proceed, thisJoinPoint.getArgs(), rc) : rc).value;
	}

    /**
     * Attaches the platform android.app.Fragment through ctx_onAttachFragment, matching the
     * signature registered in joinPoint17.
     */
    private static final void onAttachFragment_aroundBody34(ListActivity activity, android.app.Fragment fragment,
            JoinPoint joinPoint) {
        try {
            activity.ctx_onAttachFragment(fragment);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onAttachFragment; proceedPoint goes to the body and joinPoint supplies the
     * signature, the target and the argument array.
     */
    private static final Object onAttachFragment_aroundBody35$advice(ListActivity activity,
            android.app.Fragment fragment, JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure,
            JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod2(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getAnnotation2(signature);
            // A null annotation runs the superclass attach with the original fragment and returns
            // null.
            if (pluginAnnotation == null) {
                onAttachFragment_aroundBody34(activity, fragment, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.loadPlugin(pluginName, obj, pluginAnnotation);
            // Both casts assume the join point's target implements HookContext and that the handler
            // is a PluginInvocationHandler. A different type fails here with ClassCastException,
            // which the catch below does not handle.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onAttachFragment_aroundBody34(activity, fragment, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // Despite its name, this flag holds result.bypassed and triggers the AFTER phase; on the
        // null-result path it stays false.
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onAttachFragment_aroundBody34(activity, fragment, proceedPoint);
            hookResult.value = null;
        } else {
            // With handled false the superclass attach is skipped, so the platform's own
            // onAttachFragment bookkeeping does not run through this advice.
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        // The handler's replacement array must hold exactly one
                        // Fragment-compatible element for the reflective call to succeed;
                        // otherwise the exception is logged and kept in error.
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    onAttachFragment_aroundBody34(activity, fragment, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // The AFTER phase receives the same original argument array as BEFORE, not the replacement
        // arguments, together with the filled-in result.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Calls the superclass onAttachedToWindow through ctx_onAttachedToWindow, reporting and
     * rethrowing errors.
     */
    private static final void onAttachedToWindow_aroundBody46(ListActivity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onAttachedToWindow();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onAttachedToWindow; it takes no arguments, so the argument array passed to
     * the handler is empty.
     */
    private static final Object onAttachedToWindow_aroundBody47$advice(ListActivity activity, JoinPoint proceedPoint,
            PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod2(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getAnnotation2(signature);
            // Without an annotation the window-attach notification goes straight to the
            // superclass.
            if (pluginAnnotation == null) {
                onAttachedToWindow_aroundBody46(activity, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.loadPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onAttachedToWindow_aroundBody46(activity, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        // When the handler returns null, the superclass notification runs once and no AFTER phase
        // follows.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onAttachedToWindow_aroundBody46(activity, proceedPoint);
            hookResult.value = null;
        } else {
            // handled false means the superclass notification is skipped; the stored value is
            // returned but discarded by the void override.
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    onAttachedToWindow_aroundBody46(activity, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // Returns either the AFTER result's value or the BEFORE result's value; for this void
        // method it is always discarded.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Invokes the superclass back handling through ctx_onBackPressed; errors are reported and
     * rethrown.
     */
    private static final void onBackPressed_aroundBody42(ListActivity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onBackPressed();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onBackPressed. In the platform, the default back handling finishes the
     * activity, so a handler that returns handled=false keeps the activity open by skipping it.
     */
    private static final Object onBackPressed_aroundBody43$advice(ListActivity activity, JoinPoint proceedPoint,
            PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod2(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getAnnotation2(signature);
            // No annotation means plain back handling with no handler involvement.
            if (pluginAnnotation == null) {
                onBackPressed_aroundBody42(activity, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.loadPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onBackPressed_aroundBody42(activity, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        // A null BEFORE result lets the default back handling run exactly once.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onBackPressed_aroundBody42(activity, proceedPoint);
            hookResult.value = null;
        } else {
            // Any bypassed value, true or false, is taken only from a non-null BEFORE result.
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    onBackPressed_aroundBody42(activity, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // The result's value has no effect on the back press; only whether the superclass ran
        // matters.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Calls ListActivity's own onContentChanged through ctx_onContentChanged. That implementation
     * is what binds the list view after setContentView, so skipping it leaves the list unbound.
     */
    private static final void onContentChanged_aroundBody4(ListActivity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onContentChanged();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onContentChanged. It fires after each content-view change, so a handler
     * here runs every time the layout is set.
     */
    private static final Object onContentChanged_aroundBody5$advice(ListActivity activity, JoinPoint proceedPoint,
            PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod2(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getAnnotation2(signature);
            // A null annotation binds the list normally through the superclass.
            if (pluginAnnotation == null) {
                onContentChanged_aroundBody4(activity, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.loadPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onContentChanged_aroundBody4(activity, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        // With no result from the handler, the superclass binding runs and the advice returns
        // null.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onContentChanged_aroundBody4(activity, proceedPoint);
            hookResult.value = null;
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    onContentChanged_aroundBody4(activity, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // The returned value is ignored by the void override; skipping the superclass call is the
        // only way the handler changes behaviour here.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Returns the superclass's decision on whether to show the options menu; errors are reported
     * and rethrown.
     */
    private static final boolean onCreateOptionsMenu_aroundBody52(ListActivity activity, Menu menu,
            JoinPoint joinPoint) {
        try {
            return activity.ctx_onCreateOptionsMenu(menu);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onCreateOptionsMenu. The boolean result travels boxed through
     * HookResult.value and is unboxed by the override.
     */
    private static final Object onCreateOptionsMenu_aroundBody53$advice(ListActivity activity, Menu menu,
            JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod2(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getAnnotation2(signature);
            if (pluginAnnotation == null) {
                // Conversions.booleanObject boxes the primitive so that every return path of this
                // advice yields an Object.
                return Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, proceedPoint));
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.loadPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                return Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, proceedPoint));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // When the handler returns null, the superclass result is boxed into a fresh
            // HookResult, so the menu decision is the platform's own.
            hookResult.value = Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, proceedPoint));
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    // handled true without replacement arguments runs the superclass with the
                    // original menu and keeps its boolean.
                    hookResult.value = Conversions.booleanObject(
                            onCreateOptionsMenu_aroundBody52(activity, menu, proceedPoint));
                }
            }
        }
        // If the final value is null, for example when handled is false and the handler set
        // nothing, the override's Conversions.booleanValue turns it into false, and the platform
        // then does not show the menu.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Returns the superclass's decision for the panel identified by featureId.
     */
    private static final boolean onCreatePanelMenu_aroundBody50(ListActivity activity, int featureId, Menu menu,
            JoinPoint joinPoint) {
        try {
            return activity.ctx_onCreatePanelMenu(featureId, menu);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onCreatePanelMenu; featureId reaches the handler as a boxed Integer in the
     * argument array.
     */
    private static final Object onCreatePanelMenu_aroundBody51$advice(ListActivity activity, int featureId, Menu menu,
            JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod2(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getAnnotation2(signature);
            if (pluginAnnotation == null) {
                // No annotation means the superclass decision is boxed and returned directly.
                return Conversions.booleanObject(
                        onCreatePanelMenu_aroundBody50(activity, featureId, menu, proceedPoint));
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.loadPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                return Conversions.booleanObject(
                        onCreatePanelMenu_aroundBody50(activity, featureId, menu, proceedPoint));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result keeps the platform's decision for this panel.
            hookResult.value = Conversions.booleanObject(
                    onCreatePanelMenu_aroundBody50(activity, featureId, menu, proceedPoint));
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    hookResult.value = Conversions.booleanObject(
                            onCreatePanelMenu_aroundBody50(activity, featureId, menu, proceedPoint));
                }
            }
        }
        // A null value ends up as false in the override, which tells the platform not to show the
        // panel.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Returns the superclass's custom panel view, which may be null.
     */
    private static final View onCreatePanelView_aroundBody48(ListActivity activity, int featureId,
            JoinPoint joinPoint) {
        try {
            return activity.ctx_onCreatePanelView(featureId);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onCreatePanelView. Its value is cast to View by the override, so a handler
     * that leaves handled false must store a View or null.
     */
    private static final Object onCreatePanelView_aroundBody49$advice(ListActivity activity, int featureId,
            JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod2(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getAnnotation2(signature);
            if (pluginAnnotation == null) {
                // Without an annotation the superclass view is returned unchanged.
                return onCreatePanelView_aroundBody48(activity, featureId, proceedPoint);
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.loadPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                return onCreatePanelView_aroundBody48(activity, featureId, proceedPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // With no handler result, the view from the superclass becomes the returned value.
            hookResult.value = onCreatePanelView_aroundBody48(activity, featureId, proceedPoint);
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    hookResult.value = onCreatePanelView_aroundBody48(activity, featureId, proceedPoint);
                }
            }
        }
        // A null view is a valid outcome here and is passed through to the platform unchanged.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs the superclass onCreate(Bundle) through ctx_onCreate, reporting and rethrowing errors.
     */
    private static final void onCreate_aroundBody6(ListActivity activity, Bundle bundle, JoinPoint joinPoint) {
        try {
            activity.ctx_onCreate(bundle);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onCreate(Bundle). The platform throws SuperNotCalledException when
     * onCreate returns without reaching the superclass, so a handler that sets handled=false has
     * to arrange that call itself, for example through super_ctx_onCreate.
     */
    private static final Object onCreate_aroundBody7$advice(ListActivity activity, Bundle bundle,
            JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod2(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getAnnotation2(signature);
            // No annotation means the saved state goes straight to the superclass.
            if (pluginAnnotation == null) {
                onCreate_aroundBody6(activity, bundle, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.loadPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onCreate_aroundBody6(activity, bundle, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        // When the handler returns null, the superclass creation runs exactly once with the
        // original bundle.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onCreate_aroundBody6(activity, bundle, proceedPoint);
            hookResult.value = null;
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    onCreate_aroundBody6(activity, bundle, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // The void override discards this value; creation either ran through the superclass or was
        // left to the handler.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs the persistable onCreate overload through ctx_onCreate. In the platform that overload
     * calls onCreate(Bundle), which is this class's advised override, so one creation passes
     * through both advices.
     */
    private static final void onCreate_aroundBody8(ListActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint joinPoint) {
        try {
            activity.ctx_onCreate(bundle, persistentState);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onCreate(Bundle, PersistableBundle). It differs from the others only in
     * using final locals and a separate if-block for the AFTER phase.
     */
    private static final Object onCreateAdvice(final ListActivity activity, final Bundle savedInstanceState, final PersistableBundle persistentState, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        // The target comes from the second join point, which is the same object the override
        // passed in both positions.
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                onCreate_aroundBody8(activity, savedInstanceState, persistentState, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            // The cast to HookContext succeeds for this class; another target type would fail here
            // with ClassCastException, which the catch below does not handle.
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                onCreate_aroundBody8(activity, savedInstanceState, persistentState, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        // Starts false so that a null BEFORE result never triggers the AFTER phase.
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        // A null result runs the superclass with both bundles and creates a fresh HookResult so
        // that the final return is uniform.
        if (result == null)
        {
            result = new PluginHook.HookResult();
            onCreate_aroundBody8(activity, savedInstanceState, persistentState, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    onCreate_aroundBody8(activity, savedInstanceState, persistentState, call);
                    result.value = null;
                }
            }
        }
        
        // The AFTER result replaces the BEFORE result entirely, so its value, not the earlier one,
        // is what gets returned.
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // Always null for the paths that run the body; a handler that set handled=false decides
        // this value, which the void override then drops.
        return result.value;
    }
    
    /**
     * Destroys through ctx_onDestroy, which also runs ListActivity's own cleanup; errors are
     * reported and rethrown.
     */
    private static final void callOnDestroy(final ListActivity activity, final JoinPoint call)
    {
        try
        {
            activity.ctx_onDestroy();
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Plugin advice for onDestroy. The platform requires the superclass onDestroy call and throws
     * SuperNotCalledException without it, so handled=false leaves that responsibility to the
     * handler.
     */
    private static final Object onDestroyAdvice(final ListActivity activity, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                // No annotation means ordinary teardown through the superclass.
                callOnDestroy(activity, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnDestroy(activity, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        // BEFORE runs while the activity is still intact, so the handler can read its state before
        // the superclass teardown.
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            callOnDestroy(activity, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            // handled true with no replacement arguments tears down normally; with replacement
            // arguments the reflective call is used instead.
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnDestroy(activity, call);
                    result.value = null;
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // The value is irrelevant to the void override; only the teardown side effects count.
        return result.value;
    }
    
    /**
     * Returns whether the superclass consumed the key-down event.
     */
    private static final boolean callOnKeyDown(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call)
    {
        try
        {
            return activity.ctx_onKeyDown(keyCode, event);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Plugin advice for onKeyDown; keyCode is boxed in the argument array, and the boolean result
     * travels boxed through HookResult.value.
     */
    private static final Object onKeyDownAdvice(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                // Without an annotation the superclass's boolean is returned; the method's Object
                // return type boxes it.
                return callOnKeyDown(activity, keyCode, event, call);
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                return callOnKeyDown(activity, keyCode, event, call);
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            // Assigning the boolean to the Object field autoboxes it, which gives the same Boolean
            // that Conversions.booleanObject produces elsewhere.
            result.value = (callOnKeyDown(activity, keyCode, event, call));
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        // Replacement arguments must be an Integer key code and a KeyEvent. The
                        // reflective call's boolean comes back already boxed as a Boolean.
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    result.value = (callOnKeyDown(activity, keyCode, event, call));
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // A null value becomes false in the override, which reports the key as not consumed, so
        // the platform keeps dispatching it.
        return result.value;
    }
    
    /**
     * Returns whether the superclass consumed the long-press event.
     */
    private static final boolean callOnKeyLongPress(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call)
    {
        try
        {
            return activity.ctx_onKeyLongPress(keyCode, event);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Plugin advice for onKeyLongPress; its argument layout and boolean handling match onKeyDown.
     */
    private static final Object onKeyLongPressAdvice(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                // A null annotation returns the superclass decision directly.
                return callOnKeyLongPress(activity, keyCode, event, call);
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                return callOnKeyLongPress(activity, keyCode, event, call);
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            // A missing handler result leaves the long-press decision to the platform.
            result.value = (callOnKeyLongPress(activity, keyCode, event, call));
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    result.value = (callOnKeyLongPress(activity, keyCode, event, call));
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // As with onKeyDown, the override maps a null value to false.
        return result.value;
    }
    
    /**
     * Returns whether the superclass consumed the key-up event.
     */
    private static final boolean callOnKeyUp(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call)
    {
        try
        {
            return activity.ctx_onKeyUp(keyCode, event);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Plugin advice for onKeyUp. The default back-key handling runs in the superclass's key-up
     * path, so a handler that suppresses it can also suppress that.
     */
    private static final Object onKeyUpAdvice(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                // No annotation returns the superclass decision unchanged.
                return callOnKeyUp(activity, keyCode, event, call);
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                return callOnKeyUp(activity, keyCode, event, call);
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            // Without a handler result the platform's boolean is kept.
            result.value = (callOnKeyUp(activity, keyCode, event, call));
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    result.value = (callOnKeyUp(activity, keyCode, event, call));
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // A null value becomes false in the override.
        return result.value;
    }
    
    /**
     * Passes the new intent to the superclass through ctx_onNewIntent; errors are reported and
     * rethrown.
     */
    private static final void callOnNewIntent(final ListActivity activity, final Intent intent, final JoinPoint call)
    {
        try
        {
            activity.ctx_onNewIntent(intent);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Plugin advice for onNewIntent; the handler sees the incoming intent as the single argument
     * and may swap it through replacement arguments.
     */
    private static final Object onNewIntentAdvice(final ListActivity activity, final Intent intent, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                // Without an annotation the intent reaches the superclass unchanged.
                callOnNewIntent(activity, intent, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnNewIntent(activity, intent, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            // A null handler result delivers the original intent once.
            callOnNewIntent(activity, intent, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnNewIntent(activity, intent, call);
                    result.value = null;
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // Discarded by the void override.
        return result.value;
    }
    
    /**
     * Pauses through ctx_onPause; errors are reported and rethrown.
     */
    private static final void callOnPause(final ListActivity activity, final JoinPoint call)
    {
        try
        {
            activity.ctx_onPause();
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Plugin advice for onPause. The platform throws SuperNotCalledException when onPause skips
     * the superclass, which constrains handlers that set handled=false.
     */
    private static final Object onPauseAdvice(final ListActivity activity, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                // No annotation pauses normally.
                callOnPause(activity, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnPause(activity, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            // With no handler result the superclass pause runs once and no AFTER phase follows.
            callOnPause(activity, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnPause(activity, call);
                    result.value = null;
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // Discarded by the void override.
        return result.value;
    }
    
    /**
     * Runs the superclass onPostCreate(Bundle) through ctx_onPostCreate.
     */
    private static final void callOnPostCreate(final ListActivity activity, final Bundle savedInstanceState, final JoinPoint call)
    {
        try
        {
            activity.ctx_onPostCreate(savedInstanceState);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Plugin advice for onPostCreate(Bundle), which the platform calls after onStart and
     * onRestoreInstanceState; the superclass call is required there as well.
     */
    private static final Object onPostCreateAdvice(final ListActivity activity, final Bundle savedInstanceState, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                // No annotation completes post-creation through the superclass.
                callOnPostCreate(activity, savedInstanceState, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnPostCreate(activity, savedInstanceState, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            // A null handler result runs the superclass step once.
            callOnPostCreate(activity, savedInstanceState, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnPostCreate(activity, savedInstanceState, call);
                    result.value = null;
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // Discarded by the void override.
        return result.value;
    }
    
    /**
     * Runs the persistable onPostCreate overload. In the platform it calls onPostCreate(Bundle),
     * so the single-bundle advice also runs, and its handler is asked separately.
     */
    private static final void callOnPostCreateWithState(final ListActivity activity, final Bundle savedInstanceState, final PersistableBundle persistentState, final JoinPoint call)
    {
        try
        {
            activity.ctx_onPostCreate(savedInstanceState, persistentState);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Plugin advice for onPostCreate(Bundle, PersistableBundle); it mirrors the persistable
     * onCreate advice.
     */
    private static final Object onPostCreateWithStateAdvice(final ListActivity activity, final Bundle savedInstanceState, final PersistableBundle persistentState, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                // Without an annotation both bundles go to the superclass unchanged.
                callOnPostCreateWithState(activity, savedInstanceState, persistentState, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnPostCreateWithState(activity, savedInstanceState, persistentState, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            // When the handler returns nothing, both bundles are passed through once.
            callOnPostCreateWithState(activity, savedInstanceState, persistentState, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnPostCreateWithState(activity, savedInstanceState, persistentState, call);
                    result.value = null;
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // Discarded by the void override.
        return result.value;
    }

    /**
     * Runs the superclass onPostResume through ctx_onPostResume, reporting and rethrowing errors.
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
     * Plugin advice for onPostResume. Here thisJoinPoint goes to the body and jp supplies the
     * signature, the target and the arguments, although the override passes the same object for
     * both.
     */
    private static final Object adviceOnPostResume(ListActivity aobj, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure nop, JoinPoint jp) {
        Signature sig = jp.getSignature();
        Method m = aspectInstance.getMethod2(sig);
        Object obj = jp.getThis();
        PluginHook hook;
        // res starts null and is always assigned by the BEFORE call, or replaced by a fresh
        // result, before it is read.
        PluginHook.HookResult res = null;

        boolean shouldBypass = false;

        try {
            CtxPluginAnnotation ctxPlugin = aspectInstance.getAnnotation2(sig);
            // No annotation runs the superclass step and returns null.
            if (ctxPlugin == null) {
                runPostResume(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runPostResume(aobj, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // BEFORE receives an empty argument array because onPostResume has no parameters.
        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            runPostResume(aobj, thisJoinPoint);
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

                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    runPostResume(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        // shouldBypass mirrors result.bypassed and, despite its name, only decides whether the
        // AFTER phase runs; the body has already run or been skipped by this point.
        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        // Discarded by the void override.
        return res.value;
    }

    /**
     * Restarts through ctx_onRestart; errors are reported and rethrown.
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
     * Plugin advice for onRestart, which the platform calls only when a stopped activity is
     * started again; the superclass call is required.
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
            // No annotation restarts normally.
            if (ctxPlugin == null) {
                runRestart(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginName);
            if (hook == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
               runRestart(aobj, thisJoinPoint);
               return null;
            }
        } catch( IncompatibleClassChangeError e ) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            // A null handler result runs the superclass restart once.
            runRestart(aobj, thisJoinPoint);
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

                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    runRestart(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        // Discarded by the void override.
        return res.value;
    }


    /**
     * Restores state through ctx_onRestoreInstanceState, whose ListActivity implementation makes
     * sure the list exists before the platform restores view state.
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
     * Plugin advice for onRestoreInstanceState(Bundle); the handler sees the saved bundle and can
     * replace it through replacement arguments.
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
            // Without an annotation the saved state is restored normally.
            if (ctxPlugin == null) {
                runRestoreInstanceState(aobj, bundle, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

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

        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            // A null handler result restores from the original bundle once.
            runRestoreInstanceState(aobj, bundle, thisJoinPoint);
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

                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    runRestoreInstanceState(aobj, bundle, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        // Discarded by the void override.
        return res.value;
    }


    /**
     * Restores through the persistable overload. In the platform it forwards a non-null bundle to
     * onRestoreInstanceState(Bundle), the other advised override.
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
     * Plugin advice for onRestoreInstanceState(Bundle, PersistableBundle); a platform call here
     * can reach both restore advices, each asking its own handler.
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
            // No annotation passes both bundles to the superclass.
            if (ctxPlugin == null) {
                runRestoreInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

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

        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            // With no handler result both bundles are passed through once.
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

                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    runRestoreInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        // Discarded by the void override.
        return res.value;
    }


    /**
     * Resumes through ctx_onResume; errors are reported and rethrown.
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
     * Plugin advice for onResume. The platform throws SuperNotCalledException when onResume
     * returns without the superclass call, so handled=false needs the handler to make that call,
     * for example through super_ctx_onResume.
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
            // No annotation resumes normally.
            if (ctxPlugin == null) {
                runResume(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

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

        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            // A null handler result runs the superclass resume once.
            runResume(aobj, thisJoinPoint);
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

                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    runResume(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        // Discarded by the void override.
        return res.value;
    }


    /**
     * Saves state through ctx_onSaveInstanceState, which writes the view hierarchy into the
     * bundle.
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
     * Plugin advice for onSaveInstanceState(Bundle). Skipping the superclass means the platform's
     * view state is not written into outState through this advice.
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
            // No annotation saves normally.
            if (ctxPlugin == null) {
                runSaveInstanceState(aobj, bundle, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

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

        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            // A null handler result saves into the original bundle once.
            runSaveInstanceState(aobj, bundle, thisJoinPoint);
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

                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    runSaveInstanceState(aobj, bundle, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        // Discarded by the void override.
        return res.value;
    }


    /**
     * Saves through the persistable overload; in the platform this forwards to
     * onSaveInstanceState(Bundle), which is advised separately.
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
     * Plugin advice for onSaveInstanceState(Bundle, PersistableBundle), structured like the other
     * persistable overloads.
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
            // No annotation passes both output bundles to the superclass.
            if (ctxPlugin == null) {
                runSaveInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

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

        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            // With no handler result both bundles are filled by the superclass once.
            runSaveInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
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

                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    runSaveInstanceStateWithPersistable(aobj, bundle, persistablebundle, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        // Discarded by the void override.
        return res.value;
    }


    /**
     * Starts through ctx_onStart; errors are reported and rethrown.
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
     * Plugin advice for onStart; the platform requires the superclass onStart call and throws
     * SuperNotCalledException without it.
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
            // No annotation starts normally.
            if (ctxPlugin == null) {
                runStart(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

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

        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            // A null handler result runs the superclass start once.
            runStart(aobj, thisJoinPoint);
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

                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    runStart(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        // Discarded by the void override.
        return res.value;
    }

    /**
     * Stops through ctx_onStop; errors are reported and rethrown.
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
     * Plugin advice for onStop, which is also subject to the platform's required superclass call.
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
            // No annotation stops normally.
            if (ctxPlugin == null) {
                runStop(aobj, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPlugin.plugin();

            aspectInstance.loadPlugin(pluginName, obj, ctxPlugin);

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

        res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, jp.getArgs(), null);

        if (res == null) {
            res = new PluginHook.HookResult();
            // A null handler result runs the superclass stop once.
            runStop(aobj, thisJoinPoint);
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

                if (replArgs != null) {
                    try {
                        res.value = m.invoke(obj, replArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                } else {
                    runStop(aobj, thisJoinPoint);
                    res.value = null;
                }
            }
        }

        if (shouldBypass) {
            res = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, jp.getArgs(), res);
        }

        // Discarded by the void override.
        return res.value;
    }
  /**
   * Forwards the user-interaction notification to the superclass through ctx_onUserInteraction.
   */
  private static final void onUserInteractionBody(ListActivity paramListActivity, JoinPoint paramJoinPoint)
  {
    try
    {
      paramListActivity.ctx_onUserInteraction();
      return;
    }
    catch (Exception localException)
    {
      PluginAspect.getAspect().onPluginError(localException);
      throw localException;
    }
  }

  /**
   * Plugin advice for onUserInteraction. The platform calls it for each touch, key or trackball
   * event dispatched to the activity, so the handler runs on a hot path.
   */
  private static final Object onUserInteractionAdvice(ListActivity paramListActivity, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint1)
  {
    Signature signature = paramJoinPoint1.getSignature();

    Method localMethod = paramPluginAspect.getMethod2(signature);
    Object target = paramJoinPoint1.getThis();

    PluginHook handler = null;
    try
    {
      CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation2(signature);
      // No annotation forwards the notification and returns null.
      if (localCtxPluginAnnotation == null) {
        onUserInteractionBody(paramListActivity, paramJoinPoint);
        return null;
      }
      String str = localCtxPluginAnnotation.plugin();
      paramPluginAspect.loadPlugin(str, target, localCtxPluginAnnotation);

      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, str);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        onUserInteractionBody(paramListActivity, paramJoinPoint);
        return null;
      }
    } catch (IncompatibleClassChangeError localIncompatibleClassChangeError) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);

      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean callAfter = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, localMethod, paramJoinPoint1.getArgs(), null);

    if (result == null) {
      result = new PluginHook.HookResult();

      // A null handler result forwards the notification once.
      onUserInteractionBody(paramListActivity, paramJoinPoint);

      result.value = null;
    } else {
      callAfter = result.bypassed;

      if (result.handled)
      {
        Object[] replacementArgs = result.arguments;
        if (replacementArgs != null)
        {
          try {
            result.value = localMethod.invoke(target, replacementArgs);
          } catch (Exception localException) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);

            result.error = localException;
          }

        }
        else
        {
          onUserInteractionBody(paramListActivity, paramJoinPoint);
          result.value = null;
        }
      }
    }
    if (callAfter) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, localMethod, paramJoinPoint1.getArgs(), result);
    }

    // Discarded by the void override.
    return result.value;
  }

  /**
   * Opens or creates the database through ctx_openOrCreateDatabase; errors are reported and
   * rethrown.
   */
  private static final SQLiteDatabase openOrCreateDatabaseBody(ListActivity paramListActivity, String paramString, int paramInt, SQLiteDatabase.CursorFactory paramCursorFactory, JoinPoint paramJoinPoint)
  {
    try
    {
      return paramListActivity.ctx_openOrCreateDatabase(paramString, paramInt, paramCursorFactory);
    }
    catch (Exception localException)
    {
      PluginAspect.getAspect().onPluginError(localException);
      throw localException;
    }
  }

  /**
   * Plugin advice for the three-argument openOrCreateDatabase. The flow is the same as elsewhere,
   * except that a failing reflective call with replacement arguments is rethrown when no AFTER
   * phase will see it.
   */
  private static final Object openOrCreateDatabaseAdvice(ListActivity paramListActivity, String paramString, int paramInt, SQLiteDatabase.CursorFactory paramCursorFactory, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint1)
  {
    Signature signature = paramJoinPoint1.getSignature();

    Method localMethod = paramPluginAspect.getMethod2(signature);
    Object target = paramJoinPoint1.getThis();

    PluginHook handler = null;
    try
    {
      CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation2(signature);
      // No annotation returns the superclass database directly.
      if (localCtxPluginAnnotation == null) {
        return openOrCreateDatabaseBody(paramListActivity, paramString, paramInt, paramCursorFactory, paramJoinPoint);
      }
      String str = localCtxPluginAnnotation.plugin();
      paramPluginAspect.loadPlugin(str, target, localCtxPluginAnnotation);

      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, str);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        return openOrCreateDatabaseBody(paramListActivity, paramString, paramInt, paramCursorFactory, paramJoinPoint);
      }
    } catch (IncompatibleClassChangeError localIncompatibleClassChangeError) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);

      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean callAfter = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, localMethod, paramJoinPoint1.getArgs(), null);

    if (result == null) {
      result = new PluginHook.HookResult();

      // A null handler result opens the database with the original name, mode and factory.
      result.value = openOrCreateDatabaseBody(paramListActivity, paramString, paramInt, paramCursorFactory, paramJoinPoint);
    } else {
      callAfter = result.bypassed;

      if (result.handled)
      {
        Object[] replacementArgs = result.arguments;
        if (replacementArgs != null)
        {
          try {
            // Replacement arguments must be a String name, an Integer mode and a CursorFactory,
            // matching the boxed layout that the override built.
            result.value = localMethod.invoke(target, replacementArgs);
          } catch (Exception localException) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);

            result.error = localException;
            // Only when bypassed is false is the error thrown here; with bypassed true it is left
            // in result.error for the AFTER phase to act on.
            if (!callAfter) {
              // Method.invoke wraps an exception from the called method in
              // InvocationTargetException. Its cause, for example an SQLiteException, is a
              // RuntimeException and is rethrown as is.
              if (localException.getCause() instanceof RuntimeException) throw (RuntimeException) localException.getCause();
              // An exception from the reflective machinery itself, such as an
              // IllegalArgumentException for wrongly typed replacement arguments, has no cause and
              // is wrapped in a new RuntimeException.
              throw new RuntimeException(localException);
            }
          }

        }
        else
        {
          result.value = openOrCreateDatabaseBody(paramListActivity, paramString, paramInt, paramCursorFactory, paramJoinPoint);
        }
      }
    }
    if (callAfter) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, localMethod, paramJoinPoint1.getArgs(), result);
    }

    // The override casts this value to SQLiteDatabase, so a handler that leaves handled false must
    // store a database or null.
    return result.value;
  }

  /**
   * Opens or creates the database with an error handler through ctx_openOrCreateDatabase.
   */
  private static final SQLiteDatabase openOrCreateDatabaseHandlerBody(ListActivity paramListActivity, String paramString, int paramInt, SQLiteDatabase.CursorFactory paramCursorFactory, DatabaseErrorHandler paramDatabaseErrorHandler, JoinPoint paramJoinPoint)
  {
    try
    {
      return paramListActivity.ctx_openOrCreateDatabase(paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler);
    }
    catch (Exception localException)
    {
      PluginAspect.getAspect().onPluginError(localException);
      throw localException;
    }
  }

  /**
   * Plugin advice for the four-argument openOrCreateDatabase; it has the same rethrow rule as the
   * three-argument form.
   */
  private static final Object openOrCreateDatabaseHandlerAdvice(ListActivity paramListActivity, String paramString, int paramInt, SQLiteDatabase.CursorFactory paramCursorFactory, DatabaseErrorHandler paramDatabaseErrorHandler, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint1)
  {
    Signature signature = paramJoinPoint1.getSignature();

    Method localMethod = paramPluginAspect.getMethod2(signature);
    Object target = paramJoinPoint1.getThis();

    PluginHook handler = null;
    try {
      CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation2(signature);
      // No annotation returns the superclass database directly.
      if (localCtxPluginAnnotation == null) {
        return openOrCreateDatabaseHandlerBody(paramListActivity, paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler, paramJoinPoint);
      }
      String str = localCtxPluginAnnotation.plugin();
      paramPluginAspect.loadPlugin(str, target, localCtxPluginAnnotation);

      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, str);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        return openOrCreateDatabaseHandlerBody(paramListActivity, paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler, paramJoinPoint);
      }
    } catch (IncompatibleClassChangeError localIncompatibleClassChangeError) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);

      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean callAfter = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, localMethod, paramJoinPoint1.getArgs(), null);

    if (result == null) {
      result = new PluginHook.HookResult();

      // A null handler result opens the database with all four original arguments.
      result.value = openOrCreateDatabaseHandlerBody(paramListActivity, paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler, paramJoinPoint);
    } else {
      callAfter = result.bypassed;

      if (result.handled) {
        Object[] replacementArgs = result.arguments;
        if (replacementArgs != null)
        {
          try {
            result.value = localMethod.invoke(target, replacementArgs);
          } catch (Exception localException) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);

            result.error = localException;
            // As in the three-argument form, the error is rethrown only when no AFTER phase will
            // follow.
            if (!callAfter) {
              if (localException.getCause() instanceof RuntimeException) throw (RuntimeException) localException.getCause();
              throw new RuntimeException(localException);
            }
          }

        }
        else
        {
          result.value = openOrCreateDatabaseHandlerBody(paramListActivity, paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler, paramJoinPoint);
        }
      }
    }
    if (callAfter) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, localMethod, paramJoinPoint1.getArgs(), result);
    }

    // Cast to SQLiteDatabase by the override.
    return result.value;
  }

  /**
   * Starts the activities through super$startActivities, with no error reporting around the call.
   */
  private static final void startActivitiesBody(ListActivity paramListActivity, Intent[] paramArrayOfIntent, JoinPoint paramJoinPoint)
  {
    paramListActivity.super$startActivities(paramArrayOfIntent);
  }

  // Every step runs with the aspect's flow counter raised, so nested calls are not advised again.
  private static final Object startActivitiesAdvice(ListActivity paramListActivity, Intent[] paramArrayOfIntent, JoinPoint paramJoinPoint, IntentAspect paramAspect, Intent[] paramArrayOfIntent1, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint1)
  {
    // Outer increment, balanced by the finally at the end, which keeps the counter raised for the
    // whole advice, including the superclass launch.
    IntentAspect.flowCounter.inc();
    try {
      // Each read below gets its own increment and decrement, so the net count during the launch
      // is the outer increment alone.
      IntentAspect.flowCounter.inc();
      IntentHooks intentHooks;
      try {
        intentHooks = IntentAspect.getHandler();
      } finally {
        IntentAspect.flowCounter.dec();
      }
      PluginHook.HookResult result;
      // The intent hook is consulted only when a handler exists and HookSettings.disabled is
      // false; otherwise result stays null and the original intents launch.
      if (intentHooks != null) {
        IntentAspect.flowCounter.inc();
        boolean hooksDisabled;
        try {
          hooksDisabled = HookSettings.disabled;
        } finally {
          IntentAspect.flowCounter.dec();
        }
        if (!hooksDisabled) {
          IntentAspect.flowCounter.inc();
          IntentHooks currentHooks;
          try {
            // The handler is fetched a second time here instead of reusing intentHooks.
            currentHooks = IntentAspect.getHandler();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object target;
          try {
            target = paramJoinPoint1.getThis();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object hookResult;
          try {
            // The hook receives the intent array and the activity taken from the join point.
            hookResult = currentHooks.startActivities(paramArrayOfIntent1, target);
          } finally {
            IntentAspect.flowCounter.dec();
          }
          result = (PluginHook.HookResult)hookResult;
        } else {
          result = null;
        }
      } else {
        result = null;
      }
      // Here handled false means the hook took over, which is the reverse of the plugin advice
      // where handled true lets the call run.
      if (result != null) {
        IntentAspect.flowCounter.inc();
        boolean proceed;
        try {
          proceed = result.handled;
        } finally {
          IntentAspect.flowCounter.dec();
        }
        // For an unhandled result, a non-null value replaces the intents and a null value
        // suppresses the launch; either way the method returns without reaching the original
        // intents.
        if (!proceed) {
          IntentAspect.flowCounter.inc();
          Object value;
          try {
            value = result.value;
          } finally {
            IntentAspect.flowCounter.dec();
          }
          // A null value launches nothing, and the method returns null.
          if (value != null) {
            IntentAspect.flowCounter.inc();
            Object replacement;
            try {
              replacement = result.value;
            } finally {
              IntentAspect.flowCounter.dec();
            }
            // The replacement value must be an Intent array, or this cast throws
            // ClassCastException.
            Intent[] arrayOfIntent = (Intent[])replacement;
            // An empty replacement array skips handleIntent but is still passed on to the
            // superclass launch.
            if (arrayOfIntent.length > 0) {
              // Only the last intent is given to handleIntent; for an array of three intents that
              // is index 2.
              Intent localIntent = arrayOfIntent[(arrayOfIntent.length - 1)];
              IntentAspect.flowCounter.inc();
              try {
                IntentAspect.handleIntent(localIntent);
              } finally {
                IntentAspect.flowCounter.dec();
              }
            }
            // The replacement intents are launched with the join point from the override as the
            // proceed point.
            startActivitiesBody(paramListActivity, arrayOfIntent, paramJoinPoint);
          }
          return null;
        }
      }
      // Same rule for the original intents: with length 0 handleIntent is skipped, otherwise the
      // last element is handled before the launch.
      if (paramArrayOfIntent1.length > 0) {
        Intent localIntent = paramArrayOfIntent1[(paramArrayOfIntent1.length - 1)];
        IntentAspect.flowCounter.inc();
        try {
          IntentAspect.handleIntent(localIntent);
        } finally {
          IntentAspect.flowCounter.dec();
        }
      }
      // Reached when there is no hook, hooks are disabled, the hook returned null, or it returned
      // a handled result.
      startActivitiesBody(paramListActivity, paramArrayOfIntent1, paramJoinPoint);
    } finally {
      // Runs on every exit, including the early return and any exception, so the counter drops
      // back by the outer increment.
      IntentAspect.flowCounter.dec();
    }
    return null;
  }

  /**
   * Starts the activities with options through super$startActivities.
   */
  private static final void startActivitiesBundleBody(ListActivity paramListActivity, Intent[] paramArrayOfIntent, Bundle paramBundle, JoinPoint paramJoinPoint)
  {
    paramListActivity.super$startActivities(paramArrayOfIntent, paramBundle);
  }

  /**
   * Intent advice for startActivities with options. The hook is asked with the intents only; the
   * options bundle is not shown to it but is still passed to the launch.
   */
  private static final Object startActivitiesBundleAdvice(ListActivity paramListActivity, Intent[] paramArrayOfIntent, Bundle paramBundle, JoinPoint paramJoinPoint, IntentAspect paramAspect, Intent[] paramArrayOfIntent1, Bundle paramBundle1, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint1)
  {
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
          hooksDisabled = HookSettings.disabled;
        } finally {
          IntentAspect.flowCounter.dec();
        }
        if (!hooksDisabled) {
          IntentAspect.flowCounter.inc();
          IntentHooks currentHooks;
          try {
            currentHooks = IntentAspect.getHandler();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object target;
          try {
            target = paramJoinPoint1.getThis();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object hookResult;
          try {
            // The same startActivities hook method as the no-options form, so a hook cannot tell
            // the two overloads apart.
            hookResult = currentHooks.startActivities(paramArrayOfIntent1, target);
          } finally {
            IntentAspect.flowCounter.dec();
          }
          result = (PluginHook.HookResult)hookResult;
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
          if (value != null) {
            IntentAspect.flowCounter.inc();
            Object replacement;
            try {
              replacement = result.value;
            } finally {
              IntentAspect.flowCounter.dec();
            }
            // The replacement must again be an Intent array; the original options bundle goes
            // along with it.
            Intent[] arrayOfIntent = (Intent[])replacement;
            if (arrayOfIntent.length > 0) {
              Intent localIntent = arrayOfIntent[(arrayOfIntent.length - 1)];
              IntentAspect.flowCounter.inc();
              try {
                IntentAspect.handleIntent(localIntent);
              } finally {
                IntentAspect.flowCounter.dec();
              }
            }
            // Launches the replacement intents with the caller's options.
            startActivitiesBundleBody(paramListActivity, arrayOfIntent, paramBundle1, paramJoinPoint);
          }
          return null;
        }
      }
      if (paramArrayOfIntent1.length > 0) {
        Intent localIntent = paramArrayOfIntent1[(paramArrayOfIntent1.length - 1)];
        IntentAspect.flowCounter.inc();
        try {
          IntentAspect.handleIntent(localIntent);
        } finally {
          IntentAspect.flowCounter.dec();
        }
      }
      // Launches the original intents with the caller's options after handling the last intent.
      startActivitiesBundleBody(paramListActivity, paramArrayOfIntent1, paramBundle1, paramJoinPoint);
    } finally {
      IntentAspect.flowCounter.dec();
    }
    return null;
  }

  /**
   * Starts for result through ctx_startActivityForResult. In the platform, the two-argument
   * superclass method forwards to startActivityForResult(intent, requestCode, null), which is this
   * class's advised three-argument override.
   */
  private static final void startActivityForResultBody(ListActivity paramListActivity, Intent paramIntent, int paramInt, JoinPoint paramJoinPoint)
  {
    paramListActivity.ctx_startActivityForResult(paramIntent, paramInt);
  }

  /**
   * Intent advice for the two-argument startActivityForResult, reached from
   * startActivityForResultGuard when the counter check allows it.
   */
  private static final Object startActivityForResultAdvice(ListActivity paramListActivity, Intent paramIntent, int paramInt, JoinPoint paramJoinPoint, IntentAspect paramAspect, Intent paramIntent1, int paramInt1, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint1)
  {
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
          hooksDisabled = HookSettings.disabled;
        } finally {
          IntentAspect.flowCounter.dec();
        }
        if (!hooksDisabled) {
          IntentAspect.flowCounter.inc();
          IntentHooks currentHooks;
          try {
            currentHooks = IntentAspect.getHandler();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object target;
          try {
            target = paramJoinPoint1.getThis();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object hookResult;
          try {
            // The hook gets the intent, the request code and the activity from the join point.
            hookResult = currentHooks.startActivityForResult(paramIntent1, paramInt1, target);
          } finally {
            IntentAspect.flowCounter.dec();
          }
          result = (PluginHook.HookResult)hookResult;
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
          if (value != null) {
            IntentAspect.flowCounter.inc();
            Object replacement;
            try {
              replacement = result.value;
            } finally {
              IntentAspect.flowCounter.dec();
            }
            // For an unhandled result the value must be a single Intent; a null value suppresses
            // the launch.
            Intent localIntent = (Intent)replacement;
            IntentAspect.flowCounter.inc();
            try {
              IntentAspect.handleIntent(localIntent);
            } finally {
              IntentAspect.flowCounter.dec();
            }
            // The replacement intent is launched with the original request code.
            startActivityForResultBody(paramListActivity, localIntent, paramInt1, paramJoinPoint);
          }
          // Returns without launching the original intent once the hook has taken over.
          return null;
        }
      }
      // handleIntent runs on the original intent before the launch; there is no null check, so
      // whatever handleIntent does with a null intent applies.
      IntentAspect.flowCounter.inc();
      try {
        IntentAspect.handleIntent(paramIntent1);
      } finally {
        IntentAspect.flowCounter.dec();
      }
      // Because the counter is still raised, the platform's forward to the three-argument override
      // goes straight to the superclass in startActivityForResultBundleGuard, so the intent hook
      // runs only once for this launch.
      startActivityForResultBody(paramListActivity, paramIntent1, paramInt1, paramJoinPoint);
    } finally {
      IntentAspect.flowCounter.dec();
    }
    return null;
  }

  // Runs the launch advice only when not already inside it.
  private static final void startActivityForResultGuard(ListActivity paramListActivity, Intent paramIntent, int paramInt, JoinPoint paramJoinPoint)
  {
    // Exceptions from either branch are reported to onPluginError and rethrown.
    try
    {
      // When isValid reports false the intent advice runs; otherwise, when called from inside
      // another intent advice, the launch goes straight to the superclass.
      if (!IntentAspect.flowCounter.isValid()) {
        startActivityForResultAdvice(paramListActivity, paramIntent, paramInt, paramJoinPoint, IntentAspect.aspectOf(), paramIntent, paramInt, null, paramJoinPoint);
        return;
      }
      // Nested path: the request is started without consulting the intent hook.
      startActivityForResultBody(paramListActivity, paramIntent, paramInt, paramJoinPoint);
      return;
    } catch (Exception localException) {
      PluginAspect.getAspect().onPluginError(localException);
      throw localException;
    }
  }

  /**
   * Plugin advice for the two-argument startActivityForResult; its body is the guard, so the
   * plugin handler runs first and the intent hook second.
   */
  private static final Object startActivityForResultGuardAdvice(ListActivity paramListActivity, Intent paramIntent, int paramInt, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint1)
  {
    Signature signature = paramJoinPoint1.getSignature();

    Method localMethod = paramPluginAspect.getMethod2(signature);
    Object target = paramJoinPoint1.getThis();

    PluginHook handler = null;
    try
    {
      CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation2(signature);
      // No annotation skips the plugin handler but still goes through the guard and so through the
      // intent hook.
      if (localCtxPluginAnnotation == null) {
        startActivityForResultGuard(paramListActivity, paramIntent, paramInt, paramJoinPoint);
        return null;
      }
      String str = localCtxPluginAnnotation.plugin();
      paramPluginAspect.loadPlugin(str, target, localCtxPluginAnnotation);

      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, str);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        startActivityForResultGuard(paramListActivity, paramIntent, paramInt, paramJoinPoint);
        return null;
      }
    } catch (IncompatibleClassChangeError localIncompatibleClassChangeError) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);

      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean callAfter = false;
    // The handler sees the intent and the boxed request code and can replace them through
    // replacement arguments.
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, localMethod, paramJoinPoint1.getArgs(), null);

    if (result == null) {
      result = new PluginHook.HookResult();

      // A null handler result runs the guard once with the original intent and request code.
      startActivityForResultGuard(paramListActivity, paramIntent, paramInt, paramJoinPoint);

      result.value = null;
    } else {
      callAfter = result.bypassed;

      if (result.handled)
      {
        Object[] replacementArgs = result.arguments;
        if (replacementArgs != null)
        {
          try {
            result.value = localMethod.invoke(target, replacementArgs);
          } catch (Exception localException) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);

            result.error = localException;
          }

        }
        else
        {
          startActivityForResultGuard(paramListActivity, paramIntent, paramInt, paramJoinPoint);
          result.value = null;
        }
      }
    }
    if (callAfter) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, localMethod, paramJoinPoint1.getArgs(), result);
    }

    // Discarded by the void override.
    return result.value;
  }

  /**
   * Starts for result with options through ctx_startActivityForResult.
   */
  private static final void startActivityForResultBundleBody(ListActivity paramListActivity, Intent paramIntent, int paramInt, Bundle paramBundle, JoinPoint paramJoinPoint)
  {
    paramListActivity.ctx_startActivityForResult(paramIntent, paramInt, paramBundle);
  }

  /**
   * Intent advice for startActivityForResult with options. The hook is asked with the intent and
   * request code only; the options bundle still goes to the launch.
   */
  private static final Object startActivityForResultBundleAdvice(ListActivity paramListActivity, Intent paramIntent, int paramInt, Bundle paramBundle, JoinPoint paramJoinPoint, IntentAspect paramAspect, Intent paramIntent1, int paramInt1, Bundle paramBundle1, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint1)
  {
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
          hooksDisabled = HookSettings.disabled;
        } finally {
          IntentAspect.flowCounter.dec();
        }
        if (!hooksDisabled) {
          IntentAspect.flowCounter.inc();
          IntentHooks currentHooks;
          try {
            currentHooks = IntentAspect.getHandler();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object target;
          try {
            target = paramJoinPoint1.getThis();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object hookResult;
          try {
            // The same startActivityForResult hook method as the two-argument form.
            hookResult = currentHooks.startActivityForResult(paramIntent1, paramInt1, target);
          } finally {
            IntentAspect.flowCounter.dec();
          }
          result = (PluginHook.HookResult)hookResult;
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
          if (value != null) {
            IntentAspect.flowCounter.inc();
            Object replacement;
            try {
              replacement = result.value;
            } finally {
              IntentAspect.flowCounter.dec();
            }
            Intent localIntent = (Intent)replacement;
            IntentAspect.flowCounter.inc();
            try {
              IntentAspect.handleIntent(localIntent);
            } finally {
              IntentAspect.flowCounter.dec();
            }
            // A replacement intent keeps the original request code and options.
            startActivityForResultBundleBody(paramListActivity, localIntent, paramInt1, paramBundle1, paramJoinPoint);
          }
          return null;
        }
      }
      IntentAspect.flowCounter.inc();
      try {
        IntentAspect.handleIntent(paramIntent1);
      } finally {
        IntentAspect.flowCounter.dec();
      }
      // The original intent is handled and then launched with its options.
      startActivityForResultBundleBody(paramListActivity, paramIntent1, paramInt1, paramBundle1, paramJoinPoint);
    }
    finally
    {
      IntentAspect.flowCounter.dec();
    }
    return null;
  }

  /**
   * Counter check for the three-argument form; exceptions are reported and rethrown like the other
   * guard.
   */
  private static final void startActivityForResultBundleGuard(ListActivity paramListActivity, Intent paramIntent, int paramInt, Bundle paramBundle, JoinPoint paramJoinPoint)
  {
    try
    {
      // Outside any intent advice, the launch is offered to the intent hook.
      if (!IntentAspect.flowCounter.isValid()) {
        startActivityForResultBundleAdvice(paramListActivity, paramIntent, paramInt, paramBundle, paramJoinPoint, IntentAspect.aspectOf(), paramIntent, paramInt, paramBundle, null, paramJoinPoint);
        return;
      }
      // Inside an intent advice, for example when the platform forwarded a two-argument call here,
      // the launch goes straight to the superclass.
      startActivityForResultBundleBody(paramListActivity, paramIntent, paramInt, paramBundle, paramJoinPoint);
      return;
    } catch (Exception localException) {
      PluginAspect.getAspect().onPluginError(localException);
      throw localException;
    }
  }

	/**
	 * These aliases are initialized in textual order after the static block at the top, so they
	 * take the static parts that preClinit already built. Each joinPoint field has exactly one
	 * alias across this set and the ajc$tjp_ set below.
	 */
	private static JoinPoint.StaticPart onDestroyStaticPart = joinPoint1;
	private static JoinPoint.StaticPart onAttachFragmentStaticPart = joinPoint17;
	private static JoinPoint.StaticPart onContentChangedStaticPart = joinPoint2;
	private static JoinPoint.StaticPart onBackPressedStaticPart = joinPoint21;
	private static JoinPoint.StaticPart onAttachedToWindowStaticPart = joinPoint23;
	private static JoinPoint.StaticPart onCreatePanelViewStaticPart = joinPoint24;
	private static JoinPoint.StaticPart onCreatePanelMenuStaticPart = joinPoint25;
	private static JoinPoint.StaticPart onCreateOptionsMenuStaticPart = joinPoint26;
	private static JoinPoint.StaticPart getMenuInflaterStaticPart = joinPoint27;
	private static JoinPoint.StaticPart onCreateStaticPart = joinPoint3;
	private static JoinPoint.StaticPart finishStaticPart = joinPoint37;
	private static JoinPoint.StaticPart onActivityResultStaticPart = joinPoint38;
	/**
	 * The getSystemService alias feeds the clipboard advice, unlike the others here, which feed
	 * plugin advice.
	 */
	private static JoinPoint.StaticPart getSystemServiceStaticPart = joinPoint39;

	// Around advice for startActivityForResult, routed through the plugin handler
	private static final Object startActivityForResultAdvice(
			ListActivity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint, PluginAspect aspect,
			AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {

		// This overload takes PluginAspect and differs from the IntentAspect overload of the same
		// name by its parameter list. Its body is the bundle guard, so the plugin handler runs
		// before any intent hook.
		Signature aSignature = adviceJoinPoint.getSignature();
		Method aMethod = aspect.getMethod2(aSignature);
		Object hookedObject = adviceJoinPoint.getThis();
		PluginHook aPluginHandler;

		try {
			CtxPluginAnnotation aCtxPluginAnnotation = aspect.getAnnotation2(aSignature);
			if (aCtxPluginAnnotation == null) {
				// No annotation still routes through the guard, so the intent hook is consulted
				// when the counter allows it.
				startActivityForResultBundleGuard(activity, intent,
						requestCode, options, joinPoint);
				return null;
			}
			String plugin = aCtxPluginAnnotation.plugin();
			aspect.loadPlugin(plugin, hookedObject, aCtxPluginAnnotation);
			aPluginHandler = (PluginInvocationHandler) PluginAspect.lookupHandler(
					(HookContext) hookedObject, plugin);
			if (aPluginHandler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ hookedObject.getClass().getCanonicalName());
				startActivityForResultBundleGuard(activity, intent,
						requestCode, options, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError exc) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ aSignature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// The nested HookResult and InvocationPhase imports let this method use the short type
		// names; they refer to the same types as the qualified names elsewhere.
		HookResult aHookResult;
		Object result = null;
		// Set only from a non-null BEFORE result and used to decide the AFTER phase.
		boolean bypassed = false;

		// Call the Before function of the hook
		aHookResult = (HookResult) aPluginHandler.invoke(InvocationPhase.BEFORE,
				hookedObject, aMethod, adviceJoinPoint.getArgs(), null);
		// A null BEFORE result runs the guard once with the original arguments.
		if (aHookResult == null) {
			aHookResult = new HookResult();
			startActivityForResultBundleGuard(activity, intent, requestCode,
					options, joinPoint);
			aHookResult.value = null;
		} else {
			bypassed = aHookResult.bypassed;
			if (aHookResult.handled) {
				Object[] newArgs = aHookResult.arguments;
				if (newArgs != null)
					try {
						aHookResult.value = aMethod.invoke(hookedObject,
								newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						aHookResult.error = e;
					}
				else {
					startActivityForResultBundleGuard(activity, intent,
							requestCode, options, joinPoint);
					aHookResult.value = null;
				}
			}
		}
		// check for post invoke
		if (bypassed) {
			aHookResult = (HookResult) aPluginHandler.invoke(InvocationPhase.AFTER,
					hookedObject, aMethod, adviceJoinPoint.getArgs(), aHookResult);
		}
		// The override discards this value, since startActivityForResult is void.
		result = aHookResult.value;
		return result;
	}

	
	/**
	 * Starts from the fragment through super$startActivityFromFragment.
	 */
	private static final void startActivityFromFragmentBody(
			ListActivity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, JoinPoint joinPoint) {
		activity.super$startActivityFromFragment(fragment, intent, requestCode);
	}

	/**
	 * Intent advice for startActivityFromFragment. It uses a single increment around the whole
	 * body instead of the per-step increments of the startActivities advice.
	 */
	private static final Object startActivityFromFragmentAdvice(
			ListActivity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, JoinPoint joinPoint,
			IntentAspect aspect, android.app.Fragment fragment_,
			Intent intent_, int requestCode_, AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {
		// Balanced by the finally below on every exit path.
		IntentAspect.flowCounter.inc();
		try {

			// The handler is read twice, once for the null check and once just before the call, so
			// a handler swapped between the two reads is the one used.
			IntentHooks hooks = IntentAspect.getHandler();

			HookResult ret = null;
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					// The hook receives the intent, the request code, the fragment and the
					// activity from the join point.
					ret = (HookResult) hooks.startActivityFromFragment(intent_, requestCode_,
							fragment_, adviceJoinPoint.getThis());
				}
			}

			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					startActivityFromFragmentBody(activity, fragment_, intent_,
							requestCode_, joinPoint);
				}
				return null;
			}
			// Reached when there is no hook result or the hook marked it handled; the original
			// intent is handled and then launched.
			IntentAspect.handleIntent(intent_);
			startActivityFromFragmentBody(activity, fragment_, intent_,
					requestCode_, joinPoint);
			return null;
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	/**
	 * Starts from the fragment with options through super$startActivityFromFragment.
	 */
	private static final void startActivityFromFragmentBody(
			ListActivity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, Bundle options,
			JoinPoint joinPoint) {
		activity.super$startActivityFromFragment(fragment, intent, requestCode,
				options);
	}

	/**
	 * Intent advice for startActivityFromFragment with options. The hook call is the same as the
	 * three-argument form, and options are only applied at launch.
	 */
	private static final Object startActivityFromFragmentAdvice(
			ListActivity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, Bundle options,
			JoinPoint joinPoint, IntentAspect aspect,
			android.app.Fragment fragment_, Intent intent_,
			int requestCode_, AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {
		// Raised for the whole advice so that any launch started by the superclass is not advised
		// again.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks hooks = IntentAspect.getHandler();

			HookResult ret = null;
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					ret = (HookResult) hooks.startActivityFromFragment(intent_, requestCode_,
							fragment_, adviceJoinPoint.getThis());
				}
			}
			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					startActivityFromFragmentBody(activity, fragment_,
							intent_, requestCode_, options, joinPoint);
				}
				return null;
			}
			IntentAspect.handleIntent(intent_);
			startActivityFromFragmentBody(activity, fragment_, intent_,
					requestCode_, options, joinPoint);
			return null;
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	/**
	 * Returns the superclass's startActivityIfNeeded result, which reports whether a new activity
	 * was started.
	 */
	private static final boolean startActivityIfNeededBody(
			ListActivity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint) {
		return activity.super$startActivityIfNeeded(intent, requestCode,
				options);
	}

	/**
	 * Intent advice for startActivityIfNeeded. The hook is consulted through its startActivity
	 * entry point, so it sees neither the request code nor the options.
	 */
	private static final Object startActivityIfNeededAdvice(
			ListActivity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint, IntentAspect aspect,
			Intent intent_, AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks hooks = IntentAspect.getHandler();

			// Stays null when the hook suppresses the launch, and the override's
			// Conversions.booleanValue turns that null into false.
			Object started = null;
			HookResult ret = null;
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					// Same hook method as a plain startActivity, so a hook cannot tell this call
					// apart from that one.
					ret = (HookResult) hooks.startActivity(intent_, adviceJoinPoint.getThis());
				}
			}
			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					started = Conversions.booleanObject(startActivityIfNeededBody(
							activity, (Intent) ret.value, requestCode, options,
							joinPoint));
				}
				// Either the replacement launch's boxed result or null.
				return started;
			}
			IntentAspect.handleIntent(intent_);
			// The superclass boolean is boxed so that the advice returns an Object on both paths.
			return Conversions.booleanObject(startActivityIfNeededBody(
					activity, intent_, requestCode, options,
					joinPoint));
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	/**
	 * Starts the activity through super$startActivity. In the platform this forwards to
	 * startActivity(intent, null), the advised two-argument override, which then finds the counter
	 * raised.
	 */
	private static final void startActivityBody(ListActivity activity,
			Intent intent, JoinPoint joinPoint) {
		activity.super$startActivity(intent);
	}

	/**
	 * Intent advice for startActivity(Intent).
	 */
	private static final Object startActivityAdvice(ListActivity activity,
			Intent intent, JoinPoint joinPoint, IntentAspect aspect,
			Intent intent_, AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks hooks = IntentAspect.getHandler();

			HookResult ret = null;
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					// The hook receives the intent and the activity; its HookResult decides
					// between replacing the intent, suppressing the launch and proceeding.
					ret = (HookResult) hooks.startActivity(intent_, adviceJoinPoint.getThis());
				}
			}
			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					startActivityBody(activity, intent_, joinPoint);
				}
				return null;
			}
			// handleIntent sees exactly the intent that is launched next.
			IntentAspect.handleIntent(intent_);
			startActivityBody(activity, intent_, joinPoint);
			return null;
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	/**
	 * Starts the activity with options through super$startActivity.
	 */
	private static final void startActivityBody(ListActivity activity,
			Intent intent, Bundle options, JoinPoint joinPoint) {
		activity.super$startActivity(intent, options);
	}

	/**
	 * Intent advice for startActivity(Intent, Bundle); the hook sees only the intent.
	 */
	private static final Object startActivityAdvice(ListActivity activity,
			Intent intent, Bundle options, JoinPoint joinPoint,
			IntentAspect aspect, Intent intent_,
			AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks hooks = IntentAspect.getHandler();

			HookResult ret = null;
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					ret = (HookResult) hooks.startActivity(intent_, adviceJoinPoint.getThis());
				}
			}

			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					// The replacement intent is read from the result a second time here, which
					// gives the same object as intent_.
					startActivityBody(activity, (Intent) ret.value, options, joinPoint);
				}
				return null;
			}
			IntentAspect.handleIntent(intent_);
			startActivityBody(activity, intent_, options, joinPoint);
			return null;
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	
	

	/*
	 * HookContext implementations
	 */

	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		// Returns the handler slot for PluginAspect. The long method name is a HookContext
		// interface method, so renaming it breaks the @Override.
		return handler;
	}

	/**
	 * Returns the obj slot through the matching inter-field getter.
	 */
	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return obj;
	}

	/**
	 * Stores the handler that PluginAspect assigns, replacing any earlier one without notice.
	 */
	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook ctxPluginHandler) {
		handler = ctxPluginHandler;

	}

	/**
	 * Stores the object context that PluginAspect assigns.
	 */
	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object context) {
		obj = context;

	}

	/**
	 * Builds a join point whose this and target are both the activity and passes it twice: once as
	 * the proceed point for the body and once as the point that the advice reads its signature and
	 * arguments from. The closure argument is null because no advice method reads it.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public void finish() {
		JoinPoint joinPoint = Factory.makeJP(finishStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		finishAdvice(this, joinPoint, aspect, null,
				joinPoint);
	}

	/**
	 * Goes through the application-context advice without creating a join point; the plugin
	 * handler is not involved.
	 */
	@Override
	public Context getApplicationContext() {
		ApplicationAspect aspect = ApplicationAspect.getAspect();
		return (Context) getApplicationContextAdvice(this,
				aspect, null);

	}

	/**
	 * Delegates handler lookup to PluginAspect while holding the activity's monitor, the same lock
	 * the other synchronized HookContext methods use.
	 */
	@Override
	public synchronized PluginHook getHandler(String ctxPlugMgrClassName) {
		return PluginAspect.fetchHandler(this, ctxPlugMgrClassName);
	}

	/**
	 * The advice result is cast to MenuInflater, which is the type contract for handler-supplied
	 * values.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public MenuInflater getMenuInflater() {
		JoinPoint joinPoint = Factory.makeJP(getMenuInflaterStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		return (MenuInflater) getMenuInflaterAdvice(
				this, joinPoint, aspect, null, joinPoint);

	}

	/**
	 * Object context comes from PluginAspect, not from the obj field.
	 */
	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}

	/**
	 * The name appears both in the join point and twice in the advice arguments; the advice uses
	 * the second copy.
	 */
	@Override
	public Object getSystemService(String name) {
		JoinPoint joinPoint = Factory.makeJP(getSystemServiceStaticPart, this, this, name);
		ClipboardAspect aspect = ClipboardAspect.getAspect();
		return getSystemServiceAdvice(this, name, joinPoint,
				aspect, name, null, joinPoint);
	}

	/**
	 * Both int codes are boxed into an explicit Object array to form the join point's arguments.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		JoinPoint joinPoint = Factory.makeJP(onActivityResultStaticPart, this, this,
				new Object[] { Conversions.intObject(requestCode),
						Conversions.intObject(resultCode), data });
		PluginAspect aspect = PluginAspect.getAspect();
		onActivityResultAdvice(this, requestCode,
				resultCode, data, joinPoint, aspect, null, joinPoint);

	}

	/**
	 * The fragment is the only join point argument.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public void onAttachFragment(android.app.Fragment fragment) {
		JoinPoint joinPoint = Factory.makeJP(onAttachFragmentStaticPart, this, this, fragment);
		PluginAspect aspect = PluginAspect.getAspect();
		onAttachFragment_aroundBody35$advice(this, fragment, joinPoint,
				aspect, null, joinPoint);

	}

	/**
	 * The join point carries no arguments.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public void onAttachedToWindow() {
		JoinPoint joinPoint = Factory.makeJP(onAttachedToWindowStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		onAttachedToWindow_aroundBody47$advice(this, joinPoint, aspect, null,
				joinPoint);

	}

	/**
	 * The annotation order differs from the neighbouring overrides, which has no effect on
	 * behaviour.
	 */
	@InterceptMethod(wrap = true)
	@Override
	public void onBackPressed() {
		JoinPoint joinPoint = Factory.makeJP(onBackPressedStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		onBackPressed_aroundBody43$advice(this, joinPoint, aspect, null,
				joinPoint);

	}

	/**
	 * The join point carries no arguments; the advice decides whether ListActivity's own list
	 * binding runs.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public void onContentChanged() {
		JoinPoint joinPoint = Factory.makeJP(onContentChangedStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		onContentChanged_aroundBody5$advice(this, joinPoint, aspect, null,
				joinPoint);

	}

	/**
	 * The saved bundle is the only join point argument, and it may be null on a first launch.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public void onCreate(Bundle savedInstanceState) {
		JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this,
				savedInstanceState);
		PluginAspect aspect = PluginAspect.getAspect();
		onCreate_aroundBody7$advice(this, savedInstanceState, joinPoint,
				aspect, null, joinPoint);

	}

	/**
	 * booleanValue turns a null advice value into false, so a suppressed call means the menu is
	 * not shown.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public boolean onCreateOptionsMenu(Menu menu) {
		JoinPoint joinPoint = Factory.makeJP(onCreateOptionsMenuStaticPart, this, this, menu);
		PluginAspect aspect = PluginAspect.getAspect();
		return Conversions.booleanValue(onCreateOptionsMenu_aroundBody53$advice(this, menu, joinPoint, aspect, null, joinPoint));
	}

	/**
	 * featureId is boxed into the join point's arguments.
	 */
	@InterceptMethod(wrap = true)
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		JoinPoint joinPoint = Factory.makeJP(onCreatePanelMenuStaticPart, this, this, Conversions.intObject(featureId), menu);
		PluginAspect aspect = PluginAspect.getAspect();
		return Conversions.booleanValue(onCreatePanelMenu_aroundBody51$advice(this, featureId, menu, joinPoint, aspect, null, joinPoint));
	}

	/**
	 * The cast admits a null View.
	 */
	@InterceptMethod(wrap = true)
	@Override
	public View onCreatePanelView(int featureId){
		JoinPoint joinPoint = Factory.makeJP(onCreatePanelViewStaticPart, this, this, Conversions.intObject(featureId));
		PluginAspect aspect = PluginAspect.getAspect();
		return (View) onCreatePanelView_aroundBody49$advice(this, featureId, joinPoint, aspect, null, joinPoint);
	}

	/**
	 * The join point carries no arguments.
	 */
	@InterceptMethod(wrap = true)
	@Override
	public void onDestroy(){
		JoinPoint joinPoint = Factory.makeJP(onDestroyStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		onDestroyAdvice(this, joinPoint, aspect, null, joinPoint);
	}
   /**
    * Second set of aliases, used by the overrides below; together with the first set, every
    * joinPoint field has exactly one alias.
    */
   private static JoinPoint.StaticPart ajc$tjp_0 = joinPoint0;
   private static JoinPoint.StaticPart ajc$tjp_10 = joinPoint10;
   private static JoinPoint.StaticPart ajc$tjp_11 = joinPoint11;
   private static JoinPoint.StaticPart ajc$tjp_12 = joinPoint12;
   private static JoinPoint.StaticPart ajc$tjp_13 = joinPoint13;
   private static JoinPoint.StaticPart ajc$tjp_14 = joinPoint14;
   private static JoinPoint.StaticPart ajc$tjp_15 = joinPoint15;
   private static JoinPoint.StaticPart ajc$tjp_16 = joinPoint16;
   private static JoinPoint.StaticPart ajc$tjp_18 = joinPoint18;
   private static JoinPoint.StaticPart ajc$tjp_19 = joinPoint19;
   private static JoinPoint.StaticPart ajc$tjp_20 = joinPoint20;
   private static JoinPoint.StaticPart ajc$tjp_22 = joinPoint22;
   private static JoinPoint.StaticPart ajc$tjp_28 = joinPoint28;
   private static JoinPoint.StaticPart ajc$tjp_29 = joinPoint29;
   private static JoinPoint.StaticPart ajc$tjp_30 = joinPoint30;
   private static JoinPoint.StaticPart ajc$tjp_31 = joinPoint31;
   private static JoinPoint.StaticPart ajc$tjp_32 = joinPoint32;
   private static JoinPoint.StaticPart ajc$tjp_33 = joinPoint33;
   private static JoinPoint.StaticPart ajc$tjp_34 = joinPoint34;
   private static JoinPoint.StaticPart ajc$tjp_35 = joinPoint35;
   private static JoinPoint.StaticPart ajc$tjp_36 = joinPoint36;
   private static JoinPoint.StaticPart ajc$tjp_4 = joinPoint4;
   private static JoinPoint.StaticPart ajc$tjp_40 = joinPoint40;
   private static JoinPoint.StaticPart ajc$tjp_41 = joinPoint41;
   private static JoinPoint.StaticPart ajc$tjp_5 = joinPoint5;
   private static JoinPoint.StaticPart ajc$tjp_6 = joinPoint6;
   private static JoinPoint.StaticPart ajc$tjp_7 = joinPoint7;
   private static JoinPoint.StaticPart ajc$tjp_8 = joinPoint8;
   private static JoinPoint.StaticPart ajc$tjp_9 = joinPoint9;

   /**
    * The key code is boxed into the join point; a null advice value comes back as false, meaning
    * the key is not consumed.
    */
   @Override
   @InterceptMethod(wrap = true)
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this, Conversions.intObject(keyCode), event);
      return Conversions.booleanValue(onKeyDownAdvice(this, keyCode, event, point, PluginAspect.getAspect(), null, point));
   }

   /**
    * Same layout as onKeyDown, using the long-press static part.
    */
   @Override
   @InterceptMethod(wrap = true)
   public boolean onKeyLongPress(int keyCode, KeyEvent event) {
      JoinPoint point = Factory.makeJP(ajc$tjp_19, this, this, Conversions.intObject(keyCode), event);
      return Conversions.booleanValue(onKeyLongPressAdvice(this, keyCode, event, point, PluginAspect.getAspect(), null, point));
   }

   /**
    * Same layout as onKeyDown, using the key-up static part.
    */
   @Override
   @InterceptMethod(wrap = true)
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      JoinPoint point = Factory.makeJP(ajc$tjp_20, this, this, Conversions.intObject(keyCode), event);
      return Conversions.booleanValue(onKeyUpAdvice(this, keyCode, event, point, PluginAspect.getAspect(), null, point));
   }

   /**
    * The new intent is the only join point argument.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onNewIntent(Intent intent) {
      JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this, intent);
      onNewIntentAdvice(this, intent, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The join point carries no arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onPause() {
      JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this);
      onPauseAdvice(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Only the saved bundle is passed; the persistable overload has its own override below.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onPostCreate(Bundle savedInstanceState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, savedInstanceState);
      onPostCreateAdvice(this, savedInstanceState, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The join point carries no arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onPostResume() {
      JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this);
      adviceOnPostResume(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The join point carries no arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onRestart() {
      JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this);
      adviceOnRestart(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The saved bundle is the only argument; the persistable overload reaches this method through
    * the platform.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onRestoreInstanceState(Bundle savedInstanceState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
      adviceOnRestoreInstanceState(this, savedInstanceState, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The join point carries no arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onResume() {
      JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this);
      adviceOnResume(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The output bundle is the only argument.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onSaveInstanceState(Bundle outState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_13, this, this, outState);
      adviceOnSaveInstanceState(this, outState, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The join point carries no arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onStart() {
      JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this);
      adviceOnStart(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The join point carries no arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onStop() {
      JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this);
      adviceOnStop(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The join point carries no arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onUserInteraction() {
      JoinPoint point = Factory.makeJP(ajc$tjp_22, this, this);
      onUserInteractionAdvice(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Name, boxed mode and factory form the argument array; the result is cast to SQLiteDatabase.
    */
   @Override
   @InterceptMethod(wrap = true)
   public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
      JoinPoint point = Factory.makeJP(ajc$tjp_40, this, this, new Object[]{name, Conversions.intObject(mode), factory});
      return (SQLiteDatabase) openOrCreateDatabaseAdvice(this, name, mode, factory, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The method name keys the handler within PluginAspect; the handler field is left untouched.
    */
   @Override
   public synchronized void setHandler(String method, PluginHook handler) {
      PluginAspect.attachHandler(this, method, handler);
   }

   /**
    * Delegates to PluginAspect; the obj field is left untouched.
    */
   @Override
   public synchronized void setObjectContext(Object obj) {
      PluginAspect.setObject(this, obj);
   }

   /**
    * The flow counter decides here, before any advice runs, whether the launch is offered to the
    * intent hook.
    */
   @Override
   public void startActivities(Intent[] intents) {
      // the array is passed as a single argument, not spread as the join point's argument list
      JoinPoint point = Factory.makeJP(ajc$tjp_32, (Object) this, (Object) this, (Object) intents);
      // outside the aspect's control flow the call goes through the intent advice
      if (!IntentAspect.flowCounter.isValid()) {
         startActivitiesAdvice(this, intents, point, IntentAspect.getAspect(), intents, null, point);
      } else {
         startActivitiesBody(this, intents, point);
      }
   }

   /**
    * A nested call, such as the platform's forward from a one-argument launch to its options form,
    * finds the counter raised and goes straight to the superclass.
    */
   @Override
   public void startActivity(Intent intent) {
      JoinPoint point = Factory.makeJP(ajc$tjp_30, this, this, intent);
      if (!IntentAspect.flowCounter.isValid()) {
         startActivityAdvice(this, intent, point, IntentAspect.getAspect(), intent, null, point);
      } else {
         startActivityBody(this, intent, point);
      }
   }

   /**
    * The plugin advice runs first on every call; the intent hook is reached through the guard.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void startActivityForResult(Intent intent, int requestCode) {
      JoinPoint point = Factory.makeJP(ajc$tjp_28, this, this, intent, Conversions.intObject(requestCode));
      startActivityForResultGuardAdvice(this, intent, requestCode, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The counter check is made directly here, because no plugin advice wraps the fragment launch.
    */
   @Override
   public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
      JoinPoint point = Factory.makeJP(ajc$tjp_35, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode)});
      if (!IntentAspect.flowCounter.isValid()) {
         startActivityFromFragmentAdvice(this, fragment, intent, requestCode, point, IntentAspect.getAspect(), fragment, intent,
            requestCode, null, point);
      } else {
         startActivityFromFragmentBody(this, fragment, intent, requestCode, point);
      }
   }

   /**
    * A suppressed launch comes back as false through booleanValue.
    */
   @Override
   public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_34, this, this, new Object[]{intent, Conversions.intObject(requestCode), options});
      // The nested path returns the superclass boolean directly, without boxing.
      return !IntentAspect.flowCounter.isValid()
         ? Conversions.booleanValue(startActivityIfNeededAdvice(this, intent, requestCode, options, point, IntentAspect.getAspect(), intent,
         null, point))
         : startActivityIfNeededBody(this, intent, requestCode, options, point);
   }

   /**
    * Both bundles form the join point's arguments; the platform later reaches the single-bundle
    * override as well.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, savedInstanceState, persistentState);
      onCreateAdvice(this, savedInstanceState, persistentState, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Both bundles form the join point's arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, savedInstanceState, persistentState);
      onPostCreateWithStateAdvice(this, savedInstanceState, persistentState, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Both bundles form the join point's arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, savedInstanceState, persistentState);
      adviceOnRestoreInstanceStateWithPersistable(this, savedInstanceState, persistentState, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Both output bundles form the join point's arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_14, this, this, outState, outPersistentState);
      adviceOnSaveInstanceStateWithPersistable(this, outState, outPersistentState, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Four arguments, with the mode boxed; the result is cast to SQLiteDatabase.
    */
   @Override
   @InterceptMethod(wrap = true)
   public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
      JoinPoint point = Factory.makeJP(ajc$tjp_41, this, this, new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
      return (SQLiteDatabase) openOrCreateDatabaseHandlerAdvice(this, name, mode, factory, errorHandler, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Outside any intent advice the launch goes to the options form of the startActivities advice.
    */
   @Override
   public void startActivities(Intent[] intents, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_33, this, this, intents, options);
      if (!IntentAspect.flowCounter.isValid()) {
         startActivitiesBundleAdvice(this, intents, options, point, IntentAspect.getAspect(), intents, options, null, point);
      } else {
         startActivitiesBundleBody(this, intents, options, point);
      }
   }

   /**
    * The platform's superclass startActivity forwards to startActivityForResult, so a non-nested
    * call here can also pass through the plugin advice of the three-argument
    * startActivityForResult.
    */
   @Override
   public void startActivity(Intent intent, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_31, this, this, intent, options);
      if (!IntentAspect.flowCounter.isValid()) {
         startActivityAdvice(this, intent, options, point, IntentAspect.getAspect(), intent, null, point);
      } else {
         startActivityBody(this, intent, options, point);
      }
   }

   /**
    * The plugin advice for the options form, with the guard as its body.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_29, this, this, new Object[]{intent, Conversions.intObject(requestCode), options});
      startActivityForResultAdvice(this, intent, requestCode, options, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Counter check as in the three-argument fragment launch, with options passed through.
    */
   @Override
   public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_36, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode), options});
      if (!IntentAspect.flowCounter.isValid()) {
         startActivityFromFragmentAdvice(this, fragment, intent, requestCode, options, point, IntentAspect.getAspect(), fragment,
            intent, requestCode, null, point);
      } else {
         startActivityFromFragmentBody(this, fragment, intent, requestCode, options, point);
      }
   }

   /**
    * Direct superclass calls used by the body helpers. Some are protected to match the overridden
    * platform method, for example ctx_onCreate(Bundle), while the persistable overloads are
    * public.
    */
   public void ctx_finish() {
      super.finish();
   }

   public MenuInflater ctx_getMenuInflater() {
      return super.getMenuInflater();
   }

   public Object ctx_getSystemService(String name) {
      return super.getSystemService(name);
   }

   /**
    * Protected, matching the visibility of the superclass onActivityResult.
    */
   protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   public void ctx_onAttachFragment(android.app.Fragment fragment) {
      super.onAttachFragment(fragment);
   }

   public void ctx_onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   public void ctx_onBackPressed() {
      super.onBackPressed();
   }

   public void ctx_onContentChanged() {
      super.onContentChanged();
   }

   /**
    * Protected single-bundle form; the persistable form below is public.
    */
   protected void ctx_onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public void ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
      super.onCreate(savedInstanceState, persistentState);
   }

   public boolean ctx_onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }

   public boolean ctx_onCreatePanelMenu(int featureId, Menu menu) {
      return super.onCreatePanelMenu(featureId, menu);
   }

   public View ctx_onCreatePanelView(int featureId) {
      return super.onCreatePanelView(featureId);
   }

   protected void ctx_onDestroy() {
      super.onDestroy();
   }

   public boolean ctx_onKeyDown(int keyCode, KeyEvent event) {
      return super.onKeyDown(keyCode, event);
   }

   public boolean ctx_onKeyLongPress(int keyCode, KeyEvent event) {
      return super.onKeyLongPress(keyCode, event);
   }

   public boolean ctx_onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
   }

   protected void ctx_onNewIntent(Intent intent) {
      super.onNewIntent(intent);
   }

   protected void ctx_onPause() {
      super.onPause();
   }

   protected void ctx_onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
   }

   public void ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
      super.onPostCreate(savedInstanceState, persistentState);
   }

   protected void ctx_onPostResume() {
      super.onPostResume();
   }

   protected void ctx_onRestart() {
      super.onRestart();
   }

   protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   public void ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
      super.onRestoreInstanceState(savedInstanceState, persistentState);
   }

   protected void ctx_onResume() {
      super.onResume();
   }

   protected void ctx_onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

   public void ctx_onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
      super.onSaveInstanceState(outState, outPersistentState);
   }

   protected void ctx_onStart() {
      super.onStart();
   }

   protected void ctx_onStop() {
      super.onStop();
   }

   public void ctx_onUserInteraction() {
      super.onUserInteraction();
   }

   public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
      return super.openOrCreateDatabase(name, mode, factory);
   }

   public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
      return super.openOrCreateDatabase(name, mode, factory, errorHandler);
   }

   public void ctx_startActivityForResult(Intent intent, int requestCode) {
      super.startActivityForResult(intent, requestCode);
   }

   public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
      super.startActivityForResult(intent, requestCode, options);
   }

   /**
    * Passes straight to the superclass; no join point is made for view lookup.
    */
   @Override
   public <T extends View> T findViewById(int id) {
      return super.findViewById(id);
   }

   /**
    * Passes straight to the superclass without any advice.
    */
   @Override
   public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode) {
      super.startActivityFromChild(child, intent, requestCode);
   }

   /**
    * Passes straight to the superclass without any advice.
    */
   @Override
   public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode, Bundle options) {
      super.startActivityFromChild(child, intent, requestCode, options);
   }

   /**
    * Passes straight to the superclass, which in the platform forwards to the three-argument
    * override; that override then consults the intent hook when the counter allows it.
    */
   @Override
   public boolean startActivityIfNeeded(Intent intent, int requestCode) {
      return super.startActivityIfNeeded(intent, requestCode);
   }

   /**
    * Public passthroughs to each superclass implementation, duplicating the ctx_ methods with all
    * of them public. Outside code can reach the superclass behaviour through them without passing
    * through the advice; none of the advice in this class calls them.
    */
   public void super_ctx_finish() {
      super.finish();
   }

   public MenuInflater super_ctx_getMenuInflater() {
      return super.getMenuInflater();
   }

   public Object super_ctx_getSystemService(String name) {
      return super.getSystemService(name);
   }

   public void super_ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   public void super_ctx_onAttachFragment(android.app.Fragment fragment) {
      super.onAttachFragment(fragment);
   }

   public void super_ctx_onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   public void super_ctx_onBackPressed() {
      super.onBackPressed();
   }

   public void super_ctx_onContentChanged() {
      super.onContentChanged();
   }

   public void super_ctx_onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public void super_ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
      super.onCreate(savedInstanceState, persistentState);
   }

   public boolean super_ctx_onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }

   public boolean super_ctx_onCreatePanelMenu(int featureId, Menu menu) {
      return super.onCreatePanelMenu(featureId, menu);
   }

   public View super_ctx_onCreatePanelView(int featureId) {
      return super.onCreatePanelView(featureId);
   }

   public void super_ctx_onDestroy() {
      super.onDestroy();
   }

   public boolean super_ctx_onKeyDown(int keyCode, KeyEvent event) {
      return super.onKeyDown(keyCode, event);
   }

   public boolean super_ctx_onKeyLongPress(int keyCode, KeyEvent event) {
      return super.onKeyLongPress(keyCode, event);
   }

   public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
   }

   public void super_ctx_onNewIntent(Intent intent) {
      super.onNewIntent(intent);
   }

   public void super_ctx_onPause() {
      super.onPause();
   }

   public void super_ctx_onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
   }

   public void super_ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
      super.onPostCreate(savedInstanceState, persistentState);
   }

   public void super_ctx_onPostResume() {
      super.onPostResume();
   }

   public void super_ctx_onRestart() {
      super.onRestart();
   }

   public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
      super.onRestoreInstanceState(savedInstanceState, persistentState);
   }

   public void super_ctx_onResume() {
      super.onResume();
   }

   public void super_ctx_onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

   public void super_ctx_onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
      super.onSaveInstanceState(outState, outPersistentState);
   }

   public void super_ctx_onStart() {
      super.onStart();
   }

   public void super_ctx_onStop() {
      super.onStop();
   }

   public void super_ctx_onUserInteraction() {
      super.onUserInteraction();
   }

   public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
      return super.openOrCreateDatabase(name, mode, factory);
   }

   public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
      return super.openOrCreateDatabase(name, mode, factory, errorHandler);
   }

   public void super_ctx_startActivityForResult(Intent intent, int requestCode) {
      super.startActivityForResult(intent, requestCode);
   }

   public void super_ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
      super.startActivityForResult(intent, requestCode, options);
   }

   /**
    * Private superclass accessors for the launch and application-context bodies; unlike the ctx_
    * methods they are not visible outside the class.
    */
   private Context super$getApplicationContext() {
      return super.getApplicationContext();
   }

   /**
    * Used only by startActivitiesBody.
    */
   private void super$startActivities(Intent[] intents) {
      super.startActivities(intents);
   }

   private void super$startActivities(Intent[] intents, Bundle options) {
      super.startActivities(intents, options);
   }

   /**
    * Used only by the fragment launch bodies.
    */
   private void super$startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
      super.startActivityFromFragment(fragment, intent, requestCode);
   }

   private void super$startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
      super.startActivityFromFragment(fragment, intent, requestCode, options);
   }

   /**
    * Used only by startActivityIfNeededBody; it returns whether the superclass started an
    * activity.
    */
   private boolean super$startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
      return super.startActivityIfNeeded(intent, requestCode, options);
   }

   private void super$startActivity(Intent intent) {
      super.startActivity(intent);
   }

   private void super$startActivity(Intent intent, Bundle options) {
      super.startActivity(intent, options);
   }
}
