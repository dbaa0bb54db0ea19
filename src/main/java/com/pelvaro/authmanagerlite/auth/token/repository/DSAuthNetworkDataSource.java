/*
 * Obtains an authentication token through a chain of challenges and emits the outcome as a Result2
 * on an RxJava Observable. fetchToken pushes the request onto authChallengeStack, then asks the
 * injected TokenStore for a discovery challenge. A challenge may nest a further request, use a
 * cached token, or fall back to posting a token request. processResponse routes each answer: a 200
 * either finishes with the final token or pops the next pending request and re-sends it
 * authorized, so nested requests unwind newest first. A 401 starts a new challenge, and a 300
 * turns to the store, then to the primary token service.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.request.RequestBuilder;
import com.pelvaro.authmanagerlite.token.TokenStore;
import com.pelvaro.authmanagerlite.token.OidcTokenService;
import com.pelvaro.authmanagerlite.token.TokenManager;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthErrorException;
import com.pelvaro.authmanagerlite.exceptions.AuthFailureException;
import com.pelvaro.authmanagerlite.exceptions.AuthMessageException;
import com.pelvaro.authmanagerlite.exceptions.AuthStateException;
import com.pelvaro.authmanagerlite.exceptions.AuthStatusException;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.exceptions.HttpResponseException;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.InternalResponse;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.RequestType;
import com.pelvaro.authmanagerlite.data.model.TokenRequestParams;
import com.pelvaro.authmanagerlite.data.model.UrlChallengeParamInternal;
import com.pelvaro.authmanagerlite.data.parser.AuthChallengeParser;
import com.pelvaro.authmanagerlite.data.parser.RequestTokenResponseParser;
import com.pelvaro.authmanagerlite.network2.ApiClient;
import com.pelvaro.authmanagerlite.network2.AuthApi;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Dependencies come from Koin through AmlKoinComponent and are resolved lazily, on the first call
 * of each private getter, not in the constructor.
 */
public final class DSAuthNetworkDataSource implements AmlKoinComponent, TokenManager {

    public static final Companion Companion = new Companion(null);
    /**
     * Static, so 300 responses from every instance are handled one at a time under this one
     * monitor.
     */
    private static final Object lock = new Object();
    /**
     * Shared by every instance and read in the 300 branch of processResponse; handleHttp300 sets
     * it back to 0 when the primary service reports a cancelled logon.
     */
    private static final AtomicInteger retryCounter = new AtomicInteger();

    private final String logTag;
    /**
     * Name of the response header whose value AuthChallengeParser turns into an AuthChallenge,
     * read for 401 answers in both handleHttp401 and requestTokenWithParams.
     */
    private final String authenticateHeader;
    private final Lazy dsAuthUtils;
    private final Lazy dbOperationHelper;
    private final Lazy networkTokenProvider;
    private final Lazy logger;
    /**
     * Requests still waiting for a token, newest on top. fetchToken pushes the first one and a
     * nested challenge pushes more; each token obtained pops one and re-sends it authorized.
     * failAndClear empties it.
     */
    private final Stack<RequestParamInternal> authChallengeStack;
    private final Lazy amClientDependency;
    /**
     * Holds the store subscriptions of the running flow. It is cleared when the final token is
     * emitted or on failure, which disposes any that are still pending.
     */
    private final CompositeDisposable compositeDisposable;
    private final Lazy dsAuthPrimaryTokenRepository;

