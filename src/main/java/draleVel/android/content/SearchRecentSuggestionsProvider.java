/*
 * Sends twelve ContentProvider entry points of the platform search-suggestions provider through a
 * named plugin hook before and after the platform code runs. Each public override wraps its
 * arguments in an AspectJ JoinPoint, built from a static part made in the class initializer, and
 * passes it to a static Advice method. The Advice method resolves the CtxPluginAnnotation for the
 * signature, loads that plugin, and looks up its PluginHook on this instance. It then runs the
 * BEFORE phase, reaches the platform through a Body helper and the matching ctx_ method, and runs
 * the AFTER phase only when the hook marks the result bypassed. With no annotation or no hook,
 * only the Body helper runs. The handler and obj fields hold per-instance plugin state, which
 * PluginAspect reaches through the HookContext methods.
 */
package draleVel.android.content;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Wraps the platform SearchRecentSuggestionsProvider so that its provider calls are routed through the
 * CtxProvider plugin before (and optionally after) the platform implementation runs.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxProvider")
public class SearchRecentSuggestionsProvider extends android.content.SearchRecentSuggestionsProvider implements
		HookContext {
	/**
	 * Per-instance hook slot. PluginAspect reaches it through the two ajc$ accessors below, which
	 * override HookContext methods, so their names are fixed by that interface and cannot be
	 * renamed independently of it.
	 */
	public PluginHook handler;

	/**
	 * Returns the field directly without taking the instance monitor, unlike the synchronized
	 * getHandler, which resolves a hook by name through PluginAspect.fetchHandler.
	 */
	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		return this.handler;
	}

	/**
	 * Per-instance context object for the plugin. setObjectContext and getObjectContext do not
	 * touch this field themselves; they hand this instance to PluginAspect instead.
	 */
	public Object obj;

	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return this.obj;
	}

	/**
	 * Unsynchronized write. Only the four HookContext methods that delegate to PluginAspect hold
	 * this provider's monitor.
	 */
	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(
			PluginHook handler) {
		this.handler = handler;
	}

	/**
	 * Unsynchronized counterpart of setObjectContext, which goes through PluginAspect.setObject
	 * while holding the monitor.
	 */
	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(
			Object obj) {
		this.obj = obj;
	}

	/**
	 * Registers a hook under a plugin name by passing this instance to PluginAspect.attachHandler.
	 * It is synchronized on the provider, so it is serialized with getHandler and the
	 * object-context methods, but not with the raw accessors above.
	 */
	@Override
	public synchronized void setHandler(String name, PluginHook handler) {
		PluginAspect.attachHandler(this, name, handler);
	}

	/**
	 * Looks up a hook by plugin name through the aspect. The Advice methods use
	 * PluginAspect.lookupHandler for the same purpose, so both paths rely on the aspect's
	 * bookkeeping rather than on this class.
	 */
	@Override
	public synchronized PluginHook getHandler(String value) {
		return PluginAspect.fetchHandler(this, value);
	}

	/**
	 * Delegates to PluginAspect.getObject under the instance monitor, so a concurrent
	 * setObjectContext on the same provider cannot interleave with it.
	 */
	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}

	/**
	 * Stores the plugin context object through PluginAspect while holding the same monitor as the
	 * other HookContext methods.
	 */
	@Override
	public synchronized void setObjectContext(Object value) {
		PluginAspect.setObject(this, value);
	}

	/**
	 * The super_ctx_ methods use super., which Java dispatches non-virtually, so the call reaches
	 * the platform implementation without entering this class's intercepted override. Platform
	 * code can still call back into the overrides virtually, as the bulkInsert and query
	 * pass-throughs show. The platform SearchRecentSuggestionsProvider update throws
	 * UnsupportedOperationException.
	 */
	public int super_ctx_update(android.net.Uri uri, android.content.ContentValues values, java.lang.String selection,
			java.lang.String[] selectionArgs) {
		return super.update(uri, values, selection, selectionArgs);
	}

	/**
	 * The platform bulkInsert calls the virtual insert once per ContentValues and counts the
	 * non-null Uris. Each row therefore still passes through insertAdvice: three rows with one
	 * null insert result return 2.
	 */
	public int super_ctx_bulkInsert(android.net.Uri param0, android.content.ContentValues[] param1) {
		return super.bulkInsert(param0, param1);
	}

	/**
	 * The platform three-argument openFile delegates to the two-argument openFile, which is
	 * virtual. That lands in this class's override, so the hook runs a second time for the same
	 * request.
	 */
	public android.os.ParcelFileDescriptor super_ctx_openFile(android.net.Uri uri, java.lang.String mode,
			android.os.CancellationSignal signal) throws java.io.FileNotFoundException {
		return super.openFile(uri, mode, signal);
	}

	/**
	 * Reaches the platform attachInfo, which records the context and provider info and then calls
	 * onCreate. That onCreate is the intercepted override, so onCreateAdvice runs nested inside
	 * this call.
	 */
	public void super_ctx_attachInfo(android.content.Context context, android.content.pm.ProviderInfo info) {
		super.attachInfo(context, info);
	}

	/**
	 * The platform applyBatch applies each ContentProviderOperation against this provider.
	 * Inserts, updates and deletes inside the batch therefore enter their own intercepted
	 * overrides, and the whole batch's result array is built from those results.
	 */
	public android.content.ContentProviderResult[] super_ctx_applyBatch(
			java.util.ArrayList<ContentProviderOperation> operations)
			throws android.content.OperationApplicationException {
		return super.applyBatch(operations);
	}

	/**
	 * Direct platform delete. Its int return is the deleted row count, which deleteBody returns
	 * unboxed to the Advice method.
	 */
	public int super_ctx_delete(android.net.Uri param0, java.lang.String param1, java.lang.String[] param2) {
		return super.delete(param0, param1, param2);
	}

	/**
	 * Direct platform onCreate. It is also reached indirectly whenever the platform attachInfo
	 * runs, as described for super_ctx_attachInfo.
	 */
	public boolean super_ctx_onCreate() {
		return super.onCreate();
	}

	/**
	 * The platform six-argument query drops the CancellationSignal and calls the five-argument
	 * query virtually, which is the override below and so passes through queryAdvice as well.
	 */
	public android.database.Cursor super_ctx_query(android.net.Uri uri, java.lang.String[] projection,
			java.lang.String selection, java.lang.String[] selectionArgs, java.lang.String sortOrder,
			android.os.CancellationSignal cancellationSignal) {
		return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
	}

	/**
	 * The five-argument query is the one the platform SearchRecentSuggestionsProvider implements
	 * itself, so the other two query forms end up here.
	 */
	public android.database.Cursor super_ctx_query(android.net.Uri uri, java.lang.String[] projection,
			java.lang.String selection, java.lang.String[] selectionArgs, java.lang.String sortOrder) {
		return super.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * The platform two-argument openFile on a plain ContentProvider throws FileNotFoundException.
	 * This class declares it so the exception can pass through openFileBody and the Advice method
	 * unchanged.
	 */
	public android.os.ParcelFileDescriptor super_ctx_openFile(android.net.Uri param0, java.lang.String param1)
			throws java.io.FileNotFoundException {
		return super.openFile(param0, param1);
	}

	/**
	 * The platform Bundle query treats a null Bundle as empty. It pulls the selection, selection
	 * arguments and sort order out of the Bundle and calls the six-argument query, so one caller
	 * request can pass through three Advice methods.
	 */
	public android.database.Cursor super_ctx_query(android.net.Uri param0, java.lang.String[] param1,
			android.os.Bundle param2, android.os.CancellationSignal param3) {
		return super.query(param0, param1, param2, param3);
	}

	/**
	 * Direct platform insert. It returns the new row Uri, or whatever the platform returns when
	 * nothing is inserted.
	 */
	public android.net.Uri super_ctx_insert(android.net.Uri param0, android.content.ContentValues param1) {
		return super.insert(param0, param1);
	}

	/**
	 * The ctx_ variant that deleteBody uses. Its behaviour is identical to super_ctx_delete.
	 */
	public int ctx_delete(android.net.Uri param0, java.lang.String param1, java.lang.String[] param2) {
		return super.delete(param0, param1, param2);
	}

	/**
	 * Entry point for delete. The same JoinPoint is passed twice, as the body's thisJoinPoint and
	 * as the advice JoinPoint. The around-closure argument is null because the Advice method calls
	 * deleteBody directly instead of proceeding through a closure. The boxed result from the
	 * Advice method is unboxed back to int.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public int delete(android.net.Uri param0, java.lang.String param1, java.lang.String[] param2) {
		JoinPoint jp = Factory.makeJP(deleteJoinPoint, this, this, new Object[] { param0, param1, param2 });

		return Conversions.intValue(deleteAdvice(this, param0, param1, param2, jp, PluginAspect.aspectOf(), null, jp));
	}

	/**
	 * Runs the platform delete and reports any exception to the aspect's onPluginError before
	 * rethrowing the same object. Only unchecked exceptions can reach the catch, so Java's precise
	 * rethrow keeps this method's signature free of checked exceptions.
	 */
	private static final int deleteBody(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			java.lang.String param1, java.lang.String[] param2, JoinPoint thisJoinPoint) {
		try {
			return provider.ctx_delete(param0, param1, param2);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object deleteAdvice(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			java.lang.String param1, java.lang.String[] param2, JoinPoint thisJoinPoint, PluginAspect aspectInstance,
			AroundClosure ajc$aroundClosure, JoinPoint adviceJoinPoint) {
		// Resolves the reflective Method from the JoinPoint signature. The static part declares it
		// as public delete(Uri, String, String[]) returning int on this class, so both the hook
		// and the replacement-argument call below see that signature.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		// The JoinPoint was built with this provider as both this and target, so targetObj is the
		// same instance as provider. The cast to HookContext below holds because this class
		// implements that interface.
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			// The annotation is looked up per call from the signature. A null result means no
			// plugin applies, and the platform delete runs with no hook phases and no logging.
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				return Conversions.intObject(deleteBody(provider, param0, param1, param2, thisJoinPoint));
			}

			String pluginName = annotation.plugin();
			// The plugin is loaded before the handler lookup so that lookupHandler can find a hook
			// that loading registered on this instance. Reversing the two steps would make the
			// lookup run before any loading for this call.
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			// No hook for the plugin name: the missing handler is logged at critical level with
			// the provider's class name, and the platform delete still runs, so the caller gets a
			// normal result instead of an error.
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				return Conversions.intObject(deleteBody(provider, param0, param1, param2, thisJoinPoint));
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		// The BEFORE phase receives the JoinPoint's copy of the arguments and a null previous
		// result. The object it returns steers everything that follows.
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// A null HookResult means the hook took no decision. A fresh result is filled with the
		// platform count, and because replaceAnswer stays false, the AFTER phase is skipped and
		// that count is returned.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = Conversions.intObject(deleteBody(provider, param0, param1, param2, thisJoinPoint));
		} else {
			// The bypassed flag decides whether AFTER runs. For example, with bypassed true and
			// handled false, the platform delete does not run, AFTER receives the hook's own
			// result, and the value from the HookResult that AFTER returns becomes delete's
			// return. With bypassed false, result.value is returned directly. Because intValue
			// unboxes it, the hook must supply an Integer or leave it for the platform call.
			replaceAnswer = result.bypassed;

			// A handled result either supplies replacement arguments or asks for the original
			// call. When handled is false and bypassed is false, neither branch runs, and whatever
			// value the hook put in the result is returned.
			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// The resolved Method is called reflectively on this provider with the
						// hook's arguments. When it refers to the public delete, virtual dispatch
						// brings the call back through this override and a fresh deleteAdvice
						// pass.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						// A failure in the replacement call is logged and kept in result.error
						// rather than thrown. The caller then receives whatever value the result
						// already held, after AFTER if the result is bypassed.
						result.error = ex;
					}
				} else {
					// Handled without replacement arguments: the platform delete runs with the
					// caller's original arguments, and the count is boxed into the result.
					result.value = Conversions.intObject(deleteBody(provider, param0, param1, param2, thisJoinPoint));
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	// The ctx_ methods call straight into the platform implementation.
	public int ctx_update(android.net.Uri param0, android.content.ContentValues param1, java.lang.String param2,
			java.lang.String[] param3) {
		// The platform SearchRecentSuggestionsProvider update throws
		// UnsupportedOperationException. updateBody reports it through onPluginError and rethrows,
		// so a plain update call fails unless a hook supplies the value.
		return super.update(param0, param1, param2, param3);
	}

	/**
	 * Used by bulkInsertBody. The per-row inserts it triggers are intercepted one by one, as noted
	 * for super_ctx_bulkInsert.
	 */
	public int ctx_bulkInsert(android.net.Uri param0, android.content.ContentValues[] param1) {
		return super.bulkInsert(param0, param1);
	}

	public android.os.ParcelFileDescriptor ctx_openFile(android.net.Uri uri, java.lang.String mode,
			android.os.CancellationSignal signal) throws java.io.FileNotFoundException {
		return super.openFile(uri, mode, signal);
	}

	/**
	 * Used by attachInfoBody. The nested onCreate it triggers runs its own hook phases before this
	 * method returns.
	 */
	public void ctx_attachInfo(android.content.Context context, android.content.pm.ProviderInfo info) {
		super.attachInfo(context, info);
	}

	/**
	 * Used by applyBatchBody, which takes a raw ArrayList. The generic element type is not checked
	 * at that boundary.
	 */
	public android.content.ContentProviderResult[] ctx_applyBatch(
			java.util.ArrayList<ContentProviderOperation> operations)
			throws android.content.OperationApplicationException {
		return super.applyBatch(operations);
	}

	public android.net.Uri ctx_insert(android.net.Uri param0, android.content.ContentValues param1) {
		return super.insert(param0, param1);
	}

	/**
	 * Used by onCreateBody. Its boolean is boxed into the HookResult by the Advice method.
	 */
	public boolean ctx_onCreate() {
		return super.onCreate();
	}

	/**
	 * Used by queryBundleBody. It leads to the six-argument and then the five-argument intercepted
	 * query, as described for super_ctx_query.
	 */
	public android.database.Cursor ctx_query(android.net.Uri param0, java.lang.String[] param1, android.os.Bundle param2,
			android.os.CancellationSignal param3) {
		return super.query(param0, param1, param2, param3);
	}

	public android.database.Cursor ctx_query(android.net.Uri param0, java.lang.String[] param1, java.lang.String param2,
			java.lang.String[] param3, java.lang.String param4) {
		return super.query(param0, param1, param2, param3, param4);
	}

	/**
	 * Used by openFileBody. A FileNotFoundException from here passes up through the Body and
	 * Advice methods to the caller.
	 */
	public android.os.ParcelFileDescriptor ctx_openFile(android.net.Uri param0, java.lang.String param1)
			throws java.io.FileNotFoundException {
		return super.openFile(param0, param1);
	}

	/**
	 * Used by queryWithSignalBody. The platform drops the signal and calls the intercepted
	 * five-argument query.
	 */
	public android.database.Cursor ctx_query(android.net.Uri param0, java.lang.String[] param1, java.lang.String param2,
			java.lang.String[] param3, java.lang.String param4, android.os.CancellationSignal param5) {
		return super.query(param0, param1, param2, param3, param4, param5);
	}

	static {
		// Builds all twelve static parts when the class is initialized, before any instance
		// exists. Every Factory.makeJP call in the overrides depends on these fields being
		// non-null.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		// The Factory records this class as the declaring type and "<Unknown>" as the source file
		// name. Only the method signatures built below are used by the advice.
		Factory factory = new Factory("<Unknown>", draleVel.android.content.SearchRecentSuggestionsProvider.class);
		// Each signature lists modifiers as a java.lang.reflect.Modifier bit mask, and "1" is
		// PUBLIC. It also gives the declaring class, colon-separated parameter types in JVM array
		// notation such as [Ljava.lang.String; for String[], matching argN names, no exceptions,
		// and the return type. The advice looks up the Method and annotation from exactly these
		// strings, so they must match the overrides they describe.
		deleteJoinPoint = factory
				.makeSJP(
						"method-execution",
						factory.makeMethodSig("1", "delete",
								"draleVel.android.content.SearchRecentSuggestionsProvider",
								"android.net.Uri:java.lang.String:[Ljava.lang.String;", "arg0:arg1:arg2", "",
								"int"), 0);

		insertJoinPoint = factory
				.makeSJP(
						"method-execution",
						factory.makeMethodSig("1", "insert",
								"draleVel.android.content.SearchRecentSuggestionsProvider",
								"android.net.Uri:android.content.ContentValues", "arg0:arg1", "", "android.net.Uri"), 0);

		attachInfoJoinPoint = factory.makeSJP(
				"method-execution",
				factory.makeMethodSig("1", "attachInfo", "draleVel.android.content.SearchRecentSuggestionsProvider",
						"android.content.Context:android.content.pm.ProviderInfo", "arg0:arg1", "", "void"), 0);

		// The parameter type is the raw java.util.ArrayList because that is the erased type of the
		// generic parameter, and the return type uses array notation for ContentProviderResult[].
		applyBatchJoinPoint = factory.makeSJP(
				"method-execution",
				factory.makeMethodSig("1", "applyBatch", "draleVel.android.content.SearchRecentSuggestionsProvider",
						"java.util.ArrayList", "arg0", "", "[Landroid.content.ContentProviderResult;"), 0);

		// onCreate has no parameters, so its type, name and exception lists are all empty strings,
		// and its makeJP call below passes no arguments.
		onCreateJoinPoint = factory
				.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate",
						"draleVel.android.content.SearchRecentSuggestionsProvider", "", "", "", "boolean"), 0);

		// This is the five-argument query. The three query static parts differ only in their
		// parameter strings, which is what keeps their Method and annotation lookups apart.
		queryJoinPoint = factory
				.makeSJP(
						"method-execution",
						factory.makeMethodSig("1", "query",
								"draleVel.android.content.SearchRecentSuggestionsProvider",
								"android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String",
								"arg0:arg1:arg2:arg3:arg4", "", "android.database.Cursor"), 0);

		updateJoinPoint = factory.makeSJP(
				"method-execution",
				factory.makeMethodSig("1", "update", "draleVel.android.content.SearchRecentSuggestionsProvider",
						"android.net.Uri:android.content.ContentValues:java.lang.String:[Ljava.lang.String;",
						"arg0:arg1:arg2:arg3", "", "int"), 0);

		// The six-argument query adds a trailing android.os.CancellationSignal parameter and arg5
		// to the five-argument list.
		queryWithSignalJoinPoint = factory
				.makeSJP(
						"method-execution",
						factory.makeMethodSig("1", "query",
								"draleVel.android.content.SearchRecentSuggestionsProvider",
								"android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String:android.os.CancellationSignal",
								"arg0:arg1:arg2:arg3:arg4:arg5", "", "android.database.Cursor"), 0);

		// The Bundle form of query has four parameters. Its signature must keep the Bundle in
		// third position to match the override and the reflective call built from it.
		queryBundleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "query",
				"draleVel.android.content.SearchRecentSuggestionsProvider",
				"android.net.Uri:[Ljava.lang.String;:android.os.Bundle:android.os.CancellationSignal",
				"arg0:arg1:arg2:arg3", "", "android.database.Cursor"), 0);

		bulkInsertJoinPoint = factory.makeSJP(
				"method-execution",
				factory.makeMethodSig("1", "bulkInsert", "draleVel.android.content.SearchRecentSuggestionsProvider",
						"android.net.Uri:[Landroid.content.ContentValues;", "arg0:arg1", "", "int"), 0);

		// The two-argument openFile. The three-argument form below shares the name and differs
		// only by the CancellationSignal parameter.
		openFileJoinPoint = factory.makeSJP(
				"method-execution",
				factory.makeMethodSig("1", "openFile", "draleVel.android.content.SearchRecentSuggestionsProvider",
						"android.net.Uri:java.lang.String", "arg0:arg1", "", "android.os.ParcelFileDescriptor"), 0);

		openFileWithSignalJoinPoint = factory.makeSJP(
				"method-execution",
				factory.makeMethodSig("1", "openFile", "draleVel.android.content.SearchRecentSuggestionsProvider",
						"android.net.Uri:java.lang.String:android.os.CancellationSignal", "arg0:arg1:arg2", "",
						"android.os.ParcelFileDescriptor"), 0);
	}

	/**
	 * The static-part fields are declared without initializers. Their values come only from
	 * initJoinPoints, run by the earlier static block. Adding "= null" here would run after that
	 * block in textual order and erase the values.
	 */
	private static JoinPoint.StaticPart deleteJoinPoint;
	private static JoinPoint.StaticPart insertJoinPoint;
	private static JoinPoint.StaticPart attachInfoJoinPoint;
	private static JoinPoint.StaticPart applyBatchJoinPoint;
	private static JoinPoint.StaticPart onCreateJoinPoint;
	private static JoinPoint.StaticPart queryJoinPoint;
	private static JoinPoint.StaticPart updateJoinPoint;
	private static JoinPoint.StaticPart queryWithSignalJoinPoint;
	private static JoinPoint.StaticPart queryBundleJoinPoint;
	private static JoinPoint.StaticPart bulkInsertJoinPoint;
	private static JoinPoint.StaticPart openFileJoinPoint;
	private static JoinPoint.StaticPart openFileWithSignalJoinPoint;

	/**
	 * The implicit super constructor runs first. PluginAspect.onEntry and then onExit receive this
	 * instance, with nothing in between. The handler and obj fields are still null at this point
	 * unless those calls set them.
	 */
	public SearchRecentSuggestionsProvider() {
		PluginAspect.onEntry(this);
		PluginAspect.onExit(this);
	}

	/**
	 * The Bundle query builds an explicit Object array for its four arguments and casts the Advice
	 * result to Cursor. Any non-null value a hook supplies must therefore be a Cursor, or a
	 * ClassCastException reaches the caller.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public Cursor query(Uri param0, String[] param1, Bundle param2, CancellationSignal param3) {
		JoinPoint jp = Factory.makeJP(queryBundleJoinPoint, this, this, new Object[] { param0, param1, param2,
				param3 });

		return (Cursor) queryBundleAdvice(this, param0, param1, param2, param3, jp, PluginAspect.aspectOf(), null, jp);
	}

	/**
	 * Unlike deleteBody, no boxing is needed because Cursor is already an object. Exceptions are
	 * reported to the aspect and rethrown unchanged.
	 */
	private static final Cursor queryBundleBody(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			java.lang.String[] param1, android.os.Bundle param2, android.os.CancellationSignal param3,
			JoinPoint thisJoinPoint) {
		try {
			return provider.ctx_query(param0, param1, param2, param3);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object queryBundleAdvice(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			java.lang.String[] param1, android.os.Bundle param2, android.os.CancellationSignal param3,
			JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure ajc$aroundClosure,
			JoinPoint adviceJoinPoint) {
		// The signature comes from queryBundleJoinPoint, so the annotation and Method lookups are
		// for the four-argument Bundle query rather than the other two query forms.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// Without an annotation, the Cursor from the platform path is returned directly,
				// after the Bundle has been unpacked and passed through the nested intercepted
				// queries.
				return queryBundleBody(provider, param0, param1, param2, param3, thisJoinPoint);
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			// The same load-then-lookup order as deleteAdvice. The plugin name comes from the
			// annotation on the resolved signature.
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				return queryBundleBody(provider, param0, param1, param2, param3, thisJoinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// No BEFORE decision: the platform Cursor is stored in a fresh result and returned without
		// an AFTER phase.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = queryBundleBody(provider, param0, param1, param2, param3, thisJoinPoint);
		} else {
			// When bypassed, AFTER runs and its returned HookResult supplies the Cursor, which can
			// differ from the one produced here.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// Replacement arguments go through reflection on this provider. An
						// argument array whose length or types do not fit the Method makes invoke
						// throw, and that exception is logged and stored as described in
						// deleteAdvice.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled with no new arguments: the platform query runs with the original
					// Uri, projection, Bundle and signal.
					result.value = queryBundleBody(provider, param0, param1, param2, param3, thisJoinPoint);
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * The two-argument openFile uses the makeJP overload that takes two separate arguments instead
	 * of an array. The Advice method's declared FileNotFoundException propagates to the caller.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public ParcelFileDescriptor openFile(Uri param0, String param1) throws FileNotFoundException {
		JoinPoint jp = Factory.makeJP(openFileJoinPoint, this, this, param0, param1);

		return (ParcelFileDescriptor) openFileAdvice(this, param0, param1, jp, PluginAspect.aspectOf(), null, jp);
	}

	/**
	 * Checked FileNotFoundException passes the catch by precise rethrow because the method
	 * declares it. onPluginError is called before it leaves.
	 */
	private static final ParcelFileDescriptor openFileBody(SearchRecentSuggestionsProvider provider, Uri param0,
			String param1, JoinPoint thisJoinPoint) throws FileNotFoundException {
		try {
			return provider.ctx_openFile(param0, param1);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object openFileAdvice(SearchRecentSuggestionsProvider provider, Uri param0, String param1,
			JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure ajc$aroundClosure,
			JoinPoint adviceJoinPoint) throws FileNotFoundException {
		// The same sequence as the other Advice methods, keyed on openFileJoinPoint, so hooks see
		// the two-argument signature here and the three-argument signature in
		// openFileWithSignalAdvice.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// With no annotation, the platform result or its FileNotFoundException goes
				// straight to the caller.
				return openFileBody(provider, param0, param1, thisJoinPoint);
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// A missing hook is logged, and the request still reaches the platform openFile,
				// so file access behaves as if no plugin were configured.
				return openFileBody(provider, param0, param1, thisJoinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// A null BEFORE result leads to the platform call. A FileNotFoundException from it escapes
		// here, before any result is returned, and AFTER never runs.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = openFileBody(provider, param0, param1, thisJoinPoint);
		} else {
			// A bypassed result lets AFTER decide the descriptor returned to the caller. A
			// non-null value must be a ParcelFileDescriptor to survive the cast in openFile.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// The reflective call can throw InvocationTargetException wrapping a
						// FileNotFoundException. It is caught with the other exceptions and stored
						// in result.error instead of being thrown.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled without arguments: the original Uri and mode go to the platform
					// openFile.
					result.value = openFileBody(provider, param0, param1, thisJoinPoint);
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * The six-argument query passes its arguments as an explicit array and casts the result to
	 * Cursor. Its platform path drops the signal and calls the five-argument intercepted query.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public Cursor query(Uri param0, String[] param1, String param2, String[] param3, String param4,
			CancellationSignal param5) {
		JoinPoint jp = Factory.makeJP(queryWithSignalJoinPoint, this, this, new Object[] { param0, param1, param2,
				param3, param4, param5 });

		return (Cursor) queryWithSignalAdvice(this, param0, param1, param2, param3, param4, param5, jp,
				PluginAspect.aspectOf(), null, jp);
	}

	/**
	 * Calls the ctx_ six-argument query. Any runtime exception, including one from the nested
	 * five-argument query pass, is reported once here and rethrown.
	 */
	private static final Cursor queryWithSignalBody(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			java.lang.String[] param1, java.lang.String param2, java.lang.String[] param3, java.lang.String param4,
			android.os.CancellationSignal param5, JoinPoint thisJoinPoint) {
		try {
			return provider.ctx_query(param0, param1, param2, param3, param4, param5);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object queryWithSignalAdvice(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			java.lang.String[] param1, java.lang.String param2, java.lang.String[] param3, java.lang.String param4,
			android.os.CancellationSignal param5, JoinPoint thisJoinPoint, PluginAspect aspectInstance,
			AroundClosure ajc$aroundClosure, JoinPoint adviceJoinPoint) {
		// The signature from queryWithSignalJoinPoint carries six parameter types, so getMethod2
		// and getAnnotation2 are asked about the CancellationSignal form.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// No annotation: the platform six-argument query runs and its Cursor is returned
				// as is.
				return queryWithSignalBody(provider, param0, param1, param2, param3, param4, param5, thisJoinPoint);
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// Logged fallback to the platform query when the plugin registered no hook for
				// this instance.
				return queryWithSignalBody(provider, param0, param1, param2, param3, param4, param5, thisJoinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// A null BEFORE result runs the platform query with all six original arguments and returns
		// its Cursor without AFTER.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = queryWithSignalBody(provider, param0, param1, param2, param3, param4, param5,
					thisJoinPoint);
		} else {
			// With bypassed set, AFTER receives the current result, including any Cursor or error
			// stored by the branches below, and its returned HookResult is what the caller gets.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// Replacement arguments must form a six-element array matching the
						// signature, or the reflective call fails. The failure is only logged and
						// stored.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled without arguments runs the platform query with the caller's original
					// six arguments.
					result.value = queryWithSignalBody(provider, param0, param1, param2, param3, param4, param5,
							thisJoinPoint);
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * The five-argument query is the one the platform provider implements. The Bundle and signal
	 * forms arrive here after their own Advice passes, so one caller request can invoke this
	 * method's hooks once more.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public Cursor query(Uri param0, String[] param1, String param2, String[] param3, String param4) {
		JoinPoint jp = Factory.makeJP(queryJoinPoint, this, this, new Object[] { param0, param1, param2, param3,
				param4 });

		return (Cursor) queryAdvice(this, param0, param1, param2, param3, param4, jp, PluginAspect.aspectOf(), null,
				jp);
	}

	/**
	 * Calls the platform five-argument query through ctx_query. Runtime exceptions are reported to
	 * the aspect and rethrown.
	 */
	private static final Cursor queryBody(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			java.lang.String[] param1, java.lang.String param2, java.lang.String[] param3, java.lang.String param4,
			JoinPoint thisJoinPoint) {
		try {
			return provider.ctx_query(param0, param1, param2, param3, param4);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object queryAdvice(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			java.lang.String[] param1, java.lang.String param2, java.lang.String[] param3, java.lang.String param4,
			JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure ajc$aroundClosure,
			JoinPoint adviceJoinPoint) {
		// The signature from queryJoinPoint carries five parameters, so this lookup is independent
		// of the two other query overloads.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// No annotation on this signature: the platform Cursor is returned with no hook
				// phases.
				return queryBody(provider, param0, param1, param2, param3, param4, thisJoinPoint);
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// A missing hook is logged at critical level, and the platform query still
				// supplies the Cursor.
				return queryBody(provider, param0, param1, param2, param3, param4, thisJoinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// No BEFORE decision: the platform result is wrapped in a fresh HookResult and returned
		// directly.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = queryBody(provider, param0, param1, param2, param3, param4, thisJoinPoint);
		} else {
			// bypassed controls only the AFTER call. handled, tested next, controls whether the
			// platform or a reflective call fills the value.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// The reflective call with the hook's five arguments re-enters this public
						// override if the Method is this query, so the hook runs again with the
						// new arguments.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled with a null argument array: the platform query runs with the
					// original five arguments.
					result.value = queryBody(provider, param0, param1, param2, param3, param4, thisJoinPoint);
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * update boxes nothing on entry but unboxes the Advice result with Conversions.intValue, so a
	 * hook-supplied value must be an Integer or null.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public int update(Uri param0, ContentValues param1, String param2, String[] param3) {
		JoinPoint jp = Factory.makeJP(updateJoinPoint, this, this, new Object[] { param0, param1, param2, param3 });

		return Conversions.intValue(updateAdvice(this, param0, param1, param2, param3, jp, PluginAspect.aspectOf(),
				null, jp));
	}

	/**
	 * The platform update of the search-suggestions provider throws UnsupportedOperationException.
	 * This helper reports it to onPluginError and rethrows it to whoever called update.
	 */
	private static final int updateBody(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			android.content.ContentValues param1, java.lang.String param2, java.lang.String[] param3,
			JoinPoint thisJoinPoint) {
		try {
			return provider.ctx_update(param0, param1, param2, param3);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object updateAdvice(SearchRecentSuggestionsProvider provider, android.net.Uri param0,
			android.content.ContentValues param1, java.lang.String param2, java.lang.String[] param3,
			JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure ajc$aroundClosure,
			JoinPoint adviceJoinPoint) {
		// The Method and annotation come from updateJoinPoint, which lists Uri, ContentValues,
		// String and String[] as the four parameters.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// No annotation: the platform update runs and its exception, if any, reaches the
				// caller.
				return Conversions.intObject(updateBody(provider, param0, param1, param2, param3, thisJoinPoint));
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// The missing-hook fallback calls the platform update after logging, with the same
				// exception behaviour.
				return Conversions.intObject(updateBody(provider, param0, param1, param2, param3, thisJoinPoint));
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// A null BEFORE result sends the call to the platform update, whose exception escapes
		// before a result is returned.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = Conversions.intObject(updateBody(provider, param0, param1, param2, param3, thisJoinPoint));
		} else {
			// With bypassed set, the hook's AFTER phase produces the final HookResult. A bypassed,
			// unhandled update therefore returns the hook's count without touching the platform.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// A reflective update with replacement arguments loops back through this
						// override when the Method is update. The resulting exception or count is
						// captured here.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled without new arguments: the platform update runs with the originals,
					// and its int, if any, is boxed into the result.
					result.value = Conversions.intObject(updateBody(provider, param0, param1, param2, param3,
							thisJoinPoint));
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * insert passes its two arguments separately to makeJP and casts the Advice result to Uri.
	 * This override is also where each row of the platform bulkInsert arrives.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public Uri insert(Uri param0, ContentValues param1) {
		JoinPoint jp = Factory.makeJP(insertJoinPoint, this, this, param0, param1);

		return (Uri) insertAdvice(this, param0, param1, jp, PluginAspect.aspectOf(), null, jp);
	}

	/**
	 * Reports and rethrows runtime exceptions from the platform insert. A bulkInsert over three
	 * rows can therefore report up to three times, once per row that fails.
	 */
	private static final Uri insertBody(SearchRecentSuggestionsProvider provider, Uri param0, ContentValues param1,
			JoinPoint thisJoinPoint) {
		try {
			return provider.ctx_insert(param0, param1);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object insertAdvice(SearchRecentSuggestionsProvider provider, Uri param0,
			ContentValues param1, JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure ajc$aroundClosure,
			JoinPoint adviceJoinPoint) {
		// The signature from insertJoinPoint gives a two-parameter insert returning
		// android.net.Uri, and getMethod2 resolves the Method from it.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// No annotation: the platform Uri is returned directly.
				return insertBody(provider, param0, param1, thisJoinPoint);
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// A missing hook is logged, and the insert still goes to the platform.
				return insertBody(provider, param0, param1, thisJoinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// No BEFORE decision: the platform insert supplies the Uri, and AFTER is skipped.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = insertBody(provider, param0, param1, thisJoinPoint);
		} else {
			// A bypassed result routes the final Uri through AFTER. Inside bulkInsert, a null Uri
			// from that path counts as a row not inserted.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// Replacement arguments are applied through reflection on this provider.
						// Exceptions are logged and stored, not thrown.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled without new arguments: the platform insert runs with the original
					// Uri and values.
					result.value = insertBody(provider, param0, param1, thisJoinPoint);
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * applyBatch passes the operation list as its single JoinPoint argument and casts the result
	 * to a ContentProviderResult array. OperationApplicationException from the platform can
	 * propagate to the caller.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		JoinPoint jp = Factory.makeJP(applyBatchJoinPoint, this, this, operations);

		return (ContentProviderResult[]) applyBatchAdvice(this, operations, jp, PluginAspect.aspectOf(), null, jp);
	}

	/**
	 * The parameter is a raw ArrayList, so elements are not checked as ContentProviderOperation
	 * here. Runtime exceptions are reported and rethrown, and the declared checked exception
	 * passes through by precise rethrow.
	 */
	private static final ContentProviderResult[] applyBatchBody(SearchRecentSuggestionsProvider provider,
			java.util.ArrayList param0, JoinPoint thisJoinPoint) throws android.content.OperationApplicationException {
		try {
			return provider.ctx_applyBatch(param0);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object applyBatchAdvice(SearchRecentSuggestionsProvider provider,
			java.util.ArrayList param0, JoinPoint thisJoinPoint, PluginAspect aspectInstance,
			AroundClosure ajc$aroundClosure, JoinPoint adviceJoinPoint)
			throws android.content.OperationApplicationException {
		// The signature from applyBatchJoinPoint has the single raw java.util.ArrayList parameter
		// and an array return type.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// No annotation: the platform applies the batch, and each operation still goes
				// through the intercepted insert, update or delete.
				return applyBatchBody(provider, param0, thisJoinPoint);
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// A missing hook is logged, and the batch is still applied by the platform.
				return applyBatchBody(provider, param0, thisJoinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// A null BEFORE result applies the whole batch through the platform and returns its result
		// array without AFTER.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = applyBatchBody(provider, param0, thisJoinPoint);
		} else {
			// When bypassed, AFTER decides the array returned for the batch. A non-null value must
			// be a ContentProviderResult array to pass the cast in applyBatch.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// A reflective call with replacement arguments expects a one-element array
						// holding the operation list. Failures are logged and stored in
						// result.error.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled without arguments: the original operation list goes to the platform
					// applyBatch.
					result.value = applyBatchBody(provider, param0, thisJoinPoint);
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * bulkInsert unboxes the Advice result to int with Conversions.intValue. The count normally
	 * comes from the platform loop over the intercepted inserts.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public int bulkInsert(Uri param0, ContentValues[] param1) {
		JoinPoint jp = Factory.makeJP(bulkInsertJoinPoint, this, this, param0, param1);

		return Conversions.intValue(bulkInsertAdvice(this, param0, param1, jp, PluginAspect.aspectOf(), null, jp));
	}

	/**
	 * The platform bulkInsert returns the number of rows whose insert gave a non-null Uri. An
	 * exception from any intercepted insert stops the loop and is reported here as well.
	 */
	private static final int bulkInsertBody(SearchRecentSuggestionsProvider provider, Uri param0,
			ContentValues[] param1, JoinPoint thisJoinPoint) {
		try {
			return provider.ctx_bulkInsert(param0, param1);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object bulkInsertAdvice(SearchRecentSuggestionsProvider provider, Uri param0,
			ContentValues[] param1, JoinPoint thisJoinPoint, PluginAspect aspectInstance,
			AroundClosure ajc$aroundClosure, JoinPoint adviceJoinPoint) {
		// The signature from bulkInsertJoinPoint declares a Uri and a ContentValues array
		// returning int.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// No annotation: the count from the platform loop is boxed and returned.
				return Conversions.intObject(bulkInsertBody(provider, param0, param1, thisJoinPoint));
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// A missing hook is logged, and the platform loop still runs every row through
				// insert.
				return Conversions.intObject(bulkInsertBody(provider, param0, param1, thisJoinPoint));
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// A null BEFORE result runs the platform loop and returns its boxed count directly.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = Conversions.intObject(bulkInsertBody(provider, param0, param1, thisJoinPoint));
		} else {
			// A bypassed bulkInsert lets AFTER set the final count. With handled false, no row
			// reaches insert at all.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// A reflective bulkInsert with replacement arguments re-enters this
						// override when the Method is bulkInsert, giving the hook a second BEFORE
						// phase.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled without new arguments: the platform loop runs over the original
					// rows, and the count is boxed.
					result.value = Conversions.intObject(bulkInsertBody(provider, param0, param1, thisJoinPoint));
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * onCreate has no arguments, so makeJP gets only the static part and this provider. The Advice
	 * result is unboxed with Conversions.booleanValue.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public boolean onCreate() {
		JoinPoint jp = Factory.makeJP(onCreateJoinPoint, this, this);

		return Conversions.booleanValue(onCreateAdvice(this, jp, PluginAspect.aspectOf(), null, jp));
	}

	/**
	 * Runs the platform onCreate and reports and rethrows any runtime exception it raises.
	 */
	private static final boolean onCreateBody(SearchRecentSuggestionsProvider provider, JoinPoint thisJoinPoint) {
		try {
			return provider.ctx_onCreate();
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object onCreateAdvice(SearchRecentSuggestionsProvider provider, JoinPoint thisJoinPoint,
			PluginAspect aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint adviceJoinPoint) {
		// The signature from onCreateJoinPoint has no parameters and returns boolean.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// No annotation: the platform onCreate result is boxed and returned.
				return Conversions.booleanObject(onCreateBody(provider, thisJoinPoint));
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// A missing hook is logged, and the platform onCreate still runs.
				return Conversions.booleanObject(onCreateBody(provider, thisJoinPoint));
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// A null BEFORE result runs the platform onCreate and returns its boxed boolean without
		// AFTER.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = Conversions.booleanObject(onCreateBody(provider, thisJoinPoint));
		} else {
			// A bypassed result lets AFTER set the value that onCreate returns to the platform.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// Replacement arguments for a no-argument method must be an empty array. A
						// non-empty array makes the reflective call fail, and the failure is
						// stored in result.error.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled without arguments: the platform onCreate runs, and its boolean is
					// boxed into the result.
					result.value = Conversions.booleanObject(onCreateBody(provider, thisJoinPoint));
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * attachInfo returns nothing, so the Advice result is ignored. A value a hook puts into the
	 * result has no effect on the caller.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public void attachInfo(android.content.Context param0, ProviderInfo param1) {
		JoinPoint jp = Factory.makeJP(attachInfoJoinPoint, this, this, param0, param1);

		attachInfoAdvice(this, param0, param1, jp, PluginAspect.aspectOf(), null, jp);
	}

	/**
	 * Runs the platform attachInfo, including the nested intercepted onCreate. The explicit return
	 * ends the try before the catch, and exceptions are reported and rethrown.
	 */
	private static final void attachInfoBody(SearchRecentSuggestionsProvider provider, android.content.Context param0,
			ProviderInfo param1, JoinPoint thisJoinPoint) {
		try {
			provider.ctx_attachInfo(param0, param1);
			return;
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object attachInfoAdvice(SearchRecentSuggestionsProvider provider,
			android.content.Context param0, ProviderInfo param1, JoinPoint thisJoinPoint, PluginAspect aspectInstance,
			AroundClosure ajc$aroundClosure, JoinPoint adviceJoinPoint) {
		// The signature from attachInfoJoinPoint has Context and ProviderInfo parameters and a
		// void return type.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// No annotation: the platform attachInfo runs, and null stands in for the missing
				// return value.
				attachInfoBody(provider, param0, param1, thisJoinPoint);
				return null;
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// A missing hook is logged, and the platform attach still runs, so onCreate is
				// still called.
				attachInfoBody(provider, param0, param1, thisJoinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// A null BEFORE result runs the platform attach and records null as the result value.
		if (result == null) {
			result = new PluginHook.HookResult();
			attachInfoBody(provider, param0, param1, thisJoinPoint);
			result.value = null;
		} else {
			// When bypassed, AFTER still runs, even though its returned value is discarded by
			// attachInfo.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// A reflective attachInfo with replacement arguments runs this override
						// again with the new Context and ProviderInfo. Failures are kept in
						// result.error.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled without arguments: the platform attach runs with the original
					// Context and ProviderInfo.
					attachInfoBody(provider, param0, param1, thisJoinPoint);
					result.value = null;
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * The three-argument openFile builds an explicit three-element array and casts the Advice
	 * result to ParcelFileDescriptor. Its platform path calls the intercepted two-argument
	 * openFile.
	 */
	@Override
	@InterceptMethod(wrap = true)
	public ParcelFileDescriptor openFile(Uri param0, String param1, CancellationSignal param2)
			throws FileNotFoundException {
		JoinPoint jp = Factory.makeJP(openFileWithSignalJoinPoint, this, this, new Object[] { param0, param1,
				param2 });

		return (ParcelFileDescriptor) openFileWithSignalAdvice(this, param0, param1, param2, jp,
				PluginAspect.aspectOf(), null, jp);
	}

	/**
	 * Calls the platform three-argument openFile through ctx_openFile. A FileNotFoundException
	 * from the nested two-argument pass is reported here a second time before it is rethrown.
	 */
	private static final ParcelFileDescriptor openFileWithSignalBody(SearchRecentSuggestionsProvider provider,
			android.net.Uri param0, java.lang.String param1, android.os.CancellationSignal param2,
			JoinPoint thisJoinPoint) throws java.io.FileNotFoundException {
		try {
			return provider.ctx_openFile(param0, param1, param2);
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			throw e;
		}
	}

	/* Advice */
	private static final Object openFileWithSignalAdvice(SearchRecentSuggestionsProvider provider,
			android.net.Uri param0, java.lang.String param1, android.os.CancellationSignal param2,
			JoinPoint thisJoinPoint, PluginAspect aspectInstance, AroundClosure ajc$aroundClosure,
			JoinPoint adviceJoinPoint) throws java.io.FileNotFoundException {
		// The signature from openFileWithSignalJoinPoint includes the CancellationSignal, so this
		// lookup is separate from the one in openFileAdvice.
		final Signature signature = adviceJoinPoint.getSignature();
		final Method method = aspectInstance.getMethod2(signature);
		final Object targetObj = adviceJoinPoint.getThis();
		PluginHook hook;

		try {
			CtxPluginAnnotation annotation = aspectInstance.getAnnotation2(signature);
			if (annotation == null) {
				// No annotation: the platform descriptor, or its FileNotFoundException, goes
				// straight to the caller.
				return openFileWithSignalBody(provider, param0, param1, param2, thisJoinPoint);
			}

			String pluginName = annotation.plugin();
			aspectInstance.loadPlugin(pluginName, targetObj, annotation);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) targetObj, pluginName);

			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ targetObj.getClass().getCanonicalName());
				// A missing hook is logged, and the request falls through to the platform, which
				// then enters the intercepted two-argument openFile.
				return openFileWithSignalBody(provider, param0, param1, param2, thisJoinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ signature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		/* BEFORE */
		boolean replaceAnswer = false;
		PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, method, adviceJoinPoint.getArgs(), null);

		// A null BEFORE result runs the platform open. An exception from it leaves before AFTER
		// can run.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = openFileWithSignalBody(provider, param0, param1, param2, thisJoinPoint);
		} else {
			// A bypassed result lets AFTER supply the descriptor. With handled false, neither
			// openFile reaches the platform.
			replaceAnswer = result.bypassed;

			if (result.handled) {
				Object[] arguments = result.arguments;

				if (arguments != null) {
					try {
						// A reflective openFile with three replacement arguments re-enters this
						// override when the Method is this overload. Any wrapped
						// FileNotFoundException is stored rather than thrown.
						result.value = method.invoke(targetObj, arguments);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						result.error = ex;
					}
				} else {
					// Handled without new arguments: the platform open runs with the original Uri,
					// mode and signal.
					result.value = openFileWithSignalBody(provider, param0, param1, param2, thisJoinPoint);
				}
			}
		}

		/* AFTER */
		return (replaceAnswer ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
				targetObj, method, adviceJoinPoint.getArgs(), result) : result).value;
	}
}
