package beltaNix.org.apache.http.protocol;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.util.JniStubHelper;

import java.io.IOException;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Client side HTTP protocol processor.
 *
 */
@Deprecated
public class HttpRequestExecutor {

    static {
        // This runs at class initialization, so executeJoinPoint is set before any execute call
        // hands it to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * Set once and shared by every execute call. Each call still builds its own JoinPoint around
     * it.
     */
    private static JoinPoint.StaticPart executeJoinPoint;

    private static void initJoinPoints() {
        Factory aspectjFactory = new Factory("HttpRequestExecutor.java", HttpRequestExecutor.class);
        // Modifier value 9 is public plus static in java.lang.reflect.Modifier terms. The
        // parameter list puts the Object receiver first, matching execute's four parameters.
        executeJoinPoint = aspectjFactory.makeSJP("method-execution", aspectjFactory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.protocol.HttpRequestExecutor", "java.lang.Object:org.apache.http.HttpRequest:org.apache.http.HttpClientConnection:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.HttpException", "org.apache.http.HttpResponse"), 0);
    }

    @InterceptMethod
    public static HttpResponse execute(Object receiver, 
            HttpRequest request,
            HttpClientConnection connection,
            HttpContext context)
            throws IOException, HttpException {

        HttpResponse httpResponse = null;
        // This and target are null because execute is static. The args array holds receiver,
        // request, connection and context, in that order.
        final org.aspectj.lang.JoinPoint tjp = Factory.makeJP(executeJoinPoint, null, null, new Object[]{receiver, request, connection, context});
        // tjp is passed twice, once to be forwarded to executeNative and once as thisJoinPoint,
        // which the advice reads. The closure is unused.
        httpResponse = (HttpResponse) executeAdvice(receiver, request, connection, context, tjp, NetworkAspect.getAspect(), null, tjp);
        return httpResponse;
    }

    private static final HttpResponse executeNative(Object receiver, 
            HttpRequest request,
            HttpClientConnection connection,
            HttpContext context, org.aspectj.lang.JoinPoint tjp) {
        // Only request, connection and context go into the argument array. receiver and tjp are
        // not forwarded.
        return (HttpResponse) JniStubHelper.invokeObjectMethod(new Object[]{request, connection, context}, 
				new boolean[]{}, 
				new byte[]{}, 
				new char[]{}, 
				new short[]{}, 
				new int[]{}, 
				new long[]{}, 
				new float[]{}, 
				new double[]{});
    }
    
    // Applies the network policy to the last join point argument before the request is executed.
    private static final Object executeAdvice(Object receiver, 
            HttpRequest request,
            HttpClientConnection connection,
            HttpContext context, org.aspectj.lang.JoinPoint tjp, final NetworkAspect aspect, final org.aspectj.runtime.internal.AroundClosure closure, final org.aspectj.lang.JoinPoint thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "httpClientExecute2");
            Object[] args = thisJoinPoint.getArgs();
            Object obj;
            // From execute the join point always has four arguments, so obj is args[3], the
            // HttpContext. Two or fewer arguments would give null.
            if (args.length > 2)
                obj = args[args.length - 1];
            else
                obj = null;
            // ensureAllowed runs before hookHost. If it throws, the request is never executed and
            // the exception propagates through the catch below.
            if (NetworkAspect.getHandler() != null && !com.pelvaro.mdx.hooks.HookSettings.disabled) {
                NetworkAspect.ensureAllowed(obj);
                NetworkAspect.getHandler().hookHost(obj);
            }
            // This is reached whether or not the hook ran. The hook does not replace any of the
            // arguments passed here.
            return executeNative(receiver, request, connection, context, tjp);
        } catch (Throwable thrown) {
            // This catches everything, including IOException and HttpException from the real call.
            // The throw keyword only satisfies the compiler, because sneakyRethrow never returns.
            throw sneakyRethrow(thrown);
        }
    }

    @InterceptMethod
    public static org.apache.http.protocol.HttpRequestExecutor createObject()  {

        org.apache.http.protocol.HttpRequestExecutor executor;
        executor = (org.apache.http.protocol.HttpRequestExecutor)
                JniStubHelper.invokeConstructor(new Object[]{}, 
			   new boolean[]{}, 
			   new byte[]{}, 
			   new char[]{}, 
			   new short[]{}, 
			   new int[]{}, 
			   new long[]{}, 
			   new float[]{}, 
			   new double[]{});
        return executor;
    }

    /**
     * Forwards response, processor and context unchanged, with no network check. receiver is not
     * forwarded.
     */
    @InterceptMethod
    public static void postProcess(Object receiver, HttpResponse response, HttpProcessor processor, HttpContext context)
            throws HttpException, IOException {

        JniStubHelper.invokeVoidMethod(new Object[]{response, processor, context}, 
                new boolean[]{}, 
                new byte[]{}, 
                new char[]{}, 
                new short[]{}, 
                new int[]{}, 
                new long[]{}, 
                new float[]{}, 
                new double[]{});

    }

    /**
     * Mirrors postProcess with the request in place of the response. No hook runs here either.
     */
    @InterceptMethod
    public static void preProcess(Object receiver, HttpRequest request, HttpProcessor processor, HttpContext context)
            throws HttpException, IOException {

        JniStubHelper.invokeVoidMethod(new Object[]{request, processor, context}, 
                new boolean[]{}, 
                new byte[]{}, 
                new char[]{}, 
                new short[]{}, 
                new int[]{}, 
                new long[]{}, 
                new float[]{}, 
                new double[]{});

    }

    // Rethrows any throwable unchanged, including checked ones that are not declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast is erased at runtime.
        // Checked exceptions therefore pass through without being declared or wrapped.
        throw (T) thrown;
    }

}
