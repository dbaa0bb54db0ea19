/*
 * Contract for saving OIDC token data, getting tokens as Observables from refresh parameters, and
 * removing tokens tied to a store URL; AccessTokenDbDataSource implements it over a content
 * provider.
 */
package com.pelvaro.authmanagerlite.tokenrepository;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointRefreshQueryParams;

public interface TokenRepository {
    void saveOidcData(OIDCDbDataParams oidcParams);

    Observable<OAuthToken> requestRefreshToken(TokenEndpointRefreshQueryParams tokenRefreshParams);
    Observable<String> requestAccessToken(TokenEndpointRefreshQueryParams tokenRefreshParams);
    void discardStoreTokens(String storeUrl);
}
