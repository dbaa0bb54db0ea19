/*
 * Serves OAuth token requests by handing them to three TokenRepository sources, which it fetches
 * by name from Koin's root scope: a database source, an IPC source and a network source. A
 * refresh-token request tries the database source first, then the IPC source if that fails, then
 * the network source. Access-token requests go only to the network source. Saving OIDC data and
 * discarding a store's tokens go only to the database source.
 */
package com.pelvaro.authmanagerlite.oauth.impl;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointRefreshQueryParams;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.QualifierKt;

/**
 * The OAuth token repository: a refresh token is looked up in this app's database first, then
 * in the trusted apps (IPC), and only then obtained over the network; access tokens are renewed
 * over the network. Tokens are kept in the database source.
 */
public final class TokenRepositoryImpl implements AmlKoinComponent, TokenRepository {
    /**
     * Each Lazy resolves its source on the first getValue and reuses it afterwards, so a source
     * that is never needed is never looked up.
     */
    private final Lazy<TokenRepository> dbDataSource = source("oAuthTokenDbDataSourceName");
    private final Lazy<TokenRepository> ipcDataSource = source("oAuthTokenIPCDataSourceName");
    private final Lazy<TokenRepository> networkDataSource = source("oAuthTokenNetworkDataSourceName");

    private Lazy<TokenRepository> source(String name) {
        return LazyKt.lazy(() -> getKoin().getRootScope().get(
                Reflection.getOrCreateKotlinClass(TokenRepository.class), QualifierKt.named(name), null));
    }

    @Override
    public void saveOidcData(OIDCDbDataParams oidcParams) {
        dbDataSource.getValue().saveOidcData(oidcParams);
    }

    @Override
    public Observable<OAuthToken> requestRefreshToken(TokenEndpointRefreshQueryParams tokenRefreshParams) {
        // Observable.defer builds each fallback only after the step before it has errored, so a
        // database success never resolves or calls the IPC and network sources. The second
        // onErrorResumeNext wraps everything before it, so it also catches an IPC failure; only a
        // network failure reaches the subscriber.
        return dbDataSource.getValue().requestRefreshToken(tokenRefreshParams)
                .onErrorResumeNext(Observable.defer(() -> ipcDataSource.getValue().requestRefreshToken(tokenRefreshParams)))
                .onErrorResumeNext(Observable.defer(() -> networkDataSource.getValue().requestRefreshToken(tokenRefreshParams)));
    }

    @Override
    public Observable<String> requestAccessToken(TokenEndpointRefreshQueryParams tokenRefreshParams) {
        return networkDataSource.getValue().requestAccessToken(tokenRefreshParams);
    }

    @Override
    public void discardStoreTokens(String storeUrl) {
        dbDataSource.getValue().discardStoreTokens(storeUrl);
    }
}
