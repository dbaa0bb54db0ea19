/*
 * Intercepts permission checks, menu closing, wallpaper clearing and context creation on a tab
 * activity and lets a named plugin handler inspect, replace or follow each call. Every ...Advice
 * method looks up the plugin annotation and handler for its join point, falls back to the matching
 * ...Body method when either is missing, and otherwise runs a BEFORE phase, then the original call
 * or a reflective call with replacement arguments, then an optional AFTER phase. Each ...Body
 * method delegates to the ctx_ counterpart on the activity and reports any exception to the
 * PluginHookAspect singleton before rethrowing it. The phases share state through one
 * HookHandler.Invocation object and its proceed, runAfter, replacementArgs, result and exception
 * fields.
 */
package draleVel.android.app;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.HookLogger;
import com.pelvaro.APIContainment.aspects.PluginHookAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.HookHandler;
import com.pelvaro.mdx.hooks.PluginHost;
import java.io.IOException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Advice wrappers that route permission checks, URI checks, menu calls, wallpaper changes and
// context creation through the plugin hooks.
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements PluginHost {

	/**
	 * Runs the unhooked four-argument URI permission check by calling ctx_checkUriPermission on
	 * the activity; the advice below calls it whenever no plugin takes over the call.
	 */
	private static final int checkUriPermissionBody(TabActivity ajc$this, Uri uri, int pid,
			int uid, int modeFlags, JoinPoint bodyPoint) {
		int ajc$result = (int) 0;

		try {

			// The int from the ctx_ call is returned unchanged; boxing into an Object happens only
			// in the advice.
			ajc$result = ajc$this.ctx_checkUriPermission(uri, pid, uid, modeFlags);

			return ajc$result;

		} catch (Exception err) {

			// The exception is reported to the aspect singleton first, so the report happens even
			// though the same exception then reaches the caller.
			PluginHookAspect.aspectOf().reportException(err);
			// Java's precise rethrow lets err be thrown again without widening this method's
			// throws clause, because only exceptions the try block can raise reach this catch.
			throw err;

		}

	}

	/**
	 * Around advice for the four-argument checkUriPermission; it returns Object, so every int
	 * result is boxed, and the value handed back is whatever ends up in invocation.result.
	 */
	private static final Object checkUriPermissionAdvice(TabActivity ajc$this, Uri uri, int pid,
			int uid, int modeFlags, JoinPoint bodyPoint, PluginHookAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure,
			JoinPoint tjp) {

		Object ajc$result = null;

		Signature signature = tjp.getSignature();
		// The resolved Method is both passed to the plugin handler and used later to re-invoke the
		// API reflectively when the handler supplies replacement arguments.
		Method apiMethod = ajc$aspectInstance.getHookedMethod(signature);
		// The intercepted object is the one later cast to PluginHost and used as the reflective
		// call target.
		Object object = tjp.getThis();
		String mdxPluginName = null;
		HookHandler pluginInvocationHandler = null;
		HookHandler.Invocation invocation = null;

		try {
			CtxPluginAnnotation annotation = ajc$aspectInstance.getPluginAnnotation(signature);
			// With no annotation on the signature, no plugin is involved: the original check runs
			// with the caller's arguments and no hook phase is entered.
			if (null == annotation) {
				// Conversions.intObject boxes the primitive, for example a result of 0
				// (PERMISSION_GRANTED) becomes Integer 0 and -1 (PERMISSION_DENIED) becomes
				// Integer -1.
				ajc$result = Conversions.intObject(checkUriPermissionBody(ajc$this, uri, pid, uid, modeFlags, bodyPoint));

				return ajc$result;
			}
			mdxPluginName = annotation.plugin();

			// Prepares the named plugin for this object ahead of the handler lookup on the next
			// line.
			ajc$aspectInstance.preparePlugin(mdxPluginName, object,annotation);
			// The cast to PluginHost holds for this class because TabActivity implements that
			// interface.
			pluginInvocationHandler = (PluginInvocationHandler)PluginHookAspect.getPluginHandler((PluginHost)object, mdxPluginName);

			// A missing handler is logged with the object's class name and the call falls back to
			// the original check, so the BEFORE and AFTER phases are both skipped.
			if (null == pluginInvocationHandler) {
				HookLogger.log("MDX-JavaHooks", "Missing handler for " +
						object.getClass().getCanonicalName());
				ajc$result = Conversions.intObject(checkUriPermissionBody(ajc$this, uri, pid, uid, modeFlags, bodyPoint));

				return ajc$result;
			}

		} catch (IncompatibleClassChangeError ex) {
			// The replacement error carries only a fixed message; the caught error is not attached
			// as its cause, so the signature text survives only in the log line.
			String msg = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature;
			HookLogger.log("MDX-JavaHooks", msg);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// call before method which can handle or replace
		boolean _ajc_plugin_didProceed = false;

		// The BEFORE phase receives the original arguments from the join point and null as the
		// previous invocation, since no result exists yet.
		invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke( PluginInvocationHandler.Phase.BEFORE,object, apiMethod, tjp.getArgs(), null);
		// A null invocation means the handler declined; the original check runs and
		// _ajc_plugin_didProceed stays false, so the AFTER phase is skipped on this path.
		if (invocation == null) {
			invocation = new HookHandler.Invocation();
			invocation.result = Conversions.intObject(checkUriPermissionBody(ajc$this, uri, pid, uid, modeFlags, bodyPoint));
		}
		else if (invocation != null) {
			// runAfter alone decides whether the AFTER phase runs; it is read even when proceed is
			// false.
			_ajc_plugin_didProceed = invocation.runAfter;
			// When proceed is false neither the original nor a reflective call runs, and the
			// result is whatever the handler already stored in invocation.result.
			if (invocation.proceed) {
				Object _ajc_plugin_argsValues[] = invocation.replacementArgs;
				if (null != _ajc_plugin_argsValues) {
					try {
						// The replacement array must match the hooked method's four parameters; an
						// array of three elements makes Method.invoke throw
						// IllegalArgumentException, which the catch below absorbs.
						invocation.result = apiMethod.invoke(object, _ajc_plugin_argsValues);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// The exception is stored, not thrown, and invocation.result keeps the
						// value it had before the failed call; an exception from the target
						// arrives wrapped in InvocationTargetException.
						invocation.exception = e;
					}
				}
				else {
					// No replacement arguments means the original check runs with the caller's own
					// arguments.
					invocation.result = Conversions.intObject(checkUriPermissionBody(ajc$this, uri, pid, uid, modeFlags, bodyPoint));
				}
			}
		}

        // The AFTER phase gets the current invocation, including any stored exception, and the
        // invocation it returns replaces the local one.
        if (_ajc_plugin_didProceed){
            invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke(PluginInvocationHandler.Phase.AFTER,
                    object, apiMethod, tjp.getArgs(), invocation);
        }
		// The caller receives the result of the last invocation object, after any AFTER phase has
		// had the chance to change it.
		ajc$result = invocation.result;

		return ajc$result;
	}

	/**
	 * Unhooked path for the overload that also takes read and write permission strings, delegating
	 * to the six-argument ctx_checkUriPermission.
	 */
	private static final int checkUriPermissionBody(TabActivity ajc$this, Uri uri, String readPermission,
			String writePermission, int pid, int uid, int modeFlags, JoinPoint bodyPoint) {
		int ajc$result = (int) 0;

		try {

			// Both permission strings are passed through as given; any null handling is left to
			// the ctx_ method.
			ajc$result = ajc$this.ctx_checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);

			return ajc$result;

		} catch (Exception err) {

			// Same report-then-rethrow step as the shorter overload, so callers see the original
			// exception.
			PluginHookAspect.aspectOf().reportException(err);
			throw err;

		}

	}

	/**
	 * Around advice for the six-argument checkUriPermission overload; the flow matches the
	 * four-argument advice, but apiMethod resolves to this overload, so replacement arrays need
	 * six elements in the same order.
	 */
	private static final Object checkUriPermissionAdvice(TabActivity ajc$this, Uri uri, String readPermission,
			String writePermission, int pid, int uid, int modeFlags, JoinPoint bodyPoint, PluginHookAspect ajc$aspectInstance,
			AroundClosure ajc$aroundClosure, JoinPoint tjp) {

		Object ajc$result = null;

		Signature signature = tjp.getSignature();
		Method apiMethod = ajc$aspectInstance.getHookedMethod(signature);
		Object object = tjp.getThis();
		String mdxPluginName = null;
		HookHandler pluginInvocationHandler = null;
		HookHandler.Invocation invocation = null;

		try {
			CtxPluginAnnotation annotation = ajc$aspectInstance.getPluginAnnotation(signature);
			// No annotation on this signature means a plain passthrough with the result boxed to
			// Integer.
			if (null == annotation) {
				ajc$result = Conversions.intObject(checkUriPermissionBody(ajc$this, uri, readPermission, writePermission, pid, uid,
						modeFlags, bodyPoint));

				return ajc$result;
			}
			mdxPluginName = annotation.plugin();

			ajc$aspectInstance.preparePlugin(mdxPluginName, object,annotation);
			// The handler is looked up under the plugin name from the annotation, so a different
			// name in the annotation routes the call to a different handler.
			pluginInvocationHandler = (PluginInvocationHandler)PluginHookAspect.getPluginHandler((PluginHost)object, mdxPluginName);

			// Without a handler the call degrades to the unhooked check rather than failing.
			if (null == pluginInvocationHandler) {
				HookLogger.log("MDX-JavaHooks", "Missing handler for " +
						object.getClass().getCanonicalName());
				ajc$result = Conversions.intObject(checkUriPermissionBody(ajc$this, uri, readPermission, writePermission, pid, uid,
						modeFlags, bodyPoint));

				return ajc$result;
			}

		} catch (IncompatibleClassChangeError ex) {
			String msg = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature;
			HookLogger.log("MDX-JavaHooks", msg);
			// Rethrown as a new error with a fixed message, so the call fails here instead of
			// falling back to the original check.
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// call before method which can handle or replace
		boolean _ajc_plugin_didProceed = false;

		// BEFORE phase for this overload; tjp.getArgs() holds the six original values, not any
		// replacement.
		invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke( PluginInvocationHandler.Phase.BEFORE,object, apiMethod, tjp.getArgs(), null);
		// Handler returned nothing, so a fresh invocation holds the original result and AFTER is
		// not run.
		if (invocation == null) {
			invocation = new HookHandler.Invocation();
			invocation.result = Conversions.intObject(checkUriPermissionBody(ajc$this, uri, readPermission, writePermission, pid, uid,
					modeFlags, bodyPoint));
		}
		else if (invocation != null) {
			// Captured before the proceed test, so a handler can skip the call yet still ask to
			// see the AFTER phase.
			_ajc_plugin_didProceed = invocation.runAfter;
			if (invocation.proceed) {
				Object _ajc_plugin_argsValues[] = invocation.replacementArgs;
				if (null != _ajc_plugin_argsValues) {
					try {
						// Reflection boxes the int return, so invocation.result holds an Integer
						// on success, just as on the non-reflective paths.
						invocation.result = apiMethod.invoke(object, _ajc_plugin_argsValues);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						invocation.exception = e;
					}
				}
				else {
					// Original arguments, not replacements, are used on this path.
					invocation.result = Conversions.intObject(checkUriPermissionBody(ajc$this, uri, readPermission, writePermission, pid, uid,
							modeFlags, bodyPoint));
				}
			}
		}

        // Only a non-null BEFORE invocation with runAfter set reaches the AFTER phase.
        if (_ajc_plugin_didProceed){
            invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke(PluginInvocationHandler.Phase.AFTER,
                    object, apiMethod, tjp.getArgs(), invocation);
        }
		// Returned as a boxed Integer unless a handler stored some other value.
		ajc$result = invocation.result;

		return ajc$result;
	}

	/**
	 * Around advice for checkSelfPermission with a single permission string; a replacement array
	 * therefore needs exactly one element.
	 */
	private static final Object checkSelfPermissionAdvice(TabActivity ajc$this, String permission,
			JoinPoint bodyPoint, PluginHookAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint tjp) {

		Object ajc$result = null;

		Signature signature = tjp.getSignature();
		Method apiMethod = ajc$aspectInstance.getHookedMethod(signature);
		Object object = tjp.getThis();
		String mdxPluginName = null;
		HookHandler pluginInvocationHandler = null;
		HookHandler.Invocation invocation = null;

		try {
			CtxPluginAnnotation annotation = ajc$aspectInstance.getPluginAnnotation(signature);
			if (null == annotation) {
				// Direct passthrough when the signature carries no plugin annotation; the int
				// result is boxed.
				ajc$result = Conversions.intObject(checkSelfPermissionBody(ajc$this, permission, bodyPoint));

				return ajc$result;
			}
			mdxPluginName = annotation.plugin();

			ajc$aspectInstance.preparePlugin(mdxPluginName, object,annotation);
			// Handler lookup keyed by this activity and the annotation's plugin name.
			pluginInvocationHandler = (PluginInvocationHandler)PluginHookAspect.getPluginHandler((PluginHost)object, mdxPluginName);

			if (null == pluginInvocationHandler) {
				HookLogger.log("MDX-JavaHooks", "Missing handler for " +
						object.getClass().getCanonicalName());
				ajc$result = Conversions.intObject(checkSelfPermissionBody(ajc$this, permission, bodyPoint));

				return ajc$result;
			}

		} catch (IncompatibleClassChangeError ex) {
			String msg = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature;
			HookLogger.log("MDX-JavaHooks", msg);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// call before method which can handle or replace
		boolean _ajc_plugin_didProceed = false;

		// The handler sees the permission string in tjp.getArgs() and may set result, proceed,
		// runAfter or replacementArgs on the invocation it returns.
		invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke( PluginInvocationHandler.Phase.BEFORE,object, apiMethod, tjp.getArgs(), null);
		if (invocation == null) {
			invocation = new HookHandler.Invocation();
			// Declined by the handler: the original self-permission check supplies the result.
			invocation.result = Conversions.intObject(checkSelfPermissionBody(ajc$this, permission, bodyPoint));
		}
		else if (invocation != null) {
			// runAfter is copied here so the AFTER decision survives even if proceed is false.
			_ajc_plugin_didProceed = invocation.runAfter;
			if (invocation.proceed) {
				Object _ajc_plugin_argsValues[] = invocation.replacementArgs;
				if (null != _ajc_plugin_argsValues) {
					try {
						// A one-element array such as a different permission name makes the API
						// run the check on that name instead.
						invocation.result = apiMethod.invoke(object, _ajc_plugin_argsValues);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						invocation.exception = e;
					}
				}
				else {
					// The permission string passed by the caller is used unchanged here.
					invocation.result = Conversions.intObject(checkSelfPermissionBody(ajc$this, permission, bodyPoint));
				}
			}
		}

        if (_ajc_plugin_didProceed){
            invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke(PluginInvocationHandler.Phase.AFTER,
                    object, apiMethod, tjp.getArgs(), invocation);
        }
		// Whatever the handler left in result is returned, even a value that is not an Integer.
		ajc$result = invocation.result;

		return ajc$result;
	}

	/**
	 * Unhooked wallpaper clear; IOException is declared, so precise rethrow lets it propagate
	 * after it is reported.
	 */
	private static final void clearWallpaperBody(TabActivity ajc$this, JoinPoint bodyPoint)
			throws IOException {

		try {

			// No return value; callers of the body only need its side effect.
			ajc$this.ctx_clearWallpaper();

		} catch (Exception err) {

			// Reporting happens before rethrow so the aspect records the failure even when the
			// caller handles IOException.
			PluginHookAspect.aspectOf().reportException(err);
			throw err;

		}

	}

	/**
	 * Around advice for the void clearWallpaper; the Object it returns is null on every path
	 * unless a handler stores a value in invocation.result.
	 */
	private static final Object clearWallpaperAdvice(TabActivity ajc$this, JoinPoint bodyPoint,
			PluginHookAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint tjp) throws IOException {

		Object ajc$result = null;

		Signature signature = tjp.getSignature();
		Method apiMethod = ajc$aspectInstance.getHookedMethod(signature);
		Object object = tjp.getThis();
		String mdxPluginName = null;
		HookHandler pluginInvocationHandler = null;
		HookHandler.Invocation invocation = null;

		try {
			CtxPluginAnnotation annotation = ajc$aspectInstance.getPluginAnnotation(signature);
			if (null == annotation) {
				// Original call for its side effect; ajc$result is still null, which is what a
				// void advice returns.
				clearWallpaperBody(ajc$this, bodyPoint);

				return ajc$result;
			}
			mdxPluginName = annotation.plugin();

			ajc$aspectInstance.preparePlugin(mdxPluginName, object,annotation);
			pluginInvocationHandler = (PluginInvocationHandler)PluginHookAspect.getPluginHandler((PluginHost)object, mdxPluginName);

			if (null == pluginInvocationHandler) {
				HookLogger.log("MDX-JavaHooks", "Missing handler for " +
						object.getClass().getCanonicalName());
				// Fallback when the handler is missing; the IOException from the body can still
				// escape this method.
				clearWallpaperBody(ajc$this, bodyPoint);

				return ajc$result;
			}

		} catch (IncompatibleClassChangeError ex) {
			String msg = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature;
			HookLogger.log("MDX-JavaHooks", msg);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// call before method which can handle or replace
		boolean _ajc_plugin_didProceed = false;

		// BEFORE phase for a call with no arguments, so tjp.getArgs() gives an empty array.
		invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke( PluginInvocationHandler.Phase.BEFORE,object, apiMethod, tjp.getArgs(), null);
		if (invocation == null) {
			invocation = new HookHandler.Invocation();
			clearWallpaperBody(ajc$this, bodyPoint);
			// Result is set to null explicitly because the original method produces no value.
			invocation.result = null;
		}
		else if (invocation != null) {
			_ajc_plugin_didProceed = invocation.runAfter;
			if (invocation.proceed) {
				Object _ajc_plugin_argsValues[] = invocation.replacementArgs;
				if (null != _ajc_plugin_argsValues) {
					try {
						// Method.invoke returns null for a void method, so a successful reflective
						// call also leaves result null.
						invocation.result = apiMethod.invoke(object, _ajc_plugin_argsValues);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// An IOException thrown reflectively is wrapped, caught here and stored,
						// so unlike the body paths it does not propagate to the caller.
						invocation.exception = e;
					}
				}
				else {
					clearWallpaperBody(ajc$this, bodyPoint);
					// Null result mirrors the void return of the original call.
					invocation.result = null;
				}
			}
		}

        if (_ajc_plugin_didProceed){
            invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke(PluginInvocationHandler.Phase.AFTER,
                    object, apiMethod, tjp.getArgs(), invocation);
        }
		// Normally null for this void hook.
		ajc$result = invocation.result;

		return ajc$result;
	}

	/**
	 * Unhooked context-menu close through ctx_closeContextMenu; it declares no checked exceptions,
	 * so only unchecked ones are reported and rethrown.
	 */
	private static final void closeContextMenuBody(TabActivity ajc$this, JoinPoint bodyPoint) {

		try {

			ajc$this.ctx_closeContextMenu();

		} catch (Exception err) {

			PluginHookAspect.aspectOf().reportException(err);
			throw err;

		}

	}

	/**
	 * Around advice for the void closeContextMenu; the Object returned is null unless a handler
	 * sets a result.
	 */
	private static final Object closeContextMenuAdvice(TabActivity ajc$this, JoinPoint bodyPoint,
			PluginHookAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint tjp) {

		Object ajc$result = null;

		Signature signature = tjp.getSignature();
		Method apiMethod = ajc$aspectInstance.getHookedMethod(signature);
		Object object = tjp.getThis();
		String mdxPluginName = null;
		HookHandler pluginInvocationHandler = null;
		HookHandler.Invocation invocation = null;

		try {
			CtxPluginAnnotation annotation = ajc$aspectInstance.getPluginAnnotation(signature);
			if (null == annotation) {
				// Runs the close for its side effect and returns the still-null result.
				closeContextMenuBody(ajc$this, bodyPoint);

				return ajc$result;
			}
			mdxPluginName = annotation.plugin();

			ajc$aspectInstance.preparePlugin(mdxPluginName, object,annotation);
			pluginInvocationHandler = (PluginInvocationHandler)PluginHookAspect.getPluginHandler((PluginHost)object, mdxPluginName);

			if (null == pluginInvocationHandler) {
				HookLogger.log("MDX-JavaHooks", "Missing handler for " +
						object.getClass().getCanonicalName());
				// Missing handler: close the menu directly so the call is not lost.
				closeContextMenuBody(ajc$this, bodyPoint);

				return ajc$result;
			}

		} catch (IncompatibleClassChangeError ex) {
			String msg = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature;
			HookLogger.log("MDX-JavaHooks", msg);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// call before method which can handle or replace
		boolean _ajc_plugin_didProceed = false;

		// No arguments exist, so the handler's decision rests on the object and method alone.
		invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke( PluginInvocationHandler.Phase.BEFORE,object, apiMethod, tjp.getArgs(), null);
		if (invocation == null) {
			invocation = new HookHandler.Invocation();
			// Declined by the handler, so the menu is closed by the original code path.
			closeContextMenuBody(ajc$this, bodyPoint);
			invocation.result = null;
		}
		else if (invocation != null) {
			_ajc_plugin_didProceed = invocation.runAfter;
			if (invocation.proceed) {
				Object _ajc_plugin_argsValues[] = invocation.replacementArgs;
				if (null != _ajc_plugin_argsValues) {
					try {
						// Any replacement array for this no-argument method must be empty; a
						// non-empty one throws IllegalArgumentException, which is logged and
						// stored.
						invocation.result = apiMethod.invoke(object, _ajc_plugin_argsValues);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						invocation.exception = e;
					}
				}
				else {
					// Without replacement arguments the original close runs.
					closeContextMenuBody(ajc$this, bodyPoint);
					invocation.result = null;
				}
			}
		}

        if (_ajc_plugin_didProceed){
            invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke(PluginInvocationHandler.Phase.AFTER,
                    object, apiMethod, tjp.getArgs(), invocation);
        }
		// Null unless the BEFORE or AFTER handler put a value in result.
		ajc$result = invocation.result;

		return ajc$result;
	}

	/**
	 * Unhooked options-menu close through ctx_closeOptionsMenu, with the same report-then-rethrow
	 * handling.
	 */
	private static final void closeOptionsMenuBody(TabActivity ajc$this, JoinPoint bodyPoint) {

		try {

			ajc$this.ctx_closeOptionsMenu();

		} catch (Exception err) {

			PluginHookAspect.aspectOf().reportException(err);
			throw err;

		}

	}

	/**
	 * Around advice for the void closeOptionsMenu, following the same phase order as the other
	 * advice.
	 */
	private static final Object closeOptionsMenuAdvice(TabActivity ajc$this, JoinPoint bodyPoint,
			PluginHookAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint tjp) {

		Object ajc$result = null;

		Signature signature = tjp.getSignature();
		Method apiMethod = ajc$aspectInstance.getHookedMethod(signature);
		Object object = tjp.getThis();
		String mdxPluginName = null;
		HookHandler pluginInvocationHandler = null;
		HookHandler.Invocation invocation = null;

		try {
			CtxPluginAnnotation annotation = ajc$aspectInstance.getPluginAnnotation(signature);
			if (null == annotation) {
				// No plugin annotation: close the options menu directly and return null.
				closeOptionsMenuBody(ajc$this, bodyPoint);

				return ajc$result;
			}
			mdxPluginName = annotation.plugin();

			ajc$aspectInstance.preparePlugin(mdxPluginName, object,annotation);
			pluginInvocationHandler = (PluginInvocationHandler)PluginHookAspect.getPluginHandler((PluginHost)object, mdxPluginName);

			if (null == pluginInvocationHandler) {
				HookLogger.log("MDX-JavaHooks", "Missing handler for " +
						object.getClass().getCanonicalName());
				// Falls back to the direct close after logging the missing handler.
				closeOptionsMenuBody(ajc$this, bodyPoint);

				return ajc$result;
			}

		} catch (IncompatibleClassChangeError ex) {
			String msg = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature;
			HookLogger.log("MDX-JavaHooks", msg);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// call before method which can handle or replace
		boolean _ajc_plugin_didProceed = false;

		// BEFORE phase with an empty argument array and no previous invocation.
		invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke( PluginInvocationHandler.Phase.BEFORE,object, apiMethod, tjp.getArgs(), null);
		if (invocation == null) {
			invocation = new HookHandler.Invocation();
			// A fresh invocation records a null result so the return below has something to read.
			closeOptionsMenuBody(ajc$this, bodyPoint);
			invocation.result = null;
		}
		else if (invocation != null) {
			_ajc_plugin_didProceed = invocation.runAfter;
			if (invocation.proceed) {
				// If there are plugin-specified args to use, pass them through
				// to the method we're hooking.
				Object _ajc_plugin_argsValues[] = invocation.replacementArgs;
				if (null != _ajc_plugin_argsValues) {
					try {
						// Reflective call on the hooked no-argument method; on success result
						// becomes null.
						invocation.result = apiMethod.invoke(object, _ajc_plugin_argsValues);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						invocation.exception = e;
					}
				}
				else {
					// Original close with no arguments.
					closeOptionsMenuBody(ajc$this, bodyPoint);
					invocation.result = null;
				}
			}
		}

        if (_ajc_plugin_didProceed){
            invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke(PluginInvocationHandler.Phase.AFTER,
                    object, apiMethod, tjp.getArgs(), invocation);
        }
		// Null for this void hook unless a handler set something.
		ajc$result = invocation.result;

		return ajc$result;
	}

	/**
	 * Unhooked createConfigurationContext, returning the Context from
	 * ctx_createConfigurationContext as is, with no boxing needed.
	 */
	private static final Context createConfigurationContextBody(TabActivity ajc$this,
			Configuration overrideConfiguration, JoinPoint bodyPoint) {
		Context ajc$result = null;

		try {

			// The override configuration is passed through unchanged.
			ajc$result = ajc$this.ctx_createConfigurationContext(overrideConfiguration);

			return ajc$result;

		} catch (Exception err) {

			PluginHookAspect.aspectOf().reportException(err);
			throw err;

		}

	}

	/**
	 * Around advice for createConfigurationContext; the Context or a handler-chosen object travels
	 * back as Object.
	 */
	private static final Object createConfigurationContextAdvice(TabActivity ajc$this,
			Configuration overrideConfiguration, JoinPoint bodyPoint, PluginHookAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure,
			JoinPoint tjp) {

		Object ajc$result = null;

		Signature signature = tjp.getSignature();
		Method apiMethod = ajc$aspectInstance.getHookedMethod(signature);
		Object object = tjp.getThis();
		String mdxPluginName = null;
		HookHandler pluginInvocationHandler = null;
		HookHandler.Invocation invocation = null;

		try {
			CtxPluginAnnotation annotation = ajc$aspectInstance.getPluginAnnotation(signature);
			if (null == annotation) {
				// Passthrough with the caller's configuration when no annotation is found.
				ajc$result = createConfigurationContextBody(ajc$this, overrideConfiguration, bodyPoint);

				return ajc$result;
			}
			mdxPluginName = annotation.plugin();

			ajc$aspectInstance.preparePlugin(mdxPluginName, object,annotation);
			pluginInvocationHandler = (PluginInvocationHandler)PluginHookAspect.getPluginHandler((PluginHost)object, mdxPluginName);

			if (null == pluginInvocationHandler) {
				HookLogger.log("MDX-JavaHooks", "Missing handler for " +
						object.getClass().getCanonicalName());
				// Missing handler: build the context with the original override.
				ajc$result = createConfigurationContextBody(ajc$this, overrideConfiguration, bodyPoint);

				return ajc$result;
			}

		} catch (IncompatibleClassChangeError ex) {
			String msg = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature;
			HookLogger.log("MDX-JavaHooks", msg);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// call before method which can handle or replace
		boolean _ajc_plugin_didProceed = false;

		// The handler sees the original Configuration in tjp.getArgs() and may supply a different
		// one through replacementArgs.
		invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke( PluginInvocationHandler.Phase.BEFORE,object, apiMethod, tjp.getArgs(), null);
		if (invocation == null) {
			invocation = new HookHandler.Invocation();
			// Handler declined, so the created Context becomes the result and AFTER is skipped.
			invocation.result = createConfigurationContextBody(ajc$this, overrideConfiguration, bodyPoint);
		}
		else if (invocation != null) {
			_ajc_plugin_didProceed = invocation.runAfter;
			if (invocation.proceed) {
				Object _ajc_plugin_argsValues[] = invocation.replacementArgs;
				if (null != _ajc_plugin_argsValues) {
					try {
						// A one-element array holding another Configuration builds the context
						// from that value instead.
						invocation.result = apiMethod.invoke(object, _ajc_plugin_argsValues);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						invocation.exception = e;
					}
				}
				else {
					// Caller's configuration is used on this path.
					invocation.result = createConfigurationContextBody(ajc$this, overrideConfiguration, bodyPoint);
				}
			}
		}

        if (_ajc_plugin_didProceed){
            invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke(PluginInvocationHandler.Phase.AFTER,
                    object, apiMethod, tjp.getArgs(), invocation);
        }
		// Usually a Context, but any object the handler stored is returned.
		ajc$result = invocation.result;

		return ajc$result;
	}

	/**
	 * Unhooked createContextForSplit; PackageManager.NameNotFoundException is declared, so it
	 * passes through the catch-report-rethrow unchanged.
	 */
	private static final Context createContextForSplitBody(TabActivity ajc$this, String splitName,
			JoinPoint bodyPoint) throws PackageManager.NameNotFoundException {
		Context ajc$result = null;

		try {

			// A split name the package does not know makes this call throw NameNotFoundException,
			// which is reported and rethrown.
			ajc$result = ajc$this.ctx_createContextForSplit(splitName);

			return ajc$result;

		} catch (Exception err) {

			PluginHookAspect.aspectOf().reportException(err);
			throw err;

		}

	}

	/**
	 * Around advice for createContextForSplit; NameNotFoundException escapes only from the body
	 * paths, while the reflective path stores it instead.
	 */
	private static final Object createContextForSplitAdvice(TabActivity ajc$this, String splitName,
			JoinPoint bodyPoint, PluginHookAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint tjp)
			throws PackageManager.NameNotFoundException {

		Object ajc$result = null;

		Signature signature = tjp.getSignature();
		Method apiMethod = ajc$aspectInstance.getHookedMethod(signature);
		Object object = tjp.getThis();
		String mdxPluginName = null;
		HookHandler pluginInvocationHandler = null;
		HookHandler.Invocation invocation = null;

		try {
			CtxPluginAnnotation annotation = ajc$aspectInstance.getPluginAnnotation(signature);
			if (null == annotation) {
				// No annotation: create the split context directly, letting any
				// NameNotFoundException propagate.
				ajc$result = createContextForSplitBody(ajc$this, splitName, bodyPoint);

				return ajc$result;
			}
			mdxPluginName = annotation.plugin();

			ajc$aspectInstance.preparePlugin(mdxPluginName, object,annotation);
			pluginInvocationHandler = (PluginInvocationHandler)PluginHookAspect.getPluginHandler((PluginHost)object, mdxPluginName);

			if (null == pluginInvocationHandler) {
				HookLogger.log("MDX-JavaHooks", "Missing handler for " +
						object.getClass().getCanonicalName());
				// Missing handler falls back to the direct call, so an unknown split still throws
				// to the caller.
				ajc$result = createContextForSplitBody(ajc$this, splitName, bodyPoint);

				return ajc$result;
			}

		} catch (IncompatibleClassChangeError ex) {
			String msg = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature;
			HookLogger.log("MDX-JavaHooks", msg);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// call before method which can handle or replace
		boolean _ajc_plugin_didProceed = false;

		// BEFORE phase sees the split name as the single argument.
		invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke( PluginInvocationHandler.Phase.BEFORE,object, apiMethod, tjp.getArgs(), null);
		if (invocation == null) {
			invocation = new HookHandler.Invocation();
			// Handler declined; the body's Context is recorded and AFTER is skipped.
			invocation.result = createContextForSplitBody(ajc$this, splitName, bodyPoint);
		}
		else if (invocation != null) {
			_ajc_plugin_didProceed = invocation.runAfter;
			if (invocation.proceed) {
				Object _ajc_plugin_argsValues[] = invocation.replacementArgs;
				if (null != _ajc_plugin_argsValues) {
					try {
						// A one-element array naming another split is passed instead; a
						// NameNotFoundException here arrives wrapped in InvocationTargetException
						// and is caught below.
						invocation.result = apiMethod.invoke(object, _ajc_plugin_argsValues);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// Stored on the invocation rather than thrown, so the caller gets the
						// prior result unless an AFTER handler acts on the exception.
						invocation.exception = e;
					}
				}
				else {
					// Original split name used.
					invocation.result = createContextForSplitBody(ajc$this, splitName, bodyPoint);
				}
			}
		}

        if (_ajc_plugin_didProceed){
            invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke(PluginInvocationHandler.Phase.AFTER,
                    object, apiMethod, tjp.getArgs(), invocation);
        }
		// Returned as the hooked call's Object result.
		ajc$result = invocation.result;

		return ajc$result;
	}

	/**
	 * Unhooked createDeviceProtectedStorageContext via its ctx_ counterpart; no checked exceptions
	 * are declared.
	 */
	private static final Context createDeviceProtectedStorageContextBody(TabActivity ajc$this,
			JoinPoint bodyPoint) {
		Context ajc$result = null;

		try {

			// The Context from the ctx_ call is returned as is.
			ajc$result = ajc$this.ctx_createDeviceProtectedStorageContext();

			return ajc$result;

		} catch (Exception err) {

			PluginHookAspect.aspectOf().reportException(err);
			throw err;

		}

	}

	/**
	 * Around advice for createDeviceProtectedStorageContext with no arguments, using the same
	 * BEFORE, call, AFTER sequence.
	 */
	private static final Object createDeviceProtectedStorageContextAdvice(TabActivity ajc$this,
			JoinPoint bodyPoint, PluginHookAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint tjp) {

		Object ajc$result = null;

		Signature signature = tjp.getSignature();
		Method apiMethod = ajc$aspectInstance.getHookedMethod(signature);
		Object object = tjp.getThis();
		String mdxPluginName = null;
		HookHandler pluginInvocationHandler = null;
		HookHandler.Invocation invocation = null;

		try {
			CtxPluginAnnotation annotation = ajc$aspectInstance.getPluginAnnotation(signature);
			if (null == annotation) {
				// Passthrough when no plugin annotation is attached.
				ajc$result = createDeviceProtectedStorageContextBody(ajc$this, bodyPoint);

				return ajc$result;
			}
			mdxPluginName = annotation.plugin();

			ajc$aspectInstance.preparePlugin(mdxPluginName, object,annotation);
			pluginInvocationHandler = (PluginInvocationHandler)PluginHookAspect.getPluginHandler((PluginHost)object, mdxPluginName);

			if (null == pluginInvocationHandler) {
				HookLogger.log("MDX-JavaHooks", "Missing handler for " +
						object.getClass().getCanonicalName());
				// Missing handler: return the directly created context.
				ajc$result = createDeviceProtectedStorageContextBody(ajc$this, bodyPoint);

				return ajc$result;
			}

		} catch (IncompatibleClassChangeError ex) {
			String msg = "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature;
			HookLogger.log("MDX-JavaHooks", msg);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// call before method which can handle or replace
		boolean _ajc_plugin_didProceed = false;

		// BEFORE phase with an empty argument array.
		invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke( PluginInvocationHandler.Phase.BEFORE,object, apiMethod, tjp.getArgs(), null);
		if (invocation == null) {
			invocation = new HookHandler.Invocation();
			// Handler declined, so the directly created Context is the result.
			invocation.result = createDeviceProtectedStorageContextBody(ajc$this, bodyPoint);
		}
		else if (invocation != null) {
			_ajc_plugin_didProceed = invocation.runAfter;
			if (invocation.proceed) {
				Object _ajc_plugin_argsValues[] = invocation.replacementArgs;
				if (null != _ajc_plugin_argsValues) {
					try {
						// An empty array is the only valid replacement for this no-argument
						// method; it simply repeats the original call reflectively.
						invocation.result = apiMethod.invoke(object, _ajc_plugin_argsValues);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						invocation.exception = e;
					}
				}
				else {
					// Original call without arguments.
					invocation.result = createDeviceProtectedStorageContextBody(ajc$this, bodyPoint);
				}
			}
		}

        if (_ajc_plugin_didProceed){
            invocation = (HookHandler.Invocation)pluginInvocationHandler.invoke(PluginInvocationHandler.Phase.AFTER,
                    object, apiMethod, tjp.getArgs(), invocation);
        }
		// The returned value is the last invocation's result, normally the created Context.
		ajc$result = invocation.result;

		return ajc$result;
	}

}
