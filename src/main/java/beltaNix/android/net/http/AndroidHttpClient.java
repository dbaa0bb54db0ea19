/*
 * Offers static counterparts of the AndroidHttpClient operations. Each takes the client as an
 * Object first argument and passes the remaining arguments to JniStubHelper, packed into one array
 * per value type. The eight execute overloads first pass a network check: each builds an AspectJ
 * JoinPoint from a prebuilt static part and calls its matching executeAdviceN. That advice logs,
 * picks one argument as the destination, runs NetworkAspect.ensureAllowed and the handler's
 * hookHost while a handler exists and HookSettings.disabled is false, and then calls executeBodyN
 * to pack and dispatch. The static parts are built once at class initialization, and throwables
 * from the check or the body reach the caller unchanged through rethrow.
 */
package beltaNix.android.net.http;

import android.content.ContentResolver;
import android.content.Context;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.util.JniStubHelper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every member is static; the only shared state is the eight join point static parts, set once at
 * class load, and the public gzip field.
 */
public final class AndroidHttpClient {
    /**
     * Public, mutable and never assigned in this class, so it holds the Java default 0 unless set
     * from outside.
     */
    public static long DEFAULT_SYNC_MIN_GZIP_BYTES;
    /**
     * There is one static part per public execute overload, numbered in the order ajc$preClinit
     * builds them. 0 is (client, HttpUriRequest) and 1 adds HttpContext; 2 is (client, HttpHost,
     * HttpRequest) and 3 adds HttpContext; 4 to 7 repeat that pattern with a ResponseHandler after
     * the request. Each overload must pass the part whose signature matches its own parameters, or
     * its join point describes a different method.
     */
    private static JoinPoint.StaticPart executePoint0;
    private static JoinPoint.StaticPart executePoint1;
    private static JoinPoint.StaticPart executePoint2;
    private static JoinPoint.StaticPart executePoint3;
    private static JoinPoint.StaticPart executePoint4;
    private static JoinPoint.StaticPart executePoint5;
    private static JoinPoint.StaticPart executePoint6;
    private static JoinPoint.StaticPart executePoint7;

    static {
        // Runs during class initialization, so every executePoint field is set before the first
        // execute call builds a join point from it.
        ajc$preClinit();
    }

    /**
     * Builds the eight method-execution static parts. Each signature gives the declaring class,
     * the colon-separated parameter types with Object first for the client, matching argN names,
     * the declared exceptions and the return type, so reflection on a join point describes the
     * overload that made it.
     */
    private static void ajc$preClinit() {
        // The factory ties every static part to this source file name and this class as their
        // reported location.
        Factory factory = new Factory("AndroidHttpClient.java", AndroidHttpClient.class);
        executePoint0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest", "arg0:arg1", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        executePoint1 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        executePoint2 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest", "arg0:arg1:arg2", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        executePoint3 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        // The handler overloads also declare ClientProtocolException and report Object as their
        // return type, the erasure of the generic T.
        executePoint4 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
        executePoint5 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
        executePoint6 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
        executePoint7 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
    }

