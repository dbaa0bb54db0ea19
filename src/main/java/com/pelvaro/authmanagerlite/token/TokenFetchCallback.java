package com.pelvaro.authmanagerlite.token;

import com.pelvaro.authmanagerlite.data.Result;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;

/**
 * Receives the result of a token fetch, success or failure wrapped in one Result.
 */
public interface TokenFetchCallback {
    void onTokenFetchResponse(Result<RequestTokenResponse> result);
}
