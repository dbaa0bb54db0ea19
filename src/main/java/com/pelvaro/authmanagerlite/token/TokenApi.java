/*
 * Declares token requests by authorization code or by state, each emitting a Result2 through an
 * Observable, plus two boolean checks: one of an id token against a client id and one of a
 * signature against a public key. Both checks may throw IOException.
 */
package com.pelvaro.authmanagerlite.token;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

import retrofit2.Response;

import java.io.IOException;

public interface TokenApi {
    Observable<Result2<RequestTokenResponse>> requestTokenWithCode(RequestParamInternal requestParamInternal, Response<String> response, String code);

    Observable<Result2<RequestTokenResponse>> requestTokenWithState(RequestParamInternal requestParamInternal, Response<String> response);

    boolean verifyIdToken(RequestTokenResponse requestTokenResponse, String clientId) throws IOException;

    boolean verifySignature(String token, String publicKey) throws IOException;
}
