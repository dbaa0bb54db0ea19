/*
 * Looks for an OIDC token that another app already holds and copies it into this app's database.
 * For each package from getTrustedPackages, it asks SsoUtils for a cached token matching the
 * caller's user, auth domain, store, configured scope and Athena client id. The first non-null
 * token is saved through the "oAuthTokenDbDataSourceName" repository and emitted, and the loop
 * stops there. If no package returns one, the stream fails. Only requestRefreshToken and
 * saveOidcData do work; the other two methods throw.
 */
package com.pelvaro.authmanagerlite.datasource;

import android.content.Context;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.data.model.OIDCRequestParamInternal;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointRefreshQueryParams;
import com.pelvaro.authmanagerlite.sso.CertHashUtils;
import com.pelvaro.authmanagerlite.sso.SsoUtils;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.QualifierKt;

/**
 * OAuth token source that asks the trusted apps (through their token provider) for an OIDC token
 * they already hold for the same user, store, scope and client; the first one found is kept in this
 * app's database.
 */
public final class PrimaryIpcDataSource implements AmlKoinComponent, TokenRepository {
    private final String tag = "OAuthTokenIPCDataSource";
    private final Lazy<CertHashUtils> trustedAppsProvider = inject(CertHashUtils.class);
    private final Lazy<SsoUtils> ssoUtils = inject(SsoUtils.class);
    private final Lazy<Context> context = inject(Context.class);
    private final Lazy<Logger2> logger = inject(Logger2.class);
    /**
     * Resolved by name so that saves go to the database-backed TokenRepository, not to this class.
     */
    private final Lazy<TokenRepository> dbDataSource = LazyKt.lazy(() -> getKoin().getRootScope().get(
            Reflection.getOrCreateKotlinClass(TokenRepository.class), QualifierKt.named("oAuthTokenDbDataSourceName"), null));

    private <T> Lazy<T> inject(Class<T> type) {
        return LazyKt.lazy(() -> getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(type), null, null));
    }

    @Override
    public Observable<OAuthToken> requestRefreshToken(TokenEndpointRefreshQueryParams params) {
        // Observable.create runs the body again on every subscription, on the subscriber's thread,
        // so the cross-app lookups repeat for each subscriber.
        return Observable.create(emitter -> {
            OIDCConfiguration configuration = params.getOidcConfiguration();
            // Scope and client id come from the OIDC configuration, so
            // params.getOidcConfiguration() must be non-null.
            OIDCRequestParamInternal request = new OIDCRequestParamInternal(params.getUserId(), params.getCtxAuthDomain(),
                    params.getStoreUrl(), configuration.getScope(), configuration.getAthenaClientID());
            for (String app : trustedAppsProvider.getValue().getTrustedPackages(context.getValue())) {
                logger.getValue().info(tag, "!@ fetching oidc token from app " + app);
                // The "v1/oidc" argument is passed through to SsoUtils unchanged.
                OAuthToken token = ssoUtils.getValue().getCachedOidcToken(request, app, "v1/oidc");
                if (token != null) {
                    // The token is saved before it is emitted, so the database already holds it
                    // when downstream code reacts.
                    saveOidcData(params.createOidcDbParam(token));
                    emitter.onNext(token);
                    emitter.onComplete();
                    return;
                }
            }
            // Reached only when every package returned null or the list was empty. tryOnError
            // drops the error if the subscriber has already disposed.
            emitter.tryOnError(new AuthUnknownException());
        });
    }

    @Override
    public Observable<String> requestAccessToken(TokenEndpointRefreshQueryParams params) {
        // Every call throws; this source only answers refresh lookups.
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveOidcData(OIDCDbDataParams oidcParams) {
        dbDataSource.getValue().saveOidcData(oidcParams);
    }

    @Override
    public void discardStoreTokens(String storeUrl) {
        throw new UnsupportedOperationException();
    }
}
