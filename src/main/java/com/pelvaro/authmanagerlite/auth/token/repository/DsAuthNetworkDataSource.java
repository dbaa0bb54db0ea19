/*
 * Runs the DSAUTH token exchange and reports the outcome as a Result2. requestTokenWithState fills
 * sessionState, posts a token request on a background scheduler and blocks until a handler stores
 * a result in tokenResponseResult and calls abort(). onResponse routes each reply by kind. An
 * authenticate reply is parsed, its cookie kept and the web login opened. The data coming back
 * from that page reaches onUrlReceived, which posts it with the cookie. The request token reply
 * that follows is parsed, saved and recorded as Success. Because these callbacks read each other's
 * fields in sessionState, they only work in that order. verifyIdToken is separate: it logs out of
 * the web session and destroys the token on the server.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.authmanagerlite.request.RequestBuilder;
import com.pelvaro.authmanagerlite.request.TokenNetworkDataSourceBase;
import com.pelvaro.authmanagerlite.token.TokenStore;
import com.pelvaro.authmanagerlite.token.LogoutHandler;
import com.pelvaro.authmanagerlite.token.TokenApi;
import com.pelvaro.authmanagerlite.events.AuthEvents;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthException;
import com.pelvaro.authmanagerlite.exceptions.AuthFailureException;
import com.pelvaro.authmanagerlite.customtab.AuthWebViewSchemeProvider;
import com.pelvaro.authmanagerlite.data.EventConstant;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.AuthChoice;
import com.pelvaro.authmanagerlite.data.model.AuthMethod;
import com.pelvaro.authmanagerlite.data.model.AuthenticateResponse;
import com.pelvaro.authmanagerlite.data.model.PrimaryTokenContext;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.parser.ExplicitFormsAuthResponseParser;
import com.pelvaro.authmanagerlite.data.parser.RequestTokenChoicesParser;
import com.pelvaro.authmanagerlite.data.parser.RequestTokenResponseParser;
import com.pelvaro.authmanagerlite.network2.ApiClient;
import com.pelvaro.authmanagerlite.network2.AuthApi;
import com.pelvaro.authmanagerlite.network.CookieSessionStore;
import com.pelvaro.authmanagerlite.sso.SaveTokenToTrustedAppsHelper;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableCompletableObserver;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

public final class DsAuthNetworkDataSource extends TokenNetworkDataSourceBase implements TokenApi {

    /**
     * Log tag for every logger call in this class; the anonymous observer reads it through tagOf.
     */
    private final String tag;
    /**
     * Each Lazy below resolves its dependency from the Koin root scope on its first getValue and
     * caches it, so nothing is looked up until a flow needs that dependency.
     */
    private final Lazy dbOperationHelper;
    private final Lazy networkTokenProvider;
    private final Lazy citrixAuthWebViewSchemeProvider;
    private final Lazy saveTokenToTrustedAppsHelper;
    private final Lazy dsAuthUtil;
    private final Lazy logger;
    /**
     * Result2 handed back by requestTokenWithState once the latch is released. Each terminal branch
     * sets it before calling abort().
     */
    private Result2<RequestTokenResponse> tokenResponseResult;
    /**
     * Mutable state shared by requestTokenWithState, onResponse, onUrlReceived and getStoreUrl. It
     * is created once per instance and never reset. Each run overwrites only the fields it sets,
     * so a cookie or authenticate response from an earlier run stays until replaced.
     */
    private final PrimaryTokenContext sessionState;
    private final Lazy cookieJarProviderWrapper;
    private final Lazy webUrlLogoff;

    // Property metadata for the lazily injected dependencies
    static final KProperty[] propertyDelegates = {(KProperty) Reflection
            .property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DsAuthNetworkDataSource.class), "dbOperationHelper",
            "getDbOperationHelper()Lcom/pelvaro/authmanagerlite/token/TokenStore;")),
            (KProperty) Reflection
                    .property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DsAuthNetworkDataSource.class), "networkTokenProvider",
            "getNetworkTokenProvider()Lcom/pelvaro/authmanagerlite/network2/ApiClient;")),
            (KProperty) Reflection
                    .property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DsAuthNetworkDataSource.class), "citrixAuthWebViewSchemeProvider",
            "getAuthWebViewSchemeProvider()Lcom/pelvaro/authmanagerlite/customtab/AuthWebViewSchemeProvider;")),
            (KProperty) Reflection
                    .property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DsAuthNetworkDataSource.class), "saveTokenToTrustedAppsHelper",
            "getSaveTokenToTrustedAppsHelper()Lcom/pelvaro/authmanagerlite/sso/SaveTokenToTrustedAppsHelper;")),
            (KProperty) Reflection
                    .property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DsAuthNetworkDataSource.class), "dsAuthUtil",
            "getDsAuthUtil()Lcom/pelvaro/authmanagerlite/request/RequestBuilder;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DsAuthNetworkDataSource.class), "logger",
            "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;")),
            (KProperty) Reflection
                    .property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DsAuthNetworkDataSource.class), "cookieJarProviderWrapper",
            "getCookieJarProviderWrapper()Lcom/pelvaro/authmanagerlite/network/CookieSessionStore;")),
            (KProperty) Reflection
                    .property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DsAuthNetworkDataSource.class), "webUrlLogoff",
            "getWebUrlLogoff()Lcom/pelvaro/authmanagerlite/token/LogoutHandler;"))};

    /**
     * Each Lazy gets its own scope from getKoin().getRootScope(). Only the database helper is looked up with
     * a named qualifier; the others pass a null qualifier and null parameters.
     */
    public DsAuthNetworkDataSource() {
        tag = "PrimaryAthenaNetworkDataSource";
        org.koin.core.qualifier.Qualifier primaryDbQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt
                .named("primaryDBHelper");
        Function0 noParams = (Function0) null;
        org.koin.core.scope.Scope dbScope = getKoin().getRootScope();
        dbOperationHelper = LazyKt.lazy((Function0) new DbOperationHelperFactory(dbScope,
                primaryDbQualifier, noParams));
        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier) null;
        org.koin.core.scope.Scope networkScope = getKoin().getRootScope();
        networkTokenProvider = LazyKt.lazy((Function0) new NetworkProviderFactory(networkScope,
                noQualifier, noParams));
        org.koin.core.scope.Scope webViewScope = getKoin().getRootScope();
        citrixAuthWebViewSchemeProvider = LazyKt.lazy((Function0) new WebViewSchemeProviderFactory(
                webViewScope, noQualifier, noParams));
        org.koin.core.scope.Scope trustedAppsScope = getKoin().getRootScope();
        saveTokenToTrustedAppsHelper = LazyKt.lazy((Function0) new TrustedAppsHelperFactory(
                trustedAppsScope, noQualifier, noParams));
        org.koin.core.scope.Scope dsAuthUtilsScope = getKoin().getRootScope();
        dsAuthUtil = LazyKt.lazy((Function0) new DsAuthUtilsFactory(dsAuthUtilsScope, noQualifier,
                noParams));
        org.koin.core.scope.Scope loggerScope = getKoin().getRootScope();
        logger = LazyKt
                .lazy((Function0) new LoggerFactory(loggerScope, noQualifier, noParams));
        // All fields start null; the constant 127 and the trailing null are passed to the
        // constructor as given, and the flow fills the fields through setters later.
        sessionState = new PrimaryTokenContext(null, null, null, null, null, null,
                null, 127, null);
        org.koin.core.scope.Scope cookieScope = getKoin().getRootScope();
        cookieJarProviderWrapper = LazyKt.lazy((Function0) new CookieJarWrapperFactory(
                cookieScope, noQualifier, noParams));
        org.koin.core.scope.Scope logoutScope = getKoin().getRootScope();
        webUrlLogoff = LazyKt.lazy((Function0) new WebLogoutFactory(logoutScope,
                noQualifier, noParams));
    }

    /**
     * Each getter pairs its field with the propertyDelegates entry at the same index; the value
     * itself comes from Lazy.getValue, which runs the matching factory once.
     */
    private final TokenStore getDbOperationHelper() {
        Lazy dbHelperLazy = dbOperationHelper;
        KProperty property = propertyDelegates[0];
        return (TokenStore) dbHelperLazy.getValue();
    }

    private final ApiClient getNetworkTokenProvider() {
        Lazy networkLazy = networkTokenProvider;
        KProperty property = propertyDelegates[1];
        return (ApiClient) networkLazy.getValue();
    }

    private final AuthWebViewSchemeProvider getAuthWebViewSchemeProvider() {
        Lazy schemeLazy = citrixAuthWebViewSchemeProvider;
        KProperty property = propertyDelegates[2];
        return (AuthWebViewSchemeProvider) schemeLazy.getValue();
    }

    private final SaveTokenToTrustedAppsHelper getSaveTokenToTrustedAppsHelper() {
        Lazy trustedAppsLazy = saveTokenToTrustedAppsHelper;
        KProperty property = propertyDelegates[3];
        return (SaveTokenToTrustedAppsHelper) trustedAppsLazy.getValue();
    }

    private final RequestBuilder getDsAuthUtil() {
        Lazy dsAuthLazy = dsAuthUtil;
        KProperty property = propertyDelegates[4];
        return (RequestBuilder) dsAuthLazy.getValue();
    }

    private final Logger2 getLogger() {
        Lazy loggerLazy = logger;
        KProperty property = propertyDelegates[5];
        return (Logger2) loggerLazy.getValue();
    }

    private final CookieSessionStore getCookieJarProviderWrapper() {
        Lazy cookieLazy = cookieJarProviderWrapper;
        KProperty property = propertyDelegates[6];
        return (CookieSessionStore) cookieLazy.getValue();
    }

    private final LogoutHandler getWebUrlLogoff() {
        Lazy logoffLazy = webUrlLogoff;
        KProperty property = propertyDelegates[7];
        return (LogoutHandler) logoffLazy.getValue();
    }

    /**
     * The Completable only reports failures: its onComplete is empty because success arrives later
     * through onResponse for the enqueued call. Observable.just captures tokenResponseResult as it
     * is when awaitLatch returns; it emits that single value, not later changes.
     */
    @Override
    public Observable<Result2<RequestTokenResponse>> requestTokenWithState(final RequestParamInternal requestParamInternal,
                                                                           final Response<String> response) {

        Completable.create(new CompletableOnSubscribe() {
            @Override
            public final void subscribe(CompletableEmitter it) throws IOException, URISyntaxException, XmlPullParserException {
                final AuthChallenge authChallenge = requestParamInternal.getAuthChallenge();
                getSessionState().setUserInfo(requestParamInternal.getUserInfo());
                getSessionState().setAuthChallenge(authChallenge);
                PrimaryTokenContext context = getSessionState();
                // The choices are read from the error body, which Retrofit fills only for an
                // unsuccessful reply; a null body throws NullPointerException, which reaches
                // onError below as a Failure.
                ResponseBody body = response.errorBody();
                // string() consumes the body stream, so this is the only read of it.
                String errorBody = body != null ? body.string() : null;
                if (errorBody == null) {
                    throw new NullPointerException();
                }
                context.setAuthChoiceResponse(
                        new RequestTokenChoicesParser(errorBody).parse());
                getSessionState().setStoreUrl(requestParamInternal.getStoreUrl());
                getSessionState().setOldAuthChallenge(requestParamInternal.getOldAuthChallenge());

                RequestBody body1 = dsAuthUtilOf(DsAuthNetworkDataSource.this).buildRequestTokenBody(authChallenge);
                AuthChoice authChoice = getSessionState().getAuthChoiceResponse();
                if (authChoice == null) {
                    throw new NullPointerException();
                }
                // Cookies held for the auth choice location are cleared before the post to that
                // same location; a malformed location makes new URI throw URISyntaxException,
                // which also ends in onError.
                cookieJarWrapperOf(DsAuthNetworkDataSource.this).clearCookies(new URI(
                        authChoice.getLocation()));
                AuthApi authApi = networkTokenProviderOf(DsAuthNetworkDataSource.this).getAuthApi();
                AuthChoice currentAuthChoice = getSessionState().getAuthChoiceResponse();
                if (currentAuthChoice == null) {
                    throw new NullPointerException();
                }
                // This form of requestToken sends no cookie argument; onUrlReceived later uses the
                // three-argument form with the cookie saved from the authenticate reply.
                Call<String> call = authApi.requestToken(currentAuthChoice.getLocation(), body1);
                enqueueCall(DsAuthNetworkDataSource.this, call);
            }
        }).subscribeOn(getScheduler()).subscribe((io.reactivex.CompletableObserver) new DisposableCompletableObserver() {

            @Override
            public void onComplete() { }

            // Any exception thrown inside subscribe lands here: it is stored as a Failure, logged,
            // and finishRequest calls abort() so the blocked caller can return it.
            @Override
            public void onError(Throwable e) {
                setTokenResponseResult(DsAuthNetworkDataSource.this,
                        (Result2<RequestTokenResponse>) new Result2.Failure<RequestTokenResponse>(e));
                loggerOf(DsAuthNetworkDataSource.this).error(tagOf(DsAuthNetworkDataSource.this),
                        "!@ Exception while getting token " + e.getMessage());
                finishRequest(DsAuthNetworkDataSource.this);
            }
        });

        // Blocks until a handler calls abort(). For example, a parsed token reply leaves Success
        // here, and an authenticate reply while isRefreshNeeded is false leaves
        // CancelledAppInBackground.
        awaitLatch();
        return Observable.just(tokenResponseResult);
    }

    @Override
    public Observable<Result2<RequestTokenResponse>> requestTokenWithCode(RequestParamInternal requestParamInternal, Response<String> response, String accessToken) {
        // DSAUTH has no code-based exchange here, so this overload always throws.
        throw new UnsupportedOperationException();
    }

    public final PrimaryTokenContext getSessionState() {
        return sessionState;
    }

    public void storeRequestTokenResponse(
            RequestParamInternal requestParamInternal,
            RequestTokenResponse requestTokenResponse) {
        // Writes through the TokenStore resolved with the "primaryDBHelper" qualifier; onResponse
        // calls this before scheduling the trusted-app copy.
        getDbOperationHelper().saveToken(requestParamInternal, requestTokenResponse);
    }

    @Override
    protected void onResponse(Response<String> responseBody) throws IOException, ParseException, XmlPullParserException {
        final Result2.Failure<RequestTokenResponse> failureResult;
        // RequestBuilder decides the branch. Only AuthException is turned into a Failure in the
        // two catches. Other exceptions, including the NullPointerExceptions for missing bodies or
        // state, propagate to whoever called onResponse without setting a result.
        if (getDsAuthUtil().isAuthenticateResponse(responseBody)) {
            getLogger().info(tag, "!@ authenticate response. Processing explicit forms starts...");
            try {
                // When isRefreshNeeded is false the flow stops as CancelledAppInBackground instead
                // of opening a login page.
                if (isRefreshNeeded()) {

                    PrimaryTokenContext context = this.sessionState;
                    String bodyObj = responseBody.body();
                    if (bodyObj == null) {
                        throw new NullPointerException();
                    }
                    String body = (String)bodyObj;
                    context.setAuthenticateResponse(new ExplicitFormsAuthResponseParser(body).parse());
                    // The set-cookie header is kept for onUrlReceived, which sends it with the
                    // form post; a reply without it leaves cookie null, and that later post throws
                    // NullPointerException.
                    sessionState.setCookie(responseBody.headers().get("set-cookie"));
                    getLogger().info(tag, "!@ is cookie null " + (sessionState.getCookie() == null));

                    getLogger().info(tag, "!@ Triggering DSAuth login flow...");
                    String storeUrl = sessionState.getStoreUrl();
                    if (storeUrl == null) {
                        throw new NullPointerException();
                    }
                    // The getStoreUrl override reads the authenticate response stored above, so
                    // setAuthenticateResponse has to run before the login is started here.
                    loadStore(storeUrl);
                    // Returns without abort(): requestTokenWithState stays blocked until the post
                    // from onUrlReceived brings another reply to onResponse.
                    return;
                } else {
                    AuthException throwable = (AuthException)new AuthException("Application in background, retry when in foreground...");
                    tokenResponseResult = (Result2<RequestTokenResponse>)new Result2.CancelledAppInBackground<RequestTokenResponse>(throwable);
                    abort();
                    return;
                }
            } catch (Exception thrown) {
                // AuthException comes unchecked (sneakyThrow); everything else goes on up
                if (!(thrown instanceof AuthException)) throw thrown;
                AuthException ex = (AuthException) thrown;
                getLogger().error(tag, "!@ Caught exception during authenticate response " + ex.getMessage());
                final AuthException cause = ex;
                failureResult = new Result2.Failure<RequestTokenResponse>(cause);
            }
        } else if (getDsAuthUtil().isRequestTokenResponse(responseBody)) {
            getLogger().info(tag, "!@ request token response. processing token...");
            try {
                // userInfo, challenge and store URL all come from requestTokenWithState; if they
                // are missing, these checks throw NullPointerException, which the
                // AuthException-only catch lets through.
                String userInfo = sessionState.getUserInfo();
                if (userInfo == null) {
                    throw new NullPointerException();
                }
                final String removePasswordFromUserInfo = userInfo;
                AuthChallenge newAuthChallenge = sessionState.getAuthChallenge();
                if (newAuthChallenge == null) {
                    throw new NullPointerException();
                }
                AuthChallenge authChallenge = newAuthChallenge;
                String storeUrl2 = sessionState.getStoreUrl();
                if (storeUrl2 == null) {
                    throw new NullPointerException();
                }
                String storeUrl = storeUrl2;
                String bodyObj = responseBody.body();
                if (bodyObj == null) {
                    throw new NullPointerException();
                }

                String body = (String)bodyObj;
                String servicerootHint = authChallenge.getServicerootHint();


                // The parser gets the challenge's servicerootHint alongside the body.
                RequestTokenResponse requestTokenResponse = new RequestTokenResponseParser(body, servicerootHint).parse();
                // Success is recorded before the saves below. If a save throws AuthException, the
                // catch replaces it with Failure, because the failure path overwrites
                // tokenResponseResult.
                tokenResponseResult = (Result2<RequestTokenResponse>)new Result2.Success<RequestTokenResponse>(requestTokenResponse);

                // The same service root hint becomes the URL stored with the token.
                URL url = citrix.java.net.URL.createObject(authChallenge.getServicerootHint());
                String storeUrl3 = sessionState.getStoreUrl();
                if (storeUrl3 == null) {
                    throw new NullPointerException();
                }
                String storeUrl4 = storeUrl3;

                AuthChallenge oldAuthChallenge = sessionState.getOldAuthChallenge();
                // The local store is written first; the trusted-app copy is then scheduled with
                // the same user info, challenge, store URL and old challenge.
                storeRequestTokenResponse(new RequestParamInternal(url, storeUrl4, authChallenge, removePasswordFromUserInfo, oldAuthChallenge, null, 32, null), requestTokenResponse);
                getSaveTokenToTrustedAppsHelper().scheduleDsAuthSave(removePasswordFromUserInfo, authChallenge, storeUrl, sessionState.getOldAuthChallenge(), requestTokenResponse);

                // The success event is set on the client dependency before abort() lets the
                // waiting caller read the Success.
                getAmlClientDependency().setLegacyAuthDomain(EventConstant.Companion.getONLINE_AUTH_SUCCEEDED());
                abort();
                return;
            } catch (Exception thrown) {
                // AuthException comes unchecked (sneakyThrow); everything else goes on up
                if (!(thrown instanceof AuthException)) throw thrown;
                AuthException ex3 = (AuthException) thrown;
                getLogger().error(tag, "!@ Caught exception during request token response " + ex3.getMessage());
                final AuthException cause = ex3;
                failureResult = new Result2.Failure<RequestTokenResponse>(cause);
            }
        } else {
            getLogger().error(tag, "!@ Unexpected response type...");
            // The content-type is put into the failure message; a reply without that header prints
            // as "null".
            String header = responseBody.headers().get("content-type");

            AuthFailureException throwable2 = new AuthFailureException("Unexpected response header type... " + header);
            failureResult = new Result2.Failure<RequestTokenResponse>(throwable2);
        }

        // Reached by the unexpected-type branch and by both catches; all three end the flow as
        // Failure.
        tokenResponseResult = (Result2<RequestTokenResponse>)failureResult;
        abort();
    }

    @VisibleForTesting
    @Override
    protected void onUrlReceived(String data) throws URISyntaxException {

        // Handles the data returned by the web login. It needs authChoiceResponse,
        // authenticateResponse and cookie in sessionState. A missing choice gives new URI(null),
        // which throws NullPointerException; the other two throw through the explicit checks.
        getLogger().info(tag, "!@ DSAuth login flow success, fetched ott from webview/chrome tabs...");
        RequestBody requestBody1 = getDsAuthUtil().buildWebViewFormBody(data);
        RequestBuilder requestBuilder = getDsAuthUtil();
        URI uri = new URI((sessionState.getAuthChoiceResponse() != null) ? sessionState.getAuthChoiceResponse().getLocation() : null);
        AuthenticateResponse authenticateResponse = sessionState.getAuthenticateResponse();
        if (authenticateResponse == null) {
            throw new NullPointerException();
        }
        // The postback from the authenticate response is combined with the auth choice location;
        // the reply to this post is handled in onResponse, normally as a request token reply.
        String buildUrl = requestBuilder.buildUrl(uri, authenticateResponse.getPostBack());
        AuthApi authApi = getNetworkTokenProvider().getAuthApi();
        String cookie = sessionState.getCookie();
        if (cookie == null) {
            throw new NullPointerException();
        }
        Call<String> call1 = authApi.requestToken(cookie, buildUrl, requestBody1);
        enqueueCall(call1);


    }

    @Override
    protected void onError(Throwable throwable) {
        // Stores the throwable as a Failure for requestTokenWithState to return.
        tokenResponseResult = (Result2<RequestTokenResponse>)new Result2.Failure<RequestTokenResponse>(throwable);
    }

    @Override
    public boolean verifyIdToken(RequestTokenResponse requestTokenResponse, String storeUrl) throws IOException {

        // Logs out of the web session, then posts a blocking destroy-token request with the token
        // in both the body and the authorization header. The response code is only logged, so the
        // method returns true for any code; a network failure surfaces as IOException from
        // execute().
        String token = requestTokenResponse.getToken();
        // Web logoff runs before the service hint check, so it still happens when serviceHintUrl
        // is null and the method then throws NullPointerException.
        logWebLogoff(requestTokenResponse.getWebLogoffUrl());

        String serviceHintUrl = requestTokenResponse.getServiceHintUrl();

        if (serviceHintUrl == null) {
            throw new NullPointerException();
        }

        RequestBody requestBody = getDsAuthUtil().buildDestroyTokenBody(token);
        // Only the token's length is logged, never its value.
        getLogger().info(tag, "!@ Sending DSAuth logout request with auth header length " + token.length());
        Response<String> response = getNetworkTokenProvider().getAuthApi().destroyToken(serviceHintUrl, requestBody,
                getDsAuthUtil().buildCitrixAuthorization(token)).execute();
        getLogger().info(tag, "logout from server response " + response.code());

        return true;
    }


    @Override
    public boolean verifySignature(String token, String storeUrl) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns url for loading web view
     *
     * @return url string
     */
    @Override
    protected String getStoreUrl() {

        // Depends on the authenticate response parsed in onResponse; if called before that, it
        // throws NullPointerException. The scheme provider turns the start URL into the URL the
        // web view loads.
        AuthWebViewSchemeProvider schemeProvider = getAuthWebViewSchemeProvider();
        AuthenticateResponse authenticateResponse1 = sessionState.getAuthenticateResponse();
        if (authenticateResponse1 == null) {
            throw new NullPointerException();
        }
        String startUrl = authenticateResponse1.getWebViewStartUrl();
        return schemeProvider.buildWebViewUrl(startUrl);
    }

    @Override
    protected void onLoginError(Throwable throwable) {

        // A failed web login ends the flow as Failure, whereas onSwitchError below ends it as
        // Cancelled, so callers can tell the two apart.
        getLogger().error(tag, "!@ DSAuth login flow failed with error: " + throwable);
        tokenResponseResult = (Result2<RequestTokenResponse>)new Result2.Failure<RequestTokenResponse>(throwable);
        abort();
    }

    @Override
    protected AuthMethod getAuthModel() {
        return AuthMethod.DSAUTH;
    }

    @Override
    protected void onSwitchError(Throwable error) {

        // Uses Cancelled rather than Failure, then releases the waiting caller through abort().
        tokenResponseResult = (Result2<RequestTokenResponse>)new Result2.Cancelled<RequestTokenResponse>(error);
        abort();
    }

    @Override
    protected Class<? extends com.pelvaro.authmanagerlite.contracts.Result2<Throwable>> getErrorHandlerClass() {
        return AuthEvents.AuthTokenFetchFailure.class;
    }

    @Override
    protected Class<? extends com.pelvaro.authmanagerlite.contracts.Result2<String>> getSuccessHandlerClass() {
        return AuthEvents.AuthTokenFetchSuccess.class;
    }

    /**
     * These static bridges are what the anonymous subscriber and observer in requestTokenWithState
     * use to reach this instance's private getters, its result field, enqueueCall, its tag and
     * abort().
     */
    public static final RequestBuilder dsAuthUtilOf(
            DsAuthNetworkDataSource $this) {
        return $this.getDsAuthUtil();
    }

    public static final void setTokenResponseResult(
            DsAuthNetworkDataSource $this,
            Result2<RequestTokenResponse> result) {
        $this.tokenResponseResult = result;
    }

    public static final void enqueueCall(DsAuthNetworkDataSource $this,
                                         Call<String> call) {
        $this.enqueueCall(call);
    }

    public static final CookieSessionStore cookieJarWrapperOf(
            DsAuthNetworkDataSource $this) {
        return $this.getCookieJarProviderWrapper();
    }

    public static final ApiClient networkTokenProviderOf(
            DsAuthNetworkDataSource $this) {
        return $this.getNetworkTokenProvider();
    }

    private final void logWebLogoff(String url) {
        CharSequence sequence = (CharSequence)url;
        // Null and empty URLs are treated alike. For example, an empty web logoff URL from the
        // token response is only logged and never reaches LogoutHandler.
        boolean isEmpty = ((sequence == null) || sequence.length() == 0);
        if (!isEmpty) {
            this.getWebUrlLogoff().logout(url);
        } else {
            getLogger().error(this.tag, "!@ web log off not happening as weblogOff url is empty...");
        }
    }

    public static final Logger2 loggerOf(
            DsAuthNetworkDataSource $this) {
        return $this.getLogger();
    }

    public static final String tagOf(DsAuthNetworkDataSource $this) {
        return $this.tag;
    }

    /**
     * The observer's route to abort(), used right after it has stored the Failure.
     */
    public static final void finishRequest(DsAuthNetworkDataSource $this) {
        $this.abort();
    }
}
