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
import org.aspectj.runtime.internal.Conversions;
import android.view.KeyEvent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.IntentHooks;
import citrix.InterceptMethod;


/**
 * Its plugin() string is what the plugin advice methods pass to PluginAspect.loadPlugin and
 * PluginAspect.lookupHandler once PluginAspect.getAnnotation2 returns an annotation for the
 * advised signature. When getAnnotation2 returns null, the advice runs the original code without
 * loading or consulting any plugin.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")

public class Activity extends android.app.Activity implements HookContext
{
	/**
	 * Per-instance hook slot, read and written through the HookContext field accessors near the
	 * end of the class. setHandler does not assign it directly; it hands the name and hook to
	 * PluginAspect.attachHandler, and the advice methods find handlers through
	 * PluginAspect.lookupHandler rather than by reading this field.
	 */
	public PluginHook handler;
	
	/**
	 * Per-instance context object, reached through the HookContext accessors for obj.
	 * setObjectContext goes through PluginAspect.setObject instead of assigning this field itself.
	 */
	public Object obj;
	
	/**
	 * Static descriptors for the hooked signatures, one per overload, shared by all instances and
	 * filled once by initJoinPoints. The index does not follow lifecycle order, so match a field
	 * to its method through the makeMethodSig call that fills it: joinPoint17 is onKeyDown(int,
	 * KeyEvent), joinPoint38 is onActivityResult(int, int, Intent) and joinPoint4 is the
	 * single-Bundle onPostCreate.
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
	private static JoinPoint.StaticPart joinPoint41;
	static {
		// Static initializers run in source order, so this block fills the joinPoint fields before
		// the later initializers, such as onCreateStaticPart, copy them. If the block were moved
		// below those declarations, the copies would stay null and Factory.makeJP would be handed
		// a null descriptor.
		initJoinPoints();
	}
	
	/**
	 * PluginAspect.onEntry and onExit bracket the constructor once super() has returned, with no
	 * work between them, so each new instance is reported to PluginAspect before the system can
	 * call any of its hooked callbacks.
	 */
	public Activity()
	{
		super();
		PluginAspect.onEntry(this);
		
		PluginAspect.onExit(this);
	}

	/**
	 * Each descriptor is a method-execution join point whose signature records modifiers, method
	 * name, declaring class, colon-separated parameter types with matching colon-separated
	 * parameter names, declared exceptions (empty here) and return type. The advice later turns
	 * these signatures into a reflective Method and an annotation through getMethod2 and
	 * getAnnotation2.
	 */
	private static void initJoinPoints() {
		Factory localFactory = new Factory("<Unknown>", Activity.class);
		
		// Single-Bundle onCreate. joinPoint1 below is the Bundle plus PersistableBundle overload;
		// the advice resolves its reflective Method from these signatures, so the parameter-type
		// strings are what keep the two overloads apart.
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
		// Key callbacks carry 'int:android.view.KeyEvent' as parameter types and 'boolean' as
		// return type, and the wrapped onKeyDown unboxes the advice result with
		// Conversions.booleanValue.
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
		// onCreatePanelView has return type android.view.View, so its advice result is cast to
		// View in the wrapped method instead of being unboxed like the boolean callbacks.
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
		// Array parameters use the JVM binary name form, so Intent[] is written
		// '[Landroid.content.Intent;', followed by ':android.os.Bundle' for the options overload
		// below.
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
		// Nested types use the binary name with '$', as in SQLiteDatabase$CursorFactory;
		// joinPoint41 describes the overload that adds DatabaseErrorHandler as a fourth parameter.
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
	 * Runs the platform finish through ctx_finish; finishAdvice takes this step whenever it
	 * neither uses replacement arguments nor leaves the call to the handler. An exception is
	 * passed to PluginAspect.onPluginError and then rethrown unchanged, so the plugin layer sees
	 * the failure and the caller still receives it. Catching Exception compiles without a throws
	 * clause because ctx_finish declares no checked exceptions, so only unchecked ones can arrive
	 * here.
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
		// The signature of the advised call, used for the reflective Method lookup, for the
		// annotation lookup and for the log text if an IncompatibleClassChangeError occurs.
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod2(localSignature);
		
		// The object the advised call ran on; it is cast to HookContext for the handler lookup and
		// becomes the receiver when the handler supplies replacement arguments.
		Object localObject1 = paramJoinPoint2.getThis();
		PluginHook localPluginInvocationHandler;
		try
		{
			CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation2(localSignature);
			// No annotation for this signature: finish runs as on the plain platform and null is
			// returned, with no plugin loaded and no handler consulted.
			if (localCtxPluginAnnotation == null)
			{
				finishOriginal(paramActivity, paramJoinPoint);
				
				return null;
			}
			String str = localCtxPluginAnnotation.plugin();
			
			// loadPlugin runs before the lookup on each call that gets this far; a handler still
			// missing afterwards is logged as critical and finish runs unhooked instead of
			// failing.
			paramPluginAspect.loadPlugin(str, localObject1, localCtxPluginAnnotation);
			
			// The lookup result is cast to PluginInvocationHandler and stored in a PluginHook
			// variable; a registered hook of another PluginHook type would raise
			// ClassCastException here instead of taking the missing-handler branch.
			localPluginInvocationHandler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject1, str);
			if (localPluginInvocationHandler == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject1.getClass().getCanonicalName());
				finishOriginal(paramActivity, paramJoinPoint);
				
				return null;
			}
		}
		catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
		{
			// Only IncompatibleClassChangeError from the annotation, loading and lookup steps is
			// caught. After the signature is logged, it is replaced by a new error of the same
			// type with a fixed message, so the call fails rather than falling back to ctx_finish;
			// other throwables from these steps pass through unchanged.
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
				
		// Copied from HookResult.bypassed once the BEFORE phase returns a result, and it alone
		// decides whether the handler is called again in the AFTER phase. A null BEFORE result
		// leaves it false.
		boolean nullPatch = false;
		// BEFORE phase: the handler receives the object, the resolved Method, the join point's
		// arguments and a null previous result, and returns a HookResult or null.
		PluginHook.HookResult localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject1, localMethod, paramJoinPoint2.getArgs(), null);
		if (localHookResult == null)
		{
			// A null result means the handler did not intervene: a fresh HookResult is made,
			// finish runs through finishOriginal and null becomes the value, and with nullPatch
			// still false no AFTER phase follows.
			localHookResult = new PluginHook.HookResult();
			finishOriginal(paramActivity, paramJoinPoint);
			localHookResult.value = null;			
		}
		else
		{
			nullPatch = localHookResult.bypassed;
			// A handled result makes the advice run finish itself, with replacement arguments if
			// the handler gave any. A non-null result that is not handled skips finish here
			// entirely and returns the handler's value as it stands; for example {handled=false,
			// bypassed=true} skips the platform finish and only runs the AFTER phase, so the
			// activity closes only if the handler finishes it in one of its phases.
			if (localHookResult.handled)
			{
				Object[] localObject2 = localHookResult.arguments;
				if (localObject2 != null)
				{
					try
					{
						// Replacement arguments go through a reflective call of the resolved
						// Method on the same object, not through finishOriginal. finish takes no
						// parameters, so a non-empty array makes Method.invoke throw
						// IllegalArgumentException, which the catch records.
						localHookResult.value = localMethod.invoke(localObject1, (Object[])localObject2);
					}
					catch (Exception localException)
					{
						// The failure is logged and stored in error but not rethrown; without an
						// AFTER phase the caller returns normally and value keeps whatever the
						// handler put there.
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						
						localHookResult.error = localException;
					}
				}
				else
				{
					// A handled result with a null argument array means that the original finish
					// runs with its original arguments.
					finishOriginal(paramActivity, paramJoinPoint);
					localHookResult.value = null;	
				}
			}
		}
		PluginHook.HookResult localHookResult2 = localHookResult;
		if (nullPatch) 
		{
			// AFTER phase: the handler gets the BEFORE result, including any error, and its return
			// replaces it. That return is dereferenced on the next line, so the handler must
			// return a non-null HookResult here.
			localHookResult2 = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject1, localMethod, paramJoinPoint2.getArgs(), localHookResult2);
		}
		// finish is void, so the wrapped finish() discards this value.
		Object result = localHookResult2.value;
		
		return result;
	}

	/**
	 * A static helper cannot use super, so the platform context is reached through the private
	 * instance method superGetApplicationContext.
	 */
	private static final Context getApplicationContextOriginal(Activity paramActivity)
	{
		Context localContext = paramActivity.superGetApplicationContext();
		return localContext;
	}
	
	/**
	 * Returns HookSettings.applicationContext when it is non-null, checked on each call, and
	 * otherwise the platform context; there is no plugin or annotation lookup on this path.
	 * getApplicationContext casts the result to Context, so a stored value of another type would
	 * raise ClassCastException at the caller.
	 */
	private static final Object getApplicationContextAdvice(Activity paramActivity, ApplicationAspect activityAspect, AroundClosure paramAroundClosure)
	{
		Object applicationContext = HookSettings.applicationContext;
		if (applicationContext != null)
			return applicationContext;
		Context localContext = getApplicationContextOriginal(paramActivity);
		
		// Logged at warning level each time the fallback is taken, naming the class of the context
		// that is returned.
		LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + localContext.getClass().getCanonicalName());
		return localContext;
	}
	
	/**
	 * Returns the platform inflater through ctx_getMenuInflater; exceptions go to onPluginError
	 * and are rethrown, as in the other Original and Body helpers.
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
	 * Same annotation, loading, lookup and two-phase flow as finishAdvice, except that the
	 * inflater from the original call is kept as the value instead of null. Example: BEFORE
	 * returns null, so value is the platform inflater and getMenuInflater returns it; BEFORE
	 * returns {handled=false, value=X}, so the platform is not asked and the caller casts X to
	 * MenuInflater, throwing ClassCastException if X has another type.
	 */
	private static final Object getMenuInflaterAdvice(Activity paramActivity, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
	{
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod2(localSignature);
		Object localObject1 = paramJoinPoint2.getThis();
		PluginHook localPluginInvocationHandler;
		try
		{
			CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation2(localSignature);
			if (localCtxPluginAnnotation == null) 
			{
				// Without an annotation the platform inflater is returned directly, not wrapped in
				// a HookResult.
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
			// A null BEFORE result keeps the platform inflater as the value, so the caller gets
			// the same object it would get without hooks.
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
						// The reflective call's return becomes the value, so replacement arguments
						// still produce an inflater unless the call throws; then value stays as
						// the handler set it and error holds the exception.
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
		
		// With nullPatch false this is the BEFORE result's value; with it true it is whatever the
		// result returned by the AFTER phase carries.
		return localHookResult2.value;
	}
	
	/**
	 * Unlike the other Original helpers this one has no catch, so a failure from
	 * ctx_getSystemService reaches the caller without being reported to
	 * PluginAspect.onPluginError.
	 */
	private static final Object getSystemServiceOriginal(Activity paramActivity, String paramString, JoinPoint localJoinPoint)
	{
		Object localObject = paramActivity.ctx_getSystemService(paramString);
		return localObject;
	}
	
	// Lets the system service aspect replace the service unless hooks are disabled.
	private static final Object getSystemServiceAdvice(Activity paramActivity, String paramString, JoinPoint paramJoinPoint, ClipboardAspect clipboardAspect, String arg4, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
	{
		// The service is looked up before the hook runs, so the handler is given the platform
		// object for this name; the lookup uses arg4, which getSystemService fills with the same
		// name as paramString.
		Object localObject = getSystemServiceOriginal(paramActivity, arg4, paramJoinPoint);
		
		PluginHook.HookResult localHookResult;
		
		// No hook runs when ClipboardAspect has no handler or HookSettings.disabled is set, and
		// the result is then treated like a null hook result.
		if (ClipboardAspect.getHandler() == null || HookSettings.disabled) localHookResult = null;
		else
			localHookResult = ClipboardAspect.getHandler().getSystemService(paramJoinPoint2.getThis(), arg4, localObject);		
		// A null or handled result falls back to a new platform lookup that replaces the service
		// fetched above; only a result that is not handled supplies the returned service. Example:
		// for 'clipboard' the handler returns {handled=false, value=W}, so W is returned in place
		// of the platform object; with {handled=true} the platform service is returned.
		if (localHookResult == null || localHookResult.handled)
			localObject = getSystemServiceOriginal(paramActivity, arg4, paramJoinPoint);
		else localObject = localHookResult.value;
		
		// Returned as Object; getSystemService passes it to its caller without a cast, so the hook
		// may supply any type.
		return localObject;
	}
	
	/**
	 * Delivers the result to ctx_onActivityResult with the original request code, result code and
	 * data, reporting any exception to onPluginError before rethrowing it.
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
	 * Runs onActivityResult under the plugin's two-phase protocol. The BEFORE phase sees the boxed
	 * request code, result code and data from the join point, so a handler can swap them through
	 * replacement arguments. Example: requestCode 7 and resultCode -1 (RESULT_OK) arrive; the
	 * handler returns {handled=true, arguments=[7, 0, null]}, so the resolved Method is called
	 * reflectively with result code 0 and no data, and onActivityResultOriginal is not called.
	 */
	private static final Object onActivityResultAdvice(Activity paramActivity, int paramInt1, int paramInt2, Intent paramIntent, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2)
	{
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod2(localSignature);
		Object localObject1 = paramJoinPoint2.getThis();
		PluginHook localPluginInvocationHandler;
		try
		{
			CtxPluginAnnotation localCtxPluginAnnotation = paramPluginAspect.getAnnotation2(localSignature);
			if (localCtxPluginAnnotation == null)
			{
				// Without an annotation the original delivery runs and null is returned, which the
				// void onActivityResult discards.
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
			// bypassed is read before handled is checked, so a handler can ask for the AFTER phase
			// whether or not it also asks for the original call.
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
					onActivityResultOriginal(paramActivity, paramInt1, paramInt2, paramIntent, paramJoinPoint);
					localHookResult.value = null;
				}
			}
		}
		PluginHook.HookResult localHookResult2 = localHookResult;
		if (nullPatch) {
			// The AFTER phase gets the join point's original arguments, not any replacement
			// arguments the handler supplied in BEFORE.
			localHookResult2 = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject1, localMethod, paramJoinPoint2.getArgs(), localHookResult2);
		}
		
		return localHookResult2.value;
	}
	
	/**
	 * Passes the fragment to ctx_onAttachFragment, which reaches the platform attach, and reports
	 * failures to onPluginError before rethrowing them.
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

    /**
     * Plugin two-phase flow for onAttachFragment. Past the two no-plugin branches, the BEFORE
     * result decides whether the fragment is attached through the original, through a reflective
     * call with replacement arguments, or not by this advice at all. Example: {handled=false,
     * bypassed=false} returns null, and the platform onAttachFragment does not run for this
     * fragment.
     */
    private static final Object onAttachFragmentAdvice(Activity instance, android.app.Fragment fragment,
                                                       JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure,
                                                       JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        PluginHook pluginInvocationHandler;
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
                // No plugin annotation: run the original body only
                onAttachFragmentOriginal(instance, fragment, thisJoinPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
            pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thiz, pluginName);
            if (pluginInvocationHandler == null) {
                // No plugin handler: run the original body only
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                onAttachFragmentOriginal(instance, fragment, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The original call's arguments, here the one Fragment; the AFTER call below reads them
        // from the join point again instead of using replacement arguments.
        Object[] args = adviceJoinPoint.getArgs();
        boolean callVanilla = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onAttachFragmentOriginal(instance, fragment, thisJoinPoint);
            hookResult.value = null;
        } else {
            // callVanilla holds bypassed: true makes the return statement run the AFTER phase and
            // return that result's value.
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        // newArgs must match onAttachFragment's single Fragment parameter; a
                        // mismatch makes Method.invoke throw, and the exception is logged and kept
                        // in error, not propagated.
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    onAttachFragmentOriginal(instance, fragment, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // Chooses the AFTER result when callVanilla is true and the BEFORE result otherwise, then
        // returns its value, which the void callback ignores.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Two-phase plugin flow for onAttachedToWindow, placed ahead of its body helper
     * onAttachedToWindowBody. The original runs when there is no annotation, no handler, a null
     * BEFORE result, or a handled result without replacement arguments; a non-null result that is
     * not handled skips the platform callback.
     */
    private static final Object onAttachedToWindowAdvice(Activity instance,
                                                         JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure,
                                                         JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        Method origMethod = pluginAspect.getMethod2(sig);
        PluginHook pluginInvocationHandler;
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
                onAttachedToWindowBody(instance, thisJoinPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
            pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
            if (pluginInvocationHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                onAttachedToWindowBody(instance, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();
        boolean callVanilla = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onAttachedToWindowBody(instance, thisJoinPoint);
            hookResult.value = null;
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    onAttachedToWindowBody(instance, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Original behaviour for onAttachedToWindowAdvice, reached through ctx_onAttachedToWindow,
     * with the shared report-and-rethrow handling of exceptions.
     */
    private static final void onAttachedToWindowBody(Activity instance,
                                                     JoinPoint joinPoint) {
        try {
            instance.ctx_onAttachedToWindow();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Wraps the single-Bundle onCreate, and the saved state reaches the handler as the join
     * point's only argument. {handled=true, arguments=[otherBundle]} makes the resolved Method run
     * reflectively with otherBundle, while {handled=false} means this advice does not run
     * ctx_onCreate. Android checks that the platform onCreate was called and raises
     * SuperNotCalledException when no path did.
     */
    private static final Object onCreateAdvice(Activity instance, Bundle savedInstanceState, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        PluginHook pluginInvocationHandler;
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return empty result
            onCreateBody(instance, savedInstanceState, thisJoinPoint);
            return null;
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return empty result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            onCreateBody(instance, savedInstanceState, thisJoinPoint);
            return null;
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onCreateBody(instance, savedInstanceState, thisJoinPoint);
            hookResult.value = null;
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    onCreateBody(instance, savedInstanceState, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // Runs the AFTER phase when bypassed was set, even if the original body was skipped; the
        // void onCreate discards the returned value.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Calls ctx_onCreate, which ends in the platform onCreate. A subclass that overrides
     * ctx_onCreate has to call through to it for the platform setup and its super-called check to
     * pass.
     */
    private static final void onCreateBody(Activity instance, Bundle savedInstanceState, JoinPoint joinPoint) {
        try {
            instance.ctx_onCreate(savedInstanceState);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same flow for onCreate(Bundle, PersistableBundle). The join point carries both bundles in
     * that order, so replacement arguments must be a two-element array matching it.
     */
    private static final Object onCreatePersistableAdvice(Activity instance, Bundle savedInstanceState,
                                                          PersistableBundle persistentState, JoinPoint thisJoinPoint,
                                                          PluginAspect pluginAspect, AroundClosure aroundClosure,
                                                          JoinPoint adviceJoinPoint) {

        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return empty result
            onCreatePersistableBody(instance, savedInstanceState, persistentState, thisJoinPoint);
            return null;
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return empty result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            onCreatePersistableBody(instance, savedInstanceState, persistentState, thisJoinPoint);
            return null;
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onCreatePersistableBody(instance, savedInstanceState, persistentState, thisJoinPoint);
            hookResult.value = null;
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    onCreatePersistableBody(instance, savedInstanceState, persistentState, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Passes both bundles to the two-argument ctx_onCreate; exceptions are reported to
     * onPluginError and rethrown.
     */
    private static final void onCreatePersistableBody(Activity instance, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint joinPoint) {
        try {
            instance.ctx_onCreate(savedInstanceState, persistentState);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Original behaviour for onDestroyAdvice, ending in the platform onDestroy through
     * ctx_onDestroy; exceptions are reported and rethrown.
     */
    private static final void onDestroyBody(Activity instance, JoinPoint joinPoint) {
        try {
            instance.ctx_onDestroy();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }


    }

    /**
     * Two-phase plugin flow for onBackPressed. Example: a handler returning {handled=false} from
     * BEFORE consumes the back press, because onBackPressedBody and the platform behaviour, which
     * by default finishes the activity, do not run; with {handled=false, bypassed=true} the AFTER
     * phase still runs.
     */
    private static final Object onBackPressedAdvice(Activity instance, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return empty result
            onBackPressedBody(instance, thisJoinPoint);
            return null;
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return empty result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            onBackPressedBody(instance, thisJoinPoint);
            return null;
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onBackPressedBody(instance, thisJoinPoint);
            hookResult.value = null;
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    onBackPressedBody(instance, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Original behaviour for onBackPressedAdvice, reached through ctx_onBackPressed.
     */
    private static final void onBackPressedBody(Activity instance, JoinPoint joinPoint) {
        try {
            instance.ctx_onBackPressed();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Two-phase plugin flow for onContentChanged, which takes no arguments, so a non-null
     * replacement array only fits when it is empty. Example: a BEFORE result {handled=true,
     * arguments=null, bypassed=true} runs onContentChangedBody and then the AFTER phase, returning
     * the AFTER result's value.
     */
    private static final Object onContentChangedAdvice(Activity instance, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return empty result
            onContentChangedBody(instance, thisJoinPoint);
            return null;
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return empty result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            onContentChangedBody(instance, thisJoinPoint);
            return null;
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onContentChangedBody(instance, thisJoinPoint);
            hookResult.value = null;
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    onContentChangedBody(instance, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }


    /**
     * Original behaviour for onContentChangedAdvice, reached through ctx_onContentChanged.
     */
    private static final void onContentChangedBody(Activity instance, JoinPoint joinPoint) {
        try {
            instance.ctx_onContentChanged();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Boolean-returning variant: the original's result is boxed with Conversions.booleanObject to
     * fit the Object value, and onCreateOptionsMenu unboxes it. Example: BEFORE returns null and
     * ctx_onCreateOptionsMenu returns true, so the value is Boolean.TRUE and the menu is shown;
     * {handled=false, value=Boolean.FALSE} suppresses the menu without calling the original.
     */
    private static final Object onCreateOptionsMenuAdvice(Activity instance, Menu menu, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return the original result
            return Conversions.booleanObject(onCreateOptionsMenuBody(instance, menu, thisJoinPoint));
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return the original result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            return Conversions.booleanObject(onCreateOptionsMenuBody(instance, menu, thisJoinPoint));
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result still produces a boxed boolean, unlike the void callbacks where
            // the value is set to null.
            hookResult.value = Conversions.booleanObject(onCreateOptionsMenuBody(instance, menu, thisJoinPoint));
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    hookResult.value = Conversions.booleanObject(onCreateOptionsMenuBody(instance, menu, thisJoinPoint));
                }
            }
        }
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Returns the platform answer from ctx_onCreateOptionsMenu as a primitive boolean for the
     * advice to box.
     */
    private static final boolean onCreateOptionsMenuBody(Activity instance, Menu menu, JoinPoint joinPoint) {
        try {
            return instance.ctx_onCreateOptionsMenu(menu);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }

    }

    /**
     * Same boolean flow for onCreatePanelMenu. The join point holds featureId boxed as an Integer
     * and then the Menu, so replacement arguments must follow that order. Example: featureId 0
     * (Window.FEATURE_OPTIONS_PANEL) with a null BEFORE result returns whatever the platform
     * onCreatePanelMenu returns for that panel.
     */
    private static final Object onCreatePanelMenuAdvice(Activity instance, int featureId, Menu menu, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return the original result
            return Conversions.booleanObject(onCreatePanelMenuBody(instance, featureId, menu, thisJoinPoint));
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return the original result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            return Conversions.booleanObject(onCreatePanelMenuBody(instance, featureId, menu, thisJoinPoint));
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            hookResult.value = Conversions.booleanObject(onCreatePanelMenuBody(instance, featureId, menu, thisJoinPoint));
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    hookResult.value = Conversions.booleanObject(onCreatePanelMenuBody(instance, featureId, menu, thisJoinPoint));
                }
            }
        }
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Returns the platform result from ctx_onCreatePanelMenu, reporting and rethrowing any
     * exception.
     */
    private static final boolean onCreatePanelMenuBody(Activity instance, int featureId, Menu menu, JoinPoint joinPoint) {
        try {
            return instance.ctx_onCreatePanelMenu(featureId, menu);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }

    }

    /**
     * Returns a View or null: the original's View is stored as the value without boxing, and
     * onCreatePanelView casts it. A result that is not handled and carries value null gives the
     * panel no custom view, the same as the platform default of null.
     */
    private static final Object onCreatePanelViewAdvice(Activity instance, int featureId, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
                // Missing CtxPluginAnnotation, don't call plugin, return the original result
                return onCreatePanelViewBody(instance, featureId, thisJoinPoint);
            }
            String pluginName = pluginAnnotation.plugin();
            pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
            pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
            if (pluginInvocationHandler == null) {
                // Missing plugin handler, don't call plugin, return the original result
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                return onCreatePanelViewBody(instance, featureId, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            hookResult.value = onCreatePanelViewBody(instance, featureId, thisJoinPoint);
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    hookResult.value = onCreatePanelViewBody(instance, featureId, thisJoinPoint);
                }
            }
        }
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Original behaviour for onCreatePanelViewAdvice; the View from ctx_onCreatePanelView is
     * returned as is.
     */
    private static final View onCreatePanelViewBody(Activity instance, int featureId, JoinPoint joinPoint) {
        try {
            return instance.ctx_onCreatePanelView(featureId);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Original behaviour for the single-Bundle onPostCreate, reached through ctx_onPostCreate.
     */
    private static final void onPostCreateSingleBody(Activity activity, Bundle paramBundle, JoinPoint joinPoint) {
        try {
            activity.ctx_onPostCreate(paramBundle);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Two-phase plugin flow for the single-Bundle onPostCreate, with the annotation, plugin name
     * and handler held in locals declared before the try. Example: BEFORE returns {handled=true,
     * arguments=null, bypassed=true}, so onPostCreateSingleBody runs, value becomes null and the
     * AFTER phase's result decides what is returned.
     */
    private static final Object onPostCreateSingleAdvice(Activity activity, Bundle paramBundle, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onPostCreateSingleBody(activity, paramBundle, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onPostCreateSingleBody(activity, paramBundle, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            onPostCreateSingleBody(activity, paramBundle, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    onPostCreateSingleBody(activity, paramBundle, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        // bool false returns the BEFORE result unchanged; bool true returns what the AFTER phase
        // gives back.
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Passes both bundles to the two-argument ctx_onPostCreate, reporting and rethrowing any
     * exception.
     */
    private static final void onPostCreateBody(Activity activity, Bundle paramBundle, PersistableBundle paramPersistableBundle, JoinPoint joinPoint) {
        try {
            activity.ctx_onPostCreate(paramBundle, paramPersistableBundle);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same flow for onPostCreate(Bundle, PersistableBundle). Example: a null handler from
     * lookupHandler is logged as critical, then onPostCreateBody runs with both bundles and null
     * is returned.
     */
    private static final Object onPostCreateAdvice(Activity activity, Bundle paramBundle, PersistableBundle paramPersistableBundle, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onPostCreateBody(activity, paramBundle, paramPersistableBundle, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onPostCreateBody(activity, paramBundle, paramPersistableBundle, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            onPostCreateBody(activity, paramBundle, paramPersistableBundle, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    onPostCreateBody(activity, paramBundle, paramPersistableBundle, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Original behaviour for onPostResume, reached through ctx_onPostResume.
     */
    private static final void onPostResumeBody(Activity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onPostResume();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Two-phase plugin flow for onPostResume, which has no arguments. Example: {handled=false,
     * bypassed=false} from BEFORE returns the handler's value and leaves the platform onPostResume
     * unrun.
     */
    private static final Object onPostResumeAdvice(Activity activity, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onPostResumeBody(activity, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onPostResumeBody(activity, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            onPostResumeBody(activity, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    onPostResumeBody(activity, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Original behaviour for onNewIntent, passing the intent to ctx_onNewIntent.
     */
    private static final void onNewIntentBody(Activity activity, Intent paramIntent, JoinPoint joinPoint) {
        try {
            activity.ctx_onNewIntent(paramIntent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Two-phase plugin flow for onNewIntent. Example: a new Intent A arrives and the handler
     * returns {handled=true, arguments=[B]}, so the resolved Method is invoked reflectively with
     * Intent B and onNewIntentBody is not called with A.
     */
    private static final Object onNewIntentAdvice(Activity activity, Intent paramIntent, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onNewIntentBody(activity, paramIntent, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onNewIntentBody(activity, paramIntent, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            onNewIntentBody(activity, paramIntent, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    onNewIntentBody(activity, paramIntent, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Original behaviour for onPause, reached through ctx_onPause; the platform onPause has to run
     * on some path for Android's super-called check to pass.
     */
    private static final void onPauseBody(Activity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onPause();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Two-phase plugin flow for onPause. A null BEFORE result or a handled result without
     * replacement arguments runs onPauseBody; a result that is not handled leaves the platform
     * onPause unrun.
     */
    private static final Object onPauseAdvice(Activity activity, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onPauseBody(activity, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onPauseBody(activity, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            onPauseBody(activity, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    onPauseBody(activity, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Two-phase plugin flow for onDestroy, with onDestroyBody as the original. Example: BEFORE
     * returns null, so a fresh result is made, onDestroyBody runs and null is returned with no
     * AFTER phase.
     */
    private static final Object onDestroyAdvice(Activity activity, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onDestroyBody(activity, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onDestroyBody(activity, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            onDestroyBody(activity, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    onDestroyBody(activity, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Returns the platform answer from ctx_onKeyDown, true when the key was consumed.
     */
    private static final boolean onKeyDownBody(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint) {
        try {
            return activity.ctx_onKeyDown(paramInt, paramKeyEvent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Boolean two-phase flow for onKeyDown, with keyCode boxed in the join point ahead of the
     * KeyEvent. Example: keyCode 4 (KEYCODE_BACK) with BEFORE result {handled=false,
     * value=Boolean.TRUE} reports the key as consumed without the platform onKeyDown seeing it.
     */
    private static final Object onKeyDownAdvice(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                return Conversions.booleanObject(onKeyDownBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                return Conversions.booleanObject(onKeyDownBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            localHookResult1.value = Conversions.booleanObject(onKeyDownBody(activity, paramInt, paramKeyEvent, joinPoint));
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    localHookResult1.value = Conversions.booleanObject(onKeyDownBody(activity, paramInt, paramKeyEvent, joinPoint));
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Returns the platform answer from ctx_onKeyLongPress for the advice to box.
     */
    private static final boolean onKeyLongPressBody(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint) {
        try {
            return activity.ctx_onKeyLongPress(paramInt, paramKeyEvent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Boolean two-phase flow for onKeyLongPress. Example: BEFORE returns {handled=true,
     * arguments=null}, so onKeyLongPressBody runs with the original key code and event, and its
     * boxed answer becomes the value.
     */
    private static final Object onKeyLongPressAdvice(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                return Conversions.booleanObject(onKeyLongPressBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                return Conversions.booleanObject(onKeyLongPressBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            localHookResult1.value = Conversions.booleanObject(onKeyLongPressBody(activity, paramInt, paramKeyEvent, joinPoint));
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    localHookResult1.value = Conversions.booleanObject(onKeyLongPressBody(activity, paramInt, paramKeyEvent, joinPoint));
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Returns the platform answer from ctx_onKeyUp for the advice to box.
     */
    private static final boolean onKeyUpBody(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint) {
        try {
            return activity.ctx_onKeyUp(paramInt, paramKeyEvent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Boolean two-phase flow for onKeyUp. Example: with bypassed=true the AFTER phase receives the
     * boxed answer from the original and may return a result with a different Boolean, which
     * onKeyUp unboxes.
     */
    private static final Object onKeyUpAdvice(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                return Conversions.booleanObject(onKeyUpBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                return Conversions.booleanObject(onKeyUpBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            localHookResult1.value = Conversions.booleanObject(onKeyUpBody(activity, paramInt, paramKeyEvent, joinPoint));
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    localHookResult1.value = Conversions.booleanObject(onKeyUpBody(activity, paramInt, paramKeyEvent, joinPoint));
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

 /***
  * Advice implementation for activity.onRestart()
  *
  * Activity.onRestart() is a protected method.
  */
 private static final void onRestartBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  // ctx_onRestart ends in the platform onRestart; failures go to onPluginError and are rethrown.
  try {
   aspect$self.ctx_onRestart();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Same two-phase flow as the other void advice, written with handler and hookResult declared up
  * front as null and hookResult reused for the AFTER result. Example: no annotation runs
  * onRestartBody and returns null before handler is read.
  */
 private static final Object onRestartAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  // Holds the annotation's plugin() string for loadPlugin and lookupHandler; the no-annotation
  // path returns before it is set.
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onRestartBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onRestartBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  // handler is non-null here, because both null cases returned above and the error case rethrows.
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onRestartBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onRestartBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  // doAfter mirrors bypassed; when set, the AFTER result replaces hookResult before its value is
  // returned.
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onRestoreInstanceState()
  *
  * Activity.onRestoreInstanceState() is a protected method.
  */
 private static final void onRestoreInstanceStateBody(final Activity  aspect$self, final Bundle aspect$p0, final JoinPoint aspect$jp) {
  // Passes the saved state to ctx_onRestoreInstanceState, reporting and rethrowing any exception.
  try {
   aspect$self.ctx_onRestoreInstanceState(aspect$p0);
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Two-phase plugin flow for the single-Bundle onRestoreInstanceState. Example: the handler
  * returns {handled=true, arguments=[emptyBundle]}, so the resolved Method runs reflectively with
  * emptyBundle and onRestoreInstanceStateBody is not called with the saved state.
  */
 private static final Object onRestoreInstanceStateAdvice(final Activity  aspect$self, final Bundle aspect$p0, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onRestoreInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onRestoreInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onRestoreInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onRestoreInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onRestoreInstanceState()
  *
  * Activity.onRestoreInstanceState() is a public method.
  */
 private static final void onRestoreInstanceStatePersistentBody(final Activity  aspect$self, final Bundle p0, final PersistableBundle p1, final JoinPoint aspect$jp) {
  // Passes both bundles to the two-argument ctx_onRestoreInstanceState.
  try {
   aspect$self.ctx_onRestoreInstanceState(p0, p1);
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Same flow for onRestoreInstanceState(Bundle, PersistableBundle); replacement arguments must
  * hold both bundles in that order.
  */
 private static final Object onRestoreInstanceStatePersistentAdvice(final Activity  aspect$self, final Bundle p0, final PersistableBundle p1, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onRestoreInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onRestoreInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onRestoreInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onRestoreInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onResume()
  *
  * Activity.onResume() is a protected method.
  */
 private static final void onResumeBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  // Original behaviour for onResume, reached through ctx_onResume; Android's super-called check
  // applies to it as well.
  try {
   aspect$self.ctx_onResume();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Two-phase plugin flow for onResume. Example: a handler registered but returning null from
  * BEFORE leaves the activity resuming normally, through onResumeBody, with null returned.
  */
 private static final Object onResumeAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onResumeBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onResumeBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onResumeBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onResumeBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onSaveInstanceState()
  *
  * Activity.onSaveInstanceState() is a protected method.
  */
 private static final void onSaveInstanceStateBody(final Activity  aspect$self, final Bundle aspect$p0, final JoinPoint aspect$jp) {
  // Passes the outgoing state Bundle to ctx_onSaveInstanceState, reporting and rethrowing any
  // exception.
  try {
   aspect$self.ctx_onSaveInstanceState(aspect$p0);
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Two-phase plugin flow for the single-Bundle onSaveInstanceState. When the result is not
  * handled, onSaveInstanceStateBody does not run, so the platform does not write its own state
  * into the Bundle on this call.
  */
 private static final Object onSaveInstanceStateAdvice(final Activity  aspect$self, final Bundle aspect$p0, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onSaveInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onSaveInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onSaveInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onSaveInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onSaveInstanceState()
  *
  * Activity.onSaveInstanceState() is a public method.
  */
 private static final void onSaveInstanceStatePersistentBody(final Activity  aspect$self, final Bundle p0, final PersistableBundle p1, final JoinPoint aspect$jp) {
  // Passes both bundles to the two-argument ctx_onSaveInstanceState.
  try {
   aspect$self.ctx_onSaveInstanceState(p0, p1);
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Same flow for onSaveInstanceState(Bundle, PersistableBundle), with both bundles in the join
  * point's arguments.
  */
 private static final Object onSaveInstanceStatePersistentAdvice(final Activity  aspect$self, final Bundle p0, final PersistableBundle p1, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onSaveInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onSaveInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onSaveInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onSaveInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onStart()
  *
  * Activity.onStart() is a protected method.
  */
 private static final void onStartBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  // Original behaviour for onStart, reached through ctx_onStart.
  try {
   aspect$self.ctx_onStart();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Two-phase plugin flow for onStart. Example: {handled=true, arguments=null, bypassed=false} runs
  * onStartBody, sets value to null and returns it without an AFTER phase.
  */
 private static final Object onStartAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onStartBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onStartBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onStartBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onStartBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onStop()
  *
  * Activity.onStop() is a protected method.
  */
 private static final void onStopBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  // Original behaviour for onStop, reached through ctx_onStop.
  try {
   aspect$self.ctx_onStop();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Two-phase plugin flow for onStop, with the same fallbacks as onStartAdvice: no annotation or no
  * handler runs onStopBody directly.
  */
 private static final Object onStopAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onStopBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onStopBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onStopBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onStopBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onUserInteraction()
  *
  * Activity.onUserInteraction() is a public method.
  */
 private static final void onUserInteractionBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  // Original behaviour for onUserInteraction, reached through ctx_onUserInteraction.
  try {
   aspect$self.ctx_onUserInteraction();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Two-phase plugin flow for onUserInteraction, which the platform calls on touch, key and
  * trackball events. Example: a BEFORE result {handled=false} suppresses the platform callback for
  * that event.
  */
 private static final Object onUserInteractionAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onUserInteractionBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onUserInteractionBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onUserInteractionBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onUserInteractionBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }

	//
	// public SQLiteDatabase openOrCreateDatabase(String name, int mode,
	// SQLiteDatabase.CursorFactory factory)
	//

	private static final SQLiteDatabase exceptionOpenOrCreateDatabaseAround(Activity activity, String name, int mode,
			SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint) {
		// Opens or creates the database through ctx_openOrCreateDatabase and returns it; a
		// failure, such as a SQLiteException, is reported to onPluginError and rethrown.
		try {
			return activity.ctx_openOrCreateDatabase(name, mode, factory);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Lets the plugin handler run before and after the call, or replace its arguments.
	private static final Object aroundOpenOrCreateDatabase(Activity activity, String name, int mode,
			SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure closure,
			JoinPoint aspectJ_refStack) {
		// Unlike the void advice, this one keeps the opened database as the value. Example: BEFORE
		// returns null, so the database named by the caller is opened and returned;
		// {handled=false, value=otherDb} returns otherDb without opening anything.
		Signature signature = aspectJ_refStack.getSignature();
		Method method = pluginAspect.getMethod2(signature);

		Object obj = aspectJ_refStack.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation hostPlugin = pluginAspect.getAnnotation2(signature);

			if (hostPlugin == null)
				return exceptionOpenOrCreateDatabaseAround(activity, name, mode, factory, joinPoint);

			String pluginPath = hostPlugin.plugin();

			pluginAspect.loadPlugin(pluginPath, obj, hostPlugin);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginPath);

			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
				return exceptionOpenOrCreateDatabaseAround(activity, name, mode, factory, joinPoint);
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean original = false;
		PluginHook.HookResult before = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, method, aspectJ_refStack.getArgs(),
																			  null);
		if (null == before) {
			before = new PluginHook.HookResult();
			// A null BEFORE result opens the database exactly as requested and makes it the
			// returned value.
			before.value = exceptionOpenOrCreateDatabaseAround(activity, name, mode, factory, joinPoint);
		} else {
			original = before.bypassed;

			if (before.handled) {
				Object[] replacementArgs = before.arguments;
				if (null != replacementArgs) {
					try {
						// Replacement arguments are applied by a reflective call on the same
						// method. A failure is stored in the result, and thrown to the caller
						// when no AFTER phase follows.
						before.value = method.invoke(obj, replacementArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						before.error = e;
						// original holds bypassed, so this branch runs when no AFTER phase
						// follows. Method.invoke wraps the method's own exception in
						// InvocationTargetException, so a RuntimeException cause is rethrown as
						// itself and anything else, including an IllegalAccessException with no
						// cause, is wrapped in a new RuntimeException. Example: replacement name
						// 'x.db' whose open throws SQLiteException reaches the caller as that
						// SQLiteException.
						if (!original) {
							if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
							throw new RuntimeException(e);
						}
					}
				} else {
					before.value = exceptionOpenOrCreateDatabaseAround(activity, name, mode, factory, joinPoint);
				}
			}
		}

		// The chosen result's value is cast to SQLiteDatabase by openOrCreateDatabase, so a value
		// of another type raises ClassCastException there and null reaches the caller as null.
		PluginHook.HookResult after = original ?
									  (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, method, aspectJ_refStack.getArgs(),
																			 before) : before;

		return after.value;
	}

	//
	// public SQLiteDatabase openOrCreateDatabase (String name, int mode,
	// SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
	//

	private static final SQLiteDatabase exceptionOpenOrCreateDatabaseHandlerAround(Activity activity, String name,
			int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint) {
		// Four-argument open through ctx_openOrCreateDatabase, passing the DatabaseErrorHandler
		// unchanged, with the shared report-and-rethrow handling.
		try {
			return activity.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Lets the plugin handler run before and after the call, or replace its arguments.
	private static final Object aroundOpenOrCreateDatabase(Activity activity, String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint,
			PluginAspect pluginAspect, AroundClosure closure, JoinPoint aspectJ_refStack) {
		// Same flow as the three-argument form with the DatabaseErrorHandler carried along.
		// Replacement arguments must supply all four values in order name, boxed mode, factory and
		// error handler.
		Signature signature = aspectJ_refStack.getSignature();
		Method method = pluginAspect.getMethod2(signature);

		Object obj = aspectJ_refStack.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation hostPlugin = pluginAspect.getAnnotation2(signature);

			if (hostPlugin == null)
				return exceptionOpenOrCreateDatabaseHandlerAround(activity, name, mode, factory,
						errorHandler, joinPoint);

			String pluginPath = hostPlugin.plugin();

			pluginAspect.loadPlugin(pluginPath, obj, hostPlugin);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginPath);

			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ obj.getClass().getCanonicalName());
				return exceptionOpenOrCreateDatabaseHandlerAround(activity, name, mode, factory,
						errorHandler, joinPoint);
			}
		}catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean original = false;
		PluginHook.HookResult before = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj,
																			  method, aspectJ_refStack.getArgs(), null);

		if (null == before) {
			before = new PluginHook.HookResult();
			// The caller's error handler goes to the platform untouched when the handler does not
			// intervene.
			before.value = exceptionOpenOrCreateDatabaseHandlerAround(activity, name, mode, factory,
					errorHandler, joinPoint);
		} else {
			original = before.bypassed;

			if (before.handled) {
				Object[] replacementArgs = before.arguments;
				if (null != replacementArgs) {
					try {
						// A failure with replacement arguments is recorded in before.error and is
						// rethrown when no AFTER phase follows.
						before.value = method.invoke(obj, replacementArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						before.error = e;
						if (!original) {
							if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
							throw new RuntimeException(e);
						}
					}
				} else {
					before.value = exceptionOpenOrCreateDatabaseHandlerAround(activity, name, mode,
							factory, errorHandler, joinPoint);
				}
			}
		}

		PluginHook.HookResult after = original ?
				(PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
						method, aspectJ_refStack.getArgs(), before) : before;

		return after.value;

	}

	//
	// public void startActivities(Intent[] intents)
	//

	private static final void startActivitiesDirect(Activity activity, Intent[] intents, JoinPoint joinPoint) {
		// Starts the intents through super$startActivities, the direct platform call, so no intent
		// hook runs again for them.
		activity.super$startActivities(intents);
	}

	// Lets the intent hooks replace or block the intents before they are started.
	private static final Object aroundStartActivities(Activity activity, Intent[] intents, JoinPoint joinPoint,
			IntentAspect intentAspect, Intent[] advisedIntents, AroundClosure closure, JoinPoint aspectJ_refStack) {
		// This outer raise covers the whole advice and is lowered in the finally at the end,
		// including on the early return after a replacement or a blocked start.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks handler;
			// Each step below is wrapped in its own inc and dec pair nested inside the outer one,
			// with each dec in a finally so the pairs balance even when a step throws.
			IntentAspect.flowCounter.inc();
			try {
				handler = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}
			PluginHook.HookResult excapedResult;
			if (null != handler) {
				boolean disabled;
				IntentAspect.flowCounter.inc();
				try {
					// HookSettings.disabled is read only once a handler exists; with it set the
					// advised intents are started as given, and handleIntent still runs on the
					// last one.
					disabled = HookSettings.disabled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!disabled)
				{
					IntentAspect.flowCounter.inc();
					try {
						// The handler is fetched a second time, and the hook call below uses this
						// second value.
						handler = IntentAspect.getHandler();
					} finally {
						IntentAspect.flowCounter.dec();
					}

					Object obj;

					IntentAspect.flowCounter.inc();
					try {
						obj = aspectJ_refStack.getThis();
					} finally {
						IntentAspect.flowCounter.dec();
					}

					Object hookResult;
					IntentAspect.flowCounter.inc();
					try {
						// The hook receives the advised intent array and the calling object, and
						// its result is cast to PluginHook.HookResult.
						hookResult = handler.startActivities(advisedIntents, obj);
					} finally {
						IntentAspect.flowCounter.dec();
					}
					excapedResult = (PluginHook.HookResult) hookResult;
				} else {
					excapedResult = null;
				}
			} else {
				excapedResult = null;
			}

			// A null or handled result leads to the original intents being started below; only a
			// result that is not handled replaces them.
			if (excapedResult != null) {
				boolean handled;
				IntentAspect.flowCounter.inc();
				try {
					handled = excapedResult.handled;
				} finally {
					IntentAspect.flowCounter.dec();
				}

				if (!handled) {
					Object value;

					IntentAspect.flowCounter.inc();
					try {
						value = excapedResult.value;
					} finally {
						IntentAspect.flowCounter.dec();
					}

					// A result that is not handled with a null value blocks the start: nothing is
					// started and the advice returns null.
					if (null != value) {
						Object replacement;
						IntentAspect.flowCounter.inc();
						try {
							replacement = excapedResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						// The value must be an Intent[]; any other type raises ClassCastException
						// here, inside the outer try, so the counter is still lowered by the
						// finally.
						Intent[] replacementIntents = (Intent[]) replacement;
						// Only the last intent goes through handleIntent. Example: replacement
						// intents A, B and C give handleIntent(C), after which A, B and C are
						// started together; an empty array skips handleIntent but is still passed
						// to startActivitiesDirect.
						if (replacementIntents.length > 0) {
							Intent activityStartIntent = replacementIntents[replacementIntents.length - 1]; // The last Intent in the array should be the one that the caller is expecting to actually handle a given task entry point.
							IntentAspect.flowCounter.inc();
							try {
								IntentAspect.handleIntent(activityStartIntent);
							} finally {
								IntentAspect.flowCounter.dec();
							}
						}
						startActivitiesDirect(activity, replacementIntents, joinPoint);
					}
					return null;
				}
			}

			// Same last-intent rule for the original array: for [A, B] handleIntent(B) runs before
			// both are started.
			if (advisedIntents.length > 0) {
				Intent activityStartIntent = advisedIntents[advisedIntents.length - 1]; // The last Intent in the array should be the one that the caller is expecting to actually handle a given task entry point.
				IntentAspect.flowCounter.inc();
				try {
					IntentAspect.handleIntent(activityStartIntent);
				} finally {
					IntentAspect.flowCounter.dec();
				}
			}
			startActivitiesDirect(activity, advisedIntents, joinPoint);
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	//
	// public void startActivities(Intent[] intents, Bundle options)
	//

	private static final void startActivitiesDirectBundle(Activity activity, Intent[] intents, Bundle options,
			JoinPoint joinPoint) {
		// Starts the intents with the options Bundle through super$startActivities, with no
		// further hook.
		activity.super$startActivities(intents, options);
	}

	// Lets the intent hooks replace or block the intents before they are started.
	private static final Object aroundStartActivitiesBundle(Activity activity, Intent[] intents, Bundle options,
			JoinPoint joinPoint, IntentAspect intentAspect, Intent[] advisedIntents, Bundle advisedOptions,
			AroundClosure closure, JoinPoint aspectJ_refStack) {
		// Same flow as aroundStartActivities, with the options Bundle carried to the start. The
		// hook itself receives only the intent array and the caller, not the options.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks handler;
			IntentAspect.flowCounter.inc();
			try {
				handler = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}
			PluginHook.HookResult excapedResult;
			if (null != handler) {
				boolean disabled;
				IntentAspect.flowCounter.inc();
				try {
					disabled = HookSettings.disabled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!disabled)
				{
					IntentAspect.flowCounter.inc();
					try {
						handler = IntentAspect.getHandler();
					} finally {
						IntentAspect.flowCounter.dec();
					}

					Object obj;

					IntentAspect.flowCounter.inc();
					try {
						obj = aspectJ_refStack.getThis();
					} finally {
						IntentAspect.flowCounter.dec();
					}

					Object hookResult;
					IntentAspect.flowCounter.inc();
					try {
						hookResult = handler.startActivities(advisedIntents, obj);
					} finally {
						IntentAspect.flowCounter.dec();
					}
					excapedResult = (PluginHook.HookResult) hookResult;
				} else {
					excapedResult = null;
				}
			} else {
				excapedResult = null;
			}

			if (excapedResult != null) {
				boolean handled;
				IntentAspect.flowCounter.inc();
				try {
					handled = excapedResult.handled;
				} finally {
					IntentAspect.flowCounter.dec();
				}

				if (!handled) {
					Object value;
					IntentAspect.flowCounter.inc();
					try {
						value = excapedResult.value;
					} finally {
						IntentAspect.flowCounter.dec();
					}
					if (null != value) {
						Object replacement;
						IntentAspect.flowCounter.inc();
						try {
							replacement = excapedResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						Intent[] replacementIntents = (Intent[]) replacement;

						if (replacementIntents.length > 0) {
							Intent activityStartIntent = replacementIntents[replacementIntents.length - 1]; // The last Intent in the array should be the one that the caller is expecting to actually handle a given task entry point.
							IntentAspect.flowCounter.inc();
							try {
								IntentAspect.handleIntent(activityStartIntent);
							} finally {
								IntentAspect.flowCounter.dec();
							}
						}

						// Replacement intents are started with advisedOptions, the same Bundle the
						// caller passed.
						startActivitiesDirectBundle(activity, replacementIntents, advisedOptions, joinPoint);
					}
					return null;
				}
			}

			if (advisedIntents.length > 0) {
				Intent activityStartIntent = advisedIntents[advisedIntents.length - 1]; // The last Intent in the array should be the one that the caller is expecting to actually handle a given task entry point.
				IntentAspect.flowCounter.inc();
				try {
					IntentAspect.handleIntent(activityStartIntent);
				} finally {
					IntentAspect.flowCounter.dec();
				}
			}
			startActivitiesDirectBundle(activity, advisedIntents, advisedOptions, joinPoint);
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}


	//
	// public void startActivityForResult(Intent intent, int requestCode)
	//

	private static final void startActivityForResultDirect(Activity activity, Intent intent, int requestCode,
			JoinPoint joinPoint) {
		// Goes through ctx_startActivityForResult, which calls the platform method, rather than
		// through a super$ accessor.
		activity.ctx_startActivityForResult(intent, requestCode);
	}

	// Lets the intent hooks replace or block the intent before it is started.
	private static final Object aroundStartActivityForResult(Activity activity, Intent intent, int requestCode,
			JoinPoint joinPoint, IntentAspect intentAspect, Intent advisedIntent, int advisedRequestCode,
			AroundClosure closure, JoinPoint aspectJ_refStack) {
		// Intent-hook advice for a single start with a request code, shaped like
		// aroundStartActivities: a result that is not handled replaces the intent or, with value
		// null, blocks the start. Example: request code 42 and a hook value of Intent B give
		// handleIntent(B) and then a start of B with request code 42.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks handler;
			IntentAspect.flowCounter.inc();
			try {
				handler = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}

			PluginHook.HookResult excapedResult;
			if (null != handler) {
				boolean disabled;
				IntentAspect.flowCounter.inc();
				try {
					disabled = HookSettings.disabled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!disabled)
				{
					IntentAspect.flowCounter.inc();
					try {
						handler = IntentAspect.getHandler();
					} finally {
						IntentAspect.flowCounter.dec();
					}

					Object obj;

					IntentAspect.flowCounter.inc();
					try {
						obj = aspectJ_refStack.getThis();
					} finally {
						IntentAspect.flowCounter.dec();
					}

					Object hookResult;
					IntentAspect.flowCounter.inc();
					try {
						hookResult = handler.startActivityForResult(advisedIntent, advisedRequestCode, obj);
					} finally {
						IntentAspect.flowCounter.dec();
					}
					excapedResult = (PluginHook.HookResult) hookResult;
				} else {
					excapedResult = null;
				}
			} else {
				excapedResult = null;
			}

			if (excapedResult != null) {
				boolean handled;
				IntentAspect.flowCounter.inc();
				try {
					handled = excapedResult.handled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!handled) {
					Object value;
					IntentAspect.flowCounter.inc();
					try {
						value = excapedResult.value;
					} finally {
						IntentAspect.flowCounter.dec();
					}
					if (null != value) {
						Object replacement;
						IntentAspect.flowCounter.inc();
						try {
							replacement = excapedResult.value;
						} finally {
							IntentAspect.flowCounter.dec();
						}
						// Cast to a single Intent, not an array; a value of another type raises
						// ClassCastException inside the outer try.
						Intent replacementIntent = (Intent) replacement;

						IntentAspect.flowCounter.inc();
						try {
							IntentAspect.handleIntent(replacementIntent);
						} finally {
							IntentAspect.flowCounter.dec();
						}
						// The request code stays the advised one; the hook can change only the
						// intent.
						startActivityForResultDirect(activity, replacementIntent, advisedRequestCode, joinPoint);
					}
					return null;
				}
			}

			// Without a replacement, handleIntent still runs on the advised intent before it is
			// started.
			IntentAspect.flowCounter.inc();
			try {
				IntentAspect.handleIntent(advisedIntent);
			} finally {
				IntentAspect.flowCounter.dec();
			}

			startActivityForResultDirect(activity, advisedIntent, advisedRequestCode, joinPoint);
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	// Runs the intent advice unless the intent flow is already active.
	private static final void aroundStartActivityForResultGuarded(Activity activity, Intent intent, int requestCode,
			JoinPoint joinPoint) {
		// Any exception from the intent advice or the direct start is reported to
		// PluginAspect.onPluginError and rethrown. The advice receives the caller's intent and
		// request code as both original and advised values, the same JoinPoint twice and a null
		// closure.
		try {
			if (!IntentAspect.flowCounter.isValid()) {
				aroundStartActivityForResult(activity, intent, requestCode, joinPoint, IntentAspect.getAspect(),
						intent, requestCode, null, joinPoint);
				return;
			}

			startActivityForResultDirect(activity, intent, requestCode, joinPoint);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Lets the plugin handler run before and after the call, or replace its arguments.
	private static final Object pluginStartActivityForResult(Activity activity, Intent intent, int requestCode,
			JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure closure, JoinPoint aspectJ_refStack) {
		// Plugin layer wrapped around the intent layer: each path here that runs the original goes
		// through aroundStartActivityForResultGuarded, so the intent hooks run inside the plugin's
		// BEFORE and AFTER phases. Unlike aroundOpenOrCreateDatabase, a failure with replacement
		// arguments is only logged and stored in error. Example: no annotation leads to the
		// guarded call, then to the intent hooks if flowCounter is not valid, then to
		// ctx_startActivityForResult and the platform.
		Signature signature = aspectJ_refStack.getSignature();
		Method method = pluginAspect.getMethod2(signature);

		Object obj = aspectJ_refStack.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation hostPlugin = pluginAspect.getAnnotation2(signature);

			if (hostPlugin == null) {
				aroundStartActivityForResultGuarded(activity, intent, requestCode, joinPoint);
				return null;
			}

			String pluginPath = hostPlugin.plugin();

			pluginAspect.loadPlugin(pluginPath, obj, hostPlugin);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginPath);

			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
				aroundStartActivityForResultGuarded(activity, intent, requestCode, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean original = false;
		PluginHook.HookResult before = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, method, aspectJ_refStack.getArgs(),
																			  null);
		if (null == before) {
			before = new PluginHook.HookResult();
			aroundStartActivityForResultGuarded(activity, intent, requestCode, joinPoint);
			before.value = null;
		} else {
			original = before.bypassed;

			if (before.handled) {
				Object[] replacementArgs = before.arguments;
				if (null != replacementArgs) {
					try {
						// Replacement arguments are applied by a reflective call of the resolved
						// Method, and aroundStartActivityForResultGuarded is not called from this
						// branch.
						before.value = method.invoke(obj, replacementArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						before.error = e;
					}
				} else {
					aroundStartActivityForResultGuarded(activity, intent, requestCode, joinPoint);
					before.value = null;
				}
			}
		}

		PluginHook.HookResult after = original ?
									  (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, method, aspectJ_refStack.getArgs(),
																			 before) : before;

		return after.value;
	}

	//
	// public void startActivityForResult(Intent intent, int requestCode, Bundle options)
	//

	private static final void startActivityForResultDirectBundle(Activity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint) {
		// Three-argument start through ctx_startActivityForResult, passing the options Bundle on.
		activity.ctx_startActivityForResult(intent, requestCode, options);
	}

	// Lets the intent hooks replace or block the intent before it is started.
	private static final Object aroundStartActivityForResultBundle(Activity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint, IntentAspect intentAspect, Intent advisedIntent,
			int advisedRequestCode, Bundle advisedOptions, AroundClosure closure, JoinPoint aspectJ_refStack) {
		// Options variant of aroundStartActivityForResult, with the same replace-or-block rules
		// for the intent.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks handler;
			IntentAspect.flowCounter.inc();
			try {
				handler = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}

			PluginHook.HookResult excapedResult;
			if (null != handler) {
				boolean disabled;
				IntentAspect.flowCounter.inc();
				try {
					disabled = HookSettings.disabled;
				} finally {
					IntentAspect.flowCounter.dec();
				}

				if (!disabled)
				{
					IntentAspect.flowCounter.inc();
					try {
						handler = IntentAspect.getHandler();
					} finally {
						IntentAspect.flowCounter.dec();
					}

					Object obj;

					IntentAspect.flowCounter.inc();
					try {
						obj = aspectJ_refStack.getThis();
					} finally {
						IntentAspect.flowCounter.dec();
					}

					Object hookResult;
					IntentAspect.flowCounter.inc();
					try {
						// Only the intent, request code and caller go to the hook; the options
						// Bundle reaches the start unchanged.
						hookResult = handler.startActivityForResult(advisedIntent, advisedRequestCode, obj);
					} finally {
						IntentAspect.flowCounter.dec();
					}
					excapedResult = (PluginHook.HookResult) hookResult;
				} else {
					excapedResult = null;
				}
			} else {
				excapedResult = null;
			}

			if (excapedResult != null) {
				boolean handled;
				IntentAspect.flowCounter.inc();
				try {
					handled = excapedResult.handled;
				} finally {
					IntentAspect.flowCounter.dec();
				}

				if (!handled) {
					Object value;
					IntentAspect.flowCounter.inc();
					try {
						value = excapedResult.value;
					} finally {
						IntentAspect.flowCounter.dec();
					}

					if (null != value) {
						Object replacement;
						IntentAspect.flowCounter.inc();
						try {
							replacement = excapedResult.value;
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

						startActivityForResultDirectBundle(activity, replacementIntent, advisedRequestCode,
								advisedOptions, joinPoint);
					}
					return null;
				}
			}

			IntentAspect.flowCounter.inc();
			try {
				IntentAspect.handleIntent(advisedIntent);
			} finally {
				IntentAspect.flowCounter.dec();
			}

			startActivityForResultDirectBundle(activity, advisedIntent, advisedRequestCode, advisedOptions, joinPoint);
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	// Runs the intent advice unless the intent flow is already active.
	private static final void aroundStartActivityForResultGuardedBundle(Activity activity, Intent intent,
			int requestCode, Bundle options, JoinPoint joinPoint) {
		// Options variant of aroundStartActivityForResultGuarded, with the same report-and-rethrow
		// handling.
		try {
			if (!IntentAspect.flowCounter.isValid()) {
				aroundStartActivityForResultBundle(activity, intent, requestCode, options, joinPoint,
						IntentAspect.getAspect(), intent, requestCode, options, null, joinPoint);
				return;
			}

			startActivityForResultDirectBundle(activity, intent, requestCode, options, joinPoint);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Lets the plugin handler run before and after the call, or replace its arguments.
	private static final Object pluginStartActivityForResultBundle(Activity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure closure,
			JoinPoint aspectJ_refStack) {
		// Options variant of pluginStartActivityForResult. Example: BEFORE returns {handled=true,
		// arguments=null}, so the guarded intent path runs with the caller's intent, request code
		// and options, and null is returned.
		Signature signature = aspectJ_refStack.getSignature();
		Method method = pluginAspect.getMethod2(signature);

		Object obj = aspectJ_refStack.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation hostPlugin = pluginAspect.getAnnotation2(signature);

			if (hostPlugin == null) {
				aroundStartActivityForResultGuardedBundle(activity, intent, requestCode, options, joinPoint);
				return null;
			}

			String pluginPath = hostPlugin.plugin();

			pluginAspect.loadPlugin(pluginPath, obj, hostPlugin);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginPath);

			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
				aroundStartActivityForResultGuardedBundle(activity, intent, requestCode, options, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean original = false;
		PluginHook.HookResult before = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, method, aspectJ_refStack.getArgs(),
																			  null);
		if (null == before) {
			before = new PluginHook.HookResult();
			aroundStartActivityForResultGuardedBundle(activity, intent, requestCode, options, joinPoint);
			before.value = null;
		} else {
			original = before.bypassed;

			if (before.handled) {
				Object[] replacementArgs = before.arguments;
				if (null != replacementArgs) {
					try {
						before.value = method.invoke(obj, replacementArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						before.error = e;
					}
				} else {
					aroundStartActivityForResultGuardedBundle(activity, intent, requestCode, options, joinPoint);
					before.value = null;
				}
			}
		}

		PluginHook.HookResult after = original ?
									  (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, method, aspectJ_refStack.getArgs(),
																			 before) : before;

		return after.value;
	}

	//
	// public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode)
	//

	private static final void startActivityFromFragmentDirect(Activity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, JoinPoint joinPoint) {
		// Used by startActivityFromFragment and its advice; it calls
		// super$startActivityFromFragment, so no hook runs again.
		activity.super$startActivityFromFragment(fragment, intent, requestCode);
	}
	/**
	 * Unhooked finish reached from finishOriginal; a subclass override of this method changes what
	 * runs when the plugin lets finish through.
	 */
	public void ctx_finish()
	{
		super.finish();
	}



    public android.view.MenuInflater ctx_getMenuInflater()
    {
        return super.getMenuInflater();
    }



    public Object ctx_getSystemService(String name)
    {
        return super.getSystemService(name);
    }



    /**
     * Protected like the platform onActivityResult; the static helper in this class can still call
     * it.
     */
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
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
     * The single-Bundle form is protected and the two-bundle form below is public, matching the
     * platform overloads they call.
     */
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    }



    public void ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
    	super.onCreate(savedInstanceState, persistentState);
    }



    public boolean ctx_onCreateOptionsMenu(android.view.Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }



    public boolean ctx_onCreatePanelMenu(int featureId, android.view.Menu menu)
    {
        return super.onCreatePanelMenu(featureId, menu);
    }



    public android.view.View ctx_onCreatePanelView(int featureId)
    {
        return super.onCreatePanelView(featureId);
    }



    /**
     * Reached from onDestroyBody; the platform onDestroy runs only through here or a
     * replacement-argument call.
     */
    protected void ctx_onDestroy()
    {
        super.onDestroy();
    }



    public boolean ctx_onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }



    public boolean ctx_onKeyLongPress(int keyCode, android.view.KeyEvent event)
    {
        return super.onKeyLongPress(keyCode, event);
    }



    public boolean ctx_onKeyUp(int keyCode, android.view.KeyEvent event)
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



    public void ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistenceState)
    {
    	super.onPostCreate(savedInstanceState, persistenceState);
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



    public void ctx_onSaveInstanceState(Bundle outState, PersistableBundle persistentState)
    {
	    super.onSaveInstanceState(outState, persistentState);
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
     * Reached from exceptionOpenOrCreateDatabaseAround, and returns the platform database without
     * further hooks.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
	    return super.openOrCreateDatabase(name, mode, factory);
    }



    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
    {
	    return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }



    public void ctx_startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }



    public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        super.startActivityForResult(intent, requestCode, options);
    }



    /**
     * One static join point descriptor per intercepted signature, shared by all instances.
     * Overloads need separate entries (for example the Bundle and the Bundle plus
     * PersistableBundle forms) so that advice can tell them apart. Each takes its descriptor from
     * initJoinPoints, which the static block above has already run.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = joinPoint1;
    private static JoinPoint.StaticPart onPostCreateStaticPart = joinPoint5;
    private static JoinPoint.StaticPart onRestoreInstanceStateStaticPart = joinPoint2;
    private static JoinPoint.StaticPart onRestoreInstanceStatePersistentStaticPart = joinPoint3;
    private static JoinPoint.StaticPart onStartStaticPart = joinPoint6;
    private static JoinPoint.StaticPart onRestartStaticPart = joinPoint7;
    private static JoinPoint.StaticPart onResumeStaticPart = joinPoint8;
    private static JoinPoint.StaticPart onPostResumeStaticPart = joinPoint9;
    private static JoinPoint.StaticPart onSaveInstanceStateStaticPart = joinPoint11;
    private static JoinPoint.StaticPart onSaveInstanceStatePersistentStaticPart = joinPoint12;
    private static JoinPoint.StaticPart onStopStaticPart = joinPoint14;
    private static JoinPoint.StaticPart onUserInteractionStaticPart = joinPoint21;
    private static JoinPoint.StaticPart startActivityForResultStaticPart = joinPoint28;
    private static JoinPoint.StaticPart startActivityForResultWithOptionsStaticPart = joinPoint29;
    private static JoinPoint.StaticPart startActivityStaticPart = joinPoint30;
    private static JoinPoint.StaticPart startActivityWithOptionsStaticPart = joinPoint31;
    private static JoinPoint.StaticPart startActivitiesStaticPart = joinPoint32;
    private static JoinPoint.StaticPart startActivitiesWithOptionsStaticPart = joinPoint33;
    private static JoinPoint.StaticPart startActivityIfNeededStaticPart = joinPoint34;
    private static JoinPoint.StaticPart startActivityFromFragmentStaticPart = joinPoint35;
    private static JoinPoint.StaticPart startActivityFromFragmentWithOptionsStaticPart = joinPoint36;
    private static JoinPoint.StaticPart openOrCreateDatabaseStaticPart = joinPoint40;
    private static JoinPoint.StaticPart openOrCreateDatabaseWithHandlerStaticPart = joinPoint41;
    @Override
    @InterceptMethod(wrap=true)
    public void onPostResume() {
        // The join point records this as both the executing and the target object with no
        // arguments, and the same JoinPoint fills both join point parameters of the advice; the
        // closure argument is null.
        JoinPoint jp = Factory.makeJP(onPostResumeStaticPart, this, (Activity) this);
        onPostResumeAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    protected void onRestart() {
        JoinPoint jp = Factory.makeJP(onRestartStaticPart, this, (Activity) this);
        onRestartAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved state becomes the join point's single argument, which the handler's BEFORE
        // phase receives.
        JoinPoint jp = Factory.makeJP(onRestoreInstanceStateStaticPart, this, (Activity) this, (Bundle) savedInstanceState);
        onRestoreInstanceStateAdvice(this, savedInstanceState, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    protected void onResume() {
        JoinPoint jp = Factory.makeJP(onResumeStaticPart, this, (Activity) this);
        onResumeAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onSaveInstanceState(Bundle outState) {
        JoinPoint jp = Factory.makeJP(onSaveInstanceStateStaticPart, this, (Activity) this, (Bundle) outState);
        onSaveInstanceStateAdvice(this, outState, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    protected void onStart() {
        JoinPoint jp = Factory.makeJP(onStartStaticPart, this, (Activity) this);
        onStartAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    protected void onStop() {
        JoinPoint jp = Factory.makeJP(onStopStaticPart, this, (Activity) this);
        onStopAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onUserInteraction() {
        JoinPoint jp = Factory.makeJP(onUserInteractionStaticPart, this, (Activity) this);
        onUserInteractionAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode is boxed with Conversions.intObject so the argument array holds objects; a handler
        // replacing arguments must put an Integer in that slot.
        JoinPoint jp = Factory.makeJP(openOrCreateDatabaseStaticPart, this, (Activity) this, new Object[]{(String) name, Conversions.intObject(mode), (SQLiteDatabase.CursorFactory) factory});
        // The advice result is cast to SQLiteDatabase, and a null value returns null to the
        // caller.
        return (SQLiteDatabase) aroundOpenOrCreateDatabase(this, name, mode, factory, jp, PluginAspect.getAspect(), null, jp);
    }


	/**
	 * Synchronized on this instance like setObjectContext, so the two HookContext setters on one
	 * activity do not overlap; the advice paths find handlers through lookupHandler without taking
	 * this lock.
	 */
	@Override
    public synchronized void setHandler(String handlerName, PluginHook hook)
    {
        PluginAspect.attachHandler(this, handlerName, hook);
    }



	/**
	 * Forwards the context object to PluginAspect.setObject under the instance lock.
	 */
	@Override
    public synchronized void setObjectContext(Object objectContext)
    {
        PluginAspect.setObject(this, objectContext);
    }

    @Override
    public void startActivities(android.content.Intent[] intents) {
        // Casting to Object makes the whole array the join point's single argument.
        JoinPoint jp = Factory.makeJP(startActivitiesStaticPart, (Object) this, (Object) this, (Object) intents);
        // A valid flowCounter means an intent flow is already active, so the platform start is
        // made directly; otherwise the intent advice runs.
        if(!IntentAspect.flowCounter.isValid()) {
            aroundStartActivities(this, intents, jp, IntentAspect.getAspect(), intents, null, jp);
        } else {
            startActivitiesDirect((Activity) this, (android.content.Intent[]) intents, jp);
        }
    }

    @Override
    public void startActivity(android.content.Intent intent) {
        // startActivity has no plugin layer; only the intent hook applies, through
        // startActivityAdvice and hookedStartIntent.
        JoinPoint jp = Factory.makeJP(startActivityStaticPart, (Object) this, (Activity) this, (Object) intent);
        if(!IntentAspect.flowCounter.isValid()) {
            startActivityAdvice(this, intent, jp, IntentAspect.getAspect(), intent, null, jp);
        } else {
            startActivityBody((Activity) this, (android.content.Intent) intent, jp);
        }
    }

    @Override
    @InterceptMethod(wrap=true)
    public void startActivityForResult(android.content.Intent intent, int requestCode) {
        // Goes through the plugin layer first; the intent layer is reached inside it through
        // aroundStartActivityForResultGuarded.
        JoinPoint jp = Factory.makeJP(startActivityForResultStaticPart, (Object) this, (Activity) this, (Object) intent, Conversions.intObject(requestCode));
        pluginStartActivityForResult(this, intent, requestCode, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment, android.content.Intent intent, int requestCode) {
        // The fragment, intent and boxed request code form the join point's argument array in that
        // order.
        JoinPoint jp = Factory.makeJP(startActivityFromFragmentStaticPart, (Object) this, (Activity) this, new Object[]{(android.app.Fragment) fragment, (android.content.Intent) intent, Conversions.intObject(requestCode)});
        if(!IntentAspect.flowCounter.isValid()) {
            startActivityFromFragmentAdvice(this, fragment, intent, requestCode, jp, IntentAspect.getAspect(), fragment, intent, requestCode, null, jp);
        } else {
            startActivityFromFragmentDirect(this, (android.app.Fragment) fragment, (android.content.Intent) intent, requestCode, jp);
        }
    }

    @Override
    public boolean startActivityIfNeeded(android.content.Intent intent, int requestCode, Bundle options) {
        // The advice result is a boxed Boolean and is unboxed with Conversions.booleanValue; the
        // direct path returns the platform boolean.
        JoinPoint jp = Factory.makeJP(startActivityIfNeededStaticPart, (Object) this, (Activity) this, new Object[]{(android.content.Intent) intent, Conversions.intObject(requestCode), (Bundle) options});
        if(!IntentAspect.flowCounter.isValid()) {
            // The intent is passed twice, once as the original and once as the advised value, and
            // the advice uses the advised one.
            return Conversions.booleanValue(startActivityIfNeededAdvice(this, intent, requestCode, options, jp, IntentAspect.getAspect(), intent, null, jp));
        } else {
            return startActivityIfNeededBody((Activity) this, (android.content.Intent) intent, requestCode, (Bundle) options, jp);
        }
    }

    /**
     * The remaining wrapped methods hand on to their advice the same way, each with its descriptor
     * from initJoinPoints; the advice runs the ctx_ method that subclasses override.
     */
    @Override
    @InterceptMethod(wrap=true)
    protected void onPostCreate(Bundle savedInstanceState) {
        // joinPoint4 is the single-Bundle onPostCreate descriptor; the two-bundle form below uses
        // onPostCreateStaticPart, which holds joinPoint5.
        JoinPoint jp = Factory.makeJP(joinPoint4, this, (Activity) this, (Bundle) savedInstanceState);
        onPostCreateSingleAdvice(this, savedInstanceState, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    protected void onNewIntent(Intent intent) {
        JoinPoint jp = Factory.makeJP(joinPoint10, this, (Activity) this, (Intent) intent);
        onNewIntentAdvice(this, intent, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    protected void onPause() {
        JoinPoint jp = Factory.makeJP(joinPoint13, this, (Activity) this);
        onPauseAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    protected void onDestroy() {
        JoinPoint jp = Factory.makeJP(joinPoint15, this, (Activity) this);
        onDestroyAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onAttachFragment(android.app.Fragment fragment) {
        JoinPoint jp = Factory.makeJP(joinPoint16, this, (Activity) this, (android.app.Fragment) fragment);
        onAttachFragmentAdvice(this, fragment, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        JoinPoint jp = Factory.makeJP(joinPoint17, this, (Activity) this, Conversions.intObject(keyCode), (KeyEvent) event);
        // The advice returns a boxed Boolean in each of its paths that produce an answer, and
        // Conversions.booleanValue turns it back into the primitive the platform expects.
        return Conversions.booleanValue(onKeyDownAdvice(this, keyCode, event, jp, PluginAspect.getAspect(), null, jp));
    }
    @Override
    @InterceptMethod(wrap=true)
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        JoinPoint jp = Factory.makeJP(joinPoint18, this, (Activity) this, Conversions.intObject(keyCode), (KeyEvent) event);
        return Conversions.booleanValue(onKeyLongPressAdvice(this, keyCode, event, jp, PluginAspect.getAspect(), null, jp));
    }
    @Override
    @InterceptMethod(wrap=true)
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        JoinPoint jp = Factory.makeJP(joinPoint19, this, (Activity) this, Conversions.intObject(keyCode), (KeyEvent) event);
        return Conversions.booleanValue(onKeyUpAdvice(this, keyCode, event, jp, PluginAspect.getAspect(), null, jp));
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onBackPressed() {
        JoinPoint jp = Factory.makeJP(joinPoint20, this, (Activity) this);
        onBackPressedAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onContentChanged() {
        JoinPoint jp = Factory.makeJP(joinPoint22, this, (Activity) this);
        onContentChangedAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onAttachedToWindow() {
        JoinPoint jp = Factory.makeJP(joinPoint23, this, (Activity) this);
        onAttachedToWindowAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public View onCreatePanelView(int featureId) {
        JoinPoint jp = Factory.makeJP(joinPoint24, this, (Activity) this, Conversions.intObject(featureId));
        // Cast rather than unboxed, because the advice value is a View or null.
        return (View) onCreatePanelViewAdvice(this, featureId, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        JoinPoint jp = Factory.makeJP(joinPoint25, this, (Activity) this, Conversions.intObject(featureId), (Menu) menu);
        return Conversions.booleanValue(onCreatePanelMenuAdvice(this, featureId, menu, jp, PluginAspect.getAspect(), null, jp));
    }
    @Override
    @InterceptMethod(wrap=true)
    public boolean onCreateOptionsMenu(Menu menu) {
        JoinPoint jp = Factory.makeJP(joinPoint26, this, (Activity) this, (Menu) menu);
        return Conversions.booleanValue(onCreateOptionsMenuAdvice(this, menu, jp, PluginAspect.getAspect(), null, jp));
    }
    @Override
    @InterceptMethod(wrap=true)
    public MenuInflater getMenuInflater() {
        JoinPoint jp = Factory.makeJP(joinPoint27, this, (Activity) this);
        // A handler value that is not a MenuInflater makes this cast throw ClassCastException.
        return (MenuInflater) getMenuInflaterAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void finish() {
        JoinPoint jp = Factory.makeJP(joinPoint37, this, (Activity) this);
        finishAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two ints are boxed, so the join point carries requestCode, resultCode and data in
        // that order as objects.
        JoinPoint jp = Factory.makeJP(joinPoint38, this, (Activity) this, new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), (Intent) data});
        onActivityResultAdvice(this, requestCode, resultCode, data, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    public Object getSystemService(String name) {
        JoinPoint jp = Factory.makeJP(joinPoint39, this, (Activity) this, (String) name);
        // name is passed twice, as paramString and as arg4, and the advice uses arg4 for both
        // lookups and the hook call.
        return getSystemServiceAdvice(this, name, jp, ClipboardAspect.getAspect(), name, null, jp);
    }
    @Override
    public Context getApplicationContext() {
        // No join point is built; the advice gets the ApplicationAspect instance and a null
        // closure.
        return (Context) getApplicationContextAdvice(this, ApplicationAspect.getAspect(), null);
    }

    /**
     * Both onCreate forms are wrapped: the single-Bundle one hands on to ctx_onCreate through
     * onCreateAdvice, the Bundle plus PersistableBundle one through onCreatePersistableAdvice.
     */
    @Override
    @InterceptMethod(wrap=true)
    public void onCreate(Bundle savedInstanceState) {
        // joinPoint0 is the single-Bundle descriptor, while onCreateStaticPart, used by the
        // two-argument form below, holds joinPoint1.
        JoinPoint jp = Factory.makeJP(joinPoint0, this, (Activity) this, (Bundle) savedInstanceState);
        onCreateAdvice(this, savedInstanceState, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint jp = Factory.makeJP(onCreateStaticPart, (Object) this, (Activity) this, (Bundle) savedInstanceState, (PersistableBundle) persistentState);
        onCreatePersistableAdvice(this, savedInstanceState, persistentState, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Both bundles become the join point's two arguments, which onPostCreateAdvice hands to
        // the handler.
        JoinPoint jp = Factory.makeJP(onPostCreateStaticPart, (Object) this, (Activity) this, (Bundle) savedInstanceState, (PersistableBundle) persistentState);
        onPostCreateAdvice(this, savedInstanceState, persistentState, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint jp = Factory.makeJP(onRestoreInstanceStatePersistentStaticPart, (Object) this, (Activity) this, (Bundle) savedInstanceState, (PersistableBundle) persistentState);
        onRestoreInstanceStatePersistentAdvice(this, savedInstanceState, persistentState, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        JoinPoint jp = Factory.makeJP(onSaveInstanceStatePersistentStaticPart, (Object) this, (Activity) this, (Bundle) outState, (PersistableBundle) persistentState);
        onSaveInstanceStatePersistentAdvice(this, outState, persistentState, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    @InterceptMethod(wrap=true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        JoinPoint jp = Factory.makeJP(openOrCreateDatabaseWithHandlerStaticPart, (Object) this, (Activity) this, new Object[]{(String) name, Conversions.intObject(mode), (SQLiteDatabase.CursorFactory) factory, (DatabaseErrorHandler) errorHandler});
        return (SQLiteDatabase) aroundOpenOrCreateDatabase(this, name, mode, factory, errorHandler, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    public void startActivities(android.content.Intent[] intents, Bundle options) {
        // The intent array fills the first of two join point arguments and options the second.
        JoinPoint jp = Factory.makeJP(startActivitiesWithOptionsStaticPart, (Object) this, (Activity) this, (Object[]) intents, (Bundle) options);
        if(!IntentAspect.flowCounter.isValid()) {
            aroundStartActivitiesBundle(this, intents, options, jp, IntentAspect.getAspect(), intents, options, null, jp);
        } else {
            startActivitiesDirectBundle((Activity) this, (android.content.Intent[]) intents, (Bundle) options, jp);
        }
    }

    @Override
    public void startActivity(android.content.Intent intent, Bundle options) {
        // The options Bundle is not given to the intent hook; it goes unchanged to the platform
        // start.
        JoinPoint jp = Factory.makeJP(startActivityWithOptionsStaticPart, (Object) this, (Activity) this, intent, (Bundle) options);
        if(!IntentAspect.flowCounter.isValid()) {
            startActivityAdvice(this, intent, options, jp, IntentAspect.getAspect(), intent, null, jp);
        } else {
            startActivityBody((Activity) this, intent, (Bundle) options, jp);
        }
    }

    @Override
    @InterceptMethod(wrap=true)
    public void startActivityForResult(android.content.Intent intent, int requestCode, Bundle options) {
        JoinPoint jp = Factory.makeJP(startActivityForResultWithOptionsStaticPart, (Object) this, (Activity) this, new Object[]{(android.content.Intent) intent, Conversions.intObject(requestCode), (Bundle) options});
        // Plugin layer first, then the intent layer for the options form, as with the two-argument
        // startActivityForResult.
        pluginStartActivityForResultBundle(this, intent, requestCode, options, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment, android.content.Intent intent, int requestCode, Bundle options) {
        // The fragment, intent, boxed request code and options form the join point's four
        // arguments.
        JoinPoint jp = Factory.makeJP(startActivityFromFragmentWithOptionsStaticPart, (Object) this, (Activity) this, new Object[]{(android.app.Fragment) fragment, (android.content.Intent) intent, Conversions.intObject(requestCode), (Bundle) options});
        if(!IntentAspect.flowCounter.isValid()) {
            startActivityFromFragmentAdvice(this, fragment, intent, requestCode, options, jp, IntentAspect.getAspect(), fragment, intent, requestCode, null, jp);
        } else {
            startActivityFromFragmentBody((Activity) this, (android.app.Fragment) fragment, (android.content.Intent) intent, requestCode, (Bundle) options, jp);
        }
    }

    /**
     * Plain super call with no join point, so neither plugin nor intent hooks see starts made
     * through this path; the options overload below works the same way.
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
     * The two-argument startActivityIfNeeded goes straight to the platform; only the
     * three-argument form with options is hooked.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode)
    {
        return super.startActivityIfNeeded(intent, requestCode);
    }



    /**
     * Public platform finish that skips both the advice and any subclass override of ctx_finish;
     * the super_ctx_ methods below follow the same pattern for each hooked callback.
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



    public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event)
    {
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



    public void super_ctx_onPostResume()
    {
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



    public void super_ctx_onSaveInstanceState(Bundle outState, PersistableBundle persistentState)
    {
        super.onSaveInstanceState(outState, persistentState);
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
     * Private access to the platform context for getApplicationContextOriginal, since static code
     * cannot use super.
     */
    private Context superGetApplicationContext()
    {
        return super.getApplicationContext();
    }



    private void superStartActivities(Intent[] intents)
    {
        super.startActivities(intents);
    }



    private void superStartActivities(Intent[] intents, Bundle options)
    {
        super.startActivities(intents, options);
    }



    private void superStartActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode)
    {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }



    private void superStartActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options)
    {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }



    private boolean superStartActivityIfNeeded(Intent intent, int requestCode, Bundle options)
    {
        return super.startActivityIfNeeded(intent, requestCode, options);
    }



    private void superStartActivity(Intent intent)
    {
        super.startActivity(intent);
    }



    private void superStartActivity(Intent intent, Bundle options)
    {
        super.startActivity(intent, options);
    }

	// Accessors of the handler and context-object fields PluginAspect introduces (see HookContext).
	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		return this.handler;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
		this.handler = handler;
	}

	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return this.obj;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
		this.obj = obj;
	}

	// Direct calls to the platform, for the advice bodies (no hook runs on these paths).
	public void super$startActivity(Intent intent) {
		super.startActivity(intent);
	}

	public void super$startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
	}

	public void super$startActivities(Intent[] intents) {
		super.startActivities(intents);
	}

	public void super$startActivities(Intent[] intents, Bundle options) {
		super.startActivities(intents, options);
	}

	public void super$startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
		super.startActivityFromFragment(fragment, intent, requestCode);
	}

	public void super$startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
		super.startActivityFromFragment(fragment, intent, requestCode, options);
	}

	public boolean super$startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		return super.startActivityIfNeeded(intent, requestCode, options);
	}

	/**
	 * Platform startActivity without options, used by startActivityAdvice and by the direct path
	 * in startActivity.
	 */
	private static final void startActivityBody(Activity activity, Intent intent, JoinPoint joinPoint) {
		activity.super$startActivity(intent);
	}

	private static final void startActivityBody(Activity activity, Intent intent, Bundle options, JoinPoint joinPoint) {
		activity.super$startActivity(intent, options);
	}

	private static final void startActivityFromFragmentBody(Activity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, Bundle options, JoinPoint joinPoint) {
		activity.super$startActivityFromFragment(fragment, intent, requestCode, options);
	}

	private static final boolean startActivityIfNeededBody(Activity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint) {
		// Returns the platform's answer, true when an activity was started.
		return activity.super$startActivityIfNeeded(intent, requestCode, options);
	}

	/**
	 * Runs the intent hook for one activity start, as for startActivities: a result that is not
	 * handled replaces the intent with its value (null: nothing is started). Returns the intent to
	 * start, after handleIntent. The caller holds the flow counter raised.
	 */
	private static Intent hookedStartIntent(Intent intent, Object caller, android.app.Fragment fragment, int requestCode) {
		IntentHooks handler = IntentAspect.getHandler();
		PluginHook.HookResult result = null;
		// No hook runs without an IntentAspect handler or while HookSettings.disabled is set, and
		// the intent is then only passed to handleIntent.
		if (handler != null && !HookSettings.disabled) {
			if (fragment != null) {
				// Fragment starts use the fragment hook, with arguments in the order fragment,
				// request code, intent and caller; the other callers pass a null fragment and -1
				// as the request code, which the startActivity branch does not use.
				result = (PluginHook.HookResult) handler.startActivityFromFragment(fragment, requestCode, intent, caller);
			} else {
				result = (PluginHook.HookResult) handler.startActivity(intent, caller);
			}
		}
		// A handled result keeps the caller's intent. Example: for intent A the hook returns
		// {handled=false, value=B}, so B replaces A, handleIntent(B) runs and B is returned; with
		// {handled=false, value=null} the intent becomes null and handleIntent is skipped.
		if (result != null && !result.handled) {
			intent = (Intent) result.value;
		}
		// handleIntent runs once, on the intent that will actually be started, after any
		// replacement.
		if (intent != null) {
			IntentAspect.handleIntent(intent);
		}
		return intent;
	}

	private static final Object startActivityAdvice(Activity activity, Intent intent, JoinPoint joinPoint,
			IntentAspect intentAspect, Intent advisedIntent, AroundClosure closure, JoinPoint aspectJ_refStack) {
		// The counter is raised around both the hook and the start, and the finally lowers it even
		// when either one throws.
		IntentAspect.flowCounter.inc();
		try {
			// -1 fills the request-code slot for this plain start, which takes none.
			Intent toStart = hookedStartIntent(advisedIntent, aspectJ_refStack.getThis(), null, -1);
			if (toStart != null) {
				startActivityBody(activity, toStart, joinPoint);
			}
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	private static final Object startActivityAdvice(Activity activity, Intent intent, Bundle options, JoinPoint joinPoint,
			IntentAspect intentAspect, Intent advisedIntent, AroundClosure closure, JoinPoint aspectJ_refStack) {
		IntentAspect.flowCounter.inc();
		try {
			// options pass through to the start untouched, because hookedStartIntent takes no
			// Bundle.
			Intent toStart = hookedStartIntent(advisedIntent, aspectJ_refStack.getThis(), null, -1);
			if (toStart != null) {
				startActivityBody(activity, toStart, options, joinPoint);
			}
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	private static final Object startActivityFromFragmentAdvice(Activity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, JoinPoint joinPoint, IntentAspect intentAspect, android.app.Fragment advisedFragment,
			Intent advisedIntent, int advisedRequestCode, AroundClosure closure, JoinPoint aspectJ_refStack) {
		IntentAspect.flowCounter.inc();
		try {
			// The advised fragment and request code go both to the hook and to the start, so the
			// hook can replace only the intent.
			Intent toStart = hookedStartIntent(advisedIntent, aspectJ_refStack.getThis(), advisedFragment, advisedRequestCode);
			if (toStart != null) {
				startActivityFromFragmentDirect(activity, advisedFragment, toStart, advisedRequestCode, joinPoint);
			}
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	private static final Object startActivityFromFragmentAdvice(Activity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, Bundle options, JoinPoint joinPoint, IntentAspect intentAspect,
			android.app.Fragment advisedFragment, Intent advisedIntent, int advisedRequestCode, AroundClosure closure,
			JoinPoint aspectJ_refStack) {
		IntentAspect.flowCounter.inc();
		try {
			Intent toStart = hookedStartIntent(advisedIntent, aspectJ_refStack.getThis(), advisedFragment, advisedRequestCode);
			if (toStart != null) {
				startActivityFromFragmentBody(activity, advisedFragment, toStart, advisedRequestCode, options, joinPoint);
			}
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	private static final Object startActivityIfNeededAdvice(Activity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint, IntentAspect intentAspect, Intent advisedIntent, AroundClosure closure,
			JoinPoint aspectJ_refStack) {
		IntentAspect.flowCounter.inc();
		try {
			// Example: the hook replaces A with B, so handleIntent(B) runs, then the platform
			// startActivityIfNeeded(B, requestCode, options) answers, and that boolean is boxed
			// here and unboxed by startActivityIfNeeded.
			Intent toStart = hookedStartIntent(advisedIntent, aspectJ_refStack.getThis(), null, -1);
			// A blocked start reports that no activity was started.
			return Conversions.booleanObject(toStart != null
					&& startActivityIfNeededBody(activity, toStart, requestCode, options, joinPoint));
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}
}
