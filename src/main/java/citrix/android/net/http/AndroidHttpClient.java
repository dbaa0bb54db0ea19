package citrix.android.net.http;

import android.content.ContentResolver;
import android.content.Context;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;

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
 * Holds only static members; each instance method of the platform client appears here as a static
 * method whose first parameter is the client.
 */
public final class AndroidHttpClient {

    /**
     * Not assigned anywhere in this class, so it reads as 0 until some caller sets it.
     */
    public static long DEFAULT_SYNC_MIN_GZIP_BYTES;
    
    /**
     * Client creation is forwarded with no NetworkAspect involvement; policy is applied only when
     * one of the execute overloads runs a request.
     */
    @InterceptMethod
    public static android.net.http.AndroidHttpClient newInstance(String userAgent) {
        return  android.net.http.AndroidHttpClient.newInstance(userAgent);
    }

    /**
     * Casts target to the platform client, so a target of any other type throws
     * ClassCastException; the same holds for every Object-target wrapper in this class.
     */
    @InterceptMethod
    public static void disableCurlLogging(Object target) {
         ((android.net.http.AndroidHttpClient)target).disableCurlLogging();
    }

    @InterceptMethod
    public static void enableCurlLogging(Object target, String name, int level) {
         ((android.net.http.AndroidHttpClient)target).enableCurlLogging(name, level);
    }

    @InterceptMethod
    public static long parseDate(String dateString) {
         return  android.net.http.AndroidHttpClient.parseDate(dateString);
    }

