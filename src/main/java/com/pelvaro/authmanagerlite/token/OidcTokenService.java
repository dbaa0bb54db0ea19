/*
 * Declares a token request that takes request parameters, a retrofit Response<String> and an
 * OIDCConfiguration, and that emits a Result2 of the token response through an RxJava Observable;
 * saveToken stores a received response for the given request parameters.
 */
package com.pelvaro.authmanagerlite.token;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

import retrofit2.Response;

public interface OidcTokenService {
    Observable<Result2<RequestTokenResponse>> requestTokenWithConfig(RequestParamInternal requestParamInternal, Response<String> response, OIDCConfiguration oidcConfiguration);

    void saveToken(RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse);
}
