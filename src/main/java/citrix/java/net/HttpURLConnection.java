/*
 * Configures and reads an HTTP connection passed in as the first argument. By extending the
 * URLConnection class it exposes that class's statics under this name as well. The streaming and
 * method settings must come before the connection opens, while getResponseCode and getErrorStream
 * read the result afterwards.
 */
package citrix.java.net;

import citrix.InterceptMethod;

/**
 * Static versions of java.net.HttpURLConnection calls: each takes the target object first, casts it to java.net.HttpURLConnection
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class HttpURLConnection extends citrix.java.net.URLConnection {
    @InterceptMethod
    public static void disconnect(Object target) {
        ((java.net.HttpURLConnection) target).disconnect();
    }

    /**
     * Returns null unless the server answered with an error and sent a body.
     */
    @InterceptMethod
    public static java.io.InputStream getErrorStream(Object target) {
        return ((java.net.HttpURLConnection) target).getErrorStream();
    }

    /**
     * Connects if not yet connected. Returns -1 when the response is not valid HTTP.
     */
    @InterceptMethod
    public static int getResponseCode(Object target) throws java.io.IOException {
        return ((java.net.HttpURLConnection) target).getResponseCode();
    }

    /**
     * a0 is the chunk length, and values of 0 or less pick a default length.
     */
    @InterceptMethod
    public static void setChunkedStreamingMode(Object target, int a0) {
        ((java.net.HttpURLConnection) target).setChunkedStreamingMode(a0);
    }

    /**
     * a0 is the exact byte count of the request body. A body of a different length fails when it
     * is written.
     */
    @InterceptMethod
    public static void setFixedLengthStreamingMode(Object target, int a0) {
        ((java.net.HttpURLConnection) target).setFixedLengthStreamingMode(a0);
    }

    @InterceptMethod
    public static void setFixedLengthStreamingMode(Object target, long a0) {
        ((java.net.HttpURLConnection) target).setFixedLengthStreamingMode(a0);
    }

    /**
     * Applies to this connection only, not to the class-wide default.
     */
    @InterceptMethod
    public static void setInstanceFollowRedirects(Object target, boolean a0) {
        ((java.net.HttpURLConnection) target).setInstanceFollowRedirects(a0);
    }

    /**
     * An unknown method name, or a call made after connecting, raises ProtocolException.
     */
    @InterceptMethod
    public static void setRequestMethod(Object target, java.lang.String a0) throws java.net.ProtocolException {
        ((java.net.HttpURLConnection) target).setRequestMethod(a0);
    }
}
