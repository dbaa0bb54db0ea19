package com.pelvaro.emailcommon.http;

import java.io.InputStream;
import java.util.List;

/**
 * The reply to an HttpRequest2 (what send() hands back): its status, headers and body. The
 * HttpURLConnection transport answers with EasResponse, the ticket transport with ByteTransform.
 */
public abstract class ResponseBase {
    protected int status;
    private boolean authRetried;

    protected ResponseBase() {
    }

    public ResponseBase(int status) {
        this.status = status;
    }

    public int getStatusCode() {
        return status;
    }

    /** The body (the error body for a failed request). */
    public abstract InputStream getStream();

    public abstract String getHeader(String name);

    public abstract List<String> getHeaders(String name);

    /** Frees the connection or handler behind the response. */
    public abstract void release();

    public abstract void setStreaming(boolean isStreaming);

    /** The body of a successful reply. */
    public InputStream getContentStream() {
        return getStream();
    }

    /** The body of a failed reply. */
    public InputStream getErrorStream() {
        return getStream();
    }

    public String getReasonPhrase() {
        return null;
    }

    /** The Content-Length of the reply, -1 when it is not given. */
    public int getLength() {
        String value = getHeader("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Marks a reply that came after the credentials were sent again. */
    public void setAuthRetried(boolean authRetried) {
        this.authRetried = authRetried;
    }

    public boolean isAuthRetried() {
        return authRetried;
    }

    /** The Content-Type header of the reply, null when it is not given. */
    public String getContentType() {
        return getHeader("Content-Type");
    }

    /** The Content-Encoding header of the reply, null when it is not given. */
    public String getContentEncoding() {
        return getHeader("Content-Encoding");
    }
}
