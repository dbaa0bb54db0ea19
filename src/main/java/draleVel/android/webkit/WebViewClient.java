/*
 * Subclass of the platform WebViewClient that sends five callbacks through a plugin hook before
 * they reach the superclass behaviour: both URL-loading checks, SSL errors, client certificate
 * requests and HTTP auth requests. Each override builds an AspectJ JoinPoint from a static part
 * cached at class load, then calls a weave method. That method finds the plugin named by
 * CtxPluginAnnotation and runs the plugin's BEFORE phase, then possibly the original call, then
 * possibly an AFTER phase. The original call goes through a guard or call method, which may apply
 * NetworkAspect or SecureBrowseAspect advice, and ends in a ctx_ method that calls the superclass.
 * The synchronized HookContext methods keep per-instance plugin state by delegating to
 * PluginAspect static methods.
 */
package draleVel.android.webkit;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;

import citrix.CtxPluginAnnotation;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;
import java.net.URI;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>Bridge used by aspects to patch the WebViewClient when applying Android hooks
 * for MDX.  Requires application code be compiled and their class files patched
 * with aspects.
 *
 * @see com.pelvaro.APIContainment.aspects.PluginAspect
 * @see com.pelvaro.APIContainment.aspects.NetworkAspect
 * @see com.pelvaro.APIContainment.aspects.SecureBrowseAspect
 * @see citrix.CtxPluginAnnotation
 *
 */
@SuppressWarnings("all")
@citrix.CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxWebViewClient")
public class WebViewClient extends android.webkit.WebViewClient implements HookContext {

	static {
		// Runs during class initialization, so every cached static part exists before any override
		// can build a JoinPoint. The fields below have no initializers, so nothing later in
		// textual order overwrites the values assigned here.
		initJoinPoints();
	}

	// Cached JoinPoints
	private static JoinPoint.StaticPart jpShouldOverrideString;
	/**
	 * Each static part describes one overridden callback and is reused on every call;
	 * jpShouldOverrideString and this field keep the two shouldOverrideUrlLoading overloads apart.
	 */
	private static JoinPoint.StaticPart jpShouldOverrideRequest;
	private static JoinPoint.StaticPart jpSslError;
	private static JoinPoint.StaticPart jpClientCertRequest;
	private static JoinPoint.StaticPart jpHttpAuthRequest;

	//
	// --- Called by aspects when loading plugin ---
	//

	/**
	 * Return the hook plugin impl specified for the current application
	 *
	 * @param name name of the hook
	 * @return hook plugin (or null)
	 */
	public synchronized PluginHook getHandler(String name) {
        // Synchronized on this instance like the other three HookContext methods, so reads and
        // updates of one client's handler and object context do not interleave.
        return PluginAspect.fetchHandler(this, name);
	}

	/**
	 * Return the java object instance
	 *
	 * @return the java object instance
	 */
	public synchronized Object getObjectContext() {
        return PluginAspect.getObject(this);
	}

	/**
	 * Update the handler context for a hook
	 *
	 * @param name name of the hook
	 * @param handler handler to use for specified hook
	 */
	public synchronized void setHandler(String name, PluginHook handler) {
        // Pair with getHandler under the same name; the weave methods fetch by the plugin name
        // taken from CtxPluginAnnotation.
        PluginAspect.attachHandler(this, name, handler);
	}

	/**
	 * Update the java Object instance
	 *
	 * @param obj java object instance
	 */
	public synchronized void setObjectContext(Object obj) {
        PluginAspect.setObject(this, obj);
	}

	//
	// --- Inter-type declarations ---
	//

	/**
	 * Hook plugin handler
	 */
	public PluginHook handler;

	/**
	 * Additional context object for plugins
	 */
	public Object obj;