    @InterceptMethod
    public static <T> T execute(Object androidHttpClient, HttpHost host, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        // The join point args hold the client as element 0, so getArgs() here has length 4 and
        // executeAdvice13 takes the host branch of its length test.
        JoinPoint thisJoinPoint = Factory.makeJP(executePoint6, null, null, new Object[]{androidHttpClient, host, request, responseHandler});
        // The advice returns Object, and the cast to T is unchecked under erasure, so a handler
        // result of another type only fails where the caller uses it as T.
        return (T) executeAdvice13(androidHttpClient, host, request, responseHandler, thisJoinPoint, NetworkAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * Body for the five-argument handler overload. It packs the four arguments after the client
     * into the Object slot. Every primitive slot is empty because none of these parameters is
     * primitive. The slots follow the JVM descriptor letters Z, B, C, S, I, J, F and D, one per
     * primitive type.
     */
    private static final Object executeBody14(Object androidHttpClient, HttpHost host, HttpRequest request, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint) {
        Object[] argsCopy = {host, request, responseHandler, httpContext};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        // The Object result is returned uncast because the handler overloads return Object.
        return JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * Advice for execute(client, request, handler). It logs, checks the HttpUriRequest and then
     * runs executeBody8. Any throwable from the check, from hookHost or from the body leaves
     * through rethrow unwrapped.
     */
    private static final Object executeAdvice9(Object androidHttpClient, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint, NetworkAspect networkAspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint) {
        try {
            // All eight advices log the same tag and message, so the log line does not show which
            // overload ran.
            LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
            // Takes the request (the host in the host overloads), or null when there is at most
            // one join point argument. A handler or HttpContext names no destination.
            Object appContext = ajc$thisJoinPoint.getArgs().length > 1 ? httpUriRequest : null;
            // Both conditions are read again on every call, so installing a handler or changing
            // HookSettings.disabled takes effect from the next execute. With no handler, or with
            // disabled set to true, the body runs with no check at all.
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                // ensureAllowed runs before hookHost and before the body. If it throws, the
                // request is never forwarded.
                NetworkAspect.ensureAllowed(appContext);
                // hookHost receives the same value that ensureAllowed has just accepted.
                NetworkAspect.getHandler().hookHost(appContext);
            }
            // Reached only when the check returns normally; the body's result becomes the advice's
            // result.
            return executeBody8(androidHttpClient, httpUriRequest, responseHandler, thisJoinPoint);
        } catch (Throwable th) {
            Throwable ajc$lastTh = th;
            throw rethrow(ajc$lastTh);
        }
    }

    /**
     * Body for execute(client, host, request, handler). It packs the host, request and handler,
     * and returns the Object result as it is.
     */
    private static final Object executeBody12(Object androidHttpClient, HttpHost host, HttpRequest request, ResponseHandler responseHandler, JoinPoint thisJoinPoint) {
        Object[] argsCopy = {host, request, responseHandler};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * Advice for execute(client, host, request, handler). The argument checked is the HttpHost.
     */
    private static final Object executeAdvice13(Object androidHttpClient, HttpHost host, HttpRequest request, ResponseHandler responseHandler, JoinPoint thisJoinPoint, NetworkAspect networkAspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
            // getArgs() is {client, host, request, handler}, of length 4, so the host is the value
            // checked.
            Object appContext = ajc$thisJoinPoint.getArgs().length > 1 ? host : null;
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                NetworkAspect.ensureAllowed(appContext);
                NetworkAspect.getHandler().hookHost(appContext);
            }
            // Runs only after the check passes; its Object result goes back to execute, which
            // casts it to T.
            return executeBody12(androidHttpClient, host, request, responseHandler, thisJoinPoint);
        } catch (Throwable th) {
            Throwable ajc$lastTh = th;
            throw rethrow(ajc$lastTh);
        }
    }

    /**
     * Advice for the five-argument handler overload. The argument checked is the HttpHost.
     */
    private static final Object executeAdvice15(Object androidHttpClient, HttpHost host, HttpRequest request, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint, NetworkAspect networkAspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
            // The five join point args give a length above 1, so the host is chosen here as well.
            Object appContext = ajc$thisJoinPoint.getArgs().length > 1 ? host : null;
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                NetworkAspect.ensureAllowed(appContext);
                NetworkAspect.getHandler().hookHost(appContext);
            }
            // The HttpContext reaches the body but never takes part in the check.
            return executeBody14(androidHttpClient, host, request, responseHandler, httpContext, thisJoinPoint);
        } catch (Throwable th) {
            Throwable ajc$lastTh = th;
            throw rethrow(ajc$lastTh);
        }
    }

    /**
     * Body for execute(client, request, context). The cast to HttpResponse runs inside the
     * advice's try, so a result of another type raises ClassCastException, which leaves through
     * rethrow.
     */
    private static final HttpResponse executeBody2(Object androidHttpClient, HttpUriRequest httpUriRequest, HttpContext httpContext, JoinPoint thisJoinPoint) {
        Object[] argsCopy = {httpUriRequest, httpContext};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return (HttpResponse) JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * Advice for execute(client, request, context). The argument checked is the HttpUriRequest.
     */
    private static final Object executeAdvice3(Object androidHttpClient, HttpUriRequest httpUriRequest, HttpContext httpContext, JoinPoint thisJoinPoint, NetworkAspect networkAspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
            // The args are {client, request, context}, of length 3, so the request is checked.
            Object appContext = ajc$thisJoinPoint.getArgs().length > 1 ? httpUriRequest : null;
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                NetworkAspect.ensureAllowed(appContext);
                NetworkAspect.getHandler().hookHost(appContext);
            }
            // The context goes only to the body, never to ensureAllowed or hookHost.
            return executeBody2(androidHttpClient, httpUriRequest, httpContext, thisJoinPoint);
        } catch (Throwable th) {
            Throwable ajc$lastTh = th;
            throw rethrow(ajc$lastTh);
        }
    }

    /**
     * Body for execute(client, host, request). It packs the host and request and casts the result
     * to HttpResponse.
     */
    private static final HttpResponse executeBody4(Object androidHttpClient, HttpHost host, HttpRequest request, JoinPoint thisJoinPoint) {
        Object[] argsCopy = {host, request};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return (HttpResponse) JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * Advice for execute(client, host, request). Unlike the other host overloads, it takes its
     * value from the join point instead of from a named parameter.
     */
    private static final Object executeAdvice5(Object androidHttpClient, HttpHost host, HttpRequest request, JoinPoint thisJoinPoint, NetworkAspect networkAspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
            // The args are {client, host, request}, of length 3, so index 2, the HttpRequest and
            // not the HttpHost, goes to ensureAllowed and hookHost.
            Object appContext = ajc$thisJoinPoint.getArgs().length > 1 ? ajc$thisJoinPoint.getArgs()[ajc$thisJoinPoint.getArgs().length - 1] : null;
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                NetworkAspect.ensureAllowed(appContext);
                NetworkAspect.getHandler().hookHost(appContext);
            }
            // Gets the host and request as separate values, whichever one was checked.
            return executeBody4(androidHttpClient, host, request, thisJoinPoint);
        } catch (Throwable th) {
            Throwable ajc$lastTh = th;
            throw rethrow(ajc$lastTh);
        }
    }

    /**
     * Body for execute(client, host, request, context). It packs three Object values and casts the
     * result to HttpResponse.
     */
    private static final HttpResponse executeBody6(Object androidHttpClient, HttpHost host, HttpRequest request, HttpContext httpContext, JoinPoint thisJoinPoint) {
        Object[] argsCopy = {host, request, httpContext};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return (HttpResponse) JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * Advice for execute(client, host, request, context). The argument checked is the HttpHost.
     */
    private static final Object executeAdvice7(Object androidHttpClient, HttpHost host, HttpRequest request, HttpContext httpContext, JoinPoint thisJoinPoint, NetworkAspect networkAspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
            // The args are {client, host, request, context}, of length 4, so the host is the
            // checked value.
            Object appContext = ajc$thisJoinPoint.getArgs().length > 1 ? host : null;
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                NetworkAspect.ensureAllowed(appContext);
                NetworkAspect.getHandler().hookHost(appContext);
            }
            return executeBody6(androidHttpClient, host, request, httpContext, thisJoinPoint);
        } catch (Throwable th) {
            Throwable ajc$lastTh = th;
            throw rethrow(ajc$lastTh);
        }
    }

    /**
     * Body for execute(client, request, handler). It packs the request and handler, and returns
     * Object for the generic overload.
     */
    private static final Object executeBody8(Object androidHttpClient, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, JoinPoint thisJoinPoint) {
        Object[] argsCopy = {httpUriRequest, responseHandler};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    @InterceptMethod
    public static <T> T execute(Object androidHttpClient, HttpHost host, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        // The join point records all five arguments, client included, in declared order.
        JoinPoint thisJoinPoint = Factory.makeJP(executePoint7, null, null, new Object[]{androidHttpClient, host, request, responseHandler, httpContext});
        return (T) executeAdvice15(androidHttpClient, host, request, responseHandler, httpContext, thisJoinPoint, NetworkAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * Body for execute(client, request, handler, context). It packs three Object values, and every
     * primitive slot stays empty.
     */
    private static final Object executeBody10(Object androidHttpClient, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint) {
        Object[] argsCopy = {httpUriRequest, responseHandler, httpContext};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    @InterceptMethod
    public static <T> T execute(Object androidHttpClient, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        // The args are {client, request, handler}, which executeAdvice9 reads by length, picking
        // the request.
        JoinPoint thisJoinPoint = Factory.makeJP(executePoint4, null, null, new Object[]{androidHttpClient, httpUriRequest, responseHandler});
        // The unchecked cast to T works as it does in the other handler overloads.
        return (T) executeAdvice9(androidHttpClient, httpUriRequest, responseHandler, thisJoinPoint, NetworkAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * Advice for execute(client, request, handler, context). The argument checked is the
     * HttpUriRequest.
     */
    private static final Object executeAdvice11(Object androidHttpClient, HttpUriRequest httpUriRequest, ResponseHandler responseHandler, HttpContext httpContext, JoinPoint thisJoinPoint, NetworkAspect networkAspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
            // The args are {client, request, handler, context}, of length 4, so the request is
            // checked; the handler and context are not.
            Object appContext = ajc$thisJoinPoint.getArgs().length > 1 ? httpUriRequest : null;
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                NetworkAspect.ensureAllowed(appContext);
                NetworkAspect.getHandler().hookHost(appContext);
            }
            // The handler and context are passed on unchanged to the body.
            return executeBody10(androidHttpClient, httpUriRequest, responseHandler, httpContext, thisJoinPoint);
        } catch (Throwable th) {
            Throwable ajc$lastTh = th;
            throw rethrow(ajc$lastTh);
        }
    }

    @InterceptMethod
    public static <T> T execute(Object androidHttpClient, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        // Pairs with executePoint5, whose signature lists the same four parameter types.
        JoinPoint thisJoinPoint = Factory.makeJP(executePoint5, null, null, new Object[]{androidHttpClient, httpUriRequest, responseHandler, httpContext});
        return (T) executeAdvice11(androidHttpClient, httpUriRequest, responseHandler, httpContext, thisJoinPoint, NetworkAspect.getAspect(), null, thisJoinPoint);
    }

    @InterceptMethod
    public static HttpResponse execute(Object androidHttpClient, HttpHost host, HttpRequest request) throws IOException {
        // The args are {client, host, request}; executeAdvice5 checks the last of them, the
        // request.
        JoinPoint thisJoinPoint = Factory.makeJP(executePoint2, null, null, new Object[]{androidHttpClient, host, request});
        return (HttpResponse) executeAdvice5(androidHttpClient, host, request, thisJoinPoint, NetworkAspect.getAspect(), null, thisJoinPoint);
    }

    @InterceptMethod
    public static HttpResponse execute(Object androidHttpClient, HttpHost host, HttpRequest request, HttpContext httpContext) throws IOException {
        // Pairs with executePoint3. The advice checks the host, and the context goes on to the
        // body.
        JoinPoint thisJoinPoint = Factory.makeJP(executePoint3, null, null, new Object[]{androidHttpClient, host, request, httpContext});
        return (HttpResponse) executeAdvice7(androidHttpClient, host, request, httpContext, thisJoinPoint, NetworkAspect.getAspect(), null, thisJoinPoint);
    }

    @InterceptMethod
    public static HttpResponse execute(Object androidHttpClient, HttpUriRequest httpUriRequest) throws IOException {
        // Uses the makeJP form that takes two separate arguments instead of an array. getArgs()
        // still yields {client, request}.
        JoinPoint thisJoinPoint = Factory.makeJP(executePoint0, null, null, androidHttpClient, httpUriRequest);
        return (HttpResponse) executeAdvice1(androidHttpClient, httpUriRequest, thisJoinPoint, NetworkAspect.getAspect(), null, thisJoinPoint);
    }

    @InterceptMethod
    public static HttpResponse execute(Object androidHttpClient, HttpUriRequest httpUriRequest, HttpContext httpContext) throws IOException {
        // The advice checks the HttpUriRequest, and the HttpContext goes on only to executeBody2.
        JoinPoint thisJoinPoint = Factory.makeJP(executePoint1, null, null, new Object[]{androidHttpClient, httpUriRequest, httpContext});
        return (HttpResponse) executeAdvice3(androidHttpClient, httpUriRequest, httpContext, thisJoinPoint, NetworkAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * Body for execute(client, request). The request is the only Object element, and the result is
     * cast to HttpResponse.
     */
    private static final HttpResponse executeBody0(Object androidHttpClient, HttpUriRequest httpUriRequest, JoinPoint thisJoinPoint) {
        Object[] argsCopy = {httpUriRequest};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return (HttpResponse) JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    private static final Object executeAdvice1(Object androidHttpClient, HttpUriRequest httpUriRequest, JoinPoint thisJoinPoint, NetworkAspect networkAspect, AroundClosure ajc$aroundClosure, JoinPoint ajc$thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
            // With {client, request}, length 2 selects index 1, the same HttpUriRequest the
            // parameter holds.
            Object appContext = ajc$thisJoinPoint.getArgs().length > 1 ? ajc$thisJoinPoint.getArgs()[ajc$thisJoinPoint.getArgs().length - 1] : null;
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                NetworkAspect.ensureAllowed(appContext);
                NetworkAspect.getHandler().hookHost(appContext);
            }
            // Runs only after the check passes, with the same request that was checked.
            return executeBody0(androidHttpClient, httpUriRequest, thisJoinPoint);
        } catch (Throwable th) {
            Throwable ajc$lastTh = th;
            throw rethrow(ajc$lastTh);
        }
    }

    /**
     * Passes nine empty arrays, so the client object is not part of the call. Like every
     * non-execute method here, it makes no network check.
     */
    @InterceptMethod
    public static void close(Object androidHttpClient) {
        JniStubHelper.k(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Packs nothing and passes the same nine empty arrays as close, so the two calls carry the
     * same arguments.
     */
    @InterceptMethod
    public static void disableCurlLogging(Object androidHttpClient) {
        JniStubHelper.k(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Splits its two parameters by type: the String goes into the Object slot and the int into the
     * int slot.
     */
    @InterceptMethod
    public static void enableCurlLogging(Object androidHttpClient, String str, int i) {
        Object[] argsCopy = {str};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        // The int value goes into the int slot as a one-element array; it is the only primitive
        // slot this class fills.
        int[] arrI = {i};
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        JniStubHelper.k(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * The byte[] travels as a single Object element next to the ContentResolver, and the byte slot
     * stays empty.
     */
    @InterceptMethod
    public static AbstractHttpEntity getCompressedEntity(byte[] bArr, ContentResolver contentResolver) throws IOException {
        Object[] argsCopy = {bArr, contentResolver};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        // The Object result is cast to AbstractHttpEntity, so a value of another type raises
        // ClassCastException here.
        return (AbstractHttpEntity) JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * Passes no arguments and casts the Object result to ClientConnectionManager.
     */
    @InterceptMethod
    public static ClientConnectionManager getConnectionManager(Object androidHttpClient) {
        return (ClientConnectionManager) JniStubHelper.i(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Uses h, whose long result is returned without a cast. The ContentResolver is the only
     * argument.
     */
    @InterceptMethod
    public static long getMinGzipSize(ContentResolver contentResolver) {
        Object[] argsCopy = {contentResolver};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return JniStubHelper.h(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * Passes no arguments and casts the result to HttpParams.
     */
    @InterceptMethod
    public static HttpParams getParams(Object androidHttpClient) {
        return (HttpParams) JniStubHelper.i(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * The entity is the only argument, and the result is cast to InputStream.
     */
    @InterceptMethod
    public static InputStream getUngzippedContent(HttpEntity httpEntity) throws IOException {
        Object[] argsCopy = {httpEntity};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return (InputStream) JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * The request is the only argument, and no result is read.
     */
    @InterceptMethod
    public static void modifyRequestToAcceptGzipResponse(HttpRequest httpRequest) {
        Object[] argsCopy = {httpRequest};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        JniStubHelper.k(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * The result is cast to the platform android.net.http.AndroidHttpClient, not to this class.
     */
    @InterceptMethod
    public static android.net.http.AndroidHttpClient newInstance(String str) {
        Object[] argsCopy = {str};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return (android.net.http.AndroidHttpClient) JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * Packs the String and the Context as two Object elements in declared order.
     */
    @InterceptMethod
    public static android.net.http.AndroidHttpClient newInstance(String str, Context context) {
        Object[] argsCopy = {str, context};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return (android.net.http.AndroidHttpClient) JniStubHelper.i(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    /**
     * The String goes into the Object slot, and h's long result is returned as it is.
     */
    @InterceptMethod
    public static long parseDate(String str) {
        Object[] argsCopy = {str};
        boolean[] arrZ = new boolean[0];
        byte[] arrB = new byte[0];
        char[] arrC = new char[0];
        short[] arrS = new short[0];
        int[] arrI = new int[0];
        long[] arrJ = new long[0];
        float[] arrF = new float[0];
        double[] arrD = new double[0];
        return JniStubHelper.h(argsCopy, arrZ, arrB, arrC, arrS, arrI, arrJ, arrF, arrD);
    }

    // Rethrows any throwable without the caller having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable object is thrown with no
        // conversion. At the call sites T is inferred as RuntimeException, which lets throw
        // rethrow(...) compile in advices that declare no checked exceptions; the method never
        // returns normally.
        throw (T) thrown;
    }
}
