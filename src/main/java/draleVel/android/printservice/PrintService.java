/*
 * Extends the platform PrintService so that onCreate and both openOrCreateDatabase overloads pass
 * through a plugin handler named by the class's CtxPluginAnnotation. getApplicationContext and
 * getSystemService go through separate application and clipboard advice. Each hooked public method
 * builds an AspectJ join point from a static part filled in by ajc$preClinit at class
 * initialization. It then calls a static advice method that decides whether to run the real
 * superclass call, reached through a ctx_ method, rerun it reflectively with replacement
 * arguments, or skip it. Per-instance hook state lives in the obj and handler fields and in
 * PluginAspect, reached through synchronized HookContext methods.
 */
package draleVel.android.printservice;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.printservice.PrinterDiscoverySession;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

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
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public class PrintService extends android.printservice.PrintService implements HookContext {

	/**
	 * PluginAspect is notified of entry and exit only after super() has completed.
	 */
	public PrintService() {
		super();
		PluginAspect.onEntry(this);
		PluginAspect.onExit(this);
	}
	public void super_ctx_onCreate() {
		super.onCreate();
	}
	/**
	 * The advice bodies call these ctx_ methods so the superclass work runs without re-entering
	 * the hooked overrides, which would loop back into the advice.
	 */
	public void ctx_onCreate() {
		super.onCreate();
	}
	public android.database.sqlite.SQLiteDatabase super_ctx_openOrCreateDatabase(java.lang.String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2) {
		return super.openOrCreateDatabase(arg0, arg1, arg2);
	}
	/**
	 * Paired with the three-argument openOrCreateDatabase override and reached from
	 * openOrCreateDatabase_aroundBody4.
	 */
	public android.database.sqlite.SQLiteDatabase ctx_openOrCreateDatabase(java.lang.String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2) {
		return super.openOrCreateDatabase(arg0, arg1, arg2);
	}
	public android.database.sqlite.SQLiteDatabase super_ctx_openOrCreateDatabase(java.lang.String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, android.database.DatabaseErrorHandler arg3) {
		return super.openOrCreateDatabase(arg0, arg1, arg2, arg3);
	}
	/**
	 * Paired with the four-argument overload that also takes a DatabaseErrorHandler, reached from
	 * openOrCreateDatabase_aroundBody6.
	 */
	public android.database.sqlite.SQLiteDatabase ctx_openOrCreateDatabase(java.lang.String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, android.database.DatabaseErrorHandler arg3) {
		return super.openOrCreateDatabase(arg0, arg1, arg2, arg3);
	}
	public java.lang.Object super_ctx_getSystemService(java.lang.String arg0) {
		return super.getSystemService(arg0);
	}
	/**
	 * Reached from getSystemService_aroundBody8 so the clipboard advice can fetch the real service
	 * without recursion.
	 */
	public java.lang.Object ctx_getSystemService(java.lang.String arg0) {
		return super.getSystemService(arg0);
	}

	static {ajc$preClinit();}

	/**
	 * Static parts for onCreate and the three- and four-argument openOrCreateDatabase; ajc$tjp_3
	 * for getSystemService is declared further down, and all four are assigned in ajc$preClinit.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

	/**
	 * A static method cannot use super, so the real context is reached through the private
	 * super$getApplicationContext bridge.
	 */
	private static final Context getApplicationContext_aroundBody2(PrintService obj) {
		return obj.super$getApplicationContext();
	}

	// Prefers the globally registered context; otherwise falls back to the real application context.
	private static final Object getApplicationContext_aroundBody3$advice(PrintService obj, ApplicationAspect ajc$this,
			AroundClosure ajc$aroundClosure) {
		// A non-null HookSettings.appContext is returned as is; the superclass is not consulted
		// and no warning is logged.
		Object context = HookSettings.appContext;
		if (context != null)
			return context;

		Context result = getApplicationContext_aroundBody2(obj);
		
		// The class name of the real context is logged each time the fallback is taken.
		LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + result.getClass().getCanonicalName());
		
		return result;
	}

	@Override
	public Context getApplicationContext() {
		// The advice returns Object, so the result is cast back to Context; the closure argument
		// is unused and passed as null.
		return (Context) getApplicationContext_aroundBody3$advice(this, ApplicationAspect.getAspect(), null);
	}

	/**
	 * Private bridge that lets the static advice reach the superclass implementation, which only
	 * instance code can call with super.
	 */
	private Context super$getApplicationContext() {
		return super.getApplicationContext();
	}
	public  Object obj;
	public  PluginHook handler;

	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		return handler;
	}

	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return obj;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook __handler) {
		this.handler = __handler;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object __obj) {
		this.obj = __obj;
	}

	@Override
	public synchronized PluginHook getHandler(String plugin_name) {
		return PluginAspect.fetchHandler(this, plugin_name);
	}

	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}


	/**
	 * Fetches the real service first, then lets the clipboard handler inspect it when a handler
	 * exists and HookSettings.disabled is false. Both name and selector are the same arg0 passed
	 * from getSystemService. For example, with a handler returning handled false and value X, X is
	 * returned. With handled true, or with no handler, the service is fetched again and that
	 * object is returned.
	 */
	private static final Object getSystemService_aroundBody9$advice(PrintService ctx, String name, JoinPoint thisJoinPoint, ClipboardAspect c, String selector, AroundClosure closure, JoinPoint jp) {
		Object result = null;
		PluginHook.HookResult hookResult = null;
		result = (Object)getSystemService_aroundBody8(ctx, selector, thisJoinPoint);
		if ((ClipboardAspect.getHandler() != null) && (HookSettings.disabled == false)) {
			hookResult = ClipboardAspect.getHandler().getSystemService(jp.getThis(), selector, result);
		}
		if ((hookResult != null) && !hookResult.handled) {
			// A hook result not marked as handled supplies the service object itself
			return hookResult.value;
		}
		result = (Object)getSystemService_aroundBody8(ctx, selector, thisJoinPoint);
		return result;
	}

	@Override
	public Object getSystemService(String arg0) {
		// ajc$tjp_3 is declared below, but static fields are assigned during class initialization,
		// before any instance method can run.
		JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_3,this, this, arg0);
		return getSystemService_aroundBody9$advice(this, arg0, thisJoinPoint, ClipboardAspect.getAspect(), arg0, null, thisJoinPoint);
	}

	private static JoinPoint.StaticPart ajc$tjp_3;
	/**
	 * Calls ctx_getSystemService rather than getSystemService, so the clipboard advice is not
	 * re-entered.
	 */
	private static final Object getSystemService_aroundBody8(PrintService obj, String arg0, JoinPoint jp) {
		return obj.ctx_getSystemService(arg0);
	}

	/**
	 * Each makeMethodSig gives modifiers, method name, declaring type, colon-separated parameter
	 * types and names, exception types and return type; the parameter lists must match the
	 * argument arrays built in the matching public methods.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("<Unknown>", PrintService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.printservice.PrintService", "", "", "", "void"), 0);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.printservice.PrintService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.printservice.PrintService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.printservice.PrintService", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
	}

	/**
	 * Runs the real onCreate; any Exception is reported to onPluginError and then rethrown
	 * unchanged.
	 */
	private static final void onCreate_aroundBody0(PrintService obj, JoinPoint jp) {
    	try {
    		obj.ctx_onCreate();
    	} catch (Exception e) {
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}
	}

	// Routes the call through the plugin handler's BEFORE phase and, when requested, its AFTER phase.
	private static final Object onCreate_aroundBody1$advice(PrintService obj, JoinPoint jp, PluginAspect c, AroundClosure closure, JoinPoint thisJoinPoint) {
		boolean bypassed = false;
		Object result = null;
		PluginHook handler = null;
		PluginHook.HookResult plugin;
		Signature sig = thisJoinPoint.getSignature();
		Method m = c.getMethod2(sig);
		Object object = thisJoinPoint.getThis();
		try {
			CtxPluginAnnotation ca = c.getAnnotation2(sig);
			// No annotation means no plugin to consult, so the original onCreate runs and null is
			// returned.
			if (ca == null) {
				onCreate_aroundBody0(obj, jp);
				return result;
			}
			String plugin_name = ca.plugin();
			c.loadPlugin(plugin_name, object, ca);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)object, plugin_name);
			// A missing handler is logged and falls back to running the original onCreate.
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onCreate_aroundBody0(obj, jp);
				return result;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
		}
		// onCreate takes no arguments, so the BEFORE phase receives an empty argument array and no
		// prior result.
		plugin = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, m, thisJoinPoint.getArgs(), null);
		// A null BEFORE result runs the original onCreate; an empty HookResult keeps the final
		// plugin.value read valid, and no AFTER phase follows.
		if (plugin == null) {
			plugin = new PluginHook.HookResult();
			onCreate_aroundBody0(obj, jp);
			plugin.value = null;
		} else {
			bypassed = plugin.bypassed;
			// With handled set and replacement arguments, the method runs reflectively and a
			// failure is only logged and stored, never rethrown. With no arguments, the original
			// onCreate runs. With handled unset, onCreate is skipped.
			if (plugin.handled) {
				Object[ ] args = plugin.arguments;
				if (args != null) {
					try {
						result = m.invoke(object, args);
						plugin.value = result;
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						plugin.error = e;
					}
				} else {
					onCreate_aroundBody0(obj, jp);
					plugin.value = null;
				}
			}
		}
		// The AFTER phase runs only when the BEFORE result set bypassed, and its return replaces
		// plugin.
		if (bypassed) {
			plugin = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, m, thisJoinPoint.getArgs(), plugin);
		}
		return plugin.value;
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onCreate() {
		// The join point carries no arguments, matching the empty parameter list in ajc$tjp_0.
		JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0,this, this);

		onCreate_aroundBody1$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	/**
	 * Returns the database from the real call; exceptions are reported to onPluginError and
	 * rethrown unchanged.
	 */
	private static final SQLiteDatabase openOrCreateDatabase_aroundBody4(PrintService obj, String arg0, int arg1, SQLiteDatabase.CursorFactory arg2, JoinPoint jp) {
    	SQLiteDatabase result = null;

    	try {
    		result = obj.ctx_openOrCreateDatabase(arg0, arg1, arg2);
    	} catch (Exception e) {
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}

    	return result;
	}

	/**
	 * Follows the same flow as the onCreate advice, but every path that runs the original call
	 * stores the database in plugin.value. A failure with replacement arguments is also rethrown
	 * unless the BEFORE result set bypassed.
	 */
	private static final Object openOrCreateDatabase_aroundBody5$advice(PrintService obj, String arg0, int arg1, SQLiteDatabase.CursorFactory arg2, JoinPoint jp, PluginAspect c, AroundClosure closure, JoinPoint thisJoinPoint) {
		boolean bypassed = false;
		Object result = null;
		PluginHook handler = null;
		PluginHook.HookResult plugin;
		Signature sig = thisJoinPoint.getSignature();
		Method m = c.getMethod2(sig);
		Object object = thisJoinPoint.getThis();
		try {
			CtxPluginAnnotation ca = c.getAnnotation2(sig);
			if (ca == null) {
				result = openOrCreateDatabase_aroundBody4(obj, arg0, arg1, arg2, jp);
				return result;
			}
			String plugin_name = ca.plugin();
			c.loadPlugin(plugin_name, object, ca);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)object, plugin_name);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				result = openOrCreateDatabase_aroundBody4(obj, arg0, arg1, arg2, jp);
				return result;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
		}
		plugin = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, m, thisJoinPoint.getArgs(), null);
		if (plugin == null) {
			plugin = new PluginHook.HookResult();
			// The real database is kept in a fresh HookResult so the final return hands it back
			// when no plugin result was given.
			result = openOrCreateDatabase_aroundBody4(obj, arg0, arg1, arg2, jp);
			plugin.value = result;
		} else {
			bypassed = plugin.bypassed;
			if (plugin.handled) {
				Object[ ] args = plugin.arguments;
				if (args != null) {
					try {
						result = m.invoke(object, args);
						plugin.value = result;
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						plugin.error = e;
						// When bypassed is false the caller sees the failure. An
						// InvocationTargetException is unwrapped to its cause when present; for
						// example, a RuntimeException thrown inside openOrCreateDatabase is
						// rethrown as is, while a checked cause is wrapped in a RuntimeException.
						// When bypassed is true, the error stays in plugin.error for the AFTER
						// phase.
						if (!bypassed) {
							Throwable cause = (e instanceof java.lang.reflect.InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
							throw (cause instanceof RuntimeException) ? (RuntimeException) cause : new RuntimeException(cause);
						}
					}
				} else {
					result = openOrCreateDatabase_aroundBody4(obj, arg0, arg1, arg2, jp);
					plugin.value = result;
				}
			}
		}
		// The AFTER phase receives the BEFORE result, including any stored value or error, and its
		// return supplies the value handed back.
		if (bypassed) {
			plugin = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, m, thisJoinPoint.getArgs(), plugin);
		}
		return plugin.value;
	}

	@Override
	@InterceptMethod(wrap = true)
	public SQLiteDatabase openOrCreateDatabase(String arg0, int arg1, SQLiteDatabase.CursorFactory arg2) {
		// The int is boxed through Conversions.intObject so the join point's argument array holds
		// objects in the order named in ajc$tjp_1.
		JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_1,this, this, new Object[] { arg0, Conversions.intObject(arg1), arg2});

		// The advice returns Object, so the result is cast back; a plugin value that is not a
		// SQLiteDatabase would fail here with ClassCastException.
		return (SQLiteDatabase) openOrCreateDatabase_aroundBody5$advice(this, arg0, arg1, arg2, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	public synchronized void setHandler(String plugin_name, PluginHook handler) {
		PluginAspect.attachHandler(this, plugin_name, handler);
	}

	@Override
	public synchronized void setObjectContext(Object obj) {
		PluginAspect.setObject(this, obj);
	}

	/**
	 * These activity-start overrides only delegate to the superclass and pass through no hook.
	 */
	@Override
	public void startActivities(Intent[] arg0) {
		super.startActivities(arg0);
	}
	@Override
	public void startActivities(Intent[] arg0, Bundle arg1) {
		super.startActivities(arg0, arg1);
	}
	@Override
	public void startActivity(Intent arg0) {
		super.startActivity(arg0);
	}
	@Override
	public void startActivity(Intent arg0, Bundle arg1) {
		super.startActivity(arg0, arg1);
	}

	private static final SQLiteDatabase openOrCreateDatabase_aroundBody6(PrintService obj, String arg0, int arg1, SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3, JoinPoint jp) {
    	SQLiteDatabase result = null;

    	try {
    		result = obj.ctx_openOrCreateDatabase(arg0, arg1, arg2, arg3);
    	} catch (Exception e) {
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}

    	return result;
	}

	/**
	 * Same flow as the three-argument advice, with the DatabaseErrorHandler passed through to the
	 * real call and to the reflective argument array.
	 */
	private static final Object openOrCreateDatabase_aroundBody7$advice(PrintService obj, String arg0, int arg1, SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3, JoinPoint jp, PluginAspect c, AroundClosure closure, JoinPoint thisJoinPoint) {
		boolean bypassed = false;
		Object result = null;
		PluginHook handler = null;
		PluginHook.HookResult plugin;
		Signature sig = thisJoinPoint.getSignature();
		Method m = c.getMethod2(sig);
		Object object = thisJoinPoint.getThis();
		try {
			CtxPluginAnnotation ca = c.getAnnotation2(sig);
			if (ca == null) {
				result = openOrCreateDatabase_aroundBody6(obj, arg0, arg1, arg2, arg3, jp);
				return result;
			}
			String plugin_name = ca.plugin();
			c.loadPlugin(plugin_name, object, ca);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)object, plugin_name);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				result = openOrCreateDatabase_aroundBody6(obj, arg0, arg1, arg2, arg3, jp);
				return result;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
		}
		plugin = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, m, thisJoinPoint.getArgs(), null);
		if (plugin == null) {
			plugin = new PluginHook.HookResult();
			result = openOrCreateDatabase_aroundBody6(obj, arg0, arg1, arg2, arg3, jp);
			plugin.value = result;
		} else {
			bypassed = plugin.bypassed;
			if (plugin.handled) {
				Object[ ] args = plugin.arguments;
				if (args != null) {
					try {
						result = m.invoke(object, args);
						plugin.value = result;
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						plugin.error = e;
						// Unless bypassed, a failure with replacement arguments is rethrown to the
						// caller, unwrapping an InvocationTargetException to its cause first.
						if (!bypassed) {
							Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
							throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
						}
					}
				} else {
					// Handled without replacement arguments runs the original four-argument call
					// and keeps its database as the value.
					result = openOrCreateDatabase_aroundBody6(obj, arg0, arg1, arg2, arg3, jp);
					plugin.value = result;
				}
			}
		}
		if (bypassed) {
			plugin = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, m, thisJoinPoint.getArgs(), plugin);
		}
		return plugin.value;
	}

	@Override
	@InterceptMethod(wrap = true)
	public SQLiteDatabase openOrCreateDatabase(String arg0, int arg1, SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3) {
		// Four arguments with the int boxed, in the order named in ajc$tjp_2.
		JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_2,this, this, new Object[] { arg0, Conversions.intObject(arg1), arg2, arg3});

		return (SQLiteDatabase) openOrCreateDatabase_aroundBody7$advice(this, arg0, arg1, arg2, arg3, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}
	/**
	 * These print-service callbacks throw AbstractMethodError when reached, so a subclass has to
	 * override them for the service to work.
	 */
	protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {
		throw new AbstractMethodError();
	}
	protected void onPrintJobQueued(android.printservice.PrintJob arg0) {
		throw new AbstractMethodError();
	}
	protected void onRequestCancelPrintJob(android.printservice.PrintJob arg0) {
		throw new AbstractMethodError();
	}
}
