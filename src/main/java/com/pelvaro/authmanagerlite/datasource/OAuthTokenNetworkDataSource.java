/*
 * Obtains OAuth tokens for a store in two ways: renewing them by posting a refresh form to the
 * token endpoint, or running a full OIDC authorization-code login through the base class.
 * requestRefreshToken runs discovery on a background scheduler, stores the resulting
 * OidcAuthUrlBuilder in oidcTokenContext and starts loadStore, while the calling thread blocks in
 * awaitLatch. The login callbacks (onUrlReceived, onResponse, onLoginError, onSwitchError) write
 * refreshResult and release the latch. getRefreshTokenObservable then turns that stored result
 * into an Observable. oidcTokenContext, accesTokenCodeExchangeParam and refreshResult are
 * per-instance state shared between the caller and these callbacks, and every dependency is
 * resolved lazily from the Koin root scope.
 */
package com.pelvaro.authmanagerlite.datasource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.pelvaro.authmanagerlite.events.AuthEvents;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthException;
import com.pelvaro.authmanagerlite.exceptions.AuthStatusException;
import com.pelvaro.authmanagerlite.common.exceptions.LoginCancelledException;
import com.pelvaro.authmanagerlite.common.exceptions.NoDataError;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthMethod;
import com.pelvaro.authmanagerlite.data.model.ErrorBody;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.data.model.OIDCAuthorizeQueryParams;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.data.model.OIDCDiscoveryEndpoint;
import com.pelvaro.authmanagerlite.data.model.OIDCEndpointParams;
import com.pelvaro.authmanagerlite.data.parser.OAuthTokenParser;
import com.pelvaro.authmanagerlite.data.parser.AuthorizationResponseParser;
import com.pelvaro.authmanagerlite.network2.ApiClient;
import com.pelvaro.authmanagerlite.network2.AuthApi;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;
import com.pelvaro.authmanagerlite.oidc.OidcAuthUrlBuilder;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointExchangeCodeQueryParams;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointRefreshQueryParams;
import com.pelvaro.authmanagerlite.tokenrepository.TokenCallback;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.authmanagerlite.request.TokenNetworkDataSourceBase;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;

import retrofit2.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.ResponseBody;

public final class OAuthTokenNetworkDataSource extends TokenNetworkDataSourceBase implements TokenRepository {

