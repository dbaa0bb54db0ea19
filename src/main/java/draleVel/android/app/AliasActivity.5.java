/*
 * Routes calls on an Android AliasActivity through hook handlers before they reach the framework:
 * user interaction, both openOrCreateDatabase overloads, startActivities and
 * startActivityForResult. Plugin-style advice finds a handler through the plugin annotation and
 * PluginAspect. It runs the handler's BEFORE phase, then either the original body or a reflective
 * call with replacement arguments, then an optional AFTER phase. Start-activity advice asks the
 * shared ActivityStartHook for a verdict, prepares the last intent to launch, and calls the
 * matching body method. That advice keeps StartActivityAspect.cflowCounter raised while it runs,
 * and the startActivityForResult bodies 58 and 62 read the counter to decide whether to apply it.
 */
package draleVel.android.app;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.HookLog;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.APIContainment.aspects.StartActivityAspect;
import com.pelvaro.mdx.hooks.ActivityStartHook;
import com.pelvaro.mdx.hooks.HookConfig;
import com.pelvaro.mdx.hooks.HookHandler;
import com.pelvaro.mdx.hooks.PluginHost;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The plugin advice reads a CtxPluginAnnotation through getPluginAnnotation. When one is found, it
 * loads the plugin named by plugin() and fetches that plugin's handler from this activity.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AliasActivity extends android.app.AliasActivity implements PluginHost {

	/**
	 * Plugin advice for onUserInteraction. It always returns null on the paths that run the
	 * original body, because that body is void. Otherwise it returns whatever result the handler
	 * leaves in the final Result.
	 */
	private static final Object onUserInteraction_aroundBody43$advice(AliasActivity aliasActivity, JoinPoint joinPoint, PluginAspect ctxActivityPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature sig = thisJoinPoint.getSignature();
		PluginInvocationHandler pluginHandler = null;
		// The resolved Method is passed to the handler in both phases and is the target of the
		// reflective call when the handler supplies replacement arguments.
		Method currentMethod = ctxActivityPlugin.getMethod(sig);
		HookHandler.Result locResult;
		HookHandler.Result outerMethodWalkSafe;
		Object[] args;
		// The intercepted activity serves as the handler's target, the PluginHost for the lookup,
		// and the receiver of any reflective call.
		Object handleParam = thisJoinPoint.getThis();
		try {
			CtxPluginAnnotation plugin = ctxActivityPlugin.getPluginAnnotation(sig);
			// With no annotation there is nothing to load, so the interaction runs unhooked.
			if (plugin == null) {
				onUserInteraction_aroundBody42(aliasActivity, joinPoint);
				return null;
			}
			String handleName = plugin.plugin();
			// The plugin is loaded with this activity before its handler is fetched. A null
			// handler is only logged, and the call falls back to the original body rather than
			// failing.
			ctxActivityPlugin.loadPlugin(handleName, handleParam, plugin);
			pluginHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost) handleParam, handleName);
			if (pluginHandler == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + handleParam.getClass().getCanonicalName());
				onUserInteraction_aroundBody42(aliasActivity, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ex) {
			HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean continueOriginal = false;
		// The BEFORE phase gets the join point's original arguments and no earlier result.
		HookHandler.Result beforeResult = (HookHandler.Result)pluginHandler.invoke(PluginInvocationHandler.Phase.BEFORE, handleParam, currentMethod, thisJoinPoint.getArgs(), (Object) null);
		// A null verdict means the original body runs. An empty Result is built, and
		// continueOriginal stays false, so no AFTER phase follows.
		if (beforeResult == null) {
			locResult = new HookHandler.Result();
			onUserInteraction_aroundBody42(aliasActivity, joinPoint);
			locResult.result = null;
		} else {
			// invokeAfter alone decides whether the AFTER phase runs, whichever path produced the
			// Result.
			continueOriginal = beforeResult.invokeAfter;
			if (beforeResult.proceed) {
				args = beforeResult.args;
				// Non-null args replace the originals and are applied through reflection. Any
				// failure is logged and stored in Result.exception instead of being thrown, so the
				// interaction call itself does not fail here.
				if (args != null) {
					locResult = beforeResult;
					try {
						locResult.result = currentMethod.invoke(handleParam, args);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						locResult.exception = e;
					}
				} else {
					// With proceed set but no args, the original body runs with the original
					// arguments.
					onUserInteraction_aroundBody42(aliasActivity, joinPoint);
					beforeResult.result = null;
					locResult = beforeResult;
				}
			} else {
				// proceed false skips the original entirely, and the handler's own Result is
				// returned as it stands.
				locResult = beforeResult;
			}
		}
		// Example: BEFORE returns proceed=true, args=null, invokeAfter=true. The original runs and
		// result is set to null. AFTER then receives that Result, and the value returned is the
		// result of the Result that AFTER hands back.
		if (continueOriginal) {
			outerMethodWalkSafe = (HookHandler.Result) pluginHandler.invoke(PluginInvocationHandler.Phase.AFTER, handleParam, currentMethod, thisJoinPoint.getArgs(), locResult);
		} else {
			outerMethodWalkSafe = locResult;
		}
		return outerMethodWalkSafe.result;
	}

	/**
	 * Opens the database through ctx_openOrCreateDatabase. Any Exception is first given to the
	 * PluginAspect exception handler and then rethrown unchanged.
	 */
	private static final SQLiteDatabase openOrCreateDatabase_aroundBody86(AliasActivity aliasActivity, String filename, int padT, SQLiteDatabase.CursorFactory padF, JoinPoint joinPoint) {
        try {
		return aliasActivity.ctx_openOrCreateDatabase(filename, padT, padF);
        } catch (Exception ex) {
            PluginAspect.aspectOf().handleException((Exception) ex);
            throw ex;
        }

	}

	/**
	 * Plugin advice for the three-argument openOrCreateDatabase. Its decisions match the
	 * interaction advice, except that the original body's database becomes the Result's result.
	 */
	private static final Object openOrCreateDatabase_aroundBody87$advice(AliasActivity aliasActivity, String filename, int padT, SQLiteDatabase.CursorFactory padF, JoinPoint joinPoint, PluginAspect ctxActivityPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature sig = thisJoinPoint.getSignature();
		PluginInvocationHandler pluginHandler = null;
		Method currentMethod = ctxActivityPlugin.getMethod(sig);
		HookHandler.Result locResult;
		HookHandler.Result outerMethodWalkSafe;
		Object[] args;
		Object handleParam = thisJoinPoint.getThis();
		try {
			CtxPluginAnnotation plugin = ctxActivityPlugin.getPluginAnnotation(sig);
			if (plugin == null) {
				// Without an annotation, the opened database is returned directly and no Result is
				// involved.
				return openOrCreateDatabase_aroundBody86(aliasActivity, filename, padT, padF, joinPoint);
			}
			String handleName = plugin.plugin();
			ctxActivityPlugin.loadPlugin(handleName, handleParam, plugin);
			pluginHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost) handleParam, handleName);
			if (pluginHandler == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + handleParam.getClass().getCanonicalName());
				return openOrCreateDatabase_aroundBody86(aliasActivity, filename, padT, padF, joinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean continueOriginal = false;
		HookHandler.Result beforeResult = (HookHandler.Result)pluginHandler.invoke(PluginInvocationHandler.Phase.BEFORE, handleParam, currentMethod, thisJoinPoint.getArgs(), (Object) null);
		if (beforeResult == null) {
			locResult = new HookHandler.Result();
			// With no verdict, the opened database is the value returned, since no AFTER phase
			// follows.
			locResult.result = openOrCreateDatabase_aroundBody86(aliasActivity, filename, padT, padF, joinPoint);
		} else {
			continueOriginal = beforeResult.invokeAfter;
			if (beforeResult.proceed) {
				args = beforeResult.args;
				if (args != null) {
					locResult = beforeResult;
					try {
						locResult.result = currentMethod.invoke(handleParam, args);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						locResult.exception = e;
						// When no AFTER phase will run, a failure with replacement arguments is
						// rethrown instead of only being recorded. The cause is unwrapped from
						// InvocationTargetException. A RuntimeException cause is thrown as is, and
						// any other cause is wrapped. Example: a wrapped SQLiteException is thrown
						// itself, because it is a RuntimeException. When AFTER will run, the
						// exception stays on the Result for that phase.
						if (!continueOriginal) {
							Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
							throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
						}
					}
				} else {
					// proceed with null args opens the database using the caller's own arguments.
					beforeResult.result = openOrCreateDatabase_aroundBody86(aliasActivity, filename, padT, padF, joinPoint);
					locResult = beforeResult;
				}
			} else {
				locResult = beforeResult;
			}
		}
		if (continueOriginal) {
			outerMethodWalkSafe = (HookHandler.Result) pluginHandler.invoke(PluginInvocationHandler.Phase.AFTER, handleParam, currentMethod, thisJoinPoint.getArgs(), locResult);
		} else {
			outerMethodWalkSafe = locResult;
		}
		return outerMethodWalkSafe.result;
	}

	/**
	 * Same as body 86 for the overload that also takes a DatabaseErrorHandler, which is passed
	 * through untouched.
	 */
	private static final SQLiteDatabase openOrCreateDatabase_aroundBody88(AliasActivity aliasActivity, String filename, int padT, SQLiteDatabase.CursorFactory padF, DatabaseErrorHandler padD, JoinPoint joinPoint) {
        try {
		return aliasActivity.ctx_openOrCreateDatabase(filename, padT, padF, padD);
        } catch (Exception ex) {
            PluginAspect.aspectOf().handleException((Exception) ex);
            throw ex;
        }

	}

	/**
	 * Plugin advice for the DatabaseErrorHandler overload. Its paths, and its rethrow rule for
	 * replacement-argument failures, match the three-argument advice.
	 */
	private static final Object openOrCreateDatabase_aroundBody89$advice(AliasActivity aliasActivity, String filename, int padT, SQLiteDatabase.CursorFactory padF, DatabaseErrorHandler padD, JoinPoint joinPoint, PluginAspect ctxActivityPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature sig = thisJoinPoint.getSignature();
		PluginInvocationHandler pluginHandler = null;
		Method currentMethod = ctxActivityPlugin.getMethod(sig);
		HookHandler.Result locResult;
		HookHandler.Result outerMethodWalkSafe;
		Object[] args;
		Object handleParam = thisJoinPoint.getThis();
		try {
			CtxPluginAnnotation plugin = ctxActivityPlugin.getPluginAnnotation(sig);
			if (plugin == null) {
				return openOrCreateDatabase_aroundBody88(aliasActivity, filename, padT, padF, padD, joinPoint);
			}
			String handleName = plugin.plugin();
			ctxActivityPlugin.loadPlugin(handleName, handleParam, plugin);
			pluginHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost) handleParam, handleName);
			if (pluginHandler == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + handleParam.getClass().getCanonicalName());
				return openOrCreateDatabase_aroundBody88(aliasActivity, filename, padT, padF, padD, joinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean continueOriginal = false;
		HookHandler.Result beforeResult = (HookHandler.Result)pluginHandler.invoke(PluginInvocationHandler.Phase.BEFORE, handleParam, currentMethod, thisJoinPoint.getArgs(), (Object) null);
		if (beforeResult == null) {
			locResult = new HookHandler.Result();
			locResult.result = openOrCreateDatabase_aroundBody88(aliasActivity, filename, padT, padF, padD, joinPoint);
		} else {
			continueOriginal = beforeResult.invokeAfter;
			if (beforeResult.proceed) {
				args = beforeResult.args;
				if (args != null) {
					locResult = beforeResult;
					try {
						locResult.result = currentMethod.invoke(handleParam, args);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						locResult.exception = e;
						// The exception is thrown only when invokeAfter was false; otherwise the
						// AFTER handler sees it in Result.exception.
						if (!continueOriginal) {
							Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
							throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
						}
					}
				} else {
					beforeResult.result = openOrCreateDatabase_aroundBody88(aliasActivity, filename, padT, padF, padD, joinPoint);
					locResult = beforeResult;
				}
			} else {
				locResult = beforeResult;
			}
		}
		if (continueOriginal) {
			outerMethodWalkSafe = (HookHandler.Result) pluginHandler.invoke(PluginInvocationHandler.Phase.AFTER, handleParam, currentMethod, thisJoinPoint.getArgs(), locResult);
		} else {
			outerMethodWalkSafe = locResult;
		}
		return outerMethodWalkSafe.result;
	}

	/**
	 * Launches through super$startActivities. No exception reporting wraps this body.
	 */
	private static final void startActivities_aroundBody68(AliasActivity aliasActivity, Intent[] padI, JoinPoint joinPoint) {
		aliasActivity.super$startActivities(padI);
	}

	/**
	 * Start-activity advice for startActivities. The hook may let the launch go ahead, swap in a
	 * replacement Intent array, or cancel it. Before any launch, only the last intent of the array
	 * being launched is prepared.
	 */
	private static final Object startActivities_aroundBody69$advice(AliasActivity aliasActivity, Intent[] padI, JoinPoint joinPoint, StartActivityAspect ctxStartActivityAspect, Intent[] paramIntents, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		// This outer inc is matched by the dec in the finally at the end. The counter therefore
		// stays raised for the whole advice, including the framework launch.
		StartActivityAspect.cflowCounter.inc();
		try {
			Intent[] paramIntents2;
			Object handleParam3;
			Object handleParam2;
			HookHandler.Result locResult = null;
			ActivityStartHook hook;
			// Each inner inc/dec pair wraps one step and returns the counter to the level the
			// outer inc set, even when that step throws.
			StartActivityAspect.cflowCounter.inc();
			try {
				hook = StartActivityAspect.getActivityStartHook();
			} finally {
				StartActivityAspect.cflowCounter.dec();
			}
			// With no hook installed, or hooks disabled by HookConfig, locResult stays null and
			// the original intents are launched.
			if (hook != null) {
				boolean hooksDisabled;
				StartActivityAspect.cflowCounter.inc();
				try {
					hooksDisabled = HookConfig.hooksDisabled;
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
				if (!hooksDisabled) {
					StartActivityAspect.cflowCounter.inc();
					try {
						hook = StartActivityAspect.getActivityStartHook();
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					StartActivityAspect.cflowCounter.inc();
					try {
						handleParam2 = thisJoinPoint.getThis();
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					Object hookResult;
					StartActivityAspect.cflowCounter.inc();
					try {
						// The hook sees the original intents and the activity, and its answer must
						// be a HookHandler.Result or null.
						hookResult = hook.onStartActivities(paramIntents, handleParam2);
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					locResult = (HookHandler.Result) hookResult;
				}
			}
			if (locResult != null) {
				boolean proceed;
				StartActivityAspect.cflowCounter.inc();
				try {
					proceed = locResult.proceed;
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
				// proceed false means the original array is never launched. A null result cancels
				// the launch outright, and the method returns null.
				if (!proceed) {
					StartActivityAspect.cflowCounter.inc();
					try {
						handleParam3 = locResult.result;
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					if (handleParam3 != null) {
						StartActivityAspect.cflowCounter.inc();
						try {
							handleParam3 = locResult.result;
						} finally {
							StartActivityAspect.cflowCounter.dec();
						}
						// The hook must place an Intent[] in result; any other type fails this
						// cast.
						paramIntents2 = (Intent[])handleParam3;
						// Only the last intent is prepared. Example: with three replacement
						// intents, only index 2 goes to prepareIntent. An empty array skips
						// preparation but is still passed to the launch.
						if (paramIntents2.length > 0) {
							Intent handleParam1 = paramIntents2[(paramIntents2.length - 1)];
							StartActivityAspect.cflowCounter.inc();
							try {
								StartActivityAspect.prepareIntent(handleParam1);
							} finally {
								StartActivityAspect.cflowCounter.dec();
							}
						}
						startActivities_aroundBody68(aliasActivity, paramIntents2, joinPoint);
					}
					return null;
				}
			}
			// Reached with no verdict or with proceed true. The original intents are launched, and
			// the Result's args are not read here.
			if (paramIntents.length > 0) {
				Intent handleParam1 = paramIntents[(paramIntents.length - 1)];
				StartActivityAspect.cflowCounter.inc();
				try {
					StartActivityAspect.prepareIntent(handleParam1);
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
			}
			startActivities_aroundBody68(aliasActivity, paramIntents, joinPoint);
		} finally {
			StartActivityAspect.cflowCounter.dec();
		}
		return null;
	}

	/**
	 * Bundle overload of body 68, launching through super$startActivities with the options bundle.
	 */
	private static final void startActivities_aroundBody70(AliasActivity aliasActivity, Intent[] padI, Bundle padB, JoinPoint joinPoint) {
		aliasActivity.super$startActivities(padI, padB);
	}

	/**
	 * Same flow as the plain startActivities advice. The options bundle is never shown to the hook
	 * and is passed unchanged to whichever launch happens.
	 */
	private static final Object startActivities_aroundBody71$advice(AliasActivity aliasActivity, Intent[] padI, Bundle padB, JoinPoint joinPoint, StartActivityAspect ctxStartActivityAspect, Intent[] paramIntents, Bundle paramsBundle, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		StartActivityAspect.cflowCounter.inc();
		try {
			Intent[] paramIntents2;
			Object handleParam3;
			Object handleParam2;
			HookHandler.Result locResult = null;
			ActivityStartHook hook;
			StartActivityAspect.cflowCounter.inc();
			try {
				hook = StartActivityAspect.getActivityStartHook();
			} finally {
				StartActivityAspect.cflowCounter.dec();
			}
			if (hook != null) {
				boolean hooksDisabled;
				StartActivityAspect.cflowCounter.inc();
				try {
					hooksDisabled = HookConfig.hooksDisabled;
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
				if (!hooksDisabled) {
					StartActivityAspect.cflowCounter.inc();
					try {
						hook = StartActivityAspect.getActivityStartHook();
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					StartActivityAspect.cflowCounter.inc();
					try {
						handleParam2 = thisJoinPoint.getThis();
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					Object hookResult;
					StartActivityAspect.cflowCounter.inc();
					try {
						// Only the intents and the activity reach the hook; paramsBundle is not
						// part of its input.
						hookResult = hook.onStartActivities(paramIntents, handleParam2);
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					locResult = (HookHandler.Result) hookResult;
				}
			}
			if (locResult != null) {
				boolean proceed;
				StartActivityAspect.cflowCounter.inc();
				try {
					proceed = locResult.proceed;
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
				if (!proceed) {
					StartActivityAspect.cflowCounter.inc();
					try {
						handleParam3 = locResult.result;
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					if (handleParam3 != null) {
						StartActivityAspect.cflowCounter.inc();
						try {
							handleParam3 = locResult.result;
						} finally {
							StartActivityAspect.cflowCounter.dec();
						}
						paramIntents2 = (Intent[])handleParam3;
						if (paramIntents2.length > 0) {
							Intent handleParam1 = paramIntents2[(paramIntents2.length - 1)];
							StartActivityAspect.cflowCounter.inc();
							try {
								StartActivityAspect.prepareIntent(handleParam1);
							} finally {
								StartActivityAspect.cflowCounter.dec();
							}
						}
						// Replacement intents still launch with the caller's original bundle.
						startActivities_aroundBody70(aliasActivity, paramIntents2, paramsBundle, joinPoint);
					}
					return null;
				}
			}
			if (paramIntents.length > 0) {
				Intent handleParam1 = paramIntents[(paramIntents.length - 1)];
				StartActivityAspect.cflowCounter.inc();
				try {
					StartActivityAspect.prepareIntent(handleParam1);
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
			}
			startActivities_aroundBody70(aliasActivity, paramIntents, paramsBundle, joinPoint);
		} finally {
			StartActivityAspect.cflowCounter.dec();
		}
		return null;
	}

	/**
	 * Launches through ctx_startActivityForResult without exception reporting; bodies 58 and 62
	 * add that reporting around this kind of call.
	 */
	private static final void startActivityForResult_aroundBody56(AliasActivity aliasActivity, Intent padI, int padRequest, JoinPoint joinPoint) {
		aliasActivity.ctx_startActivityForResult(padI, padRequest);
	}

	/**
	 * Start-activity advice for startActivityForResult. The hook may cancel the launch or replace
	 * the intent, and the original request code is kept in every case.
	 */
	private static final Object startActivityForResult_aroundBody57$advice(AliasActivity aliasActivity, Intent paramIntent, int padRequest, JoinPoint joinPoint, StartActivityAspect ctxStartActivityAspect, Intent paramIntent2, int paramInt, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		StartActivityAspect.cflowCounter.inc();
		try {
			Object paramIntent3;
			Object paramInt2;
			HookHandler.Result locResult = null;
			ActivityStartHook hook;
			StartActivityAspect.cflowCounter.inc();
			try {
				hook = StartActivityAspect.getActivityStartHook();
			} finally {
				StartActivityAspect.cflowCounter.dec();
			}
			if (hook != null) {
				boolean hooksDisabled;
				StartActivityAspect.cflowCounter.inc();
				try {
					hooksDisabled = HookConfig.hooksDisabled;
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
				if (!hooksDisabled) {
					StartActivityAspect.cflowCounter.inc();
					try {
						hook = StartActivityAspect.getActivityStartHook();
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					StartActivityAspect.cflowCounter.inc();
					try {
						paramInt2 = thisJoinPoint.getThis();
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					Object hookResult;
					StartActivityAspect.cflowCounter.inc();
					try {
						// The activity from getThis is the hook's third argument, after the intent
						// and the request code.
						hookResult = hook.onStartActivityForResult(paramIntent2, paramInt, paramInt2);
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					locResult = (HookHandler.Result) hookResult;
				}
			}
			if (locResult != null) {
				boolean proceed;
				StartActivityAspect.cflowCounter.inc();
				try {
					proceed = locResult.proceed;
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
				if (!proceed) {
					StartActivityAspect.cflowCounter.inc();
					try {
						paramIntent3 = locResult.result;
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					// With proceed false, a null result cancels the launch and no intent is
					// prepared.
					if (paramIntent3 != null) {
						StartActivityAspect.cflowCounter.inc();
						try {
							paramIntent3 = locResult.result;
						} finally {
							StartActivityAspect.cflowCounter.dec();
						}
						// The replacement must be a single Intent. It is prepared and then
						// launched with the caller's request code.
						Intent replacementIntent = (Intent)paramIntent3;
						StartActivityAspect.cflowCounter.inc();
						try {
							StartActivityAspect.prepareIntent(replacementIntent);
						} finally {
							StartActivityAspect.cflowCounter.dec();
						}
						startActivityForResult_aroundBody56(aliasActivity, replacementIntent, paramInt, joinPoint);
					}
					return null;
				}
			}
			// Default path: the caller's intent is prepared and launched unchanged.
			StartActivityAspect.cflowCounter.inc();
			try {
				StartActivityAspect.prepareIntent(paramIntent2);
			} finally {
				StartActivityAspect.cflowCounter.dec();
			}
			startActivityForResult_aroundBody56(aliasActivity, paramIntent2, paramInt, joinPoint);
		} finally {
			StartActivityAspect.cflowCounter.dec();
		}
		return null;
	}

	/**
	 * Entry body used by the plugin advice 59. A false cflowCounter.isValid() runs start-activity
	 * advice 57 around the launch. A true one goes straight to body 56, as when the start-activity
	 * advice is already running and holding the counter raised, so the hook is not applied twice.
	 * No AroundClosure is needed, so null is passed.
	 */
	private static final void startActivityForResult_aroundBody58(AliasActivity aliasActivity, Intent adaptableIntent, int padRequest, JoinPoint joinPoint) {
        try {
            if (!StartActivityAspect.cflowCounter.isValid()) {
                startActivityForResult_aroundBody57$advice(aliasActivity, adaptableIntent, padRequest, joinPoint, StartActivityAspect.aspectOf(), adaptableIntent, padRequest, null, joinPoint);
                return;
            } else {
                startActivityForResult_aroundBody56(aliasActivity, adaptableIntent, padRequest, joinPoint);
                return;
            }
        } catch (Exception ex) {
            // Any Exception from either path is reported to PluginAspect and then rethrown.
            PluginAspect.aspectOf().handleException((Exception) ex);
            throw ex;
        }
		
	}

	/**
	 * Plugin advice for startActivityForResult. Every path that runs the original goes through
	 * body 58, so the start-activity hook nests inside the plugin handler's phases. The method
	 * returns null on those paths because the launch is void.
	 */
	private static final Object startActivityForResult_aroundBody59$advice(AliasActivity aliasActivity, Intent adaptableIntent, int padRequest, JoinPoint joinPoint, PluginAspect ctxActivityPlugin, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature sig = thisJoinPoint.getSignature();
		PluginInvocationHandler pluginHandler = null;
		Method currentMethod = ctxActivityPlugin.getMethod(sig);
		HookHandler.Result locResult;
		HookHandler.Result outerMethodWalkSafe;
		Object[] args;
		Object handleParam = thisJoinPoint.getThis();
		try {
			CtxPluginAnnotation plugin = ctxActivityPlugin.getPluginAnnotation(sig);
			if (plugin == null) {
				startActivityForResult_aroundBody58(aliasActivity, adaptableIntent, padRequest, joinPoint);
				return null;
			}
			String handleName = plugin.plugin();
			ctxActivityPlugin.loadPlugin(handleName, handleParam, plugin);
			pluginHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost) handleParam, handleName);
			if (pluginHandler == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + handleParam.getClass().getCanonicalName());
				startActivityForResult_aroundBody58(aliasActivity, adaptableIntent, padRequest, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ex) {
			HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean continueOriginal = false;
		HookHandler.Result beforeResult = (HookHandler.Result)pluginHandler.invoke(PluginInvocationHandler.Phase.BEFORE, handleParam, currentMethod, thisJoinPoint.getArgs(), (Object) null);
		if (beforeResult == null) {
			locResult = new HookHandler.Result();
			startActivityForResult_aroundBody58(aliasActivity, adaptableIntent, padRequest, joinPoint);
			locResult.result = null;
		} else {
			continueOriginal = beforeResult.invokeAfter;
			if (beforeResult.proceed) {
				args = beforeResult.args;
				if (args != null) {
					locResult = beforeResult;
					try {
						// Replacement arguments are applied through reflection. As in the
						// interaction advice, a failure is logged and recorded on the Result but
						// never rethrown, even when no AFTER phase follows.
						locResult.result = currentMethod.invoke(handleParam, args);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						locResult.exception = e;
					}
				} else {
					// proceed with null args launches with the caller's intent and request code
					// via body 58, so the start-activity hook still applies.
					startActivityForResult_aroundBody58(aliasActivity, adaptableIntent, padRequest, joinPoint);
					beforeResult.result = null;
					locResult = beforeResult;
				}
			} else {
				locResult = beforeResult;
			}
		}
		if (continueOriginal) {
			outerMethodWalkSafe = (HookHandler.Result) pluginHandler.invoke(PluginInvocationHandler.Phase.AFTER, handleParam, currentMethod, thisJoinPoint.getArgs(), locResult);
		} else {
			outerMethodWalkSafe = locResult;
		}
		return outerMethodWalkSafe.result;
	}

	/**
	 * Bundle overload of body 56, passing the options bundle to ctx_startActivityForResult.
	 */
	private static final void startActivityForResult_aroundBody60(AliasActivity aliasActivity, Intent padI, int padRequest, Bundle padB, JoinPoint joinPoint) {
		aliasActivity.ctx_startActivityForResult(padI, padRequest, padB);
	}

	/**
	 * Start-activity advice for the bundle overload. Its decisions match advice 57, and the bundle
	 * travels unchanged to the launch.
	 */
	private static final Object startActivityForResult_aroundBody61$advice(AliasActivity aliasActivity, Intent paramIntent, int padRequest, Bundle padB, JoinPoint joinPoint, StartActivityAspect ctxStartActivityAspect, Intent paramIntent2, int paramInt, Bundle paramsBundle, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		StartActivityAspect.cflowCounter.inc();
		try {
			Object paramIntent3;
			HookHandler.Result locResult = null;
			ActivityStartHook hook;
			StartActivityAspect.cflowCounter.inc();
			try {
				hook = StartActivityAspect.getActivityStartHook();
			} finally {
				StartActivityAspect.cflowCounter.dec();
			}
			if (hook != null) {
				boolean hooksDisabled;
				StartActivityAspect.cflowCounter.inc();
				try {
					hooksDisabled = HookConfig.hooksDisabled;
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
				if (!hooksDisabled) {
					StartActivityAspect.cflowCounter.inc();
					try {
						hook = StartActivityAspect.getActivityStartHook();
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					Object paramBundle;
					StartActivityAspect.cflowCounter.inc();
					try {
						paramBundle = thisJoinPoint.getThis();
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					Object hookResult;
					StartActivityAspect.cflowCounter.inc();
					try {
						// The hook receives the intent, the request code and the activity; the
						// bundle is not offered to it.
						hookResult = hook.onStartActivityForResult(paramIntent2, paramInt, paramBundle);
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					locResult = (HookHandler.Result) hookResult;
				}
			}
			if (locResult != null) {
				boolean proceed;
				StartActivityAspect.cflowCounter.inc();
				try {
					proceed = locResult.proceed;
				} finally {
					StartActivityAspect.cflowCounter.dec();
				}
				if (!proceed) {
					StartActivityAspect.cflowCounter.inc();
					try {
						paramIntent3 = locResult.result;
					} finally {
						StartActivityAspect.cflowCounter.dec();
					}
					if (paramIntent3 != null) {
						StartActivityAspect.cflowCounter.inc();
						try {
							paramIntent3 = locResult.result;
						} finally {
							StartActivityAspect.cflowCounter.dec();
						}
						Intent replacementIntent = (Intent)paramIntent3;
						StartActivityAspect.cflowCounter.inc();
						try {
							StartActivityAspect.prepareIntent(replacementIntent);
						} finally {
							StartActivityAspect.cflowCounter.dec();
						}
						// A replacement intent keeps both the original request code and the
						// original bundle.
						startActivityForResult_aroundBody60(aliasActivity, replacementIntent, paramInt, paramsBundle, joinPoint);
					}
					return null;
				}
			}
			StartActivityAspect.cflowCounter.inc();
			try {
				StartActivityAspect.prepareIntent(paramIntent2);
			} finally {
				StartActivityAspect.cflowCounter.dec();
			}
			startActivityForResult_aroundBody60(aliasActivity, paramIntent2, paramInt, paramsBundle, joinPoint);
		} finally {
			StartActivityAspect.cflowCounter.dec();
		}
		return null;
	}

	/**
	 * Mirrors body 58 for the bundle overload. The counter decides between advice 61 and the
	 * direct launch in body 60.
	 */
	private static final void startActivityForResult_aroundBody62(AliasActivity aliasActivity, Intent adaptableIntent, int padRequest, Bundle padB, JoinPoint joinPoint) {
        try {
            if (!StartActivityAspect.cflowCounter.isValid()) {
                startActivityForResult_aroundBody61$advice(aliasActivity, adaptableIntent, padRequest, padB, joinPoint, StartActivityAspect.aspectOf(), adaptableIntent, padRequest, padB, null, joinPoint);
                return;
            } else {
                startActivityForResult_aroundBody60(aliasActivity, adaptableIntent, padRequest, padB, joinPoint);
                return;
            }
        } catch (Exception ex) {
            // Exceptions are reported to PluginAspect before being rethrown, as in body 58.
            PluginAspect.aspectOf().handleException((Exception) ex);
            throw ex;
        }
	}
}
