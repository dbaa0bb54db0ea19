package citrix.javax.net.ssl;

import citrix.InterceptMethod;

/**
 * Static versions of javax.net.ssl.SSLSocketFactory calls: each takes the target object first, casts it to javax.net.ssl.SSLSocketFactory
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class SSLSocketFactory extends citrix.javax.net.SocketFactory {
    @InterceptMethod
    public static javax.net.SocketFactory getDefault() {
        return javax.net.ssl.SSLSocketFactory.getDefault();
    }

    @InterceptMethod
    public static java.lang.String[] getDefaultCipherSuites(Object target) {
        return ((javax.net.ssl.SSLSocketFactory) target).getDefaultCipherSuites();
    }

    @InterceptMethod
    public static java.lang.String[] getSupportedCipherSuites(Object target) {
        return ((javax.net.ssl.SSLSocketFactory) target).getSupportedCipherSuites();
    }

    @InterceptMethod
    public static java.net.Socket createSocket(Object target, java.net.Socket s, java.lang.String host, int port, boolean autoClose) throws java.io.IOException {
        return ((javax.net.ssl.SSLSocketFactory) target).createSocket(s, host, port, autoClose);
    }
}
