/*
 * Holds the settings for one HTTP call and turns them into an OkHttp Request. Callers fill the
 * fields through the builder or the setters, then call getOkHttpRequest. That method requires
 * completeUrl, adds a header for each non-empty string field, fills in a default User-Agent and
 * request type, and attaches a body for POST. getOkHttpRequest never reads url; only toString, and
 * through it the null-URL exception message, reports url. Lombok generates the builder methods and
 * the accessors for the annotated fields, and the rest are written by hand below.
 */
package com.pelvaro.sdk.mamservices.model;

import citrix.okhttp3.Request$Builder;

import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.internal.network.UserAgent;

import java.net.URL;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetworkServicesRequest {

    /**
     * Chooses how getOkHttpRequest sends the request: POST attaches a body, while GET or a null
     * type sends none.
     */
    public enum RequestType {
        GET,
        POST
    }

    // Builder members are generated from the @Builder constructor below
    public static class NetworkServicesRequestBuilder {
        /**
         * Each field mirrors a constructor parameter of the same name and type, and build() hands
         * them to the package-private constructor below.
         */
        private URL url;
        private URL completeUrl;
        private URL serviceUrl;
        private URL storeUrl;
        private RequestType requestType;
        private RequestBody requestBody;
        private String contentType;
        private String accept;
        private String deviceId;
        private String deviceToken;
        private String appId;
        private String userAgent;
        private String secondaryToken;
        private String athenaAuthDomain;
        private String sharefileDeviceId;
        private String xheader;
        private String aaac;
    }

    /**
     * Shared by all instances; getOkHttpRequest logs its entry, its exit and the null-URL error
     * through it.
     */
    private static Logger logger = Logger.getLogger("NetworkServicesRequest");

    @Getter @Setter
    private URL url;
    @Getter @Setter
    private URL completeUrl;
    @Getter @Setter
    private URL serviceUrl;
    @Getter @Setter
    private URL storeUrl;
    @Getter @Setter
    private RequestType requestType;
    @Getter @Setter
    private RequestBody requestBody;
    private String contentType;
    private String accept;
    @Getter @Setter
    private String deviceId;
    @Getter @Setter
    private String deviceToken;
    private String appId;
    private String userAgent;
    private String secondaryToken;
    @Getter @Setter
    private String athenaAuthDomain;
    private String sharefileDeviceId;
    private String xheader;
    private String aaac;


    public static NetworkServicesRequestBuilder builder() {
        return new NetworkServicesRequestBuilder();
    }

    /**
     * Copies every argument as it is, with no checks; null or empty strings are accepted here and
     * are filtered out only when getOkHttpRequest builds the headers.
     */
    @Builder
    NetworkServicesRequest(URL url, URL completeUrl, URL serviceUrl, URL storeUrl, RequestType requestType,
                           RequestBody requestBody, String contentType, String accept, String deviceId,
                           String deviceToken, String appId, String userAgent, String secondaryToken,
                           String athenaAuthDomain, String sharefileDeviceId, String xheader, String aaac) {
        this.url = url;
        this.completeUrl = completeUrl;
        this.serviceUrl = serviceUrl;
        this.storeUrl = storeUrl;
        this.requestType = requestType;
        this.requestBody = requestBody;
        this.contentType = contentType;
        this.accept = accept;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.appId = appId;
        this.userAgent = userAgent;
        this.secondaryToken = secondaryToken;
        this.athenaAuthDomain = athenaAuthDomain;
        this.sharefileDeviceId = sharefileDeviceId;
        this.xheader = xheader;
        this.aaac = aaac;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getXheader() {
        return xheader;
    }

    public void setXheader(String xheader) {
        this.xheader = xheader;
    }

    /**
     * Treats null and "" alike, so either value leaves the matching header out; a string of spaces
     * counts as non-empty and is sent.
     */
    private boolean isNotEmpty(String value) {
        return (value != null && value.length() > 0);
    }

    public String getSecondaryToken() {
        return secondaryToken;
    }

    public void setSecondaryToken(String secondaryToken) {
        this.secondaryToken = secondaryToken;
    }

    public String getSharefileDeviceId() {
        return this.sharefileDeviceId;
    }

    public void setSharefileDeviceId(String sharefileDeviceId) {
        this.sharefileDeviceId = sharefileDeviceId;
    }

    public String getAaac() {
        return this.aaac;
    }

    public void setAaac(String aaac) {
        this.aaac = aaac;
    }

    /**
     * Writes its defaults back into userAgent, requestType and requestBody, so after the first
     * call the object holds the values that were sent and later calls reuse them.
     */
    public Request getOkHttpRequest() {
        Request.Builder builder = Request$Builder.createObject();
        logger.enter("getOkHttpRequest", this);
        // completeUrl is the only required field; the exception message comes from toString and
        // therefore shows url, not completeUrl.
        if (completeUrl == null) {
            logger.error("Invalid request, completeUrl is null");
            throw new MAMServicesException("Invalid Request, completeUrl is null: " + toString());
        }
        builder.url(completeUrl);
        // The token follows a fixed scheme word and a space, so a token abc is sent as that word,
        // a space, then abc.
        if (isNotEmpty(secondaryToken)) {
            builder.addHeader("Authorization", "CitrixAuth " + secondaryToken);
        }
        // aaac is sent unchanged as the whole Cookie header value.
        if (isNotEmpty(this.aaac)) {
            builder.addHeader("Cookie", this.aaac);
        }
        // addHeader appends rather than replaces, and every optional header from here on is added
        // only when its field is non-empty.
        if (isNotEmpty(deviceId)) {
            builder.addHeader("X-Citrix-Device-ID", deviceId);
        }
        if (isNotEmpty(sharefileDeviceId)) {
            builder.addHeader("X-Citrix-ShareFile-Device-Id", sharefileDeviceId);
        }
        if (isNotEmpty(deviceToken)) {
            builder.addHeader("X-Citrix-Device-Token", deviceToken);
        }
        if (isNotEmpty(appId)) {
            builder.addHeader("X-Citrix-AppID", appId);
        }
        if (isNotEmpty(accept)) {
            builder.addHeader("Accept", accept);
        }
        if (isNotEmpty(contentType)) {
            builder.addHeader("Content-type", contentType);
        }
        if (isNotEmpty(athenaAuthDomain)) {
            builder.addHeader("X-Citrix-Athena-Auth-Domain", athenaAuthDomain);
        }
        if (isNotEmpty(xheader)) {
            builder.addHeader("X-Header", xheader);
        }

        // A null or empty agent is replaced by UserAgent.getUserAgent(true) and stored back, so
        // User-Agent is the one header every request carries.
        if (userAgent == null || userAgent.length() == 0) {
            userAgent = UserAgent.getUserAgent(true);
        }
        builder.addHeader("User-Agent", userAgent);


            // A null type becomes GET and is stored back in the field.
            if (requestType == null) {
                requestType = RequestType.GET;
            }
            if (requestType == RequestType.POST) {
                if (requestBody == null) {
                    // POST always gets a body, empty if none was set
                    requestBody = RequestBody.create(null, new byte[0]);
                }
                builder.post(requestBody);
            } else {
                // Any type other than POST is sent as GET, and requestBody is ignored even when it
                // is set.
                builder.get();
            }

            Request request = Request$Builder.build(builder);
            logger.exit("getOkHttpRequest", request);
            return request;

    }

    /**
     * Builds a multi-line summary for logs and error text. Only url, requestType, deviceId and
     * appId values are printed. deviceToken shows only as present, and the other tokens, the
     * cookie and the body never appear. For example, a null url with type GET gives "Request: URL
     * = null" followed by a type line.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String requestURL = "null";
        if (url != null) {
            requestURL = citrix.java.net.URL.toString(url);
        }
        stringBuilder.append("Request: URL = " + requestURL);
        stringBuilder.append('\n');
        if (requestType != null) {
            stringBuilder.append("   Request Type = " + requestType);
            stringBuilder.append('\n');
        }
        // The token value is withheld; the line only shows that it is non-null.
        if (this.deviceToken != null) {
            stringBuilder.append("   Device Hash = <present>");
            stringBuilder.append('\n');
        }
        if (this.deviceId != null) {
            stringBuilder.append("   Device Id = " + this.deviceId);
            stringBuilder.append('\n');
        }
        if (this.appId != null) {
            stringBuilder.append("   App Id = " + appId);
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }
}
