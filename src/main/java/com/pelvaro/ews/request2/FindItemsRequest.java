/*
 * Builds and sends an EWS Subscribe request for push notifications, and reports each kind of
 * failure as an analytics event. Callers fill the lists returned by getFolderIds and
 * getEventTypes, set the callback URL and an optional watermark, then call executeSubscribe, which
 * runs EwsRequest.execute. That writes the body through writeRequestBody and sends it. It then
 * routes a 200 reply to parseSubscribeResponse, a 500 reply to parseSubscribeErrorResponse, any
 * other status to handleHttpError and an IOException to handleIOException. The body can be written
 * more than once per call, because execute rebuilds the request when it resends after a 401.
 */
package com.pelvaro.ews.request2;

import android.text.TextUtils;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.http.ResponseBase;
import com.pelvaro.emailcommon.exception.CertificateValidationException;
import com.pelvaro.emailcommon.exception.HostnameVerificationException;
import com.pelvaro.ews.model.EwsEventType;
import com.pelvaro.ews.model.ResponseCode;
import com.pelvaro.ews.request.BaseEwsClient;
import com.pelvaro.ews.request.XmlRequestWriter;
import com.pelvaro.ews.response.ResponseParser;
import com.pelvaro.ews.response.SubscribeResponse;
import com.pelvaro.emailcommon.exception.ClientCertificateException;
import com.pelvaro.socks.ProxyException;
import com.pelvaro.socks.ProxyReplyException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw EwsRequest, so the parse hooks return ResponseParser and executeSubscribe casts
 * the result to SubscribeResponse; that result is null when execute skips the request, for HTTP
 * errors and after an IOException.
 */
public class FindItemsRequest extends EwsRequest {

    /**
     * Written as the URL element on every request; it stays null until setCallbackUrl is called.
     */
    private URL callbackUrl;
    private int timeoutSeconds = 30;

    /**
     * getFolderIds returns this list itself, not a copy, so callers add ids to it directly; when
     * it is empty, no FolderIds element is written.
     */
    private List<String> folderIds = new ArrayList<>();
    /**
     * Filled the same way through getEventTypes; each entry is sent by its toString name, so
     * NewMail goes out as NewMailEvent, and an empty list leaves out EventTypes.
     */
    private List<EwsEventType> eventTypes = new ArrayList<>();
    /**
     * Optional; null or empty leaves out the Watermark element.
     */
    private String watermark;

    public FindItemsRequest(BaseEwsClient config) {
        super(config);
    }

