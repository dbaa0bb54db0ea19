package com.pelvaro.authmanagerlite.token;

import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

/**
 * Receives the result of a token fetch, success or failure wrapped in one Result2.
 */
public interface TokenFetchCallback {
    void onTokenFetchResponse(Result2<RequestTokenResponse> result);
}
