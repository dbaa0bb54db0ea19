/*
 * Builds Apache HttpClient's SingleClientConnManager through a static factory, so that
 * construction can route its scheme registry through the secure-browse handler. The advice picks
 * the registry, either the caller's or the one the handler returns, and the body constructs the
 * real manager with it.
 */
package citrix.org.apache.http.impl.conn;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpParams;
import org.aspectj.runtime.internal.AroundClosure;

@Deprecated
public class SingleClientConnManager {
   
    public static final String MISUSE_MESSAGE = "Invalid use of SingleClientConnManager: " +
            "connection still allocated.\n" +
            "Make sure to release the connection before allocating another one.";


    /**
     * The parameters and the registry are passed twice. The advice reads only the second pair and
     * gives the aspect and the closure argument no role.
     */
    @InterceptMethod
	public static org.apache.http.impl.conn.SingleClientConnManager createObject(HttpParams params, SchemeRegistry schreg)  {
		return (org.apache.http.impl.conn.SingleClientConnManager) createObjectAdvice1(params, schreg,
				SecureBrowseAspect.aspectOf(), params, schreg, null);
	}

	private static final org.apache.http.impl.conn.SingleClientConnManager createObjectBody(HttpParams params, SchemeRegistry schreg) {
		return new org.apache.http.impl.conn.SingleClientConnManager(params, schreg);
	}

	// While hooks are enabled, the secure-browse handler may substitute the scheme registry.
	private static final Object createObjectAdvice1(HttpParams params, SchemeRegistry schreg, SecureBrowseAspect aspect,
			HttpParams adviceParams, SchemeRegistry adviceRegistry, AroundClosure closure) {
		// The handler is looked up twice, once for the null check and once for the call. The
		// params always pass through unchanged, and the wrapped result is cast to SchemeRegistry,
		// so any other return type throws ClassCastException.
		return createObjectBody(adviceParams,
				SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled
						? (SchemeRegistry) SecureBrowseAspect.getInvocationHandler().wrapSchemeRegistry(adviceRegistry)
						: adviceRegistry);
	}

    protected SchemeRegistry schemeRegistry; 
    
    protected org.apache.http.impl.conn.AbstractPoolEntry uniquePoolEntry;
    
    protected org.apache.http.impl.conn.AbstractPooledConnAdapter managedConn;
    
    protected ClientConnectionOperator connOperator;
    
    protected boolean alwaysShutDown;
    
    protected long lastReleaseTime;
    
    protected long connectionExpiresTime;
    
    protected volatile boolean isShutDown;

}
