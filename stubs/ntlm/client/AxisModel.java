/*
 * Stand-in for the NTLM HTTP connection library the mail code wraps its HttpURLConnection in
 * (package ntlm.client), which no registry serves. It speaks no NTLM: it hands every call on to
 * the wrapped connection and keeps the credentials and negotiation settings it is given, so
 * requests to servers that take Basic or bearer authentication run as they are.
 */
package ntlm.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class AxisModel extends HttpURLConnection {
    private final HttpURLConnection target;
    private final Proxy proxy;
    private String user;
    private String password;
    private String domain;
    private boolean negotiateNtlm2Key;
    private boolean negotiateAlwaysSign;
    private boolean negotiateLmKey = true;
    private boolean useStaticWorkstationName;

    public AxisModel(HttpURLConnection target) {
        this(target, null);
    }

    /**
     * The proxy is kept only so usingProxy reports true; it is never applied to the wrapped
     * connection, which sends its requests however it was opened.
     */
    public AxisModel(HttpURLConnection target, Proxy proxy) {
        super(target.getURL());
        this.target = target;
        this.proxy = proxy;
    }

    public void setCredentials(String user, String password, String domain) {
        this.user = user;
        this.password = password;
        this.domain = domain;
    }

    public void setNegotiateNtlm2Key(boolean value) {
        negotiateNtlm2Key = value;
    }

    public void setNegotiateAlwaysSign(boolean value) {
        negotiateAlwaysSign = value;
    }

    public void setNegotiateLmKey(boolean value) {
        negotiateLmKey = value;
    }

    public void setUseStaticWorkstationName(boolean value) {
        useStaticWorkstationName = value;
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        if (target instanceof HttpsURLConnection) {
            ((HttpsURLConnection) target).setSSLSocketFactory(factory);
        }
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
        if (target instanceof HttpsURLConnection) {
            ((HttpsURLConnection) target).setHostnameVerifier(verifier);
        }
    }

    @Override
    public void connect() throws IOException {
        target.connect();
        // Sets the inherited connected flag so that this wrapper also reports itself connected
        // once the wrapped connection has connected.
        connected = true;
    }

    @Override
    public void disconnect() {
        target.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return proxy != null || target.usingProxy();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return target.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return target.getOutputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return target.getErrorStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return target.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return target.getResponseMessage();
    }

    @Override
    public String getHeaderField(String name) {
        return target.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        return target.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return target.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return target.getHeaderFields();
    }

    @Override
    public int getContentLength() {
        return target.getContentLength();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        target.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        target.addRequestProperty(key, value);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        target.setRequestMethod(method);
    }

    @Override
    public void setDoOutput(boolean value) {
        target.setDoOutput(value);
    }

    @Override
    public void setDoInput(boolean value) {
        target.setDoInput(value);
    }

    @Override
    public void setReadTimeout(int timeout) {
        target.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return target.getReadTimeout();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        target.setConnectTimeout(timeout);
    }

    @Override
    public void setFixedLengthStreamingMode(int length) {
        target.setFixedLengthStreamingMode(length);
    }

    @Override
    public void setChunkedStreamingMode(int chunk) {
        target.setChunkedStreamingMode(chunk);
    }

    @Override
    public void setInstanceFollowRedirects(boolean follow) {
        target.setInstanceFollowRedirects(follow);
    }
}
