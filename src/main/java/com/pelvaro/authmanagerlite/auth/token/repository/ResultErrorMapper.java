/*
 * Builds a Result2.FailureResponse from an HTTP failure's response, body and error body and emits
 * it as an item. The two-argument getTokenForRequest installs it as the final error handler, so
 * callers receive HTTP failures as values rather than as stream errors.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.exceptions.HttpResponseException;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

// turns an HTTP error into a failure result, passes other errors on
final class ResultErrorMapper implements Function<Throwable, ObservableSource<? extends Result2<RequestTokenResponse>>> {
    /**
     * Stateless, so a single shared instance is enough.
     */
    public static final ResultErrorMapper INSTANCE = new ResultErrorMapper();

    @Override
    public ObservableSource<? extends Result2<RequestTokenResponse>> apply(Throwable error) {
        if (error instanceof HttpResponseException) {
            HttpResponseException httpError = (HttpResponseException) error;
            Result2<RequestTokenResponse> failure = (Result2) new Result2.FailureResponse(httpError.getResponse(),
                    httpError.getBody(), httpError.getErrorBody());
            return Observable.just(failure);
        }
        // Non-HTTP errors keep terminating the stream as errors.
        return Observable.error(error);
    }
}
