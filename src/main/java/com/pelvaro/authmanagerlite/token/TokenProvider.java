/*
 * Declares token retrieval for TokenRequestParams with and without a useCache flag, plus a static
 * helper that applies the flag's default before calling the two-argument form.
 */
package com.pelvaro.authmanagerlite.token;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.TokenRequestParams;

public interface TokenProvider {

    public static final class TokenProviderDefaults {
        // Bit 2 of the mask selects the default value (true) for the boolean argument
        public static Observable getTokenForRequest$default(TokenProvider tokenProvider, TokenRequestParams tokenRequestParams, boolean useCache, int mask, Object marker) {
            // A non-null marker throws UnsupportedOperationException. Example: mask 2 forces
            // useCache to true even if false was passed, while mask 0 keeps the argument as given.
            if (marker == null) {
                if ((mask & 2) != 0) {
                    useCache = true;
                }
                return tokenProvider.getTokenForRequest(tokenRequestParams, useCache);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTokenForRequest");
        }
    }

    Observable<Result2<RequestTokenResponse>> getTokenForRequest(TokenRequestParams tokenRequestParams);

    Observable<Result2<RequestTokenResponse>> getTokenForRequest(TokenRequestParams tokenRequestParams, boolean useCache);
}
