package draleVel.android.accounts;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuInflater;

import citrix.CtxPluginAnnotation;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.HookLog;
import com.pelvaro.APIContainment.aspects.JavaHooksAspect;
import com.pelvaro.APIContainment.aspects.SystemServiceAspect;
import com.pelvaro.mdx.hooks.HookGlobals;
import com.pelvaro.mdx.hooks.HookHandler;
import com.pelvaro.mdx.hooks.Hookable;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Hooked replacement for
 * <code>android.accounts.AccountAuthenticatorActivity</code>; its calls are
 * routed through the plugin named in {@link CtxPluginAnnotation}.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AccountAuthenticatorActivity extends android.accounts.AccountAuthenticatorActivity implements
		Hookable
{
	public Object obj;

	public HookHandler handler;

	/**
	 * Registration happens in the constructor so the instance is known to the hook framework
	 * before any lifecycle callback reaches the advice.
	 */
	public AccountAuthenticatorActivity()
	{
		// hand the new instance to the hooking framework
		JavaHooksAspect.registerObject(this);
		// Initialization follows registration; the order is kept as written.
		JavaHooksAspect.initializeObject(this);
	}

	/**
	 * Join points must exist before any hooked method can run, so they are built when the class
	 * initializes.
	 */
	static
	{
		initJoinPoints();
	}

	private static final void finishOriginal(AccountAuthenticatorActivity _this,
	   JoinPoint joinPoint)
	{
		// Exceptions from the original are reported to the hook aspect before being rethrown, so
		// the caller still sees them.
		try
		{
			_this.ctx_finish();
			return;
		}
		catch (Exception e)
		{
			JavaHooksAspect.getInstance().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Around advice for finish: resolves the plugin from the annotation on the executing method,
	 * runs its BEFORE phase, optionally the original, then an optional AFTER phase. Returns null
	 * whenever the original runs, since finish is void.
	 */
	private static final Object finishAdvice(AccountAuthenticatorActivity _this,
	   JoinPoint joinPoint, JavaHooksAspect javaHooksAspect,
	   AroundClosure joinPoint_outerWeaver, JoinPoint joinPoint_obj)
	{
		Object obj;
		CtxPluginAnnotation annotation = null;
		String capi = null;
		HookHandler handler = null;
		Signature jp_sig = joinPoint_obj.getSignature();
		Method m = javaHooksAspect.getMethod(jp_sig);
		Object thObj = joinPoint_obj.getThis();

		try
		{
			annotation = javaHooksAspect.getAnnotation(jp_sig);
			if (annotation != null)
			{
				capi = annotation.plugin();
				javaHooksAspect.loadPlugin(capi, thObj, annotation);
				// The handler is looked up per instance and plugin name after loadPlugin, so
				// loading must come first for the lookup to find anything.
				handler = (PluginInvocationHandler) JavaHooksAspect.getHandler((Hookable) thObj, capi);
				// With no handler registered the original runs unchanged and null is returned,
				// matching the void finish.
				if (handler == null)
				{
					HookLog.warn("MDX-JavaHooks", "Missing handler for " + thObj.getClass().getCanonicalName());
					finishOriginal(_this, joinPoint);
					return null;
				}
			}
			else
			{
				// Methods without the plugin annotation bypass the hook machinery entirely.
				finishOriginal(_this, joinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			HookLog.warn("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + jp_sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		HookHandler.Result result = null;
		boolean executeAfter = false;

		// The BEFORE phase receives a null result so the plugin starts from nothing; a null return
		// from the plugin means it made no decision, and the original finish runs as if there were
		// no hook.
		result = (HookHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thObj, m, joinPoint_obj.getArgs(), result);

		if (result == null)
		{
			result = new HookHandler.Result();
			finishOriginal(_this, joinPoint);
			obj = null;
			result.returnValue = null;
		}
		else
		{
			// callAfter is read only from a non-null plugin result, so the AFTER phase never runs
			// when BEFORE returned null.
			executeAfter = result.callAfter;

			// When proceed is false the original finish is skipped entirely and whatever
			// returnValue the plugin set becomes the result.
			if (result.proceed)
			{
				// Non-null replacementArgs make the call go through reflection on the resolved
				// Method with the plugin's arguments instead of through the original path.
				Object[] newArgs = result.replacementArgs;
				if (newArgs != null)
				{
					try
					{
						// Reflection targets thObj, the join point's this, not _this; both come
						// from the same execution join point.
						obj = m.invoke(thObj, newArgs);
						result.returnValue = obj;
					}
					catch (Exception e)
					{
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						obj = result.returnValue;
						result.exception = e;
					}
				}
				else
				{
					finishOriginal(_this, joinPoint);
					obj = null;
					result.returnValue = null;
				}
			}
			else
			{
				obj = result.returnValue;
			}
		}
		// The AFTER phase gets the result built so far, and its returnValue replaces obj, so an
		// AFTER plugin can override what BEFORE or the original produced.
		if (executeAfter)
		{
			HookHandler.Result secondResult;
			secondResult = (HookHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thObj, m, joinPoint_obj.getArgs(), result);

			// secondResult is dereferenced directly, so an AFTER handler must return a non-null
			// Result.
			obj = secondResult.returnValue;
		}
		return obj;
	}

	/**
	 * Calls the superclass path directly, bypassing the application context override.
	 */
	private static final Context getApplicationContextOriginal(AccountAuthenticatorActivity _this)
	{
		return _this.superGetApplicationContext();
	}

	/**
	 * A context already stored in HookGlobals wins; only when none is set is the real application
	 * context fetched and its class logged.
	 */
	private static final Object getApplicationContextAdvice(AccountAuthenticatorActivity _this,
	   ApplicationAspect applicationAspect, AroundClosure joinPoint_OuterWeaver)
	{
		Object obj;
		obj = HookGlobals.applicationContext;

		if (obj != null)
		{
			return obj;
		}
		obj = getApplicationContextOriginal(_this);
		// The original result is dereferenced for logging, so a null application context from the
		// superclass would throw here.
		String canonicalName = obj.getClass().getCanonicalName();
		StringBuilder sb = new StringBuilder("getApplicationContext returning proxy object = ").append(canonicalName);
		HookLog.info("MDX-ApplicationAspect", sb.toString());
		return obj;
	}

	private static final MenuInflater getMenuInflaterOriginal(AccountAuthenticatorActivity _this,
	   JoinPoint joinPoint)
	{
		try
		{
			return _this.ctx_getMenuInflater();
		}
		catch (Exception e)
		{
			JavaHooksAspect.getInstance().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Same flow as finishAdvice, but the inflater produced by the original is kept as returnValue
	 * and passed to the AFTER phase.
	 */
	private static final Object getMenuInflaterAdvice(AccountAuthenticatorActivity _this,
	   JoinPoint joinPoint, JavaHooksAspect javaHooksAspect,
	   AroundClosure joinPoint_outerWeaver, JoinPoint joinPoint_obj)
	{
		Object obj;
		CtxPluginAnnotation annotation = null;
		String capi = null;
		HookHandler handler = null;
		Signature jp_sig = joinPoint_obj.getSignature();
		Method m = javaHooksAspect.getMethod(jp_sig);
		Object thObj = joinPoint_obj.getThis();

		try
		{
			annotation = javaHooksAspect.getAnnotation(jp_sig);
			if (annotation != null)
			{
				capi = annotation.plugin();
				javaHooksAspect.loadPlugin(capi, thObj, annotation);
				handler = (PluginInvocationHandler) JavaHooksAspect.getHandler((Hookable) thObj, capi);
				if (handler == null)
				{
					HookLog.warn("MDX-JavaHooks", "Missing handler for " + thObj.getClass().getCanonicalName());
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
			HookLog.warn("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + jp_sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		HookHandler.Result result = null;
		boolean executeAfter = false;

		result = (HookHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thObj, m, joinPoint_obj.getArgs(), result);

		// With no BEFORE decision the real inflater is built and recorded in a fresh Result; AFTER
		// does not run because executeAfter stays false.
		if (result == null)
		{
			result = new HookHandler.Result();
			obj = getMenuInflaterOriginal(_this, joinPoint);
			result.returnValue = obj;
		}
		else
		{
			executeAfter = result.callAfter;

			if (result.proceed)
			{
				Object[] newArgs = result.replacementArgs;
				if (newArgs != null)
				{
					try
					{
						obj = m.invoke(thObj, newArgs);
						result.returnValue = obj;
					}
					catch (Exception e)
					{
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// On reflection failure the returned inflater is whatever the plugin
						// preset, which may be null.
						obj = result.returnValue;
						result.exception = e;
					}
				}
				else
				{
					obj = getMenuInflaterOriginal(_this, joinPoint);
					result.returnValue = obj;
				}
			}
			else
			{
				obj = result.returnValue;
			}
		}
		if (executeAfter)
		{
			HookHandler.Result secondResult;
			secondResult = (HookHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thObj, m, joinPoint_obj.getArgs(), result);

			obj = secondResult.returnValue;
		}
		return obj;
	}

	private static final Object getSystemServiceOriginal(AccountAuthenticatorActivity _this, String name,
	   JoinPoint joinPoint)
	{
		return _this.ctx_getSystemService(name);
	}

	/**
	 * The original service is obtained first so SystemServiceAspect can inspect it and choose a
	 * replacement.
	 */
	private static final Object getSystemServiceAdvice(AccountAuthenticatorActivity _this, String name, JoinPoint joinPoint,
	   SystemServiceAspect clipboardHandler, String joinPoint_obj, AroundClosure joinPoint_outerWeaver, JoinPoint joinPoint_obj2)
	{
		HookHandler.Result result = null;
		Object obj = getSystemServiceOriginal(_this, joinPoint_obj, joinPoint);

		// The aspect is consulted only when it exists and system service hooks are not globally
		// disabled; otherwise result stays null.
		if ((SystemServiceAspect.getInstance() != null) && !HookGlobals.systemServiceHooksDisabled)
		{
			result = SystemServiceAspect.getInstance().handle(joinPoint_obj2.getThis(), joinPoint_obj, obj);
		}

		// A null result or one that asks to proceed falls back to the original service lookup.
		if ((result == null) || result.proceed)
		{
			return getSystemServiceOriginal(_this, joinPoint_obj, joinPoint);
		}

		// Otherwise the aspect's returnValue is handed out in place of the real service.
		return result.returnValue;
	}

	/**
	 * Runs the original onActivityResult; exceptions are reported to the hook aspect and rethrown.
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
			JavaHooksAspect.getInstance().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Builds one static join point per hooked method. Each signature string must match the
	 * declared method exactly, because the advice resolves the Method and its annotation from it.
	 */
	private static void initJoinPoints()
	{
		// The factory is tied to this class, so every signature names it as the declaring type.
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
		// Overloads such as the two onSaveInstanceState variants get separate join points,
		// distinguished only by the colon-separated parameter type list.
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
		// Array parameters use the JVM descriptor form, here an array of Intent.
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
		// Nested types use the binary name with a dollar sign, as for
		// SQLiteDatabase.CursorFactory.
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
	}

	/**
	 * Set once in initJoinPoints and read by the woven advice; the numbering follows the
	 * assignment order there, not declaration order.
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

}