    /**
     * Like the other static helpers here, this bypasses NetworkAspect and calls the platform
     * method directly.
     */
    @InterceptMethod
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
         android.net.http.AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
    }

    @InterceptMethod
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        return  android.net.http.AndroidHttpClient.getUngzippedContent(entity);
    }

    @InterceptMethod
    public static android.net.http.AndroidHttpClient newInstance(String userAgent, Context context) {
        return  android.net.http.AndroidHttpClient.newInstance(userAgent, context);
    }

    @InterceptMethod
    public static void close(Object target) {
         ((android.net.http.AndroidHttpClient)target).close();
    }

    @InterceptMethod
    public static long getMinGzipSize(ContentResolver resolver) {
         return  android.net.http.AndroidHttpClient.getMinGzipSize(resolver);
    }

    @InterceptMethod
    public static ClientConnectionManager getConnectionManager(Object target) {
         return  ((android.net.http.AndroidHttpClient)target).getConnectionManager();
    }

    @InterceptMethod
    public static AbstractHttpEntity getCompressedEntity(byte[] data, ContentResolver resolver) throws IOException {
        return  android.net.http.AndroidHttpClient.getCompressedEntity(data, resolver);
    }

    @InterceptMethod
    public static HttpParams getParams(Object target) {
         return ((android.net.http.AndroidHttpClient)target).getParams();
    }
    
    /**
     * Performs the real execute(HttpHost, HttpRequest); it is called only from advisedExecute3,
     * after the policy step has passed or been skipped.
     */
    private static final Object doExecute5(Object target, HttpHost httpHost, HttpRequest request, JoinPoint jp) throws IOException {
		return (Object) ((android.net.http.AndroidHttpClient) target).execute(httpHost,
				(HttpRequest) request); 
	}

	/**
	 * Every advisedExecute method follows the same order: log, pick the request or host, check
	 * policy, then delegate. Because the check comes first, a denied request never reaches
	 * the underlying client.
	 */
	private static final Object advisedExecute3(Object target, HttpHost httpHost, HttpRequest request, JoinPoint jp, NetworkAspect aspect, AroundClosure arg4, JoinPoint thisJoinPoint){
    	// The try covers logging, both policy calls and the real request, so an exception from any
    	// of them reaches the same catch.
    	try {
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object lastArg = null;
			// These args come from the JoinPoint built in execute(target, httpHost, request),
			// which was made with null this and target slots, so the array is {target, httpHost,
			// request}.
			java.lang.Object[] args = thisJoinPoint.getArgs();
			// For execute(target, httpHost, request) the last argument is the request, and that is
			// the argument checked here.
			if (args.length > 1) {
				lastArg = args[(args.length - 1)];
			}
			// When no handler is registered or HookSettings.disabled is true, both policy calls
			// are skipped and the request goes straight to doExecute5.
			if (null != NetworkAspect.getHandler() && !HookSettings.disabled) {
				// ensureAllowed runs before hookHost; if it throws, the catch rethrows at once, so
				// hookHost is not called either.
				NetworkAspect.ensureAllowed(lastArg);
				NetworkAspect.getHandler().hookHost(lastArg);
			}

			return doExecute5(target, httpHost, request, jp);
    	} catch(Throwable t) {
    		// sneakyThrow always throws, so this throw only tells the compiler the method cannot
    		// fall off its end; the original throwable, checked or not, propagates unchanged to
    		// the caller of execute.
    		throw sneakyThrow(t);
    	}
	}
    
	private static final Object doExecute(Object target, HttpUriRequest request, JoinPoint jp) throws IOException {
		return (Object) ((android.net.http.AndroidHttpClient) target).execute(
				(HttpUriRequest) request); 
	}

	/**
	 * Advice for execute(target, request); its JoinPoint comes from the two-argument makeJP
	 * overload, so args is {target, request} and lastArg is the request.
	 */
	private static final Object advisedExecute(Object target, HttpUriRequest request, JoinPoint jp, NetworkAspect aspect, AroundClosure arg3, JoinPoint thisJoinPoint){
    	try {
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object lastArg = null;
			java.lang.Object[] args = thisJoinPoint.getArgs();
			if (args.length > 1) {
				lastArg = args[(args.length - 1)];
			}
			if (null != NetworkAspect.getHandler() && !HookSettings.disabled) {
				NetworkAspect.ensureAllowed(lastArg);
				NetworkAspect.getHandler().hookHost(lastArg);
			}
			return doExecute(target, request, jp);
    	} catch(Throwable t) {
    		throw sneakyThrow(t);
    	}
	}
	
	private static final Object doExecute1(Object target, HttpUriRequest request, HttpContext httpContext, JoinPoint jp) throws IOException {
		return (Object) ((android.net.http.AndroidHttpClient) target).execute(
				(HttpUriRequest) request, httpContext); 
	}

	/**
	 * Advice for execute(target, request, httpContext). lastArg is the HttpUriRequest.
	 */
	private static final Object advisedExecute1(Object target, HttpUriRequest request, HttpContext httpContext, JoinPoint jp, NetworkAspect aspect, AroundClosure arg4, JoinPoint thisJoinPoint){
    	try {
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object lastArg = null;
			java.lang.Object[] args = thisJoinPoint.getArgs();
			if (args.length > 1) {
				// The request parameter is taken directly because args here is {target, request,
				// httpContext}, and indexing its last element would pick the context instead.
				lastArg = request;
			}
			if (null != NetworkAspect.getHandler() && !HookSettings.disabled) {
				NetworkAspect.ensureAllowed(lastArg);
				NetworkAspect.getHandler().hookHost(lastArg);
			}
			return doExecute1(target, request, httpContext, jp);
    	} catch(Throwable t) {
    		throw sneakyThrow(t);
    	}
	}
	
	private static final Object doExecute2(Object target, HttpHost httpHost, HttpRequest request, HttpContext httpContext, JoinPoint jp) throws IOException {
		return (Object) ((android.net.http.AndroidHttpClient) target).execute(httpHost,
				(HttpRequest) request, httpContext); 
	}

	/**
	 * Advice for execute(target, httpHost, request, httpContext). lastArg is the HttpHost.
	 */
	private static final Object advisedExecute2(Object target, HttpHost httpHost, HttpRequest request, HttpContext httpContext, JoinPoint jp, NetworkAspect aspect, AroundClosure arg4, JoinPoint thisJoinPoint){
    	try {
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object lastArg = null;
			java.lang.Object[] args = thisJoinPoint.getArgs();
			if (args.length > 1) {
				// args ends with httpContext, so the host parameter is chosen explicitly, and
				// ensureAllowed and hookHost receive the HttpHost rather than the context.
				lastArg = httpHost;
			}
			if (null != NetworkAspect.getHandler() && !HookSettings.disabled) {
				NetworkAspect.ensureAllowed(lastArg);
				NetworkAspect.getHandler().hookHost(lastArg);
			}
			return doExecute2(target, httpHost, request, httpContext, jp);
    	} catch(Throwable t) {
    		throw sneakyThrow(t);
    	}
	}
	
	private static final Object doExecute3(Object target, HttpUriRequest request, ResponseHandler responseHandler, JoinPoint jp) throws IOException {
		return (Object) ((android.net.http.AndroidHttpClient) target).execute(
				(HttpUriRequest) request, responseHandler); 
	}

	/**
	 * Advice for execute(target, request, responseHandler). lastArg is the HttpUriRequest.
	 */
	private static final Object advisedExecute4(Object target, HttpUriRequest request, ResponseHandler responseHandler, JoinPoint jp, NetworkAspect aspect, AroundClosure arg5, JoinPoint thisJoinPoint){
		try {
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object lastArg = null;
			java.lang.Object[] args = thisJoinPoint.getArgs();
			if (args.length > 1) {
				// args ends with responseHandler, so indexing it would hand the handler to the
				// policy check; the request is taken directly instead.
				lastArg = request;
			}
			if (null != NetworkAspect.getHandler() && !HookSettings.disabled) {
				NetworkAspect.ensureAllowed(lastArg);
				NetworkAspect.getHandler().hookHost(lastArg);
			}
			return doExecute3(target, request, responseHandler, jp);
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	private static final Object doExecute4(Object target, HttpUriRequest request, ResponseHandler responseHandler,
			HttpContext httpContext, JoinPoint jp) throws IOException {
		return (Object) ((android.net.http.AndroidHttpClient) target).execute((HttpUriRequest) request,
				responseHandler, httpContext); 
	}
	
	/**
	 * Advice for execute(target, request, responseHandler, httpContext). lastArg is the
	 * HttpUriRequest.
	 */
	private static final Object advisedExecute5(Object target, HttpUriRequest request, ResponseHandler responseHandler,
			HttpContext httpContext, JoinPoint jp, NetworkAspect aspect, AroundClosure arg6, JoinPoint thisJoinPoint){
		try {
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object lastArg = null;
			java.lang.Object[] args = thisJoinPoint.getArgs();
			if (args.length > 1) {
				// With four args the last is httpContext; choosing the request explicitly keeps
				// the check on the HttpUriRequest.
				lastArg = request;
			}
			if (null != NetworkAspect.getHandler() && !HookSettings.disabled) {
				NetworkAspect.ensureAllowed(lastArg);
				NetworkAspect.getHandler().hookHost(lastArg);
			}
			return doExecute4(target, request, responseHandler, httpContext, jp);
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	private static final Object doExecute7(Object target, HttpHost httpHost, HttpRequest request,
			ResponseHandler responseHandler, JoinPoint jp) throws IOException {
		return (Object) ((android.net.http.AndroidHttpClient) target).execute(
				httpHost, (HttpRequest) request, responseHandler); 
	}

	/**
	 * Advice for execute(target, httpHost, request, responseHandler). lastArg is the
	 * HttpHost.
	 */
	private static final Object advisedExecute7(Object target, HttpHost httpHost, HttpRequest request,
			ResponseHandler responseHandler, JoinPoint jp, NetworkAspect aspect, AroundClosure arg5, JoinPoint thisJoinPoint){
		try{
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object lastArg = null;
			java.lang.Object[] args = thisJoinPoint.getArgs();
			if(args.length > 1){
				// Here args ends with responseHandler; the host parameter is used so that hookHost
				// receives an HttpHost.
				lastArg = httpHost;
			}
			if (null != NetworkAspect.getHandler() && !HookSettings.disabled) {
				NetworkAspect.ensureAllowed(lastArg);
				NetworkAspect.getHandler().hookHost(lastArg);
			}
			return doExecute7(target, httpHost, request, responseHandler, jp);
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	private static final Object doExecute6(Object target, HttpHost httpHost, HttpRequest request,
			ResponseHandler responseHandler, HttpContext httpContext, JoinPoint jp) throws IOException {
		return (Object) ((android.net.http.AndroidHttpClient) target).execute(
				httpHost, request, responseHandler,
						httpContext); 
	}

	/**
	 * Advice for execute(target, httpHost, request, responseHandler, httpContext). lastArg is the
	 * HttpHost.
	 */
	private static final Object advisedExecute6(Object target, HttpHost httpHost, HttpRequest request,
			ResponseHandler responseHandler, HttpContext httpContext, JoinPoint jp, NetworkAspect aspect, AroundClosure arg6, JoinPoint thisJoinPoint){
		try {
			LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute1");
			Object lastArg = null;
			java.lang.Object[] args = thisJoinPoint.getArgs();
			if(args.length > 1){
				// The five args end in httpContext; as in advisedExecute7, the host parameter is
				// the one checked.
				lastArg = httpHost;
			}
			if (null != NetworkAspect.getHandler() && !HookSettings.disabled) {
				NetworkAspect.ensureAllowed(lastArg);
				NetworkAspect.getHandler().hookHost(lastArg);
			}
			return doExecute6( target,  httpHost,  request, responseHandler,
				 httpContext, jp);
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}
    
	/**
	 * One static part per execute overload, all set once by initStaticParts; each wrapper uses the
	 * part whose signature matches its parameters, so executeStaticPart6 describes (Object,
	 * HttpHost, HttpRequest, ResponseHandler).
	 */
	private static org.aspectj.lang.JoinPoint.StaticPart executeStaticPart0;
	private static org.aspectj.lang.JoinPoint.StaticPart executeStaticPart1;
	private static org.aspectj.lang.JoinPoint.StaticPart executeStaticPart2;
	private static org.aspectj.lang.JoinPoint.StaticPart executeStaticPart3;
	private static org.aspectj.lang.JoinPoint.StaticPart executeStaticPart4;
	private static org.aspectj.lang.JoinPoint.StaticPart executeStaticPart5;
	private static org.aspectj.lang.JoinPoint.StaticPart executeStaticPart6;
	private static org.aspectj.lang.JoinPoint.StaticPart executeStaticPart7;
	static {
		// Runs during class initialization, which any call to a static execute wrapper triggers
		// first, so every static part is set before a JoinPoint is built from it.
		initStaticParts();
	}
	
	private static void initStaticParts() {
		// The Factory records the source file name and declaring class that each static part
		// reports.
		org.aspectj.runtime.reflect.Factory shadowFactory = new org.aspectj.runtime.reflect.Factory("AndroidHttpClient.java", AndroidHttpClient.class); 
		// Each signature lists parameter types and their names colon-separated, then declared
		// exceptions and return type; the ResponseHandler overloads return java.lang.Object and
		// also declare ClientProtocolException.
		executeStaticPart0 = shadowFactory.makeSJP("method-execution", shadowFactory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest", "arg0:arg1", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
		executeStaticPart1 = shadowFactory.makeSJP("method-execution", shadowFactory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
		executeStaticPart2 = shadowFactory.makeSJP("method-execution", shadowFactory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest", "arg0:arg1:arg2", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
		executeStaticPart3 = shadowFactory.makeSJP("method-execution", shadowFactory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
		executeStaticPart4 = shadowFactory.makeSJP("method-execution", shadowFactory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
		executeStaticPart5 = shadowFactory.makeSJP("method-execution", shadowFactory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
		executeStaticPart6 = shadowFactory.makeSJP("method-execution", shadowFactory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
		executeStaticPart7 = shadowFactory.makeSJP("method-execution", shadowFactory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
	}
	
	@InterceptMethod
	public static <T>T execute(Object target, HttpHost httpHost, HttpRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException {
		// The client travels as the first element of args, while the join point's this and target
		// slots are null.
		JoinPoint proceedJp = Factory.makeJP(executeStaticPart6, null, null, new Object[]{target, httpHost, request, responseHandler});
		// The same JoinPoint fills both JoinPoint parameters and the closure is null; the
		// unchecked cast to T relies on the real execute returning what responseHandler produced.
		return (T)advisedExecute7(target, httpHost, request, responseHandler, proceedJp, NetworkAspect.getAspect(), null, proceedJp);
	}
	
	@InterceptMethod
	public static <T>T execute(Object target, HttpHost httpHost, HttpRequest request,
			ResponseHandler<? extends T> responseHandler,
			HttpContext httpContext) throws IOException,
			ClientProtocolException {
	 	// Uses executeStaticPart7, the five-argument signature that ends in HttpContext.
	 	JoinPoint proceedJP = Factory.makeJP(executeStaticPart7, null, null, new Object[]{target, httpHost, request, responseHandler, httpContext});
		return (T)advisedExecute6(target, httpHost, request, responseHandler, httpContext,
		proceedJP, NetworkAspect.getAspect(), null, proceedJP); 
	}
	
	@InterceptMethod
	public static <T>T execute(Object target, HttpUriRequest request, ResponseHandler<? extends T> responseHandler)  throws IOException, ClientProtocolException{
		JoinPoint proceedJp = Factory.makeJP(executeStaticPart4, null, null, new Object[]{target, request, responseHandler});
		return (T)advisedExecute4(target, request, responseHandler, proceedJp, NetworkAspect.getAspect(), null, proceedJp);
	}
	@InterceptMethod
	public static <T>T execute(Object target, HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext httpContext)  throws IOException, ClientProtocolException{
		JoinPoint proceedJp = Factory.makeJP(executeStaticPart5, null, null, new Object[]{target, request, responseHandler, httpContext});
		return (T)advisedExecute5(target, request, responseHandler, httpContext, proceedJp, NetworkAspect.getAspect(), null, proceedJp);
	}
	
	@InterceptMethod
	public static HttpResponse execute(Object target, HttpHost httpHost, HttpRequest request) throws IOException {
		// Routes to advisedExecute3, which checks the request, the last of the three args.
		JoinPoint proceedJp = Factory.makeJP(executeStaticPart2, null, null, new Object[]{target, httpHost, request});
		return (HttpResponse)advisedExecute3(target, httpHost, request, proceedJp, NetworkAspect.getAspect(), null, proceedJp);
	}
	
	@InterceptMethod
	public static HttpResponse execute(Object target, HttpHost httpHost, HttpRequest request,
			HttpContext httpContext) throws IOException {
		// Routes to advisedExecute2, which checks the host because the context is the last
		// argument.
		JoinPoint proceedJp = Factory.makeJP(executeStaticPart3, null, null, new Object[]{target, httpHost, request, httpContext});
		return (HttpResponse)advisedExecute2(target, httpHost, request, httpContext, proceedJp, NetworkAspect.getAspect(), null, proceedJp);
	}
	
	@InterceptMethod
	public static HttpResponse execute(Object target, HttpUriRequest request) throws IOException {
		// Uses the makeJP overload that takes two separate arguments instead of an array; getArgs
		// still yields {target, request}.
		JoinPoint jp = Factory.makeJP(executeStaticPart0, null, null, target, request);
		return (HttpResponse) advisedExecute(target, request, jp, NetworkAspect.getAspect(), null, jp);
	}

	@InterceptMethod
	public static HttpResponse execute(Object target, HttpUriRequest request, HttpContext httpContext) throws IOException {
		JoinPoint jp = Factory.makeJP(executeStaticPart1, null, null, new Object[]{target, request, httpContext});
		return (HttpResponse) advisedExecute1( target, request, httpContext, jp, NetworkAspect.getAspect(), null, jp);
	}
	
	/**
	 * T is erased, so the cast does nothing at runtime and t is thrown as is, while the compiler
	 * infers T as RuntimeException at each call site and needs no throws clause for checked
	 * exceptions such as IOException.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
