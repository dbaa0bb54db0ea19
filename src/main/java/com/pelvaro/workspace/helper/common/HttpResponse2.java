/*
 * Value object for one HTTP result: status code, body, message, headers and ResponseCategory.
 * Equality and hashing both cover all five fields and treat nulls safely, so responses with equal
 * contents compare and hash alike. Only the message has a getter, and HttpException2 uses it as
 * its own message.
 */
package com.pelvaro.workspace.helper.common;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Response data class
 * @param responseCode HTTP response status code
 * @param body HTTP body
 * @param message HTTP message
 * @param responseHeader HTTP response header
 * @param responseType HTTP response category
 */
public final class HttpResponse2 {
    private int responseCode;
    private String body;
    private String message;
    /**
     * Maps each header name to the list of its values.
     */
    private Map<String, ? extends List<String>> responseHeader;
    private ResponseCategory responseType;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HttpResponse2)) {
            return false;
        }
        HttpResponse2 other = (HttpResponse2) o;
        // All five fields are compared null-safely; for the enum responseType, Objects.equals
        // comes down to identity.
        return responseCode == other.responseCode && Objects.equals(body, other.body)
                && Objects.equals(message, other.message) && Objects.equals(responseHeader, other.responseHeader)
                && Objects.equals(responseType, other.responseType);
    }

    public HttpResponse2(int responseCode, String body, String message, Map<String, ? extends List<String>> responseHeader, ResponseCategory responseType) {
        this.responseCode = responseCode;
        this.body = body;
        this.message = message;
        this.responseHeader = responseHeader;
        this.responseType = responseType;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 hash over the same five fields that equals compares, with
        // 0 for nulls, so equal responses hash equally. For example, code 200 with every other
        // field null gives 200·31⁴ = 184,704,200.
        int result = responseCode * 31;
        result = (result + (body != null ? body.hashCode() : 0)) * 31;
        result = (result + (message != null ? message.hashCode() : 0)) * 31;
        result = (result + (responseHeader != null ? responseHeader.hashCode() : 0)) * 31;
        return result + (responseType != null ? responseType.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints every field, including the full body and headers.
        return "Response(responseCode=" + responseCode + ", body=" + body + ", message=" + message + ", responseHeader=" + responseHeader
                + ", responseType=" + responseType + ")";
    }
}
