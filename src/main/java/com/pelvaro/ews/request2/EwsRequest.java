package com.pelvaro.ews.request2;

import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.http.ResponseBase;
import com.pelvaro.emailcommon.net.entity.WbxmlBody;
import com.pelvaro.ews.request.BaseEwsClient;
import com.pelvaro.ews.request.XmlRequestWriter;
import com.pelvaro.ews.response.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base for one EWS SOAP call. It builds the envelope, answers auth challenges, then hands the
 * response to subclass parsers according to its HTTP status.
 */
public abstract class EwsRequest<T extends ResponseParser> {
    private static final String logTag = BaseEwsClient.class.getSimpleName();
    protected BaseEwsClient config;
    /**
     * Static, so every EWS request in the process runs one at a time, for any server. It also
     * guards authModeCache, a plain HashMap keyed by server address.
     */
    private static final Object lock = new Object();
    private static Map<String, Boolean> authModeCache = new HashMap<String, Boolean>();

    public EwsRequest(BaseEwsClient config) {
        this.config = config;
    }

    /**
     * Returns null in three cases: when isSyncEnabled() is true, when an IOException meets the
     * default handleIOException, or for statuses other than 200 and 500 unless handleHttpError is
     * overridden.
     */
    protected T execute() throws Exception {
        if (config.isSyncEnabled()) {
            LogHelper.info(logTag, "password expired, skipping ews request: " + this);
            return null;
        }

        try {

            synchronized (lock) {

                /* Use the auth mode cached for this server if there is one,
                 * otherwise use OAuth unless the host is a trusted Exchange Online host.
                 * The auth mode finally used is cached for the server.
                 */
                ResponseBase httpResponse;

                boolean useOAuth;
                Object cachedAuthMode = authModeCache.get(config.getServerAddress());
                if (cachedAuthMode != null) {
                    useOAuth = (Boolean) cachedAuthMode;
                } else {
                    useOAuth = !EmailPolicyManager.isTrustedExchangeOnlineHost(config.getServerAddress());
                }

                HttpRequest2 request = buildRequest(useOAuth);
                httpResponse = sendRequest(request);
                if (httpResponse.getStatusCode() == 401) {
                    String wwwAuthenticate = getHeaderValue(httpResponse, "www-authenticate");

                    // The header is lowercased, so "Basic realm=..." matches. A missing header
                    // gives "", neither branch runs, and the 401 reaches handleHttpError.
                    if (wwwAuthenticate.startsWith("basic")) {
                        useOAuth = false;
                        request = buildRequest(useOAuth);
                        httpResponse = sendRequest(request);
                    } else if (wwwAuthenticate.startsWith("bearer") && FeatureFlags.isO365IdleDeviceNotificationFix()) {
                        // This path only refreshes the token and resends with OAuth. A failed
                        // refresh surfaces as IOException, caught below.
                        httpResponse = sendWithOAuthRetry(useOAuth);
                    }
                }

                // Only the first decision per server is stored. A cached value is never replaced,
                // even if this call fell back from OAuth to basic.
                if (cachedAuthMode == null) {
                    authModeCache.put(config.getServerAddress(), useOAuth);
                }


                return parseResponse(httpResponse);

            }
        } catch (IOException ioexc) {
            // Also catches the IOException thrown when an OAuth token refresh fails.
            LogHelper.error(logTag, "!@ EWS.Request IOException " + ioexc.getMessage());
            return handleIOException(ioexc);
        }
    }

    private String getHeaderValue(ResponseBase response, String header) {
        String value = response.getHeader(header);
        if (!TextUtils.isEmpty(value)) {
            value = value.toLowerCase(Locale.getDefault());
        } else {
            value = "";
        }

        return value;
    }

    /**
     * Refreshes the token and resends once. A failed refresh, or a further bearer 401 after the
     * resend, surfaces as IOException; any other answer is returned.
     */
    private ResponseBase sendWithOAuthRetry(boolean oAuthUsed) throws Exception {
        LogHelper.info("OAuth", "EWS Request failed with 401. Retrying.");

        if (!config.refreshOAuthToken()) {
            LogHelper.error("OAuth", "Oauth unauthorized challenge couldn't be resolved for EWS request. Throwing IOException for retry");
            throw new IOException("Oauth unauthorized challenge couldn't be resolved"); // throw IO exception if we end up in a failure state.
        }

        HttpRequest2 request = buildRequest(oAuthUsed);
        ResponseBase response = sendRequest(request);
        if (response.getStatusCode() == 401) {
            String wwwAuthenticate = getHeaderValue(response, "www-authenticate");
            if (wwwAuthenticate.startsWith("bearer")) {
                LogHelper.error("OAuth", "Oauth unauthorized challenge persists after token refresh for EWS request. Throwing IOException for retry");
                throw new IOException("Oauth unauthorized challenge couldn't be resolved");
            }
        }

        return response;
    }