    /**
     * @return Returns the handler.
     */
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
        // These accessors read and write the public fields directly and, unlike the HookContext
        // methods above, are not synchronized.
        return handler;
    }

    /**
     * @return Returns the obj.
     */
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
        return obj;
    }

    /**
     * @param handler The handler to set.
     */
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
        this.handler = handler;
    }

    /**
     * @param obj The obj to set.
     */
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
        this.obj = obj;
    }

	//
	// --- Constructors/initializers ---
	//

	public WebViewClient() {
		// PluginAspect is told of entry and then exit with no constructor work between them; the
		// implicit super() call has already run by this point.
		PluginAspect.onEntry(this);
		PluginAspect.onExit(this);
	}

	private static void initJoinPoints() {
		// The "<Unknown>" source name and the 0 passed to each makeSJP mean no source file or line
		// is recorded. Each makeMethodSig takes these arguments in order: modifiers, method name,
		// declaring type, colon-separated parameter types, matching colon-separated parameter
		// names, an empty exception list and the return type.
		Factory factory = new Factory("<Unknown>", WebViewClient.class);

		// Parameter types must match the override's signature in order and count, because the
		// weave methods resolve the reflective Method and the annotation from this signature
		// through getMethod2 and getAnnotation2.
		jpShouldOverrideString = factory.makeSJP("method-execution",
				factory.makeMethodSig(
						"1",
						"shouldOverrideUrlLoading",
						"draleVel.android.webkit.WebViewClient",
						"android.webkit.WebView:java.lang.String",
						"arg0:arg1",
						"",
						"boolean"
						),
						0
		);

		// Differs from the previous static part only in the WebResourceRequest parameter type,
		// which keeps the two overload lookups distinct.
		jpShouldOverrideRequest = factory.makeSJP("method-execution",
				factory.makeMethodSig(
						"1",
						"shouldOverrideUrlLoading",
						"draleVel.android.webkit.WebViewClient",
						"android.webkit.WebView:android.webkit.WebResourceRequest",
						"arg0:arg1",
						"",
						"boolean"
						),
						0
		);

		// Three parameter types need three names, arg0:arg1:arg2, in the same order.
		jpSslError = factory.makeSJP("method-execution",
				factory.makeMethodSig(
						"1",
						"onReceivedSslError",
						"draleVel.android.webkit.WebViewClient",
						"android.webkit.WebView:android.webkit.SslErrorHandler:android.net.http.SslError",
						"arg0:arg1:arg2",
						"",
						"void"
						),
						0
		);

		jpClientCertRequest = factory.makeSJP("method-execution",
				factory.makeMethodSig(
						"1",
						"onReceivedClientCertRequest",
						"draleVel.android.webkit.WebViewClient",
						"android.webkit.WebView:android.webkit.ClientCertRequest",
						"arg0:arg1",
						"",
						"void"
						),
						0
		);

		// Four parameters, with host and realm both typed java.lang.String.
		jpHttpAuthRequest = factory.makeSJP("method-execution",
				factory.makeMethodSig(
						"1",
						"onReceivedHttpAuthRequest",
						"draleVel.android.webkit.WebViewClient",
						"android.webkit.WebView:android.webkit.HttpAuthHandler:java.lang.String:java.lang.String",
						"arg0:arg1:arg2:arg3",
						"",
						"void"
						),
						0
		);
	}

	// --- ctx_ methods ---

	public boolean ctx_shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		// The ctx_ methods end every original-call path and are called by
		// callShouldOverrideString, guardShouldOverrideRequest, callSslError,
		// callClientCertRequest and callHttpAuthRequest. Calling super skips the overrides below,
		// so the weave is not entered again.
		return super.shouldOverrideUrlLoading(view, url);
	}

	public boolean ctx_shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
		return super.shouldOverrideUrlLoading(view, request);
	}

	public void ctx_onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	public void ctx_onReceivedClientCertRequest(android.webkit.WebView view, ClientCertRequest request) {
		super.onReceivedClientCertRequest(view, request);
	}

	public void ctx_onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	// --- super_ctx_ methods ---

	public boolean super_ctx_shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		// The super_ctx_ variants have the same bodies as the ctx_ methods and likewise go
		// straight to the platform superclass.
		return super.shouldOverrideUrlLoading(view, url);
	}

	public boolean super_ctx_shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
		return super.shouldOverrideUrlLoading(view, request);
	}

	public void super_ctx_onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	public void super_ctx_onReceivedClientCertRequest(android.webkit.WebView view, ClientCertRequest request) {
		super.onReceivedClientCertRequest(view, request);
	}

	public void super_ctx_onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	//
	// --- Overrides ---
	//

	@Override
	@citrix.InterceptMethod(wrap = true)
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		// this is passed as both the executing and the target object; view and url become the join
		// point arguments that the plugin receives through getArgs.
		JoinPoint joinPoint = Factory.makeJP(jpShouldOverrideString, this, this, view, url);

		// The same JoinPoint is passed twice and the around closure is null. If the weave returns
		// a null value, Conversions.booleanValue turns it into false.
		return Conversions.booleanValue(weaveShouldOverrideString(this, view, url, joinPoint, PluginAspect.getAspect(), null, joinPoint));
	}

	@Override
	@citrix.InterceptMethod(wrap = true)
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
		JoinPoint joinPoint = Factory.makeJP(jpShouldOverrideRequest, this, this, view, request);

		return Conversions.booleanValue(weaveShouldOverrideRequest(this, view, request, joinPoint, PluginAspect.getAspect(), null, joinPoint));
	}

	@Override
	@citrix.InterceptMethod(wrap = true)
	public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error){
		// With three or more arguments the values go in an Object array, since Factory.makeJP has
		// fixed-arity forms for at most two arguments.
		JoinPoint joinPoint = Factory.makeJP(jpSslError, this, this, new Object[] { view, handler, error });

		// The weave's Object result is discarded because this callback returns void.
		weaveSslError(this, view, handler, error, joinPoint, PluginAspect.getAspect(), null, joinPoint);
	}

	@Override
	@citrix.InterceptMethod(wrap = true)
	public void onReceivedClientCertRequest(android.webkit.WebView view, ClientCertRequest request){
		JoinPoint joinPoint = Factory.makeJP(jpClientCertRequest, this, this, view, request);

		weaveClientCertRequest(this, view, request, joinPoint, PluginAspect.getAspect(), null, joinPoint);
	}

	@Override
	@citrix.InterceptMethod(wrap = true)
	public void onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler, String host, String realm){
		// Four arguments are passed as an array, in declared parameter order.
		JoinPoint joinPoint = Factory.makeJP(jpHttpAuthRequest, this, this, new Object[] { view, handler, host, realm });

		weaveHttpAuthRequest(this, view, handler, host, realm, joinPoint, PluginAspect.getAspect(), null, joinPoint);
	}

	//
	// --- before and after advice methods ---
	//

	private static final Object weaveShouldOverrideString(WebViewClient target, android.webkit.WebView view, String url, JoinPoint joinPoint, PluginAspect aspect, AroundClosure thisAroundClosure, JoinPoint thisJoinPoint) {
        // Shared flow of all five weave methods: resolve the Method and annotation from the join
        // point signature, and fall back to the original call when the annotation or the handler
        // is missing. Otherwise run BEFORE, then possibly the original call, then AFTER only when
        // BEFORE set bypassed.
        PluginHook handler;
        boolean bypassed;

        Signature signature = thisJoinPoint.getSignature();

        // m is used both when the hook is invoked and when the call is repeated with replacement
        // arguments.
        Method m = aspect.getMethod2(signature);
        // getThis is this client, the same object as target, because the override passed this
        // twice.
        Object targetObj = thisJoinPoint.getThis();

        try {
            // Locate plugin for this invocation
            CtxPluginAnnotation annot = aspect.getAnnotation2(signature);
            if (annot == null) {
                // No plugin annotation: run the original call
                return Conversions.booleanObject(guardShouldOverrideString(target, view, url, joinPoint));
            }

            // Ensure plugin is loaded and assigned to current object
            String pluginName = annot.plugin();
            // loadPlugin runs before lookupHandler, so the handler for pluginName is attached to
            // targetObj before it is fetched.
            aspect.loadPlugin(pluginName, targetObj, annot);

            // Fetch plugin instance (general invocation handler)
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)targetObj, pluginName);
            // A missing handler is logged and the original call runs, so the callback still gets
            // default handling.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetObj.getClass().getCanonicalName());
                return Conversions.booleanObject(guardShouldOverrideString(target, view, url, joinPoint));
            }
        }
        catch (IncompatibleClassChangeError e) {
            // Reading the annotation can fail this way on some devices; log, then propagate
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            // A new error with a fixed message replaces the caught one, so the first error's stack
            // is lost; only the logged signature identifies the call.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }


        // Start with before advice pre-processing
        bypassed = false;
        // BEFORE gets a null previous result and the join point arguments, here the view and url
        // given to the override.
        PluginHook.HookResult before = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, m, thisJoinPoint.getArgs(), null);
        // result aliases before, so assigning result.value below writes into the object the
        // handler returned.
        PluginHook.HookResult result = before;
        // With a null BEFORE result a fresh HookResult is made and the original call runs;
        // bypassed stays false, so AFTER is skipped.
        if (before == null) {
            // Should not occur, but let's be safe anyway
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(guardShouldOverrideString(target, view, url, joinPoint));
        }
        else {
            bypassed = before.bypassed;
            // If handled is false the original call is skipped, and whatever value BEFORE placed
            // in its result is returned.
            if (before.handled) {
                // Invoke with the replacement arguments from the 'before' hook, if any
                Object[] args = before.arguments;
                if (args != null) {
                    try {
                        // If the reflective call fails, the exception goes into result.error
                        // instead of being thrown, and result.value keeps what BEFORE set.
                        result.value = m.invoke(targetObj, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else {
                    // No replacement arguments: run the original call
                    result.value = Conversions.booleanObject(guardShouldOverrideString(target, view, url, joinPoint));
                }
            }
        }

        // Continue with after advice post-processing
        PluginHook.HookResult after = result;
        // Example: BEFORE returns handled true, bypassed false and no arguments. The original
        // runs, AFTER is skipped and the original's Boolean is returned. If bypassed were true,
        // AFTER would get that result and could replace it.
        if (bypassed) {
            after = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetObj, m, thisJoinPoint.getArgs(), after);
        }

        // The value can be null, for example when BEFORE returned handled false without setting
        // one.
        return after.value;
	}

	private static final boolean guardShouldOverrideString(WebViewClient target, android.webkit.WebView view, String url, JoinPoint joinPoint) {
		try {
			// aspectOf returns the NetworkAspect singleton that the advice below receives.
			NetworkAspect aspect = NetworkAspect.aspectOf();

			// The view and url are passed twice, once as the join point values and once as the
			// advice's bound parameters; the advice uses the second pair.
			return Conversions.booleanValue(adviseShouldOverrideString(target, view, url, joinPoint, aspect, view, url, null));
		}
		catch (Exception e) {
			// Any exception is reported through onPluginError and rethrown unchanged, so callers
			// still see the failure.
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    private static final boolean callShouldOverrideString(WebViewClient target, android.webkit.WebView view, String url, JoinPoint joinPoint) {
        // Last step after network advice; it reaches the superclass through ctx_.
        return target.ctx_shouldOverrideUrlLoading(view, url);
    }

    private static final Object adviseShouldOverrideString(WebViewClient target, android.webkit.WebView view, String url, JoinPoint joinPoint, NetworkAspect aspect, android.webkit.WebView view2, String url2, AroundClosure proceed) {
        LoggingAspect.logDetail("MDX-NetworkAspect", "webView");

        // The parsed URI goes to hookUri; what a malformed url yields is decided inside
        // NetworkAspect.
        URI uri = NetworkAspect.parseUri(url2);
        PluginHook.HookResult hookResult = null;
        // No hook runs when no network handler is set or HookSettings.disabled is true, so
        // hookResult stays null and the original call is taken.
        if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
            hookResult = NetworkAspect.getHandler().hookUri(uri);
        }

        // A hook result that was not handled supplies the return value itself
        if (hookResult != null && !hookResult.handled) {
            // An unhandled result returns its own value without reaching the superclass. Example:
            // handled false with value TRUE tells the WebView that the app handles the URL. A null
            // or handled result falls through to the original.
            return hookResult.value;
        }
        return Conversions.booleanObject(callShouldOverrideString(target, view2, url2, joinPoint));
    }

    private static final void guardHttpAuthRequest(WebViewClient target, android.webkit.WebView view, HttpAuthHandler handler, String host, String realm, JoinPoint joinPoint) {
       try {
           // aspectOf returns the SecureBrowseAspect singleton.
           SecureBrowseAspect aspect = SecureBrowseAspect.aspectOf();

			// All four callback arguments are passed twice; the advice uses the second set.
			adviseHttpAuthRequest(target, view, handler, host, realm, joinPoint, aspect, view, handler, host, realm, null);
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    private static final void callHttpAuthRequest(WebViewClient target, android.webkit.WebView view, HttpAuthHandler handler, String host, String realm, JoinPoint joinPoint) {
        target.ctx_onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    private static final void adviseHttpAuthRequest(WebViewClient target, android.webkit.WebView view, HttpAuthHandler handler, String host, String realm, JoinPoint joinPoint, SecureBrowseAspect aspect, android.webkit.WebView view2, HttpAuthHandler handler2, String host2, String realm2, AroundClosure proceed) {
        LoggingAspect.logDetail("MDX-SecureBrowseAspect", "onReceivedHttpAuthRequest");

        PluginHook.HookResult hookResult = null;
        // The hook is skipped when there is no invocation handler or hooks are disabled, leaving
        // hookResult null.
        if (SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled) {
            // evaluate receives the four callback arguments in declared order.
            hookResult = SecureBrowseAspect.getInvocationHandler().evaluate(new Object[] { view2, handler2, host2, realm2 });
        }

        // This test has the opposite sense to hookUri's. A null or handled result runs the
        // superclass handling, while an unhandled result leaves the request to the hook and
        // nothing more happens here.
        if (hookResult == null || hookResult.handled) {
            callHttpAuthRequest(target, view2, handler2, host2, realm2, joinPoint);
        }
    }

    private static final Object weaveHttpAuthRequest(WebViewClient target, android.webkit.WebView view, HttpAuthHandler handler, String host, String realm, JoinPoint joinPoint, PluginAspect aspect, AroundClosure thisAroundClosure, JoinPoint thisJoinPoint) {
        // Named handler2 because handler is the HttpAuthHandler parameter; keep them apart when
        // passing arguments on.
        PluginHook handler2;
        boolean bypassed;

        Signature signature = thisJoinPoint.getSignature();

        Method m = aspect.getMethod2(signature);
        Object targetObj = thisJoinPoint.getThis();

        try {
            // Locate plugin for this invocation
            CtxPluginAnnotation annot = aspect.getAnnotation2(signature);
            if (annot == null) {
                // No plugin annotation: run the original call
                guardHttpAuthRequest(target, view, handler, host, realm, joinPoint);
                // Returns null because the callback is void; the override ignores the value.
                return null;
            }

            // Ensure plugin is loaded and assigned to current object
            String pluginName = annot.plugin();
            aspect.loadPlugin(pluginName, targetObj, annot);

            // Fetch plugin instance (general invocation handler)
            handler2 = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)targetObj, pluginName);
            if (handler2 == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetObj.getClass().getCanonicalName());
                guardHttpAuthRequest(target, view, handler, host, realm, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e) {
            // Reading the annotation can fail this way on some devices; log, then propagate
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }


        // Start with before advice pre-processing
        bypassed = false;
        PluginHook.HookResult before = (PluginHook.HookResult)handler2.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, m, thisJoinPoint.getArgs(), null);
        PluginHook.HookResult result = before;
        if (before == null) {
            // Should not occur, but let's be safe anyway
            result = new PluginHook.HookResult();
            // The void original yields nothing, so the fresh result carries a null value.
            guardHttpAuthRequest(target, view, handler, host, realm, joinPoint);
            result.value = null;
        }
        else {
            bypassed = before.bypassed;
            if (before.handled) {
                // Invoke with the replacement arguments from the 'before' hook, if any
                Object[] args = before.arguments;
                if (args != null) {
                    try {
                        result.value = m.invoke(targetObj, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else {
                    // No replacement arguments: run the original call
                    guardHttpAuthRequest(target, view, handler, host, realm, joinPoint);
                    result.value = null;
                }
            }
        }

        // Continue with after advice post-processing
        PluginHook.HookResult after = result;
        if (bypassed) {
            // AFTER may set a value, but onReceivedHttpAuthRequest discards it.
            after = (PluginHook.HookResult)handler2.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetObj, m, thisJoinPoint.getArgs(), after);
        }

        return after.value;
    }

	private static final void guardSslError(WebViewClient target, android.webkit.WebView view, SslErrorHandler handler, SslError error, JoinPoint joinPoint) {
        try {
            // aspectOf returns the SecureBrowseAspect singleton.
            SecureBrowseAspect aspect = SecureBrowseAspect.aspectOf();

            // Only the handler and error are passed twice; the view is passed once and used for
            // the original call.
            adviseSslError(target, view, handler, error, joinPoint, aspect, handler, error, null);
        }
        catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
	}

    private static final void callSslError(WebViewClient target, android.webkit.WebView view, SslErrorHandler handler, SslError error, JoinPoint joinPoint) {
        target.ctx_onReceivedSslError(view, handler, error);
    }

    private static final void adviseSslError(WebViewClient target, android.webkit.WebView view, SslErrorHandler handler, SslError error, JoinPoint joinPoint, SecureBrowseAspect aspect, SslErrorHandler handler2, SslError error2, AroundClosure proceed) {
        // While secure browse is running, the error is accepted
        if (HookSettings.getInstance().getBoolean("securebrowseStarted")) {
            // While the "securebrowseStarted" setting is true, proceed is called and the load
            // continues, and the superclass handling does not run. Otherwise the superclass
            // default runs, which on the platform cancels the load.
            handler2.proceed();
        }
        else {
            callSslError(target, view, handler2, error2, joinPoint);
        }
    }

    private static final Object weaveSslError(WebViewClient target, android.webkit.WebView view, SslErrorHandler handler, SslError error, JoinPoint joinPoint, PluginAspect aspect, AroundClosure thisAroundClosure, JoinPoint thisJoinPoint) {
        PluginHook handler2;
        boolean bypassed;

        Signature signature = thisJoinPoint.getSignature();

        Method m = aspect.getMethod2(signature);
        Object targetObj = thisJoinPoint.getThis();

        try {
            // Locate plugin for this invocation
            CtxPluginAnnotation annot = aspect.getAnnotation2(signature);
            // Without an annotation the guarded SSL path runs, including the securebrowseStarted
            // check.
            if (annot == null) {
                // No plugin annotation: run the original call
                guardSslError(target, view, handler, error, joinPoint);
                return null;
            }

            // Ensure plugin is loaded and assigned to current object
            String pluginName = annot.plugin();
            aspect.loadPlugin(pluginName, targetObj, annot);

            // Fetch plugin instance (general invocation handler)
            handler2 = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)targetObj, pluginName);
            if (handler2 == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetObj.getClass().getCanonicalName());
                guardSslError(target, view, handler, error, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e) {
            // Reading the annotation can fail this way on some devices; log, then propagate
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }


        // Start with before advice pre-processing
        bypassed = false;
        PluginHook.HookResult before = (PluginHook.HookResult)handler2.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, m, thisJoinPoint.getArgs(), null);
        PluginHook.HookResult result = before;
        if (before == null) {
            // Should not occur, but let's be safe anyway
            result = new PluginHook.HookResult();
            // The original SSL handling runs once here, and the void result is recorded as null.
            guardSslError(target, view, handler, error, joinPoint);
            result.value = null;
        }
        else {
            bypassed = before.bypassed;
            if (before.handled) {
                // Invoke with the replacement arguments from the 'before' hook, if any
                Object[] args = before.arguments;
                if (args != null) {
                    try {
                        result.value = m.invoke(targetObj, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else {
                    // No replacement arguments: run the original call
                    guardSslError(target, view, handler, error, joinPoint);
                    result.value = null;
                }
            }
        }

        // Continue with after advice post-processing
        PluginHook.HookResult after = result;
        if (bypassed) {
            after = (PluginHook.HookResult)handler2.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetObj, m, thisJoinPoint.getArgs(), after);
        }

        // The value is discarded by onReceivedSslError, so the outcome lies in what the
        // SslErrorHandler was told.
        return after.value;
    }

	/**
	 * Unlike the String overload, no NetworkAspect advice runs here; ctx_ is called directly, and
	 * errors are reported through onPluginError and rethrown.
	 */
	private static final boolean guardShouldOverrideRequest(WebViewClient target, android.webkit.WebView view, WebResourceRequest request, JoinPoint joinPoint) {
		try {
			return target.ctx_shouldOverrideUrlLoading(view, request);
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Also serves as the guard for client certificate requests: there is no SecureBrowseAspect
	 * advice, only the ctx_ call with error reporting.
	 */
	private static final void callClientCertRequest(WebViewClient target, android.webkit.WebView view, ClientCertRequest request, JoinPoint joinPoint) {
		try {
			target.ctx_onReceivedClientCertRequest(view, request);
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    private static final Object weaveClientCertRequest(WebViewClient target, android.webkit.WebView view, ClientCertRequest request, JoinPoint joinPoint, PluginAspect aspect, AroundClosure thisAroundClosure, JoinPoint thisJoinPoint) {
        PluginHook handler;
        boolean bypassed;

        Signature signature = thisJoinPoint.getSignature();

        Method m = aspect.getMethod2(signature);
        Object targetObj = thisJoinPoint.getThis();

        try {
            // Locate plugin for this invocation
            CtxPluginAnnotation annot = aspect.getAnnotation2(signature);
            if (annot == null) {
                // No plugin annotation: run the original call
                callClientCertRequest(target, view, request, joinPoint);
                return null;
            }

            // Ensure plugin is loaded and assigned to current object
            String pluginName = annot.plugin();
            aspect.loadPlugin(pluginName, targetObj, annot);

            // Fetch plugin instance (general invocation handler)
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)targetObj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetObj.getClass().getCanonicalName());
                // A missing handler is logged, then the same direct superclass path is taken.
                callClientCertRequest(target, view, request, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e) {
            // Reading the annotation can fail this way on some devices; log, then propagate
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }


        // Start with before advice pre-processing
        bypassed = false;
        PluginHook.HookResult before = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, m, thisJoinPoint.getArgs(), null);
        PluginHook.HookResult result = before;
        if (before == null) {
            // Should not occur, but let's be safe anyway
            result = new PluginHook.HookResult();
            callClientCertRequest(target, view, request, joinPoint);
            result.value = null;
        }
        else {
            bypassed = before.bypassed;
            if (before.handled) {
                // Invoke with the replacement arguments from the 'before' hook, if any
                Object[] args = before.arguments;
                if (args != null) {
                    try {
                        result.value = m.invoke(targetObj, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else {
                    // No replacement arguments: run the original call
                    callClientCertRequest(target, view, request, joinPoint);
                    result.value = null;
                }
            }
        }

        // Continue with after advice post-processing
        PluginHook.HookResult after = result;
        if (bypassed) {
            after = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetObj, m, thisJoinPoint.getArgs(), after);
        }

        return after.value;
    }

    private static final Object weaveShouldOverrideRequest(WebViewClient target, android.webkit.WebView view, WebResourceRequest request, JoinPoint joinPoint, PluginAspect aspect, AroundClosure thisAroundClosure, JoinPoint thisJoinPoint) {
        PluginHook handler;
        boolean bypassed;

        Signature signature = thisJoinPoint.getSignature();

        Method m = aspect.getMethod2(signature);
        Object targetObj = thisJoinPoint.getThis();

        try {
            // Locate plugin for this invocation
            CtxPluginAnnotation annot = aspect.getAnnotation2(signature);
            // Without an annotation, the boolean from guardShouldOverrideRequest is boxed and
            // returned as the result.
            if (annot == null) {
                // No plugin annotation: run the original call
                return Conversions.booleanObject(guardShouldOverrideRequest(target, view, request, joinPoint));
            }

            // Ensure plugin is loaded and assigned to current object
            String pluginName = annot.plugin();
            aspect.loadPlugin(pluginName, targetObj, annot);

            // Fetch plugin instance (general invocation handler)
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)targetObj, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetObj.getClass().getCanonicalName());
                return Conversions.booleanObject(guardShouldOverrideRequest(target, view, request, joinPoint));
            }
        }
        catch (IncompatibleClassChangeError e) {
            // Reading the annotation can fail this way on some devices; log, then propagate
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }


        // Start with before advice pre-processing
        bypassed = false;
        PluginHook.HookResult before = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetObj, m, thisJoinPoint.getArgs(), null);
        PluginHook.HookResult result = before;
        if (before == null) {
            // Should not occur, but let's be safe anyway
            result = new PluginHook.HookResult();
            // A null BEFORE result still yields a Boolean, from the unadvised superclass call.
            result.value = Conversions.booleanObject(guardShouldOverrideRequest(target, view, request, joinPoint));
        }
        else {
            bypassed = before.bypassed;
            if (before.handled) {
                // Invoke with the replacement arguments from the 'before' hook, if any
                Object[] args = before.arguments;
                if (args != null) {
                    try {
                        // Replacement arguments must fit m's parameter types (WebView,
                        // WebResourceRequest), or the reflective call fails and the exception is
                        // stored in result.error.
                        result.value = m.invoke(targetObj, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else {
                    // No replacement arguments: run the original call
                    result.value = Conversions.booleanObject(guardShouldOverrideRequest(target, view, request, joinPoint));
                }
            }
        }

        // Continue with after advice post-processing
        PluginHook.HookResult after = result;
        if (bypassed) {
            after = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetObj, m, thisJoinPoint.getArgs(), after);
        }

        // The override converts this value back to a boolean, so a null value becomes false there.
        return after.value;
    }
}
