/*
 * Declares session and token operations. A session is stored from UrlChallengeParamInternal and
 * cleared by a state string. Tokens are fetched, stored and cleared per RequestParamInternal.
 * fetchDiscovery and requestTokenWithParams emit AuthChallenge values through RxJava Observables,
 * while fetchToken emits a Result2 of the token response.
 */
package com.pelvaro.authmanagerlite.token;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.TokenRequestParams;
import com.pelvaro.authmanagerlite.data.model.UrlChallengeParamInternal;

public interface TokenManager {
    void clearSession(String state);

    void clearToken(RequestParamInternal requestParamInternal);

    Observable<AuthChallenge> fetchDiscovery(String url);

    Observable<Result2<RequestTokenResponse>> fetchToken(RequestParamInternal requestParamInternal);

    void storeSession(UrlChallengeParamInternal urlChallengeParamInternal);

    void storeToken(RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse);

    Observable<AuthChallenge> requestTokenWithParams(TokenRequestParams tokenRequestParams);
}