    /**
     * Called again for every resend. writeRequestBody must therefore write the same body each time
     * and must not consume state.
     */
    private HttpRequest2 buildRequest(boolean oAuthUsed) throws Exception {

        HttpRequest2 request = config.createRequest(oAuthUsed);

        // The SOAP envelope is written into memory and sent as the request body.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XmlRequestWriter writer = new XmlRequestWriter(baos);
        this.writeSoapEnvelope(writer);
        byte[] raw_body_data = baos.toByteArray();


        request.setBody(new WbxmlBody(raw_body_data));
        return request;
    }

    private ResponseBase sendRequest(HttpRequest2 request) throws Exception {
        LogHelper.info(logTag, "!@ EWS.Request: Executing EWS request...");

        request.connect();
        return request.send();
    }

    /**
     * Declares the m, t and soap prefixes on the envelope, so subclasses can write "t"-prefixed
     * tags without declaring the namespace again.
     */
    protected void writeSoapEnvelope(XmlRequestWriter writer) throws IOException {

        writer.startDocument();
        writer.startPrefixedTag("soap", "Envelope");
        writer.writeQualifiedAttribute("xmlns", "xsi", "http://www.w3.org/2001/XMLSchema-instance");
        writer.writeQualifiedAttribute("xmlns", "m", "http://schemas.microsoft.com/exchange/services/2006/messages");
        writer.writeQualifiedAttribute("xmlns", "t", "http://schemas.microsoft.com/exchange/services/2006/types");
        writer.writeQualifiedAttribute("xmlns", "soap", "http://schemas.xmlsoap.org/soap/envelope/");

        //
        // Write Soap header
        //
        writer.startPrefixedTag("soap", "Header");
        writer.startPrefixedTag("t", "RequestServerVersion");
        writer.writeAttribute("Version", config.getServerVersion().getValue());
        writer.endPrefixedTag("t", "RequestServerVersion");
        writer.endPrefixedTag("soap", "Header");

        //
        // Write request body
        //
        writer.startPrefixedTag("soap", "Body");
        this.writeRequestBody(writer);
        writer.endPrefixedTag("soap", "Body");

        writer.endPrefixedTag("soap", "Envelope");
        writer.endDocument();
        writer.flush();
    }

    /**
     * Implementers write the request-specific element contained
     * in the soap Body, e.g.<br>
     * <pre>
     * &lt;GetItem xmlns="...messages"&gt;
     *     ...
     * &lt;/GetItem&gt;
     * </pre>
     *
     * @throws IOException
     */
    protected abstract void writeRequestBody(XmlRequestWriter request) throws IOException;

    protected T parseResponse(final ResponseBase response) throws Exception {
        final T result;

        final int httpStat = response.getStatusCode();
        if (httpStat == 200)
        {
            final InputStream responseStream = response.getContentStream();
            result = parseSuccess(responseStream);
        } else if (httpStat == 500) // soap fault from EWS
        {
            // EWS reports SOAP faults with status 500, so the body is read from the error stream.
            final InputStream responseStream = response.getErrorStream();
            result = parseErrorBody(responseStream);
        } else {
            result = handleHttpError(response);
        }
        return result;
    }


    /**
     * Parses the body of a successful (200) response.
     *
     * @param responseStream entire response stream
     * @return specific or general result
     */
    protected T parseSuccess(InputStream responseStream) throws Exception {
        return parseResult(responseStream);
    }


    /**
     * Strongly typed parsing of response stream contents.
     *
     * @param responseStream response stream of a successful response
     * @return specifically initiated result
     */
    protected abstract T parseResult(InputStream responseStream) throws Exception;

    /**
     * Invoked for HTTP status codes other than 200 and 500. Logs the status and
     * returns null; override to handle specific status codes.
     *
     * @param response http response
     * @return strongly typed parsed response
     * @throws Exception
     */
    protected T handleHttpError(final ResponseBase response) throws Exception {
        LogHelper.error(logTag, "!@ EWS.Request: failed with error code " + response.getStatusCode() + ", error message: " + response.getReasonPhrase());
        return null;
    }


    /**
     * Override to parse specific server soap faulted response (HTTP 500)
     *
     * @param responseStream
     * @return response class
     * @throws Exception
     */
    protected abstract T parseErrorBody(InputStream responseStream) throws Exception;

    protected T handleIOException(IOException ioex) {
        return null;
    }
}
