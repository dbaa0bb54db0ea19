package beltaNix.org.apache.http.impl.conn.tsccm;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.util.JniStubHelper;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.AbstractConnPool;

/**
 * Thread-safe manager for ManagedClientConnections.
 *
 * NOTE: This is a partial implementation using JNI method interception and proxy invocations.
 *
 */
@Deprecated
@SuppressWarnings({"ThrowableClassHasNoCauseConstructor",
        "ThrowableResultOfMethodCallIgnored"})
public class ThreadSafeClientConnManager {

    /** The operator for opening and updating connections. */
    protected ClientConnectionOperator connOperator;

    /** The schemeRegistry to look up protocol schemes. */
    protected SchemeRegistry schemeRegistry;

    /** The pool of connections being managed. */
    protected AbstractConnPool connectionPool;

    /**
     * Creates a new thread safe connection manager.
     *
     * @param params    the parameters for this manager
     * @param registry  the scheme registry
     */
    @InterceptMethod
    public static org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager createObject(org.apache.http.params.HttpParams params,
                                                                                  org.apache.http.conn.scheme.SchemeRegistry registry)  {

        org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager object;
        org.apache.http.params.HttpParams boundVar0;
        boundVar0 = params;
        org.apache.http.conn.scheme.SchemeRegistry boundVar1;
        boundVar1 = registry;
        org.apache.http.params.HttpParams origVar0 = boundVar0;
        org.apache.http.conn.scheme.SchemeRegistry origVar1 = boundVar1;
        // The bound and orig variables are the same references. The advice uses the bound copies
        // passed after the aspect and ignores its first two parameters.
        object = (org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager) createObjectAdvice(boundVar0, boundVar1, SecureBrowseAspect.aspectOf(), origVar0, origVar1, null);
        return object;
    }

    // Both arguments are objects, in constructor order. All primitive arrays are empty.
    private static final org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager createObjectNative(org.apache.http.params.HttpParams params,
                                                                                          org.apache.http.conn.scheme.SchemeRegistry registry) {
        return (org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager)
                JniStubHelper.invokeConstructor(new Object[]{params, registry},
			   new boolean[]{}, 
			   new byte[]{}, 
			   new char[]{}, 
			   new short[]{}, 
			   new int[]{}, 
			   new long[]{}, 
			   new float[]{}, 
			   new double[]{});
    }
    
    // Replaces the scheme registry through the invocation handler while hooks are enabled.
    private static final Object createObjectAdvice(org.apache.http.params.HttpParams params, org.apache.http.conn.scheme.SchemeRegistry registry, 
    		final SecureBrowseAspect aspect, final org.apache.http.params.HttpParams boundParams, final org.apache.http.conn.scheme.SchemeRegistry boundSchemeRegistry, final org.aspectj.runtime.internal.AroundClosure closure) {
        // The wrapped registry must be in place before the native constructor runs, since the
        // manager receives it only at construction.
        org.apache.http.conn.scheme.SchemeRegistry boundVar1;
        // Without a handler, or with hooks disabled, the original registry is passed through
        // untouched.
        if (SecureBrowseAspect.getInvocationHandler() != null && !com.pelvaro.mdx.hooks.HookSettings.disabled) {
            boundVar1 = (org.apache.http.conn.scheme.SchemeRegistry) SecureBrowseAspect.getInvocationHandler().wrapSchemeRegistry(boundSchemeRegistry);
        } else {
            boundVar1 = boundSchemeRegistry;
        }
        // params is forwarded without any wrapping.
        return (org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager)
                createObjectNative( boundParams, boundVar1);
    }

}
