/*
 * Routes most lifecycle, menu, key, database, system-service and launch calls of a platform
 * account-authenticator activity through pluggable hooks before the superclass code runs. Each
 * hooked public override builds an AspectJ join point from a static part prepared by
 * initJoinPoints and passes it to a static advice method. Plugin advices find the plugin named by
 * CtxPluginAnnotation, fetch a handler for this instance, and let its BEFORE result decide whether
 * the superclass call runs, runs reflectively with replacement arguments, or is skipped, with an
 * optional AFTER call. Launch advices instead consult the intent hooks under IntentAspect's shared
 * flow counter, and each advice reaches the superclass through a helper that calls super directly.
 */
package draleVel.android.accounts;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuInflater;
import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import org.aspectj.runtime.internal.Conversions;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.IntentHooks;
import citrix.InterceptMethod;
import android.app.Activity;

/**
 * Hooked replacement for
 * <code>android.accounts.AccountAuthenticatorActivity</code>; its calls are
 * routed through the plugin named in {@link CtxPluginAnnotation}.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AccountAuthenticatorActivity extends android.accounts.AccountAuthenticatorActivity implements
		HookContext
{
	/**
	 * Backing storage for the object context, read and written only by the obj inter-field
	 * accessors further down; setObjectContext and getObjectContext go through PluginAspect
	 * instead of touching this field themselves.
	 */
	public Object obj;

	/**
	 * Backing storage for the handler exposed through the handler inter-field accessors; the
	 * advices never read this field directly but obtain their handler from
	 * PluginAspect.lookupHandler with this instance and a plugin name.
	 */
	public PluginHook handler;

	/**
	 * onEntry and onExit run back to back with nothing between them, so whatever they record for
	 * this instance is in place before any hooked override below can ask PluginAspect for a
	 * handler.
	 */
	public AccountAuthenticatorActivity()
	{
		// hand the new instance to the hooking framework
		PluginAspect.onEntry(this);
		PluginAspect.onExit(this);
	}

	/**
	 * The static parts must exist before any override runs, because every hooked override passes
	 * one of the alias fields to Factory.makeJP; running initJoinPoints at class initialisation
	 * guarantees that, since no instance method can run earlier.
	 */
	static
	{
		initJoinPoints();
	}

	/**
	 * Unhooked step for finish: ctx_finish calls super.finish directly, so the hooked finish
	 * override and its advice are not entered again. Any Exception is reported to the plugin
	 * aspect and then rethrown unchanged; the rethrow needs no throws clause because the try body
	 * can only raise unchecked exceptions.
	 */
	private static final void finishOriginal(AccountAuthenticatorActivity _this,
	   JoinPoint joinPoint)
	{
		try
		{
			_this.ctx_finish();
			return;
		}
		catch (Exception e)
		{
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Plugin advice for finish. With no annotation for the signature, or no handler for this
	 * instance, super.finish runs and null is returned. Otherwise the BEFORE result picks the
	 * path: null runs super.finish; handled with arguments calls the method reflectively; handled
	 * without arguments runs super.finish; not handled skips it and uses the plugin's value. A set
	 * bypassed flag then adds an AFTER call whose value is returned.
	 */
	private static final Object finishAdvice(AccountAuthenticatorActivity _this,
	   JoinPoint joinPoint, PluginAspect javaHooksAspect,
	   AroundClosure joinPoint_outerWeaver, JoinPoint joinPoint_obj)
	{
		Object obj;
		CtxPluginAnnotation annotation = null;
		String capi = null;
		PluginHook handler = null;
		// The signature identifies the hooked method; the same Method object is passed to both
		// handler phases and used for any reflective call with replacement arguments, so all three
		// see one consistent method.
		Signature jp_sig = joinPoint_obj.getSignature();
		Method m = javaHooksAspect.getMethod2(jp_sig);
		Object thObj = joinPoint_obj.getThis();

		// Everything from the annotation lookup to the fallback calls sits inside this try, so an
		// IncompatibleClassChangeError from any of them, including one raised inside super.finish
		// on the fallback paths, is replaced by a new error with a fixed message and no cause
		// attached.
		try
		{
			annotation = javaHooksAspect.getAnnotation2(jp_sig);
			if (annotation != null)
			{
				capi = annotation.plugin();
				// loadPlugin runs on every hooked call, ahead of the handler lookup, with the
				// plugin name, the target object and the annotation itself.
				javaHooksAspect.loadPlugin(capi, thObj, annotation);
				// The cast requires lookupHandler to return a PluginInvocationHandler or null; any
				// other PluginHook type fails with ClassCastException, which this catch does not
				// handle. thObj can be cast to HookContext because the override passes this as the
				// join point's this object.
				handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thObj, capi);
				// A missing handler is not treated as an error: the call is logged at warning
				// level and super.finish runs, so a plugin that registers nothing for this
				// activity leaves finish behaving as the platform defines it.
				if (handler == null)
				{
					LoggingAspect.logWarning("MDX-JavaHooks", "Missing handler for " + thObj.getClass().getCanonicalName());
					finishOriginal(_this, joinPoint);
					return null;
				}
			}
			else
			{
				finishOriginal(_this, joinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			LoggingAspect.logWarning("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + jp_sig);

			// The thrown error carries only a fixed message; the signature of the failing method
			// appears only in the warning logged just above.
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		PluginHook.HookResult result = null;
		boolean executeAfter = false;

		// BEFORE receives the caller's arguments and a null prior result. Example: a return of
		// handled true, arguments null, bypassed true runs super.finish once, stores null as the
		// value, and then calls AFTER with that same result object.
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thObj, m, joinPoint_obj.getArgs(), result);

		// A null BEFORE result means the plugin made no decision, so finish runs unchanged;
		// executeAfter is still false here, so AFTER is not called on this path.
		if (result == null)
		{
			result = new PluginHook.HookResult();
			finishOriginal(_this, joinPoint);
			obj = null;
			result.value = null;
		}
		else
		{
			// bypassed is the flag that requests the AFTER phase. It is read before handled is
			// looked at, so AFTER can follow any non-null BEFORE result, including one where
			// super.finish never ran.
			executeAfter = result.bypassed;

			// handled means the call goes ahead, either with the plugin's replacement arguments
			// or, when none are given, as the caller made it; a result that is not handled skips
			// super.finish entirely.
			if (result.handled)
			{
				Object[] newArgs = result.arguments;
				if (newArgs != null)
				{
					try
					{
						// The reflective call uses whichever Method getMethod2 resolved and the
						// plugin's array, which must match finish's empty parameter list; if that
						// Method is this class's public finish, the call passes through this
						// advice again.
						obj = m.invoke(thObj, newArgs);
						result.value = obj;
					}
					catch (Exception e)
					{
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// On failure the return falls back to whatever value the BEFORE result
						// already held and the exception is kept in result.error; nothing reaches
						// the caller unless an AFTER handler acts on it.
						obj = result.value;
						result.error = e;
					}
				}
				else
				{
					// Handled with no replacement arguments: super.finish runs once with the
					// caller's call, and the value stays null because finish returns nothing.
					finishOriginal(_this, joinPoint);
					obj = null;
					result.value = null;
				}
			}
			else
			{
				// Not handled: super.finish is skipped and the plugin's value, null or not,
				// becomes the advice's return, which the void override then discards.
				obj = result.value;
			}
		}
		if (executeAfter)
		{
			PluginHook.HookResult secondResult;
			// AFTER receives the same result object, already carrying the value or error from the
			// step above, and its returned HookResult supplies the final value; it must not be
			// null, because its value field is read directly.
			secondResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thObj, m, joinPoint_obj.getArgs(), result);

			obj = secondResult.value;
		}
		return obj;
	}

	/**
	 * Reaches super.getApplicationContext through the private helper, so the getApplicationContext
	 * override below is not entered again.
	 */
	private static final Context getApplicationContextOriginal(AccountAuthenticatorActivity _this)
	{
		return _this.superGetApplicationContext();
	}

	/**
	 * No plugin or handler is involved here. A context stored in the static
	 * HookSettings.applicationContext is returned as is; only when that field is null is the
	 * superclass context fetched, its class name logged at info level, and that context returned.
	 */
	private static final Object getApplicationContextAdvice(AccountAuthenticatorActivity _this,
	   ApplicationAspect applicationAspect, AroundClosure joinPoint_OuterWeaver)
	{
		Object obj;
		// A static setting, so once it is set every instance of this activity returns the same
		// stored context from getApplicationContext until the field is changed.
		obj = HookSettings.applicationContext;

		if (obj != null)
		{
			return obj;
		}
		obj = getApplicationContextOriginal(_this);
		String canonicalName = obj.getClass().getCanonicalName();
		StringBuilder sb = new StringBuilder("getApplicationContext returning proxy object = ").append(canonicalName);
		// The log line is written on every call that falls through to the superclass, because the
		// superclass context is not cached here.
		LoggingAspect.logInfo("MDX-ApplicationAspect", sb.toString());
		return obj;
	}

	/**
	 * Unhooked step for getMenuInflater: reaches super.getMenuInflater through ctx_getMenuInflater
	 * and, like the other unhooked steps, reports any Exception to the plugin aspect before
	 * rethrowing it.
	 */
	private static final MenuInflater getMenuInflaterOriginal(AccountAuthenticatorActivity _this,
	   JoinPoint joinPoint)
	{
		try
		{
			return _this.ctx_getMenuInflater();
		}
		catch (Exception e)
		{
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Same plugin flow as the finish advice, but here the value matters: each path that runs the
	 * superclass stores the real inflater in the result, so an AFTER handler sees it, and the
	 * override casts whatever comes back to MenuInflater.
	 */
	private static final Object getMenuInflaterAdvice(AccountAuthenticatorActivity _this,
	   JoinPoint joinPoint, PluginAspect javaHooksAspect,
	   AroundClosure joinPoint_outerWeaver, JoinPoint joinPoint_obj)
	{
		Object obj;
		CtxPluginAnnotation annotation = null;
		String capi = null;
		PluginHook handler = null;
		Signature jp_sig = joinPoint_obj.getSignature();
		Method m = javaHooksAspect.getMethod2(jp_sig);
		Object thObj = joinPoint_obj.getThis();

		try
		{
			annotation = javaHooksAspect.getAnnotation2(jp_sig);
			if (annotation != null)
			{
				capi = annotation.plugin();
				javaHooksAspect.loadPlugin(capi, thObj, annotation);
				handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thObj, capi);
				if (handler == null)
				{
					LoggingAspect.logWarning("MDX-JavaHooks", "Missing handler for " + thObj.getClass().getCanonicalName());
					// The no-handler fallback returns the real inflater directly instead of null,
					// because this method, unlike finish, has a value the caller depends on.
					return getMenuInflaterOriginal(_this, joinPoint);
				}
			}
			else
			{
				return getMenuInflaterOriginal(_this, joinPoint);
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			LoggingAspect.logWarning("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + jp_sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		PluginHook.HookResult result = null;
		boolean executeAfter = false;

		// BEFORE is asked first with a null prior result; the plugin can answer with a ready
		// inflater by returning a result that is not handled, in which case super.getMenuInflater
		// is never called.
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thObj, m, joinPoint_obj.getArgs(), result);

		if (result == null)
		{
			// The null-result path keeps the real inflater in result.value as well as in obj;
			// AFTER is still not called on this path because executeAfter stays false.
			result = new PluginHook.HookResult();
			obj = getMenuInflaterOriginal(_this, joinPoint);
			result.value = obj;
		}
		else
		{
			executeAfter = result.bypassed;

			if (result.handled)
			{
				Object[] newArgs = result.arguments;
				if (newArgs != null)
				{
					try
					{
						obj = m.invoke(thObj, newArgs);
						result.value = obj;
					}
					catch (Exception e)
					{
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// After a failed reflective call the return is whatever value the BEFORE
						// result held, possibly null, so the caller of getMenuInflater can receive
						// null on this path.
						obj = result.value;
						result.error = e;
					}
				}
				else
				{
					obj = getMenuInflaterOriginal(_this, joinPoint);
					result.value = obj;
				}
			}
			else
			{
				// The plugin's value must be a MenuInflater or null, or the cast in the
				// getMenuInflater override throws ClassCastException.
				obj = result.value;
			}
		}
		if (executeAfter)
		{
			PluginHook.HookResult secondResult;
			// The AFTER handler may swap the inflater: its returned value, not the one computed
			// above, is what getMenuInflater hands back.
			secondResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thObj, m, joinPoint_obj.getArgs(), result);

			obj = secondResult.value;
		}
		return obj;
	}

	/**
	 * Fetches the service from the superclass through ctx_getSystemService, bypassing the
	 * getSystemService override and its advice.
	 */
	private static final Object getSystemServiceOriginal(AccountAuthenticatorActivity _this, String name,
	   JoinPoint joinPoint)
	{
		return _this.ctx_getSystemService(name);
	}

	/**
	 * The original service is obtained first so ClipboardAspect can inspect it and choose a
	 * replacement.
	 */
	private static final Object getSystemServiceAdvice(AccountAuthenticatorActivity _this, String name, JoinPoint joinPoint,
	   ClipboardAspect clipboardHandler, String joinPoint_obj, AroundClosure joinPoint_outerWeaver, JoinPoint joinPoint_obj2)
	{
		PluginHook.HookResult result = null;
		// joinPoint_obj holds the service name here: the override passes name for both the name
		// parameter and this one, and only this copy is used below.
		Object obj = getSystemServiceOriginal(_this, joinPoint_obj, joinPoint);

		// The clipboard hook is consulted only when ClipboardAspect has a handler and
		// HookSettings.systemServiceHooksDisabled is false; otherwise result stays null and the
		// superclass service is returned.
		if ((ClipboardAspect.getHandler() != null) && !HookSettings.systemServiceHooksDisabled)
		{
			// The handler receives the activity taken from the second join point, the service name
			// and the service already fetched, and answers with a HookResult or null.
			result = ClipboardAspect.getHandler().getSystemService(joinPoint_obj2.getThis(), joinPoint_obj, obj);
		}

		// A null result, or one marked handled, returns a second superclass lookup rather than
		// reusing obj; only an unhandled result substitutes result.value. Example: for a clipboard
		// name, a handler answer of handled false with a wrapper value returns the wrapper, while
		// handled true returns the real service.
		if ((result == null) || result.handled)
		{
			return getSystemServiceOriginal(_this, joinPoint_obj, joinPoint);
		}

		return result.value;
	}

	/**
	 * Unhooked step for onActivityResult: passes both codes and the data intent to
	 * super.onActivityResult through ctx_onActivityResult, with the same report-and-rethrow
	 * handling as the other unhooked steps.
	 */
	private static final void onActivityResultOriginal(AccountAuthenticatorActivity _this, int requestCode,
	   int resultCode, Intent data, JoinPoint joinPoint)
	{
		try
		{
			_this.ctx_onActivityResult(requestCode, resultCode, data);
			return;
		}
		catch (Exception e)
		{
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Builds one static join-point part per hooked method. Each signature holds the modifiers,
	 * name, declaring type, colon-separated parameter types and names, exceptions and return type;
	 * the modifier value 1 is the PUBLIC bit of java.lang.reflect.Modifier and the final 0 is the
	 * recorded line number. Overloads get separate parts, for example joinPoint0 for
	 * onCreate(Bundle) and joinPoint2 for onCreate(Bundle, PersistableBundle).
	 */
	private static void initJoinPoints()
	{
		// Every part made by this factory records the same source-file name, so join points built
		// from them carry no real file location.
		Factory factory = new Factory("<Unknown>", AccountAuthenticatorActivity.class);
		joinPoint0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.os.Bundle", "arg0", "", "void"), 0);
		joinPoint1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finish",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostResume",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNewIntent",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.content.Intent", "arg0", "", "void"), 0);
		joinPoint12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.os.Bundle", "arg0", "", "void"), 0);
		joinPoint13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
		joinPoint14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPause",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStop",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachFragment",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.app.Fragment", "arg0", "", "void"), 0);
		joinPoint18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyDown",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
		joinPoint19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyLongPress",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
		joinPoint2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
		joinPoint20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyUp",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
		joinPoint21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBackPressed",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUserInteraction",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onContentChanged",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachedToWindow",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreatePanelView",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "int", "arg0", "", "android.view.View"), 0);
		joinPoint26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreatePanelMenu",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "int:android.view.Menu", "arg0:arg1", "", "boolean"), 0);
		joinPoint27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateOptionsMenu",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.view.Menu", "arg0", "", "boolean"), 0);
		joinPoint28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuInflater",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "android.view.MenuInflater"), 0);
		joinPoint29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityForResult",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.content.Intent:int", "arg0:arg1", "", "void"), 0);
		joinPoint3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestoreInstanceState",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.os.Bundle", "arg0", "", "void"), 0);
		joinPoint30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityForResult",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "void"), 0);
		joinPoint31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.content.Intent", "arg0", "", "void"), 0);
		joinPoint32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.content.Intent:android.os.Bundle", "arg0:arg1", "", "void"), 0);
		// The parameter type is the JVM name of Intent[], so this part describes
		// startActivities(Intent[]) only; the two-argument startActivities override further down
		// calls super without any join point.
		joinPoint33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "[Landroid.content.Intent;", "arg0", "", "void"), 0);
		joinPoint34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityIfNeeded",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "boolean"), 0);
		joinPoint35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.app.Fragment:android.content.Intent:int", "arg0:arg1:arg2", "", "void"), 0);
		joinPoint36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.app.Fragment:android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2:arg3", "", "void"), 0);
		joinPoint37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityResult",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"), 0);
		joinPoint38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
		// The nested CursorFactory type is written with a dollar sign because these signature
		// strings use binary class names for member types.
		joinPoint39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
		joinPoint4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestoreInstanceState",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
		joinPoint40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
		joinPoint5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostCreate",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.os.Bundle", "arg0", "", "void"), 0);
		joinPoint6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostCreate",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
		joinPoint7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStart",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestart",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		joinPoint9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume",
		   "draleVel.android.accounts.AccountAuthenticatorActivity", "", "", "", "void"), 0);
		// The overrides read these aliases, so each one is pointed at its matching join point.
		onCreatePoint = joinPoint0;
		finishPoint = joinPoint1;
		onDestroyPoint = joinPoint16;
		onAttachFragmentPoint = joinPoint17;
		onBackPressedPoint = joinPoint21;
		onContentChangedPoint = joinPoint23;
		onAttachedToWindowPoint = joinPoint24;
		onCreatePanelViewPoint = joinPoint25;
		onCreatePanelMenuPoint = joinPoint26;
		onCreateOptionsMenuPoint = joinPoint27;
		getMenuInflaterPoint = joinPoint28;
		onActivityResultPoint = joinPoint37;
		getSystemServicePoint = joinPoint38;
		// The ajc$tjp_ suffixes equal the joinPoint numbers they copy, and together with the named
		// aliases above they cover joinPoint0 through joinPoint40 exactly once each, so no hooked
		// override reads a null static part.
		ajc$tjp_2 = joinPoint2;
		ajc$tjp_3 = joinPoint3;
		ajc$tjp_4 = joinPoint4;
		ajc$tjp_5 = joinPoint5;
		ajc$tjp_6 = joinPoint6;
		ajc$tjp_7 = joinPoint7;
		ajc$tjp_8 = joinPoint8;
		ajc$tjp_9 = joinPoint9;
		ajc$tjp_10 = joinPoint10;
		ajc$tjp_11 = joinPoint11;
		ajc$tjp_12 = joinPoint12;
		ajc$tjp_13 = joinPoint13;
		ajc$tjp_14 = joinPoint14;
		ajc$tjp_15 = joinPoint15;
		ajc$tjp_18 = joinPoint18;
		ajc$tjp_19 = joinPoint19;
		ajc$tjp_20 = joinPoint20;
		ajc$tjp_22 = joinPoint22;
		ajc$tjp_29 = joinPoint29;
		ajc$tjp_30 = joinPoint30;
		ajc$tjp_31 = joinPoint31;
		ajc$tjp_32 = joinPoint32;
		ajc$tjp_33 = joinPoint33;
		ajc$tjp_34 = joinPoint34;
		ajc$tjp_35 = joinPoint35;
		ajc$tjp_36 = joinPoint36;
		ajc$tjp_39 = joinPoint39;
		ajc$tjp_40 = joinPoint40;
	}

	/**
	 * Static parts numbered in registration order; they are read only by the alias assignments in
	 * initJoinPoints, never by the overrides directly.
	 */
	private static JoinPoint.StaticPart joinPoint0;
	private static JoinPoint.StaticPart joinPoint1;
	private static JoinPoint.StaticPart joinPoint2;
	private static JoinPoint.StaticPart joinPoint3;
	private static JoinPoint.StaticPart joinPoint4;
	private static JoinPoint.StaticPart joinPoint5;
	private static JoinPoint.StaticPart joinPoint6;
	private static JoinPoint.StaticPart joinPoint7;
	private static JoinPoint.StaticPart joinPoint8;
	private static JoinPoint.StaticPart joinPoint9;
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
	private static JoinPoint.StaticPart joinPoint40;
  /**
   * Plugin advice for onActivityResult; blah and blah2 are the request and result codes and are
   * passed unchanged to the unhooked step. Unlike the finish advice, a missing handler or a
   * class-change error is logged at critical level, and the returned value is chosen in one
   * expression at the end.
   */
  private static final Object onActivityResult_aroundBody79$advice(AccountAuthenticatorActivity object, int blah, int blah2, Intent intent, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    PluginHook handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onActivityResultOriginal(object, blah, blah2, intent, jp);
        return null;
      }
      String pluginName = ann.plugin();
      // loadPlugin is called on every hooked call with the plugin name, the target and the
      // annotation; lookupHandler then asks PluginAspect for the handler held for this instance
      // under that name.
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)thiz, pluginName);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        onActivityResultOriginal(object, blah, blah2, intent, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call decides whether the original runs, with which arguments, and whether AFTER is called.
    boolean invokeAfter = false;
    // Passing null as the prior result marks this as the first phase; the AFTER call further down
    // is the only one that receives a non-null result.
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new PluginHook.HookResult();
      onActivityResultOriginal(object, blah, blah2, intent, jp);
      result.value = null;
    } else {
      // bypassed is copied before handled is examined, so an AFTER call is requested even when the
      // BEFORE handler also chose to skip the superclass call.
      invokeAfter = result.bypassed;
      if (result.handled) {
        Object[] newArgs = result.arguments;
        if (newArgs != null) {
          try {
            // The array must hold two Integers and an Intent, which Method.invoke unboxes for the
            // two int parameters; any other shape throws inside invoke and is caught below.
            result.value = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // A reflective failure is stored in result.error rather than thrown. Only an AFTER
            // handler, if one is invoked, gets the chance to act on it.
            result.error = e;
          }
        } else {
          // Handled with no replacement arguments runs super.onActivityResult with the caller's
          // codes and intent; the value is set to null because the method returns nothing.
          onActivityResultOriginal(object, blah, blah2, intent, jp);
          result.value = null;
        }
      }
    }
    // With bypassed set, AFTER is called with the current result and its HookResult is read;
    // otherwise the local result is read. For this void method the value is null unless a
    // not-handled BEFORE result carried one, and the override discards it anyway.
    return (invokeAfter ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, m, jp2.getArgs(), result) : result).value;
  }
  /**
   * Unhooked step for onAttachFragment: passes the fragment to the superclass through
   * ctx_onAttachFragment and reports any Exception to the plugin aspect before rethrowing it.
   */
  private static final void onAttachFragment_aroundBody34(AccountAuthenticatorActivity object, Fragment frag, JoinPoint jp) {
    try {
      object.ctx_onAttachFragment(frag);
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Plugin advice for onAttachFragment(Fragment) with the same decision flow as onActivityResult.
   * The override ignores the value returned, so what matters is whether the superclass method ran
   * and with which fragment.
   */
  private static final Object onAttachFragment_aroundBody35$advice(AccountAuthenticatorActivity object, Fragment frag, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    PluginHook handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onAttachFragment_aroundBody34(object, frag, jp);
        return null;
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)thiz, pluginName);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        onAttachFragment_aroundBody34(object, frag, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // For this method the BEFORE handler sees a one-element argument array holding the fragment
    // given to the override.
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new PluginHook.HookResult();
      onAttachFragment_aroundBody34(object, frag, jp);
      result.value = null;
    } else {
      invokeAfter = result.bypassed;
      if (result.handled) {
        Object[] newArgs = result.arguments;
        if (newArgs != null) {
          try {
            // A replacement array must hold exactly one Fragment; the call goes through whatever
            // Method getMethod2 resolved for the signature.
            result.value = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          onAttachFragment_aroundBody34(object, frag, jp);
          result.value = null;
        }
      }
    }
    // The AFTER handler, when requested, can observe result.error from a failed replacement call
    // but cannot change anything the override returns, since onAttachFragment returns nothing.
    return (invokeAfter ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, m, jp2.getArgs(), result) : result).value;
  }
  /**
   * Unhooked step for onAttachedToWindow: reaches the superclass through ctx_onAttachedToWindow,
   * reporting and rethrowing any Exception.
   */
  private static final void onAttachedToWindow_aroundBody48(AccountAuthenticatorActivity object, JoinPoint jp) {
    try {
      object.ctx_onAttachedToWindow();
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Plugin advice for onAttachedToWindow. The method takes no arguments, so a replacement array is
   * only accepted by Method.invoke when it is empty; any other length throws inside invoke and
   * ends up in result.error.
   */
  private static final Object onAttachedToWindow_aroundBody49$advice(AccountAuthenticatorActivity object, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    PluginHook handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onAttachedToWindow_aroundBody48(object, jp);
        return null;
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)thiz, pluginName);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        // With no handler for this instance the superclass call still runs, so a window attach is
        // never lost just because no plugin handler has been registered.
        onAttachedToWindow_aroundBody48(object, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new PluginHook.HookResult();
      onAttachedToWindow_aroundBody48(object, jp);
      result.value = null;
    } else {
      // A not-handled BEFORE result means super.onAttachedToWindow is not called at all for this
      // attach.
      invokeAfter = result.bypassed;
      if (result.handled) {
        Object[] newArgs = result.arguments;
        if (newArgs != null) {
          try {
            result.value = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          onAttachedToWindow_aroundBody48(object, jp);
          result.value = null;
        }
      }
    }
    return (invokeAfter ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, m, jp2.getArgs(), result) : result).value;
  }
  /**
   * Unhooked step for onBackPressed: reaches the superclass through ctx_onBackPressed with the
   * shared report-and-rethrow handling.
   */
  private static final void onBackPressed_aroundBody42(AccountAuthenticatorActivity object, JoinPoint jp) {
    try {
      object.ctx_onBackPressed();
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Plugin advice for onBackPressed. A BEFORE result that is not handled stops the superclass back
   * handling for this press; a null result or a handled one lets it run.
   */
  private static final Object onBackPressed_aroundBody43$advice(AccountAuthenticatorActivity object, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    PluginHook handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onBackPressed_aroundBody42(object, jp);
        return null;
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)thiz, pluginName);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        onBackPressed_aroundBody42(object, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // BEFORE receives an empty argument array, since onBackPressed has no parameters.
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new PluginHook.HookResult();
      onBackPressed_aroundBody42(object, jp);
      result.value = null;
    } else {
      invokeAfter = result.bypassed;
      if (result.handled) {
        Object[] newArgs = result.arguments;
        if (newArgs != null) {
          try {
            result.value = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          // Handled without replacement arguments is the ordinary case: the superclass handles the
          // press exactly as if no plugin were present, and AFTER still follows when bypassed is
          // set.
          onBackPressed_aroundBody42(object, jp);
          result.value = null;
        }
      }
    }
    return (invokeAfter ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, m, jp2.getArgs(), result) : result).value;
  }
  /**
   * Unhooked step for onContentChanged: reaches the superclass through ctx_onContentChanged,
   * reporting and rethrowing any Exception.
   */
  private static final void onContentChanged_aroundBody46(AccountAuthenticatorActivity object, JoinPoint jp) {
    try {
      object.ctx_onContentChanged();
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Plugin advice for onContentChanged, following the same BEFORE, superclass call or replacement,
   * then optional AFTER sequence as the other void lifecycle advices.
   */
  private static final Object onContentChanged_aroundBody47$advice(AccountAuthenticatorActivity object, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    PluginHook handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onContentChanged_aroundBody46(object, jp);
        return null;
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)thiz, pluginName);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        onContentChanged_aroundBody46(object, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new PluginHook.HookResult();
      onContentChanged_aroundBody46(object, jp);
      result.value = null;
    } else {
      // Taking bypassed before the handled check means a plugin can both skip
      // super.onContentChanged and still receive the AFTER call.
      invokeAfter = result.bypassed;
      if (result.handled) {
        Object[] newArgs = result.arguments;
        if (newArgs != null) {
          try {
            result.value = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          onContentChanged_aroundBody46(object, jp);
          result.value = null;
        }
      }
    }
    return (invokeAfter ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, m, jp2.getArgs(), result) : result).value;
  }
  /**
   * Returns the original boolean. The advice boxes it with Conversions so it can flow through
   * Result.value.
   */
  private static final boolean onCreateOptionsMenu_aroundBody54(AccountAuthenticatorActivity object, Menu menu, JoinPoint jp) {
    try {
      return object.ctx_onCreateOptionsMenu(menu);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Plugin advice for onCreateOptionsMenu. Every path that runs the superclass boxes its boolean
   * with Conversions.booleanObject so it travels in result.value; the override unboxes the final
   * value. Example: super returns true, Boolean.TRUE is stored, and onCreateOptionsMenu returns
   * true.
   */
  private static final Object onCreateOptionsMenu_aroundBody55$advice(AccountAuthenticatorActivity object, Menu menu, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    PluginHook handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        return Conversions.booleanObject(onCreateOptionsMenu_aroundBody54(object, menu, jp));
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)thiz, pluginName);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        return Conversions.booleanObject(onCreateOptionsMenu_aroundBody54(object, menu, jp));
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // BEFORE sees a one-element array holding the Menu.
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new PluginHook.HookResult();
      result.value = Conversions.booleanObject(onCreateOptionsMenu_aroundBody54(object, menu, jp));
    } else {
      // A not-handled result lets the plugin decide menu visibility on its own: its value is
      // returned and must be a Boolean for the override's unboxing to work.
      invokeAfter = result.bypassed;
      if (result.handled) {
        Object[] newArgs = result.arguments;
        if (newArgs != null) {
          try {
            // A replacement array must hold a single Menu; Method.invoke returns the boolean
            // already boxed, so no Conversions call is needed on this path.
            result.value = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          result.value = Conversions.booleanObject(onCreateOptionsMenu_aroundBody54(object, menu, jp));
        }
      }
    }
    return (invokeAfter ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, m, jp2.getArgs(), result) : result).value;
  }
  /**
   * Unhooked step for onCreatePanelMenu; size carries the feature id and is passed with the menu
   * to the superclass through ctx_onCreatePanelMenu.
   */
  private static final boolean onCreatePanelMenu_aroundBody52(AccountAuthenticatorActivity object, int size, Menu menu, JoinPoint jp) {
    try {
      return object.ctx_onCreatePanelMenu(size, menu);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Plugin advice for onCreatePanelMenu, shaped like the onCreateOptionsMenu advice: boolean
   * answers are boxed into result.value and unboxed by the override, and size is the feature id.
   */
  private static final Object onCreatePanelMenu_aroundBody53$advice(AccountAuthenticatorActivity object, int size, Menu menu, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    PluginHook handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        return Conversions.booleanObject(onCreatePanelMenu_aroundBody52(object, size, menu, jp));
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)thiz, pluginName);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        return Conversions.booleanObject(onCreatePanelMenu_aroundBody52(object, size, menu, jp));
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // BEFORE sees the feature id boxed as an Integer, because the override boxes it when building
    // the join point, followed by the Menu.
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new PluginHook.HookResult();
      result.value = Conversions.booleanObject(onCreatePanelMenu_aroundBody52(object, size, menu, jp));
    } else {
      invokeAfter = result.bypassed;
      if (result.handled) {
        Object[] newArgs = result.arguments;
        if (newArgs != null) {
          try {
            // Replacement arguments must be an Integer and a Menu in that order; Method.invoke
            // unboxes the first for the int parameter.
            result.value = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          result.value = Conversions.booleanObject(onCreatePanelMenu_aroundBody52(object, size, menu, jp));
        }
      }
    }
    return (invokeAfter ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, m, jp2.getArgs(), result) : result).value;
  }
  /**
   * Unhooked step for onCreatePanelView; size carries the feature id passed on to the superclass
   * through ctx_onCreatePanelView.
   */
  private static final View onCreatePanelView_aroundBody50(AccountAuthenticatorActivity object, int size, JoinPoint jp) {
    try {
      return object.ctx_onCreatePanelView(size);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Plugin advice for onCreatePanelView. The View returned by the superclass, possibly null, is
   * stored in result.value on every path that runs it, and the override casts the final value back
   * to View.
   */
  private static final Object onCreatePanelView_aroundBody51$advice(AccountAuthenticatorActivity object, int size, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    PluginHook handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        return onCreatePanelView_aroundBody50(object, size, jp);
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)thiz, pluginName);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        return onCreatePanelView_aroundBody50(object, size, jp);
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new PluginHook.HookResult();
      // The null-result path stores the superclass view without calling AFTER, because invokeAfter
      // is still false here.
      result.value = onCreatePanelView_aroundBody50(object, size, jp);
    } else {
      invokeAfter = result.bypassed;
      if (result.handled) {
        Object[] newArgs = result.arguments;
        if (newArgs != null) {
          try {
            result.value = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          result.value = onCreatePanelView_aroundBody50(object, size, jp);
        }
      }
    }
    // The value returned here must be a View or null; a plugin that puts another type in a
    // not-handled result makes the override's cast throw ClassCastException.
    return (invokeAfter ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, m, jp2.getArgs(), result) : result).value;
  }
  /**
   * Unhooked step for onCreate(Bundle): passes the saved state to the superclass through
   * ctx_onCreate, reporting and rethrowing any Exception.
   */
  private static final void onCreate_aroundBody0(AccountAuthenticatorActivity object, Bundle bundle, JoinPoint jp) {
    try {
      object.ctx_onCreate(bundle);
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Plugin advice for onCreate(Bundle). A not-handled BEFORE result skips super.onCreate for this
   * instance, which leaves the platform's requirement that an activity's onCreate reach
   * super.onCreate to whatever the plugin does instead.
   */
  private static final Object onCreate_aroundBody1$advice(AccountAuthenticatorActivity object, Bundle bundle, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    PluginHook handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onCreate_aroundBody0(object, bundle, jp);
        return null;
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)thiz, pluginName);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        // Falling back to super.onCreate when no handler exists keeps activity creation working
        // even before any plugin has registered a handler for this instance.
        onCreate_aroundBody0(object, bundle, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // BEFORE sees the saved-instance Bundle as its single argument, which may be null on a first
    // launch.
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new PluginHook.HookResult();
      onCreate_aroundBody0(object, bundle, jp);
      result.value = null;
    } else {
      invokeAfter = result.bypassed;
      if (result.handled) {
        Object[] newArgs = result.arguments;
        if (newArgs != null) {
          try {
            // A replacement array must hold one Bundle or null; if getMethod2 resolved this
            // class's public onCreate, the reflective call passes through this advice again.
            result.value = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          onCreate_aroundBody0(object, bundle, jp);
          result.value = null;
        }
      }
    }
    return (invokeAfter ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, m, jp2.getArgs(), result) : result).value;
  }
  /**
   * Unhooked step for onCreate(Bundle, PersistableBundle): passes both bundles to the superclass
   * through the two-argument ctx_onCreate.
   */
  private static final void invokeOnCreate(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onCreate(savedInstanceState, persistentState);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Plugin advice for the two-bundle onCreate. state is the join point whose signature selects the
   * plugin and whose arguments go to the handler; tailJoinPoint is passed to the unhooked step.
   * The override passes the same object for both.
   */
  private static final Object onCreateAdvice(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod2(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation2(ajcJP);
      if (cpa == null)
      {
        invokeOnCreate(xthis, savedInstanceState, persistentState, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnCreate(xthis, savedInstanceState, persistentState, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    // BEFORE sees both bundles, either of which may be null.
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnCreate(xthis, savedInstanceState, persistentState, tailJoinPoint);
      result.value = null;
    }
    else
    {
      // cancel holds result.bypassed; when true it makes the AFTER phase run further down.
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          // Handled without replacement arguments runs super.onCreate with both of the caller's
          // bundles.
          invokeOnCreate(xthis, savedInstanceState, persistentState, tailJoinPoint);
          result.value = null;
        }
      }
    }
    if (cancel) {
      // The AFTER handler's result replaces the local one, so its value is the one returned; it
      // must not return null, since its value is read next.
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Unhooked step for onDestroy: reaches the superclass through ctx_onDestroy, reporting and
   * rethrowing any Exception.
   */
  private static final void invokeOnDestroy(AccountAuthenticatorActivity xthis, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onDestroy();
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Plugin advice for onDestroy. A not-handled BEFORE result skips super.onDestroy, leaving the
   * platform's rule that onDestroy reach the superclass to the plugin; every other path runs it
   * once.
   */
  private static final Object onDestroyAdvice(AccountAuthenticatorActivity xthis, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod2(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation2(ajcJP);
      if (cpa == null)
      {
        invokeOnDestroy(xthis, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnDestroy(xthis, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    // BEFORE receives an empty argument array, since onDestroy has no parameters.
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnDestroy(xthis, tailJoinPoint);
      result.value = null;
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          invokeOnDestroy(xthis, tailJoinPoint);
          result.value = null;
        }
      }
    }
    // AFTER runs only when BEFORE set bypassed, and it sees whether super.onDestroy ran through
    // the path taken and any error kept in result.error.
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Unhooked step for onKeyDown: returns the superclass answer through ctx_onKeyDown, which the
   * advice boxes before storing.
   */
  private static final boolean invokeOnKeyDown(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tjp)
  {
    try
    {
      return xthis.ctx_onKeyDown(keyCode, event);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Plugin advice for onKeyDown. The superclass answer is boxed into result.value on every path
   * that runs it, and the override unboxes the final value to tell the platform whether the key
   * was consumed.
   */
  private static final Object onKeyDownAdvice(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod2(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation2(ajcJP);
      if (cpa == null) {
        return Conversions.booleanObject(invokeOnKeyDown(xthis, keyCode, event, tailJoinPoint));
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        return Conversions.booleanObject(invokeOnKeyDown(xthis, keyCode, event, tailJoinPoint));
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    // BEFORE sees the key code boxed as an Integer followed by the KeyEvent.
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      result.value = Conversions.booleanObject(invokeOnKeyDown(xthis, keyCode, event, tailJoinPoint));
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            // Replacement arguments must match (int, KeyEvent). A mismatch is logged, kept in
            // result.error and rethrown when no AFTER phase follows.
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
            if (!cancel) {
              // The exception is wrapped as caught; Method.invoke reports a throwing target as
              // InvocationTargetException, so that becomes the cause, unlike the database advices,
              // which unwrap it. Example: replacements of an Integer and an event succeed; a
              // String in place of the Integer throws IllegalArgumentException, which is wrapped
              // and thrown when bypassed is false.
              throw new RuntimeException(e);
            }
          }
        }
        else
        {
          // Handled without replacement arguments asks the superclass with the caller's key code
          // and event.
          result.value = Conversions.booleanObject(invokeOnKeyDown(xthis, keyCode, event, tailJoinPoint));
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Unhooked step for onKeyLongPress: returns the superclass answer through ctx_onKeyLongPress.
   */
  private static final boolean invokeOnKeyLongPress(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tjp)
  {
    try
    {
      return xthis.ctx_onKeyLongPress(keyCode, event);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Plugin advice for onKeyLongPress, shaped like onKeyDown but without its rethrow: a failed
   * replacement call is logged and kept in result.error, and the value left in the result is what
   * the override unboxes.
   */
  private static final Object onKeyLongPressAdvice(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod2(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation2(ajcJP);
      if (cpa == null) {
        return Conversions.booleanObject(invokeOnKeyLongPress(xthis, keyCode, event, tailJoinPoint));
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        return Conversions.booleanObject(invokeOnKeyLongPress(xthis, keyCode, event, tailJoinPoint));
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      result.value = Conversions.booleanObject(invokeOnKeyLongPress(xthis, keyCode, event, tailJoinPoint));
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            // On failure result.value keeps whatever the BEFORE handler put there, so that value
            // must be a Boolean for the override to unbox it.
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          result.value = Conversions.booleanObject(invokeOnKeyLongPress(xthis, keyCode, event, tailJoinPoint));
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Unhooked step for onKeyUp: returns the superclass answer through ctx_onKeyUp.
   */
  private static final boolean invokeOnKeyUp(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tjp)
  {
    try
    {
      return xthis.ctx_onKeyUp(keyCode, event);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Plugin advice for onKeyUp; like onKeyLongPress, a failed replacement call is logged rather
   * than thrown, and the final value is unboxed by the override.
   */
  private static final Object onKeyUpAdvice(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod2(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation2(ajcJP);
      if (cpa == null) {
        return Conversions.booleanObject(invokeOnKeyUp(xthis, keyCode, event, tailJoinPoint));
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        return Conversions.booleanObject(invokeOnKeyUp(xthis, keyCode, event, tailJoinPoint));
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      result.value = Conversions.booleanObject(invokeOnKeyUp(xthis, keyCode, event, tailJoinPoint));
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            // A replacement array must be an Integer key code and a KeyEvent in that order.
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          result.value = Conversions.booleanObject(invokeOnKeyUp(xthis, keyCode, event, tailJoinPoint));
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Unhooked step for onNewIntent: passes the new intent to the superclass through
   * ctx_onNewIntent.
   */
  private static final void invokeOnNewIntent(AccountAuthenticatorActivity xthis, Intent intent, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onNewIntent(intent);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Plugin advice for onNewIntent. A not-handled BEFORE result stops super.onNewIntent from seeing
   * the intent; a handled result with replacement arguments delivers the plugin's intent instead
   * of the caller's.
   */
  private static final Object onNewIntentAdvice(AccountAuthenticatorActivity xthis, Intent intent, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod2(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation2(ajcJP);
      if (cpa == null)
      {
        invokeOnNewIntent(xthis, intent, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnNewIntent(xthis, intent, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnNewIntent(xthis, intent, tailJoinPoint);
      result.value = null;
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            // The array must hold a single Intent or null.
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          invokeOnNewIntent(xthis, intent, tailJoinPoint);
          result.value = null;
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Unhooked step for onPause: reaches the superclass through ctx_onPause, reporting and
   * rethrowing any Exception.
   */
  private static final void invokeOnPause(AccountAuthenticatorActivity xthis, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onPause();
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Plugin advice for onPause. As with the other lifecycle advices, skipping the superclass call
   * through a not-handled result leaves the platform's rule that onPause reach super.onPause to
   * the plugin.
   */
  private static final Object onPauseAdvice(AccountAuthenticatorActivity xthis, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod2(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation2(ajcJP);
      if (cpa == null)
      {
        invokeOnPause(xthis, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnPause(xthis, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    // BEFORE receives an empty argument array.
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnPause(xthis, tailJoinPoint);
      result.value = null;
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          invokeOnPause(xthis, tailJoinPoint);
          result.value = null;
        }
      }
    }
    // cancel was taken from result.bypassed, so AFTER runs after the pause even when the
    // superclass call was skipped.
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Unhooked step for onPostCreate(Bundle): passes the saved state to the superclass through
   * ctx_onPostCreate.
   */
  private static final void invokeOnPostCreate(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onPostCreate(savedInstanceState);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Plugin advice for onPostCreate(Bundle), with the same three BEFORE outcomes and optional AFTER
   * as the other void advices.
   */
  private static final Object onPostCreateAdvice(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod2(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation2(ajcJP);
      if (cpa == null)
      {
        invokeOnPostCreate(xthis, savedInstanceState, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnPostCreate(xthis, savedInstanceState, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    // BEFORE sees the saved-state Bundle, which may be null.
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnPostCreate(xthis, savedInstanceState, tailJoinPoint);
      result.value = null;
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          invokeOnPostCreate(xthis, savedInstanceState, tailJoinPoint);
          result.value = null;
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Unhooked step for the two-bundle onPostCreate: passes both bundles to the superclass through
   * the two-argument ctx_onPostCreate.
   */
  private static final void invokeOnPostCreateWithState(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onPostCreate(savedInstanceState, persistentState);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }

    // Each advice runs the plugin's BEFORE hook, then the original call or the call with replacement
    // arguments, and then the AFTER hook when the BEFORE result asks for it.
    private static final Object onPostCreate_aroundBody13$advice(AccountAuthenticatorActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        // The signature taken from adviceJoinPoint selects the plugin and the Method; point is
        // only handed to the unhooked step. The override passes the same join point for both.
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                invokeOnPostCreateWithState(activity, bundle, persistentState, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                invokeOnPostCreateWithState(activity, bundle, persistentState, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE sees both bundles, either of which may be null.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            invokeOnPostCreateWithState(activity, bundle, persistentState, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    invokeOnPostCreateWithState(activity, bundle, persistentState, point);
                    result.value = null;
                }
            }
        }
        // When callAfter is set, the AFTER handler must return a non-null HookResult, because its
        // value is read directly.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for onPostResume: reaches the superclass through ctx_onPostResume.
     */
    private static final void onPostResume_aroundBody20(AccountAuthenticatorActivity activity, JoinPoint point) {
        try {
            activity.ctx_onPostResume();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onPostResume. A not-handled BEFORE result skips super.onPostResume, which
     * the platform otherwise expects to be called.
     */
    private static final Object onPostResume_aroundBody21$advice(AccountAuthenticatorActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onPostResume_aroundBody20(activity, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onPostResume_aroundBody20(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE receives an empty argument array.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onPostResume_aroundBody20(activity, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onPostResume_aroundBody20(activity, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for onRestart: reaches the superclass through ctx_onRestart.
     */
    private static final void onRestart_aroundBody16(AccountAuthenticatorActivity activity, JoinPoint point) {
        try {
            activity.ctx_onRestart();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onRestart, following the same decision flow; the returned value is
     * discarded by the void override.
     */
    private static final Object onRestart_aroundBody17$advice(AccountAuthenticatorActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onRestart_aroundBody16(activity, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onRestart_aroundBody16(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onRestart_aroundBody16(activity, point);
            result.value = null;
        } else {
            // callAfter is copied from bypassed before handled is checked, so AFTER can follow a
            // skipped restart.
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onRestart_aroundBody16(activity, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for onRestoreInstanceState(Bundle): passes the saved state to the superclass
     * through ctx_onRestoreInstanceState.
     */
    private static final void onRestoreInstanceState_aroundBody6(AccountAuthenticatorActivity activity, Bundle bundle,
            JoinPoint point) {
        try {
            activity.ctx_onRestoreInstanceState(bundle);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onRestoreInstanceState(Bundle). A not-handled result skips the superclass
     * restore, so state saved earlier is not applied to the views by this call.
     */
    private static final Object onRestoreInstanceState_aroundBody7$advice(AccountAuthenticatorActivity activity,
            Bundle bundle, JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onRestoreInstanceState_aroundBody6(activity, bundle, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onRestoreInstanceState_aroundBody6(activity, bundle, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onRestoreInstanceState_aroundBody6(activity, bundle, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        // A replacement Bundle passed here is restored in place of the caller's
                        // saved state.
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onRestoreInstanceState_aroundBody6(activity, bundle, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for the two-bundle onRestoreInstanceState: passes both bundles to the
     * superclass.
     */
    private static final void onRestoreInstanceState_aroundBody8(AccountAuthenticatorActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint point) {
        try {
            activity.ctx_onRestoreInstanceState(bundle, persistentState);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for the two-bundle onRestoreInstanceState; BEFORE sees both bundles and a
     * replacement array must supply both.
     */
    private static final Object onRestoreInstanceState_aroundBody9$advice(AccountAuthenticatorActivity activity,
            Bundle bundle, PersistableBundle persistentState, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onRestoreInstanceState_aroundBody8(activity, bundle, persistentState, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onRestoreInstanceState_aroundBody8(activity, bundle, persistentState, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onRestoreInstanceState_aroundBody8(activity, bundle, persistentState, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onRestoreInstanceState_aroundBody8(activity, bundle, persistentState, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for onResume: reaches the superclass through ctx_onResume.
     */
    private static final void onResume_aroundBody18(AccountAuthenticatorActivity activity, JoinPoint point) {
        try {
            activity.ctx_onResume();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onResume. A not-handled BEFORE result skips super.onResume, leaving the
     * platform's rule that onResume reach the superclass to the plugin.
     */
    private static final Object onResume_aroundBody19$advice(AccountAuthenticatorActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onResume_aroundBody18(activity, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onResume_aroundBody18(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE receives an empty argument array.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onResume_aroundBody18(activity, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onResume_aroundBody18(activity, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for onSaveInstanceState(Bundle): lets the superclass write state into the
     * caller's Bundle through ctx_onSaveInstanceState.
     */
    private static final void onSaveInstanceState_aroundBody24(AccountAuthenticatorActivity activity, Bundle bundle,
            JoinPoint point) {
        try {
            activity.ctx_onSaveInstanceState(bundle);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onSaveInstanceState(Bundle). A not-handled result skips the superclass
     * save, so the platform's view state is not written into the bundle by this call.
     */
    private static final Object onSaveInstanceState_aroundBody25$advice(AccountAuthenticatorActivity activity,
            Bundle bundle, JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onSaveInstanceState_aroundBody24(activity, bundle, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onSaveInstanceState_aroundBody24(activity, bundle, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onSaveInstanceState_aroundBody24(activity, bundle, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        // With replacement arguments the superclass writes into the plugin's
                        // Bundle, not the one the platform passed in, unless the plugin returned
                        // that same Bundle.
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onSaveInstanceState_aroundBody24(activity, bundle, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for the two-bundle onSaveInstanceState: passes both bundles to the superclass.
     */
    private static final void onSaveInstanceState_aroundBody26(AccountAuthenticatorActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint point) {
        try {
            activity.ctx_onSaveInstanceState(bundle, persistentState);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for the two-bundle onSaveInstanceState, following the same flow; BEFORE sees
     * the Bundle and the PersistableBundle.
     */
    private static final Object onSaveInstanceState_aroundBody27$advice(AccountAuthenticatorActivity activity,
            Bundle bundle, PersistableBundle persistentState, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onSaveInstanceState_aroundBody26(activity, bundle, persistentState, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onSaveInstanceState_aroundBody26(activity, bundle, persistentState, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onSaveInstanceState_aroundBody26(activity, bundle, persistentState, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onSaveInstanceState_aroundBody26(activity, bundle, persistentState, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for onStart: reaches the superclass through ctx_onStart.
     */
    private static final void onStart_aroundBody14(AccountAuthenticatorActivity activity, JoinPoint point) {
        try {
            activity.ctx_onStart();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onStart. A not-handled BEFORE result skips super.onStart, leaving the
     * platform's rule that onStart reach the superclass to the plugin.
     */
    private static final Object onStart_aroundBody15$advice(AccountAuthenticatorActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onStart_aroundBody14(activity, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onStart_aroundBody14(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onStart_aroundBody14(activity, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onStart_aroundBody14(activity, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for onStop: reaches the superclass through ctx_onStop.
     */
    private static final void onStopBody(AccountAuthenticatorActivity superObj, JoinPoint joinPoint) {
        try {
            superObj.ctx_onStop();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onStop; bypassed plays the part callAfter and cancel play in the other
     * advices, choosing whether AFTER runs.
     */
    private static final Object onStopAdvice(AccountAuthenticatorActivity superObj, JoinPoint joinPoint,
            PluginAspect pluginAspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                onStopBody(superObj, joinPoint);
                return null;
            }
            final String pluginName = classAnnot.plugin();
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onStopBody(superObj, joinPoint);
                return null;
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // BEFORE receives an empty argument array.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onStopBody(superObj, joinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onStopBody(superObj, joinPoint);
                    result.value = null;
                }
            }
        }
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for onUserInteraction: reaches the superclass through ctx_onUserInteraction.
     */
    private static final void onUserInteractionBody(AccountAuthenticatorActivity superObj, JoinPoint joinPoint) {
        try {
            superObj.ctx_onUserInteraction();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for onUserInteraction, following the same flow; the void override discards the
     * returned value.
     */
    private static final Object onUserInteractionAdvice(AccountAuthenticatorActivity superObj,
            JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                onUserInteractionBody(superObj, joinPoint);
                return null;
            }
            final String pluginName = classAnnot.plugin();
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onUserInteractionBody(superObj, joinPoint);
                return null;
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onUserInteractionBody(superObj, joinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onUserInteractionBody(superObj, joinPoint);
                    result.value = null;
                }
            }
        }
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for the three-argument openOrCreateDatabase: returns the database opened by
     * the superclass through ctx_openOrCreateDatabase.
     */
    private static final SQLiteDatabase openOrCreateDatabaseBody(AccountAuthenticatorActivity superObj,
            String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint) {
        try {
            return superObj.ctx_openOrCreateDatabase(name, mode, factory);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for openOrCreateDatabase(String, int, CursorFactory). Each path that runs the
     * superclass stores the opened database in result.value, and the override casts the final
     * value to SQLiteDatabase.
     */
    private static final Object openOrCreateDatabaseAdvice(AccountAuthenticatorActivity superObj,
            String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint, PluginAspect pluginAspect,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                return openOrCreateDatabaseBody(superObj, name, mode, factory, joinPoint);
            }
            final String pluginName = classAnnot.plugin();
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return openOrCreateDatabaseBody(superObj, name, mode, factory, joinPoint);
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // BEFORE sees the name, the mode boxed as an Integer and the factory, so a plugin can, for
        // example, return replacement arguments with a different name.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabaseBody(superObj, name, mode, factory, joinPoint);
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        // When the reflective call with replacement arguments fails, the error is kept
                        // in result.error and thrown unless an AFTER phase follows.
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if (!bypassed) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            // Example: if the target throws an SQLiteException, Method.invoke
                            // wraps it in InvocationTargetException, the cause is that
                            // SQLiteException, which is a RuntimeException, and it is rethrown as
                            // is; a checked cause would be wrapped in a new RuntimeException.
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    // Handled without replacement arguments opens the database the caller asked
                    // for.
                    result.value = openOrCreateDatabaseBody(superObj, name, mode, factory, joinPoint);
                }
            }
        }
        // The final value must be a SQLiteDatabase or null for the override's cast to succeed.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Unhooked step for the four-argument openOrCreateDatabase: passes the DatabaseErrorHandler
     * through to the superclass as well.
     */
    private static final SQLiteDatabase openOrCreateDatabaseWithHandlerBody(AccountAuthenticatorActivity superObj,
            String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint) {
        try {
            return superObj.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for openOrCreateDatabase with an error handler, matching the three-argument
     * advice including the rethrow of a failed replacement call when no AFTER phase follows.
     */
    private static final Object openOrCreateDatabaseWithHandlerAdvice(AccountAuthenticatorActivity superObj,
            String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint,
            PluginAspect pluginAspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                return openOrCreateDatabaseWithHandlerBody(superObj, name, mode, factory, errorHandler, joinPoint);
            }
            final String pluginName = classAnnot.plugin();
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return openOrCreateDatabaseWithHandlerBody(superObj, name, mode, factory, errorHandler, joinPoint);
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabaseWithHandlerBody(superObj, name, mode, factory, errorHandler, joinPoint);
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if (!bypassed) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            // The same unwrap-then-rethrow rule as the three-argument advice
                            // applies, so the caller sees the target's own runtime exception.
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.value = openOrCreateDatabaseWithHandlerBody(superObj, name, mode, factory, errorHandler, joinPoint);
                }
            }
        }
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Launches the array through superStartActivities, which calls super and so does not pass
     * through the hooked startActivities override again.
     */
    private static final void startActivitiesBody(AccountAuthenticatorActivity superObj, Intent[] intents,
            JoinPoint joinPoint) {
        superObj.superStartActivities(intents);
    }

    // Every call into the intent aspect is bracketed by the aspect's flow counter.
    private static final Object startActivitiesAdvice(AccountAuthenticatorActivity superObj,
            Intent[] originalIntents, JoinPoint joinPoint, IntentAspect intentAspect, Intent[] intents,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        // The outer increment stays in force until the final finally, so it covers the superclass
        // launch at the end; each inner inc and dec pair around a single read or call nests inside
        // it and returns the count to the outer level.
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                // The handler is read once here to test for null and again further down before it
                // is called; the second read is the one that receives the call.
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    // startActivities and both startActivityForResult advices read
                    // HookSettings.disabled, while startActivity, startActivityIfNeeded and the
                    // fragment advices read HookSettings.hooksDisabled.
                    hooksDisabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookOutput;
                    try {
                        // The hook receives the whole array and the activity and answers with a
                        // HookResult or null.
                        hookOutput = currentHandler.startActivities(intents, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookOutput;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // A null or handled result falls through to the normal launch of the caller's
                // array. An unhandled result launches its own value instead or, when that value is
                // null, launches nothing and returns. Example: an answer of handled false with a
                // null value starts no activity.
                if (!handled) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacementValue;
                        try {
                            replacementValue = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The replacement value must be an Intent[]; any other type throws
                        // ClassCastException, and the finally blocks still undo the counter
                        // increments.
                        Intent[] replacement = (Intent[]) replacementValue;
                        // Only the last intent is passed to handleIntent. Example: for A, B, C,
                        // handleIntent sees C and then all three are launched. An empty
                        // replacement array skips handleIntent but is still launched.
                        if (replacement.length > 0) {
                            Intent intent = replacement[replacement.length - 1];
                            IntentAspect.flowCounter.inc();
                            try {
                                IntentAspect.handleIntent(intent);
                            } finally {
                                IntentAspect.flowCounter.dec();
                            }
                        }
                        startActivitiesBody(superObj, replacement, joinPoint);
                    }
                    return null;
                }
            }
            // The caller's array gets the same treatment as a replacement: only its last intent
            // goes to handleIntent before the whole array is launched.
            if (intents.length > 0) {
                Intent intent = intents[intents.length - 1];
                IntentAspect.flowCounter.inc();
                try {
                    IntentAspect.handleIntent(intent);
                } finally {
                    IntentAspect.flowCounter.dec();
                }
            }
            startActivitiesBody(superObj, intents, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Launches through ctx_startActivityForResult, which calls super, so the plugin advice on the
     * public override is not entered again.
     */
    private static final void startActivityForResultBody(AccountAuthenticatorActivity superObj, Intent intent,
            int requestCode, JoinPoint joinPoint) {
        superObj.ctx_startActivityForResult(intent, requestCode);
    }

    /**
     * Intent-hook advice for startActivityForResult(Intent, int). originalIntent and
     * originalRequestCode carry the same values as intent and requestCode; only the latter are
     * used. A replacement intent is launched with the caller's request code, so the result still
     * arrives under that code.
     */
    private static final Object startActivityForResultAdvice(AccountAuthenticatorActivity superObj,
            Intent originalIntent, int originalRequestCode, JoinPoint joinPoint, IntentAspect intentAspect, Intent intent,
            int requestCode, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookOutput;
                    try {
                        // The hook gets the intent, the request code and the activity.
                        hookOutput = currentHandler.startActivityForResult(intent, requestCode, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookOutput;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacementValue;
                        try {
                            replacementValue = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The replacement must be an Intent, or the cast throws
                        // ClassCastException.
                        Intent replacement = (Intent) replacementValue;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(replacement);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        startActivityForResultBody(superObj, replacement, requestCode, joinPoint);
                    }
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            startActivityForResultBody(superObj, intent, requestCode, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Unhooked step for the plugin advice on startActivityForResult(Intent, int). When
     * flowCounter.isValid() is false the intent-hook advice runs, with a null closure and this
     * join point for both join-point arguments; otherwise the superclass is called directly.
     * Plugin hooks therefore wrap intent hooks, which wrap the launch.
     */
    private static final void startActivityForResultGuardBody(AccountAuthenticatorActivity superObj, Intent intent,
            int requestCode, JoinPoint joinPoint) {
        try {
            if (!IntentAspect.flowCounter.isValid()) {
                startActivityForResultAdvice(superObj, intent, requestCode, joinPoint, IntentAspect.getAspect(), intent, requestCode, null,
                        joinPoint);
                return;
            }
            startActivityForResultBody(superObj, intent, requestCode, joinPoint);
            return;
        } catch (Exception e) {
            // Errors from either branch, including a ClassCastException from a bad replacement
            // intent, are reported to the plugin aspect before being rethrown.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin advice for startActivityForResult(Intent, int). Every path that lets the call through
     * without replacement arguments uses the guard body, so the intent hooks still see the launch;
     * a reflective call with replacement arguments goes through whatever Method getMethod2
     * resolved instead.
     */
    private static final Object startActivityForResultGuardAdvice(AccountAuthenticatorActivity superObj,
            Intent intent, int requestCode, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure ajc$aroundClosure,
            JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                startActivityForResultGuardBody(superObj, intent, requestCode, joinPoint);
                return null;
            }
            final String pluginName = classAnnot.plugin();
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                startActivityForResultGuardBody(superObj, intent, requestCode, joinPoint);
                return null;
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // BEFORE sees the intent and the request code boxed as an Integer.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            startActivityForResultGuardBody(superObj, intent, requestCode, joinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    startActivityForResultGuardBody(superObj, intent, requestCode, joinPoint);
                    result.value = null;
                }
            }
        }
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Launches with options through the three-argument ctx_startActivityForResult, bypassing the
     * hooked override.
     */
    private static final void startActivityForResultBundleBody(AccountAuthenticatorActivity superObj, Intent intent,
            int requestCode, Bundle options, JoinPoint joinPoint) {
        superObj.ctx_startActivityForResult(intent, requestCode, options);
    }

    /**
     * Intent-hook advice for the three-argument startActivityForResult. The hook is asked through
     * its two-argument startActivityForResult without the options, but the options are passed on
     * to the launch for both the caller's intent and a replacement.
     */
    private static final Object startActivityForResultBundleAdvice(AccountAuthenticatorActivity superObj,
            Intent originalIntent, int originalRequestCode, Bundle originalOptions, JoinPoint joinPoint, IntentAspect intentAspect,
            Intent intent, int requestCode, Bundle options, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookOutput;
                    try {
                        hookOutput = currentHandler.startActivityForResult(intent, requestCode, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookOutput;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacementValue;
                        try {
                            replacementValue = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent replacement = (Intent) replacementValue;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(replacement);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // A replacement intent keeps the caller's request code and options.
                        startActivityForResultBundleBody(superObj, replacement, requestCode, options, joinPoint);
                    }
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            startActivityForResultBundleBody(superObj, intent, requestCode, options, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Unhooked step for the plugin advice on the three-argument startActivityForResult, choosing
     * between the intent-hook advice and a direct launch by the same flowCounter test as the
     * two-argument guard.
     */
    private static final void startActivityForResultBundleGuardBody(AccountAuthenticatorActivity superObj, Intent intent,
            int requestCode, Bundle options, JoinPoint joinPoint) {
        try {
            if (!IntentAspect.flowCounter.isValid()) {
                startActivityForResultBundleAdvice(superObj, intent, requestCode, options, joinPoint, IntentAspect.getAspect(), intent, requestCode,
                        options, null, joinPoint);
                return;
            }
            startActivityForResultBundleBody(superObj, intent, requestCode, options, joinPoint);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Named aliases of selected joinPoint parts, read by the overrides of matching names below;
     * assigned only in initJoinPoints.
     */
    private static JoinPoint.StaticPart onDestroyPoint;
    private static JoinPoint.StaticPart onAttachFragmentPoint;
    private static JoinPoint.StaticPart onCreatePoint;
    private static JoinPoint.StaticPart onBackPressedPoint;
    private static JoinPoint.StaticPart onContentChangedPoint;
    private static JoinPoint.StaticPart onAttachedToWindowPoint;
    private static JoinPoint.StaticPart onCreatePanelViewPoint;
    private static JoinPoint.StaticPart onCreatePanelMenuPoint;
    private static JoinPoint.StaticPart onCreateOptionsMenuPoint;
    private static JoinPoint.StaticPart getMenuInflaterPoint;
    private static JoinPoint.StaticPart onActivityResultPoint;
    private static JoinPoint.StaticPart getSystemServicePoint;

    private static JoinPoint.StaticPart finishPoint;

    /**
     * This getter and the three accessors after it read and write the public handler and obj
     * fields without synchronization, unlike getHandler, setHandler, getObjectContext and
     * setObjectContext.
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
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook ph) {
		this.handler = ph;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object ctx) {
		this.obj = ctx;
	}

	/**
	 * Builds a join point from finishPoint with this as both this and target and no arguments,
	 * then passes it twice: once to the unhooked step and once as the join point whose signature
	 * selects the plugin. The closure argument is null because the advice never uses it.
	 */
	@Override
	@InterceptMethod(wrap=true)
	public void finish() {
		org.aspectj.lang.JoinPoint thisJoinPoint = 
				org.aspectj.runtime.reflect.Factory.makeJP(finishPoint, this, this);
		finishAdvice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)
	public void onDestroy() {
		// Same pattern as finish: one join point, passed both as the unhooked-step join point and
		// as the one whose signature selects the plugin.
		JoinPoint thisJoinPoint = Factory.makeJP(onDestroyPoint, this, this);
		onDestroyAdvice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onAttachFragment(android.app.Fragment fragment)
	{
    		// The fragment becomes the join point's only argument, which is what the BEFORE
    		// handler sees.
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onAttachFragmentPoint, this, this, fragment);
			onAttachFragment_aroundBody35$advice(this, fragment, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onCreate (android.os.Bundle inBundle)
	{
    		// The saved-state Bundle becomes the only join-point argument; the advice's return
    		// value is discarded because onCreate is void.
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onCreatePoint, this, this, inBundle);
			onCreate_aroundBody1$advice(this, inBundle, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onBackPressed ()
	{
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onBackPressedPoint, this, this);
			onBackPressed_aroundBody43$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onContentChanged ()
	{
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onContentChangedPoint, this, this);
			onContentChanged_aroundBody47$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onAttachedToWindow ()
	{
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onAttachedToWindowPoint, this, this);
			onAttachedToWindow_aroundBody49$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public android.view.View onCreatePanelView (int featureId) 
	{
		// featureId is boxed for the join point's argument array so the handler sees an Integer;
		// the advice's result is cast to View, so a plugin value of another type throws
		// ClassCastException here.
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onCreatePanelViewPoint, this, this, org.aspectj.runtime.internal.Conversions.intObject(featureId));
		return (View) onCreatePanelView_aroundBody51$advice(this, featureId, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public boolean onCreatePanelMenu (int featureId,android.view.Menu menu) 
	{

		// The feature id is boxed and the menu passed as is, giving the handler a two-element
		// argument array.
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onCreatePanelMenuPoint, this, this, org.aspectj.runtime.internal.Conversions.intObject(featureId), menu);
		// Conversions.booleanValue unboxes the advice's result; a plugin value that is not a
		// Boolean fails here.
		return Conversions.booleanValue(onCreatePanelMenu_aroundBody53$advice(this, featureId,menu, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint));
	}

	@Override
	@InterceptMethod(wrap=true)	
	public boolean onCreateOptionsMenu (android.view.Menu menu) 
	{

    		// The menu is the single join-point argument; the boolean the platform receives comes
    		// from unboxing the advice's final value.
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onCreateOptionsMenuPoint, this, this, menu);
			return Conversions.booleanValue(onCreateOptionsMenu_aroundBody55$advice(this, menu, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint));
	}

	@Override
	@InterceptMethod(wrap=true)	
	public android.view.MenuInflater getMenuInflater (){
	
		// The advice's result is cast to MenuInflater, so the plugin's not-handled value must be
		// of that type or null.
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(getMenuInflaterPoint, this, this);
		return (MenuInflater) getMenuInflaterAdvice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) 
	{

    		// Both codes are boxed into an explicit array so the handler sees two Integers and the
    		// Intent, matching the three-parameter signature of joinPoint37.
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onActivityResultPoint, this, this, new Object[]{org.aspectj.runtime.internal.Conversions.intObject(requestCode), org.aspectj.runtime.internal.Conversions.intObject(resultCode), data});
			onActivityResult_aroundBody79$advice(this, requestCode,resultCode,data, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	/**
	 * Not marked with InterceptMethod and not routed through the plugin flow; it goes to the
	 * clipboard-oriented advice, passing name twice as that advice expects.
	 */
	@Override
	public Object getSystemService (java.lang.String name){
	
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(getSystemServicePoint, this, this, name);
			return getSystemServiceAdvice(this, name, thisJoinPoint, ClipboardAspect.getAspect(), name, null, thisJoinPoint);
	}

	/**
	 * Not hooked through a join point; the advice only decides between the stored application
	 * context and the superclass one.
	 */
	@Override
	public Context getApplicationContext(){
		return (Context) getApplicationContextAdvice(this, ApplicationAspect.getAspect(), null);
	}

	/**
	 * Synchronized on this instance, as are getObjectContext, setHandler and setObjectContext, so
	 * those four PluginAspect calls never overlap each other for one activity.
	 */
	@Override
	public synchronized PluginHook getHandler(String plugin) {
		return PluginAspect.fetchHandler(this, plugin);
	}

	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}

	// Runs the plugin handler before and, if asked, after the original startActivityForResult.
	private static final Object startActivityForResult_aroundBody65$advice(AccountAuthenticatorActivity thiz,
			Intent intent, int requestCode, Bundle options, JoinPoint jp, PluginAspect aspect,
			AroundClosure closure, JoinPoint thisJoinPoint) {
		// For the three-argument startActivityForResult the unhooked step is the bundle guard
		// body, so a call the plugin lets through still meets the intent hooks, with its options
		// attached.
		Signature signature = thisJoinPoint.getSignature();
		Method m = aspect.getMethod2(signature);
		Object obj = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(signature);
			if (ann == null) {
				startActivityForResultBundleGuardBody(thiz, intent, requestCode, options, jp);
				return null;
			}
			String plugin = ann.plugin();
			aspect.loadPlugin(plugin, obj, ann);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
				startActivityForResultBundleGuardBody(thiz, intent, requestCode, options, jp);
				return null;
			}
		} catch (IncompatibleClassChangeError icce) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean proceed = false;
		// BEFORE sees the intent, the request code boxed as an Integer and the options Bundle.
		PluginHook.HookResult hookResult = (PluginHook.HookResult)
				handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, thisJoinPoint.getArgs(), null);
		if (hookResult == null) {
			hookResult = new PluginHook.HookResult();
			startActivityForResultBundleGuardBody(thiz, intent, requestCode, options, jp);
			hookResult.value = null;
		} else {
			// proceed holds result.bypassed and, when true, makes the AFTER phase run below.
			proceed = hookResult.bypassed;
			if (hookResult.handled) {
				Object[] arguments = hookResult.arguments;
				if (arguments != null) {
					try {
						hookResult.value = m.invoke(obj, arguments);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						hookResult.error = e;
					}
				} else {
					startActivityForResultBundleGuardBody(thiz, intent, requestCode, options, jp);
					hookResult.value = null;
				}
			}
		}
		if (proceed) {
			hookResult = (PluginHook.HookResult)
					handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, thisJoinPoint.getArgs(), hookResult);
		}
		return hookResult.value;
	}

	/**
	 * Launches through superStartActivityFromFragment, which calls super and so does not pass
	 * through the hooked fragment override again.
	 */
	private static final void startActivityFromFragment_aroundBody74(AccountAuthenticatorActivity thiz,
			Fragment fragment, Intent intent, int requestCode, JoinPoint jp) {
		thiz.superStartActivityFromFragment(fragment, intent, requestCode);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivityFromFragment_aroundBody75$advice(AccountAuthenticatorActivity thiz,
			Fragment fragment, Intent intent, int requestCode, JoinPoint jp, IntentAspect aspect,
			Fragment adviceFragment, Intent adviceIntent, int adviceRequestCode, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		// fragment, intent and requestCode receive the same values from the override as
		// adviceFragment, adviceIntent and adviceRequestCode; only the advice copies are used to
		// ask the hook and to launch.
		IntentAspect.flowCounter.inc();
		try {
			IntentAspect.flowCounter.inc();
			IntentHooks intentHooks;
			try {
				intentHooks = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}
			PluginHook.HookResult hookResult;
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
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getHandler();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object result;
					try {
						// The hook is asked with the intent, the request code, the fragment and
						// the activity, in that order, which differs from the launch call's
						// fragment-first order.
						result = currentHooks.startActivityFromFragment(adviceIntent, adviceRequestCode, adviceFragment, target);
					} finally {
						IntentAspect.flowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			if (hookResult != null) {
				IntentAspect.flowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!handled) {
					IntentAspect.flowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.flowCounter.dec();
					}
					if (value != null) {
						IntentAspect.flowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						// A replacement value must be an Intent, or this cast throws
						// ClassCastException.
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.flowCounter.inc();
						try {
							// A replacement intent goes through handleIntent just as the original
							// does, so both launch paths see the same preparation.
							IntentAspect.handleIntent(replacementIntent);
						} finally {
							IntentAspect.flowCounter.dec();
						}
						// A replacement intent keeps the caller's fragment and request code.
						startActivityFromFragment_aroundBody74(thiz, adviceFragment, replacementIntent, adviceRequestCode, jp);
					}
					// Returning here also covers an unhandled result with a null value, in which
					// case nothing is launched for the fragment.
					return null;
				}
			}
			IntentAspect.flowCounter.inc();
			try {
				IntentAspect.handleIntent(adviceIntent);
			} finally {
				IntentAspect.flowCounter.dec();
			}
			startActivityFromFragment_aroundBody74(thiz, adviceFragment, adviceIntent, adviceRequestCode, jp);
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	/**
	 * Launches with options through superStartActivityFromFragmentWithOptions, bypassing the
	 * hooked override.
	 */
	private static final void startActivityFromFragment_aroundBody76(AccountAuthenticatorActivity thiz,
			Fragment fragment, Intent intent, int requestCode, Bundle options, JoinPoint jp) {
		thiz.superStartActivityFromFragmentWithOptions(fragment, intent, requestCode, options);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivityFromFragment_aroundBody77$advice(AccountAuthenticatorActivity thiz,
			Fragment fragment, Intent intent, int requestCode, Bundle options, JoinPoint jp, IntentAspect aspect,
			Fragment adviceFragment, Intent adviceIntent, int adviceRequestCode, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		// Same flow as the three-argument fragment advice; the options Bundle is carried through
		// to the launch unchanged.
		IntentAspect.flowCounter.inc();
		try {
			IntentAspect.flowCounter.inc();
			IntentHooks intentHooks;
			try {
				intentHooks = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}
			PluginHook.HookResult hookResult;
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
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getHandler();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object result;
					try {
						// The hook is not told about the options; they reach only the superclass
						// launch.
						result = currentHooks.startActivityFromFragment(adviceIntent, adviceRequestCode, adviceFragment, target);
					} finally {
						IntentAspect.flowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			if (hookResult != null) {
				IntentAspect.flowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!handled) {
					IntentAspect.flowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.flowCounter.dec();
					}
					if (value != null) {
						IntentAspect.flowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.flowCounter.inc();
						try {
							IntentAspect.handleIntent(replacementIntent);
						} finally {
							IntentAspect.flowCounter.dec();
						}
						// A replacement intent is launched with the caller's fragment, request
						// code and options.
						startActivityFromFragment_aroundBody76(thiz, adviceFragment, replacementIntent, adviceRequestCode, options, jp);
					}
					return null;
				}
			}
			IntentAspect.flowCounter.inc();
			try {
				IntentAspect.handleIntent(adviceIntent);
			} finally {
				IntentAspect.flowCounter.dec();
			}
			startActivityFromFragment_aroundBody76(thiz, adviceFragment, adviceIntent, adviceRequestCode, options, jp);
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	/**
	 * Returns the superclass's answer, which is true when the activity was actually started.
	 */
	private static final boolean startActivityIfNeeded_aroundBody72(AccountAuthenticatorActivity thiz,
			Intent intent, int requestCode, Bundle options, JoinPoint jp) {
		return thiz.superStartActivityIfNeeded(intent, requestCode, options);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivityIfNeeded_aroundBody73$advice(AccountAuthenticatorActivity thiz,
			Intent intent, int requestCode, Bundle options, JoinPoint jp, IntentAspect aspect, Intent adviceIntent,
			AroundClosure closure, JoinPoint thisJoinPoint) {
		// Unlike the void launch advices, this one returns a boxed Boolean from the superclass, or
		// null when an unhandled hook result supplies no replacement intent.
		IntentAspect.flowCounter.inc();
		try {
			IntentAspect.flowCounter.inc();
			IntentHooks intentHooks;
			try {
				intentHooks = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}
			// started stays null unless a replacement intent is launched, so a vetoed call returns
			// null to the override.
			Object started = null;
			PluginHook.HookResult hookResult;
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
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getHandler();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object result;
					try {
						// This overload of startActivity takes only the intent and the target.
						// The request code and options are used only when launching.
						result = currentHooks.startActivity(adviceIntent, target);
					} finally {
						IntentAspect.flowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			if (hookResult != null) {
				IntentAspect.flowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!handled) {
					IntentAspect.flowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.flowCounter.dec();
					}
					if (value != null) {
						IntentAspect.flowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.flowCounter.inc();
						try {
							IntentAspect.handleIntent(replacementIntent);
						} finally {
							IntentAspect.flowCounter.dec();
						}
						IntentAspect.flowCounter.inc();
						Object launchValue;
						try {
							launchValue = hookResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						// The launch reads hookResult.value again instead of using
						// replacementIntent, and keeps the caller's request code and options.
						started = Conversions.booleanObject(startActivityIfNeeded_aroundBody72(thiz, (Intent) launchValue,
								requestCode, options, jp));
					}
					return started;
				}
			}
			IntentAspect.flowCounter.inc();
			try {
				IntentAspect.handleIntent(adviceIntent);
			} finally {
				IntentAspect.flowCounter.dec();
			}
			// With no hook decision, the caller's intent is prepared by handleIntent and the
			// superclass answer is returned boxed.
			return Conversions.booleanObject(startActivityIfNeeded_aroundBody72(thiz, adviceIntent, requestCode, options, jp));
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	/**
	 * Launches through superStartActivity, which calls super and so does not re-enter the hooked
	 * startActivity override.
	 */
	private static final void startActivity_aroundBody66(AccountAuthenticatorActivity thiz, Intent intent,
			JoinPoint jp) {
		thiz.superStartActivity(intent);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivity_aroundBody67$advice(AccountAuthenticatorActivity thiz, Intent intent,
			JoinPoint jp, IntentAspect aspect, Intent adviceIntent, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Intent-hook advice for startActivity(Intent): the same counter bracketing, hook query
		// and replacement rules as the other single-intent launch advices, without request code or
		// options.
		IntentAspect.flowCounter.inc();
		try {
			IntentAspect.flowCounter.inc();
			IntentHooks intentHooks;
			try {
				intentHooks = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}
			PluginHook.HookResult hookResult;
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
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getHandler();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object result;
					try {
						// The hook gets only the intent and the activity.
						result = currentHooks.startActivity(adviceIntent, target);
					} finally {
						IntentAspect.flowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			if (hookResult != null) {
				IntentAspect.flowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!handled) {
					IntentAspect.flowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.flowCounter.dec();
					}
					if (value != null) {
						IntentAspect.flowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.flowCounter.inc();
						try {
							IntentAspect.handleIntent(replacementIntent);
						} finally {
							IntentAspect.flowCounter.dec();
						}
						// A replacement intent is launched after handleIntent has seen it, just as
						// the caller's intent would be.
						startActivity_aroundBody66(thiz, replacementIntent, jp);
					}
					return null;
				}
			}
			IntentAspect.flowCounter.inc();
			try {
				IntentAspect.handleIntent(adviceIntent);
			} finally {
				IntentAspect.flowCounter.dec();
			}
			startActivity_aroundBody66(thiz, adviceIntent, jp);
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	/**
	 * Launches with options through superStartActivityWithOptions, bypassing the hooked override.
	 */
	private static final void startActivity_aroundBody68(AccountAuthenticatorActivity thiz, Intent intent,
			Bundle options, JoinPoint jp) {
		thiz.superStartActivityWithOptions(intent, options);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivity_aroundBody69$advice(AccountAuthenticatorActivity thiz, Intent intent,
			Bundle options, JoinPoint jp, IntentAspect aspect, Intent adviceIntent, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		// Intent-hook advice for startActivity(Intent, Bundle); the hook is asked through its
		// single-intent startActivity, and the options are passed only to the launch.
		IntentAspect.flowCounter.inc();
		try {
			IntentAspect.flowCounter.inc();
			IntentHooks intentHooks;
			try {
				intentHooks = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}
			PluginHook.HookResult hookResult;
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
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getHandler();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.flowCounter.dec();
					}
					IntentAspect.flowCounter.inc();
					Object result;
					try {
						result = currentHooks.startActivity(adviceIntent, target);
					} finally {
						IntentAspect.flowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			if (hookResult != null) {
				IntentAspect.flowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!handled) {
					IntentAspect.flowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.flowCounter.dec();
					}
					if (value != null) {
						IntentAspect.flowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.flowCounter.inc();
						try {
							IntentAspect.handleIntent(replacementIntent);
						} finally {
							IntentAspect.flowCounter.dec();
						}
						IntentAspect.flowCounter.inc();
						Object launchValue;
						try {
							launchValue = hookResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						// The replacement is re-read from hookResult.value instead of reusing
						// replacementIntent. Both hold the same field value unless handleIntent
						// reassigns it.
						startActivity_aroundBody68(thiz, (Intent) launchValue, options, jp);
					}
					return null;
				}
			}
			IntentAspect.flowCounter.inc();
			try {
				IntentAspect.handleIntent(adviceIntent);
			} finally {
				IntentAspect.flowCounter.dec();
			}
			startActivity_aroundBody68(thiz, adviceIntent, options, jp);
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}
    /**
     * Aliases of the numbered static parts read by the overrides that follow; each suffix is the
     * number of the joinPoint field copied into it by initJoinPoints.
     */
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_40;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;

	@InterceptMethod(wrap = true)
	@Override
	public void onCreate(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		// Both bundles become join-point arguments, and the same join point is passed as both the
		// unhooked-step and the signature join point.
		JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, savedInstanceState, persistentState);
		onCreateAdvice(this, savedInstanceState, persistentState, point, PluginAspect.aspectOf(), null,
				point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is boxed so the handler sees an Integer and the KeyEvent.
        JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this, Conversions.intObject(keyCode), event);
        // The advice's final value is unboxed here; it must be a Boolean for the unboxing to
        // succeed.
        return Conversions.booleanValue(onKeyDownAdvice(this, keyCode, event, point,
                PluginAspect.aspectOf(), null, point));
    }
	
	@InterceptMethod(wrap = true)
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Same boxing and unboxing as onKeyDown, with the long-press static part.
        JoinPoint point = Factory.makeJP(ajc$tjp_19, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyLongPressAdvice(this, keyCode, event, point,
                PluginAspect.aspectOf(), null, point));
    }
	
	@InterceptMethod(wrap = true)
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same boxing and unboxing as onKeyDown, with the key-up static part.
        JoinPoint point = Factory.makeJP(ajc$tjp_20, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyUpAdvice(this, keyCode, event, point,
                PluginAspect.aspectOf(), null, point));
    }
	
	@InterceptMethod(wrap = true)
	@Override
	public void onNewIntent(Intent intent) {
		// The new Intent is the only join-point argument the handler sees.
		JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this, intent);
		onNewIntentAdvice(this, intent, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onPause() {
		JoinPoint point = Factory.makeJP(ajc$tjp_14, this, this);
		onPauseAdvice(this, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// The saved-state Bundle is the join point's only argument; the advice's return value is
		// discarded.
		JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, savedInstanceState);
		onPostCreateAdvice(this, savedInstanceState, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onPostCreate(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		// Both bundles are join-point arguments, passed on to the advice that the comment above it
		// describes.
		JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, savedInstanceState, persistentState);
		onPostCreate_aroundBody13$advice(this, savedInstanceState, persistentState, point, PluginAspect.aspectOf(),
				null, point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onPostResume() {
		JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this);
		onPostResume_aroundBody21$advice(this, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public void onRestart() {
        JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this);
        onRestart_aroundBody17$advice(this, point, PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// The single-bundle restore uses ajc$tjp_3; the two-bundle overload below uses ajc$tjp_4,
		// so each overload keeps its own signature.
		JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, savedInstanceState);
		onRestoreInstanceState_aroundBody7$advice(this, savedInstanceState, point, PluginAspect.aspectOf(), null,
				point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, savedInstanceState, persistentState);
		onRestoreInstanceState_aroundBody9$advice(this, savedInstanceState, persistentState, point,
				PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public void onResume() {
        JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this);
        onResume_aroundBody19$advice(this, point, PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The single-bundle save uses ajc$tjp_12 and the two-bundle overload below uses
		// ajc$tjp_13, keeping the two signatures apart.
		JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this, savedInstanceState);
		onSaveInstanceState_aroundBody25$advice(this, savedInstanceState, point, PluginAspect.aspectOf(), null,
				point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		JoinPoint point = Factory.makeJP(ajc$tjp_13, this, this, savedInstanceState, persistentState);
		onSaveInstanceState_aroundBody27$advice(this, savedInstanceState, persistentState, point,
				PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public void onStart() {
        JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this);
        onStart_aroundBody15$advice(this, point, PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
    @Override
    public void onStop() {
        JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this);
        onStopAdvice(this, point, PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
	@Override
	public void onUserInteraction() {
		JoinPoint point = Factory.makeJP(ajc$tjp_22, this, this);
		onUserInteractionAdvice(this, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public SQLiteDatabase openOrCreateDatabase(final String name,
            final int mode,
            final SQLiteDatabase.CursorFactory factory) {
        // The arguments are packed with mode boxed, so the handler sees a String, an Integer and a
        // CursorFactory; the advice's result is cast to SQLiteDatabase.
        JoinPoint point = Factory.makeJP(ajc$tjp_39, this, this,
                new Object[]{name, Conversions.intObject(mode), factory});
        return (SQLiteDatabase) openOrCreateDatabaseAdvice(this, name, mode, factory, point,
                PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
    @Override
    public SQLiteDatabase openOrCreateDatabase(final String name,
            final int mode,
            final SQLiteDatabase.CursorFactory factory,
            final DatabaseErrorHandler errorHandler) {
        // Same packing as the three-argument overload, with the DatabaseErrorHandler added as the
        // fourth argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_40, this, this,
                new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
        return (SQLiteDatabase) openOrCreateDatabaseWithHandlerAdvice(this, name, mode, factory, errorHandler,
                point, PluginAspect.aspectOf(), null, point);
    }
	
	/**
     * To attach a handler to an event.
     *
     * @param method
     *            - The event.
     * @param handler
     *            - The ctx_handler which will be called in the event of a join
     *            point.
     */
    @Override
    public synchronized void setHandler(final String method,
            final PluginHook handler) {
        // The handler is registered with PluginAspect, not stored in the handler field of this
        // class.
        PluginAspect.attachHandler(this, method, handler);
    }

    /**
     * Set an object associated with the context.
     *
     * @param obj
     *            - The object associated to the context.
     */
    @Override
    public synchronized void setObjectContext(final Object obj) {
        // The object context is handed to PluginAspect, which keeps it for this instance;
        // getObjectContext reads it back through PluginAspect.getObject.
        PluginAspect.setObject(this, obj);
    }
    
    @Override
    public void startActivities(Intent[] intents) {
		JoinPoint point = Factory.makeJP(ajc$tjp_33, (Object) this, (Object) this, (Object) intents);
		// The intent advice runs only when not already inside its own control flow.
		if (!IntentAspect.flowCounter.isValid()) {
			startActivitiesAdvice(this, intents, point, IntentAspect.aspectOf(), intents, null, point);
			return;
		}
		// Inside the intent flow the array is launched directly, with no hook query and no
		// handleIntent call.
		startActivitiesBody(this, intents, point);
    }
    
    @Override
    public void startActivity(Intent intent) {
		JoinPoint point = Factory.makeJP(ajc$tjp_31, this, this, intent);
		// Only intent hooks apply to this overload: it is not marked with InterceptMethod and no
		// plugin advice wraps it, unlike startActivityForResult.
		if (!IntentAspect.flowCounter.isValid()) {
			startActivity_aroundBody67$advice(this, intent, point, IntentAspect.aspectOf(), intent, null, point);
			return;
		}
		// Inside the intent flow the launch goes straight to the superclass.
		startActivity_aroundBody66(this, intent, point);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
		JoinPoint point = Factory.makeJP(ajc$tjp_32, this, this, intent, options);
		// Same counter test as the single-argument overload; the options are carried into
		// whichever branch runs.
		if (!IntentAspect.flowCounter.isValid()) {
			startActivity_aroundBody69$advice(this, intent, options, point, IntentAspect.aspectOf(), intent, null,
					point);
			return;
		}
		startActivity_aroundBody68(this, intent, options, point);
    }

	@InterceptMethod(wrap = true)
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Plugin hooks run first here; the intent hooks are reached only through the guard body
        // when the plugin lets the call through.
        JoinPoint point = Factory.makeJP(ajc$tjp_29, this, this, intent, Conversions.intObject(requestCode));
        startActivityForResultGuardAdvice(this, intent, requestCode, point, PluginAspect.aspectOf(), null,
                point);
    }

	@InterceptMethod(wrap = true)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The three arguments are packed with the request code boxed, matching joinPoint30's
        // parameter list.
        JoinPoint point = Factory.makeJP(ajc$tjp_30, this, this,
                new Object[]{intent, Conversions.intObject(requestCode), options});
        startActivityForResult_aroundBody65$advice(this, intent, requestCode, options, point,
                PluginAspect.aspectOf(), null, point);
    }
	
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
    		int requestCode) {
		JoinPoint point = Factory.makeJP(ajc$tjp_35, this, this,
				new Object[]{fragment, intent, Conversions.intObject(requestCode)});
		// Only intent hooks apply; the fragment, intent and request code are passed twice because
		// the advice takes both sets.
		if (!IntentAspect.flowCounter.isValid()) {
			startActivityFromFragment_aroundBody75$advice(this, fragment, intent, requestCode, point,
					IntentAspect.aspectOf(), fragment, intent, requestCode, null, point);
			return;
		}
		startActivityFromFragment_aroundBody74(this, fragment, intent, requestCode, point);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
    		int requestCode, Bundle options) {
		JoinPoint point = Factory.makeJP(ajc$tjp_36, this, this,
				new Object[]{fragment, intent, Conversions.intObject(requestCode), options});
		// Same counter test and double argument passing as the three-argument fragment overload,
		// with options added.
		if (!IntentAspect.flowCounter.isValid()) {
			startActivityFromFragment_aroundBody77$advice(this, fragment, intent, requestCode, options, point,
					IntentAspect.aspectOf(), fragment, intent, requestCode, null, point);
			return;
		}
		startActivityFromFragment_aroundBody76(this, fragment, intent, requestCode, options, point);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		JoinPoint point = Factory.makeJP(ajc$tjp_34, this, this,
				new Object[]{intent, Conversions.intObject(requestCode), options});
		// Inside the intent flow the superclass answer is returned directly; otherwise the
		// advice's boxed answer is unboxed.
		if (!IntentAspect.flowCounter.isValid()) {
			return Conversions.booleanValue(startActivityIfNeeded_aroundBody73$advice(this, intent, requestCode,
					options, point, IntentAspect.aspectOf(), intent, null, point));
		}
		return startActivityIfNeeded_aroundBody72(this, intent, requestCode, options, point);
    }

    /**
     * Passes straight to the superclass with no hook of either kind; only the three-argument
     * startActivityIfNeeded is hooked.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        return super.startActivityIfNeeded(intent, requestCode);
    }

    /**
     * Passes straight to the superclass; only the single-argument startActivities goes through the
     * intent hooks.
     */
    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
    }

    /**
     * startActivityFromChild is not hooked in either form; both overloads pass straight to the
     * superclass.
     */
    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        super.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    /**
     * A plain pass-through with the same generic signature as the platform method, so callers keep
     * the typed result without a cast.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The ctx_ methods that follow each call the superclass implementation directly; the advices'
     * unhooked steps use them so that running the superclass code never re-enters this class's
     * hooked overrides.
     */
    public Object ctx_getSystemService(final String name) {
        return super.getSystemService(name);
    }
    
    public void ctx_startActivityForResult(final Intent intent,
            final int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
    
    public View ctx_onCreatePanelView(final int featureId) {
        return super.onCreatePanelView(featureId);
    }
        
    /**
     * Protected, unlike the two-bundle ctx_onCreate, yet still callable from the static advice
     * helpers because they are members of this class.
     */
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    public void ctx_onCreate(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
    
    public void ctx_onPostCreate(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }
    
    public void ctx_onRestoreInstanceState(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }
        
    public void ctx_onSaveInstanceState(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onSaveInstanceState(savedInstanceState, persistentState);
    }
    
    public SQLiteDatabase ctx_openOrCreateDatabase(final String name,
            final int mode, final SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }
    
    public SQLiteDatabase ctx_openOrCreateDatabase(final String name,
            final int mode, final SQLiteDatabase.CursorFactory factory,
            final DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }
    
    public void ctx_startActivityForResult(final Intent intent,
            final int requestCode, final Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }
    
    public void ctx_finish() {
        super.finish();
    }
    
    public void ctx_onAttachFragment(Fragment fragment) {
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
	
    protected void ctx_onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
    protected void ctx_onPause() {
        super.onPause();
    }
    
    protected void ctx_onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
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
    
    protected void ctx_onResume() {
        super.onResume();
    }
    
    protected void ctx_onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    protected void ctx_onStart() {
        super.onStart();
    }
    
    protected void ctx_onStop() {
        super.onStop();
    }
    
    public boolean ctx_onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }
    
    public MenuInflater ctx_getMenuInflater() {
        return super.getMenuInflater();
    }
    
    protected void ctx_onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    protected void ctx_onDestroy() {
        super.onDestroy();
    }
    
    public boolean ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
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
    
	public void ctx_onUserInteraction() {
		super.onUserInteraction();
	}
	
	/** Talk to super. **/
	
	public void super_ctx_finish() {
        super.finish();
    }
	
	/**
	 * The super_ctx_ methods are public counterparts of the ctx_ calls; each goes straight to the
	 * superclass and so runs outside every hook in this class.
	 */
	public void super_ctx_onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
	
	public void super_ctx_onPause() {
        super.onPause();
    }
	
	public void super_ctx_onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
	
	public void super_ctx_onPostCreate(Bundle savedInstanceState,
            PersistableBundle persistentState) {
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
	
	public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }
	
	public void super_ctx_onResume() {
        super.onResume();
    }
	
	public void super_ctx_onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
	
	public void super_ctx_onSaveInstanceState(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onSaveInstanceState(savedInstanceState, persistentState);
    }
	
	public void super_ctx_onStart() {
        super.onStart();
    }
	
	public void super_ctx_onStop() {
        super.onStop();
    }
	
	public void super_ctx_onDestroy() {
        super.onDestroy();
    }
	
	public MenuInflater super_ctx_getMenuInflater() {
        return super.getMenuInflater();
    }
	
	public boolean super_ctx_onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }
	
	public void super_ctx_onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	public boolean super_ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	public void super_ctx_onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }
	public void super_ctx_onAttachedToWindow() {
        super.onAttachedToWindow();
    }
	public View super_ctx_onCreatePanelView(final int featureId) {
        return super.onCreatePanelView(featureId);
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
	public void super_ctx_onCreate(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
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
	public void super_ctx_onUserInteraction() {
		super.onUserInteraction();
	}
	public Object super_ctx_getSystemService(final String name) {
        return super.getSystemService(name);
    }
	public SQLiteDatabase super_ctx_openOrCreateDatabase(final String name,
            final int mode, final SQLiteDatabase.CursorFactory factory,
            final DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }
	public SQLiteDatabase super_ctx_openOrCreateDatabase(final String name,
            final int mode,
            final SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }
	public void super_ctx_startActivityForResult(Intent intent,
            int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
	
	public void super_ctx_startActivityForResult(Intent intent,
            int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Lets the static application-context advice reach super.getApplicationContext without calling
     * the getApplicationContext override again.
     */
    private Context superGetApplicationContext() {
        return super.getApplicationContext();
    }

    private void super$startActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    private void super$startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    private void super$startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    private boolean superStartActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    private void super$startActivity(Intent intent) {
        super.startActivity(intent);
    }

    private void super$startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    /**
     * This helper and the four after it back the launch bodies of the intent advices; calling
     * super here keeps a launch from looping back into the hooked public override and its advice.
     */
    private void superStartActivities(Intent[] intents) {
        super.startActivities(intents);
    }
    private void superStartActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }
    private void superStartActivityFromFragmentWithOptions(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }
    private void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }
    private void superStartActivityWithOptions(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }
}
