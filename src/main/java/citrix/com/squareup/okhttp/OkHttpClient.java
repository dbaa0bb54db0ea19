/*
 * Routes two OkHttp operations, building a new client and creating a call for a request, through a
 * plugin hook, and falls back to the plain OkHttp operation whenever no hook applies. Each public
 * entry point builds an AspectJ join point from a static part prepared once in the static
 * initializer. It then either runs its plain body directly, when PluginAspect2.cflowCounter
 * reports valid, or runs its advice method. The advice resolves the Method and annotation for the
 * join point's signature, loads the named plugin, gets its handler, and runs a BEFORE phase that
 * can supply the result, ask for replacement arguments, or ask for an AFTER phase. Both advice
 * methods share the static aspectInstance and the static cflowCounter, raising and lowering the
 * counter around every step, and anything that escapes them is rethrown unchanged through
 * sneakyThrow.
 */
package citrix.com.squareup.okhttp;

import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect2;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Dns;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.RouteDatabase;

import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * When the advice gets a CtxPluginAnnotation back from getAnnotation, its plugin() value is the
 * name passed to both loadPlugin and getHandler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.mdx.networking.OkHttpClientInvocationHandler")
public class OkHttpClient {
    private static final List<ConnectionSpec> DEFAULT_CONNECTION_SPECS = null;
    private static final List<Protocol> DEFAULT_PROTOCOLS = null;
    /**
     * Both static parts are made once by initJoinPoints and reused on every call; the entry points
     * build a fresh per-call join point from them, so they must exist before createObject or
     * newCall runs.
     */
    private static JoinPoint.StaticPart createObjectJoinPoint;
    private static JoinPoint.StaticPart newCallJoinPoint;
    private static SSLSocketFactory defaultSslSocketFactory;
    /**
     * Single aspect shared by the whole class, created in the static initializer and handed to
     * each advice call through the accessor below.
     */
    private static transient PluginAspect2 aspectInstance;
    private Authenticator authenticator;
    private Cache cache;
    private CertificatePinner certificatePinner;
    private int connectTimeout;
    private ConnectionPool connectionPool;
    private List<ConnectionSpec> connectionSpecs;
    private CookieHandler cookieHandler;
    private Dispatcher dispatcher;
    private Dns dns;
    private boolean followRedirects;
    private boolean followSslRedirects;
    private HostnameVerifier hostnameVerifier;
    private List<Interceptor> interceptors;
    private InternalCache internalCache;
    private List<Interceptor> networkInterceptors;
    private List<Protocol> protocols;
    private Proxy proxy;
    private ProxySelector proxySelector;
    private int readTimeout;
    private boolean retryOnConnectionFailure;
    private RouteDatabase routeDatabase;
    private SocketFactory socketFactory;
    private SSLSocketFactory sslSocketFactory;
    private int writeTimeout;

    static {
        // Order matters here: the join point static parts are prepared before the aspect instance
        // is created, and class initialization finishes both before any static method of the class
        // can run.
        initJoinPoints();
        aspectInstance = PluginAspect2.create("citrix.com.squareup.okhttp.OkHttpClient");
    }

    /**
     * Returns the one instance made in the static initializer; both entry points fetch the aspect
     * through this accessor instead of reading the field.
     */
    public static PluginAspect2 ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf() {
        return aspectInstance;
    }

