/*
 * HttpURLConnection-backed request that chooses a route when constructed: the local loopback
 * proxy, a configured HTTP proxy, or a tunnelled connection, optionally wrapped for NTLM. Callers
 * then apply TLS settings, timeouts and headers. Next, connect runs prepareRequest to copy the
 * body's metadata and all headers onto the connection. Finally, send writes the body and wraps the
 * connection in an EasResponse. Every method shares the connection field, and only the
 * constructors assign it; cancel disconnects it under the object's lock. The first use of the
 * loopback route installs a process-wide ProxyAuthenticator.
 */
package com.pelvaro.emailcommon.http;

import android.text.TextUtils;
import android.util.Base64;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.net.entity.EntityUtils;
import com.pelvaro.exchange.loopback.LoopBackListener;
import com.pelvaro.exchange.loopback.ProxyConfig;
import com.pelvaro.exchange.loopback.ProxyConfiguration;
import com.pelvaro.mvpn.TunnelledUrlConnection;

import ntlm.client.AxisModel;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpUrlConnRequest extends HttpRequest2 {
	/**
	 * Static so the JVM-wide default Authenticator is installed at most once per process, by
	 * whichever request first takes the loopback route; later requests reuse it.
	 */
	private static boolean authenticatorInstalled = false;

	protected HttpURLConnection connection = null;
	/**
	 * Only configureProxy fills this, and it keeps an existing value, so a subclass that assigns a
	 * proxy before calling configureProxy keeps its own.
	 */
	protected Proxy proxy = null;

	/**
	 * Record the last values passed to the timeout setters; getReadTimeout reads the connection
	 * instead.
	 */
	protected int lastReadTimeout;
	protected int lastConnectTimeout;

	protected HttpUrlConnRequest() {
	}

    public HttpUrlConnRequest(URL url, HttpMethod method) throws IOException {
		super(url, method);
		// No NTLM and no credentials on this path; any Authorization header must be added by the
		// caller.
		configureProxy(url, method);
	}

	/*
	 * Without NTLM: call this constructor with isNtlm = false. Connection is
	 * a regular java HttpURLConnection, either direct or via a proxy.
	 *
	 * With NTLM: call this constructor with isNtlm = true. Connection is
	 * wrapped in an NTLM capable connection.
	 */
	public HttpUrlConnRequest(URL url, HttpMethod method, String user, String password, String domain, boolean isNtlm, String bearerToken) throws IOException {
		// The loopback proxy is used only when all four hold: a proxy configuration exists, the
		// listener exists, its port is not -1, and policy marks the host as a background service.
		// Failing that the configured proxy is tried, and last the tunnel.
		if (ProxyConfiguration.isConfigured() && LoopBackListener.getInstance() != null
				&& LoopBackListener.getInstance().getLocalPort() != -1
                && EmailPolicyManager.matchesBackgroundService(citrix.java.net.URL.getHost(url))) {
			// Use the local loopback proxy
			if (!authenticatorInstalled) {
				LogHelper.info("HttpRequestv0", "Initializing Authenticator");
				Authenticator.setDefault(new ProxyAuthenticator());
				authenticatorInstalled = true;
			}
			InetSocketAddress addr = new InetSocketAddress("127.0.0.1", LoopBackListener.getInstance().getLocalPort());
			Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
			if (isNtlm) {
				// Use an NTLM proxy
				connection = new AxisModel((HttpURLConnection) citrix.java.net.URL.openConnection(url, proxy), proxy);
				// NTLM negotiation options are applied here, before the credentials that are set
				// after the routing branches.
				configureConnection(connection);
			} else {
				// Direct use of proxy without NTLM
				connection = (HttpURLConnection) citrix.java.net.URL.openConnection(url, proxy);
			}
		} else if (ProxyConfig.isConfigured()) {
			// use the configured proxy
			String address = ProxyConfig.getHost();
			InetSocketAddress in = new InetSocketAddress(address, ProxyConfig.getPort());
			Proxy p = new Proxy(Proxy.Type.HTTP, in);
			if (isNtlm) {
				// Use NTLM through the configured proxy
				connection = new AxisModel((HttpURLConnection) citrix.java.net.URL.openConnection(url, p), p);
				configureConnection(connection);
			} else {
				// Direct use of proxy without NTLM
				connection = (HttpURLConnection) citrix.java.net.URL.openConnection(url, p);
			}
		} else {
			// If openConnection2 returns anything that is not an HttpURLConnection, including
			// null, construction ends with IOException.
			TunnelledUrlConnection tunnel = new TunnelledUrlConnection(Email.getAppContext(), url);
			URLConnection connect = tunnel.openConnection2();
            if (connect instanceof HttpURLConnection) {
                if (isNtlm) {
                    connection = new AxisModel((HttpURLConnection) connect);
					configureConnection(connection);
                } else {
                    connection = (HttpURLConnection) connect;
                }
            } else {
                throw new IOException(
                        "Got null urlConnection from TunnelledUrlConnection/UrlConnection not an instance of HttpConnection");
            }
		}

		// Credentials go to the NTLM wrapper when isNtlm is set; otherwise a non-empty bearer
		// token takes precedence over user and password.
		if (isNtlm) {
			((AxisModel)connection).setCredentials(user, password, domain);
		} else {
			if (!TextUtils.isEmpty(bearerToken)) {
				// Add an Authorization header with the bearer token
				super.addHeader("Authorization", "Bearer " + bearerToken);
			} else {
				// Use http basic authorization. Add the encoded credentials
				// to the Authorization header.
				String userInfo = "";
				if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(domain)) {
					// With domain "CORP", user "bob" and password "pw" the text is "CORP\bob:pw";
					// without a domain it is "bob:pw". It is then Base64-encoded from UTF-8 with
					// no line breaks.
					userInfo = domain + "\\" + user + ":" + password;
				} else if (!TextUtils.isEmpty(user)){
					userInfo = user + ":" + password;
				} else {
					LogHelper.debug("HttpRequestv0", "empty username and domain");
					// Returning here skips the Authorization header; the method is still set.
					setMethod(method);
					return;
				}
				userInfo = "Basic " + Base64.encodeToString(userInfo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
				super.addHeader("Authorization", userInfo);
			}
		}

		// Must run after connection is assigned, since setMethod writes to it for every method
		// except GET.
		setMethod(method);
	}

	/**
	 * Routing for the two-argument constructor, without NTLM: the loopback proxy when policy ties
	 * the host to a ticket, else a configured proxy, else the tunnel.
	 */
	protected void configureProxy(URL url, HttpMethod method) throws IOException {
		// no NTLM, either no proxy, the configured proxy or the local loopback proxy
        if (EmailPolicyManager.isTicketMatchingHost(citrix.java.net.URL.getHost(url))) {
            // Use the local loopback proxy
			if (!authenticatorInstalled) {
				LogHelper.info("HttpRequestv0", "Initializing Authenticator");
				Authenticator.setDefault(new ProxyAuthenticator());
				authenticatorInstalled = true;
			}
			InetSocketAddress addr = new InetSocketAddress("127.0.0.1", LoopBackListener.getInstance().getLocalPort());
			if (proxy == null) {
				proxy = new Proxy(Proxy.Type.HTTP, addr);
			}
			connection = (HttpURLConnection)citrix.java.net.URL.openConnection(url, proxy);
		} else if (ProxyConfig.isConfigured()) {
			// use the configured proxy
			String address = ProxyConfig.getHost();
			InetSocketAddress in = new InetSocketAddress(address, ProxyConfig.getPort());
			Proxy p = new Proxy(Proxy.Type.HTTP, in);
			connection = (HttpURLConnection)citrix.java.net.URL.openConnection(url, p);
		} else {
			TunnelledUrlConnection tunnel = new TunnelledUrlConnection(Email.getAppContext(),
					url);
			URLConnection connect = tunnel.openConnection2();
			if (connect instanceof HttpURLConnection) {
				connection = (HttpURLConnection) connect;
			} else {
				throw new IOException(
						"Got null urlConnection from TunnelledUrlConnection/ UrlConnection not an instance of HttpUrlConnection");
			}
		}
		setMethod(method);
	}

	/**
	 * Callers pass only AxisModel connections, since the cast fails on any other type; with both
	 * feature flags off the wrapper keeps its default negotiation options and workstation name.
	 */
	private void configureConnection(HttpURLConnection connection) {
        AxisModel ntlmCxn = (AxisModel) connection;

        if (FeatureFlags.isEnableNtlmFlags()) {
        	ntlmCxn.setNegotiateNtlm2Key(true);
        	ntlmCxn.setNegotiateAlwaysSign(true);
        	ntlmCxn.setNegotiateLmKey(false);
        }

        if (FeatureFlags.isEnableStaticNtlmWorkstationName()) {
        	ntlmCxn.setUseStaticWorkstationName(true);
        }
	}

	@Override
	public void setSslSocketFactory(SSLSocketFactory factory) {
		// A null factory is ignored, and so is a plain HTTP connection; only an HTTPS connection
		// or the NTLM wrapper takes the factory.
		if (factory != null) {
			if (connection instanceof HttpsURLConnection) {
				HttpsURLConnection sslConn = (HttpsURLConnection) connection;
				citrix.javax.net.ssl.HttpsURLConnection.setSSLSocketFactory(sslConn, factory);
		    } else if (connection instanceof AxisModel) {
				AxisModel ntlmConnection = (AxisModel)connection;
				ntlmConnection.setSSLSocketFactory(factory);
		    }
		}
	}

	@Override
	public void setHostnameVerifier(HostnameVerifier verifier) {
		// Same rule as the socket factory: null is ignored, and only HTTPS connections and the
		// NTLM wrapper accept a verifier.
		if (verifier != null) {
			if (connection instanceof HttpsURLConnection) {
				HttpsURLConnection sslConn = (HttpsURLConnection) connection;
				citrix.javax.net.ssl.HttpsURLConnection.setHostnameVerifier(sslConn, verifier);
			} else if (connection instanceof AxisModel) {
				AxisModel ntlmConnection = (AxisModel)connection;
				ntlmConnection.setHostnameVerifier(verifier);
			}
		}
	}

	@Override
	public int getReadTimeout() {
		// Reads from the connection; the base class field is not updated by setReadTimeout here
		// and stays at its initial value.
		return citrix.java.net.HttpURLConnection.getReadTimeout(connection);
	}

	@Override
	public void setReadTimeout(int readTimeout) {
		lastReadTimeout = readTimeout;
		citrix.java.net.HttpURLConnection.setReadTimeout(connection, readTimeout);
	}

	@Override
	public void setConnectTimeout(int connectTimeout) {
		lastConnectTimeout = connectTimeout;
		citrix.java.net.HttpURLConnection.setConnectTimeout(connection, connectTimeout);
	}

	/**
	 * Needed because the headers map compares keys exactly: here "content-length" matches
	 * "Content-Length".
	 */
	public boolean hasHeader(String header) {
		// Search case insensitively for the header.
		for(String key : headers.keySet()) {
			if (key.equalsIgnoreCase(header)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Prepare the connection so it can handle the type of request. Tasks:
	 * <ul>
	 * <li>Set the doInput flag
	 * <li>adds the body's headers, while limiting to a single content-length,
	 * content-type and content-encoding
	 * <li>Adds the remaining headers
	 * </ul>
	 * 
	 * @return the connection handler for this request
	 * @throws IOException
	 */
	protected HttpURLConnection prepareRequest() throws IOException {
		citrix.java.net.HttpURLConnection.setDoInput(connection, true);

		if (null != this.body) {
			// A body is written whatever the method (PUT too): Android's connection takes it for
			// any method that permits one, the JVM's only with doOutput set.
			citrix.java.net.HttpURLConnection.setDoOutput(connection, true);
			// Content-Length is left to the NTLM wrapper. For a known length such as 512 the
			// header "512" and fixed-length streaming are set; -1 means unknown and streams the
			// body in 8192-byte chunks. A caller-supplied Content-Length skips both modes.
			if (!hasHeader("Content-Length") && !(connection instanceof AxisModel)) {
				long length = this.body.getContentLength();
				if (-1 != length) {
					addHeader("Content-Length", String.valueOf(length));
					citrix.java.net.HttpURLConnection.setFixedLengthStreamingMode(connection, (int) length);
				} else {
					citrix.java.net.HttpURLConnection.setChunkedStreamingMode(connection, 8192);
				}
			}

			// Content-Type and Content-Encoding from the body fill in only when the caller has not
			// set them and the body's value is non-empty.
			if (!hasHeader("Content-Type")) {
				String contentType = this.body.getContentType();
				if (!TextUtils.isEmpty(contentType)) {
					addHeader("Content-Type", contentType);
				}
			}

			if (!hasHeader("Content-Encoding")) {
				String contentEncoding = this.body.getContentEncoding();
				if (!TextUtils.isEmpty(contentEncoding)) {
					addHeader("Content-Encoding", contentEncoding);
				}
			}
		}

		if (closeConnection && FeatureFlags.isClientCertificateAndEws()) {
			LogHelper.debug("HttpRequestv0", "client cert connections need to be closed");
			// Put straight into the map, replacing any earlier value under the same key, before
			// the loop below copies everything.
			headers.put("Connection", "close");
		}

		// addRequestProperty appends rather than replaces, so this must run once per connection;
		// connect is where it runs.
		for (String key : headers.keySet()) {
			citrix.java.net.HttpURLConnection.addRequestProperty(connection, key, headers.get(key));
		}

		if (body != null) {
			// With a body, redirect responses reach the caller instead of being followed
			// automatically.
			citrix.java.net.HttpURLConnection.setInstanceFollowRedirects(connection, false);
		}

		return connection;
	}

	@Override
	public void cancel() {
		// Locking on this request serializes concurrent cancels, such as the one started by
		// executeAsync.
		synchronized(this) {
			if (connection != null) {
                LogHelper.debug("HttpRequestv0", "disconnecting url connection");
                citrix.java.net.HttpURLConnection.disconnect(connection);
           }
		}
	}

	@Override
	public void connect() throws IOException {

		// Headers and streaming mode must be applied before connecting; HttpURLConnection rejects
		// request-property changes once connected.
		prepareRequest();
		try {
			citrix.java.net.HttpURLConnection.connect(connection);
		} catch (IOException e) {
			// The body is released, then any exception the loopback listener recorded for this
			// thread's id is thrown in place of the local one. With no listener, or nothing
			// recorded, the original exception propagates. ProxyAuthenticator sends the same
			// thread id as the proxy user name.
			EntityUtils.consumeQuietly(body);
			LoopBackListener listener = LoopBackListener.getInstance();
			IOException needsShutdownException = listener == null ? null : listener.takeException(
					Thread.currentThread().getId());

			if (null != needsShutdownException) {
				throw needsShutdownException;
			}
			throw e;
		}
	}

	@Override
	public URL getUrl() {
        // Reports the connection's URL rather than the base field, so setUrl after construction
        // does not change this result.
        return connection != null ? citrix.java.net.HttpURLConnection.getURL(connection) : null;
	}

    @Override
    public void setMethod(HttpMethod method) throws ProtocolException {
        super.setMethod(method);
        // GET needs nothing because it is the connection's default method; POST only enables
        // output; every other method is set by name through methodToString.
        switch (method) {
            case GET:
                break;
            case POST:
                citrix.java.net.HttpURLConnection.setDoOutput(connection, true);
                break;
            default:
                String httpMethod = methodToString(method);
                citrix.java.net.HttpURLConnection.setRequestMethod(connection, httpMethod);
                break;
        }
    }

    @Override
	public ResponseBase send() throws IOException {

		OutputStream out = null;
		try {

			// The output stream is opened only when there is a body to write.
			if (body != null) {
				out = citrix.java.net.HttpURLConnection.getOutputStream(connection);
				body.writeTo(out);
			}

		} catch (IOException ee) {
			// a failed write cancels the connection
			IOUtils.closeQuietly(out);
			EntityUtils.consumeQuietly(body);
			cancel();
			throw ee;
		} catch (RuntimeException | Error ee) {
			// Runtime exceptions and errors release the stream and body but, unlike IOException,
			// leave the connection open.
			IOUtils.closeQuietly(out);
			EntityUtils.consumeQuietly(body);
			throw ee;
		}
		// On success the stream and body are released before EasResponse takes the connection for
		// the reply.
		IOUtils.closeQuietly(out);
		EntityUtils.consumeQuietly(body);

        return new EasResponse(connection);
	}
}
