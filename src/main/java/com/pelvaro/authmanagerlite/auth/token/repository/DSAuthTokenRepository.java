/*
 * Finds a token for a request in two stages: first it resolves an auth challenge, then it fetches
 * or discards tokens according to that challenge's reason code. The challenge comes from the
 * header string in the request params if it parses as complete. Otherwise the db TokenManager is
 * asked, and if that fails the network TokenManager is asked, with its answer stored back in the
 * db. The scheduler, logger and request utilities are resolved lazily from the Koin root scope.
 * The two token managers are looked up by name on every getTokenForRequest call.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import androidx.annotation.VisibleForTesting;

import citrix.java.net.URL;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.request.RequestBuilder;
import com.pelvaro.authmanagerlite.token.TokenManager;
import com.pelvaro.authmanagerlite.token.TokenProvider;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.common.exceptions.AMLException;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.common.exceptions.UnexpectedChallengeException;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.TokenRequestParams;
import com.pelvaro.authmanagerlite.data.model.UrlChallengeParamInternal;
import com.pelvaro.authmanagerlite.data.parser.AuthChallengeParser;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;

/**
 * Both getTokenForRequest overloads build the same challenge-then-token chain and run it on the
 * injected scheduler; they differ in sanitizing, network permission and error mapping.
 */
public final class DSAuthTokenRepository implements AmlKoinComponent, TokenProvider {
    /**
     * Passed as the tag on every log line written by this class.
     */
    private final String tag;
    /**
     * Used by subscribeOn for the whole token chain and for the db/network challenge fallback.
     */
    private final Lazy<Scheduler> scheduler;
    private final Lazy<Logger2> logger;
    /**
     * Used only to detect service root hints that start with http and to rewrite them.
     */
    private final Lazy<RequestBuilder> dsAuthUtils;

    /**
     * Each Lazy wraps a provider that queries the Koin scope on first getValue, so building the
     * repository does not resolve the scheduler, logger or utils.
     */
    public DSAuthTokenRepository() {
        tag = "DSAuthTokenRepository";
        Qualifier schedulerQualifier = QualifierKt.named("schedulerIO");
        // Only the scheduler is looked up with a named qualifier; the logger and the utils are
        // looked up with a null qualifier.
        scheduler = LazyKt.lazy(new SchedulerProvider(getKoin().getRootScope(), schedulerQualifier, null));
        logger = LazyKt.lazy(new LoggerProvider(getKoin().getRootScope(), null, null));
        dsAuthUtils = LazyKt.lazy(new DsAuthUtilsProvider(getKoin().getRootScope(), null, null));
    }

    private final Scheduler getScheduler() {
        return scheduler.getValue();
    }

    private final Logger2 getLogger() {
        return logger.getValue();
    }

    private final RequestBuilder getDsAuthUtils() {
        return dsAuthUtils.getValue();
    }

    @VisibleForTesting
    public final Observable<AuthChallenge> resolveChallengeFromResponse(TokenRequestParams tokenRequest) {
        return Observable.create(emitter -> {
            try {
                // AMLException is checked for javac, but the Kotlin parser declares no exceptions
                if (false) {
                    throw (AMLException) null;
                }
                String authChallengeHeaderString = tokenRequest.getAuthChallengeHeaderString();
                AuthChallenge authChallenge;
                // When there is no header string the challenge stays null, so the request goes
                // down the error path below.
                if (authChallengeHeaderString != null) {
                    // The parser receives both the raw header and the request URL rendered as a
                    // string.
                    authChallenge = new AuthChallengeParser().parse(authChallengeHeaderString,
                            URL.toString(tokenRequest.getUrl()));
                } else {
                    authChallenge = null;
                }
                // An incomplete challenge is handled like a missing one, so callers fall back to
                // stored or network challenges.
                if (authChallenge != null && authChallenge.isComplete()) {
                    getLogger().info(tag, "!@ Auth Challenge found from request params");
                    emitter.onNext(authChallenge);
                    emitter.onComplete();
                } else {
                    getLogger().info(tag, "!@ Could not find valid auth challenge from request params");
                    // tryOnError does not deliver the error if the subscriber has already
                    // disposed.
                    emitter.tryOnError(new AuthUnknownException());
                }
            } catch (AMLException e) {
                // A parse failure is logged and forwarded, so it also triggers the db fallback.
                getLogger().error(tag, "!@ Error parsing auth challenge " + e);
                emitter.tryOnError(e);
            }
        });
    }

    @VisibleForTesting
    public final Observable<AuthChallenge> resolveAuthChallenge(TokenManager dbDataSourceSecondary,
                                                                TokenManager networkDataSourceSecondary,
                                                                TokenRequestParams tokenRequest) {
        return resolveChallengeFromResponse(tokenRequest)
                .onErrorResumeNext((Throwable err) -> dbDataSourceSecondary.requestTokenWithParams(tokenRequest)
                        .onErrorResumeNext((Throwable errDb) -> networkDataSourceSecondary.requestTokenWithParams(tokenRequest)
                                .doOnNext(authChallenge -> dbDataSourceSecondary.storeSession(
                                        new UrlChallengeParamInternal(URL.toString(tokenRequest.getUrl()), authChallenge))))
                        .subscribeOn(getScheduler()));
    }

