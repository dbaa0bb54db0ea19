/*
 * Static versions of each Apache HttpClient call take the client object as an explicit first
 * argument and run policy checks before handing the call to JniStubHelper.i. Each execute overload
 * builds an AspectJ join point from a StaticPart prepared in the static initializer. A network
 * step then logs, picks one argument, and passes it to NetworkAspect.ensureAllowed and the
 * handler's hookHost. A chain of step and advice methods follows, each advice passing the request
 * to the SecureBrowseAspect handler's interceptRequest or interceptHostRequest before the
 * innermost step makes the call. Both kinds of check are skipped while their handler is null or
 * HookSettings.disabled is set, and any throwable from a check or the call escapes unchanged
 * through rethrow.
 */
package beltaNix.org.apache.http.client;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.util.JniStubHelper;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds only static members and is never instantiated here; each method takes the client it acts
 * for as the Object target, which is passed on only to the join point and to the
 * SecureBrowseAspect checks.
 */
@Deprecated
public class HttpClient
{
    /**
     * Innermost call of the one-argument URI overload. The request is boxed alone into the Object
     * array, every primitive array is empty, and whatever JniStubHelper.i returns is cast to
     * HttpResponse, so a result of another type fails here with ClassCastException. Neither target
     * nor the join point is passed on.
     */
    private static final HttpResponse executeStep0(Object target, HttpUriRequest req, JoinPoint jp)
    {
        return (HttpResponse)JniStubHelper.i(new Object[]{req},new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    /**
     * Runs the request check once, then makes the call. The check runs only when a
     * SecureBrowseAspect handler is registered and HookSettings.disabled is false.
     * interceptRequest can stop the call by throwing, and that throwable reaches the catch in
     * executeAdvice3. The method forwards the second copies of target and request, which
     * executeStep2 fills with the same values as the first.
     */
    private static final Object executeAdvice1(Object target, HttpUriRequest req, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpUriRequest req2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptRequest(target2, req2);
        return executeStep0(target2, req2, jp);
    }
    /**
     * Connects the network step to the request check by fetching SecureBrowseAspect.aspectOf() and
     * passing null as the closure; target and request are handed over twice so the advice can
     * forward its own copies.
     */
    private static final org.apache.http.HttpResponse executeStep2(Object target, HttpUriRequest req, JoinPoint jp)
    {
        return (HttpResponse)executeAdvice1(target, req, jp, SecureBrowseAspect.aspectOf(), target, req, null);
    }
    /**
     * Entry point for execute with a request alone: network check, then one interceptRequest pass,
     * then the call with the request. The declared checked exceptions come through rethrow without
     * wrapping.
     */
    @InterceptMethod
    public static HttpResponse execute(Object target, HttpUriRequest request) throws IOException, ClientProtocolException
    {
        // Join point for the two-argument form: this and target are null, and the arguments are
        // target and request, so getArgs() later returns an array of length two.
        JoinPoint jp = Factory.makeJP(executeJoinPoint0, null, null, target, request);
        return (HttpResponse)executeAdvice3(target, request, jp, NetworkAspect.getAspect(), null, jp);
    }
    /**
     * Network step for the first overload: it logs, runs the NetworkAspect checks, then hands off
     * to the SecureBrowseAspect chain. The catch of Throwable covers the checks, the chain and the
     * call, so nothing thrown is wrapped.
     */
    private static final Object executeAdvice3(Object target, HttpUriRequest request, JoinPoint joinPoint, NetworkAspect ajc$aspectInstance, AroundClosure closure, JoinPoint jp)
    {
		try
		{
			// All eight execute overloads log under the same tag and message, so the log line does
			// not tell which overload ran.
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object[] arguments = jp.getArgs();
			// With two join point arguments the last one is the request: getArgs() is {target,
			// request}, so lastArgument is request. Only an array shorter than two would give
			// null, and the join point built in execute always holds two.
			Object lastArgument = arguments.length > 1 ? arguments[arguments.length - 1]:null;
			if(NetworkAspect.getHandler() != null && !HookSettings.disabled)
			{
				// ensureAllowed runs before the handler's hookHost, and both are skipped when
				// no handler is registered or hooks are disabled. In that case the call goes
				// straight on to the request checks.
				NetworkAspect.ensureAllowed(lastArgument);
				NetworkAspect.getHandler().hookHost(lastArgument);
			}
			// Reached only when both network checks returned normally or were skipped; the request
			// check and the call follow.
			return executeStep2(target, request, joinPoint);
		}
		catch(Throwable thrown)
		{
			// rethrow never returns normally; writing throw here lets the compiler accept that the
			// method ends.
			throw rethrow(thrown);
		}
    }
    /**
     * Innermost call of the URI-plus-context overload; the context follows the request as the
     * second element of the Object array.
     */
    private static final HttpResponse executeStep4(Object target, HttpUriRequest req, HttpContext context, JoinPoint jp)
    {
        return (HttpResponse)JniStubHelper.i(new Object[]{req, context},new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    /**
     * Second request check, used when the context also implements ResponseHandler. It receives the
     * object as handler2 and casts it back to HttpContext for executeStep4; the cast holds because
     * executeStep6 started from an HttpContext.
     */
    private static final Object executeAdvice5(Object target, HttpUriRequest request, HttpContext context, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpUriRequest req2, ResponseHandler handler2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptRequest(target2, req2);
        return executeStep4(target2, req2, (HttpContext) handler2, jp);
    }
    private static final HttpResponse executeStep6(Object target, HttpUriRequest req, HttpContext context, JoinPoint jp)
    {
        // When the context object also implements ResponseHandler, the request goes through one
        // more interceptRequest pass before the native call. Otherwise it is checked only once, by
        // the caller's advice.
        if(context instanceof ResponseHandler)
            return (HttpResponse)executeAdvice5(target, req, context, jp, SecureBrowseAspect.aspectOf(), target, req, (ResponseHandler) context, null);
        return executeStep4(target, req, context, jp);
    }
    /**
     * First request check of this overload; it runs on every path (subject to the handler and the
     * disabled flag) and then defers to executeStep6. Example: a context that also implements
     * ResponseHandler is checked here and again in executeAdvice5, so interceptRequest sees the
     * same request twice.
     */
    private static final Object executeAdvice7(Object target, HttpUriRequest request, HttpContext context, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpUriRequest req, HttpContext context2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptRequest(target2, req);
        return executeStep6(target2, req, context2, jp);
    }
    /**
     * Entry to the request-check chain for the context overload, with the aspect from
     * SecureBrowseAspect.aspectOf() and a null closure.
     */
    private static final org.apache.http.HttpResponse executeStep8(Object target, HttpUriRequest req, HttpContext context, JoinPoint jp)
    {
        return (HttpResponse)executeAdvice7(target, req, context, jp, SecureBrowseAspect.aspectOf(), target, req, context, null);
    }
    @InterceptMethod
    public static HttpResponse execute(Object target, HttpUriRequest request, HttpContext context) throws IOException, ClientProtocolException
    {
        // Unlike the first overload, the join point is built from an Object array of three:
        // target, request and context.
        JoinPoint jp = Factory.makeJP(executeJoinPoint1, null, null, new Object[]{target, request, context});
        return (HttpResponse)executeAdvice9(target, request, context, jp, NetworkAspect.getAspect(), null, jp);
    }
    /**
     * Follows the sequence of executeAdvice3: log, NetworkAspect checks on the request, then the
     * request chain from executeStep8, all inside one catch.
     */
    private static final Object executeAdvice9(Object target, HttpUriRequest request, HttpContext context, JoinPoint joinPoint, NetworkAspect ajc$aspectInstance, AroundClosure closure, JoinPoint jp)
    {
		try
		{
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object[] arguments = jp.getArgs();
			// Here the arguments are {target, request, context}; the policy check sees the
			// request, not the context.
			Object lastArgument = arguments.length > 1 ? request:null;
			if(NetworkAspect.getHandler() != null && !HookSettings.disabled)
			{
				NetworkAspect.ensureAllowed(lastArgument);
				NetworkAspect.getHandler().hookHost(lastArgument);
			}
			// Reached only after the network checks passed or were skipped; one or two
			// interceptRequest calls follow, depending on the context's type.
			return executeStep8(target, request, context, joinPoint);
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
    }
    /**
     * Innermost call of the host-plus-request overload; host comes first in the Object array, then
     * the request.
     */
    private static final HttpResponse executeStep10(Object target, HttpHost host, HttpRequest req, JoinPoint jp)
    {
        return (HttpResponse)JniStubHelper.i(new Object[]{host, req},new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    /**
     * Host-form check: interceptHostRequest receives the target and the request, not the host; the
     * host travels only to the call.
     */
    private static final Object executeAdvice11(Object target, HttpHost host, HttpRequest request, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpHost host2, HttpRequest req2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptHostRequest(target2, req2);
        return executeStep10(target2, host2, req2, jp);
    }
    /**
     * Wires the network step to the single host-request check, with the aspect from aspectOf() and
     * a null closure.
     */
    private static final HttpResponse executeStep12(Object target, HttpHost host, HttpRequest req, JoinPoint jp)
    {
        return (HttpResponse)executeAdvice11(target, host, req, jp, SecureBrowseAspect.aspectOf(), target, host, req, null);
    }
    @InterceptMethod
    public static HttpResponse execute(Object target, HttpHost host, HttpRequest request) throws IOException, ClientProtocolException
    {
        // Join point arguments are target, host and request, three in all.
        JoinPoint jp = Factory.makeJP(executeJoinPoint2, null, null, new Object[]{target, host, request});
        return (HttpResponse)executeAdvice13(target, host, request, jp, NetworkAspect.getAspect(), null, jp);
    }
    /**
     * Network step for the host-plus-request overload, ending in exactly one interceptHostRequest
     * pass before the call.
     */
    private static final Object executeAdvice13(Object target, HttpHost host, HttpRequest request, JoinPoint joinPoint, NetworkAspect ajc$aspectInstance, AroundClosure closure, JoinPoint jp)
    {
		try
		{
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object[] arguments = jp.getArgs();
			// With three arguments the last one is the request, so here the NetworkAspect checks
			// see the request, not the host: getArgs() is {target, host, request} and index 2
			// holds the request.
			Object lastArgument = arguments.length > 1 ? arguments[arguments.length - 1]:null;
			if(NetworkAspect.getHandler() != null && !HookSettings.disabled)
			{
				NetworkAspect.ensureAllowed(lastArgument);
				NetworkAspect.getHandler().hookHost(lastArgument);
			}
			return executeStep12(target, host, request, joinPoint);
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
    }
    /**
     * Innermost call of the host, request and context overload; all three go into the Object array
     * in parameter order.
     */
    private static final org.apache.http.HttpResponse executeStep14(Object target, HttpHost host, HttpRequest req, HttpContext context, JoinPoint jp)
    {
        return (HttpResponse)JniStubHelper.i(new Object[]{host, req, context},new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    /**
     * Last host-request check before the call; every path of this overload passes through it.
     */
    private static final Object executeAdvice15(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpHost host2, HttpRequest req2, HttpContext context2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptHostRequest(target2, req2);
        return executeStep14(target2, host2, req2, context2, jp);
    }
    /**
     * Reached either from executeStep18 for a plain context or from executeAdvice17; in both cases
     * it adds the final check.
     */
    private static final HttpResponse executeStep16(Object target, HttpHost host, HttpRequest req, HttpContext context, JoinPoint jp)
    {
        return (HttpResponse)executeAdvice15(target, host, req, context, jp, SecureBrowseAspect.aspectOf(), target, host, req, context, null);
    }
    /**
     * Middle check, used only when the context also implements ResponseHandler; the cast back to
     * HttpContext holds since the object arrived as a context.
     */
    private static final Object executeAdvice17(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpHost host2, HttpRequest req2, ResponseHandler handler2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptHostRequest(target2, req2);
        return executeStep16(target2, host2, req2, (HttpContext)handler2, jp);
    }
    private static final org.apache.http.HttpResponse executeStep18(Object target, HttpHost host, HttpRequest req, HttpContext context, JoinPoint jp)
    {
        // Same as the URI overload: a context that is also a ResponseHandler gets an extra
        // interceptHostRequest pass per layer.
        if(context instanceof ResponseHandler)
            return (HttpResponse)executeAdvice17(target, host, req, context, jp, SecureBrowseAspect.aspectOf(), target, host, req, (ResponseHandler) context, null);
        // Plain contexts skip executeAdvice17 and reach the final check through executeStep16.
        return executeStep16(target, host, req, context, jp);
    }
    /**
     * Outer check for a context that also implements ResponseHandler, reached only from
     * executeStep20.
     */
    private static final Object executeAdvice19(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpHost host2, HttpRequest req2, ResponseHandler handler2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptHostRequest(target2, req2);
        return executeStep18(target2, host2, req2, (HttpContext)handler2, jp);
    }
    /**
     * Outermost branch of this overload. Worked count: a context that also implements
     * ResponseHandler passes executeAdvice19, executeAdvice17 and executeAdvice15, three
     * interceptHostRequest calls; a plain context goes through executeStep18 and executeStep16 to
     * executeAdvice15, one call.
     */
    private static final org.apache.http.HttpResponse executeStep20(Object target, HttpHost host, HttpRequest req, HttpContext context, JoinPoint jp)
    {
        if(context instanceof ResponseHandler)
            return (HttpResponse)executeAdvice19(target, host, req, context, jp, SecureBrowseAspect.aspectOf(), target, host, req, (ResponseHandler) context, null);
        return executeStep18(target, host, req, context, jp);
    }
    @InterceptMethod
    public static HttpResponse execute(Object target, HttpHost host, HttpRequest request, HttpContext context) throws IOException, ClientProtocolException
    {
        // Join point arguments are target, host, request and context, four in all.
        JoinPoint jp = Factory.makeJP(executeJoinPoint3, null, null, new Object[]{target, host, request, context});
        return (HttpResponse)executeAdvice21(target, host, request, context, jp, NetworkAspect.getAspect(), null, jp);
    }
    /**
     * Network step for the host-and-context overload, followed by executeStep20, which checks one
     * or three times depending on the context's type.
     */
    private static final Object executeAdvice21(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint, NetworkAspect ajc$aspectInstance, AroundClosure closure, JoinPoint jp)
    {
		try
		{
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object[] arguments = jp.getArgs();
			// Here the arguments are {target, host, request, context}; the policy check sees
			// the host.
			Object lastArgument = arguments.length > 1 ? host:null;
			if(NetworkAspect.getHandler() != null && !HookSettings.disabled)
			{
				NetworkAspect.ensureAllowed(lastArgument);
				NetworkAspect.getHandler().hookHost(lastArgument);
			}
			// Reached only after the host passed the network checks or they were skipped.
			return executeStep20(target, host, request, context, joinPoint);
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
    }
    /**
     * Innermost call of the URI-plus-handler overload. The result stays an Object; execute casts
     * it to T unchecked, so a mismatched type surfaces only where the caller uses the value.
     */
    private static final Object executeStep22(Object target, HttpUriRequest req, ResponseHandler handler, JoinPoint jp)
    {
        return JniStubHelper.i(new Object[]{req, handler},new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    /**
     * Final request check of this overload; every path reaches it.
     */
    private static final Object executeAdvice23(Object target, HttpUriRequest request, ResponseHandler handler, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpUriRequest req2, ResponseHandler handler2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptRequest(target2, req2);
        return executeStep22(target2, req2, handler2, jp);
    }
    /**
     * Links to the final check with the aspect from aspectOf() and a null closure.
     */
    private static final Object executeStep24(Object target, HttpUriRequest req, ResponseHandler handler, JoinPoint jp)
    {
        return executeAdvice23(target, req, handler, jp, SecureBrowseAspect.aspectOf(), target, req, handler, null);
    }
    /**
     * Extra request check when the handler is also an HttpContext; it receives the object as
     * context2 and casts it back to ResponseHandler.
     */
    private static final Object executeAdvice25(Object target, HttpUriRequest request, ResponseHandler handler, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpUriRequest req2, HttpContext context2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptRequest(target2, req2);
        return executeStep24(target2, req2, (ResponseHandler) context2, jp);
    }
    private static final Object executeStep26(Object target, HttpUriRequest req, ResponseHandler handler, JoinPoint jp)
    {
        // A handler that also implements HttpContext receives an extra interceptRequest pass. The
        // later cast back to ResponseHandler holds, because the object started as one.
        if(handler instanceof HttpContext)
            return executeAdvice25(target, req, handler, jp, SecureBrowseAspect.aspectOf(), target, req, (HttpContext) handler, null);
        // A plain handler goes straight to the single final check.
        return executeStep24(target, req, handler, jp);
    }
    @InterceptMethod
    public static <T > T execute(Object target, HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException
    {
        // Join point arguments are target, request and handler, three in all.
        JoinPoint jp = Factory.makeJP(executeJoinPoint4, null, null, new Object[]{target, request, handler});
        // The cast to T is unchecked and does not test the result's type at run time.
        return (T)executeAdvice27(target, request, handler, jp, NetworkAspect.getAspect(), null, jp);
    }
    /**
     * Network step for the URI-plus-handler overload; executeStep26 then makes one or two
     * interceptRequest calls, two when the handler also implements HttpContext.
     */
    private static final Object executeAdvice27(Object target, HttpUriRequest request, ResponseHandler handler, JoinPoint joinPoint, NetworkAspect ajc$aspectInstance, AroundClosure closure, JoinPoint jp)
    {
		try
		{
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object[] arguments = jp.getArgs();
			// Here the arguments are {target, request, handler}; the policy check sees the
			// request.
			Object lastArgument = arguments.length > 1 ? request:null;
			if(NetworkAspect.getHandler() != null && !HookSettings.disabled)
			{
				NetworkAspect.ensureAllowed(lastArgument);
				NetworkAspect.getHandler().hookHost(lastArgument);
			}
			// Reached only after the network checks passed or were skipped.
			return executeStep26(target, request, handler, joinPoint);
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
    }
    /**
     * Innermost call of the URI, handler and context overload; three elements go into the Object
     * array in parameter order.
     */
    private static final Object executeStep28(Object target, HttpUriRequest req, ResponseHandler handler, HttpContext context, JoinPoint jp)
    {
        return JniStubHelper.i(new Object[]{req, handler, context},new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    @InterceptMethod
    public static <T > T execute(Object target, HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException, ClientProtocolException
    {
        // Join point arguments are target, request, handler and context.
        JoinPoint jp = Factory.makeJP(executeJoinPoint5, null, null, new Object[]{target, request, handler, context});
        return (T)executeAdvice29(target, request, handler, context, jp, NetworkAspect.getAspect(), null, jp);
    }
    /**
     * This overload has no separate step and advice chain: the network checks and the one
     * interceptRequest pass run inline here, then the call is made.
     */
    private static final Object executeAdvice29(Object target, HttpUriRequest request, ResponseHandler handler, HttpContext context, JoinPoint joinPoint, NetworkAspect ajc$aspectInstance, AroundClosure closure, JoinPoint jp)
    {
		try
		{
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object[] arguments = jp.getArgs();
			// Here the arguments are {target, request, handler, context}; the policy check sees
			// the request.
			Object lastArgument = arguments.length > 1 ? request:null;
			if(NetworkAspect.getHandler() != null && !HookSettings.disabled)
			{
				NetworkAspect.ensureAllowed(lastArgument);
				NetworkAspect.getHandler().hookHost(lastArgument);
			}
			// After the policy check, the SecureBrowseAspect request check runs before the
			// native call.
			if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
				SecureBrowseAspect.getInvocationHandler().interceptRequest(target, request);
			// On this path exactly one request check precedes the call, whatever the runtime types
			// of handler and context.
			return executeStep28(target, request, handler, context, joinPoint);
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
    }
    /**
     * Innermost call of the host, request and handler overload; host, request and handler fill the
     * Object array in that order.
     */
    private static final Object executeStep30(Object target, HttpHost host, HttpRequest req, ResponseHandler handler, JoinPoint jp)
    {
        return JniStubHelper.i(new Object[]{host, req, handler},new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    /**
     * Extra host-request check when the handler is also an HttpContext; it casts context2 back to
     * ResponseHandler, which holds since the object arrived as a handler.
     */
    private static final Object executeAdvice31(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpHost host2, HttpRequest req2, HttpContext context2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptHostRequest(target2, req2);
        return executeStep30(target2, host2, req2, (ResponseHandler) context2, jp);
    }
    private static final Object executeStep32(Object target, HttpHost host, HttpRequest req, ResponseHandler handler, JoinPoint jp)
    {
        // A handler that also implements HttpContext receives one more interceptHostRequest pass
        // before reaching the native call.
        if(handler instanceof HttpContext)
            return executeAdvice31(target, host, req, handler, jp, SecureBrowseAspect.aspectOf(), target, host, req, (HttpContext) handler, null);
        // A plain handler reaches the call with no further check here.
        return executeStep30(target, host, req, handler, jp);
    }
    /**
     * Second check of the chain, run on every path of this overload.
     */
    private static final Object executeAdvice33(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpHost host2, HttpRequest req2, ResponseHandler handler2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptHostRequest(target2, req2);
        return executeStep32(target2, host2, req2, handler2, jp);
    }
    /**
     * Connects executeAdvice35 to the second check with a fresh aspectOf() result and a null
     * closure.
     */
    private static final Object executeStep34(Object target, HttpHost host, HttpRequest req, ResponseHandler handler, JoinPoint jp)
    {
        return executeAdvice33(target, host, req, handler, jp, SecureBrowseAspect.aspectOf(), target, host, req, handler, null);
    }
    /**
     * First check of the chain. Worked count: a plain handler passes executeAdvice35 and
     * executeAdvice33, two interceptHostRequest calls; a handler that also implements HttpContext
     * adds executeAdvice31, for three.
     */
    private static final Object executeAdvice35(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpHost host2, HttpRequest req2, ResponseHandler handler2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptHostRequest(target2, req2);
        return executeStep34(target2, host2, req2, handler2, jp);
    }
    private static final Object executeStep36(Object target, HttpHost host, HttpRequest req, ResponseHandler handler, JoinPoint jp)
    {
        // This chain wraps the host check in several advice layers, so every request from this
        // overload is passed to interceptHostRequest more than once. Any pass can throw and stop the
        // call.
        return executeAdvice35(target, host, req, handler, jp, SecureBrowseAspect.aspectOf(), target, host, req, handler, null);
    }
    @InterceptMethod
    public static <T > T execute(Object target, HttpHost host, HttpRequest request, ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException
    {
        // Join point arguments are target, host, request and handler.
        JoinPoint jp = Factory.makeJP(executeJoinPoint6, null, null, new Object[]{target, host, request, handler});
        return (T)executeAdvice37(target, host, request, handler, jp, NetworkAspect.getAspect(), null, jp);
    }
    /**
     * Network step for the host, request and handler overload; the host goes to the NetworkAspect
     * checks and the request to the later host-request checks.
     */
    private static final Object executeAdvice37(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint joinPoint, NetworkAspect ajc$aspectInstance, AroundClosure closure, JoinPoint jp)
    {
		try
		{
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object[] arguments = jp.getArgs();
			// Here the arguments are {target, host, request, handler}; the policy check sees
			// the host.
			Object lastArgument = arguments.length > 1 ? host:null;
			if(NetworkAspect.getHandler() != null && !HookSettings.disabled)
			{
				NetworkAspect.ensureAllowed(lastArgument);
				NetworkAspect.getHandler().hookHost(lastArgument);
			}
			// Reached only after the host passed the network checks or they were skipped.
			return executeStep36(target, host, request, handler, joinPoint);
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
    }
    /**
     * Innermost call of the five-argument overload; host, request, handler and context fill the
     * Object array in order.
     */
    private static final Object executeStep38(Object target, HttpHost host, HttpRequest req, ResponseHandler handler, HttpContext context, JoinPoint jp)
    {
        return JniStubHelper.i(new Object[]{host, req, handler, context},new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    /**
     * Single host-request check for this overload; no type test on handler or context adds more
     * passes.
     */
    private static final Object executeAdvice39(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, HttpContext context, JoinPoint jp, SecureBrowseAspect ajc$aspectInstance, Object target2, HttpHost host2, HttpRequest req2, ResponseHandler handler2, HttpContext context2, AroundClosure closure)
    {
        if(SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled)
            SecureBrowseAspect.getInvocationHandler().interceptHostRequest(target2, req2);
        return executeStep38(target2, host2, req2, handler2, context2, jp);
    }
    /**
     * Links the network step to the single check with the aspect from aspectOf() and a null
     * closure.
     */
    private static final Object executeStep40(Object target, HttpHost host, HttpRequest req, ResponseHandler handler, HttpContext context, JoinPoint jp)
    {
        return executeAdvice39(target, host, req, handler, context, jp, SecureBrowseAspect.aspectOf(), target, host, req, handler, context, null);
    }
    @InterceptMethod
    public static <T > T execute(Object target, HttpHost host, HttpRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException, ClientProtocolException
    {
        // Join point arguments are all five parameters, target first.
        JoinPoint jp = Factory.makeJP(executeJoinPoint7, null, null, new Object[]{target, host, request, handler, context});
        return (T)executeAdvice41(target, host, request, handler, context, jp, NetworkAspect.getAspect(), null, jp);
    }
    /**
     * Network step for the five-argument overload: it checks the host, then makes one
     * interceptHostRequest pass through executeStep40.
     */
    private static final Object executeAdvice41(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, HttpContext context, JoinPoint joinPoint, NetworkAspect ajc$aspectInstance, AroundClosure closure, JoinPoint jp)
    {
		try
		{
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object[] arguments = jp.getArgs();
			// Here the arguments are {target, host, request, handler, context}; the policy
			// check sees the host.
			Object lastArgument = arguments.length > 1 ? host:null;
			if(NetworkAspect.getHandler() != null && !HookSettings.disabled)
			{
				NetworkAspect.ensureAllowed(lastArgument);
				NetworkAspect.getHandler().hookHost(lastArgument);
			}
			// Reached only after the host passed the network checks or they were skipped.
			return executeStep40(target, host, request, handler, context, joinPoint);
		}
		catch(Throwable thrown)
		{
			throw rethrow(thrown);
		}
    }
    /**
     * Passes an empty Object array, so target is not handed to JniStubHelper.i, and no network or
     * request check runs first; the result is cast to ClientConnectionManager.
     */
    @InterceptMethod
    public static ClientConnectionManager getConnectionManager(Object target)
    {
        return (ClientConnectionManager)JniStubHelper.i(new Object[0],new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    /**
     * Same form as getConnectionManager, with the result cast to HttpParams; a result of another
     * type fails with ClassCastException.
     */
    @InterceptMethod
    public static HttpParams getParams(Object target)
    {
        return (HttpParams)JniStubHelper.i(new Object[0],new boolean[0],new byte[0],new char[0],new short[0],new int[0],new long[0],new float[0],new double[0]);
    }
    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to the type variable is unchecked and erased, so the original throwable is
        // thrown as it is; a checked IOException leaves execute unwrapped, and the
        // RuntimeException return type exists only so callers can write throw rethrow(...).
        throw (T) thrown;
    }
    /**
     * One StaticPart per execute overload, numbered in declaration order. Class initialization
     * sets each one before any static method can run, and each execute passes its own to
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart executeJoinPoint0;
    private static JoinPoint.StaticPart executeJoinPoint1;
    private static JoinPoint.StaticPart executeJoinPoint2;
    private static JoinPoint.StaticPart executeJoinPoint3;
    private static JoinPoint.StaticPart executeJoinPoint4;
    private static JoinPoint.StaticPart executeJoinPoint5;
    private static JoinPoint.StaticPart executeJoinPoint6;
    private static JoinPoint.StaticPart executeJoinPoint7;
    /**
     * Class initialization runs this once, before the first call to any static method.
     */
    static
    {
        initJoinPoints();
    }
    private static void initJoinPoints()
    {
        // The factory records the file name and the class that the signatures belong to.
        Factory factory = new Factory("HttpClient.java", HttpClient.class);
        // Each signature lists parameter types and names separated by colons, in the order of the
        // matching execute overload, followed by the declared exceptions and the return type.
        executeJoinPoint0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest", "arg0:arg1", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
        executeJoinPoint1 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
        executeJoinPoint2 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
        executeJoinPoint3 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
        // From here on the return type is java.lang.Object, matching the erased T of the handler
        // overloads.
        executeJoinPoint4 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
        executeJoinPoint5 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
        executeJoinPoint6 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
        executeJoinPoint7 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
    }
}
