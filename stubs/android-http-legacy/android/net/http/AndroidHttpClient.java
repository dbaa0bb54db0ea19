/* Stand-in for android.net.http.AndroidHttpClient, the platform's legacy Apache HTTP client (removed from the platform in API 23, absent from android-all 15, and served by no registry). It runs on the served HttpClient 4.5. */
package android.net.http;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** An HTTP client with the platform's defaults (60 s timeouts, the given user agent) and gzip helpers. */
public final class AndroidHttpClient implements HttpClient {
    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;
    private static final long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;

    private final DefaultHttpClient delegate;
    private volatile String curlTag;
    private volatile int curlLevel;

    private AndroidHttpClient(String userAgent) {
        // A plain DefaultHttpClient is used here, so requests run on any thread; the platform
        // class throws when a request is executed on the main thread.
        delegate = new DefaultHttpClient();
        HttpParams params = delegate.getParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
    }

    /**
     * The context is ignored here; the platform class uses it for its SSL session cache.
     */
    public static AndroidHttpClient newInstance(String userAgent, Context context) { return new AndroidHttpClient(userAgent); }

    public static AndroidHttpClient newInstance(String userAgent) { return new AndroidHttpClient(userAgent); }

    /** Asks the server for a gzip-encoded response. */
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request) { request.addHeader("Accept-Encoding", "gzip"); }

    /** The entity's content, unzipped when its Content-Encoding is gzip. */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream stream = entity.getContent();
        if (stream == null) return null;
        org.apache.http.Header encoding = entity.getContentEncoding();
        if (encoding != null && encoding.getValue().contains("gzip")) return new GZIPInputStream(stream);
        return stream;
    }

    /** An entity for data, gzipped when it is at least the minimum gzip size. */
    public static org.apache.http.entity.AbstractHttpEntity getCompressedEntity(byte[] data, ContentResolver resolver) throws IOException {
        if (data.length < getMinGzipSize(resolver)) return new ByteArrayEntity(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream zipper = new GZIPOutputStream(bytes)) {
            zipper.write(data);
        }
        ByteArrayEntity entity = new ByteArrayEntity(bytes.toByteArray());
        entity.setContentEncoding("gzip");
        return entity;
    }

    /**
     * The resolver is ignored and 256 is always returned; the platform class reads this threshold
     * from secure settings through the resolver, with 256 as its default.
     */
    public static long getMinGzipSize(ContentResolver resolver) { return DEFAULT_SYNC_MIN_GZIP_BYTES; }

    /** Parses an HTTP date; throws IllegalArgumentException when it is not one. */
    public static long parseDate(String dateString) {
        Date date = DateUtils.parseDate(dateString);
        if (date == null) throw new IllegalArgumentException("Unparseable date: " + dateString);
        return date.getTime();
    }

    /** Logs each request as a curl command line under name at level, until disabled. */
    public void enableCurlLogging(String name, int level) {
        // Only a null name is rejected here; the platform class also throws
        // IllegalArgumentException for a level outside VERBOSE to ASSERT.
        if (name == null) throw new NullPointerException("name");
        curlTag = name;
        curlLevel = level;
    }

    public void disableCurlLogging() { curlTag = null; }

    private void logCurl(HttpHost host, HttpRequest request) {
        String tag = curlTag;
        if (tag == null || !Log.isLoggable(tag, curlLevel)) return;
        String uri = request.getRequestLine().getUri();
        if (host != null && !uri.startsWith("http")) uri = host.toURI() + uri;
        // Only the method and URI are logged here; the platform class's curl line also carries the
        // headers and a small repeatable body.
        Log.println(curlLevel, tag, "curl -X " + request.getRequestLine().getMethod() + " \"" + uri + "\"");
    }

    public void close() { delegate.getConnectionManager().shutdown(); }

    @Override public HttpParams getParams() { return delegate.getParams(); }

    @Override public ClientConnectionManager getConnectionManager() { return delegate.getConnectionManager(); }

    @Override public HttpResponse execute(HttpUriRequest request) throws IOException {
        logCurl(null, request);
        return delegate.execute(request);
    }

    @Override public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        logCurl(null, request);
        return delegate.execute(request, context);
    }

    @Override public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        logCurl(target, request);
        return delegate.execute(target, request);
    }

    @Override public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        logCurl(target, request);
        return delegate.execute(target, request, context);
    }

    @Override public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException {
        logCurl(null, request);
        return delegate.execute(request, handler);
    }

    @Override public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException, ClientProtocolException {
        logCurl(null, request);
        return delegate.execute(request, handler, context);
    }

    @Override public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) throws IOException, ClientProtocolException {
        logCurl(target, request);
        return delegate.execute(target, request, handler);
    }

    @Override public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException, ClientProtocolException {
        logCurl(target, request);
        return delegate.execute(target, request, handler, context);
    }
}
