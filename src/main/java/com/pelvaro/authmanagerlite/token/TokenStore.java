/*
 * Storage-side operations: fetch discovery data for a URL as AuthChallenge values, request a token
 * as a Result2 through an Observable, save a session from UrlChallengeParamInternal, and save or
 * clear a token for given RequestParamInternal.
 */
package com.pelvaro.authmanagerlite.token;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.UrlChallengeParamInternal;

public interface TokenStore {
    Observable<AuthChallenge> fetchDiscovery(String url);

    Observable<Result2<RequestTokenResponse>> requestToken(RequestParamInternal requestParamInternal);

    void saveSession(UrlChallengeParamInternal urlChallengeParamInternal);

    void saveToken(RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse);

    void clearToken(RequestParamInternal requestParamInternal);
}
