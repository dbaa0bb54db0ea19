/*
 * Wraps the response, body and error body of an HTTP failure in a single emitted
 * Result2.FailureResponse, so the stream completes normally instead of erroring. The
 * single-argument getTokenForRequest in DSAuthTokenRepository installs it as the last
 * onErrorResumeNext step. The raw cast lets the failure subtype be returned as a
 * Result2<RequestTokenResponse>.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.exceptions.HttpResponseException;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

// turns an HTTP error into a failure result, passes other errors on
final class AuthErrorMapper implements Function<Throwable, ObservableSource<? extends Result2<RequestTokenResponse>>> {
    /**
     * Holds no state, so one shared instance serves every subscription.
     */
    public static final AuthErrorMapper INSTANCE = new AuthErrorMapper();

    @Override
    public ObservableSource<? extends Result2<RequestTokenResponse>> apply(Throwable error) {
        if (error instanceof HttpResponseException) {
            HttpResponseException httpError = (HttpResponseException) error;
            Result2<RequestTokenResponse> failure = (Result2) new Result2.FailureResponse(httpError.getResponse(),
                    httpError.getBody(), httpError.getErrorBody());
            return Observable.just(failure);
        }
        // Errors other than HTTP responses stay error signals and reach the subscriber unchanged.
        return Observable.error(error);
    }
}
