/*
 * Wraps Apache HttpClient's HttpRequestExecutor with static methods that take the executor as a
 * leading Object. execute builds an AspectJ join point from its arguments, lets the network
 * handler inspect the HttpContext, and then runs the real execute. Any throwable is rethrown
 * without being wrapped. createObject, preProcess and postProcess delegate directly, with no hook.
 */
package citrix.org.apache.http.protocol;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import java.io.IOException;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public class HttpRequestExecutor {
    /**
     * Describes the signature of execute for join points; it is built once in the static
     * initializer, before any call can use it.
     */
    private static JoinPoint.StaticPart executeStaticPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory;
        executeStaticPart = (factory = new Factory("HttpRequestExecutor.java", HttpRequestExecutor.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.org.apache.http.protocol.HttpRequestExecutor",
                "java.lang.Object:org.apache.http.HttpRequest:org.apache.http.HttpClientConnection:org.apache.http.protocol.HttpContext",
                "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.HttpException",
                "org.apache.http.HttpResponse"), 0);
    }

  @InterceptMethod
  public static HttpResponse execute(Object obj, HttpRequest request, HttpClientConnection conn, HttpContext context) throws IOException, HttpException {
    // The join point has no this or target, and its argument array holds all four parameters,
    // including the executor.
    JoinPoint point = Factory.makeJP(executeStaticPart, null, null, new Object[]{obj, request, conn, context});
    return (HttpResponse) executeAdvice1(obj, request, conn, context, point, NetworkAspect.aspectOf(), null, point);
  }

  private static final HttpResponse executeBody0(Object obj, HttpRequest request, HttpClientConnection conn,
          HttpContext context, JoinPoint point) throws IOException, HttpException {
    // obj must be a real HttpRequestExecutor; anything else fails the cast with
    // ClassCastException.
    return ((org.apache.http.protocol.HttpRequestExecutor)obj).execute(request, conn, context);
  }

  // Hands the execution context (last argument) to the network handler before the request runs.
  private static final Object executeAdvice1(Object obj, HttpRequest request, HttpClientConnection conn,
          HttpContext context, JoinPoint point, NetworkAspect aspect, AroundClosure closure,
          JoinPoint thisJoinPoint) {
    try {
        LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute2");
        Object[] args = thisJoinPoint.getArgs();
        Object lastArg;
        // The join point always carries four arguments, so the last one is the HttpContext. For
        // example, args = {obj, request, conn, context} has length 4, so args[3] = context; with
        // two or fewer arguments, null would be used.
        if (args.length > 2) {
            lastArg = args[args.length - 1];
        } else {
            lastArg = null;
        }
        if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
            // ensureAllowed runs before hookHost. If it throws, hookHost and the request are
            // skipped and the throwable reaches the caller through rethrow.
            NetworkAspect.ensureAllowed(lastArg);
            NetworkAspect.getHandler().hookHost(lastArg);
        }
        return executeBody0(obj, request, conn, context, point);
    } catch (Throwable thrown) {
        // The catch covers the real execute as well, so its IOException or HttpException reaches
        // the caller as the same object, not wrapped in another exception.
        throw rethrow(thrown);
    }
  }
  
  @InterceptMethod
  public static org.apache.http.protocol.HttpRequestExecutor createObject() {
    // Plain construction; no handler is consulted.
    return new org.apache.http.protocol.HttpRequestExecutor();
  }

    /**
     * Delegates straight to the executor with no hook; a non-executor obj fails the cast.
     */
    @InterceptMethod
    public static void postProcess(Object obj, HttpResponse response, HttpProcessor processor, HttpContext context)
        throws HttpException, IOException {
    ((org.apache.http.protocol.HttpRequestExecutor)obj).postProcess(response, processor, context);
}
    /**
     * Pre-process the given request.
     *
     *@param request an HTTP request
     *@param processor an HTTP processor
     *@param context a <code>HttpContext</code>
     *@throws IOException in case of an I/O error
     *@throws HttpException in case of HTTP protocol error
     */
    @InterceptMethod
    public static void preProcess(Object obj, HttpRequest request, HttpProcessor processor, HttpContext context)
        throws HttpException, IOException {
        ((org.apache.http.protocol.HttpRequestExecutor)obj).preProcess(request, processor, context);
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no check happens at run time and checked
        // exceptions pass through unchanged. The declared RuntimeException return lets callers
        // write throw rethrow(t), which ends the branch for Java's return rules; no value is ever
        // returned.
        throw (T) thrown;
    }
}