    /**
     * Each lazy field resolves from Koin's root scope with no parameters. Only the store and
     * client-dependency bindings are looked up by name; the rest take the default binding of their
     * type.
     */
    public DSAuthNetworkDataSource() {
        logTag = "DSAuthNetworkDataSource";
        authenticateHeader = "WWW-Authenticate";
        Qualifier noQualifier = null;
        Function0 noParameters = null;
        Scope utilsScope = getKoin().getRootScope();
        dsAuthUtils = LazyKt.lazy(new DSAuthNetworkDataSource$AuthUtilsLazy(utilsScope, noQualifier, noParameters));
        // The named qualifier selects a specific binding. Without it Koin would resolve the
        // default TokenStore.
        Qualifier secondaryDbHelper = QualifierKt.named("secondaryDbHelper");
        Scope dbScope = getKoin().getRootScope();
        dbOperationHelper = LazyKt.lazy(new DSAuthNetworkDataSource$DbOperationHelperLazy(dbScope, secondaryDbHelper, noParameters));
        Scope networkScope = getKoin().getRootScope();
        networkTokenProvider = LazyKt.lazy(new DSAuthNetworkDataSource$NetworkTokenProviderLazy(networkScope, noQualifier, noParameters));
        Scope loggerScope = getKoin().getRootScope();
        logger = LazyKt.lazy(new DSAuthNetworkDataSource$LoggerLazy(loggerScope, noQualifier, noParameters));
        authChallengeStack = new Stack<>();
        // Picks a named binding of IAMLClientDependency, which supplies the OIDC configuration
        // that handleHttp300 passes to the primary token service.
        Qualifier amlClientDependencyWrapper = QualifierKt.named("amlClientDependencyWrapper");
        Scope dependencyScope = getKoin().getRootScope();
        amClientDependency = LazyKt.lazy(new DSAuthNetworkDataSource$AmClientDependencyLazy(dependencyScope, amlClientDependencyWrapper, noParameters));
        compositeDisposable = new CompositeDisposable();
        Scope primaryScope = getKoin().getRootScope();
        dsAuthPrimaryTokenRepository = LazyKt.lazy(new DSAuthNetworkDataSource$PrimaryTokenRepositoryLazy(primaryScope, noQualifier, noParameters));
    }

    private final RequestBuilder getDsAuthUtils() {
        return (RequestBuilder) dsAuthUtils.getValue();
    }

    private final TokenStore getDbOperationHelper() {
        return (TokenStore) dbOperationHelper.getValue();
    }

    private final ApiClient getNetworkTokenProvider() {
        return (ApiClient) networkTokenProvider.getValue();
    }

    private final Logger2 getLogger() {
        return (Logger2) logger.getValue();
    }

    private final IAMLClientDependency getAmClientDependency() {
        return (IAMLClientDependency) amClientDependency.getValue();
    }

    private final OidcTokenService getDsAuthPrimaryTokenRepository() {
        return (OidcTokenService) dsAuthPrimaryTokenRepository.getValue();
    }

    /**
     * Returns the live stack itself, so a caller sees, and can change, the pending requests.
     */
    public final Stack<RequestParamInternal> getAuthChallengeStack() {
        return authChallengeStack;
    }

