/*
 * Routes a set of android.app.TabActivity calls through a plugin handler chosen from the
 * annotation on the hooked method. Each call has an advice method and a body method, and the body
 * does the real work through a ctx_-prefixed method of the activity. Each advice resolves the
 * reflective Method and the annotation from the join point's signature, and falls back to the body
 * when either the annotation or the handler is missing. Otherwise a BEFORE call to the handler
 * returns a reply that decides whether the body runs, runs with substitute arguments through
 * reflection, or is skipped. An AFTER call follows only when the reply's b flag is set, and void
 * calls return null while the others return their value as an Object.
 */
package draleVel.android.app;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.f_2;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.b_2;
import com.pelvaro.mdx.hooks.g_2;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Override versions of android.app.TabActivity
 *
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements g_2 {


	/**
	 * Runs enforceCallingUriPermission through the plugin handler of the activity,
	 * before the call and, if the handler asks for it, after it.
	 */
	private static final Object enforceCallingUriPermissionAdvice(TabActivity activity, final android.net.Uri original_uri, final int original_modeFlags, final java.lang.String original_message, JoinPoint original_jp, final f_2 aspect, AroundClosure closure, final JoinPoint jp) {
		// The signature comes from jp, the join point of the running advice; original_jp is only
		// forwarded to the body, and aspect.b turns the signature into the Method used both for
		// the handler calls and for reflective calls.
		final Signature sjp = jp.getSignature();
		Method method = aspect.b(sjp);

		// The handler lookup, both handler calls and the reflective call all use object, the
		// instance taken from the join point; body calls use the activity parameter instead.
		final Object object = jp.getThis();
		b_2 handler;

		// Only the annotation and handler lookup sit inside this try, so an
		// IncompatibleClassChangeError raised later by the handler or the body is not caught here.
		try {

			

			final CtxPluginAnnotation pluginAnnotation = aspect.a(sjp);

			// With no annotation the original call runs with its own arguments and no handler is
			// consulted; the call returns nothing, so null is the advice result.
			if (pluginAnnotation == null) {
				enforceCallingUriPermissionBody(activity, original_uri, original_modeFlags, original_message, original_jp);
				return  null;
			}
			final java.lang.String pluginName = pluginAnnotation.plugin();

			// On every annotated call this runs with the plugin name, the instance and the
			// annotation before the handler is looked up.
			aspect.a(pluginName, object, pluginAnnotation);
			// The lookup result is cast to PluginInvocationHandler, so a non-null b_2 of another
			// type would fail with ClassCastException, which the catch below does not cover.
			handler = (PluginInvocationHandler)f_2.b((g_2)object, pluginName);

			// A missing handler is logged with the runtime class name, then the call proceeds
			// exactly as in the no-annotation case.
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				enforceCallingUriPermissionBody(activity, original_uri, original_modeFlags, original_message, original_jp);
				return  null;
			}

		} catch (java.lang.IncompatibleClassChangeError e) {
			// The signature is logged and a new IncompatibleClassChangeError with a fixed message
			// is thrown in place of the caught one, so the body never runs on this path.
			com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sjp);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}


		// Only a non-null BEFORE reply can set aborted, so a null reply never leads to the AFTER
		// call.
		boolean aborted = false;
		// The BEFORE call gets the live arguments from jp and no earlier result; its reply, cast
		// to b_2.a_2, steers every later step.
		b_2.a_2 result = (b_2.a_2) handler.invoke(
				PluginInvocationHandler.a_2.BEFORE,
				object,
				method,
				
				jp.getArgs(),
				null);


		// A null reply means no handler opinion: a fresh b_2.a_2 is made, the original call runs
		// with its own arguments, and c is null because nothing is returned.
		if (result == null) {
			result = new b_2.a_2();
			enforceCallingUriPermissionBody(activity, original_uri, original_modeFlags, original_message, original_jp);
			result.c = null;
		} else {
			// When a is false neither the body nor a reflective call runs, and whatever the
			// handler left in c is returned.
			aborted = result.b;
			if (result.a){
				Object[] methodParams = result.d;
				// Substitute arguments in d are applied through Method.invoke on object; a reply
				// with d = {uri, 1, msg} runs the call with mode flags 1 instead of the caller's,
				// and since the method is void, Method.invoke yields null into c.
				if(methodParams != null){
					try {
						result.c = method.invoke(object, methodParams);
					} catch (Exception e) {
						// A failed reflective call, including a failure inside the target that
						// reflection wraps, is logged and stored in e rather than thrown, so the
						// advice still returns normally.
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.e = e;
					}
				}else{
					// With a set but d null, the original arguments are used.
					enforceCallingUriPermissionBody(activity, original_uri, original_modeFlags, original_message, original_jp);
					result.c = null;
				}
			}
		}
		
		// The AFTER call gets the same jp arguments plus the reply built so far, and its own reply
		// replaces result, so it must be non-null because c is read from it next.
		if(aborted){
			result =(b_2.a_2) handler.invoke(
					PluginInvocationHandler.a_2.AFTER,
					object,
					method,
					
					jp.getArgs(),
					result);
		}
		
		return result.c;
	}

	/**
	 * Calls the ctx_ variant on the activity; only Exception subclasses are caught, so an Error
	 * passes straight through.
	 */
	private static final void enforcePermissionBody(final TabActivity activity, final String original_permission, final int original_pid, final int original_uid, final java.lang.String original_message, final JoinPoint original_jp) {

		
		try {
			activity.ctx_enforcePermission(original_permission, original_pid, original_uid, original_message);
		} catch (java.lang.Exception e) {f_2.a()
				.a(e);
				// The exception goes to the object returned by f_2.a() first; rethrowing the
				// caught variable keeps the same exception object, with its type and stack trace
				// unchanged.
				throw e;
		}

	}

	/**
	 * Runs enforcePermission through the plugin handler of the activity,
	 * before the call and, if the handler asks for it, after it.
	 */
	private static final Object enforcePermissionAdvice(TabActivity activity, final java.lang.String original_permission, final int original_pid, final int original_uid, final java.lang.String original_message, JoinPoint original_jp, final f_2 aspect, AroundClosure closure, final JoinPoint jp) {
		// Takes the same steps as the calling-URI advice above, differing only in the body it
		// falls back to and the four arguments that body receives.
		final Signature sjp = jp.getSignature();
		Method method = aspect.b(sjp);

		final Object object = jp.getThis();
		b_2 handler;

		try {

			

			final CtxPluginAnnotation pluginAnnotation = aspect.a(sjp);

			if (pluginAnnotation == null) {
				// The pid, uid and message are forwarded untouched; only a reply with substitute
				// arguments can change them, and that change goes through reflection, not this
				// body.
				enforcePermissionBody(activity, original_permission, original_pid, original_uid, original_message, original_jp);
				return  null;
			}
			final java.lang.String pluginName = pluginAnnotation.plugin();

			aspect.a(pluginName, object, pluginAnnotation);
			handler = (PluginInvocationHandler)f_2.b((g_2)object, pluginName);

			if (handler == null) {
				com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				enforcePermissionBody(activity, original_permission, original_pid, original_uid, original_message, original_jp);
				return  null;
			}

		} catch (java.lang.IncompatibleClassChangeError e) {
			com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sjp);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}


		boolean aborted = false;
		// jp.getArgs() hands the handler the permission, pid, uid and message in declaration
		// order, so substitute arguments in d must follow that same order.
		b_2.a_2 result = (b_2.a_2) handler.invoke(
				PluginInvocationHandler.a_2.BEFORE,
				object,
				method,
				
				jp.getArgs(),
				null);


		// A null reply runs the permission check with the caller's values; a failing check throws
		// out of the body and past the AFTER step.
		if (result == null) {
			result = new b_2.a_2();
			enforcePermissionBody(activity, original_permission, original_pid, original_uid, original_message, original_jp);
			result.c = null;
		} else {
			aborted = result.b;
			if (result.a){
				Object[] methodParams = result.d;
				if(methodParams != null){
					try {
						result.c = method.invoke(object, methodParams);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.e = e;
					}
				}else{
					enforcePermissionBody(activity, original_permission, original_pid, original_uid, original_message, original_jp);
					result.c = null;
				}
			}
		}
		
		// The AFTER call happens only when the BEFORE reply set b, whichever of the three earlier
		// paths ran.
		if(aborted){
			result =(b_2.a_2) handler.invoke(
					PluginInvocationHandler.a_2.AFTER,
					object,
					method,
					
					jp.getArgs(),
					result);
		}
		
		return result.c;
	}

	/**
	 * Forwards all five values to the matching ctx_enforceUriPermission overload, reporting then
	 * rethrowing any Exception as the other bodies do.
	 */
	private static final void enforceUriPermissionBody(final TabActivity activity, final android.net.Uri original_uri, final int original_pid, final int original_uid, final int original_modeFlags, final java.lang.String original_message, final JoinPoint original_jp) {

		
		try {
			activity.ctx_enforceUriPermission(original_uri, original_pid, original_uid, original_modeFlags, original_message);
		} catch (java.lang.Exception e) {f_2.a()
				.a(e);
				throw e;
		}

	}

	/**
	 * Runs enforceUriPermission through the plugin handler of the activity,
	 * before the call and, if the handler asks for it, after it.
	 */
	private static final Object enforceUriPermissionAdvice(TabActivity activity, final android.net.Uri original_uri, final int original_pid, final int original_uid, final int original_modeFlags, final java.lang.String original_message, JoinPoint original_jp, final f_2 aspect, AroundClosure closure, final JoinPoint jp) {
		// The same flow as the other enforce advices, with the URI, pid, uid, mode flags and
		// message kept for the fallback body.
		final Signature sjp = jp.getSignature();
		Method method = aspect.b(sjp);

		final Object object = jp.getThis();
		b_2 handler;

		try {

			

			final CtxPluginAnnotation pluginAnnotation = aspect.a(sjp);

			if (pluginAnnotation == null) {
				enforceUriPermissionBody(activity, original_uri, original_pid, original_uid, original_modeFlags, original_message, original_jp);
				return  null;
			}
			final java.lang.String pluginName = pluginAnnotation.plugin();

			aspect.a(pluginName, object, pluginAnnotation);
			handler = (PluginInvocationHandler)f_2.b((g_2)object, pluginName);

			if (handler == null) {
				com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				enforceUriPermissionBody(activity, original_uri, original_pid, original_uid, original_modeFlags, original_message, original_jp);
				return  null;
			}

		} catch (java.lang.IncompatibleClassChangeError e) {
			com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sjp);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}


		boolean aborted = false;
		b_2.a_2 result = (b_2.a_2) handler.invoke(
				PluginInvocationHandler.a_2.BEFORE,
				object,
				method,
				
				jp.getArgs(),
				null);


		if (result == null) {
			result = new b_2.a_2();
			// The fallback uses the original five values even though jp.getArgs() was already
			// shown to the handler.
			enforceUriPermissionBody(activity, original_uri, original_pid, original_uid, original_modeFlags, original_message, original_jp);
			result.c = null;
		} else {
			aborted = result.b;
			if (result.a){
				Object[] methodParams = result.d;
				if(methodParams != null){
					try {
						result.c = method.invoke(object, methodParams);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.e = e;
					}
				}else{
					// a set with no substitute arguments behaves like a null reply for the call
					// itself, but aborted still reflects b.
					enforceUriPermissionBody(activity, original_uri, original_pid, original_uid, original_modeFlags, original_message, original_jp);
					result.c = null;
				}
			}
		}
		
		if(aborted){
			result =(b_2.a_2) handler.invoke(
					PluginInvocationHandler.a_2.AFTER,
					object,
					method,
					
					jp.getArgs(),
					result);
		}
		
		return result.c;
	}

	/**
	 * The two String parameters after the Uri select the overload of ctx_enforceUriPermission that
	 * takes separate read and write permissions.
	 */
	private static final void enforceUriPermissionStringsBody(final TabActivity activity, final android.net.Uri original_uri, final java.lang.String original_readPermission, final java.lang.String original_writePermission, final int original_pid, final int original_uid, final int original_modeFlags, final java.lang.String original_message, final JoinPoint original_jp) {

		
		try {
			activity.ctx_enforceUriPermission(original_uri, original_readPermission, original_writePermission, original_pid, original_uid, original_modeFlags, original_message);
		} catch (java.lang.Exception e) {f_2.a()
				.a(e);
				throw e;
		}

	}

	/**
	 * Runs enforceUriPermission with read and write permissions through the plugin
	 * handler of the activity, before the call and, if the handler asks for it, after it.
	 */
	private static final Object enforceUriPermissionStringsAdvice(TabActivity activity, final android.net.Uri original_uri, final java.lang.String original_readPermission, final java.lang.String original_writePermission, final int original_pid, final int original_uid, final int original_modeFlags, final java.lang.String original_message, JoinPoint original_jp, final f_2 aspect, AroundClosure closure, final JoinPoint jp) {
		// The advice for the read/write overload; apart from the longer argument list it matches
		// enforceUriPermissionAdvice step for step.
		final Signature sjp = jp.getSignature();
		Method method = aspect.b(sjp);

		final Object object = jp.getThis();
		b_2 handler;

		try {

			

			final CtxPluginAnnotation pluginAnnotation = aspect.a(sjp);

			if (pluginAnnotation == null) {
				enforceUriPermissionStringsBody(activity, original_uri, original_readPermission, original_writePermission, original_pid, original_uid, original_modeFlags, original_message, original_jp);
				return  null;
			}
			final java.lang.String pluginName = pluginAnnotation.plugin();

			aspect.a(pluginName, object, pluginAnnotation);
			handler = (PluginInvocationHandler)f_2.b((g_2)object, pluginName);

			if (handler == null) {
				com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				enforceUriPermissionStringsBody(activity, original_uri, original_readPermission, original_writePermission, original_pid, original_uid, original_modeFlags, original_message, original_jp);
				return  null;
			}

		} catch (java.lang.IncompatibleClassChangeError e) {
			// As in the other advices, the lookup error is replaced by a new one, so neither the
			// handler nor the body sees this call.
			com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sjp);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}


		boolean aborted = false;
		b_2.a_2 result = (b_2.a_2) handler.invoke(
				PluginInvocationHandler.a_2.BEFORE,
				object,
				method,
				
				jp.getArgs(),
				null);


		if (result == null) {
			result = new b_2.a_2();
			// Both permission strings go to the body exactly as the caller passed them, including
			// null if that is what was given.
			enforceUriPermissionStringsBody(activity, original_uri, original_readPermission, original_writePermission, original_pid, original_uid, original_modeFlags, original_message, original_jp);
			result.c = null;
		} else {
			aborted = result.b;
			if (result.a){
				Object[] methodParams = result.d;
				if(methodParams != null){
					try {
						result.c = method.invoke(object, methodParams);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.e = e;
					}
				}else{
					enforceUriPermissionStringsBody(activity, original_uri, original_readPermission, original_writePermission, original_pid, original_uid, original_modeFlags, original_message, original_jp);
					result.c = null;
				}
			}
		}
		
		if(aborted){
			result =(b_2.a_2) handler.invoke(
					PluginInvocationHandler.a_2.AFTER,
					object,
					method,
					
					jp.getArgs(),
					result);
		}
		
		return result.c;
	}

	/**
	 * Unlike the void bodies, this one returns the activity's boolean, and any Exception is
	 * reported and rethrown before a value exists.
	 */
	private static final boolean enterPictureInPictureModeParamsBody(final TabActivity activity, final android.app.PictureInPictureParams original_params, final JoinPoint original_jp) {

		
		try {
			return activity.ctx_enterPictureInPictureMode(original_params);
		} catch (java.lang.Exception e) {f_2.a()
				.a(e);
				throw e;
		}
	}

	/**
	 * Runs enterPictureInPictureMode with parameters through the plugin handler of the
	 * activity, before the call and, if the handler asks for it, after it.
	 */
	private static final Object enterPictureInPictureModeParamsAdvice(TabActivity activity, final android.app.PictureInPictureParams original_params, JoinPoint original_jp, final f_2 aspect, AroundClosure closure, final JoinPoint jp) {
		final Signature sjp = jp.getSignature();
		Method method = aspect.b(sjp);

		final Object object = jp.getThis();
		b_2 handler;

		try {

			

			final CtxPluginAnnotation pluginAnnotation = aspect.a(sjp);

			if (pluginAnnotation == null) {

				// The boolean is boxed with Boolean.valueOf, so the caller receives Boolean.TRUE
				// or Boolean.FALSE rather than null.
				return java.lang.Boolean.valueOf(enterPictureInPictureModeParamsBody(activity, original_params, original_jp));
			}

			final java.lang.String pluginName = pluginAnnotation.plugin();

			aspect.a(pluginName, object, pluginAnnotation);
			handler = (PluginInvocationHandler)f_2.b((g_2)object, pluginName);

			if (handler == null) {
				com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				return java.lang.Boolean.valueOf(enterPictureInPictureModeParamsBody(activity, original_params, original_jp));
			}

		} catch (java.lang.IncompatibleClassChangeError e) {
			com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sjp);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}


		boolean aborted = false;
		b_2.a_2 result = (b_2.a_2) handler.invoke(
				PluginInvocationHandler.a_2.BEFORE,
				object,
				method,
				
				jp.getArgs(),
				null);


		if (result == null) {
			result = new b_2.a_2();
			// The boxed body result goes into c so that a later AFTER call can see it.
			result.c = java.lang.Boolean.valueOf(enterPictureInPictureModeParamsBody(activity, original_params, original_jp));
		} else {
			aborted = result.b;
			if (result.a){
				Object[] methodParams = result.d;
				if(methodParams != null){
					try {
						// Method.invoke boxes the primitive return, so a true result from the
						// substitute-argument call arrives in c as Boolean.TRUE.
						result.c = method.invoke(object, methodParams);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.e = e;
					}
				}else{
					// c holds the body's boolean here, unlike the void advices, which store null
					// on this path.
					result.c = java.lang.Boolean.valueOf(enterPictureInPictureModeParamsBody(activity, original_params, original_jp));
				}
			}
		}
		
		if(aborted){
			result =(b_2.a_2) handler.invoke(
					PluginInvocationHandler.a_2.AFTER,
					object,
					method,
					
					jp.getArgs(),
					result);
		}
		
		// c is the body's Boolean, the reflective call's return, the handler's own value when a is
		// false, or whatever the AFTER reply holds.
		return result.c;
	}

	/**
	 * The no-argument variant; it returns nothing, so its advice reports null on every body path.
	 */
	private static final void enterPictureInPictureModeBody(final TabActivity activity, final JoinPoint original_jp) {

		
		try {
			activity.ctx_enterPictureInPictureMode();
		} catch (java.lang.Exception e) {f_2.a()
				.a(e);
				throw e;
		}
	}

	/**
	 * Runs enterPictureInPictureMode through the plugin handler of the activity,
	 * before the call and, if the handler asks for it, after it.
	 */
	private static final Object enterPictureInPictureModeAdvice(TabActivity activity, JoinPoint original_jp, final f_2 aspect, AroundClosure closure, final JoinPoint jp) {
		// With no parameters there is nothing to forward, and jp.getArgs() gives the handler an
		// empty array.
		final Signature sjp = jp.getSignature();
		Method method = aspect.b(sjp);

		final Object object = jp.getThis();
		b_2 handler;

		try {

			

			final CtxPluginAnnotation pluginAnnotation = aspect.a(sjp);

			if (pluginAnnotation == null) {
				enterPictureInPictureModeBody(activity, original_jp);
				return  null;
			}
			final java.lang.String pluginName = pluginAnnotation.plugin();

			aspect.a(pluginName, object, pluginAnnotation);
			handler = (PluginInvocationHandler)f_2.b((g_2)object, pluginName);

			if (handler == null) {
				com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				enterPictureInPictureModeBody(activity, original_jp);
				return  null;
			}

		} catch (java.lang.IncompatibleClassChangeError e) {
			com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sjp);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}


		boolean aborted = false;
		b_2.a_2 result = (b_2.a_2) handler.invoke(
				PluginInvocationHandler.a_2.BEFORE,
				object,
				method,
				
				jp.getArgs(),
				null);


		if (result == null) {
			result = new b_2.a_2();
			enterPictureInPictureModeBody(activity, original_jp);
			result.c = null;
		} else {
			aborted = result.b;
			if (result.a){
				Object[] methodParams = result.d;
				if(methodParams != null){
					try {
						result.c = method.invoke(object, methodParams);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.e = e;
					}
				}else{
					// A reply with a set and no substitute arguments still runs the plain call,
					// since there are no arguments to replace.
					enterPictureInPictureModeBody(activity, original_jp);
					result.c = null;
				}
			}
		}
		
		if(aborted){
			result =(b_2.a_2) handler.invoke(
					PluginInvocationHandler.a_2.AFTER,
					object,
					method,
					
					jp.getArgs(),
					result);
		}
		
		return result.c;
	}

	/**
	 * Returns the array from ctx_fileList, reporting then rethrowing any Exception like the other
	 * bodies.
	 */
	private static final java.lang.String[] fileListBody(final TabActivity activity, final JoinPoint original_jp) {

		
		try {
			return activity.ctx_fileList();
		} catch (java.lang.Exception e) {f_2.a()
				.a(e);
				throw e;
		}
	}

	/**
	 * Runs fileList through the plugin handler of the activity,
	 * before the call and, if the handler asks for it, after it.
	 */
	private static final Object fileListAdvice(TabActivity activity, JoinPoint original_jp, final f_2 aspect, AroundClosure closure, final JoinPoint jp) {
		final Signature sjp = jp.getSignature();
		Method method = aspect.b(sjp);

		final Object object = jp.getThis();
		b_2 handler;

		try {

			

			final CtxPluginAnnotation pluginAnnotation = aspect.a(sjp);

			if (pluginAnnotation == null) {

				// A String[] is already an Object, so unlike the boolean advice no boxing step is
				// needed.
				return fileListBody(activity, original_jp);
			}

			final java.lang.String pluginName = pluginAnnotation.plugin();

			aspect.a(pluginName, object, pluginAnnotation);
			handler = (PluginInvocationHandler)f_2.b((g_2)object, pluginName);

			if (handler == null) {
				com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				return fileListBody(activity, original_jp);
			}

		} catch (java.lang.IncompatibleClassChangeError e) {
			com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sjp);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}


		boolean aborted = false;
		b_2.a_2 result = (b_2.a_2) handler.invoke(
				PluginInvocationHandler.a_2.BEFORE,
				object,
				method,
				
				jp.getArgs(),
				null);


		if (result == null) {
			result = new b_2.a_2();
			// The array from the body is kept in c so that a later AFTER call can inspect or
			// replace it.
			result.c = fileListBody(activity, original_jp);
		} else {
			aborted = result.b;
			if (result.a){
				Object[] methodParams = result.d;
				if(methodParams != null){
					try {
						result.c = method.invoke(object, methodParams);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.e = e;
					}
				}else{
					result.c = fileListBody(activity, original_jp);
				}
			}
		}
		
		if(aborted){
			result =(b_2.a_2) handler.invoke(
					PluginInvocationHandler.a_2.AFTER,
					object,
					method,
					
					jp.getArgs(),
					result);
		}
		
		// c holds the body's array, the reflective call's return, or the handler's own value,
		// depending on the path taken.
		return result.c;
	}

	/**
	 * Forwards the child activity and request code to ctx_finishActivityFromChild with the same
	 * report-then-rethrow handling.
	 */
	private static final void finishActivityFromChildBody(final TabActivity activity, final android.app.Activity original_child, final int original_requestCode, final JoinPoint original_jp) {

		
		try {
			activity.ctx_finishActivityFromChild(original_child, original_requestCode);
		} catch (java.lang.Exception e) {f_2.a()
				.a(e);
				throw e;
		}

	}

	/**
	 * Runs finishActivityFromChild through the plugin handler of the activity,
	 * before the call and, if the handler asks for it, after it.
	 */
	private static final Object finishActivityFromChildAdvice(TabActivity activity, final android.app.Activity original_child, final int original_requestCode, JoinPoint original_jp, final f_2 aspect, AroundClosure closure, final JoinPoint jp) {
		// Same flow as the other void advices; the fallback body gets the child and request code
		// exactly as the caller passed them.
		final Signature sjp = jp.getSignature();
		Method method = aspect.b(sjp);

		final Object object = jp.getThis();
		b_2 handler;

		try {

			

			final CtxPluginAnnotation pluginAnnotation = aspect.a(sjp);

			if (pluginAnnotation == null) {
				finishActivityFromChildBody(activity, original_child, original_requestCode, original_jp);
				return  null;
			}
			final java.lang.String pluginName = pluginAnnotation.plugin();

			aspect.a(pluginName, object, pluginAnnotation);
			handler = (PluginInvocationHandler)f_2.b((g_2)object, pluginName);

			if (handler == null) {
				com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				finishActivityFromChildBody(activity, original_child, original_requestCode, original_jp);
				return  null;
			}

		} catch (java.lang.IncompatibleClassChangeError e) {
			com.pelvaro.APIContainment.aspects.d_2.a("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sjp);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}


		boolean aborted = false;
		b_2.a_2 result = (b_2.a_2) handler.invoke(
				PluginInvocationHandler.a_2.BEFORE,
				object,
				method,
				
				jp.getArgs(),
				null);


		if (result == null) {
			result = new b_2.a_2();
			// The call returns nothing, so c is reset to null after the body runs.
			finishActivityFromChildBody(activity, original_child, original_requestCode, original_jp);
			result.c = null;
		} else {
			aborted = result.b;
			if (result.a){
				Object[] methodParams = result.d;
				if(methodParams != null){
					try {
						result.c = method.invoke(object, methodParams);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.e = e;
					}
				}else{
					finishActivityFromChildBody(activity, original_child, original_requestCode, original_jp);
					result.c = null;
				}
			}
		}
		
		if(aborted){
			result =(b_2.a_2) handler.invoke(
					PluginInvocationHandler.a_2.AFTER,
					object,
					method,
					
					jp.getArgs(),
					result);
		}
		
		return result.c;
	}

	/**
	 * Passes the request code to ctx_finishActivity; an Exception is reported through f_2.a() and
	 * then rethrown unchanged.
	 */
	private static final void finishActivityBody(final TabActivity activity, final int original_requestCode, final JoinPoint original_jp) {

		
		try {
			activity.ctx_finishActivity(original_requestCode);
		} catch (java.lang.Exception e) {f_2.a()
				.a(e);
				throw e;
		}

	}

}
