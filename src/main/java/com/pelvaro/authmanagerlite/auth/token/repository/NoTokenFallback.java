/*
 * Serves as the onErrorResumeNext handler for reason code 0 in DSAuthTokenRepository. There are
 * three outcomes. If the db reports AuthUnknownException and the network is allowed, the result
 * comes from the network fetchToken. If the same error occurs with the network disallowed, the
 * result is an AMLException "No token in db". Any other db error passes through unchanged, even
 * when the network is allowed.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenManager;
import com.pelvaro.authmanagerlite.common.exceptions.AMLException;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

// when the db has no token, asks the network if that is allowed
final class NoTokenFallback implements Function<Throwable, ObservableSource<? extends Result2<RequestTokenResponse>>> {
    /**
     * Fixed at construction from the caller's allowNetwork flag.
     */
    private final boolean allowNetwork;
    private final TokenManager networkDataSource;
    private final RequestParamInternal requestParamInternal;

    NoTokenFallback(boolean allowNetwork, TokenManager networkDataSource, RequestParamInternal requestParamInternal) {
        this.allowNetwork = allowNetwork;
        this.networkDataSource = networkDataSource;
        this.requestParamInternal = requestParamInternal;
    }

    @Override
    public ObservableSource<? extends Result2<RequestTokenResponse>> apply(Throwable error) {
        if (allowNetwork && error instanceof AuthUnknownException) {
            return networkDataSource.fetchToken(requestParamInternal);
        }
        // Only AuthUnknownException is replaced; every other throwable is re-emitted as it is.
        return Observable.error(error instanceof AuthUnknownException ? new AMLException("No token in db") : error);
    }
}