    @VisibleForTesting
    public final Observable<Result2<RequestTokenResponse>> requestTokenForAuthChallenge(RequestParamInternal requestParamInternal,
                                                                                      TokenManager dbDataSourceSecondary,
                                                                                      TokenManager networkDataSourceSecondary,
                                                                                      boolean allowNetwork) {
        AuthChallenge authChallenge = requestParamInternal.getAuthChallenge();

        // The challenge must be non-null; realm and reason are read here only for logging.
        getLogger().info(tag, "  requestTokenForAuthChallenge for realm " + authChallenge.getRealm() + " , " + authChallenge.getReason() + " ");

        switch (authChallenge.getReasonCode()) {
            // look in the db first, falling back to the network when no token is stored
            case 0:
                return dbDataSourceSecondary.fetchToken(requestParamInternal)
                        .onErrorResumeNext(new NoTokenFallback(allowNetwork, networkDataSourceSecondary, requestParamInternal));
            case 1: {
                getLogger().error(tag, "!@ discarding token...");
                // The clearing runs at once when this method is called, not when the returned
                // Observable is subscribed.
                dbDataSourceSecondary.clearToken(requestParamInternal);
                if (allowNetwork) {
                    return networkDataSourceSecondary.fetchToken(requestParamInternal);
                }
                return Observable.error(new AMLException("Discarding token from db"));
            }
            case 2:
            case 3: {
                getLogger().error(tag, "!@ discarding token family...");
                // Sessions are cleared by store URL, whereas resolveAuthChallenge stores
                // challenges under the request URL.
                dbDataSourceSecondary.clearSession(requestParamInternal.getStoreUrl());
                if (allowNetwork) {
                    return networkDataSourceSecondary.fetchToken(requestParamInternal);
                }
                return Observable.error(new AMLException("Discarding token family from db"));
            }
            default:
                return Observable.error(new UnexpectedChallengeException("Unexpected challenge reason " + authChallenge.getReason()));
        }
    }

    @Override
    public Observable<Result2<RequestTokenResponse>> getTokenForRequest(TokenRequestParams tokenRequest) {
        TokenManager networkDataSource = getKoin().getRootScope().get(
                Reflection.getOrCreateKotlinClass(TokenManager.class),
                QualifierKt.named("secondaryTokenNwkDataSourceName"), null);
        TokenManager dbDataSource = getKoin().getRootScope().get(
                Reflection.getOrCreateKotlinClass(TokenManager.class),
                QualifierKt.named("secondaryDbDataSourceName"), null);

        return resolveAuthChallenge(dbDataSource, networkDataSource, tokenRequest)
                .switchMap(challenge -> {
                    AuthChallenge sanitizedChallenge = challenge;
                    // When startsWithHttp reports true for the service root hint, the challenge is
                    // rebuilt with replaceHttpWithHttps applied to the hint. Realm, template,
                    // reason and locations are copied unchanged.
                    if (getDsAuthUtils().startsWithHttp(challenge.getServicerootHint())) {
                        getLogger().error(tag, "!@ sanitizing service hint url " + challenge.getServicerootHint());
                        sanitizedChallenge = new AuthChallenge(
                                challenge.getRealm(), challenge.getReqtokentemplate(), challenge.getReason(), challenge.getLocations(),
                                getDsAuthUtils().replaceHttpWithHttps(challenge.getServicerootHint()));
                    }
                    // network fallback uses the default: allowed
                    return requestTokenForAuthChallenge(new RequestParamInternal(tokenRequest.getUrl(), tokenRequest.getStoreUrl(),
                            sanitizedChallenge, tokenRequest.getUserId(), null, null, 48, null), dbDataSource, networkDataSource, true);
                })
                .onErrorResumeNext(AuthErrorMapper.INSTANCE)
                .subscribeOn(getScheduler());
    }

    @Override
    public Observable<Result2<RequestTokenResponse>> getTokenForRequest(TokenRequestParams tokenRequest, boolean allowNetwork) {
        TokenManager networkDataSource = getKoin().getRootScope().get(
                Reflection.getOrCreateKotlinClass(TokenManager.class),
                QualifierKt.named("secondaryTokenNwkDataSourceName"), null);
        TokenManager dbDataSource = getKoin().getRootScope().get(
                Reflection.getOrCreateKotlinClass(TokenManager.class),
                QualifierKt.named("secondaryDbDataSourceName"), null);
        getLogger().info(tag, "!@ requested token for store url " + tokenRequest.getStoreUrl()
                + " for resource  " + tokenRequest.getUrl());

        return resolveAuthChallenge(dbDataSource, networkDataSource, tokenRequest)
                .switchMap(challenge -> requestTokenForAuthChallenge(new RequestParamInternal(tokenRequest.getUrl(),
                        tokenRequest.getStoreUrl(), challenge, tokenRequest.getUserId(), null, null, 48, null), dbDataSource, networkDataSource, allowNetwork))
                .onErrorResumeNext(ResultErrorMapper.INSTANCE)
                .subscribeOn(getScheduler());
    }

    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
