package beltaNix.org.apache.http.impl.client;

import citrix.InterceptMethod;
import citrix.org.apache.http.impl.client.AbstractHttpClient;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.util.JniStubHelper;

import org.apache.http.client.HttpClient;

/**
 * Default implementation for an HTTP client.
 *
 * NOTE: This is a partial implementation using JNI method interception and proxy invocations.
 *
 */
@Deprecated
@SuppressWarnings({"ThrowableClassHasNoCauseConstructor",
        "ThrowableResultOfMethodCallIgnored"})
public class DefaultHttpClient extends AbstractHttpClient {

    @InterceptMethod
    public static org.apache.http.impl.client.DefaultHttpClient createObject()  {

        org.apache.http.impl.client.DefaultHttpClient object;
        // The advice never reads the aspect instance or the closure, so passing null for the
        // closure is harmless.
        object = (org.apache.http.impl.client.DefaultHttpClient) createObjectAdvice(SecureBrowseAspect.aspectOf(), null);
        return object;
    }

    // The Object array carries the reference arguments in constructor order. This form has none,
    // so every array is empty.
    private static final org.apache.http.impl.client.DefaultHttpClient createObjectNative() {
        return (org.apache.http.impl.client.DefaultHttpClient)
                JniStubHelper.invokeConstructor(new Object[]{}, 
			   new boolean[]{}, 
			   new byte[]{}, 
			   new char[]{}, 
			   new short[]{}, 
			   new int[]{}, 
			   new long[]{}, 
			   new float[]{}, 
			   new double[]{});
    }
    
    // Wraps the created client through the invocation handler while hooks are enabled.
    private static final Object createObjectAdvice(final SecureBrowseAspect aspect, final org.aspectj.runtime.internal.AroundClosure closure)  {
        // The client is built before the hook check, so construction happens even when the client
        // is later returned unwrapped.
        org.apache.http.impl.client.DefaultHttpClient object = createObjectNative();
        // Both the handler and the disabled flag are read on every call, so a change to either
        // affects the next client created.
        if (SecureBrowseAspect.getInvocationHandler() != null && !com.pelvaro.mdx.hooks.HookSettings.disabled) {
            return (HttpClient) SecureBrowseAspect.getInvocationHandler().wrapHttpClient(object);
        } else {
            // With no handler, or with hooks disabled, the caller gets the directly constructed
            // client.
            return object;
        }
    }

    @InterceptMethod
    public static org.apache.http.impl.client.DefaultHttpClient createObject(org.apache.http.params.HttpParams params)  {

        org.apache.http.impl.client.DefaultHttpClient object;
        // boundParams and origParams are only aliases of params, so the advice receives the
        // caller's reference unchanged.
        org.apache.http.params.HttpParams boundParams = params;
        org.apache.http.params.HttpParams origParams = boundParams;
        object = (org.apache.http.impl.client.DefaultHttpClient) createObjectWithParamsAdvice(origParams, SecureBrowseAspect.aspectOf(), null);
        return object;
    }

    private static final org.apache.http.impl.client.DefaultHttpClient createObjectNative(org.apache.http.params.HttpParams params) {
        return (org.apache.http.impl.client.DefaultHttpClient)
                JniStubHelper.invokeConstructor(new Object[]{params}, 
			   new boolean[]{}, 
			   new byte[]{}, 
			   new char[]{}, 
			   new short[]{}, 
			   new int[]{}, 
			   new long[]{}, 
			   new float[]{}, 
			   new double[]{});
    }
    
    private static final Object createObjectWithParamsAdvice(final org.apache.http.params.HttpParams params, final SecureBrowseAspect aspect, final org.aspectj.runtime.internal.AroundClosure closure)  {
        // Same order as the no-argument advice: construct first, then decide whether to wrap.
        org.apache.http.impl.client.DefaultHttpClient object = createObjectNative(params);
        if (SecureBrowseAspect.getInvocationHandler() != null && !com.pelvaro.mdx.hooks.HookSettings.disabled) {
            return (HttpClient) SecureBrowseAspect.getInvocationHandler().wrapHttpClient(object);
        } else {
            return object;
        }
    }

    // Unlike the other two forms, this one has no native or advice helper and runs the
    // construct-then-wrap steps inline.
    @InterceptMethod
    public static org.apache.http.impl.client.DefaultHttpClient createObject(org.apache.http.conn.ClientConnectionManager manager,
                                                                    org.apache.http.params.HttpParams params)  {

        org.apache.http.impl.client.DefaultHttpClient client;
        // This overload calls the constructor directly, then wraps the client through the
        // invocation handler while hooks are active, like the other overloads.
        client = (org.apache.http.impl.client.DefaultHttpClient)
                JniStubHelper.invokeConstructor(new Object[]{manager, params}, 
			   new boolean[]{}, 
			   new byte[]{}, 
			   new char[]{}, 
			   new short[]{}, 
			   new int[]{}, 
			   new long[]{}, 
			   new float[]{}, 
			   new double[]{});
        // Same gate as the advice methods: a non-null handler and hooks not disabled.
        if (SecureBrowseAspect.getInvocationHandler() != null && !com.pelvaro.mdx.hooks.HookSettings.disabled) {
            // The intermediate HttpClient cast adds no check. Only the outer DefaultHttpClient
            // cast can fail, if the wrapper is of another type.
            return (org.apache.http.impl.client.DefaultHttpClient) (HttpClient) SecureBrowseAspect.getInvocationHandler().wrapHttpClient(client);
        }
        return client;
    }

}
