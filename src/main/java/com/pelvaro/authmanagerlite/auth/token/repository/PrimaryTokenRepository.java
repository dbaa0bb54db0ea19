/*
 * Gets a primary token for a store in one of two ways, and saves a token only when saveToken is
 * called. With an OIDC configuration, a refresh request to the unqualified TokenRepository yields
 * an OAuth token, and that token's access token is passed to the OIDC network source's
 * requestTokenWithCode. Without a configuration, the IPC source is asked first and the Athena
 * network source only if the IPC source errors. Every collaborator is a Lazy resolved from the
 * Koin root scope on first use. requestTokenWithConfig never writes to the database; saveToken
 * hands the result to the "primaryDBHelper" TokenStore.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointRefreshQueryParams;
import com.pelvaro.authmanagerlite.token.OidcTokenService;
import com.pelvaro.authmanagerlite.token.TokenApi;
import com.pelvaro.authmanagerlite.token.TokenStore;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;

import retrofit2.Response;

/**
 * The primary token service. With an OIDC configuration for the store, the primary token is
 * resolved from the store's OAuth access token; without one, the trusted apps are asked first
 * (IPC) and then the store's DSAuth service. Tokens are kept in the primary database.
 */
public final class PrimaryTokenRepository implements AmlKoinComponent, OidcTokenService {
    private final Lazy<TokenApi> ipcDataSource = inject(TokenApi.class, QualifierKt.named("primaryTokenIPCDataSourceName"));
    private final Lazy<TokenApi> athenaNetworkDataSource = inject(TokenApi.class, QualifierKt.named("primaryTokenAthenaNwkDataSourceName"));
    private final Lazy<TokenApi> oidcNetworkDataSource = inject(TokenApi.class, QualifierKt.named("primaryTokenOidcNwkDataSourceName"));
    private final Lazy<TokenRepository> oAuthTokenRepository = inject(TokenRepository.class, null);
    private final Lazy<TokenStore> dbOperationHelper = inject(TokenStore.class, QualifierKt.named("primaryDBHelper"));

    /**
     * Wraps the root-scope lookup in a Kotlin Lazy, so the lookup happens on the first getValue
     * and not at construction. A missing Koin definition therefore fails at that first use. A null
     * qualifier selects the unnamed definition.
     */
    private <T> Lazy<T> inject(Class<T> type, Qualifier qualifier) {
        return LazyKt.lazy(() -> getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(type), qualifier, null));
    }

    @Override
    public Observable<Result2<RequestTokenResponse>> requestTokenWithConfig(RequestParamInternal requestParamInternal, Response<String> response, OIDCConfiguration oidcConfiguration) {
        if (oidcConfiguration != null) {
            // Grant type "refresh_token" with the auth challenge's realm tenant, the user info and
            // the store URL; getAuthChallenge() must be non-null on this path.
            TokenEndpointRefreshQueryParams params = new TokenEndpointRefreshQueryParams("refresh_token", null, null,
                    requestParamInternal.getAuthChallenge().getRealmTenant(), null, requestParamInternal.getUserInfo(),
                    requestParamInternal.getStoreUrl(), oidcConfiguration);
            // An error in the refresh step ends the stream; this branch has no fallback to the IPC
            // source.
            return oAuthTokenRepository.getValue().requestRefreshToken(params)
                    .flatMap(token -> oidcNetworkDataSource.getValue().requestTokenWithCode(requestParamInternal, response, token.getAccessToken()));
        }
        // Observable.defer keeps the Athena source from being resolved and its request from being
        // built until the IPC stream errors. Without it, both would happen as soon as the chain is
        // assembled.
        return ipcDataSource.getValue().requestTokenWithState(requestParamInternal, response)
                .onErrorResumeNext(Observable.defer(() -> athenaNetworkDataSource.getValue().requestTokenWithState(requestParamInternal, response)));
    }

    @Override
    public void saveToken(RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse) {
        dbOperationHelper.getValue().saveToken(requestParamInternal, requestTokenResponse);
    }
}
