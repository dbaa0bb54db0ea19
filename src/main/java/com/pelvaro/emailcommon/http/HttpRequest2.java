/*
 * Abstract HTTP request that holds the target URL, method, headers, body, timeouts and request
 * bookkeeping, which concrete transports turn into a network call. The static create factory picks
 * the transport: a ticket-based transaction request when the battery-performance flag is on,
 * otherwise an HttpURLConnection-based request. Callers set headers, body and timeouts on the
 * returned object, then call send. HttpUrlConnRequest also needs connect first. Subclasses supply
 * send and cancel, and may override connect and the TLS setters, which do nothing here.
 */
package com.pelvaro.emailcommon.http;

import android.text.TextUtils;

import com.pelvaro.common.FeatureFlags;
import com.pelvaro.emailcommon.http.entity.StringEntity;
import com.pelvaro.emailcommon.net.entity.HttpEntity2;
import com.pelvaro.emailcommon.net.entity.WbxmlBody;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public abstract class HttpRequest2 {

    /**
     * Each value maps one-to-one to the string produced by methodToString and accepted by
     * parseMethod.
     */
    public enum HttpMethod {GET, POST, OPTIONS, HEAD, PUT, DELETE, TRACE};

    protected static final List<String> retryExempt = Arrays.asList("Ping");

    protected int readTimeout;
    protected int connectTimeout;
    /**
     * Holds the request's HTTP method despite its name; the constructor and setMethod set it, and
     * subclasses turn it into the request line via methodToString.
     */
    protected HttpMethod authenticator;
    protected HttpEntity2 body;
    /**
     * Keys are compared exactly, so adding "content-type" and "Content-Type" stores two entries;
     * HttpUrlConnRequest.hasHeader searches case-insensitively to avoid adding a duplicate.
     */
    protected HashMap<String, String> headers = new HashMap<String, String>();
    protected URL url;
    /**
     * Boxed, so it stays null until setRequestId is called.
     */
    protected Long requestId;
    /**
     * When true, HttpUrlConnRequest adds "Connection: close" if the client-certificate feature
     * flag is also on.
     */
    protected boolean closeConnection = false;
    /**
     * Command name handed to each ResponseHandler2 by TicketHttpRequest; empty by default.
     */
    protected String command = "";

    protected HttpRequest2() {
    }

    public HttpRequest2(URL url, HttpMethod method) {
        this.url = url;
        this.authenticator = method;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }

    protected String methodToString(HttpMethod method) {
        String result = null;
        switch (method) {
            case GET:
                result = "GET";
                break;
            case POST:
                result = "POST";
                break;
            case DELETE:
                result = "DELETE";
                break;
            case HEAD:
                result = "HEAD";
                break;
            case OPTIONS:
                result = "OPTIONS";
                break;
            case PUT:
                result = "PUT";
                break;
            case TRACE:
                result = "TRACE";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Case-insensitive inverse of methodToString: "post" gives POST, while null or an unknown name
     * such as "PATCH" gives null, so callers must check the result.
     */
    public static HttpMethod parseMethod(String method) {
        if ("GET".equalsIgnoreCase(method)) {
            return HttpMethod.GET;
        }
        if ("POST".equalsIgnoreCase(method)) {
            return HttpMethod.POST;
        }
        if ("DELETE".equalsIgnoreCase(method)) {
            return HttpMethod.DELETE;
        }
        if ("HEAD".equalsIgnoreCase(method)) {
            return HttpMethod.HEAD;
        }
        if ("OPTIONS".equalsIgnoreCase(method)) {
            return HttpMethod.OPTIONS;
        }
        if ("PUT".equalsIgnoreCase(method)) {
            return HttpMethod.PUT;
        }
        if ("TRACE".equalsIgnoreCase(method)) {
            return HttpMethod.TRACE;
        }
        return null;
    }

    /**
     * Add a header to be sent with this request.
     *
     * @param key the name of the header
     * @param value the value of the header
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /** return the read timeout of this request */
    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Declared to throw ProtocolException so overrides that apply the method to a live connection
     * can report an invalid method; this version only stores it.
     */
    public void setMethod(HttpMethod method) throws ProtocolException {
        this.authenticator = method;
    }

    public void setSslSocketFactory(SSLSocketFactory factory) {
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
    }

    /**
     * Initiate the http transmission.
     *
     * @throws IOException
     */
    public com.pelvaro.exchange.HttpResponseHelper execute() throws IOException {
        // Delegates with isOnShutdown false; executeInternal here always throws
        // UnsupportedOperationException, so this only works where a subclass overrides
        // executeInternal.
        return executeInternal(false);
    }

    /**
     * execute the http transmission internal
     *
     * @throws IOException
     */
    public com.pelvaro.exchange.HttpResponseHelper executeInternal(boolean isOnShutdown) throws IOException {
        throw new UnsupportedOperationException("");
    }

    /**
     * Cancel this request on a new thread. This method will return immediately.
     */
    public void executeAsync() {

        // The new thread calls whichever cancel the subclass defines; the caller does not wait for
        // it.
        final HttpRequest2 self = this;
        new Thread(() -> self.cancel()).start();
        return;

    }

    public URL getUrl() {
        return this.url;
    }

    /**
     * Set the body contents for this request. Set directly from a byte array.
     *
     * @throws IOException
     */
    public void setBody(byte[] bytes) throws IOException {
        // Raw bytes become a WbxmlBody while the String overload wraps text in a StringEntity;
        // every overload replaces any earlier body.
        this.body = new WbxmlBody(bytes);
    }

    public void setBody(String data) throws IOException {
        this.body = new StringEntity(data);
    }

    public void setBody(StringEntity body) {
        this.body = body;
    }

    public void setBody(HttpEntity2 body) throws IOException {
        this.body = body;
    }

    public abstract ResponseBase send() throws IOException;

    public void connect() throws IOException {};

    public abstract void cancel();

    /**
     * Picks the transport per request from the feature flag; the connection-based constructor
     * creates its connection object here, so failures doing that surface from create as
     * IOException.
     */
    public static HttpRequest2 create(URL url, HttpMethod method) throws IOException {
        HttpRequest2 request;
        if (FeatureFlags.isBatteryPerformanceEnabled()) {
            request = new TicketHttpRequest(url, method);

        } else {
            request = new HttpUrlConnRequest(url, method);
        }

        return request;
    }

    public boolean isPing() {
        // Matches by substring, so a query such as "Cmd=Ping&User=x" counts as a ping, while a URL
        // with no query never does.
        String query = citrix.java.net.URL.getQuery(url);
        return !TextUtils.isEmpty(query) && query.contains("Cmd=Ping");
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCloseConnection(boolean value) {
        closeConnection = value;
    }

    public String getCommand() {
        return command;
    }

    public void setUrl(URL url) {
    	this.url  = url;
    }
}
