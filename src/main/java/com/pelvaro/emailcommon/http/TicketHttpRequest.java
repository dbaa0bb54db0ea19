/*
 * Request that runs through a shared pool of ticket-based transports instead of HttpURLConnection.
 * send calls sendOnce, which builds a fresh ResponseHandler2 and creates a transaction from the
 * URL's host, the method, headers and body. sendOnce then executes it, rethrows any IOException
 * the handler recorded, and wraps the status and handler in a ByteTransform. A ProxyReplyException
 * triggers at most one retry, after an optional silent ticket refresh. cancel marks the handler
 * non-persistent and cancels the active transaction.
 */
package com.pelvaro.emailcommon.http;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.http.entity.EntityStream;
import com.pelvaro.emailcommon.net.entity.FileEntity;
import com.pelvaro.exchange.loopback.ProxyConfiguration;
import com.pelvaro.socks.ProxyException;
import com.pelvaro.socks.ProxyReplyException;
import com.pelvaro.http.ssl.AccountConfigurator;
import com.pelvaro.http.ssl.AccountSetupFragment;
import com.pelvaro.http.ssl.HttpTransaction;

import java.io.IOException;
import java.net.URL;

public class TicketHttpRequest extends HttpRequest2 {

    /**
     * One pool for the whole process, built from the application context when the class loads;
     * each instance starts with it as its transport.
     */
    private static AccountSetupFragment connectionPool = new AccountSetupFragment(Email.getAppContext(), 2);

    /**
     * Transaction of the latest attempt, kept so cancel can stop it; null before the first send.
     */
    private HttpTransaction activeRequest;
    protected AccountSetupFragment transport = connectionPool;
    protected ResponseHandler2 responseHandler;

    public TicketHttpRequest(URL url, HttpMethod method) throws IOException {
        super(url, method);
    }

    @Override
    public void cancel() {
        // Clearing persistence makes the handler's isReady report false before the transaction is
        // cancelled.
        if (responseHandler != null) {
            responseHandler.setPersistent(false);
        }
        if (activeRequest != null) {
            activeRequest.cancel();
        }
    }

	public ResponseHandler2 createHandler() {
		responseHandler = new ResponseHandler2(true, command);
		return responseHandler;
	}

	@Override
	public ResponseBase send() throws IOException {
        // Two attempts at most; only ProxyReplyException is caught, so any other IOException from
        // sendOnce ends the call at once.
        int i = 0;
        while (i < 2) {
            try {
                return sendOnce();
            } catch (ProxyReplyException proxyReply) {
                // second attempt failed: give up
                if (i == 1) {
                    // On the second failure, with the optimize flag off the reply is rethrown;
                    // with it on, a retryable reply is rethrown and a non-retryable one is wrapped
                    // in ProxyException.
                    if (!FeatureFlags.isOptimizeStaRefresh()) {
                        throw proxyReply;
                    }
                    if (proxyReply.isRetryable()) {
                        throw proxyReply;
                    }
                    throw new ProxyException("Unhandled SOCKS response", proxyReply, "");
                }

                // first attempt failed: silently refetch the STA ticket and retry
                if (FeatureFlags.isOptimizeStaRefresh()) {
                    if (proxyReply.isRetryable() && !ProxyConfiguration.refreshStaTicket()) {
                        LogHelper.debug("HttpRequestv1", "silent refetch of STA ticket failed");
                        throw proxyReply;
                    }
                } else if (!ProxyConfiguration.refreshStaTicket()) {
                    LogHelper.debug("HttpRequestv1", "silent refetch of STA ticket failed");
                    throw proxyReply;
                }
                i++;
            }
        }

        return null;
    }

    private ResponseBase sendOnce() throws IOException {
        // A new handler per attempt, so status, body and errors from a failed first attempt do not
        // carry into the retry.
        ResponseHandler2 handler = createHandler();

        if (body != null) {
            // File bodies are streamed through an EntityStream; other bodies pass their content
            // stream with the length narrowed to int.
            if (body instanceof FileEntity) {
                activeRequest = transport.createRequest(citrix.java.net.URL.getHost(url),
                        new AccountConfigurator(citrix.java.net.URL.toString(url)),
                        methodToString(authenticator), headers, handler, new EntityStream(body), readTimeout);
            } else {
                activeRequest = transport.createRequest(citrix.java.net.URL.getHost(url),
                        new AccountConfigurator(citrix.java.net.URL.toString(url)),
                        methodToString(authenticator), headers, handler, body.getContent(), (int)body.getContentLength(), readTimeout);
            }
            activeRequest.execute();
        } else {
            // Without a body, a null stream and a zero length are passed.
            activeRequest = transport.createRequest(citrix.java.net.URL.getHost(url),
                    new AccountConfigurator(citrix.java.net.URL.toString(url)),
                    methodToString(authenticator), headers, handler, null, 0, readTimeout);
            activeRequest.execute();
        }

        // An IOException reported through the handler's onError is thrown here once execute
        // returns.
        handler.throwIfError();
        return new ByteTransform(handler.getStatusCode(), handler);
    }
}