    @Override
    public Observable<Result2<RequestTokenResponse>> fetchToken(final RequestParamInternal requestParamsInternal) {
        // The Observable is cold: nothing runs until subscription. Each subscription pushes the
        // request again before discovery starts, so it sits at the bottom of the stack and is the
        // last to be resolved.
        return Observable.create(new ObservableOnSubscribe<Result2<RequestTokenResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<Result2<RequestTokenResponse>> emitter) {
                getAuthChallengeStack().push(requestParamsInternal);
                requestAuthChallenge(requestParamsInternal, emitter);
            }
        });
    }

    /**
     * This source only fetches. Its storing and clearing members of TokenManager throw, and the
     * flow below does that work through the injected TokenStore (saveToken, clearToken,
     * saveSession).
     */
    @Override
    public void storeToken(RequestParamInternal requestParamsInternal, RequestTokenResponse requestTokenResponse) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void storeSession(UrlChallengeParamInternal urlChallengeParamInternal) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearToken(RequestParamInternal requestParamsInternal) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearSession(String storeUrl) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<AuthChallenge> fetchDiscovery(String serviceUrl) {
        throw new UnsupportedOperationException();
    }

    /**
     * Asks the store for a discovery challenge at the challenge's locations, and a challenge that
     * comes back goes to handleChallenge. An error instead falls back to posting a token request
     * to those same locations at once, on the thread that delivered the error, and the response
     * goes to processResponse.
     */
    private final void requestAuthChallenge(final RequestParamInternal requestParams,
                                            final Emitter<Result2<RequestTokenResponse>> emitter) {
        final AuthChallenge authChallenge = requestParams.getAuthChallenge();

        compositeDisposable.add(getDbOperationHelper().fetchDiscovery(authChallenge.getLocations()).subscribe(new Consumer<AuthChallenge>() {
            @Override
            public void accept(AuthChallenge nextChallenge) throws MalformedURLException {
                handleChallenge(requestParams, nextChallenge, emitter);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                try {
                    // The fallback path. Any exception from building, executing or processing the
                    // request clears all pending state and ends the emitter with that error.
                    RequestBody requestBody = getDsAuthUtils().buildRequestTokenBody(authChallenge);
                    Response<String> responseBody = getNetworkTokenProvider().getAuthApi()
                            .requestToken(authChallenge.getLocations(), requestBody).execute();
                    processResponse(requestParams, responseBody, emitter);
                } catch (Exception e) {
                    getLogger().error(logTag, "!@ exception  in execute " + e);
                    failAndClear(emitter, e);
                }
            }
        }));
    }

    private final void handleChallenge(RequestParamInternal requestParams, final AuthChallenge authChallenge,
                                       final Emitter<Result2<RequestTokenResponse>> emitter) throws MalformedURLException {
        // The next request targets the challenge's service root hint and keeps the store URL and
        // user info of the current one.
        URL getResolveCallerRequestUrl = citrix.java.net.URL.createObject(authChallenge.getServicerootHint());
        String storeUrl = requestParams.getStoreUrl();
        String userInfo = requestParams.getUserInfo();
        // Kotlin default-argument constructor: the last two properties keep their defaults
        final RequestParamInternal nextRequestParams = new RequestParamInternal(getResolveCallerRequestUrl, storeUrl,
                authChallenge, userInfo, null, null, 48, null);
        // Example: with the stack holding only the original request A, a reason-0 challenge whose
        // token is cached pops A and re-sends it authorized with that token. If A then answers 200
        // with a valid token, the stack is empty, so the token is saved and emitted.
        switch (authChallenge.getReasonCode()) {
            // Reason 1: any cached token for the next request is dropped, and the request is
            // pushed as a new pending entry. Its own discovery then begins, one level deeper.
            case 1: {
                authChallengeStack.push(nextRequestParams);
                getDbOperationHelper().clearToken(nextRequestParams);
                requestAuthChallenge(nextRequestParams, emitter);
                break;
            }
            // Reason 0: the next request is not pushed. A cached token for it resolves whatever
            // request is on top of the stack. On AuthUnknownException the next request is pushed
            // and goes through discovery itself; any other error ends the emitter without clearing
            // the stack.
            case 0: {
                compositeDisposable.add(getDbOperationHelper().requestToken(nextRequestParams).subscribe(new Consumer<Result2<RequestTokenResponse>>() {
                    @Override
                    public void accept(Result2<RequestTokenResponse> requestTokenResponseResult) {
                        if (requestTokenResponseResult instanceof Result2.Success) {
                            getLogger().info(logTag, "!@ fetched token from cache for realm " + authChallenge.getRealm() + " ");
                            resolvePendingChallenge(emitter,
                                    (RequestTokenResponse) ((Result2.Success) requestTokenResponseResult).getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        if (error instanceof AuthUnknownException) {
                            getAuthChallengeStack().push(nextRequestParams);
                            requestAuthChallenge(nextRequestParams, emitter);
                        } else {
                            emitter.onError(error);
                        }
                    }
                }));
                break;
            }
            // Any other reason code ends the stream with an error that carries the challenge's
            // reason text.
            default: {
                String errorMsg = "Unexpected challenge reason " + authChallenge.getReason();
                emitter.onError(new AuthErrorException(errorMsg));
                break;
            }
        }
    }

    @Override
    public Observable<AuthChallenge> requestTokenWithParams(final TokenRequestParams tokenRequest) {
        return Observable.create(new ObservableOnSubscribe<AuthChallenge>() {
            @Override
            public void subscribe(ObservableEmitter<AuthChallenge> emitter) {
                try {
                    InternalResponse response = performHttpRequest(tokenRequest);
                    if (response.getResponseCode() == 401) {
                        getLogger().info(logTag, "!@ Auth Challenge found from network");
                        AuthChallengeParser parser = new AuthChallengeParser();
                        // String.valueOf turns a missing header into the text "null" rather than
                        // passing null to the parser.
                        String header = String.valueOf(response.getHeaders().get(authenticateHeader));
                        String url = citrix.java.net.URL.toString(tokenRequest.getUrl());
                        emitter.onNext(parser.parse(header, url));
                        emitter.onComplete();
                    } else {
                        getLogger().info(logTag, "!@ Error getting Auth Challenge from network, unexpected response");
                        emitter.tryOnError(new HttpResponseException(response.getRawResponse(), response.getResponseBody(), response.getErrorBody()));
                    }
                } catch (Exception e) {
                    getLogger().info(logTag, "!@ Error getting Auth Challenge from network");
                    emitter.tryOnError(e);
                }
            }
        });
    }

    /**
     * Picks the AuthApi call by HTTP method, and a null header map becomes an empty one. HEAD
     * executes and wraps its own response because it has no body; every other method shares the
     * execute and wrapResponse step after the switch.
     */
    private final InternalResponse performHttpRequest(TokenRequestParams tokenRequest) throws IOException {
        RequestType requestType = tokenRequest.getRequestType();
        Call call;
        switch (requestType) {
            case POST: {
                AuthApi api = getNetworkTokenProvider().getAuthApi();
                String url = citrix.java.net.URL.toString(tokenRequest.getUrl());
                Map<String, String> headersMap = tokenRequest.getHeadersMap();
                Map<String, String> headers = headersMap == null ? new HashMap<String, String>() : headersMap;
                if (tokenRequest.getRequestBody() == null) {
                    // The mask 12 (bits 2 and 3) leaves both parameters after the header map at
                    // their defaults. The mask 4 defaults only the first of them, so the request
                    // body is passed; PUT and PATCH follow the same pattern.
                    call = AuthApi.DefaultImpls.postRequest$default(api, url, headers, null, null, 12, null);
                } else {
                    call = AuthApi.DefaultImpls.postRequest$default(api, url, headers, null, tokenRequest.getRequestBody(), 4, null);
                }
                break;
            }
            case GET: {
                AuthApi api = getNetworkTokenProvider().getAuthApi();
                String url = citrix.java.net.URL.toString(tokenRequest.getUrl());
                Map<String, String> headersMap = tokenRequest.getHeadersMap();
                call = api.getRequest(url, headersMap == null ? new HashMap<String, String>() : headersMap);
                break;
            }
            case HEAD: {
                AuthApi api = getNetworkTokenProvider().getAuthApi();
                String url = citrix.java.net.URL.toString(tokenRequest.getUrl());
                Map<String, String> headersMap = tokenRequest.getHeadersMap();
                Response<Void> response = api.headRequest(url, headersMap == null ? new HashMap<String, String>() : headersMap).execute();
                int code = response.code();
                Headers headers = response.headers();
                okhttp3.Response raw = response.raw();
                ResponseBody errorBody = response.errorBody();
                return new InternalResponse(code, headers, raw, null, errorBody);
            }
            case PUT: {
                AuthApi api = getNetworkTokenProvider().getAuthApi();
                String url = citrix.java.net.URL.toString(tokenRequest.getUrl());
                Map<String, String> headersMap = tokenRequest.getHeadersMap();
                Map<String, String> headers = headersMap == null ? new HashMap<String, String>() : headersMap;
                if (tokenRequest.getRequestBody() == null) {
                    call = AuthApi.DefaultImpls.putRequest$default(api, url, headers, null, null, 12, null);
                } else {
                    call = AuthApi.DefaultImpls.putRequest$default(api, url, headers, null, tokenRequest.getRequestBody(), 4, null);
                }
                break;
            }
            case DELETE: {
                AuthApi api = getNetworkTokenProvider().getAuthApi();
                String url = citrix.java.net.URL.toString(tokenRequest.getUrl());
                Map<String, String> headersMap = tokenRequest.getHeadersMap();
                call = AuthApi.DefaultImpls.deleteRequest$default(api, url,
                        headersMap == null ? new HashMap<String, String>() : headersMap, null, 4, null);
                break;
            }
            case OPTIONS: {
                AuthApi api = getNetworkTokenProvider().getAuthApi();
                String url = citrix.java.net.URL.toString(tokenRequest.getUrl());
                Map<String, String> headersMap = tokenRequest.getHeadersMap();
                call = AuthApi.DefaultImpls.optionsRequest$default(api, url,
                        headersMap == null ? new HashMap<String, String>() : headersMap, null, 4, null);
                break;
            }
            case PATCH: {
                AuthApi api = getNetworkTokenProvider().getAuthApi();
                String url = citrix.java.net.URL.toString(tokenRequest.getUrl());
                Map<String, String> headersMap = tokenRequest.getHeadersMap();
                Map<String, String> headers = headersMap == null ? new HashMap<String, String>() : headersMap;
                if (tokenRequest.getRequestBody() == null) {
                    call = AuthApi.DefaultImpls.patchRequest$default(api, url, headers, null, null, 12, null);
                } else {
                    call = AuthApi.DefaultImpls.patchRequest$default(api, url, headers, null, tokenRequest.getRequestBody(), 4, null);
                }
                break;
            }
            default:
                // Raised for a request type that none of the cases above names.
                throw new NoWhenBranchMatchedException();
        }
        Response response = call.execute();
        return wrapResponse(response);
    }

    /**
     * Retrofit fills body only for a successful status and errorBody only otherwise, so one of the
     * two is null in the InternalResponse.
     */
    private final InternalResponse wrapResponse(Response<ResponseBody> response) {
        int code = response.code();
        Headers headers = response.headers();
        okhttp3.Response raw = response.raw();
        ResponseBody body = response.body();
        ResponseBody errorBody = response.errorBody();
        return new InternalResponse(code, headers, raw, body, errorBody);
    }

    /**
     * Routes a token response by status: 200 to handleSuccessResponse, 300 to handleHttp300, 401
     * to a new challenge, and any other status to failAndClear. For example, a 500 ends the flow
     * with AuthStatusException(500) and drops every pending request.
     */
    public final void processResponse(RequestParamInternal requestParamsInternal,
                                      Response<String> response,
                                      Emitter<Result2<RequestTokenResponse>> emitter)
            throws IOException, ParseException, XmlPullParserException {
        getLogger().debug(logTag, "!@ processResponses : " + response.code());
        switch (response.code()) {
            case 200: {
                handleSuccessResponse(requestParamsInternal, response, emitter);
                break;
            }
            case 300: {
                // The counter is incremented before the lock is taken, and handleHttp300 sets it
                // to 0 after a cancelled primary logon.
                retryCounter.incrementAndGet();
                synchronized (lock) {
                    if (retryCounter.get() > 0) {
                        handleHttp300(requestParamsInternal, response, emitter);
                    } else {
                        emitter.onNext(new Result2.Cancelled(new AuthStateException("Login cancelled by user...")));
                        emitter.onComplete();
                    }
                }
                break;
            }
            case 401:
                handleHttp401(requestParamsInternal, response, emitter);
                break;
            default: {
                failAndClear(emitter, new AuthStatusException(response.code()));
            }
        }
    }

    private final void handleSuccessResponse(RequestParamInternal requestParamsInternal,
                                             Response<String> response,
                                             Emitter<Result2<RequestTokenResponse>> emitter)
            throws IOException, ParseException, XmlPullParserException {
        // A 200 counts only when the store utilities recognise it as a request-token response. The
        // parser reads the body together with the service root hint of the request's challenge.
        if (getDsAuthUtils().isRequestTokenResponse(response)) {
            RequestTokenResponseParser parser = new RequestTokenResponseParser(String.valueOf(response.body()),
                    requestParamsInternal.getAuthChallenge().getServicerootHint());
            RequestTokenResponse requestTokenResponse = parser.parse();
            if (requestTokenResponse.isTokenValid()) {
                // An empty stack means the request just answered was the last pending one, so its
                // token is final: it is saved, emitted once, and the remaining subscriptions are
                // disposed. Otherwise the token authorizes the next request on the stack.
                if (authChallengeStack.isEmpty()) {
                    getDbOperationHelper().saveToken(requestParamsInternal, requestTokenResponse);
                    emitter.onNext(new Result2.Success(requestTokenResponse));
                    emitter.onComplete();
                    compositeDisposable.clear();
                } else {
                    resolvePendingChallenge(emitter, requestTokenResponse);
                }
            } else {
                // A token that fails isTokenValid is removed from the store for this request
                // before the flow fails.
                getDbOperationHelper().clearToken(requestParamsInternal);
                failAndClear(emitter, new AuthMessageException("Fetched invalid token..."));
            }
        } else {
            String errMsg = "Response is not requesttokenresponse, type is : " + response.headers().get("content-type");
            AuthFailureException exception = new AuthFailureException(errMsg);
            failAndClear(emitter, exception);
        }
    }

    private final void resolvePendingChallenge(Emitter<Result2<RequestTokenResponse>> emitter,
                                               RequestTokenResponse requestTokenResponse) {
        // Precondition: the stack is not empty, since pop on an empty Stack throws
        // EmptyStackException.
        handleTokenResponse(authChallengeStack.pop(), emitter, requestTokenResponse);
    }

    // On error, discard all pending requests
    private final void failAndClear(Emitter<Result2<RequestTokenResponse>> emitter, Throwable throwable) {
        // Clearing before onError means a later subscription to fetchToken starts from an empty
        // stack with no leftover store subscriptions.
        authChallengeStack.clear();
        compositeDisposable.clear();
        emitter.onError(throwable);
    }

    private final void handleTokenResponse(RequestParamInternal requestParamsInternal,
                                           Emitter<Result2<RequestTokenResponse>> emitter,
                                           RequestTokenResponse requestTokenResponse) {
        // Re-sends the popped request's token request to its challenge locations, with an
        // authorization built from the token. The answer then goes through processResponse like
        // any other, so a 200 there may pop again or finish the flow. Any exception fails the
        // flow.
        try {
            AuthChallenge authChallenge = requestParamsInternal.getAuthChallenge();
            getLogger().info(logTag, "!@ onTokenFetchResponse, resolve for realm  " + authChallenge.getRealm() + " ");
            RequestBody requestBodyAfterTokenResolve = getDsAuthUtils().buildRequestTokenBody(authChallenge);
            // Logs only the token's length, never the token itself.
            getLogger().info(logTag, "!@ Sending DSAuth post resolve request with auth header length "
                    + requestTokenResponse.getToken().length());
            Response<String> responseBody = getNetworkTokenProvider().getAuthApi().requestTokenAuthorized(
                    getDsAuthUtils().buildCitrixAuthorization(requestTokenResponse.getToken()),
                    authChallenge.getLocations(), requestBodyAfterTokenResolve).execute();
            processResponse(requestParamsInternal, responseBody, emitter);
        } catch (Exception e) {
            failAndClear(emitter, e);
        }
    }

    /**
     * Tries the store's token for the request first. On AuthUnknownException it asks the primary
     * token service instead, passing the top pending challenge, the 300 response and the OIDC
     * configuration of the store URL, and emits that service's result.
     */
    private final void handleHttp300(final RequestParamInternal requestParamsInternal, final Response<String> response,
                                     final Emitter<Result2<RequestTokenResponse>> emitter) {
        getLogger().info(logTag, "!@ onHttp300Response...");
        compositeDisposable.add(getDbOperationHelper().requestToken(requestParamsInternal).subscribe(new Consumer<Result2<RequestTokenResponse>>() {
            @Override
            public void accept(Result2<RequestTokenResponse> requestTokenResponseResult) {
                if (requestTokenResponseResult instanceof Result2.Success) {
                    resolvePendingChallenge(emitter,
                            (RequestTokenResponse) ((Result2.Success) requestTokenResponseResult).getData());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                if (error instanceof AuthUnknownException) {
                    try {
                        // blockingGet blocks the callback's thread until the primary service
                        // answers. The peek here reads the pending entry's challenge without
                        // removing it.
                        Result2 result = (Result2) getDsAuthPrimaryTokenRepository().requestTokenWithConfig(
                                new RequestParamInternal(
                                        requestParamsInternal.getServiceUrl(),
                                        requestParamsInternal.getStoreUrl(),
                                        getAuthChallengeStack().peek().getAuthChallenge(),
                                        requestParamsInternal.getUserInfo(),
                                        requestParamsInternal.getOldAuthChallenge(),
                                        null, 32, null),
                                response,
                                getAmClientDependency().getOidcConfiguration(requestParamsInternal.getStoreUrl())).blockingFirst();
                        // Success resolves the next pending request and does not complete the
                        // stream here. Cancelled resets the shared retry counter and is emitted.
                        // Any other result is emitted as it is. Both of the last two then complete
                        // the stream.
                        if (result instanceof Result2.Success) {
                            getLogger().info(logTag, "!@ Token Success from primary token service....");
                            // The returned token resolves the next pending request, so the stack
                            // is popped here.
                            resolvePendingChallenge(emitter, (RequestTokenResponse) ((Result2.Success) result).getData());
                            return;
                        }
                        if (result instanceof Result2.Cancelled) {
                            Companion.getRetryCounter().set(0);
                            emitter.onNext(result);
                        } else {
                            getLogger().info(logTag, "!@ Token Failure from primary token service " + result);
                            emitter.onNext(result);
                        }
                        emitter.onComplete();
                    } catch (Exception e) {
                        failAndClear(emitter, e);
                    }
                } else {
                    // Store errors other than AuthUnknownException end the stream without clearing
                    // the stack or the subscriptions.
                    emitter.onError(error);
                }
            }
        }));
    }

    /**
     * Parses the 401 challenge against the request's service URL and records it as a session keyed
     * by its service root hint. It then handles the challenge like one found by discovery.
     */
    private final void handleHttp401(RequestParamInternal requestParamsInternal,
                                     Response<String> response,
                                     Emitter<Result2<RequestTokenResponse>> emitter) throws MalformedURLException {
        AuthChallengeParser parser = new AuthChallengeParser();
        String header = String.valueOf(response.headers().get(authenticateHeader));
        String serviceUrl = citrix.java.net.URL.toString(requestParamsInternal.getServiceUrl());
        AuthChallenge authChallenge = parser.parse(header, serviceUrl);
        getDbOperationHelper().saveSession(new UrlChallengeParamInternal(authChallenge.getServicerootHint(), authChallenge));
        getLogger().info(logTag, "!@ onHttp401Response token challenge reason ? " + authChallenge.getReason());
        handleChallenge(requestParamsInternal, authChallenge, emitter);
    }

    @Override
    public Koin getKoin() {
        // The constructor calls this once for every lazy dependency it sets up.
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    /**
     * Gives static access to the shared retry counter. The constructor that takes a
     * DefaultConstructorMarker is the one the static Companion field uses.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AtomicInteger getRetryCounter() {
            return retryCounter;
        }
    }
}
