package beltaNix.org.apache.http.impl.conn;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.util.JniStubHelper;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;

/**
 * NOTE: This is a partial implementation using JNI method interception and proxy invocations.
 *
 */
@Deprecated
@SuppressWarnings({"ThrowableClassHasNoCauseConstructor",
        "ThrowableResultOfMethodCallIgnored"})
public class SingleClientConnManager {

    /**
     * Time when a connection was last released.
     */
    protected long lastReleaseTime;

    /** Public constants */
    public final static String MISUSE_MESSAGE =
        "Invalid use of SingleClientConnManager: connection still allocated.\n" +
        "Make sure to release the connection before allocating another one.";

    protected boolean alwaysShutDown;

    /** The schemeRegistry to look up protocol schemes. */
    protected SchemeRegistry schemeRegistry;

    /** The helper for creating and updating connections. */
    protected ClientConnectionOperator connOperator;

    /** The one and only entry in this pool. */
    protected org.apache.http.impl.conn.AbstractPoolEntry uniquePoolEntry;

    /** The currently issued managed connection, if any. */
    protected org.apache.http.impl.conn.AbstractPooledConnAdapter managedConn;

    protected volatile boolean isShutDown;

    /** The time at which connections expire. */
    protected long connectionExpiresTime;

    /**
     * Creates a new simple connection manager.
     *
     * @param params    the parameters for this manager
     * @param registry  the scheme registry
     */
    @InterceptMethod
    public static org.apache.http.impl.conn.SingleClientConnManager createObject(
            org.apache.http.params.HttpParams params,
            org.apache.http.conn.scheme.SchemeRegistry registry)  {

        org.apache.http.impl.conn.SingleClientConnManager object;
        org.apache.http.params.HttpParams boundVar0;
        boundVar0 = params;
        org.apache.http.conn.scheme.SchemeRegistry boundVar1;
        boundVar1 = registry;
        org.apache.http.params.HttpParams origVar0 = boundVar0;
        org.apache.http.conn.scheme.SchemeRegistry origVar1 = boundVar1;
        // boundVar0 and origVar0 (and boundVar1 and origVar1) hold the same references. The advice
        // only reads the bound copies passed after the aspect.
        object = (org.apache.http.impl.conn.SingleClientConnManager) createObjectAdvice(boundVar0, boundVar1, SecureBrowseAspect.aspectOf(), origVar0, origVar1, null);
        return object;
    }

    // params and registry go in the object array in constructor order. All primitive arrays are
    // empty because no primitive arguments exist.
    private static final org.apache.http.impl.conn.SingleClientConnManager createObjectNative(
            org.apache.http.params.HttpParams params,
            org.apache.http.conn.scheme.SchemeRegistry registry) {
        return (org.apache.http.impl.conn.SingleClientConnManager)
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
        // The registry is replaced before construction, so the manager is built with the wrapped
        // registry from the start rather than having it swapped in afterwards.
        org.apache.http.conn.scheme.SchemeRegistry boundVar1;
        // Wrapping happens only with a registered handler and hooks enabled. Otherwise the
        // caller's registry is used as is, including null.
        if (SecureBrowseAspect.getInvocationHandler() != null && !com.pelvaro.mdx.hooks.HookSettings.disabled) {
            boundVar1 = (org.apache.http.conn.scheme.SchemeRegistry) SecureBrowseAspect.getInvocationHandler().wrapSchemeRegistry(boundSchemeRegistry);
        } else {
            boundVar1 = boundSchemeRegistry;
        }
        // params is never wrapped. It reaches the constructor exactly as the caller supplied it.
        return (org.apache.http.impl.conn.SingleClientConnManager)
                createObjectNative( boundParams, boundVar1);
    }
}
