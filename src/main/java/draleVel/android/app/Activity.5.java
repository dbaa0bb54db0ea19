/*
 * Extends the platform Activity so that database opening and activity-start calls pass through a
 * plugin layer and an intent hook layer before the real call runs. Each hooked call has a small
 * direct helper that makes the real call through a ctx_ or super$ method. The database helpers
 * report failures to PluginAspect before rethrowing them. The plugin-layer methods find a
 * CtxPluginAnnotation and a PluginInvocationHandler for the join point and run a BEFORE phase.
 * They then make the direct call, a reflective call with replacement arguments, or no call, and
 * run an AFTER phase only when the BEFORE result is marked bypassed. The intent-layer methods ask
 * IntentHooks for a replacement or a block, pass the chosen last intent to
 * IntentAspect.handleIntent and start the chosen intents, with each step bracketed by paired
 * changes to the shared IntentAspect.flowCounter.
 */
package draleVel.android.app;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Description: Super class hooking for android.app.Activity.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class Activity extends android.app.Activity implements HookContext {

	//
	// public SQLiteDatabase openOrCreateDatabase(String name, int mode,
	// SQLiteDatabase.CursorFactory factory)
	//

	private static final SQLiteDatabase exceptionOpenOrCreateDatabaseAround(Activity activity, String name, int mode,
			SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint) {
		// Performs the real open through ctx_openOrCreateDatabase. Any exception is passed to
		// PluginAspect.onPluginError first and then rethrown unchanged, so the caller sees the
		// same exception it would have seen without the hook.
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
		// The same signature goes to getMethod2 and to getAnnotation2. The Method from getMethod2
		// is what the handler receives, and it is also what replacement arguments are invoked on.
		Signature signature = aspectJ_refStack.getSignature();
		Method method = pluginAspect.getMethod2(signature);

		// The intercepted object must also be a HookContext, because the handler lookup below
		// casts it to one.
		Object obj = aspectJ_refStack.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation hostPlugin = pluginAspect.getAnnotation2(signature);

			// Without an annotation there is no plugin to consult, so the call goes straight to
			// the real open and the phases below never run.
			if (hostPlugin == null)
				return exceptionOpenOrCreateDatabaseAround(activity, name, mode, factory, joinPoint);

			String pluginPath = hostPlugin.plugin();

			// The plugin is loaded under the annotation's path before the lookup, which searches
			// by that same path.
			pluginAspect.loadPlugin(pluginPath, obj, hostPlugin);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginPath);

			// A missing handler is logged as critical, and the call falls back to the real open
			// instead of failing.
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
				return exceptionOpenOrCreateDatabaseAround(activity, name, mode, factory, joinPoint);
			}
		} catch (IncompatibleClassChangeError e) {
			// The error is logged together with the signature, then replaced by a new
			// IncompatibleClassChangeError with a fixed message. The caught error is not attached
			// as its cause.
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// original takes the BEFORE result's bypassed flag, and only that flag decides whether the
		// AFTER phase runs.
		boolean original = false;
		PluginHook.HookResult before = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, method, aspectJ_refStack.getArgs(),
																			  null);
		// A null BEFORE result means the handler has no opinion. A fresh result is filled with the
		// real open, and since original stays false no AFTER phase follows.
		if (null == before) {
			before = new PluginHook.HookResult();
			before.value = exceptionOpenOrCreateDatabaseAround(activity, name, mode, factory, joinPoint);
		} else {
			original = before.bypassed;

			// There are three outcomes. If handled is set and there are replacement arguments, a
			// reflective call is made; if handled is set with no arguments, the real open runs
			// with the original arguments. If handled is false, no open happens at all; for
			// example, a result with handled=false, bypassed=false and value=X returns X directly.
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
						if (!original) {
							// Method.invoke wraps exceptions thrown by the target, so a
							// RuntimeException cause is unwrapped and rethrown. Anything else,
							// including an access failure with no cause, is wrapped in a new
							// RuntimeException. When original is true the error is instead left in
							// before.error for the AFTER phase.
							if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
							throw new RuntimeException(e);
						}
					}
				} else {
					before.value = exceptionOpenOrCreateDatabaseAround(activity, name, mode, factory, joinPoint);
				}
			}
		}

		// When bypassed is set, the AFTER phase receives the BEFORE result and its own result
		// decides the return value. Otherwise the BEFORE result is final.
		PluginHook.HookResult after = original ?
									  (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, method, aspectJ_refStack.getArgs(),
																			 before) : before;

		// For a reflective call this is whatever Method.invoke returned. For a skipped call it is
		// whatever value the handler placed in the result.
		return after.value;
	}

	//
	// public SQLiteDatabase openOrCreateDatabase (String name, int mode,
	// SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
	//

	private static final SQLiteDatabase exceptionOpenOrCreateDatabaseHandlerAround(Activity activity, String name,
			int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint) {
		// Forwards the DatabaseErrorHandler as well and reports any failure to PluginAspect before
		// rethrowing it unchanged.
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
		// Runs the same phase sequence as the three-argument overload. Every fallback here calls
		// the helper that also passes errorHandler.
		Signature signature = aspectJ_refStack.getSignature();
		Method method = pluginAspect.getMethod2(signature);

		Object obj = aspectJ_refStack.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation hostPlugin = pluginAspect.getAnnotation2(signature);

			// A missing annotation skips both phases and goes to the real open.
			if (hostPlugin == null)
				return exceptionOpenOrCreateDatabaseHandlerAround(activity, name, mode, factory,
						errorHandler, joinPoint);

			String pluginPath = hostPlugin.plugin();

			pluginAspect.loadPlugin(pluginPath, obj, hostPlugin);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, pluginPath);

			// A missing handler is logged and the call falls back to the real open.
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

		// With no BEFORE result, the real open supplies the value and no AFTER phase runs.
		if (null == before) {
			before = new PluginHook.HookResult();
			before.value = exceptionOpenOrCreateDatabaseHandlerAround(activity, name, mode, factory,
					errorHandler, joinPoint);
		} else {
			original = before.bypassed;

			// If handled is false, no open occurs and the handler's own value is returned.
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
							// The target's RuntimeException is unwrapped; other failures are
							// wrapped. Both are thrown only when there is no AFTER phase to see
							// before.error.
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

		// The AFTER phase runs only when the BEFORE result set bypassed.
		PluginHook.HookResult after = original ?
				(PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
						method, aspectJ_refStack.getArgs(), before) : before;

		return after.value;

	}

	//
	// public void startActivities(Intent[] intents)
	//

	private static final void startActivitiesDirect(Activity activity, Intent[] intents, JoinPoint joinPoint) {
		// Starts the intents through super$startActivities, which keeps this call from passing
		// through the intent layer again.
		activity.super$startActivities(intents);
	}

	// Lets the intent hooks replace or block the intents before they are started.
	private static final Object aroundStartActivities(Activity activity, Intent[] intents, JoinPoint joinPoint,
			IntentAspect intentAspect, Intent[] advisedIntents, AroundClosure closure, JoinPoint aspectJ_refStack) {
		// This outer increment covers the whole advice, including the final start, and is undone
		// in the outer finally. Every inner increment is also undone in its own finally, so the
		// counter returns to its starting value even when a hook or a start throws.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks handler;
			IntentAspect.flowCounter.inc();
			try {
				// A null handler sends the call to the default path below without consulting any
				// hook.
				handler = IntentAspect.getHandler();
			} finally {
				IntentAspect.flowCounter.dec();
			}
			PluginHook.HookResult excapedResult;
			if (null != handler) {
				boolean disabled;
				IntentAspect.flowCounter.inc();
				try {
					// When HookSettings.disabled is set, the hook is skipped in the same way as
					// when no handler exists.
					disabled = HookSettings.disabled;
				} finally {
					IntentAspect.flowCounter.dec();
				}
				if (!disabled)
				{
					IntentAspect.flowCounter.inc();
					try {
						// The handler is fetched again just before use, and this second value is
						// the one that gets called.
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
						// The hook receives the advised intents and the calling object, and
						// returns a HookResult or null.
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

			// Here handled=false means the hook decided the outcome. A non-null value is a
			// replacement Intent[] to start, and a null value blocks the start; either way the
			// method returns before the default path. handled=true falls through to start the
			// advised intents.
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
						// An empty replacement array skips handleIntent but is still passed to the
						// start call.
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
					// Reached both after a replacement start and after a block; a null value
					// starts nothing.
					return null;
				}
			}

			// For example, with advised intents [A, B, C], only C goes to handleIntent, and then
			// all three are started. An empty array skips handleIntent but is still started.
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
		// The hooked method is void, so every path that completes returns null.
		return null;
	}

	//
	// public void startActivities(Intent[] intents, Bundle options)
	//

	private static final void startActivitiesDirectBundle(Activity activity, Intent[] intents, Bundle options,
			JoinPoint joinPoint) {
		// Starts the intents with their options through super$startActivities, without passing
		// through the intent layer again.
		activity.super$startActivities(intents, options);
	}

	// Lets the intent hooks replace or block the intents before they are started.
	private static final Object aroundStartActivitiesBundle(Activity activity, Intent[] intents, Bundle options,
			JoinPoint joinPoint, IntentAspect intentAspect, Intent[] advisedIntents, Bundle advisedOptions,
			AroundClosure closure, JoinPoint aspectJ_refStack) {
		// Follows the same flow as the advice without options. The hook sees only the intents, and
		// advisedOptions is passed unchanged to whichever start call runs.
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
						// The options are not given to the hook, so it cannot change them.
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

			// handled=false means the hook either replaces the intents or blocks the start;
			// handled=true continues with the advised intents.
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

						// Replacement intents are started with the original advisedOptions.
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
			// Default path: the last advised intent goes to handleIntent first, then all advised
			// intents are started with advisedOptions.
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
		// Goes through ctx_startActivityForResult instead of a super$ method.
		activity.ctx_startActivityForResult(intent, requestCode);
	}

	// Lets the intent hooks replace or block the intent before it is started.
	private static final Object aroundStartActivityForResult(Activity activity, Intent intent, int requestCode,
			JoinPoint joinPoint, IntentAspect intentAspect, Intent advisedIntent, int advisedRequestCode,
			AroundClosure closure, JoinPoint aspectJ_refStack) {
		// Follows the startActivities advice for a single intent. The hook can replace or block
		// the intent, but advisedRequestCode is always the request code that gets started.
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
						// The hook receives the advised intent, the request code and the calling
						// object.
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
				// As in the array advice, handled=false means the hook chose the outcome: a
				// non-null value starts a replacement, and a null value blocks the start.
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
						// A non-null value must be an Intent, because this cast fails for any
						// other type.
						Intent replacementIntent = (Intent) replacement;

						IntentAspect.flowCounter.inc();
						try {
							// With a single intent there is no empty case, so handleIntent always
							// runs on the replacement before it is started.
							IntentAspect.handleIntent(replacementIntent);
						} finally {
							IntentAspect.flowCounter.dec();
						}
						startActivityForResultDirect(activity, replacementIntent, advisedRequestCode, joinPoint);
					}
					return null;
				}
			}

			// Default path: handleIntent runs on the advised intent, which is then started with
			// the advised request code.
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
		// The same intent and request code are passed as both the original and the advised values,
		// with a null closure. When flowCounter.isValid() is true, the start goes direct and skips
		// the hooks. Exceptions from either path are reported to PluginAspect and rethrown.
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
		// Wraps the plugin phases around startActivityForResult. Each fallback goes through the
		// guarded helper, so the intent layer still applies beneath the plugin layer.
		Signature signature = aspectJ_refStack.getSignature();
		Method method = pluginAspect.getMethod2(signature);

		Object obj = aspectJ_refStack.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation hostPlugin = pluginAspect.getAnnotation2(signature);

			// With no annotation the start goes through the guarded helper and null is returned.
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
		// With no BEFORE result, the start runs through the guarded helper and the value stays
		// null, matching the void return of the hooked method.
		if (null == before) {
			before = new PluginHook.HookResult();
			aroundStartActivityForResultGuarded(activity, intent, requestCode, joinPoint);
			before.value = null;
		} else {
			original = before.bypassed;

			if (before.handled) {
				Object[] replacementArgs = before.arguments;
				if (null != replacementArgs) {
					// Unlike the database overloads, a failure with replacement arguments is only
					// logged and stored in before.error. It is never rethrown here, so the caller
					// returns normally unless the AFTER phase acts on it.
					try {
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

		// The AFTER phase runs only when bypassed was set, and its value is what the caller
		// receives.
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
		// Starts with options through ctx_startActivityForResult, skipping the intent layer.
		activity.ctx_startActivityForResult(intent, requestCode, options);
	}

	// Lets the intent hooks replace or block the intent before it is started.
	private static final Object aroundStartActivityForResultBundle(Activity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint, IntentAspect intentAspect, Intent advisedIntent,
			int advisedRequestCode, Bundle advisedOptions, AroundClosure closure, JoinPoint aspectJ_refStack) {
		// Follows the advice without options. The hook sees only the intent and request code,
		// while advisedOptions is passed unchanged to whichever start runs.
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
						Intent replacementIntent = (Intent) replacement;

						IntentAspect.flowCounter.inc();
						try {
							IntentAspect.handleIntent(replacementIntent);
						} finally {
							IntentAspect.flowCounter.dec();
						}

						// A replacement intent keeps the advised request code and options.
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

			// Default path: handleIntent runs on the advised intent, which is then started with
			// the advised request code and options.
			startActivityForResultDirectBundle(activity, advisedIntent, advisedRequestCode, advisedOptions, joinPoint);
		} finally {
			IntentAspect.flowCounter.dec();
		}
		return null;
	}

	// Runs the intent advice unless the intent flow is already active.
	private static final void aroundStartActivityForResultGuardedBundle(Activity activity, Intent intent,
			int requestCode, Bundle options, JoinPoint joinPoint) {
		try {
			// Enters the intent advice with identical original and advised values only when
			// flowCounter.isValid() is false. Otherwise it starts directly, and it reports any
			// exception to PluginAspect before rethrowing it.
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
		// Runs the same plugin phases as the overload without options. Each fallback goes through
		// the guarded helper that takes options.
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
		// A null BEFORE result starts through the guarded helper and returns null, with no AFTER
		// phase.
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
						// A failure here is only logged and stored in before.error, for an AFTER
						// phase to act on if bypassed was set.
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

		// The AFTER phase runs only when bypassed was set; otherwise the BEFORE result is
		// returned.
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
		// Calls super$startActivityFromFragment, so this start passes through neither the plugin
		// layer nor the intent layer.
		activity.super$startActivityFromFragment(fragment, intent, requestCode);
	}
}