    public void setCallbackUrl(URL callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public List<String> getFolderIds() {
        return folderIds;
    }

    public List<EwsEventType> getEventTypes() {
        return eventTypes;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    /**
     * Writes the Subscribe element that EwsRequest places inside the SOAP Body. Child elements
     * declare the types namespace through their own xmlns attribute instead of the t prefix the
     * envelope declares, and the optional parts are skipped by the size and emptiness checks
     * below.
     */
    @Override
    protected void writeRequestBody(XmlRequestWriter writer) throws IOException {
        writer.startTag("Subscribe");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/messages");
        writer.startTag("PushSubscriptionRequest");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/messages");

        if (folderIds.size() > 0) {
            writer.startTag("FolderIds");
            writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/types");

            for (String folderId : folderIds) {
                writer.startTag("FolderId");
                writer.writeAttribute("Id", folderId);
                writer.endTag("FolderId");
            }

            writer.endTag("FolderIds");
        }

        if (eventTypes.size() > 0) {
            writer.startTag("EventTypes");
            writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/types");

            for (EwsEventType eventType : eventTypes) {
                writer.writeElement("EventType", eventType.toString());
            }

            writer.endTag("EventTypes");
        }

        if (!TextUtils.isEmpty(watermark)) {
            writer.startTag("Watermark");
            writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/types");
            writer.writeText(watermark);
            writer.endTag("Watermark");
        }

        // StatusFrequency is always sent with the fixed value 1440, whatever the other settings.
        writer.startTag("StatusFrequency");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/types");
        writer.writeText("1440");
        writer.endTag("StatusFrequency");

        writer.startTag("URL");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/types");
        // The callback URL is turned into text by the static toString helper before being written.
        writer.writeText(citrix.java.net.URL.toString(callbackUrl));
        writer.endTag("URL");

        writer.endTag("PushSubscriptionRequest");
        writer.endTag("Subscribe");
    }

    /**
     * Parses a 200 reply; when its current response code is anything but NoError, it sends a
     * failure event whose label is RegistrationCompletionStatusSubscriptionEWS followed by the
     * code name. The response is returned either way, so the caller still has to check the code.
     */
    protected SubscribeResponse parseSubscribeResponse(InputStream responseStream) throws Exception {
        SubscribeResponse response = new SubscribeResponse(responseStream);
        response.parse();

        ResponseCode responseCode = response.getCurrentResponseCode();
        if(responseCode != ResponseCode.NoError) {
            AnalyticsReporter.sendEvent("100x FCM_Subscription",
                    "100x FCM_Subscription_Failed",
                    "RegistrationCompletionStatusSubscriptionEWS" + responseCode.name(),
                    -1, Email.getAppContext());
        }
        return response;
    }

    /**
     * Reads the SOAP fault in a 500 reply; a failure event is sent only when a fault response code
     * was read, and the response is returned in both cases.
     */
    protected SubscribeResponse parseSubscribeErrorResponse(InputStream responseStream) throws Exception {
        SubscribeResponse response = new SubscribeResponse(responseStream);
        response.readFault();

        ResponseCode responseCode = response.getFaultResponseCode();
        if(responseCode != null) {
            AnalyticsReporter.sendEvent("100x FCM_Subscription",
                    "100x FCM_Subscription_Failed",
                    "RegistrationCompletionStatusSubscriptionEWS" + responseCode.name(),
                    -1, Email.getAppContext());
        }
        return response;
    }

    /**
     * Hook called through parseSuccess for status 200.
     */
    @Override
    protected ResponseParser parseResult(InputStream responseStream) throws Exception {
        return parseSubscribeResponse(responseStream);
    }

    /**
     * Hook called by parseResponse for status 500.
     */
    @Override
    protected ResponseParser parseErrorBody(InputStream responseStream) throws Exception {
        return parseSubscribeErrorResponse(responseStream);
    }

    /**
     * The cast holds because both parse hooks build a SubscribeResponse and every other path
     * returns null.
     */
    public SubscribeResponse executeSubscribe() throws Exception {
        return (SubscribeResponse) super.execute();
    }

    /**
     * Reached for statuses other than 200 and 500, including a 401 that execute did not resolve.
     * Execute retries only for basic challenges or, behind a feature flag, bearer challenges, and
     * a basic resend can itself return 401. Each status maps to one failure label; the base method
     * then logs it and returns null.
     */
    @Override
    protected SubscribeResponse handleHttpError(ResponseBase response) throws Exception{
        switch (response.getStatusCode()) {
            case 302:
                AnalyticsReporter.sendEvent("100x FCM_Subscription",
                        "100x FCM_Subscription_Failed",
                        "RegistrationCompletionStatusSubscriptionHttpMovedTemp",
                        -1, Email.getAppContext());
                break;
            case 400:
                AnalyticsReporter.sendEvent("100x FCM_Subscription",
                        "100x FCM_Subscription_Failed",
                        "RegistrationCompletionStatusSubscriptionHttpBadRequest",
                        -1, Email.getAppContext());
                break;
            // A 403 gets the login-failure label, the same one as 401, when the client uses a
            // client certificate; otherwise it is reported as forbidden.
            case 403:
                if(!config.usesClientCert()) {
                    AnalyticsReporter.sendEvent("100x FCM_Subscription",
                                "100x FCM_Subscription_Failed",
                            "RegistrationCompletionStatusSubscriptionHttpForbidden",
                            -1, Email.getAppContext());
                } else { // Client Cert forbidden is a login error
                    AnalyticsReporter.sendEvent("100x FCM_Subscription",
                            "100x FCM_Subscription_Failed",
                            "RegistrationCompletionStatusSubscriptionLoginFailed",
                            -1, Email.getAppContext());
                }
                break;
            case 503:
                AnalyticsReporter.sendEvent("100x FCM_Subscription",
                            "100x FCM_Subscription_Failed",
                            "RegistrationCompletionStatusSubscriptionHttpUnavailable",
                            -1, Email.getAppContext());
                break;
            case 401:
                AnalyticsReporter.sendEvent("100x FCM_Subscription",
                        "100x FCM_Subscription_Failed",
                        "RegistrationCompletionStatusSubscriptionLoginFailed",
                        -1, Email.getAppContext());
                break;
            // 302, 400, 401, 403 and 503 each have their own label; any other status, such as 404,
            // is reported as HttpStatusOther.
            default:
                AnalyticsReporter.sendEvent("100x FCM_Subscription",
                        "100x FCM_Subscription_Failed",
                        "RegistrationCompletionStatusSubscriptionHttpStatusOther",
                        -1, Email.getAppContext());
                break;
        }
        return (SubscribeResponse) super.handleHttpError(response);
    }

    /**
     * Called by execute for any IOException from sending or parsing. That includes the one
     * sendWithOAuthRetry throws when a token refresh fails: it has no cause and is a plain
     * IOException, so it is reported as IOError. Checks on the cause come before checks on the
     * exception type, so any exception whose cause is a CertificateValidationException gets the
     * CertificateInvalid label, even a ProxyException. Always returns null.
     */
    @Override
    protected SubscribeResponse handleIOException(IOException ioex) {
        // The base method only returns null, so its result is dropped.
        super.handleIOException(ioex);
        Throwable cause = ioex.getCause();
        if (cause instanceof CertificateValidationException) {
            AnalyticsReporter.sendEvent("100x FCM_Subscription",
                    "100x FCM_Subscription_Failed",
                    "RegistrationCompletionStatusSubscriptionCertificateInvalid",
                    -1,Email.getAppContext());
        }
        else if(cause instanceof HostnameVerificationException) {
            AnalyticsReporter.sendEvent("100x FCM_Subscription",
                    "100x FCM_Subscription_Failed",
                    "RegistrationCompletionStatusSubscriptionAGHostNameMismatch",
                    -1, Email.getAppContext());
        }
        else if(ioex instanceof ProxyReplyException) {
            AnalyticsReporter.sendEvent("100x FCM_Subscription",
                    "100x FCM_Subscription_Failed",
                    "RegistrationCompletionStatusSubscriptionSTAValidationError",
                    -1,Email.getAppContext());
        }
        else if(ioex instanceof ClientCertificateException) {
            AnalyticsReporter.sendEvent("100x FCM_Subscription",
                    "100x FCM_Subscription_Failed",
                    "RegistrationCompletionStatusSubscriptionAGClientCertError",
                    -1, Email.getAppContext());
        }
        else if(ioex instanceof ProxyException) {
            // A ProxyException is split by its cause: an unknown host gets its own label, and any
            // other cause counts as a handshake error.
            if (cause instanceof UnknownHostException) {
                AnalyticsReporter.sendEvent("100x FCM_Subscription",
                        "100x FCM_Subscription_Failed",
                        "RegistrationCompletionStatusSubscriptionAGUnknownHostError",
                        -1, Email.getAppContext());
            } else {
                AnalyticsReporter.sendEvent("100x FCM_Subscription",
                        "100x FCM_Subscription_Failed",
                        "RegistrationCompletionStatusSubscriptionAGHandshakeError",
                        -1, Email.getAppContext());
            }
        }
        else if(ioex instanceof UnknownHostException) {
            // An UnknownHostException thrown directly, not through a ProxyException, gets the
            // ExchangeUnknownHostError label.
            AnalyticsReporter.sendEvent("100x FCM_Subscription",
                    "100x FCM_Subscription_Failed",
                    "RegistrationCompletionStatusSubscriptionExchangeUnknownHostError",
                    -1, Email.getAppContext());
        }
        else {
            AnalyticsReporter.sendEvent("100x FCM_Subscription",
                    "100x FCM_Subscription_Failed",
                    "RegistrationCompletionStatusSubscriptionIOError",
                    -1, Email.getAppContext());
        }
        // Returns null rather than a response, unlike GetFolderSummaryRequest, which returns a
        // NetworkError response.
        return null;
    }
}