    /**
     * Property references for the seven Lazy fields, in the same order as the getters that index
     * into this array (0 is networkProvider, 6 is gson).
     */
    static final kotlin.reflect.KProperty[] propertyDelegates = {(kotlin.reflect.KProperty) Reflection.property1(
            new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OAuthTokenNetworkDataSource.class), "networkProvider",
                    "getNetworkProvider()Lcom/pelvaro/authmanagerlite/network2/ApiClient;")),
            (kotlin.reflect.KProperty) Reflection.property1(
                    new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OAuthTokenNetworkDataSource.class), "logger",
                            "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;")),
            (kotlin.reflect.KProperty) Reflection.property1(new
                    PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OAuthTokenNetworkDataSource.class), "dbOperationHelper",
                            "getDbOperationHelper()Lcom/pelvaro/authmanagerlite/tokenrepository/TokenCallback;")),
            (kotlin.reflect.KProperty) Reflection.property1(new
                    PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OAuthTokenNetworkDataSource.class), "oidcAuthorizeQueryParamParser",
                            "getOidcAuthorizeQueryParamParser()Lcom/pelvaro/authmanagerlite/data/parser/AuthorizationResponseParser;")),
            (kotlin.reflect.KProperty) Reflection.property1(new
                    PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OAuthTokenNetworkDataSource.class), "oidcDiscoveryEndpointRepository",
                            "getOidcDiscoveryEndpointRepository()Lcom/pelvaro/authmanagerlite/datasource/OidcDiscoveryRepository;")),
            (kotlin.reflect.KProperty) Reflection.property1(new
                    PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OAuthTokenNetworkDataSource.class), "oidcDbHelper",
                            "getOidcDbHelper()Lcom/pelvaro/authmanagerlite/tokenrepository/TokenCallback;")),
            (kotlin.reflect.KProperty) Reflection.property1(new
                    PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OAuthTokenNetworkDataSource.class), "gson",
                            "getGson()Lcom/google/gson/Gson;"))};
    /**
     * Built by onUrlReceived from the returned authorization code and the stored context, and read
     * by onResponse to build the database params; it is null until a code has been received.
     */
    public TokenEndpointExchangeCodeQueryParams accesTokenCodeExchangeParam;
    /**
     * Set by requestRefreshToken before the login flow starts; getAuthorizationUrl and
     * onUrlReceived need it, and getAuthorizationUrl throws if it is still null.
     */
    private OidcAuthUrlBuilder oidcTokenContext;
    /**
     * Outcome of the current login or refresh, written by the callbacks before they release the
     * latch and read by getRefreshTokenObservable after awaitLatch returns.
     */
    private Result2<OAuthToken> refreshResult;
    private final String tag;
    /**
     * Value compared against the error field of a 400 response body to decide whether the refresh
     * token itself is no longer usable.
     */
    private final String invalidGrantCode;

    /**
     * Each Lazy holds a Koin factory from the constructor, and the dependency is resolved only
     * when its getter is first called.
     */
    private final Lazy networkProvider;
    private final Lazy logger;
    private final Lazy dbOperationHelper;
    private final Lazy oidcAuthorizeQueryParamParser;
    private final Lazy oidcDiscoveryEndpointRepository;
    private final Lazy oidcDbHelper;
    private final Lazy gson;

    /**
     * Blocks the calling thread until the OIDC login has produced a result, then returns that
     * result as a one-item Observable or as an error.
     */
    @Override
    public Observable<OAuthToken> requestRefreshToken(final TokenEndpointRefreshQueryParams tokenEndpointRefreshQueryParams) {
        Intrinsics.checkNotNullParameter(tokenEndpointRefreshQueryParams, "tokenEndpointRefreshQueryParams");
        // Discovery and loadStore run on getScheduler, so the blockingFirst below never runs on
        // the thread that waits in awaitLatch.
        io.reactivex.Completable.create((io.reactivex.CompletableOnSubscribe) new io.reactivex.CompletableOnSubscribe() {
            @Override
            public final void subscribe(io.reactivex.CompletableEmitter it) throws UnsupportedEncodingException {
                Intrinsics.checkNotNullParameter(it, "it");
                OIDCConfiguration oidcConfiguration = tokenEndpointRefreshQueryParams.getOidcConfiguration();

                try {
                    // When the app is in the background no login is attempted:
                    // CancelledAppInBackground is stored and the latch is released at once, which
                    // getRefreshTokenObservable turns into NoDataError.
                    if (OAuthTokenNetworkDataSource.isAppForeground(OAuthTokenNetworkDataSource.this)) {
                        String oauthDiscoveryUrl = oidcConfiguration.getOauthDiscoveryEndpointUrl();
                        OIDCEndpointParams oidcEndpointParams = new OIDCEndpointParams(oauthDiscoveryUrl);
                        // blockingFirst waits for the first discovery result; an empty stream or
                        // an error is thrown here as a RuntimeException and handled by the catch
                        // below.
                        OIDCDiscoveryEndpoint oidcDiscoveryEndpoint = (OIDCDiscoveryEndpoint) OAuthTokenNetworkDataSource
                                .accessOidcDiscoveryEndpointRepository(OAuthTokenNetworkDataSource.this)
                                .discoverEndpoints(oidcEndpointParams).blockingFirst();
                        OAuthTokenNetworkDataSource dataSource = OAuthTokenNetworkDataSource.this;
                        String ctxAuthDomain = tokenEndpointRefreshQueryParams.getCtxAuthDomain();
                        String storeUrl = tokenEndpointRefreshQueryParams.getStoreUrl();
                        String userId = tokenEndpointRefreshQueryParams.getUserId();
                        // A null discovery result throws NullPointerException, which is a
                        // RuntimeException and so also ends in the catch below.
                        Intrinsics.checkNotNullExpressionValue(oidcDiscoveryEndpoint, "oidcDiscoveryEndpoint");
                        // The context must be stored before loadStore, because getAuthorizationUrl
                        // and onUrlReceived read it during the login that loadStore starts.
                        OAuthTokenNetworkDataSource.setOidcTokenContext(dataSource, new OidcAuthUrlBuilder(ctxAuthDomain, storeUrl,
                                userId, oidcConfiguration, oidcDiscoveryEndpoint));
                        // Starts the login in the base class; on this path the latch is released
                        // later by one of the login callbacks, not here.
                        OAuthTokenNetworkDataSource.runBaseRequest(OAuthTokenNetworkDataSource.this, tokenEndpointRefreshQueryParams.getStoreUrl());
                    } else {
                        OAuthTokenNetworkDataSource dataSource = OAuthTokenNetworkDataSource.this;
                        Throwable error = (Throwable) new AuthException("Application in background, oidc flow cancelled....");
                        OAuthTokenNetworkDataSource.setRefreshResult(dataSource, (Result2) new Result2.CancelledAppInBackground(error));
                        OAuthTokenNetworkDataSource.notifyRefreshComplete(OAuthTokenNetworkDataSource.this);
                    }
                } catch (RuntimeException exception) {
                    // A failed discovery or context build is logged and stored as Failure, and the
                    // latch is released so the waiting caller returns with NoDataError.
                    OAuthTokenNetworkDataSource.accessLogger(OAuthTokenNetworkDataSource.this).error(OAuthTokenNetworkDataSource.getTag(OAuthTokenNetworkDataSource.this), "!@ Caught exception while getting Refresh Token " + exception);
                    OAuthTokenNetworkDataSource dataSource = OAuthTokenNetworkDataSource.this;
                    Throwable error = (Throwable) exception;
                    OAuthTokenNetworkDataSource.setRefreshResult(dataSource, (Result2) new Result2.Failure(error));
                    OAuthTokenNetworkDataSource.notifyRefreshComplete(OAuthTokenNetworkDataSource.this);
                }

            }
        }).subscribeOn(getScheduler()).subscribe((io.reactivex.CompletableObserver) new io.reactivex.observers.DisposableCompletableObserver() {
            // Empty because the outcome reaches the caller through refreshResult and the latch,
            // not through this observer.
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable error) {
                // Reached by exceptions that escape subscribe, such as the checked
                // UnsupportedEncodingException from loadStore, which the RuntimeException catch
                // does not take.
                Intrinsics.checkNotNullParameter(error, "e");
                OAuthTokenNetworkDataSource.setRefreshResult(OAuthTokenNetworkDataSource.this, (Result2) new Result2.Failure(error));
                OAuthTokenNetworkDataSource.accessLogger(OAuthTokenNetworkDataSource.this).error(OAuthTokenNetworkDataSource.getTag(OAuthTokenNetworkDataSource.this), "Error in getting RefreshToken " + error.getMessage());
                OAuthTokenNetworkDataSource.notifyRefreshComplete(OAuthTokenNetworkDataSource.this);
            }
        });
        // Blocks until the login flow has stored a result
        awaitLatch();
        // Read only after the latch opens, so it sees whatever the last callback stored.
        return getRefreshTokenObservable();

    }

    /**
     * Nothing is sent until the caller subscribes; renewOAuthToken then performs the refresh, and
     * AccessTokenMapper reduces the token to its access-token string.
     */
    @Override
    public Observable<String> requestAccessToken(TokenEndpointRefreshQueryParams tokenEndpointRefreshQueryParams) {
        Intrinsics.checkNotNullParameter(tokenEndpointRefreshQueryParams, "tokenEndpointRefreshQueryParams");
        getLogger().info(tag, "!@ getAccessToken tokenEndpointRefreshQueryParams flow...");
        // Errors from the refresh (NoDataError for invalid_grant, AuthStatusException for other
        // statuses, IO failures) pass through flatMap unchanged.
        Observable observable = renewOAuthToken(tokenEndpointRefreshQueryParams).flatMap((io.reactivex.functions.Function) AccessTokenMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(observable, "getRefreshedOAuthTokenIn\u2026ble.just(t.accessToken) }");
        return observable;

    }

    /**
     * Cold Observable that posts the refresh form synchronously on the subscribing thread and
     * emits one token, then completes, or emits one error.
     */
    private final Observable<OAuthToken> renewOAuthToken(final TokenEndpointRefreshQueryParams tokenEndpointRefreshQueryParams) {

        Observable observable = Observable.create((ObservableOnSubscribe) new ObservableOnSubscribe() {

            @Override
            public final void subscribe(ObservableEmitter emitter) throws IOException {
                Intrinsics.checkNotNullParameter(emitter, "emitter");
                try {
                    if (false) {
                        throw (AuthException) null;
                    }
                    // Only the lengths of the refresh and access tokens are logged, never their
                    // values.
                    OAuthTokenNetworkDataSource.accessLogger(OAuthTokenNetworkDataSource.this)
                            .info(OAuthTokenNetworkDataSource.getTag(OAuthTokenNetworkDataSource.this),
                                    "!@ going to renew oauth token, existing token length, r: "
                                    + tokenEndpointRefreshQueryParams.getRefreshToken().length() + " a: "
                                    + tokenEndpointRefreshQueryParams.getAccessToken().length());
                    // execute() blocks; an IOException thrown here leaves subscribe, and
                    // Observable.create delivers it to the subscriber as an error.
                    Response response = OAuthTokenNetworkDataSource.accessNetworkProvider(OAuthTokenNetworkDataSource.this).getAuthApi().submitForm(tokenEndpointRefreshQueryParams.getTokenEndpointUrl(), tokenEndpointRefreshQueryParams.toQueryMap()).execute();
                    // Only status 200 counts as success, so a 201 or 204 reply takes the error
                    // path below.
                    if (response.code() == 200) {
                        OAuthTokenNetworkDataSource.accessLogger(OAuthTokenNetworkDataSource.this).info(OAuthTokenNetworkDataSource.getTag(OAuthTokenNetworkDataSource.this), "!@ OAuth token Refreshed");
                        // String.valueOf turns a null body into the text "null" before parsing.
                        OAuthToken oAuthToken = (OAuthToken) new OAuthTokenParser(String.valueOf(response.body())).parse();
                        OIDCDbDataParams oidcDbDataParams = tokenEndpointRefreshQueryParams.createOidcDbParam(oAuthToken);
                        // The new token is stored before it is emitted, so subscribers reading the
                        // store after onNext find it saved.
                        OAuthTokenNetworkDataSource.this.saveOidcData(oidcDbDataParams);
                        emitter.onNext(oAuthToken);
                        emitter.onComplete();
                    } else {
                        int code = response.code();
                        String missingBody = null;
                        // A 400 whose error body names invalid_grant ends with NoDataError and
                        // leaves the stored tokens in place, so the caller can fall back to a full
                        // login.
                        if (code == 400) {
                            OAuthTokenNetworkDataSource dataSource = OAuthTokenNetworkDataSource.this;
                            ResponseBody errorBody = response.errorBody();
                            if (OAuthTokenNetworkDataSource.isInvalidGrantBody(dataSource, errorBody != null ? errorBody.string() : null)) {
                                OAuthTokenNetworkDataSource.accessLogger(OAuthTokenNetworkDataSource.this)
                                        .info(OAuthTokenNetworkDataSource.getTag(OAuthTokenNetworkDataSource.this),
                                                "!@ 400 response with invalid_grant error, go to OIDC login");
                                emitter.onError((Throwable) new NoDataError());
                                return;
                            }
                        }

                        // Any other non-200 status, for example 401 or a 400 with a different
                        // error, discards the store's tokens, logs the status and body, and fails
                        // with AuthStatusException carrying that status code.
                        OAuthTokenNetworkDataSource.this.discardStoreTokens(tokenEndpointRefreshQueryParams.getStoreUrl());
                        Logger2 responseLogger = OAuthTokenNetworkDataSource.accessLogger(OAuthTokenNetworkDataSource.this);
                        String responseTag = OAuthTokenNetworkDataSource.getTag(OAuthTokenNetworkDataSource.this);
                        StringBuilder builder = new StringBuilder().append("!@ Unexpected response type from server ")
                                .append(response.code()).append(' ');
                        ResponseBody body = response.errorBody();
                        responseLogger.error(responseTag, builder.append(body != null ? body.string() : missingBody).toString());
                        emitter.onError((Throwable) new AuthStatusException(response.code()));
                    }
                } catch (AuthException exception) {
                    // AuthException raised inside the try is logged and passed on as the stream's
                    // error.
                    OAuthTokenNetworkDataSource.accessLogger(OAuthTokenNetworkDataSource.this).error(OAuthTokenNetworkDataSource.getTag(OAuthTokenNetworkDataSource.this), "!@ Error parsing oidc discovery endpoints " + exception);
                    emitter.onError((Throwable) exception);
                }
            }
        });
        Intrinsics.checkNotNullExpressionValue(observable, "Observable.create { emit\u2026)\n            }\n        }");
        return observable;
    }

    /**
     * Gson returns null for a null string, so a missing error body gives a null ErrorBody and the
     * result is false; malformed JSON throws JsonSyntaxException instead.
     */
    private final boolean isInvalidGrant(String json) {
        ErrorBody errorBody = getGson().fromJson(json, ErrorBody.class);
        return Intrinsics.areEqual(errorBody != null ? (Object) errorBody.getError() : (Object) null, (Object) invalidGrantCode);
    }

    /**
     * Base-class hooks: the two event classes mark a failed or successful code fetch, and
     * getAuthModel marks this source as OAUTH.
     */
    @Override
    protected Class<? extends com.pelvaro.authmanagerlite.contracts.Result2<Throwable>> getErrorHandlerClass() {
        return AuthEvents.OidcCodeFetchFailure.class;
    }

    @Override
    protected Class<? extends com.pelvaro.authmanagerlite.contracts.Result2<String>> getSuccessHandlerClass() {
        return AuthEvents.OidcCodeFetchSuccess.class;
    }

    @Override
    protected AuthMethod getAuthModel() {
        return AuthMethod.OAUTH;
    }

    /**
     * Each getter returns its Lazy value, so the first call runs the Koin lookup and later calls
     * reuse the resolved instance; the property entry is read alongside.
     */
    private final ApiClient getNetworkProvider() {
        Lazy lazy = networkProvider;
        kotlin.reflect.KProperty property = propertyDelegates[0];
        return (ApiClient) lazy.getValue();
    }

    private final Logger2 getLogger() {
        Lazy lazy = logger;
        kotlin.reflect.KProperty property = propertyDelegates[1];
        return (Logger2) lazy.getValue();
    }

    private final TokenCallback getDbOperationHelper() {
        Lazy lazy = dbOperationHelper;
        kotlin.reflect.KProperty property = propertyDelegates[2];
        return (TokenCallback) lazy.getValue();
    }

    private final AuthorizationResponseParser getOidcAuthorizeQueryParamParser() {
        Lazy lazy = oidcAuthorizeQueryParamParser;
        kotlin.reflect.KProperty property = propertyDelegates[3];
        return (AuthorizationResponseParser) lazy.getValue();
    }

    private final OidcDiscoveryRepository getOidcDiscoveryEndpointRepository() {
        Lazy lazy = oidcDiscoveryEndpointRepository;
        kotlin.reflect.KProperty property = propertyDelegates[4];
        return (OidcDiscoveryRepository) lazy.getValue();
    }

    /**
     * Resolves the same OidcDbStore type as getDbOperationHelper; this one saves tokens from code
     * exchange, while getDbOperationHelper serves refresh saving and discarding.
     */
    private final TokenCallback getOidcDbHelper() {
        Lazy lazy = oidcDbHelper;
        kotlin.reflect.KProperty property = propertyDelegates[5];
        return (TokenCallback) lazy.getValue();
    }

    protected final com.google.gson.Gson getGson() {
        Lazy lazy = gson;
        kotlin.reflect.KProperty property = propertyDelegates[6];
        return (com.google.gson.Gson) lazy.getValue();
    }

    /**
     * Maps refreshResult to a stream: Success emits its token and Cancelled becomes
     * LoginCancelledException. Failure, FailureResponse, CancelledAppInBackground, any other type
     * and a null result (nothing stored) are each logged and become NoDataError.
     */
    private final Observable<OAuthToken> getRefreshTokenObservable() {
        Result2 result = refreshResult;
        Observable observable;
        String expression;
        if (result instanceof Result2.Success) {
            getLogger().info(tag, "!@ Success in getting Refresh Token");
            observable = Observable.just(((Result2.Success) result).getData());
            expression = "Observable.just(result.data)";
        } else {
            if (result instanceof Result2.Failure) {
                getLogger().error(tag, "!@ Failure in getting Refresh Token " + ((Result2.Failure) result).getThrowable());
            } else if (result instanceof Result2.FailureResponse) {
                getLogger().error(tag, "!@ FailureResponse in getting Refresh Token");
            } else if (result instanceof Result2.Cancelled) {
                getLogger().error(tag, "!@ Cancelled in getting Refresh Token " + ((Result2.Cancelled) result).getThrowable());
                // Cancelled returns early so the caller can tell a user-cancelled login apart from
                // the NoDataError cases below.
                observable = Observable.error((Throwable) new LoginCancelledException("Login cancelled by user..."));
                Intrinsics.checkNotNullExpressionValue(observable, "Observable.error(LoginCa\u2026n cancelled by user...\"))");
                return observable;
            } else if (result instanceof Result2.CancelledAppInBackground) {
                getLogger().error(tag, "!@ CancelledAppInBackground in getting Refresh Token " + ((Result2.CancelledAppInBackground) result).getThrowable());
            } else {
                getLogger().error(tag, "!@ Refresh token result didn't match anything");
            }
            observable = Observable.error((Throwable) new NoDataError());
            expression = "Observable.error(NoDataError())";
        }
        Intrinsics.checkNotNullExpressionValue(observable, expression);
        return observable;
    }

    /**
     * Valid only after requestRefreshToken has stored a context; before that it throws
     * UninitializedPropertyAccessException.
     */
    @Override
    protected String getAuthorizationUrl() throws UnsupportedEncodingException {
        OidcAuthUrlBuilder tokenContext = oidcTokenContext;
        if (tokenContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
        }

        return tokenContext.getAuthorizationUrl();
    }

    /**
     * Final step of a successful code exchange: it parses the token, saves it through
     * getOidcDbHelper, stores Success and releases the waiting caller.
     */
    @Override
    protected void onResponse(Response<String> responseBody) {
        Intrinsics.checkNotNullParameter(responseBody, "responseBody");
        getLogger().info(tag, "!@ token generated successfully, saving...");
        // Without exchange params the reply cannot be tied to a store, so a Failure is recorded
        // instead of saving the token.
        if (this.accesTokenCodeExchangeParam != null) {
            OAuthToken oAuthToken = (OAuthToken) new OAuthTokenParser(String.valueOf(responseBody.body())).parse();
            TokenCallback dbHelper = getOidcDbHelper();
            TokenEndpointExchangeCodeQueryParams exchangeParam = this.accesTokenCodeExchangeParam;
            if (exchangeParam == null) {
                Intrinsics.throwUninitializedPropertyAccessException("accesTokenCodeExchangeParam");
            }

            dbHelper.onSaved(exchangeParam.createOidcDbParam(oAuthToken));
            refreshResult = (Result2) new Result2.Success<>(oAuthToken);
            releaseLatch();
        } else {
            refreshResult = (Result2) new Result2.Failure<>((Throwable) new AuthException("Token params not initialized"));
        }

    }

    /**
     * Records only the failure; getRefreshTokenObservable turns a stored Failure into NoDataError.
     */
    @Override
    protected void onError(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        refreshResult = (Result2) new Result2.Failure<>(throwable);
    }

    /**
     * Receives the authorization redirect data, checks it against the stored context, and starts
     * the code-for-token exchange.
     */
    @Override
    protected void onUrlReceived(String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        getLogger().info(tag, "!@ OIDC flow success...");
        OIDCAuthorizeQueryParams queryParams = getOidcAuthorizeQueryParamParser().parse(data);
        if (this.oidcTokenContext != null) {
            OidcAuthUrlBuilder tokenContext = oidcTokenContext;
            if (tokenContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
            }

            // The state returned with the redirect must equal the state kept in the context; on a
            // mismatch, or when there is no context, control falls through to the Failure below.
            if (queryParams.validateState(tokenContext.getState())) {
                String code = queryParams.getCode();
                // A matching state without a code throws NullPointerException out of this
                // callback.
                if (code == null) {
                    Intrinsics.throwNpe();
                }

                tokenContext = oidcTokenContext;
                if (tokenContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
                }

                String clientId = tokenContext.getClientId();
                tokenContext = oidcTokenContext;
                if (tokenContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
                }

                String authDomain = tokenContext.getAuthDomain();
                tokenContext = oidcTokenContext;
                if (tokenContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
                }

                String codeVerifier = tokenContext.getCodeVerifier();
                tokenContext = oidcTokenContext;
                if (tokenContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
                }

                String tokenEndpoint = tokenContext.getOidcDiscoveryEndpoint().getTokenEndpoint();
                tokenContext = oidcTokenContext;
                if (tokenContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
                }

                String storeUrl = tokenContext.getStoreUrl();
                tokenContext = oidcTokenContext;
                if (tokenContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
                }

                String userId = tokenContext.getUserId();
                tokenContext = oidcTokenContext;
                if (tokenContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
                }

                String redirectUri = tokenContext.getRedirectUri();
                tokenContext = oidcTokenContext;
                if (tokenContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("oidcTokenContext");
                }

                String scope = tokenContext.getScope();
                // The exchange params combine the code with the client, domain, PKCE verifier,
                // endpoint, redirect URI, store, user and scope from the context, and are kept for
                // onResponse.
                this.accesTokenCodeExchangeParam = new TokenEndpointExchangeCodeQueryParams(code, null, clientId, authDomain, codeVerifier, tokenEndpoint, redirectUri, storeUrl, userId, scope, 2, null);
                AuthApi authApi = getNetworkProvider().getAuthApi();
                TokenEndpointExchangeCodeQueryParams exchangeParam = this.accesTokenCodeExchangeParam;
                if (exchangeParam == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accesTokenCodeExchangeParam");
                }

                String tokenEndpointUrl = exchangeParam.getTokenEndpointUrl();
                exchangeParam = this.accesTokenCodeExchangeParam;
                if (exchangeParam == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accesTokenCodeExchangeParam");
                }

                // Hands the form post to the base class; the latch stays closed here and is
                // released once onResponse stores the token.
                executeRequest(authApi.submitForm(tokenEndpointUrl, exchangeParam.toQueryMap()));
                return;
            }
        }

        // Reached when no context is stored or the state does not match; the Failure ends the wait
        // with NoDataError.
        Throwable error = (Throwable) new AuthException("oidc query params mismatched, can't generate token");
        refreshResult = (Result2) new Result2.Failure<>(error);
        releaseLatch();
    }

    /**
     * A failed login is stored as Failure and the waiting caller is released.
     */
    @Override
    protected void onLoginError(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        getLogger().error(tag, "!@ onOAuthRxBusFailure " + throwable);
        refreshResult = (Result2) new Result2.Failure<>(throwable);
        releaseLatch();
    }

    /**
     * Stored as Cancelled, so the waiting caller gets LoginCancelledException rather than
     * NoDataError.
     */
    @Override
    protected void onSwitchError(Throwable error) {
        Intrinsics.checkNotNullParameter(error, "error");
        getLogger().info(tag, "!@ OIDC flow failed with error: " + error);
        refreshResult = (Result2) new Result2.Cancelled<>(error);
        releaseLatch();
    }

    /**
     * Drops the tokens stored for this store URL through the helper's onError; renewOAuthToken
     * calls it on unexpected status codes.
     */
    @Override
    public void discardStoreTokens(String storeUrl) {
        Intrinsics.checkNotNullParameter(storeUrl, "storeUrl");
        getDbOperationHelper().onError(storeUrl);
    }

    /**
     * Stores refreshed tokens through the same helper that discardStoreTokens uses.
     */
    @Override
    public void saveOidcData(OIDCDbDataParams oidcDbParam) {
        Intrinsics.checkNotNullParameter(oidcDbParam, "oidcDbParam");
        getDbOperationHelper().onSaved(oidcDbParam);
    }

    /**
     * Only builds the Lazy wrappers: every dependency uses the root scope with a null qualifier
     * and null parameters, and none is resolved until its getter runs.
     */
    public OAuthTokenNetworkDataSource() {
        this.tag = "OAuthTokenNetworkDataSource";
        this.invalidGrantCode = "invalid_grant";

        org.koin.core.qualifier.Qualifier qualifier = (org.koin.core.qualifier.Qualifier) null;
        kotlin.jvm.functions.Function0 parameters = (kotlin.jvm.functions.Function0) null;
        org.koin.core.scope.Scope scope = getKoin().getRootScope();
        this.networkProvider = LazyKt.lazy((kotlin.jvm.functions.Function0) new NetworkProviderFactory(scope, qualifier, parameters));
        scope = getKoin().getRootScope();
        this.logger = LazyKt.lazy((kotlin.jvm.functions.Function0) new LoggerFactory(scope, qualifier, parameters));
        scope = getKoin().getRootScope();
        this.dbOperationHelper = LazyKt.lazy((kotlin.jvm.functions.Function0) new DbOperationHelperFactory(scope, qualifier, parameters));
        scope = getKoin().getRootScope();
        this.oidcAuthorizeQueryParamParser = LazyKt.lazy((kotlin.jvm.functions.Function0) new OidcAuthorizeQueryParamParserFactory(scope, qualifier, parameters));
        scope = getKoin().getRootScope();
        this.oidcDiscoveryEndpointRepository = LazyKt.lazy((kotlin.jvm.functions.Function0) new OidcDiscoveryEndpointRepositoryFactory(scope, qualifier, parameters));
        scope = getKoin().getRootScope();
        this.oidcDbHelper = LazyKt.lazy((kotlin.jvm.functions.Function0) new OidcDbHelperFactory(scope, qualifier, parameters));
        scope = getKoin().getRootScope();
        this.gson = LazyKt.lazy((kotlin.jvm.functions.Function0) new GsonFactory(scope, qualifier, parameters));
    }

    /**
     * The static accessors below let the anonymous RxJava classes in this file read and write
     * private members and call protected base methods on a given instance.
     */
    public static final void setOidcTokenContext(OAuthTokenNetworkDataSource dataSource, OidcAuthUrlBuilder tokenContext) {
        dataSource.oidcTokenContext = tokenContext;
    }

    public static final void setRefreshResult(OAuthTokenNetworkDataSource dataSource, Result2 result) {
        dataSource.refreshResult = result;
    }

    public static final void runBaseRequest(OAuthTokenNetworkDataSource dataSource, String storeUrl) throws UnsupportedEncodingException {
        dataSource.loadStore(storeUrl);
    }

    public static final boolean isAppForeground(OAuthTokenNetworkDataSource dataSource) {
        return dataSource.isAppInForeground();
    }

    public static final OidcDiscoveryRepository accessOidcDiscoveryEndpointRepository(OAuthTokenNetworkDataSource dataSource) {
        return dataSource.getOidcDiscoveryEndpointRepository();
    }

    public static final boolean isInvalidGrantBody(OAuthTokenNetworkDataSource dataSource, String json) {
        return dataSource.isInvalidGrant(json);
    }

    /**
     * Releases the latch that requestRefreshToken waits on; callers store refreshResult first so
     * the waiting thread reads the new value.
     */
    public static final void notifyRefreshComplete(OAuthTokenNetworkDataSource dataSource) {
        dataSource.releaseLatch();
    }

    public static final Logger2 accessLogger(OAuthTokenNetworkDataSource dataSource) {
        return dataSource.getLogger();
    }

    public static final String getTag(OAuthTokenNetworkDataSource dataSource) {
        return dataSource.tag;
    }

    public static final ApiClient accessNetworkProvider(OAuthTokenNetworkDataSource dataSource) {
        return dataSource.getNetworkProvider();
    }
}