    private static void initJoinPoints() {
        // The Factory ties every static part to this class and to the source name given here.
        Factory factory = new Factory("OkHttpClient.java", OkHttpClient.class);
        // The modifier string "9" is the public bit (1) plus the static bit (8), matching
        // createObject; the three empty strings mean no parameter types, no parameter names and no
        // declared exceptions, and the last argument is the return type.
        createObjectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "citrix.com.squareup.okhttp.OkHttpClient", "", "", "", "com.squareup.okhttp.OkHttpClient"), 0);
        // Parameter types and names are colon-separated lists, so this signature describes two
        // parameters, an Object named arg0 and a Request named arg1, returning a Call.
        newCallJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "newCall", "citrix.com.squareup.okhttp.OkHttpClient", "java.lang.Object:com.squareup.okhttp.Request", "arg0:arg1", "", "com.squareup.okhttp.Call"), 0);
    }

    /**
     * Returns a new OkHttp client, which the plugin hook may supply or replace.
     */
    @InterceptMethod
    public static com.squareup.okhttp.OkHttpClient createObject() {
        // A static method has no this or target object, so both are null and the join point
        // carries no arguments; the hook later receives an empty argument array.
        JoinPoint joinPoint = Factory.makeJP(createObjectJoinPoint, null, null);
        // While the counter is valid, the call goes straight through without the plugin advice.
        if (PluginAspect2.cflowCounter.isValid()) {
            return createObjectBody(joinPoint);
        }
        // The same join point is passed twice, once for the body fallback and once for reading the
        // signature and arguments; the around closure is null, so the advice proceeds by calling
        // createObjectBody itself.
        return (com.squareup.okhttp.OkHttpClient) createObjectAdvice(joinPoint, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, joinPoint);
    }

    /**
     * The unhooked behaviour: every fallback path in the advice builds the default OkHttp client
     * through this method; the join point parameter is not read.
     */
    private static final com.squareup.okhttp.OkHttpClient createObjectBody(JoinPoint joinPoint) {
        return new com.squareup.okhttp.OkHttpClient();
    }

    /**
     * Gets its result in one of three ways: the plain body when there is no annotation, no usable
     * handler or a lookup failure; the value carried in the hook's result; or a reflective call
     * with replacement arguments. Every step runs inside a raise and lower of cflowCounter, with
     * the lower in a finally so each pair stays balanced even when the step throws.
     */
    private static final Object createObjectAdvice(JoinPoint joinPoint, PluginAspect2 pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        try {
            // This outer raise is matched by the lower in the finally near the end, so it stays in
            // force for the whole advice, early returns included.
            PluginAspect2.cflowCounter.inc();
            try {
                Signature signature;
                PluginAspect2.cflowCounter.inc();
                try {
                    signature = adviceJoinPoint.getSignature();
                } finally {
                    PluginAspect2.cflowCounter.dec();
                }
                Method method;
                PluginHook pluginHook;
                try {
                    PluginAspect2.cflowCounter.inc();
                    try {
                        // The Method resolved here is passed to both hook phases and is also what
                        // gets invoked when the hook supplies replacement arguments.
                        method = pluginAspect.getMethod(signature);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    CtxPluginAnnotation ctxPluginAnnotation;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        ctxPluginAnnotation = pluginAspect.getAnnotation(signature);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    // No annotation means no plugin applies, so the plain client is returned and
                    // no hook phase runs.
                    if (ctxPluginAnnotation == null) {
                        return createObjectBody(joinPoint);
                    }
                    String plugin;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        plugin = ctxPluginAnnotation.plugin();
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    PluginAspect2.cflowCounter.inc();
                    try {
                        // Loading has to come first, because getHandler then looks the handler up
                        // by the same plugin name.
                        pluginAspect.loadPlugin(plugin, ctxPluginAnnotation);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    PluginHook handler;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        handler = pluginAspect.getHandler(plugin);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    // If the handler is not a PluginInvocationHandler, this cast throws
                    // ClassCastException, which lands in the Exception catch below and falls back
                    // to the plain client.
                    pluginHook = (PluginInvocationHandler) handler;
                } catch (IncompatibleClassChangeError e) {
                    PluginAspect2.cflowCounter.inc();
                    PluginAspect2.cflowCounter.dec();
                    PluginAspect2.cflowCounter.inc();
                    String message;
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
                        stringBuilder.append(signature.toLongString());
                        message = stringBuilder.toString();
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    PluginAspect2.cflowCounter.inc();
                    try {
                        LoggingAspect.logCritical("MDX-StubPlugin", message);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    IncompatibleClassChangeError error;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        error = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    throw error;
                } catch (Exception e) {
                    PluginAspect2.cflowCounter.inc();
                    PluginAspect2.cflowCounter.dec();
                    PluginAspect2.cflowCounter.inc();
                    String message;
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Exception thrown trying to access plugin = ");
                        stringBuilder.append(signature.toLongString());
                        message = stringBuilder.toString();
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    PluginAspect2.cflowCounter.inc();
                    try {
                        Log.wtf("MDX-StubPlugin", message, e);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    return createObjectBody(joinPoint);
                }
                // A plugin that loaded but returned no handler also gets the plain behaviour.
                if (pluginHook == null) {
                    return createObjectBody(joinPoint);
                }
                // Set only from the bypassed flag of a non-null BEFORE result; that flag alone
                // decides whether the AFTER phase runs.
                boolean invokeAfter = false;
                PluginHook.HookResult hookResult;
                PluginAspect2.cflowCounter.inc();
                try {
                    // BEFORE phase: the hook receives the aspect's target, the resolved Method and
                    // the call arguments, with no earlier result.
                    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginAspect.target, method, adviceJoinPoint.getArgs(), null);
                } finally {
                    PluginAspect2.cflowCounter.dec();
                }
                // A null BEFORE result means the hook gave nothing back: the plain client is built
                // and wrapped in a fresh HookResult, and because invokeAfter is still false no
                // AFTER phase follows.
                if (hookResult == null) {
                    PluginAspect2.cflowCounter.inc();
                    try {
                        hookResult = new PluginHook.HookResult();
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    com.squareup.okhttp.OkHttpClient client = createObjectBody(joinPoint);
                    PluginAspect2.cflowCounter.inc();
                    try {
                        hookResult.value = client;
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                } else {
                    PluginAspect2.cflowCounter.inc();
                    try {
                        invokeAfter = hookResult.bypassed;
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    boolean handled;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        handled = hookResult.handled;
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    // Handled with null arguments runs the plain body, and handled with arguments
                    // invokes the resolved Method with them. When handled is false, whatever value
                    // the BEFORE result already carries is what gets returned, unless an AFTER
                    // phase changes it.
                    if (handled) {
                        Object[] arguments;
                        PluginAspect2.cflowCounter.inc();
                        try {
                            arguments = hookResult.arguments;
                        } finally {
                            PluginAspect2.cflowCounter.dec();
                        }
                        if (arguments == null) {
                            com.squareup.okhttp.OkHttpClient client = createObjectBody(joinPoint);
                            PluginAspect2.cflowCounter.inc();
                            try {
                                hookResult.value = client;
                            } finally {
                                PluginAspect2.cflowCounter.dec();
                            }
                        } else {
                            try {
                                Object target;
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    target = pluginAspect.target;
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                                Object[] replacementArgs;
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    replacementArgs = hookResult.arguments;
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                                Object result;
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    // For example, if BEFORE returns handled with an empty
                                    // arguments array, the Method is invoked with no arguments and
                                    // whatever it returns becomes the result's value.
                                    result = method.invoke(target, replacementArgs);
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    hookResult.value = result;
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                            } catch (Exception e) {
                                PluginAspect2.cflowCounter.inc();
                                PluginAspect2.cflowCounter.dec();
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    Log.e("MDX-StubPlugin", "Stub exception with replacement args", e);
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    hookResult.error = e;
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                            }
                        }
                    }
                }
                // The AFTER phase receives the result built so far, and its return value replaces
                // that result, so the hook can change the value or react to a stored error.
                if (invokeAfter) {
                    PluginAspect2.cflowCounter.inc();
                    try {
                        hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginAspect.target, method, adviceJoinPoint.getArgs(), hookResult);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                }
                PluginAspect2.cflowCounter.inc();
                try {
                    // The lower in the finally still runs as the return leaves the method, keeping
                    // this pair balanced.
                    return hookResult.value;
                } finally {
                    PluginAspect2.cflowCounter.dec();
                }
            } finally {
                PluginAspect2.cflowCounter.dec();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates an OkHttp Call for the request on the given client, letting the plugin hook see the
     * client and request and supply or replace the call.
     */
    @InterceptMethod
    public static Call newCall(Object client, Request request) {
        // The client and request become the join point's arguments, so both hook phases receive
        // them as a two-element array in that order.
        JoinPoint joinPoint = Factory.makeJP(newCallJoinPoint, null, null, client, request);
        // While the counter is valid, the call goes straight through without the plugin advice.
        if (PluginAspect2.cflowCounter.isValid()) {
            return newCallBody(client, request, joinPoint);
        }
        // Same dispatch as createObject, except that the advice needs the client and request so it
        // can fall back to newCallBody on every path that does not use a hook result.
        return (Call) newCallAdvice(client, request, joinPoint, ajc$com_pelvaro_APIContainment_aspects_StubPlugin$localAspectOf(), null, joinPoint);
    }

    /**
     * The client must be an OkHttp client instance; any other type fails with ClassCastException
     * at this cast.
     */
    private static final Call newCallBody(Object client, Request request, JoinPoint joinPoint) {
        return ((com.squareup.okhttp.OkHttpClient) client).newCall(request);
    }

    /**
     * Follows the same steps as createObjectAdvice, with newCallBody as the fallback and a Call as
     * the result carried in the hook's value.
     */
    private static final Object newCallAdvice(Object client, Request request, JoinPoint joinPoint, PluginAspect2 pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        try {
            PluginAspect2.cflowCounter.inc();
            try {
                Signature signature;
                PluginAspect2.cflowCounter.inc();
                try {
                    signature = adviceJoinPoint.getSignature();
                } finally {
                    PluginAspect2.cflowCounter.dec();
                }
                Method method;
                PluginHook pluginHook;
                try {
                    PluginAspect2.cflowCounter.inc();
                    try {
                        method = pluginAspect.getMethod(signature);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    CtxPluginAnnotation ctxPluginAnnotation;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        ctxPluginAnnotation = pluginAspect.getAnnotation(signature);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    // Without an annotation the plain call is created directly and no hook phase
                    // runs.
                    if (ctxPluginAnnotation == null) {
                        return newCallBody(client, request, joinPoint);
                    }
                    String plugin;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        plugin = ctxPluginAnnotation.plugin();
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    PluginAspect2.cflowCounter.inc();
                    try {
                        pluginAspect.loadPlugin(plugin, ctxPluginAnnotation);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    PluginHook handler;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        handler = pluginAspect.getHandler(plugin);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    // A handler of the wrong type makes this cast throw, which the Exception catch
                    // below turns into a logged fallback to newCallBody.
                    pluginHook = (PluginInvocationHandler) handler;
                } catch (IncompatibleClassChangeError e) {
                    PluginAspect2.cflowCounter.inc();
                    PluginAspect2.cflowCounter.dec();
                    PluginAspect2.cflowCounter.inc();
                    String message;
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
                        stringBuilder.append(signature.toLongString());
                        message = stringBuilder.toString();
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    PluginAspect2.cflowCounter.inc();
                    try {
                        LoggingAspect.logCritical("MDX-StubPlugin", message);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    IncompatibleClassChangeError error;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        error = new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    // The new error carries only the fixed message; the outer catch rethrows it
                    // unchanged, so the caller receives an Error instead of a Call.
                    throw error;
                } catch (Exception e) {
                    PluginAspect2.cflowCounter.inc();
                    PluginAspect2.cflowCounter.dec();
                    PluginAspect2.cflowCounter.inc();
                    String message;
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("Exception thrown trying to access plugin = ");
                        stringBuilder.append(signature.toLongString());
                        message = stringBuilder.toString();
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    PluginAspect2.cflowCounter.inc();
                    try {
                        Log.wtf("MDX-StubPlugin", message, e);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    // Lookup failures other than IncompatibleClassChangeError still create the
                    // call through OkHttp, so the request is not lost because of a plugin problem.
                    return newCallBody(client, request, joinPoint);
                }
                if (pluginHook == null) {
                    return newCallBody(client, request, joinPoint);
                }
                boolean invokeAfter = false;
                PluginHook.HookResult hookResult;
                PluginAspect2.cflowCounter.inc();
                try {
                    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginAspect.target, method, adviceJoinPoint.getArgs(), null);
                } finally {
                    PluginAspect2.cflowCounter.dec();
                }
                // No BEFORE result: the plain Call is wrapped in a fresh HookResult, and the AFTER
                // phase is skipped because invokeAfter was never set.
                if (hookResult == null) {
                    PluginAspect2.cflowCounter.inc();
                    try {
                        hookResult = new PluginHook.HookResult();
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    Call call = newCallBody(client, request, joinPoint);
                    PluginAspect2.cflowCounter.inc();
                    try {
                        hookResult.value = call;
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                } else {
                    PluginAspect2.cflowCounter.inc();
                    try {
                        invokeAfter = hookResult.bypassed;
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    boolean handled;
                    PluginAspect2.cflowCounter.inc();
                    try {
                        handled = hookResult.handled;
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                    // A result that is not handled keeps the value it came back with from BEFORE,
                    // which may be a Call the hook built itself.
                    if (handled) {
                        Object[] arguments;
                        PluginAspect2.cflowCounter.inc();
                        try {
                            arguments = hookResult.arguments;
                        } finally {
                            PluginAspect2.cflowCounter.dec();
                        }
                        if (arguments == null) {
                            Call call = newCallBody(client, request, joinPoint);
                            PluginAspect2.cflowCounter.inc();
                            try {
                                hookResult.value = call;
                            } finally {
                                PluginAspect2.cflowCounter.dec();
                            }
                        } else {
                            try {
                                Object target;
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    target = pluginAspect.target;
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                                Object[] replacementArgs;
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    replacementArgs = hookResult.arguments;
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                                Object result;
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    // If BEFORE returns handled with arguments holding the same
                                    // client and a different Request, the Method is invoked with
                                    // those two values and the Call it returns becomes the value
                                    // given back by newCall.
                                    result = method.invoke(target, replacementArgs);
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    hookResult.value = result;
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                            } catch (Exception e) {
                                PluginAspect2.cflowCounter.inc();
                                PluginAspect2.cflowCounter.dec();
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    Log.e("MDX-StubPlugin", "Stub exception with replacement args", e);
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                                PluginAspect2.cflowCounter.inc();
                                try {
                                    // The stored error is returned only inside the result; newCall
                                    // itself does not throw for it, and the value is left as
                                    // BEFORE set it.
                                    hookResult.error = e;
                                } finally {
                                    PluginAspect2.cflowCounter.dec();
                                }
                            }
                        }
                    }
                }
                // The AFTER result replaces the current one entirely, so its value is the Call
                // returned to the caller.
                if (invokeAfter) {
                    PluginAspect2.cflowCounter.inc();
                    try {
                        hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginAspect.target, method, adviceJoinPoint.getArgs(), hookResult);
                    } finally {
                        PluginAspect2.cflowCounter.dec();
                    }
                }
                PluginAspect2.cflowCounter.inc();
                try {
                    // The value is cast to Call by newCall, so a hook that stores another type
                    // causes a ClassCastException at that cast.
                    return hookResult.value;
                } finally {
                    PluginAspect2.cflowCounter.dec();
                }
            } finally {
                PluginAspect2.cflowCounter.dec();
            }
        } catch (Throwable thrown) {
            // Anything thrown by the advice, checked or not, reaches the caller as-is through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast performs no runtime check and the original throwable is thrown
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the compiler sees that path end.
        throw (T) thrown;
    }
}
