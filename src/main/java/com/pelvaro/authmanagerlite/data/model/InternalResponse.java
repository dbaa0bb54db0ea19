/*
 * Wraps one OkHttp response as an immutable value: the status code, the headers and the raw
 * Response, plus separate success and error bodies. The constructor requires headers and
 * rawResponse, while either body may be null, so a caller can fill only the body that fits the
 * outcome. equals, hashCode and toString compare, hash and print all five fields.
 */
package com.pelvaro.authmanagerlite.data.model;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class InternalResponse {
    private final int responseCode;
    private final Headers headers;
    private final Response rawResponse;
    private final ResponseBody responseBody;
    private final ResponseBody errorBody;

    public final int getResponseCode() {
        return responseCode;
    }

    public final Headers getHeaders() {
        return headers;
    }

    public final Response getRawResponse() {
        return rawResponse;
    }

    public final ResponseBody getResponseBody() {
        return responseBody;
    }

    public final ResponseBody getErrorBody() {
        return errorBody;
    }

    /**
     * Fails fast on a null headers or rawResponse before any field is set; responseBody and
     * errorBody are not checked.
     */
    public InternalResponse(int responseCode, Headers headers, Response rawResponse,
                            ResponseBody responseBody, ResponseBody errorBody) {
        Intrinsics.checkParameterIsNotNull(headers, "headers");
        Intrinsics.checkParameterIsNotNull(rawResponse, "rawResponse");

        this.responseCode = responseCode;
        this.headers = headers;
        this.rawResponse = rawResponse;
        this.responseBody = responseBody;
        this.errorBody = errorBody;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof InternalResponse) {
            InternalResponse internalResponseObj = (InternalResponse) other;
            // The OkHttp objects are compared by their own equals, so two wrappers match only when
            // each of those also matches.
            return (this.responseCode == internalResponseObj.responseCode)
                    && Intrinsics.areEqual(this.headers, internalResponseObj.headers) &&
                    Intrinsics.areEqual(this.rawResponse, internalResponseObj.rawResponse) &&
                    Intrinsics.areEqual(this.responseBody, internalResponseObj.responseBody) &&
                    Intrinsics.areEqual(this.errorBody, internalResponseObj.errorBody);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seeds with the status code and folds each field in with the multiplier 31, a null field
        // adding 0; with code 200 and every other field hashing to 0, the result is 200 × 31^4 =
        // 184704200.
        int result = responseCode;
        final int prime = 31;
        result = result * prime + (headers != null ? headers.hashCode() : 0);
        result = result * prime + (rawResponse != null ? rawResponse.hashCode() : 0);
        result = result * prime + (responseBody != null ? responseBody.hashCode() : 0);
        result = result * prime + (errorBody != null ? errorBody.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The output includes whatever the headers and bodies print from their own toString, so
        // check what that exposes before logging it.
        return "InternalResponse(responseCode=" + responseCode +
                ", headers=" + headers +
                ", rawResponse=" + rawResponse +
                ", responseBody=" + responseBody +
                ", errorBody=" + errorBody +
                ')';
    }
}
