package citrix.javax.net.ssl;

import citrix.InterceptMethod;

/**
 * Static versions of javax.net.ssl.SSLServerSocketFactory calls: each takes the target object first, casts it to javax.net.ssl.SSLServerSocketFactory
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class SSLServerSocketFactory {
    @InterceptMethod
    public static java.net.ServerSocket createServerSocket(Object target) throws java.io.IOException {
        return ((javax.net.ssl.SSLServerSocketFactory) target).createServerSocket();
    }

    @InterceptMethod
    public static java.net.ServerSocket createServerSocket(Object target, int a0, int a1, java.net.InetAddress a2) throws java.io.IOException {
        return ((javax.net.ssl.SSLServerSocketFactory) target).createServerSocket(a0, a1, a2);
    }

    @InterceptMethod
    public static java.net.ServerSocket createServerSocket(Object target, int a0, int a1) throws java.io.IOException {
        return ((javax.net.ssl.SSLServerSocketFactory) target).createServerSocket(a0, a1);
    }

    @InterceptMethod
    public static java.net.ServerSocket createServerSocket(Object target, int a0) throws java.io.IOException {
        return ((javax.net.ssl.SSLServerSocketFactory) target).createServerSocket(a0);
    }

    @InterceptMethod
    public static javax.net.ServerSocketFactory getDefault() {
        return javax.net.ssl.SSLServerSocketFactory.getDefault();
    }
}
