/*
 * Carries the outcome of a token request: a status plus either a token with an optional exception
 * or, for FAILURE_RESPONSE, the failed response with its body and error body. Lombok getters
 * expose the fields, and only copyFrom replaces them after construction.
 */
package com.pelvaro.sdk.auth.model;

import com.pelvaro.sdk.auth.exception.AuthenticationException;

import lombok.Getter;
import okhttp3.Response;
import okhttp3.ResponseBody;

@Getter
public class AuthResult {
    private AuthResultStatus status;
    private Token token;
    private AuthenticationException exception;
    private Response failureResponse;
    private ResponseBody failureResponseBody;
    private ResponseBody failureErrorBody;

    public static final String KEY_AUTHRESULT = "AuthResult";

    /**
     * Any nonzero code maps to FAILURE: 0 gives SUCCESS and 401 gives FAILURE.
     */
    public AuthResult(int StatusCode, Token AAACCookie, AuthenticationException exception) {
        this.status = (StatusCode == 0 ? AuthResultStatus.SUCCESS : AuthResultStatus.FAILURE);
        this.token = AAACCookie;
        this.exception = exception;
    }

    public AuthResult(AuthResultStatus status, Token AAACCookie, AuthenticationException exception) {
        this.status = status;
        this.token = AAACCookie;
        this.exception = exception;
    }

    /**
     * Always sets FAILURE_RESPONSE and leaves exception null.
     */
    public AuthResult(Response response, ResponseBody body, ResponseBody error) {
        this.status = AuthResultStatus.FAILURE_RESPONSE;
        this.token = null;
        this.failureResponse = response;
        this.failureResponseBody = body;
        this.failureErrorBody = error;
    }

    /**
     * Overwrites all six fields, so any field that is null in the source becomes null here too.
     */
    public void copyFrom(AuthResult authResult) {
        this.status = authResult.status;
        this.token = authResult.token;
        this.exception = authResult.exception;
        this.failureResponse = authResult.failureResponse;
        this.failureResponseBody = authResult.failureResponseBody;
        this.failureErrorBody = authResult.failureErrorBody;
    }

    /**
     * Reverses the int constructor's mapping: SUCCESS gives 0, and every other status, including
     * CANCELLED, gives -1.
     */
    public int getSuccess() {
        return status == AuthResultStatus.SUCCESS ? 0 : -1;
    }

    @Override
    public String toString() {
        // A token that is present prints as "..." so its value is not written out.
        return "AuthResult{" +
                "status='" + status.name() + '\'' +
                ", token='" + (token == null ? "null" : "...") + '\'' +
                ", exception='" + exception + "\'" +
                '}';
    }

    public enum AuthResultStatus {
        SUCCESS, FAILURE, FAILURE_RESPONSE, CANCELLED, CANCELLED_APP_IN_BACKGROUND
    }
}
