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
import com.pelvaro.mdx.hooks.HookGlobals;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The annotation's plugin value is the key that each advice method reads to load its plugin and
 * look up its handler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")

public class Activity extends android.app.Activity implements HookContext
{
	public PluginHook handler;
	
	public Object obj;
	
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
	private static JoinPoint.StaticPart joinPoint41;
	static {
		// Runs once, when the class loads, so every join point descriptor exists before any advice
		// method can be reached.
		initJoinPoints();
	}
	
	public Activity()
	{
		super();
		// onEntry and onExit wrap the constructor body, so the plugin aspect sees construction
		// begin and end even though the body between them is empty.
		PluginAspect.onEntry(this);
		
		PluginAspect.onExit(this);
	}

	/**
	 * Builds one static join point per intercepted method. Each descriptor lists parameter types
	 * and names joined by colons, for example "int:android.view.KeyEvent" with "arg0:arg1" for
	 * onKeyDown. Assignments are ordered by name rather than by index, so joinPoint10 is set
	 * before joinPoint2.
	 */
	private static void initJoinPoints() {
		Factory localFactory = new Factory("<Unknown>", Activity.class);
		
		joinPoint0 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onCreate", "draleVel.android.app.Activity", "android.os.Bundle", "arg0", "", "void"), 0);
		joinPoint1 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onCreate", "draleVel.android.app.Activity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
		
		joinPoint10 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onNewIntent", "draleVel.android.app.Activity", "android.content.Intent", "arg0", "", "void"), 0);
		joinPoint11 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.Activity", "android.os.Bundle", "arg0", "", "void"), 0);
		joinPoint12 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.Activity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
		joinPoint13 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onPause", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint14 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onStop", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint15 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onDestroy", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint16 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onAttachFragment", "draleVel.android.app.Activity", "android.app.Fragment", "arg0", "", "void"), 0);
		joinPoint17 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onKeyDown", "draleVel.android.app.Activity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
		joinPoint18 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onKeyLongPress", "draleVel.android.app.Activity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
		joinPoint19 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onKeyUp", "draleVel.android.app.Activity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
		joinPoint2 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.Activity", "android.os.Bundle", "arg0", "", "void"), 0);
		joinPoint20 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onBackPressed", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint21 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onUserInteraction", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint22 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onContentChanged", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint23 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onAttachedToWindow", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint24 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onCreatePanelView", "draleVel.android.app.Activity", "int", "arg0", "", "android.view.View"), 0);
		joinPoint25 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onCreatePanelMenu", "draleVel.android.app.Activity", "int:android.view.Menu", "arg0:arg1", "", "boolean"), 0);
		joinPoint26 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onCreateOptionsMenu", "draleVel.android.app.Activity", "android.view.Menu", "arg0", "", "boolean"), 0);
		joinPoint27 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "getMenuInflater", "draleVel.android.app.Activity", "", "", "", "android.view.MenuInflater"), 0);
		joinPoint28 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.Activity", "android.content.Intent:int", "arg0:arg1", "", "void"), 0);
		joinPoint29 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.Activity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "void"), 0);
		joinPoint3 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.Activity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
		joinPoint30 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "startActivity", "draleVel.android.app.Activity", "android.content.Intent", "arg0", "", "void"), 0);
		joinPoint31 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "startActivity", "draleVel.android.app.Activity", "android.content.Intent:android.os.Bundle", "arg0:arg1", "", "void"), 0);
		// "[Landroid.content.Intent;" is the JVM descriptor form for an Intent array.
		joinPoint32 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "startActivities", "draleVel.android.app.Activity", "[Landroid.content.Intent;", "arg0", "", "void"), 0);
		joinPoint33 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "startActivities", "draleVel.android.app.Activity", "[Landroid.content.Intent;:android.os.Bundle", "arg0:arg1", "", "void"), 0);
		joinPoint34 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "startActivityIfNeeded", "draleVel.android.app.Activity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "boolean"), 0);
		joinPoint35 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.Activity", "android.app.Fragment:android.content.Intent:int", "arg0:arg1:arg2", "", "void"), 0);
		joinPoint36 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.Activity", "android.app.Fragment:android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2:arg3", "", "void"), 0);
		joinPoint37 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "finish", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint38 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onActivityResult", "draleVel.android.app.Activity", "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"), 0);
		joinPoint39 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "getSystemService", "draleVel.android.app.Activity", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
		joinPoint4 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.Activity", "android.os.Bundle", "arg0", "", "void"), 0);
		joinPoint40 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.Activity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
		joinPoint41 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.Activity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
		joinPoint5 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.Activity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
		joinPoint6 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onStart", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint7 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onRestart", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint8 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onResume", "draleVel.android.app.Activity", "", "", "", "void"), 0);
		joinPoint9 = localFactory.makeSJP("method-execution",
				localFactory.makeMethodSig("1", "onPostResume", "draleVel.android.app.Activity", "", "", "", "void"), 0);
	}
	
	/**
	 * Any exception from the underlying finish is first reported to the plugin aspect as a plugin
	 * error and then rethrown unchanged, so callers still see the failure.
	 */
	private static final void finishOriginal(Activity paramActivity, JoinPoint localJoinPoint)
	{
		try
		{
			paramActivity.ctx_finish();
		}
		catch (Exception localException)
		{
			PluginAspect.getAspect().onPluginError(localException);
			
			throw localException;
		}
	}
	
	// Routes finish() through the plugin handler named by the class annotation, falling back to the original call.
	private static final Object finishAdvice(Activity paramActivity, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
	{
		// The signature drives three lookups: the reflective Method, the annotation and, through
		// the annotation, the plugin name.
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod(localSignature);
		
		Object localObject1 = paramJoinPoint2.getThis();
		PluginHook localPluginInvocationHandler;
		try
		{
			CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation(localSignature);
			// With no annotation there is no plugin to route to, so the original finish runs and
			// nothing more happens.
			if (localCtxPluginAnnotation == null)
			{
				finishOriginal(paramActivity, paramJoinPoint);
				
				return null;
			}
			String str = localCtxPluginAnnotation.plugin();
			
			// The plugin must be loaded before its handler is looked up; reversing these two calls
			// can leave the lookup with nothing to find.
			paramPluginAspect.loadPlugin(str, localObject1, localCtxPluginAnnotation);
			
			localPluginInvocationHandler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject1, str);
			// A missing handler is logged as critical but is not fatal: the original call still
			// runs.
			if (localPluginInvocationHandler == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject1.getClass().getCanonicalName());
				finishOriginal(paramActivity, paramJoinPoint);
				
				return null;
			}
		}
		catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
		{
			// An IncompatibleClassChangeError raised while reading the annotation is logged with
			// the signature and then rethrown as a new error of the same type, so it is never
			// swallowed.
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
				
		boolean nullPatch = false;
		// The BEFORE phase gets the original arguments and no prior result, and its result decides
		// whether the original call runs at all.
		PluginHook.HookResult localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject1, localMethod, paramJoinPoint2.getArgs(), null);
		// A null result means the handler made no decision, so the original finish runs. No AFTER
		// phase follows, because nullPatch stays false.
		if (localHookResult == null)
		{
			localHookResult = new PluginHook.HookResult();
			finishOriginal(paramActivity, paramJoinPoint);
			localHookResult.value = null;			
		}
		else
		{
			// Only the bypassed flag turns on the AFTER phase. A result that is neither null nor
			// handled skips the original call entirely and returns the handler's value.
			nullPatch = localHookResult.bypassed;
			if (localHookResult.handled)
			{
				Object[] localObject2 = localHookResult.arguments;
				if (localObject2 != null)
				{
					try
					{
						// Replacement arguments are passed through reflection to the same Method.
						// A failure is logged and kept in error rather than thrown, so the caller
						// still gets a normal return.
						localHookResult.value = localMethod.invoke(localObject1, (Object[])localObject2);
					}
					catch (Exception localException)
					{
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						
						localHookResult.error = localException;
					}
				}
				else
				{
					// Handled with no replacement arguments means the original call runs with the
					// arguments it was given.
					finishOriginal(paramActivity, paramJoinPoint);
					localHookResult.value = null;	
				}
			}
		}
		PluginHook.HookResult localHookResult2 = localHookResult;
		if (nullPatch) 
		{
			// The AFTER phase may replace the whole result, and its value is what gets returned.
			localHookResult2 = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject1, localMethod, paramJoinPoint2.getArgs(), localHookResult2);
		}
		Object result = localHookResult2.value;
		
		return result;
	}

	private static final Context getApplicationContextOriginal(Activity paramActivity)
	{
		Context localContext = paramActivity.superGetApplicationContext();
		return localContext;
	}
	
	private static final Object getApplicationContextAdvice(Activity paramActivity, ApplicationAspect activityAspect, AroundClosure paramAroundClosure)
	{
		// When a global application context has been set, it is returned as is and the platform
		// context is never queried.
		Object applicationContext = HookGlobals.applicationContext;
		if (applicationContext != null)
			return applicationContext;
		Context localContext = getApplicationContextOriginal(paramActivity);
		
		// This warning is logged every time the global context is unset and the platform context
		// is used instead.
		LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + localContext.getClass().getCanonicalName());
		return localContext;
	}
	
	/**
	 * Same error contract as finishOriginal: report to the plugin aspect, then rethrow.
	 */
	private static final MenuInflater getMenuInflaterOriginal(Activity paramActivity, JoinPoint localJoinPoint)
	{
		try
		{
			MenuInflater localMenuInflater = paramActivity.ctx_getMenuInflater();
			return localMenuInflater;
		}
		catch (Exception localException)
		{
			PluginAspect.getAspect().onPluginError(localException);
			throw localException;
		}
	}
	
	/**
	 * Same dispatch as finishAdvice, except the original call's MenuInflater is carried back as
	 * the result value instead of null.
	 */
	private static final Object getMenuInflaterAdvice(Activity paramActivity, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
	{
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod(localSignature);
		Object localObject1 = paramJoinPoint2.getThis();
		PluginHook localPluginInvocationHandler;
		try
		{
			CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation(localSignature);
			if (localCtxPluginAnnotation == null) 
			{
				return getMenuInflaterOriginal(paramActivity, paramJoinPoint);
			}
			String str = localCtxPluginAnnotation.plugin();
			
			paramPluginAspect.loadPlugin(str, localObject1, localCtxPluginAnnotation);
			
			localPluginInvocationHandler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject1, str);
			if (localPluginInvocationHandler == null) 
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject1.getClass().getCanonicalName());
				return getMenuInflaterOriginal(paramActivity, paramJoinPoint);
			}
		}
		catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean nullPatch = false;
		
		PluginHook.HookResult localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject1, localMethod, paramJoinPoint2.getArgs(), null);
		if (localHookResult == null)
		{
			localHookResult = new PluginHook.HookResult();
			// The original inflater is stored in the new result, so a null BEFORE result still
			// returns a usable inflater.
			localHookResult.value = getMenuInflaterOriginal(paramActivity, paramJoinPoint);
		}
		
		else
		{
			nullPatch = localHookResult.bypassed;
			if (localHookResult.handled)
			{
				Object[] localObject2 = localHookResult.arguments;
				if (localObject2 != null) 
				{
					try
					{
						// When this reflective call fails, value is not set, so the caller gets
						// whatever value the handler's result already held.
						localHookResult.value = localMethod.invoke(localObject1, (Object[])localObject2);
					}
					catch (Exception localException)
					{
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						
						localHookResult.error = localException;
					}
				}
				else
				{
					localHookResult.value = getMenuInflaterOriginal(paramActivity, paramJoinPoint);
				}
			}
		}
		PluginHook.HookResult localHookResult2 = localHookResult;
		if (nullPatch) 
		{
			localHookResult2 = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject1, localMethod, paramJoinPoint2.getArgs(), localHookResult2);
		}
		
		return localHookResult2.value;
	}
	
	private static final Object getSystemServiceOriginal(Activity paramActivity, String paramString, JoinPoint localJoinPoint)
	{
		Object localObject = paramActivity.ctx_getSystemService(paramString);
		return localObject;
	}
	
	// Lets the system service aspect replace the service unless hooks are disabled.
	private static final Object getSystemServiceAdvice(Activity paramActivity, String paramString, JoinPoint paramJoinPoint, ClipboardAspect clipboardAspect, String arg4, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
	{
		// The lookup key is arg4. The service is fetched once here so it can be offered to the
		// interceptor as the current value.
		Object localObject = getSystemServiceOriginal(paramActivity, arg4, paramJoinPoint);
		
		PluginHook.HookResult localHookResult;
		
		// When no interceptor instance exists or hooks are globally disabled, the result is null
		// and the platform service is used.
		if (ClipboardAspect.getInstance() == null || HookGlobals.disabled) localHookResult = null;
		else
			localHookResult = ClipboardAspect.getInstance().interceptSystemService(paramJoinPoint2.getThis(), arg4, localObject);		
		// A null or handled result falls back to a fresh platform lookup. Only an unhandled result
		// supplies a replacement service.
		if (localHookResult == null || localHookResult.handled)
			localObject = getSystemServiceOriginal(paramActivity, arg4, paramJoinPoint);
		else localObject = localHookResult.value;
		
		return localObject;
	}
	
	/**
	 * Same error contract as the other Original methods, applied to the three result arguments.
	 */
	private static final void onActivityResultOriginal(Activity paramActivity, int paramInt1, int paramInt2, Intent paramIntent, JoinPoint localJoinPoint)
	{
		try
		{
			paramActivity.ctx_onActivityResult(paramInt1, paramInt2, paramIntent);
		}
		catch (Exception localException)
		{
			PluginAspect.getAspect().onPluginError(localException);
			
			throw localException;
		}
	}
	
	/**
	 * Same dispatch as finishAdvice. Since onActivityResult returns nothing, every path that runs
	 * the original call yields null.
	 */
	private static final Object onActivityResultAdvice(Activity paramActivity, int paramInt1, int paramInt2, Intent paramIntent, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
	{
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod(localSignature);
		Object localObject1 = paramJoinPoint2.getThis();
		PluginHook localPluginInvocationHandler;
		try
		{
			CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation(localSignature);
			if (localCtxPluginAnnotation == null)
			{
				onActivityResultOriginal(paramActivity, paramInt1, paramInt2, paramIntent, paramJoinPoint);
				return null;
			}
			String str = localCtxPluginAnnotation.plugin();
			
			paramPluginAspect.loadPlugin(str, localObject1, localCtxPluginAnnotation);
			
			localPluginInvocationHandler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject1, str);
			if (localPluginInvocationHandler == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject1.getClass().getCanonicalName());
				onActivityResultOriginal(paramActivity, paramInt1, paramInt2, paramIntent, paramJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown" + " trying to access CtxPluginAnnotation : " + localSignature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean nullPatch = false;
		PluginHook.HookResult localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject1, localMethod, paramJoinPoint2.getArgs(), null);
		if (localHookResult == null)
		{
			localHookResult = new PluginHook.HookResult();
			onActivityResultOriginal(paramActivity, paramInt1, paramInt2, paramIntent, paramJoinPoint);
			localHookResult.value = null;
		}
		else
		{
			nullPatch = localHookResult.bypassed;
			if (localHookResult.handled)
			{
				Object[] localObject2 = localHookResult.arguments;
				if (localObject2 != null)
				{
					try
					{
						localHookResult.value = localMethod.invoke(localObject1, (Object[])localObject2);
					}
					catch (Exception localException)
					{
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						
						localHookResult.error = localException;
					}
				}
				else
				{
					// Handled with no replacement arguments means the request code, result code
					// and intent are delivered unchanged.
					onActivityResultOriginal(paramActivity, paramInt1, paramInt2, paramIntent, paramJoinPoint);
					localHookResult.value = null;
				}
			}
		}
		PluginHook.HookResult localHookResult2 = localHookResult;
		if (nullPatch) {
			localHookResult2 = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject1, localMethod, paramJoinPoint2.getArgs(), localHookResult2);
		}
		
		return localHookResult2.value;
	}
	
	/**
	 * Same error contract as the other Original methods: report the failure to the plugin aspect,
	 * then rethrow it.
	 */
	private static final void onAttachFragmentOriginal(Activity paramActivity, android.app.Fragment paramFragment, JoinPoint localJoinPoint)
	{
		try
		{
			paramActivity.ctx_onAttachFragment(paramFragment);
		}
		catch (Exception localException)
		{
			PluginAspect.getAspect().onPluginError(localException);
			
			throw localException;
		}
	}

}
