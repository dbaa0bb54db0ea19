/*
 * Static forwarders for java.net.URL, each marked @InterceptMethod. The createObject overloads
 * build URLs with the matching constructors, and the accessors forward to the target, so a null
 * target fails with a NullPointerException. Only the no-argument openConnection adds behaviour: it
 * first offers the target to the secure browse invocation handler and returns that handler's
 * connection. It falls back to the platform's own connection when no handler is set,
 * HookSettings.disabled is true, or the handler returns null.
 */
package citrix.java.net;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;

/**
 * Static versions of java.net.URL calls: each takes the target object first, casts it to java.net.URL
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class URL {
    @InterceptMethod
    public static java.net.URL createObject(java.net.URL a0, java.lang.String a1, java.net.URLStreamHandler a2) throws java.net.MalformedURLException {
        return new java.net.URL(a0, a1, a2);
    }

    @InterceptMethod
    public static java.net.URL createObject(java.net.URL a0, java.lang.String a1) throws java.net.MalformedURLException {
        return new java.net.URL(a0, a1);
    }

    @InterceptMethod
    public static java.net.URL createObject(java.lang.String a0) throws java.net.MalformedURLException {
        return new java.net.URL(a0);
    }

    @InterceptMethod
    public static java.net.URL createObject(java.lang.String a0, java.lang.String a1, int a2, java.lang.String a3) throws java.net.MalformedURLException {
        // A port of -1 makes the URL use its protocol's default port.
        return new java.net.URL(a0, a1, a2, a3);
    }

    @InterceptMethod
    public static java.net.URL createObject(java.lang.String a0, java.lang.String a1, java.lang.String a2) throws java.net.MalformedURLException {
        return new java.net.URL(a0, a1, a2);
    }

    @InterceptMethod
    public static java.net.URL createObject(java.lang.String a0, java.lang.String a1, int a2, java.lang.String a3, java.net.URLStreamHandler a4) throws java.net.MalformedURLException {
        return new java.net.URL(a0, a1, a2, a3, a4);
    }

    @InterceptMethod
    public static java.lang.String getAuthority(Object target) {
        return ((java.net.URL) target).getAuthority();
    }

    @InterceptMethod
    public static int getDefaultPort(Object target) {
        // The default port comes from the protocol handler, e.g. 443 for https, whatever port the
        // URL itself names.
        return ((java.net.URL) target).getDefaultPort();
    }

    @InterceptMethod
    public static java.lang.String getHost(Object target) {
        return ((java.net.URL) target).getHost();
    }

    @InterceptMethod
    public static java.lang.String getPath(Object target) {
        return ((java.net.URL) target).getPath();
    }

    @InterceptMethod
    public static int getPort(Object target) {
        return ((java.net.URL) target).getPort();
    }

    @InterceptMethod
    public static java.lang.String getProtocol(Object target) {
        return ((java.net.URL) target).getProtocol();
    }

    @InterceptMethod
    public static java.lang.String getQuery(Object target) {
        return ((java.net.URL) target).getQuery();
    }

    @InterceptMethod
    public static java.lang.String getRef(Object target) {
        return ((java.net.URL) target).getRef();
    }

    @InterceptMethod
    public static java.lang.String getUserInfo(Object target) {
        return ((java.net.URL) target).getUserInfo();
    }

    @InterceptMethod
    public static java.net.URLConnection openConnection(Object target) throws java.io.IOException {
        // With secure browse on, the handler may hand back a connection through the tunnel.
        if (SecureBrowseAspect.getInvocationHandler() != null && !HookSettings.disabled) {
            // wrapUrl gets the raw target, and any non-null object it returns must be a
            // URLConnection or the cast below throws ClassCastException.
            Object connection = SecureBrowseAspect.getInvocationHandler().wrapUrl(target);
            if (connection != null) {
                return (java.net.URLConnection) connection;
            }
        }
        // Reached when there is no handler, hooks are disabled or wrapUrl returned null, so the
        // platform opens the connection itself.
        return ((java.net.URL) target).openConnection();
    }

    @InterceptMethod
    public static java.net.URLConnection openConnection(Object target, java.net.Proxy a0) throws java.io.IOException {
        // Connections through an explicit Proxy are not offered to the secure browse handler and
        // always come from the platform.
        return ((java.net.URL) target).openConnection(a0);
    }

    @InterceptMethod
    public static java.lang.String toString(Object target) {
        return ((java.net.URL) target).toString();
    }
}
