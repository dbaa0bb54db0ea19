/*
 * Creates Apache HttpClient's ThreadSafeClientConnManager through a static factory, so that the
 * secure-browse handler can substitute the scheme registry before the real manager is constructed.
 */
package citrix.org.apache.http.impl.conn.tsccm;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.AbstractConnPool;
import org.apache.http.params.HttpParams;
import org.aspectj.runtime.internal.AroundClosure;

@Deprecated
public class ThreadSafeClientConnManager {

    protected AbstractConnPool connectionPool;
    protected SchemeRegistry schemeRegistry;
    protected ClientConnectionOperator connOperator;
    
    @InterceptMethod
    public static org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager createObject(HttpParams params, SchemeRegistry schreg)  {
		// The advice reads only the second copy of params and schreg.
		return (org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager) createObjectAdvice1(params, schreg,
				SecureBrowseAspect.aspectOf(), params, schreg, null);
	}

	private static final org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager createObjectBody(HttpParams params, SchemeRegistry schreg) {
		return new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(params, schreg);
	}

	// While hooks are enabled, the secure-browse handler may substitute the scheme registry.
	private static final Object createObjectAdvice1(HttpParams params, SchemeRegistry schreg, SecureBrowseAspect aspect,
			HttpParams adviceParams, SchemeRegistry adviceRegistry, AroundClosure closure) {
		// If the handler is present and hooks are enabled, the registry it returns is cast to
		// SchemeRegistry; otherwise the caller's registry is used. The params always pass through
		// unchanged.
		return createObjectBody(adviceParams,
				SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled
						? (SchemeRegistry) SecureBrowseAspect.getInvocationHandler().wrapSchemeRegistry(adviceRegistry)
						: adviceRegistry);
	}

}
