/*
 * Throwable bundling an OkHttp Response with an optional body and an optional error body, so a
 * handler can inspect both the response and its payloads. Its message is always the empty string.
 * This class neither reads nor closes the bodies; it only holds the references it is given.
 */
package com.pelvaro.authmanagerlite.exceptions;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HttpResponseException extends Throwable {
    public HttpResponseException(@NotNull Response response, @Nullable ResponseBody body, @Nullable ResponseBody errorBody) {
        super("");
        this.response = response;
        this.body = body;
        this.errorBody = errorBody;
    }

    @NotNull
    public final Response getResponse() { return this.response; }
    @NotNull
    private final Response response;
    @Nullable
    public final ResponseBody getBody() { return this.body; }
    @Nullable
    private final ResponseBody body;
    @Nullable
    public final ResponseBody getErrorBody() { return this.errorBody; }
    @Nullable
    private final ResponseBody errorBody;

}
