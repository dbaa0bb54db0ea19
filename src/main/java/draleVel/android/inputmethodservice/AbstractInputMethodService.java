/*
 * Routes the lifecycle, database and service calls of Android's input-method service base class
 * through plugin hooks before they reach the framework. attachBaseContext, onCreate and both
 * openOrCreateDatabase overloads each build an AspectJ join point from a static part set up once
 * at class load. They pass it to a private advice method, which loads the plugin named by the
 * annotation, asks that plugin's handler whether to run the original, swap its arguments or skip
 * it, and reaches the framework through a proceed method that calls a ctx_ method and so super.
 * getSystemService consults a clipboard handler instead, and getApplicationContext may return a
 * context held in HookSettings. The handler and obj fields, together with the HookContext methods,
 * hold per-instance plugin state that PluginAspect reads and writes.
 */
package draleVel.android.inputmethodservice;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.ObjectContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * When getAnnotation2 yields this annotation, its plugin value is the name the advice methods pass
 * to loadPlugin and lookupHandler; when it yields none, the advice runs the plain framework call.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class AbstractInputMethodService extends
		android.inputmethodservice.AbstractInputMethodService implements
		HookContext {
	/**
	 * Handler slot for this instance, read and written only through the inter-type accessors below
	 * so that PluginAspect can reach it through the HookContext interface.
	 */
	public PluginHook handler;
	
	/**
	 * Plugin object context for this instance, exposed to PluginAspect through the matching obj
	 * accessors.
	 */
	public Object obj;

	/**
	 * Static part for onCreate, filled by initJoinPoints and combined with this instance in makeJP
	 * on each call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	/**
	 * Static part for attachBaseContext(Context).
	 */
	private static JoinPoint.StaticPart ajc$tjp_1;

	/**
	 * Static part for the three-argument openOrCreateDatabase.
	 */
	private static JoinPoint.StaticPart ajc$tjp_2;

	/**
	 * Static part for the openOrCreateDatabase overload that also takes a DatabaseErrorHandler.
	 */
	private static JoinPoint.StaticPart ajc$tjp_3;

	/**
	 * Static part for getSystemService(String).
	 */
	private static JoinPoint.StaticPart ajc$tjp_4;

	/**
	 * PluginAspect is told of every new instance, on entry and again on exit, before any hooked
	 * method can run on it.
	 */
	public AbstractInputMethodService() {
		PluginAspect.onEntry(this);
		PluginAspect.onExit(this);
	}

	/**
	 * Proceed step for attachBaseContext: it runs the framework call through
	 * ctx_attachBaseContext, so calling it never re-enters the advice.
	 */
	private static final void attachBaseContextProceed(AbstractInputMethodService paramAbstractInputMethodService,
			Context context, JoinPoint paramJoinPoint) {
		try {
			paramAbstractInputMethodService.ctx_attachBaseContext(context);
			return;
		} catch (Exception paramThrowable) {
			PluginAspect.aspectOf().onPluginError(paramThrowable);
			throw paramThrowable;
		}
	}

	// Runs the plugin hook before the original call and, if it asks for it, after it.
	private static final Object attachBaseContextAdvice(AbstractInputMethodService paramAbstractInputMethodService,
			Context context, JoinPoint paramJoinPoint, PluginAspect paramPluginAspect,
			AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2) {
		// The reflective Method resolved from the join point signature is what the handler
		// receives in both phases and what is invoked when replacement arguments are given.
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod2(localSignature);
		// makeJP was given this as both this and target, so target is the same service instance as
		// paramAbstractInputMethodService.
		Object target = paramJoinPoint2.getThis();
		PluginHook localInvocationHandler;
		try {
			CtxPluginAnnotation annotation = paramPluginAspect
					.getAnnotation2(localSignature);
			// With no plugin annotation the original runs unhooked; the null return matches the
			// void method.
			if (annotation == null) {
				attachBaseContextProceed(paramAbstractInputMethodService, context, paramJoinPoint);
				return null;
			}
			String str = annotation.plugin();
			// The plugin is loaded before the lookup so that a handler it registers for this
			// target can be found on the very first call.
			paramPluginAspect.loadPlugin(str, target, annotation);
			// The result is cast to PluginInvocationHandler, so a registered hook of another
			// PluginHook type would throw ClassCastException here rather than fall through.
			PluginInvocationHandler piHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, str);
			localInvocationHandler = piHandler;
			
		    // A missing handler is logged with the class name and the call proceeds unhooked
		    // instead of failing.
		    if (localInvocationHandler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "
						+ target.getClass().getCanonicalName());
				attachBaseContextProceed(paramAbstractInputMethodService, context, paramJoinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect
					.logCritical(
							"MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ localSignature);

			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook localInvocationHandler2 = localInvocationHandler;
		boolean callAfter = false;
		// The BEFORE phase gets the original arguments and no prior result; the HookResult it
		// returns decides what happens next.
		PluginHook.HookResult localHookResult1 = (PluginHook.HookResult) localInvocationHandler2
				.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target,
						localMethod, paramJoinPoint2.getArgs(), null);
		PluginHook.HookResult localHookResult2;
		// A null BEFORE result means the handler takes no part: the original runs once, callAfter
		// stays false and no AFTER phase follows.
		if (localHookResult1 == null) {
			localHookResult2 = new PluginHook.HookResult();
			attachBaseContextProceed(paramAbstractInputMethodService, context, paramJoinPoint);
			localHookResult2.value = null;
		} else {
			localHookResult2 = localHookResult1;
			// Whether AFTER runs depends only on bypassed, apart from handled. With handled false
			// the original is not run at all and value keeps whatever the handler put there; with
			// handled true it runs, either with the handler's arguments or with the caller's.
			callAfter = localHookResult2.bypassed;
			if (localHookResult2.handled) {
				Object[] replacementArgs = localHookResult2.arguments;
				if (replacementArgs != null)
					try {
						// With replacement arguments the method is called reflectively on target
						// with those arguments instead of through the proceed step.
						localHookResult2.value = localMethod.invoke(target,
								replacementArgs);
					} catch (Exception localException) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						// A failure with replacement arguments is logged and kept in error rather
						// than thrown, so the caller gets no exception and an AFTER phase can
						// inspect it.
						localHookResult2.error = localException;
					}
				else {
					// Handled but with no replacement arguments: the original runs with the
					// caller's own Context.
					attachBaseContextProceed(paramAbstractInputMethodService, context, paramJoinPoint);
					localHookResult2.value = null;
				}
			}
		}
		// The AFTER phase sees the BEFORE result (with any value or error set above) and returns
		// the HookResult whose value becomes the return value.
		if (callAfter)
			localHookResult2 = (PluginHook.HookResult) localInvocationHandler
					.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target,
							localMethod, paramJoinPoint2.getArgs(), localHookResult2);
		// attachBaseContext discards this value because it is void.
		return localHookResult2.value;
	}

	/**
	 * getApplicationContext has no proceed closure of its own, so the framework value is fetched
	 * through the private superGetApplicationContext.
	 */
	private static final Context getApplicationContextProceed(
			AbstractInputMethodService paramAbstractInputMethodService) {
		return paramAbstractInputMethodService.superGetApplicationContext();
	}

	private static final Object getApplicationContextAdvice(AbstractInputMethodService paramAbstractInputMethodService,
			ApplicationAspect paramApplicationAspect, AroundClosure paramAroundClosure) {
		// A context stored in HookSettings takes priority: when it is set the framework is never
		// asked.
		Object proxyContext = HookSettings.applicationContext;
		if (proxyContext != null) {
			return proxyContext;
		}
		// Without a stored context the framework's own context is returned, and a warning with its
		// class name is logged on every such call.
		Context localContext = getApplicationContextProceed(paramAbstractInputMethodService);
		Object applicationContext = localContext;
		String str = applicationContext.getClass().getCanonicalName();
		LoggingAspect.logWarning("MDX-ApplicationAspect",
				"getApplicationContext returning proxy object = " + str);
		return applicationContext;
	}

	/**
	 * Proceed step for getSystemService; unlike the others it does not report errors to
	 * PluginAspect.
	 */
	private static final Object getSystemServiceProceed(
			AbstractInputMethodService paramAbstractInputMethodService, String name,
			JoinPoint paramJoinPoint) {
		return paramAbstractInputMethodService.ctx_getSystemService(name);
	}

	private static final Object getSystemServiceAdvice(
			AbstractInputMethodService paramAbstractInputMethodService, String name,
			JoinPoint paramJoinPoint, ClipboardAspect paramClipboardAspect, String paramString,
			AroundClosure paramAroundClosure, JoinPoint paramJoinPoint2) {
		// The framework service is fetched first so that the clipboard handler can inspect or
		// replace it; paramString and name carry the same value from getSystemService.
		Object systemService = getSystemServiceProceed(paramAbstractInputMethodService, paramString,
				paramJoinPoint);
		PluginHook.HookResult localHookResult = null;
		// The clipboard handler is consulted only when one is registered and HookSettings.disabled
		// is false; otherwise localHookResult stays null.
		if ((ClipboardAspect.getHandler() != null) && (!HookSettings.disabled))
			localHookResult = ClipboardAspect.getHandler().getSystemService(
					paramJoinPoint2.getThis(), paramString, systemService);
		// A non-null result whose handled flag is false supplies the returned service directly,
		// which may differ from the framework's.
		if ((localHookResult != null) && (!localHookResult.handled)) {
			systemService = localHookResult.value;
			return systemService;
		}
		// In every other case the service is looked up from the framework a second time and that
		// result is returned.
		systemService = getSystemServiceProceed(paramAbstractInputMethodService, paramString,
				paramJoinPoint);
		return systemService;
	}

	private static void initJoinPoints() {

		// Each signature below is built from the modifier flags ("1" is Modifier.PUBLIC), the
		// method name, the declaring type, colon-separated parameter types and names, no
		// exceptions and the return type.
		Factory localFactory = new Factory("<Unknown>",
				AbstractInputMethodService.class);
		// onCreate takes no parameters, so the type and name lists are empty.
		ajc$tjp_0 = localFactory.makeSJP(
				"method-execution",
				localFactory.makeMethodSig("1", "onCreate",
						"draleVel.android.inputmethodservice.AbstractInputMethodService", "",
						"", "", "void"), 0);

		ajc$tjp_1 = localFactory
				.makeSJP(
						"method-execution",
						localFactory
								.makeMethodSig(
										"1",
										"attachBaseContext",
										"draleVel.android.inputmethodservice.AbstractInputMethodService",
										"android.content.Context", "arg0", "",
										"void"), 0);

		ajc$tjp_2 = localFactory
				.makeSJP(
						"method-execution",
						localFactory
								.makeMethodSig(
										"1",
										"openOrCreateDatabase",
										"draleVel.android.inputmethodservice.AbstractInputMethodService",
										"java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory",
										"arg0:arg1:arg2", "",
										"android.database.sqlite.SQLiteDatabase"),
						0);

		// This signature differs from the previous one only by the trailing DatabaseErrorHandler
		// parameter, which keeps the two overloads apart.
		ajc$tjp_3 = localFactory
				.makeSJP(
						"method-execution",
						localFactory
								.makeMethodSig(
										"1",
										"openOrCreateDatabase",
										"draleVel.android.inputmethodservice.AbstractInputMethodService",
										"java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler",
										"arg0:arg1:arg2:arg3", "",
										"android.database.sqlite.SQLiteDatabase"),
						0);

		ajc$tjp_4 = localFactory
				.makeSJP(
						"method-execution",
						localFactory
								.makeMethodSig(
										"1",
										"getSystemService",
										"draleVel.android.inputmethodservice.AbstractInputMethodService",
										"java.lang.String", "arg0", "",
										"java.lang.Object"), 0);

	}

	/**
	 * Proceed step for onCreate; like attachBaseContextProceed it reports an Exception to
	 * PluginAspect and rethrows it.
	 */
	private static final void onCreateProceed(AbstractInputMethodService paramAbstractInputMethodService,
			JoinPoint paramJoinPoint) {
		try {
			paramAbstractInputMethodService.ctx_onCreate();
			return;
		} catch (Exception paramThrowable) {
			PluginAspect.aspectOf().onPluginError(paramThrowable);
			throw paramThrowable;
		}
	}

	/**
	 * Same decision flow as attachBaseContextAdvice but for onCreate: with no arguments, the args
	 * array from the join point is empty and the returned value is always discarded by the void
	 * caller.
	 */
	private static final Object onCreateAdvice(AbstractInputMethodService paramAbstractInputMethodService,
			JoinPoint paramJoinPoint, PluginAspect paramPluginAspect, AroundClosure paramAroundClosure,
			JoinPoint paramJoinPoint2) {
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod2(localSignature);
		Object target = paramJoinPoint2.getThis();
		PluginHook localInvocationHandler;
		try {
			CtxPluginAnnotation annotation = paramPluginAspect
					.getAnnotation2(localSignature);
			if (annotation == null) {
				// Unannotated, onCreate simply runs the framework implementation once.
				onCreateProceed(paramAbstractInputMethodService, paramJoinPoint);
				return null;
			}
			String str = annotation.plugin();
			paramPluginAspect.loadPlugin(str, target, annotation);
			PluginInvocationHandler piHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, str);
			localInvocationHandler = piHandler;
			
		    if (localInvocationHandler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "
						+ target.getClass().getCanonicalName());
				onCreateProceed(paramAbstractInputMethodService, paramJoinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect
					.logCritical(
							"MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ localSignature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook localInvocationHandler2 = localInvocationHandler;
		boolean callAfter = false;
		PluginHook.HookResult localHookResult1 = (PluginHook.HookResult) localInvocationHandler2
				.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target,
						localMethod, paramJoinPoint2.getArgs(), null);
		PluginHook.HookResult localHookResult2;
		// A null BEFORE result runs the framework onCreate once with no AFTER phase.
		if (localHookResult1 == null) {
			localHookResult2 = new PluginHook.HookResult();
			onCreateProceed(paramAbstractInputMethodService, paramJoinPoint);
			localHookResult2.value = null;
		} else {
			localHookResult2 = localHookResult1;
			callAfter = localHookResult2.bypassed;
			// Handled without replacement arguments runs the framework onCreate; not handled skips
			// it entirely.
			if (localHookResult2.handled) {
				Object[] replacementArgs = localHookResult2.arguments;
				if (replacementArgs != null)
					try {
						localHookResult2.value = localMethod.invoke(target,
								replacementArgs);
					} catch (Exception localException) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						localHookResult2.error = localException;
					}
				else {
					onCreateProceed(paramAbstractInputMethodService, paramJoinPoint);
					localHookResult2.value = null;
				}
			}
		}
		if (callAfter)
			localHookResult2 = (PluginHook.HookResult) localInvocationHandler
					.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target,
							localMethod, paramJoinPoint2.getArgs(), localHookResult2);
		return localHookResult2.value;
	}

	/**
	 * Proceed step for the three-argument open, returning the framework's database so the advice
	 * can hand it back.
	 */
	private static final SQLiteDatabase openOrCreateDatabaseProceed(
			AbstractInputMethodService paramAbstractInputMethodService, String name,
			int mode, SQLiteDatabase.CursorFactory factory,
			JoinPoint paramJoinPoint) {
		try {
			SQLiteDatabase localSQLiteDatabase = paramAbstractInputMethodService
					.ctx_openOrCreateDatabase(name, mode, factory);
			return localSQLiteDatabase;
		} catch (Exception localThrowable) {
			PluginAspect.aspectOf().onPluginError(localThrowable);
			throw localThrowable;
		}
	}

	/**
	 * Same flow as the other advice methods, but here every proceed result is kept: the early
	 * paths return the database directly and the rest store it in value.
	 */
	private static final Object openOrCreateDatabaseAdvice(
			AbstractInputMethodService paramAbstractInputMethodService, String name,
			int mode, SQLiteDatabase.CursorFactory factory, JoinPoint paramJoinPoint,
			PluginAspect paramPluginAspect, AroundClosure paramAroundClosure,
			JoinPoint paramJoinPoint2) {
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod2(localSignature);
		Object target = paramJoinPoint2.getThis();
		PluginHook localInvocationHandler;
		try {
			CtxPluginAnnotation annotation = paramPluginAspect.getAnnotation2(localSignature);
			if (annotation == null) {
				// Unannotated, the framework database is returned unchanged.
				return openOrCreateDatabaseProceed(paramAbstractInputMethodService,
						name, mode, factory, paramJoinPoint);
			}
			String str = annotation.plugin();
			paramPluginAspect.loadPlugin(str, target, annotation);
			PluginInvocationHandler piHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, str);
			localInvocationHandler = piHandler;
			
		    if (localInvocationHandler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "
						+ target.getClass().getCanonicalName());
				return openOrCreateDatabaseProceed(
						paramAbstractInputMethodService, name, mode, factory,
						paramJoinPoint);
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect
					.logCritical(
							"MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ localSignature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook localInvocationHandler2 = localInvocationHandler;
		boolean callAfter = false;
		PluginHook.HookResult localHookResult1 = (PluginHook.HookResult) localInvocationHandler2
				.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target,
						localMethod, paramJoinPoint2.getArgs(), null);
		PluginHook.HookResult localHookResult2;
		if (localHookResult1 == null) {
			localHookResult2 = new PluginHook.HookResult();
			// The database from the plain call becomes value, so callers receive it when the
			// handler takes no part.
			localHookResult2.value = openOrCreateDatabaseProceed(
					paramAbstractInputMethodService, name, mode, factory,
					paramJoinPoint);
		} else {
			localHookResult2 = localHookResult1;
			callAfter = localHookResult2.bypassed;
			if (localHookResult2.handled) {
				Object[] replacementArgs = localHookResult2.arguments;
				// Replacement arguments must match the three parameter types (String, boxed int,
				// CursorFactory) for the reflective call to succeed; otherwise the failure ends up
				// in error and value stays as the handler left it.
				if (replacementArgs != null)
					try {
						localHookResult2.value = localMethod.invoke(target,
								replacementArgs);
					} catch (Exception localException) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						localHookResult2.error = localException;
					}
				else
					localHookResult2.value = openOrCreateDatabaseProceed(
							paramAbstractInputMethodService, name, mode,
							factory, paramJoinPoint);
			}
		}
		// With bypassed set, the AFTER phase can substitute a different database by returning its
		// own value.
		if (callAfter)
			localHookResult2 = (PluginHook.HookResult) localInvocationHandler
					.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target,
							localMethod, paramJoinPoint2.getArgs(), localHookResult2);
		return localHookResult2.value;
	}

	/**
	 * Proceed step for the overload with an error handler; the DatabaseErrorHandler is passed
	 * through to the framework untouched.
	 */
	private static final SQLiteDatabase openOrCreateDatabaseWithHandlerProceed(
			AbstractInputMethodService paramAbstractInputMethodService,
			String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler,
			JoinPoint paramJoinPoint) {
		try {
			SQLiteDatabase localSQLiteDatabase = paramAbstractInputMethodService
					.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
			return localSQLiteDatabase;
		} catch (Exception localThrowable) {
			PluginAspect.aspectOf().onPluginError(localThrowable);
			throw localThrowable;
		}
	}

	/**
	 * Mirrors openOrCreateDatabaseAdvice with the extra DatabaseErrorHandler carried to every
	 * proceed call.
	 */
	private static final Object openOrCreateDatabaseWithHandlerAdvice(
			AbstractInputMethodService paramAbstractInputMethodService, String name,
			int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler, JoinPoint paramJoinPoint,
			PluginAspect paramPluginAspect, AroundClosure paramAroundClosure,
			JoinPoint paramJoinPoint2) {
		Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod = paramPluginAspect.getMethod2(localSignature);
		Object target = paramJoinPoint2.getThis();
		PluginHook localInvocationHandler;
		try {
			CtxPluginAnnotation annotation = paramPluginAspect.getAnnotation2(localSignature);
			if (annotation == null) {
				return openOrCreateDatabaseWithHandlerProceed(
						paramAbstractInputMethodService, name, mode, factory,
						errorHandler, paramJoinPoint);
			}
			String str = annotation.plugin();
			paramPluginAspect.loadPlugin(str, target, annotation);
			PluginInvocationHandler piHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, str);
			localInvocationHandler = piHandler;
			
		    if (localInvocationHandler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "
						+ target.getClass().getCanonicalName());
				return openOrCreateDatabaseWithHandlerProceed(
						paramAbstractInputMethodService, name, mode, factory,
						errorHandler, paramJoinPoint);
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect
					.logCritical(
							"MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ localSignature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		PluginHook localInvocationHandler2 = localInvocationHandler;
		boolean callAfter = false;
		PluginHook.HookResult localHookResult1 = (PluginHook.HookResult) localInvocationHandler2
				.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target,
						localMethod, paramJoinPoint2.getArgs(), null);
		PluginHook.HookResult localHookResult2;
		if (localHookResult1 == null) {
			localHookResult2 = new PluginHook.HookResult();
			// When the handler takes no part, the framework database, opened with the caller's
			// error handler, is the result.
			localHookResult2.value = openOrCreateDatabaseWithHandlerProceed(
					paramAbstractInputMethodService, name, mode, factory,
					errorHandler, paramJoinPoint);
		} else {
			localHookResult2 = localHookResult1;
			callAfter = localHookResult2.bypassed;
			if (localHookResult2.handled) {
				Object[] replacementArgs = localHookResult2.arguments;
				if (replacementArgs != null)
					try {
						localHookResult2.value = localMethod.invoke(target,
								replacementArgs);
					} catch (Exception localException) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						localHookResult2.error = localException;
					}
				else
					localHookResult2.value = openOrCreateDatabaseWithHandlerProceed(
							paramAbstractInputMethodService, name, mode,
							factory, errorHandler, paramJoinPoint);
			}
		}
		if (callAfter)
			localHookResult2 = (PluginHook.HookResult) localInvocationHandler
					.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target,
							localMethod, paramJoinPoint2.getArgs(), localHookResult2);
		return localHookResult2.value;
	}

	/**
	 * The inter-type accessors let PluginAspect reach the handler and obj fields by these fixed
	 * names through the HookContext interface.
	 */
	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		return this.handler;
	}

	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return this.obj;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(
			PluginHook paramInvocationHandler) {
		this.handler = paramInvocationHandler;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(
			Object paramObject) {
		this.obj = paramObject;
	}

	@Override
	@InterceptMethod(wrap = true)
	public void attachBaseContext(Context paramContext) {
		// The join point carries this service as both this and target, plus the Context as its
		// single argument.
		JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_1, this,
				this, paramContext);
		// No AroundClosure is passed; the advice never uses it and proceeds through
		// attachBaseContextProceed instead.
		attachBaseContextAdvice(this, paramContext, localJoinPoint, PluginAspect.aspectOf(),
				null, localJoinPoint);

		
	}

	@Override
	public Context getApplicationContext() {
		// The advice may return HookSettings' context rather than the framework's; either is cast
		// to Context here.
		Object localContext = getApplicationContextAdvice(this,
				ApplicationAspect.aspectOf(), null);
		
		return (Context)localContext;
	}

	@Override
	public synchronized PluginHook getHandler(String paramString) {
		// Synchronized on this instance, so handler reads and writes through PluginAspect do not
		// interleave.
		return PluginAspect.fetchHandler(this, paramString);
	}

	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}

	@Override
	public Object getSystemService(String paramString) {
		JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_4, this,
				this, paramString);
		// The service name is passed twice because the advice uses one parameter for the proceed
		// call and the other for the handler.
		Object localObject = getSystemServiceAdvice(this, paramString,
				localJoinPoint, ClipboardAspect.aspectOf(), paramString, null,
				localJoinPoint);
		return localObject;
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onCreate() {
		// onCreate has no arguments, so only this and target go into the join point.
		JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_0, this, this);
		onCreateAdvice(this, localJoinPoint, PluginAspect.aspectOf(), null, localJoinPoint);
	}

	@Override
	@InterceptMethod(wrap = true)
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		// mode is boxed with Conversions.intObject because the join point's argument array holds
		// only Objects; handlers see it as an Integer.
		JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_2, this,
				this, new Object[] { name, Conversions.intObject(mode), factory });
		// The advice returns Object, so its value is cast to SQLiteDatabase; a handler value of
		// another type would throw ClassCastException here.
		Object localObject = (SQLiteDatabase) openOrCreateDatabaseAdvice(this,
				name, mode, factory, localJoinPoint,
				PluginAspect.aspectOf(), null, localJoinPoint);
		return (SQLiteDatabase) localObject;
	}

	@Override
	public synchronized void setHandler(String paramString,
			PluginHook paramInvocationHandler) {
		// Registration is synchronized like getHandler, and PluginAspect keeps the handler under
		// the given name for this instance.
		PluginAspect.attachHandler(this, paramString, paramInvocationHandler);
	}

	@Override
	public synchronized void setObjectContext(Object paramObject) {
		// setObjectContext and getObjectContext share this instance's lock, so the object is
		// swapped atomically.
		PluginAspect.setObject(this, paramObject);
	}

	@Override
	@InterceptMethod(wrap = true)
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_3, this,
				this, new Object[] { name, Conversions.intObject(mode), factory, errorHandler });
		// A non-database value from a handler would fail this cast, as in the other overload.
		return (SQLiteDatabase) openOrCreateDatabaseWithHandlerAdvice(this,
				name, mode, factory, errorHandler, localJoinPoint,
				PluginAspect.aspectOf(), null, localJoinPoint);
	}

	/**
	 * The ctx_ methods are the targets of the proceed steps; calling super here reaches the
	 * framework without going back through the hooked overrides.
	 */
	protected void ctx_attachBaseContext(Context paramContext) {
		super.attachBaseContext(paramContext);
	}

	/**
	 * Returns the framework's service object directly; getSystemServiceAdvice decides whether the
	 * caller receives it.
	 */
	public Object ctx_getSystemService(String paramString) {
		Object localObject = super.getSystemService(paramString);
		return localObject;
	}

	public void ctx_onCreate() {
		super.onCreate();
	}

	public SQLiteDatabase ctx_openOrCreateDatabase(String name,
			int mode, SQLiteDatabase.CursorFactory factory) {
		SQLiteDatabase localSQLiteDatabase = super.openOrCreateDatabase(
				name, mode, factory);
		return localSQLiteDatabase;
	}

	public SQLiteDatabase ctx_openOrCreateDatabase(String name,
			int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		SQLiteDatabase localSQLiteDatabase = super.openOrCreateDatabase(
				name, mode, factory, errorHandler);
		return localSQLiteDatabase;
	}

	/**
	 * The activity-start overrides pass straight to the framework with no join point or plugin
	 * hook.
	 */
	@Override
	public void startActivities(Intent[] paramArrayOfIntent) {
		super.startActivities(paramArrayOfIntent);
	}

	@Override
	public void startActivities(Intent[] paramArrayOfIntent, Bundle paramBundle) {
		super.startActivities(paramArrayOfIntent, paramBundle);
	}

	@Override
	public void startActivity(Intent paramIntent) {
		super.startActivity(paramIntent);
	}

	@Override
	public void startActivity(Intent paramIntent, Bundle paramBundle) {
		super.startActivity(paramIntent, paramBundle);
	}

	/**
	 * The super_ctx_ methods call the same framework implementations as the ctx_ ones and likewise
	 * bypass every advice method.
	 */
	public void super_ctx_attachBaseContext(Context paramContext) {
		super.attachBaseContext(paramContext);
	}

	public Object super_ctx_getSystemService(String paramString) {
		Object localObject = super.getSystemService(paramString);
		return localObject;
	}

	public void super_ctx_onCreate() {
		super.onCreate();
	}

	public SQLiteDatabase super_ctx_openOrCreateDatabase(String name,
			int mode, SQLiteDatabase.CursorFactory factory) {
		SQLiteDatabase localSQLiteDatabase = super.openOrCreateDatabase(
				name, mode, factory);
		return localSQLiteDatabase;
	}

	public SQLiteDatabase super_ctx_openOrCreateDatabase(String name,
			int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		SQLiteDatabase localSQLiteDatabase = super.openOrCreateDatabase(
				name, mode, factory, errorHandler);
		return localSQLiteDatabase;
	}

	/**
	 * Exists because the static getApplicationContextProceed cannot use super itself; it calls the
	 * framework implementation on this instance.
	 */
	private Context superGetApplicationContext() {
		return super.getApplicationContext();
	}

	
	static {
		// The join point static parts are filled when the class loads, before any constructor or
		// hooked method can pass them to makeJP.
		initJoinPoints();
	}
	
}
